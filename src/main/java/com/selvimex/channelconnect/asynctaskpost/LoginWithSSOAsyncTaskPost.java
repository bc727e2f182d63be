/*
 * Signs the user in with a single sign-on ticket in the background without showing progress, since
 * it extends NoProgressAysncTakManager. doInBackground passes the context and the Bundle's
 * "ticket" string to AuthenicateManagerImpl.loginWithSSO. The resulting MizeResponse of
 * UserSessionInfo is returned to the superclass's onPostExecute.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.NoProgressAysncTakManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;

import models.UserSessionInfo;

public class LoginWithSSOAsyncTaskPost extends NoProgressAysncTakManager {

    public LoginWithSSOAsyncTaskPost(Activity context,
                                     Bundle bundle, AsyncTaskListener listener) {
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

        MizeResponse<UserSessionInfo> mizeDomain = null;
        try {
            AuthenticateManager authenicateManager = new AuthenicateManagerImpl();
            // A null bundle or a failed login call is logged and returns null.
            mizeDomain = authenicateManager.loginWithSSO(context, bundle.getString("ticket"));
        } catch (Exception e) {
            Log.e(ForgotPasswordAsyncTaskPost.class + "",
                    "Exception:" + e.toString());
            e.printStackTrace();
        }

        return mizeDomain;
    }
}
