/*
 * Runs one background search-attributes request for the bundle's entityName and passes the
 * response to AsyncTaskManager.onPostExecute, or null if any exception occurs. Unlike
 * AttributesAsyncTaskManager, it has no login or notification branches and always uses the
 * one-argument getSearchAttributes.
 */
package com.torlenex;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class CountAttributes extends AsyncTaskManager {
	
	Bundle bundle;
	
	public CountAttributes(Activity context, Bundle bundle,AsyncTaskListener listener){
		super(context, bundle, listener);
		this.bundle = bundle;
	}
	
	@Override
	public void onPostExecute(MizeResponse mizeResponse){
		super.onPostExecute(mizeResponse);
	}
	
	@Override
	protected MizeResponse doInBackground(Void... params) {

		MizeResponse mizeResponse = null;
		try{			
			MZSearchManager manager = SearchFactory.getMZSearchManager();
			Map<String, String> queryParameters = new HashMap<String, String>();
			// A missing entityName key stores null as the entityType value.
			queryParameters.put("entityType", bundle.getString("entityName"));
			mizeResponse = 
                    manager.getSearchAttributes(queryParameters);
			

		} catch(Exception e){
			e.printStackTrace();
		}

		return mizeResponse;
	}

}
