/*
 * Adapts AsyncTaskListener callbacks to an AppPropertiesTaskListener. getAppProperties starts an
 * AppPropertiesAsyncTaskManger with this object as its listener, and only the completion callback
 * is forwarded, handing the MizeResponse to onRetrieveAppProperties; the start and progress
 * callbacks do nothing.
 */
package com.selvimex.appproperties;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class AppPropertiesTask implements AsyncTaskListener {
	AppPropertiesTaskListener appPropertiesTaskListener;
	boolean hideProgress;
	public AppPropertiesTask(	AppPropertiesTaskListener appPropertiesTaskListener) {
		this.appPropertiesTaskListener = appPropertiesTaskListener;
	}
	public void getAppProperties(Activity activity, Bundle extras) {
		new AppPropertiesAsyncTaskManger(
				activity, extras, this).execute();
	}
	/**
	 * Same as the two-argument form but lets the caller choose hideProgress, and a new task object
	 * is built and executed on each call.
	 */
	public void getAppProperties(Activity activity, Bundle extras, boolean hideProgress) {
		new AppPropertiesAsyncTaskManger(
				activity, extras, this,hideProgress).execute();
	}

	@Override
	public void OnTaskStarted() {
	}

	@Override
	public void OnTaskInProgress(int current) {
	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		this.appPropertiesTaskListener.onRetrieveAppProperties(mizeResponse);
	}

}
