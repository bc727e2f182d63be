/*
 * Defines the SQLite schema used by SupportDataBaseHelper: a search-history table and a table of
 * attribute blobs keyed by entity name. The one-argument constructor opens the default file. The
 * two-argument one opens a caller-named file with the same schema.
 */
package com.selvimex.support.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SupportSQLiteHelper extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "support.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_HISTORY = "searchhistory";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_KEYWORD = "keyword";
	public static final String COLUMN_FAVOURITE = "favourite";

	public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
	public static final String COLUMN_ENTITY_NAME = "entity_name";
	public static final String COLUMN_ATTRIBUTES = "attributes";

	/**
	 * The UNIQUE keyword makes a duplicate insert fail with -1 rather than add a row.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_HISTORY + "( " + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD
			+ "  text UNIQUE, " + COLUMN_FAVOURITE + " INTEGER" + ");";

	/**
	 * entity_name is the primary key, so each entity name, including each _FACET_ATTRS variant,
	 * can hold only one blob.
	 */
	static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table "
			+ TABLE_ENTITY_DEF_ATTRIBUTES + "(" + COLUMN_ENTITY_NAME
			+ " text not null, " + COLUMN_ATTRIBUTES
			+ " BLOB not null, primary key(" + COLUMN_ENTITY_NAME + ") );";

	public SupportSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public SupportSQLiteHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
	}

	/**
	 * Any version change drops both tables and recreates them, so history and cached attributes
	 * are discarded rather than migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(SupportSQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
		onCreate(db);
	}

}
