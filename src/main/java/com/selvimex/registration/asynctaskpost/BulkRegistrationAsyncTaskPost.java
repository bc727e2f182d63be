package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.cache.CacheHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.BulkProductRegistration;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * BulkRegistrationAsyncTaskPost give a request for bulk product registration using POST method.
 */
public class BulkRegistrationAsyncTaskPost extends AsyncTaskManager {

	private Context   context;
	/**
	 * class level variable of type bundle
	 */
	Bundle bundle;

	/**
	 * constructor method 
	 * @param context Activity
	 * @param bundle Bundle
	 * @param listener AsyncTaskListener
	 */
	public BulkRegistrationAsyncTaskPost(Activity context,Bundle bundle,AsyncTaskListener listener) {
		super(context,bundle,listener);
		this.context = context;
		this.bundle = bundle;
	}
	@Override
	protected MizeResponse doInBackground(Void... params) {
		return getDetails();
	}
	/**
	 * This method will handle POST method request make a request to the networkmanager and handle bulk registration service
	 * @return MizeResponse BulkProductRegistration
	 */
	private MizeResponse getDetails() {

		// Stays null when the bundle is null or any step throws, so the listener then receives
		// null.
		MizeResponse<BulkProductRegistration> response = null;
		try {
			if (bundle != null) {
				String serviceUrl = "/product/registrations";
				
				// A "service_url" entry in the bundle replaces the default path.
				if( (bundle.getString("service_url") != null) ){
					serviceUrl = bundle.getString("service_url");
				}
				// Signed-out users, and users whose cached "ProductRegistration" group is
				// "customer" in any letter case, always use the portal path, even over a
				// "service_url" from the bundle.
				if( (!CommonUtilities.getInstance().isLogeedin(context)) || (CacheHandler.getInstance().getGroupName(context, "ProductRegistration") != null && CacheHandler.getInstance().getGroupName(context, "ProductRegistration").equalsIgnoreCase("customer")) ){
					serviceUrl = "/portal/product/registrations";
				}
								
				// The request body is passed through unchanged.
				String postData = bundle.getString("postString");
				
				MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "POST", null, postData);				
				JSONParser<BulkProductRegistration> jsonParser = new JSONParser<BulkProductRegistration>();
				response = jsonParser.covertJsonToDomain(networkResponse.getData());
			}
		}catch (Exception e) {
			Log.e("Exception", String.valueOf(e.getMessage()), e);
		}
		return response;
	}
}
