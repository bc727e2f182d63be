/*
 * Posts data to a URL that the caller supplies through the bundle and parses the JSON reply into a
 * MizeResponse of ShipmentTracking inside doInBackground. Both the endpoint and the body come from
 * the bundle under the keys URL and postString, so the caller must fill in both before starting
 * the task.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class ShipmentTrackingConfirmAsyncTaskPost extends AsyncTaskManager {
    private Context sListener;
    /**
     * Kept so that getDetails can read the request keys; the same bundle is also handed to the
     * superclass constructor.
     */
    Bundle bundle;


    public ShipmentTrackingConfirmAsyncTaskPost(Activity context, Bundle bundle,
                                                AsyncTaskListener listener) {
        super(context, bundle, listener);
        sListener = context;
        this.bundle = bundle;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getDetails();
    }

    private MizeResponse getDetails() {
        MizeResponse<ShipmentTracking> mizeResponse = null;
        MZNetworkResponse response = null;
        JSONParser<ShipmentTracking> shipmentTrackingJSONParser;
        try {
            // Without a bundle there is no URL, so no request is made and the method returns the
            // initial null.
            if (bundle != null) {
                String URL = bundle.getString("URL");
                String postString = bundle.getString("postString");
                // If either key is missing, Bundle.getString yields null, and that null is passed
                // straight to the network call.
                response = ServiceManager.getInstance().getNetworkResponse(URL, "POST", null, postString);
                shipmentTrackingJSONParser = new JSONParser<ShipmentTracking>();
                mizeResponse = shipmentTrackingJSONParser.covertJsonToDomain(response.getData());


            }
        } catch (Exception e) {
            // Errors are only logged, and mizeResponse stays null because the assignment from the
            // parser never completed.
            Log.e("Exception", String.valueOf(e.getMessage()), e);
        }
        return mizeResponse;
    }
}
