package com.selvimex.common;

/**
 * Told when an attachment upload finishes, with the uploaded bytes and the server response.
 */
public interface AttachmentUploadListener {

    void onUploadCompleted(byte[] bytes, String jsonString, boolean isSuccess);
}
