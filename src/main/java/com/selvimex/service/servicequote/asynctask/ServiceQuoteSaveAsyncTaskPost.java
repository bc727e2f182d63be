/*
 * Saves a service quote by posting a JSON body to the save endpoint and parses the reply into a
 * response wrapping a SupportRequest. It takes the same constructor, doInBackground and
 * getProductDetails path as CreateServiceOrderAsyncTaskPost and differs only in the URL.
 */
package com.selvimex.service.servicequote.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.support.SupportRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class ServiceQuoteSaveAsyncTaskPost extends AsyncTaskManager {
	
	private Context sListener;
	private String domainJsonStr;
	
	public ServiceQuoteSaveAsyncTaskPost(Activity context, String jsonStr, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
		sListener = context;
		this.domainJsonStr = jsonStr;
		
	}
	@Override
	protected MizeResponse doInBackground(Void... arg0) {	
		MizeResponse objResponse;
		objResponse = getProductDetails();
		return objResponse;
	}
	
	private MizeResponse getProductDetails() {
		MizeResponse<SupportRequest> servicePartsResponse = null;
		
		try {
			String serviceUrl = "/servicequote/save";
			// Sends the body only, with no query parameters. If ServiceManager returns null or
			// parsing fails, the exception is logged and null is returned.
			MZNetworkResponse response = ServiceManager.getInstance()
					.getNetworkResponse(serviceUrl, "POST", null, domainJsonStr);
			JSONParser<SupportRequest> parser = new JSONParser<SupportRequest>();
			servicePartsResponse = parser.covertJsonToDomain(response.getData());

		} catch (Exception exp) {
			Log.e("Exception", exp.getMessage());
		}
		return servicePartsResponse;
	}
}
