package com.selvimex.knowledgecenter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.List;

/**
 * class to handle all database queries
 * 
 */
public class KCDataBaseHelper {

	/**
	 * Only the most recent history cursor is kept in the cursor field, and destroy closes just
	 * that one.
	 */
	private KCSQLiteHelper dbHelper;
	private SQLiteDatabase database;
	private Cursor cursor;

	/**
	 * Creating the helper opens nothing; each method opens the database itself on first use.
	 */
	public KCDataBaseHelper(Context context) {
		dbHelper = new KCSQLiteHelper(context);
	}

	/***
	 * Method to save the keyword into recent search db
	 * 
	 * @param keyword
	 *            : to be saved
	 * @param favourite
	 *            : 0 - not favourite, 1 - favourite
	 * @return row id of the inserted keyword, -1 on failure
	 */
	public long saveKeyWord(String keyword, int favourite) {
		// The keyword column is UNIQUE, so saving a keyword that is already stored fails and
		// returns -1 instead of adding a second row.
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KCSQLiteHelper.COLUMN_KEYWORD, keyword);
		values.put(KCSQLiteHelper.COLUMN_FAVOURITE, favourite);
		return database.insert(KCSQLiteHelper.TABLE_HISTORY, null, values);
	}

	/***
	 * Edit the keyword
	 * 
	 * @param pos
	 *            : position of the keyword in list
	 * @param updatedKey
	 *            : Updated keyword
	 * @return number of updated rows
	 */
	public long editKeyword(int pos, String updatedKey) {
		// pos is an index into getEntireHistory's order (favourites first, then keyword A to Z).
		// Callers need a non-empty history and a pos inside it, because the row is found only
		// through that cursor.
		database = dbHelper.getWritableDatabase();
		Cursor recentSearch = getEntireHistory();
		recentSearch.moveToPosition(pos);
		ContentValues initialValues = new ContentValues();
		initialValues.put(KCSQLiteHelper.COLUMN_KEYWORD, updatedKey);
		String rowId = recentSearch.getString(recentSearch.getColumnIndex(KCSQLiteHelper.COLUMN_ID));
		recentSearch.close();
		// The id is written as a quoted literal such as _id='7'. It still matches the INTEGER key
		// because SQLite applies the column's integer affinity to the text.
		StringBuilder searchWithClause = new StringBuilder();
		searchWithClause.append(KCSQLiteHelper.COLUMN_ID);
		searchWithClause.append("='");
		searchWithClause.append(rowId);
		searchWithClause.append("'");
		long id = database.update(KCSQLiteHelper.TABLE_HISTORY, initialValues,
				searchWithClause.toString(), null);
		return id;
	}

	/***
	 * method to get the entire search history
	 * 
	 * @return: cursor object of entire history, null if the history is empty
	 */
	public Cursor getEntireHistory() {
		// Sorting puts favourite rows first, then keywords A to Z. For example (b,1), (a,0), (c,1)
		// come back as b, c, a.
		database = dbHelper.getReadableDatabase();
		StringBuilder orderBy = new StringBuilder();
		orderBy.append(KCSQLiteHelper.COLUMN_FAVOURITE);
		orderBy.append(" COLLATE NOCASE DESC, ");
		orderBy.append(KCSQLiteHelper.COLUMN_KEYWORD);
		orderBy.append(" ASC");
		cursor = database.query(KCSQLiteHelper.TABLE_HISTORY, null, null, null,
				null, null, orderBy.toString());
		// With no rows the method returns null, so callers must check for it. The returned cursor
		// is also held in the field and is not closed here.
		if (cursor.getCount() != 0) {
			return cursor;
		} else {
			return null;
		}
	}

	/***
	 * Delete the keyword
	 * 
	 * @param pos
	 *            : position of the key to be deleted
	 * @return number of deleted rows
	 */
	public int deleteKeyword(int pos) {
		// This has the same precondition as editKeyword: the history is not empty and pos is
		// within it, in getEntireHistory's order.
		database = dbHelper.getWritableDatabase();
		Cursor recentSearch = getEntireHistory();
		recentSearch.moveToPosition(pos);
		String rowId = recentSearch.getString(recentSearch.getColumnIndex(KCSQLiteHelper.COLUMN_ID));
		recentSearch.close();
		StringBuilder deleteWithClause = new StringBuilder();
		deleteWithClause.append(KCSQLiteHelper.COLUMN_ID);
		deleteWithClause.append("='");
		deleteWithClause.append(rowId);
		deleteWithClause.append("'");
		int affected = database.delete(KCSQLiteHelper.TABLE_HISTORY,
				deleteWithClause.toString(), null);
		return affected;
	}

	/***
	 * Delete the keyword
	 * 
	 * @param key
	 *            : keyword to be deleted
	 * @return number of deleted rows
	 */
	public int deleteKeyword(String key) {
		// This is an exact, case-sensitive match on the keyword. It deletes at most one row
		// because keyword is UNIQUE, and returns 0 when nothing matches.
		database = dbHelper.getWritableDatabase();
		StringBuilder deleteWithClause = new StringBuilder();
		deleteWithClause.append(KCSQLiteHelper.COLUMN_KEYWORD);
		deleteWithClause.append("=?");
		int affected = database.delete(KCSQLiteHelper.TABLE_HISTORY,
				deleteWithClause.toString(), new String[] { key });
		return affected;
	}

	/***
	 * Method to delete entire history/recent search
	 * 
	 * @return number of deleted rows
	 */
	public int deleteEntireHistory() {
		database = dbHelper.getWritableDatabase();
		int affected = database.delete(KCSQLiteHelper.TABLE_HISTORY, null, null);
		return affected;
	}

	/***
	 * Method to mark keyword as favourite
	 * 
	 * @param keyword
	 *            : keyword to mark
	 * @param markAsFav
	 *            : 0 = not favourite, 1 = favourite
	 * @return number of updated rows
	 */
	public long setFavourite(String keyword, int markAsFav) {
		// A keyword not in the history gives 0. Otherwise the update is keyed on the keyword
		// read from the row the scan stops on.
		database = dbHelper.getWritableDatabase();
		String currKey = null;
		Cursor recentSearch = getEntireHistory();
		if (recentSearch == null || !recentSearch.moveToFirst())
			return 0;
		while (!recentSearch.isAfterLast()) {
			currKey = recentSearch.getString(recentSearch
					.getColumnIndex(KCSQLiteHelper.COLUMN_KEYWORD));
			// The case-sensitive equals agrees with the binary comparison used by the keyword=?
			// clause.
			if (currKey.equals(keyword)) {
				break;
			}
			recentSearch.moveToNext();
		}
		if (recentSearch.isAfterLast()) {
			recentSearch.close();
			return 0;
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put(KCSQLiteHelper.COLUMN_FAVOURITE, markAsFav);
		StringBuilder searchWithClause = new StringBuilder();
		searchWithClause.append(KCSQLiteHelper.COLUMN_KEYWORD);
		searchWithClause.append("=?");
		recentSearch.close();
		long id = database.update(KCSQLiteHelper.TABLE_HISTORY, initialValues,
				searchWithClause.toString(), new String[] { currKey });
		return id;
	}

	/***
	 * Method to check whether the recent search keyword is already exists
	 * 
	 * @param keyword
	 *            : to check
	 * @return true - if exists, false if not
	 */
	public boolean isExist(String keyword) {
		// Because keyword is UNIQUE, the count here is only ever 0 or 1.
		database = dbHelper.getWritableDatabase();
		StringBuilder query = new StringBuilder();
		query.append("select * from ");
		query.append(KCSQLiteHelper.TABLE_HISTORY);
		query.append(" where ");
		query.append(KCSQLiteHelper.COLUMN_KEYWORD);
		query.append("=?");
		Cursor cursor = database.rawQuery(query.toString(),
				new String[] { keyword });
		boolean result = (cursor.getCount() > 0 ? true : false);
		cursor.close();
		return result;
	}

	/***
	 * Method to check whether the keyword is favourite
	 * 
	 * @param keyword
	 * @return 0 - not favourite, 1 - favourite
	 */
	public int isFavourite(String keyword) {
		// Call this only for a stored keyword. The value is read from the first row without
		// checking that a row was found.
		database = dbHelper.getWritableDatabase();
		StringBuilder query = new StringBuilder();
		query.append("select * from ");
		query.append(KCSQLiteHelper.TABLE_HISTORY);
		query.append(" where ");
		query.append(KCSQLiteHelper.COLUMN_KEYWORD);
		query.append("=?");
		Cursor cursor = database.rawQuery(query.toString(),
				new String[] { keyword });
		cursor.moveToFirst();
		int fav = cursor.getInt(cursor
				.getColumnIndex(KCSQLiteHelper.COLUMN_FAVOURITE));
		cursor.close();
		return fav;
	}

	/***
	 * Close the db connection
	 * 
	 */
	public void destroy() {
		// Call this only after another method has opened the database; otherwise database is still
		// unset.
		if (cursor != null)
			cursor.close();
		database.close();
	}

	/***
	 * Save the facet attribute for the entity
	 * 
	 * @param entityName
	 * @param facetAttrs
	 * @return row id of the inserted entry, -1 on failure
	 */
	public long saveFacetAttrs(String entityName, List<String> facetAttrs) {
		// Facet lists share the table with result attributes under the key entityName +
		// "_FACET_ATTRS", e.g. "Article" becomes "Article_FACET_ATTRS". This lets both rows exist
		// for one entity despite entity_name being the primary key.
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KCSQLiteHelper.COLUMN_ENTITY_NAME, entityName + "_FACET_ATTRS");
		Gson gson = new Gson();
		String jsonString = gson.toJson(facetAttrs);
		// The JSON is stored as bytes in the platform default charset. The read side decodes with
		// new String in the same charset, so change the two together.
		values.put(KCSQLiteHelper.COLUMN_ATTRIBUTES, jsonString.getBytes());
		// A second save for the same entity hits the primary key and returns -1 instead of
		// replacing the row. Check isFacetAttrSaved before saving.
		return database
				.insert(KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
	}

	/***
	 * Fetch the Facet attributes from db
	 * 
	 * @param entityName
	 * @return
	 */
	public List<String> getFacetAttributes(String entityName) {
		database = dbHelper.getWritableDatabase();
		StringBuilder query = new StringBuilder();
		query.append("select * from ");
		query.append(KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES);
		query.append(" where ");
		query.append(KCSQLiteHelper.COLUMN_ENTITY_NAME);
		query.append("=?");
		Cursor cursor = database.rawQuery(query.toString(),
				new String[] { entityName + "_FACET_ATTRS" });
		// A saved row is expected here, as isFacetAttrSaved would confirm. The blob is read from
		// the first row without checking that one was found.
		cursor.moveToFirst();

		byte[] attributesData = cursor.getBlob(cursor
				.getColumnIndex(KCSQLiteHelper.COLUMN_ATTRIBUTES));
		String jsonString = new String(attributesData);
		Gson gson = new Gson();
		// A TypeToken is needed because List<String> loses its element type at runtime, and Gson
		// needs it to rebuild the list.
		java.lang.reflect.Type type = new TypeToken<List<String>>() {
		}.getType();
		List<String> resultAttr = gson.fromJson(jsonString, type);
		cursor.close();
		return resultAttr;
	}

	/***
	 * Save the Result Attributes for the entity to access later
	 * 
	 * @param entityName
	 * @param entityDefAttrs
	 * @return row id of the inserted entry, -1 on failure
	 */
	public long saveEntityDefAttributes(String entityName,
			ResultAttribute[] entityDefAttrs) {
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The row is stored under the bare entityName, so entity names must not themselves end in
		// "_FACET_ATTRS" or they would share a key with a facet row.
		values.put(KCSQLiteHelper.COLUMN_ENTITY_NAME, entityName);
		Gson gson = new Gson();
		String jsonString = gson.toJson(entityDefAttrs);
		values.put(KCSQLiteHelper.COLUMN_ATTRIBUTES, jsonString.getBytes());
		return database
				.insert(KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
	}

	/***
	 * Method to fetch the ResultAttribute for the entity
	 * 
	 * @param entityName
	 * @return
	 */
	public ResultAttribute[] getResultDefAttributes(String entityName) {
		database = dbHelper.getWritableDatabase();
		StringBuilder query = new StringBuilder();
		query.append("select * from ");
		query.append(KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES);
		query.append(" where ");
		query.append(KCSQLiteHelper.COLUMN_ENTITY_NAME);
		query.append("=?");
		Cursor cursor = database.rawQuery(query.toString(),
				new String[] { entityName });
		// A saved row is expected here, as isEntityDefAttributesSaved would confirm.
		cursor.moveToFirst();

		byte[] attributesData = cursor.getBlob(cursor
				.getColumnIndex(KCSQLiteHelper.COLUMN_ATTRIBUTES));
		String jsonString = new String(attributesData);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ResultAttribute[]>() {
		}.getType();
		ResultAttribute[] resultAttr = gson.fromJson(jsonString, type);
		cursor.close();
		return resultAttr;
	}

	/***
	 * Method to check whether RESULT attributes already saved for the entity
	 * 
	 * @param entityName
	 * @return
	 */
	public boolean isEntityDefAttributesSaved(String entityName) {
		database = dbHelper.getWritableDatabase();
		StringBuilder query = new StringBuilder();
		query.append("select * from ");
		query.append(KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES);
		query.append(" where ");
		query.append(KCSQLiteHelper.COLUMN_ENTITY_NAME);
		query.append("=?");
		Cursor cursor = database.rawQuery(query.toString(),
				new String[] { entityName });
		// This matches only the result-attribute row, never the suffixed facet row for the same
		// entity.
		boolean result = (cursor.getCount() > 0 ? true : false);
		cursor.close();
		return result;
	}

	/***
	 * Method to check whether facet attributes are saved for the entity
	 * 
	 * @param entityName
	 * @return
	 */
	public boolean isFacetAttrSaved(String entityName) {
		database = dbHelper.getWritableDatabase();
		StringBuilder query = new StringBuilder();
		query.append("select * from ");
		query.append(KCSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES);
		query.append(" where ");
		query.append(KCSQLiteHelper.COLUMN_ENTITY_NAME);
		query.append("=?");
		Cursor cursor = database.rawQuery(query.toString(),
				new String[] { entityName + "_FACET_ATTRS" });
		boolean result = (cursor.getCount() > 0 ? true : false);
		cursor.close();
		return result;
	}
}
