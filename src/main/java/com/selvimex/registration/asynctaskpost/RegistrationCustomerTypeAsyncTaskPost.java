/*
 * Resolves the customer-type catalog. A JSON list of catalog names under CUSTOMER_TYPE_VALUES is
 * deserialized with Gson into a CatalogNamesArray and handed to the localization manager. The
 * getCatalogs response becomes the task result, and the lifecycle overrides only call the base
 * class.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

public class RegistrationCustomerTypeAsyncTaskPost extends AsyncTaskManager {

    protected String mParam = "";
    /**
     * Set in doInBackground; it remains null when the bundle entry is missing or the JSON cannot
     * be parsed.
     */
    CatalogNamesArray catalogNames;

    public RegistrationCustomerTypeAsyncTaskPost(Activity activityContext,
            Bundle asyncTaskParams, AsyncTaskListener asyncTaskListener) {
        super(activityContext, asyncTaskParams, asyncTaskListener);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected MizeResponse doInBackground(Void... arg) {
        try {
            mParam = bundle.getString("CUSTOMER_TYPE_VALUES");
            Gson gson = new Gson();
            // Gson yields null for a null string, so an absent key reaches getCatalogs as null
            // instead of throwing.
            catalogNames = gson.fromJson(mParam, CatalogNamesArray.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MZLocalizationManager localizationManager =
                new MZLocalizationManagerImpl();

        // Runs regardless of whether parsing succeeded, so getCatalogs must cope with null input.
        return localizationManager.getCatalogs(catalogNames);
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }

}
