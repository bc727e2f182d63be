/*
 * Calculates a registration policy by posting the JSON body found under REG_POLICY_CALCULATE to a
 * fixed path and parsing the reply into a FormItem response. No query parameters are sent. A
 * missing body, malformed JSON or any other exception leaves the result null.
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

public class RegistrationPolicyCalculateAsyncTaskPost extends AsyncTaskManager {

    public RegistrationPolicyCalculateAsyncTaskPost(Activity activityContext, Bundle bundleData,
            AsyncTaskListener asyncTaskListener) {
        super(activityContext, bundleData, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // The path is a local constant, so it is not configurable through registration properties
        // like the lookup tasks.
        String REGISTRATION_POLICY_CALCULATE_URL =
                "/product/registration/policy/calculate";

        MZNetworkResponse mzNetworkResponse = null;
        MizeResponse<FormItem> mizeResponse = null;
        // Read before the try block; a null value simply skips the request.
        String postData = bundle.getString("REG_POLICY_CALCULATE");

        try {
            if (postData != null) {
                // Arguments are path, method, query parameters (none), then the raw JSON body.
                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(
                        REGISTRATION_POLICY_CALCULATE_URL,
                        "POST",
                        null,
                        postData
                        );
                JSONParser<FormItem> productFormParser =
                        new JSONParser<FormItem>();
                // The FormItem response parsed from the reply is returned as the task result.
                mizeResponse =
                        productFormParser.covertJsonToDomain(mzNetworkResponse.getData());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure besides malformed JSON is printed as well, so callers see only a null
            // result.
            e.printStackTrace();
        }

        return mizeResponse;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
