/*
 * Fetches one service plan in the background. The plan number from the task's bundle is sent as
 * the id parameter of a GET to /serviceplan, and the response body is parsed into a MizeResponse
 * of ServicePlan. That result, or null, is returned from doInBackground and passed to the
 * superclass onPostExecute.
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

import java.util.HashMap;
import java.util.Map;

public class ServicePlanDetailsAsyncTaskPost extends AsyncTaskManager
{

    public ServicePlanDetailsAsyncTaskPost(Activity context, Bundle bundle,
            AsyncTaskListener listener)
    {
        super(context, bundle, listener);

    }

    @Override
    protected MizeResponse doInBackground(Void... params)
    {
        MizeResponse<ServicePlan> mizeDomain = null;
        // Without a planNumber entry no request is made and the task returns null.
        String planNumber = bundle.getString("planNumber");
        if (planNumber != null)
        {

            try
            {
                Map<String, String> data = new HashMap<String, String>();
                data.put("id", planNumber);
                MZNetworkResponse response = ServiceManager.getInstance()
                        .getNetworkResponse("/serviceplan", "GET", data, null);

                JSONParser<ServicePlan> jsonParser = new JSONParser<ServicePlan>();
                // A JsonSyntaxException from the parser is caught and printed, which leaves
                // mizeDomain null, so the caller gets the same null as for a missing plan number.
                mizeDomain = jsonParser.covertJsonToDomain(response.getData());
            }
            catch (JsonSyntaxException e)
            {
                e.printStackTrace();
            }
        }
        return mizeDomain;
    }

    @Override
    public void onPostExecute(MizeResponse mizeDomain)
    {
        super.onPostExecute(mizeDomain);

    }

}
