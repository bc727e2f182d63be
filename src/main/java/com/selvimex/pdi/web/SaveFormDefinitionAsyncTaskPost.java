/*
 * Posts an inspection form's JSON to the server on a background thread while a progress dialog
 * shows, then reports the outcome. Constructors fill the inherited mParam, mParamInt, mType and
 * listener fields plus mSyncingFormNo. onPreExecute reads mParamInt and mSyncingFormNo for the
 * dialog text, and doInBackground runs doSaveFormDefinition, which fills mizeDomain, mSuccess and
 * mReturnString. The two onPostExecute overloads dismiss the dialog and pass those results on.
 * With a listener set, the result goes to OnTaskCompleted; without one, the no-argument
 * onPostExecute builds sCompletedIntent with an action chosen by mType.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.io.UnsupportedEncodingException;

public class SaveFormDefinitionAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

	/**
	 * Appended after a space to the dialog text, so the empty default leaves a trailing space,
	 * e.g. "Saving ".
	 */
	private String mSyncingFormNo = "";
	private String loggerTag = getClass().getName();
	/**
	 * When non-null, results go to this callback and the no-argument onPostExecute builds no
	 * intent.
	 */
	private AsyncTaskListener mListener;

	public SaveFormDefinitionAsyncTaskPost(Context context) {
		sListener = context;
	}

	public SaveFormDefinitionAsyncTaskPost(Context context, String json, int param) {
		sListener = context;
		mParam = json;
		mParamInt = param;
	}

	public SaveFormDefinitionAsyncTaskPost(Context context, String json, AsyncTaskListener browse_form_synchandler) {
		sListener = context;
		mParam = json;
		mListener = browse_form_synchandler;
	}

	public SaveFormDefinitionAsyncTaskPost(Context context, String json, String type) {
		sListener = context;
		mParam = json;
		mType = type;
	}

	public SaveFormDefinitionAsyncTaskPost(Context context, String json,String syncingFormNo,AsyncTaskListener browse_form_synchandler) {
		sListener = context;
		mParam = json;
		mSyncingFormNo =syncingFormNo;
		mListener = browse_form_synchandler;
	}
	@Override
	protected Void doInBackground() {
		/** Call the web service and save the data to server **/
		doSaveFormDefinition();
		return null;
	}

	@Override
	protected void onPreExecute() {
		// A dialog already held in the inherited progress field is reused, so a second dialog is
		// not created.
		if(progress == null){  
			progress = ProgressDialog.show(sListener, null, 
					null, true, false);
			progress.setContentView(R.layout.progress);
			TextView loadingText = (TextView)progress.findViewById(R.id.txtLoading);
			// mParamInt 0 picks the saving message and 1 the submitting message. Any other value,
			// or a missing localized message, falls back to the plain saving string. For example,
			// form number "F12" with mParamInt 1 shows the submitting message followed by " F12".
			if(mParamInt == 0 && LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Msg_Saving)) != null)
				loadingText.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Msg_Saving))+" "+mSyncingFormNo);
			else if(mParamInt == 1 && LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Msg_Submitting)) != null)
				loadingText.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Msg_Submitting))+" "+mSyncingFormNo);
			else
				loadingText.setText(sListener.getResources().getString(R.string.saving)+" "+mSyncingFormNo);
			progress.show();
		}
	}	

	@Override
	public void onPostExecute() {
		Log.d(loggerTag, "onPostExecute method");
		// dismiss is retried in the catch, so a second failure there is not caught and leaves the
		// method.
		try{
			progress.dismiss();
		}
		catch(Exception e){
			progress.dismiss();
		}
		if(mListener == null){
			    // mType picks one of three sets of action and extra keys; a null or unmatched
			    // mType takes the default set below.
			    if(mType!=null && mType.equalsIgnoreCase(NetworkDetector.OFFLINE_NEW_INSPECTION_SYNC)){
			    	sCompletedIntent = new Intent("com.selvimex.pdi.save_form_definition_online_return_intent");
					sCompletedIntent.putExtra("com.selvimex.pdi.save_form_definition_online_success_value", mSuccess);
					sCompletedIntent.putExtra("com.selvimex.pdi.save_form_definition_online_return_object", mReturnString);
			    }else if(mType!=null && mType.equalsIgnoreCase("sync_type")){
			    	sCompletedIntent = new Intent("com.selvimex.pdi.save_sync_form_definition_return_intent");
					sCompletedIntent.putExtra("com.selvimex.pdi.save_sync_form_definition_success_value", mSuccess);
					sCompletedIntent.putExtra("com.selvimex.pdi.save_sync_form_definition_return_object", mReturnString);
			    }
			    
			    else{
			    	/*Send the Success value in the broadcast intent and user can check out the success value*/
					sCompletedIntent = new Intent("com.selvimex.pdi.save_form_definition_return_intent");
					sCompletedIntent.putExtra("com.selvimex.pdi.save_form_definition_success_value", mSuccess);
					sCompletedIntent.putExtra("com.selvimex.pdi.save_form_definition_return_object", mReturnString);
			    }
		}		
	}
	/**  THis method is used to call the form defination service*/

	private void doSaveFormDefinition(){
		try {
			MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
			
			try {
				// Reinterprets each char as one Latin-1 byte and decodes those bytes as UTF-8, so
				// text whose UTF-8 bytes were read as Latin-1 is restored, e.g. "Ã©" becomes "é".
				// Characters above U+00FF become '?' during getBytes.
				mParam=new String(mParam.getBytes("ISO-8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			mizeDomain = mzpdiManager.postInspectionForm(CommonUtilities.getInstance().getEncodedJson(mParam));
			// This method sets mSuccess only on failure, so on success it keeps whatever value it
			// already holds.
			if(checkForSuccess()==true){
				if(mizeDomain!=null)
				{
					mReturnString = gson.toJson(mizeDomain);
				}
				else
				{
					Log.i(loggerTag, "doSaveFormDefinition()::the mizeDomain is null");
				}
			}
			else{
				mSuccess = false;
				// On failure the server's response is still serialized so receivers can read it;
				// Gson writes "null" when mizeDomain is null.
				mReturnString = gson.toJson(mizeDomain);
			}
		} catch (Exception e) {
			// Any exception, including one from a null mParam, is only logged, leaving mSuccess
			// and mReturnString as they were.
			Log.e(loggerTag, e.getMessage());
		}
	}
	/** Replaces characters between U+00A0 and U+00FF (exclusive) with spaces */
	public String getSupportedJson(String str)
	{
		// str.replace swaps every occurrence of the char at once and keeps the length, so the
		// index loop stays valid. For example, "café" (é is 233) becomes "caf ". U+00A0 and U+00FF
		// themselves are kept.
		for(int i=0;i<str.length();i++){
			char ucValue = str.charAt(i);
			if(ucValue > 160 && ucValue < 255){
				str = str.replace(ucValue, ' ');
			}
		}
		return str;
	}
	@Override
	public void onPostExecute(Void result) {
		// The null check here means a task whose dialog was never created does not fail in this
		// overload.
		if(progress != null){
			progress.dismiss();		
		}
		// Passes the raw mizeDomain, which may be null after a failed call or an exception.
		if(mListener != null)
			mListener.OnTaskCompleted(mizeDomain);
	}

}
