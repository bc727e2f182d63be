/*
 * Runs a paged list request in the background. It reads the request JSON and the target URL from
 * the bundle, and merges optional refine parameters (a JSON object) with the page index and size
 * into a query map. It then POSTs through ServiceManager and parses the reply into a MizeResponse
 * of HomeList. The result is null when the bundle holds no request JSON or when any step throws.
 */
package com.selvimex.common;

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

public class MZInboxListAsynctaskPost extends AsyncTaskManager {

	private int mPageIndex, mPageSize;

	/**
	 * Bundle keys callers use to pass the request body and the endpoint.
	 */
	public static final String LIST_REQ_JSON = "LIST_REQ_JSON", SERVICE_URL = "SERVICE_URL";
    public final static String REFINE_QUERY_PARAMS="refineQueryParams";
	public MZInboxListAsynctaskPost(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
        MizeResponse<HomeList> response = null;
		String jsonString = bundle.getString(LIST_REQ_JSON);
		// Without bundle values the first page of 10 rows is requested.
		mPageIndex = bundle.getInt("PAGE_INDEX", 1);
		mPageSize = bundle.getInt("PAGE_SIZE", 10);
        String refineQueryParams = null;
         if(bundle.getString(REFINE_QUERY_PARAMS)!=null){
           refineQueryParams= bundle.getString(REFINE_QUERY_PARAMS);
        }
        HashMap<String,String> selQueryMap  = new HashMap<>();
         if (refineQueryParams != null){
            selQueryMap = new Gson().fromJson(refineQueryParams, selQueryMap.getClass());
        }
		// These are put after the refine parameters are parsed, so they override any pageIndex or
		// pageSize keys that came from those parameters.
		selQueryMap.put("pageIndex", mPageIndex + "");
		selQueryMap.put("pageSize", mPageSize + "");
		if(jsonString != null) {
			try {
				MZNetworkResponse networkResponse = ServiceManager
						.getInstance().getNetworkResponse(
								bundle.getString(SERVICE_URL), "POST",
								selQueryMap, jsonString);
				JSONParser<HomeList> jsonParser  = new JSONParser<>();
                response = jsonParser.covertJsonToDomain(networkResponse.getData());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		// null tells the listener that nothing was fetched or parsed.
		return response;
	}

}
