/*
 * Posts the serialized entity stored under the bundle key serviceentityobj to the endpoint
 * configured as CALCULATE_AMOUNTS on a background thread and parses the reply into a MizeResponse.
 * A missing bundle, missing service properties, a missing URL or any exception makes the result
 * null.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;

public class SupportCalculateAmountsAsyncTaskPost extends AsyncTaskManager {

    public SupportCalculateAmountsAsyncTaskPost(Activity activityInstance,
                                              Bundle bundleObj,
                                              AsyncTaskListener asyncTaskListener) {

        super(activityInstance,bundleObj,asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse=null;

        if(bundle!=null) {
            // This key is lower-case, unlike the "serviceEntityObj" key read by the part-amount
            // and casual-part tasks. Bundle keys are case-sensitive, so callers must match it
            // exactly.
            String jsonString = bundle.getString("serviceentityobj");

            try {

                if(SupportSpecs.getInstance().support_service_properties!=null) {

                    String serviceUrl = SupportSpecs.getInstance().support_service_properties.getProperty("CALCULATE_AMOUNTS");

                    if(serviceUrl!=null) {

                        // The JSON string is the body, and there are no query parameters.
                        MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,"POST",null,jsonString);
                        JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                        mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
                    }

                }
            }
            catch(JsonSyntaxException e){
                // Parse and other errors are only printed, and the null result is returned.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }

}//SupportCalculateAmountsAsyncTaskPost
