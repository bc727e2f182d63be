/*
 * Fetches the total count of a search and shows it in a TextView, with a ProgressBar shown while
 * loading. The search body in mParam is posted to "/generic/searchEntityResults" with pageSize and
 * pageIndex taken from the bundle. On a "SUCCESS" status, mCount takes the meta's total record
 * count. onPreExecute hides the count and shows the spinner, and onPostExecute reverses that and
 * writes mCount.
 */
package com.selvimex.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Displays the Count.
 * Background AsyncTask to load Count
 * */
public class ResultCountAsyncTaskPost extends AsyncTask<Void,Void,String>{

    /**
     * Starts at 0 and changes only on a successful response that has meta; on failure it keeps its
     * earlier value.
     */
    public long mCount = 0;

    private Context context;
    private Gson gson;
    private String mParam;
    private boolean mSuccess = false;
    private MizeResponse<HomeList> mizeDomain;
    Bundle bundle;

    ProgressBar progBar;
    TextView countView;

    public ResultCountAsyncTaskPost(Context context,String param,ProgressBar progBar,TextView textresult, Bundle data) {
        super();
        this.context = context;
        this.mParam = param;
        this.gson = new Gson();
        this.progBar = progBar;
        this.countView = textresult;
        this.bundle = data;
    }

    @Override
    protected String doInBackground(Void... params) {
        return doGetResultCount();
    }

    @Override
    protected void onPreExecute() {
        progBar.setVisibility(View.VISIBLE);
        countView.setVisibility(View.INVISIBLE);
        // Shows the current mCount while the view is hidden, 0 for a new task.
        countView.setText(""+mCount);
    }

    @Override
    public void onPostExecute(String result) {
        progBar.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.VISIBLE);
        // Displays mCount rather than the returned string, so a failed request shows the previous
        // count.
        countView.setText(""+mCount);
    }

    private String doGetResultCount() {

        String jsonResponse = null;
        try {
            // Get Network Response
            Map<String, String> queryParameters = new HashMap<>();
            // Bundle.getInt returns 0 for a missing key, so absent paging values are sent as "0".
            int pageIndexInt = bundle.getInt("pageIndex");
            String pageIndexVal = Integer.toString(pageIndexInt);
            int pageSizeInt = bundle.getInt("pageSize");
            String pageSizeVal = Integer.toString(pageSizeInt);
            queryParameters.put("pageSize", pageSizeVal);
            queryParameters.put("pageIndex", pageIndexVal);

            MZNetworkResponse mizeNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/generic/searchEntityResults",
                    "POST", queryParameters, mParam);

            JSONParser mizeParser = new JSONParser<HomeList>();
            // The parser is used raw, so the result is cast unchecked to a HomeList response.
            mizeDomain = (MizeResponse<HomeList>) mizeParser.covertJsonToDomain(mizeNetworkResponse.getData());

            if (checkForSuccess()) {
                mSuccess = true;

                if (mizeDomain != null && mizeDomain.getMeta() != null) {
                    mCount = mizeDomain.getMeta().getTotalRecords();
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    // On failure the meta block is serialized to JSON and returned from
                    // doInBackground.
                    jsonResponse = gson.toJson(mizeDomain.getMeta());

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonResponse;

    }


    /**
     * Any null along the response, meta or status chain is caught and gives false; the comparison
     * is case-sensitive.
     */
    public boolean checkForSuccess() {
        boolean success = false;
        try {
            success = mizeDomain.getMeta().getStatus().equals("SUCCESS");
        } catch (Exception e) {
            e.getMessage();
        }
        return success;
    }
}
