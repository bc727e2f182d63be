/*
 * Runs a product-list search on the AsyncTaskManager background thread, taking the query from the
 * bundle's postString entry and returning the MizeResponse from the search manager that
 * SearchFactory supplies.
 */
package com.selvimex.components.globalsearch;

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

public class MZGlobalSearchAsyncTaskPost extends AsyncTaskManager{

	public MZGlobalSearchAsyncTaskPost(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) 
	{
		String mParam = bundle.getString( "postString" );
		MZSearchManager manager = SearchFactory.getMZSearchManager();
		Map<String,String> queryParameters = new HashMap<String,String>();
	    // Fixed paging asks only for the first page of ten results: page index 0, page size 10.
	    queryParameters.put("pageIndex", "0");
	    queryParameters.put("pageSize", "10");
		MizeResponse<HomeList>mizeDomain = manager.getProductList(mParam,queryParameters);
		return mizeDomain;
	}
}
