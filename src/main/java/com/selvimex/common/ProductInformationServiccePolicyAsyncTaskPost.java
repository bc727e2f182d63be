/*
 * Posts the product registration JSON found under the bundle key "registrationObj" and parses the
 * reply into a response for the listener handled by AsyncTaskManager. The endpoint is picked by a
 * client feature flag. A key in "registration_services.properties" is tried first. When that key
 * is missing, or the properties stream cannot be loaded, one of two fixed paths is used. Without
 * post data no request is made and null is returned.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

import java.io.InputStream;
import java.util.Properties;

public class ProductInformationServiccePolicyAsyncTaskPost extends AsyncTaskManager {
    /**
     * Serves only as a check that the properties loaded; the URL itself is read from the
     * Properties that CommonUtilities.getServiceProperties returns.
     */
    private Properties prod_info_service_properties;

    public ProductInformationServiccePolicyAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);

    }

    /**
     * Method to perform background task
     */
    @Override
    protected com.selvimex.domain.MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse = null;

        String jsonPostData = bundle.getString("registrationObj");

        try {

            if (jsonPostData != null) {

                //Get Product_Info_Policy Service Properties Instant.
                InputStream prod_info_services_input_stream = ServiceManager.getInstance().loadPropertiesFile(context,
                        "registration_services");
                // A null stream leaves this field null, which sends the request to the fixed paths
                // in the outer else branch.
                if (prod_info_services_input_stream != null) {
                    prod_info_service_properties = ServiceManager.getInstance().getServiceProperties(prod_info_services_input_stream);
                }

                if(prod_info_service_properties != null) {
                    String serviceUrl = null;
                    String mServiceUrl;

                    /*
                    Pick the service URL key from the registration service properties depending on
                    whether FEATURE_TRIMBLE_CLIENT is included.
                    */
                    boolean isTrimbleClientEnable = AccessControlManager.getInstance().isFeatureIncluded(context,"FEATURE_TRIMBLE_CLIENT");
                    // Both branches read the same properties file and differ only in the key;
                    // getProperty returns null for a missing key, which leads to the fallback
                    // below.
                    if(isTrimbleClientEnable){
                        mServiceUrl = "registration_services.properties";
                        CommonUtilities commonUtilities = CommonUtilities.getInstance();
                        Properties properties =  commonUtilities.getServiceProperties(context,mServiceUrl);
                        serviceUrl = properties.getProperty("retrieving.product.details.trimble");
                    }else{
                        mServiceUrl = "registration_services.properties";
                        CommonUtilities commonUtilities = CommonUtilities.getInstance();
                        Properties properties =  commonUtilities.getServiceProperties(context,mServiceUrl);
                        serviceUrl = properties.getProperty("retrieving.product.serial.info");
                    }
                   /*
                    Use the configured service URL when present, otherwise fall back to the default URL.
                     */
                    if (serviceUrl != null) {

                        // Get the network response
                        MZNetworkResponse mizeNetworkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "POST", null, jsonPostData);
                        //Convert the string to POJO
                        JSONParser<ProductRegistration> mizeParser = new JSONParser<ProductRegistration>();
                        mizeResponse = mizeParser.covertJsonToDomain(mizeNetworkResponse.getData());
                    }else{
                        String tempServiceUrlstr = null;

                        boolean isTrimbleClientEnable1 = AccessControlManager.getInstance().isFeatureIncluded(context,"FEATURE_TRIMBLE_CLIENT");
                        // The fallback follows the same flag: on gives
                        // "/product/registrationDetails1", off gives "/product/serial/info".
                        if(isTrimbleClientEnable1){
                            tempServiceUrlstr = "/product/registrationDetails1";
                        }else{
                            tempServiceUrlstr = "/product/serial/info";
                        }
                        // Get the network response
                        MZNetworkResponse mizeNetworkResponse1 = ServiceManager.getInstance().getNetworkResponse(tempServiceUrlstr,
                                "POST", null, jsonPostData);
                        //Convert the string to POJO
                        JSONParser<ProductRegistration> mizeParser1 = new JSONParser<ProductRegistration>();
                        mizeResponse = mizeParser1.covertJsonToDomain(mizeNetworkResponse1.getData());

                    }
                }else{
                    // Same fixed-path choice as above, used when no service properties could be
                    // loaded.
                    String tempServiceUrlstr1 = null;
                    boolean isTrimbleClientEnable2 = AccessControlManager.getInstance().isFeatureIncluded(context,"FEATURE_TRIMBLE_CLIENT");
                    if(isTrimbleClientEnable2){
                        tempServiceUrlstr1 = "/product/registrationDetails1";
                    }else{
                        tempServiceUrlstr1 = "/product/serial/info";
                    }
                    // Get the network response
                    MZNetworkResponse mizeNetworkResponse2 = ServiceManager.getInstance().getNetworkResponse(tempServiceUrlstr1,
                            "POST", null, jsonPostData);
                    //Convert the string to POJO
                    JSONParser<ProductRegistration> mizeParser2 = new JSONParser<ProductRegistration>();
                    mizeResponse = mizeParser2.covertJsonToDomain(mizeNetworkResponse2.getData());
                }
            }
         }catch (JsonSyntaxException e) {
        e.printStackTrace();
    }
        return mizeResponse;

    }
}
