/*
 * Posts an inspection form JSON string as a UTF-8 request entity through MZPDIManager while a
 * modal progress dialog is shown. doInBackground stores the response in the inherited mizeDomain.
 * onPostExecute then dismisses the dialog and builds the inherited completion intent with the
 * success flag and mReturnString. mReturnString is set only when the response passes
 * checkForSuccess.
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

import org.apache.http.entity.StringEntity;

public class PostInspectionAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private String loggerTag = this.getClass().getName();

	public PostInspectionAsyncTaskPost(final Context context,
			final String response) {
		this.sListener = context;
		// The JSON body is kept in mParam and sent unchanged apart from its UTF-8 encoding.
		this.mParam = response;

	}

	@Override
	protected Void doInBackground() {
		doPostInspectionForm();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(this.sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView forLog = (TextView) progress.findViewById(R.id.txtLoading);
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

		// A new intent is built on each completion; it is not sent from this class.
		sCompletedIntent = new Intent(
				"com.selvimex.pdi.inspection_form_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.inspection_form_success_value",
				mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.inspection_form_return_object",
				mReturnString);
	}

	private void doPostInspectionForm() {
		try {
			Log.d(loggerTag, "doPostInspectionForm method");

			MZPDIManager mizeManager = PdiFactory.getMZPDIManager();

			// The body is encoded as UTF-8 bytes. Any exception this raises is caught and logged
			// below, and the form is then not posted.
			StringEntity entity = new StringEntity(mParam, "UTF-8");

			mizeDomain = mizeManager.postInspectionForm(entity);

			// mSuccess is not written here, so the success extra carries the inherited value. On
			// failure mReturnString keeps its earlier value.
			if (this.checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain);
			}
		} catch (Exception ex) {
			// On an exception the intent is still built with the values left from before the
			// failure.
			Log.e(loggerTag, ex.getMessage());
		}
	}
}
