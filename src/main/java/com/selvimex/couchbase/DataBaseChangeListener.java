package com.selvimex.couchbase;

import com.couchbase.lite.Database;

/**
 * Told when the local Couchbase database changes.
 */
public interface DataBaseChangeListener {

    void onDataBaseChanged(Database database, Database.ChangeEvent event);
}
