/*
 * Starts a login task with itself as the listener, then forwards the completed response to the
 * LoginTaskListener given at construction. The start and progress callbacks do nothing.
 */
package com.selvimex.logintask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class LoginTask implements AsyncTaskListener {

	LoginTaskListener loginTaskListener;
	
	public LoginTask(LoginTaskListener loginTaskListener) {
		this.loginTaskListener = loginTaskListener;
	}

	public void onDoLogin(Activity context, Bundle bundle) {

		// Each call builds a new task instance, so repeated calls run independent logins.
		new LoginAsyncTaskManager(context, bundle, this).execute();
	}

	@Override
	public void OnTaskStarted() {
	}

	@Override
	public void OnTaskInProgress(int percentage) {

	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {

		loginTaskListener.onDoSignInTask(mizeResponse);

	}

}
