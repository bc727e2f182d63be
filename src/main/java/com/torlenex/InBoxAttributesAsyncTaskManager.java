/*
 * Supplies the background work for InBoxAsyncTaskManager by requesting search attributes for the
 * bundle's entityName. The parent handles the connectivity check, swapping the progress bar and
 * count view, and the listener callbacks.
 */
package com.torlenex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class InBoxAttributesAsyncTaskManager extends InBoxAsyncTaskManager {
	
	/**
	 * These fields shadow the parent's protected context and bundle. The constructor sets both
	 * copies to the same objects, and doInBackground reads this class's bundle.
	 */
	Activity context;
	AsyncTaskListener listener;
	Bundle bundle;
	
	public InBoxAttributesAsyncTaskManager(Activity context, Bundle bundle,AsyncTaskListener listener, ProgressBar progBar, TextView countView){
		super(context, bundle, listener, progBar, countView);
		this.context = context;
		this.bundle = bundle;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	@Override
	protected MizeResponse doInBackground(Void... params) {

		MizeResponse mizeResponse = null;
		try{			
			MZSearchManager manager = SearchFactory.getMZSearchManager();
			Map<String, String> queryParameters = new HashMap<String, String>();
			queryParameters.put("entityType", bundle.getString("entityName"));
			mizeResponse = 
                    manager.getSearchAttributes(queryParameters);

		} catch(Exception e){
			// A failed request returns null, and the parent's onPostExecute still passes that null
			// to the listener.
			e.printStackTrace();
		}

		return mizeResponse;
	}
	
	@Override
	public void onPostExecute(MizeResponse mizeResponse){
		super.onPostExecute(mizeResponse);
	}

}
