/*
 * Fetches the basic details of a business entity in the background. The bundle's code and typeCode
 * are sent as GET parameters to the URL configured under the BUSSINESS_BASIC_DETAILS_RETRIEVE
 * service property. The JSON reply is parsed into a MizeResponse of BusinessEntity. The
 * constructor hands the bundle and listener to AsyncTaskManager, which supplies the bundle field
 * read here.
 */
package com.selvimex.pdi.asynchtask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class BusinessBasicDetailsAsyncTask extends AsyncTaskManager
{
	public BusinessBasicDetailsAsyncTask(Activity mContext, Bundle bundle, AsyncTaskListener listener)
	{
		super(mContext, bundle, listener);

	}

	
	@Override
	protected MizeResponse doInBackground(Void...params)
	{
		MizeResponse<BusinessEntity> mizeResponse = null;
		try
		{
			// No request is made, and null is returned, when the bundle, either key or the
			// configured URL is missing. A parse or network failure is printed and also yields
			// null, so whatever receives the result must handle null.
			if (bundle != null && bundle.getString("code") != null && bundle.getString("typeCode") != null)
			{
				String url = InspectionSpecs.getInstance().insp_service_properties.getProperty("BUSSINESS_BASIC_DETAILS_RETRIEVE");
				if (url != null)
				{
					Map<String, String> mapParam = new HashMap<String, String>();
					mapParam.put("code", bundle.getString("code"));
					mapParam.put("typeCode", bundle.getString("typeCode"));

					MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(url, "GET", mapParam, null);

					JSONParser<BusinessEntity> parser = new JSONParser<BusinessEntity>();
					// The parser's type argument fixes BusinessEntity as the domain type of the
					// returned response's items.
					mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());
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
		return mizeResponse;
	}
}
