/*
 * Looks up serial number details with a GET to /product/serial. The serial number, brand code,
 * brand name and model come from the bundle and are sent as query parameters, and the reply is
 * parsed into a FormItem response for the base class.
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
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This Class will retrieve the serial number details based on serial number, brand and model
 */
public class GetSerialAsyncTaskPost extends AsyncTaskManager {

	public GetSerialAsyncTaskPost(Activity context, Bundle bundle,AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... voids) {
		MizeResponse<FormItem> formItem = null;
		
		try {
			// Each value is copied from the bundle as it stands, so a missing key puts a null
			// value into the map.
			Map<String,String> queryParameters = new HashMap<String ,String>();
			queryParameters.put("serialNumber",bundle.getString("SERIAL_NUM") );
			queryParameters.put("brandCode",bundle.getString("BRAND_CODE") );
			queryParameters.put("brandName",bundle.getString("BRAND_NAME") );
			queryParameters.put("model",bundle.getString("MODEL") );
			
			// The body is null because all input travels in the query string.
			MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse("/product/serial","GET", queryParameters, null);
			JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
			formItem = jsonParser.covertJsonToDomain(networkResponse.getData());

		} catch (JsonSyntaxException e) {
			// Only JsonSyntaxException is caught, and the result then stays null. Any other
			// exception leaves doInBackground.
			e.printStackTrace();
		}
		return formItem;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}

}
