package com.selvimex.channelconnect.asynctaskpost;

import com.selvimex.domain.MizeResponse;

/**
 * Callbacks of AttachmentsAndCommentsSaveTask.
 */
public interface AttachmentsAndCommentsSaveTaskListener {

    void onAttachmentsAndCommentsSaveTaskStarted();

    void onAttachmentsAndCommentsSaveTaskProgress(int progress);

    void onAttachmentsAndCommentsSaveTaskCompleted(MizeResponse mizeResponse);
}
