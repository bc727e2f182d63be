package com.selvimex.common;

/**
 * One entry of a dropdown (catalog) list.
 */
public class DropdownModel {

    private String code;
    private String isDefault;
    private String name;
    private String code3;
    private String isActive;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** "Y" for the entry selected by default. */
    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault == null ? null : (isDefault ? "Y" : "N");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode3() {
        return code3;
    }

    public void setCode3(String code3) {
        this.code3 = code3;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
