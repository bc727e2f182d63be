package com.selvimex.common;

import java.util.List;

/**
 * One module tile of an overview screen and its sub modules.
 */
public class SbItem {

    private String defaultString;
    private String localeCode;
    private String sbName;
    private String sbSrc;
    private List<SubSmartblox> subSmartblox;

    public String getDefaultString() {
        return defaultString;
    }

    public void setDefaultString(String defaultString) {
        this.defaultString = defaultString;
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

    public List<SubSmartblox> getSubSmartblox() {
        return subSmartblox;
    }

    public void setSubSmartblox(List<SubSmartblox> subSmartblox) {
        this.subSmartblox = subSmartblox;
    }
}
