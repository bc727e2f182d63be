package com.selvimex.couchbase;

import com.couchbase.lite.Document;

import java.util.List;

/**
 * One folder of the offline downloads: its name (brand and title), how many documents it holds,
 * those documents, and the names of all folders (so a document can be moved to another).
 */
public class CDBOfflineDataModel {

    private String brand;
    private String title;
    private String count;
    private List<Document> documentList;
    private List<String> foldersList;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<Document> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<Document> documentList) {
        this.documentList = documentList;
    }

    public List<String> getFoldersList() {
        return foldersList;
    }

    public void setFoldersList(List<String> foldersList) {
        this.foldersList = foldersList;
    }
}
