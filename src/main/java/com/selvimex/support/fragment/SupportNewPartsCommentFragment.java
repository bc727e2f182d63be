/*
 * Builds the comments page of the parts section in the support request flow and wires its
 * navigation. onCreateView does all setup in one pass: it finds the views, configures the shared
 * action bar on SupportNewActivity and reads the service entity from the SupportProductDetails
 * singleton. It then sets up the header spinner, branding and localized labels, and finally the
 * edit-mode check, each of which relies on fields assigned earlier. The left and right arrows open
 * the parts page and the resolution info page. The same service entity is passed to the save
 * action from the options menu, and comment input is disabled when an edited or submitted entity
 * is "Resolved".
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportNewPartsCommentFragment extends Fragment {
    TextView tv_cc_home_section_name;
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    TextView support_prdct_cmts_required;
    EditText commentEditTxt;
    ListView commentsListView;
    private ActionBarSpinner tv_spinner;
    private TextView commentsInfoHeader;
    private ServiceEntity serviceEntity;
    /**
     * Starts as a default instance from the constructor and is replaced in
     * initBrandPropertiesObject, so it is non-null both before and after onCreateView.
     */
    public MZSupportBrandProperties mzSupportBrandProps;

    public SupportNewPartsCommentFragment() {
        mzSupportBrandProps = new MZSupportBrandProperties();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_new_comment, container, false);
        // Must run before the listeners below are attached, because the arrow fields are only
        // assigned inside initializeViews.
        initializeViews(view);
        setUpActionBar();
        setHasOptionsMenu(true);
        // May be null, and checkForEditMode guards against that; the save action receives whatever
        // value was read here when the view was created.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportNewPartsFragment partsFragment = new SupportNewPartsFragment();
                // Creates a new fragment on every click and places it in the container whose ID is
                // currently stored in SupportSpecs.
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), partsFragment);
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SupportNewResolutionInfoFragment resolutionInfoFragment = new SupportNewResolutionInfoFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), resolutionInfoFragment);
            }
        });

        tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_2_OF_2));
        // Must come before displayLocaleLabels, because commentsInfoHeader is only assigned in
        // addChildSpinner and displayLocaleLabels writes to it.
        addChildSpinner(view);
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        // Runs last so that disabling the fields for a resolved entity is applied after all other
        // setup.
        checkForEditMode(view);
        return view;
    }

    private void initializeViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        support_prdct_cmts_required = (TextView) view.findViewById(R.id.support_prdct_cmts_required);
        commentEditTxt = (EditText) view.findViewById(R.id.commentValue);
        commentsListView = (ListView) view.findViewById(R.id.commentsListView);
        TextView commentValue_et_close_btn = (TextView) view.findViewById(R.id.commentValue_et_close_btn);
        // Links the close button to the comment field, using the shared typeface for the button.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(commentEditTxt, commentValue_et_close_btn, SupportSpecs.getInstance().typeFace);
    }

    private void addChildSpinner(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        commentsInfoHeader = (TextView) view.findViewById(R.id.commentsInfoHeader);
        commentsInfoHeader.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PART_COMMENTS));
        // Lets a tap on the header text open the same dropdown as the spinner itself.
        commentsInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });

        // This listener fires even when the same item is picked again, so re-selecting the current
        // entry still navigates; the index is forwarded along with the fixed section value 4.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SupportActionHandler.getInstance().goToChildFragments(4, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setUpActionBar() {
        // The action bar views are static fields of SupportNewActivity, so this fragment changes
        // bar state that is shared with other pages.
        SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
        SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_PARTS));

        // The back arrow always goes to the summary page, replacing any listener that an earlier
        // page attached.
        SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
                        getFragmentManager().beginTransaction(), summeryFragment);
            }
        });

        SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportNewActivity.actionBarSpinner.performClick();
            }
        });
    }

    /**
     * Returns true only when the save item is chosen and client validation passes; every other
     * item, and a failed validation, returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            boolean saveResult = SupportActionHandler.getInstance().clientSideValidation();
            if (saveResult == true) {
                status = true;
                SupportActionHandler.getInstance().saveData(serviceEntity); // Send for save
            }
        }
        return status;
    }

    private void initBrandPropertiesObject() {
        // Branding is looked up by the fully qualified class name, and a new default instance is
        // used when the manager has none.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    private void applyBranding(View view) {
    }

    public void displayLocaleLabels(View v) {
        // Each label is fetched twice; the layout or resource text is replaced only when the
        // lookup returns a non-null value.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)) != null) {
            commentsInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMMENTS)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            support_prdct_cmts_required.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }
    }

    private void checkForEditMode(View view) {
        // Example: in edit mode with status "resolved", the case-insensitive match succeeds and
        // the fields are disabled; a null entity or status leaves them enabled.
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) {
                // Disable all
                handleFieldsBasedOnStatus(view);
            }
        }
    }

    private void handleFieldsBasedOnStatus(View view) {
        TextView addCommentTxt = (TextView) view.findViewById(R.id.addCommentTxt);
        // The add-comment label stays visible but is greyed out, while the text field and list
        // stop taking input.
        addCommentTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        commentEditTxt.setEnabled(false);
        commentsListView.setEnabled(false);
    }
}
