/*
 * Backs an ExpandableListView in which each group row is a section group of an inspection form and
 * each child row is one of that group's sections. Each row shows a label, a completed/total field
 * count, a coloured status frame and an optional not-applicable toggle. Counts come from
 * MainActivity's FormProgressRules, or, for tenant "kcma", from server-side done and total counts
 * while nothing has been edited and the device is online. Frame colour comes from matching the
 * current validation error keys against each section. Toggling NA writes "Y" or "N" into
 * skiprules, pushes the groups back into the loaded form through updateForm, revalidates the
 * affected sub-fields, asks the fragment to show progress and redraws the list. The toggle also
 * sets the static ExpandableListFragment.isEdited flag, which switches kcma rows to local counts.
 */
package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.branding.MZSectionBrandProperties;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.FormProgressResponse;
import com.selvimex.pdi.form.FormProgressRules;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Positions are plain list indexes into sectionGroups and each group's sections. Nothing is cached
 * per row, so every bind recomputes the text and status from the model objects.
 */
public class PdiDetailsExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Icon font loaded once in the constructor and reused for the error icon glyph on every group
     * bind.
     */
    Typeface typeface;
    /**
     * Used for inflation, resources and assets, and as the context for feature checks and
     * validation.
     */
    public Activity activity;
    /**
     * The model being shown; the NA toggles write skiprules directly into these objects.
     */
    public List<SectionGroup> sectionGroups;
    public MZSectionBrandProperties mzSectionBrandProps;
    /**
     * Assigned only when the constructor finds a fully loaded inspection form; otherwise it stays
     * null. updateForm and both validation calls read it.
     */
    public Form mForm;
    public ExpandableListView expList;
    public ExpandableListFragment mFragment;
    /**
     * inspFormStatus feeds both isNAEnabled and setDisabled, while loginUser is read only by
     * isNAEnabled.
     */
    private String inspFormStatus;
    private String loginUser;

    public PdiDetailsExpandableListAdapter(Activity act, final List<SectionGroup> sectionGroups,
                                           ExpandableListView expListView,
                                           ExpandableListFragment fragment,
                                           final String inspFormStatus,
                                           final String loginUser,
                                           final MZSectionBrandProperties mzSectionBrandProps){
        this.activity = act;

        // Prefer the section groups of the currently loaded inspection form
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance() != null
                && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition() != null && MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm() != null){
            // When every link of this chain is non-null, the sectionGroups argument is ignored and
            // mForm is set from the same form.
            this.sectionGroups = MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm().getSectionGroups();
            mForm =  MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
        } else {
            this.sectionGroups = sectionGroups;
        }
        expList = expListView;
        mFragment = fragment;
        this.inspFormStatus = inspFormStatus;
        this.loginUser = loginUser;
        this.mzSectionBrandProps = mzSectionBrandProps;
        // createFromAsset throws if the font file is not present in assets, so the adapter cannot
        // be built without it.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getGroupCount() {
        return sectionGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Defaults to 1 when the lookup throws, for example when getSections() returns null or the
        // position is out of range. getChild then returns null for that row.
        int size = 1;
        try {
            size = this.sectionGroups.get(groupPosition).getSections().size();
        } catch (Exception e) {
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sectionGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        Object object = null;
        try {
            object = this.sectionGroups.get(groupPosition).getSections().get(childPosititon);
        } catch (Exception e) {
        }
        return object;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which matches hasStableIds() returning false; child ids repeat
        // across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        // The title is the name of the label's first intl entry. Any null or empty link in that
        // chain leaves the title blank.
        String headerTitle = "";
        if(sectionGroups.get(groupPosition).getLabel() != null && sectionGroups.get(groupPosition).getLabel().getIntl() != null && sectionGroups.get(groupPosition).getLabel().getIntl().size() > 0 && sectionGroups.get(groupPosition).getLabel().getIntl().get(0).getName() != null){
            headerTitle = sectionGroups.get(groupPosition).getLabel().getIntl().get(0).getName();
        }
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params from the XML root are not applied.
            // Recycled views skip this step.
            convertView = infalInflater.inflate(R.layout.form_exp_list_header, null);
        }
        final FrameLayout groupStatusFrame = convertView.findViewById(R.id.group_statusframe);

        TextView errorIconTxt = convertView.findViewById(R.id.errorIconTxt);
        errorIconTxt.setTypeface(typeface);
        TextView txtSecGroupName = convertView.findViewById(R.id.tv_header_name);
        TextView plusIcon = convertView.findViewById(R.id.plusIcon);
        // The plus icon font is loaded from assets on each bind, unlike errorIconTxt, which reuses
        // the cached typeface.
        plusIcon.setTypeface(Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf"));
        final ToggleButton imgSecGroupNA = (ToggleButton)convertView.findViewById(R.id.noApplyButtonLabel);
        // Whether the toggle is disabled depends on the stored TYPECODE preference and
        // inspFormStatus; see setDisabled.
        setDisabled(imgSecGroupNA);
        // The arrow glyph follows the expanded state passed in by the list.
        if(isExpanded){
            plusIcon.setText(MainActivity.getInstance().getResources().getString(R.string.SUMMARY_UP_CIRCLE));
        } else {
            plusIcon.setText(MainActivity.getInstance().getResources().getString(R.string.SUMMARY_DOWN_CIRCLE));
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            }
        }
        txtSecGroupName.setText(headerTitle);

        TextView txtCompleteSecGroups = convertView.findViewById(R.id.tv_header_completed);
        int completedSections = 0, completedCount = 0, totalCount = 0;
        // This flag only hides the counter; the totals below are still computed.
        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_PROGRESS_COUNT")) {
            txtCompleteSecGroups.setVisibility(View.GONE);
        } else {
            txtCompleteSecGroups.setVisibility(View.VISIBLE);
        }
        FormProgressRules progress = MainActivity.getMainActivityInstance().getFormProgressRules();
        // Sums each section's total and completed field counts from FormProgressRules. A section
        // whose count throws is logged and left out of both totals.
        for (int i = 0; i < sectionGroups.get(groupPosition).getSections().size(); i++){
            FormProgressResponse response;
            try {
                response = progress.getFieldsCount(sectionGroups.get(groupPosition).getSections().get(i));
                totalCount = totalCount + response.getTotalFields();
                if (response.getCompletedFields() == response.getTotalFields()) {
                    completedSections++;
                }
                completedCount = completedCount + response.getCompletedFields();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A skipped group shows total/total, e.g. 12/12, whatever has actually been filled in.
        if (sectionGroups.get(groupPosition).getSkiprules() != null
                && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
            txtCompleteSecGroups.setText(totalCount + "/" + totalCount);
        } else {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    // For tenant kcma (compared case-insensitively), server done/total counts are
                    // shown only while nothing has been edited locally and the device is online.
                    // Otherwise the local sums are used, e.g. 7 of 12 fields gives 7/12.
                    if (!ExpandableListFragment.isEdited && MainActivity.getMainActivityInstance().connectedToInternet()) {
                        txtCompleteSecGroups.setText(sectionGroups.get(groupPosition).getDoneCount() + "/" + sectionGroups.get(groupPosition).getTotalCount());
                    } else {
                        txtCompleteSecGroups.setText(completedCount + "/" + totalCount);
                    }
                } else {
                    txtCompleteSecGroups.setText(completedCount + "/" + totalCount);
                }
            } else {
                txtCompleteSecGroups.setText(completedCount + "/" + totalCount);
            }
        }

        boolean ErrorExists = false;

        // ErrorExists is passed by value, so the outcome of the error scan stays inside
        // updateGroupErrorStatus. Only the frame and the icon visibility change here.
        updateGroupErrorStatus(groupPosition, groupStatusFrame, progress, ErrorExists, errorIconTxt);

        // The NA toggle appears only for groups whose canskiprules is "Y". It starts unchecked and
        // is then set from the group's skiprules.
        if (sectionGroups.get(groupPosition).getCanskiprules() != null
                && sectionGroups.get(groupPosition).getCanskiprules().equals("Y")){
            imgSecGroupNA.setChecked(false);
            imgSecGroupNA.setVisibility(View.VISIBLE);
            // A ToggleButton flips its checked state before onClick runs, so handleListNA reads
            // the new state.
            imgSecGroupNA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When isNAEnabled is false, the click leaves the model and the form
                    // untouched.
                    if(isNAEnabled()) {
                        handleListNA(groupPosition, imgSecGroupNA, groupStatusFrame, progress, false, errorIconTxt);
                    }
                }
            });
                // This status pass runs after updateGroupErrorStatus and repaints the frame that
                // method set.
                if (sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
                    imgSecGroupNA.setChecked(true);
                    setCheck(groupStatusFrame);
                } else {
                    imgSecGroupNA.setChecked(false);
                    // Sections are scanned in order. Each one that getSectionStatus rejects paints
                    // download_failed, and the first accepted one paints the check and stops the
                    // scan. Example: with A rejected and B accepted, the frame ends checked. If
                    // none is accepted, it keeps the error colour; with no sections at all, the
                    // earlier state remains.
                    for (int i = 0; i < sectionGroups.get(groupPosition).getSections().size(); i++) {
                        if (getSectionStatus(sectionGroups.get(groupPosition).getSections().get(i))) {
                            setCheck(groupStatusFrame);
                            break;
                        } else {
                            setError(activity.getResources().getColor(R.color.download_failed), groupStatusFrame);
                        }
                    }
                }
            } else{
                // For groups that cannot be skipped, the toggle is hidden and the frame keeps the
                // state set by updateGroupErrorStatus.
                imgSecGroupNA.setVisibility(View.GONE);
            }

        return convertView;
    }

    public boolean isNAEnabled() {
        // && binds tighter than ||, so a "dealer" user is allowed only when the status is neither
        // Pending nor Submitted. Every user is blocked on Approved, Rejected or Deleted. Example:
        // a dealer with Pending gives false, while any other user with Pending gives true. Both
        // strings must be non-null.
        boolean isNAEnabled = (!loginUser.equals("dealer") || !inspFormStatus.equals("Pending") && !inspFormStatus.equals("Submitted"))
                && !inspFormStatus.equals("Approved") && !inspFormStatus.equals("Rejected")
                && !inspFormStatus.equals("Deleted");
        return isNAEnabled;
    }

    public void handleListNA(int groupPosition, ToggleButton lblListNA, FrameLayout frameLayout, FormProgressRules progress, boolean ErrorExists, TextView errorIconTxt){
        // Set first so that kcma rows switch to local counts on the redraw at the end.
        ExpandableListFragment.isEdited = true;
        String str = null;
        if(lblListNA.isChecked()){
            str = "Y";
            // Only the group's own flag changes; its sections keep their skiprules. Child rows
            // treat a skipped group as checked.
            sectionGroups.get(groupPosition).setSkiprules(str);
        } else {
            str = "N";
            sectionGroups.get(groupPosition).setSkiprules(str);
            // Unchecking re-evaluates the frame from the current validation errors. Checking
            // leaves the frame to the rebind at the end, which reads skiprules.
            updateGroupErrorStatus(groupPosition, frameLayout, progress, ErrorExists, errorIconTxt);
        }
        // The changed flag is pushed into the loaded form before mForm is handed to the validator.
        updateForm();
        // Validation is limited to the sub-fields of every section in this group.
        List<Field> _fieldList = getAllFields(sectionGroups.get(groupPosition).getSections());
        // The feature flag picks the client-specific validator; both validators get the same form
        // and field list.
        if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")){
            AgcoValidationHelper.validateForm(activity, mForm, _fieldList);
        } else {
            ValidationHelper.validateForm(activity, mForm, _fieldList);
        }
        // The fragment refreshes its progress display, then the list rebinds the visible rows from
        // the updated model.
        mFragment.showProgress();
        expList.invalidateViews();
    }

    /**
     * Copies a skip flag down to every section of a group and to the fieldGroup fields inside each
     * of those sections.
     */
    private void setChildStatus(SectionGroup sectionGroup, String str) {
        for (int i = 0; i < sectionGroup.getSections().size(); i++){
            sectionGroup.getSections().get(i).setSkiprules(str);
            setFieldGroupStatus(sectionGroup.getSections().get(i), str);
        }
    }

    private void setFieldGroupStatus(Section section, String str) {
        // Only fields whose type is "fieldGroup" receive the flag.
        for (int i = 0; i < section.getFields().size(); i++) {
            if (section.getFields().get(i).getType().equals("fieldGroup")) {
                section.getFields().get(i).setSkiprules(str);
            }
        }
    }

    /**
     * Marks the group frame with the error colour if any of its sections has a validation error,
     * and with the check style when there is none or when every section is skipped.
     */
    public void updateGroupErrorStatus(int groupPosition, FrameLayout frameLayout, FormProgressRules progress, boolean ErrorExists, TextView errorIconTxt) {
        // Without a validation response and its message map, the frame and icon keep their earlier
        // state. The skip check below still runs.
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            for (int i = 0; i < sectionGroups.get(groupPosition).getSections().size(); i++) {
                // Each error key is offered to FormProgressRules.getSectionStatus together with
                // the section, and the first match ends both loops. A full pass with no match
                // leaves ErrorExists false.
                for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                    String fieldkey = entry.getKey();
                    if (progress.getSectionStatus(sectionGroups.get(groupPosition).getSections().get(i), fieldkey)) {
                        ErrorExists = true;
                        break;
                    }
                    else {
                        ErrorExists = false;
                    }
                }
                if (ErrorExists) {
                    break;
                }
            }

            if (ErrorExists) {
                errorIconTxt.setVisibility(View.VISIBLE);
                // The colour comes from the group's own errSeverity, not the matched section's. A
                // severity of 0 or less leaves the frame unchanged.
                setErrorColor(sectionGroups.get(groupPosition).getErrSeverity(), frameLayout);
            } else {
                errorIconTxt.setVisibility(View.INVISIBLE);
                setCheck(frameLayout);
            }
        }
        // Second pass: if every section has skiprules "Y", the group is shown checked with the
        // icon hidden, even when errors were found above. An empty section list leaves isChecked
        // false.
        if(sectionGroups.get(groupPosition).getSections() != null){
            boolean isChecked = false;
            for(int sctIndex = 0; sctIndex < sectionGroups.get(groupPosition).getSections().size(); sctIndex++){
                if (sectionGroups.get(groupPosition).getSections().get(sctIndex).getSkiprules() != null &&
                        sectionGroups.get(groupPosition).getSections().get(sctIndex).getSkiprules().equals("Y")){
                    isChecked = true;
                    continue;
                } else {
                    isChecked = false;
                    break;
                }
            }
            if(isChecked) {
                errorIconTxt.setVisibility(View.INVISIBLE);
                setCheck(frameLayout);
            }

        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosititon, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the parent without attaching it, so the XML layout params apply.
            convertView = infalInflater.inflate(R.layout.form_exp_list_child, parent, false);
        }
        FrameLayout childStatusFrame = convertView.findViewById(R.id.child_statusframe);

        final ToggleButton imgSectionNA = (ToggleButton)convertView.findViewById(R.id.noApplyButtonItem);
        setDisabled(imgSectionNA);
        TextView txtSectionName = convertView.findViewById(R.id.tv_item_name);
        TextView txtCompleteSections = convertView.findViewById(R.id.tv_item_completed);

        // The name is set only when the label has at least one intl entry.
        if (sectionGroups.get(groupPosition).getSections().get(childPosititon).getLabel() != null && sectionGroups.get(groupPosition).getSections().get(childPosititon).getLabel().getIntl() != null && sectionGroups.get(groupPosition).getSections().get(childPosititon).getLabel().getIntl().size() > 0){
            txtSectionName.setText(sectionGroups.get(groupPosition).getSections().get(childPosititon).getLabel().getIntl().get(0).getName());
        }
        FormProgressRules progress = MainActivity.getMainActivityInstance().getFormProgressRules();
        // Counts for this single section. The same response object is reused by the error status
        // below and by the click listener.
        FormProgressResponse response = progress.getFieldsCount(sectionGroups.get(groupPosition).getSections().get(childPosititon));

        if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_HIDE_PROGRESS_COUNT")) {
            txtCompleteSections.setVisibility(View.GONE);
        } else {
            txtCompleteSections.setVisibility(View.VISIBLE);
        }
        // A skipped group forces full counts on its children: total/total, or for kcma the local
        // total over the section's server totalCount, e.g. 8/10.
        if (sectionGroups.get(groupPosition).getSkiprules() != null &&
                sectionGroups.get(groupPosition).getSkiprules().equals("Y")) {
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    txtCompleteSections.setText(response.getTotalFields()+ "/"+sectionGroups.get(groupPosition).getSections().get(childPosititon).getTotalCount());
                } else {
                    txtCompleteSections.setText(response.getTotalFields()+ "/"+response.getTotalFields());
                }
            } else {
                txtCompleteSections.setText(response.getTotalFields() + "/" + response.getTotalFields());
            }
        } else {
            // Same kcma rule as the group header: server done/total while unedited and online,
            // otherwise local completed/total.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                    if (!ExpandableListFragment.isEdited && MainActivity.getMainActivityInstance().connectedToInternet()) {
                        txtCompleteSections.setText(sectionGroups.get(groupPosition).getSections().get(childPosititon).getDoneCount() + "/" + sectionGroups.get(groupPosition).getSections().get(childPosititon).getTotalCount());
                    } else {
                        txtCompleteSections.setText(response.getCompletedFields() + "/" + response.getTotalFields());
                    }
                } else {
                    txtCompleteSections.setText(response.getCompletedFields() + "/" + response.getTotalFields());
                }
            } else {
                txtCompleteSections.setText(response.getCompletedFields() + "/" + response.getTotalFields());
            }
        }

        boolean errExists = false;

        // Paints the error colour or the check first; the NA logic below may then repaint the
        // frame as checked.
        updateSectionErrorStatus(groupPosition, childPosititon, childStatusFrame, progress, response, errExists);

        // Sections that allow skipping show the toggle checked from their own skiprules. A skipped
        // group paints the check but leaves an unskipped section's toggle unchecked.
        if (sectionGroups.get(groupPosition).getSections().get(childPosititon).getCanskiprules() != null
                && sectionGroups.get(groupPosition).getSections().get(childPosititon).getCanskiprules().equals("Y")){
            imgSectionNA.setChecked(false);
            imgSectionNA.setVisibility(View.VISIBLE);
            if (sectionGroups.get(groupPosition).getSections().get(childPosititon).getSkiprules() != null && sectionGroups.get(groupPosition).getSections().get(childPosititon).getSkiprules().equals("Y")) {
                imgSectionNA.setChecked(true);
                setCheck(childStatusFrame);
            } else {
                if(sectionGroups.get(groupPosition).getSkiprules() != null && sectionGroups.get(groupPosition).getSkiprules().equals("Y")){
                    setCheck(childStatusFrame);
                } else {
                    imgSectionNA.setChecked(false);
                }
            }
        } else if (sectionGroups.get(groupPosition).getSkiprules() != null
                          && sectionGroups.get(groupPosition).getSkiprules().equals("Y")){
                // A section that cannot be skipped still shows a checked toggle when its group is
                // skipped.
                imgSectionNA.setVisibility(View.VISIBLE);
                imgSectionNA.setChecked(true);
                setCheck(childStatusFrame);
            } else {
                imgSectionNA.setVisibility(View.GONE);
        }
        expList.invalidateViews();
        // The listener is set on every bind, replacing any listener left on a recycled view. It
        // captures this row's positions, frame, progress and response.
        imgSectionNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNAEnabled()) {
                    ExpandableListFragment.isEdited = true;
                    // The checked state has already flipped when onClick runs. Checking marks the
                    // section skipped and paints the check. Unchecking sets "N" and re-runs the
                    // error scan with the response captured at bind time.
                    if (imgSectionNA.isChecked()) {
                        sectionGroups.get(groupPosition).getSections().get(childPosititon).setSkiprules("Y");
                        setCheck(childStatusFrame);
                    } else {
                        sectionGroups.get(groupPosition).getSections().get(childPosititon).setSkiprules("N");
                        updateSectionErrorStatus(groupPosition, childPosititon, childStatusFrame, progress, response, false);
                    }
                    // As for groups, the change is pushed into the form first, then only this
                    // section's sub-fields are validated.
                    updateForm();
                    List<Field> _fieldList = getAllSectionFields(sectionGroups.get(groupPosition).getSections().get(childPosititon));
                    if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                        AgcoValidationHelper.validateForm(activity, mForm, _fieldList);
                    } else {
                        ValidationHelper.validateForm(activity, mForm, _fieldList);
                    }

                    mFragment.showProgress();
                    expList.invalidateViews();
                }
            }
        });
        // The text colour is reset to black on every bind.
        txtSectionName.setTextColor(activity.getResources().getColor(R.color.black));
        return convertView;
    }

    public void setDisabled(ToggleButton imgSectionNA){
        // Disables the button when the stored TYPECODE preference is "dealer" and the status is
        // Pending, Approved or Submitted. It also disables it for any user when the status is
        // Approved, Rejected, Deleted or Submitted. It only ever calls setEnabled(false).
        if(MainActivity.getMainActivityInstance().getPreference("TYPECODE").equals("dealer") && (
                inspFormStatus.equals("Pending") || inspFormStatus.equals("Approved") || inspFormStatus.equals("Submitted") )){
            imgSectionNA.setEnabled(false);
        } else if(inspFormStatus.equals("Approved") || inspFormStatus.equals("Rejected") || inspFormStatus.equals("Deleted") || inspFormStatus.equals("Submitted")) {
            imgSectionNA.setEnabled(false);
        }
    }

    public void updateForm(){
        // Writes the adapter's groups into mForm, then sets mForm back on the main activity's
        // inspection form definition. This needs mForm and that whole chain to be non-null, as in
        // the constructor's first branch.
        mForm.setSectionGroups(sectionGroups);
        MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(mForm);
    }

    public void updateSectionErrorStatusByNA(int groupPosition, int childPosititon, FrameLayout frameLayout) {
        // Uses the check style when getSectionStatus accepts the section, otherwise the
        // download_failed colour.
        if(getSectionStatus(sectionGroups.get(groupPosition).getSections().get(childPosititon))){
            setCheck(frameLayout);
        } else {
            setError(activity.getResources().getColor(R.color.download_failed), frameLayout);
        }
    }

    public void setCheck(FrameLayout frameLayout){
        // From Lollipop on, the frame also gets a grey tint list. Both branches then set a grey
        // rectangle drawable built by MZSelector.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameLayout.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.expandable_list_border_grey));
            GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, R.color.expandable_list_border_grey, "rectangle", 0, R.color.expandable_list_border_grey);
            frameLayout.setBackground(background);
        } else {
            GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, activity.getResources().getColor(R.color.expandable_list_border_grey), "rectangle", 0, activity.getResources().getColor(R.color.expandable_list_border_grey));
            frameLayout.setBackground(background);
        }
    }

    /**
     * Returns true only if the section has at least one fieldGroup field with a non-empty field
     * list and every such field has skiprules "Y". The first such field with "N", null or any
     * other value ends the loop with false. Example: groups Y, Y give true; Y, N give false; no
     * non-empty groups give false.
     */
    public boolean getSectionStatus(Section section){
        boolean isErr = false;
        for (int i = 0; i < section.getFields().size(); i++){
            if (section.getFields().get(i).getType().equals("fieldGroup") && section.getFields().get(i).getFieldList().size() > 0){
                if (section.getFields().get(i).getSkiprules() != null && section.getFields().get(i).getSkiprules().equals("Y")){
                    isErr = true;
                } else if (section.getFields().get(i).getSkiprules() != null && section.getFields().get(i).getSkiprules().equals("N")){
                    isErr = false;
                    break;
                } else{
                    isErr = false;
                    break;
                }
            }
        }
        return isErr;
    }

    /**
     * Without a validation response or its message map, no error is found. The section has an
     * error if it matches any error key.
     */
    public void updateSectionErrorStatus(int groupPosition, int childPosititon,
                                 FrameLayout frameLayout,
                                 FormProgressRules progress,
                                 FormProgressResponse response, boolean errExists){
        // When the response or its message map is missing, errExists keeps the value passed in,
        // which callers give as false.
        if (MainActivity.getMainActivityInstance().getValidationResponse() != null && MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages() != null) {
            // Any key that getSectionStatus matches for this section sets errExists and stops the
            // scan. A full scan with no match leaves it false.
            for (Map.Entry<String, String> entry : MainActivity.getMainActivityInstance().getValidationResponse().getAppErrorMessages().entrySet()) {
                String fieldkey = entry.getKey();
                if (progress.getSectionStatus(sectionGroups.get(groupPosition).getSections().get(childPosititon), fieldkey)) {
                    errExists = true;
                    break;
                } else {
                    errExists = false;
                }
            }
        }
        // An error takes its colour from the section's errSeverity. Every other case reaches
        // setCheck, because the else branch's second test holds whenever errExists is false.
        if(errExists){
            setErrorColor(sectionGroups.get(groupPosition).getSections().get(childPosititon).getErrSeverity(), frameLayout);
        } else if (response.getCompletedFields() == response.getTotalFields() || !errExists){
            setCheck(frameLayout);
        }
    }

    public void setError(int colorStr, FrameLayout frameLayout){
        // -1 means no colour, the value getColorCode returns for unknown severities; it leaves the
        // frame unchanged.
        if (colorStr != -1) {
            try {
                // A single empty state set matches every view state, so the colour applies
                // whatever state the frame is in.
                ColorStateList csl = new ColorStateList(new int[][]{new int[0]},
                        new int[]{colorStr});
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    frameLayout.setBackgroundTintList(csl);
                } else {
                    GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, colorStr, "rectangle", 0, colorStr);
                    frameLayout.setBackground(background);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setErrorColor(int errorSeverity, FrameLayout frameLayout){
        // Only severities above 0 change the frame.
        if(errorSeverity > 0) {
            try {
                ColorStateList csl = new ColorStateList(new int[][]{new int[0]},
                        new int[]{getColorCode(errorSeverity)});
                // From Lollipop on, both the tint and a severity-coloured rectangle are applied;
                // on older versions, only the rectangle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    frameLayout.setBackgroundTintList(csl);
                    GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, getColorCode(errorSeverity), "rectangle", 0, getColorCode(errorSeverity));
                    frameLayout.setBackground(background);
                } else {
                    GradientDrawable background = MZSelector.getInstance().getBackgroundToView(0, getColorCode(errorSeverity), "rectangle", 0, getColorCode(errorSeverity));
                    frameLayout.setBackground(background);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public int getColorCode(int errorSeverity){
        // Severities 0 to 5 each map to their own colour resource; any other value returns -1.
        int colorCode = -1;
        if(errorSeverity == 0){
            colorCode = activity.getResources().getColor(R.color.error_severity_0_color);
        } else if(errorSeverity == 1){
            colorCode = activity.getResources().getColor(R.color.error_severity_1_color);
        } else if(errorSeverity == 2){
            colorCode = activity.getResources().getColor(R.color.error_severity_2_color);
        } else if(errorSeverity == 3){
            colorCode = activity.getResources().getColor(R.color.error_severity_3_color);
        } else if(errorSeverity == 4){
            colorCode = activity.getResources().getColor(R.color.error_severity_4_color);
        } else if(errorSeverity == 5){
            colorCode = activity.getResources().getColor(R.color.error_severity_5_color);
        }
        return colorCode;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private List<Field> getAllFields(List<Section> sections) {
        // Flattens the sub-fields of every field in every given section, in order, for group-wide
        // validation. Fields with empty lists add nothing.
        List<Field> tempFields = new ArrayList<>();
        for (int index = 0; index < sections.size(); index++) {
            for (int ind = 0; ind < sections.get(index).getFields().size(); ind++) {
                for (int j = 0; j < sections.get(index).getFields().get(ind).getFieldList().size(); j++) {
                    tempFields.add(sections.get(index).getFields().get(ind).getFieldList().get(j));
                }
            }
        }
        return tempFields;
    }

    public List<Field> getAllSectionFields(final Section section) {
        // The same flattening for one section, used by the section toggle's validation.
        List<Field> tempFields = new ArrayList<>();
        for (int ind = 0; ind < section.getFields().size(); ind++) {
            for (int j = 0; j < section.getFields().get(ind).getFieldList().size(); j++) {
                tempFields.add(section.getFields().get(ind).getFieldList().get(j));
            }
        }
        return tempFields;
    }
}
