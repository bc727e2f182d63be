// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Opens databases by name; the databases live for the whole process, shared by every Manager. */
public class Manager {
    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();
    static final Map<String, Database> DATABASES = new ConcurrentHashMap<String, Database>();

    private final AndroidContext context;
    private final ManagerOptions options;

    public Manager(AndroidContext context, ManagerOptions options) {
        this.context = context;
        this.options = options == null ? DEFAULT_OPTIONS : options;
    }

    public static boolean isValidDatabaseName(String name) {
        return name != null && name.matches("^[a-z][a-z0-9_$()+/-]*$");
    }

    public synchronized Database getDatabase(String name) {
        if (!isValidDatabaseName(name)) {
            throw new CouchbaseLiteException("Invalid database name: " + name, 400);
        }
        Database db = DATABASES.get(name);
        if (db == null) {
            db = new Database(name, this);
            DATABASES.put(name, db);
        }
        return db;
    }

    public Database getExistingDatabase(String name) {
        return name == null ? null : DATABASES.get(name);
    }

    public List<String> getAllDatabaseNames() {
        return new ArrayList<String>(DATABASES.keySet());
    }

    public AndroidContext getContext() {
        return context;
    }

    public void close() {
    }
}
