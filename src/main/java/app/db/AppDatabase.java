/*
 * Defines the DBFlow database named "AppDatabase" at schema version 1.
 */
package app.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/** The app's local database (file AppDatabase.db). */
public class AppDatabase extends DatabaseDefinition {

    public static final String NAME = "AppDatabase";

    /**
     * The schema version this definition reports to DBFlow.
     */
    public static final int VERSION = 1;

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}
