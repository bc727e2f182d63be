/*
 * Posts the bundle's serviceentityobj JSON to the REFRESHSUBCATEGORY endpoint from the support
 * service properties. The reply is parsed into a ServiceEntity response. The method returns null
 * when there is no bundle, when the properties or the URL are missing, or when any exception
 * occurs.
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

public class SupportRefreshSubCategoryAsyncTaskPost extends AsyncTaskManager
{

	public SupportRefreshSubCategoryAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener)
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
			// The key here is lower-case "serviceentityobj", so the caller must use exactly that
			// spelling; a missing value posts a null body.
			postData = bundle.getString("serviceentityobj");

			try
			{
				// Properties that are not loaded mean no URL, so no request is made and the result
				// stays null.
				if (SupportSpecs.getInstance().support_service_properties != null)
				{
					String serviceURL = SupportSpecs.getInstance().support_service_properties.getProperty("REFRESHSUBCATEGORY");
					if (serviceURL != null)
					{
						MZNetworkResponse nResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "POST", null, postData);
						JSONParser<ServiceEntity> parser = new JSONParser<ServiceEntity>();
						// Parse or network failures are printed and leave bmResponse null.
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
