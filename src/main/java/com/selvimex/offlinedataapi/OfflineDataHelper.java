/*
 * Keeps per-user Realm records for an Android app: recent and offline entries as OfflineDataModel
 * rows, cached entity JSON as OfflineEntityObject rows, and reminders as ReminderDataModel rows.
 * Apart from getRecentsForSBFromContext, which opens its own named Realm, every query runs on the
 * Realm returned by SyncHandler, and the user-scoped queries filter on the USER_NAME preference
 * from CommonUtilities. Saves share one pattern: a getter looks for an existing row, then a new
 * unmanaged object is filled before the transaction or a found managed one is edited inside it,
 * then copyToRealmOrUpdate and commit. Several Activity-based writes run through runOnUiThread, so
 * when called from a background thread they return before the write is done.
 */
package com.selvimex.offlinedataapi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selvimex.CommonUtilities;
import com.selvimex.syncengine.SyncHandler;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;

import java.util.List;

public class OfflineDataHelper {

    /**
     * Makes schema version 1, with the migration below, the default configuration; Realm.init has
     * to run before the builder is used.
     */
    private void migrateRealm(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new OfflineDataHelper.MZRealmMigrationV1())
                .build();
        Realm.setDefaultConfiguration(config);
    }

    // Adds the ReminderDataModel schema when upgrading from schema version 0.
    class MZRealmMigrationV1 implements RealmMigration {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema schema = realm.getSchema();
            // Only a store still at version 0 gets the new class, and stores already at version 1
            // pass through unchanged. id is made the primary key, which setReminder's
            // copyToRealmOrUpdate relies on.
            if (oldVersion == 0) {
                schema.create("ReminderDataModel")
                        .addField("userName", String.class)
                        .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("sbName", String.class)
                        .addField("actionTimeStamp", String.class)
                        .addField("startDate", String.class);
                // Only the parameter changes here; the version Realm records comes from
                // schemaVersion in the configuration.
                oldVersion++;
            }
        }

        /**
         * Every instance hashes to 37 and equals any other instance, so configurations that differ
         * only in which migration object they hold compare as equal.
         */
        @Override
        public int hashCode() {
            return 37;
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof OfflineDataHelper.MZRealmMigrationV1);
        }
    }

    /**
     * Posts the whole save to the UI thread, so the Realm fetched inside and any managed row it
     * finds are used on that one thread. When called off that thread, it returns before the write
     * happens.
     */
    public void saveOrUpdateToRecents(final Activity context, final String id,
                                      final String entityType, final String actionPerformed, final String selItemJson,
                                      final String createdDate, final String updatedDate) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String userName = CommonUtilities.getInstance().getPreference(context,
                        "USER_NAME");
                Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

                OfflineDataModel recentObj = getRecentItem(context, id, entityType);
                // A new object is not yet managed by Realm, so it can be filled before the
                // transaction, and it takes the caller's id.
                if (recentObj == null) {
                    recentObj = new OfflineDataModel();
                    modifyRecentObj(userName, recentObj, id, entityType, actionPerformed, selItemJson,
                            createdDate, updatedDate);
                    // An already open transaction is reused rather than nested, and the commit
                    // below then ends it.
                    if (!realm.isInTransaction()) {
                        realm.beginTransaction();
                    }
                } else {
                    // A found row is managed, and Realm rejects changes to managed objects outside
                    // a write transaction, so the transaction has to start before modifyRecentObj.
                    // Passing null keeps the stored entityId.
                    if (!realm.isInTransaction()) {
                        realm.beginTransaction();
                    }
                    modifyRecentObj(userName, recentObj, null, entityType, actionPerformed, selItemJson,
                            createdDate, updatedDate);
                }

                // Inserts the new object, or overwrites the row that has the same primary key.
                realm.copyToRealmOrUpdate(recentObj);

                realm.commitTransaction();
            }
        });
    }

    /**
     * Follows the same lookup, modify and store steps as saveOrUpdateToRecentsContext, run
     * synchronously on the calling thread.
     */
    public void saveOrUpdateToOffline(Context context, final String id,
                                      final String entityType, final String actionPerformed, final String selItemJson,
                                      final String createdDate, final String updatedDate) {

        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");
        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

        // getOfflineItem matches on the same user, type and id fields as the recent lookups, so an
        // offline save and a recents save for the same item land on one row.
        OfflineDataModel offlineObj = getOfflineItem(context, id, entityType);

        try {
            if (offlineObj == null) {
                offlineObj = new OfflineDataModel();
                modifyOfflineObj(userName, offlineObj, id, entityType, actionPerformed, selItemJson,
                        createdDate, updatedDate);
                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }
            } else {
                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                modifyOfflineObj(userName, offlineObj, null, entityType, actionPerformed, selItemJson,
                        createdDate, updatedDate);
            }

        } catch (Exception e) {
            Log.e("Realm Error", "error" + e);
        } finally {
            // Because they sit in finally, the copy and commit run even when the modify step
            // throws and the exception is only logged.
            realm.copyToRealmOrUpdate(offlineObj);

            realm.commitTransaction();
        }
    }

    /**
     * Does the work of saveOrUpdateToRecents synchronously on the calling thread, taking any
     * Context instead of an Activity.
     */
    public void saveOrUpdateToRecentsContext(final Context context, final String id,
                                             final String entityType, final String actionPerformed, final String selItemJson,
                                             final String createdDate, final String updatedDate) {

        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");
        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

        OfflineDataModel recentObj = getRecentItemContext(context, id, entityType);
        if (recentObj == null) {
            recentObj = new OfflineDataModel();
            modifyRecentObj(userName, recentObj, id, entityType, actionPerformed, selItemJson,
                    createdDate, updatedDate);
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }
        } else {
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }
            modifyRecentObj(userName, recentObj, null, entityType, actionPerformed, selItemJson,
                    createdDate, updatedDate);
        }

        realm.copyToRealmOrUpdate(recentObj);

        realm.commitTransaction();
    }

    /**
     * Overwrites the descriptive fields and stamps actionTimeStamp with the current time in
     * milliseconds as a decimal string, which the recent lists sort on. Strings order by
     * character, so "9" ranks above "10". Current-time values share one digit count, so the
     * descending sort still puts the newest first.
     */
    private void modifyRecentObj(String userName, OfflineDataModel recentObj,
                                 String id, String entityType,
                                 String actionPerformed, String selItemJson,
                                 String createdDate, String updatedDate) {

        recentObj.setUserName(userName);
        // Existing rows are passed null here, so their entityId is never rewritten.
        if (id != null) {
            recentObj.setEntityId(id);
        }
        recentObj.setEntityType(entityType);
        recentObj.setSelItemJSON(selItemJson);
        recentObj.setActionPerformed(actionPerformed);
        recentObj.setActionTimeStamp(Long.toString(System.currentTimeMillis())
        );
        recentObj.setIsRecent(true);

        recentObj.setCreatedDate(createdDate);
        recentObj.setUpdatedDate(updatedDate);
    }


    /**
     * Fills exactly the fields modifyRecentObj fills, including setting isRecent to true.
     */
    private void modifyOfflineObj(String userName, OfflineDataModel offlineObj,
                                  String id, String entityType,
                                  String actionPerformed, String selItemJson, String createdDate, String updatedDate) {

        offlineObj.setUserName(userName);
        if (id != null) {
            offlineObj.setEntityId(id);
        }
        offlineObj.setEntityType(entityType);
        offlineObj.setSelItemJSON(selItemJson);
        offlineObj.setActionPerformed(actionPerformed);
        offlineObj.setActionTimeStamp(Long.toString(System.currentTimeMillis())
        );
        offlineObj.setIsRecent(true);

        offlineObj.setCreatedDate(createdDate);
        offlineObj.setUpdatedDate(updatedDate);
    }

    /**
     * Returns the user's rows of one entity type, newest actionTimeStamp first. The result is the
     * RealmResults itself, so the list stays tied to the Realm and thread that produced it.
     */
    public List<OfflineDataModel> getRecentsForSB(Activity context,
                                                   final String entityType) {

        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");

        RealmResults<OfflineDataModel> res = realm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .findAllSorted("actionTimeStamp", Sort.DESCENDING);

        return res;
    }

    /**
     * Runs the same query as the Activity overload; Java chooses that overload when the argument's
     * static type is Activity.
     */
    public List<OfflineDataModel> getRecentsForSB(Context context,
                                                  final String entityType) {

        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");
        RealmResults<OfflineDataModel> res = realm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .findAllSorted("actionTimeStamp", Sort.DESCENDING);

        return res;
    }

    /**
     * Opens a separate Realm file, mize.realm, instead of SyncHandler's.
     * deleteRealmIfMigrationNeeded discards that file's data when its schema no longer matches,
     * rather than migrating it. The user name is read through the application context.
     */
    public List<OfflineDataModel> getRecentsForSBFromContext(Context context,
                                                             final String entityType) {

        Realm.init(context);
        RealmConfiguration myConfig = new RealmConfiguration.Builder()
                .name("mize.realm")
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm realm = Realm.getInstance(myConfig);

        String userName = CommonUtilities.getInstance().getPreference(context.getApplicationContext(),
                "USER_NAME");
        RealmResults<OfflineDataModel> res = realm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .findAllSorted("actionTimeStamp", Sort.DESCENDING);

        return res;
    }

    /**
     * Caps the list at the newest sizeOfResults rows: with 12 matches and a limit of 5 it returns
     * indexes 0 to 4, while 3 matches come back whole.
     */
    public List<OfflineDataModel> getRecentsForSB(final Activity context,
                                                  final String entityType, int sizeOfResults) {

        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");
        RealmResults<OfflineDataModel> results = realm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .findAllSorted("actionTimeStamp", Sort.DESCENDING);
        return results.size() > sizeOfResults ? results.subList(0, sizeOfResults) : results;
    }

    /**
     * Returns the first row for this user, type and id, or null; that null is what makes the save
     * methods create a new object.
     */
    public OfflineDataModel getRecentItem(Activity context,
                                          String entityId, String entityType) {

        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");

        OfflineDataModel res = realm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .equalTo("entityId", entityId).findFirst();
        return res;
    }

    /**
     * Runs the same query as getRecentItem but accepts any Context; saveOrUpdateToOffline uses it.
     */
    public OfflineDataModel getOfflineItem(Context context,
                                           String entityId, String entityType) {

        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");

        OfflineDataModel res = realm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .equalTo("entityId", entityId).findFirst();
        return res;
    }

    /**
     * Runs the same query again; saveOrUpdateToRecentsContext uses it.
     */
    public OfflineDataModel getRecentItemContext(Context context,
                                                 String entityId, String entityType) {

        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");

        OfflineDataModel res = realm.where(OfflineDataModel.class)
                .equalTo("userName", userName)
                .equalTo("entityType", entityType)
                .equalTo("entityId", entityId).findFirst();
        return res;
    }


    /**
     * Deletes on the UI thread. The transaction is opened before the query, so clearing the
     * results happens inside it, and the filter takes every row of this user and type whatever its
     * entity id.
     */
    public void removeAllRecentsForSB(final Activity context, final String entityType) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

                String userName = CommonUtilities.getInstance().getPreference(context,
                        "USER_NAME");

                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }

                RealmResults<OfflineDataModel> res = realm.where(OfflineDataModel.class)
                        .equalTo("userName", userName)
                        .equalTo("entityType", entityType)
                        .findAll();
                res.clear();
                realm.commitTransaction();
            }
        });
    }

    /**
     * Removes at most the first row matching user, type and id; when none matches, an empty
     * transaction is still opened and committed.
     */
    public void removeSelRecent(final Activity context, final String entityId,
                                final String entityType) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);
                String userName = CommonUtilities.getInstance().getPreference(context,
                        "USER_NAME");

                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }

                OfflineDataModel res = realm.where(OfflineDataModel.class)
                        .equalTo("userName", userName)
                        .equalTo("entityType", entityType)
                        .equalTo("entityId", entityId)
                        .findFirst();
                if (res != null) {
                    res.deleteFromRealm();
                }
                realm.commitTransaction();
            }
        });
    }

    /**
     * Caches JSON under entityName synchronously on the caller's thread; copyToRealmOrUpdate
     * inserts it or overwrites the row with the same primary key. These rows carry no user name.
     */
    public void saveOrUpdateEntityToDB(Context context, String entityName,
                                       String JSONString) {

        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        OfflineEntityObject offlineEntityObjectIns = new OfflineEntityObject(entityName, JSONString);

        realm.copyToRealmOrUpdate(offlineEntityObjectIns);

        realm.commitTransaction();


    }

    /**
     * Reads without a transaction and returns the stored JSON. It returns null both when no row
     * has this entityName and when that row's JSON is null.
     */
    public String getEntityFromDB(Context context, String entityName) {

        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

        OfflineEntityObject res = realm.where(OfflineEntityObject.class)
                .equalTo("entityName", entityName)
                .findFirst();

        return res != null && res.getResultDefnArrJSONStr() != null ?
                res.getResultDefnArrJSONStr() : null;
    }

    /**
     * Deletes the cached entity on the UI thread; with no match, the commit changes nothing.
     */
    public void removeEntityFromDB(final Activity context, final String entityName) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }

                OfflineEntityObject res = realm.where(OfflineEntityObject.class)
                        .equalTo("entityName", entityName)
                        .findFirst();
                if (res != null) {
                    res.deleteFromRealm();
                }

                realm.commitTransaction();
            }
        });
    }


    /**
     * Upserts one reminder per user, entity type and id, using the same new-or-managed steps as
     * saveOrUpdateToRecents, also on the UI thread. entityType is stored as sbName and
     * reminderTimestamp as actionTimeStamp, the value getReminderString returns later.
     */
    public void setReminder(final Activity context,
                            final String id,
                            final String entityType, final String reminderTimestamp
            , final String startDate
    ) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String userName = CommonUtilities.getInstance().getPreference(context,
                        "USER_NAME");
                Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);

                // Arguments follow getReminder's order: sbName, then the id.
                ReminderDataModel recentObj = getReminder(context, entityType, id);
                if (recentObj == null) {
                    recentObj = new ReminderDataModel();
                    modifyReminder(userName, recentObj, id, entityType, reminderTimestamp, startDate);
                    if (!realm.isInTransaction()) {
                        realm.beginTransaction();
                    }
                } else {
                    if (!realm.isInTransaction()) {
                        realm.beginTransaction();
                    }
                    // id is the primary key in the migration schema, so a found reminder keeps it
                    // and only its other fields change.
                    modifyReminder(userName, recentObj, null, entityType, reminderTimestamp, startDate);
                }

                realm.copyToRealmOrUpdate(recentObj);

                realm.commitTransaction();
            }
        });
    }

    /**
     * Unlike modifyRecentObj, this stores the caller's timestamp value, not the current time.
     */
    private void modifyReminder(String userName, ReminderDataModel recentObj,
                                String id, String sbName, String reminderTimestamp, String startDate) {
        recentObj.setUserName(userName);
        if (id != null) {
            recentObj.setId(id);
        }
        recentObj.setSbName(sbName);
        recentObj.setActionTimeStamp(reminderTimestamp);
        recentObj.setStartDate(startDate);

    }

    /**
     * Sorts on caller-supplied timestamp strings, which order by character: in descending order
     * "9" comes before "10".
     */
    public List<ReminderDataModel> getAllReminders(Context context, String sbName) {
        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");
        RealmResults<ReminderDataModel> res = realm.where(ReminderDataModel.class)
                .equalTo("userName", userName)
                .equalTo("sbName", sbName)
                .findAllSorted("actionTimeStamp", Sort.DESCENDING);
        return res;
    }

    /**
     * setReminder uses this to decide between creating and editing a reminder.
     */
    public ReminderDataModel getReminder(Activity context, String sbName, String entityId) {
        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");


        ReminderDataModel res = realm.where(ReminderDataModel.class)
                .equalTo("userName", userName)
                .equalTo("sbName", sbName)
                .equalTo("id", entityId).findFirst();
        return res;
    }

    /**
     * Returns the stored timestamp string, or null when no reminder matches or its timestamp is
     * null.
     */
    public String getReminderString(Context context, String sbName, String entityId) {
        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");


        ReminderDataModel res = realm.where(ReminderDataModel.class)
                .equalTo("userName", userName)
                .equalTo("sbName", sbName)
                .equalTo("id", entityId).findFirst();
        return res != null && res.getActionTimeStamp() != null ? res.getActionTimeStamp() : null;
    }

    /**
     * Unlike removeSelRecent, this runs synchronously on the caller's thread; when no reminder
     * matches, the transaction still opens and commits with nothing deleted.
     */
    public void removeSelReminder(Context context, String id,
                                  String sbName) {
        Realm realm = com.selvimex.syncengine.SyncHandler.getInstance().getRealmObject(context);
        String userName = CommonUtilities.getInstance().getPreference(context,
                "USER_NAME");

        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        ReminderDataModel res = realm.where(ReminderDataModel.class)
                .equalTo("userName", userName)
                .equalTo("sbName", sbName)
                .equalTo("id", id)
                .findFirst();
        if (res != null) {
            res.deleteFromRealm();
        }
        realm.commitTransaction();
    }

}
