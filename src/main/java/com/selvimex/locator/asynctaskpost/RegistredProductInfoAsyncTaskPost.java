/*
 * Retrieves registration details for a registered product. doInBackground posts the bundle's
 * "registrationObj" JSON string to the "get.registration.policy.retrieve" endpoint read from
 * LocatorSpecs, then converts the reply into a MizeResponse of ProductRegistration. The result is
 * null when the JSON string, the locator properties or the endpoint is missing.
 */
package com.selvimex.locator.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * This class is responsible to send async request to get the registered product details
 * 
 */
public class RegistredProductInfoAsyncTaskPost extends AsyncTaskManager {

	public RegistredProductInfoAsyncTaskPost(Activity context, Bundle bundle,
			AsyncTaskListener taskListnerRefe) {
		super(context, bundle, taskListnerRefe);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {

		MizeResponse<ProductRegistration> mizeResponse = null;

		String jsonString = bundle.getString("registrationObj");

		if (jsonString != null) {
			try {
				if (LocatorSpecs.getInstance().locator_service_properties != null) {

					String serviceUrl = LocatorSpecs.getInstance().locator_service_properties
							.getProperty("get.registration.policy.retrieve");

					if (serviceUrl != null) {

						// Sends the registration JSON string as the body of a POST to the
						// configured endpoint.
						MZNetworkResponse getMizeContractTypeResponse = ServiceManager
								.getInstance().getNetworkResponse(serviceUrl,
										"POST", null, jsonString);

						JSONParser<ProductRegistration> productRegistration = new JSONParser<ProductRegistration>();
						mizeResponse = productRegistration
								.covertJsonToDomain(getMizeContractTypeResponse
										.getData());

					}

				}
			} catch (JsonSyntaxException e) {
				// Only malformed JSON is caught here, leaving mizeResponse null. Any other
				// exception propagates out of doInBackground.
				e.printStackTrace();
			}
		}

		return mizeResponse;
	}
}
