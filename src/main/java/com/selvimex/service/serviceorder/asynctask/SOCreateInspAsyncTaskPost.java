/*
 * Background task that POSTs a domain JSON string as a UTF-8 StringEntity and parses the reply
 * into a MizeResponse of ServiceEntity. The target is /serviceorder/createinspection unless the
 * bundle carries SERVICE_URL, which is trimmed and used instead. The AsyncTaskManager base
 * receives the activity, bundle and listener.
 */
package com.selvimex.service.serviceorder.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

public class SOCreateInspAsyncTaskPost extends AsyncTaskManager
{

	private Context sListener;
	Bundle bundle = null;
	private String domainJsonStr;
	

	public SOCreateInspAsyncTaskPost(Activity context,String domainJsonStr, Bundle bundle, AsyncTaskListener taskListener)
	{
		super(context, bundle, taskListener);
		sListener = context;
		this.bundle = bundle;
		this.domainJsonStr = domainJsonStr;
	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		return getProductDetails();

	}

	private MizeResponse getProductDetails()
	{
		MizeResponse<ServiceEntity> serviceOrderAsArrayListResponse = null;
		try
		{
			String serviceUrl = "/serviceorder/createinspection";
			if (bundle != null && bundle.containsKey("SERVICE_URL"))
			{
				// A present SERVICE_URL key replaces the default path; only surrounding whitespace
				// is removed.
				serviceUrl = bundle.getString("SERVICE_URL").trim();
			}
			// Passing UTF-8 explicitly keeps non-ASCII characters in the JSON body intact.
			StringEntity se =  new StringEntity(domainJsonStr,"UTF-8");
			MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "POST", null, null,se);
			JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
			serviceOrderAsArrayListResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
		}
		catch (Exception e)
		{
			// Any failure, including a network or parse error, is logged, and null is returned as
			// the result.
			Log.e("Exception", String.valueOf(e.getMessage()), e);
		}
		return serviceOrderAsArrayListResponse;
	}
	

}
