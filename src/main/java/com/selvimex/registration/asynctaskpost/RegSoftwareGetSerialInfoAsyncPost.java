/*
 * Looks up serial information for a product. It runs only when the bundle carries both a serial
 * number and a product type. The endpoint path is read from the registration service properties
 * under get.registration.software.serialinfo. Both values are sent as GET query parameters through
 * the ServiceManager singleton, and the returned data is parsed into a BusinessEntity response
 * with JSONParser. A missing input, property set or endpoint leaves the result null, and so does
 * any exception, which is only printed.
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

public class RegSoftwareGetSerialInfoAsyncPost extends AsyncTaskManager {

    public RegSoftwareGetSerialInfoAsyncPost(Activity activityContext,
            Bundle bundleData, AsyncTaskListener asyncTaskListener) {
        super(activityContext, bundleData, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse mzNetworkResponse = null;
        MizeResponse<BusinessEntity> mizeResponse = null;
        // Both keys are required up front because the same key strings are reused below as the
        // query-parameter names the server receives.
        if (bundle != null
                && bundle.getString("productSerial.serialNumber") != null &&
                bundle.getString("productSerial.productType") != null) {
            try {
                // When the properties object is null, no request is made and the task returns
                // null.
                if (RegistrationSpecs.getInstance().registration_service_properties != null) {
                    String getRegistrationProductsSerialInfo =
                            RegistrationSpecs.getInstance().registration_service_properties
                                    .getProperty("get.registration.software.serialinfo");
                    // An absent get.registration.software.serialinfo entry also ends the task with
                    // a null result and no network call.
                    if (getRegistrationProductsSerialInfo != null) {

                        // Query parameters for the serial info lookup.
                        Map<String, String> queryParams = new HashMap<String, String>();
                        queryParams.put("productSerial.serialNumber",
                                bundle.getString("productSerial.serialNumber"));
                        queryParams.put("productSerial.productType",
                                bundle.getString("productSerial.productType"));
                        // Null is passed as the body because this GET carries its data only in
                        // queryParams.
                        mzNetworkResponse = ServiceManager.getInstance()
                                .getNetworkResponse(getRegistrationProductsSerialInfo,
                                        "GET", queryParams, null);
                        JSONParser<BusinessEntity> businessParser =
                                new JSONParser<BusinessEntity>();
                        // The raw response data is handed to the parser; the typed result is what
                        // doInBackground returns.
                        mizeResponse = businessParser.covertJsonToDomain(mzNetworkResponse.getData());
                    }
                }
            } catch (JsonSyntaxException e) {
                // Parse errors and every other exception are printed only, so callers must treat a
                // null result as failure.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
