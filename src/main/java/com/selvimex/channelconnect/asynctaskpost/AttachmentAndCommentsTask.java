/*
 * Relays the generic task callbacks to an attachments-and-comments listener.
 * getAttachmentAndComments starts an AttachmentAndCommentsTaskManager with this object as its
 * listener. Each of the three generic callbacks forwards its argument unchanged to the matching
 * listener method.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class AttachmentAndCommentsTask implements AsyncTaskListener{

    /**
     * Every forwarded callback calls this listener with no null check, so it must be non-null
     * before a task runs.
     */
    AttachmentAndCommentsTaskListener attachmentAndCommentsTaskListener;

     public AttachmentAndCommentsTask(AttachmentAndCommentsTaskListener attachmentAndCommentsTaskListener) {
        this.attachmentAndCommentsTaskListener = attachmentAndCommentsTaskListener;
    }
    public void getAttachmentAndComments(Activity context, Bundle bundle) {

        // A new manager is created on each call. The bundle passes straight through, and the
        // manager reads its "id" and "entityName" strings as request parameters.
        new AttachmentAndCommentsTaskManager(context, bundle, this).execute();
    }


    @Override
    public void OnTaskStarted() {
        attachmentAndCommentsTaskListener.onAttachmentAndCommentsTaskStarted();

    }

    @Override
    public void OnTaskInProgress(int progress) {
        attachmentAndCommentsTaskListener.onAttachmentAndCommentsTaskProgress(progress);

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        attachmentAndCommentsTaskListener.onAttachmentAndCommentsTaskCompleted(mizeResponse);

    }
}
