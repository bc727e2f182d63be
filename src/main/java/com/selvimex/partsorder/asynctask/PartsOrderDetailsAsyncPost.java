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
 * Loads the details of the Parts Order as required from server as per passed params, in Bundle.
 */
public class PartsOrderDetailsAsyncPost extends AsyncTaskManager {

    // Activity
    private Context context;

    // Parts Order Id
    private String partsOrderId;

    // Bundle
    private Bundle inBundle;

    //Constructor
    public PartsOrderDetailsAsyncPost(Activity context, String partsOrderId, Bundle inBundle, AsyncTaskListener asyncTaskListener) {

        // The same bundle goes to the superclass and is kept as inBundle for the URL lookup.
        super(context, inBundle, asyncTaskListener);

        this.context = context;
        this.partsOrderId = partsOrderId;
        this.inBundle = inBundle;
    }

    /**
     * Async Method to load the parts order details according to the parts order id
     * @return MizeResponse
     */
    @Override
    protected MizeResponse doInBackground(Void... voids) {
        return getProductDetails();
    }

    /**
     * Loads the parts order Details from server as per passed params.
     *
     * @return MizeResponse
     */
    private MizeResponse getProductDetails() {

        MZNetworkResponse serviceResponse = null;
        MizeResponse mizeResponse = null;

        try {


            String strUrl = "/purchaseOrder/retrieve";

            if(inBundle.containsKey("SERVICE_URL")) {
                // SERVICE_URL is given without a leading slash and one is prepended. For example,
                // "purchaseOrder/retrieve" becomes "/purchaseOrder/retrieve", the same as the
                // default.
                strUrl = "/" + inBundle.getString("SERVICE_URL", "purchaseOrder/retrieve");
            }


            Map parameters = new HashMap();
            // The order id goes as query parameter "id" on a GET with an empty body.
            parameters.put("id", partsOrderId);

            serviceResponse = ServiceManager.getInstance().getNetworkResponse(strUrl, "GET", parameters, "");
            JSONParser<PurchaseOrder> homeDetailsParser = new JSONParser<PurchaseOrder>();
            mizeResponse = homeDetailsParser.covertJsonToDomain(serviceResponse.getData());


        } catch (Exception e) {
            // Any failure, including a null network response, is logged and null is returned to
            // the listener.
            Log.e("Exception",String.valueOf(e.getMessage()));
        }
        return mizeResponse;
    }


}
