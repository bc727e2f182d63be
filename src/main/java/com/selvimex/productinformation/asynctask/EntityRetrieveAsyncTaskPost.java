/*
 * Posts a JSON body taken from the inherited bundle to the fixed "/entityReasonComments/retrieve"
 * path. It parses the reply into a FormItem response on the background thread that
 * AsyncTaskManager runs.
 */
package com.selvimex.productinformation.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class EntityRetrieveAsyncTaskPost extends AsyncTaskManager {
    public EntityRetrieveAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener sListener) {
        super(activity, bundle, sListener);

    }

    @Override
    protected MizeResponse doInBackground(Void... Params) {
        MizeResponse<FormItem> domain = null;

        try {
            String jsonString = bundle.getString("postString");
            String endPoint = "/entityReasonComments/retrieve";
            // Without a "postString" entry, no request is made and null is returned.
            if (jsonString != null) {

                MZNetworkResponse networkResponse =
                        ServiceManager.getInstance().getNetworkResponse(endPoint, "POST", null, jsonString);
                JSONParser<FormItem> jsonParser = new JSONParser<FormItem>();
                domain = jsonParser.covertJsonToDomain(networkResponse.getData());

            }
        } catch (JsonSyntaxException e) {
            // Only malformed JSON is caught here. It is printed and domain stays null, so the
            // caller sees the same null as for a missing body.
            e.printStackTrace();
        }
        return domain;
    }
}
