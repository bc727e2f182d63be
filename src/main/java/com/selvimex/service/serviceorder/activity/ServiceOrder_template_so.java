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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.Button;
import com.google.gson.Gson;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.RetrieveEntityRelationsAsyncTaskPost;
import com.selvimex.domain.relatedentity.EntityRelationHelper;
import java.text.SimpleDateFormat;
import org.json.JSONArray;
import org.json.JSONException;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import com.selvimex.common.SBNavUtils;
import com.selvimex.dywidgets.MZDyUtils;
import com.selvimex.widget.MZSelector;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.entityactivity.activity.EntityActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import android.app.ProgressDialog;
import com.selvimex.androidutils.genericform.VOCFormActivity;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.voc.VocForm;
import com.selvimex.dywidgets.FeedbackFormCreateAsyncTask;
import android.view.MenuInflater;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import java.util.Arrays;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import android.os.ResultReceiver;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.common.ServiceOrderSaveAsyncTaskPost;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import java.util.Iterator;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.Locale;
import com.selvimex.entityxref.EntityXrefAsynchTask;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import java.math.BigDecimal;
import android.location.Location;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskPost;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntityAttachment;
import android.view.KeyEvent;
import com.selvimex.domain.form.Intl;
import com.selvimex.dywidgets.MZButton;
import com.selvimex.dywidgets.MZMetaSignatureView;
import com.selvimex.dywidgets.MZRatingView;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;
import com.selvimex.uimodel.MZMetaSectionGroup;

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
            if (!checkBlueStar() || serviceOrder == null || !serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected") || (Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("company") || (CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTypeCode() != null && CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTypeCode().equalsIgnoreCase("sde")))) {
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
                    if (serviceOrder.getReasons().get(0).getReasonType()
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
            timerPrefKey = "SO_" + serviceOrder.getId();
            // The technician activity check is skipped for orders in InReview status.
            if (serviceOrder != null && serviceOrder.getEntityStatus() != null && !serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")) {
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
            if (serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getProduct() != null) {
                textProductsCount.setText(getLargeText("" + serviceOrder.getServiceRequests().get(0).getProduct().size()));
                if (Utils.getInstance().isAClient("HP")) {
                    int prodSerialCount = 0;
                    for (int i = 0; i < serviceOrder.getServiceRequests().size(); i++) {
                        if (serviceOrder.getServiceRequests().get(i) != null && serviceOrder.getServiceRequests().get(i).getProduct() != null) {
                            prodSerialCount += serviceOrder.getServiceRequests().get(i).getProduct().size();
                        }
                    }
                    textProductsCount.setText(getLargeText("" + prodSerialCount));
                }
            }
        }
    }

    private void checkForTechStatusActive() {
        ServiceEntity updSE = getGson().fromJson(domObjJSonString, ServiceEntity.class);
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
                            metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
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
        instructionDesc.setText(serviceOrder.getReasons().get(0).getReasonDesc());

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




	/**
	 * Rebuilds the screen for the current serviceOrder. Several branches depend on the client
	 * check and on the SERVICE_ORDER group being "technician".
	 */
	@Override
	public void udateUIForStaus() {
		// This must run before updateSOStatusUI, which reads customerAddress.
		customerAddress = getCustomerAddressString(serviceOrder);
		if(isOutsideEntityLock){
			entityLockIconText.setVisibility(View.VISIBLE);
		}
		else
			entityLockIconText.setVisibility(View.GONE);

		// updateSOStatusUI may set respSchedule for Allocated and in-work orders, so the
		// updateRespSch calls below run only when it found nothing.
		updateSOStatusUI();
		totalAmountValueText.setText(getFormattedTotalSOAmount(serviceOrder));

		final boolean isBluestar =   Utils.getInstance().isAClient("bluestar");
		if(isBluestar){
			if(MODE==5)
				ll_so_lower_views.setVisibility(View.GONE);
			relatedEntitiesCard.setTag("Related");
		}
		else
			relatedEntitiesCard.setTag("Related Entities");

		relatedEntitiesCard.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View view) {
						if(Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician")){
							// A technician viewing an order with no entity code always goes to
							// screen 5, whatever the client.
							if(serviceOrder != null && serviceOrder.getEntityCode() != null && !serviceOrder.getEntityCode().isEmpty()){
								if(isBluestar){
									loadDetailsScreen(getScreenPosition(view),0);
								}
								else if(Utils.getInstance().isAClient("HP")){
									// HP branch. A count of exactly "1" opens the inspection for
									// the first relation of the first product of the first
									// request. If any link in that chain is missing, the click
									// does nothing. An empty or "0" count shows a dialog, and any
									// other count opens screen 7.
									if(textRelEntityCount.getText() != null && !textRelEntityCount.getText().toString().trim().isEmpty()
											&&  textRelEntityCount.getText().toString().trim().equalsIgnoreCase("1")){
										if(serviceOrder.getServiceRequests()!= null && serviceOrder.getServiceRequests().size() > 0 
												&& serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getProduct() != null
												&& serviceOrder.getServiceRequests().get(0).getProduct().size() > 0 && serviceOrder.getServiceRequests().get(0).getProduct().get(0) != null
												&& serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList() != null
												&& serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().size() > 0 
												&& serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0)!=null
												&& serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0).getEntityCode()!= null){
											new SBNavUtils().openItemFromSB(ServiceOrder_template_so.this, "SB_INSPECTION", serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0).getEntityCode(), 3, "");
										}
									}
									else if(textRelEntityCount.getText() != null && (textRelEntityCount.getText().toString().trim().isEmpty() 
											|| textRelEntityCount.getText().toString().trim().equalsIgnoreCase("0"))){
										CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "No Form is attched", "", "No Form is attched", "Ok");
									}
									else
										loadDetailsScreen(7,0);

								}
								else
									loadDetailsScreen(6,0);
							}else
								loadDetailsScreen(5,0);
						}
						else{
							if(isBluestar){

								loadDetailsScreen(getScreenPosition(view),0);

							}
							else loadDetailsScreen(6,0);
						}
					}
				});

		productsCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician")){
					loadDetailsScreen(2,0);
				}
			}
		});
		paymentCard.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The JSON must be handed to the shared controller before startActivity, because
				// PaymentActivity is given no extras.
				MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
				Intent intent = new Intent(ServiceOrder_template_so.this, PaymentActivity.class);
				startActivity(intent);
			}
		});

		soTimeReportedCard.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				if(!checkBlueStar())
				{
					if(Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician")){
						if(serviceOrder != null && serviceOrder.getEntityCode() != null && !serviceOrder.getEntityCode().isEmpty())
							loadDetailsScreen(5,0);
					}
					else{
						loadDetailsScreen(7,0);
					}
				}
			}
		});
		if(isBluestar){
			// matches() needs the whole string to equal one of the four spellings,
			// case-sensitively, to keep the card. A null order or null status leaves the card
			// visible.
			if(serviceOrder != null  && serviceOrder.getEntityStatus() != null 
					&& !serviceOrder.getEntityStatus().matches("MaterialPending|InWork|Cancelled|Completed"))
				totalAmountCard.setVisibility(View.GONE);
			else
				totalAmountCard.setVisibility(View.VISIBLE);
		}
		totalAmountCard.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				if(!checkBlueStar())
				{
					// The order is re-read from the stored JSON before the dialog, which replaces
					// the in-memory serviceOrder.
					serviceOrder = getGson().fromJson(domObjJSonString,ServiceEntity.class);
					showTotalAmountDetailsDialog();
				}
			}
		});
		if(Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("technician")){
			if(serviceOrder != null && serviceOrder.getEntityType().equalsIgnoreCase("ServiceOrder"))
			{	
				if(serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated"))
				{
					if(respSchedule == null)
						updateRespSch();
					if(respSchedule != null)
					{
						if(respSchedule.getStatus() != null && respSchedule.getStatus().trim().equalsIgnoreCase("Accepted")){
							acceptRejectOptionsLayout.setVisibility(View.GONE);
							acceptedOptionsLayout.setVisibility(View.VISIBLE);
							techStatusBadgeLayout.setVisibility(View.VISIBLE);
						}
						else{
							acceptRejectOptionsLayout.setVisibility(View.VISIBLE);
							acceptedOptionsLayout.setVisibility(View.GONE);
							techStatusBadgeLayout.setVisibility(View.GONE);
						}
					}
				}
				else{
					if((serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("completed") ||
							serviceOrder.getEntityStatus().equalsIgnoreCase("rejected") || serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled")
							|| serviceOrder.getEntityStatus().equalsIgnoreCase("draft") || serviceOrder.getEntityStatus().equalsIgnoreCase("unallocated"))){
						acceptRejectOptionsLayout.setVisibility(View.GONE);
						acceptedOptionsLayout.setVisibility(View.GONE);
						techStatusBadgeLayout.setVisibility(View.GONE);
					}
					// Both the "In Work" and "InWork" spellings count. Accepted options appear
					// once any schedule is found, whatever that schedule's status is.
					if(serviceOrder.getEntityStatus().equalsIgnoreCase("In Work") || serviceOrder.getEntityStatus().equalsIgnoreCase("InWork"))
					{
						if(respSchedule == null)
							updateRespSch();
						if(respSchedule != null)
						{
							acceptRejectOptionsLayout.setVisibility(View.GONE);
							acceptedOptionsLayout.setVisibility(View.VISIBLE);
							techStatusBadgeLayout.setVisibility(View.VISIBLE);
						}
					}
				}		
				// MODE 3 hides both option layouts after the status logic has run. The status
				// badge keeps whatever visibility was set above.
				if(MODE==3){
					acceptRejectOptionsLayout.setVisibility(View.GONE);
					acceptedOptionsLayout.setVisibility(View.GONE);
				}
			}
			else{
				acceptRejectOptionsLayout.setVisibility(View.GONE);
				acceptedOptionsLayout.setVisibility(View.GONE);
			}
		}
		else{
			acceptRejectOptionsLayout.setVisibility(View.GONE);
			acceptedOptionsLayout.setVisibility(View.GONE);
		}

		// This must stay after every branch that shows the option layouts, so the feature flag
		// hides them in every case.
		if(AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "FEATURE_DISABLE_TECH_ACTIONS"))
		{
			acceptRejectOptionsLayout.setVisibility(View.GONE);
			acceptedOptionsLayout.setVisibility(View.GONE);
			techStatusBadgeLayout.setVisibility(View.GONE);
		}

		// The visibility settled above decides the outcome here. Moving any of those settings
		// below this line would leave the accepted-option buttons unwired.
		if(acceptedOptionsLayout.getVisibility() == View.VISIBLE){
			loadAcceptedOptions(acceptedOptionsLayout);
		}
		else{
			// Find the current user's schedule so its reported time can be shown
			if(respSchedule == null && serviceOrder!=null){
				List<EntitySchedule> schedules = serviceOrder.getSchedules();
				if(schedules != null && schedules.size() > 0){
					for (EntitySchedule curSch : schedules) {
						// The schedule's user id is matched to the session user id as text,
						// ignoring case.
						if(curSch != null && curSch.getUserId() != null && curSch.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())){
							respSchedule = curSch;
							break;
						}
					}
				}
			}
			if(!isHPClient && !checkBlueStar()){
				reportedTimeText.setText(getLargeText("00:00"));
				if(respSchedule != null){
					if(respSchedule.getTotalTime() != null)
						reportedTimeText.setText(getLargeText(getDisplayTimeFromSec(respSchedule.getTotalTime())));
					else
						reportedTimeText.setText(getLargeText("00:00"));
				}
			}
		}
	}


	/**
	 * Fills respSchedule from the stored JSON in domObjJSonString, not from the serviceOrder
	 * field. On Bluestar it takes the first schedule with a user, whoever that user is.
	 */
	public void updateRespSch(){
		ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString,ServiceEntity.class);
		if(updServiceOrder != null && updServiceOrder.getSchedules() != null){
			List<EntitySchedule> schedules = updServiceOrder.getSchedules();
			if(schedules != null && schedules.size() > 0){
				// Only the first schedule that has a user is considered
				for (EntitySchedule curSch : schedules) {
					if(curSch != null && curSch.getUserId() != null){
						if(checkBlueStar()){
							respSchedule = curSch;
							break;
						}
						else if(curSch.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())){
							respSchedule = curSch;
						}
						break;
					}
				}
			}
		}
	}


	public void updateSOStatusUI(){

		if(customerName != null && customerName.trim().length() > 0){
			customerNameTxt.setText(customerName);
		}
		else
			customerNameTxt.setText("Customer Name Not Available");
		// insert address into address layout 
		if(customerAddress != null && customerAddress.trim().length() > 0){
			customerAddressTxt.setText(customerAddress.trim());
		}else
			customerAddressTxt.setText("Customer Address Not Available");

		textRoundActionName1.setText("Directions");
		textRoundActionName2.setText("Dispatcher");
		textRoundActionName3.setText("Customer");
		textRoundActionIcon1.setText(getResources().getString(R.string.directions_icon));
		textRoundActionIcon2.setText(getResources().getString(R.string.icon_phone));
		textRoundActionIcon3.setText(getResources().getString(R.string.icon_phone));

		if(serviceOrder != null && serviceOrder.getRequester() != null 
				&& serviceOrder.getRequester().getContact() != null
				&& serviceOrder.getRequester().getContact().getPhone() != null)
			customerContact = serviceOrder.getRequester().getContact().getPhone().trim();

		if(serviceOrder != null && serviceOrder.getProvider() != null 
				&& serviceOrder.getProvider().getAddress() != null &&
				serviceOrder.getProvider().getAddress().getAddressPhones()!= null
				&& serviceOrder.getProvider().getAddress().getAddressPhones().size() > 0
				&& serviceOrder.getProvider().getAddress().getAddressPhones().get(0) != null
				&& serviceOrder.getProvider().getAddress().getAddressPhones().get(0).getPhoneValue() != null){
			dispatcherContact = serviceOrder.getProvider().getAddress().getAddressPhones().get(0).getPhoneValue().trim();
		}

		if(serviceOrder != null && serviceOrder.getEntityStatus() != null){

			// mutate() gives this badge its own drawable state, so recoloring it does not recolor
			// other views that share the background. Layer 0 must be a GradientDrawable, or the
			// cast throws.
			LayerDrawable sODrawable = (LayerDrawable)soStatusBadgeLayout.getBackground().mutate();
			GradientDrawable sOStatusD = (GradientDrawable)sODrawable.getDrawable(0);
			sOStatusD.setColor(MZDyUtils.getSOStatusColor(this,serviceOrder.getEntityStatus()));
			soStatus.setText(serviceOrder.getEntityStatus().trim());
		}
		if(serviceOrder != null){
			List<EntitySchedule> schedulesList = serviceOrder.getSchedules();
			// The schedule is refreshed only for Allocated and in-work orders. Other statuses keep
			// whatever respSchedule already holds.
			if(serviceOrder.getEntityStatus() != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated") || 
					serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("In Work")) && schedulesList != null && schedulesList.size() > 0){
				for (EntitySchedule curSch : schedulesList) {
					if(curSch != null && curSch.getUserId() != null && curSch.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())){
						respSchedule = curSch;
						break;
					}
				}
			}
		}
	}


	/**
	 * Wires the clock-in, clock-out, break and travel buttons to the current user's schedule. It
	 * also shows the tech status badge and the reported time.
	 */
	public void loadAcceptedOptions(LinearLayout m_acceptedOptionsLayout){
		if(respSchedule == null)
			updateRespSch();
		if(respSchedule != null){
			if(!isHPClient){
				if(respSchedule.getTotalTime() != null)
					reportedTimeText.setText(getLargeText(getDisplayTimeFromSec(respSchedule.getTotalTime())));
				else
					reportedTimeText.setText(getLargeText("00:00"));
			}
			String techStatus = respSchedule.getStatus();
			if(techStatus != null){
				techStatusTxt.setText(techStatus.trim());
				GradientDrawable background = MZSelector.getInstance().getBackgroundToView(35, getResources().getColor(getStatusColor(techStatus
						.trim())), "rectangle", 2, getResources().getColor(com.selvimex.androidutils.R.color.white));
				techStatusBadgeLayout.setBackground(background);
				techStatusTxt.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.white));
			}
			Button clock_out_so_btn = (Button)m_acceptedOptionsLayout.findViewById(com.selvimex.androidutils.R.id.clock_out_so_btn);
			Button clock_in_so_btn = (Button)m_acceptedOptionsLayout.findViewById(com.selvimex.androidutils.R.id.clock_in_so_btn);
			Button break_so_btn = (Button)m_acceptedOptionsLayout.findViewById(com.selvimex.androidutils.R.id.break_so_btn);
			Button travel_so_btn = (Button)m_acceptedOptionsLayout.findViewById(com.selvimex.androidutils.R.id.travel_so_btn);

			clock_in_so_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					performSOClockIn();
				}
			});

			clock_out_so_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					performSOClockOut();
				}
			});
			break_so_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					performSOBreak();
				}
			});
			travel_so_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					performSOTravel();
				}
			});
			// Each known status sets all four buttons. An unrecognized status leaves them as the
			// layout already had them.
			if(techStatus != null){
				if(techStatus.equalsIgnoreCase("Accepted")){
					travel_so_btn.setVisibility(View.VISIBLE);
					clock_in_so_btn.setVisibility(View.VISIBLE);
					clock_out_so_btn.setVisibility(View.GONE);
					break_so_btn.setVisibility(View.GONE);
				}
				else if(techStatus.equalsIgnoreCase("Travelling")){
					travel_so_btn.setVisibility(View.GONE);
					clock_in_so_btn.setVisibility(View.VISIBLE);
					clock_out_so_btn.setVisibility(View.GONE);
					break_so_btn.setVisibility(View.VISIBLE);
				}
				else if(techStatus.equalsIgnoreCase("Clocked-In")){
					travel_so_btn.setVisibility(View.VISIBLE);
					clock_in_so_btn.setVisibility(View.GONE);
					clock_out_so_btn.setVisibility(View.VISIBLE);
					break_so_btn.setVisibility(View.VISIBLE);
				}
				else if(techStatus.equalsIgnoreCase("Clocked-Out")){
					travel_so_btn.setVisibility(View.VISIBLE);
					clock_in_so_btn.setVisibility(View.VISIBLE);
					clock_out_so_btn.setVisibility(View.GONE);
					break_so_btn.setVisibility(View.VISIBLE);
				}
				else if(techStatus.equalsIgnoreCase("Break")){
					travel_so_btn.setVisibility(View.VISIBLE);
					clock_in_so_btn.setVisibility(View.VISIBLE);
					clock_out_so_btn.setVisibility(View.GONE);
					break_so_btn.setVisibility(View.GONE);
				}
			}
			if(respSchedule == null || respSchedule.getStatus() == null || respSchedule.getStatus().isEmpty()){
				techStatusBadgeLayout.setVisibility(View.GONE);
			}
		}
	}


	//-------------------Starting the Timer-------------------
	public void initializeTimer(){
		user_preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
		editor = user_preferences.edit();
		// -1 means no start time is stored under this key yet.
		timerPrefValue = user_preferences.getLong(timerPrefKey, -1);
		Log.i("Alex", "timerPrefKey id: "+ timerPrefKey);
		Log.i("Alex", "timerPrefValue id: "+ timerPrefValue);
		if (timerPrefValue == -1) {
			Calendar calendar = Calendar.getInstance();
			// This is epoch milliseconds, which does not depend on the calendar's time zone.
			// commit() writes it at once, so a recreated screen reads back the original start.
			timerPrefValue = calendar.getTimeInMillis();
			calendar.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
			editor.putLong(timerPrefKey, timerPrefValue);
			editor.commit();
		}
	}


	public void startTimer() {
		user_preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
		editor = user_preferences.edit();
		// The default here is 0, not -1. Without a prior initializeTimer call, the elapsed time is
		// measured from the epoch.
		timerPrefValue = user_preferences.getLong(timerPrefKey, 0);
		//set a new Timer
		timer = new Timer();

		//initialize the TimerTask's job
		initializeTimerTask();

		//run the TimerTask at once and then every second
		timer.schedule(timerTask, 0, 1000);
	}


	public void stoptimertask(View v) {
		//stop the timer, if it's not already null
		if (timer != null) {
			timer.cancel();
			// Clearing the field keeps a second stop call from cancelling again.
			timer = null;
		}
		// Method Call to remove timer pref
		removeTimerPref();
	}


	private void removeTimerPref(){
		SharedPreferences user_preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
		SharedPreferences.Editor editor = user_preferences.edit();
		// Removing the key makes the next initializeTimer store a fresh start time.
		editor.remove(timerPrefKey);
		editor.commit();
		stopResourceActivity();
	}




    /**
     * Builds the task that refreshes timerText with the time elapsed since timerPrefValue,
     * formatted as hours:minutes:seconds. Scheduling the task is left to the caller.
     */
    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                // update the elapsed time text on the UI thread
                handler.post(new Runnable() {
                    public void run() {
                        Calendar calendar = Calendar.getInstance();
                        // The text only updates while session info exists. Without it, the last
                        // shown value stays on screen.
                        if (CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this) != null) {
                            calendar.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTimezone()));
                            // getTimeInMillis is independent of the time zone set above, so the
                            // elapsed value is plain wall-clock milliseconds since timerPrefValue.
                            long timerValue = calendar.getTimeInMillis() - timerPrefValue;
                            if (timerText != null) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:SS");
                                try {
                                    NumberFormat f = new DecimalFormat("00");

                                    // Seconds and minutes wrap at 60, but hours do not. For
                                    // example, 3,725,000 ms gives 1 h, 2 min, 5 s, shown as
                                    // "01:02:05", and 90,000,000 ms shows as "25:00:00". "00" pads
                                    // to at least two digits without truncating, so 100 hours
                                    // prints "100".
                                    long sec = TimeUnit.MILLISECONDS.toSeconds(timerValue) % 60;
                                    long min = TimeUnit.MILLISECONDS.toMinutes(timerValue) % 60;
                                    long hour = TimeUnit.MILLISECONDS.toHours(timerValue);

                                    String diff = f.format(hour) + ":" + f.format(min) + ":" + f.format(sec);
                                    timerText.setText(diff);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    }
                });

            }
        };
    }



    /**
     * Returns only the time of day, formatted in the user's session time zone. For example, 0 ms
     * in UTC gives "00:00:00". Session info must be non-null.
     */
    public String getDateFromMillis(long d) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
        return f.format(d);
    }



    @Override
    public void loadSummaryCards() {


        // isHPClient selects between two layouts of the schedule summary. Only this branch sets
        // time zones and wires the reported-time card to the remote-assist page.
        if (isHPClient) {
            // The response schedule is fetched lazily, once, and reused on later calls. If the
            // fetch leaves it null, the labels are left untouched in this branch.
            if (respSchedule == null) {
                updateRespSch();
            }
            if (respSchedule != null) {
                try {
                    // The schedule strings are parsed in the user's session time zone but shown in
                    // the device's default zone. Date and time labels can therefore differ from
                    // the raw server values. Session info must be non-null here.
                    inputFormat.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    // Reading get(0) assumes the schedule has at least one event. Only
                    // ParseException is caught, so an empty event list is not handled here.
                    if (respSchedule.getScheduleEvents().get(0).getScheduledStartDate() != null) {
                        textStartTime.setText(getTimeSpanText(timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()))));
                        textStartDate.setText(dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate())));

                    }
                    if (respSchedule.getScheduleEvents().get(0).getScheduledEndDate() != null) {
                        textEndTime.setText(getTimeSpanText(timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()))));
                        textEndDate.setText(dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate())));

                    }


                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }


            reportedTimeText.setTypeface(typeFace);

            // The current text is read back and wrapped again by getLargeText. The empty-string
            // prefix only turns the value into a String.
            reportedTimeText.setText(getLargeText("" + reportedTimeText.getText().toString()));
            paymentValue.setText(getLargeText("" + paymentValue.getText().toString()));

            textStartTime.setTextSize(16);
            textEndTime.setTextSize(16);

            soTimeReportedCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String instantHelpUrl = "https://dev.remote-assist.example/open/team_page";

                    // ENV_NAME must be present. Only "prod" (any case) switches to the production
                    // URL, and every other value keeps the dev URL.
                    if (CommonUtilities.getInstance().getPropertyValueFromProperties(ServiceOrder_template_so.this, "organization_settings"
                            + ".properties", "ENV_NAME").equalsIgnoreCase("prod")) {
                        instantHelpUrl = "https://remote-assist.example/open/team_page";
                    }

                    Intent intent_instant_help = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(instantHelpUrl));
                    startActivity(intent_instant_help);
                }
            });

        } else {

            if (checkBlueStar()) {


                // The pattern is replaced before the schedule dates below are formatted, so in
                // this branch the start and end dates use it, e.g. "Tue 05, Mar 24". Moving this
                // after the schedule block would show the old pattern until the next call.
                dateFormat = new SimpleDateFormat("E dd, MMM yy");
                soTimeReportedCard.setVisibility(View.VISIBLE);
                reportedTimeTextLable.setText("Travel");
                // The travel value is filled only for "Completed" orders, compared
                // case-insensitively. Any other status leaves reportedTimeText as it was, and a
                // missing extn07Long shows "0".
                if (serviceOrder != null && serviceOrder.getEntityStatus() != null && serviceOrder.getEntityStatus().equalsIgnoreCase("Completed") ) {
                    if(serviceOrder.getExtension() != null && serviceOrder.getExtension().getExtn07Long() != null) {
                        reportedTimeText.setText(getLargeText("" + serviceOrder.getExtension().getExtn07Long()));
                    }else{
                        reportedTimeText.setText(getLargeText("" + "0"));
                    }
                }

            }
            if (respSchedule == null) {
                updateRespSch();
            }

            // This branch sets no time zones, so parsing and formatting use whatever zones
            // inputFormat and dateFormat already carry.
            if (respSchedule != null) {
                try {
                    if (respSchedule.getScheduleEvents().get(0).getScheduledStartDate() != null) {
                        textStartTime.setText(getTimeSpanText(timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()))));
                        textStartDate.setText(dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate())));
                    } else {
                        try {
                            textStartTime.setText(getTimeSpanText("N/A ."));
                            textStartDate.setText("WO Start Time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (respSchedule.getScheduleEvents().get(0).getScheduledEndDate() != null) {
                        textEndTime.setText(getTimeSpanText(timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()))));
                        textEndDate.setText(dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate())));
                    } else {
                        try {
                            textEndTime.setText(getTimeSpanText("N/A ."));
                            textEndDate.setText("WO End Time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            } else {

                // With no schedule at all, both ends show "N/A ." placeholders and the fixed "WO
                // Start/End Time" captions.
                try {
                    textStartTime.setText(getTimeSpanText("N/A ."));
                    textStartDate.setText("WO Start Time");
                    textEndTime.setText(getTimeSpanText("N/A ."));
                    textEndDate.setText("WO End Time");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // Clearing first keeps repeated calls to loadSummaryCards from stacking duplicate
        // requester, instruction and signature cards.
        if (serviceOrder != null && serviceOrder.getEntityStatus() != null) {
            other_card_layout.removeAllViews();
            if (serviceOrder != null) {
                ArrayList<View> srViewsList = new ArrayList<View>();
                // The pager adapter is replaced only when there is at least one service request.
                // With none, the pager keeps whatever adapter it had before.
                if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
                    for (int in = 0; in < serviceOrder.getServiceRequests().size(); in++) {
                        LinearLayout soCardLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_sr_card_layot, null);
                        // Each card receives its own index, one card per service request, in list
                        // order.
                        updateSRdata(soCardLayout, serviceOrder.getServiceRequests().get(in), in);
                        srViewsList.add(soCardLayout);
                    }
                    srCardsAdapter = new CardsPagerAdapter(this, srViewsList);
                    sr_card_pager.setAdapter(srCardsAdapter);
                }

                // getEntityType() must be non-null here. "ServiceQuote" entities get no requester
                // card and none of its call, message or map actions.
                if (!serviceOrder.getEntityType().equalsIgnoreCase("ServiceQuote")) {
                    LinearLayout reqLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_requester_card, null);
                    TextView call = (TextView) reqLayout.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
                    TextView location = (TextView) reqLayout.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
                    TextView email = (TextView) reqLayout.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);

                    if (isHPClient) {
                        email.setText(getResources().getString(R.string.icon_bubble));
                    }

                    call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(Intent.ACTION_DIAL);

                            if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null
                                    && serviceOrder.getRequester().getContact().getPhoneExt() != null && serviceOrder.getRequester().getContact().getPhoneExt()
                                    .trim().length() > 0) {

                                // The phone number and extension are joined with no separator. For
                                // example, phone "5550100" with extension "12" dials
                                // "tel:555010012". If no dialer resolves, nothing happens and no
                                // toast is shown.
                                intent.setData(Uri.parse("tel:"
                                        + serviceOrder.getRequester().getContact().getPhone() + serviceOrder.getRequester().getContact()
                                        .getPhoneExt().trim()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } else if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null
                                    && serviceOrder.getRequester().getContact().getPhone() != null) {
                                intent.setData(Uri.parse("tel:"
                                        + serviceOrder.getRequester().getContact().getPhone()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(ServiceOrder_template_so.this, "Phone number not available", Toast.LENGTH_LONG)
                                        .show();
                            }

                        }
                    });

                    email.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // For isHPClient the mail icon shows a bubble glyph and opens a new
                            // text activity in EntityActivity instead of sending an e-mail. The
                            // contact's phone goes along as "phNumber".
                            if (isHPClient) {
                                if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("entityType", "ServiceOrder");
                                    bundle.putString("title", "Activity");
                                    bundle.putBoolean("IS_FROM_INBOX", true);
                                    bundle.putBoolean("isCustomerContact", true);
                                    bundle.putString("entityCode", serviceOrder.getEntityCode());
                                    bundle.putString("entityId", "" + serviceOrder.getId());
                                    bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                                    // This second put under "entityType" overwrites the
                                    // "ServiceOrder" put above. EntityActivity receives
                                    // serviceOrder.getEntityType().
                                    bundle.putString("entityType", serviceOrder.getEntityType());
                                    bundle.putString("ACTIVITY_TYPE_NAME", "text");
                                    bundle.putString("ACTIVITY_TYPE_MODE", "new");
                                    bundle.putString("phNumber", serviceOrder.getRequester().getContact().getPhone());
                                    Intent intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null
                                        && serviceOrder.getRequester().getContact().getEmail() != null) {
                                    // SENDTO with a bare "mailto:" URI limits the choice to mail
                                    // apps. The recipient travels in EXTRA_EMAIL. A missing mail
                                    // app is reported by toast rather than thrown.
                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    String[] recipients = {serviceOrder.getRequester().getContact().getEmail()};
                                    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    intent.putExtra(Intent.EXTRA_TEXT, "");
                                    intent.setData(Uri.parse("mailto:"));
                                    try {
                                        startActivityForResult(Intent.createChooser(intent, "Send e-mail"), 1);
                                    } catch (ActivityNotFoundException ex) {
                                        Toast.makeText(ServiceOrder_template_so.this, "No e-mail apps to perform this Action", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } else {
                                    Toast.makeText(ServiceOrder_template_so.this, "No e-mail address found", Toast.LENGTH_SHORT).show();
                                }
                            }


                        }
                    });

                    location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the first service request's address is used. This needs
                            // getServiceRequests() to be non-null and non-empty, which nothing on
                            // this path checks.
                            String address = getCustomerAddressString(serviceOrder.getServiceRequests().get(0));
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address));
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            // If the Maps app is not installed, this falls back to a browser map
                            // URL. The round action icon further down has no such fallback.
                            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(mapIntent);
                            } else {
                                String map = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
                                Uri webMap = Uri.parse(map);
                                Intent mapIntent1 = new Intent(Intent.ACTION_VIEW, webMap);
                                startActivity(mapIntent1);
                            }
                        }
                    });

                    // Tenant "csmd" (case-insensitive) gets no requester card. When there is no
                    // config source or no tenant code, the card is shown.
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                        if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
                                .equalsIgnoreCase("csmd")) {

                        } else {
                            populateRequesterDetails(reqLayout);
                            other_card_layout.addView(reqLayout);
                        }
                    } else {
                        populateRequesterDetails(reqLayout);
                        other_card_layout.addView(reqLayout);
                    }


                }
                // Rebuilt from scratch on each call. The comment, attachment and message icons
                // each open a new EntityActivity entry of their own type, or the activity list.
                if (isHPClient) {
                    actvt_card_layout.removeAllViews();
                    actvt_card_layout.setVisibility(View.VISIBLE);
                    LinearLayout actvtLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.actvity_card, null);
                    TextView activity_comments = (TextView) actvtLayout.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_cmts);
                    if (isHPClient) {
                        activity_comments.setText(getResources().getString(R.string.icon_file_text));
                    }
                    activity_comments.setTypeface(typeFace);

                    TextView activity_attach = (TextView) actvtLayout.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_atmt);
                    activity_attach.setTypeface(typeFace);


                    TextView activity_sms = (TextView) actvtLayout.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_sms);
                    activity_sms.setTypeface(typeFace);
                    actvt_card_layout.addView(actvtLayout);

                    activity_sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showActivityListDialog();
                        }
                    });
                    activity_attach.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("entityType", "ServiceOrder");
                            bundle.putString("title", "Activity");
                            bundle.putBoolean("IS_FROM_INBOX", true);
                            bundle.putString("entityCode", serviceOrder.getEntityCode());
                            bundle.putString("entityId", "" + serviceOrder.getId());
                            bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                            // "entityType" is put twice. The later value,
                            // serviceOrder.getEntityType(), is the one sent.
                            bundle.putString("entityType", serviceOrder.getEntityType());
                            bundle.putString("ACTIVITY_TYPE_NAME", "attachment");
                            bundle.putString("ACTIVITY_TYPE_MODE", "new");
                            Intent intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    activity_comments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("entityType", "ServiceOrder");
                            bundle.putString("title", "Activity");
                            bundle.putBoolean("IS_FROM_INBOX", true);
                            bundle.putString("entityCode", serviceOrder.getEntityCode());
                            bundle.putString("entityId", "" + serviceOrder.getId());
                            bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                            // "entityType" is put twice. The later value,
                            // serviceOrder.getEntityType(), is the one sent.
                            bundle.putString("entityType", serviceOrder.getEntityType());
                            bundle.putString("ACTIVITY_TYPE_NAME", "comment");
                            bundle.putString("ACTIVITY_TYPE_MODE", "new");
                            Intent intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });


                }


            }


            // For tenant "edax", both the instruction and signature layouts are always added, even
            // when neither has data to fill.
            if ((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
                    .equalsIgnoreCase("edax"))) {

                LinearLayout instructionsLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_instruction_acceptance, null);
                LinearLayout signatureLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);

                // adding Instructions card
                if (serviceOrder.getReasons() != null && serviceOrder.getReasons().size() > 0 && serviceOrder.getReasons().get(0) != null && serviceOrder.getReasons().get(0).getReasonType() != null && serviceOrder.getReasons().get(0).getReasonType().equalsIgnoreCase("Special-Instructions")) {

                    CardView instructionCard = (CardView) instructionsLayout.findViewById(com.selvimex.androidutils.R.id.instructions_card_view);
                    TextView txtReason = (TextView) instructionsLayout.findViewById(com.selvimex.androidutils.R.id.txtReason);
                    TextView txtReasonDescription = (TextView) instructionsLayout.findViewById(com.selvimex.androidutils.R.id.txtReasonDescription);
                    txtReason.setText(serviceOrder.getReasons().get(0).getReasonCode());
                    txtReasonDescription.setText(serviceOrder.getReasons().get(0).getReasonDesc());
                    instructionCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetailsScreen(8, 0);
                        }
                    });
                }


                if (serviceOrder.getAttachments() != null && serviceOrder.getAttachments().size() > 0) {

                    CardView signatureCard = (CardView) signatureLayout.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);

                    for(int attachmentIndex = 0; attachmentIndex < serviceOrder.getAttachments().size(); attachmentIndex++) {

                        // The first "CustomerSignature" attachment wins, and later ones are
                        // ignored. Each attachment's getType() must be non-null.
                        if (serviceOrder.getAttachments().get(attachmentIndex).getType().equalsIgnoreCase("CustomerSignature")) {

                            ImageView imgCustomerSignature = (ImageView) signatureLayout.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);

                            // The image is fetched from the server's attachment endpoint. The
                            // display name and the stored name are passed as fileName and
                            // generatedFileName.
                            String loadURL = CommonUtilities.getInstance().getBaseURL(this) + "/attachment/file?fileName="
                                    + serviceOrder.getAttachments().get(attachmentIndex).getName() +
                                    "&generatedFileName=" +
                                    serviceOrder.getAttachments().get(attachmentIndex).getUrl();

                            Glide.with(this).load(loadURL).into(imgCustomerSignature);

                            break;
                        }
                    }

                    signatureCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetailsScreen(9, 0);
                        }
                    });
                }

                other_card_layout.addView(instructionsLayout);
                other_card_layout.addView(signatureLayout);
            }


            // Tenant "1csmd" gets only a signature card, and both the card and its outer layout
            // open the same details screen.
            if ((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
                    .equalsIgnoreCase("1csmd"))) {

                LinearLayout signatureLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);

                if (serviceOrder.getAttachments() != null && serviceOrder.getAttachments().size() > 0) {

                    CardView signatureCard = (CardView) signatureLayout.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);

                    for(int attachmentIndex = 0; attachmentIndex < serviceOrder.getAttachments().size(); attachmentIndex++) {

                        if (serviceOrder.getAttachments().get(attachmentIndex).getType().equalsIgnoreCase("CustomerSignature")) {

                            ImageView imgCustomerSignature = (ImageView) signatureLayout.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);

                            String loadURL = CommonUtilities.getInstance().getBaseURL(this) + "/attachment/file?fileName="
                                    + serviceOrder.getAttachments().get(attachmentIndex).getName() +
                                    "&generatedFileName=" +
                                    serviceOrder.getAttachments().get(attachmentIndex).getUrl();

                            Glide.with(this).load(loadURL).into(imgCustomerSignature);

                            break;
                        }
                    }

                    signatureCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetailsScreen(8, 0);
                        }
                    });
                    signatureLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetailsScreen(8, 0);
                        }
                    });
                }

                other_card_layout.addView(signatureLayout);
            }

        } else if (serviceOrder != null && serviceOrder.getEntityStatus() != null
                && !serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")
                && serviceOrder.getEntityStatus().equalsIgnoreCase("In Work")) {
        }

        textRoundActionIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This stores the whole order's address in customerAddress. Nothing happens when
                // Maps cannot handle the intent.
                customerAddress = getCustomerAddressString(serviceOrder);
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(customerAddress));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        });
        textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or all-blank dispatcherContact counts as missing and shows a toast
                // instead of opening the dialer.
                if (dispatcherContact != null && dispatcherContact.trim().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + dispatcherContact));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        textRoundActionIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or all-blank customerContact counts as missing and shows a toast
                // instead of opening the dialer.
                if (customerContact != null && customerContact.trim().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + customerContact));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // A new dialog is built on each tap. Its confirm button sends "Accept" to
        // updateTechStatusAndRefresh.
        accept_so_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog summaryDialog = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);

                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.dialog_confirmation_layout, null);
                summaryDialog.setContentView(dialogView);

                TextView confirmationMsgText = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.confirmationMsgText);
                // "$$" in confirm_msg is the placeholder for the action word, replaced here with
                // "Accept".
                String msg = getResources().getString(com.selvimex.androidutils.R.string.confirm_msg).replace("$$", "Accept");
                confirmationMsgText.setText(msg);

                TextView close_icon = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.close_icon);
                close_icon.setTypeface(typeFace);
                close_icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        summaryDialog.dismiss();

                    }
                });

                Button confirmButton = (Button) dialogView.findViewById(com.selvimex.androidutils.R.id.confirmButton);
                confirmButton.setBackgroundColor(getResources().getColor(com.selvimex.androidutils.R.color.so_accept));
                confirmButton.setText(com.selvimex.androidutils.R.string.accept_text);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is dismissed before the status update so that it is not left
                        // open over the refreshed screen.
                        summaryDialog.dismiss();
                        updateTechStatusAndRefresh("Accept");
                    }
                });

                //Other dialog settings
                summaryDialog.setCancelable(false);
                // setCanceledOnTouchOutside(true) also turns cancelable back on, so the
                // setCancelable(false) just above does not hold. Back or a touch outside closes
                // the dialog without calling updateTechStatusAndRefresh.
                summaryDialog.setCanceledOnTouchOutside(true);
                summaryDialog.getWindow().setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
                summaryDialog.show();
            }

        });

        // A new dialog is built on each tap. Its confirm button sends "Reject" to
        // updateTechStatusAndRefresh.
        reject_so_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog summaryDialog = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);

                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.dialog_confirmation_layout, null);
                summaryDialog.setContentView(dialogView);

                TextView confirmationMsgText = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.confirmationMsgText);
                String msg = getResources().getString(com.selvimex.androidutils.R.string.confirm_msg).replace("$$", "Reject");
                confirmationMsgText.setText(msg);

                TextView close_icon = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.close_icon);
                close_icon.setTypeface(typeFace);
                close_icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        summaryDialog.dismiss();

                    }
                });

                Button confirmButton = (Button) dialogView.findViewById(com.selvimex.androidutils.R.id.confirmButton);
                confirmButton.setBackgroundColor(getResources().getColor(com.selvimex.androidutils.R.color.so_reject));
                confirmButton.setText(com.selvimex.androidutils.R.string.reject_text);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is dismissed before the status update so that it is not left
                        // open over the refreshed screen.
                        summaryDialog.dismiss();
                        updateTechStatusAndRefresh("Reject");
                    }
                });

                //Other dialog settings
                summaryDialog.setCancelable(false);
                // As in the accept dialog, setCanceledOnTouchOutside(true) makes the dialog
                // cancelable again after setCancelable(false). Dismissing it this way sends no
                // "Reject".
                summaryDialog.setCanceledOnTouchOutside(true);
                summaryDialog.getWindow().setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
                summaryDialog.show();
            }

        });


    }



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
                                    List<AppMessage> serviceEntityMsg = mizeResponse.getMeta().getAppMessages();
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
                                        List<AppMessage> serviceEntityMsg = mizeResponse.getMeta().getAppMessages();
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
                                List<AppMessage> serviceEntityMsg = mizeResponse.getMeta().getAppMessages();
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
                                    List<AppMessage> serviceEntityMsg1 = mizeResponse.getMeta().getAppMessages();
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



  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      // The order is parsed again from domObjJSonString each time the menu is built, so every
      // visibility rule below reflects the JSON as it is now.
      serviceOrder=getGson().fromJson(domObjJSonString, ServiceEntity.class);
      // Only one of the three branches runs. Each branch inflates its own menu resource and
      // applies its own visibility rules.
      if(checkBlueStar()){
          inflater.inflate(com.selvimex.androidutils.R.menu.so_template_menu_bluestar, menu);
          enableBlueStarMenuOption(menu);
      }else if(isHPClient){
          inflater.inflate(com.selvimex.androidutils.R.menu.so_template_menu, menu);
          enableHPMenuOption(menu);
          initializeOfflineMenu(menu);
      }
      else{
          inflater.inflate(com.selvimex.androidutils.R.menu.so_template_menu, menu);
          //set menu options and visibility based on roles if the menu options roles JSON is available
          String menuOptionsRolesJSON = Utils.getInstance().getMenuOptionsRolesJson(this);
          // If a menu options roles JSON is present, enableMenuOptionsBasedOnRoles alone sets
          // visibility for this MODE. None of the hard-coded rules in the else branch apply in
          // that case.
          if(menuOptionsRolesJSON != null){
              enableMenuOptionsBasedOnRoles(MODE, menu);
          }else {
              // Cancel is shown only for an order already saved (id above 0), outside MODE 3,
              // whose status is InWork or Stop Work. The comparison ignores case.
              if(MODE != 3 && serviceOrder!=null && serviceOrder.getId()!=null&&serviceOrder.getId()>0
                  && serviceOrder.getEntityStatus()!=null && (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")
                  ||serviceOrder.getEntityStatus().equalsIgnoreCase("Stop Work"))){
                  menu.findItem(R.id.mode_cancel).setVisible(true);
              }else{
                  menu.findItem(R.id.mode_cancel).setVisible(false);
              }

              if(MODE != 3 && serviceOrder!=null && serviceOrder.getId()!=null&&serviceOrder.getId()>0 &&
                  (AccessControlManager.getInstance().isAccessAllowed(this, "SERVICE_ORDER_CLOSE", "SO_CLOSE_SAVE_STATUS", serviceOrder.getEntityStatus()))||
                          (AccessControlManager.getInstance().isAccessAllowed(this, "SO_CLOSE_USER_SAVE", "SO_CLOSE_USER_SAVE_STATUS", serviceOrder.getEntityStatus()))){
                  menu.findItem(R.id.mode_closed).setVisible(true);
              }else{
                  menu.findItem(R.id.mode_closed).setVisible(false);
              }

              // Steps from here call serviceOrder.getEntityStatus() without a null check, so the
              // order and its status must be non-null. Later steps override earlier ones, so the
              // order of these blocks decides the final visibility.
              if (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("technician")) {
                  // When the FEATURE_DISABLE_TECH_ACTIONS feature is included, technicians lose
                  // the attendance report.
                  if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_TECH_ACTIONS")){
                      menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  }
                  else{
                      menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(true);
                  }

                  // Disable attendance for CSMD
                  if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                      CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                      CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  }

                  if (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")) {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
                      menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
                  }
                  else{
                      menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);
                      menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
                  }
                  menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);

                  // Technicians can reject only while the status is Allocated, InWork or Accepted.
                  if (serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated")
                          || serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")
                          || serviceOrder.getEntityStatus().equalsIgnoreCase("Accepted")) {
                      menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
                  } else {
                      menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
                  }

                  if (serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {
                      menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
                  }

                  // For the mathis client in MODE 4, Waiting for parts is offered unless the order
                  // is already in that status.
                  if (Utils.getInstance().isAClient("mathis") && MODE == 4
                          && !serviceOrder.getEntityStatus().equalsIgnoreCase("Waiting for parts")) {
                      menu.findItem(com.selvimex.androidutils.R.id.mode_waiting_for_parts).setVisible(true);
                  }
                  if (Utils.getInstance().isAClient("mathis") && MODE == 4) {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_reason).setVisible(true);
                  }
                  if (Utils.getInstance().isAClient("mathis") && MODE == 4
                          && serviceOrder != null && (serviceOrder.getEntityStatus() != null &&
                          serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") ||
                          serviceOrder.getEntityStatus().equalsIgnoreCase("Stop Work"))) {
                      menu.findItem(R.id.menu_copy).setVisible(false);
                      menu.findItem(R.id.menu_attendance_report).setVisible(false);
                      menu.findItem(R.id.menu_delete).setVisible(false);
                  }
              } else {
                  // Users outside the technician group never see attendance or reject. Delete is
                  // also hidden once the order is Completed.
                  menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
                  if (serviceOrder != null && serviceOrder.getEntityStatus() != null &&
                          serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
                  }

              }
              // This applies to every group. An InWork order offers Stop Work in place of In Work.
              if (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")) {
                  menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
              }


              // MODE 3 comes after the status rules, so it overrides them. It hides editing and
              // workflow actions but keeps print, invoice and copy. The Completed and mathis
              // blocks below can still hide more.
              if (MODE == 3) {
                  menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(true);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_waiting_for_parts).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_reason).setVisible(false);
              }
              // MODE 5 leaves Save as the main action and hides printing, copying, creation and
              // workflow items.
              if (MODE == 5) {
                  menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_waiting_for_parts).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_reason).setVisible(false);
              }
              // On a Completed order, Claim is offered only when no related entity has type Claim
              // (case ignored). The loop stops at the first match. An empty relation list leaves
              // Claim visible.
              if (serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {
                  boolean isClaimExists = false;
                  for (Relation relation : serviceOrder.getEntityRelationList()) {
                      if (relation.getEntityType().equalsIgnoreCase("Claim")) {
                          isClaimExists = true;
                          break;
                      }
                  }
                  if (isClaimExists) {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
                  } else {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(true);
                  }
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
              }
              // This block runs last, so for the mathis client these items stay hidden whatever
              // the mode or status set earlier.
              if (Utils.getInstance().isAClient("mathis")) {
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
              }
          }
          // Offline menu items are set up after all visibility rules, in both the roles-driven
          // path and the hard-coded path.
          initializeOfflineMenu(menu);
      }
      // Returning true makes the system display the menu.
      return true;
  }


  /**
   * Hides every managed item first, then shows only the items allowed for the current status. A
   * status that matches none of the branches leaves all these items hidden.
   */
  private void enableHPMenuOption(Menu menu){

      menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_submit).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
      // The completion item stays in the menu under the title Submit. It is hidden here and shown
      // again by the status branches.
      menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false).setTitle("Submit");
      menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_offline_completed).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_offline_incomplete).setVisible(false);

      menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);

      // Only users whose SERVICE_ORDER group is "company" count as admin. This affects only the
      // InReview branch.
      final boolean isAdmin = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company");

      // InWork, Allocated, Rework and Reopen show the same full set of actions. InWork differs
      // only in leaving In Work hidden.
      if(serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);

      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);

      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Rework") || serviceOrder.getEntityStatus().equalsIgnoreCase("Reopen")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);

      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Stop Work")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);


      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")){

          // For InReview, admins can still save and complete. Everyone else can only print.
          if(isAdmin){

              menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
              menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
              menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
              menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);

          }else{

              menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
              menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);

          }


      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);

      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("unallocated")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);

      }
  }



    /**
     * Sets which service order menu items are visible based on order status, id, MODE, user group
     * and access rules. Some branches only show an item and never hide it, so visibility set
     * earlier can carry over.
     */
    private void enableBlueStarMenuOption(Menu menu) {
        MenuItem item_save;
        MenuItem item_copy;
        MenuItem item_cancel;
        MenuItem item_accept;
        MenuItem item_reject;
        MenuItem item_print_st;
        MenuItem item_create_mr;
        MenuItem item_assign;
        MenuItem item_start_work;
        MenuItem item_completed;
        MenuItem item_create_chklist;
        MenuItem item_create_fgr;

        item_save = menu.findItem(R.id.menu_save);
        item_copy = menu.findItem(R.id.menu_copy);
        item_cancel = menu.findItem(R.id.menu_cancel);
        item_accept = menu.findItem(R.id.menu_accept);
        item_reject = menu.findItem(R.id.menu_reject);
        item_print_st = menu.findItem(R.id.menu_print_st);
        item_create_mr = menu.findItem(R.id.menu_create_mr);
        item_assign = menu.findItem(R.id.menu_assign);
        item_start_work = menu.findItem(R.id.menu_start_work);
        item_completed = menu.findItem(R.id.menu_completed);
        item_create_chklist = menu.findItem(R.id.menu_create_insp);
        item_create_fgr = menu.findItem(R.id.menu_create_fgr);


        // The SERVICE_ORDER group name is compared case-insensitively, so at most one of these
        // three flags is true.
        boolean isTechnician = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician");
        boolean isAdmin = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("company");
        boolean isSDE = Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("sde");

        try {
            // With no order or no status nothing is changed, and every item keeps the visibility
            // it had in the menu.
            if (serviceOrder != null && serviceOrder.getEntityStatus() != null) {
                // MODE 3 is handled like a closed status. Both spellings of dispatch rejected are
                // matched.
                if (MODE == 3 || serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled") || serviceOrder.getEntityStatus().equalsIgnoreCase("Deleted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")
                        || serviceOrder.getEntityStatus().equalsIgnoreCase("Completed") || serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected")) {
                    item_save.setVisible(false);

                    if (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")) {
                        // Admin and SDE users may still save a dispatch-rejected order, even in
                        // MODE 3.
                        if (isAdmin || isSDE)
                            item_save.setVisible(true);
                    }
                } else {
                    item_save.setVisible(true);

                    // Technicians cannot save once the order is Dispatched or DispatchAccepted.
                    if (isTechnician && (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched"))) {
                        item_save.setVisible(false);
                    }
                }

                if (AccessControlManager.getInstance().isUserRoleExist(ServiceOrder_template_so.this, Arrays.asList(Access_Control_Key_Constants.SO_COPY_ROLES_BLSTR))) {
                    // Copy needs both the role and a saved order with a positive id.
                    if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0)
                        item_copy.setVisible(true);
                    else
                        item_copy.setVisible(false);
                } else {
                    item_copy.setVisible(false);
                }

                if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_CANCEL_BLSTR", "SO_CANCEL_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                    item_cancel.setVisible(true);
                } else {
                    item_cancel.setVisible(false);
                }

                if (serviceOrder.getId() != null && serviceOrder.getId() > 0 && MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_ASSIGN_BLSTR", "SO_ASSIGN_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                    if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
                        if (serviceOrder.getServiceRequests().get(0).getRequestType() != null && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) {
                            // An empty provider type counts as non-branch. Branch providers never
                            // get Assign.
                            if (serviceOrder.getProvider() != null && (serviceOrder.getProvider().getTypeCode().isEmpty() || !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))) {
                                item_assign.setVisible(true);
                                if (isTechnician && serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted")) {
                                    item_assign.setVisible(false);
                                }
                            } else {
                                item_assign.setVisible(false);
                            }
                        } else {
                            item_assign.setVisible(false);
                        }
                    } else {
                        item_assign.setVisible(false);
                    }
                } else {
                    item_assign.setVisible(false);
                }

                if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_ACCEPT_BLSTR", "SO_ACCEPT_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                    item_accept.setVisible(true);
                    // Technicians are not offered Accept on a Dispatched order, even when the
                    // access rule allows it.
                    if (isTechnician && serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched")) {
                        item_accept.setVisible(false);
                    }
                } else {
                    item_accept.setVisible(false);
                }
                // Start Work has two routes. A non-branch provider is checked against the normal
                // status key, and a branch provider against the branch status key. Maintenance
                // requests never qualify.
                if (MODE != 3 && serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0
                        && serviceOrder.getServiceRequests().get(0).getRequestType() != null
                        && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")
                        && ((AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_START_WORK_BLSTR", "SO_START_WORK_STATUS_BLSTR", serviceOrder.getEntityStatus())
                        && (serviceOrder.getProvider() != null && (serviceOrder.getProvider().getTypeCode().isEmpty() || !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))))
                        || (AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_START_WORK_BLSTR", "SO_START_WORK_STATUS_BRANCH_BLSTR", serviceOrder.getEntityStatus())
                        && (serviceOrder.getProvider() != null && !serviceOrder.getProvider().getTypeCode().isEmpty() && serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))))) {
                    item_start_work.setVisible(true);
                } else {
                    item_start_work.setVisible(false);
                }

                // Resolved shows Completed even in MODE 3 or when the access rule denies it. If
                // the first request is missing or is Maintenance, the item is not hidden; it keeps
                // the visibility it already had.
                if ((MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_COMPLETED_BLSTR", "SO_COMPLETED_STATUS_BLSTR", serviceOrder.getEntityStatus()))
                        || (serviceOrder.getEntityStatus().equalsIgnoreCase("Resolved"))) {
                    if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestType() != null
                            && !serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) {
                        item_completed.setVisible(true);
                    }
                } else {
                    item_completed.setVisible(false);
                }

                if (MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_REJECT_BLSTR", "SO_REJECT_STATUS_BLSTR", serviceOrder.getEntityStatus())) {
                    item_reject.setVisible(true);
                    if (isTechnician && (serviceOrder.getEntityStatus().equalsIgnoreCase("DispatchAccepted") || serviceOrder.getEntityStatus().equalsIgnoreCase("Dispatched"))) {
                        item_reject.setVisible(false);
                    }
                } else {
                    item_reject.setVisible(false);
                }

                // This runs after the reject block, so a technician on an allocated order gets
                // Reject back even when the lines above hid it.
                if (MODE != 3 && isTechnician && serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("allocated")) {
                    item_reject.setVisible(true);
                }

                // Print depends only on a positive id and ignores MODE and status.
                if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    item_print_st.setVisible(true);
                } else {
                    item_print_st.setVisible(false);
                }

                if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    if (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("MaterialPending")) {
                        // This only ever shows the item. A saved order in another status, or one
                        // whose material request already exists, keeps its current visibility.
                        if (isMRExists() == false)
                            item_create_mr.setVisible(true);
                    }
                } else {
                    item_create_mr.setVisible(false);
                }


                if ((MODE != 3 && AccessControlManager.getInstance().isAccessAllowed(ServiceOrder_template_so.this, "SO_CREATE_CHECKLIST_BLSTR", "SO_CREATE_CHECKLIST_STATUS_BLSTR", serviceOrder.getEntityStatus()))) {
                    if (serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                        if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0 && serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getRequestType() != null
                                && serviceOrder.getServiceRequests().get(0).getRequestType().equalsIgnoreCase("Maintenance")) {

                            // Users holding the inspection roles may create a checklist only for a
                            // branch provider. Other users need no provider check.
                            if (AccessControlManager.getInstance().isUserRoleExist(ServiceOrder_template_so.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_INSP_ROLES_BLSTR))) {
                                if (serviceOrder.getProvider() != null && (serviceOrder.getProvider().getTypeCode() != null && serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch"))) {
                                    if (isCheckListExists() == false)
                                        item_create_chklist.setVisible(true);
                                }
                            } else if (isCheckListExists() == false) {
                                item_create_chklist.setVisible(true);
                            }
                        }
                    }
                } else {
                    item_create_chklist.setVisible(false);
                }

                // Create FGR needs a saved order and an FGR role, and it is withheld from anyone
                // who also holds a no-FGR role.
                if (MODE != 3 &&
                        (serviceOrder.getId() != null && serviceOrder.getId() > 0 && AccessControlManager.getInstance().isUserRoleExist(ServiceOrder_template_so.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_FGR_ROLES_BLSTR)) && !AccessControlManager.getInstance().isUserRoleExist(ServiceOrder_template_so.this, Arrays.asList(Access_Control_Key_Constants.SO_CREATE_NO_FGR_ROLES_BLSTR)))
                        ) {
                    if (!serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled") && serviceOrder.getRequester() != null && serviceOrder.getRequester().getTypeCode() != null && !serviceOrder.getRequester().getTypeCode().isEmpty()) {
                        if ((serviceOrder.getProvider() != null && (serviceOrder.getProvider().getTypeCode() != null && !serviceOrder.getProvider().getTypeCode().isEmpty()) && !CatalogUtils.getInstance().isValidCatalogEntryCode(ServiceOrder_template_so.this, "ReturnLocationType", serviceOrder.getProvider().getTypeCode()))
                        ) {
                            item_create_fgr.setVisible(false);
                        }
                        if (isFGRExists() == false) {
                            item_create_fgr.setVisible(true);
                        }
                    }
                } else {
                    item_create_fgr.setVisible(false);
                }
            }
        } catch (Exception ex) {
            // Any exception ends the method, so every item after the failing step keeps whatever
            // visibility the menu already had.
            ex.printStackTrace();
        }
    }


    /**
     * Returns true when the first product already has a ReturnRequest relation, or when it lacks a
     * serial number or model.
     */
    private boolean isFGRExists() {
        List<ServiceEntityRequest> serviceEntityRequestList;
        List<Relation> entityRelationList;
        serviceEntityRequestList = serviceOrder.getServiceRequests();
        if (serviceEntityRequestList != null && serviceEntityRequestList.size() > 0 && serviceEntityRequestList.get(0) != null && serviceEntityRequestList.get(0).getProduct() != null &&
                serviceEntityRequestList.get(0).getProduct().size() > 0) {

            // A first product missing its serial number or model counts as already having a return
            // request, which keeps Create FGR from being shown here.
            if (serviceEntityRequestList.get(0).getProduct().get(0).getSerialNumber() == null || serviceEntityRequestList.get(0).getProduct().get(0).getModel() == null) {
                return true;
            } else {
                // Only the first product of the first request is searched for a ReturnRequest
                // relation.
                entityRelationList = serviceEntityRequestList.get(0).getProduct().get(0).getEntityRelationList();
                if (entityRelationList != null && entityRelationList.size() > 0) {

                    for (int index = 0; index < entityRelationList.size(); index++) {
                        Relation relation = entityRelationList.get(index);
                        if (relation.getEntityType().equalsIgnoreCase("ReturnRequest")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Returns true when the order already has an InspectionForm relation, or when there is no
     * usable first product to inspect.
     */
    private boolean isCheckListExists() {
        List<ServiceEntityRequest> serviceEntityRequestList;
        List<Relation> entityRelationList;
        serviceEntityRequestList = serviceOrder.getServiceRequests();
        if (serviceEntityRequestList != null && serviceEntityRequestList.size() > 0 && serviceEntityRequestList.get(0) != null && serviceEntityRequestList.get(0).getProduct() != null &&
                serviceEntityRequestList.get(0).getProduct().size() > 0) {

            // A first product missing its serial number or model counts as already having a
            // checklist, so Create Checklist is not offered.
            if (serviceEntityRequestList.get(0).getProduct().get(0).getSerialNumber() == null || serviceEntityRequestList.get(0).getProduct().get(0).getModel() == null) {
                return true;
            } else {
                // Inspection forms are looked up in the order's own relations, not in the
                // product's.
                entityRelationList = serviceOrder.getEntityRelationList();
                if (entityRelationList != null && entityRelationList.size() > 0) {

                    for (int index = 0; index < entityRelationList.size(); index++) {
                        Relation relation = entityRelationList.get(index);
                        if (relation.getEntityType().equalsIgnoreCase("InspectionForm")) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // With no request or no product this also reports a checklist as existing. isFGRExists
            // returns false in the same case.
            return true;
        }
        return false;
    }


    /**
     * Returns true when no request or part needs a material request, including when there are no
     * requests at all. It returns false only for a ship part flagged Y that has no relations.
     */
    private boolean isMRExists() {
        if (serviceOrder != null && serviceOrder.getServiceRequests() != null
                && serviceOrder.getServiceRequests().size() > 0) {
            List<ServiceEntityRequest> serviceEntityRequests = serviceOrder.getServiceRequests();
            for (ServiceEntityRequest serviceEntityRequest : serviceEntityRequests) {
                if (serviceEntityRequest.getParts() != null && serviceEntityRequest.getParts().size() > 0) {
                    for (ServiceEntityRequestPart part : serviceEntityRequest.getParts()) {
                        // A single shippable part with no relations means no material request
                        // exists yet, so Create MR may be offered.
                        if (part.getIsShipPart().equalsIgnoreCase("Y") && (part.getEntityRelationList() == null || (part.getEntityRelationList() != null && part.getEntityRelationList().size() == 0))) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }



    private void enableMenuOptionsBasedOnRoles(int MODE, Menu menu) {
        //Don't display the video call icon.
        menu.findItem(R.id.menu_on_video).setVisible(false);
        //Hide the offline sync ready actions.
        menu.findItem(R.id.menu_offline_completed).setVisible(false);
        menu.findItem(R.id.menu_offline_incomplete).setVisible(false);
        // Everything mode-specific runs only inside this check, so serviceOrder and its status are
        // non-null for the whole switch. When either is null, only the video and offline items
        // above are hidden, and the rest of the menu keeps its defaults.
        if(serviceOrder!=null  && serviceOrder.getEntityStatus() != null) {
            // The privilege JSON is read once and reused by every check below. Each check is keyed
            // by "ServiceOrder", an action code and the current entity status.
            String jsonPrivilege = Utils.getInstance().getMenuOptionsRolesJson(this);
            //Check internet is available or not.
            boolean internetAvailable = ConnectionManager.getInstance().isInternetAvailable(this);
            //Check, current activity is view only.
            // If this is view only, no need to any action.
            boolean isViewOnly = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "VIEW_ONLY", serviceOrder.getEntityStatus());
            //Check the admin and user privileges for the current record status.
            boolean resultOfAdmin = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "IS_ADMIN", serviceOrder.getEntityStatus());
            Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "IS_USER", serviceOrder.getEntityStatus());
             //Check Flag - Current status can lead to Save button.
        boolean saveFnlFlg = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "SAVE", serviceOrder.getEntityStatus());
        // Each mode first hides its actions, then shows the ones allowed. Any step that shows an
        // item must stay after the hiding block, or it would be hidden again.
        switch (MODE) {
            // Mode 3 shows print actions and, where privileges allow, Copy and create inspection.
            // Every other action stays hidden.
            case 3:
                //Don't display traditional action button
                menu.findItem(R.id.mode_reject).setVisible(false);
                menu.findItem(R.id.menu_completed).setVisible(false);
                menu.findItem(R.id.mode_in_work).setVisible(false);
                menu.findItem(R.id.mode_save).setVisible(false);
                menu.findItem(R.id.mode_submit).setVisible(false);
                menu.findItem(R.id.menu_create_insp).setVisible(false);
                menu.findItem(R.id.mode_stop_work).setVisible(false);
                menu.findItem(R.id.menu_create_po).setVisible(false);
                //Display print actions.
                menu.findItem(R.id.mode_print_pdf).setVisible(true);
                menu.findItem(R.id.mode_print_invoice).setVisible(true);
                //By default we have disabled all not allowed actions that has been configured in the menu already.
                //1. Disable Copy action
                menu.findItem(R.id.menu_copy).setVisible(false);
                //2. Disable Create Return action
                menu.findItem(R.id.menu_create_return).setVisible(false);
                //3. Disable - delete
                menu.findItem(R.id.menu_delete).setVisible(false);
                //4. Disable - Claim
                menu.findItem(R.id.menu_claim).setVisible(false);
                //5. Disable Capture Signature option.
                menu.findItem(R.id.mode_signature).setVisible(false);
                //Show copy menu, only if needed.
                if (internetAvailable && serviceOrder != null) {
                    //If ID is null, don't display the copy button
                    if ((serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                        //Visible only when the current entityStatus allows it.
                        boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "COPY", serviceOrder.getEntityStatus());
                        if (isAllowed) {
                            menu.findItem(R.id.menu_copy).setVisible(true);
                        }
                    }
                }
                //Show create inspection, if needed.
                if(Utils.getInstance().isAClient("csmd")) {
                    if (internetAvailable && serviceOrder != null) {
                        //If ID is null, don't display the create inspection
                        if ((serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                            // Create inspection in mode 3 is offered only to the csmd client and
                            // only when the status is "Pending", ignoring case.
                            if (serviceOrder.getEntityStatus() != null
                                    && (serviceOrder.getEntityStatus().equalsIgnoreCase("Pending"))) {
                            //Visible only when the current entityStatus allows it.
                            boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "CREATEINSP", serviceOrder.getEntityStatus());
                            if (isAllowed) {
                                menu.findItem(R.id.menu_create_insp).setVisible(true);
                            }
                        }
                    }
                }
            }
                break;
            // Mode 4 hides every action and then re-shows each one from network state, view-only
            // state, saved ID and the status privilege.
            case 4:
                //Technician has only few actions.
                //Make all action button invisible
                menu.findItem(R.id.mode_save).setVisible(false);
                menu.findItem(R.id.mode_submit).setVisible(false);
                menu.findItem(R.id.menu_attendance_report).setVisible(false);
                menu.findItem(R.id.menu_completed).setVisible(false);
                menu.findItem(R.id.mode_stop_work).setVisible(false);
                menu.findItem(R.id.mode_reject).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);
                menu.findItem(R.id.mode_in_work).setVisible(false);
                menu.findItem(R.id.menu_create_insp).setVisible(false);
                menu.findItem(R.id.menu_create_po).setVisible(false);
                menu.findItem(R.id.menu_copy).setVisible(false);
                menu.findItem(R.id.menu_claim).setVisible(false);
                //Display the video call button.
                menu.findItem(R.id.menu_on_video).setVisible(true);
                //1. Disable all print connection icon
                menu.findItem(R.id.mode_print_pdf).setVisible(false);
                menu.findItem(R.id.mode_print_invoice).setVisible(false);
                //Disable Create Return action
                menu.findItem(R.id.menu_create_return).setVisible(false);
                //2. Disable Capture Signature option.
                menu.findItem(R.id.mode_signature).setVisible(false);
                //Show attendance report, if allowed.
                if (internetAvailable && !isViewOnly && serviceOrder != null
                        && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    if (Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "ATTD_RPRT", serviceOrder.getEntityStatus())) {
                        menu.findItem(R.id.menu_attendance_report).setVisible(true);
                    }
                }
                //Show reject, if allowed.
                if (internetAvailable && !isViewOnly && isAllowReject(serviceOrder.getEntityStatus())) {
                    if (Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "RJCT", serviceOrder.getEntityStatus())) {
                        menu.findItem(R.id.mode_reject).setVisible(true);
                    }
                }
                //If ID is null, don't display the copy button
                if (internetAvailable && serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
                    //Visible only when the current entityStatus allows it.
                    boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "COPY", serviceOrder.getEntityStatus());
                    if (isAllowed) {
                        menu.findItem(R.id.menu_copy).setVisible(true);
                    }
                }
                //If ID is null, don't display the delete and stop work buttons
                if (internetAvailable && (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                    //Visible only when the current entityStatus allows it.
                    if (!isViewOnly) {
                        boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "DELETE", serviceOrder.getEntityStatus());
                        if (isAllowed) {
                            menu.findItem(R.id.menu_delete).setVisible(true);
                        }
                    }
                    if (!isViewOnly) {
                        boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "STP_WRK", serviceOrder.getEntityStatus());
                        if (isAllowed) {
                            menu.findItem(R.id.mode_stop_work).setVisible(true);
                        }
                    }
                }
                //Create claim only when no claim is related to this service order yet.
                boolean isClaimAlreadyCreated = false;
                for (Relation entityRelation : serviceOrder.getEntityRelationList()) {
                    if ((entityRelation.getEntityType()).equalsIgnoreCase("Claim")) {
                        isClaimAlreadyCreated = true;
                        break;
                    }
                }
                // Claim is shown when no related entity has type "Claim", compared ignoring case.
                // An empty relation list counts as no claim. This check does not require a saved
                // ID or a non-view-only record.
                if (internetAvailable && !isClaimAlreadyCreated) {
                    if (Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "CREATECLM", serviceOrder.getEntityStatus())) {
                        menu.findItem(R.id.menu_claim).setVisible(true);
                    }
                }
                //Show create inspection, if needed.
                if (internetAvailable && serviceOrder != null) {
                    //If ID is null, don't display the create inspection
                    if ((serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                        //Visible only when the current entityStatus allows it.
                        boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "CREATEINSP", serviceOrder.getEntityStatus());
                        if (isAllowed) {
                            menu.findItem(R.id.menu_create_insp).setVisible(true);
                        }
                    }
                }
                //Show create PO, if needed.
                if (internetAvailable && !isViewOnly) {
                    boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "CRT_PO", serviceOrder.getEntityStatus());
                    if (isAllowed) {
                        menu.findItem(R.id.menu_create_po).setVisible(true);
                    }
                }
                //For the csmd tenant, the below options are hidden.
                if(CXBranding.getInstance().getCxCloudConfigSource() != null
                        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
                    if ((CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()).equalsIgnoreCase("csmd")) {
                        menu.findItem(R.id.menu_attendance_report).setVisible(false);
                        menu.findItem(R.id.menu_claim).setVisible(false);
                        menu.findItem(R.id.menu_create_po).setVisible(false);
                    }
                }
                //Show print options.
                if (internetAvailable) {
                    // Print items need only network and a saved ID above zero. No privilege is
                    // checked.
                    if (serviceOrder != null) {
                        //If serviceOrder ID null, then don't display print connection icons
                        if ((serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                            menu.findItem(R.id.mode_print_pdf).setVisible(true);
                            menu.findItem(R.id.mode_print_invoice).setVisible(true);
                        }
                    }
                }
                //Show In Work, if allowed.
                if (internetAvailable && !isViewOnly) {
                    boolean isAllowed = Utils.getInstance().isMenuOptionEnabled(this, jsonPrivilege, "ServiceOrder", "INWORK", serviceOrder.getEntityStatus());
                    if (isAllowed) {
                        menu.findItem(R.id.mode_in_work).setVisible(true);
                    }
                }
                //Enabling save and submit action based on the privilege.
                if (!isViewOnly && ((resultOfAdmin && saveFnlFlg) || (!resultOfAdmin && saveFnlFlg))) {
                        menu.findItem(R.id.mode_save).setVisible(true);
                        // Submit is added alongside Save only for the csmd client.
                        if(Utils.getInstance().isAClient("csmd")){
                            menu.findItem(R.id.mode_submit).setVisible(true);
                        }
                }
                //Mark as completed is hidden for csmd.
                if(Utils.getInstance().isAClient("csmd")) {
                    // For clients other than csmd, Mark as completed is always shown in this mode,
                    // online or not and view-only or not.
                    menu.findItem(R.id.menu_completed).setVisible(false);
                } else {
                    menu.findItem(R.id.menu_completed).setVisible(true);
                }
                //Enable Capture Signature.
                if (internetAvailable && !isViewOnly && serviceOrder != null) {
                    //If serviceOrder ID null, then don't display capture signature
                    if ((serviceOrder.getId() != null && serviceOrder.getId() > 0)) {
                        menu.findItem(R.id.mode_signature).setVisible(true);
                    }
                }
                break;
            // Mode 5 can show only Save, plus Submit for the csmd client. Everything else stays
            // hidden.
            case 5:
                //Don't display traditional action button
                menu.findItem(R.id.mode_save).setVisible(false);
                menu.findItem(R.id.mode_submit).setVisible(false);
                menu.findItem(R.id.menu_completed).setVisible(false);
                menu.findItem(R.id.menu_create_insp).setVisible(false);
                //Disable print actions.
                menu.findItem(R.id.mode_print_pdf).setVisible(false);
                menu.findItem(R.id.mode_print_invoice).setVisible(false);
                //By default we have disabled all not allowed actions that has been configured in the menu already.
                //1. Disable Copy action
                menu.findItem(R.id.menu_copy).setVisible(false);
                //2. Disable Create PO action
                menu.findItem(R.id.menu_create_po).setVisible(false);
                //3. Disable - attendance report and delete
                menu.findItem(R.id.menu_attendance_report).setVisible(false);
                menu.findItem(R.id.menu_delete).setVisible(false);
                //4. Disable - Claim
                menu.findItem(R.id.menu_claim).setVisible(false);
                //5. Disable Create Return and In Work actions.
                menu.findItem(R.id.menu_create_return).setVisible(false);
                menu.findItem(R.id.mode_in_work).setVisible(false);
                //6. Disable Capture Signature option.
                menu.findItem(R.id.mode_signature).setVisible(false);
                // Same rule as in mode 4: not view-only and SAVE allowed.
                if (!isViewOnly && ((resultOfAdmin && saveFnlFlg) || (!resultOfAdmin && saveFnlFlg))) {
                    menu.findItem(R.id.mode_save).setVisible(true);
                    if(Utils.getInstance().isAClient("csmd")){
                        menu.findItem(R.id.mode_submit).setVisible(true);
                    }
                }
                break;
            default:
                break;
        }
    }
}


    /**
     * This method will provide whether allow technician to reject service request or not based on status.
     * Reject action can be allowed only when current status of technician updation is one of the
     * (1)Accept
     * (2)Clock In
     * (3)Travel
     * When there is no status, the current user must be allowed by isAllowedUser().
     * @param currentTechStatus current status of the technician update
     * @return true when reject is allowed
     */
    private boolean isAllowReject(String currentTechStatus) {
        boolean isAllowed = false;
        // A non-empty status outside Accept, Clock In and Travel returns false without consulting
        // isAllowedUser(). Only a null or empty status falls through to the schedule check. The
        // caller passes serviceOrder.getEntityStatus(), which is non-null there, so in practice
        // only an empty status reaches isAllowedUser().
        if ((currentTechStatus != null) && !currentTechStatus.isEmpty()) {
            if ((currentTechStatus.equalsIgnoreCase("Accept")) ||
                    (currentTechStatus.equalsIgnoreCase("Clock In")) ||
                    (currentTechStatus.equalsIgnoreCase("Travel"))) {
                isAllowed = true;
            }
        }else if(isAllowedUser()){
            isAllowed = true;
        }
        return isAllowed;
    }


    /**
     * Checks whether the current user has a schedule on this service order that is not rejected yet.
     * A single user can't reject multiple times.
     * @return true when the user has a schedule that is not rejected
     */
    private boolean isAllowedUser() {
        boolean isAllowed = false;
        if (serviceOrder != null && serviceOrder.getSchedules() != null
                && serviceOrder.getSchedules().size() > 0) {
            // Scans every schedule rather than stopping at the first match for this user. A
            // Rejected entry does not end the loop, so a later non-rejected schedule for the same
            // user still returns true. For example, [Rejected, Accepted] for the same user gives
            // true.
            for (int count = 0; count < serviceOrder.getSchedules().size(); count++) {
                // The schedule's user id is compared as text, ignoring case, with the id from the
                // session info. A null session info or null schedule user id skips that entry.
                if (serviceOrder.getSchedules().get(count) != null
                        && serviceOrder.getSchedules().get(count).getUserId() != null
                        && CommonUtilities.getInstance().getUserSessionInfo(this) != null
                        && CommonUtilities.getInstance().getUserSessionInfo(this).getUserProfile().getId() != null
                        && serviceOrder.getSchedules().get(count).getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())) {
                    //If already user is rejected, don't allow to reject again.
                    if (serviceOrder.getSchedules().get(count).getStatus() != null && (serviceOrder.getSchedules().get(count).getStatus()).equalsIgnoreCase("Rejected")) {
                        // Keeps scanning instead of breaking, so the result is false only when no
                        // matching schedule is outside Rejected.
                        isAllowed = false;
                    } else {
                        isAllowed = true;
                        break;
                    }
                }
                        }
        }
        return isAllowed;
    }


    @SuppressWarnings("IfCanBeSwitch")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch handled here returns true. Only unmatched ids take the result from super.
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            // When the confirmation feature is off, or nothing changed, the lock is released and
            // the activity finishes without asking.
            boolean isConfirmationEnabled = AccessControlManager.getInstance().isFeatureIncluded(this, "CONFIRMATION_ONBACK_SELECTION");
            if (isConfirmationEnabled) {
                //check values of domObject with values in form
                if (isDataChangeDetected) {
                    //display confirmation BOX and based on response TAKE ACTION.
                    showDialogueForExitConfirmation();
                } else {
                    //release all lock and Finish the activity
                    performEntityLockOperation(this, false, true);
                }
            } else {
                //release all lock and Finish the activity
                performEntityLockOperation(this, false, true);
            }

        }else if(checkBlueStar()){
            // When checkBlueStar() is true, every item other than Home goes to performSelections
            // and returns true. It never reaches the branches below or super.
            performSelections(item);
        } else if (item.getItemId() == R.id.mode_save) {
            // The status change is made on a parsed copy, then serialised to a separate string.
            // domObjJSonString itself is never reassigned here.
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Only a technician saving a "draft", ignoring case, moves the record to Allocated.
            // Every other save sends the JSON unchanged.
            if ((isTechnician(this)) && (updServiceOrder.getEntityStatus().equalsIgnoreCase("draft"))) {
                //Update status as Allocated when technician does first update
                updServiceOrder.setEntityStatus("Allocated");
                String temp_domObjJSonString = getGson().toJson(updServiceOrder);
                sendAndSaveInfo(temp_domObjJSonString);
            } else {
                sendAndSaveInfo(domObjJSonString);
            }
        } else if (item.getItemId() == R.id.mode_waiting_for_parts) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Only technicians get the Waiting For Parts status. Others send the JSON as it is.
            if ((isTechnician(this))) {
                //Update status as Waiting For Parts when technician does the update
                updServiceOrder.setEntityStatus("Waiting For Parts");
                String temp_domObjJSonString = getGson().toJson(updServiceOrder);
                sendAndSaveInfo(temp_domObjJSonString);
            } else {
                sendAndSaveInfo(domObjJSonString);
            }
        } else if (item.getItemId() == R.id.menu_reason) {
            showReasons("reason");
        } else if (item.getItemId() == R.id.mode_submit) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // Submit sets Pending for every role.
            updServiceOrder.setEntityStatus("Pending");
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            sendAndSaveInfo(temp_domObjJSonString);
        } else if (item.getItemId() == R.id.mode_reject) {
            updateTechStatusAndRefresh("Reject");
        } else if (item.getItemId() == R.id.mode_in_work) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("InWork");
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            sendAndSaveInfo(temp_domObjJSonString);
        } else if (item.getItemId() == R.id.menu_completed) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            //HP client uses a review step for non company users.
            if (isHPClient) {
                // The group name "company" is treated as admin. Admins complete directly, and
                // everyone else gets the review status.
                boolean isAdmin = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company");
                if (isAdmin) {
                    updServiceOrder.setEntityStatus("Completed");
                } else {
                    updServiceOrder.setEntityStatus("InReview");
                }
            } else {
                updServiceOrder.setEntityStatus("Completed");
            }
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            sendAndSaveInfo(temp_domObjJSonString);
        } else if (item.getItemId() == R.id.mode_print_pdf) {
            //Print without invoice
            printAndInvoiceServiceCall(false);
        } else if (item.getItemId() == R.id.mode_print_invoice) {
            //Print as invoice
            printAndInvoiceServiceCall(true);
        } else if (item.getItemId() == R.id.menu_create_insp) {
            createInspection(domObjJSonString);
        }else if (item.getItemId() == R.id.menu_create_po) {
            createPO(domObjJSonString);
        } else if (item.getItemId() == R.id.menu_create_return) {
            createReturn(domObjJSonString);
        }else if (item.getItemId() == R.id.menu_attendance_report) {
            updateTechStatusAndRefresh("Attendance Report");
        } else if (item.getItemId() == R.id.menu_on_video) {
            //The live support activity is configured as an intent property.
            String intentName = Utils.getInstance().getIntentProperty(this, "ACTIVITY_LIVE_SUPPORT");
            // The action name comes from the ACTIVITY_LIVE_SUPPORT intent property. setPackage
            // limits resolution to this app's own package.
            Intent intent = new Intent(intentName);
            intent.setPackage(this.getPackageName());
            intent.putExtra("LOGIN_ID_AS_STREAM_NAME", false);
            // The stream is named by the entity code, since LOGIN_ID_AS_STREAM_NAME is false.
            intent.putExtra("STREAM_NAME", serviceOrder.getEntityCode());
            //If this is true, then it is publishing mode. Otherwise - subscribering mode.
            intent.putExtra("IS_PUBLISHING", true);
            intent.putExtra("IS_CALLED_FROM_HANDLER", true);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_copy) {
            createCopy();
        } else if (item.getItemId() == R.id.menu_delete) {
            showDeleteConfirmation();
        } else if (item.getItemId() == R.id.menu_offline_completed) {
            makeRecordSyncReady(true);
        } else if (item.getItemId() == R.id.menu_offline_incomplete) {
            makeRecordSyncReady(false);
        } else if (item.getItemId() == R.id.mode_stop_work) {
            // Stop work opens the same "reason" dialog as the reason item.
            showReasons("reason");
        } else if (item.getItemId() == R.id.menu_claim) {
            createClaim();
        } else if (item.getItemId() == R.id.mode_signature) {
            captureSignature();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    //Handles menu selections when checkBlueStar() applies.
    private void performSelections(MenuItem item){
        // Both flags read the SERVICE_ORDER group name, ignoring case: "company" counts as admin,
        // and "sde" as SDE.
        boolean isAdmin = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company");
        boolean isSDE = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("sde");
        // These are separate ifs, not else-ifs. Each item id matches at most one block.
        if (item.getItemId() == R.id.menu_save) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            // The spaced form "Dispatch Rejected" is saved as "Dispatched" for every group. This
            // runs before the check below, so that check can only see the unspaced
            // "DispatchRejected".
            if(updServiceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")) {
                updServiceOrder.setEntityStatus("Dispatched");
            }
            //Dispatch rejection is kept for SDE and admin.
            if ((updServiceOrder.getEntityStatus().equalsIgnoreCase("Dispatch Rejected")
                    || updServiceOrder.getEntityStatus().equalsIgnoreCase("DispatchRejected"))
                    && (isAdmin || isSDE)) {
                updServiceOrder.setEntityStatus("DispatchRejected");
            }
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
                // A record without an ID is reported as a create, and one with an ID as a save.
                if (updServiceOrder.getId() == null) {
                    actionName = "create";
                } else {
                    actionName = "save";
                }
                sendAndSaveInfo(temp_domObjJSonString);
            }
         if (item.getItemId() == R.id.menu_accept) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("DispatchAccepted");
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            actionName = "accept";
            sendAndSaveInfo(temp_domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_reject) {
            showReasons("reason");
        }
        if (item.getItemId() == R.id.menu_print_st) {
            //Print without invoice
            printAndInvoiceServiceCall(false);
        }
        //We will not display assign option for regional branch users.
        if (item.getItemId() == R.id.menu_assign) {
            // Assign needs a provider whose type code is not "Branch", ignoring case. With no
            // provider, nothing happens.
            if (serviceOrder.getProvider() != null && !serviceOrder.getProvider().getTypeCode().equalsIgnoreCase("Branch")) {
                performAddAction();
            }
        }
        if (item.getItemId() == R.id.menu_start_work) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("InWork");
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            actionName = "start work";
            sendAndSaveInfo(temp_domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_completed) {
            ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            updServiceOrder.setEntityStatus("Completed");
            String temp_domObjJSonString = getGson().toJson(updServiceOrder);
            // Completion goes through validateNComplete instead of sending directly.
            validateNComplete(temp_domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_create_mr) {
            //Material request is created through the createPO action
            actionName = "create MR";
            createPO(domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_copy) {
            createCopy();
        }
        if (item.getItemId() == R.id.menu_create_insp) {
            actionName = "create inspection";
            ServiceEntity savedServiceEntry = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            //Mark every product of the first request for inspection.
            if(savedServiceEntry != null
                    && savedServiceEntry.getServiceRequests() != null
                    && savedServiceEntry.getServiceRequests().get(0) != null
                    && savedServiceEntry.getServiceRequests().get(0).getProduct() != null
                    && savedServiceEntry.getServiceRequests().get(0).getProduct().size() > 0 ){
                for(ServiceEntityRequestProduct savedProduct : savedServiceEntry.getServiceRequests().get(0).getProduct()){
                    savedProduct.setIsInspect("Y");
                }
            }
            // The flagged copy is sent. domObjJSonString keeps the original values.
            String temp_domObjJSonString = getGson().toJson(savedServiceEntry);
            createInspection(temp_domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_create_fgr) {
            actionName = "create FGR";
            createFGR(domObjJSonString);
        }
        if (item.getItemId() == R.id.menu_cancel) {
            actionName = "cancelled";
            // Cancel uses the "cancelled" reason list, while reject uses "reason".
            showReasons("cancelled");
        }
    }



    /**
     * This method opens the OTP screen for completing the ticket. The result comes back through
     * onActivityResult with request code 24449.
     */
    private void startOTPActivity(){

        // Pass the customer phone numbers and the service order details to the OTP screen
        Bundle otpBundle = new Bundle();
        // The list may be empty when the requester has no contact phones.
        otpBundle.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
        otpBundle.putString("functionCode", "ServiceTicketComplete");
        otpBundle.putLong("entityId", serviceOrder.getId());
        otpBundle.putString("entityName", serviceOrder.getEntityType());
        Intent otpIntent = new Intent(this, OTPNewActivity.class);
        otpIntent.putExtras(otpBundle);
        startActivityForResult(otpIntent, 24449);
    }


    /**
     * This method posts the order to the validate endpoint. OTP is started only when validation
     * succeeds without messages.
     */
    private void validateNComplete(String postData){

        AsyncTaskListener asyncTaskListener = new AsyncTaskListener(){
            @Override
            public void OnTaskStarted() {}

            @Override
            public void OnTaskInProgress(int progressParamInt) {}

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse!=null){
                    // A SUCCESS status that still carries app messages is handled as an error.
                    // Only SUCCESS with no messages goes on to OTP. getStatus() must be non-null
                    // here.
                    if (mizeResponse != null && mizeResponse.getMeta() != null &&
                            mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        if (mizeResponse.getMeta().getAppMessages() != null &&
                                mizeResponse.getMeta().getAppMessages().size() > 0){
                            List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                            String msg = "";
                            setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                            updateErrorCount(getErrorMsgMap());
                            for (AppMessage cuMsg : appMsgList){
                                msg = msg + cuMsg.getShortDesc() + "\n";
                            }
                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this,
                                    "", "Error..!", msg, "Ok",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Dismissing the dialog reloads the form from the
                                            // current domain string and the stored
                                            // "_META_JSON_UPDATED" meta for SB_NAME.
                                            updateAndReloadUI(domObjJSonString,getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_META_JSON_UPDATED"),
                                                    MZMetaSummary.class),0);
                                        }
                                    });
                        } else{
                            // Start OTP verification before completing the service order
                            startOTPActivity();
                        }
                    } else if (mizeResponse.getMeta() != null &&
                            mizeResponse.getMeta().getAppMessages() != null &&
                            mizeResponse.getMeta().getAppMessages().size() > 0){
                        String msg = "";
                        List<AppMessage> appMsgList = mizeResponse.getMeta().getAppMessages();
                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                        updateErrorCount(getErrorMsgMap());
                        for (AppMessage cuMsg : appMsgList){
                            msg = msg + cuMsg.getShortDesc() + "\n";
                        }

                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this,
                                "", "Error..!", msg, "Ok",
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                updateAndReloadUI(domObjJSonString,getGson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_META_JSON_UPDATED"),
                                        MZMetaSummary.class),0);
                            }
                        });
                    }
                } else {
                    // Only a null response counts as a connection failure.
                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "Error..!", "cannot connect to server", "OK");
                }
            }
        };

        String url = "/serviceorder/validate";
        Bundle getSOBundle = new Bundle();
        getSOBundle.putString("URL", url);
        getSOBundle.putString("postString", postData);
        // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks instead of
        // queuing behind them on the serial default executor.
        new GenericPostDataAsyncTaskPost(this, getSOBundle, asyncTaskListener).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    /**
     * This method builds a new dispatch activity for this order with one "Scheduled" event
     * starting now and opens the dispatch screen in mode 5.
     */
    public void performAddAction() {
        // This method will display the form for entering start and end date for DISPATCH

        // Load the JSON structure from the assets folder into an EntityActivity object
        String dispatchEntity = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_new.json");
        com.selvimex.domain.common.EntityActivity entityActivity = getGson().fromJson(dispatchEntity, com.selvimex.domain.common.EntityActivity.class);
        entityActivity.setEntityId(serviceOrder.getId());
        entityActivity.setEntityCode(entityId);
        entityActivity.setEntityStatus(entityStatus);

        // Create and set the EntitySchedule properties into the EntityActivity Object
        EntitySchedule entitySchedule = new EntitySchedule();
        entitySchedule.setStatus("Scheduled");
        entitySchedule.setEntityCode(entityId);
        // The order must have a provider, otherwise this throws before the screen opens.
        entitySchedule.setBusinessEntityCode(serviceOrder.getProvider().getCode());
        entitySchedule.setBusinessEntityTypeCode(serviceOrder.getProvider().getTypeCode());
        List<EntityScheduleEvent> scheduleEvents = new ArrayList<EntityScheduleEvent>();
        EntityScheduleEvent scheduleEvent = new EntityScheduleEvent();

        // Create the start date and end date based on the current time.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(this);
        if (CommonUtilities.getInstance().getUserSessionInfo(this)!= null &&
                CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone() != null &&
                !CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone().isEmpty()){
            // The session time zone changes only how the instant is printed. The calendar fields
            // above stay in the device zone, so both dates show the same moments in the user's
            // zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
        }
        int estimatedHours = 2;
        int headStartMins = 0;
        if (checkBlueStar()){
            estimatedHours = 1;
            headStartMins = 5;
        }
        // Calendar is lenient by default, so adding the head start to MINUTE rolls into the next
        // hour or day. With checkBlueStar() true at 10:58, the start becomes 11:03. Milliseconds
        // are kept.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) + headStartMins, calendar.get(Calendar.SECOND));
        scheduleEvent.setScheduledStartDate(dateFormat.format(calendar.getTime()));
        // The end is computed from the already shifted calendar, so the head start carries into
        // it. At 10:58 with checkBlueStar() true this gives 11:03 to 12:03. Otherwise it gives
        // 10:58 to 12:58. An hour of 23 plus 2 rolls to 01 on the next day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY) + estimatedHours, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        scheduleEvent.setScheduledEndDate(dateFormat.format(calendar.getTime()));
        scheduleEvents.add(scheduleEvent);
        entitySchedule.setScheduleEvents(scheduleEvents);
        // The duration is whole hours only and equals estimatedHours. The head start shifts the
        // window but is not counted here.
        entitySchedule.setHours("" + estimatedHours);
        entitySchedule.setMinutes("0");
        entityActivity.setEntitySchedule(entitySchedule);

        // Pass the entity activity JSON to the dispatch screen in add mode
        launchSODispatch(getGson().toJson(entityActivity), 5);
    }


    /**
     * This method parses the dispatch meta asset and stores its parts offline, then starts the
     * dispatch screen. Any parse or data failure is swallowed and nothing is shown.
     */
    private void launchSODispatch(String entityActivityDomain,int mode){

        // This method will launch the dispatch screen

        // sb_name of SO_DISPATCH
        String SO_DISPATCH = "SO_DISPATCH";

        boolean isNew = false;
        // GroupName of the serviceorder activity
        Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER");

        //Get meta response from assets
        String server_response = "";
        // This check runs outside the try, so the entity status must be non-null here. The edit
        // meta asset is used only when checkBlueStar() is true and the status is InWork or
        // MaterialPending, compared case-insensitively.
        if (checkBlueStar() && (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("MaterialPending"))){
            //Blue star edit dispatch flow
            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "so_dispatch_meta_bs_tech_edit.json");
        }else{
            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "so_dispatch_meta.json");
        }

        Log.v("From JSON-SERVER", server_response);

        try {

            MZMetaSummary resourceMetaObj = null;
            JSONObject respJson = new JSONObject(server_response);

            JSONObject hitsJSObj = respJson.getJSONObject("hits");
            // A missing "total" reads as -1, which skips this block. If there is no hit or no
            // "meta-json", resourceMetaObj stays null. The dereference below then throws, the
            // empty catch swallows it, and no dispatch screen opens.
            if( hitsJSObj.optInt("total", -1) > 0 ) {
                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                // Only the first hit is used, even when "total" is greater than one.
                JSONObject tempJSObj = hitsArr.getJSONObject(0);
                JSONObject sourceJSObj = tempJSObj.getJSONObject("_source");

                if (sourceJSObj.has("meta-json")) {
                    JSONObject metaSummaryObj = sourceJSObj.getJSONObject("meta-json");
                    resourceMetaObj = getGson().fromJson(metaSummaryObj.toString(), MZMetaSummary.class);
                    // Every storage key comes from SO_DISPATCH, the same sb_name handed to the
                    // dispatch screen below, plus a fixed suffix. A later call overwrites the
                    // earlier entries.
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SO_DISPATCH) + "_META_JSON", metaSummaryObj.toString());
                }

                if (sourceJSObj.has("catalog-defn")) {
                    JSONObject catalogObj = sourceJSObj.getJSONObject("catalog-defn");
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SO_DISPATCH) + "_CATALOG_DEFN", catalogObj.toString());
                }

                if (sourceJSObj.has("lookup-defn")){
                    JSONObject lookupObj = sourceJSObj.getJSONObject("lookup-defn");
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SO_DISPATCH) + "_LOOKUP_DEFN", lookupObj.toString());
                }

                if (sourceJSObj.has("multilookup-defn")){
                    JSONObject multiLookupObj = sourceJSObj.getJSONObject("multilookup-defn");
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SO_DISPATCH) + "_MULTI_LOOKUP_DEFN", multiLookupObj.toString());
                }

            }

            // Mode 4 edits an existing dispatch. The code and entityId are copied from its
            // schedule, so the schedule must be present, or the catch ends the method. Every other
            // mode, including the 5 sent by performAddAction, opens as new.
            if (mode == 4){
                isNew = false;

                // Preset mandatory fields - code, entityId, date
                Gson gson = getGson();
                com.selvimex.domain.common.EntityActivity entityActivity = gson.fromJson(entityActivityDomain, com.selvimex.domain.common.EntityActivity.class);
                entityActivity.setCode(entityActivity.getEntitySchedule().getCode());
                entityActivity.setEntityId(entityActivity.getEntitySchedule().getEntityId());

                SimpleDateFormat dateFormatDate = CommonUtilities.getInstance().getDefaultDateFormatOfUser(this);
                Long time = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                // The activity date is always overwritten with today's date in the user's default
                // date format.
                entityActivity.setDate(dateFormatDate.format(time));

                if (entityActivity != null){
                    // A null, empty or blank request code defaults to "All".
                    if (entityActivity.getRequestCode() == null || entityActivity.getRequestCode().trim().isEmpty()){
                        entityActivity.setRequestCode("All");
                    }
                }
                entityActivityDomain = gson.toJson(entityActivity);
            } else{
                // Any other mode opens a new dispatch
                isNew = true;
            }

            updateMetaForGivenEntity(entityActivityDomain, resourceMetaObj);

            // This needs the meta parsed above. A null resourceMetaObj ends the method through the
            // catch.
            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(resourceMetaObj.getSectionGroups()));

            MZDataController.getInstance().setDomObjJSonString(entityActivityDomain);

            Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrderDispatchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "new_shipment_branding.json"));
            bundle.putString("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "so_dispatch_template.json"));
            bundle.putBoolean("IS_NEW", isNew);
            bundle.putString("sb_name", SO_DISPATCH);
            bundle.putString("SO_STATUS", serviceOrder.getEntityStatus());
            bundle.putInt("MODE", mode);
            bundle.putStringArrayList("PH_NUM_LIST",getCustomerPhoneNumbers());
            intent.putExtras(bundle);
            // The result comes back with request code 11133.
            startActivityForResult(intent, 11133);

        }catch (Exception ex){}
    }


    /**
     * The returned list is never null. It holds zero to two entries, main phone first and then the
     * alternate, with no de-duplication.
     */
    private ArrayList<String> getCustomerPhoneNumbers(){
        ArrayList<String> updPhneNumList = null;
        updPhneNumList = new ArrayList<>();

        if (serviceOrder.getRequester() != null &&
                serviceOrder.getRequester().getContact() != null) {

            if (serviceOrder.getRequester().getContact().getPhone() != null) {
                updPhneNumList.add(updatedMobileNumber(serviceOrder.getRequester().getContact().getPhone()));
            }

            if (serviceOrder.getRequester().getContact().getAlternatePhone() != null) {
                updPhneNumList.add(updatedMobileNumber(serviceOrder.getRequester().getContact().getAlternatePhone()));
            }
        }
        return updPhneNumList;
    }


    private String updatedMobileNumber(String inPhone) {
        return CommonUtilities.getInstance().updatedMobileNumber(inPhone);
    }


    /**
     * A signature is taken only when the requester's type code is "customer", ignoring case, and
     * its code is not blank. Otherwise an alert is shown and nothing is launched.
     */
    private void captureSignature(){
        if ((serviceOrder.getRequester() != null) &&
                (serviceOrder.getRequester().getTypeCode() != null) &&
                (serviceOrder.getRequester().getTypeCode().equalsIgnoreCase("customer")) &&
                (serviceOrder.getRequester().getCode() != null) &&
                (serviceOrder.getRequester().getCode().trim().length() > 0))
        {
            //Launch signature capture activity here
            Intent intent = new Intent(this, MZSignatureActivity.class);
            // The signature result comes back with request code 2018.
            startActivityForResult(intent, 2018);
        }else{
            CommonUtilities.getInstance().showDialog(this,
                    "Customer is not available","Alert","Customer is not available","OK");
        }
    }


    private void createClaim(){

        // The dialog cannot be cancelled, so the user waits until the receiver fires, and it is
        // dismissed before any parsing.
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Please wait...");
        progressBar.setCancelable(false);
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.show();


        // new Handler() binds to the calling thread's looper, so onReceiveResult runs on that
        // thread. That lets it touch views and start activities.
        SyncHandler.getInstance().processPostRequest(this, "/serviceorder/createclaim", "POST",domObjJSonString, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                progressBar.dismiss();

                if (resultData != null && resultData.containsKey("intent_service_result")) {
                    String mizeResponseString = resultData.getString("intent_service_result");
                    if (mizeResponseString != null) {
                        MizeResponse mizeResponse = getGson().fromJson(mizeResponseString, MizeResponse.class);
                        if (mizeResponse != null) {
                            try {
                                if (mizeResponse.getMeta() != null) {
                                    Gson gson = getGson();
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        // A SUCCESS response without items gives no message and no
                                        // reload.
                                        if (mizeResponse.getItems() != null) {
                                            // Only the first returned item is used. An empty list
                                            // throws, and the catch below only prints the trace.
                                            String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                            ServiceEntity serviceEntity = getGson().fromJson(jsonString, ServiceEntity.class);

                                            // Show success message
                                            Toast.makeText(ServiceOrder_template_so.this, "Claim created successfully", Toast.LENGTH_SHORT).show();

                                            //Reload the dashboard with serviceEntity JSON
                                            Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                            // The new domain goes into MZDataController before the
                                            // new instance starts. The intent itself carries only
                                            // meta, branding and template.
                                            MZDataController.getInstance().setServiceOrderDomain(jsonString);
                                            intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_META_JSON"));
                                            intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this,SB_NAME) + "_BRANDING_JSON"));
                                            intent.putExtra("SB_NAME", "SERVICE_ORDER");
                                            intent.putExtra("MODE", 3);
                                            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_domain.json"));
                                            intent.putExtra("IS_NEW", false);
                                            intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                                            startActivity(intent);
                                            // Finishing replaces this screen with the reloaded
                                            // one, so back does not return to the stale order.
                                            finish();
                                        }

                                    } else {
                                        String metaStr = "";
                                        setErrorMsgMap(createErrorMsgMap(mizeResponse.getMeta().getAppMessages()));
                                        // A failure without app messages throws here and ends in
                                        // the catch, so no dialog appears.
                                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                            metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                        }
                                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this,
                                                "", "Failed to Save", metaStr, "OK");
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }, false);

    }


    /**
     * This method opens the reasons screen. The type is compared case-insensitively, so a null
     * type throws and is swallowed by the catch.
     */
    private void showReasons(String type){

        // This method will launch the reasons screen; the reason type decides the request code.

        // SB_NAME for SO_STOP_WORK
        String SO_STOP_WORK = "SO_STOP_WORK";

        //Get meta response from assets
        String server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "so_stop_work_reason.json");
        // The asset for checkBlueStar() replaces the default stop-work asset. It does not merge
        // with it.
        if (checkBlueStar()){
            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "reject_reason_bs.json");
        }
        Log.v("From JSON-SERVER", server_response);

        try {

            MZMetaSummary resourceMetaObj = null;
            JSONObject respJson = new JSONObject(server_response);

            JSONObject hitsJSObj = respJson.getJSONObject("hits");
            if( hitsJSObj.optInt("total", -1) > 0 ) {

                JSONArray hitsArr = hitsJSObj.getJSONArray("hits");
                JSONObject tempJSObj = hitsArr.getJSONObject(0);
                JSONObject sourceJSObj = tempJSObj.getJSONObject("_source");

                if (sourceJSObj.has("meta-json")) {
                    JSONObject metaSummaryObj = sourceJSObj.getJSONObject("meta-json");
                    resourceMetaObj = getGson().fromJson(metaSummaryObj.toString(), MZMetaSummary.class);
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SO_STOP_WORK) + "_META_JSON", metaSummaryObj.toString());
                }

                if (sourceJSObj.has("catalog-defn")) {
                    JSONObject catalogObj = sourceJSObj.getJSONObject("catalog-defn");
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SO_STOP_WORK) + "_CATALOG_DEFN", catalogObj.toString());
                }

                if (sourceJSObj.has("lookup-defn")){
                    JSONObject lookupObj = sourceJSObj.getJSONObject("lookup-defn");
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SO_STOP_WORK) + "_LOOKUP_DEFN", lookupObj.toString());
                }

                if (sourceJSObj.has("multilookup-defn")){
                    JSONObject multiLookupObj = sourceJSObj.getJSONObject("multilookup-defn");
                    new OfflineDataHelper().saveOrUpdateEntityToDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SO_STOP_WORK) + "_MULTI_LOOKUP_DEFN", multiLookupObj.toString());
                }

            }

            ArrayList<Reason> reasons = new ArrayList<>();
            // The result is discarded. Only the reasons array read from the asset reaches the
            // screen.
            getGson().toJson(reasons);
            JSONObject jsonObject = new JSONObject(CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_domain.json"));
            // The reasons array is wrapped under an unquoted key. JSONObject and Gson both accept
            // this, but strict JSON parsers reject it.
            String reasonDomainJsonStr = "{reasons:" + jsonObject.getJSONArray("reasons").toString() + "}";

            updateMetaForGivenEntity(reasonDomainJsonStr, resourceMetaObj);

            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(resourceMetaObj.getSectionGroups()));

            MZDataController.getInstance().setDomObjJSonString(reasonDomainJsonStr);

            Intent intent = new Intent(ServiceOrder_template_so.this, ReasonsActivity.class);
            intent.putExtra("DOMAIN_OBJECT", reasonDomainJsonStr);
            intent.putExtra("META_JSON", getGson().toJson(resourceMetaObj));
            intent.putExtra("BRANDING_JSON", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "new_shipment_branding.json"));
            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "reasons_template.json"));
            intent.putExtra("IS_NEW", false);
            intent.putExtra("sb_name", SO_STOP_WORK);
            intent.putExtra("MODE", 4);
            intent.putExtra("STATUS", serviceOrder.getEntityStatus());
            intent.putExtra("REC_ID", serviceOrder.getEntityCode());

            // "reason" returns with 21888. Any other type returns with 22188.
            if(type.equalsIgnoreCase("reason"))
                startActivityForResult(intent, 21888);
            else
                startActivityForResult(intent, 22188);

        }catch (Exception ex){}

    }



	public void showDeleteConfirmation() {
		AlertDialog alertDialog = CommonUtilities.getInstance().getDialog(this, "Delete Confirmation");
		// Not cancelable, so only Yes or No closes the dialog.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setMessage("Are you sure you want to Delete?");

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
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


	/**
	 * Builds a new Draft service order from the current one and opens it as a new form. The lock
	 * on the current entity is released first, using the same call as after an exit save.
	 */
	private void createCopy() {
		performEntityLockOperation(ServiceOrder_template_so.this, false, true);

		serviceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		ServiceEntity copyServiceEntity = new ServiceEntity();
		copyServiceEntity.setEntityType("ServiceOrder");

		copyServiceEntity.setEntityStatus("Draft");

		copyServiceEntity.setProvider(serviceOrder.getProvider());
		copyServiceEntity.setRequester(serviceOrder.getRequester());

		// Initializing the attachments and comments in the service entity
		if (serviceOrder != null && serviceOrder.getServiceRequests() != null
				&& serviceOrder.getServiceRequests().size() > 0) {
			// The copied service requests are the source objects themselves, so the flags are
			// reset on them before they are attached to the copy.
			for (int count = 0; count < serviceOrder.getServiceRequests().size(); count++) {
				if (serviceOrder.getServiceRequests().get(count) != null
						&& serviceOrder.getServiceRequests().get(count).getProduct() != null
						&& serviceOrder.getServiceRequests().get(count).getProduct().size() > 0) {
					for (int productCount = 0; productCount < serviceOrder.getServiceRequests().get(count)
							.getProduct().size(); productCount++) {
						serviceOrder.getServiceRequests().get(count).getProduct().get(productCount)
								.setAttachments(new ArrayList<>());
						serviceOrder.getServiceRequests().get(count).getProduct().get(productCount)
								.setComments(new ArrayList<>());

						serviceOrder.getServiceRequests().get(count).getProduct().get(productCount)
								.setEntityRelationList(new ArrayList<>());

						// Clearing the inspect check box
						serviceOrder.getServiceRequests().get(count).getProduct().get(productCount).setIsInspect("N");

					}
					// Labor and other-charge flags are reset only for requests that have at least
					// one product.
					for (int productCount = 0; productCount < serviceOrder.getServiceRequests().get(count).getLabors()
							.size(); productCount++) {
						serviceOrder.getServiceRequests().get(count).getLabors().get(productCount).setIsInvoiced("N");
					}
					for (int productCount = 0; productCount < serviceOrder.getServiceRequests().get(count)
							.getOtherCharges().size(); productCount++) {
						serviceOrder.getServiceRequests().get(count).getOtherCharges().get(productCount)
								.setIsVerified("N");

						serviceOrder.getServiceRequests().get(count).getOtherCharges().get(productCount)
								.setIsInvoiced("N");

						serviceOrder.getServiceRequests().get(count).getOtherCharges().get(productCount)
								.setIsShipItem("N");
					}
				}
			}
		}

		copyServiceEntity.setServiceRequests(serviceOrder.getServiceRequests());
		copyServiceEntity.setPartAmount(serviceOrder.getPartAmount());
		copyServiceEntity.setLaborAmount(serviceOrder.getLaborAmount());
		copyServiceEntity.setOtherAmount(serviceOrder.getOtherAmount());
		copyServiceEntity.setTotalAmount(serviceOrder.getTotalAmount());

		// The copy keeps the source's relations and appends a COPY relation pointing back to the
		// source by id, code and type.
		List<Relation> entityRelationList = new ArrayList<Relation>();
		if (serviceOrder.getEntityRelationList() != null) {
			entityRelationList = serviceOrder.getEntityRelationList();
		}
		Relation newRelation = new Relation();
		newRelation.setEntityId(serviceOrder.getId());
		newRelation.setEntityCode(serviceOrder.getEntityCode());
		newRelation.setEntityType(serviceOrder.getEntityType());
		newRelation.setEntityRelationType("COPY");

		entityRelationList.add(newRelation);
		copyServiceEntity.setEntityRelationList(entityRelationList);

		String jsonString = getGson().toJson(copyServiceEntity).toString();

		Intent intent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
		// The domain JSON goes through the MZDataController singleton, not an intent extra. Mode 5
		// with IS_NEW true opens it as an unsaved form.
		MZDataController.getInstance().setServiceOrderDomain(jsonString);
		intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this,
				Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON"));
		intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this,
				Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_BRANDING_JSON"));
		intent.putExtra("SB_NAME", "SERVICE_ORDER");
		intent.putExtra("MODE", 5);
		intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
				.getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "service_order_domain.json"));
		intent.putExtra("IS_NEW", true);
		startActivity(intent);
		// Closing this screen leaves only the copy on top.
		finish();

	}


	/**
	 * Deleting is a save with status "Deleted". On success the screen reopens in mode 3 with the
	 * returned entity and its status. On failure the server messages appear in a "Failed to Save"
	 * dialog.
	 */
	private void delete() {

		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
				String domObjJSonString = ServiceOrder_template_so.this.domObjJSonString;
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("DONE", String.valueOf(response));
				try {
					if (response != null) {

						if (null != response.getMeta()) {
							String jsonString = "";
							Gson gson = getGson();
							if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								if ((null != response.getItems())) {
									// Only the first returned item is shown.
									jsonString = gson.toJson(response.getItems().get(0));
									ServiceEntity serviceEntity = getGson().fromJson(jsonString, ServiceEntity.class);

									Toast.makeText(ServiceOrder_template_so.this,
											serviceEntity.getEntityCode() + " Deleted Successfully", Toast.LENGTH_SHORT)
											.show();

									Intent intent = new Intent(ServiceOrder_template_so.this,
											ServiceOrder_template_so.class);
									MZDataController.getInstance().setServiceOrderDomain(jsonString);
									intent.putExtra("META_JSON",
											new OfflineDataHelper()
													.getEntityFromDB(ServiceOrder_template_so.this,
															Utils.getInstance().getMetaStorageName(
																	ServiceOrder_template_so.this, SB_NAME)
																	+ "_META_JSON"));
									intent.putExtra("BRANDING_JSON",
											new OfflineDataHelper()
													.getEntityFromDB(ServiceOrder_template_so.this,
															Utils.getInstance().getMetaStorageName(
																	ServiceOrder_template_so.this, SB_NAME)
																	+ "_BRANDING_JSON"));
									intent.putExtra("SB_NAME", "SERVICE_ORDER");
									intent.putExtra("MODE", 3);
									intent.putExtra("TEMPLATE_JSON_OBJ",
											CommonUtilities.getInstance().getJsonFromLoaddedAssets(
													ServiceOrder_template_so.this, "service_order_domain.json"));

									intent.putExtra("IS_NEW", false);
									intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());

									startActivity(intent);
									finish();

								}
							} else {
								String metaStr = "";
								setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
								for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
									metaStr += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
										"Failed to Save", metaStr, "OK");
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Bundle args = new Bundle();
		args.putString("URL", "/serviceorder/save");

		ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
		//Changing the status to "Deleted" and calling save api to delete a record
		serviceEntity.setEntityStatus("Deleted");
		
		args.putString("postString", getGson().toJson(serviceEntity));
		new GenericPostDataAsyncTaskPost(ServiceOrder_template_so.this, args, asyncTaskListener)
				.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

	}


	/**
	 * The exit flag defaults to false, so saves through this overload never release the entity
	 * lock.
	 */
	public void sendAndSaveInfo(String inDomObjJSonString) {
		sendAndSaveInfo(inDomObjJSonString, false);
	}


	public void sendAndSaveInfo(String inDomObjJSonString, final boolean isExitFromSO) {
		final Gson gson = getGson();
		AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse response) {
				Log.e("DONE", String.valueOf(response));
				boolean isAnyMsgToDisplay = false;
				try {
					if (response != null) {

						if (null != response.getMeta()) {
							String jsonString = "";
							
							// The message map and error count are refreshed on success too, so
							// warnings returned with a successful save are still shown.
							setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
							updateErrorCount(getErrorMsgMap());
							if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if ((null != response.getItems())) {
									// Only the first returned item is used as the saved entity.
									jsonString = gson.toJson(response.getItems().get(0));
									serviceEntityObj = gson.fromJson(jsonString, ServiceEntity.class);
									
									//If the record was first created offline, store the saved result in couch under its offline id
									if(null != tempOfflineNewFormID && CouchbaseHandler.getInstance().isOfflineEnableForSB(ServiceOrder_template_so.this, "SB_SERVICE_ORDER")) {
										MasterDataDownloadHandler.getInstance().saveRecordToCouch(ServiceOrder_template_so.this, "SB_SERVICE_ORDER", tempOfflineNewFormID, response);
									}
									
									MZDataController.getInstance().setServiceOrderDomain(jsonString);

									CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null,
											"info", getAlertMessage(), "ok", new View.OnClickListener() {

												@Override
												public void onClick(View view) {
													// The dialog button reopens this screen in mode 4
													// with the saved status. It reuses the original
													// extras but swaps META_JSON for the
													// "_META_JSON_UPDATED" entry and passes the messages
													// as ERR_MAP, because this instance finishes.
													MODE = 4;
													// Refresh the Activity
													Intent refreshIntent = new Intent(ServiceOrder_template_so.this,
															ServiceOrder_template_so.class);
													refreshIntent.putExtras(getIntent().getExtras());
													refreshIntent.putExtra("STATUS_CODE",
															serviceEntityObj.getEntityStatus());
													refreshIntent.putExtra("IS_NEW", false);
													refreshIntent.putExtra("META_JSON",
															new OfflineDataHelper()
																	.getEntityFromDB(ServiceOrder_template_so.this,
																			Utils.getInstance().getMetaStorageName(
																					ServiceOrder_template_so.this,
																					SB_NAME) + "_META_JSON_UPDATED"));
													refreshIntent.putExtra("MODE", 4);
													refreshIntent.putExtra("CUR_SEL_IND", 0);
													refreshIntent.putExtra("ERR_MAP", gson
															.toJson(createErrorMsgMap(response.getMeta().getAppMessages())));
													// Called around startActivity to suppress the
													// transition animation, so the reopen looks like an
													// in-place refresh.
													overridePendingTransition(0, 0);
													startActivity(refreshIntent);
													overridePendingTransition(0, 0);
													finish();
												}
											});

								}
							} else {
								String metaStr = "";
								setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
								updateErrorCount(getErrorMsgMap());
								for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
									metaStr += response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "",
										"Failed to Save", metaStr, "OK");
								isAnyMsgToDisplay = true;
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					//When leaving after a save with changes and no error shown, release the entity lock
					if(AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "CONFIRMATION_ONBACK_SELECTION") && MZBaseDyActivity.isDataChangeDetected && isExitFromSO && !isAnyMsgToDisplay) {
						performEntityLockOperation(ServiceOrder_template_so.this, false, true);
					}
				}
			}
		};
		ServiceEntity serviceEntity = gson.fromJson(inDomObjJSonString, ServiceEntity.class);
		// Every change to serviceEntity is re-serialized into inDomObjJSonString, because that
		// string, not the object, is what gets posted.
		serviceEntity = getUpdatedSEforInvalidLabor(serviceEntity);
		inDomObjJSonString = gson.toJson(serviceEntity);

		// Checking if the service entity has any service requests and adding one
		// service request as default
		if (serviceEntity != null) {
			// A save with no service requests gets the ones from the service_order_new.json asset,
			// and only if that template has at least one.
			if (serviceEntity.getServiceRequests() == null
					|| serviceEntity.getServiceRequests().size() <= 0) {
				String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
						ServiceOrder_template_so.this, "service_order_new.json");
				ServiceEntity newServiceEntity = gson.fromJson(jsObjIns, ServiceEntity.class);

				if (newServiceEntity.getServiceRequests() != null && newServiceEntity.getServiceRequests().size() > 0) {
					serviceEntity.setServiceRequests(newServiceEntity.getServiceRequests());
					inDomObjJSonString = gson.toJson(serviceEntity);
				}
			}
		}
		
		// This is read before any code is cleared. It is the Couchbase key for both the offline
		// save and the online isNewForm lookup.
		String recordId = serviceEntity.getEntityCode();
		

		if (serviceEntity != null) {
			
			// Checking if the service entity has any service requests and adding
			// one service request as default
			if (serviceEntity != null) {
				if (serviceEntity.getServiceRequests() == null
						|| serviceEntity.getServiceRequests().size() <= 0) {
					String jsObjIns = CommonUtilities.getInstance().getJsonFromLoaddedAssets(
							ServiceOrder_template_so.this, "service_order_new.json");
					ServiceEntity newServiceEntity = gson.fromJson(jsObjIns, ServiceEntity.class);

					if (newServiceEntity.getServiceRequests() != null
							&& newServiceEntity.getServiceRequests().size() > 0) {
						serviceEntity.setServiceRequests(newServiceEntity.getServiceRequests());
						inDomObjJSonString = gson.toJson(serviceEntity);
					}
				}
			}

			if (serviceEntity.getServiceRequests() != null) {
				// Remove the additional line entered if no part code is entered
				for (ServiceEntityRequest serviceRequest : serviceEntity.getServiceRequests()) {
					if (serviceRequest.getParts() != null) {
						List<ServiceEntityRequestPart> ser = new ArrayList<ServiceEntityRequestPart>();
						for (ServiceEntityRequestPart ser_part : serviceRequest.getParts()) {
							if (ser_part.getPartCode() != null && !ser_part.getPartCode().isEmpty()) {
								ser.add(ser_part);
							}
						}
						if (ser.size() > 0) {
							serviceRequest.setParts(ser);
						} else {
							serviceRequest.getParts().clear();
						}
					}
					if (serviceRequest.getLabors() != null) {
						List<ServiceEntityRequestLabor> ser = new ArrayList<ServiceEntityRequestLabor>();
						for (ServiceEntityRequestLabor ser_part : serviceRequest.getLabors()) {
							if (ser_part.getLaborCode() != null && !ser_part.getLaborCode().isEmpty()) {
								ser.add(ser_part);
							}
						}
						if (ser.size() > 0) {
							serviceRequest.setLabors(ser);
						} else {
							serviceRequest.getLabors().clear();
						}
					}
					// Other-charge lines are left unfiltered when checkBlueStar() is true.
					if (!checkBlueStar()) {
						if (serviceRequest.getOtherCharges() != null) {
							List<ServiceEntityRequestOther> ser = new ArrayList<ServiceEntityRequestOther>();
							for (ServiceEntityRequestOther ser_part : serviceRequest.getOtherCharges()) {
								if (ser_part.getChargeDescription() != null
										&& !ser_part.getChargeDescription().isEmpty()) {
									ser.add(ser_part);
								}
							}
							if (ser.size() > 0) {
								serviceRequest.setOtherCharges(ser);
							} else {
								serviceRequest.getOtherCharges().clear();
							}
						}
					}

				}
				inDomObjJSonString = gson.toJson(serviceEntity);

			}
		}
		
		// Online saves post to the server. Offline saves only write to Couchbase.
		if (ConnectionManager.getInstance().isInternetAvailable(this)) {
			// The Couchbase lookup uses recordId, which was read before the entity code is cleared
			// below.
			Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, "SB_SERVICE_ORDER");
			// A record created offline has a local code the server does not know. The code is
			// cleared so the server treats the record as new, and the local id is kept so the
			// saved result replaces the offline copy.
			if(null != doc && null != doc.getProperty("isNewForm") && (boolean)doc.getProperty("isNewForm")){
				tempOfflineNewFormID = recordId;
				serviceEntity.setEntityCode(null);
				inDomObjJSonString = gson.toJson(serviceEntity);
			}
			try {
				//The below line has added to remove the attributes with 0.00 value
				new ServiceOrderSaveAsyncTaskPost(ServiceOrder_template_so.this,
						removeObjectFromJson(new JSONObject(inDomObjJSonString), "0.00").toString(), new Bundle(), saveTaskListener)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Offline path: nothing is posted and saveTaskListener never runs. The change flag is
			// cleared once the record is queued in Couchbase.
			isDataChangeDetected = false;
			MasterDataDownloadHandler.getInstance().saveRecordToCouch(this, "SB_SERVICE_ORDER",
					recordId, serviceEntity);
			checkNDisplayOptions(serviceEntity, "SB_SERVICE_ORDER");

		}

	}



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
                                        appMsg = it.next();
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
            temp = (JSONObject) removeObjectFromJson(temp, "0.00");
            domObjJSonString = temp.toString();


            temp = new JSONObject(domObjJSonString);
            temp = (JSONObject) removeObjectFromJson(temp, "");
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

            temp = (JSONObject) removeObjectFromJson(temp, "0.00");
            domObjJSonString = temp.toString();

            temp = new JSONObject(domObjJSonString);
            temp = (JSONObject) removeObjectFromJson(temp, "");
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
                                        appMsg = it.next();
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



    /**
     * Posts reqJsonStr to "/resourceActivity". A null response or null meta does nothing. On
     * SUCCESS the order is read again from "/serviceorder/retrieve" and this activity restarts
     * with it. Any other status shows the messages in a dialog.
     */
    public void sendTechActivityAndUpdateUI(String reqJsonStr, String actionType) {
        // curSE is cleared so an entity from an earlier call is never reused. It is set again only
        // when the retrieve succeeds with items.
        curSE = null;
        AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                // The full request JSON is logged at error level under the tag "999-REQ".
                Log.e("999-REQ", reqJsonStr);
            }

            @Override
            public void OnTaskInProgress(int prg) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResp) {
                Log.e("999-RESP", String.valueOf(mizeResp));
                if (mizeResp != null) {
                    try {
                        if (mizeResp.getMeta() != null) {
                            getGson();
                            // Any status other than SUCCESS, in any letter case, goes to the
                            // failure branch. A null status throws, and the catch below only
                            // prints it.
                            if (mizeResp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                Bundle inputBundle = new Bundle();
                                inputBundle.putString("ENTITY_URL", "/serviceorder/retrieve");
                                // The id comes from serviceOrder, the order currently shown, not
                                // from the response of the save.
                                inputBundle.putString("ENTITY_ID", String.valueOf(serviceOrder.getId()));
                                new GetEntityDetailsAsyncPost(ServiceOrder_template_so.this, inputBundle, new ProgressAsyncTaskListener() {
                                    @Override
                                    public void OnTaskStarted() {

                                    }

                                    @Override
                                    public void OnTaskInProgress(int progress) {

                                    }

                                    @Override
                                    public void OnTaskCompleted(MizeResponse mizeResp, ProgressDialog mPrgDialog) {
                                        // The dismiss at the end sits after the try/catch, so the
                                        // dialog is closed on success, failure and exceptions
                                        // alike.
                                        if (mPrgDialog != null && (!mPrgDialog.isShowing())) {
                                            mPrgDialog.show();
                                        }
                                        try {
                                            if (mizeResp != null && mizeResp.getMeta() != null) {
                                                Gson gson = getGson();
                                                if (mizeResp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                    if (mizeResp.getItems() != null) {
                                                        // Only the first item is used. An empty items list
                                                        // throws IndexOutOfBoundsException, which is caught
                                                        // below, so no relaunch happens.
                                                        String jsonString = gson.toJson(mizeResp.getItems().get(0));
                                                        curSE = getGson().fromJson(jsonString, ServiceEntity.class);
                                                        // Lock info from the current screen is copied onto
                                                        // the fresh entity before it is serialized into
                                                        // domObjJSonString, so the relaunched screen keeps
                                                        // the same lock.
                                                        curSE.setEntityLockInfo(entityLockInfo);
                                                        domObjJSonString = gson.toJson(curSE);

                                                        // MODE becomes 3 when the fresh entity is completed
                                                        // or the current order is Pending, otherwise 4. The
                                                        // MODE extra given to the relaunch depends only on
                                                        // curSE's status.
                                                        if (curSE.getEntityStatus().equalsIgnoreCase("completed")
                                                                || (serviceOrder.getEntityStatus().equalsIgnoreCase("Pending"))) {
                                                            MODE = 3;
                                                        } else {
                                                            MODE = 4;
                                                        }
                                                        actionName = "reject";

                                                        // With this feature on, the relaunch waits for the
                                                        // user to tap "ok". Otherwise it happens at once
                                                        // with the same intent.
                                                        if (AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "FEATURE_ACTION_CONFIRMATION_DIALOG")) {
                                                            CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "info",
                                                                    getAlertMessage(), "ok"
                                                                    , new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Intent refreshOwnIntent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                                                            // All original extras are copied first, and the puts
                                                                            // below then override STATUS_CODE, IS_NEW,
                                                                            // META_JSON, CUR_SEL_IND and MODE, so this call must
                                                                            // stay before them.
                                                                            refreshOwnIntent.putExtras(getIntent().getExtras());
                                                                            refreshOwnIntent.putExtra("STATUS_CODE", curSE.getEntityStatus());
                                                                            refreshOwnIntent.putExtra("IS_NEW", false);
                                                                            // The refreshed order travels through
                                                                            // MZDataController rather than the intent, and it is
                                                                            // set before startActivity so the new instance can
                                                                            // read it.
                                                                            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                                                            // The key is the meta storage name plus
                                                                            // "_META_JSON_UPDATED", so a storage name "SO" reads
                                                                            // "SO_META_JSON_UPDATED".
                                                                            refreshOwnIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                                                            refreshOwnIntent.putExtra("CUR_SEL_IND", 0);
                                                                            if (curSE.getEntityStatus().equalsIgnoreCase("completed")) {
                                                                                refreshOwnIntent.putExtra("MODE", 3);
                                                                            } else {
                                                                                refreshOwnIntent.putExtra("MODE", 4);
                                                                            }
                                                                            startActivity(refreshOwnIntent);
                                                                            // Finishing keeps the stale screen from staying
                                                                            // under the refreshed one.
                                                                            finish();
                                                                        }
                                                                    });
                                                        } else {
                                                            Intent refreshOwnIntent = new Intent(ServiceOrder_template_so.this, ServiceOrder_template_so.class);
                                                            refreshOwnIntent.putExtras(getIntent().getExtras());
                                                            refreshOwnIntent.putExtra("STATUS_CODE", curSE.getEntityStatus());
                                                            refreshOwnIntent.putExtra("IS_NEW", false);
                                                            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
                                                            refreshOwnIntent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(ServiceOrder_template_so.this, Utils.getInstance().getMetaStorageName(ServiceOrder_template_so.this, SB_NAME) + "_META_JSON_UPDATED"));
                                                            refreshOwnIntent.putExtra("CUR_SEL_IND", 0);
                                                            if (curSE.getEntityStatus().equalsIgnoreCase("completed")) {
                                                                refreshOwnIntent.putExtra("MODE", 3);
                                                            } else {
                                                                refreshOwnIntent.putExtra("MODE", 4);
                                                            }
                                                            startActivity(refreshOwnIntent);
                                                            finish();
                                                        }
                                                    }
                                                } else {
                                                    String alertMsg = "";
                                                    for (int i = 0; i < mizeResp.getMeta().getAppMessages().size(); i++) {
                                                        alertMsg += mizeResp.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                    }
                                                    CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", alertMsg, "OK");
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (mPrgDialog != null && mPrgDialog.isShowing()) {
                                            mPrgDialog.dismiss();
                                        }
                                    }
                                }).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

                            } else {
                                String alertMsg = "";
                                // The error map is filled before counting so updateErrorCount sees
                                // the new entries.
                                setErrorMsgMap(createErrorMsgMap(mizeResp.getMeta().getAppMessages()));
                                updateErrorCount(getErrorMsgMap());
                                // Each message ends with a newline, so "A" and "B" give "A\nB\n".
                                // A null message list throws and is caught below.
                                for (int i = 0; i < mizeResp.getMeta().getAppMessages().size(); i++) {
                                    alertMsg += mizeResp.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "", "Failed ", alertMsg, "OK");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Bundle sBundle = new Bundle();
        sBundle.putString("service_url", "/resourceActivity");
        // The save runs on AsyncTask.THREAD_POOL_EXECUTOR, while the follow-up retrieve runs on
        // MizeAsyncTask.THREAD_POOL.
        new TechnicianActivitySaveAsync(ServiceOrder_template_so.this, reqJsonStr, sBundle, updateTechTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Requests active "ResourceActivityStatus" cross-references whose "ResourceActivityType"
     * equals actionType, in the user's locale. The result arrives asynchronously through
     * techActionUpdateListener.
     */
    private void getTechStatusForGivenAction(String actionType, EntityXrefListener techActionUpdateListener) {

        EntityXRefRequest xrefReqObj = new EntityXRefRequest();
        xrefReqObj.setType("ResourceActivityStatus");
        xrefReqObj.setIsActive("Y");
        SharedPreferences prefs = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        // Missing preferences yield empty language and country codes, not null.
        String languageCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");
        Locale locale = new Locale();
        locale.setLanguageCode(languageCode);
        locale.setCountryCode(countryCode);
        xrefReqObj.setLocale(locale);

        // A single criterion narrows the lookup to the given action type.
        CriteriaList[] criteriaList = new CriteriaList[1];
        criteriaList[0] = new CriteriaList();
        criteriaList[0].setType("ResourceActivityType");
        criteriaList[0].setValue(actionType);

        xrefReqObj.setCriteriaList(criteriaList);
        String entityXrefString= getGson().toJson(xrefReqObj);
        Bundle bundle = new Bundle();
        bundle.putString("entityXRef", entityXrefString);
        bundle.putString("service_url", "/entityXRef/retrievexref");
        EntityXrefAsynchTask entityXrefAsynchTask = new EntityXrefAsynchTask(techActionUpdateListener);
        entityXrefAsynchTask.processEntityXrefRequest(ServiceOrder_template_so.this, bundle);
    }


    /**
     * Fills the requester card. Without a service order or requester nothing is set, and the dial
     * action is wired only when a phone number exists.
     */
    private void populateRequesterDetails(LinearLayout reqCard) {
        if (serviceOrder != null) {
            if (serviceOrder.getRequester() != null) {
                TextView call_req_icon_txt = (TextView) reqCard.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
                TextView loc_req_icon_txt = (TextView) reqCard.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
                TextView email_req_icon_txt = (TextView) reqCard.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);
                call_req_icon_txt.setTypeface(typeFace);
                loc_req_icon_txt.setTypeface(typeFace);
                email_req_icon_txt.setTypeface(typeFace);
                TextView req_reference_text = (TextView) reqCard.findViewById(com.selvimex.androidutils.R.id.req_reference_text);
                TextView req_name_text = (TextView) reqCard.findViewById(com.selvimex.androidutils.R.id.req_name_text);
                req_reference_text.setText(serviceOrder.getRequester().getReference());
                req_name_text.setText(serviceOrder.getRequester().getName());

                // This check runs only when the listener is attached, and the click handler reads
                // the contact again when tapped.
                if (serviceOrder.getRequester().getContact() != null && serviceOrder.getRequester().getContact().getPhone() != null) {
                    call_req_icon_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);

                            // The phone extension is appended to the number, except for the HP client
                            if (Utils.getInstance().isAClient("HP")
                                    || (serviceOrder.getRequester().getContact().getPhoneExt() == null
                                    || serviceOrder.getRequester().getContact().getPhoneExt().trim().length() <= 0)) {
                                callIntent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()));
                            } else {
                                // The extension is appended with no separator, so phone "5551234"
                                // with extension " 12 " dials "tel:555123412".
                                callIntent.setData(Uri.parse("tel:" + serviceOrder.getRequester().getContact().getPhone()
                                                + serviceOrder.getRequester().getContact().getPhoneExt().trim()
                                ));
                            }

                            // Without an app that handles ACTION_DIAL the tap does nothing,
                            // instead of throwing ActivityNotFoundException.
                            if (callIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(callIntent);
                            }
                        }
                    });
                }
            }
        }
    }


    private void updateSRdata(final LinearLayout soCardLayout, final ServiceEntityRequest serviceEntityRequest, final int index) {
        String tenantCode=  serviceEntityRequest.getTenantCode();
        String serial = null;
        soCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the card opens detail screen 1 for this request, the same as
                // the products row.
                loadDetailsScreen(1, index);
            }
        });
        TextView partsAmountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.partsAmountText);
        TextView laborAmountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.laborAmountText);
        TextView otherAmountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.otherAmountText);
        TextView srProductCountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.srProductCountText);

        TextView partsLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.partsLableText);
        TextView laborLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.laborLableText);
        TextView otherLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.otherLableText);
        TextView srProductLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.srProductLableText);

        LinearLayout layout1 = (LinearLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.prblmSerailLayout);
        LinearLayout ll_pblm_descp = (LinearLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.ll_pblm_descp);
        LinearLayout ll_sections = (LinearLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.ll_sections);
        LinearLayout installSumLayout = (LinearLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.installSumLayout);
        TextView productCountText= (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.productCountText);

        RelativeLayout so_sr_parts_layout = (RelativeLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_parts_layout);
        RelativeLayout so_sr_labor_layout = (RelativeLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_labor_layout);
        RelativeLayout so_sr_others_layout = (RelativeLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_others_layout);
        RelativeLayout so_sr_products_layout = (RelativeLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_products_layout);

        // Outside Blue Star this leaves ll_sections at its layout default. Inside Blue Star, the
        // section rows appear only for the listed statuses.
        if(checkBlueStar() && serviceOrder!=null && serviceOrder.getEntityStatus()!=null) {
           String status=serviceOrder.getEntityStatus();
                if(status.equalsIgnoreCase("In Work")|| status.equalsIgnoreCase("InWork")
                        || status.equalsIgnoreCase("MaterialPending")|| status.equalsIgnoreCase("Completed") || status.equalsIgnoreCase("Cancelled"))
                    ll_sections.setVisibility(View.VISIBLE);
            else
                    ll_sections.setVisibility(View.GONE);
        }

        TextView addPartsIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addPartsIconText);
        TextView addLaborIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addLaborIconText);
        TextView addOtherIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addOtherIconText);
        TextView addProductIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addProductIconText);
        TextView typeValueText = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.typeValueText);

        TextView prblm_desc_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.prblm_desc_text);
        TextView prblm_val_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.prblm_val_text);
        TextView model_num_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.model_num_text);
        TextView serial_num_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.serial_num_text);
        TextView sr_count_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.sr_count_text);
        TextView leftArrowIcon = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.leftArrowIcon);
        TextView rightArrowIcon = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.rightArrowIcon);
        TextView serialInfoIconTxt = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.serialInfoIconTxt);
        TextView modelInfoIconTxt = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.modelInfoIconTxt);
        FrameLayout modelInfoIconFrame = (FrameLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.modelInfoIconFrame);
        FrameLayout serialInfoIconFrame = (FrameLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.serialInfoIconFrame);

        serialInfoIconTxt.setTypeface(typeFace);
        modelInfoIconTxt.setTypeface(typeFace);
        leftArrowIcon.setTypeface(typeFace);
        rightArrowIcon.setTypeface(typeFace);
        addPartsIconText.setTypeface(typeFace);
        addLaborIconText.setTypeface(typeFace);
        addOtherIconText.setTypeface(typeFace);
        addProductIconText.setTypeface(typeFace);

        addPartsIconText.setText(getMediumText(addPartsIconText.getText().toString()));
        addLaborIconText.setText(getMediumText(addLaborIconText.getText().toString()));
        addOtherIconText.setText(getMediumText(addOtherIconText.getText().toString()));
        addProductIconText.setText(getMediumText(addProductIconText.getText().toString()));

        partsLableText.setText(getMediumText("Parts"));
        laborLableText.setText(getMediumText("Labor"));
        otherLableText.setText(getMediumText("Others"));
        srProductLableText.setText(getMediumText("Products"));

        // This must run after the default labels are set, because it overrides "Others" and
        // "Products" with the HP wording.
        if(isHPClient){
            otherLableText.setText(getMediumText("Other"));
            srProductLableText.setText(getMediumText("Service"));
            prblm_val_text.setText(getResources().getString(R.string.label_problem_desc));
        }

        // Only the first product supplies model and serial. Any further products are counted but
        // never shown on the card.
        if(serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0){
            model=serviceEntityRequest.getProduct().get(0).getModel();
            serial = serviceEntityRequest.getProduct().get(0).getSerialNumber();
        }

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() - 1);
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() + 1);
            }
        });
        // On Blue Star the icon stays hidden but the listener is still attached. The handler
        // checks checkBlueStar again, so taps do nothing there.
        if(model != null && !model.trim().isEmpty()) {
            if(!checkBlueStar()){
                modelInfoIconTxt.setVisibility(View.VISIBLE);
            }
            model_num_text.setOnClickListener(new View.OnClickListener() {
                @Override
               public void onClick(View v) {
                    if (!checkBlueStar()) {
                        launchProductInfo(tenantCode, model);
                    }
                }
            });
        }

        if(serial != null && !serial.trim().isEmpty()){
            // Unlike the model icon, this is shown on Blue Star too. Taps are ignored there by the
            // check in the handler.
            serialInfoIconTxt.setVisibility(View.VISIBLE);
            serial_num_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkBlueStar()) {
                        launchProduct360(serviceEntityRequest.getProduct().get(0).getSerialNumber(), serviceEntityRequest.getProduct().get(0).getCategoryCode(), model, serviceEntityRequest.getProduct().get(0).getBrandCode());
                    }
                }
            });
        }

        modelInfoIconFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBlueStar()) {
                    launchProductInfo(tenantCode, model);
                }
            }
        });
        serialInfoIconFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBlueStar()) {
                    launchProduct360(serviceEntityRequest.getProduct().get(0).getSerialNumber(), serviceEntityRequest.getProduct().get(0).getCategoryCode(), model, serviceEntityRequest.getProduct().get(0).getBrandCode());
                }
            }
        });

        LinearLayout addPartsLayout = (LinearLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addPartsLayout);
        // INVISIBLE keeps the icons' space so the card layout does not shift. The section click
        // listeners are still attached for completed orders.
        if (serviceOrder.getEntityStatus().equalsIgnoreCase("completed")) {
            addPartsIconText.setVisibility(View.INVISIBLE);
            addLaborIconText.setVisibility(View.INVISIBLE);
            addOtherIconText.setVisibility(View.INVISIBLE);
            addProductIconText.setVisibility(View.INVISIBLE);
        }
        addPartsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This asks Utils for the client rather than reading isHPClient. Both must agree,
                // or the add button and the parts row open different screens.
                if(Utils.getInstance().isAClient("HP"))
                    loadDetailsScreen(3, index);
                else
                    loadDetailsScreen(2, index);

            }
        });

        so_sr_parts_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detail screen indices shift for HP. Parts, labor and others go to 3, 4 and 5
                // instead of 2, 3 and 4. Keep these in step with addPartsLayout and the others
                // handler.
                if(isHPClient)
                    loadDetailsScreen(3, index);
                else
                    loadDetailsScreen(2, index);

            }
        });

        so_sr_labor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isHPClient)
                    loadDetailsScreen(4, index);
                else
                    loadDetailsScreen(3, index);
            }
        });

        so_sr_others_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blue Star is checked before HP, so on Blue Star this opens index 3, the same
                // index labor uses by default.
                if(checkBlueStar())
                    loadDetailsScreen(3, index);
                else if(isHPClient)
                    loadDetailsScreen(5, index);
                else
                    loadDetailsScreen(4, index);
            }
        });

        if(serviceEntityRequest != null){
            if(serviceEntityRequest.getRequestType() != null && !serviceEntityRequest.getRequestType().isEmpty()){
                // The catalog is looked up with the trimmed type. If no name comes back, the raw
                // untrimmed value is shown instead.
                String dispVal=CatalogUtils.getInstance().getNameFromCatalog(this, "ServiceRequestType", serviceEntityRequest.getRequestType().trim());
                if(dispVal!=null && !dispVal.isEmpty()){
                    typeValueText.setText(dispVal);
                }else
                    typeValueText.setText(serviceEntityRequest.getRequestType());
            }else{
                typeValueText.setText("Not Available");
            }

            if(serviceEntityRequest.getComplaintDescription() != null && !serviceEntityRequest.getComplaintDescription().trim().isEmpty()){
                prblm_desc_text.setText(serviceEntityRequest.getComplaintDescription());
            }else{
                prblm_desc_text.setText("Not Available");
            }

            if(serviceEntityRequest != null && serviceEntityRequest.getProduct() != null
                    && serviceEntityRequest.getProduct().size() > 0 &&
                    serviceEntityRequest.getProduct().get(0).getModel() != null && !serviceEntityRequest.getProduct().get(0).getModel().trim().isEmpty()){
                model_num_text.setText(serviceEntityRequest.getProduct().get(0).getModel());
            }else{
                model_num_text.setText("Not Available");
            }

            if(serviceEntityRequest != null && serviceEntityRequest.getProduct() != null
                    && serviceEntityRequest.getProduct().size() > 0 &&
                    serviceEntityRequest.getProduct().get(0).getSerialNumber() != null && !serviceEntityRequest.getProduct().get(0).getSerialNumber().trim().isEmpty()){
                serial_num_text.setText(serviceEntityRequest.getProduct().get(0).getSerialNumber());
            }else{
                serial_num_text.setText("Not Available");
            }

            // The index is zero-based. The second of five requests reads "2 of 5".
            sr_count_text.setText(""+(index+1)+" of "+serviceOrder.getServiceRequests().size());
            partsAmountText.setText(getPartsAmount(serviceEntityRequest));
            laborAmountText.setText(getLaborAmount(serviceEntityRequest));
            otherAmountText.setText(getOtherAmount(serviceEntityRequest));
            // For HP the products slot shows the request type text instead of a count.
            if(isHPClient) {
                if (serviceEntityRequest != null && serviceEntityRequest.getRequestType() != null) {
                    srProductCountText.setText(serviceEntityRequest.getRequestType());
                }
            }else {
                if (serviceEntityRequest.getProduct() != null)
                    srProductCountText.setText("" + serviceEntityRequest.getProduct().size());
            }

                // Install requests hide the problem description and show a quantity instead. A
                // null product list shows "Quantity : 0".
                if (serviceEntityRequest.getRequestType() != null && serviceEntityRequest.getRequestType().equalsIgnoreCase("install")) {
                    ll_pblm_descp.setVisibility(View.GONE);
                    // This has no braces, so only the visibility line depends on the Blue Star
                    // check.
                    if(!checkBlueStar())
                    installSumLayout.setVisibility(View.VISIBLE);
                    if (serviceEntityRequest.getProduct() != null)
                        productCountText.setText("Quantity : " + serviceEntityRequest.getProduct().size());
                    else
                        productCountText.setText("Quantity : " + 0);
                } else {
                    // matches() needs the whole status to equal one alternative, case-sensitively,
                    // unlike the equalsIgnoreCase checks above. For a Blue Star order in any other
                    // status, the problem description is hidden.
                    if (checkBlueStar() && serviceOrder!=null && serviceOrder.getEntityStatus()!= null && !serviceOrder.getEntityStatus().matches("MaterialPending|InWork|Cancelled|Completed"))
                        ll_pblm_descp.setVisibility(View.GONE);
                    else
                        ll_pblm_descp.setVisibility(View.VISIBLE);

                    installSumLayout.setVisibility(View.GONE);
                }
        }
        so_sr_products_layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                loadDetailsScreen(1, index);
            }
        });
        // This runs once per card, after all of that card's fields are filled.
        updateProductSerialCount();
    }



    /**
     * This always returns the currency symbol followed by two decimals. It falls back to "0.00"
     * when the request or its parts are missing.
     */
    private CharSequence getPartsAmount (ServiceEntityRequest serviceRequest){
        String updPartsAmt = null;
        BigDecimal partsAmountBD = null;

        if(serviceRequest != null && serviceRequest.getParts() != null && serviceRequest.getParts().size() > 0){
            partsAmountBD = new BigDecimal("0.00");

            // An empty parts list shows zero even if a part total is present. Commas are stripped
            // before parsing, so "1,234.5" becomes 1234.5 and is shown as "1234.50" after the
            // currency symbol. A non-numeric total throws NumberFormatException out of this
            // method.
            if(serviceRequest.getPartAmount() != null && serviceRequest.getPartAmount().getTotalAmount() != null && serviceRequest.getPartAmount().getTotalAmount().trim().length() > 0)
                partsAmountBD = new BigDecimal(serviceRequest.getPartAmount().getTotalAmount().replaceAll(",", "").trim());
            DecimalFormat dFormat = new DecimalFormat("0.00");
            // Formatting goes through double with two fixed decimals, so 7 shows as "7.00".
            updPartsAmt = dFormat.format(partsAmountBD.doubleValue());
        } else
            updPartsAmt= new DecimalFormat("0.00").format(0.00);
        return curSymbol + updPartsAmt;
    }


    private CharSequence getLaborAmount (ServiceEntityRequest serviceRequest){
        String updPartsAmt = null;
        BigDecimal laborAmountBD = null;
        if(serviceRequest != null && serviceRequest.getLaborAmount() != null){
            laborAmountBD = new BigDecimal("0.00");

            // A labor amount object with a blank total shows 0.00. Unlike parts, no item list is
            // needed.
            if(serviceRequest.getLaborAmount().getTotalAmount() != null && serviceRequest.getLaborAmount().getTotalAmount().trim().length() > 0)
                laborAmountBD = new BigDecimal(serviceRequest.getLaborAmount().getTotalAmount().replaceAll(",", "").trim());
            DecimalFormat dFormat = new DecimalFormat("0.00");
            updPartsAmt = dFormat.format(laborAmountBD.doubleValue());
        } else
            updPartsAmt= new DecimalFormat("0.00").format(0.00);

        return (CharSequence) (curSymbol + updPartsAmt);
    }


    private CharSequence getOtherAmount (ServiceEntityRequest serviceRequest){
        String updOthersAmt = null;
        BigDecimal othersAmountBD = null;
        if (serviceRequest != null && serviceRequest.getOtherAmount() != null) {
            othersAmountBD = new BigDecimal("0.00");

            // This follows the same rule as labor. Commas are removed, and text BigDecimal cannot
            // parse throws.
            if(serviceRequest.getOtherAmount().getTotalAmount() != null && serviceRequest.getOtherAmount().getTotalAmount().trim().length() > 0)
                othersAmountBD = new BigDecimal(serviceRequest.getOtherAmount().getTotalAmount().replaceAll(",", "").trim());
            DecimalFormat dFormat = new DecimalFormat("0.00");
            updOthersAmt = dFormat.format(othersAmountBD.doubleValue());

        }else
            updOthersAmt= new DecimalFormat("0.00").format(0.00);

        return (CharSequence) (curSymbol + updOthersAmt);
    }


    /**
     * This posts the first product's serial, category, model and brand as JSON. The lookup result
     * is handled in setProductSerialObj.
     */
    private void launchProduct360(String serial, String categoryValue, String model,String brandCode) {

        ProductSerial productSerial = new ProductSerial();
        productSerial.setSerialNumber(serial);
        productSerial.setCategoryCode(categoryValue);
        productSerial.setModel(model);
        productSerial.setBrandCode(brandCode);

        // Only a SUCCESS response with items continues. Any exception is printed and nothing is
        // shown to the user, including the NullPointerException from a null status.
        AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {
            public void OnTaskStarted() {
            }
            public void OnTaskInProgress(int progress) {
            }
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {

                    if(mizeResponse!=null && mizeResponse.getMeta()!=null) {
                        Gson gson = getGson();
                        String responseStatus = mizeResponse.getMeta().getStatus();


                        if (responseStatus.equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                          String jsonString = gson.toJson(mizeResponse.getItems());
                            setProductSerialObj(jsonString);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        String registrationObj =getGson().toJson(productSerial);
        Bundle bundle =new Bundle();
        bundle.putString("registrationObj",registrationObj);
        // This runs on the shared AsyncTaskManager pool, not AsyncTask's default serial executor.
        // Completion is handled by the listener above.
        new ProductInformationServiccePolicyAsyncTaskPost(this, bundle, servicePolicyAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

    }


    private void setProductSerialObj(String jsonString) {

        try {
            // The items are serialized to JSON and parsed again so the first element can be mapped
            // onto ProductSerial.
            JSONArray jsonArray = new JSONArray(jsonString);
            // An empty result array ends here silently. The "no results" dialog appears only when
            // an element exists but fails the checks below.
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {

                    // This overwrites the productSerial field even when the record is rejected
                    // below.
                    productSerial = getGson().fromJson(regObj.toString(), ProductSerial.class);
                    ProductRegistration registration = getGson().fromJson(regObj.toString(), ProductRegistration.class);

                    // A record opens the detail screen only if it has a serial and an id above
                    // zero. Otherwise the user gets the "no results" dialog.
                    if(productSerial != null && productSerial.getSerialNumber()!=null && productSerial.getId() != null && productSerial.getId()>0){

                        Bundle bundle = new Bundle();
                        bundle.putString("productNumber", "");
                        bundle.putString("recordStatus", productSerial.getStatusCode());
                        bundle.putInt("tabIndex", 1);
                        bundle.putString("Serial", productSerial.getSerialNumber());
                        bundle.putString("PROD_SERIAL_OBJ", getGson().toJson(productSerial));

                        // The target activity is looked up by property name. setPackage keeps the
                        // intent inside this app.
                        String intentName = Utils.getInstance().getIntentProperty(this, "ACTIVITY_PRODUCT_INFORMATION_VIEW");
                        Intent intent = new Intent(intentName);
                        intent.setPackage(getPackageName());
                        intent.putExtra("regViewBundle", bundle);
                        startActivity(intent);

                    } else {
                        CommonUtilities.getInstance().showDialog(this, null, getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO), getString(com.selvimex.androidutils.R.string.STRING_NO_RESULTS_FOUND), getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
                    }
                }
            }
        }catch (JSONException je){
        je.printStackTrace();
    }
        catch (Exception e){
        e.printStackTrace();
    }

    }



    /*
     *This method calls the service call to Product Information
     @param m_tenantCode
     @param m_modelNum
     */
    private void launchProductInfo(String m_tenantCode, String m_modelNum) {

        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                // Opens details only when the status equals "SUCCESS", ignoring case, and items
                // are present; any other response is ignored silently.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                    try {
                        // Items are serialized back to JSON with Gson so they can be read as a
                        // JSONArray; only the first element is passed on.
                        String jsonString = getGson().toJson(mizeResponse.getItems());
                        if (jsonString != null) {
                            JSONArray jsonArray = new JSONArray(jsonString);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObj = jsonArray.getJSONObject(0);
                                if (jsonObj != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("JSON_STRING", jsonObj.toString());
                                    bundle.putBoolean("isFromSO", true);
                                    // The action name comes from the intent properties under this
                                    // key, not from a fixed class.
                                    String intentName = Utils.getInstance().getIntentProperty(ServiceOrder_template_so.this, "ACTIVITY_PRODUCT_DETAILS");
                                    Intent intent = new Intent(intentName);
                                    // Limits the implicit intent to this app's own package, so
                                    // only its own activity can receive the product JSON.
                                    intent.setPackage(getPackageName());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, and no screen opens.
                        e.printStackTrace();
                    }
                }

            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("model", m_modelNum);
        bundle.putString("tenantCode", m_tenantCode);
        // Runs on AsyncTaskManager.THREAD_POOL through executeOnExecutor, not through plain
        // execute().
        new GetProductInfoAsyncTaskPost(this, bundle, productDetailsAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }


    /**
     * Builds the large total for the screen. HP clients use the order's own total; others sum each
     * request's total. The symbol is scaled 1.5x, the whole part and the '.' 1.7x, and the cents
     * 0.9x, e.g. "$" + "1234." + "50".
     */
    public CharSequence getFormattedTotalSOAmount(ServiceEntity serviceEntity) {

        SpannableString curSymSpan = new SpannableString(curSymbol);
        curSymSpan.setSpan(new RelativeSizeSpan(1.5f), 0, curSymbol.length(), 0);

        SpannableString amountMajorSpan;
        SpannableString amountMinorSpan;

        if (Utils.getInstance().isAClient("HP")) {
            BigDecimal totalAmount = new BigDecimal("0.00");
            if (serviceEntity != null && serviceEntity.getTotalAmount() != null && serviceEntity.getTotalAmount().getTotalAmount() != null && serviceEntity.getTotalAmount().getTotalAmount().trim().length() > 0) {
                // Commas are stripped as grouping separators, so "1,234.50" parses as 1234.50. Any
                // other non-numeric text throws NumberFormatException, which this method does not
                // catch.
                totalAmount = new BigDecimal(serviceEntity.getTotalAmount().getTotalAmount().replaceAll(",", "").trim());
            }

            DecimalFormat dFormat = new DecimalFormat("0.00");
            // Rounds to two places, so 1234.5 becomes "1234.50".
            String updPartsAmt = dFormat.format(totalAmount.doubleValue());

            if (updPartsAmt.indexOf('.') != -1) {
                // The major part keeps the '.', so "1234.50" splits into "1234." and "50".
                String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);

                amountMajorSpan = new SpannableString(majorAmtStr);
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, majorAmtStr.length(), 0);

                amountMinorSpan = new SpannableString(minorAmtStr);
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0);
            } else {
                amountMajorSpan = new SpannableString("0.");
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);

                amountMinorSpan = new SpannableString("00");
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);
            }
        } else {
            // A missing or empty request list shows 0.00.
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                BigDecimal totalAmount = new BigDecimal("0.00");
                for (ServiceEntityRequest serviceRequest : serviceEntity.getServiceRequests()) {
                    BigDecimal totalPartsAmt = new BigDecimal("0.00");
                    BigDecimal totalLaborAmt = new BigDecimal("0.00");
                    BigDecimal totalOtherAmt = new BigDecimal("0.00");
                    BigDecimal curTotalAmt = new BigDecimal("0.00");

                    // A request with a blank total counts as zero in the sum.
                    if (serviceRequest.getTotalAmount() != null && serviceRequest.getTotalAmount().getTotalAmount() != null && serviceRequest.getTotalAmount().getTotalAmount().trim().length() > 0) {
                        curTotalAmt = new BigDecimal(serviceRequest.getTotalAmount().getTotalAmount().replaceAll(",", "").trim());
                    }

                    totalAmount = totalAmount.add(curTotalAmt);
                }

                DecimalFormat dFormat = new DecimalFormat("0.00");
                String updPartsAmt = dFormat.format(totalAmount.doubleValue());

                if (updPartsAmt.indexOf('.') != -1) {
                    String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                    String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);

                    amountMajorSpan = new SpannableString(majorAmtStr);
                    amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, majorAmtStr.length(), 0);

                    amountMinorSpan = new SpannableString(minorAmtStr);
                    amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0);
                } else {
                    amountMajorSpan = new SpannableString("0.");
                    amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);

                    amountMinorSpan = new SpannableString("00");
                    amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);

                }

            } else {

                amountMajorSpan = new SpannableString("0.");
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);

                amountMinorSpan = new SpannableString("00");
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);
            }

        }

        // When isHPClient is true, the currency symbol is left out and only the amount is
        // returned.
        return isHPClient ? TextUtils.concat(amountMajorSpan, amountMinorSpan) : TextUtils.concat(curSymSpan, amountMajorSpan, amountMinorSpan);
    }


    /*
     * This method is launches Map activity and passes the data to it
     */
    private void showRouteMap(String selectedCustomerName, String selectedCustomerAddr, String selectedCustomerContact, LatLong customerLoction, Location currentLoction) {
        // The receiver gets these values nested under "MAP_DATA". The latitude and longitude keys
        // exist only for non-null locations, so it has to check that a key is present before
        // reading it.
        Bundle bundle = new Bundle();
        bundle.putString("CUSTOMER_NAME", selectedCustomerName);
        bundle.putString("CUSTOMER_ADDRESS", selectedCustomerAddr);
        bundle.putString("CUSTOMER_CONTACT", selectedCustomerContact);

        if (currentLoction != null) {
            bundle.putDouble("CURRENT_LOCATION_LAT", currentLoction.getLatitude());
            bundle.putDouble("CURRENT_LOCATION_LONG", currentLoction.getLongitude());
        }

        if (customerLoction != null) {
            bundle.putDouble("CUSTOMER_LOCATION_LAT", customerLoction.getLatitude());
            bundle.putDouble("CUSTOMER_LOCATION_LONG", customerLoction.getLongitude());
        }

        Intent mapIntent = new Intent("com.selvimex.activity_open_calender_activity");
        mapIntent.putExtra("MAP_DATA", bundle);
        mapIntent.putExtra("IS_FROM_SO", true);
        startActivity(mapIntent);
    }



    /* Get Formatted Customer Address from Service Call Object */
    public String getCustomerAddressString(ServiceEntity serviceEntity) {
        if (serviceEntity != null && serviceEntity.getRequester() != null) {
            // Besides returning the text, this updates the customerName and customerAddress fields
            // and both text views.
            customerName = serviceEntity.getRequester().getName();
            EntityAddress custAddr;
            // Each present part is appended with its own separator. For example, address1 "1 Main
            // St", city "Austin" and zip "78701" give "1 Main St, \n\nAustin,  - 78701." before
            // trimming.
            StringBuffer sBuffer = new StringBuffer();
            custAddr = serviceEntity.getRequester().getAddress();
            if (custAddr != null) {
                if (custAddr.getAddress1() != null && custAddr.getAddress1().length() > 0)
                    sBuffer.append(custAddr.getAddress1().trim() + ", " + "\n");
                if (custAddr.getAddress2() != null && custAddr.getAddress2().length() > 0)
                    sBuffer.append(custAddr.getAddress2().trim() + ", ");
                if (custAddr.getAddress3() != null && custAddr.getAddress3().length() > 0)
                    sBuffer.append(custAddr.getAddress3().trim() + ", ");
                if (custAddr.getCity() != null && custAddr.getCity().length() > 0)
                    sBuffer.append("\n" + custAddr.getCity().trim() + ", ");
                if (custAddr.getState() != null && custAddr.getState().getName() != null && custAddr.getState().getName().length() > 0)
                    sBuffer.append(custAddr.getState().getName().trim() + " ");
                if (custAddr.getCountry() != null && custAddr.getCountry().getName() != null && custAddr.getCountry().getName().length() > 0)
                    sBuffer.append(" " + custAddr.getCountry().getName().trim());
                if (custAddr.getZip() != null && custAddr.getZip().length() > 0)
                    sBuffer.append(" - "
                            + custAddr.getZip().trim() + ".");
            }
            customerAddress = sBuffer.toString();


            if (customerName != null && customerName.trim().length() > 0) {
                customerNameTxt.setText(customerName);
            } else {
                customerNameTxt.setText("Customer Name Not Available");
            }

            // Text that is only whitespace counts as no address.
            if (customerAddress != null && customerAddress.trim().length() > 0) {
                customerAddressTxt.setText(customerAddress.trim());
            } else {
                customerAddressTxt.setText("Customer Address Not Available");
            }

        }

        // For a null entity or requester this returns whatever customerAddress already held, and
        // the views are left unchanged.
        return customerAddress;
    }



    /*
     This method is show the total cost summary dialog .
     */
    @Override
    public void showTotalAmountDetailsDialog() {

        // HP clients get a separate summary screen; all others get the bottom sheet built below.
        if (Utils.getInstance().isAClient("HP")) {
            Intent soIntent = new Intent(this, SOTotalAmountSummary.class);
            // The order JSON is passed through the MZDataController singleton, not as an intent
            // extra, so it must be set before the activity starts.
            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
            // 10245 is the request code the result comes back with.
            startActivityForResult(soIntent, 10245);
        } else {

            totalSumDialog = new BottomSheetDialog(this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.so_total_amt_sum_layout, null);
            totalSumDialog.setContentView(dialogView);

            // The sheet's container exists only after setContentView, so this lookup must follow
            // it; calling it earlier gives no parent to wrap.
            final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
            totalSumDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Height is known only after layout, so the peek height is set when the dialog
                    // shows; the sheet then opens to the full content height, not a partial peek.
                    mBehavior.setPeekHeight(dialogView.getHeight());
                }
            });

            TextView closeTotalSumIconTxt = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.closeTotalSumIconTxt);
            closeTotalSumIconTxt.setTypeface(typeFace);
            TextView printIconText = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.printIconText);
            printIconText.setTypeface(typeFace);

            printIconText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    printAndInvoiceServiceCall(false);
                }
            });

            closeTotalSumIconTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    totalSumDialog.dismiss();
                }
            });

            LinearLayout sr_total_list_layout = (LinearLayout) dialogView.findViewById(com.selvimex.androidutils.R.id.sr_total_list_layout);
            TextView totalCostValue = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.totalCostValue);


            SpannableString curSymSpan = new SpannableString(curSymbol);
            // In this dialog the symbol is scaled to 0.9x, smaller than the 1.5x used on the main
            // total.
            curSymSpan.setSpan(new RelativeSizeSpan(0.9f), 0, curSymbol.length(), 0);


            if (serviceOrder != null && serviceOrder.getServiceRequests() != null) {
                BigDecimal allCostBD = new BigDecimal("0.00");
                for (final ServiceEntityRequest sReq : serviceOrder.getServiceRequests()) {
                    // Inflated with a null parent, so one row is created per request and added to
                    // the list at the end of the loop.
                    LinearLayout srTotSumLayout = (LinearLayout) inflater.inflate(com.selvimex.androidutils.R.layout.sr_summary_exp_layout, null);

                    LinearLayout srTotLayout = (LinearLayout) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.srTotLayout);
                    final LinearLayout srSumExpandedLayout = (LinearLayout) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.srSumExpandedLayout);

                    TextView srTitleTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.srTitleTxt);
                    srTitleTxt.setText("Service Request " + sReq.getRequestCode());

                    final TextView expIconTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.expIconTxt);
                    expIconTxt.setTypeface(typeFace);

                    // Toggles the detail rows and the icon. A layout that is INVISIBLE matches
                    // neither branch and stays as it is.
                    srTotLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (srSumExpandedLayout.getVisibility() == View.VISIBLE) {
                                srSumExpandedLayout.setVisibility(View.GONE);
                                expIconTxt.setText(getString(com.selvimex.androidutils.R.string.ICON_CIRCLE_DOWN2));
                            } else if (srSumExpandedLayout.getVisibility() == View.GONE) {
                                srSumExpandedLayout.setVisibility(View.VISIBLE);
                                expIconTxt.setText(getString(com.selvimex.androidutils.R.string.ICON_ARROW_UP2));
                            }
                        }
                    });

                    TextView partsTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.partsTotalTxt);
                    TextView laborTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.laborTotalTxt);
                    TextView otherTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.otherTotalTxt);
                    TextView deductibleTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.deductibleTxt);
                    TextView discountTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.discountTotalTxt);
                    TextView taxTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.taxTotalTxt);
                    TextView srTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.srTotalTxt);

                    if (sReq != null) {
                        BigDecimal totalBD = new BigDecimal("0.00");
                        BigDecimal partsTotalBD = new BigDecimal("0.00");
                        BigDecimal laborTotalBD = new BigDecimal("0.00");
                        BigDecimal othersTotalBD = new BigDecimal("0.00");
                        BigDecimal discountTotalBD = new BigDecimal("0.00");
                        BigDecimal taxTotalBD = new BigDecimal("0.00");
                        BigDecimal deductibleBD = new BigDecimal("0.00");

                        // A part with a blank adjusted amount adds zero.
                        if (sReq.getParts() != null && sReq.getParts().size() > 0) {
                            for (ServiceEntityRequestPart part : sReq.getParts()) {
                                BigDecimal partAmt = new BigDecimal("0.00");
                                if (part.getPartAmount() != null && part.getPartAmount().getAdjustedTotalAmount() != null && part.getPartAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                    partAmt = new BigDecimal(part.getPartAmount().getAdjustedTotalAmount().trim().replaceAll(",", ""));
                                }
                                partsTotalBD = partsTotalBD.add(partAmt);
                            }
                            totalBD = totalBD.add(partsTotalBD);
                        }

                        if (sReq.getLabors() != null)
                        for (ServiceEntityRequestLabor labor : sReq.getLabors()) {
                            BigDecimal laborAmt = new BigDecimal("0.00");
                            if (labor.getLaborAmount() != null && labor.getLaborAmount().getAdjustedTotalAmount() != null && labor.getLaborAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                laborAmt = new BigDecimal(labor.getLaborAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                            }
                            laborTotalBD = laborTotalBD.add(laborAmt);
                        }
                        totalBD = totalBD.add(laborTotalBD);

                        if (sReq.getOtherCharges() != null)
                        for (ServiceEntityRequestOther other : sReq.getOtherCharges()) {
                            BigDecimal otherAmt = new BigDecimal("0.00");
                            if (other.getChargeAmount() != null && other.getChargeAmount().getAdjustedTotalAmount() != null && other.getChargeAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                otherAmt = new BigDecimal(other.getChargeAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                            }
                            othersTotalBD = othersTotalBD.add(otherAmt);
                        }


                        if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getAdjustedTotalAmount() != null && sReq.getTotalAmount().getAdjustedTotalAmount().trim().length() > 0) {
                            // When the request carries an adjusted total, it replaces the running
                            // parts-plus-labor sum; otherwise the shown request total is parts
                            // plus labor only.
                            totalBD = new BigDecimal(sReq.getTotalAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                        }

                        // Discount, tax and deductible are only displayed; none of them changes
                        // totalBD.
                        if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getDiscountAmount() != null && sReq.getTotalAmount().getDiscountAmount().trim().length() > 0) {
                            discountTotalBD = new BigDecimal(sReq.getTotalAmount().getDiscountAmount().replaceAll(",", "").trim());
                        }

                        if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getTaxAmount() != null && sReq.getTotalAmount().getTaxAmount().trim().length() > 0) {
                            taxTotalBD = new BigDecimal(sReq.getTotalAmount().getTaxAmount().replaceAll(",", "").trim());
                        }

                        if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getDeductibleAmount() != null && sReq.getTotalAmount().getDeductibleAmount().trim().length() > 0) {
                            deductibleBD = new BigDecimal(sReq.getTotalAmount().getDeductibleAmount().replaceAll(",", "").trim());
                        }


                        // BigDecimal.toString keeps the scale of its inputs, so sums show at least
                        // two decimals (0.00 + 12.5 gives "12.50"), while a parsed value such as
                        // "5" for discount shows as "5".
                        partsTotalTxt.setText(curSymbol + partsTotalBD.toString());
                        laborTotalTxt.setText(curSymbol + laborTotalBD.toString());
                        otherTotalTxt.setText(curSymbol + othersTotalBD.toString());
                        deductibleTxt.setText(curSymbol + deductibleBD.toString());
                        discountTotalTxt.setText(curSymbol + discountTotalBD.toString());
                        taxTotalTxt.setText(curSymbol + taxTotalBD.toString());
                        srTotalTxt.setText(curSymbol + totalBD.toString());
                        allCostBD = allCostBD.add(totalBD);
                    }
                    sr_total_list_layout.addView(srTotSumLayout);
                }

                DecimalFormat dFormat = new DecimalFormat("0.00");
                String updPartsAmt = "";

                if (serviceOrder.getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount().trim().length() > 0) {
                    // If the order total is blank, updPartsAmt stays empty and the else branch
                    // below shows only the symbol followed by "00".
                    updPartsAmt = dFormat.format(new BigDecimal(serviceOrder.getTotalAmount().getTotalAmount().replaceAll(",", "").trim()));
                }

                SpannableString amountMajorSpan;
                SpannableString amountMinorSpan;

                if (updPartsAmt.indexOf('.') != -1) {
                    String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                    String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);

                    amountMajorSpan = new SpannableString(majorAmtStr);
                    amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, majorAmtStr.length(), 0);
                    amountMinorSpan = new SpannableString(minorAmtStr);
                    amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0);
                } else {
                    // Reached for an empty string, or when the formatted text has no '.', for
                    // example where the default locale uses another decimal separator.
                    amountMajorSpan = new SpannableString(updPartsAmt);
                    amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, updPartsAmt.length(), 0);
                    amountMinorSpan = new SpannableString("00");
                    amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);
                }

                totalCostValue.setText(TextUtils.concat(curSymSpan, amountMajorSpan, amountMinorSpan));
            } else {

                SpannableString amountMajorSpan = new SpannableString("0.");
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);

                SpannableString amountMinorSpan = new SpannableString("00");
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);

                totalCostValue.setText(TextUtils.concat(curSymSpan, amountMajorSpan, amountMinorSpan));
            }

            totalSumDialog.setCancelable(true);
            totalSumDialog.show();
        }
    }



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
                                        appMessages = appMessages + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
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
                                    appMessages = appMessages + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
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
                                            serviceOrder.getAttachments().get(0).setName(respJsonObj.getString("fileName"));
                                            serviceOrder.getAttachments().get(0).setUrl(respJsonObj.getString("generatedFileName"));
                                            serviceOrder.getAttachments().get(0).setType("CustomerSignature");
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
                                        appMessages = appMessages + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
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




    private void showUserFeedbackScreen() throws UIException {

        feedbackAlertDialog = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.details_dailog, null);

        TextView dialogCloseIcon = (TextView) dialogView.findViewById(R.id.dialogCloseIcon);


        dialogCloseIcon.setTypeface(typeFace);
        dialogCloseIcon.setText(getResources().getString(R.string.icon_back_arrow_title));
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackAlertDialog.dismiss();
            }
        });

        ((TextView) dialogView.findViewById(R.id.txtHeading)).setText("Thank You");

        feedbackAlertDialog.setContentView(dialogView);

        feedbackContainer = (LinearLayout) feedbackAlertDialog.findViewById(com.selvimex.androidutils.R.id.dailogContainer);

        String userFeedBackMetaStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(ServiceOrder_template_so.this, "customer_feedback_meta_service.json");


        // The widgets below read from domUtils, so it is rebuilt from the current domain JSON
        // first.
        domUtils = MZDomainUtils.getInstance(domObjJSonString);

        try {
            JSONObject rJSObj = new JSONObject(userFeedBackMetaStr);

            JSONArray fieldListArr = rJSObj.getJSONArray("fieldList");

            // TypeToken keeps the element type so Gson builds MZMetaField objects rather than
            // maps.
            ArrayList<MZMetaField> feedbackFieldList = getGson().fromJson(fieldListArr.toString(), new TypeToken<List<MZMetaField>>() {
            }.getType());

            View curView;

            for (MZMetaField mField : feedbackFieldList) {
                curView = null;

                // The type is compared in lower case. Unknown types produce no view and are
                // skipped.
                switch (mField.getType().toLowerCase()) {
                    case "rating":
                        curView = (new MZRatingView(ServiceOrder_template_so.this, mField, domUtils)).getView(27);
                        curView.setTag(mField);
                        break;
                    case "signature":
                        curView = (new MZMetaSignatureView(ServiceOrder_template_so.this, mField, domUtils)).getView(13);
                        curView.setTag(mField);
                        break;
                    case "button":
                        curView = (new MZButton(ServiceOrder_template_so.this, mField, domUtils)).getView(26, buttonClickListener);
                        curView.setTag("submitFeedBack");
                        break;
                }
                if (curView != null)
                    feedbackContainer.addView(curView);

            }

        } catch (JSONException e) {
            // Only JSON errors are caught. Malformed meta leaves the dialog showing just its
            // header.
            e.printStackTrace();
        }

        feedbackAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Only the back key is consumed; every other key keeps its default handling.
                boolean isKeyConsumed = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        feedbackAlertDialog.dismiss();
                        isKeyConsumed = true;
                        break;


                }
                return isKeyConsumed;
            }
        });

        // The dialog is not cancelable, so it closes only through the close icon or the back key
        // handled by the listener below.
        feedbackAlertDialog.setCancelable(false);
        feedbackAlertDialog.setCanceledOnTouchOutside(false);
        feedbackAlertDialog.show();

    }



    public void performButtonClick(View view) {

        if (view.getTag() != null && view.getTag() instanceof MZMetaField) {
            MZMetaField buttonField = (MZMetaField) view.getTag();

            // Matches on the first Intl entry's name, ignoring case. An empty Intl list throws
            // here.
            if (buttonField.getLabel().getIntl().get(0).getName().equalsIgnoreCase("Complete")) {

                // The status change is made on a fresh copy parsed from domObjJSonString. The
                // stored string stays unchanged, and only the serialized copy is sent.
                ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                updServiceOrder.setEntityStatus("Completed");

                String temp_domObjJSonString = getGson().toJson(updServiceOrder);

                // actionName is set before validation, so it is "complete" even when the feedback
                // is rejected.
                actionName = "complete";
                if (updServiceOrder != null) {

                    StringBuilder errorMsg = new StringBuilder();

                    boolean isValidFeedBack = true;

                    if (updServiceOrder.getExtension() != null) {

                        // A rating of 0 counts as missing, the same as null. The check runs only
                        // when an extension exists.
                        if ((updServiceOrder.getExtension().getExtn01Long() == null) || (updServiceOrder.getExtension().getExtn01Long() != null && updServiceOrder.getExtension().getExtn01Long() == 0)) {
                            errorMsg.append("Customer Rating is required");
                            isValidFeedBack = false;
                        }
                    }

                    if (!CommonUtilities.getInstance().isSignatureAttached(updServiceOrder.getAttachments())) {
                        isValidFeedBack = false;

                        // A newline is added only when a rating error is already present, so each
                        // error sits on its own line.
                        if (errorMsg.toString().trim().isEmpty()) {
                            errorMsg.append("Signature cannot be empty");
                        } else {
                            errorMsg.append("\nSignature cannot be empty");
                        }
                    }

                    if (isValidFeedBack) {
                        sendAndSaveInfo(temp_domObjJSonString);
                    } else if (errorMsg != null && !errorMsg.toString().isEmpty()) {
                        CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, null, "Error..!", errorMsg.toString(), "Ok");
                    }
                }
            }
        }
    }



    /**
     * Returns the position of the first schedule whose code matches, ignoring case. It returns -1
     * if the schedule or its code is null or nothing matches. schedulesList must be non-null
     * whenever schedule is.
     */
    private int getPosIfScheduleExits(EntitySchedule schedule, List<EntitySchedule> schedulesList) {
        if (schedule != null) {
            for (int i = 0; i < schedulesList.size(); i++) {
                EntitySchedule temp = schedulesList.get(i);

                if (temp != null && schedule.getCode() != null && temp.getCode() != null && temp.getCode().equalsIgnoreCase(schedule.getCode())) {
                    return i;
                } else {
                    continue;
                }
            }
        }

        return -1;
    }


    private void updateTitle() {
        // Only a saved entity (id above 0) refreshes code and status. IS_NEW is set false on the
        // intent so later reads of it see an existing record.
        if (serviceOrder != null && serviceOrder.getId() != null && serviceOrder.getId() > 0) {
            entityId = serviceOrder.getEntityCode();
            entityStatus = serviceOrder.getEntityStatus();
            getIntent().putExtra("IS_NEW", false);
        } else if (MODE == 5) {
            tv_template_record_id.setText("New");
        }
    }


    @Override
    public void onBackPressed() {

        // Confirmation is asked only when the feature is enabled and a change was detected. Every
        // other path runs the lock operation before the default back handling.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "CONFIRMATION_ONBACK_SELECTION")) {

            if (isDataChangeDetected) {


                showDialogueForExitConfirmation();
            } else {
                performEntityLockOperation(this, false, true);
                super.onBackPressed();
            }
        } else {
            performEntityLockOperation(this, false, true);
            super.onBackPressed();
        }
    }


    private void showDialogueForExitConfirmation() {

        final AlertDialog alertDialog = new AlertDialog.Builder(
                ServiceOrder_template_so.this).create();

        alertDialog.setTitle(getResources().getString(R.string.info));
        alertDialog.setMessage(getResources().getString(R.string.so_close_mesg));
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        alertDialog.dismiss();
                        // Yes saves the current domain JSON with the extra flag set to true.
                        sendAndSaveInfo(domObjJSonString, true);

                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {

                        // No runs the lock operation without saving.
                        alertDialog.dismiss();
                        performEntityLockOperation(ServiceOrder_template_so.this, false, true);


                    }
                });

        // Only this client gets a neutral Cancel. Otherwise the non-cancelable dialog leaves just
        // Yes or No.
        if (Utils.getInstance().isAClient("HP")) {
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
        }

        alertDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDataChangeDetected = false;
    }



    public void updateMetaForGivenEntity(String m_domObjJSonString, MZMetaSummary mzMetaSummary) {
        try {
            // Every exception, including the UIException for missing meta or section groups, is
            // only logged. The meta may be left partly updated.
            updateMetaObjectForDomain(mzMetaSummary, m_domObjJSonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Description : this method will get meta object with tag["repeatable":"Y","mapModalKey":"data.key"] and flatted list of section based on size of solution.
     */
    private void updateMetaObjectForDomain(MZMetaSummary metaSummary, String m_domObjJSonString) throws Exception {
        if (metaSummary == null) {
            throw new UIException("meta-json cannot be null");
        } else if (metaSummary.getSectionGroups() == null) {
            throw new UIException("SectionGroups cannot be null");
        } else {
            // Group and section positions are 1-based: the first group gets sgInd 1.
            sgInd = 0;
            for (MZMetaSectionGroup curSecGroup : metaSummary.getSectionGroups()) {
                ++sgInd;
                if (curSecGroup.getSections() != null)
                    secIndex = 0;
                else
                    continue;

                for (MZMetaSection curSection : curSecGroup.getSections()) {
                    ++secIndex;
                    if (curSection.getAttrs() != null && curSection.getAttrs().size() > 0) {
                        HashMap<String, String> attrMap = MZDomainUtils.getAttrMap(curSection.getAttrs());
                        if (attrMap.containsKey("repeatable") && attrMap.get("repeatable") != null && attrMap.get("repeatable").equalsIgnoreCase("Y")) {
                            if (attrMap.containsKey("mapModalKey")) {

                                int repeatCount = getRepeatableCountFromDomain(attrMap.get("mapModalKey"), m_domObjJSonString);

                                // With nothing to repeat, the template section stays as it is and
                                // only gets its group name and 1-based positions.
                                if (repeatCount == 0) {
                                    curSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                    curSection.setSgIndex(sgInd);
                                    curSection.setSectionIndex(secIndex);

                                } else {
                                    ArrayList<MZMetaSection> updSectionArr = new ArrayList<>(repeatCount);
                                    MZMetaSection curIndexModifiedSection;

                                    for (int index = 0; index < repeatCount; ++index) {
                                        curIndexModifiedSection = updateMapModelKey(curSection, index, m_domObjJSonString);
                                        curIndexModifiedSection.setSectionGroupName(MZDomainUtils.getDispValue(curSecGroup.getLabel().getIntl(), 1));
                                        // Copies carry a 0-based curInd and the total
                                        // repeatLength, e.g. 0..2 with length 3.
                                        curIndexModifiedSection.setCurInd(index);
                                        curIndexModifiedSection.setRepeatLength(repeatCount);
                                        curIndexModifiedSection.setSgIndex(sgInd);
                                        curIndexModifiedSection.setSectionIndex(secIndex);
                                        updSectionArr.add(curIndexModifiedSection);
                                    }
                                    // The copies take the place of this section in the group's section list, and the
                                    // other sections stay. The for-each keeps walking the list it started with.
                                    ArrayList<MZMetaSection> groupSections = new ArrayList<MZMetaSection>(curSecGroup.getSections());
                                    int curSecPos = groupSections.indexOf(curSection);
                                    groupSections.remove(curSecPos);
                                    groupSections.addAll(curSecPos, updSectionArr);
                                    curSecGroup.setSections(groupSections);
                                }
                            }
                        }

                    }
                }

            }
        }
    }



    /**
     * Description : this will get count based on modal key
     */
    private int getRepeatableCountFromDomain(String mapModelKey, String jsObjStr) {
        String primKey, secKey;
        int priArrCount;

        try {
            JSONObject jsObj = new JSONObject(jsObjStr);


            if (mapModelKey != null) {
                if (jsObj.has(mapModelKey)) {

                    try {
                        // A key that exists but is not an array throws here. The exception is
                        // logged and the method returns 0.
                        JSONArray jsArr = jsObj.getJSONArray(mapModelKey);
                        if (jsArr != null) {
                            return jsArr.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (mapModelKey.contains("[index]")) {
                    primKey = mapModelKey.substring(0, mapModelKey.indexOf("[index]"));
                    Log.e("primKey", primKey);

                    int totalCount = 0;
                    JSONArray primArr = jsObj.getJSONArray(primKey);
                    priArrCount = primArr.length();

                    JSONObject secJSObj;
                    for (int prIn = 0; prIn < priArrCount; ++prIn) {

                        secJSObj = primArr.getJSONObject(prIn);

                        secKey = mapModelKey.substring(mapModelKey.indexOf("[index].") + "[index].".length());
                        Log.e("secKey", secKey);

                        // Sums the secKey array lengths over every element of primKey. For two
                        // elements whose arrays hold 3 and 1 entries, the count is 4. An element
                        // without the key adds 0.
                        totalCount += getRepeatableCountFromDomain(secKey, secJSObj.toString());
                    }

                    return (totalCount == 0) ? 0 : totalCount;

                } else if (mapModelKey.contains("[") && mapModelKey.contains("]") && mapModelKey.contains(".")) {

                    int firstArrStartIndex = mapModelKey.indexOf("[");
                    int firstArrEndIndex = mapModelKey.indexOf("]");
                    primKey = mapModelKey.substring(0, mapModelKey.indexOf("["));
                    if (jsObj.has(primKey)) {
                        JSONArray primArr = jsObj.getJSONArray(primKey);

                        if (primArr.length() > 0) {

                            // The +2 skips both "]" and ".". For "items[1].parts" the primary key
                            // is "items", the index is 1 and the secondary key is "parts".
                            secKey = mapModelKey.substring(firstArrEndIndex + 2, mapModelKey.length());
                            int mapModelIndex = 0;

                            try {
                                // A non-numeric index is logged and element 0 is used instead. An
                                // index beyond the array throws JSONException, and the method
                                // returns 0.
                                mapModelIndex = Integer.parseInt(mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim());
                                Log.e("mapModelIndex ", mapModelIndex + " - getRepeatableCountFromDomain");
                            } catch (Exception e) {
                                Log.e("ERR2", "failed to convert " + mapModelKey.substring(firstArrStartIndex + 1, firstArrEndIndex).trim() + " to int");
                            }
                            JSONObject curJSObj = primArr.getJSONObject(mapModelIndex);

                            if (curJSObj.has(secKey)) {
                                return curJSObj.getJSONArray(secKey).length();
                            } else {
                                // If the element has no direct secKey array, the remainder of the
                                // key is resolved against that element alone, so nested paths
                                // recurse.
                                return getRepeatableCountFromDomain(secKey, curJSObj.toString());
                            }
                        }
                    }
                } else if (mapModelKey.contains(".")) {
                    primKey = mapModelKey.substring(0, mapModelKey.indexOf("."));
                    Log.e("primKey for . ", primKey);
                    secKey = mapModelKey.substring(mapModelKey.indexOf(".") + ".".length());
                    JSONObject primaryObj = jsObj.getJSONObject(primKey);
                    if (primaryObj.has(secKey)) {
                        if (primaryObj.get(secKey) instanceof JSONArray) {
                            return primaryObj.getJSONArray(secKey).length();
                        }
                    } else {
                        // A missing secKey is resolved recursively inside primaryObj, so "a.b.c"
                        // walks one level per call. A present but non-array value falls through
                        // and returns 0.
                        return getRepeatableCountFromDomain(secKey, primaryObj.toString());
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }



    /**
     * Description : this will get modified sections with in-place modified index
     */
    private MZMetaSection updateMapModelKey(MZMetaSection curSection, int index, String domObjJSonString) {
        String jsStr = getGson().toJson(curSection);
        // Gson round trip makes a separate copy of the section, and every "[index]" in its
        // serialized JSON becomes the concrete position. For index 2,
        // "serviceRequests[index].product" becomes "serviceRequests[2].product". Labels and any
        // other string holding "[index]" change too.
        MZMetaSection retSec = getGson().fromJson(jsStr.replace("[index]", "[" + index + "]"), MZMetaSection.class);
        return retSec;
    }


    private ServiceEntity addLineNumbersToProduct(ServiceEntity lineServiceEntity) {

        if (lineServiceEntity != null && lineServiceEntity.getServiceRequests() != null && lineServiceEntity.getServiceRequests().size() > 0
                && lineServiceEntity.getServiceRequests().get(0) != null && lineServiceEntity.getServiceRequests().get(0).getProduct() != null && lineServiceEntity.getServiceRequests().get(0).getProduct().size() >= 0) {
            // Numbering starts at 1 and only non-null products consume a number. [A, null, B]
            // gives A "1" and B "2". Only the first service request's products are numbered.
            int lineNo = 1;

            try {
                for (int c = 0; c < lineServiceEntity.getServiceRequests().get(0).getProduct().size(); c++) {

                    if (lineServiceEntity.getServiceRequests().get(0).getProduct().get(c) != null) {
                        lineServiceEntity.getServiceRequests().get(0).getProduct().get(c).setLineNumber(Integer.toString(lineNo));
                        lineNo = lineNo + 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return lineServiceEntity;
    }


    private void showActivityListDialog() {
        // The switch picks by position in this array, so reordering entries changes the action.
        // "Cancel" (6) has no case and only closes the list.
        final CharSequence[] actions = {"Comments", "Email", "Call", "Attach", "Text", "Instant Help", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose");
        builder.setItems(actions, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                Bundle bundle = new Bundle();
                bundle.putString("entityType", "ServiceOrder");
                bundle.putString("title", "Activity");
                bundle.putBoolean("IS_FROM_INBOX", true);

                // serviceOrder must be non-null when an item is tapped. A null id is sent as the
                // text "null".
                bundle.putString("entityCode", serviceOrder.getEntityCode());
                bundle.putString("entityId", serviceOrder.getId() + "");
                bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                // This overwrites the "ServiceOrder" value put earlier under the same key.
                bundle.putString("entityType", serviceOrder.getEntityType());

                switch (item) {
                    case 0:
                        bundle.putString("ACTIVITY_TYPE_NAME", "comment");
                        bundle.putString("ACTIVITY_TYPE_MODE", "new");
                        Intent intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        break;
                    case 1:
                        bundle.putString("ACTIVITY_TYPE_NAME", "email");
                        bundle.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 2:
                        bundle.putString("ACTIVITY_TYPE_NAME", "call");
                        bundle.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 3:
                        bundle.putString("ACTIVITY_TYPE_NAME", "attachment");
                        bundle.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 4:
                        bundle.putString("ACTIVITY_TYPE_NAME", "text");
                        bundle.putString("ACTIVITY_TYPE_MODE", "new");
                        intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 5:
                        // Instant Help acts only for the client checked here; otherwise the tap
                        // does nothing.
                        if (Utils.getInstance().isAClient("HP")) {

                            try {
                                String instantHelpUrl = "https://dev.remote-assist.example/open/team_page";
                                // Only the environment named "prod" gets the second URL. Any
                                // exception while reading the setting or opening the browser is
                                // logged and nothing is launched.
                                if (CommonUtilities.getInstance().getPropertyValueFromProperties(ServiceOrder_template_so.this, "organization_settings.properties", "ENV_NAME").equalsIgnoreCase("prod")) {
                                    instantHelpUrl = "https://remote-assist.example/open/team_page";
                                }

                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(instantHelpUrl));
                                startActivity(browserIntent);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

}
