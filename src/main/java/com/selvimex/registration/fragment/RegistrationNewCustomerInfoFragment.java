package com.selvimex.registration.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSummeryItem;

import java.util.ArrayList;
import java.util.HashMap;

import models.UserSessionInfo;

public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {
    /* static lists holding the added / searched customer details */
    public static ArrayList<HomeList> mCustomerRefList = null;
    /**
     * These lists are static, so every instance of this fragment shares them and they outlive any
     * single instance. They stay null until assigned, so check for null before reading them.
     */
    public static ArrayList<HomeList> mCustomerNoList = null;
    /**
     * -1 is never a valid list index, so calling get() with this value before a selection is
     * stored throws IndexOutOfBoundsException. Check for it before indexing mCustomerNoList.
     */
    public static int mSelectedCustomerNoIndex = -1;
    /**
     * Starts at -1 like mSelectedCustomerNoIndex, so the same check applies before indexing
     * mCustomerRefList.
     */
    public static int mSelectedCustomerRefIndex = -1;
    /**
     * This value is final but not static, so each instance holds its own copy of the same file
     * name.
     */
    public final String REGBUSINESSENTITYCONTACTLOOKUPJSON = "reg_business_entity_contact_lookup.json";
    /**
     * Each fragment instance gets its own brand properties object, which is non-null from
     * construction.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Page indexing starts at 1, not 0.
     */
    protected int mPdiPageIndex = 1;
    ProductRegistration productRegistration = null;
    AlertDialog alertDialog;
    private AlertDialog dialog = null;
    private LinearLayout layout_cust_type;
    private LinearLayout layout_custNum;
    private LinearLayout layout_state;
    private LinearLayout layoutCustomerAddress;
    private LinearLayout layoutCustomerName;
    private LinearLayout reg_customer_ref_no_layout;
    private UserSessionInfo userSessionInfo;
    /**
     * This starts as an empty string rather than null, so string methods and equals calls on it
     * work before a search type is set.
     */
    private String mSearchType = "";
    private int prevVisibleItem = 0;
    private Button btnSaveForm;
    private Spinner addressTypeSpinner;
    private Spinner localeSpinner;
    private Spinner stateSpinner;
    private Spinner customerTypeSpinner;
    private Spinner customerSubTypeSpinner;
    private Spinner countrySpinner;
    private TextView localeSpinnerIcon;
    private TextView stateSpinnerIcon;
    private TextView customerTypeSinnerIcon;
    private TextView customerSubTypeSinnerIcon;
    private TextView addressTypeSpinnerIcon;
    private TextView countrySpinnerIcon;
    private TextView customerBETypeCode;
    private TextView customerBECode;
    private RegistrationSummeryItem actionBarInfo;
    private RegistrationSummeryItem sectionHeader;
    private String[] mCustomerTypeEntryCodes;
    private String[] mCustomerTypeEntryNames;
    private String[] mCustomerSubTypeEntryCodes;
    private String[] mCustomerSubTypeEntryNames;
    private String[] mAddressTypeEntryCodes;
    private String[] mAddressTypeEntryNames;
    private EditText customerAddressLine1;
    private EditText customerAddressLine2;
    private EditText customerAddressLine3;
    private EditText customerZipCode;
    private LinearLayout llcustSubType;
    private View viewCustSubtype;
    private View view_custNum;
    private LinearLayout ll_section_header;
    private RegistrationHelper registrationHelper;
    private LinearLayout ll_section_mainlayout;
    private TextView txt_reg_section_page_indicator;
    private TextView circle_Indicator1;
    private TextView circle_Indicator2;
    private TextView circle_Indicator3;
    private TextView circle_Indicator4;
    private ActionBarSpinner tv_spinner;
    private TextView txtCustMandatory;
    private TextView txtCustomerAddress;
    protected String[] localeNames;
    protected String[] stateNames;
    protected String[] countryNames;
    protected String[] countryCodes;
    protected String[] stateCodes;
    protected String[] AdressTypeName;
    private Locale[] localeList;
    private TextView customerAddress_address1;
    private TextView customerAddress_city;
    private TextView customerAddress_type;
    private TextView customerAddress_zip;
    private TextView customerNoErrTxt;
    private TextView customerNoSearch;
    private TextView customerRefSearch;
    private EditText customerName;
    private EditText customerRef;
    private TextView indicator;
    private TextView addAddressIcon;
    private TextView editAddressIcon;
    private TextView removeAddressIcon;
    private TextView ProdInfoHeaderTxt;
    private EditText et_custmr_contact_number;
    private EditText registration_edt_phoneNumer;
    View phoneSpinnerBorder;
    private EditText customerNo;
    private EditText customerCity;
    private EditText customerEmail;
    private TextView rightArrow;
    private TextView leftArrow;
    private TextView custmr_cntct_validation;
    private TextView custmr_contact_add;
    private TextView custmr_contact_edit;
    private TextView custmr_contact_search;
    private TextView custmr_contact_remove;
    private TextView custmr_contact_FirstNameValue;
    private TextView custmr_contact_LastNameValue;
    private TextView custmr_contact_EmailValue;
    private TextView custmr_contact_PhoneValue;
    private LinearLayout ll_main_custmr_cntct;
    private LinearLayout ll_custmr_contact_details;
    private LinearLayout ll_custmr_contact_firstname;
    private LinearLayout ll_custmr_contact_lastname;
    private LinearLayout ll_custmr_contact_phone;
    private LinearLayout ll_custmr_contact_email;
    Spinner phoneTypeSpinner;
    TextView phoneTypeSpinnerIcon;
    private TextView txtCustTypeMandatory;
    private TextView txt_custInfo_genericMsg;
    private TextView txt_customer_info_icon;
    LinearLayout phoneTypeSpinnerLayout;
    /**
     * This list stays null until assigned, so iterating it earlier throws NullPointerException.
     */
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    LinearLayout phoneLayout;
    EditText reg_phone_ext_value;
    View viewphonetrimble;
    /**
     * This map is created with the object, so lookups never hit a null map. Each key holds only
     * one TextView, and putting the same key again replaces the earlier view.
     */
    private HashMap<String, TextView> validationFieldsTextView = new HashMap<>();
    private View vew_custtype;
    private TextView ref_addAddressIcon;
    private TextView ref_editAddressIcon;
    private TextView ref_removeAddressIcon;

}
