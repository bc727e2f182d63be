package com.selvimex.channelconnect.adapters;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.PushNotificationListActivity;
import com.selvimex.pushnotification.PushNotificationDBManager;
import com.selvimex.pushnotification.domain.Notification;

/**
 * Binds each cursor row to one list item. The row's payload is read from the "notification_json"
 * column and its time from the "updatedTime" column, and the cross icon deletes that notification.
 */
public class PushNotificationCursorAdapter extends CursorAdapter {

	public PushNotificationCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	//It is where you inflate the given layout file for each line of listview.
	//This method sees your layout file is there and gets it ready for rendering as a view object.
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		//here final view is push_notifications_custom_listview.xml
	final	View view = LayoutInflater.from(context).inflate(R.layout.push_notifications_custom_listview, parent, false);
		return view;
	}

	@Override
	//Its where you plug data into the layout after it has been inflated. 
	//That is, if your layout has a TextView for a name, your newView(…) method hasn't set the text on it via .setText(…).
	//Therefore you do it here.
	public void bindView(final View view, final Context context, final Cursor cursor) {
		TextView txt_notification_title=(TextView)view.findViewById(R.id.text_notification_title);////from this view we access all text views inside one listview row view.
		TextView text_notification_entity_id=(TextView)view.findViewById(R.id.text_notification_entity_id);////from this view we access all text views inside one listview row view.
		TextView txt_notification_record_status=(TextView)view.findViewById(R.id.text_notification_record_status);////from this view we access all text views inside one listview row view.
		TextView txt_notification_message=(TextView)view.findViewById(R.id.text_notification_message);////from this view we access all text views inside one listview row view.
		TextView text_notification_model=(TextView)view.findViewById(R.id.text_notification_model);////from this view we access all text views inside one listview row view.
		TextView text_notification_serial_number=(TextView)view.findViewById(R.id.text_notification_serial_number);////from this view we access all text views inside one listview row view.
		TextView txt_notification_time=(TextView)view.findViewById(R.id.text_notification_time);////from this view we access all text views inside one listview row view.
		TextView txt_notification_clear_img=(TextView)view.findViewById(R.id.text_cross_img);
		
		//---Set the font for the images ---		
		Typeface typeface_images = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		txt_notification_clear_img.setTypeface(typeface_images);


		// getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks this column.
		// Every field below except the time comes from parsing this JSON.
		String str_notification_json = cursor.getString(cursor.getColumnIndexOrThrow("notification_json"));////Return the String that is stored in the cursor at the given columnIndex.
		Notification notification = new Gson().fromJson(str_notification_json, Notification.class);
		String str_notification_title = notification.getAndroid().getExtra().getEntityType();
		final String str_notification_entity_id=  notification.getAndroid().getExtra().getEntityId();//here we are using final string because this string is used in the inner class below.
		String str_notification_record_status = notification.getAndroid().getExtra().getEntityStatus();
		String str_notification_message = notification.getAndroid().getAlert();
		String str_notification_model = notification.getAndroid().getExtra().getModel();
		String str_notification_serial_number = notification.getAndroid().getExtra().getSerialNumber();
		String str_notification_time = cursor.getString(cursor.getColumnIndexOrThrow("updatedTime"));////Return the String that is stored in the cursor at the given columnIndex.
		
		// Each field is set only when non-null. A null field leaves whatever text the view already
		// holds.
		if(str_notification_title!=null)
			txt_notification_title.setText(str_notification_title);
		if(str_notification_record_status!=null)
			txt_notification_record_status.setText(str_notification_record_status);
		if(str_notification_message!=null)
			txt_notification_message.setText(str_notification_message);
		if(str_notification_model!=null)
			text_notification_model.setText(str_notification_model);
		if(str_notification_serial_number!=null)
			text_notification_serial_number.setText(str_notification_serial_number);
		if(str_notification_time!=null)
			txt_notification_time.setText(str_notification_time);
		if(str_notification_entity_id!=null)
			text_notification_entity_id.setText(str_notification_entity_id);
		
		//---Clicking the cross icon removes the notification record and cancels the notification---
		txt_notification_clear_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PushNotificationDBManager notificationDBManager = new PushNotificationDBManager(context);
				//Getting entity id which is also available in cursor column but as in one listitem cursor value will be at last row So for clicking on any other list item
				//str_notification_entity_id value will change
				if(str_notification_entity_id!=null){
					notificationDBManager.deleteNotificationRecord(str_notification_entity_id);
					//Here to cancel also
					NotificationManager mNotification = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// The entity id doubles as the system notification id. A non-numeric id throws
					// NumberFormatException here, after the database record has already been
					// deleted.
					mNotification.cancel(Integer.parseInt(str_notification_entity_id));
					
					// The cursor is reloaded first so that notifyDataSetChanged redraws from rows
					// that no longer include the deleted record.
					cursor.requery();
					notifyDataSetChanged();
					// The count is read back from the database after the delete, so the label
					// matches the records that remain.
					PushNotificationListActivity.txt_no_of_notifications.setText(String.valueOf(notificationDBManager.getNotificationsCount()));
				}
			}
		});
	}	
}
