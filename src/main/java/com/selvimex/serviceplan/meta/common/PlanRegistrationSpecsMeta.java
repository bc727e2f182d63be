/*
 * Sets up the plan registration screens inside an Android activity. One shared instance records
 * the host activity and container and resolves search-service URLs from a bundled properties
 * asset. It then either shows the overview fragment or loads metadata and opens the inbox
 * fragment. Loading runs on an AsyncTask: a progress dialog is shown, the background step calls
 * the meta and branding endpoints, fills the public fields and writes them to the offline store,
 * and the post step dismisses the dialog and navigates to the inbox. An init method must run
 * first, since every later step reads activityInstance, SB_NAME and the resolved URLs it sets.
 */
package com.selvimex.serviceplan.meta.common;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.common.CatalogDefn;
import com.selvimex.common.LookupDefn;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.serviceplan.fragment.ServicePlanOverviewFragment;
import com.selvimex.serviceplan.meta.fragment.PlanRegistrationInboxFragment;
import com.selvimex.style.ComponentStyle;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanRegistrationSpecsMeta implements Constants {

    /**
     * Created eagerly when the class loads, and the constructor is private, so this is the only
     * instance; state set by any init call is shared with every caller of
     * getPlanRegistrationSpecsInstance.
     */
    private static PlanRegistrationSpecsMeta planRegistrationSpecsInstance = new PlanRegistrationSpecsMeta();
    /**
     * Raw URL templates as read from the properties asset, still holding placeholders such as
     * %IC%; being static, the values from the last init apply to all readers.
     */
    public static String ELASTIC_BASE_URL;
    public static String ELASTIC_INBOX_SERVICE_URL;
    public static String ELASTIC_META_SERVICE_URL;
    public static String ELASTIC_BRANDING_URL;
    /**
     * Resolved URLs: the trimmed base URL followed by the trimmed template with its placeholders
     * substituted.
     */
    public String elasticBrandingURL;
    public String elasticInboxURL;
    public String elasticMetaURL;
    public ComponentStyle compStyle;
    /**
     * Meta summary; cleared at the start of each load and left null when the meta request fails or
     * returns no hits.
     */
    public MZMetaSummary planRegistrationMetaSummeryObj;
    public CatalogDefn catalogDefn;
    public LookupDefn lookupDefn;
    private HashMap<String, ArrayList<LookupDefn>> multiLookupDefnMap;
    /**
     * Static and overwritten with "SB_PLAN_REGISTRATION" by every init; it prefixes each
     * offline-store key, so it must be set before any cache read or write.
     */
    public static String SB_NAME = "PLAN_REGISTRATION";
    /**
     * container_ID and mainContainer_ID receive the same value on init; navigation uses
     * container_ID.
     */
    public int container_ID = 0;
    public int mainContainer_ID = 0;
    public Activity activityInstance = null;
    public Activity mainActivityInstance = null;
    public int subContainer_ID = 0;
    public Activity subActivityInstance = null;
    ActionBar actionBar = null;
    public ActionBar.Tab myInbox;
    public Fragment myInboxFragment;
    public ActionBar.Tab myOrgInbox;
    public Fragment myOrgInboxFragment;
    public Typeface typeFace;
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mLeftDrawerList;
    Bundle tabsBundle;
    String userTypeCode;
    /**
     * Filled from the properties asset; when that read fails it may stay empty, which is why the
     * fallback branding lookup passes a default.
     */
    private Properties SERVICE_PLAN_PROPERTIES = new Properties();
    ClientMeta clientMetaSP = null;
    /**
     * Replaced by a new dialog at the start of each load; whether it is showing decides if the
     * inbox is opened afterwards.
     */
    ProgressDialog prDialog;


    public static PlanRegistrationSpecsMeta getPlanRegistrationSpecsInstance() {
        return planRegistrationSpecsInstance;
    }

    private PlanRegistrationSpecsMeta() {

    }

    /**
     * Picks the landing screen from the access-control feature list: "overview" when
     * FEATURE_OVERVIEW is included, otherwise "inbox", then delegates to the five-argument
     * version.
     */
    public void initPlanRegistrationSpecs(Activity activity, int _container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList) {

        if(AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_OVERVIEW")) {
            initPlanRegistrationSpecs(activity, _container_ID, mDrawerLayout, mLeftDrawerList, "overview");
        } else  {
            initPlanRegistrationSpecs(activity, _container_ID, mDrawerLayout, mLeftDrawerList, "inbox");
        }

    }

    /**
     * Records the host activity and drawer views, resets the action bar, and resolves the user
     * group and URLs before choosing a screen; the URL and role helpers read activityInstance, so
     * the assignments above initElasticURLS must come first.
     */
    public void initPlanRegistrationSpecs(Activity activity, int _container_ID, DrawerLayout mDrawerLayout, ExpandableListView mLeftDrawerList, String type) {

        container_ID = _container_ID;
        mainContainer_ID = _container_ID;
        activityInstance = activity;
        mainActivityInstance = activity;
        this.mDrawerLayout = mDrawerLayout;
        this.mLeftDrawerList = mLeftDrawerList;
        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
        actionBar = activityInstance.getActionBar();
        // Removing tabs and forcing standard mode drops any tab navigation left by a previously
        // shown screen.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // The entity key of this client meta later names the inbox entity in launchInbox.
        clientMetaSP = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-PLANREGN");
        userTypeCode = getGroupName();
        SB_NAME = "SB_PLAN_REGISTRATION";

        initElasticURLS(activity);

        // "inbox" maps to 0 and "overview" to 1; any other non-empty value keeps -1 and reaches
        // the default case, which opens the overview with source "SB_PLAN" instead of
        // "SB_PLAN_REGISTRATION". A null or empty type repeats the feature check instead.
        if (type != null && !type.isEmpty()) {
            int functionalType = -1;
            Bundle bundle = new Bundle();

            switch (type) {
                case "inbox" : {
                    functionalType = 0;
                    break;
                }
                case "overview": {
                    functionalType = 1;
                    break;
                }
            }

            switch (functionalType) {
                case 0 : {
                    loadMetaAndMoveToInBox(null);
                    break;
                }
                case 1 : {
                    bundle.putString("selected_smartBlox_src", "SB_PLAN_REGISTRATION");
                    NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), new ServicePlanOverviewFragment(), bundle);
                    break;
                }
                default: {
                    bundle.putString("selected_smartBlox_src", "SB_PLAN");
                    NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), new ServicePlanOverviewFragment(), bundle);
                    break;
                }
            }

        } else {
            if(AccessControlManager.getInstance().isFeatureIncluded(activityInstance, "FEATURE_OVERVIEW")) {
                Bundle bundle = new Bundle();
                bundle.putString("selected_smartBlox_src", "SB_PLAN");
                NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), new ServicePlanOverviewFragment(), bundle);

            } else {
                loadMetaAndMoveToInBox(null);
            }
        }
    }

    /**
     * Re-entry variant with an incoming bundle: it leaves drawer references and action bar tabs
     * untouched and always loads meta and opens the inbox, passing inBundle so an OVERVIEW_NEW key
     * can be forwarded.
     */
    public void initPlanRegistrationSpecs(Activity activity, int _container_ID, Bundle inBundle) {

        container_ID = _container_ID;
        mainContainer_ID = _container_ID;
        activityInstance = activity;
        mainActivityInstance = activity;
        typeFace = Typeface.createFromAsset(activityInstance.getAssets(), "fonts/ccmize.ttf");
        userTypeCode = getGroupName();
        actionBar = activityInstance.getActionBar();
        clientMetaSP = SyncHandler.getInstance().getSBClientMetaData(activityInstance, "INBOX-PLANREGN");
        SB_NAME = "SB_PLAN_REGISTRATION";

        initElasticURLS(activity);

        loadMetaAndMoveToInBox(inBundle);
    }

    /**
     * Builds the three resolved URLs by joining the trimmed base URL with each substituted
     * template. When the asset can't be read, built-in templates are used and the branding
     * template falls back to an empty string if absent, so elasticBrandingURL is then just the
     * base URL.
     */
    private void initElasticURLS(Activity activity) {
        try {
            InputStream is = activity.getAssets().open("service_order.properties");
            SERVICE_PLAN_PROPERTIES.load(is);
            ELASTIC_BASE_URL = SERVICE_PLAN_PROPERTIES.getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = SERVICE_PLAN_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = SERVICE_PLAN_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = SERVICE_PLAN_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
            is.close();
        } catch (IOException e) {
            // Fall back to built-in service URLs when the properties asset can't be read
            ELASTIC_BASE_URL = "https://elastic-search.example:9243/";
            ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
            ELASTIC_BRANDING_URL = SERVICE_PLAN_PROPERTIES.getProperty("ELASTIC_BRANDING_URL", "");
            elasticInboxURL = ELASTIC_BASE_URL.trim() + updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim() + updateElasticMetaUrl(ELASTIC_META_SERVICE_URL).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim() + updateElasticBrandingUrl(ELASTIC_BRANDING_URL).trim();
        }
    }


    /**
     * Fills the inbox template: %IC% with the installation code, %TID% with the session tenant id
     * and %SBN% with the fixed name. With tenant id 42, "tenantId:%TID%" becomes "tenantId:42";
     * replace substitutes every occurrence.
     */
    private String updateElasticInboxUrl(String inURL) {
        String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
        String installationCode = Utils.geteInstallationCode(activityInstance);

        inURL = inURL.replace("%IC%", installationCode);
        inURL = inURL.replace("%TID%", tenantId);
        inURL = inURL.replace("%SBN%", "PlanRegistration");
        return inURL;
    }

    /**
     * Same substitutions as the inbox template plus %FN% from getGroupName, so the meta query is
     * filtered to the user's group, for example "function:dealer".
     */
    private String updateElasticMetaUrl(String inURL) {
        String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
        String installationCode = Utils.geteInstallationCode(activityInstance);

        inURL = inURL.replace("%IC%", installationCode);
        inURL = inURL.replace("%TID%", tenantId);
        inURL = inURL.replace("%SBN%", "PlanRegistration");
        inURL = inURL.replace("%FN%", getGroupName());
        return inURL;
    }

    /**
     * Only %IC% and %TID% are replaced here; any %SBN% or %FN% in the branding template would stay
     * literal.
     */
    private String updateElasticBrandingUrl(String inURL) {
        String tenantId = "" + CommonUtilities.getInstance().getUserSessionInfo(activityInstance).getTenant().getTenantId();
        String installationCode = Utils.geteInstallationCode(activityInstance);

        inURL = inURL.replace("%IC%", installationCode);
        inURL = inURL.replace("%TID%", tenantId);
        return inURL;
    }


    /**
     * Checks four roles in a fixed order and lets each later match overwrite the earlier one,
     * giving precedence company over technician over dealer over customer. A user holding both the
     * dealer and admin save roles gets "company"; a user with none gets the default "customer".
     */
    private String getGroupName() {

        String dealerRoleStr = "PlanRegistration_User_Save";
        String adminRoleStr = "PlanRegistration_Save";
        String customerRoleStr = "PlanRegistration_Customer_Save";
        String TechnicianRoleStr = "TechnicianActivity_User_Save";
        String userGroupType = "customer";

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
     * Reads the offline-store entry keyed by the meta storage name for SB_NAME plus a suffix
     * matching dataType. Only META_JSON and COMP_STYLE also deserialize the cached text into
     * fields; the other types only report whether a non-empty entry exists, and an unknown type
     * returns false.
     */
    private boolean checkForCachedData(String dataType) {
        boolean outVal = false;

        switch (dataType) {
            case "META_JSON": {

                String dataJSONStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON");
                if (dataJSONStr != null && dataJSONStr.length() > 0) {
                    planRegistrationMetaSummeryObj = new Gson().fromJson(dataJSONStr, MZMetaSummary.class);
                    outVal = true;
                }
                break;
            }
            case "CATALOG_DEFN": {

                String catalogDefnJSONStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN");
                if (catalogDefnJSONStr != null && catalogDefnJSONStr.length() > 0) {
                    outVal = true;
                }
                break;
            }
            case "LOOKUP_DEFN": {

                String lookupDefnJSONStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN");
                if (lookupDefnJSONStr != null && lookupDefnJSONStr.length() > 0) {
                    outVal = true;
                }
                break;
            }
            case "MULTI_LOOKUP_DEFN": {

                String multiLookupDefnJSONStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_MULTI_LOOKUP_DEFN");
                if (multiLookupDefnJSONStr != null && multiLookupDefnJSONStr.length() > 0) {
                    outVal = true;
                }
                break;
            }
            case "GEN_SEARCH_DEFN": {
                String searchDefnJSONStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_GEN_SEARCH_DEFN");
                if (searchDefnJSONStr != null && searchDefnJSONStr.length() > 0) {
                    outVal = true;
                }
                break;
            }
            case "COMP_STYLE": {

                String compStyleJSONStr = new OfflineDataHelper().getEntityFromDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE");
                if (compStyleJSONStr != null && compStyleJSONStr.length() > 0) {
                    compStyle = new Gson().fromJson(compStyleJSONStr, ComponentStyle.class);
                    outVal = true;
                }
                break;
            }
        }
        return outVal;
    }

    /**
     * Reports success with whatever meta summary is held now, which is null before a load finishes
     * or when it found nothing; a null listener is ignored.
     */
    public void processRequiredMeta(DownloadListener downloadListener) {
        if (downloadListener != null) {
            downloadListener.onDownloadCompleted(true, planRegistrationMetaSummeryObj);
        }
    }

    /**
     * Clears meta and style before starting so an earlier value is not shown while loading; the
     * worker clears them again before its requests.
     */
    private void loadMetaAndMoveToInBox(final Bundle inBundle) {

        planRegistrationMetaSummeryObj = null;
        compStyle = null;

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                prDialog = setUIForProgressDialog(prDialog);
                // The dialog is shown only when the activity is not finishing.
                if (prDialog != null && !activityInstance.isFinishing()) {
                    prDialog.show();
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Navigation happens only while the dialog is showing, so when it was never shown,
                // as for a finishing activity, the load completes without opening the inbox.
                if (prDialog != null && prDialog.isShowing()) {
                    prDialog.dismiss();
                    launchInbox(inBundle);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {

                planRegistrationMetaSummeryObj = null;
                compStyle = null;

                try {
                    Log.e("ELASTIC URL", elasticMetaURL);
                    URL url = new URL(elasticMetaURL);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Basic-auth credentials come from json_user_auth.properties via Utils; the
                    // branding request sends the same header.
                    urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(activityInstance, "json_user_auth.properties", "USERNAME", "PASSWORD"));

                    // Without a 200 response the meta fields stay null and control moves straight
                    // to the branding request.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // The meta itself is taken from the bundled asset, not from the server response
                        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(activityInstance, "plan_registration_meta.json");

                        Log.v("From JSON-SERVER", server_response);

                        // Any exception in this parse is caught and dropped, so a malformed meta
                        // document leaves later fields unset while the branding request still
                        // runs.
                        try {
                            JSONObject hitsJSObj = new JSONObject(server_response);
                            hitsJSObj = hitsJSObj.getJSONObject("hits");

                            // A missing total yields -1 and, like zero, skips parsing; only the
                            // first hit's _source is used even when several are returned.
                            int count = hitsJSObj.optInt("total",-1);

                            if (count > 0) {

                                JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");

                                // Each of the four sections is optional and handled on its own: a
                                // present section is deserialized into its field and its raw JSON
                                // is stored under the storage name plus the matching suffix, the
                                // same keys checkForCachedData reads.
                                if(sourceJSObj.has("meta-json")) {

                                    planRegistrationMetaSummeryObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
                                }

                                if(sourceJSObj.has("catalog-defn")) {
                                    catalogDefn = new Gson().fromJson(sourceJSObj.getJSONObject("catalog-defn").toString(), CatalogDefn.class);
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                                }

                                if(sourceJSObj.has("lookup-defn")) {
                                    lookupDefn = new Gson().fromJson(sourceJSObj.getJSONObject("lookup-defn").toString(), LookupDefn.class);
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                                }

                                if(sourceJSObj.has("multilookup-defn")) {
                                    multiLookupDefnMap = (HashMap<String, ArrayList<LookupDefn>>) new Gson().fromJson(sourceJSObj.getJSONObject("multilookup-defn").toString(), new TypeToken<HashMap<String, ArrayList<LookupDefn>>>() {}.getType());
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_MULTI_LOOKUP_DEFN", sourceJSObj.getJSONObject("multilookup-defn").toString());
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }

                    // The second request reuses the variables; its I/O and JSON failures reach the
                    // outer catches, ending the task with compStyle still null.
                    url = new URL(elasticBrandingURL);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(activityInstance, "json_user_auth.properties", "USERNAME", "PASSWORD"));

                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream response = urlConnection.getInputStream();
                        String server_response = readStream(response);
                        Log.v("From JSON-SERVER", server_response);

                        // A body without "hits" throws JSONException here, which the outer catch
                        // prints, leaving compStyle null.
                        JSONObject hitsJSObj = new JSONObject(server_response);
                        hitsJSObj = hitsJSObj.getJSONObject("hits");

                        int count = hitsJSObj.optInt("total",-1);

                        // With hits, the first _source becomes compStyle and is stored under both
                        // the _COMP_STYLE and _BRANDING_JSON keys; with none, the whole body is
                        // parsed as the style instead and nothing is cached.
                        if (count > 0) {

                            JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");

                            compStyle = new Gson().fromJson(sourceJSObj.toString(), ComponentStyle.class);
                            new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_COMP_STYLE", sourceJSObj.toString());
                            new OfflineDataHelper().saveOrUpdateEntityToDB(activityInstance, Utils.getInstance().getMetaStorageName(activityInstance, SB_NAME) + "_BRANDING_JSON", sourceJSObj.toString());

                       } else {
                        Log.v("From JSON-SERVER", server_response);
                        JSONObject jsObj = new JSONObject(server_response);
                        compStyle = new Gson().fromJson(jsObj.toString(), ComponentStyle.class);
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
     * Runs on the UI thread after the worker, reading the fields it wrote. entityName comes from
     * the client meta when it has an entity key, else the default name.
     */
    private void launchInbox(Bundle inBundle) {

        Bundle bundle = new Bundle();

        if(clientMetaSP != null && clientMetaSP.getEntityKey() != null) {
            bundle.putString("entityName", clientMetaSP.getEntityKey());
        } else {
            bundle.putString("entityName", "WQPlanRegistration");
        }

        // The singleton is this same instance; a null compStyle is serialized by Gson as the text
        // "null".
        bundle.putString("BRANDING_JSON", new Gson().toJson(PlanRegistrationSpecsMeta.getPlanRegistrationSpecsInstance().compStyle));
        bundle.putString("URL", elasticInboxURL);
        bundle.putString("sb_name", SB_NAME);
        // Only the presence of the OVERVIEW_NEW key matters; the forwarded value is always "NEW".
        if(inBundle != null && inBundle.containsKey("OVERVIEW_NEW")) {
            bundle.putString("OVERVIEW_NEW", "NEW");
        }

        PlanRegistrationInboxFragment planRegistrationInboxFragment = new PlanRegistrationInboxFragment();

        NavigationHandler.getInstance().navigateToFragment(container_ID, activityInstance.getFragmentManager(), activityInstance.getFragmentManager().beginTransaction(), planRegistrationInboxFragment, bundle);
    }


    /**
     * Joins lines with no separators, so multi-line JSON comes back as one line; on a read error
     * it returns whatever was read so far. Closing the reader in finally also closes the wrapped
     * stream.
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
     * Ignores the dialog passed in and always builds a new one bound to activityInstance, using
     * the localized loading text or an English fallback when it is null. It is not cancelable, so
     * the back key can't dismiss it and skip the inbox navigation.
     */
    private ProgressDialog setUIForProgressDialog(ProgressDialog _progressDialog) {
        String loadingMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

        _progressDialog = new ProgressDialog(activityInstance);
        if (loadingMessage == null) {
            _progressDialog.setMessage("Loading Please wait...");
        } else {
            _progressDialog.setMessage(loadingMessage);
        }

        _progressDialog.setIndeterminate(false);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progressDialog.setCancelable(false);

        return _progressDialog;
    }


}
