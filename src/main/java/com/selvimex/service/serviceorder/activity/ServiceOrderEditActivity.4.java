package com.selvimex.service.serviceorder.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.service.R;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import org.json.JSONObject;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    private void performSelections(MenuItem item) {

        // The group is read for the SERVICE_ORDER sub-business on every menu tap and compared
        // without regard to case.
        boolean isAdmin = (Utils.getInstance().getGroupName(ServiceOrderEditActivity.this, "SERVICE_ORDER")).equalsIgnoreCase("company");
        boolean isSDE = (Utils.getInstance().getGroupName(ServiceOrderEditActivity.this, "SERVICE_ORDER")).equalsIgnoreCase("sde");
        String temp_domObjJSonString = "";

        if (item.getItemId() == R.id.menu_save) {
            // The edits go into a fresh copy parsed from domObjJSonString. That field keeps its
            // text, and only the re-serialised copy is sent.
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Only the spelled-out "Dispatch Rejected" status is turned back into "Dispatched",
            // and this happens for every group. The compact "DispatchRejected" value is not
            // touched here.
            if (updServiceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected"))
                updServiceOrder.setEntityStatus("Dispatched");


            if ((updServiceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")
                    || updServiceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected")) && (isAdmin || isSDE))
                updServiceOrder.setEntityStatus("DispatchRejected");

            temp_domObjJSonString = getGson().toJson(updServiceOrder);
            // An order with no id has never reached the server, so it is sent as "create". Any
            // order that has an id is sent as "save".
            if (updServiceOrder.getId() == null)
                actionName = "create";
            else
                actionName = "save";


            sendAndSaveInfo(temp_domObjJSonString);
        }

        if (item.getItemId() == R.id.menu_accept) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("DispatchAccepted");
            temp_domObjJSonString = getGson().toJson(updServiceOrder);
            actionName = "accept";
            sendAndSaveInfo(temp_domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_reject) {
            showReasons("reason");
        }
        if (item.getItemId() == R.id.menu_print_st)
            printAndInvoiceServiceCall(false);

        if (item.getItemId() == R.id.menu_assign) {

            // Assign runs only when a provider is set and its type is not "Branch". In every other
            // case the tap does nothing.
            if (serviceOrder.getProvider() != null && !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch")) {
                performAddAction(new View(this));
            }
        }

        if (item.getItemId() == R.id.menu_start_work) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("InWork");
            temp_domObjJSonString = getGson().toJson(updServiceOrder);
            actionName = "start work";
            sendAndSaveInfo(temp_domObjJSonString);
        }

        if (item.getItemId() == R.id.menu_completed) {

            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("Completed");
            temp_domObjJSonString = getGson().toJson(updServiceOrder);
            // Completion does not set actionName here. The completed copy goes to
            // validateNComplete instead of sendAndSaveInfo.
            validateNComplete(temp_domObjJSonString);
        }

        if (item.getItemId() == R.id.menu_create_mr) {
            actionName = "create MR";
            // The MR is built from the unmodified domObjJSonString.
            createPO(domObjJSonString);
        }

        if (item.getItemId() == R.id.menu_copy) {
            createCopy();
        }

        if (item.getItemId() == R.id.menu_create_insp) {
            actionName = "create inspection";
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Mark every product of the first request for inspection
            if (updServiceOrder != null && updServiceOrder.getServiceRequests() != null && updServiceOrder.getServiceRequests().get(0) != null &&
                    updServiceOrder.getServiceRequests().get(0).getProduct() != null && updServiceOrder.getServiceRequests().get(0).getProduct().size() > 0) {
                // Only the products of the first service request are marked. Other requests are
                // left unchanged.
                for (ServiceEntityRequestProduct product : updServiceOrder.getServiceRequests().get(0).getProduct()) {
                    product.setIsInspect("Y");
                }
            }

            temp_domObjJSonString = getGson().toJson(updServiceOrder);
            createInspection(temp_domObjJSonString);
        }

        if (item.getItemId() == R.id.menu_create_fgr) {
            actionName = "create FGR";
            createFGR(domObjJSonString);
        }

        if (item.getItemId() == R.id.menu_cancel) {
            // Cancel sets actionName before opening the reasons. Reject leaves actionName as it
            // was.
            actionName = "cancelled";
            showReasons("cancelled");
        }


    }

    private void startOTPActivity() {
        Bundle otpBundle = new Bundle();
        otpBundle.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
        otpBundle.putString("functionCode", "ServiceTicketComplete");
        // serviceOrder must already have an id. The Long is unboxed into putLong.
        otpBundle.putLong("entityId", serviceOrder.getId());
        otpBundle.putString("entityName", serviceOrder.getEntityType());

        Intent otpIntent = new Intent(this, OTPNewActivity.class);
        otpIntent.putExtras(otpBundle);

        // The OTP result comes back under request code 24449.
        startActivityForResult(otpIntent, 24449);
    }

    private void captureSignature() {

        // This refreshes the serviceOrder field from the latest domObjJSonString, so the requester
        // check and any later use see the current edits.
        serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        // A signature is taken only when the requester is a customer with a non-blank code.
        // Otherwise an alert is shown and nothing is started.
        if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getTypeCode() != null && serviceOrder.getRequester().getTypeCode().equalsIgnoreCase("customer")
                && serviceOrder.getRequester().getCode() != null && serviceOrder.getRequester().getCode().trim().length() > 0) {

            Intent intent = new Intent(this, MZSignatureActivity.class);
            // The signature result comes back under request code 2018.
            startActivityForResult(intent, 2018);
        } else {
            CommonUtilities.getInstance().showDialog(this, "", "Alert", "Customer is not available", "OK");
        }
    }

    private void createClaim() {

        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Please wait...");
        progressBar.setCancelable(false);
        progressBar.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user. It stays up until the result callback runs.
        progressBar.show();

        SyncHandler.getInstance().processPostRequest(this, "/serviceorder/createclaim", "POST", domObjJSonString, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // The dialog is dismissed before the response is checked, so it closes on every
                // outcome. That includes a missing or unparsable response, which shows nothing
                // further.
                progressBar.dismiss();
                MizeResponse mizeResponse;
                if (resultData != null && resultData.containsKey("intent_service_result")) {
                    String mizeResponseString = resultData.getString("intent_service_result");
                    if (mizeResponseString != null) {
                        mizeResponse = getGson().fromJson(mizeResponseString, MizeResponse.class);
                        if (mizeResponse != null) {
                            try {
                                if (mizeResponse.getMeta() != null) {
                                    Gson gson = getGson();
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                        if (mizeResponse.getItems() != null) {
                                            // Only the first returned item is used to reopen the
                                            // screen.
                                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                            ServiceEntity serviceEntity = getGson().fromJson(jsonString, ServiceEntity.class);
                                            Toast.makeText(ServiceOrderEditActivity.this, "Claim created successfully", Toast.LENGTH_SHORT).show();

                                            // Reopen this screen with the created claim
                                            Intent intent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                            // The claim JSON goes through the shared controller,
                                            // not an extra. It must be set before startActivity.
                                            MZDataController.getInstance().setDomObjJSonString(jsonString);
                                            intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_META_JSON"));
                                            intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SB_NAME) + "_BRANDING_JSON"));
                                            intent.putExtra("SB_NAME", "SERVICE_ORDER");
                                            intent.putExtra("MODE", 3);
                                            String domainStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json");
                                            intent.putExtra("TEMPLATE_JSON_OBJ", domainStr);
                                            intent.putExtra("IS_NEW", false);
                                            intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                            startActivity(intent);
                                            // Finishing removes the old order screen, so Back does
                                            // not return to it.
                                            finish();
                                        }
                                    } else {
                                        String metaStr = "";
                                        // The field error map is set before the dialog, so the
                                        // form can mark the failing fields.
                                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                        // Each message is followed by a newline. For example,
                                        // messages "A" and "B" give "A\nB\n".
                                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                            metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                        }
                                        CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", metaStr, "OK");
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

    private void showReasons(String type) {

        String SO_STOP_WORK = "SO_STOP_WORK";

        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "so_stop_work_reason.json");
        // When checkBlueStar() is true, the reasons come from "reject_reason_bs.json" instead of
        // the stop-work asset.
        if (checkBlueStar()) {
            String blueStar = "reject_reason_bs.json";
            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, blueStar);
        }
        Log.v("From JSON-SERVER", server_response);

        JSONObject rootJsonObject = null;
        try {
            MZMetaSummary reasonsMetaObj = null;
            rootJsonObject = new JSONObject(server_response);
            JSONObject hitsJSObj = rootJsonObject.getJSONObject("hits");
            // Cache the reasons metadata definitions locally
            if (hitsJSObj.optInt("total", -1) > 0) {
                JSONObject sourceJSObj = hitsJSObj.getJSONArray("hits").getJSONObject(0).getJSONObject("_source");
                if (sourceJSObj.has("meta-json")) {
                    reasonsMetaObj = getGson().fromJson(sourceJSObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SO_STOP_WORK) + "_META_JSON", sourceJSObj.getJSONObject("meta-json").toString());
                }
                if (sourceJSObj.has("catalog-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SO_STOP_WORK) + "_CATALOG_DEFN", sourceJSObj.getJSONObject("catalog-defn").toString());
                }
                if (sourceJSObj.has("lookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SO_STOP_WORK) + "_LOOKUP_DEFN", sourceJSObj.getJSONObject("lookup-defn").toString());
                }
                if (sourceJSObj.has("multilookup-defn")) {
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrderEditActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderEditActivity.this, SO_STOP_WORK) + "_MULTI_LOOKUP_DEFN", sourceJSObj.getJSONObject("multilookup-defn").toString());
                }
            }

            ArrayList<Reason> reasons = new ArrayList<>();

            getGson().toJson(reasons);
            JSONObject jsonObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "service_order_domain.json"));
            // The reasons array is wrapped under a bare key, so [{...},{...}] becomes
            // {reasons:[{...},{...}]}.
            String reasonDomainJsonStr = "{reasons:" + jsonObject.getJSONArray("reasons").toString() + "}";

            updateMetaForGivenEntity(reasonDomainJsonStr, reasonsMetaObj);
            // If the asset has no hits or no "meta-json", reasonsMetaObj is still null here. The
            // call then throws, the catch below swallows it, and no reasons screen opens.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(reasonsMetaObj.getSectionGroups()));

            // This replaces the domain string held by the shared MZDataController with the reasons
            // object. Whatever the edit screen had stored there is overwritten.
            MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);
            Intent intent = new Intent(ServiceOrderEditActivity.this, ReasonsActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);

            intent.putExtra("META_JSON", getGson().toJson(reasonsMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrderEditActivity.this, "reasons_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", SO_STOP_WORK);
            intent.putExtra("MODE", 4);
            // Status and record code come from the serviceOrder field, not from domObjJSonString.
            intent.putExtra("STATUS", serviceOrder.getEntityStatus());
            intent.putExtra("REC_ID", serviceOrder.getEntityCode());

            // Reject reasons and cancel reasons return with different request codes
            if (type.equalsIgnoreCase("reason"))
                startActivityForResult(intent, 21888);
            else
                startActivityForResult(intent, 22188);
        } catch (Exception e) {
        }
    }

    public void showDeleteConfirmation() {
        AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(ServiceOrderEditActivity.this, "Delete Confirmation");
        // The dialog can only be closed with Yes or No.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage("Are you sure you want to Delete?");

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Dismissal is in finally, so the dialog closes even if delete() throws. The
                    // exception still propagates.
                    delete();
                } finally {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
