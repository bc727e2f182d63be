/*
 * Saves a support request by posting the bundle's serviceEntityObj JSON as a UTF-8 string entity
 * and parsing the reply into a ServiceEntity response. The default URL is the SUPPORT_REQUEST_SAVE
 * property, which the bundle's service_url replaces when present.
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

import org.apache.http.entity.StringEntity;

public class SupportRequestSaveAsyncTaskPost extends AsyncTaskManager
{

	public SupportRequestSaveAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener)
	{
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		MizeResponse<ServiceEntity> bmResponse = null;
		String serviceData;
		String serviceURL;
		// Without serviceEntityObj the task sends nothing and returns null.
		if ((serviceData = bundle.getString("serviceEntityObj")) != null)
		{
			serviceURL = null;
			try
			{
				if (SupportSpecs.getInstance().support_service_properties != null)
				{
					serviceURL = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_SAVE");
					// The bundle URL overrides the configured one, but this check runs only when
					// the properties are loaded. If they are not, serviceURL stays null even with
					// service_url set.
					if (null != bundle.getString("service_url"))
					{
						serviceURL = bundle.getString("service_url");
					}
				}
				if (serviceURL != null)
				{
					// The body is wrapped in a UTF-8 StringEntity rather than passed as a plain
					// string, so non-ASCII characters in the JSON are encoded as UTF-8.
					MZNetworkResponse nResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "POST", null, null,
							new StringEntity(serviceData, "UTF-8"));
					JSONParser<ServiceEntity> parser = new JSONParser<ServiceEntity>();
					bmResponse = parser.covertJsonToDomain(nResponse.getData());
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
