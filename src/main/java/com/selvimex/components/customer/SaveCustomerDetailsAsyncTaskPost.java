/*
 * Posts the customer-details JSON stored under CUSTOMER_DETAILS in the task's bundle to a service
 * endpoint on a background thread, then parses the reply into a response holding a BusinessEntity.
 * The endpoint is "/businessentity" unless the branding configuration's tenant code matches one
 * specific value. For that tenant a contact-save path is used, which a non-empty serviceUrl bundle
 * entry can override. Delivering the result is left to the AsyncTaskManager superclass.
 */
package com.selvimex.components.customer;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class SaveCustomerDetailsAsyncTaskPost extends AsyncTaskManager {

    public SaveCustomerDetailsAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // Stays null when the bundle has no JSON or the reply fails to parse, and that null is
        // what onPostExecute receives.
        MizeResponse<BusinessEntity> response = null;
        String jsonString = bundle.getString("CUSTOMER_DETAILS");
        if(jsonString != null) {
            try {
                String serviceUrl = "/businessentity";
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar") ) {
                    serviceUrl = "/businessEntity/contact/save";
                    // The serviceUrl override is trimmed and applies only to that one tenant code.
                    if(bundle != null && bundle.containsKey("serviceUrl") && bundle.getString("serviceUrl") != null && !bundle.getString("serviceUrl").isEmpty())
                        serviceUrl = bundle.getString("serviceUrl").trim();
                }
                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "POST", null, jsonString);

                JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                response = jsonParser.covertJsonToDomain(networkResponse.getData());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return response;
    }


    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        // Adds nothing beyond the superclass, which receives the parsed response or null.
        super.onPostExecute(mizeResponse);

    }
}
