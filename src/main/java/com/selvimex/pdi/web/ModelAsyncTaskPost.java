/*
 * Background task that fetches the first page of a PDI search for the constructor's param and
 * returns it in an Intent. doGetModel asks for page 0 with size 10. When checkForSuccess passes,
 * it keeps the total record count in mCount and writes the items to mReturnString as JSON.
 * onPostExecute closes the progress dialog and puts the success flag, the count and the JSON into
 * sCompletedIntent under the get_model action.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class ModelAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	/**
	 * Sent as an extra; it stays 0 when the search fails or has not run.
	 */
	private long mCount = 0;
	private String loggerTag = getClass().getName();

	public ModelAsyncTaskPost(Context context, String param) {
		sListener = context;
		mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doGetModel();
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
			// An IllegalArgumentException from a detached dialog window is ignored.
			progress.dismiss();
		} catch (IllegalArgumentException e) {
		}

		sCompletedIntent = new Intent("com.selvimex.pdi.get_model_return_intent");

		sCompletedIntent.putExtra("com.selvimex.pdi.get_model_success_value", mSuccess);
		// mCount is a long, so a receiver has to read this extra with getLongExtra.
		sCompletedIntent.putExtra("com.selvimex.pdi.get_model_count_value", mCount);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_model_return_object", mReturnString);

	}

	private void doGetModel() {

		try {
			Log.d(loggerTag, "doGetModel method");
			MZSearchManager searchManager = SearchFactory.getMZSearchManager();

			// First page of results
			Map<String, String> queryParameters = new HashMap<String, String>();
			queryParameters.put("pageIndex", "0");
			queryParameters.put("pageSize", "10");

			// The same search call and paging values as LocationDetailsAsyncTaskPost, under
			// different intent keys.
			mizeDomain = searchManager.getPdiList(mParam, queryParameters);

			if (checkForSuccess()) {
				mCount = mizeDomain.getMeta().getTotalRecords();
				mReturnString = gson.toJson(mizeDomain.getItems());
			}

		} catch (Exception oe) {
			// Only the message is logged; mCount and mReturnString keep their earlier values.
			Log.e(loggerTag, oe.getMessage());
		}
	}

}
