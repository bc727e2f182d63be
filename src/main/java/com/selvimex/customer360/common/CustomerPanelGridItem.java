/*
 * A plain mutable holder for one grid item's string codes, labels and two boolean switches. It
 * does no validation or computation: strings start as null and booleans as false until their
 * setters are called.
 */
package com.selvimex.customer360.common;

public class CustomerPanelGridItem {

    private String itemEntityName;
    private String itemAclCode;
    private String itemNewAclCode;
    private String itemLocaleCode;
    private String itemDefaultLabel;
    private String attributeName;
    /**
     * Read through isSBExist() and written through setSBExist(), which follow the boolean getter
     * naming rule rather than the field name.
     */
    private boolean isSBExist;
    private String attributeNameType;
    /**
     * Starts false; only setForceEnable changes it.
     */
    private boolean forceEnable;
    public boolean isForceEnable() {
        return forceEnable;
    }

    public void setForceEnable(boolean forceEnable) {
        this.forceEnable = forceEnable;
    }


    public boolean isSBExist() {
        return isSBExist;
    }

    public void setSBExist(boolean SBExist) {
        isSBExist = SBExist;
    }

    public String getAttributeNameType() {
        return attributeNameType;
    }

    public void setAttributeNameType(String attributeNameType) {
        this.attributeNameType = attributeNameType;
    }


    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }



    public String getItemAclCode() {
        return itemAclCode;
    }

    public void setItemAclCode(String itemAclCode) {
        this.itemAclCode = itemAclCode;
    }

    public String getItemDefaultLabel() {
        return itemDefaultLabel;
    }

    public void setItemDefaultLabel(String itemDefaultLabel) {
        this.itemDefaultLabel = itemDefaultLabel;
    }

    public String getItemEntityName() {
        return itemEntityName;
    }

    public void setItemEntityName(String itemEntityName) {
        this.itemEntityName = itemEntityName;
    }

    public String getItemLocaleCode() {
        return itemLocaleCode;
    }

    public void setItemLocaleCode(String itemLocaleCode) {
        this.itemLocaleCode = itemLocaleCode;
    }

    public String getItemNewAclCode() {
        return itemNewAclCode;
    }

    public void setItemNewAclCode(String itemNewAclCode) {
        this.itemNewAclCode = itemNewAclCode;
    }
}
