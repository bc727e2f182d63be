/*
 * Holds the shared state for the parts-returns screens in one static instance: the host activity
 * and container, the loaded meta summary and component style, the catalog and lookup definitions,
 * and the Elasticsearch URLs built from parts_order.properties. An initPartsOrderSpecs overload is
 * the entry point. It records the activity, resolves the user's group from role checks, builds the
 * URLs, and then shows the dashboard or loads meta and opens the inbox. Meta comes from the
 * offline store when all four cached entries exist. Otherwise it comes from a CacheHandler
 * download reported through a ResultReceiver, or, in the four-argument path, from an AsyncTask
 * that queries Elasticsearch or reads the bundled metafile.json. launchInbox then picks the
 * overview, a new return, a detail fetch, tabbed inboxes or a single inbox, based on the client
 * meta.
 */
package com.selvimex.partreturns.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.GenericSearchDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partreturns.activity.PartsReturnsViewActivity;
import com.selvimex.partreturns.asynctask.PartsReturnsDetailsAsyncPost;
import com.selvimex.partreturns.fragments.PartsReturnsDashboardFragment;
import com.selvimex.partreturns.fragments.PartsReturnsInboxFragment;
import com.selvimex.partreturns.fragments.PartsReturnsOverViewFragment;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class
 */
public class PartsReturnsSpecs implements Constants {

	/**
	 * Created eagerly when the class loads, and getInstance returns this object every time, so
	 * every field below is process-wide state shared by all screens that use the specs.
	 */
	private static PartsReturnsSpecs instance = new PartsReturnsSpecs();
	/**
	 * Branding style passed as BRANDING_JSON. It is filled from the COMP_STYLE cache entry, the
	 * branding query, metafile.json or the download receiver, and it is reset to null at the start
	 * of each load.
	 */
	public ComponentStyle compStyle;
	public CatalogDefn catalogDefn;
	public LookupDefn lookupDefn;

	/**
	 * Meta summary passed as META_JSON to PartsReturnsViewActivity. It is cleared before every
	 * load, so a load that fails leaves it null and Gson then writes the extra as "null".
	 */
	public MZMetaSummary partsReturnsSummaryMetaObj;

	/**
	 * Current container and activity used by moveToFragment and launchInbox. setContainer_ID can
	 * repoint them, while mainContainer_ID and mainActivityInstance keep the values set by init.
	 */
	public int container_ID = 0;
	public Activity activityInstance = null;

	/**
	 * Assigned only in the init overloads, so it keeps the first container even after
	 * setContainer_ID changes the current one.
	 */
	public int mainContainer_ID = 0;
	public Activity mainActivityInstance = null;

	/**
	 * Secondary container registered by callers through setSubContainer_ID; nothing here navigates
	 * into it.
	 */
	public int subContainer_ID = 0;
	public Activity subActivityInstance = null;

	public Typeface typeFace;

	/**
	 * Container registered through setSerialScanContainer_ID, kept apart so that scanning screens
	 * do not overwrite the main or sub container.
	 */
	public Activity serialScanActivityInstance = null;
	public int serialScanContainer_ID = 0;

	/**
	 * Built by addTabs; launchInbox selects one of these tabs according to SELECTED_INBOX in the
	 * client meta.
	 */
	public ActionBar.Tab myInbox, myOrgInbox;
	public Fragment myInboxFragment, myOrgInboxFragment;
	
	/**
	 * Prefix passed to getMetaStorageName. Every cached entry key is that storage name plus a
	 * suffix such as _META_JSON, so changing this static value moves where meta is read and
	 * written.
	 */
	public static String SB_NAME = "SB_RETURNS";

	PartsReturnsInboxFragment partsReturnsInboxFragment;

	private DrawerLayout mDrawerLayout;
	private ExpandableListView mLeftDrawerList;
	private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
	private HashMap<String, GenericSearchDefn> genericSearchDefnMap;
	private HashMap<String, LookupDefn> lookupDefnMap;
	private HashMap<String, CatalogDefn> catalogDefnMap;

	/**
	 * List maintaining the list of label codes
	 */
	List<String> labelCodes = new ArrayList<String>();


	/**
	 * Tabs Bundle
	 */
	Bundle tabsBundle;
	/**
	 * Service properties loaded by both init overloads through CommonUtilities; the URL building
	 * below uses its own Properties object instead.
	 */
	public Properties parts_returns_properties;
	/**
	 * Loaded by initElasticURLS. The same object is reused across calls, so the fallback path can
	 * still read keys that an earlier successful load put in it.
	 */
	private Properties PARTS_RETURNS_PROPERTIES = new Properties();
	/**
	 * Assigned only by the five-argument init. addTabs and the tab selection in launchInbox
	 * dereference it, so the tabbed path depends on that overload having run.
	 */
	ActionBar actionBar = null;
	public static PartsReturnsSpecs getInstance() {
		return instance;
	}

	/**
	 * One dialog shared by both load paths; setUIForProgressDialog replaces it with a fresh
	 * instance before each load.
	 */
	ProgressDialog prDialog;
	/**
	 * Raw base and path templates read from the properties asset, or the hard-coded fallbacks; the
	 * full URLs are composed into the instance fields below.
	 */
	public static String ELASTIC_BASE_URL, ELASTIC_INBOX_SERVICE_URL,
			ELASTIC_META_SERVICE_URL,ELASTIC_BRANDING_URL;

	/**
	 * Complete URLs: the trimmed base plus the path template after placeholder substitution.
	 * elasticInboxURL is handed to the inbox fragments as "URL".
	 */
	public String elasticInboxURL, elasticMetaURL, elasticBrandingURL;



	/**
	 * Entry point without a tabs bundle. It records the activity as both current and main,
	 * resolves the group, loads the font, properties and labels, resets the action bar and builds
	 * the URLs. It then always starts the AsyncTask loader, without checking the offline cache
	 * first.
	 */
	public void initPartsOrderSpecs(Activity context, int container_ID,
			DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {

		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = context;
		this.mainActivityInstance = context;
		this.mDrawerLayout = mDrawerLayout;
		this.mLeftDrawerList = mLeftDrawerList;
		// Must be set before the loader runs, because the metafile branch of doInBackground calls
		// equalsIgnoreCase on userType.
		userType=getGroupName();

		typeFace = Typeface.createFromAsset(activityInstance.getAssets(),
				"fonts/ccmize.ttf");
		// Reads the activity back through the shared instance; that is the context just stored
		// when this object is the singleton.
		parts_returns_properties = CommonUtilities.getInstance().getServiceProperties(getInstance().getActivityInstance(), "parts_order.properties");
		// getLabelCodes resets labelCodes to a new empty list, so the localization call below
		// receives no label codes.
		this.getLabelCodes(getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(getInstance().getActivityInstance(), "labels",
				labelCodes);
		// Drops tabs left by a previous screen and returns to standard navigation before the inbox
		// fragment replaces the content.
		context.getActionBar().removeAllTabs();
		context.getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		// Runs after activityInstance is set, because the placeholder substitution reads the
		// tenant and installation code through that activity.
		initElasticURLS(context);

		loadMetaAndMoveToInBox();

	}
	
	/**
	 * Loads parts_order.properties from the assets, reads the four URL keys, and joins each
	 * trimmed base with its substituted path. On IOException it uses built-in base, inbox and meta
	 * templates instead. The branding path then falls back to whatever an earlier load left in the
	 * shared Properties object, or "" if nothing was loaded; with "" the branding URL is the base
	 * alone.
	 */
	private void initElasticURLS(Activity context)
	{
		try {
			InputStream urlInputStream = context.getAssets().open(
					"parts_order.properties");
			this.PARTS_RETURNS_PROPERTIES.load(urlInputStream);
			
			
			
			ELASTIC_BASE_URL = PARTS_RETURNS_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = PARTS_RETURNS_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = PARTS_RETURNS_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL=PARTS_RETURNS_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			
			elasticInboxURL = ELASTIC_BASE_URL.trim()+updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim()+updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim()+updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
			
			// Closed only on the success path; when load throws, control jumps to the catch with
			// the stream still open.
			urlInputStream.close();
		} catch (IOException e2) {
			ELASTIC_BASE_URL = "https://elastic-cluster.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			// With a default of "", the branding URL becomes just the base plus an empty path.
			ELASTIC_BRANDING_URL = PARTS_RETURNS_PROPERTIES.getProperty("ELASTIC_BRANDING_URL", "");
			elasticInboxURL = ELASTIC_BASE_URL.trim()+updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim()+updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim()+updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}

	}
	
	/**
	 * String.replace substitutes every occurrence. For example, with installation code "ccdev" and
	 * tenant id 7, "installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%" becomes
	 * "installationCode:ccdev%20AND%20tenantId:7%20AND%20sbName:OrderReturn".
	 */
	private String updateElasticInboxUrl(String inURL)
	{
		String tenantId =""+CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", "OrderReturn");
	}
	
/**
 * Works like the inbox substitution, but also fills %FN% with the group from getGroupName, so the
 * metadata query is filtered by customer, dealer, technician or company.
 */
private String updateElasticMetaUrl(String inURL)
{
	String tenantId =""+CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
	String installationCode = Utils.geteInstallationCode(activityInstance);
	return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", "OrderReturn").replace("%FN%", getGroupName());
}

/**
 * Only %IC% and %TID% are filled; any other placeholder in the branding template is left as
 * literal text.
 */
private String updateElasticBrandingUrl(String inURL)
{
	String tenantId =""+CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
	String installationCode = Utils.geteInstallationCode(activityInstance);
	return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId);
}
	
	/**
	 * Appends an installation-code clause and a fixed tenant and sbName clause straight onto the
	 * given prefix, with no placeholder substitution.
	 */
	private String updateInboxUrl(String inboxURL) {
		/*
		 * Construct the URL !
		 */
		
		String installationCode = Utils.geteInstallationCode(activityInstance);
		
		String transformedInboxURL = inboxURL+"installationCode:"+installationCode+"%20AND%20tenantId+:1%20AND%20sbName:OrderReturn";
		
		
		return transformedInboxURL;
	}


	/**
	 * Prefers the selected cloud instance name and otherwise reads installation_code from
	 * baseurl.properties. Exceptions are swallowed and leave "". A trimmed, case-insensitive "dev"
	 * or "test" is mapped, so " Test " becomes "cctest"; any other value is returned untrimmed.
	 */
	private String geteInstallationCode() {
		String outStr = "";
		try {

			if (CXCloudSelectedInstance.getInstance()
					.getSelectedInstanceName() != null) {
				outStr = CXCloudSelectedInstance.getInstance()
						.getSelectedInstanceName();
			} else {
				outStr = CommonUtilities.getInstance()
						.getPropertyValueFromProperties(this.activityInstance,
								"baseurl.properties", "installation_code");
			}

		} catch (Exception e) {

		}
		if (outStr.trim().equalsIgnoreCase("dev")) {
			outStr = "ccdev";
		} else if (outStr.trim().equalsIgnoreCase("test")) {
			outStr = "cctest";
		}

		return outStr;

	}

	/**
	 * Entry point with a tabs bundle. It performs the same setup as the four-argument overload,
	 * and also keeps the bundle for addTabs and caches and titles the action bar. With a null
	 * bundle and FEATURE_OVERVIEW it shows the dashboard and loads nothing. Otherwise it goes
	 * through the cache-aware loadMetaAndMoveToInBox(Bundle).
	 */
	public void initPartsOrderSpecs(Activity context,
			int container_ID, DrawerLayout mDrawerLayout,
			ExpandableListView mLeftDrawerList, Bundle bundle) {

		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = context;
		this.mainActivityInstance = context;
		this.mLeftDrawerList = mLeftDrawerList;
		this.mDrawerLayout = mDrawerLayout;
		this.tabsBundle = bundle;
		userType=getGroupName();
		actionBar = context.getActionBar();
		actionBar.removeAllTabs();
		actionBar.setTitle("Parts Return");
		typeFace = Typeface.createFromAsset(activityInstance.getAssets(),
				"fonts/ccmize.ttf");
		parts_returns_properties = CommonUtilities.getInstance().getServiceProperties(getInstance().getActivityInstance(), "parts_order.properties");
		this.getLabelCodes(getInstance().getActivityInstance());
		LocalizationHelper.getInstance().getApplicationLabels(getInstance().getActivityInstance(), "labels",
				labelCodes);
		context.getActionBar().removeAllTabs();
		context.getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		initElasticURLS(context);
		
		
		
		
		
	//Check For Over View
		if (bundle == null&&AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")) {
			// Marks the dashboard as opened from the returns module; meta is not loaded on this
			// branch.
			Bundle bund = new Bundle();
			bund.putString("selected_smartBlox_src", "sb_returns");
			NavigationHandler.getInstance().navigateToFragment(container_ID,activityInstance.getFragmentManager(),activityInstance.getFragmentManager().beginTransaction(),new PartsReturnsDashboardFragment(),bund);

		}
else{
		loadMetaAndMoveToInBox(bundle);}
	}

	/**
	 * Group name ("customer", "dealer", "technician" or "company") set in init; the metafile
	 * branch of the loader picks its meta entry by this value.
	 */
	String userType;
	
	
	/**
	 * Builds a blank return from newpartsreturn_domain.json, sets the session business entity as
	 * requester, and stamps createdDate with the DateTime format or the default format. It then
	 * opens the view activity with the already loaded meta, branding and template, and IS_NEW
	 * true.
	 */
	private void launchNew(Activity context) {
		String jsObjIns = CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(context,
						"newpartsreturn_domain.json");
		PurchaseOrder purchaseOrder = new Gson().fromJson(jsObjIns,
				PurchaseOrder.class);

		PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();
		purchaseOrderRequester.setBeCode(CommonUtilities.getInstance()
				.getUserSessionInfo(context).getBusinessEntity().getCode());
		purchaseOrderRequester.setBeTypeCode(CommonUtilities.getInstance()
				.getUserSessionInfo(context).getBusinessEntity().getTypeCode());
		purchaseOrder.setRequester(purchaseOrderRequester);

		// A null configured format falls back to the default, so format(new Date()) below always
		// has a formatter.
		SimpleDateFormat daeFormat = CommonUtilities.getInstance()
				.getDateFormat(context, "DateTime");
		if (daeFormat == null) {
			daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
		}

		final String currentDateAndTime = daeFormat.format(new Date());
		// set date in Domain
		purchaseOrder.setCreatedDate(currentDateAndTime);
		String jsonString = new Gson().toJson(purchaseOrder).toString();

		final Intent intent = new Intent(context,
				PartsReturnsViewActivity.class);

		intent.putExtra("DOMAIN_OBJECT", jsonString);
		intent.putExtra("META_JSON", new Gson()
				.toJson(getInstance().partsReturnsSummaryMetaObj));
		intent.putExtra("BRANDING_JSON",
				new Gson().toJson(getInstance().compStyle));
		intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(activityInstance,
						"parts_return_template.json"));
		intent.putExtra("IS_NEW", true);
		context.startActivity(intent);


	}

	public Activity getActivityInstance() {
		return activityInstance;
	}

	public int getContainerID() {
		return container_ID;
	} 

	/**
	 * Starts a new transaction on the current activity's fragment manager and navigates into
	 * container_ID. Exceptions are printed and not rethrown, so the caller gets no signal of
	 * failure.
	 */
	public void moveToFragment(Fragment fragment) {

		try {

			NavigationHandler nh = NavigationHandler.getInstance();
			FragmentTransaction transaction;

			transaction = getActivityInstance().getFragmentManager()
					.beginTransaction();

			nh.navigateToFragment(
					getContainerID(),
					getActivityInstance().getFragmentManager(), transaction,
					fragment);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same as the overload above, but passes the bundle on to NavigationHandler as the fragment's
	 * arguments.
	 */
	public void moveToFragment(Fragment fragment, Bundle bundle) {

		try {

			NavigationHandler nh = NavigationHandler.getInstance();
			FragmentTransaction transaction;

			transaction = getActivityInstance().getFragmentManager()
					.beginTransaction();

			nh.navigateToFragment(
					getContainerID(),
					getActivityInstance().getFragmentManager(),transaction,
					fragment, bundle);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ignores its argument and replaces labelCodes with a new empty list on each call, returning
	 * that list.
	 */
	protected List<String> getLabelCodes(Activity activity) {

		this.labelCodes = new ArrayList<String>();

		return this.labelCodes;
	}

	/**
	 * Repoints only the current container and activity; the main pair set by init is left as it
	 * was.
	 */
	public void setContainer_ID(Activity context, int container_ID) {
		this.container_ID = container_ID;
		this.activityInstance = context;

	}

	public void setSubContainer_ID(Activity activity, int subContainerID) {
		this.subActivityInstance = activity;
		this.subContainer_ID = subContainerID;
	}

	public Activity getSubActivityInstance() {
		return subActivityInstance;
	}

	public int getSubContainer_ID() {
		return subContainer_ID;
	}

	public Activity getMainActivityInstance() {
		return mainActivityInstance;
	}

	public int getMainContainer_ID() {
		return mainContainer_ID;
	}

	public int getSerialScanContainer_ID() {
		return serialScanContainer_ID;
	}

	public void setSerialScanContainer_ID(Activity activity, int subContainerID) {
		this.serialScanActivityInstance = activity;
		this.serialScanContainer_ID = subContainerID;
	}

	public Activity getSerialScanActivityInstance() {
		return serialScanActivityInstance;
	}


	/**
	 * Returns null when the parts_order file cannot be opened, when ServiceManager yields no
	 * Properties, or when the key is absent.
	 */
	public String getServiceProperties(final Activity context, String key) {
		String urlString = null;

		InputStream inputFile = ServiceManager.getInstance().loadPropertiesFile(context, "parts_order");

		if (inputFile != null) {
			Properties inProp = ServiceManager.getInstance().getServiceProperties(inputFile);

			if (inProp != null) {
				urlString = inProp.getProperty(key);
			}
		}

		return urlString;
	}


	/**
	 * dealer_role and customer_role are the same string, so holding it yields "dealer" unless a
	 * technician or admin role is also held. "customer" is returned only when none of the roles is
	 * held. For example, a user with both TechnicianActivity_User_Save and PartsReturn_Save gets
	 * "company".
	 */
	private String getGroupName() {
		// later matching roles override earlier ones; admin wins
		String dealer_role="PartsReturn_User_Save";
		String admin_role="PartsReturn_Save";
		String customer_role="PartsReturn_User_Save";
		String technician_role = "TechnicianActivity_User_Save";
		String checkRole = null;
		checkRole = "customer";


		if(CommonUtilities.getInstance().isRoleAvailable(customer_role, activityInstance))
		{
			checkRole = "customer";
		}
		if(CommonUtilities.getInstance().isRoleAvailable(dealer_role, activityInstance))
		{
			checkRole = "dealer";
		}
		if(CommonUtilities.getInstance().isRoleAvailable(technician_role, activityInstance))
		{
			checkRole = "technician";
		}
		if(CommonUtilities.getInstance().isRoleAvailable(admin_role, activityInstance))
		{
			checkRole = "company";
		}
		return checkRole;
	}

	

	/**
	 * Looks up the offline entry keyed by the storage name plus "_" plus type, and returns true
	 * when it is non-empty. For META_JSON and COMP_STYLE it also deserializes the entry into
	 * partsReturnsSummaryMetaObj or compStyle. The catalog and lookup entries are only checked for
	 * presence and are not restored. An unknown type returns false.
	 */
	private boolean checkForCachedData(String type) {
		boolean outVal = false;

		switch (type) {
		case "META_JSON":

			String strMetaCached = new OfflineDataHelper().getEntityFromDB(
					activityInstance, Utils.getInstance()
							.getMetaStorageName(activityInstance, SB_NAME)+"_META_JSON"
					);

			if (strMetaCached != null && strMetaCached.length() > 0) {
				partsReturnsSummaryMetaObj = new Gson().fromJson(strMetaCached,
						MZMetaSummary.class);
				outVal = true;
			}
			break;

		case "CATALOG_DEFN":

			String strCatalogCached = new OfflineDataHelper().getEntityFromDB(
					activityInstance, Utils.getInstance()
							.getMetaStorageName(activityInstance, SB_NAME)+"_CATALOG_DEFN"
					);

			if (strCatalogCached != null && strCatalogCached.length() > 0) {
				outVal = true;
			}
			break;
		case "LOOKUP_DEFN":

			String strLookupCached = new OfflineDataHelper().getEntityFromDB(
					activityInstance, Utils.getInstance()
							.getMetaStorageName(activityInstance, SB_NAME)+"_LOOKUP_DEFN"
					);

			if (strLookupCached != null && strLookupCached.length() > 0) {
				outVal = true;
			}
			break;
		case "MULTI_LOOKUP_DEFN":

			String strMultiLookupCached = new OfflineDataHelper().getEntityFromDB(
					activityInstance, Utils.getInstance()
							.getMetaStorageName(activityInstance, SB_NAME)+"_MULTI_LOOKUP_DEFN"
					);

			if (strMultiLookupCached != null
					&& strMultiLookupCached.length() > 0) {
				outVal = true;
			}
			break;
		case "GEN_SEARCH_DEFN":
			String strGenSearchDefnCached = new OfflineDataHelper().getEntityFromDB(
					activityInstance, Utils.getInstance()
							.getMetaStorageName(activityInstance, SB_NAME )+"_GEN_SEARCH_DEFN"
					);

			if (strGenSearchDefnCached != null
					&& strGenSearchDefnCached.length() > 0) {
				outVal = true;
			}
			break;
		case "COMP_STYLE":
			String strCompStyleCached = new OfflineDataHelper().getEntityFromDB(
					activityInstance, Utils.getInstance()
							.getMetaStorageName(activityInstance, SB_NAME)+"_COMP_STYLE"
					);

			if (strCompStyleCached != null && strCompStyleCached.length() > 0) {
				compStyle = new Gson().fromJson(strCompStyleCached,
						ComponentStyle.class);
				outVal = true;
				break;
			}
		}

		return outVal;
	}
	
	/**
	 * On a cache hit the inbox opens at once. On a miss the download runs with no listener and
	 * opens the inbox when it finishes, unless the bundle carries OVERVIEW_NEW.
	 */
	public void loadMetaAndMoveToInBox(Bundle inBundle)
	{
		if(isCacheAvailable())
		{
		launchInbox(inBundle);
		}
		else
		{
			
		downloadRequiredMeta(activityInstance, inBundle, null);
		}
	}
	
	/**
	 * With the new UI flag it shows the overview fragment with inBundle; inBundle is used on no
	 * other branch. Otherwise it reads the client meta, builds the inbox bundle, and takes the
	 * first branch that matches: FROM_CART starts a new return, SELECTED_ENTITY_ID fetches one
	 * return, SELECTED_INBOX builds tabs, and anything else shows a single inbox fragment.
	 */
	private void launchInbox(
			Bundle inBundle) {

		if (PartsSpecs.newUI) {
			PartsReturnsOverViewFragment partsOrderOverViewFragment = new PartsReturnsOverViewFragment();
			NavigationHandler.getInstance().navigateToFragment(container_ID,activityInstance.getFragmentManager(),activityInstance.getFragmentManager().beginTransaction(), partsOrderOverViewFragment, inBundle);
	
		
		} else {
			ClientMeta clientMetaPR = null;

			// The client check selects which inbox's client meta to read: INBOX-RTN_RQST for the
			// named client, INBOX-RMA for all others.
			if (Utils.getInstance().isAClient("bluestar")) {

				clientMetaPR = SyncHandler
						.getInstance()
						.getSBClientMetaData(
								PartsSpecs.getInstance().getActivityInstance(),
								"INBOX-RTN_RQST");
			} else {
				clientMetaPR = SyncHandler
						.getInstance()
						.getSBClientMetaData(
								PartsSpecs.getInstance().getActivityInstance(),
								"INBOX-RMA");
			}

			final Bundle clientMetaBundle = PartsSpecs.getInstance()
					.getClientMetaBundle(clientMetaPR);
			Bundle bundle = new Bundle();

			// The entity name comes from the client meta when present, else the default
			// WQOrderReturn work queue.
			if (clientMetaBundle != null
					&& clientMetaBundle.getString("entityName") != null) {
				bundle.putString("entityName",
						clientMetaBundle.getString("entityName"));
			} else {
				bundle.putString("entityName", "WQOrderReturn");
			}

			bundle.putString("BRANDING_JSON", new Gson().toJson(compStyle));
			bundle.putString("URL", elasticInboxURL);
			
			bundle.putString("sb_name", SB_NAME);
			
			if (clientMetaBundle != null
					&& clientMetaBundle.containsKey("PICK_LIST_JSON")
					&& clientMetaBundle.getString("PICK_LIST_JSON") != null
					&& clientMetaBundle.getString("PICK_LIST_JSON").length() > 0) {
				bundle.putString("PICK_LIST_JSON",
						clientMetaBundle.getString("PICK_LIST_JSON"));

			}

			if (clientMetaBundle != null
					&& clientMetaBundle.containsKey("FROM_CART")
					&& clientMetaBundle.getBoolean("FROM_CART")) {

				String jsObjIns = CommonUtilities
						.getInstance()
						.getJsonFromLoaddedAssets(activityInstance,
								"newpartsreturn_domain.json");
				PurchaseOrder purchaseOrder = new Gson().fromJson(jsObjIns,
						PurchaseOrder.class);

				PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();

				// Ordinary tenants get the session business entity as requester. A null config
				// source or null tenant code also counts as ordinary. When the client feature flag
				// is on, or the tenant code equals the flagged code, the requester is typed
				// "dealer" with no code and the payment method is set to PurchaseOrder.
				if (!AccessControlManager.getInstance().isFeatureIncluded(
						activityInstance, "FEATURE_KCMA_CLIENT")
						&& (CXBranding.getInstance().getCxCloudConfigSource() == null
								|| CXBranding.getInstance()
										.getCxCloudConfigSource()
										.getTenantCode() == null || (!CXBranding
								.getInstance().getCxCloudConfigSource()
								.getTenantCode().equalsIgnoreCase("kcma")))) {

					purchaseOrderRequester.setBeCode(CommonUtilities
							.getInstance().getUserSessionInfo(activityInstance)
							.getBusinessEntity().getCode());
					purchaseOrderRequester.setBeTypeCode(CommonUtilities
							.getInstance().getUserSessionInfo(activityInstance)
							.getBusinessEntity().getTypeCode());

				} else {

					purchaseOrderRequester.setBeTypeCode("dealer");

					PurchaseOrderPayment purchaseOrderPayment = new PurchaseOrderPayment();
					purchaseOrderPayment.setMethod("PurchaseOrder");
					purchaseOrder.setPayment(purchaseOrderPayment);

				}

				purchaseOrder.setRequester(purchaseOrderRequester);

				SimpleDateFormat daeFormat = CommonUtilities.getInstance()
						.getDateFormat(activityInstance, "DateTime");
				if (daeFormat == null) {
					daeFormat = CommonUtilities.getInstance()
							.getDefaultDateFormat();
				}

				final String currentDateAndTime = daeFormat.format(new Date());
				// set date in Domain
				purchaseOrder.setCreatedDate(currentDateAndTime);
				String jsonString = new Gson().toJson(purchaseOrder).toString();

				final Intent intent = new Intent(activityInstance,
						PartsReturnsViewActivity.class);

				intent.putExtra("DOMAIN_OBJECT", jsonString);
				intent.putExtra("META_JSON", new Gson()
						.toJson(getInstance().partsReturnsSummaryMetaObj));
				intent.putExtra("BRANDING_JSON",
						new Gson().toJson(getInstance().compStyle));
				intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
						.getInstance().getJsonFromLoaddedAssets(
								activityInstance, "parts_return_template.json"));
				intent.putExtra("IS_NEW", true);
				intent.putExtra("PICK_LIST_JSON",
						clientMetaBundle.getString("PICK_LIST_JSON"));
				
				// The flag is copied only when it is present and true, so the view activity sees
				// it as absent otherwise.
				if (clientMetaBundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART")
						&& clientMetaBundle
								.getBoolean("IS_FROM_WITHOUT_LOGIN_CART")) {
					intent.putExtra("IS_FROM_WITHOUT_LOGIN_CART", true);
				}

				activityInstance.startActivity(intent);

			} else if (clientMetaBundle != null
					&& clientMetaBundle.containsKey("SELECTED_ENTITY_ID")) {

				// Fetches the selected return off the main thread on MizeAsyncTask.THREAD_POOL;
				// PartsOrderDetailsTaskListener opens the view activity when the fetch succeeds.
				PartsReturnsDetailsAsyncPost tasksPost = new PartsReturnsDetailsAsyncPost(
						activityInstance, clientMetaBundle.getString("SELECTED_ENTITY_ID"),
						new Bundle(), PartsOrderDetailsTaskListener);

				tasksPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

			} else if (clientMetaBundle != null
					&& clientMetaBundle.getString("SELECTED_INBOX") != null) {

				addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, bundle);

				// Comparison ignores case; any value other than MY_ORG_QUEUE selects the first
				// tab.
				if (clientMetaBundle.getString("SELECTED_INBOX")
						.equalsIgnoreCase("MY_QUEUE")) {
					actionBar.selectTab(myInbox);
				} else if (clientMetaBundle.getString("SELECTED_INBOX")
						.equalsIgnoreCase("MY_ORG_QUEUE")) {
					actionBar.selectTab(myOrgInbox);
				} else {
					actionBar.selectTab(myInbox);
				}

			} else {

				PartsReturnsInboxFragment partsOrderInboxFragment = new PartsReturnsInboxFragment();
				NavigationHandler.getInstance().navigateToFragment(container_ID,activityInstance.getFragmentManager(),activityInstance.getFragmentManager().beginTransaction(), partsOrderInboxFragment, bundle);

			}
		}

	}
	

	/**
	 * Creates two inbox fragments and two tabs. Tab labels come from tabsBundle and are null when
	 * absent. Each tab listener replaces container_ID, and both tabs are added to the action bar.
	 * The first fragment gets the shared bundle with entityName overridden by ENTITY_NAME_TAB1.
	 * The second gets a string copy of every other key plus ENTITY_NAME_TAB2, so it has no
	 * entityName when that key is missing.
	 */
	private void addTabs(Activity ctx, DrawerLayout mDrawerLayout,
			ExpandableListView mLeftDrawerList, Bundle bundle) {

		myInboxFragment = new PartsReturnsInboxFragment();
		myOrgInboxFragment = new PartsReturnsInboxFragment();

		CustomActionBarSettings customActionBarSettings = new CustomActionBarSettings();

		customActionBarSettings.setDefaultActionBarSettings(actionBar);

		String tab1LabelName = null,tab2LabelName = null;
		if(tabsBundle.getString("LABEL_NAME_TAB1") != null){
			tab1LabelName = tabsBundle.getString("LABEL_NAME_TAB1");
		}
		if(tabsBundle.getString("LABEL_NAME_TAB2") != null){
			tab2LabelName = tabsBundle.getString("LABEL_NAME_TAB2");
		}

		myInbox = customActionBarSettings
				.setTabTextAndIcon(
						ctx,
						actionBar,
						myInbox,
						R.layout.service_tab_layout,
						R.id.service_tab_layout,
						R.id.service_tab_textView,
						R.id.service_tab_imageView,
						tab1LabelName,
						ctx.getResources().getString(R.string.icon_drawer3),
						typeFace);

		myOrgInbox = customActionBarSettings.setTabTextAndIcon(
				ctx,
				actionBar,
				myOrgInbox,
				R.layout.service_tab_layout,
				R.id.service_tab_layout,
				R.id.service_tab_textView,
				R.id.service_tab_imageView,
				tab2LabelName,
				ctx.getResources().getString(R.string.icon_drawer3),
				typeFace);

		myInbox = customActionBarSettings.setTabListenerForSB(
				myInbox,
				activityInstance.getFragmentManager(),
				myInboxFragment, container_ID,
				mDrawerLayout,
				 mLeftDrawerList);

		myOrgInbox = customActionBarSettings.setTabListenerForSB(
				myOrgInbox,
				activityInstance.getFragmentManager(),
				myOrgInboxFragment,
				container_ID,
				mDrawerLayout,
				 mLeftDrawerList);

		customActionBarSettings.addTabsToActionBar(actionBar, myInbox);
		customActionBarSettings.addTabsToActionBar(actionBar, myOrgInbox);

		if(tabsBundle.getString("ENTITY_NAME_TAB1") != null){
			// Mutates the caller's bundle in place, so the first tab's entity name replaces the
			// one chosen in launchInbox.
			bundle.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB1"));
		}
		
		myInboxFragment.setArguments(bundle);
		Bundle bundle2 = new Bundle();
		if (bundle != null) {
			// entityName is skipped so the second tab does not inherit the first tab's queue;
			// toString keeps the values unchanged because launchInbox stores only strings.
			for (String key : bundle.keySet()) {
				if (!key.equalsIgnoreCase("entityName")) {
					bundle2.putString(key, bundle.get(key).toString());
				}
			}
		}

		if(tabsBundle.getString("ENTITY_NAME_TAB2") != null){
			bundle2.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB2"));
		}
		myOrgInboxFragment.setArguments(bundle2);

	}

	
	

	/**
	 * Loads meta without consulting the cache. onPreExecute shows the dialog, doInBackground
	 * clears the meta and style and refills them, and onPostExecute opens the inbox. The inbox
	 * bundle carries no sb_name or pick list, unlike the one built in launchInbox.
	 */
	private void loadMetaAndMoveToInBox() {

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				//Declare the progress dialog and set its styles
				prDialog = setUIForProgressDialog(prDialog);

				if(prDialog!=null)
				{
					prDialog.show();
				}

			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				// Navigation happens only while the dialog is still showing; if the dialog was
				// dismissed some other way, no inbox opens.
				if (prDialog != null && prDialog.isShowing()) {
					prDialog.dismiss();
					Bundle bundle = new Bundle();
					bundle.putString("entityName", "WQOrderReturn");
					bundle.putString("BRANDING_JSON", new Gson().toJson(compStyle));
					bundle.putString("URL", elasticInboxURL);
					
					PartsReturnsInboxFragment partsOrderInboxFragment = new PartsReturnsInboxFragment();
					NavigationHandler nh = NavigationHandler.getInstance();
					nh.navigateToFragment(container_ID, activityInstance.getFragmentManager(),activityInstance.getFragmentManager().beginTransaction(), partsOrderInboxFragment, bundle);

				}
			}

			@Override
			protected Void doInBackground(Void... params) {

				// Cleared first, so any part that fails to load stays null instead of keeping data
				// from a previous tenant or session.
				partsReturnsSummaryMetaObj = null;
				compStyle = null;

				try {

					// Queries Elasticsearch unless the client feature flag is on or the tenant
					// code is "NONE"; a null config source or null tenant code counts as remote.
					// The other case reads the bundled metafile.json.
					if (!AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_KCMA_CLIENT")
							&& (CXBranding.getInstance().getCxCloudConfigSource() == null
							|| CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null
							|| (!CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("NONE")))) {


						/*Http Connection with Elastic Search*/
						//Start-Elastic Meta JSON
						URL url = new URL(elasticMetaURL);
						android.util.Log.e("ELASTIC URL", elasticMetaURL);
						HttpURLConnection urlConnection = (HttpURLConnection) url
								.openConnection();

						// Basic authentication header built by Utils from the USERNAME and
						// PASSWORD entries in json_user_auth.properties; the branding request
						// sends the same header.
						urlConnection.setRequestProperty(
								"Authorization",
								"Basic "+ Utils.getBasicAuthenticationEncoding(
										activityInstance,
										"json_user_auth.properties",
										"USERNAME",
										"PASSWORD"));

						// Only HTTP 200 is parsed. Other codes drain the error stream and leave
						// the meta fields null.
						if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

							String server_response =readStream(urlConnection.getInputStream());

							android.util.Log.v("From JSON-SERVER", server_response);

							try {

								JSONObject jsObjResponse = new JSONObject(
										server_response);

								JSONObject hitsJSObj = jsObjResponse
										.getJSONObject("hits");

								// optInt returns -1 when "total" is missing or not a number, so in
								// that case no hit is read; otherwise only the first hit's _source
								// is used.
								if (hitsJSObj.optInt("total", -1) > 0) {
									JSONArray jsArrhits = hitsJSObj
											.getJSONArray("hits");
									JSONObject hitsObj = jsArrhits
											.getJSONObject(0);
									JSONObject sourceJSObj = hitsObj
											.getJSONObject("_source");
									if (sourceJSObj.has("meta-json")) {

										partsReturnsSummaryMetaObj = new Gson()
												.fromJson(
														sourceJSObj.getJSONObject(
																"meta-json")
																.toString(),
																MZMetaSummary.class);
										
										// Saved under the _META_JSON key that checkForCachedData
										// reads, so a later isCacheAvailable can skip the network.
										new OfflineDataHelper()
										.saveOrUpdateEntityToDB(
												activityInstance,
												Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) +"_META_JSON",
												sourceJSObj.getJSONObject(
														"meta-json")
														.toString());

									}
									if (sourceJSObj.has("catalog-defn")) {

										catalogDefn = new Gson()
												.fromJson(
														sourceJSObj.getJSONObject(
																"catalog-defn")
																.toString(),
																CatalogDefn.class);

										
										
										
										new OfflineDataHelper()
										.saveOrUpdateEntityToDB(
												activityInstance,
												Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+"_CATALOG_DEFN",
												sourceJSObj.getJSONObject(
														"catalog-defn")
														.toString());
										
									

									}
									if (sourceJSObj.has("lookup-defn")) {

										lookupDefn = new Gson()
												.fromJson(
														sourceJSObj.getJSONObject(
																"lookup-defn")
																.toString(),
																LookupDefn.class);
																

										
										new OfflineDataHelper()
										.saveOrUpdateEntityToDB(
												activityInstance,
												Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+"_LOOKUP_DEFN",
												sourceJSObj.getJSONObject(
														"lookup-defn")
														.toString());

									}
								}

							} catch (Exception e) {

							}

						} else if (urlConnection.getErrorStream() != null) {
							readStream(urlConnection.getErrorStream());
						}
						urlConnection.disconnect();

						//END-Elastic Meta JSON
						
						//Start-Elastic Branding JSON
						 url = new URL(elasticBrandingURL);
						urlConnection = (HttpURLConnection) url
								.openConnection();

						urlConnection.setRequestProperty(
								"Authorization",
								"Basic "+ Utils.getBasicAuthenticationEncoding(
										activityInstance,
										"json_user_auth.properties",
										"USERNAME",
										"PASSWORD"));

						if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

							String server_response =readStream(urlConnection.getInputStream());
							urlConnection.disconnect();

							android.util.Log.v("From JSON-SERVER", server_response);

							JSONObject jsObjResponse = new JSONObject(
									server_response);

							JSONObject hitsJSObj = jsObjResponse
									.getJSONObject("hits");

							if (hitsJSObj.optInt("total", -1) > 0) {
								JSONArray jsArrhits = hitsJSObj
										.getJSONArray("hits");
								JSONObject hitsObj = jsArrhits
										.getJSONObject(0);
								JSONObject sourceJSObj = hitsObj
										.getJSONObject("_source");
								
								
								// The whole _source document is taken as the style and saved under
								// both _COMP_STYLE and _BRANDING_JSON. A JSONException here skips
								// to the outer catch.
								compStyle = new Gson().fromJson(sourceJSObj.toString(), ComponentStyle.class);
								
							
								
								
								new OfflineDataHelper()
								.saveOrUpdateEntityToDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+"_COMP_STYLE",sourceJSObj.toString());

								new OfflineDataHelper()
								.saveOrUpdateEntityToDB(activityInstance,Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+"_BRANDING_JSON",sourceJSObj.toString());
								
								
								
							}

						} else {
							if (urlConnection.getErrorStream() != null) {
								readStream(urlConnection.getErrorStream());
							}
							urlConnection.disconnect();
						}

						//END-Elastic Branding JSON
						
					} else {

						String server_response = CommonUtilities.getInstance()
								.getJsonFromLoaddedAssets(activityInstance,
										"metafile.json");
						android.util.Log.v("From JSON-SERVER", server_response);
						// In this offline branch the branding goes only into compStyle and is not
						// saved under _COMP_STYLE, so the cache check stays false unless an
						// earlier run stored it.
						JSONArray jsonArray = new JSONArray(server_response);
						if (jsonArray != null && jsonArray.length() > 0) {
							JSONObject jsObj = jsonArray.getJSONObject(0);
							JSONObject brandingJsObj = jsObj
									.getJSONObject("branding-json");
							compStyle = new Gson().fromJson(brandingJsObj.toString(), ComponentStyle.class);

							JSONArray jsonMetaArr = jsObj.getJSONArray("meta-jsonArr");

							// company users take the second meta entry, everyone else the first
							JSONObject jsonObject = null;
							// A company user needs at least two entries: getJSONObject(1) on a
							// one-entry array throws JSONException, which the outer catch logs,
							// leaving the meta null.
							if(jsonMetaArr != null && jsonMetaArr.length() > 0){
								if(userType.equalsIgnoreCase("company")){
								jsonObject = jsonMetaArr.getJSONObject(1);
							}else if(userType.equalsIgnoreCase("dealer")){
								jsonObject = jsonMetaArr.getJSONObject(0);
							}
							else {
								jsonObject = jsonMetaArr.getJSONObject(0);
							}

							partsReturnsSummaryMetaObj = new Gson()
									.fromJson(jsonObject.getJSONObject("meta-json").toString(),
											MZMetaSummary.class);

							new OfflineDataHelper().saveOrUpdateEntityToDB(getInstance().getActivityInstance(), 
									Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+"_META_JSON", 
									jsonObject.getJSONObject("meta-json").toString());

							}
							if (jsonObject.has("catalog-defn")) {
								catalogDefn = new Gson().fromJson(
										jsonObject.getJSONObject("catalog-defn")
										.toString(), CatalogDefn.class);
								new OfflineDataHelper().saveOrUpdateEntityToDB(
										getInstance()
												.getActivityInstance(), Utils.getInstance()
												.getMetaStorageName(activityInstance, SB_NAME)+"_CATALOG_DEFN", jsonObject
												.getJSONObject("catalog-defn")
												.toString());

							}
							if (jsonObject.has("lookup-defn")) {
								lookupDefn = new Gson().fromJson(
										jsonObject.getJSONObject("lookup-defn")
										.toString(), LookupDefn.class);

								new OfflineDataHelper().saveOrUpdateEntityToDB(
										getInstance()
										.getActivityInstance(), Utils.getInstance()
										.getMetaStorageName(activityInstance, SB_NAME)+"_LOOKUP_DEFN", jsonObject
										.getJSONObject("lookup-defn")
										.toString());

							}

						}
					}

				} catch (MalformedURLException mue) {
					mue.printStackTrace();

				} catch (IOException io) {
					io.printStackTrace();
				} catch (JSONException jse) {
					jse.printStackTrace();
				}
				return null;
			}

		}.execute();
	}

	/**
	 * Reads line by line with the platform default charset and appends without separators, so line
	 * breaks are dropped; JSON parsing is unaffected. An IOException mid-read returns the text
	 * gathered so far, and the reader is always closed in finally.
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
	 * The argument is ignored and a new dialog bound to activityInstance is always built. The
	 * message is the localized loading text or the English fallback. The dialog cannot be
	 * cancelled, so the loader must dismiss it.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog prDialog) {
		String loadingmessage = LocalizationCommonMessages.getInstance()
				.getLocalised_loadingplswait_text();

		//Declare the progress dialog and set its styles
		prDialog = new ProgressDialog(activityInstance);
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

	// Declare Async Listner For Order Details..
		AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int status) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				Log.e("DONE", String.valueOf(mizeResponse));

				try {
					if (mizeResponse != null) {
						if (mizeResponse.getMeta() != null) {
							final Gson gson = new Gson();

							if (mizeResponse.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")) {

								if (mizeResponse.getItems() != null) {

									String jsonString = gson
											.toJson(mizeResponse.getItems().get(0));

									Intent intent = new Intent(activityInstance,
											PartsReturnsViewActivity.class);
									intent.putExtra("DOMAIN_OBJECT", jsonString);
									intent.putExtra("META_JSON", new Gson()
											.toJson(getInstance().partsReturnsSummaryMetaObj));
									intent.putExtra("BRANDING_JSON", new Gson()
											.toJson(getInstance().compStyle));
									intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
											.getInstance()
											.getJsonFromLoaddedAssets(
													activityInstance,
													"parts_return_template.json"));
									intent.putExtra("IS_NEW", false);
									PurchaseOrder purchaseOrder = new Gson().fromJson(jsonString,
											PurchaseOrder.class);
									intent.putExtra("STATUS_CODE", purchaseOrder.getStatus());

									activityInstance.startActivity(intent);

								}

							} else {
								handleFailureData(gson.toJson(mizeResponse
										.getMeta()));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		
		/**
		 * Round-trips the meta through JSON into Meta and joins every message's shortDesc, each
		 * followed by a newline: messages "A" and "B" give "A\nB\n". The info dialog appears only
		 * when at least one message exists. Only JsonSyntaxException is caught.
		 */
		private void handleFailureData(String jsonString) {
			try {
				Meta failMeta = new Gson().fromJson(jsonString,
						Meta.class);
				String failedMessage = "";
				for (int i = 0; i < failMeta.getAppMessages().size(); i++) {
					failedMessage += failMeta.getAppMessages().get(i)
							.getShortDesc() + "\n";
				}
				if (failMeta != null && failMeta.getAppMessages().size() > 0) {
					CommonUtilities.getInstance().showDialog(
							activityInstance,
							null,
							activityInstance.getString(R.string.MSG_INFO),
							failedMessage,
							activityInstance.getString(R.string.MSG_OK));

				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Checks run in order and stop at the first missing entry. Because checkForCachedData
		 * fills the meta and style fields, a false result can still leave the meta set, for
		 * example when only COMP_STYLE is missing.
		 */
		public boolean isCacheAvailable()
		{
			return checkForCachedData("META_JSON") && checkForCachedData("LOOKUP_DEFN") && checkForCachedData("CATALOG_DEFN") && checkForCachedData("COMP_STYLE");
		}

		/**
		 * Stores the given activity, rebuilds the URLs, clears the meta and style, and shows the
		 * dialog unless the activity is finishing. It then lets CacheHandler download the meta and
		 * report through a receiver. That receiver's Handler binds to the calling thread's Looper,
		 * so this must be called from a thread that has one.
		 */
		public void downloadRequiredMeta(final 	Activity activityInstance,final Bundle iBundle, final DownloadListener listener) {

			boolean isNew = false;
			this.activityInstance = activityInstance;
			initElasticURLS(activityInstance);

			/*Opened from the overview: do not launch the inbox after the download*/
			if(iBundle!= null && iBundle.containsKey("OVERVIEW_NEW") )
			{
				isNew = true;
			}

			partsReturnsSummaryMetaObj = null;
			compStyle = null;

			//Declare the progress dialog and set its styles
			prDialog = setUIForProgressDialog(prDialog);

			if(prDialog!=null && !activityInstance.isFinishing())
			{
				prDialog.show();
			}


			// The anonymous receiver can capture only an effectively final local, hence this copy.
			final boolean finalIsNew = isNew;

			ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {

				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);

					if(resultData != null)
					{
						if(resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result")  != null)
						{
							try {
								String strSourceMeta =  resultData.getString("intent_service_result");
								JSONObject sourceJSObj  = new JSONObject(strSourceMeta);
								// A complete payload carries the meta under meta-json, and it
								// counts as branding when it has icons or title keys. A partial
								// result is typed by META_TYPE, and types other than meta-json and
								// icons are ignored.
								if(resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")){

									if (sourceJSObj.has("meta-json")) {

										partsReturnsSummaryMetaObj = new Gson()
												.fromJson(
														sourceJSObj.getJSONObject(
																"meta-json")
																.toString(),
																MZMetaSummary.class);
									}
									if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {

										String strBrandingSourceMeta =  resultData.getString("intent_service_result");
										compStyle = new Gson().fromJson(strBrandingSourceMeta,
												ComponentStyle.class);
									}
								}
								else{
									if(resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE")  != null)
									{
										String metaType = resultData.getString("META_TYPE");
										switch(metaType){
										case "meta-json" :
											partsReturnsSummaryMetaObj = new Gson()
											.fromJson(strSourceMeta,
													MZMetaSummary.class);
											break;
										case "icons" :
											compStyle = new Gson().fromJson(strSourceMeta,
													ComponentStyle.class);
											break;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						if(resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME")  != null)
						{
							// Shows which request is in progress, for example "Downloading
							// meta-json...", while the remaining requests finish.
							prDialog.setMessage("Downloading "+ resultData.getString("REQUEST_NAME")+"...");

						}
						// Bundle.getInt returns 0 when the key is absent, so a result without
						// waitingIntentCount also counts as the final one, closing the dialog and
						// notifying the listener.
						if(resultData.getInt("waitingIntentCount") == 0 )
						{
							if (prDialog != null && prDialog.isShowing()) {
								prDialog.dismiss();
							}
							if(listener != null)
							{
								listener.onDownloadCompleted(true,partsReturnsSummaryMetaObj);

							}
							// Skipped when the bundle carried OVERVIEW_NEW, so a download started
							// from the overview only refreshes the meta.
							if(!finalIsNew)
							launchInbox(iBundle);
						}
					}				}
			};

			CacheHandler.getInstance().downloadCompleteORMeta(activityInstance, false, resultReceiver);
			
			
			
		}
	
}
