/*
 * Requests entity data from a service URL given in a bundle on a background thread and hands the
 * parsed response to a listener. onPreExecute checks connectivity. It either shows a blocking
 * progress dialog, or cancels the task and shows a toast. doInBackground builds query parameters
 * from the bundle and issues a GET, and onPostExecute closes the dialog and notifies the listener.
 * A cancelled AsyncTask never runs onPostExecute, so the listener is not called when no network is
 * found.
 */
package com.selvimex.androidutils.print;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.support.SupportRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class PdfDownloadAsyncTaskPost extends AsyncTask<Void, Integer, MizeResponse> {
    /**
     * When true, no progress dialog is shown or closed. It defaults to false.
     */
    boolean hideProgress;
    private ProgressDialog progressDialog;
    Activity context;
    Bundle bundle;
    PdfDownloadAsyncTaskListener soDownloadAsyncTaskListener;

    public PdfDownloadAsyncTaskPost(Activity context, Bundle bundle, PdfDownloadAsyncTaskListener soDownloadAsyncTaskListener) {
        this.context = context;
        this.bundle = bundle;
        this.soDownloadAsyncTaskListener = soDownloadAsyncTaskListener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isInternetConnectionAvailable()) {
            // Skips the dialog when the activity is finishing, so that no dialog is attached to a
            // closing window.
            if (!hideProgress && !context.isFinishing()) {
                showProgressDialog(context);
            }
        } else {
            cancel(true);
            Toast.makeText(context.getApplicationContext(),
                    LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager or
     * network list counts as offline.
     */
    private boolean isInternetConnectionAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse networkResponse = null;
        MizeResponse<SupportRequest> mizeResponse = null;

        // Without serviceUrl, no request is made and null is returned. The other keys may be null
        // and are sent as given.
        String entityId = bundle.getString("entityId");
        String serviceUrl = bundle.getString("serviceUrl");
        String entityType = bundle.getString("entityType");
        String templateType = bundle.getString("templateType");
        Map<String, String> queryParameters = new HashMap<String, String>();
        if (serviceUrl != null) {
            try {
                queryParameters.put("entityId", entityId);
                queryParameters.put("entityType", entityType);
                // templateType is only sent when it is non-null and non-empty.
                if(templateType!=null&&!templateType.isEmpty() ){
                    queryParameters.put("templateType",templateType);
                }
                networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "GET", queryParameters, null);
                JSONParser<SupportRequest> supportRequestJSONParser = new JSONParser<>();
                mizeResponse = supportRequestJSONParser.covertJsonToDomain(networkResponse.getData());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mizeResponse;
    }

    @Override
    protected void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
        if (!hideProgress) {
            closeProgressDialog();
        }
        // Called even when the response is null, so listeners must handle that case.
        soDownloadAsyncTaskListener.onDownloadCompleted(mizeResponse);
    }

    private void showProgressDialog(Activity context) {
        progressDialog = new ProgressDialog(context);
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        // Falls back to a fixed English message when no localised text is available.
        if (loadingmessage == null) {
            progressDialog.setMessage(
                    "Loading Please wait...");
        } else {
            progressDialog.setMessage(
                    loadingmessage);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is not cancelable, so the user can't dismiss it; only onPostExecute closes
        // it.
        progressDialog.setCancelable(false);
        if (!context.isFinishing() && progressDialog != null) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
