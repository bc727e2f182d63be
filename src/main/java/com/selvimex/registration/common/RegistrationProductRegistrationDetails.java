/*
 * Loads one product registration by id from the server and makes it the shared current
 * registration in ProductRegistrationDetails. The id goes to
 * RegistrationProductDetailsAsyncTaskPost on the shared pool. When the task completes, the first
 * response item is parsed into a ProductRegistration and stored, and only then is the caller's
 * listener told, so the listener can read the stored registration directly.
 */
package com.selvimex.registration.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.asynctaskpost.RegistrationProductDetailsAsyncTaskPost;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import org.json.JSONArray;

public class RegistrationProductRegistrationDetails {

    public static void getProductRegistrationDetails(String productRegistrationID, Activity context, final ProductRegistrationDetailsListener productRegistrationDetailsListener)
    {


        Bundle bundle = new Bundle();
        // The id is the only request input, under REGISTRATION_ID.
        bundle.putString("REGISTRATION_ID", productRegistrationID);

        AsyncTaskListener getProductDetailsListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                Gson gson = new Gson();
                // With no response or no items the listener is never notified.
                if (response != null && response.getItems() != null)
                {
                    String data = gson.toJson(response.getItems());
                    String tempItem = null;
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        // Only the first item is used and any others are ignored. If the array is
                        // empty or parsing fails, tempItem stays null, Gson yields null, and the
                        // stored registration becomes null before the listener is called.
                        tempItem = jsonArray.getJSONObject(0).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ProductRegistration productRegistration = new Gson().fromJson(tempItem, ProductRegistration.class);
                    ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                    productRegistrationDetailsListener.onProductRegistrationDetailsReceived();
                }
            }
        };


        RegistrationProductDetailsAsyncTaskPost registrationProductDetailsAsyncTaskPost = new RegistrationProductDetailsAsyncTaskPost(context, bundle, getProductDetailsListener);
        registrationProductDetailsAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }
}
