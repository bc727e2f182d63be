package com.selvimex.support.meta.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a service entity whose state lives in the inherited domObjJSonString. Most result branches
 * reparse that string, change one service request, write the string back, and then reload the UI
 * or post to the server.
 */
public class SupportTemplateActivity extends MZActivity_Edit_SO {
    /**
     * A working copy rebuilt from domObjJSonString in each branch. domObjJSonString is what the UI
     * and the server calls read.
     */
    private ServiceEntity serviceEntity;
    /**
     * Passed to getIndex to choose which service request receives imported parts, purchase orders,
     * returns or a pick list.
     */
    private String importToModalKey;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No branch returns early, so super.onActivityResult at the end also receives every
        // request code, including those handled here. For the synchronous branches, it runs after
        // domObjJSonString has been updated.
        switch (requestCode) {
            case 21898: {
                // Serialises the serviceEntity field as it was last set by another branch, not
                // domObjJSonString, and ignores resultCode.
                String jsonString = getGson().toJson(serviceEntity);
                MZDataController.getInstance().setDomObjJSonString(jsonString);

            }
            break;
            case 12249:
                // checkout activity calls
                try {
                    // Only the presence of FROM_CART is tested; its value is never read.
                    // resultCode is not checked in this branch.
                    if (data != null && data.getExtras() != null &&
                            data.getExtras().containsKey("PICK_LIST_JSON") &&
                            data.getExtras().containsKey("FROM_CART")) {
                        JSONObject pickListJson = new JSONObject(data.getExtras().getString("PICK_LIST_JSON"));
                        // The cart items come from the "listItems" array inside the PICK_LIST_JSON
                        // object.
                        List<PickListItem> cartPickLIst = new Gson().fromJson(pickListJson.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {
                        }.getType());
                        // Unlike the import branches, the target request key comes from the result
                        // extras, not the importToModalKey field. If the key is absent, nothing
                        // changes.
                        String checkOutTo = data.getExtras().getString("importToModalKey");
                        if (checkOutTo != null) {
                            int srIndex = getIndex(checkOutTo);
                            // Reparsing from domObjJSonString applies the cart to the latest
                            // edited state, not to whatever serviceEntity last held.
                            serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                            List<ServiceEntityRequestPart> curSRParts = serviceEntity.getServiceRequests().get(srIndex).getParts();
                            // Existing parts are kept, and the converted cart parts are appended
                            // after them.
                            curSRParts.addAll(convertPickListToParts(cartPickLIst));
                            serviceEntity.getServiceRequests().get(srIndex).setParts(curSRParts);
                            domObjJSonString = new Gson().toJson(serviceEntity);
                            // Checkout only reloads locally; no server call is made. Screen
                            // metadata is read from offline storage under the storage name plus
                            // "_META_JSON".
                            updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                        }
                    }
                } catch (Exception e1) {
                    // An exception before domObjJSonString is reassigned leaves the entity
                    // unchanged.
                    Log.e("ERROR 111", e1.getMessage());
                }
                break;

            // Request codes 31018 and 31019 both go to the same Excel/CSV import.
            case 31018:
                if (resultCode == RESULT_OK) {
                    importPartsFromExcelCSV(data);
                }
                break;

            case 31126:
                if (resultCode == RESULT_OK) {
                    // Each order item becomes a "Standard" part holding only its code and
                    // requested quantity. The other amounts are left for the calculatePartAmounts
                    // call below.
                    List<PurchaseOrderItem> orderItems = new Gson().fromJson(data.getStringExtra("importOrders"), new TypeToken<List<PurchaseOrderItem>>() {
                    }.getType());
                    int srIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest curServiceEntityReq = serviceEntity.getServiceRequests().get(srIndex);
                    List<ServiceEntityRequestPart> parts = curServiceEntityReq.getParts();
                    for (PurchaseOrderItem purchaseOrderItem : orderItems) {
                        ServiceEntityRequestPart part = new ServiceEntityRequestPart();
                        part.setPartType("Standard");
                        part.setPartCode(purchaseOrderItem.getNumber());
                        ServiceEntityAmount entityAmount = new ServiceEntityAmount();
                        entityAmount.setRequestedQty(purchaseOrderItem.getRequestedQuantity());
                        part.setPartAmount(entityAmount);
                        // New parts are appended, so repeating an import adds the same part codes
                        // again.
                        parts.add(part);
                    }
                    curServiceEntityReq.setParts(parts);
                    serviceEntity.getServiceRequests().set(srIndex, curServiceEntityReq);
                    // The dialog cannot be cancelled, so the form cannot be edited during the
                    // round trip. Each callback dismisses it first, whatever the outcome.
                    final ProgressDialog progressBar = new ProgressDialog(this);
                    progressBar.setMessage("Please wait...");
                    progressBar.setCancelable(false);
                    progressBar.setCanceledOnTouchOutside(false);
                    progressBar.show();

                    // domObjJSonString already holds the new unpriced parts before the response
                    // arrives. If the response has no usable item, the UI is not reloaded, but
                    // later reads of the string still see those parts.
                    domObjJSonString = new Gson().toJson(serviceEntity);
                    // new Handler() binds to the looper of the calling thread. onActivityResult
                    // runs on the main thread, so onReceiveResult can dismiss the dialog and
                    // reload views directly.
                    SyncHandler.getInstance().processPostRequest(this, "/supportrequest/calculatePartAmounts", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            progressBar.dismiss();
                            if (resultData != null && resultData.containsKey("intent_service_result")) {
                                String mizeResponseString = resultData.getString("intent_service_result");
                                if (mizeResponseString != null) {
                                    MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
                                    if (mizeResponse != null) {
                                        try {
                                            // This branch only checks that meta is present, not
                                            // its status. Any response whose items decode to a
                                            // ServiceEntity replaces the local state. An empty
                                            // items list throws at get(0) and is caught below.
                                            if (mizeResponse.getMeta() != null) {
                                                Gson gson = new Gson();
                                                if (mizeResponse.getItems() != null) {
                                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                    // Decoding here only confirms the first item is a
                                                    // ServiceEntity. The raw JSON of that item, not a
                                                    // reserialised copy, is what gets stored.
                                                    ServiceEntity tempServiceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                                    if (tempServiceEntity != null) {
                                                        domObjJSonString = jsonString;
                                                        updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)
                                                                + "_META_JSON"), MZMetaSummary.class), 0);
                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }


                    }, false);
                }
                break;

            case 31125:
                if (resultCode == RESULT_OK) {
                    // The pick list code is the value of the attribute named master_PickListCode,
                    // matched ignoring case. If several match, the last one wins; if none match,
                    // an empty code is sent.
                    Attributes[] attributes = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class).getAttributes();
                    String pickListCode = "";
                    for (int i = 0; i < attributes.length; i++) {
                        if (attributes[i].getName().equalsIgnoreCase("master_PickListCode")) {
                            pickListCode = attributes[i].getValue();
                        }
                    }
                    int srIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest curServiceEntityReq = serviceEntity.getServiceRequests().get(srIndex);
                    // Parts are not added locally here. The job code and import source ask the
                    // server to expand the pick list, and the returned entity replaces the local
                    // one.
                    curServiceEntityReq.setJobCode("serviceEntityRequestPartImportJob");
                    curServiceEntityReq.setImportFrom("PickList");
                    curServiceEntityReq.setPickListCode(pickListCode);
                    serviceEntity.getServiceRequests().set(srIndex, curServiceEntityReq);
                    final ProgressDialog progressBar = new ProgressDialog(this);
                    progressBar.setMessage("Please wait...");
                    progressBar.setCancelable(false);
                    progressBar.setCanceledOnTouchOutside(false);
                    progressBar.show();
                    domObjJSonString = new Gson().toJson(serviceEntity);
                    SyncHandler.getInstance().processPostRequest(this, "/supportrequest/pickList", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            progressBar.dismiss();
                            if (resultData != null && resultData.containsKey("intent_service_result")) {
                                String mizeResponseString = resultData.getString("intent_service_result");
                                if (mizeResponseString != null) {
                                    MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
                                    if (mizeResponse != null) {
                                        try {
                                            if (mizeResponse.getMeta() != null) {
                                                Gson gson = new Gson();
                                                // Pick list import checks the status. On anything
                                                // other than SUCCESS, the app messages become the
                                                // error map and a dialog, and domObjJSonString keeps
                                                // the request sent to the server.
                                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                    if (mizeResponse.getItems() != null
                                                            ) {
                                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                        domObjJSonString = jsonString;
                                                        updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                                    }
                                                } else {
                                                    String metaStr = "";
                                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                                    // Each message's shortDesc goes on its own line. For
                                                    // example, two messages "A" and "B" give "A\nB\n".
                                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                        metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                    }
                                                    CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "",
                                                            "Failed to Save", metaStr, "OK");
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }


                    }, false);

                }
                break;

            case 21888:
                // Reasons from the result are appended to the entity's existing reasons. The
                // entity is then saved even when no reasons were added.
                if (resultCode == RESULT_OK && data.getExtras() != null && data.getExtras().containsKey("reasons")) {
                    if (data.getStringExtra("reasons") != null) {
                        ArrayList<Reason> reasons = getGson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                        }.getType());

                        // Built from domObjJSonString, so the serviceEntity field is not touched
                        // by this branch.
                        ServiceEntity tempServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        if (reasons != null && reasons.size() > 0) {
                            tempServiceOrder.getReasons().addAll(reasons);
                        }
                        if (data.getExtras().containsKey("selected_action")) {
                            String performedAction = data.getStringExtra("selected_action");
                            if (performedAction != null) {
                                // Actions are matched ignoring case but stored with fixed casing.
                                // Any other action leaves entityStatus unchanged.
                                if (performedAction.equalsIgnoreCase("NeedInfo")) {
                                    tempServiceOrder.setEntityStatus("NeedInfo");
                                } else if (performedAction.equalsIgnoreCase("Rejected")) {
                                    tempServiceOrder.setEntityStatus("Rejected");
                                }

                            }
                        }
                        saveServiceEntity(getGson().toJson(tempServiceOrder));

                    }
                }
                break;

            case 31026: {
                if (resultCode == RESULT_OK) {
                    // Same flow as the purchase order import, but the items are read from the
                    // "importReturns" extra.
                    List<PurchaseOrderItem> orderItems = new Gson().fromJson(data.getStringExtra("importReturns"), new TypeToken<List<PurchaseOrderItem>>() {
                    }.getType());
                    int srIndex = getIndex(importToModalKey);
                    serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                    ServiceEntityRequest curServiceEntityReq = serviceEntity.getServiceRequests().get(srIndex);
                    List<ServiceEntityRequestPart> parts = curServiceEntityReq.getParts();
                    for (PurchaseOrderItem purchaseOrderItem : orderItems) {
                        ServiceEntityRequestPart part = new ServiceEntityRequestPart();
                        part.setPartType("Standard");
                        part.setPartCode(purchaseOrderItem.getNumber());
                        ServiceEntityAmount entityAmount = new ServiceEntityAmount();
                        entityAmount.setRequestedQty(purchaseOrderItem.getRequestedQuantity());
                        part.setPartAmount(entityAmount);
                        parts.add(part);
                    }
                    curServiceEntityReq.setParts(parts);
                    serviceEntity.getServiceRequests().set(srIndex, curServiceEntityReq);
                    final ProgressDialog progressBar = new ProgressDialog(this);
                    progressBar.setMessage("Please wait...");
                    progressBar.setCancelable(false);
                    progressBar.setCanceledOnTouchOutside(false);
                    progressBar.show();

                    domObjJSonString = new Gson().toJson(serviceEntity);
                    SyncHandler.getInstance().processPostRequest(this, "/supportrequest/calculatePartAmounts", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            progressBar.dismiss();
                            if (resultData != null && resultData.containsKey("intent_service_result")) {
                                String mizeResponseString = resultData.getString("intent_service_result");
                                if (mizeResponseString != null) {
                                    MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
                                    if (mizeResponse != null) {
                                        try {
                                            if (mizeResponse.getMeta() != null) {
                                                Gson gson = new Gson();
                                                // Same rule as the purchase order branch: status is
                                                // not checked, and the first item must decode to a
                                                // ServiceEntity before it replaces domObjJSonString.
                                                if (mizeResponse.getItems() != null) {
                                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                    ServiceEntity tempServiceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                                    if (tempServiceEntity != null) {
                                                        domObjJSonString = jsonString;
                                                        updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)
                                                                + "_META_JSON"), MZMetaSummary.class), 0);
                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }


                    }, false);
                }
            }

            break;

            case 31019: {
                if (resultCode == RESULT_OK) {
                    importPartsFromExcelCSV(data);
                }
            }
            break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when the result carries no data URI. Otherwise it fetches the attachment,
     * uploads the file, and then asks the server to import parts from the stored file name.
     */
    private void importPartsFromExcelCSV(Intent data) {
        if (data.getData() != null) {
            try {
                // The extension is read from the original URI before fetching. It alone decides
                // between CSV and Excel.
                String temp_extension = FileUtils.getFileExtension(this, data.getData());
                AttachmentManager.getInstance().fetchAttachment(SupportTemplateActivity.this, data, new AttachmentListener() {
                    @Override
                    public void onAttachmentFetchingStarted() {
                    }

                    @Override
                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                        bitmapManager.uploadImportFile(SupportTemplateActivity.this, attachmentDetails.getFile_path(), attachmentDetails.getFileName(), attachmentDetails.getFileExtension(), new BitmapUploadListener() {
                            @Override
                            public void onBitmapUploadTaskStarted() {
                            }

                            @Override
                            public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        try {
                                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                                            // The upload response's first item describes the
                                            // stored file. Its generated name, not the local file
                                            // name, is what the import job receives.
                                            jsonString = new JSONArray(jsonString).getJSONObject(0).toString();
                                            MZUploadFile uploadFile = new Gson().fromJson(jsonString, MZUploadFile.class);
                                            int srIndex = getIndex(importToModalKey);
                                            serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
                                            List<ServiceEntityRequest> serviceRequests = serviceEntity.getServiceRequests();
                                            ServiceEntityRequest curServiceEntityReq = serviceRequests.get(srIndex);
                                            // Same job code as the pick list import. importFrom
                                            // and importFileType tell the server which source to
                                            // read.
                                            curServiceEntityReq.setJobCode("serviceEntityRequestPartImportJob");
                                            curServiceEntityReq.setImportFileName(uploadFile.getGeneratedFileName());
                                            // Any extension containing "csv", in any case, is
                                            // treated as CSV. Every other extension is sent as
                                            // Excel.
                                            if (temp_extension.toLowerCase().contains("csv")) {
                                                curServiceEntityReq.setImportFrom("CSV");
                                                curServiceEntityReq.setImportFileType("CSV");
                                            } else {
                                                curServiceEntityReq.setImportFrom("Excel");
                                                curServiceEntityReq.setImportFileType("Excel");
                                            }
                                            serviceEntity.getServiceRequests().set(srIndex, curServiceEntityReq);
                                            final ProgressDialog progressBar = new ProgressDialog(SupportTemplateActivity.this);
                                            progressBar.setMessage("Please wait...");
                                            progressBar.setCancelable(false);
                                            progressBar.setCanceledOnTouchOutside(false);
                                            progressBar.show();

                                            domObjJSonString = new Gson().toJson(serviceEntity);
                                            SyncHandler.getInstance().processPostRequest(SupportTemplateActivity.this, "/supportrequest/importParts", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
                                                @Override
                                                protected void onReceiveResult(int resultCode, Bundle resultData) {
                                                    super.onReceiveResult(resultCode, resultData);
                                                    progressBar.dismiss();
                                                    if (resultData != null && resultData.containsKey("intent_service_result")) {
                                                        String mizeResponseString = resultData.getString("intent_service_result");
                                                        if (mizeResponseString != null) {
                                                            MizeResponse mizeResponse = new Gson().fromJson(mizeResponseString, MizeResponse.class);
                                                            if (mizeResponse != null) {
                                                                try {
                                                                    if (mizeResponse.getMeta() != null) {
                                                                        Gson gson = new Gson();
                                                                        // As with the pick list, only SUCCESS replaces the
                                                                        // local entity. Other statuses populate the error
                                                                        // map and show the messages.
                                                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                                            if (mizeResponse.getItems() != null
                                                                                    ) {
                                                                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                                                domObjJSonString = jsonString;
                                                                                updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(SupportTemplateActivity.this, Utils.getInstance().getMetaStorageName(SupportTemplateActivity.this, SB_NAME)
                                                                                        + "_META_JSON"), MZMetaSummary.class), 0);
                                                                            }
                                                                        } else {
                                                                            String metaStr = "";
                                                                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                                                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                                                metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                                            }
                                                                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this, "",
                                                                                    "Failed to Save", metaStr, "OK");
                                                                        }
                                                                    }

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }


                                            }, false);


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        });
                    }

                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Runs after super.onDestroy. The shared SupportProductDetails singleton is reset to an
        // empty entity, so a later screen does not start from this activity's entity.
        SupportProductDetails.getInstance().setServiceEntity(new ServiceEntity());

    }

}
