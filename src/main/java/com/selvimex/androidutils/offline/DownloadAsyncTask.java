/*
 * Packages the details of one selected item (type, id, URL, brand, content type and display texts)
 * and a Download_Listener into an AsyncTask. AsyncTask runs doInBackground on a worker thread and
 * then onPostExecute on the UI thread, so the listener is called on the UI thread after the
 * background step returns.
 */
package com.selvimex.androidutils.offline;

import android.content.Context;
import android.os.AsyncTask;

public class DownloadAsyncTask extends AsyncTask<String, Integer, DownloadDataModel> {

    String selectedResultSummaryText, selectedResultDetailsText, selectedBrand, selectedItemContentType,
            selectedItemId, type, urlToDownload;
    Download_Listener download_Listener;
    Context context;
    Object selected_ViewHolder;



    public DownloadAsyncTask(
            Context context, String type, String selectedItemId, String urlToDownload, String brand,
            String selectedItemContentType,
            String selectedResultSummaryText,
            String selectedResultDetailsText,
            Download_Listener download_Listener) {

        this.context = context;
        this.type = type;
        this.selectedItemId = selectedItemId;
        this.urlToDownload = urlToDownload;
        this.selectedBrand = brand;
        this.selectedItemContentType = selectedItemContentType;
        this.selectedResultSummaryText = selectedResultSummaryText;
        this.selectedResultDetailsText = selectedResultDetailsText;
        this.download_Listener = download_Listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    @Override
    protected void onPostExecute(DownloadDataModel result) {
        super.onPostExecute(result);

        // The listener receives whatever doInBackground returned, including null, so
        // onDownloadCompleted has to accept a null model.
        download_Listener.onDownloadCompleted(result);

    }


    @Override
    protected DownloadDataModel doInBackground(String... strings) {

        DownloadService downloadService = new DownloadService();
        return null;
    }


}
