// Stand-in for Realm Java (io.realm), not the real library (whose native core cannot load on this JVM):
// an in-memory object store with transactions, queries, sorts and deletes.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** The objects a query found, in its order; deletes remove them from the store as well. */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> type;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> type, List<E> items) {
        this.realm = realm;
        this.type = type;
        this.items = new ArrayList<E>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(0);
    }

    public E last() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(items.size() - 1);
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String field, Sort order) {
        List<E> sorted = new ArrayList<E>(items);
        RealmQuery.sort(sorted, field, order);
        return new RealmResults<E>(realm, type, sorted);
    }

    public void deleteFromRealm(int location) {
        realm.checkInTransaction();
        realm.store.remove(items.remove(location));
    }

    public boolean deleteFirstFromRealm() {
        if (items.isEmpty()) {
            return false;
        }
        deleteFromRealm(0);
        return true;
    }

    public boolean deleteLastFromRealm() {
        if (items.isEmpty()) {
            return false;
        }
        deleteFromRealm(items.size() - 1);
        return true;
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean any = !items.isEmpty();
        for (E e : items) {
            realm.store.remove(e);
        }
        items.clear();
        return any;
    }
}
