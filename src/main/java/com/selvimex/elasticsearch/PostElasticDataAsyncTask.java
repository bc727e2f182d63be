/*
 * Sends one JSON body by POST to an Elasticsearch URL with Basic authentication off the main
 * thread and passes the reply text to an ElasticRespListener. onPreExecute signals the listener
 * when a connection exists and otherwise cancels the task silently, so onCancelled runs in place
 * of onPostExecute. doInBackground writes postData as UTF-8 and reads the body with its own
 * readStream only on HTTP 200. It returns null for any other status or an I/O error.
 */
package com.selvimex.elasticsearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.LocalizationCommonMessages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

public class PostElasticDataAsyncTask extends AsyncTask<String, Void, String> {

    Context context;
    private ProgressDialog progressDialog;

    /**
     * URL, credentials and body all come from the constructor; execute needs no arguments.
     */
    String elasticPOSTURL;
    ElasticRespListener respListener;
    String userName;
    String password;
    String postData;

    public PostElasticDataAsyncTask(Context context, String elasticPOSTURL, String userName, String password, String postData, ElasticRespListener respListener) {
        this.context = context;
        this.elasticPOSTURL = elasticPOSTURL;
        this.userName = userName;
        this.password = password;
        this.postData = postData;
        this.respListener = respListener;
    }

    @Override
    protected void onPreExecute() {
        if (ConnectionManager.getInstance().isInternetAvailable(context)) {
            respListener.OnTaskStarted();
        } else {
            cancel(true);
        }
    }

    @Override
    protected void onPostExecute(String response) {
        respListener.OnTaskCompleted(response);
    }

    @Override
    protected String doInBackground(String... urls) {

        String elasticResponse = null;

        try {

            elasticPOSTURL = elasticPOSTURL;

            URL url = new URL(elasticPOSTURL);
            HttpURLConnection urlConnection = null;
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            // Output must be enabled before getOutputStream, otherwise the connection refuses to
            // write a body.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");

            String userPassword = userName + ":" + password;
            urlConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encodeBase64(userPassword.getBytes())));

            // Closing the writer flushes the body; the request completes when the response code is
            // read.
            Writer writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
            writer.write(postData);
            writer.close();


            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200, 201 included, yields null and drops the connection
            // without reading the body.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                elasticResponse = readStream(urlConnection.getInputStream());
                Log.v("Elastic Resp", elasticResponse);

            } else {
                urlConnection.disconnect();
            }

        } catch (MalformedURLException e) {
            // Failures leave the response null, which the listener receives.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return elasticResponse;
    }

    /**
     * Builds a non-cancelable spinner with the localised loading text, or fixed English text when
     * none is loaded.
     */
    private void showProgressDialog(Context context) {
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

        if(progressDialog!=null){
            progressDialog.show();
        }

    }


    /**
     * Lines are joined with their breaks removed, so multi-line JSON arrives as one line; on a
     * read error the text gathered so far is returned.
     */
    private String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            // Decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";


            while ((line = reader.readLine()) != null) {

                response.append(line);
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in every case, which also closes the underlying stream.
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
