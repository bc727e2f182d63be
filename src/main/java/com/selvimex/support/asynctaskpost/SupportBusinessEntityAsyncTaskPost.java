/*
 * Looks up a business entity by code and type code with a GET request on a background thread and
 * parses the reply into a MizeResponse. The URL comes from the GET_BUSINESS_ENTITY service
 * property unless the bundle supplies its own non-blank serviceUrl. Both code and typeCode must be
 * present in the bundle; otherwise no request is made and the result is null.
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

import java.util.HashMap;
import java.util.Map;

public class SupportBusinessEntityAsyncTaskPost extends AsyncTaskManager {

    public SupportBusinessEntityAsyncTaskPost(Activity activityInstance,
                                              Bundle bundleObj,
                                              AsyncTaskListener asyncTaskListener) {

        super(activityInstance,bundleObj,asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse=null;

        // Both keys are required. If either is missing, the method returns null without a network
        // call.
        if(bundle!=null && bundle.getString("code")!=null
                && bundle.getString("typeCode")!=null) {

            try {

                // Service properties must exist even when the bundle supplies its own URL, because
                // the override check sits inside this block.
                if(SupportSpecs.getInstance().support_service_properties!=null) {

                    String serviceUrl = SupportSpecs.getInstance().support_service_properties.getProperty("GET_BUSINESS_ENTITY");

                    // a non-blank URL passed in the bundle overrides the configured one
                    if(bundle.getString("serviceUrl")!=null && !bundle.getString("serviceUrl").trim().isEmpty()){

                        serviceUrl = bundle.getString("serviceUrl");

                    }

                    // The URL is null only when the property is absent and no override was given.
                    if(serviceUrl!=null) {

                        // For example, code "A1" and typeCode "T2" become the query parameters
                        // code=A1 and typeCode=T2, and no body is sent.
                        Map<String,String> queryParams=new HashMap<String,String>();
                        queryParams.put("code",bundle.getString("code"));
                        queryParams.put("typeCode",bundle.getString("typeCode"));

                        MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,"GET",queryParams,null);
                        JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                        mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
                    }

                }
            }
            catch(JsonSyntaxException e){
                // Failures are only printed, and the result stays null.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }

}//SupportBusinessEntityAsyncTaskPost
