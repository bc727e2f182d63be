/*
 * Edits the labor figures of the shared service entity's first service request: requested labor
 * hours, adjusted hours, adjusted amount, total labor amount, and the value in product 0's
 * extension extn01Decimal. onCreateView binds the views, takes the entity from
 * SupportProductDetails, builds the action bar and section header, fills the fields through
 * setData, and wires the buttons, the refresh icon and a watcher on the requested-hours field.
 * Before saving, submitting, recalculating and on pause, assignValuesToGlobalReference copies the
 * field texts back into serviceRequests[0].labors[0].laborAmount and creates any missing parts. A
 * recalculation goes to the server through SupportHelper, and a successful reply makes the
 * fragment re-read the entity from SupportProductDetails and redisplay it. Which rows, buttons and
 * labels appear depends on AccessControlManager features and privileges and on the entity's
 * category, subcategory and status.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.DecimalValueRestrictFilter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class SupportNewLaborFragment extends Fragment {

    private EditText reqLaborHoursValue;
    private EditText adjstHoursValue;
    private EditText adjustAmountValue;
    private TextView reqLaborValidation;
    private TextView laborValidation;
    private TextView laborValue;
    private TextView totalLaborAmountValue;
    /**
     * Refresh icon; a tap runs laborRefreshCalculateAmounts. It is shown for
     * DealerWarrantyClaimRequest entities, hidden for RMA service work orders, and hidden again
     * for warranty claims whose status is neither Draft nor Additional Info Required.
     */
    TextView txtlabortotalrefresh;
    private TextView maxLaborChargeValue;
    private TextView laborTxt;
    private TextView reqLaborHoursTxt;
    private TextView AdjstHoursTxt;
    private TextView adjustAmountTxt;
    private TextView totalLaborAmountTxt;
    private TextView laborInfoHeader;
    private Button btnSave;
    private Button btnSubmit;
    private LinearLayout ll_labor_chr;
    private LinearLayout ll_add_hrs;
    private LinearLayout ll_adjust_amt;
    private LinearLayout ll_save_submit;
    private LinearLayout ll_base_save_layout;
    /**
     * Row holding serviceRequests[0].product[0].extension.extn01Decimal. Holders of the matching
     * privilege always see it; for other users it shows only while requested hours exceed that
     * value.
     */
    private LinearLayout ll_service_req_0product_0_extn_extn01decimal;
    private TextView tv_service_req_0product_0_extn_extn01decimal_value;
    /**
     * Entity being edited. It is reassigned to the result of getSkeletonOfServiceEntity when
     * fields are written back, and to the SupportProductDetails copy after a recalculation. The
     * save and submit handlers pass this field; copy and delete read SupportProductDetails
     * instead.
     */
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    /**
     * Header for the labor child of the expenses section. It supplies the header title and locale
     * code, the screen number, and the left and right screen codes used by the arrow icons.
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * The expenses section itself, with no child. When it has summary items, they fill the spinner
     * and choose the bar title.
     */
    private SupportSummaryDomain actionBarInfo;
    private ActionBarSpinner tv_spinner;
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    TextView tv_cc_home_section_name;

    /**
     * Maps a server-side field key to the TextView that shows its message. It is registered with
     * SupportActionHandler in onCreateView.
     */
    HashMap<String,TextView> validateMap;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.support_new_labor, container, false);
        // Views must be bound first, because every later step in this method reads them.
        initializeViews(mainView);

        //Initialize Validation Map
        validateMap = new HashMap<String,TextView>();
        //Initialize the service entity object from product details
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        // The two header lookups feed setUpActionBar and setUpSectionHeader, so they must come
        // before those calls.
        supportHelper = new SupportHelper();
        sectionHeader = supportHelper.getSectionHeaderObject("expenses","labor");
        actionBarInfo = supportHelper.getSectionHeaderObject("expenses",null);
        // Lets onOptionsItemSelected receive the save, submit, copy and delete menu items.
        setHasOptionsMenu(true);
        setUpActionBar();
        setUpSectionHeader(mainView);
        // The key spells the path serviceRequests[0].labors[0].laborAmount.requestedLaborHrs and
        // pairs it with the requested-hours error view.
        validateMap.put("serviceRequests_0_labors_0_laborAmount_requestedLaborHrs",reqLaborValidation);
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrows move to the neighbouring sections named by the section header only
                // when the navigation feature is on. Otherwise a tap does nothing.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                }

            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                }

            }
        });
        // setData fills the fields before the EditTextWatcher below is created.
        // displayLocaleLabels then sets labels, and displayFieldsBasedOnFeaturesAndConditions may
        // later overwrite the hours labels for RMA service work orders.
        setData();
        displayLocaleLabels(mainView);

        txtlabortotalrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laborRefreshCalculateAmounts();
            }
        });

        // The same feature decides in initializeViews whether btnSave is bound to btnSave2 or
        // btnSave. That way the bound save button lies in whichever layout is made visible here.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            ll_save_submit.setVisibility(View.VISIBLE);
            ll_base_save_layout.setVisibility(View.GONE);


        } else {
            ll_save_submit.setVisibility(View.GONE);
            ll_base_save_layout.setVisibility(View.VISIBLE);
        }
        // Save and submit visibility follows the privileges for the current status. With no entity
        // or no status, the buttons keep their layout visibility.
        // displayFieldsBasedOnFeaturesAndConditions later hides submit again for any entity with a
        // category.
        if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
            if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
                    "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())) {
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
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field texts are copied into the entity first, so that client validation and the
                // save see what the user typed. The submit button and the menu items follow the
                // same order.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });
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
        setFilterForLaborValue();

        // Watches the requested-hours field and asks the server for new amounts only when the
        // typed value, once normalized, differs from the stored one.
        new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), reqLaborHoursValue, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String s) {

                String reqLaborHoursValue_string = "";
                if(reqLaborHoursValue.getText() != null){
                    reqLaborHoursValue_string = reqLaborHoursValue.getText().toString();
                }
                // Normalized to two decimal places, so that "3" and "3.00" compare as equal.
                // Because the input is never null, the result is never null either; an empty field
                // becomes ".00".
                reqLaborHoursValue_string = getDecimalNumberAsString(reqLaborHoursValue_string);
                if (reqLaborHoursValue_string != null) {
                    // Builds any missing part of the path
                    // serviceRequests[0].labors[0].laborAmount.requestedLaborHrs, with an empty
                    // string for the hours, so the comparison below has a value to read.
                    serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);

                    if(serviceEntity.getServiceRequests().get(0).getLabors() == null){
                        serviceEntity.getServiceRequests().get(0).setLabors(new ArrayList<ServiceEntityRequestLabor>());
                    }
                    if (serviceEntity.getServiceRequests().get(0).getLabors().size() == 0) {
                        serviceEntity.getServiceRequests().get(0).getLabors().add(new ServiceEntityRequestLabor());
                    }
                    if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount() == null) {
                        serviceEntity.getServiceRequests().get(0).getLabors().get(0).setLaborAmount(new ServiceEntityAmount());
                    }
                    if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs() == null) {
                        serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().setRequestedLaborHrs("");
                    }
                    if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs() != null) {
                        // Commas are removed before normalizing. A stored "1,200.5" becomes
                        // "1200.50" and matches a typed "1200.50", so no call is made; an empty
                        // stored value and an empty field both become ".00" and also match. The
                        // stored hours are not updated here; laborRefreshCalculateAmounts writes
                        // them through assignValuesToGlobalReference.
                        String tempReqLaborHrs = serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs().replace(",", "");
                        if (!getDecimalNumberAsString(tempReqLaborHrs).equalsIgnoreCase(reqLaborHoursValue_string)) {
                            laborRefreshCalculateAmounts();
                        }
                    }
                }

            }
        }, 2000, false);
        // Runs after the button visibility block. checkForEditMode runs last, so its locking and
        // its hiding of the refresh icon override the category rules applied here.
        displayFieldsBasedOnFeaturesAndConditions();
        checkForEditMode(mainView);
        return mainView;
    }

    /**
     * Parses the text as a float and tries to fix it to two decimals with BigDecimal.setScale(2);
     * on any exception the last assigned value is kept. The result comes from Float.toString, so
     * it is not padded: "2.5" gives "2.5", and unparseable text gives "0.0".
     */
    private String getDecimalNumber(String reqLaborHoursValue_string) {
        Float labourHourFloat = new Float(0.0);
        try {
            labourHourFloat = Float.parseFloat(reqLaborHoursValue_string);
            // setScale without a rounding mode throws ArithmeticException when digits would be
            // lost. new BigDecimal(float) keeps the float's full binary expansion, so for 2.1 it
            // throws and the parsed 2.1 is returned unchanged.
            labourHourFloat = new BigDecimal(labourHourFloat).setScale(2).floatValue();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return labourHourFloat.toString();
    }

    /**
     * Pads a decimal string to at least two fraction digits without parsing it. "5" becomes
     * "5.00", "5." becomes "5.00", "5.5" becomes "5.50", and "5.567" stays as it is. Null comes
     * back as null, and no rounding is done.
     */
    private String getDecimalNumberAsString(String value){

        if(value != null) {
            if (value.contains(".")) {

                // Limit 2 keeps a trailing empty part, so "5." splits into "5" and "". Since value
                // contains a dot, results always has exactly two entries here.
                String[] results = value.split("\\.",2);

                if(results[1] != null) {

                    if(results[1].length()==1){
                        value = value+"0";
                    }else if(results[1].isEmpty()){
                        value = value+"00";
                    }
                }
            } else {
                value = value+".00";
            }
        }

    return value;

    }

    private void setFilterForLaborValue() {
        DecimalValueRestrictFilter filter = new DecimalValueRestrictFilter();
        InputFilter[] filters = new InputFilter[]{
                filter
        };
        // Replaces the requested-hours field's input filters with a single
        // DecimalValueRestrictFilter. setFilters drops any filters the layout set, such as a
        // maximum length.
        reqLaborHoursValue.setFilters(filters);
    }

    /**
     * Labels come from LocalizationHelper with two resource ids each. The hours labels are
     * replaced only for DealerWarrantyClaimRequest entities; for others the layout text stays,
     * unless displayFieldsBasedOnFeaturesAndConditions sets the RMA aliases.
     */
    private void displayLocaleLabels(View mainView) {

        laborTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_LABOR_AMOUNT, R.string.SUPPORT_LABOR_C));
        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
            if (serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                AdjstHoursTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_ADJST_HOURS, R.string.SUPPORT_ADJUSTED_HOURS));
                reqLaborHoursTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LABEL_REQ_LABOR_HOURS, R.string.SUPPORT_REQ_LABOR_HOURS));
            }

        }

        adjustAmountTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_ADJUSTED_AMOUNT, R.string.SUPPORT_ADJUSTED_AMOUNT));
        totalLaborAmountTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_TOTAL_LABOR_AMOUNT, R.string.SUPPORT_TOTAL_LABOR_AMOUNT));
        // maxLaborChargeValue receives a label string here, not a number.
        maxLaborChargeValue.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_MAX_LAHOR_CHARGES, R.string.SUPPORT_MAX_LAHOR_CHARGES));
    }

    /**
     * Looks up every view the fragment uses. The arrow and refresh icon views take the shared
     * typeface from SupportSpecs, and both buttons get their color from CXBranding.
     */
    private void initializeViews(View mainView) {
        leftArrowIcon = (TextView) mainView.findViewById(R.id.su_new_labor_leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) mainView.findViewById(R.id.su_new_labor_rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_cc_home_section_name = (TextView) mainView.findViewById(R.id.tv_cc_home_section_name);
        tv_spinner = (ActionBarSpinner) mainView.findViewById(R.id.spinner_dropdown_labor);
        laborInfoHeader = (TextView) mainView.findViewById(R.id.laborInfoHeader);
        reqLaborHoursTxt = (TextView) mainView.findViewById(R.id.reqLaborHoursTxt);
        laborTxt = (TextView) mainView.findViewById(R.id.laborTxt);
        AdjstHoursTxt = (TextView) mainView.findViewById(R.id.AdjstHoursTxt);
        adjustAmountTxt = (TextView) mainView.findViewById(R.id.adjustAmountTxt);
        totalLaborAmountTxt = (TextView) mainView.findViewById(R.id.totalLaborAmountTxt);
        totalLaborAmountValue = (TextView) mainView.findViewById(R.id.totalLaborAmountValue);
        maxLaborChargeValue = (TextView) mainView.findViewById(R.id.maxLaborChargeValue);
        reqLaborHoursValue = (EditText) mainView.findViewById(R.id.reqLaborHoursValue);
        laborValue = (TextView) mainView.findViewById(R.id.laborValue);
        adjstHoursValue = (EditText) mainView.findViewById(R.id.adjstHoursValue);
        adjustAmountValue = (EditText) mainView.findViewById(R.id.adjustAmountValue);
        ll_labor_chr = (LinearLayout) mainView.findViewById(R.id.ll_labor_chr);
        ll_add_hrs = (LinearLayout) mainView.findViewById(R.id.ll_add_hrs);
        ll_adjust_amt = (LinearLayout) mainView.findViewById(R.id.ll_adjust_amt);
        // Must use the same feature check as onCreateView's layout switch, so the click listener
        // lands on the save button that is actually shown.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = (Button) mainView.findViewById(R.id.btnSave2);
        } else {
            btnSave = (Button) mainView.findViewById(R.id.btnSave);
        }
        btnSubmit = (Button) mainView.findViewById(R.id.btnSubmit);
        reqLaborValidation = (TextView) mainView.findViewById(R.id.reqLaborValidation);
        laborValidation = (TextView) mainView.findViewById(R.id.laborValidation);
        ll_save_submit = (LinearLayout) mainView.findViewById(R.id.ll_save_submit);
        ll_base_save_layout = (LinearLayout) mainView.findViewById(R.id.ll_base_save_layout);
        ll_service_req_0product_0_extn_extn01decimal = (LinearLayout) mainView.findViewById(R.id.ll_service_req_0product_0_extn_extn01decimal);
        tv_service_req_0product_0_extn_extn01decimal_value = (TextView) mainView.findViewById(R.id.tv_service_req_0product_0_extn_extn01decimal_value);
        txtlabortotalrefresh = (TextView) mainView.findViewById(R.id.txtlabortotalrefresh);
        txtlabortotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);
        //Set Custom Color for Button
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
    }

    /**
     * With the section header feature on, the bar title comes from the expenses section when it
     * has child items, and otherwise from the labor header. A tap on the title opens the
     * activity's spinner. Copy mode picks whether SupportCopyActivity's or SupportNewActivity's
     * static views are changed. In every branch the back mark returns to the "summery" fragment.
     */
    private void setUpActionBar() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String actionBarTitle;
            if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
            // Without the section header flag, the bar's back mark returns to the sections, as on the Parts page.
            TextView backArrowIcon = SupportConstants.IS_IN_COPY_MODE ? SupportCopyActivity.backArrowIcon : SupportNewActivity.backArrowIcon;
            backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
            backArrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportActionHandler.getInstance().goToFragment("summery", false);
                }
            });
        }

    }

    /**
     * Runs only with the section header feature on. It sets the header title and screen number.
     * When the expenses section has child items, it shows the spinner, makes a tap on the header
     * open it, and navigates to the chosen item's code. Without child items, the spinner is hidden
     * and the header's compound drawables are cleared.
     */
    private void setUpSectionHeader(View mainView) {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            laborInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                laborInfoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                // The listener navigates by list position, so the adapter's order must match
                // getSummeryItems().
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
                laborInfoHeader.setCompoundDrawables(null, null, null, null);
            }

        }

    }

    /**
     * Copies the field texts into serviceRequests[0].labors[0].laborAmount, creating the labor
     * list, the labor and the amount when missing. It does nothing when the entity is null or has
     * no first service request. The hours text is copied as typed, without two-decimal
     * normalization.
     */
    private void assignValuesToGlobalReference() {
        if(serviceEntity != null){
            serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
            if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null){
                ServiceEntityRequestLabor requestLabor = null;
                ServiceEntityAmount serviceEntityAmount = null;
                if(serviceEntity.getServiceRequests().get(0).getLabors() == null){
                    serviceEntity.getServiceRequests().get(0).setLabors(new ArrayList<ServiceEntityRequestLabor>());
                }
                // A new labor stays local until the end, where it is appended; an existing labor
                // at index 0 is set back in place.
                if(serviceEntity.getServiceRequests().get(0).getLabors().size() == 0){
                    requestLabor = new ServiceEntityRequestLabor();
                }else{
                    requestLabor = serviceEntity.getServiceRequests().get(0).getLabors().get(0);
                }
                if(requestLabor.getLaborAmount() == null){
                    serviceEntityAmount = new ServiceEntityAmount();
                }else{
                    serviceEntityAmount = requestLabor.getLaborAmount();
                }
                //Set Data to Service Entity Object
                if(reqLaborHoursValue.getText() != null){
                    serviceEntityAmount.setRequestedLaborHrs(reqLaborHoursValue.getText().toString());
                }
                if (adjstHoursValue.getText() != null){

                    // RMA entities do not get adjusted hours written, because both branches of the
                    // subcategory switch only break. For any other category, or a missing one, the
                    // adjusted-hours text is stored. setData reads RMA service work order adjusted
                    // hours from the amount's extension extn01Decimal instead.
                    if (serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")) {
                        if (serviceEntity != null && serviceEntity.getEntitySubCategory() != null) {
                            switch (serviceEntity.getEntitySubCategory()) {
                                case "Service Work Order":
                                case "ServiceWorkOrder":
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        serviceEntityAmount.setAdjustedLaborHrs(adjstHoursValue.getText().toString());
                    }
                }

                    if (adjustAmountValue.getText() != null) {
                        serviceEntityAmount.setAdjustedTotalAmount(adjustAmountValue.getText().toString());
                    }
                    // The total is written into the labor line's amount, while setData reads the
                    // displayed total from the entity-level getLaborAmount().
                    if(totalLaborAmountValue.getText() != null){
                        serviceEntityAmount.setTotalAmount(totalLaborAmountValue.getText().toString());
                    }

                requestLabor.setLaborAmount(serviceEntityAmount);
                if(serviceEntity.getServiceRequests().get(0).getLabors().size()>0){
                    serviceEntity.getServiceRequests().get(0).getLabors().set(0, requestLabor);
                } else {
                    serviceEntity.getServiceRequests().get(0).getLabors().add(requestLabor);
                }



            }
        }
    }

    /**
     * Fills the fields from the entity and needs a first service request; the labor fields also
     * need labors[0] with an amount. Only non-null values are written, so after a recalculation a
     * field whose value came back null keeps its previous text.
     */
    private void setData() {
        if (serviceEntity != null  && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null ) {
            if(serviceEntity.getServiceRequests().get(0).getLabors() != null && serviceEntity.getServiceRequests().get(0).getLabors().size() >0 && serviceEntity.getServiceRequests().get(0).getLabors().get(0) != null && serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount() != null){
                if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs() != null) {
                    reqLaborHoursValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs());
                }
                if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedAmount() != null) {
                    laborValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedAmount());
                    laborValue.invalidate();
                }

                // For RMA service work orders (either spelling), adjusted hours come from the
                // amount's extension extn01Decimal. They are left untouched for other RMA
                // subcategories, and come from adjustedLaborHrs for every other category.
                if (serviceEntity.getEntityCategory() != null && serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")) {
                    if (serviceEntity != null && serviceEntity.getEntitySubCategory() != null) {
                        switch (serviceEntity.getEntitySubCategory()) {
                            case "ServiceWorkOrder":
                            case "Service Work Order":
                                if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getExtension() != null && serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getExtension().getExtn01Decimal() != null) {
                                    adjstHoursValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getExtension().getExtn01Decimal());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedLaborHrs() != null) {
                        adjstHoursValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedLaborHrs());
                    }
                }

                if (serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedTotalAmount() != null) {
                    adjustAmountValue.setText(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getAdjustedTotalAmount());
                }
            }
            // The total comes from the entity-level labor amount, not from labors[0].
            if((serviceEntity.getLaborAmount() != null) && (serviceEntity.getLaborAmount().getTotalAmount() != null)){
                totalLaborAmountValue.setText(serviceEntity.getLaborAmount().getTotalAmount());
            }
            //set max labour hours value
            if(serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() >0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Decimal() != null
                    ){
                tv_service_req_0product_0_extn_extn01decimal_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Decimal());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as current with NavigationHandler on every resume, then shows
        // server-side validation messages.
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getMainActivityInstance());
        // Writes the fields back when leaving the screen, so the entity holds the typed values
        // when another section takes over.
        assignValuesToGlobalReference();


    }


    /**
     * Returns true only when save or submit passes client validation and is sent. Failed
     * validation, copy, delete and unknown items return false, and the result of super is not
     * used.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                handled = false;
            }

        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else {
                handled = false;
            }

        } else if (item.getItemId() == R.id.support_copy) {
            // Copy takes the entity held by SupportProductDetails, not this fragment's field, and
            // no field values are written back first.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
            handled = false;
        }else if(item.getItemId() == R.id.support_delete){
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            handled = false;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Writes the fields into the entity, then asks the server to recalculate the amounts; the
     * listener acts only on completion.
     */
    private void laborRefreshCalculateAmounts() {

        AsyncTaskListener calculateAmountsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse objMizeResponse) {
                Gson gson = null;
                try {
                    // Success needs a response whose meta status is "SUCCESS", compared without
                    // case. A success with null items leaves the screen unchanged. Anything else
                    // goes to handleFailureData with the meta, or with null when the response
                    // itself is null.
                    if ((objMizeResponse != null) && (objMizeResponse.getMeta() != null) && (objMizeResponse.getMeta().getStatus() != null) && objMizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (objMizeResponse.getItems() != null) {
                            gson = new Gson();
                            String serviceEntityObj = gson.toJson(objMizeResponse.getItems());

                            // The items are handed over as JSON. The fragment then re-reads the
                            // entity from SupportProductDetails instead of keeping its old
                            // reference, refills the fields and re-evaluates the extn01Decimal
                            // row.
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            setData();
                            enableMaxLaborHoursOtherThanAdmin();
                        }
                    } else {

                        SupportActionHandler.getInstance().handleFailureData(objMizeResponse != null ? objMizeResponse.getMeta() : null);

                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }

        };
        // Must run before the call so the request carries the hours just typed, since the change
        // watcher does not store them itself.
        assignValuesToGlobalReference();
        supportHelper.doCalculateAmountsServiceCall(calculateAmountsListener);


    }

    /**
     * Rows are only switched to visible here, so without a privilege they keep their layout
     * visibility. Without its privilege, the extn01Decimal row is left to
     * enableMaxLaborHoursOtherThanAdmin.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {

        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDLABORHRS", null, null)) {
            ll_add_hrs.setVisibility(View.VISIBLE);
        }
        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDTOTALAMOUNT", null, null)) {
            ll_adjust_amt.setVisibility(View.VISIBLE);
        }

        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICE_REQ_0PRODUCT_0_EXTN_EXTN01DECIMAL", null, null)) {
            ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.VISIBLE);
        }
        else{
            enableMaxLaborHoursOtherThanAdmin();
        }
        // DealerWarrantyClaimRequest shows the refresh icon. RMA service work orders hide it and
        // use alias hours labels read straight from resources rather than through
        // LocalizationHelper.
        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
            switch (serviceEntity.getEntityCategory()) {
                case "DealerWarrantyClaimRequest":
                    txtlabortotalrefresh.setVisibility(View.VISIBLE);
                    break;
                case "RMA":

                    if (serviceEntity.getEntitySubCategory() != null) {
                            if (serviceEntity.getEntitySubCategory().equals("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equals("Service Work Order")) {
                            txtlabortotalrefresh.setVisibility(View.GONE);
                            reqLaborHoursTxt.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_REQ_LABOR_HOURS_ALIAS));
                               AdjstHoursTxt.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_ADJUSTED_HOURS_ALIAS));
                        }
                        break;

                    }
            }


            // Any entity with a category ends with submit hidden, which overrides the status check
            // made earlier in onCreateView.
            btnSubmit.setVisibility(View.GONE);
        }
    }

    private void checkForEditMode(View view) {
        // Locking applies only when there is a status and it is neither Draft nor Additional Info
        // Required, compared without case. A null status leaves the fields editable.
        if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
            handleFieldsBasedOnStatus(view);
        }
    }

    /**
     * For any entity with a category, the requested hours are locked, and a
     * DealerWarrantyClaimRequest also loses the refresh icon. With no category, nothing changes.
     */
    private void handleFieldsBasedOnStatus(View view) {
        if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
            switch (serviceEntity.getEntityCategory()) {
                case "DealerWarrantyClaimRequest":
                    txtlabortotalrefresh.setVisibility(View.GONE);
                    break;
            }

            nonEditableWarrantyLaborHours();
        }
    }


    /**
     * Greys the requested-hours label and value and disables the field. The adjusted-hours and
     * adjusted-amount fields stay editable.
     */
    private void nonEditableWarrantyLaborHours() {
        reqLaborHoursTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        reqLaborHoursValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        reqLaborHoursValue.setEnabled(false);
    }
    /**
     * Applies only to users without the extn01Decimal privilege, since for them
     * displayFieldsBasedOnFeaturesAndConditions does not force the row visible. The row shows only
     * when requested hours exceed the product value: 10 against 8 shows it, 8 against 8 hides it.
     */
    private void enableMaxLaborHoursOtherThanAdmin(){
        try {
            if (!AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICE_REQ_0PRODUCT_0_EXTN_EXTN01DECIMAL", null, null)) {
                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                        && serviceEntity.getServiceRequests().get(0).getLabors()!=null && serviceEntity.getServiceRequests().get(0).getLabors().size() > 0 && serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount()!= null
                        && serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs()!= null
                        && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!= null
                        && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Decimal() != null) {
                    // Float.parseFloat throws on text such as "" or "1,200". The catch then leaves
                    // the row's visibility as it was.
                    Float requestedLaborHours = Float.parseFloat(serviceEntity.getServiceRequests().get(0).getLabors().get(0).getLaborAmount().getRequestedLaborHrs());
                    Float maxLaborHours = Float.parseFloat(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn01Decimal());
                    if (requestedLaborHours > maxLaborHours)
                        ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.VISIBLE);
                    else {
                        ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.GONE);
                    }
                } else {
                    // When any part of the hours or the product value is missing, the row is
                    // hidden.
                    ll_service_req_0product_0_extn_extn01decimal.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
