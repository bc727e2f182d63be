/*
 * Sends cart JSON by POST to a service path chosen by the caller and parses the reply into a
 * MizeResponse typed for FormItem. Both the body and the path come from the bundle, under
 * CART_SAVE and SERVICEURL. The body is sent as is, without the encoding step used for price
 * retrieval.
 */
package com.selvimex.androidutils.cart;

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

/**
 * To save the cart items into server.
 *
 */
public class CartSaveAsyncTaskPost extends AsyncTaskManager {

    /**
     * Instantiates a new cart save async task post.
     *
     * @param context            the context
     * @param bundle            the bundle
     * @param taskListener            the task listener
     */
    public CartSaveAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener taskListener) {
        super(context, bundle, taskListener);
    }

    /* (non-Javadoc)
     * @see com.selvimex.AsyncTaskManager#doInBackground(java.lang.Object[])
     */
    /**
     * Doinbackground.
     *
     * @param params  the object
     */
    @SuppressWarnings("unchecked")
    @Override
    protected MizeResponse doInBackground(final Void... params) {
        MizeResponse<FormItem> mizeResponse = null;
        JSONParser<FormItem> parser = null;
        // The bundle must not be null, since it is read outside the try block.
        final String jsonString = bundle.getString("CART_SAVE");
        final String servicePath = bundle.getString("SERVICEURL");

        try {
            // A missing CART_SAVE value skips the request and returns null.
            if (jsonString != null) {
                final MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(servicePath, "POST", null, jsonString);
                parser = new JSONParser<FormItem>();
                mizeResponse = parser.covertJsonToDomain(networkResponse.getData());

            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return mizeResponse;
    }

    @Override
    public void onPostExecute(MizeResponse mr) {
        // Delegates to the base class unchanged.
        super.onPostExecute(mr);
    }
}
