/*
 * Background task that sends Label codes to getPageLabels on the shared localization manager and
 * returns the parsed page labels or messages. Any failure yields null.
 */
package com.selvimex.localizationlabels;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.localization.Label;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

import java.util.List;

/**
 * Retrieves page labels or messages asynchronously.
 * 
 */
public class MessagesAsyncTaskManager extends AsyncTaskManager {

	/**
	 * This field is static, so all instances share it, and every running task uses the context
	 * stored by the most recent constructor call.
	 */
	protected static Context messageListener = null;
	private List<Label> mMessageCodes;
	private String mType;

	/**
	 * Instantiate {@link MessagesAsyncTaskManager}.
	 * 
	 * @param context
	 * @param bundle
	 * @param asyncTaskListener
	 */
	public MessagesAsyncTaskManager(
			Activity context, Bundle bundle,
			AsyncTaskListener asyncTaskListener,
			List<Label> messageCodes, String type) {

		super(context, bundle, asyncTaskListener);
		// The application context is stored rather than the activity itself, so the static field
		// does not keep a reference to the activity.
		messageListener = context.getApplicationContext();
		mMessageCodes = messageCodes;
		mType = type;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvimex.AsyncTaskManager#doInBackground(java.lang.Object[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<Label> mizeResponse = null;
		try {
			
			MZLocalizationManager manager = MZLocalizationManagerImpl
					.getMZLocalizationManager();
			
			 // getPageLabels stores this context on the shared manager, which then reads the
			 // user's language and country preferences from it.
			 mizeResponse = manager.getPageLabels(messageListener, mMessageCodes, mType);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mizeResponse;
	}

}
