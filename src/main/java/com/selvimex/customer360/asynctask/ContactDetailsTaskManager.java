/*
 * Runs the contact-details request off the main thread. It reads a JSON body and a service URL
 * from the bundle, POSTs the encoded JSON and parses the reply into a HomeList response.
 * onPreExecute reports the start to the listener on the main thread.
 */
package com.selvimex.customer360.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Contact details manager.
 */
public class ContactDetailsTaskManager extends AsyncTaskManager {

    public ContactDetailsTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.OnTaskStarted();
    }

    @Override
    protected MizeResponse doInBackground(Void... param) {
        MizeResponse<HomeList> mizeResponse = null;
        // The caller must set both keys. A missing post body skips the request entirely and
        // returns null.
        String jsonString = bundle.getString("CONTACT_DETAILS_POST_DATA");
        String serviceUrl = bundle.getString("CONTACT_DETAILS_SERVICE_URL");
        if (jsonString != null) {
            try {
                // The JSON goes through getEncodedJson before it is sent, unlike the
                // search-results task, which posts its body as it is.
                jsonString = CommonUtilities.getInstance().getEncodedJson(jsonString);
                MZNetworkResponse networkResponse =
                        ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "POST", null, jsonString);
                JSONParser<HomeList> jsonParser = new JSONParser<>();
                mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
