/*
 * Posts a prepared notification-list request in the background and parses the reply into a
 * MizeResponse of HomeList. doInBackground reads the JSON from the bundle under NOTIFICATION_LIST
 * and looks up NOTIFICATIONS_RETRIEVE_URL. It encodes the JSON with getEncodedJson and sends it
 * together with a parameter map. onPreExecute runs the superclass step before reporting the start.
 */
package com.selvimex.pushnotification.notificationsretrieve;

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
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class NotificationsRetrieveTaskManager extends AsyncTaskManager implements PushNotificationConstants {

	public NotificationsRetrieveTaskManager(Activity activity, Bundle bundle,
                                            AsyncTaskListener listener) {
		super(activity, bundle, listener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.OnTaskStarted();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<HomeList> homeListResponse = null;
		// bundle and context come from the superclass constructor call.
		String jsonString = bundle.getString("NOTIFICATION_LIST");
		Map<String, String> mapPayload = new HashMap<String, String>();
		// The map always carries pageIndex 0 and pageSize 10, separately from whatever paging the
		// body holds.
		mapPayload.put("pageIndex", "0");
		mapPayload.put("pageSize", "10");
		try {
			// Without the bundle entry no request is made and null is returned.
			if (jsonString != null) {
				String serviceUrl = PushNotificationHandler.getInstance().getServiceProperties(
						context, "NOTIFICATIONS_RETRIEVE_URL");
				jsonString = CommonUtilities.getInstance().getEncodedJson(jsonString);
				MZNetworkResponse mizeNetworkResponse = ServiceManager
						.getInstance().getNetworkResponse(serviceUrl,
								"POST", mapPayload, jsonString);

				JSONParser<HomeList> homeListParser = new JSONParser<HomeList>();
				homeListResponse = homeListParser
						.covertJsonToDomain(mizeNetworkResponse.getData());
			}
		} catch (JsonSyntaxException jsonException) {
			jsonException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return homeListResponse;
	}
}
