package com.selvimex.couchbase;

import com.couchbase.lite.replicator.Replication;

/**
 * Told of the progress of the Couchbase pull and push replications that CouchDBManager starts.
 */
public interface CouchDBSyncListener {

    void onPull(Replication.ChangeEvent event);

    void onPush(Replication.ChangeEvent event);
}
