/*
 * Wraps the service plan SQLite database for two jobs: a search history of keywords with a
 * favourite flag, and a per-entity cache of result attribute arrays stored as JSON bytes. Each
 * method opens the database itself from ServicePlanSQLiteHelper, so calls need no set-up order.
 * The database field is reassigned by every call, and destroy closes whichever database is
 * current. Edits and deletes by position find the row through getEntireHistory, so positions count
 * in that query's sort order.
 */
package com.selvimex.serviceplan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

public class ServicePlanDataBaseHelper {
    private SQLiteDatabase database;
    private ServicePlanSQLiteHelper dbHelper;
    /**
     * Holds only the cursor returned by getEntireHistory so destroy can close it; other methods
     * use local cursors.
     */
    private Cursor cursor;

    public ServicePlanDataBaseHelper(Context context) {
        dbHelper = new ServicePlanSQLiteHelper(context);
    }

    public long saveKeyWord(final String keyWord, final int isFavourite) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ServicePlanSQLiteHelper.COLUMN_KEYWORD, keyWord);
        values.put(ServicePlanSQLiteHelper.COLUMN_FAVOURITE, isFavourite);
        // keyword is UNIQUE, so inserting one that already exists fails and insert returns -1
        // instead of a row id.
        return database.insert(ServicePlanSQLiteHelper.TABLE_HISTORY, null, values);
    }

    /**
     * pos indexes the getEntireHistory order; the row's _id is read there and the update targets
     * that id, returning the number of rows changed.
     */
    public long editKeyword(final int pos, final String updatedKeyword) {
        database = dbHelper.getWritableDatabase();
        // Requires a non-empty history and 0 <= pos < row count, since getEntireHistory returns
        // null when empty and the move is not checked.
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(pos);
        ContentValues values = new ContentValues();
        values.put(ServicePlanSQLiteHelper.COLUMN_KEYWORD, updatedKeyword);
        String id = cursor.getString(cursor.getColumnIndex(ServicePlanSQLiteHelper.COLUMN_ID));
        cursor.close();
        return database.update(ServicePlanSQLiteHelper.TABLE_HISTORY, values,
                ServicePlanSQLiteHelper.COLUMN_ID + "='" + id + "'", null);
    }


    /**
     * Sorts favourites first, then keywords ascending; for example rows (b,0), (a,0), (c,1) come
     * back as c, a, b. Returns null instead of an empty cursor.
     */
    public Cursor getEntireHistory() {
        database = dbHelper.getReadableDatabase();
        cursor = database.query(ServicePlanSQLiteHelper.TABLE_HISTORY, null,
                null, null, null, null, ServicePlanSQLiteHelper.COLUMN_FAVOURITE + " COLLATE " +
                        "NOCASE DESC" + ", " + ServicePlanSQLiteHelper.COLUMN_KEYWORD + " ASC");
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else
            return cursor;
    }

    /**
     * Same preconditions as editKeyword: a non-empty history and a valid position in its sort
     * order.
     */
    public int deleteKeyword(final int pos) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(pos);
        String id = cursor.getString(cursor.getColumnIndex(ServicePlanSQLiteHelper.COLUMN_ID));
        cursor.close();
        return database.delete(ServicePlanSQLiteHelper.TABLE_HISTORY, ServicePlanSQLiteHelper
                .COLUMN_ID + "='" + id + "'", null);
    }

    /**
     * Exact keyword match; because keyword is unique, the returned count is 0 or 1.
     */
    public int deleteKeyword(final String keyword) {
        database = dbHelper.getWritableDatabase();
        return database.delete(ServicePlanSQLiteHelper.TABLE_HISTORY, ServicePlanSQLiteHelper
                .COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
    }

    /**
     * A null where clause removes every row and returns how many were removed.
     */
    public int deleteEntireHistory() {
        database = dbHelper.getWritableDatabase();
        return database.delete(ServicePlanSQLiteHelper.TABLE_HISTORY, null, null);
    }

    /**
     * Scans the sorted history for an exact, case-sensitive match and then sets the favourite flag
     * on rows with that keyword. It returns 0 when the history is empty or the keyword is absent,
     * otherwise the number of rows updated.
     */
    public long setFavourite(final String keyWord, final int isFavourite) {
        database = dbHelper.getWritableDatabase();
        boolean found = false;
        Cursor cursor = getEntireHistory();
        if (cursor == null || !cursor.moveToFirst())
            return 0;
        while (!cursor.isAfterLast() && !found) {
            if (cursor.getString(cursor.getColumnIndex(ServicePlanSQLiteHelper
                    .COLUMN_KEYWORD)).equals(keyWord)) {
                found = true;
                break;
            }
            cursor.moveToNext();
        }

        // The loop breaks while still on the match, so being past the last row means no match was
        // found.
        if (cursor.isAfterLast()) {
            cursor.close();
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(ServicePlanSQLiteHelper.COLUMN_FAVOURITE, isFavourite);
        String matched = cursor.getString(cursor.getColumnIndex(ServicePlanSQLiteHelper
                .COLUMN_KEYWORD));
        cursor.close();
        return database.update(ServicePlanSQLiteHelper.TABLE_HISTORY, values,
                ServicePlanSQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(
                matched)});
    }

    /**
     * True when at least one row has exactly this keyword.
     */
    public boolean isExist(final String keyWord) {
        database = dbHelper.getWritableDatabase();
        String sql = "select * from " + ServicePlanSQLiteHelper.TABLE_HISTORY + " where " +
                ServicePlanSQLiteHelper.COLUMN_KEYWORD + "=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(keyWord)});

        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Requires the keyword to exist: with no match moveToFirst leaves no current row and getInt
     * throws.
     */
    public int isFavourite(final String keyWord) {
        database = dbHelper.getWritableDatabase();
        String sql = "select * from " + ServicePlanSQLiteHelper.TABLE_HISTORY + " where " +
                ServicePlanSQLiteHelper.COLUMN_KEYWORD + "=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(keyWord)});
        cursor.moveToFirst();
        int res = cursor.getInt(cursor.getColumnIndex(ServicePlanSQLiteHelper
                .COLUMN_FAVOURITE));
        cursor.close();
        return res;
    }

    /**
     * Closes only the cursor last stored by getEntireHistory and the current database; database is
     * still null until some other method has run.
     */
    public void destroy() {
        if (cursor != null)
            cursor.close();
        database.close();
    }

    /******************** Serialized META DATA RESULT CODE GOES HERE **********************/

    public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttr) {
        // Serialises the array with Gson to JSON and stores its bytes in a BLOB; entity_name is
        // the primary key, so a second save for the same entity fails and insert returns -1.
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ServicePlanSQLiteHelper.COLUMN_ENTITY_NAME, entityName);
        String data = new Gson().toJson(resultAttr);
        values.put(ServicePlanSQLiteHelper.COLUMN_ATTRIBUTES, data.getBytes());
        return database.insert(ServicePlanSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
    }

    /**
     * Reverses saveEntityDefAttributes using the platform default charset on both sides. It
     * requires a saved row, which isEntityDefAttributesSaved can check; with no row, getBlob
     * throws.
     */
    public ResultAttribute[] getResultDefAttributes(String entityName) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + ServicePlanSQLiteHelper
                .TABLE_ENTITY_DEF_ATTRIBUTES + " where " + ServicePlanSQLiteHelper
                .COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityName)});
        cursor.moveToFirst();
        byte[] blobData = cursor.getBlob(cursor.getColumnIndex(ServicePlanSQLiteHelper
                .COLUMN_ATTRIBUTES));
        String data = new String(blobData);
        Gson gson = new Gson();
        ResultAttribute[] array = gson.fromJson(data, new TypeToken<ResultAttribute[]>() {
        }.getType());
        cursor.close();
        return array;
    }

    /**
     * True when a cached attribute row exists for this entity name.
     */
    public boolean isEntityDefAttributesSaved(final String entityName) {
        database = dbHelper.getWritableDatabase();
        String sql = "select * from " + ServicePlanSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES +
                " where " + ServicePlanSQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(entityName)});

        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }
}
