/*
 * Posts a prepared request body in the background and parses the JSON reply into a MizeResponse of
 * FormItem. The body is read from the Bundle under "PARTSERIAL_SAVE" and the endpoint under
 * "SERVICEURL". These upper-case keys differ from the "serviceURL" key that the GET and DELETE
 * tasks read, and Bundle keys are case-sensitive.
 */
package com.selvimex.partinformation.asynctask;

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

public class PartInfoSaveAsyncTaskPost extends AsyncTaskManager {

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Activity Component
	 * @param bundle
	 *            Bundle type
	 * @param listener
	 *            AsyncTaskListener
	 */
	public PartInfoSaveAsyncTaskPost(Activity context,
			Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);

	}
	@Override
	protected MizeResponse doInBackground(Void... params) {
		JSONParser<FormItem> jsonParser;
		MZNetworkResponse mzResponse;
		MizeResponse<FormItem> mizeResponse = null;

		String postBody = bundle.getString("PARTSERIAL_SAVE");

		// Without a body no request is made and the method returns null. The URL itself is not
		// checked before the call.
		if (postBody != null) {
			try {
				mzResponse = ServiceManager.getInstance().getNetworkResponse(
						bundle.getString("SERVICEURL"), "POST", null,
						postBody);
				jsonParser = new JSONParser<FormItem>();
				mizeResponse = jsonParser.covertJsonToDomain((mzResponse
						.getData()));

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mizeResponse;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		// Only delegates to AsyncTaskManager, so the result is handled just as the base class
		// handles it.
		super.onPostExecute(mizeResponse);
	}
}
