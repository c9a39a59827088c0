/*
 * Stand-in for Realm's column index holder (see io.realm.Realm), filled by a generated proxy.
 */
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

public abstract class ColumnInfo {

    protected final long getValidColumnIndex(Table table, String columnName, String realmPath, String className) {
        long index = table.getColumnIndex(columnName);
        if (index < 0) {
            throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
        }
        return index;
    }

    /** The stand-in looks columns up by name in the table, so the map is not kept. */
    protected final void setIndicesMap(Map<String, Long> indicesMap) {
    }
}
