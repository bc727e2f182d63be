package com.selvimex.offlinedataapi;

/**
 * Which offline table holds the master data of an entity.
 */
public class MasterDataTableName {

    private String entityName;
    private String tableName;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
