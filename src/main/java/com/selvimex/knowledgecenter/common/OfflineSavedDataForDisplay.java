package com.selvimex.knowledgecenter.common;

/**
 * Offline saved data model class
 * contains id of selected model and its status, selected brands
 */

public class OfflineSavedDataForDisplay {

    String item_id;
    boolean item_status;
    String[] item_brands;

    /**
     * The brands array is kept by reference and returned as is, so a caller's changes to it show
     * in every holder.
     */
    public OfflineSavedDataForDisplay(String productID, boolean download_status, String[] brand_arr) {
        item_id = productID;
        item_status = download_status;
        item_brands = brand_arr;
    }

    public String getItem_id() {
        return item_id;
    }

    public boolean isItem_status() {
        return item_status;
    }

    public String[] getItem_brands() {
        return item_brands;
    }

}
