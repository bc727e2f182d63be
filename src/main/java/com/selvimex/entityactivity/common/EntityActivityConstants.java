/*
 * Three public, non-final static flags for new, edit and view modes, each starting false.
 */
package com.selvimex.entityactivity.common;

public class EntityActivityConstants {

	public static boolean IS_NEW_MODE = false;

	public static boolean IS_EDIT_MODE = false;

	public static boolean IS_VIEW_MODE = false;
	
}
