/*
 * Fetches the first page of dealer PDI records for a given parameter and returns them as JSON in a
 * completion intent. The constructor stores the context and parameter. onPreExecute shows a
 * blocking progress dialog, and doInBackground runs doGetDealerInfo through the search manager.
 * onPostExecute dismisses the dialog and builds the get_dealer_details intent from the success
 * flag and return string held in inherited fields. onPostExecute only reads what doGetDealerInfo
 * wrote, so it must run after the background step.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DealerDetailsAsyncTaskPost extends MizeAsyncTask implements
		PdiConstants {

	private static Logger logger = LoggerFactory
			.getLogger(DealerDetailsAsyncTaskPost.class);

	/**
	 * Total record count from the response metadata; it is set only when the request succeeds.
	 */
	private long mCount = 0;

	public DealerDetailsAsyncTaskPost(Context context, String param) {
		sListener = context;
		mParam = param;
	}

	@Override
	protected Void doInBackground() {

		doGetDealerInfo();

		return null;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and not cancelable, and its content is swapped for the
		// shared progress layout so the loading label can be replaced.
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView txtLoading = (TextView) progress
				.findViewById(R.id.txtLoading);

		// The localized label is looked up twice; when the lookup returns null, the layout's
		// default text stays.
		if (LocalizationHelper.getLabelDisplayValue(sListener.getResources()
				.getString(R.string.Label_LoadingPlsWait)) != null) {
			txtLoading.setText(LocalizationHelper
					.getLabelDisplayValue(sListener.getResources().getString(
							R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	@Override
	public void onPostExecute() {

		logger.debug("onPostExecute", "onPostExecute method");
		try {
			// Dismiss throws IllegalArgumentException when the dialog's window is no longer
			// attached; it is swallowed so the intent is still built.
			progress.dismiss();
		} catch (IllegalArgumentException iae) {
		}

		sCompletedIntent = new Intent(
				"com.selvimex.kcma.get_dealer_details_return_intent");

		sCompletedIntent.putExtra(
				"com.selvimex.kcma.get_dealer_details_success_value",
				mSuccess);
		sCompletedIntent.putExtra(
				"com.selvimex.kcma.get_dealer_details_return_object",
				mReturnString);
	}

	private void doGetDealerInfo() {

		try {
			logger.debug("model", "doGetDealerInfo method");
			MZSearchManager manager = SearchFactory.getMZSearchManager();

			Map<String, String> queryParameters = new HashMap<String, String>();
			// Only page 0 with a size of 10 is requested, so mReturnString holds that page's items
			// while mCount carries the total across all pages.
			queryParameters.put("pageIndex", "0");
			queryParameters.put("pageSize", "10");

			mizeDomain = manager.getPdiList(mParam, queryParameters);

			if (checkForSuccess()) {
				mCount = mizeDomain.getMeta().getTotalRecords();
				mReturnString = gson.toJson(mizeDomain.getItems());
			}
		} catch (Exception e) {
			// Any failure is only logged and leaves the return fields as they were before the
			// call.
			logger.error(e.getMessage());
		}
	}

}
