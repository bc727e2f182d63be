/*
 * Relays the generic task callbacks to a save listener for attachments and comments.
 * saveAttachmentsAndComments starts a save manager that carries the domain object to be posted.
 * Each callback forwards unchanged to the matching listener method.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;

public class AttachmentsAndCommentsSaveTask implements AsyncTaskListener{

    /**
     * Receives every forwarded callback without a null check, so it must be set before a save
     * runs.
     */
    AttachmentsAndCommentsSaveTaskListener attachmentsAndCommentsSaveTaskListener;
     public AttachmentsAndCommentsSaveTask(AttachmentsAndCommentsSaveTaskListener attachmentsAndCommentsSaveTaskListener) {
        this.attachmentsAndCommentsSaveTaskListener = attachmentsAndCommentsSaveTaskListener;
    }

    public void saveAttachmentsAndComments(Activity activity, Bundle bundle,
                                           GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain) {
        // The domain object goes to the manager, which serialises it. If it is null, no request is
        // sent and completion reports a null response.
        new AttachmentsAndCommentsSaveTaskManager(activity, bundle, this, globalAttachmentAndCommentsDomain).execute();
    }

    @Override
    public void OnTaskStarted() {
        attachmentsAndCommentsSaveTaskListener.onAttachmentsAndCommentsSaveTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progress) {
        attachmentsAndCommentsSaveTaskListener.onAttachmentsAndCommentsSaveTaskProgress(progress);

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        attachmentsAndCommentsSaveTaskListener.onAttachmentsAndCommentsSaveTaskCompleted(mizeResponse);

    }
}
