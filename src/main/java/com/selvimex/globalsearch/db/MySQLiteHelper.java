package com.selvimex.globalsearch.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The global search database: the keyword history (per module, with a favourite flag) and the
 * result and criteria attributes of each searchable entity.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "searchhistory";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_SMARTBLOCK = "smartblock";
    public static final String COLUMN_FAVOURITE = "favourite";

    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";
    public static final String COLUMN_CRITERIA_ATTRIBUTES = "criteriaAttributes";

    private static final String DATABASE_NAME = "global_search.db";
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_HISTORY = "create table " + TABLE_HISTORY + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_KEYWORD + " text not null, "
            + COLUMN_SMARTBLOCK + " text, "
            + COLUMN_FAVOURITE + " INTEGER default 0, "
            + "unique(" + COLUMN_KEYWORD + ", " + COLUMN_SMARTBLOCK + "));";

    private static final String CREATE_ENTITY_DEF_ATTRIBUTES = "create table " + TABLE_ENTITY_DEF_ATTRIBUTES + " ("
            + COLUMN_ENTITY_NAME + " text not null primary key, "
            + COLUMN_ATTRIBUTES + " BLOB, "
            + COLUMN_CRITERIA_ATTRIBUTES + " BLOB);";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_HISTORY);
        database.execSQL(CREATE_ENTITY_DEF_ATTRIBUTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which drops the search history");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }
}
