/*
 * Realm-persisted reminder holding a start date and action timestamp as Strings, the user it
 * belongs to, and sbName, with plain accessors and no logic.
 */
package com.selvimex.offlinedataapi;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ReminderDataModel extends RealmObject {

    private String startDate;
    private String userName;
    /**
     * id is the Realm primary key: each stored reminder is found and kept distinct by this value,
     * and it cannot be changed once the object is managed.
     */
    @PrimaryKey
    private String id;
    private String sbName;
    private String actionTimeStamp;

    public String getStartDate() {
        return this.startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSbName() {
        return this.sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public String getActionTimeStamp() {
        return this.actionTimeStamp;
    }

    public void setActionTimeStamp(String actionTimeStamp) {
        this.actionTimeStamp = actionTimeStamp;
    }

}
