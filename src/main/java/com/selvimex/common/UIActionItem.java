package com.selvimex.common;

/**
 * An action that updates a model key when a value is picked.
 */
public class UIActionItem {

    private String actionDefaultVal;
    private String actionModelKey;
    private String actionModelObject;
    private String actionUpdateVal;
    private String aliasList;
    private String selItemCode;

    public String getActionDefaultVal() {
        return actionDefaultVal;
    }

    public void setActionDefaultVal(String actionDefaultVal) {
        this.actionDefaultVal = actionDefaultVal;
    }

    public String getActionModelKey() {
        return actionModelKey;
    }

    public void setActionModelKey(String actionModelKey) {
        this.actionModelKey = actionModelKey;
    }

    public String getActionModelObject() {
        return actionModelObject;
    }

    public void setActionModelObject(String actionModelObject) {
        this.actionModelObject = actionModelObject;
    }

    public String getActionUpdateVal() {
        return actionUpdateVal;
    }

    public void setActionUpdateVal(String actionUpdateVal) {
        this.actionUpdateVal = actionUpdateVal;
    }

    public String getAliasList() {
        return aliasList;
    }

    public void setAliasList(String aliasList) {
        this.aliasList = aliasList;
    }

    public String getSelItemCode() {
        return selItemCode;
    }

    public void setSelItemCode(String selItemCode) {
        this.selItemCode = selItemCode;
    }
}
