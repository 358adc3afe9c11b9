/*
 * Builds the DBFlow registry that the constructor fills. It registers the Date converter and then
 * one model adapter for each of the ten tables. All adapters share the single AppDatabase created
 * here.
 */
package app.db;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

import app.db.model.KeyValueCacheAdapter;
import app.db.model.SearchRecordAdapter;
import app.db.model.VideoFollowAdapter;
import app.db.model.VideoRecordAdapter;
import app.db.model.WebFavoriteAdapter;
import app.db.model.WebHistoryAdapter;
import app.db.model.WebSearchHistoryAdapter;
import app.download.DownloadGroupInfoAdapter;
import app.download.DownloadInfoAdapter;
import app.download.DownloadInfoAdapter2;

/** Registers the Date converter and every table of {@link AppDatabase}; pass it to FlowManager.init. */
public class AppDatabaseHolder extends DatabaseHolder {

    public AppDatabaseHolder() {
        // With this converter DBFlow can store the Date fields of the models.
        putTypeConverter(Date.class, new DateConverter());
        // One definition object is shared by every adapter below, so all ten tables belong to the
        // same database.
        AppDatabase database = new AppDatabase();
        putModelAdapter(new KeyValueCacheAdapter(this, database));
        putModelAdapter(new SearchRecordAdapter(this, database));
        putModelAdapter(new VideoFollowAdapter(this, database));
        putModelAdapter(new VideoRecordAdapter(this, database));
        putModelAdapter(new WebFavoriteAdapter(this, database));
        putModelAdapter(new WebHistoryAdapter(this, database));
        putModelAdapter(new WebSearchHistoryAdapter(this, database));
        // The download adapters take only the database, while the adapters above also take this
        // holder.
        putModelAdapter(new DownloadInfoAdapter(database));
        putModelAdapter(new DownloadInfoAdapter2(database));
        putModelAdapter(new DownloadGroupInfoAdapter(database));
    }
}
