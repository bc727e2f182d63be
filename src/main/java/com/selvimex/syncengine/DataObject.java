/*
 * Realm-stored record that keeps one response as a JSON string in data, together with the tenant
 * id and name, entity name, record id and a numeric type that describe it;
 * OfflineSyncIntentService.saveToLocalDB fills one and passes it to SyncHandler.addData.
 */
package com.selvimex.syncengine;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DataObject extends RealmObject {

    /**
     * Realm treats id as the primary key, so each stored object needs a distinct value here.
     */
    @PrimaryKey
    private long id;
    /**
     * When written by saveToLocalDB this is the Gson JSON of a whole MizeResponse.
     */
    private String data;
    private String tenent_id;
    private String tenent_name;
    private String sb_name;
    private String record_id;
    /**
     * saveToLocalDB sets only values 0 to 5 here; for any other service_type, including the
     * default -1, the field keeps its initial 0.
     */
    private int type;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTenent_id() {
        return tenent_id;
    }

    public void setTenent_id(String tenent_id) {
        this.tenent_id = tenent_id;
    }

    public String getTenent_name() {
        return tenent_name;
    }

    public void setTenent_name(String tenent_name) {
        this.tenent_name = tenent_name;
    }

    public String getSb_name() {
        return sb_name;
    }

    public void setSb_name(String sb_name) {
        this.sb_name = sb_name;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
