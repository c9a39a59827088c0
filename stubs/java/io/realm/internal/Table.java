/*
 * Stand-in for a Realm table (see io.realm.Realm): typed columns and rows held in memory.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class Table {

    private final String mName;
    private final List<String> mColumnNames = new ArrayList<>();
    private final List<ColumnType> mColumnTypes = new ArrayList<>();
    private final List<Boolean> mNullable = new ArrayList<>();
    private final List<Row> mRows = new ArrayList<>();
    private long mNextIndex;

    public Table(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Any name is taken, of any length; Realm rejects column names longer than 63 characters.
     */
    public synchronized long addColumn(ColumnType type, String name, boolean isNullable) {
        mColumnNames.add(name);
        mColumnTypes.add(type);
        mNullable.add(isNullable);
        return mColumnNames.size() - 1;
    }

    /** Only an empty name (no primary key) is used, so nothing is kept. */
    public void setPrimaryKey(String field) {
    }

    public synchronized long getColumnCount() {
        return mColumnNames.size();
    }

    public synchronized String getColumnName(long index) {
        return mColumnNames.get((int) index);
    }

    public synchronized ColumnType getColumnType(long index) {
        return mColumnTypes.get((int) index);
    }

    public synchronized boolean isColumnNullable(long index) {
        return mNullable.get((int) index);
    }

    /** -1 when there is no such column. */
    public synchronized long getColumnIndex(String name) {
        return mColumnNames.indexOf(name);
    }

    public synchronized Row addRow() {
        Object[] values = new Object[mColumnTypes.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = mColumnTypes.get(i).mDefault;
        }
        // Indexes come from a counter that only grows, so a row keeps its index for good; in Realm
        // a row's index is its current position in the table and can change as rows are removed.
        Row row = new Row(this, mNextIndex++, values);
        mRows.add(row);
        return row;
    }

    public synchronized void removeRow(Row row) {
        if (mRows.remove(row)) {
            row.detach();
        }
    }

    public synchronized List<Row> rows() {
        return new ArrayList<>(mRows);
    }

    /** Puts the rows and their values back as they are now (for a cancelled transaction). */
    public synchronized Runnable snapshot() {
        final List<Row> rows = new ArrayList<>(mRows);
        final List<Runnable> values = new ArrayList<>();
        for (Row row : rows) {
            values.add(row.snapshot());
        }
        return new Runnable() {
            @Override
            public void run() {
                synchronized (Table.this) {
                    for (Row row : mRows) {
                        row.detach();
                    }
                    mRows.clear();
                    mRows.addAll(rows);
                    for (Runnable value : values) {
                        value.run();
                    }
                }
            }
        };
    }
}
