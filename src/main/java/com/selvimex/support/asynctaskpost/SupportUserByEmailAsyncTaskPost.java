/*
 * Looks up a business entity by email address. On a background thread it sends a GET to the
 * SUPPORT_USER_BY_EMAIL endpoint from SupportSpecs' properties, with the bundle's email as a query
 * parameter, then parses the reply into a MizeResponse of BusinessEntity.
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

public class SupportUserByEmailAsyncTaskPost extends AsyncTaskManager {
	public SupportUserByEmailAsyncTaskPost(Activity context,Bundle bundle,AsyncTaskListener listener) {
		super(context,bundle,listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		 MZNetworkResponse networkResponse=null;
		 MizeResponse <BusinessEntity> response=null;
		 
		// A null bundle, a missing email, an absent property table or an undefined endpoint all
		// skip the request and return null.
		if(bundle!=null)
		{
			 if(bundle.getString("email")!=null)
			 {
			 	 try
				{   
					
					 if(SupportSpecs.getInstance().support_service_properties!=null){
							
							String SUPPORT_USER_BY_EMAIL= SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_USER_BY_EMAIL");
							if(SUPPORT_USER_BY_EMAIL!=null)
							{
							    // The email travels only as the "email" query parameter; the
							    // request has no body, hence the null last argument.
							    Map<String, String> queryParameters = new HashMap<String, String>();
							    queryParameters.put("email", bundle.getString("email"));
								networkResponse = ServiceManager
										.getInstance().getNetworkResponse(SUPPORT_USER_BY_EMAIL, "GET", queryParameters, null);
										JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
										 response = jsonParser
										.covertJsonToDomain(networkResponse.getData());
										
							}	
					   
						}
				
				}catch(JsonSyntaxException e)
				{
					// Exceptions from the request or parsing are printed and leave response null.
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			
		 }
			 
    }
		 
		return response;

		
	}

}
