/*
 * Requests shipment tracking details for an entity with a GET in the background and parses the
 * reply into a MizeResponse of ShipmentTracking. The Bundle supplies the endpoint under
 * "serviceURL" and the entity under "entityCode" and "entityType"; the two remaining query
 * parameters are fixed. Unlike the sibling tasks, only the bundle itself is null-checked before
 * the request. Every exception is logged and turns into a null result.
 */
package com.selvimex.partinformation.asynctask;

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

import java.util.HashMap;
import java.util.Map;

public class ShipmentTrackingAsyncTask extends AsyncTaskManager {


    private Context sListener;

    /**
     * Constructor
     *
     * @param context
     *            Activity Component
     * @param bundle
     *            Bundle type
     * @param listener
     *            AsyncTaskListener
     */
    public ShipmentTrackingAsyncTask(Activity context,
                                                       Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        // Keeps the constructor's Activity as a plain Context; getShipmentTrackingDetails does not
        // read it.
        sListener = context;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.selvimex.AsyncTaskManager#doInBackground(java.lang.Object[])
     */
    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getShipmentTrackingDetails();
    }

    private MizeResponse getShipmentTrackingDetails() {
        JSONParser<ShipmentTracking> jsonParser;
        MZNetworkResponse mzResponse;
        MizeResponse<ShipmentTracking> mizeResponse = null;


        try {
            if (bundle!=null){
                String serviceUrl = bundle.getString("serviceURL");
                Map<String, String> queryParams = new HashMap<>();
                // Missing entity keys go into the map as null values, which HashMap accepts, and
                // the request is still sent.
                queryParams.put("entityCode",bundle.getString("entityCode"));
                queryParams.put("entityType",bundle.getString("entityType"));
                // These two values are the same for every request, whatever the bundle holds.
                queryParams.put("id","undefined");
                queryParams.put("retrieveItems","Y");
                mzResponse = ServiceManager.getInstance().getNetworkResponse(
                        serviceUrl, "GET", queryParams, null);
                jsonParser = new JSONParser<>();
                mizeResponse = jsonParser
                        .covertJsonToDomain(mzResponse.getData());
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so Log.e is
            // never handed a null message.
            Log.e("Exception", String.valueOf(e.getMessage()));

        }
        return mizeResponse;
    }
}
