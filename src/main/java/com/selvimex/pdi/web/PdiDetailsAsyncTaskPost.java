/*
 * Fetches the details of one item by id on a background thread and reports the response to an
 * AsyncTaskListener. The constructor picks the endpoint from the shared InspectionSpecs
 * singleton's selectedSrc, ignoring case: "SB_FORMS" maps to "/pdi" and "SB_INSPECTION" to
 * "/inspectionForm". doGetPdiDetails stores the response in mizeDomain and returns the serialized
 * meta only when the status is not a success. That string becomes the onPostExecute result, while
 * a listener, when set, receives mizeDomain.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;

public class PdiDetailsAsyncTaskPost extends AsyncTask<Void, Void, String> implements PdiConstants {
	private String loggerTag = this.getClass().getName();
	private AsyncTaskListener mAsyncListner;
	private Gson gson = new Gson();

	public boolean mSuccess = false;
	private String mParam;
	/**
	 * Stays null when selectedSrc is null or holds any other value, and is passed to
	 * getPdiItemDetails as it is.
	 */
	private String serviceUrl;

	public String mReturnString;
	public ProgressDialog progress;
	private Context sListener;
	private MizeResponse mizeDomain;

	public PdiDetailsAsyncTaskPost(Context mListener, String mParam, AsyncTaskListener listener) {
		this.sListener = mListener;
		this.mAsyncListner = listener;
		this.mParam = mParam;
		
		// selectedSrc is read once here, so changing it after construction does not affect this
		// task.
		if(InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
		  serviceUrl = "/pdi";
		}else if (InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") ){
		  serviceUrl = "/inspectionForm";	 
		}
	}
	
	/**
	 * This constructor sets no listener, so completion only dismisses the dialog.
	 */
	public  PdiDetailsAsyncTaskPost(Context mListener, String mParam, String serviceType) {
		this.sListener = mListener;
		this.mParam = mParam;
		if(InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")){
		  serviceUrl = "/pdi";
		}else if (InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION") ){
		  serviceUrl = "/inspectionForm";	 
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		// The result is null on success or on an exception, and the meta JSON when the status
		// fails.
		return doGetPdiDetails();
	}

	/**
	 * This overload runs the fetch on the calling thread and drops its string result.
	 */
	protected Void doInBackground() {
		doGetPdiDetails();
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
		super.onPostExecute(result);
		Log.d(loggerTag, "onPostExecute method");
		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {

		}
		
		if (mAsyncListner != null) {
			mAsyncListner.OnTaskCompleted(mizeDomain);
		}
	}

	 /**
	  * Not a framework callback; it does the same as the callback above, except that it does not
	  * call super.
	  */
	 public void onPostExecute() {
		 Log.d(loggerTag, "onPostExecute method");
			try {
				progress.dismiss();
			} catch (IllegalArgumentException e) {

			}
			
			if (mAsyncListner != null) {
				mAsyncListner.OnTaskCompleted(mizeDomain);
			}
	}

	private String doGetPdiDetails() {
		try {
			Log.d(loggerTag, "doGetPdiDetails method");

			MZPDIManager mizeManager = PdiFactory.getMZPDIManager();


			Map<String, String> pairValues = new HashMap<String, String>();
			// The only request parameter is "id", holding mParam.
			pairValues.put("id", mParam);

			mizeDomain = mizeManager.getPdiItemDetails(pairValues, serviceUrl);

			if (this.checkForSuccess()) {
				mSuccess = true;
				if (mizeDomain != null) {
					mReturnString = gson.toJson(mizeDomain);
				} else
					Log.i(loggerTag, "doGetPdiDetails():: value is null");
			} else {
				mSuccess = false;
				if (mizeDomain != null) {
					// On this path mReturnString is not written; the meta JSON is returned
					// instead.
					return gson.toJson(mizeDomain.getMeta());
				}
			}

		} catch (Exception ex) {
			// If the exception happens after the manager call, mizeDomain still holds that
			// response for the listener.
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
			String l = ex.getMessage();
			return false;
		}
	}
}
