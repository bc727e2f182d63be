/*
 * Retrieves a business contact by posting the bundle's contact JSON to the
 * BUSSINESS_CONTACT_RETRIEVE endpoint. The reply is parsed into a BusinessEntity response. The URL
 * comes only from the support service properties. Null is returned when there is no bundle, when
 * configuration is missing, or when the request or parsing throws.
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

public class SupportRequestorRetrieveContactAsyncTaskPost extends AsyncTaskManager
{


	public SupportRequestorRetrieveContactAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener)
	{
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		MizeResponse<BusinessEntity> bmResponse = null;
		if (bundle != null)
		{
			// The lookup criteria travel as JSON in the request body, not as query parameters, so
			// a POST is used even though the call reads data.
			String contactRetrieveJSON = bundle.getString("contact");
			try
			{
				if (SupportSpecs.getInstance().support_service_properties != null)
				{
					String retrieveURL = SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE");
					// A missing BUSSINESS_CONTACT_RETRIEVE entry skips the request and leaves the
					// result null.
					if (retrieveURL != null)
					{
						MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(retrieveURL, "POST",
								null, contactRetrieveJSON);
						JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
						// A JSON syntax error and any other exception are each printed; the caller
						// sees only a null result.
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
