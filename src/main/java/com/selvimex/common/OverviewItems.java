package com.selvimex.common;

import java.util.List;

/**
 * The module tiles of an overview screen.
 */
public class OverviewItems {

    private List<SbItem> sbItems;

    public List<SbItem> getSbItems() {
        return sbItems;
    }

    public void setSbItems(List<SbItem> sbItems) {
        this.sbItems = sbItems;
    }
}
