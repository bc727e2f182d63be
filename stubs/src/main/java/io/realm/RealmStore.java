// Stand-in for Realm Java (io.realm), not the real library (whose native core cannot load on this JVM):
// an in-memory object store with transactions, queries, sorts and deletes.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The objects of one configuration (by file name), by class and primary key, kept for the process. */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<String, RealmStore>();

    final String name;
    final RealmSchema schema = new RealmSchema();
    long version;
    Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables = new HashMap<Class<?>, LinkedHashMap<Object, RealmModel>>();

    private RealmStore(String name, long version) {
        this.name = name;
        this.version = version;
    }

    static synchronized RealmStore open(RealmConfiguration config) {
        RealmStore store = STORES.get(config.getRealmFileName());
        if (store == null) {
            store = new RealmStore(config.getRealmFileName(), config.getSchemaVersion());
            STORES.put(config.getRealmFileName(), store);
        } else if (store.version < config.getSchemaVersion()) {
            if (config.getMigration() != null) {
                config.getMigration().migrate(new DynamicRealm(store), store.version, config.getSchemaVersion());
            } else if (config.shouldDeleteRealmIfMigrationNeeded()) {
                store.tables.clear();
            }
            store.version = config.getSchemaVersion();
        }
        return store;
    }

    static synchronized boolean delete(RealmConfiguration config) {
        return STORES.remove(config.getRealmFileName()) != null;
    }

    synchronized LinkedHashMap<Object, RealmModel> table(Class<?> type) {
        LinkedHashMap<Object, RealmModel> t = tables.get(type);
        if (t == null) {
            t = new LinkedHashMap<Object, RealmModel>();
            tables.put(type, t);
        }
        return t;
    }

    synchronized Map<Class<?>, LinkedHashMap<Object, RealmModel>> snapshot() {
        Map<Class<?>, LinkedHashMap<Object, RealmModel>> copy = new HashMap<Class<?>, LinkedHashMap<Object, RealmModel>>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmModel>> e : tables.entrySet()) {
            copy.put(e.getKey(), new LinkedHashMap<Object, RealmModel>(e.getValue()));
        }
        return copy;
    }

    synchronized <E extends RealmModel> List<E> all(Class<E> type) {
        List<E> out = new ArrayList<E>();
        LinkedHashMap<Object, RealmModel> t = tables.get(type);
        if (t != null) {
            for (RealmModel m : t.values()) {
                out.add(type.cast(m));
            }
        }
        return out;
    }

    synchronized void remove(RealmModel object) {
        LinkedHashMap<Object, RealmModel> t = tables.get(object.getClass());
        if (t != null) {
            t.remove(keyOf(object));
        }
    }

    synchronized boolean contains(RealmModel object) {
        LinkedHashMap<Object, RealmModel> t = tables.get(object.getClass());
        return t != null && t.get(keyOf(object)) == object;
    }

    /** The primary key's value, or the object itself when its class has none. */
    static Object keyOf(RealmModel object) {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    Object v = fieldValue(object, f.getName());
                    return v == null ? "\u0000null" : v;
                }
            }
        }
        return new IdentityKey(object);
    }

    static Object fieldValue(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + object.getClass().getSimpleName());
    }

    private static final class IdentityKey {
        private final Object object;

        IdentityKey(Object object) {
            this.object = object;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IdentityKey && ((IdentityKey) o).object == object;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(object);
        }
    }
}
