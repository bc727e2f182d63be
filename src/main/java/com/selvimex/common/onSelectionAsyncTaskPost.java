/*
 * Posts data to an endpoint chosen by the caller on a lowered-priority background thread and
 * parses the reply into a MizeResponse of Object. The URL and the body come from the bundle under
 * SERVICE_URL and POST_DATA. The hideProgress flag goes straight to the superclass constructor.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class onSelectionAsyncTaskPost extends AsyncTaskManager {
    Bundle inBundle;

    public onSelectionAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener,hideProgress);

        inBundle= bundle;

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // Priority 9 is a positive nice value, below the default of 0, so this request gives way
        // to more urgent threads for CPU time.
        android.os.Process.setThreadPriority(9);
        return postDataToURL();
    }

    private MizeResponse<Object> postDataToURL() {
        MZNetworkResponse response;
        MizeResponse<Object> responseObj = null;
        JSONParser<Object> userJsonParser;
        try {
            // A missing key falls back to an empty string, so the request is still made with an
            // empty URL or body instead of with null.
            String URL = bundle.getString("SERVICE_URL", "");
            String postData = bundle.getString("POST_DATA", "");
            response =
                    ServiceManager.getInstance().getNetworkResponse(URL, "POST", null, postData);

            userJsonParser = new JSONParser<>();
            responseObj = userJsonParser.covertJsonToDomain(response.getData());
        } catch (Exception e) {
            // Any failure leaves responseObj null, and that null is what the caller receives.
            Log.e("Exception", String.valueOf(e.getMessage()), e);
        }
        return responseObj;
    }
}
