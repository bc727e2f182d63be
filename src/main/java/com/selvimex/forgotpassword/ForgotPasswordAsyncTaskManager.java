/*
 * Runs the forgot-password request in the background. doInBackground reads the "postData" string
 * from the bundle passed to the superclass, sends it through the manager that PdiFactory returns,
 * and returns that response. If any step throws, the exception is logged and null is returned
 * instead.
 */
package com.selvimex.forgotpassword;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.user.ForgotPasswordResult;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

public class ForgotPasswordAsyncTaskManager extends AsyncTaskManager {

	public ForgotPasswordAsyncTaskManager(Activity context,Bundle bundle,AsyncTaskListener listener) {
		super(context,bundle,listener);	
		
	}
	

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<ForgotPasswordResult> mizeDomain = null;
		MZPDIManager manager;
		 try {
			 manager = PdiFactory.getMZPDIManager();
			 mizeDomain = manager.forgotPassword(bundle.getString("postData"));	 
			 
		 } catch (Exception e) {
			 Log.e("" + String.valueOf(ForgotPasswordAsyncTaskManager.class) , "Exception:" + e.toString());
			 e.printStackTrace();
		 }   
		 // Still null if getting the manager or calling forgotPassword threw.
		 return mizeDomain;
	}

}
