// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): the FROM/WHERE/ORDER BY/LIMIT part and its execution.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** A query on one model's table, built as SQL with bound arguments and run on its database. */
public class From<T> {

    private final Class<T> table;
    private final String columns;
    private final OperatorGroup where = OperatorGroup.clause();
    private final List<OrderBy> orderBy = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    /** {@code columns} is null for a DELETE. */
    From(Class<T> table, String columns) {
        this.table = table;
        this.columns = columns;
    }

    public From<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return this;
    }

    public From<T> and(SQLOperator condition) {
        where.and(condition);
        return this;
    }

    public From<T> orderBy(OrderBy order) {
        orderBy.add(order);
        return this;
    }

    public From<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public From<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public T querySingle() {
        if (limit < 0) {
            limit = 1;
        }
        ModelAdapter<T> adapter = FlowManager.getInstanceAdapter(table);
        try (FlowCursor cursor = query(adapter.getDatabaseDefinition().getWritableDatabase())) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        }
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getInstanceAdapter(table);
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = query(adapter.getDatabaseDefinition().getWritableDatabase())) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    /** Whether the query matches a row (for SELECT COUNT(*): whether the count is above 0). */
    public boolean hasData(DatabaseWrapper database) {
        try (FlowCursor cursor = query(database)) {
            return cursor.moveToFirst() && (!Select.COUNT.equals(columns) || cursor.getLong(0) > 0);
        }
    }

    public void execute() {
        List<Object> args = new ArrayList<>();
        String sql = toSql(args);
        FlowManager.getInstanceAdapter(table).getDatabaseDefinition().getWritableDatabase()
                .execSQL(sql, args.toArray());
    }

    private FlowCursor query(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        String sql = toSql(args);
        // This stub binds every value as text through rawQuery, while DBFlow itself writes each
        // value into the SQL string. SQLite still applies a column's numeric affinity to a bound
        // text value, so an INTEGER column matched against "5" finds the row 5.
        String[] stringArgs = new String[args.size()];
        for (int i = 0; i < stringArgs.length; i++) {
            stringArgs[i] = String.valueOf(args.get(i));
        }
        return database.rawQuery(sql, stringArgs);
    }

    private String toSql(List<Object> args) {
        StringBuilder sql = new StringBuilder(columns == null ? "DELETE" : "SELECT " + columns)
                .append(" FROM ").append(FlowManager.getInstanceAdapter(table).getTableName());
        if (!where.isEmpty()) {
            sql.append(" WHERE ");
            where.appendTo(sql, args);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orderBy.get(i).getQuery());
        }
        if (limit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        if (offset >= 0) {
            sql.append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }
}
