/*
 * Saves a technician activity by posting a JSON string built by the caller on a background thread
 * and parsing the reply into a MizeResponse. The endpoint defaults to the technician activity save
 * path, but a non-null service_url entry in the bundle replaces it, so the same task can post to
 * another endpoint. Failures are logged and produce a null result.
 */
package com.selvimex.common;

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
    private Context sListener;
    private String reqJson;
    private Bundle cBundle;

    public TechnicianActivitySaveAsync(Activity context, String jsonStr, Bundle bundle,
                                       AsyncTaskListener listener) {
        super(context, bundle, listener);
        sListener = context;
        reqJson = jsonStr;
        cBundle = bundle;
    }
    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getUpdatedTechList();
    }


    private MizeResponse getUpdatedTechList() {
        MizeResponse<MizeResponse> serviceEntitiesObj = null;
        MZNetworkResponse response;
        JSONParser<MizeResponse> userJsonParser = null;

        try {
            String URL = "/technicianActivity/save";

            // All three checks must pass for the override: the bundle must exist, must hold the
            // key, and must map it to a non-null value. For example, a bundle with service_url set
            // to /other/save sends the request there, while an absent key keeps the default path.
            if(cBundle!=null && cBundle.containsKey("service_url") && cBundle.getString("service_url")!=null){
                URL = cBundle.getString("service_url");
            }

            response = ServiceManager.getInstance().getNetworkResponse(URL, "POST", null, reqJson);
            userJsonParser = new JSONParser<MizeResponse>();
            // The parser is typed with MizeResponse itself, so the payload of the returned object
            // is declared as another MizeResponse.
            serviceEntitiesObj = userJsonParser.covertJsonToDomain(response.getData());
        } catch (Exception e) {
            Log.e("Exception", "Technician activity save failed", e);
        }
        return serviceEntitiesObj;
    }

}
