/*
 * POSTs an entity cross-reference JSON taken from the bundle's "entityXRef" and parses the reply
 * into a MizeResponse of ServiceEntity. The URL comes from the first source that is present: the
 * "SUPPORT_entityXRef" property in SupportSpecsMeta, then the same property in SupportSpecs, then
 * the bundle's "service_url" string. With no payload, no URL, or a thrown exception, the task
 * returns null.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;

public class SupportEntityXRefAsyncTaskPost extends AsyncTaskManager {


    public SupportEntityXRefAsyncTaskPost(Activity pContext, Bundle pBundle, AsyncTaskListener lstnr) {
        super(pContext, pBundle, lstnr);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<ServiceEntity> mizeResponse = null;
        String jsonPostString = bundle.getString("entityXRef");

        // A missing payload skips URL resolution and the request altogether.
        if (jsonPostString != null) {
            try {
                String urlString = null;
                // Only the first loaded property set is read. If it is loaded but lacks the key,
                // urlString stays null, the later sources are not tried, and no request is made.
                if(SupportSpecsMeta.getInstance().support_service_properties !=null) {
                    urlString = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_entityXRef");
                }else if(SupportSpecs.getInstance().support_service_properties != null) {
                    urlString = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_entityXRef");
                }else if(bundle.getString("service_url")!=null){
                    urlString = bundle.getString("service_url");
                }

                if (urlString != null){
                    // POST with no query parameters; the cross-reference data travels only in the
                    // body.
                    MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(urlString, "POST", null,  jsonPostString);
                    JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
                    mizeResponse = jsonParser.covertJsonToDomain(response.getData());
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
