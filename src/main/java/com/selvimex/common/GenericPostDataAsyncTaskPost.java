/*
 * Posts the JSON string stored under "postString" as a UTF-8 body to the URL stored under "URL",
 * then parses the reply into a MizeResponse. Both constructors keep the bundle so doInBackground
 * can read it later, and errors are logged and turned into a null result.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

public class GenericPostDataAsyncTaskPost extends AsyncTaskManager {
	private Context sListener;
	Bundle bundle;

	@Override
	protected MizeResponse doInBackground(Void... params) {
		return getProductDetails();
	}

	/**
	 * Returns null without sending a request when no bundle was given, and also when building the
	 * entity, the call or the parse throws.
	 */
	private MizeResponse getProductDetails() {
		MizeResponse<MizeResponse> mResponse = null;
		try {
			if (bundle != null) {
				// Make a request to get the data
				String mUrl = bundle.getString("URL");
				String mJsonString = bundle.getString("postString");
				MZNetworkResponse mMZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(mUrl, "POST",
						null, null, new StringEntity(mJsonString, "UTF-8"));
				// Convert the JSON response to a domain object
				JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
				mResponse = jsonParser.covertJsonToDomain(mMZNetworkResponse.getData());
			}
		} catch (Exception e) {
			Log.e("Exception", String.valueOf(e.getMessage()), e);
		}
		return mResponse;
	}

	public GenericPostDataAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
		sListener = context;
		this.bundle = bundle;
	}

	/**
	 * Same as the three-argument form, but also passes hideProgress to AsyncTaskManager.
	 */
	public GenericPostDataAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
		super(context, bundle, listener, hideProgress);
		sListener = context;
		this.bundle = bundle;
	}

}
