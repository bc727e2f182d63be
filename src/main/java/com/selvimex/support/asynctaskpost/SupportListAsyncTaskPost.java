/*
 * Runs a paged generic search. It encodes the bundle's "SUPPORT_LIST" JSON through CommonUtilities
 * and POSTs it to "/generic/searchResults". The query parameters come from the optional
 * "refineQueryParams" JSON, plus a fixed first page of 20 results. The reply is parsed into a
 * MizeResponse of HomeList.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;

public class SupportListAsyncTaskPost extends AsyncTaskManager {


    public SupportListAsyncTaskPost(Activity cxt, Bundle bdl, AsyncTaskListener lstnr) {
        super(cxt, bdl, lstnr);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<HomeList> mizeResponse = null;
        String postJson =  bundle.getString("SUPPORT_LIST");
        String searchableQueryParams = null;

        if (bundle.getString("refineQueryParams") != null) {
            searchableQueryParams = bundle.getString("refineQueryParams");
        }

        // Starts as an empty map, so the paging values can still be added when no refine
        // parameters are given.
        HashMap<String, String> searchableElements = new HashMap<String, String>();
        if(searchableQueryParams!= null){
            Gson gson = new Gson();
            // refineQueryParams must be a JSON object of string pairs. If it cannot be parsed into
            // a map, no request is made and null is returned.
            try {
                // The target type is taken from the empty map's runtime class, and the parsed map
                // replaces the initial one.
                searchableElements = gson.fromJson(searchableQueryParams, searchableElements.getClass());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // A null parse result counts as a failure and ends the task before any request.
            if (searchableElements == null) {
                return null;
            }
        }

        // Written after the refine values, so these replace any pageIndex or pageSize supplied
        // there; for example, a refine pageSize of "50" still goes out as "20".
        searchableElements.put("pageIndex", "0");
        searchableElements.put("pageSize", "20");

        // Without a search body no request is made and null is returned, even though the
        // parameters were built.
        if (postJson != null) {
            try {
                // The body is encoded before sending, so callers supply plain JSON in the bundle.
                String encodedPostJsonString = CommonUtilities.getInstance().getEncodedJson(postJson);
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST",
                        searchableElements, encodedPostJsonString);
                JSONParser<HomeList> jsonParser = new JSONParser<HomeList>();
                mizeResponse = jsonParser.covertJsonToDomain(response.getData());
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mizeResponse;
    }
}
