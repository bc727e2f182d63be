/*
 * Loads states in the background by passing the bundle's STATE_VALUES string to
 * AuthenicateManagerImpl.getStates and returning that response unchanged.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.domain.MizeResponse;

public class SupportStateAsyncTaskPost extends AsyncTaskManager {
	protected String mParam ="";
	public SupportStateAsyncTaskPost (Activity context,Bundle bundle,AsyncTaskListener listener) {
		super(context,bundle,listener);
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
	
	@Override
	protected MizeResponse doInBackground(Void... params) {
		try{
			// If the bundle is null the exception is swallowed and mParam keeps its previous
			// value, initially the empty string; a missing key sets it to null.
			mParam =bundle.getString("STATE_VALUES");
			}catch(Exception e)
			{
				e.printStackTrace();
			}
     
        AuthenticateManager manager = new AuthenicateManagerImpl();
		return manager.getStates(mParam);
	}
	
	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
	
			super.onPostExecute(mizeResponse);
	
		
	}

}
