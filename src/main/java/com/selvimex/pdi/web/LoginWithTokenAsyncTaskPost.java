/*
 * Background task that sends the login ID, password, token, and device UID, OS and name from the
 * Bundle to the authentication manager, with a progress dialog shown. When checkForSuccess passes,
 * the response items are written to mReturnString as JSON. onPostExecute dismisses the dialog and
 * packs mSuccess and that string into sCompletedIntent under the token_login action. An exception
 * anywhere in the request path clears mSuccess, so the intent then reports failure.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.authenticateapi.UserTokenLogin;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

/**
 * This AsyncTask class logs the user in with a token and the device details
 * 
 */
public class LoginWithTokenAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = getClass().getName();

	public LoginWithTokenAsyncTaskPost(Context context, Bundle parameters) {
		sListener = context;
		mParameters = parameters;
	}

	@Override
	protected Void doInBackground() {
		doTokenLogin();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView progressText = (TextView) progress
				.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			progressText.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources()
							.getString(R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		try {
			// Swallowing IllegalArgumentException covers a dialog whose window has already been
			// detached.
			progress.dismiss();

		} catch (IllegalArgumentException e) {
		}

		// Built here only; the extras carry whatever doTokenLogin left behind.
		sCompletedIntent = new Intent("com.selvimex.pdi.token_login_return_intent");

		sCompletedIntent.putExtra("com.selvimex.pdi.token_login_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.token_login_return_object",
				mReturnString);
	}

	private void doTokenLogin() {

		try {

			Log.d(loggerTag, "doTokenLogin method");
			UserTokenLogin token = new UserTokenLogin();
			// The inner try keeps a failure while copying Bundle values from stopping the login;
			// the request still goes out with whichever fields were set.
			try {
				token.setLoginId(mParameters.getString("loginId"));
				token.setPassword(mParameters.getString("password"));
				token.setToken(mParameters.getString("token"));
				token.setDeviceUID(mParameters.getString("deviceUID"));
				token.setDeviceOS(mParameters.getString("deviceOS"));
				token.setDeviceName(mParameters.getString("deviceName"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A new manager instance is created for each login.
			AuthenticateManager authMgr = new AuthenicateManagerImpl();
			mizeDomain = authMgr.loginWithToken(token);

			// A status that fails this check leaves mSuccess untouched here, unlike an exception.
			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());

			}

		} catch (Exception e) {
			e.printStackTrace();
			// An exception marks the login as failed.
			mSuccess = false;
		}
	}

}
