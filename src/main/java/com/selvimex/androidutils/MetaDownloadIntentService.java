/*
 * Downloads one metadata document per request on the IntentService worker thread, caches its
 * sections in local storage, and reports the outcome through a ResultReceiver. Callers pass a URL,
 * an sb_name key from which every storage name is derived, and optionally a receiver under
 * intent_service_listener. onStartCommand counts each start request, and sendResult adds that
 * count to every reply. The reply carries the first search hit's _source JSON on success, and null
 * when the status is not 200, there are no hits, or anything throws.
 */
package com.selvimex.androidutils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetaDownloadIntentService extends IntentService {

    /**
     * Counts start requests this service instance has received; written on the main thread and
     * read on the worker thread in sendResult.
     */
    private int waitingQueueCount = 0;

    public MetaDownloadIntentService() {
        super(MetaDownloadIntentService.class.getName());
    }


    /**
     * Runs on the main thread before the intent is queued, so the count includes requests still
     * waiting behind the one being handled.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        waitingQueueCount += 1;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        ResultReceiver intentServiceListener = null;
        Bundle argumentsData = intent.getExtras();
        String requestedURL = null;
        String serviceRequestPage = null;
        HttpURLConnection con = null;

        // Without extras nothing is read and no result is sent.
        if (argumentsData != null)
            try {

                intentServiceListener = argumentsData.getParcelable("intent_service_listener");

                if (argumentsData.containsKey("URL") && (argumentsData.getString("URL") != null))
                    requestedURL = argumentsData.getString("URL");

                if (argumentsData.containsKey("sb_name") && (argumentsData.getString("sb_name") != null))
                    serviceRequestPage = argumentsData.getString("sb_name");

                // Both values are required; if either is missing the method ends without
                // contacting the receiver.
                if ((requestedURL != null) && (serviceRequestPage != null)) {
                    URL url = new URL(requestedURL);
                    con = (HttpURLConnection) url.openConnection();

                    String encodedauth = null;
                    // Credentials are built by the Utils helper from json_user_auth.properties and
                    // sent as an HTTP Basic Authorization header.
                    encodedauth = "Basic " + Utils.getBasicAuthenticationEncoding(getApplicationContext(), "json_user_auth.properties", "USERNAME", "PASSWORD");
                    con.setRequestProperty("Authorization", encodedauth);

                    // getResponseCode performs the request; any status other than 200 yields a
                    // null result.
                    int responseCode = con.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String server_response = readStream(con.getInputStream());
                        Log.v("From JSON-SERVER", server_response);
                        // The body is read as a search response: for
                        // {hits:{total:2,hits:[{_source:{...}},{...}]}} only the first _source is
                        // kept, and a missing total reads as -1, handled like zero hits.
                        JSONObject responseJObj = new JSONObject(server_response);
                        JSONObject framedRespJsObject = responseJObj.getJSONObject("hits");
                        if (framedRespJsObject.optInt("total", -1) > 0) {
                            JSONArray hitJsonArray = framedRespJsObject.getJSONArray("hits");
                            JSONObject finalJObj = hitJsonArray.getJSONObject(0).getJSONObject("_source");
                            String finalJsonResp = finalJObj.toString();

                            // Each known section present is saved under the sb_name storage name
                            // plus its own suffix; card format and branding entries store the
                            // whole document, the others only that section.
                            if (finalJsonResp != null) {

                                if (finalJObj.has("cardDisplayFormat")) {
                                    OfflineDataHelper helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), serviceRequestPage) + "_INBOX_JSON", finalJObj.toString());
                                }

                                if (finalJObj.has("meta-json")) {
                                    OfflineDataHelper helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), serviceRequestPage) + "_META_JSON", finalJObj.getJSONObject("meta-json").toString());
                                }

                                if (finalJObj.has("catalog-defn")) {
                                    OfflineDataHelper helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), serviceRequestPage) + "_CATALOG_DEFN", finalJObj.getJSONObject("catalog-defn").toString());

                                }

                                if (finalJObj.has("lookup-defn")) {
                                    OfflineDataHelper helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), serviceRequestPage) + "_LOOKUP_DEFN", finalJObj.getJSONObject("lookup-defn").toString());

                                }

                                if (finalJObj.has("multilookup-defn")) {
                                    OfflineDataHelper helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), serviceRequestPage) + "_MULTI_LOOKUP_DEFN", finalJObj.getJSONObject("multilookup-defn").toString());

                                }

                                if (finalJObj.has("genericSearch-defn")) {
                                    OfflineDataHelper helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), serviceRequestPage) + "_GEN_SEARCH_DEFN", finalJObj.getJSONObject("genericSearch-defn").toString());

                                }

                                // Branding documents are recognised by URL path and saved twice,
                                // under the style and branding suffixes.
                                if (requestedURL.contains("meta-form-meta-branding/meta-branding")) {
                                    OfflineDataHelper helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), serviceRequestPage) + "_COMP_STYLE", finalJObj.toString());
                                    helper = new OfflineDataHelper();
                                    helper.saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), serviceRequestPage) + "_BRANDING_JSON", finalJObj.toString());
                                }
                            }
                            // The receiver gets the whole _source document, not the individual
                            // sections.
                            if (intentServiceListener != null)
                                sendResult(intentServiceListener, finalJsonResp);
                        } else {
                            if (intentServiceListener != null)
                                sendResult(intentServiceListener, null);
                        }
                    } else {
                        if (intentServiceListener != null)
                            sendResult(intentServiceListener, null);
                    }

                }
            } catch (Exception exception) {
                // Malformed JSON, a missing hits array, storage errors and network failures all
                // end here and are reported as a null result.
                exception.printStackTrace();
                if (intentServiceListener != null)
                    sendResult(intentServiceListener, null);
            } finally {
                // The connection is released on every path once it has been opened.
                if (con != null)
                    con.disconnect();
            }
    }

    /**
     * Joins lines without their line breaks, so the JSON arrives as one string; on a read error it
     * returns whatever was read before the failure.
     */
    private String readStream(InputStream is) {
        BufferedReader rd = null;
        StringBuffer response = new StringBuffer();
        String line;
        try {
            rd = new BufferedReader(
                    new InputStreamReader(is));
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    /**
     * Sends result code 4321 with the JSON string, null on failure, and the current start count
     * under waitingIntentCount.
     */
    private void sendResult(ResultReceiver intentServiceListener, String metaJsonResp) {
        Bundle localBundle = new Bundle();
        try {
            localBundle.putString("intent_service_result", metaJsonResp);
        } catch (Exception localException) {
            localBundle.putString("intent_service_result", metaJsonResp);
        } finally {
            localBundle.putInt("waitingIntentCount", this.waitingQueueCount);
            if (intentServiceListener != null)
                intentServiceListener.send(4321, localBundle);
        }
    }
}
