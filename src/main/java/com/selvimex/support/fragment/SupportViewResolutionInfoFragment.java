/*
 * Shows the resolution section of one support record in read-only form: the resolved date,
 * resolution name, description, who resolved it, feedback, and a set of extension code and value
 * rows. onCreateView runs everything in a fixed order. It reads the current ServiceEntity from the
 * SupportProductDetails singleton, binds views, wires the section spinner, action bar and arrows,
 * fills values, applies branding and localized labels, and finally decides row visibility from
 * feature flags and the record's category. When the client flag is set, two background
 * cross-reference requests later fill in the cause and corrective action names. validateMap hands
 * server-side validation labels to SupportActionHandler, which shows them again on each resume.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field below is bound from the layout inflated in onCreateView, so the references
 * belong to the current view only. Any method that touches them must run after initializeViews and
 * setUpSectionHeader have assigned them.
 */
public class SupportViewResolutionInfoFragment extends Fragment implements
        Constants {

    /**
     * Arrow to the previous section; its click target depends on the client feature flags and on
     * the section-header navigation flag set up in onCreateView.
     */
    private TextView leftArrow;
    private TextView rightArrow;
    /**
     * Section header title. It is assigned in setUpSectionHeader rather than initializeViews, so
     * branding and client-specific code must run after that method.
     */
    private TextView prodInfoHeaderTxt;
    private TextView text_resolvdDate,text_resolvdDate_value;
    private TextView text_resolution,text_resolution_value;
    private TextView text_des,text_desc_value;
    private TextView text_resolvedBy,text_resolvedByValue;
    private TextView text_knowledgeUrls,text_knowledgeUrlsValue;
    /**
     * Dropdown of sibling screens; clicking the header text opens it through performClick.
     */
    private ActionBarSpinner tv_spinner;
    private SupportHelper supportHelper;
    /**
     * sectionHeader carries the left, right and title data for the resolution_information screen,
     * while actionBarInfo carries the summary items that populate the spinner in section-header
     * mode.
     */
    private SupportSummaryDomain sectionHeader,actionBarInfo;
    Typeface typeFace;
    private TextView tv_view_feedback,tv_view_feedback_value,tv_view_radio_text_decs;

    /**
     * Maps server field paths such as serviceRequests_0_causeCode to the TextView that should show
     * that field's validation message; it is filled by addServerSideValidationFieldsToMap and then
     * registered with SupportActionHandler.
     */
    HashMap<String, TextView> validateMap;
    /**
     * Replaced in initBrandPropertiesObject by the brand manager's copy when one exists; the
     * default instance keeps applyBranding from running on null.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    /**
     * Position-to-answer table for the three feedback radio buttons, filled with the same strings
     * that displayInitializedViewValues matches against extn08Code.
     */
    HashMap<Integer, String> feedbackMap = new HashMap<Integer, String>();
    /**
     * The record being shown, taken once per view creation; every null check in this class guards
     * against it or its nested lists being absent.
     */
    ServiceEntity serviceEntity;
    private LinearLayout ll_radio_feedback,ll_feedback_comment;
    RadioGroup radio_view_group;
    RadioButton button_view_1, button_view_2, button_view_3;
    /**
     * Result list of the last cause cross-reference call, with a blank entry at index 0 added by
     * processResultentXrefCatalogsForCause.
     */
    private EntityXRef causeEntityXRefs;
    /**
     * Same as causeEntityXRefs, but for the corrective action codes returned by the Analysis
     * cross-reference call.
     */
    private EntityXRef correctiveActionEntityXRefs;
    private TextView text_suppport_request_ci_cause, text_suppport_request_ci_cause_value,text_corrective_action_value;
    private TextView tv_corrective_action_validation,tv_cause_validation;
    private TextView tv_cc_home_section_name;
    /**
     * Container for the cause and corrective action rows; it is made visible only for the
     * ServiceSupportRequest category.
     */
    private LinearLayout ll_cause_corrective_sections;
    /**
     * Cached once in onCreateView from the feature list; it controls the two cross-reference calls
     * and the category-based visibility rules.
     */
    private boolean isTRIMBLE_Client = false;
    private LinearLayout ll_cause_code,ll_resolution_code;
    /**
     * Row containers for extension fields. The suffix after serviceRequests_0 names the path
     * inside the record whose value the row shows, and displayFieldsBasedOnFeturesAndConditions
     * toggles their visibility.
     */
    private LinearLayout  ll_serviceRequests_0_extension_extn05Value,ll_serviceRequests_0_extension_extn05Code,ll_serviceRequests_0_extension_extn06Code,
            ll_serviceRequests_0_resolution_extension_extn01Code,ll_serviceRequests_0_resolution_extension_extn02Code,
            ll_res_serviceRequests_0_extension_extn02Code,ll_res_serviceRequests_0_extension_extn03Code,ll_res_serviceRequests_0_extension_extn04Code,
            ll_res_view_serviceRequests_0_product_0_extension_extn06Value,ll_res_view_serviceRequests_0_product_0_extension_extn07Value,ll_res_view_serviceRequests_0_product_0_extension_extn08Value,
            ll_res_view_serviceRequests_0_product_0_extension_extn09Value,ll_res_view_serviceRequests_0_product_0_extension_extn10Value;
    /**
     * Label and value pairs inside the extension rows. Only the _value views receive data in
     * displayInitializedViewValues; the _field labels keep their layout text.
     */
    private TextView tv_serviceRequests_0_extension_extn02Code_field,tv_serviceRequests_0_extension_extn02Code_value,
            tv_serviceRequests_0_extension_extn03Code_field,tv_serviceRequests_0_extension_extn03Code_value,
            tv_serviceRequests_0_extension_extn04Code_field,tv_serviceRequests_0_extension_extn04Code_value,
            tv_serviceRequests_0_extension_extn05Code_field,tv_serviceRequests_0_extension_extn05Code_value,
            tv_serviceRequests_0_extension_extn06Code_field,tv_serviceRequests_0_extension_extn06Code_value,
            tv_serviceRequests_0_extension_extn05Value_field,tv_serviceRequests_0_extension_extn05Value_value,
            tv_serviceRequests_0_resolution_extension_extn01Code_field,tv_serviceRequests_0_resolution_extension_extn01Code_value,
            tv_serviceRequests_0_resolution_extension_extn02Code_field,tv_serviceRequests_0_resolution_extension_extn02Code_value,
            tv_serviceRequests_0_product_0_extension_extn06Value_field,tv_serviceRequests_0_product_0_extension_extn06Value_value,
            tv_serviceRequests_0_product_0_extension_extn07Value_field,tv_serviceRequests_0_product_0_extension_extn07Value_value,
            tv_serviceRequests_0_product_0_extension_extn08Value_field,tv_serviceRequests_0_product_0_extension_extn08Value_value,
            tv_serviceRequests_0_product_0_extension_extn09Value_field,tv_serviceRequests_0_product_0_extension_extn09Value_value,
    tv_serviceRequests_0_product_0_extension_extn10Value_field,tv_serviceRequests_0_product_0_extension_extn10Value_value;
    /**
     * Builds the page. The order matters: validateMap must exist before
     * addServerSideValidationFieldsToMap, initializeViews must bind the validation TextViews
     * before they are put in the map, and setUpSectionHeader must assign prodInfoHeaderTxt and
     * tv_spinner before branding and displayFieldsBasedOnFeturesAndConditions touch them.
     * Visibility is decided last, so it overrides anything the earlier steps left visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_view_resolution_info,
                container, false);
        // The shared typeface must be read before initializeViews, which applies it to both arrow
        // glyphs.
        typeFace = SupportSpecs.getInstance().typeFace;
        // The feature check goes through the activity instance held by SupportSpecs rather than
        // this fragment's own activity.
        isTRIMBLE_Client =  AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        // The record is read once here. Later callbacks, including the arrow clicks and the
        // cross-reference results, use this reference and do not fetch it again.
        serviceEntity =  SupportProductDetails.getInstance().getServiceEntity();
        // Creates supportHelper obj and gets the section header objects
        supportHelper = new SupportHelper();
        // The same helper builds two header objects: one for the resolution_information sub-screen
        // (arrows and title) and one with a null child code, whose summary items feed the
        // dropdown.
        sectionHeader = supportHelper.getSectionHeaderObject("resolution", "resolution_information");
        actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
        validateMap = new HashMap<String, TextView>();
        initializeViews(view);
        setUpSectionHeader(view);

        initializeActionBar();

        // The keys 0 to 2 match the order of button_view_1 to button_view_3, and the strings match
        // the extn08Code cases in displayInitializedViewValues.
        feedbackMap.put(0, "Didnot");
        feedbackMap.put(1, "Partially");
        feedbackMap.put(2, "Completely");
        // Runs after initializeViews so that the validation TextViews placed in the map are
        // already bound and not null.
        addServerSideValidationFieldsToMap();
        // Needed so the host calls onOptionsItemSelected on this fragment for the edit, copy and
        // delete menu items.
        setHasOptionsMenu(true);

        // Both requests are posted in the background and their callbacks fill the cause and
        // corrective action values later, so those two TextViews stay empty until the responses
        // arrive.
        if( isTRIMBLE_Client) {
            doXrefServiceForCauseCode(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Failure"));
            doXrefServiceForCorrectiveActionCode(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Analysis"));
        }

        // With this client feature, each arrow moves only when the record's status name is
        // Resolved or Closed, compared without regard to case. For any other status, or a missing
        // status, the click does nothing.
        if( AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        // The raw entity status is first turned into a display name by
                        // SupportActionHandler, and that name is compared rather than the raw
                        // code.
                        String status = SupportActionHandler.getInstance().getStatusName(serviceEntity.getEntityStatus());
                        if (status != null && (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Closed"))) {
                            // Goes to the requestor info screen through the activity's fragment
                            // manager instead of this fragment's own.
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestorInfoFragment());
                        }
                    }
                }
            });
            // The right arrow follows the same status rule as the left arrow, but goes to the
            // request attachments screen.
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                        String status = SupportActionHandler.getInstance().getStatusName(serviceEntity.getEntityStatus());
                        if (status != null && (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Closed"))) {

                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                                    SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new SupportViewRequestAttachmentsFragment());
                        }
                    }
                }
            });
        } else {
            // Adding the on click listeners to left arrows
            leftArrow.setOnClickListener(new View.OnClickListener() {

                // Without the section-header navigation flag, the target is fixed to the part list
                // screen. With the flag, the left screen code from sectionHeader decides the
                // target.
                @Override
                public void onClick(View v) {
                    // Arrow click by checking feature specific to use section header object to navigate or not.
                    if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                        SupportViewPartListFragment supportViewPartListFragment = new SupportViewPartListFragment();
                        NavigationHandler.getInstance().navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(), supportViewPartListFragment);
                    } else {
                        // Passing true is what the other goToFragment calls in this class pass as
                        // well; its meaning lies in SupportActionHandler.
                        SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                    }
                }
            });

            // Adding the on click listeners to right arrows
            rightArrow.setOnClickListener(new View.OnClickListener() {

                // Mirrors the left arrow: either a fixed resolution attachments screen or the
                // right screen code from sectionHeader.
                @Override
                public void onClick(View v) {
                    // Arrow click by checking feature specific to use section header object to navigate or not.
                    if (!AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                        SupportViewResolutionAttachmentsFragment supportViewResolutionAttachmentsFragment = new SupportViewResolutionAttachmentsFragment();
                        NavigationHandler.getInstance().navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(), supportViewResolutionAttachmentsFragment);
                    } else {
                        SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
                    }
                }
            });
        }
        // Values are filled before visibility is decided, so hidden rows still hold their text if
        // a later rule shows them.
        displayInitializedViewValues();
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        // Method to set the visibility of action bar spinner.
        SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
        // Display fields based on features.
        displayFieldsBasedOnFeturesAndConditions();
        return view;
    }

    /**
     * Applies visibility rules in two independent blocks: one for the feedback client feature and
     * one for the client flag together with the record category. A record can match both blocks,
     * and the second runs after the first. Rows that no rule touches keep the visibility set in
     * the layout.
     */
    private void displayFieldsBasedOnFeturesAndConditions() {

        // Under this client feature, the resolution row, the dropdown and the header's dropdown
        // icon are removed, and the page number is replaced by a fixed label.
        if( AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            // Hide the resolution label and value
            text_resolution.setVisibility(View.GONE);
            text_resolution_value.setVisibility(View.GONE);
            tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_4_OF_5));
            // Clearing every compound drawable removes the dropdown indicator, matching the hidden
            // spinner below it.
            prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
            tv_spinner.setVisibility(View.GONE);

            // The feedback radios and comment appear only when the resolution feedback feature is
            // on and the raw entity status equals Resolved or Closed, ignoring case. Unlike the
            // arrow checks, this compares the status code itself, not the name from getStatusName.
            if( AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_RESOLUTION_FEED_BACK")) {
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed"))) {
                    ll_radio_feedback.setVisibility(View.VISIBLE);
                    ll_feedback_comment.setVisibility(View.VISIBLE);
                    // The group and each button are disabled separately so that none of the three
                    // can be toggled on this view-only screen.
                    radio_view_group.setEnabled(false);
                    button_view_1.setEnabled(false);
                    button_view_2.setEnabled(false);
                    button_view_3.setEnabled(false);
                }
            }

        }

        // A switch on a String throws NullPointerException for a null value, which is why the
        // category is checked for null before the switch. Categories not listed in the cases
        // change nothing.
        if (isTRIMBLE_Client && serviceEntity != null && serviceEntity.getEntityCategory() != null) {

            switch (serviceEntity.getEntityCategory()){

                // Plain support requests and return shipping orders hide both code rows and show
                // the knowledge URL label and value.
                case "SupportRequest":
                case "ReturnOrderShipping":
                    ll_cause_code.setVisibility(View.GONE);
                    ll_resolution_code.setVisibility(View.GONE);
                    text_knowledgeUrlsValue.setVisibility(View.VISIBLE);
                    text_knowledgeUrls.setVisibility(View.VISIBLE);
                    break;
                // Service support requests show the cause and corrective action section, hide the
                // knowledge URLs, and then let access control decide the cause and resolution code
                // rows.
                case "ServiceSupportRequest":
                    ll_cause_corrective_sections.setVisibility(View.VISIBLE);
                    text_knowledgeUrlsValue.setVisibility(View.GONE);
                    text_knowledgeUrls.setVisibility(View.GONE);
                    checkFeatureForAnalysisAndFailure();
                    break;
                // Dealer warranty claims change only the two code rows, and only when access
                // allows them.
                case "DealerWarrantyClaimRequest":
                    checkFeatureForAnalysisAndFailure();
                    break;
                // RMA records branch on sub-category, which gets its own null check for the same
                // switch reason as the category.
                case "RMA":
                    if ( serviceEntity.getEntitySubCategory() != null) {
                        switch (serviceEntity.getEntitySubCategory()) {
                            // Both the spaced and unspaced spellings of each sub-category are
                            // listed, so either form coming from the server matches.
                            case "ServiceWorkOrder":
                            case "Service Work Order":
                                ll_serviceRequests_0_extension_extn05Value.setVisibility(View.VISIBLE);
                                ll_serviceRequests_0_resolution_extension_extn01Code.setVisibility(View.VISIBLE);
                                ll_serviceRequests_0_resolution_extension_extn02Code.setVisibility(View.VISIBLE);
                                // For a service work order with status Replaced (ignoring case),
                                // the product extension rows 06 to 10 and the request extension
                                // code rows 02 to 06 are shown. With any other status they are set
                                // to GONE explicitly.
                                if(serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced")){
                                    ll_res_view_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.VISIBLE);
                                    ll_res_view_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.VISIBLE);
                                    ll_res_view_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.VISIBLE);
                                    ll_res_view_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.VISIBLE);
                                    ll_res_view_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.VISIBLE);


                                    ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.VISIBLE);
                                    ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.VISIBLE);
                                    ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.VISIBLE);
                                    ll_serviceRequests_0_extension_extn05Code.setVisibility(View.VISIBLE);
                                    ll_serviceRequests_0_extension_extn06Code.setVisibility(View.VISIBLE);
                                } else {
                                    ll_res_view_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.GONE);
                                    ll_res_view_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.GONE);
                                    ll_res_view_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.GONE);
                                    ll_res_view_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.GONE);
                                    ll_res_view_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.GONE);


                                    ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.GONE);
                                    ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.GONE);
                                    ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.GONE);
                                    ll_serviceRequests_0_extension_extn05Code.setVisibility(View.GONE);
                                    ll_serviceRequests_0_extension_extn06Code.setVisibility(View.GONE);
                                }
                                // Runs for both status outcomes, so the cause and resolution code
                                // rows depend only on access rights.
                                checkFeatureForAnalysisAndFailure();
                                break;
                            // Defective product returns show the description and the same product
                            // and code rows as a Replaced work order, regardless of status.
                            case "Defective Product Return":
                            case "DefectiveProductReturn":
                            case "Support Request - Defective Product":
                            case "SupportRequestDefectiveProduct":
                                text_des.setVisibility(View.VISIBLE);
                                text_desc_value.setVisibility(View.VISIBLE);
                                ll_res_view_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.VISIBLE);
                                ll_res_view_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.VISIBLE);
                                ll_res_view_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.VISIBLE);
                                ll_res_view_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.VISIBLE);
                                ll_res_view_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.VISIBLE);

                                ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.VISIBLE);
                                ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.VISIBLE);
                                ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.VISIBLE);
                                ll_serviceRequests_0_extension_extn05Code.setVisibility(View.VISIBLE);
                                ll_serviceRequests_0_extension_extn06Code.setVisibility(View.VISIBLE);
                                // Any other RMA sub-category falls through the inner switch with
                                // no changes, and the outer break ends the case.
                                checkFeatureForAnalysisAndFailure();
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Initializes action bar values
     */
    private void initializeActionBar() {
        // These action bar views are static fields on SupportViewActivity, so whichever fragment
        // ran initializeActionBar most recently decides their state.
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        // Tapping anywhere in the title area opens the activity's dropdown, as if the spinner
        // itself were tapped.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
        // In section-header mode, the title set by the previous line is replaced by a localized
        // title. getLocaleString receives the title as its second argument.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            SupportViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle()));
        }
        // Back button
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewFragment myFrag = new SupportViewFragment();
                NavigationHandler.getInstance().navigateToFragment(
                        SupportSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(), myFrag);
            }
        });
    }

    // Initialising UI elements
    private void initializeViews(View view) {
        // Binds every view this class uses. Several later methods call methods on these fields
        // without null checks, so each id must exist in support_view_resolution_info.
        leftArrow = (TextView) view
                .findViewById(R.id.support_request_resolution_arrow_prev);
        leftArrow.setTypeface(typeFace);
        // bringToFront raises the arrows above sibling views in the same parent, so they stay
        // tappable where they overlap other content.
        leftArrow.bringToFront();

        rightArrow = (TextView) view
                .findViewById(R.id.support_resolution_image_arrow_next);
        rightArrow.setTypeface(typeFace);
        rightArrow.bringToFront();

        text_resolvdDate = (TextView) view.findViewById(R.id.text_suppport_resoltion_resolvdDate);
        text_resolution = (TextView) view.findViewById(R.id.text_suppport_resoltion_resolution);
        text_des = (TextView) view.findViewById(R.id.text_suppport_resoltion_des);
        text_resolvedBy = (TextView) view.findViewById(R.id.text_suppport_resolved_by);

        text_resolvdDate_value = (TextView) view.findViewById(R.id.text_suppport_resoltion_resolvdDate_value);
        text_resolution_value = (TextView) view.findViewById(R.id.text_suppport_resoltion_resolution_value);
        text_desc_value = (TextView) view.findViewById(R.id.text_suppport_resoltion_desc_value);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        text_resolvedByValue = (TextView) view.findViewById(R.id.text_suppport_resolved_by_value);
        text_knowledgeUrls = (TextView) view.findViewById(R.id.text_suppport_resoltion_knowledgeUrls);
        text_knowledgeUrlsValue = (TextView) view.findViewById(R.id.text_suppport_resoltion_knowledgeUrls_value);

        tv_view_feedback = (TextView) view.findViewById(R.id.tv_view_feedback);
        tv_view_radio_text_decs = (TextView) view.findViewById(R.id.tv_view_radio_text_decs);
        ll_radio_feedback = (LinearLayout) view.findViewById(R.id.ll_radio_feedback);
        ll_feedback_comment = (LinearLayout) view.findViewById(R.id.ll_feedback_comment);
        ll_cause_code = (LinearLayout) view.findViewById(R.id.ll_cause_code);
        ll_resolution_code = (LinearLayout) view.findViewById(R.id.ll_resolution_code);
        tv_view_feedback_value = (TextView) view.findViewById(R.id.tv_view_feedback_value);
        radio_view_group = (RadioGroup) view.findViewById(R.id.radio_view_group);
        button_view_1 = (RadioButton) view.findViewById(R.id.button_view_1);
        button_view_2 = (RadioButton) view.findViewById(R.id.button_view_2);
        button_view_3 = (RadioButton) view.findViewById(R.id.button_view_3);
        ll_cause_corrective_sections = (LinearLayout) view.findViewById(R.id.ll_cause_corrective_sections);

        // Each extension row is bound as a triple: the row container, its label, and its value
        // view.
        ll_res_view_serviceRequests_0_product_0_extension_extn06Value = (LinearLayout) view.findViewById(R.id.ll_res_view_serviceRequests_0_product_0_extension_extn06Value);
        tv_serviceRequests_0_product_0_extension_extn06Value_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn06Value_field);
        tv_serviceRequests_0_product_0_extension_extn06Value_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn06Value_value);

        ll_res_view_serviceRequests_0_product_0_extension_extn07Value = (LinearLayout) view.findViewById(R.id.ll_res_view_serviceRequests_0_product_0_extension_extn07Value);
        tv_serviceRequests_0_product_0_extension_extn07Value_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn07Value_field);
        tv_serviceRequests_0_product_0_extension_extn07Value_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn07Value_value);

        ll_res_view_serviceRequests_0_product_0_extension_extn08Value = (LinearLayout) view.findViewById(R.id.ll_res_view_serviceRequests_0_product_0_extension_extn08Value);
        tv_serviceRequests_0_product_0_extension_extn08Value_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn08Value_field);
        tv_serviceRequests_0_product_0_extension_extn08Value_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn08Value_value);

        ll_res_view_serviceRequests_0_product_0_extension_extn09Value = (LinearLayout) view.findViewById(R.id.ll_res_view_serviceRequests_0_product_0_extension_extn09Value);
        tv_serviceRequests_0_product_0_extension_extn09Value_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn09Value_field);
        tv_serviceRequests_0_product_0_extension_extn09Value_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn09Value_value);

        ll_res_view_serviceRequests_0_product_0_extension_extn10Value = (LinearLayout) view.findViewById(R.id.ll_res_view_serviceRequests_0_product_0_extension_extn10Value);
        tv_serviceRequests_0_product_0_extension_extn10Value_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn10Value_field);
        tv_serviceRequests_0_product_0_extension_extn10Value_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn10Value_value);


        ll_res_serviceRequests_0_extension_extn02Code = (LinearLayout) view.findViewById(R.id.ll_res_serviceRequests_0_extension_extn02Code);
        tv_serviceRequests_0_extension_extn02Code_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn02Code_field);
        tv_serviceRequests_0_extension_extn02Code_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn02Code_value);

        ll_res_serviceRequests_0_extension_extn03Code = (LinearLayout) view.findViewById(R.id.ll_res_serviceRequests_0_extension_extn03Code);
        tv_serviceRequests_0_extension_extn03Code_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn03Code_field);
        tv_serviceRequests_0_extension_extn03Code_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn03Code_value);

        ll_res_serviceRequests_0_extension_extn04Code = (LinearLayout) view.findViewById(R.id.ll_res_serviceRequests_0_extension_extn04Code);
        tv_serviceRequests_0_extension_extn04Code_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn04Code_field);
        tv_serviceRequests_0_extension_extn04Code_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn04Code_value);

        ll_serviceRequests_0_extension_extn05Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_extension_extn05Code);
        tv_serviceRequests_0_extension_extn05Code_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn05Code_field);
        tv_serviceRequests_0_extension_extn05Code_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn05Code_value);


        ll_serviceRequests_0_extension_extn06Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_extension_extn06Code);
        tv_serviceRequests_0_extension_extn06Code_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn06Code_field);
        tv_serviceRequests_0_extension_extn06Code_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn06Code_value);

        ll_serviceRequests_0_extension_extn05Value = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_extension_extn05Value);
        tv_serviceRequests_0_extension_extn05Value_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn05Value_field);
        tv_serviceRequests_0_extension_extn05Value_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_extension_extn05Value_value);

        ll_serviceRequests_0_resolution_extension_extn01Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_resolution_extension_extn01Code);
        tv_serviceRequests_0_resolution_extension_extn01Code_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn01Code_field);
        tv_serviceRequests_0_resolution_extension_extn01Code_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn01Code_value);


        ll_serviceRequests_0_resolution_extension_extn02Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_resolution_extension_extn02Code);
        tv_serviceRequests_0_resolution_extension_extn02Code_field = (TextView) view.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn02Code_field);
        tv_serviceRequests_0_resolution_extension_extn02Code_value = (TextView) view.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn02Code_value);





        // cause and corrective action
        text_suppport_request_ci_cause_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_cause_value);
        text_corrective_action_value = (TextView) view.findViewById(R.id.text_corrective_action_value);

        // These two validation views are the ones registered in validateMap under the cause and
        // corrective action field keys.
        tv_corrective_action_validation = (TextView) view.findViewById(R.id.tv_corrective_action_validation);
        tv_cause_validation = (TextView) view.findViewById(R.id.tv_cause_validation);


    }
    /**
     * Edit sets the static edit flag before opening the edit activity at the
     * resolution_information section, so that activity starts in edit mode. Copy opens copy mode.
     * Delete asks for confirmation for the record currently held by SupportProductDetails. handled
     * is set to true only in the edit and copy branches.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_edit) {
            // This flag is a static field on SupportConstants, so it stays set for other screens
            // until something clears it.
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("resolution_information");
            handled = true;
        } else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
            handled = true;
        }else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
        return handled;
    }
    /**
     * Registers this fragment as current on each resume and shows the validation messages again,
     * so returning from another screen brings back messages in the views from validateMap.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }


    /**
     * Sets up resolution information header section and attaches child items to the spinner
     */
    private void setUpSectionHeader(View view) {

        // Set section header text and page number
        prodInfoHeaderTxt = (TextView) view
                .findViewById(R.id.txt_support_resolution_info_header);
        // tv_spinner is bound here rather than in initializeViews, which is why setUpSectionHeader
        // has to run before any branding or visibility code uses it.
        tv_spinner = (ActionBarSpinner) (view.findViewById(R.id.spinner_sup_resolutionDropdown));
        // Clicking the header text opens the dropdown, so the whole header works as the spinner's
        // trigger.
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        // Display section title from the section header object when the feature is included
        if ( AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            //Set the locale label to the resolution section header text view.
            prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
            // In this mode the page number label comes from the section header object. The
            // feedback client branch later overwrites it with a fixed string.
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            // The spinner is shown only when there is at least one summary item. Otherwise the
            // spinner and the header's dropdown icon are both removed.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                        actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                // This listener fires even when the same item is chosen again, so picking the
                // entry for the current screen still calls goToFragment. position indexes the same
                // list that built the adapter.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(),true);


                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // Hiding drop down and also removing the right side icon.
                tv_spinner.setVisibility(View.GONE);
                prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
            }
        } else {
            //Fill up spinner with child items
            if (SupportActionHandler.getInstance().getChildItemsMap() != null
                    && SupportActionHandler.getInstance().getChildItemsMap().size() > 0) {
                if (SupportActionHandler.getInstance().getChildItemsMap().get(
                        "resolution") != null) {
                    SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
                            SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler
                            .getInstance().getChildItemsMap().get("resolution"));
                    tv_spinner.setAdapter(adapterSpinner);
                }
            }

            // Set even when no adapter was attached. With an empty spinner no item can be
            // selected, so the lookup inside the listener does not run.
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // Looks up the list from the map again at click time, so the position refers
                    // to whatever list is stored under resolution at that moment.
                    SupportActionHandler
                            .getInstance()
                            .goToFragment(
                                    SupportActionHandler.getInstance()
                                    .getChildItemsMap().get("resolution")
                                    .get(position).getCode(), true);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }

    }

    /**
     * Displays initialized values
     */
    private void displayInitializedViewValues() {
        // Fills the value views from the first service request only. Each group has its own guard,
        // so a record with no requests, no resolution or no extensions leaves those views at their
        // layout text. Null leaf values become an empty string rather than being passed to
        // setText.
        if (serviceEntity != null) {
            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0).getResolution() != null) {

                text_resolvdDate_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDate()!=null? serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDate():"");
                // The resolution code is shown by its catalog name from the Resolution catalog. A
                // code with no catalog name shows an empty value.
                String strResolutionValue = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(),"Resolution",serviceEntity.getServiceRequests().get(0).getResolution().getResolutionCode());
                text_resolution_value.setText(strResolutionValue != null ? strResolutionValue: "" );
                text_desc_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription()!=null? serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription():"");
                text_resolvedByValue.setText(serviceEntity.getServiceRequests().get(0).getResolution().getResolutionBy()!=null? serviceEntity.getServiceRequests().get(0).getResolution().getResolutionBy():"");

            }

            if(serviceEntity!=null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null &&  serviceEntity.getServiceRequests().get(0).getExtension()!=null){

                if ( serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Code() != null) {
                    // Exactly one feedback radio is checked when extn08Code is Didnot, Partially
                    // or Completely; the match is case-sensitive. Any other value leaves all three
                    // unchecked.
                    switch (serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Code()) {

                        case "Didnot":
                            button_view_1.setChecked(true);
                            break;
                        case "Partially":
                            button_view_2.setChecked(true);
                            break;
                        case "Completely":
                            button_view_3.setChecked(true);
                            break;
                    }
                }

                // extn08Value holds the feedback comment text. A null leaves the comment view as
                // it was.
                if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value() != null) {
                    tv_view_feedback_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Value());
                }
            }

            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null ) {

                // Product extension values come from the first product of the first request, and
                // each of extn06Value to extn10Value has its own empty-string fallback.
                if ( serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension()!=null) {
                    tv_serviceRequests_0_product_0_extension_extn06Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Value()!=null? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Value():"");
                    tv_serviceRequests_0_product_0_extension_extn07Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Value()!=null? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Value():"");
                    tv_serviceRequests_0_product_0_extension_extn08Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Value()!=null? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Value():"");
                    tv_serviceRequests_0_product_0_extension_extn09Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Value()!=null? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Value():"");
                    tv_serviceRequests_0_product_0_extension_extn10Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn10Value()!=null? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn10Value():"");
                }
                // Request-level extension codes 02 to 06 and value 05 are shown as raw codes, with
                // no catalog lookup.
                if (serviceEntity.getServiceRequests().get(0).getExtension() != null) {
                    tv_serviceRequests_0_extension_extn02Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Code() : "");
                    tv_serviceRequests_0_extension_extn03Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Code() : "");
                    tv_serviceRequests_0_extension_extn04Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Code() : "");
                    tv_serviceRequests_0_extension_extn05Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Code() : "");
                    tv_serviceRequests_0_extension_extn06Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn06Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn06Code() : "");
                    tv_serviceRequests_0_extension_extn05Value_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Value() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Value() : "");

                }

                // The resolution's own extension supplies codes 01 and 02, guarded separately from
                // the resolution fields filled earlier.
                if (serviceEntity.getServiceRequests().get(0).getResolution()!=null && serviceEntity.getServiceRequests().get(0).getResolution().getExtension() != null) {
                tv_serviceRequests_0_resolution_extension_extn01Code_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn01Code() != null ? serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn01Code() : "");
                tv_serviceRequests_0_resolution_extension_extn02Code_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn02Code() != null ? serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn02Code() : "");


                }

            }
        }


    }

    /**
     * Loads the support brand properties from the brand manager, falling back to defaults
     */
    private void initBrandPropertiesObject() {
        // The brand manager is keyed by the class name. The cast assumes any stored object under
        // that key is an MZSupportBrandProperties.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());
        if (mzSupportBrandProps == null)
            mzSupportBrandProps = new MZSupportBrandProperties();
    }

    /**
     * Each style property is applied only when it is present and not an empty string. Colors go
     * through Color.parseColor, which accepts forms such as #RRGGBB and throws
     * IllegalArgumentException on anything else. Sizes go through Float.parseFloat and
     * setTextSize(float), so "16" becomes 16sp, and a non-number throws NumberFormatException. The
     * v parameter is not read.
     */
    public void applyBranding(View v) {

        if (mzSupportBrandProps != null) {
            // The left and right arrow glyphs are set separately, but one shared color and one
            // shared size apply to both.
            if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals(""))
                BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals(""))
                leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
            if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals(""))
                leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
            if (mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals(""))
                BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            if (mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals(""))
                rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
            if (mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals(""))
                rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));

            if (mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals(""))
                prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
            if (mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals(""))
                prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));

            // The title size and color cover only the date, resolution and description labels. The
            // resolved-by label and the extension rows keep their layout styling.
            if (mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")){
                text_resolvdDate.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_resolution.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_des.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));}

            if (mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")){
                text_resolvdDate.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_resolution.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_des.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));}

            // The value size and color cover only the matching three value views.
            if (mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")){
                text_resolvdDate_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_resolution_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_desc_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));}

            if (mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")){
                text_resolvdDate_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_resolution_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_desc_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));}
        }


    }

    // Display Locale labels
    public void displayLocaleLabels(View v) {

        // Each label is replaced only when the localization lookup for its resource key returns a
        // value; otherwise the text from the layout stays. The lookup runs twice for each label,
        // once to test and once to set.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE))!= null)
            text_resolvdDate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION))!= null)
            text_resolution.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION))!= null)
            text_des.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS))!= null)
            tv_view_feedback.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB))!= null)
            tv_view_radio_text_decs.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB)));
        // The three radio labels come from their own localized keys, in the same order as the
        // button_view_1 to button_view_3 answers.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB))!= null)
            button_view_1.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB))!= null)
            button_view_2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB))!= null)
            button_view_3.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB)));

     // The resolved-by label always uses getLocaleString with the same resource passed twice,
     // unlike the conditional lookups above it.
     text_resolvedBy.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_RESOLVED_BY,R.string.SUPPORT_RESOLVED_BY));

    }

    /**
     * Builds a Failure-type cross-reference request from the given criteria, with an empty result
     * list and allCatalog false. The request is serialized with Gson into the bundle under
     * entityXRef and posted on the shared thread pool. On a SUCCESS status, only the first
     * returned item is turned back into an EntityXRef and passed to
     * processResultentXrefCatalogsForCause. Any other outcome leaves the cause value untouched.
     */
    private void doXrefServiceForCauseCode(List<EntityXRefCriteria> criteriaList) {
        // Create Xref request payload
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("Failure");
        entityXRef.setAllCatalog(false);
        entityXRef.setCriteriaList(criteriaList);
        List<EntityXRefResult> resultList = new ArrayList<>();
        entityXRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        String entityXrefString = new Gson().toJson(entityXRef);
        bundle.putString("entityXRef",entityXrefString);

        // Listener for serviceXrefTask

        AsyncTaskListener causeXRefListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {

                    // The items are serialized back to JSON and parsed with org.json so the first
                    // element can be taken as an object. That element is then read again by Gson
                    // into an EntityXRef.
                    String jsonString = new Gson().toJson(mizeResponse.getItems());

                    if (jsonString != null) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(jsonString);

                            if (jsonArray.length() > 0) {
                                JSONObject supportObj = jsonArray.getJSONObject(0);
                                if (supportObj != null) {
                                    Gson gson = new Gson();
                                    EntityXRef xRef = gson.fromJson(supportObj.toString(), EntityXRef.class);
                                    processResultentXrefCatalogsForCause(xRef);
                                }
                            }
                        } catch (JSONException e) {
                            // Parsing errors are only printed, so a malformed response leaves the
                            // cause view empty without telling the user.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        };

        // The service URL comes from the support service properties. It is added only when the
        // client flag is set, which is the only case in which onCreateView calls this method.
        if ( isTRIMBLE_Client)
            bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
        SupportEntityXRefAsyncTaskPost causeXrefTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle, causeXRefListener);
        causeXrefTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


    }
    /**
     * Resolves the record's cause code to a display name. The returned results are placed after a
     * blank entry at index 0, and a parallel names array is built, so index i in both refers to
     * the same entry. The search starts at 1 to skip the blank. Example: results A1/Belt and
     * B2/Motor give the list blank, A1, B2 and the names blank, Belt, Motor; cause code b2 matches
     * index 2 ignoring case and shows Motor. With no match, the Failure catalog name is shown, or
     * else the raw code.
     */
    private void processResultentXrefCatalogsForCause(EntityXRef xRef) {
        try {
            EntityXRef entityXRef = new EntityXRef();
            EntityXRefResult zerothEntityXRefResult = new EntityXRefResult();
            zerothEntityXRefResult.setCode("");
            zerothEntityXRefResult.setName("");
            String[] reasonNames = null;
            ArrayList<EntityXRefResult> entityXRefResults = new ArrayList<>();
            entityXRefResults.add(zerothEntityXRefResult);

            // When the response has no result list, reasonNames stays null, but the list holds
            // only the blank entry. The loop below starting at 1 then does not run, so the null
            // array is never indexed.
            if (xRef != null && xRef.getResultList() != null) {
                entityXRefResults.addAll(xRef.getResultList());
                reasonNames = new String[entityXRefResults.size()];
                for (int i = 0; i < entityXRefResults.size(); i++) {
                    reasonNames[i] = entityXRefResults.get(i).getName();
                }
            }

            causeEntityXRefs = new EntityXRef();
            entityXRef.setResultList(entityXRefResults);

            // The field ends up holding this list with its blank first entry.
            causeEntityXRefs = entityXRef;

            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                boolean isCauseCodeAvailableInXref = false;
                if (serviceEntityRequest != null) {
                    if(causeEntityXRefs!=null && causeEntityXRefs.getResultList().size() >0) {
                        for (int i=1; i < causeEntityXRefs.getResultList().size(); i++) {
                            if(serviceEntityRequest.getCauseCode()!=null && serviceEntityRequest.getCauseCode().equalsIgnoreCase(causeEntityXRefs.getResultList().get(i).getCode())){
                                // found name , put in text view
                                text_suppport_request_ci_cause_value.setText(reasonNames[i]);
                                isCauseCodeAvailableInXref = true;
                                break;
                            }
                        }
                    }


                    // The fallback also runs when the record has no cause code at all, in which
                    // case the catalog lookup and the raw code both receive null.
                    if(! isCauseCodeAvailableInXref) {
                        String strCauseNameFromCatalog = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Failure",serviceEntityRequest.getCauseCode());
                        if (strCauseNameFromCatalog != null) {
                            text_suppport_request_ci_cause_value.setText(strCauseNameFromCatalog);
                        } else {
                            text_suppport_request_ci_cause_value.setText(serviceEntityRequest.getCauseCode());
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as doXrefServiceForCauseCode, but with type Analysis, and its result goes to
     * processResultentXrefCatalogsForCorrectiveAction to fill the corrective action value.
     */
    private void doXrefServiceForCorrectiveActionCode(List<EntityXRefCriteria> criteriaList) {
        // Create Xref request payload
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("Analysis");
        entityXRef.setAllCatalog(false);
        entityXRef.setCriteriaList(criteriaList);
        List<EntityXRefResult> resultList = new ArrayList<>();
        entityXRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        String entityXrefString = new Gson().toJson(entityXRef);
        bundle.putString("entityXRef",entityXrefString);

        // Listener for serviceXrefTask

        AsyncTaskListener causeXRefListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {

                    String jsonString = new Gson().toJson(mizeResponse.getItems());

                    if (jsonString != null) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(jsonString);

                            if (jsonArray.length() > 0) {
                                JSONObject supportObj = jsonArray.getJSONObject(0);
                                if (supportObj != null) {
                                    Gson gson = new Gson();
                                    EntityXRef xRef = gson.fromJson(supportObj.toString(), EntityXRef.class);
                                    processResultentXrefCatalogsForCorrectiveAction(xRef);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        };
        if ( isTRIMBLE_Client)
            bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
        // Posted on the same thread pool as the cause request, so the two responses can arrive in
        // either order. Each writes to its own TextView.
        SupportEntityXRefAsyncTaskPost correctionXrefTask = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),bundle, causeXRefListener);
        correctionXrefTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


    }
    /**
     * Resolves the corrective action code the same way the cause is resolved. A blank entry goes
     * at index 0, a parallel names array is built, the search starts at index 1 with a
     * case-insensitive match, and then it falls back to the Analysis catalog name and finally the
     * raw code.
     */
    private void processResultentXrefCatalogsForCorrectiveAction(EntityXRef xRef) {
        try {
            EntityXRef entityXRef = new EntityXRef();
            EntityXRefResult zerothEntityXRefResult = new EntityXRefResult();
            zerothEntityXRefResult.setCode("");
            zerothEntityXRefResult.setName("");
            ArrayList<EntityXRefResult> entityXRefResults = new ArrayList<>();
            entityXRefResults.add(zerothEntityXRefResult);
            String[] correctiveActionNames = null;

            // With no result list, correctiveActionNames stays null, and the single blank entry
            // keeps the loop from running.
            if (xRef != null && xRef.getResultList() != null) {
                entityXRefResults.addAll(xRef.getResultList());
                correctiveActionNames = new String[entityXRefResults.size()];
                for (int i = 0; i < entityXRefResults.size(); i++) {
                    correctiveActionNames[i] = entityXRefResults.get(i).getName();
                }
            }

            correctiveActionEntityXRefs = new EntityXRef();
            entityXRef.setResultList(entityXRefResults);

            correctiveActionEntityXRefs = entityXRef;

            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                boolean isCorrectvieActionCodeFoundInXref = false;
                if (serviceEntityRequest != null) {
                    if(correctiveActionEntityXRefs!=null && correctiveActionEntityXRefs.getResultList().size() >0) {
                        for (int i=1; i < correctiveActionEntityXRefs.getResultList().size(); i++) {
                            if(serviceEntityRequest.getCorrectiveActionCode()!=null && serviceEntityRequest.getCorrectiveActionCode().equalsIgnoreCase(correctiveActionEntityXRefs.getResultList().get(i).getCode())){
                                // found name , put in text view
                                text_corrective_action_value.setText(correctiveActionNames[i]);
                                isCorrectvieActionCodeFoundInXref = true;
                                break;
                            }
                        }
                    }


                    // Used whenever no cross-reference entry matched, including when the record
                    // has no corrective action code.
                    if(!isCorrectvieActionCodeFoundInXref) {
                        String strCauseNameFromCatalog = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Analysis",serviceEntityRequest.getCorrectiveActionCode());
                        if (strCauseNameFromCatalog != null) {
                            text_corrective_action_value.setText(strCauseNameFromCatalog);
                        } else {
                            text_corrective_action_value.setText(serviceEntityRequest.getCorrectiveActionCode());
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Can only make the cause and resolution code rows visible, never hide them. Whether they end
     * up hidden depends on the layout default or on an earlier GONE from the category switch.
     */
    private void checkFeatureForAnalysisAndFailure() {

        // Checks an access right rather than a feature flag, with both extra arguments passed as
        // null.
        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE",null,null)) {
            ll_cause_code.setVisibility(View.VISIBLE);
        }

        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_SERVICEENTITY_REQUEST_RESOLUTION_RESOLUTTIONCODE", null, null)) {
            ll_resolution_code.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keys are server field paths for the first service request. SupportActionHandler stores
     * the map and writes validation messages into these two TextViews, as shown again in onResume.
     */
    private void addServerSideValidationFieldsToMap() {
        validateMap.put("serviceRequests_0_correctiveActionCode", tv_corrective_action_validation);
        validateMap.put("serviceRequests_0_causeCode", tv_cause_validation);
        SupportActionHandler mSupportActionHandler = SupportActionHandler.getInstance();
        // The stored map holds this view's TextViews, so it refers to the current view instance
        // only until another screen registers its own map.
        mSupportActionHandler.setServerSideValidationMap(validateMap);
    }
}
