/*
 * Posts user data from the Bundle to one of two server paths, chosen by the type given to the
 * constructor. The string under "USER_OBJ" goes to "/user/preferences" when the type is
 * "PERMANANT" and to "/user/transientInfo" otherwise. The reply is parsed into a MizeResponse of
 * FormItem and passed to the AsyncTaskManager superclass.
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

public class SaveUserProfileAsyncTaskPost extends AsyncTaskManager {
    /**
     * Set once in the constructor and read in doInBackground to pick the server path.
     */
    private String mType = null;

    public SaveUserProfileAsyncTaskPost(Activity context, String type, Bundle bundle,
                                        AsyncTaskListener listener) {
        super(context, bundle, listener);
        mType = type;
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
        String changePasswordPostStr = bundle.getString("USER_OBJ");
        try {
            // The match ignores case, so "permanant" also goes to preferences, while any other
            // text such as "TEMP" takes the transient path; a null type throws here, is logged and
            // returns null.
            if (mType.equalsIgnoreCase("PERMANANT")) {
                //Responsible to save the permanent user.

                ServiceManager manager = ServiceManager.getInstance();
                Map<String, String> dispatcher = null;
                String subUrl = "/user/preferences";
                String method = "POST";
                MZNetworkResponse mzNetworkResponse = manager.getNetworkResponse(subUrl, method, dispatcher, changePasswordPostStr);
                JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
                mizeDomain = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
            } else {
                //user saveTransientUser
                ServiceManager manager = ServiceManager.getInstance();
                Map<String, String> dispatcher = null;
                String subUrl = "/user/transientInfo";
                String method = "POST";
                MZNetworkResponse mzNetworkResponse = manager.getNetworkResponse(subUrl, method, dispatcher, changePasswordPostStr);
                JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
                mizeDomain = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
            }
        } catch (Exception e) {
            // Any failure in either branch is logged and printed, and null goes to onPostExecute.
            Log.e(SaveUserProfileAsyncTaskPost.class + "",
                    "Exception:" + e.toString());
            e.printStackTrace();
        }

        return mizeDomain;
    }

}
