/*
 * Background task that POSTs a domain JSON string to a service-order inspection endpoint and
 * parses the reply into a MizeResponse of ServiceEntity. The constructor hands the activity,
 * bundle and listener to AsyncTaskManager and keeps the bundle and JSON for the worker thread.
 * doInBackground lowers the thread priority and calls getProductDetails. Any failure during the
 * request or parsing is logged and yields a null response.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

public class SOCreateInspAsyncTaskPost extends AsyncTaskManager {

	private Context sListener = null;

	Bundle bundle = null;
	private String domainJsonStr = null;

	public SOCreateInspAsyncTaskPost(Activity context, String domainJsonStr,
			Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
		this.sListener = context;
		this.bundle = bundle;
		this.domainJsonStr = domainJsonStr;
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		// Positive values lower scheduling priority below the default of 0, so the UI thread is
		// favoured.
		android.os.Process.setThreadPriority(9);
		MizeResponse tv = null;

		tv = this.getProductDetails();
		return tv;
	}

	@SuppressWarnings("unchecked")
	private MizeResponse getProductDetails() {

		MZNetworkResponse networkResponse = null;
		JSONParser parser;
		MizeResponse<ServiceEntity> response = null;
		try {
			String serviceUrl = "/serviceorder/createinspection";

			// the caller may override the default endpoint
			if (bundle != null && bundle.containsKey("SERVICE_URL")) {
				// The override is trimmed of surrounding whitespace before use.
				serviceUrl = this.bundle
						.getString("SERVICE_URL").trim();

			}
			// The body is the domain JSON encoded as UTF-8.
			networkResponse = ServiceManager.getInstance()
					.getNetworkResponse(serviceUrl,
							"POST", null, null,
							new StringEntity(domainJsonStr, "UTF-8"));
			parser = new JSONParser<ServiceEntity>();
			response = parser.covertJsonToDomain(networkResponse.getData());

		} catch (Exception ex) {
			// Network errors, a null network response and unparsable replies all end here with a
			// null result.
			Log.e("Exception", String.valueOf(ex.getMessage()));
			ex.printStackTrace();
			response = null;
		}

		return response;

	}

}
