/*
 * Background task that posts a warranty-claims list request. It reads from the bundle the request
 * JSON, the URL, the page index and size, and an optional refine-filter JSON. The filter JSON
 * becomes the query map, and the paging values are added to it. The request JSON is posted to
 * CLAIMS_URL through ServiceManager and the reply is parsed into MizeResponse<HomeList>. The
 * result is null when there is no request JSON or when the call or parsing throws.
 */
package com.selvimex.warrantyclaims.asynctask;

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

public class WarrantyClaimsAsynctaskPost extends AsyncTaskManager {

	public static final String WARRANTY_LIST_REQ_JSON = "WARRANTY_LIST_REQ_JSON";
	public static final String REFINE_QUERY_PARAMS = "refineQueryParams";
	public static final String CLAIMS_URL="CLAIMS_URL";
	private int mPageIndex;
	private int mPageSize;



	public WarrantyClaimsAsynctaskPost(Activity context, Bundle bundle,
                                       AsyncTaskListener listener) {
		super(context, bundle, listener);
		
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<HomeList> response = null;
		String warrantylistDomainJson = bundle
				.getString(WARRANTY_LIST_REQ_JSON);
		// Paging defaults to page 1 with size 10. For example, PAGE_INDEX 3 becomes the query
		// value "3".
		mPageIndex = bundle.getInt("PAGE_INDEX", 1);
		mPageSize = bundle.getInt("PAGE_SIZE", 10);
		String refineQueryJSON = null;
		if (bundle.getString(REFINE_QUERY_PARAMS) != null) {
			refineQueryJSON = bundle.getString(REFINE_QUERY_PARAMS);
		}
		HashMap<String, String> selQueryMap = new HashMap<String, String>();
		if (refineQueryJSON != null) {
			/******* parsing string to hashmap *******/
			Gson gson = new Gson();
			// This parse runs outside the try block, so malformed filter JSON throws out of
			// doInBackground instead of giving a null result.
			selQueryMap = gson.fromJson(refineQueryJSON, selQueryMap.getClass());
		}
		// Paging is added after the filters, so it replaces any pageIndex or pageSize keys that
		// came from the refine JSON.
		selQueryMap.put("pageIndex",mPageIndex + "");
		selQueryMap.put("pageSize", mPageSize + "");
		try {
			// Without request JSON no network call is made and null is returned.
			if (warrantylistDomainJson != null) {
				MZNetworkResponse networkResponse = ServiceManager.getInstance()
						.getNetworkResponse(bundle.getString(CLAIMS_URL),
								"POST", selQueryMap, warrantylistDomainJson);
				JSONParser<HomeList> jsonParser = new JSONParser<>();
				response = jsonParser.covertJsonToDomain(networkResponse.getData());
			}
		}catch (JsonSyntaxException e){
            e.printStackTrace();
		} catch (Exception e) {
            e.printStackTrace();
		}
		return response;
	}
}
