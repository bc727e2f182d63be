package com.selvimex.countrieslist;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;

public class RetrieveCountries implements AsyncTaskListener {

	Activity activity;
	RetrieveCountryListListener countryListListener;
	public RetrieveCountries(RetrieveCountryListListener countryListListener) {
		this.countryListListener = countryListListener;
	}

	public void getListOfCountries(Activity activity, Bundle countrybundle) {
		// This is kept so that OnTaskCompleted can read and write preferences once the task
		// finishes.
		this.activity = activity;
		new CountryAsyncTskManager(activity, countrybundle, this).execute();
		
	}

	@Override
	public void OnTaskStarted() {}

	@Override
	public void OnTaskInProgress(int progress) {}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		
		// Items are cached only when nothing (or an empty list) is stored yet, so an existing cached
		// value is never overwritten here. A null response, null items or empty items saves nothing.
		if((CommonUtilities.getInstance().getPreference(activity, "COUNTRY_LIST")==null || CommonUtilities.getInstance().getPreference(activity, "COUNTRY_LIST").isEmpty() || "[]".equals(CommonUtilities.getInstance().getPreference(activity, "COUNTRY_LIST"))) && mizeResponse != null && mizeResponse.getItems() !=null ){
			String strCountryList = new Gson().toJson(mizeResponse.getItems());
			if(!"[]".equals(strCountryList)){
				CommonUtilities.getInstance().savePreference(activity, "COUNTRY_LIST", strCountryList);
			}
		}
		
		// This is called even when mizeResponse is null.
		countryListListener.onRetrieveAllCountriesAsList(mizeResponse);

	}

}
