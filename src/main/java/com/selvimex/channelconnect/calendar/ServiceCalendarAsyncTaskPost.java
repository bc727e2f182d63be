/*
 * Fetches the service list in the background and hands it to CalendarWeekViewFragment as a JSON
 * string. onPreExecute shows a blocking spinner. doInBackground posts the JSON request for page 0
 * of up to 1000 records and sets mSuccess, mCount and the result string. onPostExecute dismisses
 * the spinner and passes all three to handleRegistrationProductList. On success the string holds
 * the items, on failure the response meta, and it is null if the request threw or returned
 * nothing.
 */
package com.selvimex.channelconnect.calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceCalendarAsyncTaskPost extends AsyncTask<Void, Void, String> {

    public int tabIndex;
    private static Logger logger = LoggerFactory.getLogger(ServiceCalendarAsyncTaskPost.class);
    private MizeResponse<HomeList> mizeDomain;
    private ProgressDialog progress;
    /**
     * Total record count from the response meta; stays 0 unless the request succeeds. AsyncTask
     * makes the value written in doInBackground visible in onPostExecute.
     */
    private long mCount = 0;
    private boolean mSuccess = false;
    private Gson gson;
    private String mParam;
    private Context sListener;

    /***
     * Creates the task that loads the service list.
     *
     * @param param
     *              - the request in json format.
     */
    public ServiceCalendarAsyncTaskPost(Context context, String param, int selectedTabIndex) {
        this.sListener = context;
        mParam = param;
        gson = new Gson();
        tabIndex = selectedTabIndex;
    }

    @Override
    protected String doInBackground(Void... params) {
        return doGetProductList();
    }


    @Override
    protected void onPreExecute() {
        progress = new ProgressDialog(sListener);
        progress.setCancelable(false);
        progress.setMessage("Loading..");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();

    }

    @Override
    public void onPostExecute(String result) {
        logger.debug("onPostExecute", "onPostExecute method");
        try {
            // Dismissing a dialog whose window is gone throws IllegalArgumentException. Because
            // the dismiss shares this try, the fragment is then not called.
            progress.dismiss();
            CalendarWeekViewFragment.getInstance().handleRegistrationProductList(mSuccess, result, mCount);

        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage());

        }

    }

    private String doGetProductList() {
        String jsonStr = null;
        try {
            logger.debug("Pdi List", "doGetPDIList method");
            MZSearchManager manager = SearchFactory.getMZSearchManager();
            Map<String, String> queryParameters = new HashMap<String, String>();
            queryParameters.put("pageIndex", "0");
            queryParameters.put("pageSize", "1000");

            // Kept in the field because checkForSuccess reads it from there.
            mizeDomain = manager.getProductList(mParam, queryParameters);
            if (checkForSuccess()) {
                mSuccess = true;
                if (mizeDomain != null && mizeDomain.getMeta() != null) {
                    mCount = mizeDomain.getMeta().getTotalRecords();
                }
                if (mizeDomain != null && mizeDomain.getItems() != null) {
                    jsonStr = gson.toJson(mizeDomain.getItems());
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    // On failure the caller gets the serialized meta instead of items, and
                    // mSuccess false tells it which one it received.
                    jsonStr = gson.toJson(mizeDomain.getMeta());
                }
            }

        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        return jsonStr;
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
