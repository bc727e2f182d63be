/*
 * Runs a background request that asks the server for a notification count. The constructor stores
 * the activity and the request object. onPreExecute tells the listener the task has started.
 * doInBackground serializes the NotificationEntityName to JSON, looks up NOTIFICATIONS_COUNT_URL,
 * POSTs the JSON and parses the reply into a MizeResponse of FormItem. onPostExecute passes that
 * result to the listener's OnTaskCompleted, and if the background step failed the listener
 * receives null.
 */
package com.selvimex.pushnotification.notificationscount;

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
import com.selvimex.pushnotification.notificationrequest.NotificationEntityName;
import com.selvimex.servicemanager.ServiceManager;

/**
 * This class is used to get number of notifications
 */
public class NotificationsCountManager extends AsyncTaskManager implements PushNotificationConstants {

	/**
	 * Activity set from the constructor argument and used to look up the service URL.
	 */
	Activity context;
	NotificationEntityName notificationEntityName;

	public NotificationsCountManager(Activity activity, Bundle inputBundle,
			AsyncTaskListener listener,
			NotificationEntityName notificationEntityName) {
		super(activity, inputBundle, listener);
		this.context = activity;
		this.notificationEntityName = notificationEntityName;
	}

	@Override
	protected void onPreExecute() {
		listener.OnTaskStarted();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		// Stays null if serialization, the URL lookup, the call or parsing throws, because the
		// catch only prints the exception.
		MizeResponse<FormItem> formItemResponse = null;
		try {

			JSONParser<NotificationEntityName> formItemReqParser = new JSONParser<NotificationEntityName>();
			String notificationdata = formItemReqParser
					.convertDomainToJson(notificationEntityName);

			String serviceUrl = PushNotificationHandler.getInstance()
					.getServiceProperties(context, "NOTIFICATIONS_COUNT_URL");
			MZNetworkResponse mizeNetworkResponse = ServiceManager
					.getInstance().getNetworkResponse(serviceUrl,
							"POST", null, notificationdata);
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
		listener.OnTaskCompleted(mizeResponse);
	}
}
