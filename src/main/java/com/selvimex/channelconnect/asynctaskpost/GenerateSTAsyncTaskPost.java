/*
 * Requests a service ticket in the background for the bundle's "service" and "location" values
 * through AuthenicateManagerImpl.generateST. It extends NoProgressAysncTakManager rather than
 * AsyncTaskManager. Any exception is logged and gives a null result.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.NoProgressAysncTakManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;

import java.util.HashMap;
import java.util.Map;

public class GenerateSTAsyncTaskPost extends NoProgressAysncTakManager {

    /**
     * Keeps the activity as a plain Context, because generateST receives it as its context
     * argument.
     */
    Context context;

    public GenerateSTAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.context = context;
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

        MizeResponse<String> mizeDomain = null;

        try {
            Map<String, String> queryParams = new HashMap<String, String>();
            queryParams.put("service", bundle.getString("service"));
            // The bundle key is "location", but the value is sent under the "url" query key.
            queryParams.put("url", bundle.getString("location"));

            AuthenticateManager authenticateManager = new AuthenicateManagerImpl();
            mizeDomain = authenticateManager.generateST(context,queryParams);

        } catch (Exception e) {
            // The log tag is built from ForgotPasswordAsyncTaskPost, so errors from this task
            // appear under that class's name in the log.
            Log.e(""+ForgotPasswordAsyncTaskPost.class,"Exception:"+e.toString());
            e.printStackTrace();
        }

        return mizeDomain;
    }
}
