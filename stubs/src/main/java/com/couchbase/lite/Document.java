// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication talks plain CouchDB HTTP.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A document: its revisions in order, the last one current (a deletion makes it deleted). */
public class Document {

    public interface DocumentUpdater {
        boolean update(UnsavedRevision newRevision);
    }

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static class ChangeEvent {
        private final Document source;
        private final DocumentChange change;

        ChangeEvent(Document source, DocumentChange change) {
            this.source = source;
            this.change = change;
        }

        public Document getSource() {
            return source;
        }

        public DocumentChange getChange() {
            return change;
        }
    }

    private final Database database;
    private final String documentId;
    private final List<SavedRevision> revisions = new ArrayList<SavedRevision>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    Document(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    public Database getDatabase() {
        return database;
    }

    public String getId() {
        return documentId;
    }

    public synchronized boolean isDeleted() {
        return !revisions.isEmpty() && revisions.get(revisions.size() - 1).isDeletion();
    }

    /** The current revision, or null when the document has none or is deleted. */
    public synchronized SavedRevision getCurrentRevision() {
        if (revisions.isEmpty()) {
            return null;
        }
        SavedRevision last = revisions.get(revisions.size() - 1);
        return last.isDeletion() ? null : last;
    }

    public synchronized String getCurrentRevisionId() {
        return revisions.isEmpty() ? null : revisions.get(revisions.size() - 1).getId();
    }

    public synchronized List<SavedRevision> getRevisionHistory() {
        return new ArrayList<SavedRevision>(revisions);
    }

    public Map<String, Object> getProperties() {
        SavedRevision rev = getCurrentRevision();
        return rev == null ? null : rev.getProperties();
    }

    public Map<String, Object> getUserProperties() {
        SavedRevision rev = getCurrentRevision();
        return rev == null ? null : rev.getUserProperties();
    }

    public Object getProperty(String key) {
        Map<String, Object> props = getProperties();
        return props == null ? null : props.get(key);
    }

    public UnsavedRevision createRevision() {
        synchronized (this) {
            SavedRevision parent = revisions.isEmpty() ? null : revisions.get(revisions.size() - 1);
            return new UnsavedRevision(this, parent);
        }
    }

    /**
     * Saves the properties as a new revision. As in the real store, "_rev" must name the current
     * revision when the document already has one, else it is a conflict (409).
     */
    public SavedRevision putProperties(Map<String, Object> properties) {
        Object prevId = properties == null ? null : properties.get("_rev");
        UnsavedRevision rev = createRevision();
        rev.setProperties(properties == null ? new HashMap<String, Object>() : new HashMap<String, Object>(properties));
        Object deleted = properties == null ? null : properties.get("_deleted");
        rev.setIsDeletion(Boolean.TRUE.equals(deleted));
        return save(rev, prevId == null ? null : prevId.toString(), true);
    }

    /** Runs the updater on a new revision and saves it; returns null when the updater declines. */
    public SavedRevision update(DocumentUpdater updater) {
        UnsavedRevision rev = createRevision();
        if (!updater.update(rev)) {
            return null;
        }
        return rev.save();
    }

    public boolean delete() {
        if (getCurrentRevision() == null) {
            throw new CouchbaseLiteException("Document not found: " + documentId, 404);
        }
        UnsavedRevision rev = createRevision();
        rev.setIsDeletion(true);
        rev.save();
        return true;
    }

    public synchronized void purge() {
        revisions.clear();
    }

    /** Saves a revision pulled from a server under the server's revision id, as a replicator does. */
    public SavedRevision putRemoteRevision(Map<String, Object> properties) {
        UnsavedRevision rev = createRevision();
        rev.setProperties(new HashMap<String, Object>(properties));
        rev.setIsDeletion(Boolean.TRUE.equals(properties.get("_deleted")));
        return save(rev, null, false, String.valueOf(properties.get("_rev")));
    }

    SavedRevision save(UnsavedRevision rev, String expectedParentId, boolean checkParent) {
        return save(rev, expectedParentId, checkParent, null);
    }

    private SavedRevision save(UnsavedRevision rev, String expectedParentId, boolean checkParent, String remoteRevId) {
        SavedRevision saved;
        DocumentChange change;
        synchronized (this) {
            String currentId = getCurrentRevisionId();
            boolean live = getCurrentRevision() != null;
            if (checkParent && live && (expectedParentId == null || !expectedParentId.equals(currentId))) {
                throw new CouchbaseLiteException("Document update conflict: " + documentId, 409);
            }
            if (!checkParent && rev.getParentId() != null && !rev.getParentId().equals(currentId)) {
                throw new CouchbaseLiteException("Document update conflict: " + documentId, 409);
            }
            int generation = revisions.size() + 1;
            String revId = remoteRevId != null ? remoteRevId : generation + "-" + Long.toHexString(database.nextSequence()) + Integer.toHexString(Math.abs(rev.getProperties().hashCode()));
            Map<String, Object> props = new HashMap<String, Object>(rev.getUserProperties());
            props.put("_id", documentId);
            props.put("_rev", revId);
            if (rev.isDeletion()) {
                props.put("_deleted", true);
            }
            saved = new SavedRevision(this, revId, Collections.unmodifiableMap(props), rev.isDeletion(), rev.attachmentsCopy());
            revisions.add(saved);
            change = new DocumentChange(documentId, revId, saved, true, false);
        }
        ChangeEvent event = new ChangeEvent(this, change);
        for (ChangeListener l : listeners) {
            l.changed(event);
        }
        database.postChange(change);
        return saved;
    }

    public void addChangeListener(ChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String toString() {
        return "Document[" + documentId + "]";
    }
}
