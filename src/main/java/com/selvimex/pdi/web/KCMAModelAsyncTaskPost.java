/*
 * Background request that looks up models by series. It posts to /inspectionForm/model/bySeries,
 * with the CATEGORY_CODE value from the inherited bundle as the series query parameter. The
 * response body is parsed into a MizeResponse of Product items and returned as the task result.
 * Any parse or network exception is printed and gives null.
 */
package com.selvimex.pdi.web;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.Product;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KCMAModelAsyncTaskPost extends AsyncTaskManager {

	public KCMAModelAsyncTaskPost(Activity context, Bundle params,
			AsyncTaskListener jsonAsyncTaskListener) {
		super(context, params, jsonAsyncTaskListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {

		// The body is Gson's serialization of an empty JSONObject; all request data travels in the
		// query parameters.
		JSONObject jsonObject = new JSONObject();
		String categoryCode = bundle.getString("CATEGORY_CODE");
		Gson gson = new Gson();
		String jsonString = gson.toJson(jsonObject);

		Map<String, String> queryParameters = new HashMap<String, String>();
		queryParameters.put("series", categoryCode);

		MZNetworkResponse response = null;
		if (queryParameters != null) {
			try {

				response = ServiceManager.getInstance()
						.getNetworkResponse(
								"/inspectionForm/model/bySeries",
								"POST", queryParameters,
								jsonString);

				JSONParser<Product> jsonParser = new JSONParser<Product>();
				// A null response makes getData throw, which lands in the generic catch and gives
				// a null result.
				MizeResponse mizeResponse = jsonParser
						.covertJsonToDomain(response.getData());

				return mizeResponse;

			} catch (JsonSyntaxException jsonException) {
				jsonException.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception.
		return null;
	}

}
