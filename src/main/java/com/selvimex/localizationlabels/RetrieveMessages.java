/*
 * Starts the same LabelAsyncTaskManager that RetrieveLabels uses. When the task finishes, it
 * forwards the response and the requested type to the RetrieveMessagesListListener given at
 * construction.
 */
package com.selvimex.localizationlabels;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class RetrieveMessages implements AsyncTaskListener {

	public RetrieveMessagesListListener messagesListListener = null;
	/**
	 * Overwritten by each getListOfMessages call, so overlapping requests all report the type of
	 * the latest call.
	 */
	String mtype;

	public RetrieveMessages(
			RetrieveMessagesListListener messagesListListener) {

		this.messagesListListener = messagesListListener;
	}

	@SuppressWarnings("rawtypes")
	public void getListOfMessages(Activity activity, Bundle bundle, String type, String postData) {

		mtype = type;
		// The type is what selects messages or labels inside the task, so passing "labels" here
		// still calls the labels service.
		LabelAsyncTaskManager asyncTaskManager = new LabelAsyncTaskManager(
				activity, bundle, RetrieveMessages.this, type, postData);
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
		messagesListListener.onRetrieveAllMessagesAsList(mizeResponse, mtype);
	}

}
