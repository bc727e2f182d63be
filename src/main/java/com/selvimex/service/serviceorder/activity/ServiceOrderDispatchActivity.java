/*
 * Lets the user dispatch a service order to a technician, working on the order JSON that
 * MZDataController holds in domObjJSonString. A button click first checks the client. For the
 * "bluestar" client, checkOTPAndDispatch validates the schedule and posts it to
 * /otp/generateCheck. Depending on the reply, it either opens the OTP screen with request code
 * 2448 or dispatches at once; a RESULT_OK from that screen then calls dispatchSO. Other clients
 * call dispatchSO directly, which posts to /entitySchedule/dispatchEntity. On success, dispatchSO
 * hands the new schedules and status back to the caller through setResult and finishes.
 */
package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.CollectionAdapter;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.common.Meta;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class ServiceOrderDispatchActivity extends MZActivity_Edit_SO {
    /**
     * Starts empty and is replaced by the PH_NUM_LIST extra when one is present; it is forwarded
     * unchanged to the OTP screen.
     */
    ArrayList<String> updPhneNumList = new ArrayList<String>();
    /**
     * Defaults to "" rather than null, so the equalsIgnoreCase calls in isValidData still work
     * when no SO_STATUS extra was passed.
     */
    private String soStatus = "";
    /**
     * Stays 0 when the intent carries no entityId; this is the id sent to the OTP screen.
     */
    private long soEntityId;
    /**
     * Built in onCreate with CollectionAdapter registered for every Collection type. Both request
     * flows use it to parse domObjJSonString and to serialize the post body.
     */
    private Gson gson;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // SB_NAME, domObjJSonString and MODE are assigned before super.onCreate, so they already
        // hold their values while the base class sets up.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("sb_name")) {
                SB_NAME = getIntent().getExtras().getString("sb_name");
            }
        }
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        MODE = getIntent().getExtras().getInt("MODE");
        super.onCreate(savedInstanceState);
        this.getWindow().setWindowAnimations(com.selvimex.androidutils.R.style.DialogAnimations);
        // MODE is read a second time after super.onCreate, so the intent's value is what the rest
        // of this screen sees even if it was reassigned during base setup.
        MODE = getIntent().getExtras().getInt("MODE");
        // Both containsKey and a non-null value are required, so an extra explicitly set to null
        // keeps the default.
        if (getIntent().getExtras().containsKey("PH_NUM_LIST") && getIntent().getExtras().getStringArrayList("PH_NUM_LIST") != null) {
            updPhneNumList = getIntent().getExtras().getStringArrayList("PH_NUM_LIST");
        }
        if (getIntent().getExtras().containsKey("SO_STATUS") && getIntent().getExtras().getString("SO_STATUS") != null) {
            soStatus = getIntent().getExtras().getString("SO_STATUS");
        }
        if (getIntent().getExtras().containsKey("entityId") && getIntent().getExtras().get("entityId") != null) {
            soEntityId = getIntent().getExtras().getLong("entityId");
        }
        txt_left_nav_icon.setVisibility(View.GONE);
        txt_left_nav_icon_opened.setVisibility(View.GONE);
        // gson exists only after onCreate returns, and every request path below depends on it.
        gson = new GsonBuilder().registerTypeHierarchyAdapter(Collection.class, new CollectionAdapter()).create();
    }

    @Override
    public void performButtonClick(View view) {
        EntityActivity activity = gson.fromJson(domObjJSonString, EntityActivity.class);
        // Only the "bluestar" client goes through the OTP check; all others dispatch straight away
        // without running isValidData.
        if (Utils.getInstance().isAClient("bluestar")) {
            checkOTPAndDispatch();
        } else {
            dispatchSO();
        }
    }

    private void checkOTPAndDispatch() {
        // Re-parsed on each call, so edits made to domObjJSonString since the last attempt are
        // included.
        EntityActivity entityActivity = gson.fromJson(domObjJSonString, EntityActivity.class);
        if (entityActivity != null) {
            // A request code of "All" (any case) is cleared to null before posting; dispatchSO
            // applies the same rule.
            if (entityActivity.getRequestCode() != null && entityActivity.getRequestCode().equalsIgnoreCase("All")) {
                entityActivity.setRequestCode(null);
            }
        }
        // Stamps the current moment in the user's default date format, which is a different
        // formatter from the date-time one used by isValidData.
        entityActivity.setDate(CommonUtilities.getInstance().getDefaultDateFormatOfUser(this).format(new Date(System.currentTimeMillis())));
        if (isValidData(entityActivity)) {
            // Passing validation means there are no field errors, so an empty map replaces the one
            // isValidData stored.
            setErrorMsgMap(new HashMap<String, AppMessage>());
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/otp/generateCheck");
            bundle.putString("postString", gson.toJson(entityActivity));
            new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int task) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse data) {
                    try {
                        if (data != null && data.getMeta() != null) {
                            Gson gson = new Gson();
                            // Only the first returned item is read. A SUCCESS reply whose items
                            // list is null leads to neither the OTP screen nor dispatch.
                            if (data.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (data.getItems() != null) {
                                    String jsonString = gson.toJson(data.getItems().get(0));
                                    EntityActivity serviceEntityActivity = new Gson().fromJson(jsonString, EntityActivity.class);
                                    // An extension extn02Code of "Y" (any case) opens the OTP
                                    // screen, and dispatch waits for its result. A missing
                                    // extension or any other code dispatches right away.
                                    if (serviceEntityActivity != null && serviceEntityActivity.getExtension() != null && serviceEntityActivity.getExtension().getExtn02Code() != null && serviceEntityActivity.getExtension().getExtn02Code().equalsIgnoreCase("Y")) {
                                        startOTPActivity();
                                    } else {
                                        dispatchSO();
                                    }
                                }
                            } else {
                                // Server messages are joined with a newline after each one. For
                                // example, messages "A" and "B" give "A\nB\n", and the dialog
                                // appears only when at least one message exists.
                                Meta meta = new Gson().fromJson(gson.toJson(data.getMeta()), Meta.class);
                                String metaStr = "";
                                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                    metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                if (meta != null && meta.getAppMessages().size() > 0) {
                                    CommonUtilities.getInstance().showDialog(ServiceOrderDispatchActivity.this, null, getString(com.selvimex.service.R.string.MSG_INFO), metaStr, getString(com.selvimex.service.R.string.MSG_OK));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply is only printed, so the screen
                        // stays as it was with no message shown.
                        e.printStackTrace();
                    }
                }
            }).execute();
        } else {
            // On failed validation, the form is rebuilt from the meta summary stored under the
            // storage name plus "_META_JSON". The error map set by isValidData is already in place
            // when this happens.
            updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), com.selvimex.uimodel.MZMetaSummary.class), 0);
        }
    }

    /* validate SO object*/
    private boolean isValidData(EntityActivity entityActivity) {
        // Starts true, and each failed check sets it false and records a severity-5 message keyed
        // by the field path. All checks run, so several errors can be reported together.
        boolean isValidData = true;
        SimpleDateFormat dateFormat = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(this);
        // A fresh map on every call, so errors from an earlier attempt never carry over.
        curErrMsgMap = new HashMap<String, AppMessage>();

        // Without an entity schedule no check runs, and the method returns true with an empty map.
        if (entityActivity != null && entityActivity.getEntitySchedule() != null) {


            // A resource code that is null or empty is rejected under the key
            // entitySchedule_resourceCode.
            if (entityActivity.getEntitySchedule().getResourceCode() == null ||
                    entityActivity.getEntitySchedule().getResourceCode() != null && entityActivity.getEntitySchedule().getResourceCode().isEmpty()) {
                isValidData = false;

                AppMessage cuAppMsg = new AppMessage();
                cuAppMsg.setSeverity(new Integer("5"));
                cuAppMsg.setShortDesc("Enter valid technician");
                curErrMsgMap.put("entitySchedule_resourceCode", cuAppMsg);
            }
            /* current date time validation */
            if (!(Utils.getInstance().isAClient("bluestar") &&
                    MODE == 4 &&
                    (soStatus.equalsIgnoreCase("InWork") || soStatus.equalsIgnoreCase("MaterialPending")))) {
                // Skipped only when the client is bluestar, MODE is 4 and the status is InWork or
                // MaterialPending. Only the first schedule event is examined.
                if (entityActivity.getEntitySchedule().getScheduleEvents() != null && !entityActivity.getEntitySchedule().getScheduleEvents().isEmpty() && entityActivity.getEntitySchedule().getScheduleEvents().get(0).getScheduledStartDate() != null) {
                    try {
                        String startTime = entityActivity.getEntitySchedule().getScheduleEvents().get(0).getScheduledStartDate();
                        Date startDate = dateFormat.parse(startTime);
                        // Formatting now and parsing it back trims the current time to the
                        // format's precision. If the format stops at minutes, 10:15:42 becomes
                        // 10:15, so a start of 10:15 equals now and is accepted.
                        Date currentDate = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));

                        if (startDate.before(currentDate)) {
                            isValidData = false;
                            AppMessage cuAppMsg = new AppMessage();
                            cuAppMsg.setSeverity(new Integer("5"));
                            cuAppMsg.setShortDesc("Start Time should be greater than Current Time");
                            curErrMsgMap.put("entitySchedule_scheduleEvents_0_scheduledStartDate", cuAppMsg);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            /* scheduled End time and from time validation */
            if (!(Utils.getInstance().isAClient("bluestar") &&
                    MODE == 4 &&
                    (soStatus.equalsIgnoreCase("InWork") || soStatus.equalsIgnoreCase("MaterialPending")))) {
                // Runs under the same skip condition and needs both dates of the first event to be
                // present.
                if (entityActivity.getEntitySchedule().getScheduleEvents() != null && !entityActivity.getEntitySchedule().getScheduleEvents().isEmpty() && entityActivity.getEntitySchedule().getScheduleEvents().get(0).getScheduledStartDate() != null && entityActivity.getEntitySchedule().getScheduleEvents().get(0).getScheduledEndDate() != null) {
                    try {
                        String startTime = entityActivity.getEntitySchedule().getScheduleEvents().get(0).getScheduledStartDate();
                        String endTime = entityActivity.getEntitySchedule().getScheduleEvents().get(0).getScheduledEndDate();
                        Date startDate = dateFormat.parse(startTime);
                        Date endDate = dateFormat.parse(endTime);

                        // Equal times pass. For example, a start of 10:00 with an end of 09:30
                        // fails and is keyed to the scheduledEndDate field.
                        if (endDate.before(startDate)) {
                            isValidData = false;
                            AppMessage cuAppMsg = new AppMessage();
                            cuAppMsg.setSeverity(new Integer("5"));
                            cuAppMsg.setShortDesc("End Time should be greater than Start Time");
                            curErrMsgMap.put("entitySchedule_scheduleEvents_0_scheduledEndDate", cuAppMsg);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Stored on every call, including an empty map when everything passed.
        setErrorMsgMap(curErrMsgMap);
        return isValidData;
    }

    /* Show OTP screen */
    private void startOTPActivity() {
        // The OTP screen receives the phone list, the function code ServiceTicketReschedule, the
        // entity id and the entity name ServiceOrder. Its result returns under request code 2448,
        // which onActivityResult matches.
        Bundle otpBundle = new Bundle();
        otpBundle.putStringArrayList("PH_NUM_LIST", updPhneNumList);
        otpBundle.putString("functionCode", "ServiceTicketReschedule");
        otpBundle.putLong("entityId", soEntityId);
        otpBundle.putString("entityName", "ServiceOrder");

        Intent otpIntent = new Intent(this, OTPNewActivity.class);
        otpIntent.putExtras(otpBundle);
        startActivityForResult(otpIntent, 2448);
    }


    private String updatedMobileNumber(String str) {
        // A 13-character string already starting with +91 is returned as is. A 10-digit number
        // gains the prefix and becomes 13 characters, and any other string gets the same prefix
        // whatever its length.
        if (str.length() != 13 || !(str.startsWith("+91"))) {
            if (str.length() == 10) {
                str = "+91" + str;
            } else {
                str = "+91" + str;
            }
        }
        return str;
    }

    /* dispatch entity */
    private void dispatchSO() {
        // Parsed afresh, so a dispatch triggered after the OTP screen uses the current order JSON.
        EntityActivity entityActivity = gson.fromJson(domObjJSonString, EntityActivity.class);
        if (entityActivity != null) {
            if (entityActivity.getRequestCode() != null && entityActivity.getRequestCode().equalsIgnoreCase("All")) {
                entityActivity.setRequestCode(null);
            }
        }

        // Only a non-empty resource code is required here. Any other value skips the request and
        // shows the "Enter valid technician" dialog instead.
        if (entityActivity != null && entityActivity.getEntitySchedule() != null && entityActivity.getEntitySchedule().getResourceCode() != null && !entityActivity.getEntitySchedule().getResourceCode().isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/entitySchedule/dispatchEntity");
            bundle.putString("postString", gson.toJson(entityActivity));

            new GenericPostDataAsyncTaskPost(this, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int task) {

                }

                @Override
                public void OnTaskCompleted(final MizeResponse data) {
                    try {
                        if (data != null && data.getMeta() != null) {
                            Gson gson = new Gson();
                            if (data.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (data.getItems() != null) {
                                    String jsonString = gson.toJson(data.getItems().get(0));
                                    final EntityActivity serviceEntityActivity = new Gson().fromJson(jsonString, EntityActivity.class);

                                    if (Utils.getInstance().isAClient("bluestar")) {
                                        // Set before getAlertMessage is called to build the
                                        // success text.
                                        actionName = "assigned";
                                    }

                                    // The result is delivered only when the user taps ok. The
                                    // intent carries the returned schedule as JSON plus the entity
                                    // status, and then the screen finishes with RESULT_OK.
                                    CommonUtilities.getInstance().showDialog(ServiceOrderDispatchActivity.this, null, "info", getAlertMessage(), "ok", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.putExtra("schedules", new Gson().toJson(serviceEntityActivity.getEntitySchedule()));
                                            intent.putExtra("entityStatus", serviceEntityActivity.getEntityStatus());
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                                }
                            } else {
                                // Server messages become the field error map first. Tapping ok on
                                // the dialog then rebuilds the form from the stored meta summary.
                                setErrorMsgMap(createErrorMsgMap(data.getMeta().getAppMessages()));
                                Meta meta = new Gson().fromJson(gson.toJson(data.getMeta()), Meta.class);
                                String metaStr = "";
                                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                                    metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                if (meta != null && meta.getAppMessages().size() > 0) {
                                    CommonUtilities.getInstance().showDialog(ServiceOrderDispatchActivity.this, null, getString(com.selvimex.service.R.string.MSG_INFO), metaStr, getString(com.selvimex.service.R.string.MSG_OK), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(ServiceOrderDispatchActivity.this, Utils.getInstance().getMetaStorageName(ServiceOrderDispatchActivity.this, SB_NAME) + "_META_JSON"), com.selvimex.uimodel.MZMetaSummary.class), 0);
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
        } else {
            CommonUtilities.getInstance().showDialog(ServiceOrderDispatchActivity.this, null, getString(com.selvimex.service.R.string.MSG_INFO), "Enter valid technician", getString(com.selvimex.service.R.string.MSG_OK));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed OTP (RESULT_OK on request 2448) triggers dispatch; cancelling leaves
        // the screen open.
        if (requestCode == 2448 && resultCode == RESULT_OK) {
            dispatchSO();
        }
    }
}
