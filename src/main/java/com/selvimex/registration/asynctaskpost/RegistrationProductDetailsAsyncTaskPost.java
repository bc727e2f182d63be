/*
 * Loads an existing registration's details by sending its id as a GET query parameter to the
 * product registration path and parsing the reply into a FormItem response. The save task posts to
 * the same path, so the HTTP method alone separates reading a registration from saving one.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class RegistrationProductDetailsAsyncTaskPost extends AsyncTaskManager {

    public RegistrationProductDetailsAsyncTaskPost(Activity activityContext, Bundle bundleData,
            AsyncTaskListener asyncTaskListener) {
        super(activityContext, bundleData, asyncTaskListener);

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // Same path the save task posts to; here it is used with GET.
        String REGISTRATION_PRODUCT_DETAILS_URL =
                "/product/registration";

        MZNetworkResponse mzNetworkResponse = null;
        MizeResponse<FormItem> mizeResponse = null;

        // Without a REGISTRATION_ID entry, no request is sent and null is returned.
        String registrationId = bundle.getString("REGISTRATION_ID");

        try {
            if (registrationId != null) {
                Map<String, String> queryParams = new HashMap<>();
                // The bundle's REGISTRATION_ID is sent under the query-parameter name id, for
                // example id=42.
                queryParams.put("id", registrationId);
                // Null body because the id travels only in the query string.
                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(
                        REGISTRATION_PRODUCT_DETAILS_URL,
                        "GET",
                        queryParams,
                        null
                        );

                JSONParser<FormItem> productFormParser =
                        new JSONParser<FormItem>();
                // The FormItem response parsed from the reply becomes the task result.
                mizeResponse =
                        productFormParser.covertJsonToDomain(mzNetworkResponse.getData());
            }
        } catch (JsonSyntaxException e) {
            // Only malformed JSON is caught here; it is printed and null is returned.
            e.printStackTrace();
        }

        return mizeResponse;

    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }

}
