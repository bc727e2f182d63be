/*
 * Wraps SupportSQLiteHelper with two groups of operations. One keeps a keyword search history with
 * a favourite flag. The other caches attribute lists as JSON blobs keyed by entity name. Every
 * method fetches a fresh database handle into the shared database field. getEntireHistory also
 * keeps its cursor in the cursor field, and destroy closes both. Several history methods address
 * rows by their position in getEntireHistory's ordering rather than by row id, so that ordering
 * must not change between listing and editing.
 */
package com.selvimex.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.List;

public class SupportDataBaseHelper {
    /**
     * Reassigned by every method. destroy closes whichever handle was fetched last.
     */
    private SQLiteDatabase database;
    private SupportSQLiteHelper dbHelper;
    /**
     * Holds only the cursor from the latest getEntireHistory call, so destroy can close it. Other
     * queries use local cursors and close them themselves.
     */
    private Cursor cursor;

    public SupportDataBaseHelper(Context context) {
        dbHelper = new SupportSQLiteHelper(context);
    }

    public SupportDataBaseHelper(Context context, String dbname) {
        dbHelper = new SupportSQLiteHelper(context, dbname);
    }

    /**
     * keyword is UNIQUE, so saving a keyword that is already present makes insert return -1
     * instead of adding a second row.
     */
    public long saveKeyWord(String keyword, int isFavourite) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SupportSQLiteHelper.COLUMN_KEYWORD, keyword);
        values.put(SupportSQLiteHelper.COLUMN_FAVOURITE, isFavourite);
        return database.insert(SupportSQLiteHelper.TABLE_HISTORY, null, values);
    }

    /**
     * position indexes getEntireHistory's order: favourites first, then keywords ascending. Rows
     * (apple,0), (pear,1), (fig,0) give pear at 0, apple at 1 and fig at 2. The row found there
     * supplies the _id that the update targets.
     */
    public long editKeyword(int position, String newKeyword) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(position);
        ContentValues values = new ContentValues();
        values.put(SupportSQLiteHelper.COLUMN_KEYWORD,
                newKeyword);
        String rowid = cursor.getString(cursor
                .getColumnIndex(SupportSQLiteHelper.COLUMN_ID));
        cursor.close();
        return database.update(SupportSQLiteHelper.TABLE_HISTORY, values,
                SupportSQLiteHelper.COLUMN_ID + "='" + rowid + "'", null);
    }

    /**
     * Same position-to-_id translation as editKeyword, then deletes that single row and returns
     * how many rows were removed.
     */
    public int deleteKeyword(int position) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(position);
        String rowid = cursor.getString(cursor.getColumnIndex(SupportSQLiteHelper.COLUMN_ID));
        cursor.close();
        return database.delete(SupportSQLiteHelper.TABLE_HISTORY, SupportSQLiteHelper.COLUMN_ID + "='" + rowid + "'", null);
    }

    /**
     * Matches the exact keyword text through a bound argument and returns 0 when nothing matches.
     */
    public int deleteKeyword(String keyword) {
        database = dbHelper.getWritableDatabase();
        return database.delete(SupportSQLiteHelper.TABLE_HISTORY, SupportSQLiteHelper.COLUMN_KEYWORD + "=?",
                new String[]{String.valueOf(keyword)});
    }

    /**
     * A null where clause removes every history row and returns the count removed.
     */
    public int deleteEntireHistory() {
        database = dbHelper.getWritableDatabase();
        return database.delete(SupportSQLiteHelper.TABLE_HISTORY, null, null);
    }

    /**
     * Scans the ordered history for the first keyword equal to the argument, comparing
     * case-sensitively in Java. Returns 0 for an empty table or no match. Otherwise returns the
     * number of rows updated, which is at most 1 because keyword is UNIQUE.
     */
    public long setFavourite(String keyword, int favourite) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        if (cursor == null || !cursor.moveToFirst())
            return 0;
        while (!cursor.isAfterLast()) {
            if (cursor.getString(
                    cursor.getColumnIndex(SupportSQLiteHelper.COLUMN_KEYWORD)).equals(
                    keyword)) {
                break;
            }
            cursor.moveToNext();
        }
        // Being past the last row means the loop never broke, so no keyword matched.
        if (cursor.isAfterLast()) {
            cursor.close();
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(SupportSQLiteHelper.COLUMN_FAVOURITE, favourite);
        String matched = cursor.getString(cursor.getColumnIndex(SupportSQLiteHelper.COLUMN_KEYWORD));
        cursor.close();
        return database.update(SupportSQLiteHelper.TABLE_HISTORY, values,
                SupportSQLiteHelper.COLUMN_KEYWORD + "=?",
                new String[]{String.valueOf(matched)});
    }

    public boolean isExist(String keyword) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + SupportSQLiteHelper.TABLE_HISTORY + " where "
                + SupportSQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
        boolean ret;
        if (cursor.getCount() > 0) {
            ret = true;

        } else {
            ret = false;
        }
        cursor.close();
        return ret;
    }

    /**
     * Expects the keyword to be present (see isExist) and returns the favourite value of the first
     * matching row.
     */
    public int isFavourite(String keyword) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + SupportSQLiteHelper.TABLE_HISTORY + " where "
                + SupportSQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
        cursor.moveToFirst();
        int ret = cursor.getInt(cursor
                .getColumnIndex(SupportSQLiteHelper.COLUMN_FAVOURITE));
        cursor.close();
        return ret;
    }

    /**
     * database is assigned only by the other methods, so at least one of them must have run before
     * destroy.
     */
    public void destroy() {
        if (cursor != null) {
            cursor.close();
        }
        database.close();
    }

    /**
     * Orders by favourite descending, then keyword ascending. An empty table yields null rather
     * than an empty cursor. The returned cursor is the same object kept in the field, so a caller
     * closing it and destroy closing it act on one cursor.
     */
    public Cursor getEntireHistory() {
        database = dbHelper.getReadableDatabase();
        cursor=database.query(SupportSQLiteHelper.TABLE_HISTORY, null, null,
                null, null, null, SupportSQLiteHelper.COLUMN_FAVOURITE +  " COLLATE NOCASE DESC, "
						+ SupportSQLiteHelper.COLUMN_KEYWORD + " ASC");
     
        if(cursor.getCount() != 0){
        return cursor;
        }
        else
        return null;
    }

    /**
     * Facet lists share the entity table with result attributes, kept apart by the _FACET_ATTRS
     * key suffix. Entity ORDER, for example, is stored as both ORDER and ORDER_FACET_ATTRS. The
     * list goes in as JSON text bytes.
     */
    public long saveFacetAttrs(String entityName, List<String> resultAttrs) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SupportSQLiteHelper.COLUMN_ENTITY_NAME, entityName+"_FACET_ATTRS");
        values.put(SupportSQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(resultAttrs).getBytes());
        return database.insert(SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
    }

    public boolean isFacetAttrSaved(String entityName) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + SupportSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{entityName+"_FACET_ATTRS"});
        boolean ret;
        if (cursor.getCount() > 0) {
            ret = true;

        } else {
            ret = false;
        }
        cursor.close();
        return ret;
    }

    /**
     * Expects isFacetAttrSaved to be true for this entity. The TypeToken lets Gson rebuild a List
     * of String rather than a raw list.
     */
    public List<String> getFacetAttributes(String entityName) {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + SupportSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{entityName+"_FACET_ATTRS"});
        cursor.moveToFirst();

        byte[] blob = cursor.getBlob(cursor.getColumnIndex(SupportSQLiteHelper.COLUMN_ATTRIBUTES));
        // Decoded with the platform default charset, the same one getBytes used when the blob was
        // saved.
        String simpleStringValue = new String(blob);
        Gson gson = new Gson();

        List<String> resultAttr = gson.fromJson(simpleStringValue, new TypeToken<List<String>>() {
        }.getType());

        cursor.close();
        return resultAttr;
    }

   
    /**
     * Stored under the bare entity name, which is the primary key, so saving the same entity twice
     * returns -1 and keeps the earlier blob.
     */
    public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttrs) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SupportSQLiteHelper.COLUMN_ENTITY_NAME, entityName);
        values.put(SupportSQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(resultAttrs).getBytes());
        return database.insert(SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
    }

    /**
     * Counterpart of saveEntityDefAttributes. It expects a saved row (see
     * isEntityDefAttributesSaved) and parses the blob into a ResultAttribute array.
     */
    public ResultAttribute[] getResultDefAttributes(String entityName) {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + SupportSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityName)});
        cursor.moveToFirst();

        byte[] blob = cursor.getBlob(cursor.getColumnIndex(SupportSQLiteHelper.COLUMN_ATTRIBUTES));
        String simpleStringValue = new String(blob);
        Gson gson = new Gson();

        ResultAttribute[] resultAttr = gson.fromJson(simpleStringValue, new TypeToken<ResultAttribute[]>() {
        }.getType());

        cursor.close();
        return resultAttr;
    }

    /**
     * Checks the bare name only, so facet entries stored under the _FACET_ATTRS suffix never count
     * here.
     */
    public boolean isEntityDefAttributesSaved(String entityName) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from "
                + SupportSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + SupportSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityName)});
        boolean ret;
        if (cursor.getCount() > 0) {
            ret = true;

        } else {
            ret = false;
        }
        cursor.close();
        return ret;
    }

}
