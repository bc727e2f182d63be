package com.selvimex.androidutils.offline;

import models.CardItem;

import java.util.ArrayList;

/**
 * The downloaded records of one module.
 */
public class OfflineSbRecord {

    private ArrayList<CardItem> cardItems;
    private String sbSrcName;

    public ArrayList<CardItem> getCardItems() {
        return cardItems;
    }

    public void setCardItems(ArrayList<CardItem> cardItems) {
        this.cardItems = cardItems;
    }

    public String getSbSrcName() {
        return sbSrcName;
    }

    public void setSbSrcName(String sbSrcName) {
        this.sbSrcName = sbSrcName;
    }
}
