/*
 * Realm-persisted pairing of an entity name with a JSON string of result definitions, kept unique
 * by the name, which is the primary key.
 */
package com.selvimex.offlinedataapi;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OfflineEntityObject extends RealmObject {

    @PrimaryKey
    private String entityName;
    private String resultDefnArrJSONStr;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getResultDefnArrJSONStr() {
        return resultDefnArrJSONStr;
    }

    public void setResultDefnArrJSONStr(String resultDefnArrJSONStr) {
        this.resultDefnArrJSONStr = resultDefnArrJSONStr;
    }

    /**
     * Realm needs a public no-argument constructor to create instances when reading results, so
     * keep it alongside the two-argument one.
     */
    public OfflineEntityObject() {

    }

    public OfflineEntityObject(String entityName, String resultDefnArrJSONStr) {
        this.entityName = entityName;
        this.resultDefnArrJSONStr = resultDefnArrJSONStr;
    }
}
