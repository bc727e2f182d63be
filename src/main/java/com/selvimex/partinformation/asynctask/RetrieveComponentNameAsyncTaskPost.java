/*
 * Posts a request body in the background and parses the JSON reply into a MizeResponse of
 * FormItem. It follows the same steps and Bundle keys as the save task: the body under
 * "PARTSERIAL_SAVE" and the endpoint under "SERVICEURL". When no body is present nothing is sent
 * and the result is null. Any exception from the call or the parse is printed and also yields
 * null.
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

public class RetrieveComponentNameAsyncTaskPost extends AsyncTaskManager {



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
	public RetrieveComponentNameAsyncTaskPost(Activity context,
                                             Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.selvimex.AsyncTaskManager#doInBackground(java.lang.Object[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		JSONParser<FormItem> jsonParser;
		MZNetworkResponse mzResponse;
		// Null unless the POST and the parse both complete.
		MizeResponse<FormItem> mizeResponse = null;

		String postBody = bundle.getString("PARTSERIAL_SAVE");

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
		// Passes the result straight on to the handling in AsyncTaskManager.
		super.onPostExecute(mizeResponse);
	}
}
