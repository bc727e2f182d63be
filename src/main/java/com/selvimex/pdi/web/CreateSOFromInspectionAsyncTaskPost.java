/*
 * Posts an inspection form to create a sales order and returns the parsed reply. The form JSON
 * comes from the caller's Bundle under INSPECTION_FORM_OBJ, and the request goes by POST through
 * ServiceManager. The reply data is converted into a response of InspectionForm and returned to
 * the base task.
 */
package com.selvimex.pdi.web;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class CreateSOFromInspectionAsyncTaskPost extends AsyncTaskManager {

     Bundle inBundle;
    public CreateSOFromInspectionAsyncTaskPost(Activity context, Bundle objectCallerBundle, AsyncTaskListener callback) {
        super(context, objectCallerBundle, callback);
        this.inBundle = objectCallerBundle;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        String jsonData = null;
        MizeResponse<InspectionForm> mizeResponse = null;
        JSONParser<InspectionForm> parser = null;
        MZNetworkResponse mzNetworkResponse = null;
        String url = null;

        jsonData = bundle.getString("INSPECTION_FORM_OBJ");
        // A missing form means no request is sent and null is returned.
        if (jsonData != null) {
            try {


                 url = "/inspectionForm/createSO";
                // A non-empty SERVICE_URL in the bundle replaces the default path and is trimmed
                // of surrounding spaces, so " /x/so " becomes "/x/so". A missing or empty value
                // keeps the default path.
                if(null!=bundle && bundle.getString("SERVICE_URL")!=null && !bundle.getString("SERVICE_URL").isEmpty()){
                    url = bundle.getString("SERVICE_URL").trim();
                }
                if (url != null) {
                    mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, jsonData);

                    parser = new JSONParser<InspectionForm>();
                    // Any exception, from the network call or from parsing, is printed and leaves
                    // the returned response null.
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
