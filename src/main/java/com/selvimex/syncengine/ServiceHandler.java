/*
 * Sends one request through ServiceManager and turns the response body into a MizeResponse with
 * JSONParser. The two overloads differ only in the body: a String is passed as postData, while a
 * StringEntity goes last with null in the slot before it. Both return the parsed response
 * unchanged when its meta status equals SUCCESS in any letter case, and overwrite any other status
 * with FAILURE. Any exception, including one from a null network result, makes the method return
 * null.
 */
package com.selvimex.syncengine;

import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ServiceHandler{
    final static String TAG = "ServiceHandler";

    public MizeResponse processServiceRequest(final String serviceURL, final String requestType, final Map queryParameters, final String postData) {
        try {
            MZNetworkResponse output = ServiceManager.getInstance().getNetworkResponse(serviceURL,requestType, queryParameters, postData);
            JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
            Log.i(TAG, "Calling");
            MizeResponse  receivedData=jsonParser.covertJsonToDomain(output.getData());
            // A null parse result or a missing meta skips the status check and is returned as is,
            // so callers must test both the return value and its meta.
            if (receivedData != null && receivedData.getMeta() != null) {
                Gson gson = new Gson();
                if (receivedData.getMeta().getStatus() != null && receivedData.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (receivedData.getItems() != null && !receivedData.getItems().isEmpty()) {
                        // Only the first item is serialized, and only for the log; the returned
                        // object is left unchanged.
                        String jsonStr = gson.toJson(receivedData.getItems().get(0));
                        Log.i(TAG, "jsonString: " + jsonStr);
                    }
                } else {
                    // A null status also lands here, so once meta is present it holds either a
                    // SUCCESS variant or FAILURE.
                    receivedData.getMeta().setStatus("FAILURE");
                }
            }
            return receivedData;
        }catch (Exception e){
            Log.e("Exception",""+e.getMessage());
            return null;
        }
    }

    public MizeResponse processServiceRequest(final String serviceURL, final String requestType, final Map queryParameters, final StringEntity postData) {
        try {
            MZNetworkResponse output = ServiceManager.getInstance().getNetworkResponse(serviceURL, requestType,queryParameters, null, postData);
            JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
            Log.i(TAG, "Calling");
            MizeResponse receivedData = jsonParser.covertJsonToDomain(output.getData());
            if (receivedData != null && receivedData.getMeta() != null) {
                Gson gson = new Gson();
                if (receivedData.getMeta().getStatus() != null && receivedData.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (receivedData.getItems() != null && !receivedData.getItems().isEmpty()) {
                        String jsonStr = gson.toJson(receivedData.getItems().get(0));
                        Log.i(TAG, "jsonString: " + jsonStr);
                    }
                } else {
                    receivedData.getMeta().setStatus("FAILURE");
                }
            }
            return receivedData;
        }catch (Exception e){
            Log.e("Exception",""+e.getMessage());
            return null;
        }
    }
}
