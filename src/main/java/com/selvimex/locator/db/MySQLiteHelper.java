/*
 * Defines and creates the search history database, which holds two tables. The first stores search
 * keywords with a favourite flag and an auto-incremented id. The second stores one attribute blob
 * per entity name. Both tables are created together when the database is first opened. A version
 * change drops both tables and recreates them empty.
 */
package com.selvimex.locator.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_HISTORY = "searchhistory";
	public static final String COLUMN_KEYWORD = "keyword";
	public static final String COLUMN_FAVOURITE = "favourite";
	public static final String COLUMN_ID = "_id";
	
	public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
	public static final String COLUMN_ENTITY_NAME = "entity_name";
	public static final String COLUMN_ATTRIBUTES = "attributes";
	
	private static final String DATABASE_NAME = "search_history.db";
	/**
	 * Changing this number triggers onUpgrade, which deletes all saved keywords and attributes.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * The keyword is UNIQUE, so inserting a keyword that is already stored fails, and
	 * SQLiteDatabase.insert then returns -1 instead of a row id.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_HISTORY + "( " + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD
			+ "  text UNIQUE, " + COLUMN_FAVOURITE + " INTEGER);";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion
						+ ", which will destroy all old data");
		// Both tables are dropped before onCreate runs, because onCreate creates the tables
		// without IF NOT EXISTS.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
		onCreate(db);
	}

	
	/**
	 * Entity name is the primary key, so saving a second row for the same name is rejected rather
	 * than replacing the first.
	 */
	static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table "
			+ TABLE_ENTITY_DEF_ATTRIBUTES +"(" 
			+ COLUMN_ENTITY_NAME +" text not null"+", "
			+ COLUMN_ATTRIBUTES + " BLOB not null"+", "
			+ "primary key("+ COLUMN_ENTITY_NAME + ")"
			+ " );";


	
}
