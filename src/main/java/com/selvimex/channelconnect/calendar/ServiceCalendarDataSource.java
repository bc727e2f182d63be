package com.selvimex.channelconnect.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.db.MizeDataSource;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes the local service calendar and the saved entity definition attributes. Every
 * method uses the inherited database field, so open() must run first.
 */
public class ServiceCalendarDataSource extends MizeDataSource{
	
	ServiceScheduleDBHelper scheduleDBHelper;
	Context context;
	

	public ServiceCalendarDataSource(Context context) {
		this.scheduleDBHelper = new ServiceScheduleDBHelper(context);
		this.context = context;
	}
	
	@Override
	public void open() {		
		// Assigns the inherited database field that every query and insert in this class uses.
		// close() closes the helper, which ends that connection.
		database = scheduleDBHelper.getWritableDatabase();
	}
	
	public void close() {
		if(scheduleDBHelper != null) {
			scheduleDBHelper.close();
		}
	}

	/**
	 * Used to save entity definition attributes in local db
	 * @param entityName
	 * @param resultAttr
	 * @param requestAttributes
	 * @return row id of the inserted row, or -1 on failure
	 */
	public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttr, List<SearchRequestAttribute> requestAttributes) {
		ContentValues values = new ContentValues();
		values.put("entity_name",entityName);
		// Attributes are stored as JSON converted to bytes with the platform default charset.
		// getResultDefAttributes decodes them with new String(blob), which uses the same default,
		// so both sides must keep the same encoding.
		values.put("attributes", new Gson().toJson(resultAttr).getBytes());
		values.put("criteriaAttributes", new Gson().toJson(requestAttributes).getBytes());
		// Insert never replaces. Saving the same entity name twice adds a second row, and
		// getResultDefAttributes reads only the first match.
		long retval = database.insert("entitydefattributes", null, values);
		return retval;
	}

	/**
	 * Used to check entity definition attributes are saved or not
	 * @param entityName
	 * @return boolean : true/false
	 */
	public boolean isEntityDefAttributesSaved(String entityName) {
		boolean retval = false;
		Cursor cursor = null;
		
		String selectQuery = "select * from entitydefattributes where entity_name=?";
		cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(entityName)});
		// True for one or more matching rows; the number of duplicates is not checked.
		if (cursor.getCount() > 0) {
			retval = true;
		}		
		cursor.close();
		return retval;
	}
	
	/**
	 * Used to fetch result definition attributes 
	 * @param entityName
	 * @return ResultAttribute[]
	 */
	public ResultAttribute[] getResultDefAttributes(String entityName) {
		String selectQuery = "select * from entitydefattributes where entity_name=?";
		Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(entityName)});
		
		// Precondition: a row for entityName must exist. With no row, moveToFirst returns false
		// and the getBlob call throws, so callers check isEntityDefAttributesSaved first.
		cursor.moveToFirst();
		byte[] blob = cursor.getBlob(cursor.getColumnIndex("attributes"));
		cursor.close();
		String savedBuffer = new String(blob);
		Gson gson = new Gson();
		ResultAttribute[] resultAttr = gson.fromJson(savedBuffer, new TypeToken<ResultAttribute []>(){}.getType());
		return resultAttr;
		
	}

	/**
	 * Used to save service calendar - replaces the stored service order records with the given ones
	 * @param serviceOrdersList
	 * @param totalRecords
	 */
	public void saveServiceCalendar(ArrayList<HomeList> serviceOrdersList, int totalRecords) {
		try{
			if(dbIsOpen()) {
				// The table is emptied before inserting, so it holds only the latest list. This
				// happens even when the list is null, which leaves the table empty. When
				// dbIsOpen() is false, nothing changes. Clearing and inserting are one
				// transaction: a save that fails on any row keeps the list stored before it.
				database.beginTransaction();
				clearTable();
				ArrayList<HomeList> entitiesList = serviceOrdersList;
				
				if(entitiesList != null) {
					/*Main Loop*/
					for (int i = 0; i < totalRecords; i++) {
						// totalRecords, not the list size, bounds the loop. A count larger than
						// the list throws IndexOutOfBoundsException, which the catch below
						// swallows after rolling the save back.
						Attributes [] attrs = entitiesList.get(i).getAttributes();						
						/*Bulding Content Values*/
						ContentValues values = new ContentValues(); 
			
						/*Sub Loop*/
						for (int j = 0; j < attrs.length; j++) {
							/*For Service Order Number*/
							if (attrs[j].getName().equalsIgnoreCase("master_EntityCode")) {
								// A null value leaves the column out of the row, so it is stored
								// as NULL.
								if(attrs[j].getValue()!=null) {
									values.put("service_order_id", attrs[j].getValue());
								}
							}
							
							/*For Service Start Date*/
							if (attrs[j].getName().equalsIgnoreCase("scheduleEvent_ScheduledStartDate")) { 
								if(attrs[j].getValue()!=null) {
									// With this feature on, start and end dates are stored as
									// epoch millis; otherwise they are stored as the raw text.
									// Readers must compare against whichever form was written.
									if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")){
										Calendar cal = Calendar.getInstance();
										// A value that the session format cannot parse throws
										// ParseException. That ends the whole save, which is
										// rolled back.
										cal.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(attrs[j].getValue()));
										values.put("service_start_date", cal.getTimeInMillis());
									} else 
										values.put("service_start_date", attrs[j].getValue());									
								}
							}
							
							/*For Service End Date*/
							if (attrs[j].getName().equalsIgnoreCase("scheduleEvent_ScheduledEndDate")) {
								if(attrs[j].getValue()!=null) {
									if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")){
										Calendar cal = Calendar.getInstance();
										cal.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(attrs[j].getValue()));
										values.put("service_end_date", cal.getTimeInMillis());
									} else 
										values.put("service_end_date", attrs[j].getValue());	
								}
							}
							
							/*For Service Status*/
							if (attrs[j].getName().equalsIgnoreCase("master_EntityStatusName")) {
								if(attrs[j].getValue()!=null) {
									values.put("service_status", attrs[j].getValue());	
								}
							}
							
							/*For Tech User Id*/
							if (attrs[j].getName().equalsIgnoreCase("schedule_UserId")) {
								if(attrs[j].getValue()!=null) {
									values.put("tech_user_id", attrs[j].getValue());	
								}
							}
							
							/*For Customer Name*/
							if (attrs[j].getName().equalsIgnoreCase("master_Requester_Name")) {
								if(attrs[j].getValue()!=null) {
									values.put("customer_name", attrs[j].getValue());	
								}
							}
							
							/*For Customer Address1*/
							if (attrs[j].getName().equalsIgnoreCase("master_Requester_Address1")) {
								if(attrs[j].getValue()!=null) {
									values.put("customer_address1", attrs[j].getValue());	
								}
							}
							
							/*For Customer Address2*/
							if (attrs[j].getName().equalsIgnoreCase("master_Requester_Address2")) {
								if(attrs[j].getValue()!=null) {
									values.put("customer_address2", attrs[j].getValue());	
								}
							}
							
							/*For Customer Address3*/
							if (attrs[j].getName().equalsIgnoreCase("master_Requester_Address3")) {
								if(attrs[j].getValue()!=null) {
									values.put("customer_address3", attrs[j].getValue());	
								}
							}
							
							/*For Customer City*/
							if (attrs[j].getName().equalsIgnoreCase("master_Requester_City")) {
								if(attrs[j].getValue()!=null) {
									values.put("customer_city", attrs[j].getValue());	
								}
							}
							
							/*For Customer State*/
							if (attrs[j].getName().equalsIgnoreCase("master_Requester_State")) {
								if(attrs[j].getValue()!=null) {
									values.put("customer_state", attrs[j].getValue());	
								}
							}
							
							/*For Customer Country*/
							if (attrs[j].getName().equalsIgnoreCase("master_Requester_CountryName")) {
								if(attrs[j].getValue()!=null) {
									values.put("customer_country", attrs[j].getValue());	
								}
							}
							
							/*For Customer Contact Number*/
							if (attrs[j].getName().equalsIgnoreCase("product_Customer_phones_PhoneValue")) {
								if(attrs[j].getValue()!=null) {
									values.put("customer_contact_number", attrs[j].getValue());	
								}
							}
							
							/*For Customer Zip Code*/
							if (attrs[j].getName().equalsIgnoreCase("master_Requester_Zip")) {
								if(attrs[j].getValue()!=null) {
									values.put("customer_zip", attrs[j].getValue());	
								}
							}
							
							/*For Adjusted Labor Hours*/
							if (attrs[j].getName().equalsIgnoreCase("master_TotalAmt_AdjustedLaborHrs")) {
								if(attrs[j].getValue()!=null) {
									values.put("service_labor_hours", attrs[j].getValue());	
								}
							}
							
							/*For Provider Contact Phone*/
							if (attrs[j].getName().equalsIgnoreCase("master_Provider_ContactPhone")) {
								if(attrs[j].getValue()!=null) {
									values.put("provider_contactphone", attrs[j].getValue());	
								}
							}
							
							/*For Provider Contact Phone Extn*/
							if (attrs[j].getName().equalsIgnoreCase("master_Provider_ContactPhoneExt")) {
								if(attrs[j].getValue()!=null) {
									values.put("provider_contactphone_ext", attrs[j].getValue());	
								}
							}						
						}			
						
						/*Inserting at Db*/
						database.insert("service_calendar", null, values);				
					}					
				}				
				database.setTransactionSuccessful();
				database.endTransaction();
			} 
		}catch (Exception e) {
			// Any failure stops the save without rethrowing. Ending the transaction unmarked
			// rolls it back, so the table keeps the list stored before.
			e.printStackTrace();
			if(database.isOpen() && database.inTransaction()) {
				database.endTransaction();
			}
		}
	}
	
	public Cursor getSelectedServiceCalendar(String startDate, String endDate) {		
		Cursor cursor = null;
		
		// Converts the bounds to millis under the same feature flag as saveServiceCalendar, so
		// they match the stored form. If parsing fails, the bounds stay as they were at that
		// point: start may already be converted while end is still text.
		if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")){
			Calendar cal = Calendar.getInstance();;
			
			try {
				cal.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(startDate));
				startDate = cal.getTimeInMillis()+"";
				cal.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(endDate));
				endDate = cal.getTimeInMillis()+"";				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// BETWEEN includes both bounds, and the newest start date comes first.
		String selectQuery = "select * from service_calendar where service_start_date between ? and ? order by service_start_date DESC";
		cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(startDate), String.valueOf(endDate)});		
		if (cursor == null) {
			cursor = null;
		}
		
		return cursor;
	}
	
	/**
	 * Fetches all service orders - used for calendar module
	 * @return Cursor
	 */
	public Cursor getAllServiceOrders() {		
		Cursor cursor = null;
		String selectQuery = "select * from service_calendar order by service_start_date DESC";
		cursor = database.rawQuery(selectQuery, null);		
		if (cursor == null) {
			cursor = null;
		}		
		return cursor;
	}
	
	public Cursor getJobsByStatusAndDate(String startDate, String endDate, String status) {		
		Cursor cursor = null;
		// Bounds are passed through unconverted, so callers must supply them in the stored form
		// (millis or text).
		String selectQuery = "select * from service_calendar where service_start_date between ? and ? and service_status = ?";
		cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(startDate), String.valueOf(endDate), String.valueOf(status)});		
		if (cursor == null) {
			cursor = null;
		}
		
		return cursor;
	}
	
	public Cursor getTotalJobsByStatus(String status) {		
		Cursor cursor = null;
		String selectQuery = "select * from service_calendar where service_status = ?";
		cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(status)});		
		if (cursor == null) {
			cursor = null;
		}
		
		return cursor;
	}
	
	/**
	 * Used to calculate total service orders by specify date range - used in calendar services
	 * @param startDate
	 * @param endDate
	 * @return int - totalSO count
	 */
	public int getTotalSOCountByDate(String startDate, String endDate) {
		// -1 is returned only when rawQuery gives no cursor; otherwise the value is the matching
		// row count, which may be 0.
		int totalSO_Count = -1;
		Cursor cursor = null;		
		String selectQuery = "select * from service_calendar where service_start_date between ? and ?";
		cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
		
		if (cursor != null) {
			totalSO_Count = cursor.getCount();
			cursor.close();
		}
		return totalSO_Count;
	}
	
	/**
	 * Used to calculate total service orders - used in calendar services
	 * @return int - totalSO count
	 */
	public int getTotalSOCount() {
		int totalSO_Count = -1;
		Cursor cursor = null;		
		String selectQuery = "select * from service_calendar order by service_start_date DESC";
		cursor = database.rawQuery(selectQuery, null);
		
		if (cursor != null) {
			totalSO_Count = cursor.getCount();
			cursor.close();
		}
		return totalSO_Count;
	}
	
	public void clearTable() {
		// Removes every row. saveServiceCalendar calls this before inserting the new list.
		database.execSQL("delete from service_calendar");
	}
}
