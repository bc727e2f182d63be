/*
 * Holds the shared state for the service plan screens in one eagerly created instance: the host
 * activity and container, the action bar, a font, the role-derived group name, search URLs built
 * from a properties asset, and the metadata summary and branding style downloaded for the module.
 * An init method must run first, because later steps read the stored activity for session, role
 * and asset lookups. Init resets the action bar in most variants and builds the URLs. It then
 * either navigates to an overview fragment, or downloads metadata through a result receiver and,
 * once no requests remain pending, opens the inbox fragment with a bundle carrying entity name,
 * branding JSON and inbox URL. Cached copies of metadata can also be read back from offline
 * storage by key.
 */
package com.selvimex.serviceplan.meta.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.fragment.ServicePlanOverviewFragment;
import com.selvimex.serviceplan.meta.fragment.ServicePlanInboxFragment;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Its fields are public and mutable, and the getter always returns the same instance, so every
 * caller reads and changes one shared state.
 */
public class ServicePlanSpecsMeta implements Constants {

	/**
	 * private Instance maintained for singleton object creation
	 */
	private static ServicePlanSpecsMeta servicePlanSpecsInstance = new ServicePlanSpecsMeta();
	/**
	 * Tell the Container Id of the Main Activity, NAvigation Handler takes this
	 * Container Id for navigating from one activity to the other.
	 */
	public int container_ID = 0;
	/**
	 * Each init variant sets this to the same value as container_ID.
	 */
	public int mainContainer_ID = 0;

	/**
	 * Activity Instance variable initialized with the Parent Activity
	 * (MainActivity)
	 */
	public Activity activityInstance = null;
	/**
	 * Each init variant sets this to the same activity as activityInstance.
	 */
	public Activity mainActivityInstance = null;

	/*
	 * Activity Instance variable initialized with the Sub Activity
	 */
	public int subContainer_ID = 0;
	public Activity subActivityInstance = null;

	/* Main Activity Content Tabs */
	public ActionBar.Tab myInbox = null;
	public Fragment myInboxFragment = null;
	public ActionBar.Tab myOrgInbox = null;
	public Fragment myOrgInboxFragment = null;

	/* ActionBar */
	ActionBar actionBar = null;

	/**
	 * These four are static and are overwritten on every initElasticURLS call; they keep the raw
	 * templates before their placeholders are filled.
	 */
	public static String ELASTIC_BASE_URL = null;
	public static String ELASTIC_INBOX_SERVICE_URL = null;
	public static String ELASTIC_META_SERVICE_URL = null;
	public static String ELASTIC_BRANDING_URL = null;
	/**
	 * Each init variant resets this to "SERVICE_PLAN", and checkForCachedData uses it to derive
	 * the storage name of cached entries.
	 */
	public static String SB_NAME = "SERVICE_PLAN";
	
	/**
	 * These hold full URLs: the trimmed base URL joined to the trimmed template after its
	 * placeholders are replaced. They are rebuilt on each initElasticURLS call.
	 */
	public String elasticInboxURL=null;
	public String elasticMetaURL=null;
	public String elasticBrandingURL=null;

	public Typeface typeFace = null;
	@SuppressWarnings("unused")
	private DrawerLayout mDrawerLayout;
	@SuppressWarnings("unused")
	private ExpandableListView mLeftDrawerList;

	/**
	 * Holds the result of getGroupName: one of "customer", "dealer", "technician" or "company".
	 */
	String userTypeCode;
	
	/**
	 * Each initElasticURLS call loads the asset into this same object, so keys from earlier loads
	 * stay unless they are overwritten.
	 */
	private Properties SERVICE_PLAN_PROPERTIES = new Properties();

	/**
	 * Replaced by a new dialog at the start of each download; the receivers update its message and
	 * dismiss it.
	 */
	ProgressDialog prDialog;


	private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
	
	/**
	 * Client metadata for "INBOX-SRVCPLAN"; launchInbox reads its entity key.
	 */
	ClientMeta clientMetaSP = null;

	public LookupDefn lookupDefn;

	public CatalogDefn catalogDefn;

	public ComponentStyle compStyle;

	/**
	 * singleton does not initials anyting
	 */
	private ServicePlanSpecsMeta() {

	}

	/**
	 * Filled by the download receivers or by a META_JSON cache read, and set to null at the start
	 * of each download.
	 */
	public MZMetaSummary servicePlanMetaSummeryObj;

	/**
	 * Static return make this as factory Instance
	 * 
	 * @return {@link ServicePlanSpecsMeta}.class object
	 */
	public static ServicePlanSpecsMeta getServicePlanSpecsInstance() {
		// Returns the instance created when the class loads, so there is no lazy-initialisation
		// race.
		return servicePlanSpecsInstance;
	}

	// Bundle object is required to use as a Placeholder where ever required.
	Bundle tabsBundle;
/**
 * Launches the Overview if the overview feature is included, otherwise the Inbox.
 * @param context
 * @param container_ID
 * @param drawerLayout
 * @param stackedTabListView
 */
	public void initServicePlanSpecs(Activity context, int container_ID,
			DrawerLayout drawerLayout, ExpandableListView stackedTabListView) {

		
		// When the overview feature is included the overview opens; otherwise the metadata
		// downloads and the inbox opens.
		if(AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_OVERVIEW")){
			initServicePlanSpecs(context, container_ID, drawerLayout, stackedTabListView, "overview");
		}else{
			initServicePlanSpecs(context, container_ID, drawerLayout, stackedTabListView, "inbox");
		}
	

	}
/**
 * 
 * @param context
 * @param container_ID
 * @param drawerLayout
 * @param stackedTabListView
 * @param launchScreen
 */
	public void initServicePlanSpecs(Activity context, int container_ID,
			DrawerLayout drawerLayout, ExpandableListView stackedTabListView,String launchScreen){

		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = context;
		this.mainActivityInstance = context;
		this.mDrawerLayout = drawerLayout;
		this.mLeftDrawerList = stackedTabListView;
	
		// The icon font is loaded from assets again on every init call.
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		actionBar = context.getActionBar();
		// Clearing tabs and switching to standard mode keeps tabs left by an earlier screen from
		// staying visible.
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		

		clientMetaSP = SyncHandler.getInstance().getSBClientMetaData(this.activityInstance, "INBOX-SRVCPLAN");

		// This must come after activityInstance is set, because the role checks read it.
		userTypeCode = getGroupName();
		SB_NAME = "SERVICE_PLAN";
		
		// Runs after activityInstance is set, because the placeholder fill reads tenant id and
		// installation code through it.
		initElasticURLS(context);
		
		// A non-empty launchScreen is matched by value. Anything other than "inbox" opens the
		// overview; for example "settings" falls to the default branch.
		if (launchScreen != null && !launchScreen.isEmpty()) {

			Bundle bundle;
			bundle = new Bundle();

			switch (launchScreen) {
			case "inbox":
				// A null bundle means launchInbox adds no OVERVIEW_NEW flag.
				loadMetaAndMoveToInBox(null);
				break;
			case "overview":
				// Tells the overview fragment which module opened it.
				bundle.putString("selected_smartBlox_src","SB_PLAN");
				NavigationHandler.getInstance()
						.navigateToFragment(
								container_ID,
								activityInstance.getFragmentManager(),
								activityInstance.getFragmentManager()
										.beginTransaction(),
								new ServicePlanOverviewFragment(), bundle);
				break;
			
			default:
				bundle.putString("selected_smartBlox_src","SB_PLAN");
				NavigationHandler.getInstance()
						.navigateToFragment(
								container_ID,
								activityInstance.getFragmentManager(),
								activityInstance.getFragmentManager()
										.beginTransaction(),
								new ServicePlanOverviewFragment(), bundle);
				break;
			}

		} else {
			
			// A null or empty launchScreen falls back to the same feature check as the
			// four-argument init.
			if(AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")){
				Bundle bundle;
				bundle = new Bundle();
				bundle.putString("selected_smartBlox_src","SB_PLAN");
				NavigationHandler.getInstance()
						.navigateToFragment(
								container_ID,
								activityInstance.getFragmentManager(),
								activityInstance.getFragmentManager()
										.beginTransaction(),
								new ServicePlanOverviewFragment(), bundle);
			}else{
				loadMetaAndMoveToInBox(null);
			}

		}

	}
	/**
	 * Loads the meta and launches the Inbox with the given bundle
	 * @param context
	 * @param container_ID
	 * @param drawerLayout
	 * @param stackedTabListView
	 * @param inBundle
	 */
	public void initServicePlanSpecs(Activity context, int container_ID,
			DrawerLayout drawerLayout, ExpandableListView stackedTabListView,
			Bundle inBundle) {

		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = context;
		this.mainActivityInstance = context;
		this.mLeftDrawerList = stackedTabListView;
		this.mDrawerLayout = drawerLayout;
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		actionBar = context.getActionBar();
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		clientMetaSP = SyncHandler.getInstance().getSBClientMetaData(this.activityInstance, "INBOX-SRVCPLAN");
		// Kept so that addTabs can read tab labels and entity names later.
		tabsBundle = inBundle;
		userTypeCode = getGroupName();

		
		SB_NAME = "SERVICE_PLAN";
		
		initElasticURLS(context);
		
		// Unlike the String variant, this always goes to the inbox, passing the caller's bundle so
		// that an OVERVIEW_NEW key can be carried through.
		loadMetaAndMoveToInBox(inBundle);

	}

	/**
	 * Creates the tabs for Inbox.
	 * 
	 * @param context
	 *            , Activity context
	 * @param mDrawerLayout
	 * @param mLeftDrawerList
	 * @param bundle
	 */
	private void addTabs(Activity context, DrawerLayout mDrawerLayout,
			ExpandableListView mLeftDrawerList, Bundle bundle) {
		// Builds two inbox tabs, each bound to its own inbox fragment through the action bar
		// settings listener. The labels come from tabsBundle keys LABEL_NAME_TAB1 and
		// LABEL_NAME_TAB2 and stay null when a key is missing.
		Bundle dataBundle;
		myInboxFragment = new ServicePlanInboxFragment();

		myOrgInboxFragment = new ServicePlanInboxFragment();

		CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();

		// set default action tabs
		actionBarSettings.setDefaultActionBarSettings(actionBar);

		String tab1LabelName = null;

		String tab2LabelName = null;

		if (tabsBundle.getString("LABEL_NAME_TAB1") != null) {
			tab1LabelName = (tabsBundle.getString("LABEL_NAME_TAB1"));
		}

		if (tabsBundle.getString("LABEL_NAME_TAB2") != null) {
			tab2LabelName = (tabsBundle.getString("LABEL_NAME_TAB2"));
		}

		myInbox = actionBarSettings.setTabTextAndIcon(context, actionBar,
				myInbox, R.layout.service_tab_layout,
				R.id.service_tab_layout, R.id.service_tab_textView,
				R.id.service_tab_imageView, tab1LabelName, context
						.getResources().getString(R.string.icon_drawer3),
				typeFace);

		myOrgInbox = actionBarSettings.setTabTextAndIcon(context, actionBar,
				myOrgInbox, R.layout.service_tab_layout,
				R.id.service_tab_layout, R.id.service_tab_textView,
				R.id.service_tab_imageView, tab2LabelName, context
						.getResources().getString(R.string.icon_drawer3),
				typeFace);

		myInbox = actionBarSettings.setTabListenerForSB(myInbox,
				activityInstance.getFragmentManager(), myInboxFragment,
				container_ID, mDrawerLayout, mLeftDrawerList);

		myOrgInbox = actionBarSettings.setTabListenerForSB(myOrgInbox,
				activityInstance.getFragmentManager(), myOrgInboxFragment,
				container_ID, mDrawerLayout, mLeftDrawerList);

		actionBarSettings.addTabsToActionBar(actionBar, myInbox);
		actionBarSettings.addTabsToActionBar(actionBar, myOrgInbox);

		// create a bundle to pass to inbox tab
		dataBundle = bundle;
		// dataBundle is the caller's bundle itself, not a copy, so adding entityName changes the
		// bundle the caller holds.
		if (tabsBundle.getString("ENTITY_NAME_TAB1") != null) {
			// just passed the bundle from framework
			dataBundle.putString("entityName",
					tabsBundle.getString("ENTITY_NAME_TAB1"));
		}
		myInboxFragment.setArguments(dataBundle);

		Bundle orgBundle = new Bundle();

		/*
		 * dynamically copy the data to org bundle. Any number of properties can
		 * be passed from outside to inside loosely coupled
		 */
		if (bundle != null) {
			// Copies every key except entityName, in any letter case, storing each value as a
			// string. An int 7, for example, becomes "7", so the fragment must read it with
			// getString.
			for (String key : bundle.keySet()) {

				if (!key.equalsIgnoreCase("entityName"))
					orgBundle.putString(key, bundle.get(key).toString());
			}
		}

		// The second tab gets its own entityName only when ENTITY_NAME_TAB2 is present; otherwise
		// its bundle has none.
		if (tabsBundle.getString("ENTITY_NAME_TAB2") != null) {
			// just passed the bundle from framework
			orgBundle.putString("entityName",
					tabsBundle.getString("ENTITY_NAME_TAB2"));
		}
		myOrgInboxFragment.setArguments(orgBundle);

	}

	/**
	 * Creates the tabs for Inbox
	 * 
	 * @param context
	 * @param mDrawerLayout
	 * @param mLeftDrawerList
	 * @param bundle
	 * @param clientMetadata
	 */
	private void addTabs(Activity context, DrawerLayout mDrawerLayout,
			ExpandableListView mLeftDrawerList, Bundle bundle,
			ClientMeta clientMetadata) {

		// Adds one tab per child of the client metadata and returns without adding any when the
		// metadata or its child list is null or empty.
		if (clientMetadata == null) {
			return;
		}

		if (clientMetadata.getChildrens() == null
				|| clientMetadata.getChildrens().size() <= 0) {
			return;
		}

		int len = clientMetadata.getChildrens().size();
		Fragment fragInstance;
		for (int ii = 0; ii < len; ii++) {
			fragInstance = new ServicePlanInboxFragment();

			CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();

			// set default action tabs
			actionBarSettings.setDefaultActionBarSettings(actionBar);
			ActionBar.Tab tab = null;
			// The label stays "" when the child or its label is null.
			String tab1LabelName = "";

			if (clientMetadata.getChildrens().get(ii) != null
					&& clientMetadata.getChildrens().get(ii).getLabelName() != null) {

				tab1LabelName = clientMetadata.getChildrens().get(ii)
						.getLabelName();
			}

			tab = actionBarSettings.setTabTextAndIcon(context, actionBar, tab,
					R.layout.service_tab_layout,
					R.id.service_tab_layout, R.id.service_tab_textView,
					R.id.service_tab_imageView, tab1LabelName, context
							.getResources().getString(R.string.icon_drawer3),
					typeFace);

			tab = actionBarSettings.setTabListenerForSB(tab,
					activityInstance.getFragmentManager(), fragInstance,
					container_ID, mDrawerLayout, mLeftDrawerList);

			actionBarSettings.addTabsToActionBar(actionBar, tab);

			// create a bundle to pass to inbox tab
			Bundle orgBundle = new Bundle();

			/*
			 * dynamically copy the data to org bundle. Any number of properties
			 * can be passed from outside to inside loosely coupled
			 */
			if (bundle != null) {
				// Each tab gets its own copy of the shared bundle with entityName left out, so one
				// tab's entity cannot leak into another.
				for (String key : bundle.keySet()) {

					if (!key.equalsIgnoreCase("entityName"))
						orgBundle.putString(key, bundle.get(key).toString());
				}
			}

			// entityName comes from the child's entity key; when that is null the fragment
			// receives no entityName at all.
			if (clientMetadata.getChildrens().get(ii) != null
					&& clientMetadata.getChildrens().get(ii).getEntityKey() != null) {

				// just passed the bundle from framework
				orgBundle.putString("entityName", clientMetadata.getChildrens()
						.get(ii).getEntityKey());
			}
			fragInstance.setArguments(orgBundle);

		}

	}

	/**
	 * public initializations required for service plan
	 * 
	 * @param context
	 * @param container_ID
	 * @param inBundle
	 */
	public void initServicePlanSpecs(Activity context, int container_ID,
			Bundle inBundle) {

		// This lighter init takes no drawer views and leaves the action bar's tabs and navigation
		// mode unchanged; it only stores the action bar.
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = context;
		this.mainActivityInstance = context;

		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		userTypeCode = getGroupName();
		actionBar = context.getActionBar();
		
		clientMetaSP = SyncHandler.getInstance().getSBClientMetaData(this.activityInstance, "INBOX-SRVCPLAN");

		SB_NAME = "SERVICE_PLAN";
		
		initElasticURLS(context);
		
		loadMetaAndMoveToInBox(inBundle);
	}
	/**
	 * To get the Elastic url values from the Properties file.
	 * @param context
	 */
	private void initElasticURLS(Activity context) {
		InputStream instream;
		try {
			// The asset is read on every call; the catch below handles a missing or unreadable
			// file.
			instream = context.getAssets().open("service_order.properties");
			SERVICE_PLAN_PROPERTIES.load(instream);

			ELASTIC_BASE_URL = SERVICE_PLAN_PROPERTIES
					.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = SERVICE_PLAN_PROPERTIES
					.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = SERVICE_PLAN_PROPERTIES
					.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = SERVICE_PLAN_PROPERTIES
					.getProperty("ELASTIC_BRANDING_URL");
			
			
			// For example, base "B/" and template "idx/_search?q=installationCode:%IC%" with
			// installation code X1 give "B/idx/_search?q=installationCode:X1".
			this.elasticInboxURL = ELASTIC_BASE_URL.trim()
					+ updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			this.elasticMetaURL = ELASTIC_BASE_URL.trim()
					+ updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			this.elasticBrandingURL = ELASTIC_BASE_URL.trim()
					+ updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();						
			instream.close();
		} catch (IOException ioe) {

			// On an IOException, built-in templates are used. Branding takes whatever the
			// properties already hold, else "", in which case elasticBrandingURL becomes the base
			// URL alone.
			ELASTIC_BASE_URL = "https://elastic-cluster.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			ELASTIC_BRANDING_URL = SERVICE_PLAN_PROPERTIES
					.getProperty("ELASTIC_BRANDING_URL", "");

			this.elasticInboxURL = ELASTIC_BASE_URL.trim()
					+ updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			this.elasticMetaURL = ELASTIC_BASE_URL.trim()
					+ updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			this.elasticBrandingURL = ELASTIC_BASE_URL.trim()
					+ updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}
	}

	/**
	 * String.replace swaps every occurrence of each placeholder. %SBN% is filled with
	 * "ServicePlan", which differs from the SB_NAME value "SERVICE_PLAN".
	 */
	private String updateElasticInboxUrl(String inURL) {
		String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";

		String installationCode = Utils
				.geteInstallationCode(activityInstance);

		inURL = inURL.replace("%IC%", installationCode);
		inURL = inURL.replace("%TID%", tenantId);
		inURL = inURL.replace("%SBN%", "ServicePlan");

		return inURL;

	}

	/**
	 * Besides the inbox placeholders, %FN% takes the group name, so the metadata query differs by
	 * role; a dealer, for example, gets "function:dealer".
	 */
	private String updateElasticMetaUrl(String inURL) {
		String tenantId = CommonUtilities.getInstance().getUserSessionInfo(this.activityInstance).getTenant().getTenantId() + "";

		String installationCode = Utils
				.geteInstallationCode(activityInstance);

		inURL = inURL.replace("%IC%", installationCode);
		inURL = inURL.replace("%TID%", tenantId);
		inURL = inURL.replace("%SBN%", "ServicePlan");
		inURL = inURL.replace("%FN%", getGroupName());

		return inURL;

	}

	/**
	 * Only %IC% and %TID% are replaced here; any other placeholder stays as written.
	 */
	private String updateElasticBrandingUrl(String inURL) {
		String tenantId = CommonUtilities.getInstance().
				getUserSessionInfo(this.activityInstance).getTenant().getTenantId() + "";

		String installationCode = Utils
				.geteInstallationCode(activityInstance);


		inURL = inURL.replace("%IC%", installationCode);
		inURL = inURL.replace("%TID%", tenantId);


		return inURL;

	}

	/**
	 * To the check the current user role.
	 * @return
	 */
	private String getGroupName() {
		// Each later check overwrites earlier ones, so precedence runs company over technician
		// over dealer over customer. A user with both dealer and technician roles gets
		// "technician", and a user with none gets "customer".
		String groupName = "customer";
		String dealerRoleStr = "ServicePlan_User_Save";
		String adminRoleStr = "ServicePlan_Save";
		String customerRoleStr = "ServicePlan_Customer_Save";
		String TechnicianRoleStr = "TechnicianActivity_User_Save";

		boolean iscustomer = CommonUtilities.getInstance().isRoleAvailable(
				customerRoleStr, activityInstance);
		if (iscustomer) {
			groupName = "customer";
		}

		boolean isdealer = CommonUtilities.getInstance().isRoleAvailable(
				dealerRoleStr, activityInstance);
		if (isdealer) {
			groupName = "dealer";
		}

		boolean istechnician = CommonUtilities.getInstance().isRoleAvailable(
				TechnicianRoleStr, activityInstance);
		if (istechnician) {
			groupName = "technician";
		}

		// verify if the user is admin
		boolean isAdmin = CommonUtilities.getInstance().isRoleAvailable(
				adminRoleStr, activityInstance);
		if (isAdmin) {

			groupName = "company";
		}

		return groupName;
	}

	/**
	 * The entry name is the module storage name plus a suffix, e.g. "_META_JSON". The result is
	 * true only for a non-null, non-empty stored string. Only META_JSON and COMP_STYLE also
	 * deserialize into fields; the other keys just report presence, and an unknown key returns
	 * false.
	 */
	private boolean checkForCachedData(String key) {
		boolean outVal = false;
		switch (key) {
		case "META_JSON":
			String cachedServicePlanMetaData = new OfflineDataHelper()
					.getEntityFromDB(activityInstance,
							Utils.getInstance()
									.getMetaStorageName(activityInstance, SB_NAME)
									+ "_META_JSON");
 
			if (cachedServicePlanMetaData != null
					&& cachedServicePlanMetaData.length() > 0) {
				servicePlanMetaSummeryObj = new Gson().fromJson(
						cachedServicePlanMetaData, MZMetaSummary.class);
				outVal = true;
			}
			break;

		case "COMP_STYLE":
			String cachedBrandingData = new OfflineDataHelper()
					.getEntityFromDB(activityInstance,
							Utils.getInstance()
									.getMetaStorageName(activityInstance, SB_NAME)
									+ "_COMP_STYLE");

			if (cachedBrandingData != null && cachedBrandingData.length() > 0) {
				this.compStyle = new Gson().fromJson(cachedBrandingData,
						ComponentStyle.class);
				outVal = true;
			}
			break;

		case "CATALOG_DEFN":

			String cachedCatalogDefnData = new OfflineDataHelper()
					.getEntityFromDB(activityInstance,
							Utils.getInstance()
									.getMetaStorageName(activityInstance, SB_NAME)
									+ "_CATALOG_DEFN");

			if (cachedCatalogDefnData != null
					&& cachedCatalogDefnData.length() > 0) {

				outVal = true;
			}
			break;
		case "LOOKUP_DEFN":

			String cachedLookupDefnData = new OfflineDataHelper()
					.getEntityFromDB(activityInstance,
							Utils.getInstance()
									.getMetaStorageName(activityInstance, SB_NAME)
									+ "_LOOKUP_DEFN");

			if (cachedLookupDefnData != null
					&& cachedLookupDefnData.length() > 0) {
				outVal = true;
			}
			break;
		case "MULTI_LOOKUP_DEFN":

			String cachedMultiLookupDefnData = new OfflineDataHelper()
					.getEntityFromDB(activityInstance,
							Utils.getInstance()
									.getMetaStorageName(activityInstance, SB_NAME)
									+ "_MULTI_LOOKUP_DEFN");

			if (cachedMultiLookupDefnData != null
					&& cachedMultiLookupDefnData.length() > 0) {
				outVal = true;
			}
			break;
		case "GEN_SEARCH_DEFN":

			String genericSearchData = new OfflineDataHelper()
					.getEntityFromDB(activityInstance,
							Utils.getInstance()
									.getMetaStorageName(activityInstance, SB_NAME)
									+ "_GEN_SEARCH_DEFN");

			if (genericSearchData != null && genericSearchData.length() > 0) {
				outVal = true;
			}
			break;
		default:
			break;
		}
		return outVal;
	}
	

	
/**
 * Complete download of all the required meta files such as inbox-meta, branding
 * @param downloadListener
 */
	public void processRequiredMeta(final DownloadListener downloadListener) {

		// Requires an earlier init, because the URLs and dialog are built from the stored
		// activityInstance.
		initElasticURLS(this.activityInstance);
		// Cleared so that the listener reports only what this download delivers; it stays null if
		// no summary arrives.
		servicePlanMetaSummeryObj = null;
		this.compStyle = null;


		prDialog = setUIForProgressDialog(prDialog);

		if (prDialog != null && !this.activityInstance.isFinishing())
			prDialog.show();
		
		ResultReceiver receiver = null;
		// new Handler() binds to the calling thread's looper, so onReceiveResult runs on that
		// thread and can touch the dialog.
		receiver  = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(final int resultCode,
					final Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);

								
				if (resultData != null) {
					
					// The result string is parsed as a JSON object first; if that fails, the
					// exception is caught and nothing is stored, even for META_TYPE results.
					if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
						try {
								
							String strSourceMeta = resultData.getString("intent_service_result");
							JSONObject sourceJSObj = null;							
							sourceJSObj = new JSONObject(strSourceMeta);
														
							// In a complete payload the summary sits under "meta-json", while the
							// whole payload is parsed as the branding style when it has "icons" or
							// "title". getBoolean yields false when the flag is absent.
							if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
								
								/*Meta-Summary*/
								if(sourceJSObj.has("meta-json")){
									servicePlanMetaSummeryObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);		
								}
								
								/*Branding Data*/
								if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {
									String strBrandingSourceMeta = resultData.getString("intent_service_result");
									compStyle = new Gson().fromJson(strBrandingSourceMeta,ComponentStyle.class);					
								}
								
							}else if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
									
									String metaType = resultData.getString("META_TYPE");
									
									// Single-type payloads hold the object itself, so the whole
									// string is deserialized; other META_TYPE values are skipped.
									switch(metaType){
									
									case "meta-json":
										servicePlanMetaSummeryObj= new Gson().fromJson(strSourceMeta, MZMetaSummary.class);
										break;
									
									case "icons":
										compStyle = new Gson().fromJson(strSourceMeta,
												ComponentStyle.class);
										break;
									default:
										break;
									
									}
									
								}							
													
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Progress text names the request being fetched, e.g. "Downloading icons...".
					if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
						
						prDialog.setMessage("Downloading "+ resultData.getString("REQUEST_NAME")+ "...");												
					}
					
					// Bundle.getInt returns 0 when the key is missing, so a result without the
					// count also ends the wait. The dialog is dismissed, then the listener gets
					// true and the current summary, which may be null.
					if (resultData.getInt("waitingIntentCount") == 0) {
						if (prDialog != null && prDialog.isShowing()) {
							prDialog.dismiss();
						}
						
						if(downloadListener != null){
							downloadListener.onDownloadCompleted(true, servicePlanMetaSummeryObj);
							return;
						}						
					}					
				}				
			}};
			
		CacheHandler.getInstance().downloadCompleteSRVCPLN_Meta(this.activityInstance,false,receiver );			
}
	
	/**
	 * To initiate and start the downloading of all the data from server.
	 * @param inBundle
	 */
	private void loadMetaAndMoveToInBox(final Bundle inBundle) {

		// Uses the same result handling as processRequiredMeta, but finishes by opening the inbox
		// instead of calling a listener.
		servicePlanMetaSummeryObj = null;
		this.compStyle = null;

		prDialog = setUIForProgressDialog(prDialog);

		if (prDialog != null && !this.activityInstance.isFinishing())
			prDialog.show();

			ResultReceiver receiver = null;
			receiver  = new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(final int resultCode,
						final Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);

									
					if (resultData != null) {
						
						if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
							try {
									
								String strSourceMeta = resultData.getString("intent_service_result");
								JSONObject sourceJSObj = null;							
								sourceJSObj = new JSONObject(strSourceMeta);
															
								if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
									
									/*Meta-Summary*/
									if(sourceJSObj.has("meta-json")){
										servicePlanMetaSummeryObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);		
									}
									
									/*Branding Data*/
									if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {
										String strBrandingSourceMeta = resultData.getString("intent_service_result");
										compStyle = new Gson().fromJson(strBrandingSourceMeta,ComponentStyle.class);					
									}
									
								}else if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
										
										String metaType = resultData.getString("META_TYPE");
										
										switch(metaType){
										
										case "meta-json":
											servicePlanMetaSummeryObj= new Gson().fromJson(strSourceMeta, MZMetaSummary.class);
											break;
										
										case "icons":
											compStyle = new Gson().fromJson(strSourceMeta,
													ComponentStyle.class);
											break;
										default:
											break;
										
										}
										
									}							
														
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
							
							prDialog.setMessage("Downloading "+ resultData.getString("REQUEST_NAME")+ "...");												
						}
						
						// The inbox opens once no requests are pending, whether or not any
						// metadata was stored.
						if (resultData.getInt("waitingIntentCount") == 0) {
							if (prDialog != null && prDialog.isShowing()) {
								prDialog.dismiss();
							}
							
							launchInbox(inBundle);
						}				
					}
					
				}
				};
				
			CacheHandler.getInstance().downloadCompleteSRVCPLN_Meta(this.activityInstance, false,receiver );			

	}
	
	/**
	 * Launch the Inbox UI  SB_ServicePlan layout
	 * @param inBundle
	 */
	private void launchInbox(final Bundle inBundle) {
		// Uses the client metadata entity key when present, else "WQServicePlan".
		Bundle bundle = new Bundle();
		
		if(clientMetaSP!=null && clientMetaSP.getEntityKey()!=null){
			bundle.putString("entityName", clientMetaSP.getEntityKey());
		}else{
			bundle.putString("entityName", "WQServicePlan");
		}
		
		// The singleton is this same object. Gson writes a null style as the string "null".
		bundle.putString("BRANDING_JSON", new Gson().toJson(ServicePlanSpecsMeta
				.getServicePlanSpecsInstance().compStyle));
		
		// Relies on initElasticURLS having run; otherwise the URL is null.
		bundle.putString("URL", elasticInboxURL);
		
		bundle.putString("sb_name", "SERVICE_PLAN");
				
		// Only the presence of the key is checked; the value passed on is always "NEW".
		if(inBundle != null	&& inBundle.containsKey("OVERVIEW_NEW")){
			bundle.putString("OVERVIEW_NEW", "NEW");
		}	
		
		Fragment fragInstance;
		fragInstance = new ServicePlanInboxFragment();
		
		NavigationHandler.getInstance()
				.navigateToFragment(container_ID,
						activityInstance.getFragmentManager(),
						activityInstance.getFragmentManager()
								.beginTransaction(), fragInstance, bundle);	
	}

	/**
	 * Lines are appended without separators, so "a\nb" becomes "ab". On a read error it returns
	 * what was read before the failure.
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
	 * The passed dialog is replaced by a new one each time. It uses the localized loading text or
	 * an English fallback and is non-cancelable, so only the receivers dismiss it.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog prDialog) {
		String loadingmessage = LocalizationCommonMessages.getInstance()
				.getLocalised_loadingplswait_text();

		prDialog = new ProgressDialog(this.activityInstance);
		// showing loading message while updating inbox
		if (loadingmessage == null) {
			prDialog.setMessage("Loading Please wait...");

		} else {
			prDialog.setMessage(loadingmessage);
		}
		prDialog.setIndeterminate(false);
		prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prDialog.setCancelable(false);
		return prDialog;
	}
}
