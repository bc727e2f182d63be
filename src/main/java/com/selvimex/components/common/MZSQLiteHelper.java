/*
 * Defines the schema for the search-history table and the entity-attribute table, and creates both
 * when the database is first made. When the stored version is below DATABASE_VERSION, it drops
 * both tables and rebuilds them empty.
 */
package com.selvimex.components.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MZSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_HISTORY = "searchhistory";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_FAVOURITE = "favourite";

    //Entity def attributes

    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";
    /**
     * Not final: the second constructor overwrites it, and the new value is shared by every later
     * instance.
     */
    private static String DATABASE_NAME = "warrantyclaims_databse.db";
    private static final int DATABASE_VERSION = 1;

    //Entity def attributes table creation script

    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table " + TABLE_ENTITY_DEF_ATTRIBUTES
            + "(" + COLUMN_ENTITY_NAME + " text not null, " +
            COLUMN_ATTRIBUTES + " BLOB not null, " +
            "primary key(" + COLUMN_ENTITY_NAME + ")" +
            " );";


    /**
     * _id autoincrements. keyword is UNIQUE, so a second insert of the same keyword fails.
     * favourite is a plain integer flag.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_HISTORY
            + "( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_KEYWORD + "  text UNIQUE, "
            + COLUMN_FAVOURITE + " INTEGER" + ");";

    public MZSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public MZSQLiteHelper(Context context, String DATABASE_NAME1) {
        super(context, DATABASE_NAME1, null, DATABASE_VERSION);
        // The super call already used the argument. Storing it here makes later calls to the
        // one-argument constructor open this name too.
        DATABASE_NAME = DATABASE_NAME1;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MZSQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Both tables are dropped, so all history and saved attributes are lost before onCreate
        // rebuilds them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }
}
