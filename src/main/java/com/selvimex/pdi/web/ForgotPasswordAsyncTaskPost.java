/*
 * Sends a forgot-password request for the given parameter and reports the outcome through a
 * forgot_password intent. onPreExecute shows a blocking progress dialog, and doInBackground calls
 * doForgotPassword. That method stores the manager's response and serializes its items as JSON.
 * onPostExecute then dismisses the dialog and copies the success flag and return string into the
 * intent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

public class ForgotPasswordAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = this.getClass().getName();

	public ForgotPasswordAsyncTaskPost(Context context, String param) {
		sListener = context;
		mParam = param;
	}

	@Override
	protected Void doInBackground() {

		doForgotPassword();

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
			// Dismiss can throw IllegalArgumentException when the dialog is no longer attached to
			// a window; swallowing it keeps the intent from being skipped.
			progress.dismiss();
		} catch (IllegalArgumentException iae) {
		}

		sCompletedIntent = new Intent(
				"com.selvimex.pdi.forgot_password_return_intent");

		sCompletedIntent.putExtra(
				"com.selvimex.pdi.forgot_password_success_value", mSuccess);
		sCompletedIntent.putExtra(
				"com.selvimex.pdi.forgot_password_return_value", mReturnString);
	}

	private void doForgotPassword() {

		try {
			Log.d(loggerTag, "doForgotPassword method");
			MZPDIManager manager = PdiFactory.getMZPDIManager();
			// The response is kept in the inherited mizeDomain field, which checkForSuccess
			// inspects on the next line.
			mizeDomain = manager.forgotPassword(mParam);

			if (checkForSuccess()) {

				mReturnString = gson.toJson(mizeDomain.getItems());
			} else {
				// Failure is set explicitly, so a non-success response always reaches the intent
				// with a false flag.
				mSuccess = false;
			}
		} catch (Exception e) {
			// Exceptions are only logged; the return string then stays as it was before the call.
			Log.e(loggerTag, e.getMessage());
		}
	}
}
