/*
 * Sends a background POST that marks notifications as read or unread. doInBackground serializes
 * the NotificationsReadUnRead object to JSON and looks up NOTIFICATIONS_READ_UNREAD_URL. It sends
 * the JSON as the body with no parameter map and parses the reply into a MizeResponse of FormItem.
 * onPreExecute reports the start straight to the listener without running the superclass step.
 */
package com.selvimex.pushnotification.notificationsreadunread;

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
import com.selvimex.pushnotification.notificationrequest.NotificationsReadUnRead;
import com.selvimex.servicemanager.ServiceManager;

/**
 * This class is used to mark notifications as read/unread
 */
public class NotificationsReadUnReadTaskManager extends AsyncTaskManager implements PushNotificationConstants {

	/**
	 * Request object serialized as the POST body, set once in the constructor.
	 */
	NotificationsReadUnRead notificationsReadUnRead;

	public NotificationsReadUnReadTaskManager(Activity activity,
			Bundle inputBundle, AsyncTaskListener listener,
			NotificationsReadUnRead notificationsReadUnRead) {
		super(activity, inputBundle, listener);
		this.notificationsReadUnRead = notificationsReadUnRead;
	}

	@Override
	protected void onPreExecute() {
		listener.OnTaskStarted();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		// Left null if any step throws, since the exception is only printed.
		MizeResponse<FormItem> formItemResponse = null;
		try {

			JSONParser<NotificationsReadUnRead> formItemReqParser = new JSONParser<NotificationsReadUnRead>();
			String notificationReadUnReaddata = formItemReqParser
					.convertDomainToJson(notificationsReadUnRead);

			String serviceUrl = PushNotificationHandler.getInstance()
					.getServiceProperties(context, "NOTIFICATIONS_READ_UNREAD_URL");
			MZNetworkResponse mizeNetworkResponse = ServiceManager
					.getInstance().getNetworkResponse(serviceUrl,
							"POST", null, notificationReadUnReaddata);
			JSONParser<FormItem> formItemParser = new JSONParser<FormItem>();
			formItemResponse = formItemParser
					.covertJsonToDomain(mizeNetworkResponse.getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formItemResponse;
	}

	@Override
	public void onPostExecute(MizeResponse mizeResponse) {
		super.onPostExecute(mizeResponse);

	}
}
