/*
 * Retrieves one entity's details with a GET that sends the entity id as the "id" query parameter,
 * and parses the reply into a MizeResponse of Object. One constructor takes the id as an argument
 * and takes the endpoint from SERVICE_URL or from an inbox card JSON. The other reads both "id"
 * and "URL" from the bundle.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import models.InboxCardObject;

public class GetDetailsAsyncPost extends AsyncTaskManager{


    /**
     * Parsed from INBOX_JSON only by the four-argument constructor, which uses it to choose the
     * endpoint.
     */
    private InboxCardObject inBoxCard;
    private String entityId;
    private String serviceUrl;
    
    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getEntityDetails();
    }

    private MizeResponse getEntityDetails() {
        MizeResponse<Object> mResponse = null;

        try {
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("id", entityId);


            MZNetworkResponse mMZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,"GET",queryParams,"");

            JSONParser<Object> jsonParser = new JSONParser<>();
            mResponse = jsonParser.covertJsonToDomain(mMZNetworkResponse.getData());
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e.getMessage()), e);
        }

        return mResponse;
    }

    public GetDetailsAsyncPost(Activity context,String entityId, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.entityId =entityId;
        // The default /serviceorder/retrieve applies when SERVICE_URL is absent or null.
        serviceUrl = bundle.getString("SERVICE_URL", "/serviceorder/retrieve");
        // Gson returns null when INBOX_JSON is missing, and the check below handles that case.
        inBoxCard = new Gson().fromJson(bundle.getString("INBOX_JSON"),InboxCardObject.class);
        // The inbox card's form details URL, when present, overrides the service URL
        if(inBoxCard!=null && inBoxCard.getCardDisplayFormat()!=null && inBoxCard.getCardDisplayFormat().length > 0
                && inBoxCard.getCardDisplayFormat()[0].getFormDetailsURL()!=null){
            serviceUrl = updateServiceUrl(inBoxCard.getCardDisplayFormat()[0].getFormDetailsURL());
        }
    }

    private String updateServiceUrl(String formDetailsURL) {
        // Adds a slash in front when the URL does not start with one, so "orders/get " becomes
        // "/orders/get", while "/orders/get " is only trimmed.
        return (formDetailsURL.startsWith("/")) ? formDetailsURL.trim() : "/" + formDetailsURL.trim();
    }

    public GetDetailsAsyncPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.entityId =bundle.getString("id");
        serviceUrl = bundle.getString("URL");
    }
}
