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

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one entity activity by id with a GET to the URL stored under "entityActivity_retrieve"
 * in the handler's properties.
 */
public class GetEntityActivityAsyncTask extends AsyncTaskManager {

    /***
     * constructor to pass the context , details and progress hiding
     * @param context - activity
     * @param b - bundle
     * @param listner - listener for the response data
     * @param hideProgress - progressbar
     */
    public GetEntityActivityAsyncTask(Activity context, Bundle b, AsyncTaskListener listner, boolean hideProgress) {
        super(context, b, listner, hideProgress);
    }

    /***
     * Constructor to pass the context , post data and listener
     * @param context - activity
     * @param b - bundle
     * @param listner - listener for the response data
     */
    public GetEntityActivityAsyncTask(Activity context, Bundle b, AsyncTaskListener listner) {
        super(context, b, listner);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        String mParam = null;
        MizeResponse<EntityActivity> mizeDomain = null;
        String serviceUrl = null;
        // Any failure, from network or parsing, is only printed, and the task returns null, so
        // listeners must handle a null response.
        try {
            if (bundle != null) {
                if (EntityActivityHandler.getInstance().entityActivityProperties.getProperty("entityActivity_retrieve") != null) {
                    serviceUrl = EntityActivityHandler.getInstance().entityActivityProperties.getProperty("entityActivity_retrieve");
                    if(serviceUrl != null){
                        // A missing "item_id" puts null under the "id" parameter rather than
                        // skipping the request.
                        mParam = bundle.getString("item_id");
                        Map<String, String> mMap = new HashMap<String, String>();
                        mMap.put("id", mParam);
                        MZNetworkResponse mResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "GET", mMap, null);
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
