/*
 * Requests a catalogue PDF by posting encoded JSON to /epc/ePCImagePdf/retrieve and passes the
 * parsed result to a PdfDownloadAsyncTaskListener. onPreExecute checks for any connected network.
 * If there is none, it cancels the task and shows a toast, so onPostExecute does not run and the
 * listener hears nothing. Otherwise it shows a spinner unless hideProgress is set. onPostExecute
 * closes the dialog first and then hands the response, which is null on any failure, to the
 * listener.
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
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class PartsCatalogDownloadAsyncTaskPost extends AsyncTask<Void, Integer, MizeResponse> {

    Bundle bundle;
    Activity context;
    private ProgressDialog progressDialog;
    /**
     * Not set by the constructor, so it stays false, and the spinner is shown, unless code in this
     * package assigns it before execute.
     */
    boolean hideProgress;
    PdfDownloadAsyncTaskListener downloadAsyncTaskListener;

    public PartsCatalogDownloadAsyncTaskPost(Activity context, Bundle bundle, PdfDownloadAsyncTaskListener downloadAsyncTaskListener) {

        this.context = context;
        this.bundle = bundle;
        this.downloadAsyncTaskListener = downloadAsyncTaskListener;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        if(isInternetConnectionAvailable()) {
            if(!hideProgress) {
                if (!context.isFinishing()) {
                    showProgressDialog(context);
                }
            }
        }else{
            cancel(true);
            Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True as soon as any network reports CONNECTED; a missing service or info array counts as
     * offline.
     */
    private boolean isInternetConnectionAvailable() {
        boolean connected = false;

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<BomItem> authMizeResposne = null;
        // The bundle must not be null, because it is read without a check; POST_DATA is passed
        // through getEncodedJson before it is sent.
        String postData = bundle.getString("POST_DATA");
        String encodedJson = CommonUtilities.getInstance().getEncodedJson(postData);
        String pdfUrl = "/epc/ePCImagePdf/retrieve";
        try {
            MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(pdfUrl, "POST", null, encodedJson);
            JSONParser<BomItem> authParser = new JSONParser<BomItem>();
            authMizeResposne = authParser.covertJsonToDomain(networkResponse.getData());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return authMizeResposne;
    }

    @Override
    protected void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
        // Here the dialog closes before the listener runs, so any UI the listener opens is not
        // covered by the spinner.
        if(!hideProgress) {
            closeProgressDialog();
        }
        downloadAsyncTaskListener.onDownloadCompleted(mizeResponse);
    }

    private void showProgressDialog(Activity context) {
        progressDialog = new ProgressDialog(context);
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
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
        // Not cancelable, so the user cannot dismiss the spinner while the PDF request is in
        // flight.
        progressDialog.setCancelable(false);
        if (!context.isFinishing() && progressDialog != null)
        {
            progressDialog.show();
        }
    }

    public void closeProgressDialog()
    {
        // A missing or hidden dialog is skipped, and a dismiss on a detached window is caught
        // rather than allowed to crash.
        if (progressDialog != null && progressDialog.isShowing())
        {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

}
