/*
 * Keeps each user's recently used locator trips in a SQLite table, so that a trip can be offered
 * again later. Rows are keyed by the logged-in user name, or by "guest" when no one is logged in.
 * Saving a trip first queries for a row with the same user, destination, source coordinates and
 * locator type, then updates that row or inserts a new one. Reads return only the current user's
 * five newest rows. Each public method opens the database and closes it before returning, so no
 * connection is kept between calls.
 */
package com.selvimex.locator.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 
 * This is the DB Manager for handling DataBase operations of locator
 * 
 *
 */
public class LocatorDBManager extends SQLiteOpenHelper implements Constants{

	private static final String DATABASE_NAME = "mize_locator.db";
	/**
	 * Raising this number makes onUpgrade run on the next open, and onUpgrade discards every saved
	 * trip.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Used on each call to read the login state and the stored user name, so the user id is looked
	 * up anew for every operation.
	 */
	private Activity activity ;
	
	/**
	 * Coordinates are stored as text and matched by exact string comparison, so "12.50" and "12.5"
	 * count as different trips.
	 */
	public static final String COLUMN_SRC_LAT = "srcLattitude";
	public static final String COLUMN_SRC_LONG = "srcLongitude";
	public static final String COLUMN_DEST_LOC_JSON = "destLocation";
	public static final String COLUMN_TYPE_OF_LOCATOR = "typeOfLocator";
	public static final String COLUMN_SAVED_TIME = "updatedTime";
	public static final String COLUMN_CATEGORY_VALUE = "categoryValue";
	public static final String COLUMN_USERID_VALUE = "userid";
	public static final String TABLE_RECENT_LOCATIONS = "Locator_Recent_Locations";

	public LocatorDBManager(Activity activity) {
		super(activity, DATABASE_NAME, null, DATABASE_VERSION);
		this.activity = activity ;
		
	}	
	@Override
	public void onCreate(SQLiteDatabase database) {
		// The table is created before the index, because the index needs the table to exist. The
		// index covers the same five columns that the lookup in insertRecentLocaion filters on.
		database.execSQL(CREATE_TABLE_RECENT_LOCATIONS);
		database.execSQL(CREATE_INDEX_RECENT_LOCATIONS_1);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table whatever oldVersion is, so all recent trips are lost rather than
		// migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_LOCATIONS);
		onCreate(db);
	}
	
	/**
	 * This method is used to insert the new recent locator in DB
	 * 
	 *  @param object of RecentLocations class
	 */	
	public void insertRecentLocaion(RecentLocations recentLocations) {

	    SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Every user who is not logged in shares the "guest" id and therefore sees the same
		// recents.
		String temp_userName = "guest";
		if(CommonUtilities.getInstance().isLogeedin(activity)){
			temp_userName = CommonUtilities.getInstance().getPreference(activity, "USER_NAME") ;
		}
		
		// Each value is wrapped by sqlEscapeString, which quotes it and doubles single quotes, so
		// O'Hare becomes 'O''Hare'. Only whether a first row exists is checked, so the ordering
		// has no effect on the result.
		String select_query = "Select * from "+TABLE_RECENT_LOCATIONS+" where "+COLUMN_USERID_VALUE+"="+DatabaseUtils.sqlEscapeString(temp_userName)+" and "+
				COLUMN_DEST_LOC_JSON +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getDestLocation())+" and "+
				COLUMN_SRC_LAT +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getSrcLattitude())+" and "+
				COLUMN_SRC_LONG +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getSrcLongitude())+" and "+
				COLUMN_TYPE_OF_LOCATOR +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getTypeOfLocator())+" order by "+COLUMN_SAVED_TIME +" desc";
		Cursor cursor = db.rawQuery(select_query, null);

		values.put(COLUMN_USERID_VALUE, temp_userName);
		values.put(COLUMN_CATEGORY_VALUE, recentLocations.getCategoryValue());
		values.put(COLUMN_SRC_LAT, recentLocations.getSrcLattitude());
		values.put(COLUMN_SRC_LONG, recentLocations.getSrcLongitude());
		values.put(COLUMN_DEST_LOC_JSON, recentLocations.getDestLocation());
		values.put(COLUMN_TYPE_OF_LOCATOR, recentLocations.getTypeOfLocator());
		// The zero-padded fields run from year down to second, so comparing the text orders rows
		// by time, which the "order by" in getRecentLocations relies on.
		values.put(COLUMN_SAVED_TIME, getDateTime());
		// When a match exists, the update rewrites the timestamp and category on every matching
		// row, which moves the trip to the top of the recents instead of adding a duplicate.
		if (cursor.moveToFirst()) {
			String _where = COLUMN_USERID_VALUE+"="+DatabaseUtils.sqlEscapeString(temp_userName)+" and "+
					COLUMN_DEST_LOC_JSON +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getDestLocation())+" and "+
					COLUMN_SRC_LAT +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getSrcLattitude())+" and "+
					COLUMN_SRC_LONG +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getSrcLongitude())+" and "+
					COLUMN_TYPE_OF_LOCATOR +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getTypeOfLocator());
		// Uses the same conditions as the lookup above, without the ordering.
		db.update(TABLE_RECENT_LOCATIONS, values, _where, null);
		
		}else{
			db.insert(TABLE_RECENT_LOCATIONS, null, values);
		}
		
		cursor.close();
		db.close();
	}

	/**
	 * This method is used to get the recent locator trips from DB
	 * 
	 *  @return list of  RecentLocations object
	 */	
	public List<RecentLocations> getRecentLocations() {

		List<RecentLocations> imageList = new ArrayList<RecentLocations>();
		String select_query = "";
		// Only the five newest rows are returned. Older rows stay in the table and are never
		// removed here.
		String _temp_limit = " limit 5";
		String temp_userName = "guest";
		if(CommonUtilities.getInstance().isLogeedin(activity)){
			temp_userName = CommonUtilities.getInstance().getPreference(activity, "USER_NAME") ;
		}
		select_query = "Select "+COLUMN_CATEGORY_VALUE+","+COLUMN_SRC_LAT+","+COLUMN_SRC_LONG+","+
		COLUMN_DEST_LOC_JSON+","+COLUMN_TYPE_OF_LOCATOR+","+COLUMN_SAVED_TIME+" from "+TABLE_RECENT_LOCATIONS+" where "+COLUMN_USERID_VALUE+"="+DatabaseUtils.sqlEscapeString(temp_userName)+
		"order by "+COLUMN_SAVED_TIME +" desc"+_temp_limit;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(select_query, null);

		// The column indexes 0 to 5 below follow the order of the select list, so the two must
		// change together.
		if (cursor.moveToFirst()) {
			do { 
				RecentLocations recentLocations = new RecentLocations();
				recentLocations.setCategoryValue(cursor.getString(0));
				recentLocations.setSrcLattitude(cursor.getString(1));
				recentLocations.setSrcLongitude(cursor.getString(2));
				recentLocations.setDestLocation(cursor.getString(3));
				recentLocations.setTypeOfLocator(cursor.getString(4));
				recentLocations.setSavedTime(cursor.getString(5));
				imageList.add(recentLocations);

			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		return imageList;
	}

	/**
	 * This method is used to delete the selected row from DB
	 * 
	 * @param recentLocations
	 *            RecentLocations object which contains selected table row info
	 * @return int for no.of raws deleted
	 */
	public int deleteSelRow(RecentLocations recentLocations) {
		SQLiteDatabase db = this.getWritableDatabase();
		int result = 0;
		// A null argument deletes nothing and returns 0. The database is still opened and then
		// closed.
		if (recentLocations != null) {
			String _where = "";
			String temp_userName = "guest";
			if(CommonUtilities.getInstance().isLogeedin(activity)){
				temp_userName = CommonUtilities.getInstance().getPreference(activity, "USER_NAME") ;
			}
		
			// The locator type is not part of this match, so rows of every type with the same
			// destination and source are removed together.
			_where = COLUMN_USERID_VALUE+"="+DatabaseUtils.sqlEscapeString(temp_userName)+" and "+
					COLUMN_DEST_LOC_JSON +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getDestLocation())+" and "+
					COLUMN_SRC_LAT +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getSrcLattitude())+" and "+
					COLUMN_SRC_LONG +" = "+DatabaseUtils.sqlEscapeString(recentLocations.getSrcLongitude());
		
			result = db.delete(TABLE_RECENT_LOCATIONS, _where, null);
		}

		db.close();

		return result;
	}

	/**
	 * This method is to get no.of row present in the table
	 * 
	 * @return int for no.of rows present
	 */
	public int getContactsCount() {
		// Counts the rows of all users by loading every row into a cursor and reading its size.
		String countQuery = "SELECT  * FROM " + TABLE_RECENT_LOCATIONS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();

		return count;

	}

	/**
	 * This method is not implemented
	 * 
	 * @param string
	 *            string
	 * @return always null
	 */
	private String replaceWildcardChars(String string) {
		return null;
	}

	/**
	 * This method is to get the date time
	 * 
	 * @return DateFormat
	 */
	private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	
	/**
	 * The default CURRENT_TIMESTAMP applies only when no time is supplied, and insertRecentLocaion
	 * always supplies local time. The table has no primary key, so rows stay unique only through
	 * the update-or-insert logic.
	 */
	private static final String CREATE_TABLE_RECENT_LOCATIONS 
	= "create table " + TABLE_RECENT_LOCATIONS
	+ "( "
	+ COLUMN_USERID_VALUE + " text"+", "
	+ COLUMN_CATEGORY_VALUE + " text"+", "
	+ COLUMN_SRC_LAT + " text"+", "
	+ COLUMN_SRC_LONG + "  text " + ", "
	+ COLUMN_DEST_LOC_JSON + " text  " + ", "
	+ COLUMN_TYPE_OF_LOCATOR + " text  " + ", "
	+ COLUMN_SAVED_TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP);";
	
	/**
	 * The index is not unique and does not stop duplicate rows from being stored.
	 */
	private static final String CREATE_INDEX_RECENT_LOCATIONS_1 = "create index "+"recent_locations_index_1"+" on " + TABLE_RECENT_LOCATIONS + "(" + COLUMN_USERID_VALUE + ", " + COLUMN_DEST_LOC_JSON + ", " + COLUMN_SRC_LAT + ", " + COLUMN_SRC_LONG + ", " + COLUMN_TYPE_OF_LOCATOR + ")";

}
