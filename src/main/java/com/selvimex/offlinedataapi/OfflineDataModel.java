/*
 * Realm-persisted record of one offline entity change: the entity's JSON payload in selItemJSON,
 * its type, the acting user, the action and its timestamp, and flags for local modification,
 * recency and sync. Every date and timestamp is held as a String, so any ordering or parsing is
 * left to callers. Instances are plain getter and setter holders with no logic, and Realm manages
 * their storage once they are saved.
 */
package com.selvimex.offlinedataapi;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OfflineDataModel extends RealmObject {

    public String getActionPerformed() {
        return this.actionPerformed;
    }

    public void setActionPerformed(String actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    public String getActionTimeStamp() {
        return this.actionTimeStamp;
    }

    public void setActionTimeStamp(String actionTimeStamp) {
        this.actionTimeStamp = actionTimeStamp;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * entityId is the Realm primary key, so each stored record has a distinct id, and saving a
     * second object with the same id never adds another row.
     */
    @PrimaryKey
    private String entityId;

    public String getEntityId() {
        return this.entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return this.entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public boolean isLocallyModified() {
        return this.isLocallyModified;
    }

    public void setIsLocallyModified(boolean isLocallyModified) {
        this.isLocallyModified = isLocallyModified;
    }

    public boolean isRecent() {
        return this.isRecent;
    }

    public void setIsRecent(boolean isRecent) {
        this.isRecent = isRecent;
    }

    public boolean isSync() {
        return this.isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public String getSelItemJSON() {
        return this.selItemJSON;
    }

    public void setSelItemJSON(String selItemJSON) {
        this.selItemJSON = selItemJSON;
    }

    public String getUpdatedDate() {
        return this.updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Realm persists each of these fields as a column, and setting them on a managed object needs
     * an open write transaction.
     */
    private String actionPerformed;
    private String actionTimeStamp;
    private String createdDate;
    private String entityType;
    private boolean isLocallyModified;
    private boolean isRecent;
    private boolean isSync;
    private String selItemJSON;
    private String updatedDate;
    private String userName;

}
