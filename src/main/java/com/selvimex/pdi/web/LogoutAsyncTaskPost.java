/*
 * Background task that asks the authentication manager to log the current user out, with a
 * localized progress dialog shown. The outcome goes only into the static logout_success flag.
 * onPreExecute resets the flag to false, and doLogout sets it to true when the response meta
 * status equals SUCCESS. onPostExecute just dismisses the dialog and builds no intent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

/**
 * This AsyncTask class logs the current user out
 * 
 */
public class LogoutAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	/**
	 * Static, so every instance of this task shares it; starting another logout resets it to false
	 * in onPreExecute.
	 */
	private static boolean logout_success = false;
	private String loggerTag = getClass().getName();

	public LogoutAsyncTaskPost(Context context) {
		sListener = context;
	}

	@Override
	protected Void doInBackground() {
		doLogout();
		return null;
	}

	@Override
	protected void onPreExecute() {

		logout_success = false;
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
			// An IllegalArgumentException from a detached dialog window is ignored.
			progress.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

	private void doLogout() {

		try {
			Log.d(loggerTag, "doLogout method");
			AuthenticateManager mAuth = new AuthenicateManagerImpl();
			ResponseMeta meta = null;
			mizeDomain = mAuth.doLogout();
			// A null response or null meta leaves the flag false from onPreExecute; a null status
			// throws and is only logged.
			if (mizeDomain != null) {
				meta = mizeDomain.getMeta();
				if (meta != null) {
					if (meta.getStatus().equals("SUCCESS")) {
						System.out.println("trace" + meta.getStatus());
						logout_success = true;
					} else {
						logout_success = false;
					}
				}
			}

		} catch (Exception oe) {
			Log.e(loggerTag, oe.getMessage());
		}
	}

}
