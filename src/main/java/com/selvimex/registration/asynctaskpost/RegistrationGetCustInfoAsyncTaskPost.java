/*
 * Looks up a customer's name by code and type code. Both values go as GET query parameters to the
 * endpoint configured under get.registration.location.name in the registration service properties.
 * The reply is parsed into a BusinessEntity response. The location-name task reads the same
 * property key and sends the same parameters. Any missing input or configuration leaves the result
 * null, and any exception is printed and also yields null.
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

public class RegistrationGetCustInfoAsyncTaskPost extends AsyncTaskManager {

    public RegistrationGetCustInfoAsyncTaskPost(Activity activityContext,
            Bundle bundleData, AsyncTaskListener asyncTaskListener) {
        super(activityContext, bundleData, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse mzNetworkResponse = null;
        MizeResponse<BusinessEntity> mizeResponse = null;
        // Only code is checked at this level; typeCode is checked inside the try together with
        // code again, so both must be present before a request is built.
        if (bundle != null
                && bundle.getString("code") != null) {
            try {
                if (bundle.getString("typeCode") != null && bundle
                        .getString("code") != null) {
                    // A null properties object means no request is made and null is returned.
                    if (RegistrationSpecs.getInstance().registration_service_properties != null) {
                        // The endpoint comes from the loaded properties rather than a constant, so
                        // changing that entry redirects this lookup.
                        String getCustomerNameInfo =
                                RegistrationSpecs.getInstance().registration_service_properties
                                        .getProperty("get.registration.location.name");
                        if (getCustomerNameInfo != null) {
                            // Query parameters for the customer name lookup.
                            Map<String, String> queryParams = new HashMap<String, String>();
                            // Bundle keys and query-parameter names are identical, for example
                            // code=X and typeCode=Y are forwarded unchanged.
                            queryParams.put("code", bundle
                                    .getString("code"));
                            queryParams
                                    .put("typeCode",
                                            bundle.getString("typeCode"));
                            // Null is passed as the body because a GET sends its data only through
                            // queryParams.
                            mzNetworkResponse = ServiceManager.getInstance()
                                    .getNetworkResponse(getCustomerNameInfo,
                                            "GET", queryParams, null);
                            JSONParser<BusinessEntity> businessParser =
                                    new JSONParser<BusinessEntity>();
                            // The parsed BusinessEntity response is what the task returns.
                            mizeResponse =
                                    businessParser.covertJsonToDomain(mzNetworkResponse.getData());
                        }
                    }
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Parse errors and every other exception are printed only, so a null result is the
                // only failure signal.
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
