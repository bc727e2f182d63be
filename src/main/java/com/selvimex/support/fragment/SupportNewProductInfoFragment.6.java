package com.selvimex.support.fragment;

import android.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

public class SupportNewProductInfoFragment extends Fragment {

    private boolean isAAGCO_Client;
    private boolean isTRIMBLE_Client;

    private ServiceEntity serviceEntity;

    private TextView brandTxt;
    private TextView brandSpinnerIcon;
    private Spinner brandSpinner;

    private TextView categoryTxt;
    private TextView categorySearchIcon;
    private EditText categoriesEditTxt;

    private TextView modelTxt;
    private TextView modelSearchIcon;
    private EditText modelEditTxt;

    private TextView serialNoTxt;
    private TextView productSerialSearchIcon;
    private TextView productSerialScan;
    private EditText productSerialEditTxt;

    private TextView purchaseDateTxt;
    private EditText purchaseDateEditTxt;
    private TextView purchaseDateIcon;

    private TextView usageTxt;
    private EditText usageEditTxt;

    private TextView uomTxt;
    Spinner uomSpinner;
    private TextView uomSpinnerIcon;

    SwitchCompat serialNoSwitch;
    TextView prdct_serial_et_close_btn;

    Button btnSave;

    private TextView productSourceTxt;
    private TextView productSourceSpinnerIcon;
    Spinner productSourceSpinner;

    private TextView productNameTxt;
    private EditText productNameValue;

    private TextView productDescriptionTxt;
    private EditText productDescriptionValue;

    private TextView tv_quantity;
    private EditText et_quantityValue;

    private TextView tv_product_casualPart;
    private TextView tv_product_casualPartDesc;
    private TextView tv_product_casualPartDescValue;

    private EditText et_product_casualPart;

    TextView reasonTxt;
    private TextView reasonSpinnerIcon;
    private Spinner reasonSpinner;

    private CheckBox is_ship_product;
    private CheckBox is_return;

    /**
     * Returns true only when a save or submit passed client side validation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of the superclass call is ignored; the value returned is decided below.
        super.onOptionsItemSelected(item);
        // Stays false for every item except a save or submit that passes clientSideValidation, and
        // for any item id not matched below.
        boolean displayShareActionProvider = false;
        if (item.getItemId() == R.id.support_save) {
            // assignValuesToGlobalReference runs before clientSideValidation, so the check sees
            // the values it has just assigned.
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                // The refresh flag and the message refresh both happen before saveData is called,
                // whatever saveData then does.
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                refreshValidationMessages();
                SupportActionHandler.getInstance().saveData(serviceEntity);
                displayShareActionProvider = true;
            } else {
                // Validation failed: saveData is not called and the method returns false.
                displayClientSideValidationMessages();
            }

        }
            else if (item.getItemId() == R.id.support_submit) {
            // Same order as save, ending in submitData instead of saveData.
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                refreshValidationMessages();
                SupportActionHandler.getInstance().submitData(serviceEntity);
                displayShareActionProvider = true;
            } else {
                displayClientSideValidationMessages();
            }


        }

            else if (item.getItemId() == R.id.support_create_so) {
                // Only this branch and the parts order and return branches assign the screen
                // values first; the quote and claim branches pass serviceEntity as it stands.
                assignValuesToGlobalReference();
                SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
            }
            else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
        }
            else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
        }
            else if (item.getItemId() == R.id.support_create_po) {
            assignValuesToGlobalReference();
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
        }
            else if (item.getItemId() == R.id.support_create_return) {
            assignValuesToGlobalReference();
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
        }
            else if (item.getItemId() == R.id.support_copy) {
            // Copy, delete, reopen and print act on the entity held by SupportProductDetails, not
            // on this fragment's serviceEntity field. Copy stores that entity as the temp entity
            // before copy mode is opened.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        }
            else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }
             else  if (item.getItemId() == R.id.support_reopen) {
            SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
        }
             else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }
        return displayShareActionProvider;
    }


    /**
     * Locks the fields that may not be edited for the current mode, client and entity status.
     */
    private void checkForEditMode(View rootView) {

        // The purchase date is locked for every client except the two flagged ones, whatever the
        // mode or status.
        if (!(isTRIMBLE_Client) && !(isAAGCO_Client)) {
            nonEditablePurchaseDateField();
        }
        // Edit, submit and copy share one status check, and new mode is handled separately below.
        // When none of these four flags is set, only the purchase date rule above applies.
        if ((SupportConstants.IS_IN_EDIT_MODE) || (SupportConstants.IS_IT_SUBMIT_ACTION) || (SupportConstants.IS_IN_COPY_MODE)) {
            // A null entity or a null status leaves every field editable here.
            if (serviceEntity != null && serviceEntity.getEntityStatus()!= null)
            {

                if (isAAGCO_Client) {
                    // Statuses are compared ignoring case. For AAGCO, a status outside this list
                    // leaves the fields editable.
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Open")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Deleted")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) {
                        handleFieldsBasedOnStatus(rootView);
                    }

                }
                else if (isTRIMBLE_Client) {
                    // For TRIMBLE, Draft and "Additional Info Required" keep the form editable,
                    // and any other status locks everything. A Draft that already has an entity
                    // code locks only the model and serial inputs.
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                        if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && serviceEntity.getEntityCode() != null) {
                            modelEditTxt.setEnabled(false);
                            modelSearchIcon.setVisibility(View.GONE);
                            productSerialEditTxt.setEnabled(false);
                            // The hint is cleared so the disabled field shows no prompt.
                            productSerialEditTxt.setHint("");
                            productSerialSearchIcon.setVisibility(View.GONE);
                            productSerialScan.setVisibility(View.GONE);
                        }
                    }
                    else {
                        handleFieldsBasedOnStatus(rootView);
                    }

                }
                else {
                    // && binds tighter than ||, so the fields lock when the status is neither
                    // Draft nor NeedInfo, and also whenever lockedByOtherUser is set, even for a
                    // Draft.
                    if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")
                            || SupportActionHandler.getInstance().lockedByOtherUser) {
                        handleFieldsBasedOnStatus(rootView);
                    }
                }
            }
        } else if (SupportConstants.IS_IN_NEW_MODE) {
            if (serviceEntity != null && serviceEntity.getEntityStatus()!= null) {
                if (isTRIMBLE_Client) {
                    // In new mode only TRIMBLE has a rule. It is the same model and serial lock
                    // that applies to a Draft with an entity code in the other modes.
                    if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && serviceEntity.getEntityCode() != null) {
                        modelEditTxt.setEnabled(false);
                        modelSearchIcon.setVisibility(View.GONE);
                        productSerialEditTxt.setEnabled(false);
                        productSerialEditTxt.setHint("");
                        productSerialSearchIcon.setVisibility(View.GONE);
                        productSerialScan.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Locks every common field, then adds client specific locks. Every call in this class is made
     * only after serviceEntity and its status were checked to be non-null.
     */
    private void handleFieldsBasedOnStatus(View rootView) {
        nonEditableSourceType();
        nonEditableBrandFiled();
        nonEditableCategoryField();
        nonEditableModelField();
        nonEditableProductSerialField();
        nonEditableProductNameField();
        nonEditableUsageField();
        nonEditableUOMField();
        nonEditablePurchaseDateField();
        nonEditableQuantityField();
        nonEditableInvalidSerialNoSwitch();
        nonEditableReasonFiled();
        nonEditableShipProduct();
        nonEditableReturn();

        // The product description and the sales order are locked only for TRIMBLE.
        if (isTRIMBLE_Client) {
            nonEditableProductDecField();
            disableSalesOrderEditble();
        }
        if (isAAGCO_Client) {
            if (serviceEntity.getEntityStatus()!=null) {
                String status = serviceEntity.getEntityStatus();
                if (status!=null) {
                    // For AAGCO, the part fields stay editable while the status is Pending,
                    // NeedInfo, Open or Open-Need Info. Any other status greys and disables them,
                    // so Resolved and Resolved-WDF also lock them.
                    if (!(status.equalsIgnoreCase("Pending") || status.equalsIgnoreCase("NeedInfo")
                            || status.equalsIgnoreCase("Open") || status.equalsIgnoreCase("Open-Need Info"))) {
                        tv_product_casualPart.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                                .getActivityInstance(), R.color.support_new_text_disabled));
                        et_product_casualPart.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                                .getActivityInstance(), R.color.support_new_text_disabled));
                        et_product_casualPart.setEnabled(false);

                        tv_product_casualPartDesc.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                                .getActivityInstance(), R.color.support_new_text_disabled));
                        tv_product_casualPartDescValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                                .getActivityInstance(), R.color.support_new_text_disabled));
                        tv_product_casualPartDescValue.setEnabled(false);
                    }

                    // Save is hidden for any status outside Resolved, Open-Need Info, Open,
                    // Pending, NeedInfo and Resolved-WDF, or when lockedByOtherUser is set. Coming
                    // from checkForEditMode, that leaves Closed and Deleted. For example, "Closed"
                    // hides Save, while "Resolved" keeps Save visible but the part fields
                    // disabled.
                    if (!(status.equalsIgnoreCase("Resolved")
                            || status.equalsIgnoreCase("Open-Need Info")
                            || status.equalsIgnoreCase("Open")
                            || status.equalsIgnoreCase("Pending")
                            || status.equalsIgnoreCase("NeedInfo")
                            || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")) || SupportActionHandler
                            .getInstance().lockedByOtherUser) {
                        btnSave.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Checkboxes are made both unclickable and disabled, and are greyed through their text colour.
     */
    private void nonEditableShipProduct() {
        is_ship_product.setClickable(false);
        is_ship_product.setEnabled(false);
        is_ship_product.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditableReturn() {
        is_return.setClickable(false);
        is_return.setEnabled(false);
        is_return.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
    }

    private void nonEditableReasonFiled() {
        reasonTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        reasonSpinner.setEnabled(false);
        reasonSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * The switch is only greyed and made unclickable. Unlike the other fields, setEnabled(false)
     * is never called on it.
     */
    private void nonEditableInvalidSerialNoSwitch() {
        serialNoSwitch.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        serialNoSwitch.setClickable(false);
    }

    private void nonEditableProductDecField() {
        productDescriptionTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productDescriptionValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productDescriptionValue.setEnabled(false);
        productDescriptionValue.setHint("");
    }

    private void nonEditableQuantityField() {
        tv_quantity.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        et_quantityValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        et_quantityValue.setEnabled(false);
        et_quantityValue.setHint("");
    }

    /**
     * Also called on its own from checkForEditMode for clients outside the two flagged ones.
     */
    private void nonEditablePurchaseDateField() {
        purchaseDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        purchaseDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        purchaseDateIcon.setVisibility(View.GONE);
        purchaseDateEditTxt.setEnabled(false);
        purchaseDateEditTxt.setHint("");
    }

    /**
     * A spinner has no hint to clear, so its dropdown icon is hidden instead.
     */
    private void nonEditableUOMField() {
        uomTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        uomSpinner.setEnabled(false);
        uomSpinnerIcon.setVisibility(View.GONE);
    }

    private void nonEditableUsageField() {
        usageTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        usageEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        usageEditTxt.setEnabled(false);
        usageEditTxt.setHint("");
    }

    private void nonEditableProductNameField() {
        productNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productNameValue.setEnabled(false);
        productNameValue.setHint("");
    }

    /**
     * The serial field has search, scan and clear controls, and all three are hidden along with
     * disabling the text.
     */
    private void nonEditableProductSerialField() {
        serialNoTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productSerialEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productSerialSearchIcon.setVisibility(View.GONE);
        productSerialScan.setVisibility(View.GONE);
        productSerialEditTxt.setEnabled(false);
        prdct_serial_et_close_btn.setVisibility(View.GONE);
        productSerialEditTxt.setHint("");

    }

    private void nonEditableModelField() {
        modelTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        modelEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        modelSearchIcon.setVisibility(View.GONE);
        modelEditTxt.setEnabled(false);
        modelEditTxt.setHint("");
    }

    private void nonEditableCategoryField() {
        categoryTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        categoriesEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        categorySearchIcon.setVisibility(View.GONE);
        categoriesEditTxt.setEnabled(false);
        categoriesEditTxt.setHint("");
    }

    /**
     * Same pattern as the other spinners: the label is greyed, the spinner disabled and its icon
     * hidden.
     */
    private void nonEditableSourceType() {
        productSourceTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        productSourceSpinner.setEnabled(false);
        productSourceSpinnerIcon.setVisibility(View.GONE);
    }

    private void nonEditableBrandFiled() {
        brandTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance()
                .getActivityInstance(), R.color.support_new_text_disabled));
        brandSpinner.setEnabled(false);
        brandSpinnerIcon.setVisibility(View.GONE);
    }

}
