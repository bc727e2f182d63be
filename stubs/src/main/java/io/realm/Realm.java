// Stand-in for Realm Java (io.realm), not the real library (whose native core cannot load on this JVM):
// an in-memory object store with transactions, queries, sorts and deletes.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static RealmConfiguration defaultConfiguration;
    private static boolean initialized;

    final RealmStore store;
    private final RealmConfiguration configuration;
    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<RealmChangeListener<Realm>>();
    private Map<Class<?>, LinkedHashMap<Object, RealmModel>> rollback;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration);
    }

    public static synchronized void init(Context context) {
        initialized = true;
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new Realm(configuration);
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    public long getVersion() {
        return store.version;
    }

    public boolean isInTransaction() {
        return rollback != null;
    }

    public void beginTransaction() {
        if (rollback != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        rollback = store.snapshot();
    }

    public void commitTransaction() {
        checkInTransaction();
        rollback = null;
        for (RealmChangeListener<Realm> l : listeners) {
            l.onChange(this);
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (store) {
            store.tables = rollback;
        }
        rollback = null;
    }

    void checkInTransaction() {
        if (rollback == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    private <E extends RealmModel> E store(E object, boolean update) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (store) {
            LinkedHashMap<Object, RealmModel> table = store.table(object.getClass());
            Object key = RealmStore.keyOf(object);
            if (!update && table.containsKey(key) && table.get(key) != object) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            table.put(key, object);
        }
        if (object instanceof RealmObject) {
            ((RealmObject) object).realm = this;
        }
        return object;
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return store(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<E>();
        for (E e : objects) {
            out.add(store(e, true));
        }
        return out;
    }

    public void insertOrUpdate(RealmModel object) {
        store(object, true);
    }

    public <E extends RealmModel> E createObject(Class<E> type) {
        try {
            return store(type.newInstance(), false);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<E>(this, type);
    }

    <E extends RealmModel> List<E> all(Class<E> type) {
        List<E> all = store.all(type);
        for (E e : all) {
            if (e instanceof RealmObject) {
                ((RealmObject) e).realm = this;
            }
        }
        return all;
    }

    public void delete(Class<? extends RealmModel> type) {
        checkInTransaction();
        synchronized (store) {
            store.table(type).clear();
        }
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (store) {
            store.tables.clear();
        }
    }

    public boolean isEmpty() {
        synchronized (store) {
            for (LinkedHashMap<Object, RealmModel> t : store.tables.values()) {
                if (!t.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    public void refresh() {
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (rollback != null) {
            cancelTransaction();
        }
        closed = true;
    }
}
