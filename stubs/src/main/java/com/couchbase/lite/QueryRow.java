// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

public class QueryRow {
    private final Database database;
    private final String documentId;
    private final Object key;
    private final Object value;

    QueryRow(Database database, String documentId, Object key, Object value) {
        this.database = database;
        this.documentId = documentId;
        this.key = key;
        this.value = value;
    }

    public String getDocumentId() {
        return documentId;
    }

    public Document getDocument() {
        return database.getExistingDocument(documentId);
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
