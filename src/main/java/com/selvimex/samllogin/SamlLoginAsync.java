/*
 * Posts login data to a URL on a background thread and passes the outcome to a listener on the
 * main thread. doInBackground builds the form fields in one of two ways, chosen by a feature
 * check. With the feature, it sends the code and state query parameters parsed from the response
 * URI. Without it, it sends the raw SAMLResponse and RelayState. It then adds device fields from
 * the bundle, runs the POST, and writes either a cookie and body or an "error" string into the
 * bundle. onPostExecute reads that bundle and treats the absence of an "error" key as success.
 */
package com.selvimex.samllogin;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Async http request that posts the login data to the server and returns the session cookie and response
 */

public class SamlLoginAsync extends AsyncTask<Void, Void, Bundle> {

    private String url;
    private String samlResponse;
    /**
     * Set only in the feature branch of doInBackground, where the SAML response string is parsed
     * as a URI.
     */
    private Uri samlUri;
    private String relayState;
    private SamlLoginListener samlLoginListener;
    /**
     * Carries the device fields in from the caller, and the same object receives the results. A
     * caller's bundle is therefore modified in place.
     */
    private Bundle bundle;
    private Context context;

    /**
     * Leaves context and bundle unset, so doInBackground creates an empty bundle and the device
     * fields are sent with null values.
     */
    public SamlLoginAsync(String url, String samlResponse, String relayState, SamlLoginListener listener) {
        this.url = url;
        this.samlResponse = samlResponse;
        this.relayState = relayState;
        this.samlLoginListener = listener;
    }

    public SamlLoginAsync(Context context, String url, String samlResponse, String relayState, SamlLoginListener listener, Bundle bundle) {
        this.url = url;
        this.samlResponse = samlResponse;
        this.relayState = relayState;
        this.samlLoginListener = listener;
        this.bundle = bundle;
        this.context = context;
    }


    @Override
    protected Bundle doInBackground(Void... params) {
        // The bundle must exist because both the result keys and the early-return errors are
        // written into it.
        if (bundle == null) {
            bundle = new Bundle();
        }

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> nameValuePair = new ArrayList<>();
        // The context passed here comes only from the second constructor.
        if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_HP_CLIENT")) {
            /**
             * Fetches the query params from the response Uri
             */
            if (samlResponse != null) {
                samlUri = Uri.parse(samlResponse);
            } else {
                bundle.putString("error", "No SAML response found");
                return bundle;
            }
            nameValuePair.add(new BasicNameValuePair("code", samlUri.getQueryParameter("code")));
            nameValuePair.add(new BasicNameValuePair("state", samlUri.getQueryParameter("state")));
        } else {
            nameValuePair.add(new BasicNameValuePair("SAMLResponse", samlResponse));
            nameValuePair.add(new BasicNameValuePair("RelayState", relayState));
        }

        if (bundle != null) {
            // Missing keys read as null, so the field is still added, with no value.
            nameValuePair.add(new BasicNameValuePair("deviceUID", bundle.getString("deviceUID")));
            nameValuePair.add(new BasicNameValuePair("deviceOS", bundle.getString("deviceOS")));
            nameValuePair.add(new BasicNameValuePair("deviceName", bundle.getString("deviceName")));
        }

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bundle.putString("error", e.toString());
            return bundle;
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);
            if (response != null) {
                String cookie = null;

                // Only the first Set-Cookie header is kept. Any later cookies in the response are
                // dropped.
                if((response.getHeaders("set-cookie") != null) && (response.getHeaders("set-cookie").length > 0)) {
                    cookie = response.getHeaders("set-cookie")[0].getValue();
                }

                // The body is read whatever the status code, so the content is consumed on both
                // the success and the error path.
                InputStream is = response.getEntity().getContent();
                String loginResponse = convertToString(is);

                // Success needs both a 200 status and a cookie. A 200 without a cookie is reported
                // as an error and the body is discarded.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    if (cookie != null) {
                        bundle.putString("cookie", cookie);
                        bundle.putString("response", loginResponse);
                    } else {
                        bundle.putString("error", "Error in getting Cookie");
                    }
                } else {
                    // The reason phrase and the code are joined with no separator, for example
                    // "Not Found404".
                    bundle.putString("error", response.getStatusLine().getReasonPhrase() + response.getStatusLine().getStatusCode());
                }

            } else {
                bundle.putString("error", "No response found");
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            bundle.putString("error", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            bundle.putString("error", e.toString());
        } finally {
            // Runs after success and after either exception, releasing the client's connections
            // before the bundle is returned.
            httpClient.getConnectionManager().shutdown();
        }
        return bundle;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);

        if (bundle != null) {
            // Success is decided only by a missing "error" key. A caller-supplied bundle that
            // already holds "error" is therefore reported as a failure. If the listener is null,
            // no callback is made.
            if (bundle.getString("error", null) == null) {
                if (samlLoginListener != null) {
                    samlLoginListener.onSamlLoginSuccess(bundle.getString("cookie"), bundle.getString("response"));
                }
            } else if (samlLoginListener != null) {
                samlLoginListener.onSamlLoginFailure(bundle.getString("error"));
            }
        }
    }

    /**
     * Reads line by line and appends "\n" after every line, so CRLF becomes LF and the result ends
     * with a newline. An IOException mid-read is thrown to the caller. Decoding uses the
     * platform default charset.
     */
    public String convertToString(InputStream in) throws IOException {

        StringBuffer sb = new StringBuffer();

        BufferedReader br = new BufferedReader(new InputStreamReader(in));

        try {
            String inputLine = null;
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine + "\n");
            }
        } finally {
            // Closing the reader also closes the wrapped response stream.
            br.close();
        }
        String result = sb.toString();
        return result;
    }
}
