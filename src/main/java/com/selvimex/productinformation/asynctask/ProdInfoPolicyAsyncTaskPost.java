/*
 * Looks up policy information by type and code. The endpoint comes from
 * registration_services.properties under "retrieving.policyinformation", and a GET with both
 * values as query parameters is parsed into a BusinessEntity response in the background.
 */
package com.selvimex.productinformation.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class ProdInfoPolicyAsyncTaskPost extends AsyncTaskManager {

	public ProdInfoPolicyAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener sListener) {
		super(activity, bundle, sListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... Params) {
		MizeResponse<BusinessEntity> domain = null;
		// Both "type" and "code" must be in the bundle; otherwise null is returned with no
		// request.
		if (bundle != null && bundle.getString("type") != null && bundle.getString("code") != null) {
			try {

				String endPoint = CommonUtilities.getInstance().getServiceProperties(context,
						"registration_services.properties").getProperty("retrieving.policyinformation");

				// If the property is absent there is no fallback path, so the task returns null.
				if (endPoint != null) {

					Map<String, String> queryPrams = new HashMap<String, String>();
					queryPrams.put("type", bundle.getString("type"));
					queryPrams.put("code", bundle.getString("code"));

					MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(endPoint,
							"GET", queryPrams, null);
					JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
					domain = jsonParser.covertJsonToDomain(networkResponse.getData());
				}

			} catch (Exception e) {
				// Every exception, parse errors included, is printed and leaves the result null.
				e.printStackTrace();
			}

		}
		return domain;
	}
}
