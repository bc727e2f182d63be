/*
 * Background task that fetches the child business entities of one entity. It requires code and
 * typeCode in the bundle and sends them as query parameters in a GET to
 * /retrieve/childBusinessEntity. JSONParser then converts the response data into a MizeResponse of
 * BusinessEntity. The lifecycle overrides only call the superclass.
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

public class ChildBEAsyncTaskManager extends AsyncTaskManager {

    public ChildBEAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<BusinessEntity> businessEntityMR = null;
        // A missing bundle, code or typeCode skips the request and yields null.
        if (bundle != null && bundle.getString("code") != null && bundle.getString("typeCode") != null) {
            try {
                String businessEntityURL = "/businessentity";
                if (businessEntityURL != null) {
                    Map<String, String> queryParams = new HashMap<String, String>();
                    queryParams.put("code", bundle.getString("code"));
                    queryParams.put("typeCode", bundle.getString("typeCode"));
                    // The path is given literally here, so the /businessentity value above does
                    // not affect which endpoint is called.
                    MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse("/retrieve/childBusinessEntity", "GET", queryParams, null);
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
