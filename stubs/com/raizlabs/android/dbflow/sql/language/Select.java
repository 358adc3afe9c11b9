// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): the SELECT part of a query.
package com.raizlabs.android.dbflow.sql.language;

/** "SELECT columns": names the table with {@link #from}. */
public class Select {

    static final String COUNT = "COUNT(*)";

    private final String columns;

    Select(String columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, columns);
    }
}
