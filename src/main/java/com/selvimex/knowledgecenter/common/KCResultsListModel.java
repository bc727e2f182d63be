/*
 * Holds the state of one knowledge center result row. It keeps the row's descriptive text fields,
 * whether its summary is shown and whether it is a guided map. It also keeps the row's download
 * status along with the TextView and ProgressBar that display that download. Every member is a
 * plain getter and setter pair with no validation, and the defaults are Java's null, false and 0.
 */
package com.selvimex.knowledgecenter.common;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Model class of knowlege center result items
 */
public class KCResultsListModel {

    String title;
    String additionalTitle;
    String contentType;
    String accessUrl;
    String details;
    String id;
    String brand;
    /**
     * Stored separately from brand; nothing in the class relates the two values, and each is set
     * on its own.
     */
    String selectedBrand;
    boolean showSummary;
    String resultSummary;
    String resultDetails;
    boolean isGuidedMap;
    /**
     * A plain int whose meaning is set by callers; nothing here limits its range.
     */
    int downloadStatus;
    /**
     * Views are held by reference, so code that has only the model can update that row's download
     * indicator. The references point at whatever views were set last.
     */
    TextView downloadImg;
    ProgressBar progressBar;

    public boolean isShowSummary() {
        return showSummary;
    }

    public void setShowSummary(boolean showSummary) {
        this.showSummary = showSummary;
    }

    public String getResultSummary() {
        return resultSummary;
    }

    public void setResultSummary(String resultSummary) {
        this.resultSummary = resultSummary;
    }

    public String getResultDetails() {
        return resultDetails;
    }

    public void setResultDetails(String resultDetails) {
        this.resultDetails = resultDetails;
    }

    public boolean isGuidedMap() {
        return isGuidedMap;
    }

    /**
     * The setter is named setGuidedMap for the field isGuidedMap, so bean-style tools see the
     * property as guidedMap.
     */
    public void setGuidedMap(boolean guidedMap) {
        isGuidedMap = guidedMap;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public TextView getDownloadImg() {
        return downloadImg;
    }

    public void setDownloadImg(TextView downloadImg) {
        this.downloadImg = downloadImg;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdditionalTitle() {
        return additionalTitle;
    }

    public void setAdditionalTitle(String additionalTitle) {
        this.additionalTitle = additionalTitle;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSelectedBrand() {
        return selectedBrand;
    }

    public void setSelectedBrand(String selectedBrand) {
        this.selectedBrand = selectedBrand;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }



}
