/*
 * Edits one equipment line of the shared inspection form: its type, item number, up to three
 * serials, usage, unit of measure and name. onCreateView builds the type and unit spinners from
 * catalog data and reads the IS_NEW_ITEM_CREATING and POSITION arguments. When editing, it copies
 * the chosen line into tempInspectionFormEquipment through a Gson round trip, then wires the
 * lookup, scan and info icons. Lookup and scan activities return through onActivityResult, whose
 * request codes pick the setter that fills both the fields and the working copy; a changed serial
 * posts a copy of the form to an equipment-details service and refills the fields from the reply.
 * The add button copies the fields into the working copy, appends or replaces it in MainActivity's
 * form and navigates to InspNewProductInfoFragment.
 */
package com.selvimex.pdi.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspItemInformationDetailedFragment extends Fragment {

    /**
     * Per-row TextViews: a description icon, the label, a lookup icon and a clear button.
     * initializeViews gives each icon the shared InspectionSpecs typeface, and the labels are set
     * twice, first in initializeViews and then in displayLocaleLabels.
     */
    private TextView equipmentCodeDescIcon, equipmentCode_field, equipmentCode_value_SearchIcon, equipmentCode_value_et_close_btn;
    private TextView equipmentSerialDescIcon, equipmentSerial_field, equipmentSerial_value_SearchIcon, equipmentSerial_value_et_close_btn;
    private TextView equipmentUsageDescIcon, equipmentUsage_field, equipmentUsage_value_et_close_btn,
            equipmentUsageUOMDescIcon, equipmentUsage_uom_spinner_icon, equipmentUsage_uom_field;
    private TextView equipmentNameDescIcon, equipmentName_field, equipmentName_value_et_close_btn;
    private TextView equipmentTypeDescIcon, equipmentType_value_spinner_icon, equipmentType_field;

    private TextView itemSerialNoScanIcon, itemNoScanIcon, equipmentSerial_prd_360_info_Icon,
            txt_item_no_prd_info_Icon;

    /**
     * Validation message views. Only the code, serial and type views are registered in
     * validateMap, and only when an existing line is being edited, so the server-side validation
     * display can reach only those three.
     */
    private TextView equipmentCode_value_validation, equipmentSerial_value_validation,
            equipmentUsage_value_validation,
            equipmentUsage_uom_validation, equipmentName_value_validation,
            equipmentType_value_validation;

    /**
     * Row containers. showFieldsBasedOnScreenData hides all eight and shows again only the rows
     * named in the branding screen data, so a row missing from that data stays hidden.
     */
    LinearLayout equipmentType_ll, equipmentCode_ll, equipmentSerial_ll, equipmentUsage_ll, equipmentUsage_uom_ll,
            equipmentName_ll,equipmentSerial2_ll,equipmentSerial3_ll;

    LinearLayout itemInfoMainLayout;
    private EditText equipmentCode_value_et, equipmentSerial_value_et, equipmentUsage_value_et, equipmentName_value_et;

    private Spinner equipmentType_value_Spinner, usage_uomAdapterSpinner;
    private Button btnAddItem;
    private boolean isentityTypeNonEditable;
    private int nonEditableentityTypeColorCode;
    /**
     * Entries behind the two spinners. Each list is the same list object handed to its
     * CatalogAdapter after addEmptyValues, so a spinner position indexes straight into it, as the
     * get(getSelectedItemPosition()) calls throughout the class rely on.
     */
    ArrayList<CatalogEntryCaches> entityTypeCatalogEntryCaches;
    ArrayList<CatalogEntryCaches> usageUOMCatalogEntryCaches;

    /**
     * Names of asset files holding lookup-screen configuration; the code lookup uses the PART
     * variant when a Part type is selected and the plain one for Product, and the serial lookups
     * do the same with the serial pair.
     */
    public final String LABEL_LOOKUP_EQUIPMENT_CODE_JSON = "insp_equipment_entity_code_lookup_search.json";
    public final String LABEL_LOOKUP_EQUIPMENT_PART_CODE_JSON = "insp_part_quipment_entity_code_lookup_search.json";

    public final String LABEL_LOOKUP_EQUIPMENT_SERIAL_JSON = "insp_equipment_entity_serial_lookup_search.json";
    public final String LABEL_LOOKUP_EQUIPMENT_PART_SERIAL_JSON = "insp_part_equipment_entity_serial_lookup_search.json";
    /**
     * Mirror of the type spinner: at most one is true, set from the entry code "Part" or
     * "Product". Both false means no type or "Other", which blocks every lookup icon and changes
     * which attribute names the lookup setters read.
     */
    private boolean isPartSelected, isProductSelected;

    /**
     * The form object shared with MainActivity. Saving mutates this same object and then hands it
     * back through setInspectionForm; getEquipmentDetails works only on a Gson copy of it.
     */
    private InspectionForm inspectionForm;

    /**
     * Filled from the fragment arguments in onCreateView. Bundle.getInt returns 0 when POSITION is
     * absent, so without that key the -1 default is replaced by 0 and the first line is selected
     * for editing.
     */
    boolean isNewItemCreating = false;
    int selectedPosition = -1;
    /**
     * Working copy of the line being edited. For an existing line it is a Gson deep copy, so field
     * edits stay off the shared list until the add button saves; for a new item it is a fresh
     * InspectionFormEquipment. Lookup results and service replies write into it as well.
     */
    InspectionFormEquipment tempInspectionFormEquipment;
    /**
     * Maps server field keys of the form inspectionEquipments_<position>_<field> to the message
     * views; for position 2 the code key is inspectionEquipments_2_equipmentCode.
     */
    HashMap<String, TextView> validateMap;

    Bundle passedArguments;
    TextView equipmentSerial2_value_et_close_btn, equipmentSerial2_value_SearchIcon, equipmentSerial2_value_validation,itemSerialNo2ScanIcon;
    TextView equipmentSerial3_value_et_close_btn, equipmentSerial3_value_SearchIcon, equipmentSerial3_value_validation,itemSerialNo3ScanIcon;
    EditText equipmentSerial2_value_et, equipmentSerial3_value_et;

    /**
     * Obtained in the constructor, so InspectionSpecs must already hold its activity when the
     * fragment is instantiated, before onAttach.
     */
    InputMethodManager imm;
    /**
     * Set true whenever getEquipmentDetails adds a placeholder line to the copy of the form it
     * posts.
     */
    private boolean tempObjAdded;

    /**
     * Reads the input method service from the activity kept by InspectionSpecs, not from
     * getActivity(), because the fragment has no host yet while it is being constructed.
     */
    public InspItemInformationDetailedFragment() {
        InspectionSpecs.getInstance();
        imm = (InputMethodManager) InspectionSpecs.getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        tempObjAdded = false;
    }

    /**
     * Declaring an options menu makes the framework call onPrepareOptionsMenu for this fragment,
     * where the menu is emptied.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }
    /**
     * Clears every item, including ones added by the host activity, so this screen shows no
     * overflow or menu actions while it is visible.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }


    /**
     * Builds the screen. Its steps run in a required order: views, action bar and header first,
     * then both spinners, then the shared form and arguments, then the copy and setData, then the
     * listeners, and finally locking, screen-data visibility and labels. setData looks up spinner
     * positions in the catalog lists, so the spinners must be filled before it runs.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.insp_item_information_detail,
                container, false);
        // Created before any branch so the map exists even for new items, where no keys are ever
        // put into it.
        validateMap = new HashMap<String, TextView>();

        initializeViews(view);
        setUpActionBar();
        setUpHeaderLayout();

        // Builds the type spinner and sets entityTypeCatalogEntryCaches; the type-flag block below
        // and setData both index into that list.
        doProcessEquipmentTypeSpinnerValues();
        doProcessUsageUOMSpinnerValues();
        // Taken after the spinners are built and before the arguments are read. A null form skips
        // the edit branch, turns getEquipmentDetails into a no-op and makes saving do nothing.
        inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();


        passedArguments = getArguments();
        if (null != passedArguments) {

            isNewItemCreating = passedArguments.getBoolean("IS_NEW_ITEM_CREATING", false);
            // Only read when arguments exist; otherwise selectedPosition keeps -1 and the edit
            // branch below is skipped.
            selectedPosition = passedArguments.getInt("POSITION");

        }

        /*
         * If Insp form is not null and Insp Equipments not null.
         * Then get Selected Object and set the data.
         * */
        if (!isNewItemCreating && selectedPosition > -1 && inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0) {

            // The guard accepts only an existing non-null line. With no arguments, or with
            // IS_NEW_ITEM_CREATING true, tempInspectionFormEquipment is first created further
            // down.
            if (inspectionForm.getInspectionEquipments().get(selectedPosition) != null) {
                // Serialising to JSON and parsing it back gives a detached deep copy. If the user
                // changes the item number and then leaves with the back arrow, the form's line at
                // selectedPosition is unchanged.
                tempInspectionFormEquipment = new Gson().fromJson(new Gson().toJson(inspectionForm.getInspectionEquipments().get(selectedPosition)), InspectionFormEquipment.class);

                // For server side validations.
                validateMap.put("inspectionEquipments_" + selectedPosition + "_equipmentCode", equipmentCode_value_validation);
                validateMap.put("inspectionEquipments_" + selectedPosition + "_equipmentSerial", equipmentSerial_value_validation);
                validateMap.put("inspectionEquipments_" + selectedPosition + "_equipmentType", equipmentType_value_validation);
                // Handing the map over lets onResume's displayServerSideValidationsAtFieldLevel
                // write server messages into these three views.
                InspectionActionHandler.getInstance().setValidationMap(validateMap);

                // Fills every field, including usage and unit, from the copy. The type spinner's
                // selection that this sets is read by the flag block right after.
                setData();
            }
        }

        // Derives the type flags from whatever the spinner now shows, either the catalog default
        // or the type restored by setData. This lets the lookup icons work before the user touches
        // the spinner.
        if (entityTypeCatalogEntryCaches != null && entityTypeCatalogEntryCaches.size() > 0 &&
                equipmentType_value_Spinner != null && entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()) != null &&
                entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode() != null) {
            String selItemType = entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode();
            if (selItemType.equalsIgnoreCase("Part")) {
                isPartSelected = true;
            } else if (selItemType.equalsIgnoreCase("Product")) {
                isProductSelected = true;
                // For a Product the serial info icon is shown only when the restored serial has
                // non-blank text; a serial of "   " counts as empty after trim().
                if (equipmentSerial_value_et != null && equipmentSerial_value_et.getText() != null &&
                        equipmentSerial_value_et.getText().toString() != null &&
                        equipmentSerial_value_et.getText().toString().trim().length() > 0) {
                    equipmentSerial_prd_360_info_Icon.setVisibility(View.VISIBLE);
                } else {
                    equipmentSerial_prd_360_info_Icon.setVisibility(View.GONE);
                }
            }
        }

        // Both lookup icons refuse to search until a Part or Product type is chosen, because the
        // search entity and the attribute names depend on that choice.
        equipmentCode_value_SearchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (isPartSelected || isProductSelected) {
                    doProcessforEquipmentCodeSearchResults();
                } else {
                    Toast.makeText(InspectionSpecs.getActivityInstance(), "Please select Item Type", Toast.LENGTH_SHORT).show();
                }
            }
        });
        equipmentSerial_value_SearchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (isPartSelected || isProductSelected) {
                    doProcessforEquipmentSerialSearchResults();
                } else {
                    Toast.makeText(InspectionSpecs.getActivityInstance(), "Please select Item Type", Toast.LENGTH_SHORT).show();
                }
            }
        });


        /*Product Serial Number 2*/

        equipmentSerial2_value_SearchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (isPartSelected || isProductSelected) {
                    doProcessforEquipmentSerial2SearchResults();
                } else {
                    Toast.makeText(InspectionSpecs.getActivityInstance(), "Please select Item Type", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /*Product Serial Number 3*/

        equipmentSerial3_value_SearchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (isPartSelected || isProductSelected) {
                    doProcessforEquipmentSerial3SearchResults();
                } else {
                    Toast.makeText(InspectionSpecs.getActivityInstance(), "Please select Item Type", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The arrow icon beside each spinner just opens that spinner's dropdown, as if the spinner
        // itself were tapped.
        equipmentType_value_spinner_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                equipmentType_value_Spinner.performClick();

            }
        });
        equipmentUsage_uom_spinner_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                usage_uomAdapterSpinner.performClick();

            }
        });

        /*Product info*/
        equipmentSerial_prd_360_info_Icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The info screen opens only when the serial has non-blank text. The untrimmed
                // serial goes both into the serialized ProductSerial under PROD_SERIAL_OBJ and as
                // plain Serial, and the item number field supplies the model.
                if (equipmentSerial_value_et.getText() != null && equipmentSerial_value_et.getText().toString().trim().length() > 0) {
                    ProductSerial productSerial = new ProductSerial();
                    productSerial.setSerialNumber(equipmentSerial_value_et.getText().toString());
                    productSerial.setModel(equipmentCode_value_et.getText().toString());

                    if (productSerial != null) {

                        String prdSerialObj = new Gson().toJson(productSerial);
                        Bundle bundle = new Bundle();
                        bundle.putString("PROD_SERIAL_OBJ", prdSerialObj);
                        bundle.putString("Serial", equipmentSerial_value_et.getText().toString());
                        bundle.putBoolean("RETRIEVE_PRODUCT_DETAILS_FROM_SERIAL", true);

                        // The target activity's action name is read from the app's intent
                        // properties under ACTIVITY_PRODUCT_INFORMATION_VIEW. setPackage limits
                        // resolution of that implicit intent to this app's own package.
                        String activityName = Utils.getInstance().getIntentProperty(InspectionSpecs.getActivityInstance(), "ACTIVITY_PRODUCT_INFORMATION_VIEW");
                        Intent intent = new Intent(activityName);
                        intent.setPackage(InspectionSpecs.getActivityInstance().getPackageName());
                        intent.putExtra("regViewBundle", bundle);
                        startActivity(intent);

                    }
                }

            }
        });

        txt_item_no_prd_info_Icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The item number info lookup needs the tenant code of the session and non-blank
                // item number text. If either is missing, the tap does nothing and shows no
                // message.
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());
                if (userSessionInfo != null && userSessionInfo.getTenant() != null && userSessionInfo.getTenant().getCode() != null) {
                    if (equipmentCode_value_et.getText() != null && equipmentCode_value_et.getText().toString().trim().length() > 0) {
                        launchProductInfo(userSessionInfo.getTenant().getCode(), equipmentCode_value_et.getText().toString());
                    }
                }

            }
        });


        // Watches the main serial field. Each reported change may post the form to the
        // equipment-details service and then updates the product info icon. The last two arguments
        // are passed as EditTextWatcher defines them.
        new EditTextWatcher(InspectionSpecs.getActivityInstance(),
                equipmentSerial_value_et, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String s) {


                // The baseline is the serial currently held by the working copy, which is empty
                // when there is no copy or no serial. An unchanged serial therefore sends no
                // request.
                String tempProductSerial = "";
                if (tempProductSerial.isEmpty()) {
                    if (inspectionForm != null && tempInspectionFormEquipment != null && tempInspectionFormEquipment.getEquipmentSerial() != null) {
                        tempProductSerial = tempInspectionFormEquipment.getEquipmentSerial();
                    }
                }

                // The comparison ignores case: with baseline "AB12", the text "ab12" sends
                // nothing, while "AB123" posts a request. Empty text matches an empty baseline, so
                // clearing a field that had no serial stays silent.
                if (equipmentSerial_value_et != null && equipmentSerial_value_et.getText() != null && !equipmentSerial_value_et.getText().toString().equalsIgnoreCase(tempProductSerial)) {
                    getEquipmentDetails(equipmentSerial_value_et.getText().toString());
                }

                // The info icon follows the same rule as at startup, a Product type with non-blank
                // serial text; this is evaluated on every reported change.
                if (isProductSelected &&
                        equipmentSerial_value_et != null &&
                        equipmentSerial_value_et.getText() != null &&
                        equipmentSerial_value_et.getText().toString() != null &&
                        equipmentSerial_value_et.getText().toString().trim().length() > 0) {
                    equipmentSerial_prd_360_info_Icon.setVisibility(View.VISIBLE);
                } else {
                    equipmentSerial_prd_360_info_Icon.setVisibility(View.GONE);
                }

            }
        }, 1000, false);

        // Reconfigures the form whenever a type is chosen. In an editable form with a non-null
        // entry code, the flags are reset and hints, icons and the name field's enabled state are
        // set per type. Otherwise every field is locked and the add button is hidden.
        equipmentType_value_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // This check dereferences inspectionForm, so the listener assumes the shared form
                // is present whenever the spinner reports a selection.
                if (entityTypeCatalogEntryCaches != null && entityTypeCatalogEntryCaches.get(pos) != null &&
                        entityTypeCatalogEntryCaches.get(pos).getEntryCode() != null &&
                        InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {
                    // Both flags are cleared first, so an entry code other than Other, Part or
                    // Product leaves lookups blocked and the views as they were.
                    isPartSelected = false;
                    isProductSelected = false;

                    switch (entityTypeCatalogEntryCaches.get(pos).getEntryCode()) {
                        // "Other" means free text: both lookup icons and both scan icons are
                        // hidden and the name field becomes editable, because no lookup will fill
                        // it.
                        case "Other":
                            equipmentCode_value_et.setHint(InspectionSpecs.getActivityInstance().getResources().getString(R.string.EDIT_TEXT_HINT));
                            equipmentCode_value_SearchIcon.setVisibility(View.GONE);
                            equipmentSerial_value_et.setHint(InspectionSpecs.getActivityInstance().getResources().getString(R.string.EDIT_TEXT_HINT));
                            equipmentSerial_value_SearchIcon.setVisibility(View.GONE);


                            equipmentName_value_et.setHint(InspectionSpecs.getActivityInstance().getResources().getString(R.string.EDIT_TEXT_HINT));
                            equipmentName_value_et.setEnabled(true);

                            itemNoScanIcon.setVisibility(View.GONE);
                            itemSerialNoScanIcon.setVisibility(View.GONE);
                            break;

                        // Part and Product share the search setup and differ only in the flags,
                        // which then choose the lookup entity and the attribute names.
                        case "Part":
                        case "Product":

                            String selItemType = entityTypeCatalogEntryCaches.get(pos).getEntryCode();

                            if (selItemType.equalsIgnoreCase("Part")) {
                                isPartSelected = true;
                                isProductSelected = false;
                            } else {
                                isPartSelected = false;
                                isProductSelected = true;
                            }

                            equipmentCode_value_et.setHint(InspectionSpecs.getActivityInstance().getResources().getString(R.string.EDIT_SEARCH_HINT));
                            equipmentCode_value_SearchIcon.setVisibility(View.VISIBLE);
                            equipmentSerial_value_et.setHint(InspectionSpecs.getActivityInstance().getResources().getString(R.string.EDIT_SEARCH_HINT));
                            equipmentSerial_value_SearchIcon.setVisibility(View.VISIBLE);
                            // The name is disabled because the lookup setters fill it from the
                            // selected record's attributes.
                            equipmentName_value_et.setEnabled(false);
                            equipmentName_value_et.setHint("");

                            // Only the serial scan icon is shown here; the item number scan icon
                            // stays hidden for every type.
                            itemNoScanIcon.setVisibility(View.GONE);
                            itemSerialNoScanIcon.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    handleFieldsNonEditableMode();
                }

                // Both info icons track only whether the entry is Product. This runs even in
                // locked forms and ignores the serial text, unlike the serial watcher, which also
                // requires a non-blank serial.
                if (entityTypeCatalogEntryCaches != null && entityTypeCatalogEntryCaches.get(pos) != null &&
                        entityTypeCatalogEntryCaches.get(pos).getEntryCode() != null &&
                        entityTypeCatalogEntryCaches.get(pos).getEntryCode().equalsIgnoreCase("Product")) {
                    equipmentSerial_prd_360_info_Icon.setVisibility(View.VISIBLE);
                    txt_item_no_prd_info_Icon.setVisibility(View.VISIBLE);
                } else {
                    equipmentSerial_prd_360_info_Icon.setVisibility(View.GONE);
                    txt_item_no_prd_info_Icon.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A new item gets its empty working copy only here, after the edit branch above was
        // skipped, so lookups and the add button always have an object to write into.
        if (isNewItemCreating) {
            tempInspectionFormEquipment = new InspectionFormEquipment();
        }

        // Each scan icon opens the barcode camera with its own request code. onActivityResult
        // writes the barcode for code 198 into the item number, 199 into the serial, 789 into
        // serial 2 and 799 into serial 3.
        itemNoScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = null;
                InspectionSpecs.getInstance();
                activity = InspectionSpecs.getActivityInstance();
                Intent intent = new Intent(activity, CameraTestActivity.class);
                startActivityForResult(intent, 198);
            }
        });


        itemSerialNoScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Activity activity = null;
                InspectionSpecs.getInstance();
                activity = InspectionSpecs.getActivityInstance();
                Intent intent = new Intent(activity, CameraTestActivity.class);
                startActivityForResult(intent, 199);
            }
        });

        /*Product Serial Number 2*/

        itemSerialNo2ScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Activity activity = null;
                InspectionSpecs.getInstance();
                activity = InspectionSpecs.getActivityInstance();
                Intent intent = new Intent(activity, CameraTestActivity.class);
                startActivityForResult(intent, 789);
            }
        });

        /*Product Serial Number 3*/

        itemSerialNo3ScanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Activity activity = null;
                InspectionSpecs.getInstance();
                activity = InspectionSpecs.getActivityInstance();
                Intent intent = new Intent(activity, CameraTestActivity.class);
                startActivityForResult(intent, 799);
            }
        });

        // Saves the line. The keyboard is hidden first for the four main fields. The line is saved
        // when the item number or the serial has non-blank text, for example code "X100" with an
        // empty serial; otherwise a toast uses the two current labels to ask for one of them.
        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imm.hideSoftInputFromWindow(equipmentCode_value_et.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(equipmentSerial_value_et.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(equipmentUsage_value_et.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(equipmentName_value_et.getWindowToken(), 0);

                if (equipmentCode_value_et.getText().toString().trim().length() > 0 || equipmentSerial_value_et.getText().toString().trim().length() > 0) {
                    assignValueToEquipmentObject();
                } else {
                    Toast.makeText(InspectionSpecs.getActivityInstance(), "Please enter " + equipmentCode_field.getText().toString() + " or " + equipmentSerial_field.getText().toString(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Runs after the listeners are set. It locks every field and hides the add button when the
        // form status is not editable or an entity lock applies.
        checkModeAndDisplay();
        // Runs after checkModeAndDisplay, so for each row listed in the screen data its
        // isFieldEditable result decides whether the row is enabled. This can re-enable a row that
        // checkModeAndDisplay locked, but the add button stays hidden.
        showFieldsBasedOnScreenData(view);
        // Last step, so the localized labels and description icons replace the labels set in
        // initializeViews.
        displayLocaleLabels();

        return view;

    }



    /**
     * Fetches product details for a model under a tenant code and opens the product details screen
     * with the first returned item. The request runs through GetProductInfoAsyncTaskPost on
     * AsyncTaskManager's pool. A missing response, meta or items, a non-SUCCESS status or an empty
     * item list opens nothing and shows no message.
     */
    private void launchProductInfo(String m_tenantCode, String m_modelNum) {

        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (null != mizeResponse) {

                    if (null != mizeResponse.getMeta()) {

                        // The status is compared without a null check here, unlike in
                        // getEquipmentDetails.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (null != mizeResponse.getItems()) {

                                try {
                                    Gson gson = new Gson();

                                    // The items are turned back into JSON with Gson and read with
                                    // org.json, so the first item can be passed on as a raw JSON
                                    // string whatever its type.
                                    String jsonStr = gson.toJson(mizeResponse.getItems());
                                    if (null != jsonStr) {
                                        JSONArray jsonArray = new JSONArray(jsonStr);
                                        if (jsonArray.length() > 0) {
                                            // Only the first item is used; any further items in
                                            // the response are ignored.
                                            JSONObject json = jsonArray.getJSONObject(0);
                                            if (null != json) {

                                                Bundle bundle = new Bundle();
                                                bundle.putString("JSON_STRING", json.toString());
                                                // The product details screen gets the item's JSON
                                                // under JSON_STRING plus the isFromSO flag, and is
                                                // resolved from the ACTIVITY_PRODUCT_DETAILS intent
                                                // property within this app's package.
                                                bundle.putBoolean("isFromSO", true);


                                                String activityName = Utils.getInstance().getIntentProperty(InspectionSpecs.getActivityInstance(), "ACTIVITY_PRODUCT_DETAILS");
                                                Intent intent = new Intent(activityName);
                                                InspectionSpecs.getInstance();
                                                intent.setPackage(InspectionSpecs.getActivityInstance().getPackageName());
                                                intent.putExtras(bundle);
                                                startActivity(intent);

                                            }
                                        }

                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                    }
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("model", m_modelNum);
        bundle.putString("tenantCode", m_tenantCode);

        InspectionSpecs.getInstance();
        Activity act = InspectionSpecs.getActivityInstance();

        // Runs off the main thread; the listener's OnTaskCompleted handles the reply and starts
        // the activity.
        new GetProductInfoAsyncTaskPost(act, bundle, productDetailsAsyncTask)
                .executeOnExecutor(
                        AsyncTaskManager.THREAD_POOL);
    }


    /**
     * Asks the equipment-details service to complete the line for a serial. It posts a Gson copy
     * of the whole form in which the line carries the serial, the typed item number, the selected
     * type and Modified "Y". From the returned form it takes the matching line into
     * tempInspectionFormEquipment and shows it with the two-argument setData. The shared form
     * itself is never changed.
     */
    private void getEquipmentDetails(final String equipSerial) {

        AsyncTaskListener equipmentDetailsAsyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Each level of the reply is checked for null before use. A non-SUCCESS status
                // goes to InspectionActionHandler.handleFailureData, and a SUCCESS without items
                // does nothing.
                if (null != mizeResponse && null != mizeResponse.getMeta()) {

                    if (null != mizeResponse.getMeta().getStatus()) {

                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            // As in launchProductInfo, the items are re-serialised, and the first
                            // one is parsed as a complete InspectionForm.
                            if (null != mizeResponse.getItems() && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                Gson gson = new Gson();
                                String jsonStr = gson.toJson(mizeResponse.getItems());

                                try {
                                    JSONArray jsonArray = new JSONArray(jsonStr);
                                    if (jsonArray.length() > 0) {

                                        JSONObject json = jsonArray.getJSONObject(0);
                                        if (null != json) {

                                            InspectionForm tempinspectionForm = new Gson().fromJson(json.toString(), InspectionForm.class);

                                            if (tempinspectionForm != null && tempinspectionForm.getInspectionEquipments() != null &&
                                                    tempinspectionForm.getInspectionEquipments().size() > 0) {

                                                // The choice mirrors the request: new items, or
                                                // lines with no position, were added at the end, so
                                                // the last returned line is taken; an edited line is
                                                // read back at its own index.
                                                if (isNewItemCreating || selectedPosition <= -1) {
                                                    if (tempinspectionForm.getInspectionEquipments().get(tempinspectionForm.getInspectionEquipments().size() - 1) != null) {
                                                        tempInspectionFormEquipment = tempinspectionForm.getInspectionEquipments().get(tempinspectionForm.getInspectionEquipments().size() - 1);
                                                    }
                                                } else {
                                                    // In the edit case the returned list must be at
                                                    // least as long as selectedPosition for this get to
                                                    // succeed.
                                                    if (tempinspectionForm.getInspectionEquipments().get(selectedPosition) != null) {
                                                        tempInspectionFormEquipment = tempinspectionForm.getInspectionEquipments().get(selectedPosition);
                                                    }
                                                }
                                            }
                                            // Runs even when the reply holds no equipment lines;
                                            // the fields are then refreshed from the unchanged
                                            // working copy. This overload leaves usage and unit
                                            // untouched.
                                            setData(tempInspectionFormEquipment);

                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Only a non-SUCCESS status with a non-null status value reaches the
                            // failure handler; a null status is ignored.
                            InspectionActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        }

                    }

                }

            }
        };

        // With no shared form nothing is posted and the method returns without any message.
        if (inspectionForm != null) {
            // The Gson round trip gives a detached copy, so the placeholder line and the Modified
            // "Y" marker never reach MainActivity's form.
            String jsonTempInspForm = new Gson().toJson(inspectionForm);
            InspectionForm tempinspectionForm = new Gson().fromJson(jsonTempInspForm, InspectionForm.class);


            // New items, or lines without a position, are added as a placeholder. The placeholder
            // is appended after the existing lines, or becomes the only line when the copy has
            // none.
            if (isNewItemCreating || selectedPosition <= -1) {
                if (tempinspectionForm.getInspectionEquipments() != null && tempinspectionForm.getInspectionEquipments().size() > 0) {
                    List<InspectionFormEquipment> inspectionFormEquipments = tempinspectionForm.getInspectionEquipments();
                    InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
                    inspectionFormEquipment.setEquipmentSerial(equipSerial);
                    if (equipmentCode_value_et.getText() != null) {
                        inspectionFormEquipment.setEquipmentCode(equipmentCode_value_et.getText().toString());
                    }
                    inspectionFormEquipment.setModified("Y");
                    if (isNewItemCreating) {
                        // The line number is the existing count plus one and is computed before
                        // the add: with 3 lines the placeholder gets "4", the same number
                        // assignValueToEquipmentObject later gives the saved line.
                        int lineNo = 1;
                        if (tempinspectionForm != null && tempinspectionForm.getInspectionEquipments() != null) {
                            lineNo = (tempinspectionForm.getInspectionEquipments().size() + 1);
                        }
                        inspectionFormEquipment.setLineNumber("" + lineNo);
                    }
                    // The type is copied only for a spinner position above 0, so position 0 never
                    // sets a type.
                    if (equipmentType_value_Spinner != null && entityTypeCatalogEntryCaches != null &&
                            equipmentType_value_Spinner.getSelectedItemPosition() > 0 &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()) != null &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode() != null) {
                        inspectionFormEquipment.setEquipmentType(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode());
                    }
                    // Adding at index size() is the same as appending to the end.
                    inspectionFormEquipments.add(tempinspectionForm.getInspectionEquipments().size(), inspectionFormEquipment);
                    tempObjAdded = true;
                    tempinspectionForm.setInspectionEquipments(inspectionFormEquipments);
                } else {
                    // The copy had no lines, so the placeholder becomes the first and only one.
                    // For a new item its line number works out to "1" whether the list was null or
                    // empty.
                    List<InspectionFormEquipment> inspectionFormEquipments = new ArrayList<InspectionFormEquipment>();
                    InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
                    tempObjAdded = true;
                    inspectionFormEquipment.setEquipmentSerial(equipSerial);
                    if (equipmentCode_value_et.getText() != null) {
                        inspectionFormEquipment.setEquipmentCode(equipmentCode_value_et.getText().toString());
                    }
                    inspectionFormEquipment.setModified("Y");
                    if (isNewItemCreating) {
                        int lineNo = 1;
                        if (tempinspectionForm != null && tempinspectionForm.getInspectionEquipments() != null) {
                            lineNo = (tempinspectionForm.getInspectionEquipments().size() + 1);
                        }
                        inspectionFormEquipment.setLineNumber("" + lineNo);
                    }
                    if (equipmentType_value_Spinner != null && entityTypeCatalogEntryCaches != null &&
                            equipmentType_value_Spinner.getSelectedItemPosition() > 0 &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()) != null &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode() != null) {
                        inspectionFormEquipment.setEquipmentType(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode());
                    }
                    // Index 0 of a fresh list, which matches the "last line" the reply handler
                    // reads back when it holds one line.
                    inspectionFormEquipments.add(0, inspectionFormEquipment);
                    tempinspectionForm.setInspectionEquipments(inspectionFormEquipments);
                }
            } else {

                // An edited line is updated in place in the copy; an empty or null list in the
                // copy skips this and posts the form unchanged.
                if (tempinspectionForm.getInspectionEquipments() != null && tempinspectionForm.getInspectionEquipments().size() > 0) {
                    tempinspectionForm.getInspectionEquipments().get(selectedPosition).setEquipmentSerial(equipSerial);

                    if (equipmentCode_value_et.getText() != null) {
                        tempinspectionForm.getInspectionEquipments().get(selectedPosition).setEquipmentCode(equipmentCode_value_et.getText().toString());
                    }

                    tempinspectionForm.getInspectionEquipments().get(selectedPosition).setModified("Y");

                    if (equipmentType_value_Spinner != null && entityTypeCatalogEntryCaches != null &&
                            equipmentType_value_Spinner.getSelectedItemPosition() > 0 &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()) != null &&
                            entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode() != null) {
                        tempinspectionForm.getInspectionEquipments().get(selectedPosition).setEquipmentType(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode());
                    }
                }
            }


            // The copied form is serialised to JSON and then passed through getEncodedJson before
            // it is posted as postString.
            String inspFormObj = new Gson().toJson(tempinspectionForm);
            String tempObjStr = CommonUtilities.getInstance().getEncodedJson(inspFormObj);

            Bundle bundle = new Bundle();

            // The endpoint comes from the inspection service properties under the key spelled
            // get.inspectionform.equipmentDetials; the key must match that spelling exactly.
            String url = InspectionSpecs.getInstance().insp_service_properties.getProperty("get.inspectionform.equipmentDetials");

            bundle.putString("postString", tempObjStr);
            bundle.putString("URL", url);
            InspectionSpecs.getInstance();
            Activity activity = InspectionSpecs.getActivityInstance();

            // GenericPostDataAsyncTaskPost runs on MizeAsyncTask's pool, and the listener above
            // receives the reply.
            new GenericPostDataAsyncTaskPost(activity, bundle,
                    equipmentDetailsAsyncTaskListener).executeOnExecutor(
                    MizeAsyncTask.THREAD_POOL);

        }

    }

    /**
     * Shows the working copy in every field. Spinner positions come from CatalogUtils, and a
     * negative result leaves that spinner where it is.
     */
    private void setData() {

        if (tempInspectionFormEquipment != null) {

            // Requires entityTypeCatalogEntryCaches, which is why onCreateView builds the spinners
            // before calling this.
            int position = CatalogUtils.getInstance().getSlectdPositionFromCatalog(entityTypeCatalogEntryCaches, tempInspectionFormEquipment.getEquipmentType());

            if (position >= 0) {
                equipmentType_value_Spinner.setSelection(position);
            }

            equipmentCode_value_et.setText(tempInspectionFormEquipment.getEquipmentCode());
            equipmentSerial_value_et.setText(tempInspectionFormEquipment.getEquipmentSerial());

            equipmentSerial2_value_et.setText(tempInspectionFormEquipment.getEquipmentParentSerial());
            // Serial 3 is stored in the extension's Extn01 value and is written only when that
            // value exists, so a line without an extension keeps whatever serial 3 text is already
            // shown.
            if (tempInspectionFormEquipment.getExtension() != null && tempInspectionFormEquipment.getExtension().getExtn01Value() != null ) {
                equipmentSerial3_value_et.setText(tempInspectionFormEquipment.getExtension().getExtn01Value());
            }

            // Usage and unit are restored only by this overload; the service reply path leaves
            // both as the user set them.
            equipmentUsage_value_et.setText(tempInspectionFormEquipment.getUsage());

            // The unit spinner is matched against the line's UsageUOM1 code in the unit catalog.
            int uomPos = CatalogUtils.getInstance().getSlectdPositionFromCatalog(usageUOMCatalogEntryCaches, tempInspectionFormEquipment.getUsageUOM1());

            if (uomPos >= 0) {
                usage_uomAdapterSpinner.setSelection(uomPos);
            }


            equipmentName_value_et.setText(tempInspectionFormEquipment.getEquipmentName());

        }


    }

    /**
     * Shows a line returned by the equipment-details service. It does the same as setData() except
     * for usage and unit, which it leaves as typed. The parameter hides the field, so the object
     * passed in is shown but the field is not reassigned here.
     */
    private void setData(InspectionFormEquipment tempInspectionFormEquipment) {

        if (tempInspectionFormEquipment != null) {

            int position = CatalogUtils.getInstance().getSlectdPositionFromCatalog(entityTypeCatalogEntryCaches, tempInspectionFormEquipment.getEquipmentType());

            if (position >= 0) {
                equipmentType_value_Spinner.setSelection(position);
            }

            equipmentCode_value_et.setText(tempInspectionFormEquipment.getEquipmentCode());
            equipmentSerial_value_et.setText(tempInspectionFormEquipment.getEquipmentSerial());

            equipmentSerial2_value_et.setText(tempInspectionFormEquipment.getEquipmentParentSerial());
            if (tempInspectionFormEquipment.getExtension() != null && tempInspectionFormEquipment.getExtension().getExtn01Value() != null ) {
                equipmentSerial3_value_et.setText(tempInspectionFormEquipment.getExtension().getExtn01Value());
            }

            // The name is overwritten even when the returned value is null or empty.
            equipmentName_value_et.setText(tempInspectionFormEquipment.getEquipmentName());

        }


    }

    /**
     * Copies every field into the working copy and saves it. It assumes
     * tempInspectionFormEquipment is not null, which onCreateView ensures for new items and for
     * existing non-null lines.
     */
    private void assignValueToEquipmentObject() {

        if (equipmentCode_value_et.getText() != null) {
            tempInspectionFormEquipment.setEquipmentCode(equipmentCode_value_et.getText().toString());
        }
        if (equipmentSerial_value_et.getText() != null) {
            tempInspectionFormEquipment.setEquipmentSerial(equipmentSerial_value_et.getText().toString());
        }

        if (equipmentSerial2_value_et.getText() != null) {
            tempInspectionFormEquipment.setEquipmentParentSerial(equipmentSerial2_value_et.getText().toString());
        }
        // Serial 3 lives in the extension; a missing Extension is created so its Extn01 value can
        // be set.
        if (equipmentSerial3_value_et.getText() != null) {

            if(tempInspectionFormEquipment.getExtension() == null){
                Extension extension = new Extension();
                tempInspectionFormEquipment.setExtension(extension);
            }


            tempInspectionFormEquipment.getExtension().setExtn01Value(equipmentSerial3_value_et.getText().toString());
        }
        if (equipmentName_value_et.getText() != null) {
            tempInspectionFormEquipment.setEquipmentName(equipmentName_value_et.getText().toString());
        }


        if (equipmentUsage_value_et.getText() != null) {
            tempInspectionFormEquipment.setUsage(equipmentUsage_value_et.getText().toString());
        }
        // Unit and type are copied only for a spinner position above 0. Returning a spinner to
        // position 0 keeps the previous code: a line stored with a type still has that type after
        // the spinner is set back to position 0.
        if (usage_uomAdapterSpinner != null && usageUOMCatalogEntryCaches != null &&
                usage_uomAdapterSpinner.getSelectedItemPosition() > 0 &&
                usageUOMCatalogEntryCaches.get(usage_uomAdapterSpinner.getSelectedItemPosition()) != null &&
                usageUOMCatalogEntryCaches.get(usage_uomAdapterSpinner.getSelectedItemPosition()).getEntryCode() != null) {
            tempInspectionFormEquipment.setUsageUOM1(usageUOMCatalogEntryCaches.get(usage_uomAdapterSpinner.getSelectedItemPosition()).getEntryCode());
        }
        if (equipmentType_value_Spinner != null && entityTypeCatalogEntryCaches != null &&
                equipmentType_value_Spinner.getSelectedItemPosition() > 0 &&
                entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()) != null &&
                entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode() != null) {
            tempInspectionFormEquipment.setEquipmentType(entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode());
        }

        // A new line is numbered as the current count plus one, so an empty or null list gives "1"
        // and 5 lines give "6".
        if (isNewItemCreating) {
            int lineNo = 1;
            if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null) {
                lineNo = (inspectionForm.getInspectionEquipments().size() + 1);
            }
            tempInspectionFormEquipment.setLineNumber("" + lineNo);
        }


        // Saved lines are marked "N", while the copies posted by getEquipmentDetails carry "Y".
        tempInspectionFormEquipment.setModified("N");

        // Saving and navigation happen here; without a shared form neither happens and the screen
        // stays open.
        assignTempInspectionFormEquipmentToGlobalReference();

    }


    /**
     * Puts the working copy into the shared form, hands the form back to MainActivity and opens
     * InspNewProductInfoFragment. A new item is appended; an edited item replaces the entry at
     * selectedPosition.
     */
    private void assignTempInspectionFormEquipmentToGlobalReference() {

        if (inspectionForm != null) {
            List<InspectionFormEquipment> inspectionFormEquipmentList = inspectionForm.getInspectionEquipments();
            // A null list is replaced by a new one; setInspectionEquipments below stores it on the
            // form.
            if (inspectionFormEquipmentList == null) {
                inspectionFormEquipmentList = new ArrayList<InspectionFormEquipment>();
            }


            // Each tap of the add button on a new item appends the working copy again, because the
            // branch depends only on isNewItemCreating.
            if (isNewItemCreating) {
                inspectionFormEquipmentList.add(tempInspectionFormEquipment);

            } else if (!isNewItemCreating && selectedPosition > -1) {
                // set() replaces in place, so the list length does not change, and
                // selectedPosition must be a valid index.
                inspectionFormEquipmentList.set(selectedPosition, tempInspectionFormEquipment);
            }


            inspectionForm.setInspectionEquipments(inspectionFormEquipmentList);

            // The same object is handed back, and the other inspection screens read the updated
            // list from MainActivity.
            MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);

            // Replaces this fragment in the InspectionSpecs container; this is also where the back
            // arrow goes, but without saving.
            NavigationHandler
                    .getInstance()
                    .navigateToFragment(
                            InspectionSpecs.getInstance()
                                    .getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager()
                                    .beginTransaction(),
                            new InspNewProductInfoFragment
                            ());

        }


    }

    /**
     * Routes results by request code. 1003 (item number lookup) fills the code and name, and 1004
     * (serial lookup) fills the serials and then requests details. 1020 and 9087 (serial 2 and
     * serial 3 lookups) share setEquipmentEntitySerial. The four scan codes write the barcode text
     * into their fields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                // The lookup screen returns the chosen record as HomeList JSON under
                // item_selected; data is read without a null check when the result is OK.
                HomeList homelist = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                // Only the main serial lookup sets this handler flag, before the fields are
                // filled.
                InspectionActionHandler.getInstance().isOnactivityResultCalled = true;
                setEquipmentEntityProductSerial(homelist);
            }
        }

        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homelist = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setEquipmentEntityCode(homelist);
            }
        }

        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homelist = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setEquipmentEntitySerial(homelist);
            }
        }

        // Both serial 2 and serial 3 lookups fill the same set of fields, so picking a record for
        // either one overwrites all three serials, the item number and the name.
        if (requestCode == 9087) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homelist = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setEquipmentEntitySerial(homelist);
            }
        }


        // For scan results, data must be non-null. The success branch writes the barcodeString
        // extra into the item number field, and result code 0 shows the failure extra as a toast.
        if (requestCode == 198 && data != null) {

            if (resultCode == 0xffffffff) {
                String barcodeString = data.getStringExtra("barcodeString");
                equipmentCode_value_et.setText(barcodeString);

            } else if (resultCode == 0) {
                String msg = data.getStringExtra("failure");
                InspectionSpecs.getInstance();
                Toast.makeText(InspectionSpecs.getActivityInstance(), msg, Toast.LENGTH_SHORT).show();

            }
        }


        // Same handling for the main serial. Setting its text goes through the serial watcher,
        // which may then post an equipment-details request.
        if (requestCode == 199 && data != null) {

            if (resultCode == 0xffffffff) {
                String barcodeString = data.getStringExtra("barcodeString");
                equipmentSerial_value_et.setText(barcodeString);

            } else if (resultCode == 0) {
                String msg = data.getStringExtra("failure");
                InspectionSpecs.getInstance();
                Toast.makeText(InspectionSpecs.getActivityInstance(), msg, Toast.LENGTH_SHORT).show();

            }
        }


        /*Product Serial Number 2*/

        if (requestCode == 789 && data != null) {

            if (resultCode == 0xffffffff) {
                String barcodeString = data.getStringExtra("barcodeString");
                equipmentSerial2_value_et.setText(barcodeString);

            } else if (resultCode == 0) {
                String msg = data.getStringExtra("failure");
                InspectionSpecs.getInstance();
                Toast.makeText(InspectionSpecs.getActivityInstance(), msg, Toast.LENGTH_SHORT).show();

            }
        }

        /*Product Serial Number 3*/

        if (requestCode == 799 && data != null) {

            if (resultCode == 0xffffffff) {
                String barcodeString = data.getStringExtra("barcodeString");
                equipmentSerial3_value_et.setText(barcodeString);

            } else if (resultCode == 0) {
                String msg = data.getStringExtra("failure");
                InspectionSpecs.getInstance();
                Toast.makeText(InspectionSpecs.getActivityInstance(), msg, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Fills the item number and name from a code lookup record by walking its name/value
     * attributes. Products read master_Model, brand, category and intl_Name; parts read
     * master_Code and intl_Name. An attribute absent from the record leaves "" and overwrites the
     * field and the copy.
     */
    private void setEquipmentEntityCode(HomeList homelist) {
        if (homelist != null && homelist.getAttributes() != null) {
            Attributes[] attributes = homelist.getAttributes();

            String equip_code = "";
            String equip_barnd = "";
            String equip_categroy = "";
            String assetName = "";

            for (int i = 0; i < attributes.length; i++) {

                String name = attributes[i].getName();
                String value = attributes[i].getValue();

               // The product path is chosen by isProductSelected alone, so a Part type or no type
               // at all reads the part attribute names.
               if (isProductSelected) {
                    switch (name) {

                        case "master_Model":
                            equip_code = value;
                            break;
                        case "master_BrandCode":
                            equip_barnd = value;
                            break;
                        case "master_CategoryCode":
                            equip_categroy = value;
                            break;
                        case "intl_Name":
                            assetName = value;
                            break;
                    }
                    // Brand and category are written after every attribute, so the copy ends with
                    // the values gathered by the loop's end. For example, [master_BrandCode=B,
                    // master_Model=M] leaves brand "B", category "" and code "M".
                    tempInspectionFormEquipment.setEquipmentBrand(equip_barnd);
                    tempInspectionFormEquipment.setEquipmentCategory(equip_categroy);
                } else {
                    switch (name) {

                        case "master_Code":
                            equip_code = value;
                            break;
                        case "intl_Name":
                            assetName = value;
                            break;
                    }
                }

            }


            // Both the field and the copy get the name and code, so they stay in step even though
            // the name field is disabled for lookups.
            equipmentName_value_et.setText(assetName);
            tempInspectionFormEquipment.setEquipmentName(assetName);

            equipmentCode_value_et.setText(equip_code);
            tempInspectionFormEquipment.setEquipmentCode(equip_code);

        }
    }

    /**
     * Fills fields from a serial-level lookup record. Products read master_ProductSerialNumber,
     * master_ParentSerialNumber, master_Serial_Extn08Value, master_Model and master_ProductName.
     * Parts read master_SerialNumber, master_PartNumber and the same parent and extension names.
     * The copy gets only the model and name; the serials reach it when the line is saved.
     */
    private void setEquipmentEntitySerial(HomeList homelist) {
        if (homelist != null && homelist.getAttributes() != null) {
            Attributes[] attributes = homelist.getAttributes();

            String equip_serial = "";
            String equip_serial2 = "";
            String equip_model = "";
            String assetName = "";
            String equip_serial3 = "";

            for (int i = 0; i < attributes.length; i++) {

                String name = attributes[i].getName();
                String value = attributes[i].getValue();

                // The item number field and the copy's model are rewritten after every attribute,
                // so they end with the last model (or part number) gathered, or "" when the record
                // has none.
                if (isProductSelected) {
                    switch (name) {

                        case "master_ProductSerialNumber":
                            equip_serial = value;
                            break;
                        case "master_ParentSerialNumber":
                            equip_serial2 = value;
                            break;
                        case "master_Serial_Extn08Value":
                            equip_serial3 = value;
                            break;
                        case "master_Model":
                            equip_model = value;
                            break;
                        case "master_ProductName":
                            assetName = value;
                            break;
                    }

                    equipmentCode_value_et.setText(equip_model);
                    tempInspectionFormEquipment.setEquipmentModel(equip_model);

                } else {
                    switch (name) {
                        case "master_SerialNumber":
                            equip_serial = value;
                            break;
                        // For parts, the part number is used both as the name and as the item
                        // number shown in the field.
                        case "master_PartNumber":
                            assetName = value;
                            break;
                        case "master_ParentSerialNumber":
                            equip_serial2 = value;
                            break;
                        case "master_Serial_Extn08Value":
                            equip_serial3 = value;
                            break;
                    }

                    equipmentCode_value_et.setText(assetName);
                    tempInspectionFormEquipment.setEquipmentModel(assetName);

                }
            }
            // All three serial fields are overwritten, with "" for attributes the record lacks;
            // setting the main serial goes through the serial watcher.
            equipmentSerial_value_et.setText(equip_serial);
            equipmentSerial2_value_et.setText(equip_serial2);
            equipmentSerial3_value_et.setText(equip_serial3);
            equipmentName_value_et.setText(assetName);

            // Serial 3 from master_Serial_Extn08Value is shown in the field; the copy's extension
            // is updated only on save.
            tempInspectionFormEquipment.setEquipmentName(assetName);

        }
    }

    /**
     * Handles the main serial lookup. The attribute mapping is the same as
     * setEquipmentEntitySerial, but it also stores the serial in the copy and, when the serial is
     * non-empty, asks the equipment-details service to complete the line.
     */
    private void setEquipmentEntityProductSerial(HomeList homelist) {
        if (homelist != null && homelist.getAttributes() != null) {
            Attributes[] attributes = homelist.getAttributes();
            String equip_serial = "";
            String equip_serial2 = "";
            String equip_model = "";
            String assetName = "";
            String equip_serial3 = "";
            for (int i = 0; i < attributes.length; i++) {

                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                if (isProductSelected) {
                    switch (name) {
                        case "master_ProductSerialNumber":
                            equip_serial = value;
                            break;
                        case "master_ParentSerialNumber":
                            equip_serial2 = value;
                            break;
                        case "master_Serial_Extn08Value":
                            equip_serial3 = value;
                            break;
                        case "master_Model":
                            equip_model = value;
                            break;
                        case "master_ProductName":
                            assetName = value;
                            break;
                    }
                    equipmentCode_value_et.setText(equip_model);
                    tempInspectionFormEquipment.setEquipmentModel(equip_model);
                } else {
                    switch (name) {
                        case "master_SerialNumber":
                            equip_serial = value;
                            break;
                        case "master_PartNumber":
                            assetName = value;
                            break;
                        case "master_ParentSerialNumber":
                            equip_serial2 = value;
                            break;
                        case "master_Serial_Extn08Value":
                            equip_serial3 = value;
                            break;
                    }
                    equipmentCode_value_et.setText(assetName);
                    tempInspectionFormEquipment.setEquipmentModel(assetName);
                }
            }
            equipmentSerial_value_et.setText(equip_serial);
            equipmentSerial2_value_et.setText(equip_serial2);
            equipmentSerial3_value_et.setText(equip_serial3);
            equipmentName_value_et.setText(assetName);
            // The serial is stored in the copy here, unlike the serial 2 and serial 3 lookup path.
            tempInspectionFormEquipment.setEquipmentSerial(equip_serial);
            tempInspectionFormEquipment.setEquipmentName(assetName);
            // A record without a serial attribute leaves "" and sends no request.
            if (equip_serial != null && !equip_serial.isEmpty()) {
                getEquipmentDetails(equip_serial);
            }
        }
    }

    /*Product code*/
    private void doProcessforEquipmentCodeSearchResults() {
        // Opens the lookup screen for item numbers: search_text CONTAINS the typed item number,
        // with result code 1003. Part searches the Part entity, and Product searches
        // ProductCatalogLookup. Any other type leaves the entity name unset.
        SearchRequest searchRequest = new SearchRequest();

        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute attributeObject = new SearchRequestAttribute();
        attributeObject.setName("search_text");
        attributeObject.setValue(equipmentCode_value_et.getText().toString());
        attributeObject.setCondition("CONTAINS");
        attributes.add(attributeObject);
        searchRequest.setAttributes(attributes);

        /*set entity name*/
        if (entityTypeCatalogEntryCaches != null && entityTypeCatalogEntryCaches.size() > 0 &&
                equipmentType_value_Spinner != null &&
                entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()) != null &&
                entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode() != null) {
            // The entity comes from the spinner entry, while the configuration file below comes
            // from the flags; both reflect the same selection, set in onCreateView or by the
            // spinner listener.
            String selItemType = entityTypeCatalogEntryCaches.get(equipmentType_value_Spinner.getSelectedItemPosition()).getEntryCode();
            if (selItemType.equalsIgnoreCase("Part")) {
                searchRequest.setEntityName("Part");
            } else if (selItemType.equalsIgnoreCase("Product")) {
                searchRequest.setEntityName("ProductCatalogLookup");
            }
        }

        Activity activity = null;
        InspectionSpecs.getInstance();
        activity = InspectionSpecs.getActivityInstance();
        Intent intent = new Intent(activity, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();

        // The lookup screen receives the serialized SearchRequest, the local lookup database name
        // and the JSON configuration read from the asset file.
        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));

        bundle.putString("dbName", "insp_lookup.db");
        if (isPartSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),
                    LABEL_LOOKUP_EQUIPMENT_PART_CODE_JSON));
        } else if (isProductSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),
                    LABEL_LOOKUP_EQUIPMENT_CODE_JSON));
        }

        // Both branches pass the same sb_img_font value and differ only in sb_name: the pdi string
        // when selectedSrc is SB_FORMS, case-insensitively, and the inspection string otherwise.
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            InspectionSpecs.getInstance();
            bundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.sb_inspection));
            InspectionSpecs.getInstance();
            bundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.pdi));
        } else {
            InspectionSpecs.getInstance();
            bundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.sb_inspection));
            InspectionSpecs.getInstance();
            bundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.inspection));
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 1003);
    }

    /*Product Code Serial*/
    private void doProcessforEquipmentSerialSearchResults() {
        // Opens the lookup screen for main serials, limited to the typed item: search_text
        // CONTAINS the serial text, and master_PartNumber or master_Model IN the item number. Code
        // "X100" with serial "12" asks for serials containing "12" of item X100. The result comes
        // back with code 1004.
        SearchRequest searchRequest = new SearchRequest();

        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute attributeObject = new SearchRequestAttribute();
        attributeObject.setName("search_text");
        attributeObject.setValue(equipmentSerial_value_et.getText().toString());
        attributeObject.setCondition("CONTAINS");
        attributes.add(attributeObject);

        // The second attribute gets a name only when a flag is set; the click handler calls this
        // method only in that case.
        attributeObject = new SearchRequestAttribute();
        if (isPartSelected) {
            attributeObject.setName("master_PartNumber");
        } else if (isProductSelected) {
            attributeObject.setName("master_Model");
        }


        attributeObject.setValue(equipmentCode_value_et.getText().toString());
        attributeObject.setCondition("IN");
        attributes.add(attributeObject);

        searchRequest.setAttributes(attributes);

        /*set entity name*/
        if (isPartSelected) {
            // Part serials and product serials are searched in different entities.
            searchRequest.setEntityName("PartSerial");
        } else if (isProductSelected) {
            searchRequest.setEntityName("ProductSerialLookup");
        }

        Activity activity = null;
        InspectionSpecs.getInstance();
        activity = InspectionSpecs.getActivityInstance();
        Intent intent = new Intent(activity, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));

        bundle.putString("dbName", "insp_lookup.db");

        if (isProductSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),
                    LABEL_LOOKUP_EQUIPMENT_SERIAL_JSON));
        } else if (isPartSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),
                    LABEL_LOOKUP_EQUIPMENT_PART_SERIAL_JSON));

        }


        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            InspectionSpecs.getInstance();
            bundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.sb_inspection));
            InspectionSpecs.getInstance();
            bundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.pdi));
        } else {
            InspectionSpecs.getInstance();
            bundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.sb_inspection));
            InspectionSpecs.getInstance();
            bundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.inspection));
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 1004);
    }

    /*Product Code Serial2*/
    private void doProcessforEquipmentSerial2SearchResults() {
        // Opens the lookup screen for serial 2. It matches the serial 2 text with CONTAINS, limits
        // the item the same way, and adds master_ProductSerialNumber IN the main serial, so a main
        // serial is expected first. The result comes back with code 1020.
        SearchRequest searchRequest = new SearchRequest();

        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute attributeObject = new SearchRequestAttribute();
        attributeObject.setName("search_text");
        attributeObject.setValue(equipmentSerial2_value_et.getText().toString());
        attributeObject.setCondition("CONTAINS");
        attributes.add(attributeObject);

        attributeObject = new SearchRequestAttribute();
        if (isPartSelected) {
            attributeObject.setName("master_PartNumber");
        } else if (isProductSelected) {
            attributeObject.setName("master_Model");
        }


        attributeObject.setValue(equipmentCode_value_et.getText().toString());
        attributeObject.setCondition("IN");
        attributes.add(attributeObject);


        // This attribute uses the product serial name even when a Part type is selected.
        attributeObject = new SearchRequestAttribute();

        attributeObject.setName("master_ProductSerialNumber");
        attributeObject.setValue(equipmentSerial_value_et.getText().toString());
        attributeObject.setCondition("IN");
        attributes.add(attributeObject);

        searchRequest.setAttributes(attributes);

        /*set entity name*/
        if (isPartSelected) {
            searchRequest.setEntityName("PartSerial");
        } else if (isProductSelected) {
            searchRequest.setEntityName("ProductSerialLookup");
        }

        Activity activity = null;
        InspectionSpecs.getInstance();
        activity = InspectionSpecs.getActivityInstance();
        Intent intent = new Intent(activity, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));

        bundle.putString("dbName", "insp_lookup.db");

        if (isProductSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),
                    LABEL_LOOKUP_EQUIPMENT_SERIAL_JSON));
        } else if (isPartSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),
                    LABEL_LOOKUP_EQUIPMENT_PART_SERIAL_JSON));

        }


        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            InspectionSpecs.getInstance();
            bundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.sb_inspection));
            InspectionSpecs.getInstance();
            bundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.pdi));
        } else {
            InspectionSpecs.getInstance();
            bundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.sb_inspection));
            InspectionSpecs.getInstance();
            bundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.inspection));
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 1020);
    }


    /*Product Code Serial3*/
    private void doProcessforEquipmentSerial3SearchResults() {
        // Opens the lookup screen for serial 3. master_Serial_Extn08Value CONTAINS the serial 3
        // text, and the search is limited by item number, main serial and serial 2
        // (master_ParentSerialNumber). An empty earlier field still goes into its IN condition as
        // an empty value. The result comes back with code 9087.
        SearchRequest searchRequest = new SearchRequest();

        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute attributeObject = new SearchRequestAttribute();
        attributeObject.setName("master_Serial_Extn08Value");
        attributeObject.setValue(equipmentSerial3_value_et.getText().toString());
        attributeObject.setCondition("CONTAINS");
        attributes.add(attributeObject);

        attributeObject = new SearchRequestAttribute();
        if (isPartSelected) {
            attributeObject.setName("master_PartNumber");
        } else if (isProductSelected) {
            attributeObject.setName("master_Model");
        }


        attributeObject.setValue(equipmentCode_value_et.getText().toString());
        attributeObject.setCondition("IN");
        attributes.add(attributeObject);


        attributeObject = new SearchRequestAttribute();

        attributeObject.setName("master_ProductSerialNumber");
        attributeObject.setValue(equipmentSerial_value_et.getText().toString());
        attributeObject.setCondition("IN");
        attributes.add(attributeObject);


        // Serial 2 is matched against master_ParentSerialNumber, the attribute the lookup setters
        // read serial 2 from.
        attributeObject = new SearchRequestAttribute();

        attributeObject.setName("master_ParentSerialNumber");
        attributeObject.setValue(equipmentSerial2_value_et.getText().toString());
        attributeObject.setCondition("IN");
        attributes.add(attributeObject);

        searchRequest.setAttributes(attributes);

        /*set entity name*/
        if (isPartSelected) {
            searchRequest.setEntityName("PartSerial");
        } else if (isProductSelected) {
            searchRequest.setEntityName("ProductSerialLookup");
        }

        Activity activity = null;
        InspectionSpecs.getInstance();
        activity = InspectionSpecs.getActivityInstance();
        Intent intent = new Intent(activity, LookupSearchResultDisplayActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("type_of_search", "lookup_search");
        bundle.putString("search_request", new Gson().toJson(searchRequest));

        bundle.putString("dbName", "insp_lookup.db");

        if (isProductSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),
                    LABEL_LOOKUP_EQUIPMENT_SERIAL_JSON));
        } else if (isPartSelected) {
            bundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(),
                    LABEL_LOOKUP_EQUIPMENT_PART_SERIAL_JSON));

        }


        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            InspectionSpecs.getInstance();
            bundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.sb_inspection));
            InspectionSpecs.getInstance();
            bundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.pdi));
        } else {
            InspectionSpecs.getInstance();
            bundle.putString("sb_img_font", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.sb_inspection));
            InspectionSpecs.getInstance();
            bundle.putString("sb_name", InspectionSpecs.getActivityInstance().getResources()
                    .getString(R.string.inspection));
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 9087);
    }


    private void doProcessUsageUOMSpinnerValues() {
        try {
            // Builds the unit spinner from the UsageUOM catalog. Only the first catalog item
            // returned by the database is used; a missing catalog leaves just what addEmptyValues
            // supplies. Any exception is printed and can leave the spinner without an adapter.
            usageUOMCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            InspectionSpecs.getInstance();
            List<CatalogItem> catalogItemList = CatalogUtils.getInstance()
                    .getCatalogsFromDB("UsageUOM",
                            InspectionSpecs.getActivityInstance());
            if (catalogItemList != null && catalogItemList.size() != 0) {
                usageUOMCatalogEntryCaches.addAll(catalogItemList.get(0)
                        .getCatalogEntryCaches());
            }

            // The list is replaced by addEmptyValues' result before the adapter is built, so
            // spinner positions index this final list.
            usageUOMCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(usageUOMCatalogEntryCaches);

            InspectionSpecs.getInstance();
            CatalogAdapter catAdapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(),
                    usageUOMCatalogEntryCaches, isentityTypeNonEditable, nonEditableentityTypeColorCode);
            usage_uomAdapterSpinner.setAdapter(catAdapter);
            // The starting selection comes from getDefaultCatalogPosition; setData may change it
            // afterwards.
            usage_uomAdapterSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(usageUOMCatalogEntryCaches));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void doProcessEquipmentTypeSpinnerValues() {
        try {
            // Same construction for the item type spinner, from the InspectionEquipmentType
            // catalog. The list it leaves in entityTypeCatalogEntryCaches is the one every type
            // lookup in this class indexes.
            entityTypeCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            InspectionSpecs.getInstance();
            List<CatalogItem> catalogItemList = CatalogUtils.getInstance()
                    .getCatalogsFromDB("InspectionEquipmentType",
                            InspectionSpecs.getActivityInstance());
            if (catalogItemList != null && catalogItemList.size() != 0) {
                entityTypeCatalogEntryCaches.addAll(catalogItemList.get(0)
                        .getCatalogEntryCaches());
            }

            entityTypeCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(entityTypeCatalogEntryCaches);

            InspectionSpecs.getInstance();
            CatalogAdapter catAdapter = new CatalogAdapter(InspectionSpecs.getActivityInstance(),
                    entityTypeCatalogEntryCaches, isentityTypeNonEditable, nonEditableentityTypeColorCode);

            equipmentType_value_Spinner.setAdapter(catAdapter);
            equipmentType_value_Spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(entityTypeCatalogEntryCaches));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showFieldsBasedOnScreenData(View view) {

        try {
            // Without screen data the rows keep their layout visibility. With screen data, all
            // eight rows are hidden first and only the listed ones are shown again.
            if (CXBranding.getInstance().getScreenDataJson() != null) {

                equipmentType_ll.setVisibility(View.GONE);
                equipmentCode_ll.setVisibility(View.GONE);
                equipmentSerial_ll.setVisibility(View.GONE);
                equipmentUsage_ll.setVisibility(View.GONE);
                equipmentUsage_uom_ll.setVisibility(View.GONE);
                equipmentName_ll.setVisibility(View.GONE);
                equipmentSerial2_ll.setVisibility(View.GONE);
                equipmentSerial3_ll.setVisibility(View.GONE);
                // The SB_Inspection value is itself a JSON string and is parsed a second time. A
                // missing key makes getString or getJSONArray throw; the catch prints it and
                // leaves every row hidden.
                JSONObject screenDataObj = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (screenDataObj != null && screenDataObj.optString("SB_Inspection") != null) {

                    JSONObject installedBaseObjs = new JSONObject(screenDataObj.getString("SB_Inspection"));
                    if (installedBaseObjs != null && installedBaseObjs.getJSONArray("Item_Information") != null) {


                        JSONArray prd_info_jsonArray = installedBaseObjs.getJSONArray("Item_Information");
                        String labelCode = null;
                        JSONObject codeAndStatus = null;

                        if (prd_info_jsonArray != null) {
                            // Each entry names one row by labelCode, for example
                            // {"labelCode":"ITEM_SRL", ...} shows the serial row. Unknown codes
                            // are skipped, and a repeated code just repeats its row's setup.
                            for (int i = 0; i < prd_info_jsonArray.length(); i++) {

                                codeAndStatus = null;
                                labelCode = null;
                                codeAndStatus = prd_info_jsonArray
                                        .getJSONObject(i);
                                if (codeAndStatus != null && codeAndStatus.get("labelCode") != null) {
                                    labelCode = codeAndStatus.get("labelCode")
                                            .toString();

                                    switch (labelCode) {
                                        case "ITM_TYP":
                                            equipmentType_ll.setVisibility(View.VISIBLE);
                                            // isFieldEditable receives the entry together with the
                                            // form's status and id, and the result decides whether
                                            // the row is enabled or locked. Each case dereferences
                                            // inspectionForm, so a null form ends up in the catch.
                                            if (CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getActivityInstance(), codeAndStatus, inspectionForm.getInspectionStatus(), String.valueOf(inspectionForm.getId()))) {
                                                equipmentType_value_spinner_icon.setVisibility(View.VISIBLE);
                                                equipmentType_value_Spinner.setEnabled(true);
                                            } else {
                                                nonEditableTypeSpinner();
                                            }
                                            break;

                                        case "ITEM_NO":
                                            equipmentCode_ll.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getActivityInstance(), codeAndStatus, inspectionForm.getInspectionStatus(), String.valueOf(inspectionForm.getId()))) {
                                                equipmentCode_value_et.setEnabled(true);
                                                equipmentCode_value_SearchIcon.setVisibility(View.VISIBLE);
                                                // Even when the item number is editable, its scan
                                                // icon is hidden; only the serial rows show scan
                                                // icons here.
                                                itemNoScanIcon.setVisibility(View.GONE);
                                            } else {
                                                nonEditableEquipmentCode();
                                            }
                                            break;

                                        case "ITEM_SRL":
                                            equipmentSerial_ll.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getActivityInstance(), codeAndStatus, inspectionForm.getInspectionStatus(), String.valueOf(inspectionForm.getId()))) {
                                                equipmentSerial_value_et.setEnabled(true);
                                                equipmentSerial_value_SearchIcon.setVisibility(View.VISIBLE);
                                                itemSerialNoScanIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                nonEditableEquipmentSerial();
                                            }
                                            break;

                                        case "ITEM_SRL2":
                                            equipmentSerial2_ll.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getActivityInstance(), codeAndStatus, inspectionForm.getInspectionStatus(), String.valueOf(inspectionForm.getId()))) {
                                                equipmentSerial2_value_et.setEnabled(true);
                                                equipmentSerial2_value_SearchIcon.setVisibility(View.VISIBLE);
                                                itemSerialNo2ScanIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                nonEditableEquipmentSerial2();
                                            }
                                            break;

                                        case "ITEM_SRL3":
                                            equipmentSerial3_ll.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getActivityInstance(), codeAndStatus, inspectionForm.getInspectionStatus(), String.valueOf(inspectionForm.getId()))) {
                                                equipmentSerial3_value_et.setEnabled(true);
                                                equipmentSerial3_value_SearchIcon.setVisibility(View.VISIBLE);
                                                itemSerialNo3ScanIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                nonEditableEquipmentSerial3();
                                            }
                                            break;

                                        case "ITEM_USAGE":
                                            equipmentUsage_ll.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getActivityInstance(), codeAndStatus, inspectionForm.getInspectionStatus(), String.valueOf(inspectionForm.getId()))) {
                                                equipmentUsage_value_et.setEnabled(true);
                                            } else {
                                                nonEditableEquipmentUsage();
                                            }
                                            break;

                                        case "ITEM_UOM":
                                            equipmentUsage_uom_ll.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getActivityInstance(), codeAndStatus, inspectionForm.getInspectionStatus(), String.valueOf(inspectionForm.getId()))) {
                                                usage_uomAdapterSpinner.setEnabled(true);
                                            } else {
                                                nonEditableEquipmentUOM();
                                            }

                                            break;

                                        case "ITEM_NAME":
                                            equipmentName_ll.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(InspectionSpecs.getActivityInstance(), codeAndStatus, inspectionForm.getInspectionStatus(), String.valueOf(inspectionForm.getId()))) {
                                                equipmentName_value_et.setEnabled(true);
                                            } else {
                                                nonEditableEquipmentName();
                                            }
                                            break;
                                    }
                                }
                            }
                        }


                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setUpHeaderLayout() {
        // Hides the shared header of InspectionNewActivity while this screen is shown.
        InspectionNewActivity.getInstance().commonHeader.setVisibility(View.GONE);
    }


    private void setUpActionBar() {
        // The action bar spinner layout is shown with an empty click handler, and its spinner icon
        // is hidden below, so tapping it does nothing.
        InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        InspectionNewActivity.getInstance().actionBarSpinnerLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_CLOSE);
        InspectionNewActivity.getInstance().text_actionbar_title.setVisibility(View.GONE);
        InspectionNewActivity.getInstance().text_Record_id.setVisibility(View.VISIBLE);
        // The record id slot shows the localized item label, while the normal title is hidden.
        InspectionNewActivity.getInstance().text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.locale_insp_item, R.string.insp_item));

        InspectionNewActivity.getInstance()
                .actionBarSpinnerIcon.setVisibility(View.GONE);

        // The close icon returns to InspNewProductInfoFragment without calling the save path, so
        // the working copy and any unsaved field edits are dropped.
        InspectionNewActivity.getInstance().backArrowIcon
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        NavigationHandler
                                .getInstance()
                                .navigateToFragment(
                                        InspectionSpecs
                                                .getInstance()
                                                .getContainer_ID(),
                                        getFragmentManager(),
                                        getFragmentManager()
                                                .beginTransaction(),
                                        new InspNewProductInfoFragment
                                        ());
                    }
                });


    }

    private void initializeViews(View view) {

        // Looks up every view and gives the icon views the shared typeface. Every listener in
        // onCreateView dereferences these views, so each id must exist in the layout.
        itemInfoMainLayout = view.findViewById(R.id.itemInfoMainLayout);

        equipmentType_field = view.findViewById(R.id.equipmentType_field);
        equipmentSerial_prd_360_info_Icon = view.findViewById(R.id.equipmentSerial_prd_360_info_Icon);
        equipmentSerial_prd_360_info_Icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerial_prd_360_info_Icon.setVisibility(View.GONE);
        txt_item_no_prd_info_Icon = view.findViewById(R.id.txt_item_no_prd_info_Icon);
        txt_item_no_prd_info_Icon.setTypeface(InspectionSpecs.getInstance().typeFace);
        txt_item_no_prd_info_Icon.setVisibility(View.GONE);
        equipmentType_value_Spinner = view.findViewById(R.id.equipmentType_value_Spinner);
        equipmentType_value_spinner_icon = view.findViewById(R.id.equipmentType_value_spinner_icon);
        equipmentType_value_spinner_icon.setTypeface(InspectionSpecs.getInstance().typeFace);

        equipmentCode_field = view.findViewById(R.id.equipmentCode_field);
        // These first labels are replaced by displayLocaleLabels at the end of onCreateView.
        equipmentCode_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.LOCAL_LABEL_ITEM_NO, R.string.insp_item_code));


        equipmentCode_value_et = view.findViewById(R.id.equipmentCode_value_et);
        equipmentCode_value_SearchIcon = view.findViewById(R.id.equipmentCode_value_SearchIcon);
        equipmentCode_value_SearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentCode_value_et_close_btn = view.findViewById(R.id.equipmentCode_value_et_close_btn);
        // Links each text field to its clear button through EditTextClearWatcher, using the same
        // typeface as the other icons.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(equipmentCode_value_et, equipmentCode_value_et_close_btn, InspectionSpecs.getInstance().typeFace);

        equipmentCode_value_validation = view.findViewById(R.id.equipmentCode_value_validation);
        equipmentType_value_validation = view.findViewById(R.id.equipmentType_value_validation);

        equipmentSerial_field = view.findViewById(R.id.equipmentSerial_field);
        equipmentSerial_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.LOCAL_LABEL_ITEM_SRL, R.string.insp_item_serial));

        equipmentSerial_value_et = view.findViewById(R.id.equipmentSerial_value_et);
        equipmentSerial_value_SearchIcon = view.findViewById(R.id.equipmentSerial_value_SearchIcon);
        equipmentSerial_value_SearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerial_value_et_close_btn = view.findViewById(R.id.equipmentSerial_value_et_close_btn);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(equipmentSerial_value_et, equipmentSerial_value_et_close_btn, InspectionSpecs.getInstance().typeFace);

        equipmentSerial_value_validation = view.findViewById(R.id.equipmentSerial_value_validation);

        equipmentUsage_field = view.findViewById(R.id.equipmentUsage_field);

        equipmentUsage_value_et = view.findViewById(R.id.equipmentUsage_value_et);
        equipmentUsage_value_et_close_btn = view.findViewById(R.id.equipmentUsage_value_et_close_btn);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(equipmentUsage_value_et, equipmentUsage_value_et_close_btn, InspectionSpecs.getInstance().typeFace);

        equipmentUsage_uom_field = view.findViewById(R.id.equipmentUsage_uom_field);

        usage_uomAdapterSpinner = view.findViewById(R.id.usage_uomAdapterSpinner);

        equipmentUsage_uom_spinner_icon = view.findViewById(R.id.equipmentUsage_uom_spinner_icon);
        equipmentUsage_uom_spinner_icon.setTypeface(InspectionSpecs.getInstance().typeFace);

        equipmentName_field = view.findViewById(R.id.equipmentName_field);


        equipmentName_value_et = view.findViewById(R.id.equipmentName_value_et);
        equipmentName_value_et_close_btn = view.findViewById(R.id.equipmentName_value_et_close_btn);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(equipmentName_value_et, equipmentName_value_et_close_btn, InspectionSpecs.getInstance().typeFace);

        btnAddItem = view.findViewById(R.id.btnAddItem);
        itemNoScanIcon = view.findViewById(R.id.itemNoScanIcon);
        itemNoScanIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        itemSerialNoScanIcon = view.findViewById(R.id.itemSerialNoScanIcon);
        itemSerialNoScanIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        equipmentType_ll = view.findViewById(R.id.equipmentType_ll);
        equipmentCode_ll = view.findViewById(R.id.equipmentCode_ll);
        equipmentSerial_ll = view.findViewById(R.id.equipmentSerial_ll);
        equipmentUsage_ll = view.findViewById(R.id.equipmentUsage_ll);
        equipmentUsage_uom_ll = view.findViewById(R.id.equipmentUsage_uom_ll);
        equipmentName_ll = view.findViewById(R.id.equipmentName_ll);

        equipmentTypeDescIcon = view.findViewById(R.id.equipmentTypeDescIcon);
        equipmentTypeDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentCodeDescIcon = view.findViewById(R.id.equipmentCodeDescIcon);
        equipmentCodeDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerialDescIcon = view.findViewById(R.id.equipmentSerialDescIcon);
        equipmentSerialDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentUsageDescIcon = view.findViewById(R.id.equipmentUsageDescIcon);
        equipmentUsageDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentUsageUOMDescIcon = view.findViewById(R.id.equipmentUsageUOMDescIcon);
        equipmentUsageUOMDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentNameDescIcon = view.findViewById(R.id.equipmentNameDescIcon);

        /*Product Serial Number 3*/
        equipmentSerial3_value_et_close_btn = view.findViewById(R.id.equipmentSerial3_value_et_close_btn);
        // The serial 2 and serial 3 rows get no clear-button wiring; their icons receive the
        // typeface at the end of this method.
        equipmentSerial3_value_SearchIcon = view.findViewById(R.id.equipmentSerial3_value_SearchIcon);
        equipmentSerial3_value_validation = view.findViewById(R.id.equipmentSerial3_value_validation);
        itemSerialNo3ScanIcon = view.findViewById(R.id.itemSerialNo3ScanIcon);

        /*Product Serial Number 2*/
        equipmentSerial2_value_et_close_btn = view.findViewById(R.id.equipmentSerial2_value_et_close_btn);
        equipmentSerial2_value_SearchIcon = view.findViewById(R.id.equipmentSerial2_value_SearchIcon);
        equipmentSerial2_value_validation = view.findViewById(R.id.equipmentSerial2_value_validation);
        itemSerialNo2ScanIcon = view.findViewById(R.id.itemSerialNo2ScanIcon);

        equipmentSerial3_ll = view.findViewById(R.id.equipmentSerial3_ll);
        equipmentSerial2_ll = view.findViewById(R.id.equipmentSerial2_ll);

        equipmentSerial3_value_et = view.findViewById(R.id.equipmentSerial3_value_et);
        equipmentSerial2_value_et = view.findViewById(R.id.equipmentSerial2_value_et);

        // The name description icon gets its typeface here, after the serial lookups above.
        equipmentNameDescIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        /*Product Serial Number 3*/
        equipmentSerial3_value_et_close_btn.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerial3_value_SearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        itemSerialNo3ScanIcon.setTypeface(InspectionSpecs.getInstance().typeFace);

        /*Product Serial Number 2*/
        equipmentSerial2_value_et_close_btn.setTypeface(InspectionSpecs.getInstance().typeFace);
        equipmentSerial2_value_SearchIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
        itemSerialNo2ScanIcon.setTypeface(InspectionSpecs.getInstance().typeFace);
    }

    private void displayLocaleLabels() {

        // Each label is localized with a fallback string, and the call also receives the row's
        // description icon and the main layout.
        equipmentType_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.LOCAL_LABEL_ITEM_TYPE, R.string.insp_item_type, equipmentTypeDescIcon, itemInfoMainLayout));
        equipmentCode_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.LOCAL_LABEL_ITEM_NO, R.string.insp_item_code, equipmentCodeDescIcon, itemInfoMainLayout));
        equipmentSerial_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.LOCAL_LABEL_ITEM_SRL, R.string.insp_item_serial, equipmentSerialDescIcon, itemInfoMainLayout));
        equipmentUsage_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Machine_Usage, R.string.insp_item_usage, equipmentUsageDescIcon, itemInfoMainLayout));
        equipmentUsage_uom_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Unit_of_Measure, R.string.insp_item_uom, equipmentUsageUOMDescIcon, itemInfoMainLayout));
        equipmentName_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.LOCAL_LABEL_ITEM_NAME, R.string.insp_item_name, equipmentNameDescIcon, itemInfoMainLayout));


        // For one particular tenant code of the cloud configuration, matched case-insensitively,
        // the item number and serial rows are relabelled with the model and ISN strings.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            equipmentCode_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Model,R.string.model, equipmentCodeDescIcon, itemInfoMainLayout));
            equipmentSerial_field.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.LOCAL_LABEL_ISN,R.string.isn_number, equipmentSerialDescIcon, itemInfoMainLayout));

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows server-side messages each time the screen resumes, using the map registered in
        // onCreateView for edited lines.
        InspectionActionHandler.getInstance().displayServerSideValidationsAtFieldLevel();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /*
    * Check Form mode.Based on Form Mode, display the fields for view and edit mode.
    * */
    private void checkModeAndDisplay() {
        // A form whose status InspectionSpecs reports as not editable locks every field and hides
        // the add button.
        if (inspectionForm != null && inspectionForm.getInspectionStatus() != null &&
                !InspectionSpecs.getInstance().isFormEditable(inspectionForm.getInspectionStatus())) {

            handleFieldsNonEditableMode();
        }
        if (inspectionForm != null && inspectionForm.getId() != null &&
                String.valueOf(inspectionForm.getId()) != null) {

            // With the ENABLE_ENTITY_LOCK feature on and MainActivity reporting
            // isOutsideEntityLock, the fields are locked the same way.
            if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_ENTITY_LOCK") && MainActivity.getMainActivityInstance().isOutsideEntityLock) {
                handleFieldsNonEditableMode();
            }
        }
    }
    /**
     * Locks type, item number, main serial, usage, unit and name, and hides the add button. Serial
     * 2 and serial 3 are locked only by showFieldsBasedOnScreenData.
     */
    private void handleFieldsNonEditableMode() {
        nonEditableTypeSpinner();
        nonEditableEquipmentCode();
        nonEditableEquipmentSerial();
        nonEditableEquipmentUsage();
        nonEditableEquipmentUOM();
        nonEditableEquipmentName();
        btnAddItem.setVisibility(View.GONE);

    }

    /**
     * Disables the name field and clears its hint, so an empty locked field shows no prompt.
     */
    private void nonEditableEquipmentName() {
        equipmentName_value_et.setEnabled(false);
        equipmentName_value_et.setHint("");

    }

    /**
     * Hides the arrow that opens the unit dropdown and disables the spinner itself.
     */
    private void nonEditableEquipmentUOM() {
        equipmentUsage_uom_spinner_icon.setVisibility(View.GONE);
        usage_uomAdapterSpinner.setEnabled(false);

    }

    /**
     * Disables the usage field and clears its hint.
     */
    private void nonEditableEquipmentUsage() {

        equipmentUsage_value_et.setEnabled(false);
        equipmentUsage_value_et.setHint("");

    }

    /**
     * Disables the main serial and hides both its lookup and scan icons, so its value can no
     * longer change from the screen.
     */
    private void nonEditableEquipmentSerial() {
        equipmentSerial_value_et.setEnabled(false);
        equipmentSerial_value_et.setHint("");
        equipmentSerial_value_SearchIcon.setVisibility(View.GONE);
        itemSerialNoScanIcon.setVisibility(View.GONE);
    }

    /*Product Serial Number 2*/
    private void nonEditableEquipmentSerial2() {
        // Locks serial 2 the same way as the main serial: field disabled, hint cleared, lookup and
        // scan icons hidden.
        equipmentSerial2_value_et.setEnabled(false);
        equipmentSerial2_value_et.setHint("");
        equipmentSerial2_value_SearchIcon.setVisibility(View.GONE);
        itemSerialNo2ScanIcon.setVisibility(View.GONE);
    }

    /*Product Serial Number 3*/
    private void nonEditableEquipmentSerial3() {
        // Locks serial 3 the same way: field disabled, hint cleared, lookup and scan icons hidden.
        equipmentSerial3_value_et.setEnabled(false);
        equipmentSerial3_value_et.setHint("");
        equipmentSerial3_value_SearchIcon.setVisibility(View.GONE);
        itemSerialNo3ScanIcon.setVisibility(View.GONE);
    }


    /**
     * Locks the item number field and hides its lookup and scan icons.
     */
    private void nonEditableEquipmentCode() {

        equipmentCode_value_et.setEnabled(false);
        equipmentCode_value_et.setHint("");
        equipmentCode_value_SearchIcon.setVisibility(View.GONE);
        itemNoScanIcon.setVisibility(View.GONE);

    }

    /**
     * Hides the type arrow and disables the spinner, so the item type cannot be changed.
     */
    private void nonEditableTypeSpinner() {

        equipmentType_value_spinner_icon.setVisibility(View.GONE);
        equipmentType_value_Spinner.setEnabled(false);

    }


}
