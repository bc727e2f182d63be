/*
 * Posts customer search criteria, taken as a JSON string from the CUSTOMER_DETAILS extra, to the
 * URL under customer.search.results in customer360_services.properties. The reply is parsed into a
 * HomeList response, and the JSON is sent without re-encoding.
 */
package com.selvimex.customer360.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class CustomerSearchResultsAsyncTaskPost extends AsyncTaskManager {

    public CustomerSearchResultsAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... param) {
        MizeResponse<HomeList> mizeResponse = null;
        String jsonString = bundle.getString("CUSTOMER_DETAILS");
        // Without the JSON extra, or without the property, no request is made and the result stays
        // null. Unlike the entity lookups, there is no fallback path.
        if (jsonString != null) {
            try {
                String serviceUrl = CommonUtilities.getInstance().getServiceProperties(context,
                        "customer360_services.properties").getProperty("customer.search.results");
                if (serviceUrl != null) {
                    MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                            "POST", null, jsonString);
                    JSONParser<HomeList> jsonParser = new JSONParser<HomeList>();
                    mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
