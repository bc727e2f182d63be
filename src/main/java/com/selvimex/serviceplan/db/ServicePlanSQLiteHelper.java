/*
 * Defines the service plan database schema and creates it on first open. The schema has a search
 * history table, with an autoincrement id, a unique keyword and an integer favourite flag, and an
 * attribute cache table keyed by entity name with a BLOB payload. Table and column names are
 * public so ServicePlanDataBaseHelper builds its queries from them.
 */
package com.selvimex.serviceplan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ServicePlanSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "searchhistory";
    /**
     * The name _id matches what Android's CursorAdapter requires of a cursor's id column.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";
    private static final String DATABASE_NAME = "serviceplan.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which drops and recreates both
     * tables.
     */
    private static final int DATABASE_VERSION = 1;
    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_HISTORY + "( " + COLUMN_ID + " INTEGER PRIMARY KEY " +
            "AUTOINCREMENT, " + COLUMN_KEYWORD + "  text UNIQUE, " +
            COLUMN_FAVOURITE
            + " INTEGER);";

    // Database creation sql statement
    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";
    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " +
            TABLE_ENTITY_DEF_ATTRIBUTES + "(" + COLUMN_ENTITY_NAME + " text not null, " +
            COLUMN_ATTRIBUTES + " BLOB not null, " + "primary key(" + COLUMN_ENTITY_NAME + ") " +
            ");";
    public ServicePlanSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; both tables are created together.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ServicePlanSQLiteHelper.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Drops both tables and recreates them empty, so history and cached attributes are lost on
        // any version increase.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }

}
