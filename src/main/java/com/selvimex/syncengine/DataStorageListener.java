package com.selvimex.syncengine;

/**
 * Told how a write or delete in the offline (Realm) store ended.
 */
public interface DataStorageListener {

    void onDataUpdated(SyncResult syncResult);

    void onError(SyncResult syncResult);
}
