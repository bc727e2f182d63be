package com.selvimex.customer360.common;

/**
 * One row of the customer preview card, read from the panel grid JSON: a default label, the
 * locale code used to look up the label, the key of the value in the business entity's JSON
 * (mapModelKey) and the value filled in from it. methodCode stays null and isClickable false
 * until set.
 */
public class CustomerPanelCardItem {

    private String defaultNameTxt;
    private String nameLocaleCode;
    private String mapModelKey;
    private String value;
    private String methodCode = null;
    private boolean isClickable;

    public String getDefaultNameTxt() {
        return defaultNameTxt;
    }

    public void setDefaultNameTxt(String defaultNameTxt) {
        this.defaultNameTxt = defaultNameTxt;
    }

    public String getNameLocaleCode() {
        return nameLocaleCode;
    }

    public void setNameLocaleCode(String nameLocaleCode) {
        this.nameLocaleCode = nameLocaleCode;
    }

    public String getMapModelKey() {
        return mapModelKey;
    }

    public void setMapModelKey(String mapModelKey) {
        this.mapModelKey = mapModelKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }
}
