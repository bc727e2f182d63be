package com.selvimex.common;

/**
 * The definition of a generic entity search.
 */
public class GenericSearchDefn {

    private String entityName;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
