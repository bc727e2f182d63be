/*
 * Fetches product categories for one brand and entity type. doInBackground reads the
 * GET_CATEGORIES endpoint from locator_services.properties, URL-encodes the bundle's "brand" and
 * "entityType" as query parameters, and returns the PDI manager's getCategories result.
 */
package com.selvimex.locator.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LocatorCategoryAsyncTaskPost extends AsyncTaskManager {

	public LocatorCategoryAsyncTaskPost(Activity context, Bundle bundle,
			AsyncTaskListener taskListnerRefe) {
		super(context, bundle, taskListnerRefe);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		
		String serviceURL = "";
		MZPDIManager manager = PdiFactory.getMZPDIManager();
		Map<String, String> queryParameters = new HashMap<String, String>();
		try {
			// The URL is read before the parameters, so a missing "brand" or "entityType" still
			// leaves the URL set. Because getCategories is called after the catch, it then runs
			// with whichever parameters were added before the failure.
			serviceURL =
					CommonUtilities.getInstance()
							.getServiceProperties(context, "locator_services.properties")
							.getProperty("GET_CATEGORIES");
			queryParameters.put("brand",
					URLEncoder.encode(bundle.getString("brand").trim(), "UTF-8"));
			queryParameters.put("entityType",
					URLEncoder.encode(bundle.getString("entityType").trim(), "UTF-8"));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return manager.getCategories(serviceURL,queryParameters);
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}

}
