/*
 * Keeps a search-keyword history with a favourite flag, and stores attribute definitions for each
 * entity. The database is opened through LookupSQLiteHelper, and table and column names come from
 * MZSQLiteHelper. Each method stores a readable or writable database in the shared database field
 * before it queries. getEntireHistory also keeps its cursor in the shared cursor field, and
 * destroy closes that cursor and the last database. The position-based edit and delete read the
 * row at that index in getEntireHistory's order. Result attributes go through OfflineDataHelper as
 * Gson JSON, and facet lists are stored as JSON bytes under the entity name plus "_FACET_ATTRS".
 */
package com.selvimex.components.common;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.lookupsearch.LookupSQLiteHelper;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.util.List;

public class MZDatabaseHelper {

    private SQLiteDatabase database;
    private LookupSQLiteHelper lookupdbHelper;
    /**
     * The last cursor opened by getEntireHistory. Methods that close their own copy still leave it
     * here for destroy.
     */
    private Cursor cursor;
    private Activity context;

    public MZDatabaseHelper(Activity context) {
        lookupdbHelper = new LookupSQLiteHelper(context);
        this.context = context;
    }

    public MZDatabaseHelper(Activity context, String dbName) {
        lookupdbHelper = new LookupSQLiteHelper(context, dbName);
        this.context = context;
    }


    /**
     * Returns the new row id, or -1 if the insert fails, for example when a constraint rejects a
     * keyword already stored.
     */
    public long saveKeyWord(String keyword, int isFavourite) {
        database = lookupdbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("keyword", keyword);
        contentValues.put("favourite", isFavourite);
        return database.insert(MZSQLiteHelper.TABLE_HISTORY, null, contentValues);
    }

    /**
     * position is an index into getEntireHistory's order. With rows ("b", 1), ("a", 0) and ("c",
     * 0), the order is b, a, c, so position 1 renames "a".
     */
    public long editKeyword(int position, String newkeyword) {

        database = lookupdbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(position);

        ContentValues contentValues = new ContentValues();
        contentValues.put("keyword", newkeyword);

        // The id is read before the cursor is closed, because reads on a closed cursor fail.
        String id = cursor.getString(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_ID));
        cursor.close();
        // Returns the number of rows updated.
        return database.update(MZSQLiteHelper.TABLE_HISTORY, contentValues, MZSQLiteHelper.COLUMN_ID + "='"
                + id + "'", null);
    }

    /**
     * Sorts favourites first (1 before 0), then keywords alphabetically. Returns null instead of
     * an empty cursor, so callers must check for null. The cursor stays open and is also kept in
     * the field for destroy.
     */
    public Cursor getEntireHistory() {

        database = lookupdbHelper.getReadableDatabase();
        cursor = database.query(MZSQLiteHelper.TABLE_HISTORY, null, null, null, null, null,
                MZSQLiteHelper.COLUMN_FAVOURITE + " COLLATE NOCASE DESC, "
                        + MZSQLiteHelper.COLUMN_KEYWORD + " ASC");

        if (cursor.getCount() != 0) {

            return cursor;
        }
        return null;
    }

    /**
     * Uses the same positional lookup as editKeyword and returns the number of rows deleted.
     */
    public int deleteKeyword(int position) {

        database = lookupdbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(position);
        String id = cursor.getString(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_ID));
        cursor.close();
        return database.delete(MZSQLiteHelper.TABLE_HISTORY, MZSQLiteHelper.COLUMN_ID + "='"
                + id + "'", null);
    }

    /**
     * Matches the keyword exactly through a bound argument and returns how many rows were removed.
     */
    public int deleteKeyword(String keyWord) {

        database = lookupdbHelper.getWritableDatabase();
        return database.delete(MZSQLiteHelper.TABLE_HISTORY, MZSQLiteHelper.COLUMN_KEYWORD + "=?",
                new String[]{String.valueOf(keyWord)});
    }

    /**
     * A null where clause removes every row. Android then reports 0 instead of a count.
     */
    public int deleteEntireHistory() {

        database = lookupdbHelper.getWritableDatabase();
        return database.delete(MZSQLiteHelper.TABLE_HISTORY, null, null);
    }

    /**
     * A keyword not in the history changes nothing and gives 0; otherwise the loop stops on the
     * matching row. Because keyword is UNIQUE, the update changes at most one row.
     */
    public long setFavourite(String keyWord, int isFavourite) {

        database = lookupdbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        // getEntireHistory returns null when the table is empty, so this check comes first.
        if (cursor == null || !cursor.moveToFirst())
            return 0;
        // Scans in the sorted order and compares with String.equals, so the match is
        // case-sensitive.
        while (!cursor.isAfterLast()) {
            if (cursor.getString(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_KEYWORD)).equals(keyWord))
                break;
            cursor.moveToNext();
        }

        if (cursor.isAfterLast()) {
            cursor.close();
            return 0;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("favourite", isFavourite);
        String matched = cursor.getString(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_KEYWORD));
        cursor.close();
        return database.update(MZSQLiteHelper.TABLE_HISTORY, contentValues, MZSQLiteHelper.COLUMN_KEYWORD + "=?",
                new String[]{String.valueOf(matched)});
    }

    /**
     * Returns true when at least one row holds exactly this keyword.
     */
    public boolean isExist(String keyWord) {

        boolean isSkip = true;
        String rawSql = "select * from " + MZSQLiteHelper.TABLE_HISTORY + " where " + MZSQLiteHelper.COLUMN_KEYWORD + "=?";
        database = lookupdbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery(rawSql, new String[]{String.valueOf(keyWord)});
        if (cursor.getCount() > 0) {
            isSkip = true;
        } else {
            isSkip = false;
        }
        cursor.close();

        return isSkip;
    }


    /**
     * Reads favourite from the first matching row. The keyword must already exist, so callers can
     * check with isExist first.
     */
    public int isFavourite(String keyWord) {
        int favouriteKeyWord;
        String rawSql = "select * from " + MZSQLiteHelper.TABLE_HISTORY + " where " + MZSQLiteHelper.COLUMN_KEYWORD + "=?";
        database = lookupdbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery(rawSql, new String[]{String.valueOf(keyWord)});
        cursor.moveToFirst();
        favouriteKeyWord = cursor.getInt(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_FAVOURITE));
        cursor.close();
        return favouriteKeyWord;
    }

    /**
     * The database field is set only by the other methods, so call this after at least one of them
     * has run.
     */
    public void destroy() {
        if (cursor != null)
            cursor.close();
        database.close();
    }

    /**
     * Stores the array as one JSON string and returns 1 whatever OfflineDataHelper does.
     */
    public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttr) {
        new OfflineDataHelper().saveOrUpdateEntityToDB(context, entityName, new Gson().toJson(resultAttr));
        return 1;
    }

    /**
     * Parses the stored JSON back into an array. Gson gives null when the stored string is null.
     */
    public ResultAttribute[] getResultDefAttributes(String entityName) {
        String attrDbStr = new OfflineDataHelper().getEntityFromDB(context, entityName);
        Gson gson = new Gson();
        ResultAttribute[] resultAttr = gson.fromJson(attrDbStr, new TypeToken<ResultAttribute[]>() {
        }.getType());
        return resultAttr;
    }

    /**
     * True only for a non-null array with at least one element.
     */
    public boolean isEntityDefAttributesSaved(String entityName) {
        ResultAttribute[] resultAttr = getResultDefAttributes(entityName);
        if (resultAttr != null && resultAttr.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The "_FACET_ATTRS" suffix keeps facet rows apart from other rows keyed by the same entity
     * name. The JSON is stored as bytes in the platform default charset, and the method returns
     * the row id or -1.
     */
    public long saveFacetAttrs(String entityName, List<String> facetAttr) {
        database = lookupdbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("entity_name", entityName + "_FACET_ATTRS");
        contentValues.put("attributes", new Gson().toJson(facetAttr).getBytes());
        return database.insert(MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, contentValues);
    }

    /**
     * Looks up the same suffixed key that saveFacetAttrs writes.
     */
    public boolean isFacetAttrSaved(String entityName) {
        boolean isSkip = true;
        String rawSql = "select * from " + MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + MZSQLiteHelper.COLUMN_ENTITY_NAME + "=?";
        database = lookupdbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery(rawSql, new String[]{entityName + "_FACET_ATTRS"});
        if (cursor.getCount() > 0) {
            isSkip = true;
        } else {
            isSkip = false;
        }
        cursor.close();
        return isSkip;
    }

    /**
     * Reads the first matching row, so the facet row must exist. isFacetAttrSaved can check that
     * first.
     */
    public List<String> getFacetAttributes(String entityName) {
        database = lookupdbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + MZSQLiteHelper.COLUMN_ENTITY_NAME + "=?",
                new String[]{entityName + "_FACET_ATTRS"});

        cursor.moveToFirst();
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_ATTRIBUTES));
        // Decodes with the default charset, matching getBytes in saveFacetAttrs.
        String json = new String(blob);
        Gson gson = new Gson();
        List<String> resultAttr = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());

        cursor.close();
        return resultAttr;
    }
}
