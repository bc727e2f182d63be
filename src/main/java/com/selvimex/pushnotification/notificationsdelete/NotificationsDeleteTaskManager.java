/*
 * Sends a background DELETE request for a set of notification ids. doInBackground joins the ids
 * from the NotificationsDeleteList into a comma-separated string and puts it under
 * wqNotificationIds in a parameter map. It then looks up NOTIFICATIONS_DELETE_URL, sends the
 * request and parses the reply into a MizeResponse of FormItem. onPreExecute runs the superclass
 * step and then reports the start to the listener.
 */
package com.selvimex.pushnotification.notificationsdelete;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.pushnotification.notificationrequest.NotificationsDeleteList;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to delete notifications
 */
public class NotificationsDeleteTaskManager extends AsyncTaskManager implements PushNotificationConstants {

	NotificationsDeleteList notificationsDeleteList;

	public NotificationsDeleteTaskManager(Activity activity, Bundle bundle,
			AsyncTaskListener listener,
			NotificationsDeleteList notificationsDeleteList) {
		super(activity, bundle, listener);
		this.notificationsDeleteList = notificationsDeleteList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.OnTaskStarted();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		// Null is returned when the id array is empty, or when any step throws, since the
		// exception is only printed.
		MizeResponse<FormItem> formItemResponse = null;
		Map<String, String> mapPayload = new HashMap<String, String>();
		try {
			JSONParser<NotificationsDeleteList> formItemReqParser = new JSONParser<NotificationsDeleteList>();
			formItemReqParser.convertDomainToJson(notificationsDeleteList);

			String idsnumbers="";
			// Joins the ids with commas and no spaces, so ids 12, 7 and 30 give "12,7,30". A null
			// id array throws here and lands in the catch.
			for(int i=0; i<notificationsDeleteList.getWqNotificationIds().length; i++) {
				if (i > 0) {
					idsnumbers+=",";
				}
				idsnumbers+=notificationsDeleteList.getWqNotificationIds()[i];
			}
			// No request is sent for an empty array. A single id gives just that id with no comma.
			if (!idsnumbers.equalsIgnoreCase("")) {
				mapPayload.put("wqNotificationIds", idsnumbers);
				String serviceUrl = PushNotificationHandler.getInstance()
						.getServiceProperties(context, "NOTIFICATIONS_DELETE_URL");

				// The ids travel in the parameter map, and the body argument is null.
				MZNetworkResponse mizeNetworkResponse = ServiceManager
						.getInstance()
						.getNetworkResponse(serviceUrl, "DELETE",
								mapPayload, null);
				JSONParser<FormItem> formItemParser = new JSONParser<FormItem>();
				formItemResponse = formItemParser
						.covertJsonToDomain(mizeNetworkResponse.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formItemResponse;
	}
}
