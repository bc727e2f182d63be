/*
 * Posts a search whose JSON body comes from "JSON_POST_DATA" in the bundle held by
 * AsyncTaskManager, sends paging as query parameters, and parses the reply into a MizeResponse of
 * HomeList. The endpoint is /generic/searchEntityResults unless the bundle gives a "serviceUrl"
 * that is not blank.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;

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
import java.util.Map;

public class GenericSearchEntityResultsAsyncTaskPost extends AsyncTaskManager {

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<HomeList> mMizeResponse = null;
		if (bundle != null && bundle.getString("JSON_POST_DATA") != null) {
			String jsonString = bundle.getString("JSON_POST_DATA");
			if (jsonString != null) {
				try {
					Map<String, String> queryParameters = new HashMap<>();
					// Bundle.getInt returns 0 for a missing key, so when paging is absent the
					// request carries pageIndex=0 and pageSize=0.
					int pageIndex = bundle.getInt("pageIndex");
					String pageIndexVal = Integer.toString(pageIndex);
					int pageSize = bundle.getInt("pageSize");
					String pageSizeVal = Integer.toString(pageSize);
					queryParameters.put("pageSize", pageSizeVal);
					queryParameters.put("pageIndex", pageIndexVal);
					jsonString = CommonUtilities.getInstance().getEncodedJson(jsonString);
					String serviceURL = "/generic/searchEntityResults";
					// A serviceUrl of "  /custom/search " is used trimmed, as "/custom/search". A
					// null or whitespace-only value keeps the default.
					if (bundle.getString("serviceUrl") != null && !bundle.getString("serviceUrl").trim().isEmpty()) {
						serviceURL = bundle.getString("serviceUrl").trim();
					}
					MZNetworkResponse mMZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL,
							"POST", queryParameters, jsonString);
					JSONParser<HomeList> jsonParser = new JSONParser<HomeList>();
					mMizeResponse = jsonParser.covertJsonToDomain(mMZNetworkResponse.getData());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Null is returned when the JSON is absent, or when encoding, the call or the parse
		// throws.
		return mMizeResponse;
	}

	public GenericSearchEntityResultsAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
		this.context = context;
	}
}
