/*
 * Shows a clock-in / clock-out form built on the `MZActivity_Edit_SO` base. onCreate reads the
 * storage name, the mode, the branding JSON and the shared domain JSON before calling super. A
 * button tap takes the field's `actionModalKey` and normalises it. updateResourceActivity then
 * checks that `entityId` and `type` are present in the domain JSON. If they are, it builds a
 * ResourceActivity from that JSON, fills in the technician's identity when the service-order group
 * is "technician", and posts it to "/resourceActivity" through TechnicianActivitySaveAsync. The
 * response listener turns the server messages into field errors, reloads the form from the stored
 * meta JSON and shows a success or failure dialog.
 */
package com.selvimex.service.serviceorder.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.HashMap;

import models.UserSessionInfo;

public class SOClokActivity extends MZActivity_Edit_SO {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // `sb_name` is optional; without it SB_NAME keeps the value the base class gives it.
        if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("sb_name")){
            SB_NAME =getIntent().getExtras().getString("sb_name");
        }

        // This field and the ones below are assigned before super.onCreate, so they are already
        // set while the base class builds the screen.
        domObjJSonString= MZDataController.getInstance().getDomObjJSonString();
        // Bundle.getInt yields 0 when the MODE extra is absent.
        MODE = getIntent().getExtras().getInt("MODE");

        // Gson returns null for a null JSON string, so a missing `BRANDING_JSON` extra leaves the
        // shared static style null.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().
                getStringExtra("BRANDING_JSON"), ComponentStyle.class);

        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.DialogAnimations);

        MODE =  getIntent().getExtras().getInt("MODE");
        // The left navigation icons, both the closed and the opened form, are hidden on this
        // screen.
        txt_left_nav_icon.setVisibility(View.GONE);
        txt_left_nav_icon_opened.setVisibility(View.GONE);
    }

    @Override
    public void performButtonClick(View v){
        // Only views tagged with an MZMetaField react; an untagged view does nothing.
        if((v !=null)&&(v.getTag() != null)){
            MZMetaField field = (MZMetaField)v.getTag();
            if(field!=null){
                // A missing key or any other value passes through unchanged, and in that case the
                // type stored in the JSON is kept.
                String typeStr = MZDomainUtils.getValueFrmAttrs("actionModalKey", field.getAttrs());
                // Normalises the action key to the exact "Clock Out" or "Clock In" form that
                // updateResourceActivity checks for and sends as the type.
                if((typeStr!= null) && typeStr.equalsIgnoreCase("CLOCK-OUT"))
                    typeStr = "Clock Out";
                else if((typeStr!= null) && typeStr.equalsIgnoreCase("CLOCK-IN"))
                    typeStr = "Clock In";

                updateResourceActivity(typeStr, domObjJSonString);
            }
        }
    }

    private void updateResourceActivity(String typeStr, String domObjJSonString) {

        // Both checked values come from the domain JSON that was passed in, not from the tapped
        // field.
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        String entityIdValStr = domUtils.getValue("entityId");
        String typeValStr = domUtils.getValue("type");

        // When either value is missing, nonEmptyValues has already set the field errors and shown
        // a toast, and the form is only reloaded.
        if(nonEmptyValues(entityIdValStr, typeValStr)){
            ResourceActivity techResActivity = new Gson().fromJson(domObjJSonString, ResourceActivity.class);
            ResourceDefinition resDefn = new ResourceDefinition();
            // The group name is compared without regard to case; for any other group the code,
            // user id and email stay as they were in the JSON.
            if (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("technician")) {
                UserSessionInfo user = CommonUtilities.getInstance().getUserSessionInfo(this);
                resDefn.setCode(user.getCode());
                techResActivity.setResourceDefinition(resDefn);
                techResActivity.setUserId(user.getId());
                techResActivity.setEmail(user.getEmail());
            }

            // Clock Out and Clock In set the type; any other action keeps the type already in the
            // JSON.
            if("Clock Out".equalsIgnoreCase(typeStr) || "Clock In".equalsIgnoreCase(typeStr))
                techResActivity.setType(typeStr);

            // Gson serialises a non-null object to at least "{}", so the length check passes for
            // any built activity.
            String reqJsonStr = new Gson().toJson(techResActivity);
            if(reqJsonStr != null && reqJsonStr.length()>0){
                sendTechActivityAndUpdateUI(reqJsonStr, typeStr);
            }
        }
        else{
            // The form metadata is read from offline storage under the storage name plus
            // "_META_JSON"; for example, a storage name "SO_CLK" gives the key "SO_CLK_META_JSON".
            updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"),MZMetaSummary.class),0);
        }
    }


    /**
     * A value counts as present when it is not null, not empty and not the text "null" after
     * trimming, ignoring case; for example " NULL " fails. `curErrMsgMap` is replaced on every
     * call.
     */
    private boolean nonEmptyValues(String entityIdValStr, String typeValStr) {
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        boolean retVal = false;
        HashMap<String, String> errMap = new HashMap<String, String>();
        curErrMsgMap = new HashMap<String, AppMessage>();
        if(entityIdValStr!= null && !entityIdValStr.isEmpty() && !entityIdValStr.trim().equalsIgnoreCase("null")){
            errMap.put("SO#", "Y");
        } else {
            errMap.put("SO#", "N");;
        }
        if(typeValStr!= null && !typeValStr.isEmpty() && !typeValStr.trim().equalsIgnoreCase("null")){
            errMap.put("Type", "Y");
        } else {
            errMap.put("Type", "N");
        }
        if(errMap.get("SO#")!=null && errMap.get("SO#").equalsIgnoreCase("Y") &&
                errMap.get("Type")!=null && errMap.get("Type").equalsIgnoreCase("Y")){
            retVal = true;
        } else {
            AppMessage appMsg;
            StringBuffer errMsgBuffer = new StringBuffer();
            // Each missing value adds its own severity-5 AppMessage, keyed by its domain field
            // name, plus one toast line; with both missing, the map holds two entries and the
            // toast has two lines.
            if(errMap.get("SO#")==null || !errMap.get("SO#").equalsIgnoreCase("Y")){
                appMsg = new AppMessage();
                appMsg.setShortDesc("Valid SO # is required");
                appMsg.setSeverity(5);
                curErrMsgMap.put("entityId",appMsg);

                errMsgBuffer.append("Valid SO # is required\n");
            }
            if(errMap.get("Type")==null || !errMap.get("Type").equalsIgnoreCase("Y")){
                appMsg = new AppMessage();
                appMsg.setShortDesc("Valid Type is required");
                appMsg.setSeverity(5);
                curErrMsgMap.put("type",appMsg);

                errMsgBuffer.append("Valid Type is required\n");
            }

            // At least one flag is "N" in this branch, so the buffer always holds text here.
            if(!errMsgBuffer.toString().isEmpty()){
                Toast.makeText(this, errMsgBuffer.toString(), Toast.LENGTH_LONG).show();
                setErrorMsgMap(curErrMsgMap);
            }
        }
        return retVal;
    }

    private void sendTechActivityAndUpdateUI(String reqJsonStr, String typeStr) {

        AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
            @Override public void OnTaskStarted() {
                Log.e("999-REQ",reqJsonStr);
            }
            @Override public void OnTaskInProgress(int progress) {}
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("999-RESP", String.valueOf(mizeResponse));
                try {
                    // With a null response or null meta, nothing is reloaded and no dialog
                    // appears.
                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            // The status is compared to "SUCCESS" ignoring case. Both branches
                            // replace the error map with the server's messages and reload the form
                            // from the stored meta JSON before the dialog is shown.
                            if (mizeResponse.getMeta().getStatus()
                                    .equalsIgnoreCase("SUCCESS")) {
                                curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                updateAndReloadUI(domObjJSonString, gson.fromJson(new OfflineDataHelper()
                                        .getEntityFromDB(SOClokActivity.this, Utils.getInstance()
                                                .getMetaStorageName(SOClokActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                CommonUtilities.getInstance().showDialog(SOClokActivity.this,"", "Success ",
                                        "Saved Successfully", "OK");
                            } else {
                                String metaStr = "";
                                curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                updateAndReloadUI(domObjJSonString, gson.fromJson(new OfflineDataHelper()
                                        .getEntityFromDB(SOClokActivity.this, Utils.getInstance()
                                                .getMetaStorageName(SOClokActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                // Joins the short description of each server message, one per
                                // line, into the failure dialog text.
                                for(int i=0; i<mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    AppMessage appMessage = mizeResponse.getMeta().getAppMessages().get(i);
                                    metaStr = metaStr + appMessage.getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(SOClokActivity.this, "", "Failed ", metaStr, "OK");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is printed and otherwise ignored,
                    // so no dialog follows.
                    e.printStackTrace();
                }
            }
        };

        Bundle sBundle=new Bundle();
        // The endpoint path travels to the task in the bundle; THREAD_POOL_EXECUTOR lets this task
        // run in parallel with other AsyncTasks instead of waiting on the default serial executor.
        sBundle.putString("service_url", "/resourceActivity");
        new TechnicianActivitySaveAsync(this, reqJsonStr, sBundle,
                updateTechTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
