/*
 * Posts the bundle's serviceentityobj JSON to the SUPPORTREQUEST_CONTACTINFO endpoint and parses
 * the reply into a ServiceEntity response. The URL is read from the support service properties.
 * The result is null when there is no bundle, when the properties or the key are missing, or when
 * the request or parsing throws.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;

public class SupportRequestConatctInfoAsyncTaskPost extends AsyncTaskManager
{

	public SupportRequestConatctInfoAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener)
	{
		super(context, bundle, listener);

	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		MizeResponse<ServiceEntity> bmResponse = null;
		String postData = null;
		if (bundle != null)
		{

			// The lower-case key "serviceentityobj" must match what the caller put in the bundle;
			// if it is absent, the body sent is null.
			postData = bundle.getString("serviceentityobj");
			
			try
			{

				// Without loaded properties or the SUPPORTREQUEST_CONTACTINFO entry, the task
				// skips the request and returns null.
				if (SupportSpecs.getInstance().support_service_properties != null)
				{
					String serviceURL = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORTREQUEST_CONTACTINFO");
					if (serviceURL != null)
					{
						MZNetworkResponse nResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "POST", null,
								postData);
						JSONParser<ServiceEntity> parser = new JSONParser<ServiceEntity>();
						// Exceptions from the network call or the parser are printed, not
						// rethrown, so null is the only failure signal.
						bmResponse = parser.covertJsonToDomain(nResponse.getData());
					}
				}
			}
			catch (JsonSyntaxException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return bmResponse;
	}

}
