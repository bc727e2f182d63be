package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;

/**
 * Complaint step of a support request. It drives the action bar of whichever host activity is
 * active, copy or new, and starts a knowledge-object search from the complaint, reason and cause
 * selections.
 */
public class SupportNewComplaintInfoFragment extends Fragment {

    private SupportSummaryDomain sectionHeader;
    private SupportSummaryDomain actionBarInfo;
    private boolean isAAGCO_Client = false;

    //for knowledge object
    private String searched_description;
    /**
     * Indexed by complaintSpinner's selected position when the search bundle is built.
     */
    private String[] mComplaintNames;
    private String selected_complaint;
    private String selected_reason;
    private String selected_cause;
    /**
     * Indexed by causeSpinner's selected position. Null entries are read as no cause.
     */
    private String[] mCauseNames;
    private ServiceEntity serviceEntity;
    EditText complaintDescEditTxt;
    Spinner complaintSpinner;
    Spinner reasonForRepairSpinner;
    Spinner causeSpinner;
    /**
     * Indexed by reasonForRepairSpinner's selected position. The entry name is read for each
     * search launch.
     */
    ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses;

    /**
     * Two layouts, chosen by the SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature. With it, the
     * title comes from section-header data and back goes through SupportActionHandler. Without it,
     * the title is a fixed string resource and back replaces the container fragment. Each call
     * replaces earlier listeners, because setOnClickListener keeps only one.
     */
    private void setUpActionBar() {


        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

             String actionBarTitle;
            // The action bar title comes from actionBarInfo only if it has at least one summary
            // item. Otherwise sectionHeader is used and must be non-null at this point.
            if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            }else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            // The host's action bar views are static fields on the activity classes, so this flag
            // alone decides which activity's views get configured. A mismatch would configure
            // views of the wrong activity.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back goes to the "summery" fragment through the shared action handler.
                        SupportActionHandler.getInstance().goToFragment("summery", false);

                    }
                });
                // Tapping the title opens the action bar spinner as if it had been tapped itself.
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
                SupportNewActivity.knowledgeObject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String description = complaintDescEditTxt
                                .getText().toString();
                        // The smart panel handler stores the selected_* fields assigned elsewhere
                        // together with the current description. The spinner positions read below
                        // are used only for the bundle.
                        if (description != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason,
                                    selected_cause, description);
                        }

                        // The intent and launch go through the activity held by SupportSpecs, not
                        // getActivity(), so the result screen opens from whichever activity
                        // SupportSpecs currently holds.
                        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle mBundle = new Bundle();
                        // SMARTPANEL_SLIDING is written as true on every launch, whatever the
                        // sliding feature flag says.
                        CommonUtilities.getInstance()
                                .savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String complaint_value = "";
                        if (complaintSpinner != null) {
                            // Spinner reports -1 when nothing is selected, and that case leaves
                            // complaint_value empty. Any other position must be a valid index into
                            // mComplaintNames, so the array has to match the spinner's adapter
                            // entry for entry.
                            if ((complaintSpinner.getSelectedItemPosition() >= 0)
                                    && mComplaintNames != null) {
                                complaint_value = mComplaintNames[complaintSpinner
                                        .getSelectedItemPosition()];
                            }
                        }

                        String reason_value = "";
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null) {
                            // The position is used directly as a list index. The list needs an
                            // entry for every spinner row, and a null entry keeps the value empty
                            // instead of failing on getEntryName.
                            if ((reasonForRepairSpinner.getSelectedItemPosition() >= 0)
                                    && reasonForRepairCatalogEntryCacheses
                                    .get(reasonForRepairSpinner
                                            .getSelectedItemPosition()) != null) {
                                reason_value = reasonForRepairCatalogEntryCacheses
                                        .get(
                                                reasonForRepairSpinner
                                                        .getSelectedItemPosition())
                                        .getEntryName();
                            }
                        }

                        String cause_value = "";
                        // The same position rule applies to mCauseNames. A null name at the
                        // selected position leaves cause_value empty.
                        if ((mCauseNames != null)
                                && (causeSpinner != null)
                                && (causeSpinner
                                .getSelectedItemPosition() >= 0)
                                && (mCauseNames[causeSpinner
                                .getSelectedItemPosition()] != null)) {
                            cause_value = mCauseNames[causeSpinner
                                    .getSelectedItemPosition()];
                        }

                        mBundle.putString(
                                "LABEL_TYPE_COMPLAINT_VALUE",
                                complaint_value);

                        // Requires serviceEntity to hold at least one service request whose first
                        // product exists. The first request is cast to ServiceEntityRequest and
                        // its first product to ServiceEntityRequestProduct, so other element types
                        // throw ClassCastException before the search starts.
                        mBundle.putString(
                                "LABEL_TYPE_SUB_CATGORY_VALUE",
                                ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity
                                        .getServiceRequests()
                                        .get(0)).getProduct().get(0)).getSubCategoryCode());
                        mBundle.putString(
                                "LABEL_TYPE_CAUSE_VALUE", cause_value);
                        // These flags mark the launch as a global knowledge-object search, not a
                        // smart panel result. All three copies of this listener put the same
                        // values.
                        mBundle.putString("type_of_search",
                                "global_search");
                        mBundle.putBoolean(
                                "SUPPORT_SMART_PANEL_RESULT",
                                false);
                        mBundle.putBoolean(
                                "KNOWLEDGEOBJECT_SEARCH",
                                true);
                        String searched_description = SmartpanelHandler.getInstance().getSearchedText();
                        // The search text defaults to what SmartpanelHandler last recorded. It
                        // switches to the live description box only when the sliding result screen
                        // is on and the smart panel wizard is off. With both features on, the
                        // stored text is sent even if the box was edited since.
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && !AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMART_PANEL_WIZARD")) {
                            searched_description = complaintDescEditTxt
                                    .getText().toString();
                        }
                        mBundle.putString(
                                "LABEL_SEARCH_TEXT_VALUE",
                                searched_description);
                        intent.putExtras(mBundle);
                        SupportSpecs.getInstance().getActivityInstance()
                                .startActivity(intent);
                        // The same feature check as above. It is read again after the launch
                        // instead of being cached.
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            // Android only honours overridePendingTransition right after
                            // startActivity, so this must stay directly after the launch. Without
                            // the sliding feature the default transition plays.
                            SupportSpecs.getInstance().getActivityInstance()
                                    .overridePendingTransition(
                                            R.anim.pull_in_right,
                                            R.anim.push_out_left);
                        }
                    }
                });
            }

        }else {
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    // The localized incident label is looked up twice. A null result falls back to
                    // the SUPPORT_REQUEST string, and non-AAGCO clients always get
                    // SUPPORT_SERVICE.
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                        SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
                    } else {
                        SupportCopyActivity.setActionBarTitle(this.getString(R.string.SUPPORT_REQUEST));
                    }
                } else {
                    SupportCopyActivity.setActionBarTitle(this.getString(R.string.SUPPORT_SERVICE));
                }
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new summary fragment is built on every tap and placed in SupportSpecs'
                        // container through this fragment's FragmentManager. getFragmentManager()
                        // can be null if the fragment is detached when the tap arrives.
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
                                getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportCopyActivity.knowledgeObject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String description = complaintDescEditTxt.getText().toString();
                        if (description != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason,
                                    selected_cause, description);
                        }
                        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle mBundle = new Bundle();
                        CommonUtilities.getInstance()
                                .savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String complaint_value = "";
                        if (complaintSpinner != null) {
                            if ((complaintSpinner.getSelectedItemPosition() >= 0)
                                    && mComplaintNames != null) {
                                complaint_value = mComplaintNames[complaintSpinner
                                        .getSelectedItemPosition()];
                            }
                        }
                        String reason_value = "";
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null) {
                            if ((reasonForRepairSpinner.getSelectedItemPosition() >= 0)
                                    && reasonForRepairCatalogEntryCacheses
                                    .get(reasonForRepairSpinner
                                            .getSelectedItemPosition()) != null) {
                                reason_value = reasonForRepairCatalogEntryCacheses
                                        .get(
                                                reasonForRepairSpinner
                                                        .getSelectedItemPosition())
                                        .getEntryName();
                            }
                        }
                        String cause_value = "";
                        if ((mCauseNames != null)
                                && (causeSpinner != null)
                                && (causeSpinner
                                .getSelectedItemPosition() >= 0)
                                && (mCauseNames[causeSpinner
                                .getSelectedItemPosition()] != null)) {
                            cause_value = mCauseNames[causeSpinner
                                    .getSelectedItemPosition()];
                        }
                        // This bundle has no LABEL_TYPE_SUB_CATGORY_VALUE, so this listener never
                        // reads serviceEntity. The result screen gets only complaint, cause and
                        // search text here.
                        mBundle.putString("type_of_search", "global_search");
                        mBundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                        mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
                        mBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
                        mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                        // As in the other branch, the typed description overrides the stored
                        // search text only with sliding on and the wizard off.
                        String searched_description = SmartpanelHandler.getInstance().getSearchedText();
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && !AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMART_PANEL_WIZARD")) {
                            searched_description = complaintDescEditTxt
                                    .getText().toString();
                        }
                        mBundle.putString("LABEL_SEARCH_TEXT_VALUE",
                                searched_description);
                        intent.putExtras(mBundle);
                        SupportSpecs.getInstance().getActivityInstance()
                                .startActivity(intent);
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance()
                                    .overridePendingTransition(
                                            R.anim.pull_in_right,
                                            R.anim.push_out_left);
                        }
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

                // Same title rule as the copy-mode branch, applied to SupportNewActivity's action
                // bar.
                if (isAAGCO_Client) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                        SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
                    } else {
                        SupportNewActivity.setActionBarTitle(this.getString(R.string.SUPPORT_REQUEST));
                    }
                } else {
                    SupportNewActivity.setActionBarTitle(this.getString(R.string.SUPPORT_SERVICE));
                }
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
                                getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportNewActivity.knowledgeObject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String description = complaintDescEditTxt
                                .getText().toString();
                        if (description != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason,
                                    selected_cause, description);
                        }

                        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle mBundle = new Bundle();
                        CommonUtilities.getInstance()
                                .savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String complaint_value = "";
                        if (complaintSpinner != null) {
                            if ((complaintSpinner.getSelectedItemPosition() >= 0)
                                    && mComplaintNames != null) {
                                complaint_value = mComplaintNames[complaintSpinner
                                        .getSelectedItemPosition()];
                            }
                        }

                        String reason_value = "";
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null) {
                            if ((reasonForRepairSpinner.getSelectedItemPosition() >= 0)
                                    && reasonForRepairCatalogEntryCacheses
                                    .get(reasonForRepairSpinner
                                            .getSelectedItemPosition()) != null) {
                                reason_value = reasonForRepairCatalogEntryCacheses
                                        .get(
                                                reasonForRepairSpinner
                                                        .getSelectedItemPosition())
                                        .getEntryName();
                            }
                        }

                        String cause_value = "";
                        if ((mCauseNames != null)
                                && (causeSpinner != null)
                                && (causeSpinner
                                .getSelectedItemPosition() >= 0)
                                && (mCauseNames[causeSpinner
                                .getSelectedItemPosition()] != null)) {
                            cause_value = mCauseNames[causeSpinner
                                    .getSelectedItemPosition()];
                        }

                        mBundle.putString(
                                "LABEL_TYPE_COMPLAINT_VALUE",
                                complaint_value);

                        // Same precondition as the other branch: a first service request with a
                        // first product of the cast types.
                        mBundle.putString(
                                "LABEL_TYPE_SUB_CATGORY_VALUE",
                                ((ServiceEntityRequestProduct) ((ServiceEntityRequest) serviceEntity
                                        .getServiceRequests()
                                        .get(0)).getProduct().get(0)).getSubCategoryCode());
                        mBundle.putString(
                                "LABEL_TYPE_CAUSE_VALUE", cause_value);
                        mBundle.putString("type_of_search",
                                "global_search");
                        mBundle.putBoolean(
                                "SUPPORT_SMART_PANEL_RESULT",
                                false);
                        mBundle.putBoolean(
                                "KNOWLEDGEOBJECT_SEARCH",
                                true);
                        String searched_description = SmartpanelHandler.getInstance().getSearchedText();
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && !AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMART_PANEL_WIZARD")) {
                            searched_description = complaintDescEditTxt
                                    .getText().toString();
                        }
                        mBundle.putString(
                                "LABEL_SEARCH_TEXT_VALUE",
                                searched_description);
                        intent.putExtras(mBundle);
                        SupportSpecs.getInstance().getActivityInstance()
                                .startActivity(intent);
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance()
                                    .overridePendingTransition(
                                            R.anim.pull_in_right,
                                            R.anim.push_out_left);
                        }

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

    @Override
    public void onResume() {
        super.onResume();
        // The fragment registers as current before the server-side validations are shown, on every
        // resume and not just the first.
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

}
