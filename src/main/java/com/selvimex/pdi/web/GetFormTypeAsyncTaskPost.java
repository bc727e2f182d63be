/*
 * Fetches a form type for a given parameter on a plain AsyncTask and leaves the serialized
 * response in the public mReturnString field. The framework calls doInBackground(Void...), which
 * runs doGetEntityXRef. That method stores the response, checks for a SUCCESS status with this
 * class's own checkForSuccess, and serializes the whole response. onPostExecute(String) forwards
 * to the no-argument onPostExecute, which only dismisses the dialog, so no intent or callback is
 * produced.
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

public class GetFormTypeAsyncTaskPost extends
AsyncTask<Void, Void, String> implements PdiConstants {
	
	private String loggerTag = this.getClass().getName();

	private MizeResponse mizeDomain;

	public ProgressDialog progress;

	private Gson gson = new Gson();

	public String mReturnString;

	private  Context sListener;
	private String mParam;

	public GetFormTypeAsyncTaskPost(Context context, String param) {
		sListener = context;
		mParam=param;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		return doGetEntityXRef();
		
	}
	
	/**
	 * This is not an AsyncTask override, so the framework does not call it; it runs the same
	 * request and discards its return value.
	 */
	protected Void doInBackground() {
		
		doGetEntityXRef();
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		// The dialog is created only when the public progress field has not already been set.
		if (progress == null) {
			progress = ProgressDialog.show(sListener, null, null, true,
					false);
			progress.setContentView(R.layout.progress);
			TextView txtLoading = (TextView) progress
					.findViewById(R.id.txtLoading);

			if (LocalizationHelper.getMessageDisplayValue(sListener
					.getResources().getString(R.string.Label_LoadingPlsWait)) != null) {
				txtLoading
						.setText(LocalizationHelper
								.getMessageDisplayValue(sListener
										.getResources()
										.getString(
												R.string.Label_LoadingPlsWait)));
			}
			progress.show();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The String result is ignored; the forwarded call only dismisses the dialog.
		onPostExecute();
	}

	public void onPostExecute() {

		Log.d(loggerTag, "onPostExecute method");
		try {
			progress.dismiss();
		} catch (IllegalArgumentException iae) {
		}
	}

	/**
	 * This returns null in every path; the fetched data is published only through mReturnString.
	 */
	private String doGetEntityXRef() {

		try {
			Log.d(loggerTag, "doGetFormType method");
			MZPDIManager manager = PdiFactory.getMZPDIManager();

			mizeDomain = manager.getFormType(mParam);

			if (checkForSuccess()) {
				if (mizeDomain != null) {
					mReturnString = gson.toJson(mizeDomain);
				} else
					Log.i(loggerTag,
							"doGetFormType():: value is null");
			}
		} catch (Exception e) {
			Log.e(loggerTag, e.getMessage());
		}
		return null;
	}

	/**
	 * Returns true only when the response status equals "SUCCESS"; a null response, meta or status
	 * throws inside the try and yields false.
	 */
	public boolean checkForSuccess() {
		boolean mSuccess = false;
		try {
			if (mizeDomain.getMeta().getStatus().equals("SUCCESS"))
				mSuccess = true;

		} catch (Exception e) {
			e.getMessage();
		}
		return mSuccess;
	}

}
