/*
 * Starts a BEReferenceAsyncTaskManager with itself as the AsyncTaskListener. It forwards the start
 * and completion callbacks to the BEReferenceListener given at construction and ignores progress
 * updates.
 */
package com.selvimex.businessentity;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class RetrieveBEReference implements AsyncTaskListener {

    BEReferenceListener beReferenceListener;

    public RetrieveBEReference(BEReferenceListener refListener) {
        this.beReferenceListener = refListener;
    }

    public void getBEReference(Activity context, Bundle bundle) {
        BEReferenceAsyncTaskManager beReferenceAsyncTaskManager = new BEReferenceAsyncTaskManager(context, bundle, this);
        beReferenceAsyncTaskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        beReferenceListener.onBEReferenceTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int percentage) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse responseMR) {

        // responseMR is passed on as received, with no null or status check and no conversion.
        beReferenceListener.onBEReferenceTaskCompleted(responseMR);

    }
}
