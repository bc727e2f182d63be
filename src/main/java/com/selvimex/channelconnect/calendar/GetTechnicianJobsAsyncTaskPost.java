/*
 * Runs one search request for the technician's jobs in the background and returns the parsed
 * response. The constructor passes context, bundle, listener and the hide-progress flag to
 * AsyncTaskManager. doInBackground sends the stored JSON request for the first page of up to 1000
 * records, and the response, or null after any exception, becomes the task result. The response is
 * also kept in mizeDomain, which checkForSuccess reads.
 */
package com.selvimex.channelconnect.calendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetTechnicianJobsAsyncTaskPost extends AsyncTaskManager {

    public int tabIndex;
    private static Logger logger = LoggerFactory.getLogger(GetTechnicianJobsAsyncTaskPost.class);
    private MizeResponse<HomeList> mizeDomain;
    private ProgressDialog progress;
    private long mCount = 0;
    private boolean mSuccess = false;
    private Gson gson;
    private String mParam;
    private Context sListener;
    String domainJsonStr;

    /***
     * Creates the task that loads the technician's jobs.
     *
     * @param domainJsonStr   - the request in json format.
     * @param callbackWeakRef - the callback which will receive the response.
     */
    public GetTechnicianJobsAsyncTaskPost(Activity context, String domainJsonStr, Bundle bundle, AsyncTaskListener callbackWeakRef, boolean isHideProgress) {
        super(context, bundle, callbackWeakRef, isHideProgress);
        this.sListener = context;
        this.bundle = bundle;
        this.domainJsonStr = domainJsonStr;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return doGetProductList();
    }

    private MizeResponse<HomeList> doGetProductList() {

        MizeResponse<HomeList> productList;

        try {
            logger.debug("Pdi List", "doGetPDIList method");
            MZSearchManager manager = SearchFactory.getMZSearchManager();
            Map<String, String> queryParameters = new HashMap<String, String>();
            queryParameters.put("pageIndex", "0");
            // Only page 0 of size 1000 is requested, so records past the first 1000 are not
            // fetched.
            queryParameters.put("pageSize", "1000");


            productList = manager.getProductList(domainJsonStr, queryParameters);
            mizeDomain = productList;

        } catch (Exception e) {
            logger.error(e.getMessage());
            // Failures are logged and reported as a null result rather than thrown.
            productList = null;
        }

        return productList;
    }

    /**
     * True only when the status is SUCCESS and items are present; any exception, such as from a
     * null response or meta, yields false.
     */
    private boolean checkForSuccess() {
        boolean success = false;

        try {
            if (mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
                if (mizeDomain != null && mizeDomain.getItems() != null) {
                    success = true;
                }
            }

        } catch (Exception e) {
            e.getMessage();

        }


        return success;
    }
}
