package com.selvimex.locator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

/**
 * Works on the search-history and entity attribute tables of MySQLiteHelper. The database and the
 * last history cursor are kept in fields so destroy can close them, and every method opens the
 * database again.
 */
public class MyDataBaseHelper {

	private MySQLiteHelper dbHelper;
	private SQLiteDatabase database;
	private Cursor cursor;
	
	public MyDataBaseHelper(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * This method is used to insert the searched value to search-history table
	 * 
	 * @param keyword
	 *            String typed by the user
	 * @param isFavourite
	 *            int
	 * @return long	id of the row
	 */
	public long saveKeyWord(String keyword, int isFavourite) {
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_KEYWORD, keyword);
		values.put(MySQLiteHelper.COLUMN_FAVOURITE, isFavourite);
		// The keyword column is UNIQUE, so inserting a keyword that is already present fails and
		// insert returns -1. Check isExist first.
		return database.insert(MySQLiteHelper.TABLE_HISTORY, null, values);
	}

	/**
	 * This method is used to edit the word in search-history table
	 * 
	 * @param position
	 *            int - position of the selected row in the history
	 * @param keyword
	 *            String value to be replaced in the selected row
	 * @return long number of rows updated
	 */
	public long editKeyword(int position, String keyword) {
		database = dbHelper.getWritableDatabase();
		// Position is the row index in the order of getEntireHistory, favourites first and then
		// keywords A to Z. The caller's list must be built in that same order.
		Cursor cursor = getEntireHistory();
		cursor.moveToPosition(position);
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_KEYWORD, keyword);
		String id = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID));
		cursor.close();
		return database.update(
				MySQLiteHelper.TABLE_HISTORY,
				values,
				MySQLiteHelper.COLUMN_ID
						+ "='"
						+ id + "'",
				null);
	}

	/**
	 * This method is used to get all the details from search-history table and
	 * orders them based on the value of the favorite item.
	 * 
	 * @return Cursor, or null if the table is empty
	 */
	public Cursor getEntireHistory() {
		database = dbHelper.getReadableDatabase();
		cursor = database
				.query(MySQLiteHelper.TABLE_HISTORY, null, null, null, null,
						null, MySQLiteHelper.COLUMN_FAVOURITE
								+ " COLLATE NOCASE DESC, "
								+ MySQLiteHelper.COLUMN_KEYWORD + " ASC");
		// An empty table gives null rather than an empty cursor, and callers must check for it.
		// The cursor is also kept in the field for destroy.
		if (cursor.getCount() != 0)
			return cursor;
		return null;
	}

	/**
	 * This method is used to delete the selected row from the search-history
	 * table
	 * 
	 * @param position
	 *            int - position of the selected row in the history
	 * 
	 * @return int
	 */
	public int deleteKeyword(int position) {
		database = dbHelper.getWritableDatabase();
		Cursor cursor = getEntireHistory();
		cursor.moveToPosition(position);
		String id = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID));
		cursor.close();
		return database.delete(
				MySQLiteHelper.TABLE_HISTORY,
				MySQLiteHelper.COLUMN_ID
						+ "='"
						+ id + "'",
				null);
	}

	/**
	 * This method is used to delete the selected row from the search-history
	 * table
	 * 
	 * @param keyword
	 *            String to be removed from the table
	 * 
	 * @return int
	 */
	public int deleteKeyword(String keyword) {
		database = dbHelper.getWritableDatabase();
		return database.delete(MySQLiteHelper.TABLE_HISTORY,
				MySQLiteHelper.COLUMN_KEYWORD + "=?", new String[] { String.valueOf(keyword) });
	}

	/**
	 * This method is used to delete entire each row from search-history table
	 * 
	 * @return int
	 */
	public int deleteEntireHistory() {
		database = dbHelper.getWritableDatabase();
		return database.delete(MySQLiteHelper.TABLE_HISTORY, null, null);
	}

	/**
	 * This method is used to make the selected row to selection status
	 * 
	 * @param keyword
	 *            String - word to be set as favorite
	 * @param favourite
	 *            0 for unselect 1 for select
	 * 
	 * @return long number of rows updated
	 */
	public long setFavourite(String keyword, int favourite) {
		database = dbHelper.getWritableDatabase();
		Cursor cursor = getEntireHistory();
		if (cursor == null || !cursor.moveToFirst())
			return 0;
		// Walks the history to find the row whose keyword equals the argument. The update then
		// matches on that row's keyword.
		while (!cursor
				.isAfterLast()) {
			if (cursor.getString(
					cursor.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD))
					.equals(keyword))
				break;
			cursor.moveToNext();
		}
		if (cursor.isAfterLast()) {
			cursor.close();
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_FAVOURITE, favourite);

		String matched = cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_KEYWORD));
		cursor.close();
		return database.update(
				MySQLiteHelper.TABLE_HISTORY,
				values,
				MySQLiteHelper.COLUMN_KEYWORD + "=?",
				new String[] { String.valueOf(matched) });
	}

	/**
	 * This method is used to check whether the specified row is exist or not
	 * 
	 * @param keyword
	 * 
	 * @return boolean
	 */
	public boolean isExist(String keyword) {

		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from "
				+ MySQLiteHelper.TABLE_HISTORY + " where "
				+ MySQLiteHelper.COLUMN_KEYWORD + "=?", new String[] { String.valueOf(keyword) });
		boolean exists = false;
		if (cursor.getCount() > 0)
			exists = true;
		cursor.close();
		return exists;
	}

	/**
	 * This method is used to check whether the specified row is selected or not
	 * 
	 * @param keyword
	 * 
	 * @return int
	 */
	public int isFavourite(String keyword) {
		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from "
				+ MySQLiteHelper.TABLE_HISTORY + " where "
				+ MySQLiteHelper.COLUMN_KEYWORD + "=?", new String[] { String.valueOf(keyword) });
		int favourite;
		cursor.moveToFirst();
		// Expects the keyword to be present in the table.
		favourite = cursor.getInt(cursor
				.getColumnIndex(MySQLiteHelper.COLUMN_FAVOURITE));
		cursor.close();
		return favourite;
	}

	/**
	 * This method is used to close the Cursor and the DB.
	 */
	public void destroy() {
		if (cursor != null)
			cursor.close();
		// Only the cursor kept by getEntireHistory is closed here.
		if (database != null)
			database.close();
	}

	public long saveEntityDefAttributes(String entityName,ResultAttribute[] resultAttr){
		database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_ENTITY_NAME, entityName);
		Gson gson = new Gson();
		// Attributes are saved as the bytes of the JSON array text. entity_name is the primary
		// key, so saving the same entity twice fails and insert returns -1.
		values.put(MySQLiteHelper.COLUMN_ATTRIBUTES,gson.toJson(resultAttr).getBytes());
		return database.insert(MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values);
	}

	
	public ResultAttribute[] getResultDefAttributes(String entityName){
		database = dbHelper.getWritableDatabase();

		Cursor cursor = database.rawQuery("select * "
				+" from "+MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES
				+" where "+MySQLiteHelper.COLUMN_ENTITY_NAME+"=?",
				new String[] { String.valueOf(entityName) });
		
		cursor.moveToFirst();
		
		// attributes are stored as the JSON text of the array
		byte[] attributesarray = cursor.getBlob(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ATTRIBUTES));
		// Decoded with the platform default charset, the same one getBytes used when saving.
		String byteStr = new String(attributesarray);
		Gson gson = new Gson();
	    ResultAttribute[] resultAttr = gson.fromJson(byteStr, new TypeToken<ResultAttribute[]>() {
	    }.getType());
 		
		cursor.close();
		
		return resultAttr;
	}
	
	public boolean isEntityDefAttributesSaved(String entityName){
		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from "
				+ MySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES + " where "
				+ MySQLiteHelper.COLUMN_ENTITY_NAME + "=?", new String[] { String.valueOf(entityName) });
		boolean exists = false;
		if (cursor.getCount() > 0)
			exists = true;
		cursor.close();
		return exists;
	}
	
	
}
