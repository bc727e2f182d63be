/*
 * Holds the three lists that make up one Customer 360 view: its sections, its panel card items and
 * its panel grid items. Each field starts as null, and each setter stores the list reference it is
 * given. Callers therefore share that same list afterwards, and changes made through either side
 * are seen by both.
 */
package com.selvimex.customer360.common;

import java.util.ArrayList;

public class Customer360Obj {
    private ArrayList<Customer360Section> CustomerSectionsList = null;

    private ArrayList<CustomerPanelCardItem> CustomerPanelCardList = null;
    private ArrayList<CustomerPanelGridItem> CustomerPanelGrid = null;




    public ArrayList<Customer360Section> getCustomerSectionsList() {
        return CustomerSectionsList;
    }

    public void setCustomerSectionsList(ArrayList<Customer360Section> customerSectionsList) {
        CustomerSectionsList = customerSectionsList;
    }

    public ArrayList<CustomerPanelCardItem> getCustomerPanelCardList() {
        return CustomerPanelCardList;
    }

    public void setCustomerPanelCardList(ArrayList<CustomerPanelCardItem> customerPanelCardList) {
        CustomerPanelCardList = customerPanelCardList;
    }

    public ArrayList<CustomerPanelGridItem> getCustomerPanelGrid() {
        return CustomerPanelGrid;
    }

    public void setCustomerPanelGrid(ArrayList<CustomerPanelGridItem> customerPanelGrid) {
        CustomerPanelGrid = customerPanelGrid;
    }
}
