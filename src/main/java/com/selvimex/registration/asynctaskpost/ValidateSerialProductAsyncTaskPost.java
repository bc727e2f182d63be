/*
 * Looks up the form item for a serial number. The background step puts the bundle's serialNumber
 * value into a query map and sends a GET request to the URL stored under the serial.product key of
 * the registration service properties. It parses the reply into a MizeResponse of FormItem, which
 * is then passed to the base class's post-execute step.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ValidateSerialProductAsyncTaskPost extends AsyncTaskManager {

	public ValidateSerialProductAsyncTaskPost(Activity activity, Bundle bundle,	AsyncTaskListener asyncTaskListener) {
		super(activity, bundle, asyncTaskListener);
	}
	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<FormItem> response = null;
		try {
			String serialVal = bundle.getString("serialNumber");

			Map<String, String> queryParametersMap = null;
			queryParametersMap = new HashMap<String, String>();
			queryParametersMap.put("serialNumber",serialVal);
			Properties registrationServiceProperites = RegistrationSpecs.getInstance().registration_service_properties;
			String serviceURL = registrationServiceProperites.getProperty("serial.product");
			MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL,"GET",queryParametersMap,null);

			// Parse the service response
			JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
			response = jsonParser.covertJsonToDomain(networkResponse.getData());
		} catch (JsonSyntaxException e) {
			// A JSON syntax error leaves response null, so null is returned; other exceptions from
			// the property lookup or the request are not caught in this method.
			e.printStackTrace();
		}
		return response;
	}
	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}
}
