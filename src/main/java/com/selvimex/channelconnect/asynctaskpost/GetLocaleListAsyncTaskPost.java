/*
 * Loads the locale list from the server off the UI thread and hands the parsed response to the
 * shared AsyncTaskManager flow. doInBackground sends a GET to "/locale/retrieve" and parses the
 * reply data into a MizeResponse of FormItem; onPreExecute and onPostExecute only defer to the
 * superclass, which receives the result.
 */
package com.selvimex.channelconnect.asynctaskpost;

import java.util.Map;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class GetLocaleListAsyncTaskPost extends AsyncTaskManager {

    boolean hideProgress;

    public GetLocaleListAsyncTaskPost(Activity context, Bundle bundle,
                                      AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    /**
     * Forwards hidingProgress to the superclass, which decides how progress is shown.
     */
    public GetLocaleListAsyncTaskPost(Activity context, Bundle bundle,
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
        MizeResponse<FormItem> mizeDomain = null;
        try {
            ServiceManager manager = ServiceManager.getInstance();
            // No map and no body are sent with this GET.
            Map<String, String> dispatcher = null;
            String subUrl = "/locale/retrieve";
            String method = "GET";
            MZNetworkResponse mzNetworkResponse = manager
                    .getNetworkResponse(subUrl, method, dispatcher, null);

            JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
            mizeDomain = jsonParser.covertJsonToDomain(mzNetworkResponse
                    .getData());
        } catch (Exception e) {
            // Any failure in the request or parsing is logged and leaves mizeDomain null, so the
            // superclass's onPostExecute receives null.
            Log.e(GetLocaleListAsyncTaskPost.class + "",
                    "Exception:" + e.toString());
            e.printStackTrace();

        }
        return mizeDomain;
    }
}
