package com.selvimex.androidutils.genericform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Saves a filled-in generic (feedback) form by posting its JSON to /vocForm and parsing the reply as a MizeResponse. A "service_url" in the bundle replaces the default address.
 */
public class VOCFormSaveAsyncTask extends AsyncTaskManager {
    private final String reqJson;
    private final Bundle cBundle;

    public VOCFormSaveAsyncTask(Activity context, String jsonStr, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        reqJson = jsonStr;
        cBundle = bundle;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse result = null;
        try {
            String url = "/vocForm";
            if (cBundle != null && cBundle.getString("service_url") != null) {
                url = cBundle.getString("service_url");
            }
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, reqJson);
            JSONParser<MizeResponse> parser = new JSONParser<MizeResponse>();
            result = parser.covertJsonToDomain(response.getData());
        } catch (Exception e) {
            Log.e("VOCFormSaveAsyncTask", "Save failed", e);
        }
        return result;
    }
}
