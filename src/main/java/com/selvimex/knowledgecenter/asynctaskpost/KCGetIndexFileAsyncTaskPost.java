/*
 * Loads the knowledge index page as an HTML string with a plain HttpURLConnection request while a
 * blocking spinner dialog is shown. onPreExecute shows the dialog. doInBackground reads base.url
 * from the "baseurl" properties file, appends filter parameters from the bundle and reads the
 * body. onPostExecute dismisses the dialog and hands the string to the KCHtmlListener. It extends
 * AsyncTask directly, and the execute arguments are never read: all input comes from the
 * constructor's bundle.
 */
package com.selvimex.knowledgecenter.asynctaskpost;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.couchbase.lite.util.Log;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.knowledgecenter.common.KCHtmlListener;
import com.selvimex.servicemanager.ServiceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Async task for getting the knowledge index file as HTML
 */

public class KCGetIndexFileAsyncTaskPost extends AsyncTask<String, Void, String> {

    final public String serviceUrl = "/knowledge/indexURL";
    ProgressDialog progressDialog;
    KCHtmlListener listener;
    Bundle bundle;
    Activity mContext;

    public KCGetIndexFileAsyncTaskPost(Activity context, KCHtmlListener taskListener, Bundle taskBundle) {
        super();
        mContext = context;
        listener = taskListener;
        bundle = taskBundle;
    }


    @Override
    protected void onPreExecute() {
        // The dialog is built on the calling activity, so the task has to be started on the UI
        // thread while that activity is alive.
        progressDialog = new ProgressDialog(mContext);
        String loadingmessage;
        loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        // Falls back to a fixed English message when no localised text has been loaded.
        if (loadingmessage == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(loadingmessage);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // With cancel disabled the user cannot close the dialog; only onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        // Showing a dialog on a finishing activity can fail with a window error, so it is shown
        // only while the activity is active.
        if (!mContext.isFinishing()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }


    @Override
    protected String doInBackground(String... strings) {
        // Starts empty, so every failure path returns "" rather than null.
        String responseString = "";
        HttpURLConnection urlConnection = null;
        try {
            Properties properties = new Properties();
            InputStream in = ServiceManager.getInstance().
                    loadPropertiesFile(mContext, "baseurl");
            properties = ServiceManager.getInstance().getServiceProperties(in);
            String base_URL = properties.getProperty("base.url");
            String final_url = base_URL + serviceUrl + "?";
            // Each bundle value that is present becomes a quoted parameter. brandCode,
            // publicationID and languageCode are appended as they are, while subcategoryNames and
            // documentTypes are URL-encoded first. For example, brandCode "AB" and languageCode
            // "en" give ?brandCodes="AB"&languageCodes="en" before the quote replacement below.
            if (bundle.get("brandCode") != null) {
                final_url = final_url + "brandCodes=\"" + bundle.get("brandCode") + "\"";
            }
            if (bundle.get("subcategoryNames") != null) {
                final_url = final_url + "&subcategoryCodes=\"" + encodeValue(bundle.get("subcategoryNames")) + "\"";
            }
            if (bundle.get("publicationID") != null) {
                final_url = final_url + "&publicationIds=\"" + bundle.get("publicationID") + "\"";
            }
            if (bundle.get("documentTypes") != null) {
                final_url = final_url + "&documentTypes=\"" + encodeValue(bundle.get("documentTypes")) + "\"";
            }
            if (bundle.get("languageCode") != null) {
                final_url = final_url + "&languageCodes=\"" + bundle.get("languageCode") + "\"";
            }
            // Spaces and quotes are percent-encoded, so "Air Conditioner" becomes "Air%20Conditioner"
            // and the quotes %22, as the app's query parameters (CommonUtilities) write them.
            final_url = final_url.replaceAll(" ", "%20").replaceAll("\"", "%22");
            URL url = new URL(final_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Cookie", CommonUtilities.getInstance().getAppCookie(mContext));
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("requestType", "GET");
            // Only a 200 reply is read; for any other status the error stream is closed and the
            // result stays empty.
            int HttpResult = urlConnection.getResponseCode();
            if (HttpResult == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                responseString = readStream(inputStream);
                Log.v("html_response", responseString);
            } else {
                InputStream errorStream = urlConnection.getErrorStream();
                if (errorStream != null) {
                    errorStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after exceptions, so the connection is always
            // released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String mizeDomain) {
        if (progressDialog != null) {
            // The dialog is dismissed only if the activity is still alive, but the listener is
            // called either way, receiving "" on failure.
            if (!mContext.isFinishing()) {
                progressDialog.dismiss();
            }
        }
        listener.onTaskCompleted(mizeDomain);
        super.onPostExecute(mizeDomain);
    }

    /**
     * Encodes the value as UTF-8 and turns form-style "+" into "%20". For example, "A&B C" becomes
     * "A%26B%20C".
     */
    private String encodeValue(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
    }

    /**
     * Reads the stream line by line and drops the line breaks, so the HTML comes back as a single
     * line. The reader is closed in finally, and on a read error the text read so far is returned.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

}
