/*
 * Turns the generic AsyncTaskListener callbacks into calls on a ContactDetailsTaskListener, so a
 * screen can start a contact-details request and receive its start, progress and completion
 * events. Each call to getContactDetails starts a new ContactDetailsTaskManager with this object
 * as its listener.
 */
package com.selvimex.customer360.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

/**
 * Customer contact360 details async task.
 */
public class ContactDetailsTask implements AsyncTaskListener {
    /**
     * Every callback dereferences this listener, so it must be non-null.
     */
    ContactDetailsTaskListener contactDetailsTaskListener;

    public ContactDetailsTask(ContactDetailsTaskListener contactDetailsTaskListener) {
        this.contactDetailsTaskListener = contactDetailsTaskListener;
    }

    public void getContactDetails(Activity context, Bundle bundle) {
        new ContactDetailsTaskManager(context, bundle, this).execute();
    }

    @Override
    public void OnTaskStarted() {
        contactDetailsTaskListener.onContactDetailsTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progressPercentage) {
        contactDetailsTaskListener.onContactDetailsTaskProgress(progressPercentage);
    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        contactDetailsTaskListener.onContactDetailsTaskCompleted(mizeResponse);
    }
}
