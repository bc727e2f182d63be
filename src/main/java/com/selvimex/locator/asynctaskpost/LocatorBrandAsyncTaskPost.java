/*
 * Fetches the brands available to the user. doInBackground reads the GET_BRAND_BY_USER endpoint
 * from locator_services.properties and returns the PDI manager's getBrands result for it, using
 * nothing from the bundle.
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

public class LocatorBrandAsyncTaskPost extends AsyncTaskManager {

	public LocatorBrandAsyncTaskPost(Activity context, Bundle bundle,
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
		try {

			serviceURL =
					CommonUtilities.getInstance()
							.getServiceProperties(context, "locator_services.properties")
							.getProperty("GET_BRAND_BY_USER");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Called outside the try, so a failed property lookup still leads to a getBrands call with
		// the empty string. Exceptions from getBrands propagate.
		return manager.getBrands(serviceURL);
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}

}
