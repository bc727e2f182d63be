package com.selvimex.androidutils.cart;

import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListTemp;

/**
 * Holds the user's cart (pick list) for the whole app, so that the menu badge, the cart screen
 * and product screens all see the same items. pickListTemp keeps a copy while the cart is edited.
 */
public class PickListDetails {
    private static PickListDetails instance;

    private PickList pickList;
    private PickListTemp pickListTemp;

    public static synchronized PickListDetails getInstance() {
        if (instance == null) {
            instance = new PickListDetails();
        }
        return instance;
    }

    public PickList getPickList() {
        return pickList;
    }

    public void setPickList(PickList pickList) {
        this.pickList = pickList;
    }

    public PickListTemp getPickListTemp() {
        return pickListTemp;
    }

    public void setPickListTemp(PickListTemp pickListTemp) {
        this.pickListTemp = pickListTemp;
    }
}
