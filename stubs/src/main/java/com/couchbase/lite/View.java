// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

/** A named map function over the database's documents; queries run it over the current revisions. */
public class View {
    private final Database database;
    private final String name;
    private Mapper mapper;
    private String version;

    View(Database database, String name) {
        this.database = database;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Database getDatabase() {
        return database;
    }

    public Mapper getMap() {
        return mapper;
    }

    /** Returns true when the map or its version changed. */
    public boolean setMap(Mapper mapper, String version) {
        boolean changed = this.mapper == null || version == null || !version.equals(this.version);
        this.mapper = mapper;
        this.version = version;
        return changed;
    }

    /** The number of rows the map emits over the current documents. */
    public int getTotalRows() {
        Query query = createQuery();
        query.setMapOnly(true);
        return query.run().getCount();
    }

    public Query createQuery() {
        return new Query(database, this);
    }

    public void delete() {
        mapper = null;
    }
}
