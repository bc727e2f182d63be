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

/**
 * Routes a record chosen from an inbox or list to the screen for its type. Instances hold state:
 * the openItem methods store the activity and name in fields that some open methods read later, so
 * each navigation should use its own instance or call an openItem method first.
 */
public class SBNavUtils {

    public String ELASTIC_BASE_URL = null;
    public String ELASTIC_BRANDING_URL = null;
    public String ELASTIC_INBOX_SERVICE_URL = null;
    public String ELASTIC_META_SERVICE_URL = null;
    public String elasticBrandingURL;
    public String elasticInboxURL;
    public String elasticMetaURL;
    ProgressDialog prDialog = null;
    Activity mzContext = null;

    AsyncTaskListener listener = null;
    String SB_NAME = null;
    int mode = -1;
    public Meta meta;
    public InspectionForm inspectionForm;
    public InspectionForm [] formDefDataObject;

    /**
     * The name must match a case exactly, since switch on a String is case-sensitive. A null,
     * blank or unmatched name opens nothing. Each route gets a fresh Bundle, so any keys written
     * downstream stay with this call.
     */
    public void openItemFromSB(Activity mzContext, String SB_NAME, String entityId, int MODE, String entityStatus) {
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
                    // A null status keeps the caller's MODE. Any non-null status overrides it:
                    // Cancelled, Deleted or Rejected (any case) give 3 and every other status
                    // gives 4.
                    if (entityStatus != null) {
                        if (entityStatus.equalsIgnoreCase("Cancelled") || entityStatus.equalsIgnoreCase("Deleted") || entityStatus.equalsIgnoreCase("Rejected")) {
                            MODE = 3;
                        } else {
                            MODE = 4;
                        }

                    }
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
     * Same routing as openItemFromSB, but the caller's bundle goes to every route, and routes that
     * add keys write them into that bundle. This is the only entry point that knows
     * "form_builder".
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

                case "IndirectTime":
                    // A null status keeps the caller's MODE. Cancelled, Deleted or Rejected give
                    // 3, and any other non-null status gives 4.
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

                case "form_builder":
                    openFormDefinition(mzContext,entityId,MODE,SB_NAME,myproductBundle);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Runs only with both a bundle and an id, otherwise nothing happens. It writes
     * SELECTED_ENTITY_ID into the caller's bundle and writes back whatever SERVICE_URL it already
     * held, null included, before starting the background fetch.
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
     * Works from local Couchbase data, with no network lookup. Nothing happens unless the bundle
     * carries OFFLINE_FORM_OBJECT as JSON for a BusinessEntity.
     */
    public void openInspectionForWeberOffline(Activity mzContext,Bundle bundle){
        /*1.Get the customer code and check the corressponding form is applicable for customer or not*/
        if(bundle !=null && bundle.getString("OFFLINE_FORM_OBJECT")!=null){
            String businessEntityString=bundle.getString("OFFLINE_FORM_OBJECT");
            BusinessEntity businessEntity=new Gson().fromJson(businessEntityString,BusinessEntity.class);
            String customerCode=businessEntity.getCode();
            String formType= CDBOfflineDataHolder.getInstance().getWeberSelectedFormType();
            // The document id joins the customer code and the stored form type with an underscore,
            // so code C100 with type SDS looks up "C100_SDS" in channelpartner_forms.
            String formDocCode=customerCode+"_"+formType;
            Document document=CouchbaseHandler.getInstance().getDocumentIfExist(formDocCode,"channelpartner_forms");
            if(document !=null){
                String inspectionform=(String)document.getProperty("entityData");
                bundle.putBoolean("DOWNLOADD_FORM_DEF",true);
                bundle.putString("InspectionForm",inspectionform);
                // A new instance is used, so the fields of this one are neither read nor changed.
                new SBNavUtils().openNewActivity(mzContext,"SB_INSPECTION",bundle);
            }else{
                // With no form stored for this customer and type, only an info dialog is shown and
                // no screen opens.
                CommonUtilities.getInstance().showDialog(mzContext,null,"info", LocalizationHelper.getInstance().getLocaleMessageString(mzContext.getResources().getString(R.string.msg_label_form_not_applicable),"form not applicable"),"ok");
            }

        }
    }

    private void openChannel360(Activity mzContext, String entityId, int mode, String sb_name, Bundle bundle) {


        // The FORM_TYPE key must be present and the client must be weber. If the key is there but
        // holds null, nothing opens at all and the Partner360 screen is not used as a fallback.
        if(bundle !=null && bundle.containsKey("FORM_TYPE") && Utils.getInstance().isAClient("weber")){
            if(bundle.getString("FORM_TYPE")!=null){
                // Only "SDS" (any case) downloads SDS forms. Every other non-null value downloads
                // Competitor forms.
                if(bundle.getString("FORM_TYPE").equalsIgnoreCase("SDS")) {
                    downloadInspectionForms(mzContext, "SB_INSPECTION", "SDS", bundle);
                }else{
                    downloadInspectionForms(mzContext, "SB_INSPECTION", "Competitor", bundle);
                }

            }

        }else {
            String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_VIEW_PARTNER360");
            Intent intent = new Intent(intentName);
            intent.setPackage(mzContext.getPackageName());
            intent.putExtra("CUSTOMER_ID", entityId);
            mzContext.startActivity(intent);
        }
    }

    /**
     * This overload also accepts the SB_-prefixed aliases for orders, quotes and parts orders, and
     * SB_LIVE_SUPPORT. It does not accept form_builder. The caller's bundle is passed on, so it
     * may be changed in place.
     */
    public void openItemFromSB(Activity mzContext, String SB_NAME, String entityId, int MODE, String entityStatus, Bundle inBundle) {
        this.mzContext = mzContext;
        this.SB_NAME = SB_NAME;

        if (SB_NAME != null && SB_NAME.trim().length() > 0) {
            switch (SB_NAME) {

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

    private void openInspectionForm(Activity mzContext, String entityId, int mode, String sb_name, Bundle inBundle) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
        Intent intent = new Intent(intentName);
        intent.setPackage(mzContext.getPackageName());
        intent.setFlags(65536);
        intent.setFlags(872415232);
        intent.putExtra("SELECTED_INBOX_SRC", "SB_INSPECTION");
        intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
        intent.putExtra("SELECTED_SERIAL_NUM", entityId);
        intent.putExtra("SELECTED_SB_OPT", "NEW");
        mzContext.startActivity(intent);
    }

    private void openInspectionFormActivity(Activity mzContext, String entityId, int mode, String sb_name, Bundle inBundle) {
        // With the summary feature, the record is loaded through meta and details. Without it, the
        // form activity starts with a new bundle and inBundle is not used.
        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "FEATURE_INSP_LAUNCH_SUMMARY")) {
            openInspection(mzContext, entityId, mode, sb_name, inBundle);
        } else {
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
     * Elastic URLs are set up before loading, and loadMetaAndDetails relies on them.
     */
    private void openInspection(Activity mzContext, String entityId, int mode, String SB_NAME, Bundle inBundle) {
        initElasticURLS(SB_NAME, mzContext);
        if (inBundle == null) {
            inBundle = new Bundle();
        }
        inBundle.putString("SELECTED_ENTITY_ID", entityId);
        // Uses equalsIgnoreCase, so the switch's lowercase "sb_forms" maps to /pdi here. Any other
        // name keeps whatever SERVICE_URL the bundle already had.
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

    public void openProductInfoSearchActivity(Activity mzContext, Bundle inBundle) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PRODUCT_INFORMATION_SEARCH");
        Intent intent = new Intent(intentName);
        // 872415232 is 0x34000000, which is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP |
        // FLAG_ACTIVITY_SINGLE_TOP. An existing instance of the target is brought forward and the
        // activities above it are closed. setFlags replaces any flags set earlier.
        intent.setFlags(872415232);
        intent.setPackage(mzContext.getPackageName());
        intent.putExtras(inBundle);
        mzContext.startActivity(intent);
    }

    public void openCustomer360SearchActivity(Activity mzContext, Bundle inBundle) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_CUSTOMER360");
        Intent intent = new Intent(intentName);
        intent.setFlags(872415232);
        intent.setPackage(mzContext.getPackageName());
        intent.putExtras(inBundle);
        mzContext.startActivity(intent);
    }

    public void launchPushNotificationActivity(Activity mzContext) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PUSH_NOTIFICATION");
        Intent intent = new Intent(intentName);
        intent.setPackage(mzContext.getPackageName());
        intent.setFlags(872415232);
        mzContext.startActivity(intent);
    }

    public void launchServiceOverviewActivity(Activity mzContext) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_OVERVIEW");
        Intent intent = new Intent(intentName);
        intent.setPackage(mzContext.getPackageName());
        intent.setFlags(872415232);
        mzContext.startActivity(intent);
    }

    private void openPDIForm(Activity mzContext, String entityId, int mode, String sb_name, Bundle inBundle) {
        String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
        Intent intent = new Intent(intentName);
        intent.setPackage(mzContext.getPackageName());
        intent.setFlags(65536);
        intent.setFlags(872415232);
        intent.putExtra("SELECTED_INBOX_SRC", "SB_FORMS");
        intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
        intent.putExtra("SELECTED_SERIAL_NUM", entityId);
        intent.putExtra("SELECTED_SB_OPT", "NEW");
        mzContext.startActivity(intent);
    }

    /**
     * The meta path passes the SB_NAME field, not the sb_name parameter, so it expects that field
     * to have been set by an openItem method on this instance.
     */
    public void openRegistration(Activity mzContext, String entityId, int mode, String sb_name, String entityStatus, Bundle inBundle) {
        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "REGISTARTION_WITH_META")) {
            initElasticURLS(SB_NAME, mzContext);
            if (inBundle == null) {
                inBundle = new Bundle();
            }
            inBundle.putString("SELECTED_ENTITY_ID", entityId);
            loadMetaAndDetails(inBundle, SB_NAME);
        } else {
            // The details are nested under the single extra "regViewBundle" rather than added as
            // top-level extras.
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

    public void openSupport(Activity mzContext, String entityId, int mode, String sb_name, String entityStatus, Bundle inBundle) {
        // This edax branch does not return. The SUPPORT_WITH_META check below still runs
        // afterwards and starts a second activity.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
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
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "SUPPORT_WITH_META")) {
            // As in openRegistration, the SB_NAME field is used here, not the sb_name parameter.
            initElasticURLS(SB_NAME, mzContext);
            if (inBundle == null) {
                inBundle = new Bundle();
            }
            inBundle.putString("SELECTED_ENTITY_ID", entityId);
            if (sb_name != null && !sb_name.trim().isEmpty() && sb_name.equalsIgnoreCase("SB_PARTS_SUPPORT")) {
                // Default parts support URL, overridable from the bundled properties asset
                String serviceUrl = "/partssupport/retrieve";
                try {
                    // A missing asset or a failed load throws and is caught, which keeps the
                    // default URL. The asset only takes effect when it defines
                    // GET_PARTS_SUPPORTREQUEST.
                    InputStream inputStream = mzContext.getAssets().open("support_services.properties");
                    Properties properties = new Properties();
                    if (inputStream != null) {
                        properties.load(inputStream);
                    }
                    if (properties != null && properties.containsKey("GET_PARTS_SUPPORTREQUEST")) {
                        serviceUrl = properties.getProperty("GET_PARTS_SUPPORTREQUEST");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // SERVICE_URL is set only for parts support. Plain SB_SUPPORT keeps whatever the
                // bundle already held.
                inBundle.putString("SERVICE_URL", serviceUrl);
            }
            loadMetaAndDetails(inBundle, SB_NAME);
        } else {
            // The details are nested under "supViewBundle", with tabIndex 1 and the same id stored
            // as both supportNumber and master_EntityCode.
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

}
