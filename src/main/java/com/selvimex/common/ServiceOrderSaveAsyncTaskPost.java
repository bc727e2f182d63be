/*
 * Sends a service order, already serialised to JSON by the caller, as a POST body to the service
 * order save endpoint on a background thread, and turns the reply into a MizeResponse of
 * ServiceEntity. The constructor stores the JSON string and the activity. doInBackground calls the
 * private request method, and its result becomes the task's result.
 */
package com.selvimex.common;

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
    private Context sListener;
    private String domainJsonStr;

    public ServiceOrderSaveAsyncTaskPost(Activity context, String jdomainJsonStr, Bundle bundle,
                                         AsyncTaskListener listener) {
        super(context, bundle, listener);
        sListener = context;
        domainJsonStr = jdomainJsonStr;
    }


    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getProductDetails();
    }


    private MizeResponse getProductDetails() {
        MizeResponse<ServiceEntity> mizeResponse;
        JSONParser<ServiceEntity> productJsonParser = null;
        MZNetworkResponse response;
        try {
            String URL = "/serviceorder/save";

            // The body is wrapped in a StringEntity with UTF-8 encoding, so non-ASCII characters
            // in the JSON are sent as UTF-8 bytes. Both middle arguments are passed as null.
            response = ServiceManager.getInstance().getNetworkResponse(URL, "POST", null, null, new StringEntity(domainJsonStr, "UTF-8"));
            productJsonParser = new JSONParser<ServiceEntity>();
            mizeResponse =productJsonParser.covertJsonToDomain(response.getData());

        }catch (Exception e){
            // Any failure, whether from the network call or from a reply the parser cannot map,
            // ends in a null result instead of a thrown exception, so callers must check for null.
            mizeResponse =null;
            Log.e("Exception", String.valueOf(e.getMessage()), e);
        }
        return mizeResponse;
    }

}
