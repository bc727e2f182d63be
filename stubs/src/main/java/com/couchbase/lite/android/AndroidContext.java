// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite.android;

import java.io.File;

public class AndroidContext {
    private final android.content.Context context;

    public AndroidContext(android.content.Context context) {
        this.context = context;
    }

    public android.content.Context getWrappedContext() {
        return context;
    }

    public File getFilesDir() {
        return context.getFilesDir();
    }
}
