/*
 * Fetches category data for a brand and model with a GET request and parses the reply into a
 * BusinessEntity response off the main thread. The endpoint path is read from
 * registration_services.properties under "retrieving.category". The three query values come from
 * the bundle handed to AsyncTaskManager.
 */
package com.selvimex.productinformation.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class ProdInfoCategoryAsyncTask extends AsyncTaskManager {

	/**
	 * Holds the same bundle passed to the superclass; doInBackground reads the inherited bundle
	 * field instead.
	 */
	Bundle bundleObj;

	public ProdInfoCategoryAsyncTask(Activity activity, Bundle bundle, AsyncTaskListener sListener) {
		super(activity, bundle, sListener);
		this.bundleObj = bundle;
	}

	@Override
	protected MizeResponse doInBackground(Void... Params) {
		MizeResponse<BusinessEntity> domain = null;
		// All three keys must be present; if any is missing, the task returns null without a
		// network call.
		if (bundle != null && bundle.getString("brandCode") != null && bundle.getString("model") != null && bundle.getString("brand.name") != null) {
			try {
				// The request only goes out while the search activity has its service properties
				// loaded, even though the endpoint itself is read through CommonUtilities.
				if (ProductInformationSearchActivity.getInstance().prod_info_service_properties != null) {
					String endPoint = CommonUtilities.getInstance().getServiceProperties(context,
							"registration_services.properties").getProperty("retrieving.category");
					if (endPoint != null) {
						Map<String, String> queryPrams = new HashMap<String, String>();
						queryPrams.put("model", bundle.getString("model"));
						queryPrams.put("brandCode", bundle.getString("brandCode"));
						queryPrams.put("brand.name", bundle.getString("brand.name"));
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(
								endPoint, "GET", queryPrams, null);
						JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
						domain = jsonParser.covertJsonToDomain(networkResponse.getData());

					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return domain;
	}
}
