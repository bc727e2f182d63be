/*
 * Background task that fetches location numbers for a code and a type code and hands the result
 * back in an Intent. It works through fields inherited from MizeAsyncTask. The constructor fills
 * sListener and mParameters, and onPreExecute shows a localized progress dialog. doInBackground
 * stores the response in mizeDomain and the JSON items in mReturnString. onPostExecute closes the
 * dialog and packs mSuccess and mReturnString into sCompletedIntent. The intent is built only
 * after the background work, so its extras carry the final values.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class InspectionLocationNumbersAsyncTaskPost extends MizeAsyncTask
		implements PdiConstants {

	private String loggerTag = getClass().getName();

	public InspectionLocationNumbersAsyncTaskPost(Context context,
			Bundle parameters) {
		sListener = context;
		mParameters = parameters;
	}

	@Override
	protected Void doInBackground() {
		doGetInspectionLocationNumbers();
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
			// Swallowing IllegalArgumentException keeps a dialog whose window has already gone
			// from crashing the callback.
			progress.dismiss();

		} catch (IllegalArgumentException e) {
		}

		// The intent is only created and filled here; nothing in this class sends it.
		sCompletedIntent = new Intent(
				"com.selvimex.pdi.get_inspection_location_numbers_return_intent");

		sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_location_numbers_success_value",
				mSuccess);
		sCompletedIntent.putExtra(
				"com.selvimex.pdi.get_inspection_location_numbers_return_values",
				mReturnString);

	}

	private void doGetInspectionLocationNumbers() {

		try {

			Log.d(loggerTag, "doGetInspectionLocationNumbers method");

			MZPDIManager pdiManager = PdiFactory.getMZPDIManager();

			// Load the appropriate format of input to the API
			Map<String, String> filterParams = new HashMap<String, String>();
			// The "code" and "typeCode" keys come from the Bundle; an absent key becomes a null
			// value in the filter map.
			filterParams.put("code", mParameters.getString("code"));
			filterParams.put("typeCode", mParameters.getString("typeCode"));

			mizeDomain = pdiManager.getLocationNumbers(filterParams);

			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			} else {
				// A failed status clears mSuccess, so the intent's success extra is false.
				mSuccess = false;
			}

		} catch (Exception e) {
			// Exceptions are only logged, and mSuccess and mReturnString keep whatever values they
			// held before the call.
			Log.e(loggerTag, e.getMessage());
		}
	}
}
