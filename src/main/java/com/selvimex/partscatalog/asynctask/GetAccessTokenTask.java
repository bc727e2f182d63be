/*
 * Fetches an access token off the main thread with a form-encoded POST and hands the raw response
 * body to a listener. onPreExecute checks for any connected network. If there is none, it cancels
 * the task and shows a toast. Otherwise it may show a blocking spinner and tells the listener the
 * task has started. doInBackground takes the request body and URL from the bundle and returns the
 * response data unparsed, or null when the bundle or POST_DATA is missing. onPostExecute gives the
 * token to the listener and then closes the dialog, but after a cancel, AsyncTask calls
 * onCancelled in its place, so the listener gets neither a start nor a completion callback.
 */
package com.selvimex.partscatalog.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetAccessTokenTask extends AsyncTask<Void, Void, String> {

    private ProgressDialog progressDialog;
    Activity context;
    Bundle bundle;
    GetAccessTokenTaskListener getAccessTokenTaskListener;
    /**
     * Copied from the shared CommonUtilities flag at construction; being public, a caller can
     * still change it before execute.
     */
    public boolean hideProgress;

    public GetAccessTokenTask(Activity context, Bundle bundle, GetAccessTokenTaskListener getAccessTokenTaskListener) {
        this.getAccessTokenTaskListener = getAccessTokenTaskListener;
        this.bundle = bundle;
        this.context = context;
        this.hideProgress = CommonUtilities.getInstance().hideProgressBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isInternetConnectionAvailable()) {
            if(!hideProgress) {
                // A dialog is not shown over an activity that is finishing.
                if (!context.isFinishing()) {
                    showProgressDialog(context);
                }
            }
            // The start callback fires only on the connected path, so listeners never see a start
            // without a matching completion call.
            getAccessTokenTaskListener.onGetAccessTokenTaskStarted();
        }else{
            // Cancelling here stops the request from being sent and keeps onPostExecute from
            // running.
            cancel(true);
            Toast.makeText(context.getApplicationContext(),
                    LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; false when the service, the info
     * array or every state says otherwise.
     */
    private boolean isInternetConnectionAvailable() {
        boolean connected = false;

        ConnectivityManager connectivity = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }

    @Override
    protected String doInBackground(Void... params) {
        String accessToken = null;
        if (bundle != null){
            // POST_DATA holds the already form-encoded body; without it no request is made and
            // null is returned.
            String clientId = bundle.getString("POST_DATA", null);
            String serviceURL = bundle.getString("SERVICE_URL", null);
            MZNetworkResponse mzNetworkResponse;
            if (null != clientId){
                MZNetworkRequest request = new MZNetworkRequest();
                request.setContent(clientId);
                request.setServiceURL(serviceURL);
                request.setContentType("application/x-www-form-urlencoded");
                request.setDefaultHeader("Content-Type","application/x-www-form-urlencoded");
                request.setRequestType("POST");
                // The call runs synchronously on the background thread, and its data string is
                // returned as the token with no parsing.
                mzNetworkResponse = NetworkFactory.getNetworkManager().processRequest(request);
                accessToken = mzNetworkResponse.getData();
            }

        }

        return accessToken;
    }

    private StringBuilder inputStreamToString(InputStream is) {
        String rLine;
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {
            while ((rLine = rd.readLine()) != null) {

                answer.append(rLine);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return answer;
    }

    @Override
    protected void onPostExecute(String accessToken) {
        super.onPostExecute(accessToken);
        // The listener runs before the dialog is closed, so it sees the token while the spinner is
        // still showing.
        getAccessTokenTaskListener.onGetAccessTokenTaskCompleted(accessToken);
        if(!hideProgress)
        {
            closeProgressDialog();
        }
    }

    /**
     * Used to close the progress dialog box.
     */
    public void closeProgressDialog() {
        // Dismissed whenever it is showing, also for a finishing activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached, and the catch keeps that from crashing the app.
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }

    }

    /**
     * Used to show the progress dialog
     */
    public void showProgressDialog(Activity context) {

        // Each call makes a new dialog and replaces the reference that closeProgressDialog
        // dismisses.
        progressDialog = new ProgressDialog(context);
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        // Falls back to a fixed English message when no localised text is loaded.
        if(loadingmessage==null)
        {
            progressDialog.setMessage("Loading Please wait...");
        }
        else
        {
            progressDialog.setMessage(loadingmessage);
        }

        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the back button cannot hide the spinner while the request runs.
        progressDialog.setCancelable(false);
        if (!context.isFinishing() && progressDialog != null) {
            progressDialog.show();
        }

    }


}
