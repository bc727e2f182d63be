package com.selvimex.pdi.agco.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.pdi.web.PdiConstants;
import com.selvimex.web.MizeAsyncTask;

/**
 * Looks up the model, manufacturing location and date of a machine by the serial number in the given search JSON. It runs without a progress dialog and broadcasts
 * "com.selvimex.pdi.get_model_others_return_intent" with the success flag and the whole response as JSON.
 */
public class GetModelAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = getClass().getName();

	public GetModelAsyncTaskPost(Context context, String data) {
		sListener = context;
		mParam = data;
	}

	@Override
	protected Void doInBackground() {
		try {
			MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
			mizeDomain = pdiManager.getModelAndOtherInfo(mParam);
			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain);
			}
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		// Runs in the background of the screen, so nothing is shown.
	}

	@Override
	public void onPostExecute() {
		sCompletedIntent = new Intent("com.selvimex.pdi.get_model_others_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_model_others_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_model_others_return_object", mReturnString);
	}
}
