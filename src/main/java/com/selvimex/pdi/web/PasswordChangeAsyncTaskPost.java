/*
 * Runs a password-change request through MZPDIManager as a MizeAsyncTask while a modal progress
 * dialog is shown. doInBackground stores the response in the inherited mizeDomain. onPostExecute
 * then dismisses the dialog and builds the inherited sCompletedIntent with the success flag and
 * the serialized items; this class builds that intent but does not send it.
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

public class PasswordChangeAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {
	private String loggerTag = this.getClass().getName();

	public PasswordChangeAsyncTaskPost(final Context context,
			final String username) {
		this.sListener = context;
		// The username is stored as mParam and passed unchanged to changePassword.
		this.mParam = username;
	}

	@Override
	protected Void doInBackground() {
		dochangePassword();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(this.sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView forLog = (TextView) progress.findViewById(R.id.txtLoading);
		// If the localized lookup returns null, the TextView keeps the text from the progress
		// layout.
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			forLog.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}

		progress.show();
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");
		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {
		}

		// A new intent is built on each completion, carrying the values left by dochangePassword.
		sCompletedIntent = new Intent(
				"com.selvimex.pdi.change_password_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.change_password_success_value",
				mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.change_password_return_value",
				mReturnString);
	}

	private void dochangePassword() {
		try {
			Log.d(loggerTag, "dochangePassword method");

			MZPDIManager mizeManager = PdiFactory.getMZPDIManager();

			mizeDomain = mizeManager.changePassword(mParam);

			// Only the failure branch writes mSuccess here. On success, mReturnString holds only
			// the items and not the meta.
			if (this.checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			} else {
				mSuccess = false;
			}
		} catch (Exception ex) {
			// On an exception mReturnString keeps its earlier value, and the intent is still built
			// with it.
			Log.e(loggerTag, ex.getMessage());
		}
	}
}
