package com.selvimex.registration.common;

import java.util.ArrayList;

/**
 * Root of a registration summary asset (registration_summery*.json): the top-level summary items,
 * each with its child section items.
 */
public class RegistrationSummeryItemsList {

    private ArrayList<RegistrationSummeryItem> summeryItems;

    public ArrayList<RegistrationSummeryItem> getSummeryItems() {
        return summeryItems;
    }

    public void setSummeryItems(ArrayList<RegistrationSummeryItem> summeryItems) {
        this.summeryItems = summeryItems;
    }
}
