/*
 * Fetches the date formats for the locale stored in preferences by running a request on a
 * background thread through the manager returned by PdiFactory. The pre- and post-execute steps
 * defer to the base class.
 */
package com.selvimex.dateformat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;

public class DateAsynTaskManager extends AsyncTaskManager {

	Bundle bundle;
	AsyncTaskListener listener;
	boolean hideProgress;

	Activity context;

	public DateAsynTaskManager(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		// This constructor leaves the hideProgress field at its default of false.
		super(context, bundle, listener);

		this.context = context;
	}

	public DateAsynTaskManager(Activity context, Bundle bundle,
			AsyncTaskListener listener, boolean hideProgress) {
		super(context, bundle, listener, hideProgress);
		this.context = context;
		this.hideProgress = hideProgress;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	

	@Override
	protected MizeResponse doInBackground(Void... param) {
		MizeResponse mizeResponse = null;
		try {

			MZPDIManager mizePDIManager = PdiFactory.getMZPDIManager();

			Map<String, String> requestParameterMap = new HashMap<String, String>();
			// The request carries a single parameter: the locale id saved under the LOCALE_ID
			// preference.
			requestParameterMap.put("locale.id", CommonUtilities.getInstance().getPreference(context,"LOCALE_ID"));
			mizeResponse = mizePDIManager.getDateFormat(requestParameterMap);


		} catch (final Exception exception) {
			// Any failure is only logged, so the method returns null and the completion step
			// receives a null response.
			Log.e("DateAsynTaskManager", "Date format request failed", exception);
		}
		return mizeResponse;

	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}

}
