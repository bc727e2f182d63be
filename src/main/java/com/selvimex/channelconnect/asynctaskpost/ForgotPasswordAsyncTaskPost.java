/*
 * Runs a forgot-password request in the background through the manager returned by PdiFactory,
 * passing the bundle's "postData" string. Unlike the fetch managers, its onPreExecute sends no
 * OnTaskStarted, so the result reaches the caller only through AsyncTaskManager's onPostExecute.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.user.ForgotPasswordResult;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

public class ForgotPasswordAsyncTaskPost extends AsyncTaskManager {
    public ForgotPasswordAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public void onPostExecute(MizeResponse mizeDomain) {
        super.onPostExecute(mizeDomain);

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<ForgotPasswordResult> mizeDomain = null;

        try {

            MZPDIManager mSPDIManager = PdiFactory.getMZPDIManager();
            // A null bundle throws here and is caught below, so the task returns null.
            mizeDomain = mSPDIManager.forgotPassword(bundle.getString("postData"));

        } catch (Exception e) {
            // The class's string form is used as the log tag.
            Log.e(""+ForgotPasswordAsyncTaskPost.class,"Exception:"+e.toString());
            e.printStackTrace();
        }

        return mizeDomain;
    }
}
