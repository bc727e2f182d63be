/*
 * Sends a JSON body to the create-service-order endpoint and turns the reply into a response
 * wrapping a SupportRequest. The constructor keeps the JSON string, doInBackground hands off to
 * getProductDetails, and that method returns null whenever the request or parsing throws.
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

public class CreateServiceOrderAsyncTaskPost extends AsyncTaskManager {
	
	private Context sListener;
	private String domainJsonStr;
	
	public CreateServiceOrderAsyncTaskPost(Activity context, String jsonStr, Bundle bundle, AsyncTaskListener listener) {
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
	
	/**
	 * Posts domainJsonStr with no query parameters through the shared ServiceManager. If
	 * ServiceManager returns null, getData throws, and the catch turns that into a null result.
	 */
	private MizeResponse getProductDetails() {
		MizeResponse<SupportRequest> servicePartsResponse = null;
		
		try {
			String serviceUrl = "/servicequote/createserviceorder";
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
