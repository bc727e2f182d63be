/*
 * Background task that saves a claim. It parses domainJsonStr into a ServiceEntity only to read
 * its status. It then posts the original JSON to /claim/viewsave when the status is Paid, KBT Paid
 * or KBT Denied, ignoring case, and to /claim/save otherwise. The reply is parsed into
 * MizeResponse<SupportRequest>. Any exception is logged and makes the result null.
 */
package com.selvimex.warrantyclaims.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.support.SupportRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class WarrantySaveAsyncTaskPost extends AsyncTaskManager {

	private Context sListener;
	private String domainJsonStr;
	/**
	 * Holds the entity parsed during the last run; it is used only to choose the endpoint.
	 */
	ServiceEntity serviceEntity;

	public WarrantySaveAsyncTaskPost(Activity context, String domainJsonStr, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
		sListener = context;
		this.domainJsonStr = domainJsonStr;
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		return getProductDetails();
	}

	private MizeResponse getProductDetails() {
		MizeResponse<SupportRequest> response = null;
		try {

			Gson gson = new Gson();
			// Malformed JSON throws here and lands in the catch, so no request is sent.
			serviceEntity = gson.fromJson(domainJsonStr, ServiceEntity.class);
			// For example, "paid" or "KBT denied" goes to /claim/viewsave, while "Submitted", a
			// null status or a null entity goes to /claim/save.
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null
					&& (serviceEntity.getEntityStatus().equalsIgnoreCase("Paid")
					|| serviceEntity.getEntityStatus().equalsIgnoreCase("KBT Paid")
					|| serviceEntity.getEntityStatus().equalsIgnoreCase("KBT Denied"))) {
				String serviceUrl = "/claim/viewsave";
				MZNetworkResponse networkResponse = ServiceManager.getInstance()
						.getNetworkResponse(serviceUrl, "POST", null, domainJsonStr);
				JSONParser<SupportRequest> jsonParser = new JSONParser<>();
				response = jsonParser.covertJsonToDomain(networkResponse.getData());
			} else {
				String serviceUrl = "/claim/save";
				MZNetworkResponse networkResponse = ServiceManager.getInstance()
						.getNetworkResponse(serviceUrl, "POST", null, domainJsonStr);
				JSONParser<SupportRequest> jsonParser = new JSONParser<>();
				response = jsonParser.covertJsonToDomain(networkResponse.getData());
			}

		} catch (Exception e) {
			// As in the details task, String.valueOf keeps a null message from reaching Log.e.
			Log.e("Exception", String.valueOf(e.getMessage()));
			response = null;
		}
		return response;
	}
}
