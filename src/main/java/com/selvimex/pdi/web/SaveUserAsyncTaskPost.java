/*
 * Saves a User to the server in the background behind a progress dialog and reports the result.
 * doSaveUser stores the response in mizeDomain and, on success, writes its items as JSON to
 * mReturnString. onPostExecute then fills sCompletedIntent using the same action and extra keys as
 * the locale-save task, so a receiver registered for that action gets the results of both tasks.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.auth.User;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class SaveUserAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = getClass().getName();
	private User mUser;
	public SaveUserAsyncTaskPost(Context context, User user) {
		sListener = context;
		
		mUser=user;
	}
	@Override
	protected Void doInBackground() {
		/** Call the web service and save the data to server **/
		doSaveUser();
		return null;
	}

	@Override
	protected void onPreExecute() {
		// The progress layout is shown with its own default text; no localized message is set.
		progress = ProgressDialog.show(sListener, null, null, true, false);
		progress.setContentView(R.layout.progress);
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
		sCompletedIntent = new Intent("com.selvimex.pdi.save_locale_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.save_locale_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.save_locale_return_value", mReturnString);
	}

	private void doSaveUser(){
		Log.d(loggerTag, "doSaveUser method");
		try {
			
			AuthenticateManager  authenticateManager = new AuthenicateManagerImpl();
		
			mizeDomain = authenticateManager.saveUser(mUser);

			if(checkForSuccess()==true)
				mReturnString = gson.toJson(mizeDomain.getItems());  

		} catch (Exception e) {
			// String.valueOf turns a null exception message into "null" before it reaches the log
			// call.
			Log.e(loggerTag,String.valueOf(e.getMessage()));
		}
	}

}
