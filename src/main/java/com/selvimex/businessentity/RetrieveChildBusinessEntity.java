/*
 * Starts a ChildBEAsyncTaskManager with itself as listener and relays the start and completion
 * callbacks to the ChildBEListener; progress updates are ignored.
 */
package com.selvimex.businessentity;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class RetrieveChildBusinessEntity implements AsyncTaskListener {

    ChildBEListener businessEntityListener;

    public RetrieveChildBusinessEntity(ChildBEListener businessEntityListener) {
        this.businessEntityListener = businessEntityListener;
    }

    public void getChildBusinessEntity(Activity context, Bundle bundle) {
        ChildBEAsyncTaskManager businessEntityAsyncTaskManager = new ChildBEAsyncTaskManager(context, bundle, this);
        businessEntityAsyncTaskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        businessEntityListener.onChildBETaskStarted();
    }

    @Override
    public void OnTaskInProgress(int percentage) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse responseMR) {

        // The response, null included, reaches the listener unparsed; no conversion to
        // BusinessEntity happens here, unlike in RetrieveBusinessEntity.
        businessEntityListener.onChildBETaskCompleted(responseMR);
    }
}
