// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Revision {
    protected Document document;
    protected boolean deletion;
    protected final Map<String, Attachment> attachments = new LinkedHashMap<String, Attachment>();

    Revision(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public Database getDatabase() {
        return document.getDatabase();
    }

    public abstract String getId();

    public abstract Map<String, Object> getProperties();

    public boolean isDeletion() {
        return deletion;
    }

    /** The properties without the store's own ("_"-prefixed) keys. */
    public Map<String, Object> getUserProperties() {
        Map<String, Object> user = new HashMap<String, Object>();
        Map<String, Object> props = getProperties();
        if (props != null) {
            for (Map.Entry<String, Object> e : props.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    user.put(e.getKey(), e.getValue());
                }
            }
        }
        return user;
    }

    public Object getProperty(String key) {
        Map<String, Object> props = getProperties();
        return props == null ? null : props.get(key);
    }

    public Attachment getAttachment(String name) {
        return attachments.get(name);
    }

    public List<Attachment> getAttachments() {
        return new ArrayList<Attachment>(attachments.values());
    }

    public List<String> getAttachmentNames() {
        return new ArrayList<String>(attachments.keySet());
    }

    Map<String, Attachment> attachmentsCopy() {
        return new LinkedHashMap<String, Attachment>(attachments);
    }
}
