/*
 * Robolectric tests that boot the application against its local server and launch MainTabActivity
 * as a launcher would, then check the tabs, the home and rank content, touch reachability on a
 * phone-sized screen, the reward-gated episode download and push delivery. The static helpers are
 * shared by all the tests: texts gathers visible text, coverColor reads a loaded cover's pixel,
 * shown and tap act like a user scrolling to and touching a control, and open taps a control and
 * builds the activity it starts. Most tests start through launchWithAdPlacements, which writes an
 * ad config into the server store and waits until the client has fetched it, so the ad code paths
 * run. The main looper is idled after each interaction so that posted work runs before the
 * asserts.
 */
package com.galvivo;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ads.AdConfig;
import app.testing.ServerApplication;
import app.utils.ConfigManager;

import com.dandanaixc.android.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.getui.MaxIntentService;
import com.galvivo.getui.MaxPushService;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.module.home.HomeTitleView;
import com.galvivo.module.personal.ActivityLogin;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.views.MovieImageView;
import com.igexin.sdk.GTIntentService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The program's start: the Application against the stand-in server, then MainTabActivity from its launcher intent; ads with no fill, analytics and push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class ProgramStartTest {

    /**
     * Depth-first walk that adds the non-empty text of each visible TextView in child order. A
     * view that is not VISIBLE stops the walk for its whole subtree, so text inside hidden
     * fragments or views is never collected.
     */
    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> into = new ArrayList<>();
        texts(view, into);
        return into;
    }

    /** The opaque colour in the middle of the image a cover shows once loaded, 0 while it shows none. */
    private static int coverColor(MovieImageView cover) {
        Drawable image = cover.getDrawable();
        // A crossfading TransitionDrawable keeps the loaded image in its last layer, so reading
        // that layer gives the final image even while the fade is still running.
        if (image instanceof TransitionDrawable) {
            image = ((TransitionDrawable) image).getDrawable(((TransitionDrawable) image).getNumberOfLayers() - 1);
        }
        // Any other drawable type, such as a colour placeholder, counts as nothing loaded.
        if (!(image instanceof BitmapDrawable)) {
            return 0;
        }
        int color = ((BitmapDrawable) image).getBitmap().getPixel(image.getIntrinsicWidth() / 2, image.getIntrinsicHeight() / 2);
        // Alpha is the top byte, so only a fully opaque pixel is returned. For example, 0xFF336699
        // is returned as is and 0x80336699 gives 0. The awaits use 0 as the signal that a cover
        // has not loaded yet.
        return color >>> 24 == 0xFF ? color : 0;
    }

    /** Each control, scrolled to as a user would, has a size and its middle lies on the screen. */
    private static void shown(View... controls) {
        for (View control : controls) {
            // With immediate set to true, scrolling ancestors are asked to bring the whole control
            // into view at once. The idle then lets that scroll and any layout pass finish before
            // the control is measured.
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            // Used in failure messages: the resource entry name when the view has an id, otherwise
            // its toString.
            String name = control.getId() > 0 ? control.getResources().getResourceEntryName(control.getId()) : control.toString();
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            DisplayMetrics screen = control.getResources().getDisplayMetrics();
            assertTrue(name + " is 0 px", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
            // Only the control's middle has to be on screen. For example, a 200 px wide control at
            // x 300 on a 480 px screen has its middle at 400, which passes even though its right
            // edge is at 500.
            assertTrue(name + " is off the screen", at[0] + control.getWidth() / 2 < screen.widthPixels && at[1] + control.getHeight() / 2 < screen.heightPixels);
        }
    }

    /** A finger's tap on the middle of a shown control, through its window: the touch must reach it. */
    private static void tap(View control) {
        shown(control);
        int[] at = new int[2];
        // Window coordinates are used rather than screen coordinates because the events are
        // dispatched to the window's root view, which reads them in window space.
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The touch is dispatched at the root, so an overlapping view or an intercepting parent
        // would take it, which performClick would never show. Down and up fall 50 ms apart at the
        // same point.
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the click, which the view posts on the up event, run before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the control and starts the screen it opens, which must be of the given class. */
    private static <T extends Activity> T open(View control, Class<T> screen) {
        // Clearing the queue stops an intent left from an earlier step from being taken as the one
        // this tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(control);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // When nothing was started the actual value is null, so the assert fails with the expected
        // class name in its message.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        // The activity is built with the exact intent the app sent, so its extras arrive, and it
        // is taken through setup to resumed.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Ad placements configured as a real config has them (the ad SDK stand-ins answer no fill), then the launcher. */
    private static MainTabActivity launchWithAdPlacements() {
        // Writes an ad config into the server store under AdConfig.CONFIG_KEY, with an app id,
        // interstitial ids for home and rankings, and reward ids.
        ServerApplication.server().store.config.add(AdConfig.CONFIG_KEY, JsonParser.parseString("{\"appId\": \"5001\", "
                + "\"interstitialIds\": {\"homeId\": \"9001\", \"rankingsId\": \"9002\"}, "
                + "\"rewardIds\": {\"indexRewardId\": \"9003\", \"preDownloadRewardId\": \"9004\"}}"));
        ((ServerApplication) RuntimeEnvironment.getApplication()).onServerUrlSet();
        // Waits for both the ad config and the home tabs item, so the activity starts with server
        // values in place.
        await(() -> ConfigManager.getInstance().getConfig(AdConfig.CONFIG_KEY, AdConfig.class, null) != null
                && ConfigManager.getInstance().getConfigItem("config.home.tabs.v4") != null);
        // Builds a MAIN/LAUNCHER intent for this package, and setClass makes it explicit for
        // MainTabActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        return Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
    }

    @Test
    public void startsOnTheHomeTabWithTheServersSectionsAndSwitchesTabs() {
        MainTabActivity activity = launchWithAdPlacements();

        LinearLayout tabBar = activity.findViewById(R.id.main_tab_bar);
        List<String> tabs = texts(tabBar);
        System.out.println("tabs: " + tabs);
        assertEquals(3, tabBar.getChildCount());
        assertEquals(List.of("首页", "排行榜", "我的"), tabs);
        // Each tab view carries its fragment's tag (f0 home, f7 rank, f1 mine), and its checked
        // state shows which tab is selected.
        assertTrue(((Checkable) tabBar.findViewWithTag("f0")).isChecked());

        // the home tab: the server's home tags as pages, the first one listing its sections and their dramas
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("f0");
        // The expected drama is looked up from the server store: the first vodId of the first
        // section of the first tag, resolved to its name.
        JsonObject firstSection = ServerApplication.server().store.tags.get(0).getAsJsonObject()
                .getAsJsonArray("sections").get(0).getAsJsonObject();
        String firstDrama = ServerApplication.server().store.drama(firstSection.getAsJsonArray("vodIds").get(0).getAsInt())
                .get("name").getAsString();
        // Content loads asynchronously, so the test waits until the drama's name is visible before
        // taking a snapshot of the texts.
        await(() -> texts(home.getView()).contains(firstDrama));
        List<String> homeTexts = texts(home.getView());
        System.out.println("home: " + homeTexts);
        assertTrue(homeTexts.containsAll(List.of("推荐", "电影", "电视剧", "综艺", "动漫", firstSection.get("sectionName").getAsString())));
        // the covers are the server's images, decoded: each drama in its own colour
        List<MovieImageView> covers = ServerApplication.find(home.getView(), MovieImageView.class);
        await(() -> coverColor(covers.get(0)) != 0 && coverColor(covers.get(1)) != 0);
        // Two different colours show that each cover was fetched for its own drama rather than
        // sharing one image.
        assertNotEquals(coverColor(covers.get(0)), coverColor(covers.get(1)));
        // a click on a home page title is logged in the analytics (the Umeng stand-in's log)
        ServerApplication.find(home.getView(), HomeTitleView.class).stream()
                .filter(title -> texts(title).contains("电影")).findFirst().get().performClick();
        // The log message must match exactly, including the event name and the page in braces.
        await(() -> ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("onEvent home_event {page_click=电影}")));

        // performClick is used here because this test checks behaviour; touch reachability is
        // tested by onAPhoneEachFirstScreenIsReachedByTouch.
        tabBar.getChildAt(1).performClick();
        assertTrue(((Checkable) tabBar.findViewWithTag("f7")).isChecked());
        Fragment rank = activity.getSupportFragmentManager().findFragmentByTag("f7");
        assertTrue(rank.isVisible());
        // The tabs are switched by show and hide, so the home fragment stays attached but hidden.
        assertTrue(home.isHidden());
        String topDrama = ServerApplication.server().store.drama(ServerApplication.server().store.ranks.get(0)
                .getAsJsonObject().getAsJsonArray("vodIds").get(0).getAsInt()).get("name").getAsString();
        // The expected top drama is the first vodId of the store's first rank list.
        await(() -> texts(rank.getView()).contains(topDrama));
        System.out.println("rank: " + texts(rank.getView()));
        assertTrue(texts(rank.getView()).containsAll(List.of("热播榜", "好评榜", "新片榜")));

        // the rank tab's interstitial found no ad: the tabs switch again
        tabBar.getChildAt(0).performClick();
        assertTrue(((Checkable) tabBar.findViewWithTag("f0")).isChecked());
        // (and the home tab's, asked again, ends before the next test)
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first screens on a phone of 360 by 740 dp, walked by touch from the launcher: each control tapped or shown has a size and lies on the screen, and each tap reaches it. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneEachFirstScreenIsReachedByTouch() {
        // Native graphics gives the decoded covers real pixels, which coverColor needs in order to
        // see that a cover has loaded.
        MainTabActivity main = launchWithAdPlacements();
        View home = main.getSupportFragmentManager().findFragmentByTag("f0").getView();
        List<MovieImageView> covers = ServerApplication.find(home, MovieImageView.class);
        await(() -> !covers.isEmpty() && coverColor(covers.get(0)) != 0);
        shown(home.findViewById(androidx.media3.cast.R.id.title_view), covers.get(0));
        shown(open(home.findViewById(R.id.layout_search), ActivitySearch.class).findViewById(R.id.edit_search));
        shown(open(home.findViewById(R.id.iv_download), CacheVideoGroupListActivity.class).findViewById(R.id.tv_download_task_list));
        // Opening the first cover must lead to PlayDetailActvity. Its drama bean is awaited
        // because the download button works from that data.
        PlayDetailActvity play = open(covers.get(0), PlayDetailActvity.class);
        await(() -> play.getDramaVideosBean() != null);
        tap(play.findViewById(R.id.tv_download));
        Dialog selector = ShadowDialog.getLatestDialog();
        // The selector's episode list fills in asynchronously, so the test waits until its first
        // RecyclerView has rows.
        await(() -> ServerApplication.find(selector.getWindow().getDecorView(), RecyclerView.class).get(0).getChildCount() > 0);
        tap(selector.findViewById(R.id.tv_btn_all));
        // Submit is only checked for position here; pressing it is covered by the download test.
        shown(selector.findViewById(R.id.btn_submit));

        LinearLayout tabBar = main.findViewById(R.id.main_tab_bar);
        tap(tabBar.getChildAt(1));
        assertTrue(((Checkable) tabBar.findViewWithTag("f7")).isChecked());
        View rank = main.getSupportFragmentManager().findFragmentByTag("f7").getView();
        await(() -> !ServerApplication.find(rank, MovieImageView.class).isEmpty());
        open(ServerApplication.find(rank, MovieImageView.class).get(0), PlayDetailActvity.class);

        tap(tabBar.getChildAt(2));
        // The third tab's fragment carries the tag f1.
        View mine = main.getSupportFragmentManager().findFragmentByTag("f1").getView();
        shown(mine.findViewById(R.id.tv_name), mine.findViewById(R.id.layout_tab_2), mine.findViewById(R.id.mine_points_redeem_btn));
        shown(open(mine.findViewById(R.id.layout_info), ActivityLogin.class).findViewById(R.id.btn_submit));
        shown(open(mine.findViewById(R.id.iv_setting), CommonFragmentActivity.class).findViewById(R.id.layout_clear));
        open(mine.findViewById(R.id.layout_qrcode), ActivityShare.class);
        shown(mine.findViewById(R.id.layout_clear));
        // (the history button stops the tab activity, as its click handler does: last)
        tap(tabBar.getChildAt(0));
        // The home view found earlier is reused, since switching back to the first tab shows that
        // fragment again.
        shown(open(home.findViewById(R.id.iv_history), CommonFragmentActivity.class).findViewById(R.id.iv_back));
    }

    @Test
    public void anEpisodeDownloadWaitsForTheRewardAndWithNoAdNothingIsDownloadedWhileTheTabsKeepSwitching() {
        // Drama 103 must exist in the server store. start only records the intent, so the test
        // builds the activity from main's next started activity.
        MainTabActivity main = launchWithAdPlacements();
        PlayDetailActvity.start(main, 103);
        PlayDetailActvity play = Robolectric.buildActivity(PlayDetailActvity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> play.getDramaVideosBean() != null);
        play.findViewById(R.id.tv_download).performClick();
        Dialog selector = ShadowDialog.getLatestDialog();
        await(() -> ServerApplication.find(selector.getWindow().getDecorView(), RecyclerView.class).get(0).getChildCount() > 0);
        selector.findViewById(R.id.tv_btn_all).performClick();
        selector.findViewById(R.id.btn_submit).performClick();
        // The first toast is shown as soon as submit is pressed. The second comes only after the
        // reward request ends without a reward.
        assertEquals("需看完广告才能下载哦", ShadowToast.getTextOfLatestToast());
        await(() -> "未获取奖励，不能下载哦".equals(ShadowToast.getTextOfLatestToast()));
        // Null means that no download task was recorded at all.
        assertNull(AriaDownloadHandler.getInstance().getNotCompleteTasks());

        LinearLayout tabBar = main.findViewById(R.id.main_tab_bar);
        tabBar.getChildAt(1).performClick();
        // Idling lets the rank tab's interstitial request finish before the test switches back.
        shadowOf(Looper.getMainLooper()).idle();
        tabBar.getChildAt(0).performClick();
        assertTrue(((Checkable) tabBar.findViewWithTag("f0")).isChecked());
    }

    @Test
    public void aPayloadHandedToThePushServiceReachesTheAppsIntentService() {
        // Relies on the application having started MaxPushService during startup;
        // findFirst().get() throws if it did not.
        Application app = RuntimeEnvironment.getApplication();
        Intent push = shadowOf(app).getAllStartedServices().stream()
                .filter(intent -> MaxPushService.class.getName().equals(intent.getComponent().getClassName())).findFirst().get();
        // Adds the payload bytes and a message id under GTIntentService's extra keys, as a push
        // would.
        push.putExtra(GTIntentService.EXTRA_PAYLOAD, "{\"title\":\"新片上线\"}".getBytes()).putExtra(GTIntentService.EXTRA_MESSAGE_ID, "m1");
        // Creates the service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(MaxPushService.class, push).create().startCommand(0, 1);

        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The last service started is the one the push service forwarded the payload to.
        Intent delivered = started.get(started.size() - 1);
        assertEquals(MaxIntentService.class.getName(), delivered.getComponent().getClassName());
        Robolectric.buildService(MaxIntentService.class, delivered).create().startCommand(0, 1);
        // The first log line under the intentSer tag must echo the payload exactly, which shows
        // the bytes arrived intact.
        assertEquals("receiver payload = {\"title\":\"新片上线\"}", ShadowLog.getLogsForTag("intentSer").get(0).msg);
    }
}
