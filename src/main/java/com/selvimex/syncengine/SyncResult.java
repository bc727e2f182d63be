package com.selvimex.syncengine;

import io.realm.RealmResults;

/**
 * The outcome of a RealmHandler read or write: whether it worked, the records read (null for
 * writes and deletes) and the error message when it failed.
 */
public class SyncResult {

    private boolean success;
    private RealmResults<DataObject> results;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public RealmResults<DataObject> getResults() {
        return results;
    }

    public void setResults(RealmResults<DataObject> results) {
        this.results = results;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
