package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;

/**
 * Fragment for the additional info section of a support request. It can lock individual fields and
 * wires the section header and action bar to navigate between request sections.
 */
public class SupportNewAdditionalInfoFragment extends Fragment {

    /** TextViews for viewing, adding and editing the additional info of a support request. */
    TextView tv_cc_home_section_name;
    TextView claimTypeTxt, claimTypeSpinnerIcon, referenceValue, createdDateValue, updatedDateValue, createdDaeTxt, additionalInfoHeader, referenceTxt, updatedDateTxt, productOriginSpinnerIcon, productOriginTxt, allowance_claim_Txt, allowance_claim_value, labourOnlyClaimTxt, labourOnlyClaimValue, cleaningTxt, cleaningValue, receivedDateIcon, returnedDateTxt, returnedDateIcon, repairedDateTxt, repairedDateIcon, dateReceivedFromCustomerTxt;

    /** Spinners and EditTexts for adding and editing the selected support request. */
    private Spinner claimTypeSpinner, productOriginSpinner;
    private ActionBarSpinner tv_spinner;
    private EditText returnedDateEditTxt, repairedDateEditTxt, receivedDateEditTxt;

    /** Section header and action bar navigation data. */
    private SupportSummaryDomain sectionHeader, actionBarInfo;

    /**
     * Removes the ability to edit the product origin field.
     */
    private void nonEditableProductOriginField() {
        // The label is greyed with support_new_text_disabled, the spinner is disabled, and its
        // dropdown icon is removed so nothing suggests it can be opened.
        productOriginTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        productOriginSpinner.setEnabled(false);
        productOriginSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Removes the ability to edit the allowance claim field.
     */
    private void nonEditableAllowanceClaimField() {
        // Unlike the spinner fields there is no icon to hide; only the label colour and enabled
        // state change.
        allowance_claim_Txt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        allowance_claim_value.setEnabled(false);

    }

    /**
     * Removes the ability to edit the labour only claim field.
     */
    private void nonEditableLabourOnlyClaimField() {
        labourOnlyClaimTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        labourOnlyClaimValue.setEnabled(false);

    }

    /**
     * Removes the ability to edit the cleaning field.
     */
    private void nonEditableCleaningField() {
        cleaningTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        cleaningValue.setEnabled(false);
    }

    /**
     * Removes the ability to edit the claim type field.
     */
    private void nonEditableClaimTypeField() {
        claimTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        claimTypeSpinner.setEnabled(false);
        claimTypeSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Removes the ability to edit the returned date field.
     */
    private void nonEditableReturnedDateField() {
        // The date fields grey both the label and the entry, hide the picker icon, and clear the
        // hint so a locked empty field shows nothing.
        returnedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        returnedDateEditTxt.setEnabled(false);
        returnedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        returnedDateIcon.setVisibility(View.GONE);
        returnedDateEditTxt.setHint("");
    }

    /**
     * Removes the ability to edit the repaired date field.
     */
    private void nonEditableRepairedDateField() {
        repairedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        repairedDateEditTxt.setEnabled(false);
        repairedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        repairedDateIcon.setVisibility(View.GONE);
        repairedDateEditTxt.setHint("");

    }

    /**
     * Removes the ability to edit the received date field.
     */
    private void nonEditableReceivedDateField() {
        dateReceivedFromCustomerTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        receivedDateEditTxt.setEnabled(false);
        receivedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        receivedDateIcon.setVisibility(View.GONE);
        receivedDateEditTxt.setHint("");

    }

    /**
     * Removes the ability to edit the updated date field.
     */
    private void nonEditableUpdatedDateField() {
        // Updated date, created date and reference are only recoloured, never disabled; the label
        // and the value both change colour.
        updatedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        updatedDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
    }

    /**
     * Removes the ability to edit the created date field.
     */
    private void nonEditableCreateDateField() {
        createdDaeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        createdDateValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
    }

    /**
     * Removes the ability to edit the reference field.
     */
    private void nonEditableReferenceField() {
        referenceTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
        referenceValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),R.color.support_new_text_disabled));
    }

    /**
     * Method for setting up the section header.
     */
    private void setUpSectionHeader(View v) {
        tv_spinner = (ActionBarSpinner) v.findViewById(R.id.spinner_dropdown);
        additionalInfoHeader = (TextView) v.findViewById(R.id.additionalInfoHeader);
        // The feature flag picks the navigation source: when included, the header and spinner are
        // driven by sectionHeader and actionBarInfo, so both must be set before this runs;
        // otherwise the child list stored under "request" in SupportActionHandler's child items
        // map is used.
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            additionalInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle()));
            // tv_cc_home_section_name is not looked up in this method, so it must already be bound
            // before this line runs.
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            // A null or empty item list hides the spinner and clears the header drawables, leaving
            // no dropdown cue and no click listener on the header.
            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                        actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapterSpinner);
                additionalInfoHeader.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_spinner.performClick();
                    }
                });
                // This listener fires even when the same item is picked again, so choosing the
                // current entry still navigates. The position indexes getSummeryItems(), the same
                // list handed to the adapter, so positions line up only while that list is not
                // replaced.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long id) {

                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(pos).getCode(),false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Do nothing
                    }
                });
            }
            else{
                tv_spinner.setVisibility(View.GONE);
                additionalInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        }
        else {
            // The header tap opens the spinner in this branch even when no adapter was set below.
            additionalInfoHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tv_spinner.performClick();
                }
            });
            // The adapter is set only when the map exists, is non-empty and has a "request" entry.
            // If not, the header click and listener below are still attached, but the spinner gets
            // no adapter here.
            if(SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 && SupportActionHandler.getInstance().getChildItemsMap().get("request")!=null) {
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                        (ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("request"));
                tv_spinner.setAdapter(adapterSpinner);
            }

            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    // The list is read again from the map at selection time rather than captured,
                    // so it must still hold the "request" entry with SupportSummaryDomain items in
                    // adapter order, or this cast or lookup fails.
                    SupportActionHandler.getInstance().goToFragment(((SupportSummaryDomain) ((ArrayList) SupportActionHandler.getInstance().getChildItemsMap().get("request")).get(pos)).getCode(),false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing
                }
            });
        }
    }

    /**
     * This method sets the action bar title and the behaviour of the back arrow and title.
     */
    private void setUpActionBar(){
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
            String actionBarTitle;
            // The title comes from actionBarInfo only when it has child items; otherwise it falls
            // back to the section header's title.
            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(),actionBarInfo.getTitle());
            }
            else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),sectionHeader.getTitle());
            }

            // Copy mode decides which host activity's static action bar widgets are configured;
            // the two branches set the same things and must be kept in step.
            if(SupportConstants.IS_IN_COPY_MODE){
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Back goes to the fragment registered under the code "summery" through
                        // SupportActionHandler.
                        SupportActionHandler.getInstance().goToFragment("summery",false);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the title opens the action bar spinner, so the title acts as the
                        // dropdown's trigger.
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            }
            else {
                SupportNewActivity.setActionBarTitle(actionBarTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery",false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
        else {
            // Without the feature the title is the fixed SUPPORT_REQUEST string, whatever
            // sectionHeader or actionBarInfo hold.
            if(SupportConstants.IS_IN_COPY_MODE){
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without the feature, back builds a new SupportNewSummeryFragment and
                        // swaps it into the container from SupportSpecs, instead of going through
                        // SupportActionHandler.
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            }
            else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_REQUEST));
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }
    }
}
