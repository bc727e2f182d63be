// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

public class QueryEnumerator implements Iterator<QueryRow>, Iterable<QueryRow> {
    private final List<QueryRow> rows;
    private final long sequenceNumber;
    private int next;

    QueryEnumerator(List<QueryRow> rows, long sequenceNumber) {
        this.rows = rows;
        this.sequenceNumber = sequenceNumber;
    }

    public int getCount() {
        return rows.size();
    }

    public QueryRow getRow(int index) {
        return rows.get(index);
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void reset() {
        next = 0;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public QueryRow next() {
        return rows.get(next++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<QueryRow> iterator() {
        return rows.iterator();
    }
}
