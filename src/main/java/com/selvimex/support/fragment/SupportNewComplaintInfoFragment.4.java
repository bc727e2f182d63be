package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;

/**
 * Fragment for the complaint information section of a support request. initializeViews binds the
 * child views, and setUpSectionHeader fills the header and the section-navigation spinner. The
 * spinner's items come either from actionBarInfo or from SupportActionHandler's child items map,
 * depending on a feature flag.
 */
public class SupportNewComplaintInfoFragment extends Fragment {
    /**
     * Both client flags default to false. setUpSectionHeader reads them to pick the header text
     * and which child items list ("incident" or "service") feeds the spinner.
     */
    private boolean isAAGCO_Client = false;
    private boolean isTRIMBLE_Client = false;


    Spinner complaintSpinner;
    Spinner reasonForReturnSpinner;
    Spinner reasonForRepairSpinner;
    TextView tv_reasonForRepairSpinnerValue;
    TextView tv_ComplaintCodeValue;
    Spinner causeSpinner;
    EditText complaintDescEditTxt;
    EditText reasonForRepairDescEditTxt;
    EditText causeDescEditTxt;
    TextView causeSpinnerIcon;
    TextView causeDescTxt;
    TextView causeTxt;
    TextView causeValidation;
    TextView compliantdescValidation;
    TextView reasonforReturnValidation;
    TextView complaint_priorityValidation;
    TextView tv_comp_requestTypeValidation;
    TextView complaint_et_close_btn;
    TextView reasonForRepairDesc_et_close_btn;
    TextView causeDesc_et_close_btn;

    TextView partnerCRMCaseTxt;
    TextView complaintInfoHeader;
    Button btnSubmit;
    Button btnSave;
    Spinner correctiveActionSpinner;
    EditText correctiveActionDescEditTxt;
    TextView correctiveActionTxt;
    TextView incidentTypeTxt;
    TextView correctiveActionDescTxt;
    TextView sprt_new_extn_ext06code_spinner_icon;
    TextView extn_ext06code_mandatoryStar;
    Spinner sprt_new_extn_ext06code_spinner;
    TextView sprt_new_extn_ext06code_field_name;

    private SupportSummaryDomain actionBarInfo;
    private SupportSummaryDomain sectionHeader;
    private ActionBarSpinner tv_spinner;

    private LinearLayout ll_cause,ll_linkmtpcase;
    private LinearLayout ll_cause_description;
    private LinearLayout ll_corrective_action;
    private LinearLayout ll_corrective_action_description;
    private LinearLayout ll_repairdesc;
    private LinearLayout ll_complaintDesc;
    private LinearLayout ll_reasonForReturn;
    private LinearLayout ll_reason;
    private LinearLayout ll_complaintspinner;
    private LinearLayout ll_failure_verified;
    private LinearLayout ll_incident;
    EditText partnerCRMCaseValue;
    private LinearLayout ll_save_submit;
    private LinearLayout ll_base_save_layout;
    TextView leftArrowIcon;
    TextView rightArrowIcon;
    TextView compliantdescinfo;
    TextView complaintTypeSpinnerIcon;
    TextView reasonForReturnSpinnerIcon;
    TextView reasonForRepairSpinnerIcon;
    TextView correctiveActionSpinnerIcon;
    TextView link_mtp_et_close_btn;
    TextView partner_crm_et_close_btn;
    TextView mandatoryFieldTxt;
    TextView complaintmandatorysymbol;
    TextView reasonForRepairmandatorysymbol;
    EditText linkMTPCaseEditTxt;
    TextView linkMTPCaseInfo;
    TextView linkMTPCaseSearchIcon;
    TextView linkMTPCaseTxt;
    Spinner complaint_prioritySpinner;
    TextView complaint_prioritySpinnerIcon;
    TextView tv_complaint_priorityTxt;
    private LinearLayout ll_complaint_priority;
    TextView reasonforrepairValidation;
    TextView reasonforrepaircodeValidation;
    TextView incidentTypeSpinnerIcon;
    Spinner incidentTypeSpinner;

    TextView failureVerifiedTxt;
    TextView failureVerifiedValidation;
    private LinearLayout ll_steps_taken_toverify_the_failure;
    private LinearLayout ll_extn_ext06code;
    TextView steps_taken_toverify_the_failure_validation;
    TextView sprt_new_extn_ext06code_validation;
    TextView steps_taken_toverify_the_failure_et_close_btn;

    TextView complaintTxt,complaintDescTxt,
             reasonForReturnTxt;
    TextView reasonForRepairTxt;
    TextView reasonForRepairDescTxt;

    TextView failureVerifiedValue;
    TextView complaintValidation;

    TextView tv_cc_home_section_name;
    EditText et_steps_taken_toverify_the_failure;
    TextView steps_taken_toverify_the_failure_field;
    /**
     * Expects a view inflated from a layout holding every id looked up here. findViewById returns
     * null for a missing id, so the setTypeface, bringToFront and watcher calls would then throw.
     * Run this before any other code reads these fields.
     */
    private void initializeViews(View view) {
        leftArrowIcon=(TextView)view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon=(TextView)view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        complaintTypeSpinnerIcon=(TextView)view.findViewById(R.id.complaintTypeSpinnerIcon);
        complaintTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        reasonForRepairSpinnerIcon=(TextView)view.findViewById(R.id.reasonForRepairSpinnerIcon);
        reasonForRepairSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        reasonForReturnSpinnerIcon=(TextView)view.findViewById(R.id.reasonForReturnSpinnerIcon);
        reasonForReturnSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        extn_ext06code_mandatoryStar=(TextView)view.findViewById(R.id.extn_ext06code_mandatoryStar);

        sprt_new_extn_ext06code_spinner_icon=(TextView)view.findViewById(R.id.sprt_new_extn_ext06code_spinner_icon);
        sprt_new_extn_ext06code_spinner_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        complaintSpinner = (Spinner) view.findViewById(R.id.complaintSpinner);
        reasonForReturnSpinner = (Spinner) view.findViewById(R.id.reasonForReturnSpinner);
        sprt_new_extn_ext06code_spinner = (Spinner) view.findViewById(R.id.sprt_new_extn_ext06code_spinner);
        correctiveActionSpinner = (Spinner) view.findViewById(R.id.correctiveActionSpinner);
        reasonForRepairSpinner = (Spinner) view.findViewById(R.id.reasonForRepairSpinner);
        tv_reasonForRepairSpinnerValue = (TextView) view.findViewById(R.id.tv_reasonForRepairSpinnerValue);
        tv_ComplaintCodeValue = (TextView) view.findViewById(R.id.tv_ComplaintCodeValue);
        causeSpinner = (Spinner) view.findViewById(R.id.causeSpinner);
        complaintDescEditTxt = (EditText) view.findViewById(R.id.complaintDescEditTxt);
        reasonForRepairDescEditTxt = (EditText) view.findViewById(R.id.reasonForRepairDescEditTxt);
        causeDescEditTxt = (EditText) view.findViewById(R.id.causeDescEditTxt);
        causeSpinnerIcon = (TextView) view.findViewById(R.id.causeSpinnerIcon);
        causeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        correctiveActionSpinnerIcon = (TextView) view.findViewById(R.id.correctiveActionSpinnerIcon);
        correctiveActionSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);


        correctiveActionDescEditTxt = (EditText) view.findViewById(R.id.correctiveActionDescEditTxt);
        // Kept local rather than in a field; it is only needed to pair with
        // correctiveActionDescEditTxt in the clear watcher below.
        TextView correctiveActionDesc_et_close_btn =(TextView) view.findViewById(R.id.correctiveActionDesc_et_close_btn);
        //SPRT_ENABLE_SAVE_SUBMIT_LAYOUT
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
            btnSave = (Button) view.findViewById(R.id.btnSave2);
        }else{
            btnSave = (Button) view.findViewById(R.id.btnSave);
        }


        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        mandatoryFieldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
        complaintTxt = (TextView) view.findViewById(R.id.complaintTxt);
        complaintDescTxt = (TextView) view.findViewById(R.id.complaintDescTxt);
        reasonForRepairTxt = (TextView) view.findViewById(R.id.reasonForRepairTxt);
        reasonForRepairDescTxt = (TextView) view.findViewById(R.id.reasonForRepairDescTxt);

        causeTxt = (TextView) view.findViewById(R.id.causeTxt);
        reasonForReturnTxt = (TextView) view.findViewById(R.id.reasonForReturnTxt);
        causeDescTxt = (TextView) view.findViewById(R.id.causeDescTxt);
        complaintValidation =(TextView) view.findViewById(R.id.complaintValidation);
        tv_cc_home_section_name=(TextView)view.findViewById(R.id.tv_cc_home_section_name);

        incidentTypeSpinner=(Spinner)view.findViewById(R.id.incidentTypeSpinner);
        // Raised above its siblings so the icon stays visible over the spinner it decorates; the
        // priority icon below is handled the same way.
        incidentTypeSpinnerIcon=(TextView)view.findViewById(R.id.incidentTypeSpinnerIcon);
        incidentTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        incidentTypeSpinnerIcon.bringToFront();
        complaint_prioritySpinner=(Spinner)view.findViewById(R.id.complaint_prioritySpinner);
        complaint_prioritySpinnerIcon=(TextView)view.findViewById(R.id.complaint_prioritySpinnerIcon);
        complaint_prioritySpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        complaint_prioritySpinnerIcon.bringToFront();
        ll_complaint_priority=(LinearLayout) view.findViewById(R.id.ll_complaint_priority);
        ll_incident=(LinearLayout) view.findViewById(R.id.ll_incident);
        ll_cause=(LinearLayout)view.findViewById(R.id.ll_cause);
        ll_cause_description=(LinearLayout)view.findViewById(R.id.ll_cause_description);
        ll_corrective_action=(LinearLayout)view.findViewById(R.id.ll_corrective_action);
        ll_corrective_action_description=(LinearLayout)view.findViewById(R.id.ll_corrective_action_description);
        ll_repairdesc=(LinearLayout)view.findViewById(R.id.ll_repairdesc);
        ll_linkmtpcase=(LinearLayout)view.findViewById(R.id.ll_linkmtpcase);
        ll_reason=(LinearLayout)view.findViewById(R.id.ll_reason);
        ll_complaintspinner=(LinearLayout)view.findViewById(R.id.ll_complaintspinner);
        ll_complaintDesc=(LinearLayout)view.findViewById(R.id.ll_complaintDesc);
        ll_reasonForReturn=(LinearLayout)view.findViewById(R.id.ll_reasonForReturn);
        ll_failure_verified=(LinearLayout)view.findViewById(R.id.ll_failure_verified);
        ll_save_submit=(LinearLayout)view.findViewById(R.id.ll_save_submit);
        ll_base_save_layout=(LinearLayout)view.findViewById(R.id.ll_base_save_layout);
        ll_steps_taken_toverify_the_failure =(LinearLayout)view.findViewById(R.id.ll_steps_taken_toverify_the_failure);
        ll_extn_ext06code=(LinearLayout)view.findViewById(R.id.ll_extn_ext06code);

        partnerCRMCaseValue=(EditText)(view.findViewById(R.id.partnerCRMCaseValue));
        linkMTPCaseEditTxt=(EditText)(view.findViewById(R.id.linkMTPCaseEditTxt));
        et_steps_taken_toverify_the_failure=(EditText)(view.findViewById(R.id.et_steps_taken_toverify_the_failure));

        causeValidation=(TextView)view.findViewById(R.id.causeValidation);
        compliantdescValidation=(TextView)view.findViewById(R.id.compliantdescValidation);
        reasonforrepairValidation=(TextView)view.findViewById(R.id.reasonforrepairValidation);
        reasonforrepaircodeValidation=(TextView)view.findViewById(R.id.reasonforrepaircodeValidation);
        reasonforReturnValidation=(TextView)view.findViewById(R.id.reasonforReturnValidation);
        complaint_priorityValidation=(TextView)view.findViewById(R.id.complaint_priorityValidation);
        tv_comp_requestTypeValidation=(TextView)view.findViewById(R.id.tv_comp_requestTypeValidation);
        steps_taken_toverify_the_failure_validation = (TextView) view.findViewById(R.id.steps_taken_toverify_the_failure_validation);
        sprt_new_extn_ext06code_validation=(TextView)view.findViewById(R.id.sprt_new_extn_ext06code_validation);
        failureVerifiedValidation=(TextView)view.findViewById(R.id.failureVerifiedValidation);
        tv_complaint_priorityTxt=(TextView)view.findViewById(R.id.tv_complaint_priorityTxt);
        linkMTPCaseInfo=(TextView)view.findViewById(R.id.linkMTPCaseInfo);
        linkMTPCaseSearchIcon=(TextView)view.findViewById(R.id.linkMTPCaseSearchIcon);
        linkMTPCaseSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        partnerCRMCaseTxt=(TextView)view.findViewById(R.id.partnerCRMCaseTxt);
        linkMTPCaseTxt=(TextView)view.findViewById(R.id.linkMTPCaseTxt);
        failureVerifiedTxt=(TextView)view.findViewById(R.id.failureVerifiedTxt);
        steps_taken_toverify_the_failure_field=(TextView)view.findViewById(R.id.steps_taken_toverify_the_failure_field);
        compliantdescinfo=(TextView)view.findViewById(R.id.compliantdescinfo);
        complaint_et_close_btn = (TextView) view.findViewById(R.id.complaint_et_close_btn);
        reasonForRepairDesc_et_close_btn = (TextView) view.findViewById(R.id.reasonForRepairDesc_et_close_btn);
        causeDesc_et_close_btn = (TextView) view.findViewById(R.id.causeDesc_et_close_btn);
        // One typeface is shared by all the clear buttons wired below.
        Typeface tf=SupportSpecs.getInstance().typeFace;
        partner_crm_et_close_btn=(TextView)view.findViewById(R.id.partner_crm_et_close_btn);
        link_mtp_et_close_btn=(TextView)view.findViewById(R.id.link_mtp_et_close_btn);
        steps_taken_toverify_the_failure_et_close_btn=(TextView)view.findViewById(R.id.steps_taken_toverify_the_failure_et_close_btn);
        failureVerifiedValue = (TextView) view.findViewById(R.id.failureVerifiedValue);
        failureVerifiedValue.setTypeface(SupportSpecs.getInstance().typeFace);
        correctiveActionTxt=(TextView)view.findViewById(R.id.correctiveActionTxt);
        incidentTypeTxt=(TextView)view.findViewById(R.id.incidentTypeTxt);
        correctiveActionDescTxt=(TextView)view.findViewById(R.id.correctiveActionDescTxt);
        sprt_new_extn_ext06code_field_name=(TextView)view.findViewById(R.id.sprt_new_extn_ext06code_field_name);
        // Each edit text is paired with its own close button, which is given the shared typeface.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(complaintDescEditTxt, complaint_et_close_btn, tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(reasonForRepairDescEditTxt, reasonForRepairDesc_et_close_btn,tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(causeDescEditTxt, causeDesc_et_close_btn, tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(correctiveActionDescEditTxt, correctiveActionDesc_et_close_btn,tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(partnerCRMCaseValue, partner_crm_et_close_btn,tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(linkMTPCaseEditTxt, link_mtp_et_close_btn,tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_steps_taken_toverify_the_failure, steps_taken_toverify_the_failure_et_close_btn,tf);

        // Every change to the complaint description passes the current text to updateSupportCount.
        new EditTextWatcher(getActivity(), complaintDescEditTxt, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String mKeyWord) {
                updateSupportCount(mKeyWord);
            }
        }, false);

        reasonForRepairmandatorysymbol=(TextView)view.findViewById(R.id.reasonForRepairmandatorysymbol);
        complaintmandatorysymbol=(TextView)view.findViewById(R.id.complaintmandatorysymbol);
    }

    /**
     * Called after initializeViews, since it writes to tv_cc_home_section_name. With the
     * navigation feature on, sectionHeader (outside the Trimble branch) and actionBarInfo must be
     * non-null.
     */
    private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        complaintInfoHeader = (TextView) view.findViewById(R.id.complaintInfoHeader);
        complaintInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header text opens the section spinner as if the spinner itself was
                // tapped.
                tv_spinner.performClick();
            }
        });
       // With this feature on, the spinner lists actionBarInfo's summary items. Otherwise it lists
       // the child items map entry chosen by the client flag.
       if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
           if(isTRIMBLE_Client){
               // The locale code comes first and the plain text second, matching the non-Trimble
               // branch below.
               complaintInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_LABEL_PROBLEM_INFORMATION), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_PROBLEM_INFORMATION)));
            }
            else{
               complaintInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
           }
            // Shows the section's screen number next to the header.
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            // A null or empty summary list hides the spinner and removes every compound drawable
            // from the header, so nothing on it suggests a dropdown.
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),actionBarInfo.getSummeryItems());
            tv_spinner.setAdapter(adapterSpinner);
            // Registered through the even-if-unchanged variant because a plain Spinner listener is
            // not called when the same position is chosen again. Reselecting the current entry
            // must still navigate.
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the list as read at selection time. The adapter was
                    // built from the same list, so the order of the two must match.
                    SupportActionHandler.getInstance().goToFragment(((SupportSummaryDomain) actionBarInfo.getSummeryItems().get(position)).getCode(), false);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            } else {
                tv_spinner.setVisibility(View.GONE);
                complaintInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        }else{
            // The AAGCO client navigates by the "incident" entry of the map, and all other clients
            // by the "service" entry.
            if(isAAGCO_Client){
                complaintInfoHeader.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_GRP_TITLE_REQUEST));
                // The adapter is set only when the map is non-null, non-empty and holds the key.
                // Otherwise the spinner keeps whatever adapter it had, while the listener below is
                // still registered.
                if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("incident") != null) {
                    // The map value is cast to ArrayList, so any other list type stored under this
                    // key throws ClassCastException here.
                    SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), (ArrayList<SupportSummaryDomain>) SupportActionHandler.getInstance().getChildItemsMap().get("incident"));
                    tv_spinner.setAdapter(adapterSpinner);
                }
            }else{
                if(SupportActionHandler.getInstance().getChildItemsMap()!=null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 && SupportActionHandler.getInstance().getChildItemsMap().get("service")!=null){
                    SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), (ArrayList<SupportSummaryDomain>) SupportActionHandler.getInstance().getChildItemsMap().get("service"));
                    tv_spinner.setAdapter(adapterSpinner);
                } }
            // Registered whether or not an adapter was set above. Selections reach it only when
            // the spinner has items.
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // isAAGCO_Client is read again when an item is picked. If it changed after the
                    // adapter was built, the position would index the other key's list.
                    if(isAAGCO_Client){
                        SupportActionHandler.getInstance().goToFragment(
                                ((ArrayList<SupportSummaryDomain>) SupportActionHandler
                                        .getInstance().getChildItemsMap().get("incident")).get(position)
                                        .getCode(), false);
                    }else {
                        // The "service" list must still be in the map, in the same order as when
                        // the adapter was built, or the position points at the wrong item or past
                        // the end.
                        SupportActionHandler.getInstance().goToFragment(
                                ((ArrayList<SupportSummaryDomain>) SupportActionHandler.getInstance().getChildItemsMap().get("service")).get(position)
                                        .getCode(), false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }




}
