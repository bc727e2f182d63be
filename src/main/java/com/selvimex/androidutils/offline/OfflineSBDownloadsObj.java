package com.selvimex.androidutils.offline;

import java.util.ArrayList;

/**
 * The records of the modules downloaded for offline use.
 */
public class OfflineSBDownloadsObj {

    private ArrayList<OfflineSbRecord> offlineSbRecords;

    public ArrayList<OfflineSbRecord> getOfflineSbRecords() {
        return offlineSbRecords;
    }

    public void setOfflineSbRecords(ArrayList<OfflineSbRecord> offlineSbRecords) {
        this.offlineSbRecords = offlineSbRecords;
    }
}
