/*
 * Fetches the details of a generated PDF from a service URL given in the bundle, then downloads
 * that file, writes it to storage and opens it. The steps run in order: onPreExecute checks the
 * network and shows a spinner. doInBackground sends a GET with the entity parameters.
 * onPostExecute reads the first returned item and starts the inner DownloadAttachment task with
 * its "generatedPdfName" and "pdfName". That inner task fills the shared mMapImages map off the UI
 * thread, then on the UI thread saves and opens each entry. It shows an error dialog when nothing
 * was downloaded.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.support.SupportRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PdfDownloadAsyncTask extends AsyncTask<Void, Integer, MizeResponse> {

    private ProgressDialog progressDialog;
    Activity context;
    Bundle bundle;
    boolean hideProgress;
    /**
     * Maps a file name, with "%20" turned back into spaces, to the downloaded bytes;
     * DownloadAttachment.onPreExecute swaps in a new empty map, so each download starts from
     * nothing.
     */
    public Map<String, byte[]> mMapImages;
    private BitmapManager bitmapManager;

    /**
     * Async task that fetches the generated PDF details and then downloads and opens the PDF.
     */
    public PdfDownloadAsyncTask(Activity context, Bundle bundle ) {
        this.context = context;
        this.bundle = bundle;
        this.mMapImages = new HashMap<>();
        bitmapManager= new BitmapManager(context);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        // With no connection, cancel(true) stops onPostExecute from running, so the user sees only
        // the connection dialog and no download error on top of it.
        if (isInternetConnectionAvailable()) {
            if (!hideProgress && !context.isFinishing()) {
                showProgressDialog(context);
            }
        } else {
            cancel(true);
            CommonUtilities.getInstance().showDialog(context, null,
                    LocalizationCommonMessages.getInstance().getLocalised_info_text(),
                    LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(),
                    LocalizationCommonMessages.getInstance().getLocalised_ok());
        }
    }

    /**
     * Check for internet connection
     */
    private boolean isInternetConnectionAvailable() {
        NetworkInfo[] infoAvailable;

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            infoAvailable = connectivity.getAllNetworkInfo();

            if (infoAvailable != null) {
                for (int i = 0; i < infoAvailable.length; i++) {

                    if (infoAvailable[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    @Override
    protected com.selvimex.domain.MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse = null;


        // When "serviceUrl" is absent no request is made and null is returned; onPostExecute then
        // shows no error, because its error check also requires a service URL.
        String entityId = bundle.getString("entityId");
        String serviceUrl = bundle.getString("serviceUrl");
        String entityType = bundle.getString("entityType");
        String templateType = bundle.getString("templateType");
        Map<String, String> queryParameters = new HashMap<>();


        if (serviceUrl != null) {
            try {

                queryParameters.put("entityId", entityId);
                queryParameters.put("entityType", entityType);
                // templateType is sent only when it is non-empty, while entityId and entityType
                // are put in even when null.
                if(templateType != null && ! templateType.isEmpty()) {
                    queryParameters.put("templateType", templateType);
                }
                // Get the network response
                MZNetworkResponse mizeNetworkResponse = ServiceManager.getInstance()
                        .getNetworkResponse(serviceUrl, "GET", queryParameters, null);
                //Convert the string to POJO
                JSONParser<SupportRequest> mizeParser = new JSONParser<SupportRequest>();
                // Any network or parsing exception is caught below and leaves the response null,
                // which onPostExecute turns into the download error dialog.
                mizeResponse = mizeParser.covertJsonToDomain(mizeNetworkResponse.getData());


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
        // A request was made but nothing usable came back.
        if (mizeResponse == null && bundle.getString("serviceUrl") != null) {
            showDownloadError();
        }
        try {
            if (mizeResponse != null && mizeResponse.getMeta() != null ) {
                Gson gson = new Gson();
                // Only the first item is read. An empty item list, or a missing "generatedPdfName"
                // or "pdfName" key (getString throws), ends in the catch below, which tells the user
                // that the download failed.
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    // A null item list ends the flow quietly, with no download and no dialog.
                    if(mizeResponse.getItems() != null) {

                        String tempjson = gson.toJson(mizeResponse.getItems().get(0));
                        JSONObject jObj = new JSONObject(tempjson);
                        if(jObj.getString("generatedPdfName") != null && jObj.getString("pdfName") != null) {
                            PdfDownloadAsyncTask.DownloadAttachment downloadAttachment = new PdfDownloadAsyncTask.DownloadAttachment(jObj.getString("generatedPdfName"),jObj.getString("pdfName"));
                            downloadAttachment.execute();
                        }
                    }
                }else {
                    // Each app message's short description goes on its own line, e.g. messages "A"
                    // and "B" give "A\nB\n".
                    String msg = "";
                    for(int i=0;i<mizeResponse.getMeta().getAppMessages().size();i++){
                        msg+=mizeResponse.getMeta().getAppMessages().get(i).getShortDesc()+"\n";
                    }
                    CommonUtilities.getInstance().showDialog(context, "", "Failed to Save", msg, "OK");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showDownloadError();
        }
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a closing screen.
     */
    private void showDownloadError() {
        if (!context.isFinishing()) {
            CommonUtilities.getInstance().showDialog(context, null,
                    LocalizationCommonMessages.getInstance().getLocalised_info_text(),
                    "Failed to download the PDF.",
                    LocalizationCommonMessages.getInstance().getLocalised_ok());
        }
    }

    /*  showProgressDialog() -- Creates and shows the progress dialog
     *
     */
    private void showProgressDialog(Activity context) {
        // Builds a non-cancelable spinner and falls back to an English message when no localized
        // text is loaded.
        progressDialog = new ProgressDialog(context);
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if (loadingmessage == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(loadingmessage);
        }

        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        if (!context.isFinishing()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    /**
     * Method to Close ProgressDialog
     *
     */
    public void closeProgressDialog() {
        // dismiss can throw IllegalArgumentException when the dialog's window is no longer
        // attached; that case is ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }



    /**
     * Called from DownloadAttachment.doInBackground on a worker thread. Only a non-null download
     * result is stored. A failure leaves the map unchanged, and the empty map later triggers the
     * error dialog.
     */
    public void downloadAttachment(String generatedFileName,String fileName) {
        try{
            FileAttachment fileAttachment = this.bitmapManager.downloadBitmap(generatedFileName, fileName);

            if (fileAttachment != null) {
                mMapImages.put(fileAttachment.getFileName().replaceAll("%20", " "), fileAttachment.getInputStream());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread from DownloadAttachment.onPostExecute. Each entry is written to a file
     * named by its key and then opened. An exception stops the loop, so later entries are neither
     * saved nor opened.
     */
    public void saveAttachments() {
        try {
            Iterator<Map.Entry<String, byte[]>> iterator = mMapImages.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, byte[]> entry = iterator.next();
                bitmapManager.copyInputStreamToFile(context, entry.getValue(), entry.getKey());
                System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Non-static inner task, so it shares mMapImages, context and bitmapManager with the outer
     * task instead of holding its own copies.
     */
    private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
        String generatedFileName;
        String fileName;
        ProgressDialog progress;

        public DownloadAttachment(String generatedFileName, String fileName) {

            this.generatedFileName = generatedFileName;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            mMapImages = new HashMap<String, byte[]>();
            // This spinner is separate from the outer task's progressDialog and is shown without
            // checking whether the activity is finishing.
            progress = new ProgressDialog(context);
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progress.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Saving runs before the emptiness check; an empty map means the download threw or
            // returned null, so the user sees the error.
            saveAttachments();
            if (mMapImages.isEmpty()) {
                showDownloadError();
            }

        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                downloadAttachment(generatedFileName,fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
