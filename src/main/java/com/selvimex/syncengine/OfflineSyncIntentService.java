/*
 * Performs one HTTP request per queued intent and relays the outcome to a ResultReceiver carried
 * in the extras. onStartCommand counts each incoming intent in waitingQueueCount, and sendUpdate
 * lowers it when an intent asks for a status update, so every callback carries the current count.
 * onHandleIntent reads the control extras, passes every other non-null extra on as a request
 * parameter, and calls ServiceHandler.processServiceRequest. A response that has a status may be
 * stored in Realm by saveToLocalDB before it is sent back. Status updates use result code 1234 and
 * final results use 4321.
 */
package com.selvimex.syncengine;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.offlinedataapi.MasterDataMapper;
import com.selvimex.offlinedataapi.MasterDataTableName;
import com.selvimex.offlinedataapi.SearcherMeta;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class OfflineSyncIntentService extends IntentService {

    private String recordID;
    private String sbName;
    /**
     * volatile so that a count written in onStartCommand on the main thread is visible to the
     * worker thread that reads it in sendResult and sendUpdate.
     */
    private volatile int waitingQueueCount=0;


    public OfflineSyncIntentService(){
        super(OfflineSyncIntentService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The count rises before the intent is queued, so it includes this intent while it waits.
        // It is only lowered in sendUpdate.
        synchronized (this) { waitingQueueCount++; }
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        ResultReceiver intentServiceListener=null;
        ServiceHandler serviceHandler=new ServiceHandler();
        String urlString=null;
        String requestMethodType=null;
        String postString="";
        // These fields outlive each call, so they are reset here. Otherwise an intent that lacks
        // these extras would report the previous intent's values.
        recordID=null;
        sbName=null;

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            intentServiceListener= bundle.getParcelable("intent_service_listener");
            if(bundle.containsKey("URL") && bundle.getString("URL")!=null){
                urlString=bundle.getString("URL");
            }
            if(bundle.containsKey("ServiceRequestType") && bundle.getString("ServiceRequestType")!=null){
                requestMethodType=bundle.getString("ServiceRequestType");
            }
            if(bundle.containsKey("postString") && bundle.getString("postString")!=null){
                postString=bundle.getString("postString");
            }
            if(bundle.containsKey("RECORD_ID") && bundle.getString("RECORD_ID")!=null){
                recordID=bundle.getString("RECORD_ID");
            }
            if(bundle.containsKey("smartblox_name") && bundle.getString("smartblox_name")!=null){
                sbName=bundle.getString("smartblox_name");
            }
            // The update goes out before the request runs, with the counter already lowered for
            // this intent.
            if(bundle.getBoolean("intent_service_status_update",false)) {
                sendUpdate(intentServiceListener, sbName, recordID);
            }
        }

        /**
         * Remaining extras are passed on as request parameters
         */
        Map<String, String> intentParams = new HashMap<>();
        if (bundle != null) {
            // Keys are matched case-insensitively. Example: extras {URL, ServiceRequestType,
            // page=2} give intentParams {page: "2"}. The listener key is skipped so the receiver
            // object never becomes a parameter string.
            for (String bKey : bundle.keySet()) {
                // DON'T add the control keys of the intent
                if(bKey.equalsIgnoreCase("URL") || bKey.equalsIgnoreCase("ServiceRequestType") ||
                        bKey.equalsIgnoreCase("postString") || bKey.equalsIgnoreCase("RECORD_ID") ||
                        bKey.equalsIgnoreCase("smartblox_name") ||
                        bKey.equalsIgnoreCase("intent_service_status_update")
                        || bKey.equalsIgnoreCase("save_to_realm")
                        || bKey.equalsIgnoreCase("service_type")
                        || bKey.equalsIgnoreCase("entityType")
                        || bKey.equalsIgnoreCase("entityId")
                        || bKey.equalsIgnoreCase("intent_service_listener")){
                    //continue
                }
                else{
                    if (bundle.get(bKey) != null) {
                        intentParams.put(bKey, bundle.get(bKey).toString());
                    }
                }

            }
        }
        // Unless both URL and ServiceRequestType are present, no request is made and no result is
        // sent, although a status update may already have gone out.
        if(urlString!=null && requestMethodType!=null){
            try {
                // postString defaults to "", so when the extra is missing an empty UTF-8 body is
                // sent.
                MizeResponse response=serviceHandler.processServiceRequest(urlString,requestMethodType,
                        intentParams,new StringEntity(postString,"UTF-8"));
                if(response!=null && response.getMeta()!=null && response.getMeta().getStatus()!=null) {
                    if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        saveToLocalDB(bundle, response);
                        sendResult(intentServiceListener, response);
                    }
                    else {
                        if(response.getMeta().getAppMessages()!=null && response.getMeta().getAppMessages().size()>0){
                            for(int i=0;i<response.getMeta().getAppMessages().size();i++){
                                if(response.getMeta().getAppMessages().get(i).getCode()!=null &&
                                        response.getMeta().getAppMessages().get(i).getCode().
                                                equalsIgnoreCase("DEVICE_BLOCKED")){
                                    // A DEVICE_BLOCKED code with a listener and a short
                                    // description returns before saving or sending, so the
                                    // listener gets no result for this request.
                                    if(intentServiceListener!=null && response.getMeta().getAppMessages().get(i).getShortDesc()!=null){
                                        String messageToShow="This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator." +
                                                "\n"+response.getMeta().getAppMessages().get(i).getShortDesc();
                                        return;
                                    }
                                }
                            }
                            // Any other non-success status is saved and forwarded just like a
                            // success, so the listener has to check the status itself.
                            saveToLocalDB(bundle, response);
                            sendResult(intentServiceListener, response);
                        }else{
                            saveToLocalDB(bundle, response);
                            sendResult(intentServiceListener, response);
                        }
                    }
                }else{
                    // A null response, or one without meta or status, is neither stored nor sent
                    // to the listener.
                    if(intentServiceListener!=null && response!=null && response.getMeta()!=null && response.getMeta().getAppMessages()!=null &&
                            response.getMeta().getStatus()==null && response.getMeta().getAppMessages().size()>0){

                    }
                }
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless save_to_realm is true. Any exception, including a malformed type 3
     * payload, is logged and swallowed, so the caller still goes on to sendResult.
     */
    private void saveToLocalDB(Bundle bundle, MizeResponse response) {
        try {
            if (bundle != null && bundle.getBoolean("save_to_realm", false)) {
                String data = new Gson().toJson(response);

                if (data != null) {
                    DataObject dataObject = new DataObject();
                    dataObject.setData(data);

                    // Concatenating with "" turns whatever the getter returns into text; a null
                    // reference becomes "null".
                    dataObject.setTenent_id("" + CommonUtilities.getInstance().getTenantId(this));
                    dataObject.setTenent_name("" + CommonUtilities.getInstance().getTenantCode(this));

                    // -1 when the extra is absent. That value matches no case below, so the stored
                    // type stays at its default of 0.
                    int type = bundle.getInt("service_type", -1);

                    String smartBlox_name = bundle.getString("entityType", null);
                    String recordID = bundle.getString("entityId", null);

                    if (smartBlox_name != null) {
                        dataObject.setSb_name(smartBlox_name);
                    }

                    if (recordID != null) {
                        dataObject.setRecord_id(recordID);
                    }

                    switch (type) {
                        case 0: {
                            dataObject.setType(0);
                            break;
                        }
                        case 1: {
                            dataObject.setType(1);
                            break;
                        }
                        case 2:
                        case 3:
                        case 4:
                        case 5: {
                            dataObject.setType(type);
                            break;
                        }
                    }

                    SyncHandler.getInstance().addData(this, dataObject, null);

                    // Service type 3 also stores the entity-to-table mapping of the master data
                    if (type == 3) {
                        MasterDataMapper masterDataMapper = new MasterDataMapper();

                        ArrayList<MasterDataTableName> masterDataTableNames = new ArrayList<>();

                        // The stored JSON is parsed again as SearcherMeta. If items or attributes
                        // are missing, an exception is thrown and caught below after the
                        // DataObject has already been added, and MASTERMAPPER stays unchanged.
                        SearcherMeta request = new Gson().fromJson(data, SearcherMeta.class);

                        for (int i = 0; i < request.getItems().length; i++) {
                            MasterDataTableName masterDataTableName = new MasterDataTableName();
                            for (int k = 0; k < request.getItems()[i].getAttributes().length; k++) {
                                // Each tableName attribute (case-insensitive) adds an entry that
                                // pairs the item's entityKey with that attribute's value. Items
                                // without one add nothing.
                                if (request.getItems()[i].getAttributes()[k].getKey().equalsIgnoreCase("tableName")) {

                                    masterDataTableName.setEntityName(request.getItems()[i].getEntityKey());
                                    masterDataTableName.setTableName(request.getItems()[i].getAttributes()[k].getValue());
                                    masterDataTableNames.add(masterDataTableName);
                                }
                            }
                        }
                        masterDataMapper.setMasterDataTableNameArrayList(masterDataTableNames);
                        String storeMasterData = new Gson().toJson(masterDataMapper);
                        // The mapping list is built from this response alone and replaces the
                        // MASTERMAPPER preference as JSON.
                        CommonUtilities.getInstance().savePreference(this, "MASTERMAPPER", storeMasterData);
                    }
                }

            }
        } catch (Exception e) {
            Log.d("tag", e.toString());
        }
    }

    /**
     * Gson serialization is tried first, and the response's toString is used if it throws. The
     * finally block attaches the current waiting count and sends code 4321 in both cases.
     */
    private void sendResult(ResultReceiver intentServiceListener, MizeResponse response){
        Bundle b=new Bundle();
        try {
            b.putString("intent_service_result",new Gson().toJson(response));
        }catch(Exception e){
            b.putString("intent_service_result",response.toString());
        }
        finally {
            b.putInt("waitingIntentCount", waitingQueueCount);
            if(intentServiceListener!=null) {
                intentServiceListener.send(4321, b);
            }
        }
    }

    /**
     * Lowers the waiting count as this intent starts work, then reports the record id, entity name
     * and the new count under code 1234.
     */
    private void sendUpdate(ResultReceiver intentServiceListener, String SBName, String recordID){
        synchronized (this) { waitingQueueCount--; }
        Bundle b=new Bundle();
        b.putBoolean("intent_service_status_update",true);
        b.putString("RECORD_ID",recordID);
        b.putString("smartblox_name",SBName);
        b.putInt("waitingIntentCount", waitingQueueCount);
        if(intentServiceListener!=null) {
            intentServiceListener.send(1234, b);
        }
    }

}
