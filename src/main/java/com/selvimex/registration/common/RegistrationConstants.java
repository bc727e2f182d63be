/*
 * Holds registration-wide settings as static fields: the mode flags and the form being worked on,
 * which any code can read and reassign, plus fixed severity levels, JSON file names, child and
 * group keys, and field identifiers. The non-final fields are shared across the whole process, so
 * a value set on one screen stays until some code resets it.
 */
package com.selvimex.registration.common;

import com.selvimex.domain.product.ProductRegistration;

/**
 * This is the global static class which contains global constants specific to Registration
 */
public class RegistrationConstants {

    /**
     * flag for Edit mode
     */
    public static boolean IS_IN_EDIT_MODE = false;

    /**
     * Registration input form
     */
    public static ProductRegistration tempProductRegistration;

    /**
     * flag for View mode
     */
    public static boolean IS_IN_VIEW_MODE = false;

    /**
     * flag for Copy mode
     */
    public static boolean IS_IN_COPY_MODE = false;

    /**
     * flag for Related view mode
     */
    public static boolean IS_RELATED_VIEW_MODE = false;

    /**
     * flag for Related edit/new mode
     */
    public static boolean IS_RELATED_EDIT_NEW_MODE = false;

    /**
     * flag for Related edit/edit mode
     */
    public static boolean IS_RELATED_EDIT_EDIT_MODE = false;

    /**
     * flag to check for new form
     */
    public static boolean IS_IT_NEW_FORM = false;

    /**
     * flag to for a new form with related registrations
     */
    public static boolean IS_IT_NEW_FORM_RELATED_NEW_FORM = false;
    /**
     * flag for transferred
     */
    public static boolean IS_IT_TRANSFERRED = false;
    /**
     * flag for saved comment
     */
    public static boolean IS_COMMENT_SAVED = false;
    /**
     * Severity levels 2 through 5 as plain int constants; no constant for level 1 is defined in
     * this class.
     */
    public static final int REG_APP_MESSAGE_SEVERITY_2 = 2;
    public static final int REG_APP_MESSAGE_SEVERITY_3 = 3;
    public static final int REG_APP_MESSAGE_SEVERITY_4 = 4;
    public static final int REG_APP_MESSAGE_SEVERITY_5 = 5;


    /**
     * Not final and false at start; like the mode flags above, it keeps whatever value was last
     * assigned until some code resets it.
     */
    public static boolean IS_FROM_GLOBAL_SEARCH = false;

    /**
     * Registration Source
     */
    public static String REGISTRATION_SOURCE_TRIMBLE = "Mobile-Android";

    /**
     * Registration Source
     */
    public static String REGISTRATION_SOURCE = "Mobile";

	/**
	 * A final String, so it is a compile-time constant that Java copies into the classes that use
	 * it.
	 */
	public static final String CATALOG_PHONE = "PhoneType";
	/**
	 * Starts at 0 as a boxed Long; since it is not final, any code may replace it, and if null
	 * were assigned, unboxing it would throw.
	 */
	public static Long REGISTRATION_COPY_MODE_ID =Long.valueOf(0);
	public static String REGISTRATION_COPY_MODE_STATUS ="Default";

	/**
	 * Each of these lookup fields holds only a JSON file name; they are not final, so assigning
	 * one changes the name seen by every later reader.
	 */
	public static String LABEL_LOOKUP_REGISTER_EMAIL_JSON = "lookup_register_email.json";
    public static String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";
    public static String LABEL_LOOKUP_SEARCH_CATEGORIES_JSON = "lookup_search_categories.json";
    public static String LABEL_LOOKUP_SEARCH_SALES_REP_JSON = "lookup_search_sales_rep.json";
    public static String LABEL_LOOKUP_SEARCH_MODEL_JSON = "lookup_search_model.json";
    public static String LABEL_LOOKUP_SEARCH_PARENT_SERIAL_JSON = "lookup_search_parent_serial.json";
    public static String LABEL_LOOKUP_SEARCH_PARENT_MODEL_JSON = "lookup_search_parent_model.json";
    public static String LABEL_LOOKUP_SEARCH_PURCHASE_LOCATION_TYPE_JSON = "lookup_search_purchase_location.json";
    public static String LABEL_LOOKUP_SEARCH_PURCHASE_LOCATION_EMAIL_JSON = "lookup_search_email.json";
    public static String LABEL_LOOKUP_SEARCH_CUSTOMER_JSON = "lookup_search_customer.json";
    public static String LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON = "lookup_search_customer_ref.json";
    public static String LABEL_LOOKUP_RELATED_MODEL_JSON = "lookup_search_related.json";
    public static String LABEL_LOOKUP_SEARCH_POLICY_NUMBER_JSON = "lookup_search_policy_number.json";
    public static String LABEL_LOOKUP_SEARCH_COVERAGE_NUMBER_JSON = "lookup_search_coverage_number.json";
    public static String RELATED_REGISTRATION_FIELD_ERROR = "relatedRegistrations_";
    public static String RELATED_PROD_REGISTRATION_FIELD_ERROR = "_relatedProductRegistration_";

    /**
     * Catalog store key
     */
    public static String REGISTRATION_CATALOGS="REGISTRATION_CATALOGS";
	
	/**
	 * Final String keys grouped by prefix; as compile-time constants their values are copied into
	 * the classes that use them, so changing one means rebuilding those classes.
	 */
	public static final String CHILD_REGISTARTION_INFORAMTION = "registration_information";
	public static final String CHILD_ADDITIONAL_INFORAMTION = "additional_information";
	public static final String CHILD_PRODUCT_INFORAMTION = "product_information";
	public static final String CHILD_PURCHASE_LOCATION_CONACT = "purchase_location_contact";
	public static final String CHILD_SIGNATURES = "signatures";
	public static final String CHILD_ATTACHMENTS = "attachments";
	public static final String CHILD_COMMENTS = "comments";
	public static final String CUSTOMER_CODE = "customer_code";
	
	public static final String GRP_REGISTRATION_INFORMATION = "registration_information_group";
	public static final String GRP_ENTITY_ACTIVITY = "entity_activity";
	public static final String GRP_CUSTOMER_INFORMATION = "customer_infomation";
	
	public static final String GRP_WARRANTY_INFORMATION = "warranty_information";
	public static final String GRP_RELATED = "related";

	/**
	 * Three of these five field keys carry the productRegistration_ prefix, while the purchase
	 * date key and REGN do not.
	 */
	public static final String PRODUCTREGISTRATION_REGISTRATIONTYPE = "productRegistration_registrationType";
	public static final String PRODUCTREGISTRATION_INVOICEBECODE = "productRegistration_invoiceBECode";
	public static final String PRODUCTREGISTRATION_INVOICEBETYPECODE = "productRegistration_invoiceBETypeCode";
	public static final String PRODUCTREGISTRATION_PURCHASEDATE = "purchaseDate";
	public static final String FIELD_REGN = "REGN";

}
