/*
 * Shows a reminder notification when a scheduled service-order alarm fires. It reads the "OBJECT"
 * JSON map set by the boot-time scheduler and titles a custom-layout notification with the order
 * number and start time. It then deletes the stored reminder so it is not scheduled again. A tap
 * sends HANDLE_FOREGROUND_MODE to GCMNotificationReceiver with the order as a "serviceorder"
 * entity, and the order id serves as both notification id and request code.
 */
package com.selvimex.channelconnect.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.selvimex.channelconnect.R;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pushnotification.domain.Extra;

import java.util.HashMap;
import java.util.Map;

public class LocalNotificationReciever extends BroadcastReceiver {
	/**
	 * Values taken from the latest broadcast; when the intent has no OBJECT extra they are not
	 * assigned in that call.
	 */
	String SO_Id, body, id_2;
	Bundle extras;
	int reqCode;

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			extras = intent.getExtras();

			if (extras != null) {

				if (extras.getString("OBJECT") != null) {

					Map<String, String> mapValue = new HashMap<String, String>();
					// Gson fills a plain HashMap, so the id and date come back as the strings the
					// scheduler wrote.
					mapValue = new Gson().fromJson(extras.getString("OBJECT"),
							mapValue.getClass());

					id_2 = mapValue.get("service_order_id");
					SO_Id = id_2;
					// For example, id "1042" gives reqCode 1042, the title "SO # 1042" and a body
					// of "Your work starts at : " followed by the start date.
					reqCode = Integer.parseInt(id_2);
					id_2 = "SO # " + id_2;

					body = mapValue.get("service_start_date");
					body = "Your work starts at : " + body;
				}
			}

			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			RemoteViews remoteViews = new RemoteViews(context
					.getPackageName(), R.layout.local_notification_layout);
			remoteViews.setImageViewResource(R.id.img_local_notify,
					R.drawable.pushnotification_icon);
			remoteViews.setTextViewText(R.id.txt_title_local_notify, id_2);
			remoteViews.setTextViewText(R.id.txt_msg_local_notify, body);

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setAutoCancel(true);
			builder.setContent(remoteViews);
			builder.setSound(notification);
			builder.setSmallIcon(R.drawable.pushnotification_icon);

			OfflineDataHelper dh = new OfflineDataHelper();

			// The reminder is removed only if one is still stored for this order, so it is not
			// rescheduled at the next boot.
			String remID = dh.getReminderString(context, "serviceorder",
					SO_Id);
			if (remID != null) {
				dh.removeSelReminder(context, SO_Id, "serviceorder");
			}

			Extra extraNotificationData = new Extra();
			extraNotificationData.setEntityId(SO_Id);
			extraNotificationData.setEntityStatus( null);
			extraNotificationData.setEntityType("serviceorder");
			// The order id fills both entity id and code, and the status stays null, matching the
			// JSON shape that pushes carry.
			extraNotificationData.setEntityCode(SO_Id);

			Intent openIntent;
			PendingIntent pending_openIntent;
			String notificationData =  null;
			try {
				notificationData = new Gson().toJson(extraNotificationData);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			openIntent = new Intent(context, GCMNotificationReceiver.class);

			if(notificationData != null) {
				openIntent.putExtra("JSON_PUSH_EXTRA", notificationData);
			}

			openIntent.setAction("HANDLE_FOREGROUND_MODE");
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The same code serves as the request code and the notification id, so a second alarm
			// for the same order replaces the earlier notification.
			pending_openIntent = PendingIntent.getBroadcast(context, reqCode, openIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.layout_main, pending_openIntent);
			notificationManager.notify(reqCode, builder.build());
		} catch (Exception e) {
			// Any failure, including a non-numeric id, drops the notification and is only logged.
			e.printStackTrace();
		}
	}
}
