package com.selvimex.couchbase;

import com.couchbase.lite.replicator.Replication;

/**
 * Told of the progress of a Couchbase pull replication (the offline downloads screens follow it).
 */
public interface CDBPullListener {

    void onPull(Replication.ChangeEvent event);
}
