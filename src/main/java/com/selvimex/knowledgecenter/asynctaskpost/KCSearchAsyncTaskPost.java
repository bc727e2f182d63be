/*
 * Runs a paged product search through the manager that SearchFactory returns. The bundle's
 * postString is the search input, and its pageIndex and pageSize are sent as query parameters.
 */
package com.selvimex.knowledgecenter.asynctaskpost;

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

/**
 * Async task for searching the product list page by page
 */


public class KCSearchAsyncTaskPost extends AsyncTaskManager {

    public KCSearchAsyncTaskPost(Activity context, Bundle taskBundle, AsyncTaskListener taskListener) {
        super(context, taskBundle, taskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        String mParam = bundle.getString("postString");
        // Defaults apply when the keys are missing. A bundle holding only postString yields
        // pageIndex "0" and pageSize "10".
        int pageIndex = bundle.getInt("pageIndex", 0);
        int pageSize = bundle.getInt("pageSize", 10);
        MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
        Map<String, String> queryParameters = new HashMap<>();
        queryParameters.put("pageIndex", String.valueOf(pageIndex));
        queryParameters.put("pageSize", String.valueOf(pageSize));
        // The manager's response is returned without checks, and a null postString is passed
        // through as it is.
        MizeResponse<HomeList> mizeDomain = mzSearchManager.getProductList(mParam, queryParameters);
        return mizeDomain;
    }
}
