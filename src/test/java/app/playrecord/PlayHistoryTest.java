/*
 * Covers the play-history path from local records to what the screens show and back from the
 * server. drama() builds a one-episode drama at the path that progress() reads, localIds() lists
 * the local records in page order, and texts() flattens the text on screen. The test saves three
 * records, checks their seek positions, their order and how they appear on the Mine tab and the
 * history screen, then deletes them locally, gets them back from the server, and finally deletes
 * them on the server.
 */
package app.playrecord;

import static app.testing.ServerApplication.await;
import static app.testing.ServerApplication.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.db.model.VideoRecord;
import app.testing.ServerApplication;
import app.utils.ConfigManager;

import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.user.UserProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Play history: PlayRecordManager's local records (seek position, newest first), as Mine and the history screen show them, and their sync with the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class PlayHistoryTest {

    /**
     * The single episode's path lineA/<id>/1.m3u8 is the same key that progress() queries, so
     * saves and reads match.
     */
    private static DramaBean drama(int id) {
        DramaVideosBean video = new DramaVideosBean();
        video.setPath("lineA/" + id + "/1.m3u8");
        video.setEpisode(1);
        video.setSourceCn("lineA");
        DramaBean bean = new DramaBean();
        bean.setId(id);
        bean.setName("drama " + id);
        bean.setVideos(new ArrayList<>(List.of(video)));
        return bean;
    }

    private static int progress(int id) {
        // Progress comes back as whole seconds, so 70.7 is read back as 70.
        return PlayRecordManager.getProgress(id, "lineA/" + id + "/1.m3u8");
    }

    /** The ids of the local records, in the order loadRecordPage lists them. */
    private static List<Integer> localIds() {
        AtomicReference<List<VideoRecord>> page = new AtomicReference<>();
        // Asks for the first 50 records; the page arrives through a callback, hence the await.
        PlayRecordManager.loadRecordPage(0, 50, page::set);
        await(() -> page.get() != null);
        List<Integer> ids = new ArrayList<>();
        for (VideoRecord record : page.get()) {
            ids.add(record.getVideoDramaId());
        }
        return ids;
    }

    private static String texts(View view) {
        // Every TextView's text is followed by "|", walking the children depth first, so a title
        // and a time read as "drama 131|02:10|".
        StringBuilder into = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            into.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return into.toString();
    }

    @Test
    public void aRecordKeepsItsSeekPositionIsListedNewestFirstAndSyncsWithTheServer() throws Exception {
        // Waits until the remote config has loaded the home-tabs item, before the main activity is
        // built.
        await(() -> ConfigManager.getInstance().getConfigItem("config.home.tabs.v4") != null);
        // The remainder keeps the suffix to at most 9 digits, so each run gets a different user
        // name.
        String name = "h" + System.nanoTime() % 1_000_000_000L;
        ServerApplication.logIn(name, true);
        assertTrue(UserProvider.getInstance().isLogin());

        assertEquals(0, progress(131));
        PlayRecordManager.saveLocalAndRemote(drama(131), "lineA/131/1.m3u8", 70.7f, 1000);
        await(() -> progress(131) == 70);
        Thread.sleep(5);
        PlayRecordManager.saveLocalAndRemote(drama(132), "lineA/132/1.m3u8", 75, 900);
        await(() -> progress(132) == 75);
        Thread.sleep(5);
        // Saving 131 again updates its one record and makes it newer than 132, as the count and
        // order asserts check.
        PlayRecordManager.saveLocalAndRemote(drama(131), "lineA/131/1.m3u8", 130, 1000);
        await(() -> progress(131) == 130);
        List<Integer> ids = localIds();
        assertEquals(1, ids.stream().filter(id -> id == 131).count());
        assertTrue(ids.toString(), ids.indexOf(131) < ids.indexOf(132));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.selectTab("f1");
        View mine = main.getSupportFragmentManager().findFragmentByTag("f1").getView();
        View row = mine.findViewById(R.id.history_recycle_view);
        // 130 s shows as 02:10 and 75 s as 01:15.
        await(() -> texts(row).contains("drama 131|02:10|") && texts(row).contains("drama 132|01:15|"));
        mine.findViewById(R.id.layout_record).performClick();
        // The click starts the history screen; its intent is taken from the shadow and used to
        // build that activity.
        View history = Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()
                .getWindow().getDecorView();
        await(() -> texts(history).contains("上次看到  02:10") && texts(history).contains("上次看到  01:15"));

        // the server keeps the user's history: lost local records come back with their seek position
        AtomicReference<Boolean> deleted = new AtomicReference<>();
        // deleteRecords removes only the local records, so the seek position drops back to 0.
        PlayRecordManager.deleteRecords(new ArrayList<>(List.of(131, 132)), deleted::set);
        await(() -> deleted.get() != null);
        assertEquals(0, progress(131));
        // Each retry fetches the remote history again, until the server's copy has restored both
        // positions.
        await(() -> {
            call(cb -> PlayRecordManager.fetchRemoteHistory(name, cb));
            return progress(131) == 130 && progress(132) == 75;
        });

        AtomicReference<Boolean> removed = new AtomicReference<>();
        // After the remote delete, fetching again does not bring the record back, and 132's
        // position stays 0.
        PlayRecordManager.deleteRecordsRemote(name, new ArrayList<>(List.of(131, 132)), removed::set);
        await(() -> removed.get() != null);
        assertTrue(removed.get());
        assertFalse(localIds().contains(131));
        call(cb -> PlayRecordManager.fetchRemoteHistory(name, cb));
        assertFalse(localIds().contains(131));
        assertEquals(0, progress(132));
    }
}
