/*
 * Retrieves a service plan's policy in the background. The serialized plan in the bundle's
 * serviceplanObj entry is posted as the request body to a URL read from the service plan
 * properties held by the ServicePlanSpecs singleton. The reply is parsed into a MizeResponse of
 * ServicePlan, so those properties must be loaded before the task runs.
 */
package com.selvimex.serviceplan.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

public class ServicePlanServicePolicyAsyncTaskPost extends AsyncTaskManager
{

    public ServicePlanServicePolicyAsyncTaskPost(Activity context,
            Bundle bundle, AsyncTaskListener listener)
    {
        super(context, bundle, listener);

    }

    @Override
    protected MizeResponse doInBackground(Void... params)
    {

        MizeResponse<ServicePlan> mizeDomain = null;
        // The task returns null without any network call in three cases: serviceplanObj is
        // missing, the properties are not loaded, or the get.serviceplan.policy.retrieve key is
        // missing.
        String servicePlanObject = bundle.getString("serviceplanObj");

        if (servicePlanObject != null)
        {
            try
            {
                if (ServicePlanSpecs.getServicePlanSpecsInstance().service_plan_properties != null)
                {
                    String serviceurl = ServicePlanSpecs
                            .getServicePlanSpecsInstance().service_plan_properties
                            .getProperty("get.serviceplan.policy.retrieve");

                    if (serviceurl != null)
                    {
                        // The plan JSON goes as the body with null metadata, unlike the details
                        // task, which sends its id in the metadata map.
                        MZNetworkResponse response = ServiceManager.getInstance()
                                .getNetworkResponse(serviceurl, "POST", null,
                                        servicePlanObject);

                        JSONParser<ServicePlan> jsonParser = new JSONParser<ServicePlan>();
                        mizeDomain = jsonParser.covertJsonToDomain(response
                                .getData());
                    }
                }
            }
            catch (JsonSyntaxException e)
            {
                // A parse failure is printed and mizeDomain stays null, so the caller cannot tell
                // it apart from a missing plan object.
                e.printStackTrace();
            }
        }
        return mizeDomain;
    }

}
