/*
 * Loads one user's details off the UI thread and returns them as JSON in a completion intent. The
 * constructor keeps the value in mParam, and doGetUserDetails sends it to AuthenticateManager as
 * the "id" query parameter. On success, it serializes the whole response object rather than only
 * its item list, unlike the locale and state tasks. onPostExecute dismisses the localized spinner
 * and puts mSuccess and mReturnString on sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class GetUserDetailsAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = this.getClass().getName();

	public GetUserDetailsAsyncTaskPost(final Context listener,final String userUrl) {
		super();
		sListener = listener;
		// Whatever the constructor receives here is sent as the value of the "id" query parameter.
		mParam = userUrl;
	}

	@Override
	protected Void doInBackground() {
		doGetUserDetails();
		return null;
	}

	@Override
	protected void onPreExecute() {
		/*
		 * Add a progress spinner to overlay the current display
		 */
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView tv = (TextView) progress.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources() .getString(R.string.Label_LoadingPlsWait)) != null) {
			tv.setText((LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {

		Log.d(loggerTag, "onPostExecute method");

		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {
			// Just eat it
		}

		/*
		 * Send intent for return
		 */
		sCompletedIntent = new Intent("com.selvimex.pdi.get_user_details_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_user_details_success_value",mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_user_details_return_value",mReturnString);
	}

	private void doGetUserDetails() {

		try {
			Log.d(loggerTag,"doGetUserDetails method");

			AuthenticateManager mgr = new AuthenicateManagerImpl();
			Map<String, String> queryParameters = new HashMap<String, String>();
			queryParameters.put("id", mParam);

			mizeDomain = mgr.getUserDetails(queryParameters);

			if (checkForSuccess()) {
				// The full mizeDomain object is serialized, so the receiver gets more than
				// getItems() alone.
				mReturnString = (gson.toJson(mizeDomain));
			}

		} catch (Exception ex) {
			// On failure, mReturnString is not set by this method and mSuccess is left unchanged.
			Log.e(loggerTag, ex.getMessage());
		}

	}

}
