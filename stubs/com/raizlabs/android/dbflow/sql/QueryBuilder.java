// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): quoting of SQL names.
package com.raizlabs.android.dbflow.sql;

/** Quotes SQL identifiers with backticks. */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /**
     * Unlike DBFlow, which quotes each dotted part, this stub leaves dots alone and doubles inner
     * backticks.
     */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.startsWith("`") && name.endsWith("`") && name.length() > 1)) {
            return name;
        }
        return "`" + name.replace("`", "``") + "`";
    }
}
