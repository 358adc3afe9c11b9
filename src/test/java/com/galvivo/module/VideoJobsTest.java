/*
 * Plays videos as the app opens them, short-video feed, the list tab, live rooms and a downloaded
 * file, and checks that each player reaches the expected source and is playing. Players post their
 * start with delays, so playback checks go through awaitRunning, which advances the main looper's
 * clock by 50 ms on each poll until the condition holds. Content comes from the test server's
 * store: dramas and live rooms are read or added there, and the expected stream URL is built from
 * their media paths by mediaUrl.
 */
package com.galvivo.module;

import static app.testing.ServerApplication.await;
import static app.testing.ServerApplication.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.net.HostManager;
import app.playrecord.PlayRecordManager;
import app.testing.ServerApplication;

import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.ListPlayerVideoCardImpl;
import com.galvivo.card.LiveRoomCardImpl;
import com.galvivo.card.SnapFullVideoCardImpl;
import com.galvivo.module.live.ActivityLive;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.module.shortvideo.FragmentPagePlayer;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.request.utils.AppConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Short videos, live channels and the local player, opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class VideoJobsTest {

    @Before
    public void setUp() {
        // Every test needs requests to go to the test server before any screen loads content.
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
    }


    /**
     * True if any TextView under the view shows exactly the given text; used to find cards and
     * rows by what they display.
     */
    private static boolean shows(View view, String text) {
        for (TextView t : find(view, TextView.class)) {
            if (t.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the condition while the clock runs on with it (the players post their start with delays). */
    private static void awaitRunning(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * Passes only when the core player holds the expected data source and is playing, so a player
     * that loaded the right file but stayed paused fails.
     */
    private static boolean plays(BaseVideoPlayerView view, String url) {
        CoreVideoPlayer core = view.getCorePlayer();
        return url.equals(core.getDataSource()) && core.isPlaying();
    }

    /**
     * For a path "a", this gives the server URL followed by "/media/a/index.m3u8".
     */
    private static String mediaUrl(String path) {
        return ServerApplication.server().getUrl() + "/media/" + path + "/index.m3u8";
    }

    /** MainTabActivity with the server's tabs, the list player (f5) and live (f8) among them. */
    private static MainTabActivity openTabs() {
        ApiServer server = ServerApplication.server();
        // Adds a short-video tab and a live tab to the server's home tabs, then reloads config;
        // five home tabs awaited below means both additions were picked up.
        JsonObject tabs = server.store.config.getAsJsonObject("config.home.tabs.v4");
        tabs.add("/", JsonParser.parseString("{\"tag\": \"f5\", \"name\": \"短视频\", \"enable\": true, \"open\": false}"));
        tabs.add("discover2", JsonParser.parseString("{\"tag\": \"f8\", \"name\": \"直播\", \"enable\": true, \"open\": false}"));
        ((ServerApplication) RuntimeEnvironment.getApplication()).onServerUrlSet();
        await(() -> AppConfig.getHomeTabs().size() == 5);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        return Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
    }

    @Test
    public void theShortVideoFeedPlaysThePageOnScreenAndRecordsIt() {
        ApiServer server = ServerApplication.server();
        // Adds 20 short dramas with ids 9001 to 9020, each a deep copy of drama 101 + i with a new
        // id, category 40 and the name 短片 followed by its index, so changing a copy leaves the
        // source drama as it was.
        for (int i = 0; i < 20; i++) {
            JsonObject drama = server.store.drama(101 + i).deepCopy();
            drama.addProperty("id", 9001 + i);
            drama.addProperty("cateType1", 40);
            drama.addProperty("name", "短片" + i);
            server.store.dramas.put(9001 + i, drama);
        }
        Application app = RuntimeEnvironment.getApplication();
        CommonFragmentActivity.start(app, FragmentPagePlayer.class, null);
        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();

        // Waits until the first feed card exists and holds a player view; both lookups run again
        // on each poll because the cards are created after loading.
        awaitRunning(() -> !find(root, SnapFullVideoCardImpl.class).isEmpty()
                && !find(find(root, SnapFullVideoCardImpl.class).get(0), BaseVideoPlayerView.class).isEmpty());
        SnapFullVideoCardImpl first = find(root, SnapFullVideoCardImpl.class).get(0);
        assertTrue(shows(first, "短片0"));
        BaseVideoPlayerView player = find(first, BaseVideoPlayerView.class).get(0);
        // Drama 9001 is a copy of drama 101, so its first video path is read from 101.
        String path = server.store.drama(101).getAsJsonArray("videos").get(0).getAsJsonObject().get("path").getAsString();
        awaitRunning(() -> plays(player, mediaUrl(path)));
        // Playback of the first page must have written a play record for drama 9001.
        assertNotNull(PlayRecordManager.getRecord(9001));
    }

    @Test
    public void theListTabPlaysTheTappedDramaInItsFloatingPlayer() {
        MainTabActivity activity = openTabs();
        ViewGroup tabBar = activity.findViewById(R.id.main_tab_bar);
        // Child 2 of the tab bar is the tab tagged f5, as the next assertion checks.
        tabBar.getChildAt(2).performClick();
        assertTrue(((Checkable) tabBar.findViewWithTag("f5")).isChecked());
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("f5");
        await(() -> !find(list.getView(), ListPlayerVideoCardImpl.class).isEmpty());

        ListPlayerVideoCardImpl card = find(list.getView(), ListPlayerVideoCardImpl.class).get(0);
        card.findViewById(R.id.iv_thumb).performClick();
        BaseVideoPlayerView player = find(list.getView(), BaseVideoPlayerView.class).get(0);
        // The expected drama is the one whose name the tapped card shows, so the check does not
        // depend on the feed's order.
        JsonObject drama = ServerApplication.server().store.dramas.values().stream()
                .filter(d -> shows(card, d.get("name").getAsString())).findFirst().get();
        awaitRunning(() -> plays(player, mediaUrl(drama.getAsJsonArray("videos").get(0).getAsJsonObject().get("path").getAsString())));
    }

    @Test
    public void theLiveTabListsTheCategoriesAndChannelsAndARoomPlaysItsStreamAndShowsTheChat() {
        MainTabActivity activity = openTabs();
        ViewGroup tabBar = activity.findViewById(R.id.main_tab_bar);
        // Child 3 of the tab bar is the tab tagged f8.
        tabBar.getChildAt(3).performClick();
        assertTrue(((Checkable) tabBar.findViewWithTag("f8")).isChecked());
        Fragment live = activity.getSupportFragmentManager().findFragmentByTag("f8");
        JsonObject room = ServerApplication.server().store.extras.getAsJsonArray("liveRooms").get(0).getAsJsonObject();
        await(() -> shows(live.getView(), room.get("name").getAsString()));
        // Besides the room, the live tab must show its category names.
        assertTrue(shows(live.getView(), "推荐") && shows(live.getView(), "电影") && shows(live.getView(), "动漫"));

        for (LiveRoomCardImpl card : find(live.getView(), LiveRoomCardImpl.class)) {
            if (shows(card, room.get("name").getAsString())) {
                // Only the card showing the first room's name is clicked; the loop stops there.
                card.performClick();
                break;
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLive.class.getName(), next.getComponent().getClassName());
        ActivityLive page = Robolectric.buildActivity(ActivityLive.class, next).setup().get();
        BaseVideoPlayerView player = find(page.getWindow().getDecorView(), BaseVideoPlayerView.class).get(0);
        awaitRunning(() -> plays(player, mediaUrl(room.get("stream").getAsString())));

        page.findViewById(R.id.player_input_view).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("大家好");
        input.findViewById(R.id.tv_send).performClick();
        // The sent message must come back into the chat list on the room page.
        awaitRunning(() -> shows(page.findViewById(R.id.recycler_view), "大家好"));
    }

    @Test
    public void aDownloadedFilePlaysInTheLocalPlayer() throws Exception {
        Activity downloads = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(downloads.getFilesDir(), "download/movie.mp4");
        file.getParentFile().mkdirs();
        // Writes four bytes so the file exists with some content; what the file holds is not
        // checked.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        HorizontalPlayerActivity.start(downloads, file.getPath(), "movie");
        Intent next = shadowOf(downloads).getNextStartedActivity();
        assertEquals(HorizontalPlayerActivity.class.getName(), next.getComponent().getClassName());
        HorizontalPlayerActivity page = Robolectric.buildActivity(HorizontalPlayerActivity.class, next).setup().get();
        BaseVideoPlayerView player = find(page.getWindow().getDecorView(), BaseVideoPlayerView.class).get(0);
        // The local path itself is the play URL, so the player has taken the file once its current
        // URL equals it.
        awaitRunning(() -> file.getPath().equals(player.getCurrentPlayUrl()));
        View start = page.findViewById(R.id.player_extra_play);
        // The local player shows a start button, and playback only begins once it is clicked.
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        awaitRunning(() -> plays(player, file.getPath()));
    }

    @Test
    public void aMissingLocalFileIsRefusedWithAToast() {
        Activity downloads = Robolectric.buildActivity(Activity.class).setup().get();
        // The file is never created, so start() refuses it with a toast and queues no activity.
        HorizontalPlayerActivity.start(downloads, new File(downloads.getFilesDir(), "download/gone.mp4").getPath(), "gone");
        assertNull(shadowOf(downloads).getNextStartedActivity());
        assertEquals("文件不存在，可能已被删除！", ShadowToast.getTextOfLatestToast());
    }
}
