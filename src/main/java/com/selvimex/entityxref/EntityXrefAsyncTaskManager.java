/*
 * Runs an entity xref request on a background thread for AsyncTaskManager. It posts the JSON found
 * in the bundle to the bundle's service URL through ServiceManager and parses the reply into a
 * MizeResponse.
 */
package com.selvimex.entityxref;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class EntityXrefAsyncTaskManager extends AsyncTaskManager {


    public EntityXrefAsyncTaskManager(Activity context, Bundle bundle,
                                      AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }


    public EntityXrefAsyncTaskManager(Activity context, Bundle bundle,
                                      AsyncTaskListener asyncTaskListener, boolean hideProgress) {
        super(context, bundle, asyncTaskListener, hideProgress);
    }

    /**
     * Returns null when the bundle lacks "entityXRef" or "service_url", or when any exception is
     * thrown while sending or parsing, such as one from a null network response; callers must
     * handle a null result.
     */
    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse mizeResponse = null;
        String entityXRefJSON = bundle.getString("entityXRef");

        if(entityXRefJSON != null) {


            try {
                String url = bundle.getString("service_url");
                if(url!=null) {
                    MZNetworkResponse response = ServiceManager.
                            getInstance().
                            getNetworkResponse(url, "POST", null, entityXRefJSON);
                    JSONParser<EntityXRef> jsonParser = new JSONParser<>();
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

    /**
     * Adds nothing of its own and only defers to AsyncTaskManager.
     */
    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }
}
