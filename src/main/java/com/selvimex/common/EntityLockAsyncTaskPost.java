/*
 * Sends a JSON string by HTTP POST on a background thread and turns the reply into a MizeResponse.
 * The target URL is read from the "URL" key of the bundle given to either constructor, and the
 * second constructor also passes a progress flag to AsyncTaskManager. doInBackground sends the
 * body through ServiceManager and parses the reply data with a JSONParser typed to ServiceEntity,
 * returning null if anything along the way throws.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class EntityLockAsyncTaskPost extends AsyncTaskManager{

	private  String domainJsonStr;
	private Context sListener;	
	
	String serviceUrl;

	public EntityLockAsyncTaskPost(Activity context, String domainJsonStr,Bundle aBundle,AsyncTaskListener aListener) {
		super(context, aBundle,aListener);
		this.sListener = context;
		this.domainJsonStr = domainJsonStr;
		// The URL is read once, here; if the bundle has no "URL" key, serviceUrl stays null for
		// the request.
		serviceUrl = aBundle.getString("URL");		
	}	
	
	public EntityLockAsyncTaskPost(Activity context, String domainJsonStr,Bundle aBundle,AsyncTaskListener aListener, boolean aShowProgress) {
		super(context, aBundle,aListener,aShowProgress);
		this.sListener = context;
		this.domainJsonStr = domainJsonStr;
		serviceUrl = aBundle.getString("URL");		
	}



	@Override
	protected MizeResponse doInBackground(Void... paramArrayOfParams) {		
		MizeResponse mizeResponse = null;

		try{
			// The body is the raw JSON string encoded as UTF-8; both null arguments are passed
			// unchanged to ServiceManager.
			MZNetworkResponse  nwResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,"POST", null, null, new StringEntity(domainJsonStr, HTTP.UTF_8));
			JSONParser<ServiceEntity> jsonParser = new JSONParser<ServiceEntity>();
			
			mizeResponse = jsonParser.covertJsonToDomain(nwResponse.getData());
			
		}	
		catch(Exception e){
			// Any failure, whether in the network call or in parsing, is only logged, so the
			// caller receives null. String.valueOf turns a null message into the text "null".
			Log.e("Exception",String.valueOf(e.getMessage()), e);			
		}
		return mizeResponse;	
	}

}
