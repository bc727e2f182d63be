/*
 * Runs a product search in the background through the search manager from SearchFactory. It passes
 * the bundle's postString and a metadata map for the first page, and returns the resulting
 * MizeResponse of HomeList unchanged.
 */
package com.selvimex.serviceplan.asynctaskpost;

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

public class ServicePlanSearchAsyncTaskPost extends AsyncTaskManager
{

	public ServicePlanSearchAsyncTaskPost(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
	
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		
		String mParam = bundle.getString("postString");
		
		MZSearchManager searchMngr = SearchFactory.getMZSearchManager();
		Map<String, String> metaData = new HashMap<String, String>();
		// pageIndex 0 with pageSize 10 asks for the first ten matches only, and this task has no
		// way to request a later page.
		metaData.put("pageIndex", "0");
		metaData.put("pageSize", "10");
		MizeResponse<HomeList> mizeDomain = searchMngr.getProductList(mParam, metaData);
		
		return mizeDomain;
	}

}
