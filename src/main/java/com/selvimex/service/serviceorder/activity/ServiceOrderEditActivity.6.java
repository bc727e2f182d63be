package com.selvimex.service.serviceorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.genericform.VOCFormActivity;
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
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for a service order that adds return-request, parts-return and technician-activity
 * actions. Each server call runs on the thread pool, and a successful return call ends by
 * restarting this activity so the screen reloads from the saved order.
 */
public class ServiceOrderEditActivity extends MZActivity_Edit_SO {
    /**
     * Cached responsible schedule. It stays null until updateRespSch() fills it, then is reused by
     * later activity updates.
     */
    EntitySchedule respSch = null;

    /**
     * Posts the order to /serviceorder/generateReturnRequest. On success it stores the returned
     * order, shows an info dialog and restarts the screen only when the user taps OK.
     */
    private void createFGR(String _domObjJSonString) {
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
                            Gson gson = getGson();

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    // Only the first returned item is used. An empty list throws,
                                    // the catch swallows it, and nothing is shown.
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    final ServiceEntity serviceEntityObj = getGson().fromJson(jsonString, ServiceEntity.class);

                                    if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                        for (AppMessage curAppMessage : mizeResponse.getMeta().getAppMessages()) {
                                            if (curAppMessage.getMsgType().equalsIgnoreCase("Application") && curAppMessage.getCode().equalsIgnoreCase("GEN_FGR_SUCESS")) {

                                            }
                                        }
                                    }

                                    // Unlike createReturn, this path also replaces the activity's
                                    // own order JSON, not just the shared copies.
                                    domObjJSonString = jsonString;
                                    // The section groups and order JSON go into the
                                    // MZDataController singleton, so they are still there after
                                    // finish() and the restart below.
                                    MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);
                                    MZDataController.getInstance().setServiceOrderDomain(jsonString);

                                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "info", getAlertMessage(), "OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent refreshIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                            refreshIntent.putExtras(getIntent().getExtras());
                                            refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                            refreshIntent.putExtra("IS_NEW", false);
                                            refreshIntent.putExtra("CUR_SEL_IND", 0);
                                            refreshIntent.putExtra("MODE", MODE);
                                            // This second CUR_SEL_IND replaces the 0 above, so the
                                            // new instance opens on the current selection.
                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            // Turning off transitions on both sides of the restart
                                            // makes the reload look like an in-place refresh.
                                            overridePendingTransition(0, 0);
                                            startActivity(refreshIntent);
                                            overridePendingTransition(0, 0);
                                            ServiceOrderEditActivity.this.finish();
                                        }
                                    });
                                }
                            } else {
                                // The failure dialog appears only when the server sent app
                                // messages. A failure without messages is silent.
                                String metaStr = "";
                                if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {

                                    for (AppMessage appMsg : mizeResponse.getMeta().getAppMessages()) {
                                        metaStr = metaStr + "\n" + appMsg.getShortDesc();
                                    }

                                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Error..!", metaStr, "OK");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Bundle createFGRBundle = new Bundle();
        createFGRBundle.putString("SERVICE_URL", "/serviceorder/generateReturnRequest");
        try {
            JSONObject domObj = new JSONObject(_domObjJSonString);
            // Both passes run on the parsed object, so only the string set after the second pass
            // is sent. If parsing fails, the catch leaves the caller's JSON unchanged and that is
            // what gets posted.
            domObj = removeObjectFromJson(domObj, "0.00");
            _domObjJSonString = domObj.toString();
            domObj = removeObjectFromJson(domObj, "");
            _domObjJSonString = domObj.toString();

            Gson gsonObj = new Gson();
            ServiceEntity returnServiceEntity = gsonObj.fromJson(_domObjJSonString, ServiceEntity.class);
            // Only the return-request payload gets product line numbers; createReturn posts
            // without this step.
            returnServiceEntity = addLineNumbersToProduct(returnServiceEntity);
            _domObjJSonString = gsonObj.toJson(returnServiceEntity);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SOCreateInspAsyncTaskPost createTask = new SOCreateInspAsyncTaskPost(ServiceOrderEditActivity.this, _domObjJSonString, createFGRBundle, saveTaskListener);
        createTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts the order to /serviceorder/generatePartsReturn and restarts the screen right away on
     * success, with no confirmation dialog and with the default transition.
     */
    private void createReturn(String _domObjJSonString) {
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

                try {
                    /** change tracker */
                    MZBaseDyActivity.isDataChangeDetected = false;

                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = getGson();

                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                    final ServiceEntity serviceEntityObj = getGson().fromJson(jsonString, ServiceEntity.class);

                                    if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                        // Only the first message is shown, as a short toast.
                                        Toast.makeText(ServiceOrderEditActivity.this, mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), Toast.LENGTH_SHORT).show();

                                    }

                                    MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                    MZDataController.getInstance().setDomObjJSonString(jsonString);

                                    Intent refreshIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                    refreshIntent.putExtras(getIntent().getExtras());
                                    refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                    refreshIntent.putExtra("IS_NEW", false);
                                    refreshIntent.putExtra("CUR_SEL_IND", 0);
                                    refreshIntent.putExtra("MODE", MODE);
                                    refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                    startActivity(refreshIntent);
                                    ServiceOrderEditActivity.this.finish();
                                }
                            } else {
                                String metaStr = "";

                                if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                                    for (AppMessage appMsg : mizeResponse.getMeta().getAppMessages()) {
                                        // A GEN_PO_SUCESS application message under a non-success
                                        // status shows only its own text. The return skips the
                                        // error map and the failure dialog.
                                        if (appMsg.getMsgType().equalsIgnoreCase("Application") && appMsg.getCode().equalsIgnoreCase("GEN_PO_SUCESS")) {
                                            CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "", appMsg.getShortDesc(), "OK");
                                            return;
                                        }
                                    }

                                    // Field errors are registered before the combined dialog, one
                                    // message per line.
                                    setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }

                                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed", metaStr, "OK");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        Bundle createPOBundle = new Bundle();
        createPOBundle.putString("SERVICE_URL", "/serviceorder/generatePartsReturn");
        try {
            JSONObject domObj = new JSONObject(_domObjJSonString);
            domObj = removeObjectFromJson(domObj, "0.00");
            _domObjJSonString = domObj.toString();
            domObj = removeObjectFromJson(domObj, "");
            _domObjJSonString = domObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SOCreateInspAsyncTaskPost createTask = new SOCreateInspAsyncTaskPost(ServiceOrderEditActivity.this, _domObjJSonString, createPOBundle, saveTaskListener);
        createTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same as the two-argument form, with no reasons attached.
     */
    private void updateTechStatusAndRefresh(String typeStr) {
        updateTechStatusAndRefresh(typeStr, null);
    }

    /**
     * "Attendance Report" creates a feedback form and may open it. Every other type is posted as a
     * resource activity for the responsible schedule and current order.
     */
    private void updateTechStatusAndRefresh(String typeStr, ArrayList<Reason> reasons) {
        if (typeStr.equalsIgnoreCase("Attendance Report")) {
            try {
                AsyncTaskListener vocRespListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        Log.e("4599-RESP", String.valueOf(mizeResponse));

                        try {
                            if (mizeResponse != null) {
                                if (mizeResponse.getMeta() != null) {
                                    Gson gson = getGson();

                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));

                                            JSONObject respJsonObj = new JSONObject(jsonString);
                                            JSONObject formInstanceObj = respJsonObj.getJSONObject("formInstance");
                                            // Result unused, but it throws when formDefinition is
                                            // missing. The catch below then swallows that, and no
                                            // form opens.
                                            formInstanceObj.getJSONObject("formDefinition");

                                            VocForm vocForm = getGson().fromJson(jsonString, VocForm.class);

                                            Form mForm = vocForm.getFormInstance().getFormDefinition().getForm();
                                            // A form without section groups is treated as already
                                            // completed. The same result code reaches the same
                                            // continuation as a submitted form.
                                            if (mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
                                                Intent intent = new Intent(ServiceOrderEditActivity.this, VOCFormActivity.class);
                                                intent.putExtra("FORM_INSTANCE_STR", formInstanceObj.toString());
                                                intent.putExtra("master_id", respJsonObj.getString("entityId"));
                                                intent.putExtra("VOC_FORM_RESP", jsonString);
                                                if (typeStr.equalsIgnoreCase("Attendance Report")) {
                                                    intent.putExtra("ACTION_TITLE", "Attendance Report");
                                                } else {
                                                    intent.putExtra("ACTION_TITLE", "Clock-in for " + respJsonObj.getString("entityId"));
                                                }
                                                if (typeStr.equalsIgnoreCase("Clock-In")) {
                                                    intent.putExtra("ACTION_TYPE", "Clock-In");
                                                }

                                                intent.putExtra("MODE", 4);
                                                // 24489 is also passed on the no-form and failure
                                                // paths, so all three end in one onActivityResult
                                                // branch.
                                                ServiceOrderEditActivity.this.startActivityForResult(intent, 24489);
                                            } else {
                                                onActivityResult(24489, Activity.RESULT_OK, new Intent());
                                            }
                                        }
                                    } else {
                                        String metaStr = "";

                                        curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                        setErrorMsgMap(curErrMsgMap);
                                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                            metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                        }

                                        CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed ", metaStr, "OK");
                                        // Even after a failure the flow continues as if the form
                                        // returned OK.
                                        onActivityResult(24489, Activity.RESULT_OK, new Intent());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                // Template request from the bundled asset. The fields below overwrite its values
                // only when both the schedule and the order are available.
                JSONObject reqJsonObj = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "feedback_form_request.json"));

                // Lazily fill the cached schedule. If it is still null, the template is sent
                // without user or order fields.
                if (respSch == null) {
                    updateRespSch();
                }

                if (respSch != null && updSE != null) {
                    if (typeStr.equalsIgnoreCase("Attendance Report")) {
                        reqJsonObj.put("type", "Attendance Report");
                        reqJsonObj.put("category", "Attendance Report");
                    } else if (typeStr.equalsIgnoreCase("Pre-Audit")) {
                        reqJsonObj.put("type", "Pre-Audit");
                        reqJsonObj.put("category", "Pre-Audit");
                    }

                    reqJsonObj.put("userId", respSch.getUserId());
                    reqJsonObj.put("loginId", respSch.getUserId());
                    reqJsonObj.put("userName", respSch.getResourceDisplayName());
                    reqJsonObj.put("email", respSch.getEmail());
                    reqJsonObj.put("orgCode", updSE.getProvider().getCode());
                    reqJsonObj.put("orgType", updSE.getProvider().getTypeCode());
                    reqJsonObj.put("entityId", updSE.getId());
                    // The code sent is the order id as text, not updSE's entity code.
                    reqJsonObj.put("entityCode", "" + updSE.getId());
                    reqJsonObj.put("entityType", "ServiceOrder");
                }

                // Sent whether or not the fields above were filled.
                FeedbackFormCreateAsyncTask createTask = new FeedbackFormCreateAsyncTask(ServiceOrderEditActivity.this, reqJsonObj.toString(), new Bundle(), vocRespListener);
                createTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            if (respSch == null) {
                updateRespSch();
            }

            // Created unconditionally. Without a schedule or order it stays empty, and Gson still
            // serializes it to at least "{}". The length check below therefore passes, and an
            // empty activity is sent.
            ResourceActivity techResActivity = new ResourceActivity();

            if (respSch != null && updSE != null) {
                ResourceDefinition resDefn = new ResourceDefinition();
                resDefn.setCode(respSch.getResourceCode());
                resDefn.setId(respSch.getResourceId());

                techResActivity.setResourceDefinition(resDefn);
                techResActivity.setScheduleCode(respSch.getCode());
                // The user id is sent as text here but as the raw value in the feedback request.
                techResActivity.setUserId("" + respSch.getUserId());
                techResActivity.setUserName(respSch.getResourceDisplayName());
                techResActivity.setEmail(respSch.getEmail());
                techResActivity.setType(typeStr);
                techResActivity.setEntityId(updSE.getId());
                techResActivity.setEntityCode(updSE.getEntityCode());
                techResActivity.setEntityType(updSE.getEntityType());
                techResActivity.setEntityStatus(updSE.getEntityStatus());
                techResActivity.setRequestCode(respSch.getRequestCode());
                if (reasons != null) {
                    techResActivity.setReasons(reasons);
                }

                // Only the first schedule event supplies the start and end dates. With no events,
                // both dates are left unset.
                if (respSch.getScheduleEvents() != null && respSch.getScheduleEvents().size() > 0) {
                    techResActivity.setScheduleEndDate(((EntityScheduleEvent) respSch.getScheduleEvents().get(0)).getScheduledEndDate());
                    techResActivity.setScheduleStartDate(((EntityScheduleEvent) respSch.getScheduleEvents().get(0)).getScheduledStartDate());
                }

                if (updSE.getEntityLockInfo() != null) {
                    EntityLock seEntityLockInfo = updSE.getEntityLockInfo();

                    // Marks the lock to be kept held. The lock belongs to an order freshly parsed
                    // from JSON above, so the activity's stored order string is unchanged.
                    seEntityLockInfo.setHoldLock("Y");
                    techResActivity.setEntityLockInfo(seEntityLockInfo);
                }

            }

            String reqJsonStr = getGson().toJson(techResActivity);

            if (reqJsonStr != null && reqJsonStr.length() > 0) {
                sendTechActivityAndUpdateUI(reqJsonStr);
            }
        }
    }
}
