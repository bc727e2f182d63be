/*
 * Sets up and drives the service order screen through one shared instance. An init method records
 * the host activity, container and drawer, clears the action bar, picks the client meta for the
 * service order inbox and works out the user's group from roles. It then builds search URLs from
 * templates in an asset properties file. Next it either reuses a visible inbox fragment or
 * downloads the module metadata. When the download reports no waiting requests, launchInbox opens
 * one of four screens: the new-order template for a cart, a details screen, tabbed inboxes per
 * child queue, or a single inbox fragment. Most methods read activityInstance and other instance
 * fields, so an init method or downloadRequiredMetaData must set them first.
 */
package com.selvimex.service.serviceorder.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import com.selvimex.common.GenericSearchDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.PMSTicketsInboxFragment;
import com.selvimex.service.serviceorder.ServiceOrderInboxFragment;
import com.selvimex.service.serviceorder.activity.ServiceOrderViewActivity;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.service.serviceorder.asynctask.ServiceOrderDetailsAsyncPost;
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
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * All state lives in instance fields of the one eagerly built singleton, so values set by one
 * setup stay until the next init or download overwrites them.
 */
public class ServiceOrderSpecs implements Constants {

	 private static ServiceOrderSpecs instance = new ServiceOrderSpecs();

	 /**
	  * Each init method sets both to the same container id, and fragments opened here are placed
	  * into container_ID.
	  */
	 public int container_ID = 0, mainContainer_ID = 0;
	 /**
	  * activityInstance supplies assets, the fragment manager, role and session lookups and the
	  * context for launched activities; downloadRequiredMetaData replaces it with the activity
	  * passed there.
	  */
	 public Activity activityInstance = null,mainActivityInstance=null;
	 public int subContainer_ID = 0;
	 public Activity subActivityInstance = null;
	 public CatalogDefn catalogDefn;
	 public LookupDefn lookupDefn;
	 ActionBar actionBar = null;
	 private DrawerLayout mDrawerLayout;
	 private ExpandableListView mLeftDrawerList;
	 public Typeface typeFace;
	 /**
	  * Static name used to build cache storage keys and passed to the inbox as sb_name.
	  */
	 public static String SB_NAME = "SERVICE_ORDER";

	 private ServiceOrderSpecs() {
	 }

	 public static ServiceOrderSpecs getInstance() {
		 return instance;
	 }

	 /**
	  * Sets up the module with no start-up bundle: tabsBundle is not stored, and
	  * loadMetaAndMoveToInBox(null) either leaves a visible inbox as it is or downloads metadata
	  * and then opens the default inbox.
	  */
	 public void initServiceOrderSpecs(Activity context, int container_id, DrawerLayout mDL, ExpandableListView lm) {

			container_ID = container_id;
			 mainContainer_ID = container_id;
			activityInstance = context;
			 mainActivityInstance = context;
			mDrawerLayout = mDL;
			mLeftDrawerList = lm;
			// The icon font loaded here is handed to every tab for its icon text.
			typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");

			actionBar = context.getActionBar();
			// Tabs from an earlier screen are cleared before any inbox tabs are added.
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			// The standard inbox client meta is tried first and the technician queue meta only
			// when none is found; its children decide whether launchInbox builds tabs.
			clientMetaSO=SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO");
			
			if(clientMetaSO==null){
				
				clientMetaSO=SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO-TECHQUEUE");
			}
			actionBar.setTitle("Service Order");
			
			// getGroupName needs activityInstance, set above, for its role and session checks.
			userTypeCode = getGroupName();

			// URLs must be ready before loading, since launchInbox passes elasticInboxURL to the
			// inbox.
			initElasticURLS(context);
			loadMetaAndMoveToInBox(null);

	 }
	 
	 /**
	  * Builds a fixed pair of inbox tabs labelled from tabsBundle. The first fragment receives
	  * inBuldle itself, with entityName set from ENTITY_NAME_TAB1 when given; the second receives
	  * a copy of every other key plus entityName from ENTITY_NAME_TAB2. The tab and fragment
	  * fields are replaced on each call.
	  */
	 private void addTabs(Activity context, DrawerLayout mDL, ExpandableListView lm,Bundle inBuldle)
		{
		  myInboxFragment = new ServiceOrderInboxFragment();
		  myOrgInboxFragment = new ServiceOrderInboxFragment();
		  CustomActionBarSettings customTabSettings = new CustomActionBarSettings();

		  customTabSettings.setDefaultActionBarSettings(actionBar);
		  String labelNameTab1=null,labelNameTab2=null;
		  
		  if(tabsBundle.getString("LABEL_NAME_TAB1")!=null){
			  labelNameTab1=tabsBundle.getString("LABEL_NAME_TAB1");
		  }
		  if(tabsBundle.getString("LABEL_NAME_TAB2")!=null){
			  labelNameTab2=tabsBundle.getString("LABEL_NAME_TAB2");
		  }
	   
		  myInbox = customTabSettings.setTabTextAndIcon(context, actionBar, myInbox, R.layout.service_tab_layout, R.id.service_tab_layout, 
		     R.id.service_tab_textView, R.id.service_tab_imageView, labelNameTab1, context.getResources().getString(R.string.icon_drawer3), typeFace);
	  
		  myOrgInbox = customTabSettings.setTabTextAndIcon(context, actionBar, myOrgInbox, R.layout.service_tab_layout, R.id.service_tab_layout, 
		R.id.service_tab_textView, R.id.service_tab_imageView, labelNameTab2, context.getResources().getString(R.string.icon_drawer3), typeFace);
	 
		  myInbox = customTabSettings.setTabListenerForSB(myInbox, activityInstance.getFragmentManager(), myInboxFragment, container_ID, mDL, lm);
		      myOrgInbox = customTabSettings.setTabListenerForSB(myOrgInbox, activityInstance.getFragmentManager(), myOrgInboxFragment, container_ID, mDL, lm);

		  customTabSettings.addTabsToActionBar(actionBar, myInbox);
		  customTabSettings.addTabsToActionBar(actionBar, myOrgInbox);


		     if(tabsBundle.getString("ENTITY_NAME_TAB1")!=null){
		      inBuldle.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB1"));
		     }
		     
		     myInboxFragment.setArguments(inBuldle);
		      
		     
		     Bundle bundle1=new Bundle();
		     if(inBuldle!=null){
		         for(String key:inBuldle.keySet())
		         {
		             if( !key.equalsIgnoreCase("entityName")){
		            	 // Values are copied through toString and stored as strings, so a boolean
		            	 // true reaches the second fragment as the text "true".
		            	 bundle1.putString(key, inBuldle.get(key).toString());

		             }
		         }
		     }
		     if(tabsBundle.getString("ENTITY_NAME_TAB2")!=null){
		      bundle1.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB2"));
		     }
		     
		     myOrgInboxFragment.setArguments(bundle1);
		}
	 
	 /**
	  * Adds tabs in child order, each with its own new inbox fragment and its own tab settings
	  * object; a null child or label gives an empty label.
	  */
	 private void addTabs(Activity context, DrawerLayout mDL, ExpandableListView lm,Bundle inBuldle,ClientMeta clientMetaObj)
		{
		 // one inbox tab per child queue of the client meta
		 if(clientMetaObj!=null && clientMetaObj.getChildrens()!=null && clientMetaObj.getChildrens().size()>0){

			  for(int i=0;i<clientMetaObj.getChildrens().size();i++)				
			  {
					final Fragment myInboxFragment = new ServiceOrderInboxFragment();
					  CustomActionBarSettings customTabSettings = new CustomActionBarSettings();

					  customTabSettings.setDefaultActionBarSettings(actionBar);
					  ActionBar.Tab actionBarTab1=null;
					  String labelNameTab1="";
					  if(clientMetaObj.getChildrens().get(i)!=null && clientMetaObj.getChildrens().get(i).getLabelName()!=null)
						  labelNameTab1=clientMetaObj.getChildrens().get(i).getLabelName();
					  
				 
					  actionBarTab1 = customTabSettings.setTabTextAndIcon(context, actionBar, actionBarTab1, R.layout.service_tab_layout, R.id.service_tab_layout, 
					     R.id.service_tab_textView, R.id.service_tab_imageView, labelNameTab1, context.getResources().getString(R.string.icon_drawer3), typeFace);
				  
					actionBarTab1= customTabSettings.setTabListenerForSB(actionBarTab1, activityInstance.getFragmentManager(), myInboxFragment, container_ID, mDL, lm);
	 
					  customTabSettings.addTabsToActionBar(actionBar, actionBarTab1);
	 
					     
					     // Each fragment gets its own copy of the shared bundle without
					     // entityName, then the child's entityKey as entityName, so tabs built
					     // from one bundle open different queues; a child without an entityKey
					     // gets no entityName.
					     Bundle bundle1=new Bundle();
					     if(inBuldle!=null){
					         for(String key:inBuldle.keySet())
					         {
					             if( !key.equalsIgnoreCase("entityName")){
					            	 // As in the two-tab overload, every value is stored as its
					            	 // toString text.
					            	 bundle1.putString(key, inBuldle.get(key).toString());

					             }
					         }
					     }
					     
					      if(clientMetaObj!=null &&clientMetaObj.getChildrens().get(i)!=null && clientMetaObj.getChildrens().get(i).getEntityKey()!=null){
					    	  bundle1.putString("entityName", clientMetaObj.getChildrens().get(i).getEntityKey());
						     }
					      myInboxFragment.setArguments(bundle1);

			  }
					     
		 }
				
		}
	 
	 /*
	  * initiate service order module with startup bundle info
	  */
	 public void initServiceOrderSpecs(Activity context, int container_id, DrawerLayout mDL, ExpandableListView lm,Bundle inBundle) {
		 container_ID = container_id;
		 mainContainer_ID = container_id;
		 activityInstance = context;
		 mainActivityInstance = context;
			mDrawerLayout = mDL;
			mLeftDrawerList = lm;
			
			 // Kept for the two-tab addTabs overload, which reads tab labels and entity names from
			 // it.
			 tabsBundle=inBundle;
			 
			 typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");

			 actionBar = context.getActionBar();
			 actionBar.removeAllTabs();
			 actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			 clientMetaSO=SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO");
			 
			 if(clientMetaSO==null){
			
			clientMetaSO=SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO-TECHQUEUE");
			 }
			 actionBar.setTitle("Service Order");
			
			 userTypeCode = getGroupName();
			  actionBar.setTitle("Service Order");
					
					initElasticURLS(context);
					
					// The start-up bundle decides, here and later in launchInbox, whether a
					// details screen, a new order, a cart order or an inbox opens.
					loadMetaAndMoveToInBox(inBundle);
	 
	 }

	 /**
	  * Variant that sets no drawer, tab bundle or title; mDrawerLayout and mLeftDrawerList keep
	  * whatever an earlier init stored, and tabs built later receive those values.
	  */
	 public void initNewServiceOrderSpecs(Activity context, int container_id, Bundle inBundle) {
		 container_ID = container_id;
		 mainContainer_ID = container_id;
		 activityInstance = context;
		 mainActivityInstance = context;
		 
		 typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");

		 actionBar = context.getActionBar();
		 actionBar.removeAllTabs();
		 actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		 clientMetaSO=SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO");
		 
		 if(clientMetaSO==null){
		
		clientMetaSO=SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-SO-TECHQUEUE");
		 }
		
		 userTypeCode = getGroupName();
				
				initElasticURLS(context);
				
				loadMetaAndMoveToInBox(inBundle);
 
}


	/**
	 * Raw templates from service_order.properties; being static, they are shared and rewritten on
	 * each initElasticURLS call.
	 */
	public static String ELASTIC_BASE_URL;
	public static String ELASTIC_INBOX_SERVICE_URL;
	public static String ELASTIC_META_SERVICE_URL;
	public static String ELASTIC_BRANDING_URL;
	
	/**
	 * Full URLs: the base URL joined to a template whose placeholders are filled for the current
	 * session.
	 */
	public String elasticInboxURL;
	public String elasticMetaURL;
	public String elasticBrandingURL;

	private Properties SERVICE_ORDER_PROPERTIES = new Properties();

	/**
	 * Loads the templates from the assets properties file and fills them. Example: base "B/" and
	 * inbox template "inbox/_search?q=installationCode:%IC%" with installation code 12 give
	 * "B/inbox/_search?q=installationCode:12".
	 */
	private void initElasticURLS(Activity context) {
		try {
			InputStream stream = context.getAssets().open(
					"service_order.properties");
			SERVICE_ORDER_PROPERTIES.load(stream);

			ELASTIC_BASE_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();

			stream.close();
		} catch (IOException e) {
			// When the asset can't be read, built-in inbox and metadata templates are used; the
			// branding template has no built-in value, so elasticBrandingURL is set only when the
			// properties still hold one.
			ELASTIC_BASE_URL = "https://search.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			ELASTIC_BRANDING_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			if (ELASTIC_BRANDING_URL != null)
				elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}
	}

	/**
	 * Fills %IC% with the installation code, %TID% with the session tenant id and %SBN% with
	 * ServiceOrder; replace handles every occurrence and leaves nearby %20 encoded spaces intact,
	 * so "%IC%%20AND" becomes "12%20AND".
	 */
	private String updateElasticInboxUrl(String inURL) {
		String tenantId = String.valueOf(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId());
		String installationcode = Utils.geteInstallationCode(activityInstance);

		return inURL.replace("%IC%", installationcode)
				.replace("%TID%", tenantId)
				.replace("%SBN%", "ServiceOrder");
	}

	/**
	 * Same as the one-argument form, except the search-box name comes from the caller, as
	 * downloadPMSTicketsInboxJson does with PMSTickets.
	 */
	private String updateElasticInboxUrl(String inURL, String sbName) {
		String tenantId = String.valueOf(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId());
		String installationcode = Utils.geteInstallationCode(activityInstance);

		return inURL.replace("%IC%", installationcode)
				.replace("%TID%", tenantId)
				.replace("%SBN%", sbName);
	}
	
	/**
	 * Also fills %FN% with the group from getGroupName, so the metadata query filters function by
	 * group, for example function:technician.
	 */
	private String updateElasticMetaUrl(String inURL) {
		String tenantId = String.valueOf(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId());
		String installationcode = Utils.geteInstallationCode(activityInstance);

		return inURL.replace("%IC%", installationcode)
				.replace("%TID%", tenantId)
				.replace("%SBN%", "ServiceOrder")
				.replace("%FN%", getGroupName());
	}
	
	/**
	 * Fills only %IC% and %TID%; any other placeholder in the template stays as written.
	 */
	private String updateElasticBrandingUrl(String inURL) {
		String tenantId = String.valueOf(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId());
		String installationcode = Utils.geteInstallationCode(activityInstance);

		return inURL.replace("%IC%", installationcode)
				.replace("%TID%", tenantId);
	}

	 /**
	  * With the override order below, precedence runs company, technician, dealer, customer, and
	  * customer is the default; a user holding both the dealer and technician roles gets
	  * "technician". For the one client checked by isAClient, a session type code of AM, RM, or
	  * SDE or SDH then replaces the role result.
	  */
	 private String getGroupName() {

			String dealerRoleStr = "ServiceOrder_User_Save";
			String adminRoleStr = "ServiceOrder_Save";
			String customerRoleStr = "ServiceOrder_Customer_Save";
			String TechnicianRoleStr = "ServiceCalendarUser_Retrieve";

			String userGroupType = "customer";

			// later checks take precedence over earlier ones
			if (CommonUtilities.getInstance().isRoleAvailable(
					customerRoleStr, activityInstance)) {
				userGroupType = "customer";
			}

			if (CommonUtilities.getInstance().isRoleAvailable(
					dealerRoleStr, activityInstance)) {
				userGroupType = "dealer";
			}
			
			if (CommonUtilities.getInstance().isRoleAvailable(
					TechnicianRoleStr,activityInstance)) {
				userGroupType = "technician";
			}

			if (CommonUtilities.getInstance().isRoleAvailable(
					adminRoleStr, activityInstance)) {
					userGroupType = "company";
			}
			
		     if (Utils.getInstance().isAClient("Bluestar")&& CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTypeCode() != null) {
		    	    
			    	if (CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTypeCode().equalsIgnoreCase("AM")) {
			       userGroupType = "AM";
			    	}
			    	
					if (CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTypeCode().equalsIgnoreCase("RM")) {
			       userGroupType = "RM";
					}
					if (CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTypeCode().equalsIgnoreCase("SDE")
							|| CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTypeCode().equalsIgnoreCase("SDH")) {
					    userGroupType = "SDE";
				}
		    	    
		     }

			return userGroupType;
		}
	
	 /**
	  * When the service order inbox is already showing it is reused: SELECTED_ENTITY_ID opens that
	  * entity's details and SELECTED_SB_OPT of NEW starts a new order, otherwise nothing changes.
	  * In every other case metadata is downloaded and launchInbox runs once it finishes.
	  */
	 private void loadMetaAndMoveToInBox(Bundle inBundle) {

		if (isFromSOInbox(inBundle)) {
			
			
			// isFromSOInbox returned true only after finding this same tagged fragment visible, so
			// curFragment is not null here.
			ServiceOrderInboxFragment curFragment = (ServiceOrderInboxFragment) activityInstance.getFragmentManager().findFragmentByTag(ServiceOrderInboxFragment.class.getName());
			if (inBundle != null) 
			{
				if (inBundle.containsKey("SELECTED_ENTITY_ID")) 
				{
					curFragment.getDetails(inBundle.getString("SELECTED_ENTITY_ID"));

				} else if ((inBundle.getString("SELECTED_SB_OPT") != null ) && (inBundle.getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW"))) {
					curFragment.launchNew();

				}
			}
		} else {
			downloadRequiredMetaData(activityInstance, inBundle,null);
		}
	 }




	/**
	 * True only when all six cached entries are non-empty. The && chain stops at the first miss;
	 * META_JSON is checked first and COMP_STYLE last, so serviceOrderMetaSummeryObj loads on any
	 * META_JSON hit but compStyle loads only when every other entry was found.
	 */
	public boolean isCacheAvailable() {

		if (checkForCachedData("META_JSON") 
				&& checkForCachedData("LOOKUP_DEFN") 
				&& checkForCachedData("MULTI_LOOKUP_DEFN")
				&& checkForCachedData("GEN_SEARCH_DEFN")
				&& checkForCachedData("CATALOG_DEFN")
				&& checkForCachedData("COMP_STYLE")){
			return true;
		}else
			return false;
	}

	/**
	 * Opens the screen that follows a metadata download, chosen from the start-up bundle. A cart
	 * start opens the new-order template holding the cart parts. Otherwise bundle b gets branding,
	 * URL and search-box name. The inbox then shows as tabs, one per child queue of clientMetaSO,
	 * or as one fragment, and a selected entity's details are opened.
	 */
	private void launchInbox(Bundle inBundle) {
		String pickListjson;
		
		Bundle b = new Bundle();
		
		// The client meta's entity key names the inbox entity; TechServiceOrderWQ is used when no
		// client meta or key was found.
		if(clientMetaSO!=null && clientMetaSO.getEntityKey()!=null){
			b.putString("entityName", clientMetaSO.getEntityKey());

		}else{
			b.putString("entityName", "TechServiceOrderWQ");

		}
		
		String selID = null;

		if (inBundle != null  
				&& inBundle.containsKey("PICK_LIST_JSON") 
				&& inBundle.getString("PICK_LIST_JSON") != null && inBundle.getString("PICK_LIST_JSON").length() > 0) 
		{
			pickListjson = inBundle.getString("PICK_LIST_JSON");
			b.putString("PICK_LIST_JSON", pickListjson);
		}
		
      
		if(inBundle!=null && inBundle.containsKey("FROM_CART") && inBundle.getBoolean("FROM_CART"))
		{
        // The order domain travels through MZDataController as JSON, while the intent carries the
        // meta, branding and blank template.
        String mainObj=new Gson().toJson(getCartDetailsToObject(inBundle));
        Intent intent=new Intent(activityInstance,ServiceOrder_template_so.class);
        MZDataController.getInstance().setServiceOrderDomain(mainObj);
 		intent.putExtra("META_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().serviceOrderMetaSummeryObj));
 		intent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
 		intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_new.json"));
 		intent.putExtra("IS_NEW", true);
 		if(inBundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART") && inBundle.getBoolean("IS_FROM_WITHOUT_LOGIN_CART"))
 		{
 			intent.putExtra("IS_FROM_WITHOUT_LOGIN_CART", true);
 		}
 		activityInstance.startActivity(intent);
		}
		else
		{
		b.putString("BRANDING_JSON", new Gson().toJson(ServiceOrderSpecs.getInstance().compStyle));
		b.putString("URL", elasticInboxURL);
		b.putString("sb_name", SB_NAME);
		if(inBundle!=null && inBundle.containsKey("isFromOtherSB"))
		{
		b.putBoolean("isFromOtherSB", inBundle.getBoolean("isFromOtherSB"));
		}
		if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) 
		{
			selID = inBundle.getString("SELECTED_ENTITY_ID");
			b.putString("SELECTED_ENTITY_ID", selID);
		}
		if(inBundle!=null && inBundle.containsKey("IS_FROM_CALENDER"))
		{
			b.putBoolean("IS_FROM_CALENDER", inBundle.getBoolean("IS_FROM_CALENDER"));
			if(inBundle.getBoolean("IS_FROM_CALENDER",false))
			{
				// goToDetails fetches the entity and opens the view activity with IS_FROM_CALENDER
				// true; when no SELECTED_ENTITY_ID was given selID is null and nothing is fetched.
				goToDetails(selID,true);
				
			}else
			{
		        if(clientMetaSO!=null && clientMetaSO.getChildrens()!=null && clientMetaSO.getChildrens().size()>0){

					addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, b,clientMetaSO);
					// getInt returns 0 for a missing key, so without SELECTED_INBOX the first tab
					// is selected. A value of -1 asks for the second tab, or the first when
					// there is only one tab.
					if (inBundle.getInt("SELECTED_INBOX") != -1)
					{
						// An index past the last tab falls back to the first tab.
						if (inBundle.getInt("SELECTED_INBOX") < actionBar.getTabCount())
						{
							actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")).select();
						} else 
						{
							actionBar.getTabAt(0).select();

						}
					} else {
						if (actionBar.getTabCount() > 1) 
						{
							actionBar.getTabAt(1).select();

						} else {
							actionBar.getTabAt(0).select();

						}
					}
				}
				else
				{
					
					// Without child queues, a single inbox fragment is placed in the container
					// with bundle b.
					ServiceOrderInboxFragment pmFragment = new ServiceOrderInboxFragment();
					NavigationHandler.getInstance().navigateToFragment(container_ID,activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(),pmFragment, b);
				}
				
			}
		}
		
		// With a selected entity, the details are fetched in the background and open in the view
		// activity if the call succeeds; from the calendar, goToDetails has already fetched them.
		// SELECTED_SB_OPT is forwarded only when no entity is selected, and the inbox is not built
		// again when the calendar branch above has built it.
		if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) 
		{
			if (!inBundle.getBoolean("IS_FROM_CALENDER", false))
			{
			// The field listener opens the view activity with IS_FROM_CALENDER false.
			ServiceOrderDetailsAsyncPost serviceOrderDetailsAsync = new ServiceOrderDetailsAsyncPost(activityInstance, selID, new Bundle(), ServiceOrderDetailsTaskListener, false);
			serviceOrderDetailsAsync.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[] {});
			}
		}
		else if (inBundle == null || !inBundle.containsKey("IS_FROM_CALENDER") || inBundle.getBoolean("IS_FROM_CALENDER", false))
		{
			// Fragments built earlier already took their copies of b, so only fragments built in
			// this branch see SELECTED_SB_OPT.
			if(inBundle!=null && inBundle.getString("SELECTED_SB_OPT")!=null)
			{
				b.putString("SELECTED_SB_OPT", inBundle.getString("SELECTED_SB_OPT"));
			}
			 if(clientMetaSO!=null && clientMetaSO.getChildrens()!=null && clientMetaSO.getChildrens().size()>0){

					addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, b,clientMetaSO);
					// inBundle can be null on this path; a null bundle is treated like -1 and
					// selects the second tab when there is more than one.
					if (inBundle != null && inBundle.getInt("SELECTED_INBOX") != -1)
					{
						if (inBundle.getInt("SELECTED_INBOX") < actionBar.getTabCount())
						{
							actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")).select();
						} else 
						{
							actionBar.getTabAt(0).select();

						}
					} else {
						if (actionBar.getTabCount() > 1) 
						{
							actionBar.getTabAt(1).select();

						} else {
							actionBar.getTabAt(0).select();

						}
					}
				}
				else
				{
					
					ServiceOrderInboxFragment pmFragment = new ServiceOrderInboxFragment();
					NavigationHandler.getInstance().navigateToFragment(container_ID,activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(),pmFragment, b);
				}
		}
		}
	}

	/**
	 * Builds a new order from the service_order_new.json asset and appends each cart item as a
	 * part of the first service request, after any parts the template holds; the template must
	 * contain at least one service request. With no cart list the template comes back unchanged.
	 * Example: a template with one part and a cart of two items yields three parts.
	 */
	private ServiceEntity getCartDetailsToObject(Bundle cartBundle) {
		
		String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_new.json");
		ServiceEntity serviceEntity=new Gson().fromJson(jsObjIns, ServiceEntity.class);

				List<PickListItem> cartsList=getCartItemsListToAdd(cartBundle);
		
				if(cartsList!=null)
				{
				List<ServiceEntityRequestPart> parts=new ArrayList<>();
				
				if(serviceEntity.getServiceRequests().get(0).getParts()!=null)
				{
					 parts.addAll(serviceEntity.getServiceRequests().get(0).getParts());
				}
				for(PickListItem pickListItem:cartsList)
				{					
					parts.add(getPartsList(pickListItem));
				}
				serviceEntity.getServiceRequests().get(0).setParts(parts);
				}
				return serviceEntity;
				
			}



	/**
	 * Converts one cart item to a request part: part code, the name from the first localised
	 * entry, the quantity as text, and the adjusted, requested and total amounts, the total going
	 * to requestedTotalAmount.
	 */
	private ServiceEntityRequestPart getPartsList(PickListItem pickListItem) {
		
		ServiceEntityRequestPart part=new ServiceEntityRequestPart();
		part.setPartCode(pickListItem.getPart().getCode());
		part.setPartName(pickListItem.getPart().getPartIntl().get(0).getName());
		part.setPartCode(pickListItem.getPart().getCode());
		ServiceEntityAmount partAmount=new ServiceEntityAmount();
		
		partAmount.setActualQty(pickListItem.getItemQty().toString());
		partAmount.setAdjustedAmount(pickListItem.getAmount().getAdjustedAmount());
		partAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
		partAmount.setRequestedTotalAmount(pickListItem.getAmount().getTotalAmount());
		part.setPartAmount(partAmount);
		return part;
		
		
}


/**
 * Returns the list parsed from PICK_LIST_JSON only when FROM_CART is true and that JSON is
 * present; any other bundle gives null, which leaves the template without cart parts.
 */
private List<PickListItem> getCartItemsListToAdd(Bundle cartListInfoBundle) {

		List<PickListItem> cartItemsList = null;
		if (cartListInfoBundle.containsKey("FROM_CART") && cartListInfoBundle.getBoolean("FROM_CART") && cartListInfoBundle.containsKey("PICK_LIST_JSON") && cartListInfoBundle.getString("PICK_LIST_JSON") != null) {
			String str = cartListInfoBundle.getString("PICK_LIST_JSON");
			PickListTemp pickListTemp = new Gson().fromJson(str,PickListTemp.class);
			cartItemsList = pickListTemp.getListItems();
		} else {
			System.out.println("##serviceorderSpecs----- cartItemsList is null..");
		}

		return cartItemsList;
	}


	/**
	 * Fetches the selected order in the background and, on success, opens the view activity
	 * carrying the given calendar flag; a null id starts nothing. The local listener shadows the
	 * field of the same name so the flag can be passed through.
	 */
	private void goToDetails(String selID,boolean isFromCalender) {
		
		
		 AsyncTaskListener ServiceOrderDetailsTaskListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int pValue) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse response) {
					Log.e("DONE", String.valueOf(response));
					
					if (response != null) {
						try {
							if (response.getMeta() != null) 
							{
								Gson gson = new Gson();
								// A non-success status shows the server's messages, while a
								// success without items opens nothing.
								if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) 
								{
									
								if (response.getItems() != null)
								{
									String jsObjDetails = gson.toJson(response.getItems()
											.get(0));

									Intent intent = new Intent(activityInstance,ServiceOrderViewActivity.class);
									MZDataController.getInstance().setServiceOrderDomain(jsObjDetails);
									intent.putExtra("META_JSON", new Gson().toJson(getInstance().serviceOrderMetaSummeryObj));
									intent.putExtra("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
									intent.putExtra("IS_NEW", false);
									intent.putExtra("IS_FROM_CALENDER", isFromCalender);
									intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json"));

									// The entity status is read by parsing the first item's JSON
									// as a ServiceEntity and passed on as STATUS_CODE.
									String statusCode=new Gson().fromJson(jsObjDetails, ServiceEntity.class).getEntityStatus();
									intent.putExtra("STATUS_CODE", statusCode);
									
									activityInstance.startActivity(intent);


								}

							} else {
								// Handle Fail data
								handleFailureData(gson.toJson(response.getMeta()));
							}
						}
						} catch (Exception e) {
							// Any exception while building the intent, such as an empty items
							// list, is only logged.
							e.printStackTrace();
						}
					}
				}
		 };
		
		 if(selID!=null)
			{
			 ServiceOrderDetailsAsyncPost serviceOrderDetailsAsync = new ServiceOrderDetailsAsyncPost(activityInstance, selID, new Bundle(), ServiceOrderDetailsTaskListener, false);
			 serviceOrderDetailsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			}
	}
	
	 /**
	  * Client meta chosen at init; when neither lookup found one, launchInbox uses a single inbox
	  * fragment and the default entity name.
	  */
	 ClientMeta clientMetaSO = null;
	 public ActionBar.Tab myInbox,myOrgInbox;
	  public Fragment myInboxFragment,myOrgInboxFragment;

	 
	 /**
	  * Shared listener for detail fetches started by launchInbox; same flow as in goToDetails,
	  * with IS_FROM_CALENDER always false.
	  */
	 AsyncTaskListener ServiceOrderDetailsTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int pValue) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("DONE", String.valueOf(response));
				
				if (response != null) {
					try {
						if (response.getMeta() != null) {

							Gson gson = new Gson();

							if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) 
							{
								
							if (response.getItems() != null)
							{
								String jsObjDetails = gson.toJson(response.getItems().get(0));
								Intent intent = new Intent(activityInstance,ServiceOrderViewActivity.class);
								MZDataController.getInstance().setServiceOrderDomain(jsObjDetails);
								intent.putExtra("META_JSON", new Gson().toJson(getInstance().serviceOrderMetaSummeryObj));
								intent.putExtra("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
								intent.putExtra("IS_NEW", false);
 								intent.putExtra("IS_FROM_CALENDER", false);
								intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "service_order_domain.json"));
								String statusCode=new Gson().fromJson(jsObjDetails, ServiceEntity.class).getEntityStatus();
								intent.putExtra("STATUS_CODE", statusCode);
								activityInstance.startActivity(intent);


							}

						} else {
							// Handle Fail data
							handleFailureData(gson.toJson(response.getMeta()));
						}
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	 };



		/**
		 * Joins the short description of each app message, one per line, so messages "A" and "B"
		 * give "A", newline, "B", newline. The info dialog is shown only when there is at least
		 * one message. Only JSON syntax errors are caught.
		 */
		private void handleFailureData(String failresponsedata) {
			try {

				Gson newgson = new Gson();

				Meta failresponse = newgson.fromJson(failresponsedata, Meta.class);
				String message = "";

				for (int i = 0; i < failresponse.getAppMessages().size(); i++) {
					message = message + failresponse.getAppMessages().get(i).getShortDesc() + "\n";
				}

				if (failresponse != null && failresponse.getAppMessages().size() > 0) {
					CommonUtilities.getInstance().showDialog(activityInstance, null,
							activityInstance.getString(R.string.MSG_INFO),message,
							activityInstance.getString(R.string.MSG_OK));
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

		}

	  /**
	   * Branding style and metadata summary, filled from the cache by checkForCachedData or by
	   * downloadRequiredMetaData, and sent as JSON to every screen opened here.
	   */
	  public ComponentStyle compStyle;
	  public MZMetaSummary serviceOrderMetaSummeryObj;
	  Bundle tabsBundle ;
	  /**
	   * Group name from getGroupName, stored at init.
	   */
	  String userTypeCode;

	  private HashMap<String, LookupDefn> lookupDefnMap;
		private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
		private HashMap<String, GenericSearchDefn> genericSearchDefnMap;
		private HashMap<String, CatalogDefn> catalogDefnMap;

	  /**
	   * Looks up the entry stored under the module's meta storage name plus "_" and the given
	   * suffix, and reports whether it is non-empty; an unknown name gives false. META_JSON and
	   * COMP_STYLE hits also parse the entry into their fields, while the others only test it.
	   */
	  private boolean checkForCachedData(String name) {
				boolean outVal = false;

				switch (name) {

				case "META_JSON":
					String str = new OfflineDataHelper()
							.getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)
									+ "_META_JSON");
					if (str != null && str.length() > 0) {
						serviceOrderMetaSummeryObj = new Gson().fromJson(str,
								MZMetaSummary.class);
						outVal = true;
					}
					break;

					case "CATALOG_DEFN":
						String catalogItemStr = new OfflineDataHelper()
								.getEntityFromDB(activityInstance,
						Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+ "_CATALOG_DEFN");

						if (catalogItemStr != null && catalogItemStr.length() > 0) {
							outVal = true;
						}
						break;

					case "LOOKUP_DEFN":
						String lookupItemStr = new OfflineDataHelper()
								.getEntityFromDB(activityInstance,
						Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+ "_LOOKUP_DEFN");

						if (lookupItemStr != null && lookupItemStr.length() > 0) {
							outVal = true;
						}
						break;

					case "MULTI_LOOKUP_DEFN":
						String multilookupItemStr = new OfflineDataHelper()
								.getEntityFromDB(activityInstance,
						Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+ "_MULTI_LOOKUP_DEFN");

						if (multilookupItemStr != null && multilookupItemStr.length() > 0) {
							outVal = true;
						}
						break;

					case "GEN_SEARCH_DEFN":
						String genericSearchItemStr = new OfflineDataHelper()
								.getEntityFromDB(activityInstance,
						Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+ "_GEN_SEARCH_DEFN");

						if (genericSearchItemStr != null && genericSearchItemStr.length() > 0) {
							outVal = true;
						}
						break;

					// A hit also loads the cached style into compStyle.
					case "COMP_STYLE":
						String compStyleStr = new OfflineDataHelper()
								.getEntityFromDB(activityInstance,
						Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+ "_COMP_STYLE");
						if (compStyleStr != null && compStyleStr.length() > 0) {
							compStyle = new Gson().fromJson(compStyleStr, ComponentStyle.class);
							outVal = true;
						}
					break;
					

					default:
				}

				return outVal;
			}

		/**
		 * True when SELECTED_INBOX is the string MY_QUEUE or MY_ORG_QUEUE, compared ignoring case,
		 * and the inbox fragment is visible; any other string gives false without checking. With
		 * no bundle or no string value, the visibility check alone decides.
		 */
		private boolean isFromSOInbox(Bundle inBundle) {

			boolean outVal = false;
			if (inBundle != null 
					&& inBundle.getString("SELECTED_INBOX") != null) {
				if (inBundle.getString("SELECTED_INBOX").equalsIgnoreCase(
						"MY_QUEUE")) {

					ServiceOrderInboxFragment curFragment = (ServiceOrderInboxFragment) 
							activityInstance.getFragmentManager().findFragmentByTag(
									ServiceOrderInboxFragment.class.getName());

					if (curFragment != null && curFragment.isVisible()) {
						outVal = true;
					}
				}
				else if (inBundle.getString("SELECTED_INBOX").equalsIgnoreCase(
						"MY_ORG_QUEUE")) {

					ServiceOrderInboxFragment curFragment = (ServiceOrderInboxFragment) 
							activityInstance.getFragmentManager().findFragmentByTag(
									ServiceOrderInboxFragment.class.getName());

					if (curFragment != null && curFragment.isVisible()) {
						outVal = true;
					}
				}
			} else {
				outVal = isFromSOInbox();
			}

			return outVal;
		}

		/**
		 * True when a fragment tagged with the inbox class name exists and is visible.
		 */
		private boolean isFromSOInbox() {

			boolean outVal = false;

			ServiceOrderInboxFragment curFragment = (ServiceOrderInboxFragment) 
					activityInstance.getFragmentManager().findFragmentByTag(
							ServiceOrderInboxFragment.class.getName());

			if (curFragment != null && curFragment.isVisible()) {
				outVal = true;
			}

			return outVal;
		}

		/**
		 * Joins all lines without their line breaks, so lines "a" and "b" read as "ab"; on a read
		 * error the text read so far is returned. Closing the reader also closes the stream.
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
		 * Progress dialog for the current download; each download replaces it with a new one.
		 */
		ProgressDialog prDialog;

		/**
		 * Always builds a new non-cancelable spinner dialog, so the argument's value is never
		 * used; the localised loading text is used when available, else a fixed English message.
		 */
		private ProgressDialog setUIForProgressDialog(ProgressDialog prDialog2) {
			String  loadingmessage=LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
			prDialog2 = new ProgressDialog(activityInstance);
			if(loadingmessage==null)
			{
				prDialog2.setMessage("Loading Please wait...");
				
			}
			else
			{
				prDialog2.setMessage(loadingmessage);
				
			}
			prDialog2.setIndeterminate(false);
			prDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			prDialog2.setCancelable(false);
			return prDialog2;
		}
		
		/**
		 * Downloads module metadata and branding through CacheHandler, showing a progress dialog
		 * until no request is waiting. Results arrive on the thread whose looper backs the new
		 * Handler, so the calling thread needs a looper, as the main thread has. When done, the
		 * listener gets the success flag and the summary, and launchInbox runs unless OVERVIEW_NEW
		 * is present.
		 */
		public void downloadRequiredMetaData(final Activity activity, final Bundle inBundle, final DownloadListener listener) {
			// Set before initElasticURLS, whose placeholder filling reads the session through
			// activityInstance.
			this.activityInstance = activity;

			initElasticURLS(activity);
			
			boolean isNew=false;
			if(inBundle!=null && inBundle.containsKey("OVERVIEW_NEW"))
			{
				isNew=true;
			}

			// Cleared so the screens opened afterwards see only what this download provides.
			serviceOrderMetaSummeryObj = null; 
			compStyle = null;

			prDialog=setUIForProgressDialog(prDialog);
			
			// Showing is skipped for a finishing activity, whose window can no longer host a
			// dialog.
			if(prDialog!=null && !activity.isFinishing()){
				prDialog.show();
			}
			final boolean finalIsNew=isNew;
			ResultReceiver resultReceiver=new ResultReceiver(new Handler())
			{
				// Set by any result that fails to parse and kept for the rest of this download, so
				// one bad result makes the final success flag false.
				private boolean parseFailed = false;

				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);
					if(resultData!=null)
					{
						if(resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result")!=null)
						{
							try {
								String strSourceMeta = resultData
										.getString("intent_service_result");

								JSONObject sourceJSObj = new JSONObject(strSourceMeta);

								// A complete result holds the summary under meta-json and the
								// style at its top level, recognised by icons or title; otherwise
								// META_TYPE names the single piece the text holds, and other types
								// are ignored.
								if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
									if (sourceJSObj.has("meta-json")) {
										serviceOrderMetaSummeryObj=new Gson().fromJson(sourceJSObj
												.getJSONObject("meta-json").toString(), MZMetaSummary.class);
									}

									if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {
										compStyle=new Gson().fromJson(strSourceMeta, ComponentStyle.class);
									}

								} else if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE")!=null) {

									String metaType = resultData.getString("META_TYPE");
									switch (metaType) {

									case "meta-json":
										serviceOrderMetaSummeryObj=new Gson().fromJson(strSourceMeta, MZMetaSummary.class);
										break;

									case "icons":
										compStyle=new Gson().fromJson(strSourceMeta, ComponentStyle.class);
										break;

									default:
										break;
									}

								}

							} catch (Exception e) {
								parseFailed = true;
								e.printStackTrace();
							}
						}
						
						if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME")!=null )
						{
							prDialog.setMessage("Downloading "+resultData.getString("REQUEST_NAME")+"...");
						}
						
						
						
						// getInt gives 0 for a missing count, so a result without
						// waitingIntentCount also ends the download.
						if(resultData.getInt("waitingIntentCount")==0)
						{
							if(prDialog!=null && prDialog.isShowing())
								prDialog.dismiss();
							if(listener!=null)
								listener.onDownloadCompleted(!parseFailed,serviceOrderMetaSummeryObj);

							// With OVERVIEW_NEW the metadata is only downloaded for the caller's
							// listener and no inbox is opened.
							if(!finalIsNew)
								launchInbox(inBundle);
							

						}
						
						
						
					}
				};
			};
			CacheHandler.getInstance().downloadCompleteSOMeta(activityInstance,false,resultReceiver);

		}

		/**
		 * Minimal setup for screens that need only the container, activity, font and a cleared
		 * action bar; client meta, URLs and group are left as they were.
		 */
		public void initCommonSOSpecs(Activity activity, int container_id) {
			container_ID = container_id;
			 mainContainer_ID = container_id;
			activityInstance = activity;
			 mainActivityInstance = activity;
			typeFace=Typeface.createFromAsset(activity.getAssets(),"fonts/ccmize.ttf");

			 actionBar = activity.getActionBar();
			 actionBar.removeAllTabs();
		}

		/**
		 * Opens the PMS tickets inbox in container_ID, so an init method must already have set the
		 * container and activity. Technician users get TECHPMSTickets, SDE users get
		 * SDEPMSTickets, and any other group gets PMSTickets. elasticInboxURL is rebuilt with
		 * PMSTickets as the search-box name and keeps that value until the next initElasticURLS
		 * call.
		 */
		public void downloadPMSTicketsInboxJson(Activity activity) {
			
			initElasticURLS(activity);
			
			String pmsEntityName="PMSTickets";
			String userGroupType=getGroupName();
			if(userGroupType.equalsIgnoreCase("technician"))
			{
				pmsEntityName="TECHPMSTickets";
			}
			if(userGroupType.equalsIgnoreCase("SDE"))
			{
				pmsEntityName="SDEPMSTickets";
			}
			
			elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL,"PMSTickets").trim();
			
			Bundle bundle = new Bundle();
			
			bundle.putString("URL", elasticInboxURL);
			bundle.putString("sb_name","PMSTickets");
			bundle.putString("entityName",pmsEntityName);
			PMSTicketsInboxFragment pmFragment = new PMSTicketsInboxFragment();
			NavigationHandler.getInstance().navigateToFragment(container_ID,activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(),pmFragment, bundle);

		}
		
	}
