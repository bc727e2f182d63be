package com.selvimex.partreturns.activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.parts.common.ShipmentForwardActivity;
import com.selvimex.partscatalog.R;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for a parts return. Status actions re-read the order from domObjJSonString, set a new
 * status, write it back to JSON and post it with sendAndSaveInfo, using the SERVICE_URL entry in
 * the bundle as the endpoint.
 */
public class PartsReturns_template_so extends MZActivity_template_SO {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            // A non-empty lock token means this screen holds a lock on the entity. Back then goes
            // through performEntityLockOperation instead of finish(), so the lock is handled
            // before the screen closes.
            if (purchaseOrder.getEntityLockInfo() != null && purchaseOrder.getEntityLockInfo().getLockToken() != null
                    && !purchaseOrder.getEntityLockInfo().getLockToken().isEmpty()) {
                performEntityLockOperation(this, false, true);
            } else
                finish();
            handled = true;
        } else if (item.getItemId() == R.id.mode_save) {
            Bundle bundle = new Bundle();
            // checkBlueStar() picks the endpoint, "/returnrequest" or "/returnOrderNew". The same
            // split is used for approve, need-info and printing.
            if(checkBlueStar()) {
                bundle.putString("SERVICE_URL", "/returnrequest");
            }else{
                bundle.putString("SERVICE_URL", "/returnOrderNew");
            }
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else if (item.getItemId() == R.id.mode_submit) {
            placeOrder();
            handled = true;
        } else if (item.getItemId() == R.id.menu_signature) {
            showSignature();
            handled = true;
        } else if (item.getItemId() == R.id.mode_shipped) {
            makeOrderShipped();
            handled = true;
        } else if (item.getItemId() == R.id.mode_received) {
            makeOrderReceived();
            handled = true;
        } else if (item.getItemId() == R.id.mode_tracking) {
            handled = true;
        } else if (item.getItemId() == R.id.menu_copy) {
            createCopy();
            handled = true;
        } else if (item.getItemId() == R.id.menu_delete) {
            showDeleteConfirmation();
            handled = true;
        } else if (item.getItemId() == R.id.menu_print_summary) {
            printSummaryAndRMA("POSummary");
            handled = true;
        } else if (item.getItemId() == R.id.menu_printRMA) {
            showPrintRMADialog();
            handled = true;
        } else if (item.getItemId() == R.id.menu_create_so) {
            createServiceORder();
            handled = true;
        } else if (item.getItemId() == R.id.menu_create_order) {
            createOrder();
            handled = true;
        } else if (item.getItemId() == R.id.menu_create_inspection) {
            createInspection();
            handled = true;
        } else if (item.getItemId() == R.id.menu_needinfo) {
            String reasonsMeta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
            // The request code is what tells the results apart when the reasons screen returns.
            // Need-info and the reason item both use 21888, so their results are handled the same
            // way.
            showReason("RETURNS_REASON", reasonsMeta, 21888);
            handled = true;
        } else if (item.getItemId() == R.id.menu_completed) {
            // The order is re-parsed from domObjJSonString so the status change applies to the
            // current JSON. It also replaces the purchaseOrder field. "Completed" always posts to
            // "/returnOrderNew", whatever checkBlueStar() returns.
            purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
            purchaseOrder.setStatus("Completed");
            domObjJSonString = new Gson().toJson(purchaseOrder);
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_URL", "/returnOrderNew");
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else if (item.getItemId() == R.id.menu_cancel) {
            String reasonsMeta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
            showReason("RETURNS_REASON", reasonsMeta, 2020);
            handled = true;
        } else if (item.getItemId() == R.id.menu_reason) {
            String reasonsMeta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "returns_reason_meta.json");
            showReason("RETURNS_REASON", reasonsMeta, 21888);
            handled = true;
        } else if (item.getItemId() == R.id.menu_forward) {
            launchShipmentForward();
            handled = true;
        } else if (item.getItemId() == R.id.bs_menu_reject) {
            String reasonsMeta = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "return_request_reject_reason.json");
            // Reject uses its own reason asset and sb name, and its own request code (21889).
            showReason("RETURN_REQUEST_REASON", reasonsMeta, 21889);
            handled = true;
        } else if (item.getItemId() == R.id.bs_menu_approve) {
            // The next status depends on the user type code, compared ignoring case: AM gives
            // PendingRMApproval and RM gives PendingAIDHApproval. A null or other type code leaves
            // the status unchanged, but the order is still saved.
            purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
            // status to change as per the role
            if(CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode()!=null && CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("AM")) {
                purchaseOrder.setStatus("PendingRMApproval");
            }
            if(CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode()!=null && CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("RM")) {
                purchaseOrder.setStatus("PendingAIDHApproval");
            }
            domObjJSonString = new Gson().toJson(purchaseOrder);
            Bundle bundle = new Bundle();
            if(checkBlueStar()) {
                bundle.putString("SERVICE_URL", "/returnrequest/save");
            }else{
                bundle.putString("SERVICE_URL", "/returnOrderNew");
            }
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        } else if (item.getItemId() == R.id.bs_menu_needInfo) {
            // Same role rule as approve: AM gives NeedInfoAM and RM gives NeedInfoRM. Any other
            // type code keeps the current status.
            purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
            // status to change as per the role
            if(CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode()!=null && CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("AM")) {
                purchaseOrder.setStatus("NeedInfoAM");
            }
            if(CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode()!=null && CommonUtilities.getInstance().getUserSessionInfo(this).getTypeCode().equalsIgnoreCase("RM")) {
                purchaseOrder.setStatus("NeedInfoRM");
            }
            domObjJSonString = new Gson().toJson(purchaseOrder);
            Bundle bundle = new Bundle();
            if(checkBlueStar()) {
                bundle.putString("SERVICE_URL", "/returnrequest/save");
            }else{
                bundle.putString("SERVICE_URL", "/returnOrderNew");
            }
            // actionName is set before sendAndSaveInfo so that call sees it. Nothing here resets
            // it afterwards.
            actionName = "approve FGR";
            sendAndSaveInfo(domObjJSonString, bundle);
            handled = true;
        }else if (item.getItemId() == R.id.menu_hold) {
            updateStatusTOProcess("Hold");
            handled = true;
        }else if (item.getItemId() == R.id.menu_approve) {
            updateStatusTOProcess("Completed");
            handled = true;
        }else if (item.getItemId() == R.id.menu_scrap) {
            updateStatusTOProcess("Scrap");
            handled = true;
        }else if (item.getItemId() == R.id.menu_return_kbt) {
            updateStatusTOProcess("ReturnKBT");
            handled = true;
        }else if (item.getItemId() == R.id.menu_return_cstmr) {
            updateStatusTOProcess("ReturnCustomer");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Sends a changed copy only. Neither domObjJSonString nor purchaseOrder gets the new status,
     * unlike makeOrderShipped and makeOrderReceived.
     */
    private void updateStatusTOProcess(String status){
        PurchaseOrder curPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        curPurchaseOrder.setStatus(status);
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/returnOrderNew");
        sendAndSaveInfo(new Gson().toJson(curPurchaseOrder), bundle);
    }

    /**
     * Loads the shipment-forward metadata from an asset in search-hits form and caches each
     * section in offline storage. It then opens the forward screen on the order's forwarded
     * shipment.
     */
    private void launchShipmentForward() {
        String SHIPMENT_FORWARD_SB_NAME = "SHIPMENT_FORWARD";
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "return_shipment_forward_meta.json");
        Log.v("From JSON-SERVER", server_response);
        MZMetaSummary newShipmentMetaObj = null;
        try{
            JSONObject jsonObject = new JSONObject(server_response);
            JSONObject hitsJSObj = jsonObject.getJSONObject("hits");
            // A missing "total" reads as -1, so nothing is parsed and the meta object stays null.
            int total = hitsJSObj.optInt("total",-1);
            if(total>0){
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                // Only the first hit is used. Any further hits are ignored.
                JSONObject sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
                if(sourceJSObj.has("meta-json")){
                    newShipmentMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    // Cache keys are the storage name for the sb name plus a suffix. The suffixes
                    // are _META_JSON, _CATALOG_DEFN and _LOOKUP_DEFN.
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SHIPMENT_FORWARD_SB_NAME) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
                }
                if(sourceJSObj.has("catalog-defn")){
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SHIPMENT_FORWARD_SB_NAME) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if(sourceJSObj.has("lookup-defn")){
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SHIPMENT_FORWARD_SB_NAME) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                }
            }
        }catch (Exception e){

        }
        // The asset must supply "meta-json" with total > 0. Parse errors above are swallowed, and
        // getSectionGroups() below is called on the result.
        purchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        String shipmentDomainJsonStr = new Gson().toJson(purchaseOrder.getFrwdShipment());
        updateMetaForGivenEntity(shipmentDomainJsonStr, newShipmentMetaObj);
        // The data controller gets the same section groups and domain JSON as the intent extras.
        // It is filled before the activity starts.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(newShipmentMetaObj.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(shipmentDomainJsonStr);
        Intent intent = new Intent(this, ShipmentForwardActivity.class);
        intent.putExtra("DOMAIN_OBJECT", shipmentDomainJsonStr);
        intent.putExtra("META_JSON", new Gson().toJson(newShipmentMetaObj));
        intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_tenplate.json"));
        intent.putExtra("IS_NEW", true);
        intent.putExtra("MODE", 5);
        startActivityForResult(intent, 36271);
    }

    /**
     * Same metadata parsing as launchShipmentForward, plus "multilookup-defn". Everything runs
     * inside one try. Any exception, including missing meta-json, ends silently without opening
     * the reasons screen.
     */
    private void showReason(String sbName, String reasonsMeta, int requestCode) {
        String SB_RETURNS_REASON = sbName;
        String server_response = reasonsMeta;
        Log.v("From JSON-SERVER", server_response);
        MZMetaSummary reasonsMetaObj = null;
        try{
            JSONObject jsonObject = new JSONObject(server_response);
            JSONObject hitsJSObj = jsonObject.getJSONObject("hits");
            int total = hitsJSObj.optInt("total",-1);
            if(total>0){
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                JSONObject sourceJSObj = hitsArr.getJSONObject(0).getJSONObject("_source");
                if(sourceJSObj.has("meta-json")){
                    reasonsMetaObj = new Gson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_RETURNS_REASON) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
                }
                if(sourceJSObj.has("catalog-defn")){
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_RETURNS_REASON) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if(sourceJSObj.has("lookup-defn")){
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_RETURNS_REASON) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                }
                if(sourceJSObj.has("multilookup-defn")){
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, SB_RETURNS_REASON) + "_MULTI_LOOKUP_DEFN", sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }
            ArrayList<Reason> reasons = new ArrayList<>();
            String reasonDomainJsonStr = new Gson().toJson(reasons);
            JSONObject templateJson= new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "parts_return_template.json"));
            // The reason list comes from the "reasons" array of parts_return_template.json,
            // wrapped under an unquoted key. For example, [{"id":1}] becomes {reasons:[{"id":1}]}.
            reasonDomainJsonStr = "{reasons:"+templateJson.getJSONArray("reasons").toString()+"}";
            updateMetaForGivenEntity(reasonDomainJsonStr, reasonsMetaObj);
            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(reasonsMetaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);
            Intent intent = new Intent(this, ReasonsActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
            intent.putExtra("META_JSON", new Gson().toJson(reasonsMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "reasons_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", SB_RETURNS_REASON);
            intent.putExtra("MODE", 4);
            // STATUS and REC_ID come from the purchaseOrder field as it is, not re-parsed from
            // domObjJSonString.
            intent.putExtra("STATUS", purchaseOrder.getStatus());
            intent.putExtra("REC_ID", purchaseOrder.getId());
            startActivityForResult(intent, requestCode);
        }catch (Exception e){

        }
    }

    /**
     * The new status is written back into domObjJSonString, so later actions on this screen see
     * "Received".
     */
    private void makeOrderReceived() {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/returnOrderNew");
        PurchaseOrder tempPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        tempPurchaseOrder.setStatus("Received");
        domObjJSonString = new Gson().toJson(tempPurchaseOrder);
        sendAndSaveInfo(domObjJSonString, bundle);
    }

    /**
     * The new status is written back into domObjJSonString, so later actions on this screen see
     * "Shipped".
     */
    private void makeOrderShipped() {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_URL", "/returnOrderNew");
        PurchaseOrder tempPurchaseOrder = new Gson().fromJson(domObjJSonString, PurchaseOrder.class);
        tempPurchaseOrder.setStatus("Shipped");
        domObjJSonString = new Gson().toJson(tempPurchaseOrder);
        sendAndSaveInfo(domObjJSonString, bundle);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. "Tags" prints template
     * TAGLINERGA and "All" prints RGA.
     */
    public void showPrintRMADialog() {
        AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Print Options");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tags", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dismiss is in finally so the dialog closes even if starting the print
                // throws.
                try {
                    printSummaryAndRMA("TAGLINERGA");
                } finally {
                    dialog.dismiss();
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "All", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    printSummaryAndRMA("RGA");
                } finally {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Delete runs only on "Yes". The dialog cannot be dismissed by back or an outside touch.
     */
    private void showDeleteConfirmation() {
        AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "Delete Confirmation");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Are you sure you want to Delete?");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    delete();
                } finally {
                    dialog.dismiss();
                }
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Does nothing for an order without an id, since the id is the entityId sent. In the
     * checkBlueStar() case the entity type is ReturnRequest and templateType is not sent.
     */
    private void printSummaryAndRMA(String templateType) {
        if (purchaseOrder == null || purchaseOrder.getId() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("entityId", String.valueOf(purchaseOrder.getId()));
        if(checkBlueStar()){
            bundle.putString("entityType", "ReturnRequest");
        }else {
            bundle.putString("entityType", "ReturnOrder");
            bundle.putString("templateType", templateType);
        }
        bundle.putString("serviceUrl", "/generate/pdf");
        new PdfDownloadAsyncTaskPost(this, bundle, new PdfDownloadAsyncTaskListener() {
            @Override
            public void onDownloadCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        final Gson gson = new Gson();
                        // A null status here throws and ends in the catch below. The same happens
                        // for an empty items list at get(0).
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // Only the first returned item is read for the PDF names.
                                String jsonResp = gson.toJson(mizeResponse.getItems().get(0));
                                JSONObject object = new JSONObject(jsonResp);
                                // org.json's getString throws when a key is missing rather than
                                // returning null. A response without both names therefore ends in
                                // the catch, and no download starts.
                                if (object.getString("generatedPdfName") != null && object.getString("pdfName") != null) {
                                    new DownloadAttachment(object.getString("generatedPdfName"), object.getString("pdfName")).execute();
                                }
                            }
                        } else {
                            // Builds one line per app message. For example, messages "A" and "B"
                            // give "A\nB\n" in the dialog.
                            String metaStr = "";
                            // The error map is set before the dialog is shown.
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                metaStr = metaStr + ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save", metaStr, "OK");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }
}
