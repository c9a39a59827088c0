/*
 * Stand-in for Realm's list field (see io.realm.Realm). Objects with a generated proxy are held by
 * their row, so an object deleted from the store leaves every list too.
 */
package io.realm;

import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {

    private final List<Object> mItems = new ArrayList<>();
    private Realm mReader;

    private synchronized List<Object> items() {
        for (Iterator<Object> iterator = mItems.iterator(); iterator.hasNext(); ) {
            Object item = iterator.next();
            if (item instanceof Row && !((Row) item).isAttached()) {
                iterator.remove();
            }
        }
        return mItems;
    }

    @Override
    public synchronized boolean add(E object) {
        if (object.row != null) {
            mReader = object.realm.mStore.mReader;
            mItems.add(object.row);
        } else {
            mItems.add(object);
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized E get(int location) {
        Object item = items().get(location);
        if (item instanceof Row) {
            Row row = (Row) item;
            return (E) mReader.bind(mReader.mStore.proxyInfo(row.getTable()), row);
        }
        return (E) item;
    }

    @Override
    public synchronized E remove(int location) {
        E object = get(location);
        mItems.remove(location);
        return object;
    }

    @Override
    public synchronized int size() {
        return items().size();
    }

    /** Puts the list back as it is now (for a cancelled transaction). */
    synchronized Runnable snapshot() {
        final List<Object> kept = new ArrayList<>(mItems);
        return new Runnable() {
            @Override
            public void run() {
                synchronized (RealmList.this) {
                    mItems.clear();
                    mItems.addAll(kept);
                }
            }
        };
    }
}
