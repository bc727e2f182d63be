/*
 * Keeps entity activity records in the SQLite table "entityactivitylist" through
 * EntityActivitySQLHelper, which is built from a context and an optional database name. Saving
 * upserts by entity_activity_type_id: isExist checks for a matching row, then the method updates
 * or inserts. The list cursor returns all rows newest first by created date-time, and deleteTable
 * drops the table itself.
 */
package com.selvimex.entityactivity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class EntityActivityDBHelper {

    private EntityActivitySQLHelper entityActivitySQLHelper;

    private SQLiteDatabase database;

    private Cursor cursor;

    private Context context;

    public EntityActivityDBHelper(Context context) {
        entityActivitySQLHelper = new EntityActivitySQLHelper(context);
        this.context = context;
    }

    public EntityActivityDBHelper(Context context,String dbName) {
        entityActivitySQLHelper = new EntityActivitySQLHelper(context,dbName);
        this.context = context;
    }

    /**
     * Returns the count of updated rows when the id exists, else the new row id from insert, which
     * is -1 on failure, so the value means different things in the two cases.
     */
    public long saveEntityActivityResults(String activity_type, String activity_created_by, String activity_created_date, String activity_created_time, String activity_type_id, String activity_type_desc, String activity_created_date_time,String activityType,String comments){
        database = entityActivitySQLHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("entity_activity_type", activity_type);
        contentValues.put("entity_activity_created_by", activity_created_by);
        contentValues.put("entity_activity_created_date", activity_created_date);
        contentValues.put("entity_activity_created_time", activity_created_time);
        contentValues.put("entity_activity_type_id", activity_type_id);
        contentValues.put("entity_activity_type_description", activity_type_desc);
        contentValues.put("entity_activity_created_date_time", activity_created_date_time);
        contentValues.put("entity_activity_sub_type", activityType);
        contentValues.put("entity_activity_latest_comments", comments);

        if(isExist(activity_type_id)){

            return database.update("entityactivitylist", contentValues,"entity_activity_type_id"+"=?",new String[]{String.valueOf(activity_type_id)});

        }else {

            return database.insert("entityactivitylist", null, contentValues);
        }

    }

    public boolean isExist(String activity_type_id){

        database = entityActivitySQLHelper.getWritableDatabase();
        boolean status = false;
        // Uses only the row count; any number above zero counts as existing.
        Cursor cursor = database.rawQuery("select * from "+ "entityactivitylist" + " where "+"entity_activity_type_id"+" =?",new String[]{String.valueOf(activity_type_id)});
        status = cursor.getCount() > 0;

        cursor.close();
        return status;
    }

    /**
     * Returns null for an empty table, so callers must check for null. A returned cursor is also
     * kept in the field and must be closed by the caller.
     */
    public Cursor getEntityActivityResultListCursor() {

        database = entityActivitySQLHelper.getReadableDatabase();

        cursor = database.query("entityactivitylist",null, null, null,
                null, null, "entity_activity_created_date_time"+ " DESC");

        if(cursor.getCount() != 0){
            return cursor;
        }
        cursor.close();
        return null;
    }

    public void deleteTable(){

        database = entityActivitySQLHelper.getWritableDatabase();

        // Drops the table outright rather than clearing its rows; nothing here creates it again.
        database.execSQL("DROP TABLE IF EXISTS "+ "entityactivitylist");

    }

}
