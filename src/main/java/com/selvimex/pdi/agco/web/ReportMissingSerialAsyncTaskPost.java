package com.selvimex.pdi.agco.web;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.pdi.web.PdiConstants;
import com.selvimex.web.MizeAsyncTask;

/**
 * Reports that a machine's serial number is missing: posts the inspection form given (encoded
 * JSON under INSPECTION_FORM_OBJ) and hands the response, which holds the saved form, to the
 * listener.
 */
public class ReportMissingSerialAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = getClass().getName();
	private AsyncTaskListener listener;

	public ReportMissingSerialAsyncTaskPost(Context context, Bundle parameters, AsyncTaskListener listener) {
		sListener = context;
		mParameters = parameters;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.OnTaskStarted();
		}
	}

	@Override
	protected Void doInBackground() {
		try {
			MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
			mizeDomain = pdiManager.postInspectionForm(mParameters.getString("INSPECTION_FORM_OBJ"));
			mSuccess = checkForSuccess();
		} catch (Exception e) {
			Log.e(loggerTag, String.valueOf(e.getMessage()));
		}
		return null;
	}

	@Override
	public void onPostExecute() {
		if (listener != null) {
			listener.OnTaskCompleted(mizeDomain);
		}
	}
}
