/*
 * Fetches part information by code through a GET whose endpoint depends on the bundle's ISPARTS
 * flag. The response body is parsed into a MizeResponse of BusinessEntity. It returns null when
 * the bundle or its code is missing, or when the request or parsing fails.
 */
package com.selvimex.partscatalog.asynctask;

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

import java.util.HashMap;
import java.util.Map;

public class GetPartInfoAsyncPost extends AsyncTaskManager {

    public GetPartInfoAsyncPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<BusinessEntity> partInfoMizeResponse = null;
        // No request is made without a code; the result is then null.
        if ((null != bundle) && (bundle.getString("code") != null)) {
            try {
                String serviceUrl = null;
                // getBoolean defaults to false, so a bundle without ISPARTS goes to
                // /part/retrieveInfo.
                if (bundle.getBoolean("ISPARTS")) {
                    serviceUrl = "/part/retrieve";
                } else {
                    serviceUrl = "/part/retrieveInfo";
                }
                if (serviceUrl != null) {
                    Map<String, String> queryParameters = new HashMap<String, String>();
                    // The same code value goes to both endpoints as a single query parameter.
                    queryParameters.put("code", bundle.getString("code"));

                    MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "GET", queryParameters, null);
                    JSONParser<BusinessEntity> partInfoParser = new JSONParser<BusinessEntity>();
                    partInfoMizeResponse = partInfoParser.covertJsonToDomain(networkResponse.getData());
                }

            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return partInfoMizeResponse;
    }


}
