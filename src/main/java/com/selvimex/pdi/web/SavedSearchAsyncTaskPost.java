/*
 * Fetches the saved searches for inspection forms in the background behind a progress dialog.
 * doGetSavedSearch asks the search manager with a fixed entityType of InspectionForm and, on
 * success, stores the response items as JSON in mReturnString. onPostExecute then puts that string
 * and mSuccess into the save_search return intent.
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

public class SavedSearchAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = getClass().getName();
	public SavedSearchAsyncTaskPost(Context context){
		sListener = context;
	}
	public SavedSearchAsyncTaskPost(Context context, String id) {
		sListener = context;			
		mParam = id;
	}

	@Override
	protected Void doInBackground() {
		/** Call the web service and save the data to server **/
		doGetSavedSearch();
		return null;
	}

	@Override
	protected void onPreExecute() {
				progress = ProgressDialog.show(sListener, null, 
				null, true, false);
		progress.setContentView(R.layout.progress);
		TextView loadingText = (TextView)progress.findViewById(R.id.txtLoading);
		// Without a localized loading message, the text view keeps the layout's own text.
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
		sCompletedIntent = new Intent("com.selvimex.pdi.save_search_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.save_search_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.save_search_return_object", mReturnString);
	}

	private void doGetSavedSearch(){
		try {
			Log.d(loggerTag, "Saved Search Templates method");
			MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
			Map<String,String> qParam = new HashMap<String,String>();
			// The query key and value are fixed, so every run asks for the same entity type.
			qParam.put("entityType", "InspectionForm");
			mizeDomain = mzSearchManager.getSavedSearch(qParam);
			
			

			// On failure this method sets neither mReturnString nor mSuccess.
			if(checkForSuccess()==true)
			mReturnString = gson.toJson(mizeDomain.getItems());
		
		} catch (Exception e) {
			// Exceptions from the manager or Gson are only logged; the intent is still built from
			// the current field values.
			Log.e(loggerTag, e.getMessage());
		}
	}

}
