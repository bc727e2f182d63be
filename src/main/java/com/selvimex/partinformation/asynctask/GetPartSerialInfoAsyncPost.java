/*
 * Fetches one record by id with a GET request in the background and parses the JSON reply into a
 * MizeResponse of BusinessEntity. The Bundle given to the constructor must hold the key under "id"
 * and the endpoint under "serviceURL". doInBackground returns the parsed response, or null if
 * either key is absent or the call or the parse throws.
 */
package com.selvimex.partinformation.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * GetPartSerialInfoAsyncPost is a AsyncTaskManager
 * 
 */
public class GetPartSerialInfoAsyncPost extends AsyncTaskManager {

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Activity Component
	 * @param bundle
	 *            Bundle type
	 * @param listener
	 *            AsyncTaskListener
	 */
	public GetPartSerialInfoAsyncPost(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvimex.AsyncTaskManager#doInBackground(java.lang.Object[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		JSONParser<BusinessEntity> jsonParser;
		MZNetworkResponse mzResponse;
		MizeResponse<BusinessEntity> mizeResponse = null;

		// A null bundle or a missing id skips the request entirely, and the method returns null
		// without contacting the server.
		if (bundle != null && bundle.getString("id") != null) {
			try {
				if (bundle.getString("serviceURL") != null) {
					Map<String, String> queryParams = new HashMap<String, String>();
					queryParams.put("id", bundle.getString("id"));
					mzResponse = ServiceManager.getInstance().getNetworkResponse(
							bundle.getString("serviceURL"), "GET", queryParams,
							null);
					jsonParser = new JSONParser<BusinessEntity>();
					// If getNetworkResponse returns null, getData throws a NullPointerException;
					// the general Exception handler catches it and the result stays null.
					mizeResponse = jsonParser.covertJsonToDomain(mzResponse
							.getData());
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mizeResponse;
	}

}
