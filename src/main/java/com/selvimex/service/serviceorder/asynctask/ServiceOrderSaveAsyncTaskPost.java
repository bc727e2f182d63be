/*
 * Saves a service order by posting a JSON string built by the caller and parsing the reply as a
 * service-entity response. The base task class receives the activity, bundle and listener and runs
 * doInBackground, whose return value is the task result.
 */
package com.selvimex.service.serviceorder.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

public class ServiceOrderSaveAsyncTaskPost extends AsyncTaskManager {
    private String domainJsonStr;

    private Context sListener;

    public ServiceOrderSaveAsyncTaskPost(Activity context, String productJsonStr, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        sListener = context;
        domainJsonStr = productJsonStr;
    }

    /**
     * Background step. Its result is the parsed response, or null when the request or the parsing
     * failed.
     */
    protected MizeResponse doInBackground(Void... params) {
        return getProductDetails();
    }

    private MizeResponse getProductDetails() {
        MizeResponse mizeResponse = null;
        try {

            String loginServicePath = "/serviceorder/save";

            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance()
                .getNetworkResponse(loginServicePath, "POST", null, null,new StringEntity(domainJsonStr, "UTF-8"));

            JSONParser<ServiceEntity> parser = new JSONParser<>();
            mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());

        } catch (Exception e) {
            // Any exception, whether from building the entity, from the request or from parsing,
            // is logged and null becomes the result.
            Log.e("Exception", String.valueOf(e.getMessage()), e);
        }
        return mizeResponse;
    }

}
