package com.selvimex.common;

import java.util.Map;

/**
 * Process-wide state kept in static fields. The maps stay null until assigned, and the colors
 * start at 0.
 */
public class ApplicationContext {
	public static Map<String, String> localeLabelsMap; //stores all labels for current locale

	public static Map<String, String> catalogsMap; //stores all catalogs
	public static String mFragmentName = "";
	public static Map<String, String> localeMessagesMap; //stores all locale message for current locale
	public static int mAppColor = 0;
	public static int mButtonColor = 0;

	public static boolean isFirstLaunch = false;
	public static String formCategory="PDI";
	public static boolean isAppDataCachingFirstTime = false;
	public static boolean IsSmartBlockSelected = false;
	public static boolean isTabSelected = true;
}
