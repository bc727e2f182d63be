/*
 * Reads a customer number string from the bundle and asks the search manager for the first page of
 * matching products. The result is returned as a HomeList response for the base class.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * This Class will retrieve the product list based on the customerNo values
 */
public class CustomerNumberAsyncTaskPost extends AsyncTaskManager {

	/**
	 * Holds the latest search result, which is also what doInBackground returns.
	 */
	private MizeResponse<HomeList> mizeDomain;

	protected String  mParam = "";

	public CustomerNumberAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected MizeResponse doInBackground(Void... voids) {
		try{
			// If CUSTOMER_NO_VALUES is absent, the field becomes null instead of keeping its empty
			// default.
			mParam = bundle.getString("CUSTOMER_NO_VALUES");
		}catch(Exception e){
			e.printStackTrace();
		}

		MZSearchManager manager = SearchFactory.getMZSearchManager();
		Map<String, String> queryParameters = new HashMap<String,String>();

		// Page index 0 and page size 10 are fixed, so only the first ten products are requested.
		queryParameters.put("pageIndex", "0");
		queryParameters.put("pageSize", "10");

		mizeDomain =  manager.getProductList(mParam, queryParameters);

		return mizeDomain;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);
	}

}
