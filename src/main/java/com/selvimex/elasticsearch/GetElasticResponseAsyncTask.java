/*
 * Runs one authenticated GET against an Elasticsearch URL off the main thread and hands the
 * response text, or null, to an ElasticRespListener. onPreExecute checks connectivity, shows a
 * progress dialog and signals the listener. Without a connection the task is cancelled and a toast
 * shown; onCancelled then runs in place of onPostExecute, so the listener gets no completion call.
 * doInBackground extends the URL according to searchType, sends the request with Basic
 * authentication and reads the body from the success or error stream.
 */
package com.selvimex.elasticsearch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.LocalizationCommonMessages;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class GetElasticResponseAsyncTask extends AsyncTask<Void, Void, String> {

    Activity context;
    private ProgressDialog progressDialog;

    String elasticGETURL;
    ElasticRespListener respListener;
    String searchType;
    boolean hasSize;
    int size;
    String userName;
    String password;
    Map<String, String> queryParams;
    /**
     * Stays false with the first constructor, so the dialog is shown.
     */
    boolean hideProgress;

    public GetElasticResponseAsyncTask(Activity context, String elasticGETURL, String searchType, boolean hasSize, int size, String userName, String password, Map<String, String> queryParams, ElasticRespListener respListener) {
        this.context = context;
        this.elasticGETURL = elasticGETURL;
        this.searchType = searchType;
        this.hasSize = hasSize;
        this.size = size;
        this.userName = userName;
        this.password = password;
        this.queryParams = queryParams;
        this.respListener = respListener;
    }

    public GetElasticResponseAsyncTask(Activity context, String elasticGETURL, String searchType, boolean hasSize, int size, String userName, String password, Map<String, String> queryParams, ElasticRespListener respListener,boolean hideProgress) {
        this.context = context;
        this.elasticGETURL = elasticGETURL;
        this.searchType = searchType;
        this.hasSize = hasSize;
        this.size = size;
        this.userName = userName;
        this.password = password;
        this.queryParams = queryParams;
        this.respListener = respListener;
        this.hideProgress = hideProgress;
    }

    @Override
    protected void onPreExecute() {
        if (ConnectionManager.getInstance().isInternetAvailable(context)) {
            // No dialog is created for a finishing activity; progressDialog then stays null, which
            // onPostExecute checks.
            if(!context.isFinishing()){
                showProgressDialog(context);
            }

            respListener.OnTaskStarted();
        } else {
            cancel(true);
            Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // The listener is called before the dialog is dismissed; null means the request failed
        // before any body was read.
        respListener.OnTaskCompleted(response);
        // With hideProgress the dialog exists but was never shown, so it is left alone.
        if (!hideProgress && progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected String doInBackground(Void... urls) {

        String elasticResponse = null;

        try {

            // Only applies when queryParams is present; without a techID entry the call throws,
            // the exception is caught below and the response stays null.
            if(searchType.equalsIgnoreCase("current_location")&& queryParams!=null){

                // Example: techID "T1" gives q=techID:%22T1%22&size=1&sort=technician-dateTime:desc, the
                // single newest record for that technician. Quotes become %22, as in addElasticQueryParameters.
                String queryString  = "techID:"+queryParams.get("techID").replaceAll("\"", "%22")+"&size=1&sort=technician-dateTime:desc";
                elasticGETURL = elasticGETURL + "/_search?q=" + queryString;
            }

            // The searchType checks are separate ifs compared without case; an unrecognised type
            // leaves the URL unchanged and it is fetched as given.
            if (searchType.equalsIgnoreCase("search")) {

                if (queryParams != null) {
                    StringBuilder queryString;


                    // hasSize decides whether size is passed on to the query builder.
                    if(hasSize){
                        queryString = CommonUtilities.getInstance().addElasticQueryParameters(queryParams, size);
                    } else {
                        queryString = CommonUtilities.getInstance().addElasticQueryParameters(queryParams);
                    }


                    elasticGETURL = elasticGETURL + "/_search?q=" + queryString;
                } else {
                    // Without parameters the request is a bare _search on the base URL, which
                    // Elasticsearch treats as match-all.
                    elasticGETURL = elasticGETURL + "/_search";
                }
            }

            // Example: base ".../index" with type "count" becomes ".../index/_count".
            if (searchType.equalsIgnoreCase("count")) {
                elasticGETURL = elasticGETURL + "/_count";
            }

            URL url = new URL(elasticGETURL);
            HttpURLConnection urlConnection = null;
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");

            String userPassword = userName + ":" + password;
            // Example: user "u" and password "p" give the header value "Basic dTpw"; the bytes use
            // the platform default charset.
            urlConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encodeBase64(userPassword.getBytes())));

            // Reading the response code is what sends the request.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {


                elasticResponse = CommonUtilities.getInstance().readStream(urlConnection.getInputStream());
                Log.v("Elastic Resp", elasticResponse);
            } else {

                Log.v("Elastic Resp", urlConnection.getResponseMessage());
                // Non-200 replies still return their body from the error stream, so the listener
                // must tell errors from results by content.
                elasticResponse = CommonUtilities.getInstance().readStream(urlConnection.getErrorStream());
                Log.v("Elastic Resp", elasticResponse);


            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elasticResponse;
    }

    /**
     * The dialog is built even when hideProgress is set, leaving progressDialog non-null but
     * unshown.
     */
    private void showProgressDialog(Activity context) {
        progressDialog = new ProgressDialog(context);
        // Falls back to fixed English text when no localised message is loaded.
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

        if (loadingmessage == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(loadingmessage);
        }

        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        if(!hideProgress) {
            if(!context.isFinishing()){
                if(progressDialog!=null){
                    progressDialog.show();
                }
            }
        }
    }


}
