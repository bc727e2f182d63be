/*
 * Posts the sub-category names held in the task bundle to the category info service, then parses
 * the JSON reply into a FacetResponse wrapped in a MizeResponse. Both the network call and the
 * parsing run in doInBackground, and the parsed result is returned to AsyncTaskManager.
 */
package com.selvimex.knowledgecenter.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

/**
 * Async task for getting category info of sub categories
 */

public class KCCategoryInfoAsyncTaskPost extends AsyncTaskManager {


    public KCCategoryInfoAsyncTaskPost(Activity context, Bundle taskBundle, AsyncTaskListener taskListener) {
        super(context, taskBundle, taskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse<FacetResponse> mizeDomain = null;
        // The key is the lowercase "subcategorynames"; when it is absent no request is made and
        // null is returned.
        String postString = bundle.getString("subcategorynames");
        if (postString != null) {
            try {
                final String serviceURL = "/product/category/info";
                if (serviceURL != null) {
                    // The bundle string goes out unchanged as a UTF-8 request body, with no query
                    // parameters or headers passed.
                    MZNetworkResponse MZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(
                            serviceURL,"POST", null, null, new StringEntity(postString, "UTF-8"));
                    JSONParser<FacetResponse> jsonParser = new JSONParser<FacetResponse>();
                    mizeDomain = jsonParser.covertJsonToDomain(MZNetworkResponse.getData());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mizeDomain;
    }
}
