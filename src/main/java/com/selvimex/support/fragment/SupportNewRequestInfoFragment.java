/*
 * Shows and edits the request-information section of a support request: request type, priority,
 * source, request date and a billable flag. onCreateView binds the views and loads request types,
 * either from a server cross-reference lookup whose JSON is cached offline or from that cache when
 * there is no connection. Priority and source come from stored catalogs, and the widgets are then
 * filled from the shared ServiceEntity before visibility, editability, branding and localized
 * labels are applied. assignValuesToGlobalReference writes the widget state back into that
 * ServiceEntity on pause, save and submit, so SupportActionHandler and the other sections see
 * current values. On every spinner, position 0 is treated as "nothing selected".
 */
package com.selvimex.support.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportEntityXRefAsyncTaskPost;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: This fragment displays the new request screen 
 */
public class SupportNewRequestInfoFragment extends Fragment{

	/* Variable declaration  */
	EditText failureDateEditTxt;
	/**
	 * Icon views drawn as text. initializeViews gives all six the shared typeface from
	 * SupportSpecs, and applyBranding may later swap their glyphs, colors and sizes. The three
	 * spinner icons and the date icon forward clicks to their spinner or to the date picker, and
	 * the right arrow moves to the next screen.
	 */
	TextView leftArrowIcon, rightArrowIcon, requestTypeSpinnerIcon, prioritySpinnerIcon, sourceSpinnerIcon, failureDateIcon;
	TextView requestInfoHeader, mandatoryFieldTxt,requestTypeTxt, priorityTxt, sourceTxt, failureDateTxt;
	/**
	 * Error labels. requestDateValidation is registered in validateMap for server-side errors, and
	 * requestTypeValidation is shown or hidden by displayClientSideValidationMessages.
	 */
	TextView requestDateValidation,requestTypeValidation;
	Spinner requestTypeSpinner,prioritySpinner, sourceSpinner;
	Button btnSave;
	/**
	 * Its checked state mirrors extn01Code on the entity's extension, stored as "Y" for checked
	 * and "N" for unchecked.
	 */
	private CheckBox isBillable;
	private LinearLayout isBillableLayout;
	/**
	 * Maps a server-side field key to the TextView that shows that field's error. It is handed to
	 * SupportActionHandler.setServerSideValidationMap during onCreateView.
	 */
	HashMap<String, TextView> validateMap;
	/**
	 * Static, so it is shared by every instance of this fragment and by DatePickerFragment. It
	 * holds the last picked date, and the picker opens there next time; before any pick it holds
	 * the time the class was loaded.
	 */
	private static final Calendar calendar=Calendar.getInstance();

	/**
	 * Entries that back the priority and source spinners. The adapter position of a selection is
	 * used directly as an index into these lists.
	 */
	ArrayList<CatalogEntryCaches> priorityCatalogEntryCacheses;
	ArrayList<CatalogEntryCaches> sourceCatalogEntryCacheses;
	/**
	 * Parallel arrays: index i holds a request type's code and its display name. Index 0 is the
	 * empty entry, so a request-type spinner position indexes straight into mRequestTypeCodes.
	 */
	private String[] mRequestTypeCodes;
	private String[] mRequestTypeNames;
	private SupportHelper supportHelper;
	private ActionBarSpinner tv_spinner;
	/**
	 * Header objects built from the "request" section, with no sub-section and with
	 * "request_information" respectively. They are read only when the
	 * SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature is included.
	 */
	private SupportSummaryDomain actionBarInfo;
	private SupportSummaryDomain sectionHeader;
	/**
	 * Starts as a default instance and is replaced in initBrandPropertiesObject when the brand
	 * manager has properties, so applyBranding never sees null.
	 */
	public MZSupportBrandProperties mzSupportBrandProps=new MZSupportBrandProperties();
	/**
	 * Taken from SupportProductDetails in onCreateView. setData reads from this object, and
	 * assignValuesToGlobalReference and the checkbox listener write into it.
	 */
	private ServiceEntity serviceEntity;
	/**
	 * Row containers that showFieldsBasedOnScreenData hides or shows according to the screen-data
	 * JSON.
	 */
	private LinearLayout ll_sr_request_type,ll_request_type_validation, ll_priority, ll_source, layout_purchaseDate;
	TextView tv_cc_home_section_name;
	/**
	 * Written as the request code of the first ServiceEntityRequest each time
	 * assignValuesToGlobalReference runs.
	 */
	private String tempServiceEntityRequestCode = "1";
	/**
	 * Field name mapped to a validity flag. Only the "entitySubCategory" entry is read here, and a
	 * true value hides the request-type error.
	 */
	private HashMap<String, Boolean> clientsidevalidateMap;
	private boolean isTRIMBLE_Client=false;

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		// attachToRoot is false because the Fragment framework attaches the view returned from
		// onCreateView.
		final View view = inflater.inflate (R.layout.support_new_request_info, container, false);

		clientsidevalidateMap = new HashMap<String, Boolean>();
		validateMap = new HashMap<>();

		// The handler's map replaces the one created above. It may be null or empty, and
		// displayClientSideValidationMessages leaves the error label untouched in that case.
		clientsidevalidateMap = SupportActionHandler.getInstance().getClientSideValidationMessages();
		isTRIMBLE_Client=AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT");

		// Service entity global reference assignment
		serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		// The header objects must exist before setUpActionBar, setUpSectionHeader and the
		// right-arrow listener run, because all of them dereference these objects when the
		// navigation feature is on.
		supportHelper = new SupportHelper();
		actionBarInfo = supportHelper.getSectionHeaderObject("request", null);
		sectionHeader = supportHelper.getSectionHeaderObject("request", "request_information");

		// Views must be bound before any listener below is attached, or the setOn...Listener calls
		// would hit null fields.
		initializeViews (view);

		// navigate to the next screen
		rightArrowIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The feature flag picks the navigation route: with it, the next screen comes from
				// the section header's right screen code through SupportActionHandler; without it,
				// a requestor-information fragment is opened directly.
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){

					SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);

				} else{
					SupportNewRequestorInformationFragment newRequestorInformationFragment = new SupportNewRequestorInformationFragment();
					// Uses a new transaction on the container id from SupportSpecs.
					NavigationHandler.getInstance().navigateToFragment (SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
							getFragmentManager().beginTransaction(), newRequestorInformationFragment);
				}
			}
		});




		// The key follows the server's field path for the first service request's date, so a
		// server error on that field appears in requestDateValidation.
		validateMap.put("serviceRequests_0_requestDate", requestDateValidation);

		failureDateIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// DatePickerFragment is static and has no reference to this fragment; it writes
				// the picked date by finding the EditText by id in the activity.
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Widget values are copied into the entity first so that validation and the save
				// both see the current selections.
				assignValuesToGlobalReference();
				// When validation passes, the saved fragment is marked for refresh and the entity
				// is saved; when it fails, only the request-type error label is updated here.
				if(SupportActionHandler.getInstance().clientSideValidation()){
					SupportActionHandler.getInstance().setRefreshSavedFragment(true);
					SupportActionHandler.getInstance().saveData(serviceEntity);
				}
				else{
					displayClientSideValidationMessages();
				}
			}
		});

		requestTypeSpinnerIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clicking the icon opens the spinner's dropdown exactly as a click on the spinner
				// itself would.
				requestTypeSpinner.performClick();
			}
		});

		prioritySpinnerIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				prioritySpinner.performClick();
			}
		});

		sourceSpinnerIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sourceSpinner.performClick();
			}
		});

		isBillable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// An existing extension is reused so its other fields are kept. A fresh extension
				// is created only when the entity has none.
				EntityExtension entityExtension;
				if(serviceEntity!=null && serviceEntity.getExtension() !=null) {
					entityExtension = serviceEntity.getExtension();
				}else{
					entityExtension = new EntityExtension();
				}
				if(isChecked){
					// Uses the same encoding that setData reads back, where "Y" in any case means
					// checked.
					entityExtension.setExtn01Code("Y");
				}
				else{
					entityExtension.setExtn01Code("N");
				}
				serviceEntity.setExtension(entityExtension);
			}
		});

		// setHasOptionsMenu is needed for onOptionsItemSelected to receive the save, submit and
		// other menu actions.
		setUpActionBar();
		setHasOptionsMenu(true);
		setUpSectionHeader(view);
		// load the request types from the server, or from the offline store when there is no connection
		if(ConnectionManager.getInstance().isInternetAvailable(getActivity())){
			// The online path is asynchronous: the request-type spinner is filled later, from the
			// task callback. The offline path fills it at once from JSON cached by an earlier
			// online load.
			getRequestTypeCatalogValues();
		}else{

			String rqstTypeSpinnerValus = null;
			// supportType 0 reads the key "ProductSupportrequestType" and 1 reads
			// "PartsSupportrequestType". These match what OnTaskCompleted saves (criteria value
			// plus "requestType"). Any other value leaves the string null, and the request-type
			// spinner is then never filled.
			if(SupportSpecs.getInstance().supportType == 0) {
				rqstTypeSpinnerValus  = new OfflineDataHelper().getEntityFromDB(getActivity(),"ProductSupportrequestType");
			}else if(SupportSpecs.getInstance().supportType == 1) {
				rqstTypeSpinnerValus  = new OfflineDataHelper().getEntityFromDB(getActivity(),"PartsSupportrequestType");
			}

			if(rqstTypeSpinnerValus !=null) {
				Gson gs = new Gson();
				// The cached JSON has the same shape as the first response item saved by
				// OnTaskCompleted, so it deserializes to the same EntityXRef.
				EntityXRef xref = gs.fromJson(rqstTypeSpinnerValus,EntityXRef.class);
				setRequestTypesList(xref);
			}
		}
		// Priority and source always come from the local catalog store, with or without a
		// connection.
		setPrioritySpinnerValues();
		setSourceSpinnerValues();

		// Today's date, in the locale's format, is the default. setData runs afterwards and
		// replaces it when the first service request already has a date.
		failureDateEditTxt.setText(DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance()).format(Calendar.getInstance().getTime()));

		// for server side vaildation

		SupportActionHandler.getInstance().setServerSideValidationMap(validateMap);
		// setData runs after the default date is set so that a stored date wins. It touches only
		// the date field and the billable checkbox.
		setData ();
		// for client side vaildation
		displayClientSideValidationMessages();

		// Brand properties must be loaded before applyBranding, which reads mzSupportBrandProps.
		initBrandPropertiesObject();				//Initialize BrandPropertiesObject
		applyBranding(view);						//Apply Branding
		// Runs after setUpSectionHeader, so a localized "request information" label, when found,
		// replaces the header title set there.
		displayLocaleLabels(view);					//Display Locale Messages for the labels
		// The order matters. checkForEditMode may disable fields and recolor their titles, which
		// overrides the branded label colors applied above. The save button's visibility is
		// decided next. showFieldsBasedOnScreenData runs last and re-enables any field the screen
		// data marks as editable.
		checkForEditMode(view);
		displayFieldsBasedOnFeaturesAndConditions();
		showFieldsBasedOnScreenData();
		return view;
	}


	/**
	 * The save button is shown only when SUPPORT_SAVE / SUPPORT_SAVE_STATUS access is allowed for
	 * the current status and the record is not locked by another user. With no entity or no
	 * status, its visibility is left as in the layout.
	 */
	private void displayFieldsBasedOnFeaturesAndConditions(){
		if(serviceEntity!=null && serviceEntity.getEntityStatus()!=null){
			if(AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_SAVE", "SUPPORT_SAVE_STATUS",serviceEntity.getEntityStatus())
					&& !SupportActionHandler.getInstance().lockedByOtherUser){
				btnSave.setVisibility(View.VISIBLE);
			}
			else{
				btnSave.setVisibility(View.GONE);
			}
		}

	}
	/**
	 * Method Description: This method initialise all views
	 * @param view
	 */
	private void initializeViews(View view) {

		// Each icon view gets the shared typeface here, before applyBranding can change its glyph.
		leftArrowIcon = (TextView) view.findViewById(R.id.leftArrowIcon);
		leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		rightArrowIcon = (TextView) view.findViewById(R.id.rightArrowIcon);
		rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		requestTypeSpinnerIcon = (TextView) view.findViewById(R.id.requestTypeSpinnerIcon);
		requestTypeSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		prioritySpinnerIcon = (TextView) view.findViewById(R.id.prioritySpinnerIcon);
		prioritySpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		sourceSpinnerIcon = (TextView) view.findViewById(R.id.sourceSpinnerIcon);
		sourceSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		failureDateIcon = (TextView) view.findViewById(R.id.failureDateIcon);
		failureDateIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		// Spinner and field views. Their adapters are set later, in the set...SpinnerValues
		// methods.
		requestTypeSpinner = (Spinner) view.findViewById(R.id.requestTypeSpinner);
		prioritySpinner = (Spinner) view.findViewById(R.id.prioritySpinner);
		sourceSpinner = (Spinner) view.findViewById(R.id.sourceSpinner);
		failureDateEditTxt = (EditText) view.findViewById(R.id.failureDateEditTxt);
		btnSave = (Button) view.findViewById(R.id.btnSave);

		mandatoryFieldTxt = (TextView) view.findViewById(R.id.mandatoryFieldTxt);
		requestTypeTxt = (TextView) view.findViewById(R.id.requestTypeTxt);
		priorityTxt = (TextView) view.findViewById(R.id.priorityTxt);
		sourceTxt = (TextView) view.findViewById(R.id.sourceTxt);
		failureDateTxt = (TextView) view.findViewById(R.id.failureDateTxt);

		requestDateValidation = (TextView) view.findViewById(R.id.requestDateValidation);
		requestTypeValidation = (TextView) view.findViewById(R.id.requestTypeValidation);
		ll_sr_request_type = (LinearLayout) view.findViewById(R.id.ll_sr_request_type);
		ll_request_type_validation = (LinearLayout) view.findViewById(R.id.ll_request_type_validation);
		ll_priority = (LinearLayout) view.findViewById(R.id.ll_priority);
		ll_source = (LinearLayout) view.findViewById(R.id.ll_source);
		layout_purchaseDate = (LinearLayout) view.findViewById(R.id.layout_purchaseDate);
		tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

		isBillableLayout = (LinearLayout) view.findViewById(R.id.isBillableLayout);
		isBillable = (CheckBox) view.findViewById(R.id.isBillable);

	}

	private void showFieldsBasedOnScreenData(){
		try {
			// When screen data exists, every row is hidden first and then only the rows listed
			// under SB_Support / Screen_RequestInfo are shown. Each listed row is enabled or made
			// read-only through CommonUtilities.isFieldEditable, using the entity's status and
			// code. Without screen data, nothing here changes.
			if (CXBranding.getInstance().getScreenDataJson() != null) {
				ll_sr_request_type.setVisibility(View.GONE);
				ll_request_type_validation.setVisibility(View.GONE);
				ll_priority.setVisibility(View.GONE);
				ll_source.setVisibility(View.GONE);
				layout_purchaseDate.setVisibility(View.GONE);
				isBillableLayout.setVisibility(View.GONE);
				// Rows stay hidden if parsing fails from here on, because the exception is caught
				// below after the hiding has already happened.
				JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
				if(jsonObjectScreenData!=null && jsonObjectScreenData.optString("SB_Support")!=null){
					// The SB_Support value is read as a string and parsed again as its own object.
					JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));
					if(jsonObjectSBSupport!=null && jsonObjectSBSupport.getJSONArray("Screen_RequestInfo")!=null ){
						JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_RequestInfo");
						if(jsonArrayPrdInfo!=null){
							// Each array element is an object with a labelCode. For example,
							// [{"labelCode":"PRIORITY"}] shows only the priority row, and the
							// other rows stay hidden.
							for(int count=0;count<jsonArrayPrdInfo.length(); count ++){
								JSONObject jsonObjectCodeAndStatus=jsonArrayPrdInfo.getJSONObject(count);
								if(jsonObjectCodeAndStatus!=null && jsonObjectCodeAndStatus.get("labelCode")!= null){
									String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
									// Unrecognised label codes match no case and are ignored.
									switch (strLabelCode) {
										case "REQUEST_TYPE":
											ll_sr_request_type.setVisibility(View.VISIBLE);
											ll_request_type_validation.setVisibility(View.VISIBLE);
											if (CommonUtilities.getInstance().isFieldEditable(
													SupportSpecs.getInstance().getActivityInstance(),
													jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												requestTypeSpinner.setEnabled(true);
												requestTypeSpinnerIcon.setVisibility(View.VISIBLE);
											}
											else {
												// A read-only request type also hides its validation
												// row, and its title is recolored with the
												// field-title color.
												ll_request_type_validation.setVisibility(View.GONE);
												requestTypeSpinner.setEnabled(false);
												requestTypeSpinnerIcon.setVisibility(View.GONE);
												requestTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs
														.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
											}
											break;

										case "PRIORITY":
											// Same pattern as the request type: the row is shown,
											// and then the spinner and icon are enabled or the
											// title is recolored.
											ll_priority.setVisibility(View.VISIBLE);											if (CommonUtilities.getInstance().isFieldEditable(
												SupportSpecs.getInstance().getActivityInstance(),
												jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												prioritySpinner.setEnabled(true);
												prioritySpinnerIcon.setVisibility(View.VISIBLE);
											}else {
												prioritySpinner.setEnabled(false);
												prioritySpinnerIcon.setVisibility(View.GONE);
												priorityTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs
														.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
											}
											break;

										case "SOURCE":
											// Same pattern for source. The value is stored on the
											// entity itself, not on the request.
											ll_source.setVisibility(View.VISIBLE);											if (CommonUtilities.getInstance().isFieldEditable(
												SupportSpecs.getInstance().getActivityInstance(),
												jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												sourceSpinner.setEnabled(true);
												sourceSpinnerIcon.setVisibility(View.VISIBLE);
											}else {
												sourceSpinner.setEnabled(false);
												sourceSpinnerIcon.setVisibility(View.GONE);
												sourceTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs
														.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
											}
											break;

										case "REQUEST_DATE":
											// The request-date row uses the layout_purchaseDate
											// container. When read-only, both its title and the
											// date text are recolored.
											layout_purchaseDate.setVisibility(View.VISIBLE);											if (CommonUtilities.getInstance().isFieldEditable(
												SupportSpecs.getInstance().getActivityInstance(),
												jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												failureDateEditTxt.setEnabled(true);
												failureDateIcon.setVisibility(View.VISIBLE);
											}else {
												failureDateEditTxt.setEnabled(false);
												failureDateIcon.setVisibility(View.GONE);
												failureDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs
														.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
												failureDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs
														.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
											}
											break;

										case "EDAX_IS_BILLABLE":
											// The billable checkbox is only enabled or disabled;
											// no color is changed.
											isBillableLayout.setVisibility(View.VISIBLE);											if (CommonUtilities.getInstance().isFieldEditable(
												SupportSpecs.getInstance().getActivityInstance(),
												jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
												isBillable.setEnabled(true);
											}else {
												isBillable.setEnabled(false);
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
			// Any JSON or lookup error is printed and swallowed, leaving the rows in whatever
			// state they had reached.
			e.printStackTrace();
		}
	}
	private void displayClientSideValidationMessages() {

		// A null or empty map leaves the label as it is. Otherwise the request-type error is
		// hidden only when "entitySubCategory" is true, and a missing or false entry shows it.
		if(clientsidevalidateMap!=null && clientsidevalidateMap.size() > 0){
			if(clientsidevalidateMap.get("entitySubCategory") !=null && clientsidevalidateMap.get("entitySubCategory")==true){
				requestTypeValidation.setVisibility(View.GONE);
			}
			else{
				requestTypeValidation.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Method Description: This method sets common header between CustomerInformation
	 * and RequestInformation & Summary section
	 * @param view
	 */
	private void setUpSectionHeader(View view) {

		// The header's dropdown, a custom ActionBarSpinner, is filled with child screens of the
		// request section.
		tv_spinner = (ActionBarSpinner) view.findViewById(R.id.spinner_dropdown);

		requestInfoHeader = (TextView) view.findViewById(R.id.requestInfoHeader);

		// With the feature, the title, screen number and items come from sectionHeader and
		// actionBarInfo. Without it, the items come from the "request" entry of
		// SupportActionHandler's child items map.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){

			requestInfoHeader.setText(LocalizationHelper.getInstance().
					getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));

			tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

			// With no summary items, the spinner is hidden and the header's compound drawables are
			// cleared. In that case no header click listener is set.
			if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size() > 0){

				tv_spinner.setVisibility(View.VISIBLE);

				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());

				tv_spinner.setAdapter(adapterSpinner);

				requestInfoHeader.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_spinner.performClick();
					}
				});

				tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {

						// The position indexes the same summary-items list that backs the adapter,
						// so both must keep the same order.
						SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

			}else{
				tv_spinner.setVisibility(View.GONE);
				requestInfoHeader.setCompoundDrawables(null, null, null, null);
			}

		} else{
			// The header click opens the spinner even when no adapter was set below.
			requestInfoHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_spinner.performClick();
				}
			});

			// The adapter is set only when the child items map has a "request" entry.
			if(SupportActionHandler.getInstance().getChildItemsMap()!=null && SupportActionHandler.getInstance().getChildItemsMap().size() > 0 &&
					SupportActionHandler.getInstance().getChildItemsMap().get("request")!=null){

				SupportActionBarChildSpinnerAdapter adapterSpinner = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), SupportActionHandler.getInstance().getChildItemsMap().get("request"));

				tv_spinner.setAdapter(adapterSpinner);

			}

			tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

					// The position indexes the "request" child list that backs the adapter.
					SupportActionHandler.getInstance().goToFragment(SupportActionHandler.getInstance().getChildItemsMap().get("request").get(position).getCode(), false);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * Method Description:  Setting up action bar for this fragment.. 
	 * Sets the title, back arrow and spinner of the action bar.
	 */
	private void setUpActionBar() {

		// Configures the static action-bar fields of SupportCopyActivity when IS_IN_COPY_MODE is
		// set, and of SupportNewActivity otherwise. The two branches do the same steps on
		// different activity classes. With the feature, the title comes from actionBarInfo when it
		// has summary items, else from sectionHeader, and the back arrow goes to the "summery"
		// screen code.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")){
			String actionBarTitle;
			if(actionBarInfo!=null && actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size() > 0){

				actionBarTitle = LocalizationHelper.getInstance().
						getLocaleString(actionBarInfo.getLocaleCodeForTitle(), actionBarInfo.getTitle());
			}else{
				actionBarTitle = LocalizationHelper.getInstance().
						getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
			}
			// Copy mode decides which activity's static title, spinner layout and back arrow are
			// used.
			if (SupportConstants.IS_IN_COPY_MODE) {

				SupportCopyActivity.setActionBarTitle(actionBarTitle);
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility (View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText (R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
			}
			else{
				SupportNewActivity.setActionBarTitle(actionBarTitle);
				SupportNewActivity.actionBarSpinnerLayout.setVisibility (View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText (R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						SupportActionHandler.getInstance().goToFragment("summery", false);
					}
				});
				SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}

		} else{

			// Without the feature, the title is the fixed SUPPORT_REQUEST string, and the back
			// arrow opens a new summary fragment directly.
			if(SupportConstants.IS_IN_COPY_MODE){
				SupportCopyActivity.actionBarSpinnerLayout.setVisibility (View.VISIBLE);
				SupportCopyActivity.backArrowIcon.setText (R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportCopyActivity.setActionBarTitle (getString (R.string.SUPPORT_REQUEST));
				SupportCopyActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment ();
						NavigationHandler.getInstance().navigateToFragment (SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
								getFragmentManager().beginTransaction(), summeryFragment);
					}
				});
				SupportCopyActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportCopyActivity.actionBarSpinner.performClick();
					}
				});
			}
			else{
				SupportNewActivity.actionBarSpinnerLayout.setVisibility (View.VISIBLE);
				SupportNewActivity.backArrowIcon.setText (R.string.SUPPORT_ICON_LEFT_ARROW);
				SupportNewActivity.setActionBarTitle (getString (R.string.SUPPORT_REQUEST));
				SupportNewActivity.backArrowIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewSummeryFragment summeryFragment = new SupportNewSummeryFragment ();
						NavigationHandler.getInstance().navigateToFragment (SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(),
								getFragmentManager().beginTransaction(), summeryFragment);
					}
				});
				SupportNewActivity.text_actionbar_title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SupportNewActivity.actionBarSpinner.performClick();
					}
				});
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one. Server-side errors are shown again on every
		// resume, using the validateMap registered in onCreateView.
		NavigationHandler.getInstance().setCurrentFragment (this);
		SupportActionHandler.getInstance().displayServerSideValidations();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the smart panel's selected support type, then copies the widget values into the
		// shared entity before another section takes over.
		SmartpanelHandler.getInstance().supporttypes.setSelectedSupportType(null, null);
		assignValuesToGlobalReference();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for a save that passed client-side validation and for a submit. It returns
		// false for a failed save and for every other item, including the ones it handles; the
		// result of the super call is not used.
		boolean isSave = false;
		super.onOptionsItemSelected (item);
		if(item.getItemId() == R.id.support_save){
			assignValuesToGlobalReference();
			if(SupportActionHandler.getInstance().clientSideValidation()){
				isSave = true;
				SupportActionHandler.getInstance().setRefreshSavedFragment(true);
				SupportActionHandler.getInstance().saveData(serviceEntity);
			}
			else{
				isSave = false;
				displayClientSideValidationMessages();
			}
		}
		else if(item.getItemId() == R.id.support_submit){
			// Submit copies the values in but does not run client-side validation here.
			isSave = true;
			assignValuesToGlobalReference();
			SupportActionHandler.getInstance().submitData(serviceEntity);
		}

		else if (item.getItemId() == R.id.support_create_so) {
			SupportActionHandler.getInstance().createServiceOrder(serviceEntity);
		}

		else if (item.getItemId() == R.id.support_create_sq) {
			SupportActionHandler.getInstance().createServiceQuote(serviceEntity);
		}
		else if (item.getItemId() == R.id.support_create_claim) {
			SupportActionHandler.getInstance().createClaim(serviceEntity);
		}
		else if (item.getItemId() == R.id.support_create_po) {
			SupportActionHandler.getInstance().requestGeneratePartsOrder();
		}
		else if (item.getItemId() == R.id.support_create_return) {
			SupportActionHandler.getInstance().requestGeneratePartsReturn();
		}
		// Copy
		else if(item.getItemId() == R.id.support_copy){

			// Copy, delete and print use the entity held by SupportProductDetails and do not copy
			// widget values into it first.
			SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
			SupportActionHandler.getInstance().openInCopyMode();
		}
		// Delete
		else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
		}

		else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
		}
		return isSave;
	}

	/**
	 * checks for edit mode
	 *
	 * @param view
	 */
	private void checkForEditMode(View view) {
		// Fields are locked only in edit mode or on a submit action, when the entity has a status,
		// and only if that status is "Resolved" or "Pending" (in any case) or the record is locked
		// by another user.
		if((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null && serviceEntity.getEntityStatus() != null){
			if(serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")|| serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")
					|| SupportActionHandler.getInstance().lockedByOtherUser)
				handleFieldsBasedOnStatus(view);
		}
	}

	//Method to handle fields based on the status
	private void handleFieldsBasedOnStatus(View view) {

		// These local title views are looked up by the same ids as the fields of the same names.
		TextView requestTypeTxt = (TextView) view.findViewById(R.id.requestTypeTxt);
		TextView priorityTxt = (TextView) view.findViewById(R.id.priorityTxt);
		TextView sourceTxt = (TextView) view.findViewById(R.id.sourceTxt);
		TextView failureDateTxt = (TextView) view.findViewById(R.id.failureDateTxt);

		// Disabled fields use support_new_text_disabled, which differs from the
		// support_new_field_title_color used for read-only fields in showFieldsBasedOnScreenData.
		requestTypeTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(),R.color.support_new_text_disabled));
		requestTypeSpinner.setEnabled(false);
		requestTypeSpinnerIcon.setVisibility(View.GONE);

		priorityTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(),R.color.support_new_text_disabled));
		prioritySpinner.setEnabled(false);
		prioritySpinnerIcon.setVisibility(View.GONE);

		sourceTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(),R.color.support_new_text_disabled));
		sourceSpinner.setEnabled(false);
		sourceSpinnerIcon.setVisibility(View.GONE);

		failureDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(),R.color.support_new_text_disabled));
		failureDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().
				getActivityInstance(),R.color.support_new_text_disabled));
		failureDateEditTxt.setEnabled(false);
		failureDateIcon.setVisibility(View.GONE);
	}

	/**
	 * Method description: Setting values to widgets from global domain..
	 */
	private void setData() {

		// Only the first service request is read. Its date string is shown as stored, and the
		// checkbox is set only when an extension exists; otherwise it keeps its layout state.
		if(serviceEntity!=null){

			if(serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size() > 0){

				ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);

				if(serviceEntityRequest != null && serviceEntityRequest.getRequestDate() != null){
					failureDateEditTxt.setText(serviceEntityRequest.getRequestDate());
				}
			}
			if(serviceEntity.getExtension()!=null) {
				if ("Y".equalsIgnoreCase(serviceEntity.getExtension().getExtn01Code())) {
					isBillable.setChecked(true);
				} else {
					isBillable.setChecked(false);
				}
			}
		}
	}

	/**
	 * Method Description: This method used to make the values selected to global reference
	 * */
	private void assignValuesToGlobalReference() {
		// Reuses the entity's request list and first request, or creates them. It writes the sub
		// category, request code, priority, source, date and billable flag, then puts the request
		// back at index 0 or appends it. Any exception is printed and swallowed, leaving the
		// fields written so far.
		try{

			if(serviceEntity!=null){
				List<ServiceEntityRequest> serviceRequests = null;

				if(serviceEntity.getServiceRequests()!=null && serviceEntity.getServiceRequests().size() > 0){
					serviceRequests =  serviceEntity.getServiceRequests();
				}
				else {
					serviceRequests = new ArrayList<>();
				}

				ServiceEntityRequest serviceEntityRequest;

				if(serviceRequests.size() > 0 && serviceRequests.get(0) != null){
					serviceEntityRequest =  serviceRequests.get(0);
				}

				else{
					serviceEntityRequest = new ServiceEntityRequest();
				}
				// Mapping Request Type position
				if(requestTypeSpinner.getSelectedItemPosition() > 0){
					if(mRequestTypeCodes !=null && mRequestTypeCodes.length > 0){
						serviceEntity.setEntitySubCategory(mRequestTypeCodes[requestTypeSpinner.getSelectedItemPosition()]);
					}
				}
				else{
					serviceEntity.setEntitySubCategory("");
				}

				serviceEntityRequest.setRequestCode(tempServiceEntityRequestCode);

				// The priority is written only when a real entry with a code is selected. Position
				// 0 leaves any existing priority unchanged, unlike the request type, which is
				// cleared.
				if(prioritySpinner.getSelectedItemPosition() > 0 && priorityCatalogEntryCacheses !=null &&
						priorityCatalogEntryCacheses.size() > 0 && priorityCatalogEntryCacheses.get(prioritySpinner.getSelectedItemPosition())!=null && priorityCatalogEntryCacheses.get(prioritySpinner.getSelectedItemPosition()).getEntryCode()!=null){
					serviceEntityRequest.setPriority(priorityCatalogEntryCacheses.get(prioritySpinner.getSelectedItemPosition()).getEntryCode());
				}
				// The source is set on the entity itself, under the same position rule as the
				// priority.
				if(sourceSpinner.getSelectedItemPosition() > 0  && sourceCatalogEntryCacheses !=null &&
						sourceCatalogEntryCacheses.size() > 0 && sourceCatalogEntryCacheses.get(sourceSpinner.getSelectedItemPosition())!=null && sourceCatalogEntryCacheses.get(sourceSpinner.getSelectedItemPosition()).getEntryCode()!=null){
					serviceEntity.setSource(sourceCatalogEntryCacheses.get(sourceSpinner.getSelectedItemPosition()).getEntryCode());
				}
				// The date is stored as displayed text, in the locale format used by onCreateView
				// and the date picker.
				if(failureDateEditTxt.getText()!=null){
					serviceEntityRequest.setRequestDate(failureDateEditTxt.getText().toString());
				}
				// The flag is written only while its row is visible, so a hidden row leaves the
				// extension as it was.
				if(isBillableLayout.getVisibility() == View.VISIBLE){

					EntityExtension entityExtension;
					if(serviceEntity!=null && serviceEntity.getExtension() !=null) {
						entityExtension = serviceEntity.getExtension();
					}else{
						entityExtension = new EntityExtension();
					}
					if(isBillable.isChecked()){
						entityExtension.setExtn01Code("Y");
					}
					else{
						entityExtension.setExtn01Code("N");
					}
					serviceEntity.setExtension(entityExtension);
				}

				// Replaces index 0 when the list already had a request, or adds the new one, so
				// the entity keeps exactly one first request from this section.
				if(serviceRequests.size() > 0)
					serviceRequests.set(0, serviceEntityRequest);
				else
					serviceRequests.add(serviceEntityRequest);

				serviceEntity.setServiceRequests(serviceRequests);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Method Description: calling web service to get request types from server
	 */
	public void getRequestTypeCatalogValues() {

		// Builds a cross-reference query of type ServiceRequestType with a single ServiceEntity
		// criterion set to ProductSupport or PartsSupport and an empty result list. It sends the
		// query as JSON under the bundle key "entityXRef" and runs the post on
		// AsyncTaskManager.THREAD_POOL. On SUCCESS, the first returned item is cached offline and
		// used to fill the request-type spinner.
		EntityXRef entityXRef = new EntityXRef();
		entityXRef.setType("ServiceRequestType");

		final EntityXRefCriteria criteria = new EntityXRefCriteria();
		criteria.setType("ServiceEntity");
		// Any supportType other than 0 or 1 leaves the criterion value unset, and the cache key
		// then begins with that unset value.
		if(SupportSpecs.getInstance().supportType == 0) {
			criteria.setValue("ProductSupport");
		}else if(SupportSpecs.getInstance().supportType == 1) {
			criteria.setValue("PartsSupport");
		}
		List<EntityXRefCriteria> criteriaList = new ArrayList<EntityXRefCriteria>();
		criteriaList.add(criteria);
		entityXRef.setCriteriaList(criteriaList);

		final List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
		entityXRef.setResultList(resultList);

		Bundle bundle = new Bundle();
		Gson gson = new Gson();
		String entityXrefString = gson.toJson(entityXRef);
		bundle.putString("entityXRef", entityXrefString);

		AsyncTaskListener xRefListener = new AsyncTaskListener(){

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				// A response missing its meta or status is ignored. A non-SUCCESS status goes to
				// handleFailureData, and the spinner is left as it was.
				if(mizeResponse !=null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus() !=null ){
					if(mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

						if (mizeResponse.getItems() != null) {

							// The items are re-serialized and parsed as a JSONArray so that the
							// first element can be taken as a raw JSONObject, both to cache it and
							// to map it to EntityXRef.
							String jsonString = new Gson().toJson(mizeResponse.getItems());

							if (jsonString != null) {

								try {
									JSONArray jsonArray = new JSONArray(jsonString);
									if (jsonArray.length() > 0) {
										JSONObject supportObj = jsonArray.getJSONObject(0);
										if (supportObj != null) {
											EntityXRef xRef = new Gson().fromJson(supportObj.toString(), EntityXRef.class);
											// The key is the criteria value plus "requestType",
											// for example "PartsSupportrequestType", which is the
											// key onCreateView reads when offline. The cache is
											// written before the spinner is updated.
											new OfflineDataHelper().saveOrUpdateEntityToDB(getActivity(),criteria.getValue()+"requestType",supportObj.toString());
											setRequestTypesList(xRef);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}

					}
					else{
						SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());

					}
				}
			}
		};


		SupportEntityXRefAsyncTaskPost supportEntityXRefAsyncTaskPost = new SupportEntityXRefAsyncTaskPost( SupportSpecs.getInstance().getActivityInstance(), bundle, xRefListener);
		// executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
		// instead of queuing behind them.
		supportEntityXRefAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

	}

	/**
	 * Method Description:Setting up the list for Request Type spinner
	 * @param xRef 
	 */

	private void setRequestTypesList(EntityXRef xRef) {

		// The arrays are sized from getSizeOfResultList plus one, for the empty entry at index 0.
		// Entries with a code are packed from index 1, using the code as the name when the name is
		// null, and entries without a code are skipped. For example, [{A,Alpha},{B,null},{null,X}]
		// gives codes "", "A", "B" and names "", "Alpha", "B".
		if(xRef != null){
			if(xRef !=null && xRef.getResultList() != null){
				// one extra slot for the empty first entry
				mRequestTypeCodes = new String[SupportActionHandler.getInstance().getSizeOfResultList(xRef.getResultList()) + 1];
				mRequestTypeNames = new String[SupportActionHandler.getInstance().getSizeOfResultList(xRef.getResultList()) + 1];

				mRequestTypeCodes[0] = "";
				mRequestTypeNames[0] = "";
				int tempIndex = 0;
				for (int index = 0; index < xRef.getResultList().size(); index++) {

					if(xRef.getResultList().get(index).getCode()!=null && xRef.getResultList().get(index).getName()!=null){
						mRequestTypeCodes[tempIndex + 1] = xRef.getResultList().get(index).getCode();
						mRequestTypeNames[tempIndex + 1] = xRef.getResultList().get(index).getName();
						tempIndex ++;
					}
					else if(xRef.getResultList().get(index).getCode()!=null && xRef.getResultList().get(index).getName()==null){
						mRequestTypeCodes[tempIndex + 1] = xRef.getResultList().get(index).getCode();
						mRequestTypeNames[tempIndex + 1] = xRef.getResultList().get(index).getCode();
						tempIndex ++;
					}
				}
			}
			else{
				// With no result list there is only the empty entry.
				mRequestTypeCodes = new String[]{""};
				mRequestTypeNames = new String[]{""};
			}

			// Rebuilds the adapter and restores the selection every time the list is set,
			// including when the asynchronous callback arrives after setData.
			setRequestTypeSpinnerValues();
		}
	}

	/**
	 * Method Description: Setting the values to the request type spinner and selecting
	 * default value by mapping with value from the service entity 
	 */
	private void setRequestTypeSpinnerValues() {
		// Selects the entry matching the entity's sub category, compared case-insensitively. With
		// the smart panel wizard feature, it also accepts an exact match with the smart panel's
		// selected type, whose code is element 1. In that case the lowest index matching either
		// value wins: with codes "", "A", "B", sub category "B" and panel type "A", position 1 is
		// chosen. Nothing is selected unless the entity has at least one service request.
		try{
			setAdapterForRequestType();
			String selected_requesttypecode = null;
			String[] smartpanel_selectedRequestType = SmartpanelHandler.getInstance().getSelectedServiceType();
			if (smartpanel_selectedRequestType.length > 1){
				selected_requesttypecode = smartpanel_selectedRequestType[1];
			}

			if(serviceEntity!=null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0){
				final ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
				if(serviceEntityRequest != null && mRequestTypeCodes !=null && mRequestTypeCodes.length > 0){
					// The search starts at 1 so the empty entry is never chosen as a match.
					for(int i = 1; i < mRequestTypeCodes.length;i++)
					{
						if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_SMART_PANEL_WIZARD")){
							if(serviceEntity.getEntitySubCategory() != null && serviceEntity.getEntitySubCategory().equalsIgnoreCase(mRequestTypeCodes[i])) {
								requestTypeSpinner.setSelection(i);
								break;
							}
							// fall back to the request type selected in the smart panel
							else if(selected_requesttypecode != null && selected_requesttypecode.equals(mRequestTypeCodes[i]) ){
								requestTypeSpinner.setSelection(i);
								break;
							}
						}
						else{
							if(serviceEntity.getEntitySubCategory() != null && serviceEntity.getEntitySubCategory().equalsIgnoreCase(mRequestTypeCodes[i])) {
								requestTypeSpinner.setSelection(i);
								break;
							}
						}
					}
				}
			}
		} catch(Exception e) {
			// Errors are printed and swallowed; the adapter set just before stays in place.
			e.printStackTrace();
		}
	}


	/**
	 * Method Description: setting the adapter to request type spinner 
	 */
	private void setAdapterForRequestType() {
		try{
			// Display names are the adapter items, so adapter positions line up with
			// mRequestTypeCodes.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(SupportSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, mRequestTypeNames);
			requestTypeSpinner.setAdapter(adapter);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method Description: Setting the values to the priority spinner and selecting
	 * default value by mapping with value from catalog
	 */
	private void setPrioritySpinnerValues() {

		// Takes the entries of the first "SRPriority" catalog item, passes them through
		// addEmptyValues, and selects the catalog's default position. It then overrides that with
		// the first request's priority when an entry code from index 1 on matches it, compared
		// case-insensitively.
		priorityCatalogEntryCacheses = new ArrayList<>();

		List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SRPriority", SupportSpecs.getInstance().getActivityInstance());

		if(catalogListFromDB != null && catalogListFromDB.size() != 0){
			priorityCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
		}
		// The list is replaced by the result of addEmptyValues, and the same list backs the
		// adapter, so positions and list indexes stay aligned.
		priorityCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(priorityCatalogEntryCacheses);

		CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), priorityCatalogEntryCacheses);

		prioritySpinner.setAdapter(catalogAdapter);

		// setting the default position
		prioritySpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(priorityCatalogEntryCacheses));

		if(serviceEntity!=null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0){
			final ServiceEntityRequest serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
			if(serviceEntityRequest != null && priorityCatalogEntryCacheses!=null && priorityCatalogEntryCacheses.size() > 0){
				for(int i = 1; i < priorityCatalogEntryCacheses.size();i++)
				{
					if(serviceEntityRequest.getPriority()!=null && serviceEntityRequest.getPriority().equalsIgnoreCase(priorityCatalogEntryCacheses.get(i).getEntryCode())){
						prioritySpinner.setSelection(i);
						break;
					}
				}
			}
		}

	}


	/**
	 * Method Description: Setting the values to the source spinner and selecting
	 * default value by mapping with value from catalog
	 */
	private void setSourceSpinnerValues() {

		// Same steps as the priority spinner, using the "SRSource" catalog and matching against
		// the entity's own source instead of the request's priority.
		sourceCatalogEntryCacheses = new ArrayList<>();

		List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SRSource", SupportSpecs.getInstance().getActivityInstance());

		if(catalogListFromDB != null && catalogListFromDB.size() != 0){
			sourceCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
		}
		sourceCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(sourceCatalogEntryCacheses);
		CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), sourceCatalogEntryCacheses);

		sourceSpinner.setAdapter(catalogAdapter);

		// setting the default position
		sourceSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(sourceCatalogEntryCacheses));

		// The source match runs only when the entity has a source, and it starts at index 1 so the
		// empty entry is skipped.
		if(serviceEntity!=null && serviceEntity.getSource() != null){

			for(int i = 1; i < sourceCatalogEntryCacheses.size();i++)
			{
				if(sourceCatalogEntryCacheses!=null && sourceCatalogEntryCacheses.get(i)!=null && serviceEntity.getSource().equalsIgnoreCase(sourceCatalogEntryCacheses.get(i).getEntryCode())){
					sourceSpinner.setSelection(i);
					break;
				}
			}
		}
	}
	/**
	 * Class Description: This method used for DialogFragment for date picker 
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener  {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the last picked date as the default date in the picker
			final int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH and DatePickerDialog both count months from 0, so the value passes
			// through unchanged; March is 2 in both.
			final int month = calendar.get(Calendar.MONTH);
			final int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(SupportSpecs.getInstance().activityInstance, this, year, month, day);
		}

		/**
		 * Method Description: This method is used for an ability to perform 
		 * a callback when a date has been selected, furthermore 
		 * changing values in date edittext
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// Storing the pick in the shared static calendar makes the next dialog open on this
			// date, across all instances.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			// Uses the same locale format as the default date in onCreateView, so
			// assignValuesToGlobalReference stores one consistent format.
			String dateString = DateFormatManager.getDateFormatForLocale(SupportSpecs.getInstance().getActivityInstance()).format(calendar.getTime());

			// The EditText is found by id in the activity's view hierarchy rather than through the
			// fragment that opened the dialog.
			EditText failureDateEditTxt = (EditText)SupportSpecs.getInstance().getActivityInstance().findViewById(R.id.failureDateEditTxt);
			failureDateEditTxt.setText(dateString);

		}
	}

	/**
	 * Method description: initialise the CompanyBranding object
	 *
	 */
	private void initBrandPropertiesObject() {
		// Brand properties are looked up by class name. When none are found, defaults are used so
		// that applyBranding can read getters without null checks.
		mzSupportBrandProps=(MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	/**
	 * Method description: Apply the Branding Properties
	 */
	private void applyBranding(View v) {

		// Each property is applied only when it is non-null and non-empty. Colors go through
		// Color.parseColor and sizes through Float.parseFloat, and neither call is guarded, so a
		// malformed value throws out of onCreateView.
		if(mzSupportBrandProps.getLeftArrowFontImg()!=null && !mzSupportBrandProps.getLeftArrowFontImg().equals("")) {
			BrandingHelper.getInstance().changeBrandIcon(leftArrowIcon, mzSupportBrandProps.getLeftArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		}

		if(mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
			// A single arrow size property sizes both the left and the right arrows.
			leftArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		if(mzSupportBrandProps.getRightArrowFontImg()!=null && !mzSupportBrandProps.getRightArrowFontImg().equals("")) {
			BrandingHelper.getInstance().changeBrandIcon(rightArrowIcon, mzSupportBrandProps.getRightArrowFontImg(), SupportSpecs.getInstance().getActivityInstance());
		}

		if(mzSupportBrandProps.getArrowFontImgColor()!=null && !mzSupportBrandProps.getArrowFontImgColor().equals("")) {
			rightArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getArrowFontImgColor()));
		}

		if(mzSupportBrandProps.getArrowFontImgSize()!=null && !mzSupportBrandProps.getArrowFontImgSize().equals("")) {
			rightArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getArrowFontImgSize()));
		}

		if(mzSupportBrandProps.getInformationHeaderTextColor()!=null && !mzSupportBrandProps.getInformationHeaderTextColor().equals("")) {
			requestInfoHeader.setTextColor(Color.parseColor(mzSupportBrandProps.getInformationHeaderTextColor()));
		}

		if(mzSupportBrandProps.getInformationHeaderTextSize()!=null && !mzSupportBrandProps.getInformationHeaderTextSize().equals("")) {
			requestInfoHeader.setTextSize(Float.parseFloat(mzSupportBrandProps.getInformationHeaderTextSize()));
		}

		// The mandatory label is looked up again from the given view; it has the same id as the
		// mandatoryFieldTxt field.
		TextView mandatoryFieldText = (TextView) v.findViewById(R.id.mandatoryFieldTxt);

		if(mzSupportBrandProps.getMandatoryFieldTextColor()!=null && !mzSupportBrandProps.getMandatoryFieldTextColor().equals("")) {
			mandatoryFieldText.setTextColor(Color.parseColor(mzSupportBrandProps.getMandatoryFieldTextColor()));
		}

		if(mzSupportBrandProps.getMandatoryFieldTextSize()!=null && !mzSupportBrandProps.getMandatoryFieldTextSize().equals("")) {
			mandatoryFieldText.setTextSize(Float.parseFloat(mzSupportBrandProps.getMandatoryFieldTextSize()));
		}

		if(mzSupportBrandProps.getSectionNumberTextColor()!=null && !mzSupportBrandProps.getSectionNumberTextColor().equals("")) {
			tv_cc_home_section_name.setTextColor(Color.parseColor(mzSupportBrandProps.getSectionNumberTextColor()));
		}

		if(mzSupportBrandProps.getSectionNumberTextSize()!=null && !mzSupportBrandProps.getSectionNumberTextSize().equals("")) {
			tv_cc_home_section_name.setTextSize(Float.parseFloat(mzSupportBrandProps.getSectionNumberTextSize()));
		}

		// One label color is applied to all four field titles. checkForEditMode runs after
		// branding, so its disabled color replaces this one on locked fields.
		if(mzSupportBrandProps.getNewInfoLabelTextColor()!=null && !mzSupportBrandProps.getNewInfoLabelTextColor().equals("")) {
			requestTypeTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			priorityTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			sourceTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
			failureDateTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelTextColor()));
		}
		if(mzSupportBrandProps.getNewInfoLabelTextSize()!=null && !mzSupportBrandProps.getNewInfoLabelTextSize().equals("")) {
			requestTypeTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			priorityTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			sourceTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
			failureDateTxt.setTextSize(Float.parseFloat(mzSupportBrandProps.getNewInfoLabelTextSize()));
		}
		if(mzSupportBrandProps.getNewInfoLabelValueTextColor()!=null && !mzSupportBrandProps.getNewInfoLabelValueTextColor().equals("")) {
			failureDateEditTxt.setTextColor(Color.parseColor(mzSupportBrandProps.getNewInfoLabelValueTextColor()));
		}
		// A single dropdown glyph is shared by all three spinner icons.
		if(mzSupportBrandProps.getDropdownFontImgName()!=null && !mzSupportBrandProps.getDropdownFontImgName().equals("")) {
			BrandingHelper.getInstance().changeBrandIcon(requestTypeSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(prioritySpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
			BrandingHelper.getInstance().changeBrandIcon(sourceSpinnerIcon, mzSupportBrandProps.getDropdownFontImgName(), SupportSpecs.getInstance().getActivityInstance());
		}
		if(mzSupportBrandProps.getCalenderImageName()!=null && !mzSupportBrandProps.getCalenderImageName().equals("")) {
			BrandingHelper.getInstance().changeBrandIcon(failureDateIcon, mzSupportBrandProps.getCalenderImageName(), SupportSpecs.getInstance().getActivityInstance());
		}
		// The icon color and size cover the three spinner icons and the calendar icon together.
		if(mzSupportBrandProps.getFontImgColor()!=null && !mzSupportBrandProps.getFontImgColor().equals("")) {
			requestTypeSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			prioritySpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			sourceSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
			failureDateIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getFontImgColor()));
		}
		if(mzSupportBrandProps.getFontImgSize()!=null && !mzSupportBrandProps.getFontImgSize().equals("")) {
			requestTypeSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			prioritySpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			sourceSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
			failureDateIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getFontImgSize()));
		}
		if(mzSupportBrandProps.getButtonTextColor()!=null && !mzSupportBrandProps.getButtonTextColor().equals("")) {
			btnSave.setTextColor(Color.parseColor(mzSupportBrandProps.getButtonTextColor()));
		}
		if(mzSupportBrandProps.getButtonTextSize()!=null && !mzSupportBrandProps.getButtonTextSize().equals("")) {
			btnSave.setTextSize(Float.parseFloat(mzSupportBrandProps.getButtonTextSize()));
		}
		// The button color is applied through CXBranding after the text styling.
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().getActivityInstance(), btnSave);

	}


	/**
	 * Method Description: Displaying locale labels
	 */
	public void displayLocaleLabels(View v)
	{
		// Each resource string serves as the lookup key. A label's text is replaced only when the
		// lookup returns non-null, so the layout text stays otherwise.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED))!=null)
			mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUIRED)));

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_INFORMATION))!=null)
			requestInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_INFORMATION)));

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE))!=null)
			requestTypeTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REQUEST_TYPE)));

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY))!=null)
			priorityTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRIORITY)));

		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SOURCE))!=null)
			sourceTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SOURCE)));

		// Sets the checkbox's own text, since the billable flag has no separate title view.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_IS_BILLABLE))!=null)
			isBillable.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_IS_BILLABLE)));

	}

}
