/*
 * Holds shared parts-catalog values: the search database file name, a search entity name, a label
 * key, three table header numbers from 1 to 3, and a mutable static selected view.
 */
package com.selvimex.partscatalog.common;

import android.view.View;

public class PartsCatalogConstants 
{

	public static final String PARTS_CATALOG_GLOBAL_SEARCH_DBNAME="partsCatalog.db";
	
	public static String PARTS_CATALOG_ENTITY_NAME_GLOBAL_SEARCH="EPCSearch";
	
	public static String LABEL_MASTER_BOM_STATUS_CODE="master_BomStatusCode";
	
	public static int PARTS_TABLE_HEADER_ONE = 1;
	public static int PARTS_TABLE_HEADER_TWO = 2;
	public static int PARTS_TABLE_HEADER_THREE = 3;

	public static View selectedView = null;

}
