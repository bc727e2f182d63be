/*
 * Runs a product search for the customer-reference step. The search payload under
 * CUSTOMER_REF_VALUES is sent to the search manager from SearchFactory with fixed paging. The
 * HomeList response is stored in a field and also returned as the task result.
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

public class RegistrationCustomerReferenceAsyncTaskPost extends AsyncTaskManager {

    protected String mParam = "";
    /**
     * Holds the latest search result after doInBackground; it is overwritten on each run.
     */
    private MizeResponse<HomeList> mizeDomain;

    public RegistrationCustomerReferenceAsyncTaskPost(Activity activityContext,
            Bundle asyncTaskParams, AsyncTaskListener asyncTaskListener) {
        super(activityContext, asyncTaskParams, asyncTaskListener);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected MizeResponse doInBackground(Void... arg) {
        try {
            mParam =
                    bundle.getString("CUSTOMER_REF_VALUES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the factory's search manager rather than building a request directly, so the
        // endpoint is decided inside the search API.
        MZSearchManager searchManager = SearchFactory
                .getMZSearchManager();
        // Paging parameters for the product search

        Map<String, String> queryParams = new HashMap<String, String>();

        // Fixed at page index 0 and size 10, so this task only ever asks for the first ten
        // matches.
        queryParams.put("pageIndex",
                "0");
        queryParams.put("pageSize",
                "10");
        // If the bundle read threw, mParam is still the empty string it was initialised to.
        mizeDomain =
                searchManager.getProductList(mParam, queryParams);

        return mizeDomain;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }

}
