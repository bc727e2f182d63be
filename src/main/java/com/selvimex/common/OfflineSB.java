package com.selvimex.common;

/**
 * A module that can be downloaded for offline use.
 */
public class OfflineSB {

    private String downloadUrl;
    private String entityAttachmentType;
    private String hideTile;
    private String offlineEnabled;
    private String sbName;
    private String sbSrcName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getEntityAttachmentType() {
        return entityAttachmentType;
    }

    public void setEntityAttachmentType(String entityAttachmentType) {
        this.entityAttachmentType = entityAttachmentType;
    }

    public String getHideTile() {
        return hideTile;
    }

    public void setHideTile(String hideTile) {
        this.hideTile = hideTile;
    }

    public String getOfflineEnabled() {
        return offlineEnabled;
    }

    public void setOfflineEnabled(String offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public String getSbSrcName() {
        return sbSrcName;
    }

    public void setSbSrcName(String sbSrcName) {
        this.sbSrcName = sbSrcName;
    }
}
