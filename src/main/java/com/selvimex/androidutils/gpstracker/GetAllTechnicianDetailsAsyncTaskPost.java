package com.selvimex.androidutils.gpstracker;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches technician records in one request and hands the JSON result to
 * TechnicianCurrentLocationFragment on the UI thread.
 */
public class GetAllTechnicianDetailsAsyncTaskPost extends AsyncTask<Void, Void, String> {
	private static Logger logger = LoggerFactory.getLogger(GetAllTechnicianDetailsAsyncTaskPost.class);
	private Context sListener;
	private MizeResponse<HomeList> mizeDomain;
	private Gson gson;
	private long mCount = 0;
	private String mParam = null;
	private boolean mSuccess = false;
	private ProgressDialog progress;
	public int tabIndex;
	public GetAllTechnicianDetailsAsyncTaskPost(Context context, String param
			, int index) {
		sListener = context;
		mParam = param;
		gson = new Gson();
		tabIndex = index;

	}
	@Override
	protected String doInBackground(Void... params) {
		return doGetTechnicianList();
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(sListener);

	}

	/**
	 * mSuccess and mCount come from doInBackground, and AsyncTask makes those writes visible here.
	 * result is the item JSON on success, the meta JSON on failure, or null after an exception.
	 */
	@Override
	public void onPostExecute(String result) {
		logger.debug("onPostExecute", "onPostExecute method");
		try {
			TechnicianCurrentLocationFragment.getInstance().handleRegistrationProductList(
					mSuccess, result, mCount);

		} catch (IllegalArgumentException e) {
			logger.error(e.getMessage());
		}
	}

	private String doGetTechnicianList() {
		String jsonstr = null;
		try {
			logger.debug("Pdi List", "doGetTechnicianList method");
			MZSearchManager mManager = SearchFactory.getMZSearchManager();
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageIndex", "0");
			// A single page of at most 1000 records is fetched; mCount still reports the server's
			// total, which can be larger.
			map.put("pageSize", "1000");
			mizeDomain = mManager.getProductList(mParam, map);

			if (checkForSuccess()) {
				mSuccess = true;
				if (null != mizeDomain && null != mizeDomain.getMeta()) {
					mCount = mizeDomain.getMeta().getTotalRecords();
				}
				if (mizeDomain != null && mizeDomain.getItems() != null) {
					jsonstr = gson.toJson(mizeDomain.getItems());
				}
			} else {
				mSuccess = false;
				if (mizeDomain != null) {

					// On failure the meta JSON is returned, so the status reaches the fragment
					// with mSuccess false.
					jsonstr = gson.toJson(mizeDomain.getMeta());

				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return jsonstr;
	}

	private boolean checkForSuccess() {
		try {
			// getStatus() is called before mizeDomain is null-checked, so a null response, meta or
			// status throws inside the try and yields false.
			if (mizeDomain.getMeta().getStatus().equals("SUCCESS")
					&& mizeDomain != null && mizeDomain.getItems() != null) {
				return true;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return false;
	}

}
