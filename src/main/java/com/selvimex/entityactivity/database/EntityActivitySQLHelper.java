package com.selvimex.entityactivity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Schema of the entity activity list that the activity search screen fills and searches
 * (table "entityactivitylist"). The search screen deletes the database file in onPause, so the
 * list is rebuilt on every visit.
 */
public class EntityActivitySQLHelper extends SQLiteOpenHelper {

    public static final String TABLE_ENTITY_ACTIVITY_LIST = "entityactivitylist";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TYPE = "entity_activity_type";
    public static final String COLUMN_CREATED_BY = "entity_activity_created_by";
    public static final String COLUMN_CREATED_DATE = "entity_activity_created_date";
    public static final String COLUMN_CREATED_TIME = "entity_activity_created_time";
    public static final String COLUMN_TYPE_ID = "entity_activity_type_id";
    public static final String COLUMN_TYPE_DESCRIPTION = "entity_activity_type_description";
    public static final String COLUMN_CREATED_DATE_TIME = "entity_activity_created_date_time";
    public static final String COLUMN_SUB_TYPE = "entity_activity_sub_type";
    public static final String COLUMN_LATEST_COMMENTS = "entity_activity_latest_comments";

    private static final String DATABASE_NAME = "entityactivity.db";
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_ENTITY_ACTIVITY_LIST = "create table "
            + TABLE_ENTITY_ACTIVITY_LIST + "( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_TYPE + " text, "
            + COLUMN_CREATED_BY + " text, "
            + COLUMN_CREATED_DATE + " text, "
            + COLUMN_CREATED_TIME + " text, "
            + COLUMN_TYPE_ID + " text, "
            + COLUMN_TYPE_DESCRIPTION + " text, "
            + COLUMN_CREATED_DATE_TIME + " text, "
            + COLUMN_SUB_TYPE + " text, "
            + COLUMN_LATEST_COMMENTS + " text);";

    public EntityActivitySQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public EntityActivitySQLHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_ENTITY_ACTIVITY_LIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(EntityActivitySQLHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_ACTIVITY_LIST);
        onCreate(db);
    }
}
