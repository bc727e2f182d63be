/*
 * Performs a token-based login. doInBackground copies credential and device fields from the bundle
 * into a UserTokenLogin and passes it to AuthenicateManagerImpl.loginWithToken. The resulting
 * MizeResponse is returned for onPostExecute, which only defers to AsyncTaskManager.
 */
package com.selvimex.logintask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.authenticateapi.UserTokenLogin;
import com.selvimex.domain.MizeResponse;

import models.UserSessionInfo;

public class LoginAsyncTaskManager extends AsyncTaskManager {

	public LoginAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}
	
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}
	
	@Override
	protected MizeResponse doInBackground(Void... params) {
		
		UserTokenLogin userTokenLogin = new UserTokenLogin();
		try
		{
			// Reads the string extras loginId, password, token, deviceUID, deviceOS and
			// deviceName; Bundle.getString yields null for any key that is missing.
			userTokenLogin.setLoginId(bundle.getString("loginId"));
			userTokenLogin.setPassword(bundle.getString("password"));
			userTokenLogin.setToken(bundle.getString("token"));
			userTokenLogin.setDeviceUID(bundle.getString("deviceUID"));
			userTokenLogin.setDeviceOS(bundle.getString("deviceOS"));
			userTokenLogin.setDeviceName(bundle.getString("deviceName"));
		}
		catch(Exception e)
		{
			// If reading fails, for example with a null bundle, the exception is only printed and
			// the login still runs with whichever fields were set before the failure.
			e.printStackTrace();
		}

		AuthenticateManager manager = new AuthenicateManagerImpl();
		MizeResponse<UserSessionInfo>  mizeDomain = manager.loginWithToken(userTokenLogin);

		return mizeDomain;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}

}
