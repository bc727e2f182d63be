/*
 * Runs the complaint step of a multi-step support request form. onCreateView reads the shared
 * ServiceEntity and the smart-panel selections from singletons, picks section headers, wires
 * listeners and fills spinners from local catalog tables or from cross-reference (xref) lookups.
 * Those lookups run as async posts or, when offline, read a cached copy. The client flags
 * isAAGCO_Client and isTRIMBLE_Client, together with feature flags, decide which spinners load,
 * which fields show and which become read-only. Each xref spinner is backed by parallel code and
 * name arrays that hold an empty entry at index 0, so a spinner position maps straight to a code.
 * assignValuesToGlobalReference writes the form back into the entity's first service request
 * before save, submit and onPause, and setData fills the form from it.
 */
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
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.support.common.SupportConstants;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Typeface;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import android.view.MenuItem;
import com.selvimex.androidutils.Utils;
import android.util.Log;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import java.util.List;
import org.json.JSONException;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import android.graphics.Color;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.welvador.GloabalSearch;
import android.app.Activity;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

/**
 * Support fragment for a complaint form: its views, spinners and layouts,
 * plus the catalog caches, selection values and validation flags that drive it.
 */
public class SupportNewComplaintInfoFragment extends Fragment {

	/**
	 * Parallel arrays filled from xref results: the spinner shows ...Names[i] and ...Codes[i] is
	 * the code stored for that position. Every fill path puts an empty string at index 0, so
	 * position 0 means nothing chosen and result k of the lookup sits at position k+1. For
	 * example, two causes give mCauseCodes of length 3.
	 */
	private String[] mComplaintNames, mComplaintCodes, mCauseNames,
			mCauseCodes, mRequestIncidentTypeNames,
			mRequestIncidentTypeCodes, mCorrectiveActionNames,
			mCorrectiveActionCodes;
	/**
	 * Smart-panel selections read in onCreateView and handed back to SmartpanelHandler whenever
	 * the complaint description is saved. updateSupportCount and the catalog setters overwrite
	 * them with the names at the current spinner positions, so they follow the form rather than
	 * the panel once the user edits.
	 */
	private String selected_complaint, selected_reason, selected_cause;
	/**
	 * Entries of the local ReasonForRepair catalog, or of SUB_AREA when isAAGCO_Client is set,
	 * after CatalogUtils adds its empty values. Outside the isTRIMBLE_Client path the spinner
	 * position indexes this list directly when the reason code is copied into the request.
	 */
	ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses;
	/**
	 * Entries of the MAIN_AREA catalog, built only by setComplaintSpinnerValues; the xref path
	 * keeps the complaint values in mComplaintCodes and mComplaintNames instead.
	 */
	ArrayList<CatalogEntryCaches> complaintCatalogEntryCacheses;
	/**
	 * SRPriority catalog entries backing complaint_prioritySpinner; matching against the stored
	 * priority starts at index 1.
	 */
	ArrayList<CatalogEntryCaches> complaint_priorityCatalogEntryCacheses;
	/**
	 * Disabled text colors handed to the spinner adapters together with the matching isNonEditable
	 * flag. They stay 0 until setDropDownCatalogNonEditableColor resolves
	 * support_new_text_disabled for a status that locks the dropdown.
	 */
	int nonEditableColorCode;
	int nonEditableColorCodeforIncidentSpinner;
	int nonEditableColorCodeforextn_ext06code_spinner;

	/**
	 * SupportRequestCategory catalog entries behind incidentTypeSpinner in isTRIMBLE_Client mode.
	 * The selected entry's code becomes the entity category on save, and setData selects the entry
	 * whose code equals the current category.
	 */
	ArrayList<CatalogEntryCaches> requestCatalogEntryCacheses;
	/**
	 * GeographicRegion catalog entries, loaded only when SPRT_ENABLE_EXTN_EXT06CODE is on. While
	 * this stays null assignValuesToGlobalReference skips the extension 06 write entirely.
	 */
	ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses = null;
	/**
	 * Read-only flags passed to the adapters when they are built, so
	 * setDropDownCatalogNonEditableColor must run before any spinner is filled; a flag changed
	 * after an adapter exists has no effect on that adapter. False means the normal editable look.
	 */
	boolean isNonEditableCatalog = false;
	boolean isNonEditableCatalogforIncidentSpinner = false;
	boolean isNonEditableCatalogForReasonForRepair = false;
	boolean isNonEditableComplaintSpinner = false;
	boolean isNonEditable_extn_ext06code_spinner = false;
	/**
	 * Reason-for-repair xref results with a blank entry inserted at index 0, so list index equals
	 * spinner position. The reason spinner listener and assignValuesToGlobalReference both index
	 * this list with the selected position.
	 */
	EntityXRef reasonEntityXRefs;

	/**
	 * Stays true unless isTRIMBLE_Client is set or handleFieldsBasedOnStatus locks an
	 * isAAGCO_Client request. While false, choosing a complaint no longer reloads causes and the
	 * reason-for-repair spinner is not re-enabled.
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
	/**
	 * Row layouts that are shown or hidden as whole blocks by
	 * displayFieldsBasedOnFeaturesAndConditions and by showFieldsBasedOnScreenData; the last of
	 * these to run decides a row's visibility.
	 */
	private LinearLayout ll_complaintDesc, ll_complaintspinner, ll_cause;
	private LinearLayout ll_cause_description, ll_incident, ll_corrective_action;
	private LinearLayout ll_corrective_action_description, ll_save_submit,
			ll_base_save_layout, ll_linkmtpcase;
	private LinearLayout ll_reason, ll_repairdesc, ll_reasonForReturn,
			ll_complaint_priority;
	private LinearLayout ll_steps_taken_toverify_the_failure;
	private LinearLayout ll_failure_verified;
	private LinearLayout ll_extn_ext06code;
	/**
	 * Inline validation messages. They are registered by field key in validateMap for server-side
	 * errors and toggled by displayClientSideValidationMessages for client-side ones.
	 */
	TextView complaintValidation, complaint_priorityValidation,
			causeValidation;
	TextView tv_comp_requestTypeValidation, reasonforrepairValidation,
			reasonforReturnValidation, reasonforrepaircodeValidation;
	TextView sprt_new_extn_ext06code_validation;

	TextView reasonForRepairDescTxt;

	/**
	 * Text views shown in place of the reason and complaint spinners when the stored code is not
	 * among the xref results; they show the catalog name for the code and hide the spinner.
	 */
	TextView tv_reasonForRepairSpinnerValue;
	TextView tv_ComplaintCodeValue;

	private String searched_description;
	private SupportSummaryDomain actionBarInfo, sectionHeader;
	private ActionBarSpinner tv_spinner;

	/**
	 * Starts as an empty properties object and is replaced in initBrandPropertiesObject when
	 * branding supplies one, so applyBranding never reads a null object.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Asset name loaded by searchAccessoriesLookup and passed to the lookup screen as json_name.
	 */
	public String LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON = "support_lookup_accessorieslookup.json";

	/**
	 * complaintDescFocus turns true when the complaint description loses focus with non-blank
	 * text. The knowledge-object launch on focus loss also needs both other flags to be false.
	 */
	boolean causeDescFocus = false, reasonforrepairDescFocus = false,
			complaintDescFocus = false;

	/**
	 * Caches each xref response as JSON under supportTypeSrc plus the xref type, and serves it
	 * back when isOnline is false.
	 */
	OfflineDataHelper offlineDataHelper;
	private SupportHelper supportHelper;
	/**
	 * Field key to validation TextView, handed to SupportActionHandler so server-side errors can
	 * be shown beside the matching field.
	 */
	HashMap<String, TextView> validateMap;
	/**
	 * Client-side result per field key from SupportActionHandler: true means the field passed, and
	 * false or null shows the message.
	 */
	private HashMap<String, Boolean> clientsidevalidateMap;
	/**
	 * Passed to GloabalSearch; set to true before each isAAGCO_Client search and to false
	 * otherwise.
	 */
	boolean bool_string_concat_postdata = false;

	private boolean isAAGCO_Client = false;
	private boolean isTRIMBLE_Client = false;
	/**
	 * Complaint code sent as the Complaint criterion of the isAAGCO_Client cause lookup. It stays
	 * empty until a complaint is chosen or matched from the stored request.
	 */
	private String selected_complaint_code = "";
	/**
	 * Product filters taken from the first product of the first request for the isAAGCO_Client
	 * knowledge search; each keeps its last non-null value between searches.
	 */
	private String productfilter_brand = "";
	private String productfilter_category = "";
	private String productfilter_model = "";
	boolean isNonEditableReasonForReturnSpinner = false;
	/**
	 * Set when the user picks a reason for repair while the status is Draft or Additional Info
	 * Required. Once set, a stored complaint code missing from the xref results is no longer shown
	 * through tv_ComplaintCodeValue, so the freshly loaded symptom spinner is used.
	 */
	boolean isReasonForRepairSelectionChanged = false;
	/**
	 * "Y" or "N", toggled by failureVerifiedValue and restored by setData; written to the
	 * request's extension 01 only for RMA service work orders.
	 */
	private String isFailureVerified = "N";
	/**
	 * T_RETURN_REASON catalog entries behind reasonForReturnSpinner; stays null unless
	 * isTRIMBLE_Client is set.
	 */
	ArrayList<CatalogEntryCaches> reasonForReturnEntryCaches = null;
	/**
	 * Chooses between the disabled color and the field title color in the nonEditable helpers.
	 * handleFieldsBasedOnStatus sets it true; showFieldsBasedOnScreenData resets it to false, and
	 * because that runs last, fields it locks keep the title color.
	 */
	private boolean isTextDisabled = false;
	/**
	 * Connectivity snapshot taken once in onCreateView; the xref loaders use it to choose network
	 * or cache, while updateSupportCount checks connectivity again each time.
	 */
	private boolean isOnline;
	/**
	 * The entity held by SupportProductDetails. The form writes into this same object, and save,
	 * submit and the menu actions pass it on, so edits made here are what gets sent.
	 */
	private ServiceEntity serviceEntity;

	/**
	 * Order matters here: views are bound first, then the shared entity and selections are read,
	 * headers chosen, validation keys registered, read-only flags computed, spinners filled,
	 * stored values set, and finally visibility and locks applied. Lookups that run async fill
	 * their spinners later, in their callbacks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_new_complaint_info, container, false);
		validateMap = new HashMap<>();
		// The empty map is replaced at once by the handler's map, so the messages shown reflect
		// the last client-side validation that SupportActionHandler ran.
		clientsidevalidateMap = new HashMap<>();
		clientsidevalidateMap = SupportActionHandler
				.getInstance().getClientSideValidationMessages();
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT");
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT");
		// Binds every view field; everything below that touches a view depends on this running
		// first.
		initializeViews(view);
		isOnline = ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance());
		selected_complaint = SmartpanelHandler.getInstance().getSelectedComplaint();
		selected_reason = SmartpanelHandler.getInstance().getSelectedReason();
		selected_cause = SmartpanelHandler.getInstance().getSelectedCause();
		searched_description = SmartpanelHandler.getInstance().getSearchedText();
		// The isTRIMBLE_Client branch below reads this entity without a null check, so it must be
		// present before the fragment is created.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		offlineDataHelper = new OfflineDataHelper();
		supportHelper = new SupportHelper();
		// Chooses the header pair for the entity: isTRIMBLE_Client entities pick by category and
		// subcategory, all others use the service group. sectionHeader drives the arrows and
		// screen number, and actionBarInfo drives the title and the action bar spinner.
		if(isTRIMBLE_Client){
			// An entity with no code yet goes straight to the problem headers in the else below,
			// without looking at its category.
			if(serviceEntity.getEntityCode() != null){
				String entityCategory = serviceEntity.getEntityCategory();
				// entityCategory must be non-null here, since a switch on a null String throws
				// NullPointerException. A category not listed below gets the same problem header
				// as an entity with no code, through the fallback after this switch.
				switch (entityCategory) {
					case "ServiceSupportRequest":
					case "SupportRequest":
					case "ReturnOrderShipping":
					case "ServiceOrder":
					case "DefectiveProductReturn":
					case "SupportRequestDefectiveProduct":
						// These six categories use complaint_information for both the section and
						// the action bar header.
						sectionHeader = supportHelper.getSectionHeaderObject("complaint_information",null);
						actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information",null);
						break;
					case "ServiceWorkOrder":
					case "DealerWarrantyClaimRequest":
						sectionHeader = supportHelper.getSectionHeaderObject("problem","complaint_information");
						actionBarInfo = supportHelper.getSectionHeaderObject("problem",null);
						break;
					case "RMA":
						if(serviceEntity.getEntitySubCategory() != null) {
							// Each RMA subcategory comes in a spaced and a camel-case form, and
							// both forms map to the same header group. For example, "Defective
							// Product Return" gives 3 and "DefectiveProductReturn" gives 2, and
							// both get the complaint_information header. An unknown subcategory
							// keeps -1, which matches no case, so the fallback below sets the headers.
							int entitySubCategoryCode = -1;
							String entitySubCategory = serviceEntity.getEntitySubCategory();
							switch (entitySubCategory) {
								case "Service Work Order":
									entitySubCategoryCode = 1;
									break;
								case "ServiceWorkOrder":
									entitySubCategoryCode = 0;
									break;
								case "Defective Product Return":
									entitySubCategoryCode = 3;
									break;
								case "DefectiveProductReturn":
									entitySubCategoryCode = 2;
									break;
								case "Support Request - Defective Product":
									entitySubCategoryCode = 5;
									break;
								case "SupportRequestDefectiveProduct":
									entitySubCategoryCode = 4;
									break;
							}
							switch (entitySubCategoryCode) {
								case 0:
								case 1:
									sectionHeader = supportHelper.getSectionHeaderObject("problem", "complaint_information");
									actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
									break;
								case 2:
								case 3:
								case 4:
								case 5:
									sectionHeader = supportHelper.getSectionHeaderObject("complaint_information", null);
									actionBarInfo = supportHelper.getSectionHeaderObject("complaint_information", null);
									break;
							}
						}
				}
				// sectionHeader is still null here when the category or subcategory matched no
				// case, or the RMA entity has no subcategory.
				if (sectionHeader == null) {
					sectionHeader = supportHelper.getSectionHeaderObject("problem", "complaint_information");
					actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
				}
			} else {
				sectionHeader = supportHelper.getSectionHeaderObject("problem", "complaint_information");
				actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
			}
		}else {
			// Every non-isTRIMBLE_Client entity uses the service headers.
			actionBarInfo = supportHelper.getSectionHeaderObject("service",null);
			sectionHeader = supportHelper.getSectionHeaderObject("service","complaint_information");
		}
		// Reads actionBarInfo and sectionHeader, so it must come after the header choice above.
		setUpActionBar();
		//Adding validation messages
		// client specific
		if (isAAGCO_Client){
			// isAAGCO_Client keys. The cause description key is skipped when that field is removed
			// by feature, so a server error on it has no view to show in.
			validateMap.put("serviceRequests_0_reasonRepairDescription",reasonforrepairValidation);
			if(!AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
							"SPRT_REMOVE_CAUSE_DESCRIPTION"))
				validateMap.put("serviceRequests_0_causeDescription",causeValidation);
			validateMap.put("serviceRequests_0_priority",complaint_priorityValidation);
			validateMap.put("serviceRequests_0_requestType", tv_comp_requestTypeValidation);
		}
		// common for all
		validateMap.put("serviceRequests_0_complaintDescription",compliantdescValidation);
		validateMap.put("entityCategory", tv_comp_requestTypeValidation);
		validateMap.put("serviceRequests_0_complaintCode",complaintValidation);
		validateMap.put("serviceRequests_0_reasonRepairCode", reasonforrepaircodeValidation);
		validateMap.put("serviceRequests_0_extension_extn13Code", steps_taken_toverify_the_failure_validation);
		validateMap.put("extension_extn06Code", sprt_new_extn_ext06code_validation);
		validateMap.put("serviceRequests_0_extension_extn01Code", failureVerifiedValidation);
		validateMap.put("serviceRequests_0_extension_extn07Code",reasonforReturnValidation);

		// onResume asks the handler to display server-side errors through this map.
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
		setHasOptionsMenu(true);
		// Computes the read-only flags and colors that every spinner adapter built below captures
		// at construction.
		setDropDownCatalogNonEditableColor();
		// logic for handling drop down catalog values, process spinner catalog entryDescription cashes for specific catalog based on feature
		processSpinnerCatalogEntryCachesBasedOnFeatures();
		// The section counter reads "2 of 7" for Resolved or Closed requests and "2 of 5"
		// otherwise, using the label resources named here.
		if(isAAGCO_Client) {
			if ((serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed"))) {
				tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_2_OF_7));
			} else {
				tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_2_OF_5));
			}
			ll_complaint_priority.setVisibility(View.VISIBLE);

			// Each arrow icon sits beside its spinner and forwards taps to it, so the icon and the
			// spinner open the same list.
			incidentTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					incidentTypeSpinner.performClick();
				}
			});

			complaint_prioritySpinnerIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					complaint_prioritySpinner.performClick();
				}
			});


			// The incident spinner is filled later, when the async lookup returns, in
			// setRequestTypesList.
			getRequestTypeCatalogValues(); /***** populating dynamic values in Incident type ******/
			setPrioritySpinnerValues(); // populating priority values
		}
		if(isTRIMBLE_Client){
			// Fills the category spinner, which stays disabled; the icon listener is emptied and
			// the icon hidden so a category cannot be changed from this screen.
			prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches();
			incidentTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			incidentTypeSpinner.setEnabled(false);
			incidentTypeSpinnerIcon.setVisibility(View.GONE);
			// With this false, picking a complaint no longer triggers a cause reload.
			isSubAraeCatalogEditable = false;


			// Opens the multi-select lookup; the chosen codes come back through onActivityResult.
			linkMTPCaseSearchIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchAccessoriesLookup();
				}
			});
			/*Calling for populating ReasonforReturn spinner*/
			setReasonForReturnSpinnerValues();
		}

		// With SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE on, the header object names the previous
		// screen; otherwise the previous screen is always the product info fragment.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment
							(sectionHeader.getLeftScreenCode(),false);
				} else {
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							getFragmentManager(),
							getFragmentManager().beginTransaction(),
							new SupportNewProductInfoFragment());
				}
			}
		});
		
		// The next screen is taken from the header object when the feature is on, else it is the
		// comment fragment for isAAGCO_Client and the casual part fragment for everyone else.
		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					SupportActionHandler.getInstance().goToFragment
							(sectionHeader.getRightScreenCode(),false);
				} else if(isAAGCO_Client) {
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
							new SupportNewCommentFragment());
				}else {
					NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
							SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
							new SupportNewRequestCasualPartInfoFragment());
				}
			}
		});
		
		complaintTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				complaintSpinner.performClick();
			}
		});
		
		reasonForRepairSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reasonForRepairSpinner.performClick();
			}
		});

		causeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				causeSpinner.performClick();
			}
		});

		correctiveActionSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				correctiveActionSpinner.performClick();
			}
		});

		sprt_new_extn_ext06code_spinner_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sprt_new_extn_ext06code_spinner.performClick();
			}
		});

		// Save writes the form into the entity first so validation sees the current values. On
		// success the old messages are cleared and the entity saved; on failure the client-side
		// messages are shown instead.
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				assignValuesToGlobalReference();
				if (SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					refreshValidationMessages();
					SupportActionHandler.getInstance().saveData(serviceEntity);
				} else {
					displayClientSideValidationMessages();
				}
			}
		});
		
		// Needs sectionHeader and actionBarInfo, which were chosen earlier in this method.
		setUpSectionHeader(view);

		// isAAGCO_Client loads complaints only, and causes follow each complaint pick. Other
		// non-isTRIMBLE_Client entities load cause, corrective action and complaint at once.
		// isTRIMBLE_Client entities get complaints after the reason for repair is known.
		if (!isTRIMBLE_Client) {
			if(isAAGCO_Client) {
				getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
			} else {
				getCauseCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
				getCorrectiveActionCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
				getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
			}
		}

		// isTRIMBLE_Client entities take reasons from the Reason xref; all others read the local
		// catalog synchronously.
		if(!isTRIMBLE_Client){
			setReasonForRepairSpinnerValues();
		} else{
			getReasonForRepairCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Reason"));
		}
		// Runs after the synchronous catalog spinners exist so that stored selections can be
		// applied to them. The xref spinners select their stored codes in their own setters when
		// results arrive.
		setData();
		// Shows any client-side errors left from an earlier validation as soon as the screen
		// opens.
		displayClientSideValidationMessages();
		// branding specific
		initBrandPropertiesObject();
		applyBranding(view);
		//for locale
		displayLocaleLabels(view);
		// When the complaint description loses focus with text, a knowledge-object search opens
		// with the current complaint, cause and product subcategory.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_SMART_PANEL_FOR_KNOWLEDGE_OBJECT")) {
			complaintDescEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						if (!complaintDescEditTxt.getText().toString().trim().isEmpty()) {
							complaintDescFocus = true;
						} else {
							complaintDescFocus = false;
						}
						if (!causeDescFocus && !reasonforrepairDescFocus && complaintDescFocus) {
							String subcategory_name;
							String complaint_value = "", cause_value = "", reasonForRepair_value = "";
							// Reading the name at the selected position relies on the names array
							// matching the spinner's items, which holds because the complaint
							// adapter is built from this same array.
							if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >= 0 && mComplaintNames != null) {
								complaint_value = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
							}
							if (reasonForRepairCatalogEntryCacheses != null && reasonForRepairSpinner != null && reasonForRepairSpinner.getSelectedItemPosition() >= 0 && reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null) {
								reasonForRepair_value = reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryName();
							}
							if (mCauseNames != null && causeSpinner != null && causeSpinner.getSelectedItemPosition() >= 0 && mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
								cause_value = mCauseNames[causeSpinner.getSelectedItemPosition()];
							}
							Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("type_of_search", "global_search");
							mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
							mBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
							// Reads the first product of the first request, so the entity must
							// have at least one request with a product.
							subcategory_name = serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSubCategoryCode();
							mBundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE", subcategory_name);
							mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
							mBundle.putString("LABEL_SEARCH_TEXT_VALUE", complaintDescEditTxt.getText().toString());
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					}

				}
			});
		}
		// For isAAGCO_Client the reason-for-repair spinner is disabled while no complaint is
		// chosen. The check runs only once, here; later complaint picks do not re-run it.
		if(isAAGCO_Client){
			if (complaintSpinner.getSelectedItemPosition() == 0) {
				reasonForRepairSpinner.setEnabled(false);
				reasonForRepairSpinnerIcon.setEnabled(false);
			} else if(isSubAraeCatalogEditable) {
				reasonForRepairSpinner.setEnabled(true);
				reasonForRepairSpinnerIcon.setEnabled(true);
			} 
		}
		// Also fires when the adapter is set or setSelection is called during filling. Position 0
		// refreshes the knowledge count; other positions, while editable, store the complaint code
		// and reload the causes that belong to it.
		complaintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					String complaint_description = "";
					complaint_description = complaintDescEditTxt.getText() != null ?  complaintDescEditTxt.getText()+"" : "";
					complaint_description = complaint_description.trim();
	    			updateSupportCount(complaint_description);
				}else{
					if(isSubAraeCatalogEditable){
						// Positions above 0 map to mComplaintCodes at the same index because index
						// 0 is the blank entry.
						selected_complaint_code = (mComplaintCodes != null && mComplaintCodes.length > 0 && mComplaintCodes[position] != null) ? mComplaintCodes[position] : "";
						getCauseCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
					}	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Refreshes the knowledge count only when the cause differs, ignoring case, from the one
		// saved in the smart panel; getSelectedCause must return non-null for this comparison.
		causeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mCauseNames != null && mCauseNames.length > 0 && mCauseNames[position] != null) {
					if (!SmartpanelHandler.getInstance().getSelectedCause().equalsIgnoreCase(mCauseNames[position])) {
						String complaint_description = "";
						complaint_description = complaintDescEditTxt.getText() != null ? complaintDescEditTxt.getText()+"" : "";
						complaint_description = complaint_description.trim();
						updateSupportCount(complaint_description);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Used only when isTRIMBLE_Client is set: stores the code at the chosen position, where
		// the blank at index 0 gives an empty code. It swaps the fallback text back to the spinner
		// and reloads the complaint list from the Symptom xref for the new reason.
		reasonForRepairSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (isTRIMBLE_Client) {
					if (reasonEntityXRefs != null && reasonEntityXRefs.getResultList() != null && reasonEntityXRefs.getResultList().size() >= 0 && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
						serviceEntity.getServiceRequests().get(0).setReasonRepairCode(reasonEntityXRefs.getResultList().get(position).getCode());

						// Marking the change only in editable statuses keeps the fallback
						// complaint text in place for locked requests.
						if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
							isReasonForRepairSelectionChanged = true;
						}
						complaintSpinner.setVisibility(View.VISIBLE);
						tv_ComplaintCodeValue.setVisibility(View.GONE);
					}
					getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Symptom"));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Toggles between "Y" and "N" and updates the label text and color to match;
		// assignValuesToGlobalReference copies the value into the request.
		failureVerifiedValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isFailureVerified.equalsIgnoreCase("Y")){
					isFailureVerified = "N";
					failureVerifiedValue.setText(getString(R.string.sb_toggle_off));
					failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
				}else {
					isFailureVerified = "Y";
					failureVerifiedValue.setText(getString(R.string.sb_toggle_on));
					failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
				}
			}
		});
		// The feature chooses between the combined save/submit bar and the single save bar;
		// initializeViews bound btnSave to the button in the same bar.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
			ll_save_submit.setVisibility(View.VISIBLE);
			ll_base_save_layout.setVisibility(View.GONE);
		}else{
			ll_save_submit.setVisibility(View.GONE);
			ll_base_save_layout.setVisibility(View.VISIBLE);
		}
		// Save shows only when access rules allow it for the current status and no other user
		// holds the lock. Submit depends on access alone, and
		// displayFieldsBasedOnFeaturesAndConditions may still hide it below.
		if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
			if(AccessControlManager.getInstance().
					isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_SAVE", "SUPPORT_SAVE_STATUS",serviceEntity.getEntityStatus())&&
					!SupportActionHandler.getInstance().lockedByOtherUser){
				btnSave.setVisibility(View.VISIBLE);
			} else {
				btnSave.setVisibility(View.GONE);
			}
			if(AccessControlManager.getInstance().
					isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_SUBMIT","SUPPORT_SUBMIT_STATUS",serviceEntity.getEntityStatus())){
				btnSubmit.setVisibility(View.VISIBLE);
			}else {
				btnSubmit.setVisibility(View.GONE);
			}
		}
		// Submit follows the same sequence as save but does not clear the old messages before
		// sending.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				assignValuesToGlobalReference();
				if (SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().submitData(serviceEntity);
				} else {
					displayClientSideValidationMessages();
				}
			}
		});

		// Applies visibility first, then status locks, then the screen-data layout.
		// showFieldsBasedOnScreenData hides rows and re-shows only those listed, so it has the
		// last word on both visibility and editability.
		displayFieldsBasedOnFeaturesAndConditions();
		checkForEditMode(view);
		showFieldsBasedOnScreenData(view);
		return view;
	}


    /**
     * Used only when branding supplies screen-data JSON. It reads SB_Support, then its
     * Screen_ComplaintInfo array, and shows each row whose labelCode it lists. isFieldEditable
     * decides, from the entry and the entity's status and code, whether the row stays editable.
     */
    private void showFieldsBasedOnScreenData(View view) {
        try {


            // The eight rows are hidden first, so any row the JSON does not list stays hidden.
            if (CXBranding.getInstance().getScreenDataJson() != null) {
                //Hiding the Fields
                ll_complaintspinner.setVisibility(View.GONE);
                ll_complaintDesc.setVisibility(View.GONE);
                ll_reason.setVisibility(View.GONE);
                ll_repairdesc.setVisibility(View.GONE);
                ll_cause.setVisibility(View.GONE);
                ll_cause_description.setVisibility(View.GONE);
                ll_corrective_action.setVisibility(View.GONE);
                ll_corrective_action_description.setVisibility(View.GONE);

                // Resets the flag so that fields locked below keep the title color rather than the
                // disabled gray.
                isTextDisabled = false;

                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                // optString returns an empty string for a missing key, so this check passes.
                // getString then throws JSONException and the catch below leaves every row hidden.
                if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {
                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
                    if (jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_ComplaintInfo") != null) {
                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_ComplaintInfo");
                        if (jsonArrayPrdInfo != null) {

                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);


                                // get throws when labelCode is missing, which ends the loop
                                // through the catch with the rows handled so far.
                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {
                                    String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
                                    // Label codes not listed here are ignored. For the six rows
                                    // after COMPLAINT_DESC an editable result changes nothing, so
                                    // those fields keep whatever state the earlier steps gave
                                    // them.
                                    switch (strLabelCode) {
                                        case "COMPLAINT":
                                            ll_complaintspinner.setVisibility(View.VISIBLE);
                                            // Complaint and complaint description are enabled
                                            // again explicitly when editable, undoing a lock that
                                            // checkForEditMode applied.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                                complaintSpinner.setEnabled(true);

                                                complaintTypeSpinnerIcon.setVisibility(View.VISIBLE);

                                            } else {
                                                nonEditableComplaintField();
                                            }
                                            break;
                                        case "COMPLAINT_DESC":
                                            ll_complaintDesc.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                                complaintDescEditTxt.setEnabled(true);

                                            } else {
                                                nonEditableComplaintDescField();
                                            }
                                            break;
                                        case "REASON_REPAIR":
                                            ll_reason.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                nonEditableasonForRepairField();
                                            }
                                            break;
                                        case "REPAIR_DESC":
                                            ll_repairdesc.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                nonEditableReasonForRepairDescField();
                                            }
                                            break;
                                        case "CAUSE":
                                            ll_cause.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                noEditableCauseField();
                                            }
                                            break;
                                        case "CAUSE_DESC":
                                            ll_cause_description.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                nonEditableCauseDescField();
                                            }
                                            break;
                                        case "CORRECTIVE_ACTION":
                                            ll_corrective_action.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                nonEditableCorrectiveActionField();
                                            }
                                            break;
                                        case "CORRECTIVE_DESC":
                                            ll_corrective_action_description.setVisibility(View.VISIBLE);
                                            if (!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                nonEditableCorrectiveActionDescField();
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
            // Any parsing failure stops processing; rows already shown stay shown and the rest
            // stay hidden.
            e.printStackTrace();
        }
    }

    /**
     * The extension 06 spinner is filled only under its feature flag; otherwise its list stays
     * null and save skips the field.
     */
    private void processSpinnerCatalogEntryCachesBasedOnFeatures() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_EXTN_EXT06CODE")) {

            prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches();
        }
    }

    /**
     * Applies visibility from feature flags, then isTRIMBLE_Client rules per entity category and,
     * for RMA, per subcategory, which appears in both spaced and camel-case forms.
     */
    private void displayFieldsBasedOnFeaturesAndConditions() {
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CAUSE_DESCRIPTION")) {
            ll_cause_description.setVisibility(View.GONE);
            causeValidation.setVisibility(View.GONE);
        }

        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_INCIDENT_TYPE")) {
            ll_incident.setVisibility(View.VISIBLE);
        }

        // For example, a ReturnOrderShipping entity hides the link case, reason, complaint and
        // repair description rows and shows the extension 06 row.
        if (isTRIMBLE_Client && serviceEntity != null && serviceEntity.getEntityCategory() != null) {

            switch (serviceEntity.getEntityCategory()) {
                case "SupportRequest":
                    ll_linkmtpcase.setVisibility(View.GONE);
                    ll_reason.setVisibility(View.GONE);
                    ll_complaintspinner.setVisibility(View.GONE);
                    ll_repairdesc.setVisibility(View.GONE);
                    break;

                case "ServiceSupportRequest":
                    ll_repairdesc.setVisibility(View.GONE);
                    break;

                case "DefectiveProductReturn":
                case "SupportRequestDefectiveProduct":
                    ll_reasonForReturn.setVisibility(View.GONE);
                    ll_repairdesc.setVisibility(View.GONE);
                    break;
                case "ReturnOrderShipping":

                    ll_linkmtpcase.setVisibility(View.GONE);
                    ll_reason.setVisibility(View.GONE);
                    ll_complaintspinner.setVisibility(View.GONE);
                    ll_repairdesc.setVisibility(View.GONE);
                    ll_extn_ext06code.setVisibility(View.VISIBLE);
                    break;

                case "DealerWarrantyClaimRequest":

                    reasonForRepairmandatorysymbol.setVisibility(View.VISIBLE);
                    complaintmandatorysymbol.setVisibility(View.VISIBLE);
                    break;
                case "RMA":
                    if (serviceEntity.getEntitySubCategory() != null) {
                        switch (serviceEntity.getEntitySubCategory()) {
                            case "ServiceWorkOrder":
                            case "Service Work Order":
                                // Steps taken to verify the failure shows only with its feature
                                // flag, while failure verified always shows for RMA service work
                                // orders.
                                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SREQUEST_EXTENSION_EXTN13CODE")) {
                                    ll_steps_taken_toverify_the_failure.setVisibility(View.VISIBLE);
                                } else {
                                    ll_steps_taken_toverify_the_failure.setVisibility(View.GONE);
                                }
                                ll_failure_verified.setVisibility(View.VISIBLE);
                                ll_repairdesc.setVisibility(View.GONE);

                                break;
                            case "DefectiveProductReturn":
                            case "Defective Product Return":
                            case "SupportRequestDefectiveProduct":
                            case "Support Request - Defective Product":
                                ll_reasonForReturn.setVisibility(View.GONE);
                                ll_repairdesc.setVisibility(View.GONE);
                                break;
                        }
                    }

                    break;
            }
            // Hides Submit for every isTRIMBLE_Client entity that has a category, overriding the
            // access-based visibility set earlier in onCreateView.
            if (isTRIMBLE_Client) {
                btnSubmit.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reads the client-side results by key: true hides the message, and false or null shows a
     * localized text. A key not in the map leaves its message as it was. These keys differ from
     * the validateMap keys used for server errors.
     */
    private void displayClientSideValidationMessages() {
        if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0) {
            if (clientsidevalidateMap.containsKey("complaintDesc")) {
                if (clientsidevalidateMap.get("complaintDesc") != null && clientsidevalidateMap.get("complaintDesc")) {
                    compliantdescValidation.setVisibility(View.GONE);
                } else {
                    compliantdescValidation.setVisibility(View.VISIBLE);
                    compliantdescValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_DESC_REQURD, R.string.SUPPORT_LOCAL_COMPLAINT_DESC_REQURD));
                }
            }

            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0 && clientsidevalidateMap.containsKey("causeDesc")) {
                if (clientsidevalidateMap.get("causeDesc") != null && clientsidevalidateMap.get("causeDesc")) {
                    causeValidation.setVisibility(View.GONE);
                } else {
                    causeValidation.setVisibility(View.VISIBLE);
                    causeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_CAUSE_DESC_REQURD, R.string.SUPPORT_LOCAL_CAUSE_DESC_REQURD));
                }
            }

            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0 && clientsidevalidateMap.containsKey("extension07code")) {
                if (clientsidevalidateMap.get("extension07code") != null && clientsidevalidateMap.get("extension07code")) {
                    reasonforReturnValidation.setVisibility(View.GONE);
                } else {
                    reasonforReturnValidation.setVisibility(View.VISIBLE);
                    reasonforReturnValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQUIRED, R.string.SUPPORT_LOCAL_MSG_VALID_TYPE_REQ));
                }
            }


            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0 && clientsidevalidateMap.containsKey("serviceRequests_0_complaintCode")) {
                if (clientsidevalidateMap.get("serviceRequests_0_complaintCode") != null && clientsidevalidateMap.get("serviceRequests_0_complaintCode")) {
                    complaintValidation.setVisibility(View.GONE);
                } else {
                    complaintValidation.setVisibility(View.VISIBLE);
                    complaintValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_COMPLAINT_REQURD, R.string.SUPPORT_LOCAL_COMPLAINT_REQURD));
                }
            }

            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0 && clientsidevalidateMap.containsKey("serviceRequests_0_reasonRepairCode")) {
                if (clientsidevalidateMap.get("serviceRequests_0_reasonRepairCode") != null && clientsidevalidateMap.get("serviceRequests_0_reasonRepairCode")) {
                    reasonforrepaircodeValidation.setVisibility(View.GONE);
                } else {
                    reasonforrepaircodeValidation.setVisibility(View.VISIBLE);
                    reasonforrepaircodeValidation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_MSG_REASON_FOR_REPAIR_REQURD, R.string.SUPPORT_LOCAL_REASON_FOR_REPAIR_REQURD));
                }
            }

            if (clientsidevalidateMap != null && clientsidevalidateMap.size() > 0 && clientsidevalidateMap.containsKey("extension_extn06Code")) {
                if (clientsidevalidateMap.get("extension_extn06Code") != null &&
                        clientsidevalidateMap.get("extension_extn06Code")) {
                    sprt_new_extn_ext06code_validation.setVisibility(View.GONE);
                } else {
                    sprt_new_extn_ext06code_validation.setVisibility(View.VISIBLE);
                    sprt_new_extn_ext06code_validation.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_extn_ext06code_locale_validation_mesg, R.string.sprt_extn_ext06code_validation_mesg));
                }
            }


        }
    }

    /**
     * Only in edit or submit mode: isAAGCO_Client greys the incident spinner for eight statuses
     * and all catalogs for four of them. isTRIMBLE_Client greys every dropdown except in Draft or
     * Additional Info Required. The extension 06 rule below applies in every mode.
     */
    private void setDropDownCatalogNonEditableColor() {
        if (SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) {

            if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {
                String status = serviceEntity.getEntityStatus();
                if (isAAGCO_Client) {


                    if (status != null) {
                        // Example: an isAAGCO_Client request in "Open" greys only the incident
                        // spinner, while "Closed" also sets isNonEditableCatalog and its color.
                        if (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Open-Need Info") ||
                                status.equalsIgnoreCase("Open") || status.equalsIgnoreCase("Closed") ||
                                status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Pending") ||
                                status.equalsIgnoreCase("NeedInfo") || status.equalsIgnoreCase("Resolved-WDF")) {

                            //Normal Catalog Or Incident Type
                            isNonEditableCatalogforIncidentSpinner = true;
                            nonEditableColorCodeforIncidentSpinner = (SupportSpecs.getInstance().getMainActivityInstance()).getResources().getColor(R.color.support_new_text_disabled);
                        }
                        if (status.equalsIgnoreCase("Resolved") || status.equalsIgnoreCase("Closed") || status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Resolved-WDF")) {
                            isNonEditableCatalog = true;
                            nonEditableColorCode = (SupportSpecs.getInstance().getMainActivityInstance()).getResources().getColor(R.color.support_new_text_disabled);
                        }
                    }


                } else if (isTRIMBLE_Client) {

                    if (status != null) {
                        if (!status.equalsIgnoreCase("Draft") && !status.equalsIgnoreCase("Additional Info Required")) {
                            isNonEditableCatalogforIncidentSpinner = true;
                            isNonEditableCatalogForReasonForRepair = true;
                            isNonEditableComplaintSpinner = true;
                            isNonEditableReasonForReturnSpinner = true;
                            nonEditableColorCode = (SupportSpecs.getInstance().getMainActivityInstance()).getResources().getColor(R.color.support_new_text_disabled);
                            nonEditableColorCodeforIncidentSpinner = (SupportSpecs.getInstance().getMainActivityInstance()).getResources().getColor(R.color.support_new_text_disabled);

                        }
                    }
                    //Additional Info Required status keeps the dropdowns editable, like Draft

                }
            } else {
                // Reached only when the entity or its status is missing; the catalogs keep the
                // editable look.
                isNonEditableCatalog = false;
            }

        }

        //extn_Extn06Code dropdown disabled for TRIMBLE once the entity has a code
        if (isTRIMBLE_Client && serviceEntity.getEntityCode() != null) {
            isNonEditable_extn_ext06code_spinner = true;
            nonEditableColorCodeforextn_ext06code_spinner = (SupportSpecs.getInstance().getMainActivityInstance()).getResources().getColor(R.color.support_new_text_disabled);
        }
    }
    /**
     * Binds all views; icon views get the shared typeface because their text holds icon glyphs.
     * Each description field is paired with a clear button, and typing in the complaint
     * description refreshes the knowledge count.
     */
    private void initializeViews(View view) {
        leftArrowIcon=(TextView)view.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon=(TextView)view.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        complaintTypeSpinnerIcon=(TextView)view.findViewById(R.id.complaintTypeSpinnerIcon);
        complaintTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        reasonForRepairSpinnerIcon=(TextView)view.findViewById(R.id.reasonForRepairSpinnerIcon);
        reasonForRepairSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        reasonForReturnSpinnerIcon=(TextView)view.findViewById(R.id.reasonForReturnSpinnerIcon);
        reasonForReturnSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        extn_ext06code_mandatoryStar=(TextView)view.findViewById(R.id.extn_ext06code_mandatoryStar);

        sprt_new_extn_ext06code_spinner_icon=(TextView)view.findViewById(R.id.sprt_new_extn_ext06code_spinner_icon);
        sprt_new_extn_ext06code_spinner_icon.setTypeface(SupportSpecs.getInstance().typeFace);

        complaintSpinner = (Spinner) view.findViewById(R.id.complaintSpinner);
        reasonForReturnSpinner = (Spinner) view.findViewById(R.id.reasonForReturnSpinner);
        sprt_new_extn_ext06code_spinner = (Spinner) view.findViewById(R.id.sprt_new_extn_ext06code_spinner);
        correctiveActionSpinner = (Spinner) view.findViewById(R.id.correctiveActionSpinner);
        reasonForRepairSpinner = (Spinner) view.findViewById(R.id.reasonForRepairSpinner);
        tv_reasonForRepairSpinnerValue = (TextView) view.findViewById(R.id.tv_reasonForRepairSpinnerValue);
        tv_ComplaintCodeValue = (TextView) view.findViewById(R.id.tv_ComplaintCodeValue);
        causeSpinner = (Spinner) view.findViewById(R.id.causeSpinner);
        complaintDescEditTxt = (EditText) view.findViewById(R.id.complaintDescEditTxt);
        reasonForRepairDescEditTxt = (EditText) view.findViewById(R.id.reasonForRepairDescEditTxt);
        causeDescEditTxt = (EditText) view.findViewById(R.id.causeDescEditTxt);
        causeSpinnerIcon = (TextView) view.findViewById(R.id.causeSpinnerIcon);
        causeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        correctiveActionSpinnerIcon = (TextView) view.findViewById(R.id.correctiveActionSpinnerIcon);
        correctiveActionSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);


        correctiveActionDescEditTxt = (EditText) view.findViewById(R.id.correctiveActionDescEditTxt);
        // The corrective action clear button is kept only as a local, since nothing else in the
        // class changes it.
        TextView correctiveActionDesc_et_close_btn =(TextView) view.findViewById(R.id.correctiveActionDesc_et_close_btn);
        //SPRT_ENABLE_SAVE_SUBMIT_LAYOUT
        if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
            // btnSave is taken from whichever button bar the feature flag shows, so the listeners
            // and branding act on the visible button.
            btnSave = (Button) view.findViewById(R.id.btnSave2);
        }else{
            btnSave = (Button) view.findViewById(R.id.btnSave);
        }


        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        mandatoryFieldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
        complaintTxt = (TextView) view.findViewById(R.id.complaintTxt);
        complaintDescTxt = (TextView) view.findViewById(R.id.complaintDescTxt);
        reasonForRepairTxt = (TextView) view.findViewById(R.id.reasonForRepairTxt);
        reasonForRepairDescTxt = (TextView) view.findViewById(R.id.reasonForRepairDescTxt);

        causeTxt = (TextView) view.findViewById(R.id.causeTxt);
        reasonForReturnTxt = (TextView) view.findViewById(R.id.reasonForReturnTxt);
        causeDescTxt = (TextView) view.findViewById(R.id.causeDescTxt);
        complaintValidation =(TextView) view.findViewById(R.id.complaintValidation);
        tv_cc_home_section_name=(TextView)view.findViewById(R.id.tv_cc_home_section_name);

        incidentTypeSpinner=(Spinner)view.findViewById(R.id.incidentTypeSpinner);
        incidentTypeSpinnerIcon=(TextView)view.findViewById(R.id.incidentTypeSpinnerIcon);
        incidentTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        incidentTypeSpinnerIcon.bringToFront();
        complaint_prioritySpinner=(Spinner)view.findViewById(R.id.complaint_prioritySpinner);
        complaint_prioritySpinnerIcon=(TextView)view.findViewById(R.id.complaint_prioritySpinnerIcon);
        complaint_prioritySpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        complaint_prioritySpinnerIcon.bringToFront();
        ll_complaint_priority=(LinearLayout) view.findViewById(R.id.ll_complaint_priority);
        ll_incident=(LinearLayout) view.findViewById(R.id.ll_incident);
        ll_cause=(LinearLayout)view.findViewById(R.id.ll_cause);
        ll_cause_description=(LinearLayout)view.findViewById(R.id.ll_cause_description);
        ll_corrective_action=(LinearLayout)view.findViewById(R.id.ll_corrective_action);
        ll_corrective_action_description=(LinearLayout)view.findViewById(R.id.ll_corrective_action_description);
        ll_repairdesc=(LinearLayout)view.findViewById(R.id.ll_repairdesc);
        ll_linkmtpcase=(LinearLayout)view.findViewById(R.id.ll_linkmtpcase);
        ll_reason=(LinearLayout)view.findViewById(R.id.ll_reason);
        ll_complaintspinner=(LinearLayout)view.findViewById(R.id.ll_complaintspinner);
        ll_complaintDesc=(LinearLayout)view.findViewById(R.id.ll_complaintDesc);
        ll_reasonForReturn=(LinearLayout)view.findViewById(R.id.ll_reasonForReturn);
        ll_failure_verified=(LinearLayout)view.findViewById(R.id.ll_failure_verified);
        ll_save_submit=(LinearLayout)view.findViewById(R.id.ll_save_submit);
        ll_base_save_layout=(LinearLayout)view.findViewById(R.id.ll_base_save_layout);
        ll_steps_taken_toverify_the_failure =(LinearLayout)view.findViewById(R.id.ll_steps_taken_toverify_the_failure);
        ll_extn_ext06code=(LinearLayout)view.findViewById(R.id.ll_extn_ext06code);

        partnerCRMCaseValue=(EditText)(view.findViewById(R.id.partnerCRMCaseValue));
        linkMTPCaseEditTxt=(EditText)(view.findViewById(R.id.linkMTPCaseEditTxt));
        et_steps_taken_toverify_the_failure=(EditText)(view.findViewById(R.id.et_steps_taken_toverify_the_failure));

        causeValidation=(TextView)view.findViewById(R.id.causeValidation);
        compliantdescValidation=(TextView)view.findViewById(R.id.compliantdescValidation);
        reasonforrepairValidation=(TextView)view.findViewById(R.id.reasonforrepairValidation);
        reasonforrepaircodeValidation=(TextView)view.findViewById(R.id.reasonforrepaircodeValidation);
        reasonforReturnValidation=(TextView)view.findViewById(R.id.reasonforReturnValidation);
        complaint_priorityValidation=(TextView)view.findViewById(R.id.complaint_priorityValidation);
        tv_comp_requestTypeValidation=(TextView)view.findViewById(R.id.tv_comp_requestTypeValidation);
        steps_taken_toverify_the_failure_validation = (TextView) view.findViewById(R.id.steps_taken_toverify_the_failure_validation);
        sprt_new_extn_ext06code_validation=(TextView)view.findViewById(R.id.sprt_new_extn_ext06code_validation);
        failureVerifiedValidation=(TextView)view.findViewById(R.id.failureVerifiedValidation);
        tv_complaint_priorityTxt=(TextView)view.findViewById(R.id.tv_complaint_priorityTxt);
        linkMTPCaseInfo=(TextView)view.findViewById(R.id.linkMTPCaseInfo);
        linkMTPCaseSearchIcon=(TextView)view.findViewById(R.id.linkMTPCaseSearchIcon);
        linkMTPCaseSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        partnerCRMCaseTxt=(TextView)view.findViewById(R.id.partnerCRMCaseTxt);
        linkMTPCaseTxt=(TextView)view.findViewById(R.id.linkMTPCaseTxt);
        failureVerifiedTxt=(TextView)view.findViewById(R.id.failureVerifiedTxt);
        steps_taken_toverify_the_failure_field=(TextView)view.findViewById(R.id.steps_taken_toverify_the_failure_field);
        compliantdescinfo=(TextView)view.findViewById(R.id.compliantdescinfo);
        complaint_et_close_btn = (TextView) view.findViewById(R.id.complaint_et_close_btn);
        reasonForRepairDesc_et_close_btn = (TextView) view.findViewById(R.id.reasonForRepairDesc_et_close_btn);
        causeDesc_et_close_btn = (TextView) view.findViewById(R.id.causeDesc_et_close_btn);
        Typeface tf=SupportSpecs.getInstance().typeFace;
        partner_crm_et_close_btn=(TextView)view.findViewById(R.id.partner_crm_et_close_btn);
        link_mtp_et_close_btn=(TextView)view.findViewById(R.id.link_mtp_et_close_btn);
        steps_taken_toverify_the_failure_et_close_btn=(TextView)view.findViewById(R.id.steps_taken_toverify_the_failure_et_close_btn);
        failureVerifiedValue = (TextView) view.findViewById(R.id.failureVerifiedValue);
        failureVerifiedValue.setTypeface(SupportSpecs.getInstance().typeFace);
        correctiveActionTxt=(TextView)view.findViewById(R.id.correctiveActionTxt);
        incidentTypeTxt=(TextView)view.findViewById(R.id.incidentTypeTxt);
        correctiveActionDescTxt=(TextView)view.findViewById(R.id.correctiveActionDescTxt);
        sprt_new_extn_ext06code_field_name=(TextView)view.findViewById(R.id.sprt_new_extn_ext06code_field_name);
        // Each clear button is tied to its edit text here; the nonEditable helpers later hide some
        // of these buttons.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(complaintDescEditTxt, complaint_et_close_btn, tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(reasonForRepairDescEditTxt, reasonForRepairDesc_et_close_btn,tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(causeDescEditTxt, causeDesc_et_close_btn, tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(correctiveActionDescEditTxt, correctiveActionDesc_et_close_btn,tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(partnerCRMCaseValue, partner_crm_et_close_btn,tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(linkMTPCaseEditTxt, link_mtp_et_close_btn,tf);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(et_steps_taken_toverify_the_failure, steps_taken_toverify_the_failure_et_close_btn,tf);

        // Every change of the complaint description is passed as the search keyword to
        // updateSupportCount.
        new EditTextWatcher(getActivity(), complaintDescEditTxt, new EditTextChangeListener() {
            @Override
            public void OnEditTextChanged(String mKeyWord) {
                updateSupportCount(mKeyWord);
            }
        }, false);

        reasonForRepairmandatorysymbol=(TextView)view.findViewById(R.id.reasonForRepairmandatorysymbol);
        complaintmandatorysymbol=(TextView)view.findViewById(R.id.complaintmandatorysymbol);
    }

    /**
     * Binds the section header and its dropdown. With the header-object feature, the dropdown
     * lists actionBarInfo's summary items and navigates to the chosen code. Otherwise it uses the
     * handler's child items map under "incident" or "service".
     */
    private void setUpSectionHeader(View view) {
        tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);
        complaintInfoHeader = (TextView) view.findViewById(R.id.complaintInfoHeader);
        // Tapping the header text opens the dropdown beside it.
        complaintInfoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_spinner.performClick();
            }
        });
       if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
           // isTRIMBLE_Client always shows the problem information label; other clients take the
           // title and its locale code from sectionHeader.
           if(isTRIMBLE_Client){
               complaintInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCALE_LABEL_PROBLEM_INFORMATION), SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_PROBLEM_INFORMATION)));
            }
            else{
               complaintInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
           }
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
            if (actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),actionBarInfo.getSummeryItems());
            tv_spinner.setAdapter(adapterSpinner);
            // The "even if unchanged" listener also fires when the user picks the item already
            // selected, so reselecting still navigates.
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            } else {
                // With no summary items the dropdown is hidden and the header's compound drawables
                // are cleared.
                tv_spinner.setVisibility(View.GONE);
                complaintInfoHeader.setCompoundDrawables(null, null, null, null);
            }
        }else{
            if(isAAGCO_Client){
                complaintInfoHeader.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_GRP_TITLE_REQUEST));
                if (SupportActionHandler.getInstance().getChildItemsMap() != null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get("incident") != null) {
                    SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("incident"));
                    tv_spinner.setAdapter(adapterSpinner);
                }
            }else{
                if(SupportActionHandler.getInstance().getChildItemsMap()!=null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 && SupportActionHandler.getInstance().getChildItemsMap().get("service")!=null){
                    SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("service"));
                    tv_spinner.setAdapter(adapterSpinner);
                } }
            // The listener reads the child list again at tap time, so the "incident" or "service"
            // entry must exist whenever the dropdown has items.
            tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(isAAGCO_Client){
                        SupportActionHandler.getInstance().goToFragment(
                                SupportActionHandler
                                        .getInstance().getChildItemsMap().get("incident").get(position)
                                        .getCode(), false);
                    }else {
                        SupportActionHandler.getInstance().goToFragment(
                                SupportActionHandler.getInstance().getChildItemsMap().get("service").get(position)
                                        .getCode(), false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }

    /**
     * Sets the action bar title, the back arrow and the knowledge-object click on the static views
     * of SupportCopyActivity or SupportNewActivity, chosen by IS_IN_COPY_MODE. The header-object
     * feature picks the title source and a back target of "summery"; otherwise the title depends
     * on the client and back opens the summary fragment directly.
     */
    private void setUpActionBar() {


        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

             String actionBarTitle;
            // The action bar title comes from actionBarInfo when it has summary items, else from
            // sectionHeader.
            if (actionBarInfo != null && actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0) {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
            }else {
                actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
            }

            // In copy mode this branch sets no knowledge-object click, so that view keeps any
            // handler set elsewhere.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);

                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });


            } else {
                SupportNewActivity.setActionBarTitle(actionBarTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);

                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
                SupportNewActivity.knowledgeObject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Saves the current selections and description to the smart panel, then
                        // opens the knowledge search with the complaint, cause and product
                        // subcategory.
                        String description = complaintDescEditTxt
                                .getText().toString();
                        if (description != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason,
                                    selected_cause, description);
                        }

                        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle mBundle = new Bundle();
                        // Records in preferences that the smart panel was opened from this sliding
                        // entry point.
                        CommonUtilities.getInstance()
                                .savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String complaint_value = "";
                        if (complaintSpinner != null) {
                            if ((complaintSpinner.getSelectedItemPosition() >= 0)
                                    && mComplaintNames != null) {
                                complaint_value = mComplaintNames[complaintSpinner
                                        .getSelectedItemPosition()];
                            }
                        }

                        String reason_value = "";
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null) {
                            if ((reasonForRepairSpinner.getSelectedItemPosition() >= 0)
                                    && reasonForRepairCatalogEntryCacheses
                                    .get(reasonForRepairSpinner
                                            .getSelectedItemPosition()) != null) {
                                reason_value = reasonForRepairCatalogEntryCacheses
                                        .get(
                                                reasonForRepairSpinner
                                                        .getSelectedItemPosition())
                                        .getEntryName();
                            }
                        }

                        String cause_value = "";
                        if ((mCauseNames != null)
                                && (causeSpinner != null)
                                && (causeSpinner
                                .getSelectedItemPosition() >= 0)
                                && (mCauseNames[causeSpinner
                                .getSelectedItemPosition()] != null)) {
                            cause_value = mCauseNames[causeSpinner
                                    .getSelectedItemPosition()];
                        }

                        mBundle.putString(
                                "LABEL_TYPE_COMPLAINT_VALUE",
                                complaint_value);

                        mBundle.putString(
                                "LABEL_TYPE_SUB_CATGORY_VALUE",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0).getProduct().get(0).getSubCategoryCode());
                        mBundle.putString(
                                "LABEL_TYPE_CAUSE_VALUE", cause_value);
                        mBundle.putString("type_of_search",
                                "global_search");
                        mBundle.putBoolean(
                                "SUPPORT_SMART_PANEL_RESULT",
                                false);
                        mBundle.putBoolean(
                                "KNOWLEDGEOBJECT_SEARCH",
                                true);
                        // The search text is the smart panel's last search unless the sliding
                        // result screen is on without the wizard, in which case the current
                        // description is used.
                        String searched_description = SmartpanelHandler.getInstance().getSearchedText();
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && !AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMART_PANEL_WIZARD")) {
                            searched_description = complaintDescEditTxt
                                    .getText().toString();
                        }
                        mBundle.putString(
                                "LABEL_SEARCH_TEXT_VALUE",
                                searched_description);
                        intent.putExtras(mBundle);
                        SupportSpecs.getInstance().getActivityInstance()
                                .startActivity(intent);
                        // The slide animation is used only with the sliding result screen,
                        // matching that screen's layout.
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance()
                                    .overridePendingTransition(
                                            R.anim.pull_in_right,
                                            R.anim.push_out_left);
                        }
                    }
                });
            }

        }else {
            // Without the header-object feature the title is the localized incident label for
            // isAAGCO_Client when one exists, else the request or service string.
            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                if (isAAGCO_Client) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                        SupportCopyActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
                    } else {
                        SupportCopyActivity.setActionBarTitle(this.getString(R.string.SUPPORT_REQUEST));
                    }
                } else {
                    SupportCopyActivity.setActionBarTitle(this.getString(R.string.SUPPORT_SERVICE));
                }
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
                                getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportCopyActivity.knowledgeObject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String description = complaintDescEditTxt.getText().toString();
                        if (description != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason,
                                    selected_cause, description);
                        }
                        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle mBundle = new Bundle();
                        CommonUtilities.getInstance()
                                .savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String complaint_value = "";
                        if (complaintSpinner != null) {
                            if ((complaintSpinner.getSelectedItemPosition() >= 0)
                                    && mComplaintNames != null) {
                                complaint_value = mComplaintNames[complaintSpinner
                                        .getSelectedItemPosition()];
                            }
                        }
                        String reason_value = "";
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null) {
                            if ((reasonForRepairSpinner.getSelectedItemPosition() >= 0)
                                    && reasonForRepairCatalogEntryCacheses
                                    .get(reasonForRepairSpinner
                                            .getSelectedItemPosition()) != null) {
                                reason_value = reasonForRepairCatalogEntryCacheses
                                        .get(
                                                reasonForRepairSpinner
                                                        .getSelectedItemPosition())
                                        .getEntryName();
                            }
                        }
                        String cause_value = "";
                        if ((mCauseNames != null)
                                && (causeSpinner != null)
                                && (causeSpinner
                                .getSelectedItemPosition() >= 0)
                                && (mCauseNames[causeSpinner
                                .getSelectedItemPosition()] != null)) {
                            cause_value = mCauseNames[causeSpinner
                                    .getSelectedItemPosition()];
                        }
                        // Unlike the other two knowledge-object handlers, this copy-mode bundle
                        // carries no product subcategory.
                        mBundle.putString("type_of_search", "global_search");
                        mBundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
                        mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
                        mBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
                        mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                        String searched_description = SmartpanelHandler.getInstance().getSearchedText();
                        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && !AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMART_PANEL_WIZARD")) {
                            searched_description = complaintDescEditTxt
                                    .getText().toString();
                        }
                        mBundle.putString("LABEL_SEARCH_TEXT_VALUE",
                                searched_description);
                        intent.putExtras(mBundle);
                        SupportSpecs.getInstance().getActivityInstance()
                                .startActivity(intent);
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance()
                                    .overridePendingTransition(
                                            R.anim.pull_in_right,
                                            R.anim.push_out_left);
                        }
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });

            } else {
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);

                if (isAAGCO_Client) {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)) != null) {
                        SupportNewActivity.setActionBarTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
                    } else {
                        SupportNewActivity.setActionBarTitle(this.getString(R.string.SUPPORT_REQUEST));
                    }
                } else {
                    SupportNewActivity.setActionBarTitle(this.getString(R.string.SUPPORT_SERVICE));
                }
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
                        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
                                getFragmentManager().beginTransaction(), summeryFragment);
                    }
                });
                SupportNewActivity.knowledgeObject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String description = complaintDescEditTxt
                                .getText().toString();
                        if (description != null) {
                            SmartpanelHandler.getInstance().saveSmartpanelSelectedTypeDescriptions(SupportSpecs.getInstance().getActivityInstance(), selected_complaint, selected_reason,
                                    selected_cause, description);
                        }

                        Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
                        Bundle mBundle = new Bundle();
                        CommonUtilities.getInstance()
                                .savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
                        String complaint_value = "";
                        if (complaintSpinner != null) {
                            if ((complaintSpinner.getSelectedItemPosition() >= 0)
                                    && mComplaintNames != null) {
                                complaint_value = mComplaintNames[complaintSpinner
                                        .getSelectedItemPosition()];
                            }
                        }

                        String reason_value = "";
                        if (reasonForRepairCatalogEntryCacheses != null
                                && reasonForRepairSpinner != null) {
                            if ((reasonForRepairSpinner.getSelectedItemPosition() >= 0)
                                    && reasonForRepairCatalogEntryCacheses
                                    .get(reasonForRepairSpinner
                                            .getSelectedItemPosition()) != null) {
                                reason_value = reasonForRepairCatalogEntryCacheses
                                        .get(
                                                reasonForRepairSpinner
                                                        .getSelectedItemPosition())
                                        .getEntryName();
                            }
                        }

                        String cause_value = "";
                        if ((mCauseNames != null)
                                && (causeSpinner != null)
                                && (causeSpinner
                                .getSelectedItemPosition() >= 0)
                                && (mCauseNames[causeSpinner
                                .getSelectedItemPosition()] != null)) {
                            cause_value = mCauseNames[causeSpinner
                                    .getSelectedItemPosition()];
                        }

                        mBundle.putString(
                                "LABEL_TYPE_COMPLAINT_VALUE",
                                complaint_value);

                        mBundle.putString(
                                "LABEL_TYPE_SUB_CATGORY_VALUE",
                                serviceEntity
                                        .getServiceRequests()
                                        .get(0).getProduct().get(0).getSubCategoryCode());
                        mBundle.putString(
                                "LABEL_TYPE_CAUSE_VALUE", cause_value);
                        mBundle.putString("type_of_search",
                                "global_search");
                        mBundle.putBoolean(
                                "SUPPORT_SMART_PANEL_RESULT",
                                false);
                        mBundle.putBoolean(
                                "KNOWLEDGEOBJECT_SEARCH",
                                true);
                        String searched_description = SmartpanelHandler.getInstance().getSearchedText();
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")
                                && !AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMART_PANEL_WIZARD")) {
                            searched_description = complaintDescEditTxt
                                    .getText().toString();
                        }
                        mBundle.putString(
                                "LABEL_SEARCH_TEXT_VALUE",
                                searched_description);
                        intent.putExtras(mBundle);
                        SupportSpecs.getInstance().getActivityInstance()
                                .startActivity(intent);
                        if (AccessControlManager.getInstance().isFeatureIncluded(
                                SupportSpecs.getInstance().getActivityInstance(),
                                "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                            SupportSpecs.getInstance().getActivityInstance()
                                    .overridePendingTransition(
                                            R.anim.pull_in_right,
                                            R.anim.push_out_left);
                        }

                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });

            }
        }

    }

    /**
     * Registers this fragment as current and asks the handler to show server-side errors through
     * the validateMap registered in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

	/**
	 * Hides the keyboard and writes the form into the shared entity, so leaving the step keeps
	 * unsaved edits, then stores the smart-panel selections.
	 */
	@Override
	public void onPause() {
		super.onPause();

		CommonUtilities.getInstance().hideSoftKeyboard(
				SupportSpecs.getInstance().getActivityInstance());
		assignValuesToGlobalReference();
		String description = complaintDescEditTxt.getText().toString();
		if (description != null)
			SmartpanelHandler
					.getInstance()
					.saveSmartpanelSelectedTypeDescriptions(
							SupportSpecs.getInstance().getActivityInstance(),
							selected_complaint, selected_reason,
							selected_cause, description);
	}

	/**
	 * Save and submit write the form, validate and return true only when they send. After a failed
	 * validation the messages are shown only for isTRIMBLE_Client entities with a category. All
	 * other items delegate to the handler and fall through to return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_save) {
			assignValuesToGlobalReference();
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance()
						.setRefreshSavedFragment(true);
				refreshValidationMessages();
				SupportActionHandler.getInstance().saveData(serviceEntity);
				return true;
			} else {
				if (isTRIMBLE_Client & null != serviceEntity
						&& null != serviceEntity.getEntityCategory())
					displayClientSideValidationMessages();
			}
		} else if (item.getItemId() == R.id.support_submit) {
			assignValuesToGlobalReference();
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance()
						.setRefreshSavedFragment(true);
				refreshValidationMessages();
				SupportActionHandler.getInstance().submitData(serviceEntity);
				return true;
			} else {
				if (isTRIMBLE_Client & null != serviceEntity
						&& null != serviceEntity.getEntityCategory())
					displayClientSideValidationMessages();
			}
		} else if (item.getItemId() == R.id.support_create_so) {
			SupportActionHandler.getInstance()
					.createServiceOrder(serviceEntity);

		} else if (item.getItemId() == R.id.support_create_sq) {
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);

		} else if (item.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		} else if (item.getItemId() == R.id.support_create_po) {
			SupportActionHandler.getInstance().requestGeneratePartsOrder();
		} else if (item.getItemId() == R.id.support_create_return) {
			SupportActionHandler.getInstance().requestGeneratePartsReturn();
		} else if (item.getItemId() == R.id.support_copy) {
			// The current entity is stored as the temporary entity before the copy mode opens.
			SupportActionHandler.getInstance().setTempServiceEntity(
					SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
		} else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(
					SupportProductDetails.getInstance().getServiceEntity());
		} else if (item.getItemId() == R.id.support_reopen) {
			SupportActionHandler.getInstance().confirmReOpen(
					SupportProductDetails.getInstance().getServiceEntity());
		} else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(
					SupportProductDetails.getInstance().getServiceEntity());
		}

		return false;
	}

	/**
	 * Decides from the client and status whether to lock the form. isAAGCO_Client locks for eight
	 * listed statuses, and isTRIMBLE_Client for anything but Draft or Additional Info Required.
	 * Other clients lock for Resolved, Pending or Resolved-WDF, or while another user holds the
	 * lock.
	 */
	private void checkForEditMode(View rootview) {
		if (SupportConstants.IS_IN_EDIT_MODE
				|| SupportConstants.IS_IT_SUBMIT_ACTION) {
			if (null != serviceEntity && null != serviceEntity.getEntityStatus()) {
				if (isAAGCO_Client) {
					if (serviceEntity.getEntityStatus().equalsIgnoreCase(
							"Resolved")
							|| (serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Open-Need Info"))
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Open")
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Closed")
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Pending")
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Deleted")
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("NeedInfo")
							|| serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Resolved-WDF"))
						handleFieldsBasedOnStatus(rootview);
				} else if (isTRIMBLE_Client) {
					if (!(serviceEntity.getEntityStatus()
							.equalsIgnoreCase("Draft") || serviceEntity
							.getEntityStatus().equalsIgnoreCase(
									"Additional Info Required")))
						handleFieldsBasedOnStatus(rootview);
				} else if (serviceEntity.getEntityStatus().equalsIgnoreCase(
						"Resolved")
						|| serviceEntity.getEntityStatus().equalsIgnoreCase(
								"Pending")
						|| serviceEntity.getEntityStatus().equalsIgnoreCase(
								"Resolved-WDF") || SupportActionHandler
							.getInstance().lockedByOtherUser)
					handleFieldsBasedOnStatus(rootview);
			}
		}
		// Outside edit mode too, an isTRIMBLE_Client entity that already has a code gets its
		// extension 06 field locked.
		if (isTRIMBLE_Client) {
			if (null != serviceEntity.getEntityCode())
				nonEditableExtn_extn06CodeField();
		}
	}

	/**
	 * Locks fields and switches the helpers to the disabled color. For isAAGCO_Client, complaint,
	 * reason, priority and cause lock only outside the open statuses. Other clients lock the four
	 * catalog spinners. Descriptions, incident type and the partner field lock for every client.
	 */
	private void handleFieldsBasedOnStatus(View rootview) {
		isTextDisabled = true;
		if (this.isAAGCO_Client) {
			if (null != serviceEntity.getEntityStatus()) {
				String status = serviceEntity.getEntityStatus();
				if (null != status) {
					// Example: "Resolved" is not among these four, so its catalog fields lock;
					// "Pending" leaves them editable.
					if (!(status.equalsIgnoreCase("Open"))
							&& !(status.equalsIgnoreCase("Open-Need Info"))
							&& !(status.equalsIgnoreCase("Pending"))
							&& !(status.equalsIgnoreCase("NeedInfo"))) {
						nonEditableComplaintField();
						nonEditableasonForRepairField();
						isSubAraeCatalogEditable = false;
						tv_complaint_priorityTxt.setTextColor(Utils
								.getInstance()
								.getColor(
										SupportSpecs.getInstance()
												.getActivityInstance(),
										R.color.support_new_text_disabled));
						complaint_prioritySpinner.setEnabled(false);
						complaint_prioritySpinnerIcon
								.setVisibility(View.GONE);

						noEditableCauseField();

					}

					// && binds tighter than ||, so Save is hidden either when the status is
					// outside all six listed ones, which among the callers' statuses means Closed
					// or Deleted, or whenever another user holds the lock.
					if (!(status.equalsIgnoreCase("Resolved"))
							&& !(status.equalsIgnoreCase("Open-Need Info"))
							&& !(status.equalsIgnoreCase("Open"))
							&& !(status.equalsIgnoreCase("Pending"))
							&& !(status.equalsIgnoreCase("NeedInfo"))
							&& !status.equalsIgnoreCase("Resolved-WDF")
							|| SupportActionHandler.getInstance().lockedByOtherUser) {
						btnSave.setVisibility(View.GONE);
					}
				}

			}
		} else {
			nonEditableComplaintField();
			nonEditableasonForRepairField();
			noEditableCauseField();
			nonEditableCorrectiveActionField();
		}

		// For RMA service work orders the failure fields stay editable as the existing rule
		// describes; any other category or subcategory locks them. The link case and
		// reason-for-return fields lock in every case.
		if (isTRIMBLE_Client) {
			if (null != serviceEntity
					&& null != serviceEntity.getEntityCategory()
					&& null != serviceEntity.getEntitySubCategory()) {
				if (serviceEntity.getEntityCategory().equalsIgnoreCase("RMA")
						&& (serviceEntity.getEntitySubCategory()
								.equalsIgnoreCase("ServiceWorkOrder") || serviceEntity
								.getEntitySubCategory().equalsIgnoreCase(
										"Service Work Order"))) {
					// Failure fields stay editable only while the work order is Authorized or New
					if ((null == serviceEntity.getEntityStatus()
							|| !serviceEntity.getEntityStatus()
									.equalsIgnoreCase("Authorized"))
							&& !serviceEntity.getEntityStatus()
									.equalsIgnoreCase("New")) {
						nonEditableFailureVerifiedField();
						nonEditableStepsTakenToVerifiyField();
					}
				} else {
					nonEditableFailureVerifiedField();
					nonEditableStepsTakenToVerifiyField();
				}

			}
			nonEditableLinkMTPCaseField();
			nonEditableReasonForReturnField();
		}

		nonEditableComplaintDescField();
		nonEditableReasonForRepairDescField();
		nonEditableCauseDescField();
		nonEditableCorrectiveActionDescField();
		nonEditableIncidentTypeField();

		// Attaches a second keyword watcher to the complaint description, which now also calls
		// updateSupportCount.
		new EditTextWatcher(getActivity(), complaintDescEditTxt,
				new EditTextChangeListener() {

					@Override
					public void OnEditTextChanged(String s) {
						updateSupportCount(s);
					}
				}, false);

		nonEditablePartnerCRMField();

	}

	/**
	 * Always uses the disabled color, regardless of isTextDisabled, hides the clear button and
	 * drops the hint so the field reads as a value.
	 */
	private void nonEditablePartnerCRMField() {
		partnerCRMCaseTxt
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		partnerCRMCaseValue
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		partnerCRMCaseValue.setEnabled(false);
		partner_crm_et_close_btn.setVisibility(View.GONE);
		partnerCRMCaseValue.setHint("");

	}

	/**
	 * Disables the incident spinner and hides its icon; the label always turns the disabled color.
	 */
	private void nonEditableIncidentTypeField() {
		incidentTypeTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		incidentTypeSpinner.setEnabled(false);
		incidentTypeSpinnerIcon.setVisibility(View.GONE);

	}

	/**
	 * The label and text color follow isTextDisabled. The field is disabled and its hint cleared
	 * in both cases. The same pattern repeats in the cause, reason-for-repair and complaint
	 * description helpers.
	 */
	private void nonEditableCorrectiveActionDescField() {
		if(isTextDisabled){
			correctiveActionDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_text_disabled));
			correctiveActionDescEditTxt
					.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance()
											.getActivityInstance(),
									R.color.support_new_text_disabled));
		}else{
			correctiveActionDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
			correctiveActionDescEditTxt
					.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance()
											.getActivityInstance(),
									R.color.support_new_field_title_color));
		}
		
		correctiveActionDescEditTxt.setEnabled(false);
		correctiveActionDescEditTxt.setHint("");
	}

	private void nonEditableCauseDescField() {
		if(isTextDisabled){
			causeDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_text_disabled));
			causeDescEditTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_text_disabled));
				}else{
					causeDescTxt.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance().getActivityInstance(),
									R.color.support_new_field_title_color));
					causeDescEditTxt.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance().getActivityInstance(),
									R.color.support_new_field_title_color));
				}
		causeDescEditTxt.setEnabled(false);
		causeDescEditTxt.setHint("");
	}

	private void nonEditableReasonForRepairDescField() {
		if(isTextDisabled){
			reasonForRepairDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_text_disabled));
			reasonForRepairDescEditTxt
					.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance()
											.getActivityInstance(),
											R.color.support_new_text_disabled));
		}else{
			reasonForRepairDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
			reasonForRepairDescEditTxt
					.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance()
											.getActivityInstance(),
											R.color.support_new_field_title_color));
		}
		
		reasonForRepairDescEditTxt.setEnabled(false);
		reasonForRepairDescEditTxt.setHint("");
	}

	private void nonEditableComplaintDescField() {
		if(isTextDisabled){
		complaintDescTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		complaintDescEditTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		}else{
			complaintDescTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
			complaintDescEditTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
		}
		
		complaintDescEditTxt.setEnabled(false);
		complaintDescEditTxt.setHint("");
		// Also hides the helper info under the complaint description.
		compliantdescinfo.setVisibility(View.GONE);
	}

	/**
	 * Only the label color follows isTextDisabled; the spinner is disabled and its icon hidden in
	 * both cases.
	 */
	private void nonEditableReasonForReturnField() {
		if(isTextDisabled){
			reasonForReturnTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_text_disabled));
			}else{
				reasonForReturnTxt.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance().getActivityInstance(),
								R.color.support_new_field_title_color));
			}
		reasonForReturnSpinner.setEnabled(false);
		reasonForReturnSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * Also hides the mandatory star, since a locked field cannot be filled in.
	 */
	private void nonEditableExtn_extn06CodeField() {
		sprt_new_extn_ext06code_field_name
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		sprt_new_extn_ext06code_spinner.setEnabled(false);
		sprt_new_extn_ext06code_spinner_icon.setVisibility(View.GONE);
		extn_ext06code_mandatoryStar.setVisibility(View.GONE);
	}

	/**
	 * Always uses the disabled color on label and text, then disables the field and clears its
	 * hint.
	 */
	private void nonEditableStepsTakenToVerifiyField() {
		steps_taken_toverify_the_failure_field
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		et_steps_taken_toverify_the_failure
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		et_steps_taken_toverify_the_failure.setEnabled(false);
		et_steps_taken_toverify_the_failure.setHint("");
	}

	/**
	 * Greys the label and disables the toggle, which keeps its current Y or N value.
	 */
	private void nonEditableFailureVerifiedField() {
		failureVerifiedTxt
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		failureVerifiedValue.setEnabled(false);

	}

	/**
	 * Also hides the search icon, so the lookup cannot be opened.
	 */
	private void nonEditableLinkMTPCaseField() {
		linkMTPCaseTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		linkMTPCaseEditTxt.setEnabled(false);
		linkMTPCaseEditTxt
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.color.support_new_text_disabled));
		linkMTPCaseSearchIcon.setVisibility(View.GONE);
		linkMTPCaseEditTxt.setHint("");
	}

	/**
	 * The label color follows isTextDisabled; the spinner is disabled and its icon hidden either
	 * way.
	 */
	private void nonEditableCorrectiveActionField() {
		if(isTextDisabled){
		correctiveActionTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		}else{
			correctiveActionTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
		}
		correctiveActionSpinner.setEnabled(false);
		correctiveActionSpinnerIcon.setVisibility(View.GONE);
	}

	private void noEditableCauseField() {
		if(isTextDisabled){
		causeTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		}else{
			causeTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
		}
		causeSpinner.setEnabled(false);
		causeSpinnerIcon.setVisibility(View.GONE);

	}

	/**
	 * After the color branch, the fallback text view is set to the disabled color anyway, so it
	 * ends up grey whatever isTextDisabled is. The complaint helper does the same with
	 * tv_ComplaintCodeValue.
	 */
	private void nonEditableasonForRepairField() {
		if(isTextDisabled){
		reasonForRepairTxt
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
										R.color.support_new_text_disabled));
		tv_reasonForRepairSpinnerValue
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
										R.color.support_new_text_disabled));
		}else{
			reasonForRepairTxt
			.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance()
									.getActivityInstance(),
									R.color.support_new_field_title_color));
			tv_reasonForRepairSpinnerValue
					.setTextColor(Utils
							.getInstance()
							.getColor(
									SupportSpecs.getInstance()
											.getActivityInstance(),
											R.color.support_new_field_title_color));
		}
		reasonForRepairSpinner.setEnabled(false);
		reasonForRepairSpinnerIcon.setVisibility(View.GONE);
		tv_reasonForRepairSpinnerValue
				.setTextColor(Utils
						.getInstance()
						.getColor(
								SupportSpecs.getInstance()
										.getActivityInstance(),
										R.color.support_new_text_disabled));
	}

	private void nonEditableComplaintField() {
		if(isTextDisabled){
		complaintTxt.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		tv_ComplaintCodeValue.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
		}else{
			complaintTxt.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
			tv_ComplaintCodeValue.setTextColor(Utils
					.getInstance()
					.getColor(
							SupportSpecs.getInstance().getActivityInstance(),
							R.color.support_new_field_title_color));
		}
		complaintSpinner.setEnabled(false);
		complaintTypeSpinnerIcon.setVisibility(View.GONE);
		tv_ComplaintCodeValue.setTextColor(Utils
				.getInstance()
				.getColor(
						SupportSpecs.getInstance().getActivityInstance(),
						R.color.support_new_text_disabled));
	}


    /**
     * Assign values to global reference
     */
    private void assignValuesToGlobalReference(){
        // Copies the form into the first service request, creating the list or request when
        // missing, and writes entity-level fields for isTRIMBLE_Client. Spinner positions are
        // turned into codes through the parallel arrays or catalog lists. Positions at or below 0
        // skip most fields, so earlier codes stay in place.
        try{
        if(serviceEntity != null){
            List<ServiceEntityRequest> serviceRequest = null;
            if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0){
                serviceRequest  = serviceEntity.getServiceRequests();
            }else{
                serviceRequest = new ArrayList<>();
            }
            ServiceEntityRequest request=null;
            if(serviceRequest.size() > 0 && serviceRequest.get(0) != null){
                request= serviceRequest.get(0);
            }else{
                request = new ServiceEntityRequest();
            }
            // The request type is written only for a position above 0, so the blank choice leaves
            // the stored type as it was.
            if(isAAGCO_Client && incidentTypeSpinner.getSelectedItemPosition() > 0 && mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0)
                request.setRequestType(mRequestIncidentTypeCodes[incidentTypeSpinner.getSelectedItemPosition()]);
            if(isTRIMBLE_Client) {

               if (incidentTypeSpinner.getSelectedItemPosition() > 0 && requestCatalogEntryCacheses != null && requestCatalogEntryCacheses.size() > 0){
                   if(requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()) != null &&
                           requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode() != null){
                       // The category is written only when mRequestIncidentTypeCodes is also
                       // non-empty, even though the code itself comes from the catalog entry.
                       if(mRequestIncidentTypeCodes != null && mRequestIncidentTypeCodes.length > 0)
                            serviceEntity.setEntityCategory(requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode());
                   }
               }

                // The link case text goes to the entity-level extension 01, while failure verified
                // below goes to the request-level extension 01.
                if(linkMTPCaseEditTxt.getText() != null){
                    if(serviceEntity.getExtension() == null)
                        serviceEntity.setExtension(new EntityExtension());
                    serviceEntity.getExtension().setExtn01Code(linkMTPCaseEditTxt.getText().toString());
                }

                // Position 0 is accepted here, so the entry at index 0 writes its code into the
                // request's extension 07.
                if(reasonForReturnSpinner.getSelectedItemPosition() >= 0 && reasonForReturnEntryCaches != null && reasonForReturnEntryCaches.size() > 0 && reasonForReturnEntryCaches.size() >= reasonForReturnSpinner.getSelectedItemPosition()){
                    if(request.getExtension() == null)
                        request.setExtension(new EntityExtension());
                    request.getExtension().setExtn07Code(reasonForReturnEntryCaches.get(reasonForReturnSpinner.getSelectedItemPosition()).getEntryCode());
                }

                // Only for RMA with a ServiceWorkOrder subcategory, in either spelling, does the
                // toggle value and, under its feature, the steps text go into the request
                // extension.
                if ("RMA".equalsIgnoreCase(serviceEntity.getEntityCategory()) && serviceEntity.getEntitySubCategory() != null && (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {
                    if(isFailureVerified != null){
                        if(request.getExtension() == null)
                            request.setExtension(new EntityExtension());
                        request.getExtension().setExtn01Code(isFailureVerified);
                    }

                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_SREQUEST_EXTENSION_EXTN13CODE")){
                        if (et_steps_taken_toverify_the_failure.getText() != null) {
                            if(request.getExtension() == null)
                                request.setExtension(new EntityExtension());
                            request.getExtension().setExtn13Code(et_steps_taken_toverify_the_failure.getText().toString());
                        }
                    }
                }
            }
            // A new extension is made when the entity has none and is always set back. Extension
            // 06 is written only when the selected category entry is ReturnOrderShipping.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_EXTN_EXT06CODE") && extn_ext06code_CatalogEntryCacheses != null) {
                EntityExtension extension = serviceEntity.getExtension();
                if(serviceEntity.getExtension() == null)
                    extension = new EntityExtension();

                if(requestCatalogEntryCacheses != null && incidentTypeSpinner.getSelectedItemPosition() > 0 && requestCatalogEntryCacheses.get(incidentTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("ReturnOrderShipping")) {
                    extension.setExtn06Code(extn_ext06code_CatalogEntryCacheses.get(sprt_new_extn_ext06code_spinner.getSelectedItemPosition()).getEntryCode());
                }
                serviceEntity.setExtension(extension);
            }


            // For isTRIMBLE_Client the complaint code is written only in editable statuses.
            // Position 0 writes mComplaintCodes[0], the empty string, so choosing the blank clears
            // the stored complaint.
            if(isTRIMBLE_Client){
                if(serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))){
                    if(complaintSpinner.getSelectedItemPosition() >= 0 && mComplaintCodes != null && mComplaintCodes.length > 0){
                        request.setComplaintCode(mComplaintCodes[complaintSpinner.getSelectedItemPosition()]);
                    }
                }
            }else if(complaintSpinner.getSelectedItemPosition() >= 0 && mComplaintCodes != null && mComplaintCodes.length > 0){
                request.setComplaintCode(mComplaintCodes[complaintSpinner.getSelectedItemPosition()]);
            }
            // Position 0 skips this step, so the previous reason code stays. The xref list has its
            // blank at index 0, so the position indexes it directly.
            if(reasonForRepairSpinner.getSelectedItemPosition() > 0) {
            	if(isTRIMBLE_Client){
            		if(reasonEntityXRefs != null && reasonEntityXRefs.getResultList() != null && reasonEntityXRefs.getResultList().size() >= 0){
                        request.setReasonRepairCode(reasonEntityXRefs.getResultList().get(reasonForRepairSpinner.getSelectedItemPosition()).getCode());
                	}
            	}else if(reasonForRepairCatalogEntryCacheses != null && reasonForRepairCatalogEntryCacheses.size() >0){
                    if(reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()) != null &&
                            reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryCode() != null){
                        request.setReasonRepairCode(reasonForRepairCatalogEntryCacheses.get(reasonForRepairSpinner.getSelectedItemPosition()).getEntryCode());
                    }
            	}
            }
            // Unlike the complaint, a cause or corrective action at position 0 leaves the stored
            // code unchanged instead of clearing it.
            if(causeSpinner.getSelectedItemPosition() > 0 && mCauseCodes != null && mCauseCodes.length > 0){
                request.setCauseCode(mCauseCodes[causeSpinner.getSelectedItemPosition()]);
            }
            if(correctiveActionSpinner.getSelectedItemPosition() > 0 && mCorrectiveActionCodes != null && mCorrectiveActionCodes.length > 0){
                request.setCorrectiveActionCode(mCorrectiveActionCodes[correctiveActionSpinner.getSelectedItemPosition()]);
            }
            if(complaintDescEditTxt.getText() != null ){
                request.setComplaintDescription(complaintDescEditTxt.getText().toString());
            }
            if(reasonForRepairDescEditTxt.getText() != null ){
                request.setReasonRepairDescription(reasonForRepairDescEditTxt.getText().toString());
            }

            // With cause description removed by feature, "NA" is stored instead of the hidden
            // field's text.
            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REMOVE_CAUSE_DESCRIPTION")){
                request.setCauseDescription("NA");
            } else {
                if (causeDescEditTxt.getText() != null) {
                    request.setCauseDescription(causeDescEditTxt.getText().toString());
                }
            }

            if(correctiveActionDescEditTxt.getText() != null ){
                request.setCorrectiveActionDescription(correctiveActionDescEditTxt.getText().toString());
            }
            // Replaces or appends the first request and sets the list back, which matters when the
            // list or request was created above.
            if(serviceRequest.size()> 0) {
                serviceRequest.set(0, request);
            } else {
                serviceRequest.add(request);
            }
            serviceEntity.setServiceRequests(serviceRequest);
        }
        }catch(Exception e){
            // A failure part way leaves the values copied so far on the entity; nothing is rolled
            // back.
            Log.d("CC#"+SupportNewComplaintInfoFragment.class," Exception in assigning " +e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * This method is used to populate values to the controls in Complaint Information fragment and to set the
     * spinner values for control
     */
    private void setData() {
        // Fills the four description fields from the first request. For isTRIMBLE_Client it also
        // sets the category, partner reference, link case, reason for return, failure toggle and
        // steps text. Extension 06 is then selected by matching its code against the catalog list.
        try {
            if (serviceEntity != null) {

                if (serviceEntity.getServiceRequests() != null
                        && serviceEntity.getServiceRequests().size() > 0) {

                    ServiceEntityRequest request = serviceEntity
                            .getServiceRequests().get(0);
                    if (request != null
                            && request.getComplaintDescription() != null) {
                        complaintDescEditTxt.setText(request
                                .getComplaintDescription());
                    }
                    if (request != null
                            && request.getReasonRepairDescription() != null) {
                        reasonForRepairDescEditTxt.setText(request
                                .getReasonRepairDescription());
                    }
                    if (request != null
                            && request.getCauseDescription() != null) {
                        causeDescEditTxt.setText(request.getCauseDescription());
                    }
                    if (request != null
                            && request.getCorrectiveActionDescription() != null) {
                        correctiveActionDescEditTxt.setText(request
                                .getCorrectiveActionDescription());
                    }


                     if(isTRIMBLE_Client){
                         // Selects the category entry whose code equals the entity category,
                         // ignoring case; no match keeps the default selection.
                         if(serviceEntity != null && serviceEntity.getEntityCategory() != null && requestCatalogEntryCacheses != null && requestCatalogEntryCacheses.size() > 0) {
                             for (int i = 0; i < requestCatalogEntryCacheses.size(); i++) {
                                 if (requestCatalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getEntityCategory())) {
                                     incidentTypeSpinner.setSelection(i);
                                     break;
                                 }
                             }
                         }

                         if(serviceEntity.getEntityReference() != null){
                             partnerCRMCaseValue.setText(serviceEntity.getEntityReference());
                         }
                         if(serviceEntity.getExtension() != null && serviceEntity.getExtension().getExtn01Code() != null) {
                             linkMTPCaseEditTxt.setText(serviceEntity.getExtension().getExtn01Code());
                         }
                         if(request.getExtension() != null && request.getExtension().getExtn07Code() != null && reasonForReturnEntryCaches != null && reasonForReturnEntryCaches.size() > 0){
                             for(int i = 0; i < reasonForReturnEntryCaches.size(); i++){
                                if(request.getExtension().getExtn07Code().equalsIgnoreCase(reasonForReturnEntryCaches.get(i).getEntryCode())){
                                    reasonForReturnSpinner.setSelection(i);
                                    break;
                                }
                             }
                         }

                        // A missing request extension 01 keeps the toggle at its initial "N".
                        if (serviceEntity.getEntitySubCategory() != null && "RMA".equalsIgnoreCase(serviceEntity.getEntityCategory()) && serviceEntity.getEntitySubCategory() != null && (serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") || serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order"))) {

                            if(request != null && request.getExtension() != null && request.getExtension().getExtn01Code() != null) {
                                if(request.getExtension().getExtn01Code().equalsIgnoreCase("Y")){
                                    isFailureVerified = "Y";
                                    failureVerifiedValue.setText(getString(R.string.sb_toggle_on));
                                    failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_selected_color));
                                }else{
                                    isFailureVerified = "N";
                                    failureVerifiedValue.setText(getString(R.string.sb_toggle_off));
                                    failureVerifiedValue.setTextColor(getResources().getColor(R.color.checkbox_un_selected_color));
                                }
                            }
                        }

                         if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_SREQUEST_EXTENSION_EXTN13CODE")){
                             if(request != null && request.getExtension() != null &&
                                     request.getExtension().getExtn13Code() != null) {
                                 et_steps_taken_toverify_the_failure.setText(request.getExtension().getExtn13Code());
                             }
                         }
                     }
                }


                if(serviceEntity.getExtension()!= null && serviceEntity.getExtension().getExtn06Code() != null) {
                 try{
                     if(extn_ext06code_CatalogEntryCacheses != null && extn_ext06code_CatalogEntryCacheses.size() > 0) {
                         int count = 0;
                         // count tracks the list index of each entry so the matching one can be
                         // selected; no match keeps the default.
                         for(CatalogEntryCaches cConfig : extn_ext06code_CatalogEntryCacheses){
                             if(serviceEntity.getExtension().getExtn06Code().equalsIgnoreCase(cConfig.getEntryCode())){
                                 sprt_new_extn_ext06code_spinner.setSelection(count);
                                 break;
                             }
                             count ++;
                         }
                     }

                  }catch(Exception e){
                      e.printStackTrace();
                   }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


 /**
     * This method is used for sending the complaint (or symptom) cross reference request
     * to the server, or reading it from the offline cache, and populates the complaint
     * spinner from the result
     *
     * @param entityXRefCriteriaList criteria for the cross reference lookup
     */
    public void getComplaintCatalogValues(
            List<EntityXRefCriteria> entityXRefCriteriaList) {
        // The lookup type is Symptom with the all-catalog flag off for isTRIMBLE_Client, and
        // Complaint otherwise; the result list starts empty and the request is serialized into the
        // bundle.
        EntityXRef entityXRef = null;

        entityXRef = new EntityXRef();
        if(isTRIMBLE_Client) {
            entityXRef
                    .setType("Symptom");
            entityXRef.setAllCatalog(false);
        }else
            entityXRef
                    .setType("Complaint");
        entityXRef.setCriteriaList(entityXRefCriteriaList);
        List<EntityXRefResult> entityXRefResultList = new ArrayList<EntityXRefResult>();
        entityXRef.setResultList(entityXRefResultList);

        Bundle bundleExpertise = new Bundle();
        Gson gson = new Gson();
        String extracted_xref = gson.toJson(entityXRef);
        bundleExpertise.putString("entityXRef", extracted_xref);

        // Final copy so the listener can build the cache key from the lookup type.
        final EntityXRef xRef = entityXRef;
        /**
         * Complaint cross reference
         * Async Task listener to get the response from the server
         */
        AsyncTaskListener complaintXRefListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progressCount) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {

                // On SUCCESS the first item of the response is parsed as an EntityXRef, cached
                // under supportTypeSrc plus the type and applied to the spinner.
                if (response != null && response.getMeta() != null
                        && response.getMeta().getStatus() != null) {
                    if (response.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        if (response.getItems() != null) {
                            String strRole = new Gson().toJson(response
                                    .getItems());

                            if (strRole != null) {
                                try {
                                    JSONArray jsonRoleArray = new JSONArray(
                                            strRole);
                                    if (jsonRoleArray.length() > 0) {
                                        JSONObject supportObj = jsonRoleArray
                                                .getJSONObject(0);
                                        if (supportObj != null) {
                                            EntityXRef entityXRef = new Gson().fromJson(
                                                    supportObj.toString(),
                                                    EntityXRef.class);

                                            // Store data to DB
                                            offlineDataHelper.saveOrUpdateEntityToDB(getActivity(),
                                                    SupportSpecs.getInstance().supportTypeSrc
                                                    +xRef.getType(), supportObj.toString());

                                            setComplaintCatalogValues(entityXRef);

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
                        // Any other status leaves a one-blank spinner; isTRIMBLE_Client then shows
                        // the stored complaint through the fallback text, unless the reason was
                        // changed by the user.
                        mComplaintCodes = new String[]{""};
                        mComplaintNames = new String[]{""};
                        setAdapterForComplaintSpinner();
                        if (isTRIMBLE_Client && !isReasonForRepairSelectionChanged && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                            ServiceEntityRequest request = serviceEntity
                                    .getServiceRequests().get(0);
                            if (request != null
                                    && request.getComplaintCode() != null) {
                                displayComplaintCodeValueOrCodefromCatalogEntryCache();
                            }
                        }
                    }
                }
            }

        };

        // Execute the AsyncTask
        if (isAAGCO_Client) {
            // isAAGCO_Client always posts, even when isOnline is false, and never reads the cache,
            // though a success still refreshes it.
            new SupportEntityXRefAsyncTaskPost(SupportSpecs
                    .getInstance().getActivityInstance(), bundleExpertise, complaintXRefListener)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            if (isTRIMBLE_Client)
                bundleExpertise.putString(
                        "service_url",
                        SupportSpecs
                                .getInstance().support_service_properties
                                .getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));

            if (isOnline) {
                // ExecuteAsync Task
                new SupportEntityXRefAsyncTaskPost(SupportSpecs
                        .getInstance().getActivityInstance(), bundleExpertise, complaintXRefListener)
                        .executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                // Get data from Cache DB
                String strRole = offlineDataHelper.getEntityFromDB(getActivity(),
                        SupportSpecs.getInstance().supportTypeSrc
                                +xRef.getType());
                EntityXRef cachedXRef = new Gson().fromJson(strRole,
                        EntityXRef.class);
                setComplaintCatalogValues(cachedXRef);
            }

        }
    }
  /**
   * Builds the arrays with a blank at index 0, then selects the stored complaint code ignoring
   * case. For example, results (C1, Noise) and (C2, Leak) give codes ["", "C1", "C2"], so a stored
   * "c2" selects position 2.
   */
  private void setComplaintCatalogValues(final EntityXRef entityXRef){
    try {
      if(entityXRef != null ){
        if(entityXRef!=null && entityXRef.getResultList()!=null){
          mComplaintCodes=new String[entityXRef.getResultList().size()+1];
          mComplaintNames=new String[entityXRef.getResultList().size()+1];
          mComplaintCodes[0]="";
          mComplaintNames[0]="";
          for(int index=0;index<entityXRef.getResultList().size();index++) {
            mComplaintCodes[index+1]=entityXRef.getResultList().get(index).getCode();
            mComplaintNames[index+1]=entityXRef.getResultList().get(index).getName();
          }
        } else{
          mComplaintCodes=new String[]{""};
          mComplaintNames=new String[]{""};
        }
      }
      setAdapterForComplaintSpinner();

      // Added for SMART_PANEL_WIZARD.
      // Show the complaint based on complaint_code not name.(drop down menu in complaint)
      if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0){
        ServiceEntityRequest serviceEntityRequest=serviceEntity.getServiceRequests().get(0);
        if(serviceEntityRequest!=null){
          boolean isComplaintCodeExistInXREF=false;
          if(mComplaintCodes!=null && mComplaintCodes.length>0){
            for(int i=1;i<mComplaintCodes.length;i++) {
              // With the smart-panel wizard, a match also records the complaint name in
              // selected_complaint.
              if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")) {
                if(serviceEntityRequest.getComplaintCode()!=null && serviceEntityRequest.getComplaintCode().equalsIgnoreCase(mComplaintCodes[i])) {
                  selected_complaint_code=mComplaintCodes[i];
                  selected_complaint=mComplaintNames[i];
                  complaintSpinner.setSelection(i);
                  break;
                }
              } else{
                if(serviceEntityRequest.getComplaintCode()!=null && serviceEntityRequest.getComplaintCode().equalsIgnoreCase(mComplaintCodes[i])) {
                  selected_complaint_code=mComplaintCodes[i];
                  complaintSpinner.setSelection(i);
                  isComplaintCodeExistInXREF=true;
                  break;
                }
              }
            }
          }
          //Code added for Trimble Usecase
          // if Complaint XREF not have complaint code, display value or code of the Complaint data should be displayed
          if(isTRIMBLE_Client && !isComplaintCodeExistInXREF && !isReasonForRepairSelectionChanged){
            if(serviceEntityRequest.getComplaintCode() != null){
              displayComplaintCodeValueOrCodefromCatalogEntryCache();
            }
          }
        }
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * The spinner uses SupportCustomBaseAdapter over mComplaintNames with the complaint read-only
   * flag and color, so the names array must be set before this call.
   */
  private void setAdapterForComplaintSpinner(){
    try {
      ArrayAdapter<String> complaintAdapter = new ArrayAdapter<String>(SupportSpecs.getInstance()
          .getActivityInstance(), R.layout.custom_spinner_layout, mComplaintNames);
      BaseAdapter customAdapter=new SupportCustomBaseAdapter(SupportSpecs.getInstance()
          .getActivityInstance(),mComplaintNames,isNonEditableComplaintSpinner,nonEditableColorCode);
      complaintSpinner.setAdapter(customAdapter);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Loads the local catalog, SUB_AREA for isAAGCO_Client or ReasonForRepair otherwise, adds the
   * empty values and builds an adapter with the general read-only flag. It then selects the stored
   * reason code.
   */
  private void setReasonForRepairSpinnerValues() {
    try {
      reasonForRepairCatalogEntryCacheses = new ArrayList<>();
      List<CatalogItem> catalogItems;

      if(isAAGCO_Client) {
        // Added for AAGCO -- Fetch catalog values from SUB_AREA instead of ReasonForRepair.
        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("SUB_AREA", SupportSpecs.getInstance().getActivityInstance());
      } else{
        catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ReasonForRepair", SupportSpecs.getInstance().getActivityInstance());
      }
      if (catalogItems != null && catalogItems.size() != 0) {
        reasonForRepairCatalogEntryCacheses.addAll(catalogItems.get(0).getCatalogEntryCaches());
      }
      reasonForRepairCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(reasonForRepairCatalogEntryCacheses);
      CatalogAdapter reasonForRepairSpinnerAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
          reasonForRepairCatalogEntryCacheses,isNonEditableCatalog,nonEditableColorCode);
      reasonForRepairSpinner.setAdapter(reasonForRepairSpinnerAdapter);
      // The wizard path matches the stored code only and records the reason name; the other path
      // first selects the catalog default and then overrides it with a stored code.
      if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")){
        // Added for Smart Panel Wizard - based on code show the values.
        if(serviceEntity != null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0) {
          ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
          if (serviceEntityRequest != null && reasonForRepairCatalogEntryCacheses != null && reasonForRepairCatalogEntryCacheses.size() > 0) {
            // Matching starts at index 1, so the entry at index 0 is never selected by code.
            for (int i = 1; i < reasonForRepairCatalogEntryCacheses.size(); i++) {
              if(serviceEntityRequest.getReasonRepairCode()!=null && serviceEntityRequest.getReasonRepairCode()
                  .equalsIgnoreCase(reasonForRepairCatalogEntryCacheses.get(i).getEntryCode())) {
                reasonForRepairSpinner.setSelection(i);
                selected_reason=reasonForRepairCatalogEntryCacheses.get(i).getEntryName();
                break;
              }
            }
          }
        }
      } else{
        reasonForRepairSpinner.setSelection(CatalogUtils.getInstance().
            getDefaultCatalogPosition(reasonForRepairCatalogEntryCacheses));
        if(serviceEntity != null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0){
          ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
          if(serviceEntityRequest != null && reasonForRepairCatalogEntryCacheses!=null && reasonForRepairCatalogEntryCacheses.size()>0){
            for(int i = 1;i< reasonForRepairCatalogEntryCacheses.size();i++){
              if(serviceEntityRequest.getReasonRepairCode() !=null && reasonForRepairCatalogEntryCacheses.get(i) != null && reasonForRepairCatalogEntryCacheses.get(i).getEntryCode() != null && serviceEntityRequest.getReasonRepairCode()
                  .equalsIgnoreCase(reasonForRepairCatalogEntryCacheses.get(i).getEntryCode())){
                reasonForRepairSpinner.setSelection(i);
                break;
              }
            }
          }
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Asks the Cause xref for causes, online or from cache, and fills the cause spinner; for
   * isAAGCO_Client it narrows the lookup to the current complaint.
   */
  public void getCauseCatalogValues(List<EntityXRefCriteria> criteriaList) {
    final EntityXRef entityXRef = new EntityXRef();
    entityXRef.setType("Cause");

    if (isAAGCO_Client) {
      // Added for AAGCO -- get the causes for the selected complaint,
      List<EntityXRefCriteria> cList = criteriaList;
      EntityXRefCriteria criteria = new EntityXRefCriteria();
      criteria.setType("Complaint");
      // The Complaint criterion is appended to the list passed in, not to a copy, and carries the
      // trimmed selected complaint code.
      criteria.setValue(("" + selected_complaint_code).trim());
      cList.add(criteria);
      entityXRef.setCriteriaList(cList);
    } else {
      entityXRef.setCriteriaList(criteriaList);
    }

    List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
    entityXRef.setResultList(resultList);

    Bundle bundle = new Bundle();
    String entityXrefString = new Gson().toJson(entityXRef);
    bundle.putString("entityXRef", entityXrefString);

    AsyncTaskListener causeXRefListener = new AsyncTaskListener() {
      @Override
      public void OnTaskStarted() {
      }

      @Override
      public void OnTaskInProgress(int percentage) {
      }

      @Override
      public void OnTaskCompleted(MizeResponse mizeResponse) {
        if(mizeResponse != null){
          if(mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null ){
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
              if(mizeResponse.getItems() != null){
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                if (jsonString != null) {
                  try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    if (jsonArray.length() > 0) {
                      JSONObject supportObj = jsonArray.getJSONObject(0);
                      if (supportObj != null) {
                        EntityXRef xRef = new Gson().fromJson(supportObj.toString(), EntityXRef.class);
                        // The cache key uses the Cause type, so the offline path reads whichever
                        // cause list was saved last.
                        offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc + entityXRef.getType(), supportObj.toString());
                        setCauseCatalogValues(xRef);
                      }
                    }
                  } catch (JSONException je){
                    je.printStackTrace();
                  }catch (Exception e){
                    e.printStackTrace();
                  }
                }
              }
            } else{
              // A non-SUCCESS status is handed to the handler's failure handling; the cause
              // spinner keeps its current list.
              SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
            }
          }
        }

      }
    };

    if(isOnline) {
      new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,
          causeXRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    } else{
      String spinnerOfflineData = offlineDataHelper.getEntityFromDB(getActivity(),
          SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType());
      EntityXRef entityXRefData = new Gson().fromJson(spinnerOfflineData,EntityXRef.class);
      setCauseCatalogValues(entityXRefData);
    }
  }

  /**
   * Asks the Reason xref for reasons with the all-catalog flag off and fills the reason spinner
   * through setReasonForRepairXrefCatalogs, online or from the cached copy.
   */
  public void getReasonForRepairCatalogValues(List<EntityXRefCriteria> criteriaList){

    final EntityXRef entityXRef = new EntityXRef();
    entityXRef.setType("Reason");
    entityXRef.setAllCatalog(false);
    entityXRef.setCriteriaList(criteriaList);
    List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
    entityXRef.setResultList(resultList);

    Bundle bundle = new Bundle();
    String entityXrefString = new Gson().toJson(entityXRef);
    bundle.putString("entityXRef", entityXrefString);

    AsyncTaskListener causeXRefListener = new AsyncTaskListener() {
      @Override
      public void OnTaskStarted() {
      }

      @Override
      public void OnTaskInProgress(int percentage) {
      }

      @Override
      public void OnTaskCompleted(MizeResponse mizeResponse) {
        if(mizeResponse != null){
          if(mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null ){
            if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
              if(mizeResponse.getItems() != null){
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                if (jsonString != null) {
                  try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    if (jsonArray.length() > 0) {
                      JSONObject supportObj = jsonArray.getJSONObject(0);
                      if (supportObj != null) {
                        EntityXRef xRef = new Gson().fromJson(supportObj.toString(), EntityXRef.class);
                        offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc + entityXRef.getType(), supportObj.toString());
                        setReasonForRepairXrefCatalogs(xRef);
                      }
                    }
                  } catch (JSONException je){
                    je.printStackTrace();
                  }catch (Exception e){
                    e.printStackTrace();
                  }
                }
              }
            }
          }
        }

      }
    };

    // Trimble uses its own service url for the Reason For Repair Xref api.
    if(isTRIMBLE_Client) {
      bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
    }

    if(isOnline) {
      new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle,
          causeXRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    } else{
      String spinnerOfflineData = offlineDataHelper.getEntityFromDB(getActivity(),
          SupportSpecs.getInstance().supportTypeSrc+entityXRef.getType());
      EntityXRef entityXRefData = new Gson().fromJson(spinnerOfflineData,EntityXRef.class);
      setReasonForRepairXrefCatalogs(entityXRefData);
    }
  }
  /**
   * Prepends a blank result, so list index equals spinner position, and keeps the list in
   * reasonEntityXRefs for the listener and for saving. For example, results R1 and R2 give names
   * ["", R1's name, R2's name]. Missing results leave the names array null, and the adapter is
   * built with that null array.
   */
  private void setReasonForRepairXrefCatalogs(EntityXRef entityXRefData){
    try {
      String reasonForRepairArray[] = null;
      EntityXRef newObjEntityXref = new EntityXRef();
      EntityXRefResult entityXRefResult = new EntityXRefResult();
      entityXRefResult.setCode("");
      entityXRefResult.setName("");
      ArrayList<EntityXRefResult> ResultsList = new ArrayList<>();
      ResultsList.add(entityXRefResult);
      if (entityXRefData != null && entityXRefData.getResultList() != null) {
        ResultsList.addAll(entityXRefData.getResultList());
        reasonForRepairArray = new String[ResultsList.size()];
        for (int i = 0; i < ResultsList.size(); i++) {
          reasonForRepairArray[i] = ResultsList.get(i).getName();
        }
      }
      reasonEntityXRefs = new EntityXRef();
      newObjEntityXref.setResultList(ResultsList);
      reasonEntityXRefs = newObjEntityXref;
      BaseAdapter customRFRAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),reasonForRepairArray,isNonEditableCatalogForReasonForRepair, nonEditableColorCode);
      reasonForRepairSpinner.setAdapter(customRFRAdapter);

      boolean isReasonForRepairCodeExistInXREF=false;
      // Added for SMART_PANEL_WIZARD.
      // Show the reason for repair based on its code not name.(drop down menu in reason For Repair)
      if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0){
        ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
        if(serviceEntityRequest != null) {
          // Matching the stored reason code starts at index 1, so the blank entry is never
          // selected by code.
          if (reasonEntityXRefs != null && reasonEntityXRefs.getResultList().size() > 0) {
            for (int i = 1; i < reasonEntityXRefs.getResultList().size(); i++) {
              if(serviceEntityRequest.getReasonRepairCode()!=null && serviceEntityRequest.getReasonRepairCode()
                  .equalsIgnoreCase(reasonEntityXRefs.getResultList().get(i).getCode())) {
                reasonForRepairSpinner.setSelection(i);
                isReasonForRepairCodeExistInXREF=true;
                break;
              }
            }
          }

          //Code added for Trimble Usecase
          // if ReasonForRepair XREF not have any reason for repair code, display value or code of the ReasonForRepair data should be displayed
          if(isTRIMBLE_Client && !isReasonForRepairCodeExistInXREF){
            if(serviceEntityRequest.getReasonRepairCode() != null){
              displayReasonForRepairValueOrCodefromCatalogEntryCache();
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Builds the cause arrays with a blank at index 0, selects the stored cause code and then
   * refreshes the knowledge count. A null argument keeps the previous arrays.
   */
  private void setCauseCatalogValues(final EntityXRef entityXRef){
    try {
      if(entityXRef != null ){
        if(entityXRef!=null && entityXRef.getResultList()!=null){
          mCauseCodes=new String[entityXRef.getResultList().size()+1];
          mCauseNames=new String[entityXRef.getResultList().size()+1];
          mCauseCodes[0]="";
          mCauseNames[0]="";
          for(int index=0;index<entityXRef.getResultList().size();index++) {
            mCauseCodes[index+1]=entityXRef.getResultList().get(index).getCode();
            mCauseNames[index+1]=entityXRef.getResultList().get(index).getName();
          }
        } else{
          mCauseCodes=new String[]{""};
          mCauseNames=new String[]{""};
        }
      }

      ArrayAdapter<String> causeAdapter = new ArrayAdapter<String>(SupportSpecs.getInstance()
          .getActivityInstance(), R.layout.custom_spinner_layout,mCauseNames);
      BaseAdapter customCauseAdapter=new SupportCustomBaseAdapter(SupportSpecs.getInstance()
          .getActivityInstance(),mCauseNames,isNonEditableCatalog,nonEditableColorCode);
      causeSpinner.setAdapter(customCauseAdapter);
      // Added for SMART_PANEL_WIZARD.
      // Show the cause based on cause_code not name.(drop down menu in cause)
      if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMART_PANEL_WIZARD")){
        if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0){
          ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
          if(serviceEntityRequest != null) {
            if (mCauseNames!=null && mCauseNames.length>0) {
              for (int i = 1; i < mCauseNames.length; i++) {
                if(serviceEntityRequest.getCauseCode()!=null && serviceEntityRequest.getCauseCode()
                    .equalsIgnoreCase(mCauseCodes[i])) {
                  causeSpinner.setSelection(i);
                  selected_cause=mCauseNames[i];
                  break;
                }
              }
            }
          }
        }
      } else{
        if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size()>0){
          ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
          if(serviceEntityRequest != null) {
            if (mCauseCodes!=null && mCauseCodes.length>0) {
              for (int i = 1; i < mCauseCodes.length; i++) {
                if(serviceEntityRequest.getCauseCode()!=null && serviceEntityRequest.getCauseCode()
                    .equalsIgnoreCase(mCauseCodes[i])) {
                  causeSpinner.setSelection(i);
                  break;
                }
              }
            }
          }
        }
      }
      // Refresh the support count for the current complaint description.
      String descString="";
      if(complaintDescEditTxt.getText()!=null){
        descString=""+complaintDescEditTxt.getText();
      }
      // The count is refreshed with the trimmed description after every cause reload, since the
      // cause is one of the search inputs.
      updateSupportCount(descString.trim());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the default properties with the branded ones when the brand manager has them, keeping
   * the default on null.
   */
  private void initBrandPropertiesObject() {
    mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties(MZSupportBrandProperties.class.getName());
    if(mzSupportBrandProps == null){
      mzSupportBrandProps = new MZSupportBrandProperties();
    }
  }

	/*
	 * ******** Branding Code for Complaint Info Screen *********
	 * Arrow, Header, Section Number, Label and Label Value, Dropdown Arrow, Buttons
	 * ***************************************************
	 */
	private void applyBranding(View view) {
		//Apply Left Arrow Branding
		if(mzSupportBrandProps.getLeftArrowFontImg() != null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
			// Each branded value applies only when non-empty. Color.parseColor throws
			// IllegalArgumentException and Float.parseFloat throws NumberFormatException on text
			// they cannot read, and nothing here catches either.
			BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
			leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
			leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		//Apply Right Arrow Branding
		if(mzSupportBrandProps.getRightArrowFontImg() != null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
			BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getArrowFontImgColor() != null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize() != null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
			rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		//Apply Complaint Header Information Branding
		if(mzSupportBrandProps.getInformationHeaderTextColor() != null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
			complaintInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));	
		}
		if(mzSupportBrandProps.getInformationHeaderTextSize() != null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
			complaintInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
		}

		//Apply Mandatory Field Text Branding
		TextView mandatoryFieldText = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
		if(mzSupportBrandProps.getMandatoryFieldTextColor() != null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
			mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
		}
		if(mzSupportBrandProps.getMandatoryFieldTextSize() != null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
			mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
		}

		//Apply Section Number Text Branding
		if(mzSupportBrandProps.getSectionNumberTextColor() != null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
			tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
		}
		if(mzSupportBrandProps.getSectionNumberTextSize() != null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
			tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
		}

		//Apply New Complaint Info Label Branding
		if(mzSupportBrandProps.getNewInfoLabelTextColor() != null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {		
			// The label color is applied to six labels; the incident, priority, corrective action
			// and other labels keep their own colors.
			complaintTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			complaintDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			reasonForRepairTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			reasonForRepairDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			causeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			causeDescTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		}
		if(mzSupportBrandProps.getNewInfoLabelTextSize() != null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
			complaintTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			complaintDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			reasonForRepairTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			reasonForRepairDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			causeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			causeDescTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		}

		//Apply New Complaint Info Label Value Branding
		if(mzSupportBrandProps.getNewInfoLabelValueTextColor() != null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
			complaintDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			reasonForRepairDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			causeDescEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		}

		//Apply Dropdown Arrow Branding
		if(mzSupportBrandProps.getDropdownFontImgName() != null && !mzSupportBrandProps.getDropdownFontImgName().equals("")) {
			BrandingHelper.getInstance().changeBrandIcon(complaintTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(reasonForRepairSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(causeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getFontImgColor() != null && !mzSupportBrandProps.getFontImgColor().equals("")) {
			// A non-empty font image color switches the three icons to the spinner_dropdown_color
			// resource rather than to the branded value.
			complaintTypeSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
			reasonForRepairSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
			causeSpinnerIcon.setTextColor(getResources().getColor(R.color.spinner_dropdown_color));
		}
		if(mzSupportBrandProps.getFontImgSize() != null && !mzSupportBrandProps.getFontImgSize().equals("")) {
			complaintTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			reasonForRepairSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			causeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		}

		//Apply Button Branding
		if(mzSupportBrandProps.getButtonTextColor() != null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
			btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
		}
		if(mzSupportBrandProps.getButtonTextSize() != null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
			btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
		}
		// Both buttons get the branded background, even when one of them is hidden.
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
	}

	/**
	 * Replaces layout labels with localized ones: getLabelDisplayValue returning null keeps the
	 * current text, while getLocaleString is used where a fallback resource is given.
	 * isAAGCO_Client overrides run after the shared labels, so they win.
	 */
	public void displayLocaleLabels(View view){

		// A local lookup of the same view as the incidentTypeTxt field.
		TextView incidentTypeTxt =(TextView) view.findViewById(R.id.incidentTypeTxt);

		//Mandatory Field Label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED))
				!=null)
			mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));

		//Complaint TXT Field Label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT))
				!=null)
			complaintTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT)));

		//Reason For Repair TXT Field Label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR))
				!=null){
			reasonForRepairTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)));
			// isAAGCO_Client shows the reason-for-repair label on the cause field too, and the
			// cause label below is skipped for it.
			if(isAAGCO_Client){
				causeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR)));
			}
		}
		if(!isAAGCO_Client && LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE))
				!=null){
			causeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSE)));
		}
		
		//Complaint Description TXT Field Label
		complaintDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_DESCRIPTION_IN_COMPLAINT_SCREEN , R.string.SUPPORT_COMPLAINT_DESCRIPTION));

		//Steps Taken To Verify The Failure Label

		steps_taken_toverify_the_failure_field.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC, R.string.SUPPORT_ALIAS_NAME_FOR_REASON_FOR_REPAIR_DESC));
		
		//Reason For Repair Description TXT Field Label
		reasonForRepairDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_REASON_FOR_REPAIR_DESCRIPTION , R.string.SUPPORT_REASON_FOR_REPAIR_DESCRIPTION));

		causeDescTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LOCAL_LABEL_CAUSE_DESCRIPTION , R.string.SUPPORT_CAUSE_DESCRIPTION));
		
		//Description Labels Override for AGCO client
		if(isAAGCO_Client){
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC))
					!=null)
				complaintDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PROB_DESC)));

			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER))
					!=null)
				reasonForRepairDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ACTION_BY_DEALER)));

			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ))
					!=null)
				causeDescTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_ASSIST_REQ)));

		}

		//Incident Type Label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE))
				!=null)
			incidentTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));

		//Complaint Priority Label
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY))
				!=null)
			tv_complaint_priorityTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY)));

		//New Complaint Save Button Override
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE))
				!=null)
			btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));

		//Complaint Information Header Label
		if(isAAGCO_Client){
			// Runs after setUpSectionHeader, so a localized label here replaces the header text
			// set there.
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT))
					!=null)
				complaintInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_INCIDENT)));
		}
		else{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO))
					!=null)
				complaintInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COMPLAINT_INFO)));


		}

		reasonForReturnTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.SUPPORT_LABEL_REASON_FOR_RETURN, R.string.SUPPORT_REASON_FOR_RETURN));

		//Link MTP Case Info Label Override
		linkMTPCaseInfo.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(),
				R.string.Local_Label_Link_MTP_Case_Info, R.string.Link_MTP_Case_Info));
	}

	/**
	 * Posts a ServiceRequestType xref with one ServiceEntity criterion whose value comes from the
	 * entity properties when present. There is no offline path; results reach setRequestTypesList
	 * and failures go to the handler.
	 */
	public void getRequestTypeCatalogValues()
	{
		// Setting data and constructing Entity XRef.
		final EntityXRef entityXRef = new EntityXRef();
		entityXRef.setType("ServiceRequestType");

		// Setting Criteria.
		final EntityXRefCriteria criteria = new EntityXRefCriteria();
		criteria.setType("ServiceEntity");
		if(SupportSpecs.getInstance().support_entities_properties != null && SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType") != null)
			criteria.setValue(SupportSpecs.getInstance().support_entities_properties.get("serviceRequests_0_requestType").toString());

		final List<EntityXRefCriteria> criteriaList = new ArrayList<EntityXRefCriteria>();
		criteriaList.add(criteria);
		entityXRef.setCriteriaList(criteriaList);

		// Setting an empty result list.
		final List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
		entityXRef.setResultList(resultList);
		final Bundle inputBundle = new Bundle();
		final String entityXrefString = new Gson().toJson(entityXRef);
		inputBundle.putString("entityXRef", entityXrefString);

		AsyncTaskListener xRefListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if( mizeResponse != null ){
					if( mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null ){
						if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ) {
							if(mizeResponse.getItems() != null)	{
								Gson gson = new Gson(); 
								String jsonString = gson.toJson(mizeResponse.getItems());

								if(jsonString != null){
									JSONArray jsonArry;
									try {
										jsonArry = new JSONArray(jsonString);
										if(jsonArry.length() > 0)	{
											JSONObject supportObj=jsonArry.getJSONObject(0);
											if(supportObj != null){
												EntityXRef entityXRef =  new Gson().fromJson(supportObj.toString(), EntityXRef.class);
												setRequestTypesList(entityXRef);
											}
										}									
									} catch (JSONException e) {
										e.printStackTrace();
									}
									catch (Exception e) {
										e.printStackTrace();
									}
								}

							}
						}else {
							SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			}
		};
		new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), inputBundle,xRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}

	/**
	 * Fills the incident arrays with a blank at index 0. With SORT_REQUEST_TYPE_SPINNER_VALUES on
	 * and the status Draft or NeedInfo, only DWC and DWI are kept, at positions 1 and 2. Example:
	 * results DWI, X, DWC give codes ["", "DWC", "DWI"]; a missing code leaves its slot null.
	 */
	private void setRequestTypesList(EntityXRef entityXRef) {

		if (entityXRef == null) {
			return;
		}

		if (entityXRef != null && entityXRef.getResultList() != null) {
			if (AccessControlManager
					.getInstance()
					.isFeatureIncluded(SupportSpecs.getInstance().activityInstance,
							"SORT_REQUEST_TYPE_SPINNER_VALUES")) {
				mRequestIncidentTypeCodes = new String[entityXRef.getResultList()
						.size() + 1];
				mRequestIncidentTypeNames = new String[entityXRef.getResultList()
						.size() + 1];
				mRequestIncidentTypeCodes[0] = "";
				mRequestIncidentTypeNames[0] = "";
				// Draft and NeedInfo requests only offer the DWC and DWI types
				if (serviceEntity != null
						&& serviceEntity.getEntityStatus() != null
						&& (serviceEntity.getEntityStatus().equalsIgnoreCase(
								"Draft")
						|| serviceEntity.getEntityStatus().equalsIgnoreCase(
								"NeedInfo"))) {
					mRequestIncidentTypeCodes = new String[3];
					mRequestIncidentTypeNames = new String[3];
					mRequestIncidentTypeCodes[0] = "";
					mRequestIncidentTypeNames[0] = "";
					for (int i = 0; i < entityXRef.getResultList().size(); i++) {
						if (entityXRef.getResultList().get(i).getCode()
								.equalsIgnoreCase("DWC")) {
							mRequestIncidentTypeCodes[1] = entityXRef
									.getResultList().get(i).getCode();
							mRequestIncidentTypeNames[1] = entityXRef
									.getResultList().get(i).getName();
						} else if (entityXRef.getResultList().get(i).getCode()
								.equalsIgnoreCase("DWI")) {
							mRequestIncidentTypeCodes[2] = entityXRef
									.getResultList().get(i).getCode();
							mRequestIncidentTypeNames[2] = entityXRef
									.getResultList().get(i).getName();
						}
					}

				} else {
					// In other statuses every result is copied in its lookup order, offset by one
					// for the blank.
					for (int i = 0; i < entityXRef.getResultList().size(); i++) {
						mRequestIncidentTypeCodes[i + 1] = entityXRef
								.getResultList().get(i).getCode();
						mRequestIncidentTypeNames[i + 1] = entityXRef
								.getResultList().get(i).getName();
					}
				}
			} else {
				mRequestIncidentTypeCodes = new String[entityXRef.getResultList()
						.size() + 1];
				mRequestIncidentTypeNames = new String[entityXRef.getResultList()
						.size() + 1];
				mRequestIncidentTypeCodes[0] = "";
				mRequestIncidentTypeNames[0] = "";
				for (int i = 0; i < entityXRef.getResultList().size(); i++) {
					mRequestIncidentTypeCodes[i + 1] = entityXRef
							.getResultList().get(i).getCode();
					mRequestIncidentTypeNames[i + 1] = entityXRef
							.getResultList().get(i).getName();
				}
			}
		} else {
			// Missing results leave a spinner with only the blank entry.
			mRequestIncidentTypeCodes = new String[1];
			mRequestIncidentTypeNames = new String[1];
			mRequestIncidentTypeCodes[0] = "";
			mRequestIncidentTypeNames[0] = "";
		}
		setRequestTypeSpinnerValues();
	}

	/**
	 * Builds the incident adapter and selects the stored request type. A request with no type
	 * throws in the comparison, and the catch leaves the spinner on its first entry.
	 */
	private void setRequestTypeSpinnerValues() {
		try {
			setAdapterForRequestType();
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
				ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);

				if (serviceEntityRequest != null) {
					if (mRequestIncidentTypeCodes != null
							&& mRequestIncidentTypeCodes.length > 0) {
						for (int i = 1; i < mRequestIncidentTypeCodes.length; i++) {
							if (serviceEntityRequest
									.getRequestType()
									.equalsIgnoreCase(mRequestIncidentTypeCodes[i])) {
								incidentTypeSpinner.setSelection(i);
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
	 * The adapter captures the incident read-only flag and color computed in
	 * setDropDownCatalogNonEditableColor.
	 */
	private void setAdapterForRequestType() {
		try {
			SupportCustomBaseAdapter customSpinnerAdapter = new SupportCustomBaseAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					mRequestIncidentTypeNames,
					isNonEditableCatalogforIncidentSpinner,
					nonEditableColorCodeforIncidentSpinner);
			incidentTypeSpinner.setAdapter(customSpinnerAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads SRPriority, uses a read-only adapter for Closed, Resolved or Resolved-WDF and a plain
	 * one otherwise, selects the catalog default and then the stored priority code. The entity and
	 * its status must be present.
	 */
	private void setPrioritySpinnerValues() {
		complaint_priorityCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
		List<CatalogItem> priorityCatalogList = CatalogUtils.getInstance()
				.getCatalogsFromDB("SRPriority", SupportSpecs.getInstance().getActivityInstance());
		if (priorityCatalogList != null && priorityCatalogList.size() != 0)
			complaint_priorityCatalogEntryCacheses.addAll(priorityCatalogList
					.get(0).getCatalogEntryCaches());
		complaint_priorityCatalogEntryCacheses = CatalogUtils.getInstance()
				.addEmptyValues(complaint_priorityCatalogEntryCacheses);
		if (serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
				|| serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
				|| serviceEntity.getEntityStatus().equalsIgnoreCase(
						"Resolved-WDF")) {
			CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					complaint_priorityCatalogEntryCacheses,
					isNonEditableCatalog, nonEditableColorCode);
			complaint_prioritySpinner.setAdapter(customSpinnerAdapter);
		} else {
			CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					complaint_priorityCatalogEntryCacheses);
			complaint_prioritySpinner.setAdapter(customSpinnerAdapter);
		}
		complaint_prioritySpinner.setSelection(CatalogUtils.getInstance()
				.getDefaultCatalogPosition(complaint_priorityCatalogEntryCacheses));
		if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
			ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
			if (serviceEntityRequest != null) {
				if (complaint_priorityCatalogEntryCacheses != null
						&& complaint_priorityCatalogEntryCacheses.size() > 0) {
					for (int i = 1; i < complaint_priorityCatalogEntryCacheses.size(); i++) {
						if (serviceEntityRequest.getPriority() != null
								&& serviceEntityRequest
										.getPriority()
										.equalsIgnoreCase(
												complaint_priorityCatalogEntryCacheses
														.get(i)
														.getEntryCode())) {
							complaint_prioritySpinner.setSelection(i);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Loads T_RETURN_REASON with the reason-for-return read-only flag and selects the catalog
	 * default; setData later selects the stored extension 07 code.
	 */
	private void setReasonForReturnSpinnerValues() {
		try {
			reasonForReturnEntryCaches = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> reasonForReturnCatalogList = CatalogUtils
					.getInstance().getCatalogsFromDB(
							"T_RETURN_REASON", SupportSpecs.getInstance().getActivityInstance());
			if (reasonForReturnCatalogList != null
					&& reasonForReturnCatalogList.size() != 0)
				reasonForReturnEntryCaches.addAll(reasonForReturnCatalogList
						.get(0).getCatalogEntryCaches());
			reasonForReturnEntryCaches = CatalogUtils.getInstance()
					.addEmptyValues(reasonForReturnEntryCaches);
			CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
					SupportSpecs.getInstance().getActivityInstance(),
					reasonForReturnEntryCaches,
					isNonEditableReasonForReturnSpinner, nonEditableColorCode);
			reasonForReturnSpinner.setAdapter(customSpinnerAdapter);
			reasonForReturnSpinner.setSelection(CatalogUtils.getInstance()
					.getDefaultCatalogPosition(reasonForReturnEntryCaches));
		} catch (Exception e) {
			Log.d("CC#" + SupportNewProductInfoFragment.class,
					" Exception in setUOMSpinnerValues " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Loads MAIN_AREA into the complaint spinner. isAAGCO_Client uses the read-only adapter for
	 * Resolved or Resolved-WDF, and the stored complaint code overrides the default selection.
	 */
	private void setComplaintSpinnerValues() {
		try {
			complaintCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> areaCatalogList = CatalogUtils
					.getInstance().getCatalogsFromDB(
							"MAIN_AREA", SupportSpecs.getInstance().getActivityInstance());
			if (areaCatalogList != null && areaCatalogList.size() != 0)
				complaintCatalogEntryCacheses.addAll(areaCatalogList.get(0)
						.getCatalogEntryCaches());
			complaintCatalogEntryCacheses = CatalogUtils.getInstance()
					.addEmptyValues(complaintCatalogEntryCacheses);
			if (isAAGCO_Client){
				if(serviceEntity.getEntityStatus()
						.equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")){
					CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
							SupportSpecs.getInstance().getActivityInstance(),
							complaintCatalogEntryCacheses,
							isNonEditableCatalog, nonEditableColorCode);		
					complaintSpinner.setAdapter(customSpinnerAdapter);
				}else{
					CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
							SupportSpecs.getInstance().getActivityInstance(),
							complaintCatalogEntryCacheses);		
					complaintSpinner.setAdapter(customSpinnerAdapter);
				}
			}else{
				CatalogAdapter customSpinnerAdapter = new CatalogAdapter(
						SupportSpecs.getInstance().getActivityInstance(),
						complaintCatalogEntryCacheses);
				complaintSpinner.setAdapter(customSpinnerAdapter);
			}
			complaintSpinner.setSelection(CatalogUtils.getInstance()
					.getDefaultCatalogPosition(complaintCatalogEntryCacheses));
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
				ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
				if (serviceEntityRequest != null) {
					if (complaintCatalogEntryCacheses != null
							&& complaintCatalogEntryCacheses.size() > 0) {
						for (int i = 1; i < complaintCatalogEntryCacheses
								.size(); i++) {
							if (serviceEntityRequest
									.getComplaintCode() != null
									&& complaintCatalogEntryCacheses.get(i) != null
									&& complaintCatalogEntryCacheses.get(i)
											.getEntryCode() != null
									&& serviceEntityRequest
											.getComplaintCode()
											.equalsIgnoreCase(
													complaintCatalogEntryCacheses
															.get(i)
															.getEntryCode())) {
								complaintSpinner.setSelection(i);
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
	 * Shows or refreshes the knowledge-object badge. The feature hides it, and offline sets the
	 * count to "0". When complaint, cause and keyword are all blank it is made invisible;
	 * otherwise a GloabalSearch with the keyword, selections and product filters updates the badge
	 * views.
	 */
	private void updateSupportCount(String keyWord) {
		if (AccessControlManager
				.getInstance()
				.isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {
			if (SupportConstants.IS_IN_COPY_MODE) {
				SupportCopyActivity.layout_knowledgeObject
						.setVisibility(View.GONE);
			} else {
				SupportNewActivity.layout_knowledgeObject
						.setVisibility(View.GONE);
			}
		} else {
			// Connectivity is checked again on each call rather than taken from isOnline.
			if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
				String complaint_value = "";
				String cause_value = "";
				if (complaintSpinner != null && complaintSpinner.getSelectedItemPosition() >=0 &&
						mComplaintNames != null)
				{
					// Updates selected_complaint and, below, selected_cause from the current
					// positions, so the blank check uses the live form.
					complaint_value = mComplaintNames[complaintSpinner.getSelectedItemPosition()];
					selected_complaint = complaint_value;
				}
				if (reasonForRepairCatalogEntryCacheses != null
						&& reasonForRepairSpinner != null
						&& reasonForRepairSpinner
								.getSelectedItemPosition() >= 0
						&& reasonForRepairCatalogEntryCacheses
								.get(reasonForRepairSpinner
										.getSelectedItemPosition()) != null) {
					reasonForRepairCatalogEntryCacheses
							.get(reasonForRepairSpinner
									.getSelectedItemPosition()).getEntryName();
				}
				if (mCauseNames != null && causeSpinner != null
						&& causeSpinner.getSelectedItemPosition() >= 0
						&& mCauseNames[causeSpinner.getSelectedItemPosition()] != null) {
					cause_value = mCauseNames[causeSpinner
							.getSelectedItemPosition()];
					selected_cause = cause_value;
				}
				if ((selected_complaint == null || selected_complaint
						.trim().isEmpty())
						&& (selected_cause == null || selected_cause
								.trim().isEmpty())
						&& (keyWord == null || keyWord.trim().isEmpty())) {
					if (SupportConstants.IS_IN_COPY_MODE) {
						SupportCopyActivity.layout_knowledgeObject
								.setVisibility(View.INVISIBLE);
					} else {
						SupportNewActivity.layout_knowledgeObject
								.setVisibility(View.INVISIBLE);
					}
				} else {
					if (SupportConstants.IS_IN_COPY_MODE) {
						SupportCopyActivity.layout_knowledgeObject
								.setVisibility(View.VISIBLE);
					} else {
						SupportNewActivity.layout_knowledgeObject
								.setVisibility(View.VISIBLE);
					}

					// Reads the first request without a size check, so the entity must have at
					// least one request.
					ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
					if (serviceEntityRequest != null
							&& serviceEntityRequest.getProduct() != null
							&& serviceEntityRequest.getProduct().size() > 0
							&& serviceEntityRequest.getProduct().get(0) != null
							&& serviceEntityRequest.getProduct().get(0).getBrandCode() != null) {
						productfilter_brand = serviceEntityRequest.getProduct().get(0).getBrandCode();
					}
					if (serviceEntityRequest != null
							&& serviceEntityRequest.getProduct() != null
							&& serviceEntityRequest.getProduct().size() > 0
							&& serviceEntityRequest.getProduct().get(0) != null
							&& serviceEntityRequest.getProduct().get(0).getCategoryCode() != null) {
						productfilter_category = serviceEntityRequest.getProduct().get(0).getCategoryCode();
					}
					if (serviceEntityRequest != null
							&& serviceEntityRequest.getProduct() != null
							&& serviceEntityRequest.getProduct().size() > 0
							&& serviceEntityRequest.getProduct().get(0) != null
							&& serviceEntityRequest.getProduct().get(0).getModel() != null) {
						productfilter_model = serviceEntityRequest.getProduct().get(0).getModel();
					}
					Bundle mBundle = new Bundle();
					GloabalSearch globalSearchInstance = null;
					// isAAGCO_Client searches with the product filters and the KnowledgePanel
					// entity name and adds the product subcategory; other clients search by
					// keyword alone against Knowledge.
					if (isAAGCO_Client) {
						bool_string_concat_postdata = true;
						globalSearchInstance = new GloabalSearch(keyWord, null,
								null,bool_string_concat_postdata ,productfilter_brand,productfilter_category,productfilter_model);
						mBundle.putString("entityName", "KnowledgePanel");
						mBundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE",
								serviceEntity
										.getServiceRequests().get(0)
										.getProduct().get(0)
										.getSubCategoryCode());
					} else {
						bool_string_concat_postdata = false;
						globalSearchInstance = new GloabalSearch(keyWord, null,
								null);
						mBundle.putString("entityName", "Knowledge");
					}
					mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE",
							complaint_value);
					mBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
					// Each refresh starts from the first page of results.
					mBundle.putInt("pageIndex", 0);
					if (SupportConstants.IS_IN_COPY_MODE) {
						globalSearchInstance.getSearchResult(
								SupportSpecs.getInstance().getActivityInstance(), mBundle, false,
								SupportCopyActivity.knowle_obj_badge_progress,
								SupportCopyActivity.knowle_obj_badge_number);
					} else {
						globalSearchInstance.getSearchResult(
								SupportSpecs.getInstance().getActivityInstance(), mBundle, false,
								SupportNewActivity.knowle_obj_badge_progress,
								SupportNewActivity.knowle_obj_badge_number);
					}
				}

			} else {
				if (SupportConstants.IS_IN_COPY_MODE) {
					SupportCopyActivity.knowle_obj_badge_number.setText("0");
				} else {
					SupportNewActivity.knowle_obj_badge_number.setText("0");
				}
			}
		}
	}



    /**
     * Posts a CorrectiveAction xref, or reads the cached one offline, and fills the corrective
     * action spinner through setCorrectiveActionCatalogValues.
     */
    public void getCorrectiveActionCatalogValues(List<EntityXRefCriteria> criteriaList) {
        EntityXRef entityXRef = new EntityXRef();
        entityXRef.setType("CorrectiveAction");
        entityXRef.setCriteriaList(criteriaList);
        List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
        entityXRef.setResultList(resultList);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String entityXrefString = gson.toJson(entityXRef);
        bundle.putString("entityXRef", entityXrefString);
        AsyncTaskListener complaintXRefListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int percentage) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                {
                    if (mizeResponse!=null&&mizeResponse.getMeta() !=null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            if (mizeResponse.getItems() != null) {
                                String jsonString = new Gson().toJson(mizeResponse.getItems());
                                if (jsonString != null) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(jsonString);
                                        JSONObject supportObj = null;
                                        if (jsonArray.length() > 0) {
                                            // only the first item is used
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                supportObj = jsonArray.getJSONObject(i);
                                                break;
                                            }
                                            if (supportObj != null) {
                                                Gson gson1 = new Gson();
                                                EntityXRef epscatalogs = gson1
                                                        .fromJson(
                                                                supportObj.toString(),
                                                                EntityXRef.class);
                                                // The first item is cached under supportTypeSrc plus
                                                // CorrectiveAction before the spinner is filled.
                                                offlineDataHelper.saveOrUpdateEntityToDB(getActivity(), (SupportSpecs.getInstance().supportTypeSrc + entityXRef.getType()),supportObj.toString());
                                                setCorrectiveActionCatalogValues(epscatalogs);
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
                            SupportActionHandler.getInstance()
                                    .handleFailureData(mizeResponse.getMeta());
                        }

                    }

                }
            }
        };

        if(isOnline) {
            new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, complaintXRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }else{
            String spinnerOfflineData = offlineDataHelper.getEntityFromDB(getActivity(), SupportSpecs.getInstance().supportTypeSrc + entityXRef.getType());
            Gson gson1 = new Gson();
            EntityXRef epscatalogs = gson1.fromJson(spinnerOfflineData, EntityXRef.class);
            setCorrectiveActionCatalogValues(epscatalogs);
        }
    }

    /**
     * Builds the arrays with a blank at index 0 and selects the stored corrective action code
     * ignoring case; a null argument keeps the previous arrays.
     */
    private void setCorrectiveActionCatalogValues(EntityXRef epscatalogs) {
        try {
            if (epscatalogs != null) {
                if (epscatalogs != null
                        && epscatalogs.getResultList() != null) {
                    mCorrectiveActionCodes = new String[epscatalogs
                            .getResultList().size() + 1];
                    mCorrectiveActionNames = new String[epscatalogs
                            .getResultList().size() + 1];
                    mCorrectiveActionCodes[0] = "";
                    mCorrectiveActionNames[0] = "";
                    for (int index = 0; index < epscatalogs.getResultList()
                            .size(); index++) {
                        mCorrectiveActionCodes[index + 1] = epscatalogs
                                .getResultList().get(index).getCode();
                        mCorrectiveActionNames[index + 1] = epscatalogs
                                .getResultList().get(index).getName();
                    }
                }else {
                    mCorrectiveActionCodes = new String[1];
                    mCorrectiveActionNames = new String[1];
                    mCorrectiveActionCodes[0] = "";
                    mCorrectiveActionNames[0] = "";
                }
            }
            setAdapterForCorrectiveActionSpinner();
            if (serviceEntity != null
                    && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0) {
                ServiceEntityRequest serviceEntityRequest = serviceEntity
                        .getServiceRequests().get(0);
                if (serviceEntityRequest != null
                        && mCorrectiveActionCodes!=null
                        && mCorrectiveActionCodes.length > 0) {
                    for (int index = 1; index < mCorrectiveActionCodes.length; index++) {
                        if (serviceEntityRequest.getCorrectiveActionCode() != null &&
                                serviceEntityRequest.getCorrectiveActionCode().equalsIgnoreCase(mCorrectiveActionCodes[index])) {
                            correctiveActionSpinner.setSelection(index);
                            break ;
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner uses SupportCustomBaseAdapter with the general read-only flag, so corrective
     * actions grey out together with the other catalogs.
     */
    private void setAdapterForCorrectiveActionSpinner() {
        try {
            ArrayAdapter<String> correctiveactionskillLevelDataAdapter = new ArrayAdapter<>(
                    SupportSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout,
                    mCorrectiveActionNames);

            SupportCustomBaseAdapter supportCustomBaseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    mCorrectiveActionNames,isNonEditableCatalog,nonEditableColorCode);
            correctiveActionSpinner
                    .setAdapter(supportCustomBaseAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a SupportRequestLookup search from the link case text and opens the multi-select
     * lookup screen. The result comes back with request code 1027. Commas become spaces, so "A,B"
     * is searched as "A B".
     */
    private void searchAccessoriesLookup() {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<>();

            SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
            searchRequestAttribute.setName("search_text");
            String tempSearchString = linkMTPCaseEditTxt.getText().toString();
            if ((tempSearchString.contains(","))) {
                tempSearchString = tempSearchString.replaceAll(",", " ");
            }
            searchRequestAttribute.setValue(tempSearchString);
            searchRequestAttribute.setCondition("CONTAINS");
            attributes.add(searchRequestAttribute);

            // A second attribute on master_EntityCode with the IN condition and an empty value is
            // always sent along with the text search.
            SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
            searchRequestAttribute1.setName("master_EntityCode");
            searchRequestAttribute1.setValue("");
            searchRequestAttribute1.setCondition("IN");

            attributes.add(searchRequestAttribute1);


            searchRequest.setAttributes(attributes);
            searchRequest.setEntityName("SupportRequestLookup");
            SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
            Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "support.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_ACCESSORIESLOOKUP_JSON));
            mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
            mBundle.putString("sb_name", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
            mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
            intent.putExtras(mBundle);

            this.startActivityForResult(intent, 1027);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only request 1027 with RESULT_OK is handled; each selected item arrives as JSON and is
     * parsed into a HomeList before the field is updated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1027
                && resultCode == Activity.RESULT_OK) {
            ArrayList<String> items;
            items = data.getStringArrayListExtra("item_selected");

            Gson gson = new Gson();
            ArrayList<HomeList> homeList = new ArrayList<HomeList>();
            if (items != null) {
                for (int index = 0; index < items.size(); index++) {
                    if (items.get(index) != null) {

                        homeList.add(gson.fromJson(items
                                .get(index), HomeList.class));

                    }
                }
            }
            setLinkMTPCaseUpdate(homeList);




        }
    }
    /**
     * Example: two items with codes A and B give "A, B". The separator depends on whether the item
     * is the last in the list, and the result replaces the field's whole text.
     */
    private void setLinkMTPCaseUpdate(ArrayList<HomeList> homeLists) {
        /**
         * Joins the selected items' master_EntityCode values and shows them
         * in the link case edit text.
         */
        try {

            String accesory_code = "";

            if (homeLists != null) {
                for (int index = 0; index < homeLists.size(); index++) {

                    Attributes[] attributes = homeLists.get(index).getAttributes();
                    if (attributes != null) {
                        for (int index1 = 0; index1 < attributes.length; index1++) {
                            String key = attributes[index1].getName();
                            String value = attributes[index1].getValue();
                            switch (key) {
                                case "master_EntityCode":

                                    if (index == homeLists.size() - 1) {
                                        accesory_code = accesory_code
                                                + value;
                                    } else {
                                        accesory_code = accesory_code
                                                + value + ", ";

                                    }
                                    break;

                            }
                        }
                    }
                }
            }

            linkMTPCaseEditTxt.setText(accesory_code);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads SupportRequestCategory with empty values added. Closed, Resolved, Resolved-WDF or
     * Pending use the read-only adapter; the default is selected here and setData later selects
     * the stored category.
     */
    private void prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches() {
        try {
            requestCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItemList;
            if (CatalogUtils.getInstance() != null) {
                catalogItemList = new CatalogUtils().getCatalogsFromDB("SupportRequestCategory",
                        SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory",
                        SupportSpecs.getInstance().getActivityInstance());
            }

            if (catalogItemList != null && catalogItemList.size() != 0) {
                requestCatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());
            }
            requestCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestCatalogEntryCacheses);
            if (incidentTypeSpinner != null) {

                if(serviceEntity!=null && serviceEntity.getEntityStatus() !=null && (serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Closed") || serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Resolved-WDF") || serviceEntity.getEntityStatus()
                        .equalsIgnoreCase("Pending"))) {
                    CatalogAdapter catalogAdapter =
                            new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), requestCatalogEntryCacheses
                                    ,isNonEditableCatalogforIncidentSpinner,nonEditableColorCodeforIncidentSpinner);

                    incidentTypeSpinner.setAdapter(catalogAdapter);

                }else {
                    CatalogAdapter catalogAdapter =
                            new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), requestCatalogEntryCacheses);

                    incidentTypeSpinner.setAdapter(catalogAdapter);
                }

            }
            incidentTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Loads GeographicRegion with empty values into the extension 06 spinner using its own
     * read-only flag, then selects the catalog default; setData later selects the stored code.
     */
    private void prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches() {
        try {
            extn_ext06code_CatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogItemList;
            if (CatalogUtils.getInstance() != null) {
                catalogItemList = new CatalogUtils().getCatalogsFromDB("GeographicRegion",
                        SupportSpecs.getInstance().getActivityInstance());
            } else {
                catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("GeographicRegion",
                        SupportSpecs.getInstance().getActivityInstance());
            }

            if (catalogItemList != null && catalogItemList.size() != 0) {
                extn_ext06code_CatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());
            }
            extn_ext06code_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(extn_ext06code_CatalogEntryCacheses);
            if (sprt_new_extn_ext06code_spinner != null) {

                CatalogAdapter catalogAdapter =
                            new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                                    extn_ext06code_CatalogEntryCacheses,isNonEditable_extn_ext06code_spinner,nonEditableColorCodeforextn_ext06code_spinner);

                    sprt_new_extn_ext06code_spinner.setAdapter(catalogAdapter);

            }
            sprt_new_extn_ext06code_spinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Shows the Symptom catalog name for the stored complaint code in place of the spinner. In
     * Draft or Additional Info Required, tapping the text opens the hidden spinner.
     */
    private void displayComplaintCodeValueOrCodefromCatalogEntryCache() {

        String displayComplaintCodeValue = serviceEntity.getServiceRequests().get(0).getComplaintCode();

        displayComplaintCodeValue = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Symptom", serviceEntity.getServiceRequests().get(0).getComplaintCode());
        tv_ComplaintCodeValue.setText(displayComplaintCodeValue);
        tv_ComplaintCodeValue.setVisibility(View.VISIBLE);
        complaintSpinner.setVisibility(View.GONE);

        if(serviceEntity!=null && serviceEntity.getEntityStatus() !=null && (serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Additional Info Required"))) {
            tv_ComplaintCodeValue
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            complaintSpinner.performClick();

                        }
                    });
        }

    }
    /**
     * Shows the Reason catalog name for the stored code in place of the spinner and reloads the
     * symptom complaints for the current criteria. In editable statuses a tap opens the spinner
     * and swaps the text back to it.
     */
    private void displayReasonForRepairValueOrCodefromCatalogEntryCache() {

        String displayReasonForRSpinnerValue = serviceEntity.getServiceRequests().get(0).getReasonRepairCode();

        displayReasonForRSpinnerValue = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Reason", serviceEntity.getServiceRequests().get(0).getReasonRepairCode());
        tv_reasonForRepairSpinnerValue.setText(displayReasonForRSpinnerValue);
        tv_reasonForRepairSpinnerValue.setVisibility(View.VISIBLE);
        reasonForRepairSpinner.setVisibility(View.GONE);

        getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Symptom"));

        if(serviceEntity!=null && serviceEntity.getEntityStatus() !=null && (serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus()
                .equalsIgnoreCase("Additional Info Required"))) {
            tv_reasonForRepairSpinnerValue
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            reasonForRepairSpinner.performClick();
                            tv_reasonForRepairSpinnerValue.setVisibility(View.GONE);
                            reasonForRepairSpinner.setVisibility(View.VISIBLE);

                        }
                    });
        }

    }

    /**
     * Hides only these six messages before a save; the reason-for-return, extension, failure and
     * steps messages keep their visibility.
     */
    private void refreshValidationMessages() {
        complaintValidation.setVisibility(View.GONE);
        compliantdescValidation.setVisibility(View.GONE);
        reasonforrepairValidation.setVisibility(View.GONE);
        causeValidation.setVisibility(View.GONE);
        complaint_priorityValidation.setVisibility(View.GONE);
        tv_comp_requestTypeValidation.setVisibility(View.GONE);
    }
}
