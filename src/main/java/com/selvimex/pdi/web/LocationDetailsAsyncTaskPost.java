/*
 * Background task that runs a paged PDI search for the constructor's param and returns the items
 * in an Intent. It asks for page 0 with 10 entries. When checkForSuccess passes, it keeps the
 * response meta's total record count in mCount and writes the items to mReturnString as JSON. The
 * progress text comes from LocalizationHelper.getLabelDisplayValue, while the other dialog tasks
 * here use getMessageDisplayValue.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the first page of PDI entries for mParam; results go out under the com.selvimex.kcma
 * actions.
 */
public class LocationDetailsAsyncTaskPost extends MizeAsyncTask implements
		Constants {
	/**
	 * Stays 0 unless a successful response sets it.
	 */
	private long mCount = 0;
	private static Logger logger = LoggerFactory
			.getLogger(LocationDetailsAsyncTaskPost.class);

	public LocationDetailsAsyncTaskPost(Context context, String param) {
		sListener = context;
		mParam = param;
	}

	@Override
	protected Void doInBackground() {
		doGetLocationInfo();
		return null;
	}

	@Override
	protected void onPreExecute() {

		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView progressText = (TextView) progress
				.findViewById(R.id.txtLoading);
		// A null lookup leaves the layout's own loading text in place.
		if (LocalizationHelper.getLabelDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			progressText.setText(LocalizationHelper
					.getLabelDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {
		logger.debug("onPostExecute", "onPostExecute method");
		try {
			// An IllegalArgumentException from a detached dialog window is ignored.
			progress.dismiss();
		} catch (IllegalArgumentException e) {
		}

		sCompletedIntent = new Intent(
				"com.selvimex.kcma.get_location_details_return_intent");

		sCompletedIntent.putExtra("com.selvimex.kcma.get_location_details_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.kcma.get_location_details_return_object",
				mReturnString);
	}

	private void doGetLocationInfo() {
		try {
			logger.debug("model", "doGetLocationInfo method");
			MZSearchManager searchManager = SearchFactory.getMZSearchManager();

			// First page of results
			Map<String, String> queryParameters = new HashMap<String, String>();
			// Page 0 with size 10 is the first page, at most ten entries.
			queryParameters.put("pageIndex", "0");
			queryParameters.put("pageSize", "10");

			mizeDomain = searchManager.getPdiList(mParam, queryParameters);

			if (checkForSuccess()) {
				// A failed status leaves both mCount and mReturnString at their previous values.
				mCount = mizeDomain.getMeta().getTotalRecords();
				mReturnString = gson.toJson(mizeDomain.getItems());
			}

		} catch (Exception oe) {
			// Only the message goes to the log, with no stack trace.
			logger.error(oe.getMessage());
		}
	}
}
