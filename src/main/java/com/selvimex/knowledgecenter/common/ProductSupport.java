package com.selvimex.knowledgecenter.common;

import java.util.List;

/**
 * The owner support of one product model, as /productSupport/retrieve answers it: the model and its
 * documents.
 */
public class ProductSupport {

    private String model;
    private List<Document> documentList;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<Document> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<Document> documentList) {
        this.documentList = documentList;
    }
}
