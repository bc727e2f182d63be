/*
 * Fetches part details off the UI thread. onPreExecute reports the start to the listener.
 * doInBackground then takes the post data from the bundle, encodes it and POSTs it to a URL looked
 * up in the schematics properties. It parses the reply into a MizeResponse and returns it as the
 * task result, or returns null when nothing could be fetched.
 */
package com.selvimex.schematics.asynctask;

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
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.servicemanager.ServiceManager;

public class SchematicsDetailsTaskManager extends AsyncTaskManager {

	public SchematicsDetailsTaskManager(Activity context, Bundle bundle,
			AsyncTaskListener listener) {
		super(context, bundle, listener);
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// onPreExecute runs on the UI thread before doInBackground, so the listener hears about
		// the start before any network work begins.
		listener.OnTaskStarted();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		String servicesUrl=null;
		String encodedJson=null;
		MZNetworkResponse mzNetworkResponse = null;
		MizeResponse<HomeList>mizeResponse1=null;
		
		// If this key is absent from the bundle, no request is made and the method returns null.
		String posResponse=bundle.getString("SCHEMATICS_DETAILS_POST_DATA");
		if (posResponse != null) {
			// Failures in the URL lookup, encoding, request or parsing are printed and swallowed,
			// and the result stays null. Callers must therefore treat a null result as a failure.
			try {
				servicesUrl =  SchematicsSpecs.getInstance().getServiceProperties(context,"PARTS_CATALOG_PART_DETAILS_URL");
				encodedJson = CommonUtilities.getInstance().getEncodedJson(posResponse);
			mzNetworkResponse=ServiceManager.getInstance().getNetworkResponse(servicesUrl, "POST",null, encodedJson);
		    JSONParser<HomeList>schematicsParser=new JSONParser<HomeList>();
		    mizeResponse1=schematicsParser.covertJsonToDomain(mzNetworkResponse.getData());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mizeResponse1;
	}

}
