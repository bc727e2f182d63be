package com.selvimex.channelconnect.asynctaskpost;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks of AttachmentAndCommentsTask.
 */
public interface AttachmentAndCommentsTaskListener {

    void onAttachmentAndCommentsTaskStarted();

    void onAttachmentAndCommentsTaskProgress(int progress);

    void onAttachmentAndCommentsTaskCompleted(MizeResponse mizeResponse);
}
