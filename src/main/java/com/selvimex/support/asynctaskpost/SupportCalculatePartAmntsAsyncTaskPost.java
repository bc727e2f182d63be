/*
 * Posts a serialized service entity to the endpoint configured as
 * SUPPORT_REQUEST_CALCULATE_PART_AMOUNTS on a background thread and parses the reply into a
 * MizeResponse. Unlike the sibling tasks, it gates the request on the JSON string itself, so no
 * POST is made without a body. Missing properties, a missing URL or any exception yields null.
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

public class SupportCalculatePartAmntsAsyncTaskPost extends AsyncTaskManager {

    public SupportCalculatePartAmntsAsyncTaskPost(Activity activityInstance,
                                                  Bundle bundleObj,
                                                  AsyncTaskListener asyncTaskListener) {

        super(activityInstance,bundleObj,asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse=null;
        // The key is mixed-case "serviceEntityObj". The bundle must be non-null here because it is
        // read before any check.
        String jsonString = bundle.getString("serviceEntityObj");

        // A missing entity string skips the network call, and the method returns null.
        if(jsonString!=null) {

            try {

                if(SupportSpecs.getInstance().support_service_properties!=null) {

                    String serviceUrl = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_CALCULATE_PART_AMOUNTS");

                    if(serviceUrl!=null) {

                        // The entity JSON is posted as the body with no query parameters.
                        MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,"POST",null,jsonString);
                        JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
                        mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
                    }

                }
            }
            catch(JsonSyntaxException e){
                // Errors are only printed, which leaves the result null.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}//SupportCalculatePartAmntsAsyncTaskPost class
