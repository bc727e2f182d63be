/*
 * Retrieves coverage types by posting the JSON body found under REGISTRATION_COVERAGE_TYPE to the
 * fixed entityXRef path and parsing the reply into a CoverageType response. No query parameters
 * are sent; the whole request is in the body.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.CoverageType;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class RegistrationCoverageTypeAsyncTaskPost extends AsyncTaskManager {

    public RegistrationCoverageTypeAsyncTaskPost(Activity activityContext,
            Bundle asyncTaskParams, AsyncTaskListener asyncTaskListener) {
        super(activityContext, asyncTaskParams, asyncTaskListener);
    }

    public static final String REQUEST_TYPE = "POST";
    /**
     * Passed to ServiceManager as a path with no host, the same way the other tasks pass theirs.
     */
    public static final String SERVICE_URL = "/entityXRef/retrievexref";

    @Override
    protected MizeResponse doInBackground(Void... arg) {
        MZNetworkResponse mzNetworkResponse = null;
        MizeResponse<CoverageType> mizeResponse = null;
        String postData = bundle.getString("REGISTRATION_COVERAGE_TYPE");

        try {
            // With no post body in the bundle, no request is sent and null is returned.
            if (postData != null) {
                // Null goes in the query-parameter slot and the body goes last, the reverse of the
                // GET lookups in this package.
                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(SERVICE_URL, REQUEST_TYPE, null, postData);
                JSONParser<CoverageType> coverageTypeParser = new JSONParser<CoverageType>();
                mizeResponse =
                        coverageTypeParser.covertJsonToDomain(mzNetworkResponse.getData());
            }
        } catch (JsonSyntaxException e) {
            // Only malformed JSON is caught here; it is printed and the result stays null.
            e.printStackTrace();
        }
        return mizeResponse;
    }
}
