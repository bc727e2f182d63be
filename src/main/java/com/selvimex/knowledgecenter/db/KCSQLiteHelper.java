/*
 * Defines the SQLite schema behind the local store: a search history table and a table of
 * per-entity attribute blobs. Both tables are created together on first open, and both are dropped
 * and rebuilt when the stored version is older than DATABASE_VERSION.
 */
package com.selvimex.knowledgecenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Class to manage sqlite database
 * 
 */
public class KCSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * In history rows the keyword is UNIQUE, so inserting a keyword that is already present fails
	 * and SQLiteDatabase.insert returns -1 instead of adding a second row.
	 */
	public static final String TABLE_HISTORY = "searchhistory";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_KEYWORD = "keyword";
	public static final String COLUMN_FAVOURITE = "favourite";
	public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
	public static final String COLUMN_ENTITY_NAME = "entity_name";
	public static final String COLUMN_ATTRIBUTES = "attributes";

	private static final String DATABASE_NAME = "knowledgecenter.db";

	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE = "create table "
			+ TABLE_HISTORY + "( " + COLUMN_ID + " INTEGER PRIMARY KEY "
			+ "AUTOINCREMENT, " + COLUMN_KEYWORD + "  text UNIQUE, "
			+ COLUMN_FAVOURITE + " INTEGER);";
	/**
	 * entity_name is the primary key, so each name holds one blob, and a second insert for the
	 * same name fails rather than replacing it. Facet lists share this table under the entity name
	 * plus a _FACET_ATTRS suffix.
	 */
	static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table "
			+ TABLE_ENTITY_DEF_ATTRIBUTES
			+ "("
			+ COLUMN_ENTITY_NAME
			+ " text not null, "
			+ COLUMN_ATTRIBUTES
			+ " BLOB not null, "
			+ "primary key("
			+ COLUMN_ENTITY_NAME + ") );";

	public KCSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(KCSQLiteHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
		onCreate(db);
	}

}
