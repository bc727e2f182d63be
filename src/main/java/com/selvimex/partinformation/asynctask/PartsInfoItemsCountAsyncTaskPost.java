/*
 * Fetches a total record count for a search parameter in the background and shows it in a
 * TextView, with a ProgressBar shown during the wait. onPreExecute shows the bar and hides the
 * count. doInBackground asks MZSearchManager for a one-item page and copies the meta's
 * totalRecords into mCount. onPostExecute swaps the views back and prints mCount, ignoring its
 * String argument, which on failure carries the meta as JSON.
 */
package com.selvimex.partinformation.asynctask;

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

/**
 * PartsInfoItemsCountAsyncTaskPost is an AsyncTask
 * 
 */
public class PartsInfoItemsCountAsyncTaskPost extends AsyncTask<Void, Void, String> {

	/**
	 * Serializes the response meta into the failure string that doGetInboxList returns.
	 */
	private Gson gson;

	/**
	 * Success or failure response
	 */
	private boolean mSuccess;

	/**
	 * Param object
	 */
	private String mParam;

	/**
	 * MizeDomain type
	 */
	private MizeResponse<HomeList> mizeDomain;

	/**
	 * Partlist Count
	 */
	public long mCount = 0;

	/**
	 * Progressbar
	 */
	ProgressBar progBar;
	/**
	 * Number Textview
	 */
	TextView countView;

	/**
	 * Listener
	 */
	private Context sListener;


	/**
	 *
	 * @param context
	 * @param param
	 * @param progBar
	 * @param countView
	 */
	public PartsInfoItemsCountAsyncTaskPost(Context context,
                                       String param, ProgressBar progBar, TextView countView) {
		this.mSuccess = false;
		sListener = context;
		mParam = param;
		gson = new Gson();
		this.progBar = progBar;
		this.countView = countView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(Void... params) {
		return doGetInboxList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		this.progBar.setVisibility(View.VISIBLE);
		this.countView.setVisibility(View.INVISIBLE);
		countView.setText("" + mCount);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	public void onPostExecute(String obj) {
		this.progBar.setVisibility(View.INVISIBLE);
		this.countView.setVisibility(View.VISIBLE);
		// mCount changes only on success, so after a failure the view shows the value it held
		// before, which is 0 for a new task.
		countView.setText("" + mCount);
	}
	private String doGetInboxList() {
		try {
			Log.d("Inbox List",
					"doGetInboxList method");
			MZSearchManager search = SearchFactory
					.getMZSearchManager();
			Map<String, String> params = new HashMap<String, String>();
			// Only the meta's totalRecords is read from the reply, so the items themselves are not
			// needed; pageIndex 0 with pageSize 1 asks for the first page with a single item.
			params.put("pageIndex", "0");
			params.put("pageSize", "1");
			mizeDomain = search
					.getsearchResultsCount(mParam, params);
			if (checkForSuccess()) {
				mSuccess = true;
				if ((mizeDomain != null)
						&& (mizeDomain.getMeta() != null)) {
					mCount = mizeDomain.getMeta()
							.getTotalRecords();
				}
			} else {
				mSuccess = false;
				String faultResponse = null;
				if (mizeDomain != null) {
					faultResponse = gson
							.toJson(mizeDomain
									.getMeta());
				}
				// The meta as JSON, or null when no response came back at all. The success path
				// also ends by returning null.
				return faultResponse;
			}
		} catch (Exception e) {
			mSuccess = false;
			Log.e("Inbox List", "doGetInboxList failed", e);
		}
		return null;
	}

	/**
	 *
	 * @return Boolean
	 */
	public boolean checkForSuccess() {
		boolean success = false;
		try {
			// A null mizeDomain, meta or status throws here, and the exception is swallowed, so a
			// missing part counts as failure. The match on "SUCCESS" is exact and case-sensitive.
			if (this.mizeDomain.getMeta().getStatus()
					.equals("SUCCESS")) {
				success = true;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return success;
	}
}
