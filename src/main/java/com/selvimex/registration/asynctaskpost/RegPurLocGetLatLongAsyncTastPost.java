/*
 * Turns the purchase location text from the bundle into latitude and longitude. The text is
 * trimmed and URL-encoded as the address parameter, the endpoint comes from the
 * GET_LAT_LONG_VALUES key of locator_services.properties, and the PDI manager makes the lookup.
 * The result goes to the base class, or null when the lookup did not run or failed.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * This Class will retrieve the latitude and longitude values for the purchase location
 */
public class RegPurLocGetLatLongAsyncTastPost extends AsyncTaskManager {
	public RegPurLocGetLatLongAsyncTastPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	@Override
	protected MizeResponse doInBackground(Void... voids) {
		MZPDIManager manager = PdiFactory.getMZPDIManager();

		String serviceURL = "";
		MizeResponse mizeResponse = null;
		Map<String, String> queryParameters = new HashMap<String,String>();
		String locations_param = null;
		try{

			// A blank location leaves the address null, and that null is still put into the map. A
			// missing location key throws here and goes to the catch.
			if(!bundle.getString("location").trim().equals("")) {
				locations_param = URLEncoder.encode(bundle.getString("location").trim(),"UTF-8");
			}
			queryParameters.put("address", locations_param);
			
			String file_name = "locator_services.properties";
			serviceURL = CommonUtilities.getInstance().getServiceProperties(context, file_name).getProperty("GET_LAT_LONG_VALUES");
			// A null or empty URL skips the call, so null is returned.
			if(serviceURL!= null && !serviceURL.equals("")) {
				mizeResponse = manager.getLatLongs(serviceURL, queryParameters);
			}
		}catch(Exception e){
			// Logs the URL, parameters and response as they stood at the failure; the URL is still
			// empty if it was never read.
			Log.d("CC#"+RegPurLocGetLatLongAsyncTastPost.class, "serviceURL:"+serviceURL+" |queryParameters:"+queryParameters+" |mizeResponse:"+mizeResponse);
			e.printStackTrace();
		}
		return mizeResponse;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}

}
