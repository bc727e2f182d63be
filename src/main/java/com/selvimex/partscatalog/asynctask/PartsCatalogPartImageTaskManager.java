/*
 * Posts the part-image request in the background. onPreExecute reports the start to the listener.
 * doInBackground reads the service URL from the PARTS_CATALOG_PART_IMAGE_URL property, encodes the
 * bundle's JSON with getEncodedJson, and POSTs it. The response is parsed into a MizeResponse of
 * HomeList. The result is null when the post data is missing or the request or parsing throws.
 */
package com.selvimex.partscatalog.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.servicemanager.ServiceManager;

public class PartsCatalogPartImageTaskManager extends AsyncTaskManager {

    public PartsCatalogPartImageTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The start callback is sent after the superclass's pre-execute step has run.
        listener.OnTaskStarted();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<HomeList> homeMizeResponse = null;
        // The bundle must not be null, because it is read without a check; a missing key only
        // skips the request.
        String jsongString = bundle.getString("PARTS_CATALOG_PART_IMAGE_POST_DATA");
        if (null != jsongString) {
            try {
                String serviceUrl = PartsCatalogSpecs.getInstance().getServiceProperties(context, "PARTS_CATALOG_PART_IMAGE_URL");
                String encodedJson = CommonUtilities.getInstance().getEncodedJson(jsongString);

                // A synchronous call on the background thread; the URL comes from the service
                // properties, not from the bundle.
                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "POST", null, encodedJson);
                JSONParser<HomeList> homeParser = new JSONParser<HomeList>();
                homeMizeResponse = homeParser.covertJsonToDomain(networkResponse.getData());

            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return homeMizeResponse;
    }

}
