/*
 * Fetches one page of parts orders in the background. The caller supplies the endpoint, the POST
 * body, paging values and optional filters in the Bundle. The filters and paging are merged into
 * one query map and sent with the body through ServiceManager. The reply is parsed as HomeList
 * into a MizeResponse, which goes to the listener through AsyncTaskManager. The result is null
 * when there is no body, when the filter JSON is malformed, or when the request or parsing fails.
 */
package com.selvimex.partsorder.asynctask;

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

import java.util.HashMap;

/**
 * Loads the List of Parts Orders as required from server as per passed params, in Bundle.
 *
 */
public class PartsOrderAsynctaskPost extends AsyncTaskManager {

    /**
     * Bundle keys the caller sets before executing: PARTSORDER_URL is the endpoint path, and
     * WARRANTY_LIST_REQ_JSON is the POST body. Without the body no request is made.
     */
    public static final String PARTSORDER_URL = "PARTSORDER_URL";

    public static final String WARRANTY_LIST_REQ_JSON = "WARRANTY_LIST_REQ_JSON";


    /**
     * Optional Bundle key whose value is a JSON object of extra query parameters.
     */
    public static final String REFINE_QUERY_PARAMS = "refineQueryParams";

    private int mPageIndex;
    private int mPageSize;


    /**
     * Loads the List of Parts Order from server as per passed params, in Bundle.
     */
    public PartsOrderAsynctaskPost(Activity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {

        String warrantyListReqJson = bundle.getString(WARRANTY_LIST_REQ_JSON);
        // If the caller gives no paging values, the defaults are page 1 with 10 rows.
        mPageIndex = bundle.getInt("PAGE_INDEX", 1);
        mPageSize =  bundle.getInt("PAGE_SIZE", 10);


        MZNetworkResponse serviceResponse = null;
        MizeResponse mizeResponse = null;

        String refineQueryParams = null;

        if(bundle.getString(REFINE_QUERY_PARAMS) != null) {
            refineQueryParams = bundle.getString(REFINE_QUERY_PARAMS);

        }


        HashMap<String,String> selQueryMap = new HashMap();

        if(refineQueryParams != null) {
            try {
                // Malformed filter JSON ends the whole task with null rather than querying without
                // filters. A JSON null keeps the empty map.
                HashMap<String,String> parsedQueryMap = new Gson().fromJson(refineQueryParams, selQueryMap.getClass());
                if (parsedQueryMap != null) {
                    selQueryMap = parsedQueryMap;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return mizeResponse;
            }
        }

        // Paging is put in after the filters, so it overrides them. Filters of {"pageIndex":"5"}
        // with mPageIndex 1 still send pageIndex=1.
        selQueryMap.put("pageIndex", ""+mPageIndex);
        selQueryMap.put("pageSize",""+ mPageSize);

        try {

            // A missing body skips the network call, and the task returns null.
            if (warrantyListReqJson != null) {
                serviceResponse = ServiceManager.getInstance().getNetworkResponse(bundle.getString(PARTSORDER_URL), "POST", selQueryMap, warrantyListReqJson);
                JSONParser<HomeList> homeDetailsParser = new JSONParser<HomeList>();
                mizeResponse = homeDetailsParser.covertJsonToDomain(serviceResponse.getData());
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mizeResponse;


    }
}
