/*
 * Background task that posts a business-entity reference request and parses the reply. The request
 * body comes from the bundle key businessEntityRelationRef and is sent to
 * /businessEntity/reference with no query parameters. JSONParser converts the response data into a
 * MizeResponse of BusinessEntity. The pre- and post-execute overrides only delegate to the
 * superclass.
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

public class BEReferenceAsyncTaskManager extends AsyncTaskManager {

    public BEReferenceAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<BusinessEntity> businessReferenceMR = null;
        // With no bundle, no request is made and null is returned.
        if (bundle != null) {
            String businessEntityRefRequest = bundle.getString("businessEntityRelationRef");
            try {
                String businessEntityRelationRefURL = "/businessEntity/reference";
                if (businessEntityRelationRefURL != null) {
                    MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(businessEntityRelationRefURL, "POST", null, businessEntityRefRequest);
                    JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                    businessReferenceMR = jsonParser.covertJsonToDomain(networkResponse.getData());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return businessReferenceMR;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
