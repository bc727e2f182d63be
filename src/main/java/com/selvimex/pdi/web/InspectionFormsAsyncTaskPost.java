/*
 * Fetches the inspection forms for a product serial through MZPDIManager off the UI thread and
 * reports the result in a completion intent. The constructor keeps the serial in mParam, and
 * onPreExecute shows a spinner with localized text. doGetInspectionForms fills mizeDomain; on
 * success it puts the items as JSON into mReturnString, and otherwise it sets mSuccess to false.
 * onPostExecute dismisses the spinner and puts the success flag, a count and the JSON on
 * sCompletedIntent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

public class InspectionFormsAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	private String loggerTag = this.getClass().getName();
	/**
	 * The count starts at 0 and this class does not update it, so the count extra sent with the
	 * intent is 0.
	 */
	private long mCount = 0;
	
	public InspectionFormsAsyncTaskPost(final Context listener,final String productSerialItem) {
		super();
		sListener = listener;
		mParam = productSerialItem;
	}

	@Override
	protected Void doInBackground() {
		doGetInspectionForms();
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
		sCompletedIntent = new Intent("com.selvimex.pdi.get_inspection_forms_return_intent");
		sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_forms_success_value", mSuccess);
		// The count goes out as a long extra, so receivers must read it as a long.
		sCompletedIntent.putExtra("com.selvimex.pdi.get_product_serial_count_value", mCount);
		sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_forms_return_object",mReturnString);

	}

	
	private void doGetInspectionForms() {

		try {

			Log.d(loggerTag, "doGetInspectionForms method");
			
			MZPDIManager pdiMgr = PdiFactory.getMZPDIManager();
			mizeDomain = pdiMgr.getInspectionForms(mParam);
			if(checkForSuccess()){
				mReturnString = ( gson.toJson(mizeDomain.getItems()));			
	    	} else {
	    		// mSuccess is set to false only when the check fails. An exception from
	    		// getInspectionForms skips this line and leaves mSuccess as it was.
	    		mSuccess = false;
	    	}

		} catch (Exception ex) {
			// Unlike the states task, this log call includes the stack trace.
			Log.e(loggerTag,String.valueOf(ex.getMessage()), ex);
		}

	}

	
	
}
