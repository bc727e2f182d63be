/*
 * Runs the copy screen for a support record. onCreate builds a custom action bar, publishes its
 * views through static fields, resets the smart panel selections and opens the summary fragment in
 * the copy container. When the record's first service request carries a complaint code, cause code
 * or description, it chains a complaint cross-reference lookup and a cause lookup; their listeners
 * fill code and name arrays and smart panel selections, and the chain ends in updateSupportCount,
 * whose knowledge search fills the action bar badge. The options menu is shown or hidden item by
 * item from privilege checks against the record status. SupportSpecs container ids are set in
 * onCreate and onResume and handed back to the sub-activity in onPause.
 */
package com.selvimex.support.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.welvador.GloabalSearch;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarParentSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.common.SupportXrefHandler;
import com.selvimex.support.common.SupportXrefListener;
import com.selvimex.support.common.SupportXrefUtility;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.fragment.SupportNewComplaintInfoFragment;
import com.selvimex.support.fragment.SupportNewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportNewPartsFragment;
import com.selvimex.support.fragment.SupportNewProductInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewRequestInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportNewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportNewSummeryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This activity hosts the copy flow for a support record. Its action bar views are static so that
 * setActionBarTitle and other classes can update them between onCreate and onDestroy.
 */
@SuppressWarnings("deprecation")
public class SupportCopyActivity extends Activity {
	/**
	 * Snapshot of the shared service entity, taken in onCreate. It decides whether the knowledge
	 * badge is shown and supplies the product filter values.
	 */
	private ServiceEntity tempServiceEntity;
	/**
	 * Like the other static views, this is assigned in onCreate and set back to null in onDestroy.
	 * setActionBarTitle dereferences these fields without null checks, so it may only be called
	 * while an instance has finished onCreate and has not yet been destroyed.
	 */
	public static ActionBarSpinner actionBarSpinner;
	/**
	 * Returned by getInstance. onDestroy clears it only when it still points at the activity being
	 * destroyed.
	 */
	private static SupportCopyActivity activityinstance;
	public static TextView actionBarSpinnerIcon, backArrowIcon, text_actionbar_title, knowledgeObject, icon_delete, newoperation;
	public static LinearLayout actionBarTitleLayout;
	public static LinearLayout actionBarSpinnerLayout;
	public static RelativeLayout layout_knowledgeObject,custom_action_bar;
	public static ProgressBar knowle_obj_badge_progress;
	public static TextView text_Record_id,text_support_cross_Image;
	public static TextView knowle_obj_badge_number;
	/**
	 * Starts as an empty default. initBrandPropertiesObject replaces it before applyBranding reads
	 * it, and keeps a default when the branding manager has none.
	 */
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	/**
	 * Set by updateSupportCount before each search, true under the client feature flag and false
	 * otherwise. It is passed to the extended GloabalSearch constructor.
	 */
	boolean bool_string_concat_postdata=false;
	/**
	 * Filled by the complaint lookup listener. Index 0 always holds an empty placeholder, so
	 * result i sits at index i + 1, and the matching loop starts at 1.
	 */
	String[] mComplaintCodes ;
	String[] mComplaintNames ;
	/**
	 * Cause counterparts of the complaint arrays, with the same layout: an empty entry at index 0
	 * and each result shifted up by one.
	 */
	String [] mCauseCodes; 
	String [] mCauseNames;
	/**
	 * Display name of the matched complaint or cause, taken from the names array at the index
	 * where the request's code matched.
	 */
	String complaint_xref_value;
	String cause_xref_value;
	/**
	 * Description of the first service request, or "" when it is null. It becomes the search
	 * keyword for the badge count.
	 */
	String complaint_description_value;
	ResultAttribute[] resultAttr;
	/**
	 * Hold the complaint, cause and description last used for the badge search. The knowledge icon
	 * click copies them into the search intent, so they stay "" until a lookup or count has run.
	 */
	String complaint_value_editmode="",cause_value_editmode="",reasonforrepair_value_editmode="",searchdescription_editmode = "";
	/**
	 * Captured in checkPrivileges from the inflated menu. checkCompleteNDisplay sets their
	 * visibility without a null check, so it must run only after checkPrivileges has filled them.
	 */
	private  MenuItem item_offline_complete;
	private  MenuItem item_offline_notComplete;
	/**
	 * Read once in onCreate from the client feature flag. It selects the parent fragment set,
	 * gates the complaint lookup and chooses which search constructor and entity name the badge
	 * count uses.
	 */
	private boolean isAAGCO_Client = false ;
	public static int isXRefServiceCallNeeded=0;
	/**
	 * The product filters default to "". getProductFilterDataFromServiceEntity overwrites only the
	 * values whose source is non-null. The badge search sends brand, category, model and
	 * sub-category.
	 */
	private String productfilter_brand = "" ;
	private String productfilter_category = "";
	private String productfilter_model = "";
	private String productfilter_sub_category = "";
	
	/**
	 * Get SupportCopyActivity object
	 * 
	 * @return SupportCopyActivity object
	 */
	public static SupportCopyActivity getInstance() {
		// This returns null until onCreate has run at least once. After that it returns the most
		// recently created instance, until that instance is destroyed.
		return activityinstance;
	}
	/**
	 * Method to set the action bar title and the record id label
	 * @param actionBarTitle Title value
	 */
	public static void setActionBarTitle(String actionBarTitle ) {
		// The dropdown icon is shown in both branches below.
		actionBarSpinnerIcon.setVisibility(View.VISIBLE);
		
		// A shared record with an entity code is a saved record: the record id label shows that
		// code. Without one, the label shows a support-type caption instead.
		if(SupportProductDetails.getInstance().getServiceEntity() != null && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null ){
			text_actionbar_title.setText(actionBarTitle);
			text_actionbar_title.setVisibility(View.VISIBLE);
			text_Record_id.setVisibility(View.VISIBLE);
		
			// Under this feature the id is prefixed with the localized case label and a space. For
			// example, a label "Case" and code 1042 give "Case 1042".
			if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {
				text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.locale_label_case, R.string.label_case)+ " " + SupportProductDetails.getInstance().getServiceEntity().getEntityCode()
						.toString());
			} else
			{	
				text_Record_id.setText(SupportProductDetails.getInstance().getServiceEntity().getEntityCode().toString());
			}
			// This replaces any click listener set in onCreate. Either listener opens the spinner,
			// so the behaviour stays the same.
			actionBarSpinnerLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					actionBarSpinner.performClick();
				}
			});
		}else{
			text_actionbar_title.setVisibility(View.VISIBLE);
			// Under the client feature flag, the localized support label is used when the lookup
			// returns non-null. Otherwise the plain support string resource is used.
			if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT")) {
				if (LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)) != null) {
					text_Record_id.setText(LocalizationHelper.getInstance().getLabelDisplayValue(SupportSpecs.getInstance().getActivityInstance().getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)));
				} else {
					text_Record_id.setText(R.string.support);
				}
			}else{
				// supportType 0 shows the product support caption and 1 the parts support caption.
				// Any other value leaves the record id text as it was.
				if(SupportSpecs.getInstance().supportType == 0){
					text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT,R.string.product_support ));
				}else if(SupportSpecs.getInstance().supportType == 1){
					text_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().activityInstance,R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT,R.string.Parts_support));
				}
			}
			text_Record_id.setVisibility(View.VISIBLE);
			text_actionbar_title.setText(actionBarTitle);
			// In this branch the record id label itself opens the spinner, instead of the spinner
			// layout.
			text_Record_id.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					actionBarSpinner.performClick();
				}
			});
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The instance is assigned before super.onCreate, so getInstance already returns this
		// activity to anything that runs during the superclass setup.
		activityinstance = this;
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView, because a theme set after the layout has
		// been inflated does not restyle the views already created.
		setAppTheme();
		setContentView(R.layout.activity_support_copy);
		// Both the container and the sub-container point at the copy frame. moveToFragment reads
		// getContainer_ID, so these calls must come before it.
		SupportSpecs.getInstance().setContainer_ID(SupportCopyActivity.this, R.id.content_frame_copy_support);
		SupportSpecs.getInstance().setSubContainer_ID(SupportCopyActivity.this, R.id.content_frame_copy_support);
		isAAGCO_Client = false ;
		
		// The flag is read through the activity instance held by SupportSpecs, not through this
		// activity directly.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"FEATURE_AGCO_CLIENT")) {
			isAAGCO_Client = true ;
		}
		
		ActionBar actionBar = getActionBar();
		// The default home icon, title and up arrow are turned off, so only the custom view
		// inflated below is shown.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false); 
		LayoutInflater mInflater = LayoutInflater.from(this);
		View customViewActionBar = mInflater.inflate(R.layout.support_new_custom_actionbar, null);
		// To reset the values
		SmartpanelHandler.getInstance().supporttypes.setSearchedText("");
		SmartpanelHandler.getInstance().supporttypes.setSelectedcomplaint("");
		SmartpanelHandler.getInstance().supporttypes.setSelectedCause("");
		// The group list is built with a null argument, and the child map is built from that same
		// list. The spinner adapter and the item-selected listener both read the group list from
		// SupportActionHandler, so it must be stored before the adapter is created.
		ArrayList<SupportSummaryDomain> groupItemsList = SupportActionHandler.getInstance().prepareGroupItemsData(null);
		SupportActionHandler.getInstance().setGroupList(groupItemsList);
		HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().getGroupList(),null);
		SupportActionHandler.getInstance().setChildItemsMap(childItemsMap);
		SupportActionBarParentSpinnerAdapter adapter = new SupportActionBarParentSpinnerAdapter(this, SupportActionHandler.getInstance().getGroupList());
		actionBarSpinnerIcon = (TextView) customViewActionBar.findViewById(R.id.support_sub_modules_dropdown_img);
		actionBarSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_actionbar_title);
		text_actionbar_title.setTypeface(null, Typeface.BOLD);
		actionBarTitleLayout = (LinearLayout) customViewActionBar.findViewById(R.id.layout_Record_id_title);
		actionBarSpinnerLayout = (LinearLayout) customViewActionBar.findViewById(R.id.actionBarSpinnerLayout);
		layout_knowledgeObject = (RelativeLayout) customViewActionBar.findViewById(R.id.layput_knowledge_object);
		backArrowIcon = (TextView) customViewActionBar.findViewById(R.id.text_support_cross_Image);
		backArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
		knowledgeObject = (TextView) customViewActionBar.findViewById(R.id.knowledgeobject_icon);
		knowledgeObject.setTypeface(SupportSpecs.getInstance().typeFace);
		newoperation = (TextView) customViewActionBar.findViewById(R.id.newoperation);
		newoperation.setTypeface(SupportSpecs.getInstance().typeFace);
		actionBarSpinner = (ActionBarSpinner) customViewActionBar.findViewById(R.id.actionBarSpinner);
		text_Record_id = (TextView) customViewActionBar.findViewById(R.id.text_Record_id);
		// The custom view is attached before the remaining badge and delete views are looked up.
		// Those lookups read the inflated view, not the action bar, so this order does not affect
		// them.
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBarSpinner.setAdapter(adapter);
		knowle_obj_badge_number = (TextView) customViewActionBar.findViewById(R.id.knowle_obj_badge_number);
		knowle_obj_badge_progress = (ProgressBar) customViewActionBar.findViewById(R.id.knowle_obj_badge_progress);
		icon_delete = (TextView) customViewActionBar.findViewById(R.id.icon_delete);
		icon_delete.setTypeface(SupportSpecs.getInstance().typeFace);
		new CatalogUtils();
		custom_action_bar=(RelativeLayout) customViewActionBar.findViewById(R.id.custom_action_bar);
		// From here on, tempServiceEntity drives the badge decision. Later changes to
		// SupportProductDetails do not change this snapshot.
		tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
		// With this feature the knowledge badge is removed from the layout, and the new-operation
		// icon is pinned to the parent's right edge to take its place.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {

			layout_knowledgeObject.setVisibility(View.GONE);
			((RelativeLayout.LayoutParams) newoperation.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		}else{
			// The badge is shown when the first request exists and at least one of three values is
			// set: a complaint code that is not blank after trim, a cause code that is not blank
			// after trim, or a description that is not empty (not trimmed). For example, complaint
			// "  ", cause null and description "" give INVISIBLE.
			if ((tempServiceEntity != null) && 
					(tempServiceEntity.getServiceRequests() != null) 
					 && (tempServiceEntity.getServiceRequests().size() > 0) && 
					 (tempServiceEntity.getServiceRequests().get(0) != null) &&
					 (((tempServiceEntity.getServiceRequests().get(0).getComplaintCode()!= null  && !tempServiceEntity.getServiceRequests().get(0).getComplaintCode().trim().isEmpty())) 
							 || ((tempServiceEntity.getServiceRequests().get(0).getCauseCode()!= null  && !tempServiceEntity.getServiceRequests().get(0).getCauseCode().trim().isEmpty())) || ((tempServiceEntity.getServiceRequests().get(0).getComplaintDescription()!= null  && !tempServiceEntity.getServiceRequests().get(0).getComplaintDescription().isEmpty()))
							 )) {
				layout_knowledgeObject.setVisibility(View.VISIBLE);
				
				// The product filters are read before the lookups start, because
				// updateSupportCount sends them with the badge search.
				getProductFilterDataFromServiceEntity();
				
				// The description is stored as the smart panel's searched text and passed down the
				// lookup chain as the keyword.
				complaint_description_value = "";
				if ((tempServiceEntity != null) && (tempServiceEntity.getServiceRequests() != null) && (tempServiceEntity.getServiceRequests().size() > 0) && (tempServiceEntity.getServiceRequests().get(0) != null)) {
					complaint_description_value =  tempServiceEntity.getServiceRequests().get(0).getComplaintDescription() != null ? tempServiceEntity.getServiceRequests().get(0).getComplaintDescription() : "" ;
					//Store the Description in variable
					SmartpanelHandler.getInstance().supporttypes.setSearchedText(complaint_description_value);
				}
				// Update the complaints to smartPanelHandler
				getComplaintValueByUsingXref(complaint_description_value);

			} else {	
					// INVISIBLE keeps the badge's space in the bar, while the feature branch above
					// uses GONE and shifts the new-operation icon.
					layout_knowledgeObject.setVisibility(View.INVISIBLE);
				
			}
		}
		
		
		// This finishes the activity that SupportSpecs holds as its activity instance, which is
		// not necessarily this one.
		backArrowIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SupportSpecs.getInstance().getActivityInstance().finish();
			}
		});
		
		// The code to open is chosen as follows. If the selected group has summary items, the code
		// of its first item is used; otherwise the group's own code is used. A null group at that
		// position, or an empty group list, opens nothing.
		actionBarSpinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, android.view.View view, int position, long arg3) {
				String actionBarChildCode = null;
				if (SupportActionHandler.getInstance().getGroupList() != null && SupportActionHandler.getInstance().getGroupList().size() > 0 && SupportActionHandler.getInstance().getGroupList().get(position) != null) {
					if (SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems() != null && SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems().size() > 0 && SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems().get(0) != null) {
						actionBarChildCode = SupportActionHandler.getInstance().getGroupList().get(position).getSummeryItems().get(0).getCode();
					} else {
						actionBarChildCode = SupportActionHandler.getInstance().getGroupList().get(position).getCode();
					}
				}
				if (actionBarChildCode != null) {
					SupportActionHandler.getInstance().goToActionBarChildFragments(actionBarChildCode, false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// TO DO NOTHING
			}
			
		});

		// Taps on the title layout and on the spinner layout open the spinner's dropdown.
		actionBarTitleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionBarSpinner.performClick();
			}
		});
		
		actionBarSpinnerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				actionBarSpinner.performClick();
			}
		});
		
		// Opens the knowledge search result screen in knowledge-object mode. It stores the sliding
		// preference as true first, and passes the keyword, complaint and cause in the bundle.
		knowledgeObject.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				

				Intent intent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportKOGlobalSearchResultDisplayActivity.class);
				Bundle mBundle = new Bundle();
				CommonUtilities.getInstance().savePreference(SupportSpecs.getInstance().getActivityInstance(), "SMARTPANEL_SLIDING", true);
				mBundle.putString("type_of_search", "global_search");
				mBundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
				mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
				
				String mKeyWord = "" ;
				// With a selected complaint, the smart panel's searched text and its current
				// complaint and cause are used. Otherwise the keyword is the description saved by
				// the last updateSupportCount, or "" if none has run.
				if(SmartpanelHandler.getInstance().getSelectedComplaint() != null && !SmartpanelHandler.getInstance().getSelectedComplaint().isEmpty()){ 
					mKeyWord = SmartpanelHandler.getInstance().getSearchedText();
					complaint_value_editmode = SmartpanelHandler.getInstance().getSelectedComplaint()!= null ? SmartpanelHandler.getInstance().getSelectedComplaint() : "";
					cause_value_editmode =SmartpanelHandler.getInstance().getSelectedCause() != null ? SmartpanelHandler.getInstance().getSelectedCause():"";
				}else{
					mKeyWord = searchdescription_editmode;
				}
				Log.d("CC#"+String.valueOf(SupportCopyActivity.class),"@@@@new CCC fragment complaint_value:"+complaint_value_editmode+" |cause_value:"+cause_value_editmode+" |mKeyWord:"+mKeyWord);
				mBundle.putString("LABEL_SEARCH_TEXT_VALUE", mKeyWord);
				mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value_editmode);
				mBundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value_editmode);
				intent.putExtras(mBundle);
				startActivity(intent);
				// The slide-in animation is applied only under this feature. Without it, the
				// default activity transition is used.
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
					SupportSpecs.getInstance().getActivityInstance().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
				}
			}
		});
		// Branding is resolved before it is applied, because applyBranding dereferences
		// mzSupportBrandProps.
		initBrandPropertiesObject();
		applyBranding(customViewActionBar);
		// These calls run after applyBranding. Any colour they set on the same views replaces the
		// one applyBranding set.
		CXBranding.getInstance().setActionBarBackArrowColor(this, icon_delete);
		CXBranding.getInstance().setActionBarTitleColor(this, text_Record_id);
		CXBranding.getInstance().setActionBarBackArrowColor(this, newoperation);
		CXBranding.getInstance().setActionBarBackArrowColor(this, knowledgeObject);
		CXBranding.getInstance().setActionBarBackArrowColor(this, backArrowIcon);
		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this, actionBarSpinnerIcon);
		// The summary fragment is opened last, after the container ids, action bar and listeners
		// are in place.
		moveToFragment();

	}

	/**
	 * Callers must make sure tempServiceEntity has at least one service request; the onCreate
	 * condition already guarantees this. Each of the four filters is copied from the first product
	 * only when that value is non-null, so a missing value keeps its "" default.
	 */
	private void getProductFilterDataFromServiceEntity() {
		ServiceEntityRequest serviceEntityRequest = tempServiceEntity.getServiceRequests().get(0);
		if(serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size()>0 && serviceEntityRequest.getProduct().get(0) != null &&serviceEntityRequest.getProduct().get(0).getBrandCode()!= null){
			productfilter_brand = serviceEntityRequest.getProduct().get(0).getBrandCode();
		}
		if(serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size()>0 && serviceEntityRequest.getProduct().get(0) != null &&serviceEntityRequest.getProduct().get(0).getCategoryCode()!= null){
			productfilter_category = serviceEntityRequest.getProduct().get(0).getCategoryCode();
		}
		if(serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size()>0 && serviceEntityRequest.getProduct().get(0) != null &&serviceEntityRequest.getProduct().get(0).getSubCategoryCode()!= null){
			productfilter_sub_category = serviceEntityRequest.getProduct().get(0).getSubCategoryCode();
		}
		if(serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size()>0 && serviceEntityRequest.getProduct().get(0) != null &&serviceEntityRequest.getProduct().get(0).getModel()!= null){
			productfilter_model = serviceEntityRequest.getProduct().get(0).getModel();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Portrait is forced on each resume when the feature is on. Nothing here restores another
		// orientation.
		if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// onPause hands the container id to the sub-activity, so it is pointed back at the copy
		// frame whenever this screen returns to the foreground.
		SupportSpecs.getInstance().setContainer_ID(SupportCopyActivity.this, R.id.content_frame_copy_support);
		SupportSpecs.getInstance().setSubContainer_ID(SupportCopyActivity.this, R.id.content_frame_copy_support);
	}

	@SuppressWarnings("static-access")
	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(SupportCopyActivity.this, R.style.BlueActionBarTheme2);
	}

	private void moveToFragment() {
		// A new summary fragment is placed in the container SupportSpecs holds, using a fresh
		// transaction from this activity's fragment manager.
		NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewSummeryFragment());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// The menu is cleared and re-inflated. checkPrivileges must run before
		// checkCompleteNDisplay, because it captures the two offline items that
		// checkCompleteNDisplay sets.
		menu1.clear();
		getMenuInflater().inflate(R.menu.support_new_menu, menu1);
		checkPrivileges(menu1);
		MenuItem item_overflow_menu_icon = menu1.findItem(R.id.item_overflow_menu_icon);
		CXBranding.getInstance().setOverFlowMenuIcon(this, item_overflow_menu_icon);
		checkCompleteNDisplay();
		return super.onCreateOptionsMenu(menu1);
	}
	
	public void checkCompleteNDisplay(){
		
		// The offline source key comes from the record category. "ProductSupport", in any case,
		// maps to SB_SUPPORT. Any other non-null category maps to SB_PARTS_SUPPORT. A null entity
		// or category leaves it "".
		ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		String supportTypeSrc = "";
		
		if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
			if (serviceEntity.getEntityCategory().equalsIgnoreCase("ProductSupport")) {
				supportTypeSrc = "SB_SUPPORT";
			} else {
				supportTypeSrc = "SB_PARTS_SUPPORT";
			}
		}
		// The offline items can appear only when offline mode is enabled for that source and there
		// is no internet. In every other case both items are hidden.
		if (CouchbaseHandler.getInstance().isOfflineEnableForSB(this, supportTypeSrc) && !ConnectionManager.getInstance().isInternetAvailable(SupportCopyActivity.this)) {
			if((serviceEntity != null  && serviceEntity.getEntityCode() != null)){
				Document document = SupportActionHandler.getInstance().getDocumentIfExist(serviceEntity.getEntityCode());
				// A stored document marked syncReady shows the not-completed item, so the user can
				// revert the mark. A missing document, or one that is not ready, shows the
				// completed item.
				if(document != null && (Boolean)document.getProperty("syncReady")){
					item_offline_notComplete.setVisible(true);
					item_offline_complete.setVisible(false);
				}else{
					item_offline_complete.setVisible(true);
					item_offline_notComplete.setVisible(false);
				}
			}else{
				item_offline_notComplete.setVisible(false);
				item_offline_complete.setVisible(false);
			}
		} else {
			item_offline_notComplete.setVisible(false);
			item_offline_complete.setVisible(false);
		}
		// setVisible updates the shown menu itself, so the menu is not rebuilt here.
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two ids are checked one after the other. A record without an entity code ignores
		// both. The method returns false whichever item was chosen.
		super.onOptionsItemSelected(item);
		ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		String recordId = serviceEntity != null ? serviceEntity.getEntityCode() : null;
		if (item.getItemId() == R.id.support_Completed && recordId!= null) {
			// Marks the stored record ready for sync, then refreshes the two offline items, so the
			// opposite item appears.
			SupportActionHandler.getInstance().UpdateRecordReadyToSync(recordId, true);
			checkCompleteNDisplay();
		}
		if (item.getItemId() == R.id.support_Not_Completed && recordId!= null) {
			SupportActionHandler.getInstance().UpdateRecordReadyToSync(recordId, false);
			checkCompleteNDisplay();
		}
		return false;
	}
	
	/**
	 * Method to move to corresponding parent fragment
	 * 
	 * @param possition Selected child item possition
	 */
	@SuppressWarnings("static-access")
	private void goToParentFragment(int possition) {
		// Under the client flag, positions 0–3 open product, complaint, requestor and attachment
		// fragments. Otherwise positions 0–5 open product, request, customer, requestor, parts and
		// resolution fragments. For example, position 1 opens complaint info in the first case and
		// request info in the second. Other positions do nothing.
		if (isAAGCO_Client) {
			switch (possition) {
			case 0:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewProductInfoFragment());
				break;
			case 1:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewComplaintInfoFragment());
				break;

			case 2:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewRequestorInfoFragment());
				break;
			case 3:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewRequestAttachmentsFragment());
				break;
			default:
				break;
			}
		} else {
			switch (possition) {
			case 0:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewProductInfoFragment());
				break;
			case 1:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewRequestInfoFragment());
				break;
			case 2:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewCustomerInfoFragment());
				break;
			case 3:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewRequestorInfoFragment());
				break;
			case 4:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewPartsFragment());
				break;
			case 5:
				NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new SupportNewResolutionInfoFragment());
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onPause() {
		super.onPause();
		// The main container id is handed back to the sub-activity and its sub-container id.
		// onResume reverses this.
		SupportSpecs.getInstance().setContainer_ID(SupportSpecs.getInstance().getSubActivityInstance(), SupportSpecs.getInstance().getSubContainer_ID());
	}

	
	@SuppressWarnings("static-access")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying this activity ends edit mode and drops the pending support comment held by
		// SupportActionHandler. Finishing the current copy screen also ends copy mode, however it
		// is left, as the views that copy mode reads are released here.
		SupportConstants.IS_IN_EDIT_MODE = false;
		SupportActionHandler.getInstance();
		SupportActionHandler.tempSupportRequestComment = null;
		// A newer instance may already have replaced activityinstance, and with it the static
		// views. The statics are cleared only when they still belong to this activity.
		if (activityinstance == this) {
			// isFinishing is false when the activity is destroyed for recreation, so copy mode
			// stays on in that case.
			if (isFinishing()) {
				SupportConstants.IS_IN_COPY_MODE = false;
			}
			activityinstance = null;
			actionBarSpinner = null;
			actionBarSpinnerIcon = null;
			backArrowIcon = null;
			text_actionbar_title = null;
			knowledgeObject = null;
			icon_delete = null;
			newoperation = null;
			actionBarTitleLayout = null;
			actionBarSpinnerLayout = null;
			layout_knowledgeObject = null;
			custom_action_bar = null;
			knowle_obj_badge_progress = null;
			text_Record_id = null;
			text_support_cross_Image = null;
			knowle_obj_badge_number = null;
		}
	}

	/**
	 * Check Privileges
	 * 
	 * @param menu
	 */

	private void checkPrivileges(Menu menu) {
		final MenuItem item_save = menu.findItem(R.id.support_save);
		final MenuItem item_submit = menu.findItem(R.id.support_submit);
		final MenuItem item_need_info = menu.findItem(R.id.support_need_info);
		MenuItem item_resolved = menu.findItem(R.id.support_resolved);
		MenuItem item_reject = menu.findItem(R.id.support_reject);
		MenuItem item_reopen = menu.findItem(R.id.support_reopen);
		MenuItem item_close = menu.findItem(R.id.support_close);
		MenuItem item_create_claim = menu.findItem(R.id.support_create_claim);
		MenuItem item_create_so = menu.findItem(R.id.support_create_so);
		MenuItem item_create_sq = menu.findItem(R.id.support_create_sq);
		MenuItem item_dispatch = menu.findItem(R.id.support_dispatch);
		MenuItem item_create_po = menu.findItem(R.id.support_create_po);
		MenuItem item_create_return = menu.findItem(R.id.support_create_return);
		MenuItem item_copy = menu.findItem(R.id.support_copy);
		MenuItem support_delete = menu.findItem(R.id.support_delete);
		MenuItem item_print_pdf = menu.findItem(R.id.support_print_pdf);
		// The offline items are kept in fields because checkCompleteNDisplay sets their visibility
		// later, outside this method.
		item_offline_complete = menu.findItem(R.id.support_Completed);
		item_offline_notComplete = menu.findItem(R.id.support_Not_Completed);
		MenuItem item_create_inspection = menu.findItem(R.id.support_create_inspection);

		/* Localize the Options Menu titles */
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {
			// Each title is replaced only when its localized label lookup returns non-null.
			// Otherwise the title from the menu resource stays.
			item_save.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null) {
			item_submit.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null) {
			item_need_info.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null) {
			item_resolved.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {
			item_copy.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_COPY)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {
			support_delete.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DELETE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null) {
			item_reject.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_REJECT)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null) {
			item_reopen.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null) {
			item_close.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null) {
			item_create_claim.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null) {
			item_create_so.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null) {
			item_dispatch.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null) {
			item_create_po.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null) {
			item_print_pdf.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
		}
		
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null) {
			item_create_return.setTitle(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
		}
		
		// With no entity, or no status, none of the visibility rules below run, and every item
		// keeps the visibility from the menu resource.
		ServiceEntity serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
		
		if (serviceEntity != null &&  serviceEntity.getEntityStatus()!=null) {
			// Most rules call isAccessAllowed with a privilege, a status key and the record's
			// current status. The item is shown exactly when that call allows it.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SAVE_STATUS", serviceEntity.getEntityStatus())) {
				item_save.setVisible(true);
			} else {
				item_save.setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_SAVE", "SUPPORT_SUBMIT_STATUS", serviceEntity.getEntityStatus())) {
				item_submit.setVisible(true);
			} else {
				item_submit.setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_NEED_INFO", "SUPPORT_NEED_INFO_STATUS", serviceEntity.getEntityStatus())) {
				item_need_info.setVisible(true);
			} else {
				item_need_info.setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_RESOLVED", "SUPPORT_RESOLVED_STATUS", serviceEntity.getEntityStatus())) {
				item_resolved.setVisible(true);
			} else {
				item_resolved.setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REJECT", "SUPPORT_REJECT_STATUS", serviceEntity.getEntityStatus())) {
				item_reject.setVisible(true);
			} else {
				item_reject.setVisible(false);
			}
			// When reopen is allowed and the client feature tested here is on, reopen appears only
			// for the category "SupportRequest". The switch matches case-sensitively, and a null
			// category hides it. Without that feature, reopen just follows the privilege.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_REOPEN", "SUPPORT_REOPEN_STATUS", serviceEntity.getEntityStatus())) {
				
				if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")){
					
					if(serviceEntity.getEntityCategory() != null){
						switch(serviceEntity.getEntityCategory()){
						case "SupportRequest" : 
							item_reopen.setVisible(true);
							break;
							
							default:
								item_reopen.setVisible(false);
								break;
						
						}
					}else{
						item_reopen.setVisible(false);
					}
						
				}else{
					
					item_reopen.setVisible(true);
				}
			} else {
				item_reopen.setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CLOSE", "SUPPORT_CLOSE_STATUS", serviceEntity.getEntityStatus())) {
				item_close.setVisible(true);
			} else {
				item_close.setVisible(false);
			}
			
			// The claim item is hidden again if any entity relation has type SRTOCLM or SRTOSO,
			// compared case-insensitively.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CREATE_CLAIM", "SUPPORT_CREATE_CLAIM_STATUS", serviceEntity.getEntityStatus()))
			{
				item_create_claim.setVisible(true);
				
				if(serviceEntity.getEntityRelations() != null && serviceEntity.getEntityRelations().size()>0){
					for (int index = 0; index < serviceEntity.getEntityRelations().size(); index++) {
						if(( serviceEntity.getEntityRelations().get(index).getRelationType() != null) && (serviceEntity.getEntityRelations().get(index).getRelationType().equalsIgnoreCase("SRTOCLM") || serviceEntity.getEntityRelations().get(index).getRelationType().equalsIgnoreCase("SRTOSO"))){
							item_create_claim.setVisible(false);
							break;
						}
					}
				}
			}	
			else {
				item_create_claim.setVisible(false);
			}
			
			
			//SO Options Privilege		
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CREATE_SO", null, null) && serviceEntity.getId() != null && serviceEntity.getId() > 0)
			{
				item_create_so.setVisible(true);
				SupportHelper supportHelper = new SupportHelper();
				String providerCode = null;
				
				if(serviceEntity.getProvider() != null){
					providerCode = serviceEntity.getProvider().getTypeCode();
				}
				
				boolean isCreateSOOptionEnable = supportHelper.isCreateSOOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", SupportSpecs.getInstance().getActivityInstance()), providerCode);				
				item_create_so.setVisible(isCreateSOOptionEnable);
				
				if(serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size()>0){
					for (int index = 0; index < serviceEntity.getEntityRelationList().size(); index++) {
						if( (serviceEntity.getEntityRelationList().get(index).getType() != null) && ( serviceEntity.getEntityRelationList().get(index).getType().equalsIgnoreCase("ServiceOrder") || serviceEntity.getEntityRelationList().get(index).getType().equalsIgnoreCase("Claim"))){
							item_create_so.setVisible(false);
							break;
						}
					}
				}
			} else {
				item_create_so.setVisible(false);
			}
			
			
			//END of SO Options Privilege
			
			
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CREATE_SQ", "SUPPORT_CREATE_SERVICE_QUOTE_STATUS", serviceEntity.getEntityStatus()) && serviceEntity.getId() != null && serviceEntity.getId() > 0)
			{
				item_create_sq.setVisible(true);
				SupportHelper supportHelper = new SupportHelper();
				String providerCode = null;
				
				if(serviceEntity.getProvider() != null){
					providerCode = serviceEntity.getProvider().getTypeCode();
				}
				boolean isCreateSOOptionEnable = supportHelper.isCreateSQOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", SupportSpecs.getInstance().getActivityInstance()), providerCode);				
				item_create_sq.setVisible(isCreateSOOptionEnable && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null);
				
				if(serviceEntity.getEntityRelationList() != null && serviceEntity.getEntityRelationList().size()>0){
					for (int index = 0; index < serviceEntity.getEntityRelationList().size(); index++) {
						if( (serviceEntity.getEntityRelationList().get(index).getType() != null) && ( serviceEntity.getEntityRelationList().get(index).getType().equalsIgnoreCase("ServiceQuote"))){
							item_create_sq.setVisible(false);
							break;
						}
					}
				}
			} else {
				item_create_sq.setVisible(false);
			}
			
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DISPATCH", "SUPPORT_DISPATCH_STATUS", serviceEntity.getEntityStatus())) {
				item_dispatch.setVisible(true);
			} else {
				item_dispatch.setVisible(false);
			}
			
			// Parts orders need the privilege, checkPartsOrderOptionsVisibility returning true,
			// and the removal feature being off. The Pending rule further down can still hide the
			// item.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CREATE_PO","SUPPORT_CREATE_PO_STATUS",serviceEntity.getEntityStatus())) {		
				if(SupportActionHandler.getInstance().checkPartsOrderOptionsVisibility() && !AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CREATE_PO_OPTION")){				
					item_create_po.setVisible(true);					
				}				
				else{					
					item_create_po.setVisible(false);					
				}			
			}			
			else {
				
				item_create_po.setVisible(false);
			}
			
			
			// Returns follow the same three conditions as parts orders, and are also hidden for
			// Pending records further down.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CREATE_RETURN","SUPPORT_CREATE_RETURN_STATUS",serviceEntity.getEntityStatus())) {		
				if(SupportActionHandler.getInstance().checkReturnsOptionsVisibility() && !AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_REMOVE_CREATE_RETURN_OPTION")){				
					item_create_return.setVisible(true);					
				}				
				else{					
					item_create_return.setVisible(false);					
				}			
			}			
			else {
				
				item_create_return.setVisible(false);
			}
			
			// Inspection is hidden for the sub-category Install, in any case. For any other
			// sub-category it is shown only for a record with a positive id.
			if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_CREATE_INSPECTION","SUPPORT_CREATE_INSPECTION_STATUS",serviceEntity.getEntityStatus())) {		
				if(serviceEntity.getEntitySubCategory() != null && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Install") ){				
					item_create_inspection.setVisible(false);					
				}			
				else if(serviceEntity.getId() != null && serviceEntity.getId() > 0){
					item_create_inspection.setVisible(true);
				}else{					
					item_create_inspection.setVisible(false);					
				}			
			}			
			else {
				
				item_create_inspection.setVisible(false);
			}
			
			// Outside edit mode, a record without an entity code cannot be copied. In every other
			// case, copy follows the SUPPORT_COPY privilege for the current status.
			if (!SupportConstants.IS_IN_EDIT_MODE && SupportProductDetails.getInstance().getServiceEntity().getEntityCode() == null) {
				item_copy.setVisible(false);
			} else if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_COPY", "SUPPORT_COPY_STATUS", serviceEntity.getEntityStatus())) {
				item_copy.setVisible(true);
			} else {
				item_copy.setVisible(false);
			}
			// Delete is offered only for a record that has an entity code and is allowed by the
			// delete privilege.
			if(serviceEntity.getEntityCode()!=null){
				if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_DELETE", "SUPPORT_DELETE_STATUS", serviceEntity.getEntityStatus())) {
					support_delete.setVisible(true);
				} else {
					support_delete.setVisible(false);
				}
			}else{
				support_delete.setVisible(false);
			}
			// The status is non-null here, because of the outer check. A Pending status hides
			// parts orders and returns, whatever the rules above decided.
			if(serviceEntity.getEntityStatus().equalsIgnoreCase("Pending")){
				item_create_po.setVisible(false);
				item_create_return.setVisible(false);
			}
			
			// Printing to PDF needs an entity code and the print privilege for the current status.
			if((serviceEntity != null && serviceEntity.getEntityCode()!=null) && (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRINT_PDF", "SUPPORT_PRINT_PDF_STATUS", serviceEntity.getEntityStatus()))){
				item_print_pdf.setVisible(true);
			}else {
				item_print_pdf.setVisible(false);
			}
							
		}
	}
	
	

	private void initBrandPropertiesObject() {
		// Branding is looked up by the fully qualified class name. A null result falls back to an
		// empty properties object, so applyBranding never dereferences null.
		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
		if (mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}
	}

	private void applyBranding(View v) {
		// Each property is applied only when it is non-null and non-empty. Color.parseColor throws
		// IllegalArgumentException for text it cannot parse, such as "blue1". The sizes go through
		// Float.parseFloat and are taken as scaled pixels; for example, "18" gives 18sp.
		if (mzSupportBrandProps.getActionBarFieldsColor() != null && !mzSupportBrandProps.getActionBarFieldsColor().equals("")) {
			text_actionbar_title.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
			actionBarSpinnerIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
			backArrowIcon.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
			text_Record_id.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
			newoperation.setTextColor(Color.parseColor(mzSupportBrandProps.getActionBarFieldsColor()));
		}
		if (mzSupportBrandProps.getActionBarTitleSize() != null && !mzSupportBrandProps.getActionBarTitleSize().equals("")) {
			text_actionbar_title.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarTitleSize()));
		}
		if (mzSupportBrandProps.getActionBarCrossImgSize() != null && !mzSupportBrandProps.getActionBarCrossImgSize().equals("")) {
			backArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarCrossImgSize()));
		}
		if (mzSupportBrandProps.getActionBarDropDownImgSize() != null && !mzSupportBrandProps.getActionBarDropDownImgSize().equals("")) {
			actionBarSpinnerIcon.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarDropDownImgSize()));
		}
		if (mzSupportBrandProps.getActionBarRecordIdSize() != null && !mzSupportBrandProps.getActionBarRecordIdSize().equals("")) {
			text_Record_id.setTextSize(Float.parseFloat(mzSupportBrandProps.getActionBarRecordIdSize()));
		}

	}
	
	@Override
	public void onBackPressed() {
		// When one back-stack entry or fewer remains, the activity is finished before the default
		// back handling runs.
		if(getFragmentManager().getBackStackEntryCount() <= 1){
			finish();
		}
		super.onBackPressed();
	}


	// Method to get the complaint type
	private void getComplaintValueByUsingXref(final String complaint_description_value) {
		// A complaint lookup request is built: type "Complaint", the catalog criteria and an empty
		// result list. It is serialized with Gson into the bundle under "entityXRef", which
		// SupportXrefUtility receives.
		String type = null;
		try {
			List<EntityXRefCriteria> criteriaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs();
			ServiceEntity tempComplaintserviceEntity = SupportProductDetails.getInstance().getServiceEntity();
			final EntityXRef entityXRef = new EntityXRef();
			type = "Complaint";
			entityXRef.setType(type);
			entityXRef.setCriteriaList(criteriaList);
			final List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
			entityXRef.setResultList(resultList);
			Bundle bundle = new Bundle();
			Gson gson = new Gson();
			String entityXrefString = gson.toJson(entityXRef);
			
			bundle.putString("entityXRef", entityXrefString);

			try{
				// The listener turns the results into the complaint arrays, then looks up the
				// first request's complaint code case-insensitively. For example, results
				// A1/Engine and B2/Brake give codes ["", "A1", "B2"], so the code "b2" matches
				// index 2 and selects "Brake".
				SupportXrefListener supportXrefListener = new SupportXrefListener(){
					   @Override
					   public void getSelectedXrefValue(EntityXRef entityXref) {				   
						   if(entityXref != null){
								if (entityXref != null && entityXref.getResultList() != null) {
									// A non-null response with a null result list leaves one empty
									// entry in each array. A null response leaves the arrays as
									// they were.
									mComplaintCodes = new String[entityXref.getResultList().size() + 1];
									mComplaintNames = new String[entityXref.getResultList().size() + 1];
									mComplaintCodes[0] = "";
									mComplaintNames[0] = "";
									for (int index = 0; index < entityXref.getResultList().size(); index++) {
										mComplaintCodes[index + 1] = entityXref.getResultList().get(index).getCode();
										mComplaintNames[index + 1] = entityXref.getResultList().get(index).getName();
									}
								} else {
									mComplaintCodes = new String[] { "" };
									mComplaintNames = new String[] { "" };
								}						   
						   }
						   if (tempComplaintserviceEntity != null && tempComplaintserviceEntity.getServiceRequests() != null && tempComplaintserviceEntity.getServiceRequests().size() > 0) {
							   ServiceEntityRequest tempComplaintserviceEntityRequest = tempComplaintserviceEntity.getServiceRequests().get(0);
								if (tempComplaintserviceEntityRequest != null) {
									if (mComplaintCodes != null && mComplaintCodes.length > 0) {
										for (int i = 1; i < mComplaintCodes.length; i++) {
											if (tempComplaintserviceEntityRequest.getComplaintCode() != null && tempComplaintserviceEntityRequest.getComplaintCode().equalsIgnoreCase(mComplaintCodes[i])) {
												complaint_xref_value = mComplaintNames[i];
												SmartpanelHandler.getInstance().supporttypes.setSelectedComplaintType(complaint_xref_value);
												complaint_value_editmode = complaint_xref_value;
												break;
											}
										}
									}
								}
							}
					   }
					};
					
					
					// Under the client flag, the lookup is requested only when the first product
					// has a category code. Otherwise the complaint listener is not handed to any
					// lookup.
					if (isAAGCO_Client) {
						
						if (tempComplaintserviceEntity != null && tempComplaintserviceEntity.getServiceRequests() != null && tempComplaintserviceEntity.getServiceRequests().size() > 0 && tempComplaintserviceEntity.getServiceRequests().get(0) != null && tempComplaintserviceEntity.getServiceRequests().get(0).getProduct()!= null && tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && tempComplaintserviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {						
						SupportXrefUtility supportXrefUtility = new SupportXrefUtility(supportXrefListener);			
						supportXrefUtility.getXrefValue(SupportSpecs.getInstance().getActivityInstance(),bundle);
						}
					}
					else{
						SupportXrefUtility supportXrefUtility = new SupportXrefUtility(supportXrefListener);			
						supportXrefUtility.getXrefValue(SupportSpecs.getInstance().getActivityInstance(),bundle);
					}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block runs once getXrefValue returns or throws, whether or not the
				// listener has run by then. With a cause already selected, it goes straight to the
				// count; otherwise the cause lookup runs next.
				if (SmartpanelHandler.getInstance().getSelectedCause() != null && !SmartpanelHandler.getInstance().getSelectedCause().isEmpty()) {
					updateSupportCount(complaint_description_value);
				} else {
					getCauseValueByUsingXref(complaint_description_value);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Update Support Count
	private void updateSupportCount(String mKeyWord) {
		// The badge views are released in onDestroy, so a late lookup result has nothing to update.
		if (knowle_obj_badge_number == null) {
			return;
		}
		// Without internet no search is made, and the badge shows 0.
		if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
				String complaint_value = "";
				if(SmartpanelHandler.getInstance().getSelectedComplaint()!=null){
					complaint_value = SmartpanelHandler.getInstance().getSelectedComplaint();
				}
				String cause_value = "";
				if(SmartpanelHandler.getInstance().getSelectedCause()!=null){
					cause_value = SmartpanelHandler.getInstance().getSelectedCause();
				}
				
				
				// These values are saved so that a later tap on the knowledge icon sends the same
				// complaint, cause and keyword that this count used.
				complaint_value_editmode = complaint_value;
				cause_value_editmode = cause_value;
				searchdescription_editmode = mKeyWord;
				GloabalSearch gloabalSearch = null;
				Bundle bundle = new Bundle();
				
				// Under the client flag, the search uses the constructor that adds the brand,
				// category and model filters, with the entity name KnowledgePanel. Otherwise the
				// plain constructor and the name Knowledge are used.
				if(isAAGCO_Client){
					bool_string_concat_postdata = true ;
					
					gloabalSearch = new GloabalSearch(mKeyWord, resultAttr, null,bool_string_concat_postdata,productfilter_brand,productfilter_category,productfilter_model);
					bundle.putString("entityName", "KnowledgePanel");
				}else{
					bool_string_concat_postdata = false ;
					gloabalSearch = new GloabalSearch(mKeyWord, resultAttr, null);
					bundle.putString("entityName", "Knowledge");
					
				}
				bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
				bundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
				bundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE", productfilter_sub_category);
				bundle.putInt("pageIndex", 0);
				// The search starts at page index 0. The badge progress bar and number views are
				// handed to GloabalSearch along with the bundle.
				gloabalSearch.getSearchResult(SupportSpecs.getInstance().getActivityInstance(), bundle,false,knowle_obj_badge_progress,knowle_obj_badge_number);
				

		} else {
			knowle_obj_badge_number.setText("0");
		}
	}
	

	/**
	 * The cause lookup builds the same request as the complaint lookup, with type "Cause", and has
	 * no client-flag gate.
	 */
	private void getCauseValueByUsingXref(final String complaint_description_value) {
		String type = null;
		try {
			List<EntityXRefCriteria> criteriaList = SupportXrefHandler.getInstance().getCriteriaForXrefCatalogs();
			ServiceEntity tempCauseServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
			final EntityXRef entityXRef = new EntityXRef();
			type = "Cause";
			entityXRef.setType(type);
			entityXRef.setCriteriaList(criteriaList);
			final List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>();
			entityXRef.setResultList(resultList);
			Bundle bundle = new Bundle();
			Gson gson = new Gson();
			String entityXrefString = gson.toJson(entityXRef);
			bundle.putString("entityXRef", entityXrefString);
			
			// Unlike the complaint listener, this one calls updateSupportCount in its finally
			// block. So the count follows every cause response, even one whose matching threw.
			SupportXrefListener supportXrefListener = new SupportXrefListener(){
			   @Override
			   public void getSelectedXrefValue(EntityXRef entityXref) {
				try{					   
				   if(entityXref != null){
						if (entityXref != null && entityXref.getResultList() != null) {
							mCauseCodes = new String[entityXref.getResultList().size() + 1];
							mCauseNames = new String[entityXref.getResultList().size() + 1];
							mCauseCodes[0] = "";
							mCauseNames[0] = "";
							for (int index = 0; index < entityXref.getResultList().size(); index++) {
								mCauseCodes[index + 1] = entityXref.getResultList().get(index).getCode();
								mCauseNames[index + 1] = entityXref.getResultList().get(index).getName();
							}
						} else {
							mCauseCodes = new String[] { "" };
							mCauseNames = new String[] { "" };
						}		
				   }
				   if (tempCauseServiceEntity != null && tempCauseServiceEntity.getServiceRequests() != null && tempCauseServiceEntity.getServiceRequests().size() > 0) {
					   ServiceEntityRequest tempCauseServiceEntityRequest = tempCauseServiceEntity.getServiceRequests().get(0);
						if (tempCauseServiceEntityRequest != null) {
							if (mCauseCodes != null && mCauseCodes.length > 0) {
								for (int i = 1; i < mCauseCodes.length; i++) {
									// The first request's cause code is matched case-insensitively
									// from index 1 onward. The matched name becomes the smart
									// panel's selected cause and the value that the knowledge
									// search sends.
									if (tempCauseServiceEntityRequest.getCauseCode() != null && tempCauseServiceEntityRequest.getCauseCode().equalsIgnoreCase(mCauseCodes[i])) {
										cause_xref_value = mCauseNames[i];
										SmartpanelHandler.getInstance().supporttypes.setSelectedCause(cause_xref_value);
										cause_value_editmode = cause_xref_value;
										break;
									}
								}
							}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				finally{
					updateSupportCount(complaint_description_value);
				}
			}
			};
			// The lookup runs through SupportXrefUtility with the activity held by SupportSpecs.
			// Any exception thrown while building or sending the request is printed and not
			// rethrown.
			SupportXrefUtility supportXrefUtility = new SupportXrefUtility(supportXrefListener);			
			supportXrefUtility.getXrefValue(SupportSpecs.getInstance().getActivityInstance(),bundle);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
