/*
 * Fetches the available locales from a new localization manager and returns its response. No
 * bundle input is read, and the pre- and post-execute overrides only defer to the base class.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

public class RegistrationLocaleAsyncTaskPost extends AsyncTaskManager {

    public RegistrationLocaleAsyncTaskPost(Activity activityContext,
            Bundle asyncTaskParams, AsyncTaskListener asyncTaskListener) {
        super(activityContext, asyncTaskParams, asyncTaskListener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... arg) {
        MZLocalizationManager localizationManager =
                new MZLocalizationManagerImpl();
        // The getLocales response is returned as is, with no null check or exception handling
        // here.
        return localizationManager.getLocales();

    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }

}
