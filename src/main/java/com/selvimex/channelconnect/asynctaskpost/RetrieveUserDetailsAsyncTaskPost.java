/*
 * Retrieves user details from the server in the background for the AsyncTaskManager flow.
 * doInBackground sends a GET to "/user/retrieveDetails" with no map and no body, then parses the
 * reply data into a MizeResponse of UserSessionInfo. That response is handed to the superclass's
 * onPostExecute.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import models.UserSessionInfo;

public class RetrieveUserDetailsAsyncTaskPost extends AsyncTaskManager {

	boolean hideProgress;
	public RetrieveUserDetailsAsyncTaskPost(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
	}


	/**
	 * Forwards hidingProgress to the superclass, which decides how progress is shown.
	 */
	public RetrieveUserDetailsAsyncTaskPost(Activity context, Bundle bundle,
											AsyncTaskListener listener,
                                      boolean hidingProgress) {
		super(context, bundle, listener, hidingProgress);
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
		MizeResponse<UserSessionInfo> mizeDomain = null;
		try {
			ServiceManager manager = ServiceManager.getInstance();
			String subUrl = "/user/retrieveDetails";
			String method = "GET";
			MZNetworkResponse mzNetworkResponse = manager
					.getNetworkResponse( subUrl, method, null,
							null);

			JSONParser<UserSessionInfo> jsonParser = new JSONParser<>();
			mizeDomain = jsonParser.covertJsonToDomain(mzNetworkResponse
					.getData());
		} catch (Exception e) {
			// Any failure in the request or parsing is logged, and the task returns null.
			Log.e(RetrieveUserDetailsAsyncTaskPost.class + "",
					"Exception:" + e.toString());
			e.printStackTrace();

		}
		return mizeDomain;
	}
}
