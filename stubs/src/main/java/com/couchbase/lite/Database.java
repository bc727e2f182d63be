// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

import com.couchbase.lite.replicator.Replication;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Database {

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static class ChangeEvent {
        private final Database source;
        private final List<DocumentChange> changes;

        public ChangeEvent(Database source, boolean external, List<DocumentChange> changes) {
            this.source = source;
            this.changes = changes;
        }

        public Database getSource() {
            return source;
        }

        public boolean isExternal() {
            return false;
        }

        public List<DocumentChange> getChanges() {
            return changes;
        }
    }

    private final String name;
    private final Manager manager;
    private final Map<String, Document> documents = new LinkedHashMap<String, Document>();
    private final Map<String, View> views = new LinkedHashMap<String, View>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    private final AtomicLong lastSequence = new AtomicLong();
    private boolean open = true;

    Database(String name, Manager manager) {
        this.name = name;
        this.manager = manager;
    }

    public String getName() {
        return name;
    }

    public Manager getManager() {
        return manager;
    }

    public boolean isOpen() {
        return open;
    }

    public synchronized int getDocumentCount() {
        int n = 0;
        for (Document d : documents.values()) {
            if (d.getCurrentRevision() != null) {
                n++;
            }
        }
        return n;
    }

    public long getLastSequenceNumber() {
        return lastSequence.get();
    }

    long nextSequence() {
        return lastSequence.incrementAndGet();
    }

    /** The document with this id, made (without any revision yet) when absent. */
    public synchronized Document getDocument(String documentId) {
        if (documentId == null || documentId.isEmpty()) {
            return null;
        }
        Document doc = documents.get(documentId);
        if (doc == null) {
            doc = new Document(this, documentId);
            documents.put(documentId, doc);
        }
        return doc;
    }

    /** The document with this id if it has a current (not deleted) revision, else null. */
    public synchronized Document getExistingDocument(String documentId) {
        Document doc = documentId == null ? null : documents.get(documentId);
        return doc != null && doc.getCurrentRevision() != null ? doc : null;
    }

    public Document createDocument() {
        return getDocument(UUID.randomUUID().toString().replace("-", ""));
    }

    public Map<String, Object> getExistingLocalDocument(String id) {
        Document doc = getExistingDocument("_local/" + id);
        return doc == null ? null : doc.getProperties();
    }

    public synchronized List<Document> allDocuments() {
        List<Document> all = new ArrayList<Document>();
        for (Document d : documents.values()) {
            if (d.getCurrentRevision() != null) {
                all.add(d);
            }
        }
        return all;
    }

    public Query createAllDocumentsQuery() {
        return new Query(this, null);
    }

    public synchronized View getView(String viewName) {
        View view = views.get(viewName);
        if (view == null) {
            view = new View(this, viewName);
            views.put(viewName, view);
        }
        return view;
    }

    public synchronized View getExistingView(String viewName) {
        return views.get(viewName);
    }

    public Replication createPullReplication(URL remote) {
        return new Replication(this, remote, Replication.Direction.PULL);
    }

    public Replication createPushReplication(URL remote) {
        return new Replication(this, remote, Replication.Direction.PUSH);
    }

    public void addChangeListener(ChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    void postChange(DocumentChange change) {
        ChangeEvent event = new ChangeEvent(this, false, Collections.singletonList(change));
        for (ChangeListener l : listeners) {
            l.changed(event);
        }
    }

    public synchronized void delete() {
        open = false;
        documents.clear();
        views.clear();
        Manager.DATABASES.remove(name);
    }

    public void close() {
    }

    public synchronized boolean runInTransaction(TransactionalTask task) {
        return task.run();
    }

    public interface TransactionalTask {
        boolean run();
    }
}
