/*
 * Builds JSON network requests from a URL, an HTTP verb, query parameters and a body, and passes
 * them to the network manager obtained from NetworkFactory. It also loads .properties files from
 * the app's assets. The three getNetworkResponse overloads share one shape: set the JSON content
 * type, set the URL, attach parameters or a body according to the verb, set the verb, then send.
 * Each returns null when the URL or verb is null or when anything throws, so callers must handle a
 * null response. The stream from loadPropertiesFile can be fed to getServiceProperties.
 */
package com.selvimex.servicemanager;

import android.app.Activity;

import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.http.entity.StringEntity;

public class ServiceManager {

    /**
     * Eagerly created single shared instance, and the private constructor keeps it the only one.
     */
    private static ServiceManager ourInstance = new ServiceManager();

    public static ServiceManager getInstance() {
        return ourInstance;
    }

    private ServiceManager() {

    }


    /**
     * This variant forwards saveCoookieForGet to processRequest. For POST it sets only the body,
     * so a query map passed with POST is not attached.
     */
    public MZNetworkResponse getNetworkResponse(String serviceURL, String requestType, Map<String, String> queryParameters, String postData, boolean saveCoookieForGet) {
        MZNetworkResponse response = null;

        try {
            if (serviceURL != null && requestType != null) {
                MZNetworkRequest request = new MZNetworkRequest();
                if (request != null) {
                    setCommonParameters(request);
                    request.setServiceURL(serviceURL); //service url
                    if (requestType.equalsIgnoreCase("GET")) {
                        if (queryParameters != null) {
                            request.setQueryParameters(queryParameters); //query parameters
                        }
                    } else if (requestType.equalsIgnoreCase("POST")) {
                        if (postData != null) {
                            request.setContent(postData);
                        }
                    } else if (requestType.equalsIgnoreCase("DELETE")) {
                        if (queryParameters != null) {
                            request.setQueryParameters(queryParameters); //query parameters
                        }
                    }
                    // The verb is set after the branches and compared case-insensitively, so "get"
                    // behaves like "GET". A verb such as "PUT" matches no branch and is sent with
                    // neither query parameters nor a body.
                    request.setRequestType(requestType);
                    response = NetworkFactory.getNetworkManager().processRequest(request, saveCoookieForGet);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return response;
    }

    //overloaded method
    public MZNetworkResponse getNetworkResponse(String serviceURL, String requestType, Map<String, String> queryParameters, String postData) {
        // The service-quote tasks call this overload. Unlike the other two, it also attaches a
        // non-empty query map to POST requests.
        MZNetworkResponse response = null;

        try {
            if (serviceURL != null && requestType != null) {
                MZNetworkRequest request = new MZNetworkRequest();
                if (request != null) {
                    setCommonParameters(request);
                    request.setServiceURL(serviceURL); //service url
                    if (requestType.equalsIgnoreCase("GET")) {
                        if (queryParameters != null) {
                            request.setQueryParameters(queryParameters); //query parameters
                        }
                    } else if (requestType.equalsIgnoreCase("POST")) {
                        if (postData != null) {
                            request.setContent(postData);
                        }
                        // Example: a POST with a JSON body and the map {id=5} carries both. An
                        // empty map is not passed on at all.
                        if (queryParameters != null && queryParameters.size() > 0) {
                            request.setQueryParameters(queryParameters);
                        }
                    } else if (requestType.equalsIgnoreCase("DELETE")) {
                        if (queryParameters != null) {
                            request.setQueryParameters(queryParameters); //query parameters
                        }
                    }
                    request.setRequestType(requestType);
                    response = NetworkFactory.getNetworkManager().processRequest(request);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return response;
    }

    //overloaded method
    public MZNetworkResponse getNetworkResponse(String serviceURL, String requestType, Map<String, String> queryParameters, String postData, StringEntity postStringEntity) {
        // This overload takes a prebuilt StringEntity body, and for POST that entity is attached
        // instead of the postData string.
        MZNetworkResponse response = null;

        try {
            if (serviceURL != null && requestType != null) {
                MZNetworkRequest request = new MZNetworkRequest();
                if (request != null) {
                    setCommonParameters(request);
                    request.setServiceURL(serviceURL); //service url
                    if (requestType.equalsIgnoreCase("GET")) {
                        if (queryParameters != null) {
                            request.setQueryParameters(queryParameters); //query parameters
                        }
                    } else if (requestType.equalsIgnoreCase("POST")) {
                        if (postStringEntity != null) {
                            request.setContentStringEntity(postStringEntity);
                        }
                    } else if (requestType.equalsIgnoreCase("DELETE")) {
                        if (queryParameters != null) {
                            request.setQueryParameters(queryParameters); //query parameters
                        }
                    }
                    request.setRequestType(requestType);
                    response = NetworkFactory.getNetworkManager().processRequest(request);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return response;
    }

    /**
     * Applied to every request, GET and DELETE included, before the verb-specific fields are set.
     */
    private void setCommonParameters(MZNetworkRequest request) {

        request.setContentType("application/json");
    }

    /**
     * Returns null rather than throwing when loading fails, including when instream is null,
     * because Properties.load rejects a null stream. The stream is not closed here.
     */
    public Properties getServiceProperties(InputStream instream) {
        Properties properties = new Properties();
        try {
            properties.load(instream);
        } catch (Exception e) {
            properties = null;
        }
        return properties;
    }

    /**
     * Opens <name>.properties from the assets, so "config" gives "config.properties". It returns
     * null for a null activity or name, a blank name, or a failed open, whose exception is
     * swallowed. The caller owns the returned stream and must close it.
     */
    public InputStream loadPropertiesFile(Activity activity, String properties_file_name) {
        InputStream instream = null;
        if (activity != null && properties_file_name != null) {
            try {
                if (!properties_file_name.trim().isEmpty()) {
                    instream = activity.getAssets().open(
                            properties_file_name + ".properties");
                }
            } catch (Exception e) {
            }
        }
        return instream;
    }

}
