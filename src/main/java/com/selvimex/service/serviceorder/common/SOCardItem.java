package com.selvimex.service.serviceorder.common;

/**
 * One action of the service order card's options dialog: its code (CALL_DISPTCH, CALL_CUST, DWLD, ...) and its display name.
 */
public class SOCardItem {

    private String itemCode;
    private String itemName;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
