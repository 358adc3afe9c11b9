package com.galvivo.module.player;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.events.PlayerActionEvent;
import app.net.ApiCodeUtil;
import app.net.DanmuApi;
import app.net.HostManager;
import app.net.RxSchedulers;
import app.player2.PlayerSettingManager;
import app.store.PreferenceManager2;
import app.testing.ServerApplication;

import com.dandanaixc.android.R;
import com.galvivo.cast.CastActivity;
import com.galvivo.danmu.DanmuLayout;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.ScreenType;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.ServiceLocator;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.views.DialogDownloadEpisodeSelector;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.drawer.DrawerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import danmu.DanmuData;
import danmu.DanmuPresenter2;
import danmu.IDanmuView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renderer.MediaRenderer;

/** The play page and its danmu, opened through PlayDetailActvity's own starter, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class PlayDetailTest {

    private ActivityController<PlayDetailActvity> page;

    @Before
    public void setUp() {
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        GSYVideoManager.instance().setDuration(0);
    }

    @After
    public void tearDown() {
        PlayerSettingManager.getInstance().setPlaySpeed(1f);
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    /** Starts the page with the intent its own starter builds, as a movie card does. */
    private PlayDetailActvity open(int dramaId) {
        Application app = RuntimeEnvironment.getApplication();
        PlayDetailActvity.start(app, dramaId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(PlayDetailActvity.class, intent).setup();
        return page.get();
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
    public void theDetailPagerShowsUnderThePlayerAndItsButtonsWork() {
        PlayDetailActvity activity = open(101);
        awaitPlaying(activity, "lineA/101/1");
        awaitRunning(() -> activity.findViewById(R.id.movie_info_card) != null
                && activity.findViewById(R.id.movie_info_card).getGlobalVisibleRect(new Rect()));
        View share = activity.findViewById(R.id.tv_share);
        share.requestRectangleOnScreen(new Rect(0, 0, share.getWidth(), share.getHeight()), true);
        awaitRunning(() -> share.getGlobalVisibleRect(new Rect()));
        share.performClick();
        assertEquals(ActivityShare.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        List<View> downloads = ServerApplication.find(activity.getWindow().getDecorView(), View.class).stream()
                .filter(v -> v.getId() == R.id.tv_download && v.isShown()).collect(Collectors.toList());
        assertEquals(1, downloads.size());
        downloads.get(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogDownloadEpisodeSelector);
        ShadowDialog.getLatestDialog().dismiss();

        View more = activity.findViewById(R.id.tv_more);
        assertTrue(more.getWidth() > 0);
        more.performClick();
        DrawerView details = activity.findViewById(R.id.drawer_view);
        awaitRunning(() -> details.getState() == DrawerView.STATE.UP);
        View close = details.findViewById(R.id.iv_close);
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        awaitRunning(() -> !details.isShown());
    }

    @Test
    public void theFullScreenButtonTurnsThePlayerAndBack() throws Exception {
        PlayDetailActvity activity = open(102);
        awaitPlaying(activity, "lineA/102/1");
        // Android starts the activity in its manifest's orientation; Robolectric leaves that to the test
        activity.setRequestedOrientation(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        activity.findViewById(R.id.btn_orientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ScreenType.FULL_SCREEN_LANDSCAPE, activity.getPlayer().getCorePlayer().getPlayerScreenType());
        activity.findViewById(R.id.btn_orientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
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
        assertEquals("已为你跳过00:30", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEpisodeMenuListsTheEpisodesOfTheChosenLine() {
        PlayDetailActvity activity = open(110);
        awaitPlaying(activity, "lineA/110/1");
        choose(activity, 1, "EpisodeSourceMenuListDialog", "线路二", 0);
        awaitPlaying(activity, "lineB/110/1");
        choose(activity, 0, "EpisodeMenuListDialog", "第02集", 0);
        awaitPlaying(activity, "lineB/110/2");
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
    }

    @Test
    public void theCastButtonFindsTheRendererWhichThenPlaysSeeksPausesAndStops() throws Exception {
        MediaRenderer tv = MediaRenderer.start("客厅电视");
        PlayDetailActvity activity = open(136);
        awaitPlaying(activity, "lineA/136/1");
        GSYVideoManager.instance().setDuration(600_000);
        play(5);
        Application app = RuntimeEnvironment.getApplication();
        AndroidUpnpServiceImpl upnp = Robolectric.setupService(AndroidUpnpServiceImpl.class); // as Android creates it on the first bind
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AndroidUpnpServiceImpl.class),
                new ComponentName(app, AndroidUpnpServiceImpl.class), upnp.onBind(null));
        try {
            activity.getPlayer().findViewById(R.id.btn_cast).performClick();
            CastActivity picker = Robolectric.buildActivity(CastActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            List<TextView> found = new ArrayList<>();
            await(() -> {
                collect(picker.getWindow().getDecorView(), "客厅电视", found);
                return !found.isEmpty();
            });
            found.get(0).performClick();
            awaitRunning(() -> tv.commands().size() >= 3);
            String url = activity.getPlayer().getCorePlayer().getDataSource();
            assertEquals(List.of("SetAVTransportURI " + url, "Play"), tv.commands().subList(0, 2));
            assertTrue(tv.commands().get(2).startsWith("Seek "));
            assertTrue(picker.isFinishing());

            View controller = activity.getPlayer().findViewById(R.id.player_dlna_controller);
            assertEquals(View.VISIBLE, controller.getVisibility());
            controller.findViewById(R.id.btn_play_pause).performClick();
            await(() -> tv.commands().contains("Pause"));
            controller.findViewById(R.id.btn_stop).performClick();
            await(() -> tv.commands().contains("Stop"));
        } finally {
            upnp.onDestroy();
            tv.stop();
        }
    }

    private static void logIn() {
        String name = "danmu" + System.nanoTime();
        ServerApplication.logIn(name, true);
    }

    /** The danmu the server answers for an episode in the window the player asks for (from 0 to 3 h past the position). */
    private static List<DanmuData> serverDanmu(int dramaId, int episode, long position) {
        Map<String, Object> window = new HashMap<>();
        window.put("movieId", dramaId);
        window.put("movieKey", dramaId + "_" + episode);
        window.put("danmuStart", 0);
        window.put("danmuEnd", position + 3 * 60 * 60);
        AtomicReference<Object> answer = new AtomicReference<>();
        DanmuApi.getInstance().getLocalDanmu(window).compose(RxSchedulers.applySchedulers()).subscribe(answer::set, answer::set);
        await(() -> answer.get() != null);
        @SuppressWarnings("unchecked") List<DanmuData> list = (List<DanmuData>) answer.get();
        return list;
    }

    @Test
    public void aDanmuSentFromThePlayerReachesTheServerAtItsPlayTime() {
        logIn();
        PlayDetailActvity activity = open(135);
        awaitPlaying(activity, "lineA/135/1");
        GSYVideoManager.instance().setDuration(600_000);
        DramaVideosBean video = activity.getDramaVideosBean();
        awaitRunning(() -> video.getCurTime() >= 3);
        activity.findViewById(R.id.tv_danmu_input).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_root).performClick();
        awaitRunning(() -> video.getCurTime() >= 6);

        PreferenceManager2.getInstance().putLong("send_last_time", 0);
        activity.findViewById(R.id.tv_danmu_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = "弹幕" + System.nanoTime() % 100000;
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(text);
        int time = video.getCurTime() + 1;
        dialog.findViewById(R.id.fl_btn_send).performClick();
        await(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));

        List<DanmuData> sent = new ArrayList<>();
        for (DanmuData danmu : serverDanmu(135, 1, time)) {
            if (text.equals(danmu.getContent())) {
                sent.add(danmu);
            }
        }
        assertEquals(1, sent.size());
        assertEquals(time, sent.get(0).getTime());
    }

    @Test
    public void theEpisodesDanmuAreFetchedWhenItPlays() throws Exception {
        logIn();
        String text = "早到" + System.nanoTime() % 100000;
        Map<String, Object> danmu = new HashMap<>();
        danmu.put("movieId", 132);
        danmu.put("movieKey", "132_1");
        danmu.put("danmuContent", text);
        danmu.put("danmuTime", 4);
        danmu.put("danmuAttrs", "");
        AtomicReference<Object> sent = new AtomicReference<>();
        DanmuApi.getInstance().sendDanmu(ApiCodeUtil.toRequestBody(danmu)).compose(RxSchedulers.applySchedulers())
                .subscribe(sent::set, sent::set);
        await(() -> sent.get() != null);

        PlayDetailActvity activity = open(132);
        awaitPlaying(activity, "lineA/132/1");
        IDanmuView layer = ((IDanmuManagerProvider) ServiceLocator.getInstance().getProvider(IDanmuManagerProvider.class)).getDanmuView();
        Field field = DanmuLayout.class.getDeclaredField("presenter");
        field.setAccessible(true);
        DanmuPresenter2 presenter = (DanmuPresenter2) field.get(layer);
        awaitRunning(() -> presenter.danmakuByTime.containsKey(4L)
                && text.contentEquals(presenter.danmakuByTime.get(4L).get(0).text));
    }
}
