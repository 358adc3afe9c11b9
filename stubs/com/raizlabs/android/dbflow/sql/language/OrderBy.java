// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): an ORDER BY term.
package com.raizlabs.android.dbflow.sql.language;

/** Orders by one column, descending (as DBFlow's OrderBy does unless told ascending). */
public class OrderBy {

    private final NameAlias column;

    private OrderBy(NameAlias column) {
        this.column = column;
    }

    public static OrderBy fromNameAlias(NameAlias column) {
        return new OrderBy(column);
    }

    String getQuery() {
        return column.getQuery() + " DESC";
    }
}
