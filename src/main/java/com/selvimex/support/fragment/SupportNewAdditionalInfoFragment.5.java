package com.selvimex.support.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

/**
 * Form for the additional information of a support request: dates, claim type, product origin,
 * shipping, payment, accessories and extension codes. All widget fields start as null and hold
 * views only after initializeViews has run against the inflated layout.
 */
public class SupportNewAdditionalInfoFragment extends Fragment {
    private EditText receivedDateEditTxt, repairedDateEditTxt, returnedDateEditTxt,prevRepairDateEditTxt;
    /**
     * Fields declared without a modifier are package-private. Other classes in
     * com.selvimex.support.fragment can read or replace them, so renaming or retyping them can affect
     * more than this class.
     */
    TextView leftArrowIcon, rightArrowIcon, referenceValue, createdDateValue,
    cleaningValue, proofAttachedValue, allowance_claim_value,
    labourOnlyClaimValue;
    TextView serviceBulletinSearchIcon;
    Button btnSave, btnSubmit;
    private Spinner claimTypeSpinner, productOriginSpinner;
    /**
     * Row containers, one per form field, looked up from the layout in initializeViews.
     */
    private LinearLayout ll_serviceRequests_0_product_0_extension_extn06Code,ll_extension_extn04Code,ll_serviceRequests_0_product_0_extension_extn09Code,
            ll_cleaning, ll_dtrcvd_frm_custmr, ll_dtrepaired, ll_dt_return_cstmr, ll_claimtype,
            ll_labour_only_claim, ll_service_bulletin,ll_service_bulletin_description, ll_base_save_layout;
    /**
     * Label views for the form rows. Like the arrow and value views above, they are
     * package-private.
     */
    TextView mandatoryFieldTxt, referenceTxt, createdDaeTxt, dateReceivedFromCustomerTxt,
            repairedDateTxt, returnedDateTxt, cleaningTxt, labourOnlyClaimTxt,
            prevRepairDateTxt, proofAttachedTxt, productOriginTxt, serviceBulletinTxt,
            allowance_claim_Txt, claimTypeTxt, descTxt;
    private EditText serviceBulletinEditTxt;
    private EditText descEditTxt;
    TextView tracking_number_et_close_btn,service_center_et_close_btn;

    private EditText et_repairable_flag_value,et_npi_value,et_tracking_number_value,et_service_center_value,et_product_0_extension_extn06Code_value,et_product_0_extension_extn09Code_value,et_extension_extn04Code_value,et_npidate_value;
    TextView tv_accessories_included_toggle,tv_npidatefield;
    private Spinner shipping_methodSpinner, form_of_paymentSpinner;
    TextView shipping_methodTxt, tracking_numberTxt, service_centerTxt, form_of_paymentTxt;
    /**
     * Icon views. Every one of them gets the shared SupportSpecs typeface at binding time, so each
     * id must exist in the layout.
     */
    TextView shipping_methodSpinnerIcon, form_of_paymentSpinnerIcon, receivedDateIcon,claimTypeSpinnerIcon,
            repairedDateIcon, returnedDateIcon,prevRepairDateIcon, productOriginSpinnerIcon;
    /**
     * Per-field validation message views, kept separate from the labels. Only the ones looked up
     * in initializeViews hold a view after binding.
     */
    private TextView shipping_methodValidation, tracking_numberValidation,performence_invoice_attachedValidation,accessories_includedValidation,accessories_listValidation,
            service_centerValidation, allowance_claim_validation,labourOnly_validation,serviceBulletinValidation,
            form_of_paymentValidation;
    /**
     * Close buttons beside the editable fields. The date ones are wired to their EditTexts through
     * EditTextClearWatcher at the end of initializeViews.
     */
    private TextView received_date_et_close_btn,repaired_date_et_close_btn,returned_date_et_close_btn,
            prev_repair_date_et_close_btn , service_bulletin_et_close_btn,desc_et_close_btn;
    private LinearLayout ll_repairable_flag, ll_npi,ll_npidate, ll_accessories_included,ll_accessories_list, ll_add_accesery_parts_operation,ll_performence_invoice_attached;
    private LinearLayout ll_shipping_method, ll_tracking_number, ll_service_center, ll_form_of_payment,
            ll_allowance_claim, ll_save_submit;
    private LinearLayout ll_warranty_exception, ll_warranty_exception_reason, ll_product_origin,  ll_prv_repair_date, ll_proof_attached;
    /**
     * Validation message views for the date, claim type, previous repair date, proof and product
     * origin rows.
     */
    private TextView receivedDateValidation , returned_dateValidation ,  repairedDateValidation , claimTypeValidation ,
            prevrepairdateValidation , proofAttachedValidation , productOriginValidation;
    private RelativeLayout rl_add_accesery_parts_seleccted_value;
    private LinearLayout llCreatedDate;
    private LinearLayout llUpdatedDate;

    /**
     *  Method to initialize views
     * */
    private void initializeViews(View view)
    {
        // Every lookup below assumes the inflated view contains each id with the matching widget
        // type. A missing id gives null, and a different type throws ClassCastException at the
        // cast. Lines that call setTypeface straight after a lookup fail here with a
        // NullPointerException if the id is absent. Other lookups fail only later, when the field
        // is used. Each call reassigns every field, so passing a new view rebinds all of them.
        leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
        // The same SupportSpecs typeface is applied to every icon-style TextView below. Changing
        // it there changes how all of them render.
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        referenceValue = (TextView) view.findViewById(R.id.referenceValue);
        createdDateValue = (TextView) view.findViewById(R.id.createdDaeValue);
        updatedDateValue = (TextView) view.findViewById(R.id.updatedDateValue);

        // The feature check decides which Save button btnSave points to. When
        // "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT" is included for the activity, btnSave is bound to
        // R.id.btnSave2; otherwise it is bound to R.id.btnSave. The other button is never bound
        // here, so listeners or visibility set through btnSave reach only the chosen one.
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
            btnSave = (Button) view.findViewById(R.id.btnSave2);
        } else {
            btnSave = (Button) view.findViewById(R.id.btnSave);
        }


        // Submit is always bound to the same id, whatever the feature check above chose for Save.
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        mandatoryFieldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
        referenceTxt = (TextView) view.findViewById(R.id.referenceTxt);
        createdDaeTxt = (TextView) view.findViewById(R.id.createdDaeTxt);
        updatedDateTxt = (TextView) view.findViewById(R.id.updatedDateTxt);
        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);
        cleaningValue = (TextView) view.findViewById(R.id.cleaningValue);
        // Value views styled with the shared typeface, such as cleaning, labour-only claim, proof
        // attached and allowance claim, display glyphs rather than plain text.
        cleaningValue.setTypeface(SupportSpecs.getInstance().typeFace);
        labourOnlyClaimValue = (TextView) view.findViewById(R.id.labourOnlyClaimValue);
        labourOnlyClaimValue.setTypeface(SupportSpecs.getInstance().typeFace);

        proofAttachedValue = (TextView) view.findViewById(R.id.proofAttachedValue);
        proofAttachedValue.setTypeface(SupportSpecs.getInstance().typeFace);
        receivedDateEditTxt = (EditText) view.findViewById(R.id.receivedDateEditTxt);
        repairedDateEditTxt = (EditText) view.findViewById(R.id.repairedDateEditTxt);
        returnedDateEditTxt = (EditText) view.findViewById(R.id.returnedDateEditTxt);
        prevRepairDateEditTxt = (EditText) view.findViewById(R.id.prevRepairDateEditTxt);
        serviceBulletinEditTxt = (EditText) view.findViewById(R.id.serviceBulletinEditTxt);
        descEditTxt = (EditText) view.findViewById(R.id.descEditTxt);
        warrantyExceptionTxt = (TextView) view.findViewById(R.id.warrantyExceptionTxt);
        warrantyExcReasonTxt = (TextView) view.findViewById(R.id.warrantyExcReasonTxt);
        warrantyExceptionEditTxt = (EditText) view.findViewById(R.id.warrantyExceptionEditTxt);
        warrantyExcReasonEditTxt = (EditText) view.findViewById(R.id.warrantyExcReasonEditTxt);
        dateReceivedFromCustomerTxt = (TextView) view.findViewById(R.id.dateReceivedFromCustomerTxt);
        repairedDateTxt = (TextView) view.findViewById(R.id.repairedDateTxt);
        returnedDateTxt = (TextView) view.findViewById(R.id.returnedDateTxt);
        claimTypeTxt = (TextView) view.findViewById(R.id.claimTypeTxt);
        cleaningTxt = (TextView) view.findViewById(R.id.cleaningTxt);
        labourOnlyClaimTxt = (TextView) view.findViewById(R.id.labourOnlyClaimTxt);
        prevRepairDateTxt = (TextView) view.findViewById(R.id.prevRepairDateTxt);
        proofAttachedTxt = (TextView) view.findViewById(R.id.proofAttachedTxt);
        productOriginTxt = (TextView) view.findViewById(R.id.productOriginTxt);
        serviceBulletinTxt = (TextView) view.findViewById(R.id.serviceBulletinTxt);
        descTxt = (TextView) view.findViewById(R.id.descTxt);
        allowance_claim_Txt = (TextView) view.findViewById(R.id.allowance_claim_Txt);
        allowance_claim_value = (TextView) view.findViewById(R.id.allowance_claim_value);
        allowance_claim_value.setTypeface(SupportSpecs.getInstance().typeFace);

        tv_product_0_extension_extn06Code_field = (TextView) view.findViewById(R.id.tv_product_0_extension_extn06Code_field);
        tv_product_0_extension_extn09Code_field = (TextView) view.findViewById(R.id.tv_product_0_extension_extn09Code_field);
        tv_extension_extn04Code_field = (TextView) view.findViewById(R.id.tv_extension_extn04Code_field);

        // The four date close buttons get no setTypeface call here. The typeface is passed to
        // clearDateWithButton together with them instead. The service bulletin close button is
        // styled directly on the next lines.
        received_date_et_close_btn = (TextView) view.findViewById(R.id.received_date_et_close_btn);
        repaired_date_et_close_btn = (TextView) view.findViewById(R.id.repaired_date_et_close_btn);
        returned_date_et_close_btn = (TextView) view.findViewById(R.id.returned_date_et_close_btn);
        prev_repair_date_et_close_btn = (TextView) view.findViewById(R.id.prev_repair_date_et_close_btn);
        service_bulletin_et_close_btn = (TextView) view.findViewById(R.id.service_bulletin_et_close_btn);
        service_bulletin_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        desc_et_close_btn = (TextView) view.findViewById(R.id.desc_et_close_btn);
        warranty_exception_et_close_btn = (TextView) view.findViewById(R.id.warranty_exception_et_close_btn);
        warranty_exc__reason_et_close_bt = (TextView) view.findViewById(R.id.warranty_exc_reason_et_close_btn);

        // The three spinners (claim type, product origin, shipping and payment) each have a
        // separate icon TextView, bound and styled next to them.
        claimTypeSpinner = (Spinner) view.findViewById(R.id.claimTypeSpinner);
        receivedDateIcon = (TextView) view.findViewById(R.id.receivedDateIcon);
        receivedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);

        repairedDateIcon = (TextView) view.findViewById(R.id.repairedDateIcon);
        repairedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        returnedDateIcon = (TextView) view.findViewById(R.id.returnedDateIcon);
        returnedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        claimTypeSpinnerIcon = (TextView) view.findViewById(R.id.claimTypeSpinnerIcon);
        claimTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        prevRepairDateIcon = (TextView) view.findViewById(R.id.prevRepairDateIcon);
        prevRepairDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        serviceBulletinSearchIcon = (TextView) view.findViewById(R.id.serviceBulletinSearchIcon);
        serviceBulletinSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);


        // The row containers bound from here on are only looked up; none is styled in this method.
        ll_dtrcvd_frm_custmr = (LinearLayout) view.findViewById(R.id.ll_dtrcvd_frm_custmr);
        ll_dtrepaired = (LinearLayout) view.findViewById(R.id.ll_dtrepaired);
        ll_dt_return_cstmr = (LinearLayout) view.findViewById(R.id.ll_dt_return_cstmr);
        ll_claimtype = (LinearLayout) view.findViewById(R.id.ll_claimtype);
        ll_cleaning = (LinearLayout) view.findViewById(R.id.ll_cleaning);
        ll_labour_only_claim = (LinearLayout) view.findViewById(R.id.ll_labour_only_claim);
        ll_service_bulletin = (LinearLayout) view.findViewById(R.id.ll_service_bulletin);
        ll_service_bulletin_description = (LinearLayout) view.findViewById(R.id.ll_service_bulletin_description);
        ll_repairable_flag = (LinearLayout) view.findViewById(R.id.ll_repairable_flag);
        ll_npi = (LinearLayout) view.findViewById(R.id.ll_npi);
        ll_npidate = (LinearLayout) view.findViewById(R.id.ll_npidate);
        ll_accessories_included = (LinearLayout) view.findViewById(R.id.ll_accessories_included);
        ll_accessories_list = (LinearLayout) view.findViewById(R.id.ll_accessories_list);
        ll_add_accesery_parts_operation = (LinearLayout) view.findViewById(R.id.ll_add_accesery_parts_operation);
        ll_performence_invoice_attached = (LinearLayout) view.findViewById(R.id.ll_performence_invoice_attached);
        ll_shipping_method = (LinearLayout) view.findViewById(R.id.ll_shipping_method);
        ll_tracking_number = (LinearLayout) view.findViewById(R.id.ll_tracking_number);
        ll_service_center = (LinearLayout) view.findViewById(R.id.ll_service_center);
        ll_form_of_payment = (LinearLayout) view.findViewById(R.id.ll_form_of_payment);
        ll_allowance_claim = (LinearLayout) view.findViewById(R.id.ll_allowance_claim);
        ll_save_submit = (LinearLayout) view.findViewById(R.id.ll_save_submit);
        llCreatedDate= (LinearLayout) view.findViewById(R.id.llCreatedDate);
        llUpdatedDate= (LinearLayout) view.findViewById(R.id.llUpdatedDate);
        ll_base_save_layout = (LinearLayout) view.findViewById(R.id.ll_base_save_layout);
        ll_serviceRequests_0_product_0_extension_extn06Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_product_0_extension_extn06Code);
        ll_serviceRequests_0_product_0_extension_extn09Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_product_0_extension_extn09Code);
        ll_extension_extn04Code = (LinearLayout) view.findViewById(R.id.ll_extension_extn04Code);



        // This is the one container cast to RelativeLayout. The layout must declare it as a
        // RelativeLayout or the cast throws.
        rl_add_accesery_parts_seleccted_value = (RelativeLayout) view.findViewById(R.id.rl_add_accesery_parts_seleccted_value);



        tv_repairable_flag = (TextView) view.findViewById(R.id.tv_repairable_flag);
        tv_npifield = (TextView) view.findViewById(R.id.tv_npifield);
        tv_npidatefield= (TextView) view.findViewById(R.id.tv_npidatefield);
        tv_accessories_includedfield = (TextView) view.findViewById(R.id.tv_accessories_includedfield);
        tv_accessories_listfield = (TextView) view.findViewById(R.id.tv_accessories_listfield);
        tv_performence_invoice_attachedfield = (TextView) view.findViewById(R.id.tv_performence_invoice_attachedfield);

        shipping_methodTxt = (TextView) view.findViewById(R.id.shipping_methodTxt);
        tracking_numberTxt = (TextView) view.findViewById(R.id.tracking_numberTxt);
        service_centerTxt = (TextView) view.findViewById(R.id.service_centerTxt);
        form_of_paymentTxt = (TextView) view.findViewById(R.id.form_of_paymentTxt);
        // The toggle and the accessories add and edit controls, along with the remove icon, are
        // styled with the shared typeface, so their ids must be present in the layout.
        tv_accessories_included_toggle  = (TextView) view.findViewById(R.id.tv_accessories_included_toggle);
        tv_accessories_included_toggle.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_accessories_list_add  = (TextView) view.findViewById(R.id.tv_accessories_list_add);
        tv_accessories_list_add.setTypeface(SupportSpecs.getInstance().typeFace);
        txt_remove_custmerid_icon  = (TextView) view.findViewById(R.id.txt_remove_custmerid_icon);
        txt_remove_custmerid_icon.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_accessories_list_edit  = (TextView) view.findViewById(R.id.tv_accessories_list_edit);
        tv_accessories_list_edit.setTypeface(SupportSpecs.getInstance().typeFace);
        tv_selected_accessaries_values = (TextView) view.findViewById(R.id.tv_selected_accessaries_values);

       tv_performence_invoice_attachedValue  = (TextView) view.findViewById(R.id.tv_performence_invoice_attachedValue);
       tv_performence_invoice_attachedValue.setTypeface(SupportSpecs.getInstance().typeFace);


        shipping_methodSpinnerIcon = (TextView) view.findViewById(R.id.shipping_methodSpinnerIcon);
        shipping_methodSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        form_of_paymentSpinnerIcon = (TextView) view.findViewById(R.id.form_of_paymentSpinnerIcon);
        form_of_paymentSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        service_center_et_close_btn = (TextView) view.findViewById(R.id.service_center_et_close_btn);
        service_center_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        tracking_number_et_close_btn = (TextView) view.findViewById(R.id.tracking_number_et_close_btn);
        tracking_number_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
        performence_invoice_attachedValidation  = (TextView) view.findViewById(R.id.performence_invoice_attachedValidation);
        accessories_includedValidation  = (TextView) view.findViewById(R.id.accessories_includedValidation);
        accessories_listValidation  = (TextView) view.findViewById(R.id.accessories_listValidation);
        shipping_methodValidation = (TextView) view.findViewById(R.id.shipping_methodValidation);
        tracking_numberValidation = (TextView) view.findViewById(R.id.tracking_numberValidation);
        service_centerValidation = (TextView) view.findViewById(R.id.service_centerValidation);
        form_of_paymentValidation = (TextView) view.findViewById(R.id.form_of_paymentValidation);


        // The extension code inputs are EditTexts here, while their row containers and labels are
        // bound above. All three must come from the same layout for a row to work as one unit.
        et_repairable_flag_value = (EditText) view.findViewById(R.id.et_repairable_flag_value);
        et_npi_value = (EditText) view.findViewById(R.id.et_npi_value);
        et_npidate_value = (EditText) view.findViewById(R.id.et_npidate_value);
        et_tracking_number_value = (EditText) view.findViewById(R.id.et_tracking_number_value);
        et_service_center_value = (EditText) view.findViewById(R.id.et_service_center_value);
        et_product_0_extension_extn06Code_value = (EditText) view.findViewById(R.id.et_product_0_extension_extn06Code_value);
        et_product_0_extension_extn09Code_value = (EditText) view.findViewById(R.id.et_product_0_extension_extn09Code_value);
        et_extension_extn04Code_value = (EditText) view.findViewById(R.id.et_extension_extn04Code_value);

        // Shipping method and form of payment spinners are bound here, after their icons and
        // validation views.
        shipping_methodSpinner = (Spinner) view.findViewById(R.id.shipping_methodSpinner);
        form_of_paymentSpinner = (Spinner) view.findViewById(R.id.form_of_paymentSpinner);
        ll_warranty_exception = (LinearLayout) view.findViewById(R.id.ll_warranty_exception);
        ll_warranty_exception_reason = (LinearLayout) view.findViewById(R.id.ll_warranty_exception_reason);
        ll_product_origin = (LinearLayout) view.findViewById(R.id.ll_product_origin);
        ll_prv_repair_date = (LinearLayout) view.findViewById(R.id.ll_prv_repair_date);
        ll_proof_attached = (LinearLayout) view.findViewById(R.id.ll_proof_attached);
        productOriginSpinner = (Spinner) view.findViewById(R.id.productOriginSpinner);
        productOriginSpinnerIcon = (TextView) view.findViewById(R.id.productOriginSpinnerIcon);
        productOriginSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        labourOnly_validation=(TextView) view.findViewById(R.id.labourOnly_validation);
        allowance_claim_validation=(TextView) view.findViewById(R.id.allowance_claim_validation);

        serviceBulletinValidation=(TextView) view.findViewById(R.id.serviceBulletinValidation);
        // The validation views for the date rows are bound before the clear watchers below are set
        // up. This keeps every view of a date row available once the watchers exist.
        receivedDateValidation = (TextView) view.findViewById(R.id.receivedDateValidation);
        returned_dateValidation= (TextView) view.findViewById(R.id.returned_dateValidation);
        repairedDateValidation= (TextView) view.findViewById(R.id.repairedDateValidation);
        claimTypeValidation = (TextView) view.findViewById(R.id.claimTypeValidation);
        productOriginValidation = (TextView) view.findViewById(R.id.productOriginValidation);
        prevrepairdateValidation = (TextView) view.findViewById(R.id.prevrepairdateValidation);
        proofAttachedValidation= (TextView) view.findViewById(R.id.proofAttachedValidation);

        // These four calls come last because they need both the date EditTexts and their close
        // buttons bound. Moving them above the lookups would hand null views to the watcher.
        // isDateEditTextClearable() is evaluated again for each call, and all four date fields
        // share its answer.
        EditTextClearWatcher.getInstance().clearDateWithButton(receivedDateEditTxt,received_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(repairedDateEditTxt,repaired_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(returnedDateEditTxt,returned_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
        EditTextClearWatcher.getInstance().clearDateWithButton(prevRepairDateEditTxt,prev_repair_date_et_close_btn, SupportSpecs.getInstance().typeFace, isDateEditTextClearable());
    }


}
