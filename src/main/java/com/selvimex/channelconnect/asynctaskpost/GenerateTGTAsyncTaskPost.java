/*
 * Requests a ticket-granting ticket in the background by passing the bundle's "username" and
 * "password" to AuthenicateManagerImpl.generateTGT. It extends NoProgressAysncTakManager rather
 * than AsyncTaskManager. An exception is logged with this class as the tag and gives a null
 * result.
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

import java.util.HashMap;
import java.util.Map;

public class GenerateTGTAsyncTaskPost extends NoProgressAysncTakManager {

    /**
     * Held so that doInBackground can pass the activity to generateTGT.
     */
    Activity context;
    public GenerateTGTAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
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
            // Missing bundle keys put null values into the map; a null bundle throws here and ends
            // in the catch below.
            queryParams.put("username",bundle.getString("username"));
            queryParams.put("password",bundle.getString("password"));

            AuthenticateManager authenticateManager = new AuthenicateManagerImpl();
            mizeDomain = authenticateManager.generateTGT(context,queryParams);

        } catch (Exception e) {
            Log.e(""+GenerateTGTAsyncTaskPost.class,"Exception:"+e.toString());
            e.printStackTrace();
        }

        return mizeDomain;
    }
}
