/*
 * Creates and versions the SQLite database behind PartsCatalogDataBaseHelper. It has a search
 * history table with an autoincrement id, a unique keyword and an integer favourite, and an
 * attribute table with entity name as primary key and a BLOB payload. onCreate runs both create
 * statements on first open. onUpgrade drops both tables and recreates them, losing all stored
 * data.
 */
package com.selvimex.partscatalog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PartsCatalogSQLiteHelper extends SQLiteOpenHelper
{
	public static final String TABLE_HISTORY = "searchhistory";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_KEYWORD = "keyword";
	public static final String COLUMN_FAVOURITE = "favourite";
	
	public static final String COLUMN_ENTITY_NAME = "entity_name";
	public static final String COLUMN_ATTRIBUTES = "attributes";
	
	
	public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";

	/**
	 * Not final: the dbName constructor overwrites it, so helpers built later with the
	 * one-argument constructor open that last name instead of partsCatalog.db.
	 */
	private static String DATABASE_NAME = "partsCatalog.db";
	/**
	 * Raising this makes onUpgrade wipe both tables on the next open.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_HISTORY + "( " + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD + "  text UNIQUE, "
			+ COLUMN_FAVOURITE + " INTEGER);";
	
	static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " + TABLE_ENTITY_DEF_ATTRIBUTES
			+ "(" +
			COLUMN_ENTITY_NAME + " text not null, " +
			COLUMN_ATTRIBUTES + " BLOB not null, " +			
			"primary key(" + COLUMN_ENTITY_NAME + ") " +
			");";

	public PartsCatalogSQLiteHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	public PartsCatalogSQLiteHelper(Context context, String dbName)
	{
		super(context, dbName, null, DATABASE_VERSION);
		DATABASE_NAME = dbName;
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(PartsCatalogSQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
		onCreate(db);
	}
}
