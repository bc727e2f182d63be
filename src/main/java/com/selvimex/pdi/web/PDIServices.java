/*
 * Holds server base-address constants and request path strings. The active base is BASE_DEV_URL, a
 * mutable static that any code can reassign at runtime, unlike the final constants.
 */
package com.selvimex.pdi.web;

public class PDIServices {
   
    public static final String TEST_URL = "http://qa-server.example";
    public static final String PRODUCTION_URL = "";
    public static final String STAGING_URL = "";
    public static final String DEVELOPMENT_URL = "";
    
     
   /**
    * Starts out equal to TEST_URL.
    */
   public static String BASE_DEV_URL = TEST_URL;
    public static String GET_PDIS_BASED_ON_DEALER_URL = "/form/instance/search?pageIndex";
    /**
     * The id and t query values are fixed inside this string.
     */
    public static String GET_FORM_DEFINITIONS_URL = "/form/instance/link/retrieve?id=170&t=1410225837489";
    public static String LOGIN_URL = "/signin";
    public static String HOME_LIST_URL = "/generic/searchResults?pageIndex=0&pageSize=10";
    /**
     * Ends in "=", so the item id must be concatenated after it; SAVED_SEARCH_LIST_CLICK follows
     * the same pattern.
     */
    public static String ITEM_DETAILS_URL = "/inspectionForm?id=";
    public static String SAVE_FORM_DEFINITION_URL = "/inspectionForm";
    public static String SAVED_SEARCH_URL = "/generic/entity/templatesByEntity?entityType=InspectionForm";
    public static String SAVED_SEARCH_LIST_CLICK = "/generic/entity/template?id=";
}
