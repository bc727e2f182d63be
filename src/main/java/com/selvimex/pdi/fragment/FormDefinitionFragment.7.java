package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.form.MySpinner;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one section of an inspection form at a time, with arrows that step through groups,
 * sections and, in single-question mode, the field groups or question pages inside a section. The
 * menu items shown depend on the user's access and the tenant.
 */
public class FormDefinitionFragment extends Fragment {

    public static FormDefinitionFragment instance;

    public String master_id;

    public int groupIndex;
    public int childIndex;
    InspectionForm inspectionForm;

    private MenuItem mSaveMenu, mSubmitMenu;

    public MenuItem mCompletedMenu;
    /**
     * Position inside the current section, used only in single-question mode. It is reset to 0 on
     * entering a section forward, and set to the last page on entering one backward.
     */
    public int fieldGroupIndex = 0;
    /**
     * Filled by setQuestionsList. Its size is the page count when the current field is not a
     * "fieldGroup".
     */
    public List<List<Field>> listItems = new ArrayList<>();
    public List<String> questionArray = new ArrayList<String>();
    public ProgressDialog progressBar;
    private MySpinner fieldGroupSpinner;
    private LinearLayout imgLeftArrow;
    private LinearLayout imgRightArrow;

    /**
     * Approved, Deleted and Rejected are always view-only. With the IS_USER option, only NeedInfo
     * and Draft stay editable. Without that option, the inspection-handling privilege is needed to
     * edit. inspectionStatus must be non-null.
     */
    private boolean determineIsViewOnly(String role, String inspectionStatus, boolean hasInspectionHandlingPrivilege) {
        boolean isViewOnly = false;
        boolean isUserMenuOptionEnabled = Utils.getInstance().isMenuOptionEnabled(
                InspectionSpecs.getInstance().getActivityInstance(), role, "Inspection", "IS_USER", inspectionStatus);

        if (inspectionStatus.equalsIgnoreCase("Approved") ||
                inspectionStatus.equalsIgnoreCase("Deleted") ||
                inspectionStatus.equalsIgnoreCase("Rejected")) {
            isViewOnly = true;
        } else if (isUserMenuOptionEnabled && !inspectionStatus.equalsIgnoreCase("NeedInfo") && !inspectionStatus.equalsIgnoreCase("Draft")) {
            isViewOnly = true;
        } else if(!hasInspectionHandlingPrivilege && !isUserMenuOptionEnabled) {
            isViewOnly = true;
        }

        return isViewOnly;
    }
    /**
     * Copy and Delete show only when the form has a master id and a status, and access is allowed
     * for that status. Otherwise both are hidden.
     */
    private void checkPrivilegesForPDI(Menu menu) {
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_delete = menu.findItem(R.id.delete);
        if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_COPY", "PDI_COPY_STATUS", inspectionForm.getInspectionStatus()))
                item_copy.setVisible(true);
            else
                item_copy.setVisible(false);
        } else {
            item_copy.setVisible(false);
        }

        if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "PDI_DELETE", "PDI_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                item_delete.setVisible(true);
            } else {
                item_delete.setVisible(false);
            }
        } else {
            item_delete.setVisible(false);
        }
    }

    private void checkPrivilegesForInspection(Menu menu) {
        MenuItem item_download = menu.findItem(R.id.download);
        MenuItem item_print_filter_pdf = menu.findItem(R.id.printFilterForm);
        MenuItem item_print_full_pdf = menu.findItem(R.id.printFullForm);
        MenuItem item_print_pdf = menu.findItem(R.id.printPdf);
        MenuItem item_print_blank_pdf = menu.findItem(R.id.printBlankPdf);
        MenuItem item_createQuote = menu.findItem(R.id.createQuote);
        MenuItem item_createSO = menu.findItem(R.id.createSO);
        MenuItem item_createClaim = menu.findItem(R.id.createClaim);
        MenuItem item_save = menu.findItem(R.id.saveItem);
        MenuItem item_submit = menu.findItem(R.id.submit);
        MenuItem item_delete = menu.findItem(R.id.delete);
        MenuItem item_copy = menu.findItem(R.id.copy);
        MenuItem item_inspect = menu.findItem(R.id.inspectItem);
        MenuItem item_reject = menu.findItem(R.id.reject);
        MenuItem item_needInfo = menu.findItem(R.id.needInfo);

        if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_COPY", "INSP_COPY_STATUS", inspectionForm.getInspectionStatus())) {
                item_copy.setVisible(true);
            } else {
                item_copy.setVisible(false);
            }
        } else {
            item_copy.setVisible(false);
        }

        if (master_id != null && inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.getInstance().getActivityInstance(), "INSP_DELETE", "INSP_DELETE_STATUS", inspectionForm.getInspectionStatus())) {
                item_delete.setVisible(true);
            } else {
                item_delete.setVisible(false);
            }
        } else {
            item_delete.setVisible(false);
        }

        // Runs after the access checks, so these tenant rules override any item the checks made
        // visible. Tenant codes are compared case-insensitively.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("lp")) {
                item_copy.setVisible(false);
                item_delete.setVisible(false);
            } else if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("BLUESTAR")) {
                item_delete.setVisible(false);
                item_download.setVisible(false);
                item_copy.setVisible(false);
                item_createQuote.setVisible(false);
                item_createSO.setVisible(false);
                item_createClaim.setVisible(false);
                item_print_full_pdf.setVisible(false);
                item_print_blank_pdf.setVisible(false);
                item_print_filter_pdf.setVisible(false);
                item_reject.setVisible(false);
                item_needInfo.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is ignored. This method alone decides whether the item was handled.
        super.onOptionsItemSelected(item);

        // For the kcma tenant only Save and Submit are handled, and Save goes through saveForm1.
        // Every other item falls through to return false.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            if (item.getItemId() == R.id.saveItem) {

                FloatingMenuHelper.closeNavigationDrawer();
                saveForm1(0);
                return true;
            } else if (item.getItemId() == R.id.submit) {
                handleSubmitButton();
                return true;
            }
        } else {
            if (item.getItemId() == R.id.saveItem) {

                FloatingMenuHelper.closeNavigationDrawer();
                // Cleared before saving so the save is not treated as a new inspection.
                ExpandableListFragment.isNewInspect = false;
                saveForm(0);
                return true;
            } else if (item.getItemId() == R.id.submit) {
                // For the weber client, Submit runs the approve flow instead of submit.
                if (Utils.getInstance().isAClient("weber")) {
                    handleApproveButton();
                    return true;
                } else {
                    handleSubmitButton();
                    return true;
                }
            } else if (item.getItemId() == R.id.approve) {
                handleApproveButton();
                return true;
            } else if (item.getItemId() == R.id.reject) {
                showConfirmationDialog("Reject");
                return true;
            } else if (item.getItemId() == R.id.needInfo) {
                showConfirmationDialog("Need Info");
                return true;
            } else if (item.getItemId() == R.id.completed) {

                formCompletion(item);
                return true;
            } else if (item.getItemId() == R.id.reopen) {
                handleReOpenButton();
                return true;
            } else if (item.getItemId() == R.id.copy) {
                InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
                return true;
            } else if (item.getItemId() == R.id.delete) {
                InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
                return true;
            } else if (item.getItemId() == R.id.download) {
                InspectionActionHandler.getInstance().downloadFormOffline(getActivity(), inspectionForm);
                return true;
            } else if (item.getItemId() == R.id.printPdf) {
                // Nothing is printed while the form has no id, but the item still counts as
                // handled. The id is sent as text, so an id of 42 becomes "42".
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    InspectionActionHandler.getInstance().formPrintPdf(InspectionSpecs.getActivityInstance(), bundle, false);
                }
                return true;
            } else if (item.getItemId() == R.id.printBlankPdf) {
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    // The blank flag is the only difference from printPdf.
                    bundle.putBoolean("printBlankPdf", true);
                    InspectionActionHandler.getInstance().formPrintPdf(InspectionSpecs.getActivityInstance(), bundle, false);
                }
                return true;
            } else if (item.getItemId() == R.id.printFilterForm) {
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    // Filter and full output are chosen by the flags. Each print variant sets its
                    // own flag true and the others false.
                    bundle.putBoolean("printBlankPdf", false);
                    bundle.putBoolean("filterPdf", true);
                    InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
                }
                return true;
            } else if (item.getItemId() == R.id.printFullForm) {
                if (inspectionForm.getId() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                    bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                    bundle.putBoolean("printBlankPdf", false);
                    bundle.putBoolean("filterPdf", false);
                    bundle.putBoolean("fullPdf", true);
                    InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
                }
                return true;
            } else if (item.getItemId() == R.id.createQuote) {
                // These actions need a saved form. A null form or a missing id does nothing.
                if (inspectionForm != null) {
                    if (inspectionForm.getId() != null) {
                        InspectionActionHandler.getInstance().createQuote(inspectionForm);
                    }
                }
                return true;
            } else if (item.getItemId() == R.id.createSO) {
                if (inspectionForm != null) {
                    if (inspectionForm.getId() != null) {
                        InspectionActionHandler.getInstance().createSO(inspectionForm, false);
                    }
                }
                return true;
            } else if (item.getItemId() == R.id.createClaim) {
                if (inspectionForm != null) {
                    if (inspectionForm.getId() != null) {
                        InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
                    }
                }
                return true;
            }
        }
        // Lets other handlers process items not matched above.
        return false;
    }

    /**
     * Always hides the Completed item, whichever item is passed.
     */
    public void setReadyToSyncStatus(MenuItem item) {
        mCompletedMenu.setVisible(false);
    }

    /**
     * A title is replaced only when a localized value exists. Otherwise the menu keeps its
     * resource title.
     */
    protected void displayLocaleLabels() {

        if(
                LocalizationHelper.getLabelDisplayValue(
                        MainActivity.getInstance().getResources().getString(R.string.Label_Save)) != null) {

            mSaveMenu.setTitle(
                    LocalizationHelper.getLabelDisplayValue(
                            MainActivity.getInstance().getResources().getString(R.string.Label_Save)));
        }

        if(
                LocalizationHelper.getLabelDisplayValue(
                        MainActivity.getInstance().getResources().getString(R.string.Label_Submit)) != null) {

            mSubmitMenu.setTitle(
                    LocalizationHelper.getLabelDisplayValue(
                            MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
        }

    }

    private void handleLeftArrow() {

        // Both arrows are shown first, then the one at a boundary is hidden again below.
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);
        if(ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null) {
            int childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
            // The flag is a string compared without case, so "TRUE" also selects single-question
            // mode.
            if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                questionArray.clear();
                // Steps back one page. At page 0 it moves to the previous section's last page, and
                // at section 0 to the previous group's last section. At the very first page the
                // indices stay unchanged.
                if (fieldGroupIndex > 0) {
                    fieldGroupIndex--;
                } else if (fieldGroupIndex == 0) {
                    if (childIndex > 0) {
                        childIndex--;
                        // childIndex must already point at the new section, because
                        // getFieldGroupLength reads the current indices.
                        fieldGroupIndex = getFieldGroupLength() - 1;
                    } else if (childIndex == 0) {
                        if (groupIndex > 0) {
                            groupIndex--;
                            childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;
                            fieldGroupIndex = getFieldGroupLength() - 1;
                        }
                    }
                }
                // Counted after the indices move, so the count belongs to the section now shown.
                int fieldGroupCount = getFieldGroupLength();
                setQuestions(groupIndex, childIndex);
                fieldGroupSpinner.setSelection(fieldGroupIndex);
                setQuestionsCount();
                // Same first-page condition as movePreviousScreen. For example, group 0, section
                // 0, page 0 hides the left arrow.
                if(groupIndex == 0 && childIndex == 0 && (fieldGroupCount == 1 || fieldGroupIndex == 0)) {
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }
            }else {
                // Without single-question mode a whole section is one step.
                if (childIndex > 0) {
                    childIndex--;
                } else if (groupIndex > 0) {
                    groupIndex--;
                    childIndex = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size() - 1;
                }
                if (groupIndex == 0 && childIndex == 0) {
                    imgLeftArrow.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Handler() posts to the calling thread's looper. The dialog therefore appears only after
        // this method, including setFields, has returned.
        final Handler progressBarHandler = new Handler();
        progressBarHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.show();
            }
        });
        setFields(groupIndex, childIndex);
    }

    private void handleRightArrow()

    {
        imgRightArrow.setVisibility(View.VISIBLE);
        imgLeftArrow.setVisibility(View.VISIBLE);
        if(ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null
                && ExpandableListFragment.sectionGroup.get(groupIndex).getSections() != null) {
            int groupCount = ExpandableListFragment.sectionGroup.size();
            int childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
            if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")) {
                questionArray.clear();
                int fieldGroupCount = getFieldGroupLength();
                // Forward order: the next page, then the next section's page 0, then the next
                // group's first section. At the last page nothing changes.
                if (fieldGroupIndex < fieldGroupCount - 1) {
                    fieldGroupIndex++;
                } else if (childIndex < childCount - 1) {
                    childIndex++;
                    // The page count of the new section is taken from its field count directly. It
                    // is used only for the last-page check below.
                    fieldGroupCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                    fieldGroupIndex = 0;
                } else if (groupIndex < groupCount - 1) {
                    groupIndex++;
                    // childCount is refreshed for the new group so the last-page check uses that
                    // group's sections.
                    childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                    childIndex = 0;
                    fieldGroupCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
                    fieldGroupIndex = 0;
                }
                setQuestions(groupIndex, childIndex);
                fieldGroupSpinner.setSelection(fieldGroupIndex);
                setQuestionsCount();
                // The right arrow hides only on the last page of the last section of the last
                // group. With 2 groups, the last having 3 sections of 4 pages, that is group 1,
                // section 2, page 3.
                if (groupIndex == groupCount - 1 && childIndex == childCount - 1 && fieldGroupIndex == fieldGroupCount - 1) {
                    imgRightArrow.setVisibility(View.INVISIBLE);
                }
            }else {
                if (childIndex < childCount - 1) {
                    childIndex++;
                } else if (groupIndex < groupCount - 1) {
                    groupIndex++;
                    childCount = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().size();
                    childIndex = 0;
                }
                if (groupIndex == groupCount - 1 && childIndex == childCount - 1) {
                    imgRightArrow.setVisibility(View.INVISIBLE);
                }
            }
        }
        final Handler progressBarHandler = new Handler();
        progressBarHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                progressBar.show();
            }
        });
        setFields(groupIndex, childIndex);
    }

    /**
     * Returns false only on the first page, the same condition that hides the left arrow.
     */
    public boolean movePreviousScreen() {
        if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true")){
            int fieldGroupCount = getFieldGroupLength();
            if(groupIndex == 0 && childIndex == 0 && (fieldGroupCount == 1 || fieldGroupIndex == 0)){
                return false;
            }
        }else {
            if (groupIndex == 0 && childIndex == 0) {
                return false;
            }
        }
        return true;
    }

    // Number of field groups in the current section, or of question pages when the field is not a group
    private int getFieldGroupLength() {
        // The field at fieldGroupIndex decides the mode. If its type is "fieldGroup", each field
        // of the section counts as one page. Otherwise listItems is rebuilt as a side effect and
        // its size is returned.
        int fieldgroupLength = 0;
        // The indices must be valid for the current section. Only sectionGroup and the group entry
        // are checked for null.
        if(ExpandableListFragment.sectionGroup != null && ExpandableListFragment.sectionGroup.size() > 0 && ExpandableListFragment.sectionGroup.get(groupIndex) != null &&
                ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType() != null &&
                ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().get(fieldGroupIndex).getType().equals("fieldGroup")){
            fieldgroupLength = ExpandableListFragment.sectionGroup.get(groupIndex).getSections().get(childIndex).getFields().size();
        } else {
            setQuestionsList(groupIndex, childIndex);
            fieldgroupLength = listItems.size();
        }
        return fieldgroupLength;
    }

}
