// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Runs a view's map over the database's current documents (or lists all documents), sorted by key. */
public class Query {
    private final Database database;
    private final View view;
    private boolean mapOnly;
    private boolean descending;
    private int limit = Integer.MAX_VALUE;
    private int skip;
    private Object startKey;
    private Object endKey;
    private List<Object> keys;

    Query(Database database, View view) {
        this.database = database;
        this.view = view;
    }

    public Database getDatabase() {
        return database;
    }

    public void setMapOnly(boolean mapOnly) {
        this.mapOnly = mapOnly;
    }

    public boolean isMapOnly() {
        return mapOnly;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setStartKey(Object startKey) {
        this.startKey = startKey;
    }

    public void setEndKey(Object endKey) {
        this.endKey = endKey;
    }

    public void setKeys(List<Object> keys) {
        this.keys = keys;
    }

    public QueryEnumerator run() {
        final List<QueryRow> rows = new ArrayList<QueryRow>();
        for (final Document doc : database.allDocuments()) {
            final Map<String, Object> props = doc.getProperties();
            if (props == null) {
                continue;
            }
            if (view == null) {
                rows.add(new QueryRow(database, doc.getId(), doc.getId(), props.get("_rev")));
            } else if (view.getMap() != null) {
                view.getMap().map(props, new Emitter() {
                    @Override
                    public void emit(Object key, Object value) {
                        rows.add(new QueryRow(database, doc.getId(), key, value));
                    }
                });
            }
        }
        final Comparator<Object> keyOrder = new Comparator<Object>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public int compare(Object a, Object b) {
                if (a == null || b == null) {
                    return a == null ? (b == null ? 0 : -1) : 1;
                }
                if (a instanceof Comparable && a.getClass() == b.getClass()) {
                    return ((Comparable) a).compareTo(b);
                }
                return String.valueOf(a).compareTo(String.valueOf(b));
            }
        };
        Collections.sort(rows, new Comparator<QueryRow>() {
            @Override
            public int compare(QueryRow a, QueryRow b) {
                int c = keyOrder.compare(a.getKey(), b.getKey());
                return c != 0 ? c : a.getDocumentId().compareTo(b.getDocumentId());
            }
        });
        if (descending) {
            Collections.reverse(rows);
        }
        List<QueryRow> out = new ArrayList<QueryRow>();
        int skipped = 0;
        for (QueryRow row : rows) {
            if (keys != null && !keys.contains(row.getKey())) {
                continue;
            }
            if (startKey != null && (descending ? keyOrder.compare(row.getKey(), startKey) > 0 : keyOrder.compare(row.getKey(), startKey) < 0)) {
                continue;
            }
            if (endKey != null && (descending ? keyOrder.compare(row.getKey(), endKey) < 0 : keyOrder.compare(row.getKey(), endKey) > 0)) {
                continue;
            }
            if (skipped++ < skip) {
                continue;
            }
            if (out.size() >= limit) {
                break;
            }
            out.add(row);
        }
        return new QueryEnumerator(out, database.getLastSequenceNumber());
    }
}
