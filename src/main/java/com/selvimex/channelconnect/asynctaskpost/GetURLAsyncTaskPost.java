/*
 * Fetches a form definition from a URL path that the caller puts in the Bundle under
 * "KEY_URL_SERVICE". onPreExecute reads that path on the UI thread before the work starts.
 * doInBackground issues a GET to it and parses the reply into a MizeResponse of FormDefinition,
 * and the inherited onPostExecute delivers the result.
 */
package com.selvimex.channelconnect.asynctaskpost;

import java.util.Map;
import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class GetURLAsyncTaskPost extends AsyncTaskManager {
    Bundle bundle;
    Activity context;
    public AsyncTaskListener listener;
    String serviceURL = null;

    public GetURLAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.bundle = bundle;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A missing bundle or key leaves serviceURL null, and doInBackground then returns null
        // without sending any request.
        if (bundle != null) {
            if (bundle.getString("KEY_URL_SERVICE") != null) {
                serviceURL = bundle.getString("KEY_URL_SERVICE");
            }
        }
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<FormDefinition> mizeDomain = null;
        if (serviceURL != null) {
            try {
                ServiceManager manager = ServiceManager.getInstance();
                Map<String, String> dispatcher = null;
                String subUrl = serviceURL;
                String method = "GET";
                MZNetworkResponse mzNetworkResponse = manager.getNetworkResponse(subUrl, method, dispatcher, null);
                JSONParser<FormDefinition> jsonParser = new JSONParser<FormDefinition>();
                mizeDomain = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());

            } catch (JsonSyntaxException je) {
                je.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeDomain;

    }
}
