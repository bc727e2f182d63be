/*
 * Runs the product-number search in the background. After reporting start, it POSTs the prepared
 * JSON to the generic search endpoint, with page parameters in the query. It parses the reply into
 * a MizeResponse. A missing request body or any exception gives a null result.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class CheckProductNumberTaskManager extends  AsyncTaskManager{

    public CheckProductNumberTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        listener.OnTaskStarted();

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse = null;
        // Reads the key written by CheckProductNumber; the value is null when the body could not
        // be built.
        String json=bundle.getString("JSON_RESPONSE_CHECK_PRODUCT_NUMBER");

        Map<String, String> map = new HashMap<String, String>();
        map.put("pageIndex","0");
        map.put("pageSize", "0");

        // With no JSON there is no request, and the task completes with a null response.
        if(json != null) {
        try{

            String urlSegment= "/generic/searchResults";
            // The page index and page size of 0 travel in the query map, while the JSON body
            // repeats them alongside the criteria.
            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(urlSegment, "POST",map,json);

            JSONParser<HomeList> parser = new JSONParser<HomeList>();
            mizeResponse =parser.covertJsonToDomain(mzNetworkResponse.getData());

        }catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
        return mizeResponse;
    }
}
