package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

/**
 * Screen for the additional-info part of a service entity. It copies its field values back into
 * the shared entity on pause, save and submit. It locks fields according to the entity's status
 * and whether isTRIMBLE_Client is set.
 */
public class SupportNewAdditionalInfoFragment extends Fragment {

    private RelativeLayout rl_add_accesery_parts_seleccted_value;

    private TextView service_bulletin_et_close_btn;

    private EditText prevRepairDateEditTxt, serviceBulletinEditTxt, descEditTxt, warrantyExceptionEditTxt, warrantyExcReasonEditTxt,
            et_repairable_flag_value, et_service_center_value, et_tracking_number_value, et_npi_value, et_npidate_value,
            et_product_0_extension_extn06Code_value, et_product_0_extension_extn09Code_value, et_extension_extn04Code_value;

    private ServiceEntity serviceEntity;

    private Spinner shipping_methodSpinner, form_of_paymentSpinner;

    TextView serviceBulletinTxt, proofAttachedTxt, prevRepairDateTxt, descTxt, warrantyExceptionTxt, warrantyExcReasonTxt,
            tv_repairable_flag, service_centerTxt, tracking_numberTxt, tv_npifield, tv_npidatefield, tv_product_0_extension_extn06Code_field,
            tv_product_0_extension_extn09Code_field, tv_extension_extn04Code_field, shipping_methodTxt, prevRepairDateIcon, shipping_methodSpinnerIcon,
            serviceBulletinSearchIcon, form_of_paymentTxt, form_of_paymentSpinnerIcon, tv_performence_invoice_attachedfield, proofAttachedValue,
            tv_performence_invoice_attachedValue, tv_accessories_listfield, tv_accessories_list_add, tv_accessories_list_edit,
            tv_selected_accessaries_values, txt_remove_custmerid_icon;

    boolean isTRIMBLE_Client;

    /**
     * Register as the current fragment before showing messages. Client-side messages come first,
     * then server-side ones, so both sets are visible after returning to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        displayClientSideValidationMessages();
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    /**
     * Write the edits back on pause so switching to another fragment does not lose typed values.
     * The keyboard is hidden first so it does not stay open over the next screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonUtilities.getInstance().hideSoftKeyboard(SupportSpecs.getInstance().getMainActivityInstance());
        assignValuesToGlobalReference();
    }

    /**
     * Returns true only when save or submit passes client-side validation. Every other item
     * returns false, even after it has been acted on. The result of the superclass call is
     * ignored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.support_save) {
            // Copy the view values into the entity before validating, so validation and save see
            // the current edits.
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                // Only save re-displays the client-side messages on failure. Submit just returns
                // false.
                displayClientSideValidationMessages();
                isHandled = false;
            }
        } else if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
            } else {
                isHandled = false;
            }
        } else if (item.getItemId() == R.id.support_create_so) {
            SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
            isHandled = false;
        } else if (item.getItemId() == R.id.support_create_sq) {
            SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
            isHandled = false;
        } else if (item.getItemId() == R.id.support_create_claim) {
            SupportActionHandler.getInstance().createClaim(serviceEntity);
            isHandled = false;
        } else if (item.getItemId() == R.id.support_create_po) {
            SupportActionHandler.getInstance().requestGeneratePartsOrder();
            isHandled = false;
        } else if (item.getItemId() == R.id.support_create_return) {
            SupportActionHandler.getInstance().requestGeneratePartsReturn();
            isHandled = false;
        } else if (item.getItemId() == R.id.support_copy) {
            // Copy, delete and print work on the entity held by SupportProductDetails, not on this
            // fragment's serviceEntity.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
            isHandled = false;
        } else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
            isHandled = false;
        } else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
            isHandled = false;
        } else {
            isHandled = false;
        }
        return isHandled;
    }

    /**
     * Locking happens only in edit mode or during a submit, and only when the entity has a status.
     * Status comparisons ignore case.
     */
    private void checkForEditMode(View addInfoView) {
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null) {
            // For isTRIMBLE_Client, everything is locked except in "Draft" and "Additional Info
            // Required". For other clients, fields are locked in "Resolved" or "Pending", or when
            // another user holds the record.
            if (isTRIMBLE_Client) {
                if (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                    handleFieldsBasedOnStatus(addInfoView);
                }
            } else {
                if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") || SupportActionHandler.getInstance().lockedByOtherUser) {
                    handleFieldsBasedOnStatus(addInfoView);
                }
            }
        }
    }

    /**
     * Reference, created-date and updated-date fields are always locked here. The remaining fields
     * are locked only when isTRIMBLE_Client is set.
     */
    private void handleFieldsBasedOnStatus(View addInfoView) {
        nonEditableReferenceField();
        nonEditableCreateDateField();
        nonEditableUpdatedDateField();
        if (isTRIMBLE_Client) {
            nonEditableReceivedDateField();
            nonEditableRepairedDateField();
            nonEditableReturnedDateField();
            nonEditableClaimTypeField();
            nonEditableCleaningField();
            nonEditableLabourOnlyClaimField();
            nonEditableAllowanceClaimField();
            nonEditableProductOriginField();
            nonEditableServiceBulletinField();
            nonEditableDescField();
            nonEditableProofAttachedField();
            nonEditablePrevRepairDateField();
            nonEditablewarrantyExceptionField();
            nonEditablewarrantyExcReasonField();
            // && binds tighter than ||. The block runs for category "ServiceWorkOrder" with any
            // subcategory, including null. It also runs for category "RMA" when the subcategory is
            // "ServiceWorkOrder" or "Service Work Order". Example: category "RMA" with subcategory
            // null skips the block.
            if (serviceEntity.getEntityCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory() != null &&
                    (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {
                nonEditableRepairableFlagField();
                nonEditableNPIField();
                nonEditableNPIDateField();
                nonEditableServiceCenterField();
                nonEditablePerformenceInvoiceField();
                nonEditableproduct_0_extension_extn06CodeField();
                nonEditableproduct_0_extension_extn09CodeField();
                // The extn04 code stays editable only in "Awaiting Estimate Approval". In that
                // status it is explicitly enabled and made focusable.
                if (serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Awaiting Estimate Approval")) {

                    nonEditableextension_extn04CodeField();
                } else {
                    et_extension_extn04Code_value.setEnabled(true);
                    et_extension_extn04Code_value.setFocusableInTouchMode(true);
                    et_extension_extn04Code_value.setFocusable(true);
                }
                // Shipping, tracking and accessories stay editable only in "Authorized" or "New".
                // Under this branch, form of payment also stays editable in "Awaiting Estimate
                // Approval".
                if ((serviceEntity.getEntityStatus() == null || !serviceEntity.getEntityStatus().equalsIgnoreCase("Authorized")) && !serviceEntity.getEntityStatus().equalsIgnoreCase("New")) {
                    nonEditbaleAccessoriesList();
                    nonEditableShippingMethodField();
                    nonEditableTrackingNumberField();
                    if (serviceEntity.getEntityStatus() == null || !serviceEntity.getEntityStatus().equalsIgnoreCase("Awaiting Estimate Approval")) {
                        nonEditableFormOfPaymentField();
                    }
                }
            }
        }
    }


    /**
     * Removes the remove, edit and add controls, so the accessory selection can only be viewed.
     * The selected-values row is shown greyed out and disabled.
     */
    private void nonEditbaleAccessoriesList() {
        tv_selected_accessaries_values.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        txt_remove_custmerid_icon.setVisibility(View.GONE);
        tv_accessories_list_edit.setVisibility(View.GONE);
        rl_add_accesery_parts_seleccted_value.setVisibility(View.VISIBLE);
        tv_selected_accessaries_values.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        tv_selected_accessaries_values.setEnabled(false);
        tv_accessories_listfield.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        tv_accessories_list_add.setVisibility(View.GONE);
    }

    /**
     * Greys the label and disables the value view so the attached state cannot be toggled.
     */
    private void nonEditablePerformenceInvoiceField() {
        tv_performence_invoice_attachedfield.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        tv_performence_invoice_attachedValue.setEnabled(false);
    }

    private void nonEditableFormOfPaymentField() {
        form_of_paymentTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        form_of_paymentSpinner.setEnabled(false);
        form_of_paymentSpinnerIcon.setVisibility(View.GONE);
    }

    private void nonEditableServiceCenterField() {
        service_centerTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_service_center_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_service_center_value.setEnabled(false);
        // Clear the hint so an empty locked field shows nothing rather than an input prompt.
        et_service_center_value.setHint("");
    }

    private void nonEditableTrackingNumberField() {
        tracking_numberTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_tracking_number_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_tracking_number_value.setEnabled(false);
        et_tracking_number_value.setHint("");
    }

    private void nonEditableShippingMethodField() {
        shipping_methodTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        shipping_methodSpinner.setEnabled(false);
        shipping_methodSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * Only greys the text and clears the hint. The view is not disabled, so its enabled state is
     * left as it was. The same holds for the NPI, repairable-flag, extension-code and
     * warranty-exception fields below.
     */
    private void nonEditableNPIDateField() {
        tv_npidatefield.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_npidate_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_npidate_value.setHint("");
    }

    private void nonEditableproduct_0_extension_extn06CodeField() {
        tv_product_0_extension_extn06Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_product_0_extension_extn06Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_product_0_extension_extn06Code_value.setHint("");
    }

    private void nonEditableproduct_0_extension_extn09CodeField() {
        tv_product_0_extension_extn09Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_product_0_extension_extn09Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_product_0_extension_extn09Code_value.setHint("");
    }

    private void nonEditableextension_extn04CodeField() {
        tv_extension_extn04Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_extension_extn04Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_extension_extn04Code_value.setHint("");
    }

    private void nonEditablewarrantyExceptionField() {
        warrantyExceptionTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        warrantyExceptionEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        warrantyExceptionEditTxt.setHint("");
    }

    private void nonEditablewarrantyExcReasonField() {
        warrantyExcReasonTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        warrantyExcReasonEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        warrantyExcReasonEditTxt.setHint("");

    }

    private void nonEditableNPIField() {
        tv_npifield.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_npi_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_npi_value.setHint("");
    }

    private void nonEditableRepairableFlagField() {
        tv_repairable_flag.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_repairable_flag_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        et_repairable_flag_value.setHint("");
    }

    /**
     * Hide the date icon as well as disabling the text, so the date cannot be changed through the
     * icon.
     */
    private void nonEditablePrevRepairDateField() {
        prevRepairDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        prevRepairDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        prevRepairDateEditTxt.setEnabled(false);
        prevRepairDateIcon.setVisibility(View.GONE);
        prevRepairDateEditTxt.setHint("");
    }

    private void nonEditableProofAttachedField() {
        proofAttachedTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        proofAttachedValue.setEnabled(false);
    }

    private void nonEditableDescField() {
        descTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        descEditTxt.setEnabled(false);
        descEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        descEditTxt.setHint("");
    }

    /**
     * The search icon and close button are hidden along with disabling the text, so the bulletin
     * can neither be looked up nor cleared.
     */
    private void nonEditableServiceBulletinField() {
        serviceBulletinTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        serviceBulletinEditTxt.setEnabled(false);
        serviceBulletinEditTxt.setHint("");
        serviceBulletinEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
        serviceBulletinSearchIcon.setVisibility(View.GONE);
        service_bulletin_et_close_btn.setVisibility(View.GONE);
        serviceBulletinEditTxt.setHint("");
    }
}
