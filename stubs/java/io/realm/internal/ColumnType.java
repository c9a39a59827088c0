/*
 * Stand-in for Realm's column types (see io.realm.Realm), with each type's value in a new row.
 */
package io.realm.internal;

public enum ColumnType {
    STRING(null),
    INTEGER(0L),
    BOOLEAN(false);

    final Object mDefault;

    ColumnType(Object defaultValue) {
        mDefault = defaultValue;
    }
}
