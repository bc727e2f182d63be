package com.selvimex.service.serviceorder.activity;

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
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceOrderEditActivity extends MZActivity_Edit_SO {

    EntitySchedule respSch = null;

    private void soTechRejectWithReasons(ArrayList<Reason> reasons) {
        ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        // respSch is looked up only once. A value cached by an earlier call is reused even if the
        // schedules in domObjJSonString have changed since.
        if (respSch == null) {
            updateRespSch();
        }
        ResourceActivity techResActivity = new ResourceActivity();
        if (respSch != null && updSE != null) {
            ResourceDefinition resDefn = new ResourceDefinition();
            resDefn.setCode(respSch.getResourceCode());
            resDefn.setId(respSch.getResourceId());
            techResActivity.setResourceDefinition(resDefn);
            techResActivity.setScheduleCode(respSch.getCode());
            techResActivity.setUserId("" + respSch.getUserId());
            techResActivity.setUserName(respSch.getResourceDisplayName());
            techResActivity.setEmail(respSch.getEmail());
            techResActivity.setType("Reject");
            techResActivity.setEntityId(updSE.getId());
            techResActivity.setEntityCode(updSE.getEntityCode());
            techResActivity.setEntityType(updSE.getEntityType());
            techResActivity.setEntityStatus(updSE.getEntityStatus());
            // With null reasons the request carries whatever default ResourceActivity holds for
            // reasons.
            if(reasons != null){
                techResActivity.setReasons(reasons);
            }
            // Only the first schedule event supplies the start and end dates.
            if(respSch.getScheduleEvents() != null && respSch.getScheduleEvents().size() > 0) {
                techResActivity.setScheduleEndDate(((EntityScheduleEvent) respSch.getScheduleEvents().get(0)).getScheduledEndDate());
                techResActivity.setScheduleStartDate(((EntityScheduleEvent) respSch.getScheduleEvents().get(0)).getScheduledStartDate());
            }
            if (updSE.getEntityLockInfo() != null) {
                EntityLock seEntityLockInfo = updSE.getEntityLockInfo();
                // updSE was parsed fresh from domObjJSonString, so marking the lock as held
                // changes only the outgoing request, not the stored JSON.
                seEntityLockInfo.setHoldLock("Y");
                techResActivity.setEntityLockInfo(seEntityLockInfo);
            }
        }
        final String reqJsonStr = getGson().toJson(techResActivity);
        if (reqJsonStr != null && reqJsonStr.length() > 0) {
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
                                getGson();
                                curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                final ServiceOrderEditActivity mContext = ServiceOrderEditActivity.this;
                                // A null status throws here. The exception is only printed, so no
                                // dialog appears and the screen is not refreshed.
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse != null && mizeResponse.getItems() != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("ENTITY_URL", "/serviceorder/retrieve");
                                        bundle.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));
                                        new GetEntityDetailsAsyncPost(ServiceOrderEditActivity.this, bundle, new ProgressAsyncTaskListener() {
                                            @Override
                                            public void OnTaskStarted() {

                                            }

                                            @Override
                                            public void OnTaskInProgress(int progress) {

                                            }

                                            @Override
                                            public void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog mPrgDialog) {
                                                if (mPrgDialog != null && !mPrgDialog.isShowing()) {
                                                    mPrgDialog.show();
                                                }
                                                try {
                                                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                                        String jsonString, metaString;
                                                        ServiceEntity serviceEntityObj;
                                                        Gson gson = getGson();
                                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                            if (mizeResponse != null && mizeResponse.getItems() != null) {
                                                                // Only the first returned item is used as the
                                                                // service entity.
                                                                jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                                serviceEntityObj = (ServiceEntity) gson.fromJson(jsonString, ServiceEntity.class);
                                                                ServiceEntity prevServiceEntity = gson.fromJson(domObjJSonString, ServiceEntity.class);
                                                                // The freshly retrieved entity keeps the lock info
                                                                // of the local copy instead of the lock info the
                                                                // server returned.
                                                                serviceEntityObj.setEntityLockInfo(prevServiceEntity.getEntityLockInfo());
                                                                MZMetaSummary soSummMetaObj;
                                                                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                                                                // The reject path reads the "_META_JSON" entry,
                                                                // while the delete path reads "_META_JSON_UPDATED".
                                                                metaString = offlineDataHelper.getEntityFromDB(
                                                                        mContext,
                                                                        Utils.getInstance().getMetaStorageName(mContext, SB_NAME)
                                                                                + "_META_JSON");
                                                                soSummMetaObj = (MZMetaSummary) gson.fromJson(metaString, MZMetaSummary.class);
                                                                updateMetaForGivenEntity(gson.toJson(serviceEntityObj), soSummMetaObj);
                                                                sectionGrpArr = soSummMetaObj.getSectionGroups();
                                                                actionName = "reject";
                                                                // The reloaded entity and section groups go into the
                                                                // shared controller, because the restart intent
                                                                // carries only status, error map, mode and
                                                                // selection.
                                                                MZDataController.getInstance().setSectionGroupArr(gson.toJson(sectionGrpArr));
                                                                MZDataController.getInstance().setDomObjJSonString(gson.toJson(serviceEntityObj));
                                                                MZDataController.getInstance().setServiceOrderDomain(gson.toJson(serviceEntityObj));
                                                                CommonUtilities.getInstance().showDialog(mContext, null, "info", getAlertMessage(), "ok", new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        Intent refreshIntent = new Intent(mContext, ServiceOrderEditActivity.class);
                                                                        refreshIntent.putExtras(getIntent().getExtras());
                                                                        refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                                                        refreshIntent.putExtra("ERR_MAP", gson.toJson(curErrMsgMap));
                                                                        // The intent carries the mode from before the reset
                                                                        // to 4 below.
                                                                        refreshIntent.putExtra("MODE", MODE);
                                                                        // && binds tighter than ||, so this reads (MODE != 5
                                                                        // and not IS_NEW) or index <= 4. Otherwise the
                                                                        // selected index is shifted back by two, e.g. 6
                                                                        // becomes 4.
                                                                        if (MODE != 5 && !getIntent().getBooleanExtra("IS_NEW", false) || getCurSelectedItem() <= 4) {
                                                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                                        } else {
                                                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                                        }
                                                                        MODE = 4;
                                                                        // This repeats the check after MODE is forced to 4,
                                                                        // so MODE != 5 now always holds and this result
                                                                        // overwrites CUR_SEL_IND. The index drops by two
                                                                        // only when IS_NEW is true and the index is above 4.
                                                                        if (MODE != 5 && !getIntent().getBooleanExtra("IS_NEW", false) || getCurSelectedItem() <= 4) {
                                                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                                                        } else {
                                                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                                                        }
                                                                        refreshIntent.putExtra("isFrmSaveFailure", false);
                                                                        refreshIntent.putExtra("IS_NEW", false);
                                                                        // The zero transitions around the restart make the
                                                                        // reload show no animation.
                                                                        overridePendingTransition(0, 0);
                                                                        startActivity(refreshIntent);
                                                                        overridePendingTransition(0, 0);
                                                                        finish();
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
                                    String metaStr = "";
                                    curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                    setErrorMsgMap(curErrMsgMap);
                                    // Short descriptions are joined one per line. Two messages "A"
                                    // and "B" give "A\nB\n".
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        metaStr = metaStr + ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(mContext, "", "Failed ", metaStr, "OK");
                                }
                            } // End if meta != null
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            Bundle sBundle = new Bundle();
            sBundle.putString("service_url", "/resourceActivity");
            // The save runs on the thread pool executor, so it does not wait behind other
            // AsyncTasks queued on the default serial executor.
            new TechnicianActivitySaveAsync(this, reqJsonStr, sBundle, saveTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    // Only the first schedule that has a user is considered.
    private void updateRespSch() {
        // The entity is re-parsed from the current JSON, so the lookup sees the latest schedules.
        ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
        if (updServiceOrder != null && updServiceOrder.getSchedules() != null) {
            List<EntitySchedule> schedules = updServiceOrder.getSchedules();
            EntitySchedule curSch;
            if (schedules != null && schedules.size() > 0) {
                for (Iterator<EntitySchedule> it = schedules.iterator(); it.hasNext(); ) {
                    curSch = it.next();
                    if (curSch != null && curSch.getUserId() != null) {
                        // When checkBlueStar() holds, the first schedule with a user is taken
                        // without matching the session user.
                        if (checkBlueStar()) {
                            respSch = curSch;
                            break;
                        }
                        if (curSch.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                            respSch = curSch;
                        }
                        // The loop stops at the first schedule with a user even if it did not
                        // match. respSch then keeps whatever value it already had, which may be
                        // null.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Precondition: respSch must be set. Every schedule field comes from respSch, not from
     * selectedSchedule, which is only null-checked.
     */
    private void deleteTechSchedule(EntitySchedule selectedSchedule) {
        ResourceActivity techResActivity = new ResourceActivity();
        if (selectedSchedule != null && serviceOrder != null) {
            ResourceDefinition resDefn = new ResourceDefinition();
            resDefn.setCode(respSch.getResourceCode());
            resDefn.setId(respSch.getResourceId());
            techResActivity.setResourceDefinition(resDefn);
            techResActivity.setScheduleCode(respSch.getCode());
            techResActivity.setUserId("" + respSch.getUserId());
            techResActivity.setUserName(respSch.getResourceDisplayName());
            techResActivity.setEmail(respSch.getEmail());
            techResActivity.setType("Delete");
            // Only a null list is guarded. A non-null, empty event list makes get(0) throw.
            if (respSch.getScheduleEvents() != null && respSch.getScheduleEvents().get(0) != null) {
                techResActivity.setScheduleStartDate(((EntityScheduleEvent) respSch.getScheduleEvents().get(0)).getScheduledStartDate());
                techResActivity.setScheduleEndDate(((EntityScheduleEvent) respSch.getScheduleEvents().get(0)).getScheduledEndDate());
                techResActivity.setScheduleCode(respSch.getCode());
            }
            techResActivity.setEntityId(serviceOrder.getId());
            techResActivity.setEntityCode(serviceOrder.getEntityCode());
            techResActivity.setEntityType(serviceOrder.getEntityType());
            techResActivity.setEntityStatus(serviceOrder.getEntityStatus());
            String reqJsonStr = getGson().toJson(techResActivity);
            if (reqJsonStr != null && reqJsonStr.length() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", "/resourceActivity");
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
                        // The status is null-checked here before comparing, unlike the reject
                        // path. Any miss falls through to the failure dialog, including a null
                        // response.
                        if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                                && mizeResponse.getItems() != null) {
                            Gson gson = getGson();
                            String json = gson.toJson(mizeResponse.getItems().get(0));
                            ResourceActivity resourceActivity = gson.fromJson(json, ResourceActivity.class);
                            ServiceEntity tempServiceEntity = gson.fromJson(domObjJSonString, ServiceEntity.class);
                            // Only the status and the schedule list are taken from the response.
                            // All other fields stay as in the local copy.
                            tempServiceEntity.setEntityStatus(resourceActivity.getEntityStatus());
                            List<EntitySchedule> schedules = new ArrayList<EntitySchedule>();
                            // Precondition: the response must carry a schedule list, since addAll
                            // on null throws.
                            schedules.addAll(resourceActivity.getServiceEntityschedules());
                            tempServiceEntity.setSchedules(schedules);
                            // domObjJSonString, domUtils and serviceOrder are updated together so
                            // that all three describe the same entity before the UI reloads.
                            domObjJSonString = gson.toJson(tempServiceEntity);
                            domUtils = MZDomainUtils.getInstance(domObjJSonString);
                            serviceOrder = tempServiceEntity;
                            entityStatus = CatalogUtils.getInstance().getNameFromCatalog(ServiceOrderEditActivity.this, "ServiceOrderStatus", serviceOrder.getEntityStatus());
                            ServiceOrderEditActivity mContext = ServiceOrderEditActivity.this;
                            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                            String metaStr = offlineDataHelper.getEntityFromDB(
                                    mContext,
                                    Utils.getInstance().getMetaStorageName(mContext, SB_NAME)
                                            + "_META_JSON_UPDATED");
                            MZMetaSummary mzMetaSummary = gson.fromJson(metaStr, MZMetaSummary.class);
                            updateAndReloadUI(domObjJSonString, mzMetaSummary, 0);
                        } else {
                            CommonUtilities.getInstance().showFailureDialog(mizeResponse, ServiceOrderEditActivity.this);
                        }
                    }
                }).execute();
            }
        }

    }
}
