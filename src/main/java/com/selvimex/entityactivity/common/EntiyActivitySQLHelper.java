package com.selvimex.entityactivity.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Schema of the activity hotspot options kept per entity type (table "actiity_options", one row
 * per sb_name). It has a database of its own: the activity search screen deletes the activity
 * list database in onPause, while these options stay until sign-out removes them.
 */
public class EntiyActivitySQLHelper extends SQLiteOpenHelper {

    public static final String TABLE_ACTIVITY_OPTIONS = "actiity_options";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SB_NAME = "sb_name";
    public static final String COLUMN_AVAILABLE_OPTIONS = "available_options";

    private static final String DATABASE_NAME = "entityactivityoptions.db";
    private static final int DATABASE_VERSION = 1;

    // sb_name is unique: a second insert for the same name is ignored and the row updated instead.
    private static final String CREATE_ACTIVITY_OPTIONS = "create table "
            + TABLE_ACTIVITY_OPTIONS + "( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_SB_NAME + " text UNIQUE not null, "
            + COLUMN_AVAILABLE_OPTIONS + " text);";

    public EntiyActivitySQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_ACTIVITY_OPTIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(EntiyActivitySQLHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITY_OPTIONS);
        onCreate(db);
    }
}
