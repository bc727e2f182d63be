package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Properties;

public class RegistrationServicePolicyAsyncTaskPost extends AsyncTaskManager {

	/**
	 * @param activity
	 * 			the calling activity
	 * @param bundle
	 * 			bundle holding the registration object as JSON
	 * @param asyncTaskListener
	 * 			listener notified with the result
	 */
	public RegistrationServicePolicyAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener asyncTaskListener) {
		super(activity, bundle, asyncTaskListener);
	}


	/**
	 * Returns null when the bundle has no "registrationObj", when no service properties are found,
	 * or when "get.registration.policy.retrieve" is not set. Only JsonSyntaxException is caught;
	 * any other exception reaches the caller.
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<ProductRegistration> response = null;
		try {

			// Invoking service with product details to get active registration policy if exists
			String resgistration_details = bundle.getString("registrationObj");

			if(resgistration_details!=null){

				Properties serviceProperites = null;
				// The configured service properties could be RegistrationSpecsMeta or RegistrationSpecs
				if(RegistrationSpecsMeta.getInstance() !=null && RegistrationSpecsMeta.getInstance().registration_service_properties !=null){
					serviceProperites = RegistrationSpecsMeta.getInstance().registration_service_properties;
				}
				else{
					// This fallback is used when the meta instance or its properties are null. The
					// result of RegistrationSpecs.getInstance() is not null-checked here.
					serviceProperites = RegistrationSpecs.getInstance().registration_service_properties;
				}

				if (serviceProperites != null) {

					String serviceURL = serviceProperites.getProperty("get.registration.policy.retrieve");
					if(serviceURL != null){
						// The registration JSON is sent as the POST body, with no query
						// parameters.
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "POST", null, resgistration_details);

						// Parse the service response
						JSONParser<ProductRegistration> jsonParser = new JSONParser<ProductRegistration>();
						response = jsonParser.covertJsonToDomain(networkResponse.getData());
					}

				}
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return response;
	}

}
