/*
 * Shows the "other" charges of a service entity's expenses section in read-only form, reading the
 * entity from the shared SupportProductDetails singleton. onCreateView looks up the layout views
 * first, then builds the footer, fills it and sets the list adapter, because the footer, adapter
 * and validation map all depend on those views. A feature flag decides whether header text,
 * arrows, spinner and back arrow navigate by codes from the section header objects or to fixed
 * fragment classes. The footer's validation TextView is put in a map handed to
 * SupportActionHandler, which shows server-side errors each time the fragment resumes.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.Constants;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportNewOthersAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.HashMap;

/**
 * Implements Constants only to inherit its constants; every view and data field is set during
 * onCreateView and is only valid after it runs.
 */
public class SupportViewOtherFragment extends Fragment implements Constants {

    // Layout Types
    private LinearLayout ll_other_details, ll_travel_charges, ll_allowance,
            ll_more, ll_other_view_exclude_header;
    /**
     * Header object for the "expenses"/"other" section; supplies the title, screen number and the
     * left and right screen codes used by the arrows when navigation by section header object is
     * enabled.
     */
    private SupportSummaryDomain sectionHeader;
    private LinearLayout ll_requester_extension_extn06Decimal;
    private TextView headerTitle;
    private SupportHelper supportHelper;
    /**
     * Read once from SupportProductDetails in onCreateView; every method that fills data reads
     * this copy, so later changes to the singleton are not shown until the view is rebuilt.
     */
    private ServiceEntity serviceEntity;
    /**
     * Footer TextView where server-side validation messages for the other-charges total appear; it
     * is registered under "serviceRequests_otherCharges" in validateMap.
     */
    private TextView toalOtherAmtValidation;

    private ActionBarSpinner tv_spinner;
    TextView txtothertotalrefresh, tv_cc_home_section_name;
    TextView leftArrowIcon, rightArrowIcon;

    TextView tv_other_totalamount, tv_travel_charge_value, tv_allowance_value,
            tv_totalamount_text;
    TextView tv_more, tv_more_detail, tv_travel_charge_txt, tv_allowance_txt,
            tv_less_txt;
    ListView listViewOthersResults;

    TextView tv_requester_extension_extn06Decimal_value;
    /**
     * Header object for the whole "expenses" section, not just "other"; its summary items fill the
     * section spinner and its title may replace the section title in the action bar.
     */
    private SupportSummaryDomain actionBarInfo;

    SupportNewOthersAdapter supportNewOthersAdapter;
    /**
     * Maps a server-side field key to the TextView that should show its validation message; filled
     * in addServerSideValidationFieldsToMap and handed to SupportActionHandler.
     */
    HashMap<String, TextView> validateMap;
    private boolean isTRIMBLE_Client = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The superclass result is discarded; this fragment always returns its own inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // passing the container still lets layout parameters resolve.
        View mView = inflater.inflate(R.layout.support_view_other, container,
                false);

        validateMap = new HashMap<String, TextView>();
        // Read once per view creation; in the code shown the stored value is assigned but never
        // read.
        isTRIMBLE_Client = AccessControlManager.getInstance()
                .isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                        "FEATURE_TRIMBLE_CLIENT");

        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        supportHelper = new SupportHelper();
        sectionHeader = supportHelper.getSectionHeaderObject(
                "expenses", "other");
        actionBarInfo = supportHelper.getSectionHeaderObject(
                "expenses", null);
        // initializeViews must run before every call below, since they all use the views it looks
        // up.
        initializeViews(mView);
        initializeActionBar();
        setHasOptionsMenu(true);
        setUpSectionHeader(mView);

        // The footer must be inflated before the validation map is built and before setFooterData
        // and applyLocalization run, because the TextViews they use come from the footer layout.
        // It is also added before setData sets the adapter, which older ListView versions require.
        addFooterToList();
        addServerSideValidationFieldsToMap();
        setFooterData();
        setData();

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flag is checked on each click, so a change in access control takes effect
                // without rebuilding the view.
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
                    SupportActionHandler.getInstance().goToFragment(
                            sectionHeader.getLeftScreenCode(), true);
                else {
                    // Without the flag, the left arrow always goes to the labor fragment, the
                    // fixed previous screen.
                    NavigationHandler.getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    SupportSpecs
                                            .getInstance()
                                            .getActivityInstance()
                                            .getFragmentManager(),
                                    SupportSpecs.getInstance()
                                            .getActivityInstance()
                                            .getFragmentManager()
                                            .beginTransaction(),
                                    new SupportViewLaborFragment());
                }
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same choice as the left arrow, but with the section header's right screen code.
                if (AccessControlManager.getInstance().isFeatureIncluded(
                        SupportSpecs.getInstance().getActivityInstance(),
                        "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE"))
                    SupportActionHandler.getInstance().goToFragment(
                            sectionHeader.getRightScreenCode(), true);
                else {
                    // Without the flag, the right arrow always goes to the expense summary
                    // fragment.
                    NavigationHandler.getInstance()
                            .navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    SupportSpecs
                                            .getInstance()
                                            .getActivityInstance()
                                            .getFragmentManager(),
                                    SupportSpecs.getInstance()
                                            .getActivityInstance()
                                            .getFragmentManager()
                                            .beginTransaction(),
                                    new SupportViewExpenseSummaryFragment());
                }
            }
        });

        // The footer was added as non-selectable, so only charge rows reach this listener and pos
        // equals the index into the other-charges list.
        listViewOthersResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                Bundle bundle = new Bundle();
                // The position is passed as a string; for example, tapping the third row stores
                // "2", which the details fragment must parse back to an index.
                bundle.putString("SELECTED_POSITION", pos + "");
                NavigationHandler.getInstance().navigateToFragment(
                        SupportSpecs.getInstance().getContainer_ID(),
                        SupportSpecs.getInstance().getActivityInstance()
                                .getFragmentManager(),
                        SupportSpecs.getInstance().getActivityInstance()
                                .getFragmentManager().beginTransaction(),
                        new SupportViewOtherDetailsFragment(), bundle);

            }
        });

        // Runs last so the footer labels get their localized text after the footer has been
        // inflated and wired.
        applyLocalization();
        return mView;
    }

    /**
     * Sets the screen-number label and action bar title only for entities whose category is
     * "DealerWarrantyClaimRequest"; every other category leaves the header unchanged. In the code
     * shown nothing calls this method.
     */
    public void setUpTrimbleHeader() {
        switch (serviceEntity.getEntityCategory()) {
            case "DealerWarrantyClaimRequest": {
                // Stays empty when the status is null, in which case the action bar title is set
                // to an empty string below.
                String titleName = "";
                if (serviceEntity != null
                        && serviceEntity.getEntityStatus() != null) {
                    // Draft entities show the "3 of 4" screen label, while any other status shows
                    // "3 of 3"; the title is the expenses label either way.
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase(
                            "Draft")) {
                        tv_cc_home_section_name
                                .setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_3_OF_4));
                        titleName = getString(R.string.SUPPORT_EXPENSES);
                    } else {
                        tv_cc_home_section_name
                                .setText(getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_3_OF_3));
                        titleName = getString(R.string.SUPPORT_EXPENSES);
                    }
                }
                SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
                        titleName);

            }
            break;

            default:
                break;
        }
    }

    /**
     * Sets an adapter only when the first service request has a non-empty other-charges list whose
     * first element is not null. Otherwise the list has no adapter and shows only what is attached
     * to the layout.
     */
    private void setData() {
        if (serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0
                && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null
                && serviceEntity.getServiceRequests().get(0).getOtherCharges()
                .size() > 0
                && serviceEntity.getServiceRequests().get(0).getOtherCharges()
                .get(0) != null) {
            // The adapter gets the entity's list object itself, so it shows the charges as they
            // stand when the adapter is built.
            supportNewOthersAdapter = new SupportNewOthersAdapter(
                    SupportSpecs.getInstance().getActivityInstance(),
                    serviceEntity.getServiceRequests().get(0).getOtherCharges(),
                    SupportSpecs.getInstance().typeFace);
            listViewOthersResults.setAdapter(supportNewOthersAdapter);
        }

    }

    /**
     * Inflates the totals footer, places it according to whether there are charges, then looks up
     * its views, fills the total amount and wires the more/less toggle.
     */
    private void addFooterToList() {
        LayoutInflater lf = (LayoutInflater) SupportSpecs.getInstance()
                .getActivityInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because ListView.addFooterView or LinearLayout.addView
        // attaches it afterwards.
        View footerListView = lf.inflate(R.layout.supportnew_others_footer_layout,
                null, false);
        // The footer sits under the list when there are other charges,
        // otherwise it is shown on its own if the feature allows it
        if (serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().size() > 0
                && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null
                && serviceEntity.getServiceRequests().get(0).getOtherCharges()
                .size() > 0)
            listViewOthersResults.addFooterView(footerListView, null, false);
        else {
            // When there are no charges and this feature is off, the footer is attached nowhere;
            // its views are still looked up and filled below so later code finds non-null views.
            if (AccessControlManager.getInstance().isFeatureIncluded(
                    SupportSpecs.getInstance().getActivityInstance(),
                    "SPRT_OTHER_FOOTER_WITHOUT_LIST_VIEW"))
                ll_other_view_exclude_header.addView(footerListView);
        }

        tv_more = (TextView) footerListView.findViewById(R.id.tv_more);
        tv_more_detail = (TextView) footerListView
                .findViewById(R.id.tv_more_detail);
        tv_other_totalamount = (TextView) footerListView
                .findViewById(R.id.tv_other_totalamount);
        tv_totalamount_text = (TextView) footerListView
                .findViewById(R.id.tv_totalamount_text);
        tv_travel_charge_txt = (TextView) footerListView
                .findViewById(R.id.tv_travel_charge_txt);
        tv_travel_charge_value = (TextView) footerListView
                .findViewById(R.id.tv_travel_charge_value);
        tv_allowance_txt = (TextView) footerListView
                .findViewById(R.id.tv_allowance_txt);
        tv_allowance_value = (TextView) footerListView
                .findViewById(R.id.tv_allowance_value);
        tv_less_txt = (TextView) footerListView
                .findViewById(R.id.tv_less_txt);
        ll_other_details = (LinearLayout) footerListView
                .findViewById(R.id.ll_other_details);
        ll_travel_charges = (LinearLayout) footerListView
                .findViewById(R.id.ll_travel_charges);
        ll_allowance = (LinearLayout) footerListView
                .findViewById(R.id.ll_allowance);
        ll_more = (LinearLayout) footerListView.findViewById(R.id.ll_more);
        txtothertotalrefresh = (TextView) footerListView
                .findViewById(R.id.txtothertotalrefresh);
        toalOtherAmtValidation = (TextView) footerListView
                .findViewById(R.id.toalOtherAmtValidation);
        // Uses the shared typeface from SupportSpecs, which the same file also applies to the
        // arrow icons.
        txtothertotalrefresh.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_requester_extension_extn06Decimal_value = (TextView) footerListView
                .findViewById(R.id.tv_requester_extension_extn06Decimal_value);
        ll_requester_extension_extn06Decimal = (LinearLayout) footerListView
                .findViewById(R.id.ll_requester_extension_extn06Decimal);
        // The admin-only row becomes visible only when access is allowed; otherwise it keeps the
        // visibility set in the layout.
        if (AccessControlManager.getInstance().isAccessAllowed(
                SupportSpecs.getInstance().getActivityInstance(),
                "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS", null, null)) {
            ll_requester_extension_extn06Decimal.setVisibility(View.VISIBLE);
        }

        if (serviceEntity != null
                && serviceEntity.getOtherAmount() != null
                && serviceEntity.getOtherAmount().getTotalAmount() != null) {

            // Uses the amount's toString, so the text shows exactly the value's string form with
            // no formatting applied here.
            tv_other_totalamount.setText(serviceEntity.getOtherAmount()
                    .getTotalAmount().toString());

        } else {
            // With no entity, no other amount or no total, a literal zero amount is shown instead
            // of leaving the layout default.
            tv_other_totalamount.setText("0.00");
        }

        // "More" and "less" swap which of two layouts is visible, so exactly one of the collapsed
        // row and the detail block shows after either tap.
        tv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_more.setVisibility(View.GONE);
                ll_other_details.setVisibility(View.VISIBLE);

            }
        });

        tv_less_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_other_details.setVisibility(View.GONE);
                ll_more.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Each label uses LocalizationHelper with a locale key and a fallback string resource, both
     * passed to getLocaleString.
     */
    private void applyLocalization() {
        tv_more.setText(LocalizationHelper
                .getInstance()
                .getLocaleString(
                        SupportSpecs.getInstance().getActivityInstance(),
                        R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MORE,
                        R.string.SUPPORT_OTHER_DETAIL_MORE));

        tv_more_detail.setText(LocalizationHelper
                .getInstance()
                .getLocaleString(
                        SupportSpecs.getInstance().getActivityInstance(),
                        R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_MOREDETAIL,
                        R.string.SUPPORT_OTHER_DETAIL_MOREDETAIL));

        tv_totalamount_text.setText(LocalizationHelper.getInstance()
                .getLocaleString(
                        SupportSpecs.getInstance().getActivityInstance(),
                        R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTALAMOUNT,
                        R.string.SUPPORT_OTHER_DETAIL_TOTALAMOUNT));
    }

    /**
     * Fills the travel charge, the admin-only extension value and the allowance from the
     * requester's extension decimals 05, 06 and 07; any value that is null keeps the text from the
     * layout.
     */
    private void setFooterData() {
        if (serviceEntity != null && serviceEntity.getRequester() != null
                && serviceEntity.getRequester().getExtension() != null) {
            // Each value gets a ": " prefix, so 12.5 is shown as ": 12.5" after the label.
            if (serviceEntity.getRequester().getExtension().getExtn05Decimal() != null)
                tv_travel_charge_value.setText(": "
                        + serviceEntity.getRequester().getExtension()
                        .getExtn05Decimal());

            if (serviceEntity.getRequester().getExtension().getExtn06Decimal() != null)
                tv_requester_extension_extn06Decimal_value
                        .setText(": "
                                + serviceEntity.getRequester().getExtension()
                                .getExtn06Decimal());

            if (serviceEntity.getRequester().getExtension().getExtn07Decimal() != null)
                tv_allowance_value.setText(": "
                        + serviceEntity.getRequester().getExtension()
                        .getExtn07Decimal());

        }
    }

    /**
     * Sets up the in-page section title, screen number and section spinner; the feature flag picks
     * whether these come from the section header objects or from fixed resources and
     * SupportActionHandler's child-items map.
     */
    private void setUpSectionHeader(View mView) {

        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            // The title is looked up by the section's locale code, with the section title passed
            // as the second argument.
            headerTitle.setText(LocalizationHelper.getInstance()
                    .getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                            sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            // The spinner is shown only when the expenses header has summary items; tapping the
            // title then opens it.
            if (actionBarInfo.getSummeryItems() != null
                    && actionBarInfo.getSummeryItems().size() > 0) {

                tv_spinner.setVisibility(View.VISIBLE);
                headerTitle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });

                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
                        SupportSpecs.getInstance().getActivityInstance(),
                        actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                // This listener also fires when the chosen item is the one already selected, so
                // picking the current section still navigates to it.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // The position indexes the same summary item list the adapter was built
                        // from, so it always maps to the item the user tapped.
                        SupportActionHandler.getInstance().goToFragment(
                                actionBarInfo.getSummeryItems().get(position)
                                        .getCode(), true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            } else {
                tv_spinner.setVisibility(View.GONE);
                // With no summary items, the spinner is hidden and the title's compound drawables
                // are cleared.
                headerTitle.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // In this branch the title always opens the spinner, even if no adapter was set
            // because the child-items map has no "expenses" entry.
            headerTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });

            // Without the flag the screen number is always the fixed "3 of 4" resource.
            tv_cc_home_section_name.setText(SupportSpecs.getInstance()
                    .getActivityInstance().getResources()
                    .getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_3_OF_4));

            // The adapter is set only when the map exists, is non-empty and has an "expenses"
            // entry.
            if (SupportActionHandler.getInstance().getChildItemsMap() != null
                    && SupportActionHandler.getInstance().getChildItemsMap()
                    .size() > 0
                    && SupportActionHandler.getInstance().getChildItemsMap()
                    .get("expenses") != null) {

                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(
                        SupportSpecs.getInstance().getActivityInstance(),
                        SupportActionHandler.getInstance().getChildItemsMap()
                                .get("expenses"));
                tv_spinner.setAdapter(adapterSpinner);
            }

            // The listener reads the "expenses" list from the map again at selection time, so it
            // uses the map as it stands when the user picks an item.
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    SupportActionHandler.getInstance().goToFragment(
                            SupportActionHandler.getInstance()
                                    .getChildItemsMap().get("expenses")
                                    .get(position).getCode(), true);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

    }

    /**
     * Changes views held statically by SupportViewActivity, so these settings stay in effect after
     * this fragment is replaced until another screen changes them.
     */
    private void initializeActionBar() {
        SupportViewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
        SupportViewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
        SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
        SupportViewActivity.text_back_arrow_img
                .setText(R.string.icon_left_arrow);
        // Tapping anywhere on the title area opens the activity's action bar spinner dropdown.
        SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SupportViewActivity.spinnerDropdownActionbar.performClick();
            }
        });
        if (AccessControlManager.getInstance().isFeatureIncluded(
                SupportSpecs.getInstance().getActivityInstance(),
                "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            String title = "";

            // The action bar shows the expenses section title when that section has summary items,
            // otherwise the "other" section title.
            if (actionBarInfo.getSummeryItems() != null
                    && actionBarInfo.getSummeryItems().size() > 0) {
                title = LocalizationHelper.getInstance().getLocaleString(
                        actionBarInfo.getLocaleCodeForTitle(),
                        actionBarInfo.getTitle());
            } else {
                title = LocalizationHelper
                        .getInstance()
                        .getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                                sectionHeader.getTitle());
            }

            SupportViewActivity.text_back_arrow_img
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // With the flag on, back goes to the screen code "summery" through
                            // SupportActionHandler.
                            SupportActionHandler.getInstance().goToFragment(
                                    "summery", true);

                        }
                    });
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
                    title);
        } else {
            // With the flag off, the title is always the fixed "other" string resource, and back
            // opens a new SupportViewFragment.
            SupportViewActivity.getInstance().setActionBarTitleAndSubTitle(
                    getResources().getString(R.string.SUPPORT_OTHER));
            SupportViewActivity.text_back_arrow_img
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SupportViewFragment supportViewFragment = new SupportViewFragment();
                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(),
                                    getFragmentManager().beginTransaction(),
                                    supportViewFragment);
                        }
                    });

        }

    }

    /**
     * Returns true for edit and copy, and false for delete, even though delete still asks for
     * confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        // The superclass result is ignored; the value returned depends only on the item id.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.support_edit) {
            // The shared edit-mode flag is set before moving to the new-support activity with the
            // "other" section code, so that screen can read it at start.
            SupportConstants.IS_IN_EDIT_MODE = true;

            SupportActionHandler.getInstance().moveToSupportNewActivity(
                    "other");
            flag = true;
        } else if (item.getItemId() == R.id.support_copy) {
            SupportActionHandler.getInstance().openInCopyMode();
            flag = true;
        } else if (item.getItemId() == R.id.support_delete) {
            // Passes the entity read from the singleton at click time, not the copy in
            // serviceEntity.
            SupportActionHandler.getInstance().confirmDelete(
                    SupportProductDetails.getInstance().getServiceEntity());
            flag = false;
        }
        return flag;
    }

    /**
     * Looks up only views from the main layout; the footer's views are looked up separately in
     * addFooterToList.
     */
    private void initializeViews(View mView) {

        leftArrowIcon = (TextView) mView
                .findViewById(R.id.su_view_other_leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        rightArrowIcon = (TextView) mView
                .findViewById(R.id.su_view_other_rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_spinner = (ActionBarSpinner) mView
                .findViewById(R.id.spinner_dropdown_view);

        headerTitle = (TextView) mView.findViewById(R.id.otherInfoHeader_view);

        tv_cc_home_section_name = (TextView) mView
                .findViewById(R.id.tv_cc_home_section_name_view);

        listViewOthersResults = (ListView) mView
                .findViewById(R.id.listViewOthers_view);
        ll_other_view_exclude_header = (LinearLayout) mView
                .findViewById(R.id.ll_other_view_exclude_header);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner image is shown again on every resume, since other screens can hide it.
        SupportViewActivity.getInstance().text_spinner_img
                .setVisibility(View.VISIBLE);
        // Runs on each resume so server-side validation messages are shown again after returning
        // to this screen.
        SupportActionHandler.getInstance().displayServerSideValidations();

    }

    /**
     * Needs toalOtherAmtValidation from addFooterToList, so it must run after the footer is built.
     */
    private void addServerSideValidationFieldsToMap() {
        validateMap.put("serviceRequests_otherCharges",
                toalOtherAmtValidation);
        // Hands this fragment's map to the shared handler, which displayServerSideValidations in
        // onResume uses.
        SupportActionHandler.getInstance()
                .setServerSideValidationMap(validateMap);
    }
}
