/*
 * Runs a logout through AuthenicateManagerImpl.doLogout in the background and returns its
 * MizeResponse. onPostExecute passes that result straight to the base class.
 */
package com.selvimex.logouttask;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;

public class LogoutAsyncTaskManager extends AsyncTaskManager {

	public LogoutAsyncTaskManager(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {

		super.onPostExecute(mizeResponse);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		// The base class's doInBackground runs first, but its return value is discarded.
		super.doInBackground(params);

		MizeResponse mizeDomain = null;

		try {
			AuthenticateManager manager = new AuthenicateManagerImpl();
			mizeDomain = manager.doLogout();

		} catch (Exception e) {
			// Any exception from creating the manager or from logging out is logged here, and null
			// is returned.
			Log.e("" + LogoutAsyncTaskManager.class, "" + e.toString());
		}

		return mizeDomain;
	}
}
