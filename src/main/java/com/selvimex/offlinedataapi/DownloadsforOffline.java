package com.selvimex.offlinedataapi;

import java.util.ArrayList;

import models.CardItem;

/**
 * One entry of the "DownloadsForOffline" list of the offline configuration: a smart block or
 * master data entity that can be downloaded for offline use, whether it is enabled ("yes"/"no"),
 * its names, the table that holds it and the keys shown on its cards.
 */
public class DownloadsforOffline {

    private String itemName;
    private String itemSrc;
    private String isEnabled;
    private String localLabel;
    private String entityType;
    private String tableName;
    private ArrayList<CardItem> displayKeysList;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemSrc() {
        return itemSrc;
    }

    public void setItemSrc(String itemSrc) {
        this.itemSrc = itemSrc;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getLocalLabel() {
        return localLabel;
    }

    public void setLocalLabel(String localLabel) {
        this.localLabel = localLabel;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public ArrayList<CardItem> getDisplayKeysList() {
        return displayKeysList;
    }

    public void setDisplayKeysList(ArrayList<CardItem> displayKeysList) {
        this.displayKeysList = displayKeysList;
    }
}
