package com.selvimex.registration.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.common.ActionBarSpinner;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import models.UserSessionInfo;

/**
 * Holds the views, flags and lookup arrays for the registration info section of the registration
 * form.
 */
public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {

    private RegistrationHelper registrationHelper;
    private static final String ORGANIZATION_TYPE = "company";

    // Initialize Views
    //header views
    private TextView registrationDateImageView;
    private TextView registrationTpyesImageView;
    private TextView registrationStatusTpyesImageView;
    private Spinner registrationTypesSpinner;
    private Spinner registrationStatusTypesSpinner;
    private ActionBarSpinner tv_spinner;

    private LinearLayout ll_section_header, ll_section_mainlayout;
    private TextView leftArrow, rightArrow, circle_Indicator1, circle_Indicator2, circle_Indicator3, circle_Indicator4, circle_Indicator5, txt_reg_section_page_indicator;
    TextView tv_cc_home_section_name;


    //TextView & EditText
    private TextView registerInfoHeaderTxt;
    private TextView ProdInfoHeaderTxt;
    private EditText referenceNumber;
    private EditText salesPersonValue;
    private EditText registrationDateEditText;
    private EditText usageEditText;
    private EditText usageValue;
    private EditText purchaseDate;
    private EditText purchasePriceValue;
    private EditText purchaseOrderValue;
    private TextView createdDateValue;
    private TextView updatedDateValue;
    private TextView invoiceNumber;
    private EditText purchaseLocationEditText;

    //Purchase location TextView
    private TextView purLocSpinnerIcon;

    private TextView purchaseLoactionTypesIcon;
    private Spinner purLocSpinner;
    private Spinner purchaseLocationTypesSpinner;
    private TextView purchaseLocName;
    private TextView purchaseLocNameValue;
    private TextView purchaseLocationSearch;
    /**
     * Static, so this value is shared by every instance of the fragment and is not reset when a
     * new instance is created.
     */
    private static boolean isPurchaseLocationSearchClicked = false;
    TextView invoiceBECode;
    TextView invoiceBETypeCode;

    // Referenced Purchase location
    public static ArrayList<HomeList> purchaseLocationList;
    private CatalogItem[] catalogItems;

    public final String REGBUSINESSENTITYCONTACTLOOKUPJSON = "reg_business_entity_contact_lookup.json";


    //Validation
    TextView purchaseDateValidation;
    TextView registrationTypesValidation;
    TextView invoiceNumberValidation;
    TextView invoiceBETypeCodeValidation;
    TextView invoiceBECodeValidation;
    /**
     * Null until assigned. By contrast, validationFieldsTextView starts as an empty map.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;
    private HashMap<String, TextView> validationFieldsTextView = new HashMap<>();
    private final String INVOICEBECODEVALIDATIONMESG = "Valid Purchase location # is required";

    /**
     * Register Type & status
     */
    private String[] regRelatedStatus, productRegistrationTypeCodes, productRegistrationTypeNames, uomCodes, uomNames, registrationApplicationTypeCodes, registrationApplicationTypeNames,
            registrationIndustryTypeCodes, registrationIndustryTypeNames, purchaseLocationTypeCodes, purchaseLocationTypeNames, childBusinessEntityCodes, childBusinessEntityTypesCodes;

    /**
     * Null until assigned. registrationFormObj below always starts as a fresh ProductRegistration
     * instead.
     */
    ProductRegistration productRegistration = null;

    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    ProductRegistration registrationFormObj = new ProductRegistration();

    /**
     * Calendar value used to display or get the value from the field.
     */
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * Represent the each selected purchase location name.
     */
    public static int mSelectedPurchaseIndex = -1;
    private static final String CUSTOMER_LOGIN = "Customer";

    /**
     * Flag of the field click
     */
    private static int DATE_FLAG = 0;
    /**
     * The date field flags have distinct values. DATE_FLAG starts at 0, which matches none of
     * them, so no date field counts as selected until DATE_FLAG is set.
     */
    private static final int REGISTRATION_DATE_FLAG = 1;
    private static final int PURCHASE_DATE_FLAG = 2;
    private static final int CUSTOMER_DELIVERY_DATE_FLAG = 4;

    private EditText registration_edittxt_sales_rep;
    private TextView registration_txt_sales_rep;
    private TextView txt_edit_icon, txt_remove_icon, txt_add_icon, txt_search_icon, txt_sales_rep_search_icon;
    private LinearLayout date_waranty, reg_updDate_layout, reg_crtDate_layout, layout_warStartdate, layout_regDate, layout_cust_del_date;
    private LinearLayout reg_type_layout, regi_application_layout, regi_attachments_layout, regi_comments_layout, regi_industry_layout, regi_reference_no_layout, regi_sales_person_layout, regi_sales_rep_Layout;
    private TextView registrationTpyesSpinnerIcon;
    private LinearLayout registrationUsageLayout, registrationUOMLayout;
    private TextView registrationSalesRep;
    private Spinner uomSpinner;
    private TextView uomSpinnerArrow;
    private EditText cusDeliveryDate;
    /**
     * Button to save, go next or form.
     */
    private Button btnSave, btnNext, btnSaveForm;
    private TextView purchaseDateCalanderIcon;
    private TextView customerDeliveryDateIcon;
    /**
     * Info values used in the action bar update.
     */
    private RegistrationSummeryItem actionBarInfo;
    /**
     * category info of the top header -Used in the action bar update.
     */
    private RegistrationSummeryItem sectionHeader;
    //Purchase Location
    private LinearLayout purLocSearchLayout, purLocSpinnerLayout;

    //Main Layout
    private LinearLayout ll_contact_details,customerDeliverDate, ll_purchase_location_contact_address, ll_contact_firstname, ll_contact_lastname, ll_contact_phone, ll_contact_email, purhaseLocationName, purchaseOrderNo, purchasePrice, purhaseLocationType, purhaseLocationNo;

    private EditText edit_name;
    private LinearLayout layoutNew, layoutnewValue, registarion_newstatus_ll;
    private Spinner registration_newStaus_spinner;
    private TextView registration_newStatus_SpinnerImage;

    // Purchase Location Contact Views
    private TextView txtFirstNameValue, txtLastNameValue, txtPhoneValue, txt_EmailValue;
    // Logged-in user session info
    private UserSessionInfo userSessionInfo;

    // Font Used in labels
    private Typeface typeFace;

    private Bitmap bitmap;

    private LinearLayout llregrelStatusTxt;
    private TextView relatedStatusValue;
    private TextView purchasedateStar;

    LinkedHashMap linkedHashMap;

    // Separator views
    View view6;
    View view8;
    private View view9;
    View viewLast;
    View view_reg;

    /**
     * The page index starts at 1, not 0.
     */
    private int mPdiPageIndex = 1;
    /**
     * Null whenever no dialog has been assigned.
     */
    private AlertDialog dialog = null;
    InputMethodManager imm;


    /**
     * Constructor
     */
    public RegistrationNewRegistrationInfoFragment() {
        // The framework re-creates fragments through a public no-argument constructor, so this
        // constructor must keep that form. It reads the activity from RegistrationSpecs, so that
        // singleton must already hold an activity before any instance is built. That includes
        // instances the system re-creates.
        super();
        // Required empty public constructor
        imm = (InputMethodManager) RegistrationSpecs.getInstance().getActivityInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }


}
