/*
 * Runs one OTP service call off the UI thread for the fragments in this package. The constructor
 * takes the service path and JSON body from the bundle keys "serviceUrl" and "search_request".
 * doInBackground posts the body and parses the reply into a MizeResponse. onPostExecute hands that
 * result, or null, to the superclass, which is given the listener at construction.
 */
package com.selvimex.components.otp;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class RequestOTPAsync extends AsyncTaskManager {


    String serviceURL = null;
    String requestString = null;
    public RequestOTPAsync(Activity context, Bundle bundle,
                                        AsyncTaskListener listener) {
        super(context, bundle, listener);

        serviceURL = bundle.getString("serviceUrl");
        requestString = bundle.getString("search_request");
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<Object> response = null;
        // Without a request body no network call is made and null is returned.
        if (requestString != null) {

            if (serviceURL == null) {
                // A missing path defaults to the validate endpoint.
                serviceURL = "/otp/validate";
            }
            try {
                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "POST", null, requestString);
                JSONParser<Object> jsonParser = new JSONParser<Object>();
                response = jsonParser.covertJsonToDomain(networkResponse.getData());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    public void onPostExecute(MizeResponse result) {

        super.onPostExecute(result);
    }
}
