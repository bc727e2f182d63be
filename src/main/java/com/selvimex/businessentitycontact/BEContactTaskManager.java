/*
 * Background task that sends a business entity contact request to a service URL chosen by the
 * caller. The bundle supplies the URL, a mail-check flag, and either an e-mail address or a
 * contact JSON string. JSONParser parses the reply into a MizeResponse. onPreExecute calls the
 * listener's OnTaskStarted after the superclass step.
 */
package com.selvimex.businessentitycontact;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class BEContactTaskManager extends AsyncTaskManager {

    public BEContactTaskManager(Activity mActivity, Bundle mBundle, AsyncTaskListener taskListener) {
        super(mActivity, mBundle, taskListener);
        this.context=mActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.OnTaskStarted();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse<BusinessEntity> mizeResponse = null;
        if (bundle != null) {
            String contactRequest = bundle.getString("contact");
            String serviceUrl = bundle.getString("service_url");
            // is_mail_check defaults to false, so a bundle without it posts the contact.
            boolean isMailCheck = bundle.getBoolean("is_mail_check", false);
            // Without service_url nothing is sent and null is returned.
            if (serviceUrl != null) {
                MZNetworkResponse networkResponse;
                try {
                    // A mail check looks up the given e-mail; otherwise the contact JSON is posted
                    if (isMailCheck) {
                        Map<String, String> queryParams = new HashMap<String, String>();
                        // A missing email key puts a null value into the query map.
                        queryParams.put("email", bundle.getString("email"));
                        networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "GET", queryParams, null);
                    } else {
                        // The contact string is sent as a UTF-8 StringEntity body. A null contact
                        // makes the StringEntity constructor throw, and the catch below turns that
                        // into a null result.
                        networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "POST", null, null, new StringEntity(contactRequest, "UTF-8"));
                    }
                    JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
                    mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mizeResponse;
    }
}
