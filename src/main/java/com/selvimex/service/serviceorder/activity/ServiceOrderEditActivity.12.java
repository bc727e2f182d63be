package com.selvimex.service.serviceorder.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.SOCreateInspAsyncTaskPost;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.uimodel.MZMetaSummary;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edit screen for a service order that adds schedule actions: technician status changes, report
 * launches, and opening the dispatch screen to add or edit a technician schedule.
 */
public class ServiceOrderEditActivity extends MZActivity_Edit_SO {


    /**
     * Posts the inspection JSON in the background. On success it shows an info dialog, and OK
     * reopens this screen for the saved order. On failure it lists the server's messages.
     */
    private void createInspection(final String domObjJSonString) {

        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int nDone) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse modResp) {


                Log.e("DONE", modResp.toString());

                // This is cleared before the status is checked, so it is reset on failure too.
                MZBaseDyActivity.isDataChangeDetected = false;

                if (modResp != null) {
                    try {
                        if (modResp.getMeta() != null) {
                            Gson gson = getGson();
                            if (modResp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (modResp.getItems() != null) {
                                    // Only the first returned item is used. An empty list throws
                                    // here and ends in the catch below, with no dialog shown.
                                    String dispatchJSONString = gson.toJson(modResp.getItems().get(0));
                                    final ServiceEntity serviceEntityObj = getGson().fromJson(dispatchJSONString, ServiceEntity.class);
                                    MZDataController.getInstance().setSectionGroupArr(getGson().toJson(sectionGrpArr));
                                    MZDataController.getInstance().setDomObjJSonString(dispatchJSONString);
                                    // MODE is 4 from here on, including when the dialog's click
                                    // handler runs.
                                    MODE = 4;
                                    CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "info", getAlertMessage(), "OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Relaunches this activity with the same extras, the
                                            // saved status, IS_NEW false and MODE 4, then finishes
                                            // this one. The screen then reloads as an existing
                                            // order.
                                            Intent refreshIntent = new Intent(ServiceOrderEditActivity.this, ServiceOrderEditActivity.class);
                                            refreshIntent.putExtras(getIntent().getExtras());
                                            refreshIntent.putExtra("STATUS_CODE", serviceEntityObj.getEntityStatus());
                                            refreshIntent.putExtra("IS_NEW", false);
                                            refreshIntent.putExtra("MODE", 4);
                                            refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            // This replaces the CUR_SEL_IND put above. For a new
                                            // order with index above 4 the index drops by two (6
                                            // becomes 4). Otherwise it is unchanged.
                                            if ((MODE == 5 || getIntent().getBooleanExtra("IS_NEW", false)) && getCurSelectedItem() > 4) {
                                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem() - 2);
                                            } else {
                                                refreshIntent.putExtra("CUR_SEL_IND", getCurSelectedItem());
                                            }
                                            startActivity(refreshIntent);
                                            finish();
                                        }
                                    });

                                }
                            } else {
                                String msgStr = "";
                                curErrMsgMap = createErrorMsgMap(modResp.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                // Short descriptions are joined one per line, each ending in a
                                // newline.
                                for (int i = 0; i < modResp.getMeta().getAppMessages().size(); i++) {
                                    msgStr += modResp.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(ServiceOrderEditActivity.this, "", "Failed to Save", msgStr, "OK");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        // The thread pool executor lets this run alongside other AsyncTasks instead of waiting on
        // the default serial queue.
        new SOCreateInspAsyncTaskPost(this, domObjJSonString, new Bundle(), saveTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void performActions(View view) {


        String actionType = (String) view.getTag();

        if (view.getTag(com.selvimex.androidutils.R.id.actions_icon_txt) != null && actionType != null) {

            // The tag holds the schedule index as text. A non-numeric tag throws
            // NumberFormatException here.
            int selectedScheduleIndex = Integer.parseInt(view.getTag(com.selvimex.androidutils.R.id.actions_icon_txt).toString());

            if (serviceOrder.getSchedules() != null && serviceOrder.getSchedules().size() > 0) {
                // respSch keeps the last selected schedule. The helpers below read it instead of
                // taking a parameter.
                respSch = serviceOrder.getSchedules().get(selectedScheduleIndex);

                switch (actionType) {
                    case "techActions":
                        showTechActionsBottomSheet(selectedScheduleIndex);
                        break;

                    case "Time Reported":
                        launchReportActivity(actionType, "ResourceActivityHistory");
                        break;

                    case "Attendance Report":
                        // Technicians get the user-scoped attendance entity; all other groups get
                        // the full report.
                        if (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("technician"))
                            launchReportActivity(actionType, "AttendanceReportUser");
                        else
                            launchReportActivity(actionType, "AttendanceReport");
                        break;

                    case "Pre-Audit":
                        launchReportActivity(actionType, "PreAudit");
                        break;


                    case "ActionEdit":
                        launchSODispatch(getEntityActivityDomain(respSch), 4);
                        break;


                    case "techDelete":
                        deleteTechSchedule(respSch);
                        break;

                    default:
                        break;

                }
            } else if (actionType.equalsIgnoreCase("ActionEdit") && respSch != null) {

                launchSODispatch(getEntityActivityDomain(respSch), 4);

            }

        }

    }


    /**
     * Builds the dispatch JSON for editing an existing schedule, starting from the bundled
     * template. It returns an empty string when the schedule is null.
     */
    private String getEntityActivityDomain(EntitySchedule entitySchedule) {

        String entityActivityJSONString = "";

        if (entitySchedule != null) {

            String dispatchJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_new.json");
            EntityActivity entityActivityObj = getGson().fromJson(dispatchJSON, EntityActivity.class);
            entityActivityObj.setEntityCode(entityId);
            entityActivityObj.setEntityStatus(entityStatus);

            // A null request code leaves the template's value in place.
            if (entitySchedule.getRequestCode() != null) {
                entityActivityObj.setRequestCode(entitySchedule.getRequestCode());
            }
            entityActivityObj.setEntitySchedule(entitySchedule);
            entityActivityJSONString = getGson().toJson(entityActivityObj);

        }

        return entityActivityJSONString;
    }


    private void launchReportActivity(String reportType, String entityName) {

        Intent refreshIntent = new Intent(this, ServiceOrderTimeGSActivity.class);
        refreshIntent.putExtra("ENTITY_ID", entityId);
        refreshIntent.putExtra("TOTAL_TIME_STR", "");
        refreshIntent.putExtra("TECH_NAME", respSch.getResourceDisplayName());
        refreshIntent.putExtra("TECH_STATUS", respSch.getStatus());
        refreshIntent.putExtra("TECH_USER_ID", respSch.getUserId() + "");
        refreshIntent.putExtra("statusCode", serviceOrder.getEntityStatus());
        refreshIntent.putExtra("REPORT_TYPE", reportType);
        refreshIntent.putExtra("ENTITY_NAME", entityName);
        refreshIntent.putExtra("MODE", MODE);
        refreshIntent.putExtra("resourceCode", respSch.getResourceCode());
        refreshIntent.putExtra("requestCode", respSch.getRequestCode());
        refreshIntent.putExtra("scheduleCode", respSch.getCode());
        // Start and end times come from the first schedule event, so a schedule with no events
        // throws here.
        refreshIntent.putExtra("scheduleStartTime", respSch.getScheduleEvents().get(0).getScheduledStartDate());
        refreshIntent.putExtra("scheduleEndTime", respSch.getScheduleEvents().get(0).getScheduledEndDate());
        refreshIntent.putExtra("resourceDefId", respSch.getResourceId() + "");

        // 2662 identifies this launch when its result returns.
        startActivityForResult(refreshIntent, 2662);

    }

    private BottomSheetDialog actionsDialog;

    private void showTechActionsBottomSheet(int scheduleIndex) {
        actionsDialog = new BottomSheetDialog(this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.so_tech_actions, null);
        actionsDialog.setContentView(dialogView);

        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        actionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Height is only known once the sheet is laid out. Setting peek height on show
                // opens the whole list at once.
                mBehavior.setPeekHeight(dialogView.getHeight());
            }
        });

        TextView closeTxt = (TextView) dialogView.findViewById(R.id.closeTxt);
        ListView actionsListView = (ListView) dialogView.findViewById(R.id.actionsListView);

        closeTxt.setTypeface(typeFace);
        closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsDialog.dismiss(); // To close the Bottom sheet Dialog
            }
        });

        final List<String> actionsList = getActionsList(scheduleIndex);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, actionsList);

        actionsListView.setAdapter(arrayAdapter);
        actionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                actionsDialog.dismiss(); // To close the Bottom sheet Dialog

                // The chosen label decides the action. "Edit" and "Delete" must match the labels
                // added in getActionsList. Any other label is passed on as a status update.
                if (actionsList.get(position).equalsIgnoreCase("Edit")) {

                    launchSODispatch(getEntityActivityDomain(respSch), 4);

                } else if (actionsList.get(position).equalsIgnoreCase("Delete")) {

                    deleteTechSchedule(respSch);

                } else {
                    updateTechStatusAndRefresh(actionsList.get(position));
                }
            }
        });

        actionsDialog.setCancelable(true);
        actionsDialog.show();

    }

    /**
     * Maps the schedule's status to the actions offered. Accepted gives Travel and Clock In.
     * Travelling gives Clock In, Break and Reject. Clocked-In gives Travel, Clock Out, Break and
     * Reject. Clocked-Out and Break give Travel and Clock In. Scheduled or a null status gives
     * Accept, Reject, Travel and Clock In. Any other status gives none. With no schedules the list
     * is empty.
     */
    private List<String> getActionsList(int scheduleIndex) {

        List<String> actionList = new ArrayList<String>();

        if (serviceOrder != null && serviceOrder.getSchedules() != null && serviceOrder.getSchedules().size() > 0) {
            String status = serviceOrder.getSchedules().get(scheduleIndex).getStatus();

            // When this feature is on, no status actions are offered, only the Delete and Edit
            // below.
            if (!AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_TECH_ACTIONS")) {
                if (status != null) {

                    if (status.equalsIgnoreCase("Accepted")) {
                        actionList.add("Travel");
                        actionList.add("Clock In");
                    } else if (status.equalsIgnoreCase("Travelling")) {
                        actionList.add("Clock In");
                        actionList.add("Break");
                        actionList.add("Reject");
                    } else if (status.equalsIgnoreCase("Clocked-In")) {
                        actionList.add("Travel");
                        actionList.add("Clock Out");
                        actionList.add("Break");
                        actionList.add("Reject");
                    } else if (status.equalsIgnoreCase("Clocked-Out")) {
                        actionList.add("Travel");
                        actionList.add("Clock In");
                    } else if (status.equalsIgnoreCase("Break")) {
                        actionList.add("Travel");
                        actionList.add("Clock In");
                    } else if (status.equalsIgnoreCase("Scheduled")) {

                        actionList.add("Accept");
                        actionList.add("Reject");
                        actionList.add("Travel");
                        actionList.add("Clock In");
                    }
                } else {
                    actionList.add("Accept");
                    actionList.add("Reject");
                    actionList.add("Travel");
                    actionList.add("Clock In");
                }
            }


            // Delete and Edit always come last, and never for technicians or in MODE 3.
            if (!Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("technician") && MODE != 3) {
                actionList.add("Delete");
                actionList.add("Edit");
            }
        }

        return actionList;
    }


    /**
     * Builds a new "Scheduled" schedule for this order and opens dispatch in mode 5. The order
     * must have a provider.
     */
    @Override
    public void performAddAction(View view) {

        String dispatchJSON = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_new.json");
        EntityActivity entityActivityObj = getGson().fromJson(dispatchJSON, EntityActivity.class);
        entityActivityObj.setEntityId(serviceOrder.getId());
        entityActivityObj.setEntityCode(entityId);
        entityActivityObj.setEntityStatus(entityStatus);

        //Creating a new schedule;
        EntitySchedule entitySchedule = new EntitySchedule();
        entitySchedule.setStatus("Scheduled");
        entitySchedule.setEntityCode(entityId);
        entitySchedule.setBusinessEntityCode(serviceOrder.getProvider().getCode());
        entitySchedule.setBusinessEntityTypeCode(serviceOrder.getProvider().getTypeCode());

        List<EntityScheduleEvent> scheduleEvents = new ArrayList<>();
        EntityScheduleEvent entityScheduleEvent = new EntityScheduleEvent();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat resultdate = CommonUtilities.getInstance().getDefaultDateTimeFormatOfUser(this);
        // Only the formatter's zone changes. The instant is unchanged, so the text shows the time
        // in the user's session zone.
        if (CommonUtilities.getInstance().getUserSessionInfo(this) != null && CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone() != null && !CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone().isEmpty()) {
            resultdate.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
        }

        // The default slot starts now and lasts two hours. For BlueStar it starts five minutes
        // from now and lasts one hour.
        int addHours = 2, addMins = 0;

        if (checkBlueStar()) {
            addHours = 1;
            addMins = 5;
        }

        // Calendar is lenient by default, so minutes past 59 roll into the next hour: 10:58 plus 5
        // becomes 11:03.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE) + addMins, cal.get(Calendar.SECOND));

        entityScheduleEvent.setScheduledStartDate(resultdate.format(cal.getTime()));


        // The end is the already-shifted start plus addHours: 11:03 plus 1 gives 12:03. Hours past
        // 23 roll into the next day.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY) + addHours, cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        entityScheduleEvent.setScheduledEndDate(resultdate.format(cal.getTime()));
        scheduleEvents.add(entityScheduleEvent);


        entitySchedule.setScheduleEvents(scheduleEvents);
        // Only whole hours are stored, so minutes is always "0".
        entitySchedule.setHours(addHours + "");
        entitySchedule.setMinutes("0");

        entityActivityObj.setEntitySchedule(entitySchedule);
        String entityActivityDomain = getGson().toJson(entityActivityObj);

        launchSODispatch(entityActivityDomain, 5);


    }


    /**
     * Loads the dispatch metadata from bundled assets, caches its parts offline, and opens the
     * dispatch screen. Mode 4 edits an existing schedule; mode 5 adds one.
     */
    private void launchSODispatch(String entityActivityDomain, int mode) {
        String sb_name = "SO_DISPATCH";
        Utils.getInstance().getGroupName(this, "SERVICE_ORDER");

        String server_response;

        // BlueStar orders in InWork or MaterialPending use a separate dispatch meta asset.
        if (checkBlueStar() && (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("MaterialPending")))
            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_meta_bs_tech_edit.json");
        else
            server_response = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_meta.json");


        Log.v("From JSON-SERVER", server_response);

        JSONObject restRespJSON;
        try {
            restRespJSON = new JSONObject(server_response);
            MZMetaSummary metaObj = null;
            restRespJSON = restRespJSON.getJSONObject("hits");

            // A missing total reads as -1, so nothing is parsed or cached and metaObj stays null.
            // Only the first hit is used.
            if (restRespJSON.optInt("total", -1) > 0) {

                JSONArray resArr = restRespJSON.getJSONArray("hits");
                JSONObject jsonObj = resArr.getJSONObject(0).getJSONObject("_source");


                if (jsonObj.has("meta-json")) {
                    metaObj = getGson().fromJson(jsonObj.getJSONObject("meta-json").toString(), MZMetaSummary.class);
                    // Each part is stored under the SO_DISPATCH storage name plus a fixed suffix.
                    // Parts missing from the hit are left as previously stored.
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, sb_name) + "_META_JSON", jsonObj.getJSONObject("meta-json").toString());
                }
                if (jsonObj.has("catalog-defn")) {

                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, sb_name) + "_CATALOG_DEFN", jsonObj.getJSONObject("catalog-defn").toString());

                }

                if (jsonObj.has("lookup-defn"))
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, sb_name) + "_LOOKUP_DEFN", jsonObj.getJSONObject("lookup-defn").toString());

                if (jsonObj.has("multilookup-defn"))
                    new OfflineDataHelper().saveOrUpdateEntityToDB(this, Utils.getInstance().getMetaStorageName(this, sb_name) + "_MULTI_LOOKUP_DEFN", jsonObj.getJSONObject("multilookup-defn").toString());

            }

            boolean isNew = true;
            // For edits, the activity takes its code from the schedule code and its date from
            // today in the user's date format. A blank request code becomes "All".
            if (mode == 4) {
                Gson gson = getGson();
                EntityActivity alertActivity = gson.fromJson(entityActivityDomain, EntityActivity.class);
                alertActivity.setCode(alertActivity.getEntitySchedule().getCode());
                alertActivity.setEntityId(serviceOrder.getId());

                SimpleDateFormat resultdate = CommonUtilities.getInstance().getDefaultDateFormatOfUser(this);
                Long now = System.currentTimeMillis();

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(now);

                isNew = false;
                alertActivity.setDate(resultdate.format(now));

                if (alertActivity != null && (alertActivity.getRequestCode() == null || alertActivity.getRequestCode().trim().isEmpty())) {
                    alertActivity.setRequestCode("All");
                }
                entityActivityDomain = gson.toJson(alertActivity);
            }

            updateMetaForGivenEntity(entityActivityDomain, metaObj);

            MZDataController.getInstance().setSectionGroupArr(getGson().toJson(metaObj.getSectionGroups()));
            MZDataController.getInstance().setDomObjJSonString(entityActivityDomain);

            Intent intent = new Intent(this, ServiceOrderDispatchActivity.class);
            Bundle bundle2 = new Bundle();
            String jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "new_shipment_branding.json");


            bundle2.putString("BRANDING_JSON", jsonStr);

            jsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "so_dispatch_template.json");

            bundle2.putString("TEMPLATE_JSON_OBJ", jsonStr);


            bundle2.putBoolean("IS_NEW", isNew);
            bundle2.putString("sb_name", sb_name);
            bundle2.putString("SO_STATUS", serviceOrder.getEntityStatus());
            bundle2.putLong("entityId", serviceOrder.getId());
            bundle2.putInt("MODE", mode);
            bundle2.putStringArrayList("PH_NUM_LIST", getCustomerPhoneNumbers());
            intent.putExtras(bundle2);

            // 11133 identifies this launch when its result returns.
            startActivityForResult(intent, 11133);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    EntitySchedule respSch = null;


}
