/*
 * Reads the user details cached by the authentication manager and returns them as JSON through a
 * get_user_details intent. doInBackground calls doGetCachedUserDetails, which builds a new
 * AuthenicateManagerImpl and stores its response. When the response counts as successful, that
 * method serializes the response's items. onPostExecute then dismisses the progress dialog and
 * puts the success flag and return string into the intent.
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

public class GetCachedUserDetailsAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = this.getClass().getName();

	/**
	 * No request parameter is taken; the context alone serves the dialog and is the object the
	 * intent is built for.
	 */
	public GetCachedUserDetailsAsyncTaskPost(Context context) {
		sListener = context;
	}

	@Override
	protected Void doInBackground() {

		doGetCachedUserDetails();

		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView txtLoading = (TextView) progress
				.findViewById(R.id.txtLoading);

		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			txtLoading.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {

		Log.d(loggerTag, "onPostExecute method");
		try {
			// Dismiss errors from a detached dialog window are swallowed so that the intent is
			// always created.
			progress.dismiss();
		} catch (IllegalArgumentException iae) {
		}

		sCompletedIntent = new Intent(
				"com.selvimex.pdi.get_user_details_return_intent");
		sCompletedIntent.putExtra(
				"com.selvimex.pdi.get_user_details_success_value", mSuccess);
		sCompletedIntent.putExtra(
				"com.selvimex.pdi.get_user_details_return_value",
				mReturnString);
	}

	private void doGetCachedUserDetails() {

		try {
			Log.d(loggerTag, "doGetUserDetails method");
			AuthenticateManager manager = new AuthenicateManagerImpl();
			mizeDomain = manager.getCachedUserDetails();

			// There is no else branch here: on a non-success response, mReturnString is left as it
			// was and this method does not reset mSuccess.
			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		} catch (Exception e) {
			// Exceptions are logged only.
			Log.e(loggerTag, e.getMessage());
		}
	}

}
