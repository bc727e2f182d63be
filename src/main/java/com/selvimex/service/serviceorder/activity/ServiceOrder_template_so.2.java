package com.selvimex.service.serviceorder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service order screen on top of MZActivity_template_SO. It adds technician start and stop
 * actions, entity locking, a related-entity count and a special-instructions dialog.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

	EntitySchedule respSchedule=null;
	TextView timerText;
    private Activity entityDialogContext;

    private boolean isHPClient =false;

    /**
     * Posts the technician's current activity to /stopresourceActivity and, on success, relaunches
     * this screen.
     */
    private void stopResourceActivity() {

        ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);

        // updateRespSch may still leave respSchedule null. In that case the activity below stays
        // unpopulated.
        if (respSchedule == null) {
            updateRespSch();
        }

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

            // The end date uses the device's local date as two-digit month, two-digit day and
            // four-digit year, joined by dashes.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
            String endDate = dateFormat.format(Calendar.getInstance().getTime());
            System.out.println("tech_end date: " + endDate);
            techResActivity.setEndDate(endDate);


            // Maps the schedule status, ignoring case: Clocked-In to "Clock In", Clocked-out to
            // "Clock Out", Travelling to "Travel", Break to "Break". Any other status sends an
            // empty type. getStatus() must not be null here.
            String techStatus = "";
            if (respSchedule.getStatus().equalsIgnoreCase("Clocked-In")) {
                techStatus = "Clock In";
            }
            if (respSchedule.getStatus().equalsIgnoreCase("Clocked-out")) {
                techStatus = "Clock Out";
            }
            if (respSchedule.getStatus().equalsIgnoreCase("Travelling")) {
                techStatus = "Travel";
            }
            if (respSchedule.getStatus().equalsIgnoreCase("Break")) {
                techStatus = "Break";
            }

            techResActivity.setType(techStatus);

            techResActivity.setEntityId(updSE.getId());
            techResActivity.setEntityCode(updSE.getEntityCode());
            techResActivity.setEntityType(updSE.getEntityType());
            techResActivity.setEntityStatus(updSE.getEntityStatus());
            // updSE was parsed fresh from domObjJSonString, so setting holdLock below does not
            // touch serviceOrder.
            if (updSE.getEntityLockInfo() != null) {
                // Reuse the service entity's lock info and ask to keep holding the lock.
                EntityLock seEntityLockInfo = updSE.getEntityLockInfo();
                seEntityLockInfo.setHoldLock("Y");
                techResActivity.setEntityLockInfo(seEntityLockInfo);
            }


        }
        // Gson gives at least "{}" for an object, so this request is posted even when the fields
        // above were never filled in.
        String reqJsonStr = getGson().toJson(techResActivity);
        if (reqJsonStr != null && reqJsonStr.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/stopresourceActivity");
            bundle.putString("postString", reqJsonStr);

            new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {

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
                        // Only a SUCCESS status reloads the screen. A failure or a null response
                        // leaves it unchanged with no message.
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            try {

                                // The reload re-reads the same domObjJSonString that was sent, not
                                // the server reply, and stores it in MZDataController before
                                // relaunching.
                                serviceEntityObj = new Gson().fromJson(domObjJSonString, ServiceEntity.class);

                                MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                Intent refreshIntent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                refreshIntent.putExtras(getIntent().getExtras());
                                refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                refreshIntent.putExtra("IS_NEW", false);
                                // The meta JSON is read from the local database under the storage
                                // name plus "_META_JSON_UPDATED".
                                refreshIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                refreshIntent.putExtra("MODE", MODE);
                                refreshIntent.putExtra("CUR_SEL_IND", 0);
                                // Zero transitions on both sides of startActivity hide the
                                // animation, so the relaunch looks like an in-place refresh.
                                // finish() drops the old instance from the back stack.
                                overridePendingTransition(0, 0);
                                startActivity(refreshIntent);
                                overridePendingTransition(0, 0);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).execute();
        }
    }

    private void showTechStartLayout() {
        LinearLayout startActionsLayout = (LinearLayout) findViewById(R.id.hpStartWorkLayout);
        Button startBtn = (Button) findViewById(R.id.startbtn);

        startBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                showTechDialog();
            }
        });

        startActionsLayout.setVisibility(View.VISIBLE);


    }

    private void showTechDialog(){

        // The switch below relies on this order: 0 is clock-in, 1 is break, 2 is travel.
        // Reordering the labels means changing the cases too.
        final CharSequence[] actions={"Work","Break","Travel"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Actions");
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item){
                    case 0:
                        performSOClockIn();
                        break;
                    case 1:
                        performSOBreak();
                        break;
                    case 2:
                        performSOTravel();
                }

                // The timer is set up after whichever action was chosen.
                initializeTimer();
            }
        });

        AlertDialog alert=builder.create();
        alert.show();

    }

    private void showTechStartedLayout() {
		LinearLayout startActionsLayout = (LinearLayout) findViewById(R.id.hpInworkOptionsLayout);
		Button stopBtn = (Button) findViewById(R.id.stop_btn);
		timerText = (TextView) findViewById(R.id.techTimer);
		TextView techStatus=(TextView)findViewById(R.id.techStatus);
		// respSchedule must be non-null here. For isHPClient, "Clocked-In" is shown as "Work" to
		// match the start dialog's label.
		if(respSchedule.getStatus()!=null){
				techStatus.setText(respSchedule.getStatus());
				if(isHPClient){
					if(respSchedule.getStatus().equalsIgnoreCase("Clocked-In")){
						techStatus.setText("Work");
					}
				}
		}
		startActionsLayout.setVisibility(View.VISIBLE);
		stopBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				stoptimertask(view);
			}
		});
		
		// The timer starts as soon as the in-work layout is shown.
		startTimer();
    }

    private void assignEntityLockValues() {
        // A token that is non-blank after trimming means the lock is already held. Otherwise a
        // lock is requested only for an id above zero; a null or non-positive id sends no request.
        if (serviceOrder != null && serviceOrder.getEntityLockInfo() != null
                && serviceOrder.getEntityLockInfo().getLockToken() != null
                && !serviceOrder.getEntityLockInfo().getLockToken().trim().isEmpty()) {
            // Lock already held: reuse its token and info
            isSelfAcquiredEntityLock = true;
            entityLockedToken = serviceOrder.getEntityLockInfo().getLockToken();
            entityLockInfo = serviceOrder.getEntityLockInfo();
        } else if (serviceOrder != null && serviceOrder.getId() != null
                && serviceOrder.getId() > 0) {
            // Acquire the lock from the server
            performEntityLockOperation(this, true, false);
        }
    }

    /**
     * Retrieve related entity details from server.
     *
     * @param sourceEntityId   id of the source entity
     * @param sourceEntityType type of the source entity
     */
    private void retrieveRelatedEntityDetails(String sourceEntityId, String sourceEntityType) {
        AsyncTaskListener relatedEntityAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                relEntityProgbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                relEntityProgbar.setVisibility(View.GONE);
                try {
                    // On success, only the first element of items is used. Re-serializing to JSON
                    // turns the generic items into an EntityRelationHelper. If that element has no
                    // relations, the count text is left as it was. Failure or any exception shows
                    // "0".
                    if (mizeResponse != null && mizeResponse.getMeta() != null &&
                            mizeResponse.getMeta().getStatus() != null &&
                            mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String entityRelObj = getGson().toJson(mizeResponse.getItems());
                            if (entityRelObj != null) {
                                JSONArray jsonArray = new JSONArray(entityRelObj);
                                if (jsonArray.length() > 0) {
                                    JSONObject entityRelatedObj = jsonArray.getJSONObject(0);
                                    if (entityRelatedObj != null) {
                                        EntityRelationHelper entityRelationHelperObj = getGson().fromJson(entityRelatedObj.toString(), EntityRelationHelper.class);
                                        if (entityRelationHelperObj != null && entityRelationHelperObj.getRelations() != null &&
                                                entityRelationHelperObj.getRelations().size() > 0) {
                                            textRelEntityCount.setText(getLargeText("" + entityRelationHelperObj.getRelations().size()));

                                            if(isHPClient){
                                                // For isHPClient, more than one relation relabels
                                                // the section "Forms".
                                                if(entityRelationHelperObj.getRelations().size()>1) {
                                                    textRelEntityLable.setText("Forms");
                                                }
                                            }

                                        }
                                    }
                                }

                            }
                        }

                    } else {
                        textRelEntityCount.setText(getLargeText("0"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    textRelEntityCount.setText(getLargeText("0"));
                }
            }
        };
        Bundle bundle = new Bundle();
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.put("sourceEntityId", sourceEntityId);
            mainObj.put("sourceEntityType", sourceEntityType);

            String jsonObj = mainObj.toString();
            bundle.putString("ENTITY_RELATION_STRING", jsonObj);
            // The thread pool lets this lookup run alongside other AsyncTasks instead of queueing
            // behind them on the serial default executor.
            new RetrieveEntityRelationsAsyncTaskPost(this, bundle, relatedEntityAsyncTask).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSpecialInstructions() {

        final Dialog summaryDialog =new Dialog(this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        LayoutInflater inflater=getLayoutInflater();
        View dialogView=inflater.inflate(R.layout.dialog_special_instruction, null);
        summaryDialog.setContentView(dialogView);

        TextView instructionHeader=(TextView)dialogView.findViewById(R.id.instructionHeader);
        TextView instructionDesc=(TextView)dialogView.findViewById(R.id.instructionDesc);
        instructionHeader.setText("SO# "+serviceOrder.getId()+" - Special Instructions");
        // serviceOrder must have at least one reason, and the first must be a Reason, or this line
        // throws.
        instructionDesc.setText(((Reason) serviceOrder.getReasons().get(0)).getReasonDesc());

        TextView close_icon=(TextView)dialogView.findViewById(R.id.btnOk);
        close_icon.setTypeface(typeFace);

        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryDialog.dismiss();
            }
        });

        summaryDialog.setCancelable(false);
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable again, so the back key
        // and an outside tap both dismiss it despite the setCancelable(false) above.
        summaryDialog.setCanceledOnTouchOutside(true);
        summaryDialog.getWindow().setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
        summaryDialog.show();
    }

    /**
     *
     * @param entityDialogContext
     *            - Dialog Context
     * @param isAcquiring
     *            - True if acquiring Lock
     * @param isReleasing
     *            - True if releasing a locked entity
     */
    @Override
    public void performEntityLockOperation(final Activity entityDialogContext,
                                           boolean isAcquiring, boolean isReleasing) {
        // Everything here depends on the ENABLE_ENTITY_LOCK feature. When it is off, nothing is
        // sent and the activity is not finished, even when releasing.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "ENABLE_ENTITY_LOCK")) {
            try {
                // Kept in a field for use after the asynchronous lock call returns.
                this.entityDialogContext = entityDialogContext;
                JSONObject attributesObj = new JSONObject();
                attributesObj.put("entityId", serviceOrder.getId());
                attributesObj.put("entityType", serviceOrder.getEntityType());
                attributesObj.put("entityCode", serviceOrder.getEntityCode());

                JSONObject entityLockInfo = new JSONObject();
                // holdLock "Y" is sent on both acquire and release.
                entityLockInfo.put("holdLock", "Y");
                attributesObj.put("entityLockInfo", entityLockInfo);
                Bundle bundle = new Bundle();

                // Acquiring wins if both flags are true. If neither is true, nothing is sent.
                if (isAcquiring) {
                    // Only acquire sends entityStatus, and its result goes to
                    // entityLockAsyncTaskListenerSE.
                    attributesObj.put("entityStatus", serviceOrder.getEntityStatus());
                    bundle.putString("URL", "/entitylock/acquire");
                    new EntityLockAsyncTaskPost(this, attributesObj.toString(), bundle,
                            entityLockAsyncTaskListenerSE).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                }else if(isReleasing){
                    // A release needs a non-empty token, but unlike assignEntityLockValues it is
                    // not trimmed. Without a token the screen finishes at once; with one it
                    // finishes after any response, success or not.
                    if(serviceOrder.getEntityLockInfo() != null
                            && serviceOrder.getEntityLockInfo().getLockToken()!=null
                            && !serviceOrder.getEntityLockInfo().getLockToken().isEmpty()){
                        attributesObj.put("lockToken", serviceOrder.getEntityLockInfo().getLockToken());
                        bundle.putString("URL", "/entitylock/release");
                        new EntityLockAsyncTaskPost(this, attributesObj.toString(), bundle,
                                new AsyncTaskListener() {
                                    @Override
                                    public void OnTaskStarted() {

                                    }

                                    @Override
                                    public void OnTaskInProgress(int progress) {

                                    }

                                    @Override
                                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                                        ServiceOrder_template_so.this.finish();
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                    }else{
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


}
