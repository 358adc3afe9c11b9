// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): a quoted column name.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** A column name as it is written in SQL. */
public class NameAlias {

    private final String name;

    public NameAlias(String name) {
        this.name = QueryBuilder.quoteIfNeeded(name);
    }

    public String getQuery() {
        return name;
    }
}
