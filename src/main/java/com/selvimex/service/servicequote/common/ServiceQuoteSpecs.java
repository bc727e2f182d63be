/*
 * Singleton that drives the service-quote screen. One of the init methods must run first, because
 * it records the host activity, container id, action bar and the client meta read for
 * "INBOX-SOQUOTE". It then builds search URLs from an asset properties file and the user session,
 * and starts a meta download through CacheHandler while a progress dialog shows. The download's
 * ResultReceiver fills the shared meta summary and component style. When no requests remain, it
 * either opens the inbox or fetches one selected quote and starts the view activity. The cache
 * checks read the same two fields from the offline DB.
 */
package com.selvimex.service.servicequote.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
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
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.R;
import com.selvimex.service.servicequote.ServiceQuoteInboxFragment;
import com.selvimex.service.servicequote.activity.ServiceQuoteViewActivity;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteDetailsAsyncPost;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Keeps every piece of service-quote setup state on a single instance reached through
 * getInstance(), so values set by an init call are the ones later read by launchInbox, the
 * receiver and the details listener.
 */
public class ServiceQuoteSpecs implements Constants {

	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static ServiceQuoteSpecs instance = new ServiceQuoteSpecs();
	
	/**
	 * Used as the module name when checkForCachedData builds offline storage keys.
	 */
	public static String SB_NAME = "SERVICE_QUOTE";

	/**
	 * Each full URL is the trimmed base URL plus a trimmed template with its placeholders filled;
	 * initElasticURLS rebuilds them on every call, and elasticInboxURL is passed to the inbox as
	 * "URL".
	 */
	public String elasticInboxURL, elasticMetaURL, elasticBrandingURL;
	
	/**
	 * Raw values from the properties file, or the built-in defaults after an IOException; being
	 * static, each initElasticURLS call overwrites them.
	 */
	public static String ELASTIC_BASE_URL;

	public static String ELASTIC_INBOX_SERVICE_URL;

	public static String ELASTIC_META_SERVICE_URL;
	
	public static String ELASTIC_BRANDING_URL;

	/**
	 * Branding parsed from the download or the offline cache; set to null when a download starts
	 * and serialized into BRANDING_JSON extras.
	 */
	public ComponentStyle compStyle;

	public Fragment myInboxFragment, myOrgInboxFragment;

	public ActionBar.Tab myInbox, myOrgInbox;

	public Typeface typeFace;

	/**
	 * Meta summary parsed from the "meta-json" result or the cache; cleared at each download start
	 * and sent as META_JSON to the view activity.
	 */
	public MZMetaSummary serviceOrderMetaSummeryObj;

	public CatalogDefn catalogDefn;

	public LookupDefn lookupDefn;

	private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;

	/**
	 * Fragment container used for every inbox transaction; init copies it into mainContainer_ID.
	 */
	public int container_ID = 0;
	
	public int mainContainer_ID = 0;

	/**
	 * Context for every asset, session, role and dialog call; both init methods and
	 * downloadRequiredMetaData overwrite it.
	 */
	public Activity activityInstance = null;

	public Activity mainActivityInstance = null;

	public int subContainer_ID = 0;

	public Activity subActivityInstance = null;

	/**
	 * Taken from the activity during init; launchInbox adds and selects tabs on it, so an init
	 * method must have run first.
	 */
	ActionBar actionBar = null;

	/**
	 * Properties.load adds to whatever entries are already present, so repeated loads overwrite
	 * keys with the file's values.
	 */
	private Properties SERVICE_QUOTE_PROPERTIES = new Properties();

	/**
	 * Drawer layout and list are handed to each tab listener; only the drawer-taking init methods
	 * set them.
	 */
	private DrawerLayout mDrawerLayout;

	private ExpandableListView mLeftDrawerList;

	/**
	 * Rebuilt at each download start; the result receiver changes its message and dismisses it
	 * when no requests remain.
	 */
	ProgressDialog prDialog;

	/**
	 * Client meta for the quote inbox: each child becomes one tab, and its entity key names the
	 * single inbox when there are no children.
	 */
	ClientMeta clientMetaSO = null;
	
	/**
	 * Set only by the five-argument init method.
	 */
	Bundle tabsBundle;
	
	String userTypeCode;

	/**
	 * Receives the result of the details post that launchInbox starts when a specific entity id is
	 * requested.
	 */
	AsyncTaskListener ServiceQuoteDetailsTaskListener = new AsyncTaskListener() {

		public void OnTaskStarted() {
		}

		public void OnTaskInProgress(int progress) {
		}

		// On a SUCCESS status, the first item is serialized back to JSON. That one string is both
		// passed as DOMAIN_OBJECT and parsed into a ServiceEntity to read its status code. Other
		// statuses go to handleFailureData. An empty item list makes get(0) throw, and the catch
		// below absorbs it, so nothing opens.
		public void OnTaskCompleted(MizeResponse mizeResponse) {
			Log.e("DONE",String.valueOf(mizeResponse));
			if (mizeResponse != null) {
				try {
					if (mizeResponse.getMeta() != null) {
						Gson gson = new Gson();
						Meta meta = mizeResponse.getMeta();
						if (meta.getStatus().equalsIgnoreCase("SUCCESS")) {
							if (mizeResponse.getItems() != null && mizeResponse.getItems().get(0) != null) {
								String jsonDomainObj = gson.toJson(mizeResponse.getItems().get(0));
								ServiceEntity serviceEntity = new Gson().fromJson(jsonDomainObj, ServiceEntity.class);
								Intent intent = new Intent(activityInstance, ServiceQuoteViewActivity.class);
								intent.putExtra("DOMAIN_OBJECT", jsonDomainObj);
								// Uses the singleton's meta and branding from the last download;
								// Gson writes "null" if either is still unset.
								intent.putExtra("META_JSON", new Gson().toJson(getInstance().serviceOrderMetaSummeryObj));
								intent.putExtra("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
								// false marks the opened quote as an existing record rather than a
								// new one.
								intent.putExtra("IS_NEW", false);
								intent.putExtra("sb_name", "SERVICE_QUOTE");
								intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
								// The domain template is read from the app's assets each time a
								// quote is opened.
								intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance,"service_order_domain.json"));
								activityInstance.startActivity(intent);
							}											
						} else {
							handleFailureData(gson.toJson(mizeResponse.getMeta()));							
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}			
		}
	};

	private ServiceQuoteSpecs() {

	}

	public static ServiceQuoteSpecs getInstance() {
		return instance;
	}

	/**
	 * Initialize the ServiceQuoteSpecs Obj;
	 * 
	 * @param activity
	 * @param containerId
	 */
	public void initServiceQuoteSpecs(Activity activity, int containerId, DrawerLayout drawerLayout, ExpandableListView mDrawerList) {
		container_ID = containerId;
		mainContainer_ID = container_ID;
		activityInstance = activity;
		mainActivityInstance = activity;
		mDrawerLayout = drawerLayout;
		mLeftDrawerList = mDrawerList;
		typeFace = Typeface.createFromAsset(activity.getAssets(),"fonts/ccmize.ttf");
		actionBar = activity.getActionBar();
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SOQUOTE");
		userTypeCode = getGroupName();
		initElasticURLS(activity);
		loadMetaAndMoveToInBox(null);
	}
	
	/**
	 * Initialize the ServiceQuoteSpecs Obj;
	 * 
	 * @param activity
	 * @param containerId
	 */
	public void initServiceQuoteSpecs(Activity activity, int containerId, DrawerLayout drawerLayout, ExpandableListView mDrawerList, Bundle inBundle) {
		container_ID = containerId;
		mainContainer_ID = container_ID;
		activityInstance = activity;
		mainActivityInstance = activity;
		mLeftDrawerList = mDrawerList;
		mDrawerLayout = drawerLayout;
		typeFace = Typeface.createFromAsset(activity.getAssets(),"fonts/ccmize.ttf");
		actionBar = activity.getActionBar();
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SOQUOTE");
		tabsBundle = inBundle;
		userTypeCode = getGroupName();
		initElasticURLS(activity);
		loadMetaAndMoveToInBox(inBundle);
	}
	
	private void addTabs(Activity activity, DrawerLayout drawerLayout, ExpandableListView mDrawerList, Bundle bundleObj) {
		myInboxFragment = new ServiceQuoteInboxFragment();
		myOrgInboxFragment = new ServiceQuoteInboxFragment();
		
		CustomActionBarSettings settingsObj = new CustomActionBarSettings();
		settingsObj.setDefaultActionBarSettings(actionBar);
		
		String tab1LabelName = null;
		if (tabsBundle.getString("LABEL_NAME_TAB1") != null)
			tab1LabelName = tabsBundle.getString("LABEL_NAME_TAB1");
		
		String tab2LabelName = null;
		if (tabsBundle.getString("LABEL_NAME_TAB2") != null)
			tab2LabelName = tabsBundle.getString("LABEL_NAME_TAB2");
		
		// Set Tab text and Icon
		myInbox = settingsObj.setTabTextAndIcon(
				activity, actionBar, myInbox, R.layout.service_tab_layout,
				R.id.service_tab_layout, R.id.service_tab_textView,
				R.id.service_tab_imageView, tab1LabelName,
				activity.getResources().getString(R.string.icon_drawer3),
				typeFace);

		// Set Tab text and Icon
		myOrgInbox = settingsObj.setTabTextAndIcon(
				activity, actionBar, myOrgInbox, R.layout.service_tab_layout,
				R.id.service_tab_layout, R.id.service_tab_textView,
				R.id.service_tab_imageView, tab2LabelName,
				activity.getResources().getString(R.string.icon_drawer3),
				typeFace);

		// Set Tab Listener
		myInbox = settingsObj.setTabListenerForSB(
				myInbox, activityInstance.getFragmentManager(),
				myInboxFragment, container_ID, drawerLayout, mDrawerList);
		
		myOrgInbox = settingsObj.setTabListenerForSB(myOrgInbox, 
				activityInstance.getFragmentManager(), myOrgInboxFragment,
				container_ID, drawerLayout, mDrawerList);
		
		// Add the Tab to ActionBar
		settingsObj.addTabsToActionBar(actionBar, myInbox);
		
		settingsObj.addTabsToActionBar(actionBar, myOrgInbox);
		
		// Arguments for first tab..
		if (tabsBundle.getString("ENTITY_NAME_TAB1") != null)
			bundleObj.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB1"));
		
		myInboxFragment.setArguments(bundleObj);
		
		Bundle bundleForSecondTab = new Bundle();
		
		if (bundleObj != null) {
			for (String bundleKey : bundleObj.keySet()) {
				if (!bundleKey.equalsIgnoreCase("entityName"))
					bundleForSecondTab.putString(bundleKey, bundleObj.get(bundleKey).toString());
			}
		}
		
		if (tabsBundle.getString("ENTITY_NAME_TAB2") != null)
			bundleForSecondTab.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB2"));
		
		myOrgInboxFragment.setArguments(bundleForSecondTab);
	}
	

	/**
	 * Adds one tab per client-meta child, each with its own inbox fragment and a fresh argument
	 * bundle. Every key of bundleObj except entityName is copied through toString(), so a boolean
	 * isFromOtherSB=true arrives in the fragment as the string "true". The child's entity key then
	 * becomes that tab's entityName.
	 */
	private void addTabs(Activity activity, DrawerLayout drawerLayout, ExpandableListView mDrawerList, Bundle bundleObj, ClientMeta clientMeta) {
		
		if (clientMeta != null) {
			if (clientMeta.getChildrens() != null && clientMeta.getChildrens().size() > 0) {
				
				for (int i = 0; i < clientMeta.getChildrens().size(); i++) {
					Fragment inboxFragment;
					inboxFragment = new ServiceQuoteInboxFragment();
					CustomActionBarSettings settingsObj = new CustomActionBarSettings();
					settingsObj.setDefaultActionBarSettings(actionBar);
					
					ActionBar.Tab inboxTab = null;
					
					// A null child or label yields a tab with an empty title instead of being
					// skipped.
					String tabLabelName = "";
					if (clientMeta.getChildrens().get(i) != null && clientMeta.getChildrens().get(i).getLabelName() != null)
						tabLabelName = clientMeta.getChildrens().get(i).getLabelName();
			
					// Set Tab text and Icon
					inboxTab = settingsObj.setTabTextAndIcon(activity, actionBar, inboxTab, R.layout.service_tab_layout,
							R.id.service_tab_layout, R.id.service_tab_textView, R.id.service_tab_imageView, tabLabelName,
							activity.getResources().getString(R.string.icon_drawer3), typeFace);
							
					// Set Tab Listener
					inboxTab = settingsObj.setTabListenerForSB(inboxTab, activityInstance.getFragmentManager(), inboxFragment, container_ID, drawerLayout, mDrawerList);
					
					// Add the Tab to ActionBar
					settingsObj.addTabsToActionBar(actionBar, inboxTab);
					
					// A new bundle per tab keeps the fragments from sharing one arguments object.
					Bundle bundleForSecondTab = new Bundle();
					
					if (bundleObj != null) {
						for (String bundleKey : bundleObj.keySet()) {
							if (!bundleKey.equalsIgnoreCase("entityName"))
								bundleForSecondTab.putString(bundleKey, bundleObj.get(bundleKey).toString());
						}
					}
					
					if (clientMeta.getChildrens().get(i) != null && clientMeta.getChildrens().get(i).getEntityKey() != null)
						bundleForSecondTab.putString("entityName", clientMeta.getChildrens().get(i).getEntityKey());
					
					inboxFragment.setArguments(bundleForSecondTab);
				}
			}
		}
	}
	

	/**
	 * Initialize the new ServiceQuoteSpecs Obj;
	 * 
	 * @param activity
	 * @param containerId
	 */
	public void initNewServiceQuoteSpecs(Activity activity, int containerId, Bundle inBundle) {
		
		container_ID = containerId;
		mainContainer_ID = container_ID;
		activityInstance = activity;
		mainActivityInstance = activity;
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
		userTypeCode = getGroupName();
		
		actionBar = activity.getActionBar();
		clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SOQUOTE");
		
		initElasticURLS(activity);
		
		loadMetaAndMoveToInBox(inBundle);
	}

	/**
	 * Objective is to load URL from property file and update the URL with saved
	 * tenant and eInstallcode
	 */
	private void initElasticURLS(Activity activityInstance) {
		// Loads service_order.properties from assets and builds the inbox, meta and branding URLs.
		// If the asset cannot be read, built-in base, inbox and meta templates are used instead.
		// The branding template is then only looked up in the properties object, and the branding
		// URL is rebuilt only when that lookup returns a value.
		try {
			AssetManager assetManager = activityInstance.getAssets();
			InputStream inputStream = assetManager.open("service_order.properties");
			SERVICE_QUOTE_PROPERTIES.load(inputStream);			
			ELASTIC_BASE_URL = SERVICE_QUOTE_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = SERVICE_QUOTE_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = SERVICE_QUOTE_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = SERVICE_QUOTE_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			
			// No separator is added between base and path, so the base value must already end with
			// one.
			elasticInboxURL = ELASTIC_BASE_URL.trim()
					+ updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim()
					+ updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim()
					+ updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
			
			inputStream.close();
		} catch (IOException e) {
			
			ELASTIC_BASE_URL = "https://search.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			ELASTIC_BRANDING_URL = SERVICE_QUOTE_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			if (ELASTIC_BRANDING_URL != null)
				elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}
	}

	/**
	 * Fills the inbox template: %IC% becomes the stored installation code, %TID% the session
	 * tenant id and %SBN% the literal "ServiceQuote". For example, "tenantId:%TID%" with tenant 42
	 * becomes "tenantId:42".
	 */
	private String updateElasticInboxUrl(String elasticInboxUrl) {
		// Appending "" turns whatever type getTenantId returns into text.
		String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId()+"";
		String eInstallationCode = Utils.geteInstallationCode(activityInstance);
		return elasticInboxUrl.replace("%IC%", eInstallationCode).replace("%TID%", tenantId).replace("%SBN%", "ServiceQuote");
	}

	private String updateElasticMetaUrl(String elasticInboxUrl) {
		String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId()+"";
		String eInstallationCode = Utils.geteInstallationCode(activityInstance);
		// Unlike the inbox URL, %FN% is also filled with the current role group, so the fetched
		// meta varies with the user's role.
		return elasticInboxUrl.replace("%IC%", eInstallationCode).replace("%TID%", tenantId).replace("%SBN%", "ServiceQuote").replace("%FN%", getGroupName());
	}
	
	private String updateElasticBrandingUrl(String elasticInboxUrl) {
		String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId()+"";
		String eInstallationCode = Utils.geteInstallationCode(activityInstance);
		// The branding template only carries the installation-code and tenant placeholders.
		return elasticInboxUrl.replace("%IC%", eInstallationCode).replace("%TID%", tenantId);
	}
	
	/**
	 * Tests four roles in a fixed order, and each match overwrites the earlier result, so the last
	 * match wins. The effective priority is company, then technician, then dealer, then customer.
	 * A user holding both the dealer and technician roles gets "technician", and a user with none
	 * of them still gets "customer".
	 */
	private String getGroupName(){
		
		String DEALER_USER_ROLE = "ServiceQuote_User_Save";
		String ADMIN_USER_ROLE = "ServiceQuote_Save";
		String CUSTOMER_USER_ROLE = "ServiceQuote_Customer_Save";
		String Technician_USER_ROLE = "ServiceCalendarUser_Retrieve";
		
		
		String role = "customer";
		
		if(CommonUtilities.getInstance().isRoleAvailable(CUSTOMER_USER_ROLE, activityInstance)){
			role = "customer";
		}
		
		if(CommonUtilities.getInstance().isRoleAvailable(DEALER_USER_ROLE, activityInstance)){
			role = "dealer";
		}
		
		if(CommonUtilities.getInstance().isRoleAvailable(Technician_USER_ROLE, activityInstance)){
			role = "technician";
		}
		
		if(CommonUtilities.getInstance().isRoleAvailable(ADMIN_USER_ROLE, activityInstance)){
			role = "company";
		}
		return role;
	}
	
	/**
	 * Starts the download with no listener; the inbox opens from the result receiver once all
	 * requests finish.
	 */
	private void loadMetaAndMoveToInBox(final Bundle inBundle) {

		downloadRequiredMetaData(activityInstance, inBundle, null);
	}

	/**
	 * Launch the Inbox
	 */
	private void launchInbox(Bundle inBundle) {
		
		Bundle bundle= new Bundle();
		if (clientMetaSO != null) {
			if (clientMetaSO.getEntityKey() != null )
				bundle.putString("entityName", clientMetaSO.getEntityKey());
			else
				bundle.putString("entityName", "WQService"+"Quote");
		}
		else {
			bundle.putString("entityName", "WQService"+"Quote");
		}
		
		bundle.putString("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
		bundle.putString("URL", elasticInboxURL);
		bundle.putString("sb_name", "SERVICE_QUOTE");
		
		if (inBundle != null && inBundle.containsKey("OVERVIEW_NEW")) {
			bundle.putString("OVERVIEW_NEW", "NEW");
		}
		
		if (inBundle != null && inBundle.containsKey("isFromOtherSB")) {
			bundle.putBoolean("isFromOtherSB", inBundle.getBoolean("isFromOtherSB"));
		}
		
		if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) {
			new ServiceQuoteDetailsAsyncPost(activityInstance, inBundle.getString("SELECTED_ENTITY_ID"), new Bundle(), ServiceQuoteDetailsTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
		}
		else {
			if (inBundle != null && inBundle.getString("SELECTED_SB_OPT") != null)
				bundle.putString("SELECTED_SB_OPT", inBundle.getString("SELECTED_SB_OPT"));
			
			if (clientMetaSO != null && clientMetaSO.getChildrens() != null && clientMetaSO.getChildrens().size() > 0) {
				addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, bundle, clientMetaSO);				
				// Bundle.getInt returns 0 for a missing key, so a bundle without SELECTED_INBOX
				// selects the first tab; only an explicit -1 falls to the default choice. An index
				// at or past the tab count falls back to tab 0. For example, with 3 tabs, 5
				// selects tab 0 and -1 selects tab 1.
				if(inBundle != null && inBundle.getInt("SELECTED_INBOX") != -1){
					if (inBundle.getInt("SELECTED_INBOX") < actionBar.getTabCount())
						actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")).select();
					else
						actionBar.getTabAt(0).select();
				}else{
					// With no requested index, the second tab is preferred whenever more than one
					// exists.
					if (actionBar.getTabCount() > 1)
						actionBar.getTabAt(1).select();
					else
						actionBar.getTabAt(0).select();
				}
			} else {
				// Without child metas, a single inbox fragment is placed in the main container
				// through NavigationHandler.
				Fragment inboxFragment = new ServiceQuoteInboxFragment();
				NavigationHandler nh = NavigationHandler.getInstance();
				nh.navigateToFragment(container_ID,activityInstance.getFragmentManager(),
						activityInstance.getFragmentManager().beginTransaction(),inboxFragment, bundle);
			}
		}
	}	
	/**
	 * Check the offline DB for the cached meta object of the given type
	 * 
	 * @param metaType
	 * @return true if cached data was found
	 */
	public boolean checkForCachedData(String metaType) {
		boolean cacheDetails = false;
		OfflineDataHelper offObj = new OfflineDataHelper();

		switch (metaType) {

		case "META_JSON":
			String metaCachedData = offObj.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON");
			if (metaCachedData != null && metaCachedData.length() > 0) {				
				serviceOrderMetaSummeryObj = new Gson().fromJson(metaCachedData, MZMetaSummary.class);
				cacheDetails = true;
			}
			break;

		case "CATALOG_DEFN":
			
			String catalogDefnData = offObj.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN");
			if (catalogDefnData != null && catalogDefnData.length() > 0) {
				cacheDetails = true;
			}
			break;

		case "LOOKUP_DEFN":
			
			String lookupDefnData = offObj.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN");
			if (lookupDefnData != null && lookupDefnData.length() > 0) {
				cacheDetails = true;
			}
			break;
			
		case "MULTI_LOOKUP_DEFN":
			
			String mlookupDefnData = offObj.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_MULTI_LOOKUP_DEFN");
			if (mlookupDefnData != null && mlookupDefnData.length() > 0) {
				cacheDetails = true;
			}
			break;

		case "GEN_SEARCH_DEFN":
			
			String genericDefnData = offObj.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_GEN_SEARCH_DEFN");
			if (genericDefnData != null && genericDefnData.length() > 0) {
				cacheDetails = true;
			}
			break;

		case "COMP_STYLE":
			
			String compStyleData = offObj.getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE");
			if (compStyleData != null && compStyleData.length() > 0) {
				compStyle = new Gson().fromJson(compStyleData, ComponentStyle.class);
				cacheDetails = true;
			}
			break;
		}

		return cacheDetails;
	}

	private String readStream(InputStream inputStream) {
		BufferedReader reader = null;

		StringBuffer response = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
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

	// Method to set UI for progress dialog
	private ProgressDialog setUIForProgressDialog(ProgressDialog prDialog2) {
		String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

		ProgressDialog prDialog = new ProgressDialog(activityInstance);
		if (loadingmessage == null) {
			prDialog.setMessage("Loading Please wait...");
		} else
			prDialog.setMessage(loadingmessage);

		prDialog.setIndeterminate(false);
		prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prDialog.setCancelable(false);

		return prDialog;
	}
	
	
	/**
	 * Method to handle the failure
	 * 
	 * @param jsonString
	 */
	private void handleFailureData(String jsonString) {

		try {
			Meta meta = new Gson().fromJson(jsonString, Meta.class);
			String errMsg = "";

			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				String msg = meta.getAppMessages().get(i).getShortDesc();
				errMsg += msg + "\n";
			}

			if (meta != null) {
				if (meta.getAppMessages().size() > 0) {
					CommonUtilities.getInstance().showDialog(activityInstance, null,
							activityInstance.getString(R.string.MSG_INFO), errMsg,
							activityInstance.getString(R.string.MSG_OK));
				}
			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Method to download the required meta data through the Cache Handler
	 */
	public void downloadRequiredMetaData(final Activity activityInstance, final Bundle inBundle, final DownloadListener metaDownloadListener) {
		
		this.activityInstance = activityInstance;
		
		initElasticURLS(activityInstance);
		
		boolean isFromOverview = false;
		if (inBundle != null && inBundle.containsKey("OVERVIEW_NEW")) {
			isFromOverview = true;
		}
	
		serviceOrderMetaSummeryObj = null;		
		compStyle = null;
		
		prDialog = setUIForProgressDialog(prDialog);
				
		if (prDialog != null && !activityInstance.isFinishing())
			prDialog.show();
	

		// Copied into a final local so the anonymous receiver can read it.
		final boolean finalIsNew = isFromOverview;
		
		// The code will run once the service call is completed from Cache Handler
		ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
			// Shared by every callback of this download and never reset, so one failed parse makes
			// the final report false.
			private boolean parseFailed = false;

			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				
				if (resultData != null) {
					
					if (resultData.containsKey("intent_service_result")) {		
						if (resultData.getString("intent_service_result") != null) {		
							try {
								String strSourceMeta = resultData.getString("intent_service_result");							
								JSONObject sourceJSObj = new JSONObject(strSourceMeta);
								
								// A complete result is one JSON object. The meta is taken from its
								// "meta-json" member, while branding is parsed from the whole
								// result when it contains an "icons" or "title" key.
								if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
									
									if (sourceJSObj.has("meta-json"))
										serviceOrderMetaSummeryObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
									
									if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {
										String strBrandingSourceMeta = resultData.getString("intent_service_result");
										compStyle = new Gson().fromJson(strBrandingSourceMeta, ComponentStyle.class);
									}									
								} else {
									// Partial results name their part in META_TYPE; only
									// "meta-json" and "icons" are used, and other types are
									// ignored here.
									if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
										String metaType = resultData.getString("META_TYPE");									
										switch (metaType) {	
										case "meta-json":
											serviceOrderMetaSummeryObj = new Gson().fromJson(strSourceMeta, MZMetaSummary.class);									
											break;
										case "icons":
											compStyle = new Gson().fromJson(strSourceMeta, ComponentStyle.class);
											break;
										}
									}
								}								
								
							} catch (Exception e) {
								parseFailed = true;
								e.printStackTrace();
							}

						}
					}

					if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
						prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");						

					}
					

					// A missing count also reads as 0, so such a result is treated as the last
					// one.
					if (resultData.getInt("waitingIntentCount") == 0) {

						if (prDialog != null && prDialog.isShowing()) {
							prDialog.dismiss();
						}
						
						// The listener hears about completion before launchInbox runs, and it
						// receives whatever meta was parsed, possibly null.
						if (metaDownloadListener != null)
							metaDownloadListener.onDownloadCompleted(!parseFailed, serviceOrderMetaSummeryObj);
						
						if (!finalIsNew)
							launchInbox(inBundle);
					}

				}
			}
		};
		CacheHandler.getInstance().downloadCompleteSQMeta(activityInstance, false,resultReceiver);
	}
	
	/**
	 * Method is used to check the cache data availability
	 * @return true or false
	 */
	public boolean isCacheAvailable() {
		boolean isCacheAvailable = false;
		
		if (checkForCachedData("META_JSON") && checkForCachedData("LOOKUP_DEFN") && 
				checkForCachedData("MULTI_LOOKUP_DEFN") && checkForCachedData("CATALOG_DEFN") &&
				checkForCachedData("COMP_STYLE")) {
			isCacheAvailable = true;
		}
		return isCacheAvailable;
	}
	

}
