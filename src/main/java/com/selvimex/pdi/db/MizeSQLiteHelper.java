/*
 * Defines and maintains the local SQLite schema in users.db. It holds cached form templates,
 * inspection forms and their data, catalogs, metas, localized labels and messages, catalog refresh
 * entries, form types and validation responses. SQLiteOpenHelper calls onCreate the first time the
 * database is opened, and calls onUpgrade when the stored version is below DATABASE_VERSION.
 * onUpgrade drops every table and rebuilds it through onCreate, so no row survives a version
 * change. Renaming a public constant changes both the schema and any query built from it.
 */
package com.selvimex.pdi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MizeSQLiteHelper extends SQLiteOpenHelper
{

	/**
	 * Rows are keyed by the pair of form_definition_id and login_id, so the same definition may be
	 * stored once per user.
	 */
	public static final String TABLE_FORM_TEMPLATES = "table_form_templates";
	public static final String TABLE_FORM_TYPES = "table_form_types";
	
	public static final String TABLE_INSPECTIONFORMS = "table_inspectionforms";
	/**
	 * Unlike table_inspectionforms, this table also carries ready_to_sync and stores inspection_id
	 * as integer. It keys rows on inspection_id, login_id and form_category together, so one
	 * inspection can hold one row per category per user.
	 */
	public static final String TABLE_INSPECTION_FORMS = "table_inspection_forms_data";
	public static final String COLUMN_INSPECTIONFORM = "inspectionform";
	static final String COLUMN_FORM_DEFINITION = "form_definition";
	/**
	 * An integer flag used in the form templates, inspection forms and inspection form data
	 * tables, since SQLite has no boolean column type.
	 */
	public static final String COLUMN_SYNCED = "synced";
	public static final String COLUMN_READY_TO_SYNC = "ready_to_sync";
	
	public static final String COLUMN_FORM_DEFINITION_ID = "form_definition_id";
	public static final String COLUMN_INSPECTION_ID = "inspection_id";
	
	public static final String COLUMN_FORM_CATEGORY = "form_category";
	
	public static final String COLUMN_USER_LOGIN_ID = "login_id";
		
	public static final String COLUMN_USER_ID = "_id";
	
	public static final String TABLE_LOCALE_LABELS = "localizationlabels";
	public static final String TABLE_LOCALE_MESSAGES = "localizationmessages";
	public static final String TABLE_CATALOGS = "catalogs";
	public static final String TABLE_METAS = "metas";
	
	public static final String COLUMN_LABEL_CODE = "label_code";
	public static final String COLUMN_LABEL_VALUE = "label_value";
	public static final String COLUMN_TENANT_ID = "tenant_id";
	public static final String COLUMN_LANGUAGE_CODE = "language_code";
	public static final String COLUMN_COUNTRY_CODE = "country_code";
	public static final String COLUMN_LAST_ACCESSED_TIME = "last_accessed_time";
	public static final String COLUMN_CATALOG = "catalog";
	public static final String CATALOG_ID = "catalog_id";
	
	public static final String COLUMN_META = "meta";
	
	public static final String TABLE_CATALOG_REFRESH = "refreshcatalogs";
	/**
	 * CATALOG_ID and COLUMN_CATALOG_ID hold the same column name; the catalogs table uses the
	 * first and the refresh table the second.
	 */
	public static final String COLUMN_CATALOG_ID = "catalog_id";
	public static final String COLUMN_CATALOG_ENTRY_CODE = "catalog_entry_code";
	public static final String COLUMN_CATALOG_ENTRY_NAME = "catalog_entry_name";
	public static final String COLUMN_CATALOG_NAME = "catalog_name";
	public static final String COLUMN_CATALOG_ENTRY_CACHES = "catalog_entry_caches";
	public static final String COLUMN_FORM_TYPES = "form_types";
	
	public static final String TABLE_VALIDATION_RESPONSE = "table_validation_response";
	public static final String COLUMN_VALIDATION_RESPONSE = "validation_response";
	/**
	 * This table is used to store the template for all the forms
	 * */
	private static final String DATABASE_CREATE_FORM_TEMPLATES = "create table "
			+ "if not exists "
			+ TABLE_FORM_TEMPLATES
			+ "("
			+ COLUMN_FORM_DEFINITION
			+ " text not null, "
			+ COLUMN_SYNCED
			+ " integer, "
			+ COLUMN_FORM_DEFINITION_ID
			+ " text not null, "
			+ COLUMN_USER_LOGIN_ID
			+ " text not null,"
			+ "primary key("
			+ COLUMN_FORM_DEFINITION_ID
			+ "," + COLUMN_USER_LOGIN_ID + ") " + ");";

	/**
	 * Keyed by inspection_id and login_id, so a user has at most one row per inspection, whatever
	 * its form_category.
	 */
	static final String DATABASE_CREATE_INSPECTIONFORM = "create table "
			+ "if not exists "
			+ TABLE_INSPECTIONFORMS
			+ "("
			+ COLUMN_INSPECTIONFORM
			+ " text not null, "
			+ COLUMN_INSPECTION_ID
			+ " text not null, "
			+ COLUMN_SYNCED
			+ " integer, "
			+ COLUMN_USER_LOGIN_ID
			+ " text not null,"
			+ COLUMN_FORM_CATEGORY
			+ " text not null, "
			+ "primary key("
			+ COLUMN_INSPECTION_ID
			+ "," + COLUMN_USER_LOGIN_ID + ") " + ");";
	
	
	
	/**
	 * Table for caching the inspection form data
	 */
private static final String DATABASE_CREATE_INSPECTIONFORM_DATA = "create table "
			+ "if not exists "
			+ TABLE_INSPECTION_FORMS
			+ "("
			+ COLUMN_INSPECTIONFORM
			+ " text not null, "
			+ COLUMN_SYNCED
			+ " integer, "
			+ COLUMN_READY_TO_SYNC
			+ " integer, "
			+ COLUMN_USER_LOGIN_ID
			+ " text not null,"
			+ COLUMN_FORM_CATEGORY
			+ " text not null, "
			+ COLUMN_INSPECTION_ID
			+ " integer, "
			+ "primary key("
			+ COLUMN_INSPECTION_ID
			+ "," + COLUMN_USER_LOGIN_ID +  "," + COLUMN_FORM_CATEGORY + ")" + ");";

	
	/**
	 * Has no primary key or unique constraint, so the schema itself does not stop identical label
	 * rows from being stored more than once.
	 */
	private static final String DATABASE_CREATE_LOCALE_LABELS = "create table "
			+ "if not exists "
			+ TABLE_LOCALE_LABELS
			+ "("
			+ COLUMN_TENANT_ID
			+ " text not null, "
			+ COLUMN_LANGUAGE_CODE
			+ " text not null, "
			+ COLUMN_COUNTRY_CODE
			+ " text not null, "
			+ COLUMN_LABEL_VALUE
			+ " text not null, "
			+ COLUMN_LAST_ACCESSED_TIME
			+ " text not null, "
			+ COLUMN_LABEL_CODE
			+ " text not null);";
	
	/**
	 * Every column is required and there is no key, so several refresh entries for the same
	 * catalog, tenant and locale can coexist.
	 */
	private static final String DATABASE_CREATE_CATALOG_LABELS = "create table "
			+ "if not exists "
			+ TABLE_CATALOG_REFRESH
			+ "("
			+ COLUMN_TENANT_ID
			+ " text not null, "
			+ COLUMN_LANGUAGE_CODE
			+ " text not null, "
			+ COLUMN_COUNTRY_CODE
			+ " text not null, "
			+ COLUMN_CATALOG_ID
			+ " text not null, "
			+ COLUMN_CATALOG_NAME
			+ " text not null, "
			+ COLUMN_CATALOG_ENTRY_CACHES
			+ " text not null, "
			+ COLUMN_LAST_ACCESSED_TIME
			+ " text not null);";
	
	

	/**
	 * Same columns as the labels table, except that label_value may be null here.
	 */
	private static final String DATABASE_CREATE_LOCALE_MESSAGES = "create table "
			+ "if not exists "
			+ TABLE_LOCALE_MESSAGES
			+ "("
			+ COLUMN_TENANT_ID
			+ " text not null, "
			+ COLUMN_LANGUAGE_CODE
			+ " text not null, "
			+ COLUMN_COUNTRY_CODE
			+ " text not null, "
			+ COLUMN_LABEL_VALUE
			+ " text, "
			+ COLUMN_LAST_ACCESSED_TIME
			+ " text not null, "
			+ COLUMN_LABEL_CODE
			+ " text not null);";
	
	/**
	 * Table for catalogs
	 * */
	
	private static final String DATABASE_CREATE_CATALOG = "create table "
			+ "if not exists "
			+ TABLE_CATALOGS
			+ "("
			+ COLUMN_CATALOG
			+ " text not null, "
			+ CATALOG_ID
			+ " text not null primary key);";
	
	
	/**
	 * inspection_id is the sole primary key, so each inspection holds one meta text, not separated
	 * by user as the inspection tables are.
	 */
	private static final String DATABASE_CREATE_META = "create table "
			+ "if not exists "
			+ TABLE_METAS
			+ "("
			+ COLUMN_META
			+ " text not null, "
			+ COLUMN_INSPECTION_ID
			+ " text not null primary key);";
	
	/**
	 * form_category is the primary key, so each category maps to exactly one form_types text; a
	 * second insert for the same category conflicts.
	 */
	private static final String DATABASE_CREATE_FORM_TYPES = "create table "
			+ "if not exists "
			+ TABLE_FORM_TYPES
			+ "("
			+ COLUMN_FORM_CATEGORY
			+ " text not null primary key, "
			+ COLUMN_FORM_TYPES
			+ " text not null" + ");";
	
	
	/**
	 * Keyed like table_inspectionforms on inspection_id and login_id, which allows one validation
	 * response per inspection per user.
	 */
	static final String DATABASE_CREATE_VALID_RESPONSE = "create table "
			+ "if not exists "
			+ TABLE_VALIDATION_RESPONSE
			+ "("
			+ COLUMN_INSPECTION_ID
			+ " text not null, "
			+ COLUMN_USER_LOGIN_ID
			+ " text not null, "
			+ COLUMN_VALIDATION_RESPONSE
			+ " text not null, "
			+ "primary key("
			+ COLUMN_INSPECTION_ID
			+ "," + COLUMN_USER_LOGIN_ID + ") " + ");";

	/**
	 * Database Name
	 */
	private static final String DATABASE_NAME = "users.db";

	/**
	 * Database Version
	 */
	private static final int DATABASE_VERSION = 16;

	/**
	 * SQLiteOpenHelper defers opening until a readable or writable database is requested. The null
	 * factory selects the default cursor factory. The version passed here is what triggers
	 * onUpgrade on a device holding an older file.
	 */
	public MizeSQLiteHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when users.db does not yet exist. The if-not-exists clauses also let onUpgrade
	 * call it again without failing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(DATABASE_CREATE_FORM_TEMPLATES);
		db.execSQL(DATABASE_CREATE_INSPECTIONFORM);
		db.execSQL(DATABASE_CREATE_INSPECTIONFORM_DATA);
		db.execSQL(DATABASE_CREATE_CATALOG);
		db.execSQL(DATABASE_CREATE_META);
		db.execSQL(DATABASE_CREATE_LOCALE_LABELS);
		db.execSQL(DATABASE_CREATE_CATALOG_LABELS);
		db.execSQL(DATABASE_CREATE_LOCALE_MESSAGES);
		db.execSQL(DATABASE_CREATE_FORM_TYPES);
		
	//	For Validation Response
		db.execSQL(DATABASE_CREATE_VALID_RESPONSE);
	}

	/**
	 * Treats every older version the same way, ignoring oldVersion. All ten tables created in
	 * onCreate are dropped and then recreated empty, so all rows are lost, including those not
	 * marked as synced. Lowering DATABASE_VERSION would instead reach SQLiteOpenHelper's default
	 * onDowngrade, which throws.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(MizeSQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORM_TEMPLATES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSPECTION_FORMS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSPECTIONFORMS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOGS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_METAS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCALE_LABELS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOG_REFRESH);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCALE_MESSAGES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORM_TYPES);
		
//		Validation Response Table
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VALIDATION_RESPONSE);
		// The drops must come first. Otherwise the if-not-exists clauses would keep the old tables
		// with their old columns.
		onCreate(db);
		
		
		
		
	}

	

}
