// Stand-in for Realm Java (io.realm), not the real library (whose native core cannot load on this JVM):
// an in-memory object store with transactions, queries, sorts and deletes.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        realm.checkInTransaction();
        realm.store.remove(this);
        realm = null;
    }

    public final boolean isValid() {
        return realm == null || realm.store.contains(this);
    }

    public final boolean isManaged() {
        return realm != null;
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).deleteFromRealm();
        }
    }
}
