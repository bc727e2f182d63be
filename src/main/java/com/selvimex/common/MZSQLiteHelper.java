/*
 * Opens the app's SQLite file and creates its two tables: a search history with a unique keyword
 * and an integer favourite flag, and an entity attribute table holding one blob per entity name.
 * The schema is version 1. An upgrade drops both tables and recreates them, so all stored data is
 * lost.
 */
package com.selvimex.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MZSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_HISTORY = "searchhistory";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_KEYWORD = "keyword";
	public static final String COLUMN_FAVOURITE = "favourite";

	/**
	 * The UNIQUE keyword makes a second insert of the same keyword fail, and the AUTOINCREMENT _id
	 * gives each row its own id.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_HISTORY + "( " + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD
			+ "  text UNIQUE, " + COLUMN_FAVOURITE + " INTEGER);";

	private static final int DATABASE_VERSION = 1;
	/**
	 * File name used by the one-argument constructor; the other constructor takes the name from
	 * the caller.
	 */
	private static String DATABASE_NAME = "warrantyclaims_databse.db";
	
	public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
	public static final String COLUMN_ENTITY_NAME = "entity_name";
	public static final String COLUMN_ATTRIBUTES = "attributes";
	
	/**
	 * entity_name is the primary key, so each suffixed entity key holds exactly one row.
	 */
	static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table "+TABLE_ENTITY_DEF_ATTRIBUTES+"("
    		+COLUMN_ENTITY_NAME+" text not null, "+COLUMN_ATTRIBUTES+" BLOB not null, "
    				+ "primary key("+COLUMN_ENTITY_NAME+") );";

	public MZSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public MZSQLiteHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MZSQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Both tables are dropped before onCreate recreates them; no data is carried across
		// versions.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
		onCreate(db);
	}

}
