/*
 * Shows a read-only expense summary for the service entity held by SupportProductDetails:
 * currency, the part, labor, other and total amounts, and an estimate or payment block chosen by
 * entity category. onCreateView drives everything in a fixed order: it reads the entity, builds
 * two section header objects through SupportHelper, binds the views, configures the shared action
 * bar and section header, sets block visibility, fills the data, wires the arrows and finally
 * applies localized labels. Every helper touches view fields, so initializeViews must run first,
 * and both header objects must exist before initializeActionBar and setUpSectionHeader run. When
 * the SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature is on, the arrows, back arrow and header
 * spinner navigate by screen codes through SupportActionHandler. Otherwise the back arrow swaps in
 * a new SupportViewFragment.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportViewExpenseSummaryFragment extends Fragment {
    /**
     * Arrow and icon views get the shared icon typeface in initializeViews so their text renders
     * as glyphs.
     */
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    TextView nextIcon;
    TextView txtCurrencyValue;
    TextView txtCurrency;
    TextView txtPartTotalAmtVal;
    TextView txtTotalLaborAmtVal;
    TextView txtTotalOtherAmtVal;
    TextView txtTotalAmtVal;
    TextView txtTotalLaborAmt;
    TextView txtTotalOtherAmt;
    TextView txtTotalAmt;
    TextView txtPartTotalAmt;
    TextView txtAmtSummary;
    TextView txtEstimateSummery;
    TextView txtEstimateAmount;
    TextView txtEstimateDate;
    TextView txtPaidAmount;
    TextView txtPaidDate;
    TextView estimateAmountValue;
    TextView estimateDateValue;
    TextView txtPaidAmountValue;
    TextView txtPaidDateValue;

    /**
     * Layout blocks stay at their layout visibility unless
     * displayFieldsBasedOnFeturesAndConditions makes them visible for a matching entity category.
     */
    private LinearLayout ll_estimate_summery;
    private LinearLayout ll_estimate_amount;
    private LinearLayout ll_estimate_date;
    private LinearLayout ll_paid_summery;

    String groupCodeOfScreen;
    private ServiceEntity serviceEntity;
    /**
     * Set once in onCreateView from an access-control feature check; it decides whether
     * setUpTrimbleHeader overrides the screen label and subtitle.
     */
    private boolean isTRIMBLE_Client = false;
    private SupportHelper supportHelper;
    /**
     * Header object built with a null screen code; its summary items fill the header spinner and,
     * when present, supply the action bar subtitle.
     */
    private SupportSummaryDomain actionBarInfo;
    /**
     * Header object for the expenses summary screen code; it supplies the header title, screen
     * number and the left and right screen codes used by the arrows.
     */
    private SupportSummaryDomain sectionHeader;

    private TextView headerTitle;
    private ActionBarSpinner tv_spinner;

    TextView tv_cc_home_section_name;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.support_new_expenses_summary, container, false);
        // The feature is read against the activity instance held by SupportSpecs, so that activity
        // must be set before this fragment is created.
        isTRIMBLE_Client = ((AccessControlManager.getInstance()).isFeatureIncluded
                        (SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT"));
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        // Both header objects come from the "resolution" section; only the second argument
        // differs, the screen code here and null below.
        sectionHeader = supportHelper.getSectionHeaderObject("resolution",
                "cas_actvt_expenses_summary");
        actionBarInfo = supportHelper.getSectionHeaderObject("resolution",
                null);
        // Must precede every later step, since they all dereference the fields bound here.
        initializeViews(view);
        setHasOptionsMenu(true);
       initializeActionBar();
        setUpSectionHeader(view);
        // The category check keeps the switch in setUpTrimbleHeader from receiving null, which a
        // switch on a String rejects with a NullPointerException.
        if (isTRIMBLE_Client && serviceEntity != null && serviceEntity.getEntityCategory() != null) {
            setUpTrimbleHeader();
        }
        // Visibility is set before data so the estimate and paid blocks are already shown or
        // hidden when their values are filled.
        displayFieldsBasedOnFeturesAndConditions();
        setData();
        // Both arrows only navigate while the section-header navigation feature is on; with it off
        // a tap does nothing.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AccessControlManager
                        .getInstance()
                        .isFeatureIncluded(
                                SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(),
                            true);
                }
            }

        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AccessControlManager
                        .getInstance()
                        .isFeatureIncluded(
                                SupportSpecs.getInstance()
                                        .getActivityInstance(),
                                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(),
                            true);
                }
            }
        });
        // Runs last, so localized labels replace whatever text the layout declares for these label
        // views.
        displayLocaleLabels();
        return view;
    }

    /**
     * Only the "DealerWarrantyClaimRequest" category changes anything: it sets the screen-number
     * label and passes the expenses string as the action bar subtitle, replacing what
     * initializeActionBar set. If the entity status is null, CategoryName stays at its initial
     * value and that value is still sent to the action bar. Any other category leaves the header
     * as initializeActionBar and setUpSectionHeader left it.
     */
    public void setUpTrimbleHeader() {
        String serviceCategory = serviceEntity.getEntityCategory();

        switch (serviceCategory) {
            case "DealerWarrantyClaimRequest":
                String CategoryName= "";
                if(serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                    if( serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")){
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_4_OF_4));
                        CategoryName = getString(R.string.SUPPORT_EXPENSES);
                    }else{
                        tv_cc_home_section_name.setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_4_OF_4));
                        CategoryName = getString(R.string.SUPPORT_EXPENSES);
                    }
                }
                SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(CategoryName);
                break;
        }
    }

    /**
     * Edit and copy return true; delete, print and any other item return false. Edit first sets
     * the static SupportConstants.IS_IN_EDIT_MODE flag, which stays set after this fragment is
     * gone, then opens the new-record flow with the "expenses_summary" screen code. Delete and
     * print act on the entity fetched again from SupportProductDetails, not on the field cached in
     * onCreateView.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean state = true;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_edit) {
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().moveToSupportNewActivity("expenses_summary");
        } else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
        } else {
            if (item.getItemId() == R.id.support_delete) {
                SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            } else if (item.getItemId() == R.id.support_print_pdf) {
                SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
            }
            // Reached by delete, print and unknown items alike, so all three report the selection
            // as not consumed.
            state = false;
        }
        return state;
    }

    /**
     * Each lookup casts to the type the layout must declare for that id; a missing id leaves the
     * field null and the typeface calls fail at once for the three icon views.
     */
    private void initializeViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.su_new_expense_sumr_leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.su_new_expense_sumr_rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        nextIcon = (TextView) view.findViewById(R.id.txtFontNext);
        nextIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_spinner = (ActionBarSpinner) view
                .findViewById(R.id.spinner_dropdown);
        headerTitle = (TextView) view
                .findViewById(R.id.expensSummaryInfoHeader);

        tv_cc_home_section_name=(TextView)view.findViewById(R.id.tv_cc_home_section_name);
        txtCurrencyValue = (TextView) view.findViewById(R.id.txtCurrencyValue);
        txtPartTotalAmtVal = (TextView) view.findViewById(R.id.txtPartTotalAmtVal);
        txtTotalLaborAmtVal = (TextView) view.findViewById(R.id.txtTotalLaborAmtVal);
        txtTotalOtherAmtVal = (TextView) view.findViewById(R.id.txtTotalOtherAmtVal);
        txtTotalAmtVal = (TextView) view.findViewById(R.id.txtTotalAmtVal);
        txtAmtSummary=(TextView) view.findViewById(R.id.txtAmtSummary);
        txtCurrency=(TextView) view.findViewById(R.id.txtCurrency);
        txtPartTotalAmt=(TextView) view.findViewById(R.id.txtPartTotalAmt);
        txtTotalLaborAmt=(TextView) view.findViewById(R.id.txtTotalLaborAmt);
        txtTotalOtherAmt=(TextView) view.findViewById(R.id.txtTotalOtherAmt);
        txtTotalAmt=(TextView) view.findViewById(R.id.txtTotalAmt);
        ll_estimate_summery = (LinearLayout) view.findViewById(R.id.ll_estimate_summery);
        ll_estimate_amount = (LinearLayout) view.findViewById(R.id.ll_estimate_amount);
        ll_estimate_date = (LinearLayout) view.findViewById(R.id.ll_estimate_date);
        ll_paid_summery = (LinearLayout) view.findViewById(R.id.ll_paid_summery);
        txtEstimateSummery = (TextView) view.findViewById(R.id.txtEstimateSummery);
        txtEstimateAmount = (TextView) view.findViewById(R.id.txtEstimateAmount);
        estimateAmountValue = (TextView) view.findViewById(R.id.estimateAmountValue);
        txtEstimateDate = (TextView) view.findViewById(R.id.txtEstimateDate);
        estimateDateValue = (TextView) view.findViewById(R.id.estimateDateValue);
        txtPaidAmount = (TextView) view.findViewById(R.id.txtPaidAmount);
        txtPaidDate = (TextView) view.findViewById(R.id.txtPaidDate);
        txtPaidAmountValue = (TextView) view.findViewById(R.id.txtPaidAmountValue);
        txtPaidDateValue = (TextView) view.findViewById(R.id.txtPaidDateValue);
    }

    /**
     * Configures views that SupportViewActivity holds statically, so these settings persist after
     * this fragment until another screen changes them.
     */
    private void initializeActionBar() {
        // ---------------Actionbar menus show/hide code-----------------//
        SupportViewActivity.text_actionbar_title
                .setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id
                .setVisibility(View.VISIBLE);
        SupportViewActivity.layout_spinner
                .setVisibility(View.VISIBLE);

        SupportViewActivity.text_back_arrow_img
                .setText(R.string.icon_left_arrow);

        // Tapping anywhere on the title area opens the action bar spinner, as if the spinner
        // itself had been tapped.
        SupportViewActivity.titleLayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        SupportViewActivity.spinnerDropdownActionbar.performClick();
                    }
                });

        if (AccessControlManager
                .getInstance()
                .isFeatureIncluded(
                        SupportSpecs.getInstance()
                                .getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String sectionHeaderSubTitle ;
            // Subtitle choice: with at least one summary item in actionBarInfo its title is used,
            // otherwise the section header title; a null list counts the same as an empty one.
            if (actionBarInfo.getSummeryItems() != null
                    && actionBarInfo.getSummeryItems().size() > 0) {
                sectionHeaderSubTitle = LocalizationHelper.getInstance().getLocaleString(
                        actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                sectionHeaderSubTitle = LocalizationHelper.getInstance().getLocaleString(
                        sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }



            SupportViewActivity.getInstance()
                    .setActionBarTitleAndSubTitle(sectionHeaderSubTitle);
            SupportViewActivity.text_back_arrow_img
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // With section-header navigation the back arrow always goes to the
                            // "summery" screen code, whatever screen opened this one.
                            SupportActionHandler.getInstance().goToFragment(
                                    "summery",
                                    true);
                        }
                    });

        } else {
            SupportViewActivity.getInstance()
                    .setActionBarTitleAndSubTitle(
                            getResources()
                                    .getString(
                                            R.string.SUPPORT_EXPENSES_SUMMARY));
            SupportViewActivity.text_back_arrow_img
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Without section-header navigation the back arrow places a fresh
                            // SupportViewFragment into the SupportSpecs container using this
                            // fragment's manager, so it needs the fragment still attached when
                            // clicked.
                            SupportViewFragment supportViewFragment = new SupportViewFragment();
                            NavigationHandler
                                    .getInstance()
                                    .navigateToFragment(
                                            SupportSpecs.getInstance()
                                                    .getContainer_ID(),
                                            getFragmentManager(),
                                            getFragmentManager()
                                                    .beginTransaction(),
                                            supportViewFragment);
                        }
                    });
        }
        // ---------------Actionbar menus show/hide code-----------------//
    }

    /**
     * Does nothing unless section-header navigation is on; in that case the header keeps its
     * layout text and the spinner keeps its layout visibility.
     */
    private void setUpSectionHeader(View view) {

        if (AccessControlManager
                .getInstance()
                .isFeatureIncluded(
                        SupportSpecs.getInstance()
                                .getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            // The localized string is looked up by the section header's locale code, with its
            // plain title as the second argument.
            headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(
                    sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));

            tv_cc_home_section_name.setText(sectionHeader
                    .getScreenNumber());

            // Same rule as the subtitle: the spinner appears only when actionBarInfo has at least
            // one summary item.
            if (actionBarInfo.getSummeryItems() != null
                    && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
                        SupportSpecs
                                .getInstance()
                                .getActivityInstance(),
                        actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);

                // Tapping the header title opens the spinner so the whole title acts as the
                // dropdown trigger.
                headerTitle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        tv_spinner.performClick();

                    }
                });
                tv_spinner
                        .setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(
                                    AdapterView<?> arg0, View view,
                                    int position, long arg3) {

                                // The position indexes the same list handed to the adapter, so the
                                // adapter must keep that list's order; each selection navigates to
                                // that item's screen code.
                                SupportActionHandler.getInstance().goToFragment(
                                        actionBarInfo.getSummeryItems()
                                                .get(position).getCode(),
                                        true);
                            }

                            @Override
                            public void onNothingSelected(
                                    AdapterView<?> arg0) {

                            }
                        });
            } else {
                tv_spinner.setVisibility(View.GONE);
                // With no summary items, any drawable attached to the header title is removed
                // along with the hidden spinner, leaving a plain title.
                headerTitle.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Each field is written only when its source object is non-null, so a missing amount keeps the
     * layout's default text. Estimate and payment values are written only when their parent object
     * exists, and a null value inside becomes an empty string. Any exception is caught and
     * printed, so fields written before the failure keep their values and the rest stay at the
     * layout default.
     */
    private void setData() {
        try{
            if (serviceEntity != null) {
                if (serviceEntity.getCurrencyCode() != null)
                    txtCurrencyValue.setText(serviceEntity.getCurrencyCode());

                if (serviceEntity.getPartAmount() != null)
                    txtPartTotalAmtVal.setText(serviceEntity.getPartAmount().getTotalAmount());

                if (serviceEntity.getLaborAmount() != null)
                    txtTotalLaborAmtVal.setText(serviceEntity.getLaborAmount().getTotalAmount());

                if (serviceEntity.getOtherAmount() != null)
                    txtTotalOtherAmtVal.setText(serviceEntity.getOtherAmount().getTotalAmount());

                if (serviceEntity.getTotalAmount() != null)
                    txtTotalAmtVal.setText(serviceEntity.getTotalAmount().getTotalAmount());

                // The estimate amount and date come from the first decimal and date slots of the
                // total amount's extension, not from dedicated fields.
                if (serviceEntity.getTotalAmount() != null && serviceEntity.getTotalAmount().getExtension() != null) {
                    estimateAmountValue.setText(serviceEntity.getTotalAmount().getExtension().getExtn01Decimal()==null?"":
                            serviceEntity.getTotalAmount().getExtension().getExtn01Decimal());
                    estimateDateValue.setText(serviceEntity.getTotalAmount().getExtension().getExtn01Date()==null?"":
                            serviceEntity.getTotalAmount().getExtension().getExtn01Date());

                }
                if (serviceEntity.getPayment() != null) {

                    txtPaidAmountValue.setText(serviceEntity.getPayment().getPaidAmount()==null?"":
                            serviceEntity.getPayment().getPaidAmount());
                    txtPaidDateValue.setText(serviceEntity.getPayment().getPaymentDate()==null?"":
                            serviceEntity.getPayment().getPaymentDate());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so validation messages from the server are shown again each time
        // the user returns to this screen.
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Each label is looked up with a local-label resource id and a default string resource id,
     * resolved against the activity held by SupportSpecs.
     */
    public void displayLocaleLabels() {
        txtAmtSummary.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance() ,
                        R.string.SUPPORT_LOCAL_LABEL_AMT_SUMMARY, R.string.SUPPORT_AMOUNT_SUMMARY));
        txtCurrency.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance() ,
                        R.string.SUPPORT_LOCAL_LABEL_CURRENCY, R.string.SUPPORT_CURRENCY));
        txtPartTotalAmt.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance() ,
                        R.string.SUPPORT_LOCAL_LABEL_PARTS_TOT_AMT, R.string.SUPPORT_PARTS_TOTAL_AMT));
        txtTotalLaborAmt.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance() ,
                        R.string.SUPPORT_LOCAL_LABEL_TOT_LAB_AMT, R.string.SUPPORT_TOTAL_LABOR_AMT));
        txtTotalOtherAmt.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance() ,
                        R.string.SUPPORT_LOCAL_LABEL_TOT_OTHER_AMT, R.string.SUPPORT_TOTAL_OTHER_AMT));
        txtTotalAmt.setText(LocalizationHelper.getInstance()
                .getLocaleString(SupportSpecs.getInstance().getActivityInstance() ,
                        R.string.SUPPORT_LOCAL_LABEL_TOTAL_AMT, R.string.SUPPORT_TOTAL_AMT));
    }
    /**
     * Two independent checks, both case-insensitive. An "RMA" entity with subcategory
     * "ServiceWorkOrder" or "Service Work Order" shows the estimate block; for example category
     * "rma" with "SERVICE WORK ORDER" matches the second form. A "DealerWarrantyClaimRequest"
     * entity shows the paid block. Nothing here hides a block, so the layout visibility holds in
     * every other case. Whenever an entity is present, its category and subcategory must be
     * non-null, since both are called directly.
     */
    private void displayFieldsBasedOnFeturesAndConditions(){
        if (serviceEntity != null) {
            if (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")&&serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder")
                    ||serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")&&serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")) {
                ll_estimate_summery.setVisibility(View.VISIBLE);
            }
                if (serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")) {
                    ll_paid_summery.setVisibility(View.VISIBLE);
                }
        }


    }
}
