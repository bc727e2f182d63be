/*
 * Starts a logout task with itself as the listener and passes the completed response to the
 * LogoutTaskListener supplied at construction. The start and progress callbacks are left empty.
 */
package com.selvimex.logouttask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class LogoutTask implements AsyncTaskListener {

	LogoutTaskListener logoutTaskListener;

	public LogoutTask(LogoutTaskListener logoutTaskListener) {
		this.logoutTaskListener = logoutTaskListener;
	}

	/*
	 * Pass the calling activity as context,
	 * e.g. a fragment's getActivity()
	 */

	public void onDoSignout(Activity context, Bundle bundle) {
		// A new task runs on each call; LogoutAsyncTaskManager's own doInBackground never reads
		// the bundle.
		new LogoutAsyncTaskManager(context, bundle, this).execute();
	}

	@Override
	public void OnTaskStarted() {
	}

	@Override
	public void OnTaskInProgress(int percentage) {
	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {

		// Receives whatever doInBackground returned, which is null if the logout call threw.
		logoutTaskListener.onDoLogoutService(mizeResponse);
	}
}
