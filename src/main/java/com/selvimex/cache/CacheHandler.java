/*
 * Queues background downloads of cached data (date format, app properties, locale, catalogs,
 * labels, messages and per-module form meta) by packing each request into a Bundle and starting
 * CacheDownloadIntentService with it. It can also reload previously stored data into in-memory
 * holders. Before each meta request, three URLs (inbox, metadata, branding) are rebuilt from a
 * properties asset. Their placeholders are filled with the tenant id, installation code, a module
 * name and a role-derived group name. The results live in shared fields of the singleton, so each
 * meta method rebuilds them right before reading them.
 */
package com.selvimex.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.common.AccessContoller;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.localization.ApplicationLabel;
import com.selvimex.domain.localization.ApplicationLabelEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This class handles downloading of required data from server services (inbox, transact, branding, labels, catalogs, app properties etc )
 */

public class CacheHandler  implements Constants{

    private AccessContoller accessContoller;
    /**
     * Created eagerly at class load. The URL fields below live on this one object, so every caller
     * shares them and overwrites them.
     */
    private static CacheHandler ourInstance = new CacheHandler();
    /**
     * Reused across calls. Each initElasticURLS loads the asset into this same object, so keys
     * from an earlier successful load stay available, and the IOException branch relies on that
     * for its branding template.
     */
    private Properties META_PROPERTIES = new Properties();
    /**
     * Fully built URLs from the most recent initElasticURLS call. They are overwritten on every
     * call, so they always hold whichever module was initialised last.
     */
    public String elasticInboxURL, elasticMetaURL, elasticBrandingURL;
    /**
     * Raw templates read from the asset, or the built-in defaults. They are static, so they are
     * shared process-wide and replaced on every initElasticURLS call.
     */
    public static String ELASTIC_BASE_URL, ELASTIC_INBOX_SERVICE_URL, ELASTIC_META_SERVICE_URL, ELASTIC_BRANDING_URL;

    /**
     * Returns the instance made when the class loaded, so no lazy creation or locking is involved.
     */
    public static CacheHandler getInstance() {
        return ourInstance;
    }

    /**
     * Private, so ourInstance is the only instance there can be.
     */
    private CacheHandler() {
    }

    /**
     * downloads date format
     *
     * @param context
     * @param listener listener for getting status of download
     */
    public void downloadDateFormat(Context context, ResultReceiver listener) {
        // Uses the overload for requests that are not meta, with no POST body and no label type.
        // Only the request type KEY_DATE_FORMAT tells the service what to fetch.
        startIntentService(context, listener, "Date Format", "KEY_DATE_FORMAT", null, null);
    }

    /**
     * downloads appProperties
     *
     * @param context
     * @param listener listener for getting status of download
     */
    public void downloadAppProperties(Context context, ResultReceiver listener) {
        // Same shape as the date-format request. The service can tell it apart only by the
        // KEY_APP_PROPERTIES type.
        startIntentService(context, listener, "App Properties", "KEY_APP_PROPERTIES", null, null);
    }

    /**
     * downloads locale
     *
     * @param context
     * @param listener listener for getting status of download
     */
    public void downloadLocale(Context context, ResultReceiver listener) {
        // No body and no label type. The request name travels in the bundle alongside the
        // KEY_LOCALE type.
        startIntentService(context, listener, "Locale", "KEY_LOCALE", null, null);
    }


    /**
     * Downloads the catalogs mentioned in catalogNamesList
     *
     * @param context
     * @param listener           on getting status of response or error message for the requests
     * @param downloadOnlyMissed when set, the request is built from the locally stored catalogs plus the newly added ones
     */
    public void downloadAppCatalogs(Context context, List<String> catalogNamesList, ResultReceiver listener, boolean downloadOnlyMissed) {
        // Builds the catalog request object and serialises it as the POST body. If
        // catalogNamesList is null the builder returns null, and Gson turns that into the text
        // null, so a body is still attached.
        startIntentService(context, listener, "Catalogs", "KEY_CATALOGS", new Gson().toJson(getCatalogNamesArray(context, catalogNamesList, downloadOnlyMissed)), null);
    }

    /**
     * Download the messages mentioned in messageCodes
     *
     * @param context
     * @param listener           on getting status of response or error message for the requests
     * @param downloadOnlyMissed when set, the request is built from the locally stored messages plus the newly added ones
     */
    public void downloadAppMessages(Context context, List<String> messageCodes, ResultReceiver listener, boolean downloadOnlyMissed) {

        // Messages and labels share the KEY_LABELS_OR_MESSAGES type, and only the last argument,
        // stored as KEY_LABEL_TYPE, separates them. A null code list yields a null body, which is
        // then left out of the bundle.
        startIntentService(context, listener, "Messages", "KEY_LABELS_OR_MESSAGES",
                getApplicationMessageEntityJson(context, messageCodes, "messages", downloadOnlyMissed), "messages");

    }

    /**
     * Download the labels mentioned in labelCodes
     * @param context
     * @param listener on getting status of response or error message for the requests
     * @param downloadOnlyMissed when set, the request is built from the locally stored labels plus the newly added ones
     */
    public void downloadAppLabels(Context context, List<String> labelCodes, ResultReceiver listener, boolean downloadOnlyMissed){
        // The item type labels serves two purposes: it selects which stored set is compared when
        // downloadOnlyMissed is set, and it is sent as the label type.
        startIntentService(context, listener, "Labels", "KEY_LABELS_OR_MESSAGES",
                getApplicationLabelEntityJson(context, labelCodes, "labels", downloadOnlyMissed), "labels");
    }

    /**
     * downloads meta from meta service
     *
     * @param context
     * @param elasticURL,                     URL to download meta
     * @param sbName                            required sbName to download data from the URL
     * @param isForceDownloadMetaEnabled      flag for force download for the URL
     * @param listener                          will receive the status of transaction or error if any
     */
    public void downloadSBMeta(Context context,String elasticURL, String sbName, boolean isForceDownloadMetaEnabled, ResultReceiver listener) {
        // The caller's URL is passed through as given. This method never calls initElasticURLS, so
        // it neither uses nor changes the shared URL fields, and the URL must already be complete.
        startIntentService(context, "Meta", "KEY_META", elasticURL, sbName, isForceDownloadMetaEnabled, listener);
    }  

    /*
    * Downloading all types of meta for inspection like inbox, transact and branding according to the acl
    * */
    public void downloadCompleteInspectionMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // When the ACL check fails nothing is started, so the listener receives nothing from this
        // call.
        if(AccessContoller.getInstance().checkACL(context,"SB_INSPECTION")) {
            // Each of the three calls below rebuilds the URLs again with the same module name.
            // Their requests therefore do not depend on this line.
            initElasticURLS(context, "InspectionForm");
            // Three separate service starts share one listener, which must therefore expect one
            // result per request.
            downloadInspectionInboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadInspectionTransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadInspectionBrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }

    /*
    * This service is only specific to  inspection
    * */
    public void downloadInspectionInboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // The URLs are built with the form name InspectionForm, which also selects the roles in
        // getGroupName. The bundle's sb_name gets SB_INSPECTION instead.
        initElasticURLS(context, "InspectionForm");
        // Must follow the rebuild above, because elasticInboxURL holds whatever module was
        // initialised last.
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_INSPECTION", isForceDownloadMetaEnabled, listener);
    }
    /*
   * This service is only specific to  inspection
   * */
    public void downloadInspectionTransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "InspectionForm");
        // This is the metadata URL, the only one whose %FN% placeholder is filled with the group
        // name from getGroupName.
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_INSPECTION", isForceDownloadMetaEnabled, listener);
    }
    /*
   * This service is only specific to  inspection
   * */
    public void downloadInspectionBrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "InspectionForm");
        // The branding URL carries only the installation code and tenant id, so it comes out the
        // same for every module.
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_INSPECTION", isForceDownloadMetaEnabled, listener);
    }

    /*
    * Downloading all types of meta for service order like inbox, transact and branding according to the acl
    * */
    public void downloadCompleteSOMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // Gated on SB_SERVICE_ORDER; if the check fails, none of the three requests is started.
        if(AccessContoller.getInstance().checkACL(context,"SB_SERVICE_ORDER")) {
            initElasticURLS(context, "ServiceOrder");
            downloadSOInboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadSOTransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadSOBrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }
    /*
     * Downloading the inbox meta for pms ticket according to the acl
     * */
    public void downloadCompletePMSMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // Uses the same SB_SERVICE_ORDER permission as the service-order meta, but downloads only
        // the inbox meta.
        if(AccessContoller.getInstance().checkACL(context,"SB_SERVICE_ORDER")) {
            // PMSTickets matches no case in getGroupName, so the metadata URL built alongside
            // starts from an empty group. Only the inbox URL is sent from here.
            initElasticURLS(context, "PMSTickets");
            downloadInboxMeta(context, "PMSTickets",isForceDownloadMetaEnabled, listener);
        }
    }

    /**
     * Get bulk checklist meta from elastic
     *
     * @param context
     * @param refresh flag for force download
     * @param downloadMetaListener
     */
    public void downloadBulkChecklistMeta(Context context, boolean refresh, ResultReceiver downloadMetaListener) {
        // The module name, space included, is put into the %SBN% placeholder as is, because
        // String.replace applies no URL encoding.
        initElasticURLS(context, "Bulk CheckList");
        // downloadInboxMeta rebuilds the URLs with the same name before reading them, and also
        // sends this name as sb_name.
        downloadInboxMeta(context, "Bulk CheckList", refresh, downloadMetaListener);
    }

    /**
    * This service is only specific to  Service Order
    * */
    public void downloadSOInboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // Built from ServiceOrder, but sent with sb_name SERVICE_ORDER.
        initElasticURLS(context, "ServiceOrder");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SERVICE_ORDER", isForceDownloadMetaEnabled, listener);
    }


    /**
     * This is generic inbox meta downloader method for all service modules like PMS, PR, PRDSP, etc
     * */
    public void downloadInboxMeta(Context context, String moduleName, boolean isForceDownloadMetaEnabled, ResultReceiver listener) {
        // Generic path: the same moduleName feeds both the URL and sb_name. The module-specific
        // methods instead send an upper-case constant as sb_name.
        initElasticURLS(context, moduleName);
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, moduleName, isForceDownloadMetaEnabled, listener);
    }

    /**
     * This service is only specific to  Service Order
     * */
    public void downloadSOTransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // Service-order metadata URL, whose %FN% gets the group name derived from the ServiceOrder
        // roles.
        initElasticURLS(context, "ServiceOrder");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SERVICE_ORDER", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Service Order
     * */
    public void downloadSOBrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // Branding for service order. Only the sb_name sent with it differs from the other
        // modules' branding requests.
        initElasticURLS(context, "ServiceOrder");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SERVICE_ORDER", isForceDownloadMetaEnabled, listener);
    }


    /*
    * Downloading all types of meta for service quote like inbox, transact and branding according to the acl
    * */
    public void downloadCompleteSQMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // Gated on SB_SERVICE_QUOTE. Each of the three calls below rebuilds the ServiceQuote URLs
        // before starting its request.
        if(AccessContoller.getInstance().checkACL(context,"SB_SERVICE_QUOTE")) {
            initElasticURLS(context, "ServiceQuote");
            downloadSQInboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadSQTransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadSQBrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }
    /**
     * This service is only specific to  Service Quote
     * */
    public void downloadSQInboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ServiceQuote");
        // URLs are built from ServiceQuote, while sb_name is SERVICE_QUOTE.
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SERVICE_QUOTE", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Service Quote
     * */
    public void downloadSQTransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ServiceQuote");
        // The group name in this metadata URL comes from the ServiceQuote role strings in
        // getGroupName.
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SERVICE_QUOTE", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Service Quote
     * */
    public void downloadSQBrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ServiceQuote");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SERVICE_QUOTE", isForceDownloadMetaEnabled, listener);
    }


    /*
* Downloading all types of meta for Purchase order like inbox, transact and branding according to the acl
* */
    public void downloadCompletePOMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // Purchase-order meta is gated on SB_PARTS_ORDER, while its requests carry sb_name
        // PURCHASE_ORDER.
        if(AccessContoller.getInstance().checkACL(context,"SB_PARTS_ORDER")) {
            initElasticURLS(context, "PurchaseOrder");
            downloadPOInboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadPOTransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadPOBrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }
    /**
     * This service is only specific to  Purchase Order
     * */
    public void downloadPOInboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "PurchaseOrder");
        // URLs are built from PurchaseOrder; the service receives PURCHASE_ORDER as sb_name.
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "PURCHASE_ORDER", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Purchase Order
     * */
    public void downloadPOTransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "PurchaseOrder");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "PURCHASE_ORDER", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Purchase Order
     * */
    public void downloadPOBrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "PurchaseOrder");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "PURCHASE_ORDER", isForceDownloadMetaEnabled, listener);
    }

    /**
     * This service is only specific to  Order Return
     * */
    public void downloadCompleteORMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // Gated on SB_RETURNS, which is also the sb_name its three requests send.
        if(AccessContoller.getInstance().checkACL(context,"SB_RETURNS")) {
            initElasticURLS(context, "OrderReturn");
            downloadORInboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadORTransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadORBrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }

    /**
     * This service is only specific to  Order Return
     * */
    public void downloadORInboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "OrderReturn");
        // URLs use the OrderReturn form name, while the bundle carries SB_RETURNS.
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_RETURNS", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Order Return
     * */
    public void downloadORTransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "OrderReturn");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_RETURNS", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Order Return
     * */
    public void downloadORBrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "OrderReturn");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_RETURNS", isForceDownloadMetaEnabled, listener);
    }

    /**
     * This service is only specific to  Claim
     * */
    public void downloadCompleteClaimMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // For claims, the ACL name SB_WARRANTY doubles as sb_name, and the URLs use the form name
        // Claim.
        if(AccessContoller.getInstance().checkACL(context,"SB_WARRANTY")) {
            initElasticURLS(context, "Claim");
            downloadClaimInboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadClaimTransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadClaimBrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }
    /**
     * This service is only specific to  Claim
     * */
    public void downloadClaimInboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "Claim");
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_WARRANTY", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Claim
     * */
    public void downloadClaimTransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "Claim");
        // The metadata URL's group comes from the Claim role strings, which include the shared
        // technician role.
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_WARRANTY", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Claim
     * */
    public void downloadClaimBrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "Claim");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_WARRANTY", isForceDownloadMetaEnabled, listener);
    }


    /**
     * This service is only specific to  Product Support
     * */
    public void downloadCompletePRDSPMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // getGroupName sets no technician role for ProductSupport, so its group comes from the
        // customer, dealer and company roles and the client override.
        if(AccessContoller.getInstance().checkACL(context,"SB_SUPPORT")) {
            initElasticURLS(context, "ProductSupport");
            downloadPRDSP_InboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadPRDSP_TransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadPRDSP_BrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }
    /**
     * This service is only specific to  Product Support
     * */
    public void downloadPRDSP_InboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ProductSupport");
        // URLs are built from ProductSupport; sb_name is SB_SUPPORT.
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_SUPPORT", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Product Support
     * */
    public void downloadPRDSP_TransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ProductSupport");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_SUPPORT", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Product Support
     * */
    public void downloadPRDSP_BrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ProductSupport");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_SUPPORT", isForceDownloadMetaEnabled, listener);
    }


    /**
     * This service is only specific to  Parts Support
     * */
    public void downloadCompletePRTSPMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // The module name PartSupport is what getGroupName switches on, even though the role
        // strings it picks are spelled PartsSupport.
        if(AccessContoller.getInstance().checkACL(context,"SB_PARTS_SUPPORT")) {
            initElasticURLS(context, "PartSupport");
            downloadPRTSP_InboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadPRTSP_TransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadPRTSP_BrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }
    /**
     * This service is only specific to  Parts Support
     * */
    public void downloadPRTSP_InboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "PartSupport");
        // URLs are built from PartSupport, with SB_PARTS_SUPPORT as sb_name.
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_PARTS_SUPPORT", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Parts Support
     * */
    public void downloadPRTSP_TransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "PartSupport");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_PARTS_SUPPORT", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Parts Support
     * */
    public void downloadPRTSP_BrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "PartSupport");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_PARTS_SUPPORT", isForceDownloadMetaEnabled, listener);
    }

    /**
     * This service is only specific to  Service Plan
     * */
    public void downloadCompleteSRVCPLN_Meta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // Gated on SB_SERVICE_PLAN; the requests are sent with sb_name SERVICE_PLAN.
        if(AccessContoller.getInstance().checkACL(context,"SB_SERVICE_PLAN")) {
            initElasticURLS(context, "ServicePlan");
            downloadSRVCPLN_InboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadSRVCPLN_TransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadSRVCPLN_BrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }
    /**
     * This service is only specific to  Service Plan
     * */
    public void downloadSRVCPLN_InboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ServicePlan");
        // The URLs use the form name ServicePlan, which has its own case in getGroupName.
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SERVICE_PLAN", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Service Plan
     * */
    public void downloadSRVCPLN_TransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ServicePlan");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SERVICE_PLAN", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Service Plan
     * */
    public void downloadSRVCPLN_BrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ServicePlan");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SERVICE_PLAN", isForceDownloadMetaEnabled, listener);
    }

    /**
     * This service is only specific to  Plan Registration
     * */
    public void downloadCompletePLANREG_Meta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // PlanRegistration matches no case in getGroupName. Its metadata URL's group therefore
        // starts empty and is set only if a later check matches.
        if(AccessContoller.getInstance().checkACL(context,"SB_PLAN_REGISTRATION")) {
            initElasticURLS(context, "PlanRegistration");
            downloadPLANREG_InboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadPLANREG_TransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadPLANREG_BrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }
    /**
     * This service is only specific to  Plan Registration
     * */
    public void downloadPLANREG_InboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "PlanRegistration");
        // URLs are built from PlanRegistration; sb_name is SB_PLAN_REGISTRATION.
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_PLAN_REGISTRATION", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Plan Registration
     * */
    public void downloadPLANREG_TransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "PlanRegistration");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_PLAN_REGISTRATION", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Plan Registration
     * */
    public void downloadPLANREG_BrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "PlanRegistration");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_PLAN_REGISTRATION", isForceDownloadMetaEnabled, listener);
    }

    /**
     * This service is only specific to  Product Registration
     * */
    public void downloadCompletePRDREG_Meta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        // ProductRegistration is the only case whose starting group is none rather than customer.
        if(AccessContoller.getInstance().checkACL(context,"SB_REGISTRATION")) {
            initElasticURLS(context, "ProductRegistration");
            downloadPRDREG_InboxMeta(context, isForceDownloadMetaEnabled, listener);
            downloadPRDREG_TransactMeta(context, isForceDownloadMetaEnabled, listener);
            downloadPRDREG_BrandingMeta(context, isForceDownloadMetaEnabled, listener);
        }
    }
    /**
     * This service is only specific to  Product Registration
     * */
    public void downloadPRDREG_InboxMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ProductRegistration");
        // URLs are built from ProductRegistration, sent with sb_name SB_REGISTRATION.
        startIntentService(context, "Meta", "KEY_META", elasticInboxURL, "SB_REGISTRATION", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Product Registration
     * */
    public void downloadPRDREG_TransactMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ProductRegistration");
        startIntentService(context, "Meta", "KEY_META", elasticMetaURL, "SB_REGISTRATION", isForceDownloadMetaEnabled, listener);
    }
    /**
     * This service is only specific to  Product Registration
     * */
    public void downloadPRDREG_BrandingMeta(Context context, boolean isForceDownloadMetaEnabled, ResultReceiver listener){
        initElasticURLS(context, "ProductRegistration");
        startIntentService(context, "Meta", "KEY_META", elasticBrandingURL, "SB_REGISTRATION", isForceDownloadMetaEnabled, listener);
    }


    /*
     * This method sets the required elastic URLs and will be added with the necessary parameters like installation code,
    * tenantId, SBName and GroupName for downloading the meta and branding data
    * */
    private void initElasticURLS(Context context, String sbName){
        // Any IOException, whether raised while opening, loading or closing the asset, lands in
        // the fallback branch, which rebuilds all three URLs from built-in templates.
        try {
            InputStream urlInputStream = context.getAssets().open("elastic_meta_urls.properties");
            META_PROPERTIES.load(urlInputStream);
            // getProperty returns null for a missing key. The trim calls below would then throw a
            // NullPointerException, which this IOException catch does not handle.
            ELASTIC_BASE_URL = META_PROPERTIES.getProperty("ELASTIC_BASE_URL");
            ELASTIC_INBOX_SERVICE_URL = META_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
            ELASTIC_META_SERVICE_URL = META_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
            ELASTIC_BRANDING_URL = META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");

            // The base URL and the filled template are each trimmed and then joined directly, so
            // any separator between them must already be part of one of the two strings.
            elasticInboxURL = ELASTIC_BASE_URL.trim()+updateElasticInboxUrl(context, ELASTIC_INBOX_SERVICE_URL, sbName).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim()+updateElasticMetaUrl(context, ELASTIC_META_SERVICE_URL, sbName).trim();
            // Branding takes no module, so sbName is not passed here.
            elasticBrandingURL = ELASTIC_BASE_URL.trim()+updateElasticBrandingUrl(context, ELASTIC_BRANDING_URL).trim();

            urlInputStream.close();
        }catch (IOException e){
            // Built-in base used only when the asset cannot be read.
            ELASTIC_BASE_URL = "https://meta-search.example:9243/";
            // With installation code ABC, tenant 7 and module Claim, this becomes
            // meta-form-inbox/inbox/_search?q=installationCode:ABC%20AND%20tenantId:7%20AND%20sbName:Claim.
            // The %20 escapes stay as they are because only the named placeholders are replaced.
            ELASTIC_INBOX_SERVICE_URL = "meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
            // Same pattern as the inbox template plus %FN%, which updateElasticMetaUrl fills with
            // the group name.
            ELASTIC_META_SERVICE_URL = "meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
            // There is no built-in branding template. This reuses the value from any earlier
            // successful load, or an empty string, in which case elasticBrandingURL becomes the
            // base URL alone.
            ELASTIC_BRANDING_URL = META_PROPERTIES.getProperty("ELASTIC_BRANDING_URL", "");

            // Same assembly as in the try branch, now using the defaults.
            elasticInboxURL = ELASTIC_BASE_URL.trim()+updateElasticInboxUrl(context, ELASTIC_INBOX_SERVICE_URL, sbName).trim();
            elasticMetaURL = ELASTIC_BASE_URL.trim()+updateElasticMetaUrl(context, ELASTIC_META_SERVICE_URL, sbName).trim();
            elasticBrandingURL = ELASTIC_BASE_URL.trim()+updateElasticBrandingUrl(context, ELASTIC_BRANDING_URL).trim();

        }
    }


    // INTERNALS

    private String updateElasticInboxUrl(Context context,String inURL, String sbName){
        // The tenant id is turned into a string by concatenation, for example 42 becomes "42".
        // This requires a user session with a tenant to be present.
        String tenantId = ""+CommonUtilities.getInstance().getUserSessionInfo(context).getTenant().getTenantId();
        String installationCode = Utils.geteInstallationCode(context);
        // String.replace swaps every occurrence of each placeholder without URL encoding. Any %FN%
        // in an inbox template is left untouched.
        return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", sbName);
    }

    private String updateElasticMetaUrl(Context context,String inURL, String sbName){
        String tenantId = ""+CommonUtilities.getInstance().getUserSessionInfo(context).getTenant().getTenantId();
        String installationCode = Utils.geteInstallationCode(context);
        // %FN% gets the group name computed from sbName and the user's roles, so the same module
        // can yield different metadata URLs for users in different groups.
        return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId).replace("%SBN%", sbName)
                .replace("%FN%", getGroupName(context, sbName));
    }

    private String updateElasticBrandingUrl(Context context,String inURL){
        String tenantId = ""+CommonUtilities.getInstance().getUserSessionInfo(context).getTenant().getTenantId();
        String installationCode = Utils.geteInstallationCode(context);
        // Only the installation code and tenant id are filled; this method has no module or group
        // placeholder to fill.
        return inURL.replace("%IC%", installationCode).replace("%TID%", tenantId);
    }

    /**
     * Maps a module name and the current user's roles to a group label. The switch picks four role
     * names and a starting group, then each passing role check overwrites the group, so the last
     * match wins. For example, ServiceOrder with both ServiceOrder_User_Save and ServiceOrder_Save
     * yields company, and with only ServiceOrder_User_Save it yields dealer.
     */
    public String getGroupName(Context activityContext, String sbName){

        // Every role name starts as an empty string, and an unmatched module name leaves them that
        // way.
        String dealerRoleStr = "";
        String adminRoleStr = "";
        String customerRoleStr = "";
        String userGroupType = "";
        String technicianRoleStr = "";

        // sbName must not be null, because switching on a null String throws a
        // NullPointerException.
        switch (sbName) {
            case "ServiceOrder":
                dealerRoleStr = "ServiceOrder_User_Save";
                adminRoleStr = "ServiceOrder_Save";
                customerRoleStr = "ServiceOrder_Customer_Save";
                // Only the five order, quote, return and claim modules name a technician role, and
                // they all name the same one.
                technicianRoleStr = "ServiceCalendarUser_Retrieve";
                userGroupType ="customer";
                break;
            case "ServiceQuote":
                dealerRoleStr = "ServiceQuote_User_Save";
                adminRoleStr = "ServiceQuote_Save";
                customerRoleStr = "ServiceQuote_Customer_Save";
                technicianRoleStr = "ServiceCalendarUser_Retrieve";
                userGroupType ="customer";
                break;
            case "PurchaseOrder":
                dealerRoleStr = "PurchaseOrder_User_Save";
                adminRoleStr = "PurchaseOrder_Save";
                customerRoleStr = "PurchaseOrder_Customer_Save";
                technicianRoleStr = "ServiceCalendarUser_Retrieve";
                userGroupType ="customer";
                break;
            case "OrderReturn":
                dealerRoleStr = "OrderReturn_User_Save";
                adminRoleStr = "OrderReturn_Save";
                customerRoleStr = "OrderReturn_Customer_Save";
                technicianRoleStr = "ServiceCalendarUser_Retrieve";
                userGroupType ="customer";
                break;
            case "Claim":
                dealerRoleStr = "Claim_User_Save";
                adminRoleStr = "Claim_Save";
                customerRoleStr = "Claim_Customer_Save";
                technicianRoleStr = "ServiceCalendarUser_Retrieve";
                userGroupType ="customer";
                break;
            // From here on no case sets technicianRoleStr, so for these modules the technician
            // check runs with an empty role name.
            case "ServicePlan":
                dealerRoleStr = "ServicePlan_User_Save";
                adminRoleStr = "ServicePlan_Save";
                customerRoleStr = "ServicePlan_Customer_Save";
                userGroupType ="customer";
                break;
            case "ProductSupport":
                dealerRoleStr = "ProductSupport_User_Save";
                adminRoleStr = "ProductSupport_Save";
                customerRoleStr = "ProductSupport_Customer_Save";
                userGroupType ="customer";
                break;
            case "PartSupport":
                dealerRoleStr = "PartsSupport_User_Save";
                adminRoleStr = "PartsSupport_Save";
                customerRoleStr = "PartsSupport_Customer_Save";
                userGroupType ="customer";
                break;
            case "ProductRegistration":
                dealerRoleStr = "ProductRegistration_User_Save";
                adminRoleStr = "ProductRegistration_Save";
                customerRoleStr = "ProductRegistration_Customer_Save";
                // The starting group none survives only if none of the role checks below pass.
                userGroupType ="none";
                break;
            case "InspectionForm":
                dealerRoleStr = "InspectionForm_User_Save";
                adminRoleStr = "InspectionForm_Save";
                customerRoleStr = "InspectionForm_Customer_Save";
                userGroupType ="customer";
                break;
            // Any other name, such as PMSTickets or PlanRegistration, leaves the starting group
            // empty.
            default:
                break;
        }

        // later checks take precedence: customer < dealer < technician < company
        if(CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, activityContext)){
            userGroupType = "customer";
        }

        if(CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, activityContext)){
            userGroupType = "dealer";
        }

        if(CommonUtilities.getInstance().isRoleAvailable(technicianRoleStr, activityContext)){
            userGroupType = "technician";
        }

        if(CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, activityContext)){
            userGroupType = "company";
        }

        // A client-specific override is applied last, after all role checks. The session's type
        // code, compared case-insensitively, replaces the group: AM and RM map to themselves, and
        // SDE or SDH both map to SDE. A null or any other type code keeps the role-based result.
        if (Utils.getInstance().isAClient("Bluestar")) {
            if (CommonUtilities.getInstance().getUserSessionInfo(activityContext).getTypeCode() != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(activityContext).getTypeCode().equalsIgnoreCase("AM"))
                userGroupType = "AM";
            else if (CommonUtilities.getInstance().getUserSessionInfo(activityContext).getTypeCode() != null &&
                    CommonUtilities.getInstance().getUserSessionInfo(activityContext).getTypeCode().equalsIgnoreCase("RM"))
                userGroupType = "RM";
            else if (CommonUtilities.getInstance().getUserSessionInfo(activityContext).getTypeCode() != null &&
                    (CommonUtilities.getInstance().getUserSessionInfo(activityContext).getTypeCode().equalsIgnoreCase("SDE") ||
                            CommonUtilities.getInstance().getUserSessionInfo(activityContext).getTypeCode().equalsIgnoreCase("SDH")))
                userGroupType = "SDE";
        }

        // Can return an empty string, for example for an unmatched module with no passing role
        // check. That empty value then fills %FN% in the metadata URL.
        return userGroupType;
    }

    /**
     * Overload for requests that are not meta. Each call starts CacheDownloadIntentService with a
     * fresh Intent, and DOWNLOAD_TYPE_NAME says which download to run. Optional values are added
     * only when non-null, so the service sees a missing key rather than a null value.
     */
    private void startIntentService(Context context, ResultReceiver listener, String requestName, String requestType, String postString, String labelType){
        Intent intent = new Intent(context, CacheDownloadIntentService.class);
        Bundle data = new Bundle();
        data.putString("DOWNLOAD_TYPE_NAME", requestType);
        data.putString("REQUEST_NAME", requestName);
        if (postString != null) {
            data.putString("postString", postString);
        }

        // ResultReceiver is Parcelable, so it can travel inside the Bundle and lets the service
        // report back to the caller.
        if (listener != null)
            data.putParcelable("intent_service_listener", listener);

        if(labelType != null)
            data.putString("KEY_LABEL_TYPE", labelType);

        intent.putExtras(data);
        // startService only hands the Intent over, so this method returns before any download has
        // run.
        context.startService(intent);
    }

    /**
     * Overload for meta requests. The force flag is always stored, even when false, while the URL,
     * listener and sb_name are added only when non-null. The parameter order differs from the
     * other overload, with the listener last.
     */
    private void startIntentService(Context context, String requestName, String requestType, String url, String sbName, boolean isForce, ResultReceiver listener){
        Intent intent = new Intent(context, CacheDownloadIntentService.class);
        Bundle data = new Bundle();
        data.putString("DOWNLOAD_TYPE_NAME", requestType);
        data.putString("REQUEST_NAME", requestName);
        data.putBoolean("FORCE_DOWNLOAD", isForce);

        if(url != null)
            data.putString("URL", url);

        if (listener != null)
            data.putParcelable("intent_service_listener", listener);

        if(sbName != null)
            data.putString("sb_name", sbName);

        intent.putExtras(data);
        context.startService(intent);
    }

    /**
     * Returns null when catalogNamesList is null; otherwise the de-duplicated names become a
     * request object. With downloadOnlyMissed and stored catalogs, the request becomes the stored
     * ones plus the new ones. For example, with A and B stored and B and C requested, a comparison
     * result of C gives A, B, C. With nothing stored, the requested set is used.
     */
    private CatalogNamesArray getCatalogNamesArray(Context activity, List<String> catalogNamesList, boolean downloadOnlyMissed){

        CatalogNamesArray finalRequestNames = null;
        if(catalogNamesList != null) {
            //retain unique catalogs
            List<String> catList = LocalizationHelper.getInstance().removeDuplicatesFromList(catalogNamesList);

            CatalogNamesArray requestObj = new CatalogNamesArray();
            requestObj = LocalizationHelper.getInstance().constructCatalogs(activity, catList);
            CatalogNamesArray diff = null;
            // The plain requested set is the default result, used when downloadOnlyMissed is off
            // or nothing is stored.
            finalRequestNames = requestObj;

            if(downloadOnlyMissed) {
                //get the list of locally stored catalogs
                List<CatalogItem> catalogs = LocalizationHelper.getInstance().retrieveCatalogsFromDB(activity);
                //construct the request object from the locally stored catalogs

                diff = LocalizationHelper.getInstance().constructRequestForDBCatalogs(catalogs);

                // A null or empty stored request leaves the default from above in place.
                if (diff != null && diff.getCatalogNames().size() > 0) {
                    //compare DB catalogs with incoming catalogsData list.
                    CatalogNamesArray newCats = LocalizationHelper.getInstance().compareWithDBCatalogs(activity, requestObj, catalogs);
                    if (newCats != null && newCats.getCatalogNames() != null && newCats.getCatalogNames().size() > 0) {
                        // Stored catalogs come first in the final request, followed by the new
                        // ones in the order the comparison returned them.
                        for (int i = 0; i < newCats.getCatalogNames().size(); i++) {
                            //add into old catalogs list
                            diff.getCatalogNames().add(newCats.getCatalogNames().get(i));
                        }
                    }
                    //request with total catalogs
                    finalRequestNames = diff;

                }

            }
        }
        return finalRequestNames;
    }

    /**
     * Returns null when labelCodes is null, so the request goes out without a body. With
     * downloadOnlyMissed and stored labels, the request holds the stored labels plus the new ones
     * from compareLabelsWithDBList. Otherwise it is built only from the de-duplicated requested
     * codes.
     */
    private String getApplicationLabelEntityJson(Context context, List<String> labelCodes, String itemType, boolean downloadOnlyMissed){

        ApplicationLabelEntity appLabelsEntityObj;
        List<ApplicationLabel> appLabelCodes;
        String jsonString = null;

        if(labelCodes != null ) {
            List<String> labelCodesList = LocalizationHelper.getInstance().removeDuplicatesFromList(labelCodes);
            appLabelCodes = new ArrayList<ApplicationLabel>();

            List<ApplicationLabelEntity> diffStoredInDB;

            if(downloadOnlyMissed) {
                //get the applicationLabelsList from DB for comparison
                diffStoredInDB = LocalizationHelper.getInstance().retrieveLabelsFromDB(context, itemType);


                // A missing or empty stored set falls back to the requested codes, exactly as when
                // downloadOnlyMissed is off.
                if (diffStoredInDB != null && diffStoredInDB.size() > 0) {
                    appLabelCodes = LocalizationHelper.getInstance().getListOfApplicationLabels(context, diffStoredInDB);

                    // The result's size is read directly, so this comparison is expected to return
                    // a list, possibly empty, never null.
                    List<ApplicationLabel> newLabels = LocalizationHelper.getInstance().compareLabelsWithDBList(labelCodesList, diffStoredInDB);
                    if (newLabels.size() > 0) {
                        for (int i = 0; i < newLabels.size(); i++) {
                            appLabelCodes.add(newLabels.get(i));
                        }
                    }
                } else {
                    appLabelCodes = LocalizationHelper.getInstance().constructApplicationLabels(labelCodesList);
                }
            } else {
                appLabelCodes = LocalizationHelper.getInstance().constructApplicationLabels(labelCodesList);
            }

            // Wraps the final list in the entity that Gson then serialises into the POST body.
            appLabelsEntityObj = LocalizationHelper.getInstance().getApplicationLabelsEntity(context, appLabelCodes);

            Gson gson = new Gson();
            jsonString = gson.toJson(appLabelsEntityObj);
        }

        return jsonString; 
    }

    /**
     * Mirror of the label builder, for messages. A null msgCodes gives null, which drops the body
     * from the bundle. When downloadOnlyMissed finds stored messages, the request holds those plus
     * the new ones; otherwise it holds only the requested codes.
     */
    private String getApplicationMessageEntityJson(Context context, List<String> msgCodes, String itemType, boolean downloadOnlyMissed){

        AppMessageEntity appMessageEntity;
        List<AppMessage> requestMsgCodes;
        String jsonString = null;

        //retain unique codes
        if(msgCodes != null ) {
            List<String> msgCodesList = LocalizationHelper.getInstance().removeDuplicatesFromList(msgCodes);

            //prepare the JSON from the msgCodesList required for the server call
            //1. convert codes to entity. 2. get entity json
            System.out.println(" localizationMessagesListener  ==> ");

            requestMsgCodes = new ArrayList<AppMessage>();

            List<AppMessageEntity> diffMsgListStoredInDB;

            if(downloadOnlyMissed) {
                //get the applicationMessagesList from DB for comparison
                diffMsgListStoredInDB = LocalizationHelper.getInstance().retrieveMsgsFromDB(context, itemType);

                // Same fallback as for labels: with no stored messages, only what was asked for is
                // requested.
                if (diffMsgListStoredInDB != null && diffMsgListStoredInDB.size() > 0) {
                    requestMsgCodes = LocalizationHelper.getInstance().getListOfApplicationMsgs(context, diffMsgListStoredInDB);
                    // As with labels, size is read directly on the result, so the comparison must
                    // return a list rather than null.
                    List<AppMessage> newMsgs = LocalizationHelper.getInstance().compareMsgsWithDBList(msgCodesList, diffMsgListStoredInDB);
                    if (newMsgs.size() > 0) {
                        for (int i = 0; i < newMsgs.size(); i++) {
                            requestMsgCodes.add(newMsgs.get(i));
                        }
                    }
                } else {
                    requestMsgCodes = LocalizationHelper.getInstance().constructApplicationMessages(msgCodesList);
                }
            } else {
                requestMsgCodes = LocalizationHelper.getInstance().constructApplicationMessages(msgCodesList);
            }
            // The entity built here is what Gson serialises below; with an empty requestMsgCodes
            // it still produces a body.
            appMessageEntity = LocalizationHelper.getInstance().getAppMessageEntity(context, requestMsgCodes);

            Gson gson = new Gson();
            jsonString = gson.toJson(appMessageEntity);
        }

        return jsonString;
    }


    /**
     * Loads already cached data into memory without any network call: app properties JSON from
     * preferences, then stored labels, messages and catalogs. Each part is set only when present
     * and non-empty; otherwise the existing in-memory value is left as it was. All steps share one
     * try, so an exception in any step skips every later one.
     */
    public void initializeLocalData(Context context) {
        try {

            String appProperties = CommonUtilities.getInstance().getPreference(context, "app_properties");

            if (appProperties != null && !appProperties.isEmpty()) {
                // Gson parses the stored JSON into AppProperties. A syntax error throws here and
                // ends the method through the catch below, before labels are read.
                AppPropertiesHolder.getInstance().setAppProperties(new Gson().fromJson(appProperties, AppProperties.class));
            }

            // The item types labels and messages match those used when the requests were built, so
            // the same stored sets are read back.
            List<ApplicationLabelEntity> appLabels = LocalizationHelper.getInstance().retrieveLabelsFromDB(context, "labels");
            if (appLabels != null && appLabels.size() > 0) {
                LocalizationHelper.getInstance().setApplicationLabels(context, appLabels);
            }

            List<AppMessageEntity> appMessages = LocalizationHelper.getInstance().retrieveMsgsFromDB(context, "messages");
            if (appMessages != null && appMessages.size() > 0) {
                LocalizationHelper.getInstance().setApplicationMessages(appMessages);
            }

            List<CatalogItem> catalogs = LocalizationHelper.getInstance().retrieveCatalogsFromDB(context);
            if (catalogs != null && catalogs.size() > 0) {
                LocalizationHelper.getInstance().setCatalogsData(catalogs);
            }
        }
        catch (Exception e){
            // Failures are only printed, and callers get no signal. Empty holders afterwards can
            // mean either that nothing was cached or that a step failed.
            e.printStackTrace();
        }
    }
}
