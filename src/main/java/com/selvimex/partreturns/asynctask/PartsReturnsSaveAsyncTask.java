/*
 * Saves a parts return in the background by POSTing its JSON as the body. The reply is parsed with
 * a PurchaseOrder parser into a MizeResponse. Any exception is logged, and the method returns
 * null.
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

public class PartsReturnsSaveAsyncTask extends AsyncTaskManager {

    private Context sListener;
    private String domainJsonStr;
    private String serviceUrl="/returnOrderNew";

    public PartsReturnsSaveAsyncTask(Activity activity, String domainJsonStr, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
        sListener = activity;
        this.domainJsonStr = domainJsonStr;
        // SERVICE_URL in the bundle replaces the path, with /returnOrderNew as the default. The
        // bundle must not be null, because getString is called on it here.
        serviceUrl=bundle.getString("SERVICE_URL","/returnOrderNew");
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        return saveOrderDetails();
    }

    private MizeResponse saveOrderDetails(){
        MizeResponse mzDomainResponse = null;

        MZNetworkResponse mzNetworkResponse;

        try {
            // No query parameters are sent, and domainJsonStr is posted exactly as the caller
            // built it.
            mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "POST", null,domainJsonStr);
            JSONParser<PurchaseOrder> parserQuoteDetail = new JSONParser<PurchaseOrder>();
            mzDomainResponse = parserQuoteDetail.covertJsonToDomain(mzNetworkResponse.getData());
        }catch (Exception mze){
            Log.e("Exception",mze.getMessage());
        }
        return mzDomainResponse;

    }
}
