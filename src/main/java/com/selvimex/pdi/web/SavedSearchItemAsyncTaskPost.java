/*
 * Loads one saved search, identified by the id passed to the constructor, in the background behind
 * a progress dialog. doGetSavedSearchItem sends that id as the id query parameter. On success it
 * serializes the response items into mReturnString; on failure it clears mSuccess. onPostExecute
 * then builds the save_search_item return intent from those fields.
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
import com.selvimex.searchapi.MZSearchManagerImpl;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class SavedSearchItemAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = getClass().getName();
	public SavedSearchItemAsyncTaskPost(Context context){
		sListener = context;
	}
	public SavedSearchItemAsyncTaskPost(Context context, String id) {
		sListener = context;			
		mParam = id;
	}

	@Override
	protected Void doInBackground() {
		/** Call the web service and save the data to server **/
		doGetSavedSearchItem();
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
			progress.dismiss();
		}
		catch(IllegalArgumentException e){

		}
		/*Send the Success value in the broadcast intent and user can check out the success value*/
		sCompletedIntent = new Intent("com.selvimex.pdi.save_search_item_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.save_search_item_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.save_search_item_return_object", mReturnString);
	}

	private void doGetSavedSearchItem(){
		try {
			Log.d(loggerTag, "Saved Search ITem method");
			// The manager comes from MZSearchManagerImpl, not from SearchFactory as in the other
			// search tasks.
			MZSearchManager mzSearchManager = MZSearchManagerImpl.getMZSearchManager();
			Map<String,String> qParam = new HashMap<String,String>();
			System.out.println("mParam for doGetSavedSearch--->"+mParam);
			// With the one-argument constructor this class does not set mParam, so the id sent is
			// whatever the inherited field holds.
			qParam.put("id", mParam);
			mizeDomain = mzSearchManager.getSavedSearchItem(qParam);

			if(checkForSuccess()==true)
			mReturnString = gson.toJson(mizeDomain.getItems());
			else
			mSuccess=false;
		
		} catch (Exception e) {
			// An exception skips both branches, so mSuccess keeps its earlier value.
			Log.e(loggerTag, e.getMessage());
		}
	}

}
