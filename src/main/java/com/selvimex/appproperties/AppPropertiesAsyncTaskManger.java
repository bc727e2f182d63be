/*
 * Fetches the app properties in the background. doInBackground sends a GET to "/app/properties"
 * through the ServiceManager singleton and parses the returned data into a MizeResponse of
 * BusinessEntity with JSONParser. Construction, progress display and delivery to the
 * AsyncTaskListener are left to AsyncTaskManager. Any exception during the fetch or the parse is
 * printed and leaves the result null.
 */
package com.selvimex.appproperties;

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

public class AppPropertiesAsyncTaskManger extends AsyncTaskManager {
	boolean hideProgress;

	public AppPropertiesAsyncTaskManger(Activity activity, Bundle extras,
			AsyncTaskListener listener) {
		super(activity, extras, listener);
	}
	public AppPropertiesAsyncTaskManger(Activity activity, Bundle extras,
			AsyncTaskListener listener, boolean hideProgress) {
		
		// Hands hideProgress on to the superclass constructor rather than storing it in this
		// class's field.
		super(activity, extras, listener, hideProgress);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<BusinessEntity> response = null;
		String serviceURL = "/app/properties";
		try {
			if (serviceURL != null) {
				MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "GET", null,null);
				JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
				response = jsonParser.covertJsonToDomain(networkResponse.getData());	
			}
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the network call or the parse threw, which includes the NullPointerException
		// from a null network response reaching getData.
		return response;
	}

}
