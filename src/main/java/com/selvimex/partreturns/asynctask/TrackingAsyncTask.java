/*
 * Looks up tracking data for a tracking id in the background with a GET to a fixed path. The reply
 * is parsed with the same PurchaseOrder parser used by the details task. Any exception is logged,
 * and doInBackground returns null.
 */
package com.selvimex.partreturns.asynctask;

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

public class TrackingAsyncTask extends AsyncTaskManager{

    private Context sListener;
    private String trackingId;
    public TrackingAsyncTask(Activity activity, String trackingId, Bundle bundle,
                             AsyncTaskListener listener) {
        super(activity, bundle, listener);
        sListener = activity;
        this.trackingId= trackingId;
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {


        return getProductDetails();

    }

    /**
     * Despite its name, this method performs the tracking lookup: the id goes in the id query
     * parameter with an empty body.
     */
    private MizeResponse getProductDetails(){
        MizeResponse mzDomainResponse = null;
        try {
            String methodNamePost = "/shipway/order";

            MZNetworkResponse mzNetworkResponse;
            Map<String,String> queryParameters = new HashMap<>();

            queryParameters.put("id", trackingId);

            mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(methodNamePost, "GET", queryParameters,"");

            JSONParser<PurchaseOrder> parserQuoteDetail = new JSONParser<PurchaseOrder>();
            mzDomainResponse = parserQuoteDetail.covertJsonToDomain(mzNetworkResponse.getData());

        }catch (Exception mze){
            Log.e("Exception",mze.getMessage());
        }
        return mzDomainResponse;
    }
}
