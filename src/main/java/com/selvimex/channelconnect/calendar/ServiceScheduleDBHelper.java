/*
 * Defines the SQLite schema for a local store of scheduled service orders and a store of
 * per-entity attribute blobs, and creates or rebuilds it through Android's SQLiteOpenHelper. The
 * framework calls onCreate the first time the database file is opened and onUpgrade when the
 * stored version is lower than DATABASE_VERSION. The upgrade path drops both tables and recreates
 * them, so local rows do not survive a version bump. The public column constants let other code
 * build queries with the same names used in the create statements.
 */
package com.selvimex.channelconnect.calendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selvimex.androidutils.database.SQLiteHelper;

public class ServiceScheduleDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "serviceCalendar.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * both tables; setting it below an installed version makes the open fail, because the default
     * downgrade handling throws.
     */
    private static final int DATABASE_VERSION = 3;

    public static final String TABLE_SERVICE_CALENDAR = "service_calendar";
    /**
     * The _id name matches what Android cursor adapters expect, and AUTOINCREMENT keeps rowids
     * from being reused after deletes.
     */
    public static final String COLUMN_ID = "_id";
    /**
     * The order id is plain text with no unique constraint, so the same order can appear in
     * several rows; only _id identifies a row.
     */
    public static final String COLUMN_SERVICE_ORDER_ID = "service_order_id";
    public static final String COLUMN_SERVICE_START_DATE = "service_start_date";
    public static final String COLUMN_SERVICE_END_DATE = "service_end_date";
    public static final String COLUMN_SERVICE_STATUS = "service_status";
    public static final String COLUMN_TECH_USER_ID = "tech_user_id";
    public static final String COLUMN_CUSTOMER_NAME = "customer_name";
    public static final String COLUMN_CUSTOMER_ADDRESS1 = "customer_address1";
    public static final String COLUMN_CUSTOMER_ADDRESS2 = "customer_address2";
    public static final String COLUMN_CUSTOMER_ADDRESS3 = "customer_address3";
    public static final String COLUMN_CUSTOMER_CITY = "customer_city";
    public static final String COLUMN_CUSTOMER_STATE = "customer_state";
    public static final String COLUMN_CUSTOMER_COUNTRY = "customer_country";
    public static final String PROVIDER_CONTACTPHONE = "provider_contactphone";
    public static final String PROVIDER_CONTACTPHONE_EXT = "provider_contactphone_ext";
    public static final String COLUMN_CUSTOMER_CONTACT_NUMBER = "customer_contact_number";
    /**
     * The constant name differs from the column it names, service_labor_hours, and the value is
     * stored as text rather than as a number.
     */
    public static final String COLUMN_ADJUSTED_LABOR_HOURS = "service_labor_hours";
    public static final String COLUMN_CUSTOMER_ZIP = "customer_zip";

    public static final String TABLE_ENTITY_DEF_ATTRIBUTES = "entitydefattributes";
    public static final String COLUMN_ENTITY_NAME = "entity_name";
    public static final String COLUMN_ATTRIBUTES = "attributes";
    public static final String COLUMN_REQUEST_ATTRIBUTES = "criteriaAttributes";

    // Database creation sql statement
    private static final String DATABASE_CREATE_SERVICE_ORDER = "create table "
            + TABLE_SERVICE_CALENDAR + "(" + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_SERVICE_ORDER_ID  + " text not null, "
            + COLUMN_SERVICE_START_DATE + " text not null, "
            + COLUMN_SERVICE_END_DATE + " text not null, "
            + COLUMN_SERVICE_STATUS + " text not null, "
            + COLUMN_TECH_USER_ID + " text not null, "
            + COLUMN_CUSTOMER_NAME + " text, "
            + COLUMN_CUSTOMER_ADDRESS1 + " text, "
            + COLUMN_CUSTOMER_ADDRESS2 + " text, "
            + COLUMN_CUSTOMER_ADDRESS3 + " text, "
            + COLUMN_CUSTOMER_CITY + " text, "
            + COLUMN_CUSTOMER_STATE + " text, "
            + COLUMN_CUSTOMER_COUNTRY + " text, "
            + COLUMN_CUSTOMER_CONTACT_NUMBER + " text, "
            + COLUMN_ADJUSTED_LABOR_HOURS + " text, "
            + COLUMN_CUSTOMER_ZIP + " text);";

    /**
     * Entity rows are keyed by entity_name alone, so a second plain insert for the same name fails
     * on the primary key; callers must replace or update instead.
     */
    static final String DATABASE_CREATE_RESULT_DEF_ATTRIBUTES = "create table "
            + TABLE_ENTITY_DEF_ATTRIBUTES
            + "("
            + COLUMN_ENTITY_NAME
            + " text not null, "
            + COLUMN_ATTRIBUTES
            + " BLOB not null, "
            + COLUMN_REQUEST_ATTRIBUTES
            + " BLOB not null,primary key("
            + COLUMN_ENTITY_NAME + ") );";


    /**
     * A null CursorFactory selects the default cursor; the file is not opened until
     * getReadableDatabase or getWritableDatabase is first called.
     */
    public ServiceScheduleDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if either statement fails
        // neither table is left behind.
        database.execSQL(DATABASE_CREATE_SERVICE_ORDER);
        database.execSQL(DATABASE_CREATE_RESULT_DEF_ATTRIBUTES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(SQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when a table was never created; onCreate then
        // builds the current schema, so oldVersion and newVersion only feed the log message.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVICE_CALENDAR);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTITY_DEF_ATTRIBUTES);
        onCreate(db);
    }
}
