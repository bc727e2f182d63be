package com.selvimex.pushnotification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.pushnotification.domain.Notification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class representing  PushNotifications DB Handler.
 */
public class PushNotificationDBManager extends SQLiteOpenHelper implements PushNotificationConstants, Constants {
    private static final String DATABASE_NAME = PUSH_NOTIFICATION_DATABASE_NAME;
    private static final int DATABASE_VERSION = 1;

    private Context context = null;

    public PushNotificationDBManager(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    private static final String CREATE_TABLE_RECENT_LOCATIONS = CREATE_TABLE + TABLE_UN_READ_NOTIFICATIONS
            + "( " + NOTIFICATION_USERID + TEXT + NOTIFICATION_ENTITY_ID + TEXT + TEXT + NOTIFICATION_ENTITY_TYPE + TEXT +
            NOTIFICATION_JSON + TEXT + COLUMN_SAVED_TIME + DEFAULT_DATETIME + ");";

    @Override
    public void onCreate(SQLiteDatabase database) {

        database.execSQL(CREATE_TABLE_RECENT_LOCATIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL(DROP_TABLE + TABLE_UN_READ_NOTIFICATIONS);
        onCreate(db);
    }

    /**
     * Inserting Particular Notification record
     */
    public void insertNotification(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        Notification notificationModel = new Gson().fromJson(contentValues.getAsString(NOTIFICATION_JSON), Notification.class);

        String selectQuery = SELECT_FROM + TABLE_UN_READ_NOTIFICATIONS + WHERE
                + NOTIFICATION_USERID + "=" + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME")) + AND
                + NOTIFICATION_ENTITY_ID + "=" + DatabaseUtils.sqlEscapeString(notificationModel.getAndroid().getExtra().getEntityId()) + AND
                + NOTIFICATION_ENTITY_TYPE + "=" + DatabaseUtils.sqlEscapeString(notificationModel.getAndroid().getExtra().getEntityType()) + ORDER_BY
                + COLUMN_SAVED_TIME + DESCENDING;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            String sqLiteUpdateQuery = NOTIFICATION_USERID + "=" + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME")) + AND
                    + NOTIFICATION_ENTITY_ID + "=" + DatabaseUtils.sqlEscapeString(notificationModel.getAndroid().getExtra().getEntityId()) + AND
                    + NOTIFICATION_ENTITY_TYPE + "=" + DatabaseUtils.sqlEscapeString(notificationModel.getAndroid().getExtra().getEntityType());

            db.update(TABLE_UN_READ_NOTIFICATIONS, contentValues, sqLiteUpdateQuery, null);
        } else {
            db.insert(TABLE_UN_READ_NOTIFICATIONS, null, contentValues);
        }

        cursor.close();
        db.close(); // Closing database connection

    }

    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Deleting particular NotificationRecord
     */
    public void deleteNotificationRecord(String notificationID) {

        SQLiteDatabase database = this.getWritableDatabase();
        String whereClause = NOTIFICATION_USERID + "=" + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME")) + AND
                + NOTIFICATION_ENTITY_ID + "=" + (notificationID == null ? "NULL" : DatabaseUtils.sqlEscapeString(notificationID));

        database.delete(TABLE_UN_READ_NOTIFICATIONS, whereClause, null);
    }

    /**
     * Deleting All Notification Records
     */
    public void deleteAllNotifications() {

        SQLiteDatabase database = this.getWritableDatabase();

        String whereClause = NOTIFICATION_USERID + "=" + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME"));

        database.delete(TABLE_UN_READ_NOTIFICATIONS, whereClause, null);

    }

    /**
     * Getting the list of Notifications for that user
     */
    public int getNotificationsCount() {

        String countQuery = SELECT_FROM + TABLE_UN_READ_NOTIFICATIONS + WHERE + NOTIFICATION_USERID + "="
                + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(context, "USER_NAME"));

        SQLiteDatabase queryDatabase = this.getWritableDatabase();
        Cursor cursor = queryDatabase.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public String queryToSelectUserRecords(Context currentContext) {

        String noOfLocations = SELECT_FROM + TABLE_UN_READ_NOTIFICATIONS + WHERE + NOTIFICATION_USERID + "="
                + DatabaseUtils.sqlEscapeString(CommonUtilities.getInstance().getPreference(currentContext, "USER_NAME"))
                + ORDER_BY + COLUMN_SAVED_TIME;
        return noOfLocations;
    }

}
