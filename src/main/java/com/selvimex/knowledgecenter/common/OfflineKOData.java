/*
 * A plain holder for one knowledge item saved offline. It keeps the title, brand, storage path,
 * update date, base directory, URL, the HomeList entry it came from, and the ttl and detail
 * strings. The only constructor sets all nine fields at once, and the setters replace them one at
 * a time without checks. No method derives one field from another.
 */
package com.selvimex.knowledgecenter.common;

import com.selvimex.domain.home.HomeList;

/**
 * Knowledge Offline data(KO-Data) model class,
 */

public class OfflineKOData {


    private String offline_ttl;
    private String offline_detail;
    private String offline_basedirectory;
    private String offline_url;
    private String offine_title;
    private String offline_brand;
    /**
     * The HomeList is stored by reference, so changes made to that object elsewhere show through
     * getSelectedhmlist.
     */
    private HomeList selectedhmlist;
    /**
     * Dates, ttl and paths are kept as strings, with no parsing or format check here.
     */
    private String offline_updateddate;
    private String offline_localstoragepath;

    public String getOffline_ttl() {
        return offline_ttl;
    }

    public void setOffline_ttl(String offline_ttl) {
        this.offline_ttl = offline_ttl;
    }

    public String getOffline_detail() {
        return offline_detail;
    }

    public void setOffline_detail(String offline_detail) {
        this.offline_detail = offline_detail;
    }

    /**
     * The arguments are in a different order from the field declarations. bookmarkPath goes to
     * offline_localstoragepath and urlmaster goes to offline_url, so positional calls must follow
     * this parameter list, not the field list.
     */
    public OfflineKOData(String title, String brand, String bookmarkPath, String updatedDate, String basedirectory, String urlmaster, HomeList listitem, String offline_ttl, String offline_detail) {
        offine_title = title;
        offline_brand = brand;
        offline_localstoragepath = bookmarkPath;
        offline_updateddate = updatedDate;
        offline_basedirectory = basedirectory;
        offline_url = urlmaster;
        selectedhmlist = listitem;
        this.offline_ttl = offline_ttl;
        this.offline_detail = offline_detail;

    }


    public String getOffine_title() {
        return offine_title;
    }

    public void setOffine_title(String offine_title) {
        this.offine_title = offine_title;
    }

    public String getOffline_brand() {
        return offline_brand;
    }

    public void setOffline_brand(String offline_brand) {
        this.offline_brand = offline_brand;
    }

    public String getOffline_localstoragepath() {
        return offline_localstoragepath;
    }

    public void setOffline_localstoragepath(String offline_localstoragepath) {
        this.offline_localstoragepath = offline_localstoragepath;
    }

    public String getOffline_updateddate() {
        return offline_updateddate;
    }

    public void setOffline_updateddate(String offline_updateddate) {
        this.offline_updateddate = offline_updateddate;
    }

    public String getOffline_url() {
        return offline_url;
    }

    public void setOffline_url(String offline_url) {
        this.offline_url = offline_url;
    }

    public String getOffline_basedirectory() {
        return offline_basedirectory;
    }

    public void setOffline_basedirectory(String offline_basedirectory) {
        this.offline_basedirectory = offline_basedirectory;
    }

    public HomeList getSelectedhmlist() {
        return selectedhmlist;
    }

    public void setSelectedhmlist(HomeList selectedhmlist) {
        this.selectedhmlist = selectedhmlist;
    }
}
