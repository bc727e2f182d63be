/*
 * Runs in the background to POST a product registration payload to the endpoint configured under
 * get.registration.policy.retrieve, and converts the reply into a MizeResponse with a JSONParser
 * typed for ProductRegistration.
 */
package com.selvimex.knowledgecenter.adapter;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class KCRegistredProductInfoAsyncTaskPost extends AsyncTaskManager {

    public KCRegistredProductInfoAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(activity, bundle, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {


        // Returned as null when the bundle has no registrationObj string, the service properties
        // are not loaded, the endpoint property is absent, or the reply is not valid JSON.
        MizeResponse mizeResponse = null;
        MZNetworkResponse netResponse = null;
        String registrationData;
        registrationData = bundle.getString("registrationObj");
        try {
            if (registrationData != null) {
                if (KnowledgeCenterSpecs.getInstance().kc_service_properties != null) {
                    String url = "";
                    if ((KnowledgeCenterSpecs.getInstance().kc_service_properties.getProperty("get.registration.policy.retrieve")) != null) {
                        url = KnowledgeCenterSpecs.getInstance().kc_service_properties.getProperty("get.registration.policy.retrieve");
                        // The registration string from the bundle is the body argument of this
                        // POST.
                        netResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, registrationData);

                        JSONParser<ProductRegistration> parser = new JSONParser<ProductRegistration>();
                        mizeResponse = parser.covertJsonToDomain(netResponse.getData());
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return mizeResponse;
    }
}
