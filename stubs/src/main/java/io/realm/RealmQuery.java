// Stand-in for Realm Java (io.realm), not the real library (whose native core cannot load on this JVM):
// an in-memory object store with transactions, queries, sorts and deletes.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** Conditions over one class's stored objects, joined with AND unless or() comes between them. */
public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean test(Object object);
    }

    private final Realm realm;
    private final Class<E> type;
    private final List<List<Condition>> alternatives = new ArrayList<List<Condition>>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
        alternatives.add(new ArrayList<Condition>());
    }

    private RealmQuery<E> add(Condition c) {
        alternatives.get(alternatives.size() - 1).add(c);
        return this;
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }

    private RealmQuery<E> eq(final String field, final Object value) {
        return add(new Condition() {
            @Override
            public boolean test(Object o) {
                return same(RealmStore.fieldValue(o, field), value);
            }
        });
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return eq(field, value);
    }

    public RealmQuery<E> equalTo(final String field, final String value, final Case casing) {
        if (casing == Case.SENSITIVE) {
            return eq(field, value);
        }
        return add(new Condition() {
            @Override
            public boolean test(Object o) {
                Object v = RealmStore.fieldValue(o, field);
                return v == null ? value == null : value != null && v.toString().equalsIgnoreCase(value);
            }
        });
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return eq(field, value);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return eq(field, value);
    }

    public RealmQuery<E> equalTo(String field, Short value) {
        return eq(field, value);
    }

    public RealmQuery<E> equalTo(String field, Double value) {
        return eq(field, value);
    }

    public RealmQuery<E> equalTo(String field, Float value) {
        return eq(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return eq(field, value);
    }

    public RealmQuery<E> equalTo(String field, Date value) {
        return eq(field, value);
    }

    public RealmQuery<E> notEqualTo(final String field, final Object value) {
        return add(new Condition() {
            @Override
            public boolean test(Object o) {
                return !same(RealmStore.fieldValue(o, field), value);
            }
        });
    }

    public RealmQuery<E> isNull(final String field) {
        return eq(field, null);
    }

    public RealmQuery<E> isNotNull(final String field) {
        return notEqualTo(field, null);
    }

    public RealmQuery<E> contains(final String field, final String value) {
        return add(new Condition() {
            @Override
            public boolean test(Object o) {
                Object v = RealmStore.fieldValue(o, field);
                return v != null && value != null && v.toString().contains(value);
            }
        });
    }

    public RealmQuery<E> beginsWith(final String field, final String value) {
        return add(new Condition() {
            @Override
            public boolean test(Object o) {
                Object v = RealmStore.fieldValue(o, field);
                return v != null && value != null && v.toString().startsWith(value);
            }
        });
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<Condition>());
        return this;
    }

    private boolean matches(Object o) {
        for (List<Condition> all : alternatives) {
            boolean ok = true;
            for (Condition c : all) {
                if (!c.test(o)) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }

    private List<E> matching() {
        List<E> out = new ArrayList<E>();
        for (E e : realm.all(type)) {
            if (matches(e)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The largest value of the numeric field among the matches, or null when none match. */
    public Number max(String field) {
        Number max = null;
        for (E e : matching()) {
            Object v = RealmStore.fieldValue(e, field);
            if (v instanceof Number && (max == null || ((Number) v).doubleValue() > max.doubleValue())) {
                max = (Number) v;
            }
        }
        return max;
    }

    public long count() {
        return matching().size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm, type, matching());
    }

    public E findFirst() {
        List<E> all = matching();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAllSorted(String field) {
        return findAllSorted(field, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String field, Sort order) {
        List<E> all = matching();
        sort(all, field, order);
        return new RealmResults<E>(realm, type, all);
    }

    static <T> void sort(List<T> list, final String field, final Sort order) {
        Collections.sort(list, new Comparator<T>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public int compare(T a, T b) {
                Object x = RealmStore.fieldValue(a, field);
                Object y = RealmStore.fieldValue(b, field);
                int c;
                if (x == null || y == null) {
                    c = x == null ? (y == null ? 0 : -1) : 1;
                } else {
                    c = ((Comparable) x).compareTo(y);
                }
                return order == Sort.DESCENDING ? -c : c;
            }
        });
    }
}
