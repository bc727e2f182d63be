package com.selvimex.androidutils.attachments;

/**
 * Told when an attachment picked or captured by the user starts being read and when its details are ready.
 */
public interface AttachmentListener {

    void onAttachmentFetchingStarted();

    void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails);
}
