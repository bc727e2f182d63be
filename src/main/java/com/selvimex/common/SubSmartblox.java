package com.selvimex.common;

import java.util.List;

/**
 * A sub module of a module tile, with its actions.
 */
public class SubSmartblox {

    private List<ActionItem> actionItems;
    private String defaultString;
    private String[] functions;
    private String localeCode;
    private String sbName;
    private String sbSrc;

    public List<ActionItem> getActionItems() {
        return actionItems;
    }

    public void setActionItems(List<ActionItem> actionItems) {
        this.actionItems = actionItems;
    }

    public String getDefaultString() {
        return defaultString;
    }

    public void setDefaultString(String defaultString) {
        this.defaultString = defaultString;
    }

    public String[] getFunctions() {
        return functions;
    }

    public void setFunctions(String[] functions) {
        this.functions = functions;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public String getSbSrc() {
        return sbSrc;
    }

    public void setSbSrc(String sbSrc) {
        this.sbSrc = sbSrc;
    }
}
