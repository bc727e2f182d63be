/*
 * Holds static fields shared by the whole process: the fragment name, app and button colors,
 * catalog and locale maps, flags for first launch, caching and tab selection, and a form category
 * defaulting to PDI. Any class can read or overwrite them, and the maps stay null until something
 * assigns them.
 */
package com.selvimex.androidutils.genericform;

import java.util.Map;

public class ApplicationContext {

	public static String			mFragmentName		= "";
	public static int 				mAppColor 			= 0;
	public static int 				mButtonColor 		= 0;
	public static Map<String, String> catalogsMap = null;
	public static Map<String, String> localeLabelsMap = null;
	public static Map<String, String> localeMessagesMap = null;
	public static boolean isFirstLaunch = false;
	public static String formCategory = "PDI";
	public static boolean isAppDataCachingFirstTime = false;
	public static boolean IsSmartBlockSelected = false;
	public static boolean isTabSelected = true;
	public static boolean isLocaleDataCached = false;
}
