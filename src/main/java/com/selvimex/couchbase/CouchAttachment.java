package com.selvimex.couchbase;

import java.io.InputStream;

/**
 * One attachment of a Couchbase document: its file name, MIME type and content.
 */
public class CouchAttachment {

    private String fileName;
    private String mimeType;
    private InputStream inputStream;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
