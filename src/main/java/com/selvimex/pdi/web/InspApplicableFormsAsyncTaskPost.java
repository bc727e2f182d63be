/*
 * Posts a prepared request body to the applicable-form service and parses the reply into a
 * MizeResponse of InspectionFormItem. The body comes from the bundle key "postString". The URL
 * comes from the "get.applicable.form.by.form.link.data" entry in the InspectionSpecs service
 * properties. The result is null when the body, the properties or the URL is missing, or when any
 * exception is caught.
 */
package com.selvimex.pdi.web;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Asynchronous task for downloading a list of applicable forms.
 *
 */
public class InspApplicableFormsAsyncTaskPost extends AsyncTaskManager {


	/**
	 * @param context
	 * @param bundle
	 * @param listener
	 */
	public InspApplicableFormsAsyncTaskPost(Activity context, Bundle bundle,final AsyncTaskListener listener) {
		super(context,bundle,listener);
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... v) {

		MizeResponse<InspectionFormItem> mizeResponse = null;
		String postString = bundle.getString("postString");
		if(postString != null){
			try {
				if(InspectionSpecs.getInstance().insp_service_properties != null){
					String url = InspectionSpecs.getInstance().insp_service_properties.getProperty("get.applicable.form.by.form.link.data");
					if(url != null){
						// No query parameters are sent; the whole bundle string goes as the POST
						// body.
						MZNetworkResponse mZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, postString);
		
						JSONParser<InspectionFormItem> jsonParser = new JSONParser<InspectionFormItem>();
						mizeResponse = jsonParser.covertJsonToDomain(mZNetworkResponse.getData());
					}
				}
			} catch (JsonSyntaxException e1) {
				// Both catch blocks only print the trace, so a parse failure leaves mizeResponse
				// null.
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		return mizeResponse;

	}


}
