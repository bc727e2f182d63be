package com.selvimex.support.meta.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.brandingapi.BrandingFactory;
import com.selvimex.brandingapi.MZBrandingManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.branding.MZBrandCommon;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.fragment.OverViewFragment;
import com.selvimex.support.fragment.SupportInboxFragmentMeta;
import com.selvimex.uimodel.MZMetaSummary;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Process-wide holder of the meta-driven support module's state: the current activity and
 * container ids, the support type, the downloaded meta summary and component style, and the
 * properties and typeface loaded for the support type. Created eagerly, so getInstance never
 * returns null. Every init call overwrites the shared fields, so the last caller's values win.
 *
 * The common loading (branding, service and entity properties, catalogs, labels, typeface) is done
 * by SupportSpecs, which the support screens read as well; its results are kept here too.
 */
public class SupportSpecsMeta {

	private static SupportSpecsMeta instance = new SupportSpecsMeta();

	public MZBrandingManager brandManager = BrandingFactory.getBrandingManager();
	public MZBrandCommon branding = null;

	public Activity activityInstance, mainActivityInstance, subActivityInstance;
	public int container_ID = 0;
	public int mainContainer_ID = 0;
	public int subContainer_ID = 0;

	/**
	 * 0 for product support, 1 for parts support.
	 */
	public int supportType;
	/**
	 * Display name such as "ProductSupport" or "PartsSupport".
	 */
	public String SupportType;
	/**
	 * Either "SB_SUPPORT" or "SB_PARTS_SUPPORT".
	 */
	public String supportTypeSrc;
	public Typeface typeFace;
	public Properties support_service_properties;
	public Properties support_entities_properties;

	/**
	 * Meta summary and component style of the last processRequiredMeta download.
	 */
	public MZMetaSummary supportMetaSummeryObj;
	public ComponentStyle compStyle;

	public DrawerLayout mDrawerLayout;
	public ExpandableListView mLeftDrawerList;
	ActionBar actionBar;
	ProgressDialog prDialog;

	private Properties SUPPORT_META_PROPERTIES = new Properties();
	private String ELASTIC_BASE_URL;
	private String ELASTIC_INBOX_SERVICE_URL;
	private String elasticInboxURL;

	private SupportSpecsMeta() {
	}

	public static SupportSpecsMeta getInstance() {
		return instance;
	}

	public String getSupportType() {
		return SupportType;
	}

	/**
	 * Maps the SB_ source names (any case) to display names and the int type. Any other value is
	 * stored as given and leaves the int type unchanged.
	 */
	public void setSupportType(String supportType) {
		if (supportType.equalsIgnoreCase("SB_SUPPORT")) {
			SupportType = "ProductSupport";
			this.supportType = 0;
		} else if (supportType.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
			SupportType = "PartsSupport";
			this.supportType = 1;
		} else {
			SupportType = supportType;
		}
	}

	/**
	 * A null tab name lets the feature checks pick the first screen.
	 */
	public void initSupportSpecs(Activity context, int container_ID, DrawerLayout mDrawerLayout,
			ExpandableListView mLeftDrawerList, int support_type) {
		initSupportSpecs(context, container_ID, mDrawerLayout, mLeftDrawerList, support_type, null);
	}

	/**
	 * Stores the shared state, loads the common features for the support type and opens the meta
	 * screens: the meta inbox for the tab name "inbox" (any case), otherwise the overview with
	 * FEATURE_OVERVIEW and the meta inbox without it. The context must have an action bar.
	 */
	public void initSupportSpecs(Activity context, int container_ID, DrawerLayout mDrawerLayout,
			ExpandableListView mLeftDrawerList, int support_type, String tabName) {

		initNewSupportSpecs(support_type, container_ID, context);

		this.mDrawerLayout = mDrawerLayout;
		this.mLeftDrawerList = mLeftDrawerList;

		// Meta screens are reached through fragment navigation only, so the tab strip is hidden.
		actionBar = context.getActionBar();
		if (actionBar != null) {
			actionBar.removeAllTabs();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}

		initElasticURLS(context);

		Bundle extras = new Bundle();
		extras.putString("URL", elasticInboxURL);
		extras.putString("sb_name", getSupportType());

		moveToMetaInbox(extras, tabName);
	}

	private void moveToMetaInbox(Bundle extras, String tabname) {
		if (tabname != null && !tabname.isEmpty() && tabname.equalsIgnoreCase("inbox")) {
			NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
					activityInstance.getFragmentManager().beginTransaction(), new SupportInboxFragmentMeta(), extras);
		} else if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")) {
			extras.putString("selected_smartBlox_src", "sb_support_main");
			NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
					activityInstance.getFragmentManager().beginTransaction(), new OverViewFragment(), extras);
		} else {
			NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
					activityInstance.getFragmentManager().beginTransaction(), new SupportInboxFragmentMeta(), extras);
		}
	}

	/**
	 * Loads branding, properties, catalogs, labels and the icon font for the support type (0
	 * product, 1 parts, any other value product) through SupportSpecs, which gets the same
	 * activity and container, and keeps the results here.
	 */
	public void initNewSupportSpecs(int support_type, int container_ID, Activity context) {

		this.supportType = support_type;
		this.container_ID = container_ID;
		this.mainContainer_ID = container_ID;
		this.activityInstance = context;
		this.mainActivityInstance = context;

		SupportSpecs supportSpecs = SupportSpecs.getInstance();
		supportSpecs.initNewSupportSpecs(support_type, container_ID, context);

		if (support_type == 1) {
			setSupportType("SB_PARTS_SUPPORT");
			supportTypeSrc = "SB_PARTS_SUPPORT";
		} else {
			setSupportType("SB_SUPPORT");
			supportTypeSrc = "SB_SUPPORT";
		}
		this.supportType = support_type;
		supportSpecs.supportTypeSrc = supportTypeSrc;

		// The support branding was loaded into SupportSpecs' manager, so that manager is shared.
		brandManager = supportSpecs.brandManager;
		branding = supportSpecs.branding;
		support_service_properties = supportSpecs.support_service_properties;
		support_entities_properties = supportSpecs.support_entities_properties;
		typeFace = supportSpecs.typeFace;
	}

	/**
	 * Reads the elastic URLs from elastic_meta_urls.properties and builds the inbox URL for the
	 * current support type, with built-in defaults when the file cannot be read.
	 */
	private void initElasticURLS(Activity context) {
		try {
			InputStream is = context.getAssets().open("elastic_meta_urls.properties");
			SUPPORT_META_PROPERTIES.load(is);
			ELASTIC_BASE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = SUPPORT_META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			is.close();
		} catch (IOException e) {
			ELASTIC_BASE_URL = null;
		}
		if (ELASTIC_BASE_URL == null || ELASTIC_INBOX_SERVICE_URL == null) {
			ELASTIC_BASE_URL = "https://elastic-search.example:9243/";
			ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
		}
		elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL, getSupportType()).trim();
	}

	/**
	 * Fills the %IC%, %TID% and %SBN% placeholders; "" when no support type is set.
	 */
	private String updateElasticInboxUrl(String inURL, String supportType) {
		String inboxURL = "";
		if (supportType != null && !supportType.isEmpty()) {
			String tenantId = "";
			if (CommonUtilities.getInstance().getUserSessionInfo(activityInstance) != null
					&& CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant() != null) {
				tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
			}
			String installationCode = Utils.geteInstallationCode(activityInstance);
			inboxURL = inURL.replace("%IC%", installationCode == null ? "" : installationCode)
					.replace("%TID%", tenantId).replace("%SBN%", supportType);
		}
		return inboxURL;
	}

	public int getContainer_ID() {
		return container_ID;
	}

	/**
	 * Only the current container and activity change; the main ones keep the values from init.
	 */
	public void setContainer_ID(Activity context, int container_ID) {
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

	public void setSubContainer_ID(Activity activity, int subContainerID) {
		this.subActivityInstance = activity;
		this.subContainer_ID = subContainerID;
	}

	public Activity getSubActivityInstance() {
		return subActivityInstance;
	}

	/**
	 * Downloads the meta (inbox, transaction meta and branding) of the support source
	 * ("SB_PARTS_SUPPORT" for parts support, anything else for product support), keeps the meta
	 * summary and component style in this instance and tells the listener once every download is
	 * done. The status is true when a meta summary was received.
	 */
	public void processRequiredMeta(final DownloadListener downloadListener, String supportTypeSrc) {

		supportMetaSummeryObj = null;
		compStyle = null;

		prDialog = setUIForProgressDialog(prDialog);
		if (prDialog != null && !this.activityInstance.isFinishing()) {
			prDialog.show();
		}
		if (downloadListener != null) {
			downloadListener.onDownloadStarted();
		}

		ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);
				if (resultData == null) {
					return;
				}
				if (resultData.containsKey("intent_service_result")
						&& resultData.getString("intent_service_result") != null) {
					try {
						String strSourceMeta = resultData.getString("intent_service_result");
						JSONObject sourceJSObj = new JSONObject(strSourceMeta);

						// A complete-meta payload carries "meta-json" inside it and is itself the
						// style. Otherwise META_TYPE names the single item the payload is.
						if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
							if (sourceJSObj.has("meta-json")) {
								supportMetaSummeryObj = new Gson().fromJson(
										sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
							}
							if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {
								compStyle = new Gson().fromJson(strSourceMeta, ComponentStyle.class);
							}
						} else if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
							switch (resultData.getString("META_TYPE")) {
								case "meta-json":
									supportMetaSummeryObj = new Gson().fromJson(strSourceMeta, MZMetaSummary.class);
									break;
								case "icons":
									compStyle = new Gson().fromJson(strSourceMeta, ComponentStyle.class);
									break;
								default:
									break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null && prDialog != null) {
					prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
				}

				if (resultData.getInt("waitingIntentCount") == 0) {
					if (prDialog != null && prDialog.isShowing()) {
						prDialog.dismiss();
					}
					if (downloadListener != null) {
						downloadListener.onDownloadCompleted(supportMetaSummeryObj != null, supportMetaSummeryObj);
					}
				}
			}
		};

		if (supportTypeSrc != null && supportTypeSrc.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
			CacheHandler.getInstance().downloadCompletePRTSPMeta(activityInstance, false, resultReceiver);
		} else {
			CacheHandler.getInstance().downloadCompletePRDSPMeta(activityInstance, false, resultReceiver);
		}
	}

	/**
	 * Builds a new, non-cancellable spinner dialog on the current activity.
	 */
	private ProgressDialog setUIForProgressDialog(ProgressDialog dialogProgress) {
		String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		dialogProgress = new ProgressDialog(this.activityInstance);
		dialogProgress.setMessage(loadingmessage == null ? "Loading Please wait..." : loadingmessage);
		dialogProgress.setIndeterminate(false);
		dialogProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogProgress.setCancelable(false);
		return dialogProgress;
	}
}
