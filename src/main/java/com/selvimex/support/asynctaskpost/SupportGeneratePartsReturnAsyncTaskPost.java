/*
 * Generates a parts return by POSTing the bundle's "serviceentityobj" string to the URL under
 * "SUPPORT_GENERATE_PARTS_RETURN" in the support service properties. The reply is parsed into a
 * MizeResponse of BusinessEntity. The result is null when the bundle is null, the properties or
 * URL are missing, or the request or parsing throws.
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

public class SupportGeneratePartsReturnAsyncTaskPost extends AsyncTaskManager {


    public SupportGeneratePartsReturnAsyncTaskPost(Activity pContext, Bundle pBundle, AsyncTaskListener lstnr) {
        super(pContext, pBundle, lstnr);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<BusinessEntity> mizeResponse = null;
        if (bundle != null) {
            // Uses the same lowercase key as the parts order task; Bundle lookups are
            // case-sensitive, so "serviceEntityObj" would not be found here.
            String partsReturnString =  bundle.getString("serviceentityobj");
            try {
                if (SupportSpecs.getInstance().support_service_properties != null) {
                    String urlString = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_RETURN");
                    if (urlString != null) {
                        // POST with the payload as the only data sent; the query map is null.
                        MZNetworkResponse response = ServiceManager.getInstance()
                                .getNetworkResponse(urlString, "POST",
                                        null, partsReturnString);
                        JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                        mizeResponse = jsonParser.covertJsonToDomain(response.getData());
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeResponse;
    }
}
