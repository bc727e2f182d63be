/*
 * Fetches a record total in the background and shows it in a TextView in place of a progress bar.
 * onPreExecute shows the bar and hides the count. doInBackground queries the search manager for
 * mParam and stores the total in mCount. onPostExecute hides the bar and shows mCount. The
 * returned string is null on success and the failure metadata as JSON otherwise, but onPostExecute
 * displays only mCount.
 */
package com.selvimex.components.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetInboxCountForInBoxAysncTask extends AsyncTask<Void, Void, String> {

    /**
     * Starts at 0 and is changed only on a successful response with metadata, so a failed request
     * shows "0".
     */
    public long mCount = 0;
    private boolean mSuccess = false;
    private Context sListener;
    private String mParam;

    TextView countView;
    ProgressBar progBar;

    private Gson gson;


    private MizeResponse<HomeList> mizeDomain;
    private static Logger logger = LoggerFactory.getLogger(GetInboxCountForInBoxAysncTask.class);

    public GetInboxCountForInBoxAysncTask(Context context, String param, ProgressBar progBar, TextView countView) {
        sListener = context;
        mParam = param;
        gson = new Gson();
        this.progBar = progBar;
        this.countView = countView;
    }

    @Override
    protected String doInBackground(Void... params) {
        return doGetInboxList();
    }

    @Override
    protected void onPreExecute() {
        progBar.setVisibility(View.VISIBLE);
        countView.setVisibility(View.INVISIBLE);
        // For a new task this shows "0" while hidden behind the progress bar.
        countView.setText(mCount+"");
    }

    @Override
    public void onPostExecute(String result) {
        progBar.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.VISIBLE);
        countView.setText(mCount+"");
    }

    private String doGetInboxList() {
        String result = null;
        try {
            logger.debug("Inbox List","doGetInboxList method");
            MZSearchManager manager = SearchFactory.getMZSearchManager();

            Map<String, String> queryParameters = new HashMap<String, String>();
            queryParameters.put("pageIndex", "0");
            // Both paging values are "0"; only the total in the response metadata is read.
            queryParameters.put("pageSize", "0");

            mizeDomain = manager.getsearchResultsCount(mParam, queryParameters);
            // checkForSuccess reads mizeDomain, so it must run after the assignment above.
            if (checkForSuccess()) {

                mSuccess = true;
                if (mizeDomain != null && mizeDomain.getMeta() != null) {

                    mCount = mizeDomain.getMeta().getTotalRecords();
                }


            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    // On failure the metadata is returned as JSON, for example a status other than
                    // "SUCCESS".
                    result = gson.toJson(mizeDomain.getMeta());
                }
            }

        } catch (Exception e) {
            // Any exception, including one from the search manager, is only logged, and result
            // stays null with mCount unchanged.
            logger.error(e.getMessage());
        }
        return result;
    }



    /**
     * Returns true only when the status equals "SUCCESS" exactly, case included. A null response,
     * metadata or status throws inside the try and is caught, so the result is false.
     */
    public boolean checkForSuccess() {
        boolean ret  = false;
        try {
            if (mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
                ret  = true;
            }
        }
        catch(Exception e)
        {
            e.getMessage();
        }
        return ret ;
    }
}
