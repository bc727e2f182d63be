/*
 * Runs the resolution step of a support request form. onCreateView inflates and wires the views,
 * fills them from the ServiceEntity obtained from SupportProductDetails, and then applies locking
 * and visibility rules, with later steps overriding earlier ones. assignValuesToGlobalReference
 * copies the form back into that entity before save, before submit, from the options menu and on
 * every pause. Catalog spinners come from the local catalog database or, when isTRIMBLE_Client is
 * set, from two asynchronous cross-reference requests whose callbacks fill the cause and
 * corrective-action spinners later. Feature flags, entity status, company type and optional
 * screen-data JSON decide which fields show and which are editable.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestResolution;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.adapter.SupportCustomBaseAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewResolutionInfoFragment extends Fragment {

	//TextViews
	TextView leftArrowIcon;
	TextView rightArrowIcon;
	TextView resolvedDateIcon;
	TextView resolutionSpinnerIcon;
	Spinner resolutionSpinner;
	Spinner correctiveActionSpinner_resolution;
	Spinner causeSpinner_resolution;
	TextView causeSpinnerIcon_resolution;
	TextView causeDesc_et_close_btn_resolution;
	TextView correctiveActionSpinnerIcon_resolution;
	TextView correctiveActionDesc_et_close_btn_resolution;
	TextView causeTxt_resolution;
	TextView causeDescTxt_resolution;
	TextView correctiveActionTxt_resolution;
	private TextView correctiveActionValidation_resolution;
	TextView correctiveActionDescTxt_resolution;
	TextView tv_CauseCodeSpinnerValue;
	TextView tv_correctiveActionSpinnerValue;
	TextView tv_CauseCodeValidation;
	TextView correctiveActionCodeValidation;


	TextView resolvedBySearchIcon;
	EditText resolvedDateEditTxt;
	EditText descEditTxt;
	EditText resolvedByEditTxt;
	EditText causeDescEditTxt_resolution;
	private EditText correctiveActionDescEditTxt_resolution;
	TextView resolvedByText;
	TextView mandatoryFieldTxt;
	TextView resolvedDateTxt;
	TextView resolutionTxt;
	TextView descTxt;
	TextView tv_cc_home_section_name;
	TextView resolutionInfoHeader;
	EditText et_feedback;
	private TextView et_serviceRequests_0_product_0_extension_extn06Value_close_btn;
	private TextView et_serviceRequests_0_product_0_extension_extn07Value_close_btn;
	private TextView et_serviceRequests_0_product_0_extension_extn08Value_close_btn;
	private TextView et_serviceRequests_0_product_0_extension_extn09Value_close_btn;
	private TextView et_serviceRequests_0_product_0_extension_extn10Value_close_btn;
	private TextView et_serviceRequests_0_extension_extn02Code_close_btn;
	private TextView et_serviceRequests_0_extension_extn04Code_close_btn;
	private TextView et_serviceRequests_0_extension_extn05Code_close_btn;
	private TextView et_serviceRequests_0_extension_extn06Code_close_btn;
	private TextView et_serviceRequests_0_extension_extn05Value_close_btn;
	private TextView et_serviceRequests_0_resolution_extension_extn01Code_close_btn;
	private TextView et_serviceRequests_0_resolution_extension_extn02Code_close_btn;
	private TextView et_serviceRequests_0_extension_extn03Code_close_btn;
	private TextView knowledge_urls_et_close_btn;


	private EditText et_serviceRequests_0_product_0_extension_extn06Value_value;
	private EditText et_serviceRequests_0_product_0_extension_extn07Value_value;
	private EditText et_serviceRequests_0_product_0_extension_extn08Value_value;
	private EditText et_serviceRequests_0_product_0_extension_extn09Value_value;
	private EditText et_serviceRequests_0_product_0_extension_extn10Value_value;
	private EditText et_serviceRequests_0_extension_extn02Code_value;
	private EditText et_serviceRequests_0_extension_extn04Code_value;
	private EditText et_serviceRequests_0_extension_extn05Code_value;
	private EditText et_serviceRequests_0_extension_extn06Code_value;
	private EditText et_serviceRequests_0_extension_extn05Value_value;
	private EditText et_serviceRequests_0_resolution_extension_extn01Code_value;
	private EditText et_serviceRequests_0_resolution_extension_extn02Code_value;
	private EditText et_serviceRequests_0_extension_extn03Code_value;
	private EditText et_knowledge_urls_value;


	//Layouts and LinearLayouts
	LinearLayout resolutionLayout;
	LinearLayout layout_purchaseDate;
	LinearLayout descLayout;
	LinearLayout resolvedByLayout;
	LinearLayout ll_radio_feedback;
	LinearLayout ll_feedback_comment;
	
	RadioGroup radio_groupFeedBack;
	RadioButton rbutton_1, rbutton_2,rbutton_3;
	TextView desc_et_close_btn, feedback_et_close_btn,resolvedby_et_close_btn;
	Button btnSave,btnSubmit;
	TextView tv_radio_text_decs,tv_feedback,tv_feedBackHeading;
	ActionBarSpinner tv_spinner;
	private LinearLayout ll_resolution_knowledgeUrls;
	private TextView txt_knowledge_urls;
	String groupCodeOfScreen;

	private LinearLayout ll_knowledge_urls_value;
	private LinearLayout ll_resolution_desc;
	private LinearLayout ll_cause_resolution;
	private LinearLayout ll_corrective_action_resolution;
	private LinearLayout ll_serviceRequests_0_extension_extn05Code;
	private LinearLayout ll_res_edit_serviceRequests_0_product_0_extension_extn06Value;
	private LinearLayout ll_res_edit_serviceRequests_0_product_0_extension_extn07Value;
	private LinearLayout ll_res_edit_serviceRequests_0_product_0_extension_extn08Value;
	private LinearLayout ll_res_edit_serviceRequests_0_product_0_extension_extn09Value;
	private LinearLayout ll_res_edit_serviceRequests_0_product_0_extension_extn10Value;
	private LinearLayout ll_serviceRequests_0_extension_extn06Code;
	private LinearLayout ll_res_serviceRequests_0_extension_extn03Code;
	private LinearLayout ll_res_serviceRequests_0_extension_extn02Code;
	private LinearLayout ll_res_serviceRequests_0_extension_extn04Code;
	private LinearLayout ll_serviceRequests_0_extension_extn05Value;
	private LinearLayout ll_serviceRequests_0_resolution_extension_extn01Code;
	private LinearLayout ll_serviceRequests_0_resolution_extension_extn02Code;
	private LinearLayout ll_corrective_action_description_resolution;
	private TextView serviceRequests_0_product_0_extension_extn06Value_validation;
	private TextView serviceRequests_0_product_0_extension_extn07Value_validation;
	private TextView serviceRequests_0_product_0_extension_extn08Value_validation;
	private TextView serviceRequests_0_product_0_extension_extn09Value_validation;
	private TextView serviceRequests_0_product_0_extension_extn10Value_validation;

	private TextView serviceRequests_0_extension_extn02Code_validation;
	private TextView serviceRequests_0_extension_extn03Code_validation;
	private TextView serviceRequests_0_extension_extn04Code_validation;
	private TextView serviceRequests_0_extension_extn05Code_validation;
	private TextView serviceRequests_0_extension_extn06Code_validation;
	private TextView serviceRequests_0_extension_extn05Value_validation;
	private TextView serviceRequests_0_resolution_extension_extn01Code_validation;
	private TextView serviceRequests_0_resolution_extension_extn02Code_validation;

	private TextView tv_serviceRequests_0_product_0_extension_extn06Value_field;
	private TextView tv_serviceRequests_0_product_0_extension_extn07Value_field;
	private TextView tv_serviceRequests_0_product_0_extension_extn08Value_field;
	private TextView tv_serviceRequests_0_product_0_extension_extn09Value_field;
	private TextView tv_serviceRequests_0_product_0_extension_extn10Value_field;
	private TextView tv_serviceRequests_0_extension_extn02Code_field;
	private TextView tv_serviceRequests_0_extension_extn03Code_field;
	private TextView tv_serviceRequests_0_extension_extn04Code_field;
	private TextView tv_serviceRequests_0_extension_extn05Code_field;
	private TextView tv_serviceRequests_0_extension_extn06Code_field;
	private TextView tv_serviceRequests_0_extension_extn05Value_field;
	private TextView tv_serviceRequests_0_resolution_extension_extn01Code_field;
	private TextView tv_serviceRequests_0_resolution_extension_extn02Code_field;

	//Calendar instance
	private static final Calendar calendar = Calendar.getInstance();
	/**
	 * Holds branding values. initBrandPropertiesObject replaces this default instance, and
	 * onCreateView calls it just before applyBranding reads the object, so applyBranding must stay
	 * below that call.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties(); //used for branding
	/**
	 * Holds an asset file name, not its content. getResolvedBySearch loads the file through
	 * CommonUtilities.getJsonFromLoaddedAssets and passes the loaded text to the lookup activity
	 * under "json_name".
	 */
	public String LABEL_LOOKUP_SEARCH_RESOLVED_BY_JSON = "support_lookup_search_resolved_by.json";

	private SupportSummaryDomain sectionHeader, actionBarInfo;
	// used to store all the validation textViews
	HashMap<String, TextView> validateMap;
	private ServiceEntity serviceEntity;
	private SupportHelper supportHelper;
	/**
	 * Maps a feedback radio position to the code stored in the request extension's extn08Code: 0
	 * to "Didnot", 1 to "Partially" and 2 to "Completely", filled in onCreateView. setData does
	 * the reverse mapping with its own switch, so a new answer has to be added in both places.
	 */
	HashMap<Integer, String> feedbackMap = new HashMap<Integer, String>();
	/**
	 * Holds the child index of the checked feedback radio button, or -1 while nothing is checked.
	 * assignValuesToGlobalReference writes extn08Code only when this is above -1, so an untouched
	 * group keeps the stored answer.
	 */
	int selecctedRadioPosition = -1;
	boolean isAAGCO_Client=false;
	boolean isTRIMBLE_Client=false;
	/**
	 * Holds the cause options in spinner order, with a blank entry at index 0, so a spinner
	 * position indexes straight into getResultList(). Position 0 therefore saves an empty cause
	 * code. It stays null until the cause cross-reference callback arrives.
	 */
	EntityXRef causeEntityXRefs;
	EntityXRef correctiveActionEntityXrefs;
	/**
	 * Holds the corrective-action codes, aligned index for index with mCorrectiveActionNames and
	 * the spinner positions; index 0 is the blank entry. It stays null until the corrective-action
	 * callback runs, and while it is null assignValuesToGlobalReference skips the
	 * corrective-action write.
	 */
	private String mCorrectiveActionCodes[];
	private String[] mCorrectiveActionNames;
	/**
	 * Handed to the resolution CatalogAdapter in setResolutionSpinnerValues as its non-editable
	 * flag, together with nonEditableColorCodeForResolutionSpinner.
	 */
	boolean isNonEditableCatalog = false;
	private boolean isNonEditableCatalogForResolutionSpinner = false;
	private boolean isNonEditableCatalogForcorrectiveActionSpinner = false;
	private boolean isNonEditableCauseCodeSpinner = false;
	int nonEditableColorCodeForResolutionSpinner;
	int nonEditableColorCodeForcorrectiveActionSpinner;
	int nonEditableColorCodeForCauseSpinner;
	/**
	 * When true, the nonEditable methods for the date, resolution, resolved-by and description
	 * groups also paint labels and values in the disabled colour; when false they only disable
	 * input. checkForEditMode sets it for isTRIMBLE_Client, and showFieldsBasedOnScreenData resets
	 * it before locking fields from screen data.
	 */
	private boolean isDisabledTextColor = false;
	/**
	 * Holds the resolution catalog entries in spinner order. Only setResolutionSpinnerValues fills
	 * it, and onCreateView calls that only when isTRIMBLE_Client is false. For that client it
	 * stays null, so assignValuesToGlobalReference skips the resolution-code write.
	 */
	private ArrayList<CatalogEntryCaches> resolutionCatalogEntryCacheses;
	/**
	 * Two alternative button bars. With SPRT_ENABLE_SAVE_SUBMIT_LAYOUT this bar, holding btnSave2
	 * and btnSubmit, is shown; otherwise ll_base_save_layout with btnSave is shown instead.
	 */
	private LinearLayout ll_save_submit;
	private LinearLayout ll_base_save_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The steps below run in an order that matters. Views are bound first. setUpSectionHeader
		// must run before anything touches resolutionInfoHeader or tv_spinner. Branding and labels
		// run before checkForEditMode, so its disabled colours win.
		// displayFieldsBasedOnFeturesAndConditions and showFieldsBasedOnScreenData run last, so
		// their visibility choices override everything earlier.
		View view = inflater.inflate(R.layout.support_new_resolution_info,
				container, false);

		// finding all the views in the resolution info and initializing them!
		initializeViews(view);
		// Created here and filled further down with two entries. Each maps a server field path to
		// the TextView that SupportActionHandler receives for that field's server-side validation
		// message; onResume asks it to display them.
		validateMap = new HashMap<String, TextView>();
		feedbackMap.put(0, "Didnot");
		feedbackMap.put(1, "Partially");
		feedbackMap.put(2, "Completely");
		setHasOptionsMenu(true);
		// Both client flags are read once per view creation and steer catalog loading, arrow
		// navigation, locking and field visibility in every step below.
		isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
		// Every read in this fragment (setData, catalog selection) and every write
		// (assignValuesToGlobalReference, save, submit) works on this object. It may be null; most
		// paths check before using it.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();
		// Both descriptors come from the "resolution" group. sectionHeader supplies the page
		// title, page number and left/right screen codes; actionBarInfo supplies the child items
		// for the dropdowns. setUpActionBar and setUpSectionHeader read them, so they are assigned
		// first.
		sectionHeader = supportHelper.getSectionHeaderObject("resolution",
				"resolution_information");
		actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
		setUpActionBar();
		// Sets the non-editable flags and colours that the cause, corrective-action and resolution
		// adapters take when they are built, either below or inside the asynchronous callbacks. It
		// therefore has to run before any catalog load starts.
		setDropDownCatalogNonEditableColor();
		validateMap.put("serviceRequests_0_causeCode", tv_CauseCodeValidation);
		validateMap.put("serviceRequests_0_correctiveActionCode", correctiveActionCodeValidation);
		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
		// initializeViews already bound btnSave to R.id.btnSave. With the save-submit layout
		// feature it is rebound to btnSave2, so the visibility rule, listener and branding below
		// act on the button in the bar that is actually shown.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance()
				, "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
			btnSave = (Button)view.findViewById(R.id.btnSave2);
		}else{
			btnSave = (Button)view.findViewById(R.id.btnSave);
		}

		btnSubmit = (Button)view.findViewById(R.id.btnSubmit);

		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance()
				, "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT")){
			ll_save_submit.setVisibility(View.VISIBLE);
			ll_base_save_layout.setVisibility(View.GONE);
		} 
		else {
			ll_save_submit.setVisibility(View.GONE);
			ll_base_save_layout.setVisibility(View.VISIBLE);
		}

		// With no entity or no status, both buttons keep the visibility set in the layout. Save
		// needs the SUPPORT_SAVE privilege for the current status and no lock held by another
		// user. Submit checks only its privilege, so a record locked by someone else can still
		// show Submit.
		if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), 
					"SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) && ! SupportActionHandler.getInstance().lockedByOtherUser){
				//display the save button
				btnSave.setVisibility(View.VISIBLE);
			}else{
				//hide the save button
				btnSave.setVisibility(View.GONE);
			}
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), 
					"SUPPORT_SUBMIT", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())){
				btnSubmit.setVisibility(View.VISIBLE);
			}else{
				btnSubmit.setVisibility(View.GONE);
			}
		}

		// With SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE, the left arrow jumps to the left screen
		// code from sectionHeader. Otherwise isAAGCO_Client goes to the requestor screen and every
		// other client goes to the parts screen.
		leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
				} else{
					// For isAAGCO_Client the arrow acts only when the status is Resolved, Closed
					// or Resolved-WDF, compared case-insensitively; any other status makes the tap
					// do nothing. This branch takes the fragment manager from the SupportSpecs
					// activity instance instead of from this fragment.
					if (isAAGCO_Client) {
						if (serviceEntity!=null && serviceEntity.getEntityStatus() != null) {
							String statusName = serviceEntity.getEntityStatus();
							if (statusName != null && (statusName
									.equalsIgnoreCase("Resolved") || statusName
									.equalsIgnoreCase("Closed") ||statusName
									.equalsIgnoreCase("Resolved-WDF"))) {
								NavigationHandler.getInstance().navigateToFragment(
										SupportSpecs.getInstance().getContainer_ID(),
										SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
										SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
										new SupportNewRequestorInfoFragment());
							}
						}
					} else {
						//opening parts fragment
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
								getFragmentManager().beginTransaction(),
								new SupportNewPartsFragment());
					}
				}
			}
		});

		// The right arrow mirrors the left one. It uses the right screen code from sectionHeader,
		// or the feedback screen for isAAGCO_Client on the same three statuses, or the resolution
		// attachments screen for all other clients.
		rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
				} else{
					if (isAAGCO_Client) {
						if (serviceEntity!=null && serviceEntity.getEntityStatus() != null) {
							String statusName = serviceEntity.getEntityStatus();
							if (statusName != null && (statusName
									.equalsIgnoreCase("Resolved") || statusName
									.equalsIgnoreCase("Closed") ||statusName
									.equalsIgnoreCase("Resolved-WDF"))) {
								NavigationHandler.getInstance().navigateToFragment(
										SupportSpecs.getInstance().getContainer_ID(),
										SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
										SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
										new SupportNewFeedBackFragment());

							}
						}
					} else {
						// opening resolution attachment fragment
						SupportNewResolutionAttachmentsFragment supportNewResolutionAttachmentsFragment = new SupportNewResolutionAttachmentsFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
								getFragmentManager().beginTransaction(),
								supportNewResolutionAttachmentsFragment);
					}
				}
			}
		});

		//used to get the date from the user into the app when pressed
		resolvedDateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog reads and writes the class-wide calendar and puts the chosen date
				// straight into resolvedDateEditTxt; DatePickerFragment below does the work.
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		radio_groupFeedBack.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// indexOfChild counts all children of the group, so feedbackMap lookups stay right
				// only while the three radio buttons are the group's first children, in order.
				// When the check is cleared, checkedId is -1, findViewById returns null and the
				// index becomes -1.
				View tempRadioButton = group.findViewById(checkedId);
				selecctedRadioPosition = radio_groupFeedBack.indexOfChild(tempRadioButton);

			}
		});

		resolvedBySearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getResolvedBySearch();

			}
		});
		
		// Copies the form into serviceEntity first so saveData receives the current input. When
		// clientSideValidation returns false nothing is saved, but the copied values stay in the
		// entity.
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//assign data to global references
				assignValuesToGlobalReference();
				//perform client side validation
				if(SupportActionHandler.getInstance().clientSideValidation()){
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					//save the data
					SupportActionHandler.getInstance().saveData(serviceEntity);
				}
			} 
		});
		//setting up the section header
		setUpSectionHeader(view);

		// isTRIMBLE_Client fills the cause and corrective-action spinners from two asynchronous
		// cross-reference requests built from the "Failure" and "Analysis" criteria, and their
		// callbacks arrive after onCreateView returns. Other clients fill the resolution spinner
		// synchronously from the local catalog table.
		if(isTRIMBLE_Client){
			List<EntityXRefCriteria> criteriaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Failure");
			getCauseCatalogValues(criteriaList);
			List<EntityXRefCriteria> correctiveActionCatalogCritetiaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs("Analysis");
			getCorrectiveActionCatalogValues(correctiveActionCatalogCritetiaList);
		}else{
			//set the resolution catalog values to the spinner
			setResolutionSpinnerValues();
		}

		// For isAAGCO_Client the resolution dropdown is hidden and the page number label is fixed.
		// The header text set by setUpSectionHeader is replaced by the localized
		// SUPPORT_LABEL_RESOLUTION value or, when none exists, by the default resolution title.
		// The header also loses its drawables, and the section spinner is hidden.
		if(isAAGCO_Client) {
			resolutionLayout.setVisibility(View.GONE);
			tv_cc_home_section_name.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_PAGE_LABEL_NO_5_OF_7));
			if((LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance()
					.getString(R.string.SUPPORT_LABEL_RESOLUTION)))!=null){
				resolutionInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_LABEL_RESOLUTION)));
			}else{
				resolutionInfoHeader.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_RESOLUTION_INFO));
			}
			resolutionInfoHeader.setCompoundDrawables(null, null, null, null);
			tv_spinner.setVisibility(View.GONE);

			if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_SUPPORT_RESOLUTION_FEED_BACK")
					&& SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null
					&& !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Closed")
					&& !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved")
					&& SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Resolved-WDF")){
			}
		}

		//set the data to the fields
		setData();

		//Assign Dealer Restrictions
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().activityInstance);
		// Dealer users, whose company type code is anything other than "company"
		// (case-insensitive), get the date, resolution, description and resolved-by inputs locked.
		// The rule is skipped for isTRIMBLE_Client and when there is no session, no company or no
		// type code.
		if (userSessionInfo != null) {
			BusinessEntity company=  userSessionInfo.getCompany();
			if (company!=null && company.getTypeCode()!=null &&!company.getTypeCode().equalsIgnoreCase("company") && !isTRIMBLE_Client) {
				handleFieldsForDealer();
			}
		}
		//initialize the branding properties object and get values from database
		initBrandPropertiesObject();
		//applying branding wherever needed
		applyBranding(view);
		//display locale labels rather than default labels
		displayLocaleLabels(view);

		// Runs after setData, so locked fields still show the stored values. It also runs after
		// applyBranding, so any disabled colour it applies replaces the branded colours.
		checkForEditMode(view);

		// Submit follows the save pattern: copy the form into serviceEntity, validate, then pass
		// the entity to submitData. A failed validation sends nothing.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Assign values to the global reference
				assignValuesToGlobalReference();
				//Validate the fields
				if(SupportActionHandler.getInstance().clientSideValidation()){
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().submitData(serviceEntity);
				}
			}
		});

		// These are the final visibility passes. The first applies the isTRIMBLE_Client category
		// rules and the second applies the screen-data JSON; because the second runs last, its
		// shows, hides and locks take precedence over everything above.
		displayFieldsBasedOnFeturesAndConditions();
		showFieldsBasedOnScreenData(view);
		return view;
	}

	/**
	 * When CXBranding has screen-data JSON, the four main field groups are hidden first. Only
	 * those whose labelCode appears in SB_Support.Screen_ResolutionInfo are shown again, and each
	 * one shown is also locked when CommonUtilities.isFieldEditable rejects it for the entity's
	 * status and code. Without screen data this method changes nothing.
	 */
	private void showFieldsBasedOnScreenData(View view) {

		try {
			if (CXBranding.getInstance().getScreenDataJson() != null) {
				resolutionLayout.setVisibility(View.GONE);
				layout_purchaseDate.setVisibility(View.GONE);
				resolvedByLayout.setVisibility(View.GONE);
				descLayout.setVisibility(View.GONE);
				// Resetting this flag means locks applied from screen data disable input without
				// greying the text, even if checkForEditMode set the flag earlier.
				isDisabledTextColor = false;

				JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance()
						.getScreenDataJson());
			
				// optString returns an empty string, not null, when SB_Support is missing. new
				// JSONObject("") then throws, and the catch below leaves all four groups hidden.
				// getJSONArray likewise throws when Screen_ResolutionInfo is absent.
				if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {
					JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
					if (jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_ResolutionInfo") != null) {
						JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_ResolutionInfo");
						if (jsonArrayPrdInfo != null) {
							for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
								JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);
								if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {
									String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
									// Example: entries with labelCode "RESOLUTION" and
									// "DESCRIPTION" show only the resolution and description
									// groups, while resolved date and resolved by stay hidden.
									// Codes not listed in the switch are ignored.
									switch (strLabelCode) {
										case "RESOLUTION":
											resolutionLayout.setVisibility(View.VISIBLE);
											if(!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,
													serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
												nonEditableResolutionField();
											}
											break;
										case "RESOLVED_DATE":
											layout_purchaseDate.setVisibility(View.VISIBLE);
											if(!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,
													serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
												nonEditableResolvedDateField();
											}
											break;
										case "RESOLVED_BY":
											resolvedByLayout.setVisibility(View.VISIBLE);
											if(!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,
													serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
												nonEditableResolvedByField();
											}
											break;
										case "DESCRIPTION":
											descLayout.setVisibility(View.VISIBLE);
											if(!CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus,
													serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())){
												nonEditableDescField();
											}
											break;
										default:
											break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure partway stops the loop at that entry. Groups already processed keep their
			// new state, and the remaining ones stay hidden.
			e.printStackTrace();
		}
	}

	/**
	 * Builds a "Failure" cross-reference request from the given criteria with an empty result
	 * list, serialises it with Gson into the "entityXRef" bundle entry and posts it on
	 * AsyncTaskManager.THREAD_POOL. The listener turns the first returned item into an EntityXRef
	 * and passes it to setCauseXrefCatalogs.
	 */
	private void getCauseCatalogValues(List<EntityXRefCriteria> criteriaList) {
		EntityXRef entityXRef = new EntityXRef();
		entityXRef.setType("Failure");
		entityXRef.setAllCatalog(false);
		entityXRef.setCriteriaList(criteriaList);

		List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
		entityXRef.setResultList(resultList);

		Bundle bundle = new Bundle();
		Gson gson = new Gson();
		String entityXrefString = gson.toJson(entityXRef);
		bundle.putString("entityXRef", entityXrefString);

		AsyncTaskListener causeXRefListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// Only a response whose meta status equals "SUCCESS" (case-insensitive) and that
				// carries items is used. Any other response is dropped without a message, unlike
				// the corrective-action callback, which reports failures.
				if(mizeResponse != null
						&& mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null
						&& mizeResponse.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")
						&& mizeResponse.getItems() != null){

					// The items are re-serialised with Gson and parsed with org.json only to pick
					// element 0, which Gson then maps back into an EntityXRef. Any further
					// elements are ignored.
					String jsonString = new Gson().toJson(mizeResponse.getItems());
					if(jsonString != null){
						try {
							JSONArray jsonArray = new JSONArray(jsonString);
							if(jsonArray.length() > 0){
								JSONObject supportObj = jsonArray.getJSONObject(0);
								if(supportObj != null){
									EntityXRef xRef = new Gson().fromJson(supportObj.toString(), EntityXRef.class);
									//set catalog values
									setCauseXrefCatalogs(xRef);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// The service_url entry is added only for isTRIMBLE_Client, and onCreateView calls this
		// method only in that case.
		if(isTRIMBLE_Client){
			bundle.putString("service_url",SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
		}
		// Runs on the shared THREAD_POOL executor, so the cause and corrective-action callbacks
		// may arrive in either order. Each one fills only its own spinner and fields, so their
		// order does not matter.
		new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
				bundle,causeXRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
	}

	private void setCauseXrefCatalogs(EntityXRef xRef) {
		try {
			String [] causeCodeName=null;
			EntityXRef entityXRef = new EntityXRef();
			EntityXRefResult entityXRefResult = new EntityXRefResult();
			// Example: results [A, B] give catalogEntries ["", A, B] and names ["", A.name,
			// B.name], so spinner position 2 and causeEntityXRefs index 2 both mean B. When xRef
			// or its result list is null, causeCodeName stays null while causeEntityXRefs still
			// holds the blank entry.
			entityXRefResult.setCode("");
			entityXRefResult.setName("");
			ArrayList<EntityXRefResult> catalogEntries = new ArrayList<EntityXRefResult>();
			catalogEntries.add(entityXRefResult);
			if(xRef != null && xRef.getResultList() != null){
				catalogEntries.addAll(xRef.getResultList());
				causeCodeName = new String[catalogEntries.size()];
				for(int count=0; count<catalogEntries.size(); count++){
					causeCodeName[count] = catalogEntries.get(count).getName();
				}
			}
			causeEntityXRefs = new EntityXRef();
			entityXRef.setResultList(catalogEntries);
			causeEntityXRefs=entityXRef;
			BaseAdapter baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),
					causeCodeName, isNonEditableCauseCodeSpinner, nonEditableColorCodeForCauseSpinner);
			causeSpinner_resolution.setAdapter(baseAdapter);

			boolean isCauseCodeValueExistinXREF = false;
			//Set the selected item from serviceEntity.
			if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0){
				ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
				if(serviceEntityRequest != null ){
					if(causeEntityXRefs != null && causeEntityXRefs.getResultList().size() > 0){
						// Starts at 1 to skip the blank entry. The first entry whose code equals
						// the request's cause code, compared case-insensitively, becomes the
						// selection.
						for(int i = 1; i< causeEntityXRefs.getResultList().size(); i++){
							if(serviceEntityRequest.getCauseCode() != null && 
									serviceEntityRequest.getCauseCode().equalsIgnoreCase(causeEntityXRefs.getResultList().get(i).getCode())){
								causeSpinner_resolution.setSelection(i);
								isCauseCodeValueExistinXREF = true;
								break;
							}
						}
					}
					// For isTRIMBLE_Client, when no entry matches, including when the request has
					// no cause code, the spinner is swapped for read-only text showing the catalog
					// name. Once the spinner is hidden, assignValuesToGlobalReference leaves the
					// stored cause code untouched.
					if(isTRIMBLE_Client && !isCauseCodeValueExistinXREF){
						//Show CauseCode Value is entered either the code is not available in CatalogEntryCache or Xref Result List.
						displayCauseCodeValueOrCodefromCatalogEntryCache();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//on resume of this fragment
	@Override
	public void onResume() {
		// Registers this fragment as current with NavigationHandler, then asks
		// SupportActionHandler to show any server-side messages through the views registered in
		// validateMap.
		super.onResume();
		//setting current fragment in navigation manager
		NavigationHandler.getInstance().setCurrentFragment(this);
		//display all server side validations if any validation exists
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	@Override
	public void onPause() {
		// Leaving the screen copies the form into serviceEntity without validating, so unsaved
		// edits stay in the entity while the user moves between sections.
		super.onPause();
		//save the data while leaving the screen 
		assignValuesToGlobalReference();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for save only when validation passes, true for submit whether or not
		// validation passes, and false for every other item, including the ones acted on below.
		// The result of the super call is discarded.
		boolean isHandled = true;
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.support_save) {
			assignValuesToGlobalReference();
			//perform client side validation
			if(SupportActionHandler.getInstance().clientSideValidation()){
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				//save the data
				SupportActionHandler.getInstance().saveData(serviceEntity);
			}else{
				isHandled = false;
			}
		}else if(item.getItemId() == R.id.support_submit){
			assignValuesToGlobalReference();
			//perform client side validation
			if(SupportActionHandler.getInstance().clientSideValidation()){
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().submitData(serviceEntity);
			}
		}else{
			// These actions act on the entity as it stands; unlike save and submit they do not
			// copy the form into serviceEntity first.
			if (item.getItemId() == R.id.support_create_so) {
				SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
			}else if (item.getItemId() == R.id.support_create_sq) {
				SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
			}else if (item.getItemId() == R.id.support_create_claim) {
				SupportActionHandler.getInstance().createClaim(serviceEntity);
			} else if (item.getItemId() == R.id.support_create_po) {
				SupportActionHandler.getInstance().requestGeneratePartsOrder();
			} else if (item.getItemId() == R.id.support_create_return) {
				SupportActionHandler.getInstance().requestGeneratePartsReturn();
			}else if (item.getItemId() == R.id.support_copy) {
				// Copy mode reads the entity parked as the temp entity, so it is set before
				// openInCopyMode is called.
				SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
				SupportActionHandler.getInstance().openInCopyMode();
			}else if (item.getItemId() == R.id.support_delete) {
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			}else if (item.getItemId() == R.id.support_reopen) {
				SupportActionHandler.getInstance().confirmReOpen(SupportProductDetails.getInstance().getServiceEntity());
			}else if (item.getItemId() == R.id.support_print_pdf) {
				SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
			}
			isHandled = false;
		}
		return isHandled;
	}



	/**
	 * Locks inputs for dealer users: disables date, resolution, description and resolved-by, hides
	 * the calendar, dropdown and search icons, and clears the resolved-by hint. Text colours are
	 * left as they are.
	 */
	private void handleFieldsForDealer() {
		resolvedDateEditTxt.setEnabled(false);
		resolvedDateIcon.setVisibility(View.GONE) ;
		resolutionSpinnerIcon.setVisibility(View.GONE) ;
		resolutionSpinner.setEnabled(false);
		descEditTxt.setEnabled(false);
		resolvedByEditTxt.setEnabled(false);
		resolvedBySearchIcon.setVisibility(View.GONE) ;
		resolvedByEditTxt.setHint("");
	}


	private void checkForEditMode(View view) {

		// Locking applies only in edit mode or during a submit action, and only when the entity
		// and its status exist. handleFieldsBasedOnStatus relies on that check, because it reads
		// the status without one.
		if(SupportConstants.IS_IN_EDIT_MODE
				|| SupportConstants.IS_IT_SUBMIT_ACTION){
			if(serviceEntity != null && serviceEntity.getEntityStatus() != null ){
				// isTRIMBLE_Client locks every status except Draft and Additional Info Required
				// and greys the text. Other clients lock only Resolved, Pending, Closed and
				// Resolved-WDF, or a record locked by another user; with isDisabledTextColor left
				// false, the four basic groups keep their branded colours.
				if(isTRIMBLE_Client) {
					if (!(serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")) && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
						isDisabledTextColor = true;
						handleFieldsBasedOnStatus(view);
					}
				}else {
					if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Closed")
							|| serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF")
							|| SupportActionHandler.getInstance().lockedByOtherUser
							) {
						handleFieldsBasedOnStatus(view);
					}
				}
			}
		}
	}

	/**
	 * Locks every field group. The failure, failure description and analysis groups are greyed in
	 * every case, while the four basic groups are greyed only when isDisabledTextColor is set. The
	 * extension, knowledge URL and technical analysis fields are locked only for isTRIMBLE_Client.
	 */
	private void handleFieldsBasedOnStatus(View view) {
		nonEditableResolvedDateField();
		nonEditableResolutionField();
		nonEditableResolvedByField();
		nonEditableDescField();
		nonEditableFailureField();
		nonEditableFailureDescField();
		nonEditableAnalysisField();
		if(isTRIMBLE_Client){
			nonEditableTrimbleTechnicalAnalysisField();
			nonEditableKnowledgeCenterURL();
			nonEditableReplacementSalesOrderField();
			nonEditableReplacementSalesOrderStatusField();
			nonEditableRePlacementPartField();
			nonEditableBillingSalesOrderField();
			nonEditableBillingSalesOrderStatusField();
			nonEditableOrgForSalesOrderField();
			nonEditableReturnSalesOrderField();
			nonEditableReturnSalesOrderStatusField();
			nonEditableShippingInstructionsField();
			nonEditableInstructionsDefectiveUnitField();
			nonEditableProductAnalysisField();
			nonEditableShippingMethodField();
			nonEditableTrackingField();
		}

		// With the feedback feature on, feedback stays editable only in Resolved or Resolved-WDF
		// status. In any other status the three radio buttons and the comment box are disabled and
		// greyed.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SUPPORT_RESOLUTION_FEED_BACK")){
			if(serviceEntity !=null && serviceEntity.getEntityStatus() != null 
					&& !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") 
					&& !serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF") ){
				radio_groupFeedBack.setEnabled(false);
				rbutton_1.setEnabled(false);
				rbutton_1.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
				rbutton_2.setEnabled(false);
				rbutton_2.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
				rbutton_3.setEnabled(false);
				rbutton_3.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
				et_feedback.setEnabled(false);
				et_feedback.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
			}
		}

		//Hide the save button based on the status
		if(!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved") &&
				!serviceEntity.getEntityStatus().equalsIgnoreCase("Open-Need Info") &&
				!serviceEntity.getEntityStatus().equalsIgnoreCase("Open") &&
				!serviceEntity.getEntityStatus().equalsIgnoreCase("Pending") &&
				!serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") &&
				!serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved-WDF") ||
				SupportActionHandler.getInstance().lockedByOtherUser){
			// Reached when the condition reads as (status is none of Resolved, Open-Need Info,
			// Open, Pending, NeedInfo, Resolved-WDF) OR the record is locked by another user.
			// Example: Closed hides Save, while Pending keeps it unless someone else holds the
			// lock.
			btnSave.setVisibility(View.GONE);
		}
	}

	/**
	 * Each method from here to nonEditableTrackingField handles one isTRIMBLE_Client extension
	 * field in the same way: grey its label and value, disable the input and clear its hint so the
	 * read-only box shows no placeholder.
	 */
	private void nonEditableReplacementSalesOrderField() {
		tv_serviceRequests_0_product_0_extension_extn06Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn06Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn06Value_value.setEnabled(false);
		et_serviceRequests_0_product_0_extension_extn06Value_value.setHint("");
	}

	private void nonEditableReplacementSalesOrderStatusField() {
		tv_serviceRequests_0_product_0_extension_extn07Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn07Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn07Value_value.setEnabled(false);
		et_serviceRequests_0_product_0_extension_extn07Value_value.setHint("");
	}

	private void nonEditableRePlacementPartField() {
		tv_serviceRequests_0_product_0_extension_extn08Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn08Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn08Value_value.setEnabled(false);
		et_serviceRequests_0_product_0_extension_extn08Value_value.setHint("");
	}

	private void nonEditableBillingSalesOrderField() {
		tv_serviceRequests_0_product_0_extension_extn09Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn09Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn09Value_value.setEnabled(false);
		et_serviceRequests_0_product_0_extension_extn09Value_value.setHint("");
	}

	private void nonEditableBillingSalesOrderStatusField() {
		tv_serviceRequests_0_product_0_extension_extn10Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn10Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_product_0_extension_extn10Value_value.setEnabled(false);
		et_serviceRequests_0_product_0_extension_extn10Value_value.setHint("");
	}

	private void nonEditableOrgForSalesOrderField() {
		tv_serviceRequests_0_extension_extn02Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn02Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn02Code_value.setEnabled(false);
		et_serviceRequests_0_extension_extn02Code_value.setHint("");
	}

	private void nonEditableReturnSalesOrderField() {
		tv_serviceRequests_0_extension_extn03Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn03Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn03Code_value.setEnabled(false);
		et_serviceRequests_0_extension_extn03Code_value.setHint("");
	}

	private void nonEditableReturnSalesOrderStatusField() {
		tv_serviceRequests_0_extension_extn04Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn04Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn04Code_value.setEnabled(false);
		et_serviceRequests_0_extension_extn04Code_value.setHint("");
	}

	private void nonEditableShippingInstructionsField() {
		tv_serviceRequests_0_extension_extn05Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn05Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn05Code_value.setEnabled(false);
		et_serviceRequests_0_extension_extn05Code_value.setHint("");
	}

	private void nonEditableInstructionsDefectiveUnitField() {
		tv_serviceRequests_0_extension_extn06Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn06Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn06Code_value.setEnabled(false);
		et_serviceRequests_0_extension_extn06Code_value.setHint("");
	}

	private void nonEditableProductAnalysisField() {
		tv_serviceRequests_0_extension_extn05Value_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn05Value_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_extension_extn05Value_value.setEnabled(false);
		et_serviceRequests_0_extension_extn05Value_value.setHint("");
	}

	private void nonEditableShippingMethodField() {
		tv_serviceRequests_0_resolution_extension_extn01Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_resolution_extension_extn01Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_resolution_extension_extn01Code_value.setEnabled(false);
		et_serviceRequests_0_resolution_extension_extn01Code_value.setHint("");
	}

	private void nonEditableTrackingField() {
		tv_serviceRequests_0_resolution_extension_extn02Code_field.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_resolution_extension_extn02Code_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_serviceRequests_0_resolution_extension_extn02Code_value.setEnabled(false);
		et_serviceRequests_0_resolution_extension_extn02Code_value.setHint("");
	}

	/**
	 * Same pattern for the knowledge URL box. Its clear button is not hidden here.
	 */
	private void nonEditableKnowledgeCenterURL() {
		txt_knowledge_urls.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_knowledge_urls_value.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		et_knowledge_urls_value.setEnabled(false);
		et_knowledge_urls_value.setHint("");
	}

	/**
	 * Same pattern for the corrective-action description box shown to isTRIMBLE_Client.
	 */
	private void nonEditableTrimbleTechnicalAnalysisField() {
		correctiveActionDescTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		correctiveActionDescEditTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		correctiveActionDescEditTxt_resolution.setEnabled(false);
		correctiveActionDescEditTxt_resolution.setHint("");

	}

	/**
	 * Spinner groups are disabled and their dropdown icon hidden. The spinner's own item colour
	 * comes from the adapter flags set in setDropDownCatalogNonEditableColor.
	 */
	private void nonEditableAnalysisField() {
		correctiveActionTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		correctiveActionSpinner_resolution.setEnabled(false);
		correctiveActionSpinnerIcon_resolution.setVisibility(View.GONE);
	}

	private void nonEditableFailureDescField() {
		causeDescTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		causeDescEditTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		causeDescEditTxt_resolution.setEnabled(false);
		causeDescEditTxt_resolution.setHint("");
	}

	private void nonEditableFailureField() {
		causeTxt_resolution.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(), R.color.support_new_text_disabled));
		causeSpinner_resolution.setEnabled(false);
		causeSpinnerIcon_resolution.setVisibility(View.GONE);
	}

	/**
	 * For the four basic groups, the disabled colour depends on isDisabledTextColor; the input is
	 * disabled and its hint cleared either way.
	 */
	private void nonEditableDescField() {
		if(isDisabledTextColor) {
			descTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
					getActivityInstance(), R.color.support_new_text_disabled));
			descEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
					getActivityInstance(), R.color.support_new_text_disabled));
		}
		descEditTxt.setEnabled(false);
		descEditTxt.setHint("");
	}

	/**
	 * The search icon is hidden as well, so the lookup in getResolvedBySearch cannot be started on
	 * a locked field.
	 */
	private void nonEditableResolvedByField() {
		if(isDisabledTextColor) {
			resolvedByText.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
					getActivityInstance(), R.color.support_new_text_disabled));
			resolvedByEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
					getActivityInstance(), R.color.support_new_text_disabled));
		}
		resolvedByEditTxt.setEnabled(false);
		resolvedBySearchIcon.setVisibility(View.GONE);
		resolvedByEditTxt.setHint("");
	}

	private void nonEditableResolutionField() {
		if(isDisabledTextColor) {
			resolutionTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
					getActivityInstance(), R.color.support_new_text_disabled));
		}
		resolutionSpinner.setEnabled(false);
		resolutionSpinnerIcon.setVisibility(View.GONE);
	}

	/**
	 * The calendar icon is hidden as well, since its click listener is what opens
	 * DatePickerFragment.
	 */
	private void nonEditableResolvedDateField() {
		if(isDisabledTextColor) {
			resolvedDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
					getActivityInstance(), R.color.support_new_text_disabled));
			resolvedDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
					getActivityInstance(), R.color.support_new_text_disabled));
		}
		resolvedDateEditTxt.setEnabled(false);
		resolvedDateIcon.setVisibility(View.GONE);
		resolvedDateEditTxt.setHint("");
	}

	/**
	 * Binds the views from the inflated layout and applies the shared icon typeface. It must run
	 * before anything else in onCreateView, because every later step uses these fields.
	 * resolutionInfoHeader and tv_spinner are bound later, in setUpSectionHeader.
	 */
	private void initializeViews(View view) {
		leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		resolvedDateIcon = (TextView) view.findViewById(R.id.resolvedDateIcon);
		resolvedDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		resolutionSpinnerIcon = (TextView) view.findViewById(R.id.resolutionSpinnerIcon);
		resolutionSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		resolutionSpinner = (Spinner) view.findViewById(R.id.resolutionSpinner);
		correctiveActionSpinner_resolution = (Spinner) view.findViewById(R.id.correctiveActionSpinner_resolution);
		causeSpinner_resolution = (Spinner) view.findViewById(R.id.causeSpinner_resolution);
		resolvedDateEditTxt = (EditText) view.findViewById(R.id.resolvedDateEditTxt);
		descEditTxt = (EditText) view.findViewById(R.id.descEditTxt);
		// onCreateView replaces this binding with btnSave2 when the save-submit layout feature is
		// on.
		btnSave = (Button) view.findViewById(R.id.btnSave);
		resolvedByEditTxt = (EditText) view.findViewById(R.id.resolvedByEditTxt);

		resolvedBySearchIcon = (TextView) view.findViewById(R.id.resolvedBySearchIcon);
		resolvedBySearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		resolvedByText = (TextView)view.findViewById(R.id.resolvedByTxt);
		mandatoryFieldTxt = (TextView)view.findViewById(R.id.mandatoryFieldTxt);
		resolvedDateTxt = (TextView)view.findViewById(R.id.resolvedDateTxt);
		resolutionTxt = (TextView)view.findViewById(R.id.resolutionTxt);
		descTxt = (TextView)view.findViewById(R.id.descTxt);
		resolutionLayout = (LinearLayout)view.findViewById(R.id.resolutionLayout);
		descLayout = (LinearLayout)view.findViewById(R.id.descLayout);
		resolvedByLayout = (LinearLayout)view.findViewById(R.id.resolvedByLayout);
		layout_purchaseDate=(LinearLayout)view.findViewById(R.id.layout_purchaseDate);
		tv_cc_home_section_name = (TextView)view.findViewById(R.id.tv_cc_home_section_name);
		tv_feedback = (TextView)view.findViewById(R.id.tv_feedback);
		tv_radio_text_decs=(TextView)view.findViewById(R.id.tv_radio_text_decs);
		et_feedback=(EditText)view.findViewById(R.id.et_feedback);

		ll_radio_feedback= (LinearLayout)view.findViewById(R.id.ll_radio_feedback);
		ll_feedback_comment= (LinearLayout)view.findViewById(R.id.ll_feedback_comment);
		radio_groupFeedBack = (RadioGroup)view.findViewById(R.id.radio_groupFeedBack);
		rbutton_1 =(RadioButton)view.findViewById(R.id.rbutton_1);
		rbutton_2 =(RadioButton)view.findViewById(R.id.rbutton_2);
		rbutton_3 =(RadioButton)view.findViewById(R.id.rbutton_3);
		desc_et_close_btn = (TextView)view.findViewById(R.id.desc_et_close_btn);
		feedback_et_close_btn = (TextView)view.findViewById(R.id.feedback_et_close_btn);
		resolvedby_et_close_btn = (TextView)view.findViewById(R.id.resolvedby_et_close_btn);
		causeSpinnerIcon_resolution = (TextView) view.findViewById(R.id.causeSpinnerIcon_resolution);
		causeSpinnerIcon_resolution.setTypeface(SupportSpecs.getInstance().typeFace);
		causeDesc_et_close_btn_resolution = (TextView)view.findViewById(R.id.causeDesc_et_close_btn_resolution);
		causeDesc_et_close_btn_resolution.setTypeface(SupportSpecs.getInstance().typeFace);
		correctiveActionSpinnerIcon_resolution = (TextView)view.findViewById(R.id.correctiveActionSpinnerIcon_resolution);
		correctiveActionSpinnerIcon_resolution.setTypeface(SupportSpecs.getInstance().typeFace);
		correctiveActionDesc_et_close_btn_resolution = (TextView)view.findViewById(R.id.correctiveActionDesc_et_close_btn_resolution);
		correctiveActionDesc_et_close_btn_resolution.setTypeface(SupportSpecs.getInstance().typeFace);
		tv_feedBackHeading = (TextView)view.findViewById(R.id.tv_feedBackHeading);

		causeTxt_resolution = (TextView)view.findViewById(R.id.causeTxt_resolution);
		causeDescTxt_resolution = (TextView)view.findViewById(R.id.causeDescTxt_resolution);
		causeDescEditTxt_resolution = (EditText) view.findViewById(R.id.causeDescEditTxt_resolution);
		correctiveActionDescEditTxt_resolution = (EditText) view.findViewById(R.id.correctiveActionDescEditTxt_resolution);
		correctiveActionTxt_resolution = (TextView)view.findViewById(R.id.correctiveActionTxt_resolution);
		correctiveActionDescTxt_resolution = (TextView)view.findViewById(R.id.correctiveActionDescTxt_resolution);
		tv_CauseCodeSpinnerValue = (TextView)view.findViewById(R.id.tv_CauseCodeSpinnerValue);
		tv_correctiveActionSpinnerValue = (TextView)view.findViewById(R.id.tv_correctiveActionSpinnerValue);
		tv_CauseCodeValidation = (TextView)view.findViewById(R.id.tv_CauseCodeValidation);
		correctiveActionCodeValidation=(TextView)view.findViewById(R.id.correctiveActionCodeValidation);

		ll_resolution_knowledgeUrls=(LinearLayout)view.findViewById(R.id.ll_resolution_knowledgeUrls);
		txt_knowledge_urls=(TextView)view.findViewById(R.id.txt_knowledge_urls);
		ll_knowledge_urls_value=(LinearLayout)view.findViewById(R.id.ll_knowledge_urls_value);
		et_knowledge_urls_value=(EditText)view.findViewById(R.id.et_knowledge_urls_value);
		knowledge_urls_et_close_btn = (TextView)view.findViewById(R.id.knowledge_urls_et_close_btn);
		knowledge_urls_et_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);

		ll_res_edit_serviceRequests_0_product_0_extension_extn06Value = (LinearLayout) view.findViewById(R.id.ll_res_edit_serviceRequests_0_product_0_extension_extn06Value);
		tv_serviceRequests_0_product_0_extension_extn06Value_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn06Value_field);
		et_serviceRequests_0_product_0_extension_extn06Value_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn06Value_value);
		et_serviceRequests_0_product_0_extension_extn06Value_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn06Value_close_btn);
		et_serviceRequests_0_product_0_extension_extn06Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_product_0_extension_extn06Value_validation = (TextView)view.findViewById(R.id.serviceRequests_0_product_0_extension_extn06Value_validation);

		ll_res_edit_serviceRequests_0_product_0_extension_extn07Value = (LinearLayout) view.findViewById(R.id.ll_res_edit_serviceRequests_0_product_0_extension_extn07Value);
		tv_serviceRequests_0_product_0_extension_extn07Value_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn07Value_field);
		et_serviceRequests_0_product_0_extension_extn07Value_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn07Value_value);
		et_serviceRequests_0_product_0_extension_extn07Value_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn07Value_close_btn);
		et_serviceRequests_0_product_0_extension_extn07Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_product_0_extension_extn07Value_validation = (TextView)view.findViewById(R.id.serviceRequests_0_product_0_extension_extn07Value_validation);

		ll_res_edit_serviceRequests_0_product_0_extension_extn08Value = (LinearLayout) view.findViewById(R.id.ll_res_edit_serviceRequests_0_product_0_extension_extn08Value);
		tv_serviceRequests_0_product_0_extension_extn08Value_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn08Value_field);
		et_serviceRequests_0_product_0_extension_extn08Value_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn08Value_value);
		et_serviceRequests_0_product_0_extension_extn08Value_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn08Value_close_btn);
		et_serviceRequests_0_product_0_extension_extn08Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_product_0_extension_extn08Value_validation = (TextView)view.findViewById(R.id.serviceRequests_0_product_0_extension_extn08Value_validation);

		ll_res_edit_serviceRequests_0_product_0_extension_extn09Value = (LinearLayout) view.findViewById(R.id.ll_res_edit_serviceRequests_0_product_0_extension_extn09Value);
		tv_serviceRequests_0_product_0_extension_extn09Value_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn09Value_field);
		et_serviceRequests_0_product_0_extension_extn09Value_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn09Value_value);
		et_serviceRequests_0_product_0_extension_extn09Value_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn09Value_close_btn);
		et_serviceRequests_0_product_0_extension_extn09Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_product_0_extension_extn09Value_validation = (TextView)view.findViewById(R.id.serviceRequests_0_product_0_extension_extn09Value_validation);

		ll_res_edit_serviceRequests_0_product_0_extension_extn10Value = (LinearLayout) view.findViewById(R.id.ll_res_edit_serviceRequests_0_product_0_extension_extn10Value);
		tv_serviceRequests_0_product_0_extension_extn10Value_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_product_0_extension_extn10Value_field);
		et_serviceRequests_0_product_0_extension_extn10Value_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn10Value_value);
		et_serviceRequests_0_product_0_extension_extn10Value_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_product_0_extension_extn10Value_close_btn);
		et_serviceRequests_0_product_0_extension_extn10Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_product_0_extension_extn10Value_validation = (TextView)view.findViewById(R.id.serviceRequests_0_product_0_extension_extn10Value_validation);

		ll_res_serviceRequests_0_extension_extn02Code = (LinearLayout) view.findViewById(R.id.ll_res_serviceRequests_0_extension_extn02Code);
		tv_serviceRequests_0_extension_extn02Code_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn02Code_field);
		et_serviceRequests_0_extension_extn02Code_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_extension_extn02Code_value);
		et_serviceRequests_0_extension_extn02Code_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_extension_extn02Code_close_btn);
		et_serviceRequests_0_extension_extn02Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn02Code_validation = (TextView)view.findViewById(R.id.serviceRequests_0_extension_extn02Code_validation);

		ll_res_serviceRequests_0_extension_extn04Code = (LinearLayout) view.findViewById(R.id.ll_res_serviceRequests_0_extension_extn04Code);
		tv_serviceRequests_0_extension_extn04Code_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn04Code_field);
		et_serviceRequests_0_extension_extn04Code_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_extension_extn04Code_value);
		et_serviceRequests_0_extension_extn04Code_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_extension_extn04Code_close_btn);
		et_serviceRequests_0_extension_extn04Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn04Code_validation = (TextView)view.findViewById(R.id.serviceRequests_0_extension_extn04Code_validation);

		ll_serviceRequests_0_extension_extn05Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_extension_extn05Code);
		tv_serviceRequests_0_extension_extn05Code_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn05Code_field);
		et_serviceRequests_0_extension_extn05Code_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_extension_extn05Code_value);
		et_serviceRequests_0_extension_extn05Code_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_extension_extn05Code_close_btn);
		et_serviceRequests_0_extension_extn05Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn05Code_validation = (TextView)view.findViewById(R.id.serviceRequests_0_extension_extn05Code_validation);

		ll_serviceRequests_0_extension_extn06Code= (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_extension_extn06Code);
		tv_serviceRequests_0_extension_extn06Code_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn06Code_field);
		et_serviceRequests_0_extension_extn06Code_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_extension_extn06Code_value);
		et_serviceRequests_0_extension_extn06Code_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_extension_extn06Code_close_btn);
		et_serviceRequests_0_extension_extn06Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn06Code_validation = (TextView)view.findViewById(R.id.serviceRequests_0_extension_extn06Code_validation);

		ll_serviceRequests_0_extension_extn05Value = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_extension_extn05Value);
		tv_serviceRequests_0_extension_extn05Value_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn05Value_field);
		et_serviceRequests_0_extension_extn05Value_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_extension_extn05Value_value);
		et_serviceRequests_0_extension_extn05Value_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_extension_extn05Value_close_btn);
		et_serviceRequests_0_extension_extn05Value_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn05Value_validation = (TextView)view.findViewById(R.id.serviceRequests_0_extension_extn05Value_validation);

		ll_serviceRequests_0_resolution_extension_extn01Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_resolution_extension_extn01Code);
		tv_serviceRequests_0_resolution_extension_extn01Code_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn01Code_field);
		et_serviceRequests_0_resolution_extension_extn01Code_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_resolution_extension_extn01Code_value);
		et_serviceRequests_0_resolution_extension_extn01Code_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_resolution_extension_extn01Code_close_btn);
		et_serviceRequests_0_resolution_extension_extn01Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_resolution_extension_extn01Code_validation = (TextView)view.findViewById(R.id.serviceRequests_0_resolution_extension_extn01Code_validation);

		ll_serviceRequests_0_resolution_extension_extn02Code = (LinearLayout) view.findViewById(R.id.ll_serviceRequests_0_resolution_extension_extn02Code);
		tv_serviceRequests_0_resolution_extension_extn02Code_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_resolution_extension_extn02Code_field);
		et_serviceRequests_0_resolution_extension_extn02Code_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_resolution_extension_extn02Code_value);
		et_serviceRequests_0_resolution_extension_extn02Code_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_resolution_extension_extn02Code_close_btn);
		et_serviceRequests_0_resolution_extension_extn02Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_resolution_extension_extn02Code_validation = (TextView)view.findViewById(R.id.serviceRequests_0_resolution_extension_extn02Code_validation);

		ll_corrective_action_description_resolution = (LinearLayout) view.findViewById(R.id.ll_corrective_action_description_resolution);
		correctiveActionDescTxt_resolution = (TextView)view.findViewById(R.id.correctiveActionDescTxt_resolution);
		correctiveActionDescEditTxt_resolution= (EditText)view.findViewById(R.id.correctiveActionDescEditTxt_resolution);
		correctiveActionValidation_resolution= (TextView)view.findViewById(R.id.correctiveActionValidation_resolution);

		ll_res_serviceRequests_0_extension_extn03Code = (LinearLayout) view.findViewById(R.id.ll_res_serviceRequests_0_extension_extn03Code) ;
		ll_resolution_desc = (LinearLayout) view.findViewById(R.id.ll_resolution_desc) ;
		ll_cause_resolution = (LinearLayout) view.findViewById(R.id.ll_cause_resolution) ;
		ll_corrective_action_resolution = (LinearLayout) view.findViewById(R.id.ll_corrective_action_resolution);
		tv_serviceRequests_0_extension_extn03Code_field=(TextView)view.findViewById(R.id.tv_serviceRequests_0_extension_extn03Code_field);
		et_serviceRequests_0_extension_extn03Code_value=(EditText)view.findViewById(R.id.et_serviceRequests_0_extension_extn03Code_value);
		et_serviceRequests_0_extension_extn03Code_close_btn=(TextView)view.findViewById(R.id.et_serviceRequests_0_extension_extn03Code_close_btn);
		et_serviceRequests_0_extension_extn03Code_close_btn.setTypeface(SupportSpecs.getInstance().typeFace);
		serviceRequests_0_extension_extn03Code_validation = (TextView)view.findViewById(R.id.serviceRequests_0_extension_extn03Code_validation);

		ll_save_submit=(LinearLayout) view.findViewById(R.id.ll_save_submit);
		ll_base_save_layout=(LinearLayout) view.findViewById(R.id.ll_base_save_layout);

		//Used to display the cross button along desc, comment and resolved by fields
		EditTextClearWatcher.getInstance().clearEditTextWithButton(descEditTxt, desc_et_close_btn, SupportSpecs.getInstance().typeFace);
		// Clear buttons are attached only to the description, feedback comment and resolved-by
		// boxes; the other close buttons get only the icon typeface.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(et_feedback, feedback_et_close_btn, SupportSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(resolvedByEditTxt, resolvedby_et_close_btn, SupportSpecs.getInstance().typeFace);
	}

	//used to initialize the child spinner 
	private void setUpSectionHeader(View view) {
		// initialize the child spinner
		tv_spinner = (ActionBarSpinner)view.findViewById(R.id.spinner_dropdown);

		resolutionInfoHeader = (TextView)view.findViewById(R.id.resolutionInfoHeader);
		// Two navigation modes. With SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE, the header title
		// and page number come from sectionHeader and the dropdown lists the actionBarInfo items.
		// Otherwise the dropdown lists the "resolution" child items held by SupportActionHandler.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().
				getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
			resolutionInfoHeader.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());
			// With no summary items the dropdown is hidden and the header loses its drawables,
			// leaving a plain title; otherwise tapping the header opens the dropdown.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
				tv_spinner.setVisibility(View.VISIBLE);
				resolutionInfoHeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);

				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The chosen position is turned into that item's code and passed to
						// goToFragment. Positions index the same list the adapter was built from.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}


				});
			}else{
				tv_spinner.setVisibility(View.GONE);
				resolutionInfoHeader.setCompoundDrawables(null, null, null, null);
			}
		} else {
			resolutionInfoHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_spinner.performClick();
				}
			});
			groupCodeOfScreen = "resolution";
			// The adapter is set only when the child map holds the "resolution" group. Without an
			// adapter the spinner has nothing to select, so the listener below does not fire.
			if (SupportActionHandler.getInstance().getChildItemsMap() != null &&
					SupportActionHandler.getInstance().getChildItemsMap().size() > 0 && SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen) != null) {
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen));
				tv_spinner.setAdapter(adapterSpinner);
			}

			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					// The group list is looked up again at selection time instead of being
					// captured, so it reflects the map's contents at that moment.
					SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get(groupCodeOfScreen).get(position).getCode(), false);

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}


			});
		}
	}

	/**
	 * Configures the host activity's static action bar views: SupportCopyActivity in copy mode,
	 * SupportNewActivity otherwise. Both branches set the same three things: the title, the back
	 * arrow and a title tap that opens the action bar spinner.
	 */
	private void setUpActionBar() {

		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().
				getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			String actionBarTitle;
			// The title comes from actionBarInfo when it has child items and from sectionHeader
			// otherwise, each localized through its own locale code.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			}else{
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}
			if(SupportConstants.IS_IN_COPY_MODE){
				SupportCopyActivity.setActionBarTitle(actionBarTitle);
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back goes to the "summery" screen code through SupportActionHandler.
						// Without the section-header feature it navigates directly to a new
						// SupportNewSummeryFragment instead.
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				//set onClickListener for showing dropdown
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
			}else{
				SupportNewActivity.setActionBarTitle(actionBarTitle);
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				//set onClickListener for showing dropdown
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}
		}else{
			if(SupportConstants.IS_IN_COPY_MODE){
				//setting the action bar
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
				SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewSummeryFragment supportNewSummeryFragment  = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),getFragmentManager().beginTransaction(),
								supportNewSummeryFragment);
					}
				});
				//set onClickListener for showing dropdown
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
			}else{
				//setting the action bar
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_RESOLUTION_SUB_TITLE));
				SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewSummeryFragment supportNewSummeryFragment  = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),getFragmentManager().beginTransaction(),
								supportNewSummeryFragment);
					}
				});
				//set onClickListener for showing dropdown
				SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}
		}
	}

	//Resolved By Code

	protected void getResolvedBySearch() {
		// Opens the user lookup. The current resolved-by text becomes a "search_text" CONTAINS
		// filter on the "User" entity, serialised with Gson into the bundle the lookup activity
		// receives. The choice comes back to onActivityResult under request code 1041.
		SearchRequest searchRequest= new SearchRequest();
		try{
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute= new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(resolvedByEditTxt.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);
			searchRequest.setAttributes(attributes);
			searchRequest.setEntityName("User");
			SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
			Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type_of_search", "lookup_search");
			mBundle.putString("dbName", "support.db");
			mBundle.putString("search_request", new Gson().toJson(searchRequest));
			mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_RESOLVED_BY_JSON));
			mBundle.putString("sb_img_font",SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
			mBundle.putString("sb_name",getResources().getString(R.string.support_module_name));

			intent.putExtras(mBundle);
			// The 1041 here must match the check in onActivityResult. Any failure while building
			// the request is printed, and no search opens.
			startActivityForResult(intent, 1041);	
		}catch(Exception e){
			e.printStackTrace(); 
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only a successful result for request 1041 is used. The selection arrives as JSON under
		// "item_selected" and is mapped with Gson into a HomeList.
		if(requestCode == 1041 && resultCode == Activity.RESULT_OK){
			Gson gson = new Gson();
			String homeListStr = data.getStringExtra("item_selected");
			HomeList homeListItem = gson.fromJson(homeListStr, HomeList.class);
			setResolvedByVal(homeListItem);
		}
	}

	private void setResolvedByVal(HomeList item) {

		try {
			Attributes []attributes= item.getAttributes();
			// Scans the selected item's attributes for "master_Email"; if it appears more than
			// once, the last one wins. If none is found, masterEmail stays "", passes the null
			// check and clears the field. A null attribute name makes the switch throw, and the
			// catch then leaves the field unchanged.
			String masterEmail ="";
			for(int i=0;i<attributes.length;i++){
				String name = attributes[i].getName();
				String value = attributes[i].getValue();
				switch(name){
					case "master_Email":
						masterEmail=value;
						break;
					default: break;
				}
			}

			if(masterEmail !=null){
				resolvedByEditTxt.setText(masterEmail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	// used to set the data from the support entity to the respective fields
	private void setData() {
		// Copies the first service request into the form. Resolution values are set only when
		// present, so missing ones leave the layout's initial text, while extension fields fall
		// back to "". An exception stops filling at that point and is printed.
		try {
			if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0){
				ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
				if(serviceEntityRequest != null){
					if(serviceEntityRequest.getResolution() != null){
						if(serviceEntityRequest.getResolution().getResolutionDate() != null){
							resolvedDateEditTxt.setText(serviceEntityRequest.getResolution().getResolutionDate());
						}
						if(serviceEntityRequest.getResolution().getResolutionDescription() != null){
							descEditTxt.setText(serviceEntityRequest.getResolution().getResolutionDescription());
						}
						if(serviceEntityRequest.getResolution().getResolutionBy() != null){
							resolvedByEditTxt.setText(serviceEntityRequest.getResolution().getResolutionBy());
						}

						//Set feedback
						if(serviceEntityRequest.getExtension() != null){
							// Feedback is read only when the request has a resolution. The stored
							// code checks the matching radio using the same three codes as
							// feedbackMap, and an unknown code leaves all radios unchecked. The
							// group listener is already attached, so checking a radio here also
							// updates selecctedRadioPosition.
							if(serviceEntityRequest.getExtension().getExtn08Code() != null){
								String feedback = serviceEntity.getServiceRequests().get(0).getExtension().getExtn08Code();
								switch (feedback) {
									case "Didnot":
										rbutton_1.setChecked(true);
										break;
									case "Partially":
										rbutton_2.setChecked(true);
										break;
									case "Completely":
										rbutton_3.setChecked(true);
										break;
									default: break;
								}

							} if(serviceEntityRequest.getExtension().getExtn08Value() != null){
								// The feedback comment lives in extn08Value of the same extension
								// that holds the radio answer.
								et_feedback.setText(serviceEntityRequest.getExtension().getExtn08Value());
							}
						}
					}
					// The product extension fields come from the first product of the first
					// request; each null value is shown as an empty string.
					if(serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null){
						et_serviceRequests_0_product_0_extension_extn06Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Value() != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn06Value() : "");
						et_serviceRequests_0_product_0_extension_extn07Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Value() != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn07Value() : "");
						et_serviceRequests_0_product_0_extension_extn08Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Value() != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn08Value() : "");
						et_serviceRequests_0_product_0_extension_extn09Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Value() != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn09Value() : "");
						et_serviceRequests_0_product_0_extension_extn10Value_value.setText(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn10Value() != null ? serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().getExtn10Value() : "");
					}

					// The request-level extension codes and extn05Value fill the order and
					// shipping fields, with null shown as an empty string.
					if(serviceEntity.getServiceRequests().get(0).getExtension() != null){
						et_serviceRequests_0_extension_extn02Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn02Code() : "");
						et_serviceRequests_0_extension_extn03Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn03Code() : "");
						et_serviceRequests_0_extension_extn04Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn04Code() : "");
						et_serviceRequests_0_extension_extn05Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Code() : "");
						et_serviceRequests_0_extension_extn06Code_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn06Code() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn06Code() : "");
						et_serviceRequests_0_extension_extn05Value_value.setText(serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Value() != null ? serviceEntity.getServiceRequests().get(0).getExtension().getExtn05Value() : "");
					}

					if(serviceEntity.getServiceRequests().get(0).getResolution() != null && serviceEntity.getServiceRequests().get(0).getResolution().getExtension() != null){
						et_serviceRequests_0_resolution_extension_extn01Code_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn01Code() != null ? serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn01Code() : "");
						et_serviceRequests_0_resolution_extension_extn02Code_value.setText(serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn02Code() != null ? serviceEntity.getServiceRequests().get(0).getResolution().getExtension().getExtn02Code() : "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Used to Assign values to Service Entity Object
	private void assignValuesToGlobalReference(){
		// Writes the form into the first service request of serviceEntity, creating the request
		// list, request, resolution and extension when they are missing, then stores the list back
		// on the entity. Called by save, submit, the options menu and onPause. Does nothing when
		// serviceEntity is null; on an exception, whatever was written before it stays in place.
		try {
			if(serviceEntity != null){
				//below condition is checked to prevent 
				//arrayindexoutofbound exception when service requests is null
				List<ServiceEntityRequest> serviceRequests; 
				if(serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0){
					serviceRequests = serviceEntity.getServiceRequests();
				} else{
					serviceRequests = new ArrayList<ServiceEntityRequest>();
				}

				ServiceEntityRequest serviceEntityRequest;
				// A null or missing first element is replaced by a new request, which is stored at
				// index 0 at the end of this method.
				if(serviceRequests.size() > 0 && serviceRequests.get(0) != null){
					serviceEntityRequest = serviceRequests.get(0);
				}else{
					serviceEntityRequest = new ServiceEntityRequest();
				}

				ServiceEntityRequestResolution serviceEntityRequestResolution;
				if(serviceEntityRequest.getResolution() != null){
					serviceEntityRequestResolution = serviceEntityRequest.getResolution();
				} else{
					serviceEntityRequestResolution = new ServiceEntityRequestResolution();
				} 

				if(isTRIMBLE_Client){
					// Writes only while the cause spinner is visible. When the spinner was swapped
					// for text, or before the callback has filled causeEntityXRefs, the stored
					// cause code is kept. Position 0 writes the blank entry's empty code.
					if(causeEntityXRefs != null && causeEntityXRefs.getResultList() != null && causeEntityXRefs.getResultList().size() > -1
							&& causeSpinner_resolution.getVisibility() == View.VISIBLE)
					{
						serviceEntityRequest.setCauseCode(causeEntityXRefs.getResultList().get(causeSpinner_resolution.getSelectedItemPosition()).getCode());
					}

					//Corrective Action Code
					if(mCorrectiveActionCodes != null && mCorrectiveActionCodes.length > 0
							&& correctiveActionSpinner_resolution.getVisibility() == View.VISIBLE){
						// The corrective-action choice is stored as the resolution code, and
						// position 0 stores "". The write is skipped until the callback fills
						// mCorrectiveActionCodes, and also when the spinner was swapped for text.
						serviceEntityRequestResolution.setResolutionCode(mCorrectiveActionCodes[correctiveActionSpinner_resolution.getSelectedItemPosition()]);
					}
				} 

				// Get Resolution code
				if(resolutionSpinner.getSelectedItemPosition() >=0 && resolutionCatalogEntryCacheses != null && resolutionCatalogEntryCacheses.size() > 0 && resolutionCatalogEntryCacheses.get(resolutionSpinner.getSelectedItemPosition()) != null &&
						resolutionCatalogEntryCacheses.get(resolutionSpinner.getSelectedItemPosition()).getEntryCode() != null){
					// getSelectedItemPosition returns -1 when nothing is selected, hence the check
					// for 0 or more. On a screen built for isTRIMBLE_Client this catalog stays
					// null, so only the corrective-action write above applies there.
					serviceEntityRequestResolution.setResolutionCode(resolutionCatalogEntryCacheses.get(resolutionSpinner.getSelectedItemPosition()).getEntryCode());
				}

				if(resolvedDateEditTxt.getText() != null){
					// Date, resolved by and description are copied as entered, empty strings
					// included, so clearing a box clears the stored value.
					serviceEntityRequestResolution.setResolutionDate(resolvedDateEditTxt.getText().toString());
				}
				if(resolvedByEditTxt.getText() != null){
					serviceEntityRequestResolution.setResolutionBy(resolvedByEditTxt.getText().toString());
				}

				if(descEditTxt.getText() != null){
					serviceEntityRequestResolution.setResolutionDescription(descEditTxt.getText().toString());
				}
				
				serviceEntityRequest.setResolution(serviceEntityRequestResolution);

				//Set Extension Values
				EntityExtension entityExtension;
				if(serviceEntityRequest.getExtension() != null){
					entityExtension =serviceEntityRequest.getExtension();
				}else{
					entityExtension = new EntityExtension();
				}
				
				//Set Feedback
				if(selecctedRadioPosition > -1){
					// feedbackMap turns the radio index into the stored code; for example, index 1
					// stores "Partially". An index with no key stores null.
					entityExtension.setExtn08Code(feedbackMap.get(selecctedRadioPosition));
				}
				//Set Feedback Comment
				if(et_feedback != null ){
					// The comment is copied whenever the view exists, so an empty box overwrites a
					// stored comment with "".
					entityExtension.setExtn08Value(et_feedback.getText().toString());
				}

				serviceEntityRequest.setExtension(entityExtension);

				//service entity
				
				if(serviceRequests.size()>0){
					// Replaces or appends at index 0, so the edited request is the one that
					// setData and the catalog selection code read later.
					serviceRequests.set(0, serviceEntityRequest);
				}else{
					serviceRequests.add(serviceEntityRequest);
				}
				serviceEntity.setServiceRequests(serviceRequests);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request-and-callback flow as getCauseCatalogValues. For isTRIMBLE_Client the type is
	 * "Analysis" with setAllCatalog(false) and a service_url is added; otherwise the type is
	 * "CorrectiveAction" and allCatalog is left as it is. onCreateView passes the "Analysis"
	 * criteria from SupportXrefHandler.
	 */
	public void getCorrectiveActionCatalogValues(List<EntityXRefCriteria> criteriaList) {
		EntityXRef entityXRef = new EntityXRef();
		if(isTRIMBLE_Client){
			entityXRef.setType("Analysis");
			entityXRef.setAllCatalog(false);
		}else{
			entityXRef.setType("CorrectiveAction");
		}
		entityXRef.setCriteriaList(criteriaList);

		List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
		entityXRef.setResultList(resultList);

		Bundle bundle = new Bundle();
		Gson gson = new Gson();
		String entityXrefString = gson.toJson(entityXRef);
		bundle.putString("entityXRef", entityXrefString);

		AsyncTaskListener correctiveActionXRefListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				if(mizeResponse != null
						&& mizeResponse.getMeta() != null
						&& mizeResponse.getMeta().getStatus() != null){
					if(mizeResponse.getMeta().getStatus()
							.equalsIgnoreCase("SUCCESS")){
						if(mizeResponse.getItems() != null){

							String jsonString = new Gson().toJson(mizeResponse.getItems());
							if(jsonString != null){
								try {
									JSONArray jsonArray = new JSONArray(jsonString);
									if(jsonArray.length() > 0){
										JSONObject supportObj = jsonArray.getJSONObject(0);
										if(supportObj != null){
											EntityXRef xRef = new Gson().fromJson(supportObj.toString(), EntityXRef.class);
											//set catalog values
											setCorrectiveActionCatalogValues(xRef);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else{
						// Unlike the cause callback, a status other than SUCCESS is passed to
						// SupportActionHandler.handleFailureData together with the response meta.
						// A null meta or status is ignored.
						SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
					}
				}
			}
		};
		if(isTRIMBLE_Client){
			bundle.putString("service_url",SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_ENTITY_XREF_DATA_XREF"));
		}
		new SupportEntityXRefAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
				bundle,correctiveActionXRefListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
	}
	// used to set catalog values to the corrective action catalog spinner.
	private void setCorrectiveActionCatalogValues(EntityXRef xRef) {
		try {
			if(xRef != null){
				if(xRef != null && xRef.getResultList() != null){
					//the array size is incremented by 1 to accommodate a blank default value
					mCorrectiveActionCodes = new String[xRef.getResultList().size() + 1];
					// The arrays are one longer than the result list so that index 0 can hold the
					// blank option. Example: results [X, Y] give codes ["", X.code, Y.code] and
					// names ["", X.name, Y.name], so spinner position 1 means X.
					mCorrectiveActionNames = new String[xRef.getResultList().size() + 1];
					// the first value is left blank by default
					mCorrectiveActionCodes[0] = "";
					mCorrectiveActionNames[0] = "";
					for(int count = 0; count < xRef.getResultList().size() ; count++){
						mCorrectiveActionCodes[count +1] = xRef.getResultList().get(count).getCode();
						mCorrectiveActionNames[count+1] = xRef.getResultList().get(count).getName();
					}
				} else{
					// A null result list still yields a one-entry blank list, so the spinner shows
					// a single empty choice.
					mCorrectiveActionCodes = new String[]{""};
					mCorrectiveActionNames = new String[]{""};
				}
			}
			BaseAdapter baseAdapter = new SupportCustomBaseAdapter(SupportSpecs.getInstance().getActivityInstance(),
					mCorrectiveActionNames, isNonEditableCatalogForcorrectiveActionSpinner, nonEditableColorCodeForcorrectiveActionSpinner);
			correctiveActionSpinner_resolution.setAdapter(baseAdapter);
			boolean isCorrectiveActionCodeValueInXREF = false;
			//Set the selected item from serviceEntity.
			if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0){
				ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
				if(serviceEntityRequest != null && serviceEntityRequest.getCorrectiveActionCode() != null){

					if(mCorrectiveActionCodes != null  && mCorrectiveActionCodes.length > 0){
						// Matching starts at 1 to skip the blank entry and selects the first code
						// equal to the stored corrective-action code, compared case-insensitively.
						// A null stored code skips both the matching and the text fallback.
						for(int i = 1; i< mCorrectiveActionCodes.length; i++){
							if(serviceEntityRequest.getCorrectiveActionCode().equalsIgnoreCase(mCorrectiveActionCodes[i])){
								correctiveActionSpinner_resolution.setSelection(i);
								isCorrectiveActionCodeValueInXREF = true;
								break;
							}
						}
					}
					// For isTRIMBLE_Client an unmatched code is shown as read-only catalog text in
					// place of the spinner, which also stops assignValuesToGlobalReference from
					// overwriting it.
					if(isTRIMBLE_Client && !isCorrectiveActionCodeValueInXREF){
						//Show Corrective Action Value is entered either the code is not available in CatalogEntryCache or Xref Result List.
						displayCorrectiveActionCodeValueOrCodefromCatalogEntryCache();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the "Resolution" catalog from the local database, taking entries from the first
	 * catalog only, passes them through CatalogUtils.addEmptyValues and binds them to the
	 * resolution spinner. CatalogUtils supplies the default position first. The entry whose code
	 * matches the stored resolution code, compared case-insensitively from index 1, then replaces
	 * it.
	 */
	private void setResolutionSpinnerValues() {
		try {
			// A fresh list is built on each call. With no catalog in the database, the spinner
			// still gets whatever addEmptyValues returns for an empty list.
			resolutionCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
			List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("Resolution",SupportSpecs.getInstance().getActivityInstance());
			//Check the catalogListFromDB is null or not
			if(catalogListFromDB != null && catalogListFromDB.size() != 0){
				resolutionCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
			}
			resolutionCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(resolutionCatalogEntryCacheses);
			CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), resolutionCatalogEntryCacheses,
						isNonEditableCatalog, nonEditableColorCodeForResolutionSpinner);
			resolutionSpinner.setAdapter(catalogAdapter);
			resolutionSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(resolutionCatalogEntryCacheses));
			// Retrieve the saved value based on the code and set the value to the spinner
			if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0).getResolution() != null){
				ServiceEntityRequestResolution serviceEntityRequestResolution = serviceEntity.getServiceRequests().get(0).getResolution();
				if(serviceEntityRequestResolution.getResolutionCode() != null && resolutionCatalogEntryCacheses != null && resolutionCatalogEntryCacheses.size() > 0){
					for(int i = 1; i < resolutionCatalogEntryCacheses.size(); i++){
						if(resolutionCatalogEntryCacheses.get(i) != null &&
								resolutionCatalogEntryCacheses.get(i).getEntryCode() != null &&
								serviceEntityRequestResolution.getResolutionCode().equalsIgnoreCase(resolutionCatalogEntryCacheses.get(i).getEntryCode())){
							resolutionSpinner.setSelection(i);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//used to initialize the MZSupportBrandProperties object to use branding for the fields
	private void initBrandPropertiesObject(){
		//fall back to a default object to avoid a null pointer exception
		mzSupportBrandProps=(MZSupportBrandProperties)SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		// getBrandingProperties may return null; falling back to a new object keeps the getter
		// calls in applyBranding from failing.
		if(mzSupportBrandProps == null){
			mzSupportBrandProps =new MZSupportBrandProperties();
		}
	}

	//used to apply mize support branding to the application properties
	private void applyBranding(View v){
		//for left arrow
		if(mzSupportBrandProps.getLeftArrowFontImg()!=null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")){
			// Each branding value applies only when it is non-null and non-empty. Colours must be
			// strings Color.parseColor accepts, for example "#1A73E8", and sizes strings
			// Float.parseFloat accepts, for example "18". A malformed value throws
			// IllegalArgumentException or NumberFormatException up through onCreateView, because
			// nothing here catches it.
			BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon,mzSupportBrandProps.getLeftArrowFontImg(),SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
			// Both arrows share one colour and one size property; only their icons differ.
			leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
			leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		//for right arrow
		if(mzSupportBrandProps.getRightArrowFontImg()!=null && !mzSupportBrandProps.getRightArrowFontImg().equals("")){
			BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon,mzSupportBrandProps.getRightArrowFontImg(),SupportSpecs.getInstance().getActivityInstance());
		}				
		if(mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals("")){
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}
		if(mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals("")){
			rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		//for information header
		if(mzSupportBrandProps.getInformationHeaderTextColor()!=null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")){
			resolutionInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
		}
		if(mzSupportBrandProps.getInformationHeaderTextSize()!=null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")){
			resolutionInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
		}

		//for mandatory field text
		TextView mandatoryFieldText = (TextView) v.findViewById(R.id.mandatoryFieldTxt);
		if(mzSupportBrandProps.getMandatoryFieldTextColor()!=null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")){
			mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
		}
		if(mzSupportBrandProps.getMandatoryFieldTextSize()!=null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")){
			mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
		}

		//for section names/numbers
		if(mzSupportBrandProps.getSectionNumberTextColor()!=null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")){
			tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
		}
		if(mzSupportBrandProps.getSectionNumberTextSize()!=null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")){
			tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
		}

		//for new information page labels
		if(mzSupportBrandProps.getNewInfoLabelTextColor()!=null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")){
			// resolutionSpinnerIcon gets the label colour and size here, but the font image colour
			// and size applied further down replace them when those are set.
			resolvedDateTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			resolutionSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			descTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		}
		if(mzSupportBrandProps.getNewInfoLabelTextSize()!=null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")){
			resolvedDateTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			resolutionSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			descTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		}

		//for new information page labels' values
		if(mzSupportBrandProps.getNewInfoLabelValueTextColor()!=null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")){
			resolvedDateEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			descEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		}

		// for drop-down image
		if(mzSupportBrandProps.getDropdownFontImgName()!=null && !mzSupportBrandProps.getDropdownFontImgName().equals("")){
			// The dropdown and calendar icons are swapped through BrandingHelper before their
			// shared font colour and size are applied below.
			BrandingHelper.getInstance().changeBrandIcon(resolutionSpinnerIcon,mzSupportBrandProps.getDropdownFontImgName(),SupportSpecs.getInstance().getActivityInstance());
		}

		// for calendar image
		if(mzSupportBrandProps.getCalenderImageName()!=null && !mzSupportBrandProps.getCalenderImageName().equals("")){
			BrandingHelper.getInstance().changeBrandIcon(resolvedDateIcon,mzSupportBrandProps.getCalenderImageName(),SupportSpecs.getInstance().getActivityInstance());
		}

		// for font image color and size- the drop-down image and calendar image
		if(mzSupportBrandProps.getFontImgColor()!=null && !mzSupportBrandProps.getFontImgColor().equals("")){
			resolutionSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			resolvedDateIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		}
		if(mzSupportBrandProps.getFontImgSize()!=null && !mzSupportBrandProps.getFontImgSize().equals("")){
			resolutionSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			resolvedDateIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		}

		if(mzSupportBrandProps.getButtonTextColor()!=null && !mzSupportBrandProps.getButtonTextColor().equals("")){
			// Only btnSave gets the button text colour and size; both buttons get their button
			// colour from CXBranding.
			btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
		}
		if(mzSupportBrandProps.getButtonTextSize()!=null && !mzSupportBrandProps.getButtonTextSize().equals("")){
			btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
		}
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSubmit);
	}

	//setting text for each label by checking any locale/label languages exist for the current selected language
	public void displayLocaleLabels(View v){
		//displays the mandatory field text by checking if any locale labels exist.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)) != null){
			// Each label is replaced only when LocalizationHelper has a display value for that
			// resource's key string; otherwise the layout text stays. btnSave is the only button
			// that gets a localized caption here.
			mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE)) != null){
			resolvedDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED_DATE)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION)) != null){
			resolutionTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLUTION)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION)) != null){
			descTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DESCRIPTION)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS)) != null){
			tv_feedback.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_FDBK_CMTS)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB)) != null){
			tv_radio_text_decs.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DID_SLV_PRB)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB)) != null){
			rbutton_1.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DIDT_SLV_PRB)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB)) != null){
			rbutton_2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRTLY_SLV_PRB)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB)) != null){
			rbutton_3.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SLV_PRB)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)) != null){
			tv_feedBackHeading.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LEBEL_FEEDBACK)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null){
			btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
		}
	}

	/**
	 * Sets the page number and action bar title from the entity category. A non-Draft
	 * DealerWarrantyClaimRequest and a Pending ServiceSupportRequest get the case-activity title,
	 * while any other status in those two categories sets an empty title. Other categories change
	 * nothing. serviceEntity and its category must be non-null, because the switch reads them
	 * first.
	 */
	public void setUpTrimbleHeader() {

		switch(serviceEntity.getEntityCategory()){
			case "DealerWarrantyClaimRequest":
				String titleName = "";
				if(serviceEntity !=null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft")){
					tv_cc_home_section_name.setText(this.getString(R.string.SUPPORT_PAGE_LABEL_NO_1_OF_5));
					titleName = this.getString(R.string.SUPPORT_CASE_ACTIVITY);
				}
				if(SupportConstants.IS_IN_COPY_MODE){
					SupportCopyActivity.setActionBarTitle(titleName);
				} else {
					SupportNewActivity.setActionBarTitle(titleName);
				}
				break;
			case "ServiceSupportRequest":
				String titleName_resolution = "";
				if(serviceEntity !=null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")){
					tv_cc_home_section_name.setText(this.getString(R.string.SUPPORT_INNER_PAGE_LABEL_NO_1_OF_4));
					titleName_resolution = this.getString(R.string.SUPPORT_CASE_ACTIVITY);
				}
				if(SupportConstants.IS_IN_COPY_MODE){
					SupportCopyActivity.setActionBarTitle(titleName_resolution);
				} else {
					SupportNewActivity.setActionBarTitle(titleName_resolution);
				}
				break;
			default: break;
		}
	}


	/**
	 * Shares the class-wide calendar, so the date last picked in any resolution screen becomes the
	 * next dialog's default. Before any pick, the default is the time the class was loaded.
	 */
	static public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the stored date as the default date in the picker
			final int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH and DatePickerDialog both count months from 0 (the third month is 2),
			// so the values pass through in both directions without adjustment.
			final int month = calendar.get(Calendar.MONTH);
			final int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(SupportSpecs.getInstance().activityInstance, this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Store the date chosen by the user
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			// format the date for the current locale and show it in the resolved date field
			String dateStr = DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance()).format(calendar.getTime());
			// The field is looked up through the activity's view tree rather than through this
			// dialog, so the text goes to whichever resolvedDateEditTxt the activity currently
			// shows. The date is formatted with the locale format from DateFormatManager.
			EditText resolvedDateEditTxt = (EditText)SupportSpecs.getInstance().getActivityInstance().findViewById(R.id.resolvedDateEditTxt);
			resolvedDateEditTxt.setText(dateStr);
		}
	}

	/**
	 * Applies only in edit mode or during submit, and only for a status other than Draft or
	 * Additional Info Required. It marks the three catalog spinners non-editable, sets their
	 * disabled colour, and greys the two text views that can replace the cause and
	 * corrective-action spinners.
	 */
	private void setDropDownCatalogNonEditableColor() {
		if(SupportConstants.IS_IN_EDIT_MODE
				|| SupportConstants.IS_IT_SUBMIT_ACTION){
			if(serviceEntity != null &&
					serviceEntity.getEntityStatus() != null ){
				String status = serviceEntity.getEntityStatus();
				if(status != null && !status.equalsIgnoreCase("Draft") && !status.equalsIgnoreCase("Additional Info Required")){
					isNonEditableCauseCodeSpinner = true;
					isNonEditableCatalogForResolutionSpinner = true;
					isNonEditableCatalogForcorrectiveActionSpinner = true;
					nonEditableColorCodeForResolutionSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
					nonEditableColorCodeForcorrectiveActionSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
					tv_CauseCodeSpinnerValue.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled));
					nonEditableColorCodeForCauseSpinner = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled);
					tv_correctiveActionSpinnerValue.setTextColor(SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_new_text_disabled));
				}
			}
		}
	}

	/**
	 * Applies to isTRIMBLE_Client only: it hides Submit, then shows or hides field groups by
	 * entity category and, for RMA, by subcategory. Groups not named in a case keep the visibility
	 * they already have.
	 */
	private void displayFieldsBasedOnFeturesAndConditions() {

		if(isTRIMBLE_Client){
			btnSubmit.setVisibility(View.GONE);
			if(serviceEntity != null && serviceEntity.getEntityCategory() != null){
				switch(serviceEntity.getEntityCategory()){
					case "SupportRequest":
						ll_cause_resolution.setVisibility(View.GONE);
						ll_corrective_action_resolution.setVisibility(View.GONE);
						ll_resolution_knowledgeUrls.setVisibility(View.VISIBLE);
						break;
					// ReturnOrderShipping replaces the cause and corrective-action groups with the
					// knowledge URL, description, shipping and all product and order fields, then
					// lets the privileges in checkFeatureForAnalysisAndFailure show cause or
					// corrective action again.
					case "ReturnOrderShipping":
						ll_cause_resolution.setVisibility(View.GONE);
						ll_corrective_action_resolution.setVisibility(View.GONE);
						ll_resolution_knowledgeUrls.setVisibility(View.VISIBLE);
						ll_resolution_desc.setVisibility(View.VISIBLE);
						ll_serviceRequests_0_resolution_extension_extn01Code.setVisibility(View.VISIBLE);
						ll_serviceRequests_0_resolution_extension_extn02Code.setVisibility(View.VISIBLE);
						ll_res_edit_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.VISIBLE);
						ll_res_edit_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.VISIBLE);
						ll_res_edit_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.VISIBLE);
						ll_res_edit_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.VISIBLE);
						ll_res_edit_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.VISIBLE);
						ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.VISIBLE);
						ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.VISIBLE);
						ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.VISIBLE);
						ll_serviceRequests_0_extension_extn05Code.setVisibility(View.VISIBLE);
						checkFeatureForAnalysisAndFailure();
						break;
					case "ServiceSupportRequest":
						checkFeatureForAnalysisAndFailure();
						break;
					case "DealerWarrantyClaimRequest":
						checkFeatureForAnalysisAndFailure();
						break;
					// RMA subcategories accept both the spaced and the joined spelling. A Service
					// Work Order shows the product analysis and shipping fields, and shows its
					// replacement and order fields only in Replaced status, hiding them otherwise.
					// The defective-product variants show the description plus all replacement and
					// order fields.
					case "RMA":
						if(serviceEntity.getEntitySubCategory() != null){
							switch (serviceEntity.getEntitySubCategory()) {
								case "Service Work Order":
								case "ServiceWorkOrder":
									ll_serviceRequests_0_extension_extn05Value.setVisibility(View.VISIBLE);
									ll_serviceRequests_0_resolution_extension_extn01Code.setVisibility(View.VISIBLE);
									ll_serviceRequests_0_resolution_extension_extn02Code.setVisibility(View.VISIBLE);
									if(serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Replaced")){
										ll_res_edit_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.VISIBLE);
										ll_res_edit_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.VISIBLE);
										ll_res_edit_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.VISIBLE);
										ll_res_edit_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.VISIBLE);
										ll_res_edit_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.VISIBLE);
										ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.VISIBLE);
										ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.VISIBLE);
										ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.VISIBLE);
										ll_serviceRequests_0_extension_extn05Code.setVisibility(View.VISIBLE);
										ll_serviceRequests_0_extension_extn06Code.setVisibility(View.VISIBLE);
									}else {
										ll_res_edit_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.GONE);
										ll_res_edit_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.GONE);
										ll_res_edit_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.GONE);
										ll_res_edit_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.GONE);
										ll_res_edit_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.GONE);
										ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.GONE);
										ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.GONE);
										ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.GONE);
										ll_serviceRequests_0_extension_extn05Code.setVisibility(View.GONE);
										ll_serviceRequests_0_extension_extn06Code.setVisibility(View.GONE);
									}
									checkFeatureForAnalysisAndFailure();
									break;
								case "Support Request - Defective Product":
								case "SupportRequestDefectiveProduct":
								case "Defective Product Return":
								case "DefectiveProductReturn":
									ll_resolution_desc.setVisibility(View.VISIBLE);
									ll_res_edit_serviceRequests_0_product_0_extension_extn06Value.setVisibility(View.VISIBLE);
									ll_res_edit_serviceRequests_0_product_0_extension_extn07Value.setVisibility(View.VISIBLE);
									ll_res_edit_serviceRequests_0_product_0_extension_extn08Value.setVisibility(View.VISIBLE);
									ll_res_edit_serviceRequests_0_product_0_extension_extn09Value.setVisibility(View.VISIBLE);
									ll_res_edit_serviceRequests_0_product_0_extension_extn10Value.setVisibility(View.VISIBLE);
									ll_res_serviceRequests_0_extension_extn02Code.setVisibility(View.VISIBLE);
									ll_res_serviceRequests_0_extension_extn03Code.setVisibility(View.VISIBLE);
									ll_res_serviceRequests_0_extension_extn04Code.setVisibility(View.VISIBLE);
									ll_serviceRequests_0_extension_extn05Code.setVisibility(View.VISIBLE);
									ll_serviceRequests_0_extension_extn06Code.setVisibility(View.VISIBLE);
									checkFeatureForAnalysisAndFailure();
									break;
								default: break;
							}
						}
						break;
					default: break;
				}
			}
		}
	}

	/**
	 * Shows the cause group when SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE is allowed, and the
	 * corrective-action group when the resolution-code privilege is allowed. It only ever shows,
	 * so a group hidden earlier stays hidden when its privilege is missing.
	 */
	private void checkFeatureForAnalysisAndFailure() {
		if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE",null,null)) {
			ll_cause_resolution.setVisibility(View.VISIBLE);
		}
		if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),   "SUPPORT_ENABLE_SERVICEENTITY_REQUEST_RESOLUTION_RESOLUTTIONCODE",null,null)) {
			ll_corrective_action_resolution.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the stored cause code as its name from the "Failure" catalog in a text view and hides
	 * the spinner. It needs a first service request to exist. The hidden spinner is what tells
	 * assignValuesToGlobalReference to keep the stored code.
	 */
	private void displayCauseCodeValueOrCodefromCatalogEntryCache() {
		String causeCodeValue = serviceEntity.getServiceRequests().get(0).getCauseCode();

		causeCodeValue = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Failure",causeCodeValue);
		tv_CauseCodeSpinnerValue.setText(causeCodeValue);
		causeSpinner_resolution.setVisibility(View.GONE);
		tv_CauseCodeSpinnerValue.setVisibility(View.VISIBLE);
	}
	/**
	 * Does the same swap for corrective action using the "Analysis" catalog; hiding the spinner
	 * stops the corrective-action write in assignValuesToGlobalReference.
	 */
	private void displayCorrectiveActionCodeValueOrCodefromCatalogEntryCache() {
		String correctiveActionCodeValue = serviceEntity.getServiceRequests().get(0).getCorrectiveActionCode();
		correctiveActionCodeValue = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "Analysis",correctiveActionCodeValue);
		tv_correctiveActionSpinnerValue.setText(correctiveActionCodeValue);
		correctiveActionSpinner_resolution.setVisibility(View.GONE);
		tv_correctiveActionSpinnerValue.setVisibility(View.VISIBLE);
	}
}
