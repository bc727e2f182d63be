/*
 * Runs a paged POST for a parts-returns list in the background. It reads the request body,
 * endpoint and optional refine-query JSON from the bundle, then adds pageIndex and pageSize to the
 * query map. The response is parsed with a HomeList parser into a MizeResponse. It returns null
 * when there is no request body, when the refine JSON is malformed or when the call throws.
 */
package com.selvimex.partreturns.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PartsReturnsAsynctaskPost extends AsyncTaskManager {

    /**
     * Bundle keys read by doInBackground: the request body goes under WARRANTY_LIST_REQ_JSON, the
     * endpoint path under PARTSORDER_URL and a JSON object of extra query parameters under
     * refineQueryParams.
     */
    public static final String WARRANTY_LIST_REQ_JSON = "WARRANTY_LIST_REQ_JSON";
    public static final String PARTSORDER_URL = "PARTSORDER_URL";
    public static final String REFINE_QUERY_PARAMS = "refineQueryParams";

    private int mPageSize;
    private int mPageIndex;

    public PartsReturnsAsynctaskPost(Activity act, Bundle bundle, AsyncTaskListener listener) {
        super(act, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse mizeResponse = null;
        String reqjsonStr = bundle.getString(WARRANTY_LIST_REQ_JSON);
        // Paging defaults to page 1 with 10 rows when the bundle has no PAGE_INDEX or PAGE_SIZE.
        mPageIndex = bundle.getInt("PAGE_INDEX", 1);
        mPageSize = bundle.getInt("PAGE_SIZE", 10);
        MZNetworkResponse networkResponse;

        String customQueryParams = null;
        if(bundle.getString(REFINE_QUERY_PARAMS)!=null){
            customQueryParams = bundle.getString(REFINE_QUERY_PARAMS);
        }
        Type mapType;
        HashMap<String,String> selQueryMap = new HashMap<>();
        if(customQueryParams !=null){
            // The raw HashMap class is the Gson target type. A null parse result, such as from the
            // JSON text null, keeps the empty map.
            mapType = selQueryMap.getClass();
            try {
                HashMap<String,String> parsedQueryMap = new Gson().fromJson(customQueryParams, mapType);
                if (parsedQueryMap != null) {
                    selQueryMap = parsedQueryMap;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // Malformed refine JSON ends the task with null before any network call.
                return mizeResponse;
            }
        }
        // The paging entries are put after the parsed map, so they replace any pageIndex or
        // pageSize in the refine parameters. For example, refine {"pageIndex":"5"} with PAGE_INDEX
        // 2 sends "2".
        selQueryMap.put("pageIndex", ""+mPageIndex);
        selQueryMap.put("pageSize", ""+mPageSize);


        // Without a request body, no request is sent and null is returned.
        if (reqjsonStr != null) {
            try {

                networkResponse = ServiceManager.getInstance().getNetworkResponse(bundle.getString(PARTSORDER_URL), "POST", selQueryMap, reqjsonStr);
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
