/*
 * Creates a claim by POSTing the JSON string in the bundle's "serviceEntityObj" to the URL under
 * "SUPPORT_CREATE_CLAIM" in the support service properties. The reply is parsed into a
 * MizeResponse of ServiceEntity. Null is returned when the payload or URL is absent, or when the
 * request or parsing throws.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;

public class SupportCreateClaimAsyncTaskPost extends AsyncTaskManager {


    public SupportCreateClaimAsyncTaskPost(Activity cxt, Bundle bdl,                                              AsyncTaskListener lstnr) {
        super(cxt, bdl, lstnr);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<ServiceEntity> mizeResponse = null;
        // The payload must already be serialized JSON; it is posted as is, with no encoding step.
        String bundleServiceObj = bundle.getString("serviceEntityObj");
        // Without a payload no request is made, so the caller gets null rather than the result of
        // an empty POST.
        if (bundleServiceObj != null) {
            try {
                if (SupportSpecs.getInstance().support_service_properties != null) {
                    String urlString = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_CLAIM");

                    if (urlString != null) {
                        // The whole response body goes to the parser; it fills the result only if
                        // its shape matches ServiceEntity.
                        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(urlString, "POST",
                                null, bundleServiceObj);
                        JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
                        mizeResponse = jsonParser.covertJsonToDomain(response.getData());
                    }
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
