// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): DELETE queries.
package com.raizlabs.android.dbflow.sql.language;

/** "DELETE": names the table with {@link #from}. */
public class Delete {

    /** Deletes every row of the model's table. */
    public static void table(Class<?> table) {
        new Delete().from(table).execute();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, null);
    }
}
