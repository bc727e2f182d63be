/*
 * Looks up coordinates for a free-text location. doInBackground reads the "location" string from
 * the bundle given to the constructor, URL-encodes it as the "address" query parameter, reads the
 * GET_LAT_LONG_VALUES endpoint from locator_services.properties and passes both to the PDI
 * manager's getLatLongs. The response it returns goes to the superclass's onPostExecute. It is
 * null when the endpoint is blank or when any step throws.
 */
package com.selvimex.locator.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves latitude and longitude values for the location given in the request bundle
 */
public class GetLatLongAsyncTastPost extends AsyncTaskManager {

    /**
     * @param context         current activity context during async task initialization
     * @param bundle          current request bundle from the current activity
     * @param taskListnerRefe async task listner reference to receive the response
     */
    public GetLatLongAsyncTastPost(Activity context, Bundle bundle,
                                   AsyncTaskListener taskListnerRefe) {
        super(context, bundle, taskListnerRefe);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
        MizeResponse mizeResponse = null;

        String serviceURL = "";
        Map<String, String> queryParameters = new HashMap<String, String>();

        try {
            // A blank or all-space location leaves this null, so "address" is still put into the
            // map but with a null value. A missing "location" key makes getString return null and
            // trim throw, which lands in the catch before any request is made.
            String locations_param = null;
            if (!bundle.getString("location").trim().equals(""))
                locations_param = URLEncoder.encode(bundle.getString("location").trim(), "UTF-8");
            queryParameters.put("address", locations_param);

            serviceURL =
                    CommonUtilities.getInstance()
                                   .getServiceProperties(context, "locator_services.properties")
                                   .getProperty("GET_LAT_LONG_VALUES");
            // A missing or empty property skips the call, and the method returns null.
            if (serviceURL != null && !serviceURL.equals("")) {
                mizeResponse = pdiManager.getLatLongs(serviceURL, queryParameters);
            }

        } catch (Exception ex) {
            // Logs the URL and parameters gathered before the failure. mizeResponse is always null
            // at this point, because nothing after its assignment can throw.
            Log.d("CC#" + GetLatLongAsyncTastPost.class, "serviceURL:" + serviceURL
                                                         + " |queryParameters:"
                                                         + queryParameters + " |mizeResponse:"
                                                         + mizeResponse);
            ex.printStackTrace();
        }
        return mizeResponse;
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {

        super.onPostExecute(mizeResponse);

    }

}
