/*
 * Turns each row of a service_calendar cursor into a card showing the order number, date, labor
 * hours, start and end times, status, customer name, a joined address, a reminder icon and a
 * status color strip. Tapping the card's location view copies that row's customer details into
 * adapter fields and checks GPS through a dialog bundle. It then geocodes the address and asks for
 * the current location, and when the location arrives it opens a map fragment through
 * showRouteMap. The selctedCustomer fields and the two location fields are shared by every row and
 * read by showRouteMap, so each tap overwrites what the last tap stored. The date helpers expect
 * strings of the form "MM-dd-yyyy HH:mm:ss", with a space between the date and the time.
 */
package com.selvimex.channelconnect.calendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceCalendarListAdapter extends ResourceCursorAdapter{

	/**
	 * Set by the location click handler and read by showRouteMap. They hold the values of the most
	 * recently tapped row, not of the row being bound.
	 */
	String selctedCustomerName = null;
	String selctedCustomerAddr = null;
	String selctedCustomerContact = null;
	Location currentLoction = null;
	LatLong customerLoction = null;
	Typeface typeface;
	Activity mActivity;

	public ServiceCalendarListAdapter(Context context, int layout, Cursor cursor, int flags, Typeface typeface) {
		super(context, layout, cursor, flags);
		this.typeface = typeface;
		// The context must be an Activity, or this cast throws ClassCastException. mActivity
		// supplies the dialogs, the GPS calls and the fragment manager.
		mActivity = (Activity) context; 		
	}

	@Override
	public void bindView(View view, final Context context, final Cursor cursor) {
		TextView txtDate = (TextView)view.findViewById(R.id.serviceOrderDate);
		TextView txtLaborHours = (TextView)view.findViewById(R.id.serviceLaborHours);
		TextView txtStartTime = (TextView)view.findViewById(R.id.startTime);
		TextView txtEndTime = (TextView)view.findViewById(R.id.endTime);
		TextView txtServiceOrderNum = (TextView)view.findViewById(R.id.serviceOrder);
		TextView txtCustomerName = (TextView)view.findViewById(R.id.cardCustomerName);
		TextView txtServiceOrderStatus = (TextView)view.findViewById(R.id.serviceStatus);
		TextView txtCustomerAddrres = (TextView)view.findViewById(R.id.customerAddress);
		TextView txtCustomerAddrresLocator = (TextView)view.findViewById(R.id.customerLocation);
		TextView serviceAlarm = (TextView) view.findViewById(R.id.serviceAlarm); 
		View txtStatusColor = view.findViewById(R.id.serviceStatusColor);

		if (cursor != null) {				
			txtServiceOrderNum.setText("SO # "+cursor.getString(cursor.getColumnIndex("service_order_id")));	
			// getDate keeps the text before the first space. A start date stored as a plain
			// millisecond number has no space, so it is shown whole. A null value throws
			// NullPointerException inside getDate.
			txtDate.setText("Date: "+getDate(cursor.getString(cursor.getColumnIndex("service_start_date"))));
			// getNonNullString shows "NA" when the hours are null, blank or the literal text
			// "null".
			txtLaborHours.setText("Total Hours: "+getNonNullString(cursor.getString(cursor.getColumnIndex("service_labor_hours"))));
			// getDateTime returns null when the stored value does not match "MM-dd-yyyy HH:mm:ss",
			// for example a millisecond number.
			txtStartTime.setText(getDateTime(cursor.getString(cursor.getColumnIndex("service_start_date"))));
			txtEndTime.setText(getDateTime(cursor.getString(cursor.getColumnIndex("service_end_date"))));
			txtServiceOrderStatus.setText(cursor.getString(cursor.getColumnIndex("service_status")));			
			txtCustomerName.setText(cursor.getString(cursor.getColumnIndex("customer_name")));
			txtServiceOrderNum.setTypeface(null, Typeface.BOLD);
			txtCustomerName.setTypeface(null, Typeface.BOLD);

			/*For Customer Address*/
			final StringBuilder address = new StringBuilder();
			address.append("");
			if(cursor.getString(cursor.getColumnIndex("customer_address1")) != null 
					&& !cursor.getString(cursor.getColumnIndex("customer_address1")).isEmpty() 
					&& !cursor.getString(cursor.getColumnIndex("customer_address1")).contains("Address")){
				address.append(cursor.getString(cursor.getColumnIndex("customer_address1")));
			} 
			if(cursor.getString(cursor.getColumnIndex("customer_address2")) != null 
					&& !cursor.getString(cursor.getColumnIndex("customer_address2")).isEmpty()
					&& !cursor.getString(cursor.getColumnIndex("customer_address2")).contains("Address")){
				address.append(", "+cursor.getString(cursor.getColumnIndex("customer_address2")));
			}
			if(cursor.getString(cursor.getColumnIndex("customer_address3")) != null 
					&& !cursor.getString(cursor.getColumnIndex("customer_address3")).isEmpty()
					&& !cursor.getString(cursor.getColumnIndex("customer_address3")).contains("Address")) {
				address.append(", "+cursor.getString(cursor.getColumnIndex("customer_address3")));
			}
			if(cursor.getString(cursor.getColumnIndex("customer_city")) != null 
					&& !cursor.getString(cursor.getColumnIndex("customer_city")).isEmpty()) {
				address.append(", "+cursor.getString(cursor.getColumnIndex("customer_city")));	
			}
			if(cursor.getString(cursor.getColumnIndex("customer_state")) != null 
					&& !cursor.getString(cursor.getColumnIndex("customer_state")).isEmpty()) {
				address.append(", "+cursor.getString(cursor.getColumnIndex("customer_state")));
			}
			if(cursor.getString(cursor.getColumnIndex("customer_country")) != null 
					&& !cursor.getString(cursor.getColumnIndex("customer_country")).isEmpty()) {
				address.append(", "+cursor.getString(cursor.getColumnIndex("customer_country")));
			}
			if(cursor.getString(cursor.getColumnIndex("customer_zip")) != null 
					&& !cursor.getString(cursor.getColumnIndex("customer_zip")).isEmpty()) {
				address.append(", "+cursor.getString(cursor.getColumnIndex("customer_zip")));
			}		

			// The label is set only when some part was appended. Otherwise the view's text is cleared.
			if(!address.toString().trim().isEmpty()) {
				txtCustomerAddrres.setText("Address: "+address.toString());
			} else {
				txtCustomerAddrres.setText("");
			}		
			
			/*For Reminder*/
			serviceAlarm.setTypeface(typeface);					
			// The reminder is looked up by the "serviceorder" type and this row's order id.
			// INVISIBLE rather than GONE keeps the icon's space in the layout, so cards line up
			// whether or not they have a reminder.
			String reminderStr = new OfflineDataHelper().getReminderString(mActivity, "serviceorder", cursor.getString(cursor.getColumnIndex("service_order_id")));					
			if(reminderStr != null) {
				serviceAlarm.setVisibility(View.VISIBLE);
			} else {
				serviceAlarm.setVisibility(View.INVISIBLE);
			}

			/*Read now, as the cursor moves to other rows before the click happens*/
			final String customerName = cursor.getString(cursor.getColumnIndex("customer_name"));
			final String customerContact = cursor.getString(cursor.getColumnIndex("customer_contact_number"));

			txtCustomerAddrresLocator.setVisibility(View.VISIBLE);
			txtCustomerAddrresLocator.setTypeface(typeface);
			// The listener captures this row's address builder and the strings read above. It must
			// not read the cursor, because the cursor has moved to other rows by the time the tap
			// happens.
			txtCustomerAddrresLocator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					selctedCustomerName = customerName;
					selctedCustomerAddr = address.toString();
					selctedCustomerContact = customerContact;

					Bundle loc_bundle = new Bundle();
					loc_bundle.putString(context.getResources().getString(R.string.DIALOG_TITLE_KEY), context.getResources().getString(R.string.GPS_SETTINGS));
					loc_bundle.putString(context.getResources().getString(R.string.DIALOG_MESSAGE_KEY), context.getResources().getString(R.string.GPS_NOT_ENABLED_MSG));
					loc_bundle.putString(context.getResources().getString(R.string.DIALOG_BTN_POS_KEY), context.getResources().getString(R.string.action_settings));
					loc_bundle.putString(context.getResources().getString(R.string.DIALOG_BTN_NEG_KEY), context.getResources().getString(R.string.STRING_CANCEL));

					// The route is fetched only when isGpsEnableDialog returns true. The bundle
					// gives that call the dialog's title, message and button labels, all taken
					// from string resources.
					if(ConnectionManager.getInstance().isGpsEnableDialog(mActivity, loc_bundle)) {
						/*====GPS SERVICE STARTS===*/
						final GPSHandler gpsHandler = GPSHandler.getInstance(); 

						// The dialog cannot be cancelled by the user. It is dismissed only in the
						// location callback below.
						final ProgressDialog progressDialog = new ProgressDialog(mActivity);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setCancelable(false);
						progressDialog.setMessage("Fetching Route Map...");
						progressDialog.show();

						/*Fetching customer location*/
						customerLoction = gpsHandler.getlatLong(mActivity, selctedCustomerAddr);

						/*Fetching current location*/
						gpsHandler.getCurrentLocation(mActivity, new GPSTrackerListener() {

							@Override
							public void onLocationFetched(Location location) {
								// The map opens only after the current location arrives, so
								// currentLoction is set when showRouteMap reads it.
								currentLoction = location;
								progressDialog.dismiss();
								showRouteMap();
							}
						});
					}
				}
			});


			// A null service_status matches nothing. Matching ignores
			// case, and any status not listed below leaves the color unchanged.
			if("Unallocated".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("service_status")))) {
				txtStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_unallocated));
			}

			if("Allocated".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("service_status")))) {
				txtStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_allocated));
			}

			if("In Work".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("service_status")))) {
				txtStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_inwork));
			}

			if("Completed".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("service_status")))) {
				txtStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_completed));
			}
			
			if("Draft".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("service_status")))) {
				txtStatusColor.setBackgroundColor(context.getResources().getColor(R.color.status_draft_so));
			}

		}
	}

	/**
	 * Examples: null gives "NA", "   " gives "NA", "NULL" gives "NA", and "2.5" is returned
	 * unchanged.
	 */
	private String getNonNullString(String inStr) {
		String retval = "";
		if(inStr != null) {
			if(inStr.trim().length() == 0) {
				retval = "NA";
			} else if(inStr.equalsIgnoreCase("null")) {
				retval = "NA";
			} else {
				retval = inStr;
			}
		} else {
			retval = "NA";
		}		
		return retval;
	}

	/**
	 * The coordinates are added only when their location is non-null, so the map fragment finds no
	 * lat/long keys for a location that was not obtained. The fragment is placed in
	 * calendar_frame.
	 */
	private void showRouteMap() {
		Bundle bundle = new Bundle();
		bundle.putString("CUSTOMER_NAME", selctedCustomerName);
		bundle.putString("CUSTOMER_ADDRESS", selctedCustomerAddr);
		bundle.putString("CUSTOMER_CONTACT", selctedCustomerContact);

		if(currentLoction != null) {
			bundle.putDouble("CURRENT_LOCATION_LAT", currentLoction.getLatitude());
			bundle.putDouble("CURRENT_LOCATION_LONG", currentLoction.getLongitude());
		}

		if(customerLoction != null) {
			bundle.putDouble("CUSTOMER_LOCATION_LAT", customerLoction.getLatitude());
			bundle.putDouble("CUSTOMER_LOCATION_LONG", customerLoction.getLongitude());
		}

		NavigationHandler.getInstance().navigateToFragment(R.id.calendar_frame, mActivity.getFragmentManager(),
				mActivity.getFragmentManager().beginTransaction(), new ServiceLocationMapFragment(), bundle);
	}
	
	private class LocationTask extends AsyncTask<Void, Void, Void> {
		
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Fetching Route Map...");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			GPSHandler gpsHandler = GPSHandler.getInstance();
			gpsHandler.getCurrentLocation(mActivity, new GPSTrackerListener() {
				
				@Override
				public void onLocationFetched(Location location) {
					currentLoction = location;
				}
			});
			
			customerLoction = gpsHandler.getlatLong(mActivity, selctedCustomerAddr);
						
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			progressDialog.show();
			
			showRouteMap();
		}
		
	}
	
	/**
	 * Returns the text from the first space onward, trimmed, so "D T" gives "T". A string with no
	 * space is returned whole, trimmed.
	 */
	private String getTime(String startDate) {
		String retStr = "";
		int index = startDate.indexOf(' ');
		if(index != -1) {
			retStr = startDate.substring(index);			
		} else {
			retStr = startDate;
		}	
		return retStr.trim();
	}

	/**
	 * Returns the text before the first space, so "D T" gives "D". A string with no space is
	 * returned whole, trimmed.
	 */
	private String getDate(String startDate) {
		String retStr = "";
		int index = startDate.indexOf(' ');
		if(index != -1) {
			retStr = startDate.substring(0, index);			
		} else {
			retStr = startDate;
		}		
		return retStr.trim();
	}
	
	/*Converts a "MM-dd-yyyy HH:mm:ss" string to a date line and a 12-hour time line*/
	private String getDateTime(String date) {
		// Stays null when the input cannot be parsed. ParseException is caught, but a null input
		// throws NullPointerException from parse instead.
		String outputData = null;	   
		DateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		// The output pattern drops the seconds and uses a 12-hour clock, so an input time of
		// "14:05:30" gives "02:05 PM" on the second line, under the unchanged date.
		DateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy\nhh:mm a");
		Date strtDate;
		try {
			strtDate = inputFormat.parse(date);
			outputData = outputFormat.format(strtDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}		   
		return outputData;
	}
}
