/*
 * Holds the shared state of the inspection and PDI screens in one eagerly built singleton reached
 * through getInstance(): the current activity and fragment container, branding, entity properties,
 * action-bar tabs, search request URLs and downloaded meta. The init methods store the activity
 * and selectedSrc first, then load branding, entity properties and service setup, and then build
 * tabs either from fixed fragments or, when the meta-based inbox feature is on, from client meta
 * children. The meta path runs loadInboxBasedOnMeta, downloadRequiredMetaData, launchInbox,
 * loadMetaAndMoveToInBox and loadInbox in turn, and a ResultReceiver on a Handler carries each
 * download result back. Most methods read the static activityInstance and selectedSrc, so an init
 * or setter call has to come before them.
 */
package com.selvimex.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.AgcoPdiListFragment;
import com.selvimex.pdi.fragment.InspOverviewFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.fragment.WorkQueueFragmentMeta;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspectionSpecs {

	/**
	 * Built when the class is first initialized, which also runs every instance field initializer
	 * below, including the three that ask MainActivity for fragments. If
	 * MainActivity.getMainActivityInstance() returns null at that moment, those calls throw and
	 * the class cannot initialize, so the main activity has to exist before anything touches this
	 * class.
	 */
	private static InspectionSpecs instance = new InspectionSpecs();

	public static InspectionSpecs getInstance() {
		return instance;
	}

	/**
	 * Static, so every caller shares one activity. getActivityInstance, getMZBranding, the URL
	 * builders, the progress dialog and the inbox methods all read it. It is replaced by each init
	 * method, by downloadRequiredMetaData and by setContainer_ID and setFormContainerID.
	 */
	public static Activity activityInstance = null;
	/**
	 * Set together with subContainer_ID by setSubContainer_ID, and read back only through
	 * getSubActivityInstance.
	 */
	public Activity subActivityInstance = null;

	/**
	 * Written only by the five-argument initInspectionSpecs and by initNewInspectionSpecs.
	 * container_ID is also changed by initCommonFeatures and the setters, so this field keeps the
	 * main screen's container after a sub-screen moves container_ID elsewhere.
	 */
	private int mainContainerID = 0;
	private Activity mainActivityInstance = null;
	
	/**
	 * Fragment container that every navigation here targets: tab listeners, the overview screen,
	 * the bulk checklist screens and the meta-based inbox all pass it.
	 */
	public int container_ID = 0;
	
	/**
	 * Stored with attachContainerID by setAttachmentContainerID and read only through the two
	 * attachment getters.
	 */
	private Activity attachActivityInstance = null;
	private int attachContainerID = 0;
	
	/**
	 * Replaced by a fresh manager on each getMZBranding call, which also hands the new manager to
	 * MainActivity.
	 */
	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();

	/**
	 * Result of getMZBranding. It is null when the brand properties asset cannot be found.
	 */
	public MZBrandCommon branding = null;

	public ActionBar actionBar = null;
	public ImageView txtActionBarImage;
	public TextView txtActionBarTitleView;
	public Typeface typeFace;
	public int subContainer_ID = 0;
	/**
	 * Filled from one properties asset per selectedSrc. Properties.load adds to the existing
	 * entries and nothing here clears them, so keys from an earlier source remain until a later
	 * asset redefines them.
	 */
	public Properties entityProperties = new Properties();
	/**
	 * For SB_FORMS and SB_INSPECTION, loadEntityProperties fills this with the bundle built from
	 * client meta, replacing anything a caller stored before.
	 */
	public Bundle bundleData = null;
	/**
	 * Cleared at the start of downloadRequiredMetaData and refilled from a meta-json result, or
	 * from the local store by checkForCachedData("META_JSON").
	 */
	public MZMetaSummary inspectionMetaSummaryObj;

	/**
	 * Full setup of the tabbed inspection screen. activityInstance is assigned before
	 * getMZBranding and loadEntityProperties because both read the static activity, and
	 * selectedSrc is assigned before loadEntityProperties and createOldTabs because both branch on
	 * it. The mDrawerLayout argument is not stored; the tab listeners take the drawer from
	 * FloatingMenuHelper instead.
	 */
	public void initInspectionSpecs(Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String selectedSrc) {
		this.container_ID = container_ID;
		activityInstance = context;
		mainContainerID = container_ID;
		mainActivityInstance = context;
		this.selectedSrc = selectedSrc;
		branding = getMZBranding();
		MainActivity.jumpToOtherSB = false;
		this.mLeftDrawerList = mLeftDrawerList;
		loadEntityProperties(context);
		// Loaded before any tab is built, because createOldTabs passes it to every tab it creates.
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		// Fixed tabs are built here only while the meta-based inbox feature is off. When the
		// feature is on, the tabSrc variants later hand tab building to loadInboxBasedOnMeta.
		if (!(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_META_BASED_INBOX"))) {
			createOldTabs(activityInstance);
		}
		// Runs the network, sync, service-property and database setup after the tabs exist.
		initInspectionSpecs(context);
	}

	/**
	 * Builds the same three tabs as createOldTabs. In the non-client case the inbox tab gets a new
	 * WorkQueueFragmentMeta carrying the given bundle as its arguments, instead of the activity's
	 * shared work-queue fragment.
	 */
	public void createMetaTabs(Activity context, Bundle bundle) {
		actionBar = context.getActionBar();
		// Clears tabs left by any earlier call so that repeated setup does not stack duplicates.
		actionBar.removeAllTabs();
		new CatalogUtils();
		CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
		actionBarSettings.setDefaultActionBarSettings(actionBar);
		// With the client feature flag, the first tab always shows the base PDI list.
		// secondFragmentTab and thirdFragmentTab are not reassigned in this branch and keep
		// whatever the fields already held, by default the activity's PDI list and download
		// fragments.
		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {

			// A type code containing "dealer" in any letter case gets a labelled middle tab for
			// PDI or advanced inspection. Other type codes only label the search and downloads
			// tabs here.
			if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {
				inboxTab = actionBarSettings.setTabTextAndIcon(context, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Search), "Search"), context.getResources().getString(R.string.AGCO_SEARCH_IMAGE), typeFace);
				// The label depends on the source: SB_ADVANCED_INSPECTION gets the
				// advanced-inspection label and any other source gets the PDI label. Both use the
				// same icon resource.
				if (selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
					searchTab = actionBarSettings.setTabTextAndIcon(context, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
							R.id.inspection_tab_imageView, displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_My_Adv_Insp), "My Advanced Inspection"), context.getResources()
									.getString(R.string.AGCO_PDI_IMAGE), typeFace);

				} else {
					searchTab = actionBarSettings.setTabTextAndIcon(context, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
							R.id.inspection_tab_imageView, displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_My_Pdi), "My PDI"),
							context.getResources().getString(R.string.AGCO_PDI_IMAGE), typeFace);

				}
				downloadsTab = actionBarSettings.setTabTextAndIcon(context, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
						R.id.inspection_tab_imageView, displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Download), "Downloads"),
						context.getResources().getString(R.string.AGCO_DOWNLOAD_IMAGE), typeFace);
			} else {
				inboxTab = actionBarSettings.setTabTextAndIcon(context, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Search), "Search"), context.getResources().getString(R.string.AGCO_SEARCH_IMAGE), typeFace);
				downloadsTab = actionBarSettings.setTabTextAndIcon(context, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
						R.id.inspection_tab_imageView, displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Downloads), "Downloads"), context.getResources().getString(
									R.string.AGCO_DOWNLOAD_IMAGE),
								typeFace);

			}
			firstFragmentTab = MainActivity.getMainActivityInstance().getBasePdiListFragment();

		} else {
			
			// A new fragment on every call, so the passed bundle can become its arguments without
			// touching the activity's shared work-queue fragment.
			firstFragmentTab = new WorkQueueFragmentMeta();
			firstFragmentTab.setArguments(bundle);
			secondFragmentTab = MainActivity.getMainActivityInstance().getPdiListFragment();
			thirdFragmentTab = MainActivity.getMainActivityInstance().getDownloadFragment();
			inboxTab = actionBarSettings.setTabTextAndIcon(context, actionBar, inboxTab, R.layout.inspection_tab_layout,
					R.id.inspection_tab_layout, R.id.inspection_tab_textView, R.id.inspection_tab_imageView, 
					displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Inbox), getActivityInstance().getResources().getString(R.string.default_label_inbox)),
					context.getResources().getString(R.string.INSPECTION_INBOX_IMAGE), typeFace);
			// Unlike the inbox tab, the search and downloads titles in this branch are fixed
			// English strings and are not looked up through displayLocaleLabels.
			searchTab = actionBarSettings.setTabTextAndIcon(context, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
					R.id.inspection_tab_imageView, "Search", context.getResources().getString(R.string.SEARCH_IMAGE), typeFace);
			downloadsTab = actionBarSettings.setTabTextAndIcon(context, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
					R.id.inspection_tab_imageView, "Downloads", context.getResources().getString(R.string.ICON_CLOUD_DOWNLOAD), typeFace);
		}

		// Each tab is bound to its fragment and to the shared container_ID. The drawer layout
		// comes from FloatingMenuHelper's static field, and the drawer list from the field stored
		// by the five-argument initInspectionSpecs.
		inboxTab = actionBarSettings.setTabListenerForSB(inboxTab, getActivityInstance().getFragmentManager(), firstFragmentTab, container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);
		searchTab = actionBarSettings.setTabListenerForSB(searchTab, getActivityInstance().getFragmentManager(), secondFragmentTab, container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);
		downloadsTab = actionBarSettings.setTabListenerForSB(downloadsTab, getActivityInstance().getFragmentManager(), thirdFragmentTab, container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);

		// Tabs are added in inbox, search, downloads order, which the tabIndex variant of
		// initInspectionSpecs depends on when it selects by position.
		actionBarSettings.addTabsToActionBar(actionBar, inboxTab);
		actionBarSettings.addTabsToActionBar(actionBar, searchTab);
		actionBarSettings.addTabsToActionBar(actionBar, downloadsTab);
	}

	/**
	 * Fixed-tab setup, used while the meta-based inbox feature is off. With the overview feature
	 * it adds no tabs: it switches the bar to standard navigation and opens the overview fragment,
	 * and the tab fields keep the values they already had.
	 */
	public void createOldTabs(Activity context) {
		actionBar = context.getActionBar();
		actionBar.removeAllTabs();
		new CatalogUtils();
		CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
		actionBarSettings.setDefaultActionBarSettings(actionBar);
		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_OVERVIEW")) {
			Bundle bundle = new Bundle();
			bundle.putString("selected_smartBlox_src", "SB_INSPECTION_MAIN");
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			MainActivity.getMainActivityInstance().navigateToTabFragment(new InspOverviewFragment(), bundle);
		} else {
			if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {

				if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {
					inboxTab = actionBarSettings.setTabTextAndIcon(context, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
							displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Search), "Search"), context.getResources().getString(R.string.AGCO_SEARCH_IMAGE), typeFace);
					if (selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
						searchTab = actionBarSettings.setTabTextAndIcon(context, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
								R.id.inspection_tab_imageView, displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_My_Adv_Insp), "My Advanced Inspection"), context.getResources()
										.getString(R.string.AGCO_PDI_IMAGE), typeFace);
					} else {
						searchTab = actionBarSettings.setTabTextAndIcon(context, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
								R.id.inspection_tab_imageView, displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_My_Pdi), "My PDI"),
								context.getResources().getString(R.string.AGCO_PDI_IMAGE), typeFace);
					}
					downloadsTab = actionBarSettings.setTabTextAndIcon(context, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
							R.id.inspection_tab_imageView, displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Download), "Downloads"),
							context.getResources().getString(R.string.AGCO_DOWNLOAD_IMAGE), typeFace);
				} else {
					inboxTab = actionBarSettings.setTabTextAndIcon(context, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
							displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Search), "Search"), context.getResources().getString(R.string.AGCO_SEARCH_IMAGE), typeFace);
					downloadsTab = actionBarSettings.setTabTextAndIcon(context, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
							R.id.inspection_tab_imageView, displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Downloads), "Downloads"),
							context.getResources().getString(R.string.AGCO_DOWNLOAD_IMAGE), typeFace);
				}
				firstFragmentTab = MainActivity.getMainActivityInstance().getBasePdiListFragment();

			} else {
				// In the non-client case all three fragments come from the activity's getters
				// rather than being created here, so no bundle is attached to the inbox fragment.
				firstFragmentTab = MainActivity.getMainActivityInstance().getWorkQueueFragment();
				secondFragmentTab = MainActivity.getMainActivityInstance().getPdiListFragment();
				thirdFragmentTab = MainActivity.getMainActivityInstance().getDownloadFragment();
				inboxTab = actionBarSettings.setTabTextAndIcon(context, actionBar, inboxTab, R.layout.inspection_tab_layout,
						R.id.inspection_tab_layout, R.id.inspection_tab_textView, R.id.inspection_tab_imageView,
						displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Inbox), getActivityInstance().getResources().getString(R.string.default_label_inbox)),
						context.getResources().getString(R.string.INSPECTION_INBOX_IMAGE), typeFace);
				searchTab = actionBarSettings.setTabTextAndIcon(context, actionBar, searchTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
						R.id.inspection_tab_imageView, "Search", context.getResources().getString(R.string.SEARCH_IMAGE), typeFace);
				downloadsTab = actionBarSettings.setTabTextAndIcon(context, actionBar, downloadsTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView,
						R.id.inspection_tab_imageView, "Downloads", context.getResources().getString(R.string.ICON_CLOUD_DOWNLOAD), typeFace);
			}

			// Same binding as in createMetaTabs: each tab gets its fragment, the shared container
			// and the static drawer layout.
			inboxTab = actionBarSettings.setTabListenerForSB(inboxTab, getActivityInstance().getFragmentManager(), firstFragmentTab, container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);
			searchTab = actionBarSettings.setTabListenerForSB(searchTab, getActivityInstance().getFragmentManager(), secondFragmentTab, container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);
			downloadsTab = actionBarSettings.setTabListenerForSB(downloadsTab, getActivityInstance().getFragmentManager(), thirdFragmentTab, container_ID, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList);

			actionBarSettings.addTabsToActionBar(actionBar, inboxTab);
			actionBarSettings.addTabsToActionBar(actionBar, searchTab);
			actionBarSettings.addTabsToActionBar(actionBar, downloadsTab);
		}
	}

	/**
	 * Replaced by a new dialog on each setUIForProgressDialog call. It is dismissed by the
	 * download receiver, by loadInbox or by the AsyncTask in loadMetaAndMoveToInBoxOLD, whichever
	 * runs.
	 */
	ProgressDialog prDialog;

	/**
	 * Stored by the five-argument initInspectionSpecs and passed to every tab listener and to
	 * addTabs.
	 */
	ExpandableListView mLeftDrawerList;

	/**
	 * Fetches the inbox, meta and branding definitions for selectedSrc, reports the outcome to
	 * listener and then opens the inbox. If inBundle contains the key OVERVIEW_NEW, with any
	 * value, the final inbox launch is skipped. The summary and style are cleared first, so a
	 * download that never yields them leaves them null rather than holding an earlier screen's
	 * data.
	 */
	public void downloadRequiredMetaData(Activity activityInstance, final Bundle inBundle, final DownloadListener listener) {
		// Replaces the shared static activity, so the dialog, the receiver and the URL builders
		// below use the caller's activity.
		InspectionSpecs.activityInstance = activityInstance;
		// Rebuilds the three request URLs with the current tenant, installation code and role
		// group before any download starts.
		initElasticURLS(activityInstance);
		boolean isNew = false;
		if (inBundle != null && inBundle.containsKey("OVERVIEW_NEW")) {
			isNew = true;
		}
		inspectionMetaSummaryObj = null;
		compStyle = null;
		// A new spinner dialog is made on every call. It cannot be cancelled by the user, so it
		// stays up until code dismisses it.
		prDialog = setUIForProgressDialog(prDialog);
		if (prDialog != null && (!activityInstance.isFinishing())) {
			prDialog.show();
		}
		final boolean finalIsNew = isNew;
		// new Handler() binds delivery to the calling thread's Looper, so when this is called on
		// the UI thread the callback runs there and may update the dialog. One receiver instance
		// serves every download started below.
		ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
			// Shared by all results of this download set. One payload that fails to parse makes
			// the final report false, even if later payloads parse.
			private boolean parseFailed = false;

			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				if (resultData != null) {
					if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
						try {
							String strSourceMeta = resultData.getString("intent_service_result");
							JSONObject sourceJSObj = new JSONObject(strSourceMeta);
							// A complete-meta result carries several sections in one JSON object.
							// The summary is the nested meta-json object, while a top-level icons
							// or title key means the whole object is parsed as the component
							// style. Both can be filled from the same result.
							if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
								if (sourceJSObj.has("meta-json")) {
									Gson gson = new Gson();
									inspectionMetaSummaryObj = gson.fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
								}
								if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {
									String strBrandingSourceMeta = resultData.getString("intent_service_result");
									Gson gson = new Gson();
									compStyle = gson.fromJson(strBrandingSourceMeta, ComponentStyle.class);
								}
							} else if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
								String metaType = resultData.getString("META_TYPE");
								switch (metaType) {
								case "meta-json":
									Gson gson = new Gson();
									inspectionMetaSummaryObj = gson.fromJson(strSourceMeta, MZMetaSummary.class);
									break;
								case "icons":
									gson = new Gson();
									compStyle = gson.fromJson(strSourceMeta, ComponentStyle.class);
									break;
								}

							}
						} catch (Exception e) {
							parseFailed = true;
							e.printStackTrace();
						}
					}
					// The progress text names the request being fetched; for example, REQUEST_NAME
					// "inbox" shows "Downloading inbox...".
					if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
						prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
					}
					// Bundle.getInt returns 0 for a missing key, so a result without
					// waitingIntentCount is treated as the last one. On the last result the dialog
					// closes, the listener gets the success flag and the summary (null if no
					// meta-json arrived), and launchInbox runs unless OVERVIEW_NEW was present.
					if (resultData.getInt("waitingIntentCount") == 0) {
						if (prDialog != null && prDialog.isShowing()) {
							prDialog.dismiss();
						}
						if (listener != null) {
							listener.onDownloadCompleted(!parseFailed, inspectionMetaSummaryObj);
						}
						if (!finalIsNew)
							launchInbox(inBundle);

					}
				}
			}
		};
		// SB_INSPECTION and SB_FORMS each download their inbox, transact and branding meta.
		if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			// SB_INSPECTION fetches everything through one CacheHandler call, and the receiver
			// above tells its results apart by IS_COMPLETE_META or META_TYPE.
			CacheHandler.getInstance().downloadCompleteInspectionMeta(activityInstance, false, resultReceiver);
		} else if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			// The three SB_FORMS requests share one receiver, so the finish step runs when a
			// result reports waitingIntentCount 0, not once per request.
			CacheHandler.getInstance().downloadSBMeta(activityInstance, elasticInboxURL, "SB_FORMS", false, resultReceiver);
			CacheHandler.getInstance().downloadSBMeta(activityInstance, elasticMetaURL, "SB_FORMS", false, resultReceiver);
			CacheHandler.getInstance().downloadSBMeta(activityInstance, elasticBrandingURL, "SB_FORMS", false, resultReceiver);
		}
		
	}


	/**
	 * Filled by loadServiceURLs. It stays null if the inspection_services file cannot be loaded.
	 */
	public Properties insp_service_properties;

	/**
	 * Closes the stream in finally, whether load succeeds or throws, and a load failure still
	 * propagates to the caller. Loading merges into target's existing entries instead of replacing
	 * them.
	 */
	private void loadAndClose(Properties target, InputStream in) throws IOException {
		try {
			target.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Picks the entity properties asset for selectedSrc and then decides inbox_entity. The client
	 * meta entity key wins, but only when the asset already defines inbox_entity. Without a key,
	 * the fixed WQPDI or WQInspectionForm value is used only when checkEntity matches.
	 * SB_ADVANCED_INSPECTION loads its asset with no override, other sources load nothing, and any
	 * exception is printed and leaves the properties as far as loading got.
	 */
	public void loadEntityProperties(Activity context) {

		if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			try {
				ClientMeta clientMetaDetailsInsp = SyncHandler.getInstance().getSBClientMetaData(context, "INBOX-PDI");
				// getClientMetaBundle always returns a bundle, which is empty when the client meta
				// is null, so the key checks below decide which path is taken.
				bundleData = getClientMetaBundle(clientMetaDetailsInsp);
				// Opened through the static activity rather than the context argument. Both init
				// callers assign activityInstance from context before calling this, so the two are
				// the same there.
				loadAndClose(entityProperties, getInstance().getActivityInstance().getAssets().open("pdi_entities.properties"));
				// Example: a client meta key "MyInbox" and an asset that defines inbox_entity set
				// inbox_entity to "MyInbox". If the asset lacks inbox_entity, the key is not
				// added.
				if (bundleData != null && bundleData.containsKey("entityName") && bundleData.getString("entityName") != null) {
					if (entityProperties != null && entityProperties.containsKey("inbox_entity"))
						entityProperties.setProperty("inbox_entity", bundleData.getString("entityName"));
				} else {
					// Reached when the client meta gives no entity key. checkEntity needs
					// inbox_entity to be present before it can return true through its second host
					// test.
					if (checkEntity(context)) {
						entityProperties.setProperty("inbox_entity", "WQPDI");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			try {
				ClientMeta clientMetaDetailsInsp = SyncHandler.getInstance().getSBClientMetaData(context, "INBOX-INSP");
				bundleData = getClientMetaBundle(clientMetaDetailsInsp);
				loadAndClose(entityProperties, getInstance().getActivityInstance().getAssets().open("inspection_entities.properties"));
				if (bundleData != null && bundleData.containsKey("entityName") && bundleData.getString("entityName") != null) {
					if (entityProperties != null && entityProperties.containsKey("inbox_entity"))
						entityProperties.setProperty("inbox_entity", bundleData.getString("entityName"));
				} else {
					if (checkEntity(context)) {
						entityProperties.setProperty("inbox_entity", "WQInspectionForm");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
			try {
				loadAndClose(entityProperties, getInstance().getActivityInstance().getAssets().open("adv_inspection_entities.properties"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lighter setup for screens that need the shared services but no tabs. It sets the container,
	 * activity, source, branding and entity properties and then runs
	 * initInspectionSpecs(Activity). It leaves mainContainerID, mainActivityInstance and the
	 * drawer list untouched.
	 */
	public void initCommonFeatures(Activity context, int container_ID, String selectedSrc) {
		this.container_ID = container_ID;
		activityInstance = context;
		this.selectedSrc = selectedSrc;
		branding = getMZBranding();
		MainActivity.jumpToOtherSB = false;
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		loadEntityProperties(context);
		initInspectionSpecs(context);
	}

	/**
	 * True when the app base URL or the selected cloud instance's base URL contains one of two
	 * fixed host substrings. The instance and its URL are null-checked before contains is called.
	 * Because && binds tighter than ||, the entityProperties test is joined only to the second
	 * substring's checks.
	 */
	private boolean checkEntity(Activity context) {
		return ((CommonUtilities.getInstance().getBaseURL(context).contains("ccdev.vendor.example")) || ((CXCloudSelectedInstance.getInstance() != null && CXCloudSelectedInstance.getInstance()
				.getSelectedInstanceBaseURL() != null) && (CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL().contains("ccdev.vendor.example"))))
				|| ((CommonUtilities.getInstance().getBaseURL(context).contains("cctest.vendor.example")) || ((CXCloudSelectedInstance.getInstance() != null && CXCloudSelectedInstance.getInstance()
						.getSelectedInstanceBaseURL() != null) && (CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL().contains("cctest.vendor.example")))) && entityProperties != null && entityProperties.containsKey("inbox_entity");
	}

	/**
	 * Opens the new-inspection form directly. It loads the entity asset for selectedSrc without
	 * client meta or an inbox_entity override, builds no tabs, runs the shared service setup,
	 * clears both PDI flags and then navigates to the form.
	 */
	public void initNewInspectionSpecs(Activity context, int container_ID, String selectedSrc) {
		this.container_ID = container_ID;
		activityInstance = context;
		mainContainerID = container_ID;
		mainActivityInstance = context;
		this.selectedSrc = selectedSrc;
		branding = getMZBranding();
		MainActivity.jumpToOtherSB = false;
		if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			try {
				loadAndClose(entityProperties, getInstance().getActivityInstance().getAssets().open("pdi_entities.properties"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			try {
				loadAndClose(entityProperties, getInstance().getActivityInstance().getAssets().open("inspection_entities.properties"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
			try {
				loadAndClose(entityProperties, getInstance().getActivityInstance().getAssets().open("adv_inspection_entities.properties"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		initInspectionSpecs(context);
		MY_PDI = false;
		MY_BRANCH_PDI = false;
		NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);

	}

	/**
	 * Flattens client meta into a bundle: entityName from the parent key, ENTITY_NAME_TAB1 and
	 * LABEL_NAME_TAB1 from the first child, the TAB2 pair from the second, and SELECTED_INBOX
	 * "MY_QUEUE" whenever at least one child exists. A label is stored only when its child has a
	 * key. For example, three children keyed A, B and C give TAB1 = A and TAB2 = B, and C is
	 * ignored.
	 */
	private Bundle getClientMetaBundle(ClientMeta clientMetaObj) {
		Bundle bundleSQ = new Bundle();
		if (clientMetaObj != null) {
			if (clientMetaObj.getEntityKey() != null) {
				bundleSQ.putString("entityName", clientMetaObj.getEntityKey());
			}

			if (clientMetaObj.getChildrens() != null && clientMetaObj.getChildrens().size() > 0) {
				if (clientMetaObj.getChildrens().get(0) != null && clientMetaObj.getChildrens().get(0).getEntityKey() != null) {
					bundleSQ.putString("ENTITY_NAME_TAB1", clientMetaObj.getChildrens().get(0).getEntityKey());

					if (clientMetaObj.getChildrens().get(0).getLabelName() != null) {
						bundleSQ.putString("LABEL_NAME_TAB1", clientMetaObj.getChildrens().get(0).getLabelName());

					}
				}

				// size() > 1 is tested first, so get(1) is never reached when there is only one
				// child.
				if (clientMetaObj.getChildrens().size() > 1 && clientMetaObj.getChildrens().get(1) != null && clientMetaObj.getChildrens().get(1).getEntityKey() != null) {
					bundleSQ.putString("ENTITY_NAME_TAB2", clientMetaObj.getChildrens().get(1).getEntityKey());

					if (clientMetaObj.getChildrens().get(1).getLabelName() != null) {
						bundleSQ.putString("LABEL_NAME_TAB2", clientMetaObj.getChildrens().get(1).getLabelName());
					}
				}
				// Set whenever the child list is non-empty, even if neither of the first two
				// children has a key.
				bundleSQ.putString("SELECTED_INBOX", "MY_QUEUE");
			}

		}
		return bundleSQ;
	}

	/**
	 * Runs the full setup, then selects a tab by tabSrc, compared case-insensitively. A null or
	 * empty tabSrc selects nothing, and an unknown value also selects nothing. Afterwards the
	 * overview feature replaces the tabs with the overview screen, or the meta-based inbox feature
	 * rebuilds them from client meta, so the selection made here only lasts when neither feature
	 * is on.
	 */
	public void initInspectionSpecs(String tabSrc, Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle, String selectedSrc) {
		// Stored before setup. For SB_FORMS and SB_INSPECTION, loadEntityProperties, reached
		// through the call below, replaces it with the client meta bundle.
		bundleData = bundle;
		initInspectionSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, selectedSrc);
		if (tabSrc != null && !tabSrc.isEmpty()) {
			if (tabSrc.equalsIgnoreCase("INBOX")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(inboxTab);
			} else if (tabSrc.equalsIgnoreCase("My PDI")) {
				// The static flags are set before the list fragment's load call runs.
				// secondFragmentTab has to be of the list type it is cast to, or the cast throws
				// ClassCastException.
				MY_PDI = true;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(searchTab);
				((AgcoPdiListFragment) secondFragmentTab).loadMyPDI();
			} else if (tabSrc.equalsIgnoreCase("MY BRANCH PDI")) {
				MY_BRANCH_PDI = true;
				MY_PDI = false;
				actionBar.selectTab(searchTab);
				((AgcoPdiListFragment) secondFragmentTab).loadMyBranchPDI();
			} else if (tabSrc.equalsIgnoreCase("DOWNLOADS")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(downloadsTab);
			} else if (tabSrc.equalsIgnoreCase("SEARCH")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				if (bundle != null) {
					try {
						// INSPECTION_ID is copied to serialNum for the search fragment.
						// Fragment.setArguments throws IllegalStateException once the fragment has
						// been added to its manager, so on any exception the bundle is merged into
						// the existing arguments instead. A non-String INSPECTION_ID also ends up
						// in the catch through ClassCastException, and then serialNum is not set.
						String inspec_id = (String) bundle.get("INSPECTION_ID");
						bundle.putString("serialNum", inspec_id);
						secondFragmentTab.setArguments(bundle);
					} catch (Exception e) {
						secondFragmentTab.getArguments().putAll(bundle);
					}
				}
				if (actionBar != null)
					actionBar.selectTab(searchTab);
			} else if (tabSrc.equalsIgnoreCase("NEW")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				// Selects the inbox tab first, then pushes the new-form fragment over it.
				actionBar.selectTab(inboxTab);
				NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
			}
		}

		// Checked after the tab selection, so with the overview feature the tabs just built and
		// selected are removed again and the overview fragment is shown.
		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_OVERVIEW")) {
			actionBar = context.getActionBar();
			actionBar.removeAllTabs();
			Bundle overviewBundle = new Bundle();
			overviewBundle.putString("selected_smartBlox_src", "SB_INSPECTION_MAIN");
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			// Navigates with the static activity's fragment manager, which the setup call above
			// set to context.
			NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), new InspOverviewFragment(),
					overviewBundle);
		} else if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_META_BASED_INBOX")) {
			loadInboxBasedOnMeta(context);
		}
	}

	/**
	 * Same tab selection as the bundle variant of initInspectionSpecs, but the overview feature is
	 * not consulted. With the meta-based inbox feature the tabs are cleared and
	 * loadInboxBasedOnMeta takes over; otherwise the fixed tabs and the selection stay.
	 */
	public void initInspectionSpecsInbox(String tabSrc, Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle, String selectedSrc) {
		bundleData = bundle;
		initInspectionSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, selectedSrc);
		if (tabSrc != null && !tabSrc.isEmpty()) {
			if (tabSrc.equalsIgnoreCase("INBOX")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(inboxTab);
			} else if (tabSrc.equalsIgnoreCase("My PDI")) {
				MY_PDI = true;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(searchTab);
				((AgcoPdiListFragment) secondFragmentTab).loadMyPDI();
			} else if (tabSrc.equalsIgnoreCase("MY BRANCH PDI")) {
				MY_BRANCH_PDI = true;
				MY_PDI = false;
				actionBar.selectTab(searchTab);
				((AgcoPdiListFragment) secondFragmentTab).loadMyBranchPDI();
			} else if (tabSrc.equalsIgnoreCase("DOWNLOADS")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(downloadsTab);
			} else if (tabSrc.equalsIgnoreCase("SEARCH")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				if (bundle != null) {
					try {
						String inspec_id = (String) bundle.get("INSPECTION_ID");
						bundle.putString("serialNum", inspec_id);
						secondFragmentTab.setArguments(bundle);
					} catch (Exception e) {
						secondFragmentTab.getArguments().putAll(bundle);
					}
				}
				actionBar.selectTab(searchTab);
			} else if (tabSrc.equalsIgnoreCase("NEW")) {
				MY_PDI = false;
				MY_BRANCH_PDI = false;
				actionBar.selectTab(inboxTab);
				NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
				MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
			}
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_META_BASED_INBOX")) {
			actionBar = context.getActionBar();
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			loadInboxBasedOnMeta(context);
		}
	}

	/**
	 * Starts the meta-driven inbox. clientMetaInsp is read first because launchInbox and loadInbox
	 * use it for the entity name and the tab children; other sources keep the previous
	 * clientMetaInsp. The bar is cleared before downloading so that addTabs starts from no tabs.
	 * With a null bundle and no listener, launchInbox(null) runs when the last download result
	 * arrives.
	 */
	public void loadInboxBasedOnMeta(Activity activity) {
		if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			clientMetaInsp = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-INSP");
		} else if (selectedSrc.equalsIgnoreCase("SB_FORMS"))
			clientMetaInsp = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-PDI");
		actionBar = activity.getActionBar();
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			// Group derived from the user's roles, such as "dealer". initElasticURLS computes the
			// same group again for the meta URL's %FN% placeholder.
			userTypeCode = getInspectionGroupName();
		} else if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			userTypeCode = getPDIGroupName();
		}
		// Uses the static activity, not the activity argument, both here and for the download.
		initElasticURLS(activityInstance);
		downloadRequiredMetaData(activityInstance, null, null);
	}

	/**
	 * Client meta for the current source's inbox. Set only by loadInboxBasedOnMeta, and read by
	 * launchInbox and loadInbox for the entity name and the per-child tabs.
	 */
	ClientMeta clientMetaInsp = null;

	/**
	 * Returns the localized value for a label code, or alternateLabel when the helper has none.
	 * For example, with no translation loaded for the search code, the tab reads "Search".
	 */
	private String displayLocaleLabels(String label, String alternateLabel) {
		return ((LocalizationHelper.getInstance().getLabelDisplayValue(label) != null) ? LocalizationHelper.getInstance().getLabelDisplayValue(label) : alternateLabel);
	}

	/**
	 * Empty until an init method sets it. Every equalsIgnoreCase test then matches no source, so
	 * source-specific loading and placeholder filling are skipped.
	 */
	public String selectedSrc = "";
	/**
	 * Evaluated when the singleton is built. The tab builders reassign these fields, and the
	 * tabSrc variants cast or give arguments to secondFragmentTab.
	 */
	Fragment firstFragmentTab = MainActivity.getMainActivityInstance().getWorkQueueFragment();
	Fragment secondFragmentTab = MainActivity.getMainActivityInstance().getPdiListFragment();
	Fragment thirdFragmentTab = MainActivity.getMainActivityInstance().getDownloadFragment();

	/**
	 * Kept between calls and passed back into setTabTextAndIcon whenever the tabs are rebuilt.
	 */
	ActionBar.Tab inboxTab;
	ActionBar.Tab searchTab;
	ActionBar.Tab downloadsTab;
	/**
	 * Static flags for which PDI list view was chosen. Every tab selection here sets both of them
	 * and never leaves both true.
	 */
	public static boolean MY_PDI = false, MY_BRANCH_PDI = false;
	/**
	 * Storage names for the two sources. loadInbox sends them as sb_name, and they key the cached
	 * component style read by checkForCachedData(type, SB_NAME).
	 */
	public static String INSPECTION_SB_NAME = "INSPECTION_META";
	public static String PDI_SB_NAME = "PDI_META";
	String userTypeCode;

	private HashMap<String, CatalogDefn> catalogDefnMap;
	private HashMap<String, GenericSearchDefn> genericSearchDefnMap;
	private HashMap<String, LookupDefn> lookupDefnMap;
	private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;

	/**
	 * Full request URLs: the base URL plus a filled-in service template, rebuilt by
	 * initElasticURLS. downloadBulkCheckListInboxJson overwrites elasticInboxURL with its own
	 * value.
	 */
	public String elasticInboxURL;
	public String elasticMetaURL;
	public String elasticBrandingURL;
	/**
	 * Base URL and templates from the asset or the fallback. They are static, so every caller
	 * shares the last values loaded.
	 */
	public static String ELASTIC_BASE_URL;
	public static String ELASTIC_INBOX_SERVICE_URL;
	public static String ELASTIC_META_SERVICE_URL;
	public static String ELASTIC_BRANDING_URL;
	

	/**
	 * Opens the bulk checklist inbox. The URLs are rebuilt first, then the inbox URL is replaced
	 * with one whose source placeholder is "Bulk CheckList", whatever selectedSrc is. The change
	 * stays in elasticInboxURL until the next rebuild, so later inbox loads use it.
	 */
	public void downloadBulkCheckListInboxJson(Activity context) {
		initElasticURLS(context);
		elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "Bulk CheckList").trim();
		Bundle bundle = new Bundle();

		bundle.putString("URL", elasticInboxURL);
		bundle.putString("sb_name", "Bulk CheckList");
		bundle.putString("entityName", "BulkInspectionForm");
		BulkCheckListFragment pmsTicketsInboxFragment = new BulkCheckListFragment();
		NavigationHandler.getInstance().navigateToFragment(container_ID, context.getFragmentManager(), context.getFragmentManager().beginTransaction(), pmsTicketsInboxFragment, bundle);

	}

	/**
	 * Same as the one-argument version, and also passes the chosen customer's id under "id".
	 */
	public void downloadBulkCheckListInboxJson(Activity context, String selectedCustomerId) {
		initElasticURLS(context);
		elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, "Bulk CheckList").trim();
		Bundle bundle = new Bundle();

		bundle.putString("URL", elasticInboxURL);
		bundle.putString("sb_name", "Bulk CheckList");
		bundle.putString("id", selectedCustomerId);
		bundle.putString("entityName", "BulkInspectionForm");
		BulkCheckListFragment pmsTicketsInboxFragment = new BulkCheckListFragment();
		NavigationHandler.getInstance().navigateToFragment(container_ID, context.getFragmentManager(), context.getFragmentManager().beginTransaction(), pmsTicketsInboxFragment, bundle);

	}

	/**
	 * Shared service setup run by every init method: network and sync registration, service URLs
	 * and properties, the local database, and a first-launch sync. The sync runs only when the
	 * USER_PREF preference LOGGEDIN is true, the app is on its first launch, forms are available
	 * for auto-sync and the meta-based inbox feature is off. Its failures are printed and ignored.
	 */
	public void initInspectionSpecs(Activity context) {
		{
			activityInstance = context;
			initializeInspectionOfflineData();
			loadServiceURLs();
			try {
				// A missing or unreadable services file is printed and skipped, and the rest of
				// the setup still runs.
				CommonUtilities.getInstance().loadServiceProperties(context.getAssets().open("inspection_services.properties"), context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MainActivity.getMainActivityInstance().setupDB(context);
			// Runs right after setupDB, on every setup, and removes the stored form with this
			// fixed id.
			MainActivity.getMainActivityInstance().deleteFormFromDB("1111");
			SharedPreferences sharedpreferences = getActivityInstance().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
			boolean loggedin = sharedpreferences.getBoolean("LOGGEDIN", false);
			if (loggedin && ApplicationContext.isFirstLaunch) {
				try {
					if (NetworkDetector.isFormsAvailableForAutoSync() && !(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_META_BASED_INBOX"))) {
						SyncHelper.syncAll(MainActivity.getInstance(), null, "login_sync");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the inspection service properties through ServiceManager. Any failure is printed and
	 * insp_service_properties keeps its previous value.
	 */
	private void loadServiceURLs() {
		try {
			InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(activityInstance, "inspection_services");
			insp_service_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Selects a tab by position, relying on the inbox, search, downloads add order, so 0 is the
	 * inbox. It reuses the stored selectedSrc instead of taking a new one.
	 */
	public void initInspectionSpecs(int tabIndex, Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
		initInspectionSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, selectedSrc);
		actionBar.selectTab(actionBar.getTabAt(tabIndex));
	}

	/**
	 * Like the bundle variant, but with no null or empty check on tabSrc, no bundle for the search
	 * tab and no feature-based replacement afterwards. tabSrc must not be null, because
	 * equalsIgnoreCase is called on it directly.
	 */
	public void initInspectionSpecs(String tabSrc, Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String selectedSrc) {

		initInspectionSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, selectedSrc);

		if (tabSrc.equalsIgnoreCase("INBOX")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(inboxTab);
		} else if (tabSrc.equalsIgnoreCase("My PDI")) {
			MY_PDI = true;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(searchTab);
			((AgcoPdiListFragment) secondFragmentTab).loadMyPDI();
		} else if (tabSrc.equalsIgnoreCase("MY BRANCH PDI")) {
			MY_BRANCH_PDI = true;
			MY_PDI = false;
			actionBar.selectTab(searchTab);
			((AgcoPdiListFragment) secondFragmentTab).loadMyBranchPDI();
		} else if (tabSrc.equalsIgnoreCase("DOWNLOADS")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(downloadsTab);
		} else if (tabSrc.equalsIgnoreCase("SEARCH")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(searchTab);
		} else if (tabSrc.equalsIgnoreCase("NEW")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(inboxTab);
			NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
			MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
		}

	}

	/**
	 * serialNumber goes to the search fragment as serialNum, or to the new form as "Product
	 * Serial" through launchNewInspectionForm; the other tabs ignore it. Unlike the bundle
	 * variant, setArguments here is called without a catch.
	 */
	public void initInspectionSpecs(String tabSrc, Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String serialNumber, String selectedSrc) {

		initInspectionSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, selectedSrc);

		if (tabSrc.equalsIgnoreCase("INBOX")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(inboxTab);
		} else if (tabSrc.equalsIgnoreCase("My PDI")) {
			MY_PDI = true;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(searchTab);
			((AgcoPdiListFragment) secondFragmentTab).loadMyPDI();
		} else if (tabSrc.equalsIgnoreCase("MY BRANCH PDI")) {
			MY_BRANCH_PDI = true;
			MY_PDI = false;
			actionBar.selectTab(searchTab);
			((AgcoPdiListFragment) secondFragmentTab).loadMyBranchPDI();
		} else if (tabSrc.equalsIgnoreCase("DOWNLOADS")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(downloadsTab);
		} else if (tabSrc.equalsIgnoreCase("SEARCH")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			Bundle bundle = new Bundle();
			bundle.putString("serialNum", serialNumber);
			secondFragmentTab.setArguments(bundle);
			actionBar.selectTab(searchTab);
		} else if (tabSrc.equalsIgnoreCase("NEW")) {
			MY_PDI = false;
			MY_BRANCH_PDI = false;
			actionBar.selectTab(inboxTab);
			Bundle bundle = new Bundle();
			bundle.putString("Product Serial", serialNumber);
			NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().launchNewInspectionForm(bundle);
			MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
		}

	}

	/**
	 * Returns the same field as getContainer_ID.
	 */
	public int getContainerID() {
		return container_ID;
	}

	/**
	 * Loads brand properties into a fresh branding manager and returns its MZBrandCommon entry,
	 * cast to whatever T the caller expects. The client feature flag selects a different
	 * properties asset. A missing asset returns null before init; any other IOException is printed
	 * and the properties are still requested from the manager. activityInstance has to be set
	 * before this runs.
	 */
	@SuppressWarnings("unchecked")
	public <T extends MZBrandCommon> T getMZBranding() {
		brandManager = BrandingFactory.getBrandingManager();
		AssetManager assetManager = activityInstance.getAssets();
		MZBrandCommon outVal = null;
		try {
			InputStream stream;
			if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
				stream = assetManager.open("agcobrand.properties");
			} else
				stream = assetManager.open("brand.properties");
			brandManager.init(stream);
			MainActivity.getMainActivityInstance().brandManager = brandManager;
		} catch (FileNotFoundException e) {
			return (T) outVal;
		} catch (IOException e) {
			e.printStackTrace();
		}

		outVal = (MZBrandCommon) brandManager.getBrandingProperties(MZBrandCommon.class.getName());
		return (T) outVal;
	}

	/**
	 * Returns the thirteen catalog name fields in numeric order, as a new list on each call.
	 */
	private List<String> getDefaultCatalogNames() {
		List<String> catalogNames = new ArrayList<String>();
		catalogNames.add(CATALOG1);

		catalogNames.add(CATALOG2);

		catalogNames.add(CATALOG3);

		catalogNames.add(CATALOG4);

		catalogNames.add(CATALOG5);

		catalogNames.add(CATALOG6);

		catalogNames.add(CATALOG7);

		catalogNames.add(CATALOG8);

		catalogNames.add(CATALOG9);

		catalogNames.add(CATALOG10);

		catalogNames.add(CATALOG11);

		catalogNames.add(CATALOG12);

		catalogNames.add(CATALOG13);

		return catalogNames;
	}

	/**
	 * Resolves each label resource to its code string and returns a new list in the order written.
	 * getInspectionCacheData passes the whole list to LocalizationHelper as the labels to fetch.
	 */
	protected List<String> getLabelCodes(Activity activity) {
		List<String> labelCodes = new ArrayList<String>();

		labelCodes.add(activity.getResources().getString(R.string.Label_Select_from));

		labelCodes.add(activity.getResources().getString(R.string.Label_Inspection));

		labelCodes.add(activity.getResources().getString(R.string.Label_Search));

		labelCodes.add(activity.getResources().getString(R.string.Label_SavedSearch));

		labelCodes.add(activity.getResources().getString(R.string.Label_Model));

		labelCodes.add(activity.getResources().getString(R.string.Label_Serial));

		labelCodes.add(activity.getResources().getString(R.string.Label_FormType));

		labelCodes.add(activity.getResources().getString(R.string.Label_Updatedby));

		labelCodes.add(activity.getResources().getString(R.string.Label_New));

		labelCodes.add(activity.getResources().getString(R.string.Label_DRAFT));

		labelCodes.add(activity.getResources().getString(R.string.Label_Logout));

		labelCodes.add(activity.getResources().getString(R.string.Label_SyncAll));

		labelCodes.add(activity.getResources().getString(R.string.Label_Save));

		labelCodes.add(activity.getResources().getString(R.string.Label_InspDetails));

		labelCodes.add(activity.getResources().getString(R.string.Label_PrdInfo));

		labelCodes.add(activity.getResources().getString(R.string.insp_Label_PrdInfo));

		labelCodes.add(activity.getResources().getString(R.string.Label_InspLocation));

		labelCodes.add(activity.getResources().getString(R.string.Label_InspLocationType));

		labelCodes.add(activity.getResources().getString(R.string.Label_Brand));

		labelCodes.add(activity.getResources().getString(R.string.Label_Category));

		labelCodes.add(activity.getResources().getString(R.string.Label_ProductSerial));

		labelCodes.add(activity.getResources().getString(R.string.Label_Type));

		labelCodes.add(activity.getResources().getString(R.string.Label_InspectionForm));

		labelCodes.add(activity.getResources().getString(R.string.Label_InspectionDate));

		labelCodes.add(activity.getResources().getString(R.string.Label_InspectedBy));

		labelCodes.add(activity.getResources().getString(R.string.Label_DealerContact));

		labelCodes.add(activity.getResources().getString(R.string.Label_DealerMail));

		labelCodes.add(activity.getResources().getString(R.string.Label_Inspect));

		labelCodes.add(activity.getResources().getString(R.string.Label_Insp_Info));

		labelCodes.add(activity.getResources().getString(R.string.Label_Loc_Info));

		labelCodes.add(activity.getResources().getString(R.string.Label_Dealer_Info));

		labelCodes.add(activity.getResources().getString(R.string.Label_Downloads));

		labelCodes.add(activity.getResources().getString(R.string.Label_Submit));

		labelCodes.add(activity.getResources().getString(R.string.Label_Approve));

		labelCodes.add(activity.getResources().getString(R.string.Label_Reject));

		labelCodes.add(activity.getResources().getString(R.string.Label_Home));

		labelCodes.add(activity.getResources().getString(R.string.Label_Inbox));

		labelCodes.add(activity.getResources().getString(R.string.Label_Product360));

		labelCodes.add(activity.getResources().getString(R.string.Label_YES));

		labelCodes.add(activity.getResources().getString(R.string.Label_NO));

		labelCodes.add(activity.getResources().getString(R.string.Label_OK));

		labelCodes.add(activity.getResources().getString(R.string.Label_PDI));

		labelCodes.add(activity.getResources().getString(R.string.Label_Operator_Instructions));

		labelCodes.add(activity.getResources().getString(R.string.Label_Connect_To_Vehicle));

		labelCodes.add(activity.getResources().getString(R.string.Label_Source));

		labelCodes.add(activity.getResources().getString(R.string.Label_EDT));

		labelCodes.add(activity.getResources().getString(R.string.Label_Parts_Catalog));

		labelCodes.add(activity.getResources().getString(R.string.Label_BOM));

		labelCodes.add(activity.getResources().getString(R.string.Label_Avail_Storage));

		labelCodes.add(activity.getResources().getString(R.string.Label_Profile));

		labelCodes.add(activity.getResources().getString(R.string.Label_App_Settings));

		labelCodes.add(activity.getResources().getString(R.string.Label_Lang_Selection));

		labelCodes.add(activity.getResources().getString(R.string.Label_Email_Notification));

		labelCodes.add(activity.getResources().getString(R.string.Label_Phone));

		labelCodes.add(activity.getResources().getString(R.string.Label_Email));

		labelCodes.add(activity.getResources().getString(R.string.Label_DOB));

		labelCodes.add(activity.getResources().getString(R.string.Label_Gender));

		labelCodes.add(activity.getResources().getString(R.string.Label_Address));

		labelCodes.add(activity.getResources().getString(R.string.Label_Change_Password));

		labelCodes.add(activity.getResources().getString(R.string.Label_About));

		labelCodes.add(activity.getResources().getString(R.string.Label_Edit));

		labelCodes.add(activity.getResources().getString(R.string.Label_Old_Password));

		labelCodes.add(activity.getResources().getString(R.string.Label_New_Password));

		labelCodes.add(activity.getResources().getString(R.string.Label_Confirm_New_Password));

		labelCodes.add(activity.getResources().getString(R.string.Label_Change_Profile));

		labelCodes.add(activity.getResources().getString(R.string.Label_First_Name));

		labelCodes.add(activity.getResources().getString(R.string.Label_Last_Name));

		labelCodes.add(activity.getResources().getString(R.string.Label_Address_Type));

		labelCodes.add(activity.getResources().getString(R.string.Label_Address_Line1));

		labelCodes.add(activity.getResources().getString(R.string.Label_Address_Line2));

		labelCodes.add(activity.getResources().getString(R.string.Label_Address_Line3));

		labelCodes.add(activity.getResources().getString(R.string.Label_Country));

		labelCodes.add(activity.getResources().getString(R.string.Label_City));

		labelCodes.add(activity.getResources().getString(R.string.Label_State));

		labelCodes.add(activity.getResources().getString(R.string.Label_ZIP_Code));

		labelCodes.add(activity.getResources().getString(R.string.Label_Add_Photo));

		labelCodes.add(activity.getResources().getString(R.string.Label_Registered_EmailId));

		labelCodes.add(activity.getResources().getString(R.string.Label_Reset_Password));

		labelCodes.add(activity.getResources().getString(R.string.Label_Version));

		labelCodes.add(activity.getResources().getString(R.string.Label_Build));

		labelCodes.add(activity.getResources().getString(R.string.Label_Powered_By));

		labelCodes.add(activity.getResources().getString(R.string.Label_Settings));

		labelCodes.add(activity.getResources().getString(R.string.Label_Support));

		labelCodes.add(activity.getResources().getString(R.string.Label_Form_Name));

		labelCodes.add(activity.getResources().getString(R.string.Label_Form_Definition));

		labelCodes.add(activity.getResources().getString(R.string.Label_Download));

		labelCodes.add(activity.getResources().getString(R.string.Label_Downloads));

		labelCodes.add(activity.getResources().getString(R.string.Label_Download_Offline));

		labelCodes.add(activity.getResources().getString(R.string.Label_Customer_Info));

		labelCodes.add(activity.getResources().getString(R.string.Label_Customer_Address));

		labelCodes.add(activity.getResources().getString(R.string.Label_Type));

		labelCodes.add(activity.getResources().getString(R.string.Label_Customer_Num));

		labelCodes.add(activity.getResources().getString(R.string.Label_Ref));

		labelCodes.add(activity.getResources().getString(R.string.Label_Sub_Type));

		labelCodes.add(activity.getResources().getString(R.string.Label_Name));

		labelCodes.add(activity.getResources().getString(R.string.Label_Related_Inspection));

		labelCodes.add(activity.getResources().getString(R.string.Label_Related_Entities));

		labelCodes.add(activity.getResources().getString(R.string.Label_New_Pdi));

		labelCodes.add(activity.getResources().getString(R.string.Label_PRE_PDI));

		labelCodes.add(activity.getResources().getString(R.string.Label_My_Pdi));

		labelCodes.add(activity.getResources().getString(R.string.Label_My_Branch_Pdi));

		labelCodes.add(activity.getResources().getString(R.string.Label_My_Work));

		labelCodes.add(activity.getResources().getString(R.string.Label_YouTube_Channel));

		labelCodes.add(activity.getResources().getString(R.string.Label_Completed));

		labelCodes.add(activity.getResources().getString(R.string.Label_Quick_Links));

		labelCodes.add(activity.getResources().getString(R.string.Label_Manufacture_Location));

		labelCodes.add(activity.getResources().getString(R.string.Label_Date_of_Manufacture));

		labelCodes.add(activity.getResources().getString(R.string.Label_Unit_of_Measure));

		labelCodes.add(activity.getResources().getString(R.string.Label_Machine_Usage));

		labelCodes.add(activity.getResources().getString(R.string.Label_External_Comments));

		labelCodes.add(activity.getResources().getString(R.string.Label_Region));

		labelCodes.add(activity.getResources().getString(R.string.Label_PDI_Number));

		labelCodes.add(activity.getResources().getString(R.string.Label_Dealer_Name));

		labelCodes.add(activity.getResources().getString(R.string.Label_Engine_Serial_Number));

		labelCodes.add(activity.getResources().getString(R.string.Label_Status));

		labelCodes.add(activity.getResources().getString(R.string.Label_Access_Code_Error_Title));

		labelCodes.add(activity.getResources().getString(R.string.Label_Access_Code_Error_Desc));

		labelCodes.add(activity.getResources().getString(R.string.Label_Maintance_Inspection));

		labelCodes.add(activity.getResources().getString(R.string.Label_Advanced_Inspection));

		labelCodes.add(activity.getResources().getString(R.string.Label_Operator_Manuals));

		labelCodes.add(activity.getResources().getString(R.string.Label_Workshop_Manuals));

		labelCodes.add(activity.getResources().getString(R.string.Label_Warranty));

		labelCodes.add(activity.getResources().getString(R.string.Label_Fault_Codes));

		labelCodes.add(activity.getResources().getString(R.string.Label_Parts_catalog));

		labelCodes.add(activity.getResources().getString(R.string.Label_Machine_History));

		labelCodes.add(activity.getResources().getString(R.string.Label_Optimization));

		labelCodes.add(activity.getResources().getString(R.string.Label_Help));

		labelCodes.add(activity.getResources().getString(R.string.Label_User_name));

		labelCodes.add(activity.getResources().getString(R.string.Label_Device_Uid));

		labelCodes.add(activity.getResources().getString(R.string.Label_InspectionInformation));

		labelCodes.add(activity.getResources().getString(R.string.Label_OfflineMode));

		labelCodes.add(activity.getResources().getString(R.string.Label_HmeOflineMesg));

		labelCodes.add(activity.getResources().getString(R.string.Label_turnInternetDesc));

		labelCodes.add(activity.getResources().getString(R.string.Label_No_downloaded_forms));

		labelCodes.add(activity.getResources().getString(R.string.Label_Apply));

		labelCodes.add(activity.getResources().getString(R.string.Label_Cancel));

		labelCodes.add(activity.getResources().getString(R.string.Label_ATTACHMENT_MAN));

		labelCodes.add(activity.getResources().getString(R.string.Label_ATTACHMENT_MAN_INFO));

		labelCodes.add(activity.getResources().getString(R.string.Label_Product_Name));

		labelCodes.add(activity.getResources().getString(R.string.Label_Parent_Model));

		labelCodes.add(activity.getResources().getString(R.string.Label_Parent_Serial));

		labelCodes.add(activity.getResources().getString(R.string.Label_Locale));

		labelCodes.add(activity.getResources().getString(R.string.Label_Previous_Version));

		labelCodes.add(activity.getResources().getString(R.string.Label_Add_Comment));

		labelCodes.add(activity.getResources().getString(R.string.Label_Hint_Add_Comment));

		labelCodes.add(activity.getResources().getString(R.string.Label_Hint_Max_Char));

		labelCodes.add(activity.getResources().getString(R.string.Label_Edit_Attch));

		labelCodes.add(activity.getResources().getString(R.string.Label_Location_Info));

		labelCodes.add(activity.getResources().getString(R.string.Label_Location_Info));

		labelCodes.add(activity.getResources().getString(R.string.Label_Inspection_Info));

		labelCodes.add(activity.getResources().getString(R.string.Label_Product_Info));

		labelCodes.add(activity.getResources().getString(R.string.Label_Comments));

		labelCodes.add(activity.getResources().getString(R.string.Label_Attachments));

		labelCodes.add(activity.getResources().getString(R.string.Label_Report_Missing_Serial));

		labelCodes.add(activity.getResources().getString(R.string.Label_Please_Take_Picture));

		labelCodes.add(activity.getResources().getString(R.string.Label_Browse));

		labelCodes.add(activity.getResources().getString(R.string.Label_Close));

		labelCodes.add(activity.getResources().getString(R.string.Label_Missing_Serial_Report_Sent));

		labelCodes.add(activity.getResources().getString(R.string.Label_Reported_Missing_Serial));

		labelCodes.add(activity.getResources().getString(R.string.Label_Report_Missing_Serial_No));

		labelCodes.add(activity.getResources().getString(R.string.Label_My_Adv_Insp));

		labelCodes.add(activity.getResources().getString(R.string.Label_My_Adv_Branch_Insp));
		labelCodes.add(activity.getResources().getString(R.string.Label_Adavanced_Inspection));

		return labelCodes;

	}

	/**
	 * Same as getLabelCodes for message codes. One entry comes from a Label_ resource, but it is
	 * fetched in the messages set because it is in this list.
	 */
	private List<String> getMessageCodes(Activity activity) {
		List<String> msgCodes = new ArrayList<String>();

		msgCodes.add(activity.getResources().getString(R.string.Msg_NoResultsFound));

		msgCodes.add(activity.getResources().getString(R.string.Label_LoadingPlsWait));

		msgCodes.add(activity.getResources().getString(R.string.Msg_MaxAttchLmt));

		msgCodes.add(activity.getResources().getString(R.string.Msg_NoInternetConn));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Form_Saved_Success));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Form_Submit_Success));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Form_Delete_Confirmation));

		msgCodes.add(activity.getResources().getString(R.string.Msg_NeedInfo_Confirmation));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Reject_Confirmation));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Val_Upload_File));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Val_Required));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Minimum));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Maximum));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Form_Modified));

		msgCodes.add(activity.getResources().getString(R.string.Msg_WntToSave));

		msgCodes.add(activity.getResources().getString(R.string.Msg_NetworkError));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Select_Record));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Submit_Failed));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Copyright));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Rights_Reserved));

		msgCodes.add(activity.getResources().getString(R.string.Msg_offlineTitle));

		msgCodes.add(activity.getResources().getString(R.string.Msg_offlineDesc));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Saving));

		msgCodes.add(activity.getResources().getString(R.string.Msg_Submitting));

		msgCodes.add(activity.getResources().getString(R.string.Msg_confirm_delete));

		return msgCodes;

	}

	/**
	 * Asks LocalizationHelper, using the static activity, for catalogs, then labels, then
	 * messages.
	 */
	private void getInspectionCacheData() {
		LocalizationHelper.getInstance().getAppCatalogs(getActivityInstance(), getDefaultCatalogNames());
		LocalizationHelper.getInstance().getApplicationLabels(getActivityInstance(), "labels", getLabelCodes(getActivityInstance()));
		LocalizationHelper.getInstance().getApplicationLabels(getActivityInstance(), "messages", getMessageCodes(getActivityInstance()));
	}

	/**
	 * Catalog names in the order getDefaultCatalogNames returns them.
	 */
	private String CATALOG1 = "InspectionStatus";
	private String CATALOG2 = "InspectionOfflineStatus";
	private String CATALOG3 = "UOM_Odometer";
	private String CATALOG4 = "Region";
	private String CATALOG5 = "InspectionType";
	private String CATALOG6 = "InspectionLocationType";
	private String CATALOG7 = "InspectionFormCustomerType";
	private String CATALOG8 = "CustomerSubType";
	private String CATALOG9 = "AddressType";
	private String CATALOG10 = "PhoneType";
	private String CATALOG11 = "ManufactLocation";
	private String CATALOG12 = "locale";
	private String CATALOG13 = "UsageUOM";

	/**
	 * Filled by initElasticURLS and never cleared. A later failed load leaves earlier values
	 * readable, and the fallback path reads the branding template from here.
	 */
	private Properties INSPECTION_PROPERTIES = new Properties();

	/**
	 * Marks the launch as first for NetworkDetector and registers the network detector and the
	 * sync receiver on each call to initInspectionSpecs(Activity).
	 */
	private void initializeInspectionOfflineData() {
		NetworkDetector.isFirstTimeAppLaunch = true;
		MyApplication.activityResumed();
		NetworkDetector.registerNetworkDetector(MainActivity.getMainActivityInstance());
		SyncHelper.registerSyncBR();
	}

	/**
	 * Static accessor, so callers can reach the shared activity without getInstance(). It is null
	 * until an init method or setter runs.
	 */
	public static Activity getActivityInstance() {
		return activityInstance;
	}

	public Activity getSubActivityInstance() {
		return subActivityInstance;
	}

	public int getMainContainerID() {
		return mainContainerID;
	}

	public Activity getMainActivityInstance() {
		return mainActivityInstance;
	}


	public int getSubContainer_ID() {
		return subContainer_ID;
	}

	/**
	 * Stores the activity and container for a sub-screen. The main container_ID is left as it is.
	 */
	public void setSubContainer_ID(Activity activity, int subContainer_ID) {
		subActivityInstance = activity;
		this.subContainer_ID = subContainer_ID;
	}
	
	public void setAttachmentContainerID(Activity activity, int containerID) {
		attachActivityInstance = activity;
		attachContainerID = containerID;
	}
	
	public Activity getAttachActivityInstance() {
		return attachActivityInstance;
	}
	public int getAttachContainerID() {
		return attachContainerID;
	}

	public int getContainer_ID() {
		return container_ID;
	}

	/**
	 * Points later navigation at another container and activity without rerunning setup.
	 * mainContainerID and mainActivityInstance stay as they were.
	 */
	public void setContainer_ID(Activity context, int container_ID) {
		this.container_ID = container_ID;
		activityInstance = context;
	}
	
	/**
	 * Same as setContainer_ID, and also tells MainActivity about the new activity.
	 */
	public void setFormContainerID(Activity context, int container_ID) {
		this.container_ID = container_ID;
		activityInstance = context;
		MainActivity.getMainActivityInstance().setActivity(context);
	}

	/**
	 * Reads selectedSrc from the singleton. SB_FORMS checks the PDI save privilege for the record
	 * status; any other source, including an empty one, checks the inspection privilege.
	 */
	public boolean isFormEditable(String recordStatusCode) {
		if (getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS"))
			return AccessControlManager.getInstance().isAccessAllowed(getActivityInstance(), "PDI_SAVE", "PDI_EDIT_STATUS", recordStatusCode);
		else
			return AccessControlManager.getInstance().isAccessAllowed(getActivityInstance(), "INSP_SAVE", "INSP_EDIT_STATUS", recordStatusCode);
	}
	
	/**
	 * Reads the base URL and three templates from an asset and builds the three request URLs.
	 * Placeholders are filled per request: %IC% with the installation code, %TID% with the tenant
	 * id, and %SBN% and %FN% by source and role group. If the asset cannot be opened or read,
	 * built-in templates are used for inbox and meta.
	 */
	private void initElasticURLS(Activity context) {
		try{
			InputStream urlInputStream = context.getAssets().open("inspection_meta_elastic.properties");
			loadAndClose(INSPECTION_PROPERTIES, urlInputStream);
			ELASTIC_BASE_URL = INSPECTION_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = INSPECTION_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = INSPECTION_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = INSPECTION_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			// Both parts are trimmed before joining, so stray spaces or line ends in the asset do
			// not end up inside the URL.
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
			urlInputStream.close();
		} catch (IOException e) {
			// Fallback templates with the same placeholders as the asset's, so the same update
			// methods fill them.
			ELASTIC_BASE_URL = "https://elastic.vendor.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			// INSPECTION_PROPERTIES still holds whatever an earlier successful load put there, so
			// the branding template can survive a failed reload.
			ELASTIC_BRANDING_URL = INSPECTION_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			// When no branding template is known, elasticBrandingURL keeps its previous value.
			if (ELASTIC_BRANDING_URL != null)
				elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}
		
	}
	
	/**
	 * Example: tenant id 42, installation code X1 and source SB_FORMS turn ":%IC% ... :%TID% ...
	 * :%SBN%" into ":X1 ... :42 ... :PDI". String.replace replaces every occurrence. Sources other
	 * than SB_INSPECTION and SB_FORMS leave %SBN% in the result.
	 */
	private String updateElasticInboxUrl(String inURL) {
		// Concatenating with "" turns the tenant id into a String whatever type getTenantId
		// returns. The session info and its tenant must be present.
		String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		String s = inURL.replace("%IC%", installationCode).replace("%TID%", tenantId);
		if (selectedSrc.equalsIgnoreCase("SB_INSPECTION"))
			s = s.replace("%SBN%", "InspectionForm");
		else if (selectedSrc.equalsIgnoreCase("SB_FORMS"))
			s = s.replace("%SBN%", "PDI");
		return s;
	}

	/**
	 * Fills %SBN% with sb whatever selectedSrc is, for example "Bulk CheckList".
	 */
	private String updateElasticInboxUrl(String inURL , String sb) {
		String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", sb);
	}
	
	/**
	 * %FN% gets the role group from getInspectionGroupName or getPDIGroupName, for example
	 * "dealer". Other sources leave both %SBN% and %FN% unfilled.
	 */
	private String updateElasticMetaUrl(String inURL) {
		String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		String s = inURL.replace("%IC%", installationCode).replace("%TID%", tenantId);
		if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			s = s.replace("%SBN%", "InspectionForm");
			s = s.replace("%FN%", getInspectionGroupName());
		}
		else if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			s = s.replace("%SBN%", "PDI");
			s = s.replace("%FN%", getPDIGroupName());
		}
		return s;
	}

	/**
	 * Fills only %IC% and %TID%, because the branding request takes no source or function.
	 */
	private String updateElasticBrandingUrl(String inURL) {
		String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		String s = inURL.replace("%IC%", installationCode).replace("%TID%", tenantId);
		return s;
	}
	
	/**
	 * Maps roles to a group, and later checks override earlier ones, so company beats dealer and
	 * dealer beats customer. A user with both the dealer and admin save roles gets "company". A
	 * user with none of the three still gets "customer", because the customer check can only
	 * confirm the default.
	 */
	private String getInspectionGroupName() {
		String dealerRoleStr = "InspectionForm_User_Save";
		String adminRoleStr = "InspectionForm_Save";
		String customerRoleStr = "InspectionForm_Customer_Save";
		String userGroupType = "customer";
		if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr , activityInstance)) {
			userGroupType = "customer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr , activityInstance)) {
			userGroupType = "dealer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr , activityInstance)) {
			userGroupType = "company";
		}
		return userGroupType;
	}
	
	/**
	 * Same precedence as getInspectionGroupName, using the PDI role names.
	 */
	private String getPDIGroupName() {
		String dealerRoleStr = "PDI_User_Save";
		String adminRoleStr = "PDI_Save";
		String customerRoleStr = "PDI_Customer_Save";
		String userGroupType = "customer";
		if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr , activityInstance)) {
			userGroupType = "customer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr , activityInstance)) {
			userGroupType = "dealer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr , activityInstance)) {
			userGroupType = "company";
		}
		return userGroupType;
	}

	/**
	 * If the inbox fragment is already visible, it is reused: SELECTED_ENTITY_ID opens that
	 * entity, and otherwise SELECTED_SB_OPT "NEW" starts a new record. Otherwise the inbox is
	 * loaded, at once when the component style is cached, or after the branding download returns.
	 */
	private void loadMetaAndMoveToInBox(final Bundle inBundle) {

		// When isFromInspInbox returns true the fragment was found by its tag, so curFragment is
		// not null in this branch.
		if (isFromInspInbox(inBundle)) {
			WorkQueueFragmentMeta curFragment = (WorkQueueFragmentMeta) activityInstance.getFragmentManager().findFragmentByTag(WorkQueueFragmentMeta.class.getName());
			if (inBundle != null) {
				if (inBundle.containsKey("SELECTED_ENTITY_ID")) {
					curFragment.getDetails(inBundle.getString("SELECTED_ENTITY_ID"));
				} else if (inBundle.getString("SELECTED_SB_OPT") != null && inBundle.getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
					curFragment.launchNew();
				}
			}
		} else {
			String sbName = null;

			if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
				sbName = INSPECTION_SB_NAME;
			} else if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
				sbName = PDI_SB_NAME;
			}
			// The cache key comes from INSPECTION_SB_NAME or PDI_SB_NAME. For any other source
			// sbName stays null and is passed to getMetaStorageName as is.
			if (checkForCachedData("COMP_STYLE", sbName))
				loadInbox(inBundle);
			else {
				// Each delivered result that parses calls loadInbox. A result that fails to parse
				// is printed, and no inbox is opened for it.
				ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						super.onReceiveResult(resultCode, resultData);
						if(resultData != null) {
							if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
								try {
									String strSourceMeta = resultData.getString("intent_service_result");
									JSONObject sourceJSObj = new JSONObject(strSourceMeta);
									// Only a payload with an icons or title key replaces
									// compStyle. Any other parsed payload still opens the inbox
									// with the style already held.
									if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {
										String strBrandingSourceMeta = resultData.getString("intent_service_result");
										Gson gson = new Gson();
										compStyle = gson.fromJson(strBrandingSourceMeta, ComponentStyle.class);
									}
									loadInbox(inBundle);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				};
				CacheHandler.getInstance().downloadSBMeta(activityInstance, elasticBrandingURL, sbName, false, resultReceiver);
			}
		}
	}
	
	/**
	 * Handles only "COMP_STYLE"; any other type returns false. On a hit the cached JSON is also
	 * parsed into compStyle, so a true result means the style is loaded.
	 */
	public boolean checkForCachedData(String type, String SB_NAME) {
		boolean outVal = false;
		switch (type) {
		case "COMP_STYLE":
			String str = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE");
			if (str != null && str.length() > 0) {
				Gson gson = new Gson();
				compStyle = gson.fromJson(str, ComponentStyle.class);
				outVal = true;
			}
			break;
		}
		return outVal;
	}
	
	/**
	 * Builds the inbox bundle from current state: entityName from clientMetaInsp, or else the
	 * fixed entity per source; compStyle as BRANDING_JSON; the current elasticInboxURL; and the
	 * source's storage name as sb_name. From inBundle it reads only isFromOtherSB,
	 * SELECTED_ENTITY_ID, SELECTED_SB_OPT and SELECTED_INBOX. When an entity id is given, the
	 * screen-building block below is skipped.
	 */
	private void loadInbox(final Bundle inBundle) {
		if (prDialog != null && prDialog.isShowing()) {
			prDialog.dismiss();
		}
		Bundle bundle = new Bundle();
		if (clientMetaInsp != null && clientMetaInsp.getEntityKey() != null) {
			bundle.putString("entityName", clientMetaInsp.getEntityKey());
		} else if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			bundle.putString("entityName", "WQInspectionForm");
		} else if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			bundle.putString("entityName", "WQPDI");
		}
		Gson gson = new Gson();
		// Gson serializes a null compStyle as the text "null", so the key is always present.
		bundle.putString("BRANDING_JSON", gson.toJson(InspectionSpecs.getInstance().compStyle));
		bundle.putString("URL", elasticInboxURL);
		if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			bundle.putString("sb_name", INSPECTION_SB_NAME);
		} else if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			bundle.putString("sb_name", PDI_SB_NAME);
		}
		if (inBundle != null && inBundle.containsKey("isFromOtherSB")) {
			bundle.putBoolean("isFromOtherSB", inBundle.getBoolean("isFromOtherSB"));
		}
		if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) {
			String selId = inBundle.getString("SELECTED_ENTITY_ID");
			bundle.putString("SELECTED_ENTITY_ID", selId);
		}
		if (inBundle == null || !inBundle.containsKey("SELECTED_ENTITY_ID")) {
			if (inBundle != null && inBundle.getString("SELECTED_SB_OPT") != null) {
				bundle.putString("SELECTED_SB_OPT", inBundle.getString("SELECTED_SB_OPT"));
			}

			// With client meta children, one tab per child is added and one of them is selected.
			// Without children, a single WorkQueueFragmentMeta is shown with the shared bundle.
			if (clientMetaInsp != null && clientMetaInsp.getChildrens() != null && clientMetaInsp.getChildrens().size() > 0) {
				addTabs(activityInstance, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList, bundle, clientMetaInsp);
				// Bundle.getInt returns 0 for a missing key or a value of another type, so only an
				// explicit -1 reaches the default branch. A bundle from launchInbox, which has no
				// SELECTED_INBOX, selects tab 0. If getTabAt returns null for the index, tab 0 is
				// selected instead.
				if (inBundle != null && inBundle.getInt("SELECTED_INBOX") != -1) {
					if (actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")) != null)
						actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")).select();
					else
						actionBar.getTabAt(0).select();

				} else {
					// The default prefers the second tab when there are at least two; for example,
					// children labelled Mine and Team select Team.
					if (actionBar.getTabCount() > 1 && actionBar.getTabAt(1) != null) {
						actionBar.getTabAt(1).select();
					} else {
						actionBar.getTabAt(0).select();
					}
				} 
			} else {
				WorkQueueFragmentMeta workQueueFragmentMeta = new WorkQueueFragmentMeta();
				NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), workQueueFragmentMeta,
						bundle);
			}
		}
	}

	/**
	 * Same branching as loadMetaAndMoveToInBox, but it always downloads the branding style over
	 * HTTP in an AsyncTask, stores it under the source's storage name and builds the inbox in
	 * onPostExecute.
	 */
	private void loadMetaAndMoveToInBoxOLD(final Bundle inBundle) {

		if (isFromInspInbox(inBundle)) {
			WorkQueueFragmentMeta curFragment = (WorkQueueFragmentMeta) activityInstance.getFragmentManager().findFragmentByTag(WorkQueueFragmentMeta.class.getName());
			if (inBundle != null) {
				if (inBundle.containsKey("SELECTED_ENTITY_ID")) {
					curFragment.getDetails(inBundle.getString("SELECTED_ENTITY_ID"));
				} else if (inBundle.getString("SELECTED_SB_OPT") != null && inBundle.getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
					curFragment.launchNew();
				}
			}
		} else {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The dialog is created and shown on the UI thread before the background
					// request starts. A failure to show it is logged.
					prDialog = setUIForProgressDialog(prDialog);
					if (prDialog != null && (!activityInstance.isFinishing())) {
						try {
							prDialog.show();
						} catch (Exception e) {
							Log.e("ERROR", e.getMessage());
						}
					}
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					// The inbox is built only if the dialog is still showing. If show() was
					// skipped because the activity was finishing, or if it threw, no navigation
					// happens.
					if (prDialog != null && prDialog.isShowing()) {
						prDialog.dismiss();
						Bundle bundle = new Bundle();
						if (clientMetaInsp != null && clientMetaInsp.getEntityKey() != null) {
							bundle.putString("entityName", clientMetaInsp.getEntityKey());
						} else if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
							bundle.putString("entityName", "WQInspectionForm");
						} else if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
							bundle.putString("entityName", "WQPDI");
						}
						Gson gson = new Gson();
						bundle.putString("BRANDING_JSON", gson.toJson(InspectionSpecs.getInstance().compStyle));
						bundle.putString("URL", elasticInboxURL);
						if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
							bundle.putString("sb_name", INSPECTION_SB_NAME);
						} else if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
							bundle.putString("sb_name", PDI_SB_NAME);
						}
						if (inBundle != null && inBundle.containsKey("isFromOtherSB")) {
							bundle.putBoolean("isFromOtherSB", inBundle.getBoolean("isFromOtherSB"));
						}
						if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) {
							String selId = inBundle.getString("SELECTED_ENTITY_ID");
							bundle.putString("SELECTED_ENTITY_ID", selId);
						}
						if (inBundle == null || !inBundle.containsKey("SELECTED_ENTITY_ID")) {
							if (inBundle != null && inBundle.getString("SELECTED_SB_OPT") != null) {
								bundle.putString("SELECTED_SB_OPT", inBundle.getString("SELECTED_SB_OPT"));
							}

							if (clientMetaInsp != null && clientMetaInsp.getChildrens() != null && clientMetaInsp.getChildrens().size() > 0) {
								addTabs(activityInstance, FloatingMenuHelper.mDrawerLayout, mLeftDrawerList, bundle, clientMetaInsp);
								if (inBundle != null && inBundle.getInt("SELECTED_INBOX") != -1) {
									if (actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")) != null)
										actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")).select();
									else
										actionBar.getTabAt(0).select();

								} else {
									if (actionBar.getTabCount() > 1 && actionBar.getTabAt(1) != null) {
										actionBar.getTabAt(1).select();
									} else {
										actionBar.getTabAt(0).select();
									}
								}
							} else {
								WorkQueueFragmentMeta workQueueFragmentMeta = new WorkQueueFragmentMeta();
								NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(),
										workQueueFragmentMeta, bundle);
							}
						}
					}
				}

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Cleared first so that a failed request leaves no style from an earlier
						// run; the inbox then receives BRANDING_JSON "null".
						compStyle = null;
						URL url = new URL(elasticBrandingURL);
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						// Adds an HTTP Basic Authorization header, with the encoding built by
						// Utils from a properties asset.
						urlConnection.setRequestProperty("Authorization",
								"Basic " + Utils.getBasicAuthenticationEncoding(activityInstance, "json_user_auth.properties", "USERNAME", "PASSWORD"));
						if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							String server_response = readStream(urlConnection.getInputStream());
							Log.v("From JSON-SERVER", server_response);
							JSONObject privilegeJSObj = new JSONObject(server_response);
							JSONObject hitsJSObj = privilegeJSObj.getJSONObject("hits");
							// Only a positive hit total is accepted. The style comes from the
							// first hit's _source and is written to the local store under the same
							// key that checkForCachedData(type, SB_NAME) reads.
							if (hitsJSObj != null && hitsJSObj.optInt("total", -1) > 0) {
								JSONArray hitsArrJSObj = hitsJSObj.getJSONArray("hits");
								JSONObject sourceJSObj = hitsArrJSObj.getJSONObject(0).getJSONObject("_source");
								Gson gson = new Gson();
								compStyle = gson.fromJson(sourceJSObj.toString(), ComponentStyle.class);
								if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
									new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, INSPECTION_SB_NAME)
											+ "_COMP_STYLE", sourceJSObj.toString());
								} else if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
									new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, PDI_SB_NAME)
											+ "_COMP_STYLE", sourceJSObj.toString());
								}
							}
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Tells whether the inbox fragment, found by its class-name tag, is visible. With
	 * SELECTED_INBOX set to MY_QUEUE or MY_ORG_QUEUE it returns that visibility. Any other string
	 * returns false without looking up the fragment. With no string it falls back to the
	 * no-argument check.
	 */
	private boolean isFromInspInbox(Bundle inBundle) {
		boolean result = true;
		boolean outVal = false;
		if (inBundle != null && inBundle.getString("SELECTED_INBOX") != null) {
			if (inBundle.getString("SELECTED_INBOX").equalsIgnoreCase("MY_QUEUE")) {
				WorkQueueFragmentMeta curFragment = (WorkQueueFragmentMeta) activityInstance.getFragmentManager().findFragmentByTag(WorkQueueFragmentMeta.class.getName());
				outVal = (curFragment != null && curFragment.isVisible()) ? true : false;
				if (outVal)
					return result;
			} else if (inBundle.getString("SELECTED_INBOX").equalsIgnoreCase("MY_ORG_QUEUE")) {
				WorkQueueFragmentMeta curFragment = (WorkQueueFragmentMeta) activityInstance.getFragmentManager().findFragmentByTag(WorkQueueFragmentMeta.class.getName());
				outVal = (curFragment != null && curFragment.isVisible()) ? true : false;
				if (outVal)
					return result;
			}

		} else {

			outVal = isFromInspInbox();

		}
		result = outVal;
		return result;

	}

	/**
	 * True only when the fragment tagged with WorkQueueFragmentMeta's class name exists and is
	 * visible.
	 */
	private boolean isFromInspInbox() {
		boolean outVal = false;
		WorkQueueFragmentMeta curFragment = (WorkQueueFragmentMeta) activityInstance.getFragmentManager().findFragmentByTag(WorkQueueFragmentMeta.class.getName());
		outVal = (curFragment != null && curFragment.isVisible()) ? true : false;
		return outVal;
	}

	/**
	 * Parses a Meta payload and shows every app message's short description in one info dialog,
	 * each followed by a newline; for example, "Expired" and "Retry" appear as two lines. No
	 * dialog appears when the list is empty, and malformed JSON is printed and ignored.
	 */
	private void handleFailureData(String jsonString) {
		Gson gson = new Gson();
		try {
			Meta meta = gson.fromJson(jsonString, Meta.class);
			String metaStr = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
			}
			if (meta != null && meta.getAppMessages().size() > 0) {
				CommonUtilities.getInstance().showDialog(activityInstance, null, activityInstance.getString(R.string.MSG_INFO), metaStr, activityInstance.getString(R.string.MSG_OK));
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is not used: a new dialog on the static activity is returned each time. It uses
	 * the localized loading text, or a fixed English text when none is loaded.
	 * setCancelable(false) stops the back key from closing it.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog progressDialog) {
		String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		progressDialog = new ProgressDialog(activityInstance);
		if (loadingmessage == null) {
			progressDialog.setMessage("Loading Please wait...");
		} else {
			progressDialog.setMessage(loadingmessage);
		}
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	/**
	 * Reads the whole stream as text and joins lines with no separator, so "{", a newline and "}"
	 * become "{}", which keeps JSON valid. A read error returns what was read so far. The reader,
	 * and with it the stream, is closed in finally.
	 */
	private String readStream(InputStream in) {

		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response.toString();
	}

	/**
	 * Branding style shared by the inbox paths. It is set from download results or from the cache
	 * and serialized into BRANDING_JSON.
	 */
	public ComponentStyle compStyle;

	/**
	 * Each child gets its own tab and a fresh WorkQueueFragmentMeta. A tab shows its child's label
	 * when set, else the localized Inbox label, and all tabs use the Inbox icon. A child without an
	 * entity key leaves its tab's bundle with no
	 * entityName.
	 */
	private void addTabs(Activity context, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle, ClientMeta clientMetaObj) {
		if (clientMetaObj != null) {

			if (clientMetaObj.getChildrens() != null && clientMetaObj.getChildrens().size() > 0) {
				for (int childCount = 0; childCount < clientMetaObj.getChildrens().size(); childCount++) {
					WorkQueueFragmentMeta myInboxFragment = new WorkQueueFragmentMeta();
					CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
					// The default bar settings are applied again before each child's tab is made.
					actionBarSettings.setDefaultActionBarSettings(actionBar);
					String tabName = "";
					if (clientMetaObj.getChildrens().get(childCount) != null && clientMetaObj.getChildrens().get(childCount).getLabelName() != null) {
						tabName = clientMetaObj.getChildrens().get(childCount).getLabelName();
					}

					ActionBar.Tab myInbox = actionBarSettings.setTabTextAndIcon(context, actionBar, inboxTab, R.layout.inspection_tab_layout, R.id.inspection_tab_layout, R.id.inspection_tab_textView, R.id.inspection_tab_imageView, 
							(tabName.length() > 0) ? tabName : displayLocaleLabels(getActivityInstance().getResources().getString(R.string.Label_Inbox), getActivityInstance().getResources().getString(R.string.default_label_inbox)), context.getResources()
							.getString(R.string.INSPECTION_INBOX_IMAGE), typeFace);

					myInbox = actionBarSettings.setTabListenerForSB(myInbox, activityInstance.getFragmentManager(), myInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
					actionBarSettings.addTabsToActionBar(actionBar, myInbox);
					Bundle bundle2 = new Bundle();
					if (bundle != null) {
						// Every other key is copied as a String through toString, so a boolean
						// such as isFromOtherSB arrives as "true" or "false" and reads as false
						// through getBoolean.
						for (String key : bundle.keySet()) {
							if (!key.equalsIgnoreCase("entityName"))
								bundle2.putString(key, bundle.get(key).toString());
						}
					}
					if (clientMetaObj.getChildrens().get(childCount) != null && clientMetaObj.getChildrens().get(childCount).getEntityKey() != null) {
						bundle2.putString("entityName", clientMetaObj.getChildrens().get(childCount).getEntityKey());
					} 
					// Arguments are set after the tab has already been added to the bar.
					myInboxFragment.setArguments(bundle2);
				}
			}
		}
	}

	/**
	 * The bundle is passed to loadMetaAndMoveToInBox after BRANDING_JSON, URL, sb_name,
	 * isFromOtherSB and SELECTED_ENTITY_ID are added to it, so loadInbox sees these keys whether
	 * branding is cached and it runs at once, or branding has to be downloaded and it runs later.
	 */
	private void launchInbox(final Bundle inBundle) {
		Bundle bundle = new Bundle();
		if (clientMetaInsp != null && clientMetaInsp.getEntityKey() != null) {
			bundle.putString("entityName", clientMetaInsp.getEntityKey());
		} else if (selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
			bundle.putString("entityName", "WQInspectionForm");
		} else if (selectedSrc.equalsIgnoreCase("SB_FORMS")) {
			bundle.putString("entityName", "WQPDI");
		}
		// PICK_LIST_JSON is copied only when it is present and non-empty.
		if (inBundle != null && inBundle.containsKey("PICK_LIST_JSON") && inBundle.getString("PICK_LIST_JSON") != null && inBundle.getString("PICK_LIST_JSON").length() > 0) {
			bundle.putString("PICK_LIST_JSON", inBundle.getString("PICK_LIST_JSON"));
		}
		Gson gson = new Gson();
		bundle.putString("BRANDING_JSON", gson.toJson(InspectionSpecs.getInstance().compStyle));
		bundle.putString("URL", elasticInboxURL);
		// sb_name here is selectedSrc itself, for example "SB_FORMS". loadInbox does not read it
		// and sets its own sb_name from the storage-name constants.
		bundle.putString("sb_name", selectedSrc);
		if (inBundle != null && inBundle.containsKey("isFromOtherSB")) {
			bundle.putBoolean("isFromOtherSB", inBundle.getBoolean("isFromOtherSB"));
		}
		if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) {
			String selId = inBundle.getString("SELECTED_ENTITY_ID");
			bundle.putString("SELECTED_ENTITY_ID", selId);
		}
		// Hands over the bundle, which has no SELECTED_INBOX key, so isFromInspInbox checks only
		// the visibility of the inbox fragment.
		loadMetaAndMoveToInBox(bundle);
	}


	/**
	 * True only when all six cached sections exist for the current source. && stops at the first
	 * missing one, so later checks and their side effects, such as loading compStyle, run only
	 * when every earlier section is cached. META_JSON is checked first and loads the summary when
	 * present.
	 */
	public boolean isCacheAvailable() {
		return (checkForCachedData("META_JSON") && checkForCachedData("LOOKUP_DEFN") && checkForCachedData("MULTI_LOOKUP_DEFN") && checkForCachedData("GEN_SEARCH_DEFN") && checkForCachedData("CATALOG_DEFN") && checkForCachedData("COMP_STYLE"));
	}

	/**
	 * Keys are the storage name for selectedSrc upper-cased, plus a suffix; for SB_FORMS, that is
	 * the storage name for "SB_FORMS" followed by "_META_JSON". These keys differ from those of
	 * the two-argument version, which uses INSPECTION_META or PDI_META. META_JSON and COMP_STYLE
	 * also parse their JSON into the shared fields, the other types only test for a non-empty
	 * string, and unknown types return false.
	 */
	private boolean checkForCachedData(String type) {
		boolean outVal = false;
		switch (type) {
		case "META_JSON":
			String str = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_META_JSON");
			if (str != null && str.length() > 0) {
				Gson gson = new Gson();
				inspectionMetaSummaryObj = gson.fromJson(str, MZMetaSummary.class);
				outVal = true;
			}
			break;
		case "CATALOG_DEFN":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_CATALOG_DEFN");
			if (str != null && str.length() > 0) {
				outVal = true;
			}
			break;
		case "LOOKUP_DEFN":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_LOOKUP_DEFN");
			if (str != null && str.length() > 0) {
				outVal = true;
			}
			break;
		case "MULTI_LOOKUP_DEFN":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_MULTI_LOOKUP_DEFN");
			if (str != null && str.length() > 0) {
				outVal = true;
			}
			break;
		case "GEN_SEARCH_DEFN":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_GEN_SEARCH_DEFN");
			if (str != null && str.length() > 0) {
				outVal = true;
			}
			break;
		case "COMP_STYLE":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, selectedSrc.toUpperCase()) + "_COMP_STYLE");
			if (str != null && str.length() > 0) {
				Gson gson = new Gson();
				compStyle = gson.fromJson(str, ComponentStyle.class);
				outVal = true;
			}
			break;
		}
		return outVal;
	}
	
	/**
	 * Shows the customer list from a bundled JSON asset instead of a URL. The file's text is
	 * passed to the fragment as LOCAL_JSON.
	 */
	public void loadBulkChecklistCustomers(Activity context) {
		Bundle bundle = new Bundle();
		String inboxData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "bulk_checklist_customers_list.json");
		bundle.putString("LOCAL_JSON", inboxData);
		bundle.putString("sb_name", "Customers");
		bundle.putString("entityName", "BulkInspectionByCustomer");
		BulkCheckListCustomersFragment checkListCustomersFragment = new BulkCheckListCustomersFragment();
		NavigationHandler.getInstance().navigateToFragment(container_ID, context.getFragmentManager(), context.getFragmentManager().beginTransaction(), checkListCustomersFragment, bundle);

	}

}
