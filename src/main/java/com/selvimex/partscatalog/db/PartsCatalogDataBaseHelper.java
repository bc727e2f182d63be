/*
 * Reads and writes two SQLite tables through PartsCatalogSQLiteHelper: a keyword search history
 * with a favourite flag, and JSON-encoded attribute lists keyed by entity name. Every method
 * except destroy opens the database through the helper and keeps it in the shared database field.
 * getEntireHistory also keeps its cursor in the shared cursor field, and destroy closes both.
 * History rows are addressed either by keyword or by their position in getEntireHistory's
 * ordering, which the position-based methods re-query each time. Attribute lists are written with
 * Gson as bytes and decoded back into lists or arrays.
 */
package com.selvimex.partscatalog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.List;

/**
 * DAO for recently searched keywords and their attribute screen specs 
 *
 */
public class PartsCatalogDataBaseHelper
{
	/**
	 * Holds the last cursor from getEntireHistory so destroy can close it even when a caller did
	 * not.
	 */
	private Cursor cursor;
	private PartsCatalogSQLiteHelper dbHelper;
	private SQLiteDatabase database;

	public PartsCatalogDataBaseHelper(Context context)
	{
		dbHelper = new PartsCatalogSQLiteHelper(context);
	}
	public PartsCatalogDataBaseHelper(Context context, String dbname)
	{
		dbHelper = new PartsCatalogSQLiteHelper(context, dbname);
	}
	/**
	 * keyword is UNIQUE, so inserting a keyword that is already stored fails and insert returns
	 * -1. Otherwise it returns the new row id.
	 */
	public long saveKeyWord(String keyword, int isFavourite)
	{
		long id = 0;
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PartsCatalogSQLiteHelper.COLUMN_KEYWORD, keyword);
		values.put(PartsCatalogSQLiteHelper.COLUMN_FAVOURITE, isFavourite);
		id = database.insert(PartsCatalogSQLiteHelper.TABLE_HISTORY, null,
				values);

		return id;
	}

	/**
	 * position counts rows in getEntireHistory order, favourites first and then keyword A to Z.
	 * For example, rows pump(1), belt(0), valve(0) put belt at position 1. The history must be
	 * non-empty and the position in range. Returns the number of rows changed. With
	 * CONFLICT_IGNORE, renaming to a keyword already stored changes nothing and gives 0.
	 */
	public long editKeyword(int position, String keyword)
	{
		long id = 0;
		database = dbHelper.getWritableDatabase();
		Cursor cursor = getEntireHistory();
		cursor.moveToPosition(position);
		ContentValues values = new ContentValues();
		values.put(PartsCatalogSQLiteHelper.COLUMN_KEYWORD, keyword);
		// The row id is read before the cursor is closed, because a closed cursor cannot be read.
		String rowId = cursor.getString(cursor.getColumnIndex("_id"));
		cursor.close();
		id = database.updateWithOnConflict(PartsCatalogSQLiteHelper.TABLE_HISTORY, values,
				PartsCatalogSQLiteHelper.COLUMN_ID + "='"
						+ rowId + "'",
				null, SQLiteDatabase.CONFLICT_IGNORE);
		return id;

	}

	/**
	 * Uses the same position mapping and preconditions as editKeyword, and returns how many rows
	 * were deleted.
	 */
	public int deleteKeyword(int position)
	{
		database = dbHelper.getWritableDatabase();
		Cursor cursor = getEntireHistory();
		cursor.moveToPosition(position);
		String rowId = cursor.getString(cursor.getColumnIndex("_id"));
		cursor.close();
		return database.delete(PartsCatalogSQLiteHelper.TABLE_HISTORY,
				PartsCatalogSQLiteHelper.COLUMN_ID + "='"
						+ rowId + "'",
				null);
	}
	/**
	 * String.valueOf turns a null keyword into the text "null", so null matches only a stored
	 * keyword with that text.
	 */
	public int deleteKeyword(String keyword)
	{
		database = dbHelper.getWritableDatabase();
		return database.delete(PartsCatalogSQLiteHelper.TABLE_HISTORY,
				PartsCatalogSQLiteHelper.COLUMN_KEYWORD + "=?",
				new String[] { String.valueOf(keyword) });
	}
	
	/**
	 * Clears only the history table; saved attribute lists stay.
	 */
	public int deleteEntireHistory()
	{
		database = dbHelper.getWritableDatabase();
		return database.delete(PartsCatalogSQLiteHelper.TABLE_HISTORY,
				null,
				null);
	}

	/**
	 * A keyWord not in the history gives 0; otherwise the scan stops on the matching row and the update is
	 * keyed by that keyword. Returns the count of updated rows.
	 */
	public long setFavourite(String keyWord, int isFavourite)
	{
		long id = 0;
		database = dbHelper.getWritableDatabase();
		Cursor cursor = getEntireHistory();
		if (cursor == null || !cursor.moveToFirst())
			return 0;
		while (!cursor.isAfterLast())
		{
			if (cursor.getString(
					cursor.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_KEYWORD))
					.equals(keyWord))
			{
				break;
			}
			cursor.moveToNext();
		}
		if (cursor.isAfterLast())
		{
			cursor.close();
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put(PartsCatalogSQLiteHelper.COLUMN_FAVOURITE, isFavourite);
		String matched = cursor.getString(cursor.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_KEYWORD));
		cursor.close();
		// keyword is UNIQUE, so at most one row matches and the result is 0 or 1.
		id = database.update(PartsCatalogSQLiteHelper.TABLE_HISTORY, values,
				PartsCatalogSQLiteHelper.COLUMN_KEYWORD + "=?",
				new String[] { String.valueOf(matched) });
		return id;
	}

	public boolean isExist(String keyword)
	{

		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from "
				+ PartsCatalogSQLiteHelper.TABLE_HISTORY +" where "+
				PartsCatalogSQLiteHelper.COLUMN_KEYWORD+"=?",
				new String[] { String.valueOf(keyword) });
		
		boolean i = cursor.getCount() > 0;
		cursor.close();
		return i;
	}

	/**
	 * The keyword must be stored. With no matching row, moveToFirst finds nothing and reading the
	 * column throws.
	 */
	public int isFavourite(String keyword)
	{

		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from "
				+ PartsCatalogSQLiteHelper.TABLE_HISTORY +" where "+
				PartsCatalogSQLiteHelper.COLUMN_KEYWORD+"=?",
				new String[] { String.valueOf(keyword) });
		int i=0;
		cursor.moveToFirst();
		i= cursor.getInt(cursor
				.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_FAVOURITE));
		cursor.close();
		return i;
	}
	
	/**
	 * Call only after some other method has run, since database is assigned nowhere else. It also
	 * closes the last history cursor.
	 */
	public void destroy()
	{
		if (cursor != null)
		{
			cursor.close();
		}
		database.close();
	}

	/**
	 * Returns null rather than an empty cursor when the table has no rows, so callers must check
	 * for null. Even then, the empty cursor stays in the field for destroy to close.
	 */
	public Cursor getEntireHistory()
	{
		database = dbHelper.getReadableDatabase();
		cursor = database.query(PartsCatalogSQLiteHelper.TABLE_HISTORY, null, null, null,
				null, null, PartsCatalogSQLiteHelper.COLUMN_FAVOURITE
						+ " COLLATE NOCASE DESC, "
						+ PartsCatalogSQLiteHelper.COLUMN_KEYWORD + " ASC");
		if (cursor.getCount() == 0)
			return null;
		else
			return cursor;
	}
	

	/************************* code for saving facets' list *******************/

	public long saveFacetAttrs(String entityName,  List<String> facetAttr)
	{
		long id = 0;
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The suffix lets facet lists share the table with saveEntityDefAttributes rows for the
		// same entity. entity_name is the primary key, so a second save for one name fails and
		// insert returns -1.
		values.put(PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME, entityName+ "_FACET_ATTRS");
		Gson gson = new Gson();
		String json = gson.toJson(facetAttr);
		// The JSON is stored as bytes in the platform default charset, and the getters decode it
		// with new String(blob), which uses the same default.
		values.put(PartsCatalogSQLiteHelper.COLUMN_ATTRIBUTES, json.getBytes());
		id = database.insert(PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null,
				values);

		return id;
	}
	
	public boolean isFacetAttrSaved(String entityName)
	{

		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from "
				+ PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES +" where "+
				PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME+"=?",
				new String[] { entityName + "_FACET_ATTRS" });
		
		boolean i = cursor.getCount() > 0;
		cursor.close();
		return i;
	}
	
	/**
	 * Needs a saved row, which isFacetAttrSaved can check. With none, reading the blob after
	 * moveToFirst throws.
	 */
	public List<String> getFacetAttributes(String entityName)
	{

		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from "
				+ PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES +" where "+
				PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME+"=?",
				new String[] { entityName + "_FACET_ATTRS" });
		cursor.moveToFirst();
		byte[] blob = cursor.getBlob(cursor
				.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_ATTRIBUTES));
		String result = new String(blob);
		Gson gson = new Gson();
		List<String> resultAttr = gson.fromJson(result,
				new TypeToken<List<String>>()
				{}.getType());
		cursor.close();
		return resultAttr;
	}

	
	/************************* code for saving entity def attr list for the query  *******************/

	
	public long saveEntityDefAttributes(String entityName,  ResultAttribute[] resultAttr)
	{
		long id = 0;
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Keyed by the bare entity name, unlike facet lists. A repeated name fails the insert with
		// -1, and isEntityDefAttributesSaved tests for an existing row.
		values.put(PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME, entityName);
		Gson gson = new Gson();
		String json = gson.toJson(resultAttr);
		values.put(PartsCatalogSQLiteHelper.COLUMN_ATTRIBUTES, json.getBytes());
		id = database.insert(PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null,
				values);

		return id;
	}
	
	/**
	 * Has the same precondition as getFacetAttributes: the row must exist. Gson rebuilds the array
	 * from the stored JSON.
	 */
	public ResultAttribute[] getResultDefAttributes(String entityName)
	{

		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from "
				+ PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES +" where "+
				PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME+"=?",
				new String[] { String.valueOf(entityName) });
		cursor.moveToFirst();
		byte[] blob = cursor.getBlob(cursor
				.getColumnIndex(PartsCatalogSQLiteHelper.COLUMN_ATTRIBUTES));
		String result = new String(blob);
		Gson gson = new Gson();
		ResultAttribute[] resultAttr = gson.fromJson(result,
				new TypeToken<ResultAttribute[]>()
				{}.getType());
		cursor.close();
		return resultAttr;
	}
	
	public boolean isEntityDefAttributesSaved(String entityName)
	{

		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from "
				+ PartsCatalogSQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES +" where "+
				PartsCatalogSQLiteHelper.COLUMN_ENTITY_NAME+"=?",
				new String[] { String.valueOf(entityName) });
		
		boolean i = cursor.getCount() > 0;
		cursor.close();
		return i;
	}


}
