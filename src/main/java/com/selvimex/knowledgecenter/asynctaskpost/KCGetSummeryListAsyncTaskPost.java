/*
 * Requests the knowledge summary list with a GET to the summary service. The bundle's type is
 * always sent as a query parameter, and series_text is sent when it is non-empty. The JSON reply
 * is parsed into a HomeList wrapped in a MizeResponse.
 */
package com.selvimex.knowledgecenter.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Async task for getting the knowledge summary list
 */

public class KCGetSummeryListAsyncTaskPost extends AsyncTaskManager {


    final String serviceURL = "/knowledge/retrive/summary";
    /**
     * Filled in doInBackground and passed to ServiceManager as the query map.
     */
    Map<String, String> queryParameters = new HashMap<String, String>();

    public KCGetSummeryListAsyncTaskPost(Activity context, Bundle taskBundle, AsyncTaskListener taskListener) {
        super(context, taskBundle, taskListener);
    }



    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse<HomeList> mizeDomain = null;
        try {
            // "type" is put into the query map even when the bundle has no such key, in which case
            // its value is null.
            queryParameters.put("type", bundle.getString("type"));
            // An absent or empty series_text is left out of the query rather than sent blank.
            if (bundle.getString("series_text") != null && !bundle.getString("series_text").equalsIgnoreCase("")) {
                queryParameters.put("series_text", bundle.getString("series_text", ""));
            }

            if (serviceURL != null) {
                MZNetworkResponse MZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL,"GET", queryParameters, null);
                JSONParser<HomeList> jsonParser = new JSONParser<HomeList>();
                mizeDomain = jsonParser.covertJsonToDomain(MZNetworkResponse.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mizeDomain;
    }

}
