/*
 * Drives the create and edit screen for one support record. onCreate sets the theme and shared
 * support settings before super.onCreate, then chooses one of three launch paths: fetch the record
 * by code from the server, rebuild it from an offline JSON form, or use the record already held by
 * SupportProductDetails. Each path binds the custom action-bar views, tries an entity lock when
 * online, and then wires the section spinner, knowledge-object badge, branding and first fragment.
 * State is shared through singletons (SupportSpecs, SupportProductDetails, SupportActionHandler,
 * SmartpanelHandler) and public static views, so other classes can change this screen's action
 * bar. Options-menu visibility comes from access rules on the entity status, from the lock holder
 * and from the offline sync flag in a local Couchbase Lite document.
 */
package com.selvimex.support.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EntityLockListener;
import com.selvimex.common.PerformEntityLock;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRef;
import com.selvimex.domain.xref.EntityXRefCriteria;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.adapter.SupportActionBarParentSpinnerAdapter;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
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
import com.selvimex.support.fragment.SupportEASearchResultFragment;
import com.selvimex.support.fragment.SupportNewAdditionalInfoFragment;
import com.selvimex.support.fragment.SupportNewCommentFragment;
import com.selvimex.support.fragment.SupportNewComplaintInfoFragment;
import com.selvimex.support.fragment.SupportNewCustomerInfoFragment;
import com.selvimex.support.fragment.SupportNewExpenseSummaryFragment;
import com.selvimex.support.fragment.SupportNewLaborFragment;
import com.selvimex.support.fragment.SupportNewOtherFragment;
import com.selvimex.support.fragment.SupportNewPartsFragment;
import com.selvimex.support.fragment.SupportNewPartsInfoFragment;
import com.selvimex.support.fragment.SupportNewProductInfoFragment;
import com.selvimex.support.fragment.SupportNewRelatedFragment;
import com.selvimex.support.fragment.SupportNewRemedySalesForceDetailsFragment;
import com.selvimex.support.fragment.SupportNewRequestAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewRequestCasualPartInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInfoFragment;
import com.selvimex.support.fragment.SupportNewRequestorInformationFragment;
import com.selvimex.support.fragment.SupportNewResolutionAttachmentsFragment;
import com.selvimex.support.fragment.SupportNewResolutionInfoFragment;
import com.selvimex.support.fragment.SupportNewServicerInfoFragment;
import com.selvimex.support.fragment.SupportNewSummeryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupportNewActivity extends Activity {

	/**
	 * Set at the very start of onCreate, so it holds the most recently created instance.
	 * setActionBarTitle uses it for its connectivity check.
	 */
	private static SupportNewActivity activityinstance;
	/**
	 * setActionBarTitle reads this static bundle to see whether the screen was opened with an
	 * OFFLINE_FORM_OBJECT. When it is null, that check depends only on connectivity. onCreate uses
	 * a local Bundle of the same name, not this field.
	 */
	private static Bundle bundle = null;
	/**
	 * These action-bar views are public and static so the static setActionBarTitle and other
	 * classes can reach them. They stay null until intitializeActionBarViews binds them from the
	 * inflated custom view, so setActionBarTitle and applyBranding must not run before that
	 * binding.
	 */
	public static TextView text_Record_id,
	backArrowIcon;
	public static LinearLayout actionBarTitleLayout, actionBarSpinnerLayout;
	public MZSupportBrandProperties mzSupportBrandProps = new MZSupportBrandProperties();
	private ActionBar actionBar;
	private View customViewActionBar;

	/**
	 * Snapshot of the SupportProductDetails record, taken when the action bar is assembled. The
	 * knowledge-object badge logic and the product-filter extraction read from it.
	 */
	private ServiceEntity tempServiceEntity;
	public static TextView knowledgeObject, newoperation, icon_delete;
	public static TextView knowle_obj_badge_number;
	public static ProgressBar knowle_obj_badge_progress;
	public static TextView text_actionbar_title;
	public static ActionBarSpinner actionBarSpinner;
	public static TextView actionBarSpinnerIcon;
	public static RelativeLayout layout_knowledgeObject,custom_action_bar;
	public static TextView text_support_cross_Image;
	public static TextView text_entity_lock_icon;
	/**
	 * Captured in displayLocaleLabelsForOptionsMenu during onCreateOptionsMenu.
	 * checkCompleteNDisplay toggles them, so it can only run after the menu has been created at
	 * least once.
	 */
	private MenuItem item_offline_complete, item_offline_notComplete;
	public static int isXRefServiceCallNeeded = 0;

	/**
	 * The code and name arrays are filled in parallel by the xref callbacks, with a blank entry at
	 * index 0, so mComplaintNames[i] labels mComplaintCodes[i]. For example, two results give
	 * arrays of length 3, and real entries start at index 1.
	 */
	String[] mCauseCodes;
	String[] mComplaintCodes;
	String[] mComplaintNames;

	String[] mCauseNames;
	ResultAttribute[] resultAttr;
	String complaint_xref_value;
	String cause_xref_value;
	/**
	 * Set to true only for isAAGCO_Client. It is then passed to the GloabalSearch constructor
	 * together with the product filters.
	 */
	boolean bool_string_concat_postdata = false;

	/**
	 * Holds the complaint, cause and search text from the last badge count or xref match. When
	 * SmartpanelHandler has no selected complaint, the knowledge-object click sends these values
	 * to the result screen instead.
	 */
	String complaint_value_editmode = "", cause_value_editmode = "",
			reasonforrepair_value_editmode = "", searchdescription_editmode = "";
	public static ArrayList<EntityAttachment> attchments;
	/**
	 * Computed once in onCreate from a feature flag. It decides whether the complaint xref needs a
	 * product category, which GloabalSearch constructor and entityName are used, and which
	 * fragment a parent position maps to.
	 */
	private boolean isAAGCO_Client = false;
	/**
	 * Filled from the first product of the first service request. Each value starts as "" and is
	 * only overwritten when the product supplies a non-null value.
	 */
	private String productfilter_brand = "", productfilter_category = "",
			productfilter_model = "", productfilter_sub_category = "";
	/**
	 * Built in onCreate from the "tab" and "section" extras: the tab alone, the section alone, or
	 * both joined by an underscore. For example, tab "A" and section "B" give "A_B". When it is
	 * non-null, it is handed to SupportActionHandler.goToFragment after the numbered start page
	 * has been shown.
	 */
	private String sectionName = null;

	/**
	 * Returns null until the first onCreate has run, and afterwards the last created instance
	 * rather than necessarily the visible one.
	 */
	public static SupportNewActivity getInstance() {
		return activityinstance;
	}
	
	/**
	 * Hides the keyboard for whichever activity SupportSpecs currently holds as its activity
	 * instance, which is not necessarily this one.
	 */
	public static void hideKeypad()
	{
		CommonUtilities.getInstance().hideSoftKeyboard(
				SupportSpecs.getInstance().getActivityInstance());
	}

	/**
	 * This method sets the Actionbar Title
	 * @param actionBarTitle
	 */
	public static void setActionBarTitle(String actionBarTitle) {
		// The dropdown icon is shown on every call, whatever the record state.
		actionBarSpinnerIcon.setVisibility(View.VISIBLE);
		// A record with an entity code counts as saved and shows its code as the record id.
		// Without a code, a generic support-type label is shown instead.
		if (SupportProductDetails.getInstance().getServiceEntity() != null
				&& SupportProductDetails.getInstance().getServiceEntity()
						.getEntityCode() != null) {
			text_actionbar_title.setText(actionBarTitle);
			text_actionbar_title.setVisibility(View.VISIBLE);
			text_Record_id.setVisibility(View.VISIBLE);
			// With this feature the code gets a localized "case" label in front of it, separated
			// by one space. For example, label "Case" and code "100" give "Case 100".
			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID")) {

				text_Record_id.setText(LocalizationHelper.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								R.string.locale_label_case,
								R.string.label_case)
						+ " "
						+ SupportProductDetails.getInstance()
								.getServiceEntity().getEntityCode().toString());
			} else {
				text_Record_id.setText(SupportProductDetails.getInstance()
						.getServiceEntity().getEntityCode().toString());
			}

			// In the saved-record branch, taps anywhere on the spinner layout open the spinner.
			// The new-record branch below attaches the same action to the record id text only.
			actionBarSpinnerLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					actionBarSpinner.performClick();

				}
			});

		} else {
			text_actionbar_title.setVisibility(View.VISIBLE);
			// For the new-record label, the client feature prefers a server-supplied localized
			// label and falls back to R.string.support. Otherwise supportType 0 shows the
			// product-support label and 1 shows the parts-support label; any other value leaves
			// the text as it was.
			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_AGCO_CLIENT")) {
				if (LocalizationHelper.getInstance().getLabelDisplayValue(
						SupportSpecs.getInstance().getActivityInstance()
								.getResources()
								.getString(R.string.SUPPORT_LOCAL_LABEL_SPRT)) != null) {

					text_Record_id.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									SupportSpecs
											.getInstance()
											.getActivityInstance()
											.getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_SPRT)));
				} else {
					text_Record_id.setText(R.string.support);
				}

			} else {

				if (SupportSpecs.getInstance().supportType == 0) {
					text_Record_id
							.setText(LocalizationHelper.getInstance()
									.getLocaleString(
											SupportSpecs.getInstance().activityInstance,
											R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT,
											R.string.product_support));
				} else if (SupportSpecs.getInstance().supportType == 1) {
					text_Record_id
							.setText(LocalizationHelper.getInstance()
									.getLocaleString(
											SupportSpecs.getInstance().activityInstance,
											R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT,
											R.string.Parts_support));
				}

			}

			text_Record_id.setVisibility(View.VISIBLE);
			text_actionbar_title.setText(actionBarTitle);

			text_Record_id.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					actionBarSpinner.performClick();

				}
			});

		}

		// This second pass runs when the screen came from an offline form or the device is online,
		// and it overwrites the label set above. A saved record ends up with its bare code (no
		// case label), and a new one gets the product- or parts-support label from supportType.
		if ((bundle != null && bundle
				.containsKey("OFFLINE_FORM_OBJECT"))
				|| ConnectionManager.getInstance().isInternetAvailable(
						getInstance())) {
			if (SupportProductDetails.getInstance().getServiceEntity() != null
					&& SupportProductDetails.getInstance().getServiceEntity()
					.getEntityCode() != null) {
				text_Record_id.setText(SupportProductDetails.getInstance()
						.getServiceEntity().getEntityCode().toString());
				text_actionbar_title.setText(actionBarTitle);
			} else if (SupportSpecs.getInstance().supportType == 0) {
				text_Record_id.setText(LocalizationHelper.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance().activityInstance,
								R.string.SUPPORT_LOCAL_LABEL_PRODUCT_SUPPORT,
								R.string.product_support));
			} else if (SupportSpecs.getInstance().supportType == 1) {
				text_Record_id.setText(LocalizationHelper.getInstance()
						.getLocaleString(
								SupportSpecs.getInstance().activityInstance,
								R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT,
								R.string.Parts_support));
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before anything else so that static helpers such as setActionBarTitle can already
		// reach this instance while onCreate is running.
		activityinstance = this;
		// The theme has to be applied before setContentView
		setAppTheme();
		// Must run before super.onCreate. When the launch came through the navigation utilities,
		// it resets the record and registers this activity in SupportSpecs before any fragment or
		// helper reads them.
		checkAndInitializeCommonProps();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_new);
		// The content frame is registered as both container and sub-container in SupportSpecs.
		// onResume registers it again so that navigation targets this screen after returning from
		// another one.
		SupportSpecs.getInstance().setContainer_ID(SupportNewActivity.this,
				R.id.content_frame_new_support);

		SupportSpecs.getInstance().setSubContainer_ID(this,
				R.id.content_frame_new_support);

		isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_AGCO_CLIENT");

		// The theme applied in setAppTheme has to provide an action bar, because the result is
		// used below without a null check.
		actionBar = getActionBar();

		// Hide attributes
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// added for hide up button
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		// The custom bar is inflated without a parent. It is only attached later, by setCustomView
		// in assignServiceEntityValuestoadapterAndSummerydata, once the lock step has finished.
		customViewActionBar = mInflater.inflate(
				R.layout.support_new_custom_actionbar, null);
		// The nested "supViewBundle" extra takes priority. Only when it is absent are the plain
		// intent extras used.
		Bundle bundle = getIntent().getBundleExtra("supViewBundle");
		if (getIntent().getBundleExtra("supViewBundle") != null) {
			bundle = getIntent().getBundleExtra("supViewBundle");
		} else {
			bundle = getIntent().getExtras();
		}
		// Three launch paths follow: a server fetch by master_EntityCode, an offline form object,
		// or the record already held by SupportProductDetails. Each path ends by binding the views
		// and attempting the lock. On the navigation path, a missing master_EntityCode means
		// neither step runs from onCreate.
		if (bundle != null && bundle.getBoolean("FROM_NAV_UTILS")) {
			if (bundle.getString("master_EntityCode") != null) {
				if (bundle.getString("tab") != null
						|| bundle.getString("section") != null) {
					sectionName = bundle.getString("tab");
					if (sectionName == null) {
						sectionName = bundle.getString("section");
					} else {
						sectionName += bundle.getString("section") != null ? "_"
								+ bundle.getString("section") : "";
					}
				}

				// Only OnTaskCompleted does any work. On success it hands the returned items,
				// serialized back to JSON with Gson, to SupportActionHandler.setServiceEntityObj,
				// and only then builds the action bar, so the screen is assembled after the record
				// arrives.
				AsyncTaskListener supportDetailsListener = new AsyncTaskListener() {
					@Override
					public void OnTaskStarted() {
					}

					@Override
					public void OnTaskInProgress(int progress) {
					}

					@Override
					public void OnTaskCompleted(MizeResponse mizeResponse) {
						// The status is compared case-insensitively with "SUCCESS". A missing meta
						// also lands in the else branch, where it produces the generic
						// cannot-connect dialog instead of server messages.
						if (mizeResponse.getMeta() != null
								&& mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null) {

								String serviceEntityObj = new Gson()
										.toJson(mizeResponse.getItems());
								SupportActionHandler.getInstance()
										.setServiceEntityObj(serviceEntityObj);
								intitializeActionBarViews(customViewActionBar);
								acquireEntityLockSetToServiceEntity(
										customViewActionBar, actionBar);
							}
						} else {
							ResponseMeta meta = mizeResponse.getMeta();
							if (meta != null) {
								try {
									if (meta != null
											&& meta.getAppMessages() != null
											&& meta.getAppMessages().size() > 0) {
										// The short descriptions are joined with a newline after
										// each one. For example, messages "A" and "B" give
										// "A\nB\n", shown in a single info dialog.
										String metaStr = "";
										for (int i = 0; i < meta
												.getAppMessages().size(); i++) {
											metaStr += meta.getAppMessages()
													.get(i).getShortDesc()
													+ "\n";
										}
										CommonUtilities.getInstance()
												.showDialog(
														SupportSpecs
																.getInstance().activityInstance,
														null,
														SupportSpecs
																.getInstance().activityInstance
																.getString(R.string.SUPPORT_INFO),
														metaStr,
														SupportSpecs
																.getInstance().activityInstance
																.getString(R.string.SUPPORT_OK));
									}

								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								// The same resource text is passed both as the localization key
								// and as the fallback, so the built-in message is used when no
								// localized value exists.
								String metaStr = LocalizationHelper
										.getInstance()
										.getLocaleString(
												SupportSpecs
														.getInstance()
														.getActivityInstance()
														.getResources()
														.getString(
																R.string.support_cannot_connect_server),
												SupportSpecs
														.getInstance()
														.getActivityInstance()
														.getResources()
														.getString(
																R.string.support_cannot_connect_server));
								CommonUtilities
										.getInstance()
										.showDialog(
												SupportSpecs.getInstance().activityInstance,
												null,
												SupportSpecs
														.getInstance().activityInstance
														.getString(R.string.SUPPORT_INFO),
												metaStr,
												SupportSpecs
														.getInstance().activityInstance
														.getString(R.string.SUPPORT_OK));

							}
						}
					}
				};
				// The request bundle carries only the record code under "id". The task runs on
				// AsyncTaskManager.THREAD_POOL and reports back through the listener above.
				Bundle supportReqBundle = new Bundle();
				supportReqBundle.putString("id",
						bundle.getString("master_EntityCode"));
				new SupportRequestedIdAsynchTaskPost(this, supportReqBundle,
						supportDetailsListener).executeOnExecutor(
						AsyncTaskManager.THREAD_POOL);
			}
		} else if (bundle != null
				&& bundle
						.containsKey("OFFLINE_FORM_OBJECT")
				&& bundle
						.get("OFFLINE_FORM_OBJECT") != null) {

			// The offline form is stored as JSON and parsed into a ServiceEntity with Gson. It is
			// saved to SupportProductDetails first, so the lock step and the summary lists see it.
			String entityObj = bundle.get(
					"OFFLINE_FORM_OBJECT").toString();
			ServiceEntity serviceEntity = new Gson().fromJson(entityObj,
					ServiceEntity.class);
			SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
			intitializeActionBarViews(customViewActionBar);
			acquireEntityLockSetToServiceEntity(customViewActionBar, actionBar);
		} else {
			// Uses whatever record SupportProductDetails already holds. For a new record this can
			// be null, in which case the lock step is skipped.
			intitializeActionBarViews(customViewActionBar);
			acquireEntityLockSetToServiceEntity(customViewActionBar, actionBar);
		}

	}

	/**
	 * Binds the static action-bar fields from the inflated custom view and gives the icon
	 * TextViews the icon typeface from SupportSpecs. It must run before applyBranding and the
	 * listener setup, which use these fields without null checks.
	 */
	private void intitializeActionBarViews(View customViewActionBar) {
		
		actionBarSpinnerIcon = (TextView) customViewActionBar
				.findViewById(R.id.support_sub_modules_dropdown_img);
		actionBarSpinnerIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		text_actionbar_title = (TextView) customViewActionBar
				.findViewById(R.id.text_actionbar_title);
		text_actionbar_title.setTypeface(null, Typeface.BOLD);

		actionBarTitleLayout = (LinearLayout) customViewActionBar
				.findViewById(R.id.layout_Record_id_title);

		actionBarSpinnerLayout = (LinearLayout) customViewActionBar
				.findViewById(R.id.actionBarSpinnerLayout);

		layout_knowledgeObject = (RelativeLayout) customViewActionBar
				.findViewById(R.id.layput_knowledge_object);

		backArrowIcon = (TextView) customViewActionBar
				.findViewById(R.id.text_support_cross_Image);
		backArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);

		knowledgeObject = (TextView) customViewActionBar
				.findViewById(R.id.knowledgeobject_icon);
		knowledgeObject.setTypeface(SupportSpecs.getInstance().typeFace);

		icon_delete = (TextView) customViewActionBar
				.findViewById(R.id.icon_delete);
		icon_delete.setTypeface(SupportSpecs.getInstance().typeFace);

		knowle_obj_badge_number = (TextView) customViewActionBar
				.findViewById(R.id.knowle_obj_badge_number);
		knowle_obj_badge_progress = (ProgressBar) customViewActionBar
				.findViewById(R.id.knowle_obj_badge_progress);

		newoperation = (TextView) customViewActionBar
				.findViewById(R.id.newoperation);
		newoperation.setTypeface(SupportSpecs.getInstance().typeFace);

		actionBarSpinner = (ActionBarSpinner) customViewActionBar
				.findViewById(R.id.actionBarSpinner);

		text_Record_id = (TextView) customViewActionBar
				.findViewById(R.id.text_Record_id);
		custom_action_bar = (RelativeLayout) customViewActionBar
				.findViewById(R.id.custom_action_bar);
		text_entity_lock_icon=(TextView)customViewActionBar.findViewById(R.id.text_lock_icon);
		text_entity_lock_icon.setTypeface(SupportSpecs.getInstance().typeFace);
	}

	/**
	 * Shows or hides the knowledge object count in the action bar. It is
	 * removed when the SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR feature is included,
	 * otherwise it is shown when the first service request has a complaint
	 * code, cause code or complaint description.
	 */
	private void processForKOCountInActionActionBar() {
		// Clears the smart-panel search text, complaint and cause first, so values left over from
		// a previously opened record cannot feed this record's count.
		SmartpanelHandler.getInstance().supporttypes.setSearchedText("");

		SmartpanelHandler.getInstance().supporttypes.setSelectedcomplaint("");
		SmartpanelHandler.getInstance().supporttypes.setSelectedCause("");

		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR")) {
			// With this feature the badge layout is removed from layout with GONE, and the
			// new-operation icon is pinned to the right edge to take its place.
			layout_knowledgeObject.setVisibility(View.GONE);
			((RelativeLayout.LayoutParams) newoperation.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			// The badge is shown when the first service request has a complaint code or cause code
			// that is non-blank after trimming, or a non-empty complaint description. The
			// description is not trimmed, so a description of " " still counts.
			if (tempServiceEntity != null
					&& tempServiceEntity.getServiceRequests() != null
					&& tempServiceEntity.getServiceRequests().size() > 0
					&& tempServiceEntity.getServiceRequests().get(0) != null
					&& ((tempServiceEntity.getServiceRequests().get(0)
							.getComplaintCode() != null && !tempServiceEntity
							.getServiceRequests().get(0).getComplaintCode()
							.trim().isEmpty())
							|| (tempServiceEntity.getServiceRequests().get(0)
									.getCauseCode() != null && !tempServiceEntity
									.getServiceRequests().get(0).getCauseCode()
									.trim().isEmpty()) || (tempServiceEntity
							.getServiceRequests().get(0)
							.getComplaintDescription() != null && !tempServiceEntity
							.getServiceRequests().get(0)
							.getComplaintDescription().isEmpty()))) {

				layout_knowledgeObject.setVisibility(View.VISIBLE);
				// The product filters are read before the lookups start, because
				// updateSupportCount later passes them to GloabalSearch.
				getProductFilterDataFromServiceEntity();
				String complaint_description_value = "";
				if (tempServiceEntity != null
						&& tempServiceEntity.getServiceRequests() != null
						&& tempServiceEntity.getServiceRequests().size() > 0
						&& tempServiceEntity.getServiceRequests().get(0) != null) {

					if (tempServiceEntity.getServiceRequests().get(0)
							.getComplaintDescription() != null) {
						complaint_description_value = tempServiceEntity
								.getServiceRequests().get(0)
								.getComplaintDescription();
					} else {
						complaint_description_value = "";
					}
					SmartpanelHandler.getInstance().supporttypes
							.setSearchedText(complaint_description_value);
				}
				// Starts a chain of lookups: the complaint xref, then either the cause xref or the
				// count directly, ending in updateSupportCount, which fills the badge.
				getComplaintValueByUsingXref(complaint_description_value);

			} else {
				// INVISIBLE keeps the badge's space in the layout, unlike the GONE used by the
				// feature branch above.
				layout_knowledgeObject.setVisibility(View.INVISIBLE);
			}
		}

	}

	private void acquireEntityLockSetToServiceEntity(
			final View customViewActionBar, final ActionBar actionBar) {
		// A lock is only requested when none is held yet and the record has a server id, and only
		// while online. Every branch, including both lock callbacks, finishes by assembling the
		// action bar, so the screen is built whether or not the lock is obtained.
		if (SupportActionHandler.getInstance().entityLockedToken == null
				&& SupportProductDetails.getInstance() != null
				&& SupportProductDetails.getInstance().getServiceEntity() != null
				&& SupportProductDetails.getInstance().getServiceEntity()
						.getId() != null) {
			ServiceEntity serviceEntity = SupportProductDetails.getInstance()
					.getServiceEntity();
			if (ConnectionManager.getInstance().isInternetAvailable(this)) {
				PerformEntityLock.getInstance().acquireLock(
						SupportSpecs.getInstance().getActivityInstance(),
						serviceEntity.getId() + "",
						serviceEntity.getEntityCategory(),
						serviceEntity.getEntityCode(),
						serviceEntity.getEntityStatus(),
						new EntityLockListener() {

							// The token marks the lock as held by this user, and onDestroy uses it
							// to release the lock. invalidateOptionsMenu rebuilds the menu so the
							// editing actions reappear.
							@Override
							public void onLockSuccess(EntityLock entityLockInfo) {
								SupportProductDetails.getInstance()
										.getServiceEntity()
										.setEntityLockInfo(entityLockInfo);
								
								SupportActionHandler.getInstance().isSelfAcquiredEntityLock = true;
								SupportActionHandler.getInstance().lockedByOtherUser = false;
								SupportActionHandler.getInstance().entityLockedToken = entityLockInfo
										.getLockToken();
								
								SupportActionHandler.getInstance().entityLockInfo = entityLockInfo;
								text_entity_lock_icon.setVisibility(View.GONE);
								invalidateOptionsMenu();
								assignServiceEntityValuestoadapterAndSummerydata(
										customViewActionBar, actionBar);

								
							}

							// The server's response text is shown in a dialog. lockedByOtherUser
							// then makes onCreateOptionsMenu hide the editing actions when entity
							// locking is enabled, and makes the activity section open in view
							// mode.
							@Override
							public void onLockFailure(String resp) {
								CommonUtilities
										.getInstance()
										.showDialog(
												SupportSpecs
														.getInstance()
														.getActivityInstance(),
												"",
												SupportSpecs
														.getInstance()
														.getActivityInstance()
														.getResources()
														.getString(
																R.string.lock_failed_heading),
												resp, "OK");
								SupportActionHandler.getInstance().lockedByOtherUser = true;
								text_entity_lock_icon.setVisibility(View.VISIBLE);
								invalidateOptionsMenu();
								assignServiceEntityValuestoadapterAndSummerydata(
										customViewActionBar, actionBar);
								
							}
						});
			} else {
				assignServiceEntityValuestoadapterAndSummerydata(
						customViewActionBar, actionBar);
			}

		} else {
			assignServiceEntityValuestoadapterAndSummerydata(customViewActionBar, actionBar);
		}
	}

	private void assignServiceEntityValuestoadapterAndSummerydata(
			final View customViewActionBar, final ActionBar actionBar) {
		// Takes the snapshot used by the badge logic, then attaches the custom view and builds the
		// spinner's group list and child map in SupportActionHandler before creating the adapter,
		// which reads that group list.
		tempServiceEntity = SupportProductDetails.getInstance()
				.getServiceEntity();
		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);
		ArrayList<SupportSummaryDomain> groupItemsList = SupportActionHandler
				.getInstance().prepareGroupItemsData(null);
		SupportActionHandler.getInstance().setGroupList(groupItemsList);
		HashMap<String, ArrayList<SupportSummaryDomain>> childItemsMap = SupportActionHandler
				.getInstance().prepareChildItemsData(
						SupportActionHandler.getInstance().getGroupList(), null);
		SupportActionHandler.getInstance().setChildItemsMap(childItemsMap);

		SupportActionBarParentSpinnerAdapter adapter = new SupportActionBarParentSpinnerAdapter(
				this, SupportActionHandler.getInstance().getGroupList());

		actionBarSpinner.setAdapter(adapter);

		new CatalogUtils();

		backArrowIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SupportSpecs.getInstance().getActivityInstance().finish();

			}
		});

		// Registered through ActionBarSpinner's own method instead of setOnItemSelectedListener.
		actionBarSpinner.setOnItemSelectedEvenIfUnchangedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String actionBarChildCode = null;

				// Groups with summary items navigate to their first item's code, and groups
				// without items navigate to the group's own code. For example, a group with items
				// X and Y opens X. A null code causes no navigation.
				if (SupportActionHandler.getInstance().getGroupList() != null
						&& SupportActionHandler.getInstance().getGroupList()
								.size() > 0
						&& SupportActionHandler.getInstance().getGroupList()
								.get(position) != null) {
					if (SupportActionHandler.getInstance().getGroupList()
							.get(position).getSummeryItems() != null
							&& SupportActionHandler.getInstance()
									.getGroupList().get(position)
									.getSummeryItems().size() > 0
							&& SupportActionHandler.getInstance()
									.getGroupList().get(position)
									.getSummeryItems().get(0) != null) {
						actionBarChildCode = (SupportActionHandler
								.getInstance().getGroupList().get(position)
								.getSummeryItems()).get(0).getCode();
					} else {
						actionBarChildCode = SupportActionHandler.getInstance()
								.getGroupList().get(position).getCode();
					}
				}

				if (actionBarChildCode != null) {

					SupportActionHandler.getInstance()
							.goToActionBarChildFragments(actionBarChildCode,
									false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing

			}

		});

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

		processForKOCountInActionActionBar();

		// Saves the SMARTPANEL_SLIDING preference and opens the knowledge search. If the smart
		// panel has a selected complaint, its search text is used and the edit-mode complaint and
		// cause are refreshed from it. Otherwise the text from the last badge count is used.
		knowledgeObject.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SupportSpecs.getInstance()
						.getActivityInstance(),
						SupportKOGlobalSearchResultDisplayActivity.class);
				Bundle mBundle = new Bundle();
				CommonUtilities.getInstance().savePreference(
						SupportSpecs.getInstance().getActivityInstance(),
						"SMARTPANEL_SLIDING", true);
				mBundle.putString("type_of_search", "global_search");
				mBundle.putBoolean("SUPPORT_SMART_PANEL_RESULT", false);
				mBundle.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
				String searched_description;
				if (SmartpanelHandler.getInstance().getSelectedComplaint() != null
						&& !SmartpanelHandler.getInstance()
								.getSelectedComplaint().isEmpty()) {
					searched_description = SmartpanelHandler.getInstance()
							.getSearchedText();
					complaint_value_editmode = SmartpanelHandler.getInstance()
							.getSelectedComplaint() != null ? SmartpanelHandler
							.getInstance().getSelectedComplaint() : "";
					cause_value_editmode = SmartpanelHandler.getInstance()
							.getSelectedCause() != null ? SmartpanelHandler
							.getInstance().getSelectedCause() : "";

				} else {
					searched_description = searchdescription_editmode;
				}
				mBundle.putString("LABEL_SEARCH_TEXT_VALUE",
						searched_description);
				mBundle.putString("LABEL_TYPE_COMPLAINT_VALUE",
						complaint_value_editmode);
				mBundle.putString("LABEL_TYPE_CAUSE_VALUE",
						cause_value_editmode);
				intent.putExtras(mBundle);
				startActivity(intent);
				// The slide animation is applied to the activity held by SupportSpecs, and only
				// when the feature is included.
				if (AccessControlManager.getInstance().isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
					SupportSpecs
							.getInstance()
							.getActivityInstance()
							.overridePendingTransition(
									R.anim.pull_in_right,
									R.anim.push_out_left
									);
				}

			}
		});
		// Brand properties are loaded before applyBranding reads them. The CXBranding calls run
		// afterwards, so any colour they set replaces the one applied from the brand properties.
		initBrandPropertiesObject();
		applyBranding(customViewActionBar);
		CXBranding.getInstance().setActionBarTitleColor(this,
				text_Record_id);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				newoperation);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				icon_delete);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				knowledgeObject);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				backArrowIcon);
		CXBranding.getInstance().setActionBarTitleColor(this,
				text_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this,
				actionBarSpinnerIcon);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
		// The Edit_page_Number extra selects the start page. It defaults to 1 (product
		// information) when the summary is skipped by feature, and to 0 (summary) otherwise.
		if (AccessControlManager.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance().getActivityInstance(),
						"SPRT_SKIP_SUMMERY_FOR_NEW_REQUEST")) {
			moveToFragment(getIntent().getIntExtra("Edit_page_Number", 1));
		} else
			moveToFragment(getIntent().getIntExtra("Edit_page_Number", 0));
		// A section from the navigation extras, or else an Edit_Page_Name, is navigated to after
		// the numbered page, so it is the fragment left showing.
		if (sectionName != null) {
			SupportActionHandler.getInstance().goToFragment(sectionName, false);
		} else {
			if (getIntent().hasExtra("Edit_Page_Name")
					&& getIntent().getStringExtra("Edit_Page_Name") != null) {
				moveToFragment(getIntent().getStringExtra("Edit_Page_Name"));
			}
		}
		
	}

	/**
	 * The caller has already checked that the first service request exists. Each filter is taken
	 * from the first product only when that value is non-null; otherwise the earlier value stays.
	 */
	private void getProductFilterDataFromServiceEntity() {
		ServiceEntityRequest serviceEntityRequest = tempServiceEntity
				.getServiceRequests().get(0);

		if (serviceEntityRequest != null
				&& serviceEntityRequest.getProduct() != null
				&& serviceEntityRequest.getProduct().size() > 0
				&& serviceEntityRequest.getProduct().get(0) != null
				&& serviceEntityRequest.getProduct().get(0).getBrandCode() != null) {
			productfilter_brand = serviceEntityRequest.getProduct().get(0)
					.getBrandCode();
		}

		if (serviceEntityRequest != null
				&& serviceEntityRequest.getProduct() != null
				&& serviceEntityRequest.getProduct().size() > 0
				&& serviceEntityRequest.getProduct().get(0) != null
				&& serviceEntityRequest.getProduct().get(0).getCategoryCode() != null) {
			productfilter_category = serviceEntityRequest.getProduct().get(0)
					.getCategoryCode();
		}

		if (serviceEntityRequest != null
				&& serviceEntityRequest.getProduct() != null
				&& serviceEntityRequest.getProduct().size() > 0
				&& serviceEntityRequest.getProduct().get(0) != null
				&& serviceEntityRequest.getProduct().get(0).getSubCategoryCode() != null) {
			productfilter_sub_category = serviceEntityRequest.getProduct()
					.get(0).getSubCategoryCode();
		}

		if (serviceEntityRequest != null
				&& serviceEntityRequest.getProduct() != null
				&& serviceEntityRequest.getProduct().size() > 0
				&& serviceEntityRequest.getProduct().get(0) != null
				&& serviceEntityRequest.getProduct().get(0).getModel() != null) {
			productfilter_model = serviceEntityRequest.getProduct().get(0)
					.getModel();
		}
	}

	@Override
    protected void onPause() {
        super.onPause();
        
    }


	@Override
	protected void onDestroy() {

		// The lock is released only when this screen holds a token. Both callbacks clear the same
		// shared lock state, so the next record starts without a lock even when the release fails.
		if (SupportActionHandler.getInstance().entityLockedToken != null) {
			PerformEntityLock.getInstance().releaseLock(
					SupportSpecs.getInstance().getActivityInstance(),
					SupportProductDetails.getInstance().getServiceEntity()
							.getId() + "",
					SupportProductDetails.getInstance().getServiceEntity()
							.getEntityCategory(),
					SupportProductDetails.getInstance().getServiceEntity()
							.getEntityCode(),
					SupportActionHandler.getInstance().entityLockedToken,
					new EntityLockListener() {

						@Override
						public void onLockSuccess(EntityLock entityLockInfo) {
							SupportActionHandler.getInstance().isSelfAcquiredEntityLock = false;
							SupportActionHandler.getInstance().entityLockedToken = null;
							SupportActionHandler.getInstance().lockedByOtherUser = false;
							SupportActionHandler.getInstance().entityLockInfo = null;

						}

						@Override
						public void onLockFailure(String resp) {
							SupportActionHandler.getInstance().isSelfAcquiredEntityLock = false;
							SupportActionHandler.getInstance().entityLockedToken = null;
							SupportActionHandler.getInstance().lockedByOtherUser = false;
							SupportActionHandler.getInstance().entityLockInfo = null;

						}
					});
		}
		// Clears the new and edit mode flags and the temporary comment after super.onDestroy,
		// because these static values outlive the activity.
		super.onDestroy();
		// clearing flags on destroy
		SupportConstants.IS_IN_NEW_MODE = false;
		SupportConstants.IS_IN_EDIT_MODE = false;
		SupportActionHandler.getInstance().tempSupportRequestComment = null;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Portrait is forced on every resume when the feature is included. The container ids are
		// registered again because SupportSpecs is shared with other screens.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				SupportSpecs.getInstance().getActivityInstance(),
				"FEATURE_FORCE_ENABLE_PORTRAIT")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		SupportSpecs.getInstance().setContainer_ID(SupportNewActivity.this,
				R.id.content_frame_new_support);

		SupportSpecs.getInstance().setSubContainer_ID(this,
				R.id.content_frame_new_support);

	}

	private void setAppTheme() {

		CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
	}

	/**
	 * Maps page numbers 0 to 13 to fragments: 0 is the summary, 1 is product information, and so
	 * on up to 13 for resolution attachments. Any other number shows nothing.
	 */
	private void moveToFragment(int pageIndex) {

		switch (pageIndex) {
		case 0:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewSummeryFragment());
			break;
		case 1:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewProductInfoFragment());
			break;
		case 2:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewAdditionalInfoFragment());
			break;
		case 3:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(), new SupportNewCommentFragment());
			break;

		case 4:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewRequestInfoFragment());
			break;

		case 5:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewComplaintInfoFragment());
			break;

		case 6:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewRequestCasualPartInfoFragment());
			break;

		case 7:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewRequestAttachmentsFragment());
			break;

		case 8:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewCustomerInfoFragment());
			break;

		case 9:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewRequestorInfoFragment());
			break;

		case 10:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(), new SupportNewPartsFragment());
			break;

		case 11:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewPartsInfoFragment());
			break;

		case 12:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewResolutionInfoFragment());
			break;

		case 13:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewResolutionAttachmentsFragment());
			break;
		default:
			break;
		}

	}

	private void moveToFragment(String pageName) {

		// Unknown names fall through to the summary. Several names share a fragment: "requestor"
		// and "requestor_contact", the expense parts name and "parts", and the requester tab name
		// and "requestor_information". Some cases use the FragmentManager of the activity held by
		// SupportSpecs rather than this one's.
		switch (pageName) {
		case "product_information":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewProductInfoFragment());

			break;

		case "additional_information":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewAdditionalInfoFragment());
			break;

		case "product_comments":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(), new SupportNewCommentFragment());
			break;

		case "request_information":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewRequestInfoFragment());
			break;

		case "complaint_information":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewComplaintInfoFragment());
			break;

		case "casual_part_information":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewRequestCasualPartInfoFragment());
			break;

		case "request_attachments":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewRequestAttachmentsFragment());
			break;

		case "customer":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewCustomerInfoFragment());
			break;

		case "requestor":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewRequestorInfoFragment());
			break;

		case "requestor_contact":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewRequestorInfoFragment());
			break;

		case "EXPENSES_collapsePartsInfo":

		case "parts":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(), new SupportNewPartsFragment());
			break;

		case "parts_details":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewPartsInfoFragment());
			break;

		case "resolution_information":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewResolutionInfoFragment());
			break;

		case "resolution_attachments":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewResolutionAttachmentsFragment());
			break;

		case "remedy_salesforce_ticket_details":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance()
							.getFragmentManager(), SupportSpecs.getInstance()
							.getActivityInstance().getFragmentManager()
							.beginTransaction(),
					new SupportNewRemedySalesForceDetailsFragment());
			break;

		case "REQUESTER_tab_REQUESTER":

		case "requestor_information":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewRequestorInformationFragment());
			break;

		case "servicer_information":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewServicerInfoFragment());
			break;

		case "labor":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance()
							.getFragmentManager(), SupportSpecs.getInstance()
							.getActivityInstance().getFragmentManager()
							.beginTransaction(), new SupportNewLaborFragment());
			break;

		case "other":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance()
							.getFragmentManager(), SupportSpecs.getInstance()
							.getActivityInstance().getFragmentManager()
							.beginTransaction(), new SupportNewOtherFragment());
			break;

		case "expenses_summary":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance()
							.getFragmentManager(), SupportSpecs.getInstance()
							.getActivityInstance().getFragmentManager()
							.beginTransaction(),
					new SupportNewExpenseSummaryFragment());
			break;

		case "entity_activity":

		case "CASE_ACTVTY_tab_CASE_ACTVTY":

			// The activity view receives the record code, status and a type, each "" when missing.
			// The type comes from entityType under a client feature and from entityCategory
			// otherwise. IS_VIEW_MODE mirrors lockedByOtherUser, and the same client feature turns
			// off the email and comment reply options.
			Bundle bundle = new Bundle();
			ServiceEntity serviceEntity = SupportProductDetails.getInstance()
					.getServiceEntity();
			String entityCode = serviceEntity != null
					&& serviceEntity.getEntityCode() != null ? serviceEntity
					.getEntityCode()
					: "";
			String entityStatus = serviceEntity != null
					&& serviceEntity.getEntityStatus() != null ? serviceEntity
					.getEntityStatus()
					: "";
			String entityType;

			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_TRIMBLE_CLIENT")) {
				entityType = serviceEntity != null
						&& serviceEntity.getEntityType() != null ? serviceEntity
						.getEntityType() : "";
			} else {
				entityType = serviceEntity != null
						&& serviceEntity.getEntityCategory() != null ? serviceEntity
						.getEntityCategory() : "";
			}

			bundle.putString("entityCode",
					entityCode);
			bundle.putString("entityType",
					entityType);
			bundle.putString("entityStatus",
					entityStatus);
			bundle.putBoolean("failure_alert", false);
			bundle.putBoolean(
					"IS_VIEW_MODE",
					SupportActionHandler.getInstance().lockedByOtherUser);
			if (AccessControlManager.getInstance().isFeatureIncluded(
					SupportSpecs.getInstance().getActivityInstance(),
					"FEATURE_TRIMBLE_CLIENT")) {
				bundle.putBoolean("DISABLE_REPLY_EMAIL_OPTION", true);
				bundle.putBoolean("DISABLE_NEW_EMAIL_OPTION", true);
				bundle.putBoolean("DISABLE_REPLY_COMMENT_OPTION", true);
			}
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance()
							.getFragmentManager(), SupportSpecs.getInstance()
							.getActivityInstance().getFragmentManager()
							.beginTransaction(),
					new SupportEASearchResultFragment(), bundle);

			break;

		case "related":

			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					SupportSpecs.getInstance().getActivityInstance()
							.getFragmentManager(), SupportSpecs.getInstance()
							.getActivityInstance().getFragmentManager()
							.beginTransaction(), new SupportNewRelatedFragment());
			break;
		default:
			NavigationHandler.getInstance().navigateToFragment(
					SupportSpecs.getInstance().getContainer_ID(),
					getFragmentManager(), getFragmentManager()
							.beginTransaction(),
					new SupportNewSummeryFragment());
			break;
		}

	}

	/**
	 * The menu is cleared before inflating, so repeated invalidateOptionsMenu calls do not
	 * duplicate items. Visibility is set in layers: privileges first, then labels, the overflow
	 * icon and the offline items. Lock hiding comes last, so it overrides what the privileges
	 * allowed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu1.clear();
		getMenuInflater().inflate(R.menu.support_new_menu, menu1);

		checkPrivileges(menu1);
		displayLocaleLabelsForOptionsMenu(menu1);

		MenuItem item_overflow_menu_icon = menu1
				.findItem(R.id.item_overflow_menu_icon);
		CXBranding.getInstance().setOverFlowMenuIcon(SupportNewActivity.this,
				item_overflow_menu_icon);
		
		checkCompleteNDisplay();
		if (AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						SupportSpecs.getInstance()
								.getActivityInstance(),
						"ENABLE_ENTITY_LOCK")
				&& SupportActionHandler.getInstance().lockedByOtherUser) {
			hideMenuItemsForLockedEntity(menu1);
		}
		return super.onCreateOptionsMenu(menu1);
	}

	/**
	 * Hides the eight editing and status actions. Items such as copy, print and the create options
	 * keep the visibility checkPrivileges gave them.
	 */
	private void hideMenuItemsForLockedEntity(Menu menu) {

		MenuItem item_save = menu.findItem(R.id.support_save);
		MenuItem item_submit = menu.findItem(R.id.support_submit);
		MenuItem item_need_info = menu.findItem(R.id.support_need_info);
		MenuItem item_resolved = menu.findItem(R.id.support_resolved);
		MenuItem item_reject = menu.findItem(R.id.support_reject);
		MenuItem item_reopen = menu.findItem(R.id.support_reopen);
		MenuItem item_close = menu.findItem(R.id.support_close);
		
		MenuItem support_delete = menu.findItem(R.id.support_delete);

		item_save.setVisible(false);
		item_submit.setVisible(false);
		item_need_info.setVisible(false);
		item_resolved.setVisible(false);
		item_reject.setVisible(false);
		item_reopen.setVisible(false);
		item_close.setVisible(false);
		support_delete.setVisible(false);

	}

	private void hideItemsInOffline(Menu menu) {
		if (!ConnectionManager.getInstance().isInternetAvailable(
				SupportNewActivity.this)) {
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).getItemId() != R.id.item_overflow_menu_icon
						|| menu.getItem(i).getItemId() != R.id.support_save) {
					menu.getItem(i).setVisible(false);
				}
			}

		}
		// checkCompleteNDisplay runs after the loop and sets the two offline completion items'
		// visibility again, whatever the loop did to them.
		checkCompleteNDisplay();
	}

	/**
	 * For each action, a server-supplied localized label replaces the title from the menu XML.
	 * When there is no label (null), the XML title is kept. It also stores the two offline
	 * completion items for checkCompleteNDisplay.
	 */
	private void displayLocaleLabelsForOptionsMenu(Menu menu) {

		MenuItem item_save = menu.findItem(R.id.support_save);
		MenuItem item_submit = menu.findItem(R.id.support_submit);
		MenuItem item_need_info = menu.findItem(R.id.support_need_info);
		MenuItem item_resolved = menu.findItem(R.id.support_resolved);
		MenuItem item_copy = menu.findItem(R.id.support_copy);
		MenuItem item_delete = menu.findItem(R.id.support_delete);
		MenuItem item_reject = menu.findItem(R.id.support_reject);
		MenuItem item_reopen = menu.findItem(R.id.support_reopen);
		MenuItem item_close = menu.findItem(R.id.support_close);
		item_offline_complete = menu.findItem(R.id.support_Completed);
		item_offline_notComplete = menu.findItem(R.id.support_Not_Completed);
		MenuItem item_create_claim = menu.findItem(R.id.support_create_claim);
		MenuItem item_create_so = menu.findItem(R.id.support_create_so);
		MenuItem item_dispatch = menu.findItem(R.id.support_dispatch);
		MenuItem item_create_po = menu.findItem(R.id.support_create_po);
		MenuItem item_create_return = menu.findItem(R.id.support_create_return);
		MenuItem item_print_pdf = menu.findItem(R.id.support_print_pdf);

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)) != null) {

			item_save
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_BTN_SAVE)));
		}

		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LOCAL_LABEL_SUBMIT)) != null) {

			item_submit
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_SUBMIT)));
		}

		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)) != null) {

			item_need_info
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_NEED_INFO)));
		}

		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LOCAL_LABEL_RESOLVED)) != null) {

			item_resolved
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_RESOLVED)));
		}

		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LOCAL_LABEL_COPY)) != null) {

			item_copy
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_COPY)));
		}

		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LOCAL_LABEL_DELETE)) != null) {

			item_delete
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_DELETE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_REJECT)) != null) {

			item_reject.setTitle(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_REJECT)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources()
						.getString(R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)) != null) {

			item_reopen.setTitle(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_RE_OPEN)));
		}

		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LOCAL_LABEL_CLOSE)) != null) {

			item_close.setTitle(LocalizationHelper
					.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_CLOSE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)) != null) {

			item_create_claim
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_CREATE_CLAIM)));
		}

		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)) != null) {

			item_create_so
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_CREATE_SO)));
		}

		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LOCAL_LABEL_DISPATCH)) != null) {

			item_dispatch
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_DISPATCH)));
		}

		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)) != null) {

			item_create_po
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_CREATE_PO)));
		}

		if (LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)) != null) {

			item_create_return
					.setTitle(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.SUPPORT_LOCAL_LABEL_CREATE_RETURN)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(
						R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)) != null) {

			item_print_pdf.setTitle(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.SUPPORT_LOCAL_LABEL_PRINT_PDF)));
		}
	}

	
	public  void checkCompleteNDisplay() {
		ServiceEntity serviceEntity = SupportProductDetails.getInstance()
				.getServiceEntity();

		String supportTypeSrc = "";

		// A "ProductSupport" category, in any letter case, maps to SB_SUPPORT. Any other category
		// maps to SB_PARTS_SUPPORT, and a missing record or category gives "".
		if (serviceEntity != null && serviceEntity.getEntityCategory() != null) {
			if (serviceEntity.getEntityCategory().equalsIgnoreCase(
					"ProductSupport")) {
				supportTypeSrc = "SB_SUPPORT";
			} else {
				supportTypeSrc = "SB_PARTS_SUPPORT";

			}
		}
		// The offline items are shown only when offline mode is enabled for this support type, the
		// device is offline, and the record has a code. A local document whose syncReady is true
		// shows "Not Completed", and any other case shows "Completed".
		if (CouchbaseHandler.getInstance().isOfflineEnableForSB(
				SupportNewActivity.this, supportTypeSrc)) {
			if (!ConnectionManager.getInstance().isInternetAvailable(
					SupportNewActivity.this)) {
				if (serviceEntity != null
						&& serviceEntity.getEntityCode() != null) {

					Document document = SupportActionHandler
							.getInstance().getDocumentIfExist(
									serviceEntity.getEntityCode());
					if (document != null
							&& (Boolean) document
									.getProperty("syncReady")) {
						item_offline_notComplete.setVisible(true);
						item_offline_complete.setVisible(false);

					} else {
						item_offline_complete.setVisible(true);
						item_offline_notComplete.setVisible(false);
					}

				} else {
					item_offline_notComplete.setVisible(false);
					item_offline_complete.setVisible(false);
				}
			} else {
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
		// Both offline items flip the local record's sync-ready flag and refresh the two items.
		// Returning false leaves every other action unhandled here, so the framework passes it on
		// to the fragments.
		super.onOptionsItemSelected(item);
		
		ServiceEntity serviceEntity = SupportProductDetails.getInstance()
				.getServiceEntity();
		String recordId = serviceEntity != null ? serviceEntity.getEntityCode() : null;
		if (item.getItemId() == R.id.support_Completed && recordId != null) {
			SupportActionHandler.getInstance().UpdateRecordReadyToSync(
					recordId, true);
			checkCompleteNDisplay();
		}
		if (item.getItemId() == R.id.support_Not_Completed && recordId != null) {
			SupportActionHandler.getInstance()
					.UpdateRecordReadyToSync(recordId, false);
			checkCompleteNDisplay();
		}
		return false;

	}

	private void goToParentFragment(int position) {

		if (isAAGCO_Client) {
			switch (position) {

			case 0:
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						new SupportNewProductInfoFragment());
				break;
			case 1:
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						new SupportNewComplaintInfoFragment());
				break;
			case 2:
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						new SupportNewRequestorInfoFragment());
				break;
			case 3:
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						new SupportNewRequestAttachmentsFragment());
				break;

			default:
				break;
			}
		} else {
			switch (position) {

			case 0:
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						new SupportNewProductInfoFragment());
				break;
			case 1:
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						new SupportNewRequestInfoFragment());
				break;
			case 2:
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						new SupportNewCustomerInfoFragment());
				break;
			case 3:
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						new SupportNewRequestorInfoFragment());
				break;
			case 4:
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(), new SupportNewPartsFragment());
				break;
			case 5:
				NavigationHandler.getInstance().navigateToFragment(
						SupportSpecs.getInstance().getContainer_ID(),
						getFragmentManager(), getFragmentManager()
								.beginTransaction(),
						new SupportNewResolutionInfoFragment());
				break;

			default:
				break;
			}
		}
	}

	private void checkPrivileges(Menu menu) {

		MenuItem item_save = menu.findItem(R.id.support_save);
		MenuItem item_submit = menu.findItem(R.id.support_submit);
		MenuItem item_need_info = menu.findItem(R.id.support_need_info);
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
		MenuItem item_create_inspection = menu
				.findItem(R.id.support_create_inspection);
		MenuItem item_copy = menu.findItem(R.id.support_copy);
		MenuItem support_delete = menu.findItem(R.id.support_delete);
		MenuItem item_print_pdf = menu.findItem(R.id.support_print_pdf);

		ServiceEntity serviceEntity = SupportProductDetails.getInstance()
				.getServiceEntity();

		// Each action is shown when isAccessAllowed permits its privilege for the record's status
		// key and current status. If the record or its status is null, nothing here changes and
		// the items keep their XML visibility.
		if (serviceEntity != null && serviceEntity.getEntityStatus() != null) {

			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_SAVE",
					"SUPPORT_SAVE_STATUS",
					serviceEntity.getEntityStatus())) {
				item_save.setVisible(true);
			} else {
				item_save.setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_SAVE",
					"SUPPORT_SUBMIT_STATUS",
					serviceEntity.getEntityStatus())) {
				item_submit.setVisible(true);
			} else {
				item_submit.setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_NEED_INFO",
					"SUPPORT_NEED_INFO_STATUS",
					serviceEntity.getEntityStatus())) {
				item_need_info.setVisible(true);
			} else {
				item_need_info.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_RESOLVED",
					"SUPPORT_RESOLVED_STATUS",
					serviceEntity.getEntityStatus())) {
				item_resolved.setVisible(true);
			} else {
				item_resolved.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_REJECT",
					"SUPPORT_REJECT_STATUS",
					serviceEntity.getEntityStatus())) {
				item_reject.setVisible(true);
			} else {
				item_reject.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_REOPEN",
					"SUPPORT_REOPEN_STATUS",
					serviceEntity.getEntityStatus())) {

				// Under a client feature, re-open is limited by category: a SupportRequest only
				// when its status is "Resolved", a ReturnOrderShipping always, and any other
				// category never. Without the feature, the access check alone decides.
				if (AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								SupportSpecs.getInstance()
										.getActivityInstance(),
								"FEATURE_TRIMBLE_CLIENT")) {
					if (serviceEntity.getEntityCategory() != null) {
						switch (serviceEntity.getEntityCategory()) {
						case "SupportRequest":
							if (serviceEntity.getEntityStatus().equalsIgnoreCase("Resolved")) {
								item_reopen.setVisible(true);
							} else {
								item_reopen.setVisible(false);
							}
							break;
						case "ReturnOrderShipping":
							item_reopen.setVisible(true);
							break;
						default:
							item_reopen.setVisible(false);
							break;
						}
					} else {
						item_reopen.setVisible(false);
					}
				} else {
					item_reopen.setVisible(true);
				}
			} else {
				item_reopen.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_CLOSE",
					"SUPPORT_CLOSE_STATUS",
					serviceEntity.getEntityStatus())) {
				item_close.setVisible(true);
			} else {
				item_close.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_CREATE_CLAIM",
					"SUPPORT_CREATE_CLAIM_STATUS",
					serviceEntity.getEntityStatus())) {
				item_create_claim.setVisible(true);
			
				// Create-claim is hidden as soon as any relation of type SRTOCLM or SRTOSO exists,
				// compared case-insensitively.
				if (serviceEntity.getEntityRelations() != null
						&& serviceEntity.getEntityRelations().size() > 0) {
					for (int index = 0; index < serviceEntity
							.getEntityRelations().size(); index++) {
						if (serviceEntity.getEntityRelations().get(index)
								.getRelationType() != null
								&& (serviceEntity
										.getEntityRelations()
										.get(index)
										.getRelationType()
										.equalsIgnoreCase("SRTOCLM") || serviceEntity
										.getEntityRelations()
										.get(index)
										.getRelationType()
										.equalsIgnoreCase("SRTOSO"))) {
							item_create_claim.setVisible(false);
							break;
						}
					}
				}
			} else {
				item_create_claim.setVisible(false);
			}
			
			// Create-SO needs the privilege, with no status check, and a saved id greater than 0.
			// The visibility set to true is then replaced by the helper's decision from the
			// provider type code and the "SOProviderType" catalog entries. An existing
			// ServiceOrder or Claim relation hides it again.
			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_CREATE_SO",
					null, null) && serviceEntity.getId() != null && serviceEntity.getId() > 0) {
				item_create_so.setVisible(true);
				
				SupportHelper supportHelper = new SupportHelper();
				item_create_so.setVisible(supportHelper.isCreateSOOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", 
						SupportSpecs.getInstance().getActivityInstance()),  serviceEntity.getProvider() != null ? serviceEntity.getProvider().getTypeCode(): null));
				
				if (serviceEntity.getEntityRelationList() != null
						&& serviceEntity.getEntityRelationList().size() > 0) {
					for (int index = 0; index < serviceEntity
							.getEntityRelationList().size(); index++) {
						if (serviceEntity.getEntityRelationList().get(index)
								.getType() != null
								&& (serviceEntity.getEntityRelationList().get(index)
										.getType().equalsIgnoreCase("ServiceOrder") || serviceEntity
										.getEntityRelationList().get(index)
										.getType().equalsIgnoreCase("Claim"))) {
							item_create_so.setVisible(false);
							break;
						}
					}
				}
			} else {
				item_create_so.setVisible(false);
			}
			

			// Create-SQ also needs a requester type code. It is hidden once a ServiceQuote
			// relation exists.
			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_CREATE_SQ",
					"SUPPORT_CREATE_SERVICE_QUOTE_STATUS",
					serviceEntity.getEntityStatus())
					&& serviceEntity.getId() != null && serviceEntity.getId() > 0) {
				item_create_sq.setVisible(true);
				
				SupportHelper supportHelper = new SupportHelper();
				
				String providerCode = null;
				if (serviceEntity.getProvider() != null) {
					providerCode = serviceEntity.getProvider().getTypeCode();
				}
				
				item_create_sq.setVisible(supportHelper.isCreateSQOptionNeedtoEnable(supportHelper.getListOfCatalogEntryCashes("SOProviderType", 
						SupportSpecs.getInstance().getActivityInstance()), providerCode) && serviceEntity.getRequester() != null && serviceEntity.getRequester().getTypeCode() != null);
				
				if (serviceEntity.getEntityRelationList() != null
						&& serviceEntity.getEntityRelationList().size() > 0) {
					for (int index = 0; index < serviceEntity
							.getEntityRelationList().size(); index++) {
						if (serviceEntity.getEntityRelationList().get(index)
								.getType() != null
								&& (serviceEntity.getEntityRelationList().get(index)
										.getType().equalsIgnoreCase("ServiceQuote"))) {
							item_create_sq.setVisible(false);
							break;
						}
					}
				}
				
			} else {
				item_create_sq.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_DISPATCH",
					"SUPPORT_DISPATCH_STATUS",
					serviceEntity.getEntityStatus())) {
				item_dispatch.setVisible(true);
			} else {
				item_dispatch.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_CREATE_PO",
					"SUPPORT_CREATE_PO_STATUS",
					serviceEntity.getEntityStatus())) {

				if (SupportActionHandler.getInstance()
						.checkPartsOrderOptionsVisibility()
						&& !AccessControlManager
								.getInstance()
								.isFeatureIncluded(
										SupportSpecs.getInstance()
												.getActivityInstance(),
										"SPRT_REMOVE_CREATE_PO_OPTION")) {
					item_create_po.setVisible(true);
				} else {
					item_create_po.setVisible(false);
				}
			} else {
				item_create_po.setVisible(false);
			}

			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_CREATE_RETURN",
					"SUPPORT_CREATE_RETURN_STATUS",
					serviceEntity.getEntityStatus())) {

				if (SupportActionHandler.getInstance()
						.checkReturnsOptionsVisibility()
						&& !AccessControlManager
								.getInstance()
								.isFeatureIncluded(
										SupportSpecs.getInstance()
												.getActivityInstance(),
										"SPRT_REMOVE_CREATE_RETURN_OPTION")) {
					item_create_return.setVisible(true);
				} else {
					item_create_return.setVisible(false);
				}

			} else {
				item_create_return.setVisible(false);
			}
			if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_CREATE_INSPECTION",
					"SUPPORT_CREATE_INSPECTION_STATUS",
					serviceEntity.getEntityStatus())) {

				// Inspections are never offered for the "Install" subcategory. Otherwise they need
				// a saved id greater than 0.
				if (serviceEntity.getEntitySubCategory() != null
						&& serviceEntity.getEntitySubCategory().equalsIgnoreCase(
								"Install")) {
					item_create_inspection.setVisible(false);
				} else if (serviceEntity.getId() != null
						&& serviceEntity.getId() > 0) {
					item_create_inspection.setVisible(true);
				} else {
					item_create_inspection.setVisible(false);
				}

			} else {
				item_create_inspection.setVisible(false);
			}
			// Copy is hidden for an unsaved record unless edit mode is on. Delete and print also
			// need an entity code.
			if (!SupportConstants.IS_IN_EDIT_MODE
					&& SupportProductDetails.getInstance().getServiceEntity()
							.getEntityCode() == null) {
				item_copy.setVisible(false);
			} else if (AccessControlManager.getInstance().isAccessAllowed(
					SupportSpecs.getInstance().getActivityInstance(),
					"SUPPORT_COPY",
					"SUPPORT_COPY_STATUS",
					serviceEntity.getEntityStatus())) {
				item_copy.setVisible(true);
			} else {
				item_copy.setVisible(false);
			}

			if (serviceEntity.getEntityCode() != null) {
				if (AccessControlManager.getInstance().isAccessAllowed(
						SupportSpecs.getInstance().getActivityInstance(),
						"SUPPORT_DELETE",
						"SUPPORT_DELETE_STATUS",
						serviceEntity.getEntityStatus())) {
					support_delete.setVisible(true);
				} else {
					support_delete.setVisible(false);
				}
			} else {
				support_delete.setVisible(false);
			}

			if (serviceEntity != null
					&& serviceEntity.getEntityCode() != null
					&& AccessControlManager.getInstance().isAccessAllowed(
							SupportSpecs.getInstance().getActivityInstance(),
							"SUPPORT_PRINT_PDF",
							"SUPPORT_PRINT_PDF_STATUS",
							serviceEntity.getEntityStatus())) {
				item_print_pdf.setVisible(true);
			} else {
				item_print_pdf.setVisible(false);

			}

		}
	}

	private void initBrandPropertiesObject() {

		mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");

		// Falls back to an empty properties object so that applyBranding can call its getters
		// without null checks.
		if (mzSupportBrandProps == null) {
			mzSupportBrandProps = new MZSupportBrandProperties();
		}

	}

	private void applyBranding(View v) {

		// Each brand value is applied only when non-empty. Colours go through Color.parseColor
		// (for example "#FF0000"), and sizes are parsed as floats in scaled pixels (for example
		// "18"). A value that cannot be parsed throws an exception, which is not caught here.
		if (mzSupportBrandProps.getActionBarFieldsColor() != null
				&& !mzSupportBrandProps.getActionBarFieldsColor().equals("")) {
			actionBarSpinnerIcon.setTextColor(
							Color.parseColor(mzSupportBrandProps
									.getActionBarFieldsColor()));
			backArrowIcon
					.setTextColor(Color.parseColor(mzSupportBrandProps
							.getActionBarFieldsColor()));
			text_Record_id
					.setTextColor(Color.parseColor(mzSupportBrandProps
							.getActionBarFieldsColor()));
			newoperation.setTextColor(Color.parseColor(mzSupportBrandProps
					.getActionBarFieldsColor()));
		}
		if (mzSupportBrandProps.getActionBarTitleSize() != null
				&& !mzSupportBrandProps.getActionBarTitleSize().equals("")) {
			text_actionbar_title.setTextSize(Float
					.parseFloat(mzSupportBrandProps.getActionBarTitleSize()));
		}

		if (mzSupportBrandProps.getActionBarCrossImgSize() != null
				&& !mzSupportBrandProps.getActionBarCrossImgSize().equals("")) {
			backArrowIcon.setTextSize(Float.parseFloat(mzSupportBrandProps
					.getActionBarCrossImgSize()));
		}

		if (mzSupportBrandProps.getActionBarDropDownImgSize() != null
				&& !mzSupportBrandProps.getActionBarDropDownImgSize()
						.equals("")) {
			actionBarSpinnerIcon.setTextSize(Float
					.parseFloat(mzSupportBrandProps.getActionBarDropDownImgSize()));
		}

		if (mzSupportBrandProps.getActionBarRecordIdSize() != null
				&& !mzSupportBrandProps.getActionBarRecordIdSize().equals("")) {
			text_Record_id.setTextSize(Float
					.parseFloat(mzSupportBrandProps.getActionBarRecordIdSize()));
		}
	}

    @Override
    public void onBackPressed() {
		// When one or no fragment is on the back stack, the activity is finished.
		// super.onBackPressed still runs afterwards in every case.
		if(getFragmentManager().getBackStackEntryCount()<=1){
			finish();
		}
        super.onBackPressed();
    }
    
    /**
     * This method gets the complaint value by using Xref service and updated the support count
     * @param complaint_description_value
     */

    private void getComplaintValueByUsingXref(final String complaint_description_value) {

	    List<EntityXRefCriteria> criteriaList = null;

	    try {
			criteriaList = SupportXrefHandler.getInstance()
					.getCriteriaForXrefCatalogs();

			final ServiceEntity tempComplaintserviceEntity = SupportProductDetails
					.getInstance().getServiceEntity();
			EntityXRef entityXRef = new EntityXRef();
	
			// Asks for all "Complaint" cross-references matching the catalog criteria from
			// SupportXrefHandler, with an empty result list.
			entityXRef.setType("Complaint");
	
			entityXRef.setCriteriaList(criteriaList);
	
			List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>(); // empty
																					// list
																					// declared
																					// as
																					// to
																					// get
																					// all
																					// results
			entityXRef.setResultList(resultList);
	
			Bundle bundle = new Bundle();
			String entityXrefString = new Gson().toJson(entityXRef);
			bundle.putString("entityXRef", entityXrefString);
	
			try {
				SupportXrefListener complaintSupportXrefListener = new SupportXrefListener() {	
					@Override
					public void getSelectedXrefValue(EntityXRef xRef) {
						if (xRef != null) {
							if (xRef != null && xRef.getResultList() != null) {
								// Index 0 stays blank and results fill from index 1. For example,
								// results (C1,"Noise") and (C2,"Leak") give codes ["",C1,C2]. The
								// match loop starts at 1 and compares case-insensitively with the
								// first request's complaint code, so "c2" selects "Leak" as the
								// complaint type and edit-mode value.
								mComplaintCodes = new String[xRef.getResultList()
								                              .size()+1];
								mComplaintNames = new String[xRef.getResultList()
														      .size()+1];
		
							mComplaintCodes[0] = "";
							mComplaintNames[0] = "";	                      
								for (int index = 0; index < xRef.getResultList()
								                                  .size(); index++) {
									mComplaintCodes[index+1] = xRef.getResultList()
								                               .get(index).getCode();
								
									mComplaintNames[index+1] = xRef.getResultList()
								                               .get(index).getName();
							}
							}
							else {
								mComplaintCodes = new String[] { "" };
								mComplaintNames = new String[] { "" };
							}
					}
					
					if (tempComplaintserviceEntity != null
							&& tempComplaintserviceEntity.getServiceRequests() != null
							&& tempComplaintserviceEntity.getServiceRequests()
									.size() > 0) {
						final ServiceEntityRequest tempComplaintserviceEntityRequest = tempComplaintserviceEntity
								.getServiceRequests().get(0);
	
						if (tempComplaintserviceEntityRequest != null
								&& mComplaintCodes != null
								&& mComplaintCodes.length > 0) {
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
									complaint_value_editmode = complaint_xref_value;
	
									break;
								}
							}
	
						}
					}
					
				}
			};
			// For isAAGCO_Client, the complaint xref is only requested when the first product has
			// a category code. Otherwise no request is made and the finally block still runs.
			if (isAAGCO_Client) {
				if (tempComplaintserviceEntity != null
					&& tempComplaintserviceEntity.getServiceRequests() != null
					&& tempComplaintserviceEntity.getServiceRequests().size() > 0
					&& tempComplaintserviceEntity.getServiceRequests().get(0) != null
					&& tempComplaintserviceEntity.getServiceRequests().get(0)
							.getProduct() != null
					&& tempComplaintserviceEntity.getServiceRequests().get(0)
							.getProduct().size() > 0
						&& tempComplaintserviceEntity.getServiceRequests().get(0)
							.getProduct().get(0) != null
				&& tempComplaintserviceEntity.getServiceRequests().get(0)
						.getProduct().get(0).getCategoryCode() != null) {
		
					new SupportXrefUtility(complaintSupportXrefListener)
						.getXrefValue(SupportSpecs.getInstance()
							.getActivityInstance(), bundle);
				}
			} else {
				new SupportXrefUtility(complaintSupportXrefListener)
						.getXrefValue(SupportSpecs.getInstance()
								.getActivityInstance(), bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			// Runs once the request has been handed off or skipped, even after an exception. An
			// existing selected cause goes straight to the count; otherwise the cause lookup runs,
			// and it ends in updateSupportCount.
			if (SmartpanelHandler.getInstance().getSelectedCause() != null
					&& !SmartpanelHandler.getInstance()
					.getSelectedCause().isEmpty()) {
			updateSupportCount(complaint_description_value);
			} else {
			getCauseValueByUsingXref(complaint_description_value);
				  
			}
		}
	    } catch (Exception e1) {
			e1.printStackTrace();
	    }
    }
    
    /**
     * Requests the knowledge object count for the given keyword and shows it
     * in the action bar badge.
     */
    private void updateSupportCount(String mKeyWord) {

		if (ConnectionManager.getInstance().isInternetAvailable(
				SupportSpecs.getInstance().getActivityInstance())) {

			// Null selections become "", and these values are also kept as the edit-mode values
			// that the knowledge-object click uses.
			String complaint_value = "";
			String cause_value = "";
	
			if (SmartpanelHandler.getInstance().getSelectedComplaint() != null) {
				complaint_value = SmartpanelHandler.getInstance().getSelectedComplaint();
			}
			if (SmartpanelHandler.getInstance().getSelectedCause() != null) {
				cause_value = SmartpanelHandler.getInstance().getSelectedCause();
			}
	
			complaint_value_editmode = complaint_value;
			cause_value_editmode = cause_value;
			searchdescription_editmode = mKeyWord;
			GloabalSearch gloabalSearch = null;
	
			Bundle bundle = new Bundle();
			// isAAGCO_Client searches "KnowledgePanel" with the brand, category and model filters.
			// Everyone else searches "Knowledge" by keyword only. The subcategory filter is always
			// sent in the bundle.
			if (isAAGCO_Client) {
				bool_string_concat_postdata = true;
				gloabalSearch = new GloabalSearch(mKeyWord, 
						resultAttr, null, bool_string_concat_postdata,
						productfilter_brand, productfilter_category,
						productfilter_model);
				bundle.putString("entityName",
						"KnowledgePanel");
			} else {
				bool_string_concat_postdata = false;
				gloabalSearch = new GloabalSearch(mKeyWord, 
						resultAttr, null);
				bundle.putString("entityName",
						"Knowledge");
			}
			bundle.putString("LABEL_TYPE_COMPLAINT_VALUE", complaint_value);
			bundle.putString("LABEL_TYPE_CAUSE_VALUE", cause_value);
			bundle.putString("LABEL_TYPE_SUB_CATGORY_VALUE",
					productfilter_sub_category);
			bundle.putInt("pageIndex", 0); // by default 0
			
			// In copy mode, the progress bar and count go to SupportCopyActivity's static badge
			// views instead of this screen's.
			if (SupportConstants.IS_IN_COPY_MODE) {
				gloabalSearch.getSearchResult(SupportSpecs.getInstance()
						.getActivityInstance(), bundle, false,
						SupportCopyActivity.knowle_obj_badge_progress, SupportCopyActivity.knowle_obj_badge_number);
			} else {
				gloabalSearch.getSearchResult(SupportSpecs.getInstance()
						.getActivityInstance(), bundle, false,
						knowle_obj_badge_progress, knowle_obj_badge_number);
	
			}
		} else {
			// Offline, no search is made and the badge shows 0.
			if (SupportConstants.IS_IN_COPY_MODE) {
				SupportCopyActivity.knowle_obj_badge_number.setText("0");
			} else {
				knowle_obj_badge_number.setText("0");
			}
		}
	
	
	}
    
    private void getCauseValueByUsingXref(final String complaint_description_value) {
	    List<EntityXRefCriteria> criteriaList = null;
	    try {

	
			criteriaList = SupportXrefHandler.getInstance()
					.getCriteriaForXrefCatalogs();
			final ServiceEntity tempCauseServiceEntity = SupportProductDetails
					.getInstance().getServiceEntity();
			final EntityXRef entityXRef = new EntityXRef();
	
			// Same request shape as the complaint lookup but for "Cause", with no product-category
			// condition.
			entityXRef.setType("Cause");
	
	        entityXRef.setCriteriaList(criteriaList);
	
			List<EntityXRefResult> resultList = new ArrayList<EntityXRefResult>(); // empty
																					// list
																					// declared
																					// as
																					// to
																					// get
																					// all
																					// results
			entityXRef.setResultList(resultList);
	
			Bundle bundle = new Bundle();
			String entityXrefString = new Gson().toJson(entityXRef);
			bundle.putString("entityXRef", entityXrefString);
	
			try {
	
				SupportXrefListener supportXrefListener = new SupportXrefListener() {
	
					@Override
					public void getSelectedXrefValue(EntityXRef xRef) {
						try {
							if (xRef != null) {
								if (xRef != null && xRef.getResultList() != null) {
									mCauseCodes = new String[xRef.getResultList()
									                              .size()+1];
									mCauseNames = new String[xRef.getResultList()
															          .size()+1];
									
									// Same layout as the complaint arrays: a blank index 0, then
									// names matched case-insensitively against the first request's
									// cause code.
									mCauseCodes[0] = "";
									mCauseNames[0] = "";            
									for (int index = 0; index < xRef.getResultList()
									                                  .size(); index++) {

										mCauseCodes[index+1] = xRef.getResultList()
									                               .get(index).getCode();
									
										mCauseNames[index+1] = xRef.getResultList()
									                               .get(index).getName();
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
								final ServiceEntityRequest tempCauseServiceEntityRequest = tempCauseServiceEntity
										.getServiceRequests().get(0);
		
								if (tempCauseServiceEntityRequest != null
										&& mCauseCodes != null
										&& mCauseCodes.length > 0) {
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
											cause_value_editmode = cause_xref_value;
											break;
										}
									}
		
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
	
							
							// Sits in a finally block, so the badge count runs once for each
							// callback, even if building or matching the arrays throws.
							updateSupportCount(complaint_description_value);
							
	
						}
					}
				};
	
				new SupportXrefUtility(supportXrefListener)
						.getXrefValue(SupportSpecs.getInstance()
								.getActivityInstance(), bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

}
    
    
    private void checkAndInitializeCommonProps() {
		// Reads only the nested "supViewBundle" extra, not the plain extras that onCreate falls
		// back to.
		Bundle bundle = getIntent().getBundleExtra("supViewBundle");

		if (bundle != null
				&& bundle.getBoolean(
						"FROM_NAV_UTILS", false)) {
			// The navigation launch clears the held record, which the fetch in onCreate reloads,
			// and registers this activity in SupportSpecs. SB_SUPPORT or a missing type
			// initializes features with 0, SB_PARTS_SUPPORT with 1, and any other value skips
			// initialization.
			SupportProductDetails.getInstance().setServiceEntity(null);
			SupportSpecs.getInstance().activityInstance = this;
			SupportSpecs.getInstance().mainActivityInstance = this;
			if (bundle.getString("SUPPORT_TYPE", null) != null) {
				if (bundle.getString("SUPPORT_TYPE")
						.equalsIgnoreCase("SB_SUPPORT")) {
					SupportSpecs.getInstance().initCommonFeatures(
							0);
				} else if (bundle
						.getString("SUPPORT_TYPE")
						.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
					SupportSpecs.getInstance().initCommonFeatures(
							1);
				}
			} else {
				SupportSpecs.getInstance().initCommonFeatures(
						0);
			}
		}
	}

}
