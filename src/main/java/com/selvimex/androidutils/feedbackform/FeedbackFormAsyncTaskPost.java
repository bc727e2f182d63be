/*
 * Background task that takes the JSON stored under FEEDBACK_FORM in the inherited bundle, sends it
 * with POST to the /userFeedback service through ServiceManager, and parses the reply into a
 * MizeResponse. A missing JSON string, or any exception during the call or the parsing, leaves the
 * result null, which FeedbackFormActivity's listener reports as a network problem.
 */
package com.selvimex.androidutils.feedbackform;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.FeedbackForm;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class FeedbackFormAsyncTaskPost extends AsyncTaskManager {

	public FeedbackFormAsyncTaskPost(Activity context,
			Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}
	
	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeResponse = null;
		String jsonString = bundle.getString("FEEDBACK_FORM");
     
		if (jsonString != null) {

			MZNetworkResponse networkResponse;
			try {
				networkResponse = ServiceManager.getInstance()
						.getNetworkResponse("/userFeedback", "POST",
								null, jsonString);

				JSONParser<FeedbackForm> jsonParser = new JSONParser<FeedbackForm>();
				mizeResponse = jsonParser.covertJsonToDomain(networkResponse
						.getData());

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mizeResponse;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		// Leaves all handling of the result to AsyncTaskManager.
		super.onPostExecute(mizeResponse);
	}
}
