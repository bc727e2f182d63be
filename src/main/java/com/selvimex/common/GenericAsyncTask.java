/*
 * Sends one request whose URL, method and POST body come from a Bundle given by the caller, then
 * parses the JSON reply into a MizeResponse. The constructors store the bundle and an optional
 * query map, and doInBackground reads them later, so both must be filled before the task runs. For
 * GET requests it builds stream-related query parameters unless an explicit map was supplied.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class GenericAsyncTask extends AsyncTaskManager {
	Bundle bundle;
	/**
	 * Set only by the five-argument constructor; when non-null it is sent as the entire GET query
	 * map.
	 */
	private Map<String, String> mQueryParameters;

	@Override
	protected MizeResponse doInBackground(Void... params) {
		String mUrl = bundle.getString("URL");
		String mJsonString = bundle.getString("postString");
		String mRequestType = bundle.getString("REQUEST_TYPE");
		MizeResponse<MizeResponse> mResponse = null;

		try {
			// A missing REQUEST_TYPE throws here inside the try, so the task yields null instead
			// of failing.
			if (mRequestType.equalsIgnoreCase("POST")) {
				// Make a request to get the data
				MZNetworkResponse mMZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(mUrl, "POST",
						null, null, new StringEntity(mJsonString, "UTF-8"));
				// Convert the JSON response to a domain object
				JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
				mResponse = jsonParser.covertJsonToDomain(mMZNetworkResponse.getData());
			} else if (mRequestType.equalsIgnoreCase("GET")) {
				Map<String, String> queryParameters = new HashMap<String, String>();
				if (bundle != null && bundle.containsKey("VIDEO_STREAM_NAME")) {
					queryParameters.put("streamName", bundle.getString("VIDEO_STREAM_NAME"));
				}
				// For a URL such as "/x/recordstream" and a stream name "cam1", the map becomes
				// streamName=cam1, saveAs=cam1, append=N.
				if (mUrl != null && mUrl.contains("recordstream")) {
					queryParameters.put("saveAs", bundle.getString("VIDEO_STREAM_NAME"));
					queryParameters.put("append", "N");
				}
				// Explicitly supplied query parameters replace the ones built above
				if (mQueryParameters != null) {
					queryParameters = mQueryParameters;
				}
				MZNetworkResponse mMZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(mUrl, "GET",
						queryParameters, "");
				JSONParser<MizeResponse> jsonParser2 = new JSONParser<MizeResponse>();
				mResponse = jsonParser2.covertJsonToDomain(mMZNetworkResponse.getData());
			} else if (mRequestType.equalsIgnoreCase("DELETE")) {

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Null comes back when the request type matches neither POST nor GET, or when any call or
		// parse throws.
		return mResponse;
	}

	public GenericAsyncTask(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
		this.bundle = bundle;
	}

	public GenericAsyncTask(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
		super(context, bundle, listener, hideProgress);
		this.bundle = bundle;
	}

	public GenericAsyncTask(Activity context, Bundle bundle, Map<String, String> queryParameters,
			AsyncTaskListener listener, boolean hideProgress) {
		super(context, bundle, listener, hideProgress);
		this.bundle = bundle;
		mQueryParameters = queryParameters;
	}
}
