package com.selvimex.partsorder.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the tracking details for the passed tracking id from server.
 */
public class TrackingAsyncTask extends AsyncTaskManager {

    // Activity
    private Context context;

    // Tracking Id
    private String trackingId;



    //Constructor
    public TrackingAsyncTask(Activity context, String partsOrderId, Bundle inBundle, AsyncTaskListener asyncTaskListener) {

        // The bundle is only handed to the superclass; nothing here reads it.
        super(context, inBundle, asyncTaskListener);

        this.context = context;
        // The constructor argument named partsOrderId is stored as the tracking id and sent as
        // "id".
        this.trackingId = partsOrderId;

    }

    /**
     * Async Method to load the tracking details according to the tracking id
     * @return MizeResponse
     */
    @Override
    protected MizeResponse doInBackground(Void... voids) {
        return getProductDetails();
    }

    /**
     * Loads the tracking Details from server as per passed params.
     *
     * @return MizeResponse
     */
    private MizeResponse getProductDetails() {

        MZNetworkResponse serviceResponse = null;
        MizeResponse mizeResponse = null;

        try {


            // Fixed path; unlike the details task, the bundle cannot override it.
            String strUrl = "/shipway/order";

            Map parameters = new HashMap();
            parameters.put("id", this.trackingId);
            serviceResponse = ServiceManager.getInstance().getNetworkResponse(strUrl, "GET", parameters, "");
            JSONParser<PurchaseOrder> homeDetailsParser = new JSONParser<PurchaseOrder>();
            // The tracking response is parsed with the PurchaseOrder parser.
            mizeResponse = homeDetailsParser.covertJsonToDomain(serviceResponse.getData());


        } catch (Exception e) {
            // Any failure is logged and null is returned to the listener.
            Log.e("Exception",String.valueOf(e.getMessage()));
        }
        return mizeResponse;
    }


}
