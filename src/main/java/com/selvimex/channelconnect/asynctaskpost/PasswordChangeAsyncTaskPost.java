/*
 * Sends a password change to the server in the background and passes the parsed reply to the
 * AsyncTaskManager superclass. The caller must put the request body, already built as a string,
 * under "POST_DATA" in the Bundle. doInBackground POSTs it to "/changePassword1" and parses the
 * reply data into a MizeResponse of FormItem.
 */
package com.selvimex.channelconnect.asynctaskpost;

import java.util.Map;
import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class PasswordChangeAsyncTaskPost extends AsyncTaskManager {

    public PasswordChangeAsyncTaskPost(Activity context, Bundle bundle,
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
        MizeResponse<FormItem> mizeDomain = null;
        // A missing key gives a null body, which is passed to the POST as is.
        String changePasswordPostStr = bundle.getString("POST_DATA");
        try {
            ServiceManager manager = ServiceManager.getInstance();
            Map<String, String> dispatcher = null;
            String subUrl = "/changePassword1";
            String method = "POST";
            MZNetworkResponse mzNetworkResponse = manager.getNetworkResponse(subUrl, method, dispatcher, changePasswordPostStr);
            JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
            mizeDomain = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mizeDomain;
    }
}
