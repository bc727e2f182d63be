// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

public class CouchbaseLiteException extends RuntimeException {
    private final int code;

    public CouchbaseLiteException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
