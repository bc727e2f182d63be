/*
 * Runs the customer step of a product registration form. It inflates the customer layout and fills
 * spinners for customer type, sub type, address type, locale, country, state and phone type from
 * catalogs and services, and it keeps the shared ProductRegistration from
 * ProductRegistrationDetails in step with what the user picks. The customer number and reference
 * fields feed two paths. Text watchers and spinner changes post a customer-details request whose
 * answer is merged into the registration, while the search icons open a lookup screen whose pick
 * returns through onActivityResult. Access-control features, the registration status and optional
 * screen JSON from branding decide which sections and icons are shown or editable, and because
 * onCreateView runs these steps in a set order, later visibility calls override earlier ones. Save
 * copies the widget values back into the registration and hands it to RegistrationActionHandler
 * once client-side validation passes.
 */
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
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.selvimex.CommonUtilities;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import java.util.List;
import android.app.FragmentManager;
import android.graphics.Typeface;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.content.DialogInterface;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.registration.asynctaskpost.RegistrationGetCustInfoAsyncTaskPost;
import com.selvimex.registration.common.RegistrationActionHandler;
import android.app.Activity;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.product.CustomerAdresses;
import com.selvimex.domain.product.CustomerDetails;
import com.selvimex.domain.product.RelatedEntities;
import android.widget.ArrayAdapter;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.CustomerData;
import com.selvimex.registration.asynctaskpost.CustomerDetailsAsyncTaskPost;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.form.Intls;
import com.selvimex.registration.asynctaskpost.RegistrationAddressTypeAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCountryAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationCustomerTypeAsyncTaskPost;
import com.selvimex.registration.asynctaskpost.RegistrationLocaleAsyncTaskPost;
import android.view.MenuItem;
import com.google.gson.JsonSyntaxException;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;
import com.selvimex.registration.asynctaskpost.RegistrationStateAsyncTaskPost;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import android.graphics.Color;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import android.widget.RelativeLayout;
import com.selvimex.domain.common.EntityContact;

/**
 * Fragment for the customer step of the registration. It implements RegConstants, so those
 * constants can be used here unqualified. The widget fields below are bound in intializeView and
 * read by listeners created in onCreateView, so any method that touches them assumes onCreateView
 * has already run for this instance.
 */
public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {
    /* static lists holding the added / searched customer details */
    public static ArrayList<HomeList> mCustomerRefList = null;
    /**
     * Static, so the list is shared by every instance of this fragment rather than held per
     * screen.
     */
    public static ArrayList<HomeList> mCustomerNoList = null;
    /**
     * A value of -1 means no pending customer-number pick. setCustomerSelectionUpdate resets it to
     * -1 after it applies a lookup result. Being static, the value outlives a single fragment
     * instance.
     */
    public static int mSelectedCustomerNoIndex = -1;
    /**
     * A value of -1 means no pending customer-reference pick. setCustomerRefResults and
     * setCustomerReferSelectionUpdate reset it to -1 once the picked row has been copied into the
     * fields.
     */
    public static int mSelectedCustomerRefIndex = -1;
    /**
     * Asset name of the contact lookup layout. searchBusinessEntityContactsLookup passes the same
     * file name as a literal, so a rename has to be made in both places.
     */
    public final String REGBUSINESSENTITYCONTACTLOOKUPJSON = "reg_business_entity_contact_lookup.json";
    /**
     * Starts as an empty property object and is replaced in initBrandPropertiesObject by the brand
     * manager's copy when one exists. applyBranding reads it right after that call.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Page number for the lookup screens. The two search icons reset it to 1 before each new
     * search, and getCustomerReference copies it into the request together with a page size of 20.
     */
    protected int mPdiPageIndex = 1;
    /**
     * The registration being edited, fetched from the ProductRegistrationDetails singleton in
     * onCreateView. setDataToMainObj, setTempDataToObj, removeCustomerAddress and
     * saveRegistrationData write into it, so changes made here are visible to the other
     * registration screens that read the same singleton.
     */
    ProductRegistration productRegistration = null;
    /**
     * Dialog telling the user to choose a country first. showDialogIfcountryEmpty builds it the
     * first time it is needed and then reuses it, which keeps repeated touches from stacking
     * several dialogs.
     */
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
     * Label of the last search started from an icon, either customer number or customer reference.
     * Set just before the matching lookup is opened.
     */
    private String mSearchType = "";
    /**
     * Reset to 0 together with mPdiPageIndex whenever a new search starts.
     */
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
    /**
     * Customer type codes and names are parallel to the spinner positions. Index 0 is a blank
     * entry and index i+1 holds catalog entry i, so spinner position p maps directly to
     * mCustomerTypeEntryCodes[p]. For catalog entries (dealer, Dealer) and (customer, Customer)
     * the codes are ["", "dealer", "customer"]. The arrays are rebuilt by
     * setCustomerTypeSpinnerValues and updateCustomerType.
     */
    private String[] mCustomerTypeEntryCodes;
    private String[] mCustomerTypeEntryNames;
    /**
     * Sub type arrays use the same layout, with a blank entry at index 0. They stay null until a
     * sub type catalog has been loaded, which is why saveRegistrationData checks the codes array
     * for null before reading it.
     */
    private String[] mCustomerSubTypeEntryCodes;
    private String[] mCustomerSubTypeEntryNames;
    /**
     * Address type arrays, again with a blank entry at 0 and catalog entry i at i+1. Code that
     * selects an address type from a stored value starts matching at index 1 so the blank entry is
     * skipped.
     */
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
    /**
     * Locale names shifted by one against localeList: localeNames[0] is blank and localeNames[i+1]
     * is localeList[i].getName(). A spinner position p > 0 therefore refers to localeList[p-1],
     * which is how saveRegistrationData reads it back.
     */
    protected String[] localeNames;
    protected String[] stateNames;
    protected String[] countryNames;
    /**
     * Filled from Country.getCode3(), not getCode(), with "" at index 0. getStates reads the entry
     * at the selected country position and skips the request when it is blank.
     */
    protected String[] countryCodes;
    /**
     * State codes parallel to stateNames, with "" at index 0. They are rebuilt whenever the chosen
     * country's states arrive or fail to load.
     */
    protected String[] stateCodes;
    protected String[] AdressTypeName;
    /**
     * Locale objects as returned by the locale service, in service order and without the blank
     * entry the names array carries.
     */
    private Locale[] localeList;
    private TextView customerAddress_address1;
    private TextView customerAddress_city;
    private TextView customerAddress_type;
    private TextView customerAddress_zip;
    /**
     * Bound to the customer_code view. It is registered as the server-side validation target for
     * the "customer_code" field key and is also shown directly when a customer lookup finds
     * nothing.
     */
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
     * Phone type entries after CatalogUtils.addEmptyValues. Unlike the String arrays above,
     * spinner positions index this list directly, because CatalogAdapter is built from this same
     * list.
     */
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    LinearLayout phoneLayout;
    EditText reg_phone_ext_value;
    View viewphonetrimble;
    /**
     * Maps a server field key to the TextView that shows its error. initializeValidationFields
     * fills it and hands it to RegistrationActionHandler.
     */
    private HashMap<String, TextView> validationFieldsTextView = new HashMap<>();
    private View vew_custtype;
    private TextView ref_addAddressIcon;
    private TextView ref_editAddressIcon;
    private TextView ref_removeAddressIcon;

    /**
     * Builds the screen in a fixed order. Views are bound first, then data is loaded and applied,
     * then listeners are attached, and last the feature- and config-driven visibility rules run so
     * they override the defaults set earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.registration_new_customer_info, container, false);

        // Both header objects come from the same section key. setUpActionBar and
        // setUpSectionHeader read them, so they must be built before either call.
        registrationHelper = new RegistrationHelper();
        actionBarInfo = registrationHelper.getSectionHeaderObject("customer_infomation", null);
        sectionHeader = registrationHelper.getSectionHeaderObject("customer_infomation",null);
        // Points the hosting activity's back arrow and title at this step before any fragment view
        // exists.
        setUpActionBar();
        // Binds every widget field. Each later step dereferences these fields, so nothing that
        // touches a widget may move above this call.
        intializeView(view);
        setUpSectionHeader(view);
        // Registers the customer number error view with the action handler, so server messages for
        // "customer_code" have somewhere to appear when onResume redisplays them.
        initializeValidationFields();

        // The same registration object is shared through the singleton, so fields written here are
        // seen by the other steps of the form.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        // Session data of the logged-in user. The lookup requests read its business entity for the
        // parent type code and code filters.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());

        // Without this the fragment would not receive menu clicks in onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Sets the save-button rules and loads the customer type catalog. setUpData, called next,
        // selects the stored customer type and needs those codes in place.
        prePopulateData();
        // Copies the registration's existing customer into the fields and sets the
        // customer-contact icons.
        setUpData();
        // Applies the prepopulate, non-edit, dealer and hide features. It runs after setUpData, so
        // its disabling wins over the values setUpData just filled in.
        rearrangeDataBasedOnFlags(view);

        // The user organization type cross-references are fetched once and cached on
        // RegistrationSpecs. Later fragments find the cached list and skip the call.
        if(RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList()==null) {
            EntityXrefListener entityXrefListener = new EntityXrefListener() {


                // This overload does nothing. The cross-reference values are stored only through
                // the list callback below.
                @Override
                public void onEntityXrefCompleted(MizeResponse response) {

                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXrefResultsList) {

                    RegistrationSpecs.getInstance().setUserOrganizationTypeXrefValues(entityXrefResultsList);
                }
            };
            registrationHelper.doXrefServiceforUserOrganizationTypeValues(entityXrefListener);
        }


        // Each change of country reloads the state list. Position 0 is the blank entry, and
        // getStates sends no request for it.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // These three calls are asynchronous. Their results rebuild the locale, address type and
        // country spinners later, and a country selection made in updateCountry reaches the
        // listener above and loads the states.
        getLocale();
        getAddressType();
        getCountry();

        // Saving copies the widget values into the registration before validation. The menu save
        // item runs the same routine.
        btnSaveForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveRegistrationForm();

            }
        });

        // The customer 360 screen needs both the entity id and the code. Until a customer is
        // resolved the tap does nothing.
        txt_customer_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productRegistration != null && productRegistration.getCustomer() !=null && productRegistration.getCustomer().getId()!= null && productRegistration.getCustomer().getCode() != null) {
                    Intent custmerIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), Customer360ViewActivity.class);
                    Bundle bundle = new Bundle();
                    // Both values are passed as strings through String.valueOf, so a numeric id
                    // arrives as its decimal text.
                    bundle.putString("CUSTOMER_ID", String.valueOf(productRegistration.getCustomer().getId()));
                    bundle.putString("CUSTOMER_REF", String.valueOf(productRegistration.getCustomer().getCode()));

                    custmerIntent.putExtras(bundle);
                    RegistrationSpecs.getInstance().getActivityInstance().startActivity(custmerIntent);
                }
            }
        });

        /** STATE SPINNER TOUCH LISTENER: requires a country to be selected first **/
        stateSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Position 0 is the blank country entry, so without a country the user is told to
                // choose one instead of seeing an empty list. The listener receives every
                // MotionEvent of a gesture, and returning true consumes them all so the spinner's
                // own touch handling does not run.
                if (countrySpinner.getSelectedItemPosition() == 0)
                {
                    showDialogIfcountryEmpty();
                }
                else
                {
                    stateSpinner.performClick();
                }
                return true;
            }
        });

        // Starts a customer-number lookup from the first page. The picked row comes back in
        // onActivityResult under request code 1007.
        customerNoSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mSearchType = "Customer Number";
                mPdiPageIndex = 1; /** search starts from the first page **/
                prevVisibleItem = 0;
                getCustomerNumber(mPdiPageIndex);
            }
        });

        customerRefSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With the client feature flag and admin edit access, the reference search needs
                // an invoice business entity type code on the registration, and without one the
                // tap does nothing. Every other user always gets the search.
                if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT") &&
                AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_EDIT_REGISTERED_ADMIN",null,null)){

                    if(productRegistration.getInvoiceBETypeCode()!=null && !productRegistration.getInvoiceBETypeCode().isEmpty()) {
                        mSearchType = "Customer Reference";
                        mPdiPageIndex = 1; /** search starts from the first page **/
                        prevVisibleItem = 0;
                        getCustomerReference(mPdiPageIndex);
                    }
                }else{
                    mSearchType = "Customer Reference";
                    mPdiPageIndex = 1; /** search starts from the first page **/
                    prevVisibleItem = 0;
                    getCustomerReference(mPdiPageIndex);
                }
            }
        });

        // The arrow icons beside the spinners forward their taps, so tapping the icon opens the
        // dropdown just as tapping the spinner does.
        customerTypeSinnerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                customerTypeSpinner.performClick();
            }
        });

        // The customer-number icons and the reference icons further down share these three
        // handlers, so remove, edit and add behave the same from either row.
        removeAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCustomerAddress();
            }
        });
        editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomerDetailsInEditMode();
            }
        });
        addAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewCustomer();
            }
        });

        // Reference-row counterpart of the remove icon. enableAllOpertaionIcons shows it only when
        // the REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE feature is on.
        ref_removeAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCustomerAddress();
            }
        });

        ref_editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCustomerDetailsInEditMode();
            }
        });

        ref_addAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewCustomer();
            }
        });

        // The contact lookup is filtered by the resolved customer, so it needs a non-empty
        // customer reference. Otherwise the validation text is shown and no search is opened.
        custmr_contact_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customerRef!=null && customerRef.getText()!=null && customerRef.getText().toString()!=null && !customerRef.getText().toString().isEmpty()){
                    custmr_cntct_validation.setVisibility(View.GONE);
                    searchBusinessEntityContactsLookup();
                }else{
                    custmr_cntct_validation.setVisibility(View.VISIBLE);
                }
            }
        });

        // Adding, editing and retrieving contacts is left to RegistrationHelper. Edit passes true
        // to retrieveContact.
        custmr_contact_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationHelper.createNewCustomerContact();
            }
        });
        custmr_contact_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationHelper.retrieveContact(true);
            }
        });

        // Replaces the registration's contact with an empty one and resets the contact icons.
        custmr_contact_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCustomerContactAddress();
            }
        });

        // Opens the sub type dropdown. Its row is made visible in prePopulateData only under the
        // client feature flag.
        customerSubTypeSinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerSubTypeSpinner.performClick();
            }
        });

        localeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localeSpinner.performClick();
            }
        });

        addressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressTypeSpinner.performClick();
            }
        });

        countrySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countrySpinner.performClick();
            }
        });

        stateSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (countrySpinner.getSelectedItemPosition() == 0)
                {
                    showDialogIfcountryEmpty();
                }
                else
                {
                    stateSpinner.performClick();
                }
            }
        });

        // Watches the customer number field and, when the text settles on a non-empty value,
        // resolves the customer through getCustomerDetailsUsingCustCode. Clearing the field hides
        // the customer 360 icon.
        new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), customerNo, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String customerNoToSearch) {

                if(customerNoToSearch.length() !=0) {
                    // A lookup needs a chosen customer type: the position must be above the blank
                    // entry and its code must not be blank. The field must also hold non-blank
                    // text and the registration must exist.
                    if ((customerTypeSpinner.getSelectedItemPosition() > 0) && (!mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].trim().equalsIgnoreCase(""))
                            && customerNo.getText() != null && customerNo.getText().toString().trim().length() != 0 && productRegistration!=null) {
                        if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getCode() != null) {

                            // The comparison ignores case, so typing the stored code in different
                            // case does not refetch. For a stored code "C100", typing "c100" keeps
                            // the current customer and typing "C101" starts a lookup.
                            if (!productRegistration.getCustomer().getCode().equalsIgnoreCase(customerNoToSearch)) {
                                txt_customer_info_icon.setVisibility(View.GONE);
                                getCustomerDetailsUsingCustCode();
                            }
                        } else {
                            txt_customer_info_icon.setVisibility(View.GONE);
                            getCustomerDetailsUsingCustCode();
                        }
                    }
                }
                else
                    txt_customer_info_icon.setVisibility(View.GONE);
            }

        },3500,false);


        // Same idea for the reference field, with no customer-type requirement. The new text is
        // compared against the stored business entity reference rather than the code.
        new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), customerRef, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String customerNoToSearch) {

                if(customerNoToSearch.length() !=0) {
                    if (customerRef.getText() != null && customerRef.getText().toString().trim().length() != 0 && productRegistration!=null) {
                        // With no stored customer or no stored reference, any non-empty text
                        // starts a lookup.
                        if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getBusinessEntityReference() != null) {

                            if (!productRegistration.getCustomer().getBusinessEntityReference().equalsIgnoreCase(customerNoToSearch)) {
                                getCustomerDetailsUsingCustCode();
                            }
                        } else {
                            getCustomerDetailsUsingCustCode();
                        }
                    }
                }

            }

        },3500,false);


        // Branding runs after the views are bound because it recolors and resizes them directly.
        initBrandPropertiesObject();
        // Color and size strings are parsed inside applyBranding without a catch, so a malformed
        // branded value makes this call throw out of onCreateView.
        applyBranding(view);

        // Replaces the layout's default label texts with localized ones where a localized value
        // exists.
        displayLocaleLabels(view);

        // In related-edit-new mode the status-based locking in checkForEditMode is skipped and the
        // fields stay as set so far.
        if(!RegistrationConstants.IS_RELATED_EDIT_NEW_MODE){
            checkForEditMode(view);
        }
        // Attached after prePopulateData and setUpData have made their initial selections. It
        // first sets the address icons for the chosen type, then refetches the customer when the
        // type changed and a number is present.
        customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // When RegistrationHelper allows adding customers of this type, the icons depend
                // on whether the selection matches the stored customer's type. Otherwise only the
                // search icon logic runs.
                if (registrationHelper.isCustomerCanAdd(mCustomerTypeEntryCodes[position])) {
                    // Example: stored type "dealer" and the selected code "dealer" give full add,
                    // edit and remove icons. Picking "customer" instead leaves add and search
                    // only, because no customer of that type is resolved yet.
                    if (productRegistration != null &&  productRegistration.getCustomer()!=null && productRegistration.getCustomer().getTypeCode()!= null  && mCustomerTypeEntryCodes.length > 0 && mCustomerTypeEntryCodes[position] != null && productRegistration.getCustomer().getTypeCode().equals(mCustomerTypeEntryCodes[position])) {
                        enableAllOpertaionIcons();
                    } else {
                        enableAddSearchOpertaionIcons();
                    }
                } else {
                    enableOnlySearchIcon();
                }

                // A refetch needs a non-blank type code and a non-empty number, and it runs only
                // when the selected code differs from the stored one, compared after trimming and
                // ignoring case. Without a number or with the blank type, the resolved name and
                // address are hidden.
                if (!mCustomerTypeEntryCodes[position].trim().equalsIgnoreCase("") && customerNo.getText() != null && customerNo.getText().toString().trim().length() != 0) {
                    if (productRegistration != null) {
                        if (productRegistration.getCustomer() != null && productRegistration.getCustomer().getTypeCode() != null) {
                            if (!productRegistration.getCustomer().getTypeCode().trim().equalsIgnoreCase(mCustomerTypeEntryCodes[position].trim())) {
                                getCustomerDetailsUsingCustCode();
                            }

                        } else
                            getCustomerDetailsUsingCustCode();
                    }

                } else {
                    layoutCustomerName.setVisibility(View.GONE); /** hide customer name **/
                    layoutCustomerAddress.setVisibility(View.GONE); /** hide customer address  **/
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The contact section is hidden in the layout and shown only under this feature.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")){
            ll_main_custmr_cntct.setVisibility(View.VISIBLE);
        }
        // This feature removes the customer number row. showFieldsBasedOnScreenData may show it
        // again further down when screen config lists CUST_NO.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_DISABLE_CUSTOMER_CODE_LAYOUT")){
            layout_custNum.setVisibility(View.GONE);
        }

        // Runs after the edit-mode locking above, so the hint changes apply to the final field
        // states.
        disableEditTextHint();

        // The client feature flag hides the phone extension and the phone type spinner and gives
        // the phone number the whole row.
        if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")){

            reg_phone_ext_value.setVisibility(View.GONE);
            phoneTypeSpinnerLayout.setVisibility(View.GONE);
            phoneSpinnerBorder.setVisibility(View.GONE);

            // setMargins takes pixels, in the order left, top, right, bottom: 0, 20, 10, 10.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param1.setMargins(0,20,10,10);
            phoneLayout.setLayoutParams(param1);

            // A weight of 1.0 lets the number field take the space freed by the hidden type
            // spinner and extension.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0F);
            registration_edt_phoneNumer.setLayoutParams(param);
            registration_edt_phoneNumer.setBackground(null);
            viewphonetrimble.setVisibility(View.VISIBLE);

        } else {
            // Phone types come from the local catalog only when the phone type spinner stays
            // visible.
            setPhoneTypeSpinnerValues();
        }
        // Runs last so that a configured screen layout overrides the visibility chosen by the
        // steps above.
        showFieldsBasedOnScreenData();


        return view;
    }

	//Show/Hide fields based on screen data
	private void showFieldsBasedOnScreenData() {
		// Reads the optional screen JSON from branding and shows only the customer sections it
		// lists. Any JSONException ends the walk, leaving sections not yet reached hidden.
		try {
			// With the default customer add icon config, the add icon follows the save permission
			// for the current record status.
			if(CXBranding.getInstance().getCxCloudConfigSource()!= null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon()) {
				if (isSaveAllowed()) {
					addAddressIcon.setVisibility(View.VISIBLE);
				} else {
					addAddressIcon.setVisibility(View.GONE);
				}

			}
			// Without screen JSON nothing below runs and the visibility from onCreateView stays.
			if(CXBranding.getInstance().getScreenDataJson()!= null) {

				//Hiding all the sections and Check one by one what is configured
				layout_cust_type.setVisibility(View.GONE);
				vew_custtype.setVisibility(View.GONE);
				layout_custNum.setVisibility(View.GONE);
				layoutCustomerName.setVisibility(View.GONE);
				reg_customer_ref_no_layout.setVisibility(View.GONE);
				layoutCustomerAddress.setVisibility(View.GONE);
				ll_main_custmr_cntct.setVisibility(View.GONE);

				// getString, getJSONArray and get throw JSONException when a key is missing. The
				// catch at the end then stops processing, and the sections hidden above stay
				// hidden.
				JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				if (jsonObjectScreenData != null) {
					// getString coerces a nested object to its JSON text, so the value is parsed
					// again whether it was stored as an object or as an encoded string.
					if (jsonObjectScreenData.getString("SB_Registration") != null) {
						JSONObject jsonObjectSBReg = new JSONObject(jsonObjectScreenData.getString("SB_Registration"));
						if (jsonObjectSBReg != null) {
							if (jsonObjectSBReg.getJSONArray("Screen_Customer_Information") != null) {
								JSONArray jsonArrayPrdInfo = jsonObjectSBReg.getJSONArray("Screen_Customer_Information");
								if (jsonArrayPrdInfo != null) {
									// Each array entry names a section by labelCode.
									// RegistrationSpecs.isFieldEditable decides from the entry and
									// the registration whether that section may be edited.
									for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
										JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);
										if (jsonObjectCodeAndStatus != null) {
											if (jsonObjectCodeAndStatus.get("labelCode") != null) {
												String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
												// Listed codes only make their section visible. A
												// section whose code is absent stays hidden.
												switch (strLabelCode) {
													case "CUST_TYP":
														layout_cust_type.setVisibility(View.VISIBLE);
														// When editable, the customer type spinner and its
														// icon are enabled. When read-only, the spinner stays
														// visible but disabled and its icon is hidden.
														if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, productRegistration)) {
															//enabling fields
															customerTypeSpinner.setEnabled(true);
															customerTypeSinnerIcon.setEnabled(true);
															customerTypeSinnerIcon.setVisibility(View.VISIBLE);
															customerTypeSpinner.setVisibility(View.VISIBLE);

														} else {
															customerTypeSpinner.setEnabled(false);
															customerTypeSinnerIcon.setEnabled(false);
															customerTypeSinnerIcon.setVisibility(View.GONE);
															customerTypeSpinner.setVisibility(View.VISIBLE);
														}
														break;

													// When editable, the number field, its search icon
													// and the three address icons are enabled. When
													// read-only, the number stays visible but disabled
													// while search and the address icons are removed.
													case "CUST_NO":
														layout_custNum.setVisibility(View.VISIBLE);
														if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, productRegistration)) {
															//enabling fields
															customerNo.setEnabled(true);
															customerNoSearch.setEnabled(true);
															addAddressIcon.setEnabled(true);
															editAddressIcon.setEnabled(true);
															removeAddressIcon.setEnabled(true);
															customerNo.setVisibility(View.VISIBLE);
															customerNoSearch.setVisibility(View.VISIBLE);
														} else {
															//disabling fields
															customerNo.setEnabled(false);
															customerNo.setVisibility(View.VISIBLE);
															customerNoSearch.setVisibility(View.GONE);
															addAddressIcon.setVisibility(View.GONE);
															editAddressIcon.setVisibility(View.GONE);
															removeAddressIcon.setVisibility(View.GONE);
														}

														break;

													// The name row appears only when the registration's
													// customer already has a name in its first intl
													// entry. A listed NM with no resolved name keeps the
													// row hidden.
													case "NM":
														if (productRegistration != null && productRegistration.getCustomer() != null && productRegistration.getCustomer().getIntl() != null && productRegistration.getCustomer().getIntl().size() != 0 && productRegistration.getCustomer().getIntl().get(0).getName() != null) {
															layoutCustomerName.setVisibility(View.VISIBLE);
														}
														break;

													// Same editable and read-only split as CUST_NO,
													// applied to the reference field and its search
													// icon.
													case "CUST_REF_NO":
														reg_customer_ref_no_layout.setVisibility(View.VISIBLE);
														if (RegistrationSpecs.getInstance().isFieldEditable(RegistrationSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, productRegistration)) {
															//enabling fields
															customerRef.setEnabled(true);
															customerRefSearch.setEnabled(true);
															customerRef.setVisibility(View.VISIBLE);
															customerRefSearch.setVisibility(View.VISIBLE);
														} else {
															//disabling fields
															customerRef.setEnabled(false);
															customerRef.setVisibility(View.VISIBLE);
															customerRefSearch.setVisibility(View.GONE);
														}
														break;

													// The address block appears only when the customer's
													// first address carries an entity address.
													case "ADR":
														if (productRegistration != null && productRegistration.getCustomer() != null && productRegistration.getCustomer().getAddresses() != null && productRegistration.getCustomer().getAddresses().size() != 0 && productRegistration.getCustomer().getAddresses().get(0).getEntityAddress() != null) {
															layoutCustomerAddress.setVisibility(View.VISIBLE);
															txtCustomerAddress.setVisibility(View.VISIBLE);
														}
														break;

													// Unknown label codes are ignored, so adding a code
													// to the config without a case here changes nothing.
													default:
														break;
												}
											}
										}
									}
								}
							}
						}
					}
					}
				}
	} catch (JSONException e) {
		// The stack trace is printed and the fragment keeps whatever visibility was reached.
		e.printStackTrace();
	}
}

		/**
		 * Sets the title and back arrow on whichever activity hosts the form. It reads static
		 * views and getInstance() of that activity, so the activity must already be set up.
		 */
		private void setUpActionBar() {
			String actionBarTitle;
			// The title comes from actionBarInfo when it has summary items, otherwise from
			// sectionHeader. Both are built from the same section key in onCreateView.
			if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			} else {
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}

			// The static mode flags pick which activity's bar is driven, as in
			// RegistrationNewRegistrationInfoFragment: any related mode wins over copy mode. That
			// activity's getInstance() and static back-arrow view must already be set.
			if (RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE || RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM) {
				// The related activity's arrow shows the left-arrow glyph from the icon font, and
				// its title goes through that activity's displayLocaleLabels.
				RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
				RegistrationRelatedActivity.displayLocaleLabels(actionBarTitle);
				RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// popBackStack with a null name and POP_BACK_STACK_INCLUSIVE clears the
						// whole back stack, so the summary fragment becomes the only screen rather
						// than stacking on top of this one.
						getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), new NewRegistrationSummeryFragment());
					}
				});
			} else if (RegistrationConstants.IS_IN_COPY_MODE) {
				// In copy mode the copy activity's spinners are adjusted before and after the
				// title and arrow are set.
				RegistrationCopyActivity.getInstance().setSpinnerVisibility();
				RegistrationCopyActivity.displayLocaleLabels(actionBarTitle);

				RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
				RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
						getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
					}
				});
				RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
			} else {
				// Plain new and edit modes drive the new-registration activity.
				RegistrationNewActivity.getInstance().setSpinnerVisibility();
				RegistrationNewActivity.displayLocaleLabels(actionBarTitle);

				RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
				RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewRegistrationSummeryFragment registrationInfo = new NewRegistrationSummeryFragment();
						getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(), getFragmentManager().beginTransaction(), registrationInfo);
					}
				});
				RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
			}
	}

	private void intializeView(View view) {
		// Icon font loaded from assets. The TextViews used as icons get this typeface so their
		// text renders as glyphs instead of letters.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		btnSaveForm = (Button) view.findViewById(R.id.button_new_reg_customer_info_save);
		localeSpinner = (Spinner) view.findViewById(R.id.registration_spinner_locale);
		customerTypeSpinner = (Spinner) view.findViewById(R.id.registration_spinner_customer_type);
		customerSubTypeSpinner = (Spinner) view.findViewById(R.id.registration_spinner_customer_subtype);
		txtCustomerAddress = (TextView) view.findViewById(R.id.customerAddress);
		
		removeAddressIcon = (TextView) view.findViewById(R.id.txt_remove_address_icon);
		// Remove, edit and add icons for the customer-number row. Their visibility is switched by
		// the enable and disable icon helpers further down.
		removeAddressIcon.setTypeface(typeFace);
		
		editAddressIcon = (TextView) view.findViewById(R.id.txt_edit_address_icon);
		editAddressIcon.setTypeface(typeFace);
		
		addAddressIcon = (TextView) view.findViewById(R.id.txt_add_address_icon);
		addAddressIcon.setTypeface(typeFace);
		
		txt_customer_info_icon = (TextView) view.findViewById(R.id.txt_customer_info_icon);
		txt_customer_info_icon.setTypeface(typeFace);
		
		// The reference-row icons mirror the number-row icons and share their click handlers.
		ref_removeAddressIcon = (TextView) view.findViewById(R.id.txt_ref_remove_address_icon);
		ref_removeAddressIcon.setTypeface(typeFace);
		
		ref_editAddressIcon = (TextView) view.findViewById(R.id.txt_ref_edit_address_icon);
		ref_editAddressIcon.setTypeface(typeFace);
		
		ref_addAddressIcon = (TextView) view.findViewById(R.id.txt_ref_add_address_icon);
		ref_addAddressIcon.setTypeface(typeFace);
		
		addressTypeSpinner = (Spinner) view.findViewById(R.id.registration_spinner_address_type);
		countrySpinner = (Spinner) view.findViewById(R.id.registration_spinner_country);
		stateSpinner = (Spinner) view.findViewById(R.id.registration_spinner_state);
		phoneTypeSpinner = (Spinner) view.findViewById(R.id.reg_phoneTypeSpinner);
		
		customerTypeSinnerIcon = (TextView) view.findViewById(R.id.registration_txt_customer_type);
		customerTypeSinnerIcon.setTypeface(typeFace);
		
		customerSubTypeSinnerIcon = (TextView) view.findViewById(R.id.registration_txt_customer_subtype);
		customerSubTypeSinnerIcon.setTypeface(typeFace);
		
		localeSpinnerIcon = (TextView) view.findViewById(R.id.registration_txt_locale);
		localeSpinnerIcon.setTypeface(typeFace);
		
		addressTypeSpinnerIcon = (TextView) view.findViewById(R.id.registration_txt_address_type);
		addressTypeSpinnerIcon.setTypeface(typeFace);
		
		countrySpinnerIcon = (TextView) view.findViewById(R.id.registration_txt_country);
		countrySpinnerIcon.setTypeface(typeFace);

		stateSpinnerIcon = (TextView) view.findViewById(R.id.registration_txt_state);
		stateSpinnerIcon.setTypeface(typeFace);

		phoneTypeSpinnerIcon = (TextView) view.findViewById(R.id.reg_phoneTypeSpinnerIcon);
		phoneTypeSpinnerIcon.setTypeface(typeFace);


		customerEmail =  (EditText) view.findViewById(R.id.customerEmail);
		customerName = (EditText) view.findViewById(R.id.customerName);
		customerAddressLine1 = (EditText) view.findViewById(R.id.customerAddressLine1);
		customerAddressLine2 = (EditText) view.findViewById(R.id.customerAddressLine2);
		customerAddressLine3 = (EditText) view.findViewById(R.id.customerAddressLine3);
		customerCity =  (EditText) view.findViewById(R.id.customerCity);
		customerZipCode = (EditText) view.findViewById(R.id.customerZipCode);
		registration_edt_phoneNumer = (EditText) view.findViewById(R.id.registration_edt_phoneNumer);
		llcustSubType = (LinearLayout) view.findViewById(R.id.llcustSubType);
		viewCustSubtype = view.findViewById(R.id.viewCustSubtype);
		customerBETypeCode = (TextView)view.findViewById(R.id.customerBETypeCode);
		// Despite its name, this field holds the customer_code error view, not a code value.
		customerNoErrTxt = (TextView)view.findViewById(R.id.customer_code);
		customerBECode = (TextView)view.findViewById(R.id.customerBECode);
		customerAddress_address1 = (TextView)view.findViewById(R.id.customerAddress_address1);
		customerAddress_city = (TextView)view.findViewById(R.id.customerAddress_city);
		customerAddress_type = (TextView)view.findViewById(R.id.customerAddress_type);
		customerAddress_zip = (TextView)view.findViewById(R.id.customerAddress_zip);

		txtCustTypeMandatory = (TextView)view.findViewById(R.id.txtCustTypeMandatory);
		txtCustMandatory = (TextView)view.findViewById(R.id.txtCustMandatory);
		layout_cust_type = (LinearLayout)view.findViewById(R.id.layout_cust_type);
		layout_custNum = (LinearLayout)view.findViewById(R.id.layout_custNum);
		view_custNum = view.findViewById(R.id.view_custNum);
		vew_custtype = view.findViewById(R.id.vew_custtype);
		txt_custInfo_genericMsg = (TextView) view.findViewById(R.id.txt_custInfo_genericMsg);

		// The number field drives both the number search and the text-watcher lookup in
		// onCreateView.
		customerNo = (EditText) view.findViewById(R.id.registration_edittxt_customer_no);
		customerNoSearch = (TextView) view.findViewById(R.id.registration_img_customer_search);
		customerNoSearch.setTypeface(typeFace);

		customerRef = (EditText) view.findViewById(R.id.registration_edittext_customer_ref);
		customerRefSearch = (TextView) view.findViewById(R.id.registration_img_customer_ref);
		customerRefSearch.setTypeface(typeFace);

		reg_phone_ext_value = (EditText) view.findViewById(R.id.reg_phone_ext_value);
		phoneLayout = (LinearLayout) view.findViewById(R.id.phoneLayout);
		phoneTypeSpinnerLayout = (LinearLayout) view.findViewById(R.id.phoneTypeSpinnerLayout);
		layoutCustomerName = (LinearLayout)view.findViewById(R.id.layoutCustomerName);
		reg_customer_ref_no_layout = (LinearLayout)view.findViewById(R.id.reg_customer_ref_no_layout);
		layoutCustomerAddress = (LinearLayout)view.findViewById(R.id.layoutCustomerAddress);

		// Views that the client-feature branch of onCreateView hides or shows to rearrange the
		// phone row.
		phoneSpinnerBorder = view.findViewById(R.id.phoneSpinnerBorder);
		viewphonetrimble = view.findViewById(R.id.viewphonetrimble);

		ll_main_custmr_cntct = (LinearLayout)view.findViewById(R.id.ll_main_custmr_cntct);
		ll_custmr_contact_details = (LinearLayout)view.findViewById(R.id.ll_custmr_contact_details);
		ll_custmr_contact_email = (LinearLayout)view.findViewById(R.id.ll_custmr_contact_email);
		ll_custmr_contact_firstname = (LinearLayout)view.findViewById(R.id.ll_custmr_contact_firstname);
		ll_custmr_contact_lastname = (LinearLayout)view.findViewById(R.id.ll_custmr_contact_lastname);
		ll_custmr_contact_phone = (LinearLayout)view.findViewById(R.id.ll_custmr_contact_phone);

		custmr_contact_EmailValue = (TextView)view.findViewById(R.id.txt_custmr_contact_EmailValue);
		custmr_contact_FirstNameValue = (TextView)view.findViewById(R.id.txt_custmr_contact_FirstNameValue);
		custmr_contact_LastNameValue = (TextView)view.findViewById(R.id.txt_custmr_contact_LastNameValue);
		custmr_contact_PhoneValue = (TextView)view.findViewById(R.id.txt_custmr_contact_PhoneValue);

		custmr_contact_remove = (TextView)view.findViewById(R.id.txt_remove_custmr_contact_icon);
		custmr_contact_remove.setTypeface(typeFace);
		custmr_contact_edit = (TextView)view.findViewById(R.id.txt_edit_custmr_contact_icon);
		custmr_contact_edit.setTypeface(typeFace);
		custmr_contact_add = (TextView)view.findViewById(R.id.txt_add_custmr_contact_icon);
		custmr_contact_add.setTypeface(typeFace);
		custmr_contact_search = (TextView)view.findViewById(R.id.txt_contact_custmr_search_icon);
		custmr_contact_search.setTypeface(typeFace);

		// Source of the search text for the contact lookup.
		et_custmr_contact_number = (EditText) view.findViewById(R.id.edit_custmr_contact_number);
		custmr_cntct_validation = (TextView)view.findViewById(R.id.custmr_cntct_validation);
	}	
	private void setUpSectionHeader(View view) {
		// Icon font used for the arrows and page indicator dots
		Typeface userInfoscreenTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		// The section header is inflated separately and added into this container, so the arrows
		// and dots live in the inflated layout.
		ll_section_mainlayout = (LinearLayout) view.findViewById(R.id.ll_section_mainlayout);
		LayoutInflater mInflater = (LayoutInflater) RegistrationSpecs.getInstance().getActivityInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so it is attached by the addView call below.
		View llSectionLayout = mInflater.inflate(R.layout.registration_section_layout, null);
		ll_section_mainlayout.addView(llSectionLayout);
		ll_section_header = (LinearLayout) llSectionLayout.findViewById(R.id.ll_section_header);
		leftArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setTypeface(userInfoscreenTypeface);
		rightArrow.setTypeface(userInfoscreenTypeface);
		// The dots are found through the fragment root. That works because the section layout was
		// added under it two lines up.
		circle_Indicator1 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(userInfoscreenTypeface);
		circle_Indicator2 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(userInfoscreenTypeface);
		circle_Indicator3 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(userInfoscreenTypeface);
		circle_Indicator4 = (TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(userInfoscreenTypeface);
		// The page indicator shows the screen number from the section header object.
		txt_reg_section_page_indicator = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_page_indicator);
		ProdInfoHeaderTxt = (TextView) llSectionLayout.findViewById(R.id.txt_reg_section_header);
		ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(
				sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
		txt_reg_section_page_indicator.setText(sectionHeader.getScreenNumber());

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrows jump to the screens named by the header's left and right screen codes
				// through the action handler.
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),
						false);

			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),
						false);
			}

		});
		// Clears any drawables the header layout sets around the title.
		ProdInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
		// The header background color is read from the activity's resources.
		ll_section_header.setBackgroundColor(RegistrationSpecs.getInstance().getActivityInstance()
				.getResources().getColor(R.color.register_header_color));
	}

	/**
	 * Decides whether the save button shows and loads the customer type catalog. Under the client
	 * feature flag it also makes the sub type row visible.
	 */
	private void prePopulateData() {
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
					 "FEATURE_TRIMBLE_CLIENT")) {
			llcustSubType.setVisibility(View.VISIBLE);
			viewCustSubtype.setVisibility(View.VISIBLE);
		}
		// The general save permission is checked first. A known record status then re-decides with
		// the status-specific permission.
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_SAVE", null, null)) {
			btnSaveForm.setVisibility(View.VISIBLE);
		} else {
			btnSaveForm.setVisibility(View.GONE);
		}
		String record_status = null;
		// The status from the launching intent is used only when the registration carries none.
		// For example, a bundle status "Pending" with a registration status "Registered" is
		// checked as "Registered".
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent()
				.getBundleExtra("regViewBundle");
		if (null != bundle) {
			record_status = bundle.getString("recordStatus");
		}
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
				&& ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}
		// With no status from either source, the general save permission above stays in force.
		if (record_status != null) {
			if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
					"REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS",
					record_status)) {
				btnSaveForm.setVisibility(View.VISIBLE);
			} else {
				btnSaveForm.setVisibility(View.GONE);
			}
		}
		// Must run before setUpData, which looks up the stored customer type in
		// mCustomerTypeEntryCodes.
		setCustomerTypeSpinnerValues();
	}

	/**
	 * Resolves the record status the same way as prePopulateData and checks the status-specific
	 * save permission. Unlike prePopulateData, a missing status gives false here instead of
	 * falling back to the general permission.
	 */
	private boolean isSaveAllowed() {
		boolean saveAllowed = false;
		String record_status = null;
		Bundle bundle = RegistrationSpecs.getInstance().getActivityInstance().getIntent()
				.getBundleExtra("regViewBundle");
		if (null != bundle) {
			record_status = bundle.getString("recordStatus");
		}

		// The registration's own status overrides the one passed in the intent bundle.
		if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
				&& ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
			record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
		}

		// Both conditions must hold. A status the permission does not list gives false.
		if (record_status != null && AccessControlManager.getInstance().isAccessAllowed(
				RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_SAVE",
				"REGISTRATION_SAVE_STATUS", record_status))
			return true;

		return saveAllowed;
	}

	private void rearrangeDataBasedOnFlags(View view) {

		/*
		 * Prepopulate the customer details when the prepopulate access and
		 * feature are enabled
		 */
		if (AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_CUSTINFO_PREPOPULATE",
				"REGISTRATION_CUSTINFO_PREPOPULATE", null)
				&& AccessControlManager.getInstance().isFeatureIncluded(
						RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_POPULATE")) {

			// A localized label wins over the resource fallback string.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)) != null) {
				txt_custInfo_genericMsg.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)));
			} else {
				txt_custInfo_genericMsg.setText(RegistrationSpecs.getInstance().activityInstance
						.getString(R.string.custinfo_generic_msg_customer));
			}
			// The message text is prepared but the view is kept hidden.
			txt_custInfo_genericMsg.setVisibility(View.GONE);
			// The fetch is asynchronous. Its result fills the fields and then locks them through
			// handleFieldsInRegisteredMode.
			getDetailsForCustomer(view);
		}
		/*
		 * FEATURE_REG_CUST_CODE_NON_EDIT: the customer number and email are not
		 * editable and the search icon is hidden.
		 */
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
				"FEATURE_REG_CUST_CODE_NON_EDIT")) {
			// Under this feature the number and email are disabled and greyed, and their hints are
			// cleared.
			customerNo.setEnabled(false);
			customerNo.setHint("");
			customerNoSearch.setVisibility(View.GONE);
			customerNo.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
					R.color.reg_new_text_disabled));
			customerEmail.setEnabled(false);
			customerEmail.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
					R.color.reg_new_text_disabled));
		}

		/* FEATURE_TRIMBLE_CLIENT hides the mandatory asterisks */
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
			txtCustTypeMandatory.setVisibility(View.GONE);
			txtCustMandatory.setVisibility(View.GONE);
		}
		

		/* FEATURE_REG_DEALER_CUSTINFO_DISABLE for Dealer */
		if (((AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_CUSTINFO_DEALER_DISABLE",
				"REGISTRATION_CUSTINFO_DEALER_DISABLE", null))
				&& AccessControlManager.getInstance().isFeatureIncluded(
						RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_DEALER_CUSTINFO_DISABLE"))
				|| (AccessControlManager.getInstance().isAccessAllowed(
						RegistrationSpecs.getInstance().getActivityInstance(),
						"REGISTRATION_EDIT_REGISTERED_ADMIN", null, null))) {


			if (LocalizationHelper.getInstance().getLabelDisplayValue(
					getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)) != null) {
				txt_custInfo_genericMsg.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
						getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG)));
			} else {
				txt_custInfo_genericMsg.setText(RegistrationSpecs.getInstance().activityInstance
						.getString(R.string.custinfo_generic_msg_dealer));
			}

			/*
			 * Disable all fields except the customer number
			 */
			FieldsInRegisteredStatus();
			// FieldsInRegisteredStatus above also disables the customer number. This call
			// re-enables the reference field and its search icon, and only when the dealer-disable
			// access and feature both hold, so an admin match alone leaves every field locked.
			enableOnlyCustomerNumforDealer();
		}
		/* FEATURE_REG_CUSTTYPE_HIDE hides the customer type */
		if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
				"FEATURE_REG_CUSTTYPE_HIDE")) {
			layout_cust_type.setVisibility(View.GONE);//layout related to customer type			
			vew_custtype.setVisibility(View.GONE);//Related view
		}

	}

	/*
	 * Set the field which is used to show the customer code validation
	 */
	private void initializeValidationFields() {
		// The key must match the field key of the server's AppMessage. getCustomerDetails removes
		// the message with this key after a successful lookup.
		validationFieldsTextView.put("customer_code", customerNoErrTxt);
		// The action handler keeps the map and displays server validations in it, for example from
		// onResume.
		RegistrationActionHandler.getInstance().setServerSideValidationMap(validationFieldsTextView);

	}

	/**
	 * Hint handling is delegated to the copy activity in copy mode and to the new-registration
	 * activity otherwise, including the related modes. The chosen activity's getInstance() must
	 * not be null.
	 */
	private void disableEditTextHint() {
		if (RegistrationConstants.IS_IN_COPY_MODE) { 
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine1); 
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine2);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerAddressLine3);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerCity);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerEmail);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerName);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerNo);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerZipCode);
			RegistrationCopyActivity.getInstance().disableEditTextHint(customerRef);
			RegistrationCopyActivity.getInstance().disableEditTextHint(registration_edt_phoneNumer);
		}
		else{
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine1); 
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine2);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerAddressLine3);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerCity);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerEmail);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerName);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerNo);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerZipCode);
			RegistrationNewActivity.getInstance().disableEditTextHint(customerRef);
			RegistrationNewActivity.getInstance().disableEditTextHint(registration_edt_phoneNumer);
		}
	}

	/*
	 * Get the customer details of the logged in business entity, fill the
	 * fields with them and update the fields for registered mode
	 */
	private void getDetailsForCustomer(final View v) {

		// On a SUCCESS response with items, the items are serialized back to JSON, copied into the
		// fields and the fields are then locked.
		AsyncTaskListener custInfoListner = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				if (result != null && result.getMeta() != null) {
					Gson gson = new Gson();
					// The status is compared ignoring case, and a response without items leaves
					// the fields untouched.
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && result.getItems() != null) {
						String jsonString =  gson.toJson(result.getItems());
						updateCustomerValues(jsonString);
						handleFieldsInRegisteredMode(v);
					}
				}
			}

		};
		// The request is keyed by the logged-in user's business entity code and type code.
		UserSessionInfo session=CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
		// Both codes must be present, otherwise no request is sent and the fields stay empty.
		if(session!=null && session.getBusinessEntity().getTypeCode()!=null && session.getBusinessEntity().getCode()!=null){
		Bundle bundle = new Bundle();
		bundle.putString("code",session.getBusinessEntity().getCode());
		bundle.putString("typeCode",session.getBusinessEntity().getTypeCode());
		// Without connectivity an info dialog is shown instead and no request is queued.
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			RegistrationGetCustInfoAsyncTaskPost newRegistraionAsyncTask = new RegistrationGetCustInfoAsyncTaskPost(
					RegistrationSpecs.getInstance().getActivityInstance(), bundle, custInfoListner);
			newRegistraionAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null,
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance
							.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance
							.getString(R.string.REGISTRATION_OK));
		}
	}
}

	private void showDialogIfcountryEmpty() {
		// The dialog is built once and reused on later calls.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage("Please select country!");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
		}
		// The isShowing check stops a second show while the dialog is open. A single touch gesture
		// can reach this method more than once.
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/*
	 * Update the customer values to UI fields
	 */
	private void updateCustomerValues(String jsonString) {
		// Fills the fields from the first business entity in the service response. Lookups that
		// match a spinner start at index 1 to skip the blank entry.
		JSONArray jsresult;
		try {
			jsresult = new JSONArray(jsonString);
			if (jsresult.length() >0) {

				// Only the first returned entity is used and any others are ignored.
				JSONObject regObj =jsresult.getJSONObject(0);


			if (null != regObj) {

				try {
					// Reading the first intl entry and the first address assumes both lists are
					// non-empty. Otherwise the inner catch ends the method, and fields set before
					// that point keep their new values.
					BusinessEntity businessEntity = new Gson().fromJson(regObj.toString(), BusinessEntity.class);
					customerNo.setText(businessEntity.getCode());
					customerName.setText(businessEntity.getIntl().get(0).getName());
					customerEmail.setText(businessEntity.getAddresses().get(0).getEntityAddress().getEmail());
					if(businessEntity.getAddresses().get(0).getEntityAddress().getType() != null
							&& null != mAddressTypeEntryCodes && mAddressTypeEntryCodes.length > 0) {
						// Selects the first address type whose code equals the entity's type
						// exactly. No match leaves the spinner as it was.
						for (int i = 1; i < mAddressTypeEntryCodes.length; i++) {
							if (businessEntity.getAddresses().get(0).getEntityAddress().getType()
									.equals(mAddressTypeEntryCodes[i])) {
								addressTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					// The guard tests the country code, while the match uses getCode3 because
					// countryCodes is filled from code3 values.
					if(( businessEntity.getAddresses().get(0).getEntityAddress().getCountry() != null)
							&&( businessEntity.getAddresses().get(0).getEntityAddress().getCountry().getCode() != null)
							&& null != countryCodes && countryCodes.length > 0) {
						for (int i = 1; i < countryCodes.length; i++) {
							if (businessEntity.getAddresses().get(0).getEntityAddress().getCountry().getCode3()
									.equals(countryCodes[i])) {
								countrySpinner.setSelection(i);
								break;
							}
						}
					}
					// States are matched by code. If the chosen country's states have not arrived
					// yet, stateCodes holds no match and no state is selected.
					if((businessEntity.getAddresses().get(0).getEntityAddress().getState() != null)
							&& (businessEntity.getAddresses().get(0).getEntityAddress().getState().getCode() != null)
							&& null != stateCodes && stateCodes.length > 0) {
						for (int i = 1; i < stateCodes.length; i++) {
							if (businessEntity.getAddresses().get(0).getEntityAddress().getState().getCode() 
									.equals(stateCodes[i])) {
								stateSpinner.setSelection(i);
								break;
							}
						}
					}
					// Missing text values are written as "" so old values from an earlier customer
					// do not stay in the fields.
					if(businessEntity.getAddresses().get(0).getEntityAddress().getZip() != null)
						customerZipCode.setText(businessEntity.getAddresses().get(0).getEntityAddress().getZip());
					else
						customerZipCode.setText("");
					if(businessEntity.getAddresses().get(0).getEntityAddress().getCity() != null)
						customerCity.setText(businessEntity.getAddresses().get(0).getEntityAddress().getCity());
					else
						customerCity.setText("");

					if(businessEntity.getAddresses().get(0).getEntityAddress().getAddress1() != null)
						customerAddressLine1.setText(businessEntity.getAddresses().get(0).getEntityAddress().getAddress1());
					else
						customerAddressLine1.setText("");

					if(businessEntity.getAddresses().get(0).getEntityAddress().getAddress2() != null)
						customerAddressLine2.setText(businessEntity.getAddresses().get(0).getEntityAddress().getAddress2());
					else
						customerAddressLine2.setText("");

					if(businessEntity.getAddresses().get(0).getEntityAddress().getAddress3() != null)
						customerAddressLine3.setText(businessEntity.getAddresses().get(0).getEntityAddress().getAddress3());
					else
						customerAddressLine3.setText("");

				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// Marks this fragment as current for navigation and shows any pending server validations,
		// such as a customer_code error, again.
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
		RegistrationActionHandler.getInstance().displayServerSideValidations();
	}

    /**
     * Builds a lookup request from the typed number and the chosen customer type and opens the
     * lookup result screen. The picked row returns through onActivityResult with request code
     * 1007.
     */
    protected void getCustomerNumber(int pageIndex) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            // The typed number is matched as a substring.
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(customerNo.getText().toString());
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            attribute = new SearchRequestAttribute();
            attribute.setName("master_TypeCode");
            // Reads the code at the selected position, where "" means the blank entry.
            String category = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
            if (category.equalsIgnoreCase("")) {
                // No type selected: search across all customer types
                String categories = "";
                // The length check keeps substring away from an empty string. With codes ["",
                // "dealer", "customer"] the joined value is "dealer,customer", and with only the
                // blank entry the value stays "".
                if (mCustomerTypeEntryCodes.length > 1) {
                    for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
                        categories += mCustomerTypeEntryCodes[i] + ",";
                    }
                    categories = categories.substring(0, categories.length() - 1);
                }
                attribute.setValue(categories);
            } else {
                attribute.setValue(category);
            }
            // IN with a comma-joined value lets one attribute cover several types.
            attribute.setCondition("IN");
            attributes.add(attribute);

            // For a single-customer setup the search is limited to children of the logged-in
            // user's business entity.
            if (ContactHandler.getInstance().isSingleCustomer(RegistrationSpecs.getInstance().getActivityInstance())) {
                attribute = new SearchRequestAttribute();
                attribute.setName("master_ParentBETypeCode");
                attribute.setValue(userSessionInfo.getBusinessEntity().getTypeCode());
                attribute.setCondition("IN");
                attributes.add(attribute);

                attribute = new SearchRequestAttribute();
                attribute.setName("master_ParentBECode");
                attribute.setValue(userSessionInfo.getBusinessEntity().getCode());
                attribute.setCondition("IN");
                attributes.add(attribute);
            }
            searchRequest.setAttributes(attributes);
            // The entity name comes from the registration entity properties, and the property key
            // depends on the client feature flag.
            if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty(
                        "business_entity_lookup"));

            } else {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty(
                        "customer_business_entity"));
            }
            // Records the container the lookup screen should report back into.
            RegistrationSpecs.getInstance().setSubContainerID(getActivity(), RegistrationSpecs.getInstance().getContainerID());
            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "registration.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            // The lookup screen receives the column layout as JSON loaded from assets.
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_CUSTOMER_JSON));
            mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            mBundle.putString("sb_name", "REGISTRATION");

            intent.putExtras(mBundle);
            // 1007 is matched in onActivityResult, which applies the picked row and then resolves
            // the customer.
            startActivityForResult(intent, 1007);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Number lookup result: the picked row fills number, name, reference and type, and then
        // the full customer is fetched.
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            String teststr = data.getStringExtra("item_selected");
            HomeList homeListItem = new Gson().fromJson(teststr, HomeList.class);
            setCustomerSelectionUpdate(homeListItem);

            // The row holds only list attributes, so the full entity with addresses comes from
            // this second request.
            getCustomerDetailsUsingCustCode();
        }

        // Reference lookup result from getCustomerReference, handled the same way through
        // setCustomerRefResults.
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            String teststr = data.getStringExtra("item_selected");
            HomeList homeListItem = new Gson().fromJson(teststr, HomeList.class);
            setCustomerRefResults(homeListItem);
            getCustomerDetailsUsingCustCode();
        }

        // 3100 is returned by CustomerNewActivity after either an add or an edit of a customer.
        if (requestCode == 3100 && resultCode == Activity.RESULT_OK) {
            try {
                Bundle bundle = new Bundle();
                // The empty bundle is replaced by the returned extras. The entity arrives as JSON
                // under BUSINESS_ENTITY_OBJ.
                bundle = data.getExtras();
                if (bundle != null && bundle.getString("BUSINESS_ENTITY_OBJ") != null) {
                    BusinessEntity businessEntity = new Gson().fromJson(bundle.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
                    if (businessEntity != null ){
                        // setDataToMainObj writes a field only when the returned value is
                        // non-null, so the old texts are cleared first to keep an earlier
                        // customer's values from surviving.
                        customerName.setText("");
                        customerNo.setText("");
                        customerRef.setText("");
                        txtCustomerAddress.setText("");
                        setDataToMainObj(businessEntity);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 1028 is the contact lookup from searchBusinessEntityContactsLookup.
        if (requestCode == 1028 && resultCode == Activity.RESULT_OK) {
            String targetCustomerCont = data.getStringExtra("item_selected");
            HomeList homeListItem = new Gson().fromJson(targetCustomerCont, HomeList.class);
            // The contact section is refreshed only when the helper resolved the contact and the
            // registration now holds one.
            if(registrationHelper.getContactDetails(homeListItem, true)!=null) {
                if (productRegistration.getCustomerBEContact() != null) {
                    enableAllOpertaionIconsForCustomerContact();
                    enableCustomerContactAddreessLayout();
                }
            }
        }
    }

    /**
     * Copies a row picked in the reference lookup into the fields. Attribute names are mapped to
     * local values and unknown names are ignored.
     */
    public void setCustomerRefResults(HomeList homeListItem1) {
        try {

            String customer_refer = "";
            String customer_number = "";
            String master_Id = "";
            String customerName = "";
            String customerCode = "";
            Attributes[] attributes2 = homeListItem1.getAttributes();
            // If an attribute name repeats, the later value wins.
            for (int a = 0; a < attributes2.length; a++) {
                String attr_name = attributes2[a].getName();
                String attr_value = attributes2[a].getValue();
                switch (attr_name) {
                    case "master_Id":
                        master_Id = attr_value;
                        break;
                    case "master_BusinessEntityReference":
                        customer_refer = attr_value;
                        break;
                    case "master_Code":
                        customer_number = attr_value;
                        break;
                    case "master_TypeCode":
                        customerCode = attr_value;
                        break;
                    case "intl_Name":
                        customerName = attr_value;
                        break;
                }
            }
            // The loop starts at index 0 and does not stop at a match, so the last matching code
            // wins. A row without master_TypeCode leaves customerCode as "", which matches the
            // blank entry and selects position 0.
            for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
                if (mCustomerTypeEntryCodes.length > 1) {
                    if (mCustomerTypeEntryCodes[i].equalsIgnoreCase(customerCode)) {
                        customerTypeSpinner.setSelection(i);
                    }
                }
            }
            // Setting these texts also reaches the text watchers, which may start a customer
            // lookup for the new values.
            customerRef.setText(customer_refer);
            customerNo.setText(customer_number);
            this.customerName.setText(customerName);
            // The customer 360 icon needs both an entity id in the row and the FEATURE_CUSTOMER360
            // feature.
            if (master_Id.trim().length() > 0)
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                        "FEATURE_CUSTOMER360"))
                    txt_customer_info_icon.setVisibility(View.VISIBLE);
            // Marks the pending reference pick as handled.
            mSelectedCustomerRefIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCustomerReferSelectionUpdate(HomeList homeListItem1) {
        try {

            String customer_refer = "";
            String customer_number = "";
            String customerCode = "";
            String customerZip="",customer_State="",customer_City="", customerAddress="";
            // Copies a reference-lookup row, including its address parts, straight into the fields
            // without a follow-up fetch.
            Attributes[] attributes2 = homeListItem1.getAttributes();
            for (int a = 0; a < attributes2.length; a++) {
                String attr_name = attributes2[a].getName();
                String attr_value = attributes2[a].getValue();
                switch (attr_name) {
                    // Under the client feature flag this attribute is skipped and only
                    // rel_BeReference supplies the reference. Otherwise both set it and the one
                    // later in the row wins.
                    case "master_BusinessEntityReference":
                        if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                                "FEATURE_TRIMBLE_CLIENT")) {
                            customer_refer = attr_value;
                        }
                        break;
                    case "rel_BeReference":
                        customer_refer = attr_value;
                        break;

                    case "master_Code":
                        customer_number = attr_value;
                        break;
                    case "master_TypeCode":
                        customerCode = attr_value;
                        break;
                    // The type name is read but not used.
                    case "master_TypeName":
                        break;
                    case "master_Zip":
                        customerZip = attr_value;
                        break;
                    case "master_State":
                        customer_State = attr_value;
                        break;
                    case "master_City":
                        customer_City = attr_value;
                        break;
                    case "master_Address1":
                        customerAddress = attr_value;
                        break;

                }
            }
            // Same last-match type selection as in setCustomerRefResults, starting at the blank
            // entry.
            for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
                if (mCustomerTypeEntryCodes.length > 1) {
                    if (mCustomerTypeEntryCodes[i].equalsIgnoreCase(customerCode)) {
                        customerTypeSpinner.setSelection(i);
                    }
                }
            }
            customerRef.setText(customer_refer);
            customerNo.setText(customer_number);

            // The state is matched by display name here, not by code, because the row carries the
            // name.
            if (customer_State != null && stateNames != null && stateNames.length > 0) {
                for (int i = 1; i < stateNames.length; i++) {
                    if (customer_State.equals(stateNames[i])) {
                        stateSpinner.setSelection(i);
                        break;
                    }
                }
            }

            // Address texts are written even when empty, which clears the earlier values.
            customerZipCode.setText(customerZip);
            customerCity.setText(customer_City);
            customerAddressLine1.setText(customerAddress);

            // Marks the pending reference pick as handled.
            mSelectedCustomerRefIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a row from the customer-number lookup: number, name and reference texts, the
     * customer 360 icon and the type selection.
     */
    public void setCustomerSelectionUpdate(HomeList homeListItem1) {
        try {

            String customer_number = "";
            String master_Id = "";
            String customerRefNo = "";
            String customerCode = "";
            String customerName = "";
            Attributes[] attributes1 = homeListItem1.getAttributes();
            for (int a = 0; a < attributes1.length; a++) {
                String attr_name = attributes1[a].getName();
                String attr_value = attributes1[a].getValue();
                switch (attr_name) {
                    case "master_Code":
                        customer_number = attr_value;
                        break;
                    case "master_Id":
                        master_Id = attr_value;
                        break;
                    case "master_BusinessEntityReference":
                        customerRefNo = attr_value;
                        break;
                    case "master_TypeCode":
                        customerCode = attr_value;
                        break;
                    case "intl_Name":
                        customerName = attr_value;
                        break;
                }
            }

            // These writes reach the text watchers as well.
            customerNo.setText(customer_number);
            this.customerName.setText(customerName);
            customerRef.setText(customerRefNo);
            if (master_Id.trim().length() > 0)
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                        "FEATURE_CUSTOMER360"))
                    txt_customer_info_icon.setVisibility(View.VISIBLE);

            // Unlike the reference variant, the match starts at index 1, uses exact case, and
            // stops at the first hit.
            if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0) {
                for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
                    if (customerCode.equals(mCustomerTypeEntryCodes[i])) {
                        customerTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
            // Marks the pending number pick as handled.
            mSelectedCustomerNoIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the lookup items as business entities and merges the first one into the registration.
     */
    private void handleOnSuccessCustomerDetails(String outPutStr) {
        try {
            Gson gson = new Gson();
            BusinessEntity[] businessEntityArray = gson.fromJson(outPutStr, BusinessEntity[].class);
            if (businessEntityArray != null && businessEntityArray.length != 0) {
                // Only the first entity is merged.
                if (businessEntityArray[0] != null) {
                    setDataToMainObj(businessEntityArray[0]);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setDataToMainObj(BusinessEntity mBusinessEntity) {
        try {
            // Merges the given entity into the registration's customer. It reuses the existing
            // customer, address list, first address and entity address when present, and creates
            // empty ones otherwise.
            if (productRegistration != null) {
                BusinessEntity customer;
                // Keeping the existing customer object means values missing from mBusinessEntity,
                // such as an older reference, survive the merge.
                if (productRegistration.getCustomer() != null) {
                    customer = productRegistration.getCustomer();

                } else
                    customer = new BusinessEntity();
                List<BusinessEntityAddress> addresses;
                if (customer.getAddresses() != null)
                    addresses = customer.getAddresses();
                else
                    addresses = new ArrayList<>();
                // The first address slot is reused, so a merge replaces address 0 rather than
                // appending.
                BusinessEntityAddress businessEntityAddress = null;
                if (addresses != null && addresses.size() != 0) {
                    businessEntityAddress = addresses.get(0);
                } else {
                    businessEntityAddress = new BusinessEntityAddress();
                }

                EntityAddress address = null;
                if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null) {
                    address = businessEntityAddress.getEntityAddress();
                } else {
                    address = new EntityAddress();
                }
                // A known id enables the customer 360 icon when that feature is on.
                if (mBusinessEntity.getId() != null) {
                    customer.setId(mBusinessEntity.getId());

                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                            "FEATURE_CUSTOMER360"))
                        txt_customer_info_icon.setVisibility(View.VISIBLE);
                }
                // A resolved name shows the name row, unless REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE is
                // set, and the address block, and enables the address icons. With the contact
                // feature it also offers contact add and search.
                if (mBusinessEntity.getIntl() != null) {
                    customer.setIntl(mBusinessEntity.getIntl());
                    if (mBusinessEntity.getIntl().size() != 0) {
                        if (mBusinessEntity.getIntl().get(0).getName() != null) {
                            this.customerName.setText(mBusinessEntity.getIntl().get(0).getName());
                            enableAllOpertaionIcons();
                            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                                    "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
                                layoutCustomerName.setVisibility(View.GONE);
                            } else {
                                layoutCustomerName.setVisibility(View.VISIBLE);
                            }
                            layoutCustomerAddress.setVisibility(View.VISIBLE);
                            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                                    "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")) {
                                enableAddSearchOpertaionIconsForCustomerContact();
                            }
                        }
                    }
                }
                if (mBusinessEntity.getBeAttribute() != null)
                    customer.setBeAttribute(mBusinessEntity.getBeAttribute());
                if (mBusinessEntity.getAddresses() != null && mBusinessEntity.getAddresses().size() != 0) {
                    EntityAddress entityAddress = null;
                    // Take the first preferred address that carries an entity address
                    for (int index = 0; index < mBusinessEntity.getAddresses().size(); index++) {
                        // isPreferred is compared ignoring case. For addresses [A isPreferred "N",
                        // B "y", C "Y"], B is taken.
                        if (mBusinessEntity.getAddresses().get(index) != null && "Y".equalsIgnoreCase(mBusinessEntity.getAddresses().get(index)
                                .getIsPreferred())) {
                            if (mBusinessEntity.getAddresses().get(index).getEntityAddress() != null) {
                                entityAddress = mBusinessEntity.getAddresses().get(index).getEntityAddress();
                                txtCustomerAddress.setText(getFullAddressAsTxt(entityAddress));
                                businessEntityAddress.setEntityAddress(entityAddress);
                                businessEntityAddress.setIsPreferred("Y");

                                // The preferred address goes into slot 0. When no address is
                                // preferred, the customer's address list is not replaced at all.
                                if (addresses.size() > 0)
                                    addresses.set(0, businessEntityAddress);
                                else
                                    addresses.add(businessEntityAddress);
                                customer.setAddresses(addresses);
                                break;
                            }
                        }
                    }


                }
                // The code is written to both the model and the number field, and that text change
                // reaches the number watcher.
                if (mBusinessEntity.getCode() != null) {
                    customer.setCode(mBusinessEntity.getCode());
                    customerNo.setText(mBusinessEntity.getCode());
                }
                if (mBusinessEntity.getTypeCode() != null) {
                    customer.setTypeCode(mBusinessEntity.getTypeCode());
                }
                if (mBusinessEntity.getIsActive() != null) {
                    customer.setIsActive(mBusinessEntity.getIsActive());
                }
                if (mBusinessEntity.getBusinessEntityReference() != null) {
                    customer.setBusinessEntityReference(mBusinessEntity.getBusinessEntityReference());
                    this.customerRef.setText(mBusinessEntity.getBusinessEntityReference());
                }
                // Stores the merged customer, whether it was reused or newly created.
                productRegistration.setCustomer(customer);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the customer with a new entity that holds only the selected type, the typed number
     * and the reference. Any id, name or address from an earlier customer is dropped.
     */
    public void setTempDataToObj() {
        if (productRegistration != null) {
            BusinessEntity customer = new BusinessEntity();
            // The blank spinner entry gives "", which is non-null and so is stored as the type
            // code.
            if (mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null)
                customer.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            if (customerNo.getText() != null)
                customer.setCode(customerNo.getText().toString());

            if (customerRef.getText() != null)
                customer.setBusinessEntityReference(customerRef.getText().toString());

            // Called when a lookup returns no items, so the typed values still reach the
            // registration.
            productRegistration.setCustomer(customer);
        }
    }

    /**
     * Opens CustomerNewActivity in new mode, pre-filled with the selected type when one is known.
     * The result returns under request code 3100.
     */
    private void addNewCustomer() {

        Intent intent;
        Bundle extras = new Bundle();

        // The blank entry passes this guard as "" and is sent as TYPE_CODE.
        if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0 &&
                mCustomerTypeEntryCodes.length >= customerTypeSpinner.getSelectedItemPosition() &&
                mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null){
            String typeCode = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
            extras.putString("TYPE_CODE",typeCode);
        }

        // Asks the new-customer screen to run in new mode and to use the user session info.
        extras.putBoolean("IS_IN_NEW_MODE",true);
        extras.putBoolean("IS_USER_SESION_INFO_REQRD",true);
        intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
        intent.putExtras(extras);

        // Started from the fragment, so the result returns to this fragment's onActivityResult.
        startActivityForResult(intent, 3100);
    }


    private void openCustomerDetailsInEditMode() {
        try{
            // Loads the current customer by code and type, then opens it in CustomerNewActivity in
            // edit mode. The edited entity returns under request code 3100.
            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskStarted() {

                }

                // The entity overload does nothing here. The result is read from the response
                // overload below.
                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {

                }

                // On SUCCESS the items are parsed as entities and the first one is passed to the
                // edit screen as JSON. Any other status shows the server messages.
                @Override
                public void onBusinessEntityTaskCompleted(final MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            String sobjItemList = gson.toJson(mizeResponse.getItems());
                            if (sobjItemList != null) {
                                BusinessEntity[] businessEntityArray = gson.fromJson(sobjItemList, BusinessEntity[].class);
                                if (businessEntityArray != null && businessEntityArray.length > 0) {
                                    Intent intent;
                                    Bundle extras = new Bundle();
                                    extras.putBoolean("IS_IN_EDIT_MODE",true);
                                    // The edit screen receives the full entity, so it can edit
                                    // fields this fragment does not display.
                                    extras.putString("BUSINESS_ENTITY_OBJ", gson.toJson(businessEntityArray[0]));
                                    intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
                                    intent.putExtras(extras);
                                    RegistrationNewCustomerInfoFragment.this.startActivityForResult(intent, 3100);
                                }
                            }
                        } else {
                            // The fragment reference is qualified because this code runs inside an
                            // anonymous listener.
                            RegistrationNewCustomerInfoFragment.this.handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            };
            String customerType = null,customerNumber = null;
            // A blank selection still passes as "", and the request is then sent with an empty
            // type code.
            if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0 &&
                    mCustomerTypeEntryCodes.length >= customerTypeSpinner.getSelectedItemPosition() &&
                    mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null)
                customerType = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
            if (customerNo.getText() != null)
                customerNumber = customerNo.getText().toString();

            // getText on an EditText is non-null in practice, so the number is usually present,
            // even if empty.
            if(customerType != null && customerNumber != null){
                Bundle bundle = new Bundle();
                bundle.putString("code", customerNumber);
                bundle.putString("typeCode",customerType);
                // The retrieve call runs in the background and reports to the listener above.
                RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
                retrieveBusinessEntity.getBusinessEntity(RegistrationSpecs.getInstance().getActivityInstance(),bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Copies the first returned entity's contact and address details into the editable fields and
	 * the registration's customer address. Any exception ends the method through the catch, and
	 * values set before it stay.
	 */
	private void handleCustomerDetailsSuccessBase(String response) {
        try {
            Gson gson = new Gson();
            BusinessEntity[] details = gson.fromJson(response, BusinessEntity[].class);
            if(details !=null && details.length > 0){
				// An empty address list is cleared first, so the null checks below skip it. Every
				// later step reads the first address of the first entity.
				if (details[0].getAddresses() != null && details[0].getAddresses().isEmpty()) {
					details[0].setAddresses(null);
				}
				if (details[0].getAddresses() != null) {
					// The registration now holds the response's own entity address object, so the
					// state writes further down change this same object.
					productRegistration.setCustomerAddress(details[0].getAddresses().get(0).getEntityAddress());
				}
				if(details[0].getBusinessEntityReference() !=null) {
					customerRef.setText(details[0].getBusinessEntityReference());
				}
				// Each field is written only when its value is present, so a missing value keeps
				// whatever the field showed before.
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getEmail() != null) {
					customerEmail.setText(details[0].getAddresses().get(0).getEntityAddress().getEmail());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getAddress1() != null) {
					customerAddressLine1.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress1());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getAddress2() != null) {
					customerAddressLine2.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress2());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) != null && details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getAddress3() != null) {
					customerAddressLine3.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress3());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) != null && details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getType() != null
						&& this.mAddressTypeEntryCodes != null && this.mAddressTypeEntryCodes.length > 0) {
					// Address type matching starts at index 1, skipping the blank entry.
					for (int i = 1; i < this.mAddressTypeEntryCodes.length; i++) {
						if (details[0].getAddresses().get(0).getEntityAddress().getType().equals(this.mAddressTypeEntryCodes[i])) {
							addressTypeSpinner.setSelection(i);
							break;
						}
					}
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getCity() != null) {
					customerCity.setText(details[0].getAddresses().get(0).getEntityAddress().getCity());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getZip() != null) {
					customerZipCode.setText(details[0].getAddresses().get(0).getEntityAddress().getZip());
				}

				// The sub type match starts at index 0 and ignores case. The blank entry can match
				// only an empty sub type code.
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null
						&& details[0].getSubTypeCode() != null
						&& this.mCustomerSubTypeEntryCodes != null
						&& this.mCustomerSubTypeEntryCodes.length > 0) {
					for (int i = 0; i < this.mCustomerSubTypeEntryCodes.length; i++) {
						if (details[0].getSubTypeCode().equalsIgnoreCase(this.mCustomerSubTypeEntryCodes[i])) {
							customerSubTypeSpinner.setSelection(i);
							break;
						}
					}
				}
				if(details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() != null
						&& details[0].getAddresses().get(0).getEntityAddress().getCountry() != null
						&& details[0].getAddresses().get(0).getEntityAddress().getCountry().getCode() != null && countryCodes !=null && countryCodes.length>0){
					// The match uses code3 because the country codes array is filled from code3
					// values. A selection change reaches the country listener and loads that
					// country's states.
					for(int i=1;i<countryCodes.length;i++){
						if(details[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3().equals(countryCodes[i])){
							countrySpinner.setSelection(i);
							break;
						}
					}
				}

				// The state is written to the address held by productRegistration; the State list
				// selects it once the chosen country's states arrive (updateState).
				if(details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() != null &&
						details[0].getAddresses().get(0).getEntityAddress().getState() != null &&
						details[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null){
					productRegistration.getCustomerAddress().getState().setCode(details[0].getAddresses().get(0).getEntityAddress().getState().getCode());
					productRegistration.getCustomerAddress().getState().setName(details[0].getAddresses().get(0).getEntityAddress().getState().getName());
				}

				// The name and locale come from the first intl entry.
				if (details[0].getIntl() !=null && details[0].getIntl().get(0) !=null) {

					if (details[0].getIntl().get(0).getName() != null) {
						customerName.setText(details[0].getIntl().get(0).getName());
					}
					if (details[0].getIntl().get(0).getLocale() != null
							&& details[0].getIntl().get(0).getLocale().getCountryCode() != null
							&& localeList !=null && localeList.length>0) {
						for(int i=0;i<localeList.length;i++){
					       if(details[0].getIntl().get(0).getLocale().getCountryCode().equals(localeList[i].getCountryCode())){
					    	   // The spinner position is i+1 because localeNames has a blank entry
					    	   // at 0 that localeList does not.
					    	   localeSpinner.setSelection(i+1);
					    	   break;
					       }
						}
					}

				}
				// The phone type spinner and extension are hidden under the client feature flag,
				// so phone values are not copied in that case.
				if (!AccessControlManager.getInstance().isFeatureIncluded(
				            RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				if(details[0].getAddresses() != null && details[0].getAddresses().size() > 0 && details[0].getAddresses().get(0) !=null &&
						details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getAddressPhones() !=null &&
						details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 0 && details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0) !=null){
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneType() != null &&
							phoneTypeCatalogEntryCacheses !=null && phoneTypeCatalogEntryCacheses.size() > 0){
						for(int i=0;i<phoneTypeCatalogEntryCacheses.size();i++){
							if(phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneType())){
								// The index maps straight to a spinner position because the phone
								// adapter is built from this same list.
								phoneTypeSpinner.setSelection(i);
								break;
							}
						}
					}
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() !=null){
						registration_edt_phoneNumer.setText(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
					}
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneExt() !=null){
						reg_phone_ext_value.setText(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneExt());
					}

				}
				}
			}
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Variant for a customer-details response shape: the reference number comes from the first
	 * related entity instead of the business entity reference. The field copying matches
	 * handleCustomerDetailsSuccessBase.
	 */
	private void handleCustomerDetailsSuccess(String response) {
        try {
            Gson gson = new Gson();
            CustomerDetails[] details = gson.fromJson(response, CustomerDetails[].class);
            if(details !=null && details.length > 0){
				// Reads the first address directly. A response without addresses throws here and
				// the catch ends the method before any field is written.
				productRegistration.setCustomerAddress(details[0].getAddresses().get(0).getEntityAddress());
				// The reference is taken from the first related entity only when it exists and
				// carries a reference number.
				if(details[0].getRelatedEntities() !=null && details[0].getRelatedEntities().get(0) !=null
						&& details[0].getRelatedEntities().get(0).getReferenceNumber() !=null) {
					customerRef.setText(details[0].getRelatedEntities().get(0).getReferenceNumber());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getEmail() != null) {
					customerEmail.setText(details[0].getAddresses().get(0).getEntityAddress().getEmail());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getAddress1() != null) {
					customerAddressLine1.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress1());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getAddress2() != null) {
					customerAddressLine2.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress2());
				}
				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) != null && details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getAddress3() != null) {
					customerAddressLine3.setText(details[0].getAddresses().get(0).getEntityAddress().getAddress3());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) != null && details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getType() != null
						&& this.mAddressTypeEntryCodes != null && this.mAddressTypeEntryCodes.length > 0) {
					for (int i = 1; i < this.mAddressTypeEntryCodes.length; i++) {
						if (details[0].getAddresses().get(0).getEntityAddress().getType().equals(this.mAddressTypeEntryCodes[i])) {
							addressTypeSpinner.setSelection(i);
							break;
						}
					}
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getCity() != null) {
					customerCity.setText(details[0].getAddresses().get(0).getEntityAddress().getCity());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null && details[0].getAddresses().get(0).getEntityAddress().getZip() != null) {
					customerZipCode.setText(details[0].getAddresses().get(0).getEntityAddress().getZip());
				}

				if (details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() !=null
						&& details[0].getSubTypeCode() != null
						&& this.mCustomerSubTypeEntryCodes != null
						&& this.mCustomerSubTypeEntryCodes.length > 0) {
					for (int i = 0; i < this.mCustomerSubTypeEntryCodes.length; i++) {
						if (details[0].getSubTypeCode().equalsIgnoreCase(this.mCustomerSubTypeEntryCodes[i])) {
							customerSubTypeSpinner.setSelection(i);
							break;
						}
					}
				}
				// The country is matched on code3, as in the base variant.
				if(details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() != null
						&& details[0].getAddresses().get(0).getEntityAddress().getCountry() != null
						&& details[0].getAddresses().get(0).getEntityAddress().getCountry().getCode() != null && countryCodes !=null && countryCodes.length>0){
					for(int i=1;i<countryCodes.length;i++){
						 if(details[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3().equals(countryCodes[i])){
							 countrySpinner.setSelection(i);
							 break;
						 }
					}
				}

				 if(details[0].getAddresses() != null && details[0].getAddresses().get(0) !=null && details[0].getAddresses().get(0).getEntityAddress() != null &&
						 details[0].getAddresses().get(0).getEntityAddress().getState() != null &&
						 details[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null){
					productRegistration.getCustomerAddress().getState().setCode(details[0].getAddresses().get(0).getEntityAddress().getState().getCode());
					productRegistration.getCustomerAddress().getState().setName(details[0].getAddresses().get(0).getEntityAddress().getState().getName());
				 }

				if (details[0].getIntl() !=null && details[0].getIntl().get(0) !=null) {

					if (details[0].getIntl().get(0).getName() != null) {
						customerName.setText(details[0].getIntl().get(0).getName());
					}
					if (details[0].getIntl().get(0).getLocale() != null
							&& details[0].getIntl().get(0).getLocale().getCountryCode() != null
							&& localeList !=null && localeList.length>0) {
						for(int i=0;i<localeList.length;i++){
					       if(details[0].getIntl().get(0).getLocale().getCountryCode().equals(localeList[i].getCountryCode())){
					    	   localeSpinner.setSelection(i+1);
					    	   break;
					       }
						}
					}

				}
				if (!AccessControlManager.getInstance().isFeatureIncluded(
				            RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
				if(details[0].getAddresses() != null && details[0].getAddresses().size() > 0 && details[0].getAddresses().get(0) !=null &&
						details[0].getAddresses().get(0).getEntityAddress() != null && details[0].getAddresses().get(0).getEntityAddress().getAddressPhones() !=null &&
						details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 0 && details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0) !=null){
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneType() != null &&
							phoneTypeCatalogEntryCacheses !=null && phoneTypeCatalogEntryCacheses.size() > 0){
						for(int i=0;i<phoneTypeCatalogEntryCacheses.size();i++){
							if(phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneType())){
								phoneTypeSpinner.setSelection(i);
								break;
							}
						}
					}
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() !=null){
						registration_edt_phoneNumer.setText(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
					}
					if(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneExt() !=null){
						reg_phone_ext_value.setText(details[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneExt());
					}

				}
				}
			}
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
	private void handleCustomerNoFailure(
			String response) {
		
	}

	/**
	 * Formats an address as display text. Address lines each end with a newline, city, state and
	 * zip share one line, and country, email and phones follow. With address1 "L1", city "C",
	 * state name "S", zip "Z" and country name "N" the result is "L1\nC, S, Z\nN\n".
	 */
	private String getFullAddressAsTxt(EntityAddress customerAddress) {
		StringBuilder addr = new StringBuilder();
		try {

			// Blank values, after trimming, are skipped, so no empty lines are added.
			if (customerAddress.getAddress1() != null
					&& customerAddress.getAddress1().toString().trim()
							.length() > 0) {
				addr.append(customerAddress.getAddress1() + "\n");
			}

			if (customerAddress.getAddress2() != null
					&& customerAddress.getAddress2().toString().trim()
							.length() > 0) {
				addr.append(customerAddress.getAddress2() + "\n");
			}

			if (customerAddress.getAddress3() != null
					&& customerAddress.getAddress3().toString().trim()
							.length() > 0) {
				addr.append(customerAddress.getAddress3() + "\n");
			}

			// City and state end with ", " so they run into the zip on the same line.
			if (customerAddress.getCity() != null
					&& customerAddress.getCity().toString().trim().length() > 0) {
				addr.append(customerAddress.getCity() + ", ");
			}
			
			if (customerAddress.getState() != null
					&& customerAddress.getState().getName() != null
					&& customerAddress.getState().getName().trim().length()>0) {
				addr.append(customerAddress.getState().getName()+", ");
			}
			// The zip closes the city line with a newline.
			if (customerAddress.getZip() != null
					&& customerAddress.getZip().toString().trim().length() > 0) {
				addr.append(customerAddress.getZip() + "\n");
			}
			if (customerAddress.getCountry() != null
					&& customerAddress.getCountry().getName() != null
					&& customerAddress.getCountry().getName().trim().length()>0) {
				addr.append(customerAddress.getCountry().getName()+"\n");
			}

			if (customerAddress.getEmail() != null
					&& customerAddress.getEmail().toString().trim()
							.length() > 0) {
				addr.append(customerAddress.getEmail() + "\n");
			}
			
			
			// Each phone is written as "type: value", and a newline follows only when an extension
			// exists. Type "Home", value "555", extension "12" gives "Home: 555 X 12\n". Without
			// an extension, the next phone continues on the same line.
			if (customerAddress.getAddressPhones() != null
					&& customerAddress.getAddressPhones().size() > 0) {
				for (int i = 0; i < customerAddress.getAddressPhones().size(); i++) {
					if (customerAddress.getAddressPhones().get(i) != null
							&& customerAddress.getAddressPhones().get(i)
									.getPhoneType() != null) {
						addr.append(customerAddress.getAddressPhones().get(i)
								.getPhoneType()
								+ ": ");
					}
					if (customerAddress.getAddressPhones().get(i) != null
							&& customerAddress.getAddressPhones().get(i)
									.getPhoneValue() != null) {
						addr.append(customerAddress.getAddressPhones().get(i)
								.getPhoneValue());
					}
					if (customerAddress.getAddressPhones().get(i) != null
							&& customerAddress.getAddressPhones().get(i)
									.getPhoneExt() != null) {
						// The extension is joined with " X ".
						addr.append(" X "
								+ customerAddress.getAddressPhones().get(i)
										.getPhoneExt() + "\n");
					}
				}
			}

			
		} catch (Exception e) {

			e.printStackTrace();
		}

		// If an exception interrupts the formatting, the text built so far is returned.
		return addr.toString();

	}

	// --- Catalog loading: each "entry" is flattened into parallel code/name
	// arrays (index 0 is a blank placeholder), then bound to its spinner. ---
	private void setCustomerTypeSpinnerValues() {
		// Loads the RegistrationCustomerType catalog from the local catalog store, not from the
		// network.
		List<CatalogEntryCaches> customerTypeEntryCaches = null;
		List<CatalogItem> customerTypeCaches = null;
		try {
			// The catalog is read through the localization datasource for the activity instance.
			customerTypeCaches = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
					"RegistrationCustomerType");

			if (customerTypeCaches != null && customerTypeCaches.size() != 0) {
				customerTypeEntryCaches = customerTypeCaches.get(0).getCatalogEntryCaches();
			}
			// When the catalog is missing, the entry list is null and this line throws. The catch
			// leaves the arrays and the adapter as they were.
			mCustomerTypeEntryCodes = new String[customerTypeEntryCaches.size() + 1];
			mCustomerTypeEntryNames = new String[customerTypeEntryCaches.size() + 1];
			mCustomerTypeEntryCodes[0] = "";
			mCustomerTypeEntryNames[0] = "";

			// Entry i lands at index i+1 behind the blank entry.
			for (int i = 0; i < customerTypeEntryCaches.size(); i++) {
				mCustomerTypeEntryCodes[i + 1] = customerTypeEntryCaches.get(i).getEntryCode();
				mCustomerTypeEntryNames[i + 1] = customerTypeEntryCaches.get(i).getEntryName();
			}

			// The adapter shows the names, and selections map back to codes by position.
			setAdapterForCustomerType();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same flattening for the CustomerSubType catalog, followed by its adapter.
	 */
	private void setCustomerSubTypeSpinnerValues() {
		List<CatalogEntryCaches> customerSubTypeEntryCaches = null;
		List<CatalogItem> customerSubTypeCaches = null;
		try {
			customerSubTypeCaches = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
					"CustomerSubType");

			if (customerSubTypeCaches != null && customerSubTypeCaches.size() != 0) {
				customerSubTypeEntryCaches = customerSubTypeCaches.get(0).getCatalogEntryCaches();
			}
			mCustomerSubTypeEntryCodes = new String[customerSubTypeEntryCaches.size() + 1];
			mCustomerSubTypeEntryNames = new String[customerSubTypeEntryCaches.size() + 1];
			mCustomerSubTypeEntryCodes[0] = "";
			mCustomerSubTypeEntryNames[0] = "";

			for (int i = 0; i < customerSubTypeEntryCaches.size(); i++) {
				mCustomerSubTypeEntryCodes[i + 1] = customerSubTypeEntryCaches.get(i).getEntryCode();
				mCustomerSubTypeEntryNames[i + 1] = customerSubTypeEntryCaches.get(i).getEntryName();
			}

			// The adapter selects the first real sub type.
			setAdapterForCustomerSubType();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Binds the customer type names to the spinner and picks the starting selection. Two settings
	 * can preselect the entry coded "Customer" and lock the spinner.
	 */
	private void setAdapterForCustomerType() {
		try {
			// An empty names array still gets an adapter with one blank entry, so the spinner
			// never has zero rows.
			if (mCustomerTypeEntryNames == null || mCustomerTypeEntryNames.length == 0) {
				mCustomerTypeEntryNames = new String[1];
				mCustomerTypeEntryNames[0] = "";
			}
			// Uses the custom spinner layout. setAdapterForCustomerTypeSpinner uses the medium
			// layout for the network-loaded list.
			ArrayAdapter<String> customerTypeSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mCustomerTypeEntryNames);
			customerTypeSpinner.setAdapter(customerTypeSpinnerAdapter);
			
			// With FEATURE_REG_CUSTTYPE_DEFAULT the entry whose code equals "Customer", ignoring
			// case, is selected. The loop has no break, so the last such entry wins.
			if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_DEFAULT")){
				
				for (int i = 0; i < mCustomerTypeEntryCodes.length; i++){
					if (mCustomerTypeEntryCodes.length > 1){
						if(mCustomerTypeEntryCodes[i].equalsIgnoreCase("Customer")){
							customerTypeSpinner.setSelection(i);
						}
					}
					
					
				}
				// The default type is locked: the spinner is disabled and its dropdown icon
				// removed.
				customerTypeSpinner.setEnabled(false);
				customerTypeSinnerIcon.setVisibility(View.GONE);
			}
			else{
				 // Without the default feature the blank entry is selected.
				 customerTypeSpinner.setSelection(0);
			 }
			
			// For one specific tenant code from the cloud config, the same "Customer" default is
			// applied and locked, regardless of the feature above.
			if (CXBranding.getInstance().getCxCloudConfigSource()!=null && 
					CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null){				
				if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
					for (int i = 0; i < mCustomerTypeEntryCodes.length; i++){
						if (mCustomerTypeEntryCodes.length > 1){
							if(mCustomerTypeEntryCodes[i].equalsIgnoreCase("Customer")){
								customerTypeSpinner.setSelection(i);
							}
						}								
					}
					customerTypeSpinner.setEnabled(false);
					customerTypeSinnerIcon.setVisibility(View.GONE);
				}						
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds sub type names and selects position 1, the first real sub type after the blank entry.
	 */
	private void setAdapterForCustomerSubType() {
		try {
			if (mCustomerSubTypeEntryNames == null || mCustomerSubTypeEntryNames.length == 0) {
				mCustomerSubTypeEntryNames = new String[1];
				mCustomerSubTypeEntryNames[0] = "";
			}
			ArrayAdapter<String> customerSubTypeSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mCustomerSubTypeEntryNames);
			customerSubTypeSpinner.setAdapter(customerSubTypeSpinnerAdapter);
			// Position 1 assumes at least one real sub type. Any exception is caught and the
			// adapter stays bound.
			customerSubTypeSpinner.setSelection(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flattening for the AddressType catalog from the local store, then its adapter.
	 */
	private void setAddressTypeSpinnerValues() {
		List<CatalogEntryCaches> addressTypeEntryCaches = null;
		List<CatalogItem> addressTypeCaches = null;
		try {
			addressTypeCaches = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
					"AddressType");

			if (addressTypeCaches != null && addressTypeCaches.size() != 0) {
				addressTypeEntryCaches = addressTypeCaches.get(0).getCatalogEntryCaches();
			}
			mAddressTypeEntryCodes = new String[addressTypeEntryCaches.size() + 1];
			mAddressTypeEntryNames = new String[addressTypeEntryCaches.size() + 1];
			mAddressTypeEntryCodes[0] = "";
			mAddressTypeEntryNames[0] = "";

			for (int i = 0; i < addressTypeEntryCaches.size(); i++) {
				mAddressTypeEntryCodes[i + 1] = addressTypeEntryCaches.get(i).getEntryCode();
				mAddressTypeEntryNames[i + 1] = addressTypeEntryCaches.get(i).getEntryName();
			}

			setAdapterForAddressType();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Binds the address type names, with one blank entry when none are loaded.
	 */
	private void setAdapterForAddressType() {
		try {
			if (mAddressTypeEntryNames == null || mAddressTypeEntryNames.length == 0) {
				mAddressTypeEntryNames = new String[1];
				mAddressTypeEntryNames[0] = "";
			}
			ArrayAdapter<String> addressTypeSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, mAddressTypeEntryNames);
			addressTypeSpinner.setAdapter(addressTypeSpinnerAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --- Customer lookups: the request is posted as JSON and the result
	// toggles the customer name and address sections. ---
	private void getCustomerDetailsUsingCustCode() {
		try {
			// Builds a business entity from the selected type, the typed number and the reference,
			// then posts it to look up the full customer. The session is read fresh rather than
			// from the field.
			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
			CustomerData customerDetails = new CustomerData();

			BusinessEntity businessEntity = new BusinessEntity();
				// The type is set only for a non-blank selection, so the blank entry sends no type
				// code.
				if(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]!=null && 
									 !mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].isEmpty())
				businessEntity.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);

			// The number and reference are sent even when empty.
			businessEntity.setCode(customerNo.getText().toString());
			businessEntity.setBusinessEntityReference(customerRef.getText().toString());

			// Marks the request as coming from product registration.
			businessEntity.setSource("ProductRegistration");
			
			businessEntity.setIsActive("Y");
			// The intl entries are copied from the logged-in user's business entity, and that
			// entity becomes the parent.
			businessEntity.setIntl(userSessionInfo.getBusinessEntity().getIntl());
			
			BusinessEntity from = userSessionInfo.getBusinessEntity();
			businessEntity.setParentBE(from);

			// New entities are sent as not promoted and not a service provider.
			BusinessEntityAttribute beAttributes = new BusinessEntityAttribute();
			beAttributes.setIsPromoted("N");
			beAttributes.setIsServiceProvider("N");

			businessEntity.setBeAttribute(beAttributes);

			String jsonObjStr = new Gson().toJson(businessEntity);
			Bundle bundle = new Bundle();
			bundle.putString("CUSTOMER_DETAILS", jsonObjStr);

			// The JSON travels in the bundle under CUSTOMER_DETAILS.
			getCustomerDetails(bundle);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a customer-plus-related-entity request and posts it through getCustomerDetails. The
	 * related entity is the registration's invoice business entity, or fixed default values when
	 * it is missing.
	 */
	private void getCustomerReferenceData() {
		try {

			CustomerData body = new CustomerData();
			BusinessEntity bebody = new BusinessEntity();
							

			// A chosen type wins. With the blank entry the session's type code is used, but only
			// when the session has a business entity code.
			if(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]!=null && 
			 !mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()].isEmpty()){
				bebody.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);    // From UI Drop Down
			}
			else {
				UserSessionInfo sessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());
				if (sessionInfo != null && sessionInfo.getBusinessEntity() != null && sessionInfo.getBusinessEntity().getCode() != null) {
					bebody.setTypeCode(sessionInfo.getTypeCode());
				}
			}
			
			bebody.setCode(customerNo.getText().toString());
			
			
			BusinessEntity relatedbebody = new BusinessEntity();

			// The invoice code and type fall back independently, so one can be real while the
			// other is the default.
			if (productRegistration.getInvoiceBECode() != null) {
				relatedbebody.setCode(productRegistration.getInvoiceBECode());
			} else {
				relatedbebody.setCode("MIZEDEALER");
			}

			if (productRegistration.getInvoiceBETypeCode() != null) {
				relatedbebody.setTypeCode(productRegistration.getInvoiceBETypeCode());
			} else {
				relatedbebody.setTypeCode("dealer");
			}

			body.setBusinessEntity(bebody);
			body.setRelatedBusinessEntity(relatedbebody);
			// No reference number is sent, and the lookup relies on the codes above.
			body.setReferenceNumber(null);
			body.setSource("ProductRegistration");		

			String jsonobjStr = new Gson().toJson(body);
			Bundle b = new Bundle();
			b.putString("CUSTOMER_DETAILS", jsonobjStr);

			getCustomerDetails(b);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void getCustomerDetails(Bundle data) {
		if (data != null) {
			// Handles the customer-details response. Items found are merged and shown, an empty
			// result stores the typed values and shows the no-result state, and a failed status
			// shows the server messages.
			AsyncTaskListener getCustomerDetails = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					Gson gson = new Gson();
					String strObj = null;
					try {
						if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
							// SUCCESS is compared ignoring case.
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
								if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
									strObj = gson.toJson(mizeResponse.getItems());
									if (strObj != null) {
										// The first call merges into the registration's customer
										// and the second fills the editable fields and address.
										// They run in this order, so the address written by the
										// second reads its state from the response.
										handleOnSuccessCustomerDetails(strObj);
										handleCustomerDetailsSuccessBase(strObj);
										
										// A SUCCESS carrying app messages still shows the customer
										// code error with a localized text.
										if (mizeResponse.getMeta().getAppMessages()!=null && mizeResponse.getMeta().getAppMessages().size()>0){
											customerNoErrTxt.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(), R.string.valid_custmr_code_rqrd, R.string.valid_custmr_code_rqrd));
											
											customerNoErrTxt.setVisibility(View.VISIBLE);
										} else {
											customerNoErrTxt.setVisibility(View.GONE);
										}
										
										// Removes the first server validation keyed
										// "customer_code", so onResume does not redisplay an error
										// the lookup has cleared. The break after the removal also
										// avoids skipping the element that shifts into index i.
										List<AppMessage> serverValidationsList = RegistrationActionHandler.getInstance().getAppMessages();
										for (int i = 0; i < serverValidationsList.size(); i++) {
											AppMessage serverSideAppMessage = serverValidationsList.get(i);
											if (serverSideAppMessage!=null && serverSideAppMessage.getFieldKey()!=null && 
													serverSideAppMessage.getFieldKey().equalsIgnoreCase("customer_code")) {
												serverValidationsList.remove(i);
												break;
											}
										}
										// The name row honours REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE
										// while the address block is shown.
										if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
											layoutCustomerName.setVisibility(View.GONE);
										} else {
											layoutCustomerName.setVisibility(View.VISIBLE);
										}
										layoutCustomerAddress.setVisibility(View.VISIBLE);
										 enableAllOpertaionIcons();
										// Returns early so the no-item branch below cannot also
										// run for this response.
										return;
									}
								} else {
									// No items: the typed values are kept on the registration as a
									// bare customer.
									setTempDataToObj();

									// Shows customerNoErrTxt when the messages include
									// NO_RESULTS_FOUND.
									showErrMsg(mizeResponse.getMeta());
									layoutCustomerName.setVisibility(View.GONE);
									layoutCustomerAddress.setVisibility(View.GONE);
									enableAddSearchOpertaionIcons();
								}

							} else {
								// Non-SUCCESS statuses show every short description in one dialog.
								handleFailureData(mizeResponse.getMeta());									
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// Without connectivity an info dialog replaces the request.
			if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
				new CustomerDetailsAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), data, getCustomerDetails).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO), RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}

		}
	}

	/**
	 * Builds the customer reference lookup and opens the result screen, with the picked row
	 * returning under request code 1008. Filters are the reference text, active records, the type,
	 * an optional parent and the typed number.
	 */
	protected void getCustomerReference(int pageIndex) {
		SearchRequest mBasicSearchDefn = new SearchRequest();
		try {
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute searchRequestAttribute;

			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("search_text");
			searchRequestAttribute.setValue(customerRef.getText().toString());
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttributes.add(searchRequestAttribute);

			// Only active records are searched.
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_IsActive");
			searchRequestAttribute.setValue("Y");
			searchRequestAttribute.setCondition("CONTAINS");
			searchRequestAttributes.add(searchRequestAttribute);

			// Type handling matches getCustomerNumber: a blank selection becomes every catalog
			// type joined with commas.
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_TypeCode");
			String selectedValue = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
			if(selectedValue.equalsIgnoreCase("")){
				// No type selected: search in all known customer types
				String selectedTypeCode = "";
				// The length check keeps substring away from an empty string when the catalog is
				// empty.
				if(mCustomerTypeEntryCodes.length > 1){
					for(int i=1;i<mCustomerTypeEntryCodes.length;i++){
						selectedTypeCode = selectedTypeCode + mCustomerTypeEntryCodes[i] + ",";
					}
					selectedTypeCode = selectedTypeCode.substring(0, selectedTypeCode.length()-1);
				}
				searchRequestAttribute.setValue(selectedTypeCode);
			}else{
				searchRequestAttribute.setValue(selectedValue);
			}
			searchRequestAttribute.setCondition("IN");
			searchRequestAttributes.add(searchRequestAttribute);

			// An admin with the client feature flag searches under the registration's invoice
			// business entity, falling back to the session's entity. Single-customer users search
			// under the session entity. Other users get no parent filter.
			if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")
					&& AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)) {
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_ParentBETypeCode");
				searchRequestAttribute.setValue((productRegistration.getInvoiceBETypeCode() != null) ? productRegistration.getInvoiceBETypeCode() : userSessionInfo.getBusinessEntity().getTypeCode());
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttributes.add(searchRequestAttribute);

				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_ParentBECode");
				searchRequestAttribute.setValue((productRegistration.getInvoiceBECode() != null) ? productRegistration.getInvoiceBECode() : userSessionInfo.getBusinessEntity().getCode());
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttributes.add(searchRequestAttribute);
			} else if (ContactHandler.getInstance().isSingleCustomer(RegistrationSpecs.getInstance().getActivityInstance())) {
				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_ParentBETypeCode");
				searchRequestAttribute.setValue(userSessionInfo.getBusinessEntity().getTypeCode());
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttributes.add(searchRequestAttribute);

				searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("master_ParentBECode");
				searchRequestAttribute.setValue(userSessionInfo.getBusinessEntity().getCode());
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttributes.add(searchRequestAttribute);
			}

			// The typed customer number is sent too, and is empty when nothing was typed.
			searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("master_Code");
			searchRequestAttribute.setValue(customerNo.getText().toString());
			searchRequestAttribute.setCondition("IN");
			searchRequestAttributes.add(searchRequestAttribute);

			mBasicSearchDefn.setAttributes(searchRequestAttributes);
			mBasicSearchDefn.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("relational_business_entity"));

			// Pages hold 20 rows, and the page index is cast to long for the request.
			mBasicSearchDefn.setPageIndex((long) pageIndex);
			mBasicSearchDefn.setPageSize(20);
			SearchMeta mSearchMeta = new SearchMeta();

			List<SearchResponseAttribute> mAttributes = new ArrayList<SearchResponseAttribute>();

			mSearchMeta.setAttributes(mAttributes);
			mBasicSearchDefn.setResultDefn(mSearchMeta);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request is serialized after the try block, so an exception while building it still
		// opens the lookup with whatever attributes were added.
		String jsonobj = new Gson().toJson(mBasicSearchDefn);

		RegistrationSpecs.getInstance().setSubContainerID(getActivity(),RegistrationSpecs.getInstance().getContainerID());

		Intent lookUpSearch = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("dbName", "registration.db");
		mBundle.putString("search_request", jsonobj);
		mBundle.putString("json_name", CommonUtilities
				.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs
						.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON));
		mBundle.putString("sb_img_font", RegistrationSpecs.getInstance()
				.getActivityInstance().getResources()
				.getString(R.string.REGISTRATION_SQUARE_IMAGE));
		mBundle.putString("sb_name", "REGISTRATION");
		lookUpSearch.putExtras(mBundle);
		// 1008 is matched in onActivityResult.
		startActivityForResult(lookUpSearch, 1008);
	}
	/*******************************************************************************
	 *
	 *  Locale service call
	 *
	 *******************************************************************************/

	private void getLocale() {
		// Fetches locales in the background and rebuilds the locale spinner on SUCCESS. Other
		// results leave the spinner unchanged.
		AsyncTaskListener getLocaleLsn = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Gson gsonResponse = new Gson();
				// Items are serialized back to JSON so updateLocaleList can parse them as Locale
				// objects.
				if (result != null && result.getItems() != null) {
					String jsonString = gsonResponse.toJson(result.getItems());
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						updateLocaleList(jsonString);
					}
				}
			}
		};

		// Without connectivity an info dialog is shown instead.
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			// The locale request takes no bundle.
			RegistrationLocaleAsyncTaskPost getLocale = new RegistrationLocaleAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), null, getLocaleLsn);
			getLocale.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
		}
	}

	private void updateLocaleList(String jsonString) {
		try {
			// Builds the names with a blank entry at 0, binds them, then selects the locale whose
			// id matches the stored LOCALE_ID preference.
			localeList = new Gson().fromJson(jsonString,Locale[].class);
			// One extra slot for the blank entry.
			localeNames = new String[localeList.length + 1];
			localeNames[0] = "";
			for (int i = 0; i < localeList.length; i++) {
				localeNames[i+1] = localeList[i].getName();
			}
			// The adapter is bound before preselection, so a missing preference still leaves a
			// usable list.
			setAdapterForLocaleSpinner();
			if(localeList.length > 0){
				// Preselect the locale stored in the preferences
				String localeId = CommonUtilities.getInstance().getPreference(RegistrationSpecs.getInstance().getActivityInstance(),"LOCALE_ID");
				// Ids are compared ignoring case and the loop has no break, so a repeated id
				// selects the last match. For ids "1" and "2" with preference "2", position 2 is
				// selected.
				for(int i=0;i<localeList.length;i++){
					if(localeId.equalsIgnoreCase(localeList[i].getId())){
						localeSpinner.setSelection(i+1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Binds the locale names, with one blank entry when none are loaded.
	 */
	protected void setAdapterForLocaleSpinner() {
		try {
			if (localeNames == null || localeNames.length == 0) {
				localeNames = new String[1];
				localeNames[0] = "";
			}

			// Uses the custom spinner layout shared with the country and state spinners.
			ArrayAdapter<String> commodity = new ArrayAdapter<String>(getActivity(), R.layout.registration_custom_spinner, localeNames);
			localeSpinner.setAdapter(commodity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************************************************************
	 *
	 *  Customer Type service call
	 *
	 *******************************************************************************/

	protected void getcustomerType() {
		// Requests the RegistrationCustomerType catalog over the network. The same response
		// rebuilds both the customer type and the sub type spinners.
		AsyncTaskListener getCustomerTypeLsn= new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Gson gsonResponse = new Gson();
				if (result != null && result.getItems() != null) {
					String jsonString = gsonResponse.toJson(result.getItems());
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						// Both updates parse the same JSON, so the sub type list mirrors the
						// customer type catalog.
						updateCustomerType(jsonString);
						updateCustomerSubType(jsonString);
					}
				}
			}
		};

		// The catalog name is wrapped in a one-element list, the shape the catalog request
		// expects.
		CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
		List<CatalogNames> catalogNames = new ArrayList<>();
		CatalogNames catalogName = new CatalogNames();
		catalogName.setCatalogName("RegistrationCustomerType");
		catalogNames.add(catalogName);
		catalogNamesArray.setCatalogNames(catalogNames);

		String jsonobj = new Gson().toJson(catalogNamesArray);

		Bundle b = new Bundle();
		// The request JSON is passed under CUSTOMER_TYPE_VALUES.
		b.putString("CUSTOMER_TYPE_VALUES", jsonobj);
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			RegistrationCustomerTypeAsyncTaskPost getCustomerType = new RegistrationCustomerTypeAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), b, getCustomerTypeLsn);
			getCustomerType.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
		}
	}

	private void updateCustomerType(String jsonString) {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			// Rebuilds the customer type arrays from the first catalog item in the response and
			// binds them with the medium spinner layout.
			CatalogItem[] items = new Gson().fromJson(jsonString, CatalogItem[].class);

			if(items != null && items.length != 0) {
				catalogEntryCaches = items[0].getCatalogEntryCaches();
			}
			// When the response has no items the entry list is null, this line throws, and the
			// catch leaves the arrays as they were.
			mCustomerTypeEntryCodes = new String[catalogEntryCaches.size() + 1];
			mCustomerTypeEntryNames = new String[catalogEntryCaches.size() + 1];
			mCustomerTypeEntryCodes[0] = "";
			mCustomerTypeEntryNames[0] = "";
			for (int i = 0; i < catalogEntryCaches.size(); i++) {
				mCustomerTypeEntryCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
				mCustomerTypeEntryNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
			}
			// Rebinding resets the selection to the blank entry just below, so a selection made
			// earlier is replaced.
			setAdapterForCustomerTypeSpinner();
			if(items.length != 0){
				customerTypeSpinner.setSelection(0);
			}else{
				customerTypeSpinner.setSelection(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void updateCustomerSubType(String jsonString) {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			// Same rebuild for the sub type arrays from the first catalog item.
			CatalogItem[] items = new Gson().fromJson(jsonString, CatalogItem[].class);

			if (items != null && items.length != 0) {
				catalogEntryCaches = items[0].getCatalogEntryCaches();
			}
			mCustomerSubTypeEntryCodes = new String[catalogEntryCaches.size() + 1];
			mCustomerSubTypeEntryNames = new String[catalogEntryCaches.size() + 1];
			mCustomerSubTypeEntryCodes[0] = "";
			mCustomerSubTypeEntryNames[0] = "";
			for (int i = 0; i < catalogEntryCaches.size(); i++) {
				mCustomerSubTypeEntryCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
				mCustomerSubTypeEntryNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
			}
			// Binds the sub type names with the medium spinner layout.
			setAdapterForCustomerSubTypeSpinner();
			if (items.length != 0) {
				customerSubTypeSpinner.setSelection(0);
			} else {
				customerSubTypeSpinner.setSelection(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setAdapterForCustomerSubTypeSpinner() {
		try {
			if (mCustomerSubTypeEntryNames == null || mCustomerSubTypeEntryNames.length == 0) {
				mCustomerSubTypeEntryNames = new String[1];
				mCustomerSubTypeEntryNames[0] = "";
			}
			// Uses the medium item layout rather than the custom spinner layout used by the
			// local-catalog adapters.
			ArrayAdapter<String> commodity  = new ArrayAdapter<String>(getActivity(), com.selvimex.registration.R.layout.registration_simple_spinner_item_medium,
					mCustomerSubTypeEntryNames);
			customerSubTypeSpinner.setAdapter(commodity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setAdapterForCustomerTypeSpinner() {
		try {
			if (mCustomerTypeEntryNames == null || mCustomerTypeEntryNames.length == 0) {
				mCustomerTypeEntryNames = new String[1];
				mCustomerTypeEntryNames[0] = "";
			}
			// Medium-layout adapter for the network-loaded customer types.
			ArrayAdapter<String> commodity  = new ArrayAdapter<String>(getActivity(), com.selvimex.registration.R.layout.registration_simple_spinner_item_medium,
					mCustomerTypeEntryNames);
			customerTypeSpinner.setAdapter(commodity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************************************************************
	 *
	 *  Address Type service call
	 *
	 *******************************************************************************/

	private void getAddressType() {
		// Requests the AddressType catalog in the background. On SUCCESS the address type spinner
		// is rebuilt.
		AsyncTaskListener getAddressTypeLsn= new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Gson gsonResponse = new Gson();
				if (result != null && result.getItems() != null) {
					String jsonString = gsonResponse.toJson(result.getItems());
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						updateAddressType(jsonString);
					}
				}
			}
		};

		// Only one catalog name is requested.
		CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
		List<CatalogNames> catalogNames = new ArrayList<>();
		CatalogNames catalogName = new CatalogNames();
		catalogName.setCatalogName("AddressType");
		catalogNames.add(catalogName);
		catalogNamesArray.setCatalogNames(catalogNames);

		String jsonobj = new Gson().toJson(catalogNamesArray);

		Bundle b = new Bundle();
		// The request JSON travels under ADDRESS_TYPE_VALUES.
		b.putString("ADDRESS_TYPE_VALUES", jsonobj);
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			RegistrationAddressTypeAsyncTaskPost getAddressType = new RegistrationAddressTypeAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), b, getAddressTypeLsn);
			getAddressType.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
		}
	}

	private void updateAddressType(String jsonString) {
		List<CatalogEntryCaches> catalogEntryCaches = null;
		try {
			// Rebuilds the address type arrays from the first catalog item.
			CatalogItem[] items = new Gson().fromJson(jsonString, CatalogItem[].class);

			if(items != null && items.length != 0) {
				catalogEntryCaches = items[0].getCatalogEntryCaches();
			}
			mAddressTypeEntryCodes = new String[catalogEntryCaches.size() + 1];
			mAddressTypeEntryNames = new String[catalogEntryCaches.size() + 1];
			mAddressTypeEntryCodes[0] = "";
			mAddressTypeEntryNames[0] = "";
			for (int i = 0; i < catalogEntryCaches.size(); i++) {
				mAddressTypeEntryCodes[i + 1] = catalogEntryCaches.get(i).getEntryCode();
				mAddressTypeEntryNames[i + 1] = catalogEntryCaches.get(i).getEntryName();
			}
			setAdapterForAddressTypeSpinner();
			// The blank entry is selected, replacing any address type chosen before the response
			// arrived.
			if(items.length != 0){
				addressTypeSpinner.setSelection(0);
			}else{
				addressTypeSpinner.setSelection(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setAdapterForAddressTypeSpinner() {
		try {
			if (mAddressTypeEntryNames == null || mAddressTypeEntryNames.length == 0) {
				mAddressTypeEntryNames = new String[1];
				mAddressTypeEntryNames[0] = "";
			}
			// Medium-layout adapter. Any exception here is swallowed and the old adapter stays
			// bound.
			ArrayAdapter<String> commodity  = new ArrayAdapter<String>(getActivity(), com.selvimex.registration.R.layout.registration_simple_spinner_item_medium, mAddressTypeEntryNames);
			addressTypeSpinner.setAdapter(commodity);
		} catch (Exception e) {
		}
	}

	/*******************************************************************************
	 *
	 *  Country service call
	 *
	 *******************************************************************************/

	private void getCountry() {
		// Fetches the country list in the background and rebuilds the country spinner on SUCCESS.
		AsyncTaskListener getCountryLsn = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse result) {
				Gson gsonResponse = new Gson();
				if (result != null && result.getItems() != null) {
					String jsonString = gsonResponse.toJson(result.getItems());
					if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						updateCountry(jsonString);
					}
				}
			}
		};

		// The request body carries a single locale, and the country names come back for that
		// locale.
		Intls intls = new Intls();
		Locale locale = new Locale();
		locale.setCountryCode("USA");
		locale.setLanguageCode("eng");
		intls.setLocale(locale);

		String jsonobj = new Gson().toJson(intls);

		Bundle b = new Bundle();
		b.putString("COUNTRY_VALUES", jsonobj);
		if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
			RegistrationCountryAsyncTaskPost getCountry = new RegistrationCountryAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance(), b, getCountryLsn);
			getCountry.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		} else {
			CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance, null, RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
					RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
		}
	}

	/**
	 * Function to update the country spinner
	 *
	 * @param jsonString
	 */
	private void updateCountry(String jsonString) {
		try {
			// Builds country names and code3 values with a blank entry at 0, binds them, then
			// picks a starting country.
			Country[] country = new Gson().fromJson(jsonString, Country[].class);

			// Both arrays get one extra slot for the blank entry.
			countryNames = new String[country.length + 1];
			countryCodes = new String[country.length + 1];
			countryNames[0] = "";
			countryCodes[0] = "";
			for (int i = 0; i < country.length; i++) {
				countryNames[i + 1] = country[i].getName();
				// Codes are stored from getCode3, which is why other methods match countries on
				// code3.
				countryCodes[i + 1] = country[i].getCode3();
			}
            setAdapterForCountrySpinner();
			// A single country is selected automatically at position 1, otherwise the blank entry.
			// A change of selection reaches the country listener, which loads states.
			if (country.length != 1) {
				countrySpinner.setSelection(0);
			} else {
				countrySpinner.setSelection(1);
			}

			// Select the country stored on the registration's customer address, if any
            if(productRegistration != null && productRegistration.getCustomerAddress() != null && productRegistration.getCustomerAddress().getCountry() != null && countryCodes != null && countryCodes.length > 0){
                    // The registration's stored country wins over the default choice. It is
                    // matched on code3 ignoring case, starting at 1 to skip the blank entry.
                    for(int i = 1;i<countryCodes.length;i++){
                        if(productRegistration.getCustomerAddress().getCountry().getCode3().equalsIgnoreCase(countryCodes[i])){
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    protected void setAdapterForCountrySpinner() {
        try{
            // Binds the country names, with one blank entry when none are loaded.
            if(countryNames == null || countryNames.length== 0){
                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter<String> countryArrayAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.registration_custom_spinner, countryNames);
            countrySpinner.setAdapter(countryArrayAdapter);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the states of the selected country. A failed or empty answer replaces the list with a
     * single blank entry.
     */
    private void getStates() {
		AsyncTaskListener stateListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int percent) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				Gson gson = new Gson();
				if (mizeResponse != null) {
						// An empty item list is treated as a failure, so an old country's states
						// do not remain.
						if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
							String jsonString = gson.toJson(mizeResponse.getItems());
							if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								updateState(jsonString);
							} else  {
								// A non-SUCCESS status also clears the list.
								updateStateOnFailure();
							}
						}else{
							updateStateOnFailure();
						}
				}
			}
		};
		// Position 0 gives "", and the check below then skips the request.
		String CountryCode = countryCodes[countrySpinner.getSelectedItemPosition()];
		// The body is built as text. For code3 "ABC" it is
		// {"code3":"ABC","intls":[{"locale":{"languageCode":"eng","countryCode":"USA"}}]}, so the
		// state names are requested in that locale.
		String jsonobj =  "{\"code3\":\""+CountryCode+"\","+"\"intls\""+":"+"[{\"locale\""+":"+"{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}";
		Bundle b = new Bundle();
		b.putString("STATE_VALUES", jsonobj);
		// With the blank country no request is sent and the previous state list stays.
		if (!CountryCode.equals("")) {
			if (ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance())) {
				new RegistrationStateAsyncTaskPost(RegistrationSpecs.getInstance().getActivityInstance() , b,stateListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				CommonUtilities.getInstance().showDialog(
						RegistrationSpecs.getInstance().activityInstance,
						null,
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
						RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
			}
		}
    }

	/**
	 * Leaves the state spinner with a single blank entry in both arrays.
	 */
	private void updateStateOnFailure() {
		try{
			// Both arrays hold only "" so state code and name read as blank at save.
			stateNames = new String[1];
			stateCodes = new String[1];
			stateNames[0] = "";
			stateCodes[0] = "";
			setAdapterForStateSpinner();
			stateSpinner.setSelection(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the state arrays for the chosen country, binds them and selects the stored state.
	 */
	private void updateState(String jsonString) {
		try
		{
			// Parsed from the items the state service returned.
			State[] state = new Gson().fromJson(jsonString, State[].class);
			stateNames = new String[state.length + 1];
			stateCodes = new String[state.length + 1];
			stateNames[0] = "";
			stateCodes[0] = "";
			for (int i = 0; i < state.length; i++) {
				stateNames[i + 1] = state[i].getName();
				stateCodes[i + 1] = state[i].getCode();
			}
            setAdapterForStateSpinner();
			// A single state is selected automatically, otherwise the blank entry.
			if (state.length != 1) {
				stateSpinner.setSelection(0);
			} else {
				stateSpinner.setSelection(1);
			}
			// The stored state, written for example by handleCustomerDetailsSuccessBase, is
			// applied once its country's list is present. Without a customer address on the
			// registration this throws, after the list and default selection are already in place.
			if (productRegistration.getCustomerAddress().getState() != null) {
				if (stateCodes != null && stateCodes.length > 0) {
					for (int i = 1; i < stateCodes.length; i++) {
						// The code is compared ignoring case, starting at 1 to skip the blank
						// entry.
						if (productRegistration.getCustomerAddress().getState().getCode().equalsIgnoreCase(stateCodes[i])) {
							stateSpinner.setSelection(i);
							break;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Binds the state names, with one blank entry when none are loaded.
	 */
	protected void setAdapterForStateSpinner() {
		try{
			if(stateNames == null || stateNames.length == 0){
				stateNames = new String[1];
				stateNames[0] = "";
			}
			ArrayAdapter<String> stateArrayAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.registration_custom_spinner, stateNames);
			stateSpinner.setAdapter(stateArrayAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Shows every server message's short description in one info dialog. A null meta or an empty
     * message list shows nothing.
     */
    public void handleFailureData(ResponseMeta meta) {
		try {
			if (meta != null) {

				if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
					String metaStr = "";
					// The texts are joined with newlines. Messages "A" and "B" give "A\nB\n".
					for (int i = 0; i < meta.getAppMessages().size(); i++) {
						metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
					}
					CommonUtilities.getInstance().showDialog(
							RegistrationSpecs.getInstance().getActivityInstance(),
							null,
							RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
							metaStr,
							RegistrationSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
				}
			}
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Shows the customer number error when a message has code NO_RESULTS_FOUND, compared ignoring
	  * case. The error text itself is not changed here.
	  */
	 public void showErrMsg(ResponseMeta meta) {
			try {
				if (meta != null) {

					if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
						for (int j = 0; j < meta.getAppMessages().size(); j++) {
							// The loop stops at the first such message.
							if (meta.getAppMessages().get(j).getCode().equalsIgnoreCase("NO_RESULTS_FOUND") ) {
								customerNoErrTxt.setVisibility(View.VISIBLE);
								break;
							}
						}
	
					}
				}
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * Copies the widget values into the registration before it is saved. Empty texts are stored as
	 * "" and a blank spinner entry stores its "" code.
	 */
	private void saveRegistrationData(){
		try {
				if (productRegistration != null) {
					// A customer address is created when missing, so the address setters below
					// have an object to write into.
					if (productRegistration.getCustomerAddress() == null){
						EntityAddress entityAddress = new EntityAddress();
						productRegistration.setCustomerAddress(entityAddress);
					}
		                  
					// Position 0 gives "" and is stored as the type code, because "" is non-null.
					String typeCode = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
					// Before a sub type catalog loads, the sub type stays unset instead of reading
					// a null array.
					String subTypeCode = mCustomerSubTypeEntryCodes == null ? null : mCustomerSubTypeEntryCodes[customerSubTypeSpinner.getSelectedItemPosition()];
					if (typeCode != null) {
						productRegistration.setCustomerBETypeCode(typeCode);
					}
					if (subTypeCode != null) {
						productRegistration.setCustomerBESubTypeCode(subTypeCode);
					}
					// Number and reference are kept on flat registration fields, separate from the
					// customer entity.
					if (customerNo.getText() != null) {
						productRegistration.setCustomerBECode(customerNo.getText().toString());
					}
					if (customerRef.getText() != null) {
						productRegistration.setDealerCustomerReference(customerRef.getText().toString());
					}
					if(customerEmail.getText() != null && productRegistration.getCustomerAddress() != null){
						productRegistration.getCustomerAddress().setEmail(customerEmail.getText().toString());
					}
					// The stored value is the code at the selected position, not the displayed
					// name.
					if (addressTypeSpinner.getSelectedItem() != null && addressTypeSpinner.getSelectedItem().toString() != null) {
						productRegistration.getCustomerAddress().setType(mAddressTypeEntryCodes[addressTypeSpinner.getSelectedItemPosition()]);
					}
					
					if (customerAddressLine1.getText() != null)
						productRegistration.getCustomerAddress().setAddress1(
								customerAddressLine1.getText().toString());
					if (customerAddressLine2.getText() != null)
						productRegistration.getCustomerAddress().setAddress2(
								customerAddressLine2.getText().toString());
					if (customerAddressLine3.getText() != null)
						productRegistration.getCustomerAddress().setAddress3(
								customerAddressLine3.getText().toString());
					if (customerCity.getText() != null)
						productRegistration.getCustomerAddress().setCity(
								customerCity.getText().toString());
	
					if (customerZipCode.getText() != null)
						productRegistration.getCustomerAddress().setZip(
								customerZipCode.getText().toString());
					
					// Country and state are new objects built from the parallel arrays. The blank
					// entry writes "" for both code and name.
					if(countrySpinner.getSelectedItem() !=  null){
						Country country = new Country();
						country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
						country.setName(countryNames[countrySpinner.getSelectedItemPosition()]);
						productRegistration.getCustomerAddress().setCountry(country);
					}
					if(stateSpinner.getSelectedItem() != null){
						State state = new State();
						state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
						state.setName(stateNames[stateSpinner.getSelectedItemPosition()]);
						productRegistration.getCustomerAddress().setState(state);
					}
	
					// Sets the same address object back on the registration.
					productRegistration.setCustomerAddress(productRegistration.getCustomerAddress());
					
					// The -1 undoes the blank-entry offset. Position 0 leaves the locale
					// unchanged.
					if (localeSpinner.getSelectedItemPosition() > 0) {
						productRegistration
								.setCustomerBELocale(localeList[localeSpinner.getSelectedItemPosition()-1]);
					}
                    // Phones are written only when the address already has a phone list. A null
                    // list is not created, so no phone is saved then.
                    if(productRegistration.getCustomerAddress() != null && productRegistration.getCustomerAddress().getAddressPhones() != null) {
	                    // An empty list gets one phone so index 0 can be written.
	                    if(productRegistration.getCustomerAddress().getAddressPhones().size() == 0) {
	                    	EntityAddressPhone entityAddressPhone  = new EntityAddressPhone();
	                    	productRegistration.getCustomerAddress().getAddressPhones().add(entityAddressPhone);
	                    }
		        		if (registration_edt_phoneNumer.getText().toString() != null) {
		            		productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneValue(registration_edt_phoneNumer.getText().toString());
		                }
		        		// The selected position indexes the phone type list directly, and only a
		        		// non-null entry code is stored.
		        		if(phoneTypeSpinner.getSelectedItem() != null && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size()>0  && phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode() != null ) {
		            		  productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneType(phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode());
		        		}
		        		if(reg_phone_ext_value.getText() != null) {
		            		productRegistration.getCustomerAddress().getAddressPhones().get(0).setPhoneExt(reg_phone_ext_value.getText().toString());
		        		}
                    }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when the screen pauses.
		if (CommonUtilities.getInstance() != null) {
			CommonUtilities.hideSoftKeyboard(RegistrationSpecs.getInstance().getActivityInstance());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The super result is ignored. The ids below decide the return value.
		super.onOptionsItemSelected(item);

		// Menu save runs the same routine as the save button.
		if (item.getItemId() == R.id.registration_save) {
			saveRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_submit) {
			submitRegistrationForm();
			return true;
		} else if (item.getItemId() == R.id.register_delete) {
			// Delete, print, email and copy need a saved registration id. Without one they do
			// nothing but still report the item as handled.
			if (productRegistration != null) {
				if (productRegistration.getId() != null) {
					String ProductRegistrationId = String.valueOf(productRegistration.getId());
					RegistrationActionHandler.getInstance().confirmDelete(ProductRegistrationId);
				}
			}
			return true;
		} else if (item.getItemId() == R.id.register_print_pdf) {
			if (productRegistration != null) {
				if (productRegistration.getId() != null) {
					// The PDF is requested for this registration id and entity type through the
					// /generate/pdf service path.
					Bundle bundle = new Bundle();
					bundle.putString("entityId",String.valueOf(productRegistration.getId()));
					bundle.putString("entityType","ProductRegistration");
					bundle.putString("serviceUrl","/generate/pdf");
					new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(),bundle).execute();
				}
			}
			return true;
		} else if (item.getItemId() == R.id.register_email) {
			if (productRegistration != null) {
				if (productRegistration.getId() != null) {
					RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
				}
			}
			return true;
		}else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
			return true;
		} else if(item.getItemId() == R.id.register_stolen) {
			// Stolen, replace and transfer return true only when a registration exists. Otherwise
			// they fall through to return false.
			if(productRegistration != null) {
				 RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
				return true;
			}
		}else if(item.getItemId() == R.id.register_replace) {
			if(productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
				return true;
			}
		}else if(item.getItemId() == R.id.register_transfer) {
			if(productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
				return true;
			}
		}else if(item.getItemId() == R.id.register_reopen ){
			// Reopen runs the status change and then returns false.
			if(productRegistration != null ) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
			}
		}else if(item.getItemId() == R.id.register_copy) {
			if(productRegistration != null) {
				if (productRegistration.getId() != null) {
					String ProductRegistrationId = String.valueOf(productRegistration.getId());
					RegistrationActionHandler.getInstance().openInCopyMode(ProductRegistrationId);
				}
			}
			return true;
        }
		// Unknown menu ids are reported as not handled.
		return false;
	}

	private void saveRegistrationForm() {
		// Restores the stored customer type selection before the values are read.
		setCustomerTypeSpinnerSelection();
		// Starts a customer lookup in the background. This method does not wait for it, so saving
		// goes on with the values present now.
		getCustomerDetailsUsingCustCode();
		clearFieldErrorMessages();
		// Copies the fields into the registration after the old error texts are hidden.
		saveRegistrationData();
		// Nothing is saved when client-side validation fails.
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().saveData(productRegistration);
		}
	}

	/**
	 * Submit and register validate and send the registration as already stored. They do not call
	 * saveRegistrationData, so unsaved edits on this screen are not copied first.
	 */
	private void submitRegistrationForm() {
		clearFieldErrorMessages();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().submitData(productRegistration);
		}
	}

	private void registerRegistrationForm() {
		clearFieldErrorMessages();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().registerData(productRegistration);
		}
	}

	private void clearFieldErrorMessages() {
		customerNoErrTxt.setVisibility(View.GONE);
		customerBETypeCode.setVisibility(View.GONE);
		customerBECode.setVisibility(View.GONE);
		customerAddress_address1.setVisibility(View.GONE);
		customerAddress_city.setVisibility(View.GONE);
		customerAddress_type.setVisibility(View.GONE);
		customerAddress_zip.setVisibility(View.GONE);
	}

	/**
	 * Shows the registration's existing customer in the fields and sets the customer-contact
	 * icons. Errors are caught, leaving the fields partly filled.
	 */
	public void setUpData() {
		try {
			
			if (productRegistration != null) {
				if (productRegistration.getCustomer() != null) {
					// The type selection runs first. The explicit loop below repeats the same
					// match.
					setCustomerTypeSpinnerSelection();
					if(productRegistration.getCustomer().getId() != null && AccessControlManager
							.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_CUSTOMER360")){
						txt_customer_info_icon.setVisibility(View.VISIBLE);	
					}
					// Matching starts at 1 to skip the blank entry, and the first exact match
					// wins.
					if (productRegistration.getCustomer().getTypeCode() != null) {
						if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0) {

							for (int i = 1; i< mCustomerTypeEntryCodes.length;i++) {
								if (productRegistration.getCustomer().getTypeCode().equals(mCustomerTypeEntryCodes[i])) {
									customerTypeSpinner.setSelection(i);
									break;
								}
							}
						}
					}
					if (productRegistration.getCustomer().getCode() != null) {
						customerNo.setText(productRegistration.getCustomer().getCode());
					}

					// A known customer name enables the address icons and shows the name row
					// unless REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE is set.
					if (productRegistration.getCustomer().getIntl() != null
							&& productRegistration.getCustomer().getIntl().size() != 0) {
						if(productRegistration.getCustomer().getIntl().get(0).getName()!=null) {
							enableAllOpertaionIcons();
							if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
								layoutCustomerName.setVisibility(View.GONE);
							}else {
								layoutCustomerName.setVisibility(View.VISIBLE);
							}
								customerName.setText(productRegistration.getCustomer().getIntl().get(0).getName());
							
						}
					}
					if (productRegistration.getCustomer().getBusinessEntityReference() != null) {
						customerRef.setText(productRegistration.getCustomer().getBusinessEntityReference());
					}
					// The address block is filled from the first address when it carries an entity
					// address.
					if (productRegistration.getCustomer().getAddresses() != null
							&& productRegistration.getCustomer().getAddresses().size() != 0
							&& productRegistration.getCustomer().getAddresses().get(0).getEntityAddress() != null) {
	                    layoutCustomerAddress.setVisibility(View.VISIBLE);
						txtCustomerAddress.setText(getFullAddressAsTxt(productRegistration.getCustomer().getAddresses().get(0).getEntityAddress()));
					}
				}
			}

			// With the contact feature, contact icons follow three states: a stored contact shows
			// the contact details with every contact icon, a customer with a reference offers add
			// and search, and otherwise only search.
			if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")) {
				 if(productRegistration != null && productRegistration.getCustomerBEContact() != null) {
                			enableCustomerContactAddreessLayout();
                			enableAllOpertaionIconsForCustomerContact();
                	}else if(productRegistration.getCustomer() != null && productRegistration.getCustomer().getBusinessEntityReference() != null){
    					enableAddSearchOpertaionIconsForCustomerContact();
                	}else{
    					enableOnlySearchIconForCustomerContact();
                	}
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void setCustomerTypeSpinnerSelection() {
		if (productRegistration != null
				&& productRegistration.getCustomer() != null
				&& productRegistration.getCustomer().getTypeCode() != null
				&& mCustomerTypeEntryCodes != null
				&& mCustomerTypeEntryCodes.length > 0) {
			for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
				if (productRegistration.getCustomer().getTypeCode()
						.equals(mCustomerTypeEntryCodes[i])) {
					customerTypeSpinner.setSelection(i);
					break;
				}
			}
		}
	}

    /**
     * Fills the fields from the registration's flat customer fields, as used when editing a
     * registration. Each spinner match starts at index 1 to skip the blank entry, and locale
     * positions are shifted by one.
     */
    private void setRegistrationData() {
		try {
			// code to update data in edit registration
			if (productRegistration != null) {
				int i = 0;

				// The shared loop variable i is reset by each for loop.
				if (productRegistration.getCustomerBETypeCode() != null
						&& mCustomerTypeEntryCodes != null
						&& mCustomerTypeEntryCodes.length > 0) {
					for (i = 1; i < mCustomerTypeEntryCodes.length; i++) {
						if (productRegistration.getCustomerBETypeCode().equals(
								mCustomerTypeEntryCodes[i])) {
							customerTypeSpinner.setSelection(i);
							break;
						}
					}
				}

                // The sub type is matched exactly on its stored code.
                if (productRegistration.getCustomerBESubTypeCode() != null
                        && mCustomerSubTypeEntryCodes != null
                        && mCustomerSubTypeEntryCodes.length > 0) {
                    for (i = 1; i < mCustomerSubTypeEntryCodes.length; i++) {
                        if (productRegistration.getCustomerBESubTypeCode().equals(
                                mCustomerSubTypeEntryCodes[i])) {
                            customerSubTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }

                // With prepopulate access and feature, the number field shows the dealer customer
                // reference instead of the customer business entity code.
                if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_PREPOPULATE", "REGISTRATION_CUSTINFO_PREPOPULATE", null)
                        && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUST_POPULATE")){
                    if(productRegistration.getDealerCustomerReference() != null) {
                        customerNo.setText(productRegistration
                                .getDealerCustomerReference());
                    }

                }else {
                    if (productRegistration.getCustomerBECode() != null) {
                        customerNo.setText(productRegistration
                                .getCustomerBECode());
                    }
                }

                // The reference field shows the dealer customer reference in both cases.
                if (productRegistration.getDealerCustomerReference() != null) {
                    customerRef.setText(productRegistration
                            .getDealerCustomerReference());
                }

                if (productRegistration.getCustomerBEName() != null) {
					customerName.setText(productRegistration
							.getCustomerBEName());
				}

				// The locale is matched by country code, ignoring case.
				if (productRegistration.getCustomerBELocale() != null
						&& localeList != null && localeList.length > 0) {

					for (i = 0; i < localeList.length; i++) {
						if (productRegistration
								.getCustomerBELocale()
								.getCountryCode()
								.equalsIgnoreCase(
										localeList[i].getCountryCode())) {
							// The +1 skips the blank locale entry.
							localeSpinner.setSelection(i + 1);
							break;
						}
					}
				}

				// Address fields are filled only when the registration has a customer address.
				if (productRegistration.getCustomerAddress() != null) {

					if (productRegistration.getCustomerAddress().getEmail() != null) {
						customerEmail.setText(productRegistration
								.getCustomerAddress().getEmail());
					}

					// The address type is matched ignoring case.
					if (productRegistration.getCustomerAddress().getType() != null
							&& mAddressTypeEntryCodes != null
							&& mAddressTypeEntryCodes.length > 0) {
						for (i = 1; i < mAddressTypeEntryCodes.length; i++) {
							if (productRegistration
									.getCustomerAddress()
									.getType()
									.equalsIgnoreCase(mAddressTypeEntryCodes[i])) {
								addressTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					if (productRegistration.getCustomerAddress().getAddress1() != null) {
						customerAddressLine1.setText(productRegistration
								.getCustomerAddress().getAddress1());
					}

					if (productRegistration.getCustomerAddress().getAddress2() != null) {
						customerAddressLine2.setText(productRegistration
								.getCustomerAddress().getAddress2());
					}

					if (productRegistration.getCustomerAddress().getAddress3() != null) {
						customerAddressLine3.setText(productRegistration
								.getCustomerAddress().getAddress3());
					}

					if (productRegistration.getCustomerAddress().getCity() != null) {
						customerCity.setText(productRegistration
								.getCustomerAddress().getCity());
					}

					if (productRegistration.getCustomerAddress().getZip() != null) {
						customerZipCode.setText(productRegistration
								.getCustomerAddress().getZip());
					}

                    // The country is matched on code3. The state match below works only when that
                    // country's states are already loaded.
                    if(productRegistration.getCustomerAddress() != null
                            && productRegistration.getCustomerAddress().getCountry() != null
                            && productRegistration.getCustomerAddress().getCountry().getCode3() != null
                            && countryCodes != null && countryCodes.length > 0) {
                        for (i = 1; i < countryCodes.length; i++) {
                            if (productRegistration.getCustomerAddress().getCountry().getCode3()
                                    .equals(countryCodes[i])) {
                                countrySpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    if(productRegistration.getCustomerAddress().getState() != null && productRegistration.getCustomerAddress().getState().getCode() != null
                            && stateCodes != null && stateCodes.length > 0){
                        for(i=1; i< stateCodes.length; i++){
                            if(productRegistration.getCustomerAddress().getState().getCode().equals(stateCodes[i])){
                                stateSpinner.setSelection(i);
                                break;
                            }
                        }
                    }

                    // Phone values come from the first phone of the address.
                    if (productRegistration
                            .getCustomerAddress()
                            .getAddressPhones() != null
                            && productRegistration
                            .getCustomerAddress()
                            .getAddressPhones().size() > 0  && productRegistration
                            .getCustomerAddress()
                            .getAddressPhones().get(0) != null) {

                        if (productRegistration
                                .getCustomerAddress()
                                .getAddressPhones().get(0)
                                .getPhoneValue() != null) {
                            registration_edt_phoneNumer
                                    .setText(productRegistration
                                            .getCustomerAddress()
                                            .getAddressPhones().get(0)
                                            .getPhoneValue());
                        }

                        // The phone type spinner is selected by index into the same list its
                        // adapter uses.
                        if (productRegistration
                                .getCustomerAddress()
                                .getAddressPhones().get(0)
                                .getPhoneType() != null
                                && phoneTypeCatalogEntryCacheses != null
                                && phoneTypeCatalogEntryCacheses.size() > 0) {

                            for (int j = 0; j < phoneTypeCatalogEntryCacheses
                                    .size(); j++) {

                                if (phoneTypeCatalogEntryCacheses.get(j)
                                        .getEntryCode() != null
                                        && phoneTypeCatalogEntryCacheses
                                        .get(j)
                                        .getEntryCode()
                                        .equalsIgnoreCase(
                                                productRegistration
                                                        .getCustomerAddress()
                                                        .getAddressPhones()
                                                        .get(0)
                                                        .getPhoneType())) {
                                    phoneTypeSpinner.setSelection(j);
                                    break;
                                }

                            }

                        }
                        if (productRegistration
                                .getCustomerAddress()
                                .getAddressPhones().get(0)
                                .getPhoneExt() != null) {
                            reg_phone_ext_value
                                    .setText(productRegistration
                                            .getCustomerAddress()
                                            .getAddressPhones().get(0)
                                            .getPhoneExt());
                        }
                    }
				}
			}
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}
	// restricts the form according to the status of the registration being edited
    private void checkForEditMode(View v) {
        // Only edit mode and new-form mode are locked by status.
        if (RegistrationConstants.IS_IN_EDIT_MODE
                || RegistrationConstants.IS_IT_NEW_FORM) {
            // Reads the registration again from the singleton, shadowing the field of the same
            // name.
            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (productRegistration != null && productRegistration.getStatusCode() != null){
                // Status names are compared ignoring case. Other statuses leave the form editable.
                if (productRegistration.getStatusCode().equalsIgnoreCase("Registered")) {
                    handleFieldsInRegisteredMode(v);
                } else if (productRegistration.getStatusCode().equalsIgnoreCase("Pending")) {
                    handleFieldsInPendingMode(v);
                }
            }
        }
    }

    /**
     * Locks the form for a pending registration. The save button follows the status permission,
     * and the fields are disabled and greyed.
     */
    private void handleFieldsInPendingMode(View v) {
        // Hidden first, then shown again below if the status permission allows saving.
        btnSaveForm.setVisibility(View.GONE);

        String record_status = null;
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
                && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null) {
            record_status = ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
        }

        if (record_status != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_SAVE", "REGISTRATION_SAVE_STATUS",
                    record_status)) {
                btnSaveForm.setVisibility(View.VISIBLE);
            } else {
                btnSaveForm.setVisibility(View.GONE);
            }
        }

        customerTypeSpinner.setEnabled(false);
        // INVISIBLE keeps the icon's space in the layout, while GONE, used elsewhere, removes it.
        customerTypeSinnerIcon.setVisibility(View.INVISIBLE);

		customerNo.setTextColor(Utils.getInstance().getColor(
				RegistrationSpecs.getInstance().getActivityInstance(),
				R.color.reg_new_text_disabled));
		customerNo.setEnabled(false);
        customerNoSearch.setVisibility(View.INVISIBLE);

        editAddressIcon.setVisibility(View.INVISIBLE);

		customerRef.setTextColor(Utils.getInstance().getColor(
				RegistrationSpecs.getInstance().getActivityInstance(),
				R.color.reg_new_text_disabled));
		customerRef.setEnabled(false);
        customerRefSearch.setVisibility(View.INVISIBLE);

        customerEmail.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerEmail.setEnabled(false);

		customerName.setTextColor(Utils.getInstance().getColor(
				RegistrationSpecs.getInstance().getActivityInstance(),
				R.color.reg_new_text_disabled));
		customerName.setEnabled(false);

        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.INVISIBLE);

        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.INVISIBLE);

        customerAddressLine1.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine1.setEnabled(false);

        customerAddressLine2.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine2.setEnabled(false);

        customerAddressLine3.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine3.setEnabled(false);

        customerCity.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerCity.setEnabled(false);

        customerZipCode.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerZipCode.setEnabled(false);

        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.INVISIBLE);

        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.INVISIBLE);

        registration_edt_phoneNumer.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        registration_edt_phoneNumer.setEnabled(false);

        // Hides the address icons and the number search as well.
        disableAllOpertaionIcons();
    }

    private void handleFieldsInRegisteredMode(View v){
        // Locks the form for a registered record, with exceptions for dealers and companies that
        // have the edit-registered access.
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance());

        // Without the edit-registered access the form is simply locked.
        if (AccessControlManager.getInstance().isAccessAllowed(
                RegistrationSpecs.getInstance().getActivityInstance(),
                "REGISTRATION_EDIT_REGISTERED", null, null)) {
            // A dealer is recognised from the session type code or from the session business
            // entity's type code.
            if ((userSessionInfo != null
                    && userSessionInfo.getTypeCode() != null && userSessionInfo
                    .getTypeCode()
                    .equalsIgnoreCase("dealer"))
                    || (userSessionInfo != null
                    && userSessionInfo.getBusinessEntity() != null
                    && userSessionInfo.getBusinessEntity()
                    .getTypeCode() != null && userSessionInfo
                    .getBusinessEntity().getTypeCode()
                    .equalsIgnoreCase("dealer"))) {

                // A dealer is locked only when the serial's responsible business entity code and
                // the session code are both known. Without them, nothing is locked here.
                if (productRegistration != null
                        && productRegistration.getProductSerial() != null
                        && productRegistration.getProductSerial().getResponsibleBECode() != null
                        && userSessionInfo != null
                        && userSessionInfo.getBusinessEntity() != null
                        && userSessionInfo.getBusinessEntity().getCode() != null) {
                    // the dealer responsible for the serial may still change the customer reference
                    if (userSessionInfo.getBusinessEntity().getCode()
                            .equalsIgnoreCase(productRegistration.getProductSerial().getResponsibleBECode())) {
                        // The dealer responsible for the serial, matched by code ignoring case,
                        // keeps the reference field and its search.
                        FieldsInRegisteredStatus();
                        customerRef.setEnabled(true);
                        customerRefSearch.setVisibility(View.VISIBLE);
                    } else {
                        FieldsInRegisteredStatus();
                    }
                }

            } else {
                // A company user is locked except for the reference field. A user who is neither
                // dealer nor company keeps the form as it is.
                if ((userSessionInfo != null
                        && userSessionInfo.getTypeCode() != null && userSessionInfo
                        .getTypeCode()
                        .equalsIgnoreCase("company"))
                        || (userSessionInfo != null
                        && userSessionInfo.getBusinessEntity() != null
                        && userSessionInfo.getBusinessEntity()
                        .getTypeCode() != null && userSessionInfo
                        .getBusinessEntity().getTypeCode()
                        .equalsIgnoreCase("company"))) {
                    FieldsInRegisteredStatus();
                    customerRef.setEnabled(true);
                    customerRefSearch.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The lock without exceptions.
            FieldsInRegisteredStatus();
        }
    }

    /**
     * Loads phone types from the local PhoneType catalog, adds empty values through CatalogUtils,
     * and binds them with a CatalogAdapter.
     */
    private void setPhoneTypeSpinnerValues() {
        try {
            // A new list is built each time, so reloading does not duplicate entries.
            phoneTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            // Read from the catalog database for the activity instance.
            List<CatalogItem> phoneTypeCatalog = CatalogUtils.getInstance().getCatalogsFromDB("PhoneType", RegistrationSpecs.getInstance().getActivityInstance());

            if (phoneTypeCatalog != null && phoneTypeCatalog.size() != 0) {
                phoneTypeCatalogEntryCacheses.addAll(phoneTypeCatalog
                        .get(0).getCatalogEntryCaches());
            }
            // The list returned by addEmptyValues replaces the one built above, so spinner
            // positions index this returned list.
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);

            // The adapter gets the same list that saveRegistrationData indexes by position.
            CatalogAdapter catalogAdapter = new CatalogAdapter(RegistrationSpecs.getInstance().getActivityInstance(),
                    phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(catalogAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Disables and greys the customer fields and spinners and hides their icons and search icons.
     * It does not touch the address icons.
     */
    private void FieldsInRegisteredStatus(){
        customerTypeSpinner.setEnabled(false);
        // INVISIBLE keeps the layout spacing of the hidden icons.
        customerTypeSinnerIcon.setVisibility(View.INVISIBLE);

        customerSubTypeSpinner.setEnabled(false);
        customerSubTypeSinnerIcon.setVisibility(View.INVISIBLE);

        customerNo.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerNo.setEnabled(false);
        customerNoSearch.setVisibility(View.INVISIBLE);

        customerRef.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerRef.setEnabled(false);
        customerRefSearch.setVisibility(View.INVISIBLE);

        customerEmail.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerEmail.setEnabled(false);

        customerName.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerName.setEnabled(false);

        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.INVISIBLE);

        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.INVISIBLE);

        customerAddressLine1.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine1.setEnabled(false);

        customerAddressLine2.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine2.setEnabled(false);

        customerAddressLine3.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerAddressLine3.setEnabled(false);

        customerCity.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerCity.setEnabled(false);

        customerZipCode.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        customerZipCode.setEnabled(false);

        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.INVISIBLE);

        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.INVISIBLE);

        registration_edt_phoneNumer.setTextColor(Utils.getInstance().getColor(
                RegistrationSpecs.getInstance().getActivityInstance(),
                R.color.reg_new_text_disabled));
        registration_edt_phoneNumer.setEnabled(false);

        // Applies the activity's hint handling after the fields are disabled.
        disableEditTextHint();
    }

    private void enableOnlyCustomerNumforDealer() {
        // Under dealer-disable access and feature, the reference field and its search icon are
        // made usable again after the lock. The text keeps the disabled color.
        if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(), "REGISTRATION_CUSTINFO_DEALER_DISABLE", "REGISTRATION_CUSTINFO_DEALER_DISABLE", null)
                && AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_DEALER_CUSTINFO_DISABLE")){

            // The admin case with an invoice type code and the other case apply the same settings.
            if (AccessControlManager.getInstance().isAccessAllowed(
                    RegistrationSpecs.getInstance().getActivityInstance(),
                    "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null)
                    && (productRegistration.getInvoiceBETypeCode() != null && !productRegistration
                    .getInvoiceBETypeCode().isEmpty())) {
                customerRef.setTextColor(Utils.getInstance().getColor(RegistrationSpecs.getInstance().getActivityInstance(),
                                R.color.reg_new_text_disabled));
                customerRef.setEnabled(true);
                customerRefSearch.setVisibility(View.VISIBLE);
            }else{
                customerRef.setTextColor(Utils.getInstance().getColor(
                        RegistrationSpecs.getInstance().getActivityInstance(),
                        R.color.reg_new_text_disabled));
                customerRef.setEnabled(true);
                customerRefSearch.setVisibility(View.VISIBLE);
            }

        }
    }

    private void initBrandPropertiesObject(){
        // Brand properties are looked up by the fully qualified class name.
        mzRegistrationBrandProps = (MZRegistrationBrandProperties)RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        // Falls back to an empty property object, so applyBranding can call its getters.
        if(mzRegistrationBrandProps == null){
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }
	
	
	// BRANDING CHANGES
	public void applyBranding(View view)
	{
		if (mzRegistrationBrandProps != null)
		{
			// Each brand value is applied only when it is non-null and not "". Color.parseColor
			// accepts forms like "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
			// otherwise, Float.parseFloat throws NumberFormatException, and neither is caught
			// here.
			TextView mHeaderTextView;
			
			//Back/Left Arrow
			if (null != mzRegistrationBrandProps.getLeftArrowFontImg() && !mzRegistrationBrandProps.getLeftArrowFontImg().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(leftArrow, mzRegistrationBrandProps.getLeftArrowFontImg());
			}
			
			// The arrow color and size values are shared by the left and right arrows.
			if (null != mzRegistrationBrandProps.getArrowFontImgColor() && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
			{
				// parseColor runs only after the null and empty checks above.
				leftArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getArrowFontImgSize() && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
			{
				// setTextSize with one float argument uses scaled pixels.
				leftArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			
			//Next/Right Arrow
			if (null != mzRegistrationBrandProps.getRightArrowFontImg() && !mzRegistrationBrandProps.getRightArrowFontImg().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(rightArrow, mzRegistrationBrandProps.getRightArrowFontImg());
			}
			
			if (null != mzRegistrationBrandProps.getArrowFontImgColor() && !mzRegistrationBrandProps.getArrowFontImgColor().equals(""))
			{
				rightArrow.setTextColor(Color.parseColor(mzRegistrationBrandProps.getArrowFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getArrowFontImgSize() && !mzRegistrationBrandProps.getArrowFontImgSize().equals(""))
			{
				rightArrow.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getArrowFontImgSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInformationHeaderTextColor() && !mzRegistrationBrandProps.getNewInformationHeaderTextColor().equals(""))
			{
				// The header title uses the new-information header color and size.
				ProdInfoHeaderTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInformationHeaderTextColor()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInformationHeaderTextSize() && !mzRegistrationBrandProps.getNewInformationHeaderTextSize().equals(""))
			{
				ProdInfoHeaderTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInformationHeaderTextSize()));
			}
			
			// Apply the brand values for "Mandatory Field Text" GUI component
			mHeaderTextView = (TextView) view.findViewById(R.id.registration_txt_mandatory_field);
			// The mandatory field note shares mHeaderTextView, which is reassigned for each
			// heading.
			if (null != mzRegistrationBrandProps.getMandatoryFieldTextColor() && !mzRegistrationBrandProps.getMandatoryFieldTextColor().equals(""))
			{
				mHeaderTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getMandatoryFieldTextColor()));
			}
			if (null != mzRegistrationBrandProps.getMandatoryFieldTextSize() && !mzRegistrationBrandProps.getMandatoryFieldTextSize().equals(""))
			{
				mHeaderTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getMandatoryFieldTextSize()));
			}
			
			// Apply the brand values for "Registration_txt_customer_info" heading label
			mHeaderTextView = (TextView) view.findViewById(R.id.registration_txt_customer_info);
			if (null != mzRegistrationBrandProps.getCustomerInfoTextColor() && !mzRegistrationBrandProps.getCustomerInfoTextColor().equals(""))
			{
				mHeaderTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getCustomerInfoTextColor()));
			}
			if (null != mzRegistrationBrandProps.getCustomerInfoTextSize() && !mzRegistrationBrandProps.getCustomerInfoTextSize().equals(""))
			{
				mHeaderTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCustomerInfoTextSize()));
			}
			
			// Apply the brand values for "Customer Type" GUI component
			TextView customerTypeTextView = (TextView) view.findViewById(R.id.registration_text_customer_type);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				customerTypeTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				customerTypeTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			// One dropdown glyph name is applied to every spinner icon on the screen.
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(customerTypeSinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				customerTypeSinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				customerTypeSinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Customer Sub Type" GUI component
			TextView customerSubTypeTextView = (TextView) view.findViewById(R.id.registration_text_customer_subtype);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				customerSubTypeTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				customerSubTypeTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(customerSubTypeSinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				customerSubTypeSinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				customerSubTypeSinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Customer No" GUI component
			TextView customerNoTextView = (TextView) view.findViewById(R.id.registration_txt_customer_no);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				customerNoTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				customerNoTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			// The value color also sets the number field's text color, which can override the
			// disabled grey applied earlier in onCreateView.
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerNo.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			if (null != mzRegistrationBrandProps.getSearchFontImgName() && !mzRegistrationBrandProps.getSearchFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(customerNoSearch, mzRegistrationBrandProps.getSearchFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				customerNoSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				customerNoSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Customer Ref No" GUI component
			TextView customerRefTextView = (TextView) view.findViewById(R.id.registration_txt_customer_ref_no);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				customerRefTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				customerRefTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerRef.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			if (null != mzRegistrationBrandProps.getSearchFontImgName() && !mzRegistrationBrandProps.getSearchFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(customerRefSearch, mzRegistrationBrandProps.getSearchFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				customerRefSearch.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				customerRefSearch.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Email" GUI component
			TextView emailTextView = (TextView) view.findViewById(R.id.registration_txt_email);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				emailTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				emailTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerEmail.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Customer Name" GUI component
			TextView designationNameTextView = (TextView) view.findViewById(R.id.registration_txt_customer_name);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				designationNameTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				designationNameTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerName.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Locale" GUI component
			TextView localeTextView = (TextView) view.findViewById(R.id.registration_text_locale);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				localeTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				localeTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(localeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				localeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				localeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Registration_txt_address_info" heading label
			mHeaderTextView = (TextView) view.findViewById(R.id.registration_txt_address_info);
			if (null != mzRegistrationBrandProps.getCustomerInfoTextColor() && !mzRegistrationBrandProps.getCustomerInfoTextColor().equals(""))
			{
				mHeaderTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getCustomerInfoTextColor()));
			}
			if (null != mzRegistrationBrandProps.getCustomerInfoTextSize() && !mzRegistrationBrandProps.getCustomerInfoTextSize().equals(""))
			{
				mHeaderTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getCustomerInfoTextSize()));
			}
			
			// Apply the brand values for "Address Type" GUI component
			TextView addressTypeTextView = (TextView) view.findViewById(R.id.registration_text_address_type);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				addressTypeTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				addressTypeTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(addressTypeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				addressTypeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				addressTypeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "Address Line1" GUI component
			TextView addressLine1TextView = (TextView) view.findViewById(R.id.registration_txt_address_line1);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				addressLine1TextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				addressLine1TextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerAddressLine1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Address Line2" GUI component
			TextView addressLine2TextView = (TextView) view.findViewById(R.id.registration_txt_address_line2);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				addressLine2TextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				addressLine2TextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerAddressLine2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Address Line3" GUI component
			TextView addressLine3TextView = (TextView) view.findViewById(R.id.registration_txt_address_line3);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				addressLine3TextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				addressLine3TextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerAddressLine3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "City" GUI component
			TextView cityTextView = (TextView) view.findViewById(R.id.registration_txt_city);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				cityTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				cityTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerCity.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Zipcode" GUI component
			TextView zipcodeTextView = (TextView) view.findViewById(R.id.registration_txt_zip_code);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				zipcodeTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				zipcodeTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				customerZipCode.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
			
			// Apply the brand values for "Country" GUI component
			TextView countryTextView = (TextView) view.findViewById(R.id.registration_text_country);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				countryTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				countryTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(countrySpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				countrySpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				countrySpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values for "State/Province" GUI component
			TextView stateProvisionTextView = (TextView) view.findViewById(R.id.registration_txt_state_provision);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				stateProvisionTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				stateProvisionTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(stateSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				stateSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				stateSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// Apply the brand values Circle/Dots indicator GUI component
			if (null != mzRegistrationBrandProps.getDotsFontImage() && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator1, mzRegistrationBrandProps.getDotsFontImage());
			}
			
			// Dots 1, 3 and 4 take the normal dot color.
			if (null != mzRegistrationBrandProps.getDotsFontImageColor() && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
			{
				circle_Indicator1.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImageSize() && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
			{
				circle_Indicator1.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImage() && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator2, mzRegistrationBrandProps.getDotsFontImage());
			}
			
			// Dot 2 takes the highlight color.
			if (null != mzRegistrationBrandProps.getDotsFontImageColorHighlite() && !mzRegistrationBrandProps.getDotsFontImageColorHighlite().equals(""))
			{
				circle_Indicator2.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColorHighlite()));
			}
			if (null != mzRegistrationBrandProps.getDotsFontImageSize() && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
			{
				circle_Indicator2.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImage() && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator3, mzRegistrationBrandProps.getDotsFontImage());
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImageColor() && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
			{
				circle_Indicator3.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (null != mzRegistrationBrandProps.getDotsFontImageSize() && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
			{
				circle_Indicator3.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImage() && !mzRegistrationBrandProps.getDotsFontImage().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(circle_Indicator4, mzRegistrationBrandProps.getDotsFontImage());
			}
			
			if (null != mzRegistrationBrandProps.getDotsFontImageColor() && !mzRegistrationBrandProps.getDotsFontImageColor().equals(""))
			{
				circle_Indicator4.setTextColor(Color.parseColor(mzRegistrationBrandProps.getDotsFontImageColor()));
			}
			if (null != mzRegistrationBrandProps.getDotsFontImageSize() && !mzRegistrationBrandProps.getDotsFontImageSize().equals(""))
			{
				circle_Indicator4.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getDotsFontImageSize()));
			}
			
			// Apply the brand values for Save/Finish button
			if (null != mzRegistrationBrandProps.getRegButtonTextColor() && !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
			{
				// Text color and size come from branding. The background is set by CXBranding
				// after this block.
				btnSaveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
			}
			
			if (null != mzRegistrationBrandProps.getRegButtonTextSize() && !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
			{
				btnSaveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
			}
			
			// Apply the brand values for "Phone Number" GUI component
			TextView registration_txt_phoneNumer = (TextView) view.findViewById(R.id.registration_txt_phoneNumer);
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextColor() && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
			{
				registration_txt_phoneNumer.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
			}
			if (null != mzRegistrationBrandProps.getNewInfoLabelTextSize() && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
			{
				registration_txt_phoneNumer.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
			}
			
			if (null != mzRegistrationBrandProps.getDropdownFontImgName() && !mzRegistrationBrandProps.getDropdownFontImgName().equals(""))
			{
				RegistrationBrandingHelper.changeBrandIcon(phoneTypeSpinnerIcon, mzRegistrationBrandProps.getDropdownFontImgName());
			}
			
			if (null != mzRegistrationBrandProps.getFontImgColor() && !mzRegistrationBrandProps.getFontImgColor().equals(""))
			{
				phoneTypeSpinnerIcon.setTextColor(Color.parseColor(mzRegistrationBrandProps.getFontImgColor()));
			}
			
			if (null != mzRegistrationBrandProps.getFontImgSize() && !mzRegistrationBrandProps.getFontImgSize().equals(""))
			{
				phoneTypeSpinnerIcon.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
			}
			
			// The extension field gets the value color like the other inputs.
			if (null != mzRegistrationBrandProps.getNewInfoLabelValueTextColor() && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
			{
				reg_phone_ext_value.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
			}
		}
		// Button background color
		CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(), btnSaveForm);
	}

	/**
	 * Replaces label texts with localized values. A label keeps its layout text when
	 * LocalizationHelper has no value for its key.
	 */
	public void displayLocaleLabels(View view) {

        TextView customerTxt = (TextView) view.findViewById(R.id.registration_txt_customer_info);
        TextView customerTypeTxt = (TextView) view.findViewById(R.id.registration_text_customer_type);
        TextView customerNoTxt = (TextView) view.findViewById(R.id.registration_txt_customer_no);
        TextView customerRefNoTxt = (TextView) view.findViewById(R.id.registration_txt_customer_ref_no);
        TextView emailTxt = (TextView) view.findViewById(R.id.registration_txt_email);
        TextView customerNameTxt = (TextView) view.findViewById(R.id.registration_txt_customer_name);
        TextView localTxt = (TextView) view.findViewById(R.id.registration_text_locale);
        TextView addressInfoTxt = (TextView) view.findViewById(R.id.registration_txt_address_info);
        TextView addressTypeTxt = (TextView) view.findViewById(R.id.registration_text_address_type);
        TextView addressLine1Txt = (TextView) view.findViewById(R.id.registration_txt_address_line1);
        TextView addressLine2Txt = (TextView) view.findViewById(R.id.registration_txt_address_line2);
        TextView addressLine3Txt = (TextView) view.findViewById(R.id.registration_txt_address_line3);
        TextView cityTxt = (TextView) view.findViewById(R.id.registration_txt_city);
        TextView zipcodeTxt = (TextView) view.findViewById(R.id.registration_txt_zip_code);
        TextView countryTxt = (TextView) view.findViewById(R.id.registration_text_country);
        TextView stateTxt = (TextView) view.findViewById(R.id.registration_txt_state_provision);
        TextView phoneTxt = (TextView) view.findViewById(R.id.registration_txt_phoneNumer);
        // The save button text is also localized.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null) {
            btnSaveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
        }
        // The header uses getLocaleString with a resource key and a fallback text, both read from
        // the main activity's resources.
        ProdInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getMainActivityInstance()
                .getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER), RegistrationSpecs.getInstance().getMainActivityInstance()
                .getResources().getString(R.string.reg_section_label_customer)));
		// Each label is tested and set with the same key.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)) != null) {
			customerTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)) != null) {
            customerTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)) != null) {
            customerNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)) != null) {
            customerRefNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null) {
            emailTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)) != null) {
            customerNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)) != null) {
            localTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_LOCALE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)) != null) {
            addressInfoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)) != null) {
            addressTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)) != null) {
            addressLine1Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)) != null) {
            addressLine2Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)) != null) {
            addressLine3Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)) != null) {
            cityTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_CITY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)) != null) {
            zipcodeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)) != null) {
            countryTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)) != null) {
            stateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)) != null) {
            phoneTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PHONE)));
        }
	}

	/**
	 * Clears the resolved customer from the fields and the registration, leaving a blank active
	 * customer behind.
	 */
	public void removeCustomerAddress() {
		// The blank type may reach the type listener, which hides the name and address rows again.
		customerTypeSpinner.setSelection(0);
		// Clearing the texts also reaches the text watchers. An empty number hides the customer
		// 360 icon.
		customerName.setText("");
		customerNo.setText("");
		customerRef.setText("");
		txtCustomerAddress.setText("");
		layoutCustomerName.setVisibility(View.GONE);
		layoutCustomerAddress.setVisibility(View.GONE);
		editAddressIcon.setVisibility(View.GONE);
		removeAddressIcon.setVisibility(View.GONE);
		
		// The replacement customer carries only the active flag and the not-promoted,
		// not-service-provider attributes, so the old id, code and addresses are dropped.
		if(productRegistration != null){
			BusinessEntity tempBusinessEntity = new BusinessEntity();
		    tempBusinessEntity.setIsActive("Y");
		    BusinessEntityAttribute businessEntityAttribute = new BusinessEntityAttribute();
		    businessEntityAttribute.setIsPromoted("N");
		    businessEntityAttribute.setIsServiceProvider("N");
		    tempBusinessEntity.setBeAttribute(businessEntityAttribute);
		    productRegistration.setCustomer(tempBusinessEntity);
		    }
		
		// With the customer type hidden, the add and search icons are reset through
		// enableOnlySearchIcon.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_REG_CUSTTYPE_HIDE"))
		{
			enableOnlySearchIcon();
		}
		
		// With the contact feature, the contact icons are reduced to search.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE"))
		{
			    enableOnlySearchIconForCustomerContact();
		}
	}
	
	/**
	 * Hides the add, edit and remove icons unless the registration is pending. The reference icons
	 * follow when their feature is on, and the default add icon config may show add again.
	 */
	private void enableOnlySearchIcon()
	{
		// With no status at all, the address icons keep their current visibility.
		if(productRegistration != null &&  productRegistration.getStatusCode() != null)
		{
			// Pending records keep their icons as they are.
			if( !productRegistration.getStatusCode().equalsIgnoreCase("Pending"))
			{
			removeAddressIcon.setVisibility(View.GONE);
			editAddressIcon.setVisibility(View.GONE);
			addAddressIcon.setVisibility(View.GONE);
			}
		}
		// The reference-row icons follow only under their feature.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE"))
		{
			ref_removeAddressIcon.setVisibility(View.GONE);
			ref_editAddressIcon.setVisibility(View.GONE);
			ref_addAddressIcon.setVisibility(View.GONE);
		}
		
		// With the default add icon config and save permission, add and search are restored.
		if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon())
		{
			if(isSaveAllowed())
			{
			enableAddSearchOpertaionIcons();
			}
		}
		
	}
	
	/**
	 * Hides the three address icons and the number search.
	 */
	private void disableAllOpertaionIcons()
	{
		removeAddressIcon.setVisibility(View.GONE);
		
		editAddressIcon.setVisibility(View.GONE);
		
		addAddressIcon.setVisibility(View.GONE);
		
		// Hiding the search icon removes the last way to start a number lookup.
		customerNoSearch.setVisibility(View.GONE);
		
	
	}
	
	
	/**
	 * Shows add, edit and remove for a resolved customer. The feature checks further down can hide
	 * some of them again, so their order decides the result.
	 */
	private void enableAllOpertaionIcons() 
	{
		// With no status, or a pending status, the address icons are not set visible here.
		if(productRegistration != null &&  productRegistration.getStatusCode() != null)
		{
			if( !productRegistration.getStatusCode().equalsIgnoreCase("Pending"))
			{
			removeAddressIcon.setVisibility(View.VISIBLE);
			
			editAddressIcon.setVisibility(View.VISIBLE);
			
			addAddressIcon.setVisibility(View.VISIBLE);
			}
		}
		
		// With the default add icon config, add follows the save permission. An example: a
		// "Pending" status the permission allows shows add, and no status hides it.
		if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon())
		{
			addAddressIcon.setVisibility(View.GONE);
			if(isSaveAllowed())
			addAddressIcon.setVisibility(View.VISIBLE);
		}
		
		// Reference icons are shown only under their feature.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE"))
		{
			ref_removeAddressIcon.setVisibility(View.VISIBLE);
			ref_editAddressIcon.setVisibility(View.VISIBLE);
			ref_addAddressIcon.setVisibility(View.VISIBLE);
		}
		
		 // This feature hides the reference add icon, while the number-row add icon still follows
		 // the save permission under the default add config.
		 if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR"))
		 {
			 ref_addAddressIcon.setVisibility(View.GONE);
				if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon())
				{
					addAddressIcon.setVisibility(View.GONE);
					if(isSaveAllowed())
					addAddressIcon.setVisibility(View.VISIBLE);
				}
		 }
		 
		 // This feature hides both edit icons.
		 if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_EDIT_FUNCTION_FOR_CUSTMR"))
		 {
			 editAddressIcon.setVisibility(View.GONE);
			 ref_editAddressIcon.setVisibility(View.GONE);
		 }
			
		
	}
	
	
	
	
	
	/**
	 * Shows add and hides edit and remove, for a type without a resolved customer. The default add
	 * config and the disable-add feature can change add afterwards.
	 */
	private void enableAddSearchOpertaionIcons()
	{
		// Add starts visible and the checks below may hide it.
		addAddressIcon.setVisibility(View.VISIBLE);
		editAddressIcon.setVisibility(View.GONE);
		removeAddressIcon.setVisibility(View.GONE);
		
		// Under the default add config, add is hidden without save permission.
		if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon())
		{
			if(!isSaveAllowed())
			addAddressIcon.setVisibility(View.GONE);
		}
		
		
		// The reference icons mirror this state under their feature.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE"))
		{
			ref_addAddressIcon.setVisibility(View.VISIBLE);
			ref_editAddressIcon.setVisibility(View.GONE);
			ref_removeAddressIcon.setVisibility(View.GONE);
		}
		
		// The disable-add feature hides add unless the default add config and save permission
		// bring it back. The reference add stays hidden.
		if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR"))
		{
			addAddressIcon.setVisibility(View.GONE);
			if(CXBranding.getInstance().getCxCloudConfigSource() !=null && CXBranding.getInstance().getCxCloudConfigSource().isHasDefaultCustomerAddIcon())
			{
				if(isSaveAllowed())
					{
					addAddressIcon.setVisibility(View.VISIBLE);
					}
			}
			ref_addAddressIcon.setVisibility(View.GONE);
		}
	}
	
	
	
	 /**
	  * Shows the registration's contact details, with each value prefixed by " : ". Rows for
	  * missing values keep their visibility.
	  */
	 private void enableCustomerContactAddreessLayout(){

		   // A contact object that exists but is empty still opens the details block, with no rows
		   // shown.
		   if(productRegistration.getCustomerBEContact() != null)
		    {
			   ll_custmr_contact_details.setVisibility(View.VISIBLE);
		   	// Reads the contact stored on the registration.
		   	EntityContact tempEntityContact = productRegistration.getCustomerBEContact();
		   	if(tempEntityContact.getEmail() != null)
		   	{
		   		ll_custmr_contact_email.setVisibility(View.VISIBLE);
		   		custmr_contact_EmailValue.setText(" : "+tempEntityContact.getEmail());
		   	}
		   	if(tempEntityContact.getFirstName() != null)
		   	{
		   		ll_custmr_contact_firstname.setVisibility(View.VISIBLE);
		   		custmr_contact_FirstNameValue.setText(" : "+tempEntityContact.getFirstName());
		   	}
		   	if(tempEntityContact.getLastName() != null)
		   	{
		   		ll_custmr_contact_lastname.setVisibility(View.VISIBLE);
		   		custmr_contact_LastNameValue.setText(" : "+tempEntityContact.getLastName());
		   	}
		   	// The phone row is shown only when a phone exists.
		   	if(tempEntityContact.getPhone() != null)
		   	{
		   		ll_custmr_contact_phone.setVisibility(View.VISIBLE);
		   		String phoneExt = "";
		   		if(tempEntityContact.getPhoneExt() != null)
		   		{
		   			// The extension goes before the number, joined with "-".
		   			phoneExt =tempEntityContact.getPhoneExt()+"-";
		   		}
		   		// Extension "12" and phone "555" give " : 12-555".
		   		custmr_contact_PhoneValue.setText(" : "+phoneExt+tempEntityContact.getPhone());
		   	}
		   	
		    }
		   
	 }
		 /**
		  * Shows contact add beside search and hides edit and remove. With the disable-add feature
		  * it falls back to search only.
		  */
		 private void enableAddSearchOpertaionIconsForCustomerContact()
			{
				RelativeLayout.LayoutParams addParams = null;
				RelativeLayout.LayoutParams searchkParams = null;
				// The layout params are changed in place, so the visibility changes below apply
				// the new rules.
				searchkParams = (RelativeLayout.LayoutParams) custmr_contact_search
						.getLayoutParams();
				addParams = (RelativeLayout.LayoutParams) custmr_contact_add.getLayoutParams();
				
				// The right-edge rule moves from search to add, so add takes the edge while it is
				// shown.
				searchkParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				addParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				custmr_contact_add.setVisibility(View.VISIBLE);
				custmr_contact_edit.setVisibility(View.GONE);
				custmr_contact_remove.setVisibility(View.GONE);
				// The disable-add feature reduces the row to search.
				if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT"))
				{
					enableOnlySearchIconForCustomerContact();
				}
				
			}
		
		 /**
		  * Shows remove, add and edit, with remove at the right edge. Features can hide add and
		  * edit afterwards.
		  */
		 private void enableAllOpertaionIconsForCustomerContact()
			{
				RelativeLayout.LayoutParams addParams = null;
				RelativeLayout.LayoutParams removeParams = null;
				RelativeLayout.LayoutParams searchParams = null;
				searchParams = (RelativeLayout.LayoutParams) custmr_contact_search
						.getLayoutParams();
				addParams = (RelativeLayout.LayoutParams) custmr_contact_add.getLayoutParams();
				removeParams = (RelativeLayout.LayoutParams) custmr_contact_remove.getLayoutParams();
				// Remove takes the right edge, and the rule is taken off search and add.
				removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				searchParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				addParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				custmr_contact_remove.setVisibility(View.VISIBLE);
				custmr_contact_add.setVisibility(View.VISIBLE);
				custmr_contact_edit.setVisibility(View.VISIBLE);
				
				
				// Features can hide the add and edit buttons of the customer contact layout
				if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT"))
				{
					custmr_contact_add.setVisibility(View.GONE);
				}
				// The disable-edit feature hides edit. Remove keeps the right-edge rule.
				if(AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "REG_DISABLE_EDIT_FUNCTION_FOR_CUSCONTACT"))
				{
					removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					custmr_contact_edit.setVisibility(View.GONE);
				}
			}
		 /**
		  * Leaves only contact search visible, aligned to the right edge.
		  */
		 private void enableOnlySearchIconForCustomerContact()
			{
				RelativeLayout.LayoutParams searchParams = null;
				
				searchParams = (RelativeLayout.LayoutParams) custmr_contact_search
						.getLayoutParams();
				// Search takes the right edge back.
				searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				custmr_contact_remove.setVisibility(View.GONE);
				custmr_contact_add.setVisibility(View.GONE);
				custmr_contact_edit.setVisibility(View.GONE);
				
			}
		/**
		 * Clears the contact by storing an empty contact, then resets the contact icons and hides
		 * the details block.
		 */
		public void removeCustomerContactAddress() {
			// Only acts when a contact is stored.
			if(productRegistration != null && productRegistration.getCustomerBEContact() != null )
			{
				EntityContact custmrEntityContact = new EntityContact();
				// An empty object is stored, not null, so later checks that getCustomerBEContact()
				// is non-null still pass.
				productRegistration.setCustomerBEContact(custmrEntityContact);
				// The add option stays available while the customer has a reference.
				if(productRegistration.getCustomer() != null && productRegistration.getCustomer().getBusinessEntityReference() != null )
				{
					enableAddSearchOpertaionIconsForCustomerContact();
				}else
				{
					enableOnlySearchIconForCustomerContact();
				}
				custmr_contact_EmailValue.setText("");
				custmr_contact_FirstNameValue.setText("");
				custmr_contact_LastNameValue.setText("");
				custmr_contact_PhoneValue.setText("");
				ll_custmr_contact_details.setVisibility(View.GONE);
			}
		}

    // Builds a business entity contacts lookup request from the customer fields and opens the lookup result screen.
    private void   searchBusinessEntityContactsLookup()
    {
        // Filters contacts by the typed text and by the registration customer's type and code. A
        // null customer throws, and the catch then skips opening the lookup.
        SearchRequest searchRequest = new SearchRequest();
        try
        {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            // The typed contact text is matched as a substring.
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(et_custmr_contact_number.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            attributes.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            // Type and code come from the resolved customer, not from the fields, so they reflect
            // the last lookup merged into the registration.
            searchRequestAttribute.setName("master_BeTypeCode");
            searchRequestAttribute.setValue(productRegistration.getCustomer().getTypeCode());
            searchRequestAttribute.setCondition("IN");
            attributes.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_BeCode");
            searchRequestAttribute.setValue(productRegistration.getCustomer().getCode());
            searchRequestAttribute.setCondition("IN");
            attributes.add(searchRequestAttribute);

            searchRequest.setAttributes(attributes);
            // The contacts entity name is fixed here, not read from the entity properties.
            searchRequest.setEntityName("BusinessEntityContactsLookup");

            RegistrationSpecs.getInstance().setSubContainerID(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationSpecs.getInstance().getContainerID());
            Intent lookupSearchIntent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "registration.db");
            mBundle.putString("search_request", (new Gson()).toJson(searchRequest));
            // The column layout JSON is loaded from the asset named in
            // REGBUSINESSENTITYCONTACTLOOKUPJSON.
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), "reg_business_entity_contact_lookup.json"));
            mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            mBundle.putString("sb_name", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.title_activity_registration));
            lookupSearchIntent.putExtras(mBundle);

            // 1028 is matched in onActivityResult, which loads the picked contact and refreshes
            // the contact section.
            startActivityForResult(lookupSearchIntent, 1028);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
