package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.cart.CartCheckoutAsyncTaskPost;
import com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.form.Intl;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    private String importToModalKey;

    /**
     * Sends the technician activity and reopens the screen with the saved order.
     */
    private void sendTechActivityAndUpdateUI(String reqJsonStr) {

        AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                String request = reqJsonStr;
                Log.e("999-REQ", request);
            }

            @Override
            public void OnTaskInProgress(int v) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mzRsp) {

                Log.e("999-RESP", String.valueOf(mzRsp));

                try {
                    if (mzRsp != null) {
                        if (mzRsp.getMeta() != null) {
                            Gson gson = getGson();

                            if (mzRsp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // Only the first response item is read. When checkBlueStar() is
                                // true, a successful save neither updates nor reopens the screen.
                                if (mzRsp.getItems() != null && !checkBlueStar()) {
                                    String jsonString = gson.toJson(mzRsp.getItems().get(0));
                                    JSONObject respJson = new JSONObject(jsonString);
                                    // Rebuilds the order from the local domain JSON and takes only
                                    // the status and schedules from the response, so other unsaved
                                    // local edits are kept.
                                    ServiceEntity curSE =  getGson().fromJson(domObjJSonString, ServiceEntity.class);
                                    curSE.setEntityStatus(respJson.getString("entityStatus"));

                                    // Schedules are replaced only when the response carries them
                                    // and they parse to a non-null list. Otherwise the local
                                    // schedules stay.
                                    if (respJson.has("serviceEntityschedules")) {

                                        ArrayList<EntitySchedule> schList = getGson().fromJson(respJson.getJSONArray("serviceEntityschedules").toString(), new TypeToken<List<EntitySchedule>>() {
                                        }.getType());

                                        if (schList != null) {
                                            curSE.setSchedules(schList);
                                        }

                                    }

                                    domObjJSonString = getGson().toJson(curSE);

                                    if (curSE.getEntityStatus().equalsIgnoreCase("completed")
                                            || serviceOrder.getEntityStatus().equalsIgnoreCase("Pending")) {
                                        // Completed or Pending gives mode 3 and anything else
                                        // gives mode 4. This sets this instance's MODE, while the
                                        // extra below is chosen separately.
                                        MODE = 3;
                                    } else {
                                        MODE = 4;
                                    }

                                    // The section groups and domain JSON are put in the shared
                                    // controller before startActivity, so they are in place before
                                    // the new screen instance is created.
                                    MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                    MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
                                    Intent intent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                    if (serviceOrder.getEntityStatus().equalsIgnoreCase("completed")) {
                                        intent.putExtra("MODE", 3);
                                    } else {
                                        intent.putExtra("MODE", 4);
                                    }

                                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this,
                                            "service_order_domain.json"));
                                    intent.putExtra("GROUP_POS", 0);
                                    intent.putExtra("CHILD_POS", 0);
                                    // Carries the current selection over to the reopened screen.
                                    intent.putExtra("CUR_SEL_IND", getCurSelectedItem());

                                    // The new instance is started and this one finished, so the
                                    // screen is replaced rather than stacked.
                                    startActivity(intent);

                                    finish();
                                }
                            } else {
                                String metaStr = "";
                                // The error map is stored before the dialog so field-level
                                // messages are available alongside the summary.
                                curErrMsgMap = createErrorMsgMap(mzRsp.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                for (int i = 0; i < mzRsp.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mzRsp.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed ", metaStr, "OK");

                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        };
        Bundle sBundle = new Bundle();
        // The task reads its endpoint from "service_url" in this bundle.
        sBundle.putString("service_url", "/resourceActivity");
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting on
        // the default serial executor.
        new TechnicianActivitySaveAsync(this, reqJsonStr, sBundle, updateTechTaskListener).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }


    @Override
    public void performButtonClick(View v) {

        if (v.getTag() != null) {
            if (v.getTag() instanceof MZMetaField) {
                MZMetaField btnField = (MZMetaField) v.getTag();
                // Buttons carrying a String under mzbtn are modal actions. Any other button is
                // checked by the first label name for "Complete".
                if (v.getTag(com.selvimex.androidutils.R.id.mzbtn) != null
                        && v.getTag(com.selvimex.androidutils.R.id.mzbtn) instanceof String) {
                    String actionModalKey = (String) v.getTag(com.selvimex.androidutils.R.id.mzbtn);
                    // The parent layout key is kept in the field as well as passed on to the
                    // launched action.
                    importToModalKey = (String) v.getTag(com.selvimex.androidutils.R.id.mzbtn_parent_layout);
                    Log.e("BUTTON_CLICK", "actionModalKey - " + actionModalKey);

                    if (actionModalKey.equalsIgnoreCase("ShoppingCart")) {
                        checkOutCart(importToModalKey);
                    } else if (actionModalKey.equalsIgnoreCase("PartsCatalog")) {
                        launchPartsCatalog(importToModalKey);
                    } else if (actionModalKey.equalsIgnoreCase("EXCEL")) {
                        // 31018 and 31019 open the same chooser, so only the request code tells an
                        // Excel pick from a CSV pick.
                        startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31018);
                    } else if (actionModalKey.equalsIgnoreCase("CSV")) {
                        startActivityForResult(AttachmentManager.getInstance().getExcelCSSVChooserIntent(), 31019);
                    } else if (actionModalKey.equalsIgnoreCase("Picklist")) {
                        launchPickList(this, "Service Order");
                    } else if (actionModalKey.equalsIgnoreCase("Order")) {
                        openOrderForImport();
                    }

                } else if (((Intl) (btnField.getLabel().getIntl().get(0))).getName().equalsIgnoreCase("Complete")) {

                    // The status change is made on a copy. domObjJSonString stays unchanged until
                    // the copy is sent.
                    ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                    updServiceOrder.setEntityStatus("Completed");
                    String temp_domObjJSonString = getGson().toJson(updServiceOrder);
                    actionName = "completed";
                    if (updServiceOrder != null) {
                        StringBuilder errorMsg = new StringBuilder();
                        boolean isValidFeedBack = true;
                        // The rating counts as missing when the extension exists and extn01Long is
                        // null or 0. With no extension at all, the rating is not checked.
                        if (updServiceOrder.getExtension() != null && ((updServiceOrder.getExtension().getExtn01Long() == null) || (updServiceOrder.getExtension().getExtn01Long() != null && updServiceOrder.getExtension().getExtn01Long() == 0))) {
                            errorMsg.append("Customer Rating is required");
                            isValidFeedBack = false;
                        }
                        if (!CommonUtilities.getInstance().isSignatureAttached(updServiceOrder
                                .getAttachments())) {
                            isValidFeedBack = false;
                            // A newline is added only when a rating message is already present, so
                            // a single message has no leading blank line.
                            if (errorMsg.toString().trim().isEmpty()) {
                                errorMsg.append("Signature cannot be empty");
                            } else {
                                errorMsg.append("\nSignature cannot be empty");
                            }

                        }
                        // Both the rating and the signature must pass before anything is sent.
                        // Otherwise the collected messages are shown and nothing is saved.
                        if (isValidFeedBack) {
                            sendAndSaveInfo(temp_domObjJSonString);
                        } else if (errorMsg != null && !errorMsg.toString().isEmpty()) {
                            CommonUtilities.getInstance().showDialog(this, null, "Error..!", errorMsg.toString(), "Ok");

                        }
                    }

                }
            }
        }

    }


    /**
     * Launch and open order for import to SR or SO.
     */
    @Override
    public void openOrderForImport() {

        try {
            SearchRequest request = new SearchRequest();
            List<SearchRequestAttribute> attrList = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attr = new SearchRequestAttribute();
            attr.setName("search_text");
            attr.setValue("");
            attr.setCondition("CONTAINS");
            attrList.add(attr);
            request.setAttributes(attrList);
            request.setEntityName("OrderLookup");
            request.setPageIndex(0L);
            request.setLoginRequires(true);

            JSONObject displayKeysObj = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                    "so_import_displaykeys.json"));

            Intent xpLV = new Intent(this, ExpandableMultiLookUpDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("entityName", "OrderLookup");
            // Display keys come from the first entry of the "OrderImport" array in the asset.
            mBundle.putString("json_name", displayKeysObj.getJSONArray("OrderImport").get(0).toString());

            mBundle.putString("search_request", getGson().toJson(request));
            mBundle.putString("dbName", "importlookup.db");
            mBundle.putString("import_type", "PartsImport");
            mBundle.putString("import_on_click_url", "/orderNew/retrieve/items");
            mBundle.putString("sb_name", "SERVICE_ORDER");
            mBundle.putString("entityType", "");

            xpLV.putExtras(mBundle);
            // 31126 is the order import result. 20188 is the quote or standard job import result.
            startActivityForResult(xpLV, 31126);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void importFrom(View v) {

        try {
            String entityType = (String) v.getTag(com.selvimex.androidutils.R.id.text1);

            String entityName = "";
            String onClickUrl = "";
            String labelValue = "";

            // Only ServiceQuote and StandardJob fill the entity name, status filter and URL. Any
            // other type leaves them empty.
            if (entityType.equalsIgnoreCase("ServiceQuote")) {
                entityName = "ServiceQuoteLookup";
                labelValue = "Approved";
                onClickUrl = "/servicequote/retrieve";
            } else if (entityType.equalsIgnoreCase("StandardJob")) {
                entityName = "StandardJob";
                labelValue = "Active";
                onClickUrl = "/standardjob/retrieve";
            }

            JSONObject mainObj = new JSONObject();
            JSONArray attributes = new JSONArray();
            JSONObject attributesObj1 = new JSONObject();
            attributesObj1.put("name", "search_text");
            attributesObj1.put("value", "");
            attributesObj1.put("condition", "CONTAINS");
            attributes.put(attributesObj1);

            JSONObject attributesObj2 = new JSONObject();
            attributesObj2.put("name", "master_EntityStatus");
            attributesObj2.put("value", labelValue);
            // Restricts results to the status set above, Approved for quotes and Active for
            // standard jobs.
            attributesObj2.put("condition", "EQ");
            attributes.put(attributesObj2);

            mainObj.put("entityName", entityName);
            // Both page index and page size are sent as 0.
            mainObj.put("pageIndex", 0);
            mainObj.put("pageSize", 0);
            mainObj.put("attributes", attributes);


            // The request is built as JSON and parsed, so the keys must match the SearchRequest
            // field names.
            SearchRequest request = getGson().fromJson(mainObj.toString(), SearchRequest.class);

            JSONObject displayKeysObj = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_import_displaykeys.json"));

            Intent xpLV = new Intent(this, ExpandableMultiLookUpDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("entityName", entityName);
            // A type with no matching array in the asset makes getJSONArray throw, which is caught
            // below, so no lookup is launched.
            mBundle.putString("json_name", displayKeysObj.getJSONArray(entityType).get(0).toString());

            mBundle.putString("search_request", getGson().toJson(request));
            mBundle.putString("dbName", "importlookup.db");
            mBundle.putString("import_type", "SRImport");
            mBundle.putString("import_on_click_url", onClickUrl);
            mBundle.putString("sb_name", "SERVICE_ORDER");
            mBundle.putString("entityType", entityType);

            xpLV.putExtras(mBundle);

            startActivityForResult(xpLV, 20188);


        } catch (Exception Ex) {
            Ex.printStackTrace();
        }

    }

    private void launchPartsCatalog(String importToModalKey) {
        Intent intent = new Intent("com.selvimex.activity_parts_catalog_global_search_results_activity");
        // An explicit class name inside this package makes the intent resolve to this app's
        // catalog screen.
        intent.setClassName(this.getPackageName(),
                "com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity");
        Bundle mBundle = new Bundle();

        mBundle.putString("type_of_search", "global_search");
        mBundle.putString("search_text", "");
        mBundle.putString("isFrom", "GetStarted");
        mBundle.putString("importToModalKey", importToModalKey);
        // Only a positive id counts as saved. Otherwise the "New SO" marker is passed as the
        // target.
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
            mBundle.putString("importToEntityId", "" + serviceOrder.getId());
        } else {
            mBundle.putString("importToEntityId", "New SO");
        }
        intent.putExtras(mBundle);
        // 12249 marks the parts catalog result.
        startActivityForResult(intent, 12249);
    }


    private void checkOutCart(String checkOutTo) {
        Bundle bundle = new Bundle();
        // The service URL is passed to the checkout task under "SERVICEURL".
        bundle.putString("SERVICEURL", "/cart/checkOutCart");

        AsyncTaskListener checkOurCartListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int v) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mzRsp) {

                if (mzRsp != null) {
                    if ((mzRsp.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))) {

                        try {
                            String jsonString = getGson().toJson(mzRsp.getItems().get(0));
                            JSONObject jsonObject = new JSONObject(jsonString);
                            List<PickListItem> cartPickLIst  =  getGson().fromJson(jsonObject.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                                }.getType());

                            if (checkOutTo != null) {
                                // The modal key of the tapped button picks which service request
                                // receives the checked-out parts.
                                int srIndex = getIndex(checkOutTo);
                                // Re-reads the order from the current domain JSON so the cart
                                // parts are added to the latest edits and not to an older
                                // serviceOrder.
                                serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                                List<ServiceEntityRequest> serviceRequests = serviceOrder.getServiceRequests();
                                ServiceEntityRequest curServiceEntityReq = serviceRequests.get(srIndex);
                                List<ServiceEntityRequestPart> curSRParts = curServiceEntityReq.getParts();
                                curSRParts.addAll(convertPickListToParts(cartPickLIst));
                                serviceOrder.getServiceRequests().get(srIndex).setParts(curSRParts);
                                // Writes the merged order back to the domain JSON before the
                                // reload, because the reload is driven by that string.
                                domObjJSonString = getGson().toJson(serviceOrder);

                                // The reload uses the meta summary stored offline under the
                                // SB_NAME storage name plus "_META_JSON_UPDATED".
                                updateAndReloadUI(domObjJSonString, (MZMetaSummary) getGson().fromJson( new OfflineDataHelper().getEntityFromDB(
                                        ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME)
                                        + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                            }
                        } catch (Exception ex) {

                        }


                    } else {

                        try {
                            String metaStr = "";
                            for (int i = 0; i < mzRsp.getMeta().getAppMessages().size(); i++) {
                                metaStr += mzRsp.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog( ServiceOrderEditActivity.this, "Failed to Checkout : - ", "Info", metaStr, "Ok");

                        } catch (Exception ex) {
                        }

                    }
                }
            }

        };

        // Without a connection no checkout request is made, and only the network message is shown.
        if (ConnectionManager.getInstance().
                isInternetAvailable( ServiceOrderEditActivity.this)) {

            new CartCheckoutAsyncTaskPost( ServiceOrderEditActivity.this, bundle, checkOurCartListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);


        } else {
            CommonUtilities.getInstance().showDialog( ServiceOrderEditActivity.this, null, getString(com.selvimex.androidutils.R.string.info), getString(com.selvimex.androidutils.R.string.Label_netWorkMsg), getString(com.selvimex.androidutils.R.string.MSG_OK));

        }
    }

    private ArrayList<ServiceEntityRequestPart> convertPickListToParts(List<PickListItem> cartPickLIst) {

        // A null cart list gives null, not an empty list.
        ArrayList<ServiceEntityRequestPart> list = null;
        if (cartPickLIst != null) {
            list = new ArrayList<>();
            for (PickListItem curPickList : cartPickLIst) {
                ServiceEntityRequestPart serPart = new ServiceEntityRequestPart();
                // Only items of type "Part" that carry a part are converted. Other items are
                // dropped, so the result can be shorter than the cart.
                if (curPickList.getItemType().equalsIgnoreCase("Part")&& curPickList.getPart()!= null)
                  {
                      if (curPickList.getPart().getId() != null) {
                          serPart.setPartId(curPickList.getPart().getId());
                      }
                      serPart.setPart(convertPart(curPickList.getPart()));
                         ServiceEntityAmount  partAmount   =  new ServiceEntityAmount();
                          // toPlainString keeps the quantity out of exponent form, so 1E+1 is sent
                          // as "10".
                          partAmount.setRequestedQty(curPickList.getPartQty().toPlainString());
                         partAmount.setRequestedAmount(curPickList.getAmount().getRequestedAmount());
                         serPart.setPartAmount(partAmount);

                         serPart.setIsKit(curPickList.getPart().getIsKit());
                         // The part name is taken from the first Intl entry.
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
     * Copies only code, active flag, kit flag, unit of measure and type. The catalog id is set
     * separately as partId.
     */
    private com.selvimex.domain.part.Part convertPart(com.selvimex.domain.partscatalog.Part catPart) {
        com.selvimex.domain.part.Part domPart = new com.selvimex.domain.part.Part();
        domPart.setCode(catPart.getCode());
        domPart.setIsActive(catPart.getIsActive());
        domPart.setIsKit(catPart.getIsKit());
        domPart.setUom(catPart.getUom());
        domPart.setType(catPart.getType());
        return domPart;
    }

    private int getIndex(String checkOutTo) {
        // Reads the number between '[' and ']'; 0 when missing or not a number
        int retInd = 0;
        if (checkOutTo != null && checkOutTo.indexOf('[') != -1 && checkOutTo.indexOf(']') != -1) {
            Log.e("checkOutTo - checkOutTo", checkOutTo);
            Log.e("checkOutTo - [ index   ", checkOutTo.indexOf('[') + "");
            Log.e("checkOutTo - ] index   ", checkOutTo.indexOf(']') + "");
            // Uses the first '[' and the first ']', so "serviceRequests[2]" gives 2 and "a[1][3]"
            // gives 1.
            String intString = checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']'));
            try {
                retInd = Integer.parseInt(intString);
            } catch (Exception ex) {
            }

            Log.e("checkOutTo - index   is", checkOutTo.substring(checkOutTo.indexOf('[') + 1, checkOutTo.indexOf(']')));
        }
        return retInd;
    }

}
