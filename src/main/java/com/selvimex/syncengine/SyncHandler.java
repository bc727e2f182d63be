/*
 * Gives the app one shared entry point for local data and background network work. The read and
 * delete methods fetch a Realm, pass it with tenant and category arguments to a RealmHandler query
 * or delete, and turn the returned SyncResult into a plain list. The network methods do no I/O
 * themselves. They pack request parameters into a Bundle and start OfflineSyncIntentService,
 * DownloadAttachmentsService or UploadAttachmentService, and those services answer through the
 * ResultReceiver stored under "intent_service_listener". getSBClientMetaData chains the read path
 * with Gson to pick out one ClientMeta by code, and the file helpers read attachments kept in the
 * app's files directory under an encoded name.
 */
package com.selvimex.syncengine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.clientmeta.ClientMeta;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process-wide singleton. Every data method works on the Realm that it fetches itself, so calls
 * from different threads each use their own Realm reference.
 */
public class SyncHandler {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SyncHandler ourInstance = new SyncHandler();
    /**
     * Overwritten by initRealm and by every getRealmObject call; the data methods use the Realm
     * returned to them, not this field.
     */
    private Realm realm;
    /**
     * Shared RealmHandler used for every query and delete, while initRealm and getRealmObject each
     * build a fresh RealmHandler instead.
     */
    private RealmHandler realmHandler = new RealmHandler();

    public static SyncHandler getInstance() {
        return ourInstance;
    }

    private SyncHandler() {
    }

    /**
     * The only method that hands a Context to RealmHandler; getRealmObject ignores its context
     * argument.
     */
    public void initRealm(Context context) {
        realm = new RealmHandler().initRealm(context);
    }

    /**
     * Wraps the caller's DatabaseChangeListener in a RealmChangeListener registered on the Realm
     * fetched here. The wrapper is returned even when that Realm is null and nothing was
     * registered, and callers pass it back to removeDatabaseChangeListener to detach it.
     */
    public RealmChangeListener<Realm> getDatabaseChangeListener(Context context, final DatabaseChangeListener databaseChangeListener) {
        Realm realm = this.getRealmObject(context);
        RealmChangeListener<Realm> realmChangeListener = new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm realm) {
                System.out.println("lee DatabaseChangeListener....");
                databaseChangeListener.onChange(realm);
            }
        };
        if (realm != null && realmChangeListener != null) {
            realm.addChangeListener(realmChangeListener);
        }
        return realmChangeListener;
    }

    /**
     * Does nothing when either the listener or the fetched Realm is null.
     */
    public void removeDatabaseChangeListener(Context context, RealmChangeListener<Realm> realmChangeListener) {
        Realm realm = this.getRealmObject(context);
        if (realmChangeListener != null && realm != null) {
            realm.removeChangeListener(realmChangeListener);
        }
    }

    /**
     * The context is unused; the Realm from RealmHandler.getRealmInstance is returned and also
     * stored in the shared field.
     */
    public Realm getRealmObject(Context context) {
        realm = new RealmHandler().getRealmInstance();
        return realm;
    }

    /**
     * When dataObject or the Realm is null, nothing is stored and this code never invokes
     * dataStorageListener.
     */
    public void addData(Context context, DataObject dataObject, DataStorageListener dataStorageListener) {
        Realm realm = this.getRealmObject(context);
        if (dataObject != null && realm != null && realmHandler != null) {
            realmHandler.addData(realm, dataObject, dataStorageListener);
        }
    }

    /**
     * Copies each row of a successful SyncResult into a new ArrayList. A null or failed result
     * gives an empty list, never null.
     */
    public List<DataObject> getData(Context context, SyncResult syncResult) {
        this.getRealmObject(context);
        List<DataObject> dataObjectList = new ArrayList<>();
        if (syncResult != null && syncResult.isSuccess()) {
            RealmResults<DataObject> results = syncResult.getResults();
            if (results != null) {
                for (DataObject dataObject : results) {
                    dataObjectList.add(dataObject);
                }
            }
        } else {
            String error = "lee getInboxData(): " + (syncResult != null ? syncResult.getError() : null);
        }
        return dataObjectList;
    }

    /**
     * Returns null when the Realm or any argument is null, but an empty list when the query itself
     * fails, so callers must handle both cases.
     */
    public List<DataObject> getInboxData(Context context, String tenent_id, String sb_name) {
        Realm realm = this.getRealmObject(context);
        List<DataObject> dataObjectList = null;
        if (realm != null && tenent_id != null && sb_name != null && realmHandler != null) {
            SyncResult syncResult = realmHandler.getInboxData(realm, tenent_id, sb_name);
            dataObjectList = getData(context, syncResult);
        }
        return dataObjectList;
    }

    /**
     * Same contract as getInboxData, narrowed further by record_id, which must also be non-null.
     */
    public List<DataObject> getTransactionData(Context context, String tenent_id, String sb_name, String record_id) {
        Realm realm = this.getRealmObject(context);
        List<DataObject> dataObjectList = null;
        if (realm != null && tenent_id != null && sb_name != null && realmHandler != null && record_id != null) {
            SyncResult syncResult = realmHandler.getTransactionData(realm, tenent_id, sb_name, record_id);
            dataObjectList = getData(context, syncResult);
        }
        return dataObjectList;
    }

    /**
     * Needs only a tenant id; returns null on null input and an empty list on a failed query.
     */
    public List<DataObject> getClientMetaInboxData(Context context, String tenent_id) {
        Realm realm = this.getRealmObject(context);
        List<DataObject> dataObjectList = null;
        if (realm != null && tenent_id != null && realmHandler != null) {
            SyncResult syncResult = realmHandler.getClientMetaInboxData(realm, tenent_id);
            dataObjectList = getData(context, syncResult);
        }
        return dataObjectList;
    }

    /**
     * Reads the client meta inbox rows for the current tenant and parses only the first row's data
     * as a MizeResponse JSON string. It converts that row's items to ClientMeta and returns the
     * first one whose code matches SBCode. The result is null when there are no rows, no data, no
     * items or no match.
     */
    public ClientMeta getSBClientMetaData(Context context, String SBCode) {
        this.getRealmObject(context);
        SyncHandler syncManagerObj = SyncHandler.getInstance();
        // Concatenating with "" turns the numeric tenant id into the String key, for example 42
        // becomes "42".
        List<DataObject> dataObjectList = syncManagerObj.getClientMetaInboxData(context, "" + CommonUtilities.getInstance().getTenantId(context));
        if (dataObjectList != null && dataObjectList.size() > 0) {
            if (dataObjectList.get(0) != null) {
                DataObject dataObjectObj = dataObjectList.get(0);
                if (dataObjectObj != null && dataObjectObj.getData() != null) {
                    DataObject dataObj = dataObjectList.get(0);
                    if (dataObj != null && dataObj.getData() != null) {
                        MizeResponse mizeResponseObj = new Gson().fromJson(dataObjectList.get(0).getData(), MizeResponse.class);
                        if (mizeResponseObj != null && mizeResponseObj.getItems() != null && mizeResponseObj.getItems().size() > 0) {
                            // MizeResponse is used without a type argument here, so Gson leaves
                            // the items untyped. Serializing them back to JSON and parsing that as
                            // ClientMeta[] yields typed objects.
                            String jsonStr = new Gson().toJson(mizeResponseObj.getItems());
                            ClientMeta[] clientMetaArray = new Gson().fromJson(jsonStr, ClientMeta[].class);
                            List<ClientMeta> clientMetaList = new ArrayList<ClientMeta>(Arrays.asList(clientMetaArray));
                            return getClientMetaBundle(clientMetaList, SBCode);
                        }

                    }
                }
            }
        }
        return null;
    }

    /**
     * Matching ignores case and the first hit wins, so SBCode "leads" matches a code "LEADS".
     * Entries with a null code are skipped, and a null SBCode matches nothing, which gives null.
     */
    private ClientMeta getClientMetaBundle(List<ClientMeta> clientMetaList, String SBCode) {
        ClientMeta clientMetaReturnObj = null;
        if (clientMetaList != null && clientMetaList.size() > 0) {
            for (ClientMeta clientMetaObj : clientMetaList) {
                if (clientMetaObj != null && clientMetaObj.getCode() != null) {
                    if (clientMetaObj.getCode().equalsIgnoreCase(SBCode)) {
                        clientMetaReturnObj = clientMetaObj;
                        break;
                    }
                }
            }
        }
        return clientMetaReturnObj;
    }

    /**
     * Same null-versus-empty contract as getClientMetaInboxData, for the searcher category.
     */
    public List<DataObject> getClientMetaSearcherData(Context context, String tenent_id) {
        Realm realm = this.getRealmObject(context);
        List<DataObject> dataObjectList = null;
        if (realm != null && tenent_id != null && realmHandler != null) {
            SyncResult syncResult = realmHandler.getClientMetaSearcherData(realm, tenent_id);
            dataObjectList = getData(context, syncResult);
        }
        return dataObjectList;
    }

    /**
     * Same null-versus-empty contract as getClientMetaInboxData, for the menu category.
     */
    public List<DataObject> getClientMetaMenuData(Context context, String tenent_id) {
        Realm realm = this.getRealmObject(context);
        List<DataObject> dataObjectList = null;
        if (realm != null && tenent_id != null && realmHandler != null) {
            SyncResult syncResult = realmHandler.getClientMetaMenuData(realm, tenent_id);
            dataObjectList = getData(context, syncResult);
        }
        return dataObjectList;
    }

    /**
     * Same null-versus-empty contract as getClientMetaInboxData, for the guest menu category.
     */
    public List<DataObject> getClientMetaGuestMenuData(Context context, String tenent_id) {
        Realm realm = this.getRealmObject(context);
        List<DataObject> dataObjectList = null;
        if (realm != null && tenent_id != null && realmHandler != null) {
            SyncResult syncResult = realmHandler.getClientMetaGuestMenuData(realm, tenent_id);
            dataObjectList = getData(context, syncResult);
        }
        return dataObjectList;
    }

    /**
     * A no-op when the Realm or any argument is null, in which case this code never calls
     * dataStorageListener.
     */
    public void deleteInboxData(Context context, String tenent_id, String sb_name, DataStorageListener dataStorageListener) {
        Realm realm = this.getRealmObject(context);
        if (realm != null && tenent_id != null && sb_name != null && realmHandler != null) {
            realmHandler.deleteInboxData(realm, tenent_id, sb_name, dataStorageListener);
        }
    }

    /**
     * Like deleteInboxData, but it also requires a non-null record_id.
     */
    public void deleteTransactionData(Context context, String tenent_id, String sb_name, String record_id, DataStorageListener dataStorageListener) {
        Realm realm = this.getRealmObject(context);
        if (realm != null && tenent_id != null && sb_name != null && realmHandler != null && record_id != null) {
            realmHandler.deleteTransactionData(realm, tenent_id, sb_name, record_id, dataStorageListener);
        }
    }

    /**
     * The same null checks apply to the client meta delete methods that follow.
     */
    public void deleteClientMetaInboxData(Context context, String tenent_id, DataStorageListener dataStorageListener) {
        Realm realm = this.getRealmObject(context);
        if (realm != null && tenent_id != null && realmHandler != null) {
            realmHandler.deleteClientMetaInboxData(realm, tenent_id, dataStorageListener);
        }
    }

    public void deleteClientMetaSearcherData(Context context, String tenent_id, DataStorageListener dataStorageListener) {
        Realm realm = this.getRealmObject(context);
        if (realm != null && tenent_id != null && realmHandler != null) {
            realmHandler.deleteClientMetaSearcherData(realm, tenent_id, dataStorageListener);
        }
    }

    public void deleteClientMetaMenuData(Context context, String tenent_id, DataStorageListener dataStorageListener) {
        Realm realm = this.getRealmObject(context);
        if (realm != null && tenent_id != null && realmHandler != null) {
            realmHandler.deleteClientMetaMenuData(realm, tenent_id, dataStorageListener);
        }
    }

    public void deleteClientMetaGuestMenuData(Context context, String tenent_id, DataStorageListener dataStorageListener) {
        Realm realm = this.getRealmObject(context);
        if (realm != null && tenent_id != null && realmHandler != null) {
            realmHandler.deleteClientMetaGuestMenuData(realm, tenent_id, dataStorageListener);
        }
    }

    /**
     * Clears the inbox, searcher and menu client meta for the current tenant, leaving guest menu
     * data alone. target is unused, and no listener is passed, so completion is not reported.
     */
    public void deleteAllClientMeta(Context context, String target) {
        this.deleteClientMetaInboxData(context, "" + CommonUtilities.getInstance().getTenantId(context), null);
        this.deleteClientMetaSearcherData(context, "" + CommonUtilities.getInstance().getTenantId(context), null);
        this.deleteClientMetaMenuData(context, "" + CommonUtilities.getInstance().getTenantId(context), null);
    }

    /**
     * Starts one background request each for service types 2, 3 and 4 (Inbox, Searcher, Menu).
     * Each call checks connectivity on its own, and no ResultReceiver is attached.
     */
    public void syncAllClientMeta(Context context, String target) {
        this.syncClientMeta(context, 2, target, null);
        this.syncClientMeta(context, 3, target, null);
        this.syncClientMeta(context, 4, target, null);
    }

    /**
     * When there is no connection, nothing is started and intentServiceListener never receives a
     * result. Downloaded data is always flagged for saving to Realm.
     */
    public void syncClientMeta(Context context, int serviceType, String target, ResultReceiver intentServiceListener) {
        if (CommonUtilities.getInstance().isInternetAvailable(context)) {
            Intent downloadIntentService = new Intent(context, OfflineSyncIntentService.class);
            Bundle bundleClientMeta = new Bundle();
            bundleClientMeta.putString("URL", "/clientMeta/byCategory");
            bundleClientMeta.putString("ServiceRequestType", "GET");
            bundleClientMeta.putBoolean("save_to_realm", true);
            bundleClientMeta.putString("target", target);
            bundleClientMeta.putInt("service_type", serviceType);
            bundleClientMeta.putLong("tenantId", CommonUtilities.getInstance().getTenantId(context));
            bundleClientMeta.putParcelable("intent_service_listener", intentServiceListener);

            // service type selects the client meta category to fetch
            switch (serviceType) {
                case 2:
                    bundleClientMeta.putString("category", "Inbox");
                    break;
                case 3:
                    bundleClientMeta.putString("category", "Searcher");
                    break;
                case 4:
                    bundleClientMeta.putString("category", "Menu");
                    break;
                case 5:
                    bundleClientMeta.putString("category", "GuestMenu");
                    break;
            }
            // A serviceType other than 2 to 5 still starts the service, but with no "category" key
            // in the extras.
            downloadIntentService.putExtras(bundleClientMeta);
            context.startService(downloadIntentService);
        }
    }

    /**
     * Unlike the four-argument overload, this one skips the connectivity check and lets the caller
     * choose whether the response is saved to Realm.
     */
    public void syncClientMeta(Context context, int serviceType, String target, boolean saveToRealm, ResultReceiver intentServiceListener) {
        Intent downloadIntentService = new Intent(context, OfflineSyncIntentService.class);
        Bundle bundleClientMeta = new Bundle();
        bundleClientMeta.putString("URL", "/clientMeta/byCategory");
        bundleClientMeta.putString("ServiceRequestType", "GET");
        bundleClientMeta.putBoolean("save_to_realm", saveToRealm);
        bundleClientMeta.putString("target", target);
        bundleClientMeta.putInt("service_type", serviceType);
        bundleClientMeta.putLong("tenantId", CommonUtilities.getInstance().getTenantId(context));
        bundleClientMeta.putParcelable("intent_service_listener", intentServiceListener);

        switch (serviceType) {
            case 2:
                bundleClientMeta.putString("category", "Inbox");
                break;
            case 3:
                bundleClientMeta.putString("category", "Searcher");
                break;
            case 4:
                bundleClientMeta.putString("category", "Menu");
                break;
            case 5:
                bundleClientMeta.putString("category", "GuestMenu");
                break;
        }
        downloadIntentService.putExtras(bundleClientMeta);
        context.startService(downloadIntentService);
    }

    /**
     * Sends a POST of postString for one record, tagged with its name and RECORD_ID. It sends no
     * tenantId, never saves the response to Realm, and sets the status-update flag.
     */
    public void syncOfflineSBRecords(Context context, String Url, String smartBloxName, String recordId, String postString, IntentServiceListener intentServiceListener) {
        Intent downloadIntentService = new Intent(context, OfflineSyncIntentService.class);
        Bundle bundleClientMeta = new Bundle();
        bundleClientMeta.putString("URL", Url);
        bundleClientMeta.putString("RECORD_ID", recordId);
        bundleClientMeta.putString("smartblox_name", smartBloxName);
        bundleClientMeta.putString("ServiceRequestType", "POST");
        bundleClientMeta.putParcelable("intent_service_listener", intentServiceListener);
        bundleClientMeta.putString("postString", postString);
        bundleClientMeta.putBoolean("save_to_realm", false);
        bundleClientMeta.putBoolean("intent_service_status_update", true);

        downloadIntentService.putExtras(bundleClientMeta);
        context.startService(downloadIntentService);
    }

    /**
     * Despite the name, the HTTP method comes from requestType, and the current tenantId is always
     * included.
     */
    public void processPostRequest(Context context, String servicecUrl, String requestType, String postData, ResultReceiver intentServiceListener, boolean saveToRealm) {
        Intent downloadIntentService = new Intent(context, OfflineSyncIntentService.class);
        Bundle bundleClientMeta = new Bundle();
        bundleClientMeta.putString("URL", servicecUrl);
        bundleClientMeta.putString("ServiceRequestType", requestType);
        bundleClientMeta.putString("postString", postData);
        bundleClientMeta.putBoolean("save_to_realm", saveToRealm);
        bundleClientMeta.putLong("tenantId", CommonUtilities.getInstance().getTenantId(context));
        bundleClientMeta.putParcelable("intent_service_listener", intentServiceListener);
        downloadIntentService.putExtras(bundleClientMeta);
        context.startService(downloadIntentService);
    }

    /**
     * The caller's Bundle is changed and reused as the intent extras, so its own URL,
     * ServiceRequestType, save_to_realm or tenantId entries are overwritten. With
     * exclude_tenant_id set to true, no tenantId is added; when it is absent or false, it is
     * added.
     */
    public void processGetRequest(Context context, String servicecUrl, String requestType, Bundle params, ResultReceiver intentServiceListener, boolean saveToRealm) {
        Intent downloadIntentService = new Intent(context, OfflineSyncIntentService.class);
        if (params == null) {
            params = new Bundle();
        }
        params.putString("URL", servicecUrl);
        params.putString("ServiceRequestType", requestType);
        params.putBoolean("save_to_realm", saveToRealm);
        // tenant id is added unless the caller explicitly excludes it
        if (!params.containsKey("exclude_tenant_id") || !params.getBoolean("exclude_tenant_id")) {
            params.putLong("tenantId", CommonUtilities.getInstance().getTenantId(context));
        }
        params.putParcelable("intent_service_listener", intentServiceListener);

        downloadIntentService.putExtras(params);
        context.startService(downloadIntentService);
    }

    /**
     * params must not be null, because putParcelable is called on it directly; the caller's Bundle
     * is changed by this call.
     */
    public void downloadAttachments(Context context, Bundle params, ResultReceiver intentServiceListener) {
        Intent downloadAttachmentsService = new Intent(context, DownloadAttachmentsService.class);
        params.putParcelable("intent_service_listener", intentServiceListener);
        downloadAttachmentsService.putExtras(params);
        context.startService(downloadAttachmentsService);
    }

    public void uploadAttachments(Context context, Bundle params, ResultReceiver intentServiceListener) {
        Intent uploadAttachmentsService = new Intent(context, UploadAttachmentService.class);
        params.putParcelable("intent_service_listener", intentServiceListener);
        uploadAttachmentsService.putExtras(params);
        context.startService(uploadAttachmentsService);
    }

    /**
     * Asks the system to stop UploadAttachmentService through an intent naming only the class.
     */
    public void cancelUploadAttachments(Context context) {
        Intent uploadAttachmentsService = new Intent(context, UploadAttachmentService.class);
        context.stopService(uploadAttachmentsService);
    }

    /**
     * The path is the files directory plus the encoded name, the same mapping getFile uses. Any
     * exception during the check gives false.
     */
    public boolean isFileExists(Context context, String fileName) {
        boolean isExists = false;
        File file;
        try {
            file = new File(context.getFilesDir().getPath().toString() + "/" + CommonUtilities.getInstance().getEncodedFileName(fileName));

            if (file.exists()) {
                isExists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isExists = false;
        }
        return isExists;
    }

    /**
     * A missing file is first created empty, so an unknown name gives a zero-length array rather
     * than null. Null comes back only when an exception occurs.
     */
    public byte[] getFile(Context context, String fileName) {
        byte[] fileByteArry = null;
        File file;
        InputStream fl = null;
        try {
            file = new File(context.getFilesDir().getPath().toString() + "/" + CommonUtilities.getInstance().getEncodedFileName(fileName));
            if (!file.exists())
                file.createNewFile();
            fl = new FileInputStream(file);
            fileByteArry = getBytesFromInputStream(fl);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here because getBytesFromInputStream leaves it open.
            if (fl != null) {
                try {
                    fl.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileByteArry;
    }

    // convert InputStream to byte[]
    public static byte[] getBytesFromInputStream(InputStream is)
            throws IOException {
        // Reads in 1024-byte chunks until read returns -1, so a 2500-byte stream arrives as 1024,
        // 1024 and 452 bytes. The stream is not closed here; closing it is the caller's job.
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
}
