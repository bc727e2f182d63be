package com.selvimex.androidutils.offline;

/**
 * The result of a knowledge-center download.
 */
public class DownloadDataModel {

    private boolean downloadStatus;
    private KCOfflineDataModel kcOfflineDataModel;

    public boolean getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(boolean downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public KCOfflineDataModel getKcOfflineDataModel() {
        return kcOfflineDataModel;
    }

    public void setKcOfflineDataModel(KCOfflineDataModel kcOfflineDataModel) {
        this.kcOfflineDataModel = kcOfflineDataModel;
    }
}
