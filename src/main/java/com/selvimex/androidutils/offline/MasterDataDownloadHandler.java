/*
 * Downloads server records and keeps them as local offline documents through the shared
 * CouchbaseHandler, and reads them back as list rows without a network call. Each download method
 * starts an async task or a SyncHandler request. Its callback checks for a SUCCESS status, turns
 * the response items into JSON strings and stores them under an id chosen per entity or SB name.
 * One chained path fetches a main business-entity record, then two inspection forms in sequence,
 * then its contacts, and links each contact id into the main record's relatedContacts list. The
 * single instance caches the offline-topics asset text in one field that source-name lookups
 * share.
 */
package com.selvimex.androidutils.offline;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.welvador.GlobalSearchAsyncTaskManager;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.DownloadsForOfflineObj;
import com.selvimex.offlinedataapi.DownloadsforOffline;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-download state apart from the cached offline-topics text; each download builds its
 * own bundle and callback objects.
 */
public class MasterDataDownloadHandler {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance, so offlineTopics is shared by every caller.
     */
    private static MasterDataDownloadHandler ourInstance = new MasterDataDownloadHandler();

    public static MasterDataDownloadHandler getInstance() {
        return ourInstance;
    }

    private MasterDataDownloadHandler() {
    }

    /**
     * Raw text of downloads_for_offline_list.json, loaded on the first source-name lookup and kept
     * afterwards; while the asset read returns null it stays null and is read again on the next
     * lookup.
     */
    private String offlineTopics = null;

    /**
     * With a null bundle nothing starts and the listener hears nothing. item_id becomes the stored
     * document id, and SelectedEntityName selects the offline source through getOfflineSrcName.
     */
    public void downloadData(final Activity context, final Bundle bundle, final MasterDataDownloadListner listner) {
        if (bundle != null) {
            final String id = bundle.getString("item_id");
            final String entityName = bundle.getString("SelectedEntityName");

            // The whole caller bundle is handed to the task, and the last constructor argument is
            // fixed to true here, whereas the SB download methods pass their caller's hideProgress
            // flag.
            MasterDataDownloadAyncTask masterDataDownloadAyncTask = new MasterDataDownloadAyncTask(context, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                    listner.downloadStarted(entityName);
                }

                @Override
                public void OnTaskInProgress(int values) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // Unlike the SB downloads, an empty but non-null items list still counts as a
                    // result and is saved when the status is SUCCESS.
                    if (mizeResponse != null && mizeResponse.getItems() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // For catalogAssets the optional entryItem value replaces item_id as
                            // the stored id; e.g. item_id "7" with entryItem "A-7" stores the
                            // document under "A-7".
                            if (entityName.equalsIgnoreCase("catalogAssets") && bundle.containsKey("entryItem")) {
                                saveDataToCouch(context, bundle.getString("entryItem"), entityName, mizeResponse);
                            } else {
                                saveDataToCouch(context, id, entityName, mizeResponse);
                            }

                            // Saving happens in the same callback before the listener is told, so
                            // the listener is notified only after the write call has been made.
                            listner.downloadCompleted(true, mizeResponse);
                        } else {
                            listner.downloadCompleted(false, mizeResponse);
                        }
                    } else {
                        // A null response reaches the listener unchanged, so
                        // downloadCompleted(false, ...) has to cope with a null second argument.
                        listner.downloadCompleted(false, mizeResponse);

                    }
                }
            }, true);

            masterDataDownloadAyncTask.execute();
        }
    }

    /**
     * Chooses the target store from the entity name via getOfflineSrcName, then writes either a
     * typed form-definition document or a generic document holding the items and meta JSON.
     */
    private void saveDataToCouch(Activity context, String id, final String entityName, MizeResponse mizeResponse) {
        String responseData = new Gson().toJson(mizeResponse.getItems());
        String responseMeta = new Gson().toJson(mizeResponse.getMeta());

        Map<String, Object> property = new HashMap<>();
        if (entityName.equalsIgnoreCase("FormDefinitionAssets")) {

            // Round-tripping the items through JSON turns the untyped item list into
            // FormDefinition objects; element 0 supplies the name and version, so this branch
            // needs at least one item with at least one intl entry.
            FormDefinition[] formDefDataObject = new Gson().fromJson(responseData, FormDefinition[].class);

            String formData = new Gson().toJson(formDefDataObject);

            // The same id is written under both id and formDefId, and the whole typed array is
            // kept as a JSON string in formDefData.
            property.put("id", id);
            property.put("formDefId", id);
            property.put("formDefName", formDefDataObject[0].getIntls().get(0).getName());
            property.put("formVersion", formDefDataObject[0].getVersionNumber());
            property.put("formDefData", formData);

            CouchbaseHandler.getInstance().createOfflineDocument(context, getOfflineSrcName(context, entityName), property);

        } else {
            // Other entities keep the untyped items JSON and the meta JSON side by side;
            // getOfflineResponse later parses entityData back into a JSON array.
            property.put("id", id);
            property.put("entityData", responseData);
            property.put("entityMeta", responseMeta);
            CouchbaseHandler.getInstance().createOfflineDocument(context, getOfflineSrcName(context, entityName), property);
        }

    }

    /**
     * Maps an entity name to the item source name of the local store. Entries in the asset's list
     * are tried in order, matching entityName case-insensitively against the entry's entity type
     * or its table name. The first hit wins, and null means no entry matched or the asset could
     * not be read.
     */
    private String getOfflineSrcName(Activity context, String entityName) {
        if (offlineTopics == null)
            offlineTopics = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "downloads_for_offline_list.json");

        if (offlineTopics != null) {
            // Only the raw string is cached, so the text is parsed again on every call.
            DownloadsForOfflineObj downloadsForOfflineObj = new Gson().fromJson(offlineTopics, DownloadsForOfflineObj.class);
            ArrayList<DownloadsforOffline> downloadsItemList = downloadsForOfflineObj.getDownloadsForOffline();
            for (int i = 0; i < downloadsItemList.size(); i++) {
                if (entityName.equalsIgnoreCase(downloadsItemList.get(i).getEntityType())) {
                    return downloadsItemList.get(i).getItemSrc();
                } else if (entityName.equalsIgnoreCase(downloadsItemList.get(i).getTableName())) {
                    return downloadsItemList.get(i).getItemSrc();
                }
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, both when no source is mapped and when the mapped source
     * name is empty.
     */
    public List<Document> getDocuments(Activity context, String selectedEntityName) {
        String src = getOfflineSrcName(context, selectedEntityName);
        if (src != null && !src.isEmpty()) {
            return CouchbaseHandler.getInstance().getOfflineDocuments(src);
        }
        return null;
    }

    /**
     * Builds a list-screen response from stored documents. tableName selects the documents through
     * getDocuments, and entiyName selects the column definitions; each document becomes one row
     * with one attribute per definition. An empty name of either kind returns null at once.
     */
    public MizeResponse getOfflineResponse(Activity context, String tableName, String entiyName) {

        if ((tableName == null || tableName.isEmpty()) || (entiyName == null || entiyName.isEmpty())) {
            return null;
        }

        List<Document> offlineDocsList = MasterDataDownloadHandler.getInstance().getDocuments(context, tableName);

        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
        // The stored definitions are read as a JSON array of result attributes, each carrying a
        // display name and a domain path into the entity JSON.
        String resdData = offlineDataHelper.getEntityFromDB(context, entiyName);

        if (resdData != null && !resdData.isEmpty()) {
            ResultAttribute[] resultDefinitions = new Gson().fromJson(resdData, ResultAttribute[].class);

            if (offlineDocsList != null && offlineDocsList.size() > 0) {
                List<HomeList> homeLists = new ArrayList<>();

                for (Document doc : offlineDocsList) {
                    HomeList homeList = new HomeList();
                    // Rows are positional: slot i always belongs to definition i, so every row has
                    // the same length as the definition array.
                    Attributes[] attributesToSet = new Attributes[resultDefinitions.length];
                    for (int i = 0; i < resultDefinitions.length; i++) {
                        String domainPath = resultDefinitions[i].getDomainPath();

                        String rowName = resultDefinitions[i].getName();
                        // Only collection names get an index: "intls.name" becomes "intls[0].name"
                        // and "productIntl.name" becomes "productIntl[0].name". Both checks are
                        // case-sensitive, replace every occurrence, and the intls branch takes
                        // precedence when both would match.
                        if (domainPath != null && domainPath.contains("intls")) {
                            domainPath = domainPath.replace("intls", "intls[0]");
                        } else if (domainPath != null && domainPath.contains("Intl")) {
                            domainPath = domainPath.replace("Intl", "Intl[0]");
                        }
                        try {
                            // entityData is parsed again for every definition, and only its first
                            // array element is read, so each stored document is treated as holding
                            // one entity.
                            JSONArray jsonArray = new JSONArray((String) doc.getProperty("entityData"));


                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            System.out.println("JORDAN DOMAINPATH...." + domainPath);
                            // The value found at the domain path in the first element's JSON text
                            // becomes the attribute value under the definition's name.
                            String returnKey = MZDomainUtils.getValueForKey(domainPath, String.valueOf(jsonObject));
                            System.out.println("JORDAN RETURN KEY FOR DOMAINPATH...." + returnKey);

                            Attributes attribute = new Attributes();
                            attribute.setName(rowName);
                            attribute.setValue(returnKey);
                            attributesToSet[i] = attribute;

                            homeList.setAttributes(attributesToSet);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each document yields a row even when every lookup in it failed.
                    homeLists.add(homeList);
                }
                return getOfflineMizeResponse(homeLists);
            } else
                System.out.println("JORDAN LOOKUP FAILED @@@ Reason @@ no offlineDocs / null");

        } else
            System.out.println("JORDAN LOOKUP FAILED @@@ Reason @@ no ResultDefinations / null");

        return null;
    }

    /**
     * Wraps the rows in a meta whose only field set here is a SUCCESS status, the same status the
     * download callbacks check on server replies.
     */
    private MizeResponse getOfflineMizeResponse(List<HomeList> homeLists) {
        ResponseMeta meta = new ResponseMeta();
        meta.setStatus("SUCCESS");
        MizeResponse mizeResponse = new MizeResponse();
        mizeResponse.setItems(homeLists);
        mizeResponse.setMeta(meta);
        return mizeResponse;
    }

    //SB custom downloading method
    public void downloadSBRecord(final Activity context, final String itemId, final String sbName, final DownloadListener listner, final boolean hideProgress) {
        // Looks up the GET URL configured for the SB name; without one only a console message is
        // printed and the listener gets no callback. With a URL, success needs a SUCCESS status
        // and at least one item, and the record is saved before onDownloadCompleted(true) fires.
        String downloadUrl = CouchbaseHandler.getInstance().getDownloadUrl(context, sbName);

        if (downloadUrl != null) {

            Bundle bundle = new Bundle();
            // This method builds its own bundle with only item_id and retrieveUrl, where
            // downloadData passes its caller's bundle through.
            bundle.putString("item_id", itemId);
            bundle.putString("retrieveUrl", downloadUrl);

            MasterDataDownloadAyncTask masterDataDownloadAyncTask = new MasterDataDownloadAyncTask(context, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                    listner.onDownloadStarted();
                }

                @Override
                public void OnTaskInProgress(int values) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            // itemId goes along as the fallback id that saveRecordToCouch uses
                            // when it cannot read an id from the record itself.
                            saveRecordToCouch(context, sbName, itemId, mizeResponse);
                            listner.onDownloadCompleted(true, mizeResponse);
                        } else {
                            listner.onDownloadCompleted(false, mizeResponse);
                        }
                    } else {
                        listner.onDownloadCompleted(false, mizeResponse);

                    }
                }
            }, hideProgress);

            masterDataDownloadAyncTask.execute();

        } else {
            System.out.println("download Url is null.. check offline_sb_list.json for downloadUrl to SB..");
        }
    }

    //SB custom downloading method using intent services
    public void downloadSBRecordIntentService(final Activity context, final String itemId, final String sbName) {
        // Fire-and-forget variant: the request goes through SyncHandler and a good result is saved
        // silently, with no listener and nothing reported on failure. The request bundle uses the
        // key id rather than item_id.
        String downloadUrl = CouchbaseHandler.getInstance().getDownloadUrl(context, sbName);

        if (downloadUrl != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", itemId);
            bundle.putBoolean("exclude_tenant_id", true);

            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, and the result is delivered on that thread.
            ResultReceiver receiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);

                    if (resultData != null && resultData.containsKey("intent_service_result")) {
                        String result = resultData.getString("intent_service_result");
                        // The result arrives as raw response JSON under intent_service_result and
                        // is parsed back into a response object before the usual item and status
                        // checks.
                        MizeResponse mizeResponse = new Gson().fromJson(result, MizeResponse.class);

                        if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                saveRecordToCouch(context, sbName, itemId, mizeResponse);
                            }
                        }
                    }
                }
            };

            SyncHandler.getInstance().processGetRequest(context, downloadUrl, "GET", bundle, receiver, false);

        } else {
            System.out.println("download Url is null.. check offline_sb_list.json for downloadUrl to SB..");
        }
    }


    /**
     * Stores one downloaded SB record, reading its id and entity JSON in a way chosen by SB name,
     * then creating or updating the local document. A null response, or one without items, is not
     * stored, and any exception along the way is caught and only logged.
     */
    public void saveRecordToCouch(Context context, String sbName, String itemIdFromPO, MizeResponse mizeResponse) {

        if (mizeResponse != null) {
            if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {

                Gson gson = new Gson();
                String id, entityData, entityMeta;

                try {
                    // The three inspection-type SB names store the whole typed items array, with
                    // the id taken from element 0.
                    if (sbName.equalsIgnoreCase("SB_INSPECTION") ||
                            sbName.equalsIgnoreCase("SB_PDI") ||
                            sbName.equalsIgnoreCase("SB_FORMS")) {

                        entityMeta = gson.toJson(mizeResponse.getMeta());
                        InspectionForm[] formDefDataObject = gson.fromJson(gson.toJson(mizeResponse.getItems()), InspectionForm[].class);
                        id = "" + formDefDataObject[0].getId();
                        entityData = gson.toJson(formDefDataObject);

                        // Re-serialising the meta through the Meta type keeps only the fields that
                        // type declares.
                        Meta metaData = new Gson().fromJson(entityMeta, Meta.class);
                        entityMeta = gson.toJson(metaData);

                    } else if (sbName.equalsIgnoreCase("SB_PARTNER360")) {
                        // For SB_PARTNER360 only the first item is kept, and its BusinessEntity id
                        // becomes the document id; e.g. an id of 42 is stored as "42".
                        entityData = gson.toJson(mizeResponse.getItems().get(0));
                        entityMeta = gson.toJson(mizeResponse.getMeta());
                        BusinessEntity bkBusinessEntity = gson.fromJson(entityData, BusinessEntity.class);
                        id = String.valueOf(bkBusinessEntity.getId());
                    } else if (sbName.equalsIgnoreCase("off_contacts")) {

                        // Contacts keep the full items array and are keyed by the nested entity
                        // contact id of element 0.
                        entityData = gson.toJson(mizeResponse.getItems());
                        entityMeta = gson.toJson(mizeResponse.getMeta());

                        BusinessEntityContact[] businessEntityContact = gson.fromJson(entityData, BusinessEntityContact[].class);
                        id = String.valueOf(businessEntityContact[0].getEntityContact().getId());

                    } else {
                        // Any other SB name is treated as a service entity: the first item is
                        // normalised through ServiceEntity and its entity code becomes the id. A
                        // null code falls through to the branches below that handle a missing id.
                        String itemJson = gson.toJson(mizeResponse.getItems().get(0));
                        String serviceEntityJSON = gson.toJson(gson.fromJson(itemJson, ServiceEntity.class));

                        entityData = serviceEntityJSON;
                        entityMeta = gson.toJson(mizeResponse.getMeta());

                        ServiceEntity bkServiceEntity = gson.fromJson(entityData, ServiceEntity.class);
                        id = bkServiceEntity.getEntityCode();
                    }

                    // Update the existing document when one is found, otherwise create a new one
                    if (id == null && itemIdFromPO != null && !itemIdFromPO.isEmpty()) {

                        // With no id in the record, the caller's itemIdFromPO is used both to look
                        // up and to create the document. An existing document keeps its stored
                        // entityData, so only the meta and flags are rewritten, with isNewForm set
                        // true.
                        Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(itemIdFromPO, sbName);

                        if (doc == null) {
                            createOfflineRecord(context, itemIdFromPO, sbName, entityData, entityMeta);
                        } else {
                            updateRecord(context, itemIdFromPO, doc, (String) doc.getProperty("entityData"), entityMeta, true);
                        }

                    } else if (id != null) {
                        // Here the document is looked up by itemIdFromPO, while the id read from
                        // the record is the one written into the created or updated document, with
                        // isNewForm false.
                        Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(itemIdFromPO, sbName);
                        if (doc == null) {
                            createOfflineRecord(context, id, sbName, entityData, entityMeta);
                        } else {
                            updateRecord(context, id, doc, entityData, entityMeta, false);
                        }
                    } else {
                        // With neither id available, the current time in milliseconds becomes the
                        // id and the record is created through createNewOfflineRecord, which
                        // starts it with isNewForm true.
                        String time = String.valueOf(System.currentTimeMillis());
                        createNewOfflineRecord(context, time, sbName, entityData, entityMeta);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("MasterDataHandler : Error in creating offline document Response Data is null/Empty");
                }

            } else {
                System.out.println("MasterDataHandler : Error in creating offline document Response Data is null/Empty");
            }
        }
    }

    public void deleteRecord(Document doc) {
        CouchbaseHandler.getInstance().deleteDocument(doc);
    }

    /**
     * Saves a locally held service entity. With an id given, an existing document is updated with
     * an empty meta and keeps its own stored isNewForm flag, and a missing one is created with
     * isNewForm false. Without an id, a new record is created under a timestamp id.
     */
    public void saveRecordToCouch(Context context, String sbName, String itemIdFromPO, ServiceEntity serviceEntity) {

        String entityData = new Gson().toJson(serviceEntity);

        // Update the existing document when one is found, otherwise create a new one
        if (itemIdFromPO != null && !itemIdFromPO.isEmpty()) {

            Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(itemIdFromPO, sbName);
            if (doc == null) {
                createOfflineRecord(context, itemIdFromPO, sbName, entityData, "");
            } else {
                // The stored isNewForm value is cast and unboxed, so the found document has to
                // carry that property.
                boolean isNewRecord = (boolean) doc.getProperty("isNewForm");
                updateRecord(context, itemIdFromPO, doc, entityData, "", isNewRecord);
            }

        } else {
            //entityCode will be null for new record
            String itemId = String.valueOf(System.currentTimeMillis());
            // The generated timestamp is written into the entity before it is serialised, so the
            // stored JSON and the document id carry the same value.
            serviceEntity.setEntityCode(itemId);

            String entityDataJSON = new Gson().toJson(serviceEntity);
            createNewOfflineRecord(context, itemId, sbName, entityDataJSON, "");
        }
    }

    //Creates an offline record holding its related contacts
    public void createOfflineRecord(Context context, String id, String srcName, String entityData, String entityMeta, ArrayList<String> isRelatedContact) {
        // Same as the five-argument createOfflineRecord, plus the given contact ids under
        // relatedContacts when the list is non-null; isNewForm and syncReady both start false.
        Map<String, Object> property = new HashMap<>();
        property.put("id", id);
        property.put("entityData", entityData);
        property.put("entityMeta", entityMeta);
        property.put("isNewForm", false);
        property.put("syncReady", false);
        if (isRelatedContact != null) {
            property.put("relatedContacts", isRelatedContact);
        }

        CouchbaseHandler.getInstance().createOfflineDocument(context, srcName, property);
        // The toast text is looked up through LocalizationHelper from a resource string, with
        // "Download successful" passed as the second argument.
        String downloaded = LocalizationHelper.getInstance().getLocaleString(context.getResources().getString(R.string.LOCALE_MSG_DWND_SUCESS), "Download successful");
        Toast.makeText(context, downloaded, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the given id, data and meta into the document. syncReady is derived from the meta
     * rather than passed in: {"status":"success"} matches case-insensitively and gives false,
     * while a null Meta, a missing status or any other status gives true.
     */
    public void updateRecord(Context context, String id, Document doc, String entityData, String entityMeta, boolean isNewForm) {

        Meta metaData = new Gson().fromJson(entityMeta, Meta.class);

        boolean isSynced;
        if (metaData != null && metaData.getStatus() != null && metaData.getStatus().equalsIgnoreCase("SUCCESS")) {
            isSynced = false;
        } else {
            isSynced = true;
        }

        Map<String, Object> property = new HashMap<>();
        property.put("id", id);
        property.put("entityData", entityData);
        property.put("entityMeta", entityMeta);
        property.put("isNewForm", isNewForm);
        property.put("syncReady", isSynced);

        CouchbaseHandler.getInstance().updateDocument(doc, property);

        Toast.makeText(context, "Record updated Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the document's stored id and adds the given ids to relatedEntity. The status check
     * here is case-sensitive, so "success" gives syncReady true where the six-argument version
     * gives false.
     */
    public void updateRecord(Context context, String sbSrc, Document doc, String entityData, String entityMeta, boolean isNewForm, ArrayList<String> recordsList) {

        Meta metaData = new Gson().fromJson(entityMeta, Meta.class);

        boolean isSynced;
        if (metaData != null && metaData.getStatus() != null && metaData.getStatus().equals("SUCCESS")) {
            isSynced = false;
        } else {
            isSynced = true;
        }

        Map<String, Object> property = new HashMap<>();
        property.put("id", doc.getProperty("id"));
        property.put("entityData", entityData);
        property.put("entityMeta", entityMeta);
        property.put("isNewForm", isNewForm);
        property.put("syncReady", isSynced);

        HashMap<String, ArrayList<String>> relatedData = new HashMap<>();
        if (doc.getProperty("relatedEntity") != null) {
            // A stored list is extended in place with every given id, duplicates included, and
            // written back; without a stored list, recordsList itself becomes the value.
            ArrayList<String> relatedRecords = (ArrayList<String>) doc.getProperty("relatedEntity");
            relatedRecords.addAll(recordsList);
            property.put("relatedEntity", relatedRecords);
        } else {
            property.put("relatedEntity", recordsList);
        }

        CouchbaseHandler.getInstance().updateDocument(doc, property);

        Toast.makeText(context, "Record updated Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Differs from the five-argument createOfflineRecord only in starting isNewForm as true. It is
     * used for timestamp-keyed records and for the inspection forms stored by downloadOfflineForm.
     */
    public void createNewOfflineRecord(Context context, String id, String srcName, String entityData, String entityMeta) {
        Map<String, Object> property = new HashMap<>();
        property.put("id", id);
        property.put("entityData", entityData);
        property.put("entityMeta", entityMeta);
        property.put("isNewForm", true);
        property.put("syncReady", false);

        CouchbaseHandler.getInstance().createOfflineDocument(context, srcName, property);
        String downloaded = LocalizationHelper.getInstance().getLocaleString(context.getResources().getString(R.string.LOCALE_MSG_DWND_SUCESS), "Download successful");
        Toast.makeText(context, downloaded, Toast.LENGTH_SHORT).show();
    }

    /**
     * isNewForm and syncReady both start false, and the localised success toast is shown right
     * after the create call.
     */
    public void createOfflineRecord(Context context, String id, String srcName, String entityData, String entityMeta) {
        Map<String, Object> property = new HashMap<>();
        property.put("id", id);
        property.put("entityData", entityData);
        property.put("entityMeta", entityMeta);
        property.put("isNewForm", false);
        property.put("syncReady", false);

        CouchbaseHandler.getInstance().createOfflineDocument(context, srcName, property);
        String downloaded = LocalizationHelper.getInstance().getLocaleString(context.getResources().getString(R.string.LOCALE_MSG_DWND_SUCESS), "Download successful");
        Toast.makeText(context, downloaded, Toast.LENGTH_SHORT).show();
    }

    /**
     * Scans every document of the SB, comparing the stored id text case-insensitively; e.g. id
     * "ab12" matches a stored "AB12". Null arguments or an empty store give false.
     */
    public boolean isRecordDownloaded(String id, String sbName) {
        if (id != null && sbName != null) {
            List<Document> offlineDocsList = CouchbaseHandler.getInstance().getSBDocuments(sbName);
            if (offlineDocsList != null && offlineDocsList.size() > 0) {
                for (Document doc : offlineDocsList) {
                    if (doc.getProperty("id").toString().equalsIgnoreCase(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //main record before download related records(child records)
    public void downloadRelatedRecordsForWeberOffline(final Activity context, final String mainId, final String mainSb, final DownloadListener listner, boolean hideProgress) {
        // Downloads the main record first and starts the form chain only after it is saved; the
        // chain later reports success to the listener. A failed or empty reply here reports false
        // at once, and a missing URL only logs with no callback.
        String mainSbDownloadUrl = CouchbaseHandler.getInstance().getDownloadUrl(context, mainSb);
        if(mainSbDownloadUrl != null) {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", mainId);
            bundle.putString("retrieveUrl", mainSbDownloadUrl);

            MasterDataDownloadAyncTask masterDataDownloadAyncTask = new MasterDataDownloadAyncTask(context, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                    listner.onDownloadStarted();
                }

                @Override
                public void OnTaskInProgress(int values) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            saveRecordToCouch(context, mainSb, mainId, mizeResponse);
                            // The first item is re-read as a BusinessEntity so that its code and
                            // creator can fill the inspection-form request.
                            String businessEntityString = new Gson().toJson(mizeResponse.getItems().get(0));
                            BusinessEntity businessEntity = new Gson().fromJson(businessEntityString, BusinessEntity.class);
                            downloadInspectionFormForWeber(context, mainSb, businessEntity, listner);
                        } else {
                            listner.onDownloadCompleted(false, mizeResponse);
                        }
                    } else {
                        listner.onDownloadCompleted(false, mizeResponse);
                    }
                }
            }, hideProgress);

            masterDataDownloadAyncTask.execute();
        } else {
            System.out.println("download Url is null.. check offline_sb_list.json for downloadUrl to SB..");
        }
    }

    //related records of each record
    private void downloadRelatedRecordsOfCustomers(Activity context, String mainSb, BusinessEntity bkBusinessEntity) {
        // Builds two search requests from the offline_related_data_post.json templates, each
        // filtered on the entity's code and a fixed requestor type code, and starts both without
        // waiting for either. The same attributes array object is put into both templates.
        try {
            String postData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "offline_related_data_post.json");
            JSONObject jsonObject = CommonUtilities.getInstance().getJsonObject(postData);

            JSONArray attributesArray = new JSONArray();
            JSONObject attributes1 = new JSONObject();
            attributes1.put("name", "master_RequestorCode");
            attributes1.put("value", bkBusinessEntity.getCode());
            attributes1.put("condition", "EQ");
            // Putting at explicit indexes fixes the order: the code filter at 0 and the type
            // filter at 1.
            attributesArray.put(0, attributes1);

            JSONObject attributes2 = new JSONObject();
            attributes2.put("name", "master_RequestorTypeCode");
            attributes2.put("value", "WeberDealer");
            attributes2.put("condition", "EQ");
            attributesArray.put(1, attributes2);

            // realtedRecordsPostData is the key as spelled in the asset. SDS and COMPETITOR must
            // both be present, or the JSONException ends the method before any request starts.
            JSONObject childsObj = (JSONObject) jsonObject.get("realtedRecordsPostData");
            JSONObject sdsobj = childsObj.getJSONObject("SDS");
            JSONObject competitorObj = childsObj.getJSONObject("COMPETITOR");
            sdsobj.put("attributes", attributesArray);
            competitorObj.put("attributes", attributesArray);

            String sdsPostData = sdsobj.toString();
            String competitorPostData = competitorObj.toString();

            startDownloadingRelatedData(context, mainSb, sdsPostData);
            startDownloadingRelatedData(context, mainSb, competitorPostData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one global search with the prepared body. On a SUCCESS reply it fetches each matched
     * record by its master_id and stores it under mainSb; a null or non-SUCCESS reply is dropped
     * without notice.
     */
    private void startDownloadingRelatedData(final Activity context, final String mainSb, String postData) {
        if (postData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("postString", postData);

            GlobalSearchAsyncTaskManager globalSearchAsyncTaskManager = new GlobalSearchAsyncTaskManager(context, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int values) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if(mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        //related records for current customer
                        ArrayList<String> idList = getRelatedRecordsList(mizeResponse.getItems());
                        for (String id : idList) {
                            downloadForm(context, id, mainSb);
                        }
                    }
                }
            });
            globalSearchAsyncTaskManager.execute();
        }
    }

    /**
     * Fetches one record through SyncHandler and stores it with saveRecordToCouch under mainSb,
     * passing the same id as the fallback. The id is sent under both RECORD_ID and id, together
     * with the SB name.
     */
    private void downloadForm(final Activity context, final String id, final String mainSb) {
        String downloadUrl = CouchbaseHandler.getInstance().getDownloadUrl(context, mainSb);

        Bundle bundle = new Bundle();
        bundle.putString("RECORD_ID", id);
        bundle.putString("id", id);
        bundle.putString("smartblox_name", mainSb);
        bundle.putBoolean("exclude_tenant_id", true);

        ResultReceiver receiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                if (resultData != null && resultData.containsKey("intent_service_result")) {
                    String result = resultData.getString("intent_service_result");
                    MizeResponse mizeResponse = new Gson().fromJson(result, MizeResponse.class);

                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            saveRecordToCouch(context, mainSb, id, mizeResponse);
                        }
                    }
                }
            }
        };

        SyncHandler.getInstance().processGetRequest(context, downloadUrl, "GET", bundle, receiver, false);
    }

    /**
     * Round-trips the search items through JSON into rows, then takes from each non-null row the
     * first attribute named master_id in any letter case; rows without one add nothing. Example:
     * attributes title="X" and Master_ID="42" give "42".
     */
    private ArrayList<String> getRelatedRecordsList(List items) {
        Gson gson = new Gson();
        String response = gson.toJson(items);
        ArrayList<String> recordIdList = new ArrayList<String>();

        HomeList[] homeLists = gson.fromJson(response, HomeList[].class);

        for(HomeList homeList : homeLists) {
            if(homeList != null) {
                Attributes[] attributesList = homeList.getAttributes();
                for(int j=0 ; j<attributesList.length ; j++) {
                    if(attributesList[j].getName().equalsIgnoreCase("master_id")) {
                        String id = attributesList[j].getValue();
                        recordIdList.add(id);
                        break;
                    }
                }
            }
        }
        return recordIdList;
    }

    //inspection form downloading for child records
    private void downloadInspectionFormForWeber(final Activity context, final String mainSb, final BusinessEntity businessEntityObj, final DownloadListener listner) {
        // Fetches the applicable inspection forms for the entity one after another: SDS first,
        // then Competitor once the SDS callback fires. Every branch of downloadOfflineForm calls
        // updateFinished, so the chain reaches its final step, which tells the listener true even
        // when no form was stored and then starts the contact download if contacts are enabled
        // offline.
        if (businessEntityObj != null) {

            // One request template is reused and only its inspection type changes; the second body
            // is serialised inside the first callback, after the SDS request body was already
            // built.
            final InspectionForm tempInsp = new InspectionForm();
            FormInstance tempFormInstance = new FormInstance();

            tempInsp.setFormInstance(tempFormInstance);
            tempInsp.setFormCategory("InspectionForm");

            tempInsp.setInspectionStatus("Draft");
            tempInsp.setInspectionType("SDS");

            // The requestor is the entity's code with a fixed type code, and inspectedBy starts as
            // the entity's creator; the stored copy later replaces it with the session user's
            // name.
            InspectionFormRequestor requestor = new InspectionFormRequestor();
            requestor.setCode(businessEntityObj.getCode());
            requestor.setTypeCode("WeberDealer");
            tempInsp.setRequestor(requestor);
            tempInsp.setInspectedBy(businessEntityObj.getCreatedByUser());

            Bundle mBundle = new Bundle();
            mBundle.putString("URL", "/inspectionForm/applicableForm");
            mBundle.putString("postString", new Gson().toJson(tempInsp));
            downloadOfflineForm(context, mBundle, businessEntityObj, "SDS", new UpdateListener() {
                @Override
                public void updateFinished(Object obj) {


                    Bundle mBundle = new Bundle();
                    tempInsp.setInspectionType("Competitor");
                    mBundle.putString("URL", "/inspectionForm/applicableForm");
                    mBundle.putString("postString", new Gson().toJson(tempInsp));

                    downloadOfflineForm(context, mBundle, businessEntityObj, "Competitor", new UpdateListener() {
                        @Override
                        public void updateFinished(Object obj) {
                            // Reported before the contact download starts, so the listener's
                            // completion does not cover contacts.
                            listner.onDownloadCompleted(true, null);

                            //Downloading contacts for current record
                            if (CouchbaseHandler.getInstance().isOfflineEnableForSB(context, "off_contacts")) {
                                downloadContacts(context, businessEntityObj, mainSb);
                            }
                        }
                    });

                }
            });
        }
    }

    //contact downloading for customers
    private void downloadContacts(Activity context, BusinessEntity businessEntityObj, String mainSb) {
        // Builds the CONTACTS search body from the same asset, filtered by the entity code and the
        // fixed type code, and hands it to getContactsIdsList with the entity id as the main
        // record id. A missing template key stops it through the caught JSONException.
        if (businessEntityObj != null) {
            try {
                String postData = CommonUtilities.getInstance().getJsonFromLoaddedAssets(context, "offline_related_data_post.json");
                JSONObject jsonObject = CommonUtilities.getInstance().getJsonObject(postData);

                JSONArray attributesArray = new JSONArray();
                JSONObject attributes1 = new JSONObject();
                attributes1.put("name", "master_BeCode");
                attributes1.put("value", businessEntityObj.getCode());
                attributes1.put("condition", "EQ");
                attributesArray.put(0, attributes1);

                JSONObject attributes2 = new JSONObject();
                attributes2.put("name", "master_BeTypeCode");
                attributes2.put("value", "WeberDealer");
                attributes2.put("condition", "EQ");
                attributesArray.put(1, attributes2);

                JSONObject childsObj = (JSONObject) jsonObject.get("realtedRecordsPostData");
                JSONObject sdsobj = childsObj.getJSONObject("CONTACTS");
                sdsobj.put("attributes", attributesArray);

                String contactsPostData = sdsobj.toString();

                getContactsIdsList(context, contactsPostData, businessEntityObj.getId(), mainSb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends one POST per contact id, each with a body of just {"id": contactId}, and handles the
     * replies independently in whatever order they arrive. Each successful reply is normalised
     * through BusinessEntityContact and linked to the main record by the seven-argument
     * saveRecordToCouch.
     */
    private void downloadRelatedContacts(final Activity context, ArrayList<String> contactsIdsList, final Long mainId, final String mainSb) {
        if (contactsIdsList != null) {
            for (String contactId : contactsIdsList) {
                JSONObject post = new JSONObject();
                final Gson gson = new Gson();
                try {
                    post.put("id", contactId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ResultReceiver receiver = new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);

                        if (resultData != null && resultData.containsKey("intent_service_result")) {
                            String result = resultData.getString("intent_service_result");
                            MizeResponse mizeResponse = gson.fromJson(result, MizeResponse.class);

                            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                    String entityData = gson.toJson(mizeResponse.getItems().get(0));
                                    BusinessEntityContact businessEntityContact = gson.fromJson(entityData, BusinessEntityContact.class);

                                    String entityMeta = gson.toJson(mizeResponse.getMeta());
                                    entityData = gson.toJson(businessEntityContact, BusinessEntityContact.class);

                                    // The contact's nested entity contact id is the key stored for
                                    // the contact and added to the main record's relatedContacts
                                    // list.
                                    saveRecordToCouch(context, "off_contacts", String.valueOf(businessEntityContact.getEntityContact().getId()), entityData, entityMeta, mainSb, mainId);
                                }
                            }
                        }
                    }
                };

                SyncHandler.getInstance().processPostRequest(context, "/beContactDetails/retrieve", "POST", post.toString(), receiver, false);
            }
        }
    }

    /**
     * Stores a related contact and records its id on the main record. Nothing happens when mainSb
     * or lastRelatedItemId is null, and only SB_PARTNER360 main records lead to any write.
     */
    public void saveRecordToCouch(Activity context, String sbName, String itemIdFromPO, String entityData, String entityMeta, String mainSb, Long lastRelatedItemId) {
        if (mainSb != null && lastRelatedItemId != null) {
            Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(lastRelatedItemId), mainSb);

            if (doc != null) {//main record exist
                if (mainSb.equalsIgnoreCase("SB_PARTNER360")) {
                    // relatedContacts is read as a list of contact id strings; null means this is
                    // the first contact linked to the main record.
                    ArrayList<String> contacts = (ArrayList<String>) doc.getProperty("relatedContacts");
                    if(contacts == null) { //first relationship record
                        List<String> contactsList = new ArrayList<>();
                        contactsList.add(itemIdFromPO);

                        // The main document's existing user properties are reused, so the written
                        // update changes only relatedContacts.
                        Map<String, Object> property = doc.getUserProperties();
                        Set<String> set = new HashSet<>(contactsList);
                        contactsList.clear();
                        contactsList.addAll(set);
                        property.put("relatedContacts", contactsList);
                        CouchbaseHandler.getInstance().updateDocument(doc, property);
                        createOfflineRecord(context, itemIdFromPO, sbName, entityData, entityMeta);
                    } else {
                        ArrayList<String> contact = contacts;

                        // Passing the list through a HashSet removes duplicates but does not keep
                        // the order, e.g. ["12","7"] can come back as ["7","12"].
                        if (!contact.contains(itemIdFromPO)) {
                            contact.add(itemIdFromPO);
                        }

                        Map<String, Object> property = doc.getUserProperties();
                        Set<String> set = new HashSet<String>(contact);
                        contact.clear();
                        contact.addAll(set);
                        property.put("relatedContacts", contact);
                        CouchbaseHandler.getInstance().updateDocument(doc, property);

                        // The contact's own document is created the first time and updated
                        // afterwards, with isNewForm false either way.
                        Document contactDoc = CouchbaseHandler.getInstance().getDocumentIfExist(String.valueOf(itemIdFromPO), sbName);
                        if (contactDoc == null) {
                            createOfflineRecord(context, itemIdFromPO, sbName, entityData, entityMeta);
                        } else {
                            updateRecord(context, itemIdFromPO, contactDoc, entityData, entityMeta, false);
                        }
                    }
                }
            } else { //new records
                // Without a stored main record, the contact is created carrying a relatedContacts
                // list holding only its own id; no main record is created here.
                ArrayList<String> contacts = new ArrayList<>();
                contacts.add(itemIdFromPO);
                if (mainSb.equalsIgnoreCase("SB_PARTNER360")) {
                    createOfflineRecord(context, itemIdFromPO, sbName, entityData, entityMeta, contacts);
                }
            }
        }
    }

    /**
     * Posts the contacts search and, on a SUCCESS reply with items, collects values of attributes
     * named exactly master_Id (case-sensitive here, unlike getRelatedRecordsList), then passes
     * them to downloadRelatedContacts. The returned list is the one the callback fills, so it
     * holds ids only after that callback runs; a null body returns null.
     */
    private ArrayList<String> getContactsIdsList(final Activity context, String contactsPostData, final Long mainId, final String mainSb) {
        if (contactsPostData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", "/generic/searchResults");
            bundle.putString("postString", contactsPostData);

            final ArrayList<String> contactIDsList = new ArrayList<>();

            GenericPostDataAsyncTaskPost genericPostDataAsyncTask = new GenericPostDataAsyncTaskPost(context, bundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int values) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(mizeResponse.getItems());
                            HomeList[] homeLists = gson.fromJson(jsonString, HomeList[].class);

                            if (homeLists != null) {
                                for (HomeList homeList : homeLists) {
                                    if (homeList != null && homeList.getAttributes() != null) {

                                        Attributes[] attributes = homeList.getAttributes();
                                        for (int i = 0; i < attributes.length; i++) {

                                            String attributesName = attributes[i].getName();
                                            String attributesValue = attributes[i].getValue();

                                            // Every master_Id attribute in a row is collected, not
                                            // only the first, since the break only leaves the
                                            // switch.
                                            switch (attributesName) {
                                                case "master_Id":
                                                    String id = attributesValue;
                                                    contactIDsList.add(id);
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                            // The contact download is started whenever items is non-null, even
                            // when no ids were found.
                            downloadRelatedContacts(context, contactIDsList, mainId, mainSb);
                        }
                    }
                }
            });

            genericPostDataAsyncTask.execute();

            return contactIDsList;
        }
        return null;
    }

    //downloading inspection forms
    private void downloadOfflineForm(final Activity context, Bundle mBundle, final BusinessEntity businessEntityObj, final String formType, final UpdateListener listener) {

        // Posts one applicable-form request and reports to the listener exactly once: the form
        // type when a form was stored, false on every other outcome.
        GenericPostDataAsyncTaskPost intentService = new GenericPostDataAsyncTaskPost(context, mBundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int values) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();

                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        System.out.println("jordannn... check ...." + formType);
                        // When the status is SUCCESS but no items are returned, false is passed
                        // to the listener so the SDS then Competitor chain in
                        // downloadInspectionFormForWeber still continues.
                        if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                            // Element 0 is changed inside the array itself, so the session user's
                            // name as inspectedBy ends up in the JSON that is stored.
                            InspectionForm[] inspectionForms = gson.fromJson(gson.toJson(mizeResponse.getItems()), InspectionForm[].class);
                            InspectionForm inspectionForm = inspectionForms[0];
                            inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(context).getName());
                            // The id joins entity code and form type, e.g. code "D42" with "SDS"
                            // gives "D42_SDS", so the SDS and Competitor forms of one entity get
                            // separate ids in channelpartner_forms.
                            createNewOfflineRecord(context, businessEntityObj.getCode() + "_" + formType, "channelpartner_forms", gson.toJson(inspectionForms), gson.toJson(mizeResponse.getMeta()));
                            listener.updateFinished(formType);
                        } else {
                            listener.updateFinished(false);
                        }
                    } else {
                        listener.updateFinished(false);
                    }
                } else {
                    listener.updateFinished(false);
                }
            }
        }, false);

        intentService.execute();
    }

}
