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
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service Order Template Activity
 *
 */

public class ServiceOrder_template_so extends MZActivity_template_SO {

    /**
     * Requests a server-generated PDF for the current service order, then downloads it. Nothing is
     * sent unless the order has an id and an entity type. An invoice adds templateType "Invoice";
     * a plain print sends no templateType key at all.
     */
    private void printAndInvoiceServiceCall(final boolean isInvoice) {
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getEntityType() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("entityId", String.valueOf(serviceOrder.getId()));
            bundle.putString("entityType", serviceOrder.getEntityType());
            bundle.putString("serviceUrl", "/generate/pdf");
            if (isInvoice)
                bundle.putString("templateType", "Invoice");

            new PdfDownloadAsyncTaskPost(ServiceOrder_template_so.this, bundle, new PdfDownloadAsyncTaskListener() {
                @Override
                public void onDownloadCompleted(MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null) {
                            if (mizeResponse.getMeta() != null) {
                                String jsonResp;
                                Gson gson = getGson();
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {
                                        // Only the first item of a successful response is read. It
                                        // must carry both generatedPdfName and pdfName for the
                                        // download to start.
                                        jsonResp = gson.toJson(mizeResponse.getItems().get(0));
                                        JSONObject respJsonObj = new JSONObject(jsonResp);
                                        if (respJsonObj.getString("generatedPdfName") != null && respJsonObj.getString("pdfName") != null)
                                            new DownloadAttachment(respJsonObj.getString("generatedPdfName"), respJsonObj.getString("pdfName")).execute();
                                    }
                                } else {
                                    String appMessages = "";
                                    // On a non-success status, the app messages feed the error map
                                    // and the error count before the dialog is shown.
                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                    updateErrorCount(getErrorMsgMap());
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        // Each short description ends with a newline. For example,
                                        // messages "A" and "B" become "A\nB\n".
                                        appMessages = appMessages + ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed to Save", appMessages, "OK");

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).execute();
        }
    }

    /**
     * Posts the domain JSON to create an inspection. When the saved entity comes back with app
     * messages, the user can reopen this screen on that entity.
     */
    public void createInspection(String domObjJSonString) {
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            String jsonResp;
                            Gson gson = getGson();
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    jsonResp = gson.toJson(mizeResponse.getItems().get(0));
                                    // Kept in a field because the dialog's click handler reads its
                                    // status later, after this callback has returned.
                                    serviceEntityObj = getGson().fromJson(jsonResp, ServiceEntity.class);
                                    // The dialog and the screen restart happen only when a
                                    // successful response also carries app messages. With none,
                                    // the result is parsed but nothing visible follows.
                                    if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "info", getAlertMessage(), "ok", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Restart this screen with the newly created entity
                                                Intent refreshIntent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                                // The original extras are copied first, so the keys
                                                // set below override any of the same name. IS_NEW
                                                // false and CUR_SEL_IND 0 open the saved entity on
                                                // its first section.
                                                refreshIntent.putExtras(getIntent().getExtras());
                                                refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                                refreshIntent.putExtra("IS_NEW", false);
                                                refreshIntent.putExtra("CUR_SEL_IND", 0);

                                                // The entity JSON travels through the
                                                // MZDataController singleton rather than the intent.
                                                // It has to be set before startActivity.
                                                MZDataController.getInstance().setServiceOrderDomain(jsonResp);
                                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                                refreshIntent.putExtra("MODE", MODE);
                                                refreshIntent.putExtra("CUR_SEL_IND", 0);
                                                startActivity(refreshIntent);
                                                // Finishing leaves only the restarted copy of this
                                                // screen on the back stack.
                                                finish();
                                            }
                                        });

                                    }
                                }
                            } else {
                                String appMessages = "";
                                setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                updateErrorCount(getErrorMsgMap());
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    appMessages = appMessages + ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed to Save", appMessages, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        SOCreateInspAsyncTaskPost softTaskObj = new SOCreateInspAsyncTaskPost(ServiceOrder_template_so.this, domObjJSonString, new Bundle(), saveTaskListener);
        // Runs on the thread pool executor, so this task does not queue behind other AsyncTasks on
        // the default serial executor.
        softTaskObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Responsible schedule used by the clock-in result. It stays null until updateRespSch fills
     * it.
     */
    EntitySchedule respSchedule = null;


    /**
     * Handles results by request code. The progress dialog is closed for every result, handled or
     * not, and super is always called last.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (intentProgress != null && intentProgress.isShowing())
            intentProgress.dismiss();
        switch (requestCode) {

            case 225:
                try {
                    // -1 means no mode was recorded, so the current MODE is kept.
                    if (MZDataController.getInstance().getMode() != -1)
                        MODE = MZDataController.getInstance().getMode();
                    domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
                    errorMsgMap = MZDataController.getInstance().getErrorMsgMap();
                    domUtils = MZDomainUtils.getInstance(domObjJSonString);
                    serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                    invalidateOptionsMenu();
                    updateTitle();
                    // The shared values are cleared once copied, so a later result cannot pick up
                    // the same data again.
                    MZDataController.getInstance().setDomObjJSonString(null);
                    MZDataController.getInstance().setErrorMsgMap(null);
                    udateUIForStaus();
                    loadSummaryCards();
                    updateErrorCount(getErrorMsgMap());
                    if (serviceOrder != null && serviceOrder.getId() != null)
                        retrieveRelatedEntityDetails(serviceOrder.getId() + "", serviceOrder.getEntityType());
                    new updateAndLoadMetaUI(left_nav_prog_bar).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    assignEntityLockValues();

                    // The lock counts as held by this user only with a non-blank token. A token of
                    // spaces is treated like no token and clears entityLockedToken.
                    if (serviceOrder != null && serviceOrder.getEntityLockInfo() != null
                            && serviceOrder.getEntityLockInfo().getLockToken() != null
                            && !serviceOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = serviceOrder.getEntityLockInfo().getLockToken();
                    } else {
                        isSelfAcquiredEntityLock = false;
                        entityLockedToken = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Customer signature captured: it is uploaded, then stored as the first attachment.
            case 2018:
                // Customer signature captured: upload it and store it as the first attachment
                if (data != null) {
                    byte[] bytes = data.getByteArrayExtra("imageBytes");
                    String attachmentName = "CustomerSignatureImage.jpg";
                    // The name is passed without its extension, e.g. "CustomerSignatureImage.jpg"
                    // becomes "CustomerSignatureImage", with "jpg" given separately.
                    bitmapManager.uploadBitmap(this, bytes, attachmentName.substring(0, attachmentName.indexOf(".")), "jpg", new BitmapUploadListener() {
                        @Override
                        public void onBitmapUploadTaskStarted() {
                        }

                        @Override
                        public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                    Gson gson = getGson();
                                    String jsonResp = gson.toJson(mizeResponse.getItems().get(0));
                                    try {
                                        JSONObject respJsonObj = new JSONObject(jsonResp);

                                        // The order is rebuilt from domObjJSonString as it stands
                                        // when the upload finishes, not when the signature was
                                        // captured.
                                        serviceOrder = gson.fromJson(domObjJSonString, ServiceEntity.class);
                                        domUtils = MZDomainUtils.getInstance(domObjJSonString);

                                        // The signature always occupies index 0. An existing first
                                        // attachment is overwritten whatever its type; otherwise a
                                        // new one is inserted at the front.
                                        if (serviceOrder.getAttachments().size() > 0) {
                                            ((EntityAttachment) serviceOrder.getAttachments().get(0)).setName(respJsonObj.getString("fileName"));
                                            ((EntityAttachment) serviceOrder.getAttachments().get(0)).setUrl(respJsonObj.getString("generatedFileName"));
                                            ((EntityAttachment) serviceOrder.getAttachments().get(0)).setType("CustomerSignature");
                                        }else{
                                            EntityAttachment entityAttachment = new EntityAttachment();
                                            entityAttachment.setName(respJsonObj.getString("fileName"));
                                            entityAttachment.setUrl(respJsonObj.getString("generatedFileName"));
                                            entityAttachment.setType("CustomerSignature");
                                            serviceOrder.getAttachments().add(0,entityAttachment);
                                        }
                                        // Serialising back keeps domObjJSonString in step with the
                                        // attachment change before it is saved.
                                        domObjJSonString = gson.toJson(serviceOrder);
                                        sendAndSaveInfo(domObjJSonString);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                    String appMessages = "";
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        appMessages = appMessages + ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "Info", appMessages, "Ok");
                                }
                            }
                        }
                    });
                }
                break;
            // Reloads from the service order domain held by MZDataController. Unlike code 225, the
            // shared values are not cleared afterwards.
            case 10245:
                try {
                    domObjJSonString = MZDataController.getInstance().getServiceOrderDomain();
                    errorMsgMap = MZDataController.getInstance().getErrorMsgMap();
                    domUtils = MZDomainUtils.getInstance(domObjJSonString);
                    serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                    invalidateOptionsMenu();
                    updateTitle();
                    udateUIForStaus();
                    loadSummaryCards();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11133: {
                // The result is applied only when both schedules and entityStatus are present. If
                // either is missing, it is ignored.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("schedules") && data.getExtras().getString("schedules") != null) {

                        if (data.getExtras().containsKey("entityStatus") && data.getExtras().getString("entityStatus") != null) {
                            String entitySchedule = data.getExtras().getString("schedules");
                            String entityStatus = data.getExtras().getString("entityStatus");

                            EntitySchedule schedule = getGson().fromJson(entitySchedule, EntitySchedule.class);

                            // The returned status and schedule are applied to a fresh copy parsed
                            // from domObjJSonString, which is then re-serialised.
                            ServiceEntity tempServiceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                            tempServiceEntity.setEntityStatus(entityStatus);
                            List<EntitySchedule> schedules = tempServiceEntity.getSchedules();
                            if (schedules == null) {
                                schedules = new ArrayList<EntitySchedule>();
                            }
                            // Replace an existing schedule with the returned one
                            int pos = getPosIfScheduleExits(schedule, schedules);
                            if (pos != -1) {
                                schedules.remove(pos);
                            }
                            schedules.add(schedule);
                            tempServiceEntity.setSchedules(schedules);
                            domObjJSonString = getGson().toJson(tempServiceEntity);
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            serviceOrder = tempServiceEntity;
                            serviceOrder.getEntityStatus();
                            // The meta summary comes from offline storage, under the storage name
                            // plus "_META_JSON_UPDATED".
                            updateAndReloadUI(domObjJSonString, getGson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON_UPDATED"), MZMetaSummary.class), 0);
                            invalidateOptionsMenu();
                            serviceOrder = tempServiceEntity;
                        }
                    }
                }
                break;
            }
            // Reject with reasons. Under checkBlueStar, an order in "Allocated" is a technician
            // reject: reasons are tagged "DispatchAccepted" and go to soTechRejectWithReasons. Any
            // other status becomes "DispatchRejected". Without checkBlueStar, the status is "Stop
            // Work".
            case 21888: {

                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    if (data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                        ArrayList<Reason> reasons = getGson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                        }.getType());
                        ServiceEntity tempServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        boolean isTechnicianReject = false;
                        // The status comparison ignores case, so "allocated" also counts as a
                        // technician reject.
                        if (tempServiceOrder.getEntityStatus() != null && tempServiceOrder.getEntityStatus().equalsIgnoreCase("Allocated"))
                            isTechnicianReject = true;
                        for (Reason reason : reasons) {

                            if (checkBlueStar()) {
                                if (isTechnicianReject)
                                    reason.setEntityStatus("DispatchAccepted");
                                else
                                    reason.setEntityStatus("DispatchRejected");
                            } else
                                reason.setEntityStatus("Stop Work");

                            reason.setEntityType("ServiceOrder");
                        }

                        if (checkBlueStar()) {
                            if (isTechnicianReject) {
                                soTechRejectWithReasons(reasons);
                            } else {
                                tempServiceOrder.setEntityStatus("DispatchRejected");
                                tempServiceOrder.setReasons(reasons);
                                actionName = "reject";
                                // Only the temporary JSON is sent; domObjJSonString itself is left
                                // unchanged here.
                                String temp_domObjJSonString = getGson().toJson(tempServiceOrder);
                                sendAndSaveInfo(temp_domObjJSonString);
                            }
                        } else {
                            tempServiceOrder.setEntityStatus("Stop Work");
                            tempServiceOrder.setReasons(reasons);
                            actionName = "reject";
                            String temp_domObjJSonString = getGson().toJson(tempServiceOrder);
                            sendAndSaveInfo(temp_domObjJSonString);
                        }
                    }
                }
                break;
            }
            // Cancel with reasons. The "Cancelled" status is set on the reasons and the order only
            // under checkBlueStar. Otherwise the reasons are attached and the status is kept.
            case 22188: {
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    if (data.getExtras().containsKey("reasons") && data.getStringExtra("reasons") != null) {
                        ArrayList<Reason> reasons = getGson().fromJson(data.getStringExtra("reasons"), new TypeToken<ArrayList<Reason>>() {
                        }.getType());
                        ServiceEntity tempServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        for (Reason reason : reasons) {
                            if (checkBlueStar())
                                reason.setEntityStatus("Cancelled");
                            reason.setEntityType("ServiceOrder");
                        }

                        if (checkBlueStar())
                            tempServiceOrder.setEntityStatus("Cancelled");

                        tempServiceOrder.setReasons(reasons);
                        actionName = "Cancelled";
                        String temp_domObjJSonString = getGson().toJson(tempServiceOrder);
                        sendAndSaveInfo(temp_domObjJSonString);
                    }
                }
                break;
            }
            case 24449: {
                // The feedback screen opens only for an OK result under checkBlueStar.
                if (resultCode == RESULT_OK && checkBlueStar()) {
                    try {
                        showUserFeedbackScreen();
                    } catch (UIException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Builds a "Clock In" resource activity from the responsible schedule and the current
            // entity. The schedule is resolved on first use.
            case 24489: {
                // Record a "Clock In" activity for the responsible technician schedule
                if (resultCode == RESULT_OK) {
                    ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                    if (respSchedule == null)
                        updateRespSch();
                    ResourceActivity techResActivity = new ResourceActivity();
                    CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getUserProfile().getUser();
                    ResourceDefinition resDefn = new ResourceDefinition();
                    resDefn.setCode(respSchedule.getResourceCode());
                    resDefn.setId(respSchedule.getResourceId());

                    techResActivity.setResourceDefinition(resDefn);
                    techResActivity.setScheduleCode(respSchedule.getCode());
                    techResActivity.setUserId(respSchedule.getUserId() + "");
                    techResActivity.setUserName(respSchedule.getResourceDisplayName());
                    techResActivity.setEmail(respSchedule.getEmail());
                    techResActivity.setType("Clock In");
                    techResActivity.setEntityId(updSE.getId());
                    techResActivity.setEntityCode(updSE.getEntityCode());
                    techResActivity.setEntityType(updSE.getEntityType());
                    techResActivity.setEntityStatus(updSE.getEntityStatus());
                    if (updSE.getEntityLockInfo() != null) {
                        EntityLock seEntityLockInfo = updSE.getEntityLockInfo();
                        // holdLock "Y" is set on the entity's own lock object, which is then sent
                        // with the activity.
                        seEntityLockInfo.setHoldLock("Y");
                        techResActivity.setEntityLockInfo(seEntityLockInfo);
                    }
                    if (updSE.getEntityLockInfo() != null) {
                        EntityLock seEntityLockInfo = updSE.getEntityLockInfo();
                        seEntityLockInfo.setHoldLock("Y");
                        techResActivity.setEntityLockInfo(seEntityLockInfo);
                    }
                    String reqJsonStr = getGson().toJson(techResActivity);
                    // The activity is sent only when serialisation produced a non-empty string.
                    if (reqJsonStr != null && reqJsonStr.length() > 0)
                        sendTechActivityAndUpdateUI(reqJsonStr, "Clock In");
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
