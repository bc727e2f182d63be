/*
 * Runs off the UI thread to POST a serialized service entity, read from the bundle under
 * "serviceEntityObj", to the endpoint named by the SUPPORT_SERVICE_PART_INFO property in
 * SupportSpecs. It then parses the reply into a MizeResponse of ServiceEntity and returns it from
 * doInBackground.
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

public class SupportServicePartInfoAsyncTaskPost extends AsyncTaskManager {
	public SupportServicePartInfoAsyncTaskPost(Activity context,Bundle bundle,AsyncTaskListener listener) {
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
			
			// If the bundle has no entity JSON, no property table is loaded, or the endpoint key
			// is missing, no request is made and null is returned.
			if(jsonString!=null){
				if(SupportSpecs.getInstance().support_service_properties!=null){
					
					String SUPPORT_SERVICE_PART_INFO= SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_SERVICE_PART_INFO");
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
			// A parse failure or any other exception while sending or parsing is only printed, and
			// response stays null.
			e.printStackTrace();
		}
        catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return response;
	}

}
