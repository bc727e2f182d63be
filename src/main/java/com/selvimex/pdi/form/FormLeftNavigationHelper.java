/*
 * Builds and runs the left navigation drawer of an inspection form screen. loadNewLeftMenu binds
 * the drawer views from a supplied layout and reads the current InspectionForm from MainActivity.
 * It then fills the expandable list through displaySectionGroups and wires the header,
 * failure-summary and child-click actions. The list rests on one of two group lists: sectionGroups
 * straight from the form definition, or fieldsSectionGroups built from fields typed "sectiongroup"
 * when the definition has no section groups. The progress helpers test sectionGroups first and
 * handleItemClick tests fieldsSectionGroups first; they agree because displaySectionGroups fills
 * fieldsSectionGroups only when sectionGroups is empty. All state sits on one shared instance, so
 * loadNewLeftMenu must run before showProgress or the click handlers touch the views.
 */
package com.selvimex.pdi.form;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.CountUpdateListener;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormFailureSummaryActivity;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.InspectionSummaryActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PdiDetailsExpandableFieldsListAdapter;
import com.selvimex.pdi.adapter.PdiDetailsExpandableListAdapter;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.meta.activity.InspectionEditActivity;
import com.selvimex.pdi.meta.common.InspectionMetaUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FormLeftNavigationHelper {

	/**
	 * Created eagerly when the class loads. getInstance hands out this one object, so the views
	 * and lists bound by the last loadNewLeftMenu call are what every caller sees.
	 */
	private static FormLeftNavigationHelper instance = new FormLeftNavigationHelper();

	/**
	 * Set from MainActivity in loadNewLeftMenu and again in the header click. displaySectionGroups
	 * and handleItemClick read the definition and id through it, so it must be set before they
	 * run.
	 */
	public InspectionForm inspectionForm;
	public View leftNavView;
	public DrawerLayout mDrawerLayout;
	/**
	 * Passed to the form fragment as its string form in handleItemClick, or as an empty string
	 * while it is null.
	 */
	protected JSONObject requestor;

	/**
	 * Child labels of the group being built. displaySectionGroups starts a new list per section
	 * group or per form field, and this same list object is what gets stored in listDataChild.
	 */
	protected ArrayList<String> childlabel;
	protected PdiDetailsExpandableListAdapter listAdapter;
	public Activity activity;
	/**
	 * Section groups of the form definition. When this list is non-empty, the plain adapter and
	 * every progress helper use it.
	 */
	List<SectionGroup> sectionGroups;
	/**
	 * Groups assembled by displaySectionGroups from fields of type "sectiongroup". It is reset to
	 * an empty list on each rebuild and filled only when the definition has no section groups.
	 */
	List<SectionGroup> fieldsSectionGroups;
	/**
	 * Maps each group header label to its child labels. Groups with the same label share one key,
	 * and the later group's list replaces the earlier one.
	 */
	HashMap<String, ArrayList<String>> listDataChild;
	/**
	 * Header labels in the order groups are read. A group with no label names repeats the previous
	 * header, or adds null for the first group.
	 */
	ArrayList<String> listDataHeader;
	private ProgressBar progressBar;
	/**
	 * Shows "done/total" group progress. It is written by showProgress and also handed to the
	 * fields adapter, which may update it.
	 */
	public TextView sectionStatus;
	private ExpandableListView list_exp;
	/**
	 * Shows the form instance's failure count as text, but only while the failure-summary feature
	 * is on.
	 */
	public TextView failureCount;
	private ImageView inspectInfoImgView;
	private TextView inspectInfoTextView;

	private LinearLayout headerLayout;
	private LinearLayout failureSummaryLayout;
	private LinearLayout ll_progress;

	/**
	 * Protected, so ordinary callers go through getInstance and share the single instance.
	 */
	protected FormLeftNavigationHelper() {

	}

	/**
	 * Always the same object; nothing here resets its fields between screens.
	 */
	public static FormLeftNavigationHelper getInstance() {
		return instance;
	}

	/**
	 * Binds every drawer view from view, which must contain the drawer layout and all ids used
	 * below, and keeps activity for later intents and fragment transactions. The views are bound
	 * before displaySectionGroups runs because it writes headerLayout, ll_progress and list_exp.
	 * The feature checks that hide headerLayout come after that call, because displaySectionGroups
	 * forces the header visible.
	 */
	public void loadNewLeftMenu(final Activity activity, View view,
			CountUpdateListener countupdateListener) {
		this.activity = activity;
		mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
		leftNavView = view.findViewById(R.id.leftNavigationDrawer);
		// May be null. The failure-count code checks for that, while inside displaySectionGroups a
		// null form throws, and its catch only prints the error.
		inspectionForm = MainActivity.getMainActivityInstance()
				.getInspectionForm();
		inspectInfoTextView = (TextView) view
				.findViewById(R.id.inspectInfoTextView);
		// Needs activity and inspectInfoTextView, which are both assigned just above.
		displayLocaleLabelForTilte();
		DisplayMetrics metrics = new DisplayMetrics();
		MainActivity.getInstance().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		// Inflated without a parent, then added below the groups as the list footer.
		View footer = activity.getLayoutInflater().inflate(
				R.layout.expandablelist_footer, null);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		sectionStatus = (TextView) view.findViewById(R.id.tv_inspect_status);
		list_exp = (ExpandableListView) view
				.findViewById(R.id.expandableListView1);

		// Zero bounds plus a null indicator remove the default expand arrow from group rows.
		list_exp.setIndicatorBounds(0, 0);
		list_exp.setGroupIndicator(null);
		list_exp.setClickable(true);
		list_exp.addFooterView(footer);

		// Returning true consumes every event after forwarding it to the list itself. The list
		// still scrolls and takes clicks, while its parent cannot take over a gesture between down
		// and up.
		list_exp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				// Handle ExpandableListView touch events.
				v.onTouchEvent(event);
				return true;
			}

		});

		inspectInfoImgView = (ImageView) view
				.findViewById(R.id.inspectInfoImgView);

		headerLayout = (LinearLayout) view.findViewById(R.id.headerLayout);

		failureSummaryLayout = (LinearLayout) view
				.findViewById(R.id.failureSummaryLayout);

		failureCount = (TextView) view.findViewById(R.id.failureCount);

		// With the feature on, the count is written only when form, instance and count are all
		// present; otherwise the text keeps its layout value. With the feature off, the whole
		// block is hidden.
		if (AccessControlManager.getInstance().isFeatureIncluded(
				MainActivity.getInstance(), "ENABLE_FORM_FAILURE_SUMMARY")) {
			if (inspectionForm != null
					&& inspectionForm.getFormInstance() != null
					&& inspectionForm.getFormInstance().getFailureCount() != null)
				failureCount
						.setText(""
								+ inspectionForm.getFormInstance()
										.getFailureCount());
		} else {
			failureSummaryLayout.setVisibility(View.GONE);
		}

		// Forms opened from the form builder never show the failure summary, whatever the feature
		// check above decided.
		if (InspectionFormActivity.getInstance() != null
				&& InspectionFormActivity.getInstance().isFromFormBuilder)
			failureSummaryLayout.setVisibility(View.GONE);

		ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);

		// Wrapped so that a failure while building the list still lets the listeners below be
		// installed.
		try {
			displaySectionGroups(countupdateListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Either feature hides the header. The checks sit here, after displaySectionGroups,
		// because that method sets the header visible.
		if (AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						InspectionSpecs.getInstance().getActivityInstance(),
						"FEATURE_INSP_LAUNCH_SUMMARY")) {
			headerLayout.setVisibility(View.GONE);
		} else if (AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						InspectionSpecs.getInstance().getActivityInstance(),
						"FEATURE_WEBER_CLIENT")) {
			headerLayout.setVisibility(View.GONE);
		}

		// Outcomes are tried in order. A tenant-code match, or either of two client features,
		// shows the inspection information fragment. Otherwise, when MainActivity holds a form,
		// that form opens for editing. With no form the click does nothing.
		headerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each step of the tenant-code chain is null-checked before the case-insensitive
				// comparison, so a missing cloud config simply falls through to the next test.
				if (CXBranding.getInstance().getCxCloudConfigSource() != null
						&& CXBranding.getInstance().getCxCloudConfigSource()
								.getTenantCode() != null
						&& CXBranding.getInstance().getCxCloudConfigSource()
								.getTenantCode().equalsIgnoreCase("kcma")) {
					showInspectionInfo();
					closeNavigationDrawer();

				} else if (AccessControlManager.getInstance()
						.isFeatureIncluded(
								InspectionSpecs.getInstance()
										.getActivityInstance(),
								"FEATURE_AGCO_CLIENT")
						|| AccessControlManager
								.getInstance()
								.isFeatureIncluded(
										InspectionSpecs
												.getInstance()
												.getActivityInstance(),
										"FEATURE_KCMA_CLIENT")) {
					showInspectionInfo();
					closeNavigationDrawer();
				} else if ((MainActivity.getMainActivityInstance()
						.getInspectionForm() != null)) {

					// Global flags set before either edit screen starts: editing mode on,
					// new-inspection mode off.
					InspConstants.IS_IT_IN_EDIT_MODE = true;
					InspConstants.IS_IT_NEW_INSPECTION = false;

					if (AccessControlManager.getInstance().isFeatureIncluded(
							MainActivity.getInstance(),
							"INSPECTION_WITH_META")) {

						Gson gson = new Gson();
						// Re-read so the click uses MainActivity's current form, not the one
						// captured at load time.
						inspectionForm = MainActivity
								.getMainActivityInstance().getInspectionForm();

						// tempInsp refers to the same object as inspectionForm, so the definition
						// replacement below is also visible through that field.
						InspectionForm tempInsp = inspectionForm;

						// When isFormChanged holds, a deep copy of the form instance is stored,
						// made by serialising and parsing back with Gson. This happens before the
						// definition is stripped below, so the stored copy keeps the full
						// definition, and later changes to tempInsp do not reach it.
						if (isFormChanged(tempInsp)) {
							final String existingFormInstance = new Gson()
									.toJson(tempInsp.getFormInstance());
							InspectionActionHandler.getInstance()
									.setExistingFormInstance(
											new Gson().fromJson(
													existingFormInstance,
													FormInstance.class));
						}

						// The full definition is kept as JSON in MZDataController. It is then
						// replaced on the instance by a definition holding only the form code,
						// version and the two temp values, so the form JSON built below carries
						// just those identifiers.
						if (AccessControlManager.getInstance()
								.isFeatureIncluded(MainActivity.getInstance(),
										"EXCLUDE_FORMDEF_FORNAV")) {
							if (tempInsp != null
									&& tempInsp.getFormInstance() != null
									&& tempInsp.getFormInstance()
											.getFormDefinition() != null) {
								MZDataController.getInstance()
										.setFormDefn(
												gson.toJson(tempInsp
														.getFormInstance()
														.getFormDefinition()));

								FormDefinition formDefinition = new FormDefinition();
								formDefinition.setFormCode(tempInsp
										.getFormInstance().getFormDefinition()
										.getFormCode());
								formDefinition.setVersionNumber(tempInsp
										.getFormInstance().getFormDefinition()
										.getVersionNumber());
								formDefinition.setTempFormCode(tempInsp
										.getFormInstance().getFormDefinition()
										.getTempFormCode());
								formDefinition.setTempVersionNumber(tempInsp
										.getFormInstance().getFormDefinition()
										.getTempVersionNumber());
								tempInsp.getFormInstance().setFormDefinition(
										formDefinition);
							}
						}

						Intent intent;

						InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
						// Meta for the inspection entity is read from offline storage under the
						// storage name built from "SB_INSPECTION" plus "_META_JSON". Gson returns
						// null when that stored string is null.
						String tempMeta = new OfflineDataHelper()
								.getEntityFromDB(MainActivity.getInstance(),
										Utils.getInstance().getMetaStorageName(
												MainActivity.getInstance(),
												"SB_INSPECTION")
												+ "_META_JSON");
						MZMetaSummary mzMetaSummary = new Gson().fromJson(
								tempMeta, MZMetaSummary.class);

						// Refreshes the meta template from the form JSON. The updated
						// section-group array and the same form JSON are then stored in
						// MZDataController for the screen started below.
						inspectionMetaUtils.updateMetaTemplate(
								new Gson().toJson(tempInsp), mzMetaSummary);
						MZDataController.getInstance().setDomObjJSonString(
								new Gson().toJson(tempInsp));
						MZDataController.getInstance().setSectionGroupArr(
								new Gson().toJson(inspectionMetaUtils
										.getUpdSGArr()));

						// The summary-template feature picks the summary screen; without it the
						// edit screen is used. Both get the same extras.
						if (AccessControlManager
								.getInstance()
								.isFeatureIncluded(
										InspectionSpecs.getInstance()
												.getActivityInstance(),
										"ENABLE_INSP_SUMMARY_TEMPLATE")) {
							intent = new Intent(MainActivity.getInstance(),
									InspectionSummaryActivity.class);
						} else {
							intent = new Intent(MainActivity.getInstance(),
									InspectionEditActivity.class);
						}

						// The summary meta for the selected source is loaded every time, but it is
						// only used when InspectionSpecs has none cached, so a cached object
						// always wins. selectedSrc must be non-null for toUpperCase.
						MZMetaSummary inspSummMetaObj = gson.fromJson(
								new OfflineDataHelper()
										.getEntityFromDB(
												MainActivity.getInstance(),
												Utils.getInstance()
														.getMetaStorageName(
																MainActivity
																		.getInstance(),
																InspectionSpecs
																		.getInstance().selectedSrc
																		.toUpperCase())
														+ "_META_JSON"),
								MZMetaSummary.class);

						if (InspectionSpecs.getInstance().inspectionMetaSummaryObj == null) {
							InspectionSpecs.getInstance().inspectionMetaSummaryObj = inspSummMetaObj;
						}

						intent.putExtra("META_JSON", new Gson()
								.toJson(InspectionSpecs.getInstance().inspectionMetaSummaryObj));
						// The component style stored for the same source is fetched under
						// "_COMP_STYLE". It is parsed only when no style is cached and the stored
						// string has text.
						String str = new OfflineDataHelper().getEntityFromDB(
								MainActivity.getInstance(), Utils.getInstance()
										.getMetaStorageName(
												MainActivity.getInstance(),
												InspectionSpecs.getInstance().selectedSrc
														.toUpperCase())
										+ "_COMP_STYLE");
						// Load the stored component style when none is set
						if (InspectionSpecs.getInstance().compStyle == null
								&& str != null && str.length() > 0) {
							InspectionSpecs.getInstance().compStyle = new Gson()
									.fromJson(str, ComponentStyle.class);
						}

						intent.putExtra("BRANDING_JSON", new Gson()
								.toJson(InspectionSpecs.getInstance().compStyle));
						// The summary domain template comes from a bundled asset file, not from
						// offline storage.
						intent.putExtra("TEMPLATE_JSON_OBJ",
								CommonUtilities.getInstance()
										.getJsonFromLoaddedAssets(
												MainActivity.getInstance(),
												"inspection_summary_domain.json"));

						// IS_NEW false matches the edit-mode flags set above.
						intent.putExtra("IS_NEW", false);

						intent.putExtra("STATUS_CODE", MainActivity
								.getMainActivityInstance().getInspectionForm()
								.getInspectionStatus());
						// Request code 3330 is also used by the new-inspection branch, so a result
						// handler cannot tell the two apart by code alone.
						activity.startActivityForResult(intent, 3330);
						closeNavigationDrawer();

					} else {
						// Without the meta feature, the intent is built against InspectionSpecs'
						// activity instance but started from activity, with the same request code.
						Activity activityInstance = InspectionSpecs.getInstance()
								.getActivityInstance();
						Intent inspNewIntent = new Intent(activityInstance,
								InspectionNewActivity.class);
						activity.startActivityForResult(inspNewIntent, 3330);
						closeNavigationDrawer();
					}
				}
			}
		});

		// Opens the failure summary with an empty bundle and request code 1950, then closes the
		// drawer.
		failureSummaryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						FormFailureSummaryActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1950);
				closeNavigationDrawer();
			}
		});

		// Returning false leaves expanding and collapsing to the list's default handling.
		list_exp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});

		// When sectionGroups is null a short toast is shown instead of navigating; otherwise the
		// click is routed and the drawer closed. Returning false leaves the list's own child-click
		// handling in place.
		list_exp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				if (sectionGroups == null) {
					Toast.makeText(MainActivity.getInstance(),
							"Form elements not integrated", Toast.LENGTH_SHORT)
							.show();
				} else {

					handleItemClick(groupPosition, childPosition);
					closeNavigationDrawer();
				}
				return false;
			}
		});

		// The shadow is drawn on the start edge, the same side closeNavigationDrawer checks.
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

	}

	/**
	 * Field-based children open a nested activity, but only when the chosen section has an alias;
	 * children without one do nothing. Definition-based children replace the content area with the
	 * form fragment, addressed by group and child index. Both positions must be valid for the
	 * chosen list, because get is called on them directly.
	 */
	private void handleItemClick(int groupPosition, int childPosition) {

		if ((fieldsSectionGroups != null && fieldsSectionGroups.size() > 0)) {
			if (fieldsSectionGroups.get(groupPosition) != null
					&& fieldsSectionGroups.get(groupPosition).getSections() != null
					&& fieldsSectionGroups.get(groupPosition).getSections()
							.size() > 0
					&& fieldsSectionGroups.get(groupPosition).getSections()
							.get(childPosition) != null
					&& fieldsSectionGroups.get(groupPosition).getSections()
							.get(childPosition).getAlias() != null) {
				Intent intent = null;

				// The nested screen gets the section id, its alias and the inspection status, and
				// reports back with request code 1948.
				intent = new Intent(activity,
						FormNestedFieldGroupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(
						"NESTED_FIELD_LIST_ID",
						fieldsSectionGroups.get(groupPosition).getSections()
								.get(childPosition).getId());
				bundle.putString(
						"NESTED_FIELD_LIST_ALIAS_ID",
						fieldsSectionGroups.get(groupPosition).getSections()
								.get(childPosition).getAlias());
				bundle.putString("FORM_STATUS", MainActivity
						.getMainActivityInstance().getInspectionForm()
						.getInspectionStatus());

				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 1948);
			}
		} else if (sectionGroups != null && sectionGroups.size() > 0) {

			// Set Progress required as True
			ExpandableListFragment.isProgressRequiredForAttachment = true;
			// The fragment is fetched from MainActivity, not created here, so each click
			// overwrites its arguments with the bundle built below.
			FormDefinitionFragment newFragment = MainActivity
					.getMainActivityInstance().getFormDefinitionFragment();

			// Create bundle to pass arguments
			Bundle b = new Bundle();

			// JSON conversions
			String metaJsonString = new Gson()
					.toJson(ExpandableListFragment.getInstance().meta);

			b.putString("form_meta", metaJsonString);
			b.putInt("groupPosition", groupPosition);
			b.putInt("childPosition", childPosition);
			// JSONObject.toString gives the compact JSON text; a missing requestor is sent as an
			// empty string rather than left out.
			if (requestor != null) {

				b.putString("requestor", requestor.toString());
			} else
				b.putString("requestor", "");
			b.putBoolean("overwrite",
					ExpandableListFragment.getInstance().mOverwrite);
			// inspectionForm and its id must be non-null here, since toString is called on the id.
			b.putString("id",
					inspectionForm.getId().toString());
			b.putString("inspFormStatus", MainActivity
					.getMainActivityInstance().getInspectionForm()
					.getInspectionStatus());

			b.putString("inspFormStatusName", MainActivity
					.getMainActivityInstance().getFormStatusName());

			b.putString("master_InspectionCode",
					ExpandableListFragment.master_InspectionCode);

			b.putString("master_id",
					ExpandableListFragment.getInstance().master_id);

			newFragment.setArguments(b);
			moveToFragment(newFragment, b);
		}
	}

	/**
	 * Replaces whatever sits in InspectionSpecs' container with fragment, tagged with its class
	 * name so it can be looked up by that name. The transaction is committed without a back-stack
	 * entry. Any exception, such as the state-loss error a commit raises after
	 * onSaveInstanceState, is printed and dropped.
	 */
	public void moveToFragment(Fragment fragment, Bundle b) {
		try {
			String fragmentTag = fragment.getClass().getName();
			activity
					.getFragmentManager()
					.beginTransaction()
					.replace(
							InspectionSpecs.getInstance().getContainer_ID(),
							fragment, fragmentTag).commit();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * The resource string Label_InspectionInformation is used as a lookup key. A non-null,
	 * non-empty localized value is shown; otherwise the plain inspectionInformation string is
	 * used. For example, a lookup that returns "" falls back to the resource text.
	 */
	private void displayLocaleLabelForTilte() {

		if (LocalizationHelper.getLabelDisplayValue(activity.getResources()
				.getString(R.string.Label_InspectionInformation)) != null
				&& LocalizationHelper
						.getLabelDisplayValue(activity.getResources().getString(
								R.string.Label_InspectionInformation))
						.equals("") == false) {
			inspectInfoTextView
					.setText(LocalizationHelper.getLabelDisplayValue(activity
							.getResources().getString(
									R.string.Label_InspectionInformation)));
		} else {
			inspectInfoTextView.setText(activity.getResources().getString(
					R.string.inspectionInformation));
		}
	}

	/**
	 * Refreshes the severity icon and the header, then rebuilds the group lists and installs a new
	 * adapter. Definition section groups are shown as they are. Otherwise each "sectiongroup"
	 * field becomes one group, or one group per instance when dynamic, and other fields only add
	 * to the progress totals passed to the fields adapter. Any exception is printed, leaving the
	 * lists as far as they got.
	 */
	public void displaySectionGroups(CountUpdateListener countupdateListener) {

		try {
			/*
			 * Below chunk of code is for finding the severity of the Inspection
			 * Start
			 */
			FormProgressRules progessRules = new FormProgressRules(
					MainActivity.getInstance());
			// When getHeaderStatus is true the icon is hidden; otherwise severities 1 to 5 pick an
			// icon. Zero or less leaves visibility untouched, and a value above 5 makes the icon
			// visible with whatever image it already had.
			if (!(progessRules.getHeaderStatus())) {
				int severity = progessRules.getMaxSeverity();
				if (severity > 0) {
					inspectInfoImgView.setVisibility(View.VISIBLE);

					if (severity == 1) {
						inspectInfoImgView
								.setImageResource(R.drawable.icon_error);
					} else if (severity == 2) {
						inspectInfoImgView
								.setImageResource(R.drawable.icon_error_severity_2);
					} else if (severity == 3) {
						inspectInfoImgView
								.setImageResource(R.drawable.icon_error_severity_3);
					} else if (severity == 4) {
						inspectInfoImgView
								.setImageResource(R.drawable.icon_error_severity_4);
					} else if (severity == 5) {
						inspectInfoImgView
								.setImageResource(R.drawable.icon_error_severity_5);
					}
				}
			} else {
				inspectInfoImgView.setVisibility(View.GONE);
			}

			/* Above chunk of code is for finding the severity of the Inspection End */

			int completedCountOutsideSG = 0;
			// Totals for fields outside any section group, summed by the field loop below and
			// passed to the fields adapter.
			int totalCountOutsideSG = 0;

			// Getting formProgressRules Instance
			FormProgressRules progressOutsideSG = MainActivity
					.getMainActivityInstance().getFormProgressRules();

			// The header is forced visible on every call; loadNewLeftMenu hides it again
			// afterwards when a feature asks.
			headerLayout.setVisibility(View.VISIBLE);

			if (AccessControlManager.getInstance().isFeatureIncluded(activity,
					"FEATURE_HIDE_PROGRESS_COUNT")) {
				ll_progress.setVisibility(View.GONE);
			} else {
				ll_progress.setVisibility(View.VISIBLE);
			}

			// Needs a non-null instance, definition and form; a null anywhere along the chain
			// throws into the outer catch.
			sectionGroups = inspectionForm.getFormInstance()
					.getFormDefinition().getForm().getSectionGroups();
			List<Field> fieldList = inspectionForm.getFormInstance()
					.getFormDefinition().getForm().getFields();

			// With no field list and no section groups nothing is rebuilt, so the previous lists
			// and adapter stay.
			if (fieldList != null
					|| ((sectionGroups != null) && (sectionGroups.size() != 0))
					) {
				// Reset on each rebuild; only the field-based branch adds groups to it.
				fieldsSectionGroups = new ArrayList<SectionGroup>();

				listDataHeader = new ArrayList<String>();
				listDataChild = new HashMap<String, ArrayList<String>>();

				String fieldLabel = null;

				if ((sectionGroups != null) && (sectionGroups.size() > 0)) {
					for (int i = 0; i < sectionGroups.size(); i++) {

						childlabel = new ArrayList<String>();

						List<Intl> headerList = sectionGroups.get(i)
								.getLabel().getIntl();
						// The loop keeps overwriting fieldLabel, so the last Intl name becomes the
						// header.
						for (int f = 0; f < headerList.size(); f++) {
							fieldLabel = headerList.get(f).getName();
						}
						listDataHeader.add(fieldLabel);

						List<Section> sectionList = sectionGroups.get(i)
								.getSections();

						for (int j = 0; j < sectionList.size(); j++) {
							List<Intl> childsList = sectionList.get(j)
									.getLabel().getIntl();

							// Each name is appended, and the list is stored again under the header
							// on every pass. Example: group "Engine" with sections labelled
							// ["Oil"] and ["Belt"] ends as "Engine" → ["Oil", "Belt"]. A section
							// with two Intl entries adds two child labels.
							for (int k = 0; k < childsList.size(); k++) {

								childlabel.add(childsList.get(k).getName());
								listDataChild.put(fieldLabel, childlabel);
							}
						}
					}

				} else if (fieldList != null && fieldList.size() > 0) {
					// Field-based layout, used only when the definition has no section groups.
					for (int i = 0; i < fieldList.size(); i++) {

						childlabel = new ArrayList<String>();

						// Fields are turned into SectionGroup and Section objects by serialising
						// to JSON and parsing back, so only properties whose JSON names match are
						// carried over.
						Gson gsonField = new Gson();

						if (fieldList.get(i).getType() != null
								&& fieldList.get(i).getType()
										.equalsIgnoreCase("sectiongroup")) {

							// A dynamic "sectiongroup" field yields one group per instance. A
							// non-dynamic one yields one group only when it has a child field
							// list. Other fields only feed the progress counts.
							if (isDynamicEnabled(fieldList.get(i).getAttrs())) {

								if (fieldList.get(i).getInstance() != null
										&& fieldList.get(i).getInstance().size() > 0) {

									for (int count = 0; count < fieldList.get(i)
											.getInstance().size(); count++) {

										// Each instance is copied into a separate SectionGroup, so
										// changing its sections below does not alter the form's
										// own field.
										SectionGroup sectionGroupField = gsonField
												.fromJson(
														gsonField.toJson(fieldList
																.get(i).getInstance()
																.get(count)),
														SectionGroup.class);

										List<Intl> headerList = fieldList
												.get(i).getInstance().get(count)
												.getLabel().getIntl();
										for (int f = 0; f < headerList.size(); f++) {
											// Null names are skipped. "&nbsp;" is removed, not
											// replaced by a space, so "Front&nbsp;Axle" becomes
											// "FrontAxle".
											if (headerList.get(f).getName() != null)
												fieldLabel = headerList.get(f)
														.getName()
														.replace("&nbsp;", "");
										}

										listDataHeader.add(fieldLabel);

										List<Section> sectionsListFields = new ArrayList<Section>();

										List<Field> sectionList = fieldList
												.get(i).getInstance().get(count)
												.getFieldList();
										for (int j = 0; j < sectionList.size(); j++) {

											// This field's type already matched "sectiongroup", so
											// the "table" test always passes. As a result,
											// children of type section, header or footer, in any
											// case, are taken and all other types are skipped.
											if (sectionList.get(j).getType() != null
													&& (sectionList.get(j)
															.getType()
															.equalsIgnoreCase("section")
															|| (fieldList.get(i)
																	.getType() != null
																	&& !fieldList
																			.get(i)
																			.getType()
																			.equalsIgnoreCase(
																					"table") && sectionList
																	.get(j)
																	.getType()
																	.equalsIgnoreCase(
																			"header")) || (fieldList
															.get(i).getType() != null
															&& !fieldList
																	.get(i)
																	.getType()
																	.equalsIgnoreCase(
																			"table") && sectionList
															.get(j).getType()
															.equalsIgnoreCase(
																	"footer")))) {

												// A child with at least one instance, for which
												// FormFragment.isSectionAddEnabled or
												// FormFragment.isDynamicEnabled holds, expands into
												// one Section per instance. Any other child becomes
												// a single Section.
												if ((FormFragment
														.isSectionAddEnabled(
																sectionList
																		.get(j)
																		.getAttrs(),
																sectionList
																		.get(j)
																		.getType()) && sectionList
														.get(j).getInstance() != null && sectionList
														.get(j).getInstance()
														.size() > 0)
														|| (FormFragment
																.isDynamicEnabled(sectionList
																		.get(j)
																		.getAttrs()) && sectionList
																.get(j)
																.getInstance() != null && sectionList
																.get(j)
																.getInstance()
																.size() > 0)) {

													for (Field instanceSectionField : sectionList
															.get(j)
															.getInstance()) {
														// The fields come from the instance's getFieldList
														// and are set with setFields. When that list is
														// null, the copy keeps whatever fields the Gson
														// conversion produced.
														Section sectionField = gsonField
																.fromJson(
																		gsonField
																				.toJson(instanceSectionField),
																		Section.class);

														if (instanceSectionField
																.getFieldList() != null) {
															sectionField
																	.setFields(instanceSectionField
																			.getFieldList());
														}

														// isSectionHidden decides from the section's own
														// hidden attribute and formula; hidden sections are
														// left out of the group.
														if (!isSectionHidden(
																instanceSectionField,
																sectionList)) {
															sectionsListFields
																	.add(sectionField);
														}

														List<Intl> childsList = instanceSectionField
																.getLabel()
																.getIntl();

														for (int k = 0; k < childsList
																.size(); k++) {

															childlabel
																	.add(childsList
																			.get(k)
																			.getName()
																			.replace(
																					"&nbsp;",
																					""));
															listDataChild.put(
																	fieldLabel,
																	childlabel);
														}
													}
												} else {

													Section sectionField = gsonField
															.fromJson(
																	gsonField
																			.toJson(sectionList
																					.get(j)),
																	Section.class);

													if (sectionList.get(j)
															.getFieldList() != null) {

														sectionField
																.setFields(sectionList
																		.get(j)
																		.getFieldList());

													}

													if (!isSectionHidden(
															sectionList.get(j),
															sectionList)) {
														sectionsListFields
																.add(sectionField);
													}

													List<Intl> childsList = sectionList
															.get(j).getLabel()
															.getIntl();

													for (int k = 0; k < childsList
															.size(); k++) {

														childlabel
																.add(childsList
																		.get(k)
																		.getName()
																		.replace(
																				"&nbsp;",
																				""));
														listDataChild.put(
																fieldLabel,
																childlabel);
													}
												}
											}
										}

										// The filtered sections replace whatever sections the Gson
										// copy gave the group.
										sectionGroupField
												.setSections(sectionsListFields);
										fieldsSectionGroups
												.add(sectionGroupField);

									}
								}
							} else if (fieldList.get(i).getFieldList() != null
									&& fieldList.get(i).getFieldList().size() > 0) {
								// A non-dynamic group is copied from the field itself rather than
								// from an instance.
								SectionGroup sectionGroupField = gsonField
										.fromJson(gsonField.toJson(fieldList
												.get(i)), SectionGroup.class);

								List<Intl> headerList = fieldList.get(i)
										.getLabel().getIntl();
								// A null name here throws, and the exception reaches the outer
								// catch, ending the rebuild.
								for (int f = 0; f < headerList.size(); f++) {
									fieldLabel = headerList.get(f).getName()
											.replace("&nbsp;", "");
								}

								listDataHeader.add(fieldLabel);

								List<Section> sectionsListFields = new ArrayList<Section>();

								List<Field> sectionList = fieldList.get(i)
										.getFieldList();
								for (int j = 0; j < sectionList.size(); j++) {

									// Same child filter as the dynamic branch: section, header and
									// footer children are taken.
									if (sectionList.get(j).getType() != null
											&& (sectionList.get(j).getType()
													.equalsIgnoreCase("section")
													|| (fieldList.get(i)
															.getType() != null
															&& !fieldList
																	.get(i)
																	.getType()
																	.equalsIgnoreCase(
																			"table") && sectionList
															.get(j)
															.getType()
															.equalsIgnoreCase(
																	"header")) || (fieldList
													.get(i).getType() != null
													&& !fieldList.get(i)
															.getType()
															.equalsIgnoreCase(
																	"table") && sectionList
													.get(j).getType()
													.equalsIgnoreCase("footer")))) {

										if ((FormFragment.isSectionAddEnabled(
												sectionList.get(j).getAttrs(),
												sectionList.get(j).getType()) && sectionList
												.get(j).getInstance() != null && sectionList
												.get(j).getInstance().size() > 0)
												|| (FormFragment
														.isDynamicEnabled(sectionList
																.get(j)
																.getAttrs()) && sectionList
														.get(j).getInstance() != null && sectionList
														.get(j).getInstance()
														.size() > 0)) {

											for (Field instanceSectionField : sectionList
													.get(j).getInstance()) {
												Section sectionField = gsonField
														.fromJson(
																gsonField.toJson(instanceSectionField),
																Section.class);

												if (instanceSectionField
														.getFieldList() != null) {
													sectionField
															.setFields(instanceSectionField
																	.getFieldList());
												}

												if (!isSectionHidden(
														instanceSectionField,
														sectionList)) {
													sectionsListFields
															.add(sectionField);
												}

												List<Intl> childsList = instanceSectionField
														.getLabel().getIntl();

												for (int k = 0; k < childsList
														.size(); k++) {

													childlabel.add(childsList
															.get(k).getName()
															.replace(
																	"&nbsp;", ""));
													listDataChild.put(
															fieldLabel,
															childlabel);
												}
											}
										} else {

											Section sectionField = gsonField
													.fromJson(
															gsonField
																	.toJson(sectionList
																			.get(j)),
															Section.class);

											if (sectionList.get(j)
													.getFieldList() != null) {

												sectionField.setFields(sectionList
														.get(j).getFieldList());

											}

											if (!isSectionHidden(
													sectionList.get(j),
													sectionList)) {
												sectionsListFields
														.add(sectionField);
											}

											List<Intl> childsList = sectionList
													.get(j).getLabel()
													.getIntl();

											for (int k = 0; k < childsList
													.size(); k++) {

												childlabel.add(childsList
														.get(k).getName()
														.replace("&nbsp;", ""));
												listDataChild.put(fieldLabel,
														childlabel);
											}
										}
									}
								}

								sectionGroupField
										.setSections(sectionsListFields);
								fieldsSectionGroups.add(sectionGroupField);
							}
						} else {

							// Count the progress of fields outside section groups
							try {
								// Counts for each non-group field come from MainActivity's shared
								// FormProgressRules. A failure is printed and that field is left
								// out, so the loop goes on with the next one.
								FormProgressResponse formProgressResponse = progressOutsideSG
										.getFieldsCount(fieldList.get(i),
												fieldList.get(i).getSkiprules(),
												fieldList.get(i).getSkiprules());

								totalCountOutsideSG += formProgressResponse
										.getTotalFields();
								completedCountOutsideSG += formProgressResponse
										.getCompletedFields();
							} catch (Exception e) {

								e.printStackTrace();
							}

						}
					}
				}
				// Non-empty definition groups get the plain adapter. Otherwise the fields adapter
				// gets the built groups, the progress bar and status text, the outside-group
				// totals and the listener.
				if (sectionGroups != null && sectionGroups.size() > 0) {

					listAdapter = MainActivity
							.getMainActivityInstance()
							.getPdiDetailsExpandableListAdapter(
									MainActivity.getInstance(), sectionGroups,
									list_exp,
									ExpandableListFragment.getInstance(),
									MainActivity.getMainActivityInstance()
											.getFormStatus(),
									ExpandableListFragment.getInstance().loginUser,
									ExpandableListFragment.getInstance().mzSectionBrandProps);

					list_exp.setAdapter(listAdapter);

				} else {
					// This local variable has the same name as the field, so in this branch the
					// field listAdapter keeps its earlier value.
					PdiDetailsExpandableFieldsListAdapter listAdapter = MainActivity
							.getMainActivityInstance()
							.getPdiDetailsExpandableFieldsListAdapter(
									MainActivity.getInstance(),
									fieldsSectionGroups,
									list_exp,
									ExpandableListFragment.getInstance(),
									MainActivity.getMainActivityInstance()
											.getFormStatus(),
									ExpandableListFragment.getInstance().loginUser,
									ExpandableListFragment.getInstance().mzSectionBrandProps,
									progressBar, sectionStatus,
									totalCountOutsideSG, completedCountOutsideSG,countupdateListener);

					list_exp.setAdapter(listAdapter);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Below method is for hiding the section on the Expendable list if the
	 * hidden property have some formula based on the selected values of the
	 * parent fields.
	 */
	private boolean isSectionHidden(Field field, List<Field> _fieldData) {

		// Only the first attribute named hidden with value Y decides; later attributes are not
		// read. getAttrs must not be null, and each attribute read needs a non-null name.
		List<FieldProperties> attributesList = field.getAttrs();
		for (int att = 0; att < attributesList.size(); att++) {
			// for Hidden
			if (attributesList.get(att).getName().equalsIgnoreCase("hidden")
					&& attributesList.get(att).getValue()
							.equalsIgnoreCase("Y")) {

				// without a formula the section is always hidden
				if (attributesList.get(att).getFormula() == null
						|| attributesList.get(att).getFormula().isEmpty()) {
					return true;
				}

				// Placeholders are resolved only when the formula has at least one '{' and as many
				// '{' as '}'. Otherwise a hidden flag that carries a formula counts as not hidden.
				String formula = attributesList.get(att).getFormula();
				// "Hide the section if A field has B value"

				// To resolve the formula.
				if (formula != null && formula.contains("{")
						&& FormFragment.getCountOf(formula, '{') > 0
						&& (FormFragment.getCountOf(formula, '{') == FormFragment
								.getCountOf(formula, '}'))) {
					// One pass per '{'. A placeholder whose name has no space is replaced
					// everywhere it occurs by its value in single quotes; one with a space is left
					// as written. Example: "{a} and {b}" with a → X becomes "'X' and {b}",
					// searchFrom = 0 + 3 = 3, and the next '{' is found at 8.
					int formulaCount = FormFragment.getCountOf(formula, '{');
					int searchFrom = 0;
					for (int cbIn = 0; cbIn < formulaCount; cbIn++) {

						// Each pass searches from just after the placeholder handled on the
						// previous pass, so text left as written is not found again.
						int indexOfBe = 0;
						int indexOfEnd = 1;

						indexOfBe = formula.indexOf('{', searchFrom);
						indexOfEnd = formula.indexOf('}', indexOfBe);

						// Once a repeated placeholder has been filled on an earlier pass and no
						// '{' remains, indexOf returns -1, so the extra passes do nothing.
						if (indexOfBe != -1 && indexOfEnd != -1) {
							String aliasKey = formula.substring(indexOfBe + 1,
									indexOfEnd);

							if (aliasKey.indexOf(' ') == -1) {
								String aliasValue = FormFragment
										.getAliasKeyValueFromMap(aliasKey);
								// String concatenation prints a null lookup result as null, so it
								// would be inserted as 'null'.
								formula = formula.replace("{" + aliasKey + "}",
										"'" + aliasValue + "'");
								searchFrom = indexOfBe
										+ ("'" + aliasValue + "'").length();
							} else {
								searchFrom = indexOfEnd + 1;
							}
						}
					}

					MZDomainUtils mzDomainUtils;
					// The substituted formula is evaluated against activity, and its boolean
					// result is the hidden state.
					mzDomainUtils = MZDomainUtils.getInstance("");

					return mzDomainUtils.evalFormulaForNonMeta(
							activity, formula);
				}
				// A formula with no braces or unbalanced braces leaves the section visible.
				return false;
			}
		}
		// No attribute named hidden with value Y, including an empty list, means the section is
		// shown.
		return false;
	}

	// Checks the dynamic option
	private static boolean isDynamicEnabled(List<FieldProperties> attributesList) {
		// Becomes true at the first attribute named isdynamic whose value is Y, both compared
		// ignoring case. An empty list gives false; a null list throws.
		boolean isDynamic = false;
		for (int att = 0; att < attributesList.size(); att++) {
			if (attributesList.get(att).getName()
					.equalsIgnoreCase("isdynamic")
					&& attributesList.get(att).getValue()
							.equalsIgnoreCase("Y")) {
				isDynamic = true;
				break;
			}
		}
		return isDynamic;
	}

	/**
	 * Counts finished groups and shows "done/total" in sectionStatus and on the progress bar. A
	 * group counts when nothing was edited and its stored done and total counts match, when the
	 * group is skipped, or when its sections pass the checks below. allDone is declared once, so
	 * its value carries across sections and groups whenever a loop body does not set it. Example:
	 * three groups with two done shows "2/3", bar max 3, progress 2.
	 */
	public void showProgress() {
		int progress = 0;
		boolean allDone = false;
		// Re-read from MainActivity so progress follows the current form; a null form, instance or
		// definition throws here.
		sectionGroups = MainActivity.getMainActivityInstance()
				.getInspectionForm().getFormInstance().getFormDefinition()
				.getForm().getSectionGroups();
		// Shows zero of the total straight away, before the counting below.
		if (sectionGroups != null)
			sectionStatus.setText(progress + "/" + sectionGroups.size());

		if (sectionGroups != null && sectionGroups.size() > 0) {
			for (int j = 0; j < sectionGroups.size(); j++) {

				// A recount is needed when anything was edited or the stored counts disagree;
				// otherwise the group is counted as done without recomputing.
				if ((ExpandableListFragment.isEdited
						|| (sectionGroups.get(j).getDoneCount() != sectionGroups
								.get(j).getTotalCount()))) {

					if (sectionGroups.get(j).getSkiprules() != null
							&& (sectionGroups.get(j).getSkiprules()
									.equals("Y"))) {
						progress++;
					} else {
						FormProgressRules progressRules;

						for (int i = 0; i < sectionGroups.get(j).getSections()
								.size(); i++) {

							// A skipped section hands the decision to checkForSectionNA, which
							// looks at every section of group j, not only this one.
							if (sectionGroups.get(j).getSections().get(i)
									.getSkiprules() != null
									&& (sectionGroups.get(j).getSections()
											.get(i).getSkiprules()
											.equals("Y"))) {

								// calling check method
								allDone = checkForSectionNA(allDone, j);

							} else {

								for (int m = 0; m < sectionGroups.get(j)
										.getSections().get(i).getFields()
										.size(); m++) {

									// A skipped field group asks checkForFieldGroupNA whether
									// every field of section i is skipped.
									if (sectionGroups.get(j).getSections()
											.get(i).getFields().get(m).getType()
											.equals("fieldGroup")
											&& (sectionGroups.get(j)
													.getSections().get(i)
													.getFields().get(m)
													.getSkiprules() != null && (sectionGroups
													.get(j).getSections()
													.get(i).getFields().get(m)
													.getSkiprules()
													.equals("Y")))) {

										allDone = checkForFieldGroupNA(allDone,
												j, i);
									} else {

										// The count covers the whole section i, not field m, so
										// each non-skipped field repeats the same test. A section
										// whose count total is 0 is never done here.
										progressRules = new FormProgressRules(
												MainActivity.getInstance());
										FormProgressResponse formProgressResponse = progressRules
												.getFieldsCount(sectionGroups
														.get(j).getSections()
														.get(i));
										if ((formProgressResponse
												.getTotalFields() > 0)
												&& (formProgressResponse
														.getCompletedFields() == formProgressResponse
														.getTotalFields())) {
											allDone = true;
										} else {
											allDone = false;
											break;
										}

									}

								}

								// An unfinished section is still accepted when getGroupErrorStatus
								// finds no validation error touching the group.
								if (!allDone) {
									FormProgressRules progress2 = MainActivity
											.getMainActivityInstance()
											.getFormProgressRules();
									allDone = getGroupErrorStatus(j, progress2,
											false);
								}

								// The first section that still fails stops the scan, and the group
								// is not counted.
								if (!allDone) {
									break;
								}

							}
						}

						if (allDone) {
							progress++;
						}

					}
				} else {
					progress++;
				}
			}
			// below Handler for progress bar
			sectionStatus.setText(progress + "/" + sectionGroups.size());
			// Copied into a final local so the runnable below can read the count.
			final int progress2 = progress;

			// new Handler() binds to the calling thread's Looper, so the bar changes after the
			// current message finishes, and run() reads sectionGroups at that later time.
			Handler progressBarHandler = new Handler();
			progressBarHandler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setMax(sectionGroups.size());
					progressBar.setProgress(progress2);
				}
			});

		} else if ((fieldsSectionGroups != null && fieldsSectionGroups.size() > 0)) {

			// Same counting over fieldsSectionGroups, used when the definition has no section
			// groups.
			for (int j = 0; j < fieldsSectionGroups.size(); j++) {

				if ((ExpandableListFragment.isEdited
						|| (fieldsSectionGroups.get(j).getDoneCount() != fieldsSectionGroups
								.get(j).getTotalCount()))) {

					if (fieldsSectionGroups.get(j).getSkiprules() != null
							&& (fieldsSectionGroups.get(j).getSkiprules()
									.equals("Y"))) {
						progress++;
					} else {
						FormProgressRules progressRules;

						for (int i = 0; i < fieldsSectionGroups.get(j)
								.getSections().size(); i++) {

							if (fieldsSectionGroups.get(j).getSections().get(i)
									.getSkiprules() != null
									&& (fieldsSectionGroups.get(j).getSections()
											.get(i).getSkiprules()
											.equals("Y"))) {

								// calling check method
								allDone = checkForSectionNA(allDone, j);

							} else {

								for (int m = 0; m < fieldsSectionGroups.get(j)
										.getSections().get(i).getFields()
										.size(); m++) {

									if (fieldsSectionGroups.get(j).getSections()
											.get(i).getFields().get(m).getType()
											.equals("fieldGroup")
											&& (fieldsSectionGroups.get(j)
													.getSections().get(i)
													.getFields().get(m)
													.getSkiprules() != null && (fieldsSectionGroups
													.get(j).getSections()
													.get(i).getFields().get(m)
													.getSkiprules()
													.equals("Y")))) {

										allDone = checkForFieldGroupNA(allDone,
												j, i);
									} else {

										progressRules = new FormProgressRules(
												MainActivity.getInstance());
										FormProgressResponse formProgressResponse = progressRules
												.getFieldsCount(fieldsSectionGroups
														.get(j).getSections()
														.get(i));
										if ((formProgressResponse
												.getTotalFields() > 0)
												&& (formProgressResponse
														.getCompletedFields() == formProgressResponse
														.getTotalFields())) {
											allDone = true;
										} else {
											allDone = false;
											break;
										}

									}

								}

								if (!allDone) {
									FormProgressRules progress2 = MainActivity
											.getMainActivityInstance()
											.getFormProgressRules();
									allDone = getGroupErrorStatus(j, progress2,
											false);
								}

								if (!allDone) {
									break;
								}

							}
						}

						if (allDone) {
							progress++;
						}

					}
				} else {
					progress++;
				}
			}

			// below Handler for progress bar
			sectionStatus.setText(progress + "/" + fieldsSectionGroups.size());
			final int progress2 = progress;

			Handler progressBarHandler = new Handler();
			progressBarHandler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setMax(fieldsSectionGroups.size());
					progressBar.setProgress(progress2);
				}
			});

		}
	}

	/**
	 * Skipped sections pass. Others pass only when completed equals total, and the first failing
	 * section returns false. A section whose counts are both 0 passes here, unlike in
	 * showProgress. With no sections, the allDone passed in comes back unchanged. The list is
	 * picked the same way as in showProgress.
	 */
	private boolean checkForSectionNA(boolean allDone, int j) {

		FormProgressRules progressRules;

		if ((sectionGroups != null) && (sectionGroups.size() > 0)) {
			for (int k = 0; k < sectionGroups.get(j).getSections().size(); k++) {

				if ((sectionGroups.get(j).getSections().get(k).getSkiprules() != null)
						&& (sectionGroups.get(j).getSections().get(k)
								.getSkiprules().equals("Y"))) {

					allDone = true;
				} else {
					progressRules = new FormProgressRules(
							MainActivity.getInstance());
					FormProgressResponse formProgressResponse = progressRules
							.getFieldsCount(sectionGroups.get(j).getSections()
									.get(k));
					if (formProgressResponse.getCompletedFields() != formProgressResponse
							.getTotalFields()) {
						allDone = false;
						break;
					} else {
						allDone = true;
					}
				}
			}
		} else if ((fieldsSectionGroups != null)
				&& fieldsSectionGroups.size() > 0) {

			for (int k = 0; k < fieldsSectionGroups.get(j).getSections().size(); k++) {

				if ((fieldsSectionGroups.get(j).getSections().get(k)
						.getSkiprules() != null)
						&& (fieldsSectionGroups.get(j).getSections().get(k)
								.getSkiprules().equals("Y"))) {
					allDone = true;

				} else {
					progressRules = new FormProgressRules(
							MainActivity.getInstance());
					FormProgressResponse formProgressResponse = progressRules
							.getFieldsCount(fieldsSectionGroups.get(j)
									.getSections().get(k));
					if (formProgressResponse.getCompletedFields() != formProgressResponse
							.getTotalFields()) {
						allDone = false;
						break;
					} else {
						allDone = true;
					}

				}

			}

		}

		// Both branches return allDone as it stands.
		if (!allDone) {
			return false;
		} else {
			return allDone;
		}

	}

	/* check method to handle field group N/A */
	private boolean checkForFieldGroupNA(boolean allDone, int j, int i) {

		// True only when every field of section i in group j has skiprules "Y"; the first other
		// field returns false. An empty field list returns the allDone passed in.
		if ((sectionGroups != null) && sectionGroups.size() > 0) {
			for (int k = 0; k < sectionGroups.get(j).getSections().get(i)
					.getFields().size(); k++) {

				if ((sectionGroups.get(j).getSections().get(i).getFields()
						.get(k).getSkiprules() != null)
						&& (sectionGroups.get(j).getSections().get(i)
								.getFields().get(k).getSkiprules()
								.equals("Y"))) {

					allDone = true;
				} else {
					allDone = false;
					break;
				}
			}
		} else if ((fieldsSectionGroups != null)
				&& fieldsSectionGroups.size() > 0) {

			for (int k = 0; k < fieldsSectionGroups.get(j).getSections().get(i)
					.getFields().size(); k++) {

				if ((fieldsSectionGroups.get(j).getSections().get(i)
						.getFields().get(k).getSkiprules() != null)
						&& (fieldsSectionGroups.get(j).getSections().get(i)
								.getFields().get(k).getSkiprules()
								.equals("Y"))) {
					allDone = true;

				} else {
					allDone = false;
					break;
				}

			}

		}

		return allDone;
	}

	/**
	 * Returns true when no key in the validation response's app error messages marks any section
	 * of the group, as judged by progressRules.getSectionStatus, or when every section is skipped.
	 * isError is the starting value, so with no sections or no error keys its inverse is returned.
	 * Example: an empty error map with false passed in gives true.
	 */
	public boolean getGroupErrorStatus(int groupPosition,
			FormProgressRules progressRules, boolean isError) {
		boolean isValid = false;

		if ((sectionGroups != null) && (sectionGroups.size() > 0)) {

			for (int i = 0; i < sectionGroups.get(groupPosition).getSections()
					.size(); i++) {
				// Each error key is tested against each section; the first match ends both loops.
				for (Map.Entry<String, String> entry : MainActivity
						.getMainActivityInstance().getValidationResponse()
						.getAppErrorMessages().entrySet()) {

					String fieldkey = entry.getKey();
					isError = progressRules.getSectionStatus(sectionGroups
							.get(groupPosition).getSections().get(i), fieldkey);
					if (isError) {
						break;
					}

				}

				if (isError) {
					break;
				}

			}

			if (isError != false) {
				isValid = false;
			} else {
				isValid = true;
			}

			// A group whose sections are all skipped is valid even when an error key matched. An
			// empty section list leaves the error result as it is.
			if (sectionGroups.get(groupPosition).getSections() != null) {
				boolean allDone = false;
				for (int k = 0; k < sectionGroups.get(groupPosition)
						.getSections().size(); k++) {

					if (sectionGroups.get(groupPosition).getSections().get(k)
							.getSkiprules() != null
							&& sectionGroups.get(groupPosition).getSections()
									.get(k).getSkiprules()
									.equals("Y")) {
						allDone = true;
					} else {
						allDone = false;
						break;
					}
				}

				if (allDone) {
					isValid = true;
				}
			}

		} else if ((fieldsSectionGroups != null)
				&& (fieldsSectionGroups.size() > 0)) {

			// Same error and skip checks over fieldsSectionGroups, used when the definition has no
			// section groups.
			for (int i = 0; i < fieldsSectionGroups.get(groupPosition)
					.getSections().size(); i++) {
				for (Map.Entry<String, String> entry : MainActivity
						.getMainActivityInstance().getValidationResponse()
						.getAppErrorMessages().entrySet()) {

					String fieldkey = entry.getKey();
					isError = progressRules.getSectionStatus(
							fieldsSectionGroups.get(groupPosition)
									.getSections().get(i), fieldkey);
					if (isError) {
						break;
					}

				}

				if (isError) {
					break;
				}

			}

			if (isError != false) {
				isValid = false;
			} else {
				isValid = true;
			}

			if (fieldsSectionGroups.get(groupPosition).getSections() != null) {
				boolean allDone = false;
				for (int k = 0; k < fieldsSectionGroups.get(groupPosition)
						.getSections().size(); k++) {

					if (fieldsSectionGroups.get(groupPosition).getSections()
							.get(k).getSkiprules() != null
							&& fieldsSectionGroups.get(groupPosition)
									.getSections().get(k).getSkiprules()
									.equals("Y")) {
						allDone = true;
					} else {
						allDone = false;
						break;
					}
				}

				if (allDone) {
					isValid = true;
				}
			}

		}

		return isValid;
	}

	/**
	 * Does nothing before loadNewLeftMenu has set the drawer, or when the start drawer is already
	 * closed.
	 */
	public void closeNavigationDrawer() {
		if ((mDrawerLayout != null)
				&& mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(leftNavView);
		}
	}

	/**
	 * A tenant-code match opens the new-inspection fragment after setting two static flags. Other
	 * tenants get the information fragment, with the first form-definition object, the master
	 * inspection code and the meta passed as JSON. Any exception is printed and dropped.
	 */
	protected void showInspectionInfo() {

		try {
			if (CXBranding.getInstance().getCxCloudConfigSource() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode() != null
					&& CXBranding.getInstance().getCxCloudConfigSource()
							.getTenantCode().equalsIgnoreCase("kcma")) {

				NewInspectionFormFragment info = new NewInspectionFormFragment();
				ExpandableListFragment.isFromExpandableScreen = true;
				ExpandableListFragment.isFromSectionsScreen = true;
				MainActivity.getMainActivityInstance()
						.navigateToTabFragment(info);
			} else {
				InspectionInfoFragment info = new InspectionInfoFragment();

				Bundle bundle = new Bundle();
				String inspectionFormJsonString = null;
				// A null formDefDataObject passes a null string; an empty array throws inside the
				// try.
				if (ExpandableListFragment.getInstance().formDefDataObject != null)
					inspectionFormJsonString = new Gson()
							.toJson(ExpandableListFragment.getInstance().formDefDataObject[0]);

				bundle.putString("inspectionForm", inspectionFormJsonString);

				bundle.putString("master_InspectionCode",
						ExpandableListFragment.master_InspectionCode);

				String metaJsonString = new Gson().toJson(ExpandableListFragment.getInstance().meta);
				bundle.putString("form_meta", metaJsonString);
				MainActivity.getMainActivityInstance().navigateToTabFragment(
						info, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True when the definition lacks a temp code or temp version, or when the code equals the temp
	 * code and the version equals the temp version, both ignoring case. False when the form,
	 * instance or definition is null, or when either pair differs. Example: code "F1", temp "f1",
	 * version "3", temp "3" gives true; a temp version of "4" gives false.
	 */
	private boolean isFormChanged(InspectionForm tempInspFom) {

		boolean isFormChanged = false;

		if (tempInspFom != null && tempInspFom.getFormInstance() != null
				&& tempInspFom.getFormInstance().getFormDefinition() != null) {
			if (tempInspFom.getFormInstance().getFormDefinition()
					.getTempFormCode() != null
					&& tempInspFom.getFormInstance().getFormDefinition()
							.getTempVersionNumber() != null) {

				if (tempInspFom
						.getFormInstance()
						.getFormDefinition()
						.getFormCode()
						.equalsIgnoreCase(
								tempInspFom.getFormInstance()
										.getFormDefinition().getTempFormCode())) {
					if (tempInspFom
							.getFormInstance()
							.getFormDefinition()
							.getVersionNumber()
							.equalsIgnoreCase(
									tempInspFom.getFormInstance()
											.getFormDefinition()
											.getTempVersionNumber()))
						isFormChanged = true;
					else
						isFormChanged = false;

				} else {
					isFormChanged = false;
				}
			} else
				isFormChanged = true;
		}
		return isFormChanged;
	}
}
