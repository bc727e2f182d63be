/*
 * Background task that asks the PDI manager for a location name that matches a code and a type
 * code, with a localized progress dialog shown while it runs. onPreExecute opens the dialog.
 * doInBackground builds the filter map from the Bundle and calls the manager. checkForSuccess then
 * tests the response status before the items are written to the public mReturnString as JSON. The
 * response sits in mizeDomain between the call and the check, so checkForSuccess only gives a
 * meaningful answer after the request has run.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;

public class InspectionLocationNameAsyncTaskPost extends AsyncTask<Void, Void, String> implements
		PdiConstants {

	private String loggerTag = getClass().getName();

	private Gson gson;
	private MizeResponse mizeDomain;
	public ProgressDialog progress;
	private Context sListener;
	private String mParam;
	private Bundle mParameters;
	/**
	 * Public so callers can read the JSON item list; it stays null when the call throws or the
	 * status is not SUCCESS.
	 */
	public String mReturnString;

	public InspectionLocationNameAsyncTaskPost(Context context, Bundle parameters) {
		gson = new Gson();
		sListener = context;
		mParameters = parameters;
	}


	@Override
	protected String doInBackground(Void... params) {
		return doGetInspectionLocationName();
	}

	protected Void doInBackground() {
		doGetInspectionLocationName();
		return null;
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate and non-cancelable; its content is then replaced with R.layout.progress so
		// the loading text view can be looked up.
		progress = ProgressDialog.show(sListener, null, null, true,
				false);
		progress.setContentView(R.layout.progress);
		TextView progressText = (TextView) progress
				.findViewById(R.id.txtLoading);
		// The localized text is set only when the helper finds a value; otherwise the layout's own
		// text stays.
		if (LocalizationHelper
				.getMessageDisplayValue(sListener.getResources().getString(
						R.string.Label_LoadingPlsWait)) != null) {
			progressText.setText(LocalizationHelper
					.getMessageDisplayValue(sListener.getResources()
							.getString(R.string.Label_LoadingPlsWait)));
		}
		progress.show();
	}

	/**
	 * Takes no argument, so it is not the AsyncTask callback that receives the String result; the
	 * dialog closes only when this is called directly.
	 */
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");
		try {
			// IllegalArgumentException is swallowed so that dismissing a dialog whose window is
			// already detached does not crash.
			progress.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}
	
	private String doGetInspectionLocationName() {

		try {

			Log.d(loggerTag, "doGetInspectionLocationName method");

			MZPDIManager pdiManager = PdiFactory.getMZPDIManager();

			// Load the appropriate format of input to the API
			Map<String, String> filterParams = new HashMap<String, String>();
			// A missing Bundle key puts a null value in the map, and the request is still sent.
			filterParams.put("code", mParameters.getString("code"));
			filterParams.put("typeCode", mParameters.getString("typeCode"));

			mizeDomain = pdiManager.getLocationName(filterParams);

			if (checkForSuccess()) {
				mReturnString = gson.toJson(mizeDomain.getItems());
			}

		} catch (Exception oe) {
			Log.e(loggerTag, String.valueOf(oe.getMessage()), oe);
		}
		// Returns null on every path, so the task result is always null and the data is read from
		// mReturnString instead.
		return null;
	}
	
	public boolean checkForSuccess() {
		boolean mSuccess = false;

		try {

			// Any exception here, such as a null response, meta or status, counts as failure and
			// does not propagate.
			if ((mizeDomain.getMeta().getStatus()).equals("SUCCESS")) {
				mSuccess = true;
			}

		} catch (Exception e) {
			mSuccess = false;
			e.getMessage();
		}
		return mSuccess;
	}
	
}
