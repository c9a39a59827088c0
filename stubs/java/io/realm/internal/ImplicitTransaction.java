/*
 * Stand-in for Realm's access to the tables of a store (see io.realm.Realm).
 */
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public class ImplicitTransaction {

    private final String mPath;
    private final Map<String, Table> mTables = new HashMap<>();

    public ImplicitTransaction(String path) {
        mPath = path;
    }

    public synchronized boolean hasTable(String name) {
        return mTables.containsKey(name);
    }

    /** Creates the table when it is absent. */
    public synchronized Table getTable(String name) {
        Table table = mTables.get(name);
        if (table == null) {
            table = new Table(name);
            mTables.put(name, table);
        }
        return table;
    }

    public String getPath() {
        return mPath;
    }
}
