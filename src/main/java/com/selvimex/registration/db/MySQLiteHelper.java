/*
 * Defines the schema of the local registration database and creates or rebuilds it through
 * SQLiteOpenHelper. MyDataBaseHelper reads the table and column constants here to build its
 * queries.
 */
package com.selvimex.registration.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "searchhistory";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";
    public static final String COLUMN_ID = "_id";

    // Columns for Table search Definition Attributes
    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";
    public static final String COLUMN_REQUEST_ATTRIBUTES = "criteriaAttributes";

    private static final String DATABASE_NAME = "registration.db";
    /**
     * Raising this makes the platform call onUpgrade on existing installs, which drops all stored
     * data.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The _id key lets history rows be edited and deleted by id, and the UNIQUE keyword makes a
     * duplicate insert fail.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_HISTORY + "( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD + "  text UNIQUE, "
            + COLUMN_FAVOURITE + " INTEGER);";

    /**
     * entity_name is the primary key, so each entity name can be stored once; both blob columns
     * must be non-null.
     */
    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " + TABLE_ENTITY_DEF_ATTRIBUTES + "(" + COLUMN_ENTITY_NAME + " text not null, "
            + COLUMN_ATTRIBUTES + " BLOB not null, " + COLUMN_REQUEST_ATTRIBUTES + " BLOB not null,"
            + "primary key(" + COLUMN_ENTITY_NAME + ") " + ");";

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
                        + newVersion + ", which will destroy all old data");
        // No migration is done: both tables are dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }
}
