/*
 * Wraps the SQLite database from MySQLiteHelper for two tables: a search-keyword history with a
 * favourite flag, and per-entity attribute definitions stored as Gson JSON blobs. Most methods
 * open the database, run one statement and close it again; the shared database and cursor fields
 * keep the last handles so destroy can close them. Position-based edits and deletes resolve a row
 * through getEntireHistory, so positions follow its favourite-first, keyword-ascending order.
 * Attribute rows are written by saveEntityDefAttributes or saveFacetAttrs and read back by the get
 * methods, which expect the row to exist.
 */
package com.selvimex.registration.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.List;

public class MyDataBaseHelper {

    /**
     * Owns the database file and schema; each method obtains its database handle from it.
     */
    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Last cursor returned by getEntireHistory, kept so destroy can close it.
     */
    private Cursor cursor;

    public MyDataBaseHelper(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    /**
     * Saves keyword to database.
     *
     * @param keyword key word to save.
     * @return The row ID of the inserted keyword, or -1 if an error occurred.
     */
    public long saveKeyWord(String keyword, int isFavourite) {
        database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MySQLiteHelper.COLUMN_KEYWORD, keyword);
        contentValues.put(MySQLiteHelper.COLUMN_FAVOURITE, isFavourite);
        // The keyword column is UNIQUE, so saving a keyword that is already stored fails and
        // returns -1.
        long retval = database.insert(MySQLiteHelper.TABLE_HISTORY, null, contentValues);
        database.close();
        return retval;
    }

    public long editKeyword(int position, String keyword) {
        database = dbHelper.getWritableDatabase();
        // Position indexes the sorted history, favourites first and then keywords ascending; with
        // rows (a,0), (b,1), (c,1) position 0 is b. The history must be non-empty and the position
        // in range.
        Cursor cursor = getEntireHistory();
        cursor.moveToPosition(position);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MySQLiteHelper.COLUMN_KEYWORD, keyword);
        // The row is then updated by its _id, so the edit hits exactly the row shown at that
        // position.
        String id = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID));
        cursor.close();
        final long retval = database.update(MySQLiteHelper.TABLE_HISTORY, contentValues,
                MySQLiteHelper.COLUMN_ID + "='" + id + "'", null);
        database.close();
        return retval;
    }

    /**
     * Returns search history.
     *
     * @return search history containing all fetched keywords.
     */
    public Cursor getEntireHistory() {
        database = dbHelper.getReadableDatabase();
        // Favourite values sort descending, so rows with 1 come before rows with 0; keywords then
        // sort ascending with SQLite's default case-sensitive ordering.
        cursor = database.query(MySQLiteHelper.TABLE_HISTORY, null, null, null, null, null,
                MySQLiteHelper.COLUMN_FAVOURITE + " COLLATE NOCASE DESC, " + MySQLiteHelper.COLUMN_KEYWORD + " ASC");
        // An empty table yields null instead of an empty cursor, so callers must check for null.
        return (cursor.getCount() == 0) ? null : cursor;
    }

    /**
     * Removes selected keyword from search history.
     *
     * @param position position of keyword to remove.
     * @return The number of rows affected.
     */
    public int deleteKeyword(int position) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        // Same position rule as editKeyword: the row is found in the sorted history and deleted by
        // its _id.
        cursor.moveToPosition(position);
        String id = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID));
        cursor.close();
        int retval = database.delete(MySQLiteHelper.TABLE_HISTORY,
                MySQLiteHelper.COLUMN_ID + "='" + id + "'",
                null);
        database.close();
        return retval;
    }

    /**
     * Removes selected keyword from search history.
     *
     * @param keyword keyword to remove.
     * @return The number of rows affected.
     */
    public int deleteKeyword(String keyword) {
        database = dbHelper.getWritableDatabase();
        // Matches the exact stored keyword; the UNIQUE column means at most one row is removed.
        int retval = database.delete(MySQLiteHelper.TABLE_HISTORY,
                MySQLiteHelper.COLUMN_KEYWORD + "=?",
                new String[]{String.valueOf(keyword)});
        database.close();
        return retval;
    }

    /**
     * Removes all keywords from search history.
     */
    public int deleteEntireHistory() {
        database = dbHelper.getWritableDatabase();
        // A null where clause deletes every row and returns the count removed.
        int retVal = database.delete(MySQLiteHelper.TABLE_HISTORY, null, null);
        database.close();
        return retVal;
    }

    public long setFavourite(String keyword, int favourite) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        // An empty history or no match returns 0 without changing anything.
        if (cursor == null || !cursor.moveToFirst())
            return 0;
        while (!cursor.isAfterLast()) {
            // The scan uses String.equals, so the match is exact and case-sensitive.
            if (cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD)).equals(keyword)) {
                break;
            }
            cursor.moveToNext();
        }
        if (cursor.isAfterLast()) {
            cursor.close();
            return 0;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MySQLiteHelper.COLUMN_FAVOURITE, favourite);
        String matched = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD));
        cursor.close();
        // Returns the number of rows updated, which is 1 when the keyword was found.
        long retval = database.update(MySQLiteHelper.TABLE_HISTORY, contentValues,
                MySQLiteHelper.COLUMN_KEYWORD + "=?",
                new String[]{String.valueOf(matched)});
        database.close();
        return retval;
    }

    public boolean isExist(String keyword) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_HISTORY + " where "
                + MySQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
        // Only presence is checked; the favourite flag is not read.
        boolean isFavourite = cursor.getCount() > 0;
        cursor.close();
        database.close();
        return isFavourite;
    }

    public int isFavourite(String keyword) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_HISTORY + " where "
                + MySQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{String.valueOf(keyword)});
        // The keyword must exist: the value is read from the first matching row without checking
        // the move.
        cursor.moveToFirst();
        final int value = cursor.getInt(cursor.getColumnIndex(MySQLiteHelper.COLUMN_FAVOURITE));
        cursor.close();
        database.close();
        return value;
    }

    /**
     * Closes the last history cursor and the current database handle; call when the helper is no
     * longer needed.
     */
    public void destroy() {
        if (cursor != null) {
            cursor.close();
        }
        database.close();
    }


    public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttr, List<SearchRequestAttribute> requestAttributes) {
        database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(MySQLiteHelper.COLUMN_ENTITY_NAME, entityName);
        // Both lists are stored as Gson JSON turned into bytes in the platform default charset,
        // which the readers decode with the same charset. entity_name is the primary key, so a
        // second save for the same entity returns -1.
        contentValues.put(MySQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(resultAttr).getBytes());
        contentValues.put(MySQLiteHelper.COLUMN_REQUEST_ATTRIBUTES, new Gson().toJson(requestAttributes).getBytes());

        long retval = database.insert(MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, contentValues);
        database.close();
        return retval;
    }

    public long saveFacetAttrs(String entityName, List<String> facetAttr) {
        database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // The suffix keeps facet rows apart from the entity's own definition row in the same
        // table; getFacetAttributes looks them up with the same suffix.
        contentValues.put(MySQLiteHelper.COLUMN_ENTITY_NAME, entityName + "_FACET_ATTRS");
        contentValues.put(MySQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(facetAttr).getBytes());

        return database.insert(MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, contentValues);

    }

    public List<String> getFacetAttributes(String entityName) {
        database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + MySQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{entityName + "_FACET_ATTRS"});

        // Expects the facet row to exist; only the attributes column is read and parsed as a list
        // of strings.
        cursor.moveToFirst();
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ATTRIBUTES));
        String json = new String(blob);

        Gson gson = new Gson();
        List<String> resultAttr = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());

        cursor.close();

        return resultAttr;
    }

    public ResultAttribute[] getResultDefAttributes(String entityName) {
        database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + MySQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityName)});
        // Reads the attributes column of the row written by saveEntityDefAttributes; the row must
        // exist.
        cursor.moveToFirst();
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ATTRIBUTES));
        String json = new String(blob);

        Gson gson = new Gson();
        ResultAttribute[] resultAttr = gson.fromJson(json, new TypeToken<ResultAttribute[]>() {
        }.getType());

        cursor.close();
        database.close();
        return resultAttr;
    }

    public List<SearchRequestAttribute> getRequestAttributes(String entityName) {
        database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + MySQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityName)});
        // Reads the request attributes column of the same row that getResultDefAttributes uses.
        cursor.moveToFirst();
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(MySQLiteHelper.COLUMN_REQUEST_ATTRIBUTES));
        String json = new String(blob);

        Gson gson = new Gson();

        List<SearchRequestAttribute> requestAttr = gson.fromJson(json, new TypeToken<List<SearchRequestAttribute>>() {
        }.getType());

        cursor.close();
        database.close();

        return requestAttr;
    }
    public boolean isEntityDefAttributesSaved(String entityName) {
        if (dbHelper != null) {
            database = dbHelper.getWritableDatabase();
        }
        Cursor cursor = database.rawQuery("select * from " + MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + MySQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[]{String.valueOf(entityName)});
        // A row for the name means saveEntityDefAttributes already ran, so callers can avoid a
        // second insert that the primary key would reject.
        boolean isExist = cursor.getCount() > 0;

        cursor.close();
        database.close();
        return isExist;
    }


}
