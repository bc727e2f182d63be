package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This fragment shows the complaint section of a support entity. It builds the validation-label
 * map, fills catalog spinners per client feature, and wires navigation, save and submit. It shares
 * the entity and its selections through singleton handlers.
 */
public class SupportNewComplaintInfoFragment extends Fragment {
	private SupportSummaryDomain sectionHeader;

	HashMap<String, TextView> validateMap;
	private HashMap<String, Boolean> clientsidevalidateMap;
	Button btnSave, btnSubmit;
	private LinearLayout ll_complaint_priority, ll_save_submit;
	private LinearLayout ll_base_save_layout;
	private SupportHelper supportHelper;
	EntityXRef reasonEntityXRefs;
	private ServiceEntity serviceEntity;

	EditText complaintDescEditTxt;
	boolean causeDescFocus = false;
	boolean reasonforrepairDescFocus = false;
	boolean complaintDescFocus = false;
	boolean isSubAraeCatalogEditable = true;
	boolean isReasonForRepairSelectionChanged = false;
	ArrayList<CatalogEntryCaches> reasonForRepairCatalogEntryCacheses;
	private SupportSummaryDomain actionBarInfo;
	private boolean isAAGCO_Client = false;
	private boolean isTRIMBLE_Client = false;
	OfflineDataHelper offlineDataHelper;
	TextView complaintValidation;
	Spinner complaint_prioritySpinner;
	TextView complaint_prioritySpinnerIcon;
	TextView complaint_priorityValidation;
	TextView tv_ComplaintCodeValue;

	TextView incidentTypeSpinnerIcon;
	TextView reasonforrepairValidation;

	TextView compliantdescValidation;
	TextView leftArrowIcon;
	TextView rightArrowIcon;

	Spinner incidentTypeSpinner, causeSpinner, reasonForRepairSpinner;
	TextView causeValidation;
	TextView sprt_new_extn_ext06code_validation;
	TextView reasonforReturnValidation;
	TextView reasonforrepaircodeValidation;
	TextView failureVerifiedValidation;
	TextView steps_taken_toverify_the_failure_validation;
	TextView failureVerifiedValue;
	TextView tv_comp_requestTypeValidation;
	Spinner sprt_new_extn_ext06code_spinner;
	private String[] mCauseNames;
	Spinner complaintSpinner;
	private String[] mComplaintNames;
	private String[] mComplaintCodes;
	private String searched_description;
	TextView linkMTPCaseSearchIcon;
	TextView tv_cc_home_section_name;

	TextView complaintTypeSpinnerIcon;
	TextView reasonForRepairSpinnerIcon;
	TextView causeSpinnerIcon;
	TextView correctiveActionSpinnerIcon;
	TextView sprt_new_extn_ext06code_spinner_icon;

	Spinner correctiveActionSpinner;
	private String selected_complaint, selected_cause, selected_reason;
	private boolean isOnline;

	/**
	 * This stays empty until a complaint other than position 0 is picked while the sub-area is
	 * editable.
	 */
	private String selected_complaint_code = "";
	private String isFailureVerified = "N";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_new_complaint_info, container, false);
		validateMap = new HashMap<>();
		clientsidevalidateMap = new HashMap<>();
		// This map is the handler's shared instance, so its messages are the ones the handler's
		// validation fills.
		clientsidevalidateMap = SupportActionHandler
				.getInstance().getClientSideValidationMessages();
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT");
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT");
		initializeViews(view);
		isOnline = ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance());
		selected_complaint = SmartpanelHandler.getInstance().getSelectedComplaint();
		selected_reason = SmartpanelHandler.getInstance().getSelectedReason();
		selected_cause = SmartpanelHandler.getInstance().getSelectedCause();
		searched_description = SmartpanelHandler.getInstance().getSearchedText();
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		offlineDataHelper = new OfflineDataHelper();
		supportHelper = new SupportHelper();
		if(isTRIMBLE_Client){
			if(serviceEntity.getEntityCode() != null){
				String entityCategory = serviceEntity.getEntityCategory();
				// entityCategory must be non-null here, since a switch on a null String throws
				// NullPointerException. A category not listed below leaves sectionHeader and
				// actionBarInfo unset.
				switch (entityCategory) {
					case "ServiceSupportRequest":
					case "SupportRequest":
					case "ReturnOrderShipping":
					case "ServiceOrder":
					case "DefectiveProductReturn":
					case "SupportRequestDefectiveProduct":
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
							// keeps -1, which matches no case, so the headers stay unset.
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
			} else {
				// A Trimble entity with no entity code uses the problem header with
				// complaint_information as its section.
				sectionHeader = supportHelper.getSectionHeaderObject("problem", "complaint_information");
				actionBarInfo = supportHelper.getSectionHeaderObject("problem", null);
			}
		}else {
			actionBarInfo = supportHelper.getSectionHeaderObject("service",null);
			sectionHeader = supportHelper.getSectionHeaderObject("service","complaint_information");
		}
		// This runs after actionBarInfo is chosen, and gets a null actionBarInfo if no branch set
		// it.
		setUpActionBar();
		//Adding validation messages
		// client specific
		if (isAAGCO_Client){
			// The keys follow server field paths, where serviceRequests_0 is the first service
			// request. AGCO adds extra keys on top of the common set below.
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
		// entityCategory and the AGCO requestType key both report into the same request-type
		// label.
		validateMap.put("entityCategory", tv_comp_requestTypeValidation);
		validateMap.put("serviceRequests_0_complaintCode",complaintValidation);
		validateMap.put("serviceRequests_0_reasonRepairCode", reasonforrepaircodeValidation);
		validateMap.put("serviceRequests_0_extension_extn13Code", steps_taken_toverify_the_failure_validation);
		validateMap.put("extension_extn06Code", sprt_new_extn_ext06code_validation);
		validateMap.put("serviceRequests_0_extension_extn01Code", failureVerifiedValidation);
		validateMap.put("serviceRequests_0_extension_extn07Code",reasonforReturnValidation);

		// The map is handed over only after every key is added, so the handler sees the full set.
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
		setHasOptionsMenu(true);
		setDropDownCatalogNonEditableColor();
		// logic for handling drop down catalog values, process spinner catalog entryDescription cashes for specific catalog based on feature
		processSpinnerCatalogEntryCachesBasedOnFeatures();
		if(isAAGCO_Client) {
			// For AGCO, getEntityStatus must be non-null. Resolved or Closed entities show the
			// 2-of-7 page label, and all others show 2-of-5.
			if ((serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") || serviceEntity.getEntityStatus().equalsIgnoreCase("Closed"))) {
				tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_2_OF_7));
			} else {
				tv_cc_home_section_name.setText(getResources().getString(R.string.SUPPORT_PAGE_LABEL_NO_2_OF_5));
			}
			ll_complaint_priority.setVisibility(View.VISIBLE);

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


			getRequestTypeCatalogValues(); /***** populating dynamic values in Incident type ******/
			setPrioritySpinnerValues(); // populating priority values
		}
		if(isTRIMBLE_Client){
			prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches();
			// For Trimble the category is fixed, so the icon does nothing, the spinner is disabled
			// and the sub-area is marked non-editable.
			incidentTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			incidentTypeSpinner.setEnabled(false);
			incidentTypeSpinnerIcon.setVisibility(View.GONE);
			isSubAraeCatalogEditable = false;


			linkMTPCaseSearchIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchAccessoriesLookup();
				}
			});
			/*Calling for populating ReasonforReturn spinner*/
			setReasonForReturnSpinnerValues();
		}

		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
					// With this feature, navigation follows the section header's screen codes
					// instead of a fixed fragment.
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

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Field values are copied into the shared entity first, so that validation checks
				// what is on screen.
				assignValuesToGlobalReference();
				if (SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					// Old server messages are cleared before saving, so only the new response's
					// messages show.
					refreshValidationMessages();
					SupportActionHandler.getInstance().saveData(serviceEntity);
				} else {
					displayClientSideValidationMessages();
				}
			}
		});
		
		setUpSectionHeader(view);

		// Trimble loads none of these catalogs here. Its complaint catalog loads when a reason is
		// selected.
		if (!isTRIMBLE_Client) {
			if(isAAGCO_Client) {
				getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
			} else {
				getCauseCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
				getCorrectiveActionCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
				getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
			}
		}

		if(!isTRIMBLE_Client){
			setReasonForRepairSpinnerValues();
		} else{
			// Trimble loads the reason catalog from "Reason" xref criteria, and the spinner
			// listener below then drives the complaint catalog.
			getReasonForRepairCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Reason"));
		}
		setData();
		// This runs after setData, so messages are shown against the loaded values.
		displayClientSideValidationMessages();
		// branding specific
		initBrandPropertiesObject();
		applyBranding(view);
		//for locale
		displayLocaleLabels(view);
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_SMART_PANEL_FOR_KNOWLEDGE_OBJECT")) {
			complaintDescEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						if (complaintDescEditTxt.getText().toString() != null) {
							complaintDescFocus = true;
						} else {
							complaintDescFocus = false;
						}
						// The knowledge search runs when the description loses focus, but only
						// while neither the cause nor the reason-for-repair description flag is
						// set.
						if (!causeDescFocus && !reasonforrepairDescFocus && complaintDescFocus) {
							String subcategory_name;
							String complaint_value = "", cause_value = "", reasonForRepair_value = "";
							// The name arrays and the reason cache are indexed by spinner
							// position, so each must match its spinner's adapter order.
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
							// This needs at least one service request, and at least one product on
							// that first request.
							subcategory_name = ((ServiceEntityRequestProduct)((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getSubCategoryCode();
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
		// This check runs once, at creation. While complaint position 0 is selected, reason for
		// repair stays disabled. Otherwise it is enabled only if the sub-area is editable.
		if(isAAGCO_Client){
			if (complaintSpinner.getSelectedItemPosition() == 0) {
				reasonForRepairSpinner.setEnabled(false);
				reasonForRepairSpinnerIcon.setEnabled(false);
			} else if(isSubAraeCatalogEditable) {
				reasonForRepairSpinner.setEnabled(true);
				reasonForRepairSpinnerIcon.setEnabled(true);
			} 
		}
		complaintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 does not set a complaint code. It only recounts support matches from
				// the trimmed description.
				if (position == 0) {
					String complaint_description = "";
					complaint_description = complaintDescEditTxt.getText() != null ?  complaintDescEditTxt.getText()+"" : "";
					complaint_description = complaint_description.trim();
	    			updateSupportCount(complaint_description);
				}else{
					// When the sub-area is not editable (always the case for Trimble), picking a
					// complaint neither stores its code nor reloads causes.
					if(isSubAraeCatalogEditable){
						// mComplaintCodes is indexed by spinner position, so it must line up with
						// the complaint spinner's entries.
						selected_complaint_code = (mComplaintCodes != null && mComplaintCodes.length > 0 && mComplaintCodes[position] != null) ? mComplaintCodes[position] : "";
						getCauseCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs());
					}	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		causeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mCauseNames != null && mCauseNames.length > 0 && mCauseNames[position] != null) {
					// The count is refreshed only when the picked cause differs from the smart
					// panel's cause, compared without regard to case. getSelectedCause must not be
					// null here.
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

		reasonForRepairSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (isTRIMBLE_Client) {
					// The reason code is taken from the xref result at the same position as the
					// spinner row, so the result list and the spinner entries must stay in the
					// same order.
					if (reasonEntityXRefs != null && reasonEntityXRefs.getResultList() != null && reasonEntityXRefs.getResultList().size() >= 0 && serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
						((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).setReasonRepairCode(((EntityXRefResult) reasonEntityXRefs.getResultList().get(position)).getCode());

						// Only Draft and Additional Info Required entities record that the reason
						// for repair was changed.
						if (serviceEntity != null && serviceEntity.getEntityStatus() != null && (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") || serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required"))) {
							isReasonForRepairSelectionChanged = true;
						}
						complaintSpinner.setVisibility(View.VISIBLE);
						tv_ComplaintCodeValue.setVisibility(View.GONE);
					}
					// The Symptom complaint catalog is reloaded on every reason selection,
					// including when the guard above fails.
					getComplaintCatalogValues(SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Symptom"));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		failureVerifiedValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is stored as the string "Y" or "N", starting at "N", and each tap flips
				// it.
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
		// With this feature the combined save/submit bar replaces the base save layout.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")) {
			ll_save_submit.setVisibility(View.VISIBLE);
			ll_base_save_layout.setVisibility(View.GONE);
		}else{
			ll_save_submit.setVisibility(View.GONE);
			ll_base_save_layout.setVisibility(View.VISIBLE);
		}
		// With no entity status, the save and submit visibility is left as the layout sets it.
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
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike save, submit does not clear earlier validation messages before sending.
				assignValuesToGlobalReference();
				if (SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().submitData(serviceEntity);
				} else {
					displayClientSideValidationMessages();
				}
			}
		});

		// These run last, so their visibility and edit-mode choices override what was set above.
		displayFieldsBasedOnFeaturesAndConditions();
		checkForEditMode(view);
		showFieldsBasedOnScreenData(view);
		return view;
	}

}
