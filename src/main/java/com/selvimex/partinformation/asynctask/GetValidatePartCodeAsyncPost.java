/*
 * Sends a value from the Bundle as the "code" query parameter of a GET request to the endpoint
 * under "serviceURL", and parses the JSON reply into a MizeResponse of BusinessEntity. Unlike the
 * id-based tasks beside it, the key read and sent is "code", so callers must store the value under
 * that exact name. The method returns null when the bundle, the code or the URL is missing, or
 * when the call or the parse throws.
 */
package com.selvimex.partinformation.asynctask;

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

/**
 * GetValidatePartCodeAsyncPost is a AsyncTaskManager
 * 
 */
public class GetValidatePartCodeAsyncPost extends AsyncTaskManager {

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Activity Component
	 * @param bundle
	 *            Bundle type
	 * @param listener
	 *            AsyncTaskListener
	 */
	public GetValidatePartCodeAsyncPost(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvimex.AsyncTaskManager#doInBackground(java.lang.Object[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		JSONParser<BusinessEntity> jsonParser;
		MZNetworkResponse mzResponse;
		// Remains null on every path that does not reach a completed parse.
		MizeResponse<BusinessEntity> mizeResponse = null;

		if (bundle != null && bundle.getString("code") != null) {
			try {
				if (bundle.getString("serviceURL") != null) {
					Map<String, String> queryParams = new HashMap<String, String>();
					queryParams.put("code", bundle.getString("code"));
					mzResponse = ServiceManager.getInstance().getNetworkResponse(
							bundle.getString("serviceURL"), "GET", queryParams,
							null);
					jsonParser = new JSONParser<BusinessEntity>();
					mizeResponse = jsonParser.covertJsonToDomain(mzResponse
							.getData());
				}
			} catch (JsonSyntaxException e) {
				// JsonSyntaxException must be caught ahead of the broader Exception, as Java
				// requires. Both handlers only print the stack trace, so the caller sees the
				// failure only as a null result.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mizeResponse;
	}

}
