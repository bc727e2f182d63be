/*
 * Runs a product search through the MZSearchManager supplied by SearchFactory, passing the
 * bundle's postString and a fixed page request. The search manager's result is returned as is.
 * Unlike the other tasks, this one has no null checks or exception handling of its own.
 */
package com.selvimex.support.asynctaskpost;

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

public class SupportSearchAsyncTaskPost extends AsyncTaskManager
{

	public SupportSearchAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener)
	{
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		MizeResponse<HomeList> mizeDomain;
		// The bundle is dereferenced without a null check; postString is passed to the search
		// exactly as stored.
		String mParam = bundle.getString("postString");
		MZSearchManager searchManager = SearchFactory.getMZSearchManager();
		Map<String, String> queryParameters = new HashMap<String, String>();
		// Each call asks for the first page only, zero-based, with 10 results; later pages are not
		// requested here.
		queryParameters.put("pageIndex", "0");
		queryParameters.put("pageSize", "10");
		mizeDomain = searchManager.getProductList(mParam, queryParameters);
		return mizeDomain;
	}

}
