package com.selvimex.service.serviceorder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.couchbase.lite.Document;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.contact.ContactHandler;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.resource.ResourceDefinition;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import models.UserSessionInfo;
import org.json.JSONObject;

/**
 * Service order screen. Sets up the activity on create, the offline menu
 * options, entity lock handling and the technician activity check sent to the server.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

    private SharedPreferences.Editor editor;
    private Activity entityDialogContext;
    int secIndex;
    int sgInd;
    private Timer timer;
    private TimerTask timerTask;
    TextView timerText;
    private SharedPreferences user_preferences;
    private boolean isHPClient = false;
    private Handler handler = new Handler();
    Calendar calendar = Calendar.getInstance();
    long timerPrefValue = -1L;
    String timerPrefKey = "";

    MenuItem menu_incompleted;
    MenuItem menu_completed;
    /**
     * The two items must be looked up before hideItemsInOffline, because checkNDisplayOptions sets
     * their visibility through these fields.
     */
    private void initializeOfflineMenu(Menu menu) {
        menu_completed = menu.findItem(R.id.menu_offline_completed);
        menu_incompleted = menu.findItem(R.id.menu_offline_incomplete);
        hideItemsInOffline(menu);
    }
    //This method check the internet connection and hide menu items
    private void hideItemsInOffline(Menu menu) {
        if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
            for (int i = 0; i < menu.size(); i++) {
                // Offline, every item except save is hidden.
                if (menu.getItem(i).getItemId() != R.id.mode_save) {
                    menu.getItem(i).setVisible(false);
                }
            }
        }
        // This runs after the offline hiding loop, so it can make the completed or incomplete item
        // visible again while offline.
        checkNDisplayOptions(serviceOrder, "SB_SERVICE_ORDER");
    }
    /**
     * At most one of the two offline items is shown. That happens only when offline mode is
     * enabled for sbSrc, there is no connection, and the entity has a code. A stored document with
     * syncReady true shows the incomplete item; a missing document or a false flag shows the
     * completed item. In every other case both are hidden.
     */
    public void checkNDisplayOptions(ServiceEntity serviceEntity, String sbSrc) {
        if (CouchbaseHandler.getInstance().isOfflineEnableForSB(this, sbSrc)) {
            if (!ConnectionManager.getInstance().isInternetAvailable(this)) {
                if (serviceEntity != null && serviceEntity.getEntityCode() != null) {
                    Document document = CouchbaseHandler.getInstance().getDocumentIfExist(serviceEntity.getEntityCode(), sbSrc);
                    if (document != null && (boolean) document.getProperty("syncReady")) {
                        menu_incompleted.setVisible(true);
                        menu_completed.setVisible(false);
                    } else {
                        menu_completed.setVisible(true);
                        menu_incompleted.setVisible(false);
                    }
                } else {
                    menu_incompleted.setVisible(false);
                    menu_completed.setVisible(false);
                }
            } else {
                menu_incompleted.setVisible(false);
                menu_completed.setVisible(false);
            }
        } else {
            menu_incompleted.setVisible(false);
            menu_completed.setVisible(false);
        }
    }

    public String tempOfflineNewFormID = null;
    HashMap<String, String> techStatusMap = new HashMap<String, String>();
    EntitySchedule respSchedule = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, together with serviceOrder and the first mode below, so they
        // exist while the parent screen is built.
        SB_NAME = "SERVICE_ORDER";
        serviceOrder = getGson().fromJson(
                MZDataController.getInstance().getServiceOrderDomain(),
                ServiceEntity.class);
        if (AccessControlManager.getInstance().isFeatureIncluded(this,
                "FEATURE_HP_CLIENT")) {
            isHPClient = true;
        }
        // For the BlueStar tenant the extension code always ends as "Retailer". An extension is
        // created when the order has none.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource()
                .getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource()
                .getTenantCode().equalsIgnoreCase("BLUESTAR")) {
            if (serviceOrder != null && serviceOrder.getExtension() != null) {
                if (serviceOrder.getExtension().getExtn01Code() == null
                        || !serviceOrder.getExtension().getExtn01Code()
                        .equalsIgnoreCase("Retailer")) {
                    serviceOrder.getExtension().setExtn01Code("Retailer");
                }
            } else {
                EntityExtension mExt = new EntityExtension();
                mExt.setExtn01Code("Retailer");
                serviceOrder.setExtension(mExt);
            }
        }
        if (serviceOrder != null) {
            if (serviceOrder.getEntityCode() != null) {
                this.entityId = serviceOrder.getEntityCode();
            } else {
                // Unsaved orders get the placeholder "New " (with a trailing space) as their id.
                this.entityId = "New ";
            }
            entityStatus = serviceOrder.getEntityStatus();
        }
        // Modes: 5 = new, 3 = read only, 4 = update
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            this.MODE = 5;
        } else if (serviceOrder != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("Completed") || serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled") || serviceOrder.getEntityStatus().equalsIgnoreCase("Pending"))) {
            this.MODE = 3;
        } else {
            this.MODE = 4;
        }

        if (ContactHandler.getInstance().getUserOrganizationTypeXrefResultList() == null) {
            EntityXrefListener entityXrefListener = new EntityXrefListener() {

                @Override
                public void onEntityXrefCompleted(MizeResponse mizeResponse) {

                }

                @Override
                public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
                    ContactHandler.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
                }
            };
            ContactHandler.getInstance().doXrefServiceforUserOrganizationTypeValues(this, entityXrefListener);
        }

        super.onCreate(savedInstanceState);
        try {
            if (isHPClient) {
                calendar.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance()
                        .getUserSessionInfo(ServiceOrder_template_so.this)
                        .getTimezone()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (serviceOrder != null && serviceOrder.getId() != null) {
            OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
            offlineDataHelper.saveOrUpdateToRecents(ServiceOrder_template_so.this, "" + serviceOrder.getId(), "SB_SERVICE_ORDER", OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), domObjJSonString, serviceOrder.getCreatedDate(), serviceOrder.getUpdatedDate());
        }

        // The mode is decided a second time here, after super.onCreate, with the BlueStar
        // dispatch-rejected rule added. This result, not the one above, decides whether the lock
        // is requested.
        if (getIntent().getBooleanExtra("IS_NEW", false)) {
            this.MODE = 5;
        } else if ((serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("completed")) || serviceOrder.getEntityStatus().equalsIgnoreCase("cancelled") || (serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("Pending"))) {
            this.MODE = 3;
        } else {
            // The order stays editable unless every part fails: the tenant is BlueStar, the order
            // is DispatchRejected, the SERVICE_ORDER group is not "company" and the user type is
            // not "sde". Only then is it read-only.
            if (!checkBlueStar() || serviceOrder == null || !((ServiceEntity) serviceOrder).getEntityStatus().equalsIgnoreCase("DispatchRejected") || (Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("company") || (CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTypeCode() != null && CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTypeCode().equalsIgnoreCase("sde")))) {
                this.MODE = 4;
            } else {
                this.MODE = 3;
            }
        }

        // The entity lock is requested only when the order opens in update mode at this point. Its
        // result arrives in entityLockAsyncTaskListenerSE.
        if (MODE == 4) {
            assignEntityLockValues();
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null
                && CXBranding.getInstance().getCxCloudConfigSource()
                .getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource()
                .getTenantCode().equalsIgnoreCase("edax")) {
            if (MODE != 5) {
                if (serviceOrder != null && serviceOrder.getReasons() != null
                        && serviceOrder.getReasons().size() > 0) {
                    // Only the first reason is checked. Special instructions show when that reason
                    // is of type "Special-Instructions".
                    if (((Reason) serviceOrder.getReasons().get(0)).getReasonType()
                            .equalsIgnoreCase("Special-Instructions")) {
                        showSpecialInstructions();
                    }
                }
            }
        }
        if (getIntent().getExtras().containsKey("ERR_MAP") && getIntent().getStringExtra("ERR_MAP") != null) {
            errorMsgMap = getGson().fromJson(getIntent().getStringExtra("ERR_MAP"), new TypeToken<Map<String, AppMessage>>() {
            }.getType());
        }
        setErrorMsgMap(errorMsgMap);
        updateErrorCount(getErrorMsgMap());
        errorCountCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (getErrorMsgMap() != null && getErrorMsgMap().size() > 0) {
                    // showErrorList gets a copy, not the live error map.
                    HashMap<String, AppMessage> errorMsg = new HashMap<String, AppMessage>();
                    errorMsg.putAll(getErrorMsgMap());
                    ServiceOrder_template_so.this.showErrorList(ServiceOrder_template_so.this, errorMsg);
                }
            }
        });
        if (serviceOrder != null) {
            updateProductSerialCount();
            if (serviceOrder.getId() != null) {
                retrieveRelatedEntityDetails("" + serviceOrder.getId(), serviceOrder.getEntityType());
            }
        }

        if (isHPClient) {
            // The timer preference key is built from the order id, so id 42 gives "SO_42".
            timerPrefKey = "SO_" + ((ServiceEntity) serviceOrder).getId();
            // The technician activity check is skipped for orders in InReview status.
            if ((ServiceEntity) serviceOrder != null && ((ServiceEntity) serviceOrder).getEntityStatus() != null && !((ServiceEntity) serviceOrder).getEntityStatus().equalsIgnoreCase("InReview")) {
                checkForTechStatusActive();
            }
        }

        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this);
        // A BlueStar technician gets read-only mode when the order has no schedules, or when any
        // schedule has a user id other than the session user's. The ids are compared as strings,
        // so schedule user 17 matches session id "17".
        if (checkBlueStar() && isTechnician(ServiceOrder_template_so.this)) {
            if (serviceOrder != null && serviceOrder.getSchedules() != null && serviceOrder.getSchedules().size() > 0) {
                List<EntitySchedule> schedules = serviceOrder.getSchedules();
                for (EntitySchedule e : schedules) {
                    if (userSessionInfo.getId() != null && e.getUserId() != null && !e.getUserId().toString().equals(userSessionInfo.getId())) {
                        MODE = 3;
                    }
                }
            } else {
                MODE = 3;
            }
        } else if (userSessionInfo != null && userSessionInfo.getTypeCode() != null && (userSessionInfo.getTypeCode().equalsIgnoreCase("AM") || userSessionInfo.getTypeCode().equalsIgnoreCase("RM"))) {
            MODE = 3;
        }
    }

    /**
     * Shows the product count of the first service request. For HP it instead sums the products
     * across all requests: requests with 3 and 1 products show 4 instead of 3.
     */
    private void updateProductSerialCount() {
        if (serviceOrder != null && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
            if (((ServiceEntityRequest) serviceOrder.getServiceRequests().get(0)) != null && ((ServiceEntityRequest) serviceOrder.getServiceRequests().get(0)).getProduct() != null) {
                textProductsCount.setText(getLargeText("" + ((ServiceEntityRequest) serviceOrder.getServiceRequests().get(0)).getProduct().size()));
                if (Utils.getInstance().isAClient("HP")) {
                    int prodSerialCount = 0;
                    for (int i = 0; i < serviceOrder.getServiceRequests().size(); i++) {
                        if (serviceOrder.getServiceRequests().get(i) != null && ((ServiceEntityRequest) serviceOrder.getServiceRequests().get(i)).getProduct() != null) {
                            prodSerialCount += ((ServiceEntityRequest) serviceOrder.getServiceRequests().get(i)).getProduct().size();
                        }
                    }
                    textProductsCount.setText(getLargeText("" + prodSerialCount));
                }
            }
        }
    }

    private void checkForTechStatusActive() {
        ServiceEntity updSE = (ServiceEntity) getGson().fromJson(domObjJSonString, ServiceEntity.class);
        // Ask the server whether the technician's activity on this job is active
        if (respSchedule == null) {
            // Used only when no schedule has been cached yet.
            updateRespSch();
        }
        ResourceActivity techResActivity = new ResourceActivity();

        // If there is no schedule or no parsed order, an empty activity is still posted.
        if (respSchedule != null && updSE != null) {
            ResourceDefinition resDefn = new ResourceDefinition();
            resDefn.setCode(respSchedule.getResourceCode());
            resDefn.setId(respSchedule.getResourceId());
            techResActivity.setResourceDefinition(resDefn);
            techResActivity.setScheduleCode(respSchedule.getCode());
            techResActivity.setUserId("" + respSchedule.getUserId());
            techResActivity.setUserName(respSchedule.getResourceDisplayName());
            techResActivity.setEmail(respSchedule.getEmail());


            // Schedule statuses are mapped to activity types. A status outside these four leaves
            // the type empty.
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
            if (updSE.getEntityLockInfo() != null) {
                EntityLock seEntityLockInfo = updSE.getEntityLockInfo();

                // The lock is marked as held so posting the activity keeps it.
                seEntityLockInfo.setHoldLock("Y");
                techResActivity.setEntityLockInfo(seEntityLockInfo);
            }
        }
        String reqJsonStr = getGson().toJson(techResActivity);
        if (reqJsonStr != null && reqJsonStr.length() > 0) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("URL", "/resourceActivity/active");
            bundle1.putString("postString", reqJsonStr);

            GenericPostDataAsyncTaskPost activateResAsyncTask = new GenericPostDataAsyncTaskPost(this, bundle1, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Log.e("DONE", mizeResponse.toString());
                    if (mizeResponse != null) {
                        try {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                // Only a SUCCESS status shows the started layout. Any other status
                                // shows the start layout.
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    showTechStartedLayout();
                                } else {
                                    showTechStartLayout();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            });
            activateResAsyncTask.execute();
        }

    }

    AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {

        @Override
        public void OnTaskStarted() {

        }

        @Override
        public void OnTaskInProgress(int progress) {

        }

        @Override
        public void OnTaskCompleted(MizeResponse mizeResponse) {
            try {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    setErrorMsgMap(updateErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                    // On success the lock token and lock info are kept, and the lock is marked to
                    // be held ("Y").
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        JSONObject jsonObject = new JSONObject(getGson().toJson(mizeResponse.getItems().get(0)));
                        isSelfAcquiredEntityLock = true;
                        entityLockedToken = jsonObject.getString("lockToken");
                        entityLockInfo = getGson().fromJson(jsonObject.getString("entityLockInfo"), EntityLock.class);
                        entityLockInfo.setHoldLock("Y");
                        // Store the acquired lock on the service order
                        ServiceEntity tempServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                        tempServiceOrder.setEntityLockInfo(entityLockInfo);
                        // The JSON string and serviceOrder are rebuilt from the same object, so
                        // both carry the new lock info.
                        domObjJSonString = getGson().toJson(tempServiceOrder);
                        serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                    } else {
                        // Each message's short description is followed by a newline, so two
                        // messages give "A\nB\n".
                        String metaStr = "";
                        setErrorMsgMap(updateErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            metaStr += ((AppMessage) mizeResponse.getMeta().getAppMessages().get(i)).getShortDesc() + "\n";
                        }
                        // A failed lock response switches the screen to read-only only when the
                        // joined message text contains "locked". Other failures only update the
                        // error map.
                        if (metaStr.contains("locked")) {
                            CommonUtilities.getInstance().showDialog(entityDialogContext, "", ServiceOrder_template_so.this.getResources().getString(R.string.lock_failed_heading), metaStr, "OK");
                            isOutsideEntityLock = true;
                            MODE = 3;
                            invalidateOptionsMenu();
                            udateUIForStaus();
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    ServiceEntity curSE = null;

    String model = null;

    Dialog feedbackAlertDialog = null;

    LinearLayout feedbackContainer = null;

    /**
     * All dynamic buttons share this one listener and are handled in performButtonClick.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performButtonClick(view);
        }
    };
}
