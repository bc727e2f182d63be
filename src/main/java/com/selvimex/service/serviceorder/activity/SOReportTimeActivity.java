/*
 * Lets the user create, edit, copy and save a time report tied to a service order, on top of the
 * shared edit-form base class. The form's domain object arrives as JSON through the
 * MZDataController singleton, and the screen picks new mode (5) or existing mode (4) from the
 * IS_NEW extra and whether the parsed object has an id; the options menu is shown according to
 * that mode. Saving checks the required fields, fills in the signed-in user's details for
 * technician users, and posts the JSON to "/resourceActivity" on a background task; on success the
 * reply becomes the form's object and the mode becomes 4. The New and Copy actions put a fresh or
 * cleared object and the stored section groups into MZDataController, then start another instance
 * of this activity and finish the current one.
 */
package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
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
import com.selvimex.service.R;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;

import models.UserSessionInfo;


public class SOReportTimeActivity extends MZActivity_Edit_SO {

    /**
     * Parsed from the domain JSON in onCreate, parsed again by createCopy, and replaced by the
     * first returned item after a successful save.
     */
    ResourceActivity resourceActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // SB_NAME also builds the storage key "<storage name>_META_JSON" used to load the form
        // metadata in every later method.
        SB_NAME = "ReportTime";
        domObjJSonString = MZDataController.getInstance().getDomObjJSonString();
        // Only a starting value: the checks below replace it with 5 or 4, and it keeps the intent
        // value only when IS_NEW is false and the JSON parsed to null.
        MODE = getIntent().getExtras().getInt("MODE");

        // The branding is written to a static field of MZStyleUtils, so it is shared with every
        // other user of that class.
        MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
        resourceActivity = new Gson().fromJson(domObjJSonString, ResourceActivity.class);
        // 5: new entry, 4: existing entry
        if (getIntent().getBooleanExtra("IS_NEW", false) || (resourceActivity != null && resourceActivity.getId() == null)) {
            MODE = 5;
        } else if (resourceActivity != null && resourceActivity.getId() != null) {
            MODE = 4;
        }

        entityStatus = "";
        entityId = "";
        // Called after MODE, entityStatus and entityId are assigned, so the base class starts with
        // these values.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        // The same rule runs again after super.onCreate, so MODE ends up derived from IS_NEW and
        // the id whatever it held during super.onCreate; e.g. IS_NEW false and id present gives 4.
        if (getIntent().getBooleanExtra("IS_NEW", false) || (resourceActivity != null && resourceActivity.getId() == null)) {
            MODE = 5;
        } else if (resourceActivity != null && resourceActivity.getId() != null) {
            MODE = 4;
        }
        // Both left navigation icons are hidden on this screen.
        txt_left_nav_icon.setVisibility(View.GONE);
        txt_left_nav_icon_opened.setVisibility(View.GONE);
    }

    /**
     * New is always visible and Delete is hidden in every handled mode; mode 3 hides Save and
     * Copy, 4 shows Save and Copy, and 5 shows only Save. Any other mode leaves the menu resource
     * defaults unchanged.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.report_time_menu, menu);
        menu.findItem(R.id.mode_new).setVisible(true);
        if (MODE == 3) {
            menu.findItem(R.id.mode_save).setVisible(false);
            menu.findItem(R.id.mode_copy).setVisible(false);
            menu.findItem(R.id.mode_delete).setVisible(false);
        } else if (MODE == 4) {

            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_copy).setVisible(true);
            menu.findItem(R.id.mode_delete).setVisible(false);

        } else if (MODE == 5) {

            menu.findItem(R.id.mode_save).setVisible(true);
            menu.findItem(R.id.mode_copy).setVisible(false);
            menu.findItem(R.id.mode_delete).setVisible(false);
        }

        return true;
    }

    /**
     * Home goes back, and the other known items route to their handlers; unmatched items fall
     * through to the base class, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal = true;
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        } else if (item.getItemId() == R.id.mode_new) {
            // A blank report whose only set field is the entity type "ServiceOrder".
            ResourceActivity resAct = new ResourceActivity();
            resAct.setEntityType("ServiceOrder");
            OfflineDataHelper dataHelper = new OfflineDataHelper();
            MZMetaSummary resourceMetaObj = null;
            String metaJsonStr = dataHelper.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");
            resourceMetaObj = new Gson().fromJson(metaJsonStr, MZMetaSummary.class);

            // With no stored metadata or no section groups, nothing happens and the current form
            // stays open.
            if (resourceMetaObj != null) {
                try {
                    if (resourceMetaObj.getSectionGroups() != null) {
                        // The singleton is filled before the new instance starts, because its
                        // onCreate reads the domain JSON from MZDataController rather than from
                        // the intent.
                        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(resourceMetaObj.getSectionGroups()));
                        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(resAct));
                        Intent intent = new Intent(this, SOReportTimeActivity.class);
                        intent.putExtra("BRANDING_JSON", getIntent().getExtras().getString("BRANDING_JSON"));
                        intent.putExtra("TEMPLATE_JSON_OBJ", getIntent().getExtras().getString("TEMPLATE_JSON_OBJ"));
                        // IS_NEW makes the new instance take mode 5 even though the blank object
                        // has no id.
                        intent.putExtra("IS_NEW", true);
                        intent.putExtra("sb_name", getIntent().getExtras().getString("sb_name"));
                        intent.putExtra("MODE", 5);
                        startActivity(intent);
                        // The current screen is finished, so Back does not return to the old form.
                        finish();
                    }
                } catch (Exception e) {

                }
            }
        } else if (item.getItemId() == R.id.mode_save) {
            // Saves the current domObjJSonString, which a successful save replaces with the
            // server's reply.
            sendAndSaveInfo(domObjJSonString);
        } else if (item.getItemId() == R.id.mode_copy) {
            createCopy();
        } else if (item.getItemId() == R.id.mode_delete) {

        } else {
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Reads the four required values by path from the domain JSON. If nonEmptyValues accepts them,
     * the request is built and sent; otherwise the form is reloaded so the errors that validation
     * recorded are shown.
     */
    private void sendAndSaveInfo(String domObjJSonString) {
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        String entityIdValStr = domUtils.getValue("entityCode");
        String typeValStr = domUtils.getValue("type");
        String scheduleNoStr = domUtils.getValue("scheduleCode");
        String technicianNoStr = domUtils.getValue("resourceDefinition.code");

        if (nonEmptyValues(entityIdValStr, typeValStr, scheduleNoStr, technicianNoStr)) {
            ResourceActivity techResActivity = new Gson().fromJson(domObjJSonString, ResourceActivity.class);
            // A request code of "All" (any case) is sent as null.
            if (techResActivity != null && techResActivity.getRequestCode() != null && techResActivity.getRequestCode().equalsIgnoreCase("All")) {
                techResActivity.setRequestCode(null);
            }
            ResourceDefinition resDefn = new ResourceDefinition();
            // Applies when the client check for "HP" is false and the user's group for
            // SERVICE_ORDER is "technician" in any case. The resource definition is replaced by a
            // new one holding only the user's code, and the user's id and email are set on the
            // report.
            if ((!Utils.getInstance().isAClient("HP")) && (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("technician"))) //technician
            {
                UserSessionInfo user = CommonUtilities.getInstance().getUserSessionInfo(this);
                resDefn.setCode(user.getCode());
                techResActivity.setResourceDefinition(resDefn);
                techResActivity.setUserId(user.getId());
                techResActivity.setEmail(user.getEmail());
            }
            String reqJsonStr = new Gson().toJson(techResActivity);
            if (reqJsonStr != null && reqJsonStr.length() > 0) {
                sendTechActivityAndUpdateUI(reqJsonStr);

            }
        } else {
            // Reloads the form with the unchanged JSON and stored metadata, so the error map set
            // during validation can be shown on the fields.
            updateAndReloadUI(domObjJSonString, new Gson().fromJson(new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
        }
    }

    /**
     * Opens the current report again as a new unsaved draft in a fresh instance of this screen.
     */
    private void createCopy() {
        resourceActivity = new Gson().fromJson(domObjJSonString, ResourceActivity.class);
        // copyResourceActivity refers to the same object as the field, so the changes below also
        // apply to resourceActivity.
        ResourceActivity copyResourceActivity = resourceActivity;
        copyResourceActivity.setEntityType("ServiceOrder");
        copyResourceActivity.setEntityStatus("Draft");
        copyResourceActivity.setComments(new ArrayList<>());
        copyResourceActivity.setAttachments(new ArrayList<>());
        // Clearing id and entityId makes the new instance choose mode 5 and makes the next save
        // create a record.
        copyResourceActivity.setId(null);
        copyResourceActivity.setEntityId(null);
        if (copyResourceActivity != null && copyResourceActivity.getRequestCode() != null && copyResourceActivity.getRequestCode().equalsIgnoreCase("All")) {
            copyResourceActivity.setRequestCode(null);
        }
        String jsonString = new Gson().toJson(copyResourceActivity).toString();

        OfflineDataHelper dataHelper = new OfflineDataHelper();
        MZMetaSummary resourceMetaObj = null;
        String metaJsonStr = dataHelper.getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON");
        resourceMetaObj = new Gson().fromJson(metaJsonStr, MZMetaSummary.class);

        // The copy is given to MZDataController, which the new instance reads in onCreate.
        MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(resourceMetaObj.getSectionGroups()));
        MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(copyResourceActivity));
        Intent intent = new Intent(this, SOReportTimeActivity.class);

        // The extras also carry the metadata and branding read from storage and the
        // "report_time_new.json" template asset; the branding here comes from storage, not from
        // the current intent.
        intent.putExtra("DOMAIN_OBJECT", jsonString);
        intent.putExtra("META_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON"));
        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(this, Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_BRANDING_JSON"));
        intent.putExtra("SB_NAME", "ReportTime");
        intent.putExtra("MODE", 5);
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "report_time_new.json"));
        intent.putExtra("IS_NEW", true);
        startActivity(intent);
        finish();

    }


    /**
     * Returns true when the report may be sent, and otherwise shows a toast and sets curErrMsgMap
     * keyed by field path. A value is missing when it is null, empty, or the text "null" after
     * trimming, in any case. For the "csmd" tenant, SO# and Type are enough. Example: a technician
     * on another tenant with SO#, Type and Schedule set fails the second check, because that check
     * needs a non-technician, but no message is added, so the empty buffer yields true.
     */
    private boolean nonEmptyValues(String entityIdValStr, String typeValStr, String scheduleNoStr, String technicianStr) {
        domUtils = MZDomainUtils.getInstance(domObjJSonString);
        boolean isCSMDClient = false;
        // The tenant code is compared with "csmd" ignoring case, and a missing config or tenant
        // code counts as not csmd.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
            isCSMDClient = true;
        }
        boolean retVal = false;

        HashMap<String, String> errMap = new HashMap<String, String>();

        // A new map on each call, so errors from an earlier attempt are dropped.
        curErrMsgMap = new HashMap<String, AppMessage>();
        if (entityIdValStr == null || entityIdValStr.isEmpty() || entityIdValStr.trim().equalsIgnoreCase("null")) {
            errMap.put("SO#", "N");

        } else {
            errMap.put("SO#", "Y");

        }
        if (typeValStr == null || typeValStr.isEmpty() || typeValStr.trim().equalsIgnoreCase("null")) {
            errMap.put("Type", "N");

        } else {
            errMap.put("Type", "Y");
        }
        if (scheduleNoStr == null || scheduleNoStr.isEmpty() || scheduleNoStr.trim().equalsIgnoreCase("null")) {
            errMap.put("Schedule", "N");

        } else {
            errMap.put("Schedule", "Y");

        }
        // Technician users are not checked for this field, so the "Technician" key stays absent
        // for them.
        if (!isTechnician()) {
            if (technicianStr == null || technicianStr.isEmpty() || technicianStr.trim().equalsIgnoreCase("null")) {
                errMap.put("Technician", "N");

            } else {
                errMap.put("Technician", "Y");

            }
        }

        if (errMap.get("SO#") != null && errMap.get("SO#").equalsIgnoreCase("Y") && errMap.get("Type") != null && errMap.get("Type").equalsIgnoreCase("Y") && isCSMDClient) {
            retVal = true;

        } else if (errMap.get("SO#") != null && errMap.get("SO#").equalsIgnoreCase("Y") && errMap.get("Type") != null && errMap.get("Type").equalsIgnoreCase("Y") && errMap.get("Schedule") != null && errMap.get("Schedule").equalsIgnoreCase("Y") && !isTechnician() && errMap.get("Technician") != null && errMap.get("Technician").equalsIgnoreCase("Y")) {
            retVal = true;
        } else {
            // Each failing field gets a severity-5 message under its path key, with
            // "resourceDefinition_code" using an underscore. The same text is added to the toast,
            // one line per field.
            StringBuffer errMsgBuffer = new StringBuffer();
            if (errMap.get("SO#") == null || (!errMap.get("SO#").equalsIgnoreCase("Y"))) {
                AppMessage appMsg = new AppMessage();
                appMsg.setShortDesc(getResources().getString(R.string.valid_so_required));
                appMsg.setSeverity(5);
                curErrMsgMap.put("entityCode", appMsg);
                errMsgBuffer.append(getResources().getString(R.string.valid_so_required) + "\n");
            }
            if (errMap.get("Type") == null || (!errMap.get("Type").equalsIgnoreCase("Y"))) {
                AppMessage appMsg = new AppMessage();
                appMsg.setShortDesc("Valid Type is required");
                appMsg.setSeverity(5);
                curErrMsgMap.put("type", appMsg);
                errMsgBuffer.append("Valid Type is required" + "\n");
            }
            // Schedule is only reported for tenants other than csmd.
            if (!isCSMDClient) {
                if (errMap.get("Schedule") == null || (!errMap.get("Schedule").equalsIgnoreCase("Y"))) {
                    AppMessage appMsg = new AppMessage();
                    appMsg.setShortDesc("Valid Schedule # is required");
                    appMsg.setSeverity(5);
                    curErrMsgMap.put("scheduleCode", appMsg);
                    errMsgBuffer.append("Valid Schedule # is required" + "\n");
                }
            }
            // A technician reports his own time: only the other users name the technician.
            if (!isTechnician() && (errMap.get("Technician") == null || (!errMap.get("Technician").equalsIgnoreCase("Y")))) {
                AppMessage appMsg = new AppMessage();
                appMsg.setShortDesc("Valid Technician is required");
                appMsg.setSeverity(5);
                curErrMsgMap.put("resourceDefinition_code", appMsg);
                errMsgBuffer.append("Valid Technician is required" + "\n");
            }

            // An empty buffer means no field failed, which happens for technicians whose three
            // fields are all set.
            if (!errMsgBuffer.toString().isEmpty()) {
                Toast.makeText(this, errMsgBuffer.toString(), Toast.LENGTH_LONG).show();
                setErrorMsgMap(curErrMsgMap);
            } else {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Posts the request on a background task and handles the reply in the listener. Any exception
     * while handling the reply is caught and printed, and a null reply is ignored.
     */
    private void sendTechActivityAndUpdateUI(String reqJsonStr) {
        AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // The request JSON is logged at error level under the tag "999-REQ".
                Log.e("999-REQ", reqJsonStr);
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("999-RESP", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            // Status is compared with "SUCCESS" ignoring case; any other status
                            // follows the failure branch.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                // Even on success, the server's messages replace the error map, so
                                // messages returned with a saved record are still shown on the
                                // form.
                                curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                    // The first item is turned back into JSON and parsed as a
                                    // ResourceActivity, and it becomes the domain object the form
                                    // and later saves use.
                                    resourceActivity = new Gson().fromJson(new Gson().toJson(mizeResponse.getItems().get(0)), ResourceActivity.class);
                                    domObjJSonString = new Gson().toJson(resourceActivity);
                                    domUtils = MZDomainUtils.getInstance(domObjJSonString);
                                }
                                // Asks for the menu to be rebuilt; with MODE set to 4, Save and
                                // Copy are offered.
                                invalidateOptionsMenu();
                                MODE = 4;
                                updateAndReloadUI(domObjJSonString, gson.fromJson(new OfflineDataHelper().getEntityFromDB(SOReportTimeActivity.this, Utils.getInstance().getMetaStorageName(SOReportTimeActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                CommonUtilities.getInstance().showDialog(SOReportTimeActivity.this, "", "Success ", "Saved Successfully", "OK");
                            } else {
                                // On failure the form is reloaded with the unchanged JSON, and the
                                // dialog lists each message's short description on its own line.
                                String metaStr = "";
                                curErrMsgMap = createErrorMsgMap(mizeResponse.getMeta().getAppMessages());
                                setErrorMsgMap(curErrMsgMap);
                                updateAndReloadUI(domObjJSonString, gson.fromJson(new OfflineDataHelper().getEntityFromDB(SOReportTimeActivity.this, Utils.getInstance().getMetaStorageName(SOReportTimeActivity.this, SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    metaStr += mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(SOReportTimeActivity.this, "", "Failed ", metaStr, "OK");
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };

        Bundle sBundle = new Bundle();
        // The service path is passed to the save task in a Bundle under "service_url".
        sBundle.putString("service_url", "/resourceActivity");
        // THREAD_POOL_EXECUTOR runs the save in parallel with other AsyncTasks instead of queuing
        // it on the default serial executor.
        new TechnicianActivitySaveAsync(SOReportTimeActivity.this, reqJsonStr, sBundle, updateTechTaskListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
