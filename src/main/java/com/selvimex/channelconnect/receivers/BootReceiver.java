/*
 * Restores reminders and location tracking after the device boots, each part gated by its own
 * access-control feature flag. Each stored service-order reminder becomes a pending broadcast to
 * LocalNotificationReciever and is scheduled at its action timestamp. That broadcast carries a
 * JSON map of the order id and start date. GPS tracking is restarted only when the saved
 * preference is on and GPS is enabled.
 */
package com.selvimex.channelconnect.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.offlinedataapi.ReminderDataModel;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BootReceiver extends BroadcastReceiver {
	
	/**
	 * Holds the reminders loaded by the latest boot broadcast and is reassigned on each call.
	 */
	List<ReminderDataModel> reminderDataModelList = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("kim boot completed: "+intent.getAction());
		if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
			System.out.println("kim aaaaaaaaaaaaaaaaaaaaaaaaaaa");
			// Set the alarm here.
			if (AccessControlManager.getInstance().isFeatureIncluded(context,
					"FEATURE_SHOW_REMINDER_FOR_CALENDAR")) {
				OfflineDataHelper dh = new OfflineDataHelper();
				// Only reminders of the "serviceorder" type are rescheduled here.
				reminderDataModelList = dh.getAllReminders(context,
						"serviceorder");
				if (reminderDataModelList != null
						&& reminderDataModelList.size() > 0) {
					for (int i = 0; i < reminderDataModelList.size(); i++) {
						// Each reminder is guarded on its own, so a non-numeric id or timestamp
						// skips only that reminder and the loop goes on.
						try {
							Intent openIntent = new Intent(context,
									LocalNotificationReciever.class);
							Bundle mBundle = new Bundle();

							Map<String, String> mapValue = new HashMap<String, String>();
							mapValue.put("service_order_id",
									reminderDataModelList.get(i).getId());
							mapValue.put("service_start_date",
									reminderDataModelList.get(i).getStartDate());

							// The map travels as a single JSON string under "OBJECT", which
							// LocalNotificationReciever parses back into the id and start date.
							mBundle.putString("OBJECT", new Gson()
									.toJson(mapValue));

							System.out.println("lee...mapValue : " + mapValue);

							openIntent.putExtras(mBundle);
							// The service-order id doubles as the request code, so each order gets
							// its own pending broadcast. With FLAG_UPDATE_CURRENT, a second
							// reminder with the same id, e.g. "1042" giving code 1042, replaces
							// the extras of the first.
							final int reqCode = Integer
									.parseInt(reminderDataModelList.get(i)
											.getId());
							PendingIntent pendingIntent = PendingIntent
									.getBroadcast(context, reqCode, openIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);

							// The stored action timestamp is parsed to a long and handed to
							// Utils.setAlarm as the fire time.
							Utils.getInstance()
									.setAlarm(
											context,
											(Long.parseLong(reminderDataModelList
													.get(i).getActionTimeStamp())),
											pendingIntent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}

			if (AccessControlManager.getInstance().isFeatureIncluded(context,
					"FEATURE_LOCATION_TRACKING")) {
				boolean isTrackingEnabled = CommonUtilities
						.getInstance()
						.getPreferenceBoolean(context,
								"location_tracking_enabled");
				// Both conditions are required, so a user who turned tracking off stays untracked
				// after a reboot.
				if (isTrackingEnabled && ConnectionManager.getInstance().isGpsEnable(context)) {
					GPSHandler.getInstance().startGPSTracker(context, 0L,
							60 * 1000L);
				}
			}
		}
	}

}
