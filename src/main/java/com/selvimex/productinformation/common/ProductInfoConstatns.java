/*
 * Global mutable flags shared across the product information screens; the action bar spinner
 * adapter reads four of them to choose between related and regular section labels.
 */
package com.selvimex.productinformation.common;

public class ProductInfoConstatns {
	public static boolean IS_IN_EDIT_MODE = false;
	public static boolean IS_RELATED_VIEW_MODE = false;
	public static boolean IS_RELATED_EDIT_NEW_MODE = false;
	public static boolean IS_RELATED_EDIT_EDIT_MODE = false;
	public static boolean IS_IT_NEW_FORM = false;
	public static boolean IS_IT_NEW_FORM_RELATED_NEW_FORM = false;
	public static boolean IS_IT_TRANSFERRED = false;
	public static boolean IS_COMMENT_SAVED = false;
	public static boolean IS_FROM_GLOBAL_SEARCH = false;
}
