/*
 * Background task that POSTs a caller-supplied request string to /vocForm/applicableForm and
 * parses the reply into a MizeResponse. The AsyncTaskManager base receives the activity, bundle
 * and listener, so result delivery happens there.
 */
package com.selvimex.service.serviceorder.asynctask;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class FeedbackFormCreateAsyncTask extends AsyncTaskManager
{
	private String requestString;
	private AsyncTaskListener sListener;
	
	public FeedbackFormCreateAsyncTask(Activity context, String requestString,Bundle bundle, AsyncTaskListener taskListener)
	{
		super(context, bundle, taskListener);
		sListener = taskListener;
		this.requestString = requestString;
	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		return getFeedBackFormDetails();
	}
	
	private MizeResponse getFeedBackFormDetails()
	{
		MizeResponse<Object> soDetailsResponse = null;
		try
		{
			String serviceUrl = "/vocForm/applicableForm";
			// No query parameters are sent; the request string is the whole body.
			MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "POST", null,requestString);
			JSONParser<Object> jsonParser = new JSONParser<Object>();
			soDetailsResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
		}
		catch (Exception e)
		{
			// On any failure the error is logged and doInBackground returns null, so whatever
			// receives the result must handle a null response.
			Log.e("Exception", String.valueOf(e.getMessage()), e);
		}
		return soDetailsResponse;
	}
}
