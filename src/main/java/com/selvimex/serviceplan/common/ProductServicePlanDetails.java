/*
 * Loads a service plan's details by number and stores them for the rest of the module.
 * getServicePlanDetails starts ServicePlanDetailsAsyncTaskPost on AsyncTaskManager.THREAD_POOL.
 * The task's listener takes the first item of the response, rebuilds it as a ServicePlan, saves it
 * in the ServicePlanDetails singleton and then calls onServicePlanDetailsReceived. That callback
 * carries no data, so the plan is only reachable through the singleton. Without a connection, a
 * dialog is shown and no request is made.
 */
package com.selvimex.serviceplan.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.asynctaskpost.ServicePlanDetailsAsyncTaskPost;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductServicePlanDetails
{
    public static void getServicePlanDetails(String productSPNo,
            Activity activityInstance,
            final ServicePlanDetailsListener listener)
    {

        // Request the plan details by plan number
        Bundle spQuery = new Bundle();
        // planNumber is the key ServicePlanDetailsAsyncTaskPost reads. A null productSPNo makes
        // that task return null, so the listener below stores nothing and notifies no one.
        spQuery.putString("planNumber", productSPNo);
        AsyncTaskListener productListener = new AsyncTaskListener()
        {

            @Override
            public void OnTaskStarted()
            {

            }

            @Override
            public void OnTaskInProgress(int progress)
            {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeDomain)
            {

                ServicePlan spSavedDetails;
                JSONObject spObject;
                Gson gson = new Gson();
                String spListString = null, spdetails = null;

                // A null response or a null item list ends the callback silently, so
                // onServicePlanDetailsReceived is not called.
                if ((mizeDomain != null) && (mizeDomain.getItems() != null))
                {
                   
                    // The items are serialized with Gson and reparsed as a JSONArray so that only
                    // the first element is kept. For example, items [planA, planB] yield planA's
                    // JSON, which a fresh Gson then turns into a ServicePlan.
                    spListString = gson.toJson(mizeDomain.getItems());
                    try
                    {
                        JSONArray spArray = new JSONArray(spListString);
                        spObject = spArray.getJSONObject(0);
                        spdetails = spObject.toString();
                    }
                    catch (Exception e)
                    {
                        // On an empty array or bad JSON, nothing is stored and the listener is
                        // not called, as for a null response.
                        e.printStackTrace();
                        return;
                    }

                    spSavedDetails = new Gson().fromJson(spdetails,
                            ServicePlan.class);
                    // The plan is stored before the listener is called, so it is already in place
                    // when onServicePlanDetailsReceived runs.
                    ServicePlanDetails.getInstance().setServicePlan(
                            spSavedDetails);
                    
                    listener.onServicePlanDetailsReceived();
                }
            }
        };

        // Connectivity is checked against the activity held by ServicePlanSpecs, not the
        // activityInstance argument, which is only used to build the task.
        if (ConnectionManager.getInstance().isInternetAvailable(
                ServicePlanSpecs.getServicePlanSpecsInstance()
                        .getActivityInstance()))
        {
            AsyncTaskManager mizeTaskManager = new ServicePlanDetailsAsyncTaskPost(
                    activityInstance, spQuery, productListener);
            mizeTaskManager
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL,
                            new Void[0]);
        }
        else
        {
            // Offline, the request is neither queued nor retried, and the user only sees the
            // network message dialog built from that activity's string resources.
            CommonUtilities.getInstance()
                    .showDialog(
                            ServicePlanSpecs.getServicePlanSpecsInstance()
                                    .getActivityInstance(),
                            "",
                            ServicePlanSpecs.getServicePlanSpecsInstance()
                                    .getActivityInstance()
                                    .getString(R.string.SERVICE_PLAN_INFO),
                            ServicePlanSpecs.getServicePlanSpecsInstance()
                                    .getActivityInstance()
                                    .getString(R.string.SERVICE_PLAN_NETWORK_MSG),
                            ServicePlanSpecs.getServicePlanSpecsInstance()
                                    .getActivityInstance()
                                    .getString(R.string.SERVICE_PLAN_OK));
        }

    }
}
