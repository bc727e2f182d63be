/*
 * Stores a search-keyword history, each keyword with an integer favourite flag, in a SQLite table
 * opened through MZSQLiteHelper. It also saves and loads JSON-serialised attribute definitions for
 * named entities. Result attributes go through OfflineDataHelper; facet and criteria attributes
 * are stored as JSON bytes in a table keyed by the entity name plus a fixed suffix. Most methods
 * fetch a database handle into the shared database field before use, and destroy closes the last
 * one fetched. The position-based edit and delete methods index into the ordering produced by
 * getEntireHistory, so callers must pass positions taken from a list shown in that same order.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.offlinedataapi.OfflineDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * For saving and retrieving the user entered keyword data
 */
public class MZInboxDatabaseHelper {
	
	/**
	 * Reassigned before use by each method that queries or writes through mzsqlitehelper; destroy
	 * closes whichever handle was stored last.
	 */
	private SQLiteDatabase database;
	/**
	 * Owns the database file; the two constructors differ only in which file name it opens.
	 */
	private MZSQLiteHelper mzsqlitehelper;
	/**
	 * Used by the result-attribute methods, which pass it to OfflineDataHelper instead of going
	 * through mzsqlitehelper.
	 */
	private Activity context;
	/**
	 * Only the cursor returned by getEntireHistory is kept here, and each call closes and
	 * replaces the previous one; destroy closes the last.
	 */
	private Cursor cursor;
	
	public MZInboxDatabaseHelper(Activity context) {
		mzsqlitehelper = new MZSQLiteHelper(context);
		this.context = context;
	}

	public MZInboxDatabaseHelper(Activity context, String dbName) {
		mzsqlitehelper = new MZSQLiteHelper(context, dbName);
		this.context = context;
	}

	/**
	 * save the user entered query string and its favorite status to the Database
	 * 
	 * @param query
	 * @param favourite
	 * @return
	 */
	public long saveKeyWord(String query, int favourite) {
		// Returns the new row id, or -1 when the insert fails; because the keyword column is
		// UNIQUE, saving a keyword that is already stored fails this way.
		database = mzsqlitehelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(MZSQLiteHelper.COLUMN_KEYWORD, query);
		values.put(MZSQLiteHelper.COLUMN_FAVOURITE, favourite);
		return database.insert(MZSQLiteHelper.TABLE_HISTORY, null, values);
	}

	/**
	 * update the user entered query string of an existing search recent searches list
	 * 
	 * @param position
	 * @param editedString
	 * @return
	 **/
	public long editKeyword(int position, String editedString) {
		database = mzsqlitehelper.getWritableDatabase();

		// Position 0 is the first row of the favourite-descending, keyword-ascending ordering:
		// rows ("b",1), ("a",0), ("c",0) put "b" at 0, "a" at 1 and "c" at 2. Calling
		// getEntireHistory also closes any cursor it returned earlier.
		Cursor cursor = getEntireHistory();
		cursor.moveToPosition(position);
		
		ContentValues values = new ContentValues();
		values.put(MZSQLiteHelper.COLUMN_KEYWORD, editedString);

		// The row is matched by its _id, not by keyword, so the edit hits exactly the row shown at
		// that position; the return value is the number of rows updated.
		String whereClause = MZSQLiteHelper.COLUMN_ID + "=" + "'"
				+ cursor.getString(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_ID)) + "'";
		return database.update(MZSQLiteHelper.TABLE_HISTORY, values, whereClause, null);
	}

	/**
	 * 
	 * Retrieve the entire user search history, or null when it is empty
	 * 
	 * @return
	 */
	public Cursor getEntireHistory() {
		database = mzsqlitehelper.getReadableDatabase();
		// Closing the old cursor before replacing the field keeps only one history cursor open at
		// a time.
		if (cursor != null)
			cursor.close();
		
		cursor = database.query(MZSQLiteHelper.TABLE_HISTORY, null, null, null,
				null, null, MZSQLiteHelper.COLUMN_FAVOURITE
						+ " COLLATE NOCASE DESC, "
						+ MZSQLiteHelper.COLUMN_KEYWORD
						+ " ASC");
		// An empty table returns null, but the empty cursor stays in the field and is closed by
		// the next call or by destroy.
		if (cursor.getCount() != 0)
			return cursor;
		return null;
	}

	/**
	 * delete only the particular keyword of a user search history for the given position
	 * 
	 * @param position
	 * @return
	 */
	public int deleteKeyword(int position) {
		database = mzsqlitehelper.getWritableDatabase();
		// Uses the same ordering as editKeyword, so position must come from a list in that order;
		// returns the number of rows deleted.
		Cursor cursor = getEntireHistory();
		cursor.moveToPosition(position);

		String whereClause = MZSQLiteHelper.COLUMN_ID + "=" + "'"
				+ cursor.getString(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_ID)) + "'";
		return database.delete(MZSQLiteHelper.TABLE_HISTORY, whereClause, null);
	}

	/**
	 * delete only the given keyword from the user search history
	 * 
	 * @param keyword
	 * @return
	 */
	public int deleteKeyword(String keyword) {
		database = mzsqlitehelper.getWritableDatabase();

		String whereClause = MZSQLiteHelper.COLUMN_KEYWORD + "=?";
		// The keyword is a bound argument, so it is matched exactly; a null keyword becomes the
		// text "null" through String.valueOf.
		return database.delete(MZSQLiteHelper.TABLE_HISTORY, whereClause, new String[] { String.valueOf(keyword) });
	}

	/**
	 * delete the entire user search history from the database
	 * 
	 * @return
	 */
	public int deleteEntireHistory() {
		database = mzsqlitehelper.getWritableDatabase();

		// A null where clause deletes every row and returns how many were removed.
		return database.delete(MZSQLiteHelper.TABLE_HISTORY, null, null);
	}

	/**
	 * update the favorites list of a recent search list
	 * 
	 * @param keyword
	 * @param favourite
	 * @return
	 */
	public long setFavourite(String keyword, int favourite) {
		database = mzsqlitehelper.getWritableDatabase();

		// This scans the sorted history for an exact, case-sensitive match. A keyword not
		// stored gives 0.
		Cursor cursor = getEntireHistory();
		if (cursor == null || !cursor.moveToFirst())
			return 0;
		while (!cursor.isAfterLast()) {
			if (cursor.getString(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_KEYWORD)).equals(keyword))
				break;
			cursor.moveToNext();
		}
		
		// The loop ran off the end without finding a match.
		if (cursor.isAfterLast())
			return 0;
		ContentValues values = new ContentValues();
		values.put(MZSQLiteHelper.COLUMN_FAVOURITE, favourite);
		
		String whereClause = MZSQLiteHelper.COLUMN_KEYWORD + "=?";
		String[] whereArgs = new String[] {
				String.valueOf(cursor.getString(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_KEYWORD))) };
		// The where argument is the keyword read from the matched row, which equals the keyword
		// parameter; returns the number of rows updated.
		return database.update(MZSQLiteHelper.TABLE_HISTORY, values, whereClause, whereArgs);
	}

	/**
	 * check whether the keyword is already saved in the search history
	 * 
	 * @param keyword
	 * @return
	 */
	public boolean isExist(String keyword) {
		database = mzsqlitehelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + MZSQLiteHelper.TABLE_HISTORY + " where "
                + MZSQLiteHelper.COLUMN_KEYWORD + "=?", new String[] { String.valueOf(keyword) });

        // Only the row count is used, so a match is reported however many columns the row has.
        boolean exist = (cursor.getCount() > 0);
        cursor.close();
        return exist;
	}

	/**
	 * get the favourite status of the saved keyword
	 * 
	 * @param keyword
	 * @return
	 */
	public int isFavourite(String keyword) {
		database = mzsqlitehelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from " + MZSQLiteHelper.TABLE_HISTORY + " where "
				+ MZSQLiteHelper.COLUMN_KEYWORD + "=?", new String[] { String.valueOf(keyword) });

        // The keyword must be stored, for example as checked with isExist; with no matching row
        // there is no row to read the favourite value from.
        cursor.moveToFirst();
        int favourite = cursor.getInt(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_FAVOURITE));
        cursor.close();
        return favourite;
	}

	/**
	 * close the database
	 */
	public void destroy() {
		if (cursor != null)
			cursor.close();
		database.close();
	}
	
	public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttr) {
		// The result array is stored as JSON text under entityName; the return value is 1 whatever
		// happens in the save.
		new OfflineDataHelper().saveOrUpdateEntityToDB(context, entityName, new Gson().toJson(resultAttr));
		return 1;
	}
	
	public ResultAttribute[] getResultDefAttributes(String entityName) {
		String resDefnStr = new OfflineDataHelper().getEntityFromDB(context, entityName);
		// Gson returns null for null or empty input, which isEntityDefAttributesSaved treats as
		// not saved.
		ResultAttribute[] resultAttr  = new Gson().fromJson( resDefnStr, new TypeToken<ResultAttribute[]>(){}.getType());
		return resultAttr;
	}
	
	public boolean isEntityDefAttributesSaved(String entityName) {
		ResultAttribute[] resultAttr = getResultDefAttributes(entityName);
		// An empty stored array also counts as not saved.
		return (resultAttr != null && resultAttr.length > 0);
	}
	
	public long saveFacetAttrs(String entityName, List<String> facetAttr) {
		database = mzsqlitehelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The suffix lets facet and criteria data for one entity share the table, whose
		// entity_name column is the primary key. A second save under the same key fails and
		// returns -1, so check isFacetAttrSaved first.
		values.put(MZSQLiteHelper.COLUMN_ENTITY_NAME, entityName+"_FACET_ATTRS");
		// JSON text is stored as bytes in the platform default charset, and getFacetAttributes
		// decodes it with the same default.
		values.put(MZSQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(facetAttr).getBytes());
		return database.insert(MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
	}
	
	public long saveCriteriaAttributes(String entityName, List<SearchRequestAttribute> criteriaAttributes) {
		if (criteriaAttributes != null && criteriaAttributes.size() < 0) {
			criteriaAttributes = new ArrayList<SearchRequestAttribute>();
		}
		database = mzsqlitehelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Criteria use their own suffix, so they never collide with the facet row for the same
		// entity.
		values.put(MZSQLiteHelper.COLUMN_ENTITY_NAME, entityName+"_CRITERIA_ATTRIBUTES");
		// Gson writes a null list as the JSON text null, which reads back as a null list.
		values.put(MZSQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(criteriaAttributes).getBytes());
		return database.insert(MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
	}
	
	public boolean isFacetAttrSaved(String entityName) {
		database = mzsqlitehelper.getWritableDatabase();
        // Checks the same suffixed key that saveFacetAttrs writes.
        Cursor cursor = database.rawQuery("select * from " + MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + MZSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[] { entityName + "_FACET_ATTRS" });

        boolean exist = (cursor.getCount() > 0);
        cursor.close();
        return exist;
	}
	
	public boolean isCriteriaAttributesSaved(String entityName) {
		database = mzsqlitehelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + MZSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[] { entityName + "_CRITERIA_ATTRIBUTES" });

        boolean exist = (cursor.getCount() > 0);
        cursor.close();
        return exist;
	}
	
	public List<String> getFacetAttributes(String entityName) {
		database = mzsqlitehelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from " + MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + MZSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[] { entityName + "_FACET_ATTRS" });
        // A row must exist for this key, which isFacetAttrSaved can confirm; the blob is decoded
        // and parsed back into the saved list.
        cursor.moveToFirst();
        byte[] data=cursor.getBlob(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_ATTRIBUTES));
        String resultDefAttributes = new String(data);
        Gson gson = new Gson();
        List<String>  resultAttr  = gson.fromJson( resultDefAttributes, new TypeToken<List<String>>(){}.getType());
        cursor.close();
        return resultAttr;
	}
	
	public List<SearchRequestAttribute> getCriteriaAttributes(String entityName) {
		database = mzsqlitehelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from " + MZSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
                + MZSQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[] { entityName + "_CRITERIA_ATTRIBUTES" });
        cursor.moveToFirst();
        byte[] data=cursor.getBlob(cursor.getColumnIndex(MZSQLiteHelper.COLUMN_ATTRIBUTES));
        String resultDefAttributes = new String(data);
        Gson gson = new Gson();
        // The TypeToken carries the generic element type, so Gson builds SearchRequestAttribute
        // objects rather than plain maps.
        List<SearchRequestAttribute>  resultAttr  = gson.fromJson( resultDefAttributes, new TypeToken<List<SearchRequestAttribute>>(){}.getType());
        cursor.close();
        return resultAttr;
	}
}
