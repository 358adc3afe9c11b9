/*
 * Local persistence through DBFlow: search history, web favourites and browsing history, per-key
 * values and download records. setUp initialises FlowManager with the app's database holder before
 * each test. Short sleeps between writes give the records different timestamps, so the
 * newest-first order is fixed.
 */
package app.playrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.AppDatabaseHolder;
import app.db.model.SearchRecord;
import app.db.model.WebFavorite;
import app.db.model.WebFavoriteAlt;
import app.download.DownloadInfo;
import app.download.DownloadInfoAdapter;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    @Before
    public void setUp() {
        // FlowManager has to be initialised before any model is saved or queried.
        FlowManager.init(RuntimeEnvironment.getApplication(), new AppDatabaseHolder());
    }

    @Test
    public void searchHistoryKeepsOneRowPerKeywordNewestFirstAndClears() throws Exception {
        SearchHistory.recordSearch("海贼王");
        // The 5 ms gap keeps the two search times apart, so the order by time is fixed.
        Thread.sleep(5);
        SearchHistory.recordSearch("火影");
        Thread.sleep(5);
        // Searching the same keyword again updates its row instead of adding one: two rows remain,
        // the count becomes 2, and the keyword moves to the front.
        SearchHistory.recordSearch("海贼王");

        List<SearchRecord> all = SearchHistory.getAll();
        assertEquals(2, all.size());
        assertEquals("海贼王", all.get(0).getKey());
        assertEquals(2, all.get(0).getCount());
        assertEquals("火影", all.get(1).getKey());

        SearchHistory.clearAll();
        assertTrue(SearchHistory.getAll().isEmpty());
    }

    @Test
    public void webFavouritesAndHistoryAreListedNewestFirstAndDeletedByUrl() throws Exception {
        RecentItemStore.touch("http://a.example/");
        Thread.sleep(5);
        RecentItemStore.touch("http://b.example/");
        // The secondary value is written into the existing b row, so two favourites remain.
        RecentItemStore.updateWithSecondary("http://b.example/", "B");
        List<WebFavorite> favourites = RecentItemStore.getRecent(10);
        assertEquals(2, favourites.size());
        assertEquals("http://b.example/", favourites.get(0).getSiteUrl());
        // Only b's row is deleted, so a is still listed.
        RecentItemStore.deleteByKey("http://b.example/");
        assertNull(RecentItemStore.getByKey("http://b.example/"));
        assertEquals(1, RecentItemStore.getRecent(10).size());

        RecentRecordStore.touch("http://c.example/");
        Thread.sleep(5);
        RecentRecordStore.touch("http://d.example/");
        Thread.sleep(5);
        // Touching c again makes it newer than d, and listRecent(1) caps the list at one record.
        RecentRecordStore.touch("http://c.example/");
        List<WebFavoriteAlt> history = RecentRecordStore.listRecent(1);
        assertEquals(1, history.size());
        assertEquals("http://c.example/", history.get(0).getSiteUrl());
        RecentRecordStore.removeByKey("http://c.example/");
        // With c removed, d is the newest record left.
        assertEquals("http://d.example/", RecentRecordStore.listRecent(10).get(0).getSiteUrl());
        RecentRecordStore.clearAll();
        assertTrue(RecentRecordStore.listRecent(10).isEmpty());
    }

    @Test
    public void ratingIsKeptPerKeyAndAnEmptyValueKeepsTheOldOne() {
        assertNull(KeyValueStore.getValue("rating_7"));
        // The second set overwrites the first, and saving an empty value leaves "5" in place.
        KeyValueStore.setValue("rating_7", "4");
        KeyValueStore.setValue("rating_7", "5");
        KeyValueStore.saveValue("rating_7", "", "user");
        assertEquals("5", KeyValueStore.getValue("rating_7"));
        // Each key is stored separately, so rating_8 stays unset.
        assertNull(KeyValueStore.getValue("rating_8"));
    }

    @Test
    public void downloadRecordsGetAnIdAndAreFoundByIt() {
        DownloadInfo info = new DownloadInfo();
        info.setName("第1集");
        info.setDownUrl("http://media.example/1.mp4");
        // The first save inserts the row and assigns a positive id; the second save updates that
        // same row, since only one row exists afterwards.
        info.save();
        assertTrue(info.getId() > 0);

        info.setDownSize(1024);
        info.save();
        DownloadInfo found = SQLite.select().from(DownloadInfo.class)
                .where(DownloadInfoAdapter.idProperty.eq(info.getId())).querySingle();
        assertEquals("第1集", found.getName());
        assertEquals(1024, found.getDownSize());
        assertEquals(1, SQLite.select().from(DownloadInfo.class).queryList().size());
    }
}
