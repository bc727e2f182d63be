/*
 * Defines the on-device SQLite schema for catalogs, localization labels and messages, catalog
 * refresh records, users and user locales, and opens it through SQLiteOpenHelper. The framework
 * runs onCreate when users.db has not been created yet and onUpgrade when the stored version is
 * below DATABASE_VERSION. Table and column names are public constants so data-access code can
 * build queries from the same strings. Most columns are text with not null constraints.
 */
package com.selvimex.androidutils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper 
{

	public static final String TABLE_CATALOGS = "catalogs";
	public static final String TABLE_LOCALE_LABELS = "localizationlabels";
	public static final String TABLE_LOCALE_MESSAGES = "localizationmessages";
	public static final String TABLE_CATALOG_REFRESH = "refreshcatalogs";
	public static final String TABLE_USER = "user";
	public static final String TABLE_USER_LOCALES = "user_locales";

	/**
	 * Same string as COLUMN_CATALOG_ID, so either constant names the same column.
	 */
	public static final String CATALOG_ID = "catalog_id";
	
	public static final String COLUMN_CATALOG_ID = "catalog_id";	
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_COUNTRY_CODE = "country_code";
	public static final String COLUMN_LANGUAGE_CODE = "language_code";
	public static final String COLUMN_LABEL_VALUE = "label_value";
	public static final String COLUMN_LAST_ACCESSED_TIME = "last_accessed_time";
	public static final String COLUMN_LABEL_CODE = "label_code";
	public static final String COLUMN_LOCALE = "locale";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_TENANT_ID = "tenant_id";
	public static final String COLUMN_CATALOG_NAME = "catalog_name";
	/**
	 * Unlike the other columns these names are camelCase; queries should use the constants so the
	 * spelling matches.
	 */
	public static final String COLUMN_DEFAULT_ITEM_CODE = "defaultItemCode";
	public static final String COLUMN_DEFAULT_ITEM_NAME = "defaultItemName";	
	public static final String COLUMN_CATALOG_ENTRY_CACHES = "catalog_entry_caches";
	
	public static final String COLUMN_USER = "user";
	public static final String COLUMN_CATALOG = "catalog";
	
	public static final String DEFAULT_LANGUAGE_CODE = "eng";
	public static final String DEFAULT_COUNTRY_CODE = "USA";
	
	private static final String DATABASE_NAME = "users.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file;
	 * onUpgrade rebuilds tables only for the step from 15 to 16.
	 */
	private static final int DATABASE_VERSION = 16;

	/**
	 * Description is the only nullable column here; every other label field must be supplied on
	 * insert.
	 */
	private static final String DATABASE_CREATE_LOCALE_LABELS = "create table "
		      + TABLE_LOCALE_LABELS + "(" + COLUMN_TENANT_ID + " text not null, "  
			  			              + COLUMN_LANGUAGE_CODE + " text not null, "
		      						  + COLUMN_COUNTRY_CODE + " text not null, "
		      						  + COLUMN_LABEL_VALUE + " text not null, "
		      						  + COLUMN_LAST_ACCESSED_TIME + " text not null, "
		      						  + COLUMN_LABEL_CODE + " text not null, "
		      						  + COLUMN_DESCRIPTION + " text" 		      						  		      						  
			      			+ ");";


	/**
	 * Messages allow a null label_value but, unlike labels, have no description column.
	 */
	private static final String DATABASE_CREATE_LOCALE_MESSAGES = "create table "
		      + TABLE_LOCALE_MESSAGES + "(" + COLUMN_TENANT_ID + " text not null, "  
			  			              + COLUMN_LANGUAGE_CODE + " text not null, "
		      						  + COLUMN_COUNTRY_CODE + " text not null, "
		      						  + COLUMN_LABEL_VALUE + " text, "
		      						  + COLUMN_LAST_ACCESSED_TIME + " text not null, "
		      						  + COLUMN_LABEL_CODE + " text not null"		      						  
			      			+ ");";

	
	/**
	 * catalog_id is the primary key, so inserting a second row with an existing id fails unless
	 * the insert replaces it.
	 */
	private static final String DATABASE_CREATE_CATALOG = "create table "
		      + TABLE_CATALOGS + "(" + COLUMN_CATALOG + " text not null, "
		      						  + COLUMN_CATALOG_ID + " text not null primary key"		      						  
			      			+ ");";
	
	private static final String DATABASE_CREATE_CATALOG_LABELS = "create table "
		      + TABLE_CATALOG_REFRESH + "(" + COLUMN_TENANT_ID + " text not null, "  
			  	              + COLUMN_LANGUAGE_CODE + " text not null, "
		      					  + COLUMN_COUNTRY_CODE + " text not null, "	
		      						  + COLUMN_CATALOG_ID + " text not null, "
		      						  + COLUMN_CATALOG_NAME + " text not null, "
		      						  + COLUMN_DEFAULT_ITEM_CODE + " text not null, "
		      						  + COLUMN_DEFAULT_ITEM_NAME + " text not null, "		      						  
		      						  + COLUMN_CATALOG_ENTRY_CACHES + " text not null, "
		      						  + COLUMN_LAST_ACCESSED_TIME + " text not null"		      						  
			      			+ ");";
	
	/**
	 * user_id as primary key allows one locale row per user.
	 */
	private static final String DATABASE_CREATE_LOCALE = "create table "
		      + TABLE_USER_LOCALES + "(" + COLUMN_LOCALE + " text not null, "
		      							 + COLUMN_USER_ID + " text not null primary key"		      						  
			      			+ ");";
	private static final String DATABASE_CREATE_USER = "create table "
		      + TABLE_USER + "(" + COLUMN_USER + " text not null"		      						 		      						  
			      			+ ");";
	
	public SQLiteHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		// Creates all six tables; runs for a fresh database and again from onUpgrade after the
		// tables are dropped.
		database.execSQL(DATABASE_CREATE_CATALOG);
		database.execSQL(DATABASE_CREATE_LOCALE_LABELS);
		database.execSQL(DATABASE_CREATE_LOCALE_MESSAGES);
		database.execSQL(DATABASE_CREATE_CATALOG_LABELS);
		database.execSQL(DATABASE_CREATE_LOCALE);
		database.execSQL(DATABASE_CREATE_USER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// The warning is logged on every upgrade call, although data is removed only in the
		// 15-to-16 case.
		Log.w(SQLiteHelper.class.getName(),
		        "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", which will destroy all old data");

		// Tables are only recreated when upgrading from version 15 to 16
		if(newVersion > oldVersion){
        	// Only this exact step drops and recreates all six tables, discarding their rows; any
        	// other version pair leaves the existing tables and schema as they are.
        	if(newVersion == 16 &&  oldVersion == 15){
	        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCALE_LABELS);
    			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCALE_MESSAGES);
    			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOG_REFRESH);
    			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOGS);
    			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_LOCALES);
    			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
	        	onCreate(db);
			} 
		}
	}
}
