/*
 * Fetches the business entities related to a customer with a GET request whose only query
 * parameter is the bundle's id, and parses the reply into a BusinessEntityRelation response. The
 * URL comes from the get.customer.related.entity key in customer360_services.properties. When that
 * key is absent, the path /relatedBusinessEntities is used instead.
 */
package com.selvimex.customer360.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class CustomerInfoRelatedEntityAsyncTaskPost extends AsyncTaskManager {

    public CustomerInfoRelatedEntityAsyncTaskPost(Activity context,
                                                  Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... param) {
        MizeResponse<BusinessEntityRelation> mizeResponse = null;
        // A null bundle or a missing id returns null without any network call.
        if (bundle != null && bundle.getString("id") != null) {
            try {
                String serviceUrl = CommonUtilities.getInstance().getServiceProperties(context,
                        "customer360_services.properties").getProperty("get.customer.related.entity");
                // Both branches build the same request with the same id parameter and differ only
                // in where the URL comes from.
                if (serviceUrl != null) {
                    Map<String, String> searchParams = new HashMap<String, String>();
                    searchParams.put("id", bundle.getString("id"));
                    MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                            "GET", searchParams, null);
                    JSONParser<BusinessEntityRelation> jsonParser = new JSONParser<BusinessEntityRelation>();
                    mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
                } else {
                    serviceUrl = "/relatedBusinessEntities";
                    Map<String, String> searchParams = new HashMap<String, String>();
                    searchParams.put("id", bundle.getString("id"));
                    MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(
                            serviceUrl, "GET", searchParams, null);
                    JSONParser<BusinessEntityRelation> jsonParser = new JSONParser<>();
                    mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
