/*
 * Background task that sends a prepared JSON body through the shared localization manager and
 * returns the parsed response. The constructor stores the type and the body, and doInBackground
 * uses the type to choose between the labels call and the messages call.
 */
package com.selvimex.localizationlabels;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

/**
 * Retrieves localization labels or messages asynchronously.
 * 
 */
public class LabelAsyncTaskManager extends AsyncTaskManager {

	private Context context;
	private String mType;
	private String jsonString;

	/**
	 * Instantiate {@link LabelAsyncTaskManager}.
	 * 
	 * @param context
	 * @param bundle
	 * @param asyncTaskListener
	 */
	public LabelAsyncTaskManager(Activity context, Bundle bundle,
			AsyncTaskListener asyncTaskListener, String type, String postData) {

		super(context, bundle, asyncTaskListener);
		this.context = context;
		mType = type;
		// Already serialized JSON, passed through unchanged as the request body.
		jsonString = postData;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.selvimex.AsyncTaskManager#doInBackground(java.lang.Object[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeResponse = null;
		try {
			
			MZLocalizationManager manager = MZLocalizationManagerImpl
					.getMZLocalizationManager();
			
			// The type is trimmed and compared without regard to case, so " Labels " selects the
			// labels call. Any other value leaves the response null.
			if(mType.trim().equalsIgnoreCase("labels")){
				mizeResponse = manager.getLocalizationLabels(jsonString);
			}else if(mType.trim().equalsIgnoreCase("messages")){
				mizeResponse = manager.getLocalizationMessages(jsonString);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mizeResponse;
	}

}
