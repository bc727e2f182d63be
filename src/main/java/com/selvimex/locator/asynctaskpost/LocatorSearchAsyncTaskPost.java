/*
 * Runs a product search. doInBackground passes the bundle's "postString" to the search manager's
 * getProductList and asks for a fixed first page of ten results. There is no try block, so
 * exceptions from the search manager propagate out of doInBackground.
 */
package com.selvimex.locator.asynctaskpost;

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

public class LocatorSearchAsyncTaskPost extends AsyncTaskManager {

	public LocatorSearchAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener taskListnerRefe) {
		super(context, bundle, taskListnerRefe);

	}

	

	@Override
	protected MizeResponse doInBackground(Void... params) {
		
		String mParam = bundle.getString("postString");
		MZSearchManager manager = SearchFactory.getMZSearchManager();
		Map<String, String> queryParameters = new HashMap<String, String>();
		
		// The page index and size are fixed, so only the first ten matches are requested.
		queryParameters.put("pageIndex","0");
		queryParameters.put("pageSize","10");
		MizeResponse<HomeList> mizeDomain=manager.getProductList(mParam, queryParameters);
		
    
        return mizeDomain;
	}

	

}
