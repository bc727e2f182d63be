/*
 * Runs the same paged global search as GlobalSearchAsyncTaskManager, but only to display a result
 * count. onPreExecute hides the count view behind a progress bar, doInBackground fetches the page,
 * and onPostExecute writes the total record count back. Neither method calls the superclass
 * version, so AsyncTaskManager's own onPreExecute and onPostExecute never run for this task.
 */
package com.welvador;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class GlobalSearchTextProgAysncTaskManager extends AsyncTaskManager {

	Activity context;
	AsyncTaskListener listener;
	Bundle bundle;
	public final String	PAGE_INDEX	= "0";
	public final String	PAGE_SIZE	= "10";
	/**
	 * Holds the last count shown. onPreExecute writes the previous value into the hidden view, and
	 * the count resets to "0" when a response lacks a total.
	 */
	public String		mCount		= "0";

	ProgressBar			progBar;
	TextView countView;

	public GlobalSearchTextProgAysncTaskManager(Activity context, Bundle bundle,AsyncTaskListener listener,
			ProgressBar progBar, TextView countView) {
		super(context, bundle, listener);
		this.context = context;
		this.bundle = bundle;
		this.progBar = progBar;
		this.countView = countView;
	}

	@Override
	protected void onPreExecute() {
		progBar.setVisibility(View.VISIBLE);
		countView.setVisibility(View.INVISIBLE);
		countView.setText("" + mCount);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {

		MizeResponse mizeDomain = null;
		String mParam = "";
		try {
			// Unlike GlobalSearchAsyncTaskManager, this sends postString as-is without
			// getEncodedJson and adds no search_text parameter.
			mParam = bundle.getString("postString");

			MZSearchManager manager = SearchFactory.getMZSearchManager();
			Map<String, String> queryParameters = new HashMap<String, String>();
			int pageIndex = bundle.getInt("pageIndex");
			String pageIndexVal = Integer.toString(pageIndex);
			int pageSize = bundle.getInt("pageSize");
			String pageSizeVal = Integer.toString(pageSize);
			queryParameters.put("pageIndex", pageIndexVal);
			queryParameters.put("pageSize", pageSizeVal);
			boolean isFeatureFlag = bundle.getBoolean("isFeatureFlag",false);
			String serviceURL = bundle.getString("offlineServiceURL");
			// The offline service is used only when isFeatureFlag is set and the URL is non-empty.
			// In that case, selQueryParamsList entries overwrite matching keys.
			if(isFeatureFlag && serviceURL != null && !serviceURL.equals("")){
				Map<String, String> selQueryParamsList = new HashMap<String, String>();
				if(bundle.getString("selQueryParamsList") != null && bundle.getString("selQueryParamsList").length() > 0 ){
					selQueryParamsList =  new Gson().fromJson(bundle.getString("selQueryParamsList"), selQueryParamsList.getClass());
					queryParameters.putAll(selQueryParamsList);
				}
				mizeDomain = manager.getOfflinePdiList(serviceURL,mParam,queryParameters);
			}else{
				mizeDomain = manager.getPdiList(
						mParam,queryParameters);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mizeDomain;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		// A null response, missing meta or missing total all show "0". Otherwise the total is
		// shown as text, for example 42 becomes "42".
		if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getTotalRecords() != null){
			mCount = "" + mizeResponse.getMeta().getTotalRecords();
		}else{
			mCount = "0";
		}
		progBar.setVisibility(View.INVISIBLE);
		countView.setVisibility(View.VISIBLE);
		countView.setText(mCount.trim());
	}
}
