/*
 * Runs a product search with the payload stored in the bundle under postString. The payload is
 * sent through the search manager from SearchFactory with fixed paging, and the resulting HomeList
 * response is returned directly.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class RegistrationSearchAsyncTaskPost extends AsyncTaskManager {

    public RegistrationSearchAsyncTaskPost(Activity activityContext, Bundle asyncTaskParams,
            AsyncTaskListener asyncTaskListener) {
        super(activityContext, asyncTaskParams, asyncTaskListener);

    }

    @Override
    protected MizeResponse doInBackground(Void... arg) {
        // getting string for http post
        String mParam = bundle.getString("postString");

        // The search manager decides the endpoint; this task only supplies the payload and paging.
        MZSearchManager searchManager = SearchFactory
                .getMZSearchManager();
        // Paging parameters for the product search
        Map<String, String> queryParams = new HashMap<String, String>();

        // Always page 0 with 10 entries, so only the first ten results are requested.
        queryParams.put("pageIndex",
                "0");
        queryParams.put("pageSize",
                "10");
        // A null postString is passed through unchanged; there is no check or exception handling
        // in this method.
        MizeResponse<HomeList> mizeDomain =
                searchManager.getProductList(mParam, queryParams);
        return mizeDomain;
    }
}
