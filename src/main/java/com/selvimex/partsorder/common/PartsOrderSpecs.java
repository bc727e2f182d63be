/*
 * Holds the shared state and entry points for the purchase-order screens through one eagerly
 * created singleton. An initializer records the host activity and container, works out the user's
 * group from roles, and builds search URLs from an asset properties file. It then either shows a
 * dashboard or loads order metadata and branding before navigating. Metadata comes from a
 * background task that queries the search URLs or reads a bundled asset, or from a cache handler
 * that reports through a result receiver; both fill purchaseOrderSummaryMetaObj and compStyle.
 * Later calls read these fields, so an initializer must run before the navigation and download
 * methods.
 */
package com.selvimex.partsorder.common;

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
import com.selvimex.common.GetBusinessEntityAsyncPost;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItemSerial;
import com.selvimex.domain.purchaseorder.PurchaseOrderPayment;
import com.selvimex.domain.purchaseorder.PurchaseOrderRequester;
import com.selvimex.domain.purchaseorder.PurchaseOrderShipment;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.parts.PartsOrderOverViewFragment;
import com.selvimex.parts.PartsSpecs;
import com.selvimex.partscatalog.R;
import com.selvimex.partsorder.activity.PartsOrderViewActivity;
import com.selvimex.partsorder.activity.PartsOrder_template_so;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.partsorder.fragments.PartsOrderDashboardFragment;
import com.selvimex.partsorder.fragments.PartsOrderInboxFragment;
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
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every caller reaches the same object through getInstance, so the activity, container ids,
 * metadata and branding stored here are shared by all screens that use it, and each initializer
 * call overwrites what the previous one stored.
 */
public class PartsOrderSpecs implements Constants {

    /**
     * Static URL parts read from parts_order.properties by initElasticURLS; they are shared
     * process-wide and overwritten on every initialization. The *_SERVICE_URL values carry
     * placeholders such as %IC% and %TID% that the update methods replace.
     */
    public static String ELASTIC_BASE_URL;
    public static String ELASTIC_INBOX_SERVICE_URL;
    public static String ELASTIC_META_SERVICE_URL;
    public static String ELASTIC_BRANDING_URL;

    /**
     * Smart-block name used as the "sb_name" value passed to inbox fragments and as the argument
     * to getMetaStorageName, whose result prefixes each offline storage key ahead of suffixes such
     * as _META_JSON.
     */
    public static String SB_NAME = "PURCHASE_ORDER";
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static PartsOrderSpecs instance = new PartsOrderSpecs();

    /**
     * Fully resolved URLs: ELASTIC_BASE_URL followed by the service path after placeholder
     * replacement and trimming. elasticInboxURL is handed to inbox fragments as "URL"; the
     * metadata and branding URLs are fetched in loadMetaAndMoveToInBox.
     */
    public String elasticInboxURL, elasticMetaURL, elasticBrandingURL;
    public CatalogDefn catalogDefn;
    public LookupDefn lookupDefn;

    /**
     * Current activity and container used by moveToFragment and most navigation. setContainer_ID
     * and downloadRequiredMetaData can repoint them, while mainActivityInstance and
     * mainContainer_ID keep the values from the last initializer call.
     */
    public int container_ID = 0;
    public Activity activityInstance = null;

    public int mainContainer_ID = 0;
    public Activity mainActivityInstance = null;

    /**
     * Separate activity and container pairs registered through setSubContainer_ID and
     * setSerialScanContainer_ID; this class only stores and returns them.
     */
    public int subContainer_ID = 0;
    public Activity subActivityInstance = null;

    public Activity serialScanActivityInstance=null;
    public int serialScanContainer_ID = 0;


    /**
     * Filled by the metadata download paths and by checkForCachedData, then serialized with Gson
     * into the META_JSON and BRANDING_JSON extras of order screens. Both this and compStyle are
     * reset to null before each download, so readers see null until a result arrives.
     */
    public MZMetaSummary purchaseOrderSummaryMetaObj;
    /**
     * Only the four-argument addTabs assigns these; the per-child addTabs uses local fragments and
     * tabs instead.
     */
    public Fragment myInboxFragment, myOrgInboxFragment;
    public ActionBar.Tab myInbox, myOrgInbox;
    public ComponentStyle compStyle;
    public Typeface typeFace;
    public Properties parts_catalog_properties;

    /**
     * Empty whenever it is used: getLabelCodes replaces it with a new empty list just before it is
     * passed to getApplicationLabels.
     */
    List<String> labelCodes = new ArrayList<>();
    /**
     * Group name from getGroupName, captured at initialization; the bundled-asset metadata path
     * uses it to choose which metadata entry to read.
     */
    String userType;

    /**
     * Filled by initElasticURLS from the parts_order.properties asset; a later load adds to or
     * replaces keys in this same object.
     */
    private Properties PARTS_ORDER_PROPERTIES = new Properties();

    public static PartsOrderSpecs getInstance() {
        return instance;
    }

    /**
     * Shared progress dialog. setUIForProgressDialog replaces it with a fresh dialog on each load,
     * and the completion callbacks dismiss whatever dialog this field holds at that time.
     */
    ProgressDialog prDialog;

    /**
     * Initializer used without an extra bundle. It stores the activity and container as both
     * current and main, reads client metadata for "INBOX-PRTSODR", and configures the action bar.
     * activityInstance must be set before getGroupName and initElasticURLS, which read roles and
     * session data through it. With FEATURE_OVERVIEW the dashboard fragment is shown directly;
     * otherwise loadMetaAndMoveToInBox starts the cache download, which opens the inbox once every
     * request has reported.
     */
    public void initPartsOrderSpecs(Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {
        this.container_ID = container_ID;
        mainContainer_ID = container_ID;
        this.activityInstance = context;
        this.mainActivityInstance = context;
        this.mDrawerLayout = mDrawerLayout;
        this.mLeftDrawerList = mLeftDrawerList;
        clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-PRTSODR");
        userType = getGroupName();

        // The icon font is loaded from assets once here and later passed to every tab created by
        // addTabs for its icon glyph.
        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");

        // parts_catalog_properties holds the service properties read through CommonUtilities;
        // initElasticURLS reads the same asset file separately into PARTS_ORDER_PROPERTIES.
        parts_catalog_properties = CommonUtilities.getInstance().getServiceProperties(PartsOrderSpecs.getInstance().getActivityInstance(), "parts_order.properties");
        getLabelCodes(PartsOrderSpecs.getInstance().getActivityInstance());
        LocalizationHelper.getInstance().getApplicationLabels(PartsOrderSpecs.getInstance()
                .getActivityInstance(), "labels", labelCodes);

        actionBar = context.getActionBar();
        actionBar.setTitle("Parts Order");
        // Tabs left from an earlier visit are removed and standard navigation mode is set so that
        // tabs added later by addTabs start from an empty bar.
        context.getActionBar().removeAllTabs();
        context.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        initElasticURLS(context);

        if (AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")) {
            Bundle bundle = new Bundle();
            bundle.putString("selected_smartBlox_src", "sb_parts_order");
            NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
                    activityInstance.getFragmentManager().beginTransaction(), new PartsOrderDashboardFragment(), bundle);
        } else {
            loadMetaAndMoveToInBox();
        }


    }

    /**
     * Reads the four URL properties from the parts_order.properties asset and builds each full URL
     * as the trimmed base plus the trimmed, placeholder-filled service path. For example a base
     * "B/" and a path "p?q=tenantId:%TID%" with tenant id 7 give "B/p?q=tenantId:7". The update
     * methods read session data through activityInstance, so it must already be set.
     */
    private void initElasticURLS(Activity context) {
        try {
            InputStream urlInputStream = context.getAssets().open("parts_order.properties");
            PARTS_ORDER_PROPERTIES.load(urlInputStream);
            PartsOrderSpecs.ELASTIC_BASE_URL = PARTS_ORDER_PROPERTIES.getProperty("ELASTIC_BASE_URL");
            PartsOrderSpecs.ELASTIC_INBOX_SERVICE_URL = PARTS_ORDER_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
            PartsOrderSpecs.ELASTIC_META_SERVICE_URL = PARTS_ORDER_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            PartsOrderSpecs.ELASTIC_BRANDING_URL = PARTS_ORDER_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

            elasticInboxURL = PartsOrderSpecs.ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(PartsOrderSpecs.ELASTIC_INBOX_SERVICE_URL).trim();
            elasticMetaURL = PartsOrderSpecs.ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(PartsOrderSpecs.ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = PartsOrderSpecs.ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(PartsOrderSpecs.ELASTIC_BRANDING_URL).trim();
            urlInputStream.close();
        } catch (IOException err) {
            // When the asset cannot be opened or read, built-in defaults for the base, inbox and
            // metadata paths are used, and the branding URL is built only if a branding property
            // is available.
            PartsOrderSpecs.ELASTIC_BASE_URL = "https://elastic.example:9243/";
            PartsOrderSpecs.ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            PartsOrderSpecs.ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
            PartsOrderSpecs.ELASTIC_BRANDING_URL = PARTS_ORDER_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            if (ELASTIC_BRANDING_URL != null)
                elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
        }
    }

    /**
     * Fills the inbox path: %IC% gets the installation code from Utils, %TID% the session tenant
     * id as text, and %SBN% the fixed "PurchaseOrder". String.replace replaces every occurrence,
     * so "installationCode:%IC%%20AND%20tenantId:%TID%" with code "ab" and tenant 5 becomes
     * "installationCode:ab%20AND%20tenantId:5".
     */
    private String updateElasticInboxUrl(String inURL) {
        String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
        String installationCode = Utils.geteInstallationCode(activityInstance);
        return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", "PurchaseOrder");
    }

    /**
     * Same replacements as the inbox path plus %FN%, which receives the group name from
     * getGroupName, so the metadata query differs per group, for example "company" for users
     * holding the PurchaseOrder_Save role.
     */
    private String updateElasticMetaUrl(String inURL) {
        String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
        String installationCode = Utils.geteInstallationCode(activityInstance);
        return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", "PurchaseOrder").replace("%FN%", getGroupName());

    }

    /**
     * Branding paths get only the installation code and tenant id; any %SBN% or %FN% in them is
     * left as written.
     */
    private String updateElasticBrandingUrl(String inURL) {
        String tenantId = CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "";
        String installationCode = Utils.geteInstallationCode(activityInstance);
        return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId);
    }

    /**
     * Appends a fixed query to the given URL made of installation code, tenant id "1" and sbName
     * PurchaseOrder joined by encoded " AND " separators; with prefix "q=" and code "ccdev" the
     * result is "q=installationCode:ccdev%20AND%20tenantId+:1%20AND%20sbName:PurchaseOrder".
     */
    private String updateInboxUrl(String inboxURL) {
        String tenantId = "1";

        String installationCode = geteInstallationCode();
        inboxURL = inboxURL + "installationCode:" + installationCode
                + "%20AND%20" + "tenantId+:" + tenantId + "%20AND%20" + "sbName:PurchaseOrder";

        return inboxURL;
    }

    /**
     * Uses the selected cloud instance name when one is set, otherwise the installation_code entry
     * of baseurl.properties; an exception while reading leaves the empty string. The values "dev"
     * and "test", compared trimmed and ignoring case, map to "ccdev" and "cctest"; any other value
     * is returned as read.
     */
    private String geteInstallationCode() {
        String outStr = "";

        try {
            if (CXCloudSelectedInstance.getInstance().getSelectedInstanceName() != null) {
                outStr = CXCloudSelectedInstance.getInstance().getSelectedInstanceName();
            } else
                outStr = CommonUtilities.getInstance().getPropertyValueFromProperties(activityInstance, "baseurl.properties", "installation_code");
        } catch (Exception exp) {

        }

        if (outStr.trim().equalsIgnoreCase("dev")) {
            outStr = "ccdev";
        } else if (outStr.trim().equalsIgnoreCase("test")) {
            outStr = "cctest";
        }
        return outStr;
    }

    /**
     * Variant that also keeps the bundle as tabsBundle and passes it on to loadMetaAndMoveToInBox,
     * where keys such as FROM_CART, PICK_LIST_JSON, SELECTED_ENTITY_ID and SELECTED_INBOX choose
     * the destination. Dealers first fetch their own business entity so that a cart order can
     * carry a shipment; all other groups load metadata at once.
     */
    public void initPartsOrderSpecs(Activity context, int container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle) {
        this.container_ID = container_ID;
        mainContainer_ID = container_ID;
        this.activityInstance = context;
        this.mainActivityInstance = context;
        this.mLeftDrawerList = mLeftDrawerList;
        this.mDrawerLayout = mDrawerLayout;
        tabsBundle = bundle;
        userType = getGroupName();

        actionBar = context.getActionBar();
        actionBar.removeAllTabs();
        clientMetaSO = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-PRTSODR");
        actionBar.setTitle("Parts Order");

        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
        parts_catalog_properties = CommonUtilities.getInstance().getServiceProperties(PartsOrderSpecs.getInstance().getActivityInstance(), "parts_order.properties");

        getLabelCodes(PartsOrderSpecs.getInstance().getActivityInstance());
        LocalizationHelper.getInstance().getApplicationLabels(PartsOrderSpecs.getInstance()
                .getActivityInstance(), "labels", labelCodes);

        context.getActionBar().removeAllTabs();
        context.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        initElasticURLS(context);

        // getGroupName never returns null, so only the comparison with "dealer" decides this
        // branch.
        if (getGroupName() != null && getGroupName().equalsIgnoreCase("dealer")) {

            AsyncTaskListener businessEntityTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // Stays null when the response is missing, not SUCCESS, has no items or fails
                    // to parse; the order is then built without a shipment.
                    BusinessEntity businessEntity = null;
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    // Only the first item is used; it is turned back into JSON so
                                    // Gson can map it onto BusinessEntity.
                                    String beString = gson.toJson(mizeResponse.getItems().get(0));
                                    businessEntity = new Gson().fromJson(beString, BusinessEntity.class);
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Running in finally means navigation continues even when the lookup fails
                        // or throws.
                        loadMetaAndMoveToInBox(bundle, businessEntity);
                    }

                }
            };

            // The lookup key is the session user's own business entity code and type code.
            Bundle beBundle = new Bundle();
            beBundle.putString("CODE", CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
            beBundle.putString("TYPE_CODE", CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());


            // Runs on the shared thread pool; the listener above receives its response.
            GetBusinessEntityAsyncPost getBusinessEntityAsyncPost = new GetBusinessEntityAsyncPost(activityInstance, beBundle, businessEntityTaskListener);
            getBusinessEntityAsyncPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadMetaAndMoveToInBox(bundle);
        }

    }

    /**
     * Builds a blank order from the newpartsorder_domain.json asset, sets the requester to the
     * session business entity and the creation date to now, and opens PartsOrderViewActivity with
     * IS_NEW true. The date uses the "DateTime" format from CommonUtilities, or its default format
     * when none is configured. The META_JSON and BRANDING_JSON extras serialize whatever metadata
     * and branding are loaded at that moment, which Gson writes as "null" if none are.
     */
    private void launchNew(Activity context) {
        // create new object from the domain template in the assets folder
        String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "newpartsorder_domain.json");
        PurchaseOrder domResp = null;
        domResp = new Gson().fromJson(jsObjIns, PurchaseOrder.class);

        PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();
        purchaseOrderRequester.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(context).getBusinessEntity().getCode());
        purchaseOrderRequester.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(context).getBusinessEntity().getTypeCode());

        domResp.setRequester(purchaseOrderRequester);
        SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(context, "DateTime");
        if (daeFormat == null) {
            daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
        }
        String currentDateAndTime = daeFormat.format(new Date());
        domResp.setCreatedDate(currentDateAndTime);

        String jsonString = new Gson().toJson(domResp).toString();
        Intent intent = new Intent(context, PartsOrderViewActivity.class);
        intent.putExtra("DOMAIN_OBJECT", jsonString);
        intent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
        intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "empty_domain.json"));
        intent.putExtra("IS_NEW", true);
        context.startActivity(intent);
    }

    public Activity getActivityInstance() {
        return this.activityInstance;
    }

    public int getContainerID() {
        return container_ID;
    }

    /**
     * Replaces the content of the current container in the current activity through
     * NavigationHandler; any exception is printed and swallowed, so the screen then stays as it
     * was.
     */
    public void moveToFragment(Fragment fragment) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getActivityInstance().getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(getContainerID(), getActivityInstance().getFragmentManager(),
                    fragmentTransaction, fragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the one-argument form but hands the bundle to NavigationHandler along with the
     * fragment.
     */
    public void moveToFragment(Fragment fragment, Bundle bundle) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction fragmentTransaction = getActivityInstance().getFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(getContainerID(), getActivityInstance().getFragmentManager(),
                    fragmentTransaction, fragment, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts labelCodes over as an empty list on every call and returns it; no codes are added, so
     * the localization call that follows receives an empty list.
     */
    protected List<String> getLabelCodes(Activity activity) {
        labelCodes = new ArrayList<>();
        return labelCodes;
    }

    /**
     * Repoints only the current activity and container; the main pair set by the initializers
     * stays unchanged.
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
        return this.subActivityInstance;
    }

    public int getSubContainer_ID() {
        return subContainer_ID;
    }

    public Activity getMainActivityInstance() {
        return this.mainActivityInstance;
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
        return this.serialScanActivityInstance;
    }

    /**
     * Returns the value of serviceKey from the parts_order service properties loaded by
     * ServiceManager, or null when the file, the parsed properties or the key is missing.
     */
    public String getServiceProperties(Activity context, String serviceKey) {
        String serviceUrl = null;
        InputStream inputStream = ServiceManager.getInstance().loadPropertiesFile(context, "parts_order");
        if (inputStream != null) {
            java.util.Properties push_notifications_service_properties = ServiceManager.getInstance().getServiceProperties(inputStream);
            if (push_notifications_service_properties != null)
                serviceUrl = push_notifications_service_properties.getProperty(serviceKey);
        }
        return serviceUrl;
    }

    /**
     * actionBar stays null until an initializer runs, so the tab methods and tab selection depend
     * on one having run first.
     */
    ActionBar actionBar = null;
    ClientMeta clientMetaSO = null;
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mLeftDrawerList;
    /**
     * tabsBundle is set only by the five-argument initializer and is read by the four-argument
     * addTabs for tab labels and entity names.
     */
    Bundle tabsBundle;


    /**
     * Checks four roles in a fixed order and lets the last match win, so precedence runs company,
     * then technician, then dealer, then customer. A user with both PurchaseOrder_User_Save and
     * PurchaseOrder_Save is "company". Without any of these roles the result stays "customer".
     */
    private String getGroupName() {
        String dealerRoleStr = "PurchaseOrder_User_Save";
        String adminRoleStr = "PurchaseOrder_Save";
        String customerRoleStr = "PurchaseOrder_Customer_Save";
        String TechnicianRoleStr = "TechnicianActivity_User_Save";

        String userGroupType = "customer";// default

        if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, activityInstance)) {
            userGroupType = "customer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, activityInstance)) {
            userGroupType = "dealer";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, activityInstance)) {
            userGroupType = "technician";
        }
        if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, activityInstance)) {
            userGroupType = "company";
        }
        return userGroupType;
    }

    /**
     * Shorthand for loading without a business entity, so a cart order built from it gets no
     * shipment.
     */
    private void loadMetaAndMoveToInBox(Bundle inBundle) {
        loadMetaAndMoveToInBox(inBundle, null);
    }

    /**
     * Loads metadata and branding on a background task, then navigates on the main thread.
     * doInBackground either queries the metadata and branding URLs or, under the client check
     * below, reads the bundled metafile.json; each part found is parsed into a field and saved
     * offline. onPostExecute then picks one destination from the bundle: the overview fragment
     * under the new UI, a new order from cart items, the details of a selected order, or the inbox
     * with tabs.
     */
    private void loadMetaAndMoveToInBox(Bundle inBundle, BusinessEntity businessEntity) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new dialog is created and shown before the work starts; onPostExecute
                // navigates only while this dialog is still showing.
                prDialog = setUIForProgressDialog(prDialog);

                if (prDialog != null) {
                    prDialog.show();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // All navigation sits inside this check, so if the dialog was dismissed elsewhere
                // before the task ends, nothing is opened.
                if (prDialog != null && prDialog.isShowing()) {
                    prDialog.dismiss();
                    // Under the new UI the incoming bundle goes unchanged to the overview fragment
                    // and none of the branches below run.
                    if (PartsSpecs.newUI) {
                        PartsOrderOverViewFragment partsOrderOverViewFragment = new PartsOrderOverViewFragment();
                        NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
                                activityInstance.getFragmentManager().beginTransaction(), partsOrderOverViewFragment, inBundle);
                    } else {


                        // Arguments for inbox fragments: the entity name from client metadata with
                        // "WQPurchaseOrder" as fallback, the branding JSON, the inbox URL and the
                        // smart-block name.
                        Bundle bundle = new Bundle();
                        if (clientMetaSO != null && clientMetaSO.getEntityKey() != null) {
                            bundle.putString("entityName", clientMetaSO.getEntityKey());
                        } else {
                            bundle.putString("entityName", "WQPurchaseOrder");
                        }
                        bundle.putString("BRANDING_JSON", new Gson().toJson(compStyle));
                        bundle.putString("URL", elasticInboxURL);
                        bundle.putString("sb_name", SB_NAME);

                        // The pick list is copied into the inbox arguments only when it is a
                        // non-empty string.
                        if (inBundle != null && inBundle.containsKey("PICK_LIST_JSON") && inBundle.getString("PICK_LIST_JSON") != null && inBundle.getString("PICK_LIST_JSON").length() > 0) {
                            bundle.putString("PICK_LIST_JSON", inBundle.getString("PICK_LIST_JSON"));
                        }

                        // Cart checkout builds a new order from the domain asset and the cart's
                        // pick list and opens the order template screen instead of an inbox. This
                        // branch reads PICK_LIST_JSON without the emptiness check above, so the
                        // caller supplies it together with FROM_CART.
                        if (inBundle != null && inBundle.containsKey("FROM_CART") && inBundle.getBoolean("FROM_CART")) {
                            // PurchaseOrder domain is loaded from the assets folder
                            String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "newpartsorder_domain.json");
                            PurchaseOrder domResp = null;
                            domResp = new Gson().fromJson(jsObjIns, PurchaseOrder.class);

                            PurchaseOrderRequester purchaseOrderRequester = new PurchaseOrderRequester();

                            // The usual path applies unless FEATURE_KCMA_CLIENT is included or the
                            // configured tenant code equals "kcma" ignoring case; a missing
                            // configuration or tenant code counts as the usual path. On it the
                            // requester is the session business entity.
                            if (!AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_KCMA_CLIENT")
                                    && (CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma"))) {
                                purchaseOrderRequester.setBeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getCode());
                                purchaseOrderRequester.setBeTypeCode(CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getBusinessEntity().getTypeCode());

                                // A shipment is added only when the dealer lookup in the
                                // five-argument initializer returned an entity; its address comes
                                // from getPreferredAddr and billing goes to "shipper".
                                if (businessEntity != null) {
                                    PurchaseOrderShipment shipment = new PurchaseOrderShipment();
                                    shipment.setBeCode(businessEntity.getCode());
                                    shipment.setBeTypeCode(businessEntity.getTypeCode());
                                    shipment.setBeName(businessEntity.getName());
                                    shipment.setBusinessEntity(businessEntity);
                                    shipment.setAddress(getPreferredAddr(businessEntity));
                                    shipment.setBillTo("shipper");
                                    domResp.setShipment(shipment);
                                }
                            } else {
                                // On the other path the requester carries only the type code
                                // "dealer", payment method "PurchaseOrder" is preset, and no
                                // shipment is set.
                                purchaseOrderRequester.setBeTypeCode("dealer");
                                PurchaseOrderPayment purchaseOrderPayment = new PurchaseOrderPayment();
                                purchaseOrderPayment.setMethod("PurchaseOrder");
                                domResp.setPayment(purchaseOrderPayment);
                            }
                            domResp.setRequester(purchaseOrderRequester);


                            // The creation date uses the configured "DateTime" format, or the
                            // default format when none is configured.
                            SimpleDateFormat daeFormat = CommonUtilities.getInstance().getDateFormat(activityInstance, "DateTime");
                            if (daeFormat == null) {
                                daeFormat = CommonUtilities.getInstance().getDefaultDateFormat();
                            }
                            String currentDateAndTime = daeFormat.format(new Date());
                            domResp.setCreatedDate(currentDateAndTime);

                            PickListTemp listPickListTemp = new Gson().fromJson(inBundle.getString("PICK_LIST_JSON"),
                                    PickListTemp.class);

                            PurchaseOrderItem purchaseOrderItem;
                            PurchaseOrderAmount amount;
                            List<PurchaseOrderItem> orderItemList = new ArrayList<PurchaseOrderItem>();

                            // Each pick-list item becomes one order item according to its type,
                            // compared ignoring case; items of any other type are left out.
                            // Quantities are stored as the plain-string form of the pick-list
                            // quantity, and names come from the first localized entry.
                            for (PickListItem pickListItem : listPickListTemp.getListItems()) {

                                // Parts also get a reduced Part built by convertPart and all four
                                // amount fields from the pick list.
                                if (pickListItem.getItemType().equalsIgnoreCase("Part")) {

                                    purchaseOrderItem = new PurchaseOrderItem();
                                    purchaseOrderItem.setNumber(pickListItem.getPart().getCode());
                                    purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                    purchaseOrderItem.setName(pickListItem.getPart().getPartIntl().get(0).getName());

                                    amount = new PurchaseOrderAmount();
                                    amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                    amount.setAdjustedAmount(pickListItem.getAmount().getAdjustedAmount());
                                    amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                                    amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());

                                    purchaseOrderItem.setPart(convertPart(pickListItem.getPart()));
                                    purchaseOrderItem.setAmount(amount);
                                    purchaseOrderItem.setType("Part");
                                    orderItemList.add(purchaseOrderItem);


                                } else if (pickListItem.getItemType().equalsIgnoreCase("Product")) {

                                    // Products use the product code as the item number and carry
                                    // no Part object.
                                    purchaseOrderItem = new PurchaseOrderItem();
                                    purchaseOrderItem.setNumber(pickListItem.getProduct().getProductCode());
                                    purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                    purchaseOrderItem.setName(pickListItem.getProduct().getProductIntl().get(0).getName());

                                    amount = new PurchaseOrderAmount();
                                    amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                    amount.setAdjustedAmount(pickListItem.getAmount().getRequestedAmount());
                                    amount.setHandlingAmount(pickListItem.getAmount().getHandlingAmount());
                                    amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());
                                    purchaseOrderItem.setType("Product");
                                    purchaseOrderItem.setAmount(amount);
                                    orderItemList.add(purchaseOrderItem);

                                } else if (pickListItem.getItemType().equalsIgnoreCase("Plan")) {

                                    // Plans use the service policy term code and first term name;
                                    // only the requested and total adjusted amounts are copied,
                                    // and the first pick-list serial's product id and code become
                                    // the item's single serial.
                                    purchaseOrderItem = new PurchaseOrderItem();
                                    purchaseOrderItem.setNumber(pickListItem.getPlan().getServicePolicyTerm().getCode());
                                    purchaseOrderItem.setRequestedQuantity(pickListItem.getPartQty().toPlainString());
                                    purchaseOrderItem.setName(pickListItem.getPlan().getServicePolicyTerm().getIntls().get(0).getTermName());

                                    amount = new PurchaseOrderAmount();
                                    PurchaseOrderItemSerial purchaseOrderItemSerial = new PurchaseOrderItemSerial();
                                    List<PurchaseOrderItemSerial> serialList = new ArrayList<PurchaseOrderItemSerial>();

                                    amount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
                                    amount.setTotalAdjustedAmount(pickListItem.getAmount().getTotalAdjustedAmount());

                                    purchaseOrderItemSerial.setItemProdId(pickListItem.getPickListItemSerials().get(0).getItemProdId());
                                    purchaseOrderItemSerial.setItemProdCode(pickListItem.getPickListItemSerials().get(0).getItemProdCode());
                                    serialList.add(purchaseOrderItemSerial);

                                    purchaseOrderItem.setType(pickListItem.getItemType());
                                    purchaseOrderItem.setItemSerials(serialList);
                                    purchaseOrderItem.setPlan(pickListItem.getPlan());
                                    purchaseOrderItem.setAmount(amount);
                                    orderItemList.add(purchaseOrderItem);

                                }


                            }

                            // The built list replaces whatever items the domain asset held.
                            domResp.setOrderItems(orderItemList);

                            String jsonString = new Gson().toJson(domResp).toString();
                            Intent intent = new Intent(activityInstance, PartsOrder_template_so.class);
                            intent.putExtra("DOMAIN_OBJECT", jsonString);
                            intent.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
                            intent.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "purchase_order_template.json"));
                            intent.putExtra("IS_NEW", true);

                            // IS_FROM_WITHOUT_LOGIN_CART is passed on only when present and true.
                            if (inBundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART") && inBundle.getBoolean("IS_FROM_WITHOUT_LOGIN_CART")) {
                                intent.putExtra("IS_FROM_WITHOUT_LOGIN_CART", true);
                            }

                            activityInstance.startActivity(intent);

                        } else if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) {
                            // With a selected entity id the order details are fetched on the web
                            // task pool; PartsOrderDetailsTaskListener opens the view screen when
                            // the response arrives.
                            PartsOrderDetailsAsyncPost partsOrderDetailsAsyncPost = new PartsOrderDetailsAsyncPost(activityInstance,
                                    inBundle.getString("SELECTED_ENTITY_ID"), new Bundle(), PartsOrderDetailsTaskListener);
                            partsOrderDetailsAsyncPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                        } else {
                            // With child entries in client metadata one tab per child is added. A
                            // non-null bundle selects the tab at SELECTED_INBOX, falling back to
                            // the first when getTabAt returns null; Bundle.getInt returns 0 for a
                            // missing key, so a bundle without it selects the first tab. A null
                            // bundle, or SELECTED_INBOX of -1, selects the second tab when there
                            // are at least two.
                            if (clientMetaSO != null && clientMetaSO.getChildrens() != null && clientMetaSO.getChildrens().size() > 0) {
                                addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, bundle, clientMetaSO);
                                if (inBundle != null && inBundle.getInt("SELECTED_INBOX") != -1) {
                                    if (actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")) != null) {
                                        actionBar.getTabAt(inBundle.getInt("SELECTED_INBOX")).select();
                                    } else {
                                        actionBar.getTabAt(0).select();
                                    }
                                } else {
                                    if (actionBar.getTabCount() > 1 && actionBar.getTabAt(1) != null) {
                                        actionBar.getTabAt(1).select();
                                    } else {
                                        actionBar.getTabAt(0).select();
                                    }

                                }
                            } else {
                                // Without child entries a single inbox fragment receives the
                                // arguments built above.
                                PartsOrderInboxFragment partsOrderInboxFragment = new PartsOrderInboxFragment();
                                NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
                                        activityInstance.getFragmentManager().beginTransaction(), partsOrderInboxFragment, bundle);
                            }
                        }

                    }
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Cleared first so that a failed download leaves them null rather than holding
                // results from an earlier load.
                purchaseOrderSummaryMetaObj = null;
                compStyle = null;
                try {

                    // Remote path, taken unless FEATURE_KCMA_CLIENT is included or the configured
                    // tenant code equals "NONE" ignoring case; in those two cases the bundled
                    // metafile.json is read instead.
                    if (!AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_KCMA_CLIENT")
                            && (CXBranding.getInstance().getCxCloudConfigSource() == null || CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() == null || !CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("NONE"))) {


                        //create the connection
                        URL url = new URL(PartsOrderSpecs.this.elasticMetaURL);
                        android.util.Log.e("URL", elasticMetaURL);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(activityInstance, "json_user_auth.properties", "USERNAME", "PASSWORD"));
                        // Only an HTTP 200 response is parsed; for other codes the error stream is
                        // read and discarded. The request carries Basic authentication built from
                        // json_user_auth.properties.
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            String server_response = readStream(urlConnection.getInputStream());
                            android.util.Log.v("From JSON-SERVER", server_response);
                            try {
                                JSONObject topJS = new JSONObject(server_response);
                                JSONObject hitsJSObj = topJS.getJSONObject("hits");
                                // Expects a search response; when hits.total is positive only the
                                // first hit's _source is used, and a missing or non-numeric total
                                // counts as no hits. Each of meta-json, catalog-defn and
                                // lookup-defn found there is parsed into its field and stored
                                // offline under the storage name plus _META_JSON, _CATALOG_DEFN or
                                // _LOOKUP_DEFN. Parse errors here are swallowed, so the branding
                                // request still runs.
                                if (hitsJSObj.optInt("total", -1) > 0) {
                                    JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                                    if (sourceJSObj.has("meta-json")) {

                                        purchaseOrderSummaryMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);

                                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                        offlineDataHelper.saveOrUpdateEntityToDB(activityInstance,
                                                Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                                        "META_JSON", sourceJSObj.getJSONObject("meta-json").toString());

                                    }

                                    if (sourceJSObj.has("catalog-defn")) {
                                        catalogDefn = (new Gson()).fromJson(sourceJSObj.getJSONObject("catalog-defn").toString(), CatalogDefn.class);
                                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                        offlineDataHelper.saveOrUpdateEntityToDB(activityInstance,
                                                Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                                        "CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                                    }
                                    if (sourceJSObj.has("lookup-defn")) {
                                        lookupDefn = (new Gson()).fromJson(sourceJSObj.getJSONObject("lookup-defn").toString(), LookupDefn.class);
                                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                        offlineDataHelper.saveOrUpdateEntityToDB(activityInstance,
                                                Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                                        "LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                                    }
                                }
                            } catch (Exception err) {

                            }
                        } else if (urlConnection.getErrorStream() != null) {
                            readStream(urlConnection.getErrorStream());
                        }
                        urlConnection.disconnect();

                        // The branding request follows even when the metadata step found nothing.
                        // The first hit's _source becomes compStyle and is stored twice, under
                        // _COMP_STYLE and _BRANDING_JSON. JSON errors in this step leave
                        // doInBackground through the JSONException handler.
                        url = new URL(PartsOrderSpecs.this.elasticBrandingURL);
                        android.util.Log.e("URL", elasticBrandingURL);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(activityInstance, "json_user_auth.properties", "USERNAME", "PASSWORD"));
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            String server_response = readStream(urlConnection.getInputStream());
                            urlConnection.disconnect();
                            android.util.Log.v("From JSON-SERVER", server_response);
                            JSONObject topJS = new JSONObject(server_response);
                            JSONObject hitsJSObj = topJS.getJSONObject("hits");
                            if (hitsJSObj.optInt("total", -1) > 0) {
                                JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                                compStyle = (new Gson()).fromJson(sourceJSObj.toString(), ComponentStyle.class);

                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                offlineDataHelper.saveOrUpdateEntityToDB(activityInstance,
                                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                                "COMP_STYLE", sourceJSObj.toString());
                                offlineDataHelper = new OfflineDataHelper();
                                offlineDataHelper.saveOrUpdateEntityToDB(activityInstance,
                                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                                "BRANDING_JSON", sourceJSObj.toString());
                            }
                        } else {
                            if (urlConnection.getErrorStream() != null) {
                                readStream(urlConnection.getErrorStream());
                            }
                            urlConnection.disconnect();
                        }
                    } else {
                        // Bundled path: metafile.json holds an array whose first element carries
                        // branding-json and meta-jsonArr.
                        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "metafile.json");
                        android.util.Log.v("From JSON-SERVER", server_response);
                        JSONArray jsonArray = new JSONArray(server_response);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsObj = jsonArray.getJSONObject(0);

                            JSONObject brandingJsObj = jsObj.getJSONObject("branding-json");
                            compStyle = (new Gson()).fromJson(brandingJsObj.toString(), ComponentStyle.class);


                            JSONArray jsonMetaArr = jsObj.getJSONArray("meta-jsonArr");
                            JSONObject jsonObject = null;
                            // Metadata read here is stored under the same offline keys as on the
                            // remote path, so later cache checks read it the same way.
                            if (jsonMetaArr != null && jsonMetaArr.length() > 0) {

                                // Company users get the 2nd meta object, all other users the 1st.
                                // Selecting the Meta files automatically based on the user logged in
                                if (userType.equalsIgnoreCase("company")) {
                                    jsonObject = jsonMetaArr.getJSONObject(1);
                                } else if (userType.equalsIgnoreCase("dealer")) {
                                    jsonObject = jsonMetaArr.getJSONObject(0);
                                } else {
                                    jsonObject = jsonMetaArr.getJSONObject(0);
                                }
                                purchaseOrderSummaryMetaObj = new Gson().fromJson(jsonObject.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                offlineDataHelper.saveOrUpdateEntityToDB(PartsOrderSpecs.getInstance().getActivityInstance(),
                                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                                "META_JSON", jsonObject.getJSONObject("meta-json").toString());


                            }
                            // catalog-defn and lookup-defn are taken from the same metadata entry
                            // chosen above.
                            if (jsonObject.has("catalog-defn")) {
                                catalogDefn = (new Gson()).fromJson(jsonObject.getJSONObject("catalog-defn").toString(), CatalogDefn.class);
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                offlineDataHelper.saveOrUpdateEntityToDB(PartsOrderSpecs.getInstance().getActivityInstance(),
                                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                                "CATALOG_DEFN", jsonObject.getJSONObject("catalog-defn").toString());
                            }
                            if (jsonObject.has("lookup-defn")) {
                                lookupDefn = (new Gson()).fromJson(jsonObject.getJSONObject("lookup-defn").toString(), LookupDefn.class);
                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                offlineDataHelper.saveOrUpdateEntityToDB(PartsOrderSpecs.getInstance().getActivityInstance(),
                                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                                "LOOKUP_DEFN", jsonObject.getJSONObject("lookup-defn").toString());
                            }

                        }

                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }

    /**
     * Builds exactly two inbox tabs labelled from LABEL_NAME_TAB1 and LABEL_NAME_TAB2 in
     * tabsBundle, each wired to its own fragment in the main container. The first fragment gets
     * the shared bundle, with entityName overridden by ENTITY_NAME_TAB1 when present; the second
     * gets a copy without entityName, plus ENTITY_NAME_TAB2 when present. tabsBundle must be set,
     * which only the five-argument initializer does.
     */
    private void addTabs(final Activity context, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle) {
        myInboxFragment = new PartsOrderInboxFragment();
        myOrgInboxFragment = new PartsOrderInboxFragment();
        CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
        actionBarSettings.setDefaultActionBarSettings(actionBar);

        String tab1LabelName = null;
        if (tabsBundle.getString("LABEL_NAME_TAB1") != null) {
            tab1LabelName = tabsBundle.getString("LABEL_NAME_TAB1");
        }

        String tab2LabelName = null;
        if (tabsBundle.getString("LABEL_NAME_TAB2") != null) {
            tab2LabelName = tabsBundle.getString("LABEL_NAME_TAB2");
        }

        myInbox = actionBarSettings.setTabTextAndIcon(context, actionBar, myInbox,
                R.layout.service_tab_layout, R.id.service_tab_layout, R.id.service_tab_textView,
                R.id.service_tab_imageView, tab1LabelName,
                context.getResources().getString(R.string.icon_drawer3), typeFace);
        myOrgInbox = actionBarSettings.setTabTextAndIcon(context, actionBar, myOrgInbox,
                R.layout.service_tab_layout, R.id.service_tab_layout, R.id.service_tab_textView,
                R.id.service_tab_imageView, tab2LabelName,
                context.getResources().getString(R.string.icon_drawer3), typeFace);

        myInbox = actionBarSettings.setTabListenerForSB(myInbox, activityInstance.getFragmentManager(),
                myInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
        myOrgInbox = actionBarSettings.setTabListenerForSB(myOrgInbox, activityInstance.getFragmentManager(),
                myOrgInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
        actionBarSettings.addTabsToActionBar(actionBar, myInbox);
        actionBarSettings.addTabsToActionBar(actionBar, myOrgInbox);

        if (tabsBundle.getString("ENTITY_NAME_TAB1") != null) {
            bundle.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB1"));
        }
        // The first fragment receives the caller's bundle object itself, so the entityName change
        // above also shows in the caller's bundle.
        myInboxFragment.setArguments(bundle);

        // Every other key is copied as a string via toString, so non-string values such as
        // booleans arrive as text like "true".
        Bundle bundle2 = new Bundle();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (!key.equalsIgnoreCase("entityName"))
                    bundle2.putString(key, bundle.get(key).toString());
            }
        }
        if (tabsBundle.getString("ENTITY_NAME_TAB2") != null) {
            bundle2.putString("entityName", tabsBundle.getString("ENTITY_NAME_TAB2"));
        }

        myOrgInboxFragment.setArguments(bundle2);
    }


    /**
     * Adds one tab per child of the client metadata, each with its own inbox fragment in the main
     * container. A child's label, or "" when absent, becomes the tab text, and its entity key
     * becomes the fragment's entityName; other keys are copied from the bundle as strings, leaving
     * the caller's bundle unchanged. Tabs are appended in child order, which the index-based tab
     * selection in the callers relies on.
     */
    private void addTabs(final Activity context, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, Bundle bundle, ClientMeta clientMetaObj) {
        ActionBar.Tab myInbox;
        if (clientMetaObj != null && clientMetaObj.getChildrens() != null && clientMetaObj.getChildrens().size() > 0) {
            for (int childCount = 0; childCount < clientMetaObj.getChildrens().size(); childCount++) {

                Fragment myInboxFragment = new PartsOrderInboxFragment();
                CustomActionBarSettings actionBarSettings = new CustomActionBarSettings();
                actionBarSettings.setDefaultActionBarSettings(actionBar);

                myInbox = null;
                String tab1LabelName = "";
                if (clientMetaObj.getChildrens().get(childCount) != null && clientMetaObj.getChildrens().get(childCount).getLabelName() != null) {
                    tab1LabelName = clientMetaObj.getChildrens().get(childCount).getLabelName();
                }

                myInbox = actionBarSettings.setTabTextAndIcon(context, actionBar, myInbox,
                        R.layout.service_tab_layout, R.id.service_tab_layout, R.id.service_tab_textView,
                        R.id.service_tab_imageView, tab1LabelName,
                        context.getResources().getString(R.string.icon_drawer3), typeFace);
                myInbox = actionBarSettings.setTabListenerForSB(myInbox, activityInstance.getFragmentManager(),
                        myInboxFragment, container_ID, mDrawerLayout, mLeftDrawerList);
                actionBarSettings.addTabsToActionBar(actionBar, myInbox);


                Bundle bundle2 = new Bundle();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        if (!key.equalsIgnoreCase("entityName"))
                            bundle2.putString(key, bundle.get(key).toString());
                    }
                }
                if (clientMetaObj.getChildrens().get(childCount) != null && clientMetaObj.getChildrens().get(childCount).getEntityKey() != null) {
                    bundle2.putString("entityName", clientMetaObj.getChildrens().get(childCount).getEntityKey());
                }

                myInboxFragment.setArguments(bundle2);
            }
        }

    }

    /**
     * The result is true when the entry of the requested type is stored. An unknown type returns
     * false.
     */
    private boolean checkForCachedData(String type) {
        boolean outVal = false;
        String str = null;
        // Each case reads "<storage name>_<type>" from offline storage and treats an empty string
        // as missing. Only META_JSON and COMP_STYLE also parse the stored text into
        // purchaseOrderSummaryMetaObj or compStyle; the other cases only report presence.
        switch (type) {
            case "META_JSON":
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                str = offlineDataHelper.getEntityFromDB(activityInstance,
                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                "META_JSON");
                if (str != null && str.length() > 0) {
                    purchaseOrderSummaryMetaObj = new Gson().fromJson(str, MZMetaSummary.class);
                    outVal = true;
                }
                break;
            case "CATALOG_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                str = offlineDataHelper.getEntityFromDB(activityInstance,
                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                "CATALOG_DEFN");
                if (str != null && str.length() > 0) {
                    outVal = true;
                }
                break;
            case "LOOKUP_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                str = offlineDataHelper.getEntityFromDB(activityInstance,
                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                "LOOKUP_DEFN");
                if (str != null && str.length() > 0) {
                    outVal = true;
                }
                break;
            case "MULTI_LOOKUP_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                str = offlineDataHelper.getEntityFromDB(activityInstance,
                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                "MULTI_LOOKUP_DEFN");
                if (str != null && str.length() > 0) {
                    outVal = true;
                }
                break;
            case "GEN_SEARCH_DEFN":
                offlineDataHelper = new OfflineDataHelper();
                str = offlineDataHelper.getEntityFromDB(activityInstance,
                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                "GEN_SEARCH_DEFN");
                if (str != null && str.length() > 0) {
                    outVal = true;
                }
                break;
            case "COMP_STYLE":
                offlineDataHelper = new OfflineDataHelper();
                str = offlineDataHelper.getEntityFromDB(activityInstance,
                        Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_" +
                                "COMP_STYLE");
                if (str != null && str.length() > 0) {
                    compStyle = new Gson().fromJson(str, ComponentStyle.class);
                    outVal = true;
                }
                break;
            default:
                break;
        }

        return outVal;
    }

    /**
     * Public entry that starts the cache download with no bundle or listener, which ends by
     * opening the inbox.
     */
    public void loadMetaAndMoveToInBox() {
        downloadRequiredMetaData(activityInstance, null, null);
    }

    /**
     * Sets the activity, rebuilds the URLs, clears metadata and branding, shows the progress
     * dialog unless the activity is finishing, and asks CacheHandler to download the
     * purchase-order metadata. Results are delivered through a Handler created on the calling
     * thread, so the caller needs a Looper, normally the main thread. OVERVIEW_NEW in the bundle
     * suppresses the final launchInbox, leaving the caller only the listener callback.
     */
    public void downloadRequiredMetaData(Activity activityInstance, Bundle inBundle, DownloadListener listener) {
        boolean isNew = false;
        this.activityInstance = activityInstance;
        initElasticURLS(activityInstance);
        if (inBundle != null && inBundle.containsKey("OVERVIEW_NEW")) {
            isNew = true;
        }
        purchaseOrderSummaryMetaObj = null;
        compStyle = null;
        prDialog = setUIForProgressDialog(prDialog);
        if (prDialog != null && !this.activityInstance.isFinishing()) {
            prDialog.show();
        }

        final boolean finalIsNew = isNew;
        // The receiver can be called once per reported request; it finishes only when a result
        // carries a waitingIntentCount of 0.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            // Set to true on the first parse error and never reset, so a single bad result makes
            // the final listener call report failure.
            private boolean parseFailed = false;

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                if (resultData != null) {

                    if (resultData.containsKey("intent_service_result") && resultData.getString("intent_service_result") != null) {
                        try {
                            String strSourceMeta = resultData.getString("intent_service_result");
                            JSONObject sourceJSObj = new JSONObject(strSourceMeta);
                            // A complete-meta result carries one source object: meta-json inside
                            // it becomes the metadata, and the same whole text becomes the
                            // branding when it has icons or title.
                            if (resultData.containsKey("IS_COMPLETE_META") && resultData.getBoolean("IS_COMPLETE_META")) {
                                if (sourceJSObj.has("meta-json")) {

                                    purchaseOrderSummaryMetaObj = (new Gson()).fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                                }
                                if (sourceJSObj.has("icons") || sourceJSObj.has("title")) {
                                    String strBrandingSourceMeta = resultData.getString("intent_service_result");
                                    compStyle = (new Gson()).fromJson(strBrandingSourceMeta, ComponentStyle.class);

                                }
                            } else {
                                // Otherwise META_TYPE says which single part the text holds; any
                                // other type is ignored.
                                if (resultData.containsKey("META_TYPE") && resultData.getString("META_TYPE") != null) {
                                    String metaType = resultData.getString("META_TYPE");
                                    switch (metaType) {
                                        case "meta-json":
                                            purchaseOrderSummaryMetaObj = (new Gson()).fromJson(strSourceMeta, MZMetaSummary.class);
                                            break;
                                        case "icons":
                                            compStyle = (new Gson()).fromJson(strSourceMeta, ComponentStyle.class);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                        } catch (Exception err) {
                            parseFailed = true;
                            err.printStackTrace();
                        }
                    }

                    // Progress text names the request just reported, for example "Downloading
                    // Branding..." for a REQUEST_NAME of "Branding".
                    if (resultData.containsKey("REQUEST_NAME") && resultData.getString("REQUEST_NAME") != null) {
                        prDialog.setMessage("Downloading " + resultData.getString("REQUEST_NAME") + "...");
                    }


                    // Bundle.getInt returns 0 for a missing key, so a result without
                    // waitingIntentCount is treated as the last one. The dialog then closes, the
                    // listener learns whether every parse succeeded, and the inbox opens unless
                    // OVERVIEW_NEW was set.
                    if (resultData.getInt("waitingIntentCount") == 0) {

                        if (prDialog != null && prDialog.isShowing()) {
                            prDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onDownloadCompleted(!parseFailed, purchaseOrderSummaryMetaObj);
                        }

                        if (!finalIsNew) {
                            launchInbox();
                        }
                    }

                }
            }
        };

        CacheHandler.getInstance().downloadCompletePOMeta(this.activityInstance, false, resultReceiver);
    }

    /**
     * Builds inbox arguments like onPostExecute does and shows tabs from client metadata,
     * selecting the second tab when at least two exist. A session tenant id of "18802" takes a
     * separate branch that adds ENTITY_NAME "PurchaseOrderByStatus" and GROUP_BY_ENTITY
     * "master_Status" and, without child metadata, shows the dashboard fragment instead of the
     * inbox fragment.
     */
    private void launchInbox() {
        if ((CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId() + "").equalsIgnoreCase("18802")) {
            Bundle bundle = new Bundle();
            if (clientMetaSO != null && clientMetaSO.getEntityKey() != null) {
                bundle.putString("entityName", clientMetaSO.getEntityKey());
            } else {
                bundle.putString("entityName", "WQPurchaseOrder");
            }
            bundle.putString("BRANDING_JSON", new Gson().toJson(compStyle));
            bundle.putString("URL", elasticInboxURL);
            bundle.putString("ENTITY_NAME", "PurchaseOrderByStatus");
            bundle.putString("sb_name", SB_NAME);
            bundle.putString("GROUP_BY_ENTITY", "master_Status");

            if (clientMetaSO != null && clientMetaSO.getChildrens() != null && clientMetaSO.getChildrens().size() > 0) {
                addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, bundle, clientMetaSO);
                if (actionBar.getTabCount() > 1 && actionBar.getTabAt(1) != null) {
                    actionBar.getTabAt(1).select();
                } else {
                    actionBar.getTabAt(0).select();
                }
            } else {
                PartsOrderDashboardFragment partsOrderInboxFragment = new PartsOrderDashboardFragment();
                NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
                        activityInstance.getFragmentManager().beginTransaction(), partsOrderInboxFragment, bundle);
            }
        } else {


            Bundle bundle = new Bundle();
            if (clientMetaSO != null && clientMetaSO.getEntityKey() != null) {
                bundle.putString("entityName", clientMetaSO.getEntityKey());
            } else {
                bundle.putString("entityName", "WQPurchaseOrder");
            }

            bundle.putString("BRANDING_JSON", new Gson().toJson(compStyle));
            bundle.putString("URL", elasticInboxURL);
            bundle.putString("sb_name", SB_NAME);

            if (clientMetaSO != null && clientMetaSO.getChildrens() != null && clientMetaSO.getChildrens().size() > 0) {
                addTabs(activityInstance, mDrawerLayout, mLeftDrawerList, bundle, clientMetaSO);
                if (actionBar.getTabCount() > 1 && actionBar.getTabAt(1) != null) {
                    actionBar.getTabAt(1).select();
                } else {
                    actionBar.getTabAt(0).select();
                }
            } else {
                PartsOrderInboxFragment partsOrderInboxFragment = new PartsOrderInboxFragment();
                NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(),
                        activityInstance.getFragmentManager().beginTransaction(), partsOrderInboxFragment, bundle);
            }
        }
    }


    /**
     * Joins all lines of the stream without line breaks, so "a\nb" becomes "ab"; on a read error
     * it returns what was read so far. The reader is closed in every case, which also closes the
     * underlying stream.
     */
    private String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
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
     * Ignores the dialog passed in and returns a new spinner dialog for activityInstance that the
     * user cannot cancel, with the localized loading text or "Loading Please wait..." when none is
     * set. Showing it is left to the caller.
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
     * Completion handler for the details fetch. On SUCCESS the first item opens
     * PartsOrderViewActivity as an existing order, with STATUS_CODE read from the item parsed as
     * PurchaseOrder; any other status shows the server messages through handleFailureData. A null
     * response or meta does nothing, and exceptions are printed.
     */
    AsyncTaskListener PartsOrderDetailsTaskListener = new AsyncTaskListener() {
        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE", String.valueOf(mizeResponse));
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            Intent i = new Intent(activityInstance, PartsOrderViewActivity.class);
                            i.putExtra("DOMAIN_OBJECT", jsonString);
                            i.putExtra("META_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().purchaseOrderSummaryMetaObj));
                            i.putExtra("BRANDING_JSON", new Gson().toJson(PartsOrderSpecs.getInstance().compStyle));
                            i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "purchase_order_template.json"));
                            i.putExtra("IS_NEW", false);
                            PurchaseOrder purchaseOrder = new Gson().fromJson(jsonString, PurchaseOrder.class);
                            i.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                            activityInstance.startActivity(i);
                        }
                    } else {
                        handleFailureData(gson.toJson(mizeResponse.getMeta()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Parses the meta JSON and shows one info dialog whose text is every app message's short
     * description followed by a newline, so messages "A" and "B" give "A\nB\n". No dialog appears
     * when there are no messages.
     */
    private void handleFailureData(String jsonString) {
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(activityInstance, null, activityInstance.getString(R.string.MSG_INFO), metaStr, activityInstance.getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies only code, active flag, kit flag, unit of measure and type from the catalog part into
     * a new domain Part; other catalog fields are not carried over.
     */
    private Part convertPart(com.selvimex.domain.partscatalog.Part catPart) {

        Part domPart = new Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;

    }

    /**
     * True only when metadata, lookup, catalog and branding are all stored. && stops at the first
     * missing entry, so compStyle is loaded from cache only when the three earlier entries exist,
     * while purchaseOrderSummaryMetaObj is loaded whenever META_JSON is present.
     */
    public boolean isCacheAvailable() {
        return (checkForCachedData("META_JSON") && checkForCachedData("LOOKUP_DEFN") && checkForCachedData("CATALOG_DEFN") && checkForCachedData("COMP_STYLE"));
    }


    /**
     * Returns the address of the first entry whose isPreferred is "Y" ignoring case, otherwise the
     * first address, and null when there is no entity or no addresses. Flags N, y, Y pick the
     * second entry.
     */
    private EntityAddress getPreferredAddr(BusinessEntity businessEntity) {

        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {

            for (BusinessEntityAddress beAddr : businessEntity.getAddresses()) {

                if ("Y".equalsIgnoreCase(beAddr.getIsPreferred())) {
                    return beAddr.getEntityAddress();
                }

            }
            return businessEntity.getAddresses().get(0).getEntityAddress();

        }
        return null;
    }

}
