/*
 * Stand-in for a Realm row (see io.realm.Realm): the values of one object in a table.
 */
package io.realm.internal;

public class Row {

    private final Table mTable;
    private final long mIndex;
    private Object[] mValues;
    private boolean mAttached = true;

    Row(Table table, long index, Object[] values) {
        mTable = table;
        mIndex = index;
        mValues = values;
    }

    public Table getTable() {
        return mTable;
    }

    public long getIndex() {
        return mIndex;
    }

    public synchronized boolean isAttached() {
        return mAttached;
    }

    synchronized void detach() {
        mAttached = false;
    }

    /**
     * Reads and writes here do not check that the row is still attached, so a removed row keeps
     * answering; Realm refuses access to a row that is no longer valid.
     */
    public synchronized Object get(long column) {
        return mValues[(int) column];
    }

    public synchronized String getString(long column) {
        return (String) mValues[(int) column];
    }

    public synchronized void setString(long column, String value) {
        mValues[(int) column] = value;
    }

    public synchronized void setNull(long column) {
        mValues[(int) column] = null;
    }

    public synchronized long getLong(long column) {
        return (Long) mValues[(int) column];
    }

    public synchronized void setLong(long column, long value) {
        mValues[(int) column] = value;
    }

    public synchronized boolean getBoolean(long column) {
        return (Boolean) mValues[(int) column];
    }

    public synchronized void setBoolean(long column, boolean value) {
        mValues[(int) column] = value;
    }

    synchronized Runnable snapshot() {
        final Object[] values = mValues.clone();
        return new Runnable() {
            @Override
            public void run() {
                synchronized (Row.this) {
                    mValues = values;
                    mAttached = true;
                }
            }
        };
    }
}
