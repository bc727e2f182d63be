/*
 * Runs the state-list request in the background: doInBackground creates an AuthenicateManagerImpl
 * and passes it the "json" string from the bundle given to the constructor, then returns the
 * MizeResponse it produces.
 */
package com.selvimex.statelistservice;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;

/**
 * This class makes an async call to retrieve list of states.
 */
public class RetrieveStateAsyncManager extends AsyncTaskManager {

    public RetrieveStateAsyncManager(Activity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... param) {
        MizeResponse mizeResponse = null;
        try {
            AuthenticateManager authenticateManager = new AuthenicateManagerImpl();
            mizeResponse = authenticateManager.getStates(bundle.getString("json"));
        } catch (Exception e) {
            // Any exception is only printed, so the method then returns null in place of a
            // response.
            e.printStackTrace();
        }
        return mizeResponse;
    }

}
