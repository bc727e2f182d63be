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
 * Records the technician activity (e.g. a clock-in) that goes with a generic form by posting its JSON to /technicianActivity/save and parsing the reply as a MizeResponse. A "service_url" in the bundle replaces the default address.
 */
public class VOCFormSaveTechnicianActivityAsyncTask extends AsyncTaskManager {
    private final String reqJson;
    private final Bundle cBundle;

    public VOCFormSaveTechnicianActivityAsyncTask(Activity context, String jsonStr, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        reqJson = jsonStr;
        cBundle = bundle;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse result = null;
        try {
            String url = "/technicianActivity/save";
            if (cBundle != null && cBundle.getString("service_url") != null) {
                url = cBundle.getString("service_url");
            }
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, reqJson);
            JSONParser<MizeResponse> parser = new JSONParser<MizeResponse>();
            result = parser.covertJsonToDomain(response.getData());
        } catch (Exception e) {
            Log.e("VOCFormSaveTechnicianActivityAsyncTask", "Save failed", e);
        }
        return result;
    }
}
