/*
 * Wraps the state-list request for a caller: getListOfStates starts a RetrieveStateAsyncManager
 * with this object as its listener, and OnTaskCompleted passes the response, which may be null, on
 * to the RetreiveStateListener given at construction.
 */
package com.selvimex.statelistservice;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class RetrieveStates implements AsyncTaskListener {
    public RetreiveStateListener retreiveStateListener;

    public RetrieveStates(RetreiveStateListener onRetrieveStateList) {
        this.retreiveStateListener = onRetrieveStateList;
    }

    public void getListOfStates(Activity activity, Bundle bundle) {
        new RetrieveStateAsyncManager(activity, bundle,this).execute();
    }

    @Override
    public void OnTaskStarted() {

    }

    @Override
    public void OnTaskInProgress(int progressCount) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse response) {
        retreiveStateListener.onRetreiveListOfStates(response);
    }
}
