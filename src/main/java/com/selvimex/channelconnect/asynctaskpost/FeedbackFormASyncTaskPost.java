/*
 * POSTs the bundle's "feedback" string as the body to the applicable-form endpoint and parses the
 * reply as form-definition data. It does not override onPreExecute, so any start notification
 * comes from AsyncTaskManager. A missing bundle, a missing key or any exception returns null.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class FeedbackFormASyncTaskPost  extends AsyncTaskManager {

    /**
     * These fields are set to the same objects passed to the superclass constructor; this class
     * reads them instead of the inherited fields of the same names.
     */
    Bundle bundle;
    Activity context;
    public AsyncTaskListener listener;

    public FeedbackFormASyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);

        this.bundle = bundle;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse mizeResponse = null;
        String urlSegment = null;
        // The request is sent only when a non-null "feedback" string exists; otherwise the task
        // completes with null without touching the network.
        if (bundle != null && bundle.getString("feedback") != null) {
            try {
                urlSegment ="/form/definition/applicableForm";
                if(urlSegment !=null){
                    String postData=bundle.getString("feedback");

                    MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(urlSegment, "POST", null, postData);
                    JSONParser<FormDefinition> parser = new JSONParser<FormDefinition>();
                    // The parser is typed for FormDefinition, matching the form data this endpoint
                    // returns.
                    mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }

}
