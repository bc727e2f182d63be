/*
 * Shows and edits the causal-part details (part code and name, part serial, component code and
 * name, position code and name, tread and part-condition codes, service-part flag) of the first
 * service request inside the ServiceEntity held by SupportProductDetails. onCreateView binds the
 * views, builds the header and action bar, fills the two catalog spinners and copies entity values
 * into the fields. It then layers branding, localized labels, status locking, admin and save rules
 * and, last, the screen-data visibility config. Search icons open
 * LookupSearchResultDisplayActivity with tabbed search requests and scan icons open
 * CameraTestActivity; onActivityResult routes each result back to the fields by request code.
 * assignValuesToGlobalReference writes the fields back into serviceEntity, and part or serial
 * picks post the entity to a service whose reply replaces serviceEntity and refills the form.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selvimex.androidutils.lookupsearch.LookupTabItem;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.custom.BomItem;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportServicePartInfoAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that keeps view references and the working serviceEntity as fields. Every method reads
 * or writes the first element of serviceEntity.getServiceRequests(), so that element is the only
 * request this screen edits.
 */
public class SupportNewRequestCasualPartInfoFragment extends Fragment {

	/**
	 * Drop-down in the section header. initializeHeaderViews gives it a listener that indexes the
	 * "service" child list. In section-header mode, setUpSectionHeader replaces that listener with
	 * one that indexes actionBarInfo's summary items.
	 */
	private ActionBarSpinner tv_spinner;

	/**
	 * Starts as the entity from SupportProductDetails. Field edits are written into it in place. A
	 * successful part-info or serial-info reply swaps in a new deserialized object and stores that
	 * object back in SupportProductDetails, so both places point at the same instance again.
	 */
	ServiceEntity serviceEntity;
	private SupportHelper supportHelper;
	/**
	 * Both come from SupportHelper.getSectionHeaderObject and are read only when the
	 * SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature is included. actionBarInfo describes the
	 * "service" section as a whole, and sectionHeader describes this screen inside it.
	 */
	private SupportSummaryDomain sectionHeader, actionBarInfo;

	/**
	 * Row containers that showFieldsBasedOnScreenData hides together and then shows one by one,
	 * driven by the labelCode entries of the screen-data config.
	 */
	private LinearLayout ll_causal_part_no;
	private LinearLayout ll_causal_part_name;
	private LinearLayout ll_causal_part_serial;
	private LinearLayout ll_component_code;
	private LinearLayout ll_component_code_Name;
	private LinearLayout ll_position_code;
	private LinearLayout ll_position_name;
	private LinearLayout ll_part_condition_code;

	/**
	 * Icon-font TextViews used as buttons; initializeViews gives them the shared typeface so their
	 * glyphs render.
	 */
	TextView casualPartSearchIcon, serialNoSearchIcon;
	Spinner treadCodeSpinner, partConditionCodeSpinner;
    /**
     * Entry lists behind the tread and part-condition spinners, with list index equal to spinner
     * position. The code treats position 0 as "nothing chosen": the matching loops start at 1, and
     * the write-back only stores a code when the position is greater than 0.
     */
    ArrayList<CatalogEntryCaches> treadCodeEntryCacheses,partConditionCodeEntryCacheses;
	TextView treadCodeSpinnerIcon, partConditionCodeSpinnerIcon;

	/**
	 * Checked state maps to "Y" and unchecked to "N" in the request's isSrvcPart value, in both
	 * directions.
	 */
	CheckBox isServicePart;
	/**
	 * Row holding the tread component spinner. checkFieldsToDisplayForAdmin only ever makes it
	 * visible, so for non-admins it keeps whatever visibility the layout gives it.
	 */
	LinearLayout ll_threadComponent;

	private TextView casualPartScanIcon;
	EditText casualPartEditTxt;
	TextView casualPartName;
	EditText serialNoEdiText;
	EditText positionCodeEditTxt;
	EditText componentCodeEditTxt;
	TextView positionNameValue;
	TextView positionCodeSearchIcon;
	private TextView partSerialScanIcon;
	Button btnSave;
	TextView componentCodeSearchIcon;

	private TextView tv_causal_part_no;
	TextView leftArrowIcon;
	TextView rightArrowIcon;
	private TextView casual_part_section_number;
	private TextView casual_part_headerTitle;

	private TextView tv_casualPart_no_Name;
	private TextView positionNameTxt;
	private TextView tv_serial_no;
	private TextView tv_component_code_Name;
	TextView tv_component_code_NameValue;
	private TextView tv_trend_component_code;
	private TextView tv_position_code;
	private TextView tv_part_condition_code;
	private TextView su_new_tv_component_code;

	/**
	 * Asset names of lookup JSON configs, resolved through getJsonFromLoaddedAssets when a lookup
	 * is launched. LABEL_LOOKUP_SEARCH_POSITION_CODES_JSON serves both the position-code lookup
	 * and the "All" tab of the component-code lookup.
	 */
	public final String LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_ALL_JSON = "sprt_lookup_srvcrqsts_servicePartCode_all.json";
	public final String LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_PRD_CONFIG_JSON = "sprt_lookup_srvcrqsts_servicePartCode_prd_config.json";
	public final String LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_BOM_JSON = "sprt_lookup_srvcrqsts_servicePartCode_bom.json";
	public final String LABEL_LOOKUP_SEARCH_SERVICE_COMPONENT_CODE_PRT_COMPNT_JSON = "sprt_lookup_srvcrqsts_serviceComponentCode_prt_compnt.json";
	public final String LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_PRT_COMPNT_JSON = "sprt_lookup_srvcrqsts_servicePartCode_prt_compnt.json";
	public final String LABEL_LOOKUP_SEARCH_CAUSAL_PARTS_JSON = "support_lookup_search_causal_parts.json";
	public final String LABEL_LOOKUP_SEARCH_PART_SERIALS_JSON = "support_lookup_search_part_serials.json";
	public final String LABEL_LOOKUP_SEARCH_PART_SERIALS_PRD_CONFIG_JSON = "support_lookup_search_part_serials_prd_config.json";
	public final String LABEL_LOOKUP_SEARCH_POSITION_CODES_JSON = "support_lookup_search_position_codes.json";
	/**
	 * Starts as a default instance and is replaced in initBrandPropertiesObject, which falls back
	 * to a new instance. applyBranding therefore never sees null.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	BomItem bomItem = null;

	/**
	 * Builds the screen in a fixed order. Views are bound before anything reads them, spinners are
	 * filled before setData, and styling and locking steps run afterwards. When screen-data JSON
	 * is present, showFieldsBasedOnScreenData runs last and resets the colors and enabled states
	 * set by earlier steps for the fields it covers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.support_new_casualparts_fragments, container, false);
		View header = view.findViewById(R.id.Layout_header);

		// May be null. Most methods below check for that before reading service requests.
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		supportHelper = new SupportHelper();

		// A null child key yields the header object for the whole "service" section. The second
		// call asks for the "casual_part_information" child.
		actionBarInfo = supportHelper.getSectionHeaderObject(
				"service", null);
		sectionHeader = supportHelper.getSectionHeaderObject(
				"service",
				"casual_part_information");

		// initializeViews and initializeHeaderViews must run before setUpActionBar and
		// setUpSectionHeader, because those use the bound header TextViews and tv_spinner.
		initializeViews(view);
		initializeHeaderViews(header);
		setUpActionBar();
		setUpSectionHeader(view);

		// Required so the host passes menu item clicks to onOptionsItemSelected below.
		setHasOptionsMenu(true);

		casualPartSearchIcon.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Hides the soft keyboard before the lookup activity opens. getCasualParts then
				// searches with the current causal-part text.
				InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(casualPartSearchIcon.getWindowToken(), 0);
				getCasualParts();
			}
		});

		serialNoSearchIcon.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the causal-part icon's window token; every view in this fragment shares one
				// window, so any of their tokens closes the keyboard.
				imm.hideSoftInputFromWindow(casualPartSearchIcon.getWindowToken(), 0);
				getPartSerials();
			}
		});

		casualPartScanIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					// Launches the barcode scanner. The result comes back under request code 1006,
					// and onActivityResult writes its barcodeString into the causal-part field.
					Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
					startActivityForResult(intent, 1006);
					// Saves the current container ID as the sub-container. onActivityResult
					// restores it with setContainer_ID when any result arrives.
					SupportSpecs
							.getInstance()
							.setSubContainer_ID(
									SupportSpecs.getInstance()
											.getActivityInstance(),
									SupportSpecs.getInstance()
											.getContainer_ID());
			}
		});
		partSerialScanIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
					// Same scan flow for the part serial: request code 1077 writes the barcode
					// into serialNoEdiText.
					startActivityForResult(intent, 1077);
					SupportSpecs
							.getInstance()
							.setSubContainer_ID(
									SupportSpecs.getInstance()
											.getActivityInstance(),
									SupportSpecs.getInstance()
											.getContainer_ID());
			}
		});

		positionCodeSearchIcon.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(positionCodeSearchIcon.getWindowToken(), 0);
				// Opens the single-tab position-code lookup (request code 1017), whose pick fills
				// the position code and name.
				getPositionCodes();
			}
		});

		componentCodeSearchIcon.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(positionCodeSearchIcon.getWindowToken(), 0);
				// Opens the three-tab component-code lookup (request code 1021), whose pick fills
				// the component code and name.
				getComponentCodes();
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Copies the fields into serviceEntity before validation and saving, so saveData
				// receives what is on screen rather than the last flushed values.
				assignValuesToGlobalReference();
				if (SupportActionHandler.getInstance().clientSideValidation()) {
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().saveData(serviceEntity);
				}

			}
		});
		treadCodeSpinnerIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon only forwards its click; performClick on a Spinner opens its drop-down
				// list.
				treadCodeSpinner.performClick();
			}
		});
		partConditionCodeSpinnerIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				partConditionCodeSpinner.performClick();
			}
		});
		// Spinners are filled and pre-selected from the saved codes here; setData below handles
		// text fields and the checkbox only.
		setTreadComponentSpinnerValues();
		setPartConditionCodeSpinnerValues();
		setData();
		initBrandPropertiesObject();
		applyBranding(view);
		displayLocaleLabels(view);
		// From here on each step may override the previous one. checkForEditMode locks fields by
		// status, checkFieldsToDisplayForAdmin shows the tread row, and the save-button rule is
		// applied. showFieldsBasedOnScreenData can then re-enable or hide fields again.
		checkForEditMode(view);
		checkFieldsToDisplayForAdmin();
		displayFieldsBasedOnFeaturesAndConditions();
		showFieldsBasedOnScreenData(view);
		return view;

	}

	/**
	 * Applies the remote screen config when CXBranding holds screen-data JSON, and does nothing
	 * otherwise. It hides the checkbox and all eight rows and resets text colors, then walks
	 * SB_Support.Screen_CausalPartInfo. Each entry's labelCode shows one element, and
	 * isFieldEditable decides whether it is editable. Example: an array holding only
	 * {"labelCode":"SERIAL"} leaves just the serial row visible. Its editability then follows
	 * isFieldEditable for the entity's status and code.
	 */
	private void showFieldsBasedOnScreenData(View view) {
		try {
			if(CXBranding.getInstance().getScreenDataJson() != null) {
				isServicePart.setVisibility(View.GONE);
				ll_causal_part_no.setVisibility(View.GONE);
				ll_causal_part_name.setVisibility(View.GONE);
				ll_causal_part_serial.setVisibility(View.GONE);
				ll_component_code.setVisibility(View.GONE);
				ll_component_code_Name.setVisibility(View.GONE);
				ll_position_code.setVisibility(View.GONE);
				ll_position_name.setVisibility(View.GONE);
				ll_part_condition_code.setVisibility(View.GONE);
				setDefaultColorForTextFields();

				// The screen-data string is parsed again on each call. getString and getJSONArray
				// throw JSONException when a key is missing, and the catch at the end then leaves
				// the remaining rows hidden.
				JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				if(jsonObjectScreenData!=null && jsonObjectScreenData.optString("SB_Support")!=null) {
					JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
					// Entries are processed in array order. An unknown labelCode matches no case
					// and is ignored.
					if(jsonObjectSBSupport!=null && jsonObjectSBSupport.getJSONArray("Screen_CausalPartInfo")!=null)
					{
						JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_CausalPartInfo");
						if(jsonArrayPrdInfo != null) {
							for(int count=0; count < jsonArrayPrdInfo.length(); count++ ){
								JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);
								// get throws for an entry without labelCode. That exception is
								// caught outside the loop, so entries after it are not processed.
								if(jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {
									String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
									switch (strLabelCode) {
										case "IS_SERVICE_PART":
											isServicePart.setVisibility(View.VISIBLE);
											// isFieldEditable receives the whole config entry plus
											// the entity's status and code. A null serviceEntity
											// throws here and ends up in the catch.
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												isServicePart.setEnabled(true);
											} else {
												isServicePart.setEnabled(false);
											}
											break;
										case "CAUSAL_PART_NUM":
											ll_causal_part_no.setVisibility(view.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												casualPartEditTxt.setEnabled(true);
												casualPartSearchIcon.setVisibility(View.VISIBLE);
											} else {
												// A read-only field also loses its hint and search
												// icon, so it shows only the stored value.
												casualPartEditTxt.setEnabled(false);
												casualPartEditTxt.setHint("");
												casualPartSearchIcon.setVisibility(View.GONE);
											}
											break;
										// Name rows hold display-only TextViews, so for these
										// codes only the row's visibility changes.
										case "PART_NAME":
											ll_causal_part_name.setVisibility(view.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

											} else {

											}
											break;
										case "SERIAL":
											ll_causal_part_serial.setVisibility(view.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												serialNoEdiText.setEnabled(true);
												serialNoSearchIcon.setVisibility(View.VISIBLE);
											} else {
												serialNoEdiText.setEnabled(false);
												serialNoEdiText.setHint("");
												serialNoSearchIcon.setVisibility(View.GONE);
											}
											break;
										case "COMPONENT_CODE":
											ll_component_code.setVisibility(view.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												componentCodeEditTxt.setEnabled(true);
												componentCodeSearchIcon.setVisibility(View.VISIBLE);
											} else {
												componentCodeEditTxt.setEnabled(false);
												componentCodeEditTxt.setHint("");
												componentCodeSearchIcon.setVisibility(View.GONE);
											}
											break;
										case "COMPONENT_NAME":
											ll_component_code_Name.setVisibility(view.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

											} else {

											}
											break;
										case "POSITION_CODE":
											ll_position_code.setVisibility(view.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												positionCodeEditTxt.setEnabled(true);
												positionCodeSearchIcon.setVisibility(View.VISIBLE);
											} else {
												positionCodeEditTxt.setEnabled(false);
												positionCodeEditTxt.setHint("");
												positionCodeSearchIcon.setVisibility(View.GONE);
											}
											break;
										case "POSITION_NAME":
											ll_position_name.setVisibility(view.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

											} else {

											}
											break;
										// The part-condition spinner is locked by disabling it and
										// hiding the icon that opens it.
										case "PART_CONDITION_CODE":
											ll_part_condition_code.setVisibility(view.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												partConditionCodeSpinner.setEnabled(true);
												partConditionCodeSpinnerIcon.setVisibility(View.VISIBLE);
											} else {
												partConditionCodeSpinner.setEnabled(false);
												partConditionCodeSpinnerIcon.setVisibility(View.GONE);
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
			// Any parse or lookup failure is only logged. Rows already re-shown stay visible, and
			// the rest stay hidden.
			e.printStackTrace();
		}
	}

	/**
	 * Decides whether the save button is shown. If the entity or its status is null, the button
	 * keeps its layout visibility.
	 */
	private void displayFieldsBasedOnFeaturesAndConditions(){
		if(serviceEntity != null && serviceEntity.getEntityStatus() != null){
			// The button is visible only when SUPPORT_SAVE access is granted for the current
			// status and the record is not locked by another user. Example: save allowed for the
			// status but lockedByOtherUser true → GONE.
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE","SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus()) && !SupportActionHandler.getInstance().lockedByOtherUser) {
				btnSave.setVisibility(View.VISIBLE);
			} else{
				btnSave.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checks the SUPPORT_IS_ADMIN privilege, using SupportViewActivity's instance as the context
	 * rather than the SupportSpecs activity.
	 */
	private void checkFieldsToDisplayForAdmin(){
		if(AccessControlManager.getInstance().isAccessAllowed(SupportViewActivity.getInstance(),"SUPPORT_IS_ADMIN",null,null)){
			ll_threadComponent.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Builds three lookup tabs. "Product config" searches ProductConfigPart by the causal-part
	 * text plus product and brand filters. "Part component" searches PartComponentLookup by the
	 * causal-part text. "All" searches ComponentCodeLookup by the component-code text. The tabs go
	 * to LookupSearchResultDisplayActivity under request code 1021, whose pick is applied by
	 * setComponentCodes.
	 */
	private void getComponentCodes() {
		// Saves the current container ID so onActivityResult can restore it after the lookup
		// closes.
		SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

		ArrayList<LookupTabItem> searchTabsList =  new ArrayList<LookupTabItem>();
		SearchRequest searchRequest = new SearchRequest();
		try{
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			// The first tab filters on the causal-part text, not on the component-code field the
			// user is editing.
			attribute.setValue(casualPartEditTxt.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);
			searchRequest.setAttributes(attributes);

			// Filters are taken only from the first product of the first service request. Serial
			// number, model and category each add an IN attribute only when non-null, so a product
			// with just a model yields a single extra filter.
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null) {
					SearchRequestAttribute attribute1 = new SearchRequestAttribute();
					attribute1.setName("master_ProductSerial_SerialNumber");
					attribute1.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber());
					attribute1.setCondition("IN");
					attributes.add(attribute1);
					searchRequest.setAttributes(attributes);
				}
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null) {
					SearchRequestAttribute attribute1 = new SearchRequestAttribute();
					attribute1.setName("master_ProductSerial_Model");
					attribute1.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel());
					attribute1.setCondition("IN");
					attributes.add(attribute1);
					searchRequest.setAttributes(attributes);
				}
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
					SearchRequestAttribute attribute1 = new SearchRequestAttribute();
					attribute1.setName("master_ProductSerial_CategoryCode");
					attribute1.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
					attribute1.setCondition("IN");
					attributes.add(attribute1);
					searchRequest.setAttributes(attributes);
				}
			}
			// The brand filter is always added. It uses the USER_DEFAULT_BRAND_CODE preference
			// unless the first product has a brand code. Example: preference "B1" and product
			// brand "B2" give the value "B2"; with no product brand, "B1" is used.
			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("master_ProductSerial_BrandCode");
			String default_brand_code=CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode()!=null) {
				default_brand_code=serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode();
			}
			attribute1.setValue(default_brand_code);
			attribute1.setCondition("IN");
			attributes.add(attribute1);
			searchRequest.setAttributes(attributes);

			// The entity name selects which local lookup table the search runs against in
			// support.db.
			searchRequest.setEntityName("ProductConfigPart");
			// An empty response-attribute list is sent as the result definition.
			SearchMeta meta = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
			meta.setAttributes(responseAttributes);
			searchRequest.setResultDefn(meta);
		}catch(Exception e){
			e.printStackTrace();
		}

		// The tab name is localized through a locale key with a fallback string resource.
		LookupTabItem curTabItem = new LookupTabItem();
		curTabItem.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_locale_product_config, R.string.sprt_product_config));
		curTabItem.setTypeOfSearchFlag("lookup_search");
		curTabItem.setSearchRequest(searchRequest);
		curTabItem.setDbName("support.db");
		curTabItem.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_PRD_CONFIG_JSON));
		curTabItem.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		curTabItem.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
		curTabItem.setHideSearch(false);
		// Page size is passed as the string "200", not a number.
		curTabItem.setPageSize("200");
		curTabItem.setShowHelpText(false);
		searchTabsList.add(curTabItem);

		LookupTabItem curTabItem1 = new LookupTabItem();
		SearchRequest searchRequest1= new SearchRequest();
		try{

			List<SearchRequestAttribute> attributes= new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("search_text");
			attribute1.setValue(casualPartEditTxt.getText().toString());
			attribute1.setCondition("CONTAINS");
			attributes.add(attribute1);
			searchRequest1.setAttributes(attributes);
			// This tab carries only the text filter, with no product or brand constraint.
			searchRequest1.setEntityName("PartComponentLookup");
			SearchMeta meta = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes1 = new ArrayList<SearchResponseAttribute>();
			meta.setAttributes(responseAttributes1);
			searchRequest1.setResultDefn(meta);
		}catch(Exception e){
			e.printStackTrace();
		}

		curTabItem1.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_locale_part_component, R.string.sprt_part_component));
		curTabItem1.setTypeOfSearchFlag("lookup_search");
		curTabItem1.setSearchRequest(searchRequest1);
		curTabItem1.setDbName("support.db");
		curTabItem1.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_SERVICE_COMPONENT_CODE_PRT_COMPNT_JSON));
		curTabItem1.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		curTabItem1.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
		curTabItem1.setHideSearch(false);
		curTabItem1.setPageSize("200");
		curTabItem1.setShowHelpText(false);
		searchTabsList.add(curTabItem1);

		LookupTabItem curTabItem2 = new LookupTabItem();
		SearchRequest searchRequest2= new SearchRequest();
		try{
			List<SearchRequestAttribute> attributes= new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute2 = new SearchRequestAttribute();
			attribute2.setName("search_text");
			// The "All" tab searches on the component-code field's own text.
			attribute2.setValue(componentCodeEditTxt.getText().toString());
			attribute2.setCondition("CONTAINS");
			attributes.add(attribute2);
			searchRequest2.setAttributes(attributes);
			searchRequest2.setEntityName("ComponentCodeLookup");
			SearchMeta meta2 = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes2 = new ArrayList<SearchResponseAttribute>();
			meta2.setAttributes(responseAttributes2);
			searchRequest2.setResultDefn(meta2);
		}catch(Exception e){
			e.printStackTrace();
		}

		curTabItem2.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_locale_all, R.string.sprt_all));
		curTabItem2.setTypeOfSearchFlag("lookup_search");
		curTabItem2.setSearchRequest(searchRequest2);
		curTabItem2.setDbName("support.db");
		// Reuses the position-code JSON config as this tab's layout description.
		curTabItem2.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_POSITION_CODES_JSON));
		curTabItem2.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		curTabItem2.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
		curTabItem2.setHideSearch(false);
		curTabItem2.setPageSize("200");
		curTabItem2.setShowHelpText(false);
		searchTabsList.add(curTabItem2);

		// Tabs travel as Gson JSON under LOOKUP_TAB_ITEM_LIST. The "All" request is also passed
		// alone as search_request.
		Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("dbName", "support.db");
		mBundle.putString("search_request", new Gson().toJson(searchRequest2));
		mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		// Only the bundle's sb_name depends on supportType: 1 selects the Parts_support name, and
		// any other value selects support_module_name. The tabs always carry support_module_name.
		if(SupportSpecs.getInstance().supportType == 1){
			mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
		}else {
			mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		}
		// Flags multi-selection and multi-tab mode for the lookup and hide its own search box.
		mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
		mBundle.putBoolean("HIDE_SEARCH_IN_LOOKUP", true);
		mBundle.putBoolean("IS_MULTI_TAB_LOOKUP", true);
		mBundle.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(searchTabsList));
		intent.putExtras(mBundle);
		// Request code 1021 pairs with the setComponentCodes branch of onActivityResult.
		startActivityForResult(intent, 1021);
	}

	/**
	 * Configures the host activity's static action bar views. SupportCopyActivity is used in copy
	 * mode and SupportNewActivity otherwise. The feature flag chooses the title source and the
	 * back behaviour; in every branch the title opens the activity's spinner.
	 */
	private void setUpActionBar() {
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			String actionBarTitle;
			// With summary items, the title comes from the section-level header; otherwise from
			// this screen's own header.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			}else{
				actionBarTitle = LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}
			if (SupportConstants.IS_IN_COPY_MODE ) {
				SupportCopyActivity.setActionBarTitle(actionBarTitle);
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				// In section-header mode, back goes to the "summery" screen through
				// SupportActionHandler.goToFragment.
				SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});

				SupportCopyActivity.text_actionbar_title.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});

			}else {
				SupportNewActivity.setActionBarTitle(actionBarTitle);
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});

				SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}
		}else{
			// Without the feature, the title is the fixed SUPPORT_SERVICE string and back builds a
			// new SupportNewSummeryFragment.
			if (SupportConstants.IS_IN_COPY_MODE ) {
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));
				SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Navigation goes through NavigationHandler into the container ID held by
						// SupportSpecs.
						SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								summeryFragment);
					}
				});

				SupportCopyActivity.text_actionbar_title.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
			}else {
				SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.setActionBarTitle(getString(R.string.SUPPORT_SERVICE));
				SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment();
						NavigationHandler.getInstance().navigateToFragment(
								SupportSpecs.getInstance().getContainer_ID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								summeryFragment);
					}
				});

				SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}
		}

	}

	/**
	 * Binds every view by ID. Icon TextViews get the shared icon typeface, and each editable field
	 * is linked to its clear button. Every later method relies on these fields being non-null, so
	 * this must run first.
	 */
	private void initializeViews(View view) {
		ll_causal_part_no=(LinearLayout) view.findViewById(R.id.ll_causal_part_no);
		ll_causal_part_name=(LinearLayout) view.findViewById(R.id.ll_causal_part_name);
		ll_causal_part_serial=(LinearLayout) view.findViewById(R.id.ll_causal_part_serial);
		ll_component_code=(LinearLayout) view.findViewById(R.id.ll_component_code);
		ll_component_code_Name=(LinearLayout) view.findViewById(R.id.ll_component_code_Name);
		ll_position_code=(LinearLayout) view.findViewById(R.id.ll_position_code);
		ll_position_name=(LinearLayout) view.findViewById(R.id.ll_position_name);
		ll_part_condition_code=(LinearLayout) view.findViewById(R.id.ll_part_condition_code);
		casualPartSearchIcon = (TextView) view.findViewById(R.id.casualPart_searchIcon);
		casualPartSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		serialNoSearchIcon = (TextView) view.findViewById(R.id.serial_no_searchIcon);
		serialNoSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		treadCodeSpinner=(Spinner)view.findViewById(R.id.treadCompntCodeSpinner);
		treadCodeSpinnerIcon	= (TextView) view.findViewById(R.id.treadCompntCode_spinnerIcon);
		treadCodeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		partConditionCodeSpinner=(Spinner)view.findViewById(R.id.partConditionCodeSpinner);
		partConditionCodeSpinnerIcon	= (TextView) view.findViewById(R.id.partConditionCodeSpinnerIcon);
		partConditionCodeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		isServicePart=(CheckBox)view.findViewById(R.id.isServicePart);
		ll_threadComponent=(LinearLayout)view.findViewById(R.id.ll_threadComponent);
		casualPartEditTxt=(EditText)view.findViewById(R.id.casualPartEditTxt);
		casualPartName=(TextView)view.findViewById(R.id.casualPartName);
		casualPartScanIcon=(TextView)view.findViewById(R.id.casualPart_scanIcon);
		partSerialScanIcon=(TextView)view.findViewById(R.id.partSerial_scan_btn);
		serialNoEdiText=(EditText)view.findViewById(R.id.partSerialEditTxt);
		positionCodeEditTxt=(EditText)view.findViewById(R.id.positionCodeEditTxt);
		positionNameValue=(TextView)view.findViewById(R.id.positionNameValue);
		positionCodeSearchIcon = (TextView) view.findViewById(R.id.positionCode_searchIcon);
		positionCodeSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		btnSave=(Button)view.findViewById(R.id.btnSave);

		componentCodeEditTxt=(EditText)view.findViewById(R.id.su_new_componentCodeEditTxt);
		componentCodeSearchIcon = (TextView) view.findViewById(R.id.su_new_componentCode_searchIcon);
		componentCodeSearchIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		casualPartScanIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		partSerialScanIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		tv_causal_part_no=(TextView)view.findViewById(R.id.tv_causal_part_no);
		tv_casualPart_no_Name =(TextView)view.findViewById(R.id.tv_casualPart_no_Name);
		tv_position_code=(TextView)view.findViewById(R.id.tv_position_code);
		positionNameTxt =(TextView)view.findViewById(R.id.positionNameTxt);
		tv_serial_no=(TextView)view.findViewById(R.id.tv_serial_no);
		tv_trend_component_code=(TextView)view.findViewById(R.id.tv_trend_component_code);
		su_new_tv_component_code=(TextView)view.findViewById(R.id.su_new_tv_component_code);
		tv_part_condition_code=(TextView)view.findViewById(R.id.tv_part_condition_code);
		tv_component_code_Name=(TextView)view.findViewById(R.id.tv_component_code_Name);
		tv_component_code_NameValue=(TextView)view.findViewById(R.id.tv_component_code_NameValue);
		tv_component_code_NameValue =(TextView)view.findViewById(R.id.tv_component_code_NameValue);
		TextView componentCode_et_close_btn = (TextView) view.findViewById(R.id.componentCode_et_close_btn);
		TextView causalPart_et_close_btn = (TextView) view.findViewById(R.id.causalPart_et_close_btn);
		TextView partSerial_et_close_btn = (TextView) view.findViewById(R.id.partSerial_et_close_btn);
		TextView positionCode_et_close_btn = (TextView) view.findViewById(R.id.positionCode_et_close_btn);
		// Each EditText is paired with the close button next to it through EditTextClearWatcher.
		EditTextClearWatcher.getInstance().clearEditTextWithButton(componentCodeEditTxt, componentCode_et_close_btn, SupportSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(casualPartEditTxt, causalPart_et_close_btn, SupportSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(serialNoEdiText, partSerial_et_close_btn, SupportSpecs.getInstance().typeFace);
		EditTextClearWatcher.getInstance().clearEditTextWithButton(positionCodeEditTxt, positionCode_et_close_btn, SupportSpecs.getInstance().typeFace);

	}

	/**
	 * Binds the section header and wires navigation. The left arrow opens the complaint-info
	 * screen, the right arrow opens the customer-info screen, and a spinner pick jumps to that
	 * child of the "service" section.
	 */
	private void initializeHeaderViews(View header) {
		leftArrowIcon = (TextView) header.findViewById(R.id.fragment_header_arrow_prev);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		rightArrowIcon = (TextView) header.findViewById(R.id.fragment_header_arrow_next);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		casual_part_headerTitle = (TextView) header.findViewById(R.id.fragment_header_text);
		tv_spinner = (ActionBarSpinner) header.findViewById(R.id.fragment_header_spinner_dropdown);
		casual_part_section_number = (TextView) header.findViewById(R.id.fragment_header_fragment_count);

		// Uses the SupportSpecs activity's fragment manager. The right arrow uses this fragment's
		// getFragmentManager() instead.
		leftArrowIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SupportNewComplaintInfoFragment complaintInfoFragment = new SupportNewComplaintInfoFragment();

				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager(),
						SupportSpecs.getInstance().getActivityInstance().getFragmentManager().beginTransaction(),
						complaintInfoFragment);

			}
		});

		rightArrowIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SupportNewCustomerInfoFragment newCustomerInfoFragment = new SupportNewCustomerInfoFragment();

				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						newCustomerInfoFragment);
			}
		});

		// Registered even when the selection does not change, so picking the current entry still
		// navigates.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the "service" list in SupportActionHandler's child-item
				// map. That list must match the spinner's adapter, which the non-feature branch of
				// setUpSectionHeader sets from the same list.
				SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("service").get(position).getCode(), false);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Fills the header title, screen number and spinner. With the section-header feature, the
	 * values come from sectionHeader and the spinner lists actionBarInfo's summary items. Without
	 * it, the title and count are fixed and the spinner lists the "service" child items.
	 */
	private void setUpSectionHeader(View view) {
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			casual_part_headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
			casual_part_section_number.setText(sectionHeader.getScreenNumber());
			// When there are no summary items, the spinner is hidden and the title's drawables are
			// removed, so the title no longer suggests a drop-down.
			if(actionBarInfo.getSummeryItems() != null && actionBarInfo.getSummeryItems().size() > 0){
				tv_spinner.setVisibility(View.VISIBLE);
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
				tv_spinner.setAdapter(adapterSpinner);

				casual_part_headerTitle.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						tv_spinner.performClick();
					}
				});
				// Replaces the listener set in initializeHeaderViews, so positions now index
				// actionBarInfo's summary items, which match this adapter.
				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}else{
				tv_spinner.setVisibility(View.GONE);
				casual_part_headerTitle.setCompoundDrawables(null, null, null, null);
			}
		}else{

			// The fixed title, the literal "3 of 3" count and the grey down arrow apply only when
			// the section-header feature is off.
			casual_part_headerTitle.setText(R.string.SUPPORT_CAUSAL_PART_INFO);
			casual_part_section_number.setText("3 of 3");
			casual_part_headerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.support_spinner_down_arrow_grey, 0);

			casual_part_headerTitle.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View view) {
					tv_spinner.performClick();

				}
			});

			// The adapter is set only when the child map has a "service" entry. Otherwise the
			// spinner keeps its layout state and the title tap opens an empty spinner.
			if(SupportActionHandler.getInstance().getChildItemsMap()!=null && SupportActionHandler.getInstance().getChildItemsMap().size()>0 && SupportActionHandler.getInstance().getChildItemsMap().get("service")!=null){
				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("service"));
				tv_spinner.setAdapter(adapterSpinner);
			}
		}

	}

	/**
	 * Registers this fragment as the current one with NavigationHandler each time it becomes
	 * visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

	/**
	 * Flushes the fields into serviceEntity whenever the fragment leaves the foreground.
	 * Navigation to other sections therefore keeps the edits in the shared entity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		assignValuesToGlobalReference();
	}

	/**
	 * Handles the menu. It returns true only for save after validation passes and for submit;
	 * every other item, including a failed save, returns false. Example: support_create_so calls
	 * createServiceOrder and the method returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		super.onOptionsItemSelected(item);
		// Save from the menu follows the same path as the save button: flush, validate, mark the
		// fragment for refresh, save.
		if (item.getItemId() == R.id.support_save) {
			assignValuesToGlobalReference();
			if (SupportActionHandler.getInstance().clientSideValidation()) {
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
			} else {
				retValue = false;
			}
		} else if (item.getItemId() == R.id.support_submit) {
			// Submit flushes the fields but calls no client-side validation here before
			// submitData.
			assignValuesToGlobalReference();
			SupportActionHandler.getInstance().submitData(serviceEntity);

		} else {
			// These actions pass serviceEntity without flushing the fields first, so they see the
			// values from the last flush.
			if (item.getItemId() == R.id.support_create_so) {
				SupportActionHandler.getInstance().createServiceOrder(serviceEntity);

			} else  if (item.getItemId() == R.id.support_create_sq) {
				SupportActionHandler.getInstance().createServiceQuote(serviceEntity);

			} else  if (item.getItemId() == R.id.support_create_claim) {
				SupportActionHandler.getInstance().createClaim(serviceEntity);

			} else  if (item.getItemId() == R.id.support_create_po) {
				SupportActionHandler.getInstance().requestGeneratePartsOrder();

			} else  if (item.getItemId() == R.id.support_create_return) {
				SupportActionHandler.getInstance().requestGeneratePartsReturn();

			} else  if (item.getItemId() == R.id.support_copy) {
				// Copy, delete and print act on the entity held by SupportProductDetails rather
				// than on serviceEntity. After getServicePartInfo both refer to the same object.
				SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
				SupportActionHandler.getInstance().openInCopyMode();

			}else  if (item.getItemId() == R.id.support_delete) {
				SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());

			}else  if (item.getItemId() == R.id.support_print_pdf) {
				SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());

			}
			// Reached for every item except save and submit.
			retValue = false;
		}
		return retValue;
	}

	/**
	 * Locks the form when it is opened for editing or submission and the record may no longer be
	 * changed.
	 */
	private void checkForEditMode(View view) {
		// Evaluated as mode && entity && status && ((not Draft and not NeedInfo) ||
		// lockedByOtherUser). Example: edit mode with status "Submitted" locks the form. Edit mode
		// with "Draft" locks only when another user holds the lock, and outside edit and submit
		// mode nothing is locked.
		if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null && (!serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo") || SupportActionHandler.getInstance().lockedByOtherUser)) {
			handleFieldsBasedOnStatus(view);
		}
	}

	/**
	 * Greys every label and value with support_new_text_disabled, disables the inputs and
	 * checkbox, and hides their search and spinner icons so no lookup can be started.
	 */
	private void handleFieldsBasedOnStatus(View view) {
		isServicePart.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		isServicePart.setEnabled(false);

		tv_part_condition_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		tv_component_code_Name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		tv_component_code_NameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		su_new_tv_component_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		componentCodeEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

		tv_causal_part_no.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		casualPartEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		casualPartEditTxt.setEnabled(false);
		casualPartSearchIcon.setVisibility(View.GONE);

		tv_casualPart_no_Name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		casualPartName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		tv_position_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		positionCodeEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		positionCodeEditTxt.setEnabled(false);
		positionCodeSearchIcon.setVisibility(View.GONE);

		positionNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		positionNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		tv_serial_no.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		serialNoEdiText.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));
		tv_trend_component_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_text_disabled));

		componentCodeEditTxt.setEnabled(false);
		componentCodeSearchIcon.setVisibility(View.GONE);

		// Repeats the disabling of the causal-part and position fields done above and adds the
		// serial field.
		casualPartEditTxt.setEnabled(false);
		casualPartSearchIcon.setVisibility(View.GONE);
		positionCodeEditTxt.setEnabled(false);
		positionCodeSearchIcon.setVisibility(View.GONE);
		serialNoEdiText.setEnabled(false);
		serialNoSearchIcon.setVisibility(View.GONE);

		// Both spinners are disabled and their opener icons hidden, since the icons call
		// performClick.
		treadCodeSpinner.setEnabled(false);
		treadCodeSpinnerIcon.setVisibility(View.GONE);
		partConditionCodeSpinnerIcon.setVisibility(View.GONE);
		partConditionCodeSpinner.setEnabled(false);
	}

	/**
	 * Resets the causal-part, name, position, serial and tread labels and values to the title
	 * color. Called from the screen-data pass, it overwrites branding and disabled colors for
	 * these views.
	 */
	private void setDefaultColorForTextFields(){
		tv_causal_part_no.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		casualPartEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		tv_casualPart_no_Name.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		casualPartName.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		tv_position_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		positionCodeEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		positionNameTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		positionNameValue.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		tv_serial_no.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		serialNoEdiText.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
		tv_trend_component_code.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));

	}
	/**
	 * Copies the first service request into the fields. Null values are skipped, so the existing
	 * text stays. It is called on create and again after each server reply replaces serviceEntity.
	 */
	private void setData(){


			// The first request is read without a null check on the element itself.
			if(serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0  ){
				if(serviceEntity.getServiceRequests().get(0).getServicePartCode() != null){
					casualPartEditTxt.setText(serviceEntity.getServiceRequests().get(0).getServicePartCode());
				}
				if(serviceEntity.getServiceRequests().get(0).getServicePartName() != null){
					casualPartName.setText(serviceEntity.getServiceRequests().get(0).getServicePartName());
				}
				if(serviceEntity.getServiceRequests().get(0).getServicePartPstnCode() != null){
					positionCodeEditTxt.setText(serviceEntity.getServiceRequests().get(0).getServicePartPstnCode());
				}
				if(serviceEntity.getServiceRequests().get(0).getServicePartPstnName() != null){
					positionNameValue.setText(serviceEntity.getServiceRequests().get(0).getServicePartPstnName());
				}
				if(serviceEntity.getServiceRequests().get(0).getServicePartSerial() != null){
					serialNoEdiText.setText(serviceEntity.getServiceRequests().get(0).getServicePartSerial());
				}
				if(serviceEntity.getServiceRequests().get(0).getServicePartStructureCode() != null){
					componentCodeEditTxt.setText(serviceEntity.getServiceRequests().get(0).getServicePartStructureCode());
				}
				if(serviceEntity.getServiceRequests().get(0).getServicePartStructureName() != null){
					tv_component_code_NameValue.setText(serviceEntity.getServiceRequests().get(0).getServicePartStructureName());
				}
				// Trimmed, case-insensitive: "y" checks the box and "n" clears it. Any other value
				// leaves the checkbox as it is.
				if(serviceEntity.getServiceRequests().get(0).getIsSrvcPart() != null){
					if(serviceEntity.getServiceRequests().get(0).getIsSrvcPart().trim().equalsIgnoreCase("Y")){
						isServicePart.setChecked(true);
					}
					if(serviceEntity.getServiceRequests().get(0).getIsSrvcPart().trim().equalsIgnoreCase("N")){
						isServicePart.setChecked(false);
					}
				}
			}



	}

	/**
	 * Writes the fields back into the first service request of serviceEntity, creating the request
	 * list and the item when they are missing. It is called on pause, save, submit and after each
	 * lookup pick, and any exception is only logged.
	 */
	private void assignValuesToGlobalReference(){
		try{

			// With no entity, nothing is stored and the edits exist only in the views.
			if(serviceEntity!=null) {

			List<ServiceEntityRequest> serviceRequest;

			if (serviceEntity.getServiceRequests() != null) {
				serviceRequest = serviceEntity.getServiceRequests();
			} else {
				serviceRequest = new ArrayList<ServiceEntityRequest>();
			}

			ServiceEntityRequest serviceRequestItem;

			// A null first element is replaced by a new ServiceEntityRequest, which is written
			// into slot 0 below.
			if (serviceRequest.size() > 0 && serviceRequest.get(0) != null) {
				serviceRequestItem = serviceRequest.get(0);
			} else {
				serviceRequestItem = new ServiceEntityRequest();
			}
			if(casualPartEditTxt.getText()!=null){
				serviceRequestItem.setServicePartCode(casualPartEditTxt.getText().toString());
			}
			if(casualPartName.getText()!=null){
				serviceRequestItem.setServicePartName(casualPartName.getText().toString());
			}
			if(positionCodeEditTxt.getText()!=null){
				serviceRequestItem.setServicePartPstnCode(positionCodeEditTxt.getText().toString());
			}
			if(positionNameValue.getText()!=null){
				serviceRequestItem.setServicePartPstnName(positionNameValue.getText().toString());
			}
			if(serialNoEdiText.getText()!=null){
				serviceRequestItem.setServicePartSerial(serialNoEdiText.getText().toString());
			}

			// A code is stored only for a selected position above 0. Example: entries [blank,
			// "A1", "B2"] with position 2 store "B2", while position 0 keeps whatever tread code
			// the request already had.
			if(treadCodeSpinner.getSelectedItemPosition()>0 && treadCodeEntryCacheses!=null && treadCodeEntryCacheses.size()>0 && treadCodeEntryCacheses.get(treadCodeSpinner.getSelectedItemPosition())!=null && treadCodeEntryCacheses.get(treadCodeSpinner.getSelectedItemPosition()).getEntryCode()!=null)
			{
				serviceRequestItem.setTreadStrCode(treadCodeEntryCacheses.get(treadCodeSpinner.getSelectedItemPosition()).getEntryCode());
			}

			if(partConditionCodeSpinner.getSelectedItemPosition()>0 && partConditionCodeEntryCacheses!=null && partConditionCodeEntryCacheses.size()>0 && partConditionCodeEntryCacheses.get(partConditionCodeSpinner.getSelectedItemPosition())!=null && partConditionCodeEntryCacheses.get(partConditionCodeSpinner.getSelectedItemPosition()).getEntryCode()!=null)
			{
				serviceRequestItem.setSrvcPartConditionCode(partConditionCodeEntryCacheses.get(partConditionCodeSpinner.getSelectedItemPosition()).getEntryCode());
			}

			// The flag is always written, so an unchecked box stores "N" even if the request had
			// no value before.
			if(isServicePart.isChecked()){
				serviceRequestItem.setIsSrvcPart("Y");
			}else{
				serviceRequestItem.setIsSrvcPart("N");
			}

			// Unlike the fields above, the component code and name are stored trimmed.
			if(componentCodeEditTxt.getText().equals(null)|| componentCodeEditTxt.getText().equals("")){

			}else{
				serviceRequestItem.setServicePartStructureCode(componentCodeEditTxt.getText().toString().trim());
			}
			if(tv_component_code_NameValue.getText().equals(null)||tv_component_code_NameValue.getText().equals("")){

			}else{
				serviceRequestItem.setServicePartStructureName(tv_component_code_NameValue.getText().toString().trim());
			}
			// Keeps the edited item at index 0, overwriting or appending. Setting the list back
			// attaches it when it was newly created.
			if (serviceRequest.size() > 0) {
				serviceRequest.set(0, serviceRequestItem);
			} else {
				serviceRequest.add(serviceRequestItem);
			}
			serviceEntity.setServiceRequests(serviceRequest);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Fills the tread spinner from the first "TreadComponentCode" catalog in the local DB. It
     * first selects the default entry and then the entry whose code matches the request's saved
     * tread code.
     */
    private void setTreadComponentSpinnerValues() {
        try {
			treadCodeEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("TreadComponentCode", SupportSpecs.getInstance().getActivityInstance());

			if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
				treadCodeEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
			// The list is reassigned to addEmptyValues' result, and the adapter and matching loop
			// use that returned list.
			treadCodeEntryCacheses = CatalogUtils.getInstance().addEmptyValues(treadCodeEntryCacheses);
			CatalogAdapter catalogAdapter=new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), treadCodeEntryCacheses);
            treadCodeSpinner.setAdapter(catalogAdapter);
			// The default position applies first, so when no saved code matches, the default stays
			// selected.
			treadCodeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(treadCodeEntryCacheses));
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && treadCodeEntryCacheses != null && treadCodeEntryCacheses.size() > 0 && serviceEntity.getServiceRequests().get(0).getTreadStrCode() != null) {
				// Matching starts at 1 and ignores case. Example: saved "b2" against [blank, "A1",
				// "B2"] selects position 2.
				for (int i = 1; i < treadCodeEntryCacheses.size(); i++) {
					if (treadCodeEntryCacheses.get(i) != null && treadCodeEntryCacheses.get(i).getEntryCode() != null && serviceEntity.getServiceRequests().get(0).getTreadStrCode().equalsIgnoreCase(treadCodeEntryCacheses.get(i).getEntryCode())) {
						treadCodeSpinner.setSelection(i);
						break;
					}
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Builds two tabs. "Product config" searches ProductConfigPartSerial by the serial text,
	 * product filters, brand and the trimmed causal-part code as master_ItemCode. "All" searches
	 * PartSerialLookup by the serial text only. They open under request code 1016, whose pick is
	 * applied by setSerialSelectionUpdate.
	 */
	private void getPartSerials(){
		SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

		ArrayList<LookupTabItem> searchTabsList =  new ArrayList<LookupTabItem>();
		SearchRequest searchRequest = new SearchRequest();
		try{
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(serialNoEdiText.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);
			searchRequest.setAttributes(attributes);
			// Same first-product filters as the other lookups: serial number, model and category,
			// each only when non-null.
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null) {
					SearchRequestAttribute attribute1 = new SearchRequestAttribute();
					attribute1.setName("master_ProductSerial_SerialNumber");
					attribute1.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber());
					attribute1.setCondition("IN");
					attributes.add(attribute1);
					searchRequest.setAttributes(attributes);
				}
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null) {
					SearchRequestAttribute attribute1 = new SearchRequestAttribute();
					attribute1.setName("master_ProductSerial_Model");
					attribute1.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel());
					attribute1.setCondition("IN");
					attributes.add(attribute1);
					searchRequest.setAttributes(attributes);
				}
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
					SearchRequestAttribute attribute1 = new SearchRequestAttribute();
					attribute1.setName("master_ProductSerial_CategoryCode");
					attribute1.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
					attribute1.setCondition("IN");
					attributes.add(attribute1);
					searchRequest.setAttributes(attributes);
				}
			}
			// The brand value is the product's brand code when present, else the user's default
			// brand preference.
			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("master_ProductSerial_BrandCode");
			String default_brand_code=CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode()!=null) {
				default_brand_code=serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode();
			}

			attribute1.setValue(default_brand_code);
			attribute1.setCondition("IN");
			attributes.add(attribute1);
			searchRequest.setAttributes(attributes);

			// item code
			SearchRequestAttribute attribute2 = new SearchRequestAttribute();
			attribute2.setName("master_ItemCode");

			// The attribute is added even when no value was set, so the item-code filter is always
			// part of the request.
			if(casualPartEditTxt.getText()!=null){
				attribute2.setValue(casualPartEditTxt.getText().toString().trim());
			}
			attribute2.setCondition("IN");
			attributes.add(attribute2);
			searchRequest.setAttributes(attributes);

			searchRequest.setEntityName("ProductConfigPartSerial");
			SearchMeta meta = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
			meta.setAttributes(responseAttributes);
			searchRequest.setResultDefn(meta);
		}catch(Exception e){
			e.printStackTrace();
		}

		// First tab: product-configuration serials limited to the current part.
		LookupTabItem harmonyRequest = new LookupTabItem();
		harmonyRequest.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_locale_product_config, R.string.sprt_product_config));
		harmonyRequest.setTypeOfSearchFlag("lookup_search");
		harmonyRequest.setSearchRequest(searchRequest);
		harmonyRequest.setDbName("support.db");
		harmonyRequest.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_PART_SERIALS_PRD_CONFIG_JSON));
		harmonyRequest.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		harmonyRequest.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
		harmonyRequest.setHideSearch(false);
		harmonyRequest.setPageSize("200");
		harmonyRequest.setShowHelpText(false);
		searchTabsList.add(harmonyRequest);

		// Second tab: all part serials matching the typed text.
		LookupTabItem partSerialLookup = new LookupTabItem();
		SearchRequest tempSearchRequest = new SearchRequest();
		try{
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(serialNoEdiText.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);
			tempSearchRequest.setAttributes(attributes);
			tempSearchRequest.setEntityName("PartSerialLookup");
			SearchMeta meta1 = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
			meta1.setAttributes(responseAttributes);
			tempSearchRequest.setResultDefn(meta1);
		}catch(Exception e){
			e.printStackTrace();
		}
		partSerialLookup.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_locale_all, R.string.sprt_all));
		partSerialLookup.setTypeOfSearchFlag("lookup_search");
		partSerialLookup.setSearchRequest(tempSearchRequest);
		partSerialLookup.setDbName("support.db");
		partSerialLookup.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_PART_SERIALS_JSON));
		partSerialLookup.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		partSerialLookup.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
		partSerialLookup.setHideSearch(false);
		partSerialLookup.setPageSize("200");
		partSerialLookup.setShowHelpText(false);
		searchTabsList.add(partSerialLookup);

		Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("dbName", "support.db");
		// The "All" request is also passed alone as search_request, next to the full tab list.
		mBundle.putString("search_request", new Gson().toJson(tempSearchRequest));
		mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		if(SupportSpecs.getInstance().supportType == 1){
			mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
		}else {
			mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		}
		mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
		mBundle.putBoolean("HIDE_SEARCH_IN_LOOKUP", true);
		mBundle.putBoolean("IS_MULTI_TAB_LOOKUP", true);
		mBundle.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(searchTabsList));
		intent.putExtras(mBundle);
		// Request code 1016 pairs with the setSerialSelectionUpdate branch of onActivityResult.
		startActivityForResult(intent, 1016);
	}

	/**
	 * Builds four tabs for the causal-part lookup. Product config uses ProductConfigPart with
	 * product and brand filters. BOM uses BomPartSearch with category, model and brand links. Part
	 * component uses PartComponentLookup with a currency filter, and All uses PartLookup with a
	 * currency filter. They open under request code 1015, whose pick is applied by
	 * setPartsSelectionUpdate.
	 */
	private void getCasualParts(){
		SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());

		ArrayList<LookupTabItem> searchTabsList =  new ArrayList<LookupTabItem>();
		SearchRequest searchRequest = new SearchRequest();
		try{
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(casualPartEditTxt.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);
			searchRequest.setAttributes(attributes);

			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null) {
					SearchRequestAttribute attribute1 = new SearchRequestAttribute();
					attribute1.setName("master_ProductSerial_SerialNumber");
					attribute1.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber());
					attribute1.setCondition("IN");
					attributes.add(attribute1);
					searchRequest.setAttributes(attributes);
				}
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null) {
					SearchRequestAttribute attribute1 = new SearchRequestAttribute();
					attribute1.setName("master_ProductSerial_Model");
					attribute1.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel());
					attribute1.setCondition("IN");
					attributes.add(attribute1);
					searchRequest.setAttributes(attributes);
				}
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
					SearchRequestAttribute attribute1 = new SearchRequestAttribute();
					attribute1.setName("master_ProductSerial_CategoryCode");
					attribute1.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
					attribute1.setCondition("IN");
					attributes.add(attribute1);
					searchRequest.setAttributes(attributes);
				}
			}
			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("master_ProductSerial_BrandCode");
			String default_brand_code=CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode()!=null) {
				default_brand_code=serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode();
			}
			attribute1.setValue(default_brand_code);
			attribute1.setCondition("IN");
			attributes.add(attribute1);
			searchRequest.setAttributes(attributes);

			// Same request shape as the first tab of getComponentCodes, searched by the
			// causal-part text.
			searchRequest.setEntityName("ProductConfigPart");
			SearchMeta meta = new SearchMeta();
			List<SearchResponseAttribute> responseAttributes = new ArrayList<SearchResponseAttribute>();
			meta.setAttributes(responseAttributes);
			searchRequest.setResultDefn(meta);
		}catch(Exception e){
			e.printStackTrace();
		}

		LookupTabItem curTabItem = new LookupTabItem();
		curTabItem.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_locale_product_config, R.string.sprt_product_config));
		curTabItem.setTypeOfSearchFlag("lookup_search");
		curTabItem.setSearchRequest(searchRequest);
		curTabItem.setDbName("support.db");
		curTabItem.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_PRD_CONFIG_JSON));
		curTabItem.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		curTabItem.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
		curTabItem.setHideSearch(false);
		curTabItem.setPageSize("200");
		curTabItem.setShowHelpText(false);
		searchTabsList.add(curTabItem);

		// BOM tab: filters use link_ names rather than the master_ProductSerial_ names of the
		// first tab.
		LookupTabItem curTabItem1 = new LookupTabItem();
		curTabItem1.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_locale_bom, R.string.sprt_bom));
		SearchRequest searchRequest1= new SearchRequest();
		try{
			List<SearchRequestAttribute> attributes= new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute1=new SearchRequestAttribute();
			List<SearchResponseAttribute> responseAttributes1 = new ArrayList<SearchResponseAttribute>();

			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(casualPartEditTxt.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);
			searchRequest1.setAttributes(attributes);

			// BomPartSearch is set as the entity name only inside this product branch. If the
			// product has neither category nor model, searchRequest1 gets no entity name here.
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {
					SearchRequestAttribute attribute1from = new SearchRequestAttribute();
					attribute1from.setName("link_Category");
					attribute1from.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode());
					attribute1from.setCondition("IN");
					attributes.add(attribute1from);
					searchRequest1.setAttributes(attributes);
					searchRequest1.setEntityName("BomPartSearch");
				}
				if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null) {
					SearchRequestAttribute attribute1from = new SearchRequestAttribute();
					attribute1from.setName("link_Model");
					attribute1from.setValue(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel());
					attribute1from.setCondition("IN");
					attributes.add(attribute1from);
					searchRequest1.setAttributes(attributes);
					searchRequest1.setEntityName("BomPartSearch");
				}
			}

			// The brand link follows the same rule: product brand code if present, else the user's
			// default brand preference.
			SearchRequestAttribute attribute2 = new SearchRequestAttribute();
			attribute2.setName("link_Brand");
			String default_brand_code=CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode()!=null) {
				default_brand_code=serviceEntity.getServiceRequests().get(0).getProduct().get(0).getBrandCode();
			}
			attribute2.setValue(default_brand_code);
			attribute2.setCondition("IN");
			attributes.add(attribute2);
			searchRequest1.setAttributes(attributes);

			SearchMeta meta1 = new SearchMeta();
			meta1.setAttributes(responseAttributes1);
			searchRequest1.setResultDefn(meta1);
		}catch(Exception e){
			e.printStackTrace();
		}


		curTabItem1.setTypeOfSearchFlag("lookup_search");
		curTabItem1.setSearchRequest(searchRequest1);
		curTabItem1.setDbName("support.db");
		curTabItem1.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_BOM_JSON));
		curTabItem1.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		curTabItem1.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
		curTabItem1.setHideSearch(false);
		curTabItem1.setPageSize("200");
		curTabItem1.setShowHelpText(false);
		searchTabsList.add(curTabItem1);

		// Part-component tab: text search plus an exact-match currency filter.
		LookupTabItem curTabItem2 = new LookupTabItem();
		SearchRequest searchRequest2=new SearchRequest();
		try {
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute = new SearchRequestAttribute();
			List<SearchResponseAttribute> responseAttributes2 = new ArrayList<SearchResponseAttribute>();

			attribute.setName("search_text");
			attribute.setValue(casualPartEditTxt.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);
			searchRequest2.setAttributes(attributes);

			SearchRequestAttribute attribute2 = new SearchRequestAttribute();
			attribute2.setName("price_CurrencyCode");
			String partCurrencyCode = CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");
			// The value ends as the business entity's currency code from the user session when
			// available, else "USD". Example: session currency "EUR" gives "EUR"; no session gives
			// "USD".
			partCurrencyCode ="USD";
			UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());
			if (userSession != null
					&& userSession.getBusinessEntity() != null
					&& userSession.getBusinessEntity().getCurrencyCode() != null
					) {
				partCurrencyCode = userSession.getBusinessEntity().getCurrencyCode();
			}
			attribute2.setValue(partCurrencyCode);
			attribute2.setCondition("EQ");
			attributes.add(attribute2);
			searchRequest2.setAttributes(attributes);
			searchRequest2.setEntityName("PartComponentLookup");
			SearchMeta meta2 = new SearchMeta();
			meta2.setAttributes(responseAttributes2);
			searchRequest2.setResultDefn(meta2);
		}catch(Exception e){
			e.printStackTrace();
		}
		curTabItem2.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_locale_part_component, R.string.sprt_part_component));
		curTabItem2.setTypeOfSearchFlag("lookup_search");
		curTabItem2.setSearchRequest(searchRequest2);
		curTabItem2.setDbName("support.db");
		curTabItem2.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_PRT_COMPNT_JSON));
		curTabItem2.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		curTabItem2.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
		curTabItem2.setHideSearch(false);
		curTabItem2.setPageSize("200");
		curTabItem2.setShowHelpText(false);
		searchTabsList.add(curTabItem2);

		// "All" tab: text search over PartLookup.
		LookupTabItem curTabItem3 = new LookupTabItem();
		SearchRequest searchRequest3=new SearchRequest();
		try {
			List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute attribute = new SearchRequestAttribute();
			List<SearchResponseAttribute> responseAttributes3 = new ArrayList<SearchResponseAttribute>();
			attribute.setName("search_text");
			attribute.setValue(casualPartEditTxt.getText().toString());
			attribute.setCondition("CONTAINS");
			attributes.add(attribute);
			searchRequest3.setAttributes(attributes);

			SearchRequestAttribute attribute2 = new SearchRequestAttribute();

			attribute2.setName("price_CurrencyCode");
			String partCurrencyCode=	CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().getActivityInstance(), "USER_DEFAULT_BRAND_CODE");
			// This tab always filters on "USD", whatever the session currency.
			partCurrencyCode="USD";
			attribute2.setValue(partCurrencyCode);
			attribute2.setCondition("EQ");
			attributes.add(attribute2);
			searchRequest3.setAttributes(attributes);

			searchRequest3.setEntityName("PartLookup");

			SearchMeta meta3 = new SearchMeta();
			meta3.setAttributes(responseAttributes3);
			searchRequest3.setResultDefn(meta3);
		}catch(Exception e){
			e.printStackTrace();
		}
		curTabItem3.setTabName(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.sprt_locale_all, R.string.sprt_all));
		curTabItem3.setTypeOfSearchFlag("lookup_search");
		curTabItem3.setSearchRequest(searchRequest3);
		curTabItem3.setDbName("support.db");
		curTabItem3.setJsonName(CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_SERVICEPARTCODE_ALL_JSON));
		curTabItem3.setSbIconStr(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		curTabItem3.setSbName(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.support_module_name));
		curTabItem3.setHideSearch(false);
		curTabItem3.setPageSize("200");
		curTabItem3.setShowHelpText(false);
		searchTabsList.add(curTabItem3);

		Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(),LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("type_of_search", "lookup_search");
		mBundle.putString("dbName", "support.db");
		// The "All" request is also passed alone as search_request.
		mBundle.putString("search_request", new Gson().toJson(searchRequest3));
		// Only this lookup and the position-code lookup also pass a top-level json_name.
		mBundle.putString("json_name",CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CAUSAL_PARTS_JSON));
		mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
		if(SupportSpecs.getInstance().supportType == 1){
			mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
		}else {
			mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
		}
		mBundle.putBoolean("IS_MULTI_SELECTED_LOOKUP", true);
		mBundle.putBoolean("HIDE_SEARCH_IN_LOOKUP", true);
		mBundle.putBoolean("IS_MULTI_TAB_LOOKUP", true);
		mBundle.putString("LOOKUP_TAB_ITEM_LIST", new Gson().toJson(searchTabsList));
		intent.putExtras(mBundle);
		// Request code 1015 pairs with the setPartsSelectionUpdate branch of onActivityResult.
		startActivityForResult(intent, 1015);
	}


	/**
	 * Single-tab position lookup. It searches PositionCodeLookup by the position text without
	 * product or brand filters and opens under request code 1017, whose pick is applied by
	 * setPositionCodes.
	 */
	private void getPositionCodes() {

				SupportSpecs.getInstance().setSubContainer_ID(SupportSpecs.getInstance().getActivityInstance(), SupportSpecs.getInstance().getContainer_ID());
				SearchRequest searchRequest = new SearchRequest();
				List<SearchRequestAttribute> attributes= new ArrayList<SearchRequestAttribute>();
				SearchRequestAttribute attribute = new SearchRequestAttribute();
				attribute.setName("search_text");
				attribute.setValue(positionCodeEditTxt.getText().toString());
				attribute.setCondition("CONTAINS");
				attributes.add(attribute);
				searchRequest.setAttributes(attributes);

				// No result definition is set on this request, unlike the tabbed lookups.
				searchRequest.setEntityName("PositionCodeLookup");
				Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("type_of_search", "lookup_search");
				mBundle.putString("dbName", "support.db");
				mBundle.putString("search_request", new Gson().toJson(searchRequest));
				mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(SupportSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_POSITION_CODES_JSON));
				mBundle.putString("sb_img_font", SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
				if(SupportSpecs.getInstance().supportType == 1){
					mBundle.putString("sb_name", getResources().getString(R.string.Parts_support));
				}else {
					mBundle.putString("sb_name", getResources().getString(R.string.support_module_name));
				}
				intent.putExtras(mBundle);
				// No multi-tab flags are set, so the lookup receives a single search_request.
				startActivityForResult(intent, 1017);
	}


	/**
	 * Dispatches results by request code: 1015 part, 1016 serial, 1017 position, 1021 component,
	 * 1006 and 1077 barcode scans. Other codes only restore the container.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, restoring the container ID saved with setSubContainer_ID before
		// the lookup or scanner was launched.
		SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());

		// Lookup results are read only on RESULT_OK, from the "item_selected" extra as Gson JSON
		// of a HomeList.
		if (requestCode == 1015) {
			if (resultCode == Activity.RESULT_OK) {
				// A cancelled lookup changes nothing in the form.
				HomeList itemDetails = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				setPartsSelectionUpdate(itemDetails);
			}
		}
		else if (requestCode == 1016) {
			if (resultCode == Activity.RESULT_OK) {
				HomeList itemDetails = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				setSerialSelectionUpdate(itemDetails);
			}
		}
		else if (requestCode == 1017) {
			if (resultCode == Activity.RESULT_OK) {
				HomeList itemDetails = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				setPositionCodes(itemDetails);
			}
		}


		else if (requestCode == 1021) {
			if (resultCode == Activity.RESULT_OK) {
				HomeList itemDetails = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
				setComponentCodes(itemDetails);
			}
		}
		else if (requestCode == 1006) {
			// Scanner results need a data intent. On OK the barcode replaces the field text; on
			// cancel the "failure" message is shown as a toast.
			if(data != null ){
				if (resultCode == Activity.RESULT_OK) {
					String barcodeString=data.getStringExtra("barcodeString");
					casualPartEditTxt.setText(barcodeString);
				} else if(resultCode == Activity.RESULT_CANCELED){
					// The toast shows whatever text the scanner put under "failure".
					String msg=data.getStringExtra("failure");
					Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (requestCode == 1077) {
			if(data != null ){
				if (resultCode == Activity.RESULT_OK) {
					String barcodeString=data.getStringExtra("barcodeString");
					serialNoEdiText.setText(barcodeString);
				} else if(resultCode == Activity.RESULT_CANCELED){
					String msg=data.getStringExtra("failure");
					Toast.makeText(SupportSpecs.getInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Fills the component code and name from a BomItem, skipping any part that is null.
	 */
	private void setComponentCode(BomItem bomItem) {
		if(bomItem!=null && bomItem.getStructureCode()!=null){
			componentCodeEditTxt.setText(bomItem.getStructureCode());
		}
		if(bomItem!=null && bomItem.getStructureName()!=null){
			tv_component_code_NameValue.setText(bomItem.getStructureName());
		}
	}


	/**
	 * Reads the picked component from its attribute list: entry_ItemCode becomes the code and
	 * entryIntl_Name the name. Example: [entry_ItemCode="C7", entryIntl_Name="Hub"] shows "C7" and
	 * "Hub". A missing attribute leaves its field empty, since both start as "".
	 */
	private void setComponentCodes(HomeList itemDetails) {
		try{


			Attributes[] attributesList  = itemDetails.getAttributes();
			String componentCode ="";
			String componentName = "";

			// When a name repeats, the later value wins. A null attribute name makes the switch
			// throw, and the catch then leaves both fields unchanged.
			for(int i= 0;i<attributesList.length;i++){
				String itemCode = attributesList[i].getName();
				String itemValue = attributesList[i].getValue();
				switch(itemCode){
					case "entry_ItemCode":
						componentCode = itemValue;
						break;
					case "entryIntl_Name":
						componentName = itemValue;
						break;

				}
			}
			// The fields are set only on screen; serviceEntity gets the values on the next flush.
			componentCodeEditTxt.setText(componentCode);
			tv_component_code_NameValue.setText(componentName);



		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same attribute mapping as setComponentCodes, written into the position code and position
	 * name fields.
	 */
	private void setPositionCodes(HomeList itemDetails) {
		try{


			Attributes[] attributesList  = itemDetails.getAttributes();
			String positionCode ="";
			String positionName = "";

			for(int i= 0;i<attributesList.length;i++){
				String itemCode = attributesList[i].getName();
				String itemValue = attributesList[i].getValue();
				switch(itemCode){
					case "entry_ItemCode":
						positionCode = itemValue;
						break;
					case "entryIntl_Name":
						positionName = itemValue;
						break;

				}
			}
			// A pick with no entryIntl_Name clears the position name, since the default is "".
			positionCodeEditTxt.setText(positionCode);
			positionNameValue.setText(positionName);



		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Applies a serial pick, then asks the server for the matching entity. Both tabs' attribute
	 * names map onto serial, part code, part name, structure code and position code. The fields
	 * are updated and flushed, and the entity is posted to the SPRT_SERVICEPARTSERIALINFO URL; a
	 * successful reply replaces serviceEntity and refills the form.
	 */
	private void setSerialSelectionUpdate(HomeList itemDetails) {
		try{
			Attributes[] attributesList  = itemDetails.getAttributes();
			String servicePartSerial = "";
			String servicePartCode = "";
			String servicePartName ="";
			String servicePartStructureCode = "";
			String servicePartPstnCode = "";

			// Paired cases cover the names used by the product-config tab and the all-serials tab.
			// Example: master_ItemSerialNo="S1" and master_ItemCode="P2" fill the serial and part
			// code.
			for(int i= 0;i<attributesList.length;i++){
				String itemCode = attributesList[i].getName();
				String itemValue = attributesList[i].getValue();
				switch(itemCode){
					case "master_SerialNumber":
					case "master_ItemSerialNo":
						servicePartSerial = itemValue;
						break;
					case "master_PartNumber":
					case "master_ItemCode":
						servicePartCode = itemValue;
						break;
					case "master_PartName":
					case "master_ItemName":
						servicePartName = itemValue;
						break;
					case "item_structureCode":
					case "master_ItemStrCode":
						servicePartStructureCode = itemValue;
						break;
					case "master_ItemPostnCode":
						servicePartPstnCode = itemValue;
						break;
				}
			}
			serialNoEdiText.setText(servicePartSerial);
			casualPartEditTxt.setText(servicePartCode);


			// An empty part name clears the name field instead of keeping the previous part's
			// name.
			if(servicePartName!=null && !servicePartName.isEmpty()){
				casualPartName.setText(servicePartName);
			}else{
				casualPartName.setText("");
			}


			componentCodeEditTxt.setText(servicePartStructureCode);
			positionCodeEditTxt.setText(servicePartPstnCode);

			// Flushes first so the JSON posted below carries the newly picked values.
			assignValuesToGlobalReference();

			AsyncTaskListener servicePartSerialInfoListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {

				}

				@Override
				public void OnTaskCompleted(MizeResponse mizeResponse) {
					// Only a SUCCESS reply with at least one item changes anything. Other replies
					// are ignored without a message.
					if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems()!=null && mizeResponse.getItems().size()>0){
						try{
							// The items are turned back into JSON to take the first element, which
							// is then deserialized as a ServiceEntity.
							String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
							if(serviceEntityObj!=null){
								JSONArray jsonArray = new JSONArray(serviceEntityObj);
								if(jsonArray!=null && jsonArray.length()>0){
									JSONObject supportObj = jsonArray.getJSONObject(0);
									if(supportObj!=null){
										serviceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
										setData();
										// The new entity is shared through SupportProductDetails
										// so other sections see the server's version.
										SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
									}
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			};

			Bundle bundle = new Bundle();
			String jsonobj = new Gson().toJson(serviceEntity);
			// If the service properties are not loaded, the URL stays null and is passed as is.
			String serviceUrl = null;
			if(SupportSpecs.getInstance().support_service_properties != null){
				serviceUrl = SupportSpecs.getInstance().support_service_properties.getProperty("SPRT_SERVICEPARTSERIALINFO");
			}
			bundle.putString("postString", jsonobj);
			bundle.putString("URL", serviceUrl);
			// Runs on MizeAsyncTask's thread pool, with the entity JSON under "postString".
			new GenericPostDataAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, servicePartSerialInfoListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);



		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Applies a part pick from any of the four causal-part tabs. It maps their attribute names
	 * onto code, name, structure code and position code, fills the fields, flushes them, and
	 * requests part details when a code was picked. Example: part_code="P-10" and
	 * part_name="Valve" fill both fields and call getServicePartInfo("P-10").
	 */
	private void setPartsSelectionUpdate(HomeList itemDetails) {
		try{
			Attributes[] attributesList  = itemDetails.getAttributes();
			String servicePartCode = "";
			String servicePartName = "";
			String servicePartStructureCode = "";
			String servicePartPstnCode = "";

			// Each group lists the attribute names the different tabs use for the same value.
			// Unmatched names are ignored.
			for(int i= 0;i<attributesList.length;i++){
				String itemCode = attributesList[i].getName();
				String itemValue = attributesList[i].getValue();
				switch(itemCode){
					case "master_ItemCode":
					case "part_code":
					case "master_Code":
						servicePartCode = itemValue;
						break;
					case "master_ItemName":
					case "part_name":
					case "intl_Name":
						servicePartName = itemValue;
						break;

					case "item_structureCode":
					case "master_ItemStrCode":
						servicePartStructureCode = itemValue;
						break;
					case "master_ItemPostnCode":
						servicePartPstnCode = itemValue;
						break;
				}
			}
			casualPartEditTxt.setText(servicePartCode);
			casualPartName.setText(servicePartName);
			componentCodeEditTxt.setText(servicePartStructureCode);
			positionCodeEditTxt.setText(servicePartPstnCode);

			assignValuesToGlobalReference();

			// A blank or whitespace-only code skips the server call, so the form keeps only what
			// the pick provided.
			if(servicePartCode!=null && servicePartCode.trim().length()!=0){
				getServicePartInfo(servicePartCode);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Posts the whole entity, with partCode set on its first request, to
	 * SupportServicePartInfoAsyncTaskPost when a connection is available. On SUCCESS the first
	 * returned item replaces serviceEntity and refills the form. Other statuses go to
	 * handleFailureData, and a null serviceEntity sends nothing.
	 */
	private void getServicePartInfo(String partCode){

		AsyncTaskListener servicePartInfoListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// A reply without meta or status is ignored.
				if(mizeResponse!=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null){
					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
						if(mizeResponse.getItems()!=null){
							String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
							if(serviceEntityObj!=null){
								try {
									JSONArray jsonArray = new JSONArray(serviceEntityObj);
									if(jsonArray!=null && jsonArray.length()>0){
										JSONObject supportObj = jsonArray.getJSONObject(0);
										if(supportObj!=null){
											// Field order matters: setServicePartInfoDetails
											// writes the five detail fields even when they are
											// null, and setData then adds only non-null values.
											serviceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
											setServicePartInfoDetails();
											// SupportActionHandler receives the JSON of the whole
											// items array, not only the first element.
											SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
											SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
											setData();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}else{
						// Handle Failure data
						SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
					}
				}
			}
		};

		// Without an entity no request is built and no message is shown.
		if(serviceEntity!=null){
			// The part code is set again even though the flush before this call already stored it.
			if(serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null){
				serviceEntity.getServiceRequests().get(0).setServicePartCode(partCode);
			}
			String serviceEntityObj = new Gson().toJson(serviceEntity);
			Bundle bundle = new Bundle();
			bundle.putString("serviceEntityObj", serviceEntityObj);
			// Offline, no request is sent and an info dialog with the network message is shown
			// instead.
			if(ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())){
				SupportServicePartInfoAsyncTaskPost task = new SupportServicePartInfoAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, servicePartInfoListener);
				task.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
			}else{
				CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
						SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
			}
		}
	}

	/**
	 * Copies structure, position and serial data from the reply's first request into the fields
	 * without null checks; TextView shows null text as empty, so nulls clear those fields.
	 */
	private void setServicePartInfoDetails() {
		if(serviceEntity!=null && serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size()>0 && serviceEntity.getServiceRequests().get(0)!=null){
			componentCodeEditTxt.setText(serviceEntity.getServiceRequests().get(0).getServicePartStructureCode());
			tv_component_code_NameValue.setText(serviceEntity.getServiceRequests().get(0).getServicePartStructureName());
			positionCodeEditTxt.setText(serviceEntity.getServiceRequests().get(0).getServicePartPstnCode());
			positionNameValue.setText(serviceEntity.getServiceRequests().get(0).getServicePartPstnName());
			serialNoEdiText.setText(serviceEntity.getServiceRequests().get(0).getServicePartSerial());
		}
	}

	/**
	 * Fills the part-condition spinner from the first "TechnicianFailureCode" catalog and selects
	 * the saved condition code. The adapter gets disabled styling when the status is neither Draft
	 * nor NeedInfo, whatever the edit mode.
	 */
	private void setPartConditionCodeSpinnerValues() {
		try {
			boolean isEditTxtOrSpinnerDisabled = false;
			int bgColorCode = 0;
			// Example: status "Closed" builds the adapter with disabled styling and the disabled
			// color, while "Draft" or "needinfo" keeps normal styling.
			if(serviceEntity != null && serviceEntity.getEntityStatus() != null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("NeedInfo")){
				isEditTxtOrSpinnerDisabled = true;
				bgColorCode = R.color.support_new_text_disabled;
			}
			int bgColorCodeforPartConditionCodeTypeSpinner = getResources().getColor(R.color.support_new_text_disabled);

			partConditionCodeEntryCacheses = new ArrayList<CatalogEntryCaches>();
			// Only the first returned catalog's entries are used.
			List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("TechnicianFailureCode", SupportSpecs.getInstance().getActivityInstance());

			if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
				partConditionCodeEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
			}
			partConditionCodeEntryCacheses = CatalogUtils.getInstance().addEmptyValues(partConditionCodeEntryCacheses);
			// The disabled flag and color go to the adapter only; whether the spinner is enabled
			// is decided elsewhere.
			CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), partConditionCodeEntryCacheses, isEditTxtOrSpinnerDisabled, bgColorCode);
			partConditionCodeSpinner.setAdapter(catalogAdapter);
			partConditionCodeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(partConditionCodeEntryCacheses));
			if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null && partConditionCodeEntryCacheses != null && partConditionCodeEntryCacheses.size() > 0 && serviceEntity.getServiceRequests().get(0).getSrvcPartConditionCode() != null) {
				// Matching starts at 1 and ignores case, so the empty position 0 is never matched.
				// Without a match, the default position stays selected.
				for (int i = 1; i < partConditionCodeEntryCacheses.size(); i++) {
					if (partConditionCodeEntryCacheses.get(i) != null && partConditionCodeEntryCacheses.get(i).getEntryCode() != null && serviceEntity.getServiceRequests().get(0).getSrvcPartConditionCode().equalsIgnoreCase(partConditionCodeEntryCacheses.get(i).getEntryCode())) {
						partConditionCodeSpinner.setSelection(i);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up support branding properties by class name from the brand manager. A null result
	 * falls back to a new default instance, so applyBranding can read getters without a null
	 * check.
	 */
	private void initBrandPropertiesObject() {
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if(mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	/**
	 * Applies optional branding values. Each property is used only when non-null and non-empty.
	 * Colors go through Color.parseColor and sizes through Float.parseFloat, and both throw on
	 * malformed strings.
	 */
	private void applyBranding(View v){
		// Left and right arrow properties
		if(mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals(""))
			leftArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		if(mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals(""))
			leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));

		// Only the right arrow's glyph can be swapped; color and size apply to both arrows.
		if(mzSupportBrandProps.getRightArrowFontImg()!=null && !mzSupportBrandProps.getRightArrowFontImg().equals(""))
			BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		if(mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals(""))
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		if(mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals(""))
			rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		// One label color is applied to six field labels; the component-code and part-condition
		// labels are not included.
		if(mzSupportBrandProps.getNewInfoLabelTextColor()!=null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")){
			tv_causal_part_no.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			tv_casualPart_no_Name.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			tv_serial_no.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			tv_position_code.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			positionNameTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			tv_trend_component_code.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		}
		if(mzSupportBrandProps.getNewInfoLabelTextSize()!=null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")){
			tv_causal_part_no.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			tv_casualPart_no_Name.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			tv_serial_no.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			tv_position_code.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			positionNameTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			tv_trend_component_code.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		}
		if(mzSupportBrandProps.getNewInfoLabelValueTextColor()!=null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")){
			casualPartEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			casualPartName.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			serialNoEdiText.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			positionCodeEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			positionNameValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
			tv_component_code_NameValue.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		}
		// One search glyph is applied to all four search icons.
		if(mzSupportBrandProps.getSearchImgFontName()!=null && !mzSupportBrandProps.getSearchImgFontName().equals("")) {
			BrandingHelper.getInstance().changeBrandIcon(casualPartSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(serialNoSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(positionCodeSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(componentCodeSearchIcon, mzSupportBrandProps.getSearchImgFontName(), SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getDropdownFontImgName()!=null && !mzSupportBrandProps.getDropdownFontImgName().equals(""))
			BrandingHelper.getInstance().changeBrandIcon(treadCodeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
		// The icon color also covers the tread spinner icon, and the size block below covers four
		// icons but not the component-code icon.
		if(mzSupportBrandProps.getFontImgColor()!=null && !mzSupportBrandProps.getFontImgColor().equals("")){
			casualPartSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			serialNoSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			positionCodeSearchIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			treadCodeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			componentCodeSearchIcon.setTextColor(Color.parseColor((mzSupportBrandProps.getFontImgColor())));
		}
		if(mzSupportBrandProps.getFontImgSize()!=null && !mzSupportBrandProps.getFontImgSize().equals("")){
			casualPartSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			serialNoSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			positionCodeSearchIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			treadCodeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		}

		// Button Properties
		if(mzSupportBrandProps.getButtonTextColor()!=null && !mzSupportBrandProps.getButtonTextColor().equals(""))
			btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
		if(mzSupportBrandProps.getButtonTextSize()!=null && !mzSupportBrandProps.getButtonTextSize().equals(""))
			btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));

		// Runs after the text styling and lets CXBranding set the save button's color.
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);
	}
	/**
	 * Replaces field labels with localized display values. A label changes only when
	 * LocalizationHelper returns non-null text for its key.
	 */
	public void displayLocaleLabels(View v){
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART))!=null)
			tv_causal_part_no.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CAUSAL_PART)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER))!=null)
			tv_serial_no.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SERIAL_NUMBER)));
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE))!=null)
			tv_position_code.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_POSITION_CODE)));
		// The single "name" label text is used for both the part-name and position-name captions.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME))!=null) {
			tv_casualPart_no_Name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
			positionNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NAME)));
		}
	}

}
