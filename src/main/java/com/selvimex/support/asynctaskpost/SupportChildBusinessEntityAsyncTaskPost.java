/*
 * Fetches the child business entities for a code and type code and parses the JSON reply into a
 * MizeResponse of BusinessEntity. The GET request goes to the URL stored under
 * "get.support.child.business.entity" in the support service properties. A request is made only
 * when the bundle holds both "code" and "typeCode" and that property exists. In every other case
 * the task returns null.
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

import java.util.HashMap;
import java.util.Map;

public class SupportChildBusinessEntityAsyncTaskPost extends AsyncTaskManager {


    public SupportChildBusinessEntityAsyncTaskPost(Activity cxt, Bundle bdl, AsyncTaskListener lstnr) {
        super(cxt, bdl, lstnr);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<BusinessEntity> mizeResponse = null;
        if (bundle != null) {
            // Both values are required because they form the whole query; if either is missing, no
            // request is sent.
            if (bundle.getString("code") != null && bundle.getString("typeCode") != null) {
                try {
                    if (SupportSpecs.getInstance().support_service_properties != null) {
                        String urlString = SupportSpecs.getInstance().support_service_properties.getProperty("get.support.child.business.entity");
                        if (urlString != null) {
                            Map<String, String> queryParameters = new HashMap<>();
                            queryParameters.put("code", bundle.getString("code"));
                            queryParameters.put("typeCode", bundle.getString("typeCode"));

                            // No body is passed for the GET, so the two values travel only in the
                            // query parameter map.
                            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(urlString, "GET", queryParameters, null);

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
        }

        return mizeResponse;
    }
}
