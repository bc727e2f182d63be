package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;

/**
 * Navigation helpers. The listeners here take a completed entity-details
 * response and start the matching screen for the selected service-board entity.
 */
public class SBNavUtils {

    /**
     * Must be an Activity, not a plain Context. It supplies the package name and isFinishing, and
     * it launches every screen.
     */
    Activity mzContext;
    public Meta meta;
    /**
     * Selects the navigation branch and is also passed on to several screens as "sb_name" and
     * "SELECTED_SRC".
     */
    String SB_NAME;
    /**
     * Written by the inspection branch with every item of the response, and kept on this instance
     * after navigation.
     */
    public InspectionForm[] formDefDataObject;
    public InspectionForm inspectionForm;

    /**
     * Keeps the bundle and dialog passed to the constructor. Its start and progress callbacks do
     * nothing.
     */
    class EntityDetailsTaskListener implements AsyncTaskListener {
        Bundle inBundle = null;
        ProgressDialog progressDialog;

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

    }

    /**
     * Opens the screen that matches SB_NAME for the entity returned in a completed details
     * response. There is no constructor, so inBundle and progressDialog stay null unless assigned
     * directly. The dialog is null-checked before each dismissal.
     */
    class MyProductEntityDetailsTaskListener implements AsyncTaskListener {
        Bundle inBundle = null;
        ProgressDialog progressDialog;

        @Override
        public void OnTaskCompleted(final MizeResponse mizeResponse) {
            // String.valueOf logs "null" rather than throwing when the response is missing.
            Log.e("DONE", String.valueOf(mizeResponse));
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    // A null status throws here and ends in the outer catch.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        if (mizeResponse != null
                                && mizeResponse.getItems() != null
                                && mizeResponse.getItems().get(0) != null) {
                            // Only the first item is turned back into JSON. Each branch then
                            // parses that string into its own domain type, such as ServiceEntity,
                            // PurchaseOrder, ServicePlan or ProductRegistration.
                            String jsonObjString = gson.toJson(mizeResponse
                                    .getItems().get(0));

                            // Switching on a null SB_NAME throws NullPointerException, which the
                            // outer catch prints. No screen opens in that case.
                            switch (SB_NAME) {
                                case "SB_SERVICE_ORDER":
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
                                    // Meta and branding are read from the offline store under the
                                    // meta storage name plus a suffix. For a storage name "X" the
                                    // keys are "X_META_JSON" and "X_COMP_STYLE". Every branch uses
                                    // the same two keys.
                                    soIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    soIntent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    soIntent.putExtra("FROM_NAV_UTILS",true);
                                    soIntent.putExtra("SELECTED_SRC",SB_NAME);

                                    ServiceEntity soEn = new Gson().fromJson(jsonObjString, ServiceEntity.class);

                                    soIntent.putExtra("STATUS_CODE", soEn.getEntityStatus());

                                    soIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities
                                            .getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                    // This JSON is re-serialized from the parsed ServiceEntity, so
                                    // fields the class does not map are dropped. This branch
                                    // passes no DOMAIN_OBJECT extra, and the screen gets the
                                    // domain only through MZDataController.
                                    String json = new Gson().toJson(soEn);
                                    // The controller is filled before startActivity so the domain
                                    // is already there when the launched screen reads it.
                                    MZDataController.getInstance().setServiceOrderDomain(json);
                                    MZDataController.getInstance().setDomObjJSonString(json);

                                    mzContext.startActivity(soIntent);
                                }
                                break;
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
                                case "SERVICE_QUOTE": {
                                    // nav to service quote template screen
                                    String so_template_intent_name = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
                                    Intent soquintent = new Intent(so_template_intent_name);
                                    // setClassName pins the target activity in this package, and
                                    // the action from the intent properties goes along with it.
                                    // setPackage keeps resolution inside this app.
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
                                    // ERR_MAP is the app messages from the response meta, turned
                                    // into a map and serialized to JSON for the target screen.
                                    soquintent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    soquintent.putExtra("STATUS_CODE", soqEn.getEntityStatus());

                                    mzContext.startActivity(soquintent);

                                }
                                break;
                                case "SB_PARTS_ORDER":
                                case "PURCHASE_ORDER": {
                                    // Navigation to purchase order template
                                    String po_template_intent_name = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_VIEW_SO_TEMPLATE");
                                    // For the client matched by isAClient, the edit screen's
                                    // action replaces the view action. The section groups and the
                                    // raw domain JSON are placed on MZDataController before
                                    // launch. If the stored meta is missing, Gson yields null,
                                    // getSectionGroups throws, and the outer catch ends the call
                                    // without opening a screen.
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

                                    // When there are cart items, they are appended after any order
                                    // items already on the purchase order. Existing lines come
                                    // first, and a pick-list item that converts to null is
                                    // skipped. With no cart list the order is left as parsed.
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

                                    // DOMAIN_OBJECT is serialized after the cart merge, so the
                                    // purchase order screen receives the added lines. Other
                                    // branches pass the unmerged jsonObjString.
                                    polistintent.putExtra("STATUS_CODE", purchaseOrder1.getStatus());
                                    String compoString = new Gson().toJson(purchaseOrder1);
                                    polistintent.putExtra("DOMAIN_OBJECT", compoString);
                                    mzContext.startActivity(polistintent);
                                    break;
                                }
                                case "SB_RETURNS":
                                    String parts_return_intent_name = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_RETURNS_VIEW_SO_TEMPLATE");
                                    // Same client switch as the purchase order branch, but here it
                                    // chooses the returns edit screen.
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

                                    // Returns are parsed as PurchaseOrder only to read the status.
                                    // DOMAIN_OBJECT above is the raw item JSON with no cart merge.
                                    PurchaseOrder purchaseOrder3 = new Gson().fromJson(jsonObjString, PurchaseOrder.class);
                                    parts_return_intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    parts_return_intent.putExtra("STATUS_CODE", purchaseOrder3.getStatus());
                                    mzContext.startActivity(parts_return_intent);

                                    break;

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
                                    // DOMAIN_OBJECT is the re-serialized ServiceEntity, not the
                                    // raw item JSON.
                                    warrantyclaim.putExtra("DOMAIN_OBJECT", new Gson().toJson(warrantyResp));
                                    mzContext.startActivity(warrantyclaim);
                                    break;

                                // Only the unprefixed name "SERVICE_PLAN" reaches this branch. The
                                // domain and section groups are set on MZDataController before the
                                // intent is built.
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

                                // Registration fills the same controller state as the service plan
                                // branch, and reads STATUS_CODE through getStatusCode.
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
                                case "SB_INSPECTION": {
                                    Intent intent;
                                    MZMetaSummary meta;
                                    // The ENABLE_INSP_SUMMARY_TEMPLATE feature picks the summary
                                    // screen. Otherwise the inspection edit activity is pinned by
                                    // class name.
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
                                        // APP_MSG_META carries the whole response meta as JSON, in
                                        // addition to the ERR_MAP built from its app messages.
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

                                    // Unlike the other branches, which use only the first item,
                                    // this one re-parses the whole items list as an InspectionForm
                                    // array via a Gson round trip.
                                    formDefDataObject = gson.fromJson(new Gson().toJson(mizeResponse.getItems()).toString(), InspectionForm[].class);

                                    if (formDefDataObject != null && formDefDataObject.length > 0) {
                                        try {
                                            // Forms and inspections are stored in recents under
                                            // different type keys, "PDIWQ" and "InspectionFormWQ".
                                            // Both are keyed by the first form's id, and the whole
                                            // array is stored as JSON.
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
                                            // A failure to save recents is only printed, and
                                            // navigation continues.
                                            e.printStackTrace();
                                        }
                                    }

                                    inspectionForm = formDefDataObject[0];

                                    // This branch starts the activity only when
                                    // INSPECTION_WITH_META is included. Without that feature the
                                    // intent and the recents entry are still built, but no screen
                                    // is opened and the dialog is not dismissed here.
                                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {
                                        // tempInsp is the same object as inspectionForm, not a
                                        // copy. Replacing its definition below also changes the
                                        // inspectionForm field on the outer instance.
                                        InspectionForm tempInsp = inspectionForm;
                                        // With EXCLUDE_FORMDEF_FORNAV the full form definition is
                                        // handed over through MZDataController, and the form that
                                        // is navigated carries only a stub definition. The steps
                                        // must stay in this order. The temp code and version are
                                        // set first, then setFormDefn and the complete-form copy
                                        // are taken, and only then is the definition swapped for
                                        // the stub. Moving the swap earlier would leave the stored
                                        // copies with just the code and version.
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

                                        // The section groups for this screen come from
                                        // inspectionMetaUtils after updateMetaTemplate has run
                                        // with the reduced form JSON. Other branches serialize
                                        // mzMetaSummary's groups directly.
                                        inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(tempInsp), mzMetaSummary);

                                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(tempInsp));
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
                                        intent.putExtra("IS_NEW", false);
                                        // putExtra with an existing key replaces the value, so
                                        // this inspection status overrides the STATUS_CODE the
                                        // edit branch put earlier.
                                        intent.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
                                        // The dialog is dismissed only while it is showing and the
                                        // activity is not finishing, because dismissing a dialog
                                        // whose window is gone can throw.
                                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                        mzContext.startActivity(intent);
                                    }

                                }
                                break;
                                // An SB_NAME with no matching case opens nothing and only closes
                                // the dialog.
                                default:
                                    if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                            }

                        }

                    } else {
                        // Any status other than "SUCCESS", compared ignoring case, closes the
                        // dialog and navigates nowhere.
                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                // Every failure in parsing, lookup or launch is printed and swallowed. No screen
                // opens, and the dialog stays up unless it was already dismissed.
                e.printStackTrace();
            }
        }
    }
}
