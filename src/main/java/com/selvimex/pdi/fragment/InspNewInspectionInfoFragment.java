/*
 * Runs one page of a multi-page inspection-form editor. It fills type, status, inspector,
 * inspection date, submitted date and result widgets from the InspectionForm taken from
 * MainActivity. It copies edits back into that object on pause and before save, submit and
 * inspect. The type spinner is filled from a local catalog, or for the "csmd" tenant from an
 * entity xref lookup: online the results come back through a listener and are cached, offline the
 * cached copy is read. Whichever list backs the spinner is later indexed by the selected position,
 * so list order and spinner order must stay the same. The host activity's arrows and menu items
 * move to other pages or hand the form to InspectionActionHandler.
 */
package com.selvimex.pdi.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.catalogs.XrefCatalogAdapter;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspNewInspectionInfoFragment extends Fragment {
    // Shared by the date picker so the last chosen date is kept between openings
    private static final Calendar calendar = Calendar.getInstance();
    public View view;
    private Spinner inspTypeSpinner;
    private TextView statusValue;
    private TextView submittedDateValue;
    private EditText inspectedByEditTxt;
    private TextView tv_inspectionTypeValidation;
    private Button btnSave;
    /**
     * Entries that back the type spinner on the catalog path. The adapter is built from this same
     * list, so spinner position i is entry i, which setData and assignValuesToGlobalReference
     * depend on.
     */
    private ArrayList<CatalogEntryCaches> inspTypeCatalogEntryCrashes;
    private EditText inspectionDateEditTxt;
    /**
     * Maps the field key "inspectionType" to its validation TextView. It is handed to
     * InspectionActionHandler so that handler can show errors next to the field.
     */
    HashMap<String, TextView> validateMap;
    private LinearLayout inspInfoMainLayout, ll_form_result;
    private TextView inspTypeSpinnerIcon, typeDescIcon;
    private TextView statusDescIcon;
    private TextView inspByDescIcon;
    private TextView inspDateDescIcon;
    private TextView submittDateDescIcon, formResultDescIcon, formResultValue;
    private TextView inspectedByTxt;
    private TextView statusTxt;
    private TextView submittedDateTxt;
    private TextView typeTxt;
    private TextView inspectionDateTxt, formResult;
    private TextView inspected_by_et_close_btn;//Close button for Inspected By edit text.
    private TextView inspectionDateIcon;//Inspection Date field's calendar icon
    /**
     * Xref results that back the type spinner on the "csmd" path.
     * setAdapterForFormTypeSpinnerValues inserts a blank entry at index 0, so spinner positions
     * match list indices including that blank.
     */
    List<EntityXRefResult> entityXRefResultsList;
    /**
     * Taken from MainActivity in onCreateView. assignValuesToGlobalReference writes this screen's
     * values into it, and every InspectionActionHandler call below receives it.
     */
    private InspectionForm inspectionForm;

    /**
     * Order matters here: widgets are bound before anything touches them, and the form is fetched
     * before setData and checkModeAndDisplay, which both read it. The date field is set to today
     * just before setData, so a stored date overrides that default.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.insp_new_inspection_info, container, false);
        validateMap = new HashMap<>();
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        setHasOptionsMenu(true);
        // Must be assigned before setData and checkModeAndDisplay run near the end of this method;
        // both return early or do nothing useful while it is null.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        displayLocaleLabels();
        // In the offline branch the xref list is filled before this call returns, so setData below
        // can also reselect the saved type from it.
        if((CXBranding.getInstance().getCxCloudConfigSource() != null)
                && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null)
                && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
            // The xref path fills the spinner only when the lookup reports back. The listener then
            // reselects the saved type, falling back to the "End of Line" default from
            // setAdapterForFormTypeSpinnerValues.
            getFormTypeValuesByXRef();
        } else {
            // The catalog path fills the spinner right away, so setData below can match the saved
            // type against inspTypeCatalogEntryCrashes.
            setInspectionTypeSpinnerValues();
        }
        // Registered under "inspectionType" so server-side errors can be shown on this field;
        // resetAllFieldValidations hides the same view again.
        validateMap.put("inspectionType", tv_inspectionTypeValidation);
        InspectionActionHandler.getInstance().setValidationMap(validateMap);
        // The arrows belong to the host activity and are shared by all pages. Setting a listener
        // here replaces the one the previous page set, so the left arrow now leads to the location
        // page.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewLocationInfoFragment());

            }
        });
        // Right arrow leads to the product page from this screen.
        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewProductInfoFragment());
            }
        });
        /**
         * Inspection Date field's calendar icon click
         */
        inspectionDateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog writes its result back by finding the date field through the
                // activity, not through this fragment.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        /**
         * save button in Inspection Information screen
         *
         */
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                assignValuesToGlobalReference();
                saveInspectionData();
            }
        });
        inspTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards a tap on the icon to the spinner so it opens its dropdown.
                inspTypeSpinner.performClick();
            }
        });
        // Defaults the inspection date to today in the locale's date format; setData overwrites it
        // when the form already has a date.
        inspectionDateEditTxt.setText(DateFormatManager.getDateFormatForLocale(InspectionSpecs.getActivityInstance()).format(Calendar.getInstance().getTime()));
        setData();
        // Runs last so the read-only rules apply to widgets that setData has already filled.
        checkModeAndDisplay();
        return view;
    }

    /**
     * method used to handle field editable or non editable mode and hide/display widgets
     */
    private void checkModeAndDisplay() {
        // Only a form with a status goes through the editable check. A form without a status keeps
        // the widgets as the layout defines them, and the edit-mode handler has no body.
        if (inspectionForm != null
                && inspectionForm.getInspectionStatus() != null) {
            if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                handleFieldsEditMode();
            } else {
                handleFieldsNonEditableMode();
            }
        }
        // Entity lock applies only to saved forms (non-null id). When the ENABLE_ENTITY_LOCK
        // feature is on and MainActivity reports isOutsideEntityLock, the fields become read-only
        // even if the status would allow editing.
        if(inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId()) != null) {
            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK")) {
                if (MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                    handleFieldsNonEditableMode();
                }
            }
        }
    }

    /**
     * method used to handle fields on edit mode
     */
    private void handleFieldsEditMode() {

    }

    /**
     * method used to handle fields on non editable mode
     */
    private void handleFieldsNonEditableMode() {
        // Disables the three inputs and hides their icons and the Save button. Menu items are not
        // touched, so menu actions stay reachable.
        inspTypeSpinner.setEnabled(false);
        inspTypeSpinnerIcon.setVisibility(View.GONE);
        inspectedByEditTxt.setEnabled(false);
        inspectionDateEditTxt.setEnabled(false);
        inspectionDateIcon.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
    }

    /**
     * method used to setup application header layout and display required information
     */
    private void setUpHeaderLayout() {
        // Shows the shared header with the localized page title and this page's page-number label.
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        InspectionNewActivity
                .getInstance()
                .headerTitle
                .setText(LocalizationHelper
                        .getInstance().getLocaleString(
                                InspectionSpecs.getActivityInstance(),
                                R.string.Label_Insp_Info,
                                R.string.INSP_INFORMATION_TITLE));

        InspectionNewActivity
                .getInstance()
                .pageNoTXt
                .setText(R.string.INSP_PAGE_LABEL_NO_2_OF_7);
    }

    /**
     * method used to set up application locale labels
     */
    private void displayLocaleLabels() {
        // Each label is looked up by a locale key with a fallback string resource. This overload
        // also receives the field's description icon and the main layout.
        typeTxt.setText(LocalizationHelper
                .getInstance().getLocaleString(
                        InspectionSpecs.getActivityInstance(),
                        R.string.Label_Type,
                        R.string.insp_type,
                        typeDescIcon,
                        inspInfoMainLayout));

        statusTxt.setText(LocalizationHelper
                .getInstance().getLocaleString(
                        InspectionSpecs.getActivityInstance(),
                        R.string.Label_Status,
                        R.string.status,
                        statusDescIcon,
                        inspInfoMainLayout));

        inspectedByTxt
                .setText(LocalizationHelper
                        .getInstance()
                        .getLocaleString(
                                InspectionSpecs.getActivityInstance(),
                                R.string.Label_InspectedBy,
                                R.string.inspected_by,
                                inspByDescIcon,
                                inspInfoMainLayout));

        inspectionDateTxt.setText(LocalizationHelper
                .getInstance().getLocaleString(
                        InspectionSpecs.getActivityInstance(),
                        R.string.Label_InspectionDate,
                        R.string.insp_date,
                        inspDateDescIcon,
                        inspInfoMainLayout));

        submittedDateTxt
                .setText(LocalizationHelper
                        .getInstance()
                        .getLocaleString(
                                InspectionSpecs.getActivityInstance(),
                                R.string.Label_Submitted_Date,
                                R.string.insp_submitted_date,
                                submittDateDescIcon,
                                inspInfoMainLayout));
        formResult.setText(LocalizationHelper
                .getInstance().getLocaleString(
                        InspectionSpecs.getActivityInstance(),
                        R.string.LOCALE_LABEL_RESULT,
                        R.string.insp_form_result,
                        formResultDescIcon,
                        inspInfoMainLayout));


        // The Save button uses the overload that takes only the key and fallback, with no
        // description icon.
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Save, R.string.Save));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies widget values into the form when the page leaves view, so edits are held in the
        // form while other pages are shown.
        assignValuesToGlobalReference();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this fragment as current for NavigationHandler, then shows any server-side
        // validation messages using the map registered in onCreateView.
        NavigationHandler.getInstance().setCurrentFragment(this);
        InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true; only the final else clears it, so the return value tells the framework
        // whether this fragment handled the item.
        boolean isOptionsItemHandled = true;

        // The superclass result is not used; the returned value comes only from the branches
        // below.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.saveItem) {
            saveInspectionData();
        } else if (item.getItemId() == R.id.submit) {
            submitInspectionData();
        } else if (item.getItemId() == R.id.inspectItem) {
            // Inspect follows the same steps as save and submit: copy values in, and for a saved
            // form compute the changed form before doInspection.
            assignValuesToGlobalReference();
            if(inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
        } else if (item.getItemId() == R.id.copy) {
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);

        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
        } else if (item.getItemId() == R.id.createQuote) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
        } else if (item.getItemId() == R.id.approve) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // The status TextView is updated as well as the form. saveInspectionData re-reads
                // the status from that TextView through assignValuesToGlobalReference, so without
                // it the old text would overwrite "Approved".
                inspectionForm.setInspectionStatus("Approved");
                statusValue.setText("Approved");
                saveInspectionData();
            }
        } else if (item.getItemId() == R.id.createSO) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createSO(inspectionForm, false);
            }
        } else if (item.getItemId() == R.id.createClaim) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createClaim(inspectionForm, false);
            }
        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline(getActivity(), inspectionForm);
        } else if (item.getItemId() == R.id.printPdf) {
            // Plain print sends only the form id and the generatePdf service path, with no mode
            // flags in the bundle.
            if(inspectionForm.getId() != null) {
                Bundle formBundle = new Bundle();
                formBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                formBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(),formBundle, false);
            }
        } else if (item.getItemId() == R.id.printBlankPdf) {
            // Blank print is the same request with printBlankPdf set to true.
            if(inspectionForm.getId() != null) {
                Bundle formBundle = new Bundle();
                formBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                formBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                formBundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(),formBundle, false);
            }
        } else if (item.getItemId() == R.id.printFilterForm) {
            // Filtered print clears the blank flag and sets filterPdf.
            if (inspectionForm.getId() != null) {
                Bundle formBundle = new Bundle();
                formBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                formBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                formBundle.putBoolean("printBlankPdf", false);
                formBundle.putBoolean("filterPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), formBundle, false);
            }
        } else if (item.getItemId() == R.id.printFullForm) {
            // Full print clears the blank and filter flags and sets fullPdf, so each print variant
            // differs only in which flag is true.
            if (inspectionForm.getId() != null) {
                Bundle formBundle = new Bundle();
                formBundle.putString("formId", String.valueOf(inspectionForm.getId()));
                formBundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                formBundle.putBoolean("printBlankPdf", false);
                formBundle.putBoolean("filterPdf", false);
                formBundle.putBoolean("fullPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), formBundle, false);
            }
        } else {
            isOptionsItemHandled = false;

        }

        return isOptionsItemHandled;

    }

    /**
     * Pushes form values into the widgets. The saved type is matched case-insensitively against
     * the list that backs the spinner on this tenant's path, and the first match wins. For
     * example, a type of "end of line" matching the entry code "End of Line" at index 3 leads to
     * setSelection(3). If nothing matches, the spinner keeps its current selection.
     */
    private void setData() {
        try {
            if (inspectionForm != null) {
                if (inspectionForm.getInspectionType() != null) {
                    if((CXBranding.getInstance().getCxCloudConfigSource() != null)
                            && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null)
                            && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                        // On the xref path the list may still be null here if the online lookup
                        // has not reported back yet; the listener then does the reselection
                        // itself.
                        if (entityXRefResultsList != null && entityXRefResultsList.size() > 0) {
                            for (int i = 0; i < entityXRefResultsList.size(); i++) {
                                if (entityXRefResultsList.get(i) != null && entityXRefResultsList.get(i).getCode() != null
                                        && inspectionForm.getInspectionType().equalsIgnoreCase(entityXRefResultsList.get(i).getCode())) {
                                    inspTypeSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (inspTypeCatalogEntryCrashes != null && inspTypeCatalogEntryCrashes.size() > 0) {
                            for (int i = 0; i < inspTypeCatalogEntryCrashes.size(); i++) {
                                if (inspTypeCatalogEntryCrashes.get(i) != null && inspTypeCatalogEntryCrashes.get(i).getEntryCode() != null
                                        && inspectionForm.getInspectionType().equalsIgnoreCase(inspTypeCatalogEntryCrashes.get(i).getEntryCode())) {
                                    inspTypeSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Status, inspector and date only overwrite a widget when the form value is
                // non-null, so the date default set in onCreateView survives a form with no date.
                if (inspectionForm.getInspectionStatus() != null) {
                    statusValue.setText(inspectionForm.getInspectionStatus());
                }

                if (inspectionForm.getInspectedBy() != null) {
                    inspectedByEditTxt.setText(inspectionForm.getInspectedBy());
                }

                if (inspectionForm.getInspectionDate() != null) {
                    inspectionDateEditTxt.setText(inspectionForm.getInspectionDate());
                }
                if(inspectionForm.getUpdatedDate() != null) {
                    // The submitted-date field is filled from updatedDate only while the status is
                    // "Pending" (any case); otherwise it keeps the layout's text.
                    if("Pending".equalsIgnoreCase(inspectionForm.getInspectionStatus())) {
                        submittedDateValue.setText(inspectionForm.getUpdatedDate());
                    }
                }
                // The result row is hidden in initializeViews and shown only for a non-empty
                // result, which is displayed trimmed.
                if(inspectionForm.getInspectionResult() != null && !inspectionForm.getInspectionResult().isEmpty()) {
                    ll_form_result.setVisibility(View.VISIBLE);
                    formResultValue.setText(inspectionForm.getInspectionResult().trim());
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining assignments, so widgets can be left partly filled.
            e.printStackTrace();
        }
    }

    /**
     * assign newInspectionActivity input values to global reference
     */

    private void assignValuesToGlobalReference() {
        // Copies the screen back into inspectionForm. The type code is read from the backing list
        // at the spinner's selected position; status, inspector and date come from the widget
        // text. Any exception is printed and the later fields are left unchanged.
        try {
            if (inspectionForm != null) {

                // A negative position means nothing is selected, and the type is then left as it
                // was. On the xref path position 0 is the blank entry, so selecting it stores an
                // empty code.
                if (inspTypeSpinner.getSelectedItemPosition() >= 0) {
                    if((CXBranding.getInstance().getCxCloudConfigSource() != null)
                            && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null)
                            && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                        if(entityXRefResultsList != null && entityXRefResultsList.size() > 0 && entityXRefResultsList.size() >= inspTypeSpinner.getSelectedItemPosition()
                                && entityXRefResultsList.get(inspTypeSpinner.getSelectedItemPosition()) != null) {
                            inspectionForm.setInspectionType(entityXRefResultsList.get(inspTypeSpinner.getSelectedItemPosition()).getCode());
                        }
                    } else {
                        if (inspTypeCatalogEntryCrashes != null && inspTypeCatalogEntryCrashes.size() > 0 && inspTypeCatalogEntryCrashes.size() >= inspTypeSpinner.getSelectedItemPosition() &&
                                inspTypeCatalogEntryCrashes.get(inspTypeSpinner.getSelectedItemPosition()) != null && inspectionForm != null) {
                            inspectionForm.setInspectionType(inspTypeCatalogEntryCrashes.get(inspTypeSpinner.getSelectedItemPosition()).getEntryCode());
                        }
                    }
                }
                // The status is always written back from the TextView text, so any code that
                // changes the status must also update statusValue.
                if (statusValue.getText() != null) {
                    inspectionForm.setInspectionStatus(statusValue.getText().toString());
                }

                if (inspectedByEditTxt.getText() != null) {
                    inspectionForm.setInspectedBy(inspectedByEditTxt.getText().toString());
                }
                if (inspectionDateEditTxt.getText() != null) {
                    inspectionForm.setInspectionDate(inspectionDateEditTxt.getText().toString());
                }
                if (submittedDateValue.getText() != null) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * method used to set default values for inspection type catalog spinner and get catalog values from DB
     */
    private void setInspectionTypeSpinnerValues() {
        // Resets the backing list, then reads the catalog name from entityProperties under
        // "catalog_inspection_type". It uses only the entries of the first catalog item returned.
        // If that property is missing, no adapter is set and the list stays empty.
        try {
            inspTypeCatalogEntryCrashes = new ArrayList<>();
            if (InspectionSpecs.getInstance().entityProperties != null
                    && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_inspection_type") != null) {
                List<CatalogItem> catalogItems = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_inspection_type"));
                if (catalogItems != null && catalogItems.size() != 0) {
                    inspTypeCatalogEntryCrashes.addAll(catalogItems.get(0).getCatalogEntryCaches());
                }
                // The list is replaced by the result of addEmptyValues before the adapter is
                // built. This keeps the adapter and the list that setData and
                // assignValuesToGlobalReference index as the same object.
                inspTypeCatalogEntryCrashes = CatalogUtils.getInstance().addEmptyValues(inspTypeCatalogEntryCrashes);
                CatalogAdapter catalogAdapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(), inspTypeCatalogEntryCrashes);

                inspTypeSpinner.setAdapter(catalogAdapter);
                // Starts on position 0 until setData or the default-type search below picks
                // another entry.
                inspTypeSpinner.setSelection(0);

                if((CXBranding.getInstance().getCxCloudConfigSource() != null)
                        && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null)
                        && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
                    if(inspTypeCatalogEntryCrashes != null && inspTypeCatalogEntryCrashes.size() > 0) {
                        for(int i =0; i < inspTypeCatalogEntryCrashes.size(); i++) {
                            if(inspTypeCatalogEntryCrashes.get(i) != null && inspTypeCatalogEntryCrashes.get(i).getEntryCode() != null && inspTypeCatalogEntryCrashes.get(i).getEntryCode().equalsIgnoreCase("End of Line")) {
                                inspTypeSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * method used to initialize all the widgets used in this fragment
     */
    private void initializeViews(View view) {
        // Binds every widget and gives the icon TextViews the shared typeface. The result row
        // starts hidden until setData finds a result to show.
        inspInfoMainLayout = (LinearLayout) view.findViewById(R.id.inspInfoMainLayout);
        ll_form_result = (LinearLayout) view.findViewById(R.id.ll_form_result);
        ll_form_result.setVisibility(View.GONE);
        inspTypeSpinnerIcon = (TextView) view.findViewById(R.id.inspTypeSpinnerIcon);
        inspTypeSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspectionDateIcon = (TextView) view.findViewById(R.id.inspectionDateIcon);
        inspectionDateIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspTypeSpinner = (Spinner) view.findViewById(R.id.inspTypeSpinner);
        statusValue = (TextView) view.findViewById(R.id.statusValue);
        submittedDateValue = (TextView) view.findViewById(R.id.submittedDateValue);
        inspectedByEditTxt = (EditText) view.findViewById(R.id.inspectedByEditTxt);
        inspectionDateEditTxt = (EditText) view.findViewById(R.id.inspectionDateEditTxt);
        inspected_by_et_close_btn = (TextView) view.findViewById(R.id.inspected_by_et_close_btn);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        // Applies the branding colour to the Save button.
        CXBranding.getInstance().setButtonColor(InspectionSpecs.activityInstance, btnSave);

        typeTxt = (TextView) view.findViewById(R.id.typeTxt);
        statusTxt = (TextView) view.findViewById(R.id.statusTxt);
        inspectedByTxt = (TextView) view.findViewById(R.id.inspectedByTxt);
        inspectionDateTxt = (TextView) view.findViewById(R.id.inspectionDateTxt);
        submittedDateTxt = (TextView) view.findViewById(R.id.submittedDateTxt);
        formResult = (TextView) view.findViewById(R.id.formResult);
        formResultValue = (TextView) view.findViewById(R.id.formResultValue);

        // Attaches a clear button to the inspector field.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspectedByEditTxt, inspected_by_et_close_btn, InspectionSpecs.getInstance().typeFace);
        tv_inspectionTypeValidation = (TextView) view.findViewById(R.id.tv_inspectionTypeValidation);
        typeDescIcon = (TextView) view.findViewById(R.id.typeDescIcon);
        typeDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        statusDescIcon = (TextView) view.findViewById(R.id.statusDescIcon);
        statusDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspByDescIcon = (TextView) view.findViewById(R.id.inspByDescIcon);
        inspByDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspDateDescIcon = (TextView) view.findViewById(R.id.inspDateDescIcon);
        inspDateDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        submittDateDescIcon = (TextView) view.findViewById(R.id.submittDateDescIcon);
        submittDateDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        formResultDescIcon = (TextView) view.findViewById(R.id.formResultDescIcon);
        formResultDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
    }

    /**
     * method used to set up application action bar and initial actionbar title
     */
    private void setUpActionBar() {
        // Shows the action-bar spinner layout and sets the title. The back arrow leads to the
        // summary page instead of the previous page.
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        InspectionNewActivity
                .getInstance()
                .setActionBarTitle(
                        LocalizationHelper.getInstance()
                                .getLocaleString(InspectionSpecs.activityInstance,
                                        R.string.Label_Inspection,
                                        R.string.insp_inspection));
        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InspectionNewActivity.getInstance().moveToSummeryFragment();
            }
        });

    }

    /**
     * save inspection information
     */
    public void saveInspectionData() {

        // Copies values in and hides old validation messages before saving. A saved form (non-null
        // id) has its changes computed first; a new form is passed straight to save.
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
     * submit inspection information
     */
    public void submitInspectionData() {
        // Same sequence as save, ending in submitInspectionForm instead.
        assignValuesToGlobalReference();
        resetAllFieldValidations();
        if(inspectionForm != null && inspectionForm.getId() != null) {
            InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
            InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
        } else {
            InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
        }
    }


    /**
     * method used to reset all field validation textviews
     */
    public void resetAllFieldValidations() {
        // The inspection-type message is the only validation view on this page.
        tv_inspectionTypeValidation.setVisibility(View.GONE);

    }

    /**
     * This class is for capture the inspection date.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the shared calendar's date as the default date in the picker
            int year = calendar.get(Calendar.YEAR);
            // The calendar is static and shared, so the picker opens on the last date chosen in
            // any instance, or on the date when the class was loaded if none has been chosen.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(
                    InspectionSpecs.activityInstance,
                    R.style.DatePicker, this, year, month, day);

        }

        /**
         * Updates the shared calendar and writes the locale-formatted date into the date field.
         * The month index from DatePickerDialog is zero-based like Calendar.MONTH, so it is passed
         * through without adjustment. The field is found by id on the activity, because this
         * static nested class holds no reference to the fragment's view.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // set selected date into textView
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            String formattedCalendarInstance = DateFormatManager.getDateFormatForLocale(InspectionSpecs.getInstance().getActivityInstance()).format(calendar.getTime());
            EditText dateEditTxt = (EditText) InspectionSpecs.getInstance().getActivityInstance().findViewById(R.id.inspectionDateEditTxt);
            dateEditTxt.setText(formattedCalendarInstance);
        }
    }

    /**
     * method used to set adapter for form Type spinner values from server
     */
    private void setAdapterForFormTypeSpinnerValues() {
        // Prepends a blank entry with empty name and code, so the spinner starts blank. For
        // example, server results [A, End of Line] become [blank, A, End of Line], and positions 0
        // to 2 match those indices.
        if(entityXRefResultsList != null) {
            EntityXRefResult emptyEntityXRefResult = new EntityXRefResult();
            Gson gson = new Gson();
            String jsonText = gson.toJson(emptyEntityXRefResult);
            emptyEntityXRefResult.setName("");
            emptyEntityXRefResult.setCode("");
            entityXRefResultsList.add(0, emptyEntityXRefResult);
        }
        XrefCatalogAdapter xrefCatalogAdapter = new XrefCatalogAdapter(InspectionSpecs.getActivityInstance(), entityXRefResultsList);
        inspTypeSpinner.setAdapter(xrefCatalogAdapter);
        inspTypeSpinner.setSelection(0);

        // Selects the first entry whose code is "End of Line" (any case), for example index 2 in
        // the list above. If there is none, the blank entry at 0 stays selected.
        if((CXBranding.getInstance().getCxCloudConfigSource() != null)
                && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null)
                && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))) {
            if(entityXRefResultsList != null && entityXRefResultsList.size() > 0) {
                for(int i =0; i < entityXRefResultsList.size(); i++) {
                    if(entityXRefResultsList.get(i) != null && entityXRefResultsList.get(i).getCode() != null && entityXRefResultsList.get(i).getCode().equalsIgnoreCase("End of Line")) {
                        inspTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * method used to fetch Type spinner values based on entity xref
     */
    private void getFormTypeValuesByXRef() {
        // Two callbacks: one receives the raw response and caches it for offline use, the other
        // receives the parsed results, builds the adapter and reselects the form's saved type over
        // the "End of Line" default.
        EntityXrefListener entityXrefListener = new EntityXrefListener() {
            @Override
            public void onEntityXrefCompleted(MizeResponse mizeResponse) {
                if(mizeResponse != null) {
                    cacheTypeSpinnerValues(mizeResponse);
                }
            }

            @Override
            public void onEntityXrefCompleted( List<EntityXRefResult> results) {
                // The results list is stored and then grows by one, because
                // setAdapterForFormTypeSpinnerValues inserts the blank entry into it.
                entityXRefResultsList = results;
                setAdapterForFormTypeSpinnerValues();
                // Same case-insensitive, first-match rule as setData, run here because results can
                // arrive after setData has already run.
                if (inspectionForm != null && inspectionForm.getInspectionType() != null && entityXRefResultsList != null) {
                    for (int i = 0; i < entityXRefResultsList.size(); i++) {
                        if (entityXRefResultsList.get(i) != null && entityXRefResultsList.get(i).getCode() != null
                                && inspectionForm.getInspectionType().equalsIgnoreCase(entityXRefResultsList.get(i).getCode())) {
                            inspTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }

        } ;

        // Online: the request body is the JSON of getPostDataForFormTypeXref, and the service URL
        // comes from the RETRIEVE_XREF key of the "android_utils_services" properties. If that key
        // is missing, the bundle is sent without a service_url entry.
        if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
            Bundle postDataBundle = new Bundle();
            if (getPostDataForFormTypeXref() != null) {
                Gson gson = new Gson();
                String postJson = gson.toJson(getPostDataForFormTypeXref());
                postDataBundle.putString("entityXRef", postJson);
                Properties properties = new Properties();
                InputStream propertiesStream = null;
                try {
                    propertiesStream = ServiceManager
                                    .getInstance()
                                    .loadPropertiesFile(InspectionSpecs.getActivityInstance(), "android_utils_services");
                    properties
                            .load(propertiesStream);
                    if (properties.get("RETRIEVE_XREF") != null) {
                        postDataBundle.putString("service_url", properties.get("RETRIEVE_XREF").toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the properties stream whether loading succeeded or
                    // threw.
                    if (propertiesStream != null) {
                        try {
                            propertiesStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                EntityXrefAsynchTask entityXrefAsynchTask = new EntityXrefAsynchTask(entityXrefListener);
                entityXrefAsynchTask.processEntityXrefRequest(InspectionSpecs.getActivityInstance(), postDataBundle);
            }
        } else {
            // Offline: reads the JSON that cacheTypeSpinnerValues stored under
            // "FormTypeSpinnerValues", parses it as EntityXRef and uses its result list. If
            // nothing is cached, the spinner gets no adapter.
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            String typeSpinnerValues = offlineDataHelper.getEntityFromDB(getActivity(), "FormTypeSpinnerValues");
            if(typeSpinnerValues != null && !typeSpinnerValues.isEmpty()) {
                EntityXRef xRefForType = new Gson().fromJson(typeSpinnerValues, EntityXRef.class);
                entityXRefResultsList = xRefForType.getResultList();
                setAdapterForFormTypeSpinnerValues();
            }
        }
    }

    /**
     *  method used to cache response for FormType Spinner
     * @param mizeResponse
     */
    private void cacheTypeSpinnerValues(MizeResponse mizeResponse) {
        // Caches only when the response meta status equals "SUCCESS" (any case). The items are
        // serialized and only the first element is stored, and the offline branch later parses
        // that element as an EntityXRef. Any failure is printed and the cache is left as it was.
        try {
            if(mizeResponse != null && mizeResponse.getItems() != null) {
                if(mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String responseText = new Gson().toJson(mizeResponse.getItems());
                        if(responseText != null) {
                            JSONArray jsonArray = new JSONArray(responseText);
                            if(jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                if(jsonObject != null) {
                                    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                    offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), "FormTypeSpinnerValues", jsonObject.toString());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Formulate  xRef request for fetching Inspection Types
     * @return
     */
    public EntityXRef getPostDataForFormTypeXref() {
        // Builds the xref request for type "FormType" with allCatalog false and two criteria:
        // FormCategory "InspectionForm" and the user's company type code as UserOrganizationType.
        EntityXRef postDataForTypeXref = new EntityXRef();
        postDataForTypeXref.setAllCatalog(false);
        postDataForTypeXref.setType("FormType");

        List<EntityXRefCriteria> criteriaList = new ArrayList<>();
        EntityXRefCriteria entityXRefCriteria = new EntityXRefCriteria();
        entityXRefCriteria.setType("FormCategory");
        entityXRefCriteria.setValue("InspectionForm");
        criteriaList.add(entityXRefCriteria);


        EntityXRefCriteria entityXRefCriteria1 = new EntityXRefCriteria();
        entityXRefCriteria1.setType("UserOrganizationType");
        UserSessionInfo userSessionInfo= CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance());
        // If the session, company or type code is missing, the second criterion is still added,
        // only without a value.
        if(userSessionInfo != null && userSessionInfo.getCompany() != null && userSessionInfo.getCompany().getTypeCode() != null) {
            entityXRefCriteria1.setValue(userSessionInfo.getCompany().getTypeCode()) ;
        }

        criteriaList.add(entityXRefCriteria1);
        postDataForTypeXref.setCriteriaList(criteriaList);

        return postDataForTypeXref;

    }
}
