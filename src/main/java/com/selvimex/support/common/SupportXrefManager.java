/*
 * Posts a cross-reference request in the background and parses the reply into a service entity
 * response. The request JSON comes from the bundle key entityXRef, and the endpoint from the
 * SUPPORT_entityXRef service property. onPreExecute and onPostExecute only defer to
 * AsyncTaskManager.
 */
package com.selvimex.support.common;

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

public class SupportXrefManager extends AsyncTaskManager {

    public SupportXrefManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns null when the bundle lacks entityXRef, the endpoint property is not set, or the
     * network call or parsing throws. Exceptions are printed, not rethrown.
     */
    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse<ServiceEntity> response = null;
        String jsonString = this.bundle.getString("entityXRef");
        if (jsonString != null) {
            try {
                if (SupportSpecs.getInstance().support_service_properties != null
                        && SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_entityXRef") != null) {
                    MZNetworkResponse netResponse = ServiceManager.getInstance().getNetworkResponse(SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_entityXRef"), "POST", null, jsonString);
                    JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
                    response = jsonParser.covertJsonToDomain(netResponse.getData());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    public void onPostExecute(MizeResponse domainObj) {
        super.onPostExecute(domainObj);
    }
}
