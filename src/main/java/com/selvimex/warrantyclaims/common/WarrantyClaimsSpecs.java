/*
 * Holds the shared state of the warranty-claims module as a single instance: host activities and
 * container ids, the icon typeface, service properties, search-service URLs, the downloaded claim
 * meta and the branding style. One of the three init methods records the activity and container,
 * loads service properties, derives the user group from roles and builds the search URLs. It then
 * either opens the overview fragment or calls downloadMetaData. When that download reports no
 * pending requests, launchInbox opens one of three things: a tab per client-meta child, a single
 * inbox fragment, or, for cart input, a template activity holding a new claim built from the
 * picked parts. Later screens read these public fields and getters from the same instance, so the
 * init call must come first.
 */
package com.selvimex.warrantyclaims.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.CustomActionBarSettings;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.GenericSearchDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity;
import com.selvimex.warrantyclaims.fragment.WarrantyClaimsInboxFragment;
import com.selvimex.warrantyclaims.fragment.WarrantyOverviewFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class WarrantyClaimsSpecs {

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way in, so every caller in the process shares these fields.
	 */
	private static WarrantyClaimsSpecs instance = new WarrantyClaimsSpecs();
	public static String SB_NAME = "SB_WARRANTY";
	 
	/**
	 * Current navigation target; setContainer_ID can move it to another activity's container,
	 * while mainContainer_ID keeps the value recorded by the init methods.
	 */
	public int container_ID = 0 ; 
	public int mainContainer_ID=0;
	public int overlay_container_ID = 0 ;
	public Activity activityInstance = null ;  
	public Activity mainActivityInstance = null ;  
	/**
	 * The overlay, sub and serial-scan pairs below are filled only by their own setters, never by
	 * the init methods.
	 */
	public Activity activityInstance_overlay  = null ; 
	public int subContainer_ID = 0 ; 
	public Activity subActivityInstance = null ;  
	public Activity serialScanActivityInstance=null;
	public int serialScanContainer_ID=0;
	
	 
	public MZMetaSummary warrantySummaryMetaObj;
	public LookupDefn lookupDefn;
	public CatalogDefn catalogDefn;
	
	public ComponentStyle compStyle;
	
	public Typeface typeFace;
	
	public Properties warrantyclaims_entities_properties;
	public Properties warrantyclaims_services_properties;
	
	private HashMap<String, LookupDefn> lookupDefnMap;
	private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
	private HashMap<String, GenericSearchDefn> genericSearchDefnMap;
	private HashMap<String, CatalogDefn> catalogDefnMap;
	
	ActionBar actionBar= null;
	private Properties WARRANTY_PROPERTIES = new Properties();
	/**
	 * Static, so each initElasticURLS run overwrites them for every reader; the instance URL
	 * fields below hold the same paths with placeholders filled in and the base prepended.
	 */
	public static String ELASTIC_BASE_URL = null;
	public static String ELASTIC_INBOX_SERVICE_URL = null;
	public static String ELASTIC_META_SERVICE_URL = null;
	public static String ELASTIC_BRANDING_URL = null;
	
	public String elasticInboxURL = null;
	public String elasticMetaURL = null;
	public String elasticBrandingURL = null;
	public Fragment myInboxFragment;
	public Fragment myOrgInboxFragment;
	ProgressDialog prDialog;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mLeftDrawerList;
	/**
	 * Client meta for the claims inbox; its children decide whether launchInbox builds one tab per
	 * child or a single fragment.
	 */
	ClientMeta clientMetaWarranty = null;
	public ActionBar.Tab myInbox,myOrgInbox;
	/**
	 * Sized to the number of client-meta children each time the six-argument addTabs runs, one tab
	 * per child.
	 */
	ActionBar.Tab myInboxSelected[] ;
	 /**
	  * Set only by the five-argument initSpecs; the four-argument addTabs reads its tab labels and
	  * entity names from it.
	  */
	 Bundle tabsBundle;
	String userTypeCode;
	private WarrantyClaimsSpecs(){
	
	}

	public static WarrantyClaimsSpecs getInstance(){
		return instance;
	}

	/**
	 * Drawer-based entry point: loads the font and services, clears tabs left by earlier screens,
	 * then either shows the overview fragment or downloads meta and opens the inbox, depending on
	 * the overview feature.
	 */
	public void initSpecs(Activity context,int container_ID,DrawerLayout mDrawerLayout,ExpandableListView mLeftDrawerList) { 
		this.container_ID = container_ID ; 
		this.mainContainer_ID=container_ID;
		this.activityInstance = context ; 
		this.mainActivityInstance = context ;		
		this.mDrawerLayout = mDrawerLayout;
		this.mLeftDrawerList = mLeftDrawerList;
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		initCommonFeatures(context);
		this.actionBar = context.getActionBar();
		context.getActionBar().removeAllTabs();
		// Only the regular claims inbox meta is looked up here; the distributor fallback used by
		// the other init methods is not applied.
		clientMetaWarranty= SyncHandler.getInstance().getSBClientMetaData(activityInstance,"INBOX-CLMS");
		context.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		userTypeCode = getGroupName();
		initElasticURLS(context);
		// With the overview feature present, no meta download starts here; the overview fragment
		// receives the module name under "selected_smartBlox_src" and drives what follows.
		if(AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")){
			Bundle intentBundle = new Bundle();
			intentBundle.putString("selected_smartBlox_src", "SB_WARRANTY");
			NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
					activityInstance.getFragmentManager().beginTransaction(), new WarrantyOverviewFragment(), intentBundle);
		}else loadMetaAndMoveToInBox(null);

	}

	/**
	 * Entry point that keeps inBundle as tabsBundle and always downloads meta and then launches
	 * the inbox, passing inBundle through so tab selection and cart data reach launchInbox.
	 */
	public void initSpecs(Activity context,int container_ID,DrawerLayout mDrawerLayout,ExpandableListView mLeftDrawerList, Bundle inBundle) { 
		this.container_ID = container_ID ; 
		this.mainContainer_ID=container_ID;
		this.activityInstance = context ; 
		this.mainActivityInstance = context ;		
		this.mLeftDrawerList = mLeftDrawerList;
		this.mDrawerLayout = mDrawerLayout;
		this.tabsBundle = inBundle;
		this.actionBar = context.getActionBar();
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		initCommonFeatures(context);
		context.getActionBar().removeAllTabs();
		clientMetaWarranty= SyncHandler.getInstance().getSBClientMetaData(activityInstance,"INBOX-CLMS");
		// Falls back to the distributor inbox meta only when the regular claims meta is absent and
		// the distributor entry exists.
		if(clientMetaWarranty== null && SyncHandler.getInstance().getSBClientMetaData(activityInstance,"INBOX-DISTRIBUTOR-CLMS")!=null) {
			clientMetaWarranty = SyncHandler.getInstance().getSBClientMetaData(activityInstance,"INBOX-DISTRIBUTOR-CLMS");

			}

		context.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		userTypeCode = getGroupName();
		initElasticURLS(context);
		loadMetaAndMoveToInBox(inBundle);

	}

	/**
	 * Entry point without drawer arguments: mDrawerLayout and mLeftDrawerList keep whatever
	 * earlier calls stored, and existing action-bar tabs are not removed before launchInbox may
	 * add new ones.
	 */
	public void initNewSpecs(Activity context,int container_ID,Bundle inBundle) { 
		this.container_ID = container_ID ; 
		this.mainContainer_ID=container_ID;
		this.activityInstance = context ; 
		this.mainActivityInstance = context ;
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		initCommonFeatures(context);
		userTypeCode = getGroupName();
		clientMetaWarranty= SyncHandler.getInstance().getSBClientMetaData(activityInstance,"INBOX-CLMS");
		// Unlike the five-argument variant, the distributor lookup result is assigned even when it
		// is also null.
		if(clientMetaWarranty== null){clientMetaWarranty = SyncHandler.getInstance().getSBClientMetaData(activityInstance,"INBOX-DISTRIBUTOR-CLMS");}
		initElasticURLS(context);
		actionBar = context.getActionBar();
		loadMetaAndMoveToInBox(inBundle);

	}

	/**
	 * Each role check can overwrite the previous result, so the last match wins: company beats
	 * technician, technician beats dealer, dealer beats customer. For example, a user holding both
	 * "Claim_User_Save" and "Claim_Save" gets "company". A user with none of the roles stays
	 * "customer".
	 */
	private String getGroupName(){
		String userGroupType = "customer";
		String dealerRoleStr = "Claim_User_Save";
		String adminRoleStr  = "Claim_Save";
		String customerRoleStr = "Claim_Customer_Save";
		String TechnicianRoleStr = "ServiceCalendarUser_Retrieve";
		if(CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, activityInstance)){
			userGroupType = "customer";
		}
		if(CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, activityInstance)){
			userGroupType = "dealer";
		}
		if(CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, activityInstance)){
			userGroupType = "technician";
		}
		if(CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, activityInstance)){
			userGroupType = "company";
		}
		return userGroupType;
	}

	/**
	 * Reads "service_order.properties" from assets and builds the three full URLs as trimmed base
	 * plus trimmed, placeholder-filled path. activityInstance must already be set, because the
	 * update helpers read the session and installation code through it.
	 */
	private void initElasticURLS(Activity context) {
		InputStream is = null;
		try{
			is = context.getAssets().open("service_order.properties");
			WARRANTY_PROPERTIES.load(is);
			ELASTIC_BASE_URL = WARRANTY_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = WARRANTY_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = WARRANTY_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = WARRANTY_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			elasticInboxURL =  ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL =  ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
			is.close();
		}catch(IOException e){
			ELASTIC_BASE_URL = "https://elastic.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			ELASTIC_BRANDING_URL = WARRANTY_PROPERTIES.getProperty("ELASTIC_BRANDING_URL", "");
			elasticInboxURL =  ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
			elasticMetaURL =  ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
		}finally{
			if(is!=null){
				try{
					is.close();
				}catch(IOException ignored){
				}
			}
		}
	}


	/**
	 * Fills %IC%, %TID% and %SBN% in every place they occur, because String.replace replaces all
	 * matches. For example, tenant id 42 turns "tenantId:%TID%" into "tenantId:42", and %SBN%
	 * always becomes "Claim".
	 */
	private String updateElasticInboxUrl(String inURL){
		String tenantId = ""+CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		String afterChange = inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", "Claim");
		return afterChange;
	}
	/**
	 * Same substitution as the inbox URL plus %FN%, which becomes the role-derived group name, so
	 * a company user's query carries "function:company".
	 */
	private String updateElasticMetaUrl(String inURL){
		String tenantId = ""+CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		String afterChange = inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", "Claim").replace("%FN%",getGroupName());
		return afterChange;
	}

	/**
	 * Fills only the installation code and tenant id; the module-name and function placeholders
	 * are left untouched here.
	 */
	private String updateElasticBrandingUrl(String inURL){
		String tenantId = ""+CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(activityInstance);
		String afterChange = inURL.replace("%IC%", installationCode).replace("%TID%", tenantId);
		return afterChange;
	}

	/**
	 * Only the entry of the given type is checked.
	 * @param type - META_JSON/CATALOG_DEFN/LOOKUP_DEFN/MULTI_LOOKUP_DEFN/GEN_SEARCH_DEFN/COMP_STYLE
	 * @return true if cached data was found
	 */
	public boolean checkForCachedData(String type){
		// Unknown type strings fall through to the default branch and return false with no lookup.
		boolean outVal = false;
		String str = null;
		// Only META_JSON and COMP_STYLE fill a field; the other types only report presence.
		switch(type){
		case "META_JSON":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+"_META_JSON");
			if(str!=null && str.length()>0){
				warrantySummaryMetaObj = new Gson().fromJson(str, MZMetaSummary.class);
				outVal = true;
			}
			break;
		case "CATALOG_DEFN":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME)+"_CATALOG_DEFN");
			if(str!=null && str.length()>0){
				outVal = true;
			}
			break;
		case "LOOKUP_DEFN":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN");
			if (str != null && str.length() > 0) {
				outVal = true;
			}
			break;
		case "MULTI_LOOKUP_DEFN":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_MULTI_LOOKUP_DEFN");
			if (str != null && str.length() > 0) {
				outVal = true;
			}
			break;
		case "GEN_SEARCH_DEFN":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_GEN_SEARCH_DEFN");
			if (str != null && str.length() > 0) {
				outVal = true;
			}
			break;
		case "COMP_STYLE":
			str = new OfflineDataHelper().getEntityFromDB(activityInstance,
					Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE");
			if (str != null && str.length() > 0) {
				compStyle = new Gson().fromJson(str,ComponentStyle.class);
				outVal = true;
			}
			break;
		default: break;
		}
		return outVal;
	}
	
	/**
	 * Shared by the init methods: downloads without a listener, so only the inbox launch follows
	 * completion.
	 */
	private void loadMetaAndMoveToInBox(Bundle inBundle){
		downloadMetaData(inBundle,null);
	}
	
	/**
	 * Refreshes the URLs, clears the previous meta and style so the completion callback never
	 * hands on stale objects, shows the progress dialog, then starts the download. A bundle
	 * containing "OVERVIEW_NEW" suppresses the inbox launch at completion, leaving the listener as
	 * the only follow-up.
	 */
	public void downloadMetaData(final Bundle inBundle,final DownloadListener listener){
		boolean isNew = false;
		initElasticURLS(activityInstance);
		if(inBundle!=null && inBundle.containsKey("OVERVIEW_NEW")){
			isNew = true;
		}
		warrantySummaryMetaObj = null;
		compStyle = null;
		this.prDialog = setUIForProgressDialog(this.prDialog);
		// The dialog is not shown when the activity is already finishing, which avoids attaching a
		// window to a closing activity.
		if(this.prDialog !=null && !activityInstance.isFinishing()) this.prDialog.show();
		final boolean finalIsNew = isNew;
		// The Handler is bound to the calling thread's Looper, so every onReceiveResult runs on
		// that thread; this must be called from a thread with a Looper, normally the UI thread.
		ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				if(resultData!=null){
					if(resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result")!=null){
						try{
							String strSourceMeta = resultData.getString("intent_service_result");
							JSONObject sourceJSObj = new JSONObject(strSourceMeta);
							// A complete-meta result carries everything in one JSON: the claim
							// meta sits under "meta-json", while branding is parsed from the whole
							// string whenever "icons" or "title" appear at the top level.
							if(resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")){
								if(sourceJSObj.has("meta-json")){
									warrantySummaryMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
								}
								if(sourceJSObj.has("icons") || sourceJSObj.has("title")){
									String strBrandingSourceMeta = resultData.getString("intent_service_result");
									compStyle = new Gson().fromJson(strBrandingSourceMeta,ComponentStyle.class);
								}
							}else
							if(resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE")!=null){
								// A partial result says what it carries in META_TYPE and its whole
								// payload is parsed as that one type; other types are ignored.
								String metaType = resultData.getString("META_TYPE");
								switch(metaType){
									case "meta-json": {
										warrantySummaryMetaObj = new Gson().fromJson(strSourceMeta, MZMetaSummary.class);
										break;
									}
									case "icons": {
										compStyle = new Gson().fromJson(strSourceMeta,ComponentStyle.class);
										break;
									}
									default:break;
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME")!=null){
						prDialog.setMessage("Downloading "+resultData.getString("REQUEST_NAME")+"...");
					}
					// Bundle.getInt returns 0 for a missing key, so a result without
					// "waitingIntentCount" is treated as the last one: the dialog closes, the
					// listener receives the meta, which may be null, and the inbox may launch.
					if(resultData.getInt("waitingIntentCount") == 0){
						if(prDialog!=null && prDialog.isShowing()) prDialog.dismiss();
						if(listener!=null ){
							listener.onDownloadCompleted(true,warrantySummaryMetaObj);
						}
						if(!finalIsNew){
							launchInbox(inBundle);
						}
					}
				}

			}
		};
		CacheHandler.getInstance().downloadCompleteClaimMeta(activityInstance,false,resultReceiver);
	}
	
	/**
	 * Builds the arguments for the inbox fragment from the downloaded branding, the client-meta
	 * entity key (or "Claim") and any pass-through keys in inBundle. It then either opens the
	 * new-claim template activity for cart input or shows the inbox as tabs or as one fragment.
	 */
	private void launchInbox(Bundle inBundle){		
		Bundle bundle = new Bundle();				
		WarrantyClaimsInboxFragment warrantyClaimsInboxFragment = new WarrantyClaimsInboxFragment();
		// Gson turns a null style into the text "null", so the fragment receives that string when
		// no branding arrived.
		bundle.putString("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
		if(clientMetaWarranty!=null && clientMetaWarranty.getEntityKey()!=null){
			bundle.putString("entityName",clientMetaWarranty.getEntityKey());
		}else{
			bundle.putString("entityName","Claim");
		}
		if(inBundle!=null && inBundle.containsKey("PICK_LIST_JSON") && inBundle.getString("PICK_LIST_JSON")!=null && inBundle.getString("PICK_LIST_JSON").length()>0){
			bundle.putString("PICK_LIST_JSON", inBundle.getString("PICK_LIST_JSON"));
		}
		// Cart input skips the inbox entirely: the new claim object, meta, branding and template
		// asset JSON go as extras to the template activity, marked as new.
		if(inBundle!=null && inBundle.containsKey("FROM_CART") && inBundle.getBoolean("FROM_CART")){
			String mainObj = new Gson().toJson(getCartDetailsToObject(inBundle));
			Intent intent = new Intent(activityInstance,WarrantyClaims_template_activity.class);
			intent.putExtra("DOMAIN_OBJECT", mainObj);
			intent.putExtra("META_JSON", new Gson().toJson(getInstance().warrantySummaryMetaObj));
			intent.putExtra("BRANDING_JSON", new Gson().toJson(getInstance().compStyle));
			intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance,"warranty_new_domain.json"));
			intent.putExtra("IS_NEW", true);
			if(inBundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART") && inBundle.getBoolean("IS_FROM_WITHOUT_LOGIN_CART")) {
				intent.putExtra("IS_FROM_WITHOUT_LOGIN_CART", true);
			}
			activityInstance.startActivity(intent);

		}else{
			// The inbox query URL built by initElasticURLS goes to the fragment along with the
			// module name.
			bundle.putString("URL", elasticInboxURL);
			bundle.putString("sb_name", WarrantyClaimsSpecs.SB_NAME);
			if(inBundle!=null && inBundle.containsKey("isFromOtherSB")) {
				bundle.putBoolean("isFromOtherSB", inBundle.getBoolean("isFromOtherSB"));}
			if(inBundle!=null && inBundle.getString("SELECTED_SB_OPT")!=null) {
				bundle.putString("SELECTED_SB_OPT", inBundle.getString("SELECTED_SB_OPT"));}
			if(inBundle!=null && inBundle.getString("postString")!=null) {
				bundle.putString("postString", inBundle.getString("postString"));}
			if(inBundle!=null && inBundle.getString("IS_FROM")!=null) {
				bundle.putString("IS_FROM", inBundle.getString("IS_FROM"));}
			if(inBundle!=null && inBundle.containsKey("be_id")){
				bundle.putLong("be_id",inBundle.getLong("be_id"));
			}
			if(inBundle!=null && inBundle.containsKey("serialNum")){
				bundle.putString("serialNum",inBundle.getString("serialNum"));
			}
			if(inBundle!=null && inBundle.getString("LABEL_POST_STRING")!=null) {
				bundle.putString("LABEL_POST_STRING", inBundle.getString("LABEL_POST_STRING"));}

			if(clientMetaWarranty!=null && clientMetaWarranty.getChildrens()!=null && clientMetaWarranty.getChildrens().size()>0){
				// Bundle.getInt yields 0 when "SELECTED_INBOX" is absent, so only an explicit -1
				// (or a null inBundle) reaches the default branch; otherwise the given index is
				// selected, e.g. 2 selects the third child tab.
				if(inBundle!=null && inBundle.getInt("SELECTED_INBOX")!=-1){

					addTabs(activityInstance, mDrawerLayout, mLeftDrawerList,
							bundle, clientMetaWarranty,inBundle.getInt("SELECTED_INBOX"));
					actionBar.setSelectedNavigationItem(inBundle.getInt("SELECTED_INBOX"));

				}else{
					// Default selection prefers the second tab when there are at least two, and
					// falls back to the first.
					addTabs(activityInstance,mDrawerLayout,mLeftDrawerList,bundle,clientMetaWarranty,0);
					// settings to select inbox by default
					if(actionBar.getTabCount()>1 && actionBar.getTabAt(1)!=null){
						actionBar.getTabAt(1).select();
					}else{
						actionBar.getTabAt(0).select();
					}


				}
			}else {
				// Without client-meta children, a single inbox fragment replaces the container
				// content with the prepared arguments.
				NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
						activityInstance.getFragmentManager().beginTransaction(), warrantyClaimsInboxFragment, bundle);
			}
		}
	}
	/**
	 * Builds exactly two inbox tabs whose labels and entity names come from tabsBundle, so
	 * tabsBundle must have been set by the five-argument initSpecs. The first fragment receives
	 * the bundle itself.
	 */
	private void addTabs(Activity context,DrawerLayout mDrawerLayout,ExpandableListView mLeftDrawerList,Bundle bundle)
			{

		myInboxFragment = new WarrantyClaimsInboxFragment();
		myOrgInboxFragment = new WarrantyClaimsInboxFragment();
		CustomActionBarSettings actionBarSettings =new CustomActionBarSettings();
		actionBarSettings.setDefaultActionBarSettings(actionBar);

		String tab1LabelName = null;
		if(tabsBundle.getString("LABEL_NAME_TAB1")!=null){
			tab1LabelName = tabsBundle.getString("LABEL_NAME_TAB1");
		}
		String tab2LabelName = null;
		if(tabsBundle.getString("LABEL_NAME_TAB2")!=null) {
			tab2LabelName = tabsBundle.getString("LABEL_NAME_TAB2");
		}
			myInbox=	actionBarSettings.setTabTextAndIcon(context, actionBar, myInbox, R.layout.service_tab_layout, R.id.service_tab_layout, R.id.service_tab_textView, R.id.service_tab_imageView, tab1LabelName, context.getResources().getString(R.string.icon_drawer3), typeFace);

			myOrgInbox=	actionBarSettings.setTabTextAndIcon(context, actionBar, myOrgInbox, R.layout.service_tab_layout, R.id.service_tab_layout, R.id.service_tab_textView, R.id.service_tab_imageView, tab2LabelName, context.getResources().getString(R.string.icon_drawer3), typeFace);
		myInbox=	actionBarSettings.setTabListenerForSB(myInbox, activityInstance.getFragmentManager(), myInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
		myOrgInbox=	actionBarSettings.setTabListenerForSB(myOrgInbox, activityInstance.getFragmentManager(), myOrgInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);

		actionBarSettings.addTabsToActionBar(actionBar, myInbox);
		actionBarSettings.addTabsToActionBar(actionBar, myOrgInbox);

		if(tabsBundle.getString("ENTITY_NAME_TAB1") !=null)
			bundle.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB1"));
		myInboxFragment.setArguments(bundle);
		Bundle bundle2 = new Bundle();
		// The second tab gets a copy in which every value is turned into a String through
		// toString; for example, a long be_id of 17 arrives as "17". entityName is left out so the
		// second tab's own entity name can replace it.
		if(bundle!=null) {
			for (String s : bundle.keySet()) {
				if(!s.equalsIgnoreCase("entityName"))
				   bundle2.putString(s, bundle.get(s).toString());
			}
		}
				if(tabsBundle.getString("ENTITY_NAME_TAB2")!=null)
				bundle2.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB2"));
		myOrgInboxFragment.setArguments(bundle2);
	}

		/**
		 * Creates one tab and one fresh inbox fragment per client-meta child and appends the tabs
		 * to the action bar in list order. Each fragment gets its own string copy of the shared
		 * arguments, with entityName set from that child's entity key when present.
		 */
		private void addTabs(Activity context,DrawerLayout mDrawerLayout,ExpandableListView mLeftDrawerList,Bundle bundle,ClientMeta clientMetaObj,int selectedPosition)
		{

			if(clientMetaObj!=null && clientMetaObj.getChildrens()!=null && clientMetaObj.getChildrens().size()>0){
				myInboxSelected= new ActionBar.Tab[clientMetaObj.getChildrens().size()];
				for(int i=0;i<clientMetaObj.getChildrens().size();i++){
					Fragment tabfrag = new WarrantyClaimsInboxFragment();
					CustomActionBarSettings actionBarSettings =new CustomActionBarSettings();
					actionBarSettings.setDefaultActionBarSettings(actionBar);
					// A child without a label name gets an empty tab label rather than null.
					String tab1LabelName = "";
					if(clientMetaObj.getChildrens().get(i)!=null && clientMetaObj.getChildrens().get(i).getLabelName()!=null){
						tab1LabelName = clientMetaObj.getChildrens().get(i).getLabelName();
					}

					myInboxSelected[i]=	actionBarSettings.setTabTextAndIcon(context, actionBar, myInboxSelected[i], R.layout.service_tab_layout, R.id.service_tab_layout, R.id.service_tab_textView, R.id.service_tab_imageView, tab1LabelName, context.getResources().getString(R.string.icon_drawer3), typeFace);

					myInboxSelected[i]=	actionBarSettings.setTabListenerForSB(myInboxSelected[i], activityInstance.getFragmentManager(), tabfrag, container_ID, mDrawerLayout, mLeftDrawerList);

					if(selectedPosition!=-1){
						if(i==selectedPosition){
							actionBarSettings.addTabsToActionBar(actionBar, myInboxSelected[i]);
						}else{
							actionBarSettings.addTabsToActionBar(actionBar, myInboxSelected[i]);
						}
					}else {
						if (i == 0) {
							actionBarSettings.addTabsToActionBar(actionBar, myInboxSelected[i]);
						} else {
							actionBarSettings.addTabsToActionBar(actionBar, myInboxSelected[i]);
						}
					}
					// Every value is copied as a String via toString, so non-string extras such as
					// be_id change type. Leaving out entityName keeps one child's key from leaking
					// into another child's tab.
					Bundle bundle2 = new Bundle();
					if(bundle!=null) {
						for (String s : bundle.keySet()) {
							if(!s.equalsIgnoreCase("entityName"))
								bundle2.putString(s, bundle.get(s).toString());
						}
					}
					if(clientMetaObj.getChildrens().get(i)!=null && clientMetaObj.getChildrens().get(i).getEntityKey()!=null) {
						bundle2.putString("entityName", clientMetaObj.getChildrens().get(i).getEntityKey());
					}
					tabfrag.setArguments(bundle2);
				}
			}
	}


	/**
	 * Joins the lines without line breaks, so "a\nb" becomes "ab". A read error is only logged and
	 * the text collected so far is returned.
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
	 * Reuses the given dialog when there is one, so repeated downloads update a single dialog. The
	 * message is localised when a localised text exists, and the dialog cannot be cancelled by the
	 * user.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog progressDialog){
		String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this.activityInstance);
		}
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
	 * Starts from the template claim asset and appends one part per cart item after any parts the
	 * template's first service request already has. The template must contain at least one service
	 * request. When the cart list is null, the template is returned unchanged.
	 */
	private ServiceEntity getCartDetailsToObject(Bundle inBundle) {
		String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance,"warranty_new_domain.json");
		ServiceEntity serviceEntity = new Gson().fromJson(jsObjIns, ServiceEntity.class);
		List<PickListItem> cartsList = getCartItemsListToAdd(inBundle);
		if (cartsList != null) {
			List<ServiceEntityRequestPart> parts = new ArrayList<ServiceEntityRequestPart>();
			if(serviceEntity.getServiceRequests().get(0).getParts()!=null){
				parts.addAll(serviceEntity.getServiceRequests().get(0).getParts());
			}
			for (PickListItem pickListItem : cartsList) {
				parts.add(getPartsList(pickListItem));
			}
			serviceEntity.getServiceRequests().get(0).setParts(parts);

		}
		return serviceEntity;
	}

	/**
	 * Copies code, first localised name, quantity as text and the three amounts of one pick-list
	 * item. The item must have a part with at least one localised entry and a non-null quantity
	 * and amount.
	 */
	private ServiceEntityRequestPart getPartsList(PickListItem pickListItem) {

		ServiceEntityRequestPart serviceEntityPart = new ServiceEntityRequestPart();
		serviceEntityPart.setPartCode(pickListItem.getPart().getCode());
		serviceEntityPart.setPartName(pickListItem.getPart().getPartIntl().get(0).getName());
		serviceEntityPart.setPartCode(pickListItem.getPart().getCode());
		
		ServiceEntityAmount partAmount = new ServiceEntityAmount();
		partAmount.setActualQty(pickListItem.getItemQty().toString());
		partAmount.setAdjustedAmount(pickListItem.getAmount().getAdjustedAmount());
		partAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
		partAmount.setRequestedTotalAmount(pickListItem.getAmount().getTotalAmount());
		
		serviceEntityPart.setPartAmount(partAmount);

		return serviceEntityPart;

	}
	
	/**
	 * Returns null unless FROM_CART is true and a non-null PICK_LIST_JSON is present; otherwise it
	 * decodes the pick list and returns its items.
	 */
	private List<PickListItem> getCartItemsListToAdd(Bundle cartListInfoBundle) {

		List<PickListItem> cartItemsList = null;
		if (cartListInfoBundle.containsKey("FROM_CART")
				&& cartListInfoBundle.getBoolean("FROM_CART")
				&& cartListInfoBundle.containsKey("PICK_LIST_JSON")
				&& cartListInfoBundle.getString("PICK_LIST_JSON") != null) {
			String pickList = cartListInfoBundle.getString("PICK_LIST_JSON");
			PickListTemp pickListTemp = new Gson().fromJson(pickList,
					PickListTemp.class);
			cartItemsList = pickListTemp.getListItems();
		} else {
			System.out
					.println("##serviceorderSpecs----- cartItemsList is null..");
		}
		return cartItemsList;
	}
	/**
	 * Loads the services file from assets into CommonUtilities and also through ServiceManager
	 * into warrantyclaims_services_properties. An IOException is only logged, so the field keeps
	 * its earlier value, which is null on the first run.
	 */
	private void initCommonFeatures(Activity context) {
		try {
			CommonUtilities.getInstance().loadServiceProperties(context.getAssets().open("warrantyclaims_services.properties"), context);

			InputStream serviceInputStream = ServiceManager.getInstance().loadPropertiesFile(context, "warrantyclaims_services");
			if(serviceInputStream !=null){
				warrantyclaims_services_properties = ServiceManager.getInstance().getServiceProperties(serviceInputStream);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public int getContainer_ID() {
		return container_ID;
	}
	/**
	 * Moves later navigation to another activity's container while mainContainer_ID and
	 * mainActivityInstance keep the values set at init.
	 */
	public void setContainer_ID(Activity context,int container_ID) {
		this.container_ID = container_ID;
		this.activityInstance = context;
	}
	public int getMainContainer_ID() {
		return mainContainer_ID;
	}
	public Activity getActivityInstance() {
		return activityInstance;
	}
	public Activity getMainActivityInstance() {
		return mainActivityInstance;
	}
	
	public int getSubContainer_ID() {
		return subContainer_ID;
	}
	/**
	 * Records the activity and container used by sub screens; activityInstance and container_ID
	 * are not affected.
	 */
	public void setSubContainer_ID(Activity activity,int subContainerID) {
		this.subActivityInstance = activity;
		this.subContainer_ID = subContainerID;
	}
	public Activity getSubActivityInstance() {
		return subActivityInstance;
	}

	public int getSerialScanContainer_ID() {
		return serialScanContainer_ID;
	}
	/**
	 * Same pattern for the serial-scan screen, kept apart from the sub and main containers.
	 */
	public void setSerialScanContainer_ID(Activity activity,int subContainerID) {
		this.serialScanActivityInstance = activity;
		this.serialScanContainer_ID = subContainerID;
	}
	public Activity getSerialScanActivityInstance() {
		return serialScanActivityInstance;
	}

	public Typeface getTypeFace() {
		return typeFace;
	}

	public void setTypeFace(Typeface typeFace) {
		this.typeFace = typeFace;
	}
}
