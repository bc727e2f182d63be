package com.selvimex.networkmanager;

import android.content.Context;

import java.io.InputStream;

/**
 * The network layer that every API manager sends its MZNetworkRequest through. NetworkFactory hands
 * out the one instance; init must run once with the services properties and a context before
 * requests that need the base URL or the stored session cookie.
 */
public interface MZNetworkManager {

    /**
     * Loads the services properties from the stream and resolves the base URL (the selected cloud
     * instance, else base.url of the baseurl.properties asset).
     */
    void init(InputStream inputStream, Context context);

    /**
     * Sends the request (GET, POST or DELETE by its request type) and returns the raw response.
     */
    MZNetworkResponse processRequest(MZNetworkRequest request);

    /**
     * As processRequest(request); with saveCookieForGet true a GET also stores the session cookie.
     */
    MZNetworkResponse processRequest(MZNetworkRequest request, boolean saveCookieForGet);

    Boolean isNetworkReachable();

    MZNetworkProperties getNetworkProperties();
}
