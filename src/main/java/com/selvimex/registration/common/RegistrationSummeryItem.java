package com.selvimex.registration.common;

import java.util.ArrayList;

/**
 * One item of the registration summary (section navigation) read from the registration_summery*.json
 * assets: a group or a section screen with its title, locale code, screen number, the screens to its
 * left and right, and its child items.
 */
public class RegistrationSummeryItem {

    private String code;
    private String field;
    private String title;
    private String localeCodeForTitle;
    private String isActive;
    private int itemLevel;
    private String screenNumber;
    private String leftScreenCode;
    private String rightScreenCode;
    private ArrayList<RegistrationSummeryItem> summeryItems;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocaleCodeForTitle() {
        return localeCodeForTitle;
    }

    public void setLocaleCodeForTitle(String localeCodeForTitle) {
        this.localeCodeForTitle = localeCodeForTitle;
    }

    public String isActive() {
        return isActive;
    }

    public void setActive(String isActive) {
        this.isActive = isActive;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    public void setItemLevel(int itemLevel) {
        this.itemLevel = itemLevel;
    }

    public String getScreenNumber() {
        return screenNumber;
    }

    public void setScreenNumber(String screenNumber) {
        this.screenNumber = screenNumber;
    }

    public String getLeftScreenCode() {
        return leftScreenCode;
    }

    public void setLeftScreenCode(String leftScreenCode) {
        this.leftScreenCode = leftScreenCode;
    }

    public String getRightScreenCode() {
        return rightScreenCode;
    }

    public void setRightScreenCode(String rightScreenCode) {
        this.rightScreenCode = rightScreenCode;
    }

    public ArrayList<RegistrationSummeryItem> getSummeryItems() {
        return summeryItems;
    }

    public void setSummeryItems(ArrayList<RegistrationSummeryItem> summeryItems) {
        this.summeryItems = summeryItems;
    }
}
