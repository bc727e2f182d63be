/*
 * Saves a business contact by posting the bundle's contact JSON to the BUSSINESS_CONTACT_SAVE
 * endpoint. The reply is parsed into a BusinessEntity response. The method returns null when there
 * is no bundle, when the properties or the URL are missing, or when any step throws.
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

public class SupportRequestorContactSaveAsyncTaskPost extends AsyncTaskManager
{

	public SupportRequestorContactSaveAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener)
	{
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		MizeResponse<BusinessEntity> bmResponse = null;
		if (bundle != null)
		{
			// The same "contact" key is read by the retrieve task; here its JSON is the contact
			// being saved. A missing value posts a null body.
			String contactSaveJSON = bundle.getString("contact");
			try
			{
				if (SupportSpecs.getInstance().support_service_properties != null)
				{
					String url = SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_SAVE");
					if (url != null)
					{
						// The contact JSON goes as a plain-string POST body with no query
						// parameters.
						MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST",null,
								contactSaveJSON);
						JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
						// Parse and network failures are printed and leave the result null.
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
