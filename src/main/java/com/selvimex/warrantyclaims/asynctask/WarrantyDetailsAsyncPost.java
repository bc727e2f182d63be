/*
 * Background task that fetches one claim by id with a GET to /claim/retrieve. The id is the only
 * query parameter and the body is empty. The reply is parsed into MizeResponse<SupportRequest>.
 * Any exception is logged and makes the result null.
 */
package com.selvimex.warrantyclaims.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.support.SupportRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class WarrantyDetailsAsyncPost extends AsyncTaskManager {

    private Context sListener;
    private String warrantyId;

    public WarrantyDetailsAsyncPost(Activity context, String warrantyId, Bundle bundle,
                                    AsyncTaskListener listener) {
        super(context, bundle, listener);
        sListener = context;
        this.warrantyId = warrantyId;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getProductDetails();
    }

    private MizeResponse getProductDetails() {
        MizeResponse<SupportRequest> response = null;
        try {
             String serviceUrl = "/claim/retrieve";
            Map<String, String> queryParameters = new HashMap<String, String>();
            // warrantyId from the constructor is sent unchanged as the "id" parameter.
            queryParameters.put("id",warrantyId );
            MZNetworkResponse networkResponse = ServiceManager.getInstance()
                    .getNetworkResponse(serviceUrl,"GET", queryParameters, "");
            JSONParser<SupportRequest> jsonParser = new JSONParser<>();
            response = jsonParser.covertJsonToDomain(networkResponse.getData());

        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null", so Log.e receives a
            // non-null message.
            Log.e("Exception", String.valueOf(e.getMessage()));
            response = null;
        }
        return response;
    }
}
