/*
 * Shows and edits resolution feedback for the ServiceEntity taken from SupportProductDetails:
 * three radio buttons record whether the problem was solved, and an EditText holds a free-text
 * comment. onCreateView binds the views and listeners, sets up the host activity's action bar,
 * fills the controls from the first service request's extension (setData), then applies branding,
 * localized labels and status-based locking. assignValuesToGlobalReference writes the radio choice
 * and comment back into that entity. It runs on pause, on the Save button, and on the save and
 * submit menu items, before SupportActionHandler validates, saves or submits. Radio child index
 * and stored code are linked through feedbackMap (0 "Didnot", 1 "Partially", 2 "Completely"), and
 * setData's switch is the reverse mapping.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SupportNewFeedBackFragment extends Fragment {
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * Dropdown of "RESOLUTION" child items that addChildSpinner binds; it is hidden when
     * FEATURE_AGCO_CLIENT is included.
     */
    ActionBarSpinner tv_spinner;
    TextView mandatoryFieldTxt, tv_cc_home_section_name, resolutionInfoHeader, tv_feedback, tv_radio_text_decs,
            tv_feedBackHeading;
    RadioButton rbutton_1, rbutton_2, rbutton_3;
    Button btnSave;
    /**
     * Replaced in initBrandPropertiesObject; the initial empty instance and the fallback there
     * keep applyBranding from ever reading null.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    TextView leftArrowIcon, rightArrowIcon;
    EditText et_feedback;
    LinearLayout ll_radio_feedback, ll_feedback_comment;
    /**
     * Keys are child positions as RadioGroup.indexOfChild reports them, so a view placed before
     * the buttons inside radio_groupFeedBack would shift every key by one.
     */
    HashMap<Integer, String> feedbackMap = new HashMap<>();
    /**
     * Read once in onCreateView; listeners, menu actions and assignValuesToGlobalReference all
     * work on this reference.
     */
    private ServiceEntity serviceEntity;
    /**
     * -1 means no radio button has been checked in this view; assignValuesToGlobalReference then
     * keeps the stored code. Programmatic checks in setData also update it, because the listener
     * is registered before setData runs.
     */
    int selecctedRadioPosition = -1;
    RadioGroup radio_groupFeedBack;
    private String[] mCorrectiveActionCodes, mCorrectiveActionNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.support_new_feedback, container, false);
        // Must come before the listener setup below, which dereferences the fields assigned here.
        initializeViews(view);
        feedbackMap.put(0, "Didnot");
        feedbackMap.put(1, "Partially");
        feedbackMap.put(2, "Completely");

        setUpActionBar();
        // Without this, menu item taps never reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation happens only when FEATURE_AGCO_CLIENT is included and the entity has
                // a status; otherwise the arrow tap does nothing.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT") && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                    String statusName = serviceEntity.getEntityStatus();
                    if (statusName != null) {
                        NavigationHandler.getInstance().navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                                SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                                new SupportNewResolutionInfoFragment());
                    }
                }
            }
        });
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same conditions as the left arrow, but the target is the attachments fragment.
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT") && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                    String statusName = serviceEntity.getEntityStatus();
                    if (statusName != null) {
                        NavigationHandler.getInstance().navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
                                SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
                                new SupportNewRequestAttachmentsFragment());
                    }
                }
            }
        });

        radio_groupFeedBack.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View tempRadioButton = group.findViewById(checkedId);
                // Stores the checked button's child index, for example 2 for the third button,
                // which feedbackMap turns into "Completely".
                selecctedRadioPosition = radio_groupFeedBack.indexOfChild(tempRadioButton);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The copy comes first so that saveData receives the entity holding the current
                // radio choice and comment.
                assignValuesToGlobalReference();
                if (SupportActionHandler.getInstance().clientSideValidation()) {
                    SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                    SupportActionHandler.getInstance().saveData(serviceEntity);
                }
            }
        });
        // Must run before the AGCO block below and before applyBranding and displayLocaleLabels,
        // because it is what assigns tv_spinner and resolutionInfoHeader.
        addChildSpinner(view);

        // For AGCO clients the header drops its drawables and the dropdown is hidden. The feedback
        // sections are made visible only with the feedback feature and a status of Closed,
        // Resolved or Resolved-WDF (case-insensitive); otherwise they keep the layout's
        // visibility.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            resolutionInfoHeader.setCompoundDrawables(null, null, null, null);
            tv_spinner.setVisibility(View.GONE);
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_RESOLUTION_FEED_BACK")) {
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Closed") || SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved") || SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved-WDF"))) {
                    ll_radio_feedback.setVisibility(View.VISIBLE);
                    ll_feedback_comment.setVisibility(View.VISIBLE);
                }
            }
        }
        // Order matters: filling comes after listener registration so a restored choice sets
        // selecctedRadioPosition, and checkForEditMode comes last so locking applies to the filled
        // values.
        setData();
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        checkForEditMode(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with NavigationHandler each time it becomes visible again.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Copies the on-screen input into the entity whenever the fragment pauses, including when
        // the arrows or the dropdown navigate away.
        assignValuesToGlobalReference();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; this method's own flag decides the return value.
        super.onOptionsItemSelected(item);
        // Returns true for a save that passed validation and for submit. It returns false for a
        // failed validation and for every other item, including ids not handled here.
        boolean dataSaved = true;
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                dataSaved = false;
            }
        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            // Submit copies the input but calls no clientSideValidation here, and dataSaved stays
            // true.
            SupportActionHandler.getInstance().submitData(serviceEntity);
        } else {
            // None of these actions call assignValuesToGlobalReference first, so unsaved edits on
            // this page are not copied before they run.
            if (item.getItemId() == R.id.support_create_so) {
                SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
            } else if (item.getItemId() == R.id.support_create_sq) {
                SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
            } else if (item.getItemId() == R.id.support_create_claim) {
                SupportActionHandler.getInstance().createClaim(serviceEntity);
            } else if (item.getItemId() == R.id.support_copy) {
                // Copy and delete pass the entity read from SupportProductDetails at tap time, not
                // the field captured in onCreateView.
                SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
                SupportActionHandler.getInstance().openInCopyMode();
            } else if (item.getItemId() == R.id.support_delete) {
                SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            }
            dataSaved = false;
        }
        return dataSaved;
    }

    private void checkForEditMode(View view) {
        // Locking is considered only in edit mode or after a submit action, and only for Resolved,
        // Pending, Closed or Resolved-WDF; other statuses leave every control as set up.
        if ((SupportConstants.IS_IN_EDIT_MODE
                || SupportConstants.IS_IT_SUBMIT_ACTION)) {
            if (serviceEntity != null
                    && serviceEntity.getEntityStatus() != null
                    && (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
                    || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF"))) {

                handleFieldsBasedOnStatus(view);
            }
        }
    }

    /**
     * Two independent rules. Example with the feature included: Closed disables the inputs and
     * hides Save, Pending disables the inputs and keeps Save, Resolved leaves both alone.
     */
    private void handleFieldsBasedOnStatus(View v) {

        // Inputs are locked only when the feedback feature is included and the status is neither
        // Resolved nor Resolved-WDF.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_RESOLUTION_FEED_BACK")) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                // Disabling a RadioGroup does not disable its child buttons, so each button is
                // disabled and greyed out separately below.
                radio_groupFeedBack.setEnabled(false);
                rbutton_1.setEnabled(false);
                rbutton_1.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                rbutton_2.setEnabled(false);
                rbutton_2.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                rbutton_3.setEnabled(false);
                rbutton_3.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                et_feedback.setEnabled(false);
                et_feedback.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            }
        }
        // serviceEntity and its status are dereferenced without checks, so a caller must guarantee
        // both are non-null, as checkForEditMode does. Save stays visible only for the listed
        // statuses, compared case-insensitively.
        if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("Open")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF"))) {
            btnSave.setVisibility(View.GONE);

        }
    }

    private void initializeViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        // The arrow glyphs come from the typeface held by SupportSpecs, so their text renders as
        // icons.
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        mandatoryFieldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
        tv_radio_text_decs = (TextView) view.findViewById(R.id.tv_radio_text_decs);
        et_feedback = (EditText) view.findViewById(R.id.et_feedback);
        ll_radio_feedback = (LinearLayout) view.findViewById(R.id.ll_radio_feedback);
        ll_feedback_comment = (LinearLayout) view.findViewById(R.id.ll_feedback_comment);
        radio_groupFeedBack = (RadioGroup) view.findViewById(R.id.radio_groupFeedBack);
        rbutton_1 = (RadioButton) view.findViewById(R.id.rbutton_1);
        rbutton_2 = (RadioButton) view.findViewById(R.id.rbutton_2);
        rbutton_3 = (RadioButton) view.findViewById(R.id.rbutton_3);

        TextView feedback_et_close_btn = (TextView) view.findViewById(R.id.feedback_et_close_btn);
        tv_feedBackHeading = (TextView) view.findViewById(R.id.tv_feedBackHeading);

        // Binds the local close button to et_feedback with the same icon typeface; the button
        // needs no field of its own.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_feedback, feedback_et_close_btn,
                SupportSpecs.getInstance().typeFace);
    }


    /**
     * Tapping the header opens the dropdown. The adapter is set only when the child map holds a
     * "RESOLUTION" list; otherwise the spinner keeps whatever adapter the layout gives it.
     */
    private void addChildSpinner(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        resolutionInfoHeader = (TextView) view.findViewById(R.id.resolutionInfoHeader);
        resolutionInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        if (SupportActionHandler.getInstance().getChildItemsMap() != null
                && SupportActionHandler.getInstance().getChildItemsMap().size() > 0
                && SupportActionHandler.getInstance().getChildItemsMap().get("RESOLUTION") != null) {
            SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    SupportActionHandler.getInstance().getChildItemsMap().get("RESOLUTION"));
            tv_spinner.setAdapter(adapterSpinner);
        }

        // This listener fires even when the same position is picked again, so reselecting the
        // current entry still navigates.
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Looks the position up in the same "RESOLUTION" list the adapter was built from,
                // so position and item stay aligned.
                SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("RESOLUTION").get(position).getCode(), false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
    }

    private void setUpActionBar() {
        // Both branches do the same work; only the host activity whose static action bar views are
        // changed differs, chosen by copy mode.
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
            // Uses the localized label when LocalizationHelper returns one for the key, otherwise
            // the bundled heading string.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)) != null) {
                SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)));
            } else {
                SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_FEEDBACK_HEADING));
            }

            SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Back always returns to a new summary fragment, whichever page led here.
                    SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);
                }
            });

            SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title text opens the activity's action bar spinner.
                    SupportCopyActivity.actionBarSpinner.performClick();
                }
            });
        } else {
            SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
            SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)) != null) {
                SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)));
            } else {
                SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_FEEDBACK_HEADING));
            }
            SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), summeryFragment);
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

    /**
     * Reads only the first service request; an empty list or a missing extension leaves the
     * controls as inflated.
     */
    private void setData() {
        try {
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (serviceEntityRequest != null && serviceEntityRequest.getExtension() != null) {
                    if (serviceEntityRequest.getExtension().getExtn08Code() != null) {
                        // The String switch is case-sensitive, unlike the status checks: "didnot"
                        // or any other code matches no case and leaves every button unchecked.
                        switch (serviceEntity.getServiceRequests().get(0)
                                .getExtension().getExtn08Code()) {
                            case "Didnot":
                                rbutton_1.setChecked(true);
                                break;
                            case "Partially":
                                rbutton_2.setChecked(true);
                                break;

                            case "Completely":
                                rbutton_3.setChecked(true);
                                break;
                        }
                    }
                    if (serviceEntityRequest.getExtension().getExtn08Value() != null) {
                        // A null comment leaves the field untouched rather than clearing it.
                        et_feedback.setText(serviceEntityRequest.getExtension().getExtn08Value());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the view may stay partly filled.
            e.printStackTrace();
        }
    }

    /**
     * Creates whatever is missing along the path entity, request list, first request, extension,
     * then writes the values in. Example: no requests and the second button checked gives a new
     * list holding one request whose extension has code "Partially" and the typed comment. A null
     * serviceEntity makes this a no-op.
     */
    private void assignValuesToGlobalReference() {
        try {
            if (serviceEntity != null) {
                List<ServiceEntityRequest> serviceRequests = null;
                // A non-null but empty list is replaced by a new ArrayList rather than filled in
                // place.
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    serviceRequests = serviceEntity.getServiceRequests();
                } else {
                    serviceRequests = new ArrayList<ServiceEntityRequest>();
                }

                ServiceEntityRequest serviceEntityRequest = null;
                if (serviceRequests.size() > 0 && serviceRequests.get(0) != null) {
                    serviceEntityRequest = serviceRequests.get(0);
                } else {
                    serviceEntityRequest = new ServiceEntityRequest();
                }

                EntityExtension entityExtension = null;
                if (serviceEntityRequest.getExtension() != null) {
                    entityExtension = serviceEntityRequest.getExtension();
                } else {
                    entityExtension = new EntityExtension();
                }


                // The code is written only after a selection; with -1 any previously stored code
                // is kept.
                if (selecctedRadioPosition > -1) {
                    entityExtension.setExtn08Code(feedbackMap.get(selecctedRadioPosition));
                }

                if (et_feedback != null) {
                    // The comment is always overwritten with the field's text, so an empty field
                    // stores an empty string, not null.
                    entityExtension.setExtn08Value(et_feedback.getText().toString());
                }

                if (entityExtension != null) {
                    serviceEntityRequest.setExtension(entityExtension);
                }
                // Replaces the first request when one existed, otherwise appends the new one as
                // the only element.
                if (serviceRequests != null && serviceRequests.size() > 0) {
                    serviceRequests.set(0, serviceEntityRequest);
                } else {
                    serviceRequests.add(serviceEntityRequest);
                }
                // The list is set back on the entity even when it is the one already held, which
                // also covers a newly created list.
                serviceEntity.setServiceRequests(serviceRequests);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBrandPropertiesObject() {
        // Properties are looked up by the fully qualified class name; a null result is replaced by
        // an empty instance so applyBranding can read it without null checks.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager
                .getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");

        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    private void applyBranding(View v) {

        // Applying the branding for the left arrow icon.
        if (mzSupportBrandProps.getLeftArrowFontImg() != null
                && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon,
                    mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }

        // Applying the branding for the arrow font image color property.
        if (mzSupportBrandProps.getArrowFontImgColor() != null
                && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            // Both arrows share one color property and one size property, so the right-arrow
            // blocks below repeat these values.
            leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        // Applying the branding for the arrow font image size property.
        if (mzSupportBrandProps.getArrowFontImgSize() != null
                && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        // Applying the branding for the right arrow icon.
        if (mzSupportBrandProps.getRightArrowFontImg() != null
                && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon,
                    mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
        }

        // Applying the branding for the arrow font image color property.
        if (mzSupportBrandProps.getArrowFontImgColor() != null
                && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
            rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
        }

        // Applying the branding for the arrow font image size property.
        if (mzSupportBrandProps.getArrowFontImgSize() != null
                && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
            rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
        }

        // Applying the branding to the Information header text
        if (mzSupportBrandProps.getInformationHeaderTextColor() != null
                && !(mzSupportBrandProps.getInformationHeaderTextColor()).equals("")) {
            resolutionInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getInformationHeaderTextColor()));
        }

        if (mzSupportBrandProps.getInformationHeaderTextSize() != null
                && !(mzSupportBrandProps.getInformationHeaderTextSize()).equals("")) {
            resolutionInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getInformationHeaderTextSize()));
        }

        // Applying the branding for the Mandatory field text.
        TextView mandatoryFieldText = (TextView) v
                .findViewById(R.id.mandatoryFieldTxt);
        if (mzSupportBrandProps.getMandatoryFieldTextColor() != null
                && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
            mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getMandatoryFieldTextColor()));
        }

        if (mzSupportBrandProps.getMandatoryFieldTextSize() != null
                && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
            mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getMandatoryFieldTextSize()));
        }

        // Applying the branding to the section name text.
        if (mzSupportBrandProps.getSectionNumberTextColor() != null
                && !(mzSupportBrandProps.getSectionNumberTextColor()).equals("")) {
            // The section name text takes its color and size from the section number properties.
            tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getSectionNumberTextColor()));
        }

        if (mzSupportBrandProps.getSectionNumberTextSize() != null
                && !(mzSupportBrandProps.getSectionNumberTextSize()).equals("")) {
            tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps
                    .getSectionNumberTextSize()));
        }

        // Applying the branding to the Save button.
        if (mzSupportBrandProps.getButtonTextColor() != null
                && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnSave.setTextColor(Color.parseColor(mzSupportBrandProps
                    .getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null
                && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }
        // Runs for every call, after the text color and size have been applied.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);

    }

    /**
     * The method displays the text for all the labels from the LocalizationHelper class.
     */
    public void displayLocaleLabels(View v) {
        // Each label is replaced only when LocalizationHelper returns a value for its key;
        // otherwise the layout's text stays.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null) {
            mandatoryFieldTxt.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS)) != null) {
            tv_feedback.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB)) != null) {
            tv_radio_text_decs.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB)) != null) {
            rbutton_1.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB)) != null) {
            rbutton_2.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB)) != null) {
            rbutton_3.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)) != null) {
            // The header uses the same key that setUpActionBar uses for the action bar title.
            resolutionInfoHeader.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
            // Without a localized value the Save button keeps its layout text.
            btnSave.setText(LocalizationHelper
                    .getInstance()
                    .getLabelDisplayValue(
                            getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }

    }
}
