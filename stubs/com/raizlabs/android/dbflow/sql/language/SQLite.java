// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): where query chains start.
package com.raizlabs.android.dbflow.sql.language;

/** Starts a SELECT, SELECT COUNT(*) or DELETE query. */
public final class SQLite {

    private SQLite() {
    }

    public static Select select() {
        return new Select("*");
    }

    public static Select selectCountOf() {
        return new Select(Select.COUNT);
    }

    public static Delete delete() {
        return new Delete();
    }
}
