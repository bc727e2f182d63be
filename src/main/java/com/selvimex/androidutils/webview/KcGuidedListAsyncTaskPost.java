/*
 * Background task that sends a GET to /knowledge/guidedMap/retrieve with the bundle's
 * SELECTED_RECORD_ID as the "id" query parameter and parses the JSON body into a MizeResponse of
 * KCGlobalAttachmentAndComment. The bundle and listener are handed to AsyncTaskManager, which
 * supplies the bundle field read here.
 */
package com.selvimex.androidutils.webview;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.attachmentandcomments.KCGlobalAttachmentAndComment;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class KcGuidedListAsyncTaskPost extends AsyncTaskManager {

    public KcGuidedListAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }


    /**
     * Returns null when the bundle or SELECTED_RECORD_ID is missing, or when the request or
     * parsing throws. Exceptions are printed, not rethrown.
     */
    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse<KCGlobalAttachmentAndComment> result3 = null;
        if(bundle!=null && bundle.getString("SELECTED_RECORD_ID")!=null
                && bundle.getString("SELECTED_RECORD_ID")!=null) {
            try {

                String serviceUrl = "/knowledge/guidedMap/retrieve";

                if (serviceUrl != null ){

                    Map<String, String> queryParameters = new HashMap<String, String>();

                    queryParameters.put("id", bundle.getString("SELECTED_RECORD_ID"));
                    MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "GET",  queryParameters,null);

                    JSONParser<KCGlobalAttachmentAndComment> jsonParser = new JSONParser<KCGlobalAttachmentAndComment>();

                    // The parser's generic type alone decides the domain class, here the same one
                    // the attachments task uses.
                    result3 = jsonParser.covertJsonToDomain(networkResponse.getData());

                }


            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();

            }
        }
        return result3;
    }





}
