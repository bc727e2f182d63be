/*
 * Holds the names of the recents table and its columns, a count for recents, the search database
 * file name, and an entity name and a label key. The last two Strings are not final, so any code
 * can reassign them at runtime.
 */
package com.selvimex.schematics.common;

public class SchematicsConstants {
	
	public static final String TABLE_RECENTS="es_recents";
	/** Recents table column constants **/	
	public static final String COLUMN_PRIMARY_KEY_ID="_id";
	public static final String COLUMN_USERID_VALUE="userid";
	public static final String COLUMN_SEARCHED_TEXT_VALUE="searched_text";
	public static final String COLUMN_FILE_NAME="file_name";
	public static final String COLUMN_BRAND_NAME="brandName";
	public static final String COLUMN_ACCESS_URL="access_url";
	
	/**  column constants **/	
	public static final int NO_OF_RECENTS=10;
	public static final String COLUMN_SAVED_TIME="updatedTime";
	
	/** search config  **/
	public static final String PARTS_CATALOG_GLOBAL_SEARCH_DBNAME="schematics.db";
	public static String PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH="Schematics";
    
	public static String LABEL_MASTER_BOM_STATUS_CODE="master_BomStatusCode";
	

}
