/*
 * Fetches a form for a given master id with a GET and parses the reply into a generic response.
 * The base task class receives the activity, bundle and listener and runs doInBackground, whose
 * return value is the task result.
 */
package com.selvimex.service.serviceorder.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class TechnicianAttendanceReportAsyncTask extends AsyncTaskManager {
    private String masterId;
    private Context sListener;

    public TechnicianAttendanceReportAsyncTask(Activity context, String masterId, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        sListener = context;
        this.masterId = masterId;
    }

    protected MizeResponse doInBackground(Void... params) {
        return getVOCForm();
    }

    private MizeResponse getVOCForm() {
        MizeResponse mizeResponse = null;
        try {

            // The id and a millisecond timestamp are concatenated into the query, so repeated
            // calls for one id never share a URL. A null masterId becomes the text "null" in the
            // query.
            String servicePath = "/vocForm?id=" + masterId + "&t=" + System.currentTimeMillis();
            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance()
                    .getNetworkResponse(servicePath, "GET", null, null);
            @SuppressWarnings("unchecked")
            JSONParser<MizeResponse> parser = new JSONParser();
            mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());

        } catch (Exception e) {
            // Any exception is logged and null becomes the result.
            Log.e("Exception", String.valueOf(e.getMessage()), e);
        }
        return mizeResponse;
    }
}
