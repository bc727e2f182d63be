/*
 * Saves service entity JSON into offline Couchbase documents for each SB source, creating or
 * updating them, and uses each document's syncReady flag to toggle two offline menu items.
 * saveOrUpdateRecord is the entry point for writes: it checks the USE_COUCHDB feature and the SB's
 * offline setting, then routes to UpdateRecord when a document with the record id exists, or to
 * createNewOfflineRecord otherwise. Every document written here carries the same five properties:
 * id, entityData, entityMeta, isNewForm and syncReady. All persistence goes through the
 * CouchbaseHandler singleton, and this class holds no state beyond its own eagerly created
 * singleton.
 */
package com.selvimex.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceActionHandler {

    private static ServiceActionHandler ourInstance = new ServiceActionHandler();

    public static ServiceActionHandler getInstance() {
        return ourInstance;
    }

    private ServiceActionHandler() {
    }

    /**
     * Writes only when USE_COUCHDB is included and the SB allows offline use. Otherwise it shows
     * the network message dialog, which casts context to Activity, so context must be an Activity
     * on that path. A null or empty recordId always creates a new document.
     */
    public void saveOrUpdateRecord(Context context, String recordId, String sbSrc, String serviceEntity){

        if(AccessControlManager.getInstance().isFeatureIncluded(context, "USE_COUCHDB") && CouchbaseHandler.getInstance().isOfflineEnableForSB(context, sbSrc)) {

            if (recordId != null && !recordId.isEmpty()) {

                // Only the list's nullness is checked. When getSBDocuments returns null, the
                // lookup by id is skipped and a new document is created with the given recordId.
                List<Document> offlineDocList = getSOOfflineDocuments(sbSrc);
                if(offlineDocList != null) {
                    Document existedDoc = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, sbSrc);
                    if (existedDoc != null) {
                        UpdateRecord(context, existedDoc, serviceEntity);
                    } else {
                        createNewOfflineRecord(context, sbSrc, recordId, serviceEntity);
                    }
                } else {
                    createNewOfflineRecord(context, sbSrc, recordId, serviceEntity);
                }
            } else {
                createNewOfflineRecord(context, sbSrc, recordId, serviceEntity);
            }
        } else {
            CommonUtilities.getInstance().showDialog((Activity)context, null, context.getString(R.string.info),
                    context.getString(R.string.Label_netWorkMsg), context.getString(R.string.ok));
        }
    }

    /**
     * With a non-empty recordId the JSON is stored as given. Otherwise the current millisecond
     * count becomes the id and is also written into entityCode, so the document id and the stored
     * entity agree; for example, a count of 123456789 gives both the value "123456789".
     */
    private void createNewOfflineRecord(Context context, String sbSrc, String recordId, String serviceEntity){

        String id;
        String serviceEntityJson;
        if (recordId != null && !recordId.isEmpty()) {
            id = recordId;
            serviceEntityJson = serviceEntity;
        } else {
            id = String.valueOf(System.currentTimeMillis());
            // On this path serviceEntity must parse as a ServiceEntity, while the recordId path
            // stores the string without parsing it.
            ServiceEntity serviceEntityObj = new Gson().fromJson(serviceEntity, ServiceEntity.class);
            serviceEntityObj.setEntityCode(id);
            serviceEntityJson = new Gson().toJson(serviceEntityObj);
        }
        Map<String, Object> property = new HashMap<String, Object>();
        property.put("id", id);
        property.put("entityData", serviceEntityJson);
        // New documents start with empty metadata, isNewForm true and syncReady false.
        // UpdateRecord and UpdateRecordSyncReady later copy these values forward.
        property.put("entityMeta", "");
        property.put("isNewForm", true);
        property.put("syncReady", false);
        CouchbaseHandler.getInstance().createOfflineDocument(context, sbSrc, property);
        Toast.makeText(context, "Saved to Downloads Successful", Toast.LENGTH_SHORT).show();
    }

    /**
     * The list has a single entry, so the listener is only ever called with position 0. Dismissing
     * the dialog by touching outside or cancelling calls nothing.
     */
    public void showOptionsDialog(Context context, final DialogInterface.OnClickListener listener){

        final String[] temp = new String[] {
                "Download for Offline"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pick an Action")
                .setItems(temp, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        listener.onClick(dialog, position);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Replaces only entityData and copies id, entityMeta, isNewForm and syncReady from the
     * existing document, so resaving keeps its sync state.
     */
    private void UpdateRecord(Context context, Document doc, String serviceEntity){

        Map<String, Object> property = new HashMap<>();
        property.put("id", doc.getProperty("id"));
        property.put("entityData", serviceEntity);
        property.put("entityMeta",  doc.getProperty("entityMeta"));
        property.put("isNewForm", doc.getProperty("isNewForm"));
        property.put("syncReady", doc.getProperty("syncReady"));
        CouchbaseHandler.getInstance().updateDocument(doc, property);
        Toast.makeText(context, "Saved to Downloads Successful", Toast.LENGTH_SHORT).show();
    }

    private List<Document> getSOOfflineDocuments(String sbSrc){
        return CouchbaseHandler.getInstance().getSBDocuments(sbSrc);
    }

    public boolean isSBOfflineEnabled(Activity context, String sbSrc) {
        return CouchbaseHandler.getInstance().isOfflineEnableForSB(context, sbSrc);
    }

    /**
     * Both items stay hidden while online or when the entity has no entityCode. Offline, syncReady
     * true shows the incomplete item, while syncReady false or no stored document shows the
     * completed item. Both item ids must exist in the menu, because the lookups are used without
     * null checks.
     */
    public void checkCompleteNDisplay(Context context, ServiceEntity serviceEntity, Menu menu,String sbSrc) {

        MenuItem incomplete = menu.findItem(R.id.menu_offline_incomplete);
        MenuItem completed = menu.findItem(R.id.menu_offline_completed);


        if (!ConnectionManager.getInstance().isInternetAvailable(context)) {

            if ((serviceEntity != null) && (serviceEntity.getEntityCode() != null)) {
                Document document = CouchbaseHandler.getInstance().
                        getDocumentIfExist(serviceEntity.getEntityCode(), sbSrc);
                if (document != null) {

                    // The cast unboxes the stored value, so syncReady must hold a Boolean; a
                    // missing value throws.
                    if ((Boolean)document.getProperty("syncReady")) {

                        incomplete.setVisible(true);
                        completed.setVisible(false);
                    } else {
                        completed.setVisible(true);
                        incomplete.setVisible(false);
                    }
                } else {
                    completed.setVisible(true);
                    incomplete.setVisible(false);
                }
            } else {
                incomplete.setVisible(false);
                completed.setVisible(false);
            }
        } else {
            incomplete.setVisible(false);
            completed.setVisible(false);
        }

    }

    /**
     * Returns true only when recordId is non-empty and a document with that id exists in sbSrc.
     * Only syncReady is replaced, and the other four properties are copied unchanged.
     */
    public boolean UpdateRecordSyncReady(String recordId, String sbSrc, boolean readyToSync){

        boolean state = false;

        if (recordId != null && !recordId.isEmpty()) {
            Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(recordId, sbSrc);
            if (doc != null) {
                Map<String, Object> property = new HashMap<>();
                property.put("id", doc.getProperty("id"));
                property.put("entityData", doc.getProperty("entityData"));
                property.put("entityMeta", doc.getProperty("entityMeta"));
                property.put("isNewForm", doc.getProperty("isNewForm"));
                property.put("syncReady", readyToSync);
                CouchbaseHandler.getInstance().updateDocument(doc, property);
                state = true;
            }
        }

        return state;
    }
}
