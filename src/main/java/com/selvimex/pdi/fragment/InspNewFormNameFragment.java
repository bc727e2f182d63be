/*
 * Lets the user pick which form definition and version an inspection uses, as one page of the
 * multi-page inspection screen run by InspectionNewActivity. For an editable inspection it posts
 * the inspection as JSON to fetch the applicable forms and fills a form-name spinner with a blank
 * first entry followed by the returned forms. It then preselects the inspection's stored form code
 * and version. When offline, both spinners are filled instead from locally stored form definition
 * documents. The two spinner listeners and the two confirmation dialogs share position and cancel
 * flags to tell user changes from programmatic reselection, and the chosen code and version are
 * written into the shared InspectionForm before save, submit, inspect or pause. A status that is
 * not editable, or an outside entity lock, shows the form name and version as plain text instead
 * of spinners.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.InspApplicableFormsAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InspNewFormNameFragment extends Fragment {
    private LinearLayout formNameMainLayout, versionLayout, preFormNameLayout, versionSpinnerLayout;

    TextView formNameSpinnerIcon, versionSpinnerIcon;
    TextView preFormNameAndVersionValue, txtFormNameValue, txtVersionValue;
    private TextView formNameTxt, versionNumberTxt, preFormNameAndVersionTxt, formNameValidation, formNameDescIcon, versionNoDescIcon;
    private Button btnSave;

    Spinner formNameSpinner, versionSpinner;

    private View view;
    /**
     * Forms returned by the applicable-forms request; the item at index i belongs to spinner
     * position i + 1, because position 0 is the blank entry.
     */
    private InspectionFormItem[] formsList = null;
    /**
     * Kept parallel to the form-name spinner: each array is one longer than formsList and holds an
     * empty string at index 0 for the blank entry, so three returned forms give arrays of length
     * four; before any response both hold only that blank.
     */
    private String[] formNames = {""};
    /**
     * Read by position straight from formNameSpinner.getSelectedItemPosition(), so its order must
     * match the adapter built in updateFormsList.
     */
    private String[] formCodes = {""};
    /**
     * Set by Cancel in a confirmation dialog so that reverting the spinner to its earlier position
     * does not open the dialog again; each listener clears its flag after one pass.
     */
    private boolean isCancelButtonClicked = false,isCancelButtonClickedVerison=false;
    /**
     * Set when setData matches the inspection's stored form code, and also by Cancel;
     * setAdapterForVersionSpinner reads it once to select the stored version instead of the last
     * one, then clears it.
     */
    private boolean isDefaultFormNameExist = false;


    /**
     * Maps a server-side field key to the TextView that shows its validation message; the map is
     * handed to InspectionActionHandler for field-level error display.
     */
    HashMap<String, TextView> validateMap;

    /**
     * Both start at -1, meaning no selection is recorded yet; the first listener call records the
     * initial position, and a later, different position on a saved inspection opens a confirmation
     * dialog.
     */
    private int previousPosition, previousPositionVersion;

    /**
     * Shared inspection object from MainActivity; every change made here, including replacing its
     * form instance, is seen by the other pages and by the save and submit calls.
     */
    InspectionForm inspectionForm;
    /**
     * Set by the form-name listener and cleared by the version listener, so a version selection
     * that follows a form-name change is treated as part of that change and not confirmed
     * separately.
     */
    private boolean isFormNameSelectionCalled = false;
    /**
     * Offline definition documents; offlineFormNamesList and offlineFormIdList are filled from it
     * in the same order, with no blank entry, so a spinner position indexes all of them directly.
     */
    private List<Document> offlineDefsList;
    ArrayList<String> offlineFormNamesList, offlineFormIdList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.insp_new_form_name, container, false);
        validateMap = new HashMap<String, TextView>();
        // Views must be bound before anything below touches them, including the labels, the
        // visibility branches and the listeners.
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        setHasOptionsMenu(true);

        // Ties server-side validation messages for the form code to the formNameValidation label;
        // onResume asks the handler to display them.
        validateMap.put("formInstance_formDefinition_formCode", formNameValidation);
        InspectionActionHandler.getInstance().setValidationMap(validateMap);
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

        // -1 marks that no selection has been recorded yet, so the first selection events are
        // stored rather than confirmed.
        previousPosition = -1;
        previousPositionVersion = -1;
        displayLocaleLabels();

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            determineIsViewOnly(inspectionForm.getInspectionStatus());
        }

        // Because && binds tighter than ||, this reads as "form and status present and status not
        // editable" or "outside entity lock set"; the lock alone therefore selects the read-only
        // layout.
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null &&
                !InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus()) ||
                MainActivity.getMainActivityInstance().isOutsideEntityLock) {

            // Read-only layout: the first localized name of the form definition replaces the
            // form-name spinner, but only when that name exists.
            if (inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                if (inspectionForm.getFormInstance().getFormDefinition().getIntls() != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().size() > 0
                        && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(0) != null && inspectionForm.getFormInstance().getFormDefinition().getIntls().get(0).getName() != null) {
                    txtFormNameValue.setText(inspectionForm.getFormInstance().getFormDefinition().getIntls().get(0).getName());
                    txtFormNameValue.setVisibility(View.VISIBLE);
                    formNameSpinner.setVisibility(View.GONE);
                }

                // The version row is shown only when a version number is stored; its spinner is
                // hidden and the number appears as text.
                if (inspectionForm.getFormInstance().getFormDefinition().getVersionNumber() != null) {
                    versionLayout.setVisibility(View.VISIBLE);
                    txtVersionValue.setVisibility(View.VISIBLE);
                    versionSpinner.setVisibility(View.GONE);
                    txtVersionValue.setText(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber());
                }
            }

        } else {
            // Editable layout: the version row stays hidden until a form is chosen, and the form
            // list arrives asynchronously through getApplicableForms.
            formNameSpinner.setVisibility(View.VISIBLE);
            versionLayout.setVisibility(View.GONE);
            txtFormNameValue.setVisibility(View.GONE);

            getApplicableForms();
        }
        // Runs in both layouts; it fills the spinners only when there is no connection and offline
        // definitions exist, and otherwise changes nothing.
        prepareOfflineFormNames();
        // The left arrow always goes back to the customer info page.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewCustomerInfoFragment());

            }
        });

        // The next page depends on the global edit-mode flag: related entities when editing,
        // comments otherwise.
        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InspConstants.IS_IT_IN_EDIT_MODE) {
                    NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(), new InspRelatedEntitiesFragment());
                } else {
                    NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewCommentsFragment());
                }
            }
        });


        // Copies the spinner choices into the shared form before saving; saveInspectionData copies
        // them again, which leaves the same values.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assignValuesToGlobalReference();
                saveInspectionData();
            }
        });

        // The arrow icons forward their clicks to the spinners so that tapping the icon opens the
        // drop-down.
        formNameSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                formNameSpinner.performClick();
            }
        });
        versionSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                versionSpinner.performClick();
            }
        });

        // For a new inspection, or a version change that follows a form-name change, the chosen
        // version becomes the temporary form version; for a saved inspection a later user change
        // goes through confirmDialogVersion instead.
        versionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (inspectionForm == null || inspectionForm.getId() == null || isFormNameSelectionCalled) {

                        // The form index is shifted by one for the blank entry: with the form
                        // spinner at 2 and version position 1, the value is
                        // formsList[1].getVersionNumbers().get(1).
                        if (formsList != null && formsList.length > 0 && formsList.length >= 0 && formNameSpinner.getSelectedItemPosition() > 0) {
                            InspectionActionHandler.getInstance().setTempFormVersion(formsList[formNameSpinner.getSelectedItemPosition() - 1].getVersionNumbers().get(position));
                            // Lets the activity update its Inspect menu item for the new temporary
                            // version.
                            InspectionNewActivity.getInstance().handleInspectMenuItem();
                        }
                    } else {


                        // A dialog opens only when a position was recorded, the new one differs,
                        // and this event is not the revert made by Cancel.
                        if (previousPositionVersion != position && previousPositionVersion != -1 && !isCancelButtonClickedVerison) {
                            confirmDialogVersion(previousPositionVersion, position);
                        }

                    }


                    // Refreshes the previous form name and version row after every version event.
                    handlePreFormNameAndVersionField();
                    // Cleared after one pass so the next user change is confirmed again.
                    isCancelButtonClickedVerison = false;
                    // Only the first event records a position here; later positions are stored by
                    // the Yes button of confirmDialogVersion.
                    if (previousPositionVersion == -1) {
                        previousPositionVersion = position;
                    }

                    // Ends the pairing with the form-name change, so the next version change
                    // stands on its own.
                    isFormNameSelectionCalled = false;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Form Name Selection
        formNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                                       long id) {
                // Set before anything else so the version selection triggered below counts as part
                // of this form change.
                isFormNameSelectionCalled = true;
                try {
                    // Offline, the form-name and version spinners were filled in the same order by
                    // prepareOfflineFormNames, so choosing the same position picks the version of
                    // that definition, and its document id is stored as the selected offline
                    // definition.
                    if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                        versionSpinner.setSelection(position);
                        versionLayout.setVisibility(View.VISIBLE);
                        versionSpinnerIcon.setVisibility(View.VISIBLE);
                        InspectionActionHandler.getInstance().setOfflineSelectedFormDef(offlineFormIdList.get(position));
                    } else {
                        // Position 0 is the blank entry and has no form behind it.
                        if (position > 0) {

                            if (formsList != null && formsList.length > 0 && formsList.length >= (position - 1)) {

                                // One version: the row is shown but the spinner is locked at its
                                // only entry; several: the spinner is enabled and
                                // setAdapterForVersionSpinner chooses the start; none: the row is
                                // hidden and the stored version cleared.
                                if (formsList[(position - 1)].getVersionNumbers() != null) {
                                    if (formsList[(position - 1)].getVersionNumbers().size() == 1) {
                                        versionLayout.setVisibility(View.VISIBLE);
                                        setAdapterForVersionSpinner(formsList[(position - 1)].getVersionNumbers());
                                        versionSpinnerIcon.setVisibility(View.GONE);
                                        versionSpinner.setClickable(false);
                                        versionSpinner.setEnabled(false);
                                        versionSpinner.setSelection(0);
                                    } else if (formsList[(position - 1)].getVersionNumbers().size() > 1) {
                                        versionLayout.setVisibility(View.VISIBLE);
                                        versionSpinnerIcon.setVisibility(View.VISIBLE);
                                        versionSpinner.setClickable(true);
                                        setAdapterForVersionSpinner(formsList[(position - 1)].getVersionNumbers());

                                    } else {
                                        versionLayout.setVisibility(View.GONE);
                                        if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                                            inspectionForm.getFormInstance()
                                                    .getFormDefinition().setVersionNumber(null);
                                        }


                                    }
                                }
                                // Hides the form-name validation message once a real form is
                                // chosen.
                                resetAllFieldValidations();
                            }
                        } else {
                            // Choosing the blank entry hides the version row and clears any stored
                            // version number.
                            versionLayout.setVisibility(View.GONE);
                            if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                                inspectionForm.getFormInstance()
                                        .getFormDefinition().setVersionNumber(null);
                            }
                        }


                        // A saved inspection confirms later changes through confirmDialog; on the
                        // first event it shows the previous form row only when the stored code or
                        // version differs from the main form code or version kept by
                        // InspectionActionHandler.
                        if (inspectionForm != null && inspectionForm.getId() != null) {
                            if (previousPosition != position && previousPosition != -1 && !isCancelButtonClicked) {
                                confirmDialog(previousPosition, position);
                            } else if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                                if ((InspectionActionHandler.getInstance().mainFormCode != null && !InspectionActionHandler.getInstance().mainFormCode
                                        .equals(inspectionForm.getFormInstance().getFormDefinition().getFormCode()) ||
                                        (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion
                                                .equals(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber())))) {
                                    handlePreFormNameAndVersionField();
                                }
                            }
                        } else {
                            // A new inspection takes the code directly as the temporary form code;
                            // position 0 gives the empty string from the blank entry.
                            if (formCodes != null && formCodes.length > 0 && formCodes.length >= formNameSpinner.getSelectedItemPosition()) {
                                InspectionActionHandler.getInstance().setTempFormCode(formCodes[formNameSpinner.getSelectedItemPosition()]);
                                InspectionNewActivity.getInstance().handleInspectMenuItem();
                            }
                        }

                        // Cleared after one pass so the next user change opens the dialog again.
                        isCancelButtonClicked = false;
                        // Records only the first position; later positions are stored by the Yes
                        // button of confirmDialog.
                        if (previousPosition == -1) {
                            previousPosition = position;
                        }
                    }

                    // Reapplies read-only state after each selection, because the branches above
                    // can show or enable controls.
                    checkModeAndDisplay();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Applies the editable or read-only state to the controls once they are set up.
        checkModeAndDisplay();

        return view;
    }

    /**
     * Works out whether the inspection is view-only from its status and the user's privileges.
     * Approved, Deleted and Rejected, in any case, are always view-only. Otherwise an inspector
     * user may edit only NeedInfo or Draft, an inspector admin may edit any other status, and a
     * user with neither privilege may edit nothing. The user check comes first, so a user holding
     * both privileges follows the user rule: "Submitted" with both privileges gives view-only. The
     * status must not be null.
     */
    private boolean determineIsViewOnly(String status) {
        boolean isViewOnly;

        isViewOnly = false;

        boolean isInspectorUser;
        boolean isInspectorAdmin;

        isInspectorUser = AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.
                getActivityInstance(), "INSP_USER_FUNCTION", null, null);

        isInspectorAdmin = AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.
                getActivityInstance(), "INSP_ADMIN_FUNCTION", null, null);

        if (status.equalsIgnoreCase("Approved") || status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Rejected")) {
            isViewOnly = true;
        } else {
            if (isInspectorUser) {
                if (status.equalsIgnoreCase("NeedInfo") || status.equalsIgnoreCase("Draft")) {
                    isViewOnly = false;
                } else {
                    isViewOnly = true;
                }
            } else if (isInspectorAdmin) {
                isViewOnly = false;
            } else if (!isInspectorAdmin && !isInspectorUser) {
                isViewOnly = true;
            }
        }

        return isViewOnly;
    }

    /**
     * Only when disconnected and offline definitions exist, it reads the name, version and
     * definition id of each stored document into three lists in the same order, then fills both
     * spinners from them; while connected the offline lists stay null.
     */
    private void prepareOfflineFormNames() {
        offlineDefsList = InspectionActionHandler.getInstance().getofflineFormsDefAssets();
        ArrayList<String> versionList = new ArrayList<>();
        if (!MainActivity.getMainActivityInstance().connectedToInternet() && offlineDefsList != null) {
            offlineFormNamesList = new ArrayList<String>();
            offlineFormIdList = new ArrayList<String>();
            for (int i = 0; i < offlineDefsList.size(); i++) {
                // Each property is cast to String, so a stored value of another type would throw
                // here.
                String name = (String) offlineDefsList.get(i).getProperty("formDefName");
                String version = (String) offlineDefsList.get(i).getProperty("formVersion");
                String formDefId = (String) offlineDefsList.get(i).getProperty("formDefId");
                offlineFormNamesList.add(name);
                offlineFormIdList.add(formDefId);
                versionList.add(version);
            }
            // Setting the form-name adapter also runs setData, which preselects the inspection's
            // stored definition among the offline ids.
            setAdapterForFormNameSpinner(offlineFormNamesList);
            // The version spinner gets one entry per definition in the same order as the names,
            // which the form-name listener relies on when it selects the same position.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(InspectionSpecs.getInstance().getActivityInstance(), R.layout
                    .custom_spinner_layout, versionList);
            versionSpinner.setAdapter(adapter);
        }
    }

    /**
     * Two separate checks: the status decides between edit and read-only handling, and for a saved
     * inspection the entity-lock feature together with the lock flag forces read-only as well.
     */
    private void checkModeAndDisplay() {

        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                // Edit mode leaves the controls as they are, so controls already disabled are not
                // enabled again here.
                handleFieldsEditMode();
            } else {
                handleFieldsNonEditableMode();
            }
        }

        if (inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId()) != null) {
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                handleFieldsNonEditableMode();
            }
        }
    }

    private void handleFieldsEditMode() {
        // Handle Fields in edit mode
    }

    /**
     * Disables both spinners and hides their icons and the save button; nothing in this class
     * turns them back on.
     */
    private void handleFieldsNonEditableMode() {
        formNameSpinner.setEnabled(false);
        formNameSpinnerIcon.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        versionSpinnerIcon.setVisibility(View.GONE);
        versionSpinner.setEnabled(false);
    }

    /**
     * Shows the shared header with the form-name title and the page number label for this step.
     */
    private void setUpHeaderLayout() {
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Form_Name, R.string.FORM_NAME_TITLE));
        InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_5_OF_7);
    }

    /**
     * Labels come from LocalizationHelper; the form-name and version calls also pass their
     * description icons and the main layout.
     */
    private void displayLocaleLabels() {
        formNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Form_Name, R.string.insp_form_name, formNameDescIcon, formNameMainLayout));
        versionNumberTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Version, R.string.insp_version, versionNoDescIcon, formNameMainLayout));
        preFormNameAndVersionTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Previous_Version, R.string.previous_form_name_and_version));
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Save, R.string.Save));
    }


    /**
     * Builds the version adapter from a copy of the list and chooses the starting selection. If a
     * stored form was matched and a version is stored, the stored version is selected by a
     * case-insensitive match, or the last entry if it is missing, and the flag is cleared so this
     * runs once. Otherwise an existing inspection starts at the last entry. Example: versions 1.0,
     * 2.0, 3.0 with stored 2.0 and the flag set give position 1, and without the flag position 2.
     * A null list leaves the old adapter in place.
     */
    private void setAdapterForVersionSpinner(List<String> versionNumbers) {
        try {
            ArrayList<String> versionList = new ArrayList<>();
            if (versionNumbers != null) {
                versionList.addAll(versionNumbers);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(InspectionSpecs.getInstance().getActivityInstance(), R.layout
                        .custom_spinner_layout, versionList);
                versionSpinner.setAdapter(adapter);

                if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getVersionNumber() != null && isDefaultFormNameExist) {

                    // With the flag cleared, later calls for other forms select the last version
                    // instead of searching again.
                    isDefaultFormNameExist = false;  // initializing the value, so that it will avoid performing same logic again and again.
                    boolean isVersionExist = false; // a flag status that sets True if the Version exist in List of Versions
                    for (int i = 0; i < versionList.size(); i++) {
                        if (versionList.get(i).equalsIgnoreCase(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber())) {
                            versionSpinner.setSelection(i);
                            isVersionExist = true; // when version exist and we find the corresponding position from list, we set the flag status to true.
                            break;
                        }
                    }
                    if (!isVersionExist) { // when the version not exist in list, we set the versionSpinner to last item in the list and this will be intial selection when we change the form.
                        versionSpinner.setSelection(versionList.size() - 1);
                    }

                } else {
                    // With no inspection object no selection is set, so the spinner keeps its
                    // default first entry.
                    if (inspectionForm != null) {
                        versionSpinner.setSelection(versionList.size() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the spinner choices into the shared form so that moving to another page keeps them.
     */
    @Override
    public void onPause() {
        super.onPause();
        assignValuesToGlobalReference();
    }

    /**
     * Registers this page as the current one with NavigationHandler and shows server-side
     * validation messages through the map registered in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
    }

    /**
     * Each menu item this page handles returns true; any other item returns false so it can be
     * handled elsewhere.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.saveItem) {
            // handle click on save menu returns true
            assignValuesToGlobalReference();
            saveInspectionData();
            return true;
        } else if (item.getItemId() == R.id.submit) {
            // handle click on submit menu returns true
            submitInspectionData();
            return true;
        } else if (item.getItemId() == R.id.inspectItem) {
            // handle click on Inspect menu returns true
            assignValuesToGlobalReference();
            // Saved inspections are first passed to getChangedInspectionForm before the inspection
            // starts; new ones go straight to doInspection.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.copy) {
            // handle click on Copy menu returns true
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.delete) {
            // handle click on Delete menu returns true
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline(getActivity(), inspectionForm);
            return true;
        } else if (item.getItemId() == R.id.printPdf) {
            // The print items share the form id and the PDF service path and differ only in the
            // flags: plain, blank, filtered or full. Without an id nothing is printed, but the
            // item is still reported as handled.
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
            }
            return true;
        } else if (item.getItemId() == R.id.printFilterForm) {
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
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
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
            return true;
        } else if (item.getItemId() == R.id.createSO) {

            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createSO(inspectionForm,false);
            }
            return true;
        } else if (item.getItemId() == R.id.createClaim) {

            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createClaim(inspectionForm,false);
            }
            return true;
        }else if (item.getItemId() == R.id.approve) {

            // Approval sets the status to Approved and then goes through the normal save path, so
            // the spinner values are copied too.
            if (inspectionForm != null && inspectionForm.getId() != null) {
                inspectionForm.setInspectionStatus("Approved");
                saveInspectionData();
            }
            return true;
        }
        return false;
    }

    /**
     * Preselects the inspection's stored form. Online, the stored code is matched
     * case-insensitively against formCodes, whose indexes equal spinner positions: codes "", A1,
     * B2 with stored b2 select position 2. A match sets the flag that makes
     * setAdapterForVersionSpinner pick the stored version. The previous form row is then refreshed
     * when the stored code or version differs from the main one.
     */
    private void setData() {
        try {
            if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance()
                    .getFormDefinition() != null && inspectionForm.getFormInstance().getFormDefinition().getFormCode() != null && !inspectionForm.getFormInstance().getFormDefinition()
                    .getFormCode().isEmpty()) {
                if (MainActivity.getMainActivityInstance().connectedToInternet() && formCodes != null && formCodes.length > 0) {
                    for (int i = 0; i < formCodes.length; i++) {
                        if (inspectionForm.getFormInstance().getFormDefinition().getFormCode().equalsIgnoreCase(formCodes[i])) {

                            isDefaultFormNameExist = true; // true when the form Def code match the formCode retrieved from webService
                            formNameSpinner.setSelection(i);
                            break;
                        }
                    }
                    if ((InspectionActionHandler.getInstance().mainFormCode != null && !InspectionActionHandler.getInstance().mainFormCode
                        .equals(inspectionForm.getFormInstance().getFormDefinition().getFormCode()) ||
                            (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion
                                    .equals(inspectionForm.getFormInstance().getFormDefinition().getVersionNumber())))) {
                        handlePreFormNameAndVersionField();
                    }
                } else {
                    //Offline Processing
                    for (int i = 0; i < offlineFormIdList.size(); i++) {
                        if (inspectionForm.getFormInstance().getFormDefinition().getFormCode().equalsIgnoreCase(offlineFormIdList.get(i))) {
                            isDefaultFormNameExist = true; // true when the form Def code match the formCode from assets
                            formNameSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            } else if (formCodes != null && formCodes.length > 0) {
                versionLayout.setVisibility(View.GONE);
                handlePreFormNameAndVersionField();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the form instance and definition exist, then copies the selection into them.
     * Online, the code is formCodes at the form spinner position, so the blank entry stores "",
     * and the version is the text of the selected version. Offline, the version is copied the same
     * way and the code becomes the offline definition id at the form spinner position. An
     * exception is printed and the remaining assignments are skipped.
     */
    private void assignValuesToGlobalReference() {

        try {
            if (inspectionForm != null) {
                // Creating empty objects here lets a form instance that a confirmation dialog set
                // to null be rebuilt on the next save.
                if (inspectionForm.getFormInstance() == null) {
                    inspectionForm.setFormInstance(new FormInstance());
                }
                if (inspectionForm.getFormInstance().getFormDefinition() == null) {
                    inspectionForm.getFormInstance().setFormDefinition(new FormDefinition());
                }

                if (MainActivity.getMainActivityInstance().connectedToInternet() && formNameSpinner.getSelectedItemPosition() >= 0) {
                    if (formCodes != null && formCodes.length > 0 && formCodes[formNameSpinner.getSelectedItemPosition()] != null) {
                        inspectionForm.getFormInstance().getFormDefinition()
                                .setFormCode(formCodes[formNameSpinner.getSelectedItemPosition()]);
                    }
                    if (versionSpinner.getSelectedItem() != null) {
                        inspectionForm.getFormInstance().getFormDefinition()
                                .setVersionNumber(versionSpinner.getSelectedItem().toString());
                    }
                } else {
                    if (versionSpinner.getSelectedItem() != null) {
                        inspectionForm.getFormInstance()
                                .getFormDefinition().setVersionNumber(versionSpinner.getSelectedItem().toString());
                    }
                    if (offlineFormIdList != null && offlineFormIdList.size() > 0) {
                        inspectionForm.getFormInstance().getFormDefinition()
                                .setFormCode(offlineFormIdList.get(formNameSpinner.getSelectedItemPosition()).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks, in a dialog that cannot be dismissed by tapping outside, whether to change the form of
     * a saved inspection. Yes accepts the new position, drops the form instance so it is rebuilt
     * for the new form, and stores the temporary form code. It then refreshes the Inspect menu and
     * the previous form row. Cancel sets both flags and puts the spinner back at prePosition; the
     * listener then sees the cancel flag and opens no second dialog.
     */
    private void confirmDialog(final int prePosition, final int currentPosition) {

        final AlertDialog alertDialog = new AlertDialog.Builder(InspectionSpecs.getInstance().getActivityInstance()).create();
        String strYes = InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.yes);
        String strCancel = InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.cancel);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.confirm_form_name_msg));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // The accepted position becomes the base for the next comparison in the
                        // listener.
                        previousPosition = currentPosition;
                        isCancelButtonClicked = false;
                        // Handling FormChange Completed.
                        if (inspectionForm != null) {
                            // The old form instance no longer matches the chosen form;
                            // assignValuesToGlobalReference creates a fresh one.
                            inspectionForm.setFormInstance(null);

                        }
                        if (formCodes != null && formCodes.length > 0 && formCodes.length >= formNameSpinner.getSelectedItemPosition()) {
                            InspectionActionHandler.getInstance().setTempFormCode(formCodes[formNameSpinner.getSelectedItemPosition()]);
                            InspectionNewActivity.getInstance().handleInspectMenuItem();
                            handlePreFormNameAndVersionField();
                        }
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        isCancelButtonClicked = true;
                        isDefaultFormNameExist = true; // when clicking cacnel we don't want to perform same logic, so the falg status is set to true
                        formNameSpinner.setSelection(prePosition);
                    }
                });

        alertDialog.show();
    }


    /**
     * Same flow as confirmDialog, using the same message, for a version change on a saved
     * inspection: Yes records the position, drops the form instance and stores the temporary
     * version, while Cancel reverts the version spinner without a second prompt.
     */
    private void confirmDialogVersion(final int prePosition, final int currentPosition) {

        final AlertDialog alertDialog = new AlertDialog.Builder(InspectionSpecs.getInstance().getActivityInstance()).create();
        String strYes = InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.yes);
        String strCancel = InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.cancel);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.confirm_form_name_msg));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // The accepted version position becomes the base for the next comparison
                        // in the version listener.
                        previousPositionVersion = currentPosition;
                        isCancelButtonClickedVerison = false;
                        // Handling FormChange Completed.
                        if (inspectionForm != null) {
                            inspectionForm.setFormInstance(null);

                        }

                        // The temporary version is set only when the form name position is past
                        // the blank first entry and a version is selected. The form index is
                        // shifted by one for the blank form name entry.
                        if (formsList != null && formsList.length > 0 && formsList.length >= 0 && formNameSpinner.getSelectedItemPosition() > 0 && versionSpinner.getSelectedItemPosition() >= 0) {
                            InspectionActionHandler.getInstance().setTempFormVersion(formsList[formNameSpinner.getSelectedItemPosition() - 1].getVersionNumbers().get(versionSpinner.getSelectedItemPosition()));
                            InspectionNewActivity.getInstance().handleInspectMenuItem();
                            handlePreFormNameAndVersionField();
                        }
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        isCancelButtonClickedVerison = true;
                        // Reverting fires the version listener, which skips the dialog because
                        // isCancelButtonClickedVerison is set.
                        versionSpinner.setSelection(prePosition);
                    }
                });

        alertDialog.show();
    }

    /**
     * For saved inspections only, shows or hides the row with the previous form name and version.
     * When a form position is selected and the main code and version are both known, the row is
     * hidden if the selected code and version equal them, ignoring case, and is shown otherwise.
     * When no usable position exists, the row is shown with whatever is known. Example: main code
     * A1 named Daily with version 2 gives "Daily & 2"; an unknown name gives " & 2", and an empty
     * version gives only the name.
     */
    private void handlePreFormNameAndVersionField() {
        try {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                if (formCodes != null && formCodes.length > 0 && formCodes.length >= formNameSpinner.getSelectedItemPosition() && formNameSpinner.getSelectedItemPosition() != -1) {
                    if (InspectionActionHandler.getInstance().mainFormCode != null && InspectionActionHandler.getInstance().mainFormVersion != null) {
                        // Matching both the code and the version at the current positions hides
                        // the row, because the selection is still the original form.
                        if ((InspectionActionHandler.getInstance().mainFormCode
                                .equalsIgnoreCase(formCodes[formNameSpinner.getSelectedItemPosition()])) && versionSpinner.getSelectedItemPosition() >= 0 &&
                                (InspectionActionHandler.getInstance().mainFormVersion
                                        .equalsIgnoreCase(formsList[formNameSpinner.getSelectedItemPosition() - 1].getVersionNumbers().get(versionSpinner.getSelectedItemPosition())))) {

                            preFormNameLayout.setVisibility(View.GONE);
                        } else {
                            String tempFormNameAndVersion = "";
                            if (InspectionActionHandler.getInstance().mainFormCode != null && getFormName(InspectionActionHandler.getInstance().mainFormCode) != null) {
                                tempFormNameAndVersion = getFormName(InspectionActionHandler.getInstance().mainFormCode);
                            }
                            if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty()) {
                                tempFormNameAndVersion = tempFormNameAndVersion + " & " + InspectionActionHandler.getInstance().mainFormVersion;
                            }
                            preFormNameAndVersionValue.setText(tempFormNameAndVersion);
                            preFormNameLayout.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (inspectionForm != null && inspectionForm.getId() != null) {
                    String tempFormNameAndVersion = "";
                    if (InspectionActionHandler.getInstance().mainFormCode != null && getFormName(InspectionActionHandler.getInstance().mainFormCode) != null) {
                        tempFormNameAndVersion = getFormName(InspectionActionHandler.getInstance().mainFormCode);
                    }
                    if (InspectionActionHandler.getInstance().mainFormVersion != null && !InspectionActionHandler.getInstance().mainFormVersion.isEmpty()) {
                        tempFormNameAndVersion = tempFormNameAndVersion + " & " + InspectionActionHandler.getInstance().mainFormVersion;
                    }
                    preFormNameLayout.setVisibility(View.VISIBLE);
                    preFormNameAndVersionValue.setText(tempFormNameAndVersion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the display name for a code in formsList, ignoring case. If none matches, it
     * returns the first localized name of the main form instance kept by InspectionActionHandler,
     * whatever its code, and returns null when neither is available.
     */
    private String getFormName(String formCode) {
        if (formsList != null && formsList.length > 0) {
            for (int i = 0; i < formsList.length; i++) {
                if (formsList[i] != null && formsList[i].getFormCode() != null && formsList[i].getFormCode().equalsIgnoreCase(formCode)) {
                    return formsList[i].getFormName();
                }
            }
        }
        if (InspectionActionHandler.getInstance().mainFormInstance != null && InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition() != null && InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition().getIntls() != null && InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition().getIntls().size() > 0 && InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition().getIntls().get(0) != null && InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition().getIntls().get(0).getName() != null) {
            return InspectionActionHandler.getInstance().mainFormInstance.getFormDefinition().getIntls().get(0).getName();
        } else {
            return null;
        }
    }

    /**
     * Requests the forms applicable to this inspection. An inspection without a form instance
     * first gets an empty definition with code "" and today's date in the locale format, so the
     * request carries a date. The whole inspection is serialized with Gson, encoded by
     * CommonUtilities and posted as postString on the shared thread pool. The result arrives later
     * through the listener below.
     */
    private void getApplicableForms() {

        if (inspectionForm != null && inspectionForm.getFormInstance() == null) {
            FormInstance formInstance = new FormInstance();
            FormDefinition formDefinition = new FormDefinition();
            formDefinition.setFormCode("");
            formInstance.setFormDefinition(formDefinition);
            inspectionForm.setFormInstance(formInstance);
            inspectionForm.setInspectionDate(DateFormatManager.getDateFormatForLocale(InspectionSpecs.getInstance().
                    getActivityInstance()).format(Calendar.getInstance().getTime()));
        }

        String inspFormObj = new Gson().toJson(inspectionForm);
        String postString = CommonUtilities.getInstance().getEncodedJson(inspFormObj);
        Bundle bundle = new Bundle();
        bundle.putString("postString", postString);
        AsyncTaskListener formNamesAsyncTaskListenr = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A null response, meta or status is ignored; SUCCESS fills the form list, and any
                // other status clears the stored form code, refreshes the previous form row and
                // hands the meta to the handler.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String jsonString = new Gson().toJson(mizeResponse.getItems());
                        updateFormsList(jsonString);
                    } else {
                        if (inspectionForm != null && inspectionForm.getFormInstance() != null && inspectionForm.getFormInstance().getFormDefinition() != null) {
                            inspectionForm.getFormInstance().getFormDefinition().setFormCode("");
                        }
                        handlePreFormNameAndVersionField();
                        InspectionActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                    }
                }
            }
        };
        Activity activity = InspectionSpecs.getInstance().getActivityInstance();
        InspApplicableFormsAsyncTaskPost inspectionAsyncTaskPost = new InspApplicableFormsAsyncTaskPost(activity, bundle,
                formNamesAsyncTaskListenr);

        inspectionAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    /**
     * Parses the response items into formsList and builds the spinner arrays with the blank entry
     * at 0, using the code when a form has no name. Example: items A named Alpha and B with no
     * name give codes "", A, B and names "", Alpha, B. The adapter is then set, which also runs
     * setData.
     */
    private void updateFormsList(String jsonString) {

        formsList = new Gson().fromJson(jsonString, InspectionFormItem[].class);
        formCodes = new String[formsList.length + 1];
        formNames = new String[formsList.length + 1];
        formCodes[0] = "";
        formNames[0] = "";
        for (int i = 0; i < formsList.length; i++) {
            formCodes[i + 1] = formsList[i].getFormCode();
            if (formsList != null && formsList[i].getFormName() != null) {
                formNames[i + 1] = formsList[i].getFormName();
            } else {
                formNames[i + 1] = formsList[i].getFormCode();
            }

        }
        ArrayList<String> formNamesList = new ArrayList<String>();
        for (int i = 0; i < formNames.length; i++) {
            formNamesList.add(formNames[i]);
        }
        setAdapterForFormNameSpinner(formNamesList);
    }

    /**
     * Shared by the online and offline paths; setData runs after the adapter is set because it
     * selects positions within it.
     */
    private void setAdapterForFormNameSpinner(ArrayList<String> formNames) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(InspectionSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, formNames);
        formNameSpinner.setAdapter(adapter);
        setData(); // To display Related Form Name and Version Details if exists
    }


    /**
     * Builds a JSON request body with a form category that defaults to InspectionForm, the
     * inspection's category, type and date, and a product taken from the first equipment. The
     * product holds its model, its category code and its brand code. Empty strings replace missing
     * values. When there is no equipment, the brand and category objects stay empty; when there is
     * no inspection, only the default category is sent. JSON errors are printed and the object
     * built so far is returned.
     */
    private String getPostDataForApplicableForms() {

        JSONObject mainObj = new JSONObject();
        JSONObject product = new JSONObject();
        JSONObject productCategory = new JSONObject();
        JSONObject brand = new JSONObject();

        try {
            mainObj.put("formCategory", "InspectionForm");
            if (null != inspectionForm) {
                mainObj.put("formCategory", inspectionForm.getFormCategory() != null ? inspectionForm.getFormCategory() : "");
                mainObj.put("inspectionType", inspectionForm.getInspectionType() != null ? inspectionForm.getInspectionType() : "");
                mainObj.put("inspectionDate", inspectionForm.getInspectionDate() != null ? inspectionForm.getInspectionDate() : "");
                if (inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0) != null) {
                    product.put("model", inspectionForm.getInspectionEquipments().get(0).getEquipmentModel() != null ? inspectionForm.getInspectionEquipments().get(0).getEquipmentModel() : "");
                    productCategory.put("categoryCode", inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null ? inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() : "");
                    brand.put("code", inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand() != null ? inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand() : "");
                }
                product.put("brand", brand);
                product.put("productCategory", productCategory);
                mainObj.put("product", product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainObj.toString();

    }

    /**
     * Binds every view used by this page; the icon TextViews get the shared icon typeface and the
     * save button gets the branding color.
     */
    private void initializeViews(View view) {
        formNameMainLayout = (LinearLayout) view.findViewById(R.id.formNameMainLayout);
        formNameSpinnerIcon = (TextView) view.findViewById(R.id.formNameSpinnerIcon);
        formNameSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        formNameSpinner = (Spinner) view.findViewById(R.id.formNameSpinner);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance, btnSave);
        versionLayout = (LinearLayout) view.findViewById(R.id.versionLayout);
        versionSpinnerLayout = (LinearLayout) view.findViewById(R.id.versionSpinnerLayout);
        preFormNameLayout = (LinearLayout) view.findViewById(R.id.preFormNameLayout);
        versionSpinnerIcon = (TextView) view.findViewById(R.id.versionSpinnerIcon);
        versionSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        versionSpinner = (Spinner) view.findViewById(R.id.versionSpinner);

        preFormNameAndVersionValue = (TextView) view.findViewById(R.id.preFormNameAndVersionValue);
        formNameTxt = (TextView) view.findViewById(R.id.formNameTxt);
        versionNumberTxt = (TextView) view.findViewById(R.id.versionNumberTxt);
        preFormNameAndVersionTxt = (TextView) view.findViewById(R.id.preFormNameAndVersionTxt);
        formNameValidation = (TextView) view.findViewById(R.id.formNameValidation);
        txtFormNameValue = (TextView) view.findViewById(R.id.txtFormNameValue);
        txtVersionValue = (TextView) view.findViewById(R.id.txtVersionValue);
        formNameDescIcon = (TextView) view.findViewById(R.id.formNameDescIcon);
        formNameDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        versionNoDescIcon = (TextView) view.findViewById(R.id.versionNoDescIcon);
        versionNoDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

    }

    /**
     * Shows the action bar spinner area and title and sends the back arrow to the summary page.
     */
    private void setUpActionBar() {
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);

        InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().
                getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Form_Name, R.string.insp_form_name));

        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InspectionNewActivity.getInstance().moveToSummeryFragment();
            }
        });
    }

    /**
     * Copies the selection, hides old validation messages and saves; a saved inspection is first
     * passed to getChangedInspectionForm.
     */
    public void saveInspectionData() {
        assignValuesToGlobalReference();
        resetAllFieldValidations();
        if (inspectionForm != null && inspectionForm.getId() != null) {
            InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
            InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
        } else {
            InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
        }
    }

    /**
     * Same order as saveInspectionData, but ends with a submit instead of a save.
     */
    public void submitInspectionData() {
        assignValuesToGlobalReference();
        resetAllFieldValidations();
        if (inspectionForm != null && inspectionForm.getId() != null) {
            InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
            InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
        } else {
            InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
        }
    }

    /**
     * The form-name message is the only validation label on this page.
     */
    public void resetAllFieldValidations() {
        formNameValidation.setVisibility(View.GONE);
    }


}
