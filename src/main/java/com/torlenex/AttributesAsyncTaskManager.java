/*
 * Fetches the search attributes for one entity type in the background and hands the response to
 * AsyncTaskManager.onPostExecute. Values in the bundle decide which MZSearchManager call is made.
 */
package com.torlenex;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class AttributesAsyncTaskManager extends AsyncTaskManager {
	
	Activity context;
	AsyncTaskListener listener;
	Bundle bundle;
	
	public AttributesAsyncTaskManager(Activity context, Bundle bundle,AsyncTaskListener listener){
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

		MizeResponse<SavedSearchDetailItem> mizeResponse = null;
		try{			
			MZSearchManager manager = SearchFactory.getMZSearchManager();
			Map<String, String> queryParameters = new HashMap<String, String>();
			// The bundle's entityName becomes the entityType query value. A missing key puts null
			// into the map.
			queryParameters.put("entityType", bundle.getString("entityName"));
            boolean isWithOutLoginUser = bundle.getBoolean("with_out_login", false);
            String entityDefUrlforWithOutLoginUser = bundle.getString("with_out_login_entity_url");
            // The branch order matters. The URL for users who are not logged in is used only when
            // with_out_login is true and the URL is non-null and non-empty. Next, an entityName of
            // NotificationWQ in any case selects the notifications call. Then useEntityDefination
            // selects the overload that takes true, and the one-argument call is the default. A
            // null entityName reaching the second check throws, and the catch turns that into a
            // null result.
            if(entityDefUrlforWithOutLoginUser != null && !entityDefUrlforWithOutLoginUser.equals("") && isWithOutLoginUser){
            	mizeResponse = 
                        manager.getSearchAttributesforWithOutLoginUsers(entityDefUrlforWithOutLoginUser, queryParameters);
            }else if(bundle.getString("entityName").equalsIgnoreCase("NotificationWQ")){
            	mizeResponse = 
                        manager.getNotificationsAttributes(queryParameters);
            }else if(bundle.getBoolean("useEntityDefination")){
				mizeResponse = 
                manager.getSearchAttributes(queryParameters, true);
			}else{
			mizeResponse = 
                    manager.getSearchAttributes(queryParameters);
			}

		} catch(Exception e){
			// Any exception is only printed, so the task returns null to onPostExecute.
			e.printStackTrace();
		}

		return mizeResponse;
	}
	
	@Override
	public void onPostExecute(MizeResponse mizeResponse){
		super.onPostExecute(mizeResponse);
	}

}
