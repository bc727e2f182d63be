/*
 * Holds the server base address and the relative service paths, as string constants for building
 * request URLs.
 */
package com.selvimex.pdimanager;

public interface Services {
	
	/**
	 * resource addresses for Base URL
	 */
	
	static String baseUrl = "https://portal.example";

	/**
	 * Interface fields are implicitly public, static and final, and string constants like these
	 * are inlined into compiled callers, so a changed value needs every user recompiled; baseUrl
	 * and BASE_URL hold the same address but are separate constants.
	 */
	static String BASE_URL = "https://portal.example";
	
	/**
	 * resource addresses for various URLs
	 */
	static String UPLOAD_ATTACHMENT = "/attachment/file";
	
	/**
	 * Each path starts with a slash and the base values end without one, so joining base and path
	 * gives a single separator.
	 */
	static String UPLOAD_FILE_ATTACHMENT = "/import/file";
	
	static String PORTAL_UPLOAD_ATTACHMENT = "/portal/attachment/file";
	
	/**
	 * Same path as UPLOAD_ATTACHMENT; the constants are independent, so editing one leaves the
	 * other unchanged.
	 */
	static String DOWNLOAD_ATTACHMENT = "/attachment/file";
	
	static String GET_BRAND_BY_USER = "/brands/user";
	
	static String GET_FORM_DEFINITION_BY_ID = "/form/definition/retrieve";
	
	static String GET_CATALOG_ENTRY_CACHES = "/catalog/cache/refresh";
	
	static String GET_CATEGORY_BY_TENANT = "/product/category/byTenant";
	
	static String GET_MODEL_BY_BRAND = "/product/model/byBrand";
	
	static String GET_ENTITY_X_REF = "/entityXRef/retrievexref";
	
	static String GET_PRODUCT_REGISTRATION = "/product/registrationBySerial";
	
	static String GET_PRODUCT_DETAILS = "/product/registration";
	
	static String GET_APPLICABLE_FORM_BY_FORMLINK_DATA = "/form/definition/applicableForms";

	static String savedSearchUrl = "/generic/entity/templatesByEntity";
	
	static String savedSearchItemUrl = "/generic/entity/template";

	static String GET_DATE_FORMAT = "/applicationFormats";

     static String GET_DETAILS = "/inspectionForm";
	
     static String SAVE_DETAILS = "/inspectionForm";

	static String GET_MODEL_OTHER_INFO = "/inspectionForm/equipments";
    
	static String GET_SERIAL_OTHER_INFO = "/inspectionForm/serialNumber";
	
	static String RETRIEVE_SEARCH_RESULTS = "/generic/searchResults";
	
	static String RETRIEVE_SEARCH_ATTRIBUTES = "/generic/entitySearch";
	
	static String RETRIEVE_INSPECTION_LOCATION_TYPES = "/catalog/cache/retrieve";
	
	static String RETRIEVE_LOCATION_NUMBERS = "/retrieve/childBusinessEntity";
	
	static String RETRIEVE_LOCATION_NAMES = "/businessentity";

	static String GET_CUSTOMER_DETAILS = "/businessEntity/reference";
        
	static String LOGIN_URL = "/signin";
	
	static String FORGOT_PASSWORD = "/forgotPassword1";
	
	static String CHANGE_PASSWORD = "/changePassword1";

	static String GET_MYPDI_COUNT = "/generic/searchResultsCount";
	
	/**
	 * Equal to GET_MYPDI_COUNT, just as SAVE_DETAILS equals GET_DETAILS and
	 * GET_CATEGORY_BY_USER_TENANT equals GET_CATEGORY_BY_TENANT.
	 */
	static String GET_MYBRANCH_PDI_COUNT = "/generic/searchResultsCount";

	static String GET_HELP_URL = "/help";
	
	static String RETRIEVE_LABELS = "/application/label/refresh";

	static String GET_FORMSYNC_VALUES = "/entityGroup/entityStatus";
	
	static String GET_SUPPORT_REQUEST_DETAILS = "/supportrequest/retrieve";

	static String GET_MODEL_BY_USER_BRAND_USER_TENANT = "/product/model/byTenantAndUserBrands";

	static String GET_CATEGORY_BY_USER_TENANT = "/product/category/byTenant";
	
	static String GET_UPDATED_DATE_FORMAT = "/applicationFormat/refresh"; 
}
