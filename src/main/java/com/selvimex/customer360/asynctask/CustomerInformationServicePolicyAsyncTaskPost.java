/*
 * Loads one customer's business entity record with a GET request that passes the bundle's id as a
 * query parameter, and parses the reply into a BusinessEntity response. The URL is read from the
 * get.customer.details key in customer360_services.properties. If the key has no value, the path
 * /businessentity is requested instead.
 */
package com.selvimex.customer360.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class CustomerInformationServicePolicyAsyncTaskPost extends AsyncTaskManager {

    public CustomerInformationServicePolicyAsyncTaskPost(Activity context,
                                                         Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... param) {
        MizeResponse<BusinessEntity> mizeResponse = null;
        // Without a bundle or an id, no request is made and null is returned.
        if (bundle != null && bundle.getString("id") != null) {
            try {
                String serviceUrl = CommonUtilities.getInstance().getServiceProperties(context,
                        "customer360_services.properties").getProperty("get.customer.details");
                // The configured URL and the fallback path take the same GET with the same id
                // parameter and differ only in the URL.
                if (serviceUrl != null) {
                    Map<String, String> searchParams = new HashMap<String, String>();
                    searchParams.put("id", bundle.getString("id"));
                    MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                            "GET", searchParams, null);
                    JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                    mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
                } else {
                    serviceUrl = "/businessentity";
                    Map<String, String> searchParams = new HashMap<String, String>();
                    searchParams.put("id", bundle.getString("id"));
                    MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(
                            serviceUrl, "GET", searchParams, null);
                    JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                    mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
