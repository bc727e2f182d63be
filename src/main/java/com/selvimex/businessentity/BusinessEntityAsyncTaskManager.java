/*
 * Background task that fetches one business entity by its code and type code. doInBackground
 * copies both bundle values into query parameters and issues a GET, picking the endpoint by the
 * ISPARTS flag. JSONParser then converts the response data into a MizeResponse of BusinessEntity.
 * The second constructor passes hideProgress on to the superclass, and the lifecycle overrides
 * only delegate.
 */
package com.selvimex.businessentity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class BusinessEntityAsyncTaskManager extends AsyncTaskManager {

    public BusinessEntityAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    /**
     * This class only forwards hideProgress; its effect lies entirely in AsyncTaskManager.
     */
    public BusinessEntityAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<BusinessEntity> businessEntityMR = null;
        // Both code and typeCode must be present. If either key or the bundle is missing, no call
        // is made and null is returned.
        if (bundle != null && bundle.getString("code") != null && bundle.getString("typeCode") != null) {
            try {
                String businessEntityURL = "/businessentity";
                if (businessEntityURL != null) {
                    Map<String, String> queryParams = new HashMap<String, String>();
                    queryParams.put("code", bundle.getString("code"));
                    queryParams.put("typeCode", bundle.getString("typeCode"));
                    MZNetworkResponse networkResponse;
                    // Parts requests only need the basic business entity info
                    if(bundle.getBoolean("ISPARTS")){
                        networkResponse = ServiceManager.getInstance().getNetworkResponse("/businessentity/basicInfo", "GET", queryParams, null);
                    }else{
                        networkResponse = ServiceManager.getInstance().getNetworkResponse(businessEntityURL, "GET", queryParams, null);
                    }
                    JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                    businessEntityMR = jsonParser.covertJsonToDomain(networkResponse.getData());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return businessEntityMR;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
