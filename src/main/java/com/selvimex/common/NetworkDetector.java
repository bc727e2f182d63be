/*
 * Tracks the device's connection type in static flags. When the connection comes back while the
 * app is visible and this is not the first check, it uploads offline-created inspections marked
 * ready to sync, then starts a general auto sync. Each ready form is queued as one upload on the
 * serial executor. Each result arrives through handelSaveForm, which pairs it with the temporary
 * id at offlineInspectionSyncIndex, so results must come back in the order they were queued. Once
 * the number of results equals readyToSyncRecordsCount, a status dialog is shown and the shared
 * counters are reset.
 */
package com.selvimex.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.DownloadListAdapter;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkDetector {

    protected static Logger logger = LoggerFactory.getLogger(NetworkDetector.class);
    private static MainActivity mActivity;
    public static boolean isOnline;
    public static boolean isWifi;
    /**
     * Set together with isOnline and isWifi by checkConnectionChange; true only when the active
     * network is mobile.
     */
    public static boolean isCellularSelected;
    public static String OFFLINE_NEW_INSPECTION_SYNC = "offline_new_inspection_sync";
    /**
     * True until the first checkConnectionChange has run; while it is true, that call starts no
     * upload and no auto sync.
     */
    public static boolean isFirstTimeAppLaunch = true;
    private static ArrayList<InspectionFormTemplate> offlineInspFormList;
    /**
     * Position in temporaryIdArray of the next upload result to record; advanced once per result,
     * including failures and exceptions.
     */
    private static int offlineInspectionSyncIndex = 0;
    /**
     * Maps each temporary inspection id to the server id it received, or to an empty string when
     * its upload failed; read and cleared by displaySyncStatus.
     */
    private static HashMap<String, String> syncStatusDisplayMap = new HashMap<>();
    private static String inspection_id_after_sync;
    /**
     * Number of offline forms with ready status 1 in the current pass; the status dialog appears
     * when the index reaches this number.
     */
    private static int readyToSyncRecordsCount = 0;
    /**
     * Temporary ids in the order their uploads were queued, rebuilt at the start of each upload
     * pass.
     */
    private static ArrayList<String> temporaryIdArray;
    protected static DownloadListAdapter adapter;
    public static boolean isReceiverRegistered = false;


    /**
     * Forwards a save-form result broadcast to handelSaveForm, passing its success flag (false
     * when absent) and the returned JSON.
     */
    private static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_online_return_intent")) {
                handelSaveForm(intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_online_success_value", false),intent.getStringExtra("com.selvimex.pdi.save_form_definition_online_return_object"));

            }
        }
    };

    /**
     * Keeps the activity used to load and delete offline forms, takes the initial online state
     * from it, and registers the result receiver; it does not set isWifi or isCellularSelected.
     */
    public static void registerNetworkDetector (MainActivity activity) {
        mActivity = activity;
        isOnline = mActivity.connectedToInternet();
        registerBroadcastReceiver();
    }

    private static void registerBroadcastReceiver() {
        MainActivity.getInstance().registerReceiver(broadcastReceiver,
                new IntentFilter("com.selvimex.pdi.save_form_definition_online_return_intent"));
    }

    /**
     * Registers the result receiver before checking the connection, so results of uploads started
     * by the check can be delivered.
     */
    public static void startBroadcastReceiver(Activity context) {
        MainActivity.getInstance().registerReceiver(broadcastReceiver,
                new IntentFilter("com.selvimex.pdi.save_form_definition_online_return_intent"));
        NetworkDetector.checkConnectionChange(context);
    }

    /**
     * Failures while unregistering, such as a receiver that was never registered, are only
     * printed.
     */
    public static void unregisterSyncReceiver() {
        try {
            if( broadcastReceiver != null) {
                MainActivity.getInstance().unregisterReceiver(broadcastReceiver);
            }
        } catch( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: on Wi-Fi isWifi is true, so this returns false; on a mobile network the flags are
     * online, cellular and not Wi-Fi, so it returns true; with no network it returns false.
     */
    public static boolean isCellularNetworkNotificationRequired() {

        boolean isDialogRequired = false;

        if (!isWifi && isOnline && isCellularSelected) {
            isDialogRequired = true;
        }
        return isDialogRequired;
    }

    /**
     * Parses the server's meta JSON and shows one dialog listing each app message's short
     * description on its own line; nothing is shown when there is no meta or no message list.
     */
    private static void showError(String metaStr){
        Gson gson = new Gson();

        Meta mResponse = gson.fromJson(metaStr,
                Meta.class);

        if(mResponse!=null && mResponse.getAppMessages()!=null){

            String errString="";

            for(int i=0;i<mResponse.getAppMessages().size();i++){
                errString=errString+mResponse.getAppMessages().get(i).getShortDesc()+"\n";
            }

            MizeUtil.showDialog(MainActivity.getInstance(), errString);
        }
    }

    /**
     * On success, jsonString must be an object whose items array holds the saved form first; that
     * form's id becomes the server id for the current temporary id, and the offline copy is
     * deleted. On failure, the temporary id maps to an empty string and the error meta is shown.
     */
    public static void handelSaveForm(boolean isSuccess, String jsonString){
        try{
            if (isSuccess) {
                InspectionForm pdi = new Gson().fromJson(
                        (new JSONObject(jsonString)).get("items").toString(),
                        InspectionForm[].class)[0];

                inspection_id_after_sync=pdi.getId().toString();
                syncStatusDisplayMap.put(temporaryIdArray.get(offlineInspectionSyncIndex), inspection_id_after_sync);

                mActivity.deleteOfflineInspectionFormToDB(temporaryIdArray.get(offlineInspectionSyncIndex));
            } else {
                syncStatusDisplayMap.put(temporaryIdArray.get(offlineInspectionSyncIndex), "");
                showError(jsonString);
            }

            // The index advances on failure too, so the final result still triggers the status
            // dialog.
            ++offlineInspectionSyncIndex;

            if (offlineInspectionSyncIndex == readyToSyncRecordsCount) {
                displaySyncStatus();
            }
        } catch(Exception e){
            // A parse error or a missing temporary id still counts as one result, so the pass can
            // reach readyToSyncRecordsCount and show the dialog.
            logger.error("Exception in handelSaveForm()", e);
            ++offlineInspectionSyncIndex;

            if (offlineInspectionSyncIndex == readyToSyncRecordsCount) {
                displaySyncStatus();
            }
        }

    }

    private static void displaySyncStatus() {

        // Runs on the UI thread because it shows a dialog and sends a broadcast from the activity.
        MainActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                        String Msg = "";
                        Iterator myVeryOwnIterator = syncStatusDisplayMap.entrySet().iterator();
                        while (myVeryOwnIterator.hasNext()) {
                            Map.Entry pairs = (Map.Entry) myVeryOwnIterator.next();
                            System.out.println(pairs.getKey() + ", " + pairs.getValue());

                            // An empty value marks a failed upload. Example: {T1→42, T2→""} yields
                            // "T1  synced to  42" and "T2 failed to sync"; lines follow HashMap
                            // order, not upload order.
                            if (pairs.getValue().toString().length() == 0) {
                                Msg += pairs.getKey() + " failed to sync \n";
                            } else {
                                Msg += pairs.getKey() + "  synced to  " + pairs.getValue() + "\n";
                            }
                        }

                        if(Msg.length()>0){
                            MizeUtil.showDialog(MainActivity.getInstance(),"Sync Status : \n\n"+Msg);
                        }

                        // Passes with zero or one ready form already sent this broadcast from
                        // checkConnectionChange.
                        if (readyToSyncRecordsCount > 1) {
                            Intent networkIntent = new Intent("com.selvimex.pdi.get_network_connectivity_return_intent");
                            MainActivity.getInstance().sendBroadcast(networkIntent);
                        }
                        //resetting values
                        syncStatusDisplayMap.clear();
                        // Resets the pass state so the next reconnection counts from zero.
                        readyToSyncRecordsCount = 0;
                        offlineInspectionSyncIndex = 0;
                } catch (Exception e) {
                    Log.i("Exception in thread", "Exception in displaySyncStatus() thread");
                }
            }
        });
    }


    /**
     * True when the main activity reports at least one stored form for SyncHelper to sync.
     */
    public static boolean isFormsAvailableForAutoSync() {

        ArrayList<InspectionForm[]> pdiList = MainActivity.getMainActivityInstance().getForms();

        if (pdiList != null && pdiList.size() > 0)
            return true;

        return false;
    }

    /**
     * Skips forms whose ready status is not 1. For a ready form, its temporary id is recorded
     * before the upload is posted, so each index in temporaryIdArray matches one queued upload.
     */
    private static void saveOfflineNewInspection(ArrayList<InspectionFormTemplate> offlineNewInspectionFormList,int position) {
        if (offlineNewInspectionFormList.get(position).getFormReadyToSyncStatus() == 1) {
            InspectionForm pdi = offlineNewInspectionFormList.get(position).getInspectionForm()[0];
            temporaryIdArray.add(offlineNewInspectionFormList.get(position).getInspectionId());
            String json = new Gson().toJson(pdi);
            // The serial executor runs these uploads one after another, which keeps the order of
            // results equal to the order of temporaryIdArray.
            new SaveFormDefinitionAsyncTaskPost(
                    MainActivity.getInstance(),
                    json,
                    new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            Gson gson = new Gson();

                            if(mizeResponse!=null
                                    && mizeResponse.getMeta()!=null
                                    && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                // Wraps the returned items in an items object so handelSaveForm
                                // reads them the same way it reads broadcast results.
                                NetworkDetector.handelSaveForm(true, "{\"items\":" + gson.toJson(mizeResponse.getItems()) + "}");

                            } else {

                                // A null response passes null JSON, and handelSaveForm records it
                                // as a failure.
                                NetworkDetector.handelSaveForm(false,
                                        mizeResponse != null ? gson.toJson(mizeResponse.getMeta()) : null);
                            }
                        }

                        @Override
                        public void OnTaskInProgress(int progress) {

                        }
                    }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                    (Void[]) null);

        }
    }

    private static void checkConnectionChange (Activity context) {
        ConnectivityManager conMan =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // Classifies only the active network: Wi-Fi, mobile, or offline when there is no network
        // or it has any other type.
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            isOnline = true;
            isWifi = true;
            isCellularSelected = false;
        } else if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            isOnline = true;
            isWifi = false;
            isCellularSelected = true;
        } else {
            isOnline = false;
            isWifi = false;
            isCellularSelected = false;
        }

        //saving offline new inspections
        if(isOnline && MyApplication.isActivityVisible() && !isFirstTimeAppLaunch) {
            // Falls back to the main activity instance when registerNetworkDetector has not stored
            // one.
            if (mActivity == null) {
                offlineInspFormList = MainActivity.getMainActivityInstance().getOfflineInspectionForms();
            } else {
                offlineInspFormList = mActivity.getOfflineInspectionForms();
            }
            if (offlineInspFormList != null) {
                // Resets the counters before queuing, so results from this pass are matched
                // starting at index zero.
                offlineInspectionSyncIndex = 0;
                readyToSyncRecordsCount = 0;
                temporaryIdArray = new ArrayList<>();

                // Counts ready forms before queuing any upload, because handelSaveForm compares
                // its index against this count.
                for (int i = 0; i < offlineInspFormList.size(); i++) {
                    if (offlineInspFormList.get(i).getFormReadyToSyncStatus() == 1) {
                        readyToSyncRecordsCount++;
                    }
                }

                for (int i = 0; i < offlineInspFormList.size(); i++) {
                    saveOfflineNewInspection(offlineInspFormList,i);
                }
            }

        }


        //Do sync, if device gets connected and app is in foreground and if pdis have been created for
        // sync when device was offline
        if (isOnline && MyApplication.isActivityVisible() && !isFirstTimeAppLaunch) {
            logger.info("AutoSync Call from NetworkDetector................");

            if (NetworkDetector.isFormsAvailableForAutoSync()) {
                SyncHelper.syncAll(context, null, "auto_sync");
                System.out.println("TOMAS..Pdi docs sync started...");
            }
        }

        // Cleared only after the checks above, so the very first call never uploads or syncs.
        if (isFirstTimeAppLaunch) {
            isFirstTimeAppLaunch = false;
        }

        // With zero or one ready form, the connectivity broadcast goes out now; larger passes send
        // it from displaySyncStatus once all their results have arrived.
        if(readyToSyncRecordsCount<=1) {
            Intent networkIntent = new Intent("com.selvimex.pdi.get_network_connectivity_return_intent");
            MainActivity.getInstance().sendBroadcast(networkIntent);
        }
    }
}
