// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): a "column = value" condition.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A "column = ?" condition (or "column IS NULL" for a null value). */
public class Operator implements SQLOperator {

    private final NameAlias column;
    private final Object value;

    public Operator(NameAlias column, Object value) {
        this.column = column;
        this.value = value instanceof Boolean ? ((Boolean) value ? 1L : 0L) : value;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column.getQuery());
        if (value == null) {
            sql.append(" IS NULL");
        } else {
            sql.append("=?");
            args.add(value);
        }
    }
}
