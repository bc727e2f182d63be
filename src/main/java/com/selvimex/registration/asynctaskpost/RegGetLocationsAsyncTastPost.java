/*
 * Builds a location search from the bundle and returns a LocationItem response to the base class.
 * Each field is trimmed and URL-encoded as UTF-8, the endpoint is read from the GET_LOCATIONS key
 * of locator_services.properties, and the PDI manager runs the search. Any failure leaves the
 * result null.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * This Class will retrieve the locations based on the search parameters in the bundle
 */
public class RegGetLocationsAsyncTastPost extends AsyncTaskManager {
	public RegGetLocationsAsyncTastPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected MizeResponse doInBackground(Void... voids) {

		MZPDIManager manager = PdiFactory.getMZPDIManager();
		Map<String, String> queryParameters = new HashMap<String,String>();

		MizeResponse<LocationItem> mizeResponse = null;

		try{
			// Every key except radius must be in the bundle. A missing key makes trim throw, and
			// the catch below turns that into a null result. pageIndex is trimmed but not encoded.
			queryParameters.put("pageIndex", bundle.getString("pageIndex").trim());
			queryParameters.put("brand", URLEncoder.encode(bundle.getString("brand").trim(),"UTF-8"));
			// Spaces are encoded as plus signs, which are then turned into %20, and an encoded
			// opening bracket is put back. For example, "Home Audio (Car)" becomes
			// "Home%20Audio%20(Car%29".
			queryParameters.put("category", URLEncoder.encode(bundle.getString("category").trim(),"UTF-8").replace("+","%20").replace("%28", "("));
			queryParameters.put("model",  URLEncoder.encode(bundle.getString("model").trim(),"UTF-8"));
			queryParameters.put("address", URLEncoder.encode(bundle.getString("address").trim(),"UTF-8"));
			// Radius is optional and is left out of the query when absent.
			if(bundle.getString("radius") != null ) {
				queryParameters.put("radius", URLEncoder.encode(bundle.getString("radius").trim(),"UTF-8"));
			}
			queryParameters.put("latitude", URLEncoder.encode(bundle.getString("latitude").trim(),"UTF-8"));
			queryParameters.put("longitude", URLEncoder.encode(bundle.getString("longitude").trim(),"UTF-8"));
			// Plus signs become %20 first, and then encoded commas are restored, so "A, B" becomes
			// "A,%20B".
			queryParameters.put("entityType", URLEncoder.encode(bundle.getString("entityType").trim(),"UTF-8").replace("+","%20").replace("%2C",","));
			queryParameters.put("territory",  URLEncoder.encode(bundle.getString("territory").trim(),"UTF-8"));
			queryParameters.put("serviceArea",  URLEncoder.encode(bundle.getString("serviceArea").trim(),"UTF-8"));

			String file_name = "locator_services.properties";
			String serviceURL = CommonUtilities.getInstance().getServiceProperties(context, file_name).getProperty("GET_LOCATIONS");
			mizeResponse = manager.getLocations(serviceURL, queryParameters);
		}catch(Exception e){
			e.printStackTrace();
		}

		return mizeResponse;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}

}
