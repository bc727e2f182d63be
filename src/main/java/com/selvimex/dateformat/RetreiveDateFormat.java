/*
 * Callers build this with a listener and call getDateFormat. That starts a DateAsynTaskManager
 * with no bundle and this object as its task listener, so the task's results come back through the
 * callbacks below.
 */
package com.selvimex.dateformat;

import android.app.Activity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

/**
 * Adapts task callbacks to RetreiveDateFormatListener: start and completion are forwarded;
 * progress is ignored.
 */
public class RetreiveDateFormat implements AsyncTaskListener {

	/**
	 * The callbacks use this listener without a null check, so it must be supplied.
	 */
	RetreiveDateFormatListener dateListener;

	public RetreiveDateFormat(RetreiveDateFormatListener dateListener) {
		this.dateListener = dateListener;
	}

	/**
	 * Each call starts a new task, and the progress setting is left to the base task.
	 */
	public void getDateFormat(Activity context) {
		DateAsynTaskManager dtAsynManager = new DateAsynTaskManager(context,
				null, this);
		dtAsynManager.execute();
	}

	/**
	 * The hideProgress flag is passed straight to the task constructor.
	 */
	public void getDateFormat(Activity context, boolean hideProgress) {
		DateAsynTaskManager dtAsynManager = new DateAsynTaskManager(context,
				null, this,hideProgress);
		dtAsynManager.execute();
	}

	@Override
	public void OnTaskStarted() {
		dateListener.onDateFormatTaskStarted();
	}

	@Override
	public void OnTaskInProgress(int values) {

	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		dateListener.OnDateFormatTaskCompleted(mizeResponse);
	}
}
