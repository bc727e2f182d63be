/*
 * Fetches one parts return by id in the background with a GET request and parses the reply with a
 * PurchaseOrder parser into a MizeResponse. The endpoint path depends on which client Utils
 * reports. Any exception is logged, and the method returns null.
 */
package com.selvimex.partreturns.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class PartsReturnsDetailsAsyncPost extends AsyncTaskManager{

    private Context sListener;
    private String partsOrderId;
    /**
     * The quoteId argument is the return's id; it is sent as the id query parameter.
     */
    public PartsReturnsDetailsAsyncPost(Activity activity, String quoteId, Bundle bundle,
                                        AsyncTaskListener listener) {
        super(activity, bundle, listener);
        sListener = activity;
        partsOrderId = quoteId;
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {


        return getProductDetails();

    }

    private MizeResponse getProductDetails(){
        MizeResponse mzDomainResponse = null;
        try {
            String methodNamePost = "/returnOrderNew/retrieve";

            // For the one client name checked here, the retrieve call goes to a different path;
            // all other clients keep the default.
            if(Utils.getInstance().isAClient("Bluestar")){
                methodNamePost = "/returnrequest/retrieve";
            }

            MZNetworkResponse mzNetworkResponse;
            Map<String,String> queryParameters = new HashMap<>();

            queryParameters.put("id", partsOrderId);

            // A GET with the id in the query map and an empty body.
            mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(methodNamePost, "GET", queryParameters,"");

            JSONParser<PurchaseOrder> parserQuoteDetail = new JSONParser<PurchaseOrder>();
            mzDomainResponse = parserQuoteDetail.covertJsonToDomain(mzNetworkResponse.getData());

        }catch (Exception mze){
            Log.e("Exception",mze.getMessage());
        }
        return mzDomainResponse;
    }
}
