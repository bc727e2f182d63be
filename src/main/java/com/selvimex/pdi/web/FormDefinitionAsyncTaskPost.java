/*
 * Loads a form definition by id and returns the whole response as JSON through a
 * get_form_definitions intent. The constructor keeps the render key as the id parameter, and
 * doInBackground runs doGetFormDefinitions against the PDI manager. onPostExecute dismisses the
 * progress dialog and builds the intent from the success flag and return string. Unlike the tasks
 * that serialize only the items, this one serializes the entire response object.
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

import java.util.HashMap;
import java.util.Map;

public class FormDefinitionAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = this.getClass().getName();

	public FormDefinitionAsyncTaskPost(Context context, String render_key) {
		sListener = context;
		mParam = render_key;
	}

	@Override
	protected Void doInBackground() {

		doGetFormDefinitions();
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
			// IllegalArgumentException from dismiss, raised when the dialog's window is gone, is
			// ignored so the intent is still produced.
			progress.dismiss();
		} catch (IllegalArgumentException iae) {
		}

		sCompletedIntent = new Intent(
				"com.selvimex.pdi.get_form_definitions_return_intent");

		sCompletedIntent
				.putExtra(
						"com.selvimex.pdi.get_form_definitions_success_value",
						mSuccess);

		sCompletedIntent
				.putExtra(
						"com.selvimex.pdi.get_form_definitions_return_object",
						mReturnString);

	}

	private void doGetFormDefinitions() {

		try {

			Log.d(loggerTag, "doGetFormDefinition method");
			MZPDIManager manager = PdiFactory.getMZPDIManager();

			Map<String, String> queryParameters = new HashMap<String, String>();
			// The render key is sent as the "id" query parameter, and it is the only parameter.
			queryParameters.put("id", mParam);

			mizeDomain = manager.getFormDefinition(queryParameters);

			if (checkForSuccess()) {
				// A null response is checked before serializing; when it is null, only an info log
				// is written and this call leaves mReturnString unset.
				if (mizeDomain != null) {
					mReturnString = gson.toJson(mizeDomain);
				} else
					Log.i(loggerTag, "doGetFormDefinition():: value is null");
			}
		} catch (Exception e) {
			// Exceptions are only logged, so the intent carries whatever success flag and return
			// string were already held.
			Log.e(loggerTag, e.getMessage());
		}

	}
}
