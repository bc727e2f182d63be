/*
 * Posts an inspection form to the create-quote endpoint and parses the reply. The caller's Bundle
 * must hold the form as JSON under INSPECTION_FORM_OBJ. doInBackground sends it by POST through
 * the shared ServiceManager, turns the reply data into a response of InspectionForm, and returns
 * it to the base task.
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

public class CreateQuoteFromInspectionAsyncTaskPost extends AsyncTaskManager {


    public CreateQuoteFromInspectionAsyncTaskPost(Activity context, Bundle objectCallerBundle, AsyncTaskListener callback) {
        super(context, objectCallerBundle, callback);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        String jsonData = null;
        MizeResponse<InspectionForm> mizeResponse = null;
        JSONParser<InspectionForm> parser = null;
        MZNetworkResponse mzNetworkResponse = null;
        String url = null;

        jsonData = bundle.getString("INSPECTION_FORM_OBJ");
        // If the form JSON is missing, no request is made and null is returned.
        if (jsonData != null) {
            try {


                url = "/inspectionForm/createQuote";

                // url is a literal set just above, so this check always passes.
                if (url != null) {
                    mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, jsonData);

                    parser = new JSONParser<InspectionForm>();
                    // Any exception, whether a network failure, a null reply or malformed JSON, is
                    // printed and leaves the returned response null.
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
