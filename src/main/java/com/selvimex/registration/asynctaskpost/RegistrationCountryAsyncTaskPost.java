/*
 * Loads the country list by passing the string stored under COUNTRY_VALUES to the authentication
 * manager's getCountries and returning its response unchanged.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;

public class RegistrationCountryAsyncTaskPost extends AsyncTaskManager {

    /**
     * Starts as an empty string and is overwritten with the bundle value, which is null when the
     * key is absent.
     */
    protected String mParam = "";

    public RegistrationCountryAsyncTaskPost(Activity activityContext, Bundle asyncTaskParams,
            AsyncTaskListener asyncTaskListener) {
        super(activityContext, asyncTaskParams, asyncTaskListener);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected MizeResponse doInBackground(Void... arg) {
        try {
            mParam = bundle.getString("COUNTRY_VALUES");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AuthenticateManager authManager =
                new AuthenicateManagerImpl();
        // Called even if reading the bundle threw, in which case mParam still holds its initial
        // empty string.
        return authManager.getCountries(mParam);
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }

}
