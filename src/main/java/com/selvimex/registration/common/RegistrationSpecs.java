/*
 * Keeps one shared instance that records which activity and container ids the registration screens
 * draw into, along with the loaded service, entity and branding properties. An
 * initRegistrationSpecs overload sets this up. It stores the activity and container, loads
 * properties and branding through initCommonFeatures, and then takes one of two paths. When the
 * REGISTRATION_META_BASED_INBOX feature is on, it navigates straight to a meta-driven inbox or
 * dashboard fragment. Otherwise it builds action-bar tabs whose listeners swap work-queue, new and
 * dashboard fragments into the container. Other screens later read the stored ids through getters,
 * and isFieldEditable checks edit rights against a JSON rule of status codes and user groups.
 */
package com.selvimex.registration.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.selvimex.CommonUtilities;
import com.selvimex.actions.ActionsHelper;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.fragment.RegistrationDashboardFragment;
import com.selvimex.registration.fragment.RegistrationInboxFragmentMeta;
import com.selvimex.registration.fragment.RegistrationNewFragment;
import com.selvimex.registration.fragment.RegistrationWorkQueueFragment;
import com.selvimex.servicemanager.ServiceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class stores all the generic items related to Registration Module, which
 * is required across Activity, Fragments, Adapters, etc.
 */
public class RegistrationSpecs {
	/**
	 * Singleton Implementation
	 */
	
	/*
	 * Singleton Instance for Registration Specs
	 */
	private static RegistrationSpecs instance = new RegistrationSpecs();
	
	/**
	 * Private, so the eagerly built static field is the only instance; it is created when the
	 * class loads, with no lazy check to race on.
	 */
	private RegistrationSpecs()
	{
		
	}
	
	/**
	 * The method returns the instance of RegistrationSpecs class
	 *
	 * @return RegistrationSpecs
	 */
	public static RegistrationSpecs getInstance(){
		// Every caller gets the same object, so fields set by one screen are seen by all others
		// until the next init call overwrites them.
		return instance;
	}
	/**
	 * End : Singleton Implementation
	 */
	
	/*
	 * Holds UI Container Id, 
	 * on which all tabs of 1st page is represented.
	 */
	public int container_ID = 0;
	
	/*
	 * Holds main UI Container Id
	 */
	public int mainContainer_ID = 0;
	
	/*
	 * Holds overlay UI Container Id
	 */
	public int overlay_container_ID = 0;
	
	/*
	 * Holds Activity Instance
	 */
	public Activity activityInstance = null;
	
	/*
	 * Holds Main Activity Instance
	 */
	public Activity mainActivityInstance = null;
	
	/*
	 * Holds Activity Instance of overlay
	 */
	public Activity activityInstance_overlay = null;
	
	/**
	 *  Holds sub UI Container Id
	 */
	public int subContainer_ID = 0;
	
	/**
	 *  Holds Activity Instance of the sub container
	 */
	public Activity subActivityInstance = null;
	
	/**
	 *  Holds serial scan Activity Instance
	 */
	public Activity serialScanActivityInstance = null;
	
	/**
	 * Holds Container ID on which serial scan is shown
	 */
	public int serialScanContainer_ID = 0;
	
	/*
	 * Holds the Registration Properties
	 */
	public Properties registration_service_properties;
	/**
	 * Filled by initCommonFeatures from "registration_entities" only when that file's stream is
	 * non-null; otherwise it keeps its earlier value, which is null on the first run.
	 */
	public Properties registration_entities_properties;
	
	/**
	 * Obtained once when the singleton is built; getMZBranding feeds it the registration brand
	 * asset on each initCommonFeatures call.
	 */
	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	
	/**
	 * Set by initCommonFeatures through getMZBranding; stays null when the
	 * registration_brand.properties asset is absent.
	 */
	public MZBrandCommon branding = null;
	
	/*
	 * Holds the list of Message codes related to
	 * Registration module
	 */
	List<String> msgCodes = new ArrayList<String>();

	/*
	 * Holds the list of Label codes related to
	 * Registration module
	 */
	List<String> labelCodes = new ArrayList<String>();
	
	/*
	 * Holds the list of default catalog names related to
	 * Registration module
	 */
	private String CATALOG1 = "RegistrationCustomerType";
	private String CATALOG2 = "AddressType";
	private String CATALOG3 = "ProductRegistrationType";
	private String CATALOG4 = "PurchaseLocationType";
	private String CATALOG5 = "RegistrationApplicationType";
	private String CATALOG6 = "RegistrationIndustryType";
	private String CATALOG7 = "PolicyType";
	private String CATALOG8 = "UsageUOM";
	private String CATALOG9 = "CustomerSubType";
	private String CATALOG12 = "EntityType";
	private String CATALOG13 = "PhoneType";
	private String CATALOG14 = "ProductIndustry";
	/**
	 * getDefaultCatalogNames returns these thirteen names in declaration order, ending with
	 * CATALOG_PRODUCT_USED_AS.
	 */
	private String CATALOG_PRODUCT_USED_AS = "ProductUsedAs";	
	
	/**
	 * Filled by initElasticURLS; repeated loads go into the same Properties object, so a key read
	 * again replaces the earlier value.
	 */
	private Properties SUPPORT_META_PROPERTIES = new Properties();

	
	/**
	 * The ELASTIC_* fields are set together by initElasticURLS, either from the properties asset
	 * or from the built-in templates in its catch block.
	 */
	private String ELASTIC_BASE_URL;
	private String ELASTIC_INBOX_SERVICE_URL;
	private String ELASTIC_BRANDING_URL;
	private String ELASTIC_META_SERVICE_URL;
	/**
	 * Base URL plus the inbox path with its placeholders filled in; passed as the "URL" argument
	 * to the meta inbox fragment, and null until initElasticURLS has run.
	 */
	private String elasticInboxURL;
	/**
	 * Recomputed from the feature flag on each full init call, so it reflects the most recent
	 * activity's access rights.
	 */
	private boolean loadMetaInbox = false;
	
	/*
	 * Fragment Objects
	 */
	Fragment inboxFragmentTab, newFragmentTab, overviewFragmentTab;
	
	/**
	 * Built only on the tab path of initRegistrationSpecs; the tab-selecting overloads pass these
	 * to selectTab after delegating to that method.
	 */
	public ActionBar.Tab inboxTab, newTab, overviewTab;
	
	/**
	 * Assigned by the init overloads from the activity; the tab-selecting overloads rely on it
	 * being set before they call selectTab.
	 */
	ActionBar actionBar = null;
	
	/**
	 * Stored by reference as the caller supplies it; nothing in this class reads or changes the
	 * list's contents.
	 */
	private List<EntityXRefResult> userOrganizationTypeXrefResultList;
	
	/**
	 * Reset to false by each call of the four-argument initRegistrationSpecs, so a caller that
	 * needs true must set it after init.
	 */
	public boolean callingFromMyProductsSB;
	
	
	/**
	 * This method initializes the action bar
	 *
	 * @param activity
	 * @param container
	 */
	public void initRegistrationSpecs(Activity activity, int container, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList){
		// Both the current and the main container and activity start equal; later setContainerID
		// calls move only the current pair.
		container_ID = container;
		mainContainer_ID = container;
		activityInstance = activity;
		mainActivityInstance = activity;
		
		// Fresh fragment instances on each init, so arguments given to an earlier newFragmentTab
		// do not carry over.
		inboxFragmentTab = new RegistrationWorkQueueFragment();
		newFragmentTab = new RegistrationNewFragment();
		overviewFragmentTab = new RegistrationDashboardFragment();
		
		// Must follow the activity assignment above, because initCommonFeatures and getMZBranding
		// read getActivityInstance() rather than their parameter.
		initCommonFeatures(activity);
		setCallingFromMyProductsSB(false);
		actionBar = activity.getActionBar();
		// Clearing tabs first keeps a repeated init on the same activity from stacking duplicate
		// tabs.
		actionBar.removeAllTabs();
		loadMetaInbox = AccessControlManager.getInstance().isFeatureIncluded(activity, "REGISTRATION_META_BASED_INBOX");
		if(loadMetaInbox)
		{
			actionBar.removeAllTabs();
			// Standard navigation hides the tab strip, since the meta path shows a single fragment
			// instead of tabs.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			// Must run before the else branch below reads elasticInboxURL; otherwise the inbox
			// fragment would get a null URL.
			initElasticURLS(activity);
			Bundle args = new Bundle();
			args.putString("sb_name", "SB_REGISTRATION");
			// With FEATURE_OVERVIEW the dashboard opens, tagged with the source block name;
			// without it the meta inbox opens directly with the computed URL.
			if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")) {
				args.putString("selected_smartBlox_src", "SB_REGISTRATION");
				NavigationHandler.getInstance().navigateToFragment(container, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), new RegistrationDashboardFragment(), args);
			} else {
				args.putString("URL",elasticInboxURL);
				moveToMetaInbox(args);
			}
		}
		else
		{
			// Tab path: each tab gets the shared layout, a label, an icon string from resources
			// and the font loaded below.
			CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
			actionBarSettings.setDefaultActionBarSettings(actionBar);
			
			// Loaded from the app's own assets and passed to every tab along with its icon string.
			Typeface fontFamily = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	
			inboxTab = actionBarSettings.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.registration_tab_layout, R.id.register_tab_layout, 
					R.id.register_tab_textView, R.id.register_tab_imageView, "Inbox", activity.getResources().getString(R.string.REGISTRATION_INBOX_IMAGE), fontFamily);
			newTab = actionBarSettings.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.registration_tab_layout, R.id.register_tab_layout, 
					R.id.register_tab_textView, R.id.register_tab_imageView, "New", activity.getResources().getString(R.string.REGISTRATION_NEW_IMAGE), fontFamily);
			overviewTab = actionBarSettings.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.registration_tab_layout, R.id.register_tab_layout, 
					R.id.register_tab_textView, R.id.register_tab_imageView, "Overview", activity.getResources().getString(R.string.REGISTRATION_DASHBOARD_IMAGE), fontFamily);
			
			// Inbox and new tabs get listeners only when their checks pass, while the overview tab
			// always gets one.
			if (ActionsHelper.getInstance().isInboxEnabled(activity,"INBOX-REGN")){
				inboxTab = actionBarSettings.setTabListenerForSB(inboxTab, (getActivityInstance()).getFragmentManager(), inboxFragmentTab, container,mDrawerLayout,mLeftDrawerList);
			}
			if(AccessControlManager.getInstance().isAccessAllowed(activity, "REGISTRATION_NEW", null, null)){			
			newTab = actionBarSettings.setTabListenerForSB(newTab, (getActivityInstance()).getFragmentManager(), newFragmentTab, container,mDrawerLayout,mLeftDrawerList);
			}
			overviewTab = actionBarSettings.setTabListenerForSB(overviewTab, (getActivityInstance()).getFragmentManager(), overviewFragmentTab, container,mDrawerLayout,mLeftDrawerList);
		
			// The overview tab is added first and with no check, so it always leads the tab strip;
			// inbox and new follow only when access is allowed.
			actionBarSettings.addTabsToActionBar(actionBar, overviewTab);
			if(AccessControlManager.getInstance().isAccessAllowed(activity, "REGISTRATION_INBOX", null, null))
			{
				actionBarSettings.addTabsToActionBar(actionBar, inboxTab);
			}
			if(AccessControlManager.getInstance().isAccessAllowed(activity, "REGISTRATION_NEW", null, null))
			{
				actionBarSettings.addTabsToActionBar(actionBar, newTab);
			}
		}
	}
	
	public String getElasticInboxURL() {
		return elasticInboxURL;
	}

	/**
	 * initElasticURLS also goes through this setter on its success path, while its catch block
	 * assigns the field directly.
	 */
	public void setElasticInboxURL(String elasticInboxURL) {
		this.elasticInboxURL = elasticInboxURL;
	}
	/**
	 * Uses the stored container_ID and current activity, not the ones passed to the caller, so
	 * those must already be recorded.
	 */
	private void moveToMetaInbox(Bundle args) {
		NavigationHandler.getInstance().navigateToFragment(container_ID, (getActivityInstance()).getFragmentManager(),
				(getActivityInstance()).getFragmentManager().beginTransaction(), new RegistrationInboxFragmentMeta(), args);
	}
	
	/**
	 * Reads the URL templates from the elastic_meta_urls.properties asset and builds
	 * elasticInboxURL; on an IOException it falls back to built-in templates that use the same
	 * placeholders.
	 */
	private void initElasticURLS(Activity activity) {
		try {
			AssetManager assetManager = activity.getAssets();
			InputStream urlInputStream = assetManager.open("elastic_meta_urls.properties"); 
			SUPPORT_META_PROPERTIES.load(urlInputStream);
			
			ELASTIC_BASE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			// ELASTIC_BASE_URL and ELASTIC_INBOX_SERVICE_URL must both be present, since trim is
			// called on each and a missing key gives null. For example, installation code IC1 and
			// tenant 42 turn the path's "installationCode:%IC%" into "installationCode:IC1", and
			// "tenantId:%TID%" into "tenantId:42".
			elasticInboxURL =  ELASTIC_BASE_URL.trim()+updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			setElasticInboxURL(elasticInboxURL);
			urlInputStream.close();
		} catch (IOException e) {
			// Fallback URLs when the properties file cannot be read
			ELASTIC_BASE_URL = "https://elastic-search.example:9243/";
			// The fallback templates keep the %IC%, %TID%, %SBN% and %FN% placeholders; only the
			// inbox one is filled in below.
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			// Reads whatever the properties object holds, defaulting to an empty string when the
			// key was never loaded.
			ELASTIC_BRANDING_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL", "");
			elasticInboxURL =  ELASTIC_BASE_URL.trim()+updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
		}
	}
	
	/**
	 * String.replace swaps every occurrence of each placeholder, and %SBN% is always set to
	 * ProductRegistration. The tenant id is joined to an empty string to make it text, and
	 * activityInstance must already be set, because both lookups read it.
	 */
	private String updateElasticInboxUrl(String inURL) {
		String ret_url = "";
		String tenantId = ""+CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		ret_url = inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", "ProductRegistration");
		return ret_url;
	}

	/**
	 * Initializes the specs and selects the tab given by name
	 *
	 * @param tab
	 * @param activity
	 * @param container
	 */
	public void initRegistrationSpecs(String tab, Activity activity, int container, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList){
		// Delegates the full setup, then picks a tab by case-insensitive name. Any value other
		// than INBOX or NEW, OVERVIEW included, selects the overview tab; tab must be non-null.
		initRegistrationSpecs(activity, container, mDrawerLayout, mLeftDrawerList);

		if(tab.equalsIgnoreCase("INBOX"))
			actionBar.selectTab(inboxTab);
		else if(tab.equalsIgnoreCase("NEW"))
			actionBar.selectTab(newTab);
		else
			actionBar.selectTab(overviewTab);
	}
	
	
	/**
	 * Same as the overload above, except the bundle is handed to the new-registration fragment
	 * when its SELECTED_SB_OPT is NEW.
	 */
	public void initRegistrationSpecs(String tab, Activity activity, int container, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList,Bundle selectedBundle){
		initRegistrationSpecs(activity, container, mDrawerLayout, mLeftDrawerList);

		if(tab.equalsIgnoreCase("INBOX"))
			actionBar.selectTab(inboxTab);
		else if(tab.equalsIgnoreCase("NEW")){
			if(newFragmentTab!=null && selectedBundle!=null && 
					(selectedBundle.getString("SELECTED_SB_OPT")!=null && 
						(selectedBundle.getString("SELECTED_SB_OPT")
								.equalsIgnoreCase("NEW") && (newFragmentTab instanceof RegistrationNewFragment)))) {
				// Arguments are set before selectTab, so the fresh fragment holds them before the
				// tab listener attaches it; a Fragment refuses setArguments once it has been
				// added.
				newFragmentTab.setArguments(selectedBundle);
			}
			
			actionBar.selectTab(newTab);
		}else
			actionBar.selectTab(overviewTab);
	}
	
	
	/**
	 * Initializes the specs and opens the inbox
	 *
	 * @param tab
	 * @param activity
	 * @param container
	 */
	public void initRegistrationSpecs(int tab,Activity activity, int container, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList){

		// The int value is never read. The meta path repeats the state setup itself without
		// building fragments or checking FEATURE_OVERVIEW, so it always opens the meta inbox; the
		// other path runs the full setup and then selects the inbox tab.
		loadMetaInbox = AccessControlManager.getInstance().isFeatureIncluded(activity, "REGISTRATION_META_BASED_INBOX");
		if(loadMetaInbox)
		{
			mainContainer_ID = container;
			container_ID = container;
			activityInstance = activity;
			mainActivityInstance = activity;
			actionBar = activity.getActionBar();	
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			// Runs after the activity is stored, for the same reason as in the main init:
			// initCommonFeatures reads the stored activity.
			initCommonFeatures(activity);
			initElasticURLS(activity);
			Bundle args = new Bundle();
			args.putString("sb_name", "SB_REGISTRATION");
			args.putString("URL",elasticInboxURL);
			moveToMetaInbox(args);
		}
		else
		{
			// On this path callingFromMyProductsSB is reset to false by the delegate; the meta
			// path above leaves it as it was.
			initRegistrationSpecs(activity, container, mDrawerLayout,mLeftDrawerList);
			actionBar.selectTab(inboxTab);
		}
	}
		
	
	/**
	 * Initializes the specs without setting up action bar tabs
	 *
	 * @param activity
	 * @param container
	 */
	public void initNewRegistrationSpecs(Activity activity, int container){

		// Records the containers and loads properties and branding, but leaves the action bar,
		// tabs and fragments untouched.
		container_ID = container;
		mainContainer_ID = container;
		activityInstance = activity;
		mainActivityInstance = activity;
		initCommonFeatures(activity);
	}
	
	/**
	 * Loads the service and entity properties through ServiceManager using the stored activity,
	 * then branding, then registers the service properties asset with CommonUtilities using the
	 * parameter activity. An IOException on that last step is printed and ignored, so the earlier
	 * loads still take effect.
	 */
	public void initCommonFeatures(Activity activity)
	{
		// Uses the singleton's stored activity rather than the parameter, so callers must set
		// activityInstance first.
		InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(RegistrationSpecs.getInstance().getActivityInstance(), "registration_services" );
		if(inputStream!=null)
			registration_service_properties = ServiceManager.getInstance().getServiceProperties(inputStream);

		InputStream inputStreamEntities = ServiceManager.getInstance().loadPropertiesFile(RegistrationSpecs.getInstance().getActivityInstance(), "registration_entities" );
		if(inputStreamEntities!=null)
			registration_entities_properties = ServiceManager.getInstance().getServiceProperties(inputStreamEntities);
		
		branding = getMZBranding();
		new CatalogUtils();
		
		try 
		 {
			// Opened by its full asset name with the .properties suffix, unlike the two
			// ServiceManager lookups above, which pass bare names.
			CommonUtilities.getInstance().loadServiceProperties(activity.getAssets().open("registration_services.properties") , activity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * This method returns the container ID
	 *
	 * @return int
	 */
	public int getContainerID(){
		// The current container, which setContainerID can redirect to a different screen's layout.
		return container_ID;
	}
	
	
	/**
	 * This method returns the instance of the Activity
	 *
	 * @return Activity
	 */
	public Activity getActivityInstance(){
		// The current activity, which can differ from the main one after setContainerID.
		return activityInstance;
	}
	
	/**
	 * This method returns the instance of the main Activity
	 *
	 * @return Activity
	 */
	public Activity getMainActivityInstance(){
		// Changed only by the init methods, so it still points at the activity that first set up
		// the module.
		return mainActivityInstance;
	}
	
	/**
	 * This method returns the main container ID
	 *
	 * @return int
	 */
	public int getMainContainer(){
		// Like the main activity, this changes only through the init methods, never through
		// setContainerID.
		return mainContainer_ID;
	}
	
	
	
	// Loads the branding properties from the registration assets, if any
	public <T extends MZBrandCommon> T getMZBranding() {
	
		// Returns null without touching brandManager when the brand asset does not exist. Another
		// IOException is printed, and the manager is still asked for properties it may hold from
		// an earlier init. The cast to T is unchecked, so a caller that asks for the wrong subtype
		// fails where the result is assigned.
		AssetManager assetManager = getActivityInstance().getAssets();
		MZBrandCommon mzBrandCommon = null;
		try {
			InputStream inputStream = assetManager
					.open("registration_brand.properties");
			

			brandManager.init(inputStream);

		} catch (FileNotFoundException fne) {

			// A missing asset means the module runs with no branding; the caller stores this null
			// in branding.
			return (T) mzBrandCommon;
		} catch (IOException e) {

			e.printStackTrace();
		}
		// Properties are looked up by the MZBrandCommon class name, whatever subtype T the caller
		// expects.
		mzBrandCommon = (T) brandManager.getBrandingProperties(MZBrandCommon.class.getName());
		
		return (T) mzBrandCommon;
	}

	/**
	 * Replaces the labelCodes field with a fresh list on each call, in call order and with no
	 * de-duplication; each entry is the resolved resource text, not the resource id.
	 */
	protected List<String> getLabelCodes(Activity activity) {
		labelCodes = new ArrayList<String>();
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INBOX));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADVANCE_SEARCH));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_IMPORT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW_NEW));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_RECORDS));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_OVERVIEW));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_MODEL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOCATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PRODUCT_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_BRAND));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CATEGORY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_MODEL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PARENT_SERIAL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTRATION_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOCATION_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_PRICE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_ORDER));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_DELIVERY_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SHIP_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REFERENCE_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SALES_PERSON));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_APPLICATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INDUSTRY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ATTACHMENTS));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COMMENTS));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_CUSTOMER_REF_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_EMAIl));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOCALE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER_ADDRESS));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE1));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE2));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_LINE3));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CITY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ZIP_CODE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COUNTRY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STATE_PROVISION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_WARRANTY_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_START_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_END_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDRESS_INFO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_FROM));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE_TO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_UOM));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_USAGE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ADDITIONAL_INFORMATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_EXTERNAL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INTERNAL));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DRAFT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_RELATED));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_INVOICE_NO));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LOC_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CRT_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_UPD_DATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PRD_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SAVE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_SUBMIT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_ASSOCIATE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION_DASHBOARD));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STOLEN));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REPLACE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PURCHASE_LOC_CONTACT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CONTACT_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_FST_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LST_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PHONE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REOPEN));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PENDING));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_BUTTON_EDIT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DELETE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COPY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_DELETED));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_POLICY_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_COVERAGE_NAME));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_STATUS));
		
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_CUST_INFO_GENERIC_MSG));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_TYPE_OF_CONTRACT));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_PPLAN_TYPE));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_MAXDURATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_CANCELDURATION));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_LAPSDURATION));
		
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_EWWARRANTY));
		labelCodes.add(activity.getResources().getString(R.string.REGISTRATION_LABEL_FLEET));
		labelCodes.add(activity.getResources().getString(R.string.LOCALE_LABEL_CONTACTS));
		
		labelCodes.add(activity.getResources().getString(R.string.reg_section_locale_label_registration));
		labelCodes.add(activity.getResources().getString(R.string.reg_section_locale_label_product_information));
		labelCodes.add(activity.getResources().getString(R.string.reg_section_locale_label_registration_information));
		
		
			
		return labelCodes;
	}
	
	 /**
	  * Builds a fresh list each call and replaces the msgCodes field; like the label list it holds
	  * resolved resource text in call order.
	  */
	 private List<String> getMessageCodes(Activity activity) {
        
		msgCodes = new ArrayList<String>();
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_SERIAL));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CATEGORY));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_PUR_LOC));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_REG_TYPE));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_ADDR1));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_ZIP));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_CITY));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_NUM));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CUST_TYPE));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_ADD_TYPE));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_MODEL));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_BRAND));
		msgCodes.add(activity.getResources().getString(R.string.REGISTRATION_FIELD_PROD_CATEGORY));
		msgCodes.add(activity.getResources().getString(R.string.LOCALE_MESG_SAVE_SUCCESS));
		
		return msgCodes;
		 
	}
	 /* Default catalog details */
	 private List<String> getDefaultCatalogNames() {
		// A new list on each call, so callers may change it without affecting later calls.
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
		catalogNames.add(CATALOG12);
		catalogNames.add(CATALOG13);
		catalogNames.add(CATALOG14);
		catalogNames.add(CATALOG_PRODUCT_USED_AS);

		return catalogNames;
	 }
	 
	 /**
	  * Moves only the current container and activity. getMainContainer and getMainActivityInstance
	  * still return the init values, while moveToMetaInbox and updateElasticInboxUrl switch to the
	  * new ones.
	  */
	 public void setContainerID(Activity activity, int container) {
		 container_ID = container;
		 activityInstance = activity;
	
	}
	 
	 /*
	  * Stores the sub container activity and its container id
	  */
	 public void setSubContainerID(Activity activity, int container) {

		 // An independent activity and container pair; setting it does not change the current or
		 // main pair.
		 subActivityInstance = activity;
		 subContainer_ID = container;
	
	}
	 public Activity getSubActivityInstance() {
		 return subActivityInstance;
	}
	
	public int getSubContainer() {
		return subContainer_ID;
	}
	 
	 public void setSerialScanContainerID(Activity activity, int container) {

		 // A third independent pair, kept only for the serial scan screen's activity and
		 // container.
		 serialScanActivityInstance = activity;
		 serialScanContainer_ID = container;
	
	}
	 public Activity getSerialScanActivityInstance() {
		 return serialScanActivityInstance;
	}
	
	public int getSerialScanContainer() {
		return serialScanContainer_ID;
	}

	public boolean isCallingFromMyProductsSB() {
		return callingFromMyProductsSB;
	}

	public void setCallingFromMyProductsSB(boolean callingFromMyProductsSB) {
		this.callingFromMyProductsSB = callingFromMyProductsSB;
	}
	
	/**
	 * Stored as given, with no copy, so later changes to the caller's list are visible through the
	 * getter.
	 */
	public void setUserOrganizationTypeXrefValues(List<EntityXRefResult> userOrganizationTypeXrefResultList) {
		this.userOrganizationTypeXrefResultList = userOrganizationTypeXrefResultList;
	}
	
	public List<EntityXRefResult> getUserOrganizationTypeXrefResultList() {
		return userOrganizationTypeXrefResultList;
	}
	
	/**
	 * This method determines if a particular field is editable (true) or not (false)
	 * 
	 * @return boolean
	 */
	public boolean isFieldEditable(Context ctx, JSONObject jsonObjectCodeAndStatus, ProductRegistration productRegistration){
		// The first status code that matches the registration decides the result, and only then
		// are user groups checked. For example, with statusCodes ["DRAFT","PENDING"], users
		// ["ADMIN"], a registration in status "pending" and group "admin", DRAFT fails, PENDING
		// matches case-insensitively and ADMIN matches, giving true. Any exception is printed and
		// yields false.
		boolean isEditable = false;
		
		try 
		{
			// org.json's get throws when the key is absent, so a rule without statusCodes lands in
			// the catch block and returns false.
			if(jsonObjectCodeAndStatus.get("statusCodes")!=null)
			{
				JSONArray jsonStatusArray = jsonObjectCodeAndStatus.getJSONArray("statusCodes");
				
				if(jsonStatusArray!=null && jsonStatusArray.length()>0)
				{
					//Iterate through all the status codes
					for(int strCount =0; strCount < jsonStatusArray.length();strCount++)
					{
						if(jsonStatusArray.get(strCount)!=null)
						{
							// A registration with a null id matches the first non-null status code
							// whatever its own status is; a null registration matches none and
							// returns false.
							if(productRegistration!=null && 
									((productRegistration.getStatusCode()!=null && productRegistration.getStatusCode().equalsIgnoreCase(jsonStatusArray.get(strCount).toString())) || 
											productRegistration.getId()==null))
							{
								// A rule with a matching status but no "users" key throws here and
								// ends in the catch block with false.
								if(jsonObjectCodeAndStatus.get("users")!=null)
								{
									JSONArray jsonUsersArray = jsonObjectCodeAndStatus.getJSONArray("users");
									
									if(jsonUsersArray!=null && jsonUsersArray.length()>0)
									{
										//Iterate through all the user groups
										for(int strUserCount =0; strUserCount < jsonUsersArray.length();strUserCount++)
										{
											if(jsonUsersArray.get(strUserCount)!=null)
											{
												// Group names are compared case-insensitively; a
												// null group name throws and is caught, giving
												// false.
												if((CommonUtilities.getInstance().getGroupName(ctx)).equalsIgnoreCase(jsonUsersArray.get(strUserCount).toString()))
												{
													isEditable = true;
													return isEditable;
												}
											}
										}
										// No group matched for the deciding status, so false is
										// returned without trying the remaining status codes.
										return isEditable;
									}
								}
								// The first matching status code decides the result
								return isEditable;
							}
						}
					}
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return isEditable;
	}
}
