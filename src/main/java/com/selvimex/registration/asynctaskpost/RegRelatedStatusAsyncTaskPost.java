/*
 * Fetches related status entities for an entity type and current status. The endpoint is the
 * get.registration.related.status.entity key of the registration service properties, both values
 * go as GET query parameters, and the reply is parsed into a BusinessEntity response. Missing
 * input, properties or key end with null and no request.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This Class will retrieve the GetRegistrationRelatedStatusEntity values based on the entityType and currentStatus
 */
public class RegRelatedStatusAsyncTaskPost extends AsyncTaskManager {

	public RegRelatedStatusAsyncTaskPost(Activity context, Bundle bundle,AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... voids) {
		MizeResponse<BusinessEntity> formItem = null;
		// Both entityType and currentStatus must be present; otherwise null is returned at once.
		if(bundle != null && bundle.getString("entityType") != null && bundle.getString("currentStatus") != null ){
				try {
						// Without loaded properties, or without the key in them, no URL is known
						// and the method returns null.
						if(RegistrationSpecs.getInstance().registration_service_properties != null){
							String serviceUrl = RegistrationSpecs.getInstance().registration_service_properties.getProperty("get.registration.related.status.entity");
							if(serviceUrl != null){
								Map<String,String> queryParameters = new HashMap<String ,String>();
								queryParameters.put("entityType",bundle.getString("entityType"));
								queryParameters.put("currentStatus",bundle.getString("currentStatus"));
								
								MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,"GET", queryParameters, null);
								JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
								formItem = jsonParser.covertJsonToDomain(networkResponse.getData());
							}
						}
				} catch (JsonSyntaxException e) {
					// This handler must come before the Exception handler because
					// JsonSyntaxException is itself an Exception. Both handlers print the trace
					// and leave the result null.
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
		return formItem;
	}

}
