/*
 * Posts the bundle's serviceentityobj JSON as a UTF-8 string entity to the
 * SUPPORTREQUEST_REQUESTERINFO endpoint. The reply is parsed into a BusinessEntity response. The
 * method returns null when there is no bundle, when configuration is missing, or when building,
 * sending or parsing the request fails.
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

import org.apache.http.entity.StringEntity;

public class SupportRequest_RequesterInfoAsyncTaskPost extends AsyncTaskManager
{

	public SupportRequest_RequesterInfoAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener)
	{
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		MizeResponse<BusinessEntity> bmResponse = null;
		if (bundle != null)
		{
			String serviceURL;
			// If this value is absent, creating the StringEntity below throws, and the catch turns
			// that into a null result.
			String postData = bundle.getString("serviceentityobj");
			try
			{
				if (SupportSpecs.getInstance().support_service_properties != null)
				{
					// The URL comes only from the support service properties; the bundle cannot
					// override it.
					serviceURL = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORTREQUEST_REQUESTERINFO");
					if (serviceURL != null)
					{
						// The extra null argument leaves the query parameters and plain-string
						// body empty, so the StringEntity is the only payload.
						MZNetworkResponse nResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "POST",
								null, null, new StringEntity(postData, "UTF-8"));
						JSONParser<BusinessEntity> parser = new JSONParser<BusinessEntity>();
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
