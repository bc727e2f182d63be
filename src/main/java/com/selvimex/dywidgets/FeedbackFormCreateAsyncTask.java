/*
 * Background task that POSTs a caller-supplied request string to the "/vocForm/applicableForm"
 * service through the ServiceManager singleton. It converts the JSON reply into a MizeResponse
 * with JSONParser. That value is returned from doInBackground to the AsyncTaskManager base, which
 * was given the listener.
 */
package com.selvimex.dywidgets;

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
	private AsyncTaskListener sListener;
	private String requestString;
	
	public FeedbackFormCreateAsyncTask(Activity context,String requestString, Bundle reqBndl, AsyncTaskListener listener)
	{
		super(context, reqBndl,listener);
		this.sListener = listener;
		this.requestString = requestString;
	}

	@Override
    protected MizeResponse doInBackground(Void... params) 
	{
		return getFeedBackFormDetails();
		
    }

	private MizeResponse getFeedBackFormDetails() 
	{
        MizeResponse feedBackFormResponse = null;
		// Any network or parsing exception is logged and the method returns null, so the
		// completion side must handle a null response.
		try 
		{
			String serviceUrl = "/vocForm/applicableForm";

			MZNetworkResponse data = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "POST", null, requestString);
			JSONParser jp = new JSONParser();
			feedBackFormResponse = jp.covertJsonToDomain(data.getData());
		} 
		catch (Exception e)
		{
			Log.e("Exception", String.valueOf(e.getMessage()), e);
			e.printStackTrace();
		}
		return feedBackFormResponse;

	}
}
