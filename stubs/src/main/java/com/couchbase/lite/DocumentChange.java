// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

public class DocumentChange {
    private final String documentId;
    private final String revisionId;
    private final SavedRevision addedRevision;
    private final boolean currentRevision;
    private final boolean conflict;

    DocumentChange(String documentId, String revisionId, SavedRevision addedRevision, boolean currentRevision, boolean conflict) {
        this.documentId = documentId;
        this.revisionId = revisionId;
        this.addedRevision = addedRevision;
        this.currentRevision = currentRevision;
        this.conflict = conflict;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getRevisionId() {
        return revisionId;
    }

    public SavedRevision getAddedRevision() {
        return addedRevision;
    }

    public boolean isCurrentRevision() {
        return currentRevision;
    }

    public boolean isConflict() {
        return conflict;
    }

    public boolean isDeletion() {
        return addedRevision != null && addedRevision.isDeletion();
    }

    @Override
    public String toString() {
        return documentId + " -> " + revisionId;
    }
}
