// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** A new revision being made from its parent; save() makes it the document's current one. */
public class UnsavedRevision extends Revision {
    private final String parentId;
    private Map<String, Object> properties;

    UnsavedRevision(Document document, SavedRevision parent) {
        super(document);
        this.parentId = parent == null ? null : parent.getId();
        this.properties = new HashMap<String, Object>();
        if (parent != null && !parent.isDeletion()) {
            properties.putAll(parent.getProperties());
            attachments.putAll(parent.attachmentsCopy());
        }
        properties.put("_id", document.getId());
        if (parentId != null) {
            properties.put("_rev", parentId);
        }
    }

    @Override
    public String getId() {
        return null;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties == null ? new HashMap<String, Object>() : properties;
    }

    /** Replaces the user properties, keeping the store's own ("_"-prefixed) keys. */
    public void setUserProperties(Map<String, Object> userProperties) {
        Map<String, Object> next = new HashMap<String, Object>();
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            if (e.getKey().startsWith("_")) {
                next.put(e.getKey(), e.getValue());
            }
        }
        if (userProperties != null) {
            for (Map.Entry<String, Object> e : userProperties.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    next.put(e.getKey(), e.getValue());
                }
            }
        }
        properties = next;
    }

    public void setIsDeletion(boolean deletion) {
        this.deletion = deletion;
    }

    public void setAttachment(String name, String contentType, InputStream contentStream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = contentStream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            attachments.put(name, new Attachment(name, contentType, out.toByteArray()));
        } catch (IOException e) {
            throw new CouchbaseLiteException("Cannot read attachment " + name + ": " + e.getMessage(), 500);
        }
    }

    public void setAttachment(String name, String contentType, URL contentUrl) {
        try (InputStream in = contentUrl.openStream()) {
            setAttachment(name, contentType, in);
        } catch (IOException e) {
            throw new CouchbaseLiteException("Cannot read attachment " + name + ": " + e.getMessage(), 500);
        }
    }

    public void removeAttachment(String name) {
        attachments.remove(name);
    }

    public SavedRevision save() {
        return document.save(this, parentId, false);
    }
}
