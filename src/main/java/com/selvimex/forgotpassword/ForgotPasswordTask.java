/*
 * Connects a forgot-password request to its caller. onRecieveForgotPwdTask starts a
 * ForgotPasswordAsyncTaskManager with this object as its listener. OnTaskCompleted then passes the
 * response, unchanged, to the ForgotPasswordListener given at construction. The start and progress
 * callbacks do nothing.
 */
package com.selvimex.forgotpassword;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class ForgotPasswordTask implements AsyncTaskListener {
	
	ForgotPasswordListener forgotPasswordListener;
	
	public ForgotPasswordTask(ForgotPasswordListener forgotPasswordListener){
		this.forgotPasswordListener=forgotPasswordListener;
	}
	
	public void onRecieveForgotPwdTask(Activity context,Bundle bundle){
		new ForgotPasswordAsyncTaskManager(context,bundle,this).execute();
	}

	@Override
	public void OnTaskStarted() {
		
	}

	@Override
	public void OnTaskInProgress(int progress) {
		
		
	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		
		
		forgotPasswordListener.onForgotPasswordListener(mizeResponse);
		
	}

}
