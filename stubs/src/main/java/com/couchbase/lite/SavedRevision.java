// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

import java.util.Map;

public class SavedRevision extends Revision {
    private final String revId;
    private final Map<String, Object> properties;

    SavedRevision(Document document, String revId, Map<String, Object> properties, boolean deletion, Map<String, Attachment> attachments) {
        super(document);
        this.revId = revId;
        this.properties = properties;
        this.deletion = deletion;
        this.attachments.putAll(attachments);
    }

    @Override
    public String getId() {
        return revId;
    }

    @Override
    public Map<String, Object> getProperties() {
        return properties;
    }

    public UnsavedRevision createRevision() {
        return new UnsavedRevision(document, this);
    }

    public SavedRevision createRevision(Map<String, Object> properties) {
        UnsavedRevision rev = createRevision();
        rev.setProperties(properties);
        return rev.save();
    }

    @Override
    public String toString() {
        return "{" + document.getId() + " #" + revId + (deletion ? " DELETED" : "") + "}";
    }
}
