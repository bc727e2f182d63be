/*
 * Posts a JSON search request to /generic/searchResults and parses the reply into a HomeList
 * response on the background thread. The request body comes from the JSON_STRING entry of the
 * bundle given to the constructor. The constructor passes the activity, bundle and callback
 * straight to AsyncTaskManager.
 */
package com.selvimex.pdi.web;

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

public class GetInspectionTypeAsyncTaskPost extends AsyncTaskManager {

	public GetInspectionTypeAsyncTaskPost(Activity activity, Bundle request,
			AsyncTaskListener callback) {
		super(activity, request, callback);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<HomeList> domain = null;

		String jSonValues = bundle.getString("JSON_STRING");
		// Without a JSON_STRING entry, no request is made and null is returned.
		if (jSonValues != null) {
			try {

				MZNetworkResponse response = ServiceManager
						.getInstance()
						.getNetworkResponse("/generic/searchResults",
								"POST", null, jSonValues);

				JSONParser<HomeList> parser = new JSONParser<HomeList>();
				// The response data is parsed as HomeList; any parse or request exception is
				// printed and leaves domain null.
				domain = parser.covertJsonToDomain(response.getData());

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return domain;
	}

}
