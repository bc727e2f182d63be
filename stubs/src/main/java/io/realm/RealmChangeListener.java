// Stand-in for Realm Java (io.realm), not the real library (whose native core cannot load on this JVM):
// an in-memory object store with transactions, queries, sorts and deletes.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
