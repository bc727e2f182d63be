/*
 * Lets the user choose and maintain the servicer (provider) of the service request held in the
 * SupportProductDetails singleton: a provider type from the SRProviderType catalog, a provider
 * code with its name and address, and a provider contact. onCreateView binds views, builds the
 * type spinner, fills the fields from the entity through setData, and then wires the listeners;
 * the order matters because setData selects spinner positions in the catalog list and reads the
 * session info. Lookups and editors are started for a result, and onActivityResult routes their
 * answers by request code back into the entity and the views. Edits are written back into the
 * shared entity by assignValuesToGlobalReference on pause, save and submit. Which add, edit,
 * remove and search icons show is decided by isProviderCodeCanAdd, isProviderContactCanAdd, the
 * entity status and the layout rules set by the enable and disable helpers.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityProvider;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewServicerInfoFragment extends Fragment {

    /**
     * Company type code compared case-insensitively in setData: a session company whose type
     * equals it does not prefill the provider code.
     */
    private static final String ORGANIZATION_TYPE = "company";
    SupportHelper supportHelper;
    /**
     * Shared entity taken from SupportProductDetails in onCreateView; its provider is replaced or
     * changed in place by most methods here, so other sections see these edits without an explicit
     * hand-off.
     */
    private ServiceEntity serviceEntity;
    private TextView tv_cc_home_section_name, servicerInfoHeader;
    private ActionBarSpinner tv_spinner;
    Spinner servicerTypeSpinner;
    Button btnSave;
    private LinearLayout ll_servicer_type, ll_servicer_ref, ll_servicer_name,
            ll_servicer_address, ll_ser_contact;
    /**
     * Provider type entries in spinner order, so a spinner position is used directly as an index
     * into this list. setData, setServicerNoSelectionUpdate and getServicerNumber start their
     * loops at index 1, passing over position 0.
     */
    private ArrayList<CatalogEntryCaches> serTypeCatalogEntryCacheses;

    // ProviderCodeTools
    TextView txt_provider_code_remove, txt_provider_code_edit,
            txt_provider_code_add, txt_provider_code_search,
            txtServicerContact;
    RelativeLayout rl_servicer_provider_code_tools, rl_servicer_contact_tools;

    TextView servicerNoTxt, servicerTypeSpinnerIcon, servicerTypeTxt,
            servicerNameTxt, servicerNameValue, servicerAddressValue;
    TextView leftArrowIcon, rightArrowIcon;
    /**
     * Maps server-side field keys ("provider_typeCode", "provider_code") to the TextViews that
     * show their validation messages; it is handed to SupportActionHandler in onCreateView.
     */
    HashMap<String, TextView> validateMap;
    TextView servicerCodeValidation, servicerTypeValidation;

    EditText et_provider_code, et_contact_criteria;
    TextView provider_contact_search;
    TextView txt_provider_contact_remove, txt_provider_contact_edit, txt_provider_contact_add;

    private LinearLayout ll_contact_details, ll_contact_lastname,
            ll_contact_phone, ll_contact_email, ll_contact_firstname;

    TextView txtEmailValue,txtPhoneValue;
    TextView txtFirstNameValue, txtLastNameValue;
    /**
     * Both values are passed to the CatalogAdapter when the spinner is built, so they only affect
     * the adapter if set before prepareSpinnerValuesForProviderTypeCode runs.
     */
    boolean isNonEditableCatalog = false;
    int nonEditableColorCode;

    /**
     * Search state reset each time the provider code search icon is tapped; mPdiPageIndex is the
     * page passed to getServicerNumber.
     */
    private String mSearchType = "";
    protected int mPdiPageIndex = 1;
    private int prevVisibleItem = 0;


    /**
     * Asset name of the layout description that the lookup screen uses for the provider code
     * search.
     */
    public String LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON = "support_lookup_search_customer.json";
    /**
     * Asset name of the layout description used by the provider contact lookup.
     */
    public final String LABEL_LOOKUP_SEARCH_SERVICER_CONTACT_JSON ="support_lookup_search_servicer_contact.json";

    /**
     * actionBarInfo holds the "request" header with its summary items for the action bar spinner;
     * sectionHeader holds this section's title, screen number and the screen codes of its
     * neighbours.
     */
    private SupportSummaryDomain actionBarInfo, sectionHeader;

    /**
     * Set when the selected type or the loaded business entity allows adding a provider code or
     * contact; the icon helpers consult them after removals and reloads.
     */
    boolean isProviderContactCanAdd = false, isProviderCodeCanAdd = false;

    /**
     * Builds the screen in a fixed order: views, entity, headers, action bar, cached organization
     * types, navigation arrows, type spinner, session info, validation map, data, listeners, and
     * finally the three visibility passes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_new_servicer_info,
                container, false);

        // Created before initializeViews so the map exists when the validation TextViews are
        // registered below.
        validateMap = new HashMap<>();

        initializeViews(view);

        // Keeps a reference, not a copy, so writes through serviceEntity change the entity other
        // sections read.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        supportHelper = new SupportHelper();
        // A null second argument asks for the request level header; the second call asks for this
        // section inside it.
        actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
        sectionHeader = supportHelper.getSectionHeaderObject("request",
                "servicer_information");

        // Needed so the hosting activity's save, submit and other menu items reach
        // onOptionsItemSelected here.
        setHasOptionsMenu(true);

        setUpActionBar();

            // The user's organization type values are fetched only while ContactHandler has none;
            // the listener stores the result list there, and the type spinner listener and setData
            // later query it through isCodeExistedInUserOrganizationTypeValues.
            if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {

                EntityXrefListener entityXrefListener = new EntityXrefListener() {
                    @Override
                    public void onEntityXrefCompleted(MizeResponse mizeResponse) {

                    }

                    @Override
                    public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
                        ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
                    }
                };

                // Fetch the organization type values of the user
                ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(SupportSpecs.getInstance().getMainActivityInstance(), entityXrefListener);

            }

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the section-header feature on, navigation goes by the screen codes of
                // sectionHeader; otherwise the requestor information fragment is shown directly.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                }else {
                    SupportNewRequestorInformationFragment requestorInformationFragment = new SupportNewRequestorInformationFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(),
                            requestorInformationFragment);
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same feature switch as the left arrow: the right screen code, or the additional
                // info fragment when the feature is off.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                }else{
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportNewAdditionalInfoFragment());
                }
            }
        });

        // Runs after sectionHeader and actionBarInfo are assigned, since both are read while
        // building the header.
        setUpSectionHeader(view);

        // The adapter and serTypeCatalogEntryCacheses must exist before setData, which selects
        // positions in that list.
        prepareSpinnerValuesForProviderTypeCode();


        // Read before setData, whose no-provider branch prefills the code from the session user's
        // company.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);

        validateMap.put("provider_typeCode", servicerTypeValidation);
        validateMap.put("provider_code", servicerCodeValidation);
        // Registering the map lets SupportActionHandler show server validation messages next to
        // these fields, also later in onResume.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

        // Fills the views from the entity before the listeners are attached, so setting the code
        // text does not reach the TextWatcher.
        setData();

        // A Spinner reports its selection during layout, so the position chosen in setData can
        // still reach this listener; isFromSetData keeps that first callback from clearing the
        // provider.
        servicerTypeSpinner
                .setOnItemSelectedListener
                        (new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // With an empty or missing type list only the search icons are
                                // offered, for both provider code and contact.
                                if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0) {
                                    // Adding a provider code is allowed only for a single-customer
                                    // user whose organization type values contain the selected
                                    // entry code.
                                    if (ContactHandler.getInstance().isSingleCustomer(SupportSpecs.getInstance().getMainActivityInstance()) && ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(serTypeCatalogEntryCacheses.get(position).getEntryCode())) {
                                        isProviderCodeCanAdd = true;
                                        // Edit and remove are shown too only when the saved
                                        // provider keeps the same type and already has a non-blank
                                        // name or an address with a type; otherwise only add and
                                        // search.
                                        if (serviceEntity != null && serviceEntity.getProvider() != null && serviceEntity.getProvider().getTypeCode() != null && !isProviderTypeCodeChnaged(serTypeCatalogEntryCacheses.get(position).getEntryCode()) && ((serviceEntity.getProvider().getName() != null && !serviceEntity.getProvider().getName().trim().isEmpty()) || (serviceEntity.getProvider().getAddress() != null && serviceEntity.getProvider().getAddress().getType() != null))) {
                                            enable_provider_codeAllOpertaionIcons();

                                        } else {
                                            enable_provider_codeAddSearchOpertaionIcons();

                                        }

                                    } else {
                                        isProviderCodeCanAdd = false;

                                        // A type the user may not add clears the provider, except
                                        // for the selection made by setData, so opening a saved
                                        // request does not wipe it.
                                        if (!isFromSetData) {
                                            removeBusinessEntity(false, false);
                                        }
                                    }

                                    // Selecting a type different from the saved provider type
                                    // clears code, name and address; the contact is reset only if
                                    // the provider had one. Example: saved "A", selected "B"
                                    // clears all; "a" keeps them, since the compare ignores case.
                                    if (serviceEntity != null && serviceEntity.getProvider() != null && serviceEntity.getProvider().getTypeCode() != null && isProviderTypeCodeChnaged(serTypeCatalogEntryCacheses.get(position).getEntryCode())) {
                                        // Clearing the code text goes through the TextWatcher
                                        // registered below, whose afterTextChanged calls
                                        // removeBusinessEntity when the text is empty.
                                        et_provider_code.setText("");
                                        servicerNameValue.setText("");
                                        servicerAddressValue.setText("");
                                        if (serviceEntity != null && serviceEntity.getProvider() != null) {
                                            // A fresh empty address replaces the old one so
                                            // assignValuesToGlobalReference does not carry the
                                            // previous provider's address into the entity.
                                            serviceEntity.getProvider().setAddress(new EntityAddress());

                                            if (serviceEntity.getProvider().getContact() != null) {
                                                serviceEntity.getProvider().setContact(new EntityContact());
                                                setContactDetails();
                                                ll_contact_details.setVisibility(View.GONE);
                                                enableOnlySearchIcon();
                                            }
                                        }
                                    }
                                } else {
                                    enable_provider_codeOnlySearchIcon();
                                    enableOnlySearchIcon();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


        servicerTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon beside the spinner only opens the spinner's dropdown.
                servicerTypeSpinner.performClick();
            }
        });


        txt_provider_code_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh provider code lookup from the first page; the chosen row comes
                // back through onActivityResult with request code 31015.
                mSearchType = "LocationNo";
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getServicerNumber(mPdiPageIndex);
            }
        });


        txt_provider_code_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the business entity editor in new mode; the created entity returns with
                // request code 3100.
                createBusinessEntity();
            }
        });

        txt_provider_code_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the full business entity for the current type and code, then opens the
                // editor in edit mode.
                editBusinessEntity();
            }
        });

        txt_provider_code_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the provider and also resets the type spinner to position 0.
                removeBusinessEntity(true, false);
            }
        });


        provider_contact_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact lookup filtered by the criteria text, type and code; the
                // selected row returns with request code 31011.
                getServicerContacts();
            }
        });

        txt_provider_contact_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the contact editor in add mode; the result returns with request code
                // 31013.
                createNewContact();
            }
        });

        txt_provider_contact_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrieves the current contact from the server first and only then opens the
                // editor in edit mode.
                editContact();
            }
        });

        txt_provider_contact_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empties the provider contact and its rows, then redraws the contact icons.
                removeContact();
            }
        });

        et_provider_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Emptying the code field clears the whole provider; passing true tells
                // removeProviderCodeValues not to set the already empty text again, which would
                // call this watcher once more.
                if (s != null) {
                    if (s.length() == 0) {
                        removeBusinessEntity(false, true);
                    }
                }

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are copied into the entity before validation so the check sees what is on
                // screen; saveData runs only when client-side validation passes.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });


        // The edit-mode check runs last so a non-draft or locked request overrides what the
        // feature and screen-data passes enabled.
        displayFieldsBasedOnFeaturesAndConditions();
        showFieldsBasedOnScreenData(view);
        checkForEditMode();

        return view;
    }


    /**
     * Makes every servicer field read-only when the status is neither Draft nor NeedInfo (case
     * ignored) or when another user holds the lock. Example: status "Resolved" locks all; a null
     * status leaves the fields editable unless locked.
     */
    private void checkForEditMode() {

        if ((serviceEntity != null && serviceEntity.getEntityStatus() != null && !(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))
        ) || SupportActionHandler.getInstance().lockedByOtherUser) {
            nonEditableProvider_typeCode();
            nonEditableProvider_Code();
            nonEditableprovider_contact();
            nonEditableProvider_Name();

        }
    }

    /**
     * Greys the contact label and criteria, disables the criteria field and hides every contact
     * icon.
     */
    private void nonEditableprovider_contact() {
        txtServicerContact.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_contact_criteria.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_contact_criteria.setEnabled(false);
        et_contact_criteria.setHint("");
        disableAllOperations();
    }

    /**
     * Only recolours the name label and value; the name is display-only here, so nothing needs
     * disabling.
     */
    private void nonEditableProvider_Name() {
        servicerNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        servicerNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

    }

    /**
     * Greys and disables the code field, drops its hint and hides all code icons.
     */
    private void nonEditableProvider_Code() {
        servicerNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_provider_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_provider_code.setEnabled(false);
        et_provider_code.setHint("");
        disable_provider_all_operations();
    }

    /**
     * Disables the type spinner, hides its dropdown icon and sets the non-editable catalog flag
     * and colour resource.
     */
    private void nonEditableProvider_typeCode() {
        servicerTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        servicerTypeSpinner.setEnabled(false);
        servicerTypeSpinnerIcon.setVisibility(View.GONE);
        isNonEditableCatalog = true;
        nonEditableColorCode = R.color.support_new_text_disabled;
    }

    /**
     * When branding screen data exists, all five sections are hidden first and then only those
     * listed under SB_Support.Screen_ServcerInfo by labelCode are shown. Unknown labels are
     * ignored, and any JSON or runtime error is caught, which can leave the sections hidden.
     */
    private void showFieldsBasedOnScreenData(View view) {
        try {
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                ll_servicer_type.setVisibility(View.GONE);
                ll_servicer_ref.setVisibility(View.GONE);
                ll_servicer_name.setVisibility(View.GONE);
                ll_servicer_address.setVisibility(View.GONE);
                ll_ser_contact.setVisibility(View.GONE);

                // Screen data arrives as a JSON string whose SB_Support value is itself parsed
                // again as a JSON object.
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {
                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
                    if (jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_ServcerInfo") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_ServcerInfo");

                        if (jsonArrayPrdInfo != null) {
                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);
                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {

                                    switch (jsonObjectCodeAndStatus.get("labelCode").toString()) {
                                        case "SERVICER_TYPE":
                                            ll_servicer_type.setVisibility(View.VISIBLE);
                                            // isFieldEditable decides per entry from the entry,
                                            // the entity status and the entity code; serviceEntity
                                            // must be non-null here.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                servicerTypeSpinner.setEnabled(true);
                                                servicerTypeSpinnerIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                servicerTypeSpinner.setEnabled(false);
                                                servicerTypeSpinnerIcon.setVisibility(View.GONE);
                                            }
                                            break;
                                        case "SERVICER_REF":
                                            ll_servicer_ref.setVisibility(View.VISIBLE);


                                            // A non-editable code section hides its four icons and
                                            // disables the field instead of greying them.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                txt_provider_code_remove.setEnabled(true);
                                                txt_provider_code_edit.setEnabled(true);
                                                txt_provider_code_add.setEnabled(true);
                                                txt_provider_code_search.setEnabled(true);
                                                et_provider_code.setEnabled(true);
                                            } else {
                                                txt_provider_code_remove.setVisibility(View.GONE);
                                                txt_provider_code_edit.setVisibility(View.GONE);
                                                txt_provider_code_add.setVisibility(View.GONE);
                                                txt_provider_code_search.setVisibility(View.GONE);
                                                et_provider_code.setEnabled(false);
                                            }
                                            break;
                                        // Name and address are display-only, so only their section
                                        // visibility depends on the screen data.
                                        case "NAME":
                                            ll_servicer_name.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                // Do nothing
                                            }
                                            break;
                                        case "ADDRESS":
                                            ll_servicer_address.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                // Do nothing
                                            }
                                            break;
                                        case "CONTACT":
                                            ll_ser_contact.setVisibility(View.VISIBLE);
                                            // Mirrors the code section: editable enables the
                                            // contact icons and criteria field, otherwise the
                                            // icons are hidden and the field disabled.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                                txt_provider_contact_remove.setEnabled(true);
                                                txt_provider_contact_edit.setEnabled(true);
                                                txt_provider_contact_add.setEnabled(true);
                                                provider_contact_search.setEnabled(true);
                                                et_contact_criteria.setEnabled(true);
                                            } else {
                                                txt_provider_contact_remove.setVisibility(View.GONE);
                                                txt_provider_contact_edit.setVisibility(View.GONE);
                                                txt_provider_contact_add.setVisibility(View.GONE);
                                                provider_contact_search.setVisibility(View.GONE);
                                                et_contact_criteria.setEnabled(false);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the given entry code differs from the saved provider type, ignoring case;
     * the caller must ensure the provider is non-null. Example: "SVC" against "svc" gives false.
     */
    private boolean isProviderTypeCodeChnaged(String providerTypeCode) {
        return !(providerTypeCode.equalsIgnoreCase(serviceEntity.getProvider().getTypeCode()));
    }

    /**
     * Shows Save only when access control allows SUPPORT_SAVE for the current status and no other
     * user holds the lock; with no entity or status the layout's own visibility stays.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {

        if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) && !SupportActionHandler.getInstance().lockedByOtherUser) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a contact lookup request with three attributes: search_text CONTAINS the criteria
     * text, master_BeTypeCode IN the selected type, and master_BeCode IN the provider code. Blank
     * type or code becomes "NONE" rather than an empty value.
     */
    public void getServicerContacts() {

        SearchRequest searchrequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchAttributesList = new ArrayList<>();
            SearchRequestAttribute searchRequestAttribute;

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(et_contact_criteria.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            searchAttributesList.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_BeTypeCode");
            // When the type list is missing, the attribute is still added but with no value set.
            if (serTypeCatalogEntryCacheses != null) {
                String servicerType = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();
                if (servicerType.equalsIgnoreCase(""))
                    searchRequestAttribute.setValue("NONE");
                else
                    searchRequestAttribute.setValue(servicerType);
            }
            searchRequestAttribute.setCondition("IN");
            searchAttributesList.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_BeCode");
            if (et_provider_code.getText() != null && !et_provider_code.getText().toString().isEmpty()) {
                String code = et_provider_code.getText().toString();
                searchRequestAttribute.setValue(code);
            } else {
                searchRequestAttribute.setValue("NONE");
            }
            searchRequestAttribute.setCondition("IN");
            searchAttributesList.add(searchRequestAttribute);

            searchrequest.setAttributes(searchAttributesList);
            searchrequest.setEntityName("BusinessEntityContactsLookup");

            // Points the sub container at the current container before the lookup activity starts.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            // The request travels as Gson JSON inside the bundle together with the layout
            // description loaded from assets.
            mBundle.putString("search_request", new Gson().toJson(searchrequest));

            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_SERVICER_CONTACT_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

            // supportType 1 labels the lookup with the parts support name; any other value uses
            // the general module name.
            if (SupportSpecs.getInstance().supportType == 1)
                mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            else
                mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));

            intent.putExtras(mBundle);

            // 31011 routes the chosen row to updateProviderContact in onActivityResult.
            startActivityForResult(intent, 31011);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Contact icons with add and search: add takes the right edge and search leaves it. Visibility
     * changes only for statuses other than Resolved and Pending, yet the layout rules change in
     * every case; the entity and its status must be non-null.
     */
    private void enableAddSearchOpertaionIcons() {
        RelativeLayout.LayoutParams rl_search_params = (RelativeLayout.LayoutParams) provider_contact_search.getLayoutParams();
        RelativeLayout.LayoutParams rl_add_params = (RelativeLayout.LayoutParams) txt_provider_contact_add.getLayoutParams();

        rl_search_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_add_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {

            txt_provider_contact_add.setVisibility(View.VISIBLE);
            txt_provider_contact_edit.setVisibility(View.GONE);
            txt_provider_contact_remove.setVisibility(View.GONE);
        }
    }

    /**
     * Contact icons with remove, add, edit and search: remove takes the right edge, the others
     * leave it; visibility changes are skipped for Resolved and Pending.
     */
    private void enableAllOpertaionIcons() {
        RelativeLayout.LayoutParams rl_search_params = (RelativeLayout.LayoutParams) provider_contact_search.getLayoutParams();
        RelativeLayout.LayoutParams rl_add_params = (RelativeLayout.LayoutParams) txt_provider_contact_add.getLayoutParams();
        RelativeLayout.LayoutParams rl_remove_params = (RelativeLayout.LayoutParams) txt_provider_contact_remove.getLayoutParams();

        rl_remove_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_search_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_add_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
            txt_provider_contact_remove.setVisibility(View.VISIBLE);
            txt_provider_contact_add.setVisibility(View.VISIBLE);
            txt_provider_contact_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the search icon stays, moved to the right edge; add, edit and remove are hidden
     * whatever the status.
     */
    private void enableOnlySearchIcon() {
        RelativeLayout.LayoutParams rl_search_params = (RelativeLayout.LayoutParams) provider_contact_search.getLayoutParams();
        rl_search_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        txt_provider_contact_remove.setVisibility(View.GONE);
        txt_provider_contact_add.setVisibility(View.GONE);
        txt_provider_contact_edit.setVisibility(View.GONE);
    }

    /**
     * Read-only contact row: the criteria field takes the right edge and all four icons are
     * hidden, search included.
     */
    private void disableAllOperations() {
        RelativeLayout.LayoutParams rl_ed_params = (RelativeLayout.LayoutParams) et_contact_criteria.getLayoutParams();
        rl_ed_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        txt_provider_contact_remove.setVisibility(View.GONE);
        txt_provider_contact_add.setVisibility(View.GONE);
        txt_provider_contact_edit.setVisibility(View.GONE);
        provider_contact_search.setVisibility(View.GONE);
    }

    /*  PROVIDER CODE  */
    private void enable_provider_codeAddSearchOpertaionIcons() {
        // Provider code counterpart of the contact add/search helper, with the same Resolved and
        // Pending exception and the same non-null status need.
        RelativeLayout.LayoutParams rl_search_params = (RelativeLayout.LayoutParams) txt_provider_code_search.getLayoutParams();
        RelativeLayout.LayoutParams rl_add_params = (RelativeLayout.LayoutParams) txt_provider_code_add.getLayoutParams();

        rl_search_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_add_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {

            txt_provider_code_add.setVisibility(View.VISIBLE);
            txt_provider_code_edit.setVisibility(View.GONE);
            txt_provider_code_remove.setVisibility(View.GONE);
        }
    }

    /**
     * Provider code counterpart of the contact all-icons helper: remove at the right edge, all
     * three action icons shown unless Resolved or Pending.
     */
    private void enable_provider_codeAllOpertaionIcons() {
        RelativeLayout.LayoutParams rl_search_params = (RelativeLayout.LayoutParams) txt_provider_code_search.getLayoutParams();
        RelativeLayout.LayoutParams rl_add_params = (RelativeLayout.LayoutParams) txt_provider_code_add.getLayoutParams();
        RelativeLayout.LayoutParams rl_remove_params = (RelativeLayout.LayoutParams) txt_provider_code_remove.getLayoutParams();

        rl_remove_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_search_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_add_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                && !serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")) {
            txt_provider_code_remove.setVisibility(View.VISIBLE);
            txt_provider_code_add.setVisibility(View.VISIBLE);
            txt_provider_code_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves only the provider code search icon, at the right edge.
     */
    private void enable_provider_codeOnlySearchIcon() {
        RelativeLayout.LayoutParams rl_search_params = (RelativeLayout.LayoutParams) txt_provider_code_search.getLayoutParams();
        rl_search_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        txt_provider_code_remove.setVisibility(View.GONE);
        txt_provider_code_add.setVisibility(View.GONE);
        txt_provider_code_edit.setVisibility(View.GONE);
    }

    /**
     * Read-only provider code: the field takes the right edge and every code icon, search
     * included, is hidden.
     */
    private void disable_provider_all_operations() {
        RelativeLayout.LayoutParams rl_ed_params = (RelativeLayout.LayoutParams) et_provider_code.getLayoutParams();
        rl_ed_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        txt_provider_code_search.setVisibility(View.GONE);
        txt_provider_code_remove.setVisibility(View.GONE);
        txt_provider_code_add.setVisibility(View.GONE);
        txt_provider_code_edit.setVisibility(View.GONE);
    }

    /**
     * Binds every view and gives the icon TextViews the shared icon typeface; it must run before
     * any other method here touches these fields.
     */
    private void initializeViews(View view) {

        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        ll_servicer_type =(LinearLayout) view.findViewById(R.id.ll_servicer_type);
        ll_servicer_ref =(LinearLayout) view.findViewById(R.id.ll_servicer_ref);
        ll_servicer_name =(LinearLayout) view.findViewById(R.id.ll_servicer_name);
        ll_servicer_address =(LinearLayout) view.findViewById(R.id.ll_servicer_address);
        ll_ser_contact =(LinearLayout) view.findViewById(R.id.ll_ser_contact);
        
        servicerTypeTxt = (TextView) view.findViewById(R.id.servicerTypeTxt);
        servicerNoTxt = (TextView) view.findViewById(R.id.servicerNoTxt);
        txtServicerContact = (TextView) view.findViewById(R.id.txtServicerContact);
        servicerNameTxt = (TextView) view.findViewById(R.id.servicerNameTxt);
        servicerTypeSpinner = (Spinner) view
                .findViewById(R.id.servicerTypeSpinner);
        et_provider_code = (EditText) view.findViewById(R.id.et_provider_code);
        servicerNameValue = (TextView) view
                .findViewById(R.id.servicerNameValue);

        servicerAddressValue = (TextView) view.findViewById(R.id.servicerAddressValue);
        servicerTypeSpinnerIcon = (TextView) view.findViewById(R.id.servicerTypeSpinnerIcon);
        servicerTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        // The save button takes its colour from the branding settings.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);

        servicerTypeValidation = (TextView) view.findViewById(R.id.servicerTypeValidation);
        servicerCodeValidation = (TextView) view.findViewById(R.id.servicerCodeValidation);


        // provider contact tools
        txt_provider_contact_remove = (TextView) view.findViewById(R.id.txt_provider_contact_remove);
        txt_provider_contact_remove.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_provider_contact_edit = (TextView) view.findViewById(R.id.txt_provider_contact_edit);
        txt_provider_contact_edit.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_provider_contact_add = (TextView) view.findViewById(R.id.txt_provider_contact_add);
        txt_provider_contact_add.setTypeface(SupportSpecs.getInstance().typeFace);

        // The contact search icon uses the txt_ser_contact_search id.
        provider_contact_search = (TextView) view.findViewById(R.id.txt_ser_contact_search);
        provider_contact_search.setTypeface(SupportSpecs.getInstance().typeFace);


        rl_servicer_contact_tools = (RelativeLayout) view.findViewById(R.id.rl_servicer_contact_tools);


        // provider code tools
        txt_provider_code_remove = (TextView) view.findViewById(R.id.txt_provider_code_remove);
        txt_provider_code_remove.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_provider_code_edit = (TextView) view.findViewById(R.id.txt_provider_code_edit);
        txt_provider_code_edit.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_provider_code_add = (TextView) view.findViewById(R.id.txt_provider_code_add);
        txt_provider_code_add.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_provider_code_search = (TextView) view.findViewById(R.id.txt_provider_code_search);
        txt_provider_code_search.setTypeface(SupportSpecs.getInstance().typeFace);


        rl_servicer_provider_code_tools = (RelativeLayout) view.findViewById(R.id.rl_provider_code_tools);


        ll_contact_details = (LinearLayout) view.findViewById(R.id.ll_ser_contact_details);
        ll_contact_email = (LinearLayout) view.findViewById(R.id.ll_ser_contact_email);
        ll_contact_firstname = (LinearLayout) view.findViewById(R.id.ll_ser_contact_firstname);
        ll_contact_lastname = (LinearLayout) view.findViewById(R.id.ll_ser_contact_lastname);
        ll_contact_phone = (LinearLayout) view.findViewById(R.id.ll_ser_contact_phone);

        txtEmailValue = (TextView) view.findViewById(R.id.ser_txtEmailValue);
        txtFirstNameValue = (TextView) view.findViewById(R.id.ser_txtFirstNameValue);
        txtLastNameValue = (TextView) view.findViewById(R.id.ser_txtLastNameValue);
        txtPhoneValue = (TextView) view.findViewById(R.id.ser_txtPhoneValue);


        et_contact_criteria = (EditText) view.findViewById(R.id.et_ser_contact_criteria);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();
        assignValuesToGlobalReference();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
                return true;
            }
            return false;
        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            SupportActionHandler.getInstance().submitData(serviceEntity);
            return true;
        } else if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        } else if (item.getItemId() == R.id.support_create_po) {
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        } else if (item.getItemId() == R.id.support_create_return) {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        } else if (item.getItemId() == R.id.support_copy) {
            // Copy and delete, like print below, use the entity from SupportProductDetails rather
            // than the field, which refers to the same object since onCreateView.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();

        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }

        return false;
    }

    /**
     * Builds the section title bar: with the section-header feature the title, screen number and
     * jump spinner come from the header objects; otherwise the spinner lists the "request" child
     * items of SupportActionHandler.
     */
    private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        servicerInfoHeader = (TextView) view.findViewById(R.id.servicerInfoHeader);

        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            servicerInfoHeader.setText(LocalizationHelper.getInstance().
                    getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));

            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            // Without summary items the jump spinner is hidden and the title's compound drawables
            // are removed.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                servicerInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);

                servicerInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                // The listener fires even when the same item is picked again, so re-selecting the
                // current section still navigates.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            } else {
                tv_spinner.setVisibility(View.GONE);
                servicerInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {
            servicerInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });
            // The adapter is set only when the child items map has a "request" list; the listener
            // below reads the same list at the selected position.
            if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(adapterSpinner);
            }


            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Sets the hosting activity's title, back arrow and title tap through its static fields;
     * IS_IN_COPY_MODE chooses the copy activity or the new-request activity.
     */
    private void setUpActionBar() {

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            String actionBarTitle = "";
            // The title comes from the request level header when it has summary items, otherwise
            // from this section's header, localized in both cases.
            if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                actionBarTitle = LocalizationHelper.getInstance()
                        .getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
            } else {
                actionBarTitle =LocalizationHelper.getInstance()
                        .getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
            }

            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the feature on, the back arrow goes by the "summery" screen code.
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });

                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });

            } else {
                SupportNewActivity.setActionBarTitle(actionBarTitle);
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
        } else {


            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                // Without the feature the title is the fixed SUPPORT_REQUEST string and back opens
                // the summary fragment directly.
                SupportCopyActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        SupportNewSummeryFragment supportSummaryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                                getFragmentManager(), getFragmentManager().beginTransaction(),
                                supportSummaryFragment);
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
                SupportNewActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        SupportNewSummeryFragment supportSummaryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance()
                                        .getContainer_ID(),
                                getFragmentManager(), getFragmentManager().beginTransaction(),
                                supportSummaryFragment);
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
     * Loads provider types from the local SRProviderType catalog, using only the entries of the
     * first catalog item returned.
     */
    private void prepareSpinnerValuesForProviderTypeCode() {

        try {

            //fetch provider types from DB
            serTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> customerTypeCatalogItems = CatalogUtils.getInstance().getCatalogsFromDB("SRProviderType", SupportSpecs.getInstance().getActivityInstance());

            if (customerTypeCatalogItems != null && customerTypeCatalogItems.size() != 0)
                serTypeCatalogEntryCacheses.addAll(customerTypeCatalogItems.get(0).getCatalogEntryCaches());

            // Same status rule as checkForEditMode; here the colour is resolved to a value before
            // the adapter is built.
            if ((serviceEntity != null && serviceEntity.getEntityStatus() != null && !(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))
            ))
            {
                isNonEditableCatalog = true;
                nonEditableColorCode = SupportSpecs.getInstance().getActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
            }
            // The list is replaced by the result of addEmptyValues, so the spinner's positions
            // follow that returned list.
            serTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(serTypeCatalogEntryCacheses);

            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), serTypeCatalogEntryCacheses, isNonEditableCatalog, nonEditableColorCode);
            servicerTypeSpinner.setAdapter(catalogAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the business entity for the selected type and the code in the field through an
     * asynchronous post; nothing is sent unless both values are present, and offline it shows a
     * network message instead.
     */
    private void getRequestorDetails() {
        try {
            // Define the listener
            AsyncTaskListener asyncListener = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    Gson gson = new Gson();
                    // A response without items is ignored; on a non-success status the meta goes
                    // to SupportActionHandler's failure handler, which assumes getMeta is
                    // non-null.
                    if (mizeResponse != null && mizeResponse.getItems() != null) {
                        // Items are turned back into JSON so handleRequestorDetailsSuccess can
                        // parse them as an array.
                        String response = gson.toJson(mizeResponse.getItems());

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleRequestorDetailsSuccess(response);
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(
                                    mizeResponse.getMeta());
                        }
                    }

                }
            };

            String typeCode = null;
            // The type comes from the list entry at the spinner position, not from the spinner
            // item itself.
            if (servicerTypeSpinner.getSelectedItem() != null && servicerTypeSpinner.getSelectedItem() != "" && serTypeCatalogEntryCacheses != null)
                typeCode = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();

            String code = null;
            if (et_provider_code.getText() != null && !et_provider_code.getText().toString().isEmpty())
                code = et_provider_code.getText().toString();

            if (typeCode != null && code != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("typeCode", typeCode);

                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance()))
                    new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses only the first element of the response array as the business entity, copies its name,
     * id and address into the provider, then decides whether a contact may be added.
     */
    private void handleRequestorDetailsSuccess(String response) {

        try {

            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {
                    BusinessEntity businessEntity = new Gson().fromJson(
                            regObj.toString(), BusinessEntity.class);
                    if (businessEntity != null)
                        setProviderValues(businessEntity);
                    // Contact adding is asked of ContactHandler with the selected type and the
                    // entity id as text. Example: id 42 is passed as "42".
                    if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getMainActivityInstance(), serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode(), "" + businessEntity.getId())) {
                        isProviderContactCanAdd = true;
                        // Full code icons and the contact add icon appear only when the entity
                        // also has at least one address.
                        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                            enable_provider_codeAllOpertaionIcons();
                            enableAddSearchOpertaionIcons();
                        }
                    } else {
                        isProviderContactCanAdd = false;
                        enableOnlySearchIcon();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the provider code lookup: search_text CONTAINS the typed code and master_TypeCode IN
     * the selected type. With the blank type selected every other entry code is joined instead.
     * Example: entries "", "A", "B" give "A,B"; with only the blank entry the value is "".
     */
    protected void getServicerNumber(int pageIndex) {

        SearchRequest searchrequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> searchAttributesList = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchRequestAttribute;

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            searchRequestAttribute.setValue(et_provider_code.getText().toString());
            searchRequestAttribute.setCondition("CONTAINS");
            searchAttributesList.add(searchRequestAttribute);

            searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("master_TypeCode");
            if (serTypeCatalogEntryCacheses != null) {
                String servicerType = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();
                if (servicerType.equalsIgnoreCase("")) {
                    // No type selected: search across all provider types
                    String codes = "";
                    if (serTypeCatalogEntryCacheses.size() > 1) {
                        for (int i = 1; i < serTypeCatalogEntryCacheses.size(); i++) {
                            codes += serTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        // Drops the trailing comma; the guard above ensures at least one code was
                        // appended first.
                        codes = codes.substring(0, codes.length() - 1);
                    }
                    searchRequestAttribute.setValue(codes);
                } else {
                    searchRequestAttribute.setValue(servicerType);
                }
            }
            searchRequestAttribute.setCondition("IN");
            searchAttributesList.add(searchRequestAttribute);

            searchrequest.setAttributes(searchAttributesList);
            searchrequest.setEntityName("BusinessEntityLookup");

            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchrequest));

            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

            if (SupportSpecs.getInstance().supportType == 1)
                mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            else
                mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));

            intent.putExtras(mBundle);

            // 31015 routes the chosen row to setServicerNoSelectionUpdate in onActivityResult.
            startActivityForResult(intent, 31015);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 31015 && resultCode == Activity.RESULT_OK) {

            String jsonSearchResult = data.getStringExtra("item_selected");
            HomeList item = new Gson().fromJson(jsonSearchResult, HomeList.class);
            setServicerNoSelectionUpdate(item);
        }

        // 3100 serves both createBusinessEntity and editBusinessEntity; the saved entity comes
        // back as JSON under BUSINESS_ENTITY_OBJ.
        if (requestCode == 3100) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Bundle bundle = new Bundle();
                    bundle = data.getExtras();
                    if (bundle != null && bundle.getString("BUSINESS_ENTITY_OBJ") != null) {

                        String br = bundle.getString("BUSINESS_ENTITY_OBJ");
                        if (br != null) {
                            BusinessEntity businessEntity = new Gson().fromJson(br, BusinessEntity.class);

                            if (businessEntity != null) {
                                // A null code is shown as empty text, which goes through the
                                // TextWatcher and clears the provider before setProviderValues
                                // refills it.
                                et_provider_code.setText(businessEntity.getCode() != null ? businessEntity.getCode() : "");
                                setProviderValues(businessEntity);
                                enable_provider_codeAllOpertaionIcons();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == 31011 && resultCode == Activity.RESULT_OK) {

            String jsonSearchResult = data.getStringExtra("item_selected");
            HomeList item = new Gson().fromJson(jsonSearchResult, HomeList.class);
            updateProviderContact(item);
        }

        // The contact editor answers both add and edit; the old contact is dropped first and the
        // new one is stored only when the result holds an entity contact.
        if (requestCode == 31013 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getStringExtra("business_entity_conact") != null) {
                BusinessEntityContact businessEntityContact = new Gson().fromJson(data.getStringExtra("business_entity_conact"), BusinessEntityContact.class);
                ServiceEntityProvider provider;
                if (serviceEntity != null && serviceEntity.getProvider() != null) {
                    provider = serviceEntity.getProvider();
                } else {
                    provider = new ServiceEntityProvider();
                }

                provider.setContact(new EntityContact());

                if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                    provider.setContact(businessEntityContact.getEntityContact());

                    serviceEntity.setProvider(provider);

                    setContactDetails();
                    enableAllOpertaionIcons();
                }
            }
        }
    }

    /**
     * Converts the chosen lookup row into a contact through SupportHelper and stores it on the
     * provider, creating the provider when missing.
     */
    private void updateProviderContact(HomeList item) {
        if (serviceEntity.getProvider() != null) {
            serviceEntity.getProvider().setContact(supportHelper.getContactDetails(item));
        } else {
            ServiceEntityProvider provider = new ServiceEntityProvider();
            provider.setContact(supportHelper.getContactDetails(item));
            serviceEntity.setProvider(provider);
        }

        setContactDetails();
    }

    /**
     * Copies the business entity into the provider: the first localized name to the name view, the
     * id when above zero, and an address. Each preferred address ("Y", case ignored) overwrites
     * the previous, so the last one wins; with preferred none the address stays as it was.
     */
    private void setProviderValues(BusinessEntity businessEntity) {

        if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 && businessEntity.getIntl().get(0).getName() != null) {
            servicerNameValue.setText(businessEntity.getIntl().get(0).getName());
        }

        ServiceEntityProvider provider = null;
        // The provider stays null when there is no entity, so the id and address steps below need
        // serviceEntity to be set.
        if (serviceEntity != null) {
            if (serviceEntity.getProvider() != null) {
                provider = serviceEntity.getProvider();
            } else {
                provider = new ServiceEntityProvider();
            }
        }
        if (businessEntity.getId() > 0) {
            provider.setProviderId(businessEntity.getId());
            serviceEntity.setProvider(provider);
        }

        if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0 ) {
            for (int l = 0; l < businessEntity.getAddresses().size(); l++) {
                // The literal comes first in equalsIgnoreCase, so a null preferred flag is a plain
                // false.
                if ("Y".equalsIgnoreCase(businessEntity.getAddresses().get(l).getIsPreferred()) && businessEntity.getAddresses().get(l) != null && businessEntity.getAddresses().get(l).getEntityAddress() != null) {
                    EntityAddress entityAddressIntl = businessEntity.getAddresses().get(l).getEntityAddress();

                    if (provider != null) {
                        provider.setAddress(entityAddressIntl);
                        serviceEntity.setProvider(provider);
                        servicerAddressValue.setText(getFullAddressAsTxt(entityAddressIntl));
                    }
                }
            }
        } else if (serviceEntity != null) {
            provider.setAddress(null);
            serviceEntity.setProvider(provider);
            servicerAddressValue.setText("");
        }
    }

    /**
     * Shows a row for each non-null contact field, prefixed " : "; rows of null fields keep their
     * current visibility. Example: ext "12" and phone "555" show " : 12-555". The provider must be
     * non-null.
     */
    private void setContactDetails() {
        EntityContact tempEntityContact = serviceEntity.getProvider().getContact();

        if (tempEntityContact != null) {
            ll_contact_details.setVisibility(View.VISIBLE);

            if (tempEntityContact.getEmail() != null) {
                ll_contact_email.setVisibility(View.VISIBLE);
                txtEmailValue.setText(" : " + tempEntityContact.getEmail());
            }

            if (tempEntityContact.getFirstName() != null) {
                ll_contact_firstname.setVisibility(View.VISIBLE);
                txtFirstNameValue.setText(" : " + tempEntityContact.getFirstName());
            }

            if (tempEntityContact.getLastName() != null) {
                ll_contact_lastname.setVisibility(View.VISIBLE);
                txtLastNameValue.setText(" : " + tempEntityContact.getLastName());
            }

            if (tempEntityContact.getPhone() != null) {
                ll_contact_phone.setVisibility(View.VISIBLE);
                String s = "";
                if (tempEntityContact.getPhoneExt() != null) {
                    s = tempEntityContact.getPhoneExt() + "-";
                }
                txtPhoneValue.setText(" : " + s + tempEntityContact.getPhone());
            }

            // All contact icons appear only when adding a contact was allowed for the loaded
            // entity.
            if (isProviderContactCanAdd) {
                enableAllOpertaionIcons();
            }
        }

    }

    /**
     * Reads master_Code and master_TypeCode from the chosen lookup row, shows the code, selects
     * the matching type with an exact, case-sensitive compare from index 1, then fetches the
     * entity details. With no match the spinner keeps its position.
     */
    public void setServicerNoSelectionUpdate(HomeList SearchItem) {
        try {
            String master_TypeCode = "", master_Number = "";

            int len = SearchItem.getAttributes().length;
            for (int i = 0; i < len; i++) {
                String name = SearchItem.getAttributes()[i].getName();

                String value = SearchItem.getAttributes()[i].getValue();
                switch (name) {
                    case "master_Code":
                        master_Number = value;
                        break;
                    case "master_TypeCode":
                        master_TypeCode = value;
                        break;
                }
            }

            et_provider_code.setText(master_Number);

            if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0) {
                for (int j = 1; j < serTypeCatalogEntryCacheses.size(); j++) {
                    if (master_TypeCode.equals(serTypeCatalogEntryCacheses.get(j).getEntryCode())) {
                        servicerTypeSpinner.setSelection(j);
                        // Cleared so the spinner listener treats this selection as the user's
                        // choice and may clear a provider the user cannot add.
                        isFromSetData = false;
                        break;
                    }
                }
            }

            getRequestorDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True after setData has selected the saved type; cleared by a lookup selection or a type
     * reset, which lets the spinner listener remove the provider again.
     */
    private boolean isFromSetData = false;

    // Fills the fields from the provider of the current service entity.
    private void setData() {
        try {

            if (serviceEntity != null) {
                ServiceEntityProvider provider = serviceEntity.getProvider();
                if (provider != null) {

                    // The saved type is matched case-insensitively from index 1; the first match
                    // wins and marks the selection as coming from setData.
                    if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0) {
                        for (int id = 1; id < serTypeCatalogEntryCacheses.size(); id++) {
                            if (serTypeCatalogEntryCacheses.get(id) != null && serTypeCatalogEntryCacheses.get(id).getEntryCode() != null && serTypeCatalogEntryCacheses.get(id).getEntryCode().equalsIgnoreCase(provider.getTypeCode())) {
                                servicerTypeSpinner.setSelection(id);
                                isFromSetData = true;
                                break;
                            }
                        }
                    } else {
                        // A null or empty list falls back to the catalog default position.
                        servicerTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(serTypeCatalogEntryCacheses));
                    }

                    et_provider_code.setText(provider.getCode());
                    // Same permission test as the spinner listener, using the entry at the
                    // position selected just above.
                    if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && ContactHandler.getInstance().isSingleCustomer(SupportSpecs.getInstance().getMainActivityInstance()) && ContactHandler.getInstance().isCodeExistedInUserOrganizationTypeValues(serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode())) {
                        enable_provider_codeAddSearchOpertaionIcons();
                        if (provider.getName() != null && !provider.getName().trim().isEmpty()) {
                            enable_provider_codeAllOpertaionIcons();
                        }
                    } else {
                        enable_provider_codeOnlySearchIcon();
                        enableOnlySearchIcon();
                    }

                    if (provider.getName() != null && !provider.getName().trim().isEmpty()) {
                        servicerNameValue.setText(provider.getName());
                    }

                    // The contact add icon needs a stored provider id above zero and
                    // ContactHandler's approval for the type and that id; otherwise only contact
                    // search stays.
                    if (provider.getProviderId() != null && provider.getProviderId() > 0 && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().getMainActivityInstance(), serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode(), "" + provider.getProviderId())) {
                        enableAddSearchOpertaionIcons();
                    } else {
                        enableOnlySearchIcon();
                    }

                    // A stored address is shown directly; without one but with a code, the entity
                    // is fetched so setProviderValues can fill it in.
                    if (provider.getAddress() != null) {
                        servicerAddressValue.setText(getFullAddressAsTxt(provider.getAddress()));
                    } else if (provider.getCode() != null) {
                        getRequestorDetails();
                    }



                    setContactDetails();

                }else{
                    // With no provider the default type is selected and, unless the session
                    // company's type is "company", its trimmed code is prefilled and looked up.
                    servicerTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(serTypeCatalogEntryCacheses));
                    if (userSessionInfo != null) {
                        BusinessEntity userSessionInfoCompany = userSessionInfo.getCompany();
                        if (userSessionInfoCompany != null) {
                            if (userSessionInfoCompany.getTypeCode() != null && !userSessionInfoCompany.getTypeCode().equalsIgnoreCase(
                                    ORGANIZATION_TYPE)) {
                                if (userSessionInfoCompany.getCode() != null) {
                                    et_provider_code.setText(userSessionInfoCompany.getCode().trim());
                                    getRequestorDetails();
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Session info read in onCreateView; setData uses its company for the prefill.
     */
    private UserSessionInfo userSessionInfo;

    /**
     * Writes the selected type, the code text and the name text into the provider, keeps its
     * address object and clears the ids of that address and its phones. The finally block stores
     * the provider on the entity even when a step throws.
     */
    private void assignValuesToGlobalReference() {
        ServiceEntityProvider provider = null;
        try {

            if (serviceEntity != null) {
                if (serviceEntity.getProvider() != null) {
                    provider = serviceEntity.getProvider();
                } else {
                    provider = new ServiceEntityProvider();
                }

                EntityAddress entityAddress;
                if (provider.getAddress() != null) {
                    entityAddress = serviceEntity.getProvider().getAddress();
                } else {
                    entityAddress = new EntityAddress();
                }

                // The type is written only when the spinner position is valid and its entry has a
                // non-null code, so a missing list keeps the old type.
                if (servicerTypeSpinner.getSelectedItemPosition() >= 0 && serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                    provider.setTypeCode(serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode());
                }

                provider.setCode(et_provider_code.getText().toString());

                if (servicerNameValue.getText() != null) {
                    provider.setName(servicerNameValue.getText().toString());
                }

                if (entityAddress != null && entityAddress.getAddressPhones() != null && entityAddress.getAddressPhones().size() > 0) {
                    // Phone ids are cleared only when the first phone has a non-empty id. Example:
                    // ids "7" and "9" both become null; "" and "9" stay as they are.
                    if (entityAddress.getAddressPhones().get(0) != null && entityAddress.getAddressPhones().get(0).getId() != null && !entityAddress.getAddressPhones().get(0).getId().equals("")) {
                        for (int tempId = 0; tempId < entityAddress.getAddressPhones().size(); tempId++) {
                            entityAddress.getAddressPhones().get(tempId).setId(null);
                        }
                    }
                }

                if (entityAddress != null && entityAddress.getId() != null && !entityAddress.getId().equals("")) {
                    entityAddress.setId(null);
                }

                provider.setAddress(entityAddress);
                serviceEntity.setProvider(provider);
            }
        } catch (Exception e) {
            Log.d("CC#" + SupportNewServicerInfoFragment.class, " Exception in assigning " + e.toString());
            e.printStackTrace();
        } finally {
            if (provider != null)
                serviceEntity.setProvider(provider);
        }
    }

    /**
     * Joins the non-blank parts in a fixed order. Example: address1 "1 Main", city "Town", zip
     * "123" give "1 Main\nTown, 123\n". The first phone adds its type followed by ": ", its value
     * followed by " X ", then the extension.
     */
    private String getFullAddressAsTxt(EntityAddress customerAddress) {
        StringBuilder addr = new StringBuilder();

        if (customerAddress.getAddress1() != null && customerAddress.getAddress1().toString().trim().length() > 0) {
            addr.append(customerAddress.getAddress1() + "\n");
        }
        if (customerAddress.getAddress2() != null && customerAddress.getAddress2().toString().trim().length() > 0) {
            addr.append(customerAddress.getAddress2() + "\n");
        }

        if (customerAddress.getAddress3() != null && customerAddress.getAddress3().toString().trim().length() > 0) {
            addr.append(customerAddress.getAddress3() + "\n");
        }
        if (customerAddress.getCity() != null && customerAddress.getCity().toString().trim().length() > 0) {
            addr.append(customerAddress.getCity() + ", ");
        }

        if (customerAddress.getState() != null && customerAddress.getState().getName() != null && customerAddress.getState().getName().trim().length() > 0) {
            addr.append(customerAddress.getState().getName() + ", ");
        }

        if (customerAddress.getZip() != null && customerAddress.getZip().toString().trim().length() > 0) {
            addr.append(customerAddress.getZip() + "\n");
        }

        if (customerAddress.getCountry() != null && customerAddress.getCountry().getName() != null && customerAddress.getCountry().getName().trim().length() > 0) {
            addr.append(customerAddress.getCountry().getName() + "\n");
        }

        if (customerAddress.getEmail() != null && customerAddress.getEmail().toString().trim().length() > 0) {
            addr.append(customerAddress.getEmail() + "\n");
        }
        if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0 && customerAddress.getAddressPhones().get(0).getPhoneType() != null) {
            addr.append(customerAddress.getAddressPhones().get(0).getPhoneType() + ": ");
        }
        if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0 && customerAddress.getAddressPhones().get(0).getPhoneValue() != null) {
            addr.append(customerAddress.getAddressPhones().get(0).getPhoneValue() + " X ");
        }
        if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0 && customerAddress.getAddressPhones().get(0).getPhoneExt() != null) {
            addr.append(customerAddress.getAddressPhones().get(0).getPhoneExt());
        }

        return addr.toString();
    }

    // Business Entity operations
    public void removeBusinessEntity(boolean isServiceTypeReset, boolean isProviderCodeAlreadyReset) {
        // An existing provider is replaced by an empty one; with no provider the entity is left as
        // it is.
        if (serviceEntity != null && serviceEntity.getProvider() != null) {
            serviceEntity.setProvider(new ServiceEntityProvider());
        }

        // Only the remove icon passes true: the spinner returns to position 0 and isFromSetData is
        // cleared first so the listener treats the reset as a user change.
        if (isServiceTypeReset) {
            isFromSetData = false;
            servicerTypeSpinner.setSelection(0);
        }
        isProviderContactCanAdd = false;
        removeProviderCodeValues(isProviderCodeAlreadyReset);
        enable_provider_codeOnlySearchIcon();
        removeProviderContactValues();
        // After the views are cleared, the code icons follow isProviderCodeCanAdd and the contact
        // row keeps only its search icon.
        if (isProviderCodeCanAdd) {
            enable_provider_codeAddSearchOpertaionIcons();
        } else {
            enable_provider_codeOnlySearchIcon();
        }
        enableOnlySearchIcon();
    }

    public void removeProviderCodeValues(boolean isProviderCodeAlreadyReset) {
        // Skipped when the text is already empty, as on the TextWatcher path, so setting it again
        // does not call the watcher once more.
        if (!isProviderCodeAlreadyReset) {
            et_provider_code.setText("");
        }
        servicerNameValue.setText("");
        servicerAddressValue.setText("");
        // The contact search criteria are cleared with the provider values.
        et_contact_criteria.setText("");

    }

    public void removeProviderContactValues() {
        // Empties the four contact rows and hides them together with the contact block; the stored
        // contact is not changed here.
        txtEmailValue.setText("");
        ll_contact_email.setVisibility(View.GONE);

        txtFirstNameValue.setText("");
        ll_contact_firstname.setVisibility(View.GONE);

        txtLastNameValue.setText("");
        ll_contact_lastname.setVisibility(View.GONE);

        txtPhoneValue.setText("");
        ll_contact_phone.setVisibility(View.GONE);

        ll_contact_details.setVisibility(View.GONE);
    }


    public void editBusinessEntity() {

        try {
            // Define the listener
            BusinessEntityListener businessEntityListner = new BusinessEntityListener() {

                @Override
                public void onBusinessEntityTaskStarted() {

                }

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {

                }

                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        // On a non-success status the messages are shown by this fragment's own
                        // handleFailureData rather than SupportActionHandler's.
                        if (mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            Gson gson = new Gson();
                            String response = gson.toJson(mizeResponse.getItems());

                            if (response != null) {
                                BusinessEntity[] be = gson.fromJson(response, BusinessEntity[].class);


                                if (be != null && be.length > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("IS_BUSINESS_ENTITY", true);
                                    bundle.putBoolean("IS_IN_EDIT_MODE", true);
                                    // IS_USER_SESION_INFO_REQRD false and the JSON of the first
                                    // result are what the editor receives for editing.
                                    bundle.putBoolean("IS_USER_SESION_INFO_REQRD", false);
                                    bundle.putString("ACTION_BAR_NAME", LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.locale_label_business_entity), SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.label_business_entity)));
                                    bundle.putString("BUSINESS_ENTITY_OBJ", gson.toJson(be[0]));
                                    Intent request_new_intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
                                    request_new_intent.putExtras(bundle);
                                    startActivityForResult(request_new_intent, 3100);
                                }

                            }
                        } else {
                            handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            };

            String typeCode = null;
            String code = null;
            if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && servicerTypeSpinner != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {

                typeCode = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }
            // Only null is checked, so an empty code still reaches the retrieval.
            if (et_provider_code.getText() != null) {
                code = et_provider_code.getText().toString();
            }
            if (typeCode != null && code != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("typeCode", typeCode);
                RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListner);
                retrieveBusinessEntity.getBusinessEntity(SupportSpecs.getInstance().getActivityInstance(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the displayed rows and the contact stored on the provider.
     */
    public void removeContact() {

        // Stores an empty contact rather than null, so setContactDetails still finds a contact
        // object afterwards.
        if (serviceEntity != null && serviceEntity.getProvider() != null) {
            serviceEntity.getProvider().setContact(new EntityContact());
        }
        removeProviderContactValues();
        // With contact adding allowed, add and search remain; otherwise only search.
        if (isProviderContactCanAdd) {
            enableAddSearchOpertaionIcons();
        } else {
            enableOnlySearchIcon();
        }
    }

    /**
     * Sends the provider's contact together with a business entity carrying the selected type and
     * current code to the retrieve service, and opens the editor with the retrieved contact; the
     * result comes back with request code 31013.
     */
    public void editContact() {

        BusinessEntityContact businessEntityContact = new BusinessEntityContact();

        // Without a provider the request carries an empty contact with no business entity.
        if (serviceEntity != null && serviceEntity.getProvider() != null) {
            businessEntityContact.setEntityContact(serviceEntity.getProvider().getContact());

            com.selvimex.domain.businessentity.BusinessEntity businessEntity;
            if (serviceEntity.getProvider().getBusinessEntity() != null) {
                businessEntity = serviceEntity.getProvider().getBusinessEntity();
            } else {
                businessEntity = new com.selvimex.domain.businessentity.BusinessEntity();
            }

            if (servicerTypeSpinner.getSelectedItemPosition() >= 0 && serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                businessEntity.setTypeCode(serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }
            if (et_provider_code.getText() != null) {
                businessEntity.setCode(et_provider_code.getText().toString());
            }
            businessEntityContact.setBusinessEntity(businessEntity);
        }

        BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {

            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit");
                bundle.putString("contact", new Gson().toJson(businessEntityContact));
                // The type is read again from the spinner when the retrieval completes, so a
                // change made meanwhile is what the editor receives.
                bundle.putString("typeCode", serTypeCatalogEntryCacheses != null && servicerTypeSpinner.getSelectedItemPosition() >= 0 ? serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode() : null);
                bundle.putString("code", et_provider_code.getText().toString());
                Intent request_new_intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
                request_new_intent.putExtras(bundle);
                startActivityForResult(request_new_intent, 31013);
            }
        };

        Bundle contactBundle = new Bundle();
        contactBundle.putString("contact", new Gson().toJson(businessEntityContact));
        // The retrieve URL comes from the support service properties under
        // BUSSINESS_CONTACT_RETRIEVE.
        contactBundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));

        BEContactTask retrieveBusinessEntityContact = new BEContactTask(businessEntityContactRetrieveTaskListener);
        retrieveBusinessEntityContact.retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), contactBundle);
    }

    /**
     * Opens the contact editor in add mode with the selected type, which can be null, and the
     * current code text; the result comes back with request code 31013.
     */
    public void createNewContact() {

        Bundle bundle = new Bundle();

        String typeCode = null;
        if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && servicerTypeSpinner != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null) {
            typeCode = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();
        }

        bundle.putString("typeCode", typeCode);
        bundle.putString("code", et_provider_code.getText().toString());
        bundle.putString("action", "add");

        Intent request_new_intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
        request_new_intent.putExtras(bundle);
        startActivityForResult(request_new_intent, 31013);

    }

    /**
     * Opens the business entity editor in new mode; TYPE_CODE is added only when the selected
     * entry has a non-null code, and the result comes back with request code 3100.
     */
    public void createBusinessEntity() {

        Bundle bundle = new Bundle();
        if (serTypeCatalogEntryCacheses != null && serTypeCatalogEntryCacheses.size() > 0 && servicerTypeSpinner != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()) != null && serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {

            String typeCode = serTypeCatalogEntryCacheses.get(servicerTypeSpinner.getSelectedItemPosition()).getEntryCode();
            bundle.putString("TYPE_CODE", typeCode);
        }

        bundle.putBoolean("IS_BUSINESS_ENTITY", true);
        bundle.putBoolean("IS_IN_NEW_MODE", true);
        bundle.putString("ACTION_BAR_NAME", LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.locale_label_business_entity), SupportSpecs.getInstance().getMainActivityInstance().getResources().getString(R.string.label_business_entity)));
        Intent request_new_intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
        request_new_intent.putExtras(bundle);
        startActivityForResult(request_new_intent, 3100);

    }

    /**
     * Joins the short description of every app message, each followed by a newline, and shows them
     * in one dialog. Example: "A" and "B" give "A\nB\n"; with no messages nothing is shown.
     */
    public void handleFailureData(ResponseMeta respMeta) {
        try {

            if (respMeta != null && respMeta.getAppMessages() != null && respMeta.getAppMessages().size() > 0) {

                String metaStr = "";
                int appMsgs = respMeta.getAppMessages().size();

                for (int i = 0; i < appMsgs; i++) {
                    metaStr += respMeta.getAppMessages().get(i).getShortDesc() + "\n";
                }

                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null,
                        SupportSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_INFO),
                        metaStr,
                        SupportSpecs.getInstance().getActivityInstance().getString(R.string.REGISTRATION_OK));
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
