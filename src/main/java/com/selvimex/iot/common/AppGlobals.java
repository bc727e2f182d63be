/*
 * Keeps app-wide state in public static fields that screens read and write directly, alongside
 * fixed int codes for industries, user roles and locator types. Nothing here synchronises or
 * resets access, so each field holds whatever the last writer stored for the life of the process.
 * Fields without initialisers start as null (objects, lists, boxed Booleans) or 0, while several
 * strings start as "" so callers can call equals on them before anything is set. The derived URL
 * strings are built once, when the class loads.
 */
package com.selvimex.iot.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppGlobals {
    public static final String PRODUCTION_SERVER_TRIMBLE_1_1 = "https://protected-portal.example";
    public static final String TRIMBLE_TEST_URL = "c";

    public static boolean getting_barcode_for_control_box = false;
    /**
     * This constant and DEALER take 0 and 1, the same values as HEAVY_CIVIL_CONSTRUCTION and
     * MAPPING_AND_GIS, and the role and locator codes reuse 2 as well, so an int from these groups
     * means something only alongside the field that stores it, such as INDUSTRY_SELECTED,
     * USER_ROLE_NUM or LOCATOR_TYPE.
     */
    public static final int TRIMBLE = 0;
    public static final int HEAVY_CIVIL_CONSTRUCTION = 0;
    public static final int MAPPING_AND_GIS = 1;
    public static final int SURVEYING_AND_INFRASTRUCTURE = 2;

    public static final int DEALER = 1;

    /**
     * Null until some code assigns it; the web view fragment passes this value straight into the
     * JavaScript bridge it creates.
     */
    public static Context ctx;

    /**
     * These layout parameter objects are null until assigned, and one instance attached to several
     * views is a single shared object, so changing its width or height affects every view that
     * uses it.
     */
    public static LinearLayout.LayoutParams lpfw;
    public static LinearLayout.LayoutParams lpff;
    public static LinearLayout.LayoutParams lpwf;
    public static LinearLayout.LayoutParams lpww;

    /**
     * None of these four lists is created here, so each stays null until some code builds it, and
     * calling add() before that throws NullPointerException.
     */
    public static ArrayList<Bitmap> STORED_BITMAPS; // stores general image bitmaps as a list for later use
    public static ArrayList<String> STORED_URLS;
    public static ArrayList<String> STORED_IMAGEFILENAMES;
    public static ArrayList<String> STORED_IMAGGENERATEDEFILENAMES;


    public static int INDUSTRY_SELECTED;
    public static String REGISTRATION_SUBMIT_CODE;
    public static String REGISTRATION_SUBMIT_TYPECODE;
    public static String MASTER_REGISTRATION_ID;

    public static String PRODUCT_BUSINESS_ENTITY_CODE;
    public static String INVOICED_BUSINESS_ENTITIY_CODE;
    public static String PRODUCT_INVOICED_BUSINESS_ENTITIY_CODE;
    public static String SHIPPED_BUSINESS_ENTITIY_CODE;
    public static String USER_BUSINESS_ENTITY_CODE;
    public static String USER_BUSINESS_ENTITY_TYPECODE;
    public static String TERRITORY;
    public static String USER_ID;
    public static String DISTRIBUTION_PARTNER_NAME;

    public static String JSON;
    public static String SERIAL_NUMBER;
    public static String USER_LOGIN_PASSWORD;
    public static String ENTITY_TYPE;
    public static String USER_TYPECODE;
    public static String USER_CODE;
    public static boolean USE_CURRENT_LOCATION_GPS;
    public static String CURRENT_SERVER_URL;
    /**
     * The web view fragment's back-key handler passes this activity to AppUtils to return to the
     * previous fragment.
     */
    public static Activity activity;
    /**
     * Starts null; the web view fragment compares it with "VL" and "TCC" to choose which serial
     * number to inject, and its back handler resets it to "" rather than to null.
     */
    public static String selectedOption;
    public static ArrayList<String> all_wifi_components_list;
    public static ArrayList<Integer> connected_wifi_num_from_all_list;
    public static ArrayList<String> trimble_components_list;
    /**
     * This index and connected_wifi_num_from_other_list start at -1, which lies outside every list
     * index, until a position in the matching list is stored.
     */
    public static int connected_wifi_num_from_trimble_list=-1;
    public static ArrayList<String> other_components_list;
    public static int connected_wifi_num_from_other_list=-1;
    public static ArrayList<Object> mScanResults_ordered;
    public static String CURRENT_WIFI_SSID = "";

    public static boolean IS_SNM940_VERSION = true;
    public static WifiInfo WIFI_INFO;
    /**
     * These serial numbers start as "" rather than null; the web view fragment skips injection
     * only when a serial equals "0", so an empty serial is still written into the page field as
     * ''.
     */
    public static String SNM940_SERIAL_NUM = "", SNM940_SIM_OR_ESN_NUMBER = "", CONTROL_BOX_SERIAL_NUM = "";
    public static String DEVICE_SSID = "";
    public static String DEVICE_PASSWORD = "";
    public static List<String> option_keys_array_list;
    public static Boolean SNM940_IS_CONNECTED = false;

    public static String istore_uat = "https://store-uat.example";
    public static String istore_prod = "https://store.example";
    /**
     * Both store URLs are concatenated from istore_prod when the class loads, so assigning
     * istore_prod later leaves these two strings unchanged.
     */
    public static String tcc_istore_url = istore_prod + "/OA_HTML/CAcdLogin.jsp?sso_app=istore_two&cf=TCCActivation";
    public static String vl_istore_url = istore_prod + "/OA_HTML/CAcdLogin.jsp?sso_app=istore_two&cf=VLActivation";

    public static String temp_ip = "http://192.168.88.3";
    /**
     * The same load-time rule applies here: the two GET strings below copy actual_ip's value, for
     * example temp_ip followed by "/telematics/request?get=DeviceNo", so changing actual_ip
     * afterwards does not re-point them. The two control-box strings use a fixed address of their
     * own.
     */
    public static String actual_ip = temp_ip;
    public static String SNM940_INTERNAL_SERIAL_NUMBER_GET_STRING = actual_ip + "/telematics/request?get=DeviceNo";
    public static String SNM940_INTERNAL_SERIAL_SIM_OR_ESN_GET_STRING = actual_ip + "/telematics/request?get=CellID";
    public static String SNM940_INTERNAL_CONTROL_BOX_SERIAL_NUMBER_GET_STRING = "http://192.168.88.4/__Status.json";
    public static String SNM940_INTERNAL_CONTROL_BOX_OPTION_KEY_POST_STRING = "http://192.168.88.4/__OptionKey";

    public static Boolean SNM940_CONNECTED = false;
    public static String USER_NAME;
    public static String USER_ROLE;
    public static int USER_ROLE_NUM;

    public static boolean DEBUG_MODE_ACTIVE = false;
    public static boolean REGISTER_A_PRODUCT_NOT_SHOWN =false;

    public static Boolean debugtoggle = false;
    public static ArrayList<String> debugrequesturl;
    public static ArrayList<String> debugrequestmethod;
    public static ArrayList<String> debugrequestheaders;
    public static ArrayList<String> debugrequestpayload;
    public static ArrayList<String> debugrequestresponse;
    public static ArrayList<String> debugquerystringparameters;
    public static ArrayList<String> debugsearchtype;
    public static String master_contact_list_string;

    public static int maximumSearchableRadius = 8000;
    public static Boolean CUSTOMER_NEED_INFO = false;
    public static Boolean REGISTRATION_ALLOWED = false;
    public static Boolean UPDATE_ALLOWED = false;

    public static Boolean IS_DISTRIBUTION_PARTNER = false;

    public static Boolean REGISTRATION_EXISTS = false;
    public static String SERVICE_AREA;
    public static String SELECTED_PART_NUMBER = "";
    public static String SELECTED_DESCRIPTION = "";
    public static String SELECTED_DISTRIBUTION_PARTNER = "";
    public static String SELECTED_DISTRIBUTOR_CODE = "";
    public static String SELECTED_DISTRIBUTOR_TYPE_CODE = "";
    public static String SELECTED_CONTACT = "";
    public static String SELECTED_DISTRIBUTOR = "";
    public static String SELECTED_DISTRIBUTOR_TEXT = "";
    public static String SELECTED_WARRANTY_STARTDATE = "";
    public static String TYPED_PROOF_NUM = "";
    public static String TYPED_NOTES = "";
    /**
     * These two fields have no initialiser, so unlike the Boolean flags above they are null rather
     * than false, and unboxing one in a condition before it is assigned throws
     * NullPointerException.
     */
    public static Boolean distributor_selected;
    public static Boolean contact_selected;

    public static String USER_LOGIN_ID;
    public static String USER_EMAIL;
    public static String USB_storage_path = "";
    public static File SNM940_CONTROL_BOX_ACTIVATION_FILE;
    public static String ACTIVATION_TYPE = "";

    public static String Customer_Details_JSON;
    public static String Product_Details_JSON;

    public static String Business_Entity_Details_JSON;
    public static String TRAINING_LOCATOR_CATEGORY;
    public static String Distribution_Partners_Locator_List_JSON;
    public static String USER_BUSINESS_ENTITY_NAME;

    public static int LOCATOR_TYPE;

    /**
     * LOCATOR_TYPE is compared against these three codes, which run from 0 to 2.
     */
    public static final int LOCATOR_TYPE_DISTRIBUTION_PARTNER = 0;
    public static final int LOCATOR_TYPE_SERVICE_PROVIDER = 1;
    public static final int LOCATOR_TYPE_TRAINING_CENTER = 2;

    /**
     * The role codes run from 2 to 8, after TRIMBLE (0) and DEALER (1), so the values 0 to 8 do
     * not collide with one another.
     */
    public static final int TRIMBLE_ADMIN = 2;
    public static final int TRIMBLE_SUPER_USER = 3;
    public static final int TRIMBLE_USER = 4;
    public static final int DEALER_ADMIN = 5;

    public static final int DEALER_SUPER_USER = 6;
    public static final int DEALER_USER = 7;
    public static final int CUSTOMER = 8;

    public static Boolean DISTRIBUTION_PARTNER_SELECTED_FROM_LOCATOR = false;
}
