/*
 * Stand-in for Realm's queries (see io.realm.Realm): conditions joined by AND, or() and groups,
 * on a field or on a path through a list ("tracks.id").
 */
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    interface Condition {
        boolean matches(RealmObject object);
    }

    private final Realm mRealm;
    private final Class<E> mClass;
    /** Each group is an OR of AND-lists; the bottom one is the whole query. */
    private final Deque<List<List<Condition>>> mGroups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
        mGroups.push(newGroup());
    }

    private static List<List<Condition>> newGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        return group;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return compare(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return compare(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return compare(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return compare(field, value, true);
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return compare(field, value, false);
    }

    public RealmQuery<E> notEqualTo(String field, Integer value) {
        return compare(field, value, false);
    }

    public RealmQuery<E> beginGroup() {
        mGroups.push(newGroup());
        return this;
    }

    public RealmQuery<E> or() {
        // An OR with nothing on one side leaves an empty AND-list, which matches every object in
        // matches; Realm rejects an OR missing either side when the query is run.
        mGroups.peek().add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Condition>> group = mGroups.pop();
        return add(new Condition() {
            @Override
            public boolean matches(RealmObject object) {
                return RealmQuery.matches(group, object);
            }
        });
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm, this, null);
    }

    public RealmResults<E> findAllSorted(final String field1, final boolean ascending1,
                                         final String field2, final boolean ascending2) {
        return new RealmResults<>(mRealm, this, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                int result = compareValues(Realm.fieldValue(a, field1), Realm.fieldValue(b, field1));
                if (result == 0) {
                    return ascending2 ? compareValues(Realm.fieldValue(a, field2), Realm.fieldValue(b, field2))
                            : compareValues(Realm.fieldValue(b, field2), Realm.fieldValue(a, field2));
                }
                return ascending1 ? result : -result;
            }
        });
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return find().size();
    }

    public long maximumInt(String field) {
        long max = 0;
        boolean any = false;
        for (E object : find()) {
            long value = ((Number) Realm.fieldValue(object, field)).longValue();
            max = any ? Math.max(max, value) : value;
            any = true;
        }
        return max;
    }

    /** The matching objects as the store holds them now. */
    List<E> find() {
        List<E> result = new ArrayList<>();
        // Only the bottom group is read, so conditions inside a group that was never closed are
        // dropped without error; Realm refuses to run a query whose groups are unbalanced.
        List<List<Condition>> query = mGroups.peekLast();
        for (E object : mRealm.objects(mClass)) {
            if (matches(query, object)) {
                result.add(object);
            }
        }
        return result;
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = mGroups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> compare(final String path, final Object expected, final boolean equal) {
        return add(new Condition() {
            @Override
            public boolean matches(RealmObject object) {
                for (Object value : values(object, path)) {
                    if (same(value, expected)) {
                        return equal;
                    }
                }
                return !equal;
            }
        });
    }

    private static boolean matches(List<List<Condition>> group, RealmObject object) {
        for (List<Condition> all : group) {
            boolean matches = true;
            for (Condition condition : all) {
                matches = matches && condition.matches(object);
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    /** The values at the end of a dotted path; a list on the way contributes each element. */
    private static List<Object> values(RealmObject object, String path) {
        List<Object> values = Collections.<Object>singletonList(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object value : values) {
                Object field = Realm.fieldValue((RealmObject) value, name);
                if (field instanceof List) {
                    next.addAll((List<?>) field);
                } else {
                    next.add(field);
                }
            }
            values = next;
        }
        return values;
    }

    private static boolean same(Object value, Object expected) {
        if (value instanceof Number && expected instanceof Number) {
            return ((Number) value).longValue() == ((Number) expected).longValue();
        }
        return value == null ? expected == null : value.equals(expected);
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
