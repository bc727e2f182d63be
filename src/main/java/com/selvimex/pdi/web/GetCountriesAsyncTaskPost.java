/*
 * Fetches the country list for a given parameter from the authentication manager and delivers it
 * through a get_countries intent. The background step stores the response in mizeDomain. It then
 * serializes the items on success, or clears the success flag otherwise. onPostExecute dismisses
 * the progress dialog and attaches the flag and the JSON string to the intent.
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

public class GetCountriesAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = this.getClass().getName();

	public GetCountriesAsyncTaskPost(Context context, String param) {
		sListener = context;
		mParam = param;
	}

	@Override
	protected Void doInBackground() {

		doGetCountries();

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
			// IllegalArgumentException from dismiss, raised if the dialog is no longer attached to
			// a window, is ignored so the intent is still built.
			progress.dismiss();
		} catch (IllegalArgumentException iae) {
		}

		sCompletedIntent = new Intent(
				"com.selvimex.pdi.get_countries_return_intent");

		sCompletedIntent.putExtra(
				"com.selvimex.pdi.get_countries_success_value", mSuccess);
		sCompletedIntent.putExtra(
				"com.selvimex.pdi.get_countries_return_values", mReturnString);
	}

	private void doGetCountries() {

		try {

			Log.d(loggerTag, "doGetCountries method");
			AuthenticateManager manager = new AuthenicateManagerImpl();

			// The parameter is passed to getCountries unchanged.
			mizeDomain = manager.getCountries(mParam);

			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());

			} else {
				// The flag is forced to false on a non-success response, so receivers never see a
				// true flag paired with an empty return value from this path.
				mSuccess = false;
			}
		} catch (Exception e) {
			// Exceptions are logged at debug level only and leave the return string unchanged.
			Log.d(loggerTag, e.getMessage());
		}
	}
}
