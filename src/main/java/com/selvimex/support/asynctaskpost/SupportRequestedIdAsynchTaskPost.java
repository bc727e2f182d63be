/*
 * Fetches one support request by id with a GET and parses the reply into a ServiceEntity response.
 * The SUPPORT_WITH_META feature picks the meta or the plain specs singleton. That singleton
 * supplies both the properties and the support type. A "PartsSupport" type, matched
 * case-insensitively, selects the GET_PARTS_SUPPORTREQUEST URL instead of GET_SUPPORTREQUEST.
 * Every exception is caught and yields null.
 */
package com.selvimex.support.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SupportRequestedIdAsynchTaskPost extends AsyncTaskManager {
	/**
	 * serviceURL and queryParameters are fields rather than locals, so their values remain on the
	 * task after doInBackground runs.
	 */
	String serviceURL = "";
	Map<String, String> queryParameters = new HashMap<String, String>();

	public SupportRequestedIdAsynchTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<ServiceEntity> bmResponse = null;
		try {
			boolean privilege = false;
			Properties properties = null;
			// With the feature on, both the properties and the support type come from
			// SupportSpecsMeta; otherwise both come from SupportSpecs. The two sources are never
			// mixed.
			if (AccessControlManager.getInstance().isFeatureIncluded(context, "SUPPORT_WITH_META")) {
				properties = SupportSpecsMeta.getInstance().support_service_properties;
				if (SupportSpecsMeta.getInstance().getSupportType() != null && SupportSpecsMeta.getInstance().getSupportType().equalsIgnoreCase("PartsSupport"))
					privilege = true;
				else
					privilege = false;
			} else {
				properties = SupportSpecs.getInstance().support_service_properties;
				if (SupportSpecs.getInstance().getSupportType() != null && SupportSpecs.getInstance().getSupportType().equalsIgnoreCase("PartsSupport"))
					privilege = true;
				else
					privilege = false;

			}
			// Example: a support type of "partssupport" sets privilege to true and uses the
			// GET_PARTS_SUPPORTREQUEST property; a null type falls to GET_SUPPORTREQUEST.
			if (privilege)
				serviceURL = properties.getProperty("GET_PARTS_SUPPORTREQUEST");
			else
				serviceURL = properties.getProperty("GET_SUPPORTREQUEST");
			// The id is trimmed, so " 42 " is sent as "42". A missing id, or unloaded properties
			// earlier, throws inside the try and the method returns null.
			queryParameters.put("id", bundle.getString("id").trim());
			if (serviceURL != null) {
				MZNetworkResponse nResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "GET", queryParameters, null);
				JSONParser<ServiceEntity> parser = new JSONParser<ServiceEntity>();
				bmResponse = parser.covertJsonToDomain(nResponse.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmResponse;
	}
}
