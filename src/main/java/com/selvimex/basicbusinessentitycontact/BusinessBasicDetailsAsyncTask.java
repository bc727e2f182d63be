/*
 * Fetches a business entity's basic details in the background. doInBackground reads "code" and
 * "typeCode" from the task's bundle and sends them as query parameters of a GET request through
 * ServiceManager. It then parses the returned data into a MizeResponse of BusinessEntity. Missing
 * keys or any failure give a null result.
 */
package com.selvimex.basicbusinessentitycontact;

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

import java.util.HashMap;
import java.util.Map;

public class BusinessBasicDetailsAsyncTask extends AsyncTaskManager {

	public BusinessBasicDetailsAsyncTask(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		// Services start here
		MizeResponse<BusinessEntity> response = null;
		// Any parse or network exception is printed and swallowed, so the caller gets a null
		// response instead of an exception.
		try {
				
			// Both keys are required; if either is absent, no request is made and null is
			// returned.
			if(bundle != null && bundle.getString("code") != null && bundle.getString("typeCode") !=null){
				String serviceUrl = "/businessentity/basicDetails";
				
				// A "service_url" entry replaces the default path, and the same query parameters
				// are still sent.
				if(bundle.getString("service_url") != null){
					serviceUrl = bundle.getString("service_url");
				}
				
				Map<String, String> queryparameters = new HashMap<String, String>();
				queryparameters.put("code", bundle.getString("code"));
				
				queryparameters.put("typeCode", bundle.getString("typeCode"));
								
				MZNetworkResponse netWorkResponse = null;
			
				netWorkResponse=ServiceManager.getInstance().getNetworkResponse(
						serviceUrl, "GET", queryparameters, null);
				
				JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
				response = jsonParser.covertJsonToDomain(netWorkResponse.getData());
			}
			
			
		}  catch (JsonSyntaxException jse) {
			jse.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
}
