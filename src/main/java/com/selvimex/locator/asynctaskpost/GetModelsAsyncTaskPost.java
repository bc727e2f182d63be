/*
 * Fetches the model list. doInBackground looks up the GET_MODEL_BY_USER_BRAND_USER_TENANT endpoint
 * in locator_services.properties and returns whatever the PDI manager's getModels gives for it. No
 * bundle values are read, so the request depends only on the configured URL.
 */
package com.selvimex.locator.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

public class GetModelsAsyncTaskPost extends AsyncTaskManager {

    public GetModelsAsyncTaskPost(Activity context, Bundle bundle,
                                  AsyncTaskListener taskListnerRefe) {
        super(context, bundle, taskListnerRefe);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        String serviceURL = "";
        MZPDIManager manager = PdiFactory.getMZPDIManager();
        try {

            serviceURL =
                    CommonUtilities.getInstance()
                                   .getServiceProperties(context, "locator_services.properties")
                                   .getProperty("GET_MODEL_BY_USER_BRAND_USER_TENANT");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This call sits outside the try. If the property lookup threw, getModels is still called
        // with the empty string, and any exception getModels throws propagates out of
        // doInBackground.
        return manager.getModels(serviceURL);
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }

}
