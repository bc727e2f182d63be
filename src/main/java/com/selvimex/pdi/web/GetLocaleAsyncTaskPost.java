/*
 * Fetches the list of locales in the background through the localization manager and reports the
 * outcome in a completion intent. onPreExecute shows a spinner over sListener, and doInBackground
 * runs doGetLocales, which stores the manager's reply in mizeDomain. When checkForSuccess passes,
 * doGetLocales also stores the reply's items as JSON in mReturnString. onPostExecute then
 * dismisses the spinner and copies mSuccess and mReturnString into sCompletedIntent. All of these
 * fields are inherited from MizeAsyncTask.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class GetLocaleAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = this.getClass().getName();

	public GetLocaleAsyncTaskPost(final Context listener) {
		super();
		sListener = listener;
	}

	@Override
	protected Void doInBackground() {
		doGetLocales();
		return null;
	}

	@Override
	protected void onPreExecute() {
		/*
		 * Add a progress spinner to overlay the current display 
		 */
		progress = ProgressDialog.show(sListener, null,	null, true, false);
		progress.setContentView(R.layout.progress);
		progress.show();
	}

	@Override
	public void onPostExecute() {

		Log.d(loggerTag, "onPostExecute method");
		
		try {
			// If dismiss throws IllegalArgumentException, the exception is swallowed so the
			// completion intent below is still built.
			progress.dismiss();
		} catch (IllegalArgumentException e) {
			// Just eat it
		}
				
		/*
		 * Send intent for return
		 */
		sCompletedIntent = new Intent("com.selvimex.pdi.get_locale_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_locale_success_value", mSuccess);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_locale_return_value", mReturnString);
	}

	private void doGetLocales() {

		Log.d(loggerTag, "doGetApplicationLabels method");

		try {
			
			MZLocalizationManager localizationMgr = MZLocalizationManagerImpl.getMZLocalizationManager();
			
			mizeDomain = localizationMgr.getLocales();
			if(checkForSuccess()){				
				mReturnString = (gson.toJson(mizeDomain.getItems()));			   
		    }

		} catch (Exception ex) {
			// String.valueOf turns a null exception message into the text "null". On any failure,
			// mReturnString keeps whatever it held before, and this method never changes mSuccess.
			Log.e(loggerTag, String.valueOf(ex.getMessage()), ex);
		}

	}

}
