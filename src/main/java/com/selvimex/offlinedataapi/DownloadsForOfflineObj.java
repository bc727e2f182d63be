/*
 * Wraps a list of DownloadsforOffline entries in a public field, which the getter and setter read
 * and replace directly.
 */
package com.selvimex.offlinedataapi;

import java.util.ArrayList;

public class DownloadsForOfflineObj {
public ArrayList<DownloadsforOffline> DownloadsForOffline;

    public ArrayList<DownloadsforOffline> getDownloadsForOffline() {
        return DownloadsForOffline;
    }

    public void setDownloadsForOffline(ArrayList<DownloadsforOffline> downloadsForOffline) {
        DownloadsForOffline = downloadsForOffline;
    }
}
