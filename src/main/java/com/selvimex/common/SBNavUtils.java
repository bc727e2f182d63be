/*
 * Routes a record name such as SERVICE_ORDER or SB_INSPECTION, plus an entity id, to the Android
 * screen that shows it, either by starting an intent at once or after fetching data first. The
 * usual online path is an open helper that checks access, calls initElasticURLS to build the meta,
 * branding and inbox search URLs, then calls loadMetaAndDetails. Its background task caches those
 * definitions through OfflineDataHelper, GetDetailsAsyncPost then fetches the entity, and one of
 * the two listener classes starts the matching template screen. These steps share instance fields,
 * chiefly mzContext, SB_NAME, prDialog, mode and the three elastic URL strings, so initElasticURLS
 * must run before any fetch and one instance should drive one navigation at a time. Offline opens
 * read the cached meta and branding JSON instead, and openNewActivity starts creation screens,
 * fetching meta first for inspections when INSPECTION_WITH_META is on.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;
import java.io.InputStream;
import java.util.Properties;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resource.ResourceTimeOff;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import org.json.JSONObject;
import android.content.Context;
import com.selvimex.domain.LocalizationCommonMessages;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.List;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.purchaseorder.PurchaseOrderAmount;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItemSerial;
import java.util.ArrayList;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.domain.resourceactivity.ResourceActivity;

/**
 * Keeps per-navigation state in instance fields rather than statics. The nested navigations in
 * openInspectionForWeberOffline and downloadInspectionForms run on a fresh instance, so the field
 * changes they cause stay off the instance that called them.
 */
public class SBNavUtils {

    /**
     * Raw service paths and base URL read from a properties asset by initElasticURLS. The fallback
     * templates carry %IC%, %TID%, %SBN% and %FN% placeholders, which the update*Url methods fill
     * before the full request URLs are built.
     */
    public String ELASTIC_BASE_URL = null;
    public String ELASTIC_BRANDING_URL = null;
    public String ELASTIC_INBOX_SERVICE_URL = null;
    public String ELASTIC_META_SERVICE_URL = null;
    /**
     * Progress dialog shared by loadMetaAndDetails, loadMetaOnly and moveToNewIndirectTime. Each
     * fetch replaces it with a new dialog in onPreExecute, and a listener keeps the instance that
     * was current when the listener was constructed.
     */
    ProgressDialog prDialog = null;
    /**
     * Activity used for every intent start, asset read and cache lookup. Each public entry point
     * sets it, and the async callbacks and listeners read it later on the UI thread, so it must
     * not be changed by another navigation in the meantime.
     */
    Activity mzContext;

    /**
     * Callback stored by loadMetaOnly and invoked from its onPostExecute with a null response once
     * the downloads end, whether they succeeded or not.
     */
    AsyncTaskListener listener = null;
    /**
     * Record name that picks the branch in both listeners and forms every cache key. The listeners
     * read this field when they run, not when the request began, so a later navigation on the same
     * instance changes which screen an earlier fetch opens.
     */
    String SB_NAME;
    /**
     * Screen mode kept by openIndirectTime and sent as the MODE extra by the IndirectTime branch
     * of EntityDetailsTaskListener; it stays -1 until that method runs.
     */
    int mode = -1;
    public Meta meta;
	/**
	 * First inspection form from the latest inspection response or offline array. The meta
	 * branches replace its form definition in place, since the local tempInsp variable refers to
	 * this same object.
	 */
	public InspectionForm inspectionForm;
    /**
     * All inspection forms parsed from the latest inspection response or offline JSON; element 0
     * is the one opened and the one saved to recents.
     */
    public InspectionForm[] formDefDataObject;

    /**
     * Dispatches a record name to its open helper with a fresh Bundle, so no caller extras travel
     * along. Matching is exact and case sensitive, and the SB_SERVICE_ORDER style aliases that the
     * bundle overload accepts are not handled here. A null, empty or whitespace-only name, or one
     * outside the switch, does nothing.
     */
    public void openItemFromSB(Activity mzContext, String SB_NAME, String entityId, int MODE, String entityStatus) {
        // Both fields are set before dispatch because openRegistration and openSupport pass the
        // SB_NAME field to initElasticURLS, and the async listeners read both fields later.
        this.mzContext = mzContext;
        this.SB_NAME = SB_NAME;

        if (SB_NAME != null && SB_NAME.trim().length() > 0) {
            switch (SB_NAME) {

                case "SERVICE_ORDER":
                    openServiceOrder(mzContext, entityId, MODE, SB_NAME, new Bundle());
                    break;

                case "SERVICE_QUOTE":

                    openServiceQuote(mzContext, entityId, MODE, SB_NAME, new Bundle());
                    break;

                case "PURCHASE_ORDER":
                    openPurchaseOrder(mzContext, entityId, MODE, SB_NAME, new Bundle());
                    break;

                case "SB_RETURNS":
                    openReturns(mzContext, entityId, MODE, SB_NAME, new Bundle());
                    break;

                case "SB_WARRANTY":
                    openWarrantyClaim(mzContext, entityId, MODE, SB_NAME, new Bundle());
                    break;

                case "SB_REGISTRATION":
                    openRegistration(mzContext, entityId, MODE, SB_NAME, entityStatus, new Bundle());
                    break;

                case "SB_INSPECTION":
                    openInspectionFormActivity(mzContext, entityId, MODE, SB_NAME, new Bundle());
                    break;

                // Only the lower-case spelling sb_forms matches here. It shares the inspection
                // path, and openInspection later maps it to the /pdi details endpoint.
                case "sb_forms":
                    openInspectionFormActivity(mzContext, entityId, MODE, SB_NAME, new Bundle());
                    break;

                case "SB_SUPPORT":
                    // Call Support activity or Fragment with Search
                    openSupport(mzContext, entityId, MODE, SB_NAME, entityStatus, new Bundle());
                    break;
                case "SB_PARTS_SUPPORT":
                    openSupport(mzContext, entityId, MODE, SB_NAME, entityStatus, new Bundle());
                    break;
                case "SERVICE_PLAN":
                    openServicePlan(mzContext, entityId, MODE, SB_NAME, new Bundle());
                    break;

                case "ReportTime":
                    openReportTime(mzContext, entityId, MODE, SB_NAME, new Bundle());
                    break;

                case "IndirectTime":
                    // IndirectTime overrides the caller's MODE from the status. Cancelled, Deleted
                    // or Rejected in any letter case give 3, any other non-null status gives 4,
                    // and a null status keeps MODE as passed. Example: status rejected gives 3 and
                    // Draft gives 4.
                    if (entityStatus != null) {
                        if (entityStatus.equalsIgnoreCase("Cancelled") || entityStatus.equalsIgnoreCase("Deleted") || entityStatus.equalsIgnoreCase("Rejected")) {
                            MODE = 3;
                        } else {
                            MODE = 4;
                        }

                    }
                    // openIndirectTime stores MODE in the mode field, and
                    // EntityDetailsTaskListener later sends that value as the MODE extra of the
                    // indirect time screen.
                    openIndirectTime(mzContext, entityId, MODE, SB_NAME,new Bundle());
                    break;

                case "SB_PARTNER360":
                    openChannel360(mzContext, entityId, MODE, SB_NAME,new Bundle());
                    break;

                default:
                    break;
            }
        }

    }
    /**
     * Same dispatch as openItemFromSB, but it forwards the caller's bundle, which the helpers fill
     * in and pass on. loadMetaAndDetails picks MyProductEntityDetailsTaskListener when that bundle
     * has isFromMyProducts set to true. It adds form_builder, which the other two dispatchers
     * lack. The purchase order, returns, warranty and quote helpers write into the bundle without
     * a null check, so the bundle must be non-null for those names.
     */
    public void openItemFromMyProducts(Activity mzContext, String SB_NAME, String entityId, int MODE, String entityStatus,Bundle myproductBundle) {
        this.mzContext = mzContext;
        this.SB_NAME = SB_NAME;

        if (SB_NAME != null && SB_NAME.trim().length() > 0) {
            switch (SB_NAME) {

                case "SERVICE_ORDER":
                    openServiceOrder(mzContext, entityId, MODE, SB_NAME, myproductBundle);
                    break;

                case "SERVICE_QUOTE":

                    openServiceQuote(mzContext, entityId, MODE, SB_NAME, myproductBundle);
                    break;

                case "PURCHASE_ORDER":
                    openPurchaseOrder(mzContext, entityId, MODE, SB_NAME, myproductBundle);
                    break;

                case "SB_RETURNS":
                    openReturns(mzContext, entityId, MODE, SB_NAME, myproductBundle);
                    break;

                case "SB_WARRANTY":
                    openWarrantyClaim(mzContext, entityId, MODE, SB_NAME, myproductBundle);
                    break;

                case "SB_REGISTRATION":
                    openRegistration(mzContext, entityId, MODE, SB_NAME, entityStatus, myproductBundle);
                    break;

                case "SB_INSPECTION":
                    openInspectionFormActivity(mzContext, entityId, MODE, SB_NAME, myproductBundle);
                    break;

                case "sb_forms":
                    openInspectionFormActivity(mzContext, entityId, MODE, SB_NAME, myproductBundle);
                    break;

                case "SB_SUPPORT":
                    // Call Support activity or Fragment with Search
                    openSupport(mzContext, entityId, MODE, SB_NAME, entityStatus, myproductBundle);
                    break;
                case "SB_PARTS_SUPPORT":
                    openSupport(mzContext, entityId, MODE, SB_NAME, entityStatus, myproductBundle);
                    break;
                case "SERVICE_PLAN":
                    openServicePlan(mzContext, entityId, MODE, SB_NAME, myproductBundle);
                    break;

                case "ReportTime":
                    openReportTime(mzContext, entityId, MODE, SB_NAME, myproductBundle);
                    break;

                // Same status-to-MODE mapping as in the overload without a bundle: Cancelled,
                // Deleted or Rejected give 3, other non-null statuses give 4.
                case "IndirectTime":
                    if (entityStatus != null) {
                        if (entityStatus.equalsIgnoreCase("Cancelled") || entityStatus.equalsIgnoreCase("Deleted") || entityStatus.equalsIgnoreCase("Rejected")) {
                            MODE = 3;
                        } else {
                            MODE = 4;
                        }

                    }
                    openIndirectTime(mzContext, entityId, MODE, SB_NAME,myproductBundle);
                    break;

                case "SB_PARTNER360":
                    openChannel360(mzContext, entityId, MODE, SB_NAME,myproductBundle);
                    break;

                // form_builder skips initElasticURLS and the meta download and goes straight to
                // the details request, so no meta is cached for this name.
                case "form_builder":
                    openFormDefinition(mzContext,entityId,MODE,SB_NAME,myproductBundle);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Starts the details request directly with EntityDetailsTaskListener, with no meta download
     * and no progress dialog of its own; the listener gets whatever prDialog holds, possibly null.
     * Nothing happens when the bundle or the entity id is null. The caller must supply
     * SERVICE_URL, since it is read and written back unchanged. The listener then takes its
     * form_builder branch because openItemFromMyProducts set SB_NAME before calling here.
     */
    private void openFormDefinition(Activity mzContext, String entityId, int mode, String sb_name, Bundle inBundle) {

        if (inBundle != null && entityId != null) {

            String selId = entityId;
            String serviceUrl = inBundle.getString("SERVICE_URL");
            inBundle.putString("SELECTED_ENTITY_ID", selId);
            inBundle.putString("SERVICE_URL", serviceUrl);

            new GetDetailsAsyncPost(mzContext, selId, inBundle, new EntityDetailsTaskListener(inBundle,prDialog)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }


        }

    /**
     * Opens a new inspection from an offline customer record. OFFLINE_FORM_OBJECT is parsed as a
     * BusinessEntity, and its code joined to the form type held by CDBOfflineDataHolder gives the
     * document id: code C100 and type SDS give C100_SDS. If CouchbaseHandler finds that document
     * under channelpartner_forms, its entityData string goes into the bundle as InspectionForm and
     * openNewActivity opens SB_INSPECTION. Otherwise a localized form-not-applicable dialog
     * appears. A bundle without the key does nothing.
     */
    public void openInspectionForWeberOffline(Activity mzContext,Bundle bundle){
        /*1.Get the customer code and check the corressponding form is applicable for customer or not*/
        if(bundle !=null && bundle.getString("OFFLINE_FORM_OBJECT")!=null){
            String businessEntityString=bundle.getString("OFFLINE_FORM_OBJECT");
            BusinessEntity businessEntity=new Gson().fromJson(businessEntityString,BusinessEntity.class);
            String customerCode=businessEntity.getCode();
            String formType= CDBOfflineDataHolder.getInstance().getWeberSelectedFormType();
            String formDocCode=customerCode+"_"+formType;
            // The lookup returns null when no document with that id exists, which sends control to
            // the dialog branch below instead of opening the inspection.
            Document document=CouchbaseHandler.getInstance().getDocumentIfExist(formDocCode,"channelpartner_forms");
            if(document !=null){
                String inspectionform=(String)document.getProperty("entityData");
                bundle.putBoolean("DOWNLOADD_FORM_DEF",true);
                bundle.putString("InspectionForm",inspectionform);
                // The bundle passed on carries DOWNLOADD_FORM_DEF and the stored form JSON
                // together with every extra the caller had put in it.
                new SBNavUtils().openNewActivity(mzContext,"SB_INSPECTION",bundle);
            }else{
                CommonUtilities.getInstance().showDialog(mzContext,null,"info", LocalizationHelper.getInstance().getLocaleMessageString(mzContext.getResources().getString(R.string.msg_label_form_not_applicable),"form not applicable"),"ok");
            }

        }
    }

    /**
     * Chooses between requesting inspection forms and opening the partner view. When the bundle
     * has a FORM_TYPE key and the isAClient check passes, a FORM_TYPE of SDS in any letter case
     * requests SDS forms and any other non-null value requests Competitor forms. A present but
     * null FORM_TYPE does nothing at all. In every other case the partner360 screen opens with the
     * entity id as CUSTOMER_ID.
     */
    private void openChannel360(Activity mzContext, String entityId, int mode, String sb_name, Bundle bundle) {


        if(bundle !=null && bundle.containsKey("FORM_TYPE") && Utils.getInstance().isAClient("weber")){
            if(bundle.getString("FORM_TYPE")!=null){
                if(bundle.getString("FORM_TYPE").equalsIgnoreCase("SDS")) {
                    downloadInspectionForms(mzContext, "SB_INSPECTION", "SDS", bundle);
                }else{
                    downloadInspectionForms(mzContext, "SB_INSPECTION", "Competitor", bundle);
                }

            }

        }else {
            // The partner view gets only CUSTOMER_ID; the bundle's other extras are not forwarded.
            String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_VIEW_PARTNER360");
            Intent intent = new Intent(intentName);
            intent.setPackage(mzContext.getPackageName());
            intent.putExtra("CUSTOMER_ID", entityId);
            mzContext.startActivity(intent);
        }
    }

    /**
     * Main dispatcher for callers that pass extras. Besides the plain names it accepts the
     * SB_SERVICE_ORDER, SB_SERVICE_QUOTE and SB_PARTS_ORDER aliases and SB_LIVE_SUPPORT. The alias
     * itself, not the plain name, travels on as SB_NAME, and initElasticURLS, the URL builders and
     * both listeners list both spellings, so either one reaches the same screens. It has no
     * form_builder case.
     */
    public void openItemFromSB(Activity mzContext, String SB_NAME, String entityId, int MODE, String entityStatus, Bundle inBundle) {
        this.mzContext = mzContext;
        this.SB_NAME = SB_NAME;

        if (SB_NAME != null && SB_NAME.trim().length() > 0) {
            switch (SB_NAME) {

                // Live support opens at once with the caller's bundle as its extras; there is no
                // access check and no fetch.
                case "SB_LIVE_SUPPORT":
                    openLiveSupportActivity(mzContext, entityId, MODE, SB_NAME, inBundle);
                    break;

                case "SB_SERVICE_ORDER":
                case "SERVICE_ORDER":
                    openServiceOrder(mzContext, entityId, MODE, SB_NAME, inBundle);
                    break;

                case "SB_SERVICE_QUOTE":
                case "SERVICE_QUOTE":
                    openServiceQuote(mzContext, entityId, MODE, SB_NAME, inBundle);
                    break;

                case "SB_PARTS_ORDER":
                case "PURCHASE_ORDER":
                    openPurchaseOrder(mzContext, entityId, MODE, SB_NAME, inBundle);
                    break;

                case "SB_RETURNS":
                    openReturns(mzContext, entityId, MODE, SB_NAME, inBundle);
                    break;

                case "SB_WARRANTY":
                    openWarrantyClaim(mzContext, entityId, MODE, SB_NAME, inBundle);
                    break;

                case "SB_REGISTRATION":
                    openRegistration(mzContext, entityId, MODE, SB_NAME, entityStatus, inBundle);
                    break;

                case "SB_INSPECTION":
                    openInspectionFormActivity(mzContext, entityId, MODE, SB_NAME, inBundle);
                    break;

                case "sb_forms":
                    openInspectionFormActivity(mzContext, entityId, MODE, SB_NAME, inBundle);
                    break;

                case "SB_SUPPORT":
                    // Call Support activity or Fragment with Search
                    openSupport(mzContext, entityId, MODE, SB_NAME, entityStatus, inBundle);
                    break;
                case "SB_PARTS_SUPPORT":
                    openSupport(mzContext, entityId, MODE, SB_NAME, entityStatus, inBundle);
                    break;
                case "SERVICE_PLAN":
                    openServicePlan(mzContext, entityId, MODE, SB_NAME, inBundle);
                    break;

                case "ReportTime":
                    openReportTime(mzContext, entityId, MODE, SB_NAME, inBundle);
                    break;

                case "IndirectTime":
                    if (entityStatus != null) {
                        if (entityStatus.equalsIgnoreCase("Cancelled") || entityStatus.equalsIgnoreCase("Deleted") || entityStatus.equalsIgnoreCase("Rejected")) {
                            MODE = 3;
                        } else {
                            MODE = 4;
                        }

                    }
                    openIndirectTime(mzContext, entityId, MODE, SB_NAME,inBundle);
                    break;

                case "SB_PARTNER360":
                    openChannel360(mzContext, entityId, MODE, SB_NAME,inBundle);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Brings the foreground screen forward with inbox extras that select SB_INSPECTION and the NEW
     * option for the given serial number.
     */
    private void openInspectionForm(Activity mzContext, String entityId, int mode, String sb_name, Bundle inBundle) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
        Intent intent = new Intent(intentName);
        intent.setPackage(mzContext.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // This call overwrites the flag set on the line above, so the intent carries new-task,
        // clear-top and single-top only.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("SELECTED_INBOX_SRC", "SB_INSPECTION");
        intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
        intent.putExtra("SELECTED_SERIAL_NUM", entityId);
        intent.putExtra("SELECTED_SB_OPT", "NEW");
        mzContext.startActivity(intent);
    }

    /**
     * With FEATURE_INSP_LAUNCH_SUMMARY the inspection goes through the meta path in
     * openInspection. Otherwise the form activity starts at once with a new bundle, so the
     * caller's extras are dropped; the entity id goes as product_id and the screen name as
     * PDI_LIST.
     */
    private void openInspectionFormActivity(Activity mzContext, String entityId, int mode, String sb_name, Bundle inBundle) {
        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_INSP_LAUNCH_SUMMARY")) {
            openInspection(mzContext, entityId, mode, sb_name, inBundle);
        } else {
            // FROM_NAV_UTILS and SELECTED_SRC tell the started screen that the request came
            // through this dispatcher and which record name it was.
            String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSP_FORM_ACTIVITY");
            Intent intent = new Intent(intentName);
            intent.setPackage(mzContext.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString("product_id", entityId);
            bundle.putString("screenName", "PDI_LIST");
            bundle.putBoolean("isCompleted_required", false);
            bundle.putBoolean("FROM_NAV_UTILS", true);
            bundle.putString("SELECTED_SRC", sb_name);
            intent.putExtras(bundle);
            mzContext.startActivity(intent);
        }
    }

    /**
     * Prepares the meta-driven inspection fetch: it builds the search URLs, records the entity id
     * and picks the details endpoint by name, ignoring letter case. Any name other than the two
     * below keeps whatever SERVICE_URL the bundle already had. A null bundle is replaced, so
     * loadMetaAndDetails always has a bundle to write into.
     */
    private void openInspection(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        initElasticURLS(SB_NAME, mzContext);
        if (inBundle == null) {
            inBundle = new Bundle();
        }
        inBundle.putString("SELECTED_ENTITY_ID", entityId);
        // Example: sb_forms matches SB_FORMS here because equalsIgnoreCase is used, and it gets
        // the /pdi endpoint, while SB_INSPECTION gets /inspectionForm.
        if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
            inBundle.putString("SERVICE_URL", "/pdi");
        } else if (SB_NAME.equalsIgnoreCase("SB_INSPECTION")) {
            inBundle.putString("SERVICE_URL", "/inspectionForm");
        }
        loadMetaAndDetails(inBundle, SB_NAME);
    }

    private void openLiveSupportActivity(Activity mzContext, String entityId, int mode, String sb_name, Bundle inBundle) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_LIVE_SUPPORT");
        Intent intent = new Intent(intentName);
        intent.setPackage(mzContext.getPackageName());
        intent.putExtras(inBundle);
        mzContext.startActivity(intent);
    }

    /**
     * Starts the product information search with every extra of the caller's bundle; the intent
     * name comes from the ACTIVITY_PRODUCT_INFORMATION_SEARCH property.
     */
    public void openProductInfoSearchActivity(Activity mzContext, Bundle inBundle) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_INFORMATION_SEARCH");
        Intent intent = new Intent(intentName);
        // An existing instance of the target is brought forward and the activities above it are
        // closed. setFlags replaces any flags set earlier.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(mzContext.getPackageName());
        intent.putExtras(inBundle);
        mzContext.startActivity(intent);
    }

    /**
     * Starts customer 360 search with the caller's bundle. Like the product search, clear-top with
     * single-top hands the intent to an existing instance instead of stacking a second one.
     */
    public void openCustomer360SearchActivity(Activity mzContext, Bundle inBundle) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_CUSTOMER360");
        Intent intent = new Intent(intentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(mzContext.getPackageName());
        intent.putExtras(inBundle);
        mzContext.startActivity(intent);
    }

    /**
     * Opens the push notification screen with no extras. The flag set reuses an existing instance
     * at the top of the task rather than creating another.
     */
    public void launchPushNotificationActivity(Activity mzContext) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PUSH_NOTIFICATION");
        Intent intent = new Intent(intentName);
        intent.setPackage(mzContext.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mzContext.startActivity(intent);
    }

    /**
     * Opens the service overview screen with no extras, using the same reuse flags as the push
     * notification screen.
     */
    public void launchServiceOverviewActivity(Activity mzContext) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_OVERVIEW");
        Intent intent = new Intent(intentName);
        intent.setPackage(mzContext.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mzContext.startActivity(intent);
    }

    /**
     * Mirrors openInspectionForm but with SB_FORMS as the inbox source. Here too the second
     * setFlags call overwrites the first, so only new-task, clear-top and single-top apply.
     */
    private void openPDIForm(Activity mzContext, String entityId, int mode, String sb_name, Bundle inBundle) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
        Intent intent = new Intent(intentName);
        intent.setPackage(mzContext.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("SELECTED_INBOX_SRC", "SB_FORMS");
        intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
        intent.putExtra("SELECTED_SERIAL_NUM", entityId);
        intent.putExtra("SELECTED_SB_OPT", "NEW");
        mzContext.startActivity(intent);
    }

    /**
     * With REGISTARTION_WITH_META the registration is fetched through loadMetaAndDetails and
     * opened by a listener. Otherwise the registration view starts at once, with the entity id as
     * productNumber, the status as recordStatus and tabIndex 1, all nested under regViewBundle. No
     * SERVICE_URL is added, so the details request gets whatever the bundle already holds.
     */
    public void openRegistration(Activity mzContext, String entityId, int mode, String sb_name, String entityStatus, Bundle inBundle) {
        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "REGISTARTION_WITH_META")) {
            // The URLs are chosen by the SB_NAME field, not the sb_name parameter, so a direct
            // caller of this public method must set that field first; the dispatchers set it.
            initElasticURLS(SB_NAME, mzContext);
            if (inBundle == null) {
                inBundle = new Bundle();
            }
            inBundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(inBundle, SB_NAME);
        } else {
            // The direct view gets its own new bundle, so none of the caller's extras reach it.
            Bundle bundle = new Bundle();
            bundle.putString("productNumber", entityId);
            bundle.putString("recordStatus", entityStatus);
            bundle.putInt("tabIndex", 1);
            bundle.putBoolean("FROM_NAV_UTILS", true);
            String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_REGISTRATION_VIEW");
            Intent regViewInt = new Intent(intentName);
            regViewInt.setPackage(mzContext.getPackageName());
            regViewInt.putExtra("regViewBundle", bundle);
            mzContext.startActivity(regViewInt);
        }
    }

    /**
     * Has three outcomes. A matching tenant code opens the support edit screen directly. Otherwise
     * SUPPORT_WITH_META sends the record through the meta download and the details fetch.
     * Otherwise the support view opens at once. The tenant check is guarded against a missing
     * config source or tenant code, and either gap falls through to the feature check.
     */
    public void openSupport(Activity mzContext, String entityId, int mode, String sb_name, String entityStatus, Bundle inBundle) {
        // This edax branch returns after starting the edit screen, so the SUPPORT_WITH_META
        // check below does not run for it.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
            // The entity id goes in as both supportNumber and master_EntityCode, and sb_name as
            // SUPPORT_TYPE, so one screen serves both support kinds.
            Bundle bundle = new Bundle();
            bundle.putString("supportNumber", entityId);
            bundle.putString("master_EntityCode", entityId);
            bundle.putString("recordStatus", entityStatus);
            bundle.putString("SUPPORT_TYPE", sb_name);
            bundle.putBoolean("FROM_NAV_UTILS", true);
            String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SUPPORT_EDIT");
            Intent regViewInt = new Intent(intentName);
            regViewInt.setPackage(mzContext.getPackageName());
            regViewInt.putExtra("supViewBundle", bundle);
            mzContext.startActivity(regViewInt);
            return;
        }
        // When SUPPORT_WITH_META is on, the support record is fetched and opened by a listener,
        // like the order records.
        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "SUPPORT_WITH_META")) {
            // As in openRegistration, the field SB_NAME rather than sb_name picks the URL set, so
            // the field must already hold the support name.
            initElasticURLS(SB_NAME, mzContext);
            if (inBundle == null) {
                inBundle = new Bundle();
            }
            inBundle.putString("SELECTED_ENTITY_ID", entityId);
            // Only parts support gets an explicit endpoint here. For SB_SUPPORT the bundle's
            // existing SERVICE_URL, if any, is passed on unchanged.
            if (sb_name != null && !sb_name.trim().isEmpty() && sb_name.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
                // Default parts support URL, overridable from the bundled properties asset
                String serviceUrl = "/partssupport/retrieve";
                // A missing asset or a read error is printed and leaves the default path. An asset
                // without GET_PARTS_SUPPORTREQUEST also keeps the default.
                try {
                    InputStream inputStream = mzContext.getAssets().open("support_services.properties");
                    Properties properties = new Properties();
                    if (inputStream != null) {
                        properties.load(inputStream);
                        inputStream.close();
                    }
                    if (properties != null && properties.containsKey("GET_PARTS_SUPPORTREQUEST")) {
                        serviceUrl = properties.getProperty("GET_PARTS_SUPPORTREQUEST");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inBundle.putString("SERVICE_URL", serviceUrl);
            }
            loadMetaAndDetails(inBundle, SB_NAME);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("supportNumber", entityId);
            bundle.putString("master_EntityCode", entityId);
            bundle.putString("recordStatus", entityStatus);
            bundle.putString("SUPPORT_TYPE", sb_name);
            bundle.putInt("tabIndex", 1);
            bundle.putBoolean("FROM_NAV_UTILS", true);
            String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SUPPORT_VIEW");
            Intent regViewInt = new Intent(intentName);
            regViewInt.setPackage(mzContext.getPackageName());
            regViewInt.putExtra("supViewBundle", bundle);
            mzContext.startActivity(regViewInt);
        }
    }
    /**
     * Full request URLs built by initElasticURLS from the trimmed base URL and each filled-in
     * service path. The background tasks of loadMetaAndDetails and loadMetaOnly read them, so they
     * must be set before either task starts.
     */
    public String elasticMetaURL, elasticBrandingURL, elasticInboxURL;

    /**
     * Starts the creation screen for a record name. The name is upper-cased before matching, so
     * sb_forms and SB_FORMS behave the same. Names outside the switch start nothing. The bundle is
     * copied into the intent only for support, parts support, warranty, registration and the
     * inspection branch without meta; the other branches send just SB_NAME and a few flags.
     */
    public void openNewActivity(Activity mzContext, String sb_name, Bundle bundle) {
        String intentName;
        Intent supViewInt;
        switch (sb_name.toUpperCase()) {
            case "SB_SUPPORT":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_SUPPORT_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtras(bundle);
                // SB_NAME is added after the bundle's extras, so it replaces any SB_NAME the
                // bundle already carried.
                supViewInt.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(supViewInt);
                break;
            case "SB_SERVICE_QUOTE":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_SERVICE_QUOTE_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(supViewInt);
                break;
            case "SB_SERVICE_ORDER":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_SERVICE_QUOTE_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(supViewInt);
                break;
            case "SB_FORMS":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_INSP_VIEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtra("SB_NAME", sb_name);
                supViewInt.putExtra("FROM_NAV_UTILS", true);
                supViewInt.putExtra("IS_IT_NEW_INSPECTION", true);
                // Inspection and forms screens start for a result with request code 3000, so their
                // result comes back to this activity's onActivityResult under that code.
                mzContext.startActivityForResult(supViewInt, 3000);
                break;
            // With INSPECTION_WITH_META the screen is started only inside loadMetaOnly's
            // completion callback, after the meta, branding and inbox definitions have been
            // downloaded and cached, so the screen can read them from the offline store.
            // loadMetaOnly adds the cached branding and inbox JSON to the bundle, and this branch
            // then starts the intent with SB_NAME and its two flags.
            case "SB_INSPECTION":
                if(AccessControlManager.getInstance()
                        .isFeatureIncluded(mzContext,"INSPECTION_WITH_META")) {
                    intentName = Utils.getInstance().getIntentProperty(mzContext,
                            "ACTIVITY_INSPECTION_META");
                    final Intent supViewInt1 = new Intent(intentName);
                    // loadMetaOnly replaces mzContext, SB_NAME, listener and the elastic URLs on
                    // this instance before its task starts.
                    loadMetaOnly(mzContext, "SB_INSPECTION", bundle, new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {

                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            supViewInt1.setPackage(mzContext.getPackageName());
                            supViewInt1.putExtra("SB_NAME", sb_name);
                            supViewInt1.putExtra("FROM_NAV_UTILS", true);
                            supViewInt1.putExtra("IS_IT_NEW_INSPECTION", true);
                            mzContext.startActivityForResult(supViewInt1, 3000);
                        }
                    });
                } else {
                    // Without the meta feature, a client feature flag picks the form activity over
                    // the inspection view; both then get the caller's bundle.
                    if(AccessControlManager.getInstance()
                            .isFeatureIncluded(mzContext,"FEATURE_WEBER_CLIENT")) {
                        intentName = Utils.getInstance().getIntentProperty(mzContext,
                                "ACTIVITY_INSP_FORM_ACTIVITY");
                    } else {
                        intentName = Utils.getInstance().getIntentProperty(mzContext,
                                "ACTIVITY_INSP_VIEW");
                    }

                    supViewInt = new Intent(intentName);
                    supViewInt.setPackage(mzContext.getPackageName());
                    supViewInt.putExtra("SB_NAME", sb_name);
                    supViewInt.putExtra("FROM_NAV_UTILS", true);
                    supViewInt.putExtras(bundle);
                    supViewInt.putExtra("IS_IT_NEW_INSPECTION", true);
                    mzContext.startActivityForResult(supViewInt, 3000);
                }
                break;
            // Warranty and the customer 360 warranty name share one creation screen; the name as
            // given is sent as SB_NAME after the bundle's extras.
            case "SB_WARRANTY":
            case "WARRANTY_CUSTMR_360":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_WARRANTY_CLAIM_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtras(bundle);
                supViewInt.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(supViewInt);
                break;
            case "SB_PARTS_SUPPORT":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_SUPPORT_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                // The serial number is copied explicitly and the rest of the bundle is then added.
                // Because putExtras runs after SB_NAME here, an SB_NAME inside the bundle would
                // replace sb_name.
                supViewInt.putExtra("SELECTED_SERIAL_NUM", bundle.getString("SELECTED_SERIAL_NUM"));
                supViewInt.putExtra("SB_NAME", sb_name);
                supViewInt.putExtras(bundle);
                mzContext.startActivity(supViewInt);
                break;
            case "SB_REGISTRATION":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_REGISTRATION_NEW");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                // Here too the bundle is added after SB_NAME, so an SB_NAME in the bundle takes
                // precedence over sb_name.
                supViewInt.putExtra("SB_NAME", sb_name);
                supViewInt.putExtras(bundle);
                mzContext.startActivity(supViewInt);
                break;
            // Service plan creation opens the plan template with SB_NAME only and no bundle
            // extras.
            case "SERVICE_PLAN":
                intentName = Utils.getInstance().getIntentProperty(mzContext,
                        "ACTIVITY_SERVICE_PLAN_TEMPLATE");
                supViewInt = new Intent(intentName);
                supViewInt.setPackage(mzContext.getPackageName());
                supViewInt.putExtra("SB_NAME", sb_name);
                mzContext.startActivity(supViewInt);
                break;
        }
    }



    /**
     * The access key is SB_SERVICE_PLAN, while SERVICE_PLAN is the name that travels on to the URL
     * builders and the listener. On denial a short Access Denied toast is the only effect. Allowed
     * users go through initElasticURLS and loadMetaAndDetails with the entity id, and a null
     * bundle is replaced with a new one.
     */
    private void openServicePlan(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_SERVICE_PLAN",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = null;
            if(inBundle == null)
                bundle = new Bundle();
            else
                bundle = inBundle;
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same shape as openServicePlan with the SB_SERVICE_ORDER access key. No SERVICE_URL is set,
     * so the details request uses whatever the bundle already holds. Cart extras such as
     * CART_SR_NO stay in the bundle and let the listener add cart parts to one service request.
     */
    private void openServiceOrder(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_SERVICE_ORDER",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = null;
            if(inBundle == null)
                bundle = new Bundle();
            else
                bundle = inBundle;
            // A null incoming bundle is replaced above, so this write always has a target.
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Report time has no access check and always asks the /resourceActivity endpoint; the
     * ReportTime branch of EntityDetailsTaskListener opens the result.
     */
    private void openReportTime(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        initElasticURLS(SB_NAME, mzContext);
        Bundle bundle = null;
        if(inBundle == null)
            bundle = new Bundle();
        else
            bundle = inBundle;
        bundle.putString("SELECTED_ENTITY_ID", entityId);
        bundle.putString("SERVICE_URL", "/resourceActivity");
        loadMetaAndDetails(bundle, SB_NAME);
    }

    /**
     * Access key SB_PARTS_ORDER. The bundle is used as given, with no null replacement, and also
     * records SB_NAME, so callers must pass a non-null bundle; the plain dispatcher passes a new
     * one. FROM_CART and PICK_LIST_JSON stay in that bundle and reach the listener, which appends
     * the cart items to the fetched order.
     */
    private void openPurchaseOrder(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_PARTS_ORDER",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = inBundle;
            bundle.putString("SB_NAME", SB_NAME);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public entry for indirect time that sets mzContext itself, so it works without a dispatcher
     * having run first. It downloads meta and, when an id is present, fetches the time-off record
     * from /technicianTimeOff/retrieve. With a null entity id, loadMetaAndDetails instead prepares
     * a new time-off record through moveToNewIndirectTime.
     */
    public void openIndirectTime(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        this.mzContext = mzContext;
        initElasticURLS(SB_NAME, mzContext);
        Bundle bundle = null;
        if(inBundle == null)
            bundle = new Bundle();
        else
            bundle = inBundle;
        bundle.putString("SELECTED_ENTITY_ID", entityId);
        bundle.putString("SERVICE_URL","/technicianTimeOff/retrieve");
        this.mode  = mode;
        loadMetaAndDetails(bundle,SB_NAME);
    }

    /**
     * Same as openPurchaseOrder but with the SB_RETURNS access key; initElasticURLS reads
     * parts_order.properties for this name too. The bundle must be non-null.
     */
    private void openReturns(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_RETURNS",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = inBundle;
            bundle.putString("SB_NAME", SB_NAME);
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Access key SB_WARRANTY. The bundle is used as given, so it must be non-null. Any CART_SR_NO,
     * FROM_CART and PICK_LIST_JSON in it let the listener add cart parts to one service request of
     * the claim.
     */
    private void openWarrantyClaim(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_WARRANTY",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = inBundle;
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Access key SB_SERVICE_QUOTE. Like warranty, it writes only SELECTED_ENTITY_ID into the
     * caller's bundle, which must be non-null.
     */
    private void openServiceQuote(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        if(AccessControlManager.getInstance()
                .isAccessAllowed(mzContext,"SB_SERVICE_QUOTE",null,null)) {
            initElasticURLS(SB_NAME, mzContext);
            Bundle bundle = inBundle;
            bundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(bundle, SB_NAME);
        } else {
            Toast.makeText(mzContext,"Access Denied",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Marks the caller's bundle with FROM_NAV_UTILS and sends all of it as extras; the bundle
     * object itself is modified, not a copy.
     */
    public void openCustomer360View(Activity mzContext, Bundle inBundle) {
        Bundle bundle = inBundle;
        bundle.putBoolean("FROM_NAV_UTILS",true);
        String intentName = Utils.getInstance().getIntentProperty(mzContext,
                "ACTIVITY_CUSTOMER_360_VIEW");
        Intent cust360Intent = new Intent(intentName);
        cust360Intent.setPackage(mzContext.getPackageName());
        cust360Intent.putExtras(bundle);
        mzContext.startActivity(cust360Intent);
    }


    /**
     * Two-stage online open. The background step downloads meta, branding and inbox definitions
     * for SB_NAME and caches them. onPostExecute then adds the cached branding and inbox JSON to
     * the bundle and either starts the details request for SELECTED_ENTITY_ID or, for IndirectTime
     * without an id, prepares a new record. For any other name without an id nothing opens.
     * execute() runs on AsyncTask's serial executor, so a second call waits for this one.
     */
    private void loadMetaAndDetails(final Bundle inBundle, final String SB_NAME) {
        // The two listener classes read this field rather than the parameter, so it must hold this
        // name before they run.
        this.SB_NAME = SB_NAME;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new dialog is built each time and stored in the field, so the listener created
                // in onPostExecute gets this fetch's dialog.
                prDialog = setUIForProgressDialog(prDialog);
                // The isFinishing check avoids showing a window for an activity that is closing;
                // if show still throws, the error is only logged and the fetch goes on.
                if((prDialog!=null && !mzContext.isFinishing())) {
                    try {
                        prDialog.show();
                    } catch(Exception e) {
                        Log.e("ERROR",e.getMessage());
                    }
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Bundle bundle = null;
                if(inBundle == null)
                    bundle = new Bundle();
                else
                    bundle = inBundle;
                // These read back what doInBackground cached, or an older cached copy when a
                // download failed. Keys are the meta storage name plus a suffix: for storage name
                // X the branding key is X_COMP_STYLE and the inbox key is X_INBOX_JSON.
                bundle.putString("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_COMP_STYLE"));
                bundle.putString("INBOX_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_INBOX_JSON"));

                // Both the key and a non-null value are required. openIndirectTime with a null id
                // puts the key with a null value, which lands in the else branch.
                if(inBundle!= null && inBundle.containsKey("SELECTED_ENTITY_ID")
                        && inBundle.getString("SELECTED_ENTITY_ID")!=null) {
                    String selId = inBundle.getString("SELECTED_ENTITY_ID");
                    String serviceUrl = inBundle.getString("SERVICE_URL");
                    bundle.putString("SELECTED_ENTITY_ID", selId);
                    bundle.putString("SERVICE_URL", serviceUrl);

                    // isFromMyProducts, false when absent, selects the my-products listener, whose
                    // screens and intent names differ from those of EntityDetailsTaskListener.
                    if(inBundle != null && inBundle.getBoolean("isFromMyProducts"))
                        new GetDetailsAsyncPost(mzContext, selId, bundle,
                                new MyProductEntityDetailsTaskListener(inBundle,prDialog)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    else
                        new GetDetailsAsyncPost(mzContext, selId, bundle,
                            new EntityDetailsTaskListener(inBundle,prDialog)).executeOnExecutor(MizeAsyncTask.THREAD_POOL);


                } else {
                    // Without an id only IndirectTime does anything. Users in the technician group
                    // first fetch their resource definition and attach it to the new record; any
                    // other group gets an empty record.
                    if(SB_NAME.equalsIgnoreCase("IndirectTime")) {
                        if(CommonUtilities.getInstance().getGroupName(mzContext)!=null &&
                                CommonUtilities.getInstance().getGroupName(mzContext).equalsIgnoreCase("technician")) {
                            AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
                                @Override
                                public void OnTaskStarted() {

                                }

                                @Override
                                public void OnTaskInProgress(int progress) {

                                }

                                @Override
                                public void OnTaskCompleted(MizeResponse mizeResponse) {
                                    Log.e("1005-RESP",String.valueOf(mizeResponse));
                                    // A response that is missing, not SUCCESS, or without items
                                    // still leads to moveToNewIndirectTime, just with no resource
                                    // set. A null status throws, and the catch dismisses the
                                    // dialog without opening anything.
                                    try {
                                        ResourceTimeOff resourceTimeOff = new ResourceTimeOff();
                                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                            Gson gson = new Gson();
                                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null
                                                    && mizeResponse.getItems().size() > 0) {
                                                // The first item becomes a ResourceDefinition
                                                // through a Gson toJson then fromJson round trip,
                                                // which converts whatever item type the response
                                                // holds into the typed class.
                                                ResourceDefinition resourceDefinition = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), ResourceDefinition.class);
                                                resourceTimeOff.setResource(resourceDefinition);
                                            }
                                        }
                                        moveToNewIndirectTime(resourceTimeOff);
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                        if(prDialog!=null && prDialog.isShowing())
                                            prDialog.dismiss();
                                    }
                                }
                            };
                            // A GET to /resourceDefinitionbyUser with no body, run by
                            // GenericAsyncTask on AsyncTask's shared thread pool rather than the
                            // serial executor.
                            Bundle sBundle = new Bundle();
                            sBundle.putString("URL", "/resourceDefinitionbyUser");
                            sBundle.putString("REQUEST_TYPE", "GET");
                            new GenericAsyncTask(mzContext, sBundle, updateTechTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            ResourceTimeOff resourceTimeOff = new ResourceTimeOff();
                            moveToNewIndirectTime(resourceTimeOff);
                        }
                    }
                }

                // Dismissed right after the details request is queued. Unless a listener has
                // already run, it later finds the dialog not showing, and its own dismiss checks
                // do nothing.
                if((prDialog!=null && prDialog.isShowing() && !mzContext.isFinishing()))
                    prDialog.dismiss();
            }

            // Fetches meta, branding and inbox definitions and caches them offline
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The three downloads run one after another in this order: meta, branding,
                    // inbox. An IOException at any step, such as a failed connection, ends the
                    // task, and the later downloads are skipped.
                    URL url = new URL(elasticMetaURL);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Every request sends HTTP Basic credentials read from
                    // json_user_auth.properties under the USERNAME and PASSWORD keys.
                    urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));

                    // A non-200 answer is skipped without error and leaves any earlier cached copy
                    // of these keys as it was.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String server_response = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", server_response);
                        // Parse errors in the meta response are caught here, so the branding and
                        // inbox requests still run.
                        try {
                            JSONObject hitsjsobj = new JSONObject(server_response).getJSONObject("hits");
                            // optInt falls back to -1 when total is missing or not a number, so
                            // only a positive hit count caches anything. Only the first hit is
                            // used; for a total of 3, hits at indexes 1 and 2 are ignored.
                            if (hitsjsobj.optInt("total", -1) > 0) {
                                JSONObject sourcejsObj = hitsjsobj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                                // Each part of _source is cached under its own key only when
                                // present. For storage name X, meta-json goes to X_META_JSON,
                                // catalog-defn to X_CATALOG_DEFN and genericSearch-defn to
                                // X_GEN_SEARCH_DEFN.
                                if(sourcejsObj.has("meta-json"))
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_META_JSON", sourcejsObj.getJSONObject("meta-json").toString());
                                if(sourcejsObj.has("catalog-defn"))
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_CATALOG_DEFN", sourcejsObj.getJSONObject("catalog-defn").toString());
                                if(sourcejsObj.has("lookup-defn"))
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_LOOKUP_DEFN", sourcejsObj.getJSONObject("lookup-defn").toString());
                                if(sourcejsObj.has("multilookup-defn"))
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_MULTI_LOOKUP_DEFN", sourcejsObj.getJSONObject("multilookup-defn").toString());
                                if(sourcejsObj.has("genericSearch-defn"))
                                    new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_GEN_SEARCH_DEFN", sourcejsObj.getJSONObject("genericSearch-defn").toString());

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    URL url1 = new URL(elasticBrandingURL);
                    // The branding and inbox parses have no inner try, so a malformed branding
                    // body jumps to the outer catch and the inbox request is skipped.
                    urlConnection = (HttpURLConnection) url1.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));

                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String server_response = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", server_response);
                        JSONObject hitsjsobj = new JSONObject(server_response).getJSONObject("hits");
                        if (hitsjsobj.optInt("total", -1) > 0) {
                            JSONObject sourcejsObj = hitsjsobj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                            // The same _source is stored under both the COMP_STYLE and
                            // BRANDING_JSON keys; the screens opened by this class read COMP_STYLE
                            // as BRANDING_JSON.
                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_COMP_STYLE", sourcejsObj.toString());
                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_BRANDING_JSON", sourcejsObj.toString());
                        }
                    }

                    // The inbox definition is cached as X_INBOX_JSON, and onPostExecute puts it in
                    // the bundle as INBOX_JSON.
                    URL url2 = new URL(elasticInboxURL);
                    urlConnection = (HttpURLConnection) url2.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));

                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String server_response = readStream(urlConnection.getInputStream());
                        Log.v("From JSON-SERVER", server_response);
                        JSONObject hitsjsobj = new JSONObject(server_response).getJSONObject("hits");
                        if (hitsjsobj.optInt("total", -1) > 0) {
                            JSONObject displayJSON = hitsjsobj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                            new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_INBOX_JSON", displayJSON.toString());
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }
	
	/**
	 * Meta-only variant used before opening a new inspection. It builds the URLs, downloads and
	 * caches the same definitions as loadMetaAndDetails, then calls mListener.OnTaskCompleted with
	 * null after the downloads, successful or not, so callers read the cached data themselves. It
	 * replaces mzContext, SB_NAME and listener on this instance.
	 */
	public void loadMetaOnly(final Activity context, String sbName,final Bundle inBundle,AsyncTaskListener mListener) {

		initElasticURLS(sbName,context);
		mzContext = context;
		this.SB_NAME = sbName;
		this.listener=mListener;

		AsyncTask<Void, Void, Void> loadmetaTask=  new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				String localized_loadingmessage = LocalizationCommonMessages
						.getInstance().getLocalised_loadingplswait_text();
				// Built inline with the same settings as setUIForProgressDialog: localized loading
				// text or an English default, a spinner, and no cancel.
				prDialog = new ProgressDialog(mzContext);
				if (localized_loadingmessage == null) {
					prDialog.setMessage("Loading Please wait...");
				} else {
					prDialog.setMessage(localized_loadingmessage);
				}
				prDialog.setIndeterminate(false);
				prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				prDialog.setCancelable(false);
					if ((prDialog != null && !mzContext.isFinishing())) {
						try {
							prDialog.show();
						} catch (Exception e) {
							Log.e("ERROR", e.getMessage());
						}
					}
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// The dialog is dismissed before the callback, so the screen the callback starts
				// does not open under a showing dialog.
				if (prDialog != null && prDialog.isShowing() && !mzContext.isFinishing()) {
					prDialog.dismiss();
				}
				// When inBundle is given, the caller's own bundle object gains BRANDING_JSON and
				// INBOX_JSON. When it is null, the new bundle is discarded after this method
				// returns.
				Bundle outBundle = inBundle;
				if(outBundle == null){
					outBundle =	new Bundle();
				}
				outBundle.putString("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext,Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"COMP_STYLE"));
				outBundle.putString("INBOX_JSON", new OfflineDataHelper().getEntityFromDB(mzContext,Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"INBOX_JSON"));
				if (inBundle != null && inBundle.containsKey("SELECTED_ENTITY_ID")) {
					if (inBundle.getString("SELECTED_ENTITY_ID") != null) {
						String selId = inBundle.getString("SELECTED_ENTITY_ID");
						outBundle.putString("SELECTED_ENTITY_ID", selId);
						// The listener receives null in every branch, whatever the bundle holds.
						listener.OnTaskCompleted(null);
					}
					else{
						listener.OnTaskCompleted(null);
					}
				}else{
					listener.OnTaskCompleted(null);
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			protected Void doInBackground(
					Void... params) {
				try {
					URL url=null;
					url = new URL(elasticMetaURL);
					HttpURLConnection urlConnection = null;
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));
					// Same handling as in loadMetaAndDetails: non-200 answers are skipped and meta
					// parse errors are caught locally, so branding and inbox still download.
					if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String server_response = readStream(urlConnection.getInputStream());
						Log.v("From JSON-SERVER", server_response);
						try{
							JSONObject jObj = new JSONObject(server_response);
							JSONObject hitsJSObj = null;
							hitsJSObj = jObj.getJSONObject("hits");
							if(hitsJSObj.optInt("total",-1) > 0){
								JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
								// save in database
								if(sourceJSObj.has("meta-json")){
									new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
								}
								if(sourceJSObj.has("catalog-defn")){
									new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
								}

								if(sourceJSObj.has("lookup-defn")){
									new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
								}

								if(sourceJSObj.has("multilookup-defn")){
									new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"MULTI_LOOKUP_DEFN", sourceJSObj.getJSONObject("multilookup-defn").toString());
								}

								if(sourceJSObj.has("genericSearch-defn")){
									new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"GEN_SEARCH_DEFN", sourceJSObj.getJSONObject("genericSearch-defn").toString());
								}
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}

					}

					// Invoking Branding service

					url= new URL(elasticBrandingURL);
					// Unlike the meta step, branding and inbox parse errors end the task through
					// the outer catch. onPostExecute and the callback still run afterwards.
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));
					if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String server_response = readStream(urlConnection.getInputStream());
						Log.v("From JSON-SERVER", server_response);
						JSONObject jObj = new JSONObject(server_response);
						JSONObject hitsJSObj = jObj.getJSONObject("hits");
						if(hitsJSObj.optInt("total",-1) > 0){
							JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
							// save in database
							new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"COMP_STYLE", sourceJSObj.toString());
							new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"BRANDING_JSON", sourceJSObj.toString());
						}

					}
					// Invoking Inbox service
					url= new URL(elasticInboxURL);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestProperty("Authorization", "Basic " + Utils.getBasicAuthenticationEncoding(mzContext,"json_user_auth.properties","USERNAME","PASSWORD"));
					if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String server_response = readStream(urlConnection.getInputStream());
						Log.v("From JSON-SERVER", server_response);
						JSONObject jObj = new JSONObject(server_response);
						JSONObject hitsJSObj = jObj.getJSONObject("hits");
						if(hitsJSObj.optInt("total",-1) > 0){
							JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
							// save in database
							new OfflineDataHelper().saveOrUpdateEntityToDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext,SB_NAME)+"_"+"INBOX_JSON", sourceJSObj.toString());
						}

					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}

				return null;
			}
		};
		
		loadmetaTask.execute();
		
	}
	
	// Convert InputStream to String
	private String readStream(InputStream in) {
		// Collects the whole response body as one string for JSONObject. It closes the reader in
		// every case, and a read error is printed and leaves whatever text was read before it.
		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		try {
			// InputStreamReader without a charset uses the platform default, which is UTF-8 on
			// Android.
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			// readLine strips line endings and none are added back, so lines a and b become ab;
			// JSON parses the same without them.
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
	 * Ignores the dialog passed in and returns a new spinner dialog on mzContext that cannot be
	 * cancelled, using the localized loading text or an English default when none is loaded. It
	 * must run on the UI thread, as onPreExecute does, with mzContext already set.
	 */
	private  ProgressDialog  setUIForProgressDialog(ProgressDialog prDialog){
		String localized_loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
		prDialog = new ProgressDialog(mzContext);
		if(localized_loadingmessage == null){
			prDialog.setMessage("Loading Please wait...");
		}else{
			prDialog.setMessage(localized_loadingmessage);	
		}

		prDialog.setIndeterminate(false);
		prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prDialog.setCancelable(false);
		return prDialog;
	}

	/**
	 * Maps the user's roles to the group placed as %FN% in the meta search URL. Each record name
	 * picks four role names, and the defaults are the warranty claim roles. Example: for
	 * SB_RETURNS the technician role stays ServiceCalendarUser_Retrieve, so a user holding
	 * OrderReturn_User_Save and ServiceCalendarUser_Retrieve ends as technician, and adding
	 * OrderReturn_Save makes it company.
	 */
	private String getUserGroupName(String SB_NAME,Context ctx) {
		String grouptype = "customer";
		String dealerRoleStr="Claim_User_Save";
		String adminRoleStr="Claim_Save";
		String customerRoleStr="Claim_Customer_Save";
		String TechnicianRoleStr = "ServiceCalendarUser_Retrieve";
		// Matching is exact, so sb_forms, IndirectTime and the SB_SERVICE_ORDER style aliases fall
		// through the switch and keep the warranty defaults.
		switch (SB_NAME) {
		case "SERVICE_ORDER":
			dealerRoleStr = "ServiceOrder_User_Save";
			adminRoleStr = "ServiceOrder_Save";
			customerRoleStr = "ServiceOrder_Customer_Save";
			TechnicianRoleStr = "ServiceCalendarUser_Retrieve";

			break;
		case	"SERVICE_QUOTE":
			dealerRoleStr = "ServiceQuote_User_Save";
			adminRoleStr = "ServiceQuote_Save";
			customerRoleStr = "ServiceQuote_Customer_Save";
			break;
		case "PURCHASE_ORDER":
			dealerRoleStr = "PurchaseOrder_User_Save";
			adminRoleStr = "PurchaseOrder_Save";
			customerRoleStr = "PurchaseOrder_Customer_Save";
			TechnicianRoleStr = "ServiceCalendarUser_Retrieve";
			break;
		case "SB_RETURNS":
			dealerRoleStr = "OrderReturn_User_Save";
			adminRoleStr = "OrderReturn_Save";
			customerRoleStr = "OrderReturn_Customer_Save";
			break;
		case "SB_WARRANTY":
			dealerRoleStr = "Claim_User_Save";
			adminRoleStr = "Claim_Save";
			customerRoleStr = "Claim_Customer_Save";

			break;
		case "SERVICE_PLAN":
			dealerRoleStr = "ServicePlan_User_Save";
			adminRoleStr = "ServicePlan_Save";
			customerRoleStr = "ServicePlan_Customer_Save";
			break;
		case "SB_SUPPORT":	
			dealerRoleStr = "ProductSupport_User_Save";
			adminRoleStr = "ProductSupport_Save";
			customerRoleStr = "ProductSupport_Customer_Save";
			TechnicianRoleStr = "TechnicianActivity_User_Save";
			break;
		case "SB_PARTS_SUPPORT":
			dealerRoleStr = "PartsSupport_User_Save";
			adminRoleStr = "PartsSupport_Save";
			customerRoleStr = "PartsSupport_Customer_Save";
			break;
		case "SB_REGISTRATION":
			dealerRoleStr = "ProductRegistration_User_Save";
			adminRoleStr = "ProductRegistration_Save";
			customerRoleStr = "ProductRegistration_Customer_Save";
			TechnicianRoleStr = "TechnicianActivity_User_Save";
			break;
		case "SB_INSPECTION":
			dealerRoleStr = "InspectionForm_User_Save";
			adminRoleStr = "InspectionForm_Save";
			customerRoleStr = "InspectionForm_Customer_Save";
			break;
		}

		// later checks take precedence: company over technician over dealer over customer
		if (CommonUtilities.getInstance().isRoleAvailable(customerRoleStr, ctx)) {
			grouptype = "customer";
		}

		if (CommonUtilities.getInstance().isRoleAvailable(dealerRoleStr, ctx)) {
			grouptype = "dealer";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(TechnicianRoleStr, ctx)) {
			grouptype = "technician";
		}
		if (CommonUtilities.getInstance().isRoleAvailable(adminRoleStr, ctx)) {
			grouptype = "company";
		}
		
		// When the isAClient check passes, the session type code overrides the role result. AM and
		// RM map to themselves, and both SDE and SDH map to SDE, all ignoring case; a null or
		// other code keeps the role-based group.
		if (Utils.getInstance().isAClient("Bluestar")) {
			if (CommonUtilities.getInstance().getUserSessionInfo(ctx).getTypeCode() != null) {
				if (CommonUtilities.getInstance().getUserSessionInfo(ctx).getTypeCode().equalsIgnoreCase("AM")) {
					grouptype = "AM";
				} else if (CommonUtilities.getInstance().getUserSessionInfo(ctx).getTypeCode().equalsIgnoreCase("RM")) {
					grouptype = "RM";
				} else if (CommonUtilities.getInstance().getUserSessionInfo(ctx).getTypeCode().equalsIgnoreCase("SDE")
						|| CommonUtilities.getInstance().getUserSessionInfo(ctx).getTypeCode().equalsIgnoreCase("SDH")) {
					grouptype = "SDE";
				}
			}
		}
		return grouptype;
	}
	
	/**
	 * Loads the properties asset for the record name, then sets the three full URLs. Service
	 * order, quote, warranty, plan, support, registration and both time names read
	 * service_order.properties; parts orders and returns read parts_order.properties; inspection
	 * and forms read elastic_meta_urls.properties. Only an IOException, such as a missing asset,
	 * reaches the fallback branch.
	 */
	private void initElasticURLS(String sbName,Activity mzContext){
		InputStream urlInputStream=null;
		Properties SERVICE_ORDER_PROPERTIES = new Properties();
		try{
			if(sbName.equalsIgnoreCase("SERVICE_ORDER")
					|| sbName.equalsIgnoreCase("SERVICE_QUOTE")
					|| sbName.equalsIgnoreCase("SB_SERVICE_QUOTE")
					|| sbName.equalsIgnoreCase("SB_WARRANTY")
					|| sbName.equalsIgnoreCase("SERVICE_PLAN")
					|| sbName.equalsIgnoreCase("SB_SUPPORT")
					|| sbName.equalsIgnoreCase("SB_PARTS_SUPPORT")
					|| sbName.equalsIgnoreCase("SB_REGISTRATION")
					|| sbName.equalsIgnoreCase("SB_SERVICE_ORDER")
					|| sbName.equalsIgnoreCase("SB_WARRANTY")
					|| sbName.equalsIgnoreCase("ReportTime")
					|| sbName.equalsIgnoreCase("IndirectTime")){

				urlInputStream = mzContext.getAssets().open("service_order.properties");
				SERVICE_ORDER_PROPERTIES.load(urlInputStream);
			}
			if(sbName.equalsIgnoreCase("PURCHASE_ORDER")|| sbName.equalsIgnoreCase("SB_PARTS_ORDER")){
				urlInputStream = mzContext.getAssets().open("parts_order.properties");
				SERVICE_ORDER_PROPERTIES.load(urlInputStream);
			}
			
			if(sbName.equalsIgnoreCase("SB_RETURNS")){
				urlInputStream = mzContext.getAssets().open("parts_order.properties");
				SERVICE_ORDER_PROPERTIES.load(urlInputStream);
			}
			if(sbName.equalsIgnoreCase("SB_INSPECTION") || sbName.equalsIgnoreCase("sb_forms")){
				urlInputStream = mzContext.getAssets().open("elastic_meta_urls.properties");
				SERVICE_ORDER_PROPERTIES.load(urlInputStream);
			}
			
			// The four keys are read after any matching asset has been loaded; a name outside
			// every group leaves the properties empty.
			ELASTIC_BASE_URL = SERVICE_ORDER_PROPERTIES
					.getProperty("ELASTIC_BASE_URL");
			ELASTIC_INBOX_SERVICE_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_INBOX_SERVICE_URL");
			ELASTIC_META_SERVICE_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_META_SERVICE_URL");
			ELASTIC_BRANDING_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_BRANDING_URL");
			// Trimming both parts removes whitespace that a properties file keeps at the end of a
			// value, so a base with a trailing space still joins cleanly to its path.
			elasticInboxURL = ELASTIC_BASE_URL.trim()	+updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL,mzContext,sbName).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() +updateElasticMetaUrl(ELASTIC_META_SERVICE_URL,mzContext,sbName).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim()+updateElasticBrandingUrl(ELASTIC_BRANDING_URL,mzContext).trim();
			
			if(urlInputStream != null){
				urlInputStream.close();
			}
		}catch (IOException ex) {
			// fall back to default service URLs
			ELASTIC_BASE_URL = "https://search.example:9243/";
			// The fallback templates carry %IC%, %TID%, %SBN% and %FN% placeholders with spaces
			// written as %20, so the same update*Url methods fill them.
			ELASTIC_INBOX_SERVICE_URL ="meta-form-inbox/inbox/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%";
			ELASTIC_META_SERVICE_URL ="meta-form-metadata/metadata/_search?q=installationCode:%IC%%20AND%20tenantId:%TID%%20AND%20sbName:%SBN%%20AND%20function:%FN%";
			// The branding path falls back to an empty string when the key is absent, so
			// elasticBrandingURL becomes the base URL alone.
			ELASTIC_BRANDING_URL = SERVICE_ORDER_PROPERTIES.getProperty("ELASTIC_BRANDING_URL", "");
			elasticInboxURL = ELASTIC_BASE_URL.trim()	+updateElasticInboxUrl(ELASTIC_INBOX_SERVICE_URL,mzContext,sbName).trim();
			elasticMetaURL = ELASTIC_BASE_URL.trim() +updateElasticMetaUrl(ELASTIC_META_SERVICE_URL,mzContext,sbName).trim();
			elasticBrandingURL = ELASTIC_BASE_URL.trim()+updateElasticBrandingUrl(ELASTIC_BRANDING_URL,mzContext).trim();
			

		}		

	}

	/**
	 * Fills the installation code and the session tenant id into the template, then %SBN% with the
	 * backend record name. Example: SB_PARTS_ORDER and PURCHASE_ORDER both give PurchaseOrder, and
	 * SB_WARRANTY gives Claim. Names outside the switch, such as sb_forms, leave %SBN% in the URL.
	 * String.replace swaps every occurrence, not just the first.
	 */
	private String updateElasticInboxUrl(String inURL, Activity mzContext, String sbName) {
		String tenentID = "" + CommonUtilities.getInstance().getUserSessionInfo(mzContext).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(mzContext);
		inURL = inURL.replace("%IC%", installationCode);
		inURL = inURL.replace("%TID%", tenentID);
		switch (sbName.trim()) {
			case "SB_SERVICE_ORDER":
			case "SERVICE_ORDER":
				inURL = inURL.replace("%SBN%", "ServiceOrder");
				break;
			case "SB_SERVICE_QUOTE":
			case "SERVICE_QUOTE":
				inURL = inURL.replace("%SBN%", "ServiceQuote");
				break;
			case "SB_PARTS_ORDER":
			case "PURCHASE_ORDER":
				inURL = inURL.replace("%SBN%", "PurchaseOrder");
				break;
			case "SB_RETURNS":
				inURL = inURL.replace("%SBN%", "OrderReturn");
				break;
			case "SB_SERVICE_PLAN":
			case "SERVICE_PLAN":
				inURL = inURL.replace("%SBN%", "ServicePlan");
				break;
			case "SB_WARRANTY":
				inURL = inURL.replace("%SBN%", "Claim");
				break;
			case "SB_PARTS_SUPPORT":
				inURL = inURL.replace("%SBN%", "PartSupport");
				break;
			case "SB_SUPPORT":
				inURL = inURL.replace("%SBN%", "ProductSupport");
				break;
			case "SB_REGISTRATION":
				inURL = inURL.replace("%SBN%", "ProductRegistration");
				break;
			case "ReportTime":
				inURL = inURL.replace("%SBN%", "ReportTime");
				break;
			case "SB_INSPECTION":
				inURL = inURL.replace("%SBN%", "InspectionForm");
				break;
			case "IndirectTime":
				inURL = inURL.replace("%SBN%", "IndirectTime");
				break;
		}

		return inURL;
	}

	/**
	 * Same substitution as the inbox builder, plus %FN% filled from getUserGroupName. Example: the
	 * fallback meta template for SB_WARRANTY, for a user holding only Claim_User_Save, ends in
	 * sbName:Claim%20AND%20function:dealer.
	 */
	private String updateElasticMetaUrl(String inURL, Activity mzContext, String sbName) {
		String tenentID = "" + CommonUtilities.getInstance().getUserSessionInfo(mzContext).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(mzContext);
		inURL = inURL.replace("%IC%", installationCode);
		inURL = inURL.replace("%TID%", tenentID);
		switch (sbName.trim()) {

			case "SB_SERVICE_ORDER":
			case "SERVICE_ORDER":
				inURL = inURL.replace("%SBN%", "ServiceOrder");
				break;
			case "SB_SERVICE_QUOTE":
			case "SERVICE_QUOTE":
				inURL = inURL.replace("%SBN%", "ServiceQuote");
				break;
			case "SB_PARTS_ORDER":
			case "PURCHASE_ORDER":
				inURL = inURL.replace("%SBN%", "PurchaseOrder");
				break;
			case "SB_RETURNS":
				inURL = inURL.replace("%SBN%", "OrderReturn");
				break;
			case "SB_SERVICE_PLAN":
			case "SERVICE_PLAN":
				inURL = inURL.replace("%SBN%", "ServicePlan");
				break;
			case "SB_WARRANTY":
				inURL = inURL.replace("%SBN%", "Claim");
				break;
			case "SB_PARTS_SUPPORT":
				inURL = inURL.replace("%SBN%", "PartSupport");
				break;
			case "SB_SUPPORT":
				inURL = inURL.replace("%SBN%", "ProductSupport");
				break;
			case "SB_REGISTRATION":
				inURL = inURL.replace("%SBN%", "ProductRegistration");
				break;
			case "ReportTime":
				inURL = inURL.replace("%SBN%", "ReportTime");
				break;
			case "SB_INSPECTION":
				inURL = inURL.replace("%SBN%", "InspectionForm");
				break;

			case "IndirectTime":
				inURL = inURL.replace("%SBN%", "IndirectTime");
				break;
		}
		// getUserGroupName gets the trimmed name, so a trailing space in sbName picks the same
		// role set as the plain name.
		inURL = inURL.replace("%FN%", getUserGroupName(sbName.trim(), mzContext));

		return inURL;
	}

	/**
	 * Branding depends only on tenant and installation; no %SBN% or %FN% is filled, so the
	 * branding URL is the same for every record name.
	 */
	private String updateElasticBrandingUrl(String inURL, Activity mzContext) {
		String tenentID = "" + CommonUtilities.getInstance().getUserSessionInfo(mzContext).getTenant().getTenantId();
		String installationCode = Utils.geteInstallationCode(mzContext);
		inURL = inURL.replace("%IC%", installationCode);
		inURL = inURL.replace("%TID%", tenentID);
		return inURL;
	}

	/*
  * Opens the item of the given SB_NAME from offline data.
  * itemJsonString is the entity object in JSON format.
  * */
	public void openItemFromSBOffline(Activity mzContext, String SB_NAME, String itemJsonString, int MODE) {
		this.mzContext = mzContext;
		this.SB_NAME = SB_NAME;

		// Each case builds its screen from the cached meta and branding for that name, with no
		// network call, so the screens get whatever an earlier online open stored. Names outside
		// the switch do nothing.
		if (SB_NAME != null && SB_NAME.trim().length() > 0) {
			switch (SB_NAME) {
				case "SB_SERVICE_ORDER":
				case "SERVICE_ORDER":
					String so_template_intent_name = "com.selvimex.activity_service_order_view_template_so";
					Intent serviceOrderIntent = new Intent(so_template_intent_name);
					// setClassName fixes the exact activity class, so this component, not the
					// action string, decides which screen opens.
					serviceOrderIntent.setClassName(mzContext.getPackageName(), "com.selvimex.service.serviceorder.activity.ServiceOrder_template_so");
					serviceOrderIntent.putExtra("DOMAIN_OBJECT", itemJsonString);
					serviceOrderIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
					serviceOrderIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
					serviceOrderIntent.putExtra("IS_NEW", false);
					serviceOrderIntent.putExtra("IS_FROM_CALENDER", false);
					serviceOrderIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
					// STATUS_CODE comes from parsing the same JSON as a ServiceEntity, while the
					// raw string goes unchanged as DOMAIN_OBJECT.
					serviceOrderIntent.putExtra("STATUS_CODE", new Gson().fromJson(itemJsonString, ServiceEntity.class).getEntityStatus());
					mzContext.startActivity(serviceOrderIntent);
					break;
				case "SB_SERVICE_QUOTE":
				case "SERVICE_QUOTE":
					String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
					Intent serviceQuoteIntent = new Intent(intentName);
					serviceQuoteIntent.setClassName(mzContext.getPackageName(), "com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity");
					serviceQuoteIntent.putExtra("DOMAIN_OBJECT", itemJsonString);
					serviceQuoteIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
					serviceQuoteIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
					serviceQuoteIntent.putExtra("IS_NEW", false);
					serviceQuoteIntent.putExtra("IS_FROM_CALENDER", false);
					serviceQuoteIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
					serviceQuoteIntent.putExtra("STATUS_CODE", new Gson().fromJson(itemJsonString, ServiceEntity.class).getEntityStatus());
					mzContext.startActivity(serviceQuoteIntent);
					break;
				case "SB_WARRANTY":
					intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_WARRANTY_CLAIM_VIEW");
					Intent warrantyClaimsIntent = new Intent(intentName);
					warrantyClaimsIntent.setClassName(mzContext.getPackageName(), "com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity");
					warrantyClaimsIntent.putExtra("DOMAIN_OBJECT", itemJsonString);
					warrantyClaimsIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
					warrantyClaimsIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
					warrantyClaimsIntent.putExtra("IS_NEW", false);
					warrantyClaimsIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "warranty_domain.json"));
					warrantyClaimsIntent.putExtra("STATUS_CODE", new Gson().fromJson(itemJsonString, ServiceEntity.class).getEntityStatus());
					mzContext.startActivity(warrantyClaimsIntent);
					break;
				//------------CONTACTS OFFLINE-----------------------------
				case "OFF_CONTACTS":
					// Offline contacts reuse the customer 360 view, with the contact JSON under
					// DATA and both IS_CONTACTS and EDIT set.
					Bundle bundle = new Bundle();
					bundle.putString("DATA", itemJsonString);
					bundle.putBoolean("IS_CONTACTS", true);
					bundle.putBoolean("EDIT", true);
					openCustomer360View(mzContext, bundle);
					break;
				//------------CONTACTS OFFLINE Ends-----------------------------
				case "SB_PARTNER360":
					// The offline partner view gets the raw record JSON as DOMAIN_OBJECT instead
					// of the CUSTOMER_ID that the online path sends.
					intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_VIEW_PARTNER360");
					Intent partner360Intent = new Intent(intentName);
					partner360Intent.setPackage(mzContext.getPackageName());
					partner360Intent.putExtra("DOMAIN_OBJECT", itemJsonString);
					mzContext.startActivity(partner360Intent);
					break;
				// Expects itemJsonString to be a JSON array of inspection forms, of which element
				// 0 is opened. With FEATURE_INSP_LAUNCH_SUMMARY the intent targets the summary or
				// the meta edit screen and is started only when INSPECTION_WITH_META is also on.
				// Without FEATURE_INSP_LAUNCH_SUMMARY the plain form activity opens on element 0.
				case "SB_INSPECTION":
					Intent intent = null;
					if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_INSP_LAUNCH_SUMMARY")) {
						MZMetaSummary metaSummary = null;
						if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "ENABLE_INSP_SUMMARY_TEMPLATE")) {
							metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
							intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_SUMMARY");
							intent = new Intent(intentName);
							intent.setPackage(mzContext.getPackageName());
							intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
							intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
							intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
							intent.putExtra("sb_name", SB_NAME);
							intent.putExtra("FROM_NAV_UTILS", true);
							intent.putExtra("SELECTED_SRC", SB_NAME);
						} else {
							metaSummary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
							intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_META");
							intent = new Intent(intentName);
							intent.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.meta.activity.InspectionEditActivity");
							intent.setPackage(mzContext.getPackageName());
							intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
							intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
							intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
							intent.putExtra("STATUS_CODE", new Gson().fromJson(itemJsonString, ProductRegistration.class).getStatusCode());
							intent.putExtra("sb_name", SB_NAME);
						}

						// The parsed array is stored on the instance, and its first element is
						// saved to recents under PDIWQ for SB_FORMS or InspectionFormWQ otherwise,
						// with the view action code and the form's created and updated dates. A
						// failure while saving is printed and does not stop the open.
						formDefDataObject = new Gson().fromJson(itemJsonString, InspectionForm[].class);

						if ((formDefDataObject != null && formDefDataObject.length > 0)) {
							try {
								if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {

									new OfflineDataHelper().saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "PDIWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
											new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate()
									);
								} else {
									new OfflineDataHelper().saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "InspectionFormWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
											new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate()
									);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// A null or empty array ends the case without opening anything.
						if (formDefDataObject == null || formDefDataObject.length == 0) {
							break;
						}
						inspectionForm = formDefDataObject[0];
						if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {

							InspectionForm tempInsp = inspectionForm;
							// With EXCLUDE_FORMDEF_FORNAV the full definition is stored in
							// MZDataController, and a Gson round-trip copy of the whole form is
							// stored as the complete form. The navigated form then gets a bare
							// definition holding only the code and version, copied into the temp
							// fields too. The copy must come first because tempInsp is the same
							// object as inspectionForm, so replacing its definition would
							// otherwise also change the stored complete form.
							if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV") && tempInsp != null && tempInsp.getFormInstance() != null && tempInsp.getFormInstance().getFormDefinition() != null) {
								tempInsp.getFormInstance().getFormDefinition().setTempFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
								tempInsp.getFormInstance().getFormDefinition().setTempVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
								MZDataController.getInstance().setFormDefn(new Gson().toJson(tempInsp.getFormInstance().getFormDefinition()));
								MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(tempInsp), InspectionForm.class));
								FormDefinition formDefinition=new FormDefinition();
								formDefinition.setFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
								formDefinition.setVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
								formDefinition.setTempFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
								formDefinition.setTempVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
								tempInsp.getFormInstance().setFormDefinition(formDefinition);
							}


							// updateMetaTemplate receives the form JSON and the cached meta, and
							// its getUpdSGArr result becomes the section group array stored in
							// MZDataController for the screen.
							InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
							String tempMeta = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
							MZMetaSummary mzMetaSummary =
									new Gson().fromJson(tempMeta, MZMetaSummary.class);

							inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(tempInsp), mzMetaSummary);
							MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(tempInsp));
							MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
							intent.putExtra("IS_NEW", false);
							intent.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
							mzContext.startActivity(intent);
						}
					} else {

						// Stores element 0 as the complete form in MZDataController and passes
						// only jsonStringDataFromSummary, product_id when the id is non-null, and
						// the PDI_LIST screen name; the form itself travels through
						// MZDataController, not through the intent.
						String inspFormIntentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSP_FORM_ACTIVITY");
						Intent inspFormIntent = new Intent(inspFormIntentName);
						inspFormIntent.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.activity.InspectionFormActivity");

						InspectionForm[] formsArray = new Gson().fromJson(itemJsonString, InspectionForm[].class);
						MZDataController.getInstance().setCompleteInspForm(formsArray[0]);

						Bundle carryBundle = new Bundle();
						carryBundle.putBoolean("jsonStringDataFromSummary", true);
						if (formsArray[0].getId() != null) {
							carryBundle.putString("product_id", formsArray[0].getId().toString());
						}
						carryBundle.putString("screenName", "PDI_LIST");
						inspFormIntent.putExtras(carryBundle);
						mzContext.startActivity(inspFormIntent);
					}
					break;
			}
		}
	}

	/**
	 * Returns the pick-list items only when the bundle has FROM_CART set to true and a non-null
	 * PICK_LIST_JSON, which is parsed as a PickListTemp. Otherwise it prints a note and returns
	 * null, which every caller treats as no cart items. The bundle itself must be non-null.
	 */
	private List<PickListItem> getCartItemsListToAdd(Bundle cartListInfoBundle) {
		String pickList = null;
		List<PickListItem> listItems = null;
		if (cartListInfoBundle.containsKey("FROM_CART")
				&& cartListInfoBundle.getBoolean("FROM_CART")
				&& cartListInfoBundle.containsKey("PICK_LIST_JSON")
				&& cartListInfoBundle.getString("PICK_LIST_JSON") != null
		) {
			pickList = cartListInfoBundle.getString("PICK_LIST_JSON");

			PickListTemp pickListTemp = new Gson().fromJson(pickList, PickListTemp.class);
			listItems = pickListTemp.getListItems();
		} else {
			System.out.println("##SBNAVUTILS----- cartItemsList is null..");
			return null;
		}
		return listItems;
	}

	/**
	 * Turns one cart item into a service request part: part code, first localized name, actual
	 * quantity as text, and the adjusted, requested and total amounts. The part needs at least one
	 * localized entry and the item needs an amount, or get(0) or the amount calls throw.
	 */
	private ServiceEntityRequestPart getPartsList(PickListItem pickListItem) {
		ServiceEntityRequestPart partsList = new ServiceEntityRequestPart();
		partsList.setPartCode(pickListItem.getPart().getCode());
		partsList.setPartName(pickListItem.getPart().getPartIntl().get(0).getName());
		partsList.setPartCode(pickListItem.getPart().getCode());

		ServiceEntityAmount partAmount = new ServiceEntityAmount();
		partAmount.setActualQty(pickListItem.getItemQty().toString());
		partAmount.setAdjustedAmount(pickListItem.getAmount().getAdjustedAmount());
		partAmount.setRequestedAmount(pickListItem.getAmount().getRequestedAmount());
		partAmount.setRequestedTotalAmount(pickListItem.getAmount().getTotalAmount());
		partsList.setPartAmount(partAmount);
		return partsList;
	}

		
	 /**
	  * Builds a purchase order line from a cart item, matching the item type ignoring case. Part
	  * items take the part code and first localized name; Product items take the product code,
	  * first localized name and product; Plan items take the policy term code, the first term name
	  * and one serial built from the first pick-list serial. Other types fill only quantity,
	  * amounts, part and type. The result is never null.
	  */
	 private PurchaseOrderItem getPickListItemObj(PickListItem orderpickItem)
	    {
	    	PurchaseOrderItem orderItem = new PurchaseOrderItem();

	    	if(orderpickItem.getItemType().equalsIgnoreCase("Part"))
	    	{
	    		orderItem.setNumber(orderpickItem.getPart().getCode());
	    		orderItem.setName(orderpickItem.getPart().getPartIntl().get(0).getName());
	    	}else if(orderpickItem.getItemType().equalsIgnoreCase("Product"))
	    	{
	    		orderItem.setNumber(orderpickItem.getProduct().getProductCode());
	    		orderItem.setName(orderpickItem.getProduct().getProductIntl().get(0).getName());
	    		orderItem.setProduct(orderpickItem.getProduct());
	    	}else if(orderpickItem.getItemType().equalsIgnoreCase("Plan"))
	    	{
	    		orderItem.setNumber(orderpickItem.getPlan().getServicePolicyTerm().getCode());
	    		orderItem.setName(orderpickItem.getPlan().getServicePolicyTerm().getIntls().get(0).getTermName());
	    		
	    		PurchaseOrderItemSerial purchaseOrderItemSerial=new PurchaseOrderItemSerial();
	    		List<PurchaseOrderItemSerial> serialList =new ArrayList<PurchaseOrderItemSerial>();
	    		purchaseOrderItemSerial.setItemProdId(orderpickItem.getPickListItemSerials().get(0).getItemProdId());
	    		purchaseOrderItemSerial.setItemProdCode(orderpickItem.getPickListItemSerials().get(0).getItemProdCode());
	    		serialList.add(purchaseOrderItemSerial);
	    		
	    		orderItem.setType(orderpickItem.getItemType());
	    		orderItem.setItemSerials(serialList);
	    		orderItem.setPlan(orderpickItem.getPlan());

	    	}
	    	
	    	// Amounts are filled for every item type, so the item must carry an amount object
	    	// whatever its type.
	    	PurchaseOrderAmount amount = new PurchaseOrderAmount();
	    	
	    	// The quantity comes from getPartQty for every item type, including products and
	    	// plans.
	    	orderItem.setRequestedQuantity(orderpickItem.getPartQty().toPlainString());
	    	
	    	amount.setRequestedAmount(orderpickItem.getAmount().getRequestedAmount());
	    	// The adjusted amount starts out equal to the requested amount; the handling and total
	    	// adjusted amounts are copied as they are.
	    	amount.setAdjustedAmount(orderpickItem.getAmount().getRequestedAmount());
	    	
	    	
	    	amount.setHandlingAmount(orderpickItem.getAmount().getHandlingAmount());
	    	amount.setTotalAdjustedAmount(orderpickItem.getAmount().getTotalAdjustedAmount());
	    	orderItem.setAmount(amount);
	    	
	    	// convertPart never returns null, so every line carries a Part, which is empty when
	    	// the cart item has no catalog part.
	    	orderItem.setPart(convertPart(orderpickItem.getPart()));
	    	orderItem.setType(orderpickItem.getItemType());
	    	
	    	return orderItem;
	    }
	    
	    
	    /**
	     * Copies code, active flag, kit flag, unit of measure and type from the catalog part into
	     * the domain Part; a null catalog part yields an empty Part.
	     */
	    private Part convertPart(com.selvimex.domain.partscatalog.Part p)
	    {
	    	Part p2 = new Part();
	    	
	    	if(p!=null)
	    	{
		    	p2.setCode(p.getCode());
		    	p2.setIsActive(p.getIsActive());
		    	p2.setIsKit(p.getIsKit());
		    	p2.setUom(p.getUom());
		    	p2.setType(p.getType());
	    	}
	    	
	    	return p2;
	    }
	
	    /**
	     * Reopens the screen named by ACTIVITY_TO_OPEN_IF_IN_FOREGROUND with no extras. Clear-top
	     * with single-top hands the intent to an existing instance instead of creating another.
	     */
	    public void launchChannelConnectActivity(Activity mzContext)
	    {
	        
	        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
	        Intent intent = new Intent(intentName);
	        intent.setPackage(mzContext.getPackageName());
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	              Intent.FLAG_ACTIVITY_SINGLE_TOP |
	              Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        mzContext.startActivity(intent);
	        
	    }
	    
	    /**
	     * Prepares a new draft inspection and asks openNewActivity to open it, together with a
	     * request for the applicable forms. Nothing happens when the session has no business
	     * entity.
	     */
	    public void downloadInspectionForms(Activity context, String sb_name_to_open, String activitiName, android.os.Bundle mBundleForOpeningNewSB){
	    	BusinessEntity businessEntityObj =CommonUtilities.getInstance().getUserSessionInfo(context).getBusinessEntity();
			if(businessEntityObj != null) {
				
				// create inspObj and default fillup its properties
				InspectionForm tempInsp = new InspectionForm();
				// The draft starts with an empty form instance, category InspectionForm and status
				// Draft; the applicable form definition is supplied later through the URL placed
				// in the bundle.
				tempInsp.setFormInstance(new FormInstance());
				tempInsp.setFormCategory("InspectionForm");
				tempInsp.setInspectionStatus("Draft");
				
				// Only a name equal to Competitor, ignoring case, gives a Competitor inspection;
				// any other name, including SDS, gives SDS.
				if (activitiName.equalsIgnoreCase("Competitor")) {
					tempInsp.setInspectionType("Competitor");
				} else {
					tempInsp.setInspectionType("SDS");
				}
						
					
						InspectionFormRequestor requestor = new InspectionFormRequestor();

						// The requestor code comes from the Customer Reference extra when present
						// and stays unset otherwise; the type code is a fixed dealer value.
						if ( mBundleForOpeningNewSB!=null 
								&&  mBundleForOpeningNewSB.getString("Customer Reference") != null ) {
							 requestor.setCode(mBundleForOpeningNewSB.getString("Customer Reference"));
							}
						requestor.setTypeCode("WeberDealer");
						
						
						 
					 
					   tempInsp.setRequestor(requestor);
					
					tempInsp.setInspectedBy(businessEntityObj.getCreatedByUser()); 
					

					// Only this new bundle reaches openNewActivity: DOWNLOADD_FORM_DEF,
					// SELECTED_SRC, the /inspectionForm/applicableForm URL and the draft
					// serialised as postString. Nothing else from mBundleForOpeningNewSB is
					// forwarded.
					Bundle mBundle = new Bundle();
					mBundle.putBoolean("DOWNLOADD_FORM_DEF", true);
					mBundle.putString("SELECTED_SRC", sb_name_to_open);
					mBundle.putString("URL", "/inspectionForm/applicableForm");
					mBundle.putString("postString", new Gson().toJson(tempInsp));
					
				 
				

					// A fresh instance takes loadMetaOnly's field changes, leaving this instance's
					// mzContext and SB_NAME as they were.
					new SBNavUtils().openNewActivity(context,
							 sb_name_to_open,
							mBundle);
			}
			
				
	    }
	    
	    /**
	     * The unchecked cast to the inferred type T is erased at run time, so any Throwable,
	     * checked or not, is thrown without the caller declaring it. The RuntimeException return
	     * type lets a caller write throw rethrow$(t).
	     */
	    private static <T extends Throwable> RuntimeException rethrow$(
				Throwable t) throws T {
			throw (T) t;
		}
	    
	    /**
	     * Opens the indirect time screen for a new record. It needs mzContext and SB_NAME already
	     * set, which loadMetaAndDetails guarantees before calling here.
	     */
	    private void moveToNewIndirectTime(ResourceTimeOff selected) { 
			
			if(selected.getStatus()==null)
			{
				selected.setStatus("Draft");
			}
	    	// A null status has already been set to Draft, so the serialised record and the screen
	    	// both start from a Draft entry.
	    	String selectedobjStr = new Gson().toJson(selected);
	    	/** update the data to the entity instance and use it */
	    	MZDataController.getInstance().setDomObjJSonString(selectedobjStr);
			 
			 // Section groups are stored only when cached meta exists and has them, so the screen
			 // still opens when no meta was downloaded.
			 MZMetaSummary spMeta = new Gson().fromJson(
						new OfflineDataHelper().getEntityFromDB(
								mzContext,
								Utils.getInstance().getMetaStorageName(mzContext,
										SB_NAME ) + "_META_JSON"),
								MZMetaSummary.class);
				if (spMeta != null && spMeta.getSectionGroups()!=null) {
					  MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(spMeta.getSectionGroups()));
					  
				}
	    	String sb_name_to_open = "com.selvimex.activity_so_indirect_time";
	    	
	    	
	    	Intent intent = new Intent(sb_name_to_open);
			intent.setPackage(mzContext.getPackageName());
			 
			intent.putExtra(
					"META_JSON",
					new OfflineDataHelper().getEntityFromDB(
							mzContext,
							Utils.getInstance().getMetaStorageName(mzContext,
									SB_NAME ) + "_META_JSON"));
					intent.putExtra(
							"BRANDING_JSON",
							new OfflineDataHelper().getEntityFromDB(
									mzContext,
									Utils.getInstance().getMetaStorageName(
											mzContext, SB_NAME ) + "_COMP_STYLE"));
			
			// IS_NEW is true and MODE is fixed at 5 for a new record, unlike the existing-record
			// path, which sends the mode kept by openIndirectTime.
			intent.putExtra("IS_NEW", true);
			
			intent.putExtra("MODE", 5);
			intent.putExtra("IS_FROM_CALENDER", false);
			
			String jsonFUlldata = "";
			
			
			jsonFUlldata = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "indirect_time_new.json");
			
			intent.putExtra("TEMPLATE_JSON_OBJ", jsonFUlldata);
			 
			try {
				
				MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(selected));
				 	
			} catch (Exception e) {
				e.printStackTrace();
				if(prDialog!=null&&prDialog.isShowing())
				prDialog.dismiss();
			}
				
				   
			
		
		 
				intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(selected));
			mzContext.startActivity(intent);
			
		}

    /**
     * Opens the screen that matches SB_NAME for the entity returned in a completed details
     * response. The constructor keeps the bundle and dialog it is given. The dialog is null-checked before each dismissal.
     */
    class MyProductEntityDetailsTaskListener implements AsyncTaskListener {
        Bundle inBundle = null; 
	    	 ProgressDialog progressDialog;
	    	
	 		public MyProductEntityDetailsTaskListener(Bundle inBun,ProgressDialog progressDialog ) {
	    		
	    		this.inBundle = inBun;
	    		this.progressDialog = progressDialog;
	    	}

	 		@Override
	 		public void OnTaskStarted() {

	 		}

	 		@Override
	 		public void OnTaskInProgress(int progressUnit) {
				 
	 		}

        /**
         * Opens a screen only for a SUCCESS response with a non-null first item. The item is
         * serialised back to JSON once, and each branch parses it into its own entity type. An
         * empty items list throws on get(0) and, like a null status, is caught by the outer catch,
         * so nothing opens. A non-SUCCESS response only dismisses the dialog.
         */
        @Override
        public void OnTaskCompleted(final MizeResponse mizeResponse) {
            Log.e("DONE", String.valueOf(mizeResponse));
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        if (mizeResponse != null
                                && mizeResponse.getItems() != null
                                && mizeResponse.getItems().get(0) != null) {
                            String jsonObjString = gson.toJson(mizeResponse
                                    .getItems().get(0));

                            // The switch reads the outer SB_NAME field at completion time, not a
                            // value captured when the request began.
                            switch (SB_NAME) {
                                case "SB_SERVICE_ORDER":
                                // Service orders open the my-products service order screen. The
                                // domain travels through MZDataController, as both the service
                                // order domain and the domain object, rather than as a
                                // DOMAIN_OBJECT extra.
                                case "SERVICE_ORDER": {
                                    // nav to service order template screen
                                    String so_template_intent_name = "com.selvimex.activity_service_order_view_my_products";
                                    Intent soIntent = new Intent(
                                            so_template_intent_name);
                                    soIntent.setPackage(mzContext
                                            .getPackageName());
                                    soIntent.putExtra("IS_NEW", false);
                                    soIntent.putExtra("IS_FROM_CALENDER", false);
                                    soIntent.putExtra("sb_name", SB_NAME);
                                    soIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    soIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    soIntent.putExtra("FROM_NAV_UTILS",true);
                                    soIntent.putExtra("SELECTED_SRC",SB_NAME);

                                    ServiceEntity soEn = new Gson().fromJson(jsonObjString, ServiceEntity.class);

                                    soIntent.putExtra("STATUS_CODE", soEn.getEntityStatus());

                                    soIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                            .getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                    String json = new Gson().toJson(soEn);
                                    MZDataController.getInstance().setServiceOrderDomain(json);
                                    MZDataController.getInstance().setDomObjJSonString(json);

                                    mzContext.startActivity(soIntent);
                                }
                                break;
                                // Both support names open the my-products support screen with the
                                // raw item JSON, which is also stored in MZDataController as the
                                // domain object and the service order domain.
                                case "SB_PARTS_SUPPORT":
                                case "SB_SUPPORT":
                                    String intent_name = "com.selvimex.activity_support_view_my_products";
                                    Intent i = new Intent(intent_name);
                                    i.setPackage(mzContext.getPackageName());
                                    i.putExtra("DOMAIN_OBJECT", jsonObjString);
                                    i.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    i.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    i.putExtra("IS_NEW", false);
                                    i.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                            .getInstance().getJsonFromLoaddedAssets(mzContext, "support_service_entity_domain.json"));

                                    ServiceEntity sEn = new Gson().fromJson(jsonObjString, ServiceEntity.class);
                                    i.putExtra("STATUS_CODE", sEn.getEntityStatus());
                                    i.putExtra("sb_name", SB_NAME);
                                    i.putExtra("FROM_NAV_UTILS",true);
                                    i.putExtra("SELECTED_SRC",SB_NAME);
                                    // Setter for global variable
                                    MZDataController.getInstance().setDomObjJSonString(jsonObjString);
                                    MZDataController.getInstance().setServiceOrderDomain(jsonObjString);
                                    mzContext.startActivity(i);
                                    break;

                                case "SB_SERVICE_QUOTE":
                                // Quotes reuse the general quote template activity; ERR_MAP is
                                // built from the response's app messages.
                                case "SERVICE_QUOTE": {
                                    // nav to service quote template screen
                                    String so_template_intent_name = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
                                    Intent soquintent = new Intent(so_template_intent_name);
                                    soquintent.setClassName(mzContext.getPackageName(), "com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity");
                                    soquintent.setPackage(mzContext.getPackageName());
                                    soquintent.putExtra("DOMAIN_OBJECT", jsonObjString);
                                    soquintent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    soquintent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    soquintent.putExtra("IS_NEW", false);
                                    soquintent.putExtra("IS_FROM_CALENDER", false);
                                    soquintent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                            .getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                    ServiceEntity soqEn = new Gson().fromJson(jsonObjString, ServiceEntity.class);
                                    soquintent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    soquintent.putExtra("STATUS_CODE", soqEn.getEntityStatus());

                                    mzContext.startActivity(soquintent);

                                }
                                break;
                                case "SB_PARTS_ORDER":
                                // When the isAClient check passes, the edit screen is used
                                // instead, and the meta section groups plus the order JSON as
                                // fetched go to MZDataController. The extras still carry the order
                                // with any cart items merged.
                                case "PURCHASE_ORDER": {
                                    // Navigation to purchase order template
                                    String po_template_intent_name = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_VIEW_SO_TEMPLATE");
                                    if (Utils.getInstance().isAClient("bluestar")){
                                        po_template_intent_name = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_EDIT");
                                        String meta_string_po =new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
                                        MZMetaSummary mzMetaSummary = gson.fromJson(meta_string_po, MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));
                                        MZDataController.getInstance().setDomObjJSonString(jsonObjString);
                                    }
                                    Intent polistintent = new Intent(po_template_intent_name);
                                    polistintent.setPackage(mzContext.getPackageName());
                                    polistintent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    polistintent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    polistintent.putExtra("IS_NEW", false);
                                    polistintent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    polistintent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                            .getInstance().getJsonFromLoaddedAssets(mzContext, "purchase_order_template.json"));
                                    PurchaseOrder purchaseOrder1 = new Gson().fromJson(jsonObjString, PurchaseOrder.class);

                                    // Adding Cart Items /Parts list to Purchase Order.
                                    List<PickListItem> cartItemsList = getCartItemsListToAdd(inBundle);

                                    // Cart items from the bundle that started this fetch are
                                    // appended after the order's existing items: an order with two
                                    // items and a cart of three reaches the screen with five.
                                    if (cartItemsList != null) {
                                        List<PurchaseOrderItem> orderItems = new ArrayList<>();
                                        if (purchaseOrder1.getOrderItems() != null) {
                                            orderItems.addAll(purchaseOrder1.getOrderItems());
                                        }
                                        for (PickListItem pickListItem : cartItemsList) {
                                            if (getPickListItemObj(pickListItem) != null) {
                                                orderItems.add(getPickListItemObj(pickListItem));
                                            }
                                        }
                                        purchaseOrder1.setOrderItems(orderItems);
                                    }

                                    polistintent.putExtra("STATUS_CODE", purchaseOrder1.getStatus());
                                    String compoString = new Gson().toJson(purchaseOrder1);
                                    polistintent.putExtra("DOMAIN_OBJECT", compoString);
                                    mzContext.startActivity(polistintent);
                                    break;
                                }
                                // Returns use the same client-based choice of edit screen as
                                // purchase orders, but they get no cart merge.
                                case "SB_RETURNS":
                                    String parts_return_intent_name = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_VIEW_SO_TEMPLATE");
                                    if (Utils.getInstance().isAClient("bluestar")){
                                        parts_return_intent_name = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_EDIT");
                                        String meta_string_po =new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
                                        MZMetaSummary mzMetaSummary = gson.fromJson(meta_string_po, MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));
                                        MZDataController.getInstance().setDomObjJSonString(jsonObjString);
                                    }
                                    Intent parts_return_intent = new Intent(parts_return_intent_name);
                                    parts_return_intent.setPackage(mzContext.getPackageName());
                                    parts_return_intent.putExtra("DOMAIN_OBJECT", jsonObjString);
                                    parts_return_intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    parts_return_intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    parts_return_intent.putExtra("IS_NEW", false);
                                    parts_return_intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                            .getInstance().getJsonFromLoaddedAssets(mzContext, "parts_return_template.json"));

                                    // The return is parsed as a PurchaseOrder only to read its
                                    // status; the raw JSON was sent unchanged as DOMAIN_OBJECT.
                                    PurchaseOrder purchaseOrder3 = new Gson().fromJson(jsonObjString, PurchaseOrder.class);
                                    parts_return_intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    parts_return_intent.putExtra("STATUS_CODE", purchaseOrder3.getStatus());
                                    mzContext.startActivity(parts_return_intent);

                                    break;

                                // Warranty claims open the claim template activity; DOMAIN_OBJECT
                                // is the claim serialised again from the parsed ServiceEntity.
                                case "SB_WARRANTY":
                                    String intent_name_warranty = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_WARRANTY_CLAIM_VIEW");
                                    Intent warrantyclaim = new Intent(intent_name_warranty);
                                    warrantyclaim.setClassName(mzContext.getPackageName(), "com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity");
                                    warrantyclaim.setPackage(mzContext.getPackageName());
                                    warrantyclaim.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    warrantyclaim.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    warrantyclaim.putExtra("IS_NEW", false);
                                    warrantyclaim.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                            .getInstance().getJsonFromLoaddedAssets(mzContext, "warranty_domain.json"));
                                    ServiceEntity warrantyResp = new Gson().fromJson(jsonObjString, ServiceEntity.class);
                                    warrantyclaim.putExtra("STATUS_CODE", warrantyResp.getEntityStatus());
                                    warrantyclaim.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    warrantyclaim.putExtra("STATUS_CODE", warrantyResp.getEntityStatus());
                                    warrantyclaim.putExtra("DOMAIN_OBJECT", new Gson().toJson(warrantyResp));
                                    mzContext.startActivity(warrantyclaim);
                                    break;

                                // The raw plan JSON and the cached meta's section groups are
                                // stored in MZDataController before the plan template starts.
                                case "SERVICE_PLAN": {
                                    MZDataController.getInstance().setDomObjJSonString(jsonObjString);
                                    String meta_string_sp = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
                                    MZMetaSummary mzMetaSummary = new Gson().fromJson(meta_string_sp, MZMetaSummary.class);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));
                                    String intent_name_servicePlan = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_PLAN_TEMPLATE");
                                    Intent servicePlanIntent = new Intent(intent_name_servicePlan);
                                    servicePlanIntent.setClassName(mzContext.getPackageName(), "com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity");
                                    servicePlanIntent.setPackage(mzContext.getPackageName());
                                    servicePlanIntent.putExtra("DOMAIN_OBJECT", jsonObjString);
                                    servicePlanIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    servicePlanIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    servicePlanIntent.putExtra("IS_NEW", false);
                                    servicePlanIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                            .getInstance().getJsonFromLoaddedAssets(mzContext, "service_plan_template.json"));
                                    ServicePlan sPEn = new Gson().fromJson(jsonObjString, ServicePlan.class);
                                    // Setting Status Code
                                    servicePlanIntent.putExtra("STATUS_CODE", sPEn.getStatus());
                                    servicePlanIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    mzContext.startActivity(servicePlanIntent);
                                    break;
                                }

                                // Registrations follow the service plan pattern: domain JSON and
                                // section groups go to MZDataController first, then the
                                // registration template opens with the status code and sb_name.
                                case "SB_REGISTRATION": {
                                    // nav to registration template
                                    MZDataController.getInstance().setDomObjJSonString(jsonObjString);
                                    String meta_string_sp = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
                                    MZMetaSummary mzMetaSummary = new Gson().fromJson(meta_string_sp, MZMetaSummary.class);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));
                                    String intent_name_prodreg = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_REGISTARTION_META");
                                    Intent prodregIntent = new Intent(intent_name_prodreg);
                                    prodregIntent.setClassName(mzContext.getPackageName(), "com.selvimex.registration.meta.activity.RegistrationTemplateActivity");
                                    prodregIntent.setPackage(mzContext.getPackageName());
                                    prodregIntent.putExtra("DOMAIN_OBJECT", jsonObjString);
                                    prodregIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    prodregIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    prodregIntent.putExtra("IS_NEW", false);
                                    prodregIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                            .getInstance().getJsonFromLoaddedAssets(mzContext, "product_registration_domain.json"));
                                    ProductRegistration prRE = new Gson().fromJson(jsonObjString, ProductRegistration.class);
                                    // Setting status code
                                    prodregIntent.putExtra("STATUS_CODE", prRE.getStatusCode());
                                    prodregIntent.putExtra("sb_name", SB_NAME);
                                    prodregIntent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    mzContext.startActivity(prodregIntent);
                                    break;
                                }

                                case "sb_forms":
                                // Inspection and forms share one branch.
                                // ENABLE_INSP_SUMMARY_TEMPLATE chooses the summary screen over the
                                // meta edit screen, and both get the response meta as
                                // APP_MSG_META.
                                case "SB_INSPECTION": {
                                    Intent intent;
                                    MZMetaSummary meta;
                                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "ENABLE_INSP_SUMMARY_TEMPLATE")) {
                                        String meta_string_sp = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
                                        meta = new Gson().fromJson(meta_string_sp, MZMetaSummary.class);
                                        String intent_name_inspSummary = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_SUMMARY");
                                        intent = new Intent(intent_name_inspSummary);
                                        intent.setPackage(mzContext.getPackageName());
                                        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                                .getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
                                        intent.putExtra("sb_name", SB_NAME);
                                        intent.putExtra("FROM_NAV_UTILS",true);
                                        intent.putExtra("SELECTED_SRC",SB_NAME);

                                        intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        intent.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
                                    } else {
                                        // nav to inspection edit template
                                        String meta_string_sp = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
                                        meta = new Gson().fromJson(meta_string_sp, MZMetaSummary.class);
                                        String intent_name_inspection = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_META");
                                        intent = new Intent(intent_name_inspection);
                                        intent.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.meta.activity.InspectionEditActivity");
                                        intent.setPackage(mzContext.getPackageName());
                                        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                                .getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
                                        ProductRegistration prRE = new Gson().fromJson(jsonObjString, ProductRegistration.class);
                                        // Setting Status Code
                                        intent.putExtra("STATUS_CODE", prRE.getStatusCode());
                                        intent.putExtra("sb_name", SB_NAME);
                                        intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        intent.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
                                    }

                                    // The whole items list, not only the first item, is parsed as
                                    // an array of forms, and the first form is the one opened.
                                    formDefDataObject = gson.fromJson(new Gson().toJson(mizeResponse.getItems()).toString(), InspectionForm[].class);

                                    if (formDefDataObject != null && formDefDataObject.length > 0) {
                                        try {
                                            if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
                                                new OfflineDataHelper()
                                                        .saveOrUpdateToRecents(
                                                                mzContext,
                                                                "" + formDefDataObject[0].getId(),
                                                                "PDIWQ",
                                                                OfflineDataConstants.ACTION_ENUM.ACTION_VIEW
                                                                        .getActionCode(), new Gson()
                                                                        .toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(),formDefDataObject[0].getUpdatedDate());
                                            } else {
                                                new OfflineDataHelper()
                                                        .saveOrUpdateToRecents(
                                                                mzContext,
                                                                "" + formDefDataObject[0].getId(),
                                                                "InspectionFormWQ",
                                                                OfflineDataConstants.ACTION_ENUM.ACTION_VIEW
                                                                        .getActionCode(), new Gson()
                                                                        .toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(),formDefDataObject[0].getUpdatedDate());
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    inspectionForm = formDefDataObject[0];

                                    // The screen starts only with INSPECTION_WITH_META; without
                                    // it, the branch ends without opening anything or dismissing
                                    // the dialog.
                                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {
                                        InspectionForm tempInsp = inspectionForm;
                                        // Same stripping as the offline path: the full definition
                                        // and a deep copy of the whole form are stored before the
                                        // shared form object gets a definition holding only the
                                        // code and version.
                                        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV")) {
                                            if (tempInsp != null) {
                                                if (tempInsp.getFormInstance() != null) {
                                                    if (tempInsp.getFormInstance().getFormDefinition() != null) {
                                                        tempInsp.getFormInstance().getFormDefinition().setTempFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
                                                        tempInsp.getFormInstance().getFormDefinition().setTempVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
                                                        FormDefinition fm = tempInsp.getFormInstance().getFormDefinition();
                                                        MZDataController.getInstance().setFormDefn(gson.toJson(fm));
                                                        InspectionForm completeFrm = tempInsp;
                                                        MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(completeFrm),InspectionForm.class));
                                                        // keep only the form code and version on the navigated form definition
                                                        FormDefinition form = new FormDefinition();
                                                        form.setFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
                                                        form.setVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
                                                        form.setTempFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
                                                        form.setTempVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
                                                        tempInsp.getFormInstance().setFormDefinition(form);
                                                    }
                                                }
                                            }
                                        }

                                        InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
                                        String meta_string_sp = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
                                        MZMetaSummary mzMetaSummary = new Gson().fromJson(meta_string_sp, MZMetaSummary.class);

                                        inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(tempInsp), mzMetaSummary);

                                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(tempInsp));
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
                                        intent.putExtra("IS_NEW", false);
                                        intent.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
                                        // The dialog is dismissed before the screen starts, unless
                                        // the activity is already finishing.
                                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                        mzContext.startActivity(intent);
                                    }

                                }
                                break;
                                // Names without a branch here only dismiss the dialog.
                                default:
                                    if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                            }

                        }

                    } else {
                        // A non-SUCCESS status dismisses the dialog and opens nothing; the
                        // response's messages are not shown.
                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Receives a fetched entity and starts the matching screen for its type.
    class EntityDetailsTaskListener implements AsyncTaskListener {
        Bundle inBundle = null;
        ProgressDialog progressDialog;

        /**
         * Keeps the bundle that started the fetch, with any cart extras, and the dialog that was
         * current when this listener was created.
         */
        public EntityDetailsTaskListener(Bundle objBundle, ProgressDialog prDialog) {
            this.inBundle = objBundle;
            progressDialog = prDialog;
        }

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        /**
         * Uses the same checks as the my-products listener: a SUCCESS status and a non-null first
         * item, with any exception caught and printed. It adds form_builder, ReportTime and
         * IndirectTime branches and, for service orders and warranty claims, merges cart parts
         * into one service request.
         */
        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE", String.valueOf(mizeResponse));
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().get(0) != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            switch (SB_NAME) {
                                // For form_builder the item is a FormDefinition. It is wrapped in
                                // a new InspectionForm whose status is the definition's status
                                // code, and that form is stored in MZDataController both as JSON
                                // and as the complete form. The form activity then opens in
                                // form-builder mode under a fixed intent name.
                                case "form_builder":
                                    Intent intent = new Intent("com.selvimex.activity_inspection_form_activity");
                                    intent.setPackage(mzContext.getPackageName());
                                    FormDefinition formDefinition = (new Gson()).fromJson(jsonString, FormDefinition.class);
                                    intent.putExtra("STATUS_CODE", formDefinition.getStatusCode());
                                    intent.putExtra("sb_name", SB_NAME);
                                    inspectionForm = new InspectionForm();
                                    inspectionForm.setInspectionStatus(formDefinition.getStatusCode());
                                    FormInstance formInstance = new FormInstance();
                                    formInstance.setFormDefinition(formDefinition);
                                    inspectionForm.setFormInstance(formInstance);
                                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                                    MZDataController.getInstance().setCompleteInspForm(inspectionForm);
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("IS_FROM_FORM_BUILDER", true);
                                    intent.putExtra("jsonStringDataFromSummary", true);
                                    intent.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
                                    if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                    mzContext.startActivity(intent);
                                    break;
                                case "SB_SERVICE_ORDER":
                                case "SERVICE_ORDER":
                                    String so_template_intent_name = "com.selvimex.activity_service_order_view_template_so";
                                    intent = new Intent(so_template_intent_name);
                                    intent.setPackage(mzContext.getPackageName());
                                    //We need to show the details using meta file.
                                    //pass intent json and meta json and show details
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));


                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("IS_FROM_CALENDER", false);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                    ServiceEntity serviceEntity = (new Gson()).fromJson(jsonString, ServiceEntity.class);

                                    // CART_SR_NO is one-based: 2 selects the service request at
                                    // index 1. Cart parts are appended after that request's
                                    // existing parts. A non-numeric value or an index past the end
                                    // throws, and the outer catch stops the open.
                                    if (inBundle.containsKey("CART_SR_NO")) {
                                        int sr_index = Integer.parseInt(inBundle.getString("CART_SR_NO")) - 1;
                                        List<PickListItem> itemsCartList = getCartItemsListToAdd(inBundle);
                                        if (itemsCartList != null && serviceEntity.getServiceRequests().get(sr_index) != null) {
                                            List<ServiceEntityRequestPart> partsList = new ArrayList<>();
                                            if (serviceEntity.getServiceRequests().get(sr_index).getParts() != null) {
                                                partsList.addAll(serviceEntity.getServiceRequests().get(sr_index).getParts());
                                            }
                                            for (PickListItem item : itemsCartList) {
                                                partsList.add(getPartsList(item));
                                            }
                                            serviceEntity.getServiceRequests().get(sr_index).setParts(partsList);
                                        }
                                    }

                                    intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

                                    intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    // The merged order goes to MZDataController as the service
                                    // order domain; service orders get no DOMAIN_OBJECT extra
                                    // here.
                                    MZDataController.getInstance().setServiceOrderDomain(new Gson().toJson(serviceEntity));

                                    mzContext.startActivity(intent);
                                    break;
                                // Report time first stores the raw JSON, then replaces it with the
                                // parsed activity once a missing or blank request code has been
                                // set to All; a request code of spaces reaches the screen as All.
                                case "ReportTime":
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    MZMetaSummary spMeta = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(spMeta.getSectionGroups()));
                                    String report_time_intent_name = "com.selvimex.activity_so_report_time";
                                    intent = new Intent(report_time_intent_name);
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("IS_FROM_CALENDER", false);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "report_time_new.json"));
                                    ResourceActivity resourceActivity = (new Gson()).fromJson(jsonString, ResourceActivity.class);
                                    if (resourceActivity != null && (resourceActivity.getRequestCode() == null || resourceActivity.getRequestCode().trim().isEmpty())) {
                                        resourceActivity.setRequestCode("All");
                                    }
                                    try {
                                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceActivity));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    intent.putExtra("STATUS_CODE", resourceActivity.getEntityStatus());
                                    intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(resourceActivity));
                                    mzContext.startActivity(intent);
                                    break;
                                // MODE here is the value openIndirectTime stored, 3 or 4 when the
                                // dispatcher mapped a status. The null checks on the meta let the
                                // screen open even when no section groups are cached.
                                case "IndirectTime":
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    MZMetaSummary spMeta1 = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                    if (spMeta1 != null && spMeta1.getSectionGroups() != null) {
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(spMeta1.getSectionGroups()));
                                    }
                                    String report_time_intent_name2 = "com.selvimex.activity_so_indirect_time";
                                    intent = new Intent(report_time_intent_name2);
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("MODE", mode);
                                    intent.putExtra("IS_FROM_CALENDER", false);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "indirect_time_new.json"));
                                    ResourceTimeOff resourceTimeOff = (new Gson()).fromJson(jsonString, ResourceTimeOff.class);
                                    try {
                                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceTimeOff));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    intent.putExtra("STATUS_CODE", resourceTimeOff.getStatus());
                                    intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(resourceTimeOff));
                                    mzContext.startActivity(intent);
                                    break;
                                // Quotes open the quote template with the raw JSON as
                                // DOMAIN_OBJECT and the parsed entity's status as STATUS_CODE.
                                case "SERVICE_QUOTE":
                                case "SB_SERVICE_QUOTE":
                                    String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
                                    intent = new Intent(intentName);
                                    intent.setClassName(mzContext.getPackageName(), "com.selvimex.service.servicequote.activity.ServiceQuote_template_so_activity");
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtra("DOMAIN_OBJECT", jsonString);
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("IS_FROM_CALENDER", false);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                    ServiceEntity serviceEntity2 = (new Gson()).fromJson(jsonString, ServiceEntity.class);
                                    intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    intent.putExtra("STATUS_CODE", serviceEntity2.getEntityStatus());
                                    mzContext.startActivity(intent);
                                    break;
                                // Same client-based edit screen and cart merge as in the
                                // my-products listener; the merged order is sent as DOMAIN_OBJECT.
                                case "PURCHASE_ORDER":
                                case "SB_PARTS_ORDER":
                                    intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_VIEW_SO_TEMPLATE");
                                    if (Utils.getInstance().isAClient("bluestar")) {
                                        intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_EDIT");
                                        String meta=new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
                                        MZMetaSummary mzMetaSummary=gson.fromJson(meta,MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));
                                        MZDataController.getInstance().setDomObjJSonString(jsonString);

                                    }
                                    intent = new Intent(intentName);
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "purchase_order_template.json"));
                                    PurchaseOrder purchaseOrder = new Gson().fromJson(jsonString, PurchaseOrder.class);
                                    // The cart list comes from the bundle kept by this listener,
                                    // and a null list leaves the fetched order items untouched.
                                    List<PickListItem> itemsCartList = getCartItemsListToAdd(inBundle);
                                    if (itemsCartList != null) {
                                        List<PurchaseOrderItem> orderItemList = new ArrayList<PurchaseOrderItem>();
                                        if (purchaseOrder.getOrderItems() != null) {
                                            orderItemList.addAll(purchaseOrder.getOrderItems());
                                        }
                                        for (PickListItem item : itemsCartList) {
                                            if (getPickListItemObj(item) != null) {
                                                orderItemList.add(getPickListItemObj(item));
                                            }
                                        }
                                        purchaseOrder.setOrderItems(orderItemList);
                                    }

                                    intent.putExtra("STATUS_CODE", purchaseOrder.getStatus());
                                    intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(purchaseOrder));
                                    mzContext.startActivity(intent);
                                    break;
                                // Returns pick the edit or view screen by the same client check;
                                // the return is parsed only for its status.
                                case "SB_RETURNS":
                                    intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_VIEW_SO_TEMPLATE");
                                    if (Utils.getInstance().isAClient("bluestar")) {
                                        intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_EDIT");
                                        String meta=new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
                                        MZMetaSummary mzMetaSummary=gson.fromJson(meta,MZMetaSummary.class);
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(mzMetaSummary.getSectionGroups()));
                                        MZDataController.getInstance().setDomObjJSonString(jsonString);

                                    }
                                    intent = new Intent(intentName);
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtra("DOMAIN_OBJECT", jsonString);
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "parts_return_template.json"));
                                    PurchaseOrder purchaseReturn = new Gson().fromJson(jsonString, PurchaseOrder.class);
                                    intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));

                                    intent.putExtra("STATUS_CODE", purchaseReturn.getStatus());
                                    mzContext.startActivity(intent);
                                    break;
                                // Warranty claims take cart parts into the chosen service request
                                // just as service orders do, and the merged claim is sent as
                                // DOMAIN_OBJECT.
                                case "SB_WARRANTY":
                                    intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_WARRANTY_CLAIM_VIEW");
                                    intent = new Intent(intentName);
                                    intent.setClassName(mzContext.getPackageName(), "com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity");
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "warranty_domain.json"));
                                    ServiceEntity serviceEntity3 = (new Gson()).fromJson(jsonString, ServiceEntity.class);
                                    intent.putExtra("STATUS_CODE", serviceEntity3.getEntityStatus());
                                    intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));

                                    // Same one-based CART_SR_NO rule as for service orders: 1
                                    // selects the first service request of the claim.
                                    if (inBundle.containsKey("CART_SR_NO")) {
                                        int sr_index = Integer.parseInt(inBundle.getString("CART_SR_NO")) - 1;
                                        List<PickListItem> itemsCartList1 = getCartItemsListToAdd(inBundle);
                                        if (itemsCartList1 != null && serviceEntity3.getServiceRequests().get(sr_index) != null) {
                                            List<ServiceEntityRequestPart> partsList = new ArrayList<>();
                                            if (serviceEntity3.getServiceRequests().get(sr_index).getParts() != null) {
                                                partsList.addAll(serviceEntity3.getServiceRequests().get(sr_index).getParts());
                                            }
                                            for (PickListItem item : itemsCartList1) {
                                                partsList.add(getPartsList(item));
                                            }
                                            serviceEntity3.getServiceRequests().get(sr_index).setParts(partsList);
                                        }
                                    }
                                    intent.putExtra("STATUS_CODE", serviceEntity3.getEntityStatus());
                                    intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(serviceEntity3));
                                    mzContext.startActivity(intent);
                                    break;
                                // The plan's status is read by parsing the JSON as a ServicePlan,
                                // while the raw string goes unchanged as DOMAIN_OBJECT.
                                case "SERVICE_PLAN":
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    MZMetaSummary spMeta2 = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(spMeta2.getSectionGroups()));
                                    intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_PLAN_TEMPLATE");
                                    intent = new Intent(intentName);
                                    intent.setClassName(mzContext.getPackageName(), "com.selvimex.serviceplan.meta.activity.ServicePlanTemplateActivity");
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtra("DOMAIN_OBJECT", jsonString);
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_plan_template.json"));
                                    intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ServicePlan.class).getStatus());
                                    intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    mzContext.startActivity(intent);
                                    break;
                                // Both support names open the support template; the raw JSON and
                                // the cached meta's section groups go to MZDataController first.
                                case "SB_PARTS_SUPPORT":
                                case "SB_SUPPORT":
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    MZMetaSummary sprtMeta = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sprtMeta.getSectionGroups()));
                                    intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SUPPORT_META");
                                    intent = new Intent(intentName);
                                    intent.setClassName(mzContext.getPackageName(), "com.selvimex.support.meta.activity.SupportTemplateActivity");
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtra("DOMAIN_OBJECT", jsonString);
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "support_service_entity_domain.json"));
                                    intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ServiceEntity.class).getEntityStatus());
                                    intent.putExtra("sb_name", SB_NAME);
                                    intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    mzContext.startActivity(intent);
                                    break;
                                // Registrations store the domain JSON and section groups before
                                // opening the registration template with the status code and
                                // sb_name.
                                case "SB_REGISTRATION":
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    MZMetaSummary sprtMeta1 = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sprtMeta1.getSectionGroups()));
                                    intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_REGISTARTION_META");
                                    intent = new Intent(intentName);
                                    intent.setClassName(mzContext.getPackageName(), "com.selvimex.registration.meta.activity.RegistrationTemplateActivity");
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtra("DOMAIN_OBJECT", jsonString);
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "product_registration_domain.json"));
                                    intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ProductRegistration.class).getStatusCode());
                                    intent.putExtra("sb_name", SB_NAME);
                                    intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    mzContext.startActivity(intent);
                                    break;
                                // Mirrors the inspection branch of the my-products listener,
                                // including the rule that the screen starts only with
                                // INSPECTION_WITH_META.
                                case "sb_forms":
                                case "SB_INSPECTION":
                                    MZMetaSummary summary;
                                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "ENABLE_INSP_SUMMARY_TEMPLATE")) {
                                        summary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_SUMMARY");
                                        intent = new Intent(intentName);
                                        intent.setPackage(mzContext.getPackageName());
                                        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
                                        intent.putExtra("sb_name", SB_NAME);
                                        intent.putExtra("FROM_NAV_UTILS", true);
                                        intent.putExtra("SELECTED_SRC", SB_NAME);
                                        intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        intent.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
                                    } else {
                                        summary = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                        intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_INSPECTION_META");
                                        intent = new Intent(intentName);
                                        intent.setClassName(mzContext.getPackageName(), "com.selvimex.pdi.meta.activity.InspectionEditActivity");
                                        intent.setPackage(mzContext.getPackageName());
                                        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "inspection_summary_domain.json"));
                                        intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ProductRegistration.class).getStatusCode());
                                        intent.putExtra("sb_name", SB_NAME);
                                        intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                        intent.putExtra("APP_MSG_META", new Gson().toJson(mizeResponse.getMeta()));
                                    }
                                    // The whole items list is parsed as an array of forms, saved
                                    // to recents, and element 0 becomes inspectionForm.
                                    formDefDataObject = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems()).toString(), InspectionForm[].class);
                                    if (formDefDataObject != null && formDefDataObject.length > 0) {
                                        try {
                                            if (SB_NAME.equalsIgnoreCase("SB_FORMS")) {
                                                new OfflineDataHelper().saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "PDIWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                                            } else {
                                                new OfflineDataHelper().saveOrUpdateToRecents(mzContext, formDefDataObject[0].getId() + "", "InspectionFormWQ", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(formDefDataObject), formDefDataObject[0].getCreatedDate(), formDefDataObject[0].getUpdatedDate());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    inspectionForm = formDefDataObject[0];
                                    // With EXCLUDE_FORMDEF_FORNAV, the full definition and a deep
                                    // copy of the form are stored before the shared form object is
                                    // given a definition holding only the code and version.
                                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {
                                        InspectionForm tempInsp = inspectionForm;
                                        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV")) {
                                            if (tempInsp != null && tempInsp.getFormInstance() != null && tempInsp.getFormInstance().getFormDefinition() != null) {
                                                tempInsp.getFormInstance().getFormDefinition().setTempFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
                                                tempInsp.getFormInstance().getFormDefinition().setTempVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
                                                MZDataController.getInstance().setFormDefn(gson.toJson(tempInsp.getFormInstance().getFormDefinition()));
                                                MZDataController.getInstance().setCompleteInspForm(new Gson().fromJson(new Gson().toJson(tempInsp), InspectionForm.class));
                                                FormDefinition formDefinition1 = new FormDefinition();
                                                formDefinition1.setFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
                                                formDefinition1.setVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
                                                formDefinition1.setTempFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
                                                formDefinition1.setTempVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
                                                tempInsp.getFormInstance().setFormDefinition(formDefinition1);
                                            }
                                        }
                                        InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
                                        String tempMeta = new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON");
                                        MZMetaSummary mzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
                                        inspectionMetaUtils.updateMetaTemplate((new Gson()).toJson(tempInsp), mzMetaSummary);
                                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(tempInsp));
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
                                        intent.putExtra("IS_NEW", false);
                                        intent.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());

                                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                        mzContext.startActivity(intent);
                                    }
                                    break;
                                // Other names only dismiss the dialog and open nothing.
                                default:
                                    if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                    break;
                            }
                        }
                    } else {
                        // A response whose status is not SUCCESS dismisses the dialog without
                        // opening a screen.
                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception while building the intent, for example a non-numeric CART_SR_NO,
                // is printed, and no screen opens.
                ex.printStackTrace();
            }

        }
    }
}
