package com.selvimex.support.meta.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.CreateKOActivity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportTemplateActivity extends MZActivity_Edit_SO {

    private static final String createKoTemplateFileName = "crete_ko_template.json";
    private ServiceEntity serviceEntity;
    private String importToModalKey;
    /**
     * Request codes must stay distinct so that results can be routed to the right handler.
     */
    private static final int REQUEST_CHOOSE_EXCELCSSV_FILE_TO_ATTACH = 31018;
    private static final int REQUEST_CHOOSE_CSV_FILE_TO_ATTACH = 31019;
    private static final int REQUEST_FOR_PART_CATALOG_PICK_ALL = 12249;
    private static final int REQUEST_FOR_CREATE_KO = 21898;

    @Override
    public void performButtonClick(View view) {

        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {

            MZMetaField buttonField = (MZMetaField) view.getTag();

            //button name from the json
            if (view.getTag(R.id.mzbtn) != null && view.getTag(R.id.mzbtn) instanceof String) {
                String actionModalKey = (String) view.getTag(R.id.mzbtn);
                importToModalKey = (String) view.getTag(R.id.mzbtn_parent_layout);

                Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);

                if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                    //Invoke checkout cart
                    checkOutCart(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                    //Invoke Launch parts catalogue activity
                    launchPartsCatalog(importToModalKey);
                } else if (actionModalKey.equalsIgnoreCase("EXCEL")) {
                    // EXCEL and CSV open the same chooser. Their separate request codes are what
                    // let the result handler tell them apart.
                    startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), REQUEST_CHOOSE_EXCELCSSV_FILE_TO_ATTACH);
                } else if (actionModalKey.equalsIgnoreCase("CSV")) {
                    startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), REQUEST_CHOOSE_CSV_FILE_TO_ATTACH);
                } else if (actionModalKey.equalsIgnoreCase("Picklist")) {
                    String tempSmartBlockName = "Product Support";
                    // The smart block name is "Parts Support" only for the PartsSupport type.
                    // Every other or null type uses "Product Support".
                    if (SupportSpecsMeta.getInstance().getSupportType() != null && SupportSpecsMeta.getInstance().getSupportType().equalsIgnoreCase("PartsSupport")) {
                        tempSmartBlockName = "Parts Support";
                    }
                    launchPickList(this, tempSmartBlockName);

                } else if (actionModalKey.equalsIgnoreCase("Order")) {
                    openOrderForImport();
                } else if (actionModalKey.equalsIgnoreCase("Return")) {
                    openReturnForImport();
                }
            } else {

                // Buttons without an action key fall back to the "tag" attribute. Only "createKO"
                // is handled here.
                String actionName = MZDomainUtils.getValueFrmAttrs("tag", ((MZMetaField) view.getTag()).getAttrs());
                switch (actionName) {
                    case "createKO":
                        serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        createKO();
                        break;
                }
            }

            if (MZDomainUtils.getDispValue(buttonField.getLabel().getIntl(), 0).equalsIgnoreCase("go")) {
            }
        }

    }

    //create new Knowledge Object for the service object
    public void createKO() {
        String SO_STOP_WORK = "Knowledge";

        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "product_support_create_ko.json");
        Log.v("From JSON-SERVER", server_response);

        try {

            JSONObject hitsJSObj;
            JSONArray hitsArr;
            JSONObject sourceJSObj;
            // Stays null unless the first hit has meta-json. It is dereferenced further down, so a
            // missing meta-json ends in the catch and the KO screen does not open.
            MZMetaSummary reasonsMetaObj = null;

            // The asset is read like a search response: hits.total must be above 0, and only the
            // first hit's _source is used. A missing or -1 total skips all the saving below.
            hitsJSObj = new JSONObject(server_response).getJSONObject("hits");
            if (hitsJSObj.optInt("total", -1) > 0) { // found results
                hitsArr = hitsJSObj.getJSONArray("hits");

                sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
                if (sourceJSObj.has("meta-json")) {
                    reasonsMetaObj = getGson().fromJson(
                            sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    // Each definition found is stored under the "Knowledge" storage name plus its
                    // own suffix. Sections that are absent are left as they were in the store.
                    new OfflineDataHelper().saveOrUpdateEntityToDB(
                            this,
                            Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_META_JSON",
                            sourceJSObj.getJSONObject("meta-json").toString());

                }

                if (sourceJSObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(
                            this,
                            Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_CATALOG_DEFN",
                            sourceJSObj.getJSONObject("catalog-defn").toString());
                }

                if (sourceJSObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(
                            this,
                            Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_LOOKUP_DEFN",
                            sourceJSObj.getJSONObject("lookup-defn").toString());
                }

                if (sourceJSObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(
                            this,
                            Utils.getInstance().getMetaStorageName(this, SO_STOP_WORK) + "_MULTI_LOOKUP_DEFN",
                            sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }

            String title_value = "";
            String content_value = "";
            // Title and content come only from the first service request. Each falls back to an
            // empty string when its source is null.
            if (serviceEntity != null) {
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                    if (serviceEntity.getServiceRequests().get(0).getComplaintDescription() != null) {
                        title_value = serviceEntity.getServiceRequests().get(0).getComplaintDescription();
                    } else {
                        title_value = "";
                    }
                    if (serviceEntity.getServiceRequests().get(0).getResolution() != null && serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription() != null) {
                        content_value = serviceEntity.getServiceRequests().get(0).getResolution().getResolutionDescription();
                    } else {
                        content_value = "";
                    }

                }


            }
            //Create dom json
            String typeValue = "SRKO";
            String ctgrValue = "UD";
            // JSONObject.quote escapes the free text so the hand-built JSON stays valid. For
            // example, He said "hi" becomes "He said \"hi\"".
            String reasonDomainJsonStr = "{" +
                    "\"type\":\"" + typeValue + "\"," +
                    "\"title\":" + JSONObject.quote(title_value) + "," +
                    "\"content\":" + JSONObject.quote(content_value) + "," +
                    "\"category\":\"" + ctgrValue + "\"," +
                    "\"entityLockInfo\":{\"holdLock\":\"Y\"}" +
                    "}";

            // the template asset has to be valid JSON before the KO screen is opened
            new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, createKoTemplateFileName));
            // The shared domain helper is switched to the new KO domain before the meta template
            // is updated.
            domUtils = MZDomainUtils.getInstance(reasonDomainJsonStr);
            updateMetaTemplate(reasonDomainJsonStr, reasonsMetaObj);
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(reasonsMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);
            Intent intent = new Intent(SupportTemplateActivity.this, CreateKOActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
            intent.putExtra("META_JSON", getGson().toJson(reasonsMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, createKoTemplateFileName));

            // The URL extra is added only when the SPRT_CREATE_KO property exists.
            if (SupportSpecsMeta.getInstance().support_service_properties != null) {
                String serviceUrl = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SPRT_CREATE_KO");
                if (serviceUrl != null) {
                    intent.putExtra("URL", serviceUrl);
                }
            }
            intent.putExtra("sb_name", SO_STOP_WORK);
            intent.putExtra("MODE", 4);
            // serviceEntity must be set before createKO runs. performButtonClick parses it from
            // domObjJSonString just before calling it.
            intent.putExtra("STATUS", serviceEntity.getEntityStatus());
            intent.putExtra("REC_ID", serviceEntity.getEntityCode());
            startActivityForResult(intent, REQUEST_FOR_CREATE_KO);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Launch parts catalog activity
    private void launchPartsCatalog(String importToModalKey) {
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        // The catalog screen is addressed by explicit class name inside this app's own package.
        intent.setClassName(getPackageName(), "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey", importToModalKey);
        // "New SO" is sent when the service order has no positive id.
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
            mBundle.putString("importToEntityId", "" + serviceOrder.getId());
        } else {
            mBundle.putString("importToEntityId", "New SO");
        }
        intent.putExtras(mBundle);
        startActivityForResult(intent, REQUEST_FOR_PART_CATALOG_PICK_ALL);

    }

    private void checkOutCart(String checkOutTo) {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICEURL", "/cart/checkOutCart");
        AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                // A null response is ignored without any message.
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        try {
                            // Only the first item of the response is read, and its "listItems"
                            // array becomes the cart pick list.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));

                            List<PickListItem> cartPickLIst = new Gson().fromJson(jsonObject.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                            }.getType());
                            // Parts are merged only when a target modal key was given. With no
                            // key, a successful checkout changes neither the domain JSON nor the
                            // UI.
                            if (checkOutTo != null) {
                                int srIndex = getIndex(checkOutTo);
                                // The domain is parsed again from domObjJSonString so the cart
                                // parts go onto the current screen state rather than an older
                                // serviceEntity, and the result is written back before the reload.
                                serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                List<ServiceEntityRequest> serviceRequests = serviceEntity.getServiceRequests();
                                ServiceEntityRequest curServiceEntityReq = serviceRequests.get(srIndex);
                                List<ServiceEntityRequestPart> curSRParts = curServiceEntityReq.getParts();
                                curSRParts.addAll(convertPickListToParts(cartPickLIst));

                                serviceEntity.getServiceRequests().get(srIndex).setParts(curSRParts);
                                domObjJSonString = new Gson().toJson(serviceEntity);
                                // The meta is read under the same storage-name plus "_META_JSON"
                                // key pattern that createKO uses when it saves its meta, here for
                                // SB_NAME.
                                String metaJsonString = new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON");
                                MZMetaSummary serviceOrderMetaObj = new Gson().fromJson(metaJsonString, MZMetaSummary.class);
                                updateAndReloadUI(domObjJSonString, serviceOrderMetaObj, 0);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            String metaStr = "";
                            // Each app message's short description ends with a newline, so two
                            // messages give "A\nB\n".
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "Failed to Checkout : - ", "Info", metaStr, "Ok");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }
        };

        // The checkout request is sent only when the network is available. Otherwise only an info
        // dialog is shown.
        if (ConnectionManager.getInstance().isInternetAvailable(SupportTemplateActivity.this)) {
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the serial default.
            new CartCheckoutAsyncTaskPost(SupportTemplateActivity.this, bundle, checkOurCartListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, null, getString(R.string.info), getString(R.string.Label_netWorkMsg), getString(R.string.MSG_OK));
        }
    }

    /**
     * Returns null for a null list and an empty list when nothing qualifies. Only items whose type
     * is "Part" (any case) and that carry a part are kept; others are dropped.
     */
    private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> cartPickLIst) {
        ArrayList<ServiceEntityRequestPart> list = null;
        if (cartPickLIst != null) {
            list = new ArrayList<>();
            for (PickListItem curPickList : cartPickLIst) {

                ServiceEntityRequestPart serPart = new ServiceEntityRequestPart();
                if (curPickList.getItemType().equalsIgnoreCase("Part") && curPickList.getPart() != null) {

                    if (curPickList.getPart().getId() != null) {
                        // The catalog id goes into partId here because convertPart does not copy
                        // it.
                        serPart.setPartId(curPickList.getPart().getId().longValue());
                    }
                    serPart.setPart(convertPart(curPickList.getPart()));

                    ServiceEntityAmount partAmount = new ServiceEntityAmount();
                    partAmount.setRequestedQty(curPickList.getPartQty().toPlainString());
                    partAmount.setRequestedAmount(curPickList.getAmount().getRequestedAmount());
                    serPart.setPartAmount(partAmount);
                    serPart.setIsKit(curPickList.getPart().getIsKit());
                    // The part name always comes from the first localized entry.
                    serPart.setPartName(curPickList.getPart().getPartIntl().get(0).getName());
                    serPart.setPartCode(curPickList.getPart().getCode());
                    serPart.setPartType(curPickList.getPart().getType());

                    list.add(serPart);
                }

            }
        }

        return list;
    }

    /**
     * Copies only code, active flag, kit flag, unit of measure and type into the domain Part.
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
     * Reads the number between the first '[' and the first ']' of the modal key, so
     * "serviceRequests[2].parts" gives 2. A key without both brackets, or with a non-number
     * between them, gives 0, so parts then go to the first service request.
     */
    private int getIndex(String checkOutTo) {
        int retInd = 0;
        if (checkOutTo != null && checkOutTo.indexOf('[') != -1 && checkOutTo.indexOf(']') != -1) {
            Log.e("checkOutTo - checkOutTo", checkOutTo);
            Log.e("checkOutTo - [ index   ", "" + checkOutTo.indexOf('['));
            Log.e("checkOutTo - ] index   ", "" + checkOutTo.indexOf(']'));
            String intString = checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']'));
            try {
                retInd = Integer.parseInt(intString);
            } catch (Exception e) {

            }
            Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']')));
        }
        return retInd;
    }
}
