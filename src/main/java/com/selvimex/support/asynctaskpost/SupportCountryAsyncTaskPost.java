/*
 * Loads the country list on the background thread. It passes the bundle's "COUNTRY_VALUES" string
 * to a new AuthenicateManagerImpl and returns that manager's response unchanged. The pre- and
 * post-execute overrides only call the base class.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;

public class SupportCountryAsyncTaskPost extends AsyncTaskManager {
    /**
     * Starts as an empty string, so getCountries still gets a value if reading the bundle throws.
     */
    protected String mParam ="";

    public SupportCountryAsyncTaskPost(Activity cxt, Bundle bdl, AsyncTaskListener lstnr) {
        super(cxt, bdl, lstnr);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        try {
            // With a null bundle this throws; the catch keeps mParam at its earlier value and the
            // lookup still runs.
            mParam = bundle.getString("COUNTRY_VALUES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AuthenticateManager authenticateManager = new AuthenicateManagerImpl();
        return authenticateManager.getCountries(mParam);
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }

}
