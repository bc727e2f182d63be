/*
 * Handles three broadcast actions, but only when push notifications are a feature and the user may
 * retrieve notifications. The actions are a push received from the messaging service, a request to
 * cancel a notification by id, and a tap on a shown notification. In the background, an incoming
 * push becomes a custom-layout notification whose tap sends HANDLE_FOREGROUND_MODE back here with
 * the entity details as JSON. In the foreground it plays a sound and requests the unread count
 * instead. The count result updates the badge, the shared count, the floating menu and the options
 * menu.
 */
package com.selvimex.channelconnect.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.PushNotificationHandler;
import com.selvimex.pushnotification.domain.Extra;
import com.selvimex.pushnotification.notificationrequest.NotificationEntityName;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTask;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GCMNotificationReceiver extends BroadcastReceiver implements PushNotificationConstants,
		NotificationsCountTaskListener {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Both checks must pass or the broadcast is ignored entirely, including the cancel and tap
		// actions.
		if (AccessControlManager.getInstance().isFeatureIncluded(context,
				"FEATURE_PUSH_NOTIFICATION")
				&& AccessControlManager
						.getInstance()
						.isAccessAllowed(
								context,
								"NOTIFICATIONS_RETRIEVE",
								null, null)) {

			SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
					"USER_PREF", Context.MODE_PRIVATE);
			// Pushes are shown only while the LOGGEDIN preference is true; it defaults to false
			// when absent.
			boolean hasAlreadyLoggedIn = prefs.getBoolean("LOGGEDIN", false);

			if (intent != null && intent.getAction().equalsIgnoreCase("com.google.android.c2dm.intent.RECEIVE") && hasAlreadyLoggedIn) {
				customPushNotification(context, intent);
			}
			// The three action checks are separate ifs; since the action strings differ, an intent
			// matches at most one of them.
			if (intent != null && intent.getAction().equalsIgnoreCase("REMOVE_NOTIFICATION")) {
				NotificationManager mNotification = (NotificationManager) context.getSystemService("notification");
				// Cancels notification 0 when the intent has no NOTIFICATION_ID extra.
				mNotification.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
			}
			if (intent != null && intent.getAction().equalsIgnoreCase("HANDLE_FOREGROUND_MODE")) {

				SharedPreferences mSharedPreferences  = context.getApplicationContext().getSharedPreferences( "NOTIFICATION_SHARED", Context.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = mSharedPreferences.edit();

				// In the foreground, opens the activity named by the
				// ACTIVITY_TO_OPEN_IF_IN_FOREGROUND property, reusing an existing instance through
				// CLEAR_TOP and SINGLE_TOP; nothing opens if the property is missing.
				if(Utils.getInstance().isAppInForeground(context)) {

					String intentName = Utils.getInstance().getIntentProperty(ChannelConnectActivity.getInstance(),
							"ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");

					if(intentName != null) {
						Intent foreGroudIntent = new Intent(intentName);
						foreGroudIntent.setPackage(ChannelConnectActivity.getInstance().getPackageName());
						foreGroudIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP|
								Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
						foreGroudIntent.putExtra( "JSON_PUSH_EXTRA", intent.getStringExtra("JSON_PUSH_EXTRA"));
						// IS_FROM_PUSH is committed synchronously before startActivity, so the
						// flag is already stored when the opened screen starts.
						mEditor.putBoolean("IS_FROM_PUSH",true);
						mEditor.commit();
						context.startActivity(foreGroudIntent);
					}
				} else {
					// In the background, restarts the app's launcher activity in a fresh task
					// (CLEAR_TASK) with the same JSON extra.
					Intent backgroundIntent = context.getApplicationContext()
							.getPackageManager()
							.getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
					backgroundIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					backgroundIntent.putExtra( "JSON_PUSH_EXTRA", intent.getStringExtra("JSON_PUSH_EXTRA"));
					mEditor.putBoolean("IS_FROM_PUSH",true);
					mEditor.commit();
					context.startActivity(backgroundIntent);
				}
			}
		}
	}

	/**
	 * Builds the notification from the push extras; each field stays null when its extra is
	 * missing.
	 */
	private void customPushNotification(Context context, Intent intent) {

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_notification_custom_xml);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		PendingIntent pending_openIntent;
		String ALERT = null;
		String ENTITY_TYPE = null;
		String ENTITY_TYPE_TEMP = null;
		String ENTITY_ID = null;
		String ENTITY_STATUS  = null;
		String ENTITY_CODE = null;
		String TAB = null;
		String SECTION = null;
		// Stays -1, used as both the notification id and the request code, when the push has no
		// entityId.
		int notificationId_int = -1;


		if (intent.getStringExtra("com.urbanairship.push.ALERT") != null) {
			ALERT = intent.getStringExtra("com.urbanairship.push.ALERT");
		}

		if (intent.getStringExtra("entityType") != null) {
			ENTITY_TYPE = intent.getStringExtra("entityType");
		}

		if (intent.getStringExtra("entityId") != null) {
			ENTITY_ID = intent.getStringExtra("entityId");
		}

		if (intent.getStringExtra("entityStatus") != null) {
			ENTITY_STATUS  = intent.getStringExtra("entityStatus");
		}

		if (intent.getStringExtra("entityCode") != null) {
			ENTITY_CODE = intent.getStringExtra("entityCode");
		}

		if (intent.getStringExtra("tab") != null) {
			TAB = intent.getStringExtra("tab");
		}
		if (intent.getStringExtra("section") != null) {
			SECTION = intent.getStringExtra("section");
		}

		remoteViews.setImageViewResource(R.id.image_push_notify, R.drawable.pushnotification_icon);

		if (ALERT != null) {
			System.out.println("kim pushNotification alert : " + ALERT);

			// The alert is parsed as HTML, so markup in the message is shown as styled text.
			Spanned spannedText = Html.fromHtml(ALERT);

			remoteViews.setTextViewText(R.id.txt_msg_push_notify, spannedText);
		}

		if (ENTITY_TYPE != null) {
			// The raw type is kept for the JSON payload, while ENTITY_TYPE becomes a localized
			// title. For example, "ServiceOrder" lowercases to "serviceorder" and shows the
			// service-order label. An unlisted type such as "invoice" is shown unchanged.
			ENTITY_TYPE_TEMP = ENTITY_TYPE;
			switch (ENTITY_TYPE.toLowerCase()) {
				case "serviceorder":
					ENTITY_TYPE = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LABEL_SERVICE_ORDER), context.getString(R.string.SERVICE_ORDER));
					break;
				case "order":
					ENTITY_TYPE = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LOCAL_LABEL_ORDERS), context.getString(R.string.label_orders));
					break;
				case "return":
					ENTITY_TYPE = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LOCAL_LABEL_ORDER_RETURNS), context.getString(R.string.label_returns));
					break;
				// "return" and "orderreturn" share the same label.
				case "orderreturn":
					ENTITY_TYPE = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LOCAL_LABEL_ORDER_RETURNS), context.getString(R.string.label_returns));
					break;
				case "productregistration":
					ENTITY_TYPE = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LABEL_LOCALE_PROD_REG), context.getString(R.string.label_product_registration));
					break;
				case "productsupport":
					ENTITY_TYPE = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LABEL_SUPPORT), context.getString(R.string.label_product_support));
					break;
				case "returnrequest":
					ENTITY_TYPE = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LABEL_RETURN_REQUEST), context.getString(R.string.return_request));
					break;
				case "claim":
					ENTITY_TYPE = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.LOCALE_LABEL_CLAIM), context.getString(R.string.label_claim));
					break;
				case "inspectionform":
					ENTITY_TYPE = LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.Label_Inspection), context.getString(R.string.STRING_INSPECTION));
					break;
			}
			remoteViews.setTextViewText(R.id.txt_title_push_notify, ENTITY_TYPE);
		}
		else {

			// Without an entity type, only the feature-flagged client gets a fixed support title;
			// otherwise no title text is set.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					context, "FEATURE_TRIMBLE_CLIENT")) {
				remoteViews.setTextViewText(R.id.txt_title_push_notify,
						context.getResources().getString(R.string.STRING_SUPPORT));
			}
		}
		// The entity id is parsed as an int notification id; e.g. "1042" gives id 1042, so a later
		// push for the same entity replaces the earlier notification.
		if(ENTITY_ID != null)
			notificationId_int = Integer.parseInt(ENTITY_ID);

		Extra extraNotificationData = new Extra();
		extraNotificationData.setEntityId(ENTITY_ID);
		extraNotificationData.setEntityStatus( ENTITY_STATUS);
		extraNotificationData.setEntityType(ENTITY_TYPE_TEMP);
		extraNotificationData.setEntityCode(ENTITY_CODE);
		extraNotificationData.setTab(TAB);
		extraNotificationData.setSection(SECTION);

		String notificationData =  null;
		try {
			// If serialization fails, notificationData stays null and the tap intent carries no
			// JSON extra.
			notificationData = new JSONParser<>().convertDomainToJson(extraNotificationData);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// In the foreground no system notification is posted. The default sound plays and the
		// unread count is fetched, with the result arriving in onNotificationsCountTaskCompleted.
		if (Utils.getInstance().isAppInForeground(context)) {
			try {
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(context, notification);
				// Playback errors are only logged, so the count refresh still runs.
				r.play();
			} catch (Exception e) {
				e.printStackTrace();
			}

			NotificationEntityName notificationEntityName = new NotificationEntityName();
			// The entity name for the count request is read from the NotificationWQResultsCount
			// key in entity_names.properties.
			notificationEntityName.setEntityName(CommonUtilities.getInstance().getPropertyValueFromProperties(ChannelConnectActivity.getInstance(), "entity_names.properties", "NotificationWQResultsCount"));
			new NotificationsCountTask(this).getNotificationsCount(ChannelConnectActivity.getInstance(), null, notificationEntityName);
		}
		else {

			Notification notification;

			if (AccessControlManager.getInstance().isFeatureIncluded(
					context, "FEATURE_TRIMBLE_CLIENT")) {
				// The feature-flagged client gets the layout as the expanded view; other clients
				// get it as the main content.
				notification = new NotificationCompat.Builder(context,
						"default")
						.setSmallIcon(R.drawable.push_small_icon)
						.setSound(defaultSoundUri)
						.setCustomBigContentView(remoteViews)
						.setAutoCancel(true).build();
			}
			else {
				notification = new NotificationCompat.Builder(context, "default")
						.setSmallIcon(R.drawable.push_small_icon)
						.setSound(defaultSoundUri)
						.setContent(remoteViews)
						.setAutoCancel(true).build();
			}


			// The tap comes back to this receiver as HANDLE_FOREGROUND_MODE, so the
			// foreground-or-background choice is made at tap time, not at post time.
			Intent openIntent = new Intent(context, GCMNotificationReceiver.class);

			if(notificationData != null) {
				openIntent.putExtra("JSON_PUSH_EXTRA", notificationData);
			}

			openIntent.setAction("HANDLE_FOREGROUND_MODE");
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Using the notification id as the request code keeps pending intents for different
			// entities from overwriting each other's extras.
			pending_openIntent = PendingIntent.getBroadcast(context, notificationId_int, openIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			remoteViews.setOnClickPendingIntent(R.id.layout_main, pending_openIntent);

			// Creates the "default" channel that both builders name; channels are required from
			// Android 8.0, and creating one with an existing id does not add a second.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel("default", "Updates", importance);
				mNotificationManager.createNotificationChannel(channel);
			}

			mNotificationManager.notify(notificationId_int /* ID of notification */, notification);
		}
	}

	/**
	 * Returns the current time formatted as "yyyy-MM-dd HH:mm:ss" in the default locale.
	 */
	private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * The start and progress callbacks need no work here.
	 */
	@Override
	public void onNotificationsCountTaskStarted() {

	}

	@Override
	public void onNotificationsCountTaskProgress() {

	}

	@Override
	public void onNotificationsCountTaskCompleted(MizeResponse mizeResponse) {
		try {
			if (mizeResponse != null) {
				if (mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null
						&& mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					// A count of zero is still written, so the badge shows "0"; a null or negative
					// count leaves everything unchanged.
					if (mizeResponse.getMeta().getTotalRecords() != null && mizeResponse.getMeta().getTotalRecords() >= 0) {
						// The bell shown: the action bar's, or else the bottom bar's.
						TextView badge = ChannelConnectActivity.getInstance().txt_notification_badge != null
								? ChannelConnectActivity.getInstance().txt_notification_badge : ChannelConnectActivity.getInstance().badge_layout_txt_number;
						if(badge != null) {
							badge.setText(String.valueOf(mizeResponse.getMeta().getTotalRecords()));

							PushNotificationHandler.getInstance();
							// The count is stored in PushNotificationHandler's static field and
							// the floating menu adapter is refreshed, so both show the new number.
							PushNotificationHandler.notificationsCount = String.valueOf(mizeResponse.getMeta().getTotalRecords());
							NavigationMenuHelper.getInstance();
							NavigationMenuHelper.mFloatingMenuAdapter.notifyDataSetChanged();

							// Rebuilds the options menu so the action bar reflects the new count.
							ChannelConnectActivity.getInstance().invalidateOptionsMenu();
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any failure along the way, such as a missing activity instance, is only logged.
			ex.printStackTrace();
		}
	}

}
