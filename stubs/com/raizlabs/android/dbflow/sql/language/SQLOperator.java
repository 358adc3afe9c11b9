// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): a piece of a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition that writes its SQL and collects the values to bind to its placeholders. */
public interface SQLOperator {

    void appendTo(StringBuilder sql, List<Object> args);
}
