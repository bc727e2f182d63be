package com.selvimex.service.serviceorder.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.dywidgets.FeedbackFormCreateAsyncTask;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service order screen that sends technician activities (Clock In, Clock Out, Break, Travel,
 * Reject) and opens the clock-in and attendance report forms.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

    /**
     * Offline record id under which the refreshed service order is saved, if any
     */
    public String tempOfflineNewFormID = null;

    /**
     * Loaded on first use through updateRespSch(). If it is still null after that, requests go out
     * without user, schedule or order fields.
     */
    EntitySchedule respSchedule = null;

    /**
     * These strings are sent as the activity type. "Clock In" is also compared without regard to
     * case to decide whether a form is needed first.
     */
    private void performSOBreak() {
        updateTechStatusAndRefresh("Break");
    }

    private void performSOClockOut() {
        updateTechStatusAndRefresh("Clock Out");
    }

    private void performSOClockIn() {
        updateTechStatusAndRefresh("Clock In");
    }

    private void performSOTravel() {
        updateTechStatusAndRefresh("Travel");
    }

    /**
     * Sends the activity without reasons.
     */
    private void updateTechStatusAndRefresh(String typeStr) {
        updateTechStatusAndRefresh(typeStr, null);

    }


    /**
     * Clock In goes to the pre-audit form only when the feature is enabled. Attendance Report
     * always goes to the feedback form. Every other type, including Clock In without the feature,
     * is posted as a resource activity.
     */
    private void updateTechStatusAndRefresh(final String typeStr, ArrayList<Reason> reasons) {
        if (typeStr.equalsIgnoreCase("Clock In") && AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "FEATURE_ENABLE_CLOCK_IN_VOC_FORM")) {
            // Check for Pre-Audit / Clock In VOC
            try {
                AsyncTaskListener preAuditVOCRespListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int val) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        Log.e("4599-RESP", String.valueOf(mizeResponse));
                        try {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = getGson();
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {
                                        // Only the first item is used. An empty list throws, and
                                        // the catch below swallows it, so the flow ends with no
                                        // form and no callback.
                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                        JSONObject respJsonObj = new JSONObject(jsonString);
                                        JSONObject formInstanceObj = respJsonObj.getJSONObject("formInstance");
                                        // Fails when the form definition is missing
                                        formInstanceObj.getJSONObject("formDefinition");

                                        VocForm vocForm = getGson().fromJson(jsonString, VocForm.class);
                                        Form mForm = vocForm.getFormInstance().getFormDefinition().getForm();

                                        if (mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
                                            Intent intent = new Intent(ServiceOrder_template_so.this, VOCFormActivity.class);
                                            intent.putExtra("FORM_INSTANCE_STR", formInstanceObj.toString());
                                            intent.putExtra("master_id", respJsonObj.getString("entityId"));
                                            intent.putExtra("VOC_FORM_RESP", jsonString);
                                            if (typeStr.equalsIgnoreCase("Attendance Report")) {
                                                intent.putExtra("ACTION_TITLE", "Attendance Report");
                                            } else {
                                                intent.putExtra("ACTION_TITLE", "Clock-in for " + respJsonObj.getString("entityId"));
                                            }
                                            if (typeStr.equalsIgnoreCase("Clock In")) {
                                                intent.putExtra("ACTION_TYPE", "Clock-In");
                                            }
                                            intent.putExtra("MODE", 4);
                                            // Request code 24489 is for the clock-in form and 2499
                                            // for the attendance report form; onActivityResult
                                            // tells the two flows apart by it.
                                            startActivityForResult(intent, 24489);
                                        } else {
                                            // With no section groups there is nothing to fill in,
                                            // so the form screen is skipped and the same request
                                            // code is reported to onActivityResult as an OK
                                            // result.
                                            onActivityResult(24489, Activity.RESULT_OK, new Intent());
                                        }
                                    }
                                } else {
                                    String metaStr = "";
                                    ArrayList<AppMessage> serviceEntityMsg = mizeResponse.getMeta().getAppMessages();
                                    setErrorMsgMap(createErrorMsgMap(serviceEntityMsg));
                                    updateErrorCount(getErrorMsgMap());

                                    // The messages are joined with a newline after each, for
                                    // example "A" and "B" give "A\nB\n". A null message list
                                    // throws and lands in the catch, so no dialog is shown.
                                    for (int int_app_msg = 0; int_app_msg < mizeResponse.getMeta().getAppMessages().size(); int_app_msg++) {
                                        metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(int_app_msg).getShortDesc() + "\n";
                                    }

                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", metaStr, "OK");
                                    // A failed form request is still reported as RESULT_OK under
                                    // 24489, so the step that follows the form runs anyway.
                                    onActivityResult(24489, Activity.RESULT_OK, new Intent());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                };

                ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // The asset is a request template. When the schedule or the order is missing, it
                // is sent with only the asset's own values.
                String jsonString1 = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "feedback_form_request.json");
                JSONObject reqJsonObj = new JSONObject(jsonString1);

                if (respSchedule == null) {
                    this.updateRespSch();
                }
                if (respSchedule != null && updSE != null) {
                    // Type and category both mark the request as a pre-audit form for this service
                    // order.
                    reqJsonObj.put("type", "Pre-Audit");
                    reqJsonObj.put("category", "Pre-Audit");
                    reqJsonObj.put("userId", respSchedule.getUserId());
                    reqJsonObj.put("loginId", respSchedule.getUserId());
                    reqJsonObj.put("userName", respSchedule.getResourceDisplayName());
                    reqJsonObj.put("email", respSchedule.getEmail());
                    // getProvider() must not be null. A NullPointerException here is not caught by
                    // the JSONException handler and goes to the caller.
                    reqJsonObj.put("orgCode", updSE.getProvider().getCode());
                    reqJsonObj.put("orgType", updSE.getProvider().getTypeCode());
                    reqJsonObj.put("entityId", updSE.getId());
                    // The code is the numeric id as text, for example id 1234 gives "1234".
                    reqJsonObj.put("entityCode", "" + updSE.getId());
                    reqJsonObj.put("entityType", "ServiceOrder");
                }

                // Runs on the thread pool executor, so it does not queue behind other AsyncTasks
                // on the default serial executor.
                new FeedbackFormCreateAsyncTask(ServiceOrder_template_so.this, reqJsonObj.toString(), new Bundle(), preAuditVOCRespListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (typeStr.equalsIgnoreCase("Attendance Report")) {
            try {
                AsyncTaskListener feedBackFormRespListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int val) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        Log.e("RESP", String.valueOf(mizeResponse));
                        if (mizeResponse != null) {
                            try {
                                if (mizeResponse.getMeta() != null) {
                                    Gson gson = getGson();
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                            JSONObject respJsonObj = new JSONObject(jsonString);
                                            JSONObject formInstanceObj = respJsonObj.getJSONObject("formInstance");
                                            // Fails when the form definition is missing
                                            formInstanceObj.getJSONObject("formDefinition");

                                            VocForm vocForm = getGson().fromJson(jsonString, VocForm.class);
                                            Form mForm = vocForm.getFormInstance().getFormDefinition().getForm();

                                            if (mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
                                                Intent intent = new Intent(ServiceOrder_template_so.this, VOCFormActivity.class);
                                                intent.putExtra("FORM_INSTANCE_STR", formInstanceObj.toString());
                                                intent.putExtra("master_id", respJsonObj.getString("entityId"));
                                                intent.putExtra("VOC_FORM_RESP", jsonString);
                                                intent.putExtra("ACTION_TITLE", "Attendance Report");
                                                intent.putExtra("MODE", 4);
                                                startActivityForResult(intent, 2499);
                                            } else {
                                                onActivityResult(2499, Activity.RESULT_OK, new Intent());
                                            }
                                        }
                                    } else {
                                        String metaStr = "";
                                        ArrayList<AppMessage> serviceEntityMsg = mizeResponse.getMeta().getAppMessages();
                                        setErrorMsgMap(createErrorMsgMap(serviceEntityMsg));
                                        updateErrorCount(getErrorMsgMap());

                                        for (int int_app_msg = 0; int_app_msg < mizeResponse.getMeta().getAppMessages().size(); int_app_msg++) {
                                            metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(int_app_msg).getShortDesc() + "\n";
                                        }

                                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", metaStr, "OK");
                                        // A failed form request is still reported as RESULT_OK
                                        // under 2499, so the step that follows the form runs
                                        // anyway.
                                        onActivityResult(2499, Activity.RESULT_OK, new Intent());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                };
                ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                String jsonString1 = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "feedback_form_request.json");
                JSONObject reqJsonObj = new JSONObject(jsonString1);

                if (respSchedule == null) {
                    this.updateRespSch();
                }
                if (respSchedule != null && updSE != null) {
                    // Type and category both mark the request as an attendance report form for
                    // this service order.
                    reqJsonObj.put("type", "Attendance Report");
                    reqJsonObj.put("category", "Attendance Report");
                    reqJsonObj.put("userId", respSchedule.getUserId());
                    reqJsonObj.put("loginId", respSchedule.getUserId());
                    reqJsonObj.put("userName", respSchedule.getResourceDisplayName());
                    reqJsonObj.put("email", respSchedule.getEmail());
                    reqJsonObj.put("orgCode", updSE.getProvider().getCode());
                    reqJsonObj.put("orgType", updSE.getProvider().getTypeCode());
                    reqJsonObj.put("entityId", updSE.getId());
                    reqJsonObj.put("entityCode", "" + updSE.getId());
                    reqJsonObj.put("entityType", "ServiceOrder");
                }

                new FeedbackFormCreateAsyncTask(ServiceOrder_template_so.this, reqJsonObj.toString(), new Bundle(), feedBackFormRespListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Reached by Break, Clock Out and Travel, and by Clock In when the clock-in form
            // feature is off.
            ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            if (respSchedule == null) {
                this.updateRespSch();
            }

            ResourceActivity techResActivity = new ResourceActivity();

            if (respSchedule != null && updSE != null) {
                ResourceDefinition resDefn = new ResourceDefinition();
                resDefn.setCode(respSchedule.getResourceCode());
                resDefn.setId(respSchedule.getResourceId());
                techResActivity.setResourceDefinition(resDefn);
                techResActivity.setScheduleCode(respSchedule.getCode());
                // The user id is sent as text, for example 42 gives "42".
                techResActivity.setUserId("" + respSchedule.getUserId());
                techResActivity.setUserName(respSchedule.getResourceDisplayName());
                techResActivity.setEmail(respSchedule.getEmail());
                techResActivity.setType(typeStr);
                techResActivity.setEntityId(updSE.getId());
                techResActivity.setEntityCode(updSE.getEntityCode());
                techResActivity.setEntityType(updSE.getEntityType());
                techResActivity.setEntityStatus(updSE.getEntityStatus());

                // Reasons are only set when given; otherwise the ResourceActivity default is kept.
                if (reasons != null) {
                    techResActivity.setReasons(reasons);
                }

                // The parsed order is a fresh copy, so setting the hold lock here leaves
                // domObjJSonString unchanged.
                if (updSE.getEntityLockInfo() != null) {
                    // Change holdLock to 'Y'

                    EntityLock seEntityLockInfo = updSE.getEntityLockInfo();
                    seEntityLockInfo.setHoldLock("Y");
                    techResActivity.setEntityLockInfo(seEntityLockInfo);
                }
            }

            // A ResourceActivity with only defaults is still serialized and sent when the schedule
            // or the order is missing.
            String reqJsonStr = getGson().toJson(techResActivity);
            if (reqJsonStr != null && reqJsonStr.length() > 0) {
                sendTechActivityAndUpdateUI(reqJsonStr, typeStr);
            }
        }


    }


    /**
     * Posts a Reject activity with the given reasons. On success it reloads the order and restarts
     * this screen; on failure it only shows the messages.
     */
    private void soTechRejectWithReasons(ArrayList<Reason> reasons) {


        ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        // Unlike the status actions, the schedule is always refreshed here, not only when it is
        // null.
        this.updateRespSch();
        ResourceActivity techResActivity = new ResourceActivity();

        if (respSchedule != null && updSE != null) {
            ResourceDefinition resDefn = new ResourceDefinition();
            resDefn.setCode(respSchedule.getResourceCode());
            resDefn.setId(respSchedule.getResourceId());
            techResActivity.setResourceDefinition(resDefn);
            techResActivity.setScheduleCode(respSchedule.getCode());
            techResActivity.setUserId("" + respSchedule.getUserId());
            techResActivity.setUserName(respSchedule.getResourceDisplayName());
            techResActivity.setEmail(respSchedule.getEmail());
            techResActivity.setType("Reject");
            techResActivity.setEntityId(updSE.getId());
            techResActivity.setEntityCode(updSE.getEntityCode());
            techResActivity.setEntityType(updSE.getEntityType());
            techResActivity.setEntityStatus(updSE.getEntityStatus());
            if (reasons != null) {
                techResActivity.setReasons(reasons);
            }
            // Only the first schedule event supplies the start and end dates. When there are no
            // events, both dates are left unset.
            if (this.respSchedule.getScheduleEvents() != null && this.respSchedule.getScheduleEvents().size() > 0) {
                techResActivity.setScheduleEndDate(respSchedule.getScheduleEvents().get(0).getScheduledEndDate());
                techResActivity.setScheduleStartDate(respSchedule.getScheduleEvents().get(0).getScheduledStartDate());

            }

            if (updSE.getEntityLockInfo() != null) {
                // Change holdLock to 'Y'

                EntityLock seEntityLockInfo = updSE.getEntityLockInfo();
                seEntityLockInfo.setHoldLock("Y");
                techResActivity.setEntityLockInfo(seEntityLockInfo);
            }

        }

        final String reqJsonStr = getGson().toJson(techResActivity);
        if (reqJsonStr != null && reqJsonStr.length() > 0) {
            AsyncTaskListener mListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int val) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Log.e("DONE", String.valueOf(mizeResponse));
                    if (mizeResponse != null) {
                        try {
                            if (mizeResponse.getMeta() != null) {
                                getGson();
                                // The error map is set before the status check, so the error count
                                // reflects this response on success as well as on failure.
                                ArrayList<AppMessage> serviceEntityMsg = mizeResponse.getMeta().getAppMessages();
                                setErrorMsgMap(createErrorMsgMap(serviceEntityMsg));
                                updateErrorCount(getErrorMsgMap());
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                    // On success the order is fetched again from
                                    // /serviceorder/retrieve by the current order id before the
                                    // screen is redrawn.
                                    if (mizeResponse.getItems() != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("ENTITY_URL", "/serviceorder/retrieve");
                                        bundle.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));

                                        new GetEntityDetailsAsyncPost(ServiceOrder_template_so.this, bundle, new ProgressAsyncTaskListener() {
                                            @Override
                                            public void OnTaskStarted() {
                                            }

                                            @Override
                                            public void OnTaskInProgress(int val) {

                                            }

                                            @Override
                                            public void OnTaskCompleted(MizeResponse mizeResponse, final ProgressDialog mPrgDialog) {
                                                // The progress dialog is shown again if it has been
                                                // hidden, so it stays visible while the result is
                                                // handled.
                                                if (mPrgDialog != null && mPrgDialog.isShowing() == false) {
                                                    mPrgDialog.show();
                                                }

                                                try {
                                                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                                        Gson gson = getGson();
                                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                            if (mizeResponse.getItems() != null) {
                                                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                                serviceEntityObj = gson.fromJson(jsonString, ServiceEntity.class);
                                                                // The retrieved order replaces serviceEntityObj, but
                                                                // its lock info is overwritten with the lock info
                                                                // already held by this screen.
                                                                serviceEntityObj.setEntityLockInfo(entityLockInfo);
                                                                actionName="reject";


                                                                // Save offline

                                                                if (tempOfflineNewFormID != null
                                                                        && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceOrder_template_so.this, "SB_SERVICE_ORDER")) {
                                                                    // Saved only when an offline record id exists and
                                                                    // offline mode is on for SB_SERVICE_ORDER. The raw
                                                                    // retrieve response is stored, not the copy with the
                                                                    // lock info applied.
                                                                    MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrder_template_so.this, "SB_SERVICE_ORDER", tempOfflineNewFormID, mizeResponse);
                                                                }
                                                                // Stored before the dialog, so the new order data is
                                                                // in place before the screen restarts.
                                                                MZDataController.getInstance().setServiceOrderDomain(gson.toJson(serviceEntityObj));
                                                                CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "info", getAlertMessage(), "ok", new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        MODE = 4;

                                                                        // Relaunches this screen with its original extras
                                                                        // plus the new status, view mode 4 and the first
                                                                        // index. The zero transitions on both sides and
                                                                        // finish() make the swap look like a refresh.
                                                                        Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                                                        intent.putExtras(getIntent().getExtras());
                                                                        intent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                                                        intent.putExtra("IS_NEW", false);
                                                                        // The meta JSON is read from local storage under the
                                                                        // screen's meta storage name with
                                                                        // "_META_JSON_UPDATED" appended.
                                                                        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));

                                                                        intent.putExtra("MODE", 4);
                                                                        intent.putExtra("CUR_SEL_IND", 0);
                                                                        // The mizeResponse here is the retrieve response,
                                                                        // which shadows the reject response, so the error
                                                                        // map passed on comes from the reloaded order.
                                                                        intent.putExtra("ERR_MAP", gson.toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                                                                        ServiceOrder_template_so.this.overridePendingTransition(0, 0);
                                                                        ServiceOrder_template_so.this.startActivity(intent);
                                                                        ServiceOrder_template_so.this.overridePendingTransition(0, 0);
                                                                        ServiceOrder_template_so.this.finish();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                }
                                            }
                                        }).execute();


                                    }
                                } else {
                                    // On failure nothing is reloaded. Only the joined short
                                    // descriptions are shown.
                                    String metaStr = "";
                                    ArrayList<AppMessage> serviceEntityMsg1 = mizeResponse.getMeta().getAppMessages();
                                    setErrorMsgMap(createErrorMsgMap(serviceEntityMsg1));
                                    updateErrorCount(getErrorMsgMap());

                                    for (int int_app_msg = 0; int_app_msg < mizeResponse.getMeta().getAppMessages().size(); int_app_msg++) {
                                        metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(int_app_msg).getShortDesc() + "\n";
                                    }

                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", metaStr, "OK");
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            };
            // The reject request is posted to /resourceActivity on the thread pool executor.
            String serviceUrl = "/resourceActivity";
            Bundle sBundle = new Bundle();
            sBundle.putString("service_url", serviceUrl);
            new TechnicianActivitySaveAsync(ServiceOrder_template_so.this, reqJsonStr, sBundle, mListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

}
