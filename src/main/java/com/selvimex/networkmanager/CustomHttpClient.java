package com.selvimex.networkmanager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one HttpClient that MZNetworkManagerImpl shares between its calls: a pooled, thread-safe
 * connection manager (requests come from several AsyncTask threads at once) with connect and
 * read timeouts. Cookies are not kept here; MZNetworkManagerImpl sends the stored session cookie
 * as a header.
 */
public class CustomHttpClient {

    /** Milliseconds to wait for the connection. */
    public static final int CONNECTION_TIMEOUT = 60 * 1000;
    /** Milliseconds to wait for data. */
    public static final int SOCKET_TIMEOUT = 120 * 1000;
    private static final int MAX_CONNECTIONS = 20;

    private static HttpClient httpClient;

    private CustomHttpClient() {
    }

    /**
     * Builds the client on the first call and returns the same one afterwards.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
            PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
            connectionManager.setMaxTotal(MAX_CONNECTIONS);
            connectionManager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
            ClientConnectionManager manager = connectionManager;
            httpClient = new DefaultHttpClient(manager, params);
        }
        return httpClient;
    }
}
