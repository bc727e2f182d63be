/*
 * Fetches the searchable attributes for an entity type in the background behind a progress dialog.
 * The entity type given to the constructor is kept in mParam, and doInBackground passes it to
 * doGetSearchAttributes. That method sends it as the entityType query parameter and, on success,
 * writes the response items as JSON to mReturnString. onPostExecute then fills the
 * get_search_atributes return intent with mSuccess and that string.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class SearchAttributesAsyncTaskPost extends MizeAsyncTask implements PdiConstants {
	
	private String loggerTag = getClass().getName();
	public SearchAttributesAsyncTaskPost(Context context, String entityType) {
		sListener = context;			
		mParam = entityType;	
	}
	
	@Override
	protected Void doInBackground() {
		/** Call the web service and save the data to server **/
		doGetSearchAttributes(mParam);
		// The Void result type requires returning null; the outcome travels in the inherited
		// fields.
		return null;
	}
	
	@Override
	protected void onPreExecute() {
			progress = ProgressDialog.show(sListener, null, 
						null, true, false);
			progress.setContentView(R.layout.progress);
			TextView loadingText = (TextView)progress.findViewById(R.id.txtLoading);
			if(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)) != null)
				loadingText.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
			progress.show();
	}	
	
	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");
		try{
			// An IllegalArgumentException from dismiss is ignored so the intent is still built.
			progress.dismiss();
		}
		catch(IllegalArgumentException e){

		}
		/*Send the Success value in the broadcast intent and user can check out the success value*/
		sCompletedIntent = new Intent("com.selvimex.pdi.get_search_atributes_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_search_atributes_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_search_atributes_return_object", mReturnString);
	}

	/**  This method is used to call the search attributes service*/
	private void doGetSearchAttributes(String entityType ){
		try {
			Log.d(loggerTag, "doGetSearchAttributes method");
			MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
			Map<String,String> qParam = new HashMap<String,String>();
			// A null entityType is still put into the map, since HashMap allows null values.
			qParam.put("entityType", entityType);
			mizeDomain = mzSearchManager.getSearchAttributes(qParam);
			
			if(checkForSuccess()==true)
				mReturnString = gson.toJson(mizeDomain.getItems());
		
		} catch (Exception e) {
			// The exception is only logged; after a failure or an exception mReturnString keeps
			// its prior value.
			Log.e(loggerTag, e.getMessage());
		}
		
	}
}
