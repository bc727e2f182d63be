/*
 * Caches a technician's service orders and per-entity screen attribute definitions in a local
 * SQLite database, and reads them back for dashboard counts and calendar views. The caller must
 * call open() to set the inherited database before any other method, and close() to release the
 * helper. saveServiceCalendar replaces the whole order table in one transaction, mapping each
 * order's named attributes onto columns. The query methods filter that table by start date, status
 * or order id, and the returned cursors are the caller's to close. When the
 * FEATURE_SAVE_DATETIME_IN_MILLIS feature is on, date filters switch from the formatted text
 * column to the epoch-millisecond column.
 */
package com.selvimex.channelconnect.common;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TechDashboardDataSource extends MizeDataSource{

	/**
	 * Creates and upgrades the database file; open() and close() both go through it.
	 */
	TechnicianDashboardDBHelper dashboardDBHelper;
	/**
	 * Needed for the feature-flag checks, and for the user session date format and timezone used
	 * when saving and filtering dates.
	 */
	Context context;
	public TechDashboardDataSource(Context context) {
		super();
		dashboardDBHelper = new TechnicianDashboardDBHelper(context);
		this.context = context;
	}

    @Override
    public void open() {
		// Every query and insert below runs against the database set here, so open() must be
		// called first.
		database = dashboardDBHelper.getWritableDatabase();		
	}	
	
    public void close() {
       // Closing the helper also closes the database returned by open(); call open() again before
       // any further use.
       if (dashboardDBHelper != null) {
    	   dashboardDBHelper.close();
       }
	}
    
    
	/**
	 *Method used to store screen attributes of the selected entity in database  
	 */
	public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttr, List<SearchRequestAttribute> requestAttributes) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(TechnicianDashboardDBHelper.COLUMN_ENTITY_NAME, entityName);
		// Both arrays are stored as JSON text, encoded with the platform default charset, in BLOB
		// columns; getResultDefAttributes decodes the first one the same way.
		contentValues.put(TechnicianDashboardDBHelper.COLUMN_ATTRIBUTES, new Gson().toJson(resultAttr).getBytes());
		contentValues.put(TechnicianDashboardDBHelper.COLUMN_REQUEST_ATTRIBUTES, new Gson().toJson(requestAttributes).getBytes());
		// Entity name is the table's primary key, so saving a name that is already present breaks
		// the constraint. Insert then returns -1 instead of replacing the row, so check
		// isEntityDefAttributesSaved first.
		long retval = database.insert(TechnicianDashboardDBHelper.TABLE_TECH_ENTITY_DEF_ATTRIBUTES, null, contentValues);
		return retval;
	}
	
	public boolean isEntityDefAttributesSaved(String entityName) {
		Cursor cursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_ENTITY_DEF_ATTRIBUTES + " where "  + 
				TechnicianDashboardDBHelper.COLUMN_ENTITY_NAME + "=?", new String[] { entityName });
		// True when at least one row matches; because entity name is the primary key, there can be
		// at most one.
		boolean saved = cursor.getCount() > 0;
		cursor.close();
		if(saved)
			return true;
		else
			return false;
	}

	/**
	 *Method used to get screen attributes of the selected entity from database  
	 */
	public ResultAttribute[] getResultDefAttributes(String entityName) {
		ResultAttribute[] resultAttr;
		Cursor cursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_ENTITY_DEF_ATTRIBUTES + " where "  + 
				TechnicianDashboardDBHelper.COLUMN_ENTITY_NAME + "=?", new String[] { entityName });
		// Assumes a row exists for the name. With none, moveToFirst returns false and reading the
		// blob throws, so guard the call with isEntityDefAttributesSaved.
		cursor.moveToFirst();
		byte blob[] = cursor.getBlob(cursor.getColumnIndex(TechnicianDashboardDBHelper.COLUMN_ATTRIBUTES));
		cursor.close();
		// Decodes with the default charset to match the getBytes call used when saving; the stored
		// request attributes are not read here.
		String baseObjectDef = new String(blob);
		Gson gson = new Gson();
		resultAttr = gson.fromJson(baseObjectDef, new TypeToken<ResultAttribute[]>() {}.getType());  
		return resultAttr;

	}
	
	public void saveServiceCalendar(ArrayList<HomeList> serviceOrdersList, int totalRecords) {
		if(dbIsOpen()) {
			// Clearing and inserting are one transaction, so a failure further down puts back the
			// list stored before.
			database.beginTransaction();
			// Deleting first means the table ends up holding only this list. With a null list the
			// transaction still commits, so the table is left empty.
			clearTable();
			if(serviceOrdersList != null) {
				// Loops to totalRecords, not to the list size; if totalRecords is larger, get(i)
				// throws and the save is rolled back.
				for(int i=0; i < totalRecords;i++) {
					try {
						Attributes[] attributes = serviceOrdersList.get(i).getAttributes();
						ContentValues values = new ContentValues();
						// Each order becomes one row. Attribute names are matched ignoring case
						// and only non-null values are written; if a name appears twice, the later
						// value overwrites the earlier one in values.
						for(int count = 0;count < attributes.length; count++) {
							if(attributes[count].getName().equalsIgnoreCase("master_EntityCode") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_ORDER_ID, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Id") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_MASTER_ID, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("scheduleEvent_ScheduledStartDate") && attributes[count].getValue() != null) {
								// With the feature on, the start date is stored twice: as epoch
								// milliseconds for range filters and as a reformatted display
								// string. With it off, the raw value is stored and the millis
								// column stays null.
								if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")) {
									Calendar cldr = Calendar.getInstance();
									// Calendar.setTime followed by getTimeInMillis gives the epoch
									// milliseconds of the parsed instant. A parse failure throws
									// into the catch below, which rolls back the whole save.
									cldr.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(attributes[count].getValue()));
									values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_START_DATE_MILLIS, cldr.getTimeInMillis());
									
									SimpleDateFormat formatter = CommonUtilities.getInstance().getUserSessionDateTimeFormat(context);		

									// When the attribute carries its own display format, that
									// format replaces the session format for the text version.
									if(attributes[count].getDisplayFormat()!= null)
										formatter = new SimpleDateFormat(attributes[count].getDisplayFormat());
									
									// The value is read in the user's session timezone and printed
									// in the device timezone, which shifts the wall-clock time.
									// For example, 10:00 in a session zone two hours ahead of the
									// device becomes 08:00.
									formatter.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(context).getTimezone()));
									Date date = formatter.parse(attributes[count].getValue());
									
									// The fixed pattern gives a full month name and a 12-hour
									// clock with an AM/PM marker, in the default locale.
									SimpleDateFormat convertToSameTimeZone = new SimpleDateFormat("dd MMMM yyyy hh:mm a");
									convertToSameTimeZone.setTimeZone(TimeZone.getDefault());
									values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_START_DATE, convertToSameTimeZone.format(date));
								} else
									values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_START_DATE, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("scheduleEvent_ScheduledEndDate") && attributes[count].getValue() != null) {
								// Same two-way storage as the start date, written into the
								// end-date columns.
								if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")) {
									Calendar cldr = Calendar.getInstance();
									cldr.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(attributes[count].getValue()));
									values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_END_DATE_MILLIS, cldr.getTimeInMillis());
									
									SimpleDateFormat formatter = CommonUtilities.getInstance().getUserSessionDateTimeFormat(context);		

									if(attributes[count].getDisplayFormat()!= null)
										formatter = new SimpleDateFormat(attributes[count].getDisplayFormat());
									
									formatter.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(context).getTimezone()));
									Date date = formatter.parse(attributes[count].getValue());
									
									SimpleDateFormat convertToSameTimeZone = new SimpleDateFormat("dd MMMM yyyy hh:mm a");
									convertToSameTimeZone.setTimeZone(TimeZone.getDefault());
									values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_END_DATE, convertToSameTimeZone.format(date));
								} else
									values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_END_DATE, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_EntityReference") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_ENTITY_REF, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Extn01Value") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_PRD_QTY, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_EntityStatusName") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_STATUS, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("service_RequestType") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_SERVICE_REQUEST_TYPE, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Requester_Name") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_CUSTOMER_NAME, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Requester_Address1") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_CUSTOMER_ADDRESS1, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Requester_Address3") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_CUSTOMER_ADDRESS3, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Requester_City") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_CUSTOMER_CITY, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Requester_State") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_CUSTOMER_STATE, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Requester_ContactPhone") && attributes[count].getValue() != null) {
								String customerContactPhoneValue = attributes[count].getValue();
								String customerContactPhoneExtValue = null;
								// The extension is looked up across all attributes, so it is found
								// wherever it sits relative to the phone; if several match, the
								// last one wins.
								for(int ext = 0; ext < attributes.length; ext++) {
									if(attributes[ext].getName().equalsIgnoreCase("master_Requester_ContactPhoneExt") && attributes[ext].getValue() != null)
										customerContactPhoneExtValue = attributes[ext].getValue();
								}
								if(customerContactPhoneExtValue != null) {
									// The extension goes before the number with no separator:
									// extension 12 and phone 5551234 give 125551234.
									values.put(TechnicianDashboardDBHelper.COLUMN_CUSTOMER_CONTACT_NUMBER, customerContactPhoneExtValue+customerContactPhoneValue);
								} else
									values.put(TechnicianDashboardDBHelper.COLUMN_CUSTOMER_CONTACT_NUMBER, customerContactPhoneValue);	
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Requester_Zip") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.COLUMN_CUSTOMER_ZIP, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Lock_LockedByUser") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.LOCKED_BY, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Provider_ContactPhone") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.PROVIDER_CONTACTPHONE, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_Provider_ContactPhoneExt") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.PROVIDER_CONTACTPHONE_EXT, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("master_inspectionId") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.MASTER_INSPECTIONID, attributes[count].getValue());
							}
							if(attributes[count].getName().equalsIgnoreCase("product_inspectionId") && attributes[count].getValue() != null) {
								values.put(TechnicianDashboardDBHelper.PRODUCT_INSPECTIONID, attributes[count].getValue());
							}
						}
						// Insert reports failure by returning -1 rather than throwing. An order
						// missing a not-null column (order id, master id, start date, end date or
						// status) is therefore skipped silently and the loop continues.
						database.insert(TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD, null,values);
					} catch (Exception e) {
						e.printStackTrace();
						// Stop saving the remaining records on the first failure, and roll back
						database.endTransaction();
						return;
					}
				}
			}
			// Reached only when every record was processed without an exception; marking success
			// before endTransaction is what commits the delete and the inserts.
			database.setTransactionSuccessful();
			database.endTransaction();

		}
	}
	
	public Cursor getSelectedServiceCalendar(String startTime, String endTime) {
		// This first query compares the text start-date column as strings, so the bounds must be
		// in the same text form as the stored values.
		Cursor cursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD + " where " + TechnicianDashboardDBHelper.COLUMN_SERVICE_START_DATE + " between ? and ?", new String[] { startTime, endTime });
		// With the feature on, both bounds are parsed with the session format into epoch
		// milliseconds and the query is rerun on the millis column. If either parse fails, the
		// text-column cursor from above is returned unchanged.
		if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")){
			
			Calendar cldr = Calendar.getInstance();
			String startTimeMillis;
			String endTimeMillis;
			try {
				cldr.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(startTime));
				startTimeMillis = cldr.getTimeInMillis()+"";
				cldr.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(endTime));
				endTimeMillis = cldr.getTimeInMillis()+"";
				// The millis column has TEXT affinity, so stored numbers and the bound strings
				// compare as text. This matches numeric order as long as all values have the same
				// number of digits.
				Cursor millisCursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD + " where " + TechnicianDashboardDBHelper.COLUMN_SERVICE_START_DATE_MILLIS + " between ? and ?", new String[] { startTimeMillis, endTimeMillis });
				// The first cursor is closed only after its replacement has been obtained, so the
				// method always returns an open cursor.
				cursor.close();
				cursor = millisCursor;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		// The caller owns the returned cursor and must close it.
		return (cursor != null) ? cursor : null;
	}
	
	public Cursor getAllServiceOrders() {
		Cursor cursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD, null);
		return (cursor != null) ? cursor : null;
	}
	
	public Cursor getJobsByStatusAndDate(String startTime, String endTime, String status) {
		Cursor cursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD + " where " 
				+ TechnicianDashboardDBHelper.COLUMN_SERVICE_START_DATE 
				+ " between ? and ?"
				+ " and " + TechnicianDashboardDBHelper.COLUMN_SERVICE_STATUS + " = ?", new String[] { startTime, endTime, status });
		// Same text-then-millis strategy as getSelectedServiceCalendar, with an exact match on
		// status bound as the third argument.
		if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")){

			Calendar cldr = Calendar.getInstance();
			String startTimeMillis;
			String endTimeMillis;
			try {
				cldr.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(startTime));
				startTimeMillis = cldr.getTimeInMillis()+"";
				cldr.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(endTime));
				endTimeMillis = cldr.getTimeInMillis()+"";
				Cursor millisCursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD + " where " 
						+ TechnicianDashboardDBHelper.COLUMN_SERVICE_START_DATE_MILLIS 
						+ " between ? and ?"
						+ " and " + TechnicianDashboardDBHelper.COLUMN_SERVICE_STATUS + " = ?", new String[] { startTimeMillis, endTimeMillis, status });
				cursor.close();
				cursor = millisCursor;
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		
		return (cursor != null) ? cursor : null;
	}
	
	public Cursor getTotalJobsByStatus(String status) {
		// Status is matched with =, which for SQLite text is case-sensitive by default.
		Cursor cursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD
				+ " where " + TechnicianDashboardDBHelper.COLUMN_SERVICE_STATUS + " = ?", new String[] { status });
		return (cursor != null) ? cursor : null;
	}
	
	/**
	 * Applies the same date filtering as getSelectedServiceCalendar but closes the cursor itself.
	 * It returns -1 only when no cursor was obtained.
	 */
	public int getTotalSOCountByDate(String startTime, String endTime) {
		Cursor cursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD + " where " 
				+ TechnicianDashboardDBHelper.COLUMN_SERVICE_START_DATE 
				+ " between ? and ?", new String[] { startTime, endTime });
		if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SAVE_DATETIME_IN_MILLIS")){

			Calendar cldr = Calendar.getInstance();
			String startTimeMillis;
			String endTimeMillis;
			try {
				cldr.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(startTime));
				startTimeMillis = cldr.getTimeInMillis()+"";
				cldr.setTime(CommonUtilities.getInstance().getUserSessionDateTimeFormat(context).parse(endTime));
				endTimeMillis = cldr.getTimeInMillis()+"";
				Cursor millisCursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD + " where " 
						+ TechnicianDashboardDBHelper.COLUMN_SERVICE_START_DATE_MILLIS 
						+ " between ? and ?", new String[] { startTimeMillis, endTimeMillis });
				cursor.close();
				cursor = millisCursor;
			} catch (Exception e) {
				e.printStackTrace();
			}
				
		}
	int count = (cursor != null) ? cursor.getCount() : -1;
	if (cursor != null)
		cursor.close();
	return count;
	}

	public int getTotalSOCount() {
		// Counts every cached order row, whatever its dates or status.
		Cursor cursor = database.rawQuery("select * from " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD + " order by " + TechnicianDashboardDBHelper.COLUMN_SERVICE_START_DATE, null);
		int count = (cursor != null) ? cursor.getCount() : -1;
		if (cursor != null)
			cursor.close();
		return count;
	}

	public void clearTable(){
		// Removes all rows but keeps the table. With AUTOINCREMENT, _id values are not reused
		// after the delete.
		database.execSQL("delete from "+TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD);
	}
	public Cursor getTotalJobsByIds(List<String> select_val) {
		// One placeholder per id keeps the values bound rather than spliced into the SQL. An empty
		// list produces IN(), which SQLite treats as matching nothing.
		Cursor cursor = database.rawQuery("SELECT * FROM " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD + " WHERE " + TechnicianDashboardDBHelper.COLUMN_SERVICE_ORDER_ID 
				+ " IN(" + placeholders(select_val.size()) + ")", select_val.toArray(new String[select_val.size()]));
		return (cursor != null) ? cursor : null;
	}

	/**
	 * Builds a comma-separated list of count question marks: 3 gives ?,?,? and 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}
	
	
	public Cursor getOfflineJobsCountByStatus(List<String> ids,String status) {
		// Copying the ids leaves the caller's list untouched. Status is appended last so it lines
		// up with the final placeholder after the IN list.
		List<String> args = new ArrayList<String>(ids);
		args.add(status);
		Cursor cursor = database.rawQuery("SELECT * FROM " + TechnicianDashboardDBHelper.TABLE_TECH_DASHBOARD + " WHERE " + TechnicianDashboardDBHelper.COLUMN_SERVICE_ORDER_ID 
				+ " IN(" + placeholders(ids.size()) + ")" + " AND " + TechnicianDashboardDBHelper.COLUMN_SERVICE_STATUS + " = ?", args.toArray(new String[args.size()]));
		// Returns the matching rows rather than a number; the caller counts and closes the cursor.
		return (cursor != null) ? cursor : null;
	}
	
}
