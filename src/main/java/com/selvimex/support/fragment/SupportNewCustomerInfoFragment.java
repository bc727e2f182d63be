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

/**
 * Customer section of a support request. Builds the customer, address, contact and locale inputs,
 * wires the lookups, and saves or submits the shared ServiceEntity.
 */
public class SupportNewCustomerInfoFragment extends Fragment {
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_JSON = "support_lookup_search_customer.json";
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON = "support_lookup_search_customer_ref.json";
    public String LABEL_LOOKUP_SEARCH_CUSTOMER_ADDRESS_JSON = "support_lookup_search_customer_address.json";
    public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Page index for paged customer lookups. Each search icon resets it to 1 before starting a new
     * search.
     */
    protected int mPdiPageIndex = 1;
    ArrayList<CatalogEntryCaches> cusTypeCatalogEntryCacheses;
    ArrayList<CatalogEntryCaches> cusSubTypeCatalogEntryCacheses;
    ArrayList<CatalogEntryCaches> addTypeTypeCatalogEntryCacheses;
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
    HashMap<String, TextView> validateMap;
    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    private SupportHelper supportHelper;
    /**
     * Set to "Customer Number" or "Customer Reference" by the matching search icon, so later
     * paging knows which lookup is running.
     */
    private String mSearchType = "";
    private String[] localeNames;
    private String[] countryNames;
    private String[] stateNames;
    private String[] countryCodes;
    private String[] stateCodes;
    private Locale[] localeList;
    private int prevVisibleItem = 0;
    private String stateCode = "";
    private boolean isTRIMBLE_Client = false;
    private boolean isFromlookup = false;
    private boolean isDisabledTextColor = false;
    private ServiceEntity serviceEntity;
    TextView tv_cc_home_section_name;
    LinearLayout ll_save_submit;
    LinearLayout ll_base_save_layout;
    TextView su_cust_info_header;
    private RelativeLayout rl_customerId_tools;
    TextView tv_static_message;
    /**
     * Recomputed on every customer type selection. It decides whether the add/edit/delete icons or
     * only the search icon are enabled.
     */
    private boolean isCustomerCanAddEditDelete = false;
    EditText et_customer_id_criteria;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_new_cusotmer_info, container, false);
        // Must exist before initializeViews, and views must be bound before the puts below, or the
        // map would hold null TextViews.
        validateMap = new HashMap<>();
        initializeViews(view);
        // Keys are server-side field paths. Both customerBECode paths report into the same
        // customerValidation view.
        validateMap.put("serviceRequests_0_product_customerBECode", customerValidation);
        validateMap.put("serviceRequests_0_product_0_customerBECode", customerValidation);
        validateMap.put("serviceRequests_0_product_0_customerBEReference", customerRefValidation);
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
        setHasOptionsMenu(true);
        // Read before the Trimble block below, which depends on it.
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT");
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        sectionHeader = supportHelper.getSectionHeaderObject("CUSTOMER", null);
        actionBarInfo = supportHelper.getSectionHeaderObject("CUSTOMER", null);
        setUpActionBar();
        setUpSectionHeader(view);
        // Trimble clients get the address, country, state, phone and locale pickers locked, and
        // the address, customer type and customer ID rows hidden. The static message and search
        // icon are shown instead.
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
        setCustomerTypeSpinnerValues();
        // The casts assume both icons sit in a RelativeLayout and would throw otherwise. The
        // search icon is pinned to the right edge and the add icon is released from it so they do
        // not overlap.
        RelativeLayout.LayoutParams mLpSearch = (RelativeLayout.LayoutParams) txt_custmerid_search.getLayoutParams();
        RelativeLayout.LayoutParams mLpAdd = (RelativeLayout.LayoutParams) txt_add_custmerid_icon.getLayoutParams();
        mLpSearch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLpAdd.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        txt_custmerid_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCustomerBusinessEntityAddress();
            }
        });
        setCustomerSubTypeSpinnerValues();
        setAddressTypeSpinnerValues();
        setPhoneTypeSpinnerValues();
        getCountry();
        getLocale();

        // With the section-header feature on, neighbours come from the screen codes in
        // sectionHeader. Otherwise the previous and next fragments are fixed.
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

        customerNoSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search always starts at page 1 with the scroll tracker cleared, so results
                // from an earlier search do not carry over.
                mSearchType = "Customer Number";
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getCustomerNumber(mPdiPageIndex);
            }
        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is treated as no country chosen. The state lists are cleared and the
                // state spinner is rebuilt empty instead of fetching states.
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
        linkMTPCaseSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAccessoriesLookup();
            }
        });

        customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Editing is allowed only when the type list is loaded, the user is a single
                // customer, and the selected type's code is one of the user's organization types.
                // The list index is taken to match the spinner position.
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
                // Customer details are reloaded only when the ID criteria field has text and a
                // type other than the first entry is selected.
                if (et_customer_id_criteria.getText().toString().length() > 0
                        && position > 0) {
                    customerDetailsServiceCall(cusRefEditTxt.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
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
                // Screen values are copied into the shared model before validation. Nothing is
                // sent if client-side validation fails.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    // Flagged before saving so the fragment is refreshed once the save completes.
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }

            }
        });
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
        txt_remove_custmerid_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both remove icons call the same removal with the same argument.
                removeSelectedContact(true);

            }
        });

        txt_remove_custmerref_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedContact(true);
            }
        });
        // setData runs before the ID watcher is registered below.
        setData();

        initBrandPropertiesObject();
        applyBranding(view);
        // The typed-ID lookup is not registered for Trimble clients or when isFromlookup is set.
        // Each change reported by the watcher passes the typed ID to getCustomerNumberDetails.
        if (!isTRIMBLE_Client && !isFromlookup) {
            new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), et_customer_id_criteria,
                    new EditTextChangeListener() {
                        @Override
                        public void OnEditTextChanged(String CustomerID) {
                            getCustomerNumberDetails(CustomerID);
                        }
                    }, 2000, false);
        }

        // Exactly one of the two button layouts is shown, chosen by the feature flag.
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
            // Save also needs the record not to be locked by another user. Submit below checks
            // only the status-based access.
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
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as Save: copy the fields, validate, set the refresh flag, then
                // submit.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);
                }
            }
        });

        txt_custmer_360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent custmerIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        Customer360ViewActivity.class);
                Bundle bundle = new Bundle();
                String id = null;
                String code = null;
                // The Customer 360 screen opens only when the first service request has a first
                // product. Otherwise the click does nothing.
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                        && serviceEntity.getServiceRequests().size() > 0
                        && serviceEntity.getServiceRequests().get(0) != null
                        && serviceEntity.getServiceRequests().get(0).getProduct() != null
                        && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                        && serviceEntity.getServiceRequests().get(0).getProduct().
                        get(0) != null) {
                    if (serviceEntity.getServiceRequests().get(0).getProduct()
                            .get(0).getCustomerBEId() != null) {
                        // Either extra may still be null when the product has no customer ID or
                        // code.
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
        // These run after every listener and visibility setting above, so any visibility they set
        // on the same views overrides what this method set earlier.
        checkForEditMode(view);
        displayFieldsBasedOnFeaturesAndConditions();
        showFieldsBasedOnScreenData();
        return view;
    }

}
