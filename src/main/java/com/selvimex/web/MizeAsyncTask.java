package com.selvimex.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.form.FormEntityRequest;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.support.ServiceEntity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Class to process async requests
 * 
 * Set sListener before queuing the async task to monitor completion.
 *
 */
public abstract class MizeAsyncTask extends AsyncTask<Void, Integer, Void> {
	
	/**
	 * Return string if any
	 */
	protected String mReturnString = null;

	/**
	 * Set if call was successful
	 */
	protected boolean mSuccess = false;
	
	/**
	 * Set if process was successful, even if it failed
	 */
	protected boolean mNetworkCallSuccess;
	
	/**
	 * Dialog to render process
	 */
	protected ProgressDialog progress;
	
	
	/**
	 * Used to de-serialize the web response
	 */
	protected Gson gson = new Gson();
	
	/**
	 * Contains result of web response.
	 */
	public MizeResponse mizeDomain = null;
	
	/**
	 * Contains the attachment, eg image of file.
	 */
	protected FileAttachment mFileAttachment = null;

	/**
	 * Parameter which can be used by the child to perform the operation
	 */
	protected String mParam = "";
	
	/**
	 * Parameter which can be used by the child to perform the operation.
	 */
	protected String mType = "";
	
	/**
	 * Parameters which can be used by the child to perform the operation
	 */
	protected Bundle mParameters = null;

	/**
	 * Use to access Image if parameter is image.
	 */
	protected Bitmap mParamBitmap = null;

	/**
	 * Intent which will be sent when the task is completed.
	 */
	protected Intent sCompletedIntent = null;
	
	/**
	 * Catalog names.
	 */
	protected CatalogNamesArray mCatalogs = new CatalogNamesArray();
	
	/**
	 * FormEntity used.
	 */
	protected FormEntityRequest entities = new FormEntityRequest();
	
	/**
	 * ServiceEntity used.
	 */
	protected ServiceEntity entity = new ServiceEntity();
	
	/**
	 * InspectionForm used.
	 */
	protected InspectionForm[] mForm = null;
	
	/**
	 * Parameter Integer to be used.
	 */
	protected int mParamInt = 0;
	
	/**
	 * One pool shared by every subclass. Tasks run on it use at most 5 threads at once.
	 */
	public static final Executor THREAD_POOL = Executors.newFixedThreadPool(5);
	
	/**
	 * Listener to be notified when the Async Task is complete.
	 */
	protected static Context sListener = null;

	/**
	 * From interface AsyncTask. Executed on the background by the task. This will be
	 * executed on a new thread created by AsyncTask
	 * 
	 */
	@Override
	protected Void doInBackground(Void... params) {
		Log.v("doInBackground", "inside doInBackground method");
		// The child's work is skipped if the task was cancelled before it started. onPostExecute
		// can still run afterwards.
		if(!isCancelled())
			doInBackground();
		return null;
	}
	
	/**
	 * From interface AsycnTask, Updates the UI after the task is executed on the background
	 */
	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.v("onPostExecute", "onPostExecute method");
		// This runs before the child's onPostExecute. As a result, on a "FAILURE" status the child
		// already sees mSuccess false and the Meta JSON in mReturnString.
		checkForFailure();
		
		// To be implemented by the child. Can be used for UI
		onPostExecute();
		
		// The broadcast is sent only when both the context and the completion intent are set, and
		// always after the child's onPostExecute.
		if ((sListener != null) && (sCompletedIntent!=null))
			sListener.sendBroadcast(sCompletedIntent);
	}

	/**
	 * Internal method to check if the Meta status of mizeDomain is "FAILURE"
	 * and if so, then sets the mSuccess field as false and stores the Meta as return string.
	 */
	private void checkForFailure() {
		
		// Set mSuccess result
		try {

			// A missing mizeDomain or Meta is caught below and leaves mSuccess unchanged.
			if (mizeDomain.getMeta().getStatus().equals("FAILURE")) {
				mSuccess = false;
				mReturnString = gson.toJson(mizeDomain.getMeta());
			}	
		}catch (Exception e) {
			//Prevent crashing of modules because of NullPoniterException
			e.getMessage();
		}	
	}
	
	/**
	 * To determine if call was successful.
	 * @return true if successful otherwise false
	 */
	protected boolean checkForSuccess() {
		
		try {
   			// The status must equal "SUCCESS" exactly, case included. Any other status clears
   			// mSuccess.
   			if (!mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
       			mSuccess = false;
       			return false;
        	}	
   			// Null items return false but leave mSuccess as it was.
   			if((mizeDomain== null) || (mizeDomain.getItems()==null)) {
   				return false;
   			}else {
   				mSuccess = true;
   				return true;
   			}
   			//Prevent crashing of modules because of NullPoniterException
		}catch (Exception e) {
   			// If the response or Meta is null, the method returns false without changing mSuccess.
   			e.getMessage();
   			return false;
   		}	
	}

	/**
	 * To be implemented by child. Child can add the logic which has to be
	 * executed in the background.
	 * 
	 * Note: Do not update the UI from here.
	 */
	protected abstract Void doInBackground();
	
	/**
	 * To be implemented by child. Child can update the UI here after task is executed 
	 * on the background
	 */
	protected abstract void onPostExecute();
}
