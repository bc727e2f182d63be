/*
 * Fetches one service quote by id with a GET request and parses the reply into a response wrapping
 * a ServiceEntity. The id comes in through either constructor, and doInBackground hands off to
 * getProductDetails, which yields null if the request or parsing throws.
 */
package com.selvimex.service.servicequote.asynctask;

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

import java.util.HashMap;
import java.util.Map;

public class ServiceQuoteDetailsAsyncPost extends AsyncTaskManager {
	
	private Context sListener;
	private String partsOrderId;
	
	public ServiceQuoteDetailsAsyncPost(Activity context,String id,Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle,listener);
		sListener = context;
		this.partsOrderId = id;
	}
	
	/**
	 * Same as the first constructor, but it passes flag to the base class and also stores it in
	 * the inherited hideProgress field.
	 */
	public ServiceQuoteDetailsAsyncPost(Activity context,String id,Bundle bundle, AsyncTaskListener listener,boolean flag) {
		super(context, bundle,listener,flag);
		sListener = context;
		this.partsOrderId = id;
		this.hideProgress=flag;
	}
		
	@Override
	protected MizeResponse doInBackground(Void... arg0) {	
		MizeResponse objResponse;
		objResponse = getProductDetails();
		return objResponse;
	}
	
	private MizeResponse getProductDetails() {
		MizeResponse<ServiceEntity> servicePartsResponse = null;
		
		try {
			String serviceUrl = "/servicequote/retrieve";
			// The id travels as the single query parameter "id". For GET, ServiceManager uses only
			// the query map, so the empty body argument has no effect.
			Map<String, String> queryParameters = new HashMap<String, String>();
			queryParameters.put("id", partsOrderId);
			MZNetworkResponse response = ServiceManager.getInstance()
					.getNetworkResponse(serviceUrl, "GET", queryParameters, "");
			JSONParser<ServiceEntity> parser = new JSONParser<ServiceEntity>();
			servicePartsResponse = parser.covertJsonToDomain(response.getData());

		} catch (Exception exp) {
			Log.e("Exception", exp.getMessage());
		}
		return servicePartsResponse;
	}
}
