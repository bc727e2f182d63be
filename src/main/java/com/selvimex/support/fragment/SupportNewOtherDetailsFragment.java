/*
 * Shows a form for adding or editing one "other charge" of the first service request on the shared
 * service entity that SupportProductDetails holds. onCreateView reads a selected row position from
 * the arguments and builds the type and UOM spinners from local catalogs. It fills the fields when
 * an existing row is edited, registers server validation keys with SupportActionHandler, and locks
 * fields based on edit mode, entity status and a client feature flag. Saving writes the charge
 * into the list returned by getOtherCharges, calls the amount-calculation service and, when that
 * completes, navigates back to SupportNewOtherFragment. Action bar views are static fields of
 * SupportNewActivity or SupportCopyActivity, chosen by SupportConstants.IS_IN_COPY_MODE.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the form's view references, the two filtered catalog lists and the row position in fields,
 * so the listeners, the save step and the delete step all read the same state that onCreateView
 * prepared.
 */
public class SupportNewOtherDetailsFragment extends Fragment {

    private String action;
    /**
     * Type catalog entries in spinner order, so a spinner position indexes this list directly. The
     * matching loops start at index 1, so index 0 is never matched against a stored charge type.
     */
    ArrayList<CatalogEntryCaches> otherTypeCatalogEntryCacheses = null;
    /**
     * UOM catalog entries in spinner order. The same index rule applies as for the type list.
     */
    ArrayList<CatalogEntryCaches> otherUomCatalogEntryCacheses = null;
    Spinner otherDetailTypeSpinner;
    Spinner otherDetailUomSpinner;
    /**
     * Icon views beside each spinner. Clicking one opens its spinner, and hiding one is part of
     * locking that field.
     */
    TextView otherDetailTypeSpinnerIcon;
    TextView otherDetailUomSpinnerIcon;
    Typeface typeface;
    private ServiceEntity serviceEntity;
    EditText et_price, et_qty_value;
    TextView tv_qty, tv_total, tv_price_label, tv_qty_label, tv_total_label, tv_type_label, tv_uom_label, btnSave;
    /**
     * Set from the FEATURE_TRIMBLE_CLIENT feature check. When true, only the Draft and Additional
     * Info Required statuses leave the form editable in edit or submit mode.
     */
    boolean isTRIMBLE_Client = false;
    // Maps server-side validation keys to the views that display their messages
    private HashMap<String, TextView> validateMap;
    // Selected row position passed in the arguments, -1 when adding a new entry
    private String position;
    /**
     * Parsed from the SELECTED_POSITION argument; it stays -1 when that argument is absent, which
     * every method here treats as a new entry.
     */
    private int selectedposition = -1;
    // Holds the validation views of each field
    TextView typeValidation, priceValidation;

    /**
     * Passed to CatalogAdapter when the spinners are built. These are true only for the client
     * flag in edit or submit mode with a status other than Draft or Additional Info Required.
     */
    private boolean isNonEditableTypeSpinner = false, isNonEditableUomSpinner = false;
    /**
     * Stays 0 unless setDropDownCatalogNonEditableColor loads the disabled text color.
     */
    private int nonEditableColorCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Enables the options menu callbacks for this fragment, so onPrepareOptionsMenu below is
        // called.
        setHasOptionsMenu(true);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Empties the menu while this form is shown, so no menu items are offered during editing.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View intialView = inflater.inflate(R.layout.support_new_other_details, container, false);

        typeface = SupportSpecs.getInstance().typeFace;

        validateMap = new HashMap<String, TextView>();

        // Takes the shared entity. Later edits change the lists it returns, and the save and
        // delete steps depend on those changes.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                "FEATURE_TRIMBLE_CLIENT");

        // Must run after serviceEntity and isTRIMBLE_Client are set, because it reads both. It
        // must also run before the prepare methods, which pass its flags and color into the
        // spinner adapters.
        setDropDownCatalogNonEditableColor();

        if (getArguments() != null) {
            action = getArguments().getString("action");
            position = getArguments().getString("SELECTED_POSITION");
            if (position != null) {
                // A non-numeric argument makes parseInt throw NumberFormatException. For example,
                // "2" gives 2, selecting the third charge.
                selectedposition = Integer.parseInt(position);
            }
        }

        // Views must be found first, because the action bar listeners, prepare methods, setData
        // and the locking helpers all use these fields.
        initializeViews(intialView);
        setUpActionBar();

        // Keys follow the server's flattened field path with the charge index. For example,
        // position 2 gives "serviceRequests_0_otherCharges_2_chargeType". A new entry registers
        // under the index it takes when appended.
        if (selectedposition > -1) {
            validateMap.put("serviceRequests_0_otherCharges_" + selectedposition + "_chargeType", typeValidation);
            validateMap.put("serviceRequests_0_otherCharges_" + selectedposition + "_chargeAmount_requestedAmount", priceValidation);
        } else {
            // A new entry is appended, so its index is the current list size. For example, with 3
            // charges the keys use index 3. With no list or no service request, the index is 0.
            int newIndex = (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null)
                    ? serviceEntity.getServiceRequests().get(0).getOtherCharges().size() : 0;
            validateMap.put("serviceRequests_0_otherCharges_" + newIndex + "_chargeType", typeValidation);
            validateMap.put("serviceRequests_0_otherCharges_" + newIndex + "_chargeAmount_requestedAmount", priceValidation);
        }

        // The same map is read back when onResume asks SupportActionHandler to display server-side
        // validation messages.
        SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);

        // Builds both spinners before setData, because setData selects spinner positions by index
        // into these filtered lists.
        prepareOtherTypeCatalogEntryCaches();
        prepareOtherUomCatalogEntryCaches();

        setData();
        // The icons only forward clicks, so hiding an icon removes this shortcut, and disabling a
        // spinner still blocks the selection.
        otherDetailTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                otherDetailTypeSpinner.performClick();

            }
        });
        otherDetailUomSpinnerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                otherDetailUomSpinner.performClick();

            }
        });
        // Some charge types force the other fields. FreightCharges and DutyCharges fix the
        // quantity at 1 and lock UOM at position 0. TravelCharges picks UOM position 1 and fixes
        // the price at "0.00". For these types, fields are re-enabled here only with the client
        // flag and a Draft or Additional Info Required status. Other types, except the three that
        // lock the whole form, re-enable the fields whenever checkForEditMode leaves them editable.
        otherDetailTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // The position comes from the adapter built on otherTypeCatalogEntryCacheses, so
                // it indexes that list.
                if (otherTypeCatalogEntryCacheses != null) {
                    if (otherTypeCatalogEntryCacheses.get(position) != null && otherTypeCatalogEntryCacheses.get(position).getEntryCode() != null) {
                        if (otherTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("FreightCharges")
                                || otherTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("DutyCharges")) {
                            // Quantity is disabled before "1" is written, so the user sees the
                            // forced value but can't change it.
                            disableQTYFields();
                            et_qty_value.setText("1");
                            otherDetailUomSpinner.setSelection(0);
                            disableUOMFields();
                            if (isTRIMBLE_Client && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                                enablePriceFields();
                            }
                        } else if (otherTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("TravelCharges")) {
                            if (isTRIMBLE_Client && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") ||
                                    serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
                                enableQTYFields();
                                enableUOMFields();
                            }

                            // UOM is chosen by position rather than by entry code, so the result
                            // depends on the order of the ChargeUOM catalog.
                            otherDetailUomSpinner.setSelection(1);
                            disablePriceFields();
                            et_price.setText("0.00");
                        } else if (!otherTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("Clean & Cal")
                                && !otherTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("Tax")
                                && !otherTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("PackingCost")
                                && isFormEditable()) {
                            // Only for editable forms, so choosing a type cannot unlock fields
                            // that checkForEditMode locked. Clean & Cal, Tax and PackingCost are
                            // excluded so that setData's full lock stays in force.
                            enableQTYFields();
                            enableUOMFields();
                            enablePriceFields();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a connection, only an info dialog is shown, and nothing is written to
                // the shared list.
                if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    saveOtherDetails();
                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        });

        aplyLocalization();
        // Runs last, so a locked status overrides any field state that setData or the spinner
        // setup left enabled.
        checkForEditMode();

        return intialView;
    }

    /**
     * Locks every input but, unlike handleFieldsBasedOnStatus, leaves the save button and delete
     * icon as they are. setData uses it for the Clean & Cal, Tax and PackingCost charge types.
     */
    private void disableAllValues() {
        disableTypeFields();
        disablePriceFields();
        disableQTYFields();
        disableUOMFields();
        disableTotalFields();
    }

    private void checkForEditMode() {
        if (!isFormEditable()) {
            handleFieldsBasedOnStatus();
        }
    }

    /**
     * Returns true outside edit and submit mode, or when the entity or its status is missing. For
     * example, in edit mode a non-client with status "Pending" gets false, while a client with
     * "Submitted" also gets false, because only Draft and Additional Info Required pass for
     * clients.
     */
    private boolean isFormEditable() {
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            String status = serviceEntity.getEntityStatus();
            if (isTRIMBLE_Client) {
                return status.equalsIgnoreCase("Draft") || status.equalsIgnoreCase("Additional Info Required");
            }
            return !status.equalsIgnoreCase("Pending");
        }
        return true;
    }

    /**
     * Locks every field and hides the save button and the delete icon, so an entry in a locked
     * status can't be saved or removed from this screen.
     */
    private void handleFieldsBasedOnStatus() {
        disableTypeFields();
        disablePriceFields();
        disableQTYFields();
        disableUOMFields();
        disableTotalFields();
        btnSave.setVisibility(View.GONE);
        SupportNewActivity.icon_delete.setVisibility(View.GONE);
    }

    /**
     * Greys the label, disables the spinner and hides its icon. The type field stays this way for
     * the rest of this view.
     */
    private void disableTypeFields() {
        tv_type_label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_text_disabled));
        otherDetailTypeSpinner.setEnabled(false);
        otherDetailTypeSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Each enable and disable pair sets the label color, the value color where there is one, and
     * the enabled state, so the look always matches editability.
     */
    private void enablePriceFields() {
        tv_price_label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_field_title_color));
        et_price.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_fieldValue_text_color));
        et_price.setEnabled(true);
    }

    private void disablePriceFields() {
        tv_price_label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_text_disabled));
        et_price.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_text_disabled));
        et_price.setEnabled(false);
    }

    private void enableQTYFields() {
        tv_qty_label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_field_title_color));
        et_qty_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_fieldValue_text_color));
        et_qty_value.setEnabled(true);
    }

    private void disableQTYFields() {
        tv_qty_label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_text_disabled));
        et_qty_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_text_disabled));
        et_qty_value.setEnabled(false);
    }

    private void enableUOMFields() {
        tv_uom_label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_field_title_color));
        otherDetailUomSpinner.setEnabled(true);
        otherDetailUomSpinnerIcon.setVisibility(View.VISIBLE);
    }

    private void disableUOMFields() {
        tv_uom_label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_text_disabled));
        otherDetailUomSpinner.setEnabled(false);
        otherDetailUomSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * The total is never enabled here. It only shows the stored value, and saving copies that text
     * as it stands.
     */
    private void disableTotalFields() {
        tv_total_label.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_text_disabled));
        tv_total.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(),
                R.color.support_new_text_disabled));
        tv_total.setEnabled(false);
    }

    /**
     * Each label passes two string ids to LocalizationHelper: the localized label key and the
     * resource with the default text.
     */
    private void aplyLocalization() {
        tv_type_label.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                .getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TYPE, R.string.SUPPORT_OTHER_DETAIL_TYPE));
        tv_price_label.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                .getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_PRICE, R.string.SUPPORT_OTHER_DETAIL_PRICE));
        tv_qty_label.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                .getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_QTY, R.string.SUPPORT_OTHER_DETAIL_QTY));
        tv_uom_label.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                .getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_UOM, R.string.SUPPORT_OTHER_DETAIL_UOM));
        tv_total_label.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance()
                .getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTAL, R.string.SUPPORT_OTHER_DETAIL_TOTAL));
        btnSave.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
                R.string.LOCAL_LABEL_SAVE, R.string.LABEL_SAVE));
    }

    /**
     * Builds a fresh charge object from the current form state, writes it into the first service
     * request's charge list, and then asks the server to recalculate amounts.
     */
    private void saveOtherDetails() {

        ArrayList<ServiceEntityRequestOther> tempServiceEntityRequestOtherList;
        if (serviceEntity!=null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null)
            tempServiceEntityRequestOtherList = (ArrayList<ServiceEntityRequestOther>) serviceEntity.getServiceRequests().get(0).getOtherCharges();
        else {
            tempServiceEntityRequestOtherList = new ArrayList<>();
            // The first charge's new list becomes the first service request's charge list.
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null)
                serviceEntity.getServiceRequests().get(0).setOtherCharges(tempServiceEntityRequestOtherList);
        }
        // A new object is built each time, so fields not set below are not carried over from the
        // edited charge.
        ServiceEntityRequestOther serviceEntityRequestOtherobject = new ServiceEntityRequestOther();

        // Entry codes, not display labels, are stored. If the selected entry or its code is null,
        // the charge type stays unset.
        if (otherTypeCatalogEntryCacheses != null && otherTypeCatalogEntryCacheses.size() > 0
                && otherTypeCatalogEntryCacheses.get(otherDetailTypeSpinner.getSelectedItemPosition()) != null
                && otherTypeCatalogEntryCacheses.get(otherDetailTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
            serviceEntityRequestOtherobject.setChargeType(otherTypeCatalogEntryCacheses.get(otherDetailTypeSpinner.getSelectedItemPosition()).getEntryCode());
        }
        if (otherUomCatalogEntryCacheses != null && otherUomCatalogEntryCacheses.size() > 0
                && otherUomCatalogEntryCacheses.get(otherDetailUomSpinner.getSelectedItemPosition()) != null
                && otherUomCatalogEntryCacheses.get(otherDetailUomSpinner.getSelectedItemPosition()).getEntryCode() != null) {
            serviceEntityRequestOtherobject.setChargeUOM(otherUomCatalogEntryCacheses.get(otherDetailUomSpinner.getSelectedItemPosition()).getEntryCode());
        }
        ServiceEntityAmount serentamountobj = new ServiceEntityAmount();
        // The price, quantity and total are copied as raw text without parsing, so the server
        // receives whatever the fields hold, including empty strings.
        serentamountobj.setRequestedAmount(et_price.getText().toString());
        serentamountobj.setRequestedQty(et_qty_value.getText().toString());
        serentamountobj.setTotalAmount(tv_total.getText().toString());
        serviceEntityRequestOtherobject.setChargeAmount(serentamountobj);

        // Replacing at the same index keeps the row number that the validation keys were built
        // with. For example, with position 2 the old charge at 2 is removed and the new one is
        // inserted at 2. A new entry is appended at the index that onCreateView registered.
        if (selectedposition != -1) {
            tempServiceEntityRequestOtherList.remove(selectedposition);
            tempServiceEntityRequestOtherList.add(selectedposition, serviceEntityRequestOtherobject);
        } else {
            tempServiceEntityRequestOtherList.add(serviceEntityRequestOtherobject);
        }
        // Runs after the list change, so the service call sees the updated charges.
        othersRefreshCalculateAmounts();
    }

    private void othersRefreshCalculateAmounts() {
        // Only OnTaskCompleted acts; the start and progress callbacks are left empty.
        AsyncTaskListener calculateAmountsListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int increment) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse responseObject) {
                try {
                    // Success needs a non-null response, meta and status, with the status equal to
                    // SUCCESS ignoring case.
                    if (responseObject != null && responseObject.getMeta() != null
                            && responseObject.getMeta().getStatus() != null
                            && responseObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (responseObject.getItems() != null) {
                            // The returned items are serialized to JSON and passed to
                            // SupportActionHandler, and serviceEntity is then read again from
                            // SupportProductDetails.
                            String serviceEntityObj = new Gson().toJson(responseObject.getItems());
                            SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        }
                    } else {
                        // A null response passes null meta to handleFailureData.
                        SupportActionHandler.getInstance().handleFailureData(responseObject != null ? responseObject.getMeta() : null);
                    }
                    // Navigation back happens after success and after failure alike. Only an
                    // exception thrown earlier in this block skips it, because the catch just
                    // prints the stack trace.
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
                            getFragmentManager().beginTransaction(), new SupportNewOtherFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        SupportHelper supporthelper = new SupportHelper();
        supporthelper.doCalculateAmountsServiceCall(calculateAmountsListener);
    }


    /**
     * Only for existing rows. It copies the stored price, quantity and requested total into the
     * fields, selects the stored charge type, and locks the whole form for Clean & Cal, Tax and
     * PackingCost.
     */
    private void setData() {
        if (selectedposition != -1) {
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null
                    && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0 && serviceEntity.getServiceRequests().get(0).getOtherCharges().get
                    (selectedposition) != null) {
                ServiceEntityRequestOther tempServiceEntityRequestOther = serviceEntity.getServiceRequests().get(0).getOtherCharges().get
                        (selectedposition);
                // getChargeAmount is read without a null check, so a stored charge with no amount
                // object throws here.
                String pricevalue = tempServiceEntityRequestOther.getChargeAmount().getRequestedAmount();
                String qtyvalue = tempServiceEntityRequestOther.getChargeAmount().getRequestedQty();
                String totalvalue = tempServiceEntityRequestOther.getChargeAmount().getRequestedTotalAmount();
                et_price.setText(pricevalue);
                et_qty_value.setText(qtyvalue);
                tv_total.setText(totalvalue);
            }

            if (otherTypeCatalogEntryCacheses != null && otherTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < otherTypeCatalogEntryCacheses.size(); i++) {
                    if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                            serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() >
                            0 && serviceEntity
                            .getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().get
                            (selectedposition)
                            .getChargeType() != null
                            && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase(otherTypeCatalogEntryCacheses
                            .get(i)
                            .getEntryCode())) {
                        // The loop stops at the first case-insensitive code match. If there is no
                        // match, the spinner keeps its earlier selection.
                        otherDetailTypeSpinner.setSelection(i);
                        if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase("Clean & Cal")) {
                            disableAllValues();
                        } else if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase("Tax")) {
                            disableAllValues();
                        } else if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase("PackingCost")) {
                            disableAllValues();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Restores the action bar of whichever activity is in use: it hides the delete icon, and
        // shows the knowledge-object layout unless SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR is included.
        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.icon_delete.setVisibility(View.GONE);
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {
                SupportCopyActivity.layout_knowledgeObject.setVisibility(View.GONE);
            } else {
                SupportCopyActivity.layout_knowledgeObject.setVisibility(View.VISIBLE);
            }
        } else {
            SupportNewActivity.icon_delete.setVisibility(View.GONE);
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {
                SupportNewActivity.layout_knowledgeObject.setVisibility(View.GONE);
            } else {
                SupportNewActivity.layout_knowledgeObject.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns the action bar into this form's header: title and spinner icon hidden, back arrow
     * shown as a close icon, and the record-id text replaced by the localized detail title. The
     * copy and new branches do the same steps on different activities.
     */
    private void setUpActionBar() {

        if (SupportConstants.IS_IN_COPY_MODE) {
            SupportCopyActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportCopyActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
            SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            SupportCopyActivity.icon_delete.setVisibility(View.GONE);
            SupportCopyActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs
                            .getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TITLE,
                    R.string.SUPPORT_OTHER_DETAIL_TITLE));
            // Closing returns to SupportNewOtherFragment without saving, so unsaved field edits
            // are dropped.
            SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
                            getFragmentManager().beginTransaction(), new SupportNewOtherFragment());
                }
            });

            // Installing an empty listener replaces any earlier click handling, so tapping the
            // title does nothing on this screen.
            SupportCopyActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            SupportCopyActivity.icon_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new entry is not yet in the list, so deleting it just leaves the form.
                    if (selectedposition == -1) {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewOtherFragment());
                    } else {
                        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null) {
                            if (serviceEntity.getServiceRequests().get(0).getOtherCharges().size() >= 0 && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null) {
                                ArrayList<ServiceEntityRequestOther> tempServiceEntityRequestOtherList = (ArrayList<ServiceEntityRequestOther>) serviceEntity.getServiceRequests().get(0).getOtherCharges();
                                new ServiceEntityRequestOther();
                                ServiceEntityRequestOther serviceEntityRequestOtherobject = serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition);
                                // remove(Object) removes the first element equal to this charge.
                                // The list shrinks, so each later charge moves down one index.
                                tempServiceEntityRequestOtherList.remove(serviceEntityRequestOtherobject);
                                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewOtherFragment());
                            }
                        }
                    }
                }
            });

        } else {
            SupportNewActivity.text_actionbar_title.setVisibility(View.GONE);
            SupportNewActivity.actionBarSpinnerIcon.setVisibility(View.GONE);
            SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_CLOSE);
            SupportNewActivity.icon_delete.setVisibility(View.GONE);
            SupportNewActivity.layout_knowledgeObject.setVisibility(View.GONE);
            SupportNewActivity.text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs
                            .getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TITLE,
                    R.string.SUPPORT_OTHER_DETAIL_TITLE));
            SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
                            getFragmentManager().beginTransaction(), new SupportNewOtherFragment());
                }
            });

            SupportNewActivity.text_Record_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Same delete flow as the copy branch, applied to SupportNewActivity's list state.
            SupportNewActivity.icon_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedposition == -1) {
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewOtherFragment());
                    } else {
                        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null) {
                            if (serviceEntity.getServiceRequests().get(0).getOtherCharges().size() >= 0 && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null) {
                                ArrayList<ServiceEntityRequestOther> tempServiceEntityRequestOtherList = (ArrayList<ServiceEntityRequestOther>) serviceEntity.getServiceRequests().get(0).getOtherCharges();
                                new ServiceEntityRequestOther();
                                ServiceEntityRequestOther serviceEntityRequestOtherobject = serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition);
                                // After removal, later charges shift down one index, which changes
                                // the positions that other screens use for them.
                                tempServiceEntityRequestOtherList.remove(serviceEntityRequestOtherobject);
                                NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewOtherFragment());
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Finds every view the other methods use and applies the shared typeface to the two spinner
     * icons. It must run before any method that reads these fields.
     */
    private void initializeViews(View intialView) {

        otherDetailTypeSpinner = (Spinner) intialView.findViewById(R.id.type_Spinner);
        otherDetailTypeSpinnerIcon = (TextView) intialView.findViewById(R.id.type_SpinnerIcon);
        otherDetailTypeSpinnerIcon.setTypeface(typeface);

        otherDetailUomSpinner = (Spinner) intialView.findViewById(R.id.uom_Spinner);
        otherDetailUomSpinnerIcon = (TextView) intialView.findViewById(R.id.uom_SpinnerIcon);
        otherDetailUomSpinnerIcon.setTypeface(typeface);

        et_price = (EditText) intialView.findViewById(R.id.et_price_value);
        et_qty_value = (EditText) intialView.findViewById(R.id.et_qty_value);
        tv_total = (TextView) intialView.findViewById(R.id.et_total_value);
        btnSave = (TextView) intialView.findViewById(R.id.btnSave);
        tv_type_label = (TextView) intialView.findViewById(R.id.tv_type_label);
        tv_price_label = (TextView) intialView.findViewById(R.id.tv_price_label);
        tv_qty_label = (TextView) intialView.findViewById(R.id.tv_qty_label);
        tv_uom_label = (TextView) intialView.findViewById(R.id.tv_uom_label);
        tv_total_label = (TextView) intialView.findViewById(R.id.tv_total_label);

        //validations
        typeValidation = (TextView) intialView.findViewById(R.id.typeValidation);
        priceValidation = (TextView) intialView.findViewById(R.id.priceValidation);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as current, and then shows any server-side validation messages
        // that were stored for the keys registered in onCreateView.
        NavigationHandler.getInstance().setCurrentFragment(SupportNewOtherDetailsFragment.this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before the fragment pauses, so it does not stay open over the
        // next screen.
        CommonUtilities.getInstance();
        CommonUtilities.hideSoftKeyboard(SupportSpecs.getInstance().getActivityInstance());
        super.onPause();
    }

    /**
     * Loads the OtherChargeType catalog, using only the first catalog item's entries, adds the
     * empty values and filters the list. For a new row, or when the stored type is unknown, Clean
     * & Cal, Destination, Tax and PackingCost are removed. Editing a Clean & Cal, Tax or
     * PackingCost charge keeps that type and drops the other three of those four.
     */
    private void prepareOtherTypeCatalogEntryCaches() {
        otherTypeCatalogEntryCacheses = new ArrayList<>();
        List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("OtherChargeType",
                SupportSpecs.getInstance().getActivityInstance());
        if (catalogItems != null && catalogItems.size() != 0) {
            otherTypeCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
        }
        // addEmptyValues replaces the list reference, so the filtering and adapter below use the
        // list it returns.
        otherTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(otherTypeCatalogEntryCacheses);

        if (otherTypeCatalogEntryCacheses != null && otherTypeCatalogEntryCacheses.size() > 0) {
            // The iterator's remove is used so entries can be dropped during the walk without a
            // ConcurrentModificationException.
            Iterator<CatalogEntryCaches> iter = otherTypeCatalogEntryCacheses.iterator();
            while (iter.hasNext()) {
                CatalogEntryCaches temCatalogEntryCache = iter.next();

                if (temCatalogEntryCache != null) {
                    if (selectedposition != -1 && serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                            serviceEntity.getServiceRequests().size() > 0 && serviceEntity
                            .getServiceRequests().get(0).getOtherCharges() != null &&
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().size() > 0
                            && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() >= selectedposition &&
                            serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition)
                                    != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().
                            get(selectedposition)
                            .getChargeType() != null) {

                        // Example: a stored "Tax" charge keeps Tax in the list and removes
                        // Destination, Clean & Cal and PackingCost, so the spinner can still show
                        // the stored type.
                        if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).
                                getChargeType().equalsIgnoreCase("Clean & Cal")) {
                            if (temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Destination") ||
                                    temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Tax") ||
                                    temCatalogEntryCache.getEntryCode().equalsIgnoreCase("PackingCost")) {
                                iter.remove();
                            }
                        } else if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).
                                getChargeType().equalsIgnoreCase("Tax")) {
                            if (temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Destination") ||
                                    temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Clean & Cal") ||
                                    temCatalogEntryCache.getEntryCode().equalsIgnoreCase("PackingCost")) {
                                iter.remove();
                            }
                        } else if (serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).
                                getChargeType().equalsIgnoreCase("PackingCost")) {
                            if (temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Destination") ||
                                    temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Clean & Cal") ||
                                    temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Tax")) {
                                iter.remove();
                            }
                        } else {
                            // Any other stored type removes all four special codes, so an ordinary
                            // charge can't be switched to one of them.
                            if (temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Clean & Cal")
                                    || temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Destination")
                                    || temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Tax")
                                    || temCatalogEntryCache.getEntryCode().equalsIgnoreCase("PackingCost")) {
                                iter.remove();
                            }
                        }
                    } else {
                        if (temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Clean & Cal")
                                || temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Destination")
                                || temCatalogEntryCache.getEntryCode().equalsIgnoreCase("Tax")
                                || temCatalogEntryCache.getEntryCode().equalsIgnoreCase("PackingCost")) {
                            iter.remove();
                        }
                    }
                }
            }
        }

        if (otherDetailTypeSpinner != null) {
            // The adapter receives the non-editable flag and color computed earlier, so the
            // spinner can draw in disabled style.
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), otherTypeCatalogEntryCacheses, isNonEditableTypeSpinner, nonEditableColorCode);
            otherDetailTypeSpinner.setAdapter(adapter);
        }
        // The catalog's default position is selected first; the loop below then overrides it with
        // the stored type for an existing row.
        otherDetailTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(otherTypeCatalogEntryCacheses));

        if (selectedposition != -1 && otherTypeCatalogEntryCacheses != null && otherTypeCatalogEntryCacheses.size() > 0) {
            for (int i = 1; i < otherTypeCatalogEntryCacheses.size(); i++) {
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0) != null
                        && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() >
                        0 && serviceEntity
                        .getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().get
                        (selectedposition)
                        .getChargeType() != null
                        && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeType().equalsIgnoreCase(otherTypeCatalogEntryCacheses.get(i)
                        .getEntryCode())) {
                    otherDetailTypeSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Builds the UOM spinner from the first ChargeUOM catalog item plus empty values, with no
     * filtering. For an existing row, it then selects the entry whose code matches the stored
     * charge UOM.
     */
    private void prepareOtherUomCatalogEntryCaches() {
        otherUomCatalogEntryCacheses = new ArrayList<>();
        List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ChargeUOM",
                SupportSpecs.getInstance().getActivityInstance());
        if (catalogItems != null && catalogItems.size() != 0) {
            otherUomCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
        }
        otherUomCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(otherUomCatalogEntryCacheses);

        if (otherDetailUomSpinner != null) {
            CatalogAdapter adapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), otherUomCatalogEntryCacheses, isNonEditableUomSpinner, nonEditableColorCode);
            otherDetailUomSpinner.setAdapter(adapter);
        }
        // The default position applies to new rows, and also to existing rows whose stored UOM
        // matches no entry from index 1 onward.
        otherDetailUomSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(otherUomCatalogEntryCacheses));
        if (selectedposition != -1 && otherUomCatalogEntryCacheses != null && otherUomCatalogEntryCacheses.size() > 0) {
            for (int i = 1; i < otherUomCatalogEntryCacheses.size(); i++) {
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0) != null
                        && serviceEntity.getServiceRequests().get(0).getOtherCharges() != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().size() >
                        0 && serviceEntity
                        .getServiceRequests().get(0).getOtherCharges().get(selectedposition) != null && serviceEntity.getServiceRequests().get(0).getOtherCharges().get
                        (selectedposition)
                        .getChargeUOM() != null
                        && serviceEntity.getServiceRequests().get(0).getOtherCharges().get(selectedposition).getChargeUOM().equalsIgnoreCase(otherUomCatalogEntryCacheses.get(i)
                        .getEntryCode())) {
                    otherDetailUomSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Sets both non-editable flags and the disabled color only in edit or submit mode, for the
     * client flag, with a status other than Draft or Additional Info Required. For example, a
     * client entity in "Submitted" gets the flags, while a non-client "Pending" entity keeps them
     * false even though its fields are locked.
     */
    private void setDropDownCatalogNonEditableColor() {
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            String status = serviceEntity.getEntityStatus();
            if (isTRIMBLE_Client) {
                if (status != null && !status.equalsIgnoreCase("Draft") && !status.equalsIgnoreCase("Additional Info Required")) {
                    isNonEditableTypeSpinner = true;
                    isNonEditableUomSpinner = true;
                    nonEditableColorCode = SupportSpecs.getInstance().getMainActivityInstance().getResources()
                            .getColor(R.color.support_new_text_disabled);

                }
            }
        }
    }
}
