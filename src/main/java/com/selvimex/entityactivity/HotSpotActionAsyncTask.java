/*
 * Sends a caller-supplied body as a POST to a caller-supplied URL and turns the JSON reply into an
 * entity-activity response. The bundle must carry the endpoint under "service_url" and the raw
 * body under "postString"; doInBackground reads both, calls ServiceManager, and hands the reply
 * data to JSONParser.
 */
package com.selvimex.entityactivity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class HotSpotActionAsyncTask extends AsyncTaskManager {

    /***
     * Constructor to pass the context , post data and listener
     * @param context - activity
     * @param b - bundle
     * @param listner - listener for the response data
     */
    public HotSpotActionAsyncTask(Activity context, Bundle b, AsyncTaskListener listner) {
        super(context, b, listner);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<EntityActivity> mizeDomain = null;
        String serviceUrl = null;
        String postString = null;
        try {
            if (bundle != null) {
                // Work starts only when both the bundle and the activity context are present;
                // otherwise the method falls through and returns null.
                if (context != null) {
                    if(bundle.containsKey("service_url")) {
                        serviceUrl = bundle.getString("service_url");
                    }
                    if (bundle.containsKey("postString")) {
                        postString = bundle.getString("postString");
                    }
                    // Both keys are required, so a bundle holding only "postString" sends nothing
                    // and yields null.
                    if (serviceUrl != null && postString != null) {
                        // The body goes out exactly as stored in the bundle, without the
                        // getEncodedJson step that saveEntityActivityAsyncTaskPost applies.
                        MZNetworkResponse mResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "POST", null, postString);
                        JSONParser<EntityActivity> parser = new JSONParser<EntityActivity>();
                        mizeDomain = parser.covertJsonToDomain(mResponse.getData());
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mizeDomain;
    }
}
