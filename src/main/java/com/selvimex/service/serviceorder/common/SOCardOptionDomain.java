package com.selvimex.service.serviceorder.common;

import java.util.List;

/**
 * The service order card options read from the socardoptions.json asset.
 */
public class SOCardOptionDomain {

    private List<SOCardItem> soCardOptionItems;

    public List<SOCardItem> getSoCardOptionItems() {
        return soCardOptionItems;
    }

    public void setSoCardOptionItems(List<SOCardItem> soCardOptionItems) {
        this.soCardOptionItems = soCardOptionItems;
    }
}
