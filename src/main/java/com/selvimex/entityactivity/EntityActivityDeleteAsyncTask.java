/*
 * Background task that posts a delete request for an entity activity comment or attachment and
 * parses the reply into a MizeResponse. The endpoint comes from the handler's
 * entityActivityProperties, which must already be loaded; the handler's deleteEntityActivity loads
 * them before executing this task. The request body is the bundle's postString after encoding, and
 * any failure leaves the result null.
 */
package com.selvimex.entityactivity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class EntityActivityDeleteAsyncTask extends AsyncTaskManager {

	public EntityActivityDeleteAsyncTask(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}
	
	public EntityActivityDeleteAsyncTask(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
		super(context, bundle, listener, hideProgress);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		// Stays null when the bundle is null, when no endpoint is configured, or when any step
		// throws.
		MizeResponse<EntityActivity> response = null;
		if(bundle !=null){
			String serviceUrl = null;
			try{
			 // Only an ACTIVITY_TYPE equal to COMMENT, in any letter case, picks the comment
			 // endpoint. For example "comment" does, while a missing key or "ATTACHMENT" falls
			 // through to the attachment endpoint.
			 if(bundle.containsKey("ACTIVITY_TYPE") && bundle.getString("ACTIVITY_TYPE") != null && bundle.getString("ACTIVITY_TYPE").equalsIgnoreCase("COMMENT")){
				 
				 if(EntityActivityHandler.getInstance().entityActivityProperties.getProperty("activity_comment_delete")!=null) {
						serviceUrl = EntityActivityHandler.getInstance().entityActivityProperties.getProperty("activity_comment_delete");
				}
			}else{
				
				 if(EntityActivityHandler.getInstance().entityActivityProperties.getProperty("activity_attachment_delete")!=null){
						serviceUrl = EntityActivityHandler.getInstance().entityActivityProperties.getProperty("activity_attachment_delete");
						}
			 }
			 
			 String mParam=bundle.getString("postString");
			 String requestJson = CommonUtilities.getInstance().getEncodedJson(mParam); 
				
			// With no configured endpoint nothing is sent, and null is returned.
			if(serviceUrl != null){
				 MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "POST", null, requestJson);
				 JSONParser<EntityActivity> jsonParser = new JSONParser<EntityActivity>();
				 response = jsonParser.covertJsonToDomain(networkResponse.getData());
			}
			
		 } catch (JsonSyntaxException e) {
			// This catch must precede the Exception catch, since Java rejects a subclass catch
			// after its superclass; both only print the trace.
			e.printStackTrace();
		} catch (Exception e) {
           e.printStackTrace();
		}
	}
		return response;
	}

}
