/*
 * Shows one support record in read-only form: a status line with a coloured indicator, an optional
 * request-type label, an expandable list of sections whose taps open other fragments, and a footer
 * Edit button whose visibility depends on permissions, status and record lock. onCreateView wires
 * everything from the shared SupportProductDetails entity, the "supViewBundle" intent extra and
 * SupportActionHandler's group and child data. Search-attribute and cross-reference callbacks fill
 * the shared fields resultAttr, mComplaint* and mCause*, then call updateSupportCount, which sets
 * a knowledge-object badge on the view or copy activity according to
 * SupportConstants.IS_IN_COPY_MODE. Branding properties are loaded and applied last, after the
 * views exist.
 */
package com.selvimex.support.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torlenex.AttributesListener;
import com.welvador.GloabalSearch;
import com.welvador.GlobalSearchListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.adapter.SupportExpandableListAdapter;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportBrandingHelper;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.common.SupportXrefListener;
import com.selvimex.support.common.SupportXrefUtility;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**This is the Fragment which displays the record selected in view screen
 *
 */
public class SupportViewFragment extends Fragment{

	/**
	 * Status indicator whose text colour is chosen by displayLocaleLabelsForStatus and whose icon
	 * font and size may be overridden in applyBranding.
	 */
	TextView textIconBesideStatus;
	TextView text_status_support_as_name, text_request_type;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	SupportExpandableListAdapter listAdapter;
	Button editBtn;
	/**
	 * Filled from the "supViewBundle" extra in setStatusandTitle; recordStatus is replaced by the
	 * entity status when one is present and the client flag is off.
	 */
	String recordStatus, recordId;
	private ServiceEntity serviceEntity;
	Bundle bundle;
	/**
	 * Result attributes passed to GloabalSearch in updateSupportCount; set by attributesListener,
	 * and reset to null when its response status is not SUCCESS.
	 */
	ResultAttribute []resultAttr;
	/**
	 * Display names found by the complaint and cause cross-reference lookups for the first service
	 * request's codes; also pushed into SmartpanelHandler's selected types.
	 */
	String complaint_xref_value,cause_xref_value;
	/**
	 * Parallel arrays built in the cause lookup callback: index 0 holds a blank entry and index
	 * i+1 holds result i, so code and name share an index.
	 */
	String[] mCauseCodes;
	String[] mCauseNames;
	/**
	 * Parallel complaint arrays with the same layout as the cause arrays: blank at index 0, result
	 * i at index i+1.
	 */
	String[] mComplaintCodes;
	String[] mComplaintNames;
	/**
	 * Opened in onCreateView on "knowledgeobject.db"; attributesListener uses it to store result
	 * attributes, so that callback depends on onCreateView having run first.
	 */
	private SupportDataBaseHelper mydbhelper;
	/**
	 * Static handle to the most recently created view fragment, set in onCreateView; it stays null
	 * until a view has been created.
	 */
	public static SupportViewFragment instance;
	/**
	 * Writes the total record count into the badge of whichever activity is active. A SUCCESS
	 * status shows getTotalRecords, any other status with meta present shows "0", and a null
	 * response or null meta leaves the badge unchanged.
	 */
	final GlobalSearchListener supportCountListener = new GlobalSearchListener(){

		@Override
		public void onSearchTaskStarted() {}

		@Override
		public void onSearchTaskCompleted(MizeResponse response) {
			// The copy and view activities each own a static badge, so the copy-mode flag decides
			// which one is updated.
			if (SupportConstants.IS_IN_COPY_MODE) {
				if(null != response && null != response.getMeta() && response.getMeta().getStatus()
						.equalsIgnoreCase("SUCCESS")){
					SupportCopyActivity.knowle_obj_badge_number
							.setText(String.valueOf(response
									.getMeta().getTotalRecords()));
				}else if(response != null && response.getMeta() != null){
					SupportCopyActivity.knowle_obj_badge_number
							.setText("0");
				}

			}else {
				if (null != response && null != response.getMeta() && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
					SupportViewActivity.knowle_obj_badge_number
							.setText(String.valueOf(response
									.getMeta().getTotalRecords()));
				} else if(response != null && response.getMeta() != null){
					SupportViewActivity.knowle_obj_badge_number
							.setText("0");
				}
			}
		}
	};

	/**
	 * Returns the static instance, so callers get null before the first onCreateView.
	 */
	public static SupportViewFragment getInstance() {
		return instance;
	}

	/**
	 * Starts as an empty properties object and is replaced in initBrandPropertiesObject.
	 */
	public MZSupportBrandProperties mzSupportBrandProperties = new MZSupportBrandProperties();
	/**
	 * Read once in onCreateView; chooses "KnowledgePanel" or "Knowledge" as the search and storage
	 * entity name, switches how the status is shown, and gates the complaint cross-reference
	 * lookup.
	 */
	private boolean isAAGCO_Client = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.support_view_fragment, container, false);
		instance = this;
		// Read before any code that branches on the flag, namely setStatusandTitle, setData and
		// the search helpers.
		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT");
		SupportViewActivity.text_back_arrow_img
				.setText(R.string.Support_ICON_BESIDE_TITLE_CROSS2);

		// Must run before displayFeildsBasedOnFeaturesAndConditions, setData and applyBranding,
		// all of which write to the views bound here.
		initializeViews(view);
		// Snapshot of the shared entity; the Edit visibility checks and setData read this field,
		// while other checks re-read SupportProductDetails directly.
		serviceEntity = SupportProductDetails
				.getInstance().getServiceEntity();

		/* footer button */
		View footer = getActivity().getLayoutInflater().inflate(
				R.layout.support_footer_button_layout, null);
		// Only alters the layout params of the status views and the visibility of the request-type
		// label, so it can run before the footer is attached.
		displayFeildsBasedOnFeaturesAndConditions();

		// The footer is added before setAdapter below; on older Android releases a list view
		// accepts footers only before an adapter is set.
		expListView.addFooterView(footer);
		editBtn = (Button) footer.findViewById(R.id.btn_save);
		// The localized edit label is used when the lookup returns non-null; otherwise the bundled
		// R.string.Edit text is the fallback.
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT)) != null){
			editBtn.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BUTTON_EDIT)));
		}else	editBtn.setText(SupportSpecs.getInstance().getActivityInstance().getString(R.string.Edit));
		// Base rounded background with a 5 px corner radius; CXBranding.setButtonColor runs
		// afterwards so the brand colour is applied on top of this default.
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(SupportSpecs.getInstance().activityInstance.getResources().getColor(R.color.edit_button_color));
		gdDefault.setCornerRadius(5);
		editBtn.setBackground(gdDefault);
		CXBranding.getInstance().setButtonColor(SupportSpecs.getInstance().activityInstance,editBtn);

		SupportViewActivity.text_back_arrow_img
				.setText(R.string.SUPPORT_ICON_BESIDE_TITLE_CROSS2);

		// The cross icon in the action bar closes the whole activity rather than popping the
		// fragment.
		SupportViewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						getActivity().finish();
					}
				});
		// An empty listener still makes the title layout clickable, so taps on it are consumed and
		// do nothing in this screen.
		SupportViewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		// Hidden while the view is built; onResume makes the spinner layout visible again.
		SupportViewActivity.layout_spinner.setVisibility(View.INVISIBLE);


		setHasOptionsMenu(true);
		// Status and title are filled only when the network is available; offline, an info dialog
		// is shown and the status text keeps its layout default.
		if(ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance()))
		{
			setStatusandTitle();
		} else{
			CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(),"","Info", SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
		}

		mydbhelper = new SupportDataBaseHelper(getActivity(), "knowledgeobject.db");

		// Needs both serviceEntity and text_request_type, so it runs after initializeViews and the
		// entity fetch above.
		setData();
		// preparing list data
		final ArrayList<SupportSummaryDomain> groupItemsList = SupportActionHandler
				.getInstance().getGroupList();

		final HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = SupportActionHandler
				.getInstance().getChildItemsMap();

		listAdapter = new SupportExpandableListAdapter(
				getActivity(),SupportActionHandler.getInstance().getGroupList(),
				SupportActionHandler.getInstance().getChildItemsMap());
		// setting list adapter
		expListView.setAdapter(listAdapter);

		// Listview on group click listener
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {

				// Returning false keeps the list's default behaviour, so the group still expands
				// or collapses after navigation starts.
				SupportActionHandler.getInstance().goToFragment(	groupItemsList.get(groupPosition).getCode(),true);

				return false;
			}
		});

		// Listview on child click listener
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {

				// Resolves the child by taking the group's code as the map key, then the child
				// position within that group's list, and opens the fragment for that child's code.
				SupportActionHandler.getInstance().goToFragment(	(
								childItemsMap.get(groupItemsList.get(groupPosition).getCode()))
								.get(childPosition).getCode()	,true);

				return false;
			}
		});

		// Decides Edit visibility only when the launch bundle exists; without it the button keeps
		// its layout visibility and only the lock check below can hide it.
		Bundle bundle = SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("supViewBundle");
		if(bundle != null){
			String status = bundle.getString("recordStatus");
			// A non-null status on the shared entity overrides the status passed in the bundle.
			if(SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus()!= null) {
				status = SupportProductDetails.getInstance().getServiceEntity().getEntityStatus();
			}
			// Edit permission is checked against the current status. For example, status "Open"
			// with permission shows the button, while status "Resolved" shows it only through the
			// feature branch below.
			if ((AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", status))){
				if((serviceEntity != null && serviceEntity.getEntityStatus() != null && serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) || (status != null && status.equalsIgnoreCase("Resolved"))) {

					// Resolved records stay editable only when this client feature is on and the
					// entity category is exactly "SupportRequest"; any other category, a null
					// category or the feature being off hides the button.
					if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")) {
						if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
							switch (serviceEntity.getEntityCategory()) {
								case "SupportRequest":
									editBtn.setVisibility(View.VISIBLE);
									break;
								default:
									editBtn.setVisibility(View.GONE);
									break;
							}
						} else editBtn.setVisibility(View.GONE);
					}else{
						editBtn.setVisibility(View.GONE);
					}
				}else{
					editBtn.setVisibility(View.VISIBLE);
				}
			} else {
				editBtn.setVisibility(View.GONE);
			}
		}

        /* Checking if record is locked */
		if ((AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "ENABLE_ENTITY_LOCK"))
				&& (SupportActionHandler.getInstance().lockedByOtherUser)) {
			editBtn.setVisibility(View.GONE);
		}

		// The global edit flag is set before moving to the new-record activity, which reads it to
		// open in edit mode.
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SupportConstants.IS_IN_EDIT_MODE = true;
				SupportActionHandler.getInstance().moveToSupportNewActivity(0);

			}
		});

		// Back-key handling and branding come last because both act on the fully inflated and
		// bound view tree.
		addBackKeyListener(view);
		/* Branding initialisation */
		initBrandPropertiesObject();

		/* Branding the necessary elements */
		applyBranding(view);


		return view;

	}

	/***************************************************
	 * This method display the features or fields based on features
	 * and conditions or role
	 ***************************************************/
	private void displayFeildsBasedOnFeaturesAndConditions(){
		// When this feature is on, the request-type label is shown and the status text and
		// indicator shrink to wrap their content so the label has room on the same line.
		if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_DISPLY_REQ_TYPE_IN_SUMMERY_SCREEN")){
			text_request_type.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams status_nameLayoutParams = text_status_support_as_name.getLayoutParams();
			ViewGroup.LayoutParams status_indicatorLayoutParams = textIconBesideStatus.getLayoutParams();
			status_nameLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			status_nameLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			status_indicatorLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			status_indicatorLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}


	/**
	 * This method sets the request type what we are get from
	 * service entity object
	 */
	private void setData(){
		// Skips everything when there is no entity or no sub-category, leaving the request-type
		// text unchanged. Otherwise it looks up the entity category in the
		// "SupportRequestCategory" catalog.
		if(serviceEntity == null || serviceEntity.getEntitySubCategory() == null)
			return;
		ArrayList<CatalogEntryCaches> catalogEntryCacheses = new ArrayList<>();

		List<CatalogItem> catalogItemList;
		// Builds a fresh CatalogUtils when no shared instance exists, so the lookup still runs.
		if(CatalogUtils.getInstance() == null){
			catalogItemList = (new CatalogUtils()).getCatalogsFromDB("SupportRequestCategory",SupportSpecs.getInstance().getActivityInstance());

		}else {
			catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory",SupportSpecs.getInstance().getActivityInstance());
		}
		if (catalogItemList != null && catalogItemList.size() != 0) {
			// Only the entries of the first catalog returned are searched.
			catalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());

		}
		if(serviceEntity != null && serviceEntity.getEntityCategory() != null && catalogEntryCacheses != null && catalogEntryCacheses.size() >0){
			// Case-insensitive match on entry code; the first match wins. For example, category
			// "supportrequest" matches code "SupportRequest", and that entry's name is shown.
			for (int i=0; i<catalogEntryCacheses.size(); i++)
				if (catalogEntryCacheses.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getEntityCategory())) {
					text_request_type.setText(catalogEntryCacheses.get(i).getEntryName());
					break;
				}
		}
	}

	/**
	 * Binds the status views, list and request-type label from the inflated layout, and gives the
	 * indicator the shared icon typeface before any text is set on it.
	 */
	private void initializeViews(View view) {

		textIconBesideStatus = (TextView) view
				.findViewById(R.id.img_circle_beside_status);
		textIconBesideStatus.setTypeface(SupportSpecs.getInstance().typeFace);
		text_status_support_as_name = (TextView) view
				.findViewById(R.id.text_status_support_as_name);
		expListView =  (ExpandableListView)view.findViewById(R.id.lvExp);
		text_request_type = (TextView)view.findViewById(R.id.text_request_type);
	}

	/**
	 * Reads the launch bundle and shows the record status. With the client flag on, the mapped
	 * status name is shown and the raw status picks the colour; a null name changes nothing. With
	 * the flag off, the raw entity status is shown.
	 */
	public void setStatusandTitle() {

		bundle = getActivity().getIntent().getBundleExtra("supViewBundle");
		if(bundle != null){
			recordId = bundle.getString("supportNumber");
			// Bundle.getString with a default returns "" when the key is missing or null, so the
			// colour lookup below gets a non-null string that matches no branch.
			recordStatus = bundle.getString("recordStatus","");
			if(SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null){
				if(isAAGCO_Client){
					String statusName= SupportActionHandler.getInstance().getStatusName(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
					if(statusName !=null){
						text_status_support_as_name.setText(statusName);
						displayLocaleLabelsForStatus(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
					}
				}else {
					text_status_support_as_name.setText(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus());
					recordStatus = SupportProductDetails.getInstance().getServiceEntity().getEntityStatus();
					displayLocaleLabelsForStatus(recordStatus);
				}
			}else{
			// Without an entity status, the status from the bundle is used both as the text and
			// for the colour.
			text_status_support_as_name.setText(recordStatus);
			displayLocaleLabelsForStatus(recordStatus);
			}
		}
	}

	private void displayLocaleLabelsForStatus(String recordStatus) {
		// Case-insensitive chain in which the first matching branch sets the colour; an unmatched
		// status, including "", leaves the current indicator colour. Several statuses share a
		// colour, for example Draft and Closed, and Pending and Open.
		if(recordStatus.equalsIgnoreCase("Draft")){
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_draft));
		}else if(recordStatus.equalsIgnoreCase("Deleted")){
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_deleted));
		}else if(recordStatus.equalsIgnoreCase("Closed")){
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_draft));
		}else if(recordStatus.equalsIgnoreCase("Rejected")){
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_rejected));
		}else if(recordStatus.equalsIgnoreCase("Completed")){
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_completed));
		}else if(recordStatus.equalsIgnoreCase("Approved")){
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_approved));
		}else if(recordStatus.equalsIgnoreCase("Resolved")){
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_resolved));
		}else if (recordStatus.equalsIgnoreCase("Registered")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_registered));
		}else if (recordStatus.equalsIgnoreCase("Pending")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_pending));
		}
		else if (recordStatus.equalsIgnoreCase("Open")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_pending));
		}
		else if(recordStatus.equalsIgnoreCase("NeedInfo") || recordStatus.equalsIgnoreCase("Need Info") || recordStatus.equalsIgnoreCase("Open-Need Info")){
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.status_need_info));
		}else if (recordStatus.equalsIgnoreCase("Corrected")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_CORRECTED));
		}else if (recordStatus.equalsIgnoreCase("Authorized")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_AUTHORISED));
		}else if (recordStatus.equalsIgnoreCase("Received")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_RECEIVED));
		}else if (recordStatus.equalsIgnoreCase("Shipped")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_SHIPPED));
		}else if (recordStatus.equalsIgnoreCase("Repair Complete")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.STATUS_REPAIR_COMPLETE));
		} else if (recordStatus.equalsIgnoreCase("Closed")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.STATUS_CLOSE));
		}else if (recordStatus.equalsIgnoreCase("Under Review")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_UNDER_REVIEW));
		}else if (recordStatus.equalsIgnoreCase("Pending Estimates")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_PENDING_ESTIMATES));
		}else if (recordStatus.equalsIgnoreCase("WIP")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_WIP));
		}else if (recordStatus.equalsIgnoreCase("Pending Parts")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_PENDING_PARTS));
		}else if (recordStatus.equalsIgnoreCase("Pending Credit Approval")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_PENDING_CREDIT_APPROVAL));
		}else if (recordStatus.equalsIgnoreCase("Pending Scrap")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_PENDING_SCRAP));
		}else if (recordStatus.equalsIgnoreCase("Refurb Pending")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_REFURB_PENDING));
		}else if (recordStatus.equalsIgnoreCase("Estimate in Process")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_ESTIMATE_IN_PROCESS));
		}else if (recordStatus.equalsIgnoreCase("Repair Pending")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_REPAIR_PENDING));
		}else if (recordStatus.equalsIgnoreCase("In-Progress")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_IN_PROGRESS));
		}
		else if (recordStatus.equalsIgnoreCase("Re-Opened")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.STATUS_RE_OPENED));
		}
		else if (recordStatus.equalsIgnoreCase("Assigned")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
                    R.color.STATUS_IN_ASSIGNED));
		}
		else if (recordStatus.equalsIgnoreCase("Additional Info Required")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_ADDITIONAL_INFO_REQUIRED_NAME));
		}
		else if (recordStatus.equalsIgnoreCase("On Hold")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_ON_HOLD));
		}
		else if (recordStatus.equalsIgnoreCase("Awaiting Estimate Approval")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_AWAITING_ESTIMATE_APPROVAL));
		}
		else if (recordStatus.equalsIgnoreCase("Estimate Rejected")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_ESTIMATE_REJECT));
		}
		else if (recordStatus.equalsIgnoreCase("Denied")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_DINED));
		}
		else if (recordStatus.equalsIgnoreCase("Expired")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_EXPIRED));
		}
		else if (recordStatus.equalsIgnoreCase("Escalated")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_ESCALATED));
		}
		else if (recordStatus.equalsIgnoreCase("Product Issue")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_PRODUCT_ISSUE));
		}
		else if (recordStatus.equalsIgnoreCase("New")) {
			textIconBesideStatus.setTextColor(getResources().getColor(
					R.color.STATUS_NEW));
		}

	}

	private void updateSupportCount(String mKeyWord) {
			// Online, it starts a knowledge search to count records for the keyword; offline, it
			// sets the active badge to "0" directly.
			if (ConnectionManager.getInstance().isInternetAvailable(
					SupportSpecs.getInstance().getActivityInstance())) {
			// Values default to "" so the search bundle always has both complaint and cause keys,
			// even when the smart panel has no selection.
			String complaint_value = "";
			String cause_value = "";

			if (SmartpanelHandler.getInstance().supporttypes
					.getSelectedComplaintType() != null) {
				complaint_value = SmartpanelHandler.getInstance().supporttypes
						.getSelectedComplaintType();
			}

			if (SmartpanelHandler.getInstance().getSelectedCause() != null) {
				cause_value = SmartpanelHandler.getInstance()
						.getSelectedCause();
			}
				// resultAttr may still be null when no attribute response has succeeded.
				GloabalSearch gloabalSearch = new GloabalSearch(mKeyWord, resultAttr, null);

			Bundle bundle = new Bundle();
				if(isAAGCO_Client){
					bundle.putString("entityName", "KnowledgePanel");
				}else {
					bundle.putString("entityName", "Knowledge");
				}
			bundle.putString(
					"LABEL_TYPE_COMPLAINT_VALUE",
					complaint_value);
			bundle.putString(
					"LABEL_TYPE_CAUSE_VALUE",
					cause_value);
			// Only the first page is requested; the count comes from the response meta.
			bundle.putInt("pageIndex", 0);
			// The same copy-mode flag as in supportCountListener picks which activity's progress
			// view and badge the search updates.
			if (SupportConstants.IS_IN_COPY_MODE) {
				gloabalSearch.getSearchResult(SupportSpecs.getInstance().getActivityInstance(),bundle,
						false,
						SupportCopyActivity.knowle_obj_badge_progress,
						SupportCopyActivity.knowle_obj_badge_number);
			} else {
					gloabalSearch.getSearchResult(SupportSpecs.getInstance().getActivityInstance(),bundle,
						false,
						SupportViewActivity.knowle_obj_badge_progress,
						SupportViewActivity.knowle_obj_badge_number);
			}

		}else {
			if(SupportConstants.IS_IN_COPY_MODE){
				SupportCopyActivity.knowle_obj_badge_number.setText("0");
			}else {
				SupportViewActivity.knowle_obj_badge_number.setText("0");
			}
		}
	}

	AttributesListener attributesListener = new AttributesListener() {
		// Reads the saved-search definition and sets resultAttr. Precedence: a search entity
		// definition's attribute array, else its JSON result definition; without a definition, the
		// item's non-empty attribute array, else the item's result definition. If none applies, no
		// count update is started.
		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse response) {
			if (response == null || response.getItems() == null)
				return;
			// Serialising the generic items to JSON and parsing them again turns them into a typed
			// SavedSearchDetailItem array.
			String jsonResponseStr = new Gson().toJson(response.getItems());
			if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
				SavedSearchDetailItem [] savedSearch = new Gson().fromJson(jsonResponseStr, SavedSearchDetailItem[].class);

				// Only the first saved-search item is read.
				SearchEntityDefn searchEntityDefn = savedSearch[0].getSearchEntityDefn();
				if(searchEntityDefn!=null ){
					if(searchEntityDefn.getResultAttributes()==null){
						ResultDefinition resultDefinition = new Gson().fromJson(searchEntityDefn.getResultDefn(), ResultDefinition.class);
						if(resultDefinition != null)
							resultAttr = resultDefinition.getAttributes();
						// Attributes taken from the entity definition are also stored in the local
						// database under the same entity name the search uses.
						if(resultAttr != null){
							if (isAAGCO_Client) {
								mydbhelper.saveEntityDefAttributes("KnowledgePanel", resultAttr);
							}else {
								mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr);
							}
						}
						updateSupportCount("");
					}else {
						resultAttr = savedSearch[0].getSearchEntityDefn().getResultAttributes();
						if(resultAttr != null){
							if (isAAGCO_Client) {
								mydbhelper.saveEntityDefAttributes("KnowledgePanel", resultAttr);
							}else {
								mydbhelper.saveEntityDefAttributes("Knowledge", resultAttr);
							}
							
						}
						updateSupportCount("");
					}
				}else if(savedSearch[0].getResultAttributes()!=null && savedSearch[0].getResultAttributes().length >0){
					resultAttr = savedSearch[0].getResultAttributes();
					updateSupportCount("");
				}else if(savedSearch[0].getResultDefn()!=null){
					ResultDefinition resultDef = new Gson().fromJson(savedSearch[0].getResultDefn(),ResultDefinition.class);
					if(resultDef!=null)
						resultAttr = resultDef.getAttributes();
					updateSupportCount("");
				}

			} else {
				// A non-SUCCESS response clears the attributes and does not refresh the count.
				resultAttr = null;
			}
		}
	};

	private void getComplaintValueByUsingXref(final String complaint_description_value){
		// Requests complaint values for the current criteria through SupportXrefUtility, which
		// calls the listener back with results. The callback rebuilds the complaint arrays and
		// matches the first service request's complaint code. The finally block then refreshes the
		// count or chains to the cause lookup.
		try {
			final List<EntityXRefCriteria> criteriaList = SupportXrefHandler
					.getInstance().getCriteriaForXrefCatalogs();
			final ServiceEntity tempComplaintserviceEntity = SupportProductDetails
					.getInstance().getServiceEntity();
			EntityXRef entityXRef = new EntityXRef();
			entityXRef.setType("Complaint");
			entityXRef.setCriteriaList(criteriaList);
			List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
			entityXRef.setResultList(resultList);
			Bundle bundle = new Bundle();
			// The request goes to the utility as a JSON string under "entityXRef", with an empty
			// result list for the results to fill.
			String entityXrefString = new Gson().toJson(entityXRef);
			bundle.putString("entityXRef", entityXrefString);

			try{
				SupportXrefListener complaintSupportXrefListener = new SupportXrefListener() {

					@Override
					public void getSelectedXrefValue(EntityXRef entityXRef) {
						if (entityXRef != null) {
							if ((entityXRef != null && entityXRef
									.getResultList() != null)) {
								// Arrays are one longer than the result list. For example, results
								// (A, "Noise") and (B, "Leak") give codes ["", "A", "B"] and names
								// ["", "Noise", "Leak"].
								mComplaintCodes = new String[entityXRef
										.getResultList().size() + 1];
								mComplaintNames = new String[entityXRef
										.getResultList().size() + 1];
								mComplaintCodes[0] = "";
								mComplaintNames[0] = "";
								for (int i = 0; i < entityXRef.getResultList()
										.size(); i++) {
									mComplaintCodes[i+1] = entityXRef
											.getResultList().get(i).getCode();
									mComplaintNames[i+1] = entityXRef
											.getResultList().get(i).getName();
								}

							} else {
								// With a null result list, only the blank entry remains, so the
								// match loop below finds nothing.
								mComplaintCodes = new String[] { "" };
								mComplaintNames = new String[] { "" };
							}

						}

						if (tempComplaintserviceEntity != null
								&& tempComplaintserviceEntity
								.getServiceRequests() != null
								&& tempComplaintserviceEntity
								.getServiceRequests().size() > 0) {

							ServiceEntityRequest tempComplaintserviceEntityRequest = tempComplaintserviceEntity
									.getServiceRequests().get(0);

							if (tempComplaintserviceEntityRequest != null
									&& mComplaintCodes != null
									&& mComplaintCodes.length > 0) {
								// Starts at 1 to skip the blank entry. Complaint code "b" matches
								// "B" at index 2 and selects "Leak"; the first match stops the
								// loop.
								for (int i = 1; i < mComplaintCodes.length; i++) {
									if (tempComplaintserviceEntityRequest
											.getComplaintCode() != null
											&& tempComplaintserviceEntityRequest
											.getComplaintCode()
											.equalsIgnoreCase(
													mComplaintCodes[i])) {

										complaint_xref_value = mComplaintNames[i];
										SmartpanelHandler.getInstance().supporttypes
												.setSelectedComplaintType(complaint_xref_value);
										break;

									}
								}
							}
						}

					}
				};

				if (isAAGCO_Client) {
					// With the client flag on, the lookup is issued only when the first request's
					// first product has a category code; otherwise no lookup runs and the arrays
					// keep their previous values.
					if(tempComplaintserviceEntity != null && null != tempComplaintserviceEntity.getServiceRequests() && tempComplaintserviceEntity.getServiceRequests().size()>0 && null != tempComplaintserviceEntity.getServiceRequests().get(0) && null != tempComplaintserviceEntity.getServiceRequests().get(0).getProduct() && tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && null != tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0) && null != tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() ) {
						SupportXrefUtility xrefUtility = new SupportXrefUtility(complaintSupportXrefListener);
						xrefUtility.getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bundle);
					}
				}else {
					SupportXrefUtility xrefUtility = new SupportXrefUtility(complaintSupportXrefListener);
					xrefUtility.getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bundle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after getXrefValue returns or throws, and also when the guard above skips
				// the lookup. An existing cause selection goes straight to the count update;
				// otherwise the cause lookup runs first.
				if (SmartpanelHandler.getInstance().getSelectedCause() != null && !SmartpanelHandler.getInstance().getSelectedCause().isEmpty()) {
					updateSupportCount(complaint_description_value);
				} else {
					getCauseValueByUsingXref(complaint_description_value);
				}
			}

		} catch(Exception e){
			e.printStackTrace();
		}
	}

	private void getCauseValueByUsingXref(final String complaint_description_value){
		// Same request shape as the complaint lookup but of type "Cause"; its callback fills the
		// cause arrays and the smart panel's selected cause.
		try {
			final List<EntityXRefCriteria> criteriaList = SupportXrefHandler
					.getInstance().getCriteriaForXrefCatalogs();
			final ServiceEntity tempCauseServiceEntity = SupportProductDetails
					.getInstance().getServiceEntity();
			EntityXRef entityXRef = new EntityXRef();
			entityXRef.setType("Cause");
			entityXRef.setCriteriaList(criteriaList);
			List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
			entityXRef.setResultList(resultList);
			Bundle bundle = new Bundle();
			String entityXrefString = new Gson().toJson(entityXRef);
			bundle.putString("entityXRef", entityXrefString);

			SupportXrefListener supportXrefListener=new SupportXrefListener() {

				@Override
				public void getSelectedXrefValue(EntityXRef entityXRef) {
					try {
						if (entityXRef != null) {
							if ((entityXRef != null && entityXRef
									.getResultList() != null)) {
								mCauseCodes = new String[entityXRef
										.getResultList().size() + 1];
								mCauseNames = new String[entityXRef
										.getResultList().size() + 1];
								mCauseCodes[0] = "";
								mCauseNames[0] = "";
								for (int i = 0; i < entityXRef.getResultList()
										.size(); i++) {
									mCauseCodes[i+1] = entityXRef
											.getResultList().get(i).getCode();
									mCauseNames[i+1] = entityXRef
											.getResultList().get(i).getName();
								}

							} else {
								mCauseCodes = new String[] { "" };
								mCauseNames = new String[] { "" };
							}

						}
						if (tempCauseServiceEntity != null
								&& tempCauseServiceEntity.getServiceRequests() != null
								&& tempCauseServiceEntity.getServiceRequests()
								.size() > 0) {
							ServiceEntityRequest tempCauseServiceEntityRequest = tempCauseServiceEntity
									.getServiceRequests().get(0);

							if (tempCauseServiceEntityRequest != null
									&& mCauseCodes != null
									&& mCauseCodes.length > 0) {
								// Index 0 is the blank entry, so matching starts at 1, and the
								// first case-insensitive code match wins.
								for (int i = 1; i < mCauseCodes.length; i++) {
									if (tempCauseServiceEntityRequest
											.getCauseCode() != null
											&& tempCauseServiceEntityRequest
											.getCauseCode()
											.equalsIgnoreCase(
													mCauseCodes[i])) {
										cause_xref_value = mCauseNames[i];
										SmartpanelHandler.getInstance().supporttypes
												.setSelectedCause(cause_xref_value);
										break;

									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// In the finally block, the count refresh runs after every callback, even
						// when building or matching the arrays throws.
						updateSupportCount(complaint_description_value);
					}

				}
			};

			SupportXrefUtility xrefUtility = new SupportXrefUtility(supportXrefListener);
			xrefUtility.getXrefValue(SupportSpecs.getInstance().getActivityInstance(), bundle);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		// Restores the spinner hidden in onCreateView, and swaps the title text for the record id.
		SupportViewActivity.layout_spinner.setVisibility(View.VISIBLE);
		SupportViewActivity.text_actionbar_title.setVisibility(View.GONE);
		SupportViewActivity.getInstance().text_spinner_img.setVisibility(View.GONE);
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
			// With this feature on, the id is prefixed by the localized "case" label and a space;
			// the id comes from "master_EntityCode" in the launch bundle.
			SupportViewActivity.text_actionbar_Record_id
					.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.locale_label_case, R.string.label_case) + " "
							+ SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
							"supViewBundle").getString("master_EntityCode"));
		} else {
			SupportViewActivity.text_actionbar_Record_id
					.setText(SupportSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra(
							"supViewBundle").getString("master_EntityCode"));
		}
		super.onResume();
		// Registered after super.onResume so the navigation handler treats this fragment as
		// current.
		NavigationHandler.getInstance().setCurrentFragment(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		// Edit sets both the shared edit flag and the activity's moving-to-edit flag before
		// opening the edit activity. Delete and print act on the current shared entity and return
		// false, like any unknown item.
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.support_edit) {
			SupportConstants.IS_IN_EDIT_MODE = true;
			SupportViewActivity.getInstance().IS_MOVING_TO_EDIT=true;
			SupportActionHandler.getInstance().moveToSupportNewActivity(0);
			return true;

		} else if (item.getItemId() == R.id.support_copy) {
			SupportActionHandler.getInstance().openInCopyMode();
			return true;
		}
		else if (item.getItemId() == R.id.support_delete) {
			SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
			return false;
		}
		else if (item.getItemId() == R.id.support_print_pdf) {
			SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
			return false;
		}

		else {
			return false;
		}
	}

	/**
	 * initialize onkey listener
	 *
	 */
	public void addBackKeyListener(View view) {
		// The root view must be focusable in touch mode and hold focus to receive key events, so
		// the listener can see Back.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean status=false;
				// Acting only on ACTION_UP finishes the activity once per press; the down event
				// returns false and passes through.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP){
					getActivity().finish();
				status=true;
				}

				return status;
			}
		});
	}


	private void initBrandPropertiesObject() {
		// Brand properties are looked up by class name; a null result is replaced by an empty
		// object, so applyBranding always has an object to read.
		mzSupportBrandProperties = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProperties == null)
			mzSupportBrandProperties = new MZSupportBrandProperties();
	}

	public void applyBranding(View v) {
		// Each property applies only when non-null and non-empty. Sizes go through
		// Float.parseFloat and colours through Color.parseColor, for example "#FF0000", so a
		// malformed value throws here.
		if (mzSupportBrandProperties != null) {
			if (mzSupportBrandProperties.getRoundCircleFontName() != null && !mzSupportBrandProperties.getRoundCircleFontName().equals("")) {
				SupportBrandingHelper.changeBrandIcon(textIconBesideStatus, mzSupportBrandProperties.getRoundCircleFontName());
			}

			if (mzSupportBrandProperties.getRoundCircleFontSize() != null && !mzSupportBrandProperties.getRoundCircleFontSize().equals("")) {
				textIconBesideStatus.setTextSize(Float.parseFloat(mzSupportBrandProperties.getRoundCircleFontSize()));
			}
			if (mzSupportBrandProperties.getStatusTextColor() != null && !mzSupportBrandProperties.getStatusTextColor().equals("")) {
				text_status_support_as_name.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));
				text_request_type.setTextColor(Color.parseColor(mzSupportBrandProperties.getStatusTextColor()));

			}
			if (mzSupportBrandProperties.getStatusTextSize() != null && !mzSupportBrandProperties.getStatusTextSize().equals("")) {
				text_status_support_as_name.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));
				text_request_type.setTextSize(Float.parseFloat(mzSupportBrandProperties.getStatusTextSize()));

			}
		}
	}


}
