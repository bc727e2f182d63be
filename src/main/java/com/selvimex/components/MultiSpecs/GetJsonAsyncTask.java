package com.selvimex.components.MultiSpecs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.selvimex.androidutils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a JSON document from the metadata server. execute(url) reads it with GET;
 * execute(url, body) with a non-empty body posts the body instead. The request carries the basic
 * credentials of json_user_auth.properties. The text of the answer (null on failure) goes to
 * onPostExecute, which callers override.
 */
public class GetJsonAsyncTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "GetJsonAsyncTask";

    protected final Activity activity;

    public GetJsonAsyncTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        String body = params.length > 1 ? params[1] : null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Authorization", "Basic "
                    + Utils.getBasicAuthenticationEncoding(activity, "json_user_auth.properties", "USERNAME", "PASSWORD"));
            connection.setRequestProperty("Accept", "application/json");
            if (body != null && !body.isEmpty()) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + params[0]);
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
            Log.e(TAG, "Request failed: " + params[0], e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }
}
