/*
 * Posts a product registration JSON from the bundle's "registrationObj" entry and parses the reply
 * into a ProductRegistration response in the background. The endpoint depends on whether
 * FEATURE_TRIMBLE_CLIENT is included. It is read from registration_services.properties when the
 * search activity has loaded its service properties; otherwise, or when that property is absent, a
 * fixed path is used. Every branch issues the same POST and parse, and only the path differs.
 */
package com.selvimex.productinformation.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.servicemanager.ServiceManager;

public class ProductInformationServiccePolicyAsyncTaskPost extends AsyncTaskManager {

	public ProductInformationServiccePolicyAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener sListener) {
		super(activity, bundle, sListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... Params) {
		MizeResponse<ProductRegistration> domain = null;

		try {
			String jsonString = bundle.getString("registrationObj");
			String endPoint;

			// With no registration JSON, nothing is sent and null is returned.
			if (jsonString != null) {
				if (ProductInformationSearchActivity.getInstance() != null && ProductInformationSearchActivity.getInstance().prod_info_service_properties != null) {
					// The feature flag picks the property key:
					// "retrieving.product.details.trimble" when included,
					// "retrieving.product.serial.info" otherwise.
					if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")){
						endPoint = CommonUtilities.getInstance().getServiceProperties(context, "registration_services.properties")
								.getProperty("retrieving.product.details.trimble");
					}else{
						endPoint = CommonUtilities.getInstance().getServiceProperties(context, "registration_services.properties")
								.getProperty("retrieving.product.serial.info");
					}

					if (endPoint != null) {
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(endPoint, "POST", null, jsonString);
						JSONParser<ProductRegistration> jsonParser = new JSONParser<ProductRegistration>();
						domain = jsonParser.covertJsonToDomain(networkResponse.getData());

					}else {
						// When the property is missing, the code falls back to the fixed path for
						// the same feature choice. For example, with the feature included this
						// posts to "/product/registrationDetails1".
						if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")){
							endPoint = "/product/registrationDetails1";
						}else{
							endPoint="/product/serial/info";
						}

						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(endPoint,"POST", null, jsonString);
						JSONParser<ProductRegistration> jsonParser = new JSONParser<ProductRegistration>();
						domain = jsonParser.covertJsonToDomain(networkResponse.getData());
					}
				}else {
					// When the search activity or its properties are unavailable, the same fixed
					// paths are used without consulting the properties file.
					if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_TRIMBLE_CLIENT")){
						endPoint = "/product/registrationDetails1";
					}else{
						endPoint="/product/serial/info";
					}

					MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(endPoint, "POST", null, jsonString);
					JSONParser<ProductRegistration> jsonParser = new JSONParser<ProductRegistration>();
					domain = jsonParser.covertJsonToDomain(networkResponse.getData());
				}
			}
		} catch (JsonSyntaxException e) {
			// Only JSON syntax errors are caught here; they are printed and null is returned.
			e.printStackTrace();
		}
		return domain;
	}
}
