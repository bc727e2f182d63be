package com.selvimex.service.serviceorder.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.components.otp.OTPNewActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.EntityScheduleEvent;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.ReasonsActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.syncengine.SyncHandler;
import com.selvimex.uimodel.MZMetaSummary;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class adds the service order actions: dispatch add and edit, OTP-verified completion,
 * signature capture, claim creation and reasons.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO{

    /**
     * The local calendars in performAddAction and launchSODispatch shadow this field.
     */
    Calendar calendar= Calendar.getInstance();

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

}
