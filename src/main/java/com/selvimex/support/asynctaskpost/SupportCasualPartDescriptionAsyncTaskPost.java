/*
 * Posts the service entity JSON stored under serviceEntityObj to the endpoint configured as
 * SUPPORT_CASUAL_PART_DESC on a background thread and parses the reply into a MizeResponse. A
 * missing bundle, missing service properties, a missing URL or any exception leaves the result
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

public class SupportCasualPartDescriptionAsyncTaskPost extends AsyncTaskManager {

    public SupportCasualPartDescriptionAsyncTaskPost(Activity activityInstance,
                                                  Bundle bundleObj,
                                                  AsyncTaskListener asyncTaskListener) {

        super(activityInstance,bundleObj,asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse=null;

        if(bundle!=null) {
            // Unlike the part-amount task, this task does not check the string for null, so a
            // missing key is posted as a null body.
            String jsonString = bundle.getString("serviceEntityObj");

            try {

                if(SupportSpecs.getInstance().support_service_properties!=null) {

                    String serviceUrl = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_CASUAL_PART_DESC");

                    if(serviceUrl!=null) {

                        // This is a POST with no query parameters and the entity JSON as its body.
                        MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,"POST",null,jsonString);
                        JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                        mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
                    }

                }
            }
            catch(JsonSyntaxException e){
                // Parse and other errors are only printed, and the method returns null.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
