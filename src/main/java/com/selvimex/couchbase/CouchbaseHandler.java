/*
 * Central singleton for the app's local Couchbase Lite store: it reads connection, view and
 * document-type settings from couchbase.properties, turns sb names into view names and type
 * values, and hands the actual database work to a CouchDBManager. Documents carry an "id" property
 * and a "folders" list, and the folder methods edit that list, deleting a document and its
 * downloaded files when its last folder goes. Downloaded content lives under hidden per-type,
 * per-login directories on external storage, and offline_sb_list.json says which sb sources may be
 * used offline. Shared state is the properties, the database, the stored activity and an entity
 * table, so loadCouchDBProperties must run before anything reads properties, a database must be
 * set before queries, and mapEntitiesAndSBNames must fill the table before the entity lookups.
 */
package com.selvimex.couchbase;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Revision;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.util.Log;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadAsyncTask;
import com.selvimex.androidutils.offline.Download_Listener;
import com.selvimex.common.OfflineSB;
import com.selvimex.common.OfflineSbListObj;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Every public method works on the fields of the single instance, so a setter such as
 * setCouchDatabase or addPullListener changes what all later callers see.
 */
public class CouchbaseHandler implements CouchbaseConstants{

    /**
     * Created eagerly when the class is first loaded, so getInstance never returns null and the
     * constructor runs once.
     */
    private static CouchbaseHandler ourInstance = new CouchbaseHandler();
    /**
     * Filled only by loadCouchDBProperties; the plain getters below call getProperty on it with no
     * null check, so reading any setting before that call throws NullPointerException.
     */
    Properties couchDBProperties;
    CouchDBManager couchDBManager;
    /**
     * Assigned only through setCouchDatabase; queries, view creation, sync and document creation
     * pass it along as is, so until it is set they hand the manager null.
     */
    Database database; // Created DB instance
    /**
     * Single listener slot: addPullListener overwrites any earlier listener rather than keeping
     * several.
     */
    CDBPullListener cdbPullListener;

    /**
     * Plain flag with no logic of its own; only the setter or direct field access change it, and
     * nothing in this class reads it besides its getter.
     */
    public boolean isDataBaseCreated;

    /**
     * Entity table built by mapEntitiesAndSBNames: each key is an entity name read from a
     * properties file and each value is a two-item list holding the sb name at position 0 and the
     * configured document type value at position 1. Insertion order is kept, and it decides the
     * result when several entries match in the reverse lookups.
     */
    LinkedHashMap<String, List<String>> entityNamesnTypesList;
    /**
     * Activity stored by loadCouchDBProperties and later used by getSBDocuments for its feature
     * check and by getFilteredDocs to build the storage path, so both depend on that call having
     * run.
     */
    private Activity mActivity;

    public static CouchbaseHandler getInstance() {
        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way in; it builds the CouchDBManager that most methods
     * below use, while several folder and delete methods create a fresh manager of their own for
     * each call.
     */
    private CouchbaseHandler() {
        if (couchDBManager == null) {
            couchDBManager = new CouchDBManager();
        }
    }

    public CouchDBManager getCouchDBManager() {
        return couchDBManager;
    }

    /**
     * First setup step. The activity is saved before the properties are read, so it is kept even
     * when reading fails; the exception is printed and couchDBProperties keeps its previous value,
     * which is null on the first call.
     */
    public void loadCouchDBProperties(Activity activity) {
        try {
            mActivity = activity;
            couchDBProperties = CommonUtilities.getInstance().getServiceProperties(activity, "couchbase.properties");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stored for other code to fetch with getCDBPullListener; this class never calls the listener
     * itself.
     */
    public void addPullListener(CDBPullListener cdbPullListener) {
        this.cdbPullListener = cdbPullListener;
    }

    public void removePullListener() {
        cdbPullListener = null;
    }

    public CDBPullListener getCDBPullListener() {
        return cdbPullListener;
    }

    /**
     * Like the other setting getters, returns null when the key is absent from
     * couchbase.properties.
     */
    public String getCouchDBURL() {
        return couchDBProperties.getProperty("COUCHDB_URL", null);
    }

    /**
     * The database name is appended straight to COUCHDB_URL with no separator added, so the base
     * URL needs its own trailing slash: a base ending in "/" plus a database named docs ends in
     * "/docs". A missing COUCHDB_URL yields the text "null" before the name, and an unset database
     * throws NullPointerException.
     */
    public String getCouchDBSyncURL() {
        return couchDBProperties.getProperty("COUCHDB_URL", null) + getCouchDatabase().getName();
    }

    public String getCouchDBUserName() {
        return couchDBProperties.getProperty("COUCHDB_USERNAME", null);
    }

    public String getCouchDBPassword() {
        return couchDBProperties.getProperty("COUCHDB_PASSWORD", null);
    }

    /**
     * Maps an sb name to the view name configured for it. The listed names use fixed property keys
     * and match exactly, case included; any other name falls through to getCouchView, which
     * derives the key from the name. Null or empty input, or any exception, gives null.
     */
    private String getCouchDBView(String requiredView) {
        String couchDBView = null;
        try {
            if (requiredView != null && !requiredView.isEmpty()) {
                switch (requiredView) {
                    case "sb_knowledge_center":
                        couchDBView = couchDBProperties.getProperty("COUCHDB_KC_VIEW", null);
                        break;
                    case "sb_assembly_instructions":
                        couchDBView = couchDBProperties.getProperty("COUCHDB_ASSEMBLY_INSTRUCTIONS_VIEW", null);
                        break;
                    case "sb_faults":
                        couchDBView = couchDBProperties.getProperty("COUCHDB_FAULT_CODES_VIEW", null);
                        break;
                    case "sb_operatormanuals":
                        couchDBView = couchDBProperties.getProperty("COUCHDB_OPERATOR_MANUALS_VIEW", null);
                        break;
                    case "sb_servicebulletins":
                        couchDBView = couchDBProperties.getProperty("COUCHDB_SERVICE_BULLETINS_VIEW", null);
                        break;
                    case "sb_workshopmanuals":
                        couchDBView = couchDBProperties.getProperty("COUCHDB_WORKSHOP_MANUALS_VIEW", null);
                        break;
                    case "sb_forms":
                        couchDBView = couchDBProperties.getProperty("COUCHDB_PDI_VIEW", null);
                        break;
                    case "sb_inspection":
                        couchDBView = couchDBProperties.getProperty("COUCHDB_INSPECTION_VIEW", null);
                        break;
                    // Three spellings, including the all-uppercase one, share the product support
                    // view key because the switch compares case-sensitively.
                    case "sb_product_support":
                    case "sb_support":
                    case "SB_SUPPORT":
                        couchDBView = couchDBProperties.getProperty("COUCHDB_PRDT_SUPPORT_VIEW", null);
                        break;
                    case "sb_parts_support":
                        couchDBView = couchDBProperties.getProperty("COUCHDB_PART_SUPPORT_VIEW", null);
                        break;
                    // Fallback example: "sb_dm" is not listed, so getCouchView reads
                    // COUCHDB_SB_DM_VIEW.
                    default:
                        couchDBView = getCouchView(requiredView);
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            couchDBView = null;
        }
        return couchDBView;
    }

    /**
     * Reads the same key as the sb_forms case of getCouchDBView; a failure, such as properties not
     * yet loaded, is printed and gives null.
     */
    private String getCouchDBPDIView() {
        String couchDBView = null;
        try {
            couchDBView = couchDBProperties.getProperty("COUCHDB_PDI_VIEW", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return couchDBView;
    }

    /**
     * Name of the property under which the create methods store each new document's type;
     * createCouchDBView receives it together with the matching type value.
     */
    public String getCouchDBDocTypeKey() {
        return couchDBProperties.getProperty("COUCHDB_DOC_TYPE_KEY", null);
    }

    /**
     * The type-value getters that follow each return the value one kind of document stores under
     * the doc type key, or null when couchbase.properties lacks it; mapEntitiesAndSBNames pairs
     * them with sb names and the create methods stamp some of them onto new documents.
     */
    private String getCouchDBAssemblyInstructionsTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_ASSEMBLY_INSTRUCTIONS_DOC_TYPE_VALUE", null);
    }

    public String getCouchDBOperatorManualTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_OPERATOR_MANUALS_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBWorkshopManualValue() {
        return couchDBProperties.getProperty("COUCHDB_WORKSHOP_MANUALS_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBFaultCodesTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_FAULT_CODES_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBKCTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_KC_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBServiceBulletinsTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_SERVICE_BULLETINS_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBFormDefTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_FORM_DEF_ASSET_TYPE_VALUE", null);
    }

    private String getCouchDBPDITypeValue() {
        return couchDBProperties.getProperty("COUCHDB_PDI_DOC_TYPE_VALUE", null);
    }

    public String getCouchDBInspectionTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_INSPECTION_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBKnowledgeKOTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_KNOWLEDGE_KO_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBKCVideoTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_KNOWLEDGE_KO_DOC_TYPE_VALUE", null);
    }

    /**
     * Read only while the entity table is built, as is the guided solutions value below.
     */
    private String getCouchDBKCAllDocsTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_KC_ALL_DOC_TYPE_VALUE", null);
    }

    private String getCouchDBKCGuidedDocsTypeValue() {
        return couchDBProperties.getProperty("COUCHDB_KC_GUIDED_SOLUTIONS_DOC_TYPE_VALUE", null);
    }

    /**
     * Opens the named database. With a connection, CouchDBManager.createNewDatabase gets the
     * configured URL and credentials plus the listener and handles reporting itself; without one,
     * a local database is opened by name, stored as the shared database and reported to the
     * listener at once. Exceptions are printed, and on the offline path an exception before
     * onSuccess means the listener is never called from here.
     */
    public void createCouchDB(Context context, String databaseName, DatabaseCreateListener databaseCreateListener) {
        try {
            if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                couchDBManager.createNewDatabase(context, getCouchDBURL(), databaseName, getCouchDBUserName(),
                        getCouchDBPassword(), databaseCreateListener);
            } else {
                // A separate local manager shadows the field for the offline open; the field's
                // manager is not used on this path.
                CouchDBManager couchDBManager = new CouchDBManager();
                Database database = couchDBManager.getDatabase(context, databaseName);
                // Only the offline branch sets the shared database here; the online branch leaves
                // that to the manager and listener.
                getInstance().setCouchDatabase(database);
                databaseCreateListener.onSuccess(database);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Variant taking explicit URL and credentials: it skips the connectivity check and
     * couchbase.properties and always goes through createNewDatabase.
     */
    public void createCouchDB(Context context, String databaseName, String databaseURL, String userName, String userPassword,
                              DatabaseCreateListener databaseCreateListener) {
        try {
            couchDBManager.createNewDatabase(context, databaseURL, databaseName, userName, userPassword, databaseCreateListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the shared database, which is null until setCouchDatabase has been called.
     */
    public Database getCouchDatabase() {
        try {
            return database;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return database;
    }

    public void setCouchDatabase(Database database) {
        this.database = database;
    }

    /**
     * Generic view creation for names without a fixed case: both the view name and the type value
     * are derived from the sb name, e.g. "SB_DM" reads COUCHDB_SB_DM_VIEW and
     * COUCHDB_SB_DM_TYPE_VALUE. A null name does nothing.
     */
    public void createCouchDBView(String sbName) {
        if (sbName != null) {
            couchDBManager.createCouchDBView(getCouchDatabase(), getCouchView(sbName), getCouchDBDocTypeKey(), getCouchDBTypeValue(sbName));
        }
    }

    /**
     * Builds the key as COUCHDB_ plus the uppercased name plus _TYPE_VALUE, so "productSupport"
     * reads COUCHDB_PRODUCTSUPPORT_TYPE_VALUE; a null name throws.
     */
    private String getCouchDBTypeValue(String sbName) {
        return couchDBProperties.getProperty("COUCHDB_" + sbName.toUpperCase() + "_TYPE_VALUE", null);
    }

    /**
     * Same pattern with _VIEW: "sb_faults" reads COUCHDB_SB_FAULTS_VIEW, which is a different key
     * from the COUCHDB_FAULT_CODES_VIEW that getCouchDBView uses for that name.
     */
    private String getCouchView(String sbName) {
        return couchDBProperties.getProperty("COUCHDB_" + sbName.toUpperCase() + "_VIEW", null);
    }

    /**
     * Creates the view for one sb name, pairing the view name from getCouchDBView with a type
     * value getter chosen per name. The switch is case-sensitive and, unlike getCouchDBView, has
     * no "SB_SUPPORT" case, so that spelling goes to createCouchDBView and uses derived keys. Null
     * or empty names do nothing and exceptions are printed.
     */
    public void createCouchDBSBView(String SB_name) {
        try {
            if (SB_name != null && !SB_name.isEmpty()) {
                switch (SB_name) {
                    case "sb_knowledge_center":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_knowledge_center"), getCouchDBDocTypeKey(), getCouchDBKCTypeValue());
                        break;
                    case "sb_assembly_instructions":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_assembly_instructions"), getCouchDBDocTypeKey(), getCouchDBAssemblyInstructionsTypeValue());
                        break;
                    case "sb_operatormanuals":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_operatormanuals"), getCouchDBDocTypeKey(), getCouchDBOperatorManualTypeValue());
                        break;
                    case "sb_workshopmanuals":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_workshopmanuals"), getCouchDBDocTypeKey(), getCouchDBWorkshopManualValue());
                        break;
                    case "sb_faults":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_faults"), getCouchDBDocTypeKey(), getCouchDBFaultCodesTypeValue());
                        break;
                    case "sb_servicebulletins":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_servicebulletins"), getCouchDBDocTypeKey(), getCouchDBServiceBulletinsTypeValue());
                        break;
                    case "sb_forms":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_forms"), getCouchDBDocTypeKey(), getCouchDBPDITypeValue());
                        break;
                    case "sb_inspection":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_inspection"), getCouchDBDocTypeKey(), getCouchDBInspectionTypeValue());
                        break;
                    // Both spellings build the view registered under sb_product_support's view
                    // name; the type value comes from the derived key
                    // COUCHDB_PRODUCTSUPPORT_TYPE_VALUE.
                    case "sb_product_support":
                    case "sb_support":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_product_support"), getCouchDBDocTypeKey(), getCouchDBTypeValue("productSupport"));
                        break;
                    // The derived type key here is COUCHDB_PARTSSUPPORT_TYPE_VALUE.
                    case "sb_parts_support":
                        couchDBManager.createCouchDBView(getCouchDatabase(), getCouchDBView("sb_parts_support"), getCouchDBDocTypeKey(), getCouchDBTypeValue("partssupport"));
                        break;
                    default:
                        createCouchDBView(SB_name);
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skips silently when either argument is null; failures in the manager are printed, not
     * rethrown.
     */
    public void updateDocument(Document document, Map<String, Object> propertiesMap) {
        if (document != null && propertiesMap != null) {
            try {
                couchDBManager.updateDocument(document, propertiesMap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses only the derived view key COUCHDB_<NAME>_VIEW and bypasses the fixed keys of
     * getCouchDBView, so for listed names it may read a different property than getSBDocuments
     * does.
     */
    public List<Document> getOfflineDocuments(String offlineSrc) {
        return couchDBManager.getDocuments(getCouchDatabase(), getCouchView(offlineSrc));
    }

    /**
     * Always returns a list, empty when the sb has no documents or getSBDocuments gives null; each
     * document's "id" property is added as text, and documents without one are skipped.
     */
    public List<String> getSBDocsIdList(String selectedSb) {
        List<String> idList = null;
        List<Document> offlineDocsList = getInstance().getSBDocuments(selectedSb);
        idList = new ArrayList<>();
        if (offlineDocsList != null && offlineDocsList.size() > 0) {
            for (Document doc : offlineDocsList) {
                Object obj = doc.getProperty("id");
                if (doc != null && obj != null)
                    idList.add(obj.toString());
            }
        }
        return idList;
    }

    /**
     * Returns the documents of one sb's view. The name is lowercased for the switch, so listed
     * names match in any case, while the default passes the original spelling on. Null or empty
     * names and any exception give null.
     */
    public List<Document> getSBDocuments(String SB_name) {
        List<Document> SBDocuments = null;
        try {
            // Read before the name check and relies on the activity stored by
            // loadCouchDBProperties. When the feature is on, the sb_operatormanuals,
            // sb_workshopmanuals, sb_faults and sb_assembly_instructions cases keep only documents
            // whose content directory exists.
            boolean isAvoidBookSyncingEnabled = AccessControlManager.getInstance().isFeatureIncluded(mActivity, "AVOID_BOOK_SYNCING");
            if (SB_name != null && !SB_name.isEmpty()) {
                switch (SB_name.toLowerCase()) {
                    case "sb_knowledge_center":
                        SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_knowledge_center"));
                        break;
                    case "sb_operatormanuals":
                        // The full view result is fetched first and then filtered; the filter
                        // receives SB_name as passed, which getSBTypeNameFromSBSrc matches
                        // ignoring case.
                        if (isAvoidBookSyncingEnabled) {
                            SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_operatormanuals"));
                            SBDocuments = getFilteredDocs(SBDocuments, SB_name);
                        } else
                            SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_operatormanuals"));
                        break;
                    case "sb_workshopmanuals":
                        if (isAvoidBookSyncingEnabled) {
                            SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_workshopmanuals"));
                            SBDocuments = getFilteredDocs(SBDocuments, SB_name);
                        } else
                            SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_workshopmanuals"));
                        break;
                    case "sb_faults":
                        if (isAvoidBookSyncingEnabled) {
                            SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_faults"));
                            SBDocuments = getFilteredDocs(SBDocuments, SB_name);
                        } else
                            SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_faults"));
                        break;
                    case "sb_assembly_instructions":
                        if (isAvoidBookSyncingEnabled) {
                            SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_assembly_instructions"));
                            SBDocuments = getFilteredDocs(SBDocuments, SB_name);
                        } else
                            SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_assembly_instructions"));
                        break;
                    case "sb_servicebulletins":
                        SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_servicebulletins"));
                        break;
                    case "sb_forms":
                        SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_forms"));
                        break;
                    case "sb_inspection":
                        SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_inspection"));
                        break;
                    case "sb_product_support":
                    case "sb_support":
                        SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_product_support"));
                        break;
                    case "sb_parts_support":
                        SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView("sb_parts_support"));
                        break;
                    default:
                        // Unlisted names reach getCouchDBView unchanged, whose own switch is
                        // case-sensitive and otherwise derives the view key.
                        SBDocuments = couchDBManager.getDocuments(getCouchDatabase(), getCouchDBView(SB_name));
                        break;
                }
            } else {
                SBDocuments = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SBDocuments = null;
        }
        return SBDocuments;
    }

    /**
     * Builds the property map in two steps: when the caller's map has no "type" entry, the doc
     * type key is set to the KC type value first, then every caller entry is copied over, so
     * caller values win on any shared key. The document id is the caller's "id" as text, e.g. 42
     * gives "42"; a missing id throws inside the try and the method returns null.
     */
    public Document createKCDocument(Context context, Map<String, Object> map) {
        Document doc = null;
        if (map != null && context != null) {
            try {
                Map<String, Object> properties = new HashMap<>();
                if (!map.containsKey("type")) {
                    properties.put(getCouchDBDocTypeKey(), getCouchDBKCTypeValue());
                }
                properties.putAll(map);
                doc = couchDBManager.createDocument(context, getCouchDatabase(), map.get("id").toString(), properties);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return doc;
    }

    /**
     * The doc type key is set to the PDI type value, then caller entries overwrite it. The id gets
     * the configured value as a suffix: id 42 with type value V becomes "42_V". There is no catch,
     * so a missing "id" throws NullPointerException to the caller.
     */
    public Document createPDIDocument(Context context, Map<String, Object> map) {
        Document doc = null;
        if (map != null && context != null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put(getCouchDBDocTypeKey(), getCouchDBPDITypeValue());
            properties.putAll(map);
            doc = couchDBManager.createDocument(context, getCouchDatabase(), map.get("id").toString() + "_" + getCouchDBPDITypeValue(), properties);
        }
        return doc;
    }

    /**
     * Same shape with the type value derived from sbName via COUCHDB_<NAME>_TYPE_VALUE; sbName
     * must be non-null, and a missing property leaves the id suffix "_null".
     */
    public Document createOfflineDocument(Context context, String sbName, Map<String, Object> map) {
        Document doc = null;
        if (map != null && context != null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put(getCouchDBDocTypeKey(), getCouchDBTypeValue(sbName));
            properties.putAll(map);
            doc = couchDBManager.createDocument(context, getCouchDatabase(), map.get("id").toString() + "_" + getCouchDBTypeValue(sbName), properties);
        }
        return doc;
    }

    /**
     * Same pattern with the inspection type value as both type and id suffix; a null map or
     * context returns null without touching the database.
     */
    public Document createInspectionDocument(Context context, Map<String, Object> map) {
        Document doc = null;
        if (map != null && context != null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put(getCouchDBDocTypeKey(), getCouchDBInspectionTypeValue());
            properties.putAll(map);
            doc = couchDBManager.createDocument(context, getCouchDatabase(), map.get("id").toString() + "_" + getCouchDBInspectionTypeValue(), properties);
        }
        return doc;
    }

    /**
     * Starts replication between the shared database and the sync URL with the configured
     * credentials. A malformed URL or any other exception is printed and sync simply does not
     * start; the listener is not told from here.
     */
    public void startCouchDBSync(Activity activity, CouchDBSyncListener couchDBSyncListener) {
        try {
            couchDBManager.startSync(activity, getCouchDatabase(), new URL(getCouchDBSyncURL()),
                    getCouchDBUserName(), getCouchDBPassword(), couchDBSyncListener);
        } catch (Exception ex) {
            System.out.println("kim Exception in start sync: " + ex);
        }
    }

    /**
     * Deletes through a new manager instance rather than the shared one; no null check is made
     * here.
     */
    public void deleteDocument(Document document) {
        CouchDBManager couchDBManager = new CouchDBManager();
        couchDBManager.deleteDocument(document);
    }

    /**
     * Removes a document from one folder. With more than one folder, only Brandname is taken out
     * of its "folders" list and the list saved, e.g. [A, B] minus A saves [B]; with one folder,
     * its downloaded directory .<type>/<login>/<id> is deleted and then the document itself.
     * Either way the document leaves documentsList, which is changed in place and returned; null
     * arguments or any exception, such as a document with no folders list, return null.
     */
    public List<Document> deleteDocument(Context context, Document currentdocument, String Brandname, List<Document> documentsList) {
        try {
            if (currentdocument != null && Brandname != null && documentsList != null) {
                CouchDBManager couchDBManager = new CouchDBManager();
                List<String> foldersList = new ArrayList<String>();
                foldersList = (List<String>) couchDBManager.getRecord(currentdocument, "folders");
                if (foldersList.size() > 1) {
                    foldersList.remove(Brandname);
                    couchDBManager.updateRecord(currentdocument, "folders", foldersList);
                } else {
                    // The document's "type" property names the directory, so the files removed are
                    // those under the type value, not under the sb name.
                    String sb_name = getInstance().getCouchDBManager().getRecord(currentdocument, "type").toString();
                    String sb_id = getInstance().getCouchDBManager().getRecord(currentdocument, "id").toString();
                    File outputDirectory = getInstance().getOutputDirectory(sb_name, sb_id, context);
                    FileUtils.deleteRawFolder(outputDirectory);
                    couchDBManager.deleteDocument(currentdocument);
                }
                // Removal relies on Document equality, so the caller's list must hold the same
                // document object or an equal one.
                documentsList.remove(currentdocument);
            } else {
                documentsList = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            documentsList = null;
        }

        return documentsList;

    }

    /**
     * Adds Brandname to the document's "folders" list and saves it. Returns true only when the
     * name was added; a name already present logs and returns false, and any exception, such as a
     * document with no folders list, is swallowed and also returns false.
     */
    public boolean copyDocument(Document currentdocument, String Brandname) {

        boolean success = false;

        try {
            if (currentdocument != null && Brandname != null) {
                CouchDBManager couchDBManager = new CouchDBManager();
                List<String> foldersList = new ArrayList<String>();
                foldersList = (List<String>) couchDBManager.getRecord(currentdocument, "folders");
                if (foldersList.contains(Brandname)) {
                    Log.e("lee copy==", "document already exists in this folder");


                } else {
                    foldersList.add(Brandname);
                    couchDBManager.updateRecord(currentdocument, "folders", foldersList);

                    success = true;
                }
            }


        } catch (Exception ex) {

        }
        return success;
    }

    /**
     * True when the document's "folders" list contains Brandname; null arguments or any exception
     * give false.
     */
    public boolean isDocumentPresentInFolder(Document currentdocument, String Brandname) {

        boolean success = false;


        if (currentdocument != null && Brandname != null) {
            try {


                CouchDBManager couchDBManager = new CouchDBManager();
                List<String> foldersList = new ArrayList<String>();
                foldersList = (List<String>) couchDBManager.getRecord(currentdocument, "folders");
                if (foldersList.contains(Brandname)) {
                    System.out.println("kim  document already exists in this folder");
                    success = true;


                }
            } catch (Exception ex) {
            }

        }

        return success;
    }

    /**
     * Moves a document between folders by replacing currentFolderName in place with Brandname,
     * keeping the list order: [A, B] moving A to C saves [C, B]. The document then leaves
     * documentsList. If currentFolderName is not in the list nothing changes and documentsList
     * comes back untouched; null arguments or an exception return null.
     */
    public List<Document> moveDocument(Document currentdocument, String currentFolderName, String Brandname, List<Document> documentsList) {
        if (currentdocument != null && currentFolderName != null && Brandname != null && documentsList != null) {
            try {
                CouchDBManager couchDBManager = new CouchDBManager();
                List<String> foldersList = new ArrayList<String>();
                foldersList = (List<String>) couchDBManager.getRecord(currentdocument, "folders");
                if (foldersList.contains(currentFolderName)) {
                    // indexOf finds the first occurrence only, so a name listed twice has just its
                    // first copy replaced.
                    foldersList.set(foldersList.indexOf(currentFolderName), Brandname);
                    couchDBManager.updateRecord(currentdocument, "folders", foldersList);
                    documentsList.remove(currentdocument);
                }
            } catch (Exception ex) {
                documentsList = null;
            }

        } else {
            documentsList = null;
        }
        return documentsList;
    }

    /**
     * Removes folderName from every document given. A document in several folders only loses that
     * name; a document with a single folder loses its downloaded directory and is deleted whatever
     * that folder is called, so the list should hold only documents filed under folderName.
     * Documents with no folders list are skipped. Returns true when the loop finishes; an
     * exception stops it midway, keeps changes already saved, and returns false. documentsList
     * itself is not modified.
     */
    public boolean deleteFolder(Context context, String folderName, List<Document> documentsList) {
        boolean success = false;
        if (folderName != null && documentsList != null) {
            try {

                for (int i = 0; i < documentsList.size(); i++) {

                    List<String> foldersList = new ArrayList<String>();
                    foldersList = (List<String>) couchDBManager.getRecord(documentsList.get(i), "folders");

                    if (foldersList != null) {

                        if (foldersList.size() > 1) {
                            foldersList.remove(folderName);
                            couchDBManager.updateRecord(documentsList.get(i), "folders", foldersList);
                        } else {
                            String sb_name = getInstance().getCouchDBManager().getRecord(documentsList.get(i), "type").toString();
                            String sb_id = getInstance().getCouchDBManager().getRecord(documentsList.get(i), "id").toString();
                            File outputDirectory = getInstance().getOutputDirectory(sb_name, sb_id, context);
                            FileUtils.deleteRawFolder(outputDirectory);
                            couchDBManager.deleteDocument(documentsList.get(i));
                        }

                    }

                }
                success = true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Renames a folder across the given documents by replacing the first occurrence of
     * currentFolderName with Brandname in each "folders" list; documents without that folder are
     * left alone. Returns true when all were processed; a document with no folders list throws,
     * leaving earlier renames saved, and the result is false.
     */
    public boolean renameFolder(String currentFolderName, String Brandname, List<Document> documentsList) {

        boolean success = false;
        if (currentFolderName != null && Brandname != null && documentsList != null) {
            try {
                for (int i = 0; i < documentsList.size(); i++) {
                    List<String> foldersList = new ArrayList<String>();
                    foldersList = (List<String>) couchDBManager.getRecord(documentsList.get(i), "folders");
                    if (foldersList.contains(currentFolderName)) {
                        foldersList.set(foldersList.indexOf(currentFolderName), Brandname);
                        couchDBManager.updateRecord(documentsList.get(i), "folders", foldersList);
                    }
                }
                success = true;
            } catch (Exception ex) {
                System.out.println("Rename exception...............");
                ex.printStackTrace();
            }

        }
        return success;
    }

    /**
     * True when some document in the sb's view has the same "id" as document, compared ignoring
     * case; this checks the database, not downloaded files. If the sb yields no documents list the
     * loop throws, the exception is printed and the result is false.
     */
    public boolean isSBDocumentDownloaded(Document document, String Sb_name) {
        boolean isKCDocAvailable = false;

        if (document != null) {
            try {
                String docId = couchDBManager.getRecord(document, "id").toString();
                List<Document> downloadedKCDocuments = getSBDocuments(Sb_name);
                for (Document doc : downloadedKCDocuments) {
                    String id = couchDBManager.getRecord(doc, "id").toString();
                    if (id.equalsIgnoreCase(docId)) {
                        isKCDocAvailable = true;
                        break;
                    }
                }
            } catch (Exception ex) {
                System.out.println("kim Exception isKCDocumentDownloaded: " + ex);
            }
        }
        return isKCDocAvailable;
    }

    /**
     * Returns the property under foldersKey cast to ArrayList, or null when it is absent; a value
     * of another list type throws ClassCastException to the caller.
     */
    public List<String> getDocumentFolders(Document currentDocument, String foldersKey) {
        List<String> folderList = null;
        Object obj = couchDBManager.getRecord(currentDocument, foldersKey);
        if (obj != null)
            folderList = (ArrayList<String>) obj;

        return folderList;
    }

    /**
     * Groups documents by folder for display. Each distinct folder name, in case-insensitive
     * order, gets one model with the documents that list that folder, their count and the full
     * sorted name list, so a document in two folders appears in both. Example: d1 in [A, b] and d2
     * in [b] give A with [d1] count 1, then b with [d1, d2] count 2. Empty input gives an empty
     * list; null input or any exception gives null.
     */
    public List<CDBOfflineDataModel> getOfflineList(List<Document> documentsList) {
        List<CDBOfflineDataModel> cdbOffline_List = null;
        ArrayList<String> sortedFoldersList = null;
        if (documentsList != null) {
            try {
                cdbOffline_List = new ArrayList<CDBOfflineDataModel>();
                sortedFoldersList = getSortedFoldersList(getFolders(documentsList));
                for (String brands : sortedFoldersList) {
                    System.out.println("Hashset brand => " + brands);
                    ArrayList<Document> list = new ArrayList<Document>();
                    // Each folder rescans every document, so the work grows with folders times
                    // documents.
                    for (int i = 0; i < documentsList.size(); i++) {
                        List<String> brandName = getInstance().getDocumentFolders(documentsList.get(i), "folders");
                        if (brandName != null) {
                            for (int j = 0; j < brandName.size(); j++) {
                                String off_brand = brandName.get(j).toString();
                                // A document that lists the same folder twice is added twice and
                                // counted twice.
                                if (brands.equals(off_brand)) {
                                    System.out.println("Matched => " + off_brand);
                                    list.add(documentsList.get(i));
                                }
                            }
                        }
                    }
                    CDBOfflineDataModel offline = new CDBOfflineDataModel();
                    offline.setBrand(brands);
                    offline.setTitle(brands);
                    offline.setFoldersList(sortedFoldersList);
                    offline.setCount(String.valueOf(list.size()));
                    offline.setDocumentList(list);
                    cdbOffline_List.add(offline);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                cdbOffline_List = null;
            }
        } else {
            System.out.println("CouchHandler class ---- getOfflinelist ---- null");
        }
        return cdbOffline_List;
    }

    /**
     * Copies the set into a list and sorts it ignoring case. The sort is stable, so names equal
     * ignoring case keep their first-seen order: {b, A, a} becomes [A, a, b]. A null set logs and
     * returns null.
     */
    private ArrayList<String> getSortedFoldersList(LinkedHashSet<String> brandsList) {
        ArrayList<String> sortedList = null;
        if (brandsList != null) {
            try {
                sortedList = new ArrayList<String>(brandsList);
                Collections.sort(sortedList, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return lhs.compareToIgnoreCase(rhs);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                sortedList = null;
            }
        } else {
            System.out.println("CouchHandler class ---- getSortedFoldersList ---- null");
        }
        return sortedList;
    }

    /**
     * Collects every folder name across the documents in first-seen order, dropping duplicates;
     * documents without a "folders" property are skipped. A property of another shape throws,
     * which is printed and returns null; null input also returns null.
     */
    public LinkedHashSet<String> getFolders(List<Document> documentsList) {
        LinkedHashSet<String> brandsList = null;
        if (documentsList != null) {
            try {
                brandsList = new LinkedHashSet<String>();
                for (int i = 0; i < documentsList.size(); i++) {
                    List<String> brandName = (List<String>) documentsList.get(i).getProperty("folders");
                    if (brandName != null) {
                        for (int j = 0; j < brandName.size(); j++) {
                            String off_brand = brandName.get(j).toString();
                            brandsList.add(off_brand);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                brandsList = null;
            }
        }
        return brandsList;
    }

    /**
     * Returns the total row count of the sb's view, or 0 when the name is null or empty or no view
     * name is configured for it. There is no catch, so an unset database throws to the caller.
     */
    public int getDocumentsCount(String SBSrc) {

        int rowscount = 0;

        if (SBSrc != null && !SBSrc.isEmpty()) {
            String viewName = getCouchDBView(SBSrc);
            if (viewName != null && !viewName.isEmpty()) {
                if (SBSrc.equalsIgnoreCase("SB_KNOWLEDGE_CENTER") || SBSrc.equalsIgnoreCase("sb_ServiceBulletins")) {
                    rowscount = getCouchDatabase().getView(viewName).getTotalRows();
                } else {
                    rowscount = getCouchDatabase().getView(viewName).getTotalRows();
                }
            }
        }


        return rowscount;
    }

    /**
     * Starts a DownloadAsyncTask with all the selection details, passing downloadPath again as its
     * execute argument, and returns without waiting; failures while creating or starting the task
     * are only printed.
     */
    public void download(Context context, String offlineSBType, String selectedId, String downloadPath, String selectedData, String selectedDataSbName,
                         String upstreamSbSrc, String selectedDocumentTitle, Download_Listener downloadListener) {
        try {

            DownloadAsyncTask download = new DownloadAsyncTask(context, offlineSBType, selectedId, downloadPath, selectedData, selectedDataSbName, upstreamSbSrc, selectedDocumentTitle, downloadListener);
            download.execute(downloadPath);

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("CouchHandler class ----- download ----- null");

        }
    }

    /**
     * Builds <external storage>/.<sbType>/<login id>/ and returns it with a trailing separator.
     * File drops the trailing slash, so the separator is added back: sbType V and login u1 end in
     * "/.V/u1/". A null context or type logs and returns null; a null login id becomes the text
     * null in the path.
     */
    public String getDirectory(String sbType, Context context) {
        String directory = null;
        try {
            if (context != null && sbType != null) {
                String login_id = CommonUtilities.getInstance().getPreference(context, "LOGIN_ID");
                File userDirectory = new File(Environment.getExternalStorageDirectory() + "/." + sbType + "/" + login_id + "/");
                directory = userDirectory.toString() + File.separator;
            } else {
                System.out.println("CouchHandler class ----- getDirectory ----- null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return directory;
    }

    /**
     * Same directory as getDirectory, returned without the trailing separator, e.g. ending in
     * "/.V/u1".
     */
    public String getUserDirectory(String sbType, Context context) {
        String directory = null;
        try {
            if (context != null && sbType != null) {
                String login_id = CommonUtilities.getInstance().getPreference(context, "LOGIN_ID");
                File userDirectory = new File(Environment.getExternalStorageDirectory() + "/." + sbType + "/" + login_id + "/");
                directory = userDirectory.toString();
            } else {
                System.out.println("CouchHandler class ----- getUserDirectory ----- null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return directory;
    }

    /**
     * Per-document directory .<sbType>/<login id>/<selectedId> as a File; the delete methods
     * remove this tree when a document loses its last folder.
     */
    public File getOutputDirectory(String sbType, String selectedId, Context context) {
        File SBModuleDirectory = null;
        try {
            if (sbType != null && selectedId != null && context != null) {
                String login_id = CommonUtilities.getInstance().getPreference(context, "LOGIN_ID");
                SBModuleDirectory = new File(Environment.getExternalStorageDirectory() + "/." + sbType + "/" + login_id + "/" + selectedId + "/");
            } else {
                System.out.println("CouchHandler class ----- getOutputDirectoryPath ----- null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return SBModuleDirectory;
    }

    /**
     * Type-level directory .<sbType>/<login id> as a File; getFilteredDocs looks for document ids
     * inside it. A null sbType logs and returns null.
     */
    public File getSBTypeDirectory(String sbType, Context context) {
        File SBModuleDirectory = null;
        try {
            if (sbType != null && context != null) {
                String login_id = CommonUtilities.getInstance().getPreference(context, "LOGIN_ID");
                SBModuleDirectory = new File(Environment.getExternalStorageDirectory() + "/." + sbType + "/" + login_id + "/");
            } else {
                System.out.println("CouchHandler class ----- getSBTypeDirectory ----- null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return SBModuleDirectory;
    }

    /**
     * String form of getOutputDirectory's path with a trailing separator, e.g. id 42 ends in
     * "/.V/u1/42/".
     */
    public String getOutputDirectoryPath(String sbType, String selectedId, Context context) {
        String directory = null;
        try {
            if (sbType != null && selectedId != null && context != null) {
                String login_id = CommonUtilities.getInstance().getPreference(context, "LOGIN_ID");
                File SBModuleDirectory = new File(Environment.getExternalStorageDirectory() + "/." + sbType + "/" + login_id + "/" + selectedId + "/");
                directory = SBModuleDirectory.toString() + File.separator;
            } else {
                System.out.println("CouchHandler class ----- getOutputPathDirectory ----- null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return directory;
    }

    /**
     * True only when the document's directory exists and lists at least one entry; an empty
     * directory, a missing one, or a plain file in its place (listFiles gives null) all give
     * false, as do null arguments.
     */
    public boolean isDocumentContentDownloaded(Context context, String docId, String sbType) {
        boolean isDownloaded = false;
        try {
            if (context != null && docId != null && sbType != null) {
                File file = new File(getOutputDirectoryPath(sbType, docId, context));
                if (file.exists()) {
                    File[] filesinfile = file.listFiles();
                    if (filesinfile != null && filesinfile.length != 0) {
                        isDownloaded = true;
                    }
                }
            } else {
                System.out.println("CouchHandler class ----- isDocumentContentDownloaded ----- null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDownloaded;
    }

    /**
     * Reverse lookup on position 0 ignoring case. The loop does not stop at a match, so the last
     * matching entry in insertion order wins; several entities map to sb_knowledge_center, so that
     * name returns the last of them. A null table gives null.
     */
    public String getEntityNameFromSBName(String sbName) {
        String entityName = null;
        int SBNamePosition = 0;
        try {
            if (entityNamesnTypesList != null) {
                for (Object entityKey : entityNamesnTypesList.keySet()) {
                    if (entityNamesnTypesList.get(entityKey).get(SBNamePosition).toString().equalsIgnoreCase(sbName)) {
                        System.out.println("EntityName of " + sbName + "is " + entityKey.toString());
                        entityName = entityKey.toString();
                    }
                }
            } else {
                entityName = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            entityName = null;
        }
        return entityName;
    }

    /**
     * Finds the entry whose type value at position 1 equals sbType ignoring case and returns its
     * sb name, e.g. an entry [sb_faults, V] with sbType "v" gives sb_faults. Entries without a
     * type value are skipped, and the last match wins.
     */
    public String getSBNameFromSBType(String sbType) {
        String SBTypeName = null;
        int SBNamePosition = 0;
        try {
            if (entityNamesnTypesList != null) {
                for (Object sbTypeKey : entityNamesnTypesList.keySet()) {
                    if (entityNamesnTypesList != null && entityNamesnTypesList.size() > 0
                            && entityNamesnTypesList.get(sbTypeKey) != null &&
                            entityNamesnTypesList.get(sbTypeKey).get(1) != null) {
                        if (entityNamesnTypesList.get(sbTypeKey).get(1).toString().equalsIgnoreCase(sbType)) {
                            System.out.println("SBName of " + sbType + "is " + entityNamesnTypesList.get(sbTypeKey).get(SBNamePosition).toString());
                            SBTypeName = entityNamesnTypesList.get(sbTypeKey).get(SBNamePosition).toString();
                        }
                    }
                }
            } else {
                SBTypeName = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SBTypeName = null;
        }
        return SBTypeName;
    }

    /**
     * Opposite of getSBNameFromSBType: matches the sb name at position 0 ignoring case and returns
     * the type value, the last match winning. A matching entry with no type value throws and the
     * result becomes null. getFilteredDocs uses the result as the storage directory name.
     */
    public String getSBTypeNameFromSBSrc(String sbSrc) {
        String SBTypeName = null;
        int SBTypeNamePosition = 1;
        try {
            if (entityNamesnTypesList != null) {
                for (Object sbTypeKey : entityNamesnTypesList.keySet()) {
                    if (entityNamesnTypesList.get(sbTypeKey).get(0).toString().equalsIgnoreCase(sbSrc)) {
                        System.out.println("SBTypeName of " + sbSrc + "is " + entityNamesnTypesList.get(sbTypeKey).get(SBTypeNamePosition).toString());
                        SBTypeName = entityNamesnTypesList.get(sbTypeKey).get(SBTypeNamePosition).toString();
                    }
                }
            } else {
                SBTypeName = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SBTypeName = null;
        }
        return SBTypeName;
    }

    /**
     * Linear scan of the sb's documents for the first whose "id" equals id ignoring case; returns
     * null for null arguments, no documents or no match.
     */
    public Document getDocumentIfExist(String id, String sbSrc) {
        Document document = null;
        if (id != null && sbSrc != null) {
            List<Document> offlineList = getSBDocuments(sbSrc);
            if (offlineList != null) {
                for (Document doc : offlineList) {
                    if (id.equalsIgnoreCase(String.valueOf(doc.getProperty("id")))) {
                        document = doc;
                        break;
                    }
                }
            }
        }
        return document;
    }

    /**
     * Finds the entry whose key equals entityName ignoring case and returns its type value; the
     * last match wins, and a matching entry without a type value yields null through the catch.
     */
    public String getSBTypeValueFromEntityName(String entityName) {
        String SBTypeValue = null;
        int SBNamePosition = 1;
        if (entityName != null && !entityName.isEmpty()) {
            try {
                if (entityNamesnTypesList != null) {
                    for (Object entityKey : entityNamesnTypesList.keySet()) {
                        if (entityName.equalsIgnoreCase(entityKey.toString())) {
                            System.out.println("SBTypeValue of " + entityName + "is " + entityNamesnTypesList.get(entityKey).get(SBNamePosition).toString());
                            SBTypeValue = entityNamesnTypesList.get(entityKey).get(SBNamePosition).toString();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                SBTypeValue = null;
            }
        }
        return SBTypeValue;
    }

    public boolean isDataBaseCreated() {
        return isDataBaseCreated;
    }

    public void setDataBaseCreated(boolean dataBaseCreated) {
        isDataBaseCreated = dataBaseCreated;
    }

    /**
     * Rebuilds the entity table from scratch: it is created or cleared, then filled with the
     * entity name read from a properties file as key and [sb name, type value] as value. The type
     * getters need couchDBProperties, so calling this before loadCouchDBProperties throws on the
     * first entry and, after the printed exception, leaves the table empty. Insertion order
     * decides which entry wins in the reverse lookups; a repeated key replaces the earlier value
     * but keeps its first position.
     */
    public void mapEntitiesAndSBNames(Activity activity) {
        try {
            if (entityNamesnTypesList == null) {
                entityNamesnTypesList = new LinkedHashMap<>();
            } else {
                entityNamesnTypesList.clear();
            }
            // Default key read from each entity-type properties file; later entries read other
            // keys from the same files.
            String entityKey = "searchentity";
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "fault_codes_entity_type.properties", entityKey), Arrays.asList("sb_faults", getCouchDBFaultCodesTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "operator_manual_entity_type.properties", entityKey), Arrays.asList("sb_operatormanuals", getCouchDBOperatorManualTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "service_bulletins_entity_type.properties", entityKey), Arrays.asList("sb_servicebulletins", getCouchDBServiceBulletinsTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "workshop_manual_entity_type.properties", entityKey), Arrays.asList("sb_workshopmanuals", getCouchDBWorkshopManualValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "assembly_instructions_entity_type.properties", entityKey), Arrays.asList("sb_assembly_instructions", getCouchDBAssemblyInstructionsTypeValue()));
            // Five entries with different type values share the sb name sb_knowledge_center, so a
            // reverse lookup by that name returns whichever comes last.
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", entityKey), Arrays.asList("sb_knowledge_center", getCouchDBKCTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_ko.properties", entityKey), Arrays.asList("sb_knowledge_center", getCouchDBKnowledgeKOTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "kc_videos.properties", entityKey), Arrays.asList("sb_knowledge_center", getCouchDBKCVideoTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "kc_all_docs.properties", entityKey), Arrays.asList("sb_knowledge_center", getCouchDBKCAllDocsTypeValue()));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "guided_solutions_entity_type.properties", entityKey), Arrays.asList("sb_knowledge_center", getCouchDBKCGuidedDocsTypeValue()));
            // From here the sb names are uppercase and their type values come from derived keys,
            // e.g. "SB_DM" reads COUCHDB_SB_DM_TYPE_VALUE.
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_sr_ko"), Arrays.asList("SB_SR_KO", getCouchDBTypeValue("SB_SR_KO")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_dm"), Arrays.asList("SB_DM", getCouchDBTypeValue("SB_DM")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_frs"), Arrays.asList("SB_FRS", getCouchDBTypeValue("SB_FRS")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_sdb"), Arrays.asList("SB_SDB", getCouchDBTypeValue("SB_SDB")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_b"), Arrays.asList("SB_B", getCouchDBTypeValue("SB_B")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_dt"), Arrays.asList("SB_DT", getCouchDBTypeValue("SB_DT")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_kesn"), Arrays.asList("SB_KESN", getCouchDBTypeValue("SB_KESN")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_m"), Arrays.asList("SB_M", getCouchDBTypeValue("SB_M")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_mkt"), Arrays.asList("SB_MKT", getCouchDBTypeValue("SB_MKT")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_msi"), Arrays.asList("SB_MSI", getCouchDBTypeValue("SB_MSI")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_p"), Arrays.asList("SB_P", getCouchDBTypeValue("SB_P")));
            entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "knowledge_entity_type.properties", "searchentity_tf"), Arrays.asList("SB_TF", getCouchDBTypeValue("SB_TF")));
            // Fourteen more entries are added only when this feature flag is enabled for the
            // activity.
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_ELECTROLUX_CLIENT")) {
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_engine_guides"), Arrays.asList("SB_ENERGY_GUIDES", getCouchDBTypeValue("SB_ENERGY_GUIDES")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_internal_service_flashes"), Arrays.asList("SB_INTERNAL_SERVICE_FLASHES", getCouchDBTypeValue("SB_INTERNAL_SERVICE_FLASHES")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_owner_guide"), Arrays.asList("SB_OWNER_GUIDE", getCouchDBTypeValue("SB_OWNER_GUIDE")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_product_specification_sheets"), Arrays.asList("SB_PRODUCT_SPECIFICATION_SHEETS", getCouchDBTypeValue("SB_PRODUCT_SPECIFICATION_SHEETS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_service_flash"), Arrays.asList("SB_SERVICE_FLASH", getCouchDBTypeValue("SB_SERVICE_FLASH")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_service_manuals"), Arrays.asList("SB_SERVICE_MANUALS", getCouchDBTypeValue("SB_SERVICE_MANUALS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_service_news"), Arrays.asList("SB_SERVICE_NEWS", getCouchDBTypeValue("SB_SERVICE_NEWS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_service_tips"), Arrays.asList("SB_SERVICE_TIPS", getCouchDBTypeValue("SB_SERVICE_TIPS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_tech_data_sheet"), Arrays.asList("SB_TECH_DATA_SHEET", getCouchDBTypeValue("SB_TECH_DATA_SHEET")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_training"), Arrays.asList("SB_TRAINING", getCouchDBTypeValue("SB_TRAINING")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_user_interface_guides"), Arrays.asList("SB_USER_INTERFACE_GUIDES", getCouchDBTypeValue("SB_USER_INTERFACE_GUIDES")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_user_interface_instructions"), Arrays.asList("SB_USER_INTERFACE_INSTRUCTIONS", getCouchDBTypeValue("SB_USER_INTERFACE_INSTRUCTIONS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_wire_diagrams"), Arrays.asList("SB_WIRE_DIAGRAMS", getCouchDBTypeValue("SB_WIRE_DIAGRAMS")));
                entityNamesnTypesList.put(CommonUtilities.getInstance().getPropertyValueFromProperties(activity, "electrolux_kc_entity_type.properties", "searchentity_videos"), Arrays.asList("SB_VIDEOS", getCouchDBTypeValue("SB_VIDEOS")));
                System.out.println("lee===mapsize" + entityNamesnTypesList.size());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive key lookup, unlike the case-insensitive scan in
     * getSBTypeValueFromEntityName. An unknown key makes get return null and the call on it throws
     * NullPointerException to the caller, since nothing here catches it; a null table or empty key
     * returns null.
     */
    public String getSBNameFromEntityName(String sbType) {
        String SBName = null;
        if (sbType != null && !sbType.isEmpty()) {
            if (entityNamesnTypesList != null) {
                System.out.println("lee===checking map" + entityNamesnTypesList.get(sbType).get(0).toString());
                SBName = entityNamesnTypesList.get(sbType).get(0).toString();
            }
        }
        return SBName;
    }

    /**
     * Adds each attachment in its own revision: a new revision is made from the current one, given
     * the attachment's name, MIME type and stream, and saved before the next, so three attachments
     * produce three revisions. An exception stops the loop and is printed, and attachments already
     * saved stay.
     */
    public void saveAttachmentsToDoc(Document document, List<CouchAttachment> couchAttachmentList) {
        try {
            if (document != null && couchAttachmentList != null && couchAttachmentList.size() > 0) {
                for (int i = 0; i < couchAttachmentList.size(); i++) {
                    // Taking the current revision inside the loop lets each new revision start
                    // from the one just saved, so earlier attachments are carried forward.
                    UnsavedRevision unSavedRevision = document.getCurrentRevision().createRevision();
                    unSavedRevision.setAttachment(couchAttachmentList.get(i).getFileName(), couchAttachmentList.get(i).getMimeType(),
                            couchAttachmentList.get(i).getInputStream());
                    unSavedRevision.save();
                }
            }
        } catch (Exception ex) {
            System.out.println("kim Exception in saveAttachmentsToDoc: " + ex);
        }
    }

    /**
     * Wraps each attachment of the current revision as a CouchAttachment with name, content type
     * and content stream. A null document gives null; a document without attachments gives an
     * empty list; an error partway is printed and the attachments read so far are returned.
     */
    public List<CouchAttachment> getAttachmentsForDoc(Document document) {
        List<CouchAttachment> couchAttachmentList = null;
        if (document != null) {
            couchAttachmentList = new ArrayList<>();
            try {
                try {
                    Revision revision = document.getCurrentRevision();
                    List<Attachment> attachmentList = revision.getAttachments();
                    if (attachmentList != null && attachmentList.size() > 0) {
                        for (int i = 0; i < attachmentList.size(); i++) {
                            CouchAttachment couchAttachment = new CouchAttachment();
                            couchAttachment.setFileName(attachmentList.get(i).getName());
                            couchAttachment.setMimeType(attachmentList.get(i).getContentType());
                            couchAttachment.setInputStream(attachmentList.get(i).getContent());
                            couchAttachmentList.add(couchAttachment);
                        }
                    }
                } catch (Exception ex) {
                    System.out.println("kim bb Exception: " + ex);
                }
            } catch (Throwable ignored) {
            }
        }
        return couchAttachmentList;
    }

    /**
     * Removes all named attachments in one new revision that is saved once, so they disappear
     * together; a failure is printed rather than rethrown. Null arguments do nothing.
     */
    public void deleteAttachmentsFromDoc(Document document, List<String> attachmentNames) {
        if (document != null && attachmentNames != null) {
            try {
                UnsavedRevision unSavedRevision = document.getCurrentRevision().createRevision();
                for (int i = 0; i < attachmentNames.size(); i++) {
                    unSavedRevision.removeAttachment(attachmentNames.get(i));
                }
                unSavedRevision.save();
            } catch (Exception ex) {
                System.out.println("kim Exception in deleteAttachmentsFromDoc: " + ex);
            }
        }
    }

    /**
     * Offline use needs the USE_COUCHDB feature and an entry in offline_sb_list.json whose offline
     * flag is "yes" in any case and whose source name matches ignoring case. The JSON is read and
     * parsed with Gson on every call. There is no catch, so malformed JSON or an entry without
     * these fields throws to the caller.
     */
    public boolean isOfflineEnableForSB(Context mActivity, String sbSrc) {
        boolean isOfflineEnable = false;
        if (sbSrc == null || sbSrc.isEmpty() || !AccessControlManager.getInstance().isFeatureIncluded(mActivity, "USE_COUCHDB")) {
            return isOfflineEnable;
        }
        String tempJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mActivity, "offline_sb_list.json");
        if (tempJson != null && !tempJson.isEmpty()) {
            OfflineSbListObj tempObject = new Gson().fromJson(tempJson, OfflineSbListObj.class);
            if (tempObject != null) {
                ArrayList<OfflineSB> temp = tempObject.getOfflineSbList();
                if (temp != null && temp.size() > 0) {
                    for (OfflineSB offlineSb : temp) {
                        if (offlineSb.getOfflineEnabled().equalsIgnoreCase("yes")) {
                            if (offlineSb.getSbSrcName().toLowerCase().equalsIgnoreCase(sbSrc.toLowerCase())) {
                                System.out.println("couchbasehandler offline enabled for :" + offlineSb.getSbSrcName());
                                isOfflineEnable = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isOfflineEnable;
    }

    /**
     * Returns the download URL of the first entry whose source name matches sbSrc ignoring case,
     * whether or not that entry is offline-enabled; null when the JSON is missing or nothing
     * matches. A null sbSrc throws.
     */
    public String getDownloadUrl(Context mActivity, String sbSrc) {
        String downloadUrl = null;
        String tempJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mActivity, "offline_sb_list.json");
        if (tempJson != null && !tempJson.isEmpty()) {
            OfflineSbListObj tempObject = new Gson().fromJson(tempJson, OfflineSbListObj.class);
            if (tempObject != null) {
                ArrayList<OfflineSB> temp = tempObject.getOfflineSbList();
                if (temp != null && temp.size() > 0) {
                    for (OfflineSB offlineSb : temp) {
                        if (offlineSb.getSbSrcName().toLowerCase().equalsIgnoreCase(sbSrc.toLowerCase())) {
                            System.out.println("couchbasehandler offline enabled for :" + offlineSb.getSbSrcName());
                            downloadUrl = offlineSb.getDownloadUrl();
                            break;
                        }
                    }
                }
            }
        }
        return downloadUrl;
    }

    /**
     * Same lookup as getDownloadUrl but returns the entry's attachment type; the matching rule and
     * null results are the same.
     */
    public String getEntityAttachmentType(Context mActivity, String sbSrc) {
        String attachmantType = null;
        String tempJson = CommonUtilities.getInstance().getJsonFromLoaddedAssets(mActivity, "offline_sb_list.json");
        if (tempJson != null && !tempJson.isEmpty()) {
            OfflineSbListObj tempObject = new Gson().fromJson(tempJson, OfflineSbListObj.class);
            if (tempObject != null) {
                ArrayList<OfflineSB> temp = tempObject.getOfflineSbList();
                if (temp != null && temp.size() > 0) {
                    for (OfflineSB offlineSb : temp) {
                        if (offlineSb.getSbSrcName().toLowerCase().equalsIgnoreCase(sbSrc.toLowerCase())) {
                            System.out.println("couchbasehandler offline enabled for :" + offlineSb.getSbSrcName());
                            attachmantType = offlineSb.getEntityAttachmentType();
                            break;
                        }
                    }
                }
            }
        }
        return attachmantType;
    }

    // Keeps only the documents whose content folder exists on external storage
    private List<Document> getFilteredDocs(List<Document> offlineDocs, String sbSrc) {
        // The directory is named after the type value, so the sb name is first turned into it
        // through the entity table; if mapEntitiesAndSBNames has not run, type and the directory
        // are null and no real storage path is built.
        String type = getInstance().getSBTypeNameFromSBSrc(sbSrc);
        File file = getInstance().getSBTypeDirectory(type, mActivity);
        List<Document> filteredDocs = null;
        // Null or empty input gives null rather than an empty list, which getSBDocuments returns
        // as is.
        if (offlineDocs != null && !offlineDocs.isEmpty()) {
            filteredDocs = new ArrayList<>();
            for (Document doc : offlineDocs) {
                if (doc != null) {
                    // The cast requires a String id; any other type throws ClassCastException,
                    // which getSBDocuments catches, returning null.
                    String id = (String) doc.getProperty("id");
                    // Example: a type directory ending "/.V/u1" and id 42 check "/.V/u1/42"; a
                    // file or a directory of that name both count.
                    String path = file + "/" + id;
                    File docFile = new File(path);
                    if (docFile != null && docFile.exists()) {
                        filteredDocs.add(doc);
                    }
                }
            }
        }
        return filteredDocs;
    }
}
