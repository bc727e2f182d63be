/*
 * Fragment for the customer section of a support request form. It shows and edits the customer
 * fields on the first product of the first request in the shared ServiceEntity taken from
 * SupportProductDetails. A customer can be picked in lookup activities, whose results
 * onActivityResult routes by request code, or by typing a number, which starts a back-end
 * reference lookup. Results are written both to the views and to the entity, and
 * assignValuesToGlobalReference copies the form back into the entity on pause, save, submit and
 * menu actions. Feature flags, screen data JSON and entity status decide which rows show and which
 * can be edited.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.contact.ContactHandler;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentity.BEReferenceListener;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBEReference;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import org.json.JSONArray;
import org.json.JSONObject;
import com.selvimex.common.EditTextClearWatcher;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportConstants;
import java.util.List;
import android.widget.ArrayAdapter;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.support.asynctaskpost.SupportStateAsyncTaskPost;
import android.app.Activity;
import com.selvimex.Locale.LocaleListener;
import com.selvimex.Locale.RetreiveLocales;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.domain.common.State;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityRelationAsyncTaskPost;
import org.json.JSONException;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.common.EntityAddressPhone;
import android.graphics.Color;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;

public class SupportNewCustomerInfoFragment extends Fragment {
    /**
     * Asset file names for the lookup screens. Each lookup method loads the named file through
     * getJsonFromLoaddedAssets and passes the file's contents under "json_name". The four files
     * serve the customer number search, the reference search, the customer address search and the
     * multi-select case lookup.
     */
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_JSON = "support_lookup_search_customer.json";
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON = "support_lookup_search_customer_ref.json";
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_ADDRESS_JSON = "support_lookup_search_customer_address.json";
    public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";
    /**
     * Starts as an empty property set so it is never null. initBrandPropertiesObject swaps in the
     * brand manager's instance when there is one, and applyBranding reads every style from it.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Reset to 1 by both customer search icons just before their search method is called with it.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Catalog entries behind the customer type spinner, built by setCustomerTypeSpinnerValues with
     * a blank entry at index 0. Spinner positions index straight into this list, so the list and
     * the adapter must always be replaced together. Every loop that looks for a real type starts
     * at index 1 to skip the blank.
     */
    ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses;
    /**
     * Same layout as the type list, for the subtype spinner; index 0 is the blank entry.
     */
    ArrayList<CatalogEntryCaches> cusSubTypeCatalogEntryCacheses;
    /**
     * Same layout, for the address type spinner; matched against the stored customer address type.
     */
    ArrayList<CatalogEntryCaches> addTypeTypeCatalogEntryCacheses;
    /**
     * Same layout, for the phone type spinner; matched against the type of the first phone on the
     * stored address.
     */
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    Spinner customerTypeSpinner, customerSubTypeSpinner, addressTypeSpinner, phoneTypeSpinner, countrySpinner, stateSpinner, localeSpinner;
    TextView customerId, customerIdValidation;
    TextView custmrName;
    TextView custmrNameValue;
    TextView cittTxt;
    TextView txtcustmrAddrssValue;
    TextView customerNoSearchIcon, customerNoTxt;
    TextView cusRefNoTxt;
    TextView cusSubtype;
    TextView partnerCRMCaseTxt;
    TextView linkMTPCaseTxt, linkMTPCaseInfo;
    TextView phoneTxt;
    TextView localeTxt;
    TextView cusRefSearchIcon;
    TextView linkMTPCaseSearchIcon;
    TextView addressLine1Txt;
    TextView addressLineTxt2;
    TextView addressLine3Txt;
    TextView su_new_txt_customer_info;
    TextView customerTypeTxt;
    TextView customerValidation;
    TextView txt_custmerid_search,txt_add_custmerid_icon,txt_edit_custmerid_address_icon,txt_remove_custmerid_icon,txt_remove_custmerref_icon;
    TextView customerRefValidation;
    TextView txt_custmer_360;
    TextView customerTypeSpinnerIcon;
    TextView su_new_txt_customer_name;
    TextView cusSubTypeSpinnerIcon;
    TextView addressTypeSpinnerIcon;
    TextView phoneTypeSpinnerIcon;
    TextView localeSpinnerIcon;
    TextView addressTypeTxt;
    TextView su_new_txt_address_info;
    TextView countrySpinnerIcon;
    TextView stateSpinnerIcon;
    TextView su_new_text_country;
    TextView su_new_txt_zip_code;
    TextView su_new_txt_state_provision;
    TextView su_new_txt_email;
    TextView cusInfoIcon;
    TextView rightArrowIcon;
    TextView leftArrowIcon,mandatoryFieldTxt;
    EditText customerNoEditTxt;
    EditText cusRefEditTxt;
    EditText linkMTPCaseEditTxt;
    EditText partnerCRMCaseValue;
    TextView link_mtp_et_close_btn;
    TextView partner_crm_et_close_btn;
    EditText customerName;
    EditText customerAddressLine1;
    EditText customerAddressLine2;
    EditText customerAddressLine3;
    EditText customerCity;
    EditText customerZipCode;
    EditText customerEmail;
    EditText phoneEditText, phoneExtEditText;
    Button btnSubmit, btnSave;
    LinearLayout ll_customer_address_heading, ll_customre_type, ll_locale, ll_cus_info, ll_customer_contact_name, ll_customer_address_type, ll_customer_contact_details,
            ll_customer_email, ll_linkmtpcase, ll_cutomer_reference, ll_customerId;
    LinearLayout customerNoLayout;
    /**
     * Maps server-side validation field paths to the TextView that shows their error. It is filled
     * in onCreateView and handed to SupportActionHandler, which shows the messages again on each
     * resume.
     */
    HashMap<String, TextView> validateMap;
    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    private SupportHelper supportHelper;
    /**
     * Set to "Customer Number" or "Customer Reference" by the matching search icon just before its
     * lookup opens.
     */
    private String mSearchType = "";
    /**
     * Locale names for the locale spinner. Index 0 is blank, so locale i of localeList sits at
     * spinner position i + 1.
     */
    private String[] localeNames;
    /**
     * countryNames and countryCodes are parallel arrays: spinner position p shows countryNames[p]
     * and stands for the three-letter code countryCodes[p]. Position 0 holds "" in both, which
     * means no country.
     */
    private String[] countryNames;
    /**
     * stateNames and stateCodes are parallel in the same way. updateState rebuilds them for each
     * chosen country, and the country listener sets both to null when the blank country is picked.
     */
    private String[] stateNames;
    private String[] countryCodes;
    private String[] stateCodes;
    /**
     * Locale objects from the last updateLocaleList call, in the same order as localeNames without
     * its blank entry.
     */
    private Locale[] localeList;
    /**
     * Reset to 0 by the customer search icons together with mPdiPageIndex.
     */
    private int prevVisibleItem = 0;
    private String stateCode = "";
    /**
     * Set once in onCreateView from a client feature flag. It locks and hides the address rows,
     * changes which statuses leave the fields editable, and adds "Additional Info Required" to the
     * statuses in which the customer icons change.
     */
    private boolean isTRIMBLE_Client = false;
    /**
     * Set to true when a customer comes back from a lookup or from the contact screen. When
     * onCreateView runs again with it set, no watcher is attached to the customer number field.
     */
    private boolean isFromlookup = false;
    /**
     * Set by checkForEditMode just before handleFieldsBasedOnStatus, which then greys the labels
     * and values of the locked fields.
     */
    private boolean isDisabledTextColor = false;
    /**
     * The entity this screen edits, taken from SupportProductDetails in onCreateView. Several
     * methods replace this field with the result of getSkeletonOfServiceEntity before they write,
     * so read the field each time instead of keeping a local copy.
     */
    private ServiceEntity serviceEntity;
    TextView tv_cc_home_section_name;
    LinearLayout ll_save_submit;
    LinearLayout ll_base_save_layout;
    TextView su_cust_info_header;
    private RelativeLayout rl_customerId_tools;
    TextView tv_static_message;
    /**
     * True only when the selected customer type passes the single-customer and organization-type
     * checks in the type spinner listener. After each customer change it decides between the full
     * icon set and the search-only set.
     */
    private boolean isCustomerCanAddEditDelete = false;
    /**
     * The customer number field. Its text is the code sent in reference lookups and stored as the
     * first product's customer BE code.
     */
    EditText et_customer_id_criteria;

    /**
     * Builds the screen in a fixed order. Views are bound first, then validation targets are
     * registered, flags and the shared entity are read, and the action bar and header are set up.
     * Next the spinners are filled, listeners are attached, stored values are loaded by setData
     * and branding is applied. The last three calls run after all of this, so the status locks,
     * the feature hiding and the screen data configuration each have the final say over
     * visibility, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_new_cusotmer_info, container, false);
        // The map is filled after initializeViews because the TextViews it points to are bound
        // there. The request-level and product-level customer code paths both show their error in
        // the same TextView.
        validateMap = new HashMap<>();
        initializeViews(view);
        validateMap.put("serviceRequests_0_product_customerBECode", customerValidation);
        validateMap.put("serviceRequests_0_product_0_customerBECode", customerValidation);
        validateMap.put("serviceRequests_0_product_0_customerBEReference", customerRefValidation);
        // Registered before any save or submit can run, so server errors for these paths land on
        // this screen's TextViews.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
        // Without this call the fragment would not receive onOptionsItemSelected for the save,
        // submit and create menu items.
        setHasOptionsMenu(true);
        // The client feature is read once here, and everything below that depends on the client
        // flag uses this value.
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT");
        // The fragment keeps this reference and edits it in place; the same object is later passed
        // to saveData and submitData.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Both objects are built from the same "CUSTOMER" code. setUpActionBar uses
        // actionBarInfo's title only when that object has summary items.
        sectionHeader = supportHelper.getSectionHeaderObject("CUSTOMER", null);
        actionBarInfo = supportHelper.getSectionHeaderObject("CUSTOMER", null);
        // Both setup calls read sectionHeader and actionBarInfo, so they must come after the two
        // lines above.
        setUpActionBar();
        setUpSectionHeader(view);
        // In client mode the address spinners become read-only and the address heading, customer
        // type and customer number rows start hidden, while the static message and the search icon
        // are shown. showFieldsBasedOnScreenData may show those rows again later.
        if (isTRIMBLE_Client) {
            localeSpinner.setEnabled(false);
            addressTypeSpinner.setEnabled(false);
            countrySpinner.setEnabled(false);
            stateSpinner.setEnabled(false);
            phoneTypeSpinner.setEnabled(false);
            ll_customer_address_heading.setVisibility(View.GONE);
            ll_customer_address_type.setVisibility(View.GONE);
            tv_static_message.setVisibility(View.VISIBLE);
            ll_cus_info.setVisibility(View.VISIBLE);
            txt_custmerid_search.setVisibility(View.VISIBLE);
            ll_customre_type.setVisibility(View.GONE);
            ll_customerId.setVisibility(View.GONE);
        }
        // Filled before the type listener below is attached and before setData reads the stored
        // values, so the stored type can be selected in the finished list.
        setCustomerTypeSpinnerValues();
        // At first only the search icon is anchored to the right edge. The enable and disable
        // methods below move that anchor between the search, add and remove icons as the available
        // actions change.
        RelativeLayout.LayoutParams mLpSearch = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
        RelativeLayout.LayoutParams mLpAdd = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
        mLpSearch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLpAdd.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Opens the customer address lookup; the picked row comes back with request code 1028 and
        // is handled by getBusinessEntityReference.
        txt_custmerid_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCustomerBusinessEntityAddress();
            }
        });
        // Subtype, address type and phone type are read from the local catalog database right
        // away. Countries and locales are fetched over the network and fill their spinners when
        // the callbacks arrive.
        setCustomerSubTypeSpinnerValues();
        setAddressTypeSpinnerValues();
        setPhoneTypeSpinnerValues();
        getCountry();
        getLocale();

        // With the section-header feature, the previous screen comes from the header's left screen
        // code; without it, the previous section is always the casual part info fragment.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewRequestCasualPartInfoFragment());
                }
            }
        });
        // Mirrors the left arrow, using the right screen code or, without the feature, the parts
        // fragment.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewPartsFragment());
                }
            }
        });

        // Starts the customer number lookup, which returns with request code 1007, after resetting
        // the paging fields.
        customerNoSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchType = "Customer Number";
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getCustomerNumber(mPdiPageIndex);
            }
        });

        // Also runs when updateCountry or updateCustomerDetails select a country in code, so both
        // trigger a state fetch the same way a user tap does.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the blank country, so the state arrays are cleared and the state
                // spinner gets a single blank entry. Any other position fetches that country's
                // states, and getStates reads the code from the spinner's current position.
                if (position == 0) {
                    stateCodes = null;
                    stateNames = null;
                    setAdapterForStateSpinner();
                } else {
                    getStates();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Opens the multi-select case lookup; the picked rows come back with request code 1027.
        linkMTPCaseSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAccessoriesLookup();
            }
        });

        customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The icon permissions are worked out again on every type change. Add, edit and
                // delete are offered only when the type list is loaded, the user is a
                // single-customer user and the chosen type's code is among the organization type
                // values. In every other case only search is offered. The position indexes the
                // catalog list directly, because the adapter was built from that list.
                if (cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0
                        && ContactHandler.getInstance().isSingleCustomer(SupportSpecs.getInstance().getMainActivityInstance())
                        && ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(
                                cusTypeCatalogEntryCacheses.get(position).getEntryCode())) {
                    isCustomerCanAddEditDelete = true;
                    enableAddSearchOpertaionIcons();
                } else {
                    isCustomerCanAddEditDelete = false;
                    enableOnlySearchIcon();
                }
                // When a customer number is already typed and a real type (position above 0) is
                // chosen, the reference lookup runs again with the reference field's text, so the
                // resolved customer follows the new type.
                if (et_customer_id_criteria.getText().toString().length() > 0
                        && position > 0) {
                    customerDetailsServiceCall(cusRefEditTxt.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts the customer reference lookup; the picked row comes back with request code 1008.
        cusRefSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchType = "Customer Reference";
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getCustomerReference(mPdiPageIndex);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is copied into the entity first, so the save sends the current field
                // values. The save runs only when clientSideValidation passes, and the saved
                // fragment is flagged for refresh before it.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }

            }
        });
        // Each dropdown icon passes its click on to its spinner, so tapping the icon opens the
        // same list as tapping the spinner.
        customerTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerTypeSpinner.performClick();
            }
        });

        cusSubTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerSubTypeSpinner.performClick();
            }
        });
        addressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressTypeSpinner.performClick();
            }
        });
        countrySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countrySpinner.performClick();
            }
        });
        stateSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateSpinner.performClick();
            }
        });
        localeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localeSpinner.performClick();
            }
        });
        // Edit first fetches the full customer record and then opens the contact screen; add opens
        // it empty. Both come back with request code 3100.
        txt_edit_custmerid_address_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSelectedContact();
            }
        });
        txt_add_custmerid_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewContact();
            }
        });
        // The number remove icon and the reference remove icon both clear the typed number and
        // reference as well as the shown name and address.
        txt_remove_custmerid_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedContact(true);

            }
        });

        txt_remove_custmerref_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedContact(true);
            }
        });
        // Loads the stored customer values into the fields once every spinner, icon and listener
        // exists.
        setData();

        // Branding runs before checkForEditMode, so the grey that locked fields get later wins
        // over the brand colors set here.
        initBrandPropertiesObject();
        applyBranding(view);
        // Only outside client mode, and only when the screen was not filled from a lookup, are
        // changes to the number field passed to getCustomerNumberDetails. That method starts a
        // reference lookup when the number differs from the stored one. The value 2000 is passed
        // along with the listener.
        if (!isTRIMBLE_Client && !isFromlookup) {
            new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), et_customer_id_criteria,
                    new EditTextChangeListener() {
                        @Override
                        public void OnEditTextChanged(String CustomerID) {
                            getCustomerNumberDetails(CustomerID);
                        }
                    }, 2000, false);
        }

        // Must agree with the same feature check in initializeViews, which decides which of the
        // two save buttons btnSave is bound to.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }
        //check user access for save and submit
        if (null != serviceEntity && null != serviceEntity.getEntityStatus()) {
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())
                    && !SupportActionHandler.getInstance().lockedByOtherUser) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                btnSubmit.setVisibility(View.VISIBLE);
            } else {
                btnSubmit.setVisibility(View.GONE);
            }
        }
        // Same flow as the save button: copy the form, validate, flag the refresh, then
        // submitData.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                }
            }
        });

        // Opens the customer view activity with the first product's customer id and code in the
        // bundle. Either value may be null there, and nothing opens when the request or product
        // chain is missing.
        txt_custmer_360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent custmerIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        Customer360ViewActivity.class);
                Bundle bundle = new Bundle();
                String id = null;
                String code = null;
                // Each step of the chain is checked, because any of the request list, the request,
                // the product list or the product may be absent on a new entity.
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                        && serviceEntity.getServiceRequests().size() > 0
                        && serviceEntity.getServiceRequests().get(0) != null
                        && serviceEntity.getServiceRequests().get(0).getProduct() != null
                        && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                        && serviceEntity.getServiceRequests().get(0).getProduct().
                        get(0) != null) {
                    if (serviceEntity.getServiceRequests().get(0).getProduct()
                            .get(0).getCustomerBEId() != null) {
                        // The id is converted with String.valueOf because the bundle carries it as
                        // a string under "CUSTOMER_ID".
                        id = String.valueOf(serviceEntity.getServiceRequests().get(0).getProduct().
                                get(0).getCustomerBEId());
                    }
                    if (serviceEntity.getServiceRequests().get(0).getProduct().
                            get(0).getCustomerBECode() != null) {
                        code = serviceEntity.getServiceRequests().get(0).getProduct().
                                get(0).getCustomerBECode();
                    }
                    serviceEntity.getServiceRequests().get(0).getProduct().
                            get(0).getId();

                    bundle.putString("CUSTOMER_ID", id);
                    bundle.putString("CUSTOMER_REF", code);
                    custmerIntent.putExtras(bundle);
                    SupportSpecs.getInstance().getActivityInstance().startActivity(custmerIntent);
                }
            }
        });
        // Status locks come first, feature and category hiding second, and screen data visibility
        // last; the last step can show rows that the earlier ones hid.
        checkForEditMode(view);
        displayFieldsBasedOnFeaturesAndConditions();
        showFieldsBasedOnScreenData();
        return view;
    }


    /**
     * Applies a per-screen field configuration. When screen data JSON is present, the type, number
     * and reference rows are hidden first. Only rows whose labelCode appears under
     * SB_Support.Screen_Customer are shown again, each enabled or locked by isFieldEditable
     * against the entity's status and code. Without screen data nothing changes here.
     */
    private void showFieldsBasedOnScreenData() {
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {

                ll_customre_type.setVisibility(View.GONE);
                ll_customerId.setVisibility(View.GONE);
                ll_cutomer_reference.setVisibility(View.GONE);

                // A JSON step that throws, such as a missing "SB_Support" key or an entry without
                // labelCode, ends processing in the catch below, and rows not yet shown again stay
                // hidden. For example, when "SB_Support" is missing, all three rows stay hidden.
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if(jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support")!= null) {
                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
                    if(jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_Customer") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_Customer");
                        if (jsonArrayPrdInfo != null) {
                            // Entries are handled in order, and a later entry with the same
                            // labelCode applies its editability check again.
                            for (int i = 0; i < jsonArrayPrdInfo.length(); i++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(i);

                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {
                                    String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();

                                    // Label codes other than these three are ignored.
                                    switch (strLabelCode) {
                                        case "CUSTOMER_TYPE":
                                            ll_customre_type.setVisibility(View.VISIBLE);

                                            // An editable type shows its dropdown icon; a locked
                                            // one hides it, so the spinner cannot be opened from
                                            // the icon.
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                            jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode()))
                                            {
                                                customerTypeSpinner.setEnabled(true);
                                                customerTypeSpinnerIcon.setVisibility(View.VISIBLE);
                                            }else {
                                                customerTypeSpinner.setEnabled(false);
                                                customerTypeSpinnerIcon.setVisibility(View.GONE);
                                            }

                                            break;
                                        case "CUSTOMER_NUM":
                                            ll_customerId.setVisibility(View.VISIBLE);

                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                            jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode()))
                                            {
                                                // An editable number keeps whatever icon set the
                                                // earlier steps chose.
                                                et_customer_id_criteria.setEnabled(true);
                                            }else{
                                                // A locked number also loses its search, add, edit
                                                // and remove icons and its validation text.
                                                et_customer_id_criteria.setEnabled(false);
                                                txt_custmerid_search.setVisibility(View.GONE);
                                                txt_add_custmerid_icon.setVisibility(View.GONE);
                                                txt_edit_custmerid_address_icon.setVisibility(View.GONE);
                                                txt_remove_custmerid_icon.setVisibility(View.GONE);
                                                customerIdValidation.setVisibility(View.GONE);
                                            }

                                            break;

                                        case "CUSTOMER_REF":
                                            ll_cutomer_reference.setVisibility(View.VISIBLE);
                                            if(CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(),
                                                            jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode()))
                                            {
                                                cusRefEditTxt.setEnabled(true);
                                            }else{
                                                // A locked reference loses its hint, its search and
                                                // remove icons and its validation text.
                                                cusRefEditTxt.setEnabled(false);
                                                cusRefEditTxt.setHint("");
                                                cusRefSearchIcon.setVisibility(View.GONE);
                                                txt_remove_custmerref_icon.setVisibility(View.GONE);
                                                customerRefValidation.setVisibility(View.GONE);
                                            }

                                            break;
                                    }
                                }

                            }
                        }

                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies feature and category rules after the status locks. The contact name row is hidden
     * when the name is shown together with the address. In client mode the link case row is hidden
     * for the SupportRequest and ReturnOrderShipping categories.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        // hide customer name when the name is shown together with the address
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")) {
            ll_customer_contact_name.setVisibility(View.GONE);
        }
        if (this.isTRIMBLE_Client && serviceEntity != null && serviceEntity.getEntityCategory() != null) {
            switch (serviceEntity.getEntityCategory()) {
                case "SupportRequest":
                case "ReturnOrderShipping":
                    ll_linkmtpcase.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        // Runs last so the customer view icon reflects the number that setData has already loaded.
        displayCustomerInfoIcon();
    }

    /**
     * Shows the customer view icon when the feature is on and the number field holds non-blank
     * text. This method only ever shows the icon; removeSelectedContact is where it gets hidden.
     */
    private void displayCustomerInfoIcon() {
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_CUSTOMER360") && et_customer_id_criteria.getText() != null && !et_customer_id_criteria.getText().toString().trim().isEmpty()) {
            txt_custmer_360.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Gets the customer details based on the customer id.
     */
    public void getCustomerNumberDetails(final String customerNumber) {

        // Receives the text of the customer number field, and empty text is ignored. The number is
        // stored on the first product before the lookup runs, so a repeated call with the same
        // number sends no request. A lookup runs when no code was stored yet or when the code
        // changed, and in client mode also when the reference field is empty. Example: stored
        // "C1", typed "C1", empty reference: client mode looks the customer up again, while other
        // modes do nothing.
        if(!customerNumber.equals("")) {
            if(serviceEntity != null && serviceEntity.getServiceRequests().get(0) != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode() == null) {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(customerNumber);
                    customerDetailsServiceCall(null);
                } else if(!customerNumber.equals(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBECode()) || (isTRIMBLE_Client && cusRefEditTxt != null && cusRefEditTxt.getText() != null && cusRefEditTxt.getText().toString().isEmpty())) {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(customerNumber);
                    customerDetailsServiceCall(null);
                }
            }
        }
    }

    private void getCustomerRefDetails(final String custRefNumber){

        // Same rule as getCustomerNumberDetails, applied to the reference. Empty input is ignored,
        // and after storing the reference the lookup runs with it only when none was stored before
        // or it changed.
        if(!custRefNumber.equals("")) {
            if(serviceEntity != null && serviceEntity.getServiceRequests().get(0) != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEReference() == null) {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(custRefNumber);
                    customerDetailsServiceCall(custRefNumber);
                }else if(!custRefNumber.equals(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEReference()))
                {
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(custRefNumber);
                    customerDetailsServiceCall(custRefNumber);
                }
            }

        }
    }
    /**
     * Resolves the customer against the back end. The type code comes from the selected type entry
     * and falls back to "customer" only when none could be read, so the blank entry's empty code
     * is sent unchanged. The number field's text is the code, or null when the field is empty. A
     * reference, when given, is sent as well.
     */
    private void customerDetailsServiceCall(String custRefNumber){
        String typeCode = null;
        if(customerTypeSpinner.getSelectedItem() != null && customerTypeSpinner.getSelectedItem() != ""
                && cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()) != null){
            typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
        }

        String code= null;
        if(et_customer_id_criteria.getText() != null && !et_customer_id_criteria.getText().toString().isEmpty()){
            code = et_customer_id_criteria.getText().toString();
        }

        if( typeCode == null){
            typeCode = "customer";
        }
        // "Y" asks for an active entity, and -1L tells the builder to leave the address id unset.
        BusinessEntity businessEntity = setBusinessEntityForBERefernce(code, typeCode, "Y", -1L, custRefNumber);


        BEReferenceListener beReferenceListener = new BEReferenceListener() {
            @Override
            public void onBEReferenceTaskStarted() {

            }

            @Override
            public void onBEReferenceTaskCompleted(MizeResponse response) {
                // Success needs a SUCCESS status and a non-null first item. The item goes through
                // Gson twice to turn the generic response object into a BusinessEntity.
                if(response != null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && response.getItems() != null && response.getItems().size() > 0 && response.getItems().get(0) != null){

                    String beRefRespone = new Gson().toJson(response.getItems().get(0));
                    BusinessEntity beRetrieveBusinessEntity = new Gson().fromJson(beRefRespone, BusinessEntity.class);

                    // The old address text is cleared first, so a customer without an address does
                    // not keep showing the previous one.
                    txtcustmrAddrssValue.setText("");
                    // The fields are filled before the id and code are written to the entity. The
                    // customer view icon is checked again once the number field holds the returned
                    // code.
                    setBEReferenceValues(beRetrieveBusinessEntity);
                    customerIdValidation.setVisibility(View.GONE);
                    setResponseBEToGlobalObject(beRetrieveBusinessEntity);

                    displayCustomerInfoIcon();
                }else{

                    // On failure the required-customer message is shown and the name and address
                    // are cleared. The typed number and reference stay (false) so the user can
                    // correct them.
                    customerIdValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                            R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED,R.string.SUPPORT_CUSTOMER_REQUIRED));
                    customerIdValidation.setVisibility(View.VISIBLE);
                    removeSelectedContact(false);
                }
            }
        };


        // The request entity travels as JSON under the "businessEntityRelationRef" key, and
        // RetrieveBEReference reports back to the listener above.
        Bundle beRefBundle = new Bundle();
        beRefBundle.putString("businessEntityRelationRef", new Gson().toJson(businessEntity));
        new RetrieveBEReference(beReferenceListener).getBEReference(SupportSpecs.getInstance().getActivityInstance(), beRefBundle);
    }

    /**
     * Opens the contact screen in new mode and passes the selected type code when the type list is
     * loaded. The created customer comes back with request code 3100.
     */
    private void addNewContact() {
        Bundle bundle = new Bundle();

        if (cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0) {
            String typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            if (typeCode != null) {
                bundle.putString("TYPE_CODE", typeCode);
            }
        }

        bundle.putBoolean("IS_IN_NEW_MODE", true);


        Intent customerIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
        customerIntent.putExtras(bundle);
        startActivityForResult(customerIntent, 3100);
    }

    /**
     * Fetches the full record for the current type and number, then opens the contact screen in
     * edit mode with the first returned entity as JSON; the result comes back with request code
     * 3100. No request is made when the type list is empty or the type code is null, and any
     * exception is printed.
     */
    private void editSelectedContact() {
        try {

            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskStarted() {}

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {}

                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse response) {
                    // A response without meta or status is ignored; a non-success status shows the
                    // server's messages.
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null){

                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                            Gson gson = new Gson();
                            String strResponse = gson.toJson(response.getItems());
                            if (strResponse != null) {

                                // The items are turned back into BusinessEntity objects through
                                // Gson, and only the first one is edited.
                                BusinessEntity[] array = gson.fromJson(strResponse, BusinessEntity[].class);
                                if (array != null && array.length > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("IS_IN_EDIT_MODE", true);
                                    bundle.putString("BUSINESS_ENTITY_OBJ", gson.toJson(array[0]));
                                    Intent customerIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
                                    customerIntent.putExtras(bundle);
                                    startActivityForResult(customerIntent, 3100);
                                }

                            }
                        }else{
                            // display error
                            handleFailureData(response.getMeta());
                        }
                    }
                }
            };

            String typeCode = null;
            String code = null;
            if (cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0) {
                typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }
            if (et_customer_id_criteria.getText() != null) {
                code = et_customer_id_criteria.getText().toString();
            }
            if (typeCode != null && code != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("typeCode", typeCode);
                RetrieveBusinessEntity businessEntityTask = new RetrieveBusinessEntity(businessEntityListener);
                businessEntityTask.getBusinessEntity(SupportSpecs.getInstance().getActivityInstance(), bundle);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Joins each message's short description, followed by a line break, into one info dialog.
     * Example: messages "A" and "B" give "A\nB\n". Nothing is shown when the meta has no messages.
     */
    public void handleFailureData(ResponseMeta meta) {

        try {
            if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String strMessage = "";
                for (int index = 0; index < meta.getAppMessages().size(); index++) {
                    strMessage += meta.getAppMessages().get(index).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.MSG_INFO),
                        strMessage, SupportSpecs.getInstance().getActivityInstance().getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shown customer and resets the entity's customer address and name through
     * setResponseBEToGlobalObject(null). Pass true to also clear the typed number and reference,
     * as the remove icons do; a failed lookup passes false so the typed values stay. Afterwards
     * the icon set follows isCustomerCanAddEditDelete.
     */
    private void removeSelectedContact(boolean isCstmrReftobeClear) {
        customerName.setText("");
        custmrNameValue.setText("");
        if(isCstmrReftobeClear){
            cusRefEditTxt.setText("");
            et_customer_id_criteria.setText("");
        }
        txtcustmrAddrssValue.setText("");
        ll_customer_contact_details.setVisibility(View.GONE);
        setResponseBEToGlobalObject(null);
        // The customer view icon is hidden because there is no longer a customer to open.
        txt_custmer_360.setVisibility(View.GONE);
        if(isCustomerCanAddEditDelete)
            enableAddSearchOpertaionIcons();
        else
            enableOnlySearchIcon();
    }

    /**
     * Shows only add, anchored at the right edge, for when no customer is chosen but adding is
     * allowed. Icons change only in Draft or NeedInfo status, or "Additional Info Required" in
     * client mode. In any other status the call leaves the icons as they are.
     */
    private void enableAddSearchOpertaionIcons(){
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {
            RelativeLayout.LayoutParams RelPramsforSerch = (RelativeLayout.LayoutParams)txt_custmerid_search.getLayoutParams();
            RelativeLayout.LayoutParams RelPramsforAdd =(RelativeLayout.LayoutParams)  txt_add_custmerid_icon.getLayoutParams();
            // Only one icon should hold the right-edge rule at a time, so the search icon gives it
            // up before add takes it.
            RelPramsforSerch.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            RelPramsforAdd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_add_custmerid_icon.setVisibility(View.VISIBLE);

            txt_edit_custmerid_address_icon.setVisibility(View.GONE);
            txt_remove_custmerid_icon.setVisibility(View.GONE);
            if(isTRIMBLE_Client)
                txt_remove_custmerref_icon.setVisibility(View.GONE);
        }

    }
    /**
     * Shows add, edit and remove once a customer is chosen, and remove takes the right edge. The
     * status gate is the same as in enableAddSearchOpertaionIcons.
     */
    private void enableAllOpertaionIcons(){
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {

            RelativeLayout.LayoutParams RelPramsforSerch = (RelativeLayout.LayoutParams)txt_custmerid_search.getLayoutParams();
            RelativeLayout.LayoutParams RelPramsforAdd =(RelativeLayout.LayoutParams)  txt_add_custmerid_icon.getLayoutParams();
            RelativeLayout.LayoutParams RelPramsforRemove = (RelativeLayout.LayoutParams)txt_remove_custmerid_icon.getLayoutParams();

            RelPramsforRemove.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelPramsforSerch.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelPramsforAdd.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            txt_remove_custmerid_icon.setVisibility(View.VISIBLE);
            txt_add_custmerid_icon.setVisibility(View.VISIBLE);
            txt_edit_custmerid_address_icon.setVisibility(View.VISIBLE);
            if(isTRIMBLE_Client)
                txt_remove_custmerref_icon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides every customer icon and anchors the number field itself at the right edge. Unlike the
     * enable methods it has no status gate; nonEditableCustBECode calls it when the number is
     * locked.
     */
    private void disableAllOperations() {


        RelativeLayout.LayoutParams RelPramsforCustomerNumCriteria = (RelativeLayout.LayoutParams) et_customer_id_criteria.getLayoutParams();

        RelPramsforCustomerNumCriteria.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_remove_custmerid_icon.setVisibility(View.GONE);
        txt_add_custmerid_icon.setVisibility(View.GONE);
        txt_edit_custmerid_address_icon.setVisibility(View.GONE);
        txt_custmerid_search.setVisibility(View.GONE);


    }
    /**
     * Leaves only the search icon, anchored at the right edge, under the same status gate as the
     * other enable methods.
     */
    private void enableOnlySearchIcon(){
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {

            RelativeLayout.LayoutParams RelPramsforSerch = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
            RelPramsforSerch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txt_remove_custmerid_icon.setVisibility(View.GONE);
            txt_add_custmerid_icon.setVisibility(View.GONE);
            txt_edit_custmerid_address_icon.setVisibility(View.GONE);
            if (isTRIMBLE_Client)
                txt_remove_custmerref_icon.setVisibility(View.GONE);
        }

    }

	
	/**
	 * Binds every view the fragment uses, so it must run before anything else in onCreateView
	 * touches a view. The icon TextViews get the shared typeface from SupportSpecs.
	 */
	private void initializeViews(View view) {
		leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);

		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
		
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

		customerTypeSpinnerIcon = (TextView) view.findViewById(R.id.customerTypeSpinnerIcon);

		customerTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		customerNoSearchIcon = (TextView) view.findViewById(R.id.customerSearchIcon);

		customerNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		cusRefSearchIcon = (TextView) view.findViewById(R.id.cusRefSearchIcon);

		cusRefSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		txt_remove_custmerref_icon = (TextView) view.findViewById(R.id.txt_remove_custmerref_icon);

		txt_remove_custmerref_icon.setTypeface(SupportSpecs.getInstance().typeFace);

		cusInfoIcon = (TextView) view.findViewById(R.id.cusInfoIcon);

		cusInfoIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		cusSubTypeSpinnerIcon = (TextView) view.findViewById(R.id.cusSubTypeSpinnerIcon);

		cusSubTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		localeSpinnerIcon = (TextView) view.findViewById(R.id.localeSpinnerIcon);

		localeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		addressTypeSpinnerIcon = (TextView) view.findViewById(R.id.addressTypeSpinnerIcon);

		addressTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		countrySpinnerIcon = (TextView) view.findViewById(R.id.countrySpinnerIcon);

		countrySpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		stateSpinnerIcon = (TextView) view.findViewById(R.id.stateSpinnerIcon);

		stateSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		customerNoEditTxt = (EditText) view.findViewById(R.id.customerNoEditTxt);

		customerTypeSpinner = (Spinner) view.findViewById(R.id.customerTypeSpinner);

		customerSubTypeSpinner = (Spinner) view.findViewById(R.id.cusSubTypeSpinner);

		addressTypeSpinner = (Spinner) view.findViewById(R.id.addressTypeSpinner);

		countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);

		stateSpinner = (Spinner) view.findViewById(R.id.stateSpinner);
		
		localeSpinner = (Spinner) view.findViewById(R.id.localeSpinner);
		
		cusRefEditTxt = (EditText) view.findViewById(R.id.cusRefEditTxt);

		customerEmail = (EditText) view.findViewById(R.id.customerEmail);

		customerName = (EditText) view.findViewById(R.id.customerName);

		customerAddressLine1 = (EditText) view.findViewById(R.id.customerAddressLine1);

		customerAddressLine2 = (EditText) view.findViewById(R.id.customerAddressLine2);

		customerAddressLine3 = (EditText) view.findViewById(R.id.customerAddressLine3);

		customerCity = (EditText) view.findViewById(R.id.customerCity);

		customerZipCode = (EditText) view.findViewById(R.id.customerZipCode);

		// The bound save button depends on the same feature that later decides which save layout
		// is visible, so the two checks must stay in step.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
			btnSave = (Button) view.findViewById(R.id.btnSave2);

		}
		else {
			btnSave = (Button) view.findViewById(R.id.btnSave);

		}

		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);

		customerNoLayout = (LinearLayout) view.findViewById(R.id.customerNoLayout);

		su_cust_info_header = (TextView) view.findViewById(R.id.su_cust_info_txt_prod_info_header);

		mandatoryFieldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);

		su_new_txt_customer_info = (TextView) view.findViewById(R.id.su_new_txt_customer_info);

		customerTypeTxt = (TextView) view.findViewById(R.id.customerTypeTxt);

		customerNoTxt = (TextView) view.findViewById(R.id.customerNoTxt);

		custmrName = (TextView) view.findViewById(R.id.custmrName);

		cusRefNoTxt = (TextView) view.findViewById(R.id.cusRefNoTxt);

		cusSubtype = (TextView) view.findViewById(R.id.cusSubtype);

		su_new_txt_email = (TextView) view.findViewById(R.id.su_new_txt_email);

		su_new_txt_customer_name = (TextView) view.findViewById(R.id.su_new_txt_customer_name);

		localeTxt = (TextView) view.findViewById(R.id.localeTxt);

		su_new_txt_address_info = (TextView) view.findViewById(R.id.su_new_txt_address_info);

		addressTypeTxt = (TextView) view.findViewById(R.id.addressTypeTxt);

		addressLine1Txt = (TextView) view.findViewById(R.id.addressLine1Txt);

		addressLineTxt2 = (TextView) view.findViewById(R.id.addressLine2Txt);

		addressLine3Txt = (TextView) view.findViewById(R.id.addressLine3Txt);

		cittTxt = (TextView) view.findViewById(R.id.cittTxt);

		su_new_txt_zip_code = (TextView) view.findViewById(R.id.su_new_txt_zip_code);

		su_new_text_country = (TextView) view.findViewById(R.id.su_new_text_country);

		su_new_txt_state_provision = (TextView) view.findViewById(R.id.su_new_txt_state_provision);

		customerValidation = (TextView) view.findViewById(R.id.customerValidation);

		customerRefValidation = (TextView) view.findViewById(R.id.customerRefValidation);

		phoneTypeSpinnerIcon = (TextView) view.findViewById(R.id.phoneTypeSpinnerIcon);

		phoneTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		phoneTxt = (TextView) view.findViewById(R.id.phoneTxt);

		phoneEditText = (EditText) view.findViewById(R.id.phoneEditTxt);

		phoneTypeSpinner = (Spinner) view.findViewById(R.id.phoneTypeSpinner);

		phoneExtEditText = (EditText) view.findViewById(R.id.custPhoneExtEditText);

		et_customer_id_criteria = (EditText)  view.findViewById(R.id.et_customer_id_criteria);

		txt_custmerid_search = (TextView) view.findViewById(R.id.txt_custmerid_search);

		txt_custmerid_search.setTypeface(SupportSpecs.getInstance().typeFace);

		txt_add_custmerid_icon = (TextView) view.findViewById(R.id.txt_add_custmerid_icon);

		txt_add_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);

		txt_edit_custmerid_address_icon = (TextView) view.findViewById(R.id.txt_edit_custmerid_address_icon);

		txt_edit_custmerid_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);
		
		txt_remove_custmerid_icon = (TextView) view.findViewById(R.id.txt_remove_custmerid_icon);

		txt_remove_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);

		// The close buttons are only locals: each is passed with its field to EditTextClearWatcher
		// below and not kept on the fragment.
		TextView customerNo_et_close_btn = (TextView) view.findViewById(R.id.customerNo_et_close_btn);

		TextView cusRef_et_close_btn = (TextView) view.findViewById(R.id.cusRef_et_close_btn);

		TextView customerEmail_et_close_btn = (TextView) view.findViewById(R.id.customerEmail_et_close_btn);

		TextView custName_et_close_btn = (TextView) view.findViewById(R.id.custName_et_close_btn);

		TextView cust_adress_l1_et_close_btn = (TextView) view.findViewById(R.id.cust_adress_l1_et_close_btn);

		TextView cust_adres_l2_et_close_btn = (TextView) view.findViewById(R.id.cust_adres_l2_et_close_btn);

		TextView cust_adress_l3_et_close_btn = (TextView) view.findViewById(R.id.cust_adress_l3_et_close_btn);

		TextView cust_city_et_close_btn = (TextView) view.findViewById(R.id.cust_city_et_close_btn);

		TextView customer_zipcode_et_close_btn = (TextView) view.findViewById(R.id.customer_zipcode_et_close_btn);

		TextView phone_et_close_btn = (TextView) view.findViewById(R.id.phone_et_close_btn);

		TextView customerId_et_close_btn = (TextView) view.findViewById(R.id.customerId_et_close_btn);

		// Each field is passed to EditTextClearWatcher together with its close button and the
		// shared typeface.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(cusRefEditTxt, cusRef_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine1, cust_adress_l1_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine2, cust_adres_l2_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerAddressLine3, cust_adress_l3_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerCity, cust_city_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerEmail, customerEmail_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerName, custName_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerNoEditTxt, customerNo_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(customerZipCode, customer_zipcode_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(phoneEditText, phone_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_customer_id_criteria, customerId_et_close_btn, SupportSpecs.getInstance().typeFace);

		// Row containers whose visibility the feature, status and screen data rules switch later.
		ll_customre_type = (LinearLayout) view.findViewById(R.id.ll_customre_type);
		ll_cutomer_reference = (LinearLayout) view.findViewById(R.id.ll_cutomer_reference);
		
		ll_customerId = (LinearLayout) view.findViewById(R.id.ll_customerId);

		ll_customer_email = (LinearLayout) view.findViewById(R.id.ll_customer_email);

		ll_locale = (LinearLayout) view.findViewById(R.id.ll_locale);

		ll_customer_address_heading = (LinearLayout) view.findViewById(R.id.ll_customer_address_heading);

		ll_customer_address_type = (LinearLayout) view.findViewById(R.id.ll_customer_address_type);

		tv_static_message = (TextView) view.findViewById(R.id.tv_static_message);

		rl_customerId_tools = (RelativeLayout) view.findViewById(R.id.rl_customerId_tools);
		
		ll_customer_contact_details = (LinearLayout) view.findViewById(R.id.ll_customer_contact_details);

		ll_customer_contact_name= (LinearLayout) view.findViewById(R.id.ll_customer_contact_name);

		customerId= (TextView) view.findViewById(R.id.customerId);

		txtcustmrAddrssValue = (TextView) view.findViewById(R.id.txtcustmrAddrssValue);

		custmrNameValue = (TextView) view.findViewById(R.id.custmrNameValue);
		
		customerIdValidation = (TextView)  view.findViewById(R.id.customerIdValidation);

		ll_save_submit= (LinearLayout)  view.findViewById(R.id.ll_save_submit);
		
		ll_base_save_layout = (LinearLayout) view.findViewById(R.id.ll_base_save_layout);
		
		ll_cus_info= (LinearLayout)  view.findViewById(R.id.ll_cus_info);
		
		linkMTPCaseInfo = (TextView)  view.findViewById(R.id.linkMTPCaseInfo);
		
		linkMTPCaseSearchIcon = (TextView)  view.findViewById(R.id.linkMTPCaseSearchIcon);
		
		linkMTPCaseSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
	
		partnerCRMCaseTxt = (TextView)  view.findViewById(R.id.partnerCRMCaseTxt);

		linkMTPCaseTxt = (TextView)  view.findViewById(R.id.linkMTPCaseTxt);
		
		partner_crm_et_close_btn = (TextView)  view.findViewById(R.id.partner_crm_et_close_btn);

		link_mtp_et_close_btn = (TextView)  view.findViewById(R.id.link_mtp_et_close_btn);

		partnerCRMCaseValue = (EditText)  view.findViewById(R.id.partnerCRMCaseValue);
		
		linkMTPCaseEditTxt = (EditText)  view.findViewById(R.id.linkMTPCaseEditTxt);

		// The partner CRM and link case fields are wired the same way as the fields above.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(partnerCRMCaseValue, partner_crm_et_close_btn, SupportSpecs.getInstance().typeFace);

		EditTextClearWatcher.getInstance().clearEditTextWithButton(linkMTPCaseEditTxt, link_mtp_et_close_btn, SupportSpecs.getInstance().typeFace);
	
		ll_linkmtpcase= (LinearLayout)  view.findViewById(R.id.ll_linkmtpcase);

		txt_custmer_360= (TextView)  view.findViewById(R.id.txt_custmer_360);
		
		txt_custmer_360.setTypeface(SupportSpecs.getInstance().typeFace);
	}

	

	/**
	 * With the section-header feature, the header title is localized from the header object's
	 * locale code, with its title as the fallback, and its screen number is shown. Without the
	 * feature the layout's own texts stay.
	 */
	private void setUpSectionHeader(View view) {
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
	// Set section title and screen number from the Section header object
			su_cust_info_header.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
		}
	}


    /**
     * Sets up the host activity's shared action bar, using SupportCopyActivity in copy mode and
     * SupportNewActivity otherwise. These are static members, so each section fragment overwrites
     * the title and listeners when it is created.
     */
    private void setUpActionBar()
    {
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
        {
            String sectionTitle = "";
            // The title comes from actionBarInfo only when it has summary items, and from the
            // section header otherwise.
            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0)
                sectionTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
            else
                sectionTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
            if(SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(sectionTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);

                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                // With the section-header feature, back goes to the "summery" screen code through
                // SupportActionHandler.
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                // Tapping the title opens the section spinner, so the user can jump to another
                // section.
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(sectionTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);

                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }else{
            // Without the feature the title is always the customer string, and back opens a new
            // SupportNewSummeryFragment directly.
            if(SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_CUSTOMER));

                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragButtons = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragButtons);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_CUSTOMER));

                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragButtons = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), fragButtons);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }

    /**
     * Registers this fragment as the current one and shows any server-side validation messages
     * again on the map registered in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);

        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    /**
     * Copying the form into the entity here keeps the edits when the user leaves the section
     * without saving.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        assignValuesToGlobalReference();
    }


    /**
     * Save and submit follow the button flow and return true only when validation passes. Every
     * other item passes its action to SupportActionHandler but still returns false, and so does an
     * unknown id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean handled = true;
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else
                handled = false;

        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else
                handled = false;

        } else {
            if (item.getItemId() == R.id.support_create_so) {
                SupportActionHandler.getInstance().createServiceOrder(serviceEntity);

            }else if (item.getItemId() == R.id.support_create_sq) {
                SupportActionHandler.getInstance().createServiceQuote(serviceEntity);

            }else if (item.getItemId() == R.id.support_create_claim) {
                SupportActionHandler.getInstance().createClaim(serviceEntity);

            }else if (item.getItemId() == R.id.support_create_po) {
                SupportActionHandler.getInstance().requestGeneratePartsOrder();

            }else if (item.getItemId() == R.id.support_create_return) {
                SupportActionHandler.getInstance().requestGeneratePartsReturn();

            }else if (item.getItemId() == R.id.support_copy) {
                // The current entity is stored as the temporary entity before copy mode opens.
                SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
                SupportActionHandler.getInstance().openInCopyMode();

            }else if (item.getItemId() == R.id.support_delete) {
                SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());

            }else if (item.getItemId() == R.id.support_reopen) {
                SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());

            }else if (item.getItemId() == R.id.support_print_pdf) {
                SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());

            }
            handled=false;
        }

        return handled;
    }

    /**
     * Locks fields only in edit mode or after a submit action, and only when the entity has a
     * status. In client mode, Draft and "Additional Info Required" stay editable.
     */
    private void checkForEditMode(View view) {

        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            if (isTRIMBLE_Client) {
                if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                        serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))
                {
                    isDisabledTextColor = true;
                    handleFieldsBasedOnStatus(view);
                }
            } else {
                // The && pair binds first: a status other than Draft or NeedInfo locks, and a lock
                // held by another user locks in any status. Example: Draft with lockedByOtherUser
                // locks.
                if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                       || SupportActionHandler.getInstance().lockedByOtherUser) {
                    isDisabledTextColor = true;
                    handleFieldsBasedOnStatus(view);
                }
            }
        }
    }

    /**
     * Locks the customer section. Labels are looked up again from the given view into locals with
     * the same ids as the fields. The type spinner and the number field are always locked.
     */
    private void handleFieldsBasedOnStatus(View view) {

        TextView customerTypeTxt = view.findViewById(R.id.customerTypeTxt);
        TextView customerNoTxt = view.findViewById(R.id.customerNoTxt);
        TextView cusRefNoTxt = view.findViewById(R.id.cusRefNoTxt);
        TextView cusSubtype = view.findViewById(R.id.cusSubtype);
        TextView su_new_txt_email = view.findViewById(R.id.su_new_txt_email);
        TextView su_new_txt_customer_name = view.findViewById(R.id.su_new_txt_customer_name);
        TextView localeTxt = view.findViewById(R.id.localeTxt);
        TextView addressTypeTxt = view.findViewById(R.id.addressTypeTxt);
        TextView addressLine1Txt = view.findViewById(R.id.addressLine1Txt);
        TextView addressLine2Txt = view.findViewById(R.id.addressLine2Txt);
        TextView addressLine3Txt = view.findViewById(R.id.addressLine3Txt);
        TextView cityTxt = view.findViewById(R.id.cittTxt);
        TextView su_new_txt_zip_code = view.findViewById(R.id.su_new_txt_zip_code);
        TextView su_new_text_country = view.findViewById(R.id.su_new_text_country);
        TextView su_new_txt_state_provision = view.findViewById(R.id.su_new_txt_state_provision);

        customerTypeSpinner.setEnabled(false);
        customerTypeSpinnerIcon.setVisibility(View.GONE);
        customerNoEditTxt.setEnabled(false);
        customerNoSearchIcon.setVisibility(View.GONE);

        // In client mode only the reference is locked, and only for the listed final or pending
        // statuses, or for Resolved outside the SupportRequest category. In other modes reference,
        // number and name are all locked.
        if (isTRIMBLE_Client) {
            if ((!serviceEntity.getEntityCategory().equalsIgnoreCase("SupportRequest") && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved"))
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Denied")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Rejected")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Expired")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Approved")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Parts")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Credit Approval")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending Scrap")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Refurb Pending")
                        || serviceEntity.getEntityStatus().equalsIgnoreCase("Estimate Rejected")) {

                    nonEditableCustRefField();
            }
        } else {

            nonEditableCustRefField();
            nonEditableCustBECode();
            nonEditableCustName();
        }
        // checkForEditMode sets this flag just before calling here, so every locked label and
        // value is greyed.
        if(isDisabledTextColor){
//Customer type
            customerTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//Customer type
//Customer No
            customerNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//Customer No
            customerNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//Customer No
//Customer Subtype
            cusSubtype.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//Customer Subtype

//Customer email
            su_new_txt_email.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerEmail.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

//Customer name
            su_new_txt_customer_name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//locale
            localeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//locale

//Address type
            addressTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));//Address type

//address line1
            addressLine1Txt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine1.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//address line2
            addressLine2Txt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine2.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//address line3
            addressLine3Txt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerAddressLine3.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

//city
            cityTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerCity.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//zip code
            su_new_txt_zip_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            customerZipCode.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//Country
            su_new_text_country.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
//state
            su_new_txt_state_provision.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        // Subtype, email, name, locale, address, city, zip, country and state are locked in every
        // mode, together with the link case and partner fields.
        customerSubTypeSpinner.setEnabled(false);
        cusSubTypeSpinnerIcon.setVisibility(View.GONE);

        customerEmail.setEnabled(false);

        customerName.setEnabled(false);

        localeSpinner.setEnabled(false);
        localeSpinnerIcon.setVisibility(View.GONE);

        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.GONE);

        customerAddressLine1.setEnabled(false);
        customerAddressLine2.setEnabled(false);
        customerAddressLine3.setEnabled(false);

        customerCity.setEnabled(false);
        customerZipCode.setEnabled(false);

        countrySpinner.setEnabled(false);
        countrySpinnerIcon.setVisibility(View.GONE);

        stateSpinner.setEnabled(false);
        stateSpinnerIcon.setVisibility(View.GONE);
        nonEditableLinkMTPCaseField();
        nonEditablePartnerCRMField();
    }

    /**
     * Fills the form from the first product of the first request: reference, name and number, then
     * the icon set and address text from the stored address. Any exception is printed and leaves
     * the remaining fields unfilled.
     */
    private void setData() {
        try {
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                    if (serviceEntityRequest != null && serviceEntityRequest.getProduct().size() > 0) {

                        ServiceEntityRequestProduct product = serviceEntityRequest.getProduct().get(0);
                        if (product != null) {
                            cusRefEditTxt.setText(product.getCustomerBEReference());
                            custmrNameValue.setText(product.getCustomerBEName());
                            et_customer_id_criteria.setText(product.getCustomerBECode());

                            // Enable the customer edit or search icon
                            enableToolBoxOfCustomerAndAddress(product.getCustomerAddress());

                            if(product.getCustomerBEName()!=null)
                            {
                                // With the name-with-address feature and no stored address, the
                                // name is shown in the address box, and full icons appear when the
                                // user may edit.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS"))
                                {
                                    ll_customer_contact_name.setVisibility(View.GONE);
                                    // Contact name is hidden, so the customer name is shown in the address field
                                    if (product.getCustomerAddress() == null && product.getCustomerBEName() != null){
                                        txtcustmrAddrssValue.setText(product.getCustomerBEName());
                                        if(isCustomerCanAddEditDelete)
                                        {
                                            enableAllOpertaionIcons();
                                        }
                                    }

                                }else {
                                    ll_customer_contact_name.setVisibility(View.VISIBLE);
                                }
                                custmrNameValue.setVisibility(View.VISIBLE);
                                custmrNameValue.setText(product.getCustomerBEName());
                            }

                            // The details block is shown only for a non-empty name.
                            if(product.getCustomerBEName()!=null && !product.getCustomerBEName().isEmpty()){
                                ll_customer_contact_details.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }
                // The partner CRM field shows the entity reference, and the link case field shows
                // extension code 01.
                if (serviceEntity.getEntityReference() != null) {
                    partnerCRMCaseValue.setText(serviceEntity.getEntityReference());
                }
                if (serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null) {
                    linkMTPCaseEditTxt.setText(serviceEntity.getExtension().getExtn01Code());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address goes onto the first product of the first request. When the request, the product
     * list or the product is missing, a new object is created and attached to the entity, and the
     * address is set on that.
     */
    private void assignEntityAddressToGlobalReference(EntityAddress entityAddress) {
        if (serviceEntity != null) {
            ServiceEntityRequest serviceEntityRequest = null;
            // A null slot 0 is replaced in place, so the list keeps its length and index 0 holds
            // the new request.
            if (serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null)
                serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
            else {
                serviceEntityRequest = new ServiceEntityRequest();
                if (serviceEntity.getServiceRequests().size() > 0)
                    serviceEntity.getServiceRequests().set(0, serviceEntityRequest);
                else
                    serviceEntity.getServiceRequests().add(serviceEntityRequest);
            }
            List<ServiceEntityRequestProduct> productList = null;
            if (serviceEntityRequest.getProduct() != null)
                productList = serviceEntityRequest.getProduct();
            else {
                productList = new ArrayList<ServiceEntityRequestProduct>();
                serviceEntityRequest.setProduct(productList);
            }
            ServiceEntityRequestProduct product = null;
            if (productList != null && productList.size() > 0)
                product = productList.get(0);
            else {
                product = new ServiceEntityRequestProduct();
                productList.add(product);
            }
            product.setCustomerAddress(entityAddress);

        }
    }


    /**
     * Assign the values to global reference
     */

    private void assignValuesToGlobalReference() {
        // Copies the form into the first product and creates the request, the product list and the
        // product when any is missing. It is called on pause, save, submit and menu actions, so
        // every path out of the screen leaves the entity in step with the views.
        if (serviceEntity != null) {
            ServiceEntityRequest serviceRequest = null;
            List<ServiceEntityRequest> serviceRequestsList = null;
            List<ServiceEntityRequestProduct> productList = null;
            ServiceEntityRequestProduct serviceRequestProduct = null;
            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                serviceRequestsList = serviceEntity.getServiceRequests();
            } else {
                serviceRequestsList = new ArrayList<ServiceEntityRequest>();
                serviceEntity.setServiceRequests(serviceRequestsList);
            }
            // A null slot 0 is replaced rather than added to, so index 0 is always the request
            // that gets written.
            if (serviceRequestsList.size() > 0 && serviceRequestsList.get(0) != null) {
                serviceRequest = serviceRequestsList.get(0);
            } else {
                serviceRequest = new ServiceEntityRequest();
                if (serviceRequestsList.size() > 0) {
                    serviceRequestsList.set(0, serviceRequest);
                } else {
                    serviceRequestsList.add(serviceRequest);
                }
            }
            if (serviceRequest.getProduct() != null) {
                productList = serviceRequest.getProduct();
            } else {
                productList = new ArrayList<ServiceEntityRequestProduct>();
                serviceRequest.setProduct(productList);
            }
            if (productList != null && productList.size() > 0) {
                serviceRequestProduct = productList.get(0);
            } else {
                serviceRequestProduct = new ServiceEntityRequestProduct();
                productList.add(serviceRequestProduct);
            }
            if (cusRefEditTxt.getText() != null) {
                serviceRequestProduct.setCustomerBEReference(cusRefEditTxt.getText().toString());
            }
            // With the name-with-address feature the name is not copied from the view, so the name
            // stored by setCustomerNameToGlobalObject stays.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS"))
            {

            }else {
                if(custmrNameValue.getText()!=null) {
                    serviceRequestProduct.setCustomerBEName(custmrNameValue.getText().toString());
                }
            }
            if(et_customer_id_criteria.getText()!=null){
                serviceRequestProduct.setCustomerBECode(et_customer_id_criteria.getText()
                        .toString());
            }
            // The type code is written only for a real type (position above 0); selecting the
            // blank leaves the stored type unchanged.
            if (customerTypeSpinner.getSelectedItemPosition() > 0
                    && cusTypeCatalogEntryCacheses != null
                    && cusTypeCatalogEntryCacheses.size() > 0
                    && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()) != null
                    && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                serviceRequestProduct.setCustomerBETypeCode(
                        cusTypeCatalogEntryCacheses.get(
                                customerTypeSpinner.getSelectedItemPosition())
                                .getEntryCode());
            }

            // The partner CRM text becomes the entity reference, and the link case text becomes
            // extension code 01, with an extension created when none exists.
            if (partnerCRMCaseValue.getText() != null) {
                serviceEntity.setEntityReference(partnerCRMCaseValue.getText().toString());
            }
            if (linkMTPCaseEditTxt.getText() != null) {
                if (serviceEntity.getExtension()==null){
                    serviceEntity.setExtension(new EntityExtension());
                }
                serviceEntity.getExtension().setExtn01Code(linkMTPCaseEditTxt.getText().toString());
            }
        }

    }
    /**
     * Loads the "SRCustomerType" catalog from the local database and takes the first catalog's
     * entries. It then adds the blank entry, selects the catalog's default and finally any stored
     * type code. The list and adapter are replaced together so positions keep matching, and
     * exceptions are printed.
     */
    private void setCustomerTypeSpinnerValues() {
        try {
            cusTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance()
                    .getCatalogsFromDB("SRCustomerType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogList != null && catalogList.size() != 0)
                cusTypeCatalogEntryCacheses.addAll(catalogList.get(0).getCatalogEntryCaches());
            //add empty values
            cusTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cusTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), cusTypeCatalogEntryCacheses);
            customerTypeSpinner.setAdapter(catalogAdapter);
            //select spinner by using catalog entry cache values
            int selectedItemPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(cusTypeCatalogEntryCacheses);
            customerTypeSpinner.setSelection(selectedItemPosition);

            // The stored type is selected last so it wins over the catalog default.
            selecteCustomerTypeSpinnerByUsingExistingValues();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Selects the first entry from index 1 whose code matches the stored type code, ignoring case;
     * with no match the current selection stays. getBusinessEntityReference calls this again after
     * it stores a looked-up type.
     */
    private void selecteCustomerTypeSpinnerByUsingExistingValues() {
        try {
            ServiceEntityRequest srvcEntityRequest;
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                srvcEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (srvcEntityRequest != null && srvcEntityRequest.getProduct() != null && srvcEntityRequest.getProduct().size() > 0 && srvcEntityRequest.getProduct().get(0).getCustomerBETypeCode() != null && cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
                        if (cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(i) != null && cusTypeCatalogEntryCacheses.get(i).getEntryCode() != null && srvcEntityRequest.getProduct().size() > 0 && srvcEntityRequest.getProduct().get(0).getCustomerBETypeCode().equalsIgnoreCase(cusTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same flow for the "CustomerSubType" catalog and the stored subtype code. Exceptions here are
     * dropped without being printed.
     */
    private void setCustomerSubTypeSpinnerValues() {
        try {
            cusSubTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance()
                    .getCatalogsFromDB("CustomerSubType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogList != null && catalogList.size() != 0)
                cusSubTypeCatalogEntryCacheses.addAll(catalogList.get(0).getCatalogEntryCaches());
            //add empty values
            cusSubTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cusSubTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), cusSubTypeCatalogEntryCacheses);
            customerSubTypeSpinner.setAdapter(catalogAdapter);
            //select spinner by using catalog entry cache values
            int selectedItemPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(cusSubTypeCatalogEntryCacheses);
            customerSubTypeSpinner.setSelection(selectedItemPosition);
            ServiceEntityRequest srvcEntityRequest;
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                srvcEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (srvcEntityRequest != null && srvcEntityRequest.getProduct() != null
                        && srvcEntityRequest.getProduct().size() > 0 && srvcEntityRequest.getProduct().get(0).getCustomerBESubTypeCode() != null && cusSubTypeCatalogEntryCacheses != null && cusSubTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < cusSubTypeCatalogEntryCacheses.size(); i++) {
                        if (cusSubTypeCatalogEntryCacheses.get(i) != null && cusSubTypeCatalogEntryCacheses.get(i).getEntryCode() != null && srvcEntityRequest.getProduct().get(0).getCustomerBESubTypeCode().equalsIgnoreCase(cusSubTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            customerSubTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Same flow for the "AddressType" catalog, matched against the stored customer address type.
     */
    private void setAddressTypeSpinnerValues() {
        try {
            addTypeTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance()
                    .getCatalogsFromDB("AddressType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogList != null && catalogList.size() != 0)
                addTypeTypeCatalogEntryCacheses.addAll(catalogList.get(0).getCatalogEntryCaches());

            //add empty values
            addTypeTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(addTypeTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), addTypeTypeCatalogEntryCacheses);
            addressTypeSpinner.setAdapter(catalogAdapter);
            //select spinner by using catalog entry cache values
            int selectedItemPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(addTypeTypeCatalogEntryCacheses);
            addressTypeSpinner.setSelection(selectedItemPosition);
            ServiceEntityRequest srvcEntityRequest;
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                srvcEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (srvcEntityRequest != null && srvcEntityRequest.getProduct() != null && srvcEntityRequest.getProduct().size() > 0 && srvcEntityRequest.getProduct().get(0) != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress() != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getType() != null && addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < addTypeTypeCatalogEntryCacheses.size(); i++) {
                        if (addTypeTypeCatalogEntryCacheses.get(i) != null && addTypeTypeCatalogEntryCacheses.get(i).getEntryCode() != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getType().equalsIgnoreCase(addTypeTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            addressTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Same flow for the "PhoneType" catalog, matched against the type of the stored address's
     * first phone.
     */
    private void setPhoneTypeSpinnerValues() {
        try {
            phoneTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance()
                    .getCatalogsFromDB("PhoneType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogList != null && catalogList.size() != 0)
                phoneTypeCatalogEntryCacheses.addAll(catalogList.get(0).getCatalogEntryCaches());
            //add empty value
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);

            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(catalogAdapter);
            //select spinner by using catalog entry cache values
            int selectedItemPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setSelection(selectedItemPosition);
            ServiceEntityRequest srvcEntityRequest;

            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                srvcEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (srvcEntityRequest != null && srvcEntityRequest.getProduct() != null && srvcEntityRequest.getProduct().size() > 0 && srvcEntityRequest.getProduct().get(0) != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress() != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getAddressPhones() != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getAddressPhones().size() > 0 && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getAddressPhones().get(0) != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType() != null && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++) {
                        if (phoneTypeCatalogEntryCacheses.get(i) != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            phoneTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Loads Country list to the spinner
     */
    private void getCountry() {
        // Requests the country list, localized by the stored LANG_CODE and COUNTRY_CODE
        // preferences. A successful response is turned back into JSON for updateCountry, and a
        // failure goes to SupportActionHandler's failure handler. A response without meta or
        // status is ignored.
        RetrieveCountryListListener mCallback = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            String returnValue = gson.toJson(mizeResponse.getItems());
                            updateCountry(returnValue);
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());

                        }
                    }
                }
            }
        };

        // Example: for preferences "eng" and "USA" the body is
        // {"intls":[{"locale":{"languageCode":"eng","countryCode":"USA"}}]}.
        String jsonobj = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().activityInstance, "LANG_CODE") + "\",\"countryCode\":\"" +
                CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().activityInstance, "COUNTRY_CODE")+"\"}}]}";

        Bundle b = new Bundle();
        b.putString("json",jsonobj);
        RetrieveCountries countries = new RetrieveCountries(mCallback);
        countries.getListOfCountries(SupportSpecs.getInstance().activityInstance,b);

    }

    /**
     * Builds the name and code arrays with a blank at index 0, so country i lands at position i +
     * 1, and countries are keyed by their three-letter code. Example: 3 countries give arrays of
     * length 4.
     */
    private void updateCountry(String returnValue) {
        try {
            Gson gson = new Gson();
            Country[] countryList = gson.fromJson(returnValue, Country[].class);
            int countryListSize = countryList.length;
            countryNames = new String[countryListSize + 1];
            countryCodes = new String[countryListSize + 1];
            countryNames[0] = "";
            countryCodes[0] = "";
            for (int i = 0; i < countryList.length; i++) {
                countryNames[i + 1] = countryList[i].getName();
                countryCodes[i + 1] = countryList[i].getCode3();
            }
            setAdapterForCountrySpinner();
            // A single country is preselected at position 1, otherwise the blank. The stored
            // customer country then wins when its code matches, and each selection fires the
            // country listener, which fetches the states.
            if (countryList.length != 1) {
                countrySpinner.setSelection(0);
            } else {
                countrySpinner.setSelection(1);
            }
            ServiceEntityRequest srvcEntityRequest;
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0) {
                srvcEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (srvcEntityRequest != null
                        && srvcEntityRequest.getProduct() != null
                        && srvcEntityRequest.getProduct().size() > 0
                        && srvcEntityRequest.getProduct().get(0) != null
                        && srvcEntityRequest.getProduct().get(0).getCustomerAddress() != null
                        && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getCountry() != null
                        && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getCountry().getCode3() != null
                        && countryCodes != null && countryCodes.length > 0) {
                    for (int i = 1; i < countryCodes.length; i++) {
                        if (srvcEntityRequest.getProduct().get(0).getCustomerAddress().getCountry()
                                .getCode3().equalsIgnoreCase(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Makes sure there is at least one blank entry, so the adapter always has an item.
     */
    protected void setAdapterForCountrySpinner() {
        try {
            if(countryNames==null || countryNames.length==0) {
                countryNames = new String[1];
                countryNames[0] ="";
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(SupportSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, countryNames);
            countrySpinner.setAdapter(arrayAdapter);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Loads State list to the spinner based on countryCode value
     */
    private void getStates() {
        // Fetches the states of the country at the selected position, and a blank code makes no
        // request. Unlike the country request, the body's locale is fixed. The task runs on the
        // shared pool only when a connection is available; otherwise an info dialog is shown.
        AsyncTaskListener stateListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();
                // The callback needs items before it looks at the status, so a reply without items
                // is ignored even when it reports an error.
                if (mizeResponse != null && mizeResponse.getItems() != null) {
                    String returnValue = gson.toJson(mizeResponse.getItems());
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        updateState(returnValue);
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());

                    }
                }
            }
        };

        // Needs countryCodes to be loaded. The listener reaches this point only for positions
        // above 0, and those exist only after updateCountry.
        String code3 = countryCodes[countrySpinner.getSelectedItemPosition()];
        String jsonobj = "{\"code3\":\"" + code3 + "\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}";
        Bundle b = new Bundle();
        b.putString("STATE_VALUES", jsonobj);
        if (!code3.equals("")) {
            if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                new SupportStateAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), b, stateListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                        SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
            }
        }

    }

	/**
	 * Same layout as updateCountry, for states keyed by state code: blank at 0, state i at i + 1,
	 * and a single state preselected.
	 */
	private void updateState(String s){
		try{
			State[] state = null;
			Gson gson = new Gson();
			state = gson.fromJson(s, State[].class);
			stateNames = new String[state.length + 1];
			stateCodes = new String[state.length + 1];
			stateNames[0] = "";
			stateCodes[0] = "";
			int i=0;
			for(i=0;i<state.length;i++){
				stateNames[i+1] = state[i].getName();
				stateCodes[i+1] = state[i].getCode();

			}
			setAdapterForStateSpinner();
			if(state.length != 1) {
				stateSpinner.setSelection(0);
			}
			else {
				stateSpinner.setSelection(1);
			}
			// The stored customer state is selected when its code matches. updateCustomerDetails
			// relies on this step: it writes the wanted state into the entity before it changes
			// the country.
			if(serviceEntity != null
					&& serviceEntity.getServiceRequests() != null
					&& serviceEntity.getServiceRequests().size() > 0){
				ServiceEntityRequest serviceEntityRequest =
						serviceEntity.getServiceRequests().get(0);
				if(serviceEntityRequest != null
						&& serviceEntityRequest.getProduct() != null
						&& serviceEntityRequest.getProduct().size() > 0
						&& serviceEntityRequest.getProduct().get(0) != null
						&& serviceEntityRequest.getProduct().get(0).getCustomerAddress() != null
						&& serviceEntityRequest.getProduct().get(0).getCustomerAddress().getState() != null
						&& serviceEntityRequest.getProduct().get(0).getCustomerAddress().getState().getCode() != null
						&& stateCodes != null
						&& stateCodes.length > 0) {
					for (int j = 1; j < stateCodes.length; j++) {
						if (serviceEntityRequest.getProduct().get(0).getCustomerAddress().getState().getCode().toString().equalsIgnoreCase(stateCodes[j])) {
							stateSpinner.setSelection(j);
							break;
						}
					}
				}
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Same guarantee as the country adapter: at least one blank entry.
	 */
	protected void setAdapterForStateSpinner() {
		try {
			if(stateNames == null || stateNames.length == 0) {
				stateNames = new String[1];
				stateNames[0] = "";
			}
			ArrayAdapter<String> stateDataAdapter = new ArrayAdapter<>(SupportSpecs.getInstance().getActivityInstance(),
					R.layout.custom_spinner_layout, stateNames);
			this.stateSpinner.setAdapter(stateDataAdapter);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fetches the locale list; success goes to updateLocaleList and failure to
	 * SupportActionHandler's failure handler.
	 */
	private void getLocale() {
		LocaleListener listener = new LocaleListener() {

			@Override
			public void onLocaleTaskStarted() {

			}

			@Override
			public void OnLocaleTaskCompleted(MizeResponse mizeResponse) {
				if (mizeResponse != null && mizeResponse != null) {
					if (mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null) {
						if (mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							String jsonBE = new Gson().toJson(mizeResponse.getItems());
							updateLocaleList(jsonBE);
						} else {
							SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			}
		};

		RetreiveLocales retreiveLocale = new RetreiveLocales(listener);
		retreiveLocale.getLocaleList(SupportSpecs.getInstance()
				.activityInstance);
	}

	/**
	 * Keeps the locales, builds the names with a blank at 0, and selects the locale whose id
	 * equals the stored LOCALE_ID preference.
	 */
	private void updateLocaleList(String jsonBE) {
		com.selvimex.domain.common.Locale[] localesList = null;
		try {
			Gson gson = new Gson();
			localesList = gson.fromJson(jsonBE,
					com.selvimex.domain.common.Locale[].class);
			localeList = localesList;
			localeNames = new String[localesList.length + 1];
			localeNames[0] = "";
			for (int i = 0; i < localesList.length; i++) {
				localeNames[i + 1] = localesList[i].getName();
			}

			setAdapterForLocaleSpinner();
			if(localesList.length >0){
				// Both sides are parsed as floats, so "5" and "5.0" match, and the offset i + 1
				// skips the blank. A preference or id that does not parse ends the method in the
				// catch, and the spinner stays on the blank.
				float localeId= Float.parseFloat(CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().
						getActivityInstance(), "LOCALE_ID"));
				for (int i = 0; i < localesList.length; i++) {
					if(localeId ==Float.parseFloat(localesList[i].getId())){
						localeSpinner.setSelection(i+1);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same guarantee as the other adapters: at least one blank entry.
	 */
	protected void setAdapterForLocaleSpinner() {
		try {
			if(localeNames == null || localeNames.length == 0) {
				localeNames = new String[1];
				localeNames[0] = "";
			}
			ArrayAdapter<String> localeDataAdapter = new ArrayAdapter<>(SupportSpecs.getInstance().getActivityInstance(),
					R.layout.custom_spinner_layout, localeNames);
			this.localeSpinner.setAdapter(localeDataAdapter);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the BusinessEntityLookup search. The number text is a CONTAINS filter and the type is
	 * an IN filter. The sub-container id is set to the main container before launch, and the
	 * picked row comes back with request code 1007.
	 */
	protected void getCustomerNumber(int loadType) {
		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> attrbutes = new ArrayList<>();
			SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
			searchRequestAttribute.setName("search_text");
			searchRequestAttribute.setValue(customerNoEditTxt.getText().toString());
			searchRequestAttribute.setCondition("CONTAINS");
			attrbutes.add(searchRequestAttribute);

			SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
			searchRequestAttribute1.setName("master_TypeCode");

			if(cusTypeCatalogEntryCacheses != null
					&& cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()) != null) {
				String customerType = (cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode());

				// With the blank type selected, the filter lists every real type code joined by
				// commas. Example: entries "", "A", "B" give "A,B"; with only the blank entry the
				// value is "".
				if(customerType.equalsIgnoreCase("")){
					String customerTypeCodes = "";

					if(cusTypeCatalogEntryCacheses.size()>1){
						for( int i =1 ;i<cusTypeCatalogEntryCacheses.size();i++){
							customerTypeCodes = customerTypeCodes+ cusTypeCatalogEntryCacheses.get(i).getEntryCode()+",";
						}

						// Removes the trailing comma left by the loop.
						customerTypeCodes = customerTypeCodes.substring(0, (customerTypeCodes.length() - 1));
					}
					searchRequestAttribute1.setValue(customerTypeCodes);
				}else {
					searchRequestAttribute1.setValue(customerType);
				}
			}
			searchRequestAttribute1.setCondition("IN");
			attrbutes.add(searchRequestAttribute1);
			searchRequest.setAttributes(attrbutes);
			searchRequest.setEntityName("BusinessEntityLookup");

			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("dbName", "support.db");
			mBundle.putString("search_request", new Gson().toJson(searchRequest));
			mBundle.putString("json_name", CommonUtilities.getInstance().
					getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_JSON));
			mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
			intent.putExtras(mBundle);
			startActivityForResult(intent, 1007);
		}catch (Exception ex){
			ex.printStackTrace();
		}

	}

	/**
	 * Routes lookup and contact results by request code, and results other than RESULT_OK are
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 1007 comes from the number lookup: the picked master_Code fills the number field, then
		// the full record is fetched.
		if (requestCode == 1007
				&& resultCode == Activity.RESULT_OK) {
			HomeList homeListItem = new Gson().
					fromJson(intent.getStringExtra("item_selected"), HomeList.class);
			setCustomerSelectionUpdate(homeListItem);
			getCustomerDetails();
		}

		// 1008 (reference lookup) and 1028 (address lookup) both go through
		// getBusinessEntityReference.
		if (requestCode == 1008
				&& resultCode == Activity.RESULT_OK) {
			HomeList homeListItem = new Gson().
					fromJson(intent.getStringExtra("item_selected"), HomeList.class);
			getBusinessEntityReference(homeListItem);
		}

		if (requestCode == 1028
				&& resultCode == Activity.RESULT_OK) {
			HomeList homeListItem = new Gson().
					fromJson(intent.getStringExtra("item_selected"), HomeList.class);
			getBusinessEntityReference(homeListItem);
		}

		if (requestCode == 3100
				&& resultCode == Activity.RESULT_OK) {
			try {
				Bundle bundle = new Bundle();
				bundle = intent.getExtras();
				// The customer from the contact screen replaces the shown one. Reference and
				// number are set, isFromlookup keeps the number watcher off when the view is
				// rebuilt, and getCustomerNumberDetails starts a reference lookup when the number
				// changed.
				if (bundle != null && bundle.getString("BUSINESS_ENTITY_OBJ") != null) {

					Gson gson = new Gson();
					BusinessEntity businessEntity = gson.fromJson(bundle.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
					if (businessEntity != null) {
						customerName.setText("");
						txtcustmrAddrssValue.setText("");
						custmrNameValue.setText("");
						cusRefEditTxt.setText(businessEntity.getBusinessEntityReference());
						et_customer_id_criteria.setText(businessEntity.getCode());
						isFromlookup = true;
						getCustomerNumberDetails(businessEntity.getCode());

						if (businessEntity != null
								&& businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0
								&& businessEntity.getIntl().get(0) != null
								&& businessEntity.getIntl().get(0).getName() != null) {
							// The name comes from the first intl entry.
							custmrNameValue.setText(businessEntity.getIntl().get(0).getName());

						}

						if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
							for (int i = 0; i < businessEntity.getAddresses().size(); i++) {
								// The first address marked "Y" as preferred is formatted with the
								// customer name, shown, and stored on the entity so saving keeps
								// it.
								if (businessEntity.getAddresses().get(i) != null
										&& "Y".equalsIgnoreCase(businessEntity.getAddresses().get(i).getIsPreferred())
										&& businessEntity.getAddresses().get(i).getEntityAddress() != null) {
									EntityAddress tempEntityAddress = businessEntity.getAddresses().get(i).getEntityAddress();
									String entityAddress = getEntityAddressAsString(tempEntityAddress);
									entityAddress = supportHelper.getAddressWithCustomerName(serviceEntity, entityAddress);
									txtcustmrAddrssValue.setVisibility(View.VISIBLE);
									txtcustmrAddrssValue.setText(entityAddress);
									assignEntityAddressToGlobalReference(tempEntityAddress);
									break;
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		if (requestCode == 1027
				&& resultCode == Activity.RESULT_OK) {
			// Each picked row arrives as a JSON string. Null entries are skipped before the codes
			// are joined into the link case field.
			ArrayList<String> homeList = intent.getStringArrayListExtra("item_selected");
			Gson gson = new Gson();
			ArrayList<HomeList> linkMTPList = new ArrayList<>();
			if (homeList != null) {
				for (int i = 0; i < homeList.size(); i++) {
					if (homeList.get(i) != null) {
						linkMTPList.add(gson.fromJson(homeList.get(i), HomeList.class));
					}
				}
			}
			setLinkMTPCaseUpdate(linkMTPList);
		}
	}

	/**
	 * Reads master_Code, master_TypeCode and rel_BeReference from a picked row. It puts the type
	 * code into customerNoEditTxt and the reference into the reference field.
	 */
	private void setCustomerReferSelectionUpdate(HomeList item) {
		if (item != null && item.getAttributes() != null) {
			Attributes[] attributes = item.getAttributes();
			if (attributes.length >= 0) {
				String masterTypeCode = "";
				String masterCode = "";
				String relBeReference = "";
				for (Attributes tempAttribute : attributes) {
					String attributeName = tempAttribute.getName();
					String attributeValue = tempAttribute.getValue();
					switch (attributeName) {
						case "master_Code":
							masterCode = attributeValue;
							break;
						case "master_TypeCode":
							masterTypeCode = attributeValue;
							break;
						case "rel_BeReference":
							relBeReference = attributeValue;
							break;
					}
				}
				customerNoEditTxt.setText(masterTypeCode);
				cusRefEditTxt.setText(relBeReference);

				// Relation service call

				BusinessEntityRelation businessEntityRelationRef = new BusinessEntityRelation();
				BusinessEntity businessEntityRef = new BusinessEntity();
				businessEntityRef.setTypeCode(masterTypeCode);
				businessEntityRef.setCode(masterCode);

				String temp_typeCode = CommonUtilities.getInstance().
						getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();
				String temp_code = CommonUtilities.getInstance().
						getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();

				BusinessEntity relatedbusinessEntityRef = new BusinessEntity();

				relatedbusinessEntityRef.setTypeCode(temp_typeCode);
				relatedbusinessEntityRef.setCode(temp_code);
				businessEntityRelationRef.setBusinessEntity(businessEntityRef);

				businessEntityRelationRef.setRelatedBusinessEntity(relatedbusinessEntityRef);

				businessEntityRelationRef.setReferenceNumber(relBeReference);

				businessEntityRelationRef.setSource("ProductRegistration");

				EntityAddress entityAddress = new EntityAddress();
				businessEntityRelationRef.setAddress(entityAddress);

				AsyncTaskListener customerAsyncTaskListener = new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {

					}

					@Override
					public void OnTaskInProgress(int percent) {

					}

					@Override
					public void OnTaskCompleted(MizeResponse object) {
						if (object != null && object.getMeta() != null && object.getMeta().getStatus() != null
								&& object.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
								&& object.getItems() != null) {

							String jsonItems = new Gson().toJson(object.getItems());

							handleCustomerRefenceSuccess(jsonItems);
						}
						else {
							SupportActionHandler.getInstance().handleFailureData(object.getMeta());
						}
					}
				};
				if (businessEntityRelationRef != null) {
					Bundle bundle = new Bundle();
					bundle.putString("businessEntityRelationRef", new Gson().toJson(businessEntityRelationRef));
					SupportBusinessEntityRelationAsyncTaskPost supportBusinessEntityRelationAsyncTaskPost =
							new SupportBusinessEntityRelationAsyncTaskPost(SupportSpecs.getInstance()
									.getActivityInstance(), bundle, customerAsyncTaskListener);
					supportBusinessEntityRelationAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
				}
			}
		}
	}

	/**
	 * Parses the first item of the reply into a BusinessEntity and passes it to
	 * updateCustomerDetails; parse errors are printed.
	 */
	private void handleCustomerRefenceSuccess(String jsonItems) {

		try {
			JSONArray jsonArray = new JSONArray(jsonItems);
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject regObj = jsonArray.getJSONObject(0);
				if (regObj != null) {
					Gson gson = new Gson();
					BusinessEntity businessEntity = gson.fromJson(regObj.toString(),
							BusinessEntity.class);
					if (businessEntity != null) {
						updateCustomerDetails(businessEntity);
					}
				}
			}
		} catch (JSONException jsonEx) {
			jsonEx.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * call customer BusinessEntity async
	 */
	private void getCustomerDetails() {

		// Fetches the full customer record by the selected type and the customerNoEditTxt number.
		// The request runs only when both are present and a connection is available. Success hides
		// the validation text and fills the detail fields; failure shows the required message and
		// the server's messages.
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int percent) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse object) {
				Gson gson = new Gson();
				if (object != null && object.getItems() != null) {
					String jsonResponse = gson.toJson(object.getItems());
					if (object.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						customerIdValidation.setVisibility(View.GONE);
						handleBusinessEntitySuccess(jsonResponse);
					}
					else {
						customerIdValidation.setText(LocalizationHelper.getInstance().
								getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LCOALE_MESG_CUSTOMER_REQUIRED, R.string.SUPPORT_CUSTOMER_REQUIRED));
						customerIdValidation.setVisibility(View.VISIBLE);
						SupportActionHandler.getInstance().handleFailureData(object.getMeta());
					}
				}
			}
		};

		String typeCode = null, code = null;
		if (customerTypeSpinner.getSelectedItem() != null && customerTypeSpinner.getSelectedItem() != "" &&
				cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition())
				!= null) {
			typeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
		}
		if (customerNoEditTxt.getText() != null && !customerNoEditTxt.getText().toString().isEmpty()) {
			code = customerNoEditTxt.getText().toString();
		}
		if ((typeCode != null) && (code != null)) {
			Bundle bundle = new Bundle();
			bundle.putString("code", code);
			bundle.putString("typeCode", typeCode);
			if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
				SupportBusinessEntityAsyncTaskPost asyncTaskPost = new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, listener);
				asyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance,
						null,
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
						SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
		}
	}

	/**
	 * Same as handleCustomerRefenceSuccess, for the full-record reply.
	 */
	private void handleBusinessEntitySuccess(String jsonResponse) {
		try {
			JSONArray jsonArray = new JSONArray(jsonResponse);
			if (jsonArray.length() > 0) {
				JSONObject object = jsonArray.getJSONObject(0);
				if (object != null) {
					Gson gson = new Gson();
					BusinessEntity businessEntity = gson.fromJson(object.toString(),
							BusinessEntity.class);
					if (businessEntity != null) {
						updateCustomerDetails(businessEntity);
					}
				}
			}
		} catch (JSONException jsonEx) {
			jsonEx.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Copies a customer record into the detail fields: subtype, code, type, first intl name, and
	 * from the first address its type, lines, email, zip, city, country, state and first phone.
	 * Spinner matches start at index 1 and ignore case, and an unmatched value leaves its spinner
	 * as it is. Exceptions are printed and stop the remaining updates.
	 */
	private void updateCustomerDetails(final BusinessEntity businessEntity) {
		/*
		  Data refill if user is update
		 */

		int ii;
		try {
			if(businessEntity != null) {

				if(businessEntity.getSubTypeCode() != null) {
					if(cusSubTypeCatalogEntryCacheses != null && cusSubTypeCatalogEntryCacheses.size() > 0) {
						for(ii = 1; ii < cusSubTypeCatalogEntryCacheses.size(); ii++) {
							if(cusSubTypeCatalogEntryCacheses.get(ii) != null && cusSubTypeCatalogEntryCacheses.get(ii).getEntryCode() != null && businessEntity.getSubTypeCode().equalsIgnoreCase(cusSubTypeCatalogEntryCacheses.get(ii).getEntryCode())) {
								customerSubTypeSpinner.setSelection(ii);
								break;
							}
						}
					}
				}

				if(businessEntity.getCode() != null) {
					customerNoEditTxt.setText(businessEntity.getCode());
				}

				if(businessEntity.getTypeCode() != null) {
					if(cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0) {
						for(ii = 1; ii < cusTypeCatalogEntryCacheses.size(); ii++) {
							if(cusTypeCatalogEntryCacheses.get(ii) != null && cusTypeCatalogEntryCacheses.get(ii).getEntryCode() != null && businessEntity.getTypeCode().equalsIgnoreCase(cusTypeCatalogEntryCacheses.get(ii).getEntryCode())) {
								customerTypeSpinner.setSelection(ii);
								break;
							}
						}
					}
				}

				if(businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0) {
					if(businessEntity.getIntl().get(0).getName() != null) {
						customerName.setText(businessEntity.getIntl().get(0).getName());
					}
				}

				if(businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
					BusinessEntityAddress businessEntityAddress = businessEntity.getAddresses().get(0);

					if(businessEntityAddress.getEntityAddress() != null) {

						if(businessEntityAddress.getEntityAddress().getType() != null) {
							if(addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0) {
								for(ii = 1; ii < addTypeTypeCatalogEntryCacheses.size(); ii++) {
									if(addTypeTypeCatalogEntryCacheses.get(ii) != null && addTypeTypeCatalogEntryCacheses.get(ii).getEntryCode() != null && businessEntityAddress.getEntityAddress().getType().equalsIgnoreCase(addTypeTypeCatalogEntryCacheses.get(ii).getEntryCode())) {
										addressTypeSpinner.setSelection(ii);
										break;
									}
								}
							}
						}

						// An address line, email, zip or city that is null leaves the field as it
						// is.
						if(businessEntityAddress.getEntityAddress().getAddress1() != null) {
							customerAddressLine1.setText(businessEntityAddress.getEntityAddress().getAddress1());
						}

						if(businessEntityAddress.getEntityAddress().getAddress2() != null) {
							customerAddressLine2.setText(businessEntityAddress.getEntityAddress().getAddress2());
						}

						if(businessEntityAddress.getEntityAddress().getAddress3() != null) {
							customerAddressLine3.setText(businessEntityAddress.getEntityAddress().getAddress3());
						}

						if(businessEntityAddress.getEntityAddress().getEmail() != null) {
							customerEmail.setText(businessEntityAddress.getEntityAddress().getEmail());
						}

						if(businessEntityAddress.getEntityAddress().getZip() != null) {
							customerZipCode.setText(businessEntityAddress.getEntityAddress().getZip());
						}

						if(businessEntityAddress.getEntityAddress().getCity() != null) {
							customerCity.setText(businessEntityAddress.getEntityAddress().getCity());
						}

						//country and state
						if(businessEntityAddress.getEntityAddress().getCountry() != null && businessEntityAddress.getEntityAddress().getCountry().getCode3() != null) {
							// Needs countryCodes loaded by updateCountry. When the selected
							// country already matches, its states are loaded, so the state is
							// selected directly, and a missing state selects the blank.
							if(countryCodes[countrySpinner.getSelectedItemPosition()].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getCountry().getCode3())) {
								//same country already selected: only update the state spinner
								if(stateCodes != null && stateCodes.length > 0) {
									if(businessEntityAddress.getEntityAddress().getState() != null && businessEntityAddress.getEntityAddress().getState().getCode() != null) {
										for(ii = 0; ii < stateCodes.length; ii++) {
											if(stateCodes[ii].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getState().getCode())) {
												stateSpinner.setSelection(ii);
												break;
											}
										}
									} else {
										stateSpinner.setSelection(0);
									}

								}
							} else {
								//select the country and keep the state on the service entity
								if(countryCodes != null && countryCodes.length > 0) {
									// A different country is selected first. That fires the
									// country listener and a new state fetch, so the state cannot
									// be selected yet. Instead its code and name are written into
									// the entity's customer address, where updateState finds and
									// selects it when the states arrive.
									for(int jj = 0; jj < countryCodes.length; jj++) {
										if(countryCodes[jj].equalsIgnoreCase(businessEntityAddress.getEntityAddress().getCountry().getCode3())) {
											countrySpinner.setSelection(jj);
											break;
										}
									}
								}

								if(businessEntityAddress.getEntityAddress().getState() != null && businessEntityAddress.getEntityAddress().getState().getCode() != null) {
									if(serviceEntity != null) {
										serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);

										EntityAddress entityAddress = null;
										State state = null;
										if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress() != null) {
											entityAddress = serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerAddress();
										} else {
											entityAddress = new EntityAddress();
										}

										if(entityAddress.getState() != null) {
											state = entityAddress.getState();
										} else {
											state = new State();
										}

										state.setCode(businessEntityAddress.getEntityAddress().getState().getCode());
										state.setName(businessEntityAddress.getEntityAddress().getState().getName());
										entityAddress.setState(state);
										serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(entityAddress);
									}
								} else {
									stateSpinner.setSelection(0);
								}
							}
						} else {
							// A customer without a country resets the country to the blank, which
							// also clears the states.
							countrySpinner.setSelection(0);
						}
						//update the phone values here
						if(businessEntityAddress.getEntityAddress().getAddressPhones() != null && businessEntityAddress.getEntityAddress().getAddressPhones().size() > 0) {

							if(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneType() != null) {
								if(phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
									for(ii = 1; ii < phoneTypeCatalogEntryCacheses.size(); ii++) {
										if(phoneTypeCatalogEntryCacheses.get(ii) != null && phoneTypeCatalogEntryCacheses.get(ii).getEntryCode() != null && businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(ii).getEntryCode())) {
											phoneTypeSpinner.setSelection(ii);
											break;
										}
									}
								}
							}

							// A phone without a value or extension clears that field instead of
							// keeping an older number.
							if(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null) {
								phoneEditText.setText(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneValue());
							} else {
								phoneEditText.setText("");
							}

							if(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneExt() != null) {
								phoneExtEditText.setText(businessEntityAddress.getEntityAddress().getAddressPhones().get(0).getPhoneExt());
							} else {
								phoneExtEditText.setText("");
							}

						}
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Takes the master_Code attribute of the picked row, the last one if it repeats and "" if
	 * absent, and puts it into customerNoEditTxt.
	 */
	public void setCustomerSelectionUpdate(HomeList itemData) {
		try {

			Attributes[] lstAttrs = itemData.getAttributes();
			String masterNumber="";

			for(int i=0;i<lstAttrs.length;i++){


				String key = lstAttrs[i].getName();
				String labelName = lstAttrs[i].getValue();

				switch (key){

					case "master_Code":
						masterNumber=labelName;

						break;
					default:
						break;

				}

			}

			customerNoEditTxt.setText(masterNumber);

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the RelationalBusinessEntityAddress search with the reference text as CONTAINS, active
	 * "Y", and the type filter built as in getCustomerNumber. An exception while building is
	 * printed, and the lookup still opens with the attributes added so far. The picked row comes
	 * back with request code 1008.
	 */
	protected void getCustomerReference(int lookupCurrentPosition) {
		SearchRequest objSearchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> lstAttributes = new ArrayList<SearchRequestAttribute>();


			SearchRequestAttribute obj4 = new SearchRequestAttribute();
			obj4.setName("search_text");
			obj4.setValue(cusRefEditTxt.getText().toString());
			obj4.setCondition("CONTAINS");
			lstAttributes.add(obj4);

			SearchRequestAttribute obj5 = new SearchRequestAttribute();
			obj5.setName("master_IsActive");
			obj5.setValue("Y");
			obj5.setCondition("CONTAINS");
			lstAttributes.add(obj5);

			SearchRequestAttribute obj6 = new SearchRequestAttribute();
			obj6.setName("master_TypeCode");
			String temp_BeTypeCode = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
			if(temp_BeTypeCode.equalsIgnoreCase("")) {
				//no type selected: search in all types (entry 0 is the empty choice)
				String temp = "";
				if(cusTypeCatalogEntryCacheses.size() > 1) {

					for(int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
						temp += cusTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
					}

					temp = temp.substring(0, temp.length() - 1);
				}
				obj6.setValue(temp);
			} else {
				obj6.setValue(temp_BeTypeCode);
			}
			obj6.setCondition("IN");
			lstAttributes.add(obj6);


			// Parent type and code come from the requester when it has them, and from the session
			// user's business entity otherwise; each is chosen separately.
			String temp_typeCode = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode();
			if(serviceEntity.getRequester().getTypeCode() != null) {
				temp_typeCode = serviceEntity.getRequester().getTypeCode();
			}

			SearchRequestAttribute obj7 = new SearchRequestAttribute();
			obj7.setName("master_ParentBETypeCode");
			obj7.setValue(temp_typeCode);
			obj7.setCondition("EQ");
			lstAttributes.add(obj7);

			String temp_code = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode();
			if(serviceEntity.getRequester().getCode() != null) {
				temp_code = serviceEntity.getRequester().getCode();
			}
			SearchRequestAttribute obj8 = new SearchRequestAttribute();
			obj8.setName("master_ParentBECode");
			obj8.setValue(temp_code);
			obj8.setCondition("EQ");
			lstAttributes.add(obj8);

			objSearchRequest.setAttributes(lstAttributes);
			objSearchRequest.setEntityName("RelationalBusinessEntityAddress");



			SearchMeta objSearchMeta = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
			objSearchMeta.setAttributes(responseAttributes);
			objSearchRequest.setResultDefn(objSearchMeta);



		} catch(Exception e) {
			e.printStackTrace();

		}

		String jsonobj = new Gson().toJson(objSearchRequest);
		SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

		Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", jsonobj);
		mBundle.putString("dbName", "support.db");
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON));
		mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		if(SupportSpecs.getInstance().supportType == 1) {
			mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
		} else {
			mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		}


		intent.putExtras(mBundle);

		startActivityForResult(intent, 1008);
	}

	/**
	 * Looks up the support brand properties by class name. When none is found it falls back to
	 * defaults, so applyBranding never reads a null object.
	 */
	private void initBrandPropertiesObject() {
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

    /**
     * Applies each brand property only when it is non-null and non-empty. Colors go through
     * Color.parseColor, so they must be in a form it accepts, such as "#RRGGBB". Sizes are parsed
     * as floats and passed to setTextSize, which reads them as scaled pixels. A value either
     * parser rejects throws out of this method.
     */
    private void applyBranding(View v) {

        if (mzSupportBrandProps.getLeftArrowFontImg() != null &&
                !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());
        }

        // The arrow color and size apply to both arrows.
        if (mzSupportBrandProps.getArrowFontImgColor() != null &&
                !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        if (mzSupportBrandProps.getArrowFontImgSize() != null &&
                !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        if (mzSupportBrandProps.getRightArrowFontImg() != null &&
                !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(),
                    SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getArrowFontImgColor() != null &&
                !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        if (mzSupportBrandProps.getArrowFontImgSize() != null &&
                !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }



        if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
            su_cust_info_header.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
        }

        if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
            su_cust_info_header.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
        }




        // Looked up again from the view; it is the same view as the mandatoryFieldTxt field.
        TextView mandatoryFieldText = (TextView) v.findViewById(R.id.mandatoryFieldTxt);

        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
            mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
        }

        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
            mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
        }




        TextView tv_cc_home_section_name = (TextView) v.findViewById(R.id.tv_cc_home_section_name);

        if (mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
        }

        if (mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
        }




        if (mzSupportBrandProps.getSubHeaderTextColor() != null && !mzSupportBrandProps.getSubHeaderTextColor().equals("")) {
            su_new_txt_customer_info.setTextColor(Color.parseColor(mzSupportBrandProps.getSubHeaderTextColor()));
            su_new_txt_address_info.setTextColor(Color.parseColor(mzSupportBrandProps.getSubHeaderTextColor()));
        }

        if (mzSupportBrandProps.getSubHeaderTextSize() != null && !mzSupportBrandProps.getSubHeaderTextSize().equals("")) {
            su_new_txt_customer_info.setTextSize(Float.parseFloat(mzSupportBrandProps.getSubHeaderTextSize()));
            su_new_txt_address_info.setTextSize(Float.parseFloat(mzSupportBrandProps.getSubHeaderTextSize()));
        }




        // Label color and size for every field label, including addressLineTxt2, the second
        // address line's label.
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            customerTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            customerNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            cusRefNoTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            cusSubtype.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            su_new_txt_email.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            su_new_txt_customer_name.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            localeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            addressTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            addressLine1Txt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            addressLineTxt2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            addressLine3Txt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            cittTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            su_new_txt_zip_code.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            su_new_text_country.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            su_new_txt_state_provision.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            phoneTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }

        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            customerTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            customerNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            cusRefNoTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            cusSubtype.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            su_new_txt_email.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            su_new_txt_customer_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            localeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            addressTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            addressLineTxt2.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            addressLine3Txt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            addressLine1Txt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            cittTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            su_new_txt_zip_code.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            su_new_text_country.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            su_new_txt_state_provision.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            phoneTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }

        // Value color for the editable fields. Locked fields are greyed later by
        // handleFieldsBasedOnStatus, so that grey wins.
        if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            customerNoEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            cusRefEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerEmail.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerName.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerAddressLine1.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerAddressLine2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerAddressLine3.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerAddressLine2.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerAddressLine3.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerCity.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            customerZipCode.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            phoneEditText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            phoneExtEditText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
        }




        if (mzSupportBrandProps.getDropdownFontImgName() != null && !mzSupportBrandProps.getDropdownFontImgName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(customerTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(cusSubTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(localeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(addressTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(countrySpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(stateSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(phoneTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getSearchImgFontName() != null && !mzSupportBrandProps.getSearchImgFontName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(customerNoSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(cusRefSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
        }

        if (mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor().equals("")) {
            customerTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            cusSubTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            localeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            addressTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            countrySpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            customerNoSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            cusRefSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            stateSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
        }

        if (mzSupportBrandProps.getFontImgSize() != null && !mzSupportBrandProps.getFontImgSize().equals("")) {
            customerTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            cusSubTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            localeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            addressTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            countrySpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            customerNoSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            cusRefSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
        }



        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }

        // CXBranding styles the save and submit buttons after the text styling above.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);

    }


	/**
	 * Replaces each label with its localized display value when the localization table has one,
	 * and keeps the layout text otherwise. The customer name label and the link case info always
	 * get getLocaleString results, with the second resource as the fallback.
	 */
	public void displayLocaleLabels(View v) {
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED))!=null){
		mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS))!=null){
		su_new_txt_customer_info.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER_DETAILS)));
	}

	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE))!=null){
		customerTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_TYPE)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER))!=null){
		customerNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CUSTOMER)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO))!=null){
		cusRefNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REF_NO)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl))!=null){
		su_new_txt_email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_EMAIl)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE))!=null){
		cusSubtype.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUB_TYPE)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME))!=null){
		su_new_txt_customer_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE))!=null){
		localeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_LOCALE)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE))!=null){
		addressTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_TYPE)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1))!=null){
		addressLine1Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE1)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2))!=null){
		addressLineTxt2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE2)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3))!=null){
		addressLine3Txt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ADDRESS_LINE3)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY))!=null){
		cittTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CITY)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE))!=null){
		su_new_txt_zip_code.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ZIP_CODE)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY))!=null){
		su_new_text_country.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COUNTRY)));
	}
	if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE))!=null){
		phoneTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PHONE)));
	}
	custmrName.setText(LocalizationHelper
			.getInstance()
			.getLocaleString(
					SupportSpecs.getInstance().activityInstance,
					R.string.SUPPORT_LABEL_CUS_NAME,
					R.string.SUPPORT_CUS_NAME));
	linkMTPCaseInfo.setText(LocalizationHelper.getInstance().getLocaleString(
			SupportSpecs.getInstance().getActivityInstance(),
			R.string.Local_Label_Link_MTP_Case_Info,
			R.string.Link_MTP_Case_Info));
}

	/**
	 * Sets the page number text from the category and status. ReturnOrderShipping and
	 * ServiceSupportRequest show the 4-of-4 string in Draft and 5-of-5 otherwise.
	 * DealerWarrantyClaimRequest shows 5-of-5 or 6-of-6 and also sets the action bar title, which
	 * stays "" when the status is null. Other categories change nothing.
	 */
	public void setUpSectionHeader() {
		if (serviceEntity == null || serviceEntity.getEntityCategory() == null)
			return;
		String titleName = "";
		switch (serviceEntity.getEntityCategory()) {
			case "ReturnOrderShipping":
			case "ServiceSupportRequest":
				if (serviceEntity.getEntityStatus() != null) {
					if (serviceEntity.getEntityStatus().equalsIgnoreCase(
							"Draft")) {
						tv_cc_home_section_name
								.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_4_OF_4));
					} else {
						tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_5_OF_5));
					}
				}
				break;
			case "DealerWarrantyClaimRequest":
				if (serviceEntity.getEntityStatus() != null) {
					if (serviceEntity.getEntityStatus().equalsIgnoreCase(
							"Draft")) {
						tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_5_OF_5));
					} else {
						tv_cc_home_section_name.setText(getString(R.string.SUPPORT_PAGE_LABEL_NO_6_OF_6));
					}
					titleName = getString(R.string.SUPPORT_CUSTOMER);
				}
				if (SupportConstants.IS_IN_COPY_MODE) {
					SupportCopyActivity.setActionBarTitle(titleName);
				} else {
					SupportNewActivity
							.setActionBarTitle(titleName);
				}
				break;
		}
	}
	/**
	 * Opens the CustomerBusinessEntityAddress search with the number field as CONTAINS and the
	 * type filter built as in getCustomerNumber. Parent type and code come from the requester when
	 * set and from the session user's business entity otherwise, both as IN conditions. The picked
	 * row comes back with request code 1028.
	 */
	private void searchCustomerBusinessEntityAddress() {
		SearchRequest searchRequest = new SearchRequest();
		try
		{
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("search_text");
			attribute1.setValue(et_customer_id_criteria.getText().toString());
			attribute1.setCondition("CONTAINS");
			attributes.add(attribute1);


			String temp_type_code = CommonUtilities.getInstance()
					.getUserSessionInfo(
							SupportSpecs.getInstance().getActivityInstance())
					.getBusinessEntity().getTypeCode();
			if (serviceEntity.getRequester().getTypeCode() != null) {
				temp_type_code = serviceEntity.getRequester().getTypeCode();
			} 
			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("master_ParentBETypeCode");
			attribute.setCondition("IN");
			attribute.setValue(temp_type_code);
			attributes.add(attribute);


			SearchRequestAttribute attribute2 = new SearchRequestAttribute();
			attribute2.setName("master_TypeCode");
			String customerType_code = cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode();
			if (customerType_code.equalsIgnoreCase(""))
			{
				// No type selected: search across all listed types, skipping the first entry
				customerType_code = "";
				if(cusTypeCatalogEntryCacheses.size() > 1 )
				{
					for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
						customerType_code = customerType_code
							+ cusTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
					}
					customerType_code = customerType_code.substring(0,
						customerType_code.length() - 1);
				} 
				attribute2.setValue(customerType_code);
			} else {
				attribute2.setValue(customerType_code);
			}
			attribute2.setCondition("IN");
			attributes.add(attribute2);


			String temp_code = CommonUtilities.getInstance()
					.getUserSessionInfo(
							SupportSpecs.getInstance().getActivityInstance())
					.getBusinessEntity().getCode();
			if (serviceEntity.getRequester().getCode() != null) {
				temp_code = serviceEntity.getRequester().getCode();
			} 
			SearchRequestAttribute attribute3 = new SearchRequestAttribute();
			attribute3.setName("master_ParentBECode");
			attribute3.setValue(temp_code);
			attribute3.setCondition("IN");
			attributes.add(attribute3);

			searchRequest.setAttributes(attributes);
			searchRequest.setEntityName("CustomerBusinessEntityAddress");
			SearchMeta meta = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
			meta.setAttributes(responseAttributes);
			searchRequest.setResultDefn(meta);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("dbName", "support.db");
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CUSTOMER_ADDRESS_JSON));
		mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		if (SupportSpecs.getInstance().supportType == 1)
			mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
		else
			mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		intent.putExtras(mBundle);
		startActivityForResult(intent, 1028);
	}

	/**
	 * Handles a customer picked in the reference or address lookup by reading master_TypeCode and
	 * master_Code from its attributes.
	 */
	private void getBusinessEntityReference(HomeList homeListItem) {
		if (homeListItem != null) {
			if (homeListItem.getAttributes() != null) {
				Attributes[] attributes = homeListItem.getAttributes();
				String attributeValue = null;
				String attributeName = null;

				if (attributes.length >= 0) {
					Attributes tempAttribute;
					String master_TypeCode = "";
					String master_Code = "";
					for (int i = 0; i < attributes.length; i++) {
						tempAttribute = attributes[i];
						attributeName = tempAttribute.getName();
						attributeValue = tempAttribute.getValue();

						switch (attributeName) {
							case "master_TypeCode":
								master_TypeCode = attributeValue;
								break;
							case "master_Code":
								master_Code = attributeValue;
								break;
							case "addr_Id":
								if (attributeValue != null) {
									try {
										Long.parseLong(attributeValue);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								break;
							case "master_IsActive":
								break;
							case "master_BusinessEntityReference":
								break;
						}
					}
					// A non-empty type code is stored on the first product, with the request and
					// product created when missing, and the type spinner is selected again from
					// it.
					if (master_TypeCode != null
							&& (!master_TypeCode.isEmpty())
							&& (serviceEntity != null)) {
						ServiceEntityRequest so = null;
						if (serviceEntity.getServiceRequests().size() > 0
								&& serviceEntity.getServiceRequests().get(0) != null) {
							so = serviceEntity.getServiceRequests().get(0);
						} else {
							so = new ServiceEntityRequest();
							if (serviceEntity.getServiceRequests().size() > 0) {
								serviceEntity.getServiceRequests().set(0, so);
							} else {
								serviceEntity.getServiceRequests().add(so);
							}
						}

						List<ServiceEntityRequestProduct> se_products = null;
						if (so.getProduct() != null) {
							se_products = so.getProduct();
						} else {
							se_products = new ArrayList<ServiceEntityRequestProduct>();
							so.setProduct(se_products);
						}

						ServiceEntityRequestProduct se_product = null;
						if (se_products != null && se_products.size() > 0) {
							se_product = se_products.get(0);
						} else {
							se_product = new ServiceEntityRequestProduct();
							se_products.add(se_product);
						}
						se_product.setCustomerBETypeCode(master_TypeCode);
						selecteCustomerTypeSpinnerByUsingExistingValues();
					}
					// master_Code goes into the number field and through getCustomerNumberDetails,
					// which looks the customer up when it changed. A row without master_Code
					// clears the field, and the empty value makes no request.
					if (master_Code != null) {
						et_customer_id_criteria.setText(master_Code);
						isFromlookup=true;
						getCustomerNumberDetails(master_Code);

						if(isTRIMBLE_Client)
							getCustomerNumberDetails(master_Code);
					}
				}
			}
		}
	}
	/**
	 * Builds the reference lookup request. The code is set only when non-empty and the address id
	 * only when it is not -1; the type code, active flag and reference are always set, with source
	 * "Claim".
	 */
	private BusinessEntity setBusinessEntityForBERefernce(String code,
														  String type_code, String isActive, long id,
														  String on_code) {
		BusinessEntity business_entity = new BusinessEntity();
		if (code != null && (!code.isEmpty())) {
			business_entity.setCode(code);
		}
		business_entity.setTypeCode(type_code);
		business_entity.setIsActive(isActive);
		if (id != -1) {
			business_entity.setEntityAddrId(id);
		}
		business_entity.setBusinessEntityReference(on_code);
		business_entity.setSource("Claim");
		// The parent entity takes the requester's type and code, each falling back to the session
		// user's business entity. Both attribute flags are "N".
		BusinessEntity parent_BE = new BusinessEntity();
		String temp_type_code = CommonUtilities.getInstance()
				.getUserSessionInfo(
						SupportSpecs.getInstance().getActivityInstance())
				.getBusinessEntity().getTypeCode();
		if (serviceEntity.getRequester().getTypeCode() != null) {
			temp_type_code = serviceEntity.getRequester().getTypeCode();
		} 
		parent_BE.setTypeCode(temp_type_code);

		String temp_code = CommonUtilities.getInstance()
				.getUserSessionInfo(
						SupportSpecs.getInstance().getActivityInstance())
				.getBusinessEntity().getCode();
		if (serviceEntity.getRequester().getCode() != null) {
			temp_code = serviceEntity.getRequester().getCode();
		} 
		parent_BE.setCode(temp_code);

		business_entity.setParentBE(parent_BE);
		BusinessEntityAttribute be_attribute = new BusinessEntityAttribute();
		be_attribute.setIsPromoted("N");
		be_attribute.setIsServiceProvider("N");
		business_entity.setBeAttribute(be_attribute);

		return business_entity;
	}

    /**
     * Fills the form from a resolved customer: number, reference and name, with the name also
     * stored on the entity.
     */
    private void setBEReferenceValues(BusinessEntity beRetrieveBusinessEntity) {
        if (beRetrieveBusinessEntity != null) {
            et_customer_id_criteria.setText(beRetrieveBusinessEntity.getCode());

            if (isCustomerCanAddEditDelete) {
                enableAllOpertaionIcons();
            }
            cusRefEditTxt.setText(beRetrieveBusinessEntity.getBusinessEntityReference());
            if (beRetrieveBusinessEntity.getIntl() != null && beRetrieveBusinessEntity.getIntl().size() > 0 && beRetrieveBusinessEntity.getIntl().get(0) != null
                    && beRetrieveBusinessEntity.getIntl().get(0).getName() != null) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS")) {
                    ll_customer_contact_name.setVisibility(View.GONE);
                } else {
                    ll_customer_contact_name.setVisibility(View.VISIBLE);
                }
                custmrNameValue.setVisibility(View.VISIBLE);
                custmrNameValue.setText(beRetrieveBusinessEntity.getIntl().get(0).getName());
                setCustomerNameToGlobalObject(beRetrieveBusinessEntity.getIntl().get(0).getName());
                ll_customer_contact_details.setVisibility(View.VISIBLE);
            }

            // When there is a first address, it is stored and then shown through
            // enableToolBoxOfCustomerAndAddress. With the name-with-address feature and no
            // address, the name becomes the address text. In every other case the stored address
            // is cleared to null.
            if (beRetrieveBusinessEntity.getAddresses() != null && beRetrieveBusinessEntity.getAddresses().size() > 0
                    && beRetrieveBusinessEntity.getAddresses().get(0) != null) {
                assignEntityAddressToGlobalReference(beRetrieveBusinessEntity.getAddresses().get(0).getEntityAddress());
                if (beRetrieveBusinessEntity.getAddresses().get(0).getEntityAddress() != null) {
                    EntityAddress tempEntityAddress = beRetrieveBusinessEntity.getAddresses().get(0).getEntityAddress();

                    enableToolBoxOfCustomerAndAddress(beRetrieveBusinessEntity.getAddresses().get(0).getEntityAddress());

                }
            }else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS") && beRetrieveBusinessEntity != null && beRetrieveBusinessEntity.getIntl() != null && beRetrieveBusinessEntity.getIntl().size() > 0 && beRetrieveBusinessEntity.getIntl().get(0) != null && beRetrieveBusinessEntity.getIntl().get(0).getName() != null){
                setCustomerNameToGlobalObject(beRetrieveBusinessEntity.getIntl().get(0).getName());
                txtcustmrAddrssValue.setText(beRetrieveBusinessEntity.getIntl().get(0).getName());
                if (isCustomerCanAddEditDelete) {
                    enableAllOpertaionIcons();
                }
            }else if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(null);
            }
        }

    }

    //on customer response will available then set the values of BErefernce and customer name
    private void setResponseBEToGlobalObject(BusinessEntity responseBE) {
        // Makes sure the first request has a first product, then writes only the customer's id and
        // code.
        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
            if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {
                serviceEntity.getServiceRequests().get(0).setProduct(new ArrayList<ServiceEntityRequestProduct>());
            }

            if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {
                serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
            }
        }

        if (responseBE != null) {

            if (responseBE.getId() != null) {
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEId(responseBE.getId());
            }
            if (responseBE.getCode() != null) {
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(responseBE.getCode());
            }


        } else {
            // No customer: reset the customer address and name
            ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
            if (serviceEntityRequest != null && serviceEntityRequest.getProduct().size() > 0) {
                ServiceEntityRequestProduct serviceProduct = serviceEntityRequest.getProduct().get(0);
                if (serviceProduct != null) {
                    EntityAddress entityaddress = new EntityAddress();

                    serviceProduct.setCustomerAddress(entityaddress);

                    serviceProduct.setCustomerBEName(null);
                }
            }
        }

    }

    /**
     * Writes the name onto the first product and creates the product list and product when they
     * are missing.
     */
    private void setCustomerNameToGlobalObject(String customerName) {
        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
            if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {
                serviceEntity.getServiceRequests().get(0).setProduct(new ArrayList<ServiceEntityRequestProduct>());
            }

            if (serviceEntity.getServiceRequests().get(0).getProduct().size() == 0) {
                serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
            }
            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEName(customerName);
        }

    }

    /**
     * Picks the icons and address text from an address. A non-empty formatted address shows full
     * icons when permitted, plus the address combined with the customer name by SupportHelper.
     */
    public void enableToolBoxOfCustomerAndAddress(EntityAddress tempEntityAddress) {
        RelativeLayout.LayoutParams tempParamsCusID = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
        RelativeLayout.LayoutParams tempParamsCusAddress = (RelativeLayout.LayoutParams) txt_edit_custmerid_address_icon.getLayoutParams();
        RelativeLayout.LayoutParams tempParamsCusIcon = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
        RelativeLayout.LayoutParams tempParamsCusRemoveIcon = (RelativeLayout.LayoutParams) txt_remove_custmerid_icon.getLayoutParams();


        if (getEntityAddressAsString(tempEntityAddress) != null && !getEntityAddressAsString(tempEntityAddress).toString().isEmpty()) {

            if (isCustomerCanAddEditDelete) {
                enableAllOpertaionIcons();
            }


            String tempAddress = getEntityAddressAsString(tempEntityAddress);
            tempAddress = supportHelper.getAddressWithCustomerName(serviceEntity, tempAddress);
            ll_customer_contact_details.setVisibility(View.VISIBLE);
            txtcustmrAddrssValue.setVisibility(View.VISIBLE);

            txtcustmrAddrssValue.setText(tempAddress);


        } else {

            // An empty address leaves only search. In client mode the reference remove icon shows
            // only when the entity already has a customer name.
            enableOnlySearchIcon();

            if (isTRIMBLE_Client) {

                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName() != null && !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCustomerBEName().isEmpty()) {
                    txt_remove_custmerref_icon.setVisibility(View.VISIBLE);
                } else {
                    txt_remove_custmerref_icon.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Formats an address for display, and null gives "". Empty parts are skipped. Example: lines
     * "A1", city "C", state "S", zip "Z", country "N" give "A1\nC,S,Z\nN\n".
     */
    public String getEntityAddressAsString(EntityAddress tempEntityAddress) {

        StringBuilder tempAddress = new StringBuilder();

        if (tempEntityAddress != null) {
            tempAddress.append(tempEntityAddress.getAddress1() != null && !tempEntityAddress.getAddress1().isEmpty() ? tempEntityAddress.getAddress1() + "\n" : "");
            tempAddress.append(tempEntityAddress.getAddress2() != null && !tempEntityAddress.getAddress2().isEmpty() ? tempEntityAddress.getAddress2() + "\n" : "");
            tempAddress.append(tempEntityAddress.getAddress3() != null && !tempEntityAddress.getAddress3().isEmpty() ? tempEntityAddress.getAddress3() + "\n" : "");
            tempAddress.append((tempEntityAddress.getCity() != null && !tempEntityAddress.getCity().isEmpty() ? tempEntityAddress.getCity() + "," : ""));
            if (tempEntityAddress.getState() != null) {
                tempAddress.append((tempEntityAddress.getState().getName() != null && !tempEntityAddress.getState().getName().isEmpty() ? tempEntityAddress.getState().getName() + "," : ""));
            }
            tempAddress.append(tempEntityAddress.getZip() != null && !tempEntityAddress.getZip().isEmpty() ? tempEntityAddress.getZip() + "\n" : "");
            if (tempEntityAddress.getCountry() != null) {
                tempAddress.append((tempEntityAddress.getCountry().getName() != null && !tempEntityAddress.getCountry().getName().isEmpty() ? tempEntityAddress.getCountry().getName() + "\n" : ""));
            }

            tempAddress.append(tempEntityAddress.getEmail() != null && !tempEntityAddress.getEmail().isEmpty() ? tempEntityAddress.getEmail() + "\n" : "");


            // Each phone is written as "type : value". A localized extension label and a line
            // break come only after a phone that has an extension, and each later phone is
            // appended straight after the previous text.
            if (tempEntityAddress.getAddressPhones() != null && tempEntityAddress.getAddressPhones().size() > 0) {
                String tempPhoneValue = "";
                for (int i = 0; i < tempEntityAddress.getAddressPhones().size(); i++) {
                    EntityAddressPhone tempEntityAddressPhone = tempEntityAddress.getAddressPhones().get(i);
                    if (i == 0) {
                        tempPhoneValue = tempEntityAddressPhone.getPhoneType() != null ? tempEntityAddressPhone.getPhoneType() + " : " : "";
                    } else {
                        tempPhoneValue = tempPhoneValue + (tempEntityAddressPhone.getPhoneType() != null ? tempEntityAddressPhone.getPhoneType() + " : " : "");
                    }

                    tempPhoneValue = tempPhoneValue + (tempEntityAddressPhone.getPhoneValue() != null && !tempEntityAddressPhone.getPhoneValue().isEmpty() ? tempEntityAddressPhone.getPhoneValue() : "");

                    tempPhoneValue = tempPhoneValue + (tempEntityAddressPhone.getPhoneExt() != null && !tempEntityAddressPhone.getPhoneExt().isEmpty() ? "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + tempEntityAddressPhone.getPhoneExt() + "\n " : "");

                }

                tempAddress.append(!tempPhoneValue.isEmpty() ? tempPhoneValue + "\n" : "");

            }

        }

        return tempAddress.toString();
    }

    /**
     * Only greys the name label and value; the value is a TextView, so there is nothing to
     * disable.
     */
    private void nonEditableCustName() {

        custmrName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        custmrNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));


    }

    /**
     * Locks the customer number: grey label, disabled field with no hint, and every customer icon
     * hidden.
     */
    private void nonEditableCustBECode() {
        customerId.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_customer_id_criteria.setEnabled(false);
        et_customer_id_criteria.setHint("");

        disableAllOperations();
    }

    /**
     * Locks the reference field and hides its search and remove icons. The grey color is applied
     * only when isDisabledTextColor is set.
     */
    private void nonEditableCustRefField() {

        if (isDisabledTextColor) {
            cusRefNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            cusRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }

        cusRefEditTxt.setHint("");
        cusRefEditTxt.setEnabled(false);
        cusRefSearchIcon.setVisibility(View.GONE);
        txt_remove_custmerref_icon.setVisibility(View.GONE);
    }

    /**
     * The value is greyed in every case and the label only with isDisabledTextColor. The search
     * icon and the info text are hidden.
     */
    private void nonEditableLinkMTPCaseField() {

        if (isDisabledTextColor) {
            linkMTPCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            linkMTPCaseEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        linkMTPCaseEditTxt.setEnabled(false);
        linkMTPCaseEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        linkMTPCaseEditTxt.setHint("");
        linkMTPCaseSearchIcon.setVisibility(View.GONE);
        linkMTPCaseInfo.setVisibility(View.GONE);
    }

    /**
     * Also hides the clear button, so the locked value cannot be wiped.
     */
    private void nonEditablePartnerCRMField() {

        if (isDisabledTextColor) {
            partnerCRMCaseTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            partnerCRMCaseValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        }
        partnerCRMCaseValue.setHint("");
        partnerCRMCaseValue.setEnabled(false);
        partner_crm_et_close_btn.setVisibility(View.GONE);
    }

    /**
     * Opens the multi-select SupportRequestLookup; the picks come back with request code 1027.
     */
    private void searchAccessoriesLookup() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");

            String tempSearchString = linkMTPCaseEditTxt.getText().toString();

            // Commas become spaces, so a stored list such as "C1,C2" is searched as "C1 C2".
            if (tempSearchString.contains(",")) {
                tempSearchString = tempSearchString.replaceAll(",", " ");
            }

            attribute.setValue(tempSearchString);
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            SearchRequestAttribute attribute1 = new SearchRequestAttribute();
            attribute1.setName("master_EntityCode");
            attribute1.setValue("");
            attribute1.setCondition("IN");
            attributes.add(attribute1);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("SupportRequestLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

            if(SupportSpecs.getInstance().supportType==1){ // 1 - partsSupport
                mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            }else {
                mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
            }

            // Multi-select mode makes the lookup return a string list, which onActivityResult
            // reads for request code 1027.
            mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);


            intent.putExtras(mBundle);
            startActivityForResult(intent, 1027);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the master_EntityCode of each picked row with ", ", with none after the last row.
     */
    private void setLinkMTPCaseUpdate(ArrayList<HomeList> homeList) {

        try {
            String resultString = "";

            String name;
            String value;
            if (homeList != null) {
                for (int i = 0; i < homeList.size(); i++) {
                    Attributes[] attributes = homeList.get(i).getAttributes();
                    if (attributes != null) {

                        for (int j = 0; j < attributes.length; j++) {

                            name = (attributes[j].getName());
                            value = (attributes[j].getValue());

                            switch (name) {

                                case "master_EntityCode":
                                    if (i == homeList.size() - 1) {
                                        resultString = resultString + value;
                                    } else {
                                        resultString = resultString + value + ", ";
                                    }
                                    break;
                            }
                        }
                    }
                }
            }


            // Prepend the case codes already linked
            if (serviceEntity != null && serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null && !serviceEntity.getExtension().getExtn01Code().trim().isEmpty()) {

                if (serviceEntity.getExtension().getExtn01Code().endsWith(",")) {
                    resultString = serviceEntity.getExtension().getExtn01Code() + resultString;
                } else {
                    resultString = serviceEntity.getExtension().getExtn01Code() + "," + resultString;
                }
            }

            linkMTPCaseEditTxt.setText(resultString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
