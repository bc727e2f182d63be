/*
 * Defines the SQLite schema for the cached technician dashboard: a table of service orders and a
 * table of per-entity screen attribute definitions keyed by entity name. The column constants are
 * shared with TechDashboardDataSource, which writes and queries them. Any version change drops and
 * recreates both tables, so cached data survives only while the version stays the same.
 */
package com.selvimex.channelconnect.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selvimex.androidutils.database.SQLiteHelper;

public class TechnicianDashboardDBHelper extends SQLiteOpenHelper {
	public static final String TABLE_TECH_DASHBOARD = "tech_dashboard";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SERVICE_ORDER_ID = "service_order_id";
	public static final String COLUMN_MASTER_ID = "master_id";
	public static final String COLUMN_SERVICE_START_DATE = "service_start_date";
	/**
	 * The millis columns are nullable because they are filled only when the millisecond date
	 * feature is on; the text date columns are always required.
	 */
	public static final String COLUMN_SERVICE_START_DATE_MILLIS = "service_start_date_millis";
	public static final String COLUMN_SERVICE_END_DATE = "service_end_date";
	public static final String COLUMN_SERVICE_END_DATE_MILLIS = "service_end_date_millis";
	public static final String COLUMN_SERVICE_ENTITY_REF = "service_entity_ref";
	public static final String COLUMN_SERVICE_PRD_QTY = "service_prd_qty";
	public static final String COLUMN_SERVICE_STATUS = "service_status";
	public static final String COLUMN_SERVICE_REQUEST_TYPE = "service_request_type";
	public static final String COLUMN_CUSTOMER_NAME = "customer_name";
	public static final String COLUMN_CUSTOMER_ADDRESS1 = "customer_address1";
	public static final String COLUMN_CUSTOMER_ADDRESS3= "customer_address3";
	public static final String COLUMN_CUSTOMER_CITY = "customer_city";
	public static final String COLUMN_CUSTOMER_STATE = "customer_state";
	public static final String COLUMN_CUSTOMER_CONTACT_NUMBER = "customer_phone1";
	public static final String COLUMN_CUSTOMER_ZIP = "customer_zip";
	public static final String LOCKED_BY = "locked_by";
	public static final String PROVIDER_CONTACTPHONE = "provider_contactphone";
	public static final String PROVIDER_CONTACTPHONE_EXT = "provider_contactphone_ext";
	public static final String MASTER_INSPECTIONID = "master_inspectionId";
	public static final String PRODUCT_INSPECTIONID = "product_inspectionId";
	public static final String COLUMN_ENTITY_NAME = "tech_entity_name";
	public static final String COLUMN_ATTRIBUTES = "tech_attributes";
	public static final String COLUMN_REQUEST_ATTRIBUTES = "tech_criteriaAttributes";

	/**
	 * Order id, master id, both text dates and status are not null, so an order lacking any of
	 * them is rejected on insert.
	 */
	private static final String DATABASE_CREATE_TECH_DASHBOARD = "create table "
			+ TABLE_TECH_DASHBOARD 
	+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ LOCKED_BY + " text, "
	+ COLUMN_SERVICE_ORDER_ID + " text not null, "
	+ COLUMN_MASTER_ID + " text not null, " + COLUMN_SERVICE_START_DATE + " text not null, " 
	+ COLUMN_SERVICE_START_DATE_MILLIS + " text, "
	+ COLUMN_SERVICE_END_DATE +" text not null, " 
	+ COLUMN_SERVICE_END_DATE_MILLIS + " text, "
	+ COLUMN_SERVICE_ENTITY_REF + " text , " + COLUMN_SERVICE_PRD_QTY + " text , " + COLUMN_SERVICE_STATUS + " text not null, "
	+ COLUMN_SERVICE_REQUEST_TYPE + " text, " + COLUMN_CUSTOMER_NAME + " text, "
	+ COLUMN_CUSTOMER_ADDRESS1 + " text, " + COLUMN_CUSTOMER_ADDRESS3 + " text, "
	+ COLUMN_CUSTOMER_CITY + " text, " + COLUMN_CUSTOMER_STATE + " text, "
	+ COLUMN_CUSTOMER_CONTACT_NUMBER + " text, " + PROVIDER_CONTACTPHONE + " text, " + PROVIDER_CONTACTPHONE_EXT + " text, "
	+ MASTER_INSPECTIONID + " text, " + PRODUCT_INSPECTIONID + " text, "
	+ COLUMN_CUSTOMER_ZIP + " text" + ");";
	
	public static final String TABLE_TECH_ENTITY_DEF_ATTRIBUTES = "techentitydefattributes";
	/**
	 * Entity name is the primary key, so each entity has at most one stored definition, and both
	 * JSON blobs are required.
	 */
	static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " 
			+ TABLE_TECH_ENTITY_DEF_ATTRIBUTES + "(" + COLUMN_ENTITY_NAME + " text not null, " + COLUMN_ATTRIBUTES + " BLOB not null, " +  
	COLUMN_REQUEST_ATTRIBUTES + " BLOB not null," + "primary key(" + COLUMN_ENTITY_NAME + ") );";

	private static final String DATABASE_NAME = "techDashboard.db";
	/**
	 * Raising this number triggers onUpgrade on the next open, which discards all cached data.
	 */
	private static final int DATABASE_VERSION = 9;

	public TechnicianDashboardDBHelper(Context context) {
		// The file is created or upgraded lazily, on the first getWritableDatabase call, not in
		// this constructor.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Both tables are created on first use; the order of these two statements does not matter,
		// since neither table references the other.
		database.execSQL(DATABASE_CREATE_TECH_DASHBOARD);
		database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(SQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// No data is migrated, whatever the old version: both tables are dropped, and onCreate
		// rebuilds them empty with the current schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TECH_DASHBOARD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TECH_ENTITY_DEF_ATTRIBUTES);
		onCreate(db);
	}

}
