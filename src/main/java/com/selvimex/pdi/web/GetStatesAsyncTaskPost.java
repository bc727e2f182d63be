/*
 * Fetches the states for one country code through AuthenticateManager off the UI thread and
 * reports the result in a completion intent. The constructor keeps the code in mParam.
 * onPreExecute shows a spinner with localized loading text. doGetStates fills mizeDomain; on
 * success it puts the items as JSON into mReturnString, and otherwise it sets mSuccess to false.
 * onPostExecute dismisses the spinner and copies mSuccess and mReturnString into sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class GetStatesAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = this.getClass().getName();

	public GetStatesAsyncTaskPost(final Context listener,final String countryCode) {
		super();
		sListener = listener;
		mParam = countryCode;
	}

	@Override
	protected Void doInBackground() {
		doGetStates();
		return null;
	}

	@Override
	protected void onPreExecute() {
		/*
		 * Add a progress spinner to overlay the current display 
		 */
		progress = ProgressDialog.show(sListener, null,	null, true, false);
		progress.setContentView(R.layout.progress);
		TextView tv = (TextView) progress.findViewById(R.id.txtLoading);
		// The layout's default loading text stays unless LocalizationHelper returns a translation
		// for the label. The lookup runs twice, once to test for null and once to set the text.
		if (LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)) != null) {
			tv.setText((LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait))));
		}

		progress.show();
	}

	@Override
	public void onPostExecute() {

		Log.d(loggerTag, "onPostExecute method");
		
		try {
			progress.dismiss();
		} catch (IllegalArgumentException e) {
			// Just eat it
		}
		/*
		 * Send intent for return
		 */
		sCompletedIntent = new Intent("com.selvimex.pdi.get_states_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_states_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_states_return_values", mReturnString);
	}

	private void doGetStates() {

		try {

			Log.d(loggerTag, "doGetStates method");
			
			AuthenticateManager mgr = new AuthenicateManagerImpl();
			mizeDomain = mgr.getStates(mParam);
		
			if(checkForSuccess()){
				mReturnString = ( gson.toJson(mizeDomain.getItems()));	
			} else {
				// mSuccess is set to false only when the check fails. If getStates throws, this
				// line is skipped and mSuccess keeps its previous value.
				mSuccess = false;
			}

		} catch (Exception ex) {
			// Only the message is logged, without the stack trace.
			Log.e(loggerTag,String.valueOf(ex.getMessage()));
		}

	}

}
