/*
 * Posts the bundle's regObj JSON to the GET_REGISTRATION_DETAILS endpoint and parses the reply
 * into a BusinessEntity response. The URL comes only from the support service properties, not from
 * the bundle. The method returns null when there is no bundle, when configuration is missing, or
 * when any exception occurs.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;

public class SupportRegistrationDetailsAsyncTaskPost extends AsyncTaskManager
{

	public SupportRegistrationDetailsAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener)
	{
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		MizeResponse<BusinessEntity> bmResponse = null;
		String postData = null;
		if (bundle != null)
		{
			// regObj is read before the try block; if it is absent, the POST body is null.
			postData = bundle.getString("regObj");
			try
			{
				// Without loaded properties no request is made; a missing GET_REGISTRATION_DETAILS
				// key has the same effect.
				if ((SupportSpecs.getInstance().support_service_properties != null))
				{
					String serviceURL = SupportSpecs.getInstance().support_service_properties.getProperty("GET_REGISTRATION_DETAILS");
					if (serviceURL != null)
					{
						MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "POST", null, postData);
						JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
						// A JSON syntax error and any other exception are both printed and leave
						// the result null.
						bmResponse = jsonParser.covertJsonToDomain(mzNetworkResponse.getData());
					}
				}
			}
			catch (JsonSyntaxException je)
			{
				je.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return bmResponse;
	}

}
