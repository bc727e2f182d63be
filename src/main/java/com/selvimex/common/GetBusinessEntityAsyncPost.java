/*
 * Looks up a business entity by code and type code with a GET, to /businessentity by default, and
 * parses the reply as a MizeResponse of BusinessEntity. The constructor copies CODE, TYPE_CODE and
 * URL from the bundle into fields that doInBackground uses later. Changes made to the bundle after
 * construction therefore have no effect.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class GetBusinessEntityAsyncPost extends AsyncTaskManager {
	private Context sListener;
	private String code, typeCode, url;

	@Override
	protected MizeResponse doInBackground(Void... params) {
		return getProductDetails();
	}

	private MizeResponse getProductDetails() {
		MizeResponse<BusinessEntity> mResponse = null;
		try {
			String mUrl = "/businessentity";
			// An empty or absent URL keeps the default path.
			if (url != null && !url.isEmpty())
				mUrl = url;

			Map<String, String> queryParams = new HashMap<String, String>();
			// Absent keys leave code or typeCode null, and they are still put into the map as null
			// values.
			queryParams.put("code", code);
			queryParams.put("typeCode", typeCode);
			MZNetworkResponse mMZNetworkResponse = ServiceManager.getInstance().getNetworkResponse(mUrl, "GET",
					queryParams, "");
			JSONParser<BusinessEntity> jsonParser = new JSONParser<BusinessEntity>();
			mResponse = jsonParser.covertJsonToDomain(mMZNetworkResponse.getData());
		} catch (Exception e) {
			Log.e("Exception", String.valueOf(e.getMessage()), e);
		}
		return mResponse;
	}

	public GetBusinessEntityAsyncPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
		sListener = context;

		// CODE is trimmed, so " A12 " becomes "A12". TYPE_CODE and URL are kept as given.
		if (bundle.containsKey("CODE"))
			code = bundle.getString("CODE").trim();

		if (bundle.containsKey("TYPE_CODE")) {
			typeCode = bundle.getString("TYPE_CODE");
		}
		
		if (bundle.containsKey("URL")) {
			url = bundle.getString("URL");
		}
		
	}

}
