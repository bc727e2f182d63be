/*
 * Looks up a product name by model, brand code and category code with a GET request, and parses
 * the reply into a MizeResponse of BusinessEntity. The three values come from bundle keys, and the
 * same key strings are used as the query parameter names. The URL comes from the
 * "GET_PRODUCT_NAME" service property. The result is null when the bundle is null, any of the
 * three values is null, the properties or URL are missing, or an exception is caught.
 */
package com.selvimex.pdi.web;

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

/**
 * Asynchronous task for getting products name.
 *
 */
public class InspProductNameAsyncTaskPost extends AsyncTaskManager {


	/**
	 * @param context
	 * @param bundle
	 * @param listener
	 */
	public InspProductNameAsyncTaskPost(Activity context, Bundle bundle,final AsyncTaskListener listener) {
		super(context,bundle,listener);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected MizeResponse doInBackground(Void... v) {

		MizeResponse<BusinessEntity> mizeResponse = null;
		String model =null;
		String brand =null;
		String category =null;
		if(bundle!=null){
			model = bundle.getString("model");
			brand = bundle.getString("brand.code");
			category =  bundle.getString("productCategory.categoryCode");
		}else{
			// A null bundle returns at once, before any lookup.
			return null;
		}
		// The single & still evaluates both null checks, and it gives the same result as && here.
		if(model != null && brand != null & category != null){
			try {
				if(InspectionSpecs.getInstance().insp_service_properties != null){
					String url = InspectionSpecs.getInstance().insp_service_properties.getProperty("GET_PRODUCT_NAME");
					if(url != null){
						Map<String, String> queryParameters = new HashMap<String, String>();
						// The values are read from the bundle again rather than from the locals,
						// but they are the same strings.
						queryParameters.put("model", bundle.getString("model"));
						queryParameters.put("brand.code", bundle.getString("brand.code"));
						queryParameters.put("productCategory.categoryCode", bundle.getString("productCategory.categoryCode"));
						// A GET sends no body, so only the query map carries the inputs.
						MZNetworkResponse mZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(url, "GET", queryParameters, null);
		
						JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>(); 
						mizeResponse = jsonParser.covertJsonToDomain(mZNetworkResponse.getData());
					}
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
