/*
 * Stand-in for Realm's query results (see io.realm.Realm): a live list, each read shows the store
 * as it is now.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final Realm realm;
    private final RealmQuery<E> mQuery;
    private final Comparator<E> mOrder;

    RealmResults(Realm realm, RealmQuery<E> query, Comparator<E> order) {
        this.realm = realm;
        mQuery = query;
        mOrder = order;
    }

    private List<E> current() {
        realm.checkIfValid();
        List<E> found = mQuery.find();
        if (mOrder != null) {
            Collections.sort(found, mOrder);
        }
        return found;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return current().iterator();
    }

    /** Removes every matched object from the store. */
    @Override
    public void clear() {
        for (E object : current()) {
            object.removeFromRealm();
        }
    }
}
