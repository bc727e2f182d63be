/*
 * Loads one page of a list from the search service for a named source while a progress dialog is
 * shown. It publishes the page, the total record count and the success flag in the inherited
 * completion intent. The page index comes from the constructor, and the page size is fixed at 10;
 * both are sent as string parameters. mCount and mReturnString are filled only when
 * checkForSuccess passes; otherwise they keep 0 and their earlier value.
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

public class PdiListAsyncTaskPost extends MizeAsyncTask implements PdiConstants {
	private String loggerTag = this.getClass().getName();
	/**
	 * The total record count from the response meta, or 0 when the request fails or the meta is
	 * absent.
	 */
	private long mCount = 0;
	private int mPageIndex;

	public PdiListAsyncTaskPost(Context context, String sourceName, int pageIndex) {
		this.sListener = context;
		// sourceName is stored as mParam and passed to getPdiList as the list source.
		this.mParam = sourceName;
		this.mPageIndex = pageIndex;

	}

	@Override
	protected Void doInBackground() {
		doGetPdiList();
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

		sCompletedIntent = new Intent(
				"com.selvimex.pdi.get_pdi_home_list_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_pdi_home_list_success_value",
				mSuccess);
		// Sent as a long extra, so the receiver must read it as a long.
		sCompletedIntent.putExtra("com.selvimex.pdi.get_pdi_home_list_count_value", mCount);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_pdi_home_list_return_object",
				mReturnString);
	}

	private void doGetPdiList() {
		try {
			Log.d(loggerTag, "doGetPDIList method");

			MZSearchManager mizeManager = SearchFactory.getMZSearchManager();


			Map<String, String> pairValues = new HashMap<String, String>();

			// The int is turned into text, so page 2 is sent as "2".
			pairValues.put("pageIndex", "" + mPageIndex);
			pairValues.put("pageSize", "10");

			mizeDomain = mizeManager.getPdiList(mParam, pairValues);

			// This method does not write mSuccess, so the flag placed in the intent is whatever
			// the inherited field holds.
			if (this.checkForSuccess()) {
				if (mizeDomain.getMeta() != null)
					mCount = mizeDomain.getMeta().getTotalRecords();
				// Only the items are serialized; the meta travels only as mCount.
				if (mizeDomain.getItems() != null)
					mReturnString = gson.toJson(mizeDomain.getItems());
			}

		} catch (Exception ex) {
			// On an exception the intent is still built, with whatever values were set before the
			// failure.
			Log.e(loggerTag, ex.getMessage());
		}
	}
}
