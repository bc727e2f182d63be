/*
 * Sends a GET to a URL the caller puts in the bundle under SERVICE_URL, with query parameters
 * handed to the constructor, and parses the reply into a BusinessEntity response. Both the
 * endpoint and the parameters come from the caller, not from registration properties.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Map;

public class RegValidateSalesRepTask extends AsyncTaskManager {

    /**
     * Stored as given and sent as the request's query parameters when doInBackground runs.
     */
    Map<String, String> queryParameters;

    public RegValidateSalesRepTask(Activity activityContext, Bundle bundleData,
            AsyncTaskListener asyncTaskListener, Map<String, String> queryParameters) {
        super(activityContext, bundleData, asyncTaskListener);
        this.queryParameters = queryParameters;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse mzNetworkResponse = null;
        MizeResponse<BusinessEntity> mizeResponse = null;

        if (bundle != null) {
            try {
                // With no SERVICE_URL entry, or no bundle at all, no request is made and the task
                // returns null.
                String url = bundle.getString("SERVICE_URL");
                if (url != null) {
                	mzNetworkResponse = ServiceManager.getInstance()
                			.getNetworkResponse(url, "GET", queryParameters, null);
                    JSONParser<BusinessEntity> businessParser = new JSONParser<>();
                    mizeResponse = businessParser.covertJsonToDomain(mzNetworkResponse.getData());
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON and any other exception are printed only, leaving the result
                // null.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
