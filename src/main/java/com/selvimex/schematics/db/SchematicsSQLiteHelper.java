/*
 * Defines the SQLite schema used by SchematicsDataBaseHelper: table and column names as shared
 * constants, the create statements for the search history, recents and entity attribute tables,
 * and the open helper that runs them. SQLiteOpenHelper calls onCreate once when the database file
 * is new and onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package com.selvimex.schematics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SchematicsSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "searchhistory";
    public static final String TABLE_ENTITY_RECENTS = "es_recents";
    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";
    /**
     * Raising this value makes onUpgrade run on existing installs, which erases all stored data.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String COLUMN_ACCESS_URL = "access_url";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_SEARCHED_TEXT = "searched_text";
    public static final String COLUMN_DATETIME = "updatedTime";
    public static final String COLUMN_USER_ID = "userid";
    public static final String COLUMN_BRAND_NAME = "brandName";
    private static String DATABASE_NAME = "schematics.db";
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_HISTORY + "( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD
            + "  text UNIQUE, " + COLUMN_FAVOURITE + " INTEGER);";
    /**
     * access_url is UNIQUE across the whole table, not per userid; updatedTime falls back to the
     * current timestamp only when an insert omits it.
     */
    private static final String DATABASE_CREATE_RECENTS = "create table "
            + TABLE_ENTITY_RECENTS + "( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_ACCESS_URL
            + "  text UNIQUE, " + COLUMN_FILE_NAME + " text, "+
            COLUMN_BRAND_NAME+" text, "+COLUMN_USER_ID+" text, "+COLUMN_SEARCHED_TEXT+" text, "+COLUMN_DATETIME+" DATETIME DEFAULT CURRENT_TIMESTAMP);";

    /**
     * entity_name is the primary key, so each name holds exactly one attribute blob.
     */
    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " + TABLE_ENTITY_DEF_ATTRIBUTES + "(" + COLUMN_ENTITY_NAME + " text not null, " +
            COLUMN_ATTRIBUTES + " BLOB not null, " +
            "primary key(" + COLUMN_ENTITY_NAME + ") " +
            ");";

    public SchematicsSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Opens a database file with the given name instead of the default one, using the same schema.
     */
    public SchematicsSQLiteHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
        DATABASE_NAME=dbName;
    }

    /**
     * All three tables are created together, so every database file has the full schema from its
     * first open.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE_RECENTS);
        database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(SchematicsSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Every table is dropped before onCreate rebuilds them, so history, recents and cached
        // attributes are all lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_RECENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }
}
