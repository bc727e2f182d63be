package com.selvimex.androidutils.placesAPI;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads an address lookup (a places/geocoding URL built by the caller) and hands the JSON text
 * of the answer, or null when the request failed, to the listener on the main thread.
 */
public class FetchAddressAsyncTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "FetchAddressAsyncTask";

    private final Activity activity;
    private final String url;
    private final FetchAddressListener listener;

    public FetchAddressAsyncTask(Activity activity, String url, FetchAddressListener listener) {
        this.activity = activity;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Log.e(TAG, "Address lookup failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (listener != null && (activity == null || !activity.isFinishing())) {
            listener.onAddressFetched(response);
        }
    }
}
