/*
 * Edits one part entry of the first service request on the shared service entity: either a new
 * part or the one at the static SupportNewPartsFragment.partPosition, where -1 means new.
 * onCreateView fills three spinners from local catalogs, copies the stored parts into
 * mainPartsList and loads the chosen part with setData. It then locks fields by request type,
 * relations, status and mode. Part, order and return lookup results come back through
 * onActivityResult, which fills the form and sends a candidate part on tempServiceEntityObj to a
 * price calculation. Add copies the form into tempRequestParts[0], stores it in mainPartsList and
 * the shared entity, and returns to the parts list.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.asynctaskpost.SupportCalculatePartAmntsAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the part being edited in two working copies. Element 0 of tempRequestParts is what Add
 * saves, and tempMainPartsList on tempServiceEntityObj is what the price calculation sees. The
 * list mainPartsList itself changes only in addPartToMainList. Behaviour also reads static state
 * owned elsewhere: SupportNewPartsFragment.partPosition and the SupportConstants copy, edit and
 * submit flags, so these must be set before this fragment's view is created.
 */
public class SupportNewPartsInfoFragment extends Fragment {

    /**
     * Asset file names handed to CommonUtilities to load the lookup screen's JSON description. The
     * order reference file is used by both the order and the return lookups.
     */
    public final String LABEL_LOOKUP_SEARCH_PART_NO_JSON = "support_lookup_search_part_no.json";
    public final String LABEL_LOOKUP_SEARCH_ORDER_REF_JSON = "support_lookup_search_order_ref.json";
    /**
     * Replaced in initBrandPropertiesObject by the brand manager's properties, or by a fresh
     * default object when none are registered, so applyBranding can call its getters without a
     * null check.
     */
    public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
    TextView partsNoSearchIcon;
    private TextView partsNoScanIcon;
    Spinner uomSpinner;
    TextView uomSpinnerIcon;
    Spinner partsTypeSpinner;
    TextView partsTypeSpinnerIcon;
    Button btnAdd;
    /**
     * Checkbox states are saved as "Y" or "N": isOrder into IsShipPart, isReturn into IsReturn and
     * isExpedite into IsExpedite. setData restores them from the same fields, checking for "Y" in
     * any case.
     */
    CheckBox isExpedite, isOrder, isReturn;
    /**
     * Title views are greyed when their field is locked. The *_value views are read-only values
     * filled by setData, used mainly when the client feature flag is set.
     */
    TextView textOrderRef, orderRefSearchIcon, textReturnRef,
            returnRefSearchIcon, textPartAmtValue, textPartLineRef,
            tv_partAmount, tv_invoiceRef, tv_partsType, tv_partNo, tv_part_name,
            tv_qty, tv_UOM, tv_unitPrice,tv_return_value,tv_parts_labor_hours,tv_parts_labor_hours_value,
            tv_part_extn_extn01Code,tv_part_extn_extn01Code_value,tv_part_type_value,tv_ext_price_value;
    /**
     * Rows whose visibility only displayFieldsBasedOnFeaturesAndConditions changes, for the RMA
     * service work order case.
     */
    LinearLayout ll_parts_labor_hours,ll_return,ll_part_extn_extn01Code;
    /**
     * Form inputs. Their text is copied into a part by updatePartInfo after a lookup and by
     * assignValuesToGlobalReference when Add is pressed.
     */
    private EditText partName, partNoEditTxt, unitPrice, quantityEditTxt, orderRefEditTxt, returnRefEditTxt, invoiceRefEditTxt,
            partLineRefEditTxt;

    /**
     * Parts list of the first service request as obtained in onCreateView. addPartToMainList
     * writes into it, and both Add and the close icon push it back into the shared entity. Its
     * indexes are the ones SupportNewPartsFragment.partPosition refers to.
     */
    private List<ServiceEntityRequestPart> mainPartsList;

    /**
     * Holds the working part in element 0. It stays null until a lookup result or Add creates it,
     * and resetFields sets it back to null when the request type changes.
     */
    List<ServiceEntityRequestPart> tempRequestParts = null;
    /**
     * Parts list sent for price calculation: the stored parts, with the candidate either replacing
     * the edited index or appended at the end. updatePartInfo builds it so that mainPartsList
     * itself is left untouched until Add.
     */
    private List<ServiceEntityRequestPart> tempMainPartsList;

    /**
     * Request type chosen from the PartRequestType catalog. Whether its entry code is "issue"
     * decides which reference fields and checkboxes can be used and how references are saved.
     */
    Spinner requestSpinner;

    /**
     * Stored as the requested quantity whenever the quantity field is empty.
     */
    private static final String DEFAULT_QTY = "1";

    /**
     * Session data whose tenant currency is the fallback for part lookups when the entity has no
     * currency.
     */
    private UserSessionInfo userSessionInfo;

    /**
     * Each list is indexed by its spinner's positions. After CatalogUtils.addEmptyValues, the code
     * treats position 0 as the blank choice: saves read an entry only for positions above 0, and
     * the part-type scans in getPartNumbers and setPartNoSelectionUpdate start at 1.
     */
    private ArrayList<CatalogEntryCaches> partTypeCatalogEntryCacheses, uomCatalogEntryCacheses, requestCatalogEntryCaches;

    /**
     * False until the request spinner's first selection callback, which only sets it. Later
     * selections call resetFields, so the values setData restored are not wiped by the callback
     * for the initial selection.
     */
    boolean isEditParts = false;

    TextView requestSpinnerIcon, tv_request, tv_return;

    /**
     * serviceEntity is what the form reads for status, category and stored parts.
     * tempServiceEntityObj is what calculatePartAmounts serialises, and it is replaced by the
     * server's result after each successful calculation.
     */
    private ServiceEntity tempServiceEntityObj, serviceEntity;

    /**
     * Client feature flag read from the access control manager in onCreateView. When it is set,
     * Add recalculates on the server before leaving, setData shows part type and return as
     * read-only text, and a locked status hides the Add button.
     */
    boolean isTRIMBLE_Client = false;

    /**
     * qtyValueValidation shows server errors for the requested quantity. tv_ValidPartMesg shows
     * the local part number check that Add runs.
     */
    TextView qtyValueValidation, tv_ValidPartMesg, tv_ext_price;

    /**
     * Maps server-side validation keys to the TextView that shows each message. It is filled in
     * onCreateView and handed to SupportActionHandler.
     */
    private HashMap<String, TextView> validateMap;

    /**
     * Shown in the unit price and part amount fields when a calculated part comes back without
     * those amounts.
     */
    private String default_unit_price = "0.00";
    private String default_part_amt = "0.00";

    /**
     * Asks for calls to onPrepareOptionsMenu, which clears the menu, so no action bar menu items
     * appear while this form is shown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }

    /**
     * The order of setup matters. Views are bound first. The three catalog lists are loaded before
     * setData maps stored codes to spinner positions. Branding runs after setData but before the
     * field-locking steps, so the disabled colors those steps set win over brand colors.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.support_new_parts_info, container,
                false);

        initializeViews(view);
        setUpActionBar();

        // A new map each time the view is created, so keys registered on an earlier visit are not
        // carried into this one.
        validateMap = new HashMap<>();

        /** Get ServiceEntityObject */
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        // Starts as the shared entity. updatePartInfo sets its request list, and
        // calculatePartAmounts replaces it with the server's result.
        tempServiceEntityObj = SupportProductDetails.getInstance()
                .getServiceEntity();

        // The tenant in this session supplies the lookup currency when the entity has none.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

        // These catalog loads must run before setData below, which selects spinner positions by
        // matching stored codes against these lists.
        setPartTypeSpinnerValues();

        setUOMSpinnerValues();

        setRequestSpinnerValues();

        // Each search icon opens a lookup screen for its field's current text. Results come back
        // in onActivityResult under request codes 1018, 1031 and 1032.
        partsNoSearchIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clickedView) {

                getPartNumbers();
            }
        });

        orderRefSearchIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clickedView) {

                getOrderRef();
            }
        });

        returnRefSearchIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clickedView) {

                getReturnRef();
            }
        });
        // assignValuesToGlobalReference runs first, so tempRequestParts has an element 0 even when
        // no lookup was made. A null, blank or whitespace-only part number shows the message and
        // saves nothing. Otherwise the message is hidden and the part is stored before the screen
        // is left.
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValuesToGlobalReference();
                if (partNoEditTxt.getText() == null || partNoEditTxt.getText().toString().trim().length() == 0) {
                    tv_ValidPartMesg.setText("Enter valid Part# ");
                    tv_ValidPartMesg.setVisibility(View.VISIBLE);
                } else {
                    tv_ValidPartMesg.setVisibility(View.GONE);

                    // addPartToMainList replaces the part at partPosition when editing, or appends
                    // a new one, then writes the whole list into the shared entity.
                    if(tempRequestParts != null && tempRequestParts.size() > 0){
                        addPartToMainList(tempRequestParts.get(0));
                    }

                    // With the client feature flag, the recalculation callback navigates back only
                    // after a successful response, so a failure leaves the form open. Without the
                    // flag, the parts list is shown at once.
                    if (isTRIMBLE_Client) {
                            partsRefreshCalculateAmounts();
                    } else {

                        final SupportNewPartsFragment partsFragment = new SupportNewPartsFragment();

                        NavigationHandler.getInstance().navigateToFragment(
                                SupportSpecs.getInstance().getContainer_ID(),
                                getFragmentManager(),
                                getFragmentManager().beginTransaction(),
                                partsFragment);
                    }
                }
            }
        });

        // The next statement reads service request 0 without a check, so the entity returned here
        // must carry at least one service request.
        serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
        mainPartsList = (serviceEntity.getServiceRequests().get(0)).getParts();

        // A request without parts gets an empty list, so size(), add() and the validation key
        // below work. The new list reaches the entity only when addPartToMainList or the close
        // icon sets it.
        if (mainPartsList == null)
            mainPartsList = new ArrayList<ServiceEntityRequestPart>();

        // A separate list holding the same part objects, so updatePartInfo can swap or append a
        // candidate without changing mainPartsList.
        tempMainPartsList = new ArrayList<ServiceEntityRequestPart>();
        tempMainPartsList.addAll(mainPartsList);

        /*
         * When clicked on spinner icon setting default click to spinner
         * */
        partsTypeSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                partsTypeSpinner.performClick();
            }
        });

        // Opens the barcode scanner under request code 1006 and records the current container ID,
        // which onActivityResult restores on return.
        partsNoScanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1006);
                SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            }
        });

        uomSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uomSpinner.performClick();
            }
        });

        requestSpinnerIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSpinner.performClick();
            }
        });

        // The first callback only sets isEditParts, which keeps the fields setData restored. Each
        // later change of request type clears the part fields, because references and relations
        // depend on that type.
        requestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Field locks are applied again on every selection, including the first one.
                enableDisableOfFieldsBasedOnRequest();

                if (isEditParts) {

                    resetFields();
                }
                isEditParts = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // An entry code of "Other", in any case, lets the user type the part name and unit price
        // and hides the part search. Any other entry, including the blank position 0 or an entry
        // with no code, locks both fields.
        partsTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (partTypeCatalogEntryCacheses != null && partTypeCatalogEntryCacheses.size() > 0
                        && partTypeCatalogEntryCacheses.get(position) != null
                        && partTypeCatalogEntryCacheses.get(position).getEntryCode() != null
                        && partTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("Other")) {

                    editableFieldsBasedOnTypeOther();
                } else {

                    editableFieldsBasedOnTypeNotOther();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Order reference and return reference exclude each other. Any text in the order reference
        // greys out and disables the return reference and hides its search icon, and clearing the
        // order reference restores them.
        new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), orderRefEditTxt, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String text) {

                if (text.length() != 0) {
                    textReturnRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    returnRefEditTxt.setEnabled(false);
                    returnRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    returnRefSearchIcon.setVisibility(View.GONE);
                } else {
                    textReturnRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                    returnRefEditTxt.setEnabled(true);
                    returnRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_edittext_color));
                    returnRefSearchIcon.setVisibility(View.VISIBLE);
                }
            }
        }, false);

        // Mirror of the watcher above: text in the return reference locks the order reference
        // field.
        new EditTextWatcher(SupportSpecs.getInstance().getActivityInstance(), returnRefEditTxt, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String text) {

                if (text.length() != 0) {
                    textOrderRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    orderRefEditTxt.setEnabled(false);
                    orderRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                    orderRefSearchIcon.setVisibility(View.GONE);
                } else {
                    textOrderRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                    orderRefEditTxt.setEnabled(true);
                    orderRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_edittext_color));
                    orderRefSearchIcon.setVisibility(View.VISIBLE);
                }
            }
        }, false);

        // Only an existing part, at position 0 or more, is loaded into the form. A new part keeps
        // the layout defaults and the catalog default selections.
        if (SupportNewPartsFragment.partPosition >= 0)
            setData(SupportNewPartsFragment.partPosition);

        // Server errors for requested quantity are keyed by part index. A new part uses the index
        // after the existing parts, where Add appends it.
        // Editing part 2 registers "serviceRequests_0_parts_2_partAmount_requestedQty".
        if (SupportNewPartsFragment.partPosition == -1)
            this.validateMap.put("serviceRequests_0_parts_" + mainPartsList.size() + "_partAmount_requestedQty", qtyValueValidation);
        else
            this.validateMap.put("serviceRequests_0_parts_" + SupportNewPartsFragment.partPosition + "_partAmount_requestedQty", qtyValueValidation);

        // onResume later asks the same handler to display server-side validations, and the map
        // registered here is how a quantity error can reach qtyValueValidation.
        SupportActionHandler.getInstance().setServerSideValidationMap(this.validateMap);

        // Brand properties are loaded before applyBranding reads them.
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);

        // Applies the request-type rules now, from the selection setData restored, instead of
        // waiting for the spinner's listener.
        enableDisableOfFieldsBasedOnRequest();

        try {
            if (SupportNewPartsFragment.partPosition != -1) {

                /** Disable the fields if Order or Return created for the part */
                if (SupportActionHandler.getInstance().isPartOrderOrPartReturnCreated(SupportNewPartsFragment.partPosition)) {

                    // Locks every field, then enables only the opposite checkbox again. A part
                    // whose first relation is an Order can still be marked for Return, and one
                    // whose first relation is a Return can still be marked for Order.
                    disableAllFields();

                    // Chain of checks on the first relation of the part at partPosition. Only that
                    // relation's entity type decides which checkbox is enabled again. Any
                    // exception in this block is printed and setup goes on.
                    if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                            && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getParts() != null
                            && serviceEntity.getServiceRequests().get(0).getParts().size() > 0
                            && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition) != null
                            && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList() != null
                            && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().size() > 0
                            && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType() != null) {

                        if (serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType().equalsIgnoreCase("Order")) {

                            editableReturn();
                        } else if (serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType().equalsIgnoreCase("Return")) {

                            editableOrder();
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Adjusts row visibility and one label for the RMA service work order case after the
        // locking above.
        displayFieldsBasedOnFeaturesAndConditions();

        /** Unchecking the order, return and expedite flags when we Copy Record */
        if (SupportConstants.IS_IN_COPY_MODE) {

            isOrder.setChecked(false);
            isReturn.setChecked(false);
            isExpedite.setChecked(false);
        }

        // Runs last, so status-based locking overrides any field that earlier steps enabled.
        checkForEditMode(view);

        return view;
    }

    /**
     * Used for every part type except "Other". Name and unit price come from lookups and the price
     * calculation, so they are locked. The search icon and its hint come back only for an existing
     * part with no order or return created yet. For a new part they are left as they are.
     */
    private void editableFieldsBasedOnTypeNotOther() {

        partName.setEnabled(false);
        unitPrice.setEnabled(false);

        if (SupportNewPartsFragment.partPosition != -1 && !SupportActionHandler.getInstance().isPartOrderOrPartReturnCreated(SupportNewPartsFragment.partPosition)) {

            partsNoSearchIcon.setVisibility(View.VISIBLE);

            partNoEditTxt.setHint(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.hint_enter_or_search));
        }
    }

    /**
     * For part type "Other" the part is entered by hand, so name and unit price become editable
     * and the part search is hidden, with an empty hint.
     */
    private void editableFieldsBasedOnTypeOther() {

        partName.setEnabled(true);
        unitPrice.setEnabled(true);

        partsNoSearchIcon.setVisibility(View.GONE);

        partNoEditTxt.setHint("");
    }

    /**
     * Clears the form after a change of request type. Unit price and part amount go back to "0.00"
     * and quantity to "1", matching DEFAULT_QTY. The candidate part is dropped, so the next Add or
     * lookup starts from the form alone.
     */
    private void resetFields() {

        tempRequestParts = null;

        partLineRefEditTxt.setText("");
        partNoEditTxt.setText("");
        partName.setText("");
        unitPrice.setText("0.00");
        textPartAmtValue.setText("0.00");
        // Each reference is cleared only when it holds text, so an empty field is not rewritten.
        if (returnRefEditTxt.getText().toString().length() > 0)
            returnRefEditTxt.setText("");
        if (orderRefEditTxt.getText().toString().length() > 0)
            orderRefEditTxt.setText("");
        quantityEditTxt.setText("1");
    }

    /**
     * Applies the request-type rules when the request catalog and a selection exist. For entry
     * code "issue", in any case, both checkboxes are unchecked and disabled, and the line, order
     * and return references become editable. For any other code the three references are locked
     * and both checkboxes are enabled, with their text color chosen by status and relation below.
     */
    private void enableDisableOfFieldsBasedOnRequest() {

        if (requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0 && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null) {

            if (!requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("issue")) {

                textPartLineRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                partLineRefEditTxt.setEnabled(false);
                partLineRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

                textOrderRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                orderRefEditTxt.setEnabled(false);
                orderRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                orderRefSearchIcon.setVisibility(View.GONE);

                textReturnRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                returnRefEditTxt.setEnabled(false);
                returnRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                returnRefSearchIcon.setVisibility(View.GONE);

                /*
                 * Order and Return check boxes show as disabled unless the status is Draft or NeedInfo
                 * and no matching relation exists for the part
                 * */
                isOrder.setEnabled(true);
                // Example: editing part 1 of an entity whose status is neither Draft nor NeedInfo
                // shows Order greyed. The box itself stays enabled, because only its text color
                // changes. For a new part, at position -1, the title color is used every time.
                if (SupportNewPartsFragment.partPosition != -1 &&
                        (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                                || serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0 && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition) != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList() != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().size() > 0 && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0) != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType() != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType().equalsIgnoreCase("Order")))
                    isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                else
                    isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));

                isReturn.setEnabled(true);
                // Same test as for Order, except that a first relation of type Return greys the
                // Return box.
                if (SupportNewPartsFragment.partPosition != -1 &&
                        (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                                || serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().size() > 0 && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition) != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList() != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().size() > 0 && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0) != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType() != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelationList().get(0).getEntityType().equalsIgnoreCase("Return")))
                    isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
                else
                    isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));

            } else {
                // For "issue" requests both flags are cleared as well as disabled, so
                // updatePartInfo and assignValuesToGlobalReference then store "N" for them.
                isOrder.setChecked(false);
                isOrder.setEnabled(false);
                isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

                isReturn.setChecked(false);
                isReturn.setEnabled(false);
                isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

                textPartLineRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                partLineRefEditTxt.setEnabled(true);
                partLineRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_edittext_color));

                textOrderRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                orderRefEditTxt.setEnabled(true);
                orderRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_edittext_color));
                orderRefSearchIcon.setVisibility(View.VISIBLE);

                textReturnRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                returnRefEditTxt.setEnabled(true);
                returnRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_edittext_color));
                returnRefSearchIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only with the client feature flag and an RMA entity whose subcategory is "Service Work
     * Order" or "ServiceWorkOrder". In that case the extension code row is shown, the labor hours
     * and return rows are hidden, and the extended price label becomes the part amount alias.
     * Every other combination leaves the layout as it was inflated.
     */
    public void displayFieldsBasedOnFeaturesAndConditions() {
        if (isTRIMBLE_Client) {
            if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
                // A String switch compares with equals, so the category must be exactly "RMA",
                // while setData's RMA test ignores case.
                switch (serviceEntity.getEntityCategory()) {
                    case "RMA":
                        if (serviceEntity.getEntitySubCategory() != null) {
                            switch (serviceEntity.getEntitySubCategory()) {
                                case "Service Work Order":
                                case "ServiceWorkOrder":
                                    ll_part_extn_extn01Code.setVisibility(View.VISIBLE);
                                    ll_parts_labor_hours.setVisibility(View.GONE);
                                    ll_return.setVisibility(View.GONE);
                                    tv_ext_price.setText(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_PART_AMT_ALIAS));
                                default:
                                    break;
                            }
                        }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reports whether any stored part has the same part code as tempRequestParts[0], compared
     * ignoring case, so "ab-12" matches "AB-12". It returns false when the list is empty, when
     * tempRequestParts or its first element is null, and for parts where either code is null.
     */
    private boolean checkForDupilicatePart() {

        boolean isPartExists = false;
        int tempPartsSize = mainPartsList.size();
        if (mainPartsList != null && tempPartsSize > 0 && tempRequestParts != null && tempRequestParts.get(0) != null) {

            Iterator<ServiceEntityRequestPart> iterator = mainPartsList.iterator();
            if (iterator != null) {

                while (iterator.hasNext()) {

                    ServiceEntityRequestPart tempServiceEntityRequestPart = iterator.next();

                    if (tempRequestParts.get(0).getPartCode() != null && tempServiceEntityRequestPart.getPartCode() != null && tempRequestParts.get(0).getPartCode().equalsIgnoreCase(tempServiceEntityRequestPart.getPartCode())) {

                        isPartExists = true;

                        break;
                    }
                }
            }
        }

        return isPartExists;
    }

    /**
     * Binds every view each time the layout is inflated. Icon TextViews draw their text in the
     * shared SupportSpecs typeface. The three clear buttons are local views wired to their
     * EditTexts by EditTextClearWatcher, so they need no fields.
     */
    private void initializeViews(View view) {

        partsNoSearchIcon = (TextView) view.findViewById(R.id.partNo__searchIcon);
        partsNoScanIcon = (TextView) view.findViewById(R.id.partNo_scanIcon);
        partsNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        partsNoScanIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        uomSpinner = (Spinner) view.findViewById(R.id.UOM_Spinner);
        uomSpinnerIcon = (TextView) view.findViewById(R.id.UOM_spinnerIcon);
        uomSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        partsTypeSpinner = (Spinner) view.findViewById(R.id.partsTypeSpinner);
        partsTypeSpinnerIcon = (TextView) view.findViewById(R.id.partsType_spinnerIcon);
        partsTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        partName = (EditText) view.findViewById(R.id.et_partName_value);

        partNoEditTxt = (EditText) view.findViewById(R.id.et_partNo_value);
        unitPrice = (EditText) view.findViewById(R.id.et_unitPrice_value);

        quantityEditTxt = (EditText) view.findViewById(R.id.et_qty_value);

        btnAdd = (Button) view.findViewById(R.id.btnAdd);

        requestSpinner = (Spinner) view.findViewById(R.id.requestSpinner);
        requestSpinnerIcon = (TextView) view.findViewById(R.id.requestSpinnerIcon);
        requestSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        isOrder = (CheckBox) view.findViewById(R.id.isOrder);
        textOrderRef = (TextView) view.findViewById(R.id.tv_orderRef);
        orderRefEditTxt = (EditText) view
                .findViewById(R.id.et_orderRef_value);
        orderRefSearchIcon = (TextView) view
                .findViewById(R.id.orderRefSearchIcon);
        orderRefSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        isReturn = (CheckBox) view.findViewById(R.id.isReturn);
        textReturnRef = (TextView) view.findViewById(R.id.tv_returnRef);
        returnRefEditTxt = (EditText) view
                .findViewById(R.id.et_returnRef_value);
        returnRefSearchIcon = (TextView) view
                .findViewById(R.id.returnRefSearchIcon);
        returnRefSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        isExpedite = (CheckBox) view.findViewById(R.id.isExpedite);

        invoiceRefEditTxt = (EditText) view.findViewById(R.id.et_invoiceRef_value);

        textPartLineRef = (TextView) view.findViewById(R.id.tv_partLineRef);
        partLineRefEditTxt = (EditText) view.findViewById(R.id.et_partLineRef_value);

        textPartAmtValue = (TextView) view.findViewById(R.id.tv_partAmount_value);

        tv_part_type_value = (TextView) view.findViewById(R.id.tv_part_type_value);
        tv_ext_price_value = (TextView) view.findViewById(R.id.tv_ext_price_value);
        tv_return_value = (TextView) view.findViewById(R.id.tv_return_value);
        tv_parts_labor_hours_value = (TextView) view.findViewById(R.id.tv_parts_labor_hours_value);

        tv_request = (TextView) view.findViewById(R.id.tv_request);
        tv_partAmount = (TextView) view.findViewById(R.id.tv_partAmount);
        tv_invoiceRef = (TextView) view.findViewById(R.id.tv_invoiceRef);
        tv_partsType = (TextView) view.findViewById(R.id.tv_partsType);
        tv_partNo = (TextView) view.findViewById(R.id.tv_partNo);
        tv_part_name = (TextView) view.findViewById(R.id.tv_part_name);
        tv_qty = (TextView) view.findViewById(R.id.tv_qty);
        tv_UOM = (TextView) view.findViewById(R.id.tv_UOM);
        tv_unitPrice = (TextView) view.findViewById(R.id.tv_unitPrice);
        tv_ValidPartMesg = (TextView) view.findViewById(R.id.tv_ValidPartMesg);
        tv_ext_price = (TextView) view.findViewById(R.id.tv_ext_price);

        tv_return = (TextView) view.findViewById(R.id.tv_return);
        tv_parts_labor_hours = (TextView) view.findViewById(R.id.tv_parts_labor_hours);
        ll_parts_labor_hours = (LinearLayout) view.findViewById(R.id.ll_parts_labor_hours);
        ll_return = (LinearLayout) view.findViewById(R.id.ll_return);

        ll_part_extn_extn01Code = (LinearLayout) view.findViewById(R.id.ll_part_extn_extn01Code);
        tv_part_extn_extn01Code = (TextView) view.findViewById(R.id.tv_part_extn_extn01Code);
        tv_part_extn_extn01Code_value = (TextView) view.findViewById(R.id.tv_part_extn_extn01Code_value);

        TextView unitPrice_value_et_close_btn = (TextView) view.findViewById(R.id.unitPrice_value_et_close_btn);
        TextView partNo_value_et_close_btn = (TextView) view.findViewById(R.id.partNo_value_et_close_btn);
        TextView qty_value_et_close_btn = (TextView) view.findViewById(R.id.qty_value_et_close_btn);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(unitPrice, unitPrice_value_et_close_btn, SupportSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(partNoEditTxt, partNo_value_et_close_btn, SupportSpecs.getInstance().typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(quantityEditTxt, qty_value_et_close_btn, SupportSpecs.getInstance().typeFace);

        this.qtyValueValidation = (TextView) view.findViewById(R.id.qtyValueValidation);
    }

    /**
     * Pairs with onResume: the host activity's knowledge panel is hidden while this form is in
     * front and shown again when it leaves. The copy flag picks which host activity's singleton is
     * used.
     */
    @Override
    public void onPause() {

        super.onPause();

        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.getInstance().layout_knowledgeObject.setVisibility(View.VISIBLE);
        } else {
            SupportNewActivity.getInstance().layout_knowledgeObject.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the host activity's static action bar views. The title and spinner icon are hidden,
     * the back arrow becomes a close icon, and the record label shows the parts title. Both
     * branches do the same work, on the copy activity or on the new-record activity.
     */
    private void setUpActionBar() {

        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            SupportCopyActivity.text_Record_id.setText(R.string.SUPPORT_PARTS);

            // Close writes mainPartsList into the shared entity and returns to the parts list
            // without reading the form, so values not yet saved with Add are not kept.
            SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setParts(mainPartsList);

                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportNewPartsFragment());
                }
            });

            // An empty listener replaces any handler the record label had, so tapping it does
            // nothing on this screen.
            SupportCopyActivity.text_Record_id.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
            SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            SupportNewActivity.text_Record_id.setText(R.string.SUPPORT_PARTS);

            // Same close behaviour as in copy mode.
            SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setParts(mainPartsList);

                    NavigationHandler.getInstance().navigateToFragment(
                            SupportSpecs.getInstance().getContainer_ID(),
                            getFragmentManager(),
                            getFragmentManager().beginTransaction(),
                            new SupportNewPartsFragment());
                }
            });

            SupportNewActivity.text_Record_id.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.getInstance().layout_knowledgeObject.setVisibility(View.GONE);
        } else {
            SupportNewActivity.getInstance().layout_knowledgeObject.setVisibility(View.GONE);
        }

        // After this, server messages can appear on fields registered in validateMap, such as
        // qtyValueValidation.
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    /**
     * Locks fields only in edit or submit mode, and only when the entity has a status. With the
     * client feature flag, statuses other than "Draft" and "Additional Info Required" get the
     * partial lock of handleFieldsBasedOnStatus. Without the flag, statuses other than "Draft" and
     * "NeedInfo" lock every field. Example: with the flag off and status "Closed",
     * disableAllFields runs.
     */
    private void checkForEditMode(View v) {
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {

                if (isTRIMBLE_Client) {

                    if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))
                        handleFieldsBasedOnStatus(v);

                } else {

                    if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo"))
                        disableAllFields();
                }
            }
        }
    }

    /**
     * Partial lock for the client feature flag. Part type, quantity, UOM and unit price are
     * disabled, part number and name are greyed, and Add is disabled. Order, return, references,
     * expedite and invoice are left as they are.
     */
    private void handleFieldsBasedOnStatus(View v) {

        tv_partsType.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partsTypeSpinner.setEnabled(false);
        partsTypeSpinnerIcon.setVisibility(View.GONE);

        tv_partNo.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partsNoSearchIcon.setVisibility(View.GONE);

        tv_partNo.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        tv_part_name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

        tv_qty.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        quantityEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        quantityEditTxt.setEnabled(false);

        tv_UOM.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        uomSpinner.setEnabled(false);
        uomSpinnerIcon.setVisibility(View.GONE);

        tv_unitPrice.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        unitPrice.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        unitPrice.setEnabled(false);

        btnAdd.setEnabled(false);

        // With the flag set, the Add button is also removed from the layout. The read-only part
        // type, return, labor hours, extension code and extended price values are greyed as well.
        if (isTRIMBLE_Client) {
            tv_ext_price.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            tv_ext_price_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            tv_return.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            tv_return_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            tv_parts_labor_hours.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            tv_parts_labor_hours_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            tv_part_extn_extn01Code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
            tv_part_extn_extn01Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            tv_part_type_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

            btnAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the PartType catalog from the local database and takes the entries of its first
     * catalog item. When none exist, only the entries added by addEmptyValues are shown. Any
     * exception is printed and leaves the spinner without a new adapter.
     */
    private void setPartTypeSpinnerValues() {

        try {

            this.partTypeCatalogEntryCacheses = new ArrayList<>();

            List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PartType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0) {
                this.partTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            // The list returned by addEmptyValues replaces the field. The adapter and every later
            // index lookup use that returned list.
            this.partTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(this.partTypeCatalogEntryCacheses);

            CatalogAdapter partTypeAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), this.partTypeCatalogEntryCacheses);
            partsTypeSpinner.setAdapter(partTypeAdapter);
            // The starting selection comes from getDefaultCatalogPosition over the same list.
            // setData may change it later for an existing part.
            partsTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(this.partTypeCatalogEntryCacheses));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same loading pattern for the PartUOM catalog. Its selection is saved only by
     * assignValuesToGlobalReference, not by updatePartInfo, so the price calculation request
     * carries no UOM.
     */
    private void setUOMSpinnerValues() {

        try {

            this.uomCatalogEntryCacheses = new ArrayList<>();

            List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PartUOM", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0) {
                this.uomCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            this.uomCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(this.uomCatalogEntryCacheses);

            CatalogAdapter uomTypeAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), this.uomCatalogEntryCacheses);
            uomSpinner.setAdapter(uomTypeAdapter);
            uomSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(this.uomCatalogEntryCacheses));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds a PartLookup search with three attributes: the typed part number with CONTAINS, the
     * currency with EQ and the part type with IN. The currency comes from the entity, or else the
     * session tenant, and no value is set when neither has one. The lookup screen runs against
     * support.db and returns under request code 1018.
     */
    private void getPartNumbers() {

        try {

            // Records the current container so onActivityResult can restore it when the lookup
            // screen returns.
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            SearchRequest searchRequest = new SearchRequest();

            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(partNoEditTxt.getText().toString());
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            attribute = new SearchRequestAttribute();
            attribute.setName("price_CurrencyCode");

            if (this.serviceEntity != null && this.serviceEntity.getCurrencyCode() != null)
                attribute.setValue(serviceEntity.getCurrencyCode());
            else if (this.userSessionInfo != null && this.userSessionInfo.getTenant() != null && this.userSessionInfo.getTenant().getCurrencyCode() != null)
                attribute.setValue(userSessionInfo.getTenant().getCurrencyCode());
            attribute.setCondition("EQ");
            attributes.add(attribute);

            attribute = new SearchRequestAttribute();
            attribute.setName("master_Type");

            // A blank selection widens the search to every catalog part type. Example: entries "",
            // "A", "B", "C" with position 0 selected build "A,B,C," in the loop, and the substring
            // drops the trailing comma to give "A,B,C". With only the blank entry the value stays
            // empty.
            if (this.partTypeCatalogEntryCacheses != null) {
                String sendEntityCode = partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()).getEntryCode();
                if (sendEntityCode.equalsIgnoreCase("")) {
                    sendEntityCode = "";
                    if (partTypeCatalogEntryCacheses.size() > 1) {
                        for (int i = 1; i < partTypeCatalogEntryCacheses.size(); i++) {
                            sendEntityCode += partTypeCatalogEntryCacheses.get(i).getEntryCode() + ",";
                        }
                        sendEntityCode = sendEntityCode.substring(0, sendEntityCode.length() - 1);
                    }
                    attribute.setValue(sendEntityCode);
                } else
                    attribute.setValue(sendEntityCode);
            }
            attribute.setCondition("IN");
            attributes.add(attribute);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("PartLookup");

            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();

            // Bundle keys read by the lookup screen: search mode, database name, the serialised
            // request, the layout JSON loaded from assets and the square icon glyph. The header
            // name depends on SupportSpecs.supportType, where 1 selects the parts support label.
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_PART_NO_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            if (SupportSpecs.getInstance().supportType == 1)
                mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            else
                mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));

            intent.putExtras(mBundle);

            startActivityForResult(intent, 1018);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * First restores the container ID saved before a lookup or scan, for every request and result
     * code. Then 1018, the part lookup, fills number, name and type. 1031 and 1032, the order and
     * return lookups, fill number, name, quantity and the matching reference. 1006 puts a scanned
     * code in the part number field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(),
                SupportSpecs.getInstance().getSubContainer_ID());

        if (requestCode == 1018 && resultCode == Activity.RESULT_OK) {
            // The selected row arrives as JSON in "item_selected". updatePartInfo must run before
            // calculatePartAmounts, because the calculation serialises tempServiceEntityObj, which
            // updatePartInfo has just given the candidate.
            HomeList homeListItem = new Gson().fromJson(
                    data.getStringExtra("item_selected"), HomeList.class);
            setPartNoSelectionUpdate(homeListItem);

            updatePartInfo();

            calculatePartAmounts();
        }
        if (requestCode == 1031 && resultCode == Activity.RESULT_OK) {
            PurchaseOrderItem purchaseOrderItem = new Gson().fromJson(
                    data.getStringExtra("PURCHASE_ORDER_ITEM_SELECTED"), PurchaseOrderItem.class);
            String orderId = data.getStringExtra("ITEM_ID");
            partNoEditTxt.setText(purchaseOrderItem.getNumber());
            partName.setText(purchaseOrderItem.getName());
            quantityEditTxt.setText(purchaseOrderItem.getRequestedQuantity());
            // Setting the order reference fires its text watcher, which disables the return
            // reference.
            orderRefEditTxt.setText(orderId);
            updatePartInfo();
            calculatePartAmounts();
        }
        if (requestCode == 1032 && resultCode == Activity.RESULT_OK) {
            PurchaseOrderItem purchaseOrderItem = new Gson().fromJson(
                    data.getStringExtra("PURCHASE_ORDER_ITEM_SELECTED"), PurchaseOrderItem.class);
            String orderId = data.getStringExtra("ITEM_ID");
            partNoEditTxt.setText(purchaseOrderItem.getNumber());
            partName.setText(purchaseOrderItem.getName());
            quantityEditTxt.setText(purchaseOrderItem.getRequestedQuantity());
            // Setting the return reference in the same way disables the order reference through
            // its watcher.
            returnRefEditTxt.setText(orderId);
            updatePartInfo();
            calculatePartAmounts();
        }

        if (requestCode == 1006 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String barcodeString = data.getStringExtra("barcodeString");
                // Only the text changes: a scanned number starts no price calculation.
                partNoEditTxt.setText(barcodeString);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                data.getStringExtra("failure");
            }
        }
    }

    /**
     * Builds a candidate part from the form: code, type, request type, line reference, the three
     * Y/N flags, both references, invoice number and requested quantity, which defaults to "1".
     * Name, UOM and unit price are not copied. The candidate is placed in tempRequestParts and in
     * tempMainPartsList, which becomes the parts list of request 0 on tempServiceEntityObj.
     */
    private void updatePartInfo() {
        try {

            if (serviceEntity != null) {

                // A missing request list or request is replaced by an empty one, so the candidate
                // can still be attached.
                List<ServiceEntityRequest> serviceEntityRequest = serviceEntity.getServiceRequests() != null ? serviceEntity
                        .getServiceRequests() : new ArrayList<ServiceEntityRequest>();

                ServiceEntityRequest sEntityRequest = serviceEntityRequest.size() > 0 ? serviceEntityRequest.get(0) : new ServiceEntityRequest();

                if (sEntityRequest != null) {

                    // A new list on each call, so tempRequestParts holds exactly one part: the
                    // latest candidate.
                    tempRequestParts = new ArrayList<ServiceEntityRequestPart>();
                    ServiceEntityRequestPart sEntityRequestPart = new ServiceEntityRequestPart();

                    sEntityRequestPart.setPartCode(partNoEditTxt.getText().toString());

                    if (partsTypeSpinner.getSelectedItemPosition() > 0 && partTypeCatalogEntryCacheses != null && partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()) != null &&
                            partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()).getEntryCode() != null)
                        sEntityRequestPart.setPartType(partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()).getEntryCode());

                    if (requestSpinner.getSelectedItemPosition() > 0 && requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0 && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null &&
                            requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode() != null)
                        sEntityRequestPart.setPartRqstType(requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode());

                    if (partLineRefEditTxt.getText() != null)
                        sEntityRequestPart.setOrderLineNumber(partLineRefEditTxt.getText().toString());

                    if (isOrder.isChecked())
                        sEntityRequestPart.setIsShipPart("Y");
                    else
                        sEntityRequestPart.setIsShipPart("N");

                    if (orderRefEditTxt.getText() != null)
                        sEntityRequestPart.setOrderReference(orderRefEditTxt.getText().toString());

                    if (isReturn.isChecked())
                        sEntityRequestPart.setIsReturn("Y");
                    else
                        sEntityRequestPart.setIsReturn("N");

                    if (returnRefEditTxt.getText() != null)
                        sEntityRequestPart.setReturnReference(returnRefEditTxt.getText().toString());


                    if (isExpedite.isChecked())
                        sEntityRequestPart.setIsExpedite("Y");
                    else
                        sEntityRequestPart.setIsExpedite("N");

                    if (invoiceRefEditTxt.getText() != null)
                        sEntityRequestPart.setInvoiceNumber(invoiceRefEditTxt.getText().toString());

                    // Reuses an amount object if the part already has one and otherwise creates
                    // one, so the quantity always has somewhere to go.
                    ServiceEntityAmount partAmount = sEntityRequestPart.getPartAmount() != null ? sEntityRequestPart.getPartAmount() : new ServiceEntityAmount();

                    if (quantityEditTxt.getText() != null && !quantityEditTxt.getText().toString().isEmpty())
                        partAmount.setRequestedQty(quantityEditTxt.getText().toString());
                    else
                        partAmount.setRequestedQty(DEFAULT_QTY);

                    sEntityRequestPart.setPartAmount(partAmount);

                    tempRequestParts.add(sEntityRequestPart);

                    // Editing: the candidate replaces the stored part at the same index, so the
                    // server computes amounts for the edited part where it sits.
                    if ((SupportNewPartsFragment.partPosition != -1) && (tempMainPartsList.size() > 0)) {

                        if (tempMainPartsList.size() >= SupportNewPartsFragment.partPosition && tempMainPartsList.get(SupportNewPartsFragment.partPosition) != null) {

                            tempMainPartsList.set(SupportNewPartsFragment.partPosition, sEntityRequestPart);
                        }
                    } else {

                        // New part: the list is rebuilt on every call as the stored parts plus the
                        // candidate at the end. Example: with 2 stored parts, two lookups in a row
                        // still give 3 entries, with the candidate at index 2, which
                        // updateUnitPrice later reads as the last part.
                        tempMainPartsList.clear();
                        tempMainPartsList.addAll(mainPartsList);
                        tempMainPartsList.add(sEntityRequestPart);
                    }

                    sEntityRequest.setParts(tempMainPartsList);
                    sEntityRequest.setIsUpdated("Y");

                    if (serviceEntityRequest.size() > 0)
                        serviceEntityRequest.set(0, sEntityRequest);
                    else
                        serviceEntityRequest.add(sEntityRequest);

                    // calculatePartAmounts serialises tempServiceEntityObj, so the candidate
                    // reaches the server through this request list.
                    tempServiceEntityObj.setServiceRequests(serviceEntityRequest);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads the lookup row's attributes by name: master_Code gives the part number, intl_Name the
     * name and master_Type the type. Other names are ignored, and missing ones stay empty. The
     * type is matched against catalog codes from position 1 with case-sensitive equals. With no
     * match, the spinner keeps its selection.
     */
    private void setPartNoSelectionUpdate(HomeList homeListItem) {

        Attributes[] attributes = homeListItem.getAttributes();

        // The local partName hides the EditText field of the same name, which is why the last
        // statement uses this.partName.
        String partNo = "", partName = "", partType = "";

        for (int i = 0; i < attributes.length; i++) {

            String attributeName = attributes[i].getName();
            String attributeValue = attributes[i].getValue();

            switch (attributeName) {
                case "master_Code":
                    partNo = attributeValue;
                    break;
                case "intl_Name":
                    partName = attributeValue;
                    break;
                case "master_Type":
                    partType = attributeValue;
                    break;
            }
        }

        if (partTypeCatalogEntryCacheses != null && partTypeCatalogEntryCacheses.size() > 0) {
            for (int i = 1; i < partTypeCatalogEntryCacheses.size(); i++) {

                if (partTypeCatalogEntryCacheses.get(i) != null && partTypeCatalogEntryCacheses.get(i).getEntryCode() != null && partType.equals(partTypeCatalogEntryCacheses.get(i).getEntryCode())) {

                    // Changing the selection drives the part-type listener, which decides whether
                    // name and unit price are editable.
                    partsTypeSpinner.setSelection(i);

                    break;
                }
            }
        }
        partNoEditTxt.setText(partNo);
        this.partName.setText(partName);
    }

    /**
     * Sends tempServiceEntityObj as JSON under "serviceEntityObj" to
     * SupportCalculatePartAmntsAsyncTaskPost on the shared thread pool when the network is
     * available, and shows an info dialog when it is not. Nothing is sent while
     * tempServiceEntityObj is null.
     */
    private void calculatePartAmounts() {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                // A response without meta or status is ignored. A status other than SUCCESS,
                // compared in any case, goes to handleFailureData.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        if (mizeResponse.getItems() != null) {
                            // The items are turned back into JSON and read as an array, and only
                            // the first element is used, parsed as the calculated entity. Items
                            // that do not serialise as a JSON array raise a JSONException, which
                            // is printed and leaves the form as it was.
                            String serviceEntityObjStr = new Gson().toJson(mizeResponse.getItems());
                            if (serviceEntityObjStr != null) {
                                try {

                                    JSONArray jsonArray = new JSONArray(serviceEntityObjStr);
                                    if (jsonArray.length() > 0) {

                                        JSONObject supportObj = jsonArray.getJSONObject(0);
                                        if (supportObj != null) {

                                            // The server's entity replaces tempServiceEntityObj,
                                            // then updateUnitPrice copies the calculated part into
                                            // the form.
                                            tempServiceEntityObj = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                            updateUnitPrice(tempServiceEntityObj);
                                        }
                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {

                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                    }
                }
            }
        };

        if (tempServiceEntityObj != null) {
            String serviceEntityObjStr = new Gson().toJson(tempServiceEntityObj);
            Bundle bundle = new Bundle();
            bundle.putString("serviceEntityObj", serviceEntityObjStr);

            if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance()))
                new SupportCalculatePartAmntsAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            else
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance,
                        null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                        SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                        SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
        }
    }

    /**
     * Picks the calculated part: the one at partPosition when editing, otherwise the last one,
     * where updatePartInfo appended the candidate. Its code, name, unit price (the requested
     * amount) and part amount (the total amount) fill the form, with "0.00" for a missing amount.
     * Example: a requested amount of "12.50" and a total of "25.00" show as unit price 12.50 and
     * part amount 25.00.
     */
    private void updateUnitPrice(ServiceEntity calculatedServiceEntity) {
        ServiceEntityRequestPart requestedPart;
        int partsSize = 0;

        try {
            // Only a result with at least one part in request 0 changes the form.
            if (calculatedServiceEntity != null && calculatedServiceEntity.getServiceRequests() != null && calculatedServiceEntity.getServiceRequests().size() > 0 && calculatedServiceEntity.getServiceRequests().get(0).getParts() != null && calculatedServiceEntity.getServiceRequests().get(0).getParts().size() > 0) {
                partsSize = calculatedServiceEntity.getServiceRequests().get(0).getParts().size();

                if (SupportNewPartsFragment.partPosition != -1) {
                    // An index beyond the returned list raises an exception, which is printed and
                    // leaves the form unchanged.
                    requestedPart = calculatedServiceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition);
                } else {
                    requestedPart = calculatedServiceEntity.getServiceRequests().get(0).getParts().get(partsSize - 1);
                }

                // updatePartInfo, which runs before each calculation, leaves one element here. For
                // a new part, Add then builds on this server part. When editing,
                // assignValuesToGlobalReference swaps in the stored part instead.
                tempRequestParts.set(0, requestedPart);

                if (requestedPart.getPartCode() != null)
                    partNoEditTxt.setText(requestedPart.getPartCode().toString());

                if (requestedPart.getPartName() != null)
                    partName.setText(requestedPart.getPartName().toString());

                if (requestedPart.getPartAmount() != null && requestedPart.getPartAmount().getRequestedAmount() != null) {
                    unitPrice.setText(requestedPart.getPartAmount().getRequestedAmount());
                } else {
                    unitPrice.setText(default_unit_price);
                }

                if (requestedPart.getPartAmount() != null && requestedPart.getPartAmount().getTotalAmount() != null) {
                    textPartAmtValue.setText(requestedPart.getPartAmount().getTotalAmount());
                } else {
                    textPartAmtValue.setText(default_part_amt);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same loading pattern for the PartRequestType catalog, whose entry codes are compared with
     * "issue" throughout the class.
     */
    private void setRequestSpinnerValues() {

        try {

            this.requestCatalogEntryCaches = new ArrayList<>();

            List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PartRequestType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogItems != null && catalogItems.size() != 0) {
                this.requestCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
            }
            this.requestCatalogEntryCaches = CatalogUtils.getInstance().addEmptyValues(this.requestCatalogEntryCaches);

            CatalogAdapter requestAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), this.requestCatalogEntryCaches);
            requestSpinner.setAdapter(requestAdapter);
            requestSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(this.requestCatalogEntryCaches));

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds an OrderLookup search on the typed order reference and opens it under request code
     * 1031. Besides the keys getPartNumbers sends, it turns on the screen's sub-section option.
     * When parts are stored, it passes them as JSON in PARTS_LIST; with no parts, that key is left
     * out.
     */
    private void getOrderRef() {

        try {

            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            SearchRequest searchRequest = new SearchRequest();

            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(orderRefEditTxt.getText().toString());
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("OrderLookup");

            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();

            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_ORDER_REF_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

            if (SupportSpecs.getInstance().supportType == 1)
                mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            else
                mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));

            mBundle.putBoolean("hasSubSectionOption", true);

            if (mainPartsList != null && mainPartsList.size() != 0)
                mBundle.putString("PARTS_LIST", new Gson().toJson(mainPartsList));

            intent.putExtras(mBundle);

            startActivityForResult(intent, 1031);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same as getOrderRef, but for ReturnLookup under request code 1032, and it reuses the order
     * reference layout JSON.
     */
    private void getReturnRef() {

        try {

            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

            SearchRequest searchRequest = new SearchRequest();

            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(returnRefEditTxt.getText().toString());
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("ReturnLookup");

            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);

            Bundle mBundle = new Bundle();

            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_ORDER_REF_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));

            if (SupportSpecs.getInstance().supportType == 1)
                mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
            else
                mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));

            mBundle.putBoolean("hasSubSectionOption", true);

            if (mainPartsList != null && mainPartsList.size() != 0)
                mBundle.putString("PARTS_LIST", new Gson().toJson(mainPartsList));

            intent.putExtras(mBundle);

            startActivityForResult(intent, 1032);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Copies the form into tempRequestParts[0], creating it when needed. When editing, element 0
     * is first replaced by the stored part at partPosition, so the setters below change that
     * stored object itself. Part code is set only when the field has text. Type, UOM and request
     * type are set only for a non-blank selection. The name is always set, even when empty. An
     * exception is printed and leaves the copy partly done.
     */
    private void assignValuesToGlobalReference() {

        try {

            if (tempRequestParts == null)
                tempRequestParts = new ArrayList<ServiceEntityRequestPart>();

            if (tempRequestParts.size() == 0) {

                ServiceEntityRequestPart sEntityRequestPart = new ServiceEntityRequestPart();
                tempRequestParts.add(sEntityRequestPart);
            }

            if (SupportNewPartsFragment.partPosition != -1 && mainPartsList.get(SupportNewPartsFragment.partPosition) != null)
                tempRequestParts.set(0, mainPartsList.get(SupportNewPartsFragment.partPosition));

            if (partNoEditTxt.getText().toString().length() > 0)
                tempRequestParts.get(0).setPartCode(partNoEditTxt.getText().toString());

            if (partsTypeSpinner.getSelectedItemPosition() > 0 &&
                    partTypeCatalogEntryCacheses != null && partTypeCatalogEntryCacheses.size() > 0 &&
                    partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()) != null && partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()).getEntryCode() != null)
                tempRequestParts.get(0).setPartType(partTypeCatalogEntryCacheses.get(partsTypeSpinner.getSelectedItemPosition()).getEntryCode());

            // Quantity defaults to "1". Unit price and part amount are saved as the displayed
            // strings, for instance "12.50" and "25.00".
            ServiceEntityAmount partAmount = tempRequestParts.get(0).getPartAmount() != null ? tempRequestParts.get(0).getPartAmount() : new ServiceEntityAmount();

            if (quantityEditTxt.getText() != null && !quantityEditTxt.getText().toString().isEmpty())
                partAmount.setRequestedQty(quantityEditTxt.getText().toString());
            else
                partAmount.setRequestedQty(DEFAULT_QTY);

            if (unitPrice.getText() != null)
                partAmount.setRequestedAmount(unitPrice.getText().toString());

            if (textPartAmtValue.getText() != null)
                partAmount.setTotalAmount(textPartAmtValue.getText().toString());

            tempRequestParts.get(0).setPartAmount(partAmount);

            tempRequestParts.get(0).setPartName(partName.getText().toString());


            if (uomSpinner.getSelectedItemPosition() > 0 &&
                    uomCatalogEntryCacheses != null && uomCatalogEntryCacheses.size() > 0 && uomCatalogEntryCacheses.get(uomSpinner.getSelectedItemPosition()) != null &&
                    uomCatalogEntryCacheses.get(uomSpinner.getSelectedItemPosition()).getEntryCode() != null)
                tempRequestParts.get(0).setPartUom(uomCatalogEntryCacheses.get(uomSpinner.getSelectedItemPosition()).getEntryCode());


            if (requestSpinner.getSelectedItemPosition() > 0 &&
                    requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0 && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null &&
                    requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode() != null)
                tempRequestParts.get(0).setPartRqstType(requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode());


            if (partLineRefEditTxt.getText() != null)
                tempRequestParts.get(0).setOrderLineNumber(partLineRefEditTxt.getText().toString());


            if (isOrder.isChecked())
                tempRequestParts.get(0).setIsShipPart("Y");
            else
                tempRequestParts.get(0).setIsShipPart("N");

            // With a request type other than "issue", the reference fields are locked. An edited
            // part then keeps the entity relations of its stored copy instead of typed text, and a
            // new part gets neither. With "issue" the typed order reference is saved as text:
            // "PO-7" typed is stored as OrderReference "PO-7".
            if (orderRefEditTxt.getText() != null && requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0 && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null) {
                if (!requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("issue")) {
                    if (SupportNewPartsFragment.partPosition != -1 && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && (serviceEntity.getServiceRequests().get(0)).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition) != null) {

                        List<EntityRelation> entityRelations = serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelations();

                        tempRequestParts.get(0).setEntityRelations(entityRelations);
                    }
                } else {

                    tempRequestParts.get(0).setOrderReference(orderRefEditTxt.getText().toString());
                }
            }


            if (isReturn.isChecked())
                tempRequestParts.get(0).setIsReturn("Y");
            else
                tempRequestParts.get(0).setIsReturn("N");


            // Same rule for the return reference: relations come from the stored part for types
            // other than "issue", and "issue" stores the typed ReturnReference.
            if (returnRefEditTxt.getText() != null && requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0 && requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null) {
                if (!requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("issue")) {
                    if (SupportNewPartsFragment.partPosition != -1 && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && (serviceEntity.getServiceRequests().get(0)).getParts() != null && serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition) != null) {

                        List<EntityRelation> entityRelations = serviceEntity.getServiceRequests().get(0).getParts().get(SupportNewPartsFragment.partPosition).getEntityRelations();

                        tempRequestParts.get(0).setEntityRelations(entityRelations);
                    }
                } else {

                    tempRequestParts.get(0).setReturnReference(returnRefEditTxt.getText().toString());
                }
            }

            if (isExpedite.isChecked())
                tempRequestParts.get(0).setIsExpedite("Y");
            else
                tempRequestParts.get(0).setIsExpedite("N");

            if (invoiceRefEditTxt.getText() != null)
                tempRequestParts.get(0).setInvoiceNumber(invoiceRefEditTxt.getText().toString());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Loads the stored part at selectedPosition into the form. Spinners and checkboxes are matched
     * by code, ignoring case, and absent values leave fields at their defaults. With the client
     * feature flag, part type and return are shown as read-only text instead of spinner and
     * checkbox. Any exception is printed and stops filling the remaining fields.
     */
    private void setData(int selectedPosition) {

        try {

            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0).getParts() != null) {
                ServiceEntityRequestPart requestpart = serviceEntity
                        .getServiceRequests().get(0).getParts()
                        .get(selectedPosition);

                if (requestpart != null) {


                    if(this.isTRIMBLE_Client){

                        if (requestpart.getPartType() != null) {

                            tv_part_type_value.setText(requestpart.getPartType());
                        }

                        if(requestpart.getIsReturn() != null){

                            tv_return_value.setText(requestpart.getIsReturn());
                        }

                    } else{

                        if (partTypeCatalogEntryCacheses != null && partTypeCatalogEntryCacheses.size() > 0) {
                            for (int i = 0; i < partTypeCatalogEntryCacheses.size(); i++) {

                                if (partTypeCatalogEntryCacheses.get(i) != null && partTypeCatalogEntryCacheses.get(i).getEntryCode() != null && requestpart.getPartType() != null && requestpart.getPartType().equalsIgnoreCase(partTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                                    // Setting the type here also triggers the part-type listener,
                                    // which decides whether name and price are editable.
                                    partsTypeSpinner.setSelection(i);

                                    break;
                                }
                            }
                        }

                        if(requestpart.getIsReturn() != null){

                            if(requestpart.getIsReturn().equalsIgnoreCase("Y")){

                                isReturn.setChecked(true);

                            } else{

                                isReturn.setChecked(false);
                            }
                        }
                    }

                    if (requestpart.getPartCode() != null) {
                        partNoEditTxt.setText(requestpart.getPartCode());
                    }
                    if (requestpart.getPartName() != null) {

                        partName.setText(requestpart.getPartName());
                    }
                    // Quantity keeps the layout default when the stored amount has none.
                    if (requestpart.getPartAmount() != null && requestpart.getPartAmount().getRequestedQty() != null) {

                        quantityEditTxt.setText(requestpart.getPartAmount().getRequestedQty());
                    }
                    if (requestpart.getPartUom() != null && uomCatalogEntryCacheses != null && uomCatalogEntryCacheses.size() > 0) {
                        for (int i = 0; i < uomCatalogEntryCacheses.size(); i++) {

                            if (uomCatalogEntryCacheses.get(i) != null && uomCatalogEntryCacheses.get(i).getEntryCode() != null && requestpart.getPartUom().equalsIgnoreCase(uomCatalogEntryCacheses.get(i).getEntryCode())) {
                                uomSpinner.setSelection(i);

                                break;
                            }
                        }
                    }

                    if (requestpart.getPartRqstType() != null && requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0) {
                        for (int i = 0; i < requestCatalogEntryCaches.size(); i++) {

                            if (requestCatalogEntryCaches.get(i) != null && requestCatalogEntryCaches.get(i).getEntryCode() != null && requestpart.getPartRqstType().equalsIgnoreCase(requestCatalogEntryCaches.get(i).getEntryCode())) {
                                requestSpinner.setSelection(i);

                                break;
                            }
                        }
                    }
                    if (requestpart.getPartAmount() != null && requestpart.getPartAmount().getRequestedAmount() != null) {

                        unitPrice.setText(requestpart.getPartAmount().getRequestedAmount());
                    }

                    if (requestpart.getOrderLineNumber() != null) {
                        partLineRefEditTxt.setText(requestpart.getOrderLineNumber());
                    }

                    if (requestpart.getPartAmount() != null && requestpart.getPartAmount().getTotalAmount() != null) {
                        textPartAmtValue.setText(requestpart.getPartAmount().getTotalAmount());

                    }
                    if (requestpart.getIsShipPart() != null) {

                        if (requestpart.getIsShipPart().equalsIgnoreCase("Y")) {

                            isOrder.setChecked(true);
                        } else {

                            isOrder.setChecked(false);
                        }
                    }
                    // The request spinner was set just above, so this reads the restored request
                    // type. For a type other than "Issue", the order reference shows the code of
                    // the first Order relation that has one. For "Issue", or when the request
                    // catalog is empty, it shows the stored OrderReference text unless blank.
                    if(requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0){

                        if (requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null) {

                            if (!requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("Issue")) {

                                if (requestpart.getEntityRelationList() != null && requestpart.getEntityRelationList().size() > 0) {

                                    for (int i = 0; i < requestpart.getEntityRelationList().size(); i++) {

                                        if (requestpart.getEntityRelationList().get(i) != null && requestpart.getEntityRelationList().get(i).getType() != null && requestpart.getEntityRelationList().get(i).getType().equalsIgnoreCase("Order")
                                                && requestpart.getEntityRelationList().get(i).getEntityCode() != null) {

                                            String orderRefTxt = requestpart.getEntityRelationList().get(i).getEntityCode();
                                            orderRefEditTxt.setText(orderRefTxt.toString());
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (requestpart.getOrderReference() != null && requestpart.getOrderReference().trim().length() != 0) {

                                    String orderRefTxt = requestpart.getOrderReference();

                                    orderRefEditTxt.setText(orderRefTxt);
                                }
                            }
                        }
                    } else {
                        if (requestpart.getOrderReference() != null && requestpart.getOrderReference().trim().length() != 0) {

                            String orderRefTxt = requestpart.getOrderReference();

                            orderRefEditTxt.setText(orderRefTxt);
                        }
                    }
                    // The return reference follows the same rule with relations of type Return.
                    // Here the search stops at the first Return relation even when its code is
                    // null.
                    if(requestCatalogEntryCaches != null && requestCatalogEntryCaches.size() > 0){

                        if (requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()) != null) {

                            if (!requestCatalogEntryCaches.get(requestSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("Issue")) {

                                if (requestpart.getEntityRelationList() != null && requestpart.getEntityRelationList().size() > 0) {

                                    for (int i = 0; i < requestpart.getEntityRelationList().size(); i++) {

                                        if (requestpart.getEntityRelationList().get(i) != null && requestpart.getEntityRelationList().get(i).getType() != null && requestpart.getEntityRelationList().get(i).getType().equalsIgnoreCase("Return")) {

                                            if (requestpart.getEntityRelationList().get(i).getEntityCode() != null) {

                                                String returnRefTxt = requestpart.getEntityRelationList().get(i).getEntityCode();
                                                returnRefEditTxt.setText(returnRefTxt.toString());
                                            }

                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (requestpart.getReturnReference() != null && requestpart.getReturnReference().trim().length() != 0) {

                                    String returnRefTxt = requestpart.getReturnReference();
                                    returnRefEditTxt.setText(returnRefTxt);
                                }
                            }
                        }
                    } else {
                        if (requestpart.getReturnReference() != null && requestpart.getReturnReference().trim().length() != 0) {

                            String returnRefTxt = requestpart.getReturnReference();
                            returnRefEditTxt.setText(returnRefTxt);
                        }
                    }
                    if (requestpart.getIsExpedite() != null) {

                        if (requestpart.getIsExpedite().equalsIgnoreCase("Y")) {

                            isExpedite.setChecked(true);

                        } else {

                            isExpedite.setChecked(false);
                        }
                    }

                    if (requestpart.getInvoiceNumber() != null) {
                        invoiceRefEditTxt.setText(requestpart.getInvoiceNumber());
                    }

                    // Extended price for an RMA entity, in any case, with subcategory "Service
                    // Work Order" or "ServiceWorkOrder" is the adjusted total amount. Other RMA
                    // subcategories leave it unset, and any other category uses the requested
                    // total amount.
                    if (this.serviceEntity.getEntityCategory() != null && this.serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")) {

                        if (serviceEntity.getEntitySubCategory() != null) {

                            switch (serviceEntity.getEntitySubCategory()) {
                                case "Service Work Order":
                                case "ServiceWorkOrder":

                                    if (requestpart.getPartAmount() != null && requestpart.getPartAmount().getAdjustedTotalAmount() != null) {

                                        String extPriceLbl = requestpart.getPartAmount().getAdjustedTotalAmount();

                                        tv_ext_price_value.setText(extPriceLbl.toString());
                                    }
                                default:
                                    break;
                            }
                        }
                    } else {

                        if (requestpart.getPartAmount() != null && requestpart.getPartAmount().getRequestedTotalAmount() != null) {

                            String extPriceLbl = requestpart.getPartAmount().getRequestedTotalAmount();

                            tv_ext_price_value.setText(extPriceLbl.toString());
                        }
                    }
                    // Labor hours and extension code are shown only when present, and labor hours
                    // also need a non-empty string.
                    if (requestpart.getPartAmount() != null && requestpart.getPartAmount().getActualLaborHrs() != null && !requestpart.getPartAmount().getActualLaborHrs().isEmpty()) {

                        String partsLbrHoursLbl = requestpart.getPartAmount().getActualLaborHrs();

                        tv_parts_labor_hours_value.setText(partsLbrHoursLbl.toString());
                    }
                    if (requestpart.getExtension() != null && requestpart.getExtension().getExtn01Code() != null) {

                        String partslabor_extn_extn01Code = requestpart.getExtension().getExtn01Code();

                        tv_part_extn_extn01Code_value.setText(partslabor_extn_extn01Code.toString());
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Used when the entity status or an existing order or return forbids editing. Each helper
     * locks one field, and part amount, which is display-only, is just greyed. onCreateView may
     * afterwards enable one checkbox again through editableOrder or editableReturn.
     */
    private void disableAllFields() {

        /** Disable all the fields of the part */
        nonEditableRequestType();
        nonEditablePartLineRef();
        nonEditablePartsType();
        nonEditablePartsNo();
        nonEditablePartsName();
        nonEditableQty();
        nonEditableUOM();
        nonEditableUnitPrice();
        nonEditablePartAmount();
        nonEditableOrder();
        nonEditableOrderRef();
        nonEditableReturn();
        nonEditableReturnRef();
        nonEditableIsExpedite();
        nonEditableInvoiceRef();
    }

    private void nonEditableInvoiceRef() {

        tv_invoiceRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        invoiceRefEditTxt.setEnabled(false);
        invoiceRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditableIsExpedite() {

        isExpedite.setEnabled(false);
        isExpedite.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditableReturnRef() {

        textReturnRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        returnRefEditTxt.setEnabled(false);
        returnRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        returnRefSearchIcon.setVisibility(View.GONE);
    }

    /**
     * Clickable and enabled are both turned off here and both restored by editableReturn, so the
     * two methods must change the same properties.
     */
    private void nonEditableReturn() {

        isReturn.setClickable(false);
        isReturn.setEnabled(false);
        isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void editableReturn() {
        isReturn.setClickable(true);
        isReturn.setEnabled(true);
        isReturn.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
    }

    private void nonEditableOrderRef() {

        textOrderRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        orderRefEditTxt.setEnabled(false);
        orderRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        orderRefSearchIcon.setVisibility(View.GONE);
    }

    /**
     * Order checkbox counterpart of nonEditableReturn, reversed by editableOrder.
     */
    private void nonEditableOrder() {

        isOrder.setEnabled(false);
        isOrder.setClickable(false);
        isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void editableOrder() {

        isOrder.setEnabled(true);
        isOrder.setClickable(true);
        isOrder.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
    }

    private void nonEditablePartAmount() {

        tv_partAmount.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        textPartAmtValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditableUnitPrice() {

        tv_unitPrice.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        unitPrice.setEnabled(false);
        unitPrice.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditableUOM() {

        tv_UOM.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        uomSpinner.setEnabled(false);
        uomSpinnerIcon.setVisibility(View.GONE);
    }

    private void nonEditableQty() {

        tv_qty.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        quantityEditTxt.setEnabled(false);
        quantityEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditablePartsName() {

        tv_part_name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partName.setEnabled(false);
    }

    private void nonEditablePartsNo() {

        tv_partNo.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partNoEditTxt.setEnabled(false);
        partNoEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partsNoSearchIcon.setVisibility(View.GONE);
    }

    private void nonEditablePartsType() {

        tv_partsType.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partsTypeSpinner.setEnabled(false);
        partsTypeSpinnerIcon.setVisibility(View.GONE);
    }

    private void nonEditablePartLineRef() {

        textPartLineRef.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        partLineRefEditTxt.setEnabled(false);
        partLineRefEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditableRequestType() {

        tv_request.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        requestSpinner.setEnabled(false);
        requestSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * When editing, with partPosition not -1 and a non-empty list, the part at that index is
     * replaced. Otherwise the part is appended unless it is already the last object in the list,
     * compared by reference, so pressing Add twice for one new part adds it once. The whole list
     * is then set on request 0 of the shared entity.
     */
    private void addPartToMainList(ServiceEntityRequestPart addedServiceEntityRequestPart){

        if ((SupportNewPartsFragment.partPosition != -1) && (mainPartsList.size() > 0)) {

            if (mainPartsList.size() >= SupportNewPartsFragment.partPosition && mainPartsList.get(SupportNewPartsFragment.partPosition) != null) {

                mainPartsList.set(SupportNewPartsFragment.partPosition, addedServiceEntityRequestPart);
            }
        } else if (mainPartsList.isEmpty() || mainPartsList.get(mainPartsList.size() - 1) != addedServiceEntityRequestPart) {

            mainPartsList.add(addedServiceEntityRequestPart);
        }

        SupportProductDetails.getInstance().getServiceEntity().getServiceRequests().get(0).setParts(mainPartsList);
    }

    /**
     * Add's path for the client feature flag: SupportHelper runs the amounts calculation call with
     * this listener. On SUCCESS the items JSON is handed to
     * SupportActionHandler.setServiceEntityObj, serviceEntity is read again from
     * SupportProductDetails, and the parts list is shown. Any other status goes to
     * handleFailureData and the form stays open. Exceptions in the callback are printed.
     */
    private void partsRefreshCalculateAmounts() {

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {

                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        if (mizeResponse.getItems() != null) {

                            String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());

                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);

                            serviceEntity = SupportProductDetails.getInstance()
                                    .getServiceEntity();

                            final SupportNewPartsFragment partsFragment = new SupportNewPartsFragment();

                            NavigationHandler.getInstance().navigateToFragment(
                                    SupportSpecs.getInstance().getContainer_ID(),
                                    getFragmentManager(),
                                    getFragmentManager().beginTransaction(),
                                    partsFragment);
                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };

        SupportHelper supportHelper = new SupportHelper();
        supportHelper.doCalculateAmountsServiceCall(asyncTaskListener);
    }

    /**
     * The brand manager is looked up by this class's name. A null result falls back to default
     * properties, so applyBranding never sees a null object.
     */
    private void initBrandPropertiesObject() {

        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());
        if (mzSupportBrandProps == null) {
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }

    /**
     * Applies optional brand overrides, each one only when its property is non-empty. Colors go
     * through Color.parseColor, so a value such as "#336699" works. Sizes go through
     * Float.parseFloat, so "14" becomes 14 scaled pixels through setTextSize. Label settings reach
     * six field titles, value colors the four text fields, and icon settings the dropdown and
     * search icons.
     */
    private void applyBranding(View view) {
        if (mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
            tv_partsType.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            tv_partNo.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            tv_part_name.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            tv_qty.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            tv_unitPrice.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
            tv_UOM.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
        }
        if (mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
            tv_partsType.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            tv_partNo.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            tv_part_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            tv_qty.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            tv_unitPrice.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
            tv_UOM.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
        }
        if (mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
            partNoEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            partName.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            quantityEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
            unitPrice.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
        }
        if (mzSupportBrandProps.getDropdownFontImgName() != null && !mzSupportBrandProps.getDropdownFontImgName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(partsTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
            BrandingHelper.getInstance().changeBrandIcon(uomSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getSearchImgFontName() != null && !mzSupportBrandProps.getSearchImgFontName().equals("")) {
            BrandingHelper.getInstance().changeBrandIcon(partsNoSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
        }
        if (mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor().equals("")) {
            partsTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            uomSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
            partsNoSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
        }
        if (mzSupportBrandProps.getFontImgSize() != null && !mzSupportBrandProps.getFontImgSize().equals("")) {
            partsTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            uomSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
            partsNoSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
        }
        if (mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
            btnAdd.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
        }
        if (mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
            btnAdd.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
        }
        // The Add button's color is set by CXBranding whatever the properties above hold.
        CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnAdd);
    }

    /**
     * Replaces each field title with its localized label when LocalizationHelper has one for the
     * key taken from string resources. A null result keeps the layout text. Only the six titles
     * that applyBranding also styles are covered.
     */
    public void displayLocaleLabels(View v) {
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_PARTS_LOCAL_LABEL_TYPE)) != null) {
            tv_partsType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_PARTS_LOCAL_LABEL_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER)) != null) {
            tv_partNo.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PART_NUMBER)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)) != null) {
            tv_part_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY)) != null) {
            tv_qty.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_QTY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE)) != null) {
            tv_unitPrice.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UNIT_PRICE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM)) != null) {
            tv_UOM.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_UOM)));
        }
    }
}
