/*
 * Runs cache-download requests one at a time on a background worker thread, chosen by the
 * DOWNLOAD_TYPE_NAME extra of each queued intent: catalogs, app properties, labels or messages,
 * user locales, date formats, or form metadata. Each handler fetches data through a network helper
 * or a direct HTTP call, then writes it to the local database, shared preferences or in-memory
 * singletons such as LocalizationHelper. Progress goes back through the ResultReceiver passed in
 * the intent, as a status update at the start of each intent and a result bundle at the end.
 * onStartCommand counts each request on the main thread before it is queued, and each handler
 * lowers the waiting count just before it sends its result, so the listener can tell how many
 * requests remain. For metadata, the cache check stores the cached JSON in instance fields as a
 * side effect, and the cache-reply step reads those fields, so the check must run first.
 */
package com.selvimex.cache;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.database.DataSource;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.form.FormItem;
import com.selvimex.domain.localization.ApplicationLabelEntity;
import com.selvimex.domain.localization.LocaleLabel;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.localizationapi.MZLocalizationManager;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.parser.JSONParser;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.servicemanager.ServiceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService hands intents to onHandleIntent one by one, in arrival order, on a single worker
 * thread. Fields such as requestName and intentServiceListener are rewritten for each intent, so
 * while a handler runs they describe the current request.
 */
public class CacheDownloadIntentService extends IntentService {

    /**
     * Taken from the REQUEST_NAME extra and echoed in every bundle sent to the listener. If an
     * intent lacks that extra, the value from the earlier intent stays.
     */
    private String requestName;
    /**
     * Number of requests received but not yet answered. It goes up on the main thread in
     * onStartCommand and down on the worker thread before each result. Volatile alone does not
     * make ++ and -- atomic, so every change is wrapped in synchronized (this).
     */
    private volatile int waitingQueueCount = 0;
    /**
     * Goes up once per started intent and is never lowered here, so it counts every request this
     * service instance has received.
     */
    private volatile int totalQueueCount = 0;
    /**
     * Receiver taken from the intent_service_listener extra. It is not cleared between intents,
     * and every sender checks it for null before sending.
     */
    ResultReceiver intentServiceListener = null;

    /**
     * When true, every status update and result also posts or refreshes a notification through
     * showInStatusBar. It starts false.
     */
    private boolean showInStatusBar = false;

    /**
     * Both notification objects are rebuilt on each showInStatusBar call rather than reused.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;

    /**
     * Filled by checkForCachedData from the cached META_JSON entry and sent by sendMetaFromCache
     * for metadata URLs.
     */
    public String metaSummeryObj;
    /**
     * Filled by checkForCachedData from the cached INBOX_JSON entry and sent by sendMetaFromCache
     * for inbox URLs.
     */
    public String inboxMeta;
    /**
     * Filled by checkForCachedData from the cached COMP_STYLE entry and sent by sendMetaFromCache
     * for branding URLs.
     */
    public String compStyle;

    /**
     * The name passed to IntentService is used for its worker thread.
     */
    public CacheDownloadIntentService() {
        super(CacheDownloadIntentService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The lock stops these increments from interleaving with decrements made on the worker
        // thread.
        synchronized (this) {
            waitingQueueCount ++;
            totalQueueCount ++;
        }
        // The superclass queues the intent, so counting first means the status update sent later
        // already includes this request.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // The shared DataSource on the LocalizationHelper singleton is created and opened only
        // when none exists yet. The save and read helpers below use and close it.
        if (LocalizationHelper.getInstance().datasource == null) {
            LocalizationHelper.getInstance().datasource = new DataSource(getApplicationContext());
            LocalizationHelper.getInstance().datasource.open();
        }
        Bundle bundle = intent.getExtras();
        try {
            if(bundle != null) {
                // Only a non-null REQUEST_NAME replaces the stored name.
                if(bundle.containsKey("REQUEST_NAME") && bundle.getString("REQUEST_NAME") != null) {
                    requestName = bundle.getString("REQUEST_NAME", "");
                }
                // May be null. Every send path checks the receiver, so a request without a
                // listener still runs but reports nothing.
                intentServiceListener = bundle.getParcelable("intent_service_listener");

                // send a status update with the waiting queue count
                sendUpdate(intentServiceListener, requestName);
                // Picks the handler. A missing or unknown type name matches no case, so nothing is
                // sent for that intent and waitingQueueCount stays one higher.
                String strDownloadTypeName = null;
                strDownloadTypeName = bundle.getString("DOWNLOAD_TYPE_NAME");
                if(strDownloadTypeName != null) {
                    switch (strDownloadTypeName) {
                        // postString holds JSON that Gson turns into a CatalogNamesArray. A
                        // missing string or a null parse result skips the download, and no result
                        // is sent.
                        case "KEY_CATALOGS":
                            String strCatalogNamesArray =null;
                            strCatalogNamesArray = bundle.getString("postString");
                            if(strCatalogNamesArray != null) {
                                CatalogNamesArray mCatalogs = new Gson().fromJson(strCatalogNamesArray, CatalogNamesArray.class);
                                if(mCatalogs != null) {
                                    downloadAndSaveCatalogs(mCatalogs);
                                } else {
                                    // Failed to convert String to CatalogNamesArray
                                    // Do nothing
                                }
                            } else {
                                // Invalid input arguments in Bundle
                                // Do nothing
                            }
                            break;
                        // Takes no extras. The handler uses a fixed endpoint.
                        case "KEY_APP_PROPERTIES":
                            downloadAndSaveAppProperties();
                            break;
                        // KEY_LABEL_TYPE must be "labels" or "messages" (compared trimmed and
                        // ignoring case), and postString is the request body. If either extra is
                        // missing, nothing is fetched and nothing is sent.
                        case "KEY_LABELS_OR_MESSAGES":
                            String mType = bundle.getString("KEY_LABEL_TYPE");
                            String postData = bundle.getString("postString");
                            if(mType != null && postData != null) {
                                downloadAndSaveLabels(mType, postData);
                            } else {
                                // Invalid input arguments in Bundle
                                // Do nothing
                            }
                            break;
                        // Without KEY_USER_ID, the id of the current session user is used, so
                        // saved locales are always keyed to some user.
                        case "KEY_LOCALE":
                            String userId = bundle.getString("KEY_USER_ID", null);
                            if(userId == null) {
                                userId = CommonUtilities.getInstance().getUserSessionInfo(this).getId();
                            }
                            downloadAndSaveLocale(userId);
                            break;
                        // Takes no extras. The locale comes from saved preferences.
                        case "KEY_DATE_FORMAT":
                            downloadAndSaveDataFormat();
                            break;
                        // The whole bundle is passed on because downloadSBMeta reads URL, sb_name
                        // and FORCE_DOWNLOAD itself.
                        case "KEY_META":
                            downloadSBMeta(bundle);
                            break;
                    }
                }
            } else {
                // No extras passed through the intent
                if(intentServiceListener != null) {
                    // Lowering the count before sendResult makes waitingIntentCount in the bundle
                    // leave out this request. A null response means the bundle holds only the name
                    // and the counts.
                    synchronized (this) { waitingQueueCount --; }
                    sendResult(intentServiceListener, null);
                }
            }
        } catch (Exception ex) {
            // Catches anything the handlers let escape and reports it as an empty result, but only
            // when a receiver was set.
            ex.printStackTrace();
            // Failed case
            if(intentServiceListener != null) {
                synchronized (this) { waitingQueueCount --; }
                sendResult(intentServiceListener, null);
            }
        }
    }

    /**
     * Decides between network and cache. Online and forced, it downloads. Online and not forced,
     * it uses a complete cache or else downloads. Offline, it uses a complete cache or else sends
     * a failure. For example, offline with a missing LOOKUP_DEFN entry, the listener gets
     * IS_COMPLETE_META false and no data.
     */
    private void downloadSBMeta(Bundle bundle){
        String serivceUrl = null, sbName = null;
        boolean isForceDownload = false;

        if(bundle != null) {
            try {
                // Each extra is read only when present and non-null, so absent keys leave the
                // nulls set above. Those nulls trigger the invalid-arguments reply.
                if (bundle.containsKey("URL") && bundle.getString("URL") != null) {
                    serivceUrl = bundle.getString("URL");
                }
                if (bundle.containsKey("sb_name") && bundle.getString("sb_name") != null) {
                    sbName = bundle.getString("sb_name");
                }
                // Force is true only when the key exists and holds true.
                if (bundle.containsKey("FORCE_DOWNLOAD") && bundle.getBoolean("FORCE_DOWNLOAD")) {
                    isForceDownload=bundle.getBoolean("FORCE_DOWNLOAD");
                }
                if (serivceUrl != null && sbName!=null) {
                    if (ConnectionManager.getInstance().isInternetAvailable(this)) {
                        // Download and save from server.
                        if(isForceDownload){
                            downloadAndSaveMeta(serivceUrl,sbName);
                        } else {
                            // isCacheAvailable must run before sendMetaFromCache because it copies
                            // the cached JSON into the fields that sendMetaFromCache sends.
                            if(isCacheAvailable(serivceUrl,sbName)){
                                sendMetaFromCache(serivceUrl);
                            } else {
                                downloadAndSaveMeta(serivceUrl,sbName);
                            }

                        }

                    } else {
                        // No internet. Try to retrieve from local storage.
                        if(isCacheAvailable(serivceUrl,sbName)){
                            sendMetaFromCache(serivceUrl);
                        } else {
                            // No metadata available
                            if (intentServiceListener != null) {
                                // Offline with no complete cache, the listener gets a metadata
                                // bundle with IS_COMPLETE_META false and no result string.
                                synchronized (this) { waitingQueueCount--; }
                                sendMetaResult(intentServiceListener, null, false, null);
                            }
                        }
                    }

                } else {
                    // Invalid input arguments in Bundle
                    if (intentServiceListener != null) {
                        // Missing URL or sb_name gives the same empty metadata reply as a cache
                        // miss.
                        synchronized (this) { waitingQueueCount--; }
                        sendMetaResult(intentServiceListener, null, false, null);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Failed case
                if (intentServiceListener != null) {
                    synchronized (this) { waitingQueueCount--; }
                    // Exceptions here are reported through sendResult, so that bundle carries no
                    // IS_COMPLETE_META flag.
                    sendResult(intentServiceListener, null);
                }
            }
        }

    }
    /**
     * Chooses which cached field to send by matching a substring of the URL, and tags it with
     * META_TYPE. For example, a URL containing meta-form-inbox/inbox sends inboxMeta with
     * META_TYPE cardDisplayFormat. Cached replies always carry IS_COMPLETE_META false. A URL that
     * matches none of the three sends nothing and leaves the count unchanged.
     */
    private void sendMetaFromCache(String serivceUrl) {
        if(serivceUrl.contains("meta-form-metadata/metadata")){
            if (intentServiceListener != null) {
                synchronized (this) { waitingQueueCount--; }
                sendMetaResult(intentServiceListener,metaSummeryObj , false,"meta-json");
            }
        } else if(serivceUrl.contains("meta-form-inbox/inbox")){
            if (intentServiceListener != null) {
                synchronized (this) { waitingQueueCount--; }
                sendMetaResult(intentServiceListener,inboxMeta , false,"cardDisplayFormat");
            }
        } else if(serivceUrl.contains("meta-form-meta-branding/meta-branding")){
            if (intentServiceListener != null) {
                synchronized (this) { waitingQueueCount--; }
                sendMetaResult(intentServiceListener,compStyle , false,"icons");
            }
        }


    }
    /**
     * Fetches a search-style JSON response and caches parts of its first hit. The first hit's
     * _source is stored under the storage name from Utils.getMetaStorageName plus a suffix per
     * section, such as "_META_JSON". Each outcome sends exactly one reply when a receiver is set:
     * success, no rows, bad status, or exception.
     */
    private void downloadAndSaveMeta(String serivceUrl, String sbName) {

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(serivceUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Utils builds the Basic credential encoding from the named properties file and keys.
            // The request is a plain GET because no method is set.
            urlConnection.setRequestProperty("Authorization",
                    "Basic " + Utils.getBasicAuthenticationEncoding(getApplicationContext(),
                            "json_user_auth.properties", "USERNAME", "PASSWORD"));
            // Any status other than 200 goes to the unsuccessful-response reply and nothing is
            // cached.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String server_response = readStream(urlConnection.getInputStream());
                Log.v("From JSON-SERVER", server_response);
                JSONObject JSObject = new JSONObject(server_response);
                JSONObject hitsJSObj = JSObject.getJSONObject("hits");
                // optInt gives -1 when total is missing, so a missing total counts the same as
                // zero hits. A missing hits object makes getJSONObject throw, which lands in the
                // catch below.
                int total = hitsJSObj.optInt("total", -1);
                String inboxMeta =null;
                if (total > 0) {
                    // Only the first hit's _source is used, even when total is above one.
                    JSONObject source = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                      inboxMeta =source.toString();
                    //save to DB here
                    if(inboxMeta !=null ) {

                        // The whole _source is stored as INBOX_JSON, but only when it has a
                        // cardDisplayFormat key. The other sections below store just their own
                        // sub-object. Each section is written only if present, so a response
                        // without a section leaves any earlier cached copy in place.
                        if( source.has("cardDisplayFormat"))
                        new OfflineDataHelper().saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), sbName) + "_INBOX_JSON", source.toString());

                            if(source.has("meta-json"))
                            new OfflineDataHelper().saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), sbName) + "_META_JSON", source.getJSONObject("meta-json").toString());

                        if(source.has("catalog-defn"))
                        new OfflineDataHelper().saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), sbName) + "_CATALOG_DEFN", source.getJSONObject("catalog-defn").toString());

                        if(source.has("lookup-defn"))
                        new OfflineDataHelper().saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), sbName) + "_LOOKUP_DEFN", source.getJSONObject("lookup-defn").toString());

                        if (source.has("multilookup-defn"))
                            new OfflineDataHelper().saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), sbName) + "_MULTI_LOOKUP_DEFN", source.getJSONObject("multilookup-defn").toString());

                        if (source.has("genericSearch-defn"))
                            new OfflineDataHelper().saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), sbName) + "_GEN_SEARCH_DEFN", source.getJSONObject("genericSearch-defn").toString());

                        // validations is read as an array, while the other sections are objects. A
                        // different JSON type makes the getter throw and stops the remaining
                        // saves.
                        if (source.has("validations"))
                            new OfflineDataHelper().saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), sbName) + "_CLIENT_VALIDATIONS", source.getJSONArray("validations").toString());
                        // branding metadata is stored both as component style and as branding JSON
                        if(serivceUrl.contains("meta-form-meta-branding/meta-branding")){
                            // COMP_STYLE is one of the entries isCacheAvailable requires for every
                            // known sbName, so branding URLs are what make a later cache check
                            // able to pass.
                            new OfflineDataHelper().saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), sbName) + "_COMP_STYLE", source.toString());
                            new OfflineDataHelper().saveOrUpdateEntityToDB(getApplicationContext(), Utils.getInstance().getMetaStorageName(getApplicationContext(), sbName) + "_BRANDING_JSON", source.toString());

                        }
                    }
                    if(intentServiceListener != null) {
                        synchronized (this) { waitingQueueCount --; }
                        // A download success sends the full _source text with IS_COMPLETE_META
                        // true and no META_TYPE.
                        sendMetaResult(intentServiceListener, inboxMeta, true, null);
                    }

                } else {
                    // No rows available in Server
                    if(intentServiceListener != null) {
                        synchronized (this) { waitingQueueCount --; }
                        sendMetaResult(intentServiceListener, null, false, null);
                    }
                }
            } else {
                // Unsuccessful response
                if(intentServiceListener != null) {
                    synchronized (this) { waitingQueueCount --; }
                    sendMetaResult(intentServiceListener, null, false, null);
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            // Failed case
            if(intentServiceListener != null) {
                synchronized (this) { waitingQueueCount --; }
                sendResult(intentServiceListener, null);
            }
        } finally {
            // Runs on every path, including exceptions, so the connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Returns true only when every entry required for this sbName is cached and non-empty. An
     * sbName with no case returns false, which forces a download when online. Because && stops at
     * the first missing entry, later checks are skipped and their fields keep older values. For
     * example, for SB_RETURNS, a missing LOOKUP_DEFN leaves compStyle as it was.
     */
    public boolean isCacheAvailable(String serivceUrl, String sbName) {
        boolean isDataCached = false;
        // A switch on a null String throws, so sbName must be non-null. downloadSBMeta checks this
        // before calling.
        switch (sbName) {
            // These two names need all eight parts, the only ones that also need GEN_SEARCH_DEFN
            // and CLIENT_VALIDATIONS.
            case "SERVICE_ORDER":
            case "SB_WARRANTY":

                if(checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("MULTI_LOOKUP_DEFN", sbName)
                        && checkForCachedData("GEN_SEARCH_DEFN", sbName)
                        && checkForCachedData("CLIENT_VALIDATIONS", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)
                        ){
                    isDataCached = true;
                } else{
                    isDataCached = false;
                }
                break;
            // Six parts: the eight minus GEN_SEARCH_DEFN and CLIENT_VALIDATIONS.
            case "SB_SUPPORT":
            case "SB_PARTS_SUPPORT":

                if(checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("MULTI_LOOKUP_DEFN", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)
                        ){
                    isDataCached = true;
                } else{
                    isDataCached = false;
                }
                break;
            // Five parts: INBOX_JSON, META_JSON, LOOKUP_DEFN, CATALOG_DEFN and COMP_STYLE.
            case "SB_RETURNS":
            case "PURCHASE_ORDER":

                if(checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)
                        ) {
                    isDataCached = true;
                } else {
                    isDataCached = false;
                }
                break;
            // Same five parts as SB_RETURNS.
            case "SB_INSPECTION":

                if(checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)
                        ){
                    isDataCached = true;
                } else{
                    isDataCached = false;
                }
                break;
            // Same five parts as SB_RETURNS.
            case "SB_REGISTRATION":

                if(checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)
                        ){
                    isDataCached = true;
                } else{
                    isDataCached = false;
                }
                break;
            // Same six parts as SB_SUPPORT.
            case "SERVICE_PLAN":
            case "SERVICE_QUOTE":

                if(checkForCachedData("INBOX_JSON", sbName)
                        && checkForCachedData("META_JSON", sbName)
                        && checkForCachedData("LOOKUP_DEFN", sbName)
                        && checkForCachedData("MULTI_LOOKUP_DEFN", sbName)
                        && checkForCachedData("CATALOG_DEFN", sbName)
                        && checkForCachedData("COMP_STYLE", sbName)
                        ){
                    isDataCached = true;
                } else{
                    isDataCached = false;
                }
                break;

        }

        return isDataCached;
    }

    /**
     * Looks up the stored string under the storage name plus "_" plus type and returns true when
     * it is non-null and non-empty. An unknown type returns false. INBOX_JSON, COMP_STYLE and
     * META_JSON also copy the found string into fields, and sendMetaFromCache sends those fields.
     */
    public boolean checkForCachedData(String type, String SB_NAME) {
        boolean outVal=false;
        switch (type) {
            case "CATALOG_DEFN":
                String catalogObj = null;
                catalogObj = new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_CATALOG_DEFN");
                if (catalogObj != null && catalogObj.length() > 0) {
                    outVal =true;
                }
                break;
            case "INBOX_JSON":
                String inboxJSON = null;
                inboxJSON = new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_INBOX_JSON");
                if (inboxJSON != null && inboxJSON.length() > 0) {
                    // This copy is what sendMetaFromCache later sends for inbox URLs.
                    inboxMeta=inboxJSON;
                    outVal =true;
                }
                break;
            case "COMP_STYLE":
                String compStyle = null;
                compStyle = new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_COMP_STYLE");
                if (compStyle != null && compStyle.length() > 0) {
                    // The local variable hides the field of the same name, so this. is needed to
                    // store the value.
                    this.compStyle=compStyle;
                    outVal =true;
                }
                break;

            case "LOOKUP_DEFN":
                String lookupObj = null;
                lookupObj = new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_LOOKUP_DEFN");
                if (lookupObj != null && lookupObj.length() > 0) {
                    outVal =true;
                }
                break;
            case "MULTI_LOOKUP_DEFN":
                String multiLookupObj = null;
                multiLookupObj = new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_MULTI_LOOKUP_DEFN");
                if (multiLookupObj != null && multiLookupObj.length() > 0) {
                    outVal =true;
                }
                break;
            case "GEN_SEARCH_DEFN":
                String genSearchObj = null;
                genSearchObj = new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_GEN_SEARCH_DEFN");
                if (genSearchObj != null && genSearchObj.length() > 0) {
                   outVal =true;
                }
                break;


            case "CLIENT_VALIDATIONS":
                String clientVObj = null;
                clientVObj = new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_CLIENT_VALIDATIONS");
                if (clientVObj != null && clientVObj.length() > 0) {
                    outVal =true;
                }
                break;
            case "META_JSON":
                String metadataObjkey = null;
                metadataObjkey = new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");
                if (metadataObjkey != null && metadataObjkey.length() > 0) {
                    // This copy is what sendMetaFromCache sends for metadata URLs.
                    metaSummeryObj=metadataObjkey;
                    outVal =true;
                }
                break;
        }
        return outVal;

    }

    /**
     * Joins all lines without separators, since readLine drops line endings. That is harmless for
     * JSON. Bytes are decoded with the platform default charset. If an IOException occurs, the
     * text read so far is returned, and the caller's JSON parse then usually fails.
     */
    private String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            String line = "";
            reader = new BufferedReader(new InputStreamReader(in));
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return response.toString();
    }
    /**
     * Fetches catalogs through the localization manager and saves them on a SUCCESS status. The
     * result is sent after the try block, so every path reports once, even with a null response
     * after an exception.
     */
    private void downloadAndSaveCatalogs(CatalogNamesArray mCatalogs) {
        MizeResponse<CatalogItem> catalogsResponse= null;
        try {
            MZLocalizationManager manager = MZLocalizationManagerImpl.getMZLocalizationManager();
            catalogsResponse= manager.getCatalogs(mCatalogs);
            CatalogItem[] catalogList = null;
            String catalogsListJsonString;
            Gson gson = new Gson();
            if(catalogsResponse!=null){
                // A null meta or status throws here, and the catch below handles it.
                if(catalogsResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    catalogsListJsonString = gson.toJson(catalogsResponse.getItems());
                    // Turning the generic items into JSON and back gives a typed CatalogItem array
                    // that the DataSource can take.
                    catalogList = new Gson().fromJson(catalogsListJsonString, CatalogItem[].class);
                    if(catalogList != null) {
                        saveLocaleCatalogsToDB(this, catalogList);
                    }
                    // The shared DataSource is closed after the save on the success path only.
                    LocalizationHelper.getInstance().datasource.close();
                } else {
                    // Invalid status message or ERROR response.
                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
        if(intentServiceListener != null) {
            synchronized (this) { waitingQueueCount --; }
            sendResult(intentServiceListener, catalogsResponse);
        }

    }

    /**
     * Writes the catalogs, then reads them back from the database and publishes that list to
     * LocalizationHelper, so the in-memory data matches what was stored. A null or empty array
     * changes nothing.
     */
    public void saveLocaleCatalogsToDB(Context activity, CatalogItem[] catalogList) {
        if (catalogList != null && catalogList.length > 0) {
            LocalizationHelper.getInstance().datasource.setLocaleCatalogs(catalogList, activity);
            List<CatalogItem> appLabels = retrieveCatalogsFromDB(activity);
            LocalizationHelper.getInstance().setCatalogsData(appLabels);
        }
    }

    /**
     * Closes the shared DataSource after reading, so later database work needs it opened again.
     */
    public List<CatalogItem> retrieveCatalogsFromDB(Context activity) {
        List<CatalogItem> labelsFromDB = LocalizationHelper.getInstance().datasource.getLocaleCatalogs(activity);
        LocalizationHelper.getInstance().datasource.close();
        return labelsFromDB;
    }
    /**
     * GETs the app properties through ServiceManager and saves them on SUCCESS. A null network
     * response makes getData throw, and the catch leaves bResponse null, which is sent as an empty
     * result.
     */
    private void downloadAndSaveAppProperties() {
        MizeResponse<BusinessEntity> bResponse= null;
        try {
            String url = "/app/properties";
            if(url != null) {
                MZNetworkResponse response =null;
                    response = ServiceManager.getInstance().getNetworkResponse(url,"GET", null, null);
                JSONParser<BusinessEntity> parser = new JSONParser<BusinessEntity>();
                bResponse = parser.covertJsonToDomain(response.getData());
                // Meta and status are checked for null first, so a malformed reply skips saving
                // instead of throwing.
                if(bResponse != null && bResponse.getMeta()!=null && bResponse.getMeta().getStatus()!=null) {
                if(bResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    saveAppProperties(bResponse);
                }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        if(intentServiceListener != null) {
            synchronized (this) { waitingQueueCount --; }
            sendResult(intentServiceListener, bResponse);
        }

    }

    /**
     * Fetches labels or messages for the given type and saves them on SUCCESS. Any other type
     * makes no request and sends a null response. The result is sent after the try block, so each
     * call reports once.
     */
    private void downloadAndSaveLabels(String mType, String postData) {
        MizeResponse response= null;

        try {
            MZLocalizationManager manager = MZLocalizationManagerImpl.getMZLocalizationManager();
            ApplicationLabelEntity[] labels = null;
            String labelsListJsonString;
            Gson gson = new Gson();
            if (mType.trim().equalsIgnoreCase("labels")) {
                response = manager.getLocalizationLabels(postData);

                if (response != null && response.getMeta() != null) {
                    // A null status throws here, and the catch handles it.
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        labelsListJsonString = gson.toJson(response.getItems());
                        handleRetrieveAllLabelsSuccess(labelsListJsonString, mType);
                    }
                }
            } else {
                if (mType.trim().equalsIgnoreCase("messages")) {
                    response = manager.getLocalizationMessages(postData);

                    if (response != null && mType.toLowerCase().contains("message") && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        labelsListJsonString = gson.toJson(response.getItems());
                        handleRetrieveAllMsgSuccess(labelsListJsonString, mType);
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        if(intentServiceListener != null) {
            synchronized (this) { waitingQueueCount --; }
            sendResult(intentServiceListener, response);
        }

    }

    /**
     * Gson turns the items JSON into a typed array, and saveMessagesToDB stores and republishes
     * it.
     */
    private void handleRetrieveAllMsgSuccess( String labelsListJsonString,String type) {
        AppMessageEntity[] appMessageEntity = null;
        appMessageEntity = new Gson().fromJson(labelsListJsonString, AppMessageEntity[].class);
        saveMessagesToDB(this, appMessageEntity, type);
        LocalizationHelper.getInstance().datasource.close();
    }

    /**
     * Same steps as for messages, but for label entities.
     */
    private void handleRetrieveAllLabelsSuccess(String labelsListJsonString,String type) {
        ApplicationLabelEntity[] applicationLabelEntity = null;
        applicationLabelEntity = new Gson().fromJson(labelsListJsonString, ApplicationLabelEntity[].class);
        saveLabelsToDB(this, applicationLabelEntity, type);
        LocalizationHelper.getInstance().datasource.close();

    }

    /**
     * Stores the labels under their type, then rebuilds LocalizationHelper.labelsMap from the
     * labels read back. With no labels, it only closes the DataSource.
     */
    public void saveLabelsToDB(Context activity, ApplicationLabelEntity[] labels, String type) {

        if (labels != null && labels.length > 0) {
            LocalizationHelper.getInstance().datasource.setLocaleLabels(type, labels, activity);
            List<ApplicationLabelEntity> appLabels = retrieveLabelsFromDB(activity, type);
            setApplicationLabels(activity, appLabels);
        }
        LocalizationHelper.getInstance().datasource.close();
    }

    /**
     * Reads through the shared DataSource and closes it before returning.
     */
    public List<ApplicationLabelEntity> retrieveLabelsFromDB(Context activity,String itemType) {
        List<ApplicationLabelEntity> labelsFromDB = LocalizationHelper.getInstance().datasource.getLocaleLabels(activity);
        LocalizationHelper.getInstance().datasource.close();
        return labelsFromDB;
    }


    /**
     * Assigns a fresh map instead of clearing the old one, so code still holding the old map keeps
     * the old entries. Keys are label codes. A null description becomes "". With duplicate codes
     * the last entry wins; for example, two labels with code X leave only the second.
     */
    public void setApplicationLabels(Context activity,List<ApplicationLabelEntity> labels) {
        LocalizationHelper.getInstance().labelsMap = new HashMap<String, LocaleLabel>();
        LocaleLabel localeLabel = new LocaleLabel();

        for (int i = 0; i < labels.size(); i++) {
            localeLabel = new LocaleLabel();
            localeLabel.setName(labels.get(i).getName());
            localeLabel.setDescription(labels.get(i).getDescription() != null ? labels.get(i).getDescription() : "");
            LocalizationHelper.getInstance().labelsMap.put(labels.get(i).getCode(), localeLabel);
        }
    }



    /**
     * Same steps as for labels: store under the type, read back, and rebuild the in-memory message
     * map.
     */
    public void saveMessagesToDB(Context activity, AppMessageEntity[] appMessageEntities, String type) {

        if (appMessageEntities != null && appMessageEntities.length > 0) {
            LocalizationHelper.getInstance().datasource.setLocaleMsgs(type, appMessageEntities, activity);
            List<AppMessageEntity> appMessageEntityList = retrieveMsgsFromDB(activity, type);
            setApplicationMessages(appMessageEntityList);
        }
        LocalizationHelper.getInstance().datasource.close();
    }

    /**
     * Reads through the shared DataSource and closes it before returning.
     */
    public List<AppMessageEntity> retrieveMsgsFromDB(Context activity, String itemType) {
        List<AppMessageEntity> msgsFromDB = LocalizationHelper.getInstance().datasource.getLocaleMgs(activity);
        LocalizationHelper.getInstance().datasource.close();
        return msgsFromDB;
    }

    /**
     * Builds a new code-to-shortDesc map. With duplicate codes, the later entry overwrites the
     * earlier one.
     */
    public void setApplicationMessages(List<AppMessageEntity> appMessageEntityList) {

        LocalizationHelper.getInstance().localeMessagesMap = new HashMap<>();

        for (int i = 0; i < appMessageEntityList.size(); i++) {
            LocalizationHelper.getInstance().localeMessagesMap.put(appMessageEntityList.get(i).getCode(), appMessageEntityList.get(i).getShortDesc());
        }

    }

    /**
     * Only the first item is used. Gson turns the items into a JSON array, and element 0 then
     * feeds three places: the alerts flag on CommonUtilities, the typed AppProperties in
     * AppPropertiesHolder, and the raw JSON in the app_properties preference. Any JSON error stops
     * the steps still to come, and the catch swallows it.
     */
    @SuppressWarnings("unchecked")
    private void saveAppProperties(MizeResponse bResponse ) {
        if(bResponse != null) {
            if (bResponse.getItems() != null) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(bResponse.getItems());
                if (jsonString != null) {
                    JSONArray propertiesArray = null;
                    try {
                        propertiesArray = new JSONArray(jsonString);

                        if (propertiesArray != null && propertiesArray.length() > 0) {
                            JSONObject jsonObject = propertiesArray.getJSONObject(0);
                            AppProperties appProperties = null;

                            if (jsonObject != null) {

                                // Calls getEnableAlerts twice. The flag is overwritten only when
                                // clientProperties.enableAlerts exists, so otherwise the earlier
                                // value stays.
                                if(getEnableAlerts(jsonObject)!=null) {
                                    CommonUtilities.getInstance().alertsEnabled = getEnableAlerts(jsonObject);
                                }
                                appProperties = new Gson().fromJson(jsonObject.toString(), AppProperties.class);
                                AppPropertiesHolder.getInstance().setAppProperties(appProperties);

                            }


                            if (jsonObject != null) {

                                CommonUtilities.getInstance().savePreference(this, "app_properties", jsonObject.toString());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    }

    /**
     * org.json getters throw instead of returning null for missing keys, so any absence ends in
     * the catch and returns null. For example, {"clientProperties":{"enableAlerts":"true"}} gives
     * "true", and an object without clientProperties gives null.
     */
    private String getEnableAlerts(JSONObject jsonObject) {
        try {
            if (jsonObject.getJSONObject("clientProperties") != null && jsonObject.getJSONObject("clientProperties").getString("enableAlerts") != null) {
                return jsonObject.getJSONObject("clientProperties").getString("enableAlerts");
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }


    /**
     * GETs /locale/retrieve and, on SUCCESS with items, stores the items as JSON for the given
     * user through the shared DataSource. The response, or null after an exception, is always
     * sent.
     */
    private void downloadAndSaveLocale(String userId) {
        MizeResponse formReponse = null;
        try {
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse("/locale/retrieve","GET", null, null);
            JSONParser<FormItem> parser = new JSONParser<>();
            formReponse = parser.covertJsonToDomain(response.getData());
            if(formReponse != null) {
                Gson gson = new Gson();

                if (formReponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") &&  formReponse.getItems() != null) {
                    String localesListJsonString = gson.toJson(formReponse.getItems());
                    LocalizationHelper.getInstance().datasource.setUserLocales(userId, localesListJsonString);
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        if(intentServiceListener != null) {
            synchronized (this) { waitingQueueCount --; }
            sendResult(intentServiceListener, formReponse);
        }

    }

    /**
     * Posts a body shaped like {"locale":{"languageCode":..,"countryCode":..}}, filled from the
     * LANG_CODE and COUNTRY_CODE preferences. JSONObject.put with a null value removes the key, so
     * a missing preference leaves that field out. The response is always sent.
     */
    private void downloadAndSaveDataFormat() {
        MizeResponse formReponse = null;
        try {
            MZPDIManager manager  = PdiFactory.getMZPDIManager();

            HashMap<String, Object> params = new HashMap<>();

            JSONObject object = new JSONObject();
            JSONObject localeObject = new JSONObject();
            localeObject.put("languageCode", CommonUtilities.getInstance().getPreference(this,"LANG_CODE"));
            localeObject.put("countryCode", CommonUtilities.getInstance().getPreference(this, "COUNTRY_CODE"));
            object.put("locale",localeObject);
            formReponse = manager.getUpdatedDateFormat(object.toString());
            Gson gson = new Gson();

            if(formReponse != null) {
                // Null items serialize to the text "null", which handleDateFormatSuccess parses
                // back to null and so skips saving.
                String dateFormatsListJsonString = gson.toJson(formReponse.getItems());
                System.out.println("#alex updated dateformats response:"+dateFormatsListJsonString);
                if (formReponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    handleDateFormatSuccess(dateFormatsListJsonString);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        if(intentServiceListener != null) {
            synchronized (this) { waitingQueueCount --; }
             sendResult(intentServiceListener, formReponse);
        }

    }

    /**
     * Copies the parsed array into an ArrayList and saves it under DATE_FORMATS. Null text, or
     * text that parses to null, saves nothing.
     */
    private void handleDateFormatSuccess( String dateString) {
        DateFormat[] dateFormats = null;

        if(dateString != null) {
            dateFormats = new Gson().fromJson(dateString, DateFormat[].class);
        }

        if(dateFormats!=null) {
            ArrayList<DateFormat> datelist = new ArrayList<DateFormat>();
            for (int i = 0; i < dateFormats.length; i++) {
                datelist.add(dateFormats[i]);
            }
            CommonUtilities.getInstance().saveDatePreference(this, "DATE_FORMATS", datelist);
        }

    }

    // Sends the finished result to the listener.
    private void sendResult(ResultReceiver receiver, MizeResponse response) {
        // Puts REQUEST_NAME and, for a non-null response, its Gson JSON under
        // intent_service_result. If Gson throws, toString is used instead. The finally block
        // always adds the counts and sends result code 4321. Callers lower the count first; for
        // example, with three started and one done, the bundle carries waitingIntentCount 2 and
        // totalCount 3.
        Bundle resultBundle = new Bundle();
        try {
            resultBundle.putString("REQUEST_NAME", this.requestName);
            if(response != null) {
                String responseJson = new Gson().toJson(response);
                resultBundle.putString("intent_service_result", responseJson);
            }
        } catch (Exception ex) {
            if(response != null) {
                String responseJson = response.toString();
                resultBundle.putString("intent_service_result", responseJson);
            }
        } finally {
            // The notification is refreshed before the bundle is sent, using the count after this
            // request's decrement.
            if(showInStatusBar) {
                showInStatusBar(requestName, this.waitingQueueCount);
            }
            resultBundle.putInt("waitingIntentCount", waitingQueueCount);
            resultBundle.putInt("totalCount", totalQueueCount);
            if(receiver != null) {
                receiver.send(4321, resultBundle);
            }
        }
    }
    // Sends the finished metadata result to the listener.
    private void sendMetaResult(ResultReceiver receiver, String jSummeryJson, boolean isCompleteMeta, String metaType) {
        // Like sendResult, but the payload is the raw JSON string, with IS_COMPLETE_META and an
        // optional META_TYPE so the listener can tell downloaded data from cached data. It uses
        // the same result code, 4321.
        Bundle resultBundle = new Bundle();
        try {
            resultBundle.putString("REQUEST_NAME", this.requestName);
            if(jSummeryJson != null) {
                resultBundle.putString("intent_service_result", jSummeryJson);
            }
            resultBundle.putBoolean("IS_COMPLETE_META", isCompleteMeta);

            if(metaType != null) {
                resultBundle.putString("META_TYPE", metaType);
            }
        } catch (Exception ex) {
            if(jSummeryJson != null) {
                String responseJson = jSummeryJson.toString();
                resultBundle.putString("intent_service_result", responseJson);
            }
        } finally {
            if(showInStatusBar) {
                showInStatusBar(requestName, this.waitingQueueCount);
            }
            resultBundle.putInt("waitingIntentCount", waitingQueueCount);
            resultBundle.putInt("totalCount", totalQueueCount);
            if(receiver != null) {
                receiver.send(4321, resultBundle);
            }
        }
    }

    /**
     * Sent at the start of each intent, before any decrement, so waitingIntentCount still includes
     * the current request. Code 1234 and the intent_service_status_update flag set it apart from
     * final results. For example, with three queued, the listener sees 3 here and 2 in the
     * matching result.
     */
    private void sendUpdate(ResultReceiver receiver, String status) {
        if(showInStatusBar) {
            showInStatusBar(status, waitingQueueCount);
        }
        Bundle resultBundle = new Bundle();
        resultBundle.putBoolean("intent_service_status_update", true);
        resultBundle.putString("REQUEST_NAME", requestName);
        resultBundle.putInt("waitingIntentCount", waitingQueueCount);
        resultBundle.putInt("totalCount", totalQueueCount);

        if(receiver != null) {
            receiver.send(1234, resultBundle);
        }
    }

    /**
     * Uses notification id 0, so each call replaces the earlier notification. A zero count shows
     * completion. Otherwise it shows the count minus one as remaining, treating the task named in
     * status as part of the count; for example, a count of 3 shows "Remaining tasks: 2".
     */
    private void showInStatusBar(String status, int waitingQueueCount) {
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        if(waitingQueueCount == 0) {
            mBuilder.setContentTitle("Application Cache").setContentText("Downloading completed").setSmallIcon(com.selvimex.androidutils.R.drawable.push_small_icon);
        } else {
            mBuilder.setContentTitle("Application Cache").setContentText("Downloading "+status+"...\nRemaining tasks: "+ (waitingQueueCount - 1)).setSmallIcon(com.selvimex.androidutils.R.drawable.push_small_icon);
        }

        mNotifyManager.notify(0, mBuilder.build());
    }
}
