/*
 * Posts the bundle's serviceEntityObj JSON to a product-information endpoint and parses the reply
 * into a BusinessEntity response. The endpoint comes from the bundle's service_url, which may be
 * swapped for a configured property depending on the SUPPORT_WITH_META feature. Any failure leaves
 * the result null.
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
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;

public class SupportProductSerialOnTextCallAsyncTaskPost extends AsyncTaskManager
{

	public SupportProductSerialOnTextCallAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener)
	{
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... args0)
	{
		MizeResponse<BusinessEntity> bmResponse = null;
		String postData=null;
		String serviceURL = null;
		if (bundle != null)
		{
		// If the key is absent, postData is null and is passed through unchanged as the request
		// body.
		postData=bundle.getString("serviceEntityObj");
			try
			{
				serviceURL=bundle.getString("service_url");
				// When service_url is non-blank and SUPPORT_WITH_META is off, the bundle URL is
				// replaced by the SUPPORT_REQUEST_PRODUCT_INFO property. With the feature on, it
				// is kept: service_url "x" posts to "x".
				if(serviceURL!=null && !serviceURL.trim().isEmpty() && !AccessControlManager.getInstance().isFeatureIncluded(context,"SUPPORT_WITH_META"))
				{
				
				serviceURL = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_PRODUCT_INFO");
				}
				// A missing or blank bundle URL sends no request.
				if (serviceURL != null && !serviceURL.trim().isEmpty())
				{
					if (serviceURL != null)
					{
						// The request is a POST with no query parameters and the serviceEntityObj
						// string as its body.
						MZNetworkResponse nResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "POST", null, postData);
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
