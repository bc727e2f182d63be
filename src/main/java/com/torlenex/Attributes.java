/*
 * Connects a caller's AttributesListener to an AttributesAsyncTaskManager. getAttributes starts
 * the background task with this object as its AsyncTaskListener. Only the completion callback is
 * forwarded; the start and progress callbacks are ignored.
 */
package com.torlenex;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class Attributes implements AsyncTaskListener {

	AttributesListener attributesListener;

	public Attributes(AttributesListener attributesListener){

		this.attributesListener = attributesListener;

	}

	public void getAttributes(Activity activity, Bundle bundle){
		new AttributesAsyncTaskManager(activity, bundle, this).execute();

	}

	@Override
	public void OnTaskStarted() {
		
	}

	@Override
	public void OnTaskInProgress(int progress) {
		
	}

	@Override
	public void OnTaskCompleted(MizeResponse mizeResponse) {
		attributesListener.onAttributesTaskCompleted(mizeResponse);
		
	}

}
