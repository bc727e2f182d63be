package com.selvimex.serviceplan.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/*
 * This class extends AsyncTaskManager and overrides doInBackground() method. In
 * this method the asynchronous process to get all SP lists using POST query is
 * written.
 * The result is returned from doInBackground() and handed on by
 * AsyncTaskManager.
 */
public class ServicePlanListAsyncTaskPost extends AsyncTaskManager
{

    /*
     * Class constructor
     */
    public ServicePlanListAsyncTaskPost(Activity context, Bundle bundle,
            AsyncTaskListener listener)
    {
        super(context, bundle, listener);

    }

    /*
     * overriding doInBackground() method
     */
    @Override
    protected MizeResponse doInBackground(Void... params)
    {

        String spQuery = bundle.getString("SERVICE_PLAN_LIST");
        Map<String, String> metaData = new HashMap<String, String>();
        // Paging is fixed: every call asks for page index "0" with page size "10", sent as
        // metadata.
        metaData.put("pageIndex", "0");
        metaData.put("pageSize", "10");

        // Without a "SERVICE_PLAN_LIST" query in the bundle, no request is made and null is
        // returned.
        if (spQuery != null)
        {
            try
            {
                // The query string from the bundle is sent as the POST body, and the response is
                // parsed as a HomeList.
                MZNetworkResponse response = ServiceManager.getInstance()
                        .getNetworkResponse("/generic/searchResults", "POST",
                                metaData, spQuery);

                JSONParser<HomeList> jsonParser = new JSONParser<HomeList>();
                return jsonParser.covertJsonToDomain(response.getData());
            }
            catch (JsonSyntaxException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                // Any other failure, including a failed network call, is printed and falls through
                // to the null return.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(MizeResponse mizeDomain)
    {
        super.onPostExecute(mizeDomain);

    }

}
