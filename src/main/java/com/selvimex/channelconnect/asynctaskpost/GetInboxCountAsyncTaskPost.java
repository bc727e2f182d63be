/*
 * Asks the search manager for the total number of results for one query string while a progress
 * dialog is shown. onPreExecute opens the dialog on the UI thread, doInBackground runs
 * doGetInboxList, and onPostExecute closes the dialog. The count goes into the public mCount field
 * rather than the return value, which carries only the failure meta as JSON, so callers read
 * mCount after the task ends.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetInboxCountAsyncTaskPost extends AsyncTask<Void, Void, String> {

    private Gson gson = null;
    public ProgressDialog progress;
    public long mCount = 0;
    private String mParam;
    private boolean mSuccess = false;
    private Context sListener;
    private static Logger logger = LoggerFactory.getLogger(GetInboxCountAsyncTaskPost.class);

    private MizeResponse<HomeList> mizeDomain;

    /**
     * param is the query passed unchanged to getsearchResultsCount.
     */
    public GetInboxCountAsyncTaskPost(Context context, String param) {
        sListener = context;
        mParam = param;
        gson = new Gson();
    }

    @Override
    protected String doInBackground(Void... params) {
        String retMsg = doGetInboxList();
        return retMsg;
    }

    @Override
    protected void onPreExecute() {
        // The final false makes the dialog non-cancelable, so the user cannot back out while the
        // count loads.
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
        progress.show();
    }

    @Override
    public void onPostExecute(String retMsg) {
        logger.debug("GetInboxCountAsyncTaskPost ", " onPostExecute ");

        try {
            // dismiss can throw IllegalArgumentException when the dialog's window is already gone,
            // for example after the activity has closed; that error is only logged.
            progress.dismiss();
        } catch (IllegalArgumentException ex) {
            logger.error(ex.getMessage());
        }

    }

    private String doGetInboxList() {
        String returnString = null;
        try { // doGetInboxList
            logger.debug("Inbox List", "doGetInboxList method");
            MZSearchManager manager = SearchFactory.getMZSearchManager();
            Map<String, String> parameterMap = new HashMap<String, String>();
            // Page 0 with size 1 asks for at most one record, since only the total count in the
            // meta is used.
            parameterMap.put("pageIndex", "0");
            parameterMap.put("pageSize", "1");
            mizeDomain = manager.getsearchResultsCount(mParam,
                    parameterMap);

            if (checkForSuccess()) {
                mSuccess = true;
                if (mizeDomain != null && mizeDomain.getMeta() != null) {
                    // On success returnString stays null, and mCount keeps 0 when the meta is
                    // missing.
                    mCount = mizeDomain.getMeta().getTotalRecords();
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    returnString = gson.toJson(mizeDomain.getMeta());
                }
            }
        } catch (Exception e) {
            // An exception leaves mCount unchanged and makes the method return null.
            logger.error(e.getMessage());
        }

        return returnString;
    }

    /**
     * The status must equal "SUCCESS" exactly; a null response, meta or status is caught and gives
     * false.
     */
    public boolean checkForSuccess() {
        boolean mStatus = false;
        try {
            if (mizeDomain.getMeta().getStatus().equals("SUCCESS"))
                mStatus = true;
        } catch (Exception e) {
            e.getMessage();
        }

        return mStatus;
    }
}
