/*
 * Posts a technician activity, given as a JSON string, and parses the reply into a generic
 * response. The base task class receives the activity, bundle and listener and runs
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
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class TechnicianActivitySaveAsync extends AsyncTaskManager {
    private String reqJson;

    private Context sListener;

    public TechnicianActivitySaveAsync(Activity context, String productJsonStr, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        sListener = context;
        reqJson = productJsonStr;
    }

    protected MizeResponse doInBackground(Void... params) {
        // Background step. It returns the parsed reply, or null on any failure.
        return getUpdatedTechList();
    }

    private MizeResponse getUpdatedTechList() {
        MizeResponse mizeResponse =null;
        try {

            String loginServicePath = "/technicianActivity/save";

            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance()
                .getNetworkResponse(loginServicePath, "POST", null, reqJson);
            @SuppressWarnings("unchecked")
            JSONParser<MizeResponse> parser = new JSONParser();
            mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());

        } catch (Exception e) {
            // Any exception from the request or the parsing is logged and null becomes the result,
            // so the result must be checked for null.
            Log.e("Exception", String.valueOf(e.getMessage()), e);
        }
        return mizeResponse;
    }

}
