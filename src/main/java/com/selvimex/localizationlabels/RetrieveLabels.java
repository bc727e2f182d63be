/*
 * Starts a LabelAsyncTaskManager with itself as the listener. When the task finishes, it forwards
 * the response and the requested type to the RetrieveLabelListListener given at construction.
 */
package com.selvimex.localizationlabels;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class RetrieveLabels implements AsyncTaskListener {

	public RetrieveLabelListListener labelListListener = null;
	/**
	 * Overwritten by each getListOfLabels call, so overlapping requests all report the type of the
	 * latest call.
	 */
	String mtype;

	public RetrieveLabels(
			RetrieveLabelListListener labelListListener) {

		this.labelListListener = labelListListener;
	}

	@SuppressWarnings("rawtypes")
	public void getListOfLabels(Activity activity, Bundle bundle, String type, String postData) {

		mtype = type;
		LabelAsyncTaskManager asyncTaskManager = new LabelAsyncTaskManager(
				activity, bundle, RetrieveLabels.this, type, postData);
		asyncTaskManager.execute();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void OnTaskStarted() {

	}

	@Override
	public void OnTaskInProgress(int progress) {

	}

	@SuppressWarnings("rawtypes")
	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {

		// Receives null when the task failed or when the type matched neither labels nor messages.
		labelListListener.onRetrieveAllLabelsAsList(mizeResponse, mtype);
	}

}
