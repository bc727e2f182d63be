/*
 * Fetches the available locales on the background thread through a new MZLocalizationManagerImpl.
 * It returns that manager's response unchanged to the base class's completion handling. The bundle
 * is not read, and the pre- and post-execute overrides only call AsyncTaskManager.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

public class SupportLocaleAsyncTaskPost extends AsyncTaskManager {

    public SupportLocaleAsyncTaskPost(Activity cxt, Bundle bdl, AsyncTaskListener lstnr) {
        super(cxt, bdl, lstnr);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // A new manager is created on every run, so the task keeps no state between executions.
        MZLocalizationManager localizationManager = new MZLocalizationManagerImpl();
        return localizationManager.getLocales();
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }

}
