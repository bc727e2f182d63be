/*
 * Keeps the registration module's shared state in one eagerly created singleton: the current
 * activities and fragment container ids, loaded property sets, branding, search service URLs and
 * downloaded meta. The initRegistrationSpecs overloads pick a start screen from the user's group,
 * login state and feature flags. The choices are bulk registration, a meta-based inbox or
 * dashboard, or classic action bar tabs, and each path runs initCommonFeatures first.
 * initElasticURLS reads the tenant and installation code through activityInstance, so that field
 * has to be set before URLs are built. processRequiredMeta and loadMetaAndMoveToInBox download
 * meta through CacheHandler and parse each reply into registrationMetaSummeryObj and compStyle.
 */
package com.selvimex.registration.meta.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.fragment.BulkRegistrationGetStartedPage;
import com.selvimex.registration.fragment.RegistrationDashboardFragment;
import com.selvimex.registration.fragment.RegistrationInboxFragmentMeta;
import com.selvimex.registration.fragment.RegistrationNewFragment;
import com.selvimex.registration.fragment.RegistrationWorkQueueFragment;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only one instance exists, because the constructor is private. Every caller reaches the same
 * fields through getInstance, so a value set by one screen is seen by all the others.
 */
public class RegistrationSpecsMeta {

	/**
	 * Filled by initCommonFeatures. Each one keeps its earlier value, or null, when ServiceManager
	 * returns no stream for that file.
	 */
	public Properties registration_entities_properties, registration_service_properties;
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static RegistrationSpecsMeta instance = new RegistrationSpecsMeta();
	/**
	 * activityInstance is the activity used for navigation and asset loading; setContainerID can
	 * change it. mainActivityInstance changes only through the init methods.
	 */
	public Activity activityInstance, subActivityInstance, mainActivityInstance,
	serialScanActivityInstance;
	public Activity activityInstance_overlay = null;
	/**
	 * All ids stay 0 until an init or setter method stores a real container id.
	 */
	public int container_ID = 0;
	public int mainContainer_ID = 0;
	public int overlay_container_ID = 0;
	public int subContainer_ID = 0;
	public int serialScanContainer_ID = 0;
	public CatalogDefn catalogDefn;
	public LookupDefn lookupDefn;
	private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
	public boolean callingFromMyProductsSB;
	private List<EntityXRefResult> userOrganizationTypeXrefResultList;

	public static RegistrationSpecsMeta getInstance() {
		return instance;
	}

	private RegistrationSpecsMeta() {
	}

	// SmartBlox Tabs
	public ActionBar.Tab inboxTab, newTab, overviewTab;
	/**
	 * Created anew on each logged-in, non-customer init. The tab listeners and the bundle overload
	 * of initRegistrationSpecs use these fresh instances.
	 */
	Fragment inboxFragmentTab, newFragmentTab, overviewFragmentTab;
	ProgressDialog prDialog;
	/**
	 * Both are reset to null when a meta download starts and filled in by the download receivers
	 * as replies arrive.
	 */
	public ComponentStyle compStyle;
	public MZMetaSummary registrationMetaSummeryObj;
	/**
	 * Raw URL templates read from properties or taken from the built-in fallback, still holding
	 * placeholders such as %IC%.
	 */
	private String ELASTIC_BASE_URL;
	private String ELASTIC_INBOX_SERVICE_URL;
	private String ELASTIC_META_SERVICE_URL;
	private String ELASTIC_BRANDING_URL;
	/**
	 * Finished URLs: the trimmed base URL followed by the trimmed template with its placeholders
	 * replaced.
	 */
	private String elasticInboxURL;
	private String elasticMetaURL;
	private String elasticBrandingURL;

	/*These returns URL of GetElastic Inbox*/
	public String getElasticInboxURL() {
		return elasticInboxURL;
	}
	/**
	 * initElasticURLS calls this on its success path; moveToMetaInbox callers read the field
	 * directly.
	 */
	public void setElasticInboxURL(String elasticInboxURL) {
		this.elasticInboxURL = elasticInboxURL;
	}

	/**
	 * Special features for Registration initialized here
	 * 
	 * @param context
	 * @param container_ID
	 * @param mDrawerLayout
	 * @param mLeftDrawerList
	 */
	public void initRegistrationSpecs(Activity context, int container_ID,
			DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
		// Both ids are set, so main and current navigation start out in the same container.
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		RegistrationNavigationHelper registrationNavigationHelper = null;
		// Must be set before the group and login checks below, since getGroupName and isLogeedin
		// read activityInstance.
		activityInstance = context;
		mainActivityInstance = context;

		/*Customer or anonymous (not logged in) user*/
		if (RegistrationSpecsMeta.getInstance().getGroupName() != null && RegistrationSpecsMeta.getInstance().getGroupName().equalsIgnoreCase("customer") || !CommonUtilities.getInstance().isLogeedin(RegistrationSpecsMeta.getInstance().getActivityInstance())) {
			// On this branch only the common properties and branding load; no search URLs are
			// built.
			initCommonFeatures(context);

			/** For the "KEA" client it will navigate to Bulk Registration's Get Started Page,
			 * for other clients it launches Bulk Registration.*/
			if(Utils.getInstance().isAClient("KEA")) {
				NavigationHandler.getInstance().navigateToFragment(container_ID, mainActivityInstance.getFragmentManager(), mainActivityInstance.getFragmentManager().beginTransaction(), new BulkRegistrationGetStartedPage());
			} else {
				registrationNavigationHelper = new RegistrationNavigationHelper();
				registrationNavigationHelper
						.launchBulkRegistration(activityInstance);

			}
		} else {

			// Fresh fragments are created here so the tab listeners below attach to new instances.
			inboxFragmentTab = new RegistrationWorkQueueFragment();
			newFragmentTab = new RegistrationNewFragment();
			overviewFragmentTab = new RegistrationDashboardFragment();

			// Builds elasticInboxURL before either branch below reads it.
			initElasticURLS(activityInstance);
			initCommonFeatures(context);

			setCallingFromMyProductsSB(false);

			// Tabs left by an earlier init are removed, so repeated calls do not stack duplicate
			// tabs.
			actionBar = context.getActionBar();
			actionBar.removeAllTabs();

			// Kept in the loadMetaInbox field, which the int-tab overload also sets.
			loadMetaInbox = AccessControlManager.getInstance().isFeatureIncluded(context, "REGISTRATION_META_BASED_INBOX");

			if (loadMetaInbox) {

				actionBar.removeAllTabs();
				// Standard mode hides the tab strip on the meta-based path.
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

				initElasticURLS(context);

				Bundle bundle=new Bundle();
				bundle.putString("sb_name", "SB_REGISTRATION");	
				// With FEATURE_OVERVIEW the dashboard opens with its source key. Without it, the
				// inbox opens with the finished inbox URL in the bundle.
				if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecsMeta.getInstance().getActivityInstance(),"FEATURE_OVERVIEW")){
					bundle.putString("selected_smartBlox_src", "SB_REGISTRATION");
					NavigationHandler.getInstance().navigateToFragment(container_ID,RegistrationSpecsMeta.getInstance().getActivityInstance().getFragmentManager(),RegistrationSpecsMeta.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new RegistrationDashboardFragment(),bundle);
				}else{
					/**Navigating To Inbox*/
					bundle.putString("URL", elasticInboxURL);
					moveToMetaInbox(bundle);
				}	
			} else {

				// Classic path: three tabs are built with a shared layout and the font loaded from
				// assets.
				CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
				actionBarSettings.setDefaultActionBarSettings(actionBar);

				Typeface typeFace = Typeface.createFromAsset(
						context.getAssets(), "fonts/ccmize.ttf");

				inboxTab = actionBarSettings.setTabTextAndIcon(context,
						actionBar, inboxTab,
						R.layout.registration_tab_layout, R.id.register_tab_layout,
						R.id.register_tab_textView, R.id.register_tab_imageView,
						"Inbox",
						context.getResources().getString(
								R.string.REGISTRATION_INBOX_IMAGE),
								typeFace);

				newTab = actionBarSettings.setTabTextAndIcon(context,
						actionBar, inboxTab,
						R.layout.registration_tab_layout, R.id.register_tab_layout,
						R.id.register_tab_textView, R.id.register_tab_imageView,
						"New",
						context.getResources().getString(
								R.string.REGISTRATION_NEW_IMAGE),
								typeFace);
				overviewTab = actionBarSettings.setTabTextAndIcon(context,
						actionBar, inboxTab,
						R.layout.registration_tab_layout, R.id.register_tab_layout,
						R.id.register_tab_textView, R.id.register_tab_imageView,
						"Overview",
						context.getResources().getString(
								R.string.REGISTRATION_DASHBOARD_IMAGE),
								typeFace);

				// The inbox tab gets a listener only when the REGN inbox is enabled; otherwise no
				// listener is set on it here.
				if (ActionsHelper.getInstance().isInboxEnabled(context,
						"INBOX-REGN")) {
					inboxTab = actionBarSettings.setTabListenerForSB(inboxTab,
							RegistrationSpecsMeta.getInstance().getActivityInstance()
							.getFragmentManager(), inboxFragmentTab, container_ID,
							mDrawerLayout, mLeftDrawerList);
				}
				if (AccessControlManager.getInstance().isAccessAllowed(context,
						"REGISTRATION_NEW", null, null)) {
					newTab = actionBarSettings.setTabListenerForSB(newTab,
							RegistrationSpecsMeta.getInstance().getActivityInstance()
							.getFragmentManager(), newFragmentTab, container_ID,
							mDrawerLayout, mLeftDrawerList);
				}

				// The overview tab always gets a listener and is always added, so it is the first
				// tab in the bar.
				overviewTab = actionBarSettings.setTabListenerForSB(overviewTab,
						RegistrationSpecsMeta.getInstance().getActivityInstance()
						.getFragmentManager(), overviewFragmentTab, container_ID,
						mDrawerLayout, mLeftDrawerList);

				// Add the tab to Action bar
				actionBarSettings.addTabsToActionBar(actionBar, overviewTab);
				// Add the Inbox tab only when the privilege is granted
				if (AccessControlManager.getInstance().isAccessAllowed(context,
						"REGISTRATION_INBOX", null, null)) {
					// Tabs are added in the order overview, inbox, new. Inbox and new are each
					// added only when their privilege is granted.
					actionBarSettings.addTabsToActionBar(actionBar, inboxTab);
				}
				if (AccessControlManager.getInstance().isAccessAllowed(context,
						"REGISTRATION_NEW", null, null)) {
					actionBarSettings.addTabsToActionBar(actionBar, newTab);
				}
			}
		}
	}

	/*This function will Navigate to the meta based Registration Inbox*/
	private void moveToMetaInbox(Bundle bundle){
		// Uses the current container_ID and activityInstance, so a setContainerID call before this
		// changes where the inbox opens.
		NavigationHandler.getInstance().navigateToFragment(container_ID,RegistrationSpecsMeta.getInstance().getActivityInstance().getFragmentManager(),RegistrationSpecsMeta.getInstance().getActivityInstance().getFragmentManager().beginTransaction(), new RegistrationInboxFragmentMeta(),bundle);
	}

	/**
	 * Loads the asset properties into the shared SUPPORT_META_PROPERTIES object. Properties.load
	 * adds or overwrites keys but never clears old ones, so repeated calls keep earlier keys.
	 */
	private void initElasticURLS(Activity context){		
		try {
			InputStream urlInputStream;
			urlInputStream = context.getAssets().open("elastic_meta_urls.properties");

			SUPPORT_META_PROPERTIES.load(urlInputStream);

			ELASTIC_BASE_URL 			= SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL 	= SUPPORT_META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL 	= SUPPORT_META_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL		= SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

			// All four keys have to be present. A missing key gives null, and its trim call throws
			// a NullPointerException that the IOException handler below does not catch.
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL= ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
			setElasticInboxURL(elasticInboxURL);
			urlInputStream.close();

		} catch (IOException e) {
			
			// Used when the asset cannot be opened or read: fixed templates take the place of the
			// file's values.
			ELASTIC_BASE_URL 			= "https://elastic-meta.example:9243/";
			ELASTIC_INBOX_SERVICE_URL 	= "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL 	= "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			// The branding template comes from any keys loaded earlier, with "" as default. In
			// that case elasticBrandingURL ends up as the base URL alone.
			ELASTIC_BRANDING_URL		= SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL", "");

			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL= ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}
	}

	/**
	 * Adding the tenant id to "" turns it into a string. For tenant 42, each "%TID%" becomes "42",
	 * and "%SBN%" always becomes "ProductRegistration".
	 */
	private String updateElasticInboxUrl(String inURL){
		String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", "ProductRegistration");
	}

	private String updateElasticMetaUrl(String inURL){
		String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		// "%FN%" receives the group from getGroupName, for example "dealer" or "none".
		return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", "ProductRegistration").replace("%FN%", getGroupName());
	}

	/**
	 * Branding templates carry only the installation code and tenant placeholders.
	 */
	private String updateElasticBrandingUrl(String inURL){
		String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId);

	}

	/**
	 * The later role checks overwrite the earlier ones, so the priority is company, then
	 * technician, dealer and customer, and "none" when no role is held. For example, a user with
	 * both the dealer and technician roles gets "technician".
	 */
	private String getGroupName() {		
		String dealerRoleStr = "ProductRegistration_User_Save"; 
		String adminRoleStr  = "ProductRegistration_Save";
		String customerRoleStr  = "ProductRegistration_Customer_Save";
		String TechnicianRoleStr="TechnicianActivity_User_Save";
		String userGroupType= "none";
		if(CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, this.activityInstance)){
			userGroupType = "customer";
		}
		if(CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, this.activityInstance)){
			userGroupType = "dealer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, this.activityInstance)) {
			userGroupType = "technician";
		}
		if(CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, this.activityInstance)){
			userGroupType = "company";
		}
		return userGroupType;
	}
	// This method will be called on Overview smart block when we will click on New or Inbox under Overview.
	public void initRegistrationSpecs(String tabSrc , Activity context, int container_ID,
			DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
		// The tab fields and actionBar are set by the classic-tab path of the call above. Values
		// other than "INBOX" or "NEW", compared case-insensitively, select the overview tab.
		initRegistrationSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList);
		if(tabSrc.equalsIgnoreCase("INBOX")){
			actionBar.selectTab(inboxTab);
		}else if(tabSrc.equalsIgnoreCase("NEW")){
			actionBar.selectTab(newTab);
		}else{
			actionBar.selectTab(overviewTab);
		}
	}

	/**
	 * Works like the overload above, but can pass a bundle to the new-registration fragment.
	 */
	public void initRegistrationSpecs(String tabSrc , Activity context, int container_ID,
			DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle) {
		initRegistrationSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList);
		if(tabSrc.equalsIgnoreCase("INBOX")){			
			actionBar.selectTab(inboxTab);			
		}else if(tabSrc.equalsIgnoreCase("NEW")){
			// Arguments are passed on only when the bundle asks for the NEW option. They are set
			// before selectTab so the fragment has them before its listener shows it.
			if (newFragmentTab != null && bundle != null && bundle.getString("SELECTED_SB_OPT") != null && bundle.getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")) {
				if (newFragmentTab instanceof RegistrationNewFragment) {
					newFragmentTab.setArguments(bundle);
				}	
			}		
			actionBar.selectTab(newTab);
		}else{			
			actionBar.selectTab(overviewTab);		
		}
	}


	/**
	 * Shared by all the overloads; it stays null until some init reaches a logged-in path.
	 */
	ActionBar actionBar =null;
	/**
	 * When this is null or has no entity key, launchInbox uses "WQServicePlan" as the entity name.
	 */
	ClientMeta clientMetaReg = null;
	private boolean loadMetaInbox = false;

	// This method will be called on MY products blox when we will click on New or Inbox under Overview.
	public void initRegistrationSpecs(int tab, Activity context, int container_ID,
			DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {

		loadMetaInbox = AccessControlManager.getInstance().isFeatureIncluded(context, "REGISTRATION_META_BASED_INBOX");

		// The meta path sets up activities, properties and URLs inline and goes straight to the
		// inbox. It does not check FEATURE_OVERVIEW the way the main overload does.
		if (loadMetaInbox) {
			this.mainContainer_ID = container_ID;
			this.container_ID = container_ID;

			activityInstance = context;
			mainActivityInstance = context;

			actionBar = context.getActionBar();
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			initCommonFeatures(context);
			initElasticURLS(context);

			Bundle bundle = new Bundle();
			bundle.putString("sb_name", "SB_REGISTRATION");
			bundle.putString("URL", elasticInboxURL);
			moveToMetaInbox(bundle);
		} else {
			// Classic path: the full init runs, then the inbox tab is selected. The null check
			// covers the customer or anonymous path, which never sets actionBar.
			initRegistrationSpecs(context, container_ID, mDrawerLayout,
					mLeftDrawerList);
			if (actionBar != null) {
				actionBar.selectTab(inboxTab);
			}
		}		
	}

	/**
	 * Minimal setup for the new-registration screen: activity, containers and common features, but
	 * no tabs or URLs.
	 */
	public void initNewRegistrationSpecs(Activity context, int container_ID) {
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;

		activityInstance = context;
		mainActivityInstance = context;
		initCommonFeatures(context);
	}

	/**
	 * All common features are initiated here - service and entity
	 * properties - branding - catalogs.
	 * 
	 * @param context
	 */
	public void initCommonFeatures(Activity context) {

		// Reads through getActivityInstance rather than the context parameter. Every caller shown
		// here sets activityInstance before calling this.
		InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(RegistrationSpecsMeta
				.getInstance().getActivityInstance(), "registration_services");
		if(inputStream!=null){
			registration_service_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
		}

		InputStream inputStreamEntities = ServiceManager.getInstance().loadPropertiesFile(RegistrationSpecsMeta.getInstance().getActivityInstance(), "registration_entities");
		if(inputStreamEntities!=null){
			registration_entities_properties = ServiceManager.getInstance().getServiceProperties(inputStreamEntities);
		}

		// branding becomes null when registration_brand.properties is missing.
		branding = getMZBranding();

		new CatalogUtils();

		// The same services file is also handed to CommonUtilities. A read failure is printed and
		// initialization goes on.
		try {
			CommonUtilities.getInstance().loadServiceProperties(
					context.getAssets().open("registration_services.properties"),
					context);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public int getContainerID() {
		return this.container_ID;
	}

	public Activity getActivityInstance() {
		return this.activityInstance;
	}

	public Activity getMainActivityInstance() {
		return this.mainActivityInstance;
	}

	public int getMainContainer() {
		return this.mainContainer_ID;
	}

	/**
	 * Obtained from BrandingFactory once, when the singleton is created.
	 */
	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	public MZBrandCommon branding = null;	

	/**
	 * @return MZBrandCommon - branding poperties
	 */
	@SuppressWarnings("unchecked")
	public <T extends MZBrandCommon> T getMZBranding() {
		AssetManager assetManager = RegistrationSpecsMeta.getInstance().getActivityInstance()
				.getAssets();
		try {
			InputStream inputStream = assetManager.open("registration_brand.properties");
			brandManager.init(inputStream);

		} catch (@SuppressWarnings("unused") FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (T) brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZBrandCommon");
	}

	/**
	 * Setting Container ID
	 * 
	 * @param context
	 * @param container_ID
	 */
	public void setContainerID(Activity context, int container_ID) {
		// Changes only the current activity and container. The main ones stay as the init methods
		// left them, so getMainContainer can differ from getContainerID afterwards.
		this.container_ID = container_ID;
		this.activityInstance = context;
	}

	/**
	 * Setting Registration SB Sub Fragment Container ID
	 * 
	 * @param activity
	 * @param containerID
	 */
	public void setSubContainerID(Activity activity, int containerID) {
		// Kept apart from the main and current values so sub-fragments can use their own
		// container.
		this.subActivityInstance = activity;
		this.subContainer_ID = containerID;
	}

	/**
	 * getting Registration Sub Container
	 * 
	 * @return
	 */
	public Activity getSubActivityInstance() {
		return this.subActivityInstance;
	}

	public int getSubContainer() {
		return this.subContainer_ID;
	}

	/**
	 * Stored separately for the serial scan screen.
	 */
	public void setSerialScanContainerID(Activity activity, int containerID) {
		this.serialScanActivityInstance = activity;
		this.serialScanContainer_ID = containerID;
	}

	/**
	 * getting Serial Scan Activity
	 * 
	 * @return
	 */
	public Activity getSerialScanActivityInstance() {
		return this.serialScanActivityInstance;
	}

	public int getSerialScanContainer() {
		return this.serialScanContainer_ID;
	}

	public boolean isCallingFromMyProductsSB() {
		return callingFromMyProductsSB;
	}

	public void setCallingFromMyProductsSB(boolean callingFromMyProductsSB) {
		this.callingFromMyProductsSB = callingFromMyProductsSB;
	}

	/**
	 * Setting user Organization Type Xref values
	 * @param resultList
	 * */

	public void setUserOrganizationTypeXrefValues(List<EntityXRefResult> resultList){
		// Stores the list reference as given.
		userOrganizationTypeXrefResultList = resultList;
	}

	public List<EntityXRefResult> getUserOrganizationTypeXrefResultList () {
		return userOrganizationTypeXrefResultList;
	}

	/**
	 * Created with the instance and reused by every initElasticURLS call.
	 */
	private Properties SUPPORT_META_PROPERTIES = new Properties();
	/**
	 * Downloads the Registration meta and icons, keeps them in this
	 * instance and notifies the listener once all downloads are done.
	 * 
	 */
	public void processRequiredMeta(final DownloadListener downloadListener){

		initElasticURLS(activityInstance);

		registrationMetaSummeryObj = null;
		compStyle = null;

		// A new dialog replaces the old reference each time. It is shown only when the activity is
		// not finishing.
		prDialog = setUIForProgressDialog(prDialog);
		if (prDialog != null && !this.activityInstance.isFinishing()) {
			prDialog.show();
		}

		// new Handler() binds to the calling thread's looper, so onReceiveResult runs on that
		// thread. It is called once for each reply.
		ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {

				super.onReceiveResult(resultCode, resultData);

				if (resultData != null) {

					// There are two reply shapes. With IS_COMPLETE_META set, one JSON holds
					// "meta-json" and the top-level icons or title. Otherwise META_TYPE says which
					// single part the whole string is.
					if (resultData.containsKey("intent_service_result")
							&& resultData.getString("intent_service_result") != null) {
						try {
							String strSourceMeta = resultData.getString("intent_service_result");
							final JSONObject sourceJSObj = new JSONObject(strSourceMeta);

							if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {

								if (sourceJSObj.has("meta-json")) {
									registrationMetaSummeryObj = new Gson().fromJson(
											sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);							
								}
								// The whole reply string, not a sub-object, is parsed as
								// ComponentStyle.
								if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {
									String strBrandingSourceMeta = resultData.getString("intent_service_result");
									compStyle = new Gson().fromJson(strBrandingSourceMeta, ComponentStyle.class);
								}

							} else {

								if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {

									String metaType = resultData.getString("META_TYPE");
									switch (metaType) {
									case "meta-json":
										registrationMetaSummeryObj = new Gson().fromJson(strSourceMeta, MZMetaSummary.class);										
										break;
									case "icons":
										compStyle = new Gson().fromJson(strSourceMeta, ComponentStyle.class);
										break;
									default:
										break;
									}
								}
							}

						} catch (Exception ed) {
							// A parse failure is only printed. The progress message and
							// waiting-count checks below still run.
							ed.printStackTrace();
						}
					}

					if(resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
						prDialog.setMessage("Downloading " +
								resultData.getString("REQUEST_NAME") +
								"...");
					}

					// Bundle.getInt returns 0 for a missing key, so a reply without
					// waitingIntentCount counts as the last one. The listener may get a null meta
					// when no "meta-json" arrived.
					if (resultData.getInt("waitingIntentCount") == 0) {
						if (prDialog != null && prDialog.isShowing())
							prDialog.dismiss();

						if(downloadListener != null) {
							downloadListener.onDownloadCompleted(true,registrationMetaSummeryObj);
						}
					}
				}
			}
		};
		CacheHandler.getInstance().downloadCompletePRDREG_Meta(activityInstance, false, resultReceiver);
	}

	/**
	 * Uses the same reply parsing as processRequiredMeta, but opens the inbox once nothing is left
	 * waiting.
	 */
	private void loadMetaAndMoveToInBox(final Bundle inBundle){
		registrationMetaSummeryObj = null;
		compStyle = null;

		prDialog = setUIForProgressDialog(prDialog);
		if (prDialog != null && !activityInstance.isFinishing()) {
			prDialog.show();
		}

		ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				if (resultData != null) {

					if (resultData.containsKey("intent_service_result")
							&& resultData.getString("intent_service_result") != null) {

						try {
							String strSourceMeta = resultData.getString("intent_service_result");
							final JSONObject sourceJSObj = new JSONObject(strSourceMeta);

							if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {

								if (sourceJSObj.has("meta-json")) {
									registrationMetaSummeryObj = new Gson().fromJson(
											sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);							
								}
								if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {
									String strBrandingSourceMeta = resultData.getString("intent_service_result");
									compStyle = new Gson().fromJson(strBrandingSourceMeta, ComponentStyle.class);
								}

							} else {

								if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {

									String metaType = resultData.getString("META_TYPE");
									switch (metaType) {
									case "meta-json":
										registrationMetaSummeryObj = new Gson().fromJson(strSourceMeta, MZMetaSummary.class);										
										break;
									case "icons":
										compStyle = new Gson().fromJson(strSourceMeta, ComponentStyle.class);
										break;
									default:
										break;
									}
								}
							}

						} catch (Exception ed) {
							ed.printStackTrace();
						}
					}

					if(resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
						prDialog.setMessage("Downloading " +
								resultData.getString("REQUEST_NAME") +
								"...");
					}

					if (resultData.getInt("waitingIntentCount") == 0) {
						if (prDialog != null && prDialog.isShowing())
							prDialog.dismiss();
						// inBundle is captured from the enclosing call and passed through
						// unchanged.
						launchInbox(inBundle);
					}

				}

			}

		};

		CacheHandler.getInstance().downloadCompletePRDREG_Meta(activityInstance, false, resultReceiver);
	}

	/**
	 * Builds the inbox arguments from the downloaded branding, the finished inbox URL and the
	 * entity key.
	 */
	private void launchInbox(Bundle inBundle) {

		Bundle bundle=new Bundle();


		if(clientMetaReg != null && clientMetaReg.getEntityKey() != null) {
			bundle.putString("entityName", clientMetaReg.getEntityKey());
		} else {
			bundle.putString("entityName", "WQServicePlan");
		}

		// Gson serializes a null compStyle as the text "null".
		bundle.putString("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
		bundle.putString("URL", elasticInboxURL);
		bundle.putString("sb_name", "SB_REGISTRATION");

		// Only the presence of the key is checked; the value passed on is always "NEW".
		if (inBundle != null && inBundle.containsKey("OVERVIEW_NEW")) {
			bundle.putString("OVERVIEW_NEW", "NEW");
		}

		Fragment fragment = new RegistrationInboxFragmentMeta();
		NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
				activityInstance.getFragmentManager().beginTransaction(), fragment, bundle);
	}
	/**
	 * Joins lines with no separators, so the input "a\nb" gives "ab". On a read error it prints
	 * the error and returns what was read so far.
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

	private String CATALOG1 = "RegistrationCustomerType";
	private String CATALOG2 = "AddressType";
	private String CATALOG3 = "ProductRegistrationType";
	private String CATALOG4 = "PurchaseLocationType";
	private String CATALOG5 = "RegistrationApplicationType";
	private String CATALOG6 = "RegistrationIndustryType";
	private String CATALOG7 = "PolicyType";
	private String CATALOG8 = "UsageUOM";
	private String CATALOG9 = "CustomerSubType";
	private String CATALOG12= "EntityType";
	private String CATALOG13= "PhoneType";
	private String CATALOG14= "ProductIndustry";

	private String CATALOG_PRODUCT_USED_AS = "ProductUsedAs";

	List<String> msgCodes = new ArrayList<String>();
	List<String> labelCodes = new ArrayList<String>();


	/**
	 * Always returns a new dialog; the argument is not reused. When no localized text exists, it
	 * falls back to an English message. It cannot be cancelled, so it stays up until a receiver
	 * dismisses it.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog dialogProgress){

		String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

		dialogProgress = new ProgressDialog(this.activityInstance);

		if (loadingmessage == null) {
			dialogProgress.setMessage("Loading Please wait...");
		} else {
			dialogProgress.setMessage(loadingmessage);
		}

		dialogProgress.setIndeterminate(false);
		dialogProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogProgress.setCancelable(false);
		return dialogProgress;
	}	
	/**
	 * Returns true only when a listed status applies to the registration and the user's group
	 * appears in "users". JSONObject.get throws when a key is missing; that exception is caught
	 * and the result is false.
	 */
	public boolean isFieldEditable (Context context, JSONObject jsonObjectCodeAndStatus, ProductRegistration productRegistration) {
		boolean isEditable = false;
		try {

			if (jsonObjectCodeAndStatus.get("statusCodes") != null) {
				JSONArray jsonStatusArray = jsonObjectCodeAndStatus.getJSONArray("statusCodes");
				
				if (jsonStatusArray != null && jsonStatusArray.length() > 0) {
					for (int strCount = 0; strCount < jsonStatusArray.length(); strCount++) {

						if (jsonStatusArray.get(strCount) != null) {

							// A status applies when it matches the registration's status code
							// case-insensitively, or when the registration has no id yet. The
							// first status that applies decides the result; later ones are not
							// checked.
							if (productRegistration != null && (productRegistration.getStatusCode() != null && productRegistration.getStatusCode().equalsIgnoreCase(jsonStatusArray.get(strCount).toString()) || productRegistration.getId() == null)) {
								if (jsonObjectCodeAndStatus.get("users") != null) {
									JSONArray jsonUsersArray = jsonObjectCodeAndStatus.getJSONArray("users");

									if ( jsonUsersArray != null &&  jsonUsersArray.length() > 0) {
										for (int strUserCount = 0; strUserCount < jsonUsersArray.length(); strUserCount++) {

											if (jsonUsersArray.get(strUserCount) != null) {
												// Example: statusCodes ["DRAFT","SUBMITTED"], users
												// ["dealer"], registration status "submitted" and
												// group "Dealer". DRAFT does not apply, SUBMITTED
												// does, and "dealer" matches, so the result is true.
												if (CommonUtilities.getInstance().getGroupName(context).equalsIgnoreCase(jsonUsersArray.get(strUserCount).toString()))
													return true;
												isEditable = false;
											}
										}
										return isEditable;
									}
								}
								return isEditable;
							}
							isEditable = false;
						}

					}
				}
			}
		} catch (Exception e ) {
			e.printStackTrace();
		}
		return isEditable;
	}
}
