package com.selvimex.customer360.common;

/**
 * One section of the customer 360 view, read from the panel grid JSON: its id (1 details,
 * 2 address, 3 contacts, 4 products, 5 related, 6 comments, 7 attachments, 8 company contact,
 * 9 activity), its default name, the locale code of its label, and whether it is shown.
 */
public class Customer360Section {

    private int id;
    private String name;
    private String localeCode;
    private boolean enable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
