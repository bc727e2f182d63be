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
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.resource.ResourceTimeOff;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;

public class SBNavUtils {

    public InspectionForm inspectionForm;
    Activity mzContext;
    String SB_NAME;
    public Meta meta;
    /**
     * -1 is the default and is sent unchanged when no mode was set.
     */
    int mode = -1;
    public InspectionForm[] formDefDataObject;

    // Receives a fetched entity and starts the matching screen for its type.
    class EntityDetailsTaskListener implements AsyncTaskListener {
        /**
         * The dialog is optional. Only the form builder, inspection, default and failure paths
         * dismiss it.
         */
        ProgressDialog progressDialog;
        /**
         * This holds the cart data read by getCartItemsListToAdd and the CART_SR_NO request
         * number. It is null unless set by the code that creates the listener.
         */
        Bundle inBundle = null;

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            Log.e("DONE", mizeResponse.toString());
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    // The status comparison ignores case. A null status throws a
                    // NullPointerException, which the outer catch swallows.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().get(0) != null) {
                            // Every case except inspection reads only the first item. The other
                            // items are ignored.
                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                            // The value of SB_NAME alone picks the target screen. A null SB_NAME
                            // throws here and is caught below.
                            switch (SB_NAME) {
                                case "form_builder":
                                    Intent intent = new Intent("com.selvimex.activity_inspection_form_activity");
                                    intent.setPackage(mzContext.getPackageName());
                                    // The item is a form definition, not an inspection. It is
                                    // wrapped in a new InspectionForm and FormInstance, and its
                                    // status code is copied into the inspection status.
                                    FormDefinition formDefinition = (new Gson()).fromJson(jsonString, FormDefinition.class);
                                    intent.putExtra("STATUS_CODE", formDefinition.getStatusCode());
                                    intent.putExtra("sb_name", SB_NAME);
                                    inspectionForm = new InspectionForm();
                                    inspectionForm.setInspectionStatus(formDefinition.getStatusCode());
                                    FormInstance formInstance = new FormInstance();
                                    formInstance.setFormDefinition(formDefinition);
                                    inspectionForm.setFormInstance(formInstance);
                                    // The JSON string and the object are both stored before the
                                    // screen starts. They describe the same newly built
                                    // inspection.
                                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                                    MZDataController.getInstance().setCompleteInspForm(inspectionForm);
                                    intent.putExtra("IS_NEW", false);
                                    intent.putExtra("IS_FROM_FORM_BUILDER", true);
                                    intent.putExtra("jsonStringDataFromSummary", true);
                                    intent.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());
                                    // The dialog is dismissed only while it is showing and the
                                    // activity is not finishing. Dismissing a dialog whose window
                                    // is already gone can throw.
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
                                    // The service quote case uses this same template asset.
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "service_order_domain.json"));
                                    ServiceEntity serviceEntity = (new Gson()).fromJson(jsonString, ServiceEntity.class);

                                    // inBundle must be set before this callback runs for service
                                    // orders. Here it is read directly, with no null check.
                                    if (inBundle.containsKey("CART_SR_NO")) {
                                        // CART_SR_NO is a 1-based request number held as a string,
                                        // so "3" selects index 2. A value that is not an integer
                                        // throws NumberFormatException. An index past the end of
                                        // the request list throws IndexOutOfBoundsException.
                                        // Either one reaches the outer catch, and no screen opens.
                                        int sr_index = Integer.parseInt(inBundle.getString("CART_SR_NO")) - 1;
                                        List<PickListItem> itemsCartList = getCartItemsListToAdd(inBundle);
                                        // Cart items are appended after the request's existing
                                        // parts, and the combined list replaces the old one.
                                        // Existing parts keep their order. If the request has no
                                        // parts yet, the list holds only the cart items.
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
                                    // The service order screen gets the entity with the merged
                                    // cart parts through MZDataController. No DOMAIN_OBJECT extra
                                    // is added in this case.
                                    MZDataController.getInstance().setServiceOrderDomain(new Gson().toJson(serviceEntity));

                                    mzContext.startActivity(intent);
                                    break;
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
                                    if (resourceActivity != null && (resourceActivity.getRequestCode() == null || !resourceActivity.getRequestCode().trim().isEmpty())) {
                                        resourceActivity.setRequestCode("All");
                                    }
                                    try {
                                        // This overwrites the raw JSON stored at the start of the
                                        // case with the re-serialized object. If serializing
                                        // fails, the raw JSON set earlier stays in the controller.
                                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceActivity));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    intent.putExtra("STATUS_CODE", resourceActivity.getEntityStatus());
                                    intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(resourceActivity));
                                    mzContext.startActivity(intent);
                                    break;
                                case "IndirectTime":
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    MZMetaSummary spMeta1 = new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"), MZMetaSummary.class);
                                    // Section groups are set only when the meta and its groups are
                                    // present. Otherwise MZDataController keeps whatever value it
                                    // already had.
                                    if (spMeta1 != null && spMeta1.getSectionGroups() != null) {
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(spMeta1.getSectionGroups()));
                                    }
                                    String report_time_intent_name2 = "com.selvimex.activity_so_indirect_time";
                                    intent = new Intent(report_time_intent_name2);
                                    intent.setPackage(mzContext.getPackageName());
                                    intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_META_JSON"));
                                    intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, SB_NAME) + "_COMP_STYLE"));
                                    intent.putExtra("IS_NEW", false);
                                    // IndirectTime is the only case that passes mode. Its default
                                    // is -1.
                                    intent.putExtra("MODE", mode);
                                    intent.putExtra("IS_FROM_CALENDER", false);
                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(mzContext, "indirect_time_new.json"));
                                    ResourceTimeOff resourceTimeOff = (new Gson()).fromJson(jsonString, ResourceTimeOff.class);
                                    try {
                                        // This replaces the raw JSON stored at the start of the
                                        // case. If it fails, the raw JSON remains.
                                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resourceTimeOff));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    intent.putExtra("STATUS_CODE", resourceTimeOff.getStatus());
                                    intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(resourceTimeOff));
                                    mzContext.startActivity(intent);
                                    break;
                                case "SERVICE_QUOTE":
                                case "SB_SERVICE_QUOTE":
                                    String intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_SERVICE_QUOTE_VIEW");
                                    intent = new Intent(intentName);
                                    // Setting a component makes the intent explicit, so this class
                                    // is started whatever action the property lookup returned.
                                    // setPackage keeps resolution inside this app.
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
                                case "PURCHASE_ORDER":
                                case "SB_PARTS_ORDER":
                                    intentName = Utils.getInstance().getIntentProperty(mzContext, "ACTIVITY_PURCHASE_ORDER_VIEW_SO_TEMPLATE");
                                    // For this client flag, the edit screen is used instead of the
                                    // view template. Section groups and the raw JSON are placed in
                                    // MZDataController before the intent is built.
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
                                    // Cart items become order lines after the existing ones. Items
                                    // for which getPickListItemObj returns null are skipped. With
                                    // no cart list, the order is passed on unchanged.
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
                                    // The return is parsed as a PurchaseOrder only to read its
                                    // status. DOMAIN_OBJECT carries the unparsed JSON.
                                    PurchaseOrder purchaseReturn = new Gson().fromJson(jsonString, PurchaseOrder.class);
                                    intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));

                                    intent.putExtra("STATUS_CODE", purchaseReturn.getStatus());
                                    mzContext.startActivity(intent);
                                    break;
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

                                    // The cart merge follows the same rules as the service order
                                    // case: a 1-based request number, with existing parts kept
                                    // first.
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
                                    // STATUS_CODE is put again after the merge, and the later
                                    // putExtra replaces the earlier value. DOMAIN_OBJECT is the
                                    // merged entity, not the raw response.
                                    intent.putExtra("STATUS_CODE", serviceEntity3.getEntityStatus());
                                    intent.putExtra("DOMAIN_OBJECT", new Gson().toJson(serviceEntity3));
                                    mzContext.startActivity(intent);
                                    break;
                                case "SERVICE_PLAN":
                                    // The plan screen reads the raw JSON and the section groups
                                    // from MZDataController, and it also receives the raw JSON as
                                    // DOMAIN_OBJECT.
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
                                    // The status comes from a separate parse of the same JSON as a
                                    // ServicePlan.
                                    intent.putExtra("STATUS_CODE", new Gson().fromJson(jsonString, ServicePlan.class).getStatus());
                                    intent.putExtra("ERR_MAP", new Gson().toJson(CommonUtilities.getInstance().createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                    mzContext.startActivity(intent);
                                    break;
                                case "SB_PARTS_SUPPORT":
                                case "SB_SUPPORT":
                                    // Both support types use the same template activity. sb_name
                                    // tells that activity which one it received.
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
                                case "sb_forms":
                                case "SB_INSPECTION":
                                    MZMetaSummary summary;
                                    // The feature flag chooses between the summary screen and the
                                    // edit screen. Both intents carry the error map and the full
                                    // response meta as APP_MSG_META.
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
                                    // All response items are converted here, not just the first
                                    // one. Serializing the generic item list and parsing it back
                                    // turns it into a typed InspectionForm array.
                                    formDefDataObject = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems()).toString(), InspectionForm[].class);
                                    if (formDefDataObject != null && formDefDataObject.length > 0) {
                                        try {
                                            // The SB_NAME match is case-insensitive and picks the
                                            // recents category. The entry is keyed by the first
                                            // form's id and stores the whole array. A failed save
                                            // is only logged and navigation still goes on.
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
                                    // A screen is started for these types only when
                                    // INSPECTION_WITH_META is included. Otherwise the case ends
                                    // here without starting anything or dismissing the dialog.
                                    if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "INSPECTION_WITH_META")) {
                                        InspectionForm tempInsp = inspectionForm;
                                        // With EXCLUDE_FORMDEF_FORNAV, the full form definition
                                        // and a full copy of the inspection are stored in
                                        // MZDataController first. Then the instance's definition
                                        // is replaced by a stub that holds only the form code and
                                        // version, copied into both the real and the temp fields.
                                        // tempInsp is the same object as inspectionForm, so
                                        // inspectionForm is stripped as well.
                                        if (AccessControlManager.getInstance().isFeatureIncluded(mzContext, "EXCLUDE_FORMDEF_FORNAV")) {
                                            if (tempInsp != null && tempInsp.getFormInstance() != null && tempInsp.getFormInstance().getFormDefinition() != null) {
                                                tempInsp.getFormInstance().getFormDefinition().setTempFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
                                                tempInsp.getFormInstance().getFormDefinition().setTempVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
                                                MZDataController.getInstance().setFormDefn(gson.toJson(tempInsp.getFormInstance().getFormDefinition()));
                                                // The serialize-then-parse round trip stores a
                                                // separate copy. The stub swap below changes only
                                                // tempInsp, never this stored copy, so the swap must
                                                // stay after this line.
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
                                        // updateMetaTemplate must run before getUpdSGArr is read
                                        // below, because the section groups it returns are the
                                        // ones rebuilt from this instance. When the exclude flag
                                        // is on, it receives the stripped instance.
                                        inspectionMetaUtils.updateMetaTemplate((new Gson()).toJson(tempInsp), mzMetaSummary);
                                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(tempInsp));
                                        // This is set after tempInsp is written, so the
                                        // controller's section groups and domain JSON describe the
                                        // same instance.
                                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
                                        intent.putExtra("IS_NEW", false);
                                        intent.putExtra("STATUS_CODE", inspectionForm.getInspectionStatus());

                                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                                            progressDialog.dismiss();
                                        }
                                        mzContext.startActivity(intent);
                                    }
                                    break;
                                // An unrecognised SB_NAME starts nothing and only dismisses the
                                // dialog.
                                default:
                                    if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                    break;
                            }
                        }
                    } else {
                        // A response that is not SUCCESS starts no screen. The dialog is dismissed
                        // and no message is shown from here.
                        if (progressDialog != null && progressDialog.isShowing() && !mzContext.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

}
