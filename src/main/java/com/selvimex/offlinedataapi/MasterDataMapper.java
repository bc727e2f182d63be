package com.selvimex.offlinedataapi;

import java.util.ArrayList;

/**
 * The entity-to-table map of the offline master data, kept as JSON in the MASTERMAPPER preference.
 */
public class MasterDataMapper {

    private ArrayList<MasterDataTableName> masterDataTableNameArrayList;

    public ArrayList<MasterDataTableName> getMasterDataTableNameArrayList() {
        return masterDataTableNameArrayList;
    }

    public void setMasterDataTableNameArrayList(ArrayList<MasterDataTableName> masterDataTableNameArrayList) {
        this.masterDataTableNameArrayList = masterDataTableNameArrayList;
    }
}
