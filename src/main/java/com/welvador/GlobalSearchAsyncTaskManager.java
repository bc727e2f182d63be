/*
 * Runs a paged global search in the background and returns the response to
 * AsyncTaskManager.onPostExecute, or null if any exception occurs. The bundle's postString becomes
 * the encoded request body, and pageIndex and pageSize become query parameters alongside the
 * URL-encoded search text. Bundle flags choose between an offline service URL and the regular
 * getPdiList overloads.
 */
package com.welvador;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GlobalSearchAsyncTaskManager extends AsyncTaskManager {
	
	Activity context;
	AsyncTaskListener listener;
	Bundle bundle;
	public final String PAGE_INDEX = "0";
	public final String PAGE_SIZE = "10";
	
	public GlobalSearchAsyncTaskManager(Activity context, Bundle bundle,AsyncTaskListener listener){
		super(context, bundle, listener);
		this.context = context;
		this.bundle = bundle;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	@Override
	protected MizeResponse doInBackground(Void... params) {
		
		MizeResponse mizeDomain = null;
		String mParam = "";
		String pageIndexVal = "";
		String pageSizeVal = "";
		String search_text_value = "";
		boolean isFeatureFlag = false;
		String serviceURL = null;
		try{
			mParam = bundle.getString("postString");
			String requestJson = CommonUtilities.getInstance().getEncodedJson(mParam);
			MZSearchManager manager = SearchFactory.getMZSearchManager();            
			Map<String, String> queryParameters = new HashMap<String, String>();
			// getInt returns 0 for a missing key, so an absent pageIndex or pageSize is sent as
			// "0".
			int pageIndex= bundle.getInt("pageIndex");
			pageIndexVal = Integer.toString(pageIndex);
			int pageSize= bundle.getInt("pageSize");
			pageSizeVal = Integer.toString(pageSize);
			queryParameters.put("pageIndex", pageIndexVal);
			queryParameters.put("pageSize", pageSizeVal);
			// Only a non-empty value is URL-encoded. A null or empty value goes into the map
			// unchanged.
			if(bundle.getString("value") != null && !bundle.getString("value").isEmpty()){
				search_text_value = URLEncoder.encode(bundle.getString("value"));
			}else {
				search_text_value = bundle.getString("value");
			}
			queryParameters.put("search_text", search_text_value);
			isFeatureFlag = bundle.getBoolean("isFeatureFlag",false);
			serviceURL = bundle.getString("offlineServiceURL");
			
			// The offline path needs isFeatureFlag to be true and a non-null, non-empty
			// offlineServiceURL. On that path, entries parsed from the selQueryParamsList JSON are
			// merged in and overwrite same-named keys such as pageIndex.
			if(isFeatureFlag && serviceURL != null && !serviceURL.equals("")){
				Map<String, String> selQueryParamsList = new HashMap<String, String>();
				if(bundle.getString("selQueryParamsList") != null && bundle.getString("selQueryParamsList").length() > 0 ){
					selQueryParamsList =  new Gson().fromJson(bundle.getString("selQueryParamsList"), selQueryParamsList.getClass());
					queryParameters.putAll(selQueryParamsList);
				}
				mizeDomain = 
                        manager.getOfflinePdiList(serviceURL,requestJson,queryParameters);
			}else{
				// getBoolean defaults to false, so when isSearchEntityResults is absent the
				// two-argument getPdiList is called.
				if(bundle.getBoolean("isSearchEntityResults")){
					mizeDomain = 
                            manager.getPdiList(requestJson,queryParameters,true);
				}else{
				mizeDomain = 
                        manager.getPdiList(requestJson,queryParameters);
				}
			}

		} catch(Exception e){
			e.printStackTrace();
		}

		return mizeDomain;
	}
	
	@Override
	public void onPostExecute(MizeResponse mizeResponse){
		super.onPostExecute(mizeResponse);
	}

}
