/*
 * Resolves a location name from a code and type code. When both are in the bundle, it reads the
 * endpoint from the registration service properties under get.registration.location.name. It sends
 * both values as GET query parameters through the ServiceManager singleton and parses the reply
 * into a BusinessEntity response. Missing inputs, properties or endpoint leave the result null, as
 * does any exception, which is only printed.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class RegistrationLocationNameAsyncTaskPost extends AsyncTaskManager {

    public RegistrationLocationNameAsyncTaskPost(Activity activityContext,
            Bundle bundleData, AsyncTaskListener asyncTaskListener) {
        super(activityContext, bundleData, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse mzNetworkResponse = null;
        MizeResponse<BusinessEntity> mizeResponse = null;
        // Both keys are required before anything else runs; either one missing means no request
        // and a null result.
        if (bundle != null
                && bundle.getString("code") != null &&
                bundle.getString("typeCode") != null) {
            try {
                // When the properties object is null, the task skips the request and returns null.
                if (RegistrationSpecs.getInstance().registration_service_properties != null) {
                    // This property key is also read by the customer-info task, so editing it
                    // changes both lookups.
                    String getRegistrationLocationName =
                            RegistrationSpecs.getInstance().registration_service_properties
                                    .getProperty("get.registration.location.name");
                    if (getRegistrationLocationName != null) {

                        // Query parameters for the location name lookup.
                        Map<String, String> queryParams = new HashMap<String, String>();
                        // The bundle keys double as query-parameter names, so the server sees code
                        // and typeCode exactly as stored.
                        queryParams.put("code", bundle
                                .getString("code"));
                        queryParams.put("typeCode",
                                bundle.getString("typeCode"));
                        // Null body because the GET carries everything in queryParams.
                        mzNetworkResponse = ServiceManager.getInstance()
                                .getNetworkResponse(getRegistrationLocationName,
                                        "GET", queryParams, null);
                        JSONParser<BusinessEntity> businessParser =
                                new JSONParser<BusinessEntity>();
                        mizeResponse =
                                businessParser.covertJsonToDomain(mzNetworkResponse.getData());
                    }
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON and every other exception are printed only; the result then stays
                // null.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
