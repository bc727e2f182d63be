/*
 * Generates a parts order by POSTing the bundle's "serviceentityobj" string to the URL under
 * "SUPPORT_GENERATE_PARTS_ORDER" in the support service properties. The reply is parsed into a
 * MizeResponse of BusinessEntity. Null is returned when the bundle is null, the properties or URL
 * are missing, or the call or parsing throws.
 */
package com.selvimex.support.asynctaskpost;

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
import com.selvimex.support.common.SupportSpecs;

public class SupportGeneratePartsOrderAsyncTaskPost extends AsyncTaskManager {


    public SupportGeneratePartsOrderAsyncTaskPost(Activity cxt, Bundle bdl, AsyncTaskListener lstnr) {
        super(cxt, bdl, lstnr);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<BusinessEntity> mizeResponse = null;
        if (bundle != null) {
            // Bundle keys are case-sensitive, so this lowercase key differs from the
            // "serviceEntityObj" key the create tasks read; it is not checked for null before the
            // request.
            String partsOrderString =  bundle.getString("serviceentityobj");

            try {
                if (SupportSpecs.getInstance().support_service_properties != null) {
                    String urlString = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_ORDER");
                    if (urlString != null) {
                        // The order content goes only in the body; no query parameters are sent.
                        MZNetworkResponse response = ServiceManager.getInstance()
                                .getNetworkResponse(urlString, "POST",
                                        null, partsOrderString);
                        JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                        mizeResponse = jsonParser.covertJsonToDomain(response.getData());
                    }
                }
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
