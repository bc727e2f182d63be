/*
 * Drives the product-information step of a new or existing inspection: it shows and edits the
 * first equipment entry of the shared InspectionForm held by MainActivity and lists every
 * equipment entry underneath. onCreateView builds the brand and unit-of-measure spinners first, so
 * that setData can map the stored codes to spinner positions, then wires lookups that open a
 * search activity under request codes 1002, 1003 and 1004, plus a barcode scan under 1006.
 * Choosing a serial asks the server for equipment details, which replace equipment 0 and refill
 * the fields; choosing a model asks the server for the product name. Field values go back into the
 * form through assignValuesToGlobalReference on pause, save, submit, inspect and add-item, and
 * InspectionSpecs and InspectionActionHandler carry container IDs, validation views and actions
 * across screens.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.ValidateResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionEquipmentsAysncTask;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.IteminfoAdapter;
import com.selvimex.pdi.web.InspProductNameAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import com.selvimex.widget.MZVerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state lives mostly in the shared InspectionForm rather than in its own fields, so
 * rebuilding the view always starts again from that form.
 */
public class InspNewProductInfoFragment extends Fragment {

    /**
     * Root of the inflated layout; showAppMsgError checks it for null because server replies can
     * arrive after the view is gone or before it is built.
     */
    public View view;
    private Spinner inspBrandSpinner, inspUomSpinner;
    private EditText categoryEditTxt, inspModelEditTxt, inspProductSerialEditTxt, inspParentModelEditTxt, inspParentSerialEditTxt, inspUsageEditTxt;
    private Button btnSave;
    private TextView tv_add_item_icon, brandTxt, categoryTxt, inspModelTxt, inspProductNameTxt, inspSerialNoTxt, inspParentModelTxt, inspParentSerialTxt, inspUsageTxt, inspUomTxt;
    private TextView inspBrandSpinnerIcon, inspCategorySearchIcon, inspModelSearchIcon, inspProductSerialSearchIcon, inspUomSpinnerIcon, inspProductNameValue, inspProductSerialScan;
    private TextView equipmentSerial_value_validation_in_empty_list;
    /**
     * Asset file names handed to CommonUtilities.getJsonFromLoaddedAssets, whose result is sent to
     * the lookup activity as "json_name"; there is one per lookup type (category, model, serial).
     */
    public final String LABEL_LOOKUP_SEARCH_CATEGORIES_JSON = "insp_lookup_search_categories.json";
    public final String LABEL_LOOKUP_SEARCH_MODEL_JSON = "insp_lookup_search_model.json";
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "insp_lookup_search_product_serial.json";
    private RelativeLayout rl_add_items;
    /**
     * Last category code taken from a category lookup; it keeps its old value when a selected item
     * carries no "master_Code" attribute.
     */
    String categoryCode = "";
    private MZVerticalListView itemList;
    private InspectionForm inspectionForm;
    /**
     * Gate for assignValuesToGlobalReference: field values are copied back into equipment 0 only
     * while this is false.
     */
    private boolean isInspectMultipleProducts = true;
    /**
     * Parallel arrays built by setBrandSpinnerValues; index 0 of each is an empty entry and index
     * i+1 holds the i-th user brand, so a spinner position is also an index into brandCodes.
     */
    private String brandNames[], brandCodes[];
    /**
     * Unit-of-measure catalog entries backing inspUomSpinner, one entry per spinner position,
     * including any empty entries added by CatalogUtils.addEmptyValues.
     */
    private ArrayList<CatalogEntryCaches> uomCatalogEntryCrashes;
    private TextView insp_catgry_et_close_btn, insp_model_et_close_btn, insp_prdct_serial_et_close_btn;
    private TextView insp_parent_model_et_close_btn, insp_parent_serial_et_close_btn, insp_usage_et_close_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.insp_new_product_info, container, false);
        // The map must exist before the validation view is put into it; initializeViews runs first
        // so that view has already been found.
        validateMap = new HashMap<>();
        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();
        setHasOptionsMenu(true);
        // Links the server field key for the first equipment's code to the text view that shows
        // its error, so InspectionActionHandler can route a server message to this screen.
        validateMap.put("inspectionEquipments_0_equipmentCode", equipmentSerial_value_validation_in_empty_list);
        InspectionActionHandler.getInstance().setValidationMap(validateMap);

        // Every later step reads this reference, so it must be taken before setData,
        // checkModeAndDisplay and the list setup run.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        // Both spinners are filled before setData, which needs brandCodes and
        // uomCatalogEntryCrashes to turn stored codes into spinner positions.
        setBrandSpinnerValues();
        setUomSpinnerValues();
        displayLocaleLabels();

        // The activity's shared arrow icons get new listeners each time this page is built, so
        // they always point to the neighbours of this page.
        InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewInspectionInfoFragment());
            }
        });

        InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), new InspNewCustomerInfoFragment());
            }
        });

        inspCategorySearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCategories();
            }
        });

        inspModelSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getModels();
            }
        });

        inspProductSerialSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProductSerialNumber();
            }
        });

        inspProductSerialScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Barcode scan: result code 1006 is read in onActivityResult, where the scanned
                // text goes into the serial field and so starts the serial watcher below.
                Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1006);
                // Stores the current container ID so onActivityResult can restore it when the
                // scanner returns.
                InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
            }
        });

        rl_add_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Field edits are written back before leaving, so the new-item page sees the
                // current values of equipment 0.
                assignValuesToGlobalReference();

                // The flag tells the detail fragment it is creating an entry rather than opening
                // one by position, as the list click below does.
                Bundle IS_NEW_ITEM_CREATING = new Bundle();
                IS_NEW_ITEM_CREATING.putBoolean("IS_NEW_ITEM_CREATING", true);

                NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                        InspectionSpecs.getInstance().getActivityInstance().getFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new InspItemInformationDetailedFragment(), IS_NEW_ITEM_CREATING);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInspectionData();
            }
        });
        // The icon is only a visual handle; clicking it opens the real spinner's drop-down.
        inspBrandSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspBrandSpinner.performClick();
            }
        });

        inspUomSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inspUomSpinner.performClick();
            }
        });

        // Must run after both spinners have adapters, otherwise the setSelection calls inside it
        // have nothing to select.
        setData();

        // Once the form is saved (has an id) or a serial search has loaded equipment details, the
        // parent model and serial fields stop taking focus, so those values come from the server
        // record.
        if ((inspectionForm != null && inspectionForm.getId() != null) || InspectionActionHandler.getInstance().isSerialSearchClicked) {
            inspParentSerialEditTxt.setFocusable(false);
            inspParentModelEditTxt.setFocusable(false);
        }

        // Reload the equipment details when a new serial is typed
        new EditTextWatcher(InspectionNewActivity.getInstance(), inspProductSerialEditTxt, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String value) {
                // A lookup runs only for a non-empty value that differs from the serial already
                // stored on equipment 0; storing it first means getInspectionEquipments sends the
                // new serial and a repeat of the same text does nothing.
                if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0) {
                    if (!value.equals("")) {
                        if (!value.equals(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial())) {
                            inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(value);
                            getInspectionEquipments();
                        }
                    }
                }
            }
        }, 2000, false);
        // Runs after setData so fields are filled before they may be disabled for non-editable or
        // entity-locked forms.
        checkModeAndDisplay();
        // The item list and its click handlers are set up only when the form already has at least
        // one equipment entry.
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0) {
            setAdapterForItemsList((List) inspectionForm.getInspectionEquipments());
            itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // Position in the list is the index into the form's equipment list that the
                    // detail fragment opens.
                    bundle.putInt("POSITION", position);
                    NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(),
                            InspectionSpecs.getInstance().getActivityInstance().getFragmentManager(), InspectionSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new InspItemInformationDetailedFragment(), bundle);
                }
            });
            itemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Delete is offered only for forms whose status is "Draft" (any letter case);
                    // the handler returns true in every case, which consumes the long press so no
                    // item click follows it.
                    if (inspectionForm != null && inspectionForm.getInspectionStatus() != null && inspectionForm.getInspectionStatus().equalsIgnoreCase("Draft"))
                        showOptionsDialog(position);
                    return true;
                }
            });
        }
        return view;
    }

    /**
     * Sets field state from the form: an editable status leaves the fields as built, a
     * non-editable status locks them, and nothing changes when the form or its status is null.
     */
    private void checkModeAndDisplay() {
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null) {
            if (InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                handleFieldsEditMode();
            } else {
                handleFieldsNonEditableMode();
            }
        }
        // A saved form is locked as well when the ENABLE_ENTITY_LOCK feature is on and
        // MainActivity reports the record is locked outside this session; this can override the
        // editable branch above.
        if (inspectionForm != null && inspectionForm.getId() != null && String.valueOf(inspectionForm.getId()) != null && AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getInstance().getActivityInstance(),
                "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
            handleFieldsNonEditableMode();
        }
    }

    private void handleFieldsEditMode() {

    }

    /**
     * Locks the page by disabling every input and spinner and hiding the lookup, scan and
     * drop-down icons, the save button and the add-item row; values stay visible.
     */
    private void handleFieldsNonEditableMode() {
        inspBrandSpinner.setEnabled(false);
        inspBrandSpinnerIcon.setVisibility(View.GONE);
        categoryEditTxt.setEnabled(false);
        inspCategorySearchIcon.setVisibility(View.GONE);
        inspModelEditTxt.setEnabled(false);
        inspModelSearchIcon.setVisibility(View.GONE);
        inspProductSerialEditTxt.setEnabled(false);
        inspProductSerialSearchIcon.setVisibility(View.GONE);
        inspProductSerialScan.setVisibility(View.GONE);
        inspParentModelEditTxt.setEnabled(false);
        inspParentSerialEditTxt.setEnabled(false);
        inspUsageEditTxt.setEnabled(false);
        inspUomSpinner.setEnabled(false);
        inspUomSpinnerIcon.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        rl_add_items.setVisibility(View.GONE);

    }

    private void setUpHeaderLayout() {
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
        // Page title and the "3 of 7" page label are set on the activity's shared header each time
        // the view is built.
        InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().
                getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.insp_Label_PrdInfo, R.string.PRODUCT_INFORMATION_TITLE));
        InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_3_OF_7);
    }

    /**
     * Each caption is resolved by LocalizationHelper from a pair of string resources, so label
     * text follows the localized strings rather than the layout.
     */
    private void displayLocaleLabels() {
        brandTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Brand, R.string.brand));
        categoryTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Category, R.string.insp_category));
        inspModelTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Model, R.string.model));
        inspProductNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Product_Name, R.string.insp_product_name));
        inspSerialNoTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Serial, R.string.product_serial));
        inspParentModelTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Parent_Model, R.string.insp_parent_model));
        inspParentSerialTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Parent_Serial, R.string.insp_parent_serial));
        inspUsageTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Machine_Usage, R.string.insp_usage_value));
        inspUomTxt.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Unit_of_Measure, R.string.insp_uom));
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getInstance().getActivityInstance(), R.string.Label_Save, R.string.Save));
    }

    /**
     * Handles a server reply given as JSON: it hides three inline validation views, then merges
     * the reply's "meta" application messages into the shared ValidateResponse that
     * InspectionActionHandler uses for field-level errors.
     */
    protected void showAppMsgError(String jsonObj) {
        if (view != null) {
            TextView inspModelValidation = (TextView) view.findViewById(R.id.inspModelValidation);
            inspModelValidation.setVisibility(View.GONE);
            TextView inspSerialValidation = (TextView) view.findViewById(R.id.inspSerialValidation);
            inspSerialValidation.setVisibility(View.GONE);
            TextView insp_productSerial_serialNumber = (TextView) view.findViewById(R.id.insp_productSerial_serialNumber);
            insp_productSerial_serialNumber.setVisibility(View.GONE);
        }
        Meta mResponse = null;
        try {
            // A reply with no "meta" key throws JSONException here; it is caught, mResponse stays
            // null and no messages are merged.
            JSONObject jsonObject = new JSONObject(jsonObj);
            mResponse = new Gson().fromJson(jsonObject.get("meta").toString(), Meta.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mResponse != null) {
            ValidateResponse valid = MainActivity.getMainActivityInstance().getValidationResponse();
            Map<String, String> tempList = valid.getAppErrorMessages();
            for (int i = 0; i < mResponse.getAppMessages().size(); i++) {
                String fieldKey = mResponse.getAppMessages().get(i).getFieldKey();
                // Hyphenated keys keep only their last segment, so
                // "inspectionEquipments-0-equipmentCode" is stored as "equipmentCode"; keys
                // without a hyphen are used whole.
                if (mResponse.getAppMessages().get(i).getFieldKey() != null && mResponse.getAppMessages().get(i).getFieldKey().contains("-")) {
                    String[] strKeys = mResponse.getAppMessages().get(i).getFieldKey().split("-");
                    fieldKey = strKeys[strKeys.length - 1];
                }
                // The empty-string prefix turns a null field key into the literal key "null";
                // later messages with the same key overwrite earlier ones.
                tempList.put("" + fieldKey, mResponse.getAppMessages().get(i).getShortDesc());
            }
            valid.setAppErrorMessages(tempList);
            valid.setAppMessages(mResponse.getAppMessages());
            // Written back to MainActivity so other pages read the merged messages.
            MainActivity.getMainActivityInstance().setValidationResponse(valid);
        }
    }

    /**
     * Server field key to error text view; filled in onCreateView and handed to
     * InspectionActionHandler as its validation map.
     */
    HashMap<String, TextView> validateMap;

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page by any route copies field values into the form, so the next page or a
        // later save sees them.
        assignValuesToGlobalReference();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this page as the current fragment with NavigationHandler.
        NavigationHandler.getInstance().setCurrentFragment(this);
        InspectionForm temp_InspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
        if (temp_InspectionForm != null) {
            // Field-level server validations are shown only while the form has no equipment
            // entries, which is when the empty-list validation view can apply.
            if (temp_InspectionForm.getInspectionEquipments() == null || (temp_InspectionForm.getInspectionEquipments() != null && temp_InspectionForm.getInspectionEquipments().size() <= 0)) {
                InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean result = true;
        if (item.getItemId() == R.id.saveItem) {
            saveInspectionData();
        } else if (item.getItemId() == R.id.submit) {
            submitInspectionData();
        } else if (item.getItemId() == R.id.inspectItem) {
            // Edits are written back before the inspection starts; a saved form first goes through
            // getChangedInspectionForm, a new one goes straight to doInspection.
            assignValuesToGlobalReference();
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            } else {
                InspectionActionHandler.getInstance().doInspection(inspectionForm);
            }
        } else if (item.getItemId() == R.id.copy) {
            InspectionActionHandler.getInstance().openInCopyMode(inspectionForm);
        } else if (item.getItemId() == R.id.delete) {
            InspectionActionHandler.getInstance().confirmDelete(inspectionForm);
        } else if (item.getItemId() == R.id.download) {
            InspectionActionHandler.getInstance().downloadFormOffline(getActivity(), inspectionForm);
        } else if (item.getItemId() == R.id.printPdf) {
            // The four print options share formId and the generatePdf service path and differ only
            // in flags: none, printBlankPdf true, filterPdf true, or fullPdf true with the other
            // two false.
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
            }
        } else if (item.getItemId() == R.id.printBlankPdf) {
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
            }
        } else if (item.getItemId() == R.id.printFilterForm) {
            if (inspectionForm.getId() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
                bundle.putBoolean("printBlankPdf", false);
                bundle.putBoolean("filterPdf", true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(), bundle, false);
            }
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
        } else if (item.getItemId() == R.id.createQuote) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                InspectionActionHandler.getInstance().createQuote(inspectionForm);
            }
        } else if (item.getItemId() == R.id.approve) {
            if (inspectionForm != null && inspectionForm.getId() != null) {
                // Approval is a status change followed by a normal save, so it goes through the
                // same write-back and save path as the save button.
                inspectionForm.setInspectionStatus("Approved");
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
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Copies equipment 0 into the fields; each null value leaves its field untouched, and codes
     * are matched case-insensitively to spinner positions, so a brand code "ab" selects the
     * spinner row whose code is "AB".
     */
    private void setData() {
        try {
            if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null &&
                    inspectionForm.getInspectionEquipments().size() > 0) {

                if (inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand() != null && brandCodes != null && brandCodes.length > 0) {
                    // Stops at the first match; with no match the spinner keeps whatever selection
                    // setBrandSpinnerValues chose.
                    for (int i = 0; i < brandCodes.length; i++) {
                        if (inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand().
                                equalsIgnoreCase(brandCodes[i])) {
                            inspBrandSpinner.setSelection(i);
                            break;
                        }
                    }
                }

                if (inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null)
                    categoryEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory());
                if (inspectionForm.getInspectionEquipments().get(0).getEquipmentModel() != null)
                    inspModelEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentModel());
                if (inspectionForm.getInspectionEquipments().get(0).getEquipmentName() != null)
                    inspProductNameValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentName());

                if ((inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null))
                    inspProductSerialEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());

                if ((inspectionForm.getInspectionEquipments().get(0).getEquipmentParentModel() != null))
                    inspParentModelEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentParentModel());

                if ((inspectionForm.getInspectionEquipments().get(0).getEquipmentParentSerial() != null))
                    inspParentSerialEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentParentSerial());

                if ((inspectionForm.getInspectionEquipments().get(0).getUsageValue1() != null))
                    inspUsageEditTxt.setText(inspectionForm.getInspectionEquipments().get(0).getUsageValue1());

                // UOM codes are matched against each catalog entry's entry code; null entries and
                // null codes are skipped.
                if ((inspectionForm.getInspectionEquipments().get(0).getUsageUOM1() != null) && uomCatalogEntryCrashes != null && uomCatalogEntryCrashes.size() > 0) {
                    for (int i = 0; i < uomCatalogEntryCrashes.size(); i++) {
                        if (uomCatalogEntryCrashes.get(i) != null && uomCatalogEntryCrashes.get(i).getEntryCode() != null && inspectionForm.getInspectionEquipments().get(0).getUsageUOM1().
                                equalsIgnoreCase(uomCatalogEntryCrashes.get(i).getEntryCode())) {
                            inspUomSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverse of setData: writes each field back into equipment 0 of the form, taking codes from
     * the spinner positions through brandCodes and uomCatalogEntryCrashes; nothing is written when
     * the form has no equipment entry or the gate field is true.
     */
    private void assignValuesToGlobalReference() {
        try {
            if (!isInspectMultipleProducts) {
                if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0) {
                    if (inspectionForm.getInspectionEquipments().get(0) != null) {
                        // The spinner position indexes brandCodes directly because both come from
                        // the same arrays; position 0 writes the empty brand code.
                        if (inspBrandSpinner.getSelectedItemPosition() >= 0 && brandCodes != null && brandCodes.length > 0 && brandCodes.length >= inspBrandSpinner.getSelectedItemPosition())
                            inspectionForm.getInspectionEquipments().get(0).setEquipmentBrand(brandCodes[inspBrandSpinner.getSelectedItemPosition()]);

                        if (categoryEditTxt.getText() != null)
                            inspectionForm.getInspectionEquipments().get(0).setEquipmentCategory(categoryEditTxt.getText().toString());

                        if (inspModelEditTxt.getText() != null)
                            inspectionForm.getInspectionEquipments().get(0).setEquipmentModel(inspModelEditTxt.getText().toString());

                        if (inspProductNameValue.getText() != null)
                            inspectionForm.getInspectionEquipments().get(0).setEquipmentName(inspProductNameValue.getText().toString());

                        if (inspProductSerialEditTxt.getText() != null)
                            inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(inspProductSerialEditTxt.getText().toString());

                        if (inspParentModelEditTxt.getText() != null)
                            inspectionForm.getInspectionEquipments().get(0).setEquipmentParentModel(inspParentModelEditTxt.getText().toString());

                        if (inspParentSerialEditTxt.getText() != null)
                            inspectionForm.getInspectionEquipments().get(0).setEquipmentParentSerial(inspParentSerialEditTxt.getText().toString());

                        if (inspUsageEditTxt.getText() != null)
                            inspectionForm.getInspectionEquipments().get(0).setUsageValue1(inspUsageEditTxt.getText().toString());

                        // Same position-to-code step for the unit of measure, taking the entry
                        // code of the selected catalog entry.
                        if (inspUomSpinner.getSelectedItemPosition() >= 0
                                && uomCatalogEntryCrashes != null && uomCatalogEntryCrashes.size() > 0 && uomCatalogEntryCrashes.size() >= inspUomSpinner.getSelectedItemPosition()
                                && uomCatalogEntryCrashes.get(inspUomSpinner.getSelectedItemPosition()) != null)
                            inspectionForm.getInspectionEquipments().get(0).setUsageUOM1(uomCatalogEntryCrashes.get(inspUomSpinner.getSelectedItemPosition()).getEntryCode());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the UOM spinner from the catalog named by the entity property "catalog_uom"; only the
     * first catalog returned is used, and without that property the list stays empty and no
     * adapter is set.
     */
    private void setUomSpinnerValues() {
        try {
            uomCatalogEntryCrashes = new ArrayList<>();
            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("catalog_uom") != null) {
                List<CatalogItem> catalogLIst = LocalizationHelper.getInstance().datasource.getCatalogs(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().entityProperties.getProperty("catalog_uom"));
                if (catalogLIst != null && catalogLIst.size() != 0) {
                    uomCatalogEntryCrashes.addAll(catalogLIst.get(0).getCatalogEntryCaches());
                }
                // The returned list replaces the field so spinner positions and
                // uomCatalogEntryCrashes indices stay aligned, including any added empty entries.
                uomCatalogEntryCrashes = CatalogUtils.getInstance().addEmptyValues(uomCatalogEntryCrashes);
                CatalogAdapter adapter = new CatalogAdapter(InspectionSpecs.getInstance().getActivityInstance(), uomCatalogEntryCrashes);
                inspUomSpinner.setAdapter(adapter);
                // Starts on CatalogUtils' default position; setData may later move it to the
                // stored code.
                inspUomSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(uomCatalogEntryCrashes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the brand arrays from the user's session brands with a blank first row. Example:
     * brands A (isDefault "Y") and B give brandCodes ["", "A", "B"] and default position 1.
     */
    private void setBrandSpinnerValues() {
        try {
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance());
            List<UserBrand> brandslist = userSessionInfo.getUserBrands();
            brandNames = new String[brandslist.size() + 1];
            brandCodes = new String[brandslist.size() + 1];
            brandNames[0] = "";
            brandCodes[0] = "";
            int defaultBrandPosition = 0;
            for (int i = 0; i < brandslist.size(); i++) {
                // Brands without localized names leave their display slot unset while the code is
                // still filled.
                if (brandslist.get(i).getIntls() != null && brandslist.get(i).getIntls().length != 0) {
                    brandNames[(i + 1)] = brandslist.get(i).getIntls()[0].getName();
                }
                brandCodes[(i + 1)] = brandslist.get(i).getCode();
                if (brandslist.get(i).getIsDefault() != null && brandslist.get(i).getIsDefault().equalsIgnoreCase("Y")) {
                    defaultBrandPosition = (i + 1);
                }
            }
            setAdapterForBrandSpinner();
            if (brandCodes != null && brandCodes.length >= defaultBrandPosition)
                inspBrandSpinner.setSelection(defaultBrandPosition);
            // When the user has brands and a saved BRAND_CODE preference exists, that preference
            // overrides the default: a match selects its row, otherwise the loop ends on row 1.
            // With BRAND_CODE "B": i=1 misses and selects 1, i=2 matches and selects 2.
            if (brandslist.size() > 0) {
                String BRAND_CODE = CommonUtilities.getInstance().getPreference(getActivity(), "BRAND_CODE");
                if (BRAND_CODE != null && brandCodes != null && brandCodes.length > 0) {
                    for (int i = 1; i < brandCodes.length; i++) {
                        if (BRAND_CODE.equalsIgnoreCase(brandCodes[i])) {
                            inspBrandSpinner.setSelection(i);
                            break;
                        } else
                            inspBrandSpinner.setSelection(1);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter shows brandNames, so each spinner position lines up with the same index in
     * brandCodes.
     */
    protected void setAdapterForBrandSpinner() {
        try {
            ArrayAdapter<String> brandAdapter = new ArrayAdapter<String>(InspectionSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, brandNames);
            inspBrandSpinner.setAdapter(brandAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the category lookup: a CONTAINS search on the typed text against the entity named by
     * "entity_name_product_category"; the pick comes back under request code 1002.
     */
    protected void getCategories() {
        try {
            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchTextAttribute = new SearchRequestAttribute();
            searchTextAttribute.setName("search_text");
            searchTextAttribute.setValue(categoryEditTxt.getText().toString());
            searchTextAttribute.setCondition("CONTAINS");
            attributes.add(searchTextAttribute);
            searchRequest.setAttributes(attributes);


            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_category") != null) {
                searchRequest.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_category"));
            }

            // Stores the current container ID, which onActivityResult restores when the lookup
            // returns.
            InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());


            Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            // The search request travels as JSON, with the lookup database name and the column
            // layout from the asset file.
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("dbName", "insp_lookup.db");
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CATEGORIES_JSON));

            // The "SB_FORMS" source only changes the name label passed to the lookup; the
            // icon-font string is the same in both branches.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
            }
            intent.putExtras(mBundle);
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Model lookup: text CONTAINS search narrowed by brand code and category, both with the IN
     * condition, so a model search depends on the brand and category already chosen; result code
     * 1003.
     */
    private void getModels() {
        try {
            InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchTextAttribute = new SearchRequestAttribute();
            searchTextAttribute.setName("search_text");
            searchTextAttribute.setValue(inspModelEditTxt.getText().toString().trim());
            searchTextAttribute.setCondition("CONTAINS");
            attributes.add(searchTextAttribute);


            SearchRequestAttribute brandAttribute = new SearchRequestAttribute();
            brandAttribute.setName("master_BrandCode");
            // The brand value is the code at the spinner's position, so the blank first row sends
            // an empty code.
            if (brandCodes != null)
                brandAttribute.setValue(brandCodes[inspBrandSpinner.getSelectedItemPosition()]);
            brandAttribute.setCondition("IN");
            attributes.add(brandAttribute);

            SearchRequestAttribute categoryAttribute = new SearchRequestAttribute();
            categoryAttribute.setName("master_CategoryCode");
            if (categoryEditTxt.getText() != null)
                categoryAttribute.setValue(categoryEditTxt.getText().toString());
            categoryAttribute.setCondition("IN");
            attributes.add(categoryAttribute);


            searchRequest.setAttributes(attributes);


            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_model") != null) {
                searchRequest.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_model"));
            }


            Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("dbName", "insp_lookup.db");
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_MODEL_JSON));
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
            }
            intent.putExtras(mBundle);
            startActivityForResult(intent, 1003);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Serial lookup: text CONTAINS search narrowed by brand code and model; result code 1004.
     */
    private void getProductSerialNumber() {
        try {
            InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getInstance().getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
            SearchRequest searchRequest = new SearchRequest();
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute searchTextAttribute = new SearchRequestAttribute();
            searchTextAttribute.setName("search_text");
            searchTextAttribute.setValue(inspProductSerialEditTxt.getText().toString());
            searchTextAttribute.setCondition("CONTAINS");
            attributes.add(searchTextAttribute);

            SearchRequestAttribute brandAttribute = new SearchRequestAttribute();
            brandAttribute.setName("master_BrandCode");
            if (brandCodes != null)
                brandAttribute.setValue(brandCodes[inspBrandSpinner.getSelectedItemPosition()]);
            brandAttribute.setCondition("IN");
            attributes.add(brandAttribute);


            SearchRequestAttribute modelAttribute = new SearchRequestAttribute();
            modelAttribute.setName("master_Model");
            if (inspModelEditTxt.getText() != null)
                modelAttribute.setValue(inspModelEditTxt.getText().toString());
            else
                modelAttribute.setValue("");
            modelAttribute.setCondition("IN");
            attributes.add(modelAttribute);

            searchRequest.setAttributes(attributes);
            if (InspectionSpecs.getInstance().entityProperties != null && InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_serial") != null) {
                searchRequest.setEntityName(InspectionSpecs.getInstance().entityProperties.getProperty("entity_name_product_serial"));
            }

            Intent intent = new Intent(InspectionSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("dbName", "insp_lookup.db");
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.pdi));
            } else {
                mBundle.putString("sb_img_font", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.sb_inspection));
                mBundle.putString("sb_name", InspectionSpecs.getInstance().getActivityInstance().getResources().getString(R.string.inspection));
            }
            intent.putExtras(mBundle);
            startActivityForResult(intent, 1004);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        InspectionSpecs.getInstance().setContainer_ID(InspectionSpecs.getInstance().getSubActivityInstance(), InspectionSpecs.getInstance().getSubContainer_ID());
        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                // Each lookup returns the picked row as JSON under "item_selected", parsed into a
                // HomeList and passed to the matching handler; a cancelled lookup changes nothing.
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(homeListItem);
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setModelSelectionUpdate(homeListItem);
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setCategorySelectionUpdate(homeListItem);
            }
        }
        // Scan results are read only when an intent came back; a scan sets the serial text, which
        // sets off the serial watcher, and a cancelled scan toasts the "failure" message it
        // carries.
        if (requestCode == 1006 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String barcodeString = data.getStringExtra("barcodeString");
                inspProductSerialEditTxt.setText(barcodeString);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String msg = data.getStringExtra("failure");
                Toast.makeText(InspectionSpecs.getInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Applies a picked serial row: known attribute names fill the serial, model, product name and
     * brand, and unknown names are ignored, so a missing attribute leaves an empty string.
     */
    private void setSerialSelectionUpdate(HomeList homeListItem) {
        try {
            Attributes[] attributes = homeListItem.getAttributes();
            String brand = "", serial = "", model = "", productName = "";
            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (name) {
                    case "master_BrandName":
                        brand = value;
                        break;
                    case "master_ProductSerialNumber":
                        serial = value;
                        break;
                    case "master_Model":
                        model = value;
                        break;
                    case "master_ProductName":
                        productName = value;
                        break;
                }
            }

            // Setting the serial text here does not start a second lookup, because equipment 0
            // receives the same serial below and the watcher's equality check then sees no change.
            inspProductSerialEditTxt.setText(serial);
            inspModelEditTxt.setText(model);
            inspProductNameValue.setText(productName);
            if (brandNames != null && brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    // The brand attribute value is compared with the brand codes and the display
                    // names. If nothing matches, the spinner keeps its current selection.
                    if (brand.equals(brandCodes[i]) || brand.equals(brandNames[i])) {
                        inspBrandSpinner.setSelection(i);
                        break;
                    }
                }
            }

            if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0) {
                inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(serial);
                inspectionForm.getInspectionEquipments().get(0).setEquipmentModel(model);
                // Equipment 0 first gets the brand attribute value as given, but
                // getInspectionEquipments then replaces it with the code at the spinner's current
                // position.
                inspectionForm.getInspectionEquipments().get(0).setEquipmentBrand(brand);
            }
            // Asks the server for full equipment details for the picked serial.
            getInspectionEquipments();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole form to the server to resolve equipment 0, and on a successful reply
     * replaces equipment 0 with the returned details.
     */
    private void getInspectionEquipments() {
        AsyncTaskListener inspEquListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int value) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                    // A success reply with items updates the equipment first; success and failure
                    // replies both then go through showAppMsgError so their messages reach the
                    // validation map.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            Gson gson = new Gson();
                            String ResponseData = gson.toJson(response.getItems());
                            handleInspectionEquipmentSuccess(ResponseData);
                        }
                        showAppMsgError(new Gson().toJson(response));
                    } else {
                        showAppMsgError(new Gson().toJson(response));
                    }
                }
            }
        };
        try {
            // The brand code is synchronized from the spinner before sending, so the request
            // carries a code rather than a display name.
            if (inspBrandSpinner.getSelectedItemPosition() >= 0 && brandCodes != null && brandCodes.length > 0 && brandCodes.length >= inspBrandSpinner.getSelectedItemPosition())
                inspectionForm.getInspectionEquipments().get(0).setEquipmentBrand(brandCodes[inspBrandSpinner.getSelectedItemPosition()]);

            List<InspectionFormEquipment> inspectionFormEquipments = inspectionForm.getInspectionEquipments();
            if (inspectionFormEquipments != null && inspectionFormEquipments.get(0) != null) {
                String equStr;
                // This local shadows the field: the JSON sent is MainActivity's current form,
                // under the key INSPECTION_EQUIPMENT_DETAILS.
                InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                equStr = new Gson().toJson(inspectionForm);

                Bundle bundle = new Bundle();
                bundle.putString("INSPECTION_EQUIPMENT_DETAILS", equStr);
                Activity activity = InspectionSpecs.getInstance().getActivityInstance();
                InspectionEquipmentsAysncTask inspectionEquipmentsAysncTask = new InspectionEquipmentsAysncTask(activity, bundle, inspEquListener);
                // Runs on the shared MizeAsyncTask thread pool; the listener above receives the
                // reply.
                inspectionEquipmentsAysncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads items[0].inspectionEquipments[0] from the reply; if either array is empty nothing
     * changes, and a missing key throws and is only logged.
     */
    private void handleInspectionEquipmentSuccess(String response) {
        if (response != null) {
            try {
                JSONArray customerJsonArray = new JSONArray(response);
                JSONObject customerOject;
                if (customerJsonArray.length() > 0) {
                    customerOject = customerJsonArray.getJSONObject(0);
                    if (customerOject != null) {
                        JSONArray inspectionEquarray = customerOject.getJSONArray("inspectionEquipments");
                        if (inspectionEquarray.length() > 0) {
                            JSONObject customerContactObject = inspectionEquarray.getJSONObject(0);
                            InspectionFormEquipment equ = new Gson().fromJson(customerContactObject.toString(), InspectionFormEquipment.class);
                            if (equ != null) {
                                // Replaces equipment 0 in the form in place and refills the fields
                                // from it through setData.
                                inspectionForm.getInspectionEquipments().set(0, equ);
                                setData();

                                // Recording the completed serial search makes later rebuilds of
                                // this page also lock focus on the parent model and serial fields.
                                InspectionActionHandler.getInstance().isSerialSearchClicked = true;
                                inspParentModelEditTxt.setFocusable(false);
                                inspParentSerialEditTxt.setFocusable(false);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Applies a picked model row: category from "master_CategoryCode", product name from
     * "intl_Name", and a brand matched against either codes or display names starting at row 1, so
     * the blank row is never chosen.
     */
    private void setModelSelectionUpdate(HomeList itemSelected) {
        Attributes[] attributes = itemSelected.getAttributes();
        String brand = "", category = "", model = "", productName = "";
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
            switch (name) {
                case "master_BrandName":
                    brand = value;
                    break;
                case "master_CategoryCode":
                    category = value;
                    break;
                case "master_Model":
                    model = value;
                    break;
                case "intl_Name":
                    productName = value;
                    break;
            }
        }

        categoryEditTxt.setText(category);
        inspModelEditTxt.setText(model);
        inspProductNameValue.setText(productName);
        if (brandCodes != null && brandCodes.length > 0) {
            for (int i = 1; i < brandCodes.length; i++) {
                if (brand.equals(brandCodes[i]) || brand.equals(brandNames[i])) {
                    inspBrandSpinner.setSelection(i);
                    break;
                }
            }
        }
        // Asks the server for the product name, which may replace the name just taken from the
        // row.
        getProductName();
    }

    /**
     * Applies a picked category row by taking its "master_Code" attribute into categoryCode and
     * the category field.
     */
    public void setCategorySelectionUpdate(HomeList homeListItem) {
        Attributes[] attributes = homeListItem.getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
            switch (name) {
                case "master_Code":
                    categoryCode = value;
                    break;
            }
        }
        categoryEditTxt.setText(categoryCode);
    }


    /**
     * Requests the product name for the current brand, model and category; nothing is sent unless
     * all three are non-null and the two text fields are non-empty.
     */
    private void getProductName() {
        try {
            String brand = null;
            String model = null;
            String category = null;
            AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int value) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse response) {
                    if (response != null && response.getMeta() != null && response.getMeta().getStatus() != null) {
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                Gson gson = new Gson();
                                String ResponseData = gson.toJson(response.getItems());
                                updateProductName(ResponseData);
                            }
                        }
                    }
                }
            };

            // The blank first brand row yields "", which is non-null, so a request can still go
            // out with an empty brand code.
            if (brandCodes != null && brandCodes.length > 0 && brandCodes.length >= inspBrandSpinner.getSelectedItemPosition())
                brand = brandCodes[inspBrandSpinner.getSelectedItemPosition()];

            if (inspModelEditTxt.getText() != null && !inspModelEditTxt.getText().toString().isEmpty())
                model = inspModelEditTxt.getText().toString();

            if (categoryEditTxt.getText() != null && !categoryEditTxt.getText().toString().isEmpty())
                category = categoryEditTxt.getText().toString();

            if (brand != null && model != null && category != null) {
                Bundle bundle = new Bundle();
                bundle.putString("model", model);
                // Bundle keys name the server's search fields: model, brand.code and
                // productCategory.categoryCode.
                bundle.putString("brand.code", brand);
                bundle.putString("productCategory.categoryCode", category);
                Activity activity = InspectionSpecs.getInstance().getActivityInstance();
                InspProductNameAsyncTaskPost inspectionEquipmentsAysncTask = new InspProductNameAsyncTaskPost(activity, bundle, asyncTaskListener);
                inspectionEquipmentsAysncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes items[0].productIntl[0].name from the reply; empty arrays leave the name unchanged,
     * and a missing "name" throws inside getString and is only logged.
     */
    private void updateProductName(String response) {
        if (response != null) {
            try {
                JSONArray customerJsonArray = new JSONArray(response);
                JSONObject customerOject;
                if (customerJsonArray.length() > 0) {
                    customerOject = customerJsonArray.getJSONObject(0);
                    if (customerOject != null) {
                        JSONArray customerContactsArray = customerOject.getJSONArray("productIntl");
                        if (customerContactsArray.length() > 0) {
                            JSONObject customerContactObject = customerContactsArray.getJSONObject(0);
                            if (customerContactObject != null && customerContactObject.getString("name") != null) {
                                inspProductNameValue.setText(customerContactObject.getString("name"));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up every view and styles icons with the shared icon typeface; must run before any
     * other setup in onCreateView touches these fields.
     */
    private void initializeViews(View view) {
        rl_add_items = (RelativeLayout) view.findViewById(R.id.rl_add_items);
        tv_add_item_icon = (TextView) view.findViewById(R.id.tv_add_item_icon);
        tv_add_item_icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        itemList = (MZVerticalListView) view.findViewById(R.id.itemList);
        itemList.setExpanded(true); // every item shown, the page scrolling them
        equipmentSerial_value_validation_in_empty_list = (TextView) view.findViewById(R.id.equipmentSerial_value_validation_in_empty_list);
        inspBrandSpinnerIcon = (TextView) view.findViewById(R.id.inspBrandSpinnerIcon);
        inspBrandSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspCategorySearchIcon = (TextView) view.findViewById(R.id.inspCategorySearchIcon);
        inspCategorySearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspModelSearchIcon = (TextView) view.findViewById(R.id.inspModelSearchIcon);
        inspModelSearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspProductSerialSearchIcon = (TextView) view.findViewById(R.id.inspProductSerialSearchIcon);
        inspProductSerialSearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        inspProductSerialScan = (TextView) view.findViewById(R.id.inspProductSerialScan);
        inspProductSerialScan.setTypeface(InspectionSpecs.getInstance().typeFace);

        inspUomSpinnerIcon = (TextView) view.findViewById(R.id.inspUomSpinnerIcon);
        inspUomSpinnerIcon.setTypeface(InspectionSpecs.getInstance().typeFace);


        inspBrandSpinner = (Spinner) view.findViewById(R.id.inspBrandSpinner);
        categoryEditTxt = (EditText) view.findViewById(R.id.categoryEditTxt);
        inspModelEditTxt = (EditText) view.findViewById(R.id.inspModelEditTxt);
        inspProductNameValue = (TextView) view.findViewById(R.id.inspProductNameValue);
        inspProductSerialEditTxt = (EditText) view.findViewById(R.id.inspProductSerialEditTxt);
        inspParentModelEditTxt = (EditText) view.findViewById(R.id.inspParentModelEditTxt);
        inspParentSerialEditTxt = (EditText) view.findViewById(R.id.inspParentSerialEditTxt);

        inspUsageEditTxt = (EditText) view.findViewById(R.id.inspUsageEditTxt);
        inspUomSpinner = (Spinner) view.findViewById(R.id.inspUomSpinner);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        // The save button takes its color from the current branding.
        CXBranding.getInstance().setButtonColor(InspectionSpecs.getInstance().activityInstance, btnSave);

        brandTxt = (TextView) view.findViewById(R.id.brandTxt);
        categoryTxt = (TextView) view.findViewById(R.id.categoryTxt);
        inspModelTxt = (TextView) view.findViewById(R.id.inspModelTxt);
        inspProductNameTxt = (TextView) view.findViewById(R.id.inspProductNameTxt);
        inspSerialNoTxt = (TextView) view.findViewById(R.id.inspSerialNoTxt);
        inspParentModelTxt = (TextView) view.findViewById(R.id.inspParentModelTxt);
        inspParentSerialTxt = (TextView) view.findViewById(R.id.inspParentSerialTxt);
        inspUsageTxt = (TextView) view.findViewById(R.id.inspUsageTxt);
        inspUomTxt = (TextView) view.findViewById(R.id.inspUomTxt);

        insp_catgry_et_close_btn = (TextView) view.findViewById(R.id.insp_catgry_et_close_btn);
        insp_model_et_close_btn = (TextView) view.findViewById(R.id.insp_model_et_close_btn);
        insp_prdct_serial_et_close_btn = (TextView) view.findViewById(R.id.insp_prdct_serial_et_close_btn);
        insp_parent_model_et_close_btn = (TextView) view.findViewById(R.id.insp_parent_model_et_close_btn);
        insp_parent_serial_et_close_btn = (TextView) view.findViewById(R.id.insp_parent_serial_et_close_btn);
        insp_usage_et_close_btn = (TextView) view.findViewById(R.id.insp_usage_et_close_btn);

        // Each editable text field is paired with its clear button, wired and styled by
        // EditTextClearWatcher.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(categoryEditTxt, insp_catgry_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspModelEditTxt, insp_model_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspProductSerialEditTxt, insp_prdct_serial_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspParentModelEditTxt, insp_parent_model_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspParentSerialEditTxt, insp_parent_serial_et_close_btn, InspectionSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(inspUsageEditTxt, insp_usage_et_close_btn, InspectionSpecs.getInstance().typeFace);
    }

    /**
     * Configures the activity's shared action bar for this page; the back arrow leaves the step
     * flow for the summary fragment.
     */
    private void setUpActionBar() {
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
        InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().
                getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Product, R.string.insp_product));

        InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InspectionNewActivity inspectionNewActivity = InspectionNewActivity.getInstance();
                inspectionNewActivity.moveToSummeryFragment();
            }
        });
    }

    /**
     * Long-press menu with a single "Delete" entry; choosing it, index 0, opens the confirmation
     * dialog for that list position.
     */
    public void showOptionsDialog(final int position) {
        final String[] temp = new String[1];
        temp[0] = "Delete";
        AlertDialog.Builder builder = new AlertDialog.Builder(InspectionSpecs.activityInstance);
        builder.setItems(temp, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0)
                    displayItemDeleteConfirmationMessage(position);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        // The list position is used as the menu item ID; onContextItemSelected finds the action by
        // its title instead.
        menu.add(0, position, 0, getString(R.string.label_delete));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        if (item.getTitle().equals(getString(R.string.label_delete))) {
            displayItemDeleteConfirmationMessage(info.position);
        }
        // Returns false even after handling, so the menu event is not marked as consumed here.
        return false;
    }

    /**
     * Confirmation dialog: OK deletes the entry at the given position, Cancel only closes the
     * dialog.
     */
    private void displayItemDeleteConfirmationMessage(final int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(InspectionSpecs.getInstance().getActivityInstance()).create();
        alertDialog.setTitle(getString(R.string.MSG_INFO));
        alertDialog.setMessage(getString(R.string.delete_msg));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.MSG_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index_position = position;
                deleteSlectedItemid(index_position);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Removes the entry from the form's own equipment list, so the deletion is part of what is
     * saved, then rebuilds the list adapter.
     */
    private void deleteSlectedItemid(int position) {
        List<InspectionFormEquipment> inspectionFormEquipmentList = inspectionForm.getInspectionEquipments();
        if (inspectionFormEquipmentList != null) {
            if (inspectionFormEquipmentList.size() >= position && inspectionFormEquipmentList.get(position) != null) {
                inspectionFormEquipmentList.remove(position);
            }

            setAdapterForItemsList(inspectionFormEquipmentList);
        }

    }

    /**
     * A new IteminfoAdapter is built on each call, so the list always shows the list it is given.
     */
    private void setAdapterForItemsList(List inspectionFormEquipmentList) {
        IteminfoAdapter iteminfoAdapter = new IteminfoAdapter(InspectionSpecs.getInstance().getActivityInstance(), inspectionFormEquipmentList);
        itemList.setAdapter(iteminfoAdapter);

    }

    /**
     * Writes fields back and clears the empty-list error before saving; a saved form (has an id)
     * first goes through getChangedInspectionForm.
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
     * Same order as saving, but ends in a submit; both paths hand the same form reference to
     * InspectionActionHandler.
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
     * Hides only the empty-equipment-list error; the other inline validation views are hidden in
     * showAppMsgError.
     */
    public void resetAllFieldValidations() {
        equipmentSerial_value_validation_in_empty_list.setVisibility(View.GONE);
    }

}
