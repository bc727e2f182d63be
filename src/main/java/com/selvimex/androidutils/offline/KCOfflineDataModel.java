package com.selvimex.androidutils.offline;

/**
 * A knowledge-center document saved for offline reading: what it is, where it came from, the
 * brands it belongs to, the folder it was saved in and whether the download succeeded. Saved as
 * JSON (a list of these) so that the offline list can be shown without a connection.
 */
public class KCOfflineDataModel {

    private String type;
    private String idKey;
    private String title;
    private String source;
    private String url;
    private String contentType;
    private String titleText;
    private String[] brandName;
    private String category;
    private String subCategory;
    private String language;
    private String description;
    private String offlineFileUrl;
    private String downloadedDate;
    private boolean downloadStatus;

    public KCOfflineDataModel() {
    }

    public KCOfflineDataModel(String type, String idKey, String title, String source, String url, String contentType, String titleText, String[] brandName, String category, String subCategory, String language, String description, String offlineFileUrl, String downloadedDate, boolean downloadStatus) {
        this.type = type;
        this.idKey = idKey;
        this.title = title;
        this.source = source;
        this.url = url;
        this.contentType = contentType;
        this.titleText = titleText;
        this.brandName = brandName;
        this.category = category;
        this.subCategory = subCategory;
        this.language = language;
        this.description = description;
        this.offlineFileUrl = offlineFileUrl;
        this.downloadedDate = downloadedDate;
        this.downloadStatus = downloadStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdKey() {
        return idKey;
    }

    public void setIdKey(String idKey) {
        this.idKey = idKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String[] getBrandName() {
        return brandName;
    }

    public void setBrandName(String[] brandName) {
        this.brandName = brandName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOfflineFileUrl() {
        return offlineFileUrl;
    }

    public void setOfflineFileUrl(String offlineFileUrl) {
        this.offlineFileUrl = offlineFileUrl;
    }

    public String getDownloadedDate() {
        return downloadedDate;
    }

    public void setDownloadedDate(String downloadedDate) {
        this.downloadedDate = downloadedDate;
    }

    public boolean isDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(boolean downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
