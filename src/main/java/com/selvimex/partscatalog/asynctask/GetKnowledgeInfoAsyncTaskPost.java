/*
 * Fetches the knowledge entries linked to a brand, category and model. doInBackground sends a GET
 * to /knowledge/admin/linked with brandCode, categoryCode and model taken from the bundle. It
 * parses the response body into a MizeResponse of PartsKnowledge. It returns null when the bundle
 * or any of the three keys is missing, or when the request or parsing throws.
 */
package com.selvimex.partscatalog.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PartsKnowledge;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class GetKnowledgeInfoAsyncTaskPost extends AsyncTaskManager {

    public GetKnowledgeInfoAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener){
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<PartsKnowledge> knowledgeInfoMizeResponse = null;
        try {
            // All three keys must exist; a key stored with a null value still passes this check,
            // and null is then sent for it.
            if (null != bundle && bundle.containsKey("BRAND_CODE") && bundle.containsKey("CATEGORY_CODE") && bundle.containsKey("MODEL")) {

                Map<String, String> queryParameters = new HashMap<String, String>();
                queryParameters.put("brandCode", bundle.getString("BRAND_CODE"));
                queryParameters.put("categoryCode", bundle.getString("CATEGORY_CODE"));
                queryParameters.put("model", bundle.getString("MODEL"));

                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse("/knowledge/admin/linked", "GET", queryParameters, null);
                JSONParser<PartsKnowledge> knowledgeInfoParser = new JSONParser<PartsKnowledge>();
                knowledgeInfoMizeResponse = knowledgeInfoParser.covertJsonToDomain(networkResponse.getData());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return knowledgeInfoMizeResponse;
    }
}
