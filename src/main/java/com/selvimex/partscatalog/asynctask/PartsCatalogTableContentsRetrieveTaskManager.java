/*
 * Performs the parts-catalog table-of-contents request. It notifies the listener of the start,
 * then builds an id model from the bundle in doInBackground. The model is serialized, encoded by
 * CommonUtilities, POSTed to a service URL read from PartsCatalogSpecs, and the reply data is
 * parsed into a MizeResponse of HomeList.
 */
package com.selvimex.partscatalog.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.domain.PartsCatalogTableOfContentIdModel;
import com.selvimex.servicemanager.ServiceManager;

public class PartsCatalogTableContentsRetrieveTaskManager extends AsyncTaskManager {

	public PartsCatalogTableContentsRetrieveTaskManager(Activity context,
			Bundle bundle, AsyncTaskListener asyncTaskListener)
	{
		super(context, bundle, asyncTaskListener);
		this.context=context;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// Notifies the listener from onPreExecute, ahead of doInBackground.
		listener.OnTaskStarted();
	}

	@Override
	protected MizeResponse doInBackground(Void... params)
	{
		MizeResponse<HomeList> mizeResponse = null;
		String jsonString = bundle.getString("PARTS_CATALOG_ID");
		PartsCatalogTableOfContentIdModel partsCatalogTableOfContentIdModel=new PartsCatalogTableOfContentIdModel();
		partsCatalogTableOfContentIdModel.setId(jsonString);
		// Only a non-null isPartSearch value equal to "true", ignoring case, sets the flag. "TRUE"
		// counts, while "yes" or a missing key leave the model's own default.
		if(bundle.getString("isPartSearch")!=null && bundle.getString("isPartSearch").equalsIgnoreCase("true")){
			partsCatalogTableOfContentIdModel.setIsPartSearch(true);
		}
		
		
		// Without a PARTS_CATALOG_ID no request is made and null is returned.
		if (jsonString != null) {   
			// A failure in the URL lookup, the network call or parsing is only logged.
			// mizeResponse then stays null, so the caller receives null rather than an exception.
			try {
				String notificationServiceURL = PartsCatalogSpecs.getInstance().getServiceProperties(context, "PARTS_CATALOG_TABLE_OF_CONTENTS_RETRIEVE_URL");
				String partsCatalogData=new JSONParser<PartsCatalogTableOfContentIdModel>().convertDomainToJson(partsCatalogTableOfContentIdModel);
	          	String encryptedJson=CommonUtilities.getInstance().getEncodedJson(partsCatalogData);
				MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(notificationServiceURL, "POST", null,encryptedJson);
				JSONParser<HomeList> jsonParser=new JSONParser<HomeList>();
				mizeResponse = jsonParser.covertJsonToDomain(response.getData());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

		return mizeResponse;
	}

}
