/*
 * Fetches the total record count for one search, named by the param string, and shows it in a
 * count view. A progress bar replaces the count while the request runs. doGetInboxList stores the
 * count in mCount on the worker thread, and onPostExecute writes mCount to the view, ignoring the
 * returned string.
 */
package com.selvimex.productinformation.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class ProductPanelCountAsyncTaskPost extends AsyncTask<Void, Void, String> {

	private String mParam;

	/**
	 * Stays 0 unless the search reports SUCCESS with a meta, so a failed request displays "0".
	 */
	public long mCount = 0;

	private boolean mSuccess = false;

	private Gson gson;

	private MizeResponse<HomeList> mizeDomain;
	private Context sListener;
	ProgressBar progBar;
	TextView countView;

	public ProductPanelCountAsyncTaskPost(Context context, String param, ProgressBar progBar, TextView countView) {
		super();
		sListener = context;
		mParam = param;
		gson = new Gson();
		this.progBar = progBar;
		this.countView = countView;
	}

	@Override
	protected String doInBackground(Void... Params) {
		return doGetInboxList();
	}

	@Override
	protected void onPreExecute() {
		progBar.setVisibility(View.VISIBLE);
		countView.setVisibility(View.INVISIBLE);
		countView.setText("" + mCount);
	}

	@Override
	public void onPostExecute(String result) {
		progBar.setVisibility(View.INVISIBLE);
		countView.setVisibility(View.VISIBLE);
		countView.setText("" + mCount);
	}

	private String doGetInboxList() {
		String responseStr = null;
		try {
			Log.d("Inbox List", "doGetInboxList method");
			MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();

			Map<String, String> queryParams = new HashMap<String, String>();
			// Asks for a single result on the first page, since only the meta's totalRecords is
			// read. For example, totalRecords 42 is shown as "42".
			queryParams.put("pageIndex", "0");
			queryParams.put("pageSize", "1");

			mizeDomain = mzSearchManager.getsearchResultsCount(mParam, queryParams);

			if (checkForSuccess()) {
				mSuccess = true;
				if (mizeDomain != null && mizeDomain.getMeta() != null) {
					mCount = mizeDomain.getMeta().getTotalRecords();
				}
			} else {
				mSuccess = false;
				if (mizeDomain != null)
					responseStr = gson.toJson(mizeDomain.getMeta());
			}

		} catch (Exception e) {

		}
		return responseStr;
	}

	/**
	 * Returns true only when the meta status equals "SUCCESS". A null response or meta throws
	 * inside the try and gives false.
	 */
	public boolean checkForSuccess() {
		boolean ret = false;
		try {
			if (mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
				ret = true;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return ret;

	}

}
