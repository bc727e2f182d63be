package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.components.contact.ContactNeworEditActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;

import models.UserSessionInfo;

/**
 * Shows and edits the requester of the service entity held by SupportProductDetails; onCreateView
 * does all the wiring, and the shared SupportActionHandler carries validation, save and submit.
 */
public class SupportNewRequestorInformationFragment extends Fragment {


    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;

   
    TextView nameValue, addressValue, requestorTypeValidation, requestorCodeValidation, requestorContactvalidation,
            shippingAddressValidation, contact_extn02CodeValidation;
    private ServiceEntity serviceEntity;
    Button btnSave, btnSubmit;
    private HashMap<String, Boolean> clientsidevalidateMap;

    private UserSessionInfo userSessionInfo;
    TextView rightArrowIcon, leftArrowIcon, requestorTypeSpinnerIcon, requestorNoSearchIcon, contact_extn02Code_requestorNoSearchIcon,
            requestorNoSpinnerIcon, requestorNoSearchClearIcon;

    private TextView txt_add_address_icon_alt, txt_contact_search_alt;

    HashMap<String, TextView> validateMap;

    private LinearLayout ll_save_submit, ll_base_save_layout;


    /**
     * Read once in onCreateView from FEATURE_TRIMBLE_CLIENT and not refreshed afterwards.
     */
    boolean isTRIMBLE_Client;
    private LinearLayout requestorSpinnerLayout;
    private LinearLayout reqNoSearchLayout;
    TextView txt_add_address_icon;

    private BusinessEntity[] childBusinessEntityArray;
    /**
     * Indexed by requestorNoSpinner position, so it must hold an entry for every spinner position,
     * including position 0.
     */
    private String[] childBusinessEntityCodes;
    private LinearLayout ll_contact_details;
    /**
     * Indexed by requestorTypeSpinner position in its selection listener, so it must line up with
     * the spinner entries.
     */
    private ArrayList<CatalogEntryCaches> reqTypeCatalogEntryCacheses;
    EditText requestorNoEditTxt;
    Spinner requestorNoSpinner, requestorTypeSpinner;
    private SupportHelper supportHelper;
    TextView txt_contact_search, txt_shipping_address_search;
    /**
     * Paging state for the requestor number search; a new search from the search icon resets it.
     */
    protected int mPdiPageIndex;
    private String mSearchType;
    private int prevVisibleItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_new_requestor_information, container, false);
        validateMap = new HashMap<String, TextView>();
        initializeViews(view);
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().
                getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        setHasOptionsMenu(true);

        clientsidevalidateMap = new HashMap<String, Boolean>();
        SupportActionHandler supportActionHandler = SupportActionHandler.getInstance();
        // The map shared by SupportActionHandler replaces the one created just above.
        clientsidevalidateMap = supportActionHandler.getClientSideValidationMessages();

        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Trimble clients use "requestor_information" as both header keys; others use "request"
        // with "requestor_information" as the sub-key of the section header.
        if (isTRIMBLE_Client) {
            actionBarInfo = supportHelper.getSectionHeaderObject("requestor_information", null);
            sectionHeader = supportHelper.getSectionHeaderObject("requestor_information", null);
        } else {
            actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
            sectionHeader = supportHelper.getSectionHeaderObject("request", "requestor_information");
        }
        // Runs after actionBarInfo and sectionHeader are assigned.
        setUpActionBar();
        enableFieldsBasedOnFeaturesAndConditions();
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read on every click: either the header's left screen code is used,
                // or navigation goes to the fixed request info screen.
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
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    // Unlike the left arrow, the fallback here uses the activity's fragment
                    // manager, not this fragment's.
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
        requestorNoSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search always starts at page 1 with the scroll position reset to 0.
                mSearchType = "LocationNo";
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                getRequestorNumber(mPdiPageIndex);
            }
        });

        setData();
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);

        // The lookup privilege picks free-text search or the spinner; spinner values are loaded
        // only when the spinner is shown.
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
        contact_extn02Code_requestorNoSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRequesterContacts(true);
            }
        });
        txt_add_address_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                // Reads the requester at click time, so serviceEntity and its requester must be
                // non-null by then.
                bundle.putString("typeCode",
                        serviceEntity.getRequester().getTypeCode());
                bundle.putString("code",
                        serviceEntity.getRequester().getCode());
                bundle.putString("action", "add");
                if (isTRIMBLE_Client) {
                    // Only the primary contact path makes email editable, and only for Trimble
                    // clients.
                    bundle.putBoolean("IS_EMAIL_EDITABLE", true);
                }
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        ContactNeworEditActivity.class);
                intent.putExtras(bundle);
                // 31013 and 31113 keep the primary and alternate contact results apart in
                // onActivityResult.
                startActivityForResult(intent, 31013);
            }
        });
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
        setUpSectionHeader(view);

        setRequestorTypeSpinnerValues();
        // Keys are requester field paths; the shared handler uses this map to place server-side
        // messages next to fields.
        validateMap.put("requester_typeCode", requestorTypeValidation);
        validateMap.put("requester_code", requestorCodeValidation);
        validateMap.put("searchField", requestorContactvalidation);
        validateMap.put("requester_extension_extn01Value", shippingAddressValidation);
        validateMap.put("requester_contact_extension_extn02code", contact_extn02CodeValidation);
        supportActionHandler.setServerSideValidationMap(validateMap);

        requestorNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 of either spinner counts as no selection; details load only when both
                // spinners are past it.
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
                        // Compared case-insensitively; details reload only when the chosen code
                        // differs from the requester's current code.
                        if(childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0 &&
                        !serviceEntity.getRequester().getCode().equalsIgnoreCase(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()])) {
                            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                    "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
                                // Clears the old contact before the service call so it is not kept
                                // for the new requester.
                                serviceEntity.getRequester().setContact(new EntityContact());
                                doRequesterInfoServiceCallForRequesterdetails();
                            } else {
                                getRequestorDetails();
                            }
                        }
                    }
                     else {
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
                            doRequesterInfoServiceCallForRequesterdetails();
                        } else {
                            getRequestorDetails();
                        }
                    }

                } else {
                    // On Trimble, the spinner is moved back to the entry matching the requester
                    // code; a change of position fires this listener again.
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
                            // If the code still differs from the selected entry, the contact is
                            // dropped and its section hidden.
                            if(serviceEntity.getRequester().getCode() != null &&
                            childBusinessEntityCodes != null && childBusinessEntityCodes.length > 0 &&
                            !serviceEntity.getRequester().getCode().equalsIgnoreCase(childBusinessEntityCodes[requestorNoSpinner.getSelectedItemPosition()])) {
                                serviceEntity.getRequester().setContact(new EntityContact());
                                ll_contact_details.setVisibility(View.GONE);
                            }
                        }


                    } else {
                        nameValue.setText("");
                        addressValue.setText("");
                        // Assumes serviceEntity is non-null; an empty requester is created so the
                        // address can be cleared.
                        if(serviceEntity.getRequester() == null) {
                            serviceEntity.setRequester(new ServiceEntityRequester());
                        }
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

        requestorTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs on every type change, before the decision to reload details.
                handleChildBusinessEntity(childBusinessEntityArray);
                   // Details reload when a type is chosen and either a number is chosen or the
                   // requester already has a code.
                   if((requestorNoSpinner.getSelectedItemPosition() > 0 ||
                           (serviceEntity != null && serviceEntity.getRequester() != null && serviceEntity.getRequester().getCode() != null))
                           && requestorTypeSpinner.getSelectedItemPosition() > 0) {
                       getRequestorDetails();
                   }

                // Adding contacts needs a type entry code, the number field hidden or holding
                // non-blank text, and the contact-add permission for the requester id.
                if (reqTypeCatalogEntryCacheses != null && reqTypeCatalogEntryCacheses.get(position) != null
                        && reqTypeCatalogEntryCacheses.get(position).getEntryCode() != null
                        && requestorNoEditTxt != null && (requestorNoEditTxt.getVisibility() == View.GONE || (requestorNoEditTxt.getVisibility() == View.VISIBLE &&
                        requestorNoEditTxt.getText() != null && !requestorNoEditTxt.getText().toString().trim().isEmpty()))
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

        requestorTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon only opens the spinner's dropdown.
                requestorTypeSpinner.performClick();
            }
        });
        requestorNoSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestorNoSpinner.performClick();
            }
        });

        setDropDownCatalogNonEditableColor();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Screen values are copied into the shared entity before validation, because
                // validation reads that state.
                assignValuesToGlobalReference();
                boolean ClientsideValidate = SupportActionHandler.getInstance().clientSideValidation();
                if (ClientsideValidate) {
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
        // The feature picks the combined save/submit bar or the plain save layout; one of them is
        // always hidden.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);
        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }

        // Without an entity status, both buttons keep their layout visibility.
        if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            // Save is also hidden while another user holds the lock; submit has no lock check.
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
        requestorNoEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only an empty field removes the address; whitespace-only text does not.
                if (s != null && s.length() == 0) {
                    removeRequestorAddress();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                boolean ClientsideValidate = SupportActionHandler.getInstance().clientSideValidation();
                // On failed validation, submit shows no messages here, unlike save.
                if (ClientsideValidate) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().submitData(serviceEntity);

                }
            }
        });
        // For Trimble, an entity that already has a code keeps its requestor code fixed.
        if (serviceEntity != null && serviceEntity.getEntityCode() != null && isTRIMBLE_Client) {
            nonEditableRequestorCodeFiled();
        }

        requestorNoSearchClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears address, contact and shipping address together, so no part of the old
                // requestor remains.
                clearAddressValue();
                clearContactValue();
                clearShippingAddressValue();

            }
        });
        displayFieldsBasedOnFeaturesAndConditions();
        showFieldsBasedOnScreenData(view);
        // Only the first party decides whether the alternate contact gets all icons or only
        // search.
        if(serviceEntity != null && serviceEntity.getParties() != null && serviceEntity.getParties().size() > 0 &&
        serviceEntity.getParties().get(0).getPartyContact() != null &&
        serviceEntity.getParties().get(0).getPartyContact().getFirstName() != null &&
                !serviceEntity.getParties().get(0).getPartyContact().toString().isEmpty() ) {
            enableAllOpertaionIconsForAltContact();
        } else {

            enableOnlySearchIconForAltContact();
        }
        // Runs last, after every listener and visibility above is set.
        checkForEditMode();
        return view;
    }




}
