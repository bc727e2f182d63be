/*
 * Background task that fetches application labels for a set of label codes and a type, and reports
 * them in an Intent. The localization manager gets the context, the label list and the type. When
 * checkForSuccess passes, the items are written to mReturnString as JSON. No progress dialog is
 * shown. onPostExecute adds mType next to the success flag and the JSON, so the type travels with
 * the result.
 */
package com.selvimex.pdi.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.domain.localization.Label;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;
import com.selvimex.web.MizeAsyncTask;

import java.util.List;

public class LocalizationAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private List<Label> mLabelCodes;
	private String loggerTag = getClass().getName();
	private String mType;

	public LocalizationAsyncTaskPost(Context context,
			List<Label> labelCodes, String type) {
		sListener = context;
		mLabelCodes = labelCodes;
		mType = type;
	}

	@Override
	protected Void doInBackground() {
		doGetApplicationLabels();
		return null;
	}

	@Override
	protected void onPreExecute() {
		// Dont need to do anything
	}

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");

		sCompletedIntent = new Intent(
				"com.selvimex.pdi.retrieve_app_labels_return_intent");
		sCompletedIntent
				.putExtra("com.selvimex.pdi.retrieve_app_labels_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.retrieve_app_labels_return_object",
				mReturnString);
		sCompletedIntent.putExtra("com.selvimex.pdi.retrieve_app_labels_type_value", mType);
	}

	private void doGetApplicationLabels() {

		Log.d(loggerTag, "doGetApplicationLabels method");

		try {

			MZLocalizationManager localMgr = MZLocalizationManagerImpl
					.getMZLocalizationManager();
			// sListener is passed on as the context for the label lookup.
			mizeDomain = localMgr.getPageLabels(sListener, mLabelCodes, mType);

			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			}

		} catch (Exception oe) {
			// Only the message is logged; mReturnString keeps its earlier value.
			Log.e(loggerTag, oe.getMessage());
		}
	}
}
