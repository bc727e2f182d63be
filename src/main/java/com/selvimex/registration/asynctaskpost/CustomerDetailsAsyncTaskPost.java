/*
 * Posts the JSON text held under CUSTOMER_DETAILS in the bundle to /businessEntity/reference on
 * the background thread, then parses the reply into a FormItem response that the base class's
 * onPostExecute receives.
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

/**
 * This Class will retrieve the customer details based on the posted customer data
 */
public class CustomerDetailsAsyncTaskPost extends AsyncTaskManager {

	public CustomerDetailsAsyncTaskPost(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... voids) {

		MizeResponse<FormItem> formItem = null;
		// If the bundle has no CUSTOMER_DETAILS string, no request is sent and null is returned.
		String jsonString = bundle.getString("CUSTOMER_DETAILS");
				
		if (jsonString != null) {
			try {
				MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse("/businessEntity/reference","POST", null, jsonString);
				JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
				formItem = jsonParser.covertJsonToDomain(networkResponse.getData());
				
			} catch (JsonSyntaxException e) {
				// Only malformed JSON is caught here, and the result then stays null. Any other
				// exception leaves doInBackground.
				e.printStackTrace();
			}
		}
		return formItem;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		// Nothing is added here, so the result goes straight to the base class.
		super.onPostExecute(mizeResponse);
	}

}
