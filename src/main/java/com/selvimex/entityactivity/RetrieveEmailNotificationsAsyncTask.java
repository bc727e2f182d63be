package com.selvimex.entityactivity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/***
 * Class to post the given data to the given service url and parse the response
 */
public class RetrieveEmailNotificationsAsyncTask extends AsyncTaskManager {

    /***
     * constructor to pass the context , details and progress hiding
     * @param context - activity
     * @param b - bundle
     * @param listner - listener for the response data
     * @param hideProgress - progressbar
     */
    public RetrieveEmailNotificationsAsyncTask(Activity context, Bundle b, AsyncTaskListener listner, boolean hideProgress) {
        super(context, b, listner, hideProgress);
    }

    /***
     * Constructor to pass the context , post data and listener
     * @param context - activity
     * @param b - bundle
     * @param listner - listener for the response data
     */
    public RetrieveEmailNotificationsAsyncTask(Activity context, Bundle b, AsyncTaskListener listner) {
        super(context, b, listner);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<EntityActivity> mizeDomain = null;
        String serviceUrl = null;
        try {
            if (bundle != null) {

                serviceUrl = bundle.getString("SERVICE_URL");
                if(serviceUrl != null){
                    // "POST_DATA" is not checked, so a missing body is passed on as null while the
                    // POST is still made.
                    String postRequest = bundle.getString("POST_DATA");
                    MZNetworkResponse mResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                            "POST", null, postRequest);
                    JSONParser<EntityActivity> parser = new JSONParser<EntityActivity>();
                    mizeDomain = parser.covertJsonToDomain(mResponse.getData());
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mizeDomain;
    }
}
