package com.selvimex.serviceplan.common;

/**
 * This class stores all the Constants used in Service Plan module
 */
public class ServicePlanConstants
{

    /**
     * Keys for Planview details Bundle.
     */
    public static final String SP_PLAN_NUMBER = "planNumber";
    /**
     * The mode flags below are mutable statics shared across the whole process, not per screen.
     * They start false and keep whatever value was last set.
     */
    public static final String SP_REC_STATUS = "recordStatus";
    public static final String SP_VIEW_BUNDLE = "spViewBundle";

    /**
     * Boolean to check whether the user is actually in Edit mode or not.
     */
    public static boolean IS_IN_EDIT_MODE = false;

    /**
     * Boolean to check whether the user is in view related mode.
     */
    public static boolean IS_RELATED_VIEW_MODE = false;

    /**
     * Boolean to check whether the user is in edit mode for related List.
     */
    public static boolean IS_RELATED_EDIT_NEW_MODE = false;

    /**
     * Boolean to check whether the user is in edit mode for related List.
     */
    public static boolean IS_RELATED_EDIT_EDIT_MODE = false;

    /**
     * Boolean to confirm whether new form is created or just resumed.
     */
    public static boolean IS_IT_NEW_FORM = false;

    /**
     * Boolean to check whether the user is in create mode for related List.
     */
    public static boolean IS_IT_NEW_FORM_RELATED_NEW_FORM = false;

}
