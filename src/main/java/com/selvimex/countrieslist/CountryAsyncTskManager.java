/*
 * Loads the country list on a background thread, preferring a JSON array cached in the
 * COUNTRY_LIST preference and otherwise calling the authentication manager with the bundle's
 * "json" string.
 */
package com.selvimex.countrieslist;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.Country;

import java.util.Arrays;

public class CountryAsyncTskManager extends AsyncTaskManager {

	public CountryAsyncTskManager(Activity activity, Bundle bundle,
			AsyncTaskListener listener) {
		super(activity, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeResponse = null;
		
		try {
			
			String strCountryList = CommonUtilities.getInstance().getPreference(context, "COUNTRY_LIST");
			
			// A cached value that is null, empty or "[]" counts as absent and sends the work to
			// the remote call; only a non-empty cached array is parsed with Gson and wrapped in a
			// response whose meta status is SUCCESS.
			if (strCountryList != null && !strCountryList.isEmpty() && !strCountryList.equalsIgnoreCase("[]")) {
				Country[] countryList = new Gson().fromJson(strCountryList, Country[].class);
				mizeResponse = new MizeResponse<>();
				mizeResponse.setItems(Arrays.asList(countryList));
				ResponseMeta responseMeta = new ResponseMeta();
				responseMeta.setStatus("SUCCESS");
				mizeResponse.setMeta(responseMeta);
			} else {
				AuthenticateManager manager = new AuthenicateManagerImpl();
				mizeResponse = manager.getCountries(bundle.getString("json"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Any exception, such as malformed cached JSON or a null bundle, is only printed, so the
		// listener then receives null.
		return mizeResponse;
	}

}
