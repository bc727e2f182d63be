/*
 * Background task that requests the endpoint named by the bundle's "SERVICEURL" with method GET
 * and no body, then parses the JSON reply into a MizeResponse. Any exception during the request or
 * parsing is printed and yields a null result.
 */
package com.selvimex.androidutils.cart;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * The Class CartCheckoutAsyncTaskPost.
 */
public class CartCheckoutAsyncTaskPost extends AsyncTaskManager {
	
	/**
	 * Instantiates a new cart checkout async task post.
	 *
	 * @param context the context
	 * @param bundle the bundle
	 * @param listener the listener
	 */
	public CartCheckoutAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	/* (non-Javadoc)
	 * @see com.selvimex.AsyncTaskManager#doInBackground(java.lang.Void[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<Object> mizeResponse = null;
		try {

			// bundle is the field set by the superclass constructor, and the two trailing
			// arguments are passed as null.
			MZNetworkResponse responce = ServiceManager.getInstance().getNetworkResponse(bundle.getString("SERVICEURL"), "GET", null, null);
			JSONParser<Object> parser = new JSONParser<Object>();
			mizeResponse = parser.covertJsonToDomain(responce.getData());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the request or parsing failed, so receivers must check for null.
		return mizeResponse;
	}

	/* (non-Javadoc)
	 * @see com.selvimex.AsyncTaskManager#onPostExecute(com.selvimex.domain.MizeResponse)
	 */
	@Override
	public void onPostExecute(MizeResponse mizeResponse)
	{
		// Passes the result unchanged to AsyncTaskManager's handling.
		super.onPostExecute(mizeResponse);
	}

}
