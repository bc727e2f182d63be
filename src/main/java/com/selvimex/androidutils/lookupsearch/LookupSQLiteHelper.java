/*
 * Creates the lookup SQLite schema: a search history table with an auto-increment id, a unique
 * keyword and an integer favourite flag, and an attributes table keyed by entity name that holds a
 * non-null blob. The SQLiteOpenHelper base calls onCreate when the database file is first created,
 * and calls onUpgrade when the stored version is below DATABASE_VERSION. An upgrade drops both
 * tables and rebuilds them, so every stored row is lost. Callers choose the file with the
 * two-argument constructor or fall back to the default name.
 */
package com.selvimex.androidutils.lookupsearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 
 * This class is used to create SQLite database with "searchhistory" and "entitydefattributes" tables,
 * to store search history data and attributes at the time of lookup, respectively.
 */
public class LookupSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_HISTORY = "searchhistory";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_KEYWORD = "keyword";
	public static final String COLUMN_FAVOURITE = "favourite";

	private static final String DATABASE_NAME = "registration.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * UNIQUE on keyword rejects a second row with the same keyword unless the insert names another
	 * conflict policy.
	 */
	private static final String DATABASE_CREATE =
			"create table " 
					+ TABLE_HISTORY 
					+ "( "
					+COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_KEYWORD + "  text UNIQUE, "
					+ COLUMN_FAVOURITE + " INTEGER"
					+ ");";

	public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
	public static final String COLUMN_ENTITY_NAME = "entity_name";
	public static final String COLUMN_ATTRIBUTES = "attributes";
	static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table "
			+ TABLE_ENTITY_DEF_ATTRIBUTES + "(" + COLUMN_ENTITY_NAME
			+ " text not null, " + COLUMN_ATTRIBUTES + " BLOB "
			+ "not null, " + "primary key(" + COLUMN_ENTITY_NAME + ") );";

	public LookupSQLiteHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
	}

	public LookupSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(LookupSQLiteHelper.DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(LookupSQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS "
				+ LookupSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES);
		onCreate(db);
	}

}
