/*
 * Fetches the entity definition for the bundle's "entityType" with a GET to
 * /generic/entityDefinition and parses the reply as a MizeResponse of SavedSearchDetailItem.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class GetAttributesAsyncTaskPost extends AsyncTaskManager {

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<SavedSearchDetailItem> mResponse = null;
		// Without a bundle or an entityType key, no request is sent and the task returns null. A
		// key that is present but null is still put into the map as null.
		if (bundle != null && bundle.containsKey("entityType")) {
			try {
				String mUrl = "/generic/entityDefinition";
				Map<String, String> queryParams = new HashMap<String, String>();
				queryParams.put("entityType", bundle.getString("entityType"));
				MZNetworkResponse mMZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(mUrl, "GET",
						queryParams, null);
				JSONParser<SavedSearchDetailItem> jsonParser = new JSONParser<SavedSearchDetailItem>();
				mResponse = jsonParser.covertJsonToDomain(mMZNetworkResponse.getData());
			} catch (Exception e) {
				// A failed call or parse is printed and leaves the result null.
				e.printStackTrace();
			}
		}
		return mResponse;
	}

	public GetAttributesAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}
}
