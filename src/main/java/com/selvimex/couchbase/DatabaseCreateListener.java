package com.selvimex.couchbase;

import com.couchbase.lite.Database;

/**
 * Told whether the user's Couchbase database could be created (or already existed) on the sync server and opened locally.
 */
public interface DatabaseCreateListener {

    void onSuccess(Database database);

    void onFailure(DatabaseErrorModel databaseErrorModel);
}
