/*
 * Adapts the generic task callbacks to a schematics-specific listener. getSchematicsDetails starts
 * a task manager with this object as its listener, and the started, progress and completed
 * callbacks are each passed straight on to the listener given to the constructor.
 */
package com.selvimex.schematics.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class SchematicsDetailsTask implements AsyncTaskListener {
	SchematicsDetailsTaskListener schematicsDetailsTaskListener;

	public SchematicsDetailsTask(SchematicsDetailsTaskListener schematicsDetailsTaskListener) {
		this.schematicsDetailsTaskListener=schematicsDetailsTaskListener;
	}

	/**
	 * A new manager is built on every call, so each call sends its own request with its own
	 * bundle.
	 */
	public void getSchematicsDetails(Activity context, Bundle bundle) {
		new SchematicsDetailsTaskManager(context,bundle, this).execute();
	}

	@Override
	public void OnTaskStarted() {
		schematicsDetailsTaskListener.onSchematicsDetailsTaskStarted();
	}

	@Override
	public void OnTaskInProgress(int count) {
		schematicsDetailsTaskListener.onSchematicsDetailsTaskProgress(count);
	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		schematicsDetailsTaskListener.onSchematicsDetailsTaskCompleted(mizeResponse);
	}

}
