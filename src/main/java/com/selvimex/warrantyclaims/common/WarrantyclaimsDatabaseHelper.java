/*
 * Stores search keywords and attribute definitions for warranty claim entities. Each history and
 * facet method gets a database from the LookupSQLiteHelper and keeps it in the shared database
 * field, and getEntireHistory also keeps its query in the shared cursor field. destroy closes
 * both, so it belongs after the other calls. The edit and delete methods that take a position find
 * their row through getEntireHistory, so a position is an index in its favourites-first order.
 * Entity result attributes pass through OfflineDataHelper as Gson JSON, while facet lists are
 * written as JSON bytes under a suffixed key.
 */
package com.selvimex.warrantyclaims.common;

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

public class WarrantyclaimsDatabaseHelper {
	/**
	 * Replaced by each method that opens a connection; destroy closes only the last one.
	 */
	private SQLiteDatabase database;
    private LookupSQLiteHelper lookupdbHelper;
    /**
     * Set only by getEntireHistory, so destroy can close a history cursor that a caller left open.
     */
    private Cursor cursor;
    private Activity context;
 
    public WarrantyclaimsDatabaseHelper(Activity context) {
    	lookupdbHelper = new LookupSQLiteHelper(context);
    	this.context = context;
    }

    public WarrantyclaimsDatabaseHelper(Activity context, String dbName) {
    	lookupdbHelper = new LookupSQLiteHelper(context, dbName);
    	this.context = context;
    }
    
    /**
     * Returns the new row id from insert, or -1 when SQLite rejects the row.
     */
    public long saveKeyWord(String keyword, int isFavourite){
       database = lookupdbHelper.getWritableDatabase();
       ContentValues values = new ContentValues();
       values.put(WarrantySQLiteHelper.COLUMN_KEYWORD, keyword);
       values.put(WarrantySQLiteHelper.COLUMN_FAVOURITE, isFavourite);
       return database.insert(WarrantySQLiteHelper.TABLE_HISTORY, null, values);	    	
    }
    
    /**
     * Finds the row at position in getEntireHistory order, reads its _id and rewrites that row's
     * keyword, returning the number of rows changed. With rows (alpha, 0) and (beta, 1), the order
     * is beta then alpha, so position 0 edits beta.
     */
    public long editKeyword(int position, String keyword){
       database = lookupdbHelper.getWritableDatabase();
       Cursor cursor = getEntireHistory();
	   cursor.moveToPosition(position);
       ContentValues values = new ContentValues();
       values.put(WarrantySQLiteHelper.COLUMN_KEYWORD, keyword);
       String id = cursor.getString(cursor.getColumnIndex(WarrantySQLiteHelper.COLUMN_ID));
       cursor.close();
       return database.update(WarrantySQLiteHelper.TABLE_HISTORY, values, WarrantySQLiteHelper.COLUMN_ID +"=?", new String[]{ String.valueOf(id) });
    }
       
    public Cursor getEntireHistory(){
       database = lookupdbHelper.getReadableDatabase();
       // Rows with higher favourite values come first, then keywords in ascending order; the
       // positional callers depend on this order.
       cursor = database.query(WarrantySQLiteHelper.TABLE_HISTORY, null,  
  		 null, null, null, null, WarrantySQLiteHelper.COLUMN_FAVOURITE+" COLLATE NOCASE DESC, "+WarrantySQLiteHelper.COLUMN_KEYWORD+" ASC");
       // An empty table gives null instead of an empty cursor, so callers must check for null
       // before moving it.
       if(cursor.getCount()==0)
    	   return null;
       return  cursor;
	}
    
    /**
     * Uses the same positional lookup as editKeyword, then deletes by _id and returns the count
     * removed.
     */
    public int deleteKeyword(int position){
       database = lookupdbHelper.getWritableDatabase();
       Cursor cursor = getEntireHistory();
	   cursor.moveToPosition(position);
	   String id = cursor.getString(cursor.getColumnIndex(WarrantySQLiteHelper.COLUMN_ID));
	   cursor.close();
	   return database.delete(WarrantySQLiteHelper.TABLE_HISTORY, WarrantySQLiteHelper.COLUMN_ID + "=?", new String[]{ String.valueOf(id) });	     
    }

    /**
     * Matches the keyword exactly and returns 0 when no row holds it.
     */
    public int deleteKeyword(String keyword){
       database = lookupdbHelper.getWritableDatabase();
       return database.delete(WarrantySQLiteHelper.TABLE_HISTORY, WarrantySQLiteHelper.COLUMN_KEYWORD + "=?", new String[]{ String.valueOf(keyword) });
     }
    
    public int deleteEntireHistory(){
       database = lookupdbHelper.getWritableDatabase();
       // A null where clause removes every row; the result is the number deleted.
       return database.delete(WarrantySQLiteHelper.TABLE_HISTORY, null, null);
	}
    
    /**
     * A keyword not in history gives 0. Otherwise the scan stops on its row and then updates every row
     * holding that keyword.
     */
    public long setFavourite(String keyword, int favourite){
	   database = lookupdbHelper.getWritableDatabase();
	   Cursor cursor = getEntireHistory();
	   if (cursor == null || !cursor.moveToFirst())
		   return 0;
	   // String.equals makes the scan case-sensitive. With unfavoured rows Pump and pump, Pump
	   // sorts first, so setFavourite("pump", 1) skips it and stops on pump.
	   while(!cursor.isAfterLast() && !cursor.getString(cursor.getColumnIndex(WarrantySQLiteHelper.COLUMN_KEYWORD)).equals(keyword)){
		   cursor.moveToNext();
	   }				
	   if (cursor.isAfterLast()) {
		   cursor.close();
		   return 0;
	   }
       ContentValues values = new ContentValues();
       values.put(WarrantySQLiteHelper.COLUMN_FAVOURITE, favourite);
	   String matched = cursor.getString(cursor.getColumnIndex(WarrantySQLiteHelper.COLUMN_KEYWORD));
	   cursor.close();
	   return  database.update(WarrantySQLiteHelper.TABLE_HISTORY, values, 
				WarrantySQLiteHelper.COLUMN_KEYWORD +"=?", new String[]{ String.valueOf(matched) });
	}
    
    /**
     * True when at least one row holds exactly this keyword.
     */
    public boolean isExist(String keyword){
       database = lookupdbHelper.getWritableDatabase();
       Cursor cursor = database.rawQuery("select * from "+WarrantySQLiteHelper.TABLE_HISTORY+" where " +WarrantySQLiteHelper.COLUMN_KEYWORD +
    		   "=?", new String[]{ String.valueOf(keyword) });
       boolean exist = (cursor.getCount() > 0);
       cursor.close();
       return exist;
    }
    
    /**
     * Reads favourite from the first matching row, so the keyword must be present; check isExist
     * first.
     */
    public int isFavourite(String keyword){
       database = lookupdbHelper.getWritableDatabase();
       Cursor cursor = database.rawQuery("select * from "+WarrantySQLiteHelper.TABLE_HISTORY+" where " +WarrantySQLiteHelper.COLUMN_KEYWORD +
    		   "=?", new String[]{ String.valueOf(keyword) });
       cursor.moveToFirst();
       int favourite = cursor.getInt(cursor.getColumnIndex(WarrantySQLiteHelper.COLUMN_FAVOURITE));
       cursor.close();
       return favourite;
    }
    
    public void destroy(){
    	if(cursor!=null)
    	  cursor.close();    	
    	database.close();    	
    }
    
    /**
     * Turns the array into JSON with Gson and hands it to OfflineDataHelper; the result is always
     * 1, whatever that call does.
     */
    public long saveEntityDefAttributes(String entityName, ResultAttribute[] resultAttr){
        new OfflineDataHelper().saveOrUpdateEntityToDB(context, entityName, new Gson().toJson(resultAttr));
        return 1;
    }
    
    public ResultAttribute[] getResultDefAttributes(String entityName){
    	String resDefnStr = new OfflineDataHelper().getEntityFromDB(context, entityName);
    	Gson gson = new Gson();
    	// Gson returns null for a null string, so an entity with no stored text gives null here.
    	ResultAttribute[] resultAttr = gson.fromJson(resDefnStr, new TypeToken<ResultAttribute[]>(){}.getType());
     	return  resultAttr;   	
    }
    
    /**
     * True only for a non-null, non-empty array, so a saved empty array [] counts as not saved.
     */
    public boolean isEntityDefAttributesSaved(String entityName){
    	ResultAttribute[] resultAttr = getResultDefAttributes(entityName);
    	if(resultAttr!=null && resultAttr.length>0){
    		return  true;
    	}    	
    	return  false;    	
    }
   
    public long saveFacetAttrs(String entityName, List<String> facetAttr){
        database = lookupdbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The _FACET_ATTRS suffix keeps facet rows apart from other rows in the same table: entity
        // claim is stored as claim_FACET_ATTRS.
        values.put(WarrantySQLiteHelper.COLUMN_ENTITY_NAME, entityName+"_FACET_ATTRS");
        // getBytes uses the platform default charset, which new String(blob) in getFacetAttributes
        // matches.
        values.put(WarrantySQLiteHelper.COLUMN_ATTRIBUTES, new Gson().toJson(facetAttr).getBytes());
        return database.insert(WarrantySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES, null, values); 
    }
    
    public boolean isFacetAttrSaved(String entityName){
        database = lookupdbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from "+WarrantySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES+" where " +WarrantySQLiteHelper.COLUMN_ENTITY_NAME +
     		   "=?", new String[]{ entityName+"_FACET_ATTRS" });
        boolean exist = (cursor.getCount() > 0);
        cursor.close();
        return exist;
    }
    
    /**
     * Reads the first row for the suffixed key and parses its JSON bytes back into a list, so a
     * row must exist; check isFacetAttrSaved first. If ["status","model"] was saved for claim,
     * this returns that two-item list.
     */
    public List<String> getFacetAttributes(String entityName) {
        database = lookupdbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from "+WarrantySQLiteHelper.TABLE_ENTITY_DEF_ATTRIBUTES+" where " +WarrantySQLiteHelper.COLUMN_ENTITY_NAME +
       		   "=?", new String[]{ entityName+"_FACET_ATTRS" });
          cursor.moveToFirst();
          byte[] blob = cursor.getBlob(cursor.getColumnIndex(WarrantySQLiteHelper.COLUMN_ATTRIBUTES));
          String json = new String(blob);
          Gson gson = new Gson();
          List<String> resultAttr = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
          cursor.close();
          return  resultAttr;    	
      }
    
}
