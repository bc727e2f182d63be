package com.selvimex.support.fragment;

import android.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.HashMap;

// Declares the view references, form state and initial values used by the additional-info screen.
public class SupportNewAdditionalInfoFragment extends Fragment {
	/**
	 * Flag values stored in the is* fields. Both are case-sensitive one-letter strings, so
	 * comparisons need these exact values.
	 */
	private final String YES = "Y";
	private final String NO = "N";
	/**
	 * These are exact literal values. Any change in wording, case or spacing gives a different
	 * string.
	 */
	private final String CLAIM_TYPE_NEW_DEFECTIVE_PART = "New Defective Parts";
	private final String PRODUCT_ORIGIN_NEW_DEFECTIVE_SERVICE_PARTS = "New Defective Service Parts";
	/**
	 * These views are package-private, so classes in the same package can reach them, unlike the
	 * private views below.
	 */
	TextView cleaningTxt, cleaningValue, proofAttachedTxt, proofAttachedValue,
			createdDaeTxt, createdDateValue, updatedDateTxt, updatedDateValue, referenceTxt, referenceValue,
			service_centerTxt, tv_cc_home_section_name, txt_remove_custmerid_icon, warrantyExcReasonTxt, descTxt,
			warrantyExceptionTxt, labourOnlyClaimTxt, labourOnlyClaimValue, productOriginTxt, productOriginSpinnerIcon, tv_selected_accessaries_values,
			claimTypeSpinnerIcon, form_of_paymentTxt, form_of_paymentSpinnerIcon, claimTypeTxt, shipping_methodTxt, shipping_methodSpinnerIcon,
			receivedDateIcon, dateReceivedFromCustomerTxt, repairedDateTxt, repairedDateIcon, returnedDateTxt, returnedDateIcon,
			tracking_numberTxt, tracking_number_et_close_btn, serviceBulletinTxt, serviceBulletinSearchIcon, tv_accessories_included_toggle, tv_accessories_includedfield,
			tv_repairable_flag, tv_npifield,tv_npidatefield ,tv_product_0_extension_extn06Code_field ,
			tv_extension_extn04Code_field ,tv_product_0_extension_extn09Code_field, allowance_claim_Txt, allowance_claim_value,
			tv_accessories_listfield,tv_accessories_list_edit,tv_accessories_list_add,
			tv_performence_invoice_attachedfield , tv_performence_invoice_attachedValue,
			prevRepairDateTxt, prevRepairDateIcon, leftArrowIcon, rightArrowIcon, mandatoryFieldTxt;
	private static final String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "sprt_lookup_add_info_accessorieslookup.json";
	private LinearLayout llCreatedDate, llUpdatedDate, ll_dt_return_cstmr, ll_shipping_method, ll_labour_only_claim,
			ll_proof_attached, ll_cleaning, ll_claimtype, ll_dtrcvd_frm_custmr, ll_warranty_exception, 
			ll_warranty_exception_reason, ll_dtrepaired, ll_form_of_payment, ll_product_origin, ll_service_bulletin,
			ll_tracking_number, ll_service_center,ll_save_submit,ll_base_save_layout, ll_add_accesery_parts_operation;
	private LinearLayout ll_serviceRequests_0_product_0_extension_extn09Code, ll_accessories_included, ll_performence_invoice_attached;
	private LinearLayout ll_service_bulletin_description, ll_repairable_flag;
	private LinearLayout ll_prv_repair_date;
	private LinearLayout ll_npi, ll_allowance_claim, ll_accessories_list;
	
	private LinearLayout ll_npidate,ll_serviceRequests_0_product_0_extension_extn06Code, ll_extension_extn04Code;
	private RelativeLayout rl_add_accesery_parts_seleccted_value;
	
	private EditText descEditTxt, warrantyExceptionEditTxt, warrantyExcReasonEditTxt,
			receivedDateEditTxt, repairedDateEditTxt, returnedDateEditTxt,
			serviceBulletinEditTxt, prevRepairDateEditTxt;
	
	private EditText et_repairable_flag_value, et_npi_value,et_npidate_value, et_service_center_value, et_extension_extn04Code_value,
				et_product_0_extension_extn06Code_value, et_product_0_extension_extn09Code_value, et_tracking_number_value;
	
	private ActionBarSpinner tv_spinner;
	private SupportSummaryDomain actionBarInfo;
	private SupportSummaryDomain sectionHeader;
	SupportHelper supportHelper;
	TextView additionalInfoHeader;
	TextView service_center_et_close_btn;
	private TextView desc_et_close_btn;
	private TextView tracking_numberValidation;
	private TextView service_bulletin_et_close_btn;
	private TextView repaired_date_et_close_btn;
	private TextView warranty_exception_et_close_btn;
	private TextView warranty_exc__reason_et_close_bt;
	private Spinner productOriginSpinner;
	private TextView productOriginValidation;
	private Spinner claimTypeSpinner;
	private TextView claimTypeValidation;
	private Spinner form_of_paymentSpinner;
	private TextView repairedDateValidation;
	private TextView labourOnly_validation;
	private TextView shipping_methodValidation;
	private Spinner shipping_methodSpinner;
	private TextView performence_invoice_attachedValidation;
	private TextView form_of_paymentValidation;
	private TextView returned_dateValidation;
	private TextView serviceBulletinValidation;
	private TextView proofAttachedValidation;
	private TextView service_centerValidation;
	private TextView allowance_claim_validation;
	private TextView prevrepairdateValidation;
	private TextView prev_repair_date_et_close_btn;
	private TextView accessories_listValidation;	
	private TextView accessories_includedValidation;
	private TextView receivedDateValidation;
	
	/**
	 * The field is public and starts as a default instance, so it is only null if code reassigns
	 * it.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	HashMap<String, TextView> validateMap;
	private HashMap<String, Boolean> clientsidevalidateMap;
	private TextView returned_date_et_close_btn,
			received_date_et_close_btn;
	
	private ServiceEntity serviceEntity;	
	/**
	 * The flag fields start as not set. isAccessoriesIncluded starts as "NO" while the others
	 * start as "N", so a check against the NO constant does not match its initial value.
	 */
	private String isCleaning = "N", isLabourOnlyClaim = "N", isProofAttached = "N", isAccessoriesIncluded = "NO",
			isInvoiceAttached= "N", isAllowanceClaim = "N";		
	/**
	 * Holds 0 until assigned, so read it only after it has been set.
	 */
	int nonEditableColorCode;
	public String LABEL_SERVICE_BULLETIN_LOOKUP_SEARCH_PARTS_JSON = "support_service_bulletin_lookup.json";
	/**
	 * Starts false, so the client-specific behaviour is off unless it is set.
	 */
	boolean isTRIMBLE_Client = false;
	/**
	 * All catalog caches are null until assigned, including the three here that are not
	 * initialised explicitly. Check for null before reading them.
	 */
	ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches, productOriginCatalogEntryCaches, proformainvoicecountryCatalogEntryCaches;
	ArrayList<CatalogEntryCaches> shippingMethodEntryCaches = null;
	ArrayList<CatalogEntryCaches> formOfPaymentEntryCaches = null;
	Button btnSubmit, btnSave;	
	/**
	 * Both flags start false, so the claim type and product origin spinners are treated as
	 * editable until something sets them.
	 */
	private boolean isNonEditableForClaimTypeSpinner = false;
	private boolean isNonEditableCatalogForProductOrigin = false;
}
