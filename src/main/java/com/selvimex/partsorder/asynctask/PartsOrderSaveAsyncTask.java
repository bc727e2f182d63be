/*
 * Sends a parts order to the server in the background. The order JSON is posted to a URL taken
 * from the Bundle, and the reply is parsed as a PurchaseOrder into a MizeResponse for the
 * listener. Any failure is logged and null is returned.
 */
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

/**
 * Saves the Parts Order to the server as per passed params, in Bundle.
 */
public class PartsOrderSaveAsyncTask extends AsyncTaskManager {

    // Activity
    private Context context;


    private String domainJsonStr;
    private String serviceUrl = "/purchaseOrder";

    //Constructor
    public PartsOrderSaveAsyncTask(Activity context, String domainJsonStr, Bundle inBundle, AsyncTaskListener asyncTaskListener) {

        super(context, inBundle, asyncTaskListener);

        this.context = context;
        this.domainJsonStr=domainJsonStr;
        // The Bundle must not be null. Its SERVICE_URL value is used exactly as given, with no "/"
        // added (unlike the details task), so it must include the leading slash.
        this.serviceUrl = inBundle.getString("SERVICE_URL", "/purchaseOrder");

    }

    /**
     * Async Method to save the parts order details
     * @return MizeResponse
     */
    @Override
    protected MizeResponse doInBackground(Void... voids) {
        return saveOrderDetails();
    }

    /**
     * Posts the parts order Details to the server.
     *
     * @return MizeResponse
     */
    private MizeResponse saveOrderDetails() {

        MZNetworkResponse serviceResponse = null;
        MizeResponse mizeResponse = null;

        try {

            // No query parameters are sent; the order JSON is the whole request body.
            serviceResponse = ServiceManager.getInstance().getNetworkResponse(this.serviceUrl, "POST", null, domainJsonStr);
            JSONParser<PurchaseOrder> homeDetailsParser = new JSONParser<PurchaseOrder>();
            mizeResponse = homeDetailsParser.covertJsonToDomain(serviceResponse.getData());


        } catch (Exception e) {
            // Failures, including a reply whose data does not parse, are only logged, so the
            // listener receives null.
            Log.e("Exception",String.valueOf(e.getMessage()));
        }
        return mizeResponse;
    }


}
