package com.selvimex.service.serviceorder.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {

    // Drops labors, parts and other charges that have no code or description.
    private ServiceEntity getUpdatedSEforInvalidLabor(ServiceEntity serviceEntity) {
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
            List<ServiceEntityRequest> serviceEntityRequestList = new ArrayList<ServiceEntityRequest>();
            // If anything in the loop throws, the loop stops and the entity ends up with only the
            // requests copied so far.
            try {
                for (ServiceEntityRequest serviceEntityRequest : serviceEntity.getServiceRequests()) {
                    if (serviceEntityRequest != null && serviceEntityRequest.getLabors() != null && serviceEntityRequest.getLabors().size() > 0) {
                        List<ServiceEntityRequestLabor> laborsList = new ArrayList<ServiceEntityRequestLabor>();

                        for (int count = 0; count < serviceEntityRequest.getLabors().size(); count++) {
                            ServiceEntityRequestLabor serviceEntityRequestLabor = serviceEntityRequest.getLabors().get(count);
                            if (serviceEntityRequestLabor != null && serviceEntityRequestLabor.getLaborCode() != null && serviceEntityRequestLabor.getLaborCode().trim().length() > 0) {
                                laborsList.add(serviceEntityRequestLabor);
                            }
                        }

                        // The part and charge passes below only run for requests that reached this
                        // branch, which means they had labors.
                        serviceEntityRequest.setLabors(laborsList);

                        List<ServiceEntityRequestPart> partsList = new ArrayList<ServiceEntityRequestPart>();

                        for (int count = 0; count < serviceEntityRequest.getParts().size(); count++) {
                            ServiceEntityRequestPart serviceEntityRequestPart = serviceEntityRequest.getParts().get(count);
                            if (serviceEntityRequestPart != null && serviceEntityRequestPart.getPartCode() != null && serviceEntityRequestPart.getPartCode().trim().length() > 0) {
                                partsList.add(serviceEntityRequestPart);
                            }
                        }

                        serviceEntityRequest.setParts(partsList);

                        List<ServiceEntityRequestOther> othersList = new ArrayList<ServiceEntityRequestOther>();

                        for (int count = 0; count < serviceEntityRequest.getOtherCharges().size(); count++) {
                            ServiceEntityRequestOther serviceEntityRequestOther = serviceEntityRequest.getOtherCharges().get(count);
                            if (serviceEntityRequestOther != null && serviceEntityRequestOther.getChargeDescription() != null && serviceEntityRequestOther.getChargeDescription().trim().length() > 0) {
                                othersList.add(serviceEntityRequestOther);
                            }
                        }

                        serviceEntityRequest.setOtherCharges(othersList);
                    }
                    serviceEntityRequestList.add(serviceEntityRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This replaces the original request list, including when the try block ended early.
            serviceEntity.setServiceRequests(serviceEntityRequestList);
        }
        return serviceEntity;
    }

    /**
     * The menu is rebuilt even when there is no entity code, so it reflects the current state
     * either way.
     */
    public void makeRecordSyncReady(boolean value) {
        if (serviceOrder != null && serviceOrder.getEntityCode() != null)
            makeRecordSyncReady(serviceOrder.getEntityCode(), "SB_SERVICE_ORDER", value);
        invalidateOptionsMenu();
    }


    @Override
    public void loadDetailsScreen(int groupPosition, int childPosition) {
        // The dialog cannot be cancelled and is not dismissed in this method.
        intentProgress = new ProgressDialog(this);
        intentProgress.setMessage("Loading Please wait...");
        intentProgress.setIndeterminate(false);
        intentProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        intentProgress.setCancelable(false);
        intentProgress.show();
        try {
            // Section groups and the domain JSON go through the shared controller singleton rather
            // than as intent extras.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGroupArr));
            MZDataController.getInstance().setDomObjJSonString(domObjJSonString);
            Intent intent = new Intent(this, ServiceOrderEditActivity.class);
            // Mode 5 is passed on with IS_NEW. Otherwise the order is opened in mode 3 when its
            // status is "completed" or "Pending" (case ignored) or when the entity is locked, and
            // in mode 4 in every other case. The status check comes before the lock check.
            if (MODE == 5)
            {
                intent.putExtra("MODE", 5);
                intent.putExtra("IS_NEW", true);
            }
            else if (serviceOrder.getEntityStatus().equalsIgnoreCase("completed") || serviceOrder.getEntityStatus().equalsIgnoreCase("Pending"))
                intent.putExtra("MODE", 3);
            else if (isOutsideEntityLock)
                intent.putExtra("MODE", 3);
            else
                intent.putExtra("MODE", 4);
            intent.putExtra("GROUP_POS", groupPosition);
            intent.putExtra("CHILD_POS", childPosition);
            intent.putExtra("ERR_MAP", getGson().toJson(getErrorMsgMap()));
            intent.putExtra("isEntityLocked", isOutsideEntityLock);
            intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
            // Request code 225 identifies the result returned from the edit screen.
            startActivityForResult(intent, 225);

        } catch (Exception ex) {
            Log.e("ERROR1", ex.getMessage());
            ex.printStackTrace();
        }

    }
    /**
     * Posts the domain JSON to the parts-return endpoint and handles the response on completion.
     */
    private void createReturn(String domObjJSonString) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentComplete) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                Log.e("DONE", String.valueOf(result));
                // A null response or a null meta produces no dialog or message at all.
                if (result != null) {
                    try {
                        if(result .getMeta() != null) {
                            Gson gson = getGson();
                            // The status match ignores case. Only the first returned item is used
                            // as the refreshed order.
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (result.getItems() != null) {
                                    String convertedJSON = gson.toJson(result.getItems().get(0));
                                    ServiceEntity serviceEntityObj = getGson().fromJson(convertedJSON, ServiceEntity.class);

                                    if(result .getMeta() != null && result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {
                                        Toast.makeText(ServiceOrder_template_so.this, result.getMeta().getAppMessages().get(0).getShortDesc(), Toast.LENGTH_SHORT).show();
                                    }
                                    // The activity is reopened with its original extras plus the
                                    // returned status. Selection goes back to index 0, and the new
                                    // domain JSON is stored in the controller before the new
                                    // screen starts. finish() then closes this instance.
                                    Intent refreshIntent = new Intent(ServiceOrder_template_so.this,
                                            ServiceOrder_template_so.class);
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("STATUS_CODE",
                                            serviceEntityObj.getEntityStatus());
                                    refreshIntent.putExtra("IS_NEW", false);
                                    refreshIntent.putExtra("CUR_SEL_IND", 0);
                                    MZDataController.getInstance().setServiceOrderDomain(convertedJSON);
                                    refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this,
                                            Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                    refreshIntent.putExtra("MODE", MODE);
                                    refreshIntent.putExtra("CUR_SEL_IND", 0);
                                    startActivity(refreshIntent);
                                    finish();

                                }
                            } else {
                                String messageStr = "";
                                if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0){
                                    Iterator<AppMessage> it = result.getMeta().getAppMessages().iterator();
                                    AppMessage appMsg;
                                    while (it.hasNext()) {
                                        appMsg = (AppMessage) it.next();
                                        // A non-success response can still carry an Application
                                        // message with this code. It is then shown as a plain
                                        // dialog, and the error map and failure dialog are
                                        // skipped.
                                        if (appMsg.getMsgType().equalsIgnoreCase("Application") && appMsg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")) {
                                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "", appMsg.getShortDesc(), "OK");
                                            return;
                                        }
                                    }
                                    // The error map and the error count are updated before the
                                    // failure dialog is shown.
                                    setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
                                    updateErrorCount(getErrorMsgMap());

                                    // Every short description goes on its own line. For example,
                                    // two messages "A" and "B" give "A\nB\n".
                                    for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                                        messageStr += result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }

                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed",
                                            messageStr, "OK");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        };
        Bundle createPOBundle = new Bundle();
        try {


            // The JSON is first stripped of "0.00" values and then of "" values. Each pass
            // reparses the string left by the pass before it.
            JSONObject temp = new JSONObject(domObjJSonString);
            temp = removeObjectFromJson(temp, "0.00");
            domObjJSonString = temp.toString();


            temp = new JSONObject(domObjJSonString);
            temp = removeObjectFromJson(temp, "");
            domObjJSonString = temp.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        createPOBundle.putString("SERVICE_URL",
                "/serviceorder/generatePartsReturn");
        new SOCreateInspAsyncTaskPost(ServiceOrder_template_so.this, domObjJSonString,createPOBundle,
                saveTaskListener).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

    /**
     * Posts the domain JSON to the parts-order endpoint. It applies the same "0.00" and ""
     * stripping as the return flow.
     */
    private void createPO(String domObjJSonString) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentComplete) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                Log.e("DONE", String.valueOf(result));
                if (result != null) {
                    try {
                        if(result .getMeta() != null) {
                            Gson gson = getGson();
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (result.getItems() != null) {
                                    String convertedJSON = gson.toJson(result.getItems().get(0));
                                    ServiceEntity serviceEntityObj = getGson().fromJson(convertedJSON, ServiceEntity.class);

                                    // The first app message appears only as a toast. The info
                                    // dialog then shows getAlertMessage() instead.
                                    if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {
                                        Toast.makeText(ServiceOrder_template_so.this, result.getMeta().getAppMessages().get(0).getShortDesc(), Toast.LENGTH_SHORT).show();
                                    }
                                    // The screen is reloaded only after the user presses OK. Until
                                    // then this activity stays open.
                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "info", getAlertMessage(), "OK",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent refreshIntent = new Intent(ServiceOrder_template_so.this,
                                                            ServiceOrder_template_so.class);
                                                    refreshIntent.putExtras(getIntent().getExtras());
                                                    refreshIntent.putExtra("STATUS_CODE",
                                                            serviceEntityObj.getEntityStatus());
                                                    refreshIntent.putExtra("IS_NEW", false);
                                                    refreshIntent.putExtra("CUR_SEL_IND", 0);
                                                    MZDataController.getInstance().setServiceOrderDomain(convertedJSON);
                                                    refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this,
                                                            Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                                    refreshIntent.putExtra("MODE", MODE);
                                                    refreshIntent.putExtra("CUR_SEL_IND", 0);
                                                    startActivity(refreshIntent);
                                                    finish();
                                                }
                                            });


                                }
                            } else {
                                // Unlike the return flow, no app message code is singled out here.
                                // Every message goes into the error map and into the failure
                                // dialog.
                                String messageStr = "";
                                setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
                                updateErrorCount(getErrorMsgMap());

                                for (int i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                                    messageStr += result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }

                                CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed to Save",
                                        messageStr, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        };
        Bundle createPOBundle = new Bundle();
        createPOBundle.putString("SERVICE_URL",
                "/serviceorder/generatePartsOrder");
        try {


            JSONObject temp = new JSONObject(domObjJSonString);

            temp = removeObjectFromJson(temp, "0.00");
            domObjJSonString = temp.toString();

            temp = new JSONObject(domObjJSonString);
            temp = removeObjectFromJson(temp, "");
            domObjJSonString = temp.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SOCreateInspAsyncTaskPost(ServiceOrder_template_so.this, domObjJSonString,createPOBundle,
                saveTaskListener).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

    /**
     * Posts to the return-request endpoint. Instead of stripping empty values, the JSON is
     * round-tripped through ServiceEntity with line numbers added to the product.
     */
    private void createFGR(String domObjJSonString) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentComplete) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {

                Log.e("DONE", String.valueOf(result));
                if (result != null) {
                    try {
                        if(result .getMeta() != null) {
                            Gson gson = getGson();
                            if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (result.getItems() != null) {
                                    String convertedJSON = gson.toJson(result.getItems().get(0));
                                    ServiceEntity serviceEntityObj = getGson().fromJson(convertedJSON, ServiceEntity.class);

                                    // On success, the dialog and the reload only happen when the
                                    // response carries at least one app message. With no messages,
                                    // nothing visible happens.
                                    if(result .getMeta() != null && result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0) {
                                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "info", getAlertMessage(), "OK",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent refreshIntent = new Intent(ServiceOrder_template_so.this,
                                                                ServiceOrder_template_so.class);
                                                        refreshIntent.putExtras(getIntent().getExtras());
                                                        refreshIntent.putExtra("STATUS_CODE",
                                                                serviceEntityObj.getEntityStatus());
                                                        refreshIntent.putExtra("IS_NEW", false);
                                                        refreshIntent.putExtra("CUR_SEL_IND", 0);
                                                        MZDataController.getInstance().setServiceOrderDomain(convertedJSON);
                                                        refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this,
                                                                Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                                        refreshIntent.putExtra("MODE", MODE);
                                                        refreshIntent.putExtra("CUR_SEL_IND", 0);
                                                        startActivity(refreshIntent);
                                                        finish();
                                                    }
                                                });
                                    }


                                }
                            } else {
                                if (result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0){
                                    Iterator<AppMessage> it = result.getMeta().getAppMessages().iterator();
                                    AppMessage appMsg;
                                    while (it.hasNext()) {
                                        appMsg = (AppMessage) it.next();
                                        if (appMsg.getMsgType().equalsIgnoreCase("Application") && appMsg.getCode().equalsIgnoreCase("GEN_FGR_SUCESS")) {
                                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "", appMsg.getShortDesc(), "OK");
                                            return;
                                        }
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        };
        try {
            // Fields not mapped by ServiceEntity are lost in this round trip.
            ServiceEntity returnServiceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
            returnServiceEntity = addLineNumbersToProduct(returnServiceEntity);
            String domJsonStr = new Gson().toJson(returnServiceEntity);
            domObjJSonString = domJsonStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle createPOBundle = new Bundle();
        createPOBundle.putString("SERVICE_URL",
                "/serviceorder/generateReturnRequest");
        new SOCreateInspAsyncTaskPost(ServiceOrder_template_so.this, domObjJSonString,createPOBundle,
                saveTaskListener).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

}
