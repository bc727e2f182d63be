/*
 * Edits the requester part of a support request: type, code, name and address, primary and
 * alternate contacts, a shipping-address text for RMA requests and a contact extn02 code, all kept
 * on the ServiceEntity shared through SupportProductDetails. onCreateView binds the views, fills
 * both spinners, applies feature flags, branding screen data and status locks, and wires the
 * listeners. Lookups run in LookupSearchResultDisplayActivity or ContactNeworEditActivity and come
 * back through onActivityResult, keyed by request code. Requester details come from a
 * basic-details task or from a requester-info call that replaces the shared entity and reruns
 * setData. assignValuesToGlobalReference copies the screen back into the entity before save and
 * submit, and on pause.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.HashMap;

import models.UserSessionInfo;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.support.common.SupportConstants;
import org.json.JSONArray;
import org.json.JSONObject;
import android.view.MenuItem;
import com.google.gson.Gson;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.serviceentity.ServiceEntityParty;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import java.util.List;
import android.app.Activity;
import android.graphics.Typeface;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.home.HomeList;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportChildBusinessEntityAsyncTaskPost;
import com.selvimex.domain.home.Attributes;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import org.json.JSONException;
import android.util.Log;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.State;

// Requestor information screen of the support flow.
public class SupportNewRequestorInformationFragment extends Fragment {


    private static final String ORGANIZATION_TYPE = "company";
    /**
     * Built in onCreateView. It supplies the section-header objects for both headers and makes the
     * requester-info service call used by doRequesterInfoServiceCallForRequesterdetails.
     */
    private SupportHelper supportHelper;
    /**
     * Shows the screen number of the section header, set in setUpSectionHeader only when
     * section-header navigation is enabled.
     */
    TextView tv_cc_home_section_name ;
    /**
     * Session of the signed-in user. Its company's code and type code are the parent for the child
     * business-entity load in getReqNoSpinnerValues. onCreateView reads it after setData, so
     * setData cannot depend on it.
     */
    private UserSessionInfo userSessionInfo;
    /**
     * Dropdown in the in-screen header. Picking an item navigates to that item's screen code
     * through SupportActionHandler, in either header mode.
     */
    private ActionBarSpinner tv_spinner;
    /**
     * Last list of child business entities, from the network or the offline cache.
     * handleChildBusinessEntity filters it again each time the requester type changes, so a type
     * change needs no new load.
     */
    private BusinessEntity[]childBusinessEntityArray;
    /**
     * Request being edited, taken from SupportProductDetails. Reads and writes on this screen go
     * to this object, and doRequesterInfoServiceCallForRequesterdetails replaces it with the
     * refreshed entity after its call succeeds.
     */
    private ServiceEntity serviceEntity;
    /**
     * Requester-type catalog entries, in the same order as the requestorTypeSpinner positions. The
     * lookup builders treat index 0 as the empty entry added by addEmptyValues and skip it when
     * they list every type.
     */
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    /**
     * Client-side validation results by field key. True hides that field's message; false or a
     * null value shows it. onCreateView replaces it with the map SupportActionHandler fills.
     */
    private HashMap<String, Boolean> clientsidevalidateMap;
    /**
     * Maps a server field name to the TextView that shows its message. It is handed to
     * SupportActionHandler so that server-side errors appear under the matching field.
     */
    HashMap<String,TextView>validateMap;
    /**
     * Header object for this section: title, locale code for the title, screen number, and the
     * left and right screen codes the arrow buttons use when section-header navigation is on.
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * Action-bar header object. Its summary items fill the section dropdown, and when it has items
     * its title becomes the action-bar title.
     */
    private SupportSummaryDomain actionBarInfo;
    private LinearLayout ll_base_save_layout,ll_save_submit,ll_contact_details,ll_contact,ll_requistortype,reqNoSearchLayout,requestorNoSearchLayout,
            requestorSpinnerLayout,ll_requestor_address,ll_shippingAddress,ll_requestor_name,ll_requester_contact_extension_extn02Code,ll_contact_firstname,ll_contact_lastname,
            ll_contact_phone,ll_contact_mobile,ll_contact_email,ll_prefContactMethod,ll_shipping_address_et;
    TextView txtRequestorContact,txtShippingAddress,txtPhoneField,txtMobileField, txt_contact_search,txt_shipping_address_search,txt_add_address_icon,txt_remove_address_icon,txt_edit_address_icon,requester_contact_extn02Code_field,requester_contact_extn02Code_mandatory
            ,requestorNoTxt,requestorInfoHeader,nameTxt;
    private TextView requestorTypeTxt;
    /**
     * Codes of the child business entities offered in requestorNoSpinner, indexed by spinner
     * position. With more than one entity, index 0 is an empty placeholder. With exactly one
     * entity, index 0 holds that entity.
     */
    private String[] childBusinessEntityCodes;
    /**
     * Type codes kept parallel to childBusinessEntityCodes. In spinner mode
     * doRequesterInfoServiceCallForRequesterdetails reads the requester type from here instead of
     * from the type spinner.
     */
    private String [] childBusinessEntityTypesCodes;
    /**
     * Display names kept parallel to childBusinessEntityCodes. The client variant shows these
     * names in the code spinner; other clients show the codes.
     */
    private String [] childBusinessEntityNames;
    Spinner requestorTypeSpinner,requestorNoSpinner;
    EditText requestorNoEditTxt;
    public final String LABEL_LOOKUP_SEARCH_REQUESTER_CONTACT_JSON = "support_lookup_search_requester_contact.json";
    public final String LABEL_LOOKUP_SHIPPING_ADDRESS_JSON = "support_lookup_search_shipping_address.json";
    TextView requestorCodeValidation,requestorContactvalidation,requestorTypeValidation,shippingAddressValidation,nameValue,addressValue,contact_extn02CodeValidation,shippingAddressValue;
    TextView requestorTypeSpinnerIcon,requestorNoSpinnerIcon,requestorNoSearchIcon,requestorNoSearchClearIcon,rightArrowIcon,leftArrowIcon,contact_extn02Code_requestorNoSearchIcon,contact_extn02Code_et_close_btn,shipping_add_et_close_btn;
    Button btnSave,btnSubmit;
    RelativeLayout rl_requester_contact_tools;
    EditText et_contact_criteria,et_requester_contact_extn02Code_value,et_shipping_address_criteria;
    TextView txtPhoneValue,txtMobileValue,txtEmailValue,txprefContactMethodValue,txtLastNameValue,txtFirstNameValue;
    TextView txtprefContactMethod;
    /**
     * Asset name whose loaded JSON is passed as json_name to configure the result screen of the
     * requester-code lookup.
     */
    public String LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON = "support_lookup_search_customer.json";
    /**
     * Reset to 1 each time the requester-code search icon is tapped, then passed to
     * getRequestorNumber as its page index.
     */
    protected int mPdiPageIndex = 1;



    /////Alternate_contact////

    private LinearLayout ll_contact_details_alt,ll_contact_firstname_alt,ll_contact_lastname_alt,ll_alternate_contact,ll_contact_email_alt,ll_prefContactMethod_alt
            ,ll_contact_phone_alt,ll_contact_mobile_alt;
    private TextView txtRequestorAlternateContact;
    private TextView txtPhoneField_alt,txt_contact_search_alt,txt_add_address_icon_alt,txt_remove_address_icon_alt;
    private TextView txtPhoneValue_alt,txtMobileValue_alt,txtEmailValue_alt,txprefContactMethodValue_alt,txtLastNameValue_alt,txtFirstNameValue_alt;
    private TextView txtprefContactMethod_alt;
    private TextView et_contact_criteria_alt;
    private TextView txt_edit_address_icon_alt;
    RelativeLayout rl_requester_contact_tools_alt;
    boolean isNonEditableCatalog = false;
    /**
     * Passed to the requester type and code spinner adapters so their items render in the disabled
     * colour once the request may no longer be edited.
     */
    boolean isNonEditableCatalogforrequestorTypeSpinner = false;
    boolean isNonEditableCatalogforrequestorNoSpinner = false;
    int nonEditableColorCode = 0;
    /**
     * Disabled text colours paired with the flags above. They stay zero until
     * setDropDownCatalogNonEditableColor or setRequestorTypeSpinnerValues resolves the disabled
     * colour resource.
     */
    int nonEditableColorCodeforRequestorTypeSpinner = 0;
    int nonEditableColorCodeforrequestorNoSpinner = 0;
    /**
     * Client-variant switch, read from a feature check at the start of onCreateView. It changes
     * titles, icon sets, lookup entities, spinner labels and which statuses count as editable.
     */
    boolean isTRIMBLE_Client = false;
    /**
     * Set to "LocationNo" when a requester-code search starts.
     */
    private String mSearchType = "";
    /**
     * Reset to 0 together with the page index when a requester-code search starts.
     */
    private int prevVisibleItem = 0;

    /**
     * Builds the screen, and the order of steps matters. Views are bound first. The client flag
     * and header objects are set before setUpActionBar. The stored data is drawn by setData, then
     * the spinners are filled and their listeners attached. Branding screen data and the status
     * locks run last, so their disabling overrides the visibility chosen earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_new_requestor_information, container, false);
        validateMap = new HashMap<String, TextView>();
        initializeViews(view);
        // Read before any other setup call, because header choice, icon layout, adapters and locks
        // all branch on it.
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().
                getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        setHasOptionsMenu(true);

        clientsidevalidateMap = new HashMap<String, Boolean>();
        SupportActionHandler supportActionHandler = SupportActionHandler.getInstance();
        // The empty map made just above is replaced by the handler's map, so later checks read the
        // results that SupportActionHandler produced.
        clientsidevalidateMap = supportActionHandler.getClientSideValidationMessages();

        // Writes from this screen go into this shared object, so other sections of the same
        // request see them without an explicit hand-off.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // The client variant uses requestor_information for both headers. Otherwise the action bar
        // uses the parent request header and the section header is its requestor_information
        // child.
        if (isTRIMBLE_Client) {
            actionBarInfo = supportHelper.getSectionHeaderObject("requestor_information", null);
            sectionHeader = supportHelper.getSectionHeaderObject("requestor_information", null);
        } else {
            actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
            sectionHeader = supportHelper.getSectionHeaderObject("request", "requestor_information");
        }
        // Needs actionBarInfo and sectionHeader already set, because the title is read from them.
        setUpActionBar();
        // Needs serviceEntity already loaded, because two of its feature branches switch on the
        // entity category.
        enableFieldsBasedOnFeaturesAndConditions();
        // With section-header navigation the target is the header's left screen code. Without it,
        // the previous screen is always a new SupportNewRequestInfoFragment.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),false);

                } else {
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(),
                            new SupportNewRequestInfoFragment());
                }


            }
        });
        // Mirror of the left arrow: it goes to the header's right screen code, or else to a new
        // SupportNewServicerInfoFragment.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),false);

                } else {
                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                            SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                            new SupportNewServicerInfoFragment());
                }

            }
        });
        // Starts a requester-code lookup from the first page. The chosen row comes back as request
        // code 1023.
        requestorNoSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchType = "LocationNo";
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getRequestorNumber(mPdiPageIndex);
            }
        });

        // Draws the stored requester before the spinners have adapters. In spinner mode
        // childBusinessEntityCodes is still unset here on a new screen, so
        // setAdapterForChildBusinessEntity restores the code position later.
        setData();
        // Must be read before getReqNoSpinnerValues below, which takes the parent company from
        // this session.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);

        // Lookup permission picks the entry mode. With it, the code is free text with a search
        // icon. Without it, the code is a spinner of the user company's child business entities,
        // loaded by getReqNoSpinnerValues.
        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,
                "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
            reqNoSearchLayout.setVisibility(View.VISIBLE);
            requestorSpinnerLayout.setVisibility(View.GONE);
        } else {
            reqNoSearchLayout.setVisibility(View.GONE);
            requestorSpinnerLayout.setVisibility(View.VISIBLE);
            getReqNoSpinnerValues();
        }
        txt_contact_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRequesterContacts();
            }
        });
        txt_contact_search_alt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRequesterAlternateContacts();
            }
        });
        // Reuses the contact lookup in extn02 mode. The search text comes from the extn02 field,
        // and the pick returns as request code 1031, which fills that field with the contact's
        // name.
        contact_extn02Code_requestorNoSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRequesterContacts(true);
            }
        });
        // Opens the contact editor in add mode for the current requester. The new contact returns
        // as request code 31013 and becomes the requester's contact. The client variant lets the
        // email be edited.
        txt_add_address_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                bundle.putString("typeCode",
                        serviceEntity.getRequester().getTypeCode());
                bundle.putString("code",
                        serviceEntity.getRequester().getCode());
                bundle.putString("action", "add");
                if (isTRIMBLE_Client) {
                    bundle.putBoolean("IS_EMAIL_EDITABLE", true);
                }
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        ContactNeworEditActivity.class);
                intent.putExtras(bundle);
                // Request code 31013 is also used by the edit flow in retrieveContact, so a new
                // contact and an edited contact land in the same onActivityResult branch.
                startActivityForResult(intent, 31013);
            }
        });
        // Same add flow for the alternate contact. Request code 31113 stores the result as the
        // first party of the request.
        txt_add_address_icon_alt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                bundle.putString("typeCode",
                        serviceEntity.getRequester().getTypeCode());
                bundle.putString("code",
                        serviceEntity.getRequester().getCode());
                bundle.putString("action", "add");
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        ContactNeworEditActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 31113);
            }
        });
        // Runs after the header objects are set, because the title, screen number and dropdown
        // items are read from them.
        setUpSectionHeader(view);

        // Fills the type spinner and selects the stored type. Spinner selection callbacks are
        // delivered after layout, so the listeners attached below still receive these first
        // selections.
        setRequestorTypeSpinnerValues();
        // Keys are the server's field names. requester_typeCode and searchField get server
        // messages only, because displayClientSideValidationMessages handles just the other three
        // keys.
        validateMap.put("requester_typeCode", requestorTypeValidation);
        validateMap.put("requester_code", requestorCodeValidation);
        validateMap.put("searchField", requestorContactvalidation);
        validateMap.put("requester_extension_extn01Value", shippingAddressValidation);
        validateMap.put("requester_contact_extension_extn02code", contact_extn02CodeValidation);
        supportActionHandler.setServerSideValidationMap(validateMap);

        // Reacts to a requester-code choice. Position 0 is the placeholder, so work is done only
        // when both spinners are past it. The contact icons follow whether a contact with a first
        // name is set. Example: codes "", A1, B2 with stored code b2 and position 2 match when
        // case is ignored, so the existing contact and details are kept.
        requestorNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (requestorNoSpinner.getSelectedItemPosition() > 0 && requestorTypeSpinner.getSelectedItemPosition() > 0) {

                    if (serviceEntity != null && serviceEntity.getRequester() != null &&
                            serviceEntity.getRequester().getContact() != null &&
                            serviceEntity.getRequester().getContact().getFirstName() != null &&
                            !serviceEntity.getRequester().getContact().getFirstName().toString().isEmpty()) {
                        enableAllOpertaionIcons();
                    } else {
                        enableAddSearchOpertaionIcons();
                    }

                    // reload requester details only when the selected code differs from the current one
                    if(serviceEntity != null && serviceEntity.getRequester() != null &&
                    serviceEntity.getRequester().getCode() != null ) {
                        if(childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0 &&
                        !serviceEntity.getRequester().getCode().equalsIgnoreCase(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()])) {
                            // With the requester-info service call, the old contact is dropped
                            // first, because the whole requester is reloaded for the new code.
                            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                    "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
                                serviceEntity.getRequester().setContact(new EntityContact());
                                doRequesterInfoServiceCallForRequesterdetails();
                            } else {
                                getRequestorDetails();
                            }
                        }
                    }
                     else {
                        // No stored code yet, so details always load by whichever route the
                        // feature selects.
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
                            doRequesterInfoServiceCallForRequesterdetails();
                        } else {
                            getRequestorDetails();
                        }
                    }

                } else {
                    // Placeholder branch for the client variant. The stored code is selected again
                    // when it appears in the list.
                    if (isTRIMBLE_Client) {
                        if(serviceEntity != null && serviceEntity.getRequester() != null) {
                            if(serviceEntity.getRequester().getCode() != null && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {
                                for(int i = 0 ; i < childBusinessEntityCodes.length; i++) {
                                    if(serviceEntity.getRequester().getCode().equalsIgnoreCase(childBusinessEntityCodes[i])) {
                                        requestorNoSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                            // Compares against the code now selected, after any re-selection
                            // above. The contact is cleared only if that code still differs from
                            // the stored one.
                            if(serviceEntity.getRequester().getCode() != null &&
                            childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0 &&
                            !serviceEntity.getRequester().getCode().equalsIgnoreCase(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()])) {
                                serviceEntity.getRequester().setContact(new EntityContact());
                                ll_contact_details.setVisibility(View.GONE);
                            }
                        }


                    } else {
                        // Other clients empty the shown name and address and the requester's
                        // address, hide the add icon and pin search to the right edge.
                        nameValue.setText("");
                        addressValue.setText("");
                        if(serviceEntity.getRequester() == null) {
                            serviceEntity.setRequester(new ServiceEntityRequester());
                        }
                        // The address is set to null rather than emptied, so
                        // assignValuesToGlobalReference later starts a fresh EntityAddress.
                        serviceEntity.getRequester().setAddress(null);
                        txt_add_address_icon.setVisibility(View.GONE);
                        ((RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams())
                                .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A type change filters the child-entity list again for that type. Details reload when a
        // code is chosen or stored and a real type is selected.
        requestorTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                handleChildBusinessEntity(childBusinessEntityArray);
                   if((requestorNoSpinner.getSelectedItemPosition() > 0 ||
                           (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getCode() != null))
                           && requestorTypeSpinner.getSelectedItemPosition() > 0) {
                       getRequestorDetails();
                   }

                // Add and edit icons are offered only when ContactHandler allows contacts for this
                // type and requester id and, in text mode, a code has been typed. Otherwise only
                // search is offered.
                if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.get(position) != null
                        && reqTypeCatalogEntryCacheses.get(position).getEntryCode() != null
                        && requestorNoEditTxt != null && (requestorNoEditTxt.getVisibility() == View.GONE || (requestorNoEditTxt.getVisibility() == View.VISIBLE &&
                        requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().trim().isEmpty()))
                        && serviceEntity != null && serviceEntity.getRequester() != null
                        && ContactHandler.getInstance().isBusinessEntityContactCanAdd(
                            SupportSpecs.getInstance().getActivityInstance(), reqTypeCatalogEntryCacheses.get(position).getEntryCode(), ""+serviceEntity.getRequester().getId())) {

                    if (serviceEntity != null && serviceEntity.getRequester() != null &&
                            serviceEntity.getRequester().getContact() != null &&
                            serviceEntity.getRequester().getContact().getFirstName() != null &&
                            !serviceEntity.getRequester().getContact().getFirstName().toString().isEmpty()) {
                        enableAllOpertaionIcons();
                    } else {
                        enableAddSearchOpertaionIcons();
                    }
                } else {
                    enableOnlySearchIcon();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The icon beside each spinner opens that spinner's dropdown.
        requestorTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestorTypeSpinner.performClick();
            }
        });
        requestorNoSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestorNoSpinner.performClick();
            }
        });

        // Applies the client-variant locks. The disabled colours set here affect child-entity
        // adapters built after this call.
        setDropDownCatalogNonEditableColor();

        // Copies the screen into the entity before client-side validation, so the check sees the
        // current input. On failure the messages are shown under their fields and nothing is
        // saved.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                boolean ClientsideValidate = SupportActionHandler.getInstance().clientSideValidation();
                if (ClientsideValidate) {
                    // Asks the handler to refresh the saved screen once the save finishes.
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                } else {
                    displayClientSideValidationMessages();
                }
            }
        });
        txt_shipping_address_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShippingAddress();
            }
        });
        // Must agree with initializeViews, which bound btnSave to the button in the layout shown
        // here.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }

        // Save needs the save permission for the current status and no lock held by another user.
        // Submit needs only its status permission. Without a status, both keep their layout
        // default.
        if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) && !SupportActionHandler.getInstance().lockedByOtherUser) {
                btnSave.setVisibility(View.VISIBLE);
            } else {
                btnSave.setVisibility(View.GONE);
            }

            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
                btnSubmit.setVisibility(View.VISIBLE);
            } else {
                btnSubmit.setVisibility(View.GONE);
            }


        }
        // Emptying the code text, by hand or through clearAddressValue, clears the name, the
        // address and the contact icons.
        requestorNoEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s != null && s.length() == 0) {
                    removeRequestorAddress();
                }
            }
        });
        // Same copy-and-validate step as save, followed by submit.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                boolean ClientsideValidate = SupportActionHandler.getInstance().clientSideValidation();
                if (ClientsideValidate) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);

                }
            }
        });
        // In the client variant, a saved request (one with an entity code) keeps its requester
        // code fixed.
        if (serviceEntity != null && serviceEntity.getEntityCode() != null && isTRIMBLE_Client) {
            nonEditableRequestorCodeFiled();
        }

        // Clears the code, address, contact and shipping address together. Clearing the code text
        // also fires the watcher above.
        requestorNoSearchClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAddressValue();
                clearContactValue();
                clearShippingAddressValue();

            }
        });
        // Runs after the feature setup, so when screen-data JSON is present it decides the final
        // section visibility.
        displayFieldsBasedOnFeaturesAndConditions();
        showFieldsBasedOnScreenData(view);
        // The alternate contact tools follow whether the first party has a contact with a first
        // name.
        if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0 &&
        serviceEntity.getParties().get(0).getPartyContact() != null &&
        serviceEntity.getParties().get(0).getPartyContact().getFirstName() != null &&
                !serviceEntity.getParties().get(0).getPartyContact().toString().isEmpty() ) {
            enableAllOpertaionIconsForAltContact();
        } else {

            enableOnlySearchIconForAltContact();
        }
        // Runs last, so the status locks win over every earlier enable.
        checkForEditMode();
        return view;
    }
	
	/**
	 * To clear request information
	 */
	private void removeRequestorAddress() {
		// The address and name are reset only where they are already set. Afterwards the contact
		// icons fall back to search only.
		if (serviceEntity!=null && serviceEntity.getRequester()!=null) {
			addressValue.setText("");
			nameValue.setText("");
			if (serviceEntity.getRequester().getAddress() != null)
				serviceEntity.getRequester().setAddress(new EntityAddress());
			if (serviceEntity.getRequester().getName() != null)
				serviceEntity.getRequester().setName("");
		}
		enableOnlySearchIcon();
	}
	///////////// For Data field configuration //////////////
    private void showFieldsBasedOnScreenData(View view) {
        // Acts only when branding supplies screen-data JSON. The six requester sections are
        // hidden, then each labelCode listed under SB_Support.Screen_RequestorInfo is shown again,
        // view-only or editable as CommonUtilities.isFieldEditable decides from the entry, status
        // and entity code. Example: an array holding only a NAME entry leaves just the name
        // section visible. Unknown label codes are ignored.
        try {
            if (CXBranding.getInstance().getScreenDataJson()!= null) {
                ll_requistortype.setVisibility(View.GONE);
                reqNoSearchLayout.setVisibility(View.GONE);
                ll_requestor_name.setVisibility(View.GONE);
                ll_requestor_address.setVisibility(View.GONE);
                ll_contact.setVisibility(View.GONE);
                ll_alternate_contact.setVisibility(View.GONE);
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                // optString returns an empty string, not null, for a missing key. A missing
                // SB_Support therefore reaches getString, which throws, and the catch leaves the
                // sections hidden.
                if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {
                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
                    if (jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_RequestorInfo") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_RequestorInfo");
                        if (jsonArrayPrdInfo != null) {
                            for (int i = 0; i < jsonArrayPrdInfo.length(); i++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(i);
                                if (jsonObjectCodeAndStatus != null) {
                                    // get throws for an entry without labelCode. The catch below
                                    // then ends the loop, and later entries stay unprocessed.
                                    if (jsonObjectCodeAndStatus.get("labelCode") != null) {
                                        String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
                                        switch (strLabelCode) {

                                            // View-only hides every alternate-contact tool;
                                            // editable only enables them and leaves their
                                            // visibility alone.
                                            case "EDAX_ALTERNATE_CONTACT":
                                                ll_alternate_contact.setVisibility(View.VISIBLE);
                                                if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {// view only
                                                	txtRequestorAlternateContact.setEnabled(Boolean.FALSE);
													txt_remove_address_icon_alt.setVisibility(View.GONE);
													txt_edit_address_icon_alt.setVisibility(View.GONE);
													txt_add_address_icon_alt.setVisibility(View.GONE);
													txt_contact_search_alt.setVisibility(View.GONE);
													et_contact_criteria_alt.setEnabled(Boolean.FALSE);

												} else { // editable
													txtRequestorAlternateContact.setEnabled(Boolean.TRUE);
													txt_remove_address_icon_alt.setEnabled(Boolean.TRUE);
													txt_edit_address_icon_alt.setEnabled(Boolean.TRUE);
													txt_add_address_icon_alt.setEnabled(Boolean.TRUE);
													txt_contact_search_alt.setEnabled(Boolean.TRUE);
													et_contact_criteria_alt.setEnabled(Boolean.TRUE);
												}
                                                break;
                                            case "REQUESTOR_TYPE":
                                                ll_requistortype.setVisibility(View.VISIBLE);
                                                if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {// view only

                                                    requestorTypeSpinner.setEnabled(Boolean.FALSE);
                                                    requestorTypeSpinnerIcon.setVisibility(View.GONE);
                                                } else { // editable

                                                    requestorTypeSpinner.setEnabled(Boolean.TRUE);
                                                    requestorTypeSpinnerIcon.setVisibility(View.VISIBLE);
                                                }
                                                break;

                                            // Shows the text-entry code layout, not the spinner
                                            // layout. In view-only mode its search and clear icons
                                            // are hidden.
                                            case "REQUESTOR_REF":
                                                reqNoSearchLayout.setVisibility(View.VISIBLE);
                                                if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {// view only

                                                    requestorNoTxt.setEnabled(Boolean.FALSE);
                                                    requestorNoEditTxt.setEnabled(Boolean.FALSE);
                                                    requestorNoSearchClearIcon.setVisibility(View.GONE);
                                                    requestorNoSearchIcon.setVisibility(View.GONE);
                                                } else { // editable

                                                    requestorNoTxt.setEnabled(Boolean.TRUE);
                                                    requestorNoEditTxt.setEnabled(Boolean.TRUE);
                                                }
                                                break;
                                            case "NAME":
                                                ll_requestor_name.setVisibility(View.VISIBLE);
                                                break;

                                            // The address caption is looked up here because it is
                                            // not bound in initializeViews.
                                            case "ADDRESS":
                                                ll_requestor_address.setVisibility(View.VISIBLE);
												TextView addressTxt = (TextView) view.findViewById(R.id.addressTxt);

                                                if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {// view only
													addressTxt.setEnabled(Boolean.FALSE);
													addressValue.setEnabled(Boolean.FALSE);

												} else { // editable
													addressTxt.setEnabled(Boolean.TRUE);
													addressValue.setEnabled(Boolean.TRUE);
												}

												break;

                                            // Uses a local lookup of the contact caption; the
                                            // view-only branch hides every contact tool.
                                            case "CONTACT":
                                                ll_contact.setVisibility(View.VISIBLE);
												TextView txtRequestorContact = (TextView) view.findViewById(R.id.txtRequestorContact);

                                                if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {// view only

													txtRequestorContact.setEnabled(Boolean.FALSE);
													txt_remove_address_icon.setVisibility(View.GONE);
													txt_edit_address_icon.setVisibility(View.GONE);
													txt_add_address_icon.setVisibility(View.GONE);
													txt_contact_search.setVisibility(View.GONE);
													et_contact_criteria.setEnabled(Boolean.FALSE);

												} else { // editable

													txtRequestorContact.setEnabled(Boolean.TRUE);
													txt_remove_address_icon.setEnabled(Boolean.TRUE);
													txt_edit_address_icon.setEnabled(Boolean.TRUE);
													txt_add_address_icon.setEnabled(Boolean.TRUE);
													txt_contact_search.setEnabled(Boolean.TRUE);
													et_contact_criteria.setEnabled(Boolean.TRUE);
												}

                                                break;
                                        }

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
	
	////////////// Enable/Disable fields based on Additional Features ///////////////
	private void displayFieldsBasedOnFeaturesAndConditions()
	{
		// The client variant does not offer submit on this screen.
		if(isTRIMBLE_Client)
			btnSubmit.setVisibility(View.GONE);
	}

	private void clearShippingAddressValue(){
		// Nulls the stored shipping text, then empties the field.
		if (serviceEntity!=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getExtension()!=null && serviceEntity.getRequester().getExtension().getExtn01Value()!=null) {
			serviceEntity.getRequester().getExtension().setExtn01Value(null);
		}
		et_shipping_address_criteria.setText("");
	}

	private void clearAddressValue(){
		// Setting empty text fires the watcher from onCreateView, which also clears the name and
		// address.
		requestorNoEditTxt.setText("");
		addressValue.setText("");
		requestorNoSearchClearIcon.setVisibility(View.GONE);
		if (serviceEntity!=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getAddress()!=null) {
			serviceEntity.getRequester().setAddress(new EntityAddress());
		}
	}
	private void clearContactValue() {
		// Does nothing when there is no contact, so the details block keeps its current state.
		if (serviceEntity!=null && serviceEntity.getRequester()!=null && serviceEntity.getRequester().getContact()!=null) {
			serviceEntity.getRequester().setContact(new EntityContact());
			ll_contact_details.setVisibility(View.GONE);
			txtEmailValue.setText("");
			txtFirstNameValue.setText("");
			txtLastNameValue.setText("");
			txtMobileValue.setText("");
			txtPhoneValue.setText("");
			txprefContactMethodValue.setText("");
			enableOnlySearchIcon();
		}
	}


	private void enableRequestorCodeClearIcon()
	{
		// Show the Requestor Code clear icon only while the field has text
		if ((requestorNoEditTxt.getText() != null &&! requestorNoEditTxt.getText().toString().isEmpty())) {
			requestorNoSearchClearIcon.setVisibility(View.VISIBLE);
		} else {
			requestorNoSearchClearIcon.setVisibility(View.GONE);
		}
		
	}
	
	
	
		/** Checks for editable mode and disables fields accordingly. */
		private void checkForEditMode() {
			// Locks apply only while editing an existing request or after a submit. Client
			// variant: locked outside Draft and Additional Info Required. Others: && binds tighter
			// than ||, so the lock applies outside Draft and NeedInfo, or whenever another user
			// holds the lock. For example, a Draft locked by someone else is locked.
			if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
				if (isTRIMBLE_Client) {
					if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && 
							!serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
						// Text Color
						et_shipping_address_criteria.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
						et_shipping_address_criteria.setEnabled(false);
						et_shipping_address_criteria.setHint("");
						txt_shipping_address_search.setVisibility(View.GONE);
						nonEditableRequestorCodeFiled();
						nonEditableRequestorContactExtn02Code();
					}
				}				
				else {
					if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") &&
							!serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") || SupportActionHandler.getInstance().lockedByOtherUser) {
						// Requestor Type Code Spinner
						nonEditableRequestorCodeSpinner();
						nonEditableRequestorCodeFiled();
						nonEditableRequestorCodeName();
						// Text Color
						txtRequestorContact.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
						disableAllOperations();
					}
				}
			}
		}
		
		// Make Requestor Type Spinner non editable
		private void nonEditableRequestorCodeSpinner() {
			// Disables the type spinner, hides its dropdown icon and greys its caption.
			requestorTypeSpinner.setEnabled(false);
			requestorTypeSpinnerIcon.setVisibility(View.GONE);
			requestorTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}
		
		// Make Requestor Code Name non editable
		private void nonEditableRequestorCodeName() {
			nameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			nameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		}
		
		// Make Requestor Code Text Field non editable
		private void nonEditableRequestorCodeFiled() {
			// Text Color
			requestorNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			requestorNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			requestorNoEditTxt.setEnabled(false);
			requestorNoEditTxt.setHint("");
			requestorNoSearchClearIcon.setVisibility(View.GONE);
			requestorNoSearchIcon.setVisibility(View.GONE);
			requestorNoSpinner.setEnabled(false);
			requestorNoSpinnerIcon.setVisibility(View.GONE);
		}
		
		// Make Requestor Contact Extension Extn02Code non editable
		private void nonEditableRequestorContactExtn02Code() {
			// Greys and disables the extn02 field and hides its search icon; its hint is emptied
			// so only a stored value remains visible.
			et_requester_contact_extn02Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			et_requester_contact_extn02Code_value.setEnabled(false);
			et_requester_contact_extn02Code_value.setHint("");
			contact_extn02Code_requestorNoSearchIcon.setVisibility(View.GONE);			
		}

	/**
	 * Applies feature flags that hide, show or disable single fields. Each check is independent,
	 * so several can apply together.
	 */
	private void enableFieldsBasedOnFeaturesAndConditions()
	{
		// Hide Requestor Code Search option by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_CODE")) {
			requestorNoSearchLayout.setVisibility(View.GONE);
		}

		// Remove Requestor Type Spinner by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_REQUESTER_TYPECODE")) {
			ll_requistortype.setVisibility(View.GONE);
		}

		// Hide Requestor Name by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_NAME")) {
			ll_requestor_name.setVisibility(View.GONE);
		}

		// Show Requestor Code clear icon by additional feature and lookup access
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_REQUESTOR_CODE_CLEAR_ICON")) {
			// The clear icon needs both the feature and the lookup permission, because it belongs
			// to the text-entry layout.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,
					"SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
				requestorNoSearchClearIcon.setVisibility(View.VISIBLE);
			}
		}

		// Disable RequestorCode Text Field by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_DISABLE_REQUESTOR_CODE_VALUE")) {
			requestorNoEditTxt.setEnabled(false);
		}

		// Show Requestor Extension Address for RMA by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS")) {
			// The shipping address is shown only for RMA requests.
			if(serviceEntity != null && serviceEntity.getEntityCategory()!=null){	
				switch (serviceEntity.getEntityCategory()) {
				case "RMA":
					ll_shippingAddress.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}

		// Show Requester Contact Extension Extn02Code value by additional feature
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE")) {
			// The extn02 field is shown only for DealerWarrantyClaimRequest. Its mandatory marker
			// needs a second feature.
			if(serviceEntity != null && serviceEntity.getEntityCategory()!=null){			
				switch (serviceEntity.getEntityCategory()) {
				case "DealerWarrantyClaimRequest":
					ll_requester_contact_extension_extn02Code.setVisibility(View.VISIBLE);

					// Show Requester Contact Extension Extn02Code mandatory marker by additional feature
					if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE_IS_MANDATORY")) {
						requester_contact_extn02Code_mandatory.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	private void setDropDownCatalogNonEditableColor() {
		// Locks apply only to the client variant, on a saved request (non-null entity code), while
		// editing. The type and code stay fixed whatever the status. The contact tools are hidden
		// only outside Draft and Additional Info Required.
		if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
				String status = serviceEntity.getEntityStatus();
				// Trimble Client
				if (isTRIMBLE_Client) {
					if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
						// Requestor Type Spinner
						isNonEditableCatalogforrequestorTypeSpinner = true;
						nonEditableColorCodeforRequestorTypeSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
						requestorTypeSpinner.setEnabled(false);
						requestorTypeSpinnerIcon.setVisibility(View.GONE);
						// Requestor Code Spinner
						isNonEditableCatalogforrequestorNoSpinner = true;
						nonEditableColorCodeforrequestorNoSpinner = 
								SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
						nonEditableRequestorCodeFiled();						
						if(status != null && !status.equalsIgnoreCase("Draft") && !status.equalsIgnoreCase("Additional Info Required")){
							rl_requester_contact_tools.setVisibility(View.GONE);
							et_contact_criteria.setHint("");
						}
						
					}
				}
			}
		}
	}
	// Requestor Information
	private void disableAllOperations() {
		// Pins the criteria field to the right edge so it takes the space left by the hidden
		// icons.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) et_contact_criteria.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txt_remove_address_icon.setVisibility(View.GONE);
		txt_add_address_icon.setVisibility(View.GONE);
		txt_edit_address_icon.setVisibility(View.GONE);
		txt_contact_search.setVisibility(View.GONE);
	}
	
	private void enableOnlySearchIcon() {
		
		// Acts only in editable statuses: Draft, NeedInfo, or Additional Info Required for the
		// client variant. In other statuses the icons are left as they are. Search is pinned
		// right, and add, edit and remove are hidden.
		if (serviceEntity!=null && serviceEntity.getEntityStatus()!=null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") 
				|| serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			txt_remove_address_icon.setVisibility(View.GONE);
			txt_add_address_icon.setVisibility(View.GONE);
			txt_edit_address_icon.setVisibility(View.GONE);
		}
	}
	
	private void enableAddSearchOpertaionIcons() {
		/* Enable only add and search option icons -- Trimble shows the search option only */
		if (serviceEntity!=null && serviceEntity.getEntityStatus()!=null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
				|| serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")|| (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {						
			
			// The icons are arranged by pinning one of them to the parent's right edge. Here add
			// takes the edge, and edit and remove are hidden.
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) txt_add_address_icon.getLayoutParams();	

			// Search option no longer aligned to the right
			layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);				
			// Enabling Add option									
			layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			txt_add_address_icon.setVisibility(View.VISIBLE);
			
			txt_edit_address_icon.setVisibility(View.GONE);
			txt_remove_address_icon.setVisibility(View.GONE);
			
			if (isTRIMBLE_Client) {
				
				txt_add_address_icon.setVisibility(View.GONE);
								
				// Search option aligned to the right again
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}
	}
	
	/**
	 * Same editable-status check. Remove takes the right edge, and add, edit and search sit beside
	 * it. The client variant hides add.
	 */
	private void enableAllOpertaionIcons() {
		if (serviceEntity!=null && serviceEntity.getEntityStatus()!=null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")
				|| serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") || (isTRIMBLE_Client && serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {	
			
			RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) txt_add_address_icon.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) txt_remove_address_icon.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) txt_contact_search.getLayoutParams();
			
			// Enable Remove option
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
			txt_remove_address_icon.setVisibility(View.VISIBLE);
			// Search option no longer aligned to the right
			layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Add option no longer aligned to the right
			layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			txt_add_address_icon.setVisibility(View.VISIBLE);
			txt_edit_address_icon.setVisibility(View.VISIBLE);
			
			if (isTRIMBLE_Client) {
				txt_add_address_icon.setVisibility(View.GONE);
			}
		}
	}
	private void enableOnlySearchIconForAltContact() {
		
		// Unlike the primary-contact version, this has no status check. Search is pinned right and
		// the other alternate icons are hidden.
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) txt_contact_search_alt.getLayoutParams();
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		txt_remove_address_icon_alt.setVisibility(View.GONE);
		txt_add_address_icon_alt.setVisibility(View.GONE);
		txt_edit_address_icon_alt.setVisibility(View.GONE);
	}

    private void enableAddSearchOpertaionIconsForAltContact() {
        RelativeLayout.LayoutParams alternate_Search_Params = (RelativeLayout.LayoutParams) txt_contact_search_alt.getLayoutParams();
        RelativeLayout.LayoutParams alternate_add_params = (RelativeLayout.LayoutParams) txt_add_address_icon_alt.getLayoutParams();
        alternate_Search_Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alternate_add_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Alternate add stays hidden for Resolved and Pending requests. Other statuses show it,
        // with edit and remove hidden.
        if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) && !(serviceEntity.getEntityStatus().equalsIgnoreCase("Pending"))) {
            txt_add_address_icon_alt.setVisibility(View.VISIBLE);
            txt_edit_address_icon_alt.setVisibility(View.GONE);
            txt_remove_address_icon_alt.setVisibility(View.GONE);
        }
    }

    private void enableAllOpertaionIconsForAltContact() {
        RelativeLayout.LayoutParams alternate_add_params = (RelativeLayout.LayoutParams) txt_add_address_icon_alt.getLayoutParams();
        RelativeLayout.LayoutParams alternate_remove_params = (RelativeLayout.LayoutParams) txt_remove_address_icon_alt.getLayoutParams();
        RelativeLayout.LayoutParams alternate_edit_params = (RelativeLayout.LayoutParams) txt_contact_search_alt.getLayoutParams();
        // Remove takes the right edge. Remove, edit and add are shown unless the request is
        // Resolved or Pending.
        alternate_remove_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alternate_edit_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alternate_add_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) && !(serviceEntity.getEntityStatus().equalsIgnoreCase("Pending"))) {
            txt_remove_address_icon_alt.setVisibility(View.VISIBLE);
            txt_edit_address_icon_alt.setVisibility(View.VISIBLE);
            txt_add_address_icon_alt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the primary contact block from the requester's contact. Email, mobile, preferred
     * method and phone rows show only for non-empty values. Name rows are set only for non-null
     * names and otherwise keep their previous state.
     */
    private void enableSelectedAddress() {
        EntityContact tempEntityContact;

        if (serviceEntity != null) {
            if (serviceEntity.getRequester() != null && serviceEntity.getRequester().getContact() != null) {
                tempEntityContact = serviceEntity.getRequester().getContact();
                if (tempEntityContact.getEmail() != null && !tempEntityContact.getEmail().isEmpty()) {
                    ll_contact_email.setVisibility(View.VISIBLE);
                    // The client variant shows the bare email; other clients prefix it with " : ".
                    if (isTRIMBLE_Client) {
                        txtEmailValue.setText(tempEntityContact.getEmail());
                    } else {
                        txtEmailValue.setText(" : " + tempEntityContact.getEmail());
                    }

                } else {
                    ll_contact_email.setVisibility(View.GONE);
                }
                if (tempEntityContact.getAlternatePhone() != null && !tempEntityContact.getAlternatePhone().isEmpty()) {
                    ll_contact_mobile.setVisibility(View.VISIBLE);
                    // Example: mobile 555 with extension 12 reads " : 555  <extension label> :
                    // 12". Without an extension it reads " : 555".
                    if (tempEntityContact.getAlternatePhoneExt() != null && !tempEntityContact.getAlternatePhoneExt().isEmpty()) {
                        txtMobileValue.setText(" : " + tempEntityContact.getAlternatePhone() + "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + tempEntityContact.getAlternatePhoneExt());
                    } else {
                        txtMobileValue.setText(" : " + tempEntityContact.getAlternatePhone());
                    }

                } else {
                    ll_contact_mobile.setVisibility(View.GONE);
                }
                if (tempEntityContact.getPreferredContactMethod() != null && !tempEntityContact.getPreferredContactMethod().isEmpty()) {
                    ll_prefContactMethod.setVisibility(View.VISIBLE);
                    txprefContactMethodValue.setText(" : " + tempEntityContact.getPreferredContactMethod());
                } else {
                    ll_prefContactMethod.setVisibility(View.GONE);
                }
                // The client variant joins first and last name in the first-name row. Example:
                // first name Ana and a null last name give "Ana ".
                if (isTRIMBLE_Client) {
                    if (tempEntityContact.getFirstName() != null || tempEntityContact.getLastName() != null) {
                        ll_contact_firstname.setVisibility(View.VISIBLE);
                        ll_contact_lastname.setVisibility(View.GONE);
                        String tempName = (tempEntityContact.getFirstName() != null ? tempEntityContact.getFirstName() + " " : "") + (tempEntityContact.getLastName() != null ? tempEntityContact.getLastName() : "");
                        txtFirstNameValue.setText(tempName);
                    }
                } else {
                    if (tempEntityContact.getFirstName() != null) {
                        ll_contact_firstname.setVisibility(View.VISIBLE);
                        txtFirstNameValue.setText(" : " + tempEntityContact.getFirstName());
                    }
                    if (tempEntityContact.getLastName() != null) {
                        ll_contact_lastname.setVisibility(View.VISIBLE);
                        txtLastNameValue.setText(" : " + tempEntityContact.getLastName());
                    }
                }

                if (tempEntityContact.getPhone() != null && !tempEntityContact.getPhone().isEmpty()) {
                    ll_contact_phone.setVisibility(View.VISIBLE);
                    if (tempEntityContact.getPhoneExt() != null && !tempEntityContact.getPhoneExt().isEmpty()) {
                        txtPhoneValue.setText(" : " + tempEntityContact.getPhone() + "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + tempEntityContact.getPhoneExt());
                    } else {
                        txtPhoneValue.setText(" : " + tempEntityContact.getPhone());
                    }

                } else {
                    ll_contact_phone.setVisibility(View.GONE);
                }

                // Edit and remove get their listeners here, so until this method has run with a
                // contact those icons have no listener from this class.
                txt_edit_address_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retrieveContact();
                    }
                });

                txt_remove_address_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSelectedContact();

                    }
                });
                // The block is shown last, after every row is prepared.
                ll_contact_details.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Same display logic for the alternate contact, read from the first party. There is no
     * client-variant name format here, and every value is prefixed with " : ".
     */
    private void enableSelectedAltenateAddress() {
        if (serviceEntity != null) {

            if (serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0 && serviceEntity.getParties().get(0) != null) {
                ServiceEntityParty serviceEntityParty = serviceEntity.getParties().get(0);

                if (serviceEntityParty.getPartyContact() != null) {
                    EntityContact tempEntityContact = serviceEntityParty.getPartyContact();
                    if (tempEntityContact.getEmail() != null && !tempEntityContact.getEmail().isEmpty()) {
                        ll_contact_email_alt.setVisibility(View.VISIBLE);
                        txtEmailValue_alt.setText(" : " + tempEntityContact.getEmail());
                    } else {
                        ll_contact_email_alt.setVisibility(View.GONE);
                    }
                    if (tempEntityContact.getAlternatePhone() != null && !tempEntityContact.getAlternatePhone().isEmpty()) {
                        ll_contact_mobile_alt.setVisibility(View.VISIBLE);
                        if (tempEntityContact.getAlternatePhoneExt() != null && !tempEntityContact.getAlternatePhoneExt().isEmpty()) {
                            txtMobileValue_alt.setText(" : " + tempEntityContact.getAlternatePhone() + "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + tempEntityContact.getAlternatePhoneExt());
                        } else {
                            txtMobileValue_alt.setText(" : " + tempEntityContact.getAlternatePhone());
                        }
                    } else {
                        ll_contact_mobile_alt.setVisibility(View.GONE);
                    }
                    if (tempEntityContact.getPreferredContactMethod() != null && !tempEntityContact.getPreferredContactMethod().isEmpty()) {
                        ll_prefContactMethod_alt.setVisibility(View.VISIBLE);
                        txprefContactMethodValue_alt.setText(" : " + tempEntityContact.getPreferredContactMethod());
                    } else {
                        ll_prefContactMethod_alt.setVisibility(View.GONE);
                    }
                    if (tempEntityContact.getFirstName() != null) {
                        ll_contact_firstname_alt.setVisibility(View.VISIBLE);
                        txtFirstNameValue_alt.setText(" : " + tempEntityContact.getFirstName());
                    }
                    if (tempEntityContact.getLastName() != null) {
                        ll_contact_lastname_alt.setVisibility(View.VISIBLE);
                        txtLastNameValue_alt.setText(" : " + tempEntityContact.getLastName());
                    }
                    if (tempEntityContact.getPhone() != null && !tempEntityContact.getPhone().isEmpty()) {
                        ll_contact_phone_alt.setVisibility(View.VISIBLE);
                        if (tempEntityContact.getPhoneExt() != null && !tempEntityContact.getPhoneExt().isEmpty()) {
                            txtPhoneValue_alt.setText(" : " + tempEntityContact.getPhone() + "  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + tempEntityContact.getPhoneExt());
                        } else {
                            txtPhoneValue_alt.setText(" : " + tempEntityContact.getPhone());
                        }
                    } else {
                        ll_contact_phone_alt.setVisibility(View.GONE);
                    }

                    // As with the primary contact, alternate edit and remove get their listeners
                    // only here.
                    txt_edit_address_icon_alt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retrieveAlternateContact();
                        }
                    });

                    txt_remove_address_icon_alt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeSelectedAlternateContact();

                        }
                    });
                    ll_contact_details_alt.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Registers this screen as current and shows the client-side and server-side validation
     * messages again, so errors stay visible when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        displayClientSideValidationMessages();
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        // Hides the keyboard and writes the screen into the shared entity, so leaving for another
        // section keeps the edits.
        super.onPause();
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        assignValuesToGlobalReference();
    }

    /**
     * Sets up the in-screen header. With section-header navigation, the title and screen number
     * come from sectionHeader, and the dropdown lists actionBarInfo's summary items or is hidden
     * when there are none. Otherwise the dropdown lists the request child items from
     * SupportActionHandler.
     */
    private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        requestorInfoHeader = (TextView) view.findViewById(R.id.requestorInformationHeader);
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            requestorInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                requestorInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);

                // Fires even when the same item is picked again, so choosing the current entry
                // still navigates.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                tv_spinner.setVisibility(View.GONE);
                // Without items the header drops its compound drawables, so no dropdown hint is
                // shown.
                requestorInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        } else {
            requestorInfoHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });
            // Without a request entry in the handler's child map, the dropdown gets no adapter.
            if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("request") != null) {
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(adapterSpinner);
            }
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Returns true only for a save or submit that passed validation. The other actions are passed
     * to SupportActionHandler and return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean isValid = true;
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            isValid = SupportActionHandler.getInstance().clientSideValidation();
            if (isValid) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                displayClientSideValidationMessages();
            }
        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            isValid = SupportActionHandler.getInstance().clientSideValidation();
            if (isValid) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else {
                displayClientSideValidationMessages();
            }
        } else {
            if (item.getItemId() == R.id.support_create_so) {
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
                // Copy mode starts from the request currently held by SupportProductDetails.
                SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
                SupportActionHandler.getInstance().openInCopyMode();

            } else if (item.getItemId() == R.id.support_delete) {
                SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());

            } else if (item.getItemId() == R.id.support_reopen) {
                SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());

            } else if (item.getItemId() == R.id.support_print_pdf) {
                SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
            }
            // Non-save actions return false whether or not the item matched.
            isValid = false;
        }

        return isValid;
    }
    /*
    TO get requestor No lookup search
     */

    protected void getRequestorNumber(int pageIndex) {

        // Builds the requester-code lookup: search_text CONTAINS the typed code, master_TypeCode
        // IN the selected type or types, and, with a feature, master_BusinessEntityReference RANGE
        // "*". The request is sent to the lookup screen as Gson JSON, and the pick returns as
        // request code 1023. Any exception is printed and no lookup opens.
        SearchRequest searchRequest = new SearchRequest();
        try {

            List<SearchRequestAttribute> lstSearchAttributes;
            lstSearchAttributes = new ArrayList<>();
            SearchRequestAttribute searchAttribute;
            searchAttribute = new SearchRequestAttribute();
            searchAttribute.setName("search_text");
            searchAttribute.setValue(requestorNoEditTxt.getText().toString());
            searchAttribute.setCondition("CONTAINS");
            lstSearchAttributes.add(searchAttribute);


            searchAttribute = new SearchRequestAttribute();
            // When the type catalog is null, this attribute is still added, with no value.
            searchAttribute.setName("master_TypeCode");
            if (reqTypeCatalogEntryCacheses != null) {
                String locationType = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
                if (locationType.equalsIgnoreCase("")) {
                    // an empty code means "all types": join every other entry's code
                    String codes = "";
                    // Example: entries "", A, B give "A,B". The size check stops substring from
                    // running on an empty string when only the empty entry exists.
                    if (reqTypeCatalogEntryCacheses.size() > 1) {
                        for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                            codes = codes + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        codes = codes.substring(0, codes.length() - 1);
                    }
                    searchAttribute.setValue(codes);
                } else {

                    searchAttribute.setValue(locationType);
                }
            }
            searchAttribute.setCondition("IN");
            lstSearchAttributes.add(searchAttribute);

            // Adds, behind a feature, an extra attribute that filters results by business-entity
            // reference.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance, "SPRT_ADD_MASTER_BUSINESS_ENTITY_REFERENCE_ATTRIBUTE")) {
                searchAttribute = new SearchRequestAttribute();
                searchAttribute.setName("master_BusinessEntityReference");
                searchAttribute.setValue("*");
                searchAttribute.setCondition("RANGE");
                lstSearchAttributes.add(searchAttribute);
            }

            searchRequest.setAttributes(lstSearchAttributes);
            searchRequest.setEntityName("BusinessEntityLookup");

            // The lookup screen places its content in the sub-container, which is set here to this
            // module's container.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            Intent lookupSearchResult = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                    LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            // The lookup screen reads the search type, the local database name, the serialized
            // request, its layout JSON and branding strings from these keys.
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_LOCATION_NO_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            lookupSearchResult.putExtras(mBundle);
            startActivityForResult(lookupSearchResult, 1023);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes each lookup or editor result by request code; every branch needs RESULT_OK. Lookup
     * picks arrive as HomeList JSON under item_selected. Editor results arrive as
     * BusinessEntityContact JSON under business_entity_conact.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requester-code pick: sets the code and type, then loads details by whichever route the
        // feature selects.
        if (requestCode == 1023 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setLocationNoSelectionUpdate(item);
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
                doRequesterInfoServiceCallForRequesterdetails();
            } else {
                getRequestorDetails();
            }
        }
        // Primary-contact pick from the contact lookup.
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            getContactDetails(item, false);
        }

        // Extn02 pick: fills that field with the contact's name.
        if (requestCode == 1031 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            getContactExtn02Code(item);
        }

        // Shipping-address pick: formatted into the shipping field.
        if (requestCode == 31012 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            getShppingAdressDetails(item);
        }
        // The contact returned by the add or edit editor replaces the requester's contact. The
        // contact details and all icons are then shown.
        if (requestCode == 31013 && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("business_entity_conact") != null) {
            BusinessEntityContact businessEntityContact = new Gson().fromJson(data.getStringExtra("business_entity_conact"), BusinessEntityContact.class);
            ServiceEntityRequester tempServiceEntityRequester = null;
            if (serviceEntity != null && serviceEntity.getRequester() != null) {
                tempServiceEntityRequester = serviceEntity.getRequester();
            } else {
                tempServiceEntityRequester = new ServiceEntityRequester();
            }
            EntityContact tempRequestorEntityContact = null;
            if (tempServiceEntityRequester.getContact() != null) {
                tempRequestorEntityContact = tempServiceEntityRequester.getContact();
            } else {
                tempRequestorEntityContact = new EntityContact();
            }

            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                EntityContact tempEntityContact = businessEntityContact.getEntityContact();
                serviceEntity.getRequester().setContact(tempEntityContact);
                enableSelectedAddress();
                enableAllOpertaionIcons();
            }
        }
        // Alternate contact from the editor. The first party, or a new one, gets the fixed
        // alternate category, type and contact. setParties installs a one-element list, so any
        // parties after the first are dropped.
        if (requestCode == 31113 && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("business_entity_conact") != null) {
            BusinessEntityContact businessEntityContact = new Gson().fromJson(data.getStringExtra("business_entity_conact"), BusinessEntityContact.class);
            ServiceEntityParty tempServiceEntityParty = null;
            if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0) {
                tempServiceEntityParty = serviceEntity.getParties().get(0);
            } else {
                tempServiceEntityParty = new ServiceEntityParty();
            }
            List<ServiceEntityParty> partiesList = new ArrayList<ServiceEntityParty>();
            EntityContact tempPartyEntityContact = null;
            if (tempServiceEntityParty.getPartyContact() != null) {
                tempPartyEntityContact = tempServiceEntityParty.getPartyContact();
            } else {
                tempPartyEntityContact = new EntityContact();
            }

            if (businessEntityContact != null && businessEntityContact.getEntityContact() != null) {
                EntityContact tempEntityContact = businessEntityContact.getEntityContact();
                tempServiceEntityParty.setPartyCategory("SRRequesterAlternateContact");
                tempServiceEntityParty.setPartyType("SREdaxRequestorAlternateContact");
                tempServiceEntityParty.setPartyContact(tempEntityContact);
                partiesList.add(tempServiceEntityParty);
                serviceEntity.setParties(partiesList);
                enableSelectedAltenateAddress();
                enableAllOpertaionIconsForAltContact();
            }
        }
        // Alternate-contact pick from the lookup.
        if (requestCode == 2017 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            getContactDetails(item, true);
        }
    }

    /**
     * Binds every view. Icon TextViews get the module's icon typeface, the save button comes from
     * whichever save layout the feature selects, and the shipping and extn02 fields get clear
     * buttons through EditTextClearWatcher.
     */
    private void initializeViews(View view) {

        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        ll_requistortype = (LinearLayout) view.findViewById(R.id.ll_requistortype);

        reqNoSearchLayout = (LinearLayout) view.findViewById(R.id.reqNoSearchLayout);
        requestorSpinnerLayout = (LinearLayout) view.findViewById(R.id.requestorSpinnerLayout);
        requestorNoSpinner = (Spinner) view.findViewById(R.id.requestorNoSpinner);
        requestorNoSpinnerIcon = (TextView) view.findViewById(R.id.requestorNoSpinnerIcon);
        requestorNoSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requestorTypeSpinner = (Spinner) view.findViewById(R.id.requestorTypeSpinner);
        requestorNoEditTxt = (EditText) view.findViewById(R.id.requestorNoEditTxt);
        txtRequestorContact = (TextView) view.findViewById(R.id.txtRequestorContact);

        nameTxt = (TextView) view.findViewById(R.id.nameTxt);
        nameValue = (TextView) view.findViewById(R.id.nameValue);
        addressValue = (TextView) view.findViewById(R.id.addressValue);

        requestorNoSearchIcon = (TextView) view.findViewById(R.id.requestorNoSearchIcon);
        requestorNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requestorTypeSpinnerIcon = (TextView) view.findViewById(R.id.requestorTypeSpinnerIcon);
        requestorTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        // Uses the same feature check as the layout switch in onCreateView, so the bound button is
        // the visible one.
        if (AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = (Button) view.findViewById(R.id.btnSave2);
        } else {
            btnSave = (Button) view.findViewById(R.id.btnSave);
        }
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        // Branding colours are applied to both buttons even if one is hidden later.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);

        requestorTypeValidation = (TextView) view.findViewById(R.id.requestorTypeValidation);
        requestorCodeValidation = (TextView) view.findViewById(R.id.requestorCodeValidation);
        requestorContactvalidation = (TextView) view.findViewById(R.id.requestorContactvalidation);

        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        txt_remove_address_icon = (TextView) view.findViewById(R.id.txt_remove_address_icon);
        txt_remove_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_edit_address_icon = (TextView) view.findViewById(R.id.txt_edit_address_icon);
        txt_edit_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_add_address_icon = (TextView) view.findViewById(R.id.txt_add_address_icon);
        txt_add_address_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_contact_search = (TextView) view.findViewById(R.id.txt_contact_search);
        txt_contact_search.setTypeface(SupportSpecs.getInstance().typeFace);

        rl_requester_contact_tools = (RelativeLayout) view.findViewById(R.id.rl_requester_contact_tools);

        txt_remove_address_icon_alt = (TextView) view.findViewById(R.id.txt_remove_address_icon_alt);
        txt_remove_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_edit_address_icon_alt = (TextView) view.findViewById(R.id.txt_edit_address_icon_alt);
        txt_edit_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_add_address_icon_alt = (TextView) view.findViewById(R.id.txt_add_address_icon_alt);
        txt_add_address_icon_alt.setTypeface(SupportSpecs.getInstance().typeFace);

        txt_contact_search_alt = (TextView) view.findViewById(R.id.txt_contact_search_alt);
        txt_contact_search_alt.setTypeface(SupportSpecs.getInstance().typeFace);

        rl_requester_contact_tools_alt = (RelativeLayout) view.findViewById(R.id.rl_requester_contact_tools_alt);

        ll_contact_details = (LinearLayout) view.findViewById(R.id.ll_contact_details);
        ll_contact_email = (LinearLayout) view.findViewById(R.id.ll_contact_email);
        ll_contact_firstname = (LinearLayout) view.findViewById(R.id.ll_contact_firstname);
        ll_contact_lastname = (LinearLayout) view.findViewById(R.id.ll_contact_lastname);
        ll_contact_phone = (LinearLayout) view.findViewById(R.id.ll_contact_phone);

        ll_contact_details_alt = (LinearLayout) view.findViewById(R.id.ll_contact_details_alt);
        ll_contact_email_alt = (LinearLayout) view.findViewById(R.id.ll_contact_email_alt);
        ll_contact_firstname_alt = (LinearLayout) view.findViewById(R.id.ll_contact_firstname_alt);
        ll_contact_lastname_alt = (LinearLayout) view.findViewById(R.id.ll_contact_lastname_alt);
        ll_contact_phone_alt = (LinearLayout) view.findViewById(R.id.ll_contact_phone_alt);

        txtEmailValue = (TextView) view.findViewById(R.id.txtEmailValue);
        txtFirstNameValue = (TextView) view.findViewById(R.id.txtFirstNameValue);
        txtLastNameValue = (TextView) view.findViewById(R.id.txtLastNameValue);
        txtPhoneField = (TextView) view.findViewById(R.id.txtPhoneField);
        txtPhoneValue = (TextView) view.findViewById(R.id.txtPhoneValue);
        et_contact_criteria = (EditText) view.findViewById(R.id.et_contact_criteria);

        et_contact_criteria_alt = (EditText) view.findViewById(R.id.et_contact_criteria_alt);

        txtEmailValue_alt = (TextView) view.findViewById(R.id.txtEmailValue_alt);
        txtFirstNameValue_alt = (TextView) view.findViewById(R.id.txtFirstNameValue_alt);
        txtLastNameValue_alt = (TextView) view.findViewById(R.id.txtLastNameValue_alt);
        txtPhoneField_alt = (TextView) view.findViewById(R.id.txtPhoneField_alt);
        txtPhoneValue_alt = (TextView) view.findViewById(R.id.txtPhoneValue_alt);

        ll_shippingAddress = (LinearLayout) view.findViewById(R.id.ll_shippingAddress);
        ll_shipping_address_et = (LinearLayout) view.findViewById(R.id.ll_shipping_address_et);
        txtShippingAddress = (TextView) view.findViewById(R.id.txtShippingAddress);
        txt_shipping_address_search = (TextView) view.findViewById(R.id.txt_shipping_address_search);
        txt_shipping_address_search.setTypeface(SupportSpecs.getInstance().typeFace);
        et_shipping_address_criteria = (EditText) view.findViewById(R.id.et_shipping_address_criteria);

        shippingAddressValidation = (TextView) view.findViewById(R.id.shippingAddressValidation);

        shippingAddressValue = (TextView) view.findViewById(R.id.shippingAddressValue);
        shipping_add_et_close_btn = (TextView) view.findViewById(R.id.shipping_add_et_close_btn);


        requestorNoSearchClearIcon = (TextView) view.findViewById(R.id.requestorNoSearchClearIcon);
        requestorNoSearchClearIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        ll_save_submit = (LinearLayout) view.findViewById(R.id.ll_save_submit);
        ll_base_save_layout = (LinearLayout) view.findViewById(R.id.ll_base_save_layout);
        requestorNoSearchLayout = (LinearLayout) view.findViewById(R.id.requestorNoSearchLayout);

        ll_requestor_name = (LinearLayout) view.findViewById(R.id.ll_requestor_name);
        ll_requestor_address = (LinearLayout) view.findViewById(R.id.ll_requestor_address);
        ll_contact = (LinearLayout) view.findViewById(R.id.ll_contact);
        ll_alternate_contact = (LinearLayout) view.findViewById(R.id.ll_alternate_contact);
        ll_contact_details_alt = (LinearLayout) view.findViewById(R.id.ll_contact_details_alt);
        ll_contact_mobile = (LinearLayout) view.findViewById(R.id.ll_contact_mobile);
        ll_contact_mobile_alt = (LinearLayout) view.findViewById(R.id.ll_contact_mobile_alt);
        ll_prefContactMethod = (LinearLayout) view.findViewById(R.id.ll_prefContactMethod);
        ll_prefContactMethod_alt = (LinearLayout) view.findViewById(R.id.ll_prefContactMethod_alt);

        requestorTypeTxt = (TextView) view.findViewById(R.id.requestorTypeTxt);
        requestorNoTxt = (TextView) view.findViewById(R.id.requestorNoTxt);
        txtMobileField = (TextView) view.findViewById(R.id.txtMobileField);
        txtprefContactMethod = (TextView) view.findViewById(R.id.txtprefContactMethod);
        txprefContactMethodValue = (TextView) view.findViewById(R.id.txprefContactMethodValue);

        txtprefContactMethod_alt = (TextView) view.findViewById(R.id.txtprefContactMethod_alt);
        txprefContactMethodValue_alt = (TextView) view.findViewById(R.id.txprefContactMethodValue_alt);

        txtMobileValue = (TextView) view.findViewById(R.id.txtMobileValue);
        txtMobileValue_alt = (TextView) view.findViewById(R.id.txtMobileValue_alt);

        contact_extn02Code_et_close_btn = (TextView) view.findViewById(R.id.contact_extn02Code_et_close_btn);
        contact_extn02Code_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        contact_extn02Code_requestorNoSearchIcon = (TextView) view.findViewById(R.id.contact_extn02Code_requestorNoSearchIcon);
        contact_extn02Code_requestorNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        requester_contact_extn02Code_mandatory = (TextView) view.findViewById(R.id.requester_contact_extn02Code_mandatory);
        requester_contact_extn02Code_field = (TextView) view.findViewById(R.id.requester_contact_extn02Code_field);
        contact_extn02CodeValidation = (TextView) view.findViewById(R.id.contact_extn02CodeValidation);
        et_requester_contact_extn02Code_value = (EditText) view.findViewById(R.id.et_requester_contact_extn02Code_value);
        ll_requester_contact_extension_extn02Code = (LinearLayout) view.findViewById(R.id.ll_requester_contact_extension_extn02Code);
        txtRequestorAlternateContact = (TextView) view.findViewById(R.id.txtRequestorAlternateContact);

        // A localized label, when one is configured, replaces the alternate-contact title.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALTRNTV_CNCT)) != null) {
            txtRequestorAlternateContact.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ALTRNTV_CNCT)));
        }

        Typeface typeFace = SupportSpecs.getInstance().typeFace;
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_shipping_address_criteria, shipping_add_et_close_btn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_requester_contact_extn02Code_value, contact_extn02Code_et_close_btn, typeFace);
    }

	/** This method will prepare action bar item 
	 * 
	 */
	private void setUpActionBar(){
		// Sets the host activity's action bar. Copy mode uses SupportCopyActivity's static views;
		// otherwise SupportNewActivity's. With section-header navigation the title comes from
		// actionBarInfo, or from sectionHeader when it has no summary items, and back goes to the
		// summery screen code. Otherwise the title is the fixed request string and back opens
		// SupportNewSummeryFragment.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){	
			String title;
			if (actionBarInfo != null && actionBarInfo.getSummeryItems() !=  null && actionBarInfo.getSummeryItems().size() > 0){
				title= LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
			}else{
				title= LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
			}
			if(SupportConstants.IS_IN_COPY_MODE){				
				SupportCopyActivity.setActionBarTitle(title);
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				// Tapping the title opens the activity's action-bar spinner.
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportCopyActivity.actionBarSpinner.performClick();						
					}
				});
			}else{
				SupportNewActivity.setActionBarTitle(title);
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportNewActivity.actionBarSpinner.performClick();						
					}
				});
			}
		}else{
			if(SupportConstants.IS_IN_COPY_MODE){
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), summeryFragment);
					}
				});
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportCopyActivity.actionBarSpinner.performClick();						
					}
				});
			}else{

				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.setActionBarTitle(getResources().getString(R.string.SUPPORT_REQUEST));
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),getFragmentManager().beginTransaction(), summeryFragment);
					}
				});
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SupportNewActivity.actionBarSpinner.performClick();						
					}
				});
			}
		}
	}

	

	
	/**
	 * Loads the child business entities of the user's company for the code spinner. Online, an
	 * async task fetches them and the JSON is cached offline under supportTypeSrc plus
	 * RequestorNo. Offline, the cached JSON is read back. Nothing loads without a session, or when
	 * the company lacks a code or type code.
	 */
	private void getReqNoSpinnerValues() {

		final AsyncTaskListener purLocSpinnerAsyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				if (mizeResponse != null && mizeResponse.getMeta() != null) {
					Gson gson = new Gson();
					// A non-success status goes to SupportActionHandler's failure handling and
					// leaves the spinner as it was.
					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (mizeResponse.getItems() != null) {
							// The items are serialized again and parsed to get a typed
							// BusinessEntity array.
							String obj = gson.toJson(mizeResponse.getItems());
							if (obj != null) {
								childBusinessEntityArray = gson.fromJson(obj, BusinessEntity[].class);
								//saving to database here---------
								new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(), 
										SupportSpecs.getInstance().supportTypeSrc+"RequestorNo", obj);

								handleChildBusinessEntity(childBusinessEntityArray);
							}
						}
					} else {
						SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
					}
				}

			}
		};
		if(userSessionInfo != null){           
			BusinessEntity company = userSessionInfo.getCompany();
			if (company != null && company.getTypeCode() != null && company.getCode() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("code" , company.getCode());
				bundle.putString("typeCode" , company.getTypeCode());

				if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
					SupportChildBusinessEntityAsyncTaskPost purLocSpinnerAsyncTaskPost = new SupportChildBusinessEntityAsyncTaskPost(
							SupportSpecs.getInstance().getActivityInstance(), bundle, purLocSpinnerAsyncTaskListener);
					purLocSpinnerAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
				}else{
					// The offline path runs synchronously inside onCreateView, before the
					// remaining setup steps.
					String childBusinnesEntity = new OfflineDataHelper().
							getEntityFromDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc+"RequestorNo");
					childBusinessEntityArray = new Gson().fromJson(childBusinnesEntity, BusinessEntity[].class);
					handleChildBusinessEntity(childBusinessEntityArray);
				}
			}
		}
	}
	
		/**This method will set up child Business entity values to spinner
	* @param - child business entity object. 
	*/

	private void handleChildBusinessEntity(BusinessEntity[] businessEntity){
		// Rebuilds the three parallel spinner arrays for the selected type. More than one entity
		// with the empty type selected: all entities, after a placeholder. More than one with a
		// real type: only matching type codes, ignoring case. Exactly one entity: that entity
		// alone, loaded at once and locked. Null or empty input changes nothing.
		try{
			int contactlistitemcount=0;
			if(businessEntity != null){
				if(businessEntity.length > 1){
					if(reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition() &&
							reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null &&
							reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("")){
						// Length plus one for the placeholder slot. Names stay null where an
						// entity has no localized name.
						childBusinessEntityCodes = new String[businessEntity.length + 1];
						childBusinessEntityTypesCodes = new String[businessEntity.length + 1];
						childBusinessEntityNames = new String[businessEntity.length+1];

						childBusinessEntityCodes[0] = "";
						childBusinessEntityTypesCodes[0] = "";
						childBusinessEntityNames[0] = "";

						for (int i = 0; i < businessEntity.length; i++) {
							childBusinessEntityCodes[i + 1] = businessEntity[i].getCode();
							childBusinessEntityTypesCodes[i + 1] = businessEntity[i].getTypeCode();
							if(businessEntity[i].getIntl() != null && businessEntity[i].getIntl().size() > 0 && businessEntity[i].getIntl().get(0).getName() != null)
								childBusinessEntityNames[i + 1] = businessEntity[i].getIntl().get(0).getName();
						}
						setAdapterForChildBusinessEntity();
					}else{
					// Two passes: this one counts matches so the arrays can be sized, and the next
					// one fills them. Example: entities A1/DLR, B2/SVC and C3/DLR with type DLR
					// give codes "", A1, C3.
					for (int i = 0; i < businessEntity.length; i++) {
						if(businessEntity[i] != null && businessEntity[i].getTypeCode() != null &&
								reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition() &&
								reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null &&
								reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(businessEntity[i].getTypeCode())){
							contactlistitemcount = contactlistitemcount + 1;
						}
					}
						childBusinessEntityCodes = new String[contactlistitemcount + 1];
                childBusinessEntityTypesCodes = new String[contactlistitemcount+1];
                childBusinessEntityNames = new String[contactlistitemcount+1];

                childBusinessEntityCodes[0] = "";
                childBusinessEntityTypesCodes[0] = "";
                childBusinessEntityNames[0] = "";

                int j = 0;

						for (int i = 0; i < businessEntity.length; i++) {
							if(businessEntity[i] != null && businessEntity[i].getTypeCode() != null &&
									reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0 && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition() &&
									reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()) != null &&
									reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase(businessEntity[i].getTypeCode())){
								childBusinessEntityCodes[j + 1] = businessEntity[i].getCode();
                            childBusinessEntityTypesCodes[j + 1] = businessEntity[i].getTypeCode();
                            // In this branch a missing localized name falls back to the code.
                            if(businessEntity[i].getIntl() != null && businessEntity[i].getIntl().size() > 0 && businessEntity[i].getIntl().get(0).getName() != null)
                                childBusinessEntityNames[j + 1] = businessEntity[i].getIntl().get(0).getName();
									else 
										childBusinessEntityNames[j+1] = businessEntity[i].getCode();
									j ++;
							}
						}

						setAdapterForChildBusinessEntity();
				}
				
				}else if(businessEntity.length == 1){
					// Single entity: there is no placeholder, so index 0 is the entity and the
					// spinner shows just that entry.
					childBusinessEntityCodes = new String[businessEntity.length];
					childBusinessEntityTypesCodes = new String[businessEntity.length];
					childBusinessEntityNames = new String[businessEntity.length+1];
					childBusinessEntityCodes[0] = businessEntity[0].getCode();
					childBusinessEntityTypesCodes[0] = businessEntity[0].getTypeCode();
					if(businessEntity[0].getIntl() != null && businessEntity[0].getIntl().size() > 0 && businessEntity[0].getIntl().get(0).getName() != null)
						childBusinessEntityNames[0] = businessEntity[0].getIntl().get(0).getName();
					
                    SupportCustomBaseAdapter adapter=null;

					// The client variant lists names and other clients list codes;
					// setAdapterForChildBusinessEntity follows the same rule.
					if(isTRIMBLE_Client)
                    adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),  childBusinessEntityNames,
							isNonEditableCatalogforrequestorNoSpinner,nonEditableColorCodeforrequestorNoSpinner);
					else
                        adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),  childBusinessEntityCodes,
                                isNonEditableCatalogforrequestorNoSpinner,nonEditableColorCodeforrequestorNoSpinner);

					requestorNoSpinner.setAdapter(adapter);
					requestorNoSpinner.setSelection(0);
					// The only entity is selected, so its details load at once, and the spinner
					// and its icon are disabled.
					if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
							"USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")){
						doRequesterInfoServiceCallForRequesterdetails();
					}else{
						getRequestorDetails();
					}
					
					requestorNoSpinnerIcon.setEnabled(false);
					requestorNoSpinnerIcon.setVisibility(View.GONE);
					requestorNoSpinner.setEnabled(false);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Installs the child-entity adapter and restores the stored requester code. Matching is exact
	 * and case-sensitive and starts at index 1, so the placeholder is skipped. With no match the
	 * spinner keeps the selection that setAdapter gave it.
	 */
	private void setAdapterForChildBusinessEntity(){
		try {
			if(childBusinessEntityCodes == null || childBusinessEntityCodes.length == 0){
				childBusinessEntityCodes = new String[1];
				childBusinessEntityTypesCodes[0] = "";
				childBusinessEntityNames[0] = "";
			}

          SupportCustomBaseAdapter  adapter = null;
			if(isTRIMBLE_Client)
                adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),  childBusinessEntityNames,
                        isNonEditableCatalogforrequestorNoSpinner,nonEditableColorCodeforrequestorNoSpinner);
			else
                adapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),  childBusinessEntityCodes,
                        isNonEditableCatalogforrequestorNoSpinner,nonEditableColorCodeforrequestorNoSpinner);

			requestorNoSpinner.setAdapter(adapter);

			int position = 0;
			if(serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getCode() != null &&
					childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0){
				for(int j=1; j < childBusinessEntityCodes.length;j++){
					if( serviceEntity.getRequester().getCode().equals(childBusinessEntityCodes[j])){
						position = j;
						requestorNoSpinner.setSelection(position);
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method will set up request type spinner with catalog values and selection with service entity
	 */
	private void setRequestorTypeSpinnerValues() {
		// Loads the SRRequesterType catalog from the local database, adds the empty entry and
		// builds the type adapter. The selection is first the catalog default, then the stored
		// requester type when one matches from index 1, ignoring case.
		try {	
			reqTypeCatalogEntryCacheses = new ArrayList<>();
			List<CatalogItem> catalog = CatalogUtils.getInstance().getCatalogsFromDB("SRRequesterType",
					SupportSpecs.getInstance().getActivityInstance());

			if (catalog != null && catalog.size() != 0)
				reqTypeCatalogEntryCacheses.addAll(catalog.get(0).getCatalogEntryCaches());

			reqTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reqTypeCatalogEntryCacheses);

			// && binds before ||. Example: non-client NeedInfo gives false or false, so it stays
			// editable. Client NeedInfo gives false or true, so it is locked. Any other status
			// that is not Draft, such as Submitted, is locked.
			if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") &&
					(!serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") 
					|| (isTRIMBLE_Client && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")))) {	
				// The lock sets the code-spinner flag together with the type colour, and those two
				// values are what the type adapter below receives.
				isNonEditableCatalogforrequestorNoSpinner = true;
				nonEditableColorCodeforRequestorTypeSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
			}

			CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), reqTypeCatalogEntryCacheses,isNonEditableCatalogforrequestorNoSpinner,nonEditableColorCodeforRequestorTypeSpinner);
			requestorTypeSpinner.setAdapter(adapter);
			requestorTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(reqTypeCatalogEntryCacheses));

			int position = 0;
			if(serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null &&
					reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0)
				for(int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++){
					if(reqTypeCatalogEntryCacheses.get(i) != null && reqTypeCatalogEntryCacheses.get(i).getEntryCode() != null && serviceEntity.getRequester().getTypeCode().equalsIgnoreCase(reqTypeCatalogEntryCacheses.get(i).getEntryCode())){
						position = i;
						requestorTypeSpinner.setSelection(position);
						break;
					}
				}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}



    /**
     * Loads the requester's basic details. The type code comes from the type spinner. The code
     * comes from the text field in lookup mode, otherwise from the spinner, the sole entity or the
     * stored requester code. Both are required. Online, an async task posts them with the
     * GET_BUSINESS_ENTITY_BASICDETAILS URL. Offline, a network dialog is shown and nothing
     * changes.
     */
    private void getRequestorDetails() {
        try {


            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int count) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    Gson mGson = new Gson();
                    if (result != null && result.getItems() != null) {
                        String json = mGson.toJson(result.getItems());
                        if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleRequestorDetailsSuccess(json);
                        } else {
                            // On failure the requester's address is reset and the shown name and
                            // address are cleared, so data from the previous code is not kept.
                            SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                            if(serviceEntity!=null) {
                                ServiceEntityRequester requesterObj = null;
                                if (serviceEntity.getRequester() != null) {
                                    requesterObj = serviceEntity.getRequester();
                                } else {
                                    requesterObj = new ServiceEntityRequester();
                                }
                                requesterObj.setAddress(new EntityAddress());
                                serviceEntity.setRequester(requesterObj);
                                addressValue.setText("");
                                nameValue.setText("");
                            }
                        }
                    }
                }
            };

            String typeId = null, code = null;
            if (requestorTypeSpinner.getSelectedItem() != null && requestorTypeSpinner.getSelectedItem() != ""
                    && reqTypeCatalogEntryCacheses != null) {
                typeId = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
            }
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                if (requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().isEmpty()) {
                    code = requestorNoEditTxt.getText().toString();
                }
            } else {
                // Example: spinner at position 2 takes codes[2]; a one-entity list at position 0
                // takes codes[0]; otherwise the stored requester code is used.
                if (requestorNoSpinner.getSelectedItemPosition() > 0) {
                    if(childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0){
                        code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }

                }else {
                    if(childBusinessEntityCodes != null && childBusinessEntityCodes.length==1
                            && requestorNoSpinner.getSelectedItemPosition() == 0){
                        code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }else{
                        if(serviceEntity!=null && serviceEntity.getRequester()!=null
                                && serviceEntity.getRequester().getCode()!=null){
                            code = serviceEntity.getRequester().getCode();
                        }
                    }

                }
            }
            // The request goes out only when both values were found. Otherwise the method returns
            // with no change and no message.
            if (typeId != null && code != null) {
                Bundle detailsBundle = new Bundle();
                detailsBundle.putString("code", code);
                detailsBundle.putString("typeCode", typeId);
                String serviceUrl = null;
                if(SupportSpecs.getInstance().support_service_properties!=null){
                    serviceUrl = SupportSpecs.getInstance().support_service_properties
                            .getProperty("GET_BUSINESS_ENTITY_BASICDETAILS");
                }
                detailsBundle.putString("serviceUrl", serviceUrl);
                boolean network_connection = ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance());
                if (network_connection) {
                    new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                            detailsBundle, listener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
                } else {
                    String msg = SupportSpecs.getInstance().activityInstance.
                            getString(R.string.Label_netWorkMsg);
                    String title = SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO);
                    String button_text = SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK);
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                            title, msg, button_text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Other details route, behind USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL. It writes the
     * chosen type, code and an empty address into the requester, publishes the entity to
     * SupportProductDetails and asks supportHelper for requester info. On success the response
     * becomes the shared entity and setData redraws. Unlike getRequestorDetails, there is no
     * stored-code fallback and no network check here.
     */
    private void doRequesterInfoServiceCallForRequesterdetails() {
        try {
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int count) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                            && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null
                            && mizeResponse.getItems() != null) {
                        Gson mGson = new Gson();
                        String serviceEntityObj = mGson.toJson(mizeResponse.getItems());
                        // SupportActionHandler takes the JSON. serviceEntity is then read again
                        // from SupportProductDetails, so it points at the object the holder now
                        // has.
                        SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        setData();
                    }
                }
            };

            String typeCode = null, code = null;
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
                if (requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().isEmpty()) {
                    code = requestorNoEditTxt.getText().toString();
                    // In text mode the type comes from the type spinner; in spinner mode it comes
                    // from the parallel type-code array at the same position.
                    if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.size() > 0
                            && reqTypeCatalogEntryCacheses.size() >= requestorTypeSpinner.getSelectedItemPosition()) {
                        typeCode = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())
                                .getEntryCode();
                    }
                }
            } else {
                if (requestorNoSpinner.getSelectedItemPosition() > 0) {
                    if(childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0){
                        code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                        typeCode = childBusinessEntityTypesCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }

                }else {
                    if(childBusinessEntityCodes != null && childBusinessEntityCodes.length==1
                            && requestorNoSpinner.getSelectedItemPosition() == 0) {
                        code = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
                        typeCode = childBusinessEntityTypesCodes[requestorNoSpinner.getSelectedItemPosition()];
                    }
                }
            }

            if (typeCode != null && code != null) {
                if (serviceEntity != null) {
                    ServiceEntityRequester requesterObj = null;
                    if (serviceEntity.getRequester() != null) {
                        requesterObj = serviceEntity.getRequester();
                    } else {
                        requesterObj = new ServiceEntityRequester();
                    }
                    requesterObj.setTypeCode(typeCode);
                    requesterObj.setCode(code);
                    requesterObj.setAddress(new EntityAddress());
                    serviceEntity.setRequester(requesterObj);
                    // Published before the call, so the shared holder already carries the new code
                    // and type.
                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                    supportHelper.doServiceCallForRequesterInfo(listener,
                            AccessControlManager.getInstance().isFeatureIncluded(
                                    getActivity(),"SUPPORT_WITH_META"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies the first returned business entity. It sets the contact icons by ContactHandler
     * permission and contact presence, shows the first localized name and takes the preferred
     * address. Only nameValue's text changes for the name; assignValuesToGlobalReference later
     * copies it into the requester.
     */
    private void handleRequestorDetailsSuccess(String json) {
        try {
            JSONArray businessJsonarray = new JSONArray(json);
            if (businessJsonarray.length() > 0) {
                JSONObject businessJsonObject = businessJsonarray.getJSONObject(0);
                if (businessJsonObject != null) {
                    Gson gson = new Gson();
                    BusinessEntity businessEntity = gson.fromJson(businessJsonObject.toString(),
                            BusinessEntity.class);
                    if (businessEntity != null) {
                        if (requestorTypeSpinner != null && reqTypeCatalogEntryCacheses!=null &&
                                reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())!=null &&
                                ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().
                                        getActivityInstance(),reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.
                                        getSelectedItemPosition()).getEntryCode(), ""+businessEntity.getId())) {

                            if ( serviceEntity != null && serviceEntity.getRequester() != null
                                    && serviceEntity.getRequester().getContact()!= null
                                    && serviceEntity.getRequester().getContact().getFirstName() != null
                                    && !serviceEntity.getRequester().getContact().getFirstName().toString().isEmpty()) {
                                enableAllOpertaionIcons();
                            }else {
                                enableAddSearchOpertaionIcons();
                            }

                        }else{
                            enableOnlySearchIcon();
                        }
                        if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0) {
                            if(businessEntity.getIntl().get(0).getName()!=null)
                            nameValue.setText(businessEntity.getIntl().get(0).getName());
                        }
                        if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                          int i=0;
                            // Each address marked Y overwrites the previous one, so the last
                            // preferred address wins; for example, flags N, Y, Y use the third.
                            // With no preferred address, the stored address and its text stay as
                            // they were.
                            for ( i=0;i<businessEntity.getAddresses().size();i++){
                                if("Y".equalsIgnoreCase(businessEntity.getAddresses().get(i).getIsPreferred())){
                                    if (businessEntity.getAddresses().get(i) != null
                                            && businessEntity.getAddresses().get(i).getEntityAddress() != null) {
                                        EntityAddress customerAddress = businessEntity.getAddresses().get(i).getEntityAddress();
                                        if (serviceEntity != null) {
                                            ServiceEntityRequester requesterObj = null;
                                            if (serviceEntity.getRequester() != null) {
                                                requesterObj = serviceEntity.getRequester();
                                            } else {
                                                requesterObj = new ServiceEntityRequester();
                                            }
                                            requesterObj.setAddress(customerAddress);
                                            serviceEntity.setRequester(requesterObj);
                                            String address = getFullAddressAsTxt(customerAddress);
                                            addressValue.setText(addRequestorNameToAddress(address));
                                        }
                                    }
                                }
                            }
                        } else {
                            if(serviceEntity!=null) {
                                ServiceEntityRequester requesterObj = null;
                                if (serviceEntity.getRequester() != null) {
                                    requesterObj = serviceEntity.getRequester();
                                } else {
                                    requesterObj = new ServiceEntityRequester();
                                }
                                // An entity without addresses clears the requester's address and
                                // its text.
                                requesterObj.setAddress(null);
                                serviceEntity.setRequester(requesterObj);
                                addressValue.setText("");
                            }
                        }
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
     * Applies a requester-code pick. master_Code fills the code field, and master_TypeCode selects
     * the type whose entry code matches exactly, searching from index 1. With no match the current
     * type stays selected.
     */
    public void setLocationNoSelectionUpdate(HomeList item) {
        try {
            String location_code = "";
            String location_category_code = "";
            Attributes[] attrib = item.getAttributes();
            for (int i = 0; i < attrib.length; i++) {
                String attribName = attrib[i].getName();
                String attribValue = attrib[i].getValue();
                switch (attribName) {
                    case "master_Code":
                        location_code = attribValue;
                        break;
                    case "master_TypeCode":
                        location_category_code = attribValue;
                        break;
                }
            }
            requestorNoEditTxt.setText(location_code);
            if(reqTypeCatalogEntryCacheses!=null && reqTypeCatalogEntryCacheses.size()>0) {
                for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) {
                    if (location_category_code.equals(reqTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        requestorTypeSpinner.setSelection(i);
                        break;

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Draws the stored requester and alternate contact onto the screen. It is called from
     * onCreateView and again after the requester-info call refreshes the entity. Errors are
     * printed and stop the remaining steps.
     */
    private void setData() {
        try {
            if (serviceEntity != null) {
                ServiceEntityRequester requesterObj = serviceEntity.getRequester();
                if (requesterObj != null) {
                    if (AccessControlManager.getInstance()
                            .isAccessAllowed(SupportSpecs.getInstance().activityInstance,
                                    "SUPPORT_REQUESTOR_CODE_LOOKUP",
                                    null, null)) {

                        // Text mode shows the stored code. Spinner mode selects it, ignoring case,
                        // once the child codes are loaded.
                        if(requesterObj.getCode()!=null)
                            requestorNoEditTxt.setText(requesterObj.getCode());
                    } else {
                        if(childBusinessEntityCodes != null && requesterObj.getCode() != null){
                            for (int i = 0; i < childBusinessEntityCodes.length; i++) {
                                if (requesterObj.getCode().equalsIgnoreCase(childBusinessEntityCodes[i])) {
                                    requestorNoSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }

                    }

                    // The clear icon applies to a new request (no entity code) that has the
                    // feature and lookup permission, and shows only while the code field has text.
                    if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().
                            getActivityInstance(), "SPRT_ENABLE_REQUESTOR_CODE_CLEAR_ICON")
                            &&AccessControlManager.getInstance().
                            isAccessAllowed(SupportSpecs.getInstance().activityInstance,
                                    "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null) &&
                            serviceEntity != null && serviceEntity.getEntityCode()==null) {
                        enableRequestorCodeClearIcon();
                    }

                    if (requesterObj.getName() != null) {
                        nameValue.setText(requesterObj.getName());
                    }
                    if (requesterObj.getAddress() != null) {
                        String address = getFullAddressAsTxt(requesterObj.getAddress());
                        addressValue.setText((addRequestorNameToAddress(address)));
                    } else {

                        // Without an address the text is the requester name, when
                        // addRequestorNameToAddress adds it, or else empty.
                        addressValue.setText((addRequestorNameToAddress(null) != null ? addRequestorNameToAddress(null) : ""));
                    }
                    if(requesterObj.getContact()!=null){
                        if(requesterObj.getContact().getFirstName()!=null && !requesterObj.getContact().getFirstName().toString().isEmpty()) {
                            enableSelectedAddress();

                            // A contact with a first name shows its details. Its icons depend on
                            // ContactHandler allowing contacts for this type and requester id. A
                            // contact without a first name hides the details.
                            if(ContactHandler.getInstance().isBusinessEntityContactCanAdd(SupportSpecs.getInstance().
                                    getActivityInstance(),requesterObj.getTypeCode(), ""+requesterObj.getId())){
                                enableAllOpertaionIcons();
                            }else{
                                enableOnlySearchIcon();
                            }
                        }else{
                            ll_contact_details.setVisibility(View.GONE);
                            enableOnlySearchIcon();
                        }
                    }
                    else{
                        enableOnlySearchIcon();
                    }

                    //request requester contact extn02 code
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().
                            getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE")
                        && serviceEntity != null && serviceEntity.getEntityCategory() !=null) {
                        switch (serviceEntity.getEntityCategory()) {
                            // Restores the extn02 code for DealerWarrantyClaimRequest.
                            case "DealerWarrantyClaimRequest":
                              if(serviceEntity != null && serviceEntity.getRequester() != null &&
                                      serviceEntity.getRequester().getContact() != null &&
                                      serviceEntity.getRequester().getContact().getExtension() != null &&
                                      serviceEntity.getRequester().getContact().getExtension().getExtn02Code() != null )
                              {
                                  et_requester_contact_extn02Code_value.setText(serviceEntity.getRequester().getContact().getExtension().getExtn02Code());
                              }
                                break;
                        }
                    }

                    //requester extn01 value as shipping address criteria
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().
                            getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS")
                            && serviceEntity != null && serviceEntity.getEntityCategory() !=null) {
                        switch (serviceEntity.getEntityCategory()) {
                            // Restores the shipping text (extn01) for RMA and shows its field.
                            case "RMA":
                                ll_shippingAddress.setVisibility(View.VISIBLE);
                                et_shipping_address_criteria.setVisibility(View.VISIBLE);
                                if(serviceEntity != null && serviceEntity.getRequester() != null &&
                                        serviceEntity.getRequester().getExtension() != null){
                                    EntityAddress entityAddress = new EntityAddress();
                                    if(serviceEntity.getRequester().getExtension().getExtn01Value() != null &&
                                            !serviceEntity.getRequester().getExtension().getExtn01Value().isEmpty()){
                                        et_shipping_address_criteria.setText(serviceEntity.getRequester().getExtension().getExtn01Value());
                                    }
                                }
                                break;
                        }
                    }

                }

                List<ServiceEntityParty> partiesList = serviceEntity.getParties();


                if(partiesList != null && partiesList.size()>0)
                {
                    ServiceEntityParty alternateParty = partiesList.get(0);

                    // The first party counts as the alternate contact only with the category and
                    // type set by getContactDetails and onActivityResult, and a non-empty first
                    // name.
                    if(alternateParty != null && alternateParty.getPartyCategory().equalsIgnoreCase("SRRequesterAlternateContact") &&
                            alternateParty.getPartyType().equalsIgnoreCase("SREdaxRequestorAlternateContact") &&
                            alternateParty.getPartyContact() != null && !alternateParty.getPartyContact().getFirstName().isEmpty()){

                        enableSelectedAltenateAddress();

                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the screen into the shared requester. It takes the type code from the type spinner
     * and the code from the text field or code spinner. It sets the name from the name text and
     * isCustomer to N, and clears the address ids. It adds a placeholder contact where none has a
     * first name. It also stores the RMA shipping text or the DealerWarrantyClaimRequest extn02
     * code.
     */
    private void assignValuesToGlobalReference(){
        ServiceEntityRequester requester = null;
        try{
            if(serviceEntity!=null){
                if(serviceEntity.getRequester()!=null) requester = serviceEntity.getRequester();
                else{
                    requester = new ServiceEntityRequester();
                }

                EntityAddress address;
                if(requester.getAddress()!=null) {
                    address = serviceEntity.getRequester().getAddress();
                }
                else address = new EntityAddress();
                // The placeholder entry has an empty code, so selecting it stores an empty type
                // code.
                if(requestorTypeSpinner.getSelectedItemPosition()>=0&&reqTypeCatalogEntryCacheses!=null&&reqTypeCatalogEntryCacheses.size()>0&&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())!=null
                        &&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null) {
                    requester.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
                }
                // Same mode switch as everywhere else: text field with lookup permission, code
                // spinner without.
                if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,"SUPPORT_REQUESTOR_CODE_LOOKUP",null,null)){

                    if(requestorNoEditTxt.getText()!=null) {
                        requester.setCode(requestorNoEditTxt.getText().toString());
                    }


                }
                else{
                    if (requestorNoSpinner.getSelectedItemPosition() >= 0 && childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0) {

                        requester.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);
                    }
                }
                // nameValue holds whatever handleRequestorDetailsSuccess or setData last showed,
                // so the stored name follows the last details load.
                if(nameValue.getText()!=null) {
                    requester.setName(nameValue.getText().toString());
                }
                requester.setIsCustomer("N");
                // Clear stored ids so the address and its phones are saved as new records
                if(address!=null&&address.getAddressPhones()!=null&&address.getAddressPhones().size()>0&& address.getAddressPhones().get(0)!=null&&address.getAddressPhones().get(0).getId()!=null
                        &&!address.getAddressPhones().get(0).getId().equals("")){
                    for(int tempId=0;tempId<address.getAddressPhones().size();tempId++){
                        address.getAddressPhones().get(tempId).setId(null);
                    }

                }
                if(address!=null&&address.getId()!=null
                        &&!address.getId().equals("")){
                    address.setId(null);
                }
                requester.setAddress(address);
                // A contact whose first name is null is replaced by an inactive, non-primary
                // contact with an empty type, and its other fields are discarded.
                if(requester.getContact()==null||(requester.getContact()!=null&&requester.getContact().getFirstName()==null)){
                    EntityContact entityContact = new EntityContact();
                    entityContact.setIsPrimary("N");
                    entityContact.setIsActive("N");
                    entityContact.setContactType("");
                    requester.setContact(entityContact);
                }

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_EXTENSION_ADDRESS"))
                {
                   if(serviceEntity!=null&&serviceEntity.getEntityCategory()!=null){
                        switch (serviceEntity.getEntityCategory())
                        {
                            // The shipping text is stored in extn01 only for RMA requests, reusing
                            // any existing extension.
                            case "RMA":
                                EntityExtension requestorExtension;
                                if(requester.getExtension()!=null){
                                    requestorExtension = requester.getExtension();
                                }
                                else requestorExtension = new EntityExtension();
                                if ( et_shipping_address_criteria != null  && et_shipping_address_criteria.getText()!=null)
                                {
                                    requestorExtension.setExtn01Value(et_shipping_address_criteria.getText().toString());
                                }
                                requester.setExtension(requestorExtension);
                                break;
                            default:
                                break;
                        }
                    }
                }

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE"))
                {
                    if(serviceEntity!=null&&serviceEntity.getEntityCategory()!=null){
                        switch (serviceEntity.getEntityCategory())
                        {
                            // Runs after the placeholder step, so when no real contact exists the
                            // extn02 code lands on the placeholder contact. The value is trimmed.
                            case "DealerWarrantyClaimRequest":
                                EntityContact tempEntityContact;
                                if(requester.getContact()!=null){
                                    tempEntityContact = requester.getContact();
                                }
                                else tempEntityContact = new EntityContact();
                                EntityExtension requestorContactExtension;
                                if(tempEntityContact.getExtension()!=null){
                                    requestorContactExtension = tempEntityContact.getExtension();
                                }
                                else requestorContactExtension = new EntityExtension();
                                if ( et_requester_contact_extn02Code_value != null  && et_requester_contact_extn02Code_value.getText()!=null)
                                {
                                    requestorContactExtension.setExtn02Code(et_requester_contact_extn02Code_value.getText().toString().trim());
                                }
                                tempEntityContact.setExtension(requestorContactExtension);
                                requester.setContact(tempEntityContact);
                                break;
                            default:
                                break;
                        }
                    }
                }
                serviceEntity.setRequester(requester);
            }
        }
        catch(Exception exception){
            Log.d("CC#"+String.valueOf(SupportNewRequestorInformationFragment.class), " Exception in assigning "+exception.toString());
            exception.printStackTrace();
        }
        finally{
            // Attaches the requester again even after an exception, keeping whatever fields were
            // copied before it.
            if(requester!=null) serviceEntity.setRequester(requester);
        }
    }




    /**
     * Prefixes the requester name when the include-name permission and the hide-name feature both
     * hold and the name is non-empty, so the name stays visible while its own row is hidden.
     * Example: name North Depot with address 1 Main St and a newline gives the name, a newline,
     * then that address. A null address gives just the name.
     */
    private String addRequestorNameToAddress(String address){
        if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,"SUPPORT_INCLUDE_REQUESTOR_NAME_TO_ADDRESS",null,null)
                && AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_HIDE_REQUESTOR_NAME")
                && serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getName() != null && !serviceEntity.getRequester().getName().isEmpty()) {
            if (address != null)
                address = serviceEntity.getRequester().getName() + "\n" + address;
            else address = serviceEntity.getRequester().getName();
        }
        return address;
    }


    /**
     * Formats an address as display text. Address lines each end with a newline, city and state
     * are followed by a comma and space, and zip, country and email each end a line. Each phone is
     * written as type : value, with an optional extension part. Blank parts are skipped. The
     * caller must pass a non-null address.
     */
    private String getFullAddressAsTxt(EntityAddress item) {

        EntityAddress customerAddress = item;
        StringBuilder addr = new StringBuilder();

        // Example: 1 Main St, Springfield, IL, 62701 gives the street line, then "Springfield, IL,
        // 62701" and a final newline.
        if (customerAddress.getAddress1() != null && customerAddress.getAddress1().toString().trim().length() > 0)
            addr.append(customerAddress.getAddress1()+ ("\n" ));
        if (customerAddress.getAddress2() != null && customerAddress.getAddress2().toString().trim().length() > 0)
            addr.append(customerAddress.getAddress2()+ ("\n" ));
        if (customerAddress.getAddress3() != null && customerAddress.getAddress3().toString().trim().length() > 0)
            addr.append(customerAddress.getAddress3()+ ("\n" ));
        if (customerAddress.getCity() != null && customerAddress.getCity().toString().trim().length() > 0)
            addr.append( customerAddress.getCity() + ", ");
        if (customerAddress.getState() != null && customerAddress.getState().getName() != null && customerAddress.getState().getName().trim().length() > 0)
            addr.append( customerAddress.getState().getName()+ ", ");
        if (customerAddress.getZip() != null && customerAddress.getZip().toString().trim().length() > 0)
            addr.append(customerAddress.getZip()+ ("\n" ));
        if (customerAddress.getCountry() != null && customerAddress.getCountry().getName() != null && customerAddress.getCountry().getName().trim().length() > 0)
            addr.append(( customerAddress.getCountry().getName() + ("\n") ));
        if (customerAddress.getEmail() != null && customerAddress.getEmail().toString().trim().length() > 0)
            addr.append(( customerAddress.getEmail() + ("\n") ));

        if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0) {

            for (int i = 0; i < customerAddress.getAddressPhones().size(); i++) {
                // The toll type gets a localized label. A null type writes no label, but the value
                // still follows.
                if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0 && customerAddress.getAddressPhones().get(i).getPhoneType() != null)
                    if (customerAddress.getAddressPhones().get(i).getPhoneType().equalsIgnoreCase("toll")) {
                        addr.append(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance, R.string.label_toll_number, R.string.toll_number) + " : ");
                    } else {
                        addr.append(customerAddress.getAddressPhones().get(i).getPhoneType() + " : ");
                    }
                if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0 && customerAddress.getAddressPhones().get(i).getPhoneValue() != null) {
                    addr.append(customerAddress.getAddressPhones().get(i).getPhoneValue());
                }

                if (customerAddress.getAddressPhones() != null && customerAddress.getAddressPhones().size() > 0 && customerAddress.getAddressPhones().get(i).getPhoneExt() != null && !customerAddress.getAddressPhones().get(i).getPhoneExt().isEmpty()) {
                    addr.append("  " + LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT) + " : " + customerAddress.getAddressPhones().get(i).getPhoneExt());
                }

                addr.append('\n');
            }
        }
        // A single trailing comma, if there is one, is dropped.
        return ((addr.toString() != null && addr.toString().endsWith(",")) ? addr.toString().substring(0, addr.toString().length() - 1) : addr.toString());
    }



    /**
     * Fetches the full primary contact before editing. The current contact, with a business entity
     * typed and coded from the current screen, is sent with the BUSSINESS_CONTACT_RETRIEVE URL.
     * When BEContactTask returns, the editor opens in edit mode and its result comes back as
     * request code 31013.
     */
    public void retrieveContact() {
        BusinessEntityContact businessEntityContact =new BusinessEntityContact();

        if(serviceEntity!=null&&serviceEntity.getRequester()!=null){
            businessEntityContact.setEntityContact(serviceEntity.getRequester().getContact());
	        BusinessEntity businessEntity;
	        if(serviceEntity.getRequester().getBusinessEntity()!=null) {
		        businessEntity = serviceEntity.getRequester().getBusinessEntity();
	        }
	        else {
		        businessEntity = new BusinessEntity();
	        }
	        if(requestorTypeSpinner.getSelectedItemPosition()>=0&&reqTypeCatalogEntryCacheses!=null&&reqTypeCatalogEntryCacheses.size()>0&&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())!=null
			        &&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null) {
		        businessEntity.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
	        }
	        if ( AccessControlManager.getInstance().
			        isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)){
		        if(requestorNoEditTxt.getText()!=null) {
			        businessEntity.setCode(requestorNoEditTxt.getText().toString());
		        }
	        } else {
		        if(requestorNoSpinner.getSelectedItemPosition()>=0&&childBusinessEntityCodes!=null&&childBusinessEntityCodes.length>0){
			        businessEntity.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);
		        }
	        }
	        businessEntityContact.setBusinessEntity(businessEntity);
        }

        BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(
                    MizeResponse mizeResponse) {

            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit");
                bundle.putString("contact", new Gson().toJson(businessEntityContact));
                bundle.putString("typeCode", serviceEntity.getRequester().getTypeCode());
                bundle.putString("code", serviceEntity.getRequester().getCode());
	            // The client variant may edit the email, and the editor is told to hide the
	            // certificate section.
	            if(isTRIMBLE_Client) {
		            bundle.putBoolean("IS_EMAIL_EDITABLE", true);
		            bundle.putBoolean("HIDE_CERTIFICATE", true);
	            }
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 31013);

            }
        };

        Bundle contactBundle = new Bundle();
        contactBundle.putString("contact", new Gson().toJson(businessEntityContact));
        contactBundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        new BEContactTask(businessEntityContactRetrieveTaskListener).retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), contactBundle);
    }

    /**
     * Resets the requester contact, hides its block and offers add and search again. The mobile
     * and preferred-method texts are not cleared, but they stay hidden with the block.
     */
    private void removeSelectedContact() {

        if(serviceEntity!=null&&serviceEntity.getRequester()!=null&&serviceEntity.getRequester().getContact()!=null) {
            serviceEntity.getRequester().setContact(new EntityContact());
            txtEmailValue.setText("");
            txtFirstNameValue.setText("");
            txtLastNameValue.setText("");
            txtPhoneValue.setText("");
            ll_contact_details.setVisibility(View.GONE);
            enableAddSearchOpertaionIcons();
        }

    }

    /**
     * Same retrieve-then-edit flow for the first party's contact, using the requester's business
     * entity. The edited contact returns as request code 31113.
     */
    public void retrieveAlternateContact() {
        BusinessEntityContact businessEntityContact =new BusinessEntityContact();

        if(serviceEntity!=null&&serviceEntity.getParties()!=null&&serviceEntity.getParties().size()>0){
            businessEntityContact.setEntityContact(serviceEntity.getParties().get(0).getPartyContact());
            BusinessEntity businessEntity;
            if(serviceEntity.getRequester().getBusinessEntity()!=null) {
                businessEntity = serviceEntity.getRequester().getBusinessEntity();
            }
            else {
                businessEntity = new BusinessEntity();
            }

            if(requestorTypeSpinner.getSelectedItemPosition()>=0&&reqTypeCatalogEntryCacheses!=null&&reqTypeCatalogEntryCacheses.size()>0&&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition())!=null
                    &&reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode()!=null) {
                businessEntity.setTypeCode(reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }
            if ( AccessControlManager.getInstance().
                    isAccessAllowed(SupportSpecs.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)){
                if(requestorNoEditTxt.getText()!=null) {
                    businessEntity.setCode(requestorNoEditTxt.getText().toString());
                }
            } else {
                if(requestorNoSpinner.getSelectedItemPosition()>=0&&childBusinessEntityCodes!=null&&childBusinessEntityCodes.length>0){
                    businessEntity.setCode(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()]);
                }
            }
            businessEntityContact.setBusinessEntity(businessEntity);
        }

        BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(
                    MizeResponse mizeResponse) {

            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "edit");
                bundle.putString("contact", new Gson().toJson(businessEntityContact));
                bundle.putString("typeCode", serviceEntity.getRequester().getTypeCode());
                bundle.putString("code", serviceEntity.getRequester().getCode());
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), ContactNeworEditActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 31113);

            }
        };

        Bundle contactBundle = new Bundle();
        contactBundle.putString("contact", new Gson().toJson(businessEntityContact));
        contactBundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_RETRIEVE"));
        new BEContactTask(businessEntityContactRetrieveTaskListener).retrieveBEContactDetails(SupportSpecs.getInstance().getActivityInstance(), contactBundle);
    }
    /**
     * Empties the first party's contact, clears and hides its block, and restores the add and
     * search icons.
     */
    private void removeSelectedAlternateContact(){
        if(serviceEntity!=null&&serviceEntity.getParties()!=null&&serviceEntity.getParties().size()>0&&serviceEntity.getParties().get(0)!=null&&serviceEntity.getParties().get(0).getPartyContact()!=null) {
            serviceEntity.getParties().get(0).setPartyContact(new EntityContact());
            txtEmailValue_alt.setText("");
            txtFirstNameValue_alt.setText("");
            txtLastNameValue_alt.setText("");
            txtPhoneValue_alt.setText("");
            ll_contact_details_alt.setVisibility(View.GONE);
            enableAddSearchOpertaionIconsForAltContact();
        }

    }

    /**
     * Primary-contact lookup that searches with the contact criteria text.
     */
    public void getRequesterContacts(){
        getRequesterContacts(false);
    }
	
	/*
	 * This method prepares the Look up search for the 
	 * requestor contacts and sends to the lookup search
	 * activity
	 */
	
	public void getRequesterContacts(boolean isExtnCode02Service) 
	{
		// Builds a contact lookup: search_text CONTAINS the criteria or extn02 text,
		// master_BeTypeCode IN the selected type or all types, and master_BeCode IN the requester
		// code. Other clients send NONE in place of an empty type list or code. The client variant
		// sends them unchanged and uses its own lookup entity. The pick returns as 1031 in extn02
		// mode, else 1026.
		SearchRequest objSearchReq = new SearchRequest();
		try 
		{
			List<SearchRequestAttribute> searchparamlist = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchparm = new SearchRequestAttribute();
			searchparm.setName("search_text");
			
			if (isExtnCode02Service) {
				searchparm.setValue(et_requester_contact_extn02Code_value.getText().toString());
			}else {
				searchparm.setValue(et_contact_criteria.getText().toString());

			}

			searchparm.setCondition("CONTAINS");
			searchparamlist.add(searchparm);
			
			searchparm = new SearchRequestAttribute();
			searchparm.setName("master_BeTypeCode");

			if (reqTypeCatalogEntryCacheses != null) 
			{
				String locationType = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
				if (locationType.equalsIgnoreCase(""))
				{
					String codes = "";
					// Example: entries "" and A give A. A list holding only the empty entry leaves
					// codes empty, which other clients turn into NONE.
					if (reqTypeCatalogEntryCacheses.size() > 0)
					{
						for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) 
						{
							codes = codes + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						// With only one entry, codes is still empty here and is left empty.
						if (!codes.isEmpty())
							codes = codes.substring(0, codes.length() - 1);
					}
					if(isTRIMBLE_Client){
						searchparm.setValue(codes);
					}else{
						if (codes != null && !codes.isEmpty()) {
							searchparm.setValue(codes);
						} else {
							searchparm.setValue("NONE");
						}
					}
					
				}
				else{
					searchparm.setValue(locationType);
				}
			}

			searchparm.setCondition("IN");
			searchparamlist.add(searchparm);
			
			searchparm = new SearchRequestAttribute();
			searchparm.setName("master_BeCode");

			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs
					.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
				if (requestorNoEditTxt.getText() != null) {
					searchparm.setValue(requestorNoEditTxt.getText().toString());
				}
			}else {
				// Spinner mode takes the code at the spinner position. The placeholder's empty
				// code becomes NONE for other clients.
				if (childBusinessEntityCodes.length > 0) {
					String requesterTypeCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
					if(isTRIMBLE_Client){
						searchparm.setValue(requesterTypeCode);
					}else{
						if (requesterTypeCode != null && !requesterTypeCode.isEmpty()) {
							searchparm.setValue(requesterTypeCode);
						} else {
							searchparm.setValue("NONE");
						}
					}
				}
			}
			
			searchparm.setCondition("IN");
			searchparamlist.add(searchparm);
			
			objSearchReq.setAttributes(searchparamlist);
			if(isTRIMBLE_Client){
				objSearchReq.setEntityName("TrimbleBusinessEntityContactsLookup");
			}else{
				objSearchReq.setEntityName("BusinessEntityContactsLookup");
			}

			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs
					.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search","lookup_search");
			mBundle.putString("dbName","support.db");
			mBundle.putString("search_request",new Gson().toJson(objSearchReq));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets
					(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_requester_contact.json"));
			mBundle.putString("sb_img_font",SupportSpecs.getInstance().getActivityInstance().
					getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			// Support type 1 labels the lookup with the parts-support name instead of the module
			// name.
			if(SupportSpecs.getInstance().supportType == 1){
				mBundle.putString("sb_name",getResources().getString(R.string.Parts_support));
			} else {
				mBundle.putString("sb_name",getResources().getString(R.string.support_module_name));
			}
			intent.putExtras(mBundle);
			//start activity for result
			if (isExtnCode02Service) {
				startActivityForResult(intent, 1031);
			} else {
				startActivityForResult(intent, 1026);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * This method prepares the Look up search for the 
	 * requestor Alternate contacts and sends to the lookup search
	 * activity
	 */
	public void getRequesterAlternateContacts() 
	{
		// Alternate-contact lookup. It uses the same attributes as getRequesterContacts, with the
		// NONE substitution for every client and the alternate criteria text, against the standard
		// contacts lookup entity. The pick returns as request code 2017.
		SearchRequest objSearchReq = new SearchRequest();
		try 
		{
			List<SearchRequestAttribute> searchparamlist = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchparm = new SearchRequestAttribute();
			searchparm.setName("search_text");
			searchparm.setValue(et_contact_criteria_alt.getText().toString());

			searchparm.setCondition("CONTAINS");
			searchparamlist.add(searchparm);
			
			searchparm = new SearchRequestAttribute();
			searchparm.setName("master_BeTypeCode");

			if (reqTypeCatalogEntryCacheses != null) 
			{
				// The same type-code rules as the requestor lookup apply here: index 0 is skipped,
				// and a one-entry list leaves codes empty.
				String locationType = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
				if (locationType.equalsIgnoreCase("")) 
				{
					String codes = "";
					if (reqTypeCatalogEntryCacheses.size() > 0) 
					{
						for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) 
						{
							codes = codes + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						if (!codes.isEmpty())
							codes = codes.substring(0, codes.length() - 1);
					}
					if (codes != null && !codes.isEmpty()) {
						searchparm.setValue(codes);
					} else {
						searchparm.setValue("NONE");
					}
				} 
				else{
					searchparm.setValue(locationType);
				}
			}

			searchparm.setCondition("IN");
			searchparamlist.add(searchparm);
			
			searchparm = new SearchRequestAttribute();
			searchparm.setName("master_BeCode");

			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs
					.getInstance().activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
				if (requestorNoEditTxt.getText() != null) {
					searchparm.setValue(requestorNoEditTxt.getText().toString());
				}
			}else {
				if (childBusinessEntityCodes.length > 0) {
					String requesterTypeCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
					if (requesterTypeCode != null && !requesterTypeCode.isEmpty()) {
						searchparm.setValue(requesterTypeCode);
					} else {
						searchparm.setValue("NONE");
					}
				}
			}
			
			searchparm.setCondition("IN");
			searchparamlist.add(searchparm);
			
			objSearchReq.setAttributes(searchparamlist);
			objSearchReq.setEntityName("BusinessEntityContactsLookup");

			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs
					.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search","lookup_search");
			mBundle.putString("dbName","support.db");
			mBundle.putString("search_request",new Gson().toJson(objSearchReq));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets
					(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_requester_contact.json"));
			mBundle.putString("sb_img_font",SupportSpecs.getInstance().getActivityInstance().
					getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			if(SupportSpecs.getInstance().supportType == 1){
				mBundle.putString("sb_name",getResources().getString(R.string.Parts_support));
			} else {
				mBundle.putString("sb_name",getResources().getString(R.string.support_module_name));
			}
			intent.putExtras(mBundle);
			//start activity for result
			startActivityForResult(intent, 2017);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method prepares the Look up search for the 
	 * Shipping address  and sends to the lookup search
	 * activity
	 */
	private void getShippingAddress() 
	{
		// Shipping-address lookup for the current requester: an empty search_text, master_TypeCode
		// IN the type list and master_Code EQ the current code, against
		// TRelationalBusinessEntityAddress. The pick returns as request code 31012.
		SearchRequest objSearchReq = new SearchRequest();
		try 
		{
			List<SearchRequestAttribute> searchparamlist = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute searchparm = new SearchRequestAttribute();
			searchparm.setName("search_text");
			searchparm.setValue("");

			searchparm.setCondition("CONTAINS");
			searchparamlist.add(searchparm);

			SearchRequestAttribute searchparm1 = new SearchRequestAttribute();
			searchparm1.setName("master_TypeCode");
			if (reqTypeCatalogEntryCacheses != null) 
			{
				String locationType = reqTypeCatalogEntryCacheses.get(requestorTypeSpinner.getSelectedItemPosition()).getEntryCode();
				if (locationType.equalsIgnoreCase("")) 
				{
					String codes = "";
					if (reqTypeCatalogEntryCacheses.size() > 0) 
					{
						for (int i = 1; i < reqTypeCatalogEntryCacheses.size(); i++) 
						{
							codes = codes + reqTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
						}
						if (!codes.isEmpty())
							codes = codes.substring(0, codes.length() - 1);
					}
					// An empty type list is sent as it is here, with no NONE substitution.
					searchparm1.setValue(codes);
				} 
				else{
					searchparm1.setValue(locationType);
				}
			}
			searchparm1.setCondition("IN");
			searchparamlist.add(searchparm1);

			searchparm1 = new SearchRequestAttribute();
			searchparm1.setName("master_Code");
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().
					activityInstance, "SUPPORT_REQUESTOR_CODE_LOOKUP", null, null)) {
				if (requestorNoEditTxt.getText() != null) {
					searchparm1.setValue(requestorNoEditTxt.getText().toString());
				}
			} else {
				if (childBusinessEntityCodes.length > 0) {
					String requesterTypeCode = childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()];
					// In spinner mode the placeholder's empty code is sent as the code.
					searchparm1.setValue(requesterTypeCode);
				}
			}
			searchparm1.setCondition("EQ");
			searchparamlist.add(searchparm1);

			objSearchReq.setAttributes(searchparamlist);
			objSearchReq.setEntityName("TRelationalBusinessEntityAddress");

			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs
					.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search","lookup_search");
			mBundle.putString("dbName","support.db");
			mBundle.putString("search_request",new Gson().toJson(objSearchReq));
			mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets
					(SupportSpecs.getInstance().getActivityInstance(), "support_lookup_search_shipping_address.json"));
			mBundle.putString("sb_img_font",SupportSpecs.getInstance().getActivityInstance().
					getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			mBundle.putString("sb_name",SupportSpecs.getInstance().getActivityInstance().
					getResources().getString(R.string.support_module_name));
			
			intent.putExtras(mBundle);
			//start activity for result
			startActivityForResult(intent, 31012);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * This method is used to get the shipping address details
	 * and set the address to the "et_shipping_address_criteria" edittext
	 */
	private void getShppingAdressDetails(HomeList homeList) {
		// Turns a shipping-address pick into text. Known addr_ attributes fill an EntityAddress;
		// missing ones stay empty and getFullAddressAsTxt skips them. The result goes into the
		// shipping field, which assignValuesToGlobalReference later saves as extn01 for RMA
		// requests.
		String add1 = "", add2 = "", add3 = "", stateName = "", countryName = "", zipcode = "", city = "";

		try 
		{
			Attributes[] attributes = homeList.getAttributes();

			for (int i = 0; i < attributes.length; i++) {

				String name = attributes[i].getName();
				String value = attributes[i].getValue();

				switch (name) 
				{
				case "addr_Address1":
					add1 = value;
					break;
				case "addr_Address2":
					add2 = value;
					break;
				case "addr_Address3":
					add3 = value;
					break;
				case "addr_City":
					city = value;
					break;
				case "addr_Zip":
					zipcode = value;
					break;
				case "addr_State":
					stateName = value;
					break;
				case "addr_CountryName":
					countryName = value;
					break;
				default:
					break;

				}
			}
			EntityAddress entityAddress = new EntityAddress();
			entityAddress.setAddress1(add1);
			entityAddress.setAddress2(add2);
			entityAddress.setAddress3(add3);
			entityAddress.setCity(city);
			entityAddress.setZip(zipcode);

			// State and country carry only their names, which is all the formatter reads.
			State state = new State();
			state.setName(stateName);
			entityAddress.setState(state);

			Country country = new Country();
			country.setName(countryName);
			entityAddress.setCountry(country);

			et_shipping_address_criteria.setText(getFullAddressAsTxt(entityAddress));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/*
	 * This method is used to get the contact Extn02Code
	 * details and set the Fill to the "et_requester_contact_extn02Code_value" edittext
	 */
	private void getContactExtn02Code(HomeList homeListItem) {
		// Fills the extn02 field with the picked contact's first and last name, trimmed. For
		// example, first name Ana and no last name give Ana.
		try {
			Attributes[] attributes = homeListItem.getAttributes();
			String master_FirstName = "", master_LastName = "";
			for (int i = 0; i < attributes.length; i++) {
				String name = attributes[i].getName();
				String value = attributes[i].getValue();
				switch (name) {
					case "master_FirstName":
						master_FirstName = value;
						break;
					case "master_LastName":
						master_LastName = value;
						break;
					default:
						break;
				}
			}
			et_requester_contact_extn02Code_value.setText((master_FirstName + " " + master_LastName).trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * This method is used to get the selected 
	 * Contact details from the list
	 */
	private void getContactDetails(HomeList homeListItem, boolean isAlternateContact) 
	{
		// Builds an EntityContact from a contact pick and attaches it as the requester's contact
		// or as the single alternate party.
		ServiceEntityRequester serviceEntityRequester = null;
		ServiceEntityParty serviceEntityParty = null;
		EntityContact tempEntityContact;
		String master_FirstName = "", master_ContactType = "", master_LastName = "", master_Email = "", master_Department = "", master_Phone = "", master_PhoneExt = "", master_PrefferedContactMethod = "", master_Id = "";

		try 
		{
			Attributes[] attributes = homeListItem.getAttributes();

			for (int i = 0; i < attributes.length; i++) 
			{
				String name = attributes[i].getName();
				String value = attributes[i].getValue();

				switch (name) {
					case "master_Id":
						master_Id = value;
						break;
					case "master_FirstName":
						master_FirstName = value;
						break;
					case "master_LastName":
						master_LastName = value;
						break;
					case "master_Email":
						master_Email = value;
						break;
					case "master_ContactType":
						master_ContactType = value;
						break;
					case "master_PrefferedContactMethod":
						master_PrefferedContactMethod = value;
						break;
					case "master_Department":
						master_Department = value;
						break;
					case "master_Phone":
						master_Phone = value;
						break;
					case "master_PhoneExt":
						master_PhoneExt = value;
						break;
					default:
						break;
				}
			}

			tempEntityContact = new EntityContact();

			// An id that does not parse, including an empty one, becomes 0.
			try {
				tempEntityContact.setId(Long.parseLong(master_Id));
			} catch (Exception e) {
				e.printStackTrace();
				tempEntityContact.setId((long) 0);
			}

			tempEntityContact.setFirstName(master_FirstName);
			tempEntityContact.setLastName(master_LastName);
			tempEntityContact.setEmail(master_Email);
			tempEntityContact.setContactType(master_ContactType);
			tempEntityContact.setPreferredContactMethod(master_PrefferedContactMethod);
			tempEntityContact.setDepartment(master_Department);
			tempEntityContact.setPhone(master_Phone);
			tempEntityContact.setPhoneExt(master_PhoneExt);

			if (!isAlternateContact) 
			{
				// For the requester contact, the icons depend on ContactHandler permission for the
				// requester's type and id.
				if (serviceEntity != null && serviceEntity.getRequester() != null) {
					serviceEntityRequester = serviceEntity.getRequester();
				} else {
					serviceEntityRequester = new ServiceEntityRequester();
				}

				serviceEntityRequester.setContact(tempEntityContact);
				serviceEntity.setRequester(serviceEntityRequester);

				//Enable Shipping Address Selected Edittext If we got the requestor or alternate contact
				enableSelectedAddress();

				if (ContactHandler.getInstance().isBusinessEntityContactCanAdd(
						SupportSpecs.getInstance().getActivityInstance(),
						serviceEntityRequester.getTypeCode(),
						serviceEntityRequester.getId()+"")) {
					enableAllOpertaionIcons();
				} else {
					//Enable only search operation if we not own requester or alternate contact
					enableOnlySearchIcon();
				}

			} else {

				// For the alternate, the first party or a new one gets the fixed category and type
				// and becomes the only party in the list.
				if (serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0) {
					serviceEntityParty = serviceEntity.getParties().get(0);
				} else {
					serviceEntityParty = new ServiceEntityParty();
				}

				List<ServiceEntityParty> entityParties = new ArrayList<ServiceEntityParty>();
				serviceEntityParty.setPartyCategory("SRRequesterAlternateContact");
				serviceEntityParty.setPartyType("SREdaxRequestorAlternateContact");
				serviceEntityParty.setPartyContact(tempEntityContact);
				entityParties.add(serviceEntityParty);

				serviceEntity.setParties(entityParties);

				//Enable Shipping Address Selected Edittext If we got the requestor or alternate contact
				enableSelectedAltenateAddress();
				enableAllOpertaionIconsForAltContact();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/*
	 * This method is used to display  the client side validation messages 
	 */
	private void displayClientSideValidationMessages() {

		// Shows or hides the messages for requester code, shipping address and extn02 code. A key
		// missing from the map leaves its view untouched. True hides the message; false or null
		// shows it. Texts come from localization, with a resource string as fallback.
		if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {

			if (clientsidevalidateMap.containsKey("requester_code")) {
				if (clientsidevalidateMap.get("requester_code") != null
						&& clientsidevalidateMap.get("requester_code")) {
					requestorCodeValidation.setVisibility(View.GONE);
				} else {
					requestorCodeValidation.setVisibility(View.VISIBLE);

					// Falls back to the built-in string when no localized label exists.
					if (LocalizationHelper.getInstance().
							getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED)) != null) {
						requestorCodeValidation.setText(LocalizationHelper.getInstance().
								getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources()
										.getString(R.string.SUPPORT_LOCALE_REQUESTER_CODE_REQUIRED)));
					} else {
						requestorCodeValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources()
								.getString(R.string.SUPPORT_REQUESTER_CODE_REQUIRED));
					}
				}
			}

			if (clientsidevalidateMap.containsKey("requester_extension_extn01Value")) {
				if (clientsidevalidateMap.get("requester_extension_extn01Value") != null
						&& clientsidevalidateMap.get("requester_extension_extn01Value")) {
					shippingAddressValidation.setVisibility(View.GONE);
				} else {
					shippingAddressValidation.setVisibility(View.VISIBLE);

					if (LocalizationHelper.getInstance().getMessageDisplayValue
							(SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ)) != null) {
						shippingAddressValidation.setText(LocalizationHelper.getInstance().getMessageDisplayValue
								(SupportSpecs.getInstance().getActivityInstance().getResources()
										.getString(R.string.SUPPORT_LOCALE_SHIPPING_ADDRESS_REQ)));
					} else {
						shippingAddressValidation.setText(SupportSpecs.getInstance().getActivityInstance().getResources()
								.getString(R.string.SUPPORT_SHIPPING_ADDRESS_REQ));
					}
				}
			}

			if (clientsidevalidateMap.containsKey("requester_contact_extension_extn02code")) {
				if (clientsidevalidateMap.get("requester_contact_extension_extn02code") != null
						&& clientsidevalidateMap.get("requester_contact_extension_extn02code")) {
					contact_extn02CodeValidation.setVisibility(View.GONE);
				} else {
					contact_extn02CodeValidation.setVisibility(View.VISIBLE);
					// getLocaleString takes the locale key and the default string, so this message
					// has a fallback without a separate null check.
					contact_extn02CodeValidation.setText(LocalizationHelper.getInstance().
							getLocaleString(SupportSpecs.getInstance().
									getActivityInstance().getResources().getString(R.string.locale_support_requestor_contact_extn_extn02code_validation), SupportSpecs.getInstance().getActivityInstance().getResources()
									.getString(R.string.support_requestor_contact_extn_extn02code_validation)));
				}
			}

		}

	}
}
