/*
 * Fetches help-page data in the background through the manager from PdiFactory and turns the reply
 * into a JSON string. doInBackground calls doGetHelpUrl, which stores the response in mizeDomain,
 * asks checkForSuccess to judge it, and fills mReturnString with either the first item or the
 * response meta. onPreExecute and onPostExecute do nothing, so callers read the result from the
 * returned string or from the public mReturnString field.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.web.PdiConstants;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetHelpUrlAysncTask extends AsyncTask<Void, Void, String> implements PdiConstants {

    private Gson gson = null;
    public String mReturnString;
    public ProgressDialog progress;

    ProgressBar progBar;
    private String mParam;
    private boolean mSuccess = false;
    private Context sListener;
    private static Logger logger = LoggerFactory.getLogger(GetInboxCountAsyncTaskPost.class);

    private MizeResponse<HomeList> mizeDomain;

    public GetHelpUrlAysncTask(Context context) {
        gson = new Gson();
        sListener = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        String retMsg = doGetHelpUrl();
        return retMsg;
    }

    @Override
    protected void onPreExecute() {
    }
    @Override
    public void onPostExecute(String retMsg) {

    }

    /**
     * Returns null when any step throws, including a success status with an empty item list, since
     * get(0) then fails.
     */
    private String doGetHelpUrl() {
        try { //getHelpUrl
            MZPDIManager manager = PdiFactory.getMZPDIManager();
            mizeDomain = manager.getHelpUrl();

            if (checkForSuccess()) {
                mSuccess = true;
                mReturnString = gson.toJson(mizeDomain.getItems().get(0));
            } else {
                mSuccess = false;
                // When no response came back, mReturnString keeps its earlier value, which is null
                // on a fresh task.
                if (mizeDomain != null) {
                    mReturnString = gson.toJson(mizeDomain.getMeta());
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return null;
        }

        return mReturnString;
    }

    /**
     * The status must equal "SUCCESS" exactly, case included; a null response, meta or status
     * throws inside the try and yields false.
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
