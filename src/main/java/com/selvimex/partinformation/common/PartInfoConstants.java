/*
 * Holds a shared key name and mutable static mode flags that all start false.
 */
package com.selvimex.partinformation.common;

public class PartInfoConstants {
	public final static String   PAGE_EDIT="Edit_page_Number";
	
	public static boolean IS_NEW_MODE = false;
	public static boolean IS_EDIT_MODE = false;
	public static boolean IS_IN_COPYMODE = false;
}
