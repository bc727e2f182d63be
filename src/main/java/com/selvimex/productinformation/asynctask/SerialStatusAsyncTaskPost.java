/*
 * Posts the JSON in the bundle's "postString" entry to the fixed "/product/serial/status" path and
 * parses the reply into a FormItem response in the background.
 */
package com.selvimex.productinformation.asynctask;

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

public class SerialStatusAsyncTaskPost extends AsyncTaskManager {

	public SerialStatusAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener sListener) {
		super(activity, bundle, sListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... Params) {
		MizeResponse<FormItem> domain = null;

		try {
			String jsonString = bundle.getString("postString");
			String endPoint = "/product/serial/status";

			// No request is made when the entry is missing, and the task then returns null.
			if (jsonString != null) {
				MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(endPoint, "POST",
						null, jsonString);
				JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
				domain = jsonParser.covertJsonToDomain(networkResponse.getData());
			}

		} catch (JsonSyntaxException e) {
			// Only malformed JSON is caught here; it is printed and the result stays null.
			e.printStackTrace();
		}
		return domain;
	}

}
