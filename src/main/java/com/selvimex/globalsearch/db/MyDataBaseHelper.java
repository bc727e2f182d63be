/*
 * Wraps a MySQLiteHelper database with two tables. searchhistory holds keyword, smartblock and
 * favourite rows. entitydefattributes holds Gson JSON stored as byte blobs and keyed by entity
 * name. Each method opens the database itself. getEntireHistory and getSmartBlockHistory keep
 * their cursor in a field and leave it open for the caller, and destroy closes the last stored
 * cursor and database. Position-based edit and delete turn a list position into an _id using
 * getEntireHistory's ordering.
 */
package com.selvimex.globalsearch.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;

import java.util.List;

public class MyDataBaseHelper{
	private MySQLiteHelper dbHelper;
	private SQLiteDatabase database;
	private Cursor cursor;

	public MyDataBaseHelper(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * Inserts without checking for an existing row, and isExist answers that question separately.
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long saveKeyWord(String keyword, String sbName, int isFavourite){
		long retval=0;
		database=dbHelper.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put("keyword", keyword);
		contentValues.put("smartblock", sbName);
		contentValues.put("favourite", isFavourite);
		retval=database.insert("searchhistory", null, contentValues);
		database.close();
		return retval;
	}

	/**
	 * position indexes getEntireHistory's order and must be less than its row count.
	 */
	public long editKeyword(int position, String sbName, String keyword){
		long retval=0;
		database=dbHelper.getWritableDatabase();
		Cursor cursor=getEntireHistory();
		cursor.moveToPosition(position);
		ContentValues contentValues= new ContentValues();
		contentValues.put("keyword", keyword);
		contentValues.put("smartblock", sbName);
		String id=cursor.getString(cursor.getColumnIndex("_id"));
		cursor.close();
		// Matches on the _id read at that position and returns the number of rows changed.
		retval=database.update("searchhistory", contentValues, "_id='"+id+"'", null);
		database.close();
		return retval;
	}

	public Cursor getEntireHistory(){
		database=dbHelper.getReadableDatabase();
		// Favourites (1) sort before non-favourites (0), then keywords sort alphabetically.
		// Example: a favourite "zip" comes before a non-favourite "apple".
		cursor = database.query("searchhistory", null, null, null, null, null, "favourite COLLATE NOCASE DESC, keyword ASC");
		// An empty table gives null rather than an empty cursor. The cursor stays open in the
		// field for the adapter, and destroy closes it.
		if(cursor.getCount()!=0)
			return cursor;
		else
			return null;
	}
	public Cursor getSmartBlockHistory(String sbName){
		database=dbHelper.getReadableDatabase();
		// Same ordering as getEntireHistory, limited to one smart block through a bound argument.
		cursor=database.rawQuery("select * from searchhistory where smartblock=? ORDER BY favourite COLLATE NOCASE DESC, keyword ASC;", new String[]{sbName});
		if(cursor.getCount()!=0)
			return cursor;
		else
			return null;
	}
	/**
	 * Uses the same position-to-_id mapping as editKeyword.
	 */
	public int deleteKeyword(int position){
		int retval=0;
		database=dbHelper.getWritableDatabase();
		Cursor cursor=getEntireHistory();
		cursor.moveToPosition(position);
		String id=cursor.getString(cursor.getColumnIndex("_id"));
		cursor.close();
		retval=database.delete("searchhistory", "_id='"+id+"'", null);
		database.close();
		return retval;
	}
	public int deleteKeyword(String keyword, String smartBlock){
		int retval=0;
		database=dbHelper.getWritableDatabase();
		// Returns how many rows matched the exact keyword and smart block pair.
		retval=database.delete("searchhistory", "keyword=? AND smartblock=?", new String[]{keyword, smartBlock});
		database.close();
		return retval;
	}
	public int deleteEntireHistory(){
		database=dbHelper.getWritableDatabase();
		int retVal=database.delete("searchhistory", null, null);
		database.close();
		return retVal;
	}
	public long setFavourite(String keyword, String smartBlock, int favourite){
		long retvalue=0;
		database=dbHelper.getWritableDatabase();
		// Scans for the row that matches both keyword and smart block. Without a matching
		// row nothing changes and 0 is returned. The update then matches on
		// that row's keyword and smart block.
		Cursor cursor=getEntireHistory();
		if (cursor == null || !cursor.moveToFirst())
			return 0;
		while(!cursor.isAfterLast()){
			if(cursor.getString(cursor.getColumnIndex("keyword")).equals(keyword) && cursor.getString(cursor.getColumnIndex("smartblock")).equals(smartBlock)){
				break;
			}
			cursor.moveToNext();
		}
		if (cursor.isAfterLast()) {
			cursor.close();
			return 0;
		}
		ContentValues contentValues=new ContentValues();
		contentValues.put("favourite", favourite);
		String matched=cursor.getString(cursor.getColumnIndex("keyword"));
		cursor.close();
		// matched equals keyword because the scan compared them with equals, so every row with the
		// pair is updated, duplicates included.
		retvalue=database.update("searchhistory", contentValues, "keyword=? AND smartblock=?", new String[]{matched, smartBlock});
		database.close();
		return retvalue;
	}
	public boolean isExist(String keyword, String smartBlock){
		boolean isExist=false;
		database=dbHelper.getWritableDatabase();
		// Matching is exact and case-sensitive under SQLite's default text comparison.
		Cursor cursor=database.rawQuery("select * from searchhistory where keyword=? AND smartblock=?", new String[]{keyword, smartBlock});
		if(cursor.getCount()>0)
			isExist=true;
		cursor.close();
		database.close();
		return isExist;
	}
	/**
	 * Expects the pair to exist, because the value is read from the first matching row without
	 * checking for one. Call isExist first.
	 */
	public int isFavourite(String keyword, String smartBlock){
		int value =0;
		database=dbHelper.getWritableDatabase();
		Cursor cursor=database.rawQuery("select * from searchhistory where keyword=? AND smartblock=?", new String[]{keyword, smartBlock});
		cursor.moveToFirst();
		value=cursor.getInt(cursor.getColumnIndex("favourite"));
		cursor.close();
		database.close();
		return value;
	}
	/**
	 * Closes only the last cursor and database stored in the fields, which are the ones the
	 * history queries leave open.
	 */
	public void destroy(){
		if(cursor!=null)
			cursor.close();
		if(database!=null)
			database.close();
	}
	
	public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttr, List<SearchRequestAttribute> requestAttributes){
		long retval=0;
		database=dbHelper.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		contentValues.put("entity_name", entityName);
		// JSON is stored as bytes in the platform default charset, and the getters decode it with
		// the same default.
		contentValues.put("attributes", new Gson().toJson(resultAttr).getBytes());
		contentValues.put("criteriaAttributes", new Gson().toJson(requestAttributes).getBytes());
		retval=database.insert("entitydefattributes", null, contentValues);
		database.close();
		return retval;
	}
	
	public long saveFacetAttrs(String entityName, List<String> facetAttr){
		long retval=0;
		database=dbHelper.getWritableDatabase();
		ContentValues contentValues= new ContentValues();
		// Facet rows share the table under a suffixed key. For example, entity "Order" gets an
		// "Order_FACET_ATTRS" row beside its "Order" row.
		contentValues.put("entity_name", entityName+"_FACET_ATTRS");
		contentValues.put("attributes", new Gson().toJson(facetAttr).getBytes());
		retval=database.insert("entitydefattributes", null, contentValues);
		return retval;
	}
	/**
	 * Reads the first row saved by saveFacetAttrs for this entity, so such a row must exist.
	 */
	public List<String> getFacetAttributes(String entityName){
		database=dbHelper.getWritableDatabase();
		Cursor cursor=database.rawQuery("select * from entitydefattributes where entity_name=?", new String[]{entityName+"_FACET_ATTRS"});
		cursor.moveToFirst();
		byte []blob = cursor.getBlob(cursor.getColumnIndex("attributes"));
		String json = new String(blob);
		Gson gson = new Gson();
		List<String> resultAttr = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
		cursor.close();
		return resultAttr;
	}
	
	/**
	 * Reads the attributes blob of the first row whose name exactly matches entityName, as written
	 * by saveEntityDefAttributes.
	 */
	public ResultAttribute[] getResultDefAttributes(String entityName){
		database=dbHelper.getWritableDatabase();
		Cursor cursor=database.rawQuery("select * from entitydefattributes where entity_name=?", new String[]{entityName});
		cursor.moveToFirst();
		byte []blob = cursor.getBlob(cursor.getColumnIndex("attributes"));
		String json = new String(blob);
		Gson gson = new Gson();
		ResultAttribute[] resultAttr = gson.fromJson(json, new TypeToken<ResultAttribute[]>(){}.getType());
		cursor.close();
		database.close();
		return resultAttr;
	}

	public List<SearchRequestAttribute> getRequestAttributes(String entityName){
		database=dbHelper.getWritableDatabase();
		Cursor cursor=database.rawQuery("select * from entitydefattributes where entity_name=?", new String[]{entityName});
		cursor.moveToFirst();
		// Only saveEntityDefAttributes writes this column, so entityName must be an entity saved
		// that way and not a facet key.
		byte []blob = cursor.getBlob(cursor.getColumnIndex("criteriaAttributes"));
		String json = new String(blob);
		Gson gson = new Gson();
		List<SearchRequestAttribute> requestAttr = gson.fromJson(json, new TypeToken<List<SearchRequestAttribute>>(){}.getType());
		cursor.close();
		database.close();
		return requestAttr;
	}

	/**
	 * True when any row has exactly this name. Facet rows use the suffixed name, so they do not
	 * count here.
	 */
	public boolean isEntityDefAttributesSaved(String entityName) {
		boolean isExist=false;
		if(dbHelper!=null)
			database=dbHelper.getWritableDatabase();
		Cursor cursor=database.rawQuery("select * from entitydefattributes where entity_name=?", new String[]{entityName});
		if(cursor.getCount()>0)
			isExist=true;
		cursor.close();
		database.close();
		return isExist;
	}
}
