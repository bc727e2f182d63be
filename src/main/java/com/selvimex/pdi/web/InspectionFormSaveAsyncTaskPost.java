/*
 * Saves an inspection form by POSTing its serialized JSON, taken from the bundle key
 * "INSPECTION_FORM_OBJ", to the "INSPECTION_FORM_SAVE" URL. The reply is parsed into a
 * MizeResponse of InspectionForm. The second constructor also passes a hide-progress flag on to
 * AsyncTaskManager. The result is null when the body or URL is missing, or when an exception is
 * caught.
 */
package com.selvimex.pdi.web;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Asynchronous task for saving Inspection form	.
 *
 */
public class InspectionFormSaveAsyncTaskPost extends AsyncTaskManager {

	/**
	 * Constructor for InspectionFormSaveAsyncTaskPost
	 * @param context
	 * @param bundle
	 * @param listener
	 */
	public InspectionFormSaveAsyncTaskPost(Activity context,
			Bundle bundle, final AsyncTaskListener listener) {
		super(context, bundle, listener);	}

	/**
	 * Constructor for InspectionFormSaveAsyncTaskPost
	 * @param context
	 * @param bundle
	 * @param hideProgreeBar
	 * @param listener
	 */
	public InspectionFormSaveAsyncTaskPost(Activity context, Bundle bundle,final AsyncTaskListener listener, boolean hideProgreeBar) {
		super(context,bundle,listener, hideProgreeBar);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... v) {
		MizeResponse<InspectionForm> mizeResponse = null;
		String postString = bundle.getString("INSPECTION_FORM_OBJ");
		if(postString != null){
			try {
				// For the "lp" client, the text is re-decoded by taking its chars as ISO-8859-1
				// bytes and reading those bytes as UTF-8. For example, "Ã©" becomes "é".
				// Characters outside ISO-8859-1 turn into '?' during encoding.
				if(Utils.getInstance().isAClient("lp")){
					postString = new String(postString.getBytes("ISO-8859-1"),"UTF-8");
				}
				// Unlike the other property lookups, this one does not null-check the properties
				// object. If it is null, the exception is caught below and the method returns
				// null.
				String url = InspectionSpecs.getInstance().insp_service_properties.getProperty("INSPECTION_FORM_SAVE");
				if(url != null){
					MZNetworkResponse mZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, postString);
					JSONParser<InspectionForm> jsonParser = new JSONParser<InspectionForm>();
					mizeResponse = jsonParser.covertJsonToDomain(mZNetworkResponse.getData());
				}
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return mizeResponse;
	}

}
