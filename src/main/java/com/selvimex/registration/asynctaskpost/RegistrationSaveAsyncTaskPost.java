/*
 * Saves a registration by posting the JSON string stored under REGISTRATION_SAVE to the product
 * registration path and parsing the reply into a FormItem response. The body is wrapped in an
 * Apache HttpClient StringEntity with UTF-8 encoding and sent through a five-argument
 * ServiceManager overload. Any exception, including encoding or parse errors, is printed and
 * leaves the result null.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

public class RegistrationSaveAsyncTaskPost extends AsyncTaskManager {

    public RegistrationSaveAsyncTaskPost(Activity activityContext, Bundle bundleData,
            AsyncTaskListener asyncTaskListener) {
        super(activityContext, bundleData, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // The same path is used with GET by the product-details task; POST here means save.
        String REGISTRATION_SAVE_URL = "/product/registration";
        MZNetworkResponse mzNetworkResponse = null;
        MizeResponse<FormItem> mizeResponse = null;
        String postData = bundle.getString("REGISTRATION_SAVE");
        try {
            if (postData != null) {
                // Both the query-parameter slot and the plain-string body slot are null; the
                // payload goes only as the entity in the fifth argument.
                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(
                        REGISTRATION_SAVE_URL,
                        "POST",
                        null,
                        null,
                        new StringEntity(postData, "UTF-8"));
                // The reply is parsed into a FormItem response and returned as the task result.
                JSONParser<FormItem> productFormParser =
                        new JSONParser<FormItem>();

                mizeResponse =
                        productFormParser.covertJsonToDomain(mzNetworkResponse.getData());
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Also catches the checked encoding exception the StringEntity constructor can throw,
            // as well as network or parsing failures.
            e.printStackTrace();
        }
        return mizeResponse;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
