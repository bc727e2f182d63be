/*
 * Saves the user's locale to the server in the background behind a progress dialog. The
 * constructor used decides the payload: a User for a permanent save or a JSONObject for a
 * transient one. mType then chooses the matching AuthenticateManager call in doSaveLocale. Results
 * land in the inherited mizeDomain, mSuccess and mReturnString, which onPostExecute packs into the
 * save_locale return intent.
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
import com.selvimex.domain.auth.User;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

import org.json.JSONObject;

public class SaveLocaleAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = getClass().getName();
	private User mUser;
	private String mType;
	private JSONObject transientLocaleObj;
	
	
	public SaveLocaleAsyncTaskPost(Context context, User user, String type) {
		sListener = context;
		mUser=user;
		mType = type;
	}
	public SaveLocaleAsyncTaskPost(Context context,
			JSONObject transientLocale, String type) {
		sListener = context;
		transientLocaleObj=transientLocale;
		mType = type;
	}
	
	@Override
	protected Void doInBackground() {
		/** Call the web service and save the data to server **/
		doSaveLocale();
		return null;
	}

	@Override
	protected void onPreExecute() {
		// A new dialog is created on every run, replacing any dialog already held in progress.
		progress = ProgressDialog.show(sListener, null, 
				null, true, false);
		progress.setContentView(R.layout.progress);
		TextView loadingText = (TextView)progress.findViewById(R.id.txtLoading);
		if(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Msg_Saving)) != null)
			loadingText.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Msg_Saving)));
		else
			loadingText.setText(sListener.getResources().getString(R.string.saving));
		progress.show();
	}	

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");
		// An IllegalArgumentException from dismiss is ignored, so the intent is still built.
		try{
			progress.dismiss();
		}
		catch(IllegalArgumentException e){

		}
		sCompletedIntent = new Intent("com.selvimex.pdi.save_locale_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.save_locale_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.save_locale_return_value", mReturnString);
	}

	private void doSaveLocale(){
		Log.d(loggerTag, "doSaveLocale method");
		try {
			
			AuthenticateManager  authenticateManager = new AuthenicateManagerImpl();
			// The type must match the constructor: only the permanent type reads mUser and only
			// the transient type reads transientLocaleObj. Any other mType makes no call and
			// leaves mizeDomain as it was.
			if("permanant_locale_save".equals(mType))
			mizeDomain = authenticateManager.saveLocale(mUser,mType);
			else if("transient_locale_save".equals(mType))
		    mizeDomain = authenticateManager.saveTransientLocale(transientLocaleObj,mType);

			// Only the items list is serialized on success; on failure this method leaves
			// mReturnString unset.
			if(checkForSuccess()==true)
				mReturnString = gson.toJson(mizeDomain.getItems());  

		} catch (Exception e) {
			Log.e(loggerTag,e.getMessage());
		}
	}

}
