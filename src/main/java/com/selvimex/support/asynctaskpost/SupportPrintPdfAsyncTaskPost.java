/*
 * Requests a print PDF for one entity from the support service with a GET that carries entityId
 * and entityType as query parameters. The JSON reply is parsed into a BusinessEntity response. The
 * request is sent only when both bundle values are present and a service URL can be found. In
 * every other case, including any exception, the method returns null.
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

import java.util.HashMap;
import java.util.Map;

public class SupportPrintPdfAsyncTaskPost extends AsyncTaskManager
{

	public SupportPrintPdfAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener)
	{
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... args0)
	{
		MizeResponse<BusinessEntity> bmResponse = null;
		Map<String, String> queryParameters;
		String serviceURL = null;
		// Without a bundle, or with either id value missing, the task returns null and makes no
		// network call.
		if (bundle != null && bundle.getString("entityType") != null && bundle.getString("entityId") != null)
		{
			try
			{
				// A non-null URL in the bundle takes precedence over the SUPPORT_PRINT_PDF
				// property. If neither is available, serviceURL stays null and no request is made.
				if (bundle.containsKey("URL") && bundle.getString("URL") != null)
				{
					serviceURL = bundle.getString("URL");
				}
				else if (SupportSpecs.getInstance().support_service_properties != null)
				{
					serviceURL = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_PRINT_PDF");
				}
				if (serviceURL != null)
				{
					queryParameters = new HashMap<String, String>();
					queryParameters.put("entityId", bundle.getString("entityId"));
					queryParameters.put("entityType", bundle.getString("entityType"));
					MZNetworkResponse nResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "GET", queryParameters, null);
					JSONParser<BusinessEntity> parser = new JSONParser<BusinessEntity>();
					// Any exception while requesting or parsing is printed and leaves bmResponse
					// null, so callers must treat null as failure.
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
