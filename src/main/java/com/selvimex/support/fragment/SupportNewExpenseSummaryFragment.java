/*
 * Shows the amount summary of the service entity held by SupportProductDetails: currency, part,
 * labor, other and total amounts, plus estimate and paid values. onCreateView binds the views,
 * chooses section-header and action-bar descriptors by whether the entity has a code, wires
 * navigation behind a feature flag, shows or hides sections by entity category and status, loads
 * the currency catalog, and then fills the fields. The next icon asks the server to recalculate
 * amounts. A successful result is stored through SupportActionHandler, re-read from
 * SupportProductDetails and shown again. Save, submit, copy, delete and print menu items are
 * passed on to SupportActionHandler.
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

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Every view field is bound in initializeViews, which onCreateView runs first, so the helpers that
 * use these views only work after the view has been created.
 */
public class SupportNewExpenseSummaryFragment extends Fragment {

    /**
     * The arrow icons move to the neighbouring screens named by sectionHeader. nextIcon starts a
     * recalculation, and displayFieldsBasedOnFeturesAndConditions sets whether it is visible.
     */
    TextView leftArrowIcon, rightArrowIcon,nextIcon;

    private TextView headerTitle;
    TextView tv_cc_home_section_name;
    private ActionBarSpinner tv_spinner;

    /**
     * Descriptor for this screen. It supplies the header title, the screen number and the left and
     * right screen codes used by the arrows.
     */
    private SupportSummaryDomain sectionHeader;
    /**
     * Group-level descriptor. Its summary items fill the header spinner, and whether that list is
     * empty decides which descriptor gives the action bar title.
     */
    private SupportSummaryDomain actionBarInfo;

    /**
     * Value views that setData fills from serviceEntity. Each is next to a label from the row
     * below that displayLocaleLabels fills.
     */
    TextView txtCurrencyValue ,txtPartTotalAmtVal,txtTotalLaborAmtVal,txtTotalOtherAmtVal,txtTotalAmtVal;
    TextView txtPaidAmountValue,txtPaidDateValue;
    TextView txtCurrency ,txtPartTotalAmt,txtTotalLaborAmt,txtTotalOtherAmt,txtTotalAmt,txtAmtSummary;
    TextView txtPaidSummary,txtPaidAmount,txtPaidDate;
    TextView estimateAmountValue, estimateDateValue;
    TextView txtEstimateSummery,txtEstimateAmount,txtEstimateDate;
    /**
     * Section containers. Only the estimate summary and paid summary containers have their
     * visibility changed in this class.
     */
    private LinearLayout ll_paid_summery,ll_paid_amount,ll_paid_date, ll_estimate_summery,ll_estimate_amount,ll_estimate_date;

    String  groupCodeOfScreen;

    /**
     * Read from the SupportProductDetails singleton when the view is created and replaced after a
     * successful recalculation. Save and submit send this reference, not a fresh read.
     */
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;

    /**
     * Entries of the first currency catalog. setData looks up the entity's currency code here,
     * case-insensitively.
     */
    private ArrayList<CatalogEntryCaches> currencyCatalogEntryCachesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.support_new_expenses_summary, container, false);

        initializeViews(rootView);


        // getEntityCode is called on the entity right away. A non-null code selects the
        // "resolution" group with the expenses-summary screen code, and a null code selects the
        // "expenses" group. The second call in each branch passes null as the screen code, and its
        // result serves as action-bar info.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        if (serviceEntity.getEntityCode() != null) {
            sectionHeader = supportHelper.getSectionHeaderObject("resolution", "cas_actvt_expenses_summary");
            actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
        }
        else {
            sectionHeader = supportHelper.getSectionHeaderObject("expenses", "expenses_summary");
            actionBarInfo = supportHelper.getSectionHeaderObject("expenses", null);
        }
        // Needed so that onOptionsItemSelected receives the save, submit, copy, delete and print
        // items.
        setHasOptionsMenu(true);



        // The action bar and section header read sectionHeader and actionBarInfo, so they must run
        // after those are assigned. The currency cache must be loaded before setData, or setData
        // falls back to showing the raw currency code.
        setUpActionBar();
        setUpSectionHeader(rootView);
        displayFieldsBasedOnFeturesAndConditions();
        prepareCurrencyCatalogEntryCaches();
        setData();
        // The navigation feature flag is checked again on every click, so the arrows do nothing
        // while the feature is off.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean status = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE");
                if (status)
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean status = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE");
                if (status)
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });

        displayLocaleLabels();

        // Tapping next triggers a server-side recalculation. When it succeeds, the fields are
        // filled again from the returned entity.
        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculateAmounts();
            }
        });

        return rootView;
    }

    /**
     * Visibility rules. An RMA entity with sub-category ServiceWorkOrder or "Service Work Order"
     * shows the estimate section and hides next. A DealerWarrantyClaimRequest shows the paid
     * section when it has a code, and shows next only while its status is null, Draft or
     * Additional Info Required. For example, status "submitted" hides next. Other categories keep
     * the layout defaults.
     */
    private void displayFieldsBasedOnFeturesAndConditions() {
        if(serviceEntity != null) {
            // && binds tighter than ||, so each side pairs the RMA category with one spelling of
            // the sub-category. All comparisons ignore case.
            if (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") ||
                    serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")) {
                ll_estimate_summery.setVisibility(View.VISIBLE);
                nextIcon.setVisibility(View.GONE);
            }

            if(serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")){
                if (serviceEntity.getEntityCode() != null) {
                    ll_paid_summery.setVisibility(View.VISIBLE);
                }
                if (serviceEntity.getEntityStatus() == null ||
                        serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                        serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                    nextIcon.setVisibility(View.VISIBLE);

                } else {
                    nextIcon.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Uses the CatalogUtils singleton when one exists and a new instance otherwise. Only the
     * entries of the first returned catalog are kept. A null or empty result leaves the list
     * empty, and setData then shows the entity's currency code as it is.
     */
    private void prepareCurrencyCatalogEntryCaches() {
        currencyCatalogEntryCachesList = new ArrayList<>();
        List<CatalogItem> catalogs;

        if(CatalogUtils.getInstance() == null)
            catalogs = new CatalogUtils().getCatalogsFromDB("TCurrency", SupportSpecs.getInstance().getActivityInstance());
        else
            catalogs = CatalogUtils.getInstance().getCatalogsFromDB("TCurrency", SupportSpecs.getInstance().getActivityInstance());

        if (catalogs != null && catalogs.size() != 0) {
            currencyCatalogEntryCachesList.addAll(catalogs.get(0).getCatalogEntryCaches());
        }
    }

    /**
     * The listener only acts on completion. A response counts as a success only when meta and
     * status are present and the status equals "SUCCESS" in any case; a success with no items
     * changes nothing. Anything else goes to handleFailureData, with null meta when the response
     * itself is null. Exceptions thrown during handling are printed and then ignored.
     */
    private void calculateAmounts(){
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                try {
                    if(response!=null && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if(response.getItems()!=null) {
                            Gson gson = new Gson();
                            // The items are serialized to JSON and handed to SupportActionHandler.
                            // The entity is then re-read from SupportProductDetails instead of
                            // being built from the response here.
                            String serviceEntityObj = gson.toJson(response.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            setData();
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(response != null ? response.getMeta() : null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The helper makes the service call and reports back through the listener above.
        supportHelper.doCalculateAmountsServiceCall(asyncTaskListener);

    }

    /**
     * Each lookup casts to the type the layout is expected to hold. The arrow and next icons show
     * glyphs from text, so they get the shared icon typeface.
     */
    private void initializeViews(View rootView) {
        leftArrowIcon = (TextView)rootView.findViewById(R.id.su_new_expense_sumr_leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        rightArrowIcon = (TextView)rootView.findViewById(R.id.su_new_expense_sumr_rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        nextIcon = (TextView)rootView.findViewById(R.id.txtFontNext);
        nextIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_spinner = (ActionBarSpinner)rootView.findViewById(R.id.spinner_dropdown);

        headerTitle = (TextView)rootView.findViewById(R.id.expensSummaryInfoHeader);
        tv_cc_home_section_name = (TextView)rootView.findViewById(R.id.tv_cc_home_section_name);

        txtCurrencyValue = (TextView)rootView.findViewById(R.id.txtCurrencyValue);
        txtPartTotalAmtVal = (TextView)rootView.findViewById(R.id.txtPartTotalAmtVal);
        txtTotalLaborAmtVal = (TextView)rootView.findViewById(R.id.txtTotalLaborAmtVal);
        txtTotalOtherAmtVal = (TextView)rootView.findViewById(R.id.txtTotalOtherAmtVal);
        txtTotalAmtVal = (TextView)rootView.findViewById(R.id.txtTotalAmtVal);

        txtPaidAmount = (TextView)rootView.findViewById(R.id.txtPaidAmount);
        txtPaidDate = (TextView)rootView.findViewById(R.id.txtPaidDate);
        txtPaidAmountValue = (TextView)rootView.findViewById(R.id.txtPaidAmountValue);
        txtPaidDateValue = (TextView)rootView.findViewById(R.id.txtPaidDateValue);

        txtPaidSummary = (TextView)rootView.findViewById(R.id.txtPaidSummary);
        txtAmtSummary = (TextView)rootView.findViewById(R.id.txtAmtSummary);
        txtCurrency = (TextView)rootView.findViewById(R.id.txtCurrency);
        txtPartTotalAmt = (TextView)rootView.findViewById(R.id.txtPartTotalAmt);
        txtTotalLaborAmt = (TextView)rootView.findViewById(R.id.txtTotalLaborAmt);
        txtTotalOtherAmt = (TextView)rootView.findViewById(R.id.txtTotalOtherAmt);
        txtTotalAmt = (TextView)rootView.findViewById(R.id.txtTotalAmt);

        ll_paid_amount = (LinearLayout)rootView.findViewById(R.id.ll_paid_amount);
        ll_paid_date = (LinearLayout)rootView.findViewById(R.id.ll_paid_date);
        ll_estimate_summery = (LinearLayout)rootView.findViewById(R.id.ll_estimate_summery);
        ll_estimate_amount = (LinearLayout)rootView.findViewById(R.id.ll_estimate_amount);
        ll_estimate_date = (LinearLayout)rootView.findViewById(R.id.ll_estimate_date);
        ll_paid_summery = (LinearLayout)rootView.findViewById(R.id.ll_paid_summery);

        txtEstimateSummery = (TextView)rootView.findViewById(R.id.txtEstimateSummery);
        txtEstimateAmount = (TextView)rootView.findViewById(R.id.txtEstimateAmount);
        estimateAmountValue = (TextView)rootView.findViewById(R.id.estimateAmountValue);
        txtEstimateDate = (TextView)rootView.findViewById(R.id.txtEstimateDate);
        estimateDateValue = (TextView)rootView.findViewById(R.id.estimateDateValue);

    }

    /**
     * Runs only while the navigation feature is on. The title comes from actionBarInfo when it has
     * summary items, and from sectionHeader otherwise. Both activities expose static action-bar
     * views. Copy mode targets SupportCopyActivity, and any other mode targets SupportNewActivity.
     * In both, the back arrow goes to the "summery" screen and tapping the title opens that
     * activity's spinner.
     */
    private void setUpActionBar() {
        boolean status = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE");
        if (status) {
            String titleAction;
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                titleAction = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            } else {
                titleAction = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(titleAction);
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
                SupportNewActivity.setActionBarTitle(titleAction);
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
        }
    }

    /**
     * Runs only while the navigation feature is on. The header shows the localized section title
     * and the screen number. When actionBarInfo has summary items, the spinner is shown and filled
     * from that list, and tapping the header opens it. With no items, the spinner is hidden and
     * every compound drawable is removed from the header.
     */
    private void setUpSectionHeader(View rootView){
        boolean status = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE");
        if (status) {
            headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);

                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);

                headerTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });

                // The adapter is built from the same summary list, so a position maps straight to
                // the code of the screen to open.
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
                headerTitle.setCompoundDrawables(null, null, null, null);
            }
        }

    }

    private void assignValuesToGlobalReference() {


    }

    /**
     * Fills the value views from serviceEntity and returns at once if it is null. Any exception is
     * printed and stops the fill, so fields set before the failure keep their new text and the
     * rest keep their old text.
     */
    private void setData() {
        try {

            if (serviceEntity == null)
                return;

            if (serviceEntity.getCurrencyCode() != null) {
                if( currencyCatalogEntryCachesList != null && currencyCatalogEntryCachesList.size() > 0) {
                    // Shows the matching catalog entry's own code, which can differ from the
                    // entity's code only in case. For example, entity "usd" matched to entry "USD"
                    // displays "USD". With no match, the currency view keeps its previous text.
                    for (int i = 0; i < currencyCatalogEntryCachesList.size(); i++) {

                        if (currencyCatalogEntryCachesList.get(i) != null) {
                            if (currencyCatalogEntryCachesList.get(i).getEntryCode() != null && currencyCatalogEntryCachesList.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getCurrencyCode())) {
                                txtCurrencyValue.setText(currencyCatalogEntryCachesList.get(i).getEntryCode());
                                break;
                            }

                        }
                    }
                } else {
                    // Reached only when the catalog list is null or empty.
                    txtCurrencyValue.setText(serviceEntity.getCurrencyCode());
                }

            }
            if (serviceEntity.getPartAmount() != null) {
                // Only the part total skips empty strings. Labor, other and total values are set
                // even when their total is null or empty.
                if (serviceEntity.getPartAmount().getTotalAmount() != null && !serviceEntity.getPartAmount().getTotalAmount().isEmpty()) {
                    txtPartTotalAmtVal.setText(serviceEntity.getPartAmount().getTotalAmount());
                }
            }
            if (serviceEntity.getLaborAmount() != null) {
                if (serviceEntity.getLaborAmount() != null) {
                    txtTotalLaborAmtVal.setText(serviceEntity.getLaborAmount().getTotalAmount());
                }
            }
            if (serviceEntity.getOtherAmount() != null) {
                if (serviceEntity.getOtherAmount() != null) {
                    txtTotalOtherAmtVal.setText(serviceEntity.getOtherAmount().getTotalAmount());
                }
            }


            if (serviceEntity.getTotalAmount() != null) {
                if (serviceEntity.getTotalAmount() != null) {
                    txtTotalAmtVal.setText(serviceEntity.getTotalAmount().getTotalAmount());
                }
            }
            // Estimate amount and date come from the total amount's extension. Missing values show
            // as empty text rather than leaving old text.
            if (serviceEntity.getTotalAmount() != null && serviceEntity.getTotalAmount().getExtension()!=null) {
                estimateAmountValue.setText((serviceEntity.getTotalAmount().getExtension().getExtn01Decimal() !=null ? serviceEntity.getTotalAmount().getExtension().getExtn01Decimal() : ""));
                estimateDateValue.setText(serviceEntity.getTotalAmount().getExtension().getExtn01Date() !=null ? serviceEntity.getTotalAmount().getExtension().getExtn01Date() : "");
            }
            // The paid amount and date also show empty text when missing.
            if (serviceEntity.getPayment()!=null) {
                txtPaidAmountValue.setText(serviceEntity.getPayment().getPaidAmount() !=null ? serviceEntity.getPayment().getPaidAmount() : "");
                txtPaidDateValue.setText(serviceEntity.getPayment().getPaymentDate() !=null ? serviceEntity.getPayment().getPaymentDate() : "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every resume registers this fragment as the current one and shows any server-side validation
     * messages.
     */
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

    /**
     * Each label is resolved from a pair of resources: a locale-label resource and a default-text
     * resource.
     */
    public void displayLocaleLabels() {
        txtAmtSummary.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_AMT_SUMMARY, R.string.SUPPORT_AMOUNT_SUMMARY));
        txtCurrency.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CURRENCY, R.string.SUPPORT_CURRENCY));
        txtPartTotalAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_PARTS_TOT_AMT, R.string.SUPPORT_PARTS_TOTAL_AMT));
        txtTotalLaborAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TOT_LAB_AMT, R.string.SUPPORT_TOTAL_LABOR_AMT));
        txtTotalOtherAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TOT_OTHER_AMT, R.string.SUPPORT_TOTAL_OTHER_AMT));
        txtTotalAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TOTAL_AMT, R.string.SUPPORT_TOTAL_AMT));
        txtPaidSummary.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_PAID_SUMMARY, R.string.SUPPORT_PAID_SUMMARY));
        txtPaidAmount.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_PAID_AMOUNT, R.string.SUPPORT_PAID_AMOUNT));
        txtPaidDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_PAID_DATE, R.string.SUPPORT_PAID_DATE));
        txtEstimateSummery.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_EST_SUMMERY, R.string.SUPPORT_ESTIMATE_SUMMARY));
        txtEstimateAmount.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_EST_AMOUNT, R.string.SUPPORT_ESTIMATE_AMOUNT));
        txtEstimateDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_EST_DATE, R.string.SUPPORT_ESTIMATE_DATE));



    }

    /**
     * Save and submit first run client-side validation. If it fails, the method returns false and
     * nothing is sent. If it passes, the saved-fragment refresh flag is set and this fragment's
     * serviceEntity is sent, which may be the recalculated one. Copy, delete and print use the
     * entity from SupportProductDetails and return false, as do unknown items. True is returned
     * only after a save or submit has passed validation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                return false;
            }
        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else {
                return false;
            }
        } else {
            if (item.getItemId() == R.id.support_copy) {
                // The current entity is stored as the temporary entity before copy mode is opened.
                SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
                SupportActionHandler.getInstance().openInCopyMode();
            }else if (item.getItemId() == R.id.support_delete) {
                SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            }else if (item.getItemId() == R.id.support_print_pdf) {
                SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
            }
            return false;
        }

        return true;
    }

}
