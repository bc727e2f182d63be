/*
 * A plain mutable holder for one grid item: an attribute name, a default label, a locale code, two
 * ACL code strings, an entity name and a boolean flag, each read and written through its own
 * getter and setter. Nothing is validated or defaulted beyond Java's own defaults, so unset
 * strings stay null and the flag starts false.
 */
package com.selvimex.productinformation.common;

public class ProductPanelGridItem {
    private String attributeName;
    private String itemDefaultLabel;
    private String itemLocaleCode;
    private boolean isSBExist;
    private String itemAclCode;
    /**
     * Kept separately from itemAclCode; no code here links the two values or copies one into the
     * other.
     */
    private String itemNewAclCode;
    private String itemEntityName;

    /**
     * The accessors drop the field's "is" prefix, so JavaBeans-style introspection sees a property
     * named SBExist, while field-based tools see isSBExist.
     */
    public boolean isSBExist() {
        return isSBExist;
    }

    public void setSBExist(boolean SBExist) {
        isSBExist = SBExist;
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
