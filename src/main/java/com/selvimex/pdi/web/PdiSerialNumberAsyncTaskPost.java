/*
 * Looks up data by serial number on a background thread while a modal progress dialog is shown.
 * doGetPdiSerialNumber stores the response in mizeDomain, sets mSuccess from its status, and
 * writes the full response as JSON to mReturnString whenever one comes back, whether it succeeded
 * or not. The AsyncTask result is always null, and onPostExecute only dismisses the dialog. The
 * outcome is therefore left in the public mSuccess and mReturnString fields.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

public class PdiSerialNumberAsyncTaskPost extends AsyncTask<Void, Void, String> implements PdiConstants {
	private String loggerTag = this.getClass().getName();
	private Gson gson = new Gson();

	public boolean mSuccess = false;
	private String mParam;

	public String mReturnString;
	public ProgressDialog progress;
	private Context sListener;
	private MizeResponse mizeDomain;

	public PdiSerialNumberAsyncTaskPost(Context mListener, String mParam, String serviceType) {
		this.sListener = mListener;
		// mParam is passed unchanged to getPdiSerialNumber.
		this.mParam = mParam;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The helper's return value is dropped, so onPostExecute always receives null.
		doGetPdiSerialNumber();
		return null;
	}

	/**
	 * This is not an AsyncTask override, so calling it runs the lookup on the calling thread and
	 * shows no dialog.
	 */
	protected Void doInBackground() {
		doGetPdiSerialNumber();
		return null;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(this.sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
		TextView bar = (TextView) progress.findViewById(R.id.txtLoading);
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)) != null) {
			bar.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
		}

		progress.show();
	}
		
	@Override
	protected void onPostExecute(String result) {
		// The framework callback passes to the no-argument overload, so both paths dismiss the
		// dialog the same way.
		onPostExecute();
	}

	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");
			try {
				// Dialog.dismiss throws IllegalArgumentException when the dialog's window is no
				// longer attached, so that case is swallowed.
				progress.dismiss();
			} catch (IllegalArgumentException e) {

			}
	}

	private String doGetPdiSerialNumber() {
		try {
			Log.d(loggerTag, "doGetPdiSerialNumber method");

			MZPDIManager mizeManager = PdiFactory.getMZPDIManager();

			mizeDomain = mizeManager.getPdiSerialNumber(mParam);

			if (this.checkForSuccess()) {
				mSuccess = true;
				if (mizeDomain != null) {
					mReturnString = gson.toJson(mizeDomain);
				} else
					Log.i(loggerTag, "doGetPdiSerialNumber():: value is null");
			} else {
				// On a failed status the full response is still serialized, so mReturnString alone
				// does not show success; check mSuccess as well.
				mSuccess = false;
				if (mizeDomain != null) {
					mReturnString = gson.toJson(mizeDomain);
				}
			}

		} catch (Exception ex) {
			// On an exception mSuccess and mReturnString keep their earlier values.
			Log.e(loggerTag, ex.getMessage());
		}
		return null;
	}

	/**
	 * Any exception, such as a null response, meta or status, gives false, and the comparison is
	 * case-sensitive.
	 */
	public boolean checkForSuccess() {
		try {

			if (mizeDomain.getMeta().getStatus().equals("SUCCESS"))
				return true;
			else
				return false;
		} catch (Exception ex) {
			String l= ex.getMessage();
			return false;
		}
	}
}
