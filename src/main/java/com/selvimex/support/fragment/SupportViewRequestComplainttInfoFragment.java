/*
 * Shows the complaint information of the first service request of the shared ServiceEntity as
 * read-only text. Which rows, titles and navigation targets apply depends on the isTRIMBLE_Client
 * and isAAGCO_Client feature flags and on the entity's category. onCreateView runs a fixed
 * sequence: pick section-header objects, load the GeographicRegion catalog, bind views, set up the
 * action bar and section spinner, register validation views, fill values, then apply branding,
 * visibility rules and localized labels. Values come from fields read straight off the entity,
 * from local catalog lookups that turn codes into names at once, and from xref requests posted on
 * AsyncTaskManager.THREAD_POOL whose listeners write names into text views when the response
 * status is SUCCESS. The arrow buttons and spinners move to neighbouring screens through
 * SupportActionHandler or NavigationHandler, and onOptionsItemSelected forwards edit, copy, delete
 * and print actions.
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
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportViewRequestComplainttInfoFragment extends Fragment implements Constants {

    /**
     * Bound in initializeViews; onCreateView attaches the click listener only after that call, so
     * the two steps must keep their order.
     */
    private TextView rightArrow;
    private TextView text_suppport_request_ci_request;
    private TextView text_suppport_request_ci_desc;
    private TextView text_suppport_request_ci_reason;
    private TextView text_suppport_request_ci_reason_desc;
    private TextView text_suppport_request_ci_cause;
    private TextView text_suppport_request_ci_cause_desc;
    private TextView prodInfoHeaderTxt;
    private TextView tv_cc_home_section_name;
    private TextView leftArrow;
    /**
     * Copied from SupportSpecs at the start of onCreateView, before initializeViews applies it to
     * the two arrow views, so the assignment has to come first.
     */
    Typeface typeFace;
    /**
     * Starts as an empty instance and is replaced by initBrandPropertiesObject. That method falls
     * back to a new empty instance when the brand manager returns null, so the field is non-null
     * whenever applyBranding runs.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    private TextView text_suppport_request_ci_request_value;
    private TextView text_suppport_request_ci_desc_value;
    private TextView text_suppport_request_ci_reason_value;
    private TextView text_suppport_request_ci_reason_desc_value;
    private TextView text_suppport_request_ci_cause_value;
    private TextView text_suppport_request_ci_cause_desc_value;
    /**
     * Created in onCreateView and used there only to build the section-header objects from a
     * section key and an optional second key.
     */
    private SupportHelper supportHelper;
    /**
     * Set in onCreateView from the client flag and entity category. It stays null when
     * isTRIMBLE_Client holds and the category, or the RMA subcategory, matches no case. It
     * supplies the left and right screen codes for the arrows, the section number and, when
     * actionBarInfo has no summary items, the action bar title.
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * Built from the same or a related section key as sectionHeader but never with a second key.
     * Its summary items, when present, fill the section spinner and take priority for the action
     * bar title.
     */
    private SupportSummaryDomain actionBarInfo;
    /**
     * The six arrays below come in code/name pairs filled by the xref handlers. Slot 0 is always
     * an empty string and slots 1..n copy the results in order, so index j in a codes array
     * belongs to the same result as index j in its names array.
     */
    private String[] mComplaintNames;
    private String[] mComplaintCodes;
    private String[] mCauseCodes;
    private String[] mCauseNames;
    private String[] mCorrectiveActionCodes;
    private String[] mCorrectiveActionNames;

    private ActionBarSpinner tv_spinner;
    private TextView text_suppport_request_complnt_type;
    private TextView text_suppport_request_complnt_priority;
    private TextView text_suppport_request_complnt_type_value;
    private TextView text_suppport_request_complnt_priority_value;
    ServiceEntity serviceEntity;
    /**
     * Same layout as the complaint arrays: slot 0 empty, then one code and name per
     * ServiceRequestType result, filled by setRequestTypesList.
     */
    private String[] mRequestIncidentTypeCodes;
    private String[] mRequestIncidentTypeNames;
    /**
     * Read from the feature set in onCreateView and read again in onResume. isTRIMBLE_Client is
     * read only in onCreateView, so it keeps the value it had when the view was created.
     */
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;

    TextView compliantdescValidationView;
    TextView tv_comp_requestTypeValidationView;
    TextView reasonforrepairDescValidationView;
    TextView steps_taken_toverify_the_failureValidation;
    TextView reasonforrepaircodeValidation,causeValidationDescView,complaintValidation,complaint_priorityValidationView;
    /**
     * Maps server field paths to the validation text views that show their errors.
     * addServerSideValidationFieldsToMap fills it and hands it to SupportActionHandler.
     */
    HashMap<String,TextView>validateMap;
    private TextView text_corrective_action;
    private TextView text_corrective_action_desc;
    private TextView text_corrective_action_desc_value;
    private TextView text_corrective_action_value;
    private TextView text_suppport_request_ci_symptom;
    private TextView text_suppport_request_ci_symptom_value;
    private TextView text_suppport_request_ci_linkmtpcase;
    private TextView text_suppport_request_ci_linkmtpcase_value;
    private TextView text_suppport_request_ci_partner_crm_value;
    private TextView text_suppport_request_failure_verified_value;
    private TextView text_steps_taken_toverify_the_failure;
    private TextView text_suppport_request_failure_verified;
    private TextView text_support_request_reason_for_return_value;
    private TextView text_support_request_reason_for_return;
    private TextView text_steps_taken_toverify_the_failure_value;
    private LinearLayout ll_extn_ext06code;
    private TextView tv_sprt_new_extn_ext06code_value;
    TextView tv_sprt_new_extn_ext06code_validation;
    /**
     * Holds the GeographicRegion catalog entries plus whatever addEmptyValues adds. It is built
     * before the views are filled and is searched to show the name for the entity's extn06 code.
     */
    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses;
    ArrayList<String> filteredData = new ArrayList<>();
    ArrayList<CatalogEntryCaches> complaintCatalogEntryCacheses;
    /**
     * Order matters here. The header objects and catalog list are prepared first, and views are
     * bound before any listener or setter touches them. Values are filled before the visibility
     * rules run, and localized labels come last so they can replace texts set earlier. The layout
     * is inflated without attaching it, because the fragment framework attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_request_complaint_info, container, false);
        typeFace = SupportSpecs.getInstance().typeFace;

        // Both flags are read from the activity's feature set and steer most branches below;
        // nothing here prevents both from being true.
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
        // Every value setter and every asynchronous listener uses this shared entity. With
        // isTRIMBLE_Client set, its category is read right away, so the entity must be non-null at
        // that point.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        validateMap = new HashMap<>();
        // Header keys by client: isTRIMBLE_Client switches on the entity category, while any other
        // client uses the "service" key, adding "complaint_information" as second argument for the
        // header only.
        if (isTRIMBLE_Client){
            if (serviceEntity.getEntityCategory() != null) {
                switch (serviceEntity.getEntityCategory()) {
                    case "SupportRequest":
                    case "ReturnOrderShipping":
                    case "ServiceSupportRequest":
                    case "ServiceOrder":
                    case "DefectiveProductReturn":
                    case "SupportRequestDefectiveProduct":
                        // These six categories pass "complaint_information" with no second
                        // argument for both the header and the action bar object.
                        sectionHeader = supportHelper.getSectionHeaderObject("complaint_information", null);
                        actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information", null);
                        break;
                    case "DealerWarrantyClaimRequest":
                    case "ServiceWorkOrder":
                        // Here the header gets "problem" with "complaint_information" as second
                        // argument, while the action bar object gets "problem" alone, so the two
                        // objects can differ.
                        sectionHeader = supportHelper.getSectionHeaderObject("problem", "complaint_information");
                        actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
                        break;
                    case "RMA":
                        // For RMA the subcategory decides, and each case accepts both the joined
                        // and the spaced spelling; for example "ServiceWorkOrder" and "Service
                        // Work Order" lead to the same headers. A null or unmatched subcategory
                        // leaves both objects null.
                        if (serviceEntity != null && serviceEntity.getEntitySubCategory() != null) {
                            switch (serviceEntity.getEntitySubCategory()) {
                        case "ServiceWorkOrder":
                        case "Service Work Order":
                            sectionHeader = supportHelper.getSectionHeaderObject("problem", "complaint_information");
                            actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
                            break;
                        case "SupportRequestDefectiveProduct":
                        case "Support Request - Defective Product":
                        case "DefectiveProductReturn":
                        case "Defective Product Return":
                            sectionHeader = supportHelper.getSectionHeaderObject("complaint_information", null);
                            actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information", null);
                            break;
                    }
                }
                        break;
                    default:
                        break;
                }
            }
        }else {
            // Any client without isTRIMBLE_Client, including isAAGCO_Client, gets both objects
            // built from the "service" key.
            actionBarInfo = supportHelper.getSectionHeaderObject("service", null);
            sectionHeader = supportHelper.getSectionHeaderObject("service", "complaint_information");
        }

        // Must run before displayInitializedViewValues, which searches the list built here to name
        // the extn06 code.
        prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches();
        // Binds every view field; the arrow listeners, visibility changes and value setters below
        // all dereference these fields.
        initializeViews(view);
        // Relies on actionBarInfo and sectionHeader chosen above for the title when the
        // section-header feature is on.
        initializeActionBar();
        setUpSectionHeader(view);
        // Runs after initializeViews because the map stores the bound validation views; called
        // earlier, it would store nulls.
        addServerSideValidationFieldsToMap();
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The section-header feature takes priority over the client flags. Without it or
                // a section header, both AGCO and other clients go back to product info details.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE") && sectionHeader != null) {
                    // The chosen header's left screen code decides the destination, so the target
                    // follows the section configuration rather than a fixed fragment.
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), true);
                } else if (isAAGCO_Client) {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportViewProductInfoDetailsFragment());
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportViewProductInfoDetailsFragment());
                }
            }
        });

        // Mirrors the left arrow. It uses the header's right screen code when the feature is on
        // and a header exists. Otherwise it goes to the comments screen for isAAGCO_Client and to
        // the casual part info screen for other clients.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE") && sectionHeader != null) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), true);
                } else if (isAAGCO_Client) {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportViewProductCommentsDetailsFragment());
                } else {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportViewRequestCasualPartInfoFragment());
                }
            }
        });
        // For isTRIMBLE_Client the cause and corrective action rows and the cause validation view
        // are hidden whatever the category; displayFieldsBasedOnFeaturesAndConditions never makes
        // them visible again.
        if(isTRIMBLE_Client){
            text_suppport_request_ci_cause.setVisibility(View.GONE);
            text_suppport_request_ci_cause_value.setVisibility(View.GONE);
            causeValidationDescView.setVisibility(View.GONE);
            text_corrective_action.setVisibility(View.GONE);
            text_corrective_action_value.setVisibility(View.GONE);
            text_corrective_action_desc.setVisibility(View.GONE);
            text_corrective_action_desc_value.setVisibility(View.GONE);
        }
        // Fills the values that are available at once and starts xref requests whose listeners
        // write further names into the views after their responses arrive.
        displayInitializedViewValues();
        // Brand properties are loaded before applyBranding reads them.
        initBrandPropertiesObject();
        applyBranding(view);
        // Lets the host deliver menu selections to onOptionsItemSelected.
        setHasOptionsMenu(true);
        SupportViewActivity.getInstance().setActionBarSpinnerVisibility();
        // Runs after the values are filled; it only toggles visibility and never changes text.
        displayFieldsBasedOnFeaturesAndConditions();
        // Runs last: when a localized complaint-info label exists, it replaces the header text set
        // in setUpSectionHeader.
        displayLocaleLabels(view);
        return view;
    }

    /**
     * Applies visibility rules per category, only for isTRIMBLE_Client with a non-null category.
     * Categories without a case, such as ServiceOrder or ServiceWorkOrder, keep the visibility set
     * by the layout and onCreateView. Each case sets the label view and the value view of a row
     * together.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if(isTRIMBLE_Client && serviceEntity.getEntityCategory() != null){
            switch(serviceEntity.getEntityCategory()){
                case "SupportRequest":
                    text_suppport_request_ci_linkmtpcase_value.setVisibility(View.GONE);
                    text_suppport_request_ci_linkmtpcase.setVisibility(View.GONE);
                    text_suppport_request_ci_reason_value.setVisibility(View.GONE);
                    text_suppport_request_ci_reason.setVisibility(View.GONE);
                    text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                    text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                    text_suppport_request_ci_symptom_value.setVisibility(View.GONE);
                    text_suppport_request_ci_symptom.setVisibility(View.GONE);
                    break;
                case "DealerWarrantyClaimRequest":
                    text_suppport_request_ci_reason_value.setVisibility(View.VISIBLE);
                    text_suppport_request_ci_reason.setVisibility(View.VISIBLE);
                    text_suppport_request_ci_reason_desc_value.setVisibility(View.VISIBLE);
                    text_suppport_request_ci_reason_desc.setVisibility(View.VISIBLE);
                    break;
                // ServiceSupportRequest is the only case that makes the link row visible; it shows
                // the reason code but hides the reason description.
                case "ServiceSupportRequest":
                    text_suppport_request_ci_linkmtpcase_value.setVisibility(View.VISIBLE);
                    text_suppport_request_ci_linkmtpcase.setVisibility(View.VISIBLE);
                    text_suppport_request_ci_reason_value.setVisibility(View.VISIBLE);
                    text_suppport_request_ci_reason.setVisibility(View.VISIBLE);
                    text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                    text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                    text_suppport_request_ci_symptom_value.setVisibility(View.VISIBLE);
                    text_suppport_request_ci_symptom.setVisibility(View.VISIBLE);
                    break;
                case "ReturnOrderShipping":
                    text_suppport_request_ci_linkmtpcase_value.setVisibility(View.GONE);
                    text_suppport_request_ci_linkmtpcase.setVisibility(View.GONE);
                    text_suppport_request_ci_reason_value.setVisibility(View.GONE);
                    text_suppport_request_ci_reason.setVisibility(View.GONE);
                    text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                    text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                    text_suppport_request_ci_symptom_value.setVisibility(View.GONE);
                    text_suppport_request_ci_symptom.setVisibility(View.GONE);
                    // The extn06 row is made visible only in this case; other categories leave it
                    // as the layout defines it.
                    ll_extn_ext06code.setVisibility(View.VISIBLE);
                    break;
                case "SupportRequestDefectiveProduct":
                    text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                    text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                    text_suppport_request_ci_symptom_value.setVisibility(View.VISIBLE);
                    text_suppport_request_ci_symptom.setVisibility(View.VISIBLE);
                    break;
                // DefectiveProductReturn adds the reason-for-return row to what
                // SupportRequestDefectiveProduct shows; the RMA subcategories below repeat these
                // two sets.
                case "DefectiveProductReturn":
                    text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                    text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                    text_suppport_request_ci_symptom_value.setVisibility(View.VISIBLE);
                    text_suppport_request_ci_symptom.setVisibility(View.VISIBLE);
                    text_support_request_reason_for_return_value.setVisibility(View.VISIBLE);
                    text_support_request_reason_for_return.setVisibility(View.VISIBLE);
                    break;
                case "RMA":
                    // The RMA subcategory picks one of three sets, each accepting both spellings;
                    // an unmatched subcategory changes nothing.
                    if (serviceEntity != null && serviceEntity.getEntitySubCategory() != null) {
                        switch (serviceEntity.getEntitySubCategory()) {
                            case "ServiceWorkOrder":
                            case "Service Work Order":
                                text_suppport_request_ci_reason_value.setVisibility(View.VISIBLE);
                                text_suppport_request_ci_reason.setVisibility(View.VISIBLE);
                                text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                                text_suppport_request_ci_reason_desc.setVisibility(View.GONE);

                                // RMA service work orders are the only case that shows the
                                // failure-verified row. The steps-taken row also requires the
                                // extn13 feature.
                                text_suppport_request_failure_verified_value.setVisibility(View.VISIBLE);
                                text_suppport_request_failure_verified.setVisibility(View.VISIBLE);
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SREQUEST_EXTENSION_EXTN13CODE")) {
                                    text_steps_taken_toverify_the_failure.setVisibility(View.VISIBLE);
                                    text_steps_taken_toverify_the_failure_value.setVisibility(View.VISIBLE);
                                }
                                break;

                            case "Defective Product Return":
                            case "DefectiveProductReturn":
                                text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                                text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                                text_suppport_request_ci_symptom_value.setVisibility(View.VISIBLE);
                                text_suppport_request_ci_symptom.setVisibility(View.VISIBLE);
                                text_support_request_reason_for_return_value.setVisibility(View.VISIBLE);
                                text_support_request_reason_for_return.setVisibility(View.VISIBLE);
                                break;

                            case "Support Request - Defective Product":
                            case "SupportRequestDefectiveProduct":
                                text_suppport_request_ci_reason_desc_value.setVisibility(View.GONE);
                                text_suppport_request_ci_reason_desc.setVisibility(View.GONE);
                                text_suppport_request_ci_symptom_value.setVisibility(View.VISIBLE);
                                text_suppport_request_ci_symptom.setVisibility(View.VISIBLE);
                                break;

                        }
                    }
                    break;
            }
        }
    }

    /**
     * Works on static views of SupportViewActivity, so it changes the shared action bar of the
     * host activity. Title by priority: isAAGCO_Client uses a fixed string resource, the
     * section-header feature uses localized header titles, and any other case uses another fixed
     * resource.
     */
    private void initializeActionBar() {
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);

        if (isAAGCO_Client) {
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_REQUEST));
        } else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            // Stays null when neither header object qualifies; null is then passed as the title.
            String workOrderMessage = null;
            // The action bar title comes from actionBarInfo only when it has summary items.
            // Otherwise sectionHeader supplies it, when sectionHeader is set.
            if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                workOrderMessage = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else if (sectionHeader != null) {
                workOrderMessage = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(workOrderMessage);
        } else {
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(getResources().getString(R.string.SUPPORT_SERVICE));
        }

        // The spinner layout is shown for every client, and tapping the title forwards the tap to
        // the activity's dropdown spinner.
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
        // The back arrow always builds a new SupportViewFragment, whichever section screen was
        // shown before.
        SupportViewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportViewFragment supportViewFragment = new SupportViewFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(),
                        getFragmentManager().beginTransaction(),
                        supportViewFragment);
            }
        });
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
    }


    /**
     * Looks up every view in the inflated layout by ID and casts it; a missing ID leaves the field
     * null, and the first call on it throws. The arrows get the shared typeface and are brought to
     * the front of their parent's drawing order.
     */
    private void initializeViews(View view) {
        text_suppport_request_ci_request = (TextView) view.findViewById(R.id.text_suppport_request_ci_request);
        text_suppport_request_ci_desc = (TextView) view.findViewById(R.id.text_suppport_request_ci_desc);
        text_suppport_request_ci_reason = (TextView) view.findViewById(R.id.text_suppport_request_ci_reason);
        text_suppport_request_ci_reason_desc = (TextView) view.findViewById(R.id.text_suppport_request_ci_reason_desc);
        text_suppport_request_ci_cause = (TextView) view.findViewById(R.id.text_suppport_request_ci_cause);
        text_suppport_request_ci_cause_desc = (TextView) view.findViewById(R.id.text_suppport_request_ci_cause_desc);


        text_suppport_request_ci_request_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_request_value);
        text_suppport_request_ci_desc_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_desc_value);
        text_suppport_request_ci_reason_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_reason_value);
        text_suppport_request_ci_reason_desc_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_reason_desc_value);
        text_suppport_request_ci_cause_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_cause_value);
        text_suppport_request_ci_cause_desc_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_cause_desc_value);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

        text_corrective_action_value = (TextView) view.findViewById(R.id.text_corrective_action_value);
        text_corrective_action_desc_value = (TextView) view.findViewById(R.id.text_corrective_action_desc_value);
        text_corrective_action = (TextView) view.findViewById(R.id.text_corrective_action);
        text_corrective_action_desc = (TextView) view.findViewById(R.id.text_corrective_action_desc);
        leftArrow = (TextView) view.findViewById(R.id.support_request_image_arrow2_prev);
        leftArrow.setTypeface(typeFace);
        leftArrow.bringToFront();

        rightArrow = (TextView) view.findViewById(R.id.support_request_image_arrow2_next);
        rightArrow.setTypeface(typeFace);
        rightArrow.bringToFront();
        text_suppport_request_complnt_type = (TextView) view.findViewById(R.id.text_suppport_request_complnt_type);
        text_suppport_request_complnt_priority = (TextView) view.findViewById(R.id.text_suppport_request_complnt_priority);

        text_suppport_request_complnt_type_value = (TextView) view.findViewById(R.id.text_suppport_request_complnt_type_value);
        text_suppport_request_complnt_priority_value = (TextView) view.findViewById(R.id.text_suppport_request_complnt_priority_value);
        complaintValidation = (TextView) view.findViewById(R.id.complaintValidationView);
        compliantdescValidationView = (TextView) view.findViewById(R.id.compliantdescValidationView);
        reasonforrepairDescValidationView = (TextView) view.findViewById(R.id.reasonforrepairDescValidationView);
        causeValidationDescView = (TextView) view.findViewById(R.id.causeValidationDescView);
        complaint_priorityValidationView = (TextView) view.findViewById(R.id.complaint_priorityValidationView);
        tv_comp_requestTypeValidationView = (TextView) view.findViewById(R.id.tv_comp_requestTypeValidationView);
        text_suppport_request_ci_symptom = (TextView) view.findViewById(R.id.text_suppport_request_ci_symptom);
        reasonforrepaircodeValidation = (TextView) view.findViewById(R.id.reasonforrepaircodeValidation);
        steps_taken_toverify_the_failureValidation = (TextView) view.findViewById(R.id.steps_taken_toverify_the_failureValidation);
        text_suppport_request_ci_symptom_value = (TextView) view.findViewById(R.id.text_suppport_request_ci_symptom_value);
        text_suppport_request_ci_linkmtpcase = (TextView)view.findViewById(R.id.text_suppport_request_ci_linkmtpcase);
        text_suppport_request_ci_linkmtpcase_value = (TextView)view.findViewById(R.id.text_suppport_request_ci_linkmtpcase_value);
        text_suppport_request_ci_partner_crm_value = (TextView)view.findViewById(R.id.text_suppport_request_ci_partner_crm_value);
        text_suppport_request_failure_verified_value = (TextView)view.findViewById(R.id.text_suppport_request_failure_verified_value);
        text_suppport_request_failure_verified_value.setTypeface(SupportSpecs.getInstance().typeFace);
        text_steps_taken_toverify_the_failure = (TextView)view.findViewById(R.id.text_steps_taken_toverify_the_failure);
        text_suppport_request_failure_verified = (TextView)view.findViewById(R.id.text_suppport_request_failure_verified);
        text_support_request_reason_for_return_value = (TextView)view.findViewById(R.id.text_support_request_reason_for_return_value);
        text_support_request_reason_for_return = (TextView)view.findViewById(R.id.text_support_request_reason_for_return);
        text_steps_taken_toverify_the_failure_value = (TextView)view.findViewById(R.id.text_steps_taken_toverify_the_failure_value);
        // These layout IDs contain a "view" part that the field names lack, so a search by field
        // name will not find them in the layout.
        ll_extn_ext06code = (LinearLayout)view.findViewById(R.id.ll_view_extn_ext06code);
        tv_sprt_new_extn_ext06code_value = (TextView)view.findViewById(R.id.tv_view_sprt_new_extn_ext06code_value);
        tv_sprt_new_extn_ext06code_validation = (TextView)view.findViewById(R.id.tv_view_sprt_new_extn_ext06code_validation);
    }

    /**
     * Runs on every return to the screen. It registers this fragment as current and asks
     * SupportActionHandler to show server-side errors through the map registered in onCreateView.
     * It then re-reads isAAGCO_Client; isTRIMBLE_Client is not re-read, so the header choices stay
     * as first made.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
        SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true for edit and copy and false for every other item; the superclass result is not
     * used. Edit sets the shared edit-mode flag before opening the edit flow at the
     * complaint_information section, so that flow finds the flag already set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isInEditMode = true;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_edit) {
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("complaint_information");
        } else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
        } else {
            if (item.getItemId() == R.id.support_delete) {
                // Delete and print act on the entity read from SupportProductDetails at tap time,
                // not on the serviceEntity field captured in onCreateView.
                SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            } else if (item.getItemId() == R.id.support_print_pdf) {
                SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
            }
            // Reached for delete, print and any unhandled item, so all of them return false.
            isInEditMode = false;
        }

        return isInEditMode;

    }

    /**
     * Binds the header text and spinner and picks the spinner's items by client. isAAGCO_Client
     * uses the "Incident" child items, the section-header feature uses actionBarInfo's summary
     * items, and any other client uses the "service" child items. When the chosen list is missing,
     * the first and last branches leave the spinner without an adapter, while the feature branch
     * hides it.
     */
    private void setUpSectionHeader(View view) {
        prodInfoHeaderTxt = (TextView) view.findViewById(R.id.txt_support_request_comment_info_header);
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_sup_requestDropdown);
        // Taps on the header text open the spinner, so the whole header acts as the dropdown
        // trigger.
        prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tv_spinner.performClick();
            }
        });
        if (isAAGCO_Client) {
            // All three checks run first so that get("Incident") is only used on a non-null,
            // non-empty map holding that key.
            if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("Incident") != null) {
                final SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("Incident"));
                tv_spinner.setAdapter(adapterSpinner);
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // The map is read again at selection time, so position indexes into
                        // whatever "Incident" list the map holds then; for example, position 2
                        // goes to the code of that list's third item.
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("Incident").get(position).getCode(), true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
            }
        } else if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            // isTRIMBLE_Client gets a fixed localized problem-information title, while other
            // clients use the header's own title, which requires sectionHeader to be set.
            if (isTRIMBLE_Client){
                prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_LABEL_PROBLEM_INFORMATION), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_PROBLEM_INFORMATION)));
            }else {
                prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            }
            // The section number is shown whenever the section-header feature is on and a section
            // header is set.
            if (sectionHeader != null) {
                tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            }
            if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                final SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Position maps one to one onto actionBarInfo's summary items because the
                        // same list backs the adapter.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
            } else {
                // Without summary items the spinner is hidden and all compound drawables are
                // removed from the header text.
                tv_spinner.setVisibility(View.GONE);
                prodInfoHeaderTxt.setCompoundDrawables(null, null, null, null);
            }
        } else {
            if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("service") != null) {
                final SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("service"));
                tv_spinner.setAdapter(adapterSpinner);
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Same selection rule as the other branches, indexing the "service" list
                        // read from the map at selection time.
                        SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("service").get(position).getCode(), true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
            }

        }
    }


    /**
     * Fills the value views from the first service request of the entity. Values are cleared first
     * and then filled by client: isTRIMBLE_Client reads a catalog, two xref lookups and extension
     * fields, while other clients start three xref lookups and one catalog lookup for the reason.
     * Descriptions and the corrective action code are then set for all clients, isAAGCO_Client
     * adds request type and priority, and last the extn06 code is named from the GeographicRegion
     * list.
     */
    private void displayInitializedViewValues() {
        if (serviceEntity != null) {

            // The first request must exist and be non-null. Otherwise only the extn06 row below
            // can change, and every other value stays as the layout set it.
            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {

                // Clears six value views so a lookup that finds no match shows empty text;
                // asynchronous results overwrite them later when they match.
                text_suppport_request_ci_request_value.setText("");
                text_suppport_request_ci_desc_value.setText("");
                text_suppport_request_ci_reason_value.setText("");
                text_suppport_request_ci_reason_desc_value.setText("");
                text_suppport_request_ci_cause_value.setText("");
                text_suppport_request_ci_cause_desc_value.setText("");
                if(isTRIMBLE_Client) {
                    // setRequestTypeCatalogValue names the entity category from a catalog at once,
                    // while the reason and symptom xref lookups fill their views only when their
                    // responses arrive.
                    setRequestTypeCatalogValue();
                    setReasonForRepairValueUsingXRef();
                    setCauseValueUsingXRef();
                    // Any exception while reading the extension fields is printed and the rest of
                    // this block is skipped; fields already set keep their text.
                    try {
                    if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 ) {

                            // The partner CRM value comes from the entity's reference and the link
                            // row from the entity-level extn01 code. Failure-verified reads extn01
                            // from the first request's extension, which is a separate field.
                            if (serviceEntity.getEntityReference() != null){
                                text_suppport_request_ci_partner_crm_value.setText(serviceEntity.getEntityReference());
                            }

                            if(serviceEntity.getExtension() != null) {
                                if(serviceEntity.getExtension().getExtn01Code() != null) {
                                    text_suppport_request_ci_linkmtpcase_value.setText(serviceEntity.getExtension().getExtn01Code());
                                }
                            }

                            if(serviceEntity.getServiceRequests().get(0).getExtension() != null) {
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Code() != null) {
                                // "Y" in any case shows the toggle-on text in the selected colour.
                                // Any other non-null value, for example "N" or "yes", shows the
                                // toggle-off text in the unselected colour, and a null code leaves
                                // the view as the layout set it.
                                if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn01Code().equalsIgnoreCase("Y")){
                                    text_suppport_request_failure_verified_value.setText(getString(R.string.sb_toggle_on));
                                    text_suppport_request_failure_verified_value.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                }else{
                                    text_suppport_request_failure_verified_value.setText(getString(R.string.sb_toggle_off));
                                    text_suppport_request_failure_verified_value.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                }
                            }
                        }

                            // The first request's extn07 fills reason for return and its extn13
                            // fills steps taken; each is set only when non-null.
                            if(serviceEntity.getServiceRequests().get(0).getExtension() != null){
                        if(serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code() != null){
                            text_support_request_reason_for_return_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn07Code());
                        }
                            if (serviceEntity.getServiceRequests().get(0).getExtension().getExtn13Code() != null){
                                text_steps_taken_toverify_the_failure_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn13Code());
                            }
                    }
                }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // The three xref lookups each get criteria from the same no-argument call, and
                    // their listeners write into the first value row, the cause row and the
                    // corrective action row.
                    getComplaintXrefCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                    getCauseXrefCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                    getCorrectiveActionXrefCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
                    // The view is passed in as a parameter that shadows the field of the same
                    // name, so the method writes into the reason value view.
                    setReasonForRepairByUsingCatalog(text_suppport_request_ci_reason_value);
                }
                // Descriptions are set for every client, and a null description becomes an empty
                // string rather than leaving earlier text.
                text_suppport_request_ci_desc_value.setText(serviceEntity.getServiceRequests().get(0).getComplaintDescription() != null ? serviceEntity.getServiceRequests().get(0).getComplaintDescription() : "");
                text_suppport_request_ci_reason_desc_value.setText(serviceEntity.getServiceRequests().get(0).getReasonRepairDescription() != null ? serviceEntity.getServiceRequests().get(0).getReasonRepairDescription() : "");
                text_suppport_request_ci_cause_desc_value.setText(serviceEntity.getServiceRequests().get(0).getCauseDescription() != null ? serviceEntity.getServiceRequests().get(0).getCauseDescription() : "");
                text_corrective_action_desc_value.setText(serviceEntity.getServiceRequests().get(0).getCorrectiveActionDescription() != null ? serviceEntity.getServiceRequests().get(0).getCorrectiveActionDescription() : "");
                // The raw corrective action code is set first. If the corrective action xref
                // response arrives after this and matches, setCorrectiveActionValues replaces the
                // code with its name.
                text_corrective_action_value.setText(serviceEntity.getServiceRequests().get(0).getCorrectiveActionCode() != null ? serviceEntity.getServiceRequests().get(0).getCorrectiveActionCode() : "");



                // isAAGCO_Client also gets the request type through another xref lookup, plus the
                // priority name. With no priority, or no catalog entry for it, the priority shows
                // empty.
                if (isAAGCO_Client) {
                     getRequestTypeCatalogValuesAndSetComplaintName();
                    if (serviceEntity.getServiceRequests().get(0).getPriority() != null) {
                        // getPriorityValue maps the code through the SRPriority catalog; for
                        // example priority "h" with an entry coded "H" and named "High" gives
                        // "High", and null means no match.
                        String priorityValue = getPriorityValue(serviceEntity.getServiceRequests().get(0).getPriority());
                        if (priorityValue != null) {
                            text_suppport_request_complnt_priority_value.setText(priorityValue);
                        } else {
                            text_suppport_request_complnt_priority_value.setText("");
                        }
                    } else {
                        text_suppport_request_complnt_priority_value.setText("");
                    }
                }
            }

            // Runs for every client whenever the entity has an extn06 code, even when the first
            // request is missing. The first catalog entry whose code equals that value, ignoring
            // case, supplies the shown name; with no match the view keeps its current text.
            if(serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn06Code() != null) {
                try {

                    if (extn_ext06code_CatalogEntryCacheses != null) {
                        if (extn_ext06code_CatalogEntryCacheses.size() > 0) {
                            int position = 0;
                            for (CatalogEntryCaches catalog : extn_ext06code_CatalogEntryCacheses) {
                                if (serviceEntity.getExtension().getExtn06Code().equalsIgnoreCase(catalog.getEntryCode())) {
                                    tv_sprt_new_extn_ext06code_value.setText(catalog.getEntryName());
                                    break;
                                }
                                position++;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Posts a Symptom xref request built from symptom-specific criteria. On a SUCCESS response it
     * names the request's complaint code in the symptom view; it writes no other view.
     */
    private void setCauseValueUsingXRef() {
        List<EntityXRefCriteria> symptomCriteria = null;
        // Criteria come from getCriteriaForXrefCatalogs with the "Symptom" argument, while the
        // complaint, cause and corrective action lookups use the no-argument form.
        symptomCriteria = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Symptom");
        EntityXRef xRef = new EntityXRef();
        xRef.setType("Symptom");
        // This request sets all-catalog to false; the complaint, cause, corrective action and
        // request-type requests leave that property unset.
        xRef.setAllCatalog(false);
        xRef.setCriteriaList(symptomCriteria);
        List<EntityXRefResult> resultList = new ArrayList<>();
        xRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        // The whole xref, with its empty result list, is serialized to JSON and stored under the
        // "entityXRef" key as the bundle payload for the async task.
        String entityXref = gson.toJson(xRef);
        bundle.putString("entityXRef", entityXref);
        AsyncTaskListener causeXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int t) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse o) {
                // Only a response whose status equals SUCCESS, ignoring case, is used. Any other
                // status or a null response is dropped silently, while the complaint, cause and
                // corrective action lookups pass failed statuses to handleFailureData.
                if (o != null && o.getMeta() != null) {
                    if (o.getMeta().getStatus() != null) {
                        if (o.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (o.getItems() != null) {
                                Gson gson = new Gson();
                                // The items are turned back into JSON and parsed as an array so
                                // the first element can be read as an EntityXRef. Further elements
                                // are ignored, and a parse failure is only printed.
                                String jsonString = gson.toJson(o.getItems());
                                if (jsonString != null) {
                                    JSONArray jsonArray;
                                    try {
                                        jsonArray = new JSONArray(jsonString);
                                        if (jsonArray != null) {
                                            if (jsonArray.length() > 0) {
                                                JSONObject data = jsonArray.getJSONObject(0);
                                                if (data != null) {
                                                    // Only the first object of the response array is
                                                    // converted, and its result list is what
                                                    // setXRefSymptomFieldsValue searches.
                                                    EntityXRef symptomXRef = new Gson().fromJson(data.toString(), EntityXRef.class);
                                                    setXRefSymptomFieldsValue(symptomXRef);
                                                }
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
                    }
                }

            }
        };
        // The service URL property is added only with isTRIMBLE_Client; without it the bundle
        // carries just the xref.
        if(isTRIMBLE_Client) {
            bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
        }
        SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, causeXRefListener);
        // Runs on the shared AsyncTaskManager pool, so this lookup and the others started in the
        // same pass may complete in any order.
        entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Same request flow as the symptom lookup but with type Reason and reason criteria; a SUCCESS
     * response goes to setXRefReasonFieldsValue, which fills the reason value view.
     */
    private void setReasonForRepairValueUsingXRef() {
        List<EntityXRefCriteria> criteriaList = null;
        criteriaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Reason");

        EntityXRef xRef = new EntityXRef();
        xRef.setType("Reason");
        xRef.setAllCatalog(false);
        xRef.setCriteriaList(criteriaList);
        List<EntityXRefResult> resultList = new ArrayList<>();
        xRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String entityXref = gson.toJson(xRef);
        bundle.putString("entityXRef", entityXref);
        AsyncTaskListener causeXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int t) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse o) {
                if (o != null && o.getMeta() != null) {
                    if (o.getMeta().getStatus() != null) {
                        if (o.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (o.getItems() != null) {
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(o.getItems());
                                if (jsonString != null) {
                                    JSONArray jsonArray;
                                    try {
                                        jsonArray = new JSONArray(jsonString);
                                        if (jsonArray != null) {
                                            if (jsonArray.length() > 0) {
                                                JSONObject data = jsonArray.getJSONObject(0);
                                                if (data != null) {
                                                    EntityXRef reasonXRef = new Gson().fromJson(data.toString(), EntityXRef.class);
                                                    setXRefReasonFieldsValue(reasonXRef);
                                                }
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
                    }
                }

            }
        };
        if (isTRIMBLE_Client) {
            bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
        }
        SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, causeXRefListener);
        entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }
    /**
     * Names the request's complaint code in the symptom view. It tries the xref results first,
     * then, only for isTRIMBLE_Client, the Symptom catalog, and last the raw code. For example, a
     * complaint code "C7" missing from the results but present in the catalog shows the catalog
     * name; missing from both, it shows "C7".
     */
    private void setXRefSymptomFieldsValue(EntityXRef symptomXRef) {
        boolean isAvailableInXref = false;

        if (symptomXRef != null) {
            if (symptomXRef != null && symptomXRef.getResultList() != null && symptomXRef.getResultList().size() > 0) {
                if (symptomXRef != null && symptomXRef.getResultList() != null) {
                    // Scans every result and stops at the first code equal to the complaint code,
                    // ignoring case.
                    for (int j = 0; j < symptomXRef.getResultList().size(); j++) {
                        String xrefcode = symptomXRef.getResultList().get(j).getCode();
                        if (serviceEntity != null && serviceEntity.getServiceRequests().get(0) != null) {
                            ServiceEntityRequest req = serviceEntity.getServiceRequests().get(0);
                            if (req.getComplaintCode() != null) {
                                if (req.getComplaintCode().equalsIgnoreCase(xrefcode)) {
                                    text_suppport_request_ci_symptom_value.setText(symptomXRef.getResultList().get(j).getName());
                                    isAvailableInXref = true;
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }
        // The fallback only runs when no result matched, so a matched xref name is never replaced.
        if(isTRIMBLE_Client) {
            if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 ){
                if (!isAvailableInXref){
                    // Catalog "Symptom" supplies the display name; when it returns null, the raw
                    // complaint code is shown instead.
                    String complaintCodeName = CatalogUtils.getInstance().getNameFromCatalog(
                            SupportSpecs.getInstance().getActivityInstance(), "Symptom", serviceEntity.getServiceRequests().get(0).getComplaintCode());
                    if (complaintCodeName != null) {
                        text_suppport_request_ci_symptom_value.setText(complaintCodeName);
                    } else{
                        text_suppport_request_ci_symptom_value.setText(serviceEntity.getServiceRequests().get(0).getComplaintCode());
                    }
                }
            }
        }
    }

    /**
     * Names the reason repair code from the first matching reason xref result, with catalog and
     * raw-code fallbacks for Trimble.
     */
    private void setXRefReasonFieldsValue(EntityXRef reasonXRef) {
        // Becomes true on the first match, which ends the loop through its condition and also
        // skips the catalog fallback below.
        boolean isAvailableInXref = false;

        if (reasonXRef != null) {
            if (reasonXRef != null && reasonXRef.getResultList() != null && reasonXRef.getResultList().size() > 0) {
                // each xref result is compared with the request's reason code until one matches
                for (int j = 0; j < reasonXRef.getResultList().size() && !isAvailableInXref; j++) {
                String xrefcode = reasonXRef.getResultList().get(j).getCode();
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().get(0) != null) {
                    ServiceEntityRequest req = serviceEntity.getServiceRequests().get(0);
                    if (req.getReasonRepairCode() != null) {
                        if (req.getReasonRepairCode().equalsIgnoreCase(xrefcode)) {
                            text_suppport_request_ci_reason_value.setText(reasonXRef.getResultList().get(j).getName());
                            isAvailableInXref = true;
                        }
                    }
                }
                }
            }
        }
        // Fallback order when no xref result matched: first the Reason catalog name,
        // then the raw reason repair code.
        if(isTRIMBLE_Client) {
            if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 ){
                if (!isAvailableInXref){
                    String reasonRepairCodeName = CatalogUtils.getInstance().getNameFromCatalog(
                            SupportSpecs.getInstance().getActivityInstance(), "Reason", serviceEntity.getServiceRequests().get(0).getReasonRepairCode());
                    if (reasonRepairCodeName != null) {
                        text_suppport_request_ci_reason_value.setText(reasonRepairCodeName);
                    } else{
                        text_suppport_request_ci_reason_value.setText(serviceEntity.getServiceRequests().get(0).getReasonRepairCode());
                    }
                }
            }
        }
    }
    /**
     * Looks up the reason repair code in the first catalog item, using SUB_AREA for isAAGCO_Client
     * and ReasonForRepair otherwise. The loop has no break, so when several entries match ignoring
     * case the last one's name is shown, and with no match the view keeps its text. Any exception,
     * such as a missing service request, is printed and leaves the view unchanged.
     */
    private void setReasonForRepairByUsingCatalog(TextView text_suppport_request_ci_reason_value) {
        try {
        List<CatalogItem> catalogItemArray = null;
        if (isAAGCO_Client) {
            catalogItemArray = LocalizationHelper.getInstance().datasource.getCatalogs(SupportSpecs.getInstance().getActivityInstance(), "SUB_AREA");
        } else {
            catalogItemArray = LocalizationHelper.getInstance().datasource.getCatalogs(SupportSpecs.getInstance().getActivityInstance(), "ReasonForRepair");
        }

        if (catalogItemArray != null) {
            if (catalogItemArray.size() != 0) {
                if (catalogItemArray.get(0) != null) {

                    // Only the first catalog item's entries are searched.
                    Iterator<CatalogEntryCaches> i = catalogItemArray.get(0).getCatalogEntryCaches().iterator();
                    CatalogEntryCaches cEC = null;
                    while (i != null && i.hasNext()) {
                        cEC = i.next();

                        if (cEC.getEntryCode().equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getReasonRepairCode())) {

                            text_suppport_request_ci_reason_value.setText(cEC.getEntryName());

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
     * Names the entity category from the first SupportRequestCategory catalog item, after
     * addEmptyValues has extended the entry list.
     */
    private void setRequestTypeCatalogValue() {
        String reasonCatalog = "SupportRequestCategory";
        ArrayList<CatalogEntryCaches> mCatalogEntryCacheses = new ArrayList<>();
        CatalogUtils utils;
        List<CatalogItem> catalogItemArray = null;
        if (CatalogUtils.getInstance() != null) {
            utils = new CatalogUtils();
            catalogItemArray = utils.getCatalogsFromDB(reasonCatalog, SupportSpecs.getInstance().getActivityInstance());
        } else {
            catalogItemArray = CatalogUtils.getInstance().getCatalogsFromDB(reasonCatalog, SupportSpecs.getInstance().getActivityInstance());
        }
        if (catalogItemArray != null) {
            if (catalogItemArray.size() != 0) {
                mCatalogEntryCacheses.addAll(catalogItemArray.get(0).getCatalogEntryCaches());
            }
        }
        mCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(mCatalogEntryCacheses);

        if(serviceEntity != null && mCatalogEntryCacheses != null && mCatalogEntryCacheses.size()>0) {
            // Starts at index 1, so the first entry of the extended list is never compared. The
            // first later entry whose code equals the category, ignoring case, sets the name and
            // ends the loop.
            for (int j = 1; j < mCatalogEntryCacheses.size(); j++) {

                // The feature check repeats for each entry; with the feature off nothing matches
                // and the first value row keeps the text it was cleared to.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    if(serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase(mCatalogEntryCacheses.get(j).getEntryCode())){
                        text_suppport_request_ci_request_value.setText(mCatalogEntryCacheses.get(j).getEntryName());
                        break;
                    }
                }
            }
        }

    }

    private void setCorrectiveActionValue() {
    }
    /**
     * Posts a CorrectiveAction xref with the given criteria. A SUCCESS response fills the
     * code/name arrays and the corrective action view, and any other status is passed to
     * SupportActionHandler.handleFailureData.
     */
    private void getCorrectiveActionXrefCatalogValues(List<EntityXRefCriteria> criteriaForXrefCatalogs) {
        // Async task

        EntityXRef xRef = new EntityXRef();
        xRef.setType("CorrectiveAction");
        xRef.setCriteriaList(criteriaForXrefCatalogs);
        List<EntityXRefResult> resultList = new ArrayList<>();
        xRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String entityXref = gson.toJson(xRef);
        bundle.putString("entityXRef", entityXref);
        AsyncTaskListener complaintXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int t) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse o) {
                if (o != null && o.getMeta() != null) {
                    if (o.getMeta().getStatus() != null) {
                        if (o.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (o.getItems() != null) {
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(o.getItems());
                                if (jsonString != null) {
                                    JSONArray jsonArray;
                                    try {
                                        jsonArray = new JSONArray(jsonString);
                                        if (jsonArray != null) {
                                            if (jsonArray.length() > 0) {
                                                JSONObject data = jsonArray.getJSONObject(0);
                                                if (data != null) {
                                                    EntityXRef correctiveActionXRef = new Gson().fromJson(data.toString(), EntityXRef.class);
                                                    setCorrectiveActionValues(correctiveActionXRef);
                                                }
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(o.getMeta());
                        }
                    }
                }

            }
        };
        // For isAAGCO_Client the request is posted only when the first request's first product has
        // a category code. Otherwise nothing is sent and the view keeps the raw code set in
        // displayInitializedViewValues; other clients always post.
        if (isAAGCO_Client) {
            if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null){
                SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintXRefListener);
                entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

            }
        }else {
            SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintXRefListener);
            entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }


    /**
     * Rebuilds the corrective action arrays from the result list and names the request's
     * corrective action code. For example, results A1→Replace and B2→Repair give codes ["", A1,
     * B2] and names ["", Replace, Repair]; a request code "b2" matches index 2 and shows Repair.
     */
    private void setCorrectiveActionValues(EntityXRef correctiveActionXRef) {
        try{
            // With a null xref, the arrays keep whatever an earlier call left, and the match below
            // runs against those.
            if (correctiveActionXRef != null){
                if (correctiveActionXRef != null && correctiveActionXRef.getResultList() != null) {
                    // Each array has one slot more than the result list: for 3 results the arrays
                    // have length 4, with slot 0 empty and slots 1 to 3 in result order.
                    mCorrectiveActionCodes = new String[correctiveActionXRef.getResultList().size() + 1];
                    mCorrectiveActionNames = new String[correctiveActionXRef.getResultList().size() + 1];
                    mCorrectiveActionCodes[0] = "";
                    mCorrectiveActionNames[0] = "";
                    for (int j = 0; j < correctiveActionXRef.getResultList().size(); j++) {
                        mCorrectiveActionCodes[j + 1] = correctiveActionXRef.getResultList().get(j).getCode();
                        mCorrectiveActionNames[j + 1] = correctiveActionXRef.getResultList().get(j).getName();

                    }
                } else {
                    // A null result list leaves only the empty slot, so the loop from index 1
                    // matches nothing.
                    mCorrectiveActionCodes = new String[]{""};
                    mCorrectiveActionNames = new String[]{""};
                }
            }

            if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 ){
                ServiceEntityRequest request  = serviceEntity.getServiceRequests().get(0);
                if(request != null){
                    if(mCorrectiveActionCodes != null && mCorrectiveActionCodes.length >0){
                        // Index 0 is skipped, so the empty-string slot can never match, not even
                        // an empty request code.
                        for(int j=1;j<mCorrectiveActionCodes.length;j++){
                            if(request.getCorrectiveActionCode() != null && request.getCorrectiveActionCode().equalsIgnoreCase(mCorrectiveActionCodes[j])){
                                text_corrective_action_value.setText(mCorrectiveActionNames[j]);
                                break;
                            }
                        }
                    }

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fetches the brand properties by fully qualified class name and casts them; a null result
     * becomes a default instance, so later reads need no null check.
     */
    private void initBrandPropertiesObject() {
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Returns the name of the first SRPriority catalog entry whose code equals value, ignoring
     * case. It returns null for a null value, when the catalog is absent or empty, when nothing
     * matches, or when any lookup throws.
     */
    public String getPriorityValue(String value) {
        String priorityValue = null;
        try {

            List<CatalogEntryCaches> catalogValues = new ArrayList<>();

            String catalogName = "SRPriority";
            // Catalog rows are read from the local database on each call, and only the first
            // catalog item's entries are searched.
            List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB(catalogName, SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() > 0) {
                catalogValues = catalogItems.get(0).getCatalogEntryCaches();
            }
            if (catalogValues != null && catalogValues.size() > 0) {
                for (int i = 0; i < catalogValues.size(); i++) {
                    if (catalogValues.get(i) != null && catalogValues.get(i).getEntryCode() != null && catalogValues.get(i).getEntryCode().equalsIgnoreCase(value)) {
                        priorityValue = catalogValues.get(i).getEntryName();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return priorityValue;
    }

    /**
     * Applies each brand property only when it is a non-empty string. Both arrows share the arrow
     * colour and size; title size and colour go to the six label views, value size and colour to
     * the six matching value views. An unparsable colour or number string throws from
     * Color.parseColor or Float.parseFloat, and nothing here catches it.
     */
    public void applyBranding(View v) {
        if (mzSupportBrandProps != null) {
            //left arrow

            if (mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(leftArrow, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            }
            if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
                leftArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
            }
            if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
                leftArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
            }
            //right arrow

            if (mzSupportBrandProps.getRightArrowFontImg()!= null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
                BrandingHelper.getInstance().changeBrandIcon(rightArrow, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
            }
            if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
                rightArrow.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
            }
            if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
                rightArrow.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
            }

            // information header

            if(mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")){
                prodInfoHeaderTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
            }

            if(mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
                prodInfoHeaderTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
            }

            //inbox product id title size

            if(mzSupportBrandProps.getInbxProdIdTitleTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtSize().equals("")){
                // Only these six labels get the title size; the symptom, link, corrective action
                // and other rows keep their layout styling.
                text_suppport_request_ci_request.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_request_ci_desc.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_request_ci_reason.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_request_ci_reason_desc.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_request_ci_cause.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));
                text_suppport_request_ci_cause_desc.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleTxtSize()));

            }

            //inbox product id title text color

            if(mzSupportBrandProps.getInbxProdIdTitleTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleTxtColor().equals("")){
                text_suppport_request_ci_request.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_request_ci_desc.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_request_ci_reason.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_request_ci_reason_desc.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_request_ci_cause.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));
                text_suppport_request_ci_cause_desc.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleTxtColor()));

            }
            //inbox product id title value size

            if(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtSize().equals("")){
                text_suppport_request_ci_request_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_request_ci_desc_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_request_ci_reason_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_request_ci_reason_desc_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_request_ci_cause_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));
                text_suppport_request_ci_cause_desc_value.setTextSize(Float.parseFloat(mzSupportBrandProps.getInbxProdIdTitleValueTxtSize()));

            }
            //inbox product id title value text color

            if(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor() != null && !mzSupportBrandProps.getInbxProdIdTitleValueTxtColor().equals("")){
                text_suppport_request_ci_request_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_request_ci_desc_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_request_ci_reason_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_request_ci_reason_desc_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_request_ci_cause_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));
                text_suppport_request_ci_cause_desc_value.setTextColor(Color.parseColor(mzSupportBrandProps.getInbxProdIdTitleValueTxtColor()));

            }
        }
    }

    /**
     * Sets localized labels on the complaint rows and the section header. Labels read through
     * getLabelDisplayValue change only when a display value exists, so otherwise the layout or
     * earlier text remains.
     */
    public void displayLocaleLabels(View view) {
        // Without braces, the if covers one statement: with either client flag the first row gets
        // the request-type label, and any other client gets the complaint label.
        if(isTRIMBLE_Client ||isAAGCO_Client)
        text_suppport_request_ci_request.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE, R.string.su_requesttype));
        else
            text_suppport_request_ci_request.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_COMPLAINT, R.string.su_complaint));
        // Reason and cause labels change only when their label keys have display values. The other
        // labels here go through getLocaleString with a label resource and a second string
        // resource.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)) != null) {
            text_suppport_request_ci_reason.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE)) != null) {
            text_suppport_request_ci_cause.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE)));
        }

        text_suppport_request_ci_desc.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION_IN_COMPLAINT_SCREEN, R.string.SUPPORT_COMPLAINT_DESCRIPTION));
        text_steps_taken_toverify_the_failure.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC, R.string.SUPPORT_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));
        text_suppport_request_ci_reason_desc.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR_DESCRIPTION, R.string.SUPPORT_REASON_FOR_REPAIR_DESCRIPTION));
        text_suppport_request_ci_cause_desc.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CAUSE_DESCRIPTION, R.string.SUPPORT_CAUSE_DESCRIPTION));

        // isAAGCO_Client replaces the three description labels with its own labels when those
        // exist, after the generic ones above were set.
        if (isAAGCO_Client) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC)) != null) {
                text_suppport_request_ci_desc.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER)) != null) {
                text_suppport_request_ci_reason_desc.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER)));
            }
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ)) != null) {
                text_suppport_request_ci_cause_desc.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ)));
            }
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)) != null) {
            text_suppport_request_complnt_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY)) != null) {
            text_suppport_request_complnt_priority.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY)));
        }
        // Runs after setUpSectionHeader, so an available complaint-info label replaces the header
        // title chosen there, including the fixed title used with isTRIMBLE_Client.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO)) != null) {
            prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO)));
        }
    }


    /**
     * Posts a ServiceRequestType xref with one fixed criterion, ServiceEntity = Support,
     * independent of the entity's own data. A SUCCESS response goes to setRequestTypesList, which
     * fills the request type value view, and other statuses go to handleFailureData.
     */
    public void getRequestTypeCatalogValuesAndSetComplaintName() {
        EntityXRef xRef = new EntityXRef();
        xRef.setType("ServiceRequestType");
        EntityXRefCriteria criteria = new EntityXRefCriteria();
        criteria.setType("ServiceEntity");
        criteria.setValue("Support");
        List<EntityXRefCriteria> criteriaList = new ArrayList<>();
        criteriaList.add(criteria);
        xRef.setCriteriaList(criteriaList);
        List<EntityXRefResult> resultList = new ArrayList<>();
        xRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String entityXref = gson.toJson(xRef);
        bundle.putString("entityXRef", entityXref);
        AsyncTaskListener complaintXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int t) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse o) {
                if (o != null && o.getMeta() != null) {
                    if (o.getMeta().getStatus() != null) {
                        if (o.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (o.getItems() != null) {
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(o.getItems());
                                if (jsonString != null) {
                                    JSONArray jsonArray;
                                    try {
                                        jsonArray = new JSONArray(jsonString);
                                        if (jsonArray != null) {
                                            if (jsonArray.length() > 0) {
                                                JSONObject data = jsonArray.getJSONObject(0);
                                                if (data != null) {
                                                    EntityXRef complaintTypeXRef = new Gson().fromJson(data.toString(), EntityXRef.class);
                                                    setRequestTypesList(complaintTypeXRef);
                                                }
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(o.getMeta());
                        }
                    }
                }

            }
        };
        SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintXRefListener);
        entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Builds the request-type arrays and shows the name whose code equals the first request's
     * type, ignoring case. A null request type makes equalsIgnoreCase throw; the exception is
     * printed and the view keeps its text. A null name at the matched index shows as empty.
     */
    private void setRequestTypesList(EntityXRef requestTypesXRef) {
        if (requestTypesXRef != null) {
            if (requestTypesXRef != null && requestTypesXRef.getResultList() != null) {
                mRequestIncidentTypeCodes = new String[requestTypesXRef.getResultList().size() + 1];
                mRequestIncidentTypeNames = new String[requestTypesXRef.getResultList().size() + 1];
                mRequestIncidentTypeCodes[0] = "";
                mRequestIncidentTypeNames[0] = "";
                for (int j = 0; j < requestTypesXRef.getResultList().size(); j++) {
                    mRequestIncidentTypeCodes[j + 1] = requestTypesXRef.getResultList().get(j).getCode();
                    mRequestIncidentTypeNames[j + 1] = requestTypesXRef.getResultList().get(j).getName();

                }
            } else {
                mRequestIncidentTypeCodes = new String[]{""};
                mRequestIncidentTypeNames = new String[]{""};
            }
            try {
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    ServiceEntityRequest request = serviceEntity.getServiceRequests().get(0);
                    if (request != null) {
                        if (mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0) {
                            for (int j = 1; j < mRequestIncidentTypeCodes.length; j++) {
                                if (request.getRequestType().equalsIgnoreCase(mRequestIncidentTypeCodes[j])) {
                                    text_suppport_request_complnt_type_value.setText(mRequestIncidentTypeNames[j] != null ? mRequestIncidentTypeNames[j] : "");
                                    break;
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the complaint xref lookup with the default criteria; the name reaches the first value
     * row through setComplaintCatalogValues.
     */
    private void setComplaintValue() {
        getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
    }

    /**
     * Posts a Complaint xref with the given criteria; for isAAGCO_Client it is sent only when the
     * first product has a category code. SUCCESS feeds setComplaintCatalogValues, and other
     * statuses go to handleFailureData.
     */
    public void getComplaintCatalogValues(List<EntityXRefCriteria> criteriaList) {
        // Async task

        EntityXRef xRef = new EntityXRef();
        xRef.setType("Complaint");
        xRef.setCriteriaList(criteriaList);
        List<EntityXRefResult> resultList = new ArrayList<>();
        xRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String entityXref = gson.toJson(xRef);
        bundle.putString("entityXRef", entityXref);
        AsyncTaskListener complaintXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int t) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse o) {
                if (o != null && o.getMeta() != null) {
                    if (o.getMeta().getStatus() != null) {
                        if (o.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (o.getItems() != null) {
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(o.getItems());
                                if (jsonString != null) {
                                    JSONArray jsonArray;
                                    try {
                                        jsonArray = new JSONArray(jsonString);
                                        if (jsonArray != null) {
                                            if (jsonArray.length() > 0) {
                                                JSONObject data = jsonArray.getJSONObject(0);
                                                if (data != null) {
                                                    EntityXRef complaintXRef = new Gson().fromJson(data.toString(), EntityXRef.class);
                                                    setComplaintCatalogValues(complaintXRef);
                                                }
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(o.getMeta());
                        }
                    }
                }

            }
        };
        // For isAAGCO_Client the request is skipped unless the first request's first product has a
        // category code; other clients always post.
        if (isAAGCO_Client) {
            if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null){
                SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintXRefListener);
                entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        }else {
            SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintXRefListener);
            entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Fills the complaint arrays and writes the matched complaint name into the first value row,
     * the same view that setRequestTypeCatalogValue fills for isTRIMBLE_Client. With no match the
     * row keeps its current text.
     */
    private void setComplaintCatalogValues(EntityXRef complaintXRef) {
        try{
            if (complaintXRef != null){
                if (complaintXRef != null && complaintXRef.getResultList() != null) {
                    mComplaintCodes = new String[complaintXRef.getResultList().size() + 1];
                    mComplaintNames = new String[complaintXRef.getResultList().size() + 1];
                    mComplaintCodes[0] = "";
                    mComplaintNames[0] = "";
                    for (int j = 0; j < complaintXRef.getResultList().size(); j++) {
                        mComplaintCodes[j + 1] = complaintXRef.getResultList().get(j).getCode();
                        mComplaintNames[j + 1] = complaintXRef.getResultList().get(j).getName();

                    }
                } else {
                    mComplaintCodes = new String[]{""};
                    mComplaintNames = new String[]{""};
                }
            }

            if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 ){
                ServiceEntityRequest request  = serviceEntity.getServiceRequests().get(0);
                if(request != null){
                    if(mComplaintCodes != null && mComplaintCodes.length >0){
                        for(int j=1;j<mComplaintCodes.length;j++){
                            if(request.getComplaintCode() != null && request.getComplaintCode().equalsIgnoreCase(mComplaintCodes[j])){
                                text_suppport_request_ci_request_value.setText(mComplaintNames[j]);
                                break;
                            }
                        }
                    }

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the cause xref lookup with the default criteria; the result reaches the cause value
     * view through setCauseCatalogValues.
     */
    private void setCauseValue() {
        getCauseCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
    }

    /**
     * Posts a Cause xref. Unlike the complaint and corrective action lookups it has no product
     * check, so it is posted for every client, and its listener catches every exception in a
     * single clause.
     */
    public void getCauseCatalogValues(List<EntityXRefCriteria> criteriaList) {
        // Async task
        EntityXRef xRef = new EntityXRef();
        xRef.setType("Cause");
        xRef.setCriteriaList(criteriaList);
        List<EntityXRefResult> resultList = new ArrayList<>();
        xRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String entityXref = gson.toJson(xRef);
        bundle.putString("entityXRef", entityXref);
        AsyncTaskListener causeXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int t) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse o) {
                if (o != null && o.getMeta() != null) {
                    if (o.getMeta().getStatus() != null) {
                        if (o.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (o.getItems() != null) {
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(o.getItems());
                                if (jsonString != null) {
                                    JSONArray jsonArray;
                                    try {
                                        jsonArray = new JSONArray(jsonString);
                                        if (jsonArray != null) {
                                            if (jsonArray.length() > 0) {
                                                JSONObject data = jsonArray.getJSONObject(0);
                                                if (data != null) {
                                                    EntityXRef causeXRef = new Gson().fromJson(data.toString(), EntityXRef.class);
                                                    setCauseCatalogValues(causeXRef);
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(o.getMeta());
                        }
                    }
                }

            }
        };
        SupportEntityXRefAsyncTaskPost causeXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, causeXRefListener);
        causeXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Uses the same array layout and first-match rule as the other xref handlers and writes the
     * cause name. Cause rows are hidden for isTRIMBLE_Client, so the text is visible only for
     * other clients.
     */
    private void setCauseCatalogValues(EntityXRef causeXRef) {
        try{
            if (causeXRef != null){
                if (causeXRef != null && causeXRef.getResultList() != null) {
                    mCauseCodes = new String[causeXRef.getResultList().size() + 1];
                    mCauseNames = new String[causeXRef.getResultList().size() + 1];
                    mCauseCodes[0] = "";
                    mCauseNames[0] = "";
                    for (int j = 0; j < causeXRef.getResultList().size(); j++) {
                        mCauseCodes[j + 1] = causeXRef.getResultList().get(j).getCode();
                        mCauseNames[j + 1] = causeXRef.getResultList().get(j).getName();

                    }
                } else {
                    mCauseCodes = new String[]{""};
                    mCauseNames = new String[]{""};
                }
            }

            if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 ){
                ServiceEntityRequest request  = serviceEntity.getServiceRequests().get(0);
                if(request != null){
                    if(mCauseCodes != null && mCauseCodes.length >0){
                        for(int j=1;j<mCauseCodes.length;j++){
                            if(request.getCauseCode() != null && request.getCauseCode().equalsIgnoreCase(mCauseCodes[j])){
                                text_suppport_request_ci_cause_value.setText(mCauseNames[j]);
                                break;
                            }
                        }
                    }

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Complaint xref used by displayInitializedViewValues for clients without isTRIMBLE_Client; it
     * uses the same request, gating and result handling as getComplaintCatalogValues.
     */
    public void getComplaintXrefCatalogValues(List<EntityXRefCriteria> criteriaForXrefCatalogs) {
        // Async task
        EntityXRef xRef = new EntityXRef();
        xRef.setType("Complaint");
        xRef.setCriteriaList(criteriaForXrefCatalogs);
        List<EntityXRefResult> resultList = new ArrayList<>();
        xRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String entityXref = gson.toJson(xRef);
        bundle.putString("entityXRef", entityXref);
        AsyncTaskListener complaintXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int t) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse o) {
                if (o != null && o.getMeta() != null) {
                    if (o.getMeta().getStatus() != null) {
                        if (o.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (o.getItems() != null) {
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(o.getItems());
                                if (jsonString != null) {
                                    JSONArray jsonArray;
                                    try {
                                        jsonArray = new JSONArray(jsonString);
                                        if (jsonArray != null) {
                                            if (jsonArray.length() > 0) {
                                                JSONObject data = jsonArray.getJSONObject(0);
                                                if (data != null) {
                                                    EntityXRef complaintXRef = new Gson().fromJson(data.toString(), EntityXRef.class);
                                                    setComplaintCatalogValues(complaintXRef);
                                                }
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(o.getMeta());
                        }
                    }
                }

            }
        };

        if (isAAGCO_Client) {
            if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null){
                SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintXRefListener);
                entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        }else {
            SupportEntityXRefAsyncTaskPost entityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintXRefListener);
            entityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }


    /**
     * Cause xref used by displayInitializedViewValues; it builds the same request as
     * getCauseCatalogValues and is posted for every client.
     */
    public void getCauseXrefCatalogValues(List<EntityXRefCriteria> criteriaForXrefCatalogs) {
        // Async task
        EntityXRef xRef = new EntityXRef();
        xRef.setType("Cause");
        xRef.setCriteriaList(criteriaForXrefCatalogs);
        List<EntityXRefResult> resultList = new ArrayList<>();
        xRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String entityXref = gson.toJson(xRef);
        bundle.putString("entityXRef", entityXref);
        AsyncTaskListener causeXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int t) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse o) {
                if (o != null && o.getMeta() != null) {
                    if (o.getMeta().getStatus() != null) {
                        if (o.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (o.getItems() != null) {
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(o.getItems());
                                if (jsonString != null) {
                                    JSONArray jsonArray;
                                    try {
                                        jsonArray = new JSONArray(jsonString);
                                        if (jsonArray != null) {
                                            if (jsonArray.length() > 0) {
                                                JSONObject data = jsonArray.getJSONObject(0);
                                                if (data != null) {
                                                    EntityXRef causeXRef = new Gson().fromJson(data.toString(), EntityXRef.class);
                                                    setCauseCatalogValues(causeXRef);
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(o.getMeta());
                        }
                    }
                }

            }
        };
        SupportEntityXRefAsyncTaskPost causeXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, causeXRefListener);
        causeXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Builds the extn06 lookup list from the first GeographicRegion catalog item and extends it
     * with addEmptyValues. The list is created before anything can throw, so after an exception
     * displayInitializedViewValues still finds the list built so far, possibly empty.
     */
    private void prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches() {
        try {
            extn_ext06code_CatalogEntryCacheses = new ArrayList<>();

            String catalogAreSBLabel = "GeographicRegion";
            List<CatalogItem> catalgItemsExtn_ext06c = null;
            if (CatalogUtils.getInstance() != null) {
                CatalogUtils utils = new CatalogUtils();
                catalgItemsExtn_ext06c = utils.getCatalogsFromDB(catalogAreSBLabel, SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalgItemsExtn_ext06c = CatalogUtils.getInstance().getCatalogsFromDB(catalogAreSBLabel, SupportSpecs.getInstance().getActivityInstance());
            }

            if (catalgItemsExtn_ext06c != null) {
                if (catalgItemsExtn_ext06c.size() != 0) {
                    extn_ext06code_CatalogEntryCacheses.addAll(catalgItemsExtn_ext06c.get(0).getCatalogEntryCaches());
                }
            }


            extn_ext06code_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(extn_ext06code_CatalogEntryCacheses);


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Registers six server field paths with their validation views, and onResume then asks
     * SupportActionHandler to display errors through this map.
     */
    private void addServerSideValidationFieldsToMap(){

        // Keys follow the server's field path with underscores. For example,
        // serviceRequests_0_reasonRepairCode is the reason code of request 0, and
        // extension_extn06Code is the entity-level extn06 code.
        validateMap.put("serviceRequests_0_complaintDescription",compliantdescValidationView);
        validateMap.put("entityCategory",tv_comp_requestTypeValidationView);
        validateMap.put("serviceRequests_0_complaintCode",complaintValidation);
        validateMap.put("serviceRequests_0_reasonRepairCode",reasonforrepaircodeValidation);
        validateMap.put("serviceRequests_0_extension_extn13Code",steps_taken_toverify_the_failureValidation);
        validateMap.put("extension_extn06Code", tv_sprt_new_extn_ext06code_validation);
        // A fresh map is built in each onCreateView, so each recreated view registers its own
        // validation views.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

    }

}
