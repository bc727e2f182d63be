/*
 * Requests a generated PDF for one entity with a GET to the fixed "/generate/pdf" path. The entity
 * id, entity type and template type from the bundle are passed as query parameters, and the reply
 * is parsed into a BusinessEntity response in the background.
 */
package com.selvimex.productinformation.asynctask;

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

import java.util.HashMap;
import java.util.Map;

public class ProdInfoDownloadlinkAsyncPost extends AsyncTaskManager {

	public ProdInfoDownloadlinkAsyncPost(Activity activity, Bundle bundle, AsyncTaskListener sListener) {
		super(activity, bundle, sListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... Params) {
		MizeResponse<BusinessEntity> domain = null;
		// Each of the three keys must be present; otherwise no request is made and null is
		// returned.
		if (bundle != null && bundle.getString("entityId") != null && bundle.getString("entityType") != null
				&& bundle.getString("templateType") != null) {
			// Parse errors and any other exception thrown in this block are printed and leave
			// domain null. Callers therefore get null for a failed request as well as for missing
			// input.
			try {

				String endPoint = "/generate/pdf";
				if (endPoint != null) {
					Map<String, String> queryPrams = new HashMap<String, String>();
					queryPrams.put("entityId", bundle.getString("entityId"));
					queryPrams.put("entityType", bundle.getString("entityType"));
					queryPrams.put("templateType", bundle.getString("templateType"));

					MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(
							endPoint,
							"GET", queryPrams, null);
					JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
					domain = jsonParser.covertJsonToDomain(networkResponse.getData());

				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return domain;
	}
}
