/*
 * Posts cart data to the /cart/retrivePrices service in the background and parses the reply into a
 * MizeResponse typed for PickListTemp. The caller supplies the JSON under the bundle key
 * JSON_POST_DATA, and it is encoded through CommonUtilities before sending.
 */
package com.selvimex.androidutils.cart;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * AsyncTask for Retrieving Prices for the cart items.
 *
 */
public class CartRetrievePricesAsyncTaskPost extends AsyncTaskManager {

    /**
     * Instantiates a new cart retrieve prices async task post.
     *
     * @param activity            the activity
     * @param bundle            the bundle
     * @param taskListener            the task listener
     */
    public CartRetrievePricesAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener taskListener) {
        super(activity, bundle, taskListener);
        // Stores the activity in the inherited context field as well as passing it to the
        // superclass.
        context = activity;
    }

    /* (non-Javadoc)
     * @see com.selvimex.AsyncTaskManager#doInBackground(java.lang.Object[])
     */
    /**
     * Doinbackground.
     *
     * @param params
     *            the object
     */
    @SuppressWarnings("unchecked")
    @Override
    protected MizeResponse doInBackground(final Void... params) {
        MizeResponse<PickListTemp> mizeResponse = null;
        JSONParser<PickListTemp> parser = null;
        try {
            // Without a bundle or a JSON_POST_DATA value, no request is made and null is returned.
            if (bundle != null && bundle.getString("JSON_POST_DATA") != null) {
                String jsonString = bundle.getString("JSON_POST_DATA");
                String servicePath = "/cart/retrivePrices";
                String encodedJson = CommonUtilities.getInstance().getEncodedJson(jsonString);
                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(servicePath, "POST", null, encodedJson);
                parser = new JSONParser<PickListTemp>();
                mizeResponse = parser.covertJsonToDomain(networkResponse.getData());
            }

        } catch (Exception ex) {
            // Network or parsing failures are printed and also yield null.
            ex.printStackTrace();
        }

        return mizeResponse;
    }
}
