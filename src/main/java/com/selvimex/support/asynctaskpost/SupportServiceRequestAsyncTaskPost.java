/*
 * Posts the serialized service entity from the bundle's "serviceEntityObj" string to the
 * GET_SUPPORT_REQUEST_PRODUCT_INFO endpoint on a background thread and parses the reply into a
 * MizeResponse of ServiceEntity. The endpoint URL comes from SupportSpecsMeta's properties when
 * that singleton and its table exist, and otherwise from SupportSpecs, so one task serves both
 * configurations.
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
import com.selvimex.support.meta.common.SupportSpecsMeta;

public class SupportServiceRequestAsyncTaskPost extends AsyncTaskManager {
	public SupportServiceRequestAsyncTaskPost(Activity context,Bundle bundle,AsyncTaskListener listener) {
		super(context,bundle,listener);

	}

	@Override
	protected  MizeResponse doInBackground(Void... params)
	{
		String jsonString=null;
		MZNetworkResponse networkResponse=null;
		MizeResponse<ServiceEntity> response=null;
        jsonString=bundle.getString("serviceEntityObj");
		try
		{   
			
			if(jsonString!=null){
				
				// SupportSpecsMeta takes precedence; the SupportSpecs branch runs only when the
				// meta instance or its property table is null, not when the meta table merely
				// lacks the key, in which case nothing is sent.
				if(SupportSpecsMeta.getInstance()!=null && SupportSpecsMeta.getInstance().support_service_properties!=null)
				{
						
						String SUPPORT_SERVICE_PART_INFO= SupportSpecsMeta.getInstance().support_service_properties.getProperty("GET_SUPPORT_REQUEST_PRODUCT_INFO");
						if(SUPPORT_SERVICE_PART_INFO!=null)
						{
							  networkResponse = ServiceManager
									.getInstance().getNetworkResponse(SUPPORT_SERVICE_PART_INFO, "POST", null,jsonString);
									JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
									 response = jsonParser
									.covertJsonToDomain(networkResponse.getData());
									
						  }	
				   
				}
				else if(SupportSpecs.getInstance().support_service_properties!=null){
					
					String SUPPORT_SERVICE_PART_INFO= SupportSpecs.getInstance().support_service_properties.getProperty("GET_SUPPORT_REQUEST_PRODUCT_INFO");
					if(SUPPORT_SERVICE_PART_INFO!=null)
					{
						  networkResponse = ServiceManager
								.getInstance().getNetworkResponse(SUPPORT_SERVICE_PART_INFO, "POST", null,jsonString);
								JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
								 response = jsonParser
								.covertJsonToDomain(networkResponse.getData());
								
					}	
			   
				}
		
			}
		}catch(JsonSyntaxException e)
		{
			// Any exception thrown while sending or parsing is only printed; response then stays
			// null, which is also the result when no request was made.
			e.printStackTrace();
		}
        catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return response;
	}

}
