/*
 * Stores search-history keywords with a favourite flag in the searchhistory table of a
 * LookupSQLiteHelper database. It also keeps result attribute definitions as JSON through
 * OfflineDataHelper. Each method opens the database itself and keeps it in the database field.
 * getEntireHistory also keeps its cursor in the cursor field, which destroy later closes together
 * with the database. Edit and delete by position resolve the _id in getEntireHistory's order, so
 * positions must come from that same ordering.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.offlinedataapi.OfflineDataHelper;

public class LookupDataBaseHelper {

	private LookupSQLiteHelper lookupdbHelper;
	private SQLiteDatabase database;
	/**
	 * The cursor last handed out by getEntireHistory to an outside caller; destroy closes it.
	 */
	private Cursor cursor;
	private Activity context;

	public LookupDataBaseHelper(Activity context){
		lookupdbHelper = new LookupSQLiteHelper(context);
		this.context = context;
	}
	public LookupDataBaseHelper(Activity context, String dbName){
		lookupdbHelper = new LookupSQLiteHelper(context,dbName);
		this.context = context;
	}

	public long saveKeyWord(String keyword, int favorite){

		database = lookupdbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		values.put("favourite", favorite);
		// insert returns the new row id, or -1 when the insert fails.
		return database.insert("searchhistory", null, values);
	}

	public long editKeyword(int position, String keyword){

		database = lookupdbHelper.getWritableDatabase();

		String id = historyIdAt(position);

		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		// Returns the number of rows changed, 0 when no row has that id.
		return database.update("searchhistory", values,
				"_id='" + id + "'", null);
	}

	// The _id of the row at position in getEntireHistory's order, read from a cursor of its own
	// so that the one getEntireHistory last handed out stays open
	private String historyIdAt(int position){
		Cursor previous = cursor;
		Cursor history = getEntireHistory();
		cursor = previous;
		// Positions follow the favourite-then-keyword order; for example, 2 lands on the third
		// row.
		history.moveToPosition(position);
		String id = history.getString(history.getColumnIndex("_id"));
		history.close();
		return id;
	}

	// Favourites first, then alphabetical; null when the history is empty
	public Cursor getEntireHistory(){

		database = lookupdbHelper.getReadableDatabase();

		// Ordered by favourite descending, so flag 1 comes before 0, then by keyword ascending;
		// rows (b,1), (a,0), (c,1) read b, c, a.
		cursor = database.query("searchhistory",
				null, null, null, null, null, "favourite COLLATE NOCASE DESC" + ", " + "keyword ASC");
		
		// An empty result closes the cursor before returning, so callers test for null rather than
		// calling getCount.
		if(cursor.getCount()==0){
			cursor.close();
			return null;
		}
		return cursor;
	}

	public int deleteKeyword(int position){

		database = lookupdbHelper.getWritableDatabase();

		String id = historyIdAt(position);

		return database.delete("searchhistory", "_id"
				+ "='" + id + "'", null);
	}

	public int deleteKeyword(String keyword){

		database = lookupdbHelper.getWritableDatabase();

		// Removes every row with exactly this keyword, bound as an argument, and returns the
		// count.
		return database.delete("searchhistory", "keyword=?", new String[]{String.valueOf(keyword)});
	}

	public int deleteEntireHistory(){

		database = lookupdbHelper.getWritableDatabase();

		return database.delete("searchhistory", null, null);
	}

	public long setFavourite(String keyword, int favorite){

		database = lookupdbHelper.getWritableDatabase();

		// Keeps the caller's cursor in the field, as historyIdAt does, so destroy still closes
		// that one.
		Cursor previous = cursor;
		Cursor history = getEntireHistory();
		cursor = previous;
		if(history == null)
		{
			return 0;
		}
		history.moveToFirst();
		// A linear, case-sensitive scan for the first exact match; if no row matches, the cursor
		// ends after the last row and 0 is returned without writing.
		while(!history.isAfterLast())
		{
			if(history.getString(history.getColumnIndex("keyword")).equals(keyword))
			{
				break;
			}
			history.moveToNext();
		}
		if(history.isAfterLast())
		{
			history.close();
			return 0;
		}
		String found = history.getString(history.getColumnIndex("keyword"));
		history.close();

		ContentValues values = new ContentValues();
		values.put("favourite", favorite);
		// Updates by keyword, so every row sharing it gets the new flag; returns the number of
		// rows changed.
		return database.update("searchhistory", values,
				"keyword=?", new String[]{String.valueOf(found)});
	}

	public boolean isExist(String name)
	{
		database = lookupdbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from searchhistory where keyword=?", new String[]{String.valueOf(name)});
		boolean exist = (cursor.getCount() > 0); 
		cursor.close();
		return exist;
	}

	public int isFavourite(String name)
	{
		database = lookupdbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from searchhistory where keyword=?", new String[]{String.valueOf(name)});
		// Expects at least one row for the name, which isExist can check; only the first match's
		// flag is read.
		cursor.moveToFirst();
		int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
		cursor.close();
		return favourite;
	}

	public void destroy(){
		// Closes only the cursor kept in the field and the database from the latest call; some
		// earlier method must have set database.
		if(cursor!=null)cursor.close();
		database.close();
	}
	
	// Result definitions are kept in the offline database
	public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultObj){
		OfflineDataHelper mOfflineHelper = new OfflineDataHelper();
		mOfflineHelper.saveOrUpdateEntityToDB(context, entityName, new Gson().toJson(resultObj));
		
		// Always reports 1, whatever saveOrUpdateEntityToDB did.
		return 1;
	}

	public ResultAttribute[] getResultDefAttributes(String entityName){

		ResultAttribute[] resultObj = null;
		
		OfflineDataHelper mOfflineHelper = new OfflineDataHelper();
		
		String resDef = mOfflineHelper.getEntityFromDB(context, entityName);
		// A null resDef makes Gson return null, which isEntityDefAttributesSaved treats as not
		// saved.
		resultObj= new Gson().fromJson(resDef, new TypeToken<ResultAttribute[]>(){}.getType());
		
		return resultObj;
	}
	
	public boolean isEntityDefAttributesSaved(String entityName)
	{
		ResultAttribute[] resultObj = getResultDefAttributes(entityName);
		// Counts as saved only for a non-null, non-empty array.
		boolean exist = (resultObj != null && resultObj.length > 0); 
		
		return exist;
	}
}
