package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;

public class RegistrationStateAsyncTaskPost extends AsyncTaskManager {
	
	/** The state parameter passed to the service.*/
	protected String mParam = "";
	
	/**
	 * Instantiates a new State async task post.
	 *
	 * @param activity the calling activity
	 * @param bundle bundle holding the state values
	 * @param asyncTaskListener listener notified with the result
	 */
	public RegistrationStateAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener asyncTaskListener) {
		super(activity, bundle, asyncTaskListener);
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * If reading the bundle throws, mParam keeps its earlier value ("" on the first run) and
	 * getStates is still called. A missing key gives a null mParam.
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		try {
			mParam = bundle.getString("STATE_VALUES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new manager is built on every run.
		AuthenticateManager manager = new AuthenicateManagerImpl();
		return manager.getStates(mParam);
	}
	
	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}

}
