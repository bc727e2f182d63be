package com.selvimex.support.fragment;

import android.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Support fragment for a complaint form: its views, spinners and layouts,
 * plus the catalog caches, selection values and validation flags that drive it.
 */
public class SupportNewComplaintInfoFragment extends Fragment {

	private String[] mComplaintNames, mComplaintCodes, mCauseNames,
			mCauseCodes, mRequestIncidentTypeNames,
			mRequestIncidentTypeCodes, mCorrectiveActionNames,
			mCorrectiveActionCodes;
	private String selected_complaint, selected_reason, selected_cause;
	ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses;
	ArrayList<CatalogEntryCaches> complaintCatalogEntryCacheses;
	ArrayList<CatalogEntryCaches> complaint_priorityCatalogEntryCacheses;
	int nonEditableColorCode;
	int nonEditableColorCodeforIncidentSpinner;
	int nonEditableColorCodeforextn_ext06code_spinner;

	ArrayList<CatalogEntryCaches> requestCatalogEntryCacheses;
	/**
	 * This stays null until assigned, so any reader of it must handle null.
	 */
	ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses = null;
	/**
	 * All non-editable flags start false, leaving their spinners editable until they are
	 * explicitly set.
	 */
	boolean isNonEditableCatalog = false;
	boolean isNonEditableCatalogforIncidentSpinner = false;
	boolean isNonEditableCatalogForReasonForRepair = false;
	boolean isNonEditableComplaintSpinner = false;
	boolean isNonEditable_extn_ext06code_spinner = false;
	EntityXRef reasonEntityXRefs;

	/**
	 * This flag is phrased the opposite way to the isNonEditable flags, so it defaults to true
	 * while they default to false. With those defaults, every field starts editable.
	 */
	boolean isSubAraeCatalogEditable = true;

	EditText complaintDescEditTxt;
	EditText causeDescEditTxt;
	EditText reasonForRepairDescEditTxt;
	EditText correctiveActionDescEditTxt;
	EditText linkMTPCaseEditTxt;
	EditText partnerCRMCaseValue;
	EditText et_steps_taken_toverify_the_failure;
	TextView leftArrowIcon;
	TextView rightArrowIcon;
	Button btnSubmit, btnSave;
	Spinner complaintSpinner, causeSpinner, incidentTypeSpinner,
			correctiveActionSpinner, reasonForReturnSpinner,
			reasonForRepairSpinner, sprt_new_extn_ext06code_spinner,
			complaint_prioritySpinner;
	TextView causeSpinnerIcon, incidentTypeSpinnerIcon,
			correctiveActionSpinnerIcon, reasonForRepairSpinnerIcon,
			reasonForReturnSpinnerIcon, complaint_prioritySpinnerIcon,
			complaintTypeSpinnerIcon;
	TextView sprt_new_extn_ext06code_spinner_icon;
	TextView steps_taken_toverify_the_failure_et_close_btn;
	TextView complaint_et_close_btn, causeDesc_et_close_btn;
	TextView link_mtp_et_close_btn, partner_crm_et_close_btn;
	TextView reasonForRepairDesc_et_close_btn;
	TextView compliantdescValidation;
	TextView compliantdescinfo;
	TextView linkMTPCaseInfo;

	TextView complaintDescTxt, complaintTxt, causeTxt, incidentTypeTxt,
			correctiveActionTxt, causeDescTxt,
			correctiveActionDescTxt, linkMTPCaseTxt, linkMTPCaseSearchIcon,
			partnerCRMCaseTxt, reasonForRepairTxt, mandatoryFieldTxt,
			complaintmandatorysymbol;
	TextView reasonForRepairmandatorysymbol;
	TextView reasonForReturnTxt;
	TextView sprt_new_extn_ext06code_field_name;
	TextView tv_cc_home_section_name;
	TextView tv_complaint_priorityTxt;
	TextView complaintInfoHeader;
	TextView failureVerifiedTxt;
	TextView failureVerifiedValue;
	TextView failureVerifiedValidation;
	TextView steps_taken_toverify_the_failure_field;
	TextView steps_taken_toverify_the_failure_validation;
	TextView extn_ext06code_mandatoryStar;
	private LinearLayout ll_complaintDesc, ll_complaintspinner, ll_cause;
	private LinearLayout ll_cause_description, ll_incident, ll_corrective_action;
	private LinearLayout ll_corrective_action_description, ll_save_submit,
			ll_base_save_layout, ll_linkmtpcase;
	private LinearLayout ll_reason, ll_repairdesc, ll_reasonForReturn,
			ll_complaint_priority;
	private LinearLayout ll_steps_taken_toverify_the_failure;
	private LinearLayout ll_failure_verified;
	private LinearLayout ll_extn_ext06code;
	TextView complaintValidation, complaint_priorityValidation,
			causeValidation;
	TextView tv_comp_requestTypeValidation, reasonforrepairValidation,
			reasonforReturnValidation, reasonforrepaircodeValidation;
	TextView sprt_new_extn_ext06code_validation;

	TextView reasonForRepairDescTxt;

	TextView tv_reasonForRepairSpinnerValue;
	TextView tv_ComplaintCodeValue;

	private String searched_description;
	private SupportSummaryDomain actionBarInfo, sectionHeader;
	private ActionBarSpinner tv_spinner;

	/**
	 * This is created with the fragment, so it is never null before being reassigned. It is public
	 * and can be replaced from outside.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * This asset file name is a public, non-final field, so other code can change which JSON file
	 * is looked up.
	 */
	public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";

	/**
	 * All description focus flags start false.
	 */
	boolean causeDescFocus = false, reasonforrepairDescFocus = false,
			complaintDescFocus = false;

	OfflineDataHelper offlineDataHelper;
	private SupportHelper supportHelper;
	/**
	 * Neither validation map is created here, so both are null until built.
	 */
	HashMap<String, TextView> validateMap;
	private HashMap<String, Boolean> clientsidevalidateMap;
	boolean bool_string_concat_postdata = false;

	private boolean isAAGCO_Client = false;
	private boolean isTRIMBLE_Client = false;
	/**
	 * These start as empty strings rather than null, so string calls on them cannot throw before
	 * they are assigned.
	 */
	private String selected_complaint_code = "";
	private String productfilter_brand = "";
	private String productfilter_category = "";
	private String productfilter_model = "";
	boolean isNonEditableReasonForReturnSpinner = false;
	boolean isReasonForRepairSelectionChanged = false;
	/**
	 * Failure verification is kept as a string flag rather than a boolean, and it starts as "N"
	 * until changed.
	 */
	private String isFailureVerified = "N";
	/**
	 * This starts null as well, so it needs the same null check before it is iterated.
	 */
	ArrayList<CatalogEntryCaches> reasonForReturnEntryCaches = null;
	private boolean isTextDisabled = false;
	/**
	 * This has no initializer, so Java gives it false until it is set.
	 */
	private boolean isOnline;
	private ServiceEntity serviceEntity;
}
