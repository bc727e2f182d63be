/*
 * Posts a serialized service entity, taken from the bundle, to the endpoint configured as
 * RETRIEVE_ALLOWANCE_CHARGES_INFO on a background thread, then parses the reply into a
 * MizeResponse. Activity, bundle and listener are handed to AsyncTaskManager, and the returned
 * value is this task's result. Every failure path yields null.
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

public class SupportAllowanceChargesInfoAsyncTaskPost extends AsyncTaskManager {

    public SupportAllowanceChargesInfoAsyncTaskPost(Activity activityInstance,
                                                  Bundle bundleObj,
                                                  AsyncTaskListener asyncTaskListener) {

        super(activityInstance,bundleObj,asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // The result stays null when the bundle, the service properties or the URL are missing, or
        // when any exception is thrown.
        MizeResponse mizeResponse=null;

        if(bundle!=null) {
            // The key is lower-case "serviceentityobj". A missing key gives a null body, which is
            // still posted.
            String jsonString = bundle.getString("serviceentityobj");

            try {

                if(SupportSpecs.getInstance().support_service_properties!=null) {

                    String serviceUrl = SupportSpecs.getInstance().support_service_properties.getProperty("RETRIEVE_ALLOWANCE_CHARGES_INFO");

                    if(serviceUrl!=null) {

                        // This is a POST with no query parameters and the JSON string as its body.
                        MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,"POST",null,jsonString);
                        JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
                        mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
                    }

                }
            }
                catch(JsonSyntaxException e){
                // Parse errors and any other exception, including one from a null network
                // response, are only printed, and the method then returns null.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            return mizeResponse;
        }

    }//SupportAllowanceChargesInfoAsyncTaskPost class
