package com.selvimex.common;

import java.util.ArrayList;

/**
 * The list of modules that can be downloaded for offline use.
 */
public class OfflineSbListObj {

    private ArrayList<OfflineSB> offlineSbList;

    public ArrayList<OfflineSB> getOfflineSbList() {
        return offlineSbList;
    }

    public void setOfflineSbList(ArrayList<OfflineSB> offlineSbList) {
        this.offlineSbList = offlineSbList;
    }
}
