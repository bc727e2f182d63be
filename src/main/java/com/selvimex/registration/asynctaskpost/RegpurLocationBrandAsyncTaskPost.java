package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.Properties;

/**
 * This class is responsible to retrieve the Purchase Location Brand list. 
 */
public class RegpurLocationBrandAsyncTaskPost extends AsyncTaskManager {
	
	
	/**
	 * Instantiates a new regpur location brand async task post.
	 *
	 * @param activity For passing current Activity reference
	 * @param bundle Data stored in bundle to be passed in this class/activity
	 * @param asyncTaskListener For handling call back 
	 */
	public RegpurLocationBrandAsyncTaskPost(Activity activity, Bundle bundle, AsyncTaskListener asyncTaskListener) {
		super(activity, bundle, asyncTaskListener);
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * If loading "locator_services.properties" or reading the key throws, getBrands is still
	 * called with "". If the key is absent, getProperty returns null, and null is passed.
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		String serviceURL= "";
		// This is obtained outside the try, so a failure here is not caught.
		MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
		try {
			Properties prop = CommonUtilities.getInstance().getServiceProperties(context, "locator_services.properties");
			serviceURL = prop.getProperty("GET_BRAND_BY_USER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pdiManager.getBrands(serviceURL);
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}
	
}
