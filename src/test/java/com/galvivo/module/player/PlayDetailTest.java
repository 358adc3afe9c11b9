package com.galvivo.module.player;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.events.PlayerActionEvent;
import app.net.HostManager;
import app.player2.PlayerSettingManager;
import app.testing.ServerApplication;

import com.dandanaixc.android.R;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The play page (J10) and its danmu (J12), opened through PlayDetailActvity's own starter, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class PlayDetailTest {

    @Before
    public void setUp() {
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        GSYVideoManager.instance().setDuration(0);
    }

    @After
    public void tearDown() {
        PlayerSettingManager.getInstance().setPlaySpeed(1f);
    }

    /** Starts the page the way a movie card does and waits until its kernel plays. */
    private static PlayDetailActvity open(int dramaId) {
        Application app = RuntimeEnvironment.getApplication();
        PlayDetailActvity.start(app, dramaId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PlayDetailActvity.class, intent).setup().get();
    }

    private static void awaitPlaying(PlayDetailActvity activity, String path) {
        CoreVideoPlayer core = activity.getPlayer().getCorePlayer();
        String url = ServerApplication.server().getUrl() + "/media/" + path + "/index.m3u8";
        awaitRunning(() -> activity.getDramaVideosBean() != null && path.equals(activity.getDramaVideosBean().getPath())
                && url.equals(core.getDataSource()) && core.isPlaying());
    }

    /** Waits for the condition while the clock runs on with it (the player posts its start with a delay). */
    private static void awaitRunning(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    /** Lets the video clock (and the main looper) run on by the given seconds. */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens a player menu as its controller button does and clicks the nth option with this label. */
    private static void choose(PlayDetailActvity activity, int action, String tag, String label, int nth) {
        EventBus.getDefault().post(new PlayerActionEvent(action));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        List<TextView> found = new ArrayList<>();
        collect(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView(), label, found);
        found.get(nth).performClick();
    }

    private static void collect(View view, String label, List<TextView> found) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), label, found);
            }
        }
    }

    @Test
    public void aDramaOpensWithItsFirstEpisodeResolvedByTheServerAndPlaying() {
        PlayDetailActvity activity = open(131);
        awaitPlaying(activity, "lineA/131/1");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.play_detail_fragment) instanceof PlayerDetailFragment);
        StatefulLayout state = activity.findViewById(R.id.layout_content_state);
        assertEquals(AbsStatefulLayout.State.CONTENT, state.getState());
    }

    @Test
    public void anUnknownDramaShowsTheErrorStateAndPlaysNothing() {
        PlayDetailActvity activity = open(9999);
        StatefulLayout state = activity.findViewById(R.id.layout_content_state);
        await(() -> state.getState() == AbsStatefulLayout.State.ERROR);
        assertNull(activity.getDramaVideosBean());
        assertNull(activity.getPlayer().getCorePlayer().getDataSource());
    }

    @Test
    public void theEndOrTheSkippedTailPlaysTheNextEpisodeWhichStartsAfterTheSkippedHead() {
        PlayDetailActvity activity = open(133);
        awaitPlaying(activity, "lineA/133/1");
        GSYVideoManager.instance().setDuration(100_000);
        play(100);
        awaitPlaying(activity, "lineA/133/2");

        choose(activity, 6, "SkipHeadTailMenuListDialog", "30秒", 0);
        choose(activity, 6, "SkipHeadTailMenuListDialog", "30秒", 1);
        CoreVideoPlayer core = activity.getPlayer().getCorePlayer();
        play(69 - core.getCurrentPosition());
        assertEquals("lineA/133/2", activity.getDramaVideosBean().getPath());
        play(2);
        awaitPlaying(activity, "lineA/133/3");
        awaitRunning(() -> core.getCurrentPosition() >= 30);
    }

    @Test
    public void aChosenSpeedDrivesTheKernelClock() {
        PlayDetailActvity activity = open(134);
        awaitPlaying(activity, "lineA/134/1");
        choose(activity, 2, "PlaySpeedMenuDialog", "2.0X", 0);
        CoreVideoPlayer core = activity.getPlayer().getCorePlayer();
        int before = core.getCurrentPosition();
        play(10);
        assertEquals(before + 20, core.getCurrentPosition());
        assertEquals(2f, core.getSpeed(), 0f);
        assertFalse(activity.isFinishing());
    }
}
