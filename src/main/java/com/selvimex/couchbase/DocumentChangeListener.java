package com.selvimex.couchbase;

import com.couchbase.lite.Document;

/**
 * Told when a watched Couchbase document changes.
 */
public interface DocumentChangeListener {

    void onDocumentChangeListener(Document document, Document.ChangeEvent event);
}
