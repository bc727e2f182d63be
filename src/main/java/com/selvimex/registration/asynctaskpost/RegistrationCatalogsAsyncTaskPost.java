/*
 * Fetches the catalogs named by a JSON string stored in the bundle under REGISTRATION_CATALOGS.
 * The string is parsed with Gson into a CatalogNamesArray and passed to the localization manager's
 * getCatalogs, whose response is returned directly.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

public class RegistrationCatalogsAsyncTaskPost extends AsyncTaskManager {

    public RegistrationCatalogsAsyncTaskPost(Activity activityContext, Bundle asyncTaskParams,
            AsyncTaskListener asyncTaskListener) {
        super(activityContext, asyncTaskParams, asyncTaskListener);

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // Catalog names as JSON
        String JsonString = bundle.getString("REGISTRATION_CATALOGS");
        CatalogNamesArray catalogNames = null;
        try {
            // Without the JSON string, no lookup happens and the method falls through to the null
            // return at the end.
            if (JsonString != null) {
                Gson gson = new Gson();
                catalogNames = gson.fromJson(JsonString, CatalogNamesArray.class);
                MZLocalizationManager localizationManager = new MZLocalizationManagerImpl();
                return localizationManager.getCatalogs(catalogNames);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is printed and also ends in the null return below.
            e.printStackTrace();
        }
        return null;
    }
}
