package com.selvimex;

/**
 * Remembers which smart block (home grid tile / navigation menu item, by its item source such as
 * "SB_SUPPORT" or "HOUSE" for the home screen) the user has open, so the menus can mark it as
 * selected. Starts at "HOUSE".
 */
public class SmartBloxManager {

    private static final SmartBloxManager ourInstance = new SmartBloxManager();

    private String selectedSmartBloxSrc = "HOUSE";

    private SmartBloxManager() {
    }

    public static SmartBloxManager getInstance() {
        return ourInstance;
    }

    public String getSelectedSmartBloxSrc() {
        return selectedSmartBloxSrc;
    }

    public void setSelectedSmartBloxSrc(String selectedSmartBloxSrc) {
        this.selectedSmartBloxSrc = selectedSmartBloxSrc;
    }
}
