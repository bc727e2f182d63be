/*
 * Background task that posts a customer support request and turns the reply into a MizeResponse of
 * ServiceEntity items. It reads the request JSON from the bundle key JSON_POST_DATA and encodes it
 * with CommonUtilities.getEncodedJson. It then POSTs the result to
 * /portal/customersupportrequest/save through ServiceManager and parses the reply with JSONParser.
 * It returns null when the bundle or the key is missing, or when any step throws.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class CustomerSupportRequestSaveAsyncTaskPost extends AsyncTaskManager {


    public CustomerSupportRequestSaveAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        // Stores the Activity in the inherited context field.
        this.context = context;
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse<ServiceEntity> mizeResponse = null;
        // Without JSON_POST_DATA no request is made and null is returned to the listener.
        if (bundle != null && bundle.getString("JSON_POST_DATA")!=null) {
            String jsonString = bundle.getString("JSON_POST_DATA");
            try {
                String requestJson=CommonUtilities.getInstance().getEncodedJson(jsonString);
                MZNetworkResponse networkResponse = ServiceManager.getInstance()
                        .getNetworkResponse("/portal/customersupportrequest/save", "POST", null, requestJson);
                com.selvimex.parser.JSONParser<ServiceEntity> jsonParser = new JSONParser<>();
                mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());

            } catch (Exception e) {
                // Network and parsing errors are printed and swallowed, leaving mizeResponse null.
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
