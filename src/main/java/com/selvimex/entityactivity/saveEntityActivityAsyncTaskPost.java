package com.selvimex.entityactivity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * AsyncTaskManger to save an entity activity
 */
public class saveEntityActivityAsyncTaskPost extends AsyncTaskManager {

    /***
     * Constructor to pass the context , post data and listener
     * @param context - activity
     * @param b - bundle
     * @param listner - listener for the response data
     */
    public saveEntityActivityAsyncTaskPost(Activity context, Bundle b, AsyncTaskListener listner) {
        super(context, b, listner);
    }

    /***
     * constructor to pass the context , details and progress hiding
     * @param context - activity
     * @param b - bundle
     * @param listner - listener for the response data
     * @param hideProgress - if progress need to hide
     */
    public saveEntityActivityAsyncTaskPost(Activity context, Bundle b, AsyncTaskListener listner, boolean hideProgress) {
        super(context, b, listner, hideProgress);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<EntityActivity> mizeDomain = null;
        String serviceUrl = null;
        String mParam = null;
        // Failures in encoding, the request or parsing are only printed, so the listener receives
        // null.
        try {
            if (bundle != null) {
                if (EntityActivityHandler.getInstance().entityActivityProperties.getProperty("entityActivity_save") != null) {
                    serviceUrl = EntityActivityHandler.getInstance().entityActivityProperties.getProperty("entityActivity_save");
                    //get values from the entityActivity data
                    mParam = bundle.getString("postString");
                    // Encoding runs before the request, and the encoded text, not the raw string,
                    // becomes the POST body.
                    String urlEncodedData = CommonUtilities.getInstance().getEncodedJson(mParam);
                    if(serviceUrl != null){
                        MZNetworkResponse mResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "POST", null, urlEncodedData);
                        JSONParser<EntityActivity> parser = new JSONParser<EntityActivity>();
                        mizeDomain = parser.covertJsonToDomain(mResponse.getData());
                    }
                }
            }

        }   catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mizeDomain;
    }

}
