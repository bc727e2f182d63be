package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Posts a JSON request to "/orderNew/retrieve/items" in the background and parses the reply into a
 * MizeResponse of PurchaseOrder.
 */
public class PurchaseOrderAsyncTaskPost extends AsyncTaskManager {

    /**
     * <P>
     * Initialises the PurchaseOrder async post task.
     * </P>
     *
     * @param context  : calling activity.
     * @param bundle   : Intent data bundle.
     * @param listener : Call back for async listening.
     */
    public PurchaseOrderAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    /**
     * <P>
     * Get called in background to execute the asynctask network request and gives back the MizeResponse data.
     * </P>
     *
     * @param params :	The parameters of the task.
     * @return MizeResponse Gives the required MizeResponse object , that was requested by the param.
     * @see com.selvimex.domain.MizeResponse
     */
    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<PurchaseOrder> res = null;
        // The request body comes from the "JSON_STRING" extra; without it no request is sent and
        // null is returned.
        String jsonString = bundle.getString("JSON_STRING");
        try {
            if (jsonString != null) {
               MZNetworkResponse mZNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/orderNew/retrieve/items",
                        "POST", null, jsonString);
               JSONParser<PurchaseOrder> jsonDataParser = new JSONParser<PurchaseOrder>();
               res = jsonDataParser.covertJsonToDomain(mZNetworkResponse.getData());
            }
        } catch (JsonSyntaxException jsonsyntaxEx) {
            jsonsyntaxEx.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }
}
