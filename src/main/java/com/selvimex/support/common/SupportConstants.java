package com.selvimex.support.common;

/**
 * This is the global static class which contains global flags specific to Support
 */
public class SupportConstants {

    /**
     * flag for Edit mode
     */
    public static boolean IS_IN_EDIT_MODE = false;

    /**
     * flag for Copy mode
     */
    public static boolean IS_IN_COPY_MODE = false;

    /**
     * flag for New mode
     */
    public static boolean IS_IN_NEW_MODE = false;

    /**
     * flag set while a submit action is in progress
     */
    public static boolean IS_IT_SUBMIT_ACTION = false;

    /**
     * flag set once a dialog has been shown, so it is not shown twice
     */
    public static boolean IS_DAILOUGE_ALREADY_SHOWN = false;

    /**
     * Inbox segment flags: the inbox segment is selected until a caller picks
     * "my incidents" or "my branch incidents".
     */
    public static boolean isInboxTabSelected = true;
    public static boolean isMyIncidentsSlected = false;
}
