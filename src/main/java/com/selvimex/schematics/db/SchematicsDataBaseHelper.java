/*
 * Stores three kinds of local data in SQLite through SchematicsSQLiteHelper: a search-keyword
 * history with a favourite flag, a per-user list of recently opened files, and JSON-encoded
 * attribute lists keyed by entity name. Each method opens the database from the helper on demand
 * and keeps it in the shared database field, which destroy later closes. The history and recents
 * readers keep their cursor in the shared cursor field and return null instead of an empty cursor.
 * Position-based edits and deletes run the history query again and use its fixed ordering to map a
 * list position to a row id.
 */
package com.selvimex.schematics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchematicsDataBaseHelper {

    /**
     * Needed beyond construction because the recents methods read the USER_NAME preference through
     * it on every call.
     */
    private Context context;
    private SchematicsSQLiteHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Holds only the cursor most recently returned by getEntireHistory or getRecentsCursor, so
     * destroy can close it; each new call replaces the reference.
     */
    private Cursor cursor;

    public SchematicsDataBaseHelper(Context context) {
        this.context = context;
        dbHelper = new SchematicsSQLiteHelper(context);
    }

    public SchematicsDataBaseHelper(Context context, String dbname) {
        this.context = context;
        dbHelper = new SchematicsSQLiteHelper(context, dbname);
    }

    /**
     * The keyword column is UNIQUE, so inserting a keyword already present fails and insert
     * returns -1 instead of replacing the row; isExist can check first.
     */
    public long saveKeyWord(String keyword, int isFavourite) {
        database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SchematicsSQLiteHelper.COLUMN_KEYWORD, keyword);
        contentValues.put(SchematicsSQLiteHelper.COLUMN_FAVOURITE, isFavourite);
        long result = database.insert(SchematicsSQLiteHelper.TABLE_HISTORY, null, contentValues);

        return result;
    }


    //---- Recents ---------
    public long saveRecents(String accessUrl, String fileName, String brandName, String searchedText) {
        // The stored user name scopes every recents lookup, so each user sees only their own rows.
        String temp_userName =CommonUtilities.getInstance().getPreference(context,"USER_NAME");
        database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(SchematicsSQLiteHelper.COLUMN_ACCESS_URL, accessUrl);
        // Drops the last extension when the name contains .svg in either case, e.g. "wiring.SVG"
        // becomes "wiring" and "a.svg.bak" becomes "a.svg".
        if((fileName.contains(".svg") || fileName.contains(".SVG")) ){
            fileName=fileName.substring(0,fileName.lastIndexOf("."));
            contentValues.put(SchematicsSQLiteHelper.COLUMN_FILE_NAME, fileName);
        }else
            contentValues.put(SchematicsSQLiteHelper.COLUMN_FILE_NAME, fileName);
        contentValues.put(SchematicsSQLiteHelper.COLUMN_DATETIME, getDateTime());
        contentValues.put(SchematicsSQLiteHelper.COLUMN_USER_ID, temp_userName);
        contentValues.put(SchematicsSQLiteHelper.COLUMN_BRAND_NAME, brandName);
        contentValues.put(SchematicsSQLiteHelper.COLUMN_SEARCHED_TEXT, searchedText);
        long result;
        // A row for this URL and user is updated rather than duplicated, which refreshes its
        // timestamp and moves it to the top of getRecentsCursor; the result is then a row count,
        // while the insert branch returns the new row id.
        if (isRecentExist(accessUrl)) {
            // Update the existing one 
            result = database.update(SchematicsSQLiteHelper.TABLE_ENTITY_RECENTS,
                    contentValues,
                    SchematicsSQLiteHelper.COLUMN_ACCESS_URL + "=" + DatabaseUtils.sqlEscapeString(accessUrl) + " and " +
                            SchematicsSQLiteHelper.COLUMN_USER_ID + "=" + DatabaseUtils.sqlEscapeString(temp_userName), null);
        } else
            result = database.insert(SchematicsSQLiteHelper.TABLE_ENTITY_RECENTS, null, contentValues);

        return result;
    }

    /**
     * The fixed-width, year-first pattern makes text order match time order, which the "order by
     * updatedTime desc" in getRecentsCursor depends on.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * The position indexes the getEntireHistory ordering (favourite descending, then keyword
     * ascending), so it must come from a list built from that same query; returns the number of
     * rows updated, or 0 when the history is empty.
     */
    public long editKeyword(int position, String keyword) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        if (cursor == null)
            return 0;
        cursor.moveToPosition(position);

        ContentValues contentValues = new ContentValues();
        contentValues.put(SchematicsSQLiteHelper.COLUMN_KEYWORD, keyword);
        // The id is read before close because a closed cursor can no longer return values.
        String id = cursor.getString(cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_ID));
        cursor.close();
        long result = database.update(SchematicsSQLiteHelper.TABLE_HISTORY, contentValues, SchematicsSQLiteHelper.COLUMN_ID + "='" + id + "'", null);
        
        return result;
    }

    /**
     * Uses the same position-to-id mapping as editKeyword; returns the number of rows deleted, or
     * 0 when the history is empty.
     */
    public int deleteKeyword(int position) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        if (cursor == null)
            return 0;
        cursor.moveToPosition(position);
        String id = cursor.getString(cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_ID));
        cursor.close();

        // delete the row based on id
        int result = database.delete(SchematicsSQLiteHelper.TABLE_HISTORY, SchematicsSQLiteHelper.COLUMN_ID + "='" + id + "'", null);
        
        return result;
    }

    /**
     * Matches the keyword exactly after SQL escaping; returns the number of rows removed, 0 if
     * none matched.
     */
    public int deleteKeyword(String keyword) {
        database = dbHelper.getWritableDatabase();

        // delete the row based on keyword
        int result = database.delete(SchematicsSQLiteHelper.TABLE_HISTORY, SchematicsSQLiteHelper.COLUMN_KEYWORD + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(keyword)), null);
        
        return result;
    }

    /**
     * A null where clause removes every row, and the count of removed rows is returned.
     */
    public int deleteEntireHistory() {
        database = dbHelper.getWritableDatabase();
        int result = database.delete(SchematicsSQLiteHelper.TABLE_HISTORY, null, null);

        return result;
    }

    /**
     * Scans the sorted history for an exact, case-sensitive match and then updates the favourite
     * value by that keyword; returns 0 when the history is empty or no keyword matches, otherwise
     * the updated row count.
     */
    public long setFavourite(String keyword, int favourite) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = getEntireHistory();
        if (cursor == null || !cursor.moveToFirst())
            return 0;
        while (!cursor.isAfterLast()) {
            if (cursor.getString(cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_KEYWORD)).equals(keyword))
                break;

            cursor.moveToNext();
        }

        // Leaving the loop past the last row means no keyword matched.
        if (cursor.isAfterLast()) {
            cursor.close();
            return 0;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(SchematicsSQLiteHelper.COLUMN_FAVOURITE, favourite);
        String matched = cursor.getString(cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_KEYWORD));
        cursor.close();
        long result = database.update(SchematicsSQLiteHelper.TABLE_HISTORY, contentValues, SchematicsSQLiteHelper.COLUMN_KEYWORD + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(matched)), null);
        
        return result;
    }

    /**
     * True when at least one history row has exactly this keyword.
     */
    public boolean isExist(String keyword) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + SchematicsSQLiteHelper.TABLE_HISTORY + " where " + SchematicsSQLiteHelper.COLUMN_KEYWORD + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(keyword)), null);
        boolean isExist = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return isExist;
    }

    /**
     * Matches on both the current user and the URL, the same pair saveRecents uses in its update
     * clause.
     */
    public boolean isRecentExist(String accessUrl) {
        database = dbHelper.getWritableDatabase();
        String temp_userName = CommonUtilities.getInstance().getPreference(context,"USER_NAME");
        Cursor cursor = database.rawQuery("select * from " + SchematicsSQLiteHelper.TABLE_ENTITY_RECENTS + " where " + SchematicsSQLiteHelper.COLUMN_USER_ID + "=" + DatabaseUtils.sqlEscapeString(temp_userName)+
                " and " + SchematicsSQLiteHelper.COLUMN_ACCESS_URL + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(accessUrl)), null);

        boolean isExist = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return isExist;

    }

    /**
     * Keywords are unique, so at most one row matches and its favourite value is returned; the row
     * is expected to exist.
     */
    public int isFavourite(String keyword) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + SchematicsSQLiteHelper.TABLE_HISTORY + " where " + SchematicsSQLiteHelper.COLUMN_KEYWORD + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(keyword)), null);
        cursor.moveToFirst();
        int favourite = cursor.getInt(cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_FAVOURITE));
        cursor.close();
        return favourite;
    }

    /**
     * Closes the last cursor handed out and the last database opened; the database field is only
     * set once some other method has run, and any cursor returned earlier is unusable afterwards.
     */
    public void destroy() {
        if (cursor != null)
            cursor.close();
        database.close();
    }

    /**
     * Favourites sort first by descending value, then keywords alphabetically, e.g. rows (b,1),
     * (a,0), (c,0) come out as b, a, c.
     */
    public Cursor getEntireHistory() {
        database = dbHelper.getReadableDatabase();
        cursor = database.query(SchematicsSQLiteHelper.TABLE_HISTORY, null, null,
                null, null, null, SchematicsSQLiteHelper.COLUMN_FAVOURITE + " COLLATE NOCASE DESC, "+SchematicsSQLiteHelper.COLUMN_KEYWORD + " ASC");

        // The caller reads the returned cursor but leaves closing it to destroy, since it stays
        // referenced by the shared field.
        return (cursor.getCount() == 0) ? null : cursor;
    }

    /**
     * Returns at most the 10 newest rows for the current user, newest first, with only the id,
     * brand, URL, file name, searched text and time columns.
     */
    public Cursor getRecentsCursor() {
        database = dbHelper.getReadableDatabase();
        String temp_userName = CommonUtilities.getInstance().getPreference(context,"USER_NAME");
        String _temp_limit= " limit " +10;
        String select_query = ("Select "+SchematicsSQLiteHelper.COLUMN_ID+","+SchematicsSQLiteHelper.COLUMN_BRAND_NAME+","+SchematicsSQLiteHelper.COLUMN_ACCESS_URL+","+SchematicsSQLiteHelper.COLUMN_FILE_NAME+","+SchematicsSQLiteHelper.COLUMN_SEARCHED_TEXT+","
                +SchematicsSQLiteHelper.COLUMN_DATETIME+" from "+SchematicsSQLiteHelper.TABLE_ENTITY_RECENTS+" where "+SchematicsSQLiteHelper.COLUMN_USER_ID+"="+DatabaseUtils.sqlEscapeString(temp_userName)+" " +
                "order by "+SchematicsSQLiteHelper.COLUMN_DATETIME+" desc "+_temp_limit);
        cursor = database.rawQuery(select_query, null);

        return (cursor.getCount() == 0) ? null : cursor;
    }

    /**
     * The "_FACET_ATTRS" suffix lets facet lists share the entity attributes table with plain
     * entity rows, e.g. "Pump" and "Pump_FACET_ATTRS" are separate keys; a second save for the
     * same key fails the primary key and insert returns -1.
     */
    public long saveFacetAttrs(String entityName, List<String> facetAttr) {
        database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SchematicsSQLiteHelper.COLUMN_ENTITY_NAME, entityName + "_FACET_ATTRS");
        // The list is stored as JSON text in a BLOB, encoded with the platform default charset.
        contentValues.put(SchematicsSQLiteHelper.COLUMN_ATTRIBUTES, (new Gson().toJson(facetAttr)).getBytes());
        long result = database.insert(SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, contentValues);

        return result;
    }

    public boolean isFacetAttrSaved(String entityName) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + SchematicsSQLiteHelper.COLUMN_ENTITY_NAME + "=" + DatabaseUtils.sqlEscapeString(entityName + "_FACET_ATTRS"), null);
        boolean isExist = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return isExist;
    }

    /**
     * Reverses saveFacetAttrs with the same key suffix and default-charset decoding; the row is
     * expected to exist, so isFacetAttrSaved is the check to make first.
     */
    public List<String> getFacetAttributes(String entityName) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + SchematicsSQLiteHelper.COLUMN_ENTITY_NAME + "=" + DatabaseUtils.sqlEscapeString(entityName + "_FACET_ATTRS"), null);
        cursor.moveToFirst();
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_ATTRIBUTES));
        String blobdata = new String(blob);
        Gson gson = new Gson();
        List<String> resultAttr = gson.fromJson(blobdata, new TypeToken<List<String>>(){}.getType());
        cursor.close();
        return  resultAttr;
    }

    /**
     * Keyed by the bare entity name; like saveFacetAttrs, an existing key makes insert return -1
     * instead of overwriting.
     */
    public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttr) {
        database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SchematicsSQLiteHelper.COLUMN_ENTITY_NAME, entityName);
        contentValues.put(SchematicsSQLiteHelper.COLUMN_ATTRIBUTES, (new Gson().toJson(resultAttr)).getBytes());
        long result = database.insert(SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, contentValues);

        return result;
    }

    /**
     * Decodes the JSON array written by saveEntityDefAttributes back into ResultAttribute objects;
     * the row is expected to exist.
     */
    public ResultAttribute[] getResultDefAttributes(String entityName) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + SchematicsSQLiteHelper.COLUMN_ENTITY_NAME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(entityName)), null);
        cursor.moveToFirst();
        byte[] blob = cursor.getBlob(cursor.getColumnIndex(SchematicsSQLiteHelper.COLUMN_ATTRIBUTES));
        String blobdata = new String(blob);
        Gson gson = new Gson();
        ResultAttribute[] resultAttr = gson.fromJson(blobdata, new TypeToken<ResultAttribute[]>(){}.getType());
        cursor.close();
        return  resultAttr;
    }

    public boolean isEntityDefAttributesSaved(String entityName) {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + SchematicsSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where " + SchematicsSQLiteHelper.COLUMN_ENTITY_NAME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(entityName)), null);
        boolean isExist = cursor.getCount() > 0 ? true : false;
        cursor.close();
        return isExist;
    }
}
